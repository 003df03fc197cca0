/*
 * Runs a search overlay. Each change to the text in tvISBN is throttled into a GET autocomplete
 * request, and the rows in the JSON array reply come back through setUI to fill the list adapter.
 * An empty field, an empty reply or a failed request shows the stored recent searches instead.
 * Tapping a row, the keyboard search key or a voice result opens search results or a product
 * screen, sends analytics, and usually saves the term to recents, which are capped at 20. The type
 * argument picks the layout and the analytics labels.
 */
package in.selletor.scandid.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.activities.FashionProductActivity;
import in.selletor.scandid.adapters.AutoSearchAdapter;
import in.selletor.scandid.enitities.AutoTextSearchItem;
import in.selletor.scandid.enitities.SearchItem;
import in.selletor.scandid.handlers.DatabaseRecentsHandler;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoSearchFragment extends BaseFragment implements TextWatcher, AutoSearchAdapter.AddToAutoTextFieldListener {

    /**
     * Request code used when starting the speech recognizer; onActivityResult matches it to read
     * the spoken text.
     */
    public static final int RESULT_SPEECH = 1;
    public static String PARAM_TYPE = "type";
    /**
     * Tag for autocomplete requests; setUI and onError switch on it, and onStop cancels requests
     * under it.
     */
    public static final String REQUEST_GET_AUTOCOMPLETE = "AUTOSEARCH_REQUEST_GET_AUTOCOMPLETE";
    public static final int ZBAR_SCANNER_REQUEST = 0;
    private AutoCompleteTextView tvISBN;
    private String itemText = "", itemType = "", itemTitle = "";
    private int type;
    private boolean isActivityRunning;
    private List<SearchItem> items;
    private DatabaseRecentsHandler db, dbForList;
    /**
     * Time of the last non-empty text change. It is set at construction, so the first change is
     * measured from then.
     */
    private long timeSinceLastChange = System.currentTimeMillis();
    private ListView list;
    private String strISBN;
    private String strCurrentSearchKey;
    private Filter filter;

    /**
     * Deferred send for throttled typing. It re-reads the field when it runs, so the newest text
     * is sent, not the text at posting time. It does nothing once the fragment is detached or the
     * field is empty.
     */
    private final Runnable queryPausedText = new Runnable() {
        @Override
        public void run() {
            if (isAdded() && tvISBN.getText().length() > 0) {
                getAutoCompleteResults(tvISBN.getText().toString());
            }
        }
    };

    /**
     * Puts type into the arguments Bundle so it is still there when the fragment is recreated;
     * onCreate reads it back.
     */
    public static AutoSearchFragment newInstance(int type) {
        AutoSearchFragment fragment = new AutoSearchFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    public AutoSearchFragment() {
        // Required empty public constructor
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Trace: typing "a" has length 1 and is sent at once. Typing "ab" 100 ms later is under
        // 150 ms, so it is deferred. Typing "abc" 80 ms after that removes the pending runnable
        // and posts it again, so "abc" is sent 150 ms after the last keystroke.
        strCurrentSearchKey = tvISBN.getText().toString();

        if (strCurrentSearchKey.length() == 0) {
            setonErrorList();
        } else {
            // Throttle requests while the user is typing quickly
            if ((System.currentTimeMillis() - timeSinceLastChange >= 150) || (tvISBN.getText().toString().length() <= 1)) {
                getAutoCompleteResults(tvISBN.getText().toString());
            } else {
                // A skipped text is sent once 150 ms pass with no further change.
                tvISBN.removeCallbacks(queryPausedText);
                tvISBN.postDelayed(queryPausedText, 150);
            }

            // Updated on both branches, so steady typing faster than 150 ms keeps deferring.
            timeSinceLastChange = System.currentTimeMillis();
        }
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void getAutoCompleteResults(String searchKey) {
        // Adds the term and "v" to the application's base query map. Spaces become '+', so "red
        // shoes" is sent as "red+shoes".
        HashMap<String, String> queryStringBaseHash = ScandidApplication.getApplication().getQuesryStringBaseHash();

        queryStringBaseHash.put("term", searchKey.replace(' ', '+'));
        queryStringBaseHash.put("v", "3");

        String getAutoTextSearchURL = getBaseUrl() + "/home/mobileauto" + Utils.getQueryStringFromHashMap(queryStringBaseHash);

        // searchKey is passed as the trailing request argument; setUI receives it as params[0] and
        // puts it at the top of the list.
        if (searchKey.length() != 0) {
            makeServerGetRequestForJSONArray(getAutoTextSearchURL, null, null, null, REQUEST_GET_AUTOCOMPLETE, 5 * 1000, searchKey);
        } else {
            setonErrorList();
        }
    }

    @Override
    public void addToEditField(String value) {
        // setText fires afterTextChanged through this fragment's TextWatcher, so a new
        // autocomplete request follows. The cursor is then moved to the end.
        tvISBN.setText(value);
        int pos = tvISBN.getText().length();
        tvISBN.setSelection(pos, pos);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With no arguments, type stays 0. Only 1 picks the full overlay layout; any other
            // value uses the widget layout.
            type = getArguments().getInt(PARAM_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView;

        if (type == 1) {
            fragmentView = inflater.inflate(R.layout.fragment_searchoverlay, container, false);
        } else {
            fragmentView = inflater.inflate(R.layout.fragment_widget_searchoverlay, container, false);
        }

        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvISBN = (AutoCompleteTextView) view.findViewById(R.id.search);

        // db is used for the writes in saveToRecentSearched, and dbForList for reading recents
        // into the list.
        db = new DatabaseRecentsHandler(getActivity());

        dbForList = new DatabaseRecentsHandler(getActivity());

        // The keyboard is hidden while the view is built; onResume switches it to visible.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Handed out by the adapter's getFilter. performFiltering, which Android runs on a worker
        // thread, only starts a request with the current text and returns null. The list is filled
        // by setUI, not by publishResults.
        filter = new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                if (charSequence != null) {
                    getAutoCompleteResults(tvISBN.getText().toString());
                }
                return null;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
            }
        };

        view.findViewById(R.id.llscan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchScanner();
            }
        });

        view.findViewById(R.id.llspeak).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchSpeak();
            }
        });

        final AutoSearchAdapter autoSearchAdapter = new AutoSearchAdapter(type, this) {
            public Filter getFilter() {
                return filter;
            }
        };
        list = (ListView) view.findViewById(R.id.list);
        list.setAdapter(autoSearchAdapter);

        // Prefills the list with recents. Reversing the order puts the last stored row first. Only
        // rows with a non-zero search type are shown.
        items = dbForList.getAllItems();
        if (items.size() > 0) {
            autoSearchAdapter.clear();
            Collections.reverse(items);
            for (SearchItem searchItem : items) {
                if(searchItem.get_searchType() != 0)
                autoSearchAdapter.add(new AutoTextSearchItem(searchItem.get_searchTitle(), "", "recent"));
            }
            autoSearchAdapter.notifyDataSetChanged();
            list.setAdapter(autoSearchAdapter);
        }


        // Registered after the prefill and before the searchkey extra is applied, so that
        // prefilled text triggers a request.
        tvISBN.addTextChangedListener(this);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    AutoSearchAdapter adapter = (AutoSearchAdapter) parent.getAdapter();
                    final AutoTextSearchItem selectedItem = (AutoTextSearchItem) adapter.getItems().get(position);
                    itemType = selectedItem.itemType;
                    itemTitle = selectedItem.autocompleteSearchItemText;

                    // Analytics map built from the base fragment plus the clicked item's fields.
                    Map m = getAnalyticsHashMap();
                    m.putAll(AnalyticsUtils.addAutoTextSearchItemAnalyticsHashMap(selectedItem));

                    // Type 1 sends "SO"-prefixed labels and any other type sends "WSO". Both log
                    // the same AnalyticsUtils event name.
                    if (type == 1) {
                        tracker.send(new HitBuilders.EventBuilder().set("&ec", "ui_action").set("&ea", "autocomplete_click_" + itemType).set("&el", "SO-ITEM-CLICK-" + selectedItem.searchProductID).setCustomDimension(2, ((ScandidApplication) getActivity().getApplication()).getPid()).build());
                        AnalyticsUtils.logEvent(getContext(), "SO-ITEM-CLICK", m);
                    } else {
                        tracker.send(new HitBuilders.EventBuilder().set("&ec", "ui_action").set("&ea", "widget_autocomplete_click_" + itemType).set("&el", "WSO-ITEM-CLICK-" + selectedItem.searchProductID).setCustomDimension(2, ((ScandidApplication) getActivity().getApplication()).getPid()).build());
                        AnalyticsUtils.logEvent(getContext(), "SO-ITEM-CLICK", m);
                    }

                    // Recent, search and phrase rows open search results for the row text and save
                    // it as a keyword search (type 1).
                    if (itemType.equals("recent") || itemType.equals("search") || itemType.equals("phrase")) {
                        ((ScandidApplication) getActivity().getApplicationContext()).setIsShared(false);
                        saveToRecentSearched(itemTitle, "", itemTitle, 1);
                        ActivityLauncher.launchSearchResultActivity(getActivity(), itemTitle, false, true, "refpage_auto", null, null, null, null, false, null, null,Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else if (itemType.equals("fashion")) {
                        Intent i = new Intent(getContext(), FashionProductActivity.class);
                        i.putExtra("listingid", selectedItem.searchProductID);
                        startActivity(i);
                    } else if (position != 0 && selectedItem.searchProductID.length() > 0) {
                        try {
                            ActivityLauncher.launchProductActivity(getActivity(), selectedItem.searchProductID, "refpage_auto", false, false, true, null, null, -1);
                            saveToRecentSearched(tvISBN.getText().toString(), "", tvISBN.getText().toString(), 1);
                            getActivity().finish();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        tvISBN.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the IME search action is handled. It is consumed even when the text is
                // blank or only spaces, in which case nothing is launched.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    if (tvISBN.getText().length() > 0 && tvISBN.getText().toString().trim().length() > 0) {
                        tracker.send(new HitBuilders.EventBuilder().set("&ec", "ui_action").set("&ea", "autocomplete_click").set("&el", tvISBN.getText().toString()).setCustomDimension(2, ((ScandidApplication) getActivity().getApplication()).getPid()).build());
                        Map m = getAnalyticsHashMap();
                        m.put("searchterm", tvISBN.getText().toString());
                        AnalyticsUtils.logEvent(getContext(), "SO-SEARCH-CLICK", m);
                        ((ScandidApplication) getActivity().getApplicationContext()).setIsShared(false);
                        saveToRecentSearched(tvISBN.getText().toString(), "", tvISBN.getText().toString(), 1);
                        ActivityLauncher.launchSearchResultActivity(getActivity(), tvISBN.getText().toString(), false, true, "refpage_search", null, null, null, null, false, null, null,Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    return true;
                }
                return false;
            }
        });
        // Pre-fills the search text from the launching intent and puts the cursor at the end.
        if (getActivity().getIntent().hasExtra("searchkey")) {
            tvISBN.setText(getActivity().getIntent().getStringExtra("searchkey"));
            tvISBN.setSelection(tvISBN.getText().length());
        }

    }


    /**
     * Callback from the base fragment for JSON-array replies, routed by request tag.
     */
    @Override
    public void setUI(JSONArray jsonArray, String requestTag, Object... params) {
        super.setUI(jsonArray, requestTag, params);

        switch (requestTag) {

            case REQUEST_GET_AUTOCOMPLETE: {
                // A reply that arrives after the field was cleared is dropped.
                if ((jsonArray) != null && tvISBN.getText().length() > 0) {
                    ArrayList<AutoTextSearchItem> arrayList = new ArrayList<>();
                    int count = jsonArray.length();
                    for (int i = 0; i < count; i++) {
                        try {

                            JSONObject items = jsonArray.getJSONObject(i);

                            // Rows with a listing_id are shown by orgTitle and keyed by
                            // listing_id. Other rows use label and id, and are skipped when id
                            // reads as the text "null".
                            if (Utils.notNullOrEmpty(items.optString("listing_id"))) {

                                arrayList.add(new AutoTextSearchItem(items.optString("orgTitle"), items.optString("listing_id"), items.optString("type")));


                            } else if (!(jsonArray.getJSONObject(i).optString("id").equals("null"))) {
                                arrayList.add(new AutoTextSearchItem(items.optString("label"), items.optString("id", ""), items.optString("type")));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Checks the raw array length, not the parsed rows. An empty array leaves the
                    // current list as it is. An array whose rows are all skipped still clears the
                    // list down to the search row.
                    if (count > 0) {
                        final AutoSearchAdapter adapter = (AutoSearchAdapter) list.getAdapter();
                        adapter.clear();
                        // The typed key is put at position 0 as a "search" row, ahead of the
                        // server rows.
                        if (params != null && params.length > 0 && params[0] instanceof String) {
                            final String searchKey = (String) params[0];
                            adapter.add(new AutoTextSearchItem(searchKey, "", "search"));
                        }
                        adapter.addAll(arrayList);

                        adapter.notifyDataSetChanged();
                    }
                } else if (tvISBN.getText().length() == 0) {
                    setonErrorList();
                }
            }
            break;

        }
    }

    /**
     * Reloads recents, newest first. Unlike the prefill in onViewCreated, it runs even when the
     * database returns no rows, which clears the list.
     */
    public void setonErrorList() {
        final AutoSearchAdapter adapter;
        items = dbForList.getAllItems();
        if (items != null) {
            adapter = (AutoSearchAdapter) list.getAdapter();
            adapter.clear();
            Collections.reverse(items);
            for (SearchItem searchItem : items) {
                if (searchItem.get_searchType() != 0)
                    adapter.add(new AutoTextSearchItem(searchItem.get_searchTitle(), "", "recent"));
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(VolleyError volleyError, String requestTag, Object... params) {
        super.onError(volleyError, requestTag, params);

        switch (requestTag) {

            case REQUEST_GET_AUTOCOMPLETE: {
                // A failed autocomplete request falls back to the recents list.
                setonErrorList();
            }
            break;

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the speech request is handled. The first recognizer result is opened in search
        // results and is not saved to recents. Errors such as an empty result list are caught.
        switch (requestCode) {

            case RESULT_SPEECH:
                try {
                    if (resultCode == Activity.RESULT_OK && null != data) {
                        ArrayList<String> spokenText = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                        ((ScandidApplication) getActivity().getApplicationContext()).setIsShared(false);
                        ActivityLauncher.launchSearchResultActivity(getActivity(), spokenText.get(0), false, true, "refpage_speak", null, null, null, null, false, null, null,Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }


    /*
      Launches voice intent
     */
    public void launchSpeak() {
        Map m = getAnalyticsHashMap();
        AnalyticsUtils.logEvent(getContext(), "EV-SO-SP", m);
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "en-US");
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getResources().getString(R.string.speak_now));
        try {
            // Started on the host activity. If no recognizer is installed, the user sees a toast
            // and nothing else happens.
            getActivity().startActivityForResult(intent, RESULT_SPEECH);
        } catch (ActivityNotFoundException tim) {
            tim.printStackTrace();
            Toast.makeText(getActivity().getApplicationContext(),
                    getResources().getString(R.string.speak_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isActivityRunning = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isActivityRunning = false;
        // Requests under the autocomplete tag are cancelled when the fragment stops.
        cancelRequests(REQUEST_GET_AUTOCOMPLETE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the keyboard on every resume, overriding the hidden mode set in onViewCreated.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }


    /**
     * Deletes any older entry with the same keyword (type 1) or the same ISBN (other types),
     * inserts the new one, then trims the table. Trace: after the insert there are 21 rows with
     * IDs 3 to 23, so ID 3 is deleted and 20 remain. Each call deletes at most one row.
     */
    public void saveToRecentSearched(String searchKey, String isbn, String title, int searchType) {
        SearchItem searchItem = new SearchItem(searchKey, isbn, title, searchType);
        if(searchType == 1)
            db.deleteSearchItemByKeyWord(searchItem);
        else
            db.deleteSearchItemByISBN(searchItem);
        db.addSearchItem(searchItem);
        List<SearchItem> items = db.getAllItems();
        if (items.size() > 20) {
            // Drop the oldest entry (lowest ID)
            int lastID = items.get(0).get_ID();
            for (SearchItem item : items) {
                if (lastID > item.get_ID()) {
                    lastID = item.get_ID();
                }
            }
            // Deletes the first row carrying the lowest ID, then stops.
            for (SearchItem item : items) {
                if (lastID == item.get_ID()) {
                    db.deleteSearchItem(item);
                    break;
                }
            }
        }
    }
}
