/*
 * Base activity that builds the left navigation drawer and its header, then turns drawer clicks
 * into screen launches. onCreate sets the context and two preference files. onPostCreate, which
 * runs after a subclass has set a layout containing the drawer, list and toolbar, builds a fixed
 * item list, the header and the toggle. onResume either asks the server for a category menu when
 * the cached copy is over 12 hours old, or reads the cached file. The server reply comes back
 * through setUI, which caches it and rebuilds the list with a "Browse by Categories" group in
 * front. The reward-login flag in "ScandidSettingsNew1" and the application's salt decide which
 * header and which Login/Logout entry are shown.
 */
package in.selletor.scandid.activities;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.adapters.DrawerAdapter;
import in.selletor.scandid.enitities.NavDrawerItem;
import in.selletor.scandid.enitities.Product;
import in.selletor.scandid.enitities.RewardsInfo;
import in.selletor.scandid.enitities.SearchItem;
import in.selletor.scandid.handlers.DatabaseRecentsHandler;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.AppSettings;
import in.selletor.scandid.tools.FileWriter;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.tools.Utils;
import in.selletor.scandid.views.CustomTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses must supply a layout with the ids drawer_layout, left_drawer, toolbar and btnHome,
 * because onPostCreate, onResume and the back-stack handling look them up directly. The activity
 * registers itself as the back-stack listener so the toolbar can switch between the hamburger and
 * the back arrow.
 */
public class BaseActionBarDrawerHandlerActivity extends BaseActivity implements Constants, FragmentManager.OnBackStackChangedListener {

    /**
     * Keys read by setUi from the menu reply: MENU names the array, and each entry's NAME is its
     * label, while IMAGE_MAP holds an object whose ICON_DRAWER value is the icon URL.
     */
    public static final String ICON_DRAWER = "icon_drawer";
    public static final String IMAGE_MAP = "img_map";
    public static final String NAME = "name";
    public static final String MENU = "menu";
    /**
     * Key in the "UserSetting" preferences holding the epoch milliseconds of the last successful
     * menu download. It is written only after the cache file is saved, and onResume compares it
     * with a 12-hour window.
     */
    private static final String BROWSE_MENU_LAST_DOWNLOAD_TIME = "BROWSE_MENU_LAST_DOWNLOAD_TIME";

    /**
     * Request code passed to startActivityForResult by launchSpeak and matched in
     * onActivityResult.
     */
    public static final int RESULT_SPEECH = 1;
    public String strISBN;

    /**
     * Drawer views and toggle are public so subclasses can reach them; they stay null until
     * onPostCreate assigns them.
     */
    public DrawerLayout mDrawerLayout;
    public DrawerAdapter drawerAdapter;
    public ExpandableListView expandableListView;
    public ActionBarDrawerToggle mDrawerToggle;
    /**
     * "UserSetting" preferences: holds the first-WowDeals-click flag and the menu download time.
     * It is assigned in onCreate and fetched again on every onResume.
     */
    public SharedPreferences sharedPrefClick = null;
    /**
     * "ScandidSettingsNew1" preferences: the isRewardRegisteredOtp flag, mobilenum and username
     * read here all come from this file, and the logout dialog clears the same file.
     */
    private SharedPreferences sharedPref;
    /**
     * Set to this activity in onCreate; used for launcher calls, file paths and image loading,
     * including from posted runnables.
     */
    private Context context;
    /**
     * Header views found in onPostCreate; they are null before it, which is why onResume and
     * setUserNameOrPhoneInNavDrawer check headerViewEmailTxt first.
     */
    private TextView headerViewEmailTxt, headerViewRewardsTotaltxt,
            headerViewCashbackPendingTxt, loginTxt;
    private LinearLayout profileLayout;
    private ImageView imgProfile;
    /**
     * The list the current adapter was built from; click handlers index it by group position, so
     * it must be replaced together with the adapter, as onPostCreate and setUi do.
     */
    private List<NavDrawerItem> drawerItemsList = new ArrayList<>();
    /**
     * Tag sent with the menu GET request and matched in setUI to route the reply.
     */
    public static final String REQUEST_GET_MENU = "BASEDRAWER_GETMENU";
    /**
     * The header has two states: the logged-out picture, or these two layouts showing name and
     * cashback; the code always shows one side and hides the other.
     */
    private LinearLayout mNavigationHeaderScandidLayout;
    private LinearLayout mNavigationHeaderScandidDetailsLayout;
    private ImageView mLoggedOutImageView;
    /**
     * Registered in onResume and unregistered in onPause for the local notifications update
     * action; on receipt it only redraws the visible drawer rows.
     */
    private BroadcastReceiver noBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (expandableListView != null) {
                expandableListView.invalidateViews();
            }
        }
    };

    /**
     * Builds the drawer after the subclass's onCreate has set its content view, since every
     * findViewById here depends on that layout. The header is added before setAdapter, which older
     * ListView versions require.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        expandableListView = (ExpandableListView) findViewById(R.id.left_drawer);
        // Starts with the fixed entries only; onResume may later swap in a list that also contains
        // the server categories.
        drawerItemsList = getNavDrawerItemList();
        drawerAdapter = new DrawerAdapter(BaseActionBarDrawerHandlerActivity.this,
                drawerItemsList);
        String inflater = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) this.getSystemService(inflater);
        // Inflated with the list as parent but not attached, so its layout parameters resolve
        // against the list; the list attaches it through addHeaderView below.
        View headerView = li.inflate(R.layout.navigation_drawer_header, expandableListView, false);
        mLoggedOutImageView = (ImageView) headerView.findViewById(R.id.navigation_header_container_logged_out_image_view);
        mNavigationHeaderScandidLayout = (LinearLayout) headerView.findViewById(R.id.navigation_header_container_scandid_layout);
        mNavigationHeaderScandidDetailsLayout = (LinearLayout) headerView.findViewById(R.id.navigation_header_container_scandid_detail_layout);

        // A non-empty salt on the application means logged in. The value is captured once, so the
        // header click listener below keeps using the state from drawer creation even after a
        // later login or logout.
        final boolean isLoggedIn = Utils.notNullOrEmpty(ScandidApplication.getApplication().getSalt());
        if (isLoggedIn) {
            mLoggedOutImageView.setVisibility(View.GONE);
            mNavigationHeaderScandidLayout.setVisibility(View.VISIBLE);
            mNavigationHeaderScandidDetailsLayout.setVisibility(View.VISIBLE);
        } else {
            setNavigationDrawerHeaderOnLoggedOut();
        }
        // The rewards area of the header closes the drawer and logs a home or sign-up variant of
        // the event, depending on the captured login state. It then opens the rewards transactions
        // screen in both cases.
        headerView.findViewById(R.id.llrewardsDetails).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                HashMap<String, Object> hashMap = getAnalyticsHashMap();
                hashMap.put("type", "NAVIGATE_FROM_DRAWER_HEADER");
                if (isLoggedIn) {
                    AnalyticsUtils.logEvent(BaseActionBarDrawerHandlerActivity.this, "CASHBACK_VIEW_HOME", hashMap);
                    // The "&ec", "&ea" and "&el" fields are the event category, action and label;
                    // custom dimension 2 carries the application's pid.
                    tracker.send(new HitBuilders.EventBuilder()
                            .set("&ec", "ui_action")
                            .set("&ea", "CASHBACK_VIEW_HOME")
                            .set("&el", "NAVIGATE_FROM_DRAWER_HEADER")
                            .setCustomDimension(2, ((ScandidApplication) getApplication()).getPid())
                            .build());
                } else {
                    AnalyticsUtils.logEvent(BaseActionBarDrawerHandlerActivity.this, "CASHBACK_VIEW_SIGN_UP", hashMap);
                    tracker.send(new HitBuilders.EventBuilder()
                            .set("&ec", "ui_action")
                            .set("&ea", "CASHBACK_VIEW_SIGN_UP")
                            .set("&el", "NAVIGATE_FROM_DRAWER_HEADER")
                            .setCustomDimension(2, ((ScandidApplication) getApplication()).getPid())
                            .build());
                }
                ActivityLauncher.launchRewardsTransactionsActivity(context, "refpage_default", 0);

            }
        });
        // Passing false makes the header non-selectable, so taps on it reach only the child views
        // that have their own listeners.
        expandableListView.addHeaderView(headerView, null, false);
        headerViewEmailTxt = (TextView) headerView.findViewById(R.id.headerViewEmailTxt);
        profileLayout = (LinearLayout) headerView.findViewById(R.id.profileLayout);
        imgProfile = (ImageView) headerView.findViewById(R.id.imgProfile);
        headerViewRewardsTotaltxt = (TextView) headerView.findViewById(R.id.txtRewardsTotal);
        loginTxt = (TextView) headerView.findViewById(R.id.tvLogin);
        headerViewCashbackPendingTxt = (TextView) headerView.findViewById(R.id.txtNumVouchers);
        final String rewardEmail = ((ScandidApplication) getApplication()).getRewardEmail();
        // The name line prefers the stored username and falls back to mobilenum; with username ""
        // the phone number is shown. It is set only when the reward-login flag is true.
        boolean isRewardsLoggedin = sharedPref.getBoolean("isRewardRegisteredOtp", false);
        if (isRewardsLoggedin) {
            String phno = sharedPref.getString("mobilenum", "");
            String username = sharedPref.getString("username", "");
            String details="";
            details=Utils.notNullOrEmpty(username) ? username : phno;
            headerViewEmailTxt.setText(details);
        }
        // Opens the profile with redirectToRewards false, so the profile screen is not asked to
        // continue to rewards, unlike logInToRewards which passes true.
        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(BaseActionBarDrawerHandlerActivity.this,UserProfileActivity.class);
                in.putExtra("redirectToRewards",false);
                startActivity(in);
            }
        });
        // Runs before setRewardsInfoInsideNavDrawer, so email and image visibility follow the flag
        // before the cashback header is chosen.
        checkForRewardsEmail(rewardEmail);
        setRewardsInfoInsideNavDrawer();
        expandableListView.setAdapter(drawerAdapter);
        // Returning true consumes the click and keeps the group collapsed; onGroupClicked returns
        // false for groups with children so the list expands them.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {
                return onGroupClicked(groupPosition);
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                return onChildClicked(groupPosition, childPosition);
            }
        });
        // The toggle refreshes the cashback totals each time the drawer opens, so amounts updated
        // elsewhere show without recreating the activity.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                setRewardsInfoInsideNavDrawer();

            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Aligns the toggle icon with the drawer's current open or closed state, which is restored
        // by the time onPostCreate runs.
        mDrawerToggle.syncState();
        // Adds or removes the WowDeals entry according to the remote feature value, after the
        // adapter exists, because that method works through drawerAdapter.
        addOrRemoveFeturesFromDrawer();

        /**
         * Refresh drawer toggle view for backstack changes
         *
         */

        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // Remove hamburger
            mDrawerToggle.setDrawerIndicatorEnabled(false);
            // With fragments on the back stack the hamburger is hidden from the start;
            // onBackStackChanged handles later pushes and pops.
            getSupportActionBar().setDisplayShowHomeEnabled(false);

        } else {
            // Show hamburger
            mDrawerToggle.setDrawerIndicatorEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Add the listener for poping fragment backstack
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }


    /**
     * Builds base URL + "/api/getMenu" + the query string made from the application's base
     * parameters. The reply arrives asynchronously in setUI under REQUEST_GET_MENU.
     */
    private void fetchMenuJsonFromApi() {
        String url = getBaseUrl() + "/api/getMenu";
        HashMap<String, String> hm = ScandidApplication.getApplication().getQuesryStringBaseHash();
        String query = Utils.getQueryStringFromHashMap(hm);
        url += query;

        makeServerGetRequestForJSONObject(url, null, null, null, REQUEST_GET_MENU);
    }

    /**
     * Only the file name of menuFile is passed on, and FileWriter resolves it itself. Any failure,
     * such as an unreadable object or invalid JSON, is printed and the drawer keeps its current
     * items.
     */
    private void fetchMenuJsonFromFile() {
        try {
            File menuFile = new File(this.context.getFilesDir() + File.separator + "Browse_Menu_Json.txt");
            String data = (String) FileWriter.readObject(context, menuFile.getName());
            JSONObject mainObject = new JSONObject(data);

            setUi(mainObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listener for the btnHome button. It logs DRAWER_CLICKED and starts MainActivity with
     * NEW_TASK and CLEAR_TOP, so an existing MainActivity in the task comes forward and the
     * activities above it are finished.
     */
    private View.OnClickListener getHomeRedirectClickListener() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map hm = getAnalyticsHashMap();
                AnalyticsUtils.logEvent(BaseActionBarDrawerHandlerActivity.this, "DRAWER_CLICKED", hm);
                hm.put("TypeId", "home");
                Intent intentFeedback = new Intent(getApplicationContext(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                BaseActionBarDrawerHandlerActivity.this.startActivity(intentFeedback);
            }
        };

        return onClickListener;
    }

    /**
     * Builds a fresh list on each call: nine top-level entries, the last being "More" with six
     * children. The labels are the exact strings matched by the switches in onGroupClicked and
     * onChildClicked, so renaming an entry here means renaming its case too.
     */
    private List<NavDrawerItem> getNavDrawerItemList() {

        NavDrawerItem WowDeals;
        NavDrawerItem cashBack;

        NavDrawerItem top, coups, nearby, recents;
        NavDrawerItem login;
        NavDrawerItem feedback, share, rate, about, privacy, terms, more;

        List<NavDrawerItem> listChildItems = new ArrayList<>();

        top = new NavDrawerItem("Top Deals", R.drawable.top_deals, false, null, 0, false, false, null);
        listChildItems.add(top);
        coups = new NavDrawerItem("Top Coupons", R.drawable.top_coupons, false, null, 0, false, false, null);
        listChildItems.add(coups);

        WowDeals = new NavDrawerItem("WowDeals", R.drawable.my_wow_deals_list, false, null, 0, false, false, null);
        listChildItems.add(WowDeals);

        cashBack = new NavDrawerItem("Cash Back", R.drawable.scandid_rewards, false, null, 0, false, false, null);
        listChildItems.add(cashBack);
        nearby = new NavDrawerItem("Nearby Stores", R.drawable.nearby, false, null, 0, false, false, null);
        listChildItems.add(nearby);
        recents = new NavDrawerItem("Recents", R.drawable.recent, false, null, 0, false, false, null);
        listChildItems.add(recents);
        NavDrawerItem notifs = new NavDrawerItem("Notifications", R.drawable.notification_mtrl, false, null, 0, false, true, null);
        listChildItems.add(notifs);
        // The same salt test as onPostCreate decides whether this slot reads "Logout" or "Login";
        // the logout dialog later renames it in place.
        if (Utils.notNullOrEmpty(ScandidApplication.getApplication().getSalt())) {
            login = new NavDrawerItem("Logout", R.drawable.log_out, false, null, 0, false, true, null);
        } else {
            login = new NavDrawerItem("Login", R.drawable.login, false, null, 0, false, true, null);
        }
        listChildItems.add(login);


        // Children of "More" all use the transparent system drawable as their icon.
        ArrayList<NavDrawerItem> moreSublist = new ArrayList<>();
        feedback = new NavDrawerItem("Feedback", android.R.drawable.screen_background_light_transparent, false, null, 0, false, false, null);
        moreSublist.add(feedback);
        share = new NavDrawerItem("Share App", android.R.drawable.screen_background_light_transparent, false, null, 0, false, false, null);
        moreSublist.add(share);
        rate = new NavDrawerItem("Rate App", android.R.drawable.screen_background_light_transparent, false, null, 0, false, false, null);
        moreSublist.add(rate);
        about = new NavDrawerItem("About", android.R.drawable.screen_background_light_transparent, false, null, 0, false, false, null);
        moreSublist.add(about);
        privacy = new NavDrawerItem("Privacy Policy", android.R.drawable.screen_background_light_transparent, false, null, 0, false, false, null);
        moreSublist.add(privacy);
        terms = new NavDrawerItem("Terms & Conditions", android.R.drawable.screen_background_light_transparent, false, null, 0, false, false, null);
        moreSublist.add(terms);

        more = new NavDrawerItem("More", R.drawable.ic_more, false, null, 0, false, false, moreSublist);
        listChildItems.add(more);
        return listChildItems;
    }

    /**
     * Handles taps on children of groups that have sublists ("More" and "Browse by Categories").
     * It closes the drawer, logs the child name, and runs the action 300 ms later from a runnable
     * posted on the drawer, so the close has already begun.
     */
    private boolean onChildClicked(int groupPosition, int childPosition) {
        // Captured by the runnable for the custom-tab launches, which need a Context.
        Context ctx = this;
        mDrawerLayout.closeDrawer(Gravity.LEFT);
        // groupPosition indexes drawerItemsList directly, which holds because the adapter was
        // built from this same list.
        NavDrawerItem item = drawerItemsList.get(groupPosition);

        final String itemName = item.getSubList().get(childPosition).getItemName();
        Map hm = getAnalyticsHashMap();
        hm.put("TypeId", itemName);

        AnalyticsUtils.logEvent(BaseActionBarDrawerHandlerActivity.this, "DRAWER_CLICKED", hm);
        mDrawerLayout.postDelayed(new Runnable() {
            @Override
            public void run() {

                switch (itemName) {
                    case "About":
                        launchAbout();
                        break;
                    case "Privacy Policy":
                        launchURLWithCustomTabs("https://www.shopcompare.example/home/privacy", ctx);
                        break;
                    case "Terms & Conditions":
                        launchURLWithCustomTabs("https://www.shopcompare.example/home/terms", ctx);
                        break;
                    case "Rate App":
                        showRateDialog();
                        break;
                    case "Share App":
                        launchRefer();
                        break;
                    case "Feedback":
                        launchFeedback();
                        break;
                    default:
                        // Dynamic category entries open the browse page for their menu slug
                        NavDrawerItem dynamicItem = drawerItemsList.get(groupPosition).getSubList().get(childPosition);
                        // Only dynamic children open the browse page. A child named "Browse by
                        // Categories" is skipped, and a non-dynamic name that matches no case does
                        // nothing.
                        if (dynamicItem.isDynamic()) {
                            if (!dynamicItem.getItemName().equalsIgnoreCase("Browse by Categories")) {
                                String menuSlug = drawerItemsList.get(groupPosition).getSubList().get(childPosition).getBrowseCategoryMenuSlug();
                                ActivityLauncher.launchBrowseNavHomePageActivity(context, getSource(), null, null, menuSlug, -1);
                            }
                        }

                }
            }
        }, 300);

        // The click is always reported as handled, whatever the child's name.
        return true;
    }

    /**
     * Handles taps on top-level entries. pageContext is the runtime subclass, so an entry whose
     * screen is already showing does nothing; for example, "Recents" tapped inside RecentActivity.
     * "Cash Back" and "Login" launch even from their own screens.
     */
    private boolean onGroupClicked(int groupPosition) {
        final Class pageContext = this.getClass();
        NavDrawerItem item = drawerItemsList.get(groupPosition);
        final String itemName = item.getItemName();
        Map hm = getAnalyticsHashMap();
        hm.put("TypeId", itemName);

        AnalyticsUtils.logEvent(BaseActionBarDrawerHandlerActivity.this, "DRAWER_CLICKED", hm);
        // Only leaf groups close the drawer and navigate; groups with sublists return false so the
        // list toggles their expansion and the drawer stays open.
        if (!item.isHasSubList()) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
            mDrawerLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    switch (itemName) {
                        case "Recents":
                            if (!pageContext.equals(RecentActivity.class)) {
                                launchSelleTorRecentSearch();
                            }
                            break;
                        case "WowDeals":
                            if (!pageContext.equals(WowDealAlertActivity.class)) {
                                // Records the first WowDeals tap as isClicked1 in "UserSetting";
                                // once true, it is left as is.
                                if(!sharedPrefClick.getBoolean("isClicked1", false))
                                {
                                    sharedPrefClick.edit().putBoolean("isClicked1", true).apply();
                                }
                                ActivityLauncher.launchWowDealAlertActivity(context,0,-1);
                            }
                            break;
                        // The dialog's positive button carries the cancel_logout label and only
                        // dismisses, while the negative button with logout_button_text performs
                        // the logout.
                        case "Logout":

                            AlertDialog.Builder alert = new AlertDialog.Builder(BaseActionBarDrawerHandlerActivity.this);
                            final AlertDialog alertDialog = alert.create();
                            alertDialog.setTitle(getString(R.string.ask_logout_text));

                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.cancel_logout), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialog.dismiss();
                                }
                            });

                            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.logout_button_text), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialog.dismiss();
                                    ScandidApplication.getApplication().setLoginStateChange(true);

                                    // The same "ScandidSettingsNew1" file that sharedPref reads,
                                    // opened again through the context.
                                    SharedPreferences sharedPref_loginstate = context.getSharedPreferences("ScandidSettingsNew1", 0);
                                    boolean isclicked = sharedPref_loginstate.getBoolean("isRewardRegisteredOtp", false);

                                    // Stored identity is cleared only when the reward-login flag
                                    // is set; otherwise the steps after this block still rename
                                    // the entry, reset the header and start a new session.
                                    if (isclicked) {
                                        sharedPref_loginstate.edit().putBoolean("isRewardRegisteredOtp", false).apply();
                                        sharedPref_loginstate.edit().putBoolean("isProfileDataSaved", false).apply();
                                        ScandidApplication.getApplication().setLastProfileId(ScandidApplication.getApplication().getLastProfileId());
                                        sharedPref_loginstate.edit().putString("lastprofileid", ScandidApplication.getApplication().getLastProfileId()).apply();
                                        ScandidApplication.getApplication().setLast_user_id(ScandidApplication.getApplication().getLast_user_id());
                                        sharedPref_loginstate.edit().putString("last_user_id", ScandidApplication.getApplication().getLast_user_id()).apply();
                                        ScandidApplication.getApplication().setRewardEmail("");
                                        ScandidApplication.getApplication().setNumberOfTimesPopupShownInASession(0);
                                        ScandidApplication.getApplication().setLastProfileId(ScandidApplication.getApplication().getProfileId());
                                        ScandidApplication.getApplication().setLast_user_id(ScandidApplication.getApplication().getUser_id());
                                        ScandidApplication.getApplication().setLoginStateChange(true);


                                        sharedPref_loginstate.edit().putString("salt", "").apply();
                                        sharedPref_loginstate.edit().putString("mobilenum", "").apply();
                                        sharedPref_loginstate.edit().putString("profileid", "").apply();
                                        sharedPref_loginstate.edit().putString("lastprofileid", "").apply();
                                        sharedPref_loginstate.edit().putString("last_user_id", "").apply();
                                        sharedPref_loginstate.edit().putString("username", "").apply();
                                        sharedPref_loginstate.edit().putString("mobilenum", "").apply();

                                        // An empty salt makes every later
                                        // Utils.notNullOrEmpty(getSalt()) check, including the one
                                        // in getNavDrawerItemList, treat the user as logged out.
                                        ScandidApplication.getApplication().setSalt("");
                                        ScandidApplication.getApplication().setProfileId("");
                                    }

                                    // groupPosition is the tapped Logout row, renamed in place to
                                    // "Login" so the next tap takes the Login case without
                                    // rebuilding the list.
                                    NavDrawerItem item = drawerItemsList.get(groupPosition);
                                    item.setItemName("Login");
                                    item.setIconResId(R.drawable.login);

                                    // Now trigger the notifyDataSetChanged
                                    // effectively refreshing your ListView
                                    drawerAdapter.notifyDataSetChanged();
                                    headerViewEmailTxt.setText("");
                                    checkForRewardsEmail("");
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.logout_success), Toast.LENGTH_SHORT).show();

                                    // On the rewards transactions and user profile screens, the
                                    // activity finishes after logout.
                                    if (pageContext.equals(RewardsTransactionActivity.class) || pageContext.equals(UserProfileActivity.class)) {
                                        finish();
                                    }

                                    // The cached reward totals are set to "0" and handed to
                                    // changeRewardsInfo; when no info is cached this step is
                                    // skipped.
                                    RewardsInfo rewardsInfo = ScandidApplication.getApplication().getRewardsInfo();
                                    if (rewardsInfo != null) {
                                        rewardsInfo.setPendingCashback(String.valueOf(0));
                                        rewardsInfo.setAvailableCashback(String.valueOf(0));
                                        changeRewardsInfo(rewardsInfo);
                                    }
                                    // Only MainActivity sends the local login-update broadcast, so
                                    // receivers listening for that action can refresh after
                                    // logout.
                                    if (BaseActionBarDrawerHandlerActivity.this instanceof MainActivity) {
                                        Intent intent = new Intent("in.shopping.scandid.login.update");
                                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                                    }

                                    // A new session id is derived from the current time in
                                    // milliseconds, e.g. "1700000000000".
                                    ScandidApplication.getApplication().setAppSessionId(String.valueOf(System.currentTimeMillis()));
                                    // Hook called as the last logout step; empty here so
                                    // subclasses can override it.
                                    onLogout();
                                }
                            });


                            alertDialog.show();

                            break;

                        // Both branches open the offer zone screen and pass the entry name; only
                        // the second argument differs, depending on whether a salt is stored.
                        case "Login":
                            if (Utils.notNullOrEmpty(ScandidApplication.getApplication().getSalt())) {
                                ActivityLauncher.launchOfferZoneGeneralActivity(context, "refpage_offr-zone", "8", "", null, null, -1, itemName, false);
                            } else {
                                ActivityLauncher.launchOfferZoneGeneralActivity(context, "refpage_offr-zone", "9", "", null, null, -1, itemName, false);
                            }

                            break;
                        case "Notifications":
                            if (!pageContext.equals(NotificationsActivity.class)) {
                                ActivityLauncher.launchNotificationsActivity(context, -1);
                            }
                            break;
                        case "Top Coupons":
                            if (!pageContext.equals(AllCouponsActivity.class)) {
                                ActivityLauncher.launchAllCouponsActivity(context, "refpage_drawer", null, null, -1, null);
                            }
                            break;
                        case "Top Deals":
                            if (!pageContext.equals(AllHotDealsActivity.class)) {
                                ActivityLauncher.launchAllHotDealsActivity(context, "refpage_drawer", null, null, null, false, -1, null);
                            }
                            break;


                        // Unlike the other leaf cases, this one has no current-screen check, so it
                        // relaunches even from the rewards screen.
                        case "Cash Back":
                            ActivityLauncher.launchRewardsTransactionsActivity(context, "refpage_default", 0);
                            break;
                        case "Nearby Stores":
                            if (!pageContext.equals(NearbyStoresActivity.class)) {
                                ActivityLauncher.launchNearbyStoresActivity(context, null, -1);
                            }
                            break;
                        default:
                            // Dynamic category entries open the browse page for their menu slug
                            NavDrawerItem dynamicItem = drawerItemsList.get(groupPosition);
                            if (dynamicItem.isDynamic()) {
                                if (!dynamicItem.getItemName().equalsIgnoreCase("Browse by Categories")) {
                                    String menuSlug = drawerItemsList.get(groupPosition).getBrowseCategoryMenuSlug();
                                    ActivityLauncher.launchBrowseNavHomePageActivity(context, getSource(), null, null, menuSlug, -1);
                                }
                            }
                    }
                }
            }, 300);

        } else {
            return false;
        }

        return true;
    }


    /**
     * Shows the logged-out picture and hides both logged-in layouts. Sizing is posted so it runs
     * after layout has measured the view; height is width divided by 1.62, e.g. width 810 gives
     * height 500.
     */
    private void setNavigationDrawerHeaderOnLoggedOut() {
        mLoggedOutImageView.setVisibility(View.VISIBLE);
        mNavigationHeaderScandidLayout.setVisibility(View.GONE);
        mNavigationHeaderScandidDetailsLayout.setVisibility(View.GONE);
        mLoggedOutImageView.post(new Runnable() {
            @Override
            public void run() {
                int imageViewWidth = mLoggedOutImageView.getWidth();
                mLoggedOutImageView.setLayoutParams(new LinearLayout.LayoutParams(imageViewWidth, (int) (imageViewWidth/1.62f)));
                try {
                    // Exceptions thrown by this call fall back to the local imgntfound drawable.
                    PicassoCache.getPicassoInstance(context).load("https://img.dealfinder.example/navigation_drawer_logged_out.png").fit().into(mLoggedOutImageView);
                } catch (Exception e) {
                    mLoggedOutImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.imgntfound));
                }
            }
        });
    }


    /**
     * Rebuilds the drawer from a menu reply. Every entry becomes a dynamic child with a
     * placeholder icon, its icon URL and its menu slug, and after the last entry all children are
     * wrapped in one "Browse by Categories" group placed at index 0. A missing array leaves the
     * drawer unchanged.
     */
    private void setUi(JSONObject mainObject) {
        JSONArray drawerJsonArray = mainObject.optJSONArray(MENU);
        if (drawerJsonArray != null) {

            drawerItemsList = new ArrayList<>();

            ArrayList<NavDrawerItem> listChildItemsAppStore = new ArrayList<>();

            for (int i = 0; i < drawerJsonArray.length(); i++) {
                JSONObject itemJson = drawerJsonArray.optJSONObject(i);
                String name = itemJson.optString(NAME, "");
                JSONObject imageMap = drawerJsonArray.optJSONObject(i).optJSONObject(IMAGE_MAP);
                String id = drawerJsonArray.optJSONObject(i).optString("id");
                String menuSlug = drawerJsonArray.optJSONObject(i).optString("menu_slug");
                String url = "";
                if (imageMap != null) {
                    url = imageMap.optString(ICON_DRAWER, "");
                }

                NavDrawerItem item = new NavDrawerItem(name, android.R.drawable.screen_background_light_transparent, true, url, 0, false, false, null);
                item.setBrowseCategoryMenuSlug(menuSlug);
                listChildItemsAppStore.add(item);
                // The group is created when the loop reaches the final index: with three entries
                // that happens at i == 2, holding all three children. An empty array never reaches
                // it, so only the fixed entries remain.
                if (i == drawerJsonArray.length() - 1) {
                    NavDrawerItem browseProductGroupItem = new NavDrawerItem("Browse by Categories", R.drawable.ic_categories, false, null, 0, false, false, listChildItemsAppStore);

                    drawerItemsList.add(0, browseProductGroupItem);
                }
            }
            // Fixed entries follow the category group, so their group positions shift by one; the
            // click switches match by name, so they still work.
            drawerItemsList.addAll(getNavDrawerItemList());
            // A new adapter is built on the new list, keeping drawerItemsList and the adapter in
            // step for the position lookups in the click handlers.
            drawerAdapter = new DrawerAdapter(BaseActionBarDrawerHandlerActivity.this, drawerItemsList);
            expandableListView.setAdapter(drawerAdapter);
            // The new adapter starts from the default list, so the WowDeals feature toggle must be
            // applied again.
            addOrRemoveFeturesFromDrawer();
        }
    }

    /**
     * Caches the reply and stamps the download time; because the stamp comes after the write, a
     * failed write leaves the old time and the next onResume tries the server again.
     */
    private void writeJsonToFileAndSaveTimeInSharedPrefs(JSONObject mainObject) {
        try {
            File menuFile = new File(this.context.getFilesDir() + File.separator + "Browse_Menu_Json.txt");
            FileWriter.writeObject(context, menuFile.getName(), mainObject.toString());
            sharedPrefClick.edit().putLong(BROWSE_MENU_LAST_DOWNLOAD_TIME, System.currentTimeMillis()).apply();
        } catch (Exception e) {
            e.getMessage();
        }
    }


    /**
     * Feature value 1 means the item should be shown. If itemTotGrayOut is absent, navDrawerItem
     * is added at the position currently held by nextItem; any other value removes it if present.
     * For example, with "Cash Back" at position 3, WowDeals is passed to addItem with position 3.
     * A null AppSettings does nothing, and exceptions are printed.
     */
    public void addOrRemoveFetureFromDrawer(String remoteConfigKeyName, String itemTotGrayOut, NavDrawerItem navDrawerItem, String nextItem) {
        try {
            AppSettings appSettings = ((ScandidApplication) getApplicationContext()).getAppSettings();
            if (appSettings != null) {
                int drawerVal = appSettings.getFeatureValue(remoteConfigKeyName);
                if (drawerVal == 1) {
                    if (drawerAdapter != null && drawerAdapter.getItemPosition(itemTotGrayOut) == -1) {
                        int position = drawerAdapter.getItemPosition(nextItem);
                        drawerAdapter.addItem(navDrawerItem, position);
                        drawerAdapter.notifyDataSetChanged();
                        expandableListView.invalidateViews();
                    }
                } else {
                    if (drawerAdapter != null && drawerAdapter.getItemPosition(itemTotGrayOut) != -1) {
                        drawerAdapter.removeItem(itemTotGrayOut);
                        drawerAdapter.notifyDataSetChanged();
                        expandableListView.invalidateViews();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * "WowDeals" is both the remote key and the drawer label, and "Cash Back" is the anchor,
     * matching getNavDrawerItemList where WowDeals comes just before Cash Back.
     */
    public void addOrRemoveFeturesFromDrawer() {

        String cashback = "Cash Back";

        String WishedWowDeals = "WowDeals";

        NavDrawerItem WowDeals;
        WowDeals = new NavDrawerItem("WowDeals", R.drawable.my_wow_deals_list, false, null, 0, false, false, null);

        addOrRemoveFetureFromDrawer(WishedWowDeals, WishedWowDeals, WowDeals, cashback);

    }

    /**
     * Visibility of the email text and profile image depends only on the isRewardRegisteredOtp
     * flag in "ScandidSettingsNew1".
     */
    public void checkForRewardsEmail(String rewardEmail) {
        boolean isClicked = sharedPref.getBoolean("isRewardRegisteredOtp", false);
        if (isClicked) {
            headerViewEmailTxt.setVisibility(View.VISIBLE);
            imgProfile.setVisibility(View.VISIBLE);

        } else {
            headerViewEmailTxt.setVisibility(View.GONE);
            imgProfile.setVisibility(View.GONE);
        }

    }


    /**
     * The hardware menu key toggles the left drawer on ACTION_DOWN; the matching ACTION_UP and all
     * other keys go to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();

        if (keyCode == KeyEvent.KEYCODE_MENU && action == KeyEvent.ACTION_DOWN) {
            if (!mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            } else {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }


    /**
     * Must be called after the content view is set. It hides the custom title view and puts
     * getActionBarTitle() on the toolbar's own title, then enables the up arrow.
     */
    public void inflateToolbar() {
        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        CustomTextView themeTextView = (CustomTextView) tb.findViewById(R.id.tvtitle);
        themeTextView.setVisibility(View.GONE);
        tb.setTitle(getActionBarTitle());
        setSupportActionBar(tb);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void launchAbout() {
        ActivityLauncher.launchAboutActivity(this, -1);
    }

    /**
     * The message is the invite text followed by the first entry of APP_URL. On API 19 the share
     * intent starts directly; on other levels it goes through a chooser titled "Share".
     */
    public void launchRefer() {
        Resources res = getResources();
        String mystring = res.getString(R.string.invite_text);
        mystring += Constants.APP_URL[0];
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");

        share.putExtra(Intent.EXTRA_TEXT, mystring);
        share.putExtra(Intent.EXTRA_SUBJECT, res.getString(R.string.invite_text1));
        if (Build.VERSION.SDK_INT == 19) {
            startActivity(share);
        } else {
            startActivity(Intent.createChooser(share, "Share"));
        }
    }

    public void launchScanner() {
        AnalyticsUtils.logEvent(this, "EV-HP-BS", getAnalyticsHashMap());
        ActivityLauncher.launchSimpleScannerActivity(context, null, -1);
    }

    /**
     * Opens the recents screen only if the recents database holds at least one product or search
     * item; if both lists are empty, a long toast with empty_history is shown instead.
     */
    public void launchSelleTorRecentSearch() {
        DatabaseRecentsHandler db = new DatabaseRecentsHandler(getApplicationContext());
        List<Product> productList = db.getAllProducts();
        List<SearchItem> searchItemList = db.getAllItems();
        if (productList.size() == 0 &&
                searchItemList.size() == 0) {
            Resources res = getResources();
            String mystring = res.getString(R.string.empty_history);
            Toast.makeText(getApplicationContext(), mystring, Toast.LENGTH_LONG).show();
        } else {
            ActivityLauncher.launchRecentActivity(this, -1);
        }
    }

    /**
     * The recognizer's reply arrives in onActivityResult under RESULT_SPEECH; if no app handles
     * the intent, ActivityNotFoundException is caught and a short error toast is shown.
     */
    public void launchSpeak() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "en-US");
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getResources().getString(R.string.speak_now));

        try {
            startActivityForResult(intent, RESULT_SPEECH);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.speak_error),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Three outcomes: without the reward-login flag, the OTP login popup opens; with the flag and
     * a saved profile, rewards transactions open; with the flag but no saved profile, the profile
     * screen opens with redirectToRewards true and this activity finishes.
     */
    public void logInToRewards() {
        boolean isClicked = sharedPref.getBoolean("isRewardRegisteredOtp", false);
        if (!isClicked) {
            Map hm = getAnalyticsHashMap();
            hm.put("TypeId", "rewards_info_login");
            AnalyticsUtils.logEvent(BaseActionBarDrawerHandlerActivity.this, "DRAWER_CLICKED", hm);

            showPopUpOtpLogin(false, true);
        } else {
            Map hm = getAnalyticsHashMap();
            hm.put("TypeId", "rewards_info");
            AnalyticsUtils.logEvent(BaseActionBarDrawerHandlerActivity.this, "DRAWER_CLICKED", hm);

            boolean isProfileSaved = sharedPref.getBoolean("isProfileDataSaved", false);
            if (isProfileSaved) {
                ActivityLauncher.launchRewardsTransactionsActivity(context, "refpage_default", 0);
            } else {
                Intent in = new Intent(BaseActionBarDrawerHandlerActivity.this,UserProfileActivity.class);
                in.putExtra("redirectToRewards", true);
                startActivity(in);
                finish();
            }
        }
    }

    /**
     * Takes the first recognized phrase as the search query and opens results with CLEAR_TOP. Any
     * exception, such as an empty result list, is printed and no search starts.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_SPEECH: {
                if (resultCode == RESULT_OK && null != data) {
                    try {
                        ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                        ((ScandidApplication) getApplicationContext()).setIsShared(false);
                        ActivityLauncher.launchSearchResultActivity(this, text.get(0), false, true, "refpage_speak", null, null, null, null, false, null, null, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * Any fragment on the stack hides the hamburger and blanks the title. Back at zero entries,
     * the hamburger and the getActionBarTitle() title return and the ivimage view is hidden.
     */
    @Override
    public void onBackStackChanged() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            mDrawerToggle.setDrawerIndicatorEnabled(false);
            Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
            tb.setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            // Show hamburger
            mDrawerToggle.setDrawerIndicatorEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            String actionbarTitle = getActionBarTitle();
            Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
            tb.setTitle(actionbarTitle);
            ((ImageView) tb.findViewById(R.id.ivimage)).setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Sets the context and both preference fields, which onPostCreate and onResume read, so this
     * must run before either of them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        sharedPrefClick = getSharedPreferences("UserSetting", MODE_PRIVATE);
        sharedPref = getSharedPreferences("ScandidSettingsNew1", MODE_PRIVATE);
    }

    /**
     * Empty hook invoked at the end of the logout dialog.
     */
    public void onLogout() {

    }

    /**
     * While the drawer indicator is enabled, the toggle consumes the home tap to open or close the
     * drawer. Once onBackStackChanged disables it, home reaches the android.R.id.home case and
     * goes back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // ActionBarDrawerToggle will take care of this.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        HashMap<String, Object> hashMap = getAnalyticsHashMap();

        // Handle your other action bar items...
        switch (item.getItemId()) {
            case R.id.action_search:
                hashMap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(this, "actionbar_click", hashMap);
                ActivityLauncher.launchSearchOverlayActivity(this, null, -1);
                return true;

            case android.R.id.home:
                hashMap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(this, "actionbar_click", hashMap);
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Pairs with the registration in onResume, so the receiver is active only while the activity
     * is in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(noBroadcastReceiver);
    }

    /**
     * Hides btnHome on MainActivity and shows it elsewhere, registers the notifications receiver,
     * then picks the menu source.
     */
    @Override
    public void onResume() {
        super.onResume();
        Button buttonDialogLocation = (Button) findViewById(R.id.btnHome);
        if (this instanceof MainActivity)
            buttonDialogLocation.setVisibility(View.GONE);
        else
            buttonDialogLocation.setVisibility(View.VISIBLE);
        buttonDialogLocation.setOnClickListener(getHomeRedirectClickListener());

        LocalBroadcastManager.getInstance(this).registerReceiver(noBroadcastReceiver,
                new IntentFilter("in.shopping.scandid.notifications.update"));
        sharedPrefClick = getSharedPreferences("UserSetting", MODE_PRIVATE);

        // A stored time of 0 (never downloaded) makes the difference far above 43,200,000 ms, so
        // the server is asked when a network is available. Without network, or inside the window,
        // the cached file is used if it exists; with neither, the fixed entries stay.
        long lastDownloadTime = sharedPrefClick.getLong(BROWSE_MENU_LAST_DOWNLOAD_TIME, 0);
        File file = new File(context.getFilesDir() + File.separator + "Browse_Menu_Json.txt");
        // Refresh the browse menu from the server every 12 hours, otherwise use the cached copy
        if (((System.currentTimeMillis() - lastDownloadTime) > 1000 * 60 * 60 * 12) && Utils.haveNetworkConnection(context)) {
            fetchMenuJsonFromApi();
        } else {
            if (file.exists()) {
                fetchMenuJsonFromFile();
            }
        }
        final String rewardEmail = ((ScandidApplication) getApplication()).getRewardEmail();
        // Refreshes the name line from the stored username or phone, since login may have changed
        // while another screen was in front.
        if (headerViewEmailTxt != null && sharedPref.getBoolean("isRewardRegisteredOtp", false)) {
            String phno = sharedPref.getString("mobilenum", "");
            String username = sharedPref.getString("username","");
            String details="";
            details=Utils.notNullOrEmpty(username) ? username : phno;
            headerViewEmailTxt.setText(details);
        }
        checkForRewardsEmail(rewardEmail);
    }

    /**
     * Starts the analytics session here and ends it in onStop, so each visible period is one
     * session.
     */
    @Override
    public void onStart() {
        super.onStart();

        FlurryAgent.onStartSession(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    /**
     * Filled totals need both the reward-login flag and cached RewardsInfo. Each line shows the
     * rupees string, a space and the value. In every other case the logged-out header is shown,
     * even when a salt exists.
     */
    public void setRewardsInfoInsideNavDrawer() {
        boolean isClicked = sharedPref.getBoolean("isRewardRegisteredOtp", false);
        if (isClicked && ScandidApplication.getApplication().getRewardsInfo() != null) {
            String pendingCashback = ScandidApplication.getApplication().getRewardsInfo().getPendingCashback();
            String availableCashback = ScandidApplication.getApplication().getRewardsInfo().getCashbackAvailable();
            headerViewCashbackPendingTxt.setText(getString(R.string.rupees) + ' ' + pendingCashback);
            headerViewRewardsTotaltxt.setText(getString(R.string.rupees) + ' ' + availableCashback);
            loginTxt.setVisibility(View.GONE);
            if (mLoggedOutImageView != null) {
                mLoggedOutImageView.setVisibility(View.GONE);
            }
            if (mNavigationHeaderScandidLayout != null) {
                mNavigationHeaderScandidLayout.setVisibility(View.VISIBLE);
            }
            if (mNavigationHeaderScandidDetailsLayout != null) {
                mNavigationHeaderScandidDetailsLayout.setVisibility(View.VISIBLE);
            }
        } else {
            setNavigationDrawerHeaderOnLoggedOut();
        }
    }

    /**
     * A menu reply is cached and applied only when it contains a non-empty "menu" array, so an
     * empty reply keeps the previous cache. A "verifyOtp" reply re-runs onResume to refresh the
     * header.
     */
    @Override
    public void setUI(JSONObject jsonObject, String from, Object... objects) {
        super.setUI(jsonObject, from, objects);
        switch (from) {
            case REQUEST_GET_MENU:
                if (jsonObject != null && jsonObject.has(MENU) && jsonObject.optJSONArray(MENU).length() > 0) {
                    writeJsonToFileAndSaveTimeInSharedPrefs(jsonObject);
                    setUi(jsonObject);
                }
                break;
            case "verifyOtp":
                onResume();
                break;
        }
    }

    /**
     * Sets the name line, preferring username over phone, only when the header exists and the
     * reward-login flag is set.
     */
    public void setUserNameOrPhoneInNavDrawer(String phone, String username) {
        boolean isClicked = sharedPref.getBoolean("isRewardRegisteredOtp", false);
        if (headerViewEmailTxt != null && isClicked) {
            String details="";
            details=Utils.notNullOrEmpty(username) ? username : phone;
            headerViewEmailTxt.setText(details);
        }
    }
}
