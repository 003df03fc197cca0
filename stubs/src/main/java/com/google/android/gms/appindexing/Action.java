// Stand-in for App Indexing (com.google.android.gms:play-services-appindexing), which no registry
// serves. Plain stand-in: start/end and view/viewEnd calls are recorded (AppIndex.getRecordedCalls);
// nothing is sent to Google.
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Action {

    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    private final String type;
    private final String title;
    private final Uri url;

    private Action(String type, String title, Uri url) {
        this.type = type;
        this.title = title;
        this.url = url;
    }

    public static Action newAction(String actionType, String title, Uri url) {
        return new Action(actionType, title, url);
    }

    @Override
    public String toString() {
        return type + " \"" + title + "\" " + url;
    }
}
