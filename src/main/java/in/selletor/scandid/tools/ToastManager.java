/*
 * Static helper taking a Context and message; calling it does nothing.
 */
package in.selletor.scandid.tools;

import android.content.Context;

public class ToastManager {
    public static void showToast(Context context, String msg) {
    }
}
