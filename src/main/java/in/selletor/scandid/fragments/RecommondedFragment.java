/*
 * Shows a two-column grid of recommended products built from a JSON array string passed in through
 * newInstance. onCreate parses the string into jsonArrayRecommended. onViewCreated creates a
 * CategoryPageRecyclerAdapter only when the array has at least one element, so an empty or
 * unparsable array leaves the grid unset. Item clicks log "product_click" and open either a
 * fashion listing or a product page, always with FLAG_ACTIVITY_NEW_TASK.
 */
package in.selletor.scandid.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.R;
import in.selletor.scandid.adapters.CategoryPageRecyclerAdapter;
import in.selletor.scandid.enitities.CategoryPageItem;
import in.selletor.scandid.tools.AnalyticsUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class RecommondedFragment extends BaseFragmentWithoutMenu {



    private static final String ARG_PARAM1 = "param1";
    /**
     * Null until onCreate parses the argument, and it stays null when there are no arguments or
     * the string is not valid JSON.
     */
    public JSONArray jsonArrayRecommended;

    public RecommondedFragment() {
        // Required empty public constructor
    }


    /**
     * The array travels as a string in the arguments Bundle, so a fragment recreated by the system
     * gets it back and onCreate parses it again.
     */
    public static RecommondedFragment newInstance(String jsonArray) {
        RecommondedFragment fragment = new RecommondedFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, jsonArray);
        fragment.setArguments(args);
        return fragment;
    }

    public CategoryPageRecyclerAdapter.RecyclerItemOnClickListener getRecyclerItemOnClickListener(){
        return new CategoryPageRecyclerAdapter.RecyclerItemOnClickListener() {
            @Override
            public void itemClicked(View v) {
                // The RecyclerView is looked up from getView() at click time, and the clicked item
                // is found from the child's adapter position; a view that is no longer bound
                // yields RecyclerView.NO_POSITION (-1), which then goes to getItem.
                final RecyclerView rvProducts = (RecyclerView) getView().findViewById(R.id.rvProducts);
                int position = rvProducts.getChildAdapterPosition(v);
                final CategoryPageRecyclerAdapter adapter = (CategoryPageRecyclerAdapter) rvProducts.getAdapter();
                final CategoryPageItem categoryPageItem = adapter.getItem(position);

                Map<String, Object> options = getAnalyticsHashMap();
                options.putAll(AnalyticsUtils.addCategoryPageItemAnalyticsHashMap(categoryPageItem));
                AnalyticsUtils.logEvent(getContext(), "product_click", options);

                String id = categoryPageItem.id;
                // Items without a product id are opened as fashion listings
                if("null".equals(id) || id.length()==0){
                    ActivityLauncher.launchFashionProductActivity(getContext(),categoryPageItem.listingId,"refpage_related_product",null,null,Intent.FLAG_ACTIVITY_NEW_TASK);
                }else{
                    ActivityLauncher.launchNewProductActivity(getActivity(),categoryPageItem.id,"refpage_related_product",false,false,false,null,null,Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            try {
                // A JSONException is only printed, leaving the field null so onViewCreated skips
                // building the grid.
                jsonArrayRecommended = new JSONArray(getArguments().getString(ARG_PARAM1));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_recommonded, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (jsonArrayRecommended != null && jsonArrayRecommended.length() > 0) {
            final RecyclerView rvProducts = (RecyclerView) getView().findViewById(R.id.rvProducts);
            // Two columns, so items 0 and 1 share the first row, 2 and 3 the second, and so on.
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(),2);
            rvProducts.setLayoutManager(mLayoutManager);
            // With nested scrolling off, the grid sends no nested scroll events to a scrolling
            // parent.
            rvProducts.setNestedScrollingEnabled(false);
            CategoryPageRecyclerAdapter categoryPageRecyclerAdapter = new CategoryPageRecyclerAdapter(
                    CategoryPageItem.getCategoryItemListFromJsonArray(jsonArrayRecommended), R.layout.activity_categorypage_grid_item,getRecyclerItemOnClickListener()
            );
            rvProducts.setAdapter(categoryPageRecyclerAdapter);

        }
    }



}
