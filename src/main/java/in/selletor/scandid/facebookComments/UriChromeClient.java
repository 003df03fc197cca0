/*
 * Base WebView chrome client that hides console messages and hands popup window requests to a
 * subclass, which also supplies popup loading and page-finished hooks.
 */
package in.selletor.scandid.facebookComments;

import android.os.Message;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public abstract class UriChromeClient extends WebChromeClient {

    public abstract void loadPopup();

    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        return true;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Every window request is reported to WebView as handled, whatever the subclass hook
        // returns.
        onCreateWindowWebView(view, isDialog, isUserGesture, resultMsg);
        return true;
    }

    public abstract boolean onCreateWindowWebView(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg);

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
    }

    public abstract void onPopUpPageFinishedChrome();
}
