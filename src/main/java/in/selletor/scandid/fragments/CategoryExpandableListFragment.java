/*
 * Shows the top-level category list for a filter in a RecyclerView backed by
 * CategoryItemsRecyclerAdapter. Its arguments carry the items as Gson JSON, the selected-filter
 * names, a FilterTitle and the current category. Checking an item adds the names of its children
 * and grandchildren to the selection list and then passes the item to categoryItem.copy. Clicking
 * an item first passes it to copy and then pushes a CategoryChildFragment for that item's
 * sub-categories onto FragmentContainer1 with a back-stack entry. clearFilterList empties the
 * selections and refreshes the list.
 */
package in.selletor.scandid.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.selletor.scandid.R;
import in.selletor.scandid.adapters.CategoryItemsRecyclerAdapter;
import in.selletor.scandid.enitities.CategoryItem;
import in.selletor.scandid.enitities.FilterTitle;
import in.selletor.scandid.tools.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CategoryExpandableListFragment extends SubFiltersFragment implements CategoryItemsRecyclerAdapter.CategoryItemClickCallback, CategoryItemsRecyclerAdapter.CategoryItemCheckCallback {


    private static final String CATEGORY_LIST_STRING = "CATEGORY_LIST_STRING";
    private static final String SELECTED_FILTER = "selected_filters";
    private static final String FILTER_TITLE = "filter_title";
    private static final String SELECTED_CATEGORY = "category";

    /**
     * Starts empty and is replaced by the parsed list in onCreateView; positions from adapter
     * callbacks index into it.
     */
    public ArrayList<CategoryItem> mCategoryItemsList = new ArrayList<>();
    private RecyclerView mExpandableListView;
    private CategoryItemsRecyclerAdapter mCategoryItemsRecyclerAdapter;
    private ArrayList<String> mSelectedFilter;
    private FilterTitle mFilterTitle;
    public CategoryItem categoryItem;

    /**
     * Adds names two levels deep, e.g. a parent with children A and B, where B has child C,
     * appends A, B and C. Names are appended without checking for duplicates, so checking the same
     * item twice adds them twice.
     */
    @Override
    public void onCategoryItemChecked(CategoryItem categoryItem) {
        // With no children, only the copy into categoryItem happens.
        if(categoryItem.getSubCategoryItemArrayList()!=null && !categoryItem.getSubCategoryItemArrayList().isEmpty()) {

            for (CategoryItem item : categoryItem.getSubCategoryItemArrayList()) {
                mSelectedFilter.add(item.getItemName());
                if (Utils.notNullOrEmpty(item.getSubCategoryItemArrayList())) {
                    for (CategoryItem subChild : item.getSubCategoryItemArrayList()) {
                        mSelectedFilter.add(subChild.getItemName());
                    }
                }
            }
        }

        this.categoryItem.copy(categoryItem);

    }

    /**
     * The position is looked up in mCategoryItemsList, the same list the adapter was built with.
     */
    @Override
    public void onCategoryItemClicked(int position, CategoryItem categoryItem) {
        this.categoryItem.copy(categoryItem);
        FragmentManager fm  = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // The child receives this.categoryItem after it has been updated by copy, and it shares
        // the same mSelectedFilter reference.
        fragmentTransaction.add(R.id.FragmentContainer1, CategoryChildFragment.newInstance(mCategoryItemsList.get(position).getSubCategoryItemArrayList(),mSelectedFilter, this.categoryItem));
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Left empty; at this level, navigation goes through onCategoryItemClicked.
     */
    @Override
    public void startNewCategoryChildFragment(CategoryItem categoryItem) {

    }

    /**
     * The list is passed as JSON, while the selection list, the filter title and the category are
     * stored directly in the Bundle.
     */
    public static CategoryExpandableListFragment newInstance(ArrayList<CategoryItem> categoryItemArrayList, ArrayList<String> selectedFilters, FilterTitle filterTitle, CategoryItem categoryItem){

        Bundle args = new Bundle();
        Gson gson = new Gson();
        String jsonString = gson.toJson(categoryItemArrayList,ArrayList.class);

        args.putString(CATEGORY_LIST_STRING,jsonString);
        args.putStringArrayList(SELECTED_FILTER,selectedFilters);
        args.putStringArrayList(SELECTED_FILTER,selectedFilters);
        args.putSerializable(FILTER_TITLE,filterTitle );
        args.putSerializable(SELECTED_CATEGORY,categoryItem);

        CategoryExpandableListFragment fragment = new CategoryExpandableListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_extended_list, container, false);
        mExpandableListView = (RecyclerView) view.findViewById(R.id.fragment_category_recycler_view);
        String gsonParam = getArguments().getString(CATEGORY_LIST_STRING);
        mSelectedFilter = getArguments().getStringArrayList(SELECTED_FILTER);
        mFilterTitle = (FilterTitle) getArguments().getSerializable(FILTER_TITLE);
        categoryItem = (CategoryItem) getArguments().getSerializable(SELECTED_CATEGORY);
        Gson gson = new Gson();

        Type featuredCategoryItemsType = new TypeToken<ArrayList<CategoryItem>>() {
        }.getType();
        // The layout manager and adapter are created only when the list JSON is non-empty;
        // otherwise the RecyclerView has no adapter and mCategoryItemsRecyclerAdapter stays null.
        if(Utils.notNullOrEmpty(gsonParam)){
            mCategoryItemsList = gson.fromJson(gsonParam, featuredCategoryItemsType);
            mExpandableListView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // This fragment is passed to the adapter as both the click callback and the check
            // callback.
            mCategoryItemsRecyclerAdapter = new CategoryItemsRecyclerAdapter(getActivity(), mCategoryItemsList, mSelectedFilter, mFilterTitle, this, this);
            mExpandableListView.setAdapter(mCategoryItemsRecyclerAdapter);
        }

        return view;
    }
    @Override
    public void clearFilterList() {
        // Exceptions, such as a missing adapter when no list was given, are printed and ignored.
        try{
            mSelectedFilter.clear();
            mCategoryItemsRecyclerAdapter.notifyDataSetChanged();
            // invalidate requests a redraw after the adapter has been notified of the cleared
            // selection.
            mExpandableListView.invalidate();
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
}
