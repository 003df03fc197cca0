/*
 * Shows one filter's values as a checkbox list and shares the selected-values list with the row
 * adapter, so selections and clearFilterList act on the same list. The values, the filter title
 * and the current selection come from arguments set by newInstance and are read in onCreate.
 * onViewCreated moves selected values to the top, except for the "Price Range" filter. The host
 * context must implement IFilterInteractionListener, or onAttach throws.
 */
package in.selletor.scandid.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import in.selletor.scandid.R;
import in.selletor.scandid.adapters.CheckBoxRowItemAdapter;
import in.selletor.scandid.enitities.FilterTitle;
import in.selletor.scandid.interfaces.IFilterInteractionListener;

import java.util.ArrayList;

/**
 * A simple {@link SubFiltersFragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link IFilterInteractionListener}
 * interface.
 */
public class CheckboxListFragment extends SubFiltersFragment {

    public static final String FILTER_LIST = "filter_list";
    public static final String FILTER_TITLE = "filter_title";
    public static final String SELECTED_FILTER = "selected_filters";
    public static final String TAG = "FILTER_CHECKBOX_LIST";
    private ArrayList<String> strlist;
    public FilterTitle filterTitle;
    private IFilterInteractionListener mListener;
    public CheckBoxRowItemAdapter checkBoxRowItemAdapter;
    public ArrayList<String> selectedFilter;
    public ListView lstCheckbox;

    public CheckboxListFragment() {
        // Required empty public constructor
    }

    /**
     * param1 is the full value list, param2 the filter title and param3 the values already
     * selected. All three are stored as Serializable arguments.
     */
    public static CheckboxListFragment newInstance(ArrayList<String> param1, FilterTitle param2, ArrayList<String> param3) {
        CheckboxListFragment fragment = new CheckboxListFragment();
        Bundle args = new Bundle();
        args.putSerializable(FILTER_LIST, param1);
        args.putSerializable(FILTER_TITLE, param2);
        args.putSerializable(SELECTED_FILTER, param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained, so the lists read in onCreate are kept across rotation.
        setRetainInstance(true);
        if (getArguments() != null) {
            this.strlist = (ArrayList<String>) getArguments().getSerializable(FILTER_LIST);
            this.filterTitle = (FilterTitle) getArguments().getSerializable(FILTER_TITLE);
            this.selectedFilter = (ArrayList<String>) getArguments().getSerializable(SELECTED_FILTER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_checkbox_list, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }


    @Override
    public void clearFilterList() {

        try {
            // The adapter was built with this same list, so clearing it and notifying unchecks
            // every row. If this is called before onViewCreated, the adapter is null, and the
            // resulting exception is caught and printed.
            selectedFilter.clear();
            checkBoxRowItemAdapter.notifyDataSetChanged();
            lstCheckbox.invalidateViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IFilterInteractionListener) {
            mListener = (IFilterInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnMoreFiltersListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lstCheckbox = (ListView) view.findViewById(R.id.lstCheckbox);
        // Selected values are moved to the front while keeping their order. For example, values
        // [A, B, C] with selection [C] become [C, A, B]. Removing them before inserting means a
        // second pass after view recreation does not duplicate entries. Price Range keeps its own
        // order.
        if (!filterTitle.title.equalsIgnoreCase("Price Range")) {
            strlist.removeAll(selectedFilter);
            strlist.addAll(0, selectedFilter);

        }

        checkBoxRowItemAdapter = new CheckBoxRowItemAdapter(strlist, getContext(), selectedFilter, filterTitle);
        ((ListView) view.findViewById(R.id.lstCheckbox)).setAdapter(checkBoxRowItemAdapter);
    }

}
