/*
 * Shows the filter titles as a list in the left pane of the filter screen. A tap marks that row as
 * selected in the adapter, passes the title and its position to the parent's listener, and then
 * refreshes that title's selected count. Titles and the selection map travel in the argument
 * bundle, while the listener is kept in a field.
 */
package in.selletor.scandid.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.adapters.FilterTitlesAdapter;
import in.selletor.scandid.enitities.FilterTitle;

import java.util.ArrayList;
import java.util.HashMap;

public class FiltersTitleFragment extends BaseFragment implements Constants {
    public static final String TAG = "FiltersTitleFragment";
    /**
     * listView and filterTitlesAdapter exist only after onViewCreated; updateCount depends on
     * both.
     */
    public ListView listView;
    public ArrayList<FilterTitle> filterTitles;
    public FilterTitlesAdapter filterTitlesAdapter;
    private OnFilterTitleClickListener onFilterTitleClickListener;
    private HashMap<String, ArrayList<String>> selectedFilter;
    public static final String FILTER_TITLES = "FILTER_TITLES";

    /**
     * The listener is set directly on the instance rather than in the arguments, so it is not
     * restored from a saved bundle.
     */
    public static FiltersTitleFragment newInstance(ArrayList<FilterTitle> filterTitles, OnFilterTitleClickListener onFilterTitleClickListener, HashMap<String, ArrayList<String>> selectedFilter) {
        FiltersTitleFragment fragment = new FiltersTitleFragment();
        fragment.onFilterTitleClickListener = onFilterTitleClickListener;
        Bundle args = new Bundle();
        args.putSerializable("selectedFilter", selectedFilter);
        args.putSerializable(FILTER_TITLES, filterTitles);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so the listener field outlives configuration changes.
        setRetainInstance(true);
        if (getArguments() != null) {
            selectedFilter = (HashMap<String, ArrayList<String>>) getArguments().getSerializable("selectedFilter");
            filterTitles = (ArrayList<FilterTitle>) getArguments().getSerializable(FILTER_TITLES);
        }
    }

    /**
     * Does not call the superclass version, so this fragment adds nothing to the options menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_filters_title, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared on destroy, so a retained instance keeps its listener across reattachment.
        onFilterTitleClickListener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is rebuilt each time the view is created, from the titles and map read in
        // onCreate.
        filterTitlesAdapter = new FilterTitlesAdapter(filterTitles, selectedFilter);
        listView = (ListView) view.findViewById(R.id.lvfilters);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection highlight is set first, the parent then swaps the right pane, and
                // the count is refreshed last.
                filterTitlesAdapter.setFilterSelectedIndex(position);
                filterTitlesAdapter.notifyDataSetChanged();
                if (onFilterTitleClickListener != null)
                    onFilterTitleClickListener.onTitleClicked(filterTitlesAdapter.getItem(position), position);
                updateCount(filterTitlesAdapter.getItem(position));
            }
        });
        listView.setAdapter(filterTitlesAdapter);
    }

    /**
     * The index is the list position, which FiltersFragment uses to look up the matching filter
     * definition.
     */
    public interface OnFilterTitleClickListener {
        public void onTitleClicked(FilterTitle filterTitle, int index);
    }

    /**
     * Must be called only after the view exists; invalidateViews redraws every visible row so the
     * changed count shows.
     */
    public void updateCount(FilterTitle titleItem) {
        filterTitlesAdapter.updateSelctedFiltersCount(titleItem);
        filterTitlesAdapter.notifyDataSetChanged();
        listView.invalidateViews();
    }
}
