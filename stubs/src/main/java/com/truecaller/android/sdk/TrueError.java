// Stand-in for the Truecaller SDK (com.truecaller.android:truecaller-sdk), which no registry serves.
// Plain stand-in (a sign-in service is not rebuilt): the SDK reports itself not usable, so login goes
// by phone OTP.
package com.truecaller.android.sdk;

public class TrueError {

    private final int errorType;

    public TrueError(int errorType) {
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }
}
