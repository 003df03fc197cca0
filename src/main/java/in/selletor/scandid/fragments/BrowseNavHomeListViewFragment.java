/*
 * Shows the submenu of one top-level browse category as an animated expandable list, and turns
 * taps into category screens. newInstance packs the category into the arguments, onCreate unpacks
 * it and takes its submenu as the group list, and onViewCreated binds the list, the adapter and
 * both click listeners. A group with its own submenu expands or collapses in place. A leaf group
 * or a child opens a category home or grid activity according to its response type. Each tap is
 * logged twice: once through AnalyticsUtils with the page/source map, and once as a ui_action
 * event on the app's analytics tracker.
 */
package in.selletor.scandid.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.adapters.CategoriesNavigationExpListAdapter;
import in.selletor.scandid.enitities.ProdCategoryItem;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.views.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import s.ParallaxListPageFragment;

public class BrowseNavHomeListViewFragment
        extends ParallaxListPageFragment implements Constants {

    public static final String TAG = BrowseNavHomeListViewFragment.class.getSimpleName();
    public static final String CLEVERTAP_PAGEVIEW_NAME = "Browse_Home_List";
    public static final String GRID = "grid";
    public static final String HOMEPAGE = "homepage";
    public static final String PROD_CATEGORY_ITEM = "prodCategoryItem";
    /**
     * Starts empty so setAdapter can bind a list even when no arguments were supplied; onCreate
     * replaces it with the argument category's submenu.
     */
    private ArrayList<ProdCategoryItem> menuList = new ArrayList<>();
    private Context context;
    /**
     * The category passed in the arguments; the child listener resolves children through its
     * submenu, which is the same list as menuList.
     */
    private ProdCategoryItem prodCategoryItem;
    private Tracker tracker;

    /**
     * Resolves the tapped child as item childPosition inside group groupPosition of the argument
     * category, then logs it and opens it.
     */
    private ExpandableListView.OnChildClickListener getOnChildClickListener() {
        return new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {
                ProdCategoryItem prodCategoryItemChild = prodCategoryItem.getSubMenu()
                        .get(groupPosition).getSubMenu().get(childPosition);

                // The child's own fields are merged into the page/source map, so one event carries
                // both the screen context and the tapped item.
                Map<String, Object> analyticsParam = getAnalyticsHashMap();
                analyticsParam.putAll(AnalyticsUtils.addProdCategoryItemHashMap(prodCategoryItemChild));
                AnalyticsUtils.logEvent(getContext(), "BROWSE_HOME_CHILD_CLICKED", analyticsParam);
                HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
                // These are the Measurement Protocol event category, action and label keys; custom
                // dimension 2 carries the application's pid.
                builder.set("&ec", "ui_action");
                builder.set("&ea", "BROWSE_HOME_CHILD_CLICKED");
                builder.set("&el", prodCategoryItemChild.getName());
                builder.setCustomDimension(2, ((ScandidApplication) (getActivity().getApplication())).getPid());
                tracker.send(builder.build());

                // Response types are compared case-insensitively, so "Grid" and "GRID" both open
                // the grid page; any other type opens nothing.
                if (prodCategoryItemChild.getResponseType().equalsIgnoreCase(GRID)) {
                    openCategoryPageScreen(prodCategoryItemChild);
                } else if (prodCategoryItemChild.getResponseType().equalsIgnoreCase(HOMEPAGE)) {
                    openCategoryHomeScreen(prodCategoryItemChild);
                }
                // Returning true marks the click as handled.
                return true;
            }
        };
    }

    private ExpandableListView.OnGroupClickListener getOnGroupClickListener() {
        return new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Groups map one-to-one onto menuList, the same list handed to the adapter.
                ProdCategoryItem prodCategoryItem = menuList.get(groupPosition);

                Map<String, Object> analyticsParam = getAnalyticsHashMap();
                analyticsParam.putAll(AnalyticsUtils.addProdCategoryItemHashMap(prodCategoryItem));
                AnalyticsUtils.logEvent(getContext(), "BROWSE_HOME_GROUP_CLICKED", analyticsParam);

                HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
                builder.set("&ec", "ui_action");
                builder.set("&ea", "BROWSE_HOME_GROUP_CLICKED");
                builder.set("&el", prodCategoryItem.getName());
                builder.setCustomDimension(2, ((ScandidApplication) (getActivity().getApplication())).getPid());
                tracker.send(builder.build());

                // A submenu takes priority over the response type: such a group only toggles, with
                // the animated expand or collapse, and never opens a screen.
                if (prodCategoryItem.hasSubMenu()) {
                    if (mListView.isGroupExpanded(groupPosition)) {
                        mListView.collapseGroupWithAnimation(groupPosition);
                    } else {
                        mListView.expandGroupWithAnimation(groupPosition);
                    }
                } else if (prodCategoryItem.getResponseType().equalsIgnoreCase(HOMEPAGE)) {
                    openCategoryHomeScreen(prodCategoryItem);
                } else if (prodCategoryItem.getResponseType().equalsIgnoreCase(GRID)) {
                    // Only the grid response type ends here; unknown ones open nothing.
                    openCategoryPageScreen(prodCategoryItem);
                }
                // Returning true suppresses the list's own expand/collapse, so only the animated
                // toggle above runs.
                return true;
            }
        };
    }

    /**
     * param1 is stored as "position" and read back into mPosition in onCreate; the category must
     * be Serializable to fit in the Bundle.
     */
    public static Fragment newInstance(final ProdCategoryItem prodCategoryItem, final int param1) {
        Fragment fragment = new BrowseNavHomeListViewFragment();
        Bundle args = new Bundle();
        args.putInt("position", param1);
        args.putSerializable(PROD_CATEGORY_ITEM, prodCategoryItem);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The slug identifies the category for the launched activity, and "refpage_bhome" marks this
     * screen as the referrer; CLEAR_TOP reuses an existing instance in the task and finishes the
     * activities above it.
     */
    private void openCategoryHomeScreen(ProdCategoryItem prodCat) {
        String slug = prodCat.getMenuSlug();
        ActivityLauncher
                .launchCategoryHomeActivity(getActivity(), "refpage_bhome", slug, null,
                        null, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private void openCategoryPageScreen(ProdCategoryItem prodCat) {
        String menuSlug = prodCat.getMenuSlug();
        ActivityLauncher
                .launchCategoryPageActivity(getActivity(), "refpage_bhome", menuSlug, null, null,
                        null, null, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Listeners are attached after the adapter. When the category has exactly one group, it starts
     * expanded so the user sees its children without an extra tap.
     */
    private void setAdapter() {

        CategoriesNavigationExpListAdapter expListAdapter = new CategoriesNavigationExpListAdapter(menuList, getActivity());
        mListView.setAdapter(expListAdapter);
        mListView.setOnGroupClickListener(getOnGroupClickListener());
        mListView.setOnChildClickListener(getOnChildClickListener());

        if (menuList.size() == 1 ) {
            mListView.expandGroup(0);
        }
    }

    /**
     * Extends the application's base analytics map with this screen's page name and referrer
     * source; the click listeners then add item fields to it.
     */
    public HashMap<String, Object> getAnalyticsHashMap() {
        HashMap<String, Object> hashMap = ((ScandidApplication) getActivity()
                .getApplication()).getBaseAnalyticsHashMap();
        hashMap.put("page", getPageName());
        hashMap.put("source", getSource());
        return hashMap;
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    /**
     * The referrer comes from the host activity's intent extra "refpage_source", falling back to
     * "refpage_default" when the extra is absent.
     */
    public String getSource() {
        String source = getActivity().getIntent().hasExtra("refpage_source") ?
                getActivity().getIntent().getStringExtra("refpage_source") : "refpage_default";
        return source;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps menuList and the tracker across configuration changes
        // instead of rebuilding them from arguments.
        setRetainInstance(true);
        if (getArguments() != null) {
            mPosition = getArguments().getInt("position");
            prodCategoryItem = (ProdCategoryItem)getArguments().getSerializable(PROD_CATEGORY_ITEM);
            // A missing category gives an empty group list rather than null.
            menuList = prodCategoryItem != null ? prodCategoryItem.getSubMenu() : new ArrayList<ProdCategoryItem>();
            context = getContext();
        }
        tracker = ((ScandidApplication) getActivity().getApplication()).getTracker(
                ScandidApplication.TrackerName.APP_TRACKER);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_view, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (AnimatedExpandableListView) view.findViewById(R.id.listview);

        //add padding at top
        View placeHolder = LayoutInflater.from(getContext()).inflate((R.layout.header_placeholder), mListView, false);
        mListView.addHeaderView(placeHolder);
        setAdapter();
        // Called after the header and adapter are in place so the parent's parallax scroll
        // handling sees the finished list.
        setListViewOnScrollListener();
    }
}
