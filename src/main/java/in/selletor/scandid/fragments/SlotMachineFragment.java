/*
 * Runs a slot-machine screen. It reads a YAML raw resource that maps each category to its image,
 * tag and brand lists, and fills three wheels from it: category, subcategory and brand. Tapping a
 * subcategory or brand toggles it, and stopping the category wheel rebuilds the other two lists. A
 * shake, the slot button or the crazy button builds a WowDealAlert, spins the wheels and, after a
 * delay, sends a getWowDeals request. setUI or onError then stops the spin and fades the
 * container, and the fade's end reports to the host activity through SlotAnimationCallBack. The
 * isThreadRunning flag blocks new spins and category rebuilds until the request returns.
 */
package in.selletor.scandid.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.adapters.BrandWheelAdapter;
import in.selletor.scandid.adapters.CategoryWheelAdapter;
import in.selletor.scandid.adapters.SubcategoryWheelAdapter;
import in.selletor.scandid.enitities.WowDealAlert;
import in.selletor.scandid.enitities.WowDealBrand;
import in.selletor.scandid.enitities.WowDealCategory;
import in.selletor.scandid.enitities.WowDealSubCategory;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.ShakeDetector;
import in.selletor.scandid.tools.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

import org.json.JSONObject;
import org.yaml.snakeyaml.Yaml;

public class SlotMachineFragment extends BaseFragment implements Animation.AnimationListener {


    /**
     * Key inside each category's YAML entry whose list fills the subcategory wheel.
     */
    public static final String TAGS = "tags";
    private static final String CLEVERTAP_PAGEVIEW_NAME = "Slot_Machine";
    public static final String BRAND = "brand";
    public static final String CATEGORY = "category";
    public static final String IMG = "img";
    /**
     * Raw resource name that onCreate resolves at runtime with getIdentifier to build the coin
     * sound player.
     */
    public static final String SOUND_FILE_NAME = "coin_sound";
    public static final String SUB_CATEGORY = "sub_category";
    /**
     * Minimum quiet time in milliseconds that onShakeDetected needs between shakes before it fires
     * again.
     */
    public static final long TIME_GAP_FOR_SHAKE = 3000;
    public static final int CRAZY_CATEGORY_COUNT = 10;

    public WheelView categoryWheel;
    public WheelView subcategoryWheel;
    public WheelView brandWheel;

    public CategoryWheelAdapter categoryWheelAdapter;
    public SubcategoryWheelAdapter subcategoryWheelAdapter;
    public BrandWheelAdapter brandWheelAdapter;
    public View slotMachinesContainer;
    public View bottomButtonBar;
    public View onShakeTextBar;
    /**
     * Wall-clock millis of the last shake or slot tap, whether or not it fired. It starts at 0, so
     * the first shake always passes the gap check.
     */
    public long timeSinceLastShake;
    public AudioManager audioManager;
    public MediaPlayer mediaPlayer;
    public Animation animation;
    public Yaml yaml;
    /**
     * Parsed YAML: category name mapped to its img, tags and brand string lists. The lists are
     * read by index, so the wheels follow each list's order.
     */
    public Map<String, Map<String, ArrayList<String>>> result;
    public Set<String> keys;
    /**
     * Category index whose lists were last rebuilt. -1 forces the next category stop to rebuild
     * even on index 0.
     */
    public int lastUpdatedIndex = -1;
    public ArrayList<WowDealCategory> wowDealCategories = new ArrayList<>();
    public ArrayList<WowDealSubCategory> wowDealSubCategories = new ArrayList<>();
    public ArrayList<WowDealBrand> wowDealBrands = new ArrayList<>();
    /**
     * Names the user has toggled on in the subcategory wheel, kept free of duplicates by the click
     * listener. An empty list means "use the centred item" in onShakeDetected.
     */
    public ArrayList<String> selectedSubcategories = new ArrayList<>();
    public ArrayList<String> selectedBrands = new ArrayList<>();
    /**
     * Alert id from the launching intent's "ID" extra. getAllWowDeals sends it as wish_id only
     * when wowDealAlert is null.
     */
    public String alertId = "";
    public WowDealAlert wowDealAlert;
    public SlotAnimationCallBack slotAnimationCallBack;
    public Tracker tracker;
    /**
     * True from the start of a spin until setUI or onError runs. While set, crazyClick and
     * onShakeDetected do nothing and updateSlotMachine skips rebuilding. It is only read and
     * written on the UI thread.
     */
    public boolean isThreadRunning=false;
    public Random random;
    public SharedPreferences sharedPref;
    public static final String REQUEST_GET_WOWDEALS = "SLOTMACHINE_GETWOWDEALS";
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private ShakeDetector mShakeDetector;

    @Override
    public void onAnimationStart(Animation animation) {
        if (slotAnimationCallBack != null) {
            slotAnimationCallBack.onAnimationSlotStarts();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (isAdded() && getActivity()!=null) {
            if (!getActivity().getIntent().hasExtra("mcontent") && !getActivity().getIntent().hasExtra("ID")) {
                getActivity().getIntent().putExtra("mcontent", wowDealAlert);
                if(slotAnimationCallBack!=null){
                    slotAnimationCallBack.onAnimationSlotEnds();
                }
            } else {
                if(slotAnimationCallBack!=null){
                    slotAnimationCallBack.onAnimationSlotEndsForRedirectItem();
                }
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Host contract that onAttach requires: one call when the fade begins, and one of two calls
     * when it ends, depending on whether the screen was opened with an alert or id.
     */
    public interface SlotAnimationCallBack {
        void onAnimationSlotStarts();
        void onAnimationSlotEnds();
        void onAnimationSlotEndsForRedirectItem();
    }

    /**
     * Spins for a random category with empty subcategory and brand lists, so getAllWowDeals sends
     * empty "subcategories" and "brand" values. If wowDealCategories is empty, nextInt(0) throws
     * IllegalArgumentException.
     */
    public void crazyClick(){
         if(!isThreadRunning) {
             // The coin sound plays only in normal ringer mode, so silent and vibrate stay quiet.
             if (null != audioManager && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                 mediaPlayer.start();
             }

             int pos=Math.abs(random.nextInt(this.wowDealCategories.size()));


             ArrayList<String> wowDealAlertSubCategories = new ArrayList<>();
             ArrayList<String> wowDealAlertBrands = new ArrayList<>();

             wowDealAlert = new WowDealAlert(wowDealCategories.get(pos).categoryName, wowDealAlertSubCategories, wowDealAlertBrands, wowDealCategories.get(pos).categoryImage);

             // Analytics failures, including a missing activity for getPid, are swallowed so they
             // never stop the spin below.
             try {
                 Tracker mTracker = tracker;
                 mTracker.send(new HitBuilders.EventBuilder()
                         .setCategory("ui_action")
                         .setAction("crazy")
                         .setLabel("EV_CRAZY")
                         .setCustomDimension(2, ((ScandidApplication)getActivity().getApplication()).getPid())
                         .build());
                 HashMap<String, Object> map = getAnalyticsHashMap();
                 map.putAll(AnalyticsUtils.addWowDealAlertHashMap(wowDealAlert));
                 AnalyticsUtils.logEvent(getContext(), "EV_CRAZY", map);

             } catch (Exception exception) {

             }

             // Clears selections, spins the wheels and schedules the request. The alert built
             // above is what the request reads.
             animateAndMakeRequest();

         }
    }
    /**
     * Handles both real shakes and the slot button. The timestamp is reset at the end even when
     * the gap check fails, so steady shaking keeps pushing the window back. Shakes at 0, 2000 and
     * 4500 ms fire only at 0, because 2000 resets the clock and 4500−2000 is under 3000.
     */
    public void onShakeDetected() {
        if ((System.currentTimeMillis() - timeSinceLastShake) > TIME_GAP_FOR_SHAKE) {
            if(!isThreadRunning) {
                if (null != audioManager && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                    mediaPlayer.start();
                }
                // With nothing toggled, the item currently centred on each wheel is taken, so a
                // shake always names a subcategory and a brand.
                if (selectedSubcategories.size() == 0) {
                    selectedSubcategories.add(wowDealSubCategories.get(subcategoryWheel.getCurrentItem()).subcategoryName);
                }
                if (selectedBrands.size() == 0) {
                    selectedBrands.add(wowDealBrands.get(brandWheel.getCurrentItem()).brandName);
                }


                // The alert gets its own lists, separate from the live selection lists that
                // clearSelections empties inside animateAndMakeRequest.
                ArrayList<String> selectedSubcategoriesListCopy = new ArrayList<>();
                ArrayList<String> selectedBrandsListCopy = new ArrayList<>();

                selectedSubcategoriesListCopy.addAll(selectedSubcategories);
                selectedBrandsListCopy.addAll(selectedBrands);

                // Any "Any" entry, even mixed with real names, empties that list so the request
                // sends an empty value for that filter.
                if (selectedBrandsListCopy.contains("Any")) {
                    selectedBrandsListCopy.clear();
                }
                if (selectedSubcategoriesListCopy.contains("Any")) {
                    selectedSubcategoriesListCopy.clear();
                }
                // The category is whatever the wheel currently centres, not a toggled choice,
                // since category items have no selection listener.
                wowDealAlert = new WowDealAlert(wowDealCategories.get(categoryWheel.getCurrentItem()).categoryName, selectedSubcategoriesListCopy, selectedBrandsListCopy, wowDealCategories.get(categoryWheel.getCurrentItem()).categoryImage);


                try {
                    Tracker mTracker = tracker;
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("ui_action")
                            .setAction("shake")
                            .setLabel("EV-SHAKE")
                            .setCustomDimension(2, ((ScandidApplication)getActivity().getApplication()).getPid())
                            .build());
                    if (wowDealAlert != null) {
                        HashMap<String, Object> map = getAnalyticsHashMap();
                        map.putAll(AnalyticsUtils.addWowDealAlertHashMap(wowDealAlert));
                        AnalyticsUtils.logEvent(getContext(), "EV-SHAKE", map);
                    }


                } catch (Exception exception) {

                }

                animateAndMakeRequest();

            }
        }
        timeSinceLastShake = System.currentTimeMillis();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        yaml =new Yaml();
        InputStream inputStream = getActivity().getResources().openRawResource(R.raw.slot_data);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        try {
            result = (Map) yaml.load(reader);
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        keys = result.keySet();
        categoryWheel = (WheelView) view.findViewById(R.id.wvcategory);
        subcategoryWheel = (WheelView) view.findViewById(R.id.wvsubcategory);
        brandWheel = (WheelView) view.findViewById(R.id.wvpricerange);
        slotMachinesContainer = view.findViewById(R.id.llcontainerslot);
        // The lists are cleared before refilling because setRetainInstance keeps this instance,
        // and its field lists, when the view is rebuilt.
        wowDealCategories.clear();
        wowDealSubCategories.clear();
        wowDealBrands.clear();
        selectedBrands.clear();
        selectedSubcategories.clear();
        for (String key : keys) {
            wowDealCategories.add(new WowDealCategory(key, result.get(key).get(IMG).get(0)));
        }
        // Only the first key fills the initial subcategory and brand lists. It matches
        // wowDealCategories.get(0) because both come from the same keySet iteration.
        Iterator<String> itrWowDealCategories = keys.iterator();
        if (itrWowDealCategories.hasNext()) {
            String categoryName = itrWowDealCategories.next();
            for (int i = 0; i < result.get(categoryName).get(TAGS).size(); i++) {
                wowDealSubCategories.add(new WowDealSubCategory(result.get(categoryName).get(TAGS).get(i)));
            }
            for (int i = 0; i < result.get(categoryName).get(BRAND).size(); i++) {
                wowDealBrands.add(new WowDealBrand(result.get(categoryName).get(BRAND).get(i)));
            }
        }
        categoryWheelAdapter = new CategoryWheelAdapter(getActivity(), wowDealCategories);

        categoryWheel.setViewAdapter(categoryWheelAdapter);

        subcategoryWheelAdapter = new SubcategoryWheelAdapter(wowDealSubCategories, wowDealCategories.get(0).categoryName);

        subcategoryWheel.setViewAdapter(subcategoryWheelAdapter);

        brandWheelAdapter = new BrandWheelAdapter(wowDealBrands);

        brandWheel.setViewAdapter(brandWheelAdapter);

        OnWheelClickedListener brandWheelClickListener = new OnWheelClickedListener() {
            // Toggles the tapped brand's flag on the adapter item and mirrors it in
            // selectedBrands. The name is read from wowDealBrands at the same index, so the
            // adapter list and wowDealBrands must stay in the same order.
            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                ((BrandWheelAdapter) wheel.getViewAdapter()).getItemAtIndex(itemIndex).isSelected = !((BrandWheelAdapter) wheel.getViewAdapter()).getItemAtIndex(itemIndex).isSelected;
                if (((BrandWheelAdapter) wheel.getViewAdapter()).getItemAtIndex(itemIndex).isSelected) {
                    if (!selectedBrands.contains(wowDealBrands.get(itemIndex).brandName)) {
                        selectedBrands.add(wowDealBrands.get(itemIndex).brandName);
                    }
                } else {
                    if (selectedBrands.contains(wowDealBrands.get(itemIndex).brandName)) {
                        selectedBrands.remove(wowDealBrands.get(itemIndex).brandName);
                    }
                }
                wheel.invalidateWheel(true);
            }
        };
        brandWheel.addClickingListener(brandWheelClickListener);

        OnWheelClickedListener subcategoryWheelClickListener = new OnWheelClickedListener() {
            // Same toggle-and-mirror logic as the brand listener, applied to subcategories and
            // selectedSubcategories.
            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                ((SubcategoryWheelAdapter) wheel.getViewAdapter()).getItemAtIndex(itemIndex).isSelected = !((SubcategoryWheelAdapter) wheel.getViewAdapter()).getItemAtIndex(itemIndex).isSelected;
                if (((SubcategoryWheelAdapter) wheel.getViewAdapter()).getItemAtIndex(itemIndex).isSelected) {
                    if (!selectedSubcategories.contains(wowDealSubCategories.get(itemIndex).subcategoryName)) {
                        selectedSubcategories.add(wowDealSubCategories.get(itemIndex).subcategoryName);
                    }
                } else {
                    if (selectedSubcategories.contains(wowDealSubCategories.get(itemIndex).subcategoryName)) {
                        selectedSubcategories.remove(wowDealSubCategories.get(itemIndex).subcategoryName);
                    }
                }
                wheel.invalidateWheel(true);
            }

        };

        subcategoryWheel.addClickingListener(subcategoryWheelClickListener);

        OnWheelScrollListener categoryWheelScrollListener = new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                updateSlotMachine(wheel.getCurrentItem());
            }
        };
        categoryWheel.addScrollingListener(categoryWheelScrollListener);

        OnWheelScrollListener subcategoryWheelScrollListener = new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                for (int i = 0; i < subcategoryWheelAdapter.getItemsCount(); i++) {
                    if (i == wheel.getCurrentItem()) {
                        subcategoryWheelAdapter.getItemAtIndex(i).isInCenter = true;
                    } else {
                        subcategoryWheelAdapter.getItemAtIndex(i).isInCenter = false;
                    }
                }
                wheel.invalidateWheel(true);
            }
        };
        subcategoryWheel.addScrollingListener(subcategoryWheelScrollListener);

        OnWheelScrollListener brandWheelScrollListener = new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                for (int i = 0; i < brandWheelAdapter.getItemsCount(); i++) {
                    if (i == wheel.getCurrentItem()) {
                        brandWheelAdapter.getItemAtIndex(i).isInCenter = true;
                    } else {
                        brandWheelAdapter.getItemAtIndex(i).isInCenter = false;
                    }
                }
                wheel.invalidateWheel(true);
            }
        };
        brandWheel.addScrollingListener(brandWheelScrollListener);

        bottomButtonBar = view.findViewById(R.id.llbottombuttonbar);
        onShakeTextBar = view.findViewById(R.id.llshake);
        bottomButtonBar.setVisibility(View.VISIBLE);
        onShakeTextBar.setVisibility(View.GONE);
        // An "ID" or "mcontent" extra means the screen opened for a specific alert. Both are read
        // before the redirect spin, because getAllWowDeals chooses its query from wowDealAlert and
        // alertId.
        if (getActivity().getIntent().hasExtra("ID")) {
            alertId = getActivity().getIntent().getStringExtra("ID");
        }
        if(getActivity().getIntent().hasExtra("mcontent")){
            wowDealAlert = (WowDealAlert) getActivity().getIntent().getSerializableExtra("mcontent");
        }

        if(getActivity().getIntent().hasExtra("ID") || getActivity().getIntent().hasExtra("mcontent")){
            animateAndMakeRequestRedirect();
        }
        // Drops a response stored by an earlier setUI, so a host reading "json" only sees the
        // result of a request made on this view.
        getActivity().getIntent().removeExtra("json");
        sharedPref = getActivity().getSharedPreferences("UserSetting", Context.MODE_PRIVATE);
        try {
            if (getActivity() != null) {
                ((SmoothProgressBar) getActivity().findViewById(R.id.spProgressBar)).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Play WowDeals");
        }
        // The crazy button ignores the current wheel positions and picks a random category.
        view.findViewById(R.id.llcrazy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                crazyClick();
            }
        });
        // The slot button goes through the same 3000 ms gate as a physical shake.
        view.findViewById(R.id.llslot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShakeDetected();
            }
        }); Map<String, Object> mmap = new HashMap<>();
        mmap.putAll(getCleverTapBaseHash());
        mmap.put("name", CLEVERTAP_PAGEVIEW_NAME);
    }



    /**
     * Scrolls by a random value from −350 to −301 over 5000, since (int)(Math.random()*50) is 0 to
     * 49. Callers turn on cyclic mode first so the wheel wraps instead of stopping at its ends.
     */
    private void mixWheel(WheelView wheelView) {
        wheelView.scroll((int) (Math.random() * 50) - 350, 5000);
    }

    public static SlotMachineFragment newInstance() {
        SlotMachineFragment fragment = new SlotMachineFragment();
        return fragment;
    }
    /**
     * Order matters here. clearSelections runs first so the rebuilt screen starts unselected, and
     * the flag is set before spinning so the category wheel's scroll stops do not rebuild the
     * lists mid-spin. The worker only sleeps 1500 ms and then posts getAllWowDeals to the UI
     * thread, so the request leaves while the 5000 spin is still running.
     */
    public void animateAndMakeRequest() {
        clearSelections();
        categoryWheel.setCyclic(true);
        subcategoryWheel.setCyclic(true);
        brandWheel.setCyclic(true);
        isThreadRunning = true;
        mixWheel(categoryWheel);
        mixWheel(subcategoryWheel);
        mixWheel(brandWheel);
        bottomButtonBar.setVisibility(View.GONE);
        onShakeTextBar.setVisibility(View.VISIBLE);

        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();

                    }

                } finally {

                }
                // If the fragment was detached during the sleep, no request is made.
                // isThreadRunning then stays true on this instance.
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getAllWowDeals();
                        }
                    });
            }
        }).start();

    }

    /**
     * Opening variant for an alert passed in the intent. It keeps the current selections, plays
     * the sound after 200 ms and spins only after that. It issues the request 1300 ms later, for
     * the same 1500 ms total as a normal spin.
     */
    public void animateAndMakeRequestRedirect() {
        categoryWheel.setCyclic(true);
        subcategoryWheel.setCyclic(true);
        brandWheel.setCyclic(true);
        isThreadRunning = true;
        bottomButtonBar.setVisibility(View.GONE);
        onShakeTextBar.setVisibility(View.VISIBLE);

        new Thread(new Runnable() {
            @Override public void run() {

                try {
                    try {
                        Thread.sleep(200);
                        // mediaPlayer is checked because this runs on the worker thread and
                        // onDestroy may already have released it and set it to null.
                        if (null != mediaPlayer && null != audioManager && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                            mediaPlayer.start();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                } finally {

                }
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // WheelView scrolling touches views, so it is posted to the UI thread
                            // rather than run on the worker.
                            mixWheel(categoryWheel);
                            mixWheel(subcategoryWheel);
                            mixWheel(brandWheel);
                        }
                    });
                try {
                    try {
                        Thread.sleep(1300);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                } finally {

                }
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getAllWowDeals();
                        }
                    });
            }
        }).start();
    }
    /**
     * Resetting lastUpdatedIndex makes the next category stop rebuild its lists even on the same
     * index. The adapter flags are cleared alongside the name lists so the wheels and the lists
     * agree.
     */
    public void clearSelections(){
        lastUpdatedIndex=-1;
        selectedSubcategories.clear();
        selectedBrands.clear();
        for (int i = 0; i < subcategoryWheelAdapter.getItemsCount(); i++) {
            subcategoryWheelAdapter.getItemAtIndex(i).isSelected = false;
        }
        for (int j = 0; j < brandWheelAdapter.getItemsCount(); j++) {
            brandWheelAdapter.getItemAtIndex(j).isSelected = false;
        }
    }
    /**
     * Builds the query from wowDealAlert, or from alertId when it is null. Names are comma-joined
     * with spaces turned into underscores, so brands ["ab cd", "ef"] send brand=ab_cd,ef. An empty
     * list sends an empty string. The response or failure comes back by tag to setUI or onError.
     */
    public void getAllWowDeals(){
        HashMap<String, String> querystringParameters =ScandidApplication.getApplication().getQuesryStringBaseHash();
        // Defaults are for the id-only case. With an alert, the key becomes "brand".
        String query="wish_id",queryValue="";
        if (wowDealAlert != null) {
            String subcatString = "";
            query="brand";

            for (int i = 0; i < wowDealAlert.subcategoryName.size(); i++) {
                if (i != wowDealAlert.subcategoryName.size() - 1) {
                    subcatString += (wowDealAlert.subcategoryName.get(i).replace(" ", "_") + ",");
                } else {
                    subcatString += wowDealAlert.subcategoryName.get(i).replace(" ", "_");
                }
            }
            String brandString = "";
            for (int i = 0; i < wowDealAlert.brandName.size(); i++) {
                if (i != wowDealAlert.brandName.size() - 1) {
                    brandString += (wowDealAlert.brandName.get(i).replace(" ", "_") + ",");
                } else {
                    brandString += wowDealAlert.brandName.get(i).replace(" ", "_");
                }
            }

            querystringParameters.put("noun", wowDealAlert.categoryName.replace(" ","_"));
            querystringParameters.put("subcategories", subcatString);



            queryValue=brandString;
        }else{
            queryValue=alertId;
        }
        querystringParameters.put(query, queryValue);

        querystringParameters.put("ref", getSource());
        querystringParameters.put("type","json");
        checkForNotificationParams(querystringParameters);
        // The three nulls fill the shared request helper's other parameters. Only the tag matters
        // here, because setUI, onError and onDestroy all match on REQUEST_GET_WOWDEALS.
        makeServerGetRequestForJSONObject(getBaseUrl() + "/api/getWowDeals" + Utils.getQueryStringFromHashMap(querystringParameters), null, null, null, REQUEST_GET_WOWDEALS);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            slotAnimationCallBack = (SlotAnimationCallBack) (Activity) context;

        } catch (ClassCastException e) {
            throw new ClassCastException(((Activity) context).toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setHasOptionsMenu(true);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);


        int soundId = getResources().getIdentifier(SOUND_FILE_NAME, "raw", getActivity().getPackageName());
        mediaPlayer = MediaPlayer.create(getActivity(), soundId);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Detector callbacks go through onShakeDetected, so sensor shakes share the 3000 ms gate
        // and the isThreadRunning check with the slot button.
        mShakeDetector = new ShakeDetector(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake() {
                onShakeDetected();
            }

        });
        // Half-second fade-out of the slot container. setUI and onError start it, and its end
        // callback is where the host is told the result.
        animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(500);
        animation.setAnimationListener(this);
        isThreadRunning = false;

        ScandidApplication application = (ScandidApplication) getActivity().getApplication();

        tracker = application.getTracker(ScandidApplication.TrackerName.APP_TRACKER);

        random=new Random();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.action_mywish).setVisible(true);
        menu.findItem(R.id.action_slot).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        HashMap<String, Object> mmap = getAnalyticsHashMap();
        switch (item.getItemId()) {
            case android.R.id.home:
                mmap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(getContext(), "actionbar_click", mmap);
                NavUtils.navigateUpFromSameTask(getActivity());
                return true;

            case R.id.action_search:
                mmap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(getContext(), "actionbar_click", mmap);
                ActivityLauncher.launchSearchOverlayActivity(getActivity(),null,-1);
                return true;
            case R.id.action_mywish:
                mmap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(getContext(), "actionbar_click", mmap);
                ActivityLauncher.launchWowDealAlertActivity(getActivity(),0,-1);
                break;

        }


        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_slot_machine, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelRequests(REQUEST_GET_WOWDEALS);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering in onPause and registering in onResume limits shake detection to when the
        // screen is in the foreground.
        mSensorManager.unregisterListener(mShakeDetector);
    }

    @Override
    public void onResume() {
        super.onResume();
        mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onError(VolleyError request, String tag, Object... params) {
        super.onError(request, tag, params);
        switch (tag) {
            case REQUEST_GET_WOWDEALS:
                isThreadRunning=false;
                categoryWheel.setCyclic(false);
                subcategoryWheel.setCyclic(false);
                brandWheel.setCyclic(false);
                bottomButtonBar.setVisibility(View.VISIBLE);
                onShakeTextBar.setVisibility(View.GONE);
                slotMachinesContainer.startAnimation(animation);
                break;
        }
    }

    @Override
    public void setUI(JSONObject response, String tag, Object... params) {
        super.setUI(response, tag, params);
        switch (tag) {
            case REQUEST_GET_WOWDEALS:
                categoryWheel.setCyclic(false);
                subcategoryWheel.setCyclic(false);
                brandWheel.setCyclic(false);
                isThreadRunning=false;
                bottomButtonBar.setVisibility(View.VISIBLE);
                onShakeTextBar.setVisibility(View.GONE);
                if(response!=null) {
                    getActivity().getIntent().putExtra("json",response.toString());
                }
                slotMachinesContainer.startAnimation(animation);
                break;
        }
    }
    /**
     * Rebuilds the subcategory and brand lists for the category at currentItem, marks the centred
     * items and resets both wheels to item 0. A stop at index 2 after one at 0 rebuilds, and a
     * second stop at 2 is skipped. The name match assumes category names are unique keys. With no
     * match, both lists stay empty.
     */
    public void updateSlotMachine(int currentItem) {
        if(!isThreadRunning) {
            if (lastUpdatedIndex != currentItem) {
                wowDealSubCategories.clear();
                wowDealBrands.clear();
                selectedSubcategories.clear();
                selectedBrands.clear();
                for (String key : keys) {
                    if (key.equals(wowDealCategories.get(currentItem).categoryName)) {
                        for (int i = 0; i < result.get(key).get(TAGS).size(); i++) {
                            wowDealSubCategories.add(new WowDealSubCategory(result.get(key).get(TAGS).get(i)));
                        }
                        for (int i = 0; i < result.get(key).get(BRAND).size(); i++) {
                            wowDealBrands.add(new WowDealBrand(result.get(key).get(BRAND).get(i)));
                        }
                        break;
                    }
                }
                for (int i = 0; i < categoryWheelAdapter.getItemsCount(); i++) {
                    WowDealCategory category = categoryWheelAdapter.getItemAtIndex(i);
                    if (i == currentItem) {
                        category.isInCenter = true;
                    } else {
                        category.isInCenter = false;
                    }
                }
                categoryWheel.invalidateWheel(true);
                // The adapter is given the new category name, since the subcategory list was
                // refilled in place rather than replaced.
                subcategoryWheelAdapter.setParentCategory(wowDealCategories.get(currentItem).categoryName);
                // Both wheels go back to item 0, and item 0 is marked centred below to match.
                subcategoryWheel.setCurrentItem(0);
                brandWheel.setCurrentItem(0);
                for (int i = 0; i < subcategoryWheelAdapter.getItemsCount(); i++) {
                    WowDealSubCategory subCategory = subcategoryWheelAdapter.getItemAtIndex(i);
                    if (i == 0) {
                        subCategory.isInCenter = true;
                    } else {
                        subCategory.isInCenter = false;
                    }
                }
                for (int i = 0; i < brandWheelAdapter.getItemsCount(); i++) {
                    WowDealBrand brand = brandWheelAdapter.getItemAtIndex(i);
                    if (i == 0) {
                        brand.isInCenter = true;
                    } else {
                        brand.isInCenter = false;
                    }
                }
                subcategoryWheel.invalidateWheel(true);
                brandWheel.invalidateWheel(true);
            }
            // Recorded only when not spinning, so a stop skipped while spinning still rebuilds
            // later on that same index.
            lastUpdatedIndex=currentItem;
        }
    }
}
