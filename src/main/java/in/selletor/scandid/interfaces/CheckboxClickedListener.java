/*
 * Callback reporting a checkbox toggle with its position, filter title and checked state as a
 * string.
 */
package in.selletor.scandid.interfaces;

import in.selletor.scandid.enitities.FilterTitle;

public interface CheckboxClickedListener {
  void onCheckBoxClicked(int position, FilterTitle filterTitle, String isChecked);
}
