/*
 * Shows filter groups in an expandable list and keeps the user's selections in a map that the list
 * adapter shares. newInstance serializes the filter list, the selected-values map and the title
 * into the arguments, and onCreate reads them back. onViewCreated builds a MoreFiltersAdapter over
 * that same map and binds it to the list. clearFilterList empties the map and redraws the list, so
 * it has its full effect only after the view exists. The host activity must implement
 * IFilterInteractionListener or attaching throws.
 */
package in.selletor.scandid.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import in.selletor.scandid.R;
import in.selletor.scandid.adapters.MoreFiltersAdapter;
import in.selletor.scandid.enitities.FilterTitle;
import in.selletor.scandid.enitities.ScandidFilter;
import in.selletor.scandid.interfaces.IFilterInteractionListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A fragment showing the "more" filters in an expandable list.
 */
public class MoreFiltersFragment extends SubFiltersFragment {

    public static final String TAG = "FILTER_MORE";
    public static final String MORE_FILTERS = "more_filters";
    public static final String SELECTED_FILTER = "selected_filters";
    public static final String FILTER_TITLE_MORE = "More";
    public static final String FILTER_TITLE = "filter_title";
    public ExpandableListView expListViewMoreFilters;
    public MoreFiltersAdapter moreFiltersAdapter;
    /**
     * The same map instance is passed to the adapter in onViewCreated, so clearing or changing it
     * here changes what the adapter shows.
     */
    public HashMap<String, ArrayList<String>> selectedFilter;
    public FilterTitle filterTitle;
    /**
     * Starts as an empty list, so the size check in onViewCreated works when no arguments were
     * given.
     */
    private ArrayList<ScandidFilter> filtersList = new ArrayList<>();
    private IFilterInteractionListener mListener;
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public MoreFiltersFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment MoreFiltersFragment.
     */

    public static MoreFiltersFragment newInstance(ArrayList<ScandidFilter> filters, HashMap<String, ArrayList<String>> selectedFilter, FilterTitle ft) {
        MoreFiltersFragment fragment = new MoreFiltersFragment();
        Bundle args = new Bundle();
        args.putSerializable(MORE_FILTERS, filters);
        args.putSerializable(SELECTED_FILTER, selectedFilter);
        args.putSerializable(FILTER_TITLE, ft);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void clearFilterList() {
        // Before onViewCreated the adapter and list view are still null. The map is cleared first,
        // and then the refresh throws and is caught, which leaves the selections empty with
        // nothing redrawn.
        try {
            selectedFilter.clear();
            moreFiltersAdapter.notifyDataSetChanged();
            // invalidateViews redraws the rows already on screen in addition to the adapter's
            // change notification.
            expListViewMoreFilters.invalidateViews();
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment survives configuration changes without onCreate running again, so
        // the arguments are read only once and selectedFilter keeps the user's picks across
        // rotation.
        setRetainInstance(true);
        if (getArguments() != null) {
            // These are unchecked casts: the serialized objects must be exactly the types put in
            // by newInstance, or a ClassCastException follows.
            filtersList = (ArrayList<ScandidFilter>) getArguments().getSerializable(MORE_FILTERS);
            selectedFilter = (HashMap<String, ArrayList<String>>) getArguments().getSerializable(SELECTED_FILTER);
            filterTitle = (FilterTitle) getArguments().getSerializable(FILTER_TITLE);
        }
    }

    /**
     * An empty body, so this fragment contributes nothing to the options menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_more_filters, container, false);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        expListViewMoreFilters = (ExpandableListView) view.findViewById(R.id.expListMoreFilters);
        moreFiltersAdapter = new MoreFiltersAdapter(filtersList, getContext(), expListViewMoreFilters, selectedFilter,filterTitle);
        expListViewMoreFilters.setAdapter(moreFiltersAdapter);
        // With exactly one group, it opens straight away. For example, a list of one filter shows
        // its options at once, while with zero or two or more groups all start collapsed.
        if (filtersList.size() == 1) {
            expListViewMoreFilters.expandGroup(0);
        }

    }

}
