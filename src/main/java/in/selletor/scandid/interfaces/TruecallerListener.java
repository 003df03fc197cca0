/*
 * Argument-free callback pair signalling that an operation succeeded or failed.
 */
package in.selletor.scandid.interfaces;

public interface TruecallerListener {
  void onSuccess();

  void onFailure();
}
