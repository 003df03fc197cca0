/*
 * Lets the user choose which stores to filter coupons by, from a list built from the top-level
 * keys of the JSON string in the host activity's "Result" extra. The chosen names live in
 * selectedFilters, which starts from the "selected_filters" extra or, when that is absent or
 * empty, from every store. The All and None buttons and row taps change that list, and the adapter
 * reads it each time it draws a row. The apply button logs the choice, opens the coupon list with
 * it and finishes the host activity.
 */
package in.selletor.scandid.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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

public class StoreFilterFragment extends BaseFragment {

    /**
     * Store names in sorted order; a row's position in the list is also its index here, because
     * the adapter is given the same sorted names.
     */
    private ArrayList<String> stores;

    private CustomOwnAdapter mAdapter;
    private LayoutInflater layoutInflater;

    /**
     * Store names currently ticked, shared by the click handlers, the adapter and applyFilter;
     * built in onViewCreated, so it is null before that.
     */
    private ArrayList<String> selectedFilters;

    public StoreFilterFragment() {
    }


    public static StoreFilterFragment newInstance() {
        return (new StoreFilterFragment());
    }

    /**
     * Turns the current selection into a filter. A full selection is sent as an empty list, so
     * with 5 stores and 5 selected the analytics value is "[]" and the coupon screen gets no store
     * filter.
     */
    public void applyFilter(){
        HashMap<String, Object> analyticsHashMap = getAnalyticsHashMap();

        // all stores selected is sent as no filter
        if (selectedFilters.size() == (stores.size())){
            selectedFilters.clear();
        }

        // The list's toString form, for example "[flipkart, myntra]", is what is logged.
        analyticsHashMap.put("stores", selectedFilters.toString());
        AnalyticsUtils.logEvent(getContext(), "EV-APPLY-STOREFILTER", analyticsHashMap);

        // Built as a copy of the base map, so adding "type" and the store keys leaves the base map
        // unchanged.
        HashMap<String, Object> cleverTapHash = new HashMap<>();
        cleverTapHash.putAll(getCleverTapBaseHash());
        cleverTapHash.put("type", "coupon");

        int i =0;
        for (String store: selectedFilters) {
            // Store keys are added only while the map holds fewer than 16 entries. The index still
            // counts every store, so if the map already holds 14 entries only store_0 and store_1
            // are added.
            if(!(cleverTapHash.size() >= 16)) {
                cleverTapHash.put("store_" + i, store);
            }
            i++;
        }

        // CLEAR_TOP brings an existing coupon list to the top with the new filter instead of
        // stacking another one. Finishing the host activity then closes this screen.
        ActivityLauncher.launchAllCouponsActivity(getActivity(), getSource(), null, null, Intent.FLAG_ACTIVITY_CLEAR_TOP, selectedFilters);

        getActivity().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_showcouponfilter, container, false);
        return view;
    }

    /**
     * Empties the shared selection when the fragment leaves its activity. That list may be the one
     * read from the intent extra.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        selectedFilters.clear();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Gives the host window a translucent dark background, so the screen underneath stays
        // visible around the filter panel.
        getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.transparentblack)));

        selectedFilters = new ArrayList<>();

        // When the extra is present, its list replaces the empty one and is changed in place from
        // then on.
        if (getActivity().getIntent().hasExtra("selected_filters")) {
            selectedFilters = getActivity().getIntent().getStringArrayListExtra("selected_filters");
        }

        stores = new ArrayList<>();

        view.findViewById(R.id.apply_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyFilter();
            }
        });

        // The adapter inflates rows with this inflater, so it must be set before the adapter is
        // created below.
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        String sJson = getActivity().getIntent().getStringExtra("Result");

        try {
            // Only the keys of the top-level object are used; their values are ignored. If the
            // string is null or cannot be parsed, the exception is printed and the list stays
            // empty.
            JSONObject obj = new JSONObject(sJson);

            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                try {
                    String key = keys.next();
                    stores.add(key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        String[] names = new String[stores.size()];

        // Sorting happens before the names array is filled, so the array and the list share one
        // order and positions match.
        Collections.sort(stores);

        for (int i = 0; i < stores.size(); i++) {
            names[i] = stores.get(i).toString();
        }

        final ListView listView = (ListView) view.findViewById(R.id.extralist);


        mAdapter = new CustomOwnAdapter(getActivity(), names);

        listView.setAdapter(mAdapter);

        final Button btNone = (Button) view.findViewById(R.id.btNone);

        btNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes only the stores shown. Names in the selection that are not in the list
                // stay, and then applyFilter's size check can see a different count.
                for (int i = 0; i < stores.size(); i++) {
                    if (selectedFilters.contains(stores.get(i))) {
                        selectedFilters.remove(stores.get(i));
                    }
                }

                // Redraws the visible rows, so getView re-reads the selection and updates ticks
                // and text colours.
                listView.invalidateViews();

                Button bt = (Button) getView().findViewById(R.id.btNone);
                // Gives None the highlighted look and All the plain grey look; the All handler
                // below swaps them back.
                bt.setBackgroundResource(R.drawable.page_filters_button_select_all_selector);
                Button btall = (Button) getView().findViewById(R.id.btAll);
                btall.setBackgroundResource(R.drawable.page_filters_button_select_none_selector);
                btall.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_gray_555));

                bt.setTextColor(getResources().getColor(android.R.color.white));
            }
        });


        Button btAll = (Button) view.findViewById(R.id.btAll);
        btAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each store is removed before it is added again, so no name is held twice.
                // applyFilter compares list sizes, so duplicates would hide a full selection.
                for (int i = 0; i < stores.size(); i++) {
                    if (selectedFilters.contains(stores.get(i))) {
                        selectedFilters.remove(stores.get(i));
                    }
                    selectedFilters.add(stores.get(i));
                }

                listView.invalidateViews();

                Button bt = (Button) getView().findViewById(R.id.btAll);
                bt.setBackgroundResource(R.drawable.page_filters_button_select_all_selector);
                Button btall = (Button) getView().findViewById(R.id.btNone);
                btall.setBackgroundResource(R.drawable.page_filters_button_select_none_selector);
                btall.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_gray_555));

                bt.setTextColor(getResources().getColor(android.R.color.white));
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> listv, View view, int position, long row) {
                // Toggles the tapped store. The position indexes stores directly, which holds only
                // while both lists keep the same sorted order.
                if (selectedFilters.contains(stores.get(position))) {
                    selectedFilters.remove(stores.get(position));
                } else {
                    selectedFilters.add(stores.get(position));
                }


                // Updates only the tapped row's views instead of redrawing the whole list.
                final TextView title = (CustomTextView) view.findViewById(R.id.tvStore);
                ImageView imgTick = (ImageView) view.findViewById(R.id.ivTick);
                if (selectedFilters.contains(stores.get(position))) {
                    imgTick.setVisibility(View.VISIBLE);
                    title.setTextColor(getResources().getColor(android.R.color.white));
                } else {
                    imgTick.setVisibility(View.GONE);
                    title.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_a1));
                }
            }
        });

        // nothing preselected: select every store
        if (selectedFilters.size() == 0) {
            // Default when nothing was preselected: every store is ticked. applyFilter then sends
            // this as no filter unless the user changes it.
            for (int i = 0; i < stores.size(); i++) {
                if (selectedFilters.contains(stores.get(i))) {
                    selectedFilters.remove(stores.get(i));
                }
                selectedFilters.add(stores.get(i));
            }
            listView.invalidateViews();
        }

    }


    /**
     * Array adapter for the store rows. It reads the outer selectedFilters for each row, so any
     * change to that list shows once the rows are redrawn.
     */
    public class CustomOwnAdapter extends ArrayAdapter<String> {       
        public Context context;
        public String[] str;

        public CustomOwnAdapter(Context ctx, String[] names)
        {
            super(ctx, R.layout.activity_showcouponfilter_list_item, names);
            this.context = ctx;
            this.str = names;
        }
        
        @Override
        public View getView(int pos, View child, ViewGroup parent) {

            ViewHolder view;
            if (child == null) {
                // Reuses a recycled row when there is one. Only new rows are inflated and get
                // their view holder stored as the tag.
                child = layoutInflater.inflate(R.layout.activity_showcouponfilter_list_item, parent, false);
                view = new ViewHolder();

                view.itemImage = (ImageView) child.findViewById(R.id.ivTick);
                view.itemName = (CustomTextView) child.findViewById(R.id.tvStore);

                child.setTag(view);
            } else {
                view = (ViewHolder) child.getTag();
            }
            
            // Shows the name with its first character in upper case, so "amazon" is drawn as
            // "Amazon". The raw name is still what is stored and compared.
            view.itemName.setText((str[pos].substring(0, 1).toUpperCase()) + str[pos].substring(1));

            // Ticked rows get a visible tick and white text, and the others grey text, matching
            // the handling of row taps.
            if (selectedFilters.contains(str[pos])) {
                view.itemImage.setVisibility(View.VISIBLE);
                view.itemName.setTextColor(getResources().getColor(android.R.color.white));
            } else {
                view.itemImage.setVisibility(View.GONE);
                view.itemName.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_a1));
            }

            return child;
        }
    }

    /**
     * Holds a row's tick image and name view so recycled rows skip the findViewById lookups. The
     * private constructor can still be called from the outer class.
     */
    public static class ViewHolder {
        public ImageView itemImage;
        public CustomTextView itemName;

        private ViewHolder() {
        }
    }
}
