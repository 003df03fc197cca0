/*
 * Drives a two-pane filter screen: a list of filter titles on the left and the selected filter's
 * values on the right. onCreate reads filter definitions, category JSON, earlier selections and
 * the sort from the host activity's intent, and retains the instance so this parsing survives
 * configuration changes. onViewCreated places a FiltersTitleFragment in the left frame and a value
 * fragment for the first filter in the right frame; tapping a title swaps the right pane.
 * Selections are kept in a map keyed by filter display name, which is handed to the child
 * fragments. The action-bar apply and clear buttons report that map, the sort and the chosen
 * category's menu slug to the host activity through IFilterApply.
 */
package in.selletor.scandid.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import in.selletor.scandid.R;
import in.selletor.scandid.enitities.CategoryItem;
import in.selletor.scandid.enitities.FilterTitle;
import in.selletor.scandid.enitities.ScandidFilter;
import in.selletor.scandid.interfaces.IFilterApply;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class FiltersFragment extends BaseFragment {
    public static final String TAG = "Filter_Frag";
    /**
     * Filter definitions in display order; index i here matches index i in filterTitles.
     */
    private ArrayList<ScandidFilter> allFiltersList = new ArrayList<>();
    private ArrayList<CategoryItem> allCategoriesList = new ArrayList<>();
    /**
     * Selected values per filter, keyed by the filter's display name.
     */
    private HashMap<String, ArrayList<String>> selectedFilter = new HashMap<>();
    /**
     * Defaults to "Relevance" when the intent carries no sort, but stays null if JSON parsing
     * fails before it is assigned.
     */
    public String selectedSort;

    private ArrayList<FilterTitle> filterTitles = new ArrayList<>();
    private IFilterApply iFilterApply;
    /**
     * Starts as an empty item, so apply sends an empty slug until setSelectedCategoryItem supplies
     * one with a non-empty menu slug.
     */
    private CategoryItem mCategoryItem = new CategoryItem();
    /**
     * Parsed category tree; null when the intent has no usable category JSON, which turns off the
     * expandable category pane.
     */
    private ArrayList<CategoryItem> mCategoryItems;

    public static FiltersFragment newInstance() {
        return new FiltersFragment();
    }

    /**
     * The host activity must implement IFilterApply, or attaching fails with a ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            iFilterApply = (IFilterApply) (Activity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(((Activity) context).toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the parsed lists and the user's selections across
        // configuration changes, so this parsing runs only once.
        setRetainInstance(true);
        try {
            // jsonArrayBase and jsonCategoryArray are inherited fields; a JSONException anywhere
            // in this block skips every later step, including restoring selections and setting the
            // sort.
            jsonArrayBase = new JSONArray(getActivity().getIntent().getStringExtra("jsonarray"));
            ScandidFilter defaultCats = null;
            if (getActivity().getIntent().getStringExtra("json_categories") != null) {
                jsonCategoryArray = new JSONArray(getActivity().getIntent().getStringExtra("json_categories"));
                if(Utils.notNullOrEmpty(jsonCategoryArray)) {
                    mCategoryItems = CategoryItem.parseCategoryItems(jsonCategoryArray);
                    // A placeholder "Categories" filter with no values, created only when the
                    // category JSON parses to something non-empty.
                    defaultCats = new ScandidFilter("", "Categories", "0",new ArrayList<String>());
                }
            }
            if(jsonArrayBase !=null)
                allFiltersList = ScandidFilter.getFiltersFromJsonArray(jsonArrayBase);
            if (getActivity().getIntent().hasExtra("selected_filters")) {
                // The extra must be a HashMap of string to string lists; the cast is unchecked, so
                // a different type fails later, where an entry is used.
                selectedFilter.putAll((HashMap<String, ArrayList<String>>) getActivity().getIntent().getSerializableExtra("selected_filters"));
            }
            if(defaultCats!=null) {
                // Inserted after the server filters are parsed because that call replaces
                // allFiltersList; at index 0 it becomes the first title and the first pane shown.
                allFiltersList.add(0,defaultCats);
            }
            selectedSort = getActivity().getIntent().hasExtra("selected_sort")?getActivity().getIntent().getStringExtra("selected_sort"):"Relevance";
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_filters, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        iFilterApply = null;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Runs only when the inherited menu field is set; it then hides the search, grid and
        // filter actions and shows a title and a custom apply/clear view.
        if (this.menu != null) {
            menu.findItem(R.id.action_search).setVisible(false);
            menu.findItem(R.id.action_grid).setVisible(false);
            menu.findItem(R.id.action_filter).setVisible(false);
            menu.findItem(R.id.action_clear).setVisible(true);

            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setTitle("Search Filters");

            MenuItem myMenu = menu.findItem(R.id.action_clear);
            myMenu.setActionView(R.layout.actionbar_button_apply_n_clear);

            myMenu.getActionView().findViewById(R.id.btclear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each value list is emptied in place and the keys stay, so every title keeps
                    // an entry in the map.
                    for (String key : selectedFilter.keySet()) {
                        selectedFilter.get(key).clear();
                    }
                    // The right-pane fragment now on screen is reset too, so its checkboxes match
                    // the emptied map.
                    SubFiltersFragment subFiltersFragment = (SubFiltersFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.right_framelayout);
                    if (subFiltersFragment != null) {
                        subFiltersFragment.clearFilterList();
                    }
                    if (iFilterApply != null) {
                        iFilterApply.onFilterCleared(selectedFilter, selectedSort);
                    }
                }
            });
            myMenu.getActionView().findViewById(R.id.btapply).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iFilterApply != null) {
                        // The slug is sent only when a category item with a non-empty menu slug is
                        // set; otherwise an empty string is passed.
                        if (mCategoryItem != null && Utils.notNullOrEmpty(mCategoryItem.getMenuSlug()))
                            iFilterApply.onFilterApplied(selectedFilter, selectedSort, mCategoryItem.getMenuSlug());
                        else {
                            iFilterApply.onFilterApplied(selectedFilter, selectedSort, "");
                        }
                    }
                }
            });

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses the activity's fragment manager, because both frames belong to the activity's
        // layout.
        FragmentManager childFragmentManager = (FragmentManager) getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        // Titles are rebuilt each time the view is created; without this clear, a retained
        // instance would duplicate them when its view is recreated.
        filterTitles.clear();
        for (ScandidFilter scandidFilter : allFiltersList) {
            String displayName = scandidFilter.getDisplayName();
            filterTitles.add(new FilterTitle(displayName));
        }
        // Makes sure the first filter has a list, so the first value fragment gets a non-null
        // selection list to edit.
        if (filterTitles.size() > 0 && !selectedFilter.containsKey(filterTitles.get(0).title)) {
            selectedFilter.put(filterTitles.get(0).title, new ArrayList<String>());
        }
        fragmentTransaction.replace(R.id.left_framelayout, FiltersTitleFragment.newInstance(filterTitles, getFilterItemClickListener(), selectedFilter), FiltersTitleFragment.TAG);
        // On a fresh start the value fragment is added; after a restore it replaces any fragment
        // the manager brought back, so two are not stacked.
        if (savedInstanceState == null) {
            if (allFiltersList.size() >= 0 && filterTitles.size() > 0) {
                SubFiltersFragment subFiltersFragment;
                // The pane type is chosen from the first filter's name; for example, when category
                // JSON is present the placeholder "Categories" is first, so the category tree
                // shows first.
                if (allFiltersList.get(0).getDisplayName().equals("Brands")) {
                    subFiltersFragment = SearchListFilterFragment.newInstance(allFiltersList.get(0).getValuesOrRange(), filterTitles.get(0), selectedFilter.get(filterTitles.get(0).title));
                }else if(allFiltersList.get(0).getDisplayName().equals("Categories")&&mCategoryItems!=null){
                    subFiltersFragment = CategoryExpandableListFragment.newInstance(mCategoryItems,selectedFilter.get(filterTitles.get(0).title),filterTitles.get(0), mCategoryItem);
                }
                else {
                    subFiltersFragment = CheckboxListFragment.newInstance(allFiltersList.get(0).getValuesOrRange(), filterTitles.get(0), selectedFilter.get(filterTitles.get(0).title));
                }

                fragmentTransaction.add(R.id.right_framelayout, subFiltersFragment);
                fragmentTransaction.commit();
            }
        } else {
            if (allFiltersList.size() >= 0 && filterTitles.size() > 0) {
                SubFiltersFragment fragment;
                if (allFiltersList.get(0).getDisplayName().equals("Brands")) {
                    fragment = SearchListFilterFragment.newInstance(allFiltersList.get(0).getValuesOrRange(), filterTitles.get(0), selectedFilter.get(filterTitles.get(0).title));
                } else if (allFiltersList.get(0).getDisplayName().equals("Categories") && mCategoryItems != null) {
                    fragment = CategoryExpandableListFragment.newInstance(mCategoryItems, selectedFilter.get(filterTitles.get(0).title), filterTitles.get(0), mCategoryItem);
                } else {
                    fragment = CheckboxListFragment.newInstance(allFiltersList.get(0).getValuesOrRange(), filterTitles.get(0), selectedFilter.get(filterTitles.get(0).title));
                }
                fragmentTransaction.replace(R.id.right_framelayout, fragment, null);
                fragmentTransaction.commit();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the callback that the title list uses to swap the right pane for the tapped filter.
     */
    private FiltersTitleFragment.OnFilterTitleClickListener getFilterItemClickListener() {
        return new FiltersTitleFragment.OnFilterTitleClickListener() {
            @Override
            public void onTitleClicked(FilterTitle title, int index) {

                // A filter visited for the first time gets an empty list, so the pane created
                // below always receives one from the map.
                if (title.title.length() > 0 && !selectedFilter.containsKey(title.title)) {
                    selectedFilter.put(title.title, new ArrayList<String>());
                }
                // Logs EV-TITLE_CLICKED with the inherited analytics map plus the tapped title's
                // details.
                Map<String,Object> analytisMap = getAnalyticsHashMap();
                analytisMap.putAll(AnalyticsUtils.addFilterTitleHashMap(title));
                AnalyticsUtils.logEvent(getContext(),"EV-TITLE_CLICKED",analytisMap);
                FragmentManager childFragmentManager = (FragmentManager) getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();

                // A position outside either list leaves the right pane unchanged.
                if (index < allFiltersList.size() && index < filterTitles.size()) {
                    SubFiltersFragment fragment;
                    // The pane type follows the title text; "Categories" gets the tree only at
                    // index 0, where the placeholder is always inserted.
                    if (title.title.equals("Brands")) {
                        fragment = SearchListFilterFragment.newInstance(allFiltersList.get(index).getValuesOrRange(), filterTitles.get(index), selectedFilter.get(title.title));
                    }else if(title.title.equals("Categories")&&index==0){
                        // Without parsed categories, it falls back to a checkbox list of the first
                        // filter's values.
                        if(mCategoryItems==null)
                            fragment = CheckboxListFragment.newInstance(allFiltersList.get(0).getValuesOrRange(), filterTitles.get(0), selectedFilter.get(filterTitles.get(0).title));
                        else
                            fragment = CategoryExpandableListFragment.newInstance(mCategoryItems,selectedFilter.get(title.title),filterTitles.get(index), mCategoryItem);
                    }
                    else {
                        fragment = CheckboxListFragment.newInstance(allFiltersList.get(index).getValuesOrRange(), filterTitles.get(index), selectedFilter.get(title.title));
                    }
                    fragmentTransaction.replace(R.id.right_framelayout, fragment, null);

                    fragmentTransaction.commit();
                }
            }
        };
    }

    /**
     * Sets the category whose menu slug apply reports; passing null makes apply send an empty
     * slug.
     */
    public void setSelectedCategoryItem(CategoryItem selectedCategoryItem){
        this.mCategoryItem = selectedCategoryItem;
    }
}
