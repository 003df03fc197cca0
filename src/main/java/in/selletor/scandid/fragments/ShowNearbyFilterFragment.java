/*
 * Lets the user pick which nearby-store categories to filter on and then reopens the nearby stores
 * screen. Categories are the keys of the JSON object in the intent's "Result" extra; they are
 * sorted and shown in a list with ticks. Choices are edited in the per-instance
 * selectedFiltersTemp, and only applyFilter copies them into the static selectedFilters, so
 * leaving without applying discards them. Both static lists outlive the fragment and are shared by
 * every instance in the process.
 */
package in.selletor.scandid.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.R;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.views.CustomTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class ShowNearbyFilterFragment extends BaseFragment{

    /*
    Filter screen for nearby store categories
     */

    public static ArrayList<String> categories;
    /**
     * Holds the applied filters. Because it is static, it survives this fragment and seeds
     * selectedFiltersTemp the next time the screen opens.
     */
    public static ArrayList<String> selectedFilters;
    public ListView listView;
    public CustomOwnAdapter mAdapter;
    /**
     * The working selection, changed by row taps and the All and None buttons; the adapter reads
     * it to draw the ticks.
     */
    public ArrayList<String> selectedFiltersTemp;

    public static ShowNearbyFilterFragment newInstance() {
        ShowNearbyFilterFragment fragment = new ShowNearbyFilterFragment();
        return fragment;
    }

    /**
     * Commits the working selection by refilling the static list element by element. It then
     * starts the nearby stores activity with CLEAR_TOP and NEW_TASK and logs the chosen filters as
     * one string.
     */
    public void applyFilter(){
        HashMap<String, Object> map = getAnalyticsHashMap();
        selectedFilters.clear();
        for (int i = 0; i < selectedFiltersTemp.size(); i++) {
            selectedFilters.add(selectedFiltersTemp.get(i));
        }
        ActivityLauncher.launchNearbyStoresActivity(getActivity(), "", Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        map.put("nearby_filters", selectedFilters.toString());
        AnalyticsUtils.logEvent(getContext(), "EV-APPLY-STOREFILTER",map);

        //CleverTap properties
        HashMap<String, Object> mapCT = new HashMap<>();
        mapCT.putAll(getCleverTapBaseHash());
        mapCT.put("type", "local");
        // Store keys are numbered by position and added only while the map holds fewer than 16
        // entries. For example, if the base hash plus "type" makes 14 entries, store_0 and store_1
        // go in and the later stores are left out, while counter keeps counting.
        int counter=0;
        for(String store: selectedFilters) {
            if(mapCT.size()<16)
                mapCT.put("store_"+counter, store);
            counter++;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shownearbyfilter, container,
                false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.apply_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter();
            }
        });

        // A new instance starts with an empty working list. If filters were applied before, the
        // working list is reset to a copy of them, which drops any unapplied changes from an
        // earlier visit.
        if(selectedFiltersTemp==null)
            selectedFiltersTemp = new ArrayList<String>();
        if (selectedFilters == null ) {
            selectedFilters = new ArrayList<String>();
        }else {
            if (selectedFiltersTemp!= null && selectedFiltersTemp.size() > 0) {
                selectedFiltersTemp.clear();
            }
            for (int i = 0; i < selectedFilters.size(); i++) {
                selectedFiltersTemp.add(selectedFilters.get(i));
            }
        }

        // categories is cleared only after the JSON parses and its keys are taken, so if "Result"
        // fails to parse, the previous static list is shown instead.
        if (categories == null)
            categories = new ArrayList<String>();
        JSONObject result= null;
        Iterator<String> keys =null;
        try {
            result = new JSONObject(getActivity().getIntent().getStringExtra("Result"));
            keys =  result.keys();
            categories.clear();
            while(keys.hasNext())
            {
                String key = keys.next();

                categories.add(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // values is built from the sorted list, so each row position matches an index in
        // categories; the click handler relies on this when it calls categories.get(arg2). The
        // sort uses natural String order, in which uppercase letters come before lowercase.
        String[] values = new String[categories.size()];
        Collections.sort(categories);
        for (int i = 0; i < categories.size(); i++) {
            values[i] = categories.get(i).toString();
        }


        listView = (ListView) view
                .findViewById(R.id.extralist);
        mAdapter = new CustomOwnAdapter(getActivity(), values);
        listView.setAdapter(mAdapter);

        Button btNone= (Button) view
                .findViewById(R.id.btNone);
        btNone
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Removes only entries that are current categories; any other filter in
                        // the working list stays.
                        for (int i = 0; i < categories.size(); i++) {
                            if (selectedFiltersTemp
                                    .contains(categories.get(i))) {
                                selectedFiltersTemp.remove(categories.get(i));
                            }
                        }

                        // invalidateViews redraws every row so the adapter reads the ticks again.
                        // The button styles are then swapped so None looks selected and All looks
                        // unselected.
                        listView.invalidateViews();
                        ((Button) getView().findViewById(R.id.btNone))
                                .setBackgroundResource(R.drawable.page_filters_button_select_all_selector);
                        ((Button) getView().findViewById(R.id.btAll))
                                .setBackgroundResource(R.drawable.page_filters_button_select_none_selector);
                        ((Button) getView().findViewById(R.id.btAll))
                                .setTextColor(ContextCompat.getColor(getActivity(),
                                        R.color.dark_gray_555));
                        ((Button) getView().findViewById(R.id.btNone))
                                .setTextColor(Color.WHITE);
                    }
                });

        Button btAll= (Button) view
                .findViewById(R.id.btAll);
        btAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removing before adding keeps each category in the working list once, however
                // many times All is tapped.
                for (int i = 0; i < categories.size(); i++) {
                    if (selectedFiltersTemp.contains(categories.get(i))) {
                        selectedFiltersTemp.remove(categories.get(i));
                    }
                    selectedFiltersTemp.add(categories.get(i));
                }

                listView.invalidateViews();
                ((Button) getView().findViewById(R.id.btAll))
                        .setBackgroundResource(R.drawable.page_filters_button_select_all_selector);
                ((Button) getView().findViewById(R.id.btNone))
                        .setBackgroundResource(R.drawable.page_filters_button_select_none_selector);
                ((Button) getView().findViewById(R.id.btNone))
                        .setTextColor(ContextCompat.getColor(getActivity(),
                                R.color.dark_gray_555));
                ((Button) getView().findViewById(R.id.btAll))
                        .setTextColor(Color.WHITE);
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0,
                                    View view, int arg2, long arg3) {

                // Toggles the tapped category, then restyles only that row's text and tick instead
                // of redrawing the whole list.
                if (selectedFiltersTemp.contains(categories.get(arg2))) {
                    selectedFiltersTemp.remove(categories.get(arg2));
                } else {
                    selectedFiltersTemp.add(categories.get(arg2));
                }

                TextView tvStore = (CustomTextView) view
                        .findViewById(R.id.tvStore);
                ImageView ivTick = (ImageView) view
                        .findViewById(R.id.ivTick);
                int color;
                if (selectedFiltersTemp.contains(categories.get(arg2))) {
                    ivTick.setVisibility(View.VISIBLE);
                    color = Color.WHITE;
                } else {
                    ivTick.setVisibility(View.GONE);
                    color = ContextCompat.getColor(getActivity(),
                            R.color.gray_a1);
                }
                tvStore.setTextColor(color);
            }

        });
    }



    /**
     * As an inner class, the adapter reads the enclosing fragment's selectedFiltersTemp to choose
     * each row's tick and text colour.
     */
    public class CustomOwnAdapter extends ArrayAdapter<String> {
        public Context context;
        public String[] str;

        public CustomOwnAdapter(Context context, String[] str) {
            super(context,
                    R.layout.activity_showcouponfilter_list_item,
                    str);
            this.context = context;
            this.str = str;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(
                    R.layout.activity_showcouponfilter_list_item,
                    parent, false);
            TextView tvStore = (CustomTextView) rowView
                    .findViewById(R.id.tvStore);
            ImageView ivTick = (ImageView) rowView
                    .findViewById(R.id.ivTick);

            // Shows the key with its first letter upper-cased, so "grocery" becomes "Grocery",
            // while the tick check still uses the raw key. Each key must be non-empty for
            // substring(0, 1) to work.
            tvStore.setText(str[position].substring(0, 1)
                    .toUpperCase() + str[position].substring(1));
            int color;
            if (selectedFiltersTemp.contains(str[position])) {
                ivTick.setVisibility(View.VISIBLE);
                color = Color.WHITE;
            } else {
                ivTick.setVisibility(View.GONE);
                color = ContextCompat.getColor(getActivity(),
                        R.color.gray_a1);
            }
            tvStore.setTextColor(color);

            return rowView;
        }
    }

}
