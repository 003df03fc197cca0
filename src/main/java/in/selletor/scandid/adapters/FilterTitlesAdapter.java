/*
 * Lists filter category titles for a ListView, highlighting the row at filterSelectedIndex and
 * showing beside each title how many values are chosen for it. The counts are copied into each
 * FilterTitle from selectedFilter, keyed by title: updateAllFiltersCount does this at construction
 * and updateSelctedFiltersCount does it for a single title. getView only reads the stored count,
 * so a change to selectedFilter shows only after one of these updates runs and the list is
 * refreshed.
 */
package in.selletor.scandid.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.core.content.ContextCompat;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.enitities.FilterTitle;
import in.selletor.scandid.views.CustomTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class FilterTitlesAdapter extends BaseAdapter implements Constants {
    public ArrayList<FilterTitle> filterTitles;
    /**
     * Defaults to 0, so the first row is highlighted until a caller sets another index.
     */
    public int filterSelectedIndex;
    public HashMap<String, ArrayList<String>> selectedFilter;

    public FilterTitlesAdapter(ArrayList<FilterTitle> filterTitles, HashMap<String, ArrayList<String>> selectedFilter) {
        this.filterTitles = filterTitles;
        this.selectedFilter = selectedFilter;
        updateAllFiltersCount();
    }

    public void addFilterTitle(FilterTitle item) {
        filterTitles.add(item);
    }

    public int getCount() {
        return filterTitles.size();
    }

    public FilterTitle getItem(int i) {
        return filterTitles.get(i);
    }

    public long getItemId(int i) {
        // The row id is the FilterTitle's hashCode.
        return filterTitles.get(i).hashCode();
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // Inflates and caches the two text views only for a new row. Recycled rows reuse the
        // holder stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.filters_title_list_item, parent, false);
            holder.text = (CustomTextView) convertView.findViewById(R.id.tvfiltertitle);
            holder.txtFilterCount = (CustomTextView) convertView.findViewById(R.id.txtFilterCount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FilterTitle item = filterTitles.get(position);
        // Both branches set the colours because recycled rows keep their previous styling.
        if (position == filterSelectedIndex) {
            convertView.setBackgroundColor(ContextCompat.getColor(parent.getContext(), android.R.color.white));
            holder.text.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.appthemecolor));
        } else {
            convertView.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.pagebg));
            holder.text.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.appthemetextcolor));
        }
        holder.text.setText(item.title.toUpperCase());
        holder.txtFilterCount.setText(String.valueOf(item.count));
        // A zero count hides the number but keeps its space in the layout.
        holder.txtFilterCount.setVisibility(item.count > 0 ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    /**
     * Only stores the index. The list must be refreshed for the highlight to move.
     */
    public void setFilterSelectedIndex(int filterSelectedIndex) {
        this.filterSelectedIndex = filterSelectedIndex;
    }

    /**
     * Titles missing from selectedFilter keep their current count rather than being reset. For
     * example, "Brand" mapped to ["A","B"] gets a count of 2.
     */
    public void updateAllFiltersCount() {
        for (FilterTitle filterTitle : filterTitles) {
            if (selectedFilter.containsKey(filterTitle.title))
                filterTitle.setCount(selectedFilter.get(filterTitle.title).size());
        }
    }

    public void updateSelctedFiltersCount(FilterTitle filterTitle) {
        if (selectedFilter.containsKey(filterTitle.title))
            filterTitle.setCount(selectedFilter.get(filterTitle.title).size());
    }

    public static class ViewHolder {
        public CustomTextView text, txtFilterCount;
    }
}
