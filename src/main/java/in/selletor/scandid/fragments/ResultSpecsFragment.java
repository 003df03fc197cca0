/*
 * Loads a product's specification list from the getspecs endpoint and shows it in a RecyclerView
 * through a SpecsAdapter built from the response's featureAttribute array. showSpecs first shows
 * both progress bars, then either sends the request or, when a response is already cached in
 * jsonObjectBase, rebinds the stored specsAdapter and hides the bars. setUI builds and binds the
 * adapter and caches the response, while onError only clears isSpecRunning. The instance is
 * retained, so the adapter and the cached response survive activity recreation.
 */
package in.selletor.scandid.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.adapters.SpecsAdapter;
import in.selletor.scandid.enitities.SpecItem;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import in.selletor.scandid.tools.Utils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultSpecsFragment extends BaseFragmentWithoutMenu {

    public static final String REQUEST_GET_SPECS = "PRODUCT_GET_SPECS";

    /**
     * Key of the array passed to SpecItem.getSpecItems.
     */
    public static final String SPECS = "featureAttribute";

    public SpecsAdapter specsAdapter;

    /**
     * Set by showSpecs and cleared on success, on error or when the cached branch is taken.
     */
    public boolean isSpecRunning;

    private RecyclerView recyclerViewSpecs;


    public ResultSpecsFragment() {
        // Required empty public constructor
    }

    /**
     * @return A new instance of fragment ResultSpecsFragment.
     */
    public static ResultSpecsFragment newInstance() {
        ResultSpecsFragment fragment = new ResultSpecsFragment();

        return fragment;
    }

    public boolean isSpecRunning() {
        return isSpecRunning;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        isSpecRunning = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(false);
        return inflater.inflate(R.layout.activity_result_specs_fragment, null);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerViewSpecs = (RecyclerView) view.findViewById(R.id.speclist);
        recyclerViewSpecs.setNestedScrollingEnabled(false);
        recyclerViewSpecs.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs only on real destruction under a retained instance, so rotation does not cancel a
        // pending spec request.
        cancelRequests(REQUEST_GET_SPECS);
    }

    @Override
    public void setUI(JSONObject result, String request, Object... params) {
        super.setUI(result, request, params);
        switch (request) {
            case REQUEST_GET_SPECS:
                // Skips binding when the reply arrives after the fragment is detached, leaving
                // isSpecRunning set.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                isSpecRunning = false;
                if (result != null) {
                    try {
                        // If featureAttribute is missing, this throws before the adapter is set.
                        // The list then stays as it was, and the response is not cached.
                        specsAdapter = new SpecsAdapter(SpecItem.getSpecItems(result.getJSONArray(SPECS)));
                        recyclerViewSpecs.setAdapter(specsAdapter);
                        // Cached only after the adapter is bound, so the cached branch in
                        // showSpecs reuses an adapter built from this same response.
                        jsonObjectBase = result;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;

        }
    }

    @Override
    public void onError(VolleyError error, String request, Object... params) {
        super.onError(error, request, params);

        switch (request) {
            case REQUEST_GET_SPECS:

                // Only the flag is cleared here: no message is shown and there is no check that
                // the fragment is still attached.
                isSpecRunning = false;
                break;

        }
    }



    public void showSpecs(String prodId) {
        // getView() is used below, so this returns before touching the flag or the bars when the
        // fragment is not attached.
        if (!isAdded()) {
            return;
        }
        isSpecRunning = true;
        // Both bars are shown up front; the request path hands them to the helper, while the
        // cached path hides them again below.
        SmoothProgressBar smoothProgressBar = (SmoothProgressBar) getActivity().findViewById(R.id.spProgressBar);
        smoothProgressBar.setVisibility(View.VISIBLE);
        ProgressBar pBar = (ProgressBar) getView().findViewById(R.id.pbLocal);
        pBar.setVisibility(View.VISIBLE);

        HashMap hashMap1 = ScandidApplication.getApplication().getQuesryStringBaseHash();

        hashMap1.put("id", prodId);


        String url = getBaseUrl() + "/api/getspecs" + Utils.getQueryStringFromHashMap(hashMap1);


        if (jsonObjectBase == null) {

            // The third argument carries llNoConnectionSpecs, this fragment's no-connection view,
            // as a weak reference.
            makeServerGetRequestForJSONObject(url, Arrays.asList(new WeakReference(getActivity().findViewById(R.id.spProgressBar)), new WeakReference(getView().findViewById(R.id.pbLocal))), Arrays.asList(new WeakReference(getView().findViewById(R.id.llNoConnectionSpecs))), null, REQUEST_GET_SPECS);
        } else {
            // A cached response means specsAdapter was already built from it, so it is rebound
            // with no network call.
            isSpecRunning = false;
            recyclerViewSpecs.setAdapter(specsAdapter);
            smoothProgressBar.setVisibility(View.GONE);
            pBar.setVisibility(View.GONE);
        }
    }

}
