/*
 * Fetches one product's comparison data from the server by id and shows it in a vertical
 * RecyclerView with a back button. newInstance stores the id string in the arguments. onCreateView
 * sets up the list and calls getProductInfoFromID, which builds the GET query and passes it to the
 * base class's makeServerGetRequestForJSONObject. The JSON reply is handled in setUI, which parses
 * it into a ProductComparisonItem and installs the adapter, so mRecyclerView must be set before
 * that reply is handled.
 */
package in.selletor.scandid.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.adapters.ProductComparisonRecyclerViewAdapter;
import in.selletor.scandid.enitities.ProductComparisonItem;
import in.selletor.scandid.tools.Utils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * A simple {@link androidx.fragment.app.Fragment} subclass.
 * Use the {@link NewProductComparisonFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NewProductComparisonFragment extends BaseFragmentWithoutMenu {


    public static final String TAG = "product_comparison";
    private static NewProductComparisonFragment mfragment;
    private RecyclerView mRecyclerView;

    public NewProductComparisonFragment() {
        // Required empty public constructor
    }

    public static NewProductComparisonFragment newInstance(String param1) {
        // Each call replaces the shared static reference.
        mfragment = new NewProductComparisonFragment();
        Bundle args = new Bundle();
        args.putString("product_comp_string", param1);
        mfragment.setArguments(args);
        return mfragment;
    }

    public void getProductInfoFromID(String productId) {
        // Starts from the application's base query map and adds this request's keys, which
        // overwrite any entries with the same name.
        HashMap<String, String> postData = ScandidApplication.getApplication().getQuesryStringBaseHash();
        postData.put("category", "product_id");
        postData.put("type", "json");
        postData.put("product_id", productId);
        postData.put("mobile", "1");
        postData.put("rid", ScandidApplication.getApplication().getRegistrationId());
        postData.put("email", ScandidApplication.getApplication().getEmail());
        // The ref value comes from getSource() in the base class.
        postData.put("ref", getSource());

        // The query string produced by Utils is appended right after the path, giving the base URL
        // followed by /api/searchV2 and the encoded parameters.
        String end_point = getBaseUrl() + "/api/searchV2" + Utils.getQueryStringFromHashMap(postData);
        makeServerGetRequestForJSONObject(end_point, null, null, null, "PRODUCT_GET_RPODUCT_FROM_ID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_new_product_comparison, container, false);
        // Needs the arguments set by newInstance; a fragment built through the empty constructor
        // alone would throw a NullPointerException here.
        String prodItemString = getArguments().getString("product_comp_string");

        mRecyclerView = view.findViewById(R.id.fragment_new_product_comparison_recycler_view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        
        ImageView backButton = view.findViewById(R.id.fragment_new_product_comparison_back_button);

        // The request is issued each time the view is created, so coming back to this fragment
        // from the back stack fetches the data again.
        getProductInfoFromID(prodItemString);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands back navigation to the activity, which pops this fragment or finishes as
                // its own back handling decides.
                getActivity().onBackPressed();
            }
        });

        return view;
    }

    @Override
    public void setUI(JSONObject result, String url, Object... otherPassedKeys) {
        super.setUI(result, url, otherPassedKeys);
        // Each reply builds a new adapter that replaces any earlier one, so the list always shows
        // the latest response.
        ProductComparisonItem item = ProductComparisonItem.getProductComparisonItem(result);
        mRecyclerView.setAdapter(new ProductComparisonRecyclerViewAdapter(this, item));
    }
}
