// Stand-in for the Branch SDK (io.branch.sdk.android:library), which no registry serves. Plain
// stand-in (a deep-link/attribution service is not rebuilt): a session starts with no link data.
// initSession answers the listener at once with an empty JSONObject and no error.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

public class Branch {

    private static Branch instance;

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    private Branch() {
    }

    public static synchronized Branch getAutoInstance(Context context) {
        return getInstance();
    }

    public static synchronized Branch getInstance() {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }

    public boolean initSession(BranchReferralInitListener callback, Uri data, Activity activity) {
        if (callback != null) {
            callback.onInitFinished(new JSONObject(), null);
        }
        return true;
    }
}
