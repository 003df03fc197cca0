// Stand-in for the Truecaller SDK (com.truecaller.android:truecaller-sdk), which no registry serves.
// Plain stand-in (a sign-in service is not rebuilt): the SDK reports itself not usable, so login goes
// by phone OTP.
package com.truecaller.android.sdk;

public interface ITrueCallback {
    void onSuccessProfileShared(TrueProfile trueProfile);

    void onFailureProfileShared(TrueError trueError);

    void onOtpRequired();
}
