/*
 * Callback to enable a refresh control or set its refreshing state, each call tagged with an int.
 */
package in.selletor.scandid.interfaces;

public interface OnRefreshCallBackListener {
  void setRefreshEnabled(boolean isEnabled, int caluseNumber);

  void setRefreshState(boolean isRefreshing, int caluseNumber);
}
