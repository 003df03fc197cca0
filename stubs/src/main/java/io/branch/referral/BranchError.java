// Stand-in for the Branch SDK (io.branch.sdk.android:library), which no registry serves. Plain
// stand-in (a deep-link/attribution service is not rebuilt): a session starts with no link data.
package io.branch.referral;

public class BranchError {

    private final String message;

    public BranchError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
