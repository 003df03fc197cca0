/*
 * WebView client that keeps navigation inside Facebook pages, tells subclasses when the comment
 * popup's close page finishes loading, and cancels any load that hits a certificate error.
 */
package in.selletor.scandid.facebookComments;

import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public abstract class UriWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // A URL without a host gives null here, which fails this equals check and so falls into
        // the blocking branch.
        String STR_PLUGINS = "m.facebook.com";

        // Open Facebook pages in this view and block all other navigation
        if ((url.contains("https://developers.facebook.com")) ||
                STR_PLUGINS.equals(host)
                ) {
            view.loadUrl(url);
            return true;
        }
        else if (!STR_PLUGINS.equals(host)) {
            return true;
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        if (url.contains("/plugins/close_popup.php?reload"))
        {
            // The callback runs 100 ms later on the looper of the thread that created the Handler,
            // after this page-finished event has returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onPopUpPageFinished();
                }
            }, 100);
        }
    }

    public abstract void onPopUpPageFinished();

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling makes any page with a certificate error fail to load rather than continue.
        handler.cancel();
    }

}
