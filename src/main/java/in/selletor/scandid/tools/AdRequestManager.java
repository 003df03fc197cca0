/*
 * Builds an AdMob ad request with nothing set on the builder.
 */
package in.selletor.scandid.tools;

import com.google.android.gms.ads.AdRequest;

public class AdRequestManager {

    public static AdRequest getAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        return builder.build();
    }
}
