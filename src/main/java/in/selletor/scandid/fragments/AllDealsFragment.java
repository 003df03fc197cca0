/*
 * Shows a paged list of deals from the "/apps/activedeals" endpoint, filtered by the user's
 * selected filters, in a two-column grid or a single-column list, with native ads mixed in. Each
 * request carries one of three tags, and the base class hands each response back to the tagged
 * setUI or to onError, which then builds, extends or replaces the adapter. The first page is kept
 * in jsonObjectBase, and the fragment instance is retained, so recreating the view redraws that
 * page instead of fetching it again. Scrolling down near the end fetches the next page.
 * Pull-to-refresh reloads page one, and menu items open the filter screen or switch the layout.
 */
package in.selletor.scandid.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.NativeExpressAdView;

import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdSize;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.adapters.DealsRecyclerAdapter;
import in.selletor.scandid.enitities.DealItem;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.tools.Utils;
import in.selletor.scandid.views.CustomTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Gets IMAGE_LOADING_TAGS through Constants and receives item taps from the adapter through
 * DealItemOnClickListener.
 */
public class AllDealsFragment extends BaseFragment implements Constants, DealsRecyclerAdapter.DealItemOnClickListener
{


	/**
	 * These tags route responses in setUI and onError, and onDestroy cancels requests under all
	 * three.
	 */
	public static final String REQUEST_GET_DEALS         = "ALLDEALS_GET_DEALS";
	public static final String REQUEST_GET_DEALS_MORE    = "ALLDEALS_GET_MORE_DEALS";
	public static final String REQUEST_GET_DEALS_REFRESH = "ALLDEALS_REFRESH_DEALS";

	/**
	 * Key of the nested JSON object in the first-page response that is passed to the filter screen
	 * as a string.
	 */
	public static final String JSON_ALL_NOUNS = "all_nouns";

	/**
	 * Taken from "total_count" in the first-page response, defaulting to 1000, and handed to
	 * DealFragment.
	 */
	public  int           totalCount;
	public SwipeRefreshLayout swipeView;
	private DealsRecyclerAdapter mAdapter;
	private RecyclerView         mRecyclerView;
	public  ProgressBar          progress;

	public CustomTextView tvLoading;
	private LinearLayoutManager mLayoutManager;
	/**
	 * Holds the ad views that have been requested, and loadAds stops adding once two are held.
	 */
	public  List<NativeExpressAdView>  nativeExpressAdViews = new ArrayList<>();
	/**
	 * Flipped only by setLayoutManager, and it chooses both the layout manager and the item
	 * layout.
	 */
	public  boolean                    isGridOn             = true;
	public  int                        visibleItemCount, totalItemCount;
	/**
	 * Paging triggers when the last loaded item is within this many items of the last visible one.
	 */
	public  int                        visibleThreshold     = 5;
	/**
	 * Number of the next page to request; the scroll listener raises it once the item count has
	 * grown past previousTotal.
	 */
	public  int                        currentPage          = 1;
	/**
	 * Item count at the last time currentPage was raised, which tells the listener whether a
	 * requested page has arrived.
	 */
	public  int                        previousTotal        = 0;
	/**
	 * Page number of the last appended page; a deal click passes this plus one to DealFragment as
	 * the next page to fetch.
	 */
	public  int currentLoadedPage = 1;
	public  ArrayList<String> selectedFilters = new ArrayList<String>();
	/**
	 * True while a page request is pending, or before the first page is counted, which blocks
	 * duplicate requests from repeated scroll events.
	 */
	private boolean loading = true;
	public  int                        firstVisibleItem;
	public  RelativeLayout             relativeLayout;

	private static final String PARAM_DEALS  = "deals";
	private static final String CLEVERTAP_PAGEVIEW_NAME = "Deals_Grid";



	public static AllDealsFragment newInstance()
	{
		AllDealsFragment fragment  = new AllDealsFragment();
		return fragment;
	}


	public AllDealsFragment()
	{
		// Required empty public constructor
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The retained instance keeps jsonObjectBase, isGridOn, the filters and the paging state
		// across configuration changes.
		this.setHasOptionsMenu(true);
		setRetainInstance(true);

	}

	public void setMenu(Menu menu)
	{

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		setMenuItemsVisibility();
	}

	/**
	 * Shows the filter and layout items only once both the menu and the first response exist. It
	 * is called from onCreateOptionsMenu and from setUI, so whichever happens last makes them
	 * visible. The filter icon shows whether any filter is active. The layout icon shows the style
	 * a tap switches to, for example the list icon while the grid is on.
	 */
	public void setMenuItemsVisibility()
	{
		if (menu != null && jsonObjectBase != null)
		{
			int selectedFilterLisSize = selectedFilters.size();
			menu.findItem(R.id.action_filter).setVisible(true);
			Drawable filterDrawable;
			if (selectedFilterLisSize > 0)
			{
				filterDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.filter_on);


			}
			else
			{
				filterDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.filter);

			}
			menu.findItem(R.id.action_filter).setIcon(filterDrawable);
			menu.findItem(R.id.action_grid).setVisible(true);
			Drawable icon;
			if (isGridOn)
			{
				icon = ContextCompat.getDrawable(getActivity(), R.drawable.acb_list);
			}
			else
			{
				icon = ContextCompat.getDrawable(getActivity(), R.drawable.acb_grid);
			}
			menu.findItem(R.id.action_grid).setIcon(icon);
		}


	}


	/**
	 * setLayoutManager flips isGridOn first, so the adapter receives the layout id for the new
	 * style. Setting the adapter again makes the RecyclerView rebind its items under the new
	 * manager.
	 */
	public void changeUiStyle()
	{

		setLayoutManager();
		mAdapter.setLayoutId(isGridOn ? R.layout.activity_alldeals_grid_item : R.layout.activity_alldeals_list_item);
		mAdapter.notifyDataSetChanged();

		mRecyclerView.setAdapter(mAdapter);

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_all_deals, container, false);
	}


	/**
	 * optJSONObject returns null when "all_nouns" is missing, and the resulting exception on
	 * toString is caught here. The -1 argument and the current filters are passed as given.
	 */
	public void launchFilters()
	{
		try
		{
			if (jsonObjectBase != null)
			{
				ActivityLauncher.launchShowCategoryFilterActivity(getActivity(), getSource(), jsonObjectBase.optJSONObject(JSON_ALL_NOUNS).toString(), -1, selectedFilters);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the filter list with an empty one before opening the filter screen, so the screen
	 * starts with no filters selected. The catch also covers a null jsonObjectBase.
	 */
	public void launchResetFilters(View view)
	{
		selectedFilters = new ArrayList<String>();
		selectedFilters.clear();
		Toast.makeText(getActivity(), getResources().getString(R.string.filter_reset_sucess), Toast.LENGTH_SHORT).show();
		try
		{
			ActivityLauncher.launchShowCategoryFilterActivity(getActivity(), getSource(), jsonObjectBase.optJSONObject(JSON_ALL_NOUNS).toString(), -1, selectedFilters);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void launchRetry()
	{
		getAllDeals();
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		Activity activity = getActivity();
		Intent intent = activity.getIntent();
		// Filters passed to the activity replace the retained ones each time the view is created.
		if (intent.hasExtra("selected_filters"))
		{

			selectedFilters = intent.getStringArrayListExtra("selected_filters");
		}


		mRecyclerView = (RecyclerView) view.findViewById(R.id.deal_recycler_view);

		// The manager follows isGridOn, which the retained instance keeps across rotation.
		mLayoutManager = isGridOn ? new GridLayoutManager(getActivity(), 2) : new LinearLayoutManager(getActivity());
		// Only has an effect in grid mode, where ad items must span the whole row.
		setSpanSize();

		mRecyclerView.setLayoutManager(mLayoutManager);


		swipeView = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
		// Stays disabled until setUI enables it, so a refresh cannot start before the first page
		// is shown.
		swipeView.setEnabled(false);


		progress = (ProgressBar) view.findViewById(R.id.progressBar1);
		tvLoading = (CustomTextView) view.findViewById(R.id.tvLoadingText);
		progress.setVisibility(View.GONE);
		tvLoading.setText(" ");
		// This button appears with the empty-result state and opens the filter screen with the
		// current filters.
		view.findViewById(R.id.btreset).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				launchFilters();
			}
		});
		relativeLayout = (RelativeLayout) view.findViewById(R.id.bottomBar);
		checkForSavedInstance(savedInstanceState);

		view.findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				getAllDeals();
			}
		});

		// No cached response means a fresh load. Otherwise the retained first response is redrawn
		// without a network call.
		if (jsonObjectBase == null)
		{
			getAllDeals();
		}
		else
		{
			// Only the first page is redrawn, so paging starts again from its first state.
			currentPage = 1;
			previousTotal = 0;
			currentLoadedPage = 1;
			loading = true;
			setUI(jsonObjectBase, REQUEST_GET_DEALS);
		}

        // CleverTap page view properties
        HashMap<String, Object> cleverTapHashMap = new HashMap<String, Object>();
        cleverTapHashMap.putAll(getCleverTapBaseHash());
        cleverTapHashMap.put("name", CLEVERTAP_PAGEVIEW_NAME);
        cleverTapHashMap.put("type", "deal");
	}




	/**
	 * Rebuilds the whole list from the "results" array of a first-page response. It also arms
	 * pull-to-refresh and toggles the empty state, then requests the first ad and attaches the
	 * paging scroll listener.
	 */
	public void setUI(JSONObject response)
	{

		swipeView.setEnabled(true);
		swipeView.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.appthemecolor), ContextCompat.getColor(getActivity(), R.color.appthemecolor), ContextCompat.getColor(getActivity(), R.color.appthemecolor), ContextCompat.getColor(getActivity(), R.color.appthemecolor));
		swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				swipeView.setRefreshing(true);
				HashMap<String, Object> hashMap = getAnalyticsHashMap();
				AnalyticsUtils.logEvent(getContext(), "EV-PULL", hashMap);
				// A refresh always reloads page one; its response replaces the adapter's items in
				// the tagged setUI.
				getRefreshDeals("1");
			}
		});

		ArrayList<DealItem> data_items = DealItem.getdealIemsFromJson(response.optJSONArray("results"));
		mAdapter = new DealsRecyclerAdapter(data_items, isGridOn ? R.layout.activity_alldeals_grid_item : R.layout.activity_alldeals_list_item, this);


		mRecyclerView.setAdapter(mAdapter);

		// No deals means showing the sad image, the filter button and the sorry text in place of
		// the list.
		if (mAdapter.getItemCount() == 0)
		{
			((ImageView) getView().findViewById(R.id.ivsad)).setVisibility(View.VISIBLE);
			((Button) getView().findViewById(R.id.btreset)).setVisibility(View.VISIBLE);
			(getView().findViewById(R.id.tvsorry)).setVisibility(View.VISIBLE);
		}
		else
		{
			((ImageView) getView().findViewById(R.id.ivsad)).setVisibility(View.GONE);
			((Button) getView().findViewById(R.id.btreset)).setVisibility(View.GONE);
			(getView().findViewById(R.id.tvsorry)).setVisibility(View.GONE);


			// The new adapter holds none of the old ad views, so they are destroyed before new
			// ones are requested.
			if (nativeExpressAdViews.size() > 0)
			{
				destroyAds(nativeExpressAdViews);
				nativeExpressAdViews.clear();
			}
			if (!mAdapter.containsAds())
			{
				// Deferred to the view's message queue because loadAds sizes the ad from the
				// RecyclerView's width. The guard drops the call if the fragment has left its
				// activity in the meantime.
				mRecyclerView.post(new Runnable()
				{
					@Override
					public void run()
					{
						if (getActivity() != null && getView() != null && isAdded())
						{
							loadAds(2);
						}
					}
				});
			}

		}

		Activity activity = getActivity();
		// Infinite scrolling is attached only when the activity was not started with an "ID"
		// extra.
		if (!activity.getIntent().hasExtra("ID"))
		{
			mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
			{
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState)
				{
					// Image loads under the ALL_DEAL tag are paused while the list is dragged or
					// settling and resumed when it comes to rest.
					switch (newState)
					{
						case RecyclerView.SCROLL_STATE_IDLE:
						{
							PicassoCache.getPicassoInstance(getActivity()).resumeTag(IMAGE_LOADING_TAGS.ALL_DEAL);
							break;
						}
						case RecyclerView.SCROLL_STATE_DRAGGING:
						{
							PicassoCache.getPicassoInstance(getActivity()).pauseTag(IMAGE_LOADING_TAGS.ALL_DEAL);
							break;
						}
						case RecyclerView.SCROLL_STATE_SETTLING:
						{
							PicassoCache.getPicassoInstance(getActivity()).pauseTag(IMAGE_LOADING_TAGS.ALL_DEAL);
							break;
						}
					}
				}

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy)
				{
					super.onScrolled(recyclerView, dx, dy);
					visibleItemCount = mRecyclerView.getChildCount();
					totalItemCount = mLayoutManager.getItemCount();
					// The cast holds in both modes because GridLayoutManager extends
					// LinearLayoutManager.
					firstVisibleItem = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
					// Only downward scrolls can trigger paging.
					if (dy > 0)
					{
						if (loading)
						{
							// An item count above previousTotal means the pending page has
							// arrived. For example, 20 items against a previousTotal of 0 sets
							// previousTotal to 20, moves currentPage from 1 to 2 and unblocks
							// loading.
							if (totalItemCount > previousTotal)
							{
								loading = false;
								previousTotal = totalItemCount;
								loading = false;
								currentPage++;
							}
						}

						// With 20 items, 6 visible and the first visible at position 9, 20 - 6 =
						// 14 and 9 + 5 = 14, so page currentPage is requested. Requests stop at
						// page 70 or when there is no network.
						if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold))
						{
							if (Utils.haveNetworkConnection(getActivity()) && currentPage < 70)
							{

								getMoreDeals(currentPage + "");
								loading = true;
							}


						}
					}
					// Pull-to-refresh is allowed only while the first item is at the top; -1 means
					// no item is visible, and then the setting is left as it was.
					if (firstVisibleItem != -1)
						swipeView.setEnabled(firstVisibleItem == 0);
				}


			});
		}
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		setMenuItemsVisibility();
	}

	public JSONObject getJsonObject()
	{
		return this.jsonObjectBase;
	}


	/**
	 * The page arrives as a string and is parsed, so a non-numeric value throws
	 * NumberFormatException. The bottom bar and progress views are handed to the base request by
	 * weak reference.
	 */
	public void getMoreDeals(String page)
	{
		int pageInt = Integer.parseInt(page);
		tvLoading.setText("Loading deals...");

		String url = getBaseUrl() + "/apps/activedeals";

		HashMap<String, String> params = Utils.getDealsHashMap(pageInt, selectedFilters);

		checkForNotificationParams(params);

		params.put("ref", getSource());

		url += Utils.getQueryStringFromHashMap(params);

		makeServerGetRequestForJSONObject(url, Arrays.asList(new WeakReference<View>(relativeLayout), new WeakReference<View>(progress)), null, null, REQUEST_GET_DEALS_MORE);


	}


	/**
	 * Always fetches page one with the current filters and the "ref" source. The activity's
	 * progress bar and the no-connection view go to the base request.
	 */
	public void getAllDeals()
	{
		String url = getBaseUrl() + "/apps/activedeals";
		HashMap<String, String> params = Utils.getDealsHashMap(1, selectedFilters);

		checkForNotificationParams(params);

		params.put("ref", getSource());

		url += Utils.getQueryStringFromHashMap(params);

		SmoothProgressBar progressBar = getActivity().findViewById(R.id.spProgressBar);
		View noerr = getView().findViewById(R.id.llNoConnection);
		makeServerGetRequestForJSONObject(url, Arrays.asList(new WeakReference<View>(progressBar)), Arrays.asList(new WeakReference<View>(noerr)), null, REQUEST_GET_DEALS);


	}




	/**
	 * Passes no progress views because the swipe spinner already shows the refresh.
	 */
	public void getRefreshDeals(String page)
	{
		int pageInt = Integer.parseInt(page);
		String url = getBaseUrl() + "/apps/activedeals";
		HashMap<String, String> params = Utils.getDealsHashMap(pageInt, selectedFilters);

		checkForNotificationParams(params);

		params.put("ref", getSource());

		url += Utils.getQueryStringFromHashMap(params);


		makeServerGetRequestForJSONObject(url, null, null, null, REQUEST_GET_DEALS_REFRESH);

	}

	/**
	 * In grid mode, an ad item takes the full span count (2) and every other position takes 1.
	 * Positions past the end of the list, and any exception while reading an item, also fall back
	 * to 1.
	 */
	public void setSpanSize()
	{

		if (mLayoutManager instanceof GridLayoutManager)
		{

			((GridLayoutManager) mLayoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
			{


				@Override
				public int getSpanSize(int position)
				{

					try
					{
						if(position < mAdapter.getItemCount()){
							// Ad items span the full row
							if (mLayoutManager instanceof GridLayoutManager && mAdapter.getItem(position).isAdItem)
							{
								return ((GridLayoutManager) mLayoutManager).getSpanCount();
							}
							else
							{
								return 1;
							}
						}else
						return 1;
					} catch (Exception e)
					{
						return 1;
					}


				}
			});
		}
	}


	/**
	 * Requests one native ad for the given position. The guards skip positions beyond 7 or past
	 * the list, positions that already hold an ad, and any request once two ad views exist. The
	 * chain loadAds(2), then a success at 2, then loadAds(7), then a success at 7, then
	 * loadAds(12), therefore ends with ads at positions 2 and 7.
	 */
	public void loadAds(int index)
	{

		if (isAdsAllowed())
		{

			if (index > mAdapter.getItemCount())
				return;

			if (index > 7)
				return;

			if (nativeExpressAdViews.size() >= 2)
				return;


			if(index >= mAdapter.getItemCount())
				return;

			if (mAdapter.getItem(index).isAdItem)
				return;

			if(getActivity()==null)
				return;


			// The ad width is the RecyclerView's inner width converted to dp. For example, 1080 px
			// with no padding at density 3 gives an AdSize of 360 by 150.
			int width = mRecyclerView.getWidth() - mRecyclerView.getPaddingLeft() - mRecyclerView.getPaddingRight();
			float density = getActivity().getResources().getDisplayMetrics().density;

			int adWidth = (int) (width / density);
			AdSize nativeAdsSize = new AdSize(adWidth, 150);
			// The second argument is true only for the first ad view of the set.
			NativeExpressAdView adView = getNativeAd(nativeAdsSize, nativeExpressAdViews.size() == 0 ? true : false);
			nativeExpressAdViews.add(adView);
			adView.setAdListener(getAdListener(adView.getAdUnitId(), index, adView.getMediationAdapterClassName(), adView, System.currentTimeMillis()));


		}
	}

	/**
	 * Inserts a placeholder ad item carrying the loaded view at the requested position. If that
	 * position already holds an ad, or the list has shrunk below it, nothing is inserted and the
	 * chain stops. Otherwise the next ad is requested five positions further on.
	 */
	@Override
	public void onAdLoadedSucess(int index, NativeExpressAdView ad)
	{
		if (index >= mAdapter.getItemCount())
			return;


		if (!mAdapter.getItem(index).isAdItem)
		{
			mAdapter.addItem(new DealItem(true), index, ad);
			mRecyclerView.post(new Runnable()
			{
				@Override
				public void run()
				{
					mAdapter.notifyDataSetChanged();
				}
			});
			loadAds(index + 5);
		}

	}

	@Override
	public void onPause()
	{
		super.onPause();
		pauseAds(nativeExpressAdViews);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pending requests under all three tags are cancelled and the held ad views are destroyed
		// along with the fragment.
		cancelRequests(REQUEST_GET_DEALS, REQUEST_GET_DEALS_MORE, REQUEST_GET_DEALS_REFRESH);
		destroyAds(nativeExpressAdViews);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		resumeAds(nativeExpressAdViews);
	}


	@Override
	public void onError(VolleyError error, String tag, Object... params)
	{
		super.onError(error, tag, params);

		// Only the paging and refresh failures are handled here; there is no case for the
		// first-page tag. Clearing loading lets the next scroll ask for the same page again,
		// because the item count has not grown and currentPage stays put.
		switch (tag)
		{
			case REQUEST_GET_DEALS_MORE:
			{
				tvLoading.setText("");
				tvLoading.setText("Something went wrong while trying to fetch more deals");
				loading = false;
				break;
			}
			case REQUEST_GET_DEALS_REFRESH:
			{
				swipeView.setRefreshing(false);
				tvLoading.setText("Something went wrong while trying to refresh deals list");
				loading = false;
				Toast.makeText(getActivity(), getResources().getString(R.string.no_connection_try_later_toast), Toast.LENGTH_LONG).show();

			}
		}

	}


	@Override
	public void setUI(JSONObject response, String tag, Object... params)
	{
		super.setUI(response, tag, params);

		// Responses that arrive after the fragment has been removed are ignored once the base
		// class has seen them.
		if (!isAdded()) return;

		switch (tag)
		{
			case REQUEST_GET_DEALS:
			{
				this.jsonObjectBase = response;
				// The stored response is what onViewCreated redraws after the view is recreated.
				totalCount = jsonObjectBase.optInt("total_count", 1000);
				setUI(this.jsonObjectBase);
				break;
			}
			case REQUEST_GET_DEALS_MORE:
			{
				try
				{
					DealsRecyclerAdapter adapter = (DealsRecyclerAdapter) mRecyclerView.getAdapter();

					ArrayList<DealItem> more = DealItem.getdealIemsFromJson(response.optJSONArray("results"));

					// After 20 new items are appended to 20 existing ones, the range inserted
					// starts at 40 - 20 = 20 and spans 20 items.
					if (more.size() > 0)
					{
						adapter.addDeals(DealItem.getdealIemsFromJson(response.optJSONArray("results")));
						adapter.notifyItemRangeInserted(adapter.getItemCount() - more.size(), more.size());

					}
					// currentPage has not been raised yet for this page, since the scroll listener
					// raises it on the next scroll, so this records the page that just arrived.
					currentLoadedPage = currentPage;

				} catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			}
			case REQUEST_GET_DEALS_REFRESH:
			{
				swipeView.setRefreshing(false);
				// Resets paging to its first state because the list now holds page one only.
				// jsonObjectBase is not replaced, so a later view recreation redraws the
				// first-load response.
				if(response != null) {
					currentPage = 1;
					previousTotal = 0;
					currentLoadedPage = 1;
					loading = true;
					Toast.makeText(getActivity(), getResources().getString(R.string.deals_refreshed), Toast.LENGTH_LONG).show();
					try {
						DealsRecyclerAdapter adapter = (DealsRecyclerAdapter) mRecyclerView.getAdapter();
						adapter.items.clear();
						if (DealItem.getdealIemsFromJson(response.optJSONArray("results")).size() > 0) {
							adapter.addDeals(DealItem.getdealIemsFromJson(response.optJSONArray("results")));
						}
						adapter.notifyDataSetChanged();
						if (nativeExpressAdViews != null) {
							if (nativeExpressAdViews.size() > 0) {
								destroyAds(nativeExpressAdViews);
								nativeExpressAdViews.clear();
							}
						}
						// The ad chain restarts at position 2 after the old ad views have been
						// destroyed.
						loadAds(2);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		// Each handled action-bar item logs "actionbar_click" with the base analytics map plus
		// item-specific values; other items go to the superclass.
		HashMap<String, Object> hashMap = getAnalyticsHashMap();
		switch (item.getItemId())
		{
			case android.R.id.home:
			{
				hashMap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
				AnalyticsUtils.logEvent(getContext(), "actionbar_click", hashMap);
				NavUtils.navigateUpFromSameTask(getActivity());
				return true;
			}
			case R.id.action_search:
			{
				hashMap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
				AnalyticsUtils.logEvent(getContext(), "actionbar_click", hashMap);

				ActivityLauncher.launchSearchOverlayActivity(getActivity(), null, -1);

				return true;
			}
			case R.id.action_filter:
			{
				hashMap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
				AnalyticsUtils.logEvent(getContext(), "actionbar_click", hashMap);

				launchFilters();

				return true;
			}
			case R.id.action_grid:
			{
				hashMap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
				AnalyticsUtils.logEvent(getContext(), "actionbar_click", hashMap);
				changeUiStyle();
				return true;
			}
			default:
				return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * Toggles isGridOn and installs a matching manager. The span lookup is set only for the grid,
	 * and the layout icon is updated if the menu exists.
	 */
	public void setLayoutManager()
	{
		isGridOn = !isGridOn;
		if (isGridOn)
		{
			mLayoutManager = new GridLayoutManager(getActivity(), 2);
			setSpanSize();
		}
		else
		{
			mLayoutManager = new LinearLayoutManager(getActivity());
		}
		mRecyclerView.setLayoutManager(mLayoutManager);
		Drawable icon = ContextCompat.getDrawable(getActivity(), isGridOn ? R.drawable.acb_list : R.drawable.acb_grid);
		if (menu != null)
		{
			menu.findItem(R.id.action_grid).setIcon(icon);
		}

	}

	@Override
	public void onStop()
	{
		super.onStop();
	}


	@Override
	public void dealItemClicked(View view)
	{
		// The adapter position of the tapped view indexes the adapter's item list directly.
		int position = mRecyclerView.getChildAdapterPosition(view);
		DealItem dealItem = ((DealsRecyclerAdapter) mRecyclerView.getAdapter()).items.get(position);
		// Detail-view items open DealFragment with the full item list, the tapped position, the
		// next page to fetch and the total count. Other items go to the click-out listener if one
		// is set. The "deal_click" event is logged in both cases.
		if (dealItem.isViewDetail)
		{
			showDetailFragment(R.id.FragmentContainer1, DealFragment.newInstance(((DealsRecyclerAdapter) mRecyclerView.getAdapter()).items, position, currentLoadedPage + 1, totalCount));
		}
		else
		{
			if (onClickOutListener != null)
			{
				onClickOutListener.onClickOut(Utils.getScandidClickoutItemFromDealItem(dealItem));
			}
		}

		Map<String, Object> hashMap = getAnalyticsHashMap();
		hashMap.putAll(AnalyticsUtils.addDealItemAnalyticsHashMap(dealItem));
		AnalyticsUtils.logEvent(getContext(), "deal_click", hashMap);


	}
}
