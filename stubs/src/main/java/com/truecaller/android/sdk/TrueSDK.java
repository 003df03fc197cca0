// Stand-in for the Truecaller SDK (com.truecaller.android:truecaller-sdk), which no registry serves.
// Plain stand-in (a sign-in service is not rebuilt): the SDK reports itself not usable, so login goes
// by phone OTP.
// Asked for a profile anyway, it answers the callback with error type 14, which the callers send
// straight to the OTP login.
package com.truecaller.android.sdk;

import android.app.Activity;
import android.content.Intent;

public class TrueSDK {

    private static final TrueSDK INSTANCE = new TrueSDK();
    private TrueSdkScope scope;

    private TrueSDK() {
    }

    public static void init(TrueSdkScope trueSdkScope) {
        INSTANCE.scope = trueSdkScope;
    }

    public static TrueSDK getInstance() {
        return INSTANCE;
    }

    public boolean isUsable() {
        return false;
    }

    public void getUserProfile(Activity activity) {
        if (scope != null && scope.callback != null) {
            scope.callback.onFailureProfileShared(new TrueError(14));
        }
    }

    public boolean onActivityResultObtained(Activity activity, int resultCode, Intent data) {
        return false;
    }
}
