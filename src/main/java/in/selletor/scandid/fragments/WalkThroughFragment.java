/*
 * Runs the first-launch walkthrough screen: a ViewPager of intro pages with a circle indicator, a
 * horizontally auto-scrolling strip of stores, a close button and a login button whose layout
 * fades in on the last page. onCreate colours the status bar and opens the settings preferences,
 * onCreateView wires the store strip and buttons, and onViewCreated builds the pager, its
 * indicator and a page listener that logs one analytics event per page. The store strip scrolls
 * through a Handler loop that starts in onResume and is removed in onPause, so it only advances
 * while the fragment is resumed. Closing goes through launchMain, which records the walkthrough in
 * preferences before starting MainActivity and finishing the host activity.
 */
package in.selletor.scandid.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import androidx.core.content.ContextCompat;

import com.google.android.gms.analytics.HitBuilders;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.activities.MainActivity;
import in.selletor.scandid.adapters.WalkThroughFragmentAdapter;
import in.selletor.scandid.adapters.WalkthroughStoresRecyclerAdapter;
import in.selletor.scandid.tools.AnalyticsUtils;

import java.util.HashMap;

public class WalkThroughFragment extends BaseFragmentWithoutMenu implements View.OnClickListener{

    private ViewPager mPager;
    /**
     * Read by the scroll runnable, which checks it for null because the runnable can only act once
     * onCreateView has assigned it and set its adapter.
     */
    public RecyclerView storeRecyclerView;
    /**
     * Request code matched by the permission-denial callbacks below; a denial carrying this code
     * sets isShowLoginOTP to true.
     */
    private int SMS_PERMISSION_REQ = 19191;
    private boolean isShowLoginOTP = false;
    private CirclePageIndicator indicator;



    private View mButtonLayout;


    private int count = 0;

    /**
     * Preference key in "ScandidSettingsNew1" that launchMain sets to true once the user leaves
     * the walkthrough through it.
     */
    public static final String IS_FIRST_LAUNCH = "isFirst";

    private ImageView btnSkip;
    private SharedPreferences sharedPreferences;

    /**
     * Each time the fragment starts, sends a screen-view hit named after the class's simple name,
     * so returning to the screen logs it again.
     */
    @Override
    public void onStart() {
        super.onStart();
        tracker.setScreenName(getClass().getSimpleName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Fades the button layout from transparent to opaque over 1000 ms. The layout is made visible
     * as the fade starts.
     */
    private void animateCashbackButton(){
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(1000);
        // onAnimationEnd sets VISIBLE again, so the layout stays shown after the fade finishes.
        anim.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationEnd(Animation animation) {
                mButtonLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        boolean shouldFillAfter = anim.getFillAfter();

        // Visibility is set before the animation starts because a view that is not visible does
        // not draw, so the fade would not be seen.
        mButtonLayout.setVisibility(View.VISIBLE);
        mButtonLayout.startAnimation(anim);

    }

    /**
     * Delay in milliseconds between one-pixel scroll steps; at 7 ms the strip moves about 1000 / 7
     * ≈ 143 pixels per second.
     */
    public final int speedScroll = 7;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * the runnable's view calls run on that thread.
     */
    public final Handler handler = new Handler();
    /**
     * Scrolls the store strip one pixel right and reposts itself, forming a loop that ends when
     * the view or adapter is null or when onPause removes the pending post.
     */
    public final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (storeRecyclerView != null && storeRecyclerView.getAdapter() != null) {
                storeRecyclerView.scrollBy(1, 0);
                handler.postDelayed(runnable, speedScroll);
            }
        }
    };

    /**
     * The argument is not used; this posts only the first step, and the runnable keeps the loop
     * going. removeCallbacks in onPause drops every pending post of the runnable, so the resume
     * and pause pairing leaves a single loop running.
     */
    private void autoScrollStoresRecyclerView(RecyclerView storeRecyclerView){
        handler.postDelayed(runnable, speedScroll);
    }

    public WalkThroughFragment() {
        // Required empty public constructor
    }

    public static WalkThroughFragment newInstance() {
        WalkThroughFragment fragment = new WalkThroughFragment();
        return fragment;
    }

    /**
     * Binds the indicator to the pager so its dots follow page changes, then styles it; the radius
     * is 4 dp in pixels, e.g. density 3.0 gives 12 px. Needs the fragment attached, since it reads
     * resources and the activity.
     */
    private void setPagerIndicatorProperties(ViewPager mPager, CirclePageIndicator indicator) {

        float density = getResources().getDisplayMetrics().density;

        indicator.setViewPager(mPager);

        indicator.setBackgroundColor(ContextCompat.getColor(getActivity(),android.R.color.transparent));
        indicator.setRadius(4 * density);
        indicator.setFillColor(ContextCompat.getColor(getActivity(),R.color.appthemecolor));
        indicator.setPageColor(ContextCompat.getColor(getActivity(),android.R.color.white));

    }

    /**
     * Writes IS_FIRST_LAUNCH = true with apply(), which updates the in-memory preferences at once
     * and writes to disk in the background, then starts MainActivity with NEW_TASK | CLEAR_TOP and
     * the isWalkThroughCompleted extra, and finishes the walkthrough's host activity.
     */
    public void launchMain() {
        Intent mainIntent = new Intent(getActivity(), MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.putExtra("isWalkThroughCompleted", true);
        sharedPreferences.edit().putBoolean(IS_FIRST_LAUNCH, true).apply();
        getActivity().startActivity(mainIntent);
        getActivity().finish();
    }

    /**
     * Both ids lead to launchMain. The event is logged afterwards, which works because finish()
     * only schedules the activity's teardown, so getActivity() still returns it.
     */
    @Override
    public void onClick(View v) {
        HashMap<String, Object> map = getAnalyticsHashMap();
        switch (v.getId()) {
            case R.id.fragment_walkthrough_close_image_button:
            case R.id.txtSkip:
                launchMain();
                AnalyticsUtils.logEvent(getActivity(), "EV-CLICKOUT-SKIP", map);
                break;
        }
    }

    /**
     * setStatusBarColor exists only from Lollipop and takes effect only with
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, hence the version check. setRetainInstance keeps this
     * instance and its fields across configuration changes, and onCreate is not called again for a
     * retained instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(),R.color.walkthrough_status_bar_color));
        }

        setRetainInstance(true);

        super.onCreate(savedInstanceState);

        sharedPreferences = getActivity().getSharedPreferences("ScandidSettingsNew1", Context.MODE_PRIVATE);

    }

    /**
     * The adapter is set here, so the runnable's adapter check passes once onResume starts the
     * scroll loop.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View v = inflater
            .inflate(R.layout.fragment_new_walkthrough, container, false);

        storeRecyclerView = (RecyclerView) v.findViewById(R.id.fragment_walkthrough_store_scroll_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        storeRecyclerView.setLayoutManager(layoutManager);
        storeRecyclerView.setAdapter(new WalkthroughStoresRecyclerAdapter());

        btnSkip = (ImageButton) v.findViewById(R.id.fragment_walkthrough_close_image_button);

        mButtonLayout = (View) v.findViewById(R.id.fragment_new_walkthrough_button_layout);

        // Opens the login screen and calls finishAffinity(), which closes this activity and those
        // below it in the task with the same affinity; unlike launchMain, this path does not write
        // IS_FIRST_LAUNCH.
        Button committedButton = (Button) v.findViewById(R.id.fragment_walkthrough_get_cashback_button);
        committedButton.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ActivityLauncher.launchLoginActivity(getActivity());
                getActivity().finishAffinity();
            }
        });

        btnSkip.setOnClickListener(this);

        return v;
    }

    /**
     * Removing the pending step stops the scroll loop while the fragment is not in the foreground;
     * onResume starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (handler!=null && runnable!=null)
            handler.removeCallbacks(runnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        autoScrollStoresRecyclerView(storeRecyclerView);
    }
    /**
     * The offscreen limit equals the page count, so every page stays created; with 3 pages the
     * limit is 3 and no page is destroyed while swiping.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v,savedInstanceState);

        final WalkThroughFragmentAdapter mAdapter = new WalkThroughFragmentAdapter(getChildFragmentManager(), getActivity());
        mPager = (ViewPager) v.findViewById(R.id.fragment_walkthrough_view_pager);
        mPager.setAdapter(mAdapter);
        mPager.setOffscreenPageLimit(mAdapter.getCount());

        indicator = (CirclePageIndicator) v.findViewById(R.id.fragment_walkthrough_page_indicator);

        setPagerIndicatorProperties(mPager, indicator);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The last index is count - 1, e.g. 2 for three pages; the fade replays every time
                // that page is selected.
                if(position == mAdapter.getCount() - 1){
                    animateCashbackButton();
                }

                // Positions 0 to 2 each send a WALKTHROUGH_SCREEN_VIEW event labelled with that
                // page's string, with custom dimension 2 set to the application's pid; any other
                // position sends nothing. Exceptions are printed and swallowed so a logging
                // failure does not break paging, and the fade above runs outside this try.
                try {
                    switch (position) {
                        case 0: {
                            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
                            eventBuilder.setCategory("ui_action");
                            eventBuilder.setAction("WALKTHROUGH_SCREEN_VIEW");
                            eventBuilder.setLabel(getString(R.string.local_deals_walkthrough));
                            eventBuilder.setCustomDimension(2, ScandidApplication.getApplication().getPid());
                            tracker.send(eventBuilder.build());
                            break;
                        }
                        case 1: {
                            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
                            eventBuilder.setCategory("ui_action");
                            eventBuilder.setAction("WALKTHROUGH_SCREEN_VIEW");
                            eventBuilder.setLabel(getString(R.string.compare_products));
                            eventBuilder.setCustomDimension(2, ScandidApplication.getApplication().getPid());
                            tracker.send(eventBuilder.build());
                            break;
                        }
                        case 2: {
                            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
                            eventBuilder.setCategory("ui_action");
                            eventBuilder.setAction("WALKTHROUGH_SCREEN_VIEW");
                            eventBuilder.setLabel(getString(R.string.cashback_walkthrough));
                            eventBuilder.setCustomDimension(2, ScandidApplication.getApplication().getPid());
                            tracker.send(eventBuilder.build());
                            break;
                        }
                    }

                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Along with permissionsDeniedForEver below, this marks isShowLoginOTP only when the denial
     * belongs to SMS_PERMISSION_REQ; other request codes go to the base class alone.
     */
    @Override
    public void permissionsDenied(String[] denidedPermissions, int requestCode) {
        super.permissionsDenied(denidedPermissions, requestCode);
        if(requestCode==SMS_PERMISSION_REQ)
        isShowLoginOTP = true;
    }

    @Override
    public void permissionsDeniedForEver(String[] deniedPermanentPermissions, int requestCode) {
        super.permissionsDeniedForEver(deniedPermanentPermissions, requestCode);
        if(requestCode==SMS_PERMISSION_REQ)
        isShowLoginOTP = true;
    }

    @Override
    public void permissionsDeniedRequiredExpaination(String[] deniedPermissions, int requestCode) {
        super.permissionsDeniedRequiredExpaination(deniedPermissions, requestCode);
    }

}
