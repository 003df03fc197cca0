/*
 * Backs an expandable filter list in which each group is a filter and each child is one of its
 * values, shown as a checkbox. Selections live in the shared selectedFilter map, keyed by the
 * group's display name and holding the checked values. A click toggles a value in that map and
 * then notifies the hosting context. Each group header counts how many of its values are selected,
 * and expanding one group collapses every other group. Row views are inflated fresh on each call
 * rather than reused.
 */
package in.selletor.scandid.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import in.selletor.scandid.R;
import in.selletor.scandid.enitities.FilterTitle;
import in.selletor.scandid.enitities.ScandidFilter;
import in.selletor.scandid.interfaces.CheckboxClickedListener;
import in.selletor.scandid.views.CustomTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreFiltersAdapter extends BaseExpandableListAdapter {

	private ArrayList<ScandidFilter> filterList;
	private Context context;
	private ExpandableListView expandableListView;
	public HashMap<String, ArrayList<String>> selectedFilter;
	private CheckboxClickedListener checkboxClickedListener;
	public FilterTitle filterTitle;

	public MoreFiltersAdapter(ArrayList<ScandidFilter> filterList,
			Context context, ExpandableListView expandableListView,
			HashMap<String, ArrayList<String>> selectedFilter,
			FilterTitle filterTitle) {
		this.filterList = filterList;
		this.context = context;
		this.expandableListView = expandableListView;
		this.selectedFilter = selectedFilter;
		// The context doubles as the click listener, so a Context that does not implement
		// CheckboxClickedListener makes this cast throw ClassCastException during construction.
		this.checkboxClickedListener = (CheckboxClickedListener) context;
		this.filterTitle = filterTitle;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		return filterList.get(groupPosition).getValuesOrRange()
				.get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every id is 0 and hasStableIds returns false, so the list cannot use ids to tell items
		// apart.
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View view, ViewGroup parent) {
		// The recycled view passed in is ignored, and a new row is inflated every time.
		view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.filter_expandable_list_child_item, parent, false);
		CheckBox checkBox = (CheckBox) view
				.findViewById(R.id.checkBoxExpListChild);

		checkBox.setText(filterList.get(groupPosition).getValuesOrRange()
				.get(childPosition));

		checkBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String groupTitle = filterList.get(groupPosition)
						.getDisplayName();
				ArrayList<String> data = filterList.get(groupPosition)
						.getValuesOrRange();

				// A group's list is created on its first click, so after a value is unchecked
				// again the map can hold an empty list for that group.
				if (!selectedFilter.containsKey(groupTitle)) {
					selectedFilter
							.put(groupTitle, new ArrayList<String>());
				}
				// Toggle: with ["Red"] stored, clicking Red removes it, while clicking Blue
				// appends it to give ["Red", "Blue"].
				if (selectedFilter.get(groupTitle).contains(
						data.get(childPosition))) {
					selectedFilter.get(groupTitle).remove(
							data.get(childPosition));
				} else {
					selectedFilter.get(groupTitle)
							.add(data.get(childPosition));
				}
				// The listener is called after the map is updated, so it sees the new selection.
				checkboxClickedListener.onCheckBoxClicked(groupPosition,filterTitle,data.get(childPosition));
			}
		});
		// The checked state comes from the map and not from the checkbox, because each row is
		// freshly inflated and carries no earlier state.
		if (selectedFilter.containsKey(filterList.get(groupPosition)
				.getDisplayName())
				&& selectedFilter
						.get(filterList.get(groupPosition).getDisplayName())
						.contains(
								filterList.get(groupPosition).getValuesOrRange()
										.get(childPosition))) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}

		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return filterList.get(groupPosition).getValuesOrRange().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return filterList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return filterList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		convertView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.filter_expandable_list_parent_item, parent, false);
		TextView itemsCountView;
		CustomTextView txtExpListparent = (CustomTextView) convertView
				.findViewById(R.id.txtExpListparent);
		txtExpListparent.setText(filterList.get(groupPosition).getDisplayName());
		itemsCountView = (CustomTextView) convertView
				.findViewById(R.id.txtCount);
		ImageView imgGroupExpansionIndicator = (ImageView) convertView
				.findViewById(R.id.imgGroupExpansionIndicator);
		imgGroupExpansionIndicator
				.setImageResource((isExpanded) ? R.drawable.chev_up
						: R.drawable.chev_down);

		// count the selected values that belong to this group
		int SelectedItemsCount = 0;
		// Only selected values that match one of this group's values are counted, once for each
		// matching pair. With values ["S", "M", "L"] and selections ["M", "XL"], the count is 1.
		String header = filterList.get(groupPosition).getDisplayName();
		if (selectedFilter.containsKey(header)) {
			for (int i = 0; i < filterList.get(groupPosition)
					.getValuesOrRange().size(); i++) {

				for (int j = 0; j < selectedFilter.get(header).size(); j++) {
					if (selectedFilter
							.get(header)
							.get(j)
							.equals(filterList.get(groupPosition)
									.getValuesOrRange().get(i))) {
						SelectedItemsCount++;
					}
				}
			}
	}

		// The count badge is hidden when nothing in the group is selected.
		if (SelectedItemsCount == 0) {
			itemsCountView.setVisibility(View.GONE);
		} else {
			itemsCountView.setVisibility(View.VISIBLE);
			itemsCountView.setText(String.valueOf(SelectedItemsCount));
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		// After the base handling, every other group is collapsed through the list view held from
		// construction.
		super.onGroupExpanded(groupPosition);
		int len = getGroupCount();
		// keep only one group expanded at a time
		for (int i = 0; i < len; i++) {
			if (i != groupPosition) {
				expandableListView.collapseGroup(i);
			}
		}
	}

}
