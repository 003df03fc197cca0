// Stand-in for Google Analytics v4 (com.google.android.gms:play-services-analytics), which no
// registry serves. Small working replacement: trackers are made from the app's tracker XML and keep
// the hits sent to them; activity starts and stops are recorded and, for trackers with automatic
// activity tracking, sent as screen views. Nothing leaves the device.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context context;
    private final List<Tracker> trackers = new ArrayList<>();
    private final List<String> activityReports = new ArrayList<>();

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != appContext) {
            instance = new GoogleAnalytics(appContext);
        }
        return instance;
    }

    /**
     * Makes a tracker from a tracker configuration XML: each &lt;string&gt; or &lt;bool&gt; element
     * (ga_trackingId, ga_autoActivityTracking, ga_reportUncaughtExceptions) configures it.
     */
    public Tracker newTracker(int configResId) {
        Tracker tracker = new Tracker();
        try {
            XmlResourceParser parser = context.getResources().getXml(configResId);
            String name = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    name = parser.getAttributeValue(null, "name");
                } else if (event == XmlPullParser.END_TAG) {
                    name = null;
                } else if (event == XmlPullParser.TEXT && name != null) {
                    String value = parser.getText().trim();
                    if (name.equals("ga_trackingId")) {
                        tracker.set("&tid", value);
                    } else if (name.equals("ga_autoActivityTracking")) {
                        tracker.enableAutoActivityTracking(Boolean.parseBoolean(value));
                    } else if (name.equals("ga_reportUncaughtExceptions")) {
                        tracker.enableExceptionReporting(Boolean.parseBoolean(value));
                    }
                }
            }
            parser.close();
        } catch (Exception e) {
            Log.w("GAv4", "Tracker configuration not read: " + e);
        }
        synchronized (trackers) {
            trackers.add(tracker);
        }
        return tracker;
    }

    public void reportActivityStart(Activity activity) {
        String screen = activity.getClass().getCanonicalName();
        synchronized (activityReports) {
            activityReports.add("start " + screen);
        }
        synchronized (trackers) {
            for (Tracker tracker : trackers) {
                if (tracker.isAutoActivityTracking()) {
                    tracker.send(new HitBuilders.ScreenViewBuilder().set("&cd", screen).build());
                }
            }
        }
    }

    public void reportActivityStop(Activity activity) {
        synchronized (activityReports) {
            activityReports.add("stop " + activity.getClass().getCanonicalName());
        }
    }

    /** The recorded activity starts and stops, in order ("start name" / "stop name"). */
    public List<String> getActivityReports() {
        synchronized (activityReports) {
            return new ArrayList<>(activityReports);
        }
    }
}
