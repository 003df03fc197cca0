/*
 * Lists every local deal of one home page section vertically and opens a store's detail screen
 * when one is tapped. newInstance serializes the section item with Gson and stores it in the
 * arguments with a latitude and longitude, so a recreated fragment can rebuild from its arguments
 * alone. onCreateView turns them back into the item and a Location, and onGridClicked passes both
 * to the store detail launcher.
 */
package in.selletor.scandid.fragments;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.R;
import in.selletor.scandid.adapters.HorizontalLocalDealsRecyclerAdapter;
import in.selletor.scandid.enitities.LocalHorizontalDealListItem;
import in.selletor.scandid.enitities.ScandidHomePageItem;
import in.selletor.scandid.interfaces.NestedRecyclerItemClickedListener;

public class LocalViewAllFragment extends Fragment implements NestedRecyclerItemClickedListener {
    private static final String SCANDID_HOME_PAGE_ITEM = "SCANDID_HOME_PAGE_ITEM";
    public static final String TAG = "LocalViewAllFragment";
    private ScandidHomePageItem mScandidHomePageItem;
    private Location mLocation;

    /**
     * Only strings and doubles go into the Bundle, so the item must be serializable by Gson as a
     * ScandidHomePageItem.
     */
    public static LocalViewAllFragment newInstance(ScandidHomePageItem scandidHomePageItem, double latitude,
                                                   double longitude) {
        Bundle args = new Bundle();
        String json = new Gson().toJson(scandidHomePageItem, ScandidHomePageItem.class);
        LocalViewAllFragment fragment = new LocalViewAllFragment();
        args.putString(SCANDID_HOME_PAGE_ITEM, json);
        args.putDouble("LOCAL_STORE_LIST_LAT", latitude);
        args.putDouble("LOCAL_STORE_LIST_LONG", longitude);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_local_view_all, container, false);

        String json = getArguments().getString(SCANDID_HOME_PAGE_ITEM);
        // Missing coordinates default to 0, giving a location at latitude 0 and longitude 0 rather
        // than an error.
        double locLat = getArguments().getDouble("LOCAL_STORE_LIST_LAT", 0);
        double locLon = getArguments().getDouble("LOCAL_STORE_LIST_LONG", 0);

        // The Location has an empty provider; it only carries the coordinates on to the store
        // detail screen.
        mLocation = new Location("");
        mLocation.setLatitude(locLat);
        mLocation.setLongitude(locLon);

        Gson gson = new Gson();
        mScandidHomePageItem = gson.fromJson(json, ScandidHomePageItem.class);
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.fragment_local_view_all_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // This fragment is the click listener, so taps on list items arrive in onGridClicked.
        recyclerView.setAdapter(
                new HorizontalLocalDealsRecyclerAdapter(mScandidHomePageItem.localHorizontalDealItem.getLocalDealsArrayList(),
                        this, 0, true));

        return v;
    }



    /**
     * The second argument, not pos, is used as the index into the deal list, and the element is
     * cast to LocalHorizontalDealListItem.
     */
    @Override public void onGridClicked(int pos, int items) {
        LocalHorizontalDealListItem localHorizontalDealListItem =
                (LocalHorizontalDealListItem) mScandidHomePageItem.localHorizontalDealItem.getLocalDealsArrayList().get(items);
        ActivityLauncher.launchLocalStoreDetailActivity(getActivity(), localHorizontalDealListItem, mLocation);
    }

    @Override public void viewAllClicked(int pos) {

    }
}
