/*
 * Shows a two-level expandable list of categories and their subcategories, built from the hosting
 * activity's intent string "Result". That string is a JSON object whose keys have the form
 * "category,subcategory". The user ticks subcategories, and the ticked subcategory names are kept
 * in selectedFilters, which the adapter reads on every row bind. categoryList and subCategoryList
 * are parallel lists indexed by group position and are filled in onViewCreated, which must run
 * before applyFilter reads them. applyFilter refreshes the home widgets, logs analytics, opens the
 * hot-deals screen with the selection and finishes the host activity.
 */
package in.selletor.scandid.fragments;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;

import androidx.core.content.ContextCompat;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.R;
import in.selletor.scandid.homewidget.ScandidHomeWidget;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.views.CustomTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CategoryFilterFragment extends BaseFragment {
	/**
	 * One map per category, holding only KEY_CATEGORY. Index i here and index i in subCategoryList
	 * describe the same group, and the adapter relies on that alignment.
	 */
	public List<Map<String, String>> categoryList = new ArrayList<Map<String, String>>();
	public List<List<Map<String, String>>> subCategoryList = new ArrayList<List<Map<String, String>>>();
	private ExpandableListAdapter mAdapter;
	/**
	 * Taken from the activity's system service in onViewCreated and used by the adapter to inflate
	 * rows.
	 */
	public LayoutInflater layoutInflater;
	/**
	 * These labels double as state: the group button's click handler compares its current text
	 * with them to decide whether to add or remove the group's subcategories.
	 */
	public static final String SELECT_ALL = "Select All";
	public static final String CLEAR_ALL = "Clear All";
	/**
	 * Holds subcategory names only, compared as plain strings, so a name that occurs under two
	 * categories counts as ticked in both. onViewCreated replaces this list with the intent's
	 * "selected_filters" extra when that extra is present.
	 */
	private ArrayList<String> selectedFilters = new ArrayList<String>();
	public static final String KEY_CATEGORY = "CAT";
	public static final String KEY_SUB_CATEGORY = "SUB";

	public CategoryFilterFragment() {
		super();
	}

	public static CategoryFilterFragment newInstance() {
		CategoryFilterFragment fragment = new CategoryFilterFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		selectedFilters.clear();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_showcategoryfilter, container, false);
	}

	/**
	 * Works out two things from selectedFilters: whether every subcategory is ticked, and which
	 * categories have at least one ticked subcategory. It then logs those categories and launches
	 * the results screen.
	 */
	public void applyFilter() {
		ArrayList<String> departments = new ArrayList<String>();
		HashMap<String, Object> analyticsHashMap = getAnalyticsHashMap();
		boolean selectAll = true;
		// post event to update widget
		try {
			Intent intent = new Intent(getActivity(), ScandidHomeWidget.class);
			intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			int[] ids = AppWidgetManager.getInstance(getActivity().getApplication()).getAppWidgetIds(new ComponentName(getActivity().getApplication(), ScandidHomeWidget.class));
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
			getActivity().sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The break only leaves the inner loop, but once selectAll is false nothing sets it back
		// to true. Example: groups {A,B} and {C}, with A, B and C ticked, keeps it true; if C is
		// unticked it becomes false.
		for (int parentCount = 0; parentCount < categoryList.size(); parentCount++) {
			for (int childCount = 0; childCount < subCategoryList.get(parentCount).size(); childCount++) {
				if (!selectedFilters.contains(subCategoryList.get(parentCount).get(childCount).get(KEY_SUB_CATEGORY))) {
					selectAll = false;
					break;
				}
			}
		}

		// A category enters departments as soon as one of its subcategories is ticked. Example:
		// with only B ticked, departments is the first group's category.
		for (int count = 0; count < categoryList.size(); count++) {
			boolean foundParent = false;
			for (int i = 0; i < subCategoryList.get(count).size(); i++) {
				if (selectedFilters.contains(subCategoryList.get(count).get(i).get(KEY_SUB_CATEGORY))) {
					foundParent = true;
					break;
				}
			}
			if (foundParent)
				departments.add(categoryList.get(count).get(KEY_CATEGORY));
		}

		// When every subcategory is ticked, an empty list is passed on instead of the full list.
		// onViewCreated turns an incoming empty list back into "all ticked", so reopening the
		// screen shows the same state.
		if (selectAll)
			selectedFilters.clear();

		// logAnalyticsEvent
		analyticsHashMap.put("categories", departments.toString());
		AnalyticsUtils.logEvent(getContext(), "EV-APPLY-CATFILTER", analyticsHashMap);

		// logCleverTapEvents
		int count = 0;
		HashMap<String, Object> cleverTapHash = new HashMap<String, Object>();
		cleverTapHash.putAll(getCleverTapBaseHash());
		for (String department : departments) {
			if (cleverTapHash.size() < 16) {
				cleverTapHash.put("department_" + count, department);
			}
			count++;
		}

		// Passes the live selection list with CLEAR_TOP, then finishes this screen's activity.
		ActivityLauncher.launchAllHotDealsActivity(getActivity(), getSource(), null, null, null, true, Intent.FLAG_ACTIVITY_CLEAR_TOP, selectedFilters);
		getActivity().finish();
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Restores the selection carried in from the launching intent, if any.
		if (getActivity().getIntent().hasExtra("selected_filters")) {
			selectedFilters = getActivity().getIntent().getStringArrayListExtra("selected_filters");
		}

		view.findViewById(R.id.apply_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				applyFilter();

			}
		});

		layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		try {
			// Only the keys of the JSON object are used; their values are ignored. Text before the
			// first comma is the category and the rest is the subcategory, so "Food,Snacks" gives
			// "Food" and "Snacks". If the whole string fails to parse, control jumps to the outer
			// catch and no rows are added.
			JSONObject json = new JSONObject(getActivity().getIntent().getStringExtra("Result"));
			Iterator<String> categoryKeys = json.keys();
			while (categoryKeys.hasNext()) {

				// A key with no comma makes substring(0, -1) throw. The catch around each key
				// skips only that key.
				try {
					String category = categoryKeys.next();
					Map<String, String> categoryMap = new HashMap<String, String>();
					categoryMap.put(KEY_CATEGORY, category.substring(0, category.indexOf(",")));
					// Both branches add the category and an empty subcategory list together, which
					// keeps the two lists aligned. contains compares maps by content, so a
					// repeated category is added once.
					if (categoryList.size() > 0) {
						if (!categoryList.contains(categoryMap)) {
							List<Map<String, String>> subcategories = new ArrayList<Map<String, String>>();
							categoryList.add(categoryMap);
							subCategoryList.add(subcategories);
						}
					} else {
						List<Map<String, String>> subcategories = new ArrayList<Map<String, String>>();
						subCategoryList.add(subcategories);
						categoryList.add(categoryMap);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Comparator<Map<String, String>> comp = new Comparator<Map<String, String>>() {
				@Override
				public int compare(Map<String, String> lhs, Map<String, String> rhs) {
					return lhs.get(KEY_CATEGORY).compareTo(rhs.get(KEY_CATEGORY));
				}
			};
			// Sorting only categoryList is safe here because every subcategory list is still
			// empty. The lists are filled by index after the sort.
			Collections.sort(categoryList, comp);
			// Second pass: for group i, every key is scanned again, and its subcategory is
			// appended when its category's sorted index equals i. The cost is groups × keys.
			for (int i = 0; i < categoryList.size(); i++) {

				try {
					Iterator<String> filterKeys = json.keys();
					while (filterKeys.hasNext()) {
						try {
							String key = filterKeys.next();
							Map<String, String> categoryMap = new HashMap<String, String>();
							categoryMap.put(KEY_CATEGORY, key.substring(0, key.indexOf(",")));

							if (categoryList.indexOf(categoryMap) == i) {
								List<Map<String, String>> subCategories = new ArrayList<Map<String, String>>();
								Map<String, String> subCategoryMap = new HashMap<String, String>();
								subCategoryMap.put(KEY_SUB_CATEGORY, key.substring(key.indexOf(",") + 1, key.length()));
								subCategoryList.get(i).add(subCategoryMap);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					Comparator<Map<String, String>> comp2 = new Comparator<Map<String, String>>() {
						@Override
						public int compare(Map<String, String> lhs, Map<String, String> rhs) {
							return lhs.get(KEY_SUB_CATEGORY).compareTo(rhs.get(KEY_SUB_CATEGORY));
						}
					};
					// Orders each group's subcategories alphabetically.
					Collections.sort(subCategoryList.get(i), comp2);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The layout ids and from/to mappings are empty because getGroupView and getChildView
		// below build every row themselves.
		mAdapter = new SimpleExpandableListAdapter(getActivity(), categoryList, 0, null, new int[] {}, subCategoryList, 0, null, new int[] {}) {

			// Reuses the row through its ViewHolderChild tag. A ticked subcategory shows the tick
			// and white text; an unticked one hides the tick and uses gray text.
			public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
				ViewHolderChild entry = null;
				if (convertView == null) {
					convertView = (View) layoutInflater.inflate(R.layout.activity_showcategoryfilter_childlist_item, parent, false);
					entry = new ViewHolderChild();
					entry.itemImage = (ImageView) convertView.findViewById(R.id.ivTick);
					entry.itemName = (CustomTextView) convertView.findViewById(R.id.tvSubCategory);
					convertView.setTag(entry);
				} else {
					entry = (ViewHolderChild) convertView.getTag();
				}

				@SuppressWarnings("unchecked")
				final String text = ((Map<String, String>) getChild(groupPosition, childPosition)).get(KEY_SUB_CATEGORY);

				((CustomTextView) convertView.findViewById(R.id.tvSubCategory)).setText(text);

				if (selectedFilters.contains(subCategoryList.get(groupPosition).get(childPosition).get(KEY_SUB_CATEGORY))) {
					entry.itemImage.setVisibility(View.VISIBLE);
					entry.itemName.setTextColor(Color.WHITE);
				} else {
					entry.itemImage.setVisibility(View.GONE);
					entry.itemName.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_a1));
				}

				return convertView;
			}

			// Each bind works out hasParentChild (at least one subcategory ticked) and selectAll
			// (every subcategory ticked). Collapsed rows show a check icon when all are ticked,
			// the few_selected icon when some are, and gray text when none are. Expanded rows hide
			// the icon and show the button. Example: 1 of 3 ticked gives few_selected when
			// collapsed and "Clear All" when expanded.
			public View getGroupView(int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {
				final List<Map<String, String>> subList = subCategoryList.get(groupPosition);
				// A fresh holder per bind, so the listener below reads the label of the button
				// bound for this group.
				final ViewHolder clickHolder = new ViewHolder();
				ViewHolder holder;

				if (convertView == null) {
					convertView = (View) layoutInflater.inflate(R.layout.activity_showcategoryfilter_list_item, parent, false);
					holder = new ViewHolder();
					holder.itemImage = (ImageView) convertView.findViewById(R.id.ivTickParent);
					holder.itemName = (CustomTextView) convertView.findViewById(R.id.tvCategory);
					holder.itemPlus = (ImageView) convertView.findViewById(R.id.ivPlus);
					holder.btnSelect = (Button) convertView.findViewById(R.id.btnClearALl);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				final String text = ((Map<String, String>) getGroup(groupPosition)).get(KEY_CATEGORY);
				holder.itemName.setText(text);
				if (isExpanded)
					holder.itemName.setTextColor(Color.WHITE);

				holder.itemPlus.setImageDrawable(ContextCompat.getDrawable((Context) getActivity(), isExpanded ? R.drawable.minus : R.drawable.plus));

				// An empty subcategory list leaves hasParentChild false, so selectAll becomes
				// false too.
				boolean selectAll = true;
				boolean hasParentChild = false;

				for (int i = 0; i < subList.size(); i++) {
					if (selectedFilters.contains(subList.get(i).get(KEY_SUB_CATEGORY))) {
						hasParentChild = true;
						break;
					}
				}

				if (hasParentChild) {
					for (int i = 0; i < subList.size(); i++) {
						if (!selectedFilters.contains(subList.get(i).get(KEY_SUB_CATEGORY))) {
							selectAll = false;
							break;
						}
					}
				} else {
					selectAll = false;
				}

				if (selectAll && !isExpanded) {
					holder.itemName.setTextColor(Color.WHITE);
					holder.itemImage.setImageDrawable(ContextCompat.getDrawable((Context) getActivity(), R.drawable.check));
				} else if (!selectAll && !isExpanded && hasParentChild) {
					holder.itemName.setTextColor(Color.WHITE);
					holder.itemImage.setImageDrawable(ContextCompat.getDrawable((Context) getActivity(), R.drawable.few_selected));
				} else if (!selectAll && !isExpanded && !hasParentChild)
					holder.itemName.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_a1));

				holder.itemImage.setVisibility(isExpanded ? View.GONE : hasParentChild ? View.VISIBLE : View.GONE);
				holder.btnSelect.setText(hasParentChild ? CLEAR_ALL : SELECT_ALL);
				holder.btnSelect.setVisibility(isExpanded ? View.VISIBLE : View.GONE);

				clickHolder.btnSelect = holder.btnSelect;
				// The listener is set again on every bind so it acts on this group's subList.
				// Select All removes each name before adding it, so a name present once stays
				// present once. Clear All removes each name. invalidateViews then redraws every
				// row, which updates the button labels and icons.
				holder.btnSelect.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The parent handed to getGroupView is the list view itself, so the cast
						// holds here.
						ExpandableListView listView = (ExpandableListView) parent;
						if (clickHolder.btnSelect.getText().toString().equals(SELECT_ALL)) {
							for (int i = 0; i < subList.size(); i++) {
								if (selectedFilters.contains(subList.get(i).get(KEY_SUB_CATEGORY))) {
									selectedFilters.remove(subList.get(i).get(KEY_SUB_CATEGORY));
								}
								selectedFilters.add(subList.get(i).get(KEY_SUB_CATEGORY));
							}
						} else if (clickHolder.btnSelect.getText().toString().equals(CLEAR_ALL)) {
							for (int i = 0; i < subList.size(); i++) {
								if (selectedFilters.contains(subList.get(i).get(KEY_SUB_CATEGORY))) {
									selectedFilters.remove(subList.get(i).get(KEY_SUB_CATEGORY));
								}
							}
						}
						listView.invalidateViews();
					}
				});

				return convertView;
			}

			public void onGroupCollapsed(int groupPosition) {
				super.onGroupCollapsed(groupPosition);
			}

			public void onGroupExpanded(int groupPosition) {
				super.onGroupExpanded(groupPosition);
			}
		};

		final ExpandableListView listView = (ExpandableListView) view.findViewById(R.id.extralist);
		listView.setAdapter(mAdapter);

		((Button) view.findViewById(R.id.btNone)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Removes every listed subcategory name, then restyles btNone as the active button
				// and btAll as inactive.
				for (int parentCount = 0; parentCount < categoryList.size(); parentCount++) {
					for (int childCount = 0; childCount < subCategoryList.get(parentCount).size(); childCount++) {
						if (selectedFilters.contains(subCategoryList.get(parentCount).get(childCount).get(KEY_SUB_CATEGORY)))
							selectedFilters.remove(subCategoryList.get(parentCount).get(childCount).get(KEY_SUB_CATEGORY));
					}
				}

				listView.invalidateViews();
				((Button) getView().findViewById(R.id.btNone)).setBackgroundResource(R.drawable.page_filters_button_select_all_selector);
				((Button) getView().findViewById(R.id.btAll)).setBackgroundResource(R.drawable.page_filters_button_select_none_selector);
				((Button) getView().findViewById(R.id.btAll)).setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_gray_555));
				((Button) getView().findViewById(R.id.btNone)).setTextColor(Color.WHITE);
			}
		});

		((Button) view.findViewById(R.id.btAll)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Ticks every subcategory, using the same remove-then-add step so a name already
				// ticked is not added twice, then restyles btAll as the active button.
				for (int parentCount = 0; parentCount < categoryList.size(); parentCount++) {
					for (int childCount = 0; childCount < subCategoryList.get(parentCount).size(); childCount++) {
						if (selectedFilters.contains(subCategoryList.get(parentCount).get(childCount).get(KEY_SUB_CATEGORY)))
							selectedFilters.remove(subCategoryList.get(parentCount).get(childCount).get(KEY_SUB_CATEGORY));
						selectedFilters.add(subCategoryList.get(parentCount).get(childCount).get(KEY_SUB_CATEGORY));
					}
				}
				listView.invalidateViews();
				((Button) getView().findViewById(R.id.btAll)).setBackgroundResource(R.drawable.page_filters_button_select_all_selector);
				((Button) getView().findViewById(R.id.btNone)).setBackgroundResource(R.drawable.page_filters_button_select_none_selector);
				((Button) getView().findViewById(R.id.btNone)).setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_gray_555));
				((Button) getView().findViewById(R.id.btAll)).setTextColor(Color.WHITE);
			}
		});

		listView.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning false leaves expand and collapse to the list's default handling.
				return false;
			}
		});

		listView.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, final View v, final int groupPosition, final int childPosition, long id) {
				// Flips the tapped row's tick and text colour at once, then flips the name's
				// membership in selectedFilters. invalidateViews redraws the rest, including the
				// group's summary icon.
				if (((ImageView) v.findViewById(R.id.ivTick)).isShown()) {
					((ImageView) v.findViewById(R.id.ivTick)).setVisibility(View.GONE);
					((CustomTextView) v.findViewById(R.id.tvSubCategory)).setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_a1));
				} else {
					((ImageView) v.findViewById(R.id.ivTick)).setVisibility(View.VISIBLE);
					((CustomTextView) v.findViewById(R.id.tvSubCategory)).setTextColor(Color.WHITE);
				}

				if (selectedFilters.contains(subCategoryList.get(groupPosition).get(childPosition).get(KEY_SUB_CATEGORY))) {
					selectedFilters.remove(subCategoryList.get(groupPosition).get(childPosition).get(KEY_SUB_CATEGORY));
				} else {
					selectedFilters.add(subCategoryList.get(groupPosition).get(childPosition).get(KEY_SUB_CATEGORY));
				}
				parent.invalidateViews();
				// False keeps the list's default child-click handling.
				return false;
			}
		});
		// With no incoming selection, or an empty one, every subcategory starts ticked. This pairs
		// with applyFilter clearing the list when all are ticked.
		if (selectedFilters.size() == 0) {
			for (int parentCount = 0; parentCount < categoryList.size(); parentCount++) {
				for (int childCount = 0; childCount < subCategoryList.get(parentCount).size(); childCount++) {
					if (!selectedFilters.contains(subCategoryList.get(parentCount).get(childCount).get(KEY_SUB_CATEGORY)))
						selectedFilters.add(subCategoryList.get(parentCount).get(childCount).get(KEY_SUB_CATEGORY));
				}
			}
		}
		// Redraws the rows so they reflect the starting selection.
		listView.invalidateViews();
	}

	/**
	 * Caches the views of a group row in its tag. The private constructor limits creation to this
	 * class.
	 */
	public static class ViewHolder {
		public ImageView itemImage, itemPlus;
		public CustomTextView itemName;
		public Button btnSelect;

		private ViewHolder() {
		}
	}

	/**
	 * Caches the tick image and name text of a subcategory row.
	 */
	public static class ViewHolderChild {
		public ImageView itemImage;
		public CustomTextView itemName;

		private ViewHolderChild() {
		}
	}
}
