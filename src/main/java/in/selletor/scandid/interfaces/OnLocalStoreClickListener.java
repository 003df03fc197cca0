/*
 * Callback invoked when the call action of a local store item is tapped.
 */
package in.selletor.scandid.interfaces;

import in.selletor.scandid.enitities.LocalStoreItem;

public interface OnLocalStoreClickListener {
  void onCallClick(LocalStoreItem localStoreItem);
}
