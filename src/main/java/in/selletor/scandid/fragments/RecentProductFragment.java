/*
 * Lists recently viewed products from RecentProductAdapter in a ListView, which shows the layout's
 * "empty" view when the adapter has no rows. A tap logs a "recent_product_click" event with the
 * product's analytics fields, then opens a screen chosen by the product's source string, always
 * passing "refpage_recent" as the referring page.
 */
package in.selletor.scandid.fragments;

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
import in.selletor.scandid.adapters.RecentProductAdapter;
import in.selletor.scandid.enitities.Product;
import in.selletor.scandid.tools.AnalyticsUtils;

import java.util.HashMap;

public class RecentProductFragment extends BaseFragment {
    /**
     * Public because RecentsFragment reads it as the page name for the recent-products tab.
     */
    public static final String CLEVERTAP_PAGEVIEW_NAME = "Recent_Products";

    private ListView listViewProducts;
    private RecentProductAdapter mAdapter;

    public static RecentProductFragment newInstance() {
        RecentProductFragment fragment = new RecentProductFragment();
        return fragment;
    }

    public RecentProductFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent_product, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listViewProducts= (ListView)view.findViewById(R.id.recentbooklist);
        // A new adapter is built each time the view is created, and the field keeps the latest one
        // for the click listener to read items from.
        mAdapter=new RecentProductAdapter(getActivity());
        listViewProducts.setAdapter(mAdapter);
        listViewProducts.setEmptyView(view.findViewById(R.id.empty));
        listViewProducts.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            // The ListView has no header rows added here, so the clicked position indexes the
            // adapter directly.
            Product nor = mAdapter.getItem(position);

            HashMap<String, Object> options = getAnalyticsHashMap();
            options.putAll(AnalyticsUtils.addProductHashMap(nor));
            AnalyticsUtils.logEvent(getContext(), "recent_product_click", options);

            // Switching on a String throws NullPointerException if the source is null.
            String source = nor.get_productSource();
            // "NA" opens the product screen with the fourth argument false, "FASHION_PRODUCT"
            // opens the fashion screen, and "BARCODE" or any other value falls through to default,
            // which differs from "NA" only in passing true.
            switch (source) {
                case "NA":
                    ActivityLauncher.launchProductActivity(getActivity(), nor.get_isbn(), "refpage_recent", false, false, false, null, null, -1);
                break;
                case "FASHION_PRODUCT" :
                    ActivityLauncher.launchFashionProductActivity(getActivity(), nor.get_isbn(), "refpage_recent", null, null, -1);
                    break;
                case "BARCODE":
                default :
                    ActivityLauncher.launchProductActivity(getActivity(), nor.get_isbn(), "refpage_recent", true, false, false, null, null, -1);
                    break;
            }

        }
    });

    }

}
