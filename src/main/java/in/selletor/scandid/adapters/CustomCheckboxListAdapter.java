/*
 * Shows filter values as a list of checkboxes and keeps a caller-supplied list of selected values
 * in step with the taps. When a row is drawn, its checked state is read from selectedFilters. Each
 * tap adds or removes that value, then reports it to the listener along with the FilterTitle.
 */
package in.selletor.scandid.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import in.selletor.scandid.R;
import in.selletor.scandid.enitities.FilterTitle;
import in.selletor.scandid.interfaces.CheckboxClickedListener;
import in.selletor.scandid.tools.Utils;

import java.util.ArrayList;

public class CustomCheckboxListAdapter extends ArrayAdapter<String> {


    public ArrayList<String> selectedFilters;
    public FilterTitle filterTitle;
    public CheckboxClickedListener checkboxClickedListener;

    public CustomCheckboxListAdapter(Context context, int textViewResourceId, ArrayList<String> selectedFilters, FilterTitle filterTitle) {
        super(context, textViewResourceId);
        this.selectedFilters = selectedFilters;
        // The context must implement CheckboxClickedListener, or this cast throws
        // ClassCastException when the adapter is built.
        this.checkboxClickedListener = (CheckboxClickedListener) context;
        this.filterTitle = filterTitle;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkbox_row_item, parent,false);
        CheckBox rowItemCheckbox = (CheckBox) view.findViewById(R.id.checkBoxRowItem);
        // Toggles the value in the shared selectedFilters list before notifying, so the listener
        // already sees the new selection.
        rowItemCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedFilters.contains(getItem(position))){
                    selectedFilters.remove(getItem(position));
                }else {
                    selectedFilters.add(getItem(position));
                }
                checkboxClickedListener.onCheckBoxClicked(position, filterTitle, getItem(position));
            }
        });
        rowItemCheckbox.setText(Utils.capitalize(getItem(position)));
        // The checked state is set from selectedFilters on every call, so a redrawn row matches
        // the current selection.
        if (selectedFilters.contains(getItem(position))) {
            rowItemCheckbox.setChecked(true);
        } else {
            rowItemCheckbox.setChecked(false);
        }
        return view;
    }
}
