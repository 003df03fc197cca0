/*
 * Shows one level of a category tree as an expandable list, for levels below the top-level
 * category screen. Its arguments carry the level's items as Gson JSON, the selected-filter name
 * list and the chosen parent category. The adapter calls back into this fragment, and
 * startNewCategoryChildFragment pushes another CategoryChildFragment for a deeper level onto
 * FragmentContainer1, passing the same selection list and the chosen item. clearFilterList empties
 * the selection list and redraws the rows.
 */
package in.selletor.scandid.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.selletor.scandid.R;
import in.selletor.scandid.adapters.CategoryExpandableChildAdapter;
import in.selletor.scandid.adapters.CategoryItemsRecyclerAdapter;
import in.selletor.scandid.enitities.CategoryItem;

import java.util.ArrayList;

public class CategoryChildFragment extends SubFiltersFragment implements CategoryItemsRecyclerAdapter.CategoryItemClickCallback, CategoryItemsRecyclerAdapter.CategoryItemCheckCallback {


    /**
     * Argument keys shared by newInstance and onCreateView; FILTER_TITLE is not read in this
     * class.
     */
    private static final String CATEGORY_LIST_STRING = "CATEGORY_LIST_STRING";
    private static final String SELECTED_FILTER = "selected_filters";
    private static final String FILTER_TITLE = "filter_title";
    private static final String SELECTED_CATEGORY = "selected_category";

    private ExpandableListView mExpandableListView;
    private ArrayList<String> mSelectedFilter;
    private CategoryExpandableChildAdapter mCategoryExpandableChildAdapter;
    /**
     * Category from the arguments; onCategoryItemChecked passes checked items into its copy
     * method.
     */
    public CategoryItem categoryItem;

    /**
     * Unlike the top-level list, this adds no filter names; it only passes the checked item to
     * categoryItem.copy.
     */
    @Override
    public void onCategoryItemChecked(CategoryItem categoryItem) {

        this.categoryItem.copy(categoryItem);

    }

    /**
     * Adapter callback for drilling one level deeper; a null item is ignored.
     */
    @Override
    public void startNewCategoryChildFragment(CategoryItem categoryItem) {
        if(categoryItem != null){
            FragmentManager fm  = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            // The new level receives the item's sub-category list, the same mSelectedFilter
            // reference, and the item itself as its selected category.
            fragmentTransaction.add(R.id.FragmentContainer1, CategoryChildFragment.newInstance(categoryItem.getSubCategoryItemArrayList(),mSelectedFilter,categoryItem));
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }

    }

    /**
     * The list is sent as JSON; onCreateView parses it with a TypeToken so the elements come back
     * as CategoryItem rather than as generic maps.
     */
    public static CategoryChildFragment newInstance(ArrayList<CategoryItem> categoryItemArrayList, ArrayList<String> selectedFilters, CategoryItem selectedCategory){

        Bundle args = new Bundle();
        Gson gson = new Gson();
        String jsonString = gson.toJson(categoryItemArrayList,ArrayList.class);

        args.putString(CATEGORY_LIST_STRING,jsonString);
        args.putStringArrayList(SELECTED_FILTER,selectedFilters);
        args.putSerializable(SELECTED_CATEGORY,selectedCategory);

        CategoryChildFragment fragment = new CategoryChildFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This fragment adds no items to the options menu.
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_child, container, false);
        mExpandableListView = (ExpandableListView) view.findViewById(R.id.fragment_category_expandable_list_view);
        // Passing null removes the default expand/collapse arrow from the group rows.
        mExpandableListView.setGroupIndicator(null);
        String gsonParam = getArguments().getString(CATEGORY_LIST_STRING);
        mSelectedFilter = getArguments().getStringArrayList(SELECTED_FILTER);
        categoryItem = (CategoryItem) getArguments().getSerializable(SELECTED_CATEGORY);

        Gson gson = new Gson();
        ArrayList<CategoryItem> categoryItemArrayList = gson.fromJson(gsonParam, new TypeToken<ArrayList<CategoryItem>>() {
        }.getType());

        mCategoryExpandableChildAdapter = new CategoryExpandableChildAdapter(getActivity(), categoryItemArrayList, this, mSelectedFilter);
        mExpandableListView.setAdapter(mCategoryExpandableChildAdapter);
        // Returning false leaves the default expand/collapse behaviour of the list in place.
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                return false;
            }
        });

        // The click is only logged and not consumed, because the return value is false.
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Log.i("SCANDID_LOG", "onChildClick");
                return false;
            }
        });



        return view;
    }

    /**
     * Left empty; navigation at this level goes through startNewCategoryChildFragment.
     */
    @Override
    public void onCategoryItemClicked(int position, CategoryItem categoryItem) {

    }

    @Override
    public void clearFilterList() {
        // Any exception is printed and ignored, for example when this is called before
        // onCreateView has set the list and adapter.
        try {
            mSelectedFilter.clear();
            mCategoryExpandableChildAdapter.notifyDataSetChanged();
            // invalidateViews forces the visible rows to redraw with the emptied selection.
            mExpandableListView.invalidateViews();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
