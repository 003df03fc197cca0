/*
 * Lists recent searches from RecentSearchesAdapter in a ListView with an "empty" view for no rows.
 * A tap logs "recent_search_click" with the search item's fields. A barcode search (type 0) then
 * reopens the product screen from its stored ISBN. Any other type reruns the title search in the
 * search result activity, after the application's shared flag is set to false.
 */
package in.selletor.scandid.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.adapters.RecentSearchesAdapter;
import in.selletor.scandid.enitities.SearchItem;
import in.selletor.scandid.tools.AnalyticsUtils;

import java.util.HashMap;

public class RecentSearchesFragment extends BaseFragment {
    public static final String CLEVERTAP_PAGEVIEW_NAME = "Recent_Searches";

    private ListView listViewSearches;
    private RecentSearchesAdapter mAdapter1;

    public static RecentSearchesFragment newInstance() {
        RecentSearchesFragment fragment = new RecentSearchesFragment();
        return fragment;
    }

    public RecentSearchesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, so onCreate is not rerun on rotation,
        // while onCreateView and onViewCreated still are, rebuilding the adapter and list for each
        // new view.
        setRetainInstance(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent_searches, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


            // The adapter is rebuilt on every new view, and the field holds the current one for
            // the click listener below.
            mAdapter1=new RecentSearchesAdapter(getActivity());
            listViewSearches = (ListView) view.findViewById(R.id.recentSearchlist);
            listViewSearches.setAdapter(mAdapter1);
            listViewSearches.setEmptyView(view.findViewById(R.id.empty));
            listViewSearches.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // No header rows are added, so the position indexes the adapter directly.
                    SearchItem sgr=mAdapter1.getItem(position);

                    HashMap<String, Object> options = getAnalyticsHashMap();
                    options.putAll(AnalyticsUtils.addSearchItemHashmap(sgr));
                    AnalyticsUtils.logEvent(getContext(), "recent_search_click", options);



                    // Search type 0 is a barcode search
                    if(sgr.get_searchType()== 0)
                    {
                        String serchg = sgr.get_searchISBN();
                        ActivityLauncher.launchProductActivity(getActivity(), serchg, "refpage_recent", true,false,false, null, null, -1);

                    }else {

                        String serchg = sgr.get_searchTitle();

                        ((ScandidApplication) (getActivity().getApplicationContext())).setIsShared(false);
                        // FLAG_ACTIVITY_CLEAR_TOP means that if a search result activity is
                        // already in the task, the activities above it are finished instead of
                        // stacking another copy.
                        ActivityLauncher.launchSearchResultActivity(getActivity(), serchg, false, true,"refpage_recent",null ,null ,null , null, false,null,null,Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    }
                }
            });

    }

}
