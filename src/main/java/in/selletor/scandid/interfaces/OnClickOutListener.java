/*
 * Callback for acting on a clicked-out item and for launching a URL in custom tabs with a given
 * context.
 */
package in.selletor.scandid.interfaces;

import android.content.Context;

import in.selletor.scandid.enitities.ScandidClickoutItem;

public interface OnClickOutListener {
  void onClickOut(ScandidClickoutItem item);

  void launchURLWithCustomTabs(String URL, Context context);
}
