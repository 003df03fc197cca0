/*
 * Callback reporting one selected filter item as a type and value pair.
 */
package in.selletor.scandid.interfaces;

public interface IFilterInteractionListener {
  void filterItemSelected(String type, String value);
}
