/*
 * Hosts the browse navigation: a parallax banner header over a tabbed ViewPager with one page per
 * top-level menu entry. On view creation it decides whether to download the menu JSON, read it
 * from the cached file, or show the error screen. A downloaded menu is cached to the file and
 * timestamped in preferences before the UI is built. setUpUi fills the banner ViewAnimator and a
 * slug-to-index table, then setupAdapter builds one BrowseNavHomeListViewFragment per entry. It
 * also selects the tab for the requested slug and keeps the banner and analytics in step with the
 * selected tab. The shared jsonObjResponse must be set before setupAdapter or the pager adapter
 * reads it.
 */
package in.selletor.scandid.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ViewAnimator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.enitities.ProdCategoryItem;
import in.selletor.scandid.handlers.NetworkHandler;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.FileWriter;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.tools.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import parallaxviewpager.SlidingTabLayout;

import s.ParallaxPagerAdapter;
import s.ParallaxHeaderFragment;

public class BrowseNavHomePageFragment extends ParallaxHeaderFragment implements Constants {

    // Declare elements
    public static final String CATEGORY_ID = "cat_id";
    /**
     * Request tag; the network handler's callbacks are routed back to setUI and onError by this
     * value, and with randomRequestId appended it is also the cancel tag in onDestroy.
     */
    public static final String REQUEST_GETMENU = "BROWSENAVHOME_GET_MENU";
    public static final String MENU = "menu";
    public static final String IMAGE_MAP = "img_map";
    public static final String IMG_BANNER = "img_banner";
    public static final String DEFAULT_BANNER_URL = "http://cdn.shop.example/images/home/logo.png";
    public static final String NAME = "name";
    /**
     * Preference key that holds the epoch milliseconds of the last successful menu download;
     * onViewCreated compares it against the refresh threshold.
     */
    private static final String BROWSE_MENU_LAST_DOWNLOAD_TIME = "BROWSE_MENU_LAST_DOWNLOAD_TIME";
    public String randomRequestId = "";
    /**
     * Maps each menu entry's menu_slug to its index in the menu array, so the slug passed to
     * newInstance can be turned into a pager position.
     */
    private Hashtable<String, Integer> pagerHashTable = new Hashtable<>();
    private ProgressBar progIndicator;
    private Button btnRetry;
    private Context context;
    /**
     * The last menu response, from the API or the file; the pager adapter and setupAdapter read
     * the menu array from it.
     */
    private JSONObject jsonObjResponse;
    private SharedPreferences prefs;
    private Animation fade_in, fade_out;
    private ViewAnimator viewAnimator;
    private View imageOverlay;
    private SlidingTabLayout slidingTabLayout;
    private String categoryMenuSlug;
    private Tracker tracker;

    /**
     * Adds the referrer as "ref" to the application's base query parameters and issues a GET to
     * the getMenu endpoint. The result arrives through setUI or onError under REQUEST_GETMENU. The
     * handler holds only a weak reference to this fragment, so the pending request does not keep
     * the fragment alive.
     */
    private void fetchMenuJsonFromApi() {
        //fetching Json
        HashMap<String, String> querystringbase = ScandidApplication.getApplication()
                .getQuesryStringBaseHash();
        querystringbase.put("ref", getSource());
        String url = getBaseUrl() + "/api/getMenu" + Utils.getQueryStringFromHashMap(querystringbase);
        NetworkHandler handler = new NetworkHandler(new WeakReference<BaseFragment>(this));
        handler.httpGetNetworkRequest(new WeakReference<Context>(getContext()), url,
                REQUEST_GETMENU, randomRequestId, null, null, null);
    }

    /**
     * Reads the cached menu string back through FileWriter using the same file name the writer
     * uses. Any exception, including a missing file or invalid JSON, falls through to the generic
     * failure screen.
     */
    private void fetchMenuJsonFromFile() {
        try {
            File file = new File(context.getFilesDir() + File.separator + "Browse_Menu_Json.txt");
            String readFileString = (String) FileWriter.readObject(context, file.getName());
            JSONObject jsonObj = new JSONObject(readFileString);
            jsonObjResponse = jsonObj;
            setUpUi(jsonObj);
        } catch (Exception e) {
            e.getMessage();
            setFailureUi();
        }
    }

    /**
     * Retry always goes to the network and ignores the cache and the refresh timestamp; it swaps
     * the error layout for the progress indicator first.
     */
    private View.OnClickListener getRetryClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progIndicator.setVisibility(View.VISIBLE);
                findLinLayoutById(R.id.llNoConnection).setVisibility(View.INVISIBLE);
                fetchMenuJsonFromApi();
            }
        };
    }

    /**
     * Must run after onCreate, because the ViewAnimator takes the fade animations that onCreate
     * loads. It also fills the parent's mViewPager and mHeader fields.
     */
    private void initUiElements(View view) {
        progIndicator = (ProgressBar) view.findViewById(R.id.progIndicator);
        btnRetry = (Button) view.findViewById(R.id.btnRetry);
        viewAnimator = (ViewAnimator) view.findViewById(R.id.viewanimator);
        viewAnimator.setInAnimation(fade_in);
        viewAnimator.setOutAnimation(fade_out);
        imageOverlay = view.findViewById(R.id.imageOverlay);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.navig_tab);
        mHeader = (View) view.findViewById(R.id.header);
    }

    /**
     * The argument key is CATEGORY_ID, but the value is used as a menu slug when onCreate stores
     * it in categoryMenuSlug.
     */
    public static BrowseNavHomePageFragment newInstance(final String categoryId) {
        Fragment fragment = new BrowseNavHomePageFragment();
        Bundle args = new Bundle();
        args.putString(CATEGORY_ID, categoryId);
        fragment.setArguments(args);
        return (BrowseNavHomePageFragment)fragment;
    }

    /**
     * Generic failure, used when there is no cache, when the file cannot be parsed, or when the
     * response has no menu entries; it hides the header and progress indicator.
     */
    private void setFailureUi() {
        findLinLayoutById(R.id.llNoConnection).setVisibility(View.VISIBLE);
        findTvById(R.id.txtError).setText(getString(R.string.something_went_wrong_error));
        findTvById(R.id.txtErrorDesc).setVisibility(View.INVISIBLE);
        progIndicator.setVisibility(View.INVISIBLE);
        mHeader.setVisibility(View.INVISIBLE);
    }

    /**
     * Network failure variant: the message is chosen by BaseFragmentWithoutMenu from the Volley
     * error type instead of the fixed text.
     */
    private void setFailureUi(VolleyError error) {
        findLinLayoutById(R.id.llNoConnection).setVisibility(View.VISIBLE);
        BaseFragmentWithoutMenu.showErrorScreenAccordingToErrortype(error,
                findLinLayoutById(R.id.llNoConnection));
        progIndicator.setVisibility(View.INVISIBLE);
        mHeader.setVisibility(View.INVISIBLE);
    }

    /**
     * Walks the menu array. Each entry that has an img_map gets a banner ImageView of header
     * height added to the ViewAnimator, loaded from img_banner or the default banner when that key
     * is absent. Each non-null entry records slug to index, so with menu
     * [{menu_slug:"a"},{menu_slug:"b"}] the table becomes a→0, b→1. A banner load failure is only
     * printed and leaves an empty ImageView in place.
     */
    private void setUpUi(JSONObject jsonObj) {
        JSONArray menu = jsonObj.optJSONArray(MENU);

        if (menu != null) {
            for (int i = 0; i < menu.length(); i++) {
                JSONObject item = menu.optJSONObject(i);
                if (item != null) {
                    JSONObject imgMap = item.optJSONObject(IMAGE_MAP);
                    if (imgMap != null) {
                        String bannerUrl = imgMap.optString(IMG_BANNER, DEFAULT_BANNER_URL);
                        ImageView imageView = new ImageView(getActivity());
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, getResources()
                                .getDimensionPixelOffset(R.dimen.header_height_nav_browse));
                        imageView.setLayoutParams(lp);
                        try {
                            PicassoCache.getPicassoInstance(getActivity()).load(bannerUrl)
                                    .fit().into(imageView);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        viewAnimator.addView(imageView);
                    }
                    String slug = item.optString("menu_slug");
                    pagerHashTable.put(slug, i);
                }
            }
        }
        // The pager is built only after the slug table is filled, because setupAdapter's delayed
        // selection looks the slug up there.
        setupAdapter();
        mHeader.setVisibility(View.VISIBLE);
        progIndicator.setVisibility(View.INVISIBLE);
        findLinLayoutById(R.id.llNoConnection).setVisibility(View.INVISIBLE);

    }

    /**
     * Caches the menu and then builds the UI. The timestamp is written only if the file write did
     * not throw, so a failed write leaves the next launch due for a refresh. The two try blocks
     * are separate so a cache failure still lets the downloaded menu be shown.
     */
    private void writeJsonToFileAndSaveTimeInSharedPrefs(JSONObject jsonObj) {

        try {
            // save menu json to file
            File file = new File(context.getFilesDir() + File.separator + "Browse_Menu_Json.txt");
            FileWriter.writeObject(context, file.getName(), jsonObj.toString());
            prefs.edit().putLong
                    (BROWSE_MENU_LAST_DOWNLOAD_TIME, System.currentTimeMillis())
                    .apply();
        } catch (Exception e) {
            e.getMessage();
        }
        try {
            setUpUi(jsonObj);
        } catch (Exception e) {
            e.getMessage();
            setFailureUi();
        }
    }

    @Override
    public String getRandomReqsuestId() {
        Random random = new Random();
        String id = "_";
        for (int i = 0; i < 6; i++) {
            id = id + random.nextInt(10);
        }
        return id;
    }

    @Override
    public String getSource() {
        String source = getActivity().getIntent().hasExtra("refpage_source") ?
                getActivity().getIntent().getStringExtra("refpage_source") : "refpage_default";
        return source;
    }

    /**
     * The minimum and full header heights are the same dimension, so the header can scroll up by
     * its height minus the action bar and buffer. For example, header 200px, action bar 56px and
     * buffer 24px give mMinHeaderTranslation = -200 + 56 + 24 = -120.
     */
    @Override
    public void initValues() {
        mMinHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height_nav_browse);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height_nav_browse);
        int actionBarHeight = getResources().getDimensionPixelSize(R.dimen.actionbar_height);
        int bufferHeight = getResources().getDimensionPixelSize(R.dimen.buffer_height);
        mMinHeaderTranslation = -mMinHeaderHeight + actionBarHeight + bufferHeight;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.categoryMenuSlug = getArguments().getString(CATEGORY_ID);
        }
        // The request id is generated once per retained instance, so the tag cancelled in
        // onDestroy matches the one used for the request.
        setRetainInstance(true);
        randomRequestId = getRandomReqsuestId();
        fade_in = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.abc_fade_in);
        // Incoming banners fade in over 800 ms and outgoing ones fade out over 400 ms when the
        // ViewAnimator switches child.
        fade_in.setDuration(800);
        fade_out = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.abc_fade_out);
        fade_out.setDuration(400);
        tracker = ((ScandidApplication) getActivity().getApplication()).getTracker(
                ScandidApplication.TrackerName.APP_TRACKER);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.browse_navigation_home, container, false);
        return rootView;
    }

    /**
     * Cancels any in-flight menu request carrying this instance's tag, so a late response is not
     * delivered after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((ScandidApplication) getActivity().getApplication()).getRequestQueue()
                .cancelAll(REQUEST_GETMENU + randomRequestId);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onError(VolleyError error, String tag, Object... obj) {
        super.onError(error, tag, obj);
        switch (tag) {
            case REQUEST_GETMENU:
                // The callback can arrive after the fragment has left its activity; the error
                // screen is only touched while attached.
                if (getActivity() != null && isAdded()) {
                    setFailureUi(error);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The header offset is saved here and restored in onViewCreated, so the parallax position
        // survives recreation.
        savedInstanceState.putFloat("header_translation_y", mHeader.getTranslationY());
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the context and preferences must exist before the cache decision, and the
        // UI elements must be found before their visibility is set.
        checkForSavedInstance(savedInstanceState);
        context = getContext();
        prefs = context.getSharedPreferences("UserSetting", Context.MODE_PRIVATE);
        initUiElements(view);
        initValues();

        //RetryBtnClickListener
        btnRetry.setOnClickListener(getRetryClickListener());
        //SetUpUi
        mHeader.setVisibility(View.INVISIBLE);
        view.findViewById(R.id.llNoConnection).setVisibility(View.INVISIBLE);
        progIndicator.setVisibility(View.VISIBLE);

        if (savedInstanceState != null) {
            mHeader.setTranslationY(savedInstanceState.getFloat("header_translation_y"));
        }

        // A missing timestamp defaults to 0, so a first launch always counts as stale.
        long lastHomeFetchTime = prefs.getLong(BROWSE_MENU_LAST_DOWNLOAD_TIME, 0);
        File file = new File(context.getFilesDir() + File.separator + "Browse_Menu_Json.txt");

        // checks if there is need to refresh the menu data
        if ((System.currentTimeMillis() - lastHomeFetchTime) > 43200000L
                && Utils.haveNetworkConnection(context)) {
            fetchMenuJsonFromApi();
        } else if (file.exists()) {
            fetchMenuJsonFromFile();
        } else {
            setFailureUi();
        }

    }

    /**
     * Moves the header up with the list but no further than mMinHeaderTranslation, and derives the
     * overlay alpha from how far it has moved. With mMinHeaderTranslation = -120: scrollY 60 gives
     * translation -60 and alpha 0.5 - 0.5 = 0; scrollY 300 clamps to -120 and gives alpha 1 - 0.5
     * = 0.5.
     */
    @Override
    public void scrollHeader(int scrollY) {
        float translationY = Math.max(-scrollY, mMinHeaderTranslation);
        mHeader.setTranslationY(translationY);
        float alpha = (float) (translationY / mMinHeaderTranslation) - 0.5f;
        imageOverlay.setAlpha(alpha);
    }

    @Override
    public void setUI(JSONObject obj, String tag, Object... extra) {
        super.setUI(obj, tag, extra);
        switch (tag) {
            case REQUEST_GETMENU:
                try {
                    jsonObjResponse = obj;
                    if (getActivity() != null && isAdded()) {
                        // Only a response with a non-empty menu array is cached and shown; a
                        // missing or empty menu goes to the failure screen and leaves the old
                        // cache and timestamp untouched.
                        if (jsonObjResponse != null && jsonObjResponse.has(MENU)
                                && jsonObjResponse.optJSONArray(MENU) != null
                                && jsonObjResponse.optJSONArray(MENU).length() > 0) {
                            writeJsonToFileAndSaveTimeInSharedPrefs(jsonObjResponse);
                        } else {
                            setFailureUi();
                        }
                    }
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void setupAdapter() {
        // Nothing is built when the menu array is missing or empty. The adapter is created once
        // and reused on later calls, with one page per menu entry.
        if (jsonObjResponse.optJSONArray(MENU) != null &&
                jsonObjResponse.optJSONArray(MENU).length() > 0) {
            final int length = jsonObjResponse.optJSONArray(MENU).length();
            //Set up the pager adapter

            if (mAdapter == null) {
                mAdapter = new ViewPagerAdapter(getChildFragmentManager(), length);
                HashMap<String, Object> param = new HashMap<>();
                param.putAll(getCleverTapBaseHash());
                param.put("name", "Browse_Home_List");
                param.put("TypeId", mAdapter.getPageTitle(0));
            }

            // The pager stays hidden until the delayed task has jumped to the requested tab, so
            // the first tab does not flash before the switch.
            mViewPager.setVisibility(View.INVISIBLE);
            mViewPager.setAdapter(mAdapter);
            mViewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try{
                        // If the slug is not in the table the lookup yields null and unboxing
                        // throws; the exception is caught, the pager stays on the first page, and
                        // it is still made visible below.
                        mViewPager.setCurrentItem(pagerHashTable.get(categoryMenuSlug));
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    mViewPager.setVisibility(View.VISIBLE);
                }
            }, 100);
            // The offscreen limit equals the page count, so every category list page stays alive
            // while the user swipes between tabs.
            mViewPager.setOffscreenPageLimit(length);

            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The tab title comes from the adapter, so it is the upper-cased menu name,
                    // and it is sent as TypeId and as the event label.
                    String title = String.valueOf(mViewPager.getAdapter().getPageTitle(position));
                    Map<String, Object> analyticsParam = getAnalyticsHashMap();
                    analyticsParam.put("TypeId", title);
                    AnalyticsUtils.logEvent(getContext(), "BROWSE_HOME_TAB_SELECTED", analyticsParam);
                    HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
                    builder.set("&ec", "ui_action");
                    builder.set("&ea", "browse_home_title_selected");
                    builder.set("&el", title);
                    builder.setCustomDimension(2, ((ScandidApplication) (getActivity().getApplication())).getPid());
                    tracker.send(builder.build());
                    //clevertap
                    HashMap<String, Object> param = new HashMap<>();
                    param.putAll(getCleverTapBaseHash());
                    param.put("name", "Browse_Home_List");
                    param.put("TypeId", title);
                    // The banner follows the tab by index: page N shows the ViewAnimator's child
                    // N.
                    viewAnimator.setDisplayedChild(position);
                }
            });

            // The tab strip gets the parent's page-change listener and is bound to the pager after
            // the adapter is set, since it reads page titles from the adapter.
            slidingTabLayout.setOnPageChangeListener(getViewPagerChangeListener());
            slidingTabLayout.setViewPager(mViewPager);

        }
    }

    /**
     * Inner, non-static class so it can read the enclosing fragment's jsonObjResponse for every
     * page and title.
     */
    public class ViewPagerAdapter extends ParallaxPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm, int pageCount) {
            super(fm, pageCount);
        }

        @Override
        public Fragment getItem(int position) {
            JSONObject menuItem =
                    jsonObjResponse.optJSONArray(MENU).optJSONObject(position);
            ProdCategoryItem prodCategoryItem = new ProdCategoryItem(menuItem);
            return BrowseNavHomeListViewFragment.newInstance(prodCategoryItem, position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            JSONObject menuItem =
                    jsonObjResponse.optJSONArray(MENU).optJSONObject(position);
            // optString returns an empty string for an entry without a name, which gives an empty
            // tab title.
            return menuItem.optString(NAME).toUpperCase();
        }

    }
}
