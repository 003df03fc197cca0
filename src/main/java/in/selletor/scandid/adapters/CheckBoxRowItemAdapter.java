/*
 * Lists the values of one filter title as checkbox rows. Each click toggles its value in the
 * shared selectedFilters list, then reports the position, title and value to the hosting Context,
 * which must implement CheckboxClickedListener.
 */
package in.selletor.scandid.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import android.view.LayoutInflater;

import in.selletor.scandid.R;
import in.selletor.scandid.enitities.FilterTitle;
import in.selletor.scandid.interfaces.CheckboxClickedListener;
import in.selletor.scandid.tools.Utils;

import java.util.ArrayList;

public class CheckBoxRowItemAdapter extends BaseAdapter {
    private CheckboxClickedListener checkboxClickedListener;
    public FilterTitle filterTitle;
    private ArrayList<String> selectedFilters;
    private ArrayList<String> strList;

    /**
     * Both lists are held by reference, so toggles change the caller's selection list directly.
     */
    public CheckBoxRowItemAdapter(ArrayList<String> strListForAdapter, Context context, ArrayList<String> selectedFiltersList, FilterTitle filterTitle) {
        strList = strListForAdapter;
        selectedFilters = selectedFiltersList;
        // Throws ClassCastException if the Context does not implement the listener.
        checkboxClickedListener = (CheckboxClickedListener) context;
        this.filterTitle = filterTitle;
    }

    public int getCount() {
        return strList.size();
    }

    public String getItem(int position) {
        return (String) strList.get(position);
    }

    public long getItemId(int position) {
        // Equal strings share an id because the id is the string's hash code.
        return (long) ((String) strList.get(position)).hashCode();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is not reused.
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkbox_row_item, parent, false);
        CheckBox checkBoxRowItem = (CheckBox) rowView.findViewById(R.id.checkBoxRowItem);
        checkBoxRowItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View _view) {
                // The list changes before the listener runs, so the listener sees the new
                // selection. A value present more than once is removed one copy per click.
                if (selectedFilters.contains(getItem(position))) {
                    selectedFilters.remove(getItem(position));
                } else {
                    selectedFilters.add(getItem(position));
                }
                checkboxClickedListener.onCheckBoxClicked(position, filterTitle, getItem(position));
            }
        });
        // The checked state reflects list membership. Capitalizing applies only to the displayed
        // text; the raw value is what gets stored.
        checkBoxRowItem.setChecked(selectedFilters.contains(getItem(position)));
        checkBoxRowItem.setText(Utils.capitalize((String) strList.get(position)));
        return rowView;
    }
}
