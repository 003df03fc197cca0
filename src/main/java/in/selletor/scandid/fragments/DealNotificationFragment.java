/*
 * Shows a swipeable pager of deals opened from a notification, a carousel banner, a category list
 * or a campaign, and loads further pages of deals from the server as the user drags past the last
 * one. onCreate reads the deal list, the starting position and the next page number from the
 * launching Intent. onViewCreated binds that list to a DealPagerAdapter, fires a tracking pixel
 * and sets the toolbar store image for the visible deal, and attaches a page listener. A drag on
 * the last page calls getMoreDeals, which builds its URL with getRequestURL and sends a request
 * tagged REQUEST_GET_MORE_DEALS; setUI appends the results to dealItems, and onError only clears
 * isLoading. The share action shortens the current deal's link, caches it on the deal, then sends
 * a share Intent.
 */
package in.selletor.scandid.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import androidx.core.app.NavUtils;

import com.android.volley.VolleyError;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.adapters.DealPagerAdapter;
import in.selletor.scandid.enitities.CarouselItem;
import in.selletor.scandid.enitities.DealItem;
import in.selletor.scandid.enitities.ScandidDeepLinkItem;
import in.selletor.scandid.handlers.URLShortnerHandler;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.PicassoCache;
import in.selletor.scandid.tools.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealNotificationFragment extends BaseFragment {

	/**
	 * setUI appends each new page to this list and then notifies the pager's adapter, which was
	 * built from it in onViewCreated.
	 */
	private ArrayList<DealItem> dealItems;
	/**
	 * Next server page to request: it comes from the Intent's "page" extra (default 2) and rises
	 * by one on each handled response. Requests stop once it reaches 70, and a value of -1 turns
	 * loading off entirely.
	 */
	private int pageIndex;
	/**
	 * Position of the deal opened first; it selects the initial pager page and picks the deal for
	 * the first pixel and toolbar image.
	 */
	private int dealIndex;
	/**
	 * isLoading blocks overlapping page requests; isShareRunning blocks a second link shortening
	 * while one is pending.
	 */
	private boolean isLoading , isShareRunning;
	/**
	 * Taken from the activity's layout, not this fragment's view.
	 */
	private View progressBar;
	private ViewPager viewPager;
	/**
	 * The same tag is used to send the request, to match it in setUI and onError, and to cancel it
	 * in onDestroy.
	 */
	public static final String REQUEST_GET_MORE_DEALS = "DEALNOTIFICATION_GET_MORE_DEALS";
	private static final String CLEVERTAP_PAGEVIEW_NAME = "Notification_DealDetail";

	/**
	 * Adds deal_id and ref to the shared base query parameters and appends them to the fixed pixel
	 * address. For example, deal id "123" yields a query that includes deal_id=123.
	 */
	private String getPixelImgLoggingUrl(DealItem dealItem) {
		HashMap<String, String> extraParams = ScandidApplication
				.getApplication().getQuesryStringBaseHash();
		extraParams.put("deal_id", dealItem.dealId);
		extraParams.put("ref", getSource());
		return "http://px.dealpixel.example/app1x1.png"
				+ Utils.getQueryStringFromHashMap(extraParams);
	}
	
	public static DealNotificationFragment newInstance() {
		DealNotificationFragment fragment = new DealNotificationFragment();
		return fragment;
	}

	/**
	 * Returns -1 until onViewCreated has set viewPager, and shareDeal does nothing in that case.
	 */
	public int getCurrentItemPos() {
		if (viewPager != null) {
			return viewPager.getCurrentItem();
		} else {
			return -1;
		}
	}

	public ArrayList<DealItem> getDealItems() {
		return dealItems;
	}

	public void getMoreDeals(String page) {

		// rejects a non-numeric page before anything is started
		Integer.parseInt(page);
		// Set before the request goes out so further drags on the last page do not start another
		// one; setUI or onError clears it.
		isLoading = true;
		Toast.makeText(getActivity(),
				getResources().getString(R.string.loading_deals),
				Toast.LENGTH_SHORT).show();
		progressBar.setVisibility(View.VISIBLE);

		// The progress bar is passed through a weak reference so the pending request does not hold
		// the view.
		makeServerGetRequestForJSONObject(getRequestURL(page),
				Arrays.asList(new WeakReference<View>(progressBar)), null,
				null, REQUEST_GET_MORE_DEALS);

	}

	/**
	 * Checks four Intent extras in turn: "item", "citem", "DCategories" and "campaign_id". Each
	 * match overwrites url, so the last match wins; an Intent with both a noun-deal "item" and
	 * campaign_id "7" yields an activedeals URL with campaign_id=7. If nothing matches, the result
	 * is the empty string. Every branch asks for 30 deals per page.
	 */
	public String getRequestURL(String page) {
		String url = "";
		if (getActivity().getIntent().hasExtra("item")) {
			ScandidDeepLinkItem item = (ScandidDeepLinkItem) getActivity()
					.getIntent().getSerializableExtra("item");
			if (item != null) {
				// The type is lowercased before it is mapped to the enum. Noun deals send
				// category, campaign deals send campaign_id, and carousel deals send id with
				// type=latest to getCarouselsData. Any other type leaves url unchanged.
				if (ScandidDeepLinkItem.DEEPLINK_TYPE.getNotifTypeEnum(
						item.getType().toLowerCase())
						.equals(ScandidDeepLinkItem.DEEPLINK_TYPE.NOTIFICATION_TYPE_NOUN_DEAL)) {

					HashMap<String, String> extraParams = ScandidApplication
							.getApplication().getQuesryStringBaseHash();
					extraParams.put("category", item.getId());
					extraParams.put("page", page);
					extraParams.put("per_page", String.valueOf(30));
					extraParams.put("ref", getSource());
					extraParams.put("version", "2");
					// Only the "item" branches pass the parameters through
					// checkForNotificationParams; the other extras build their query without it.
					checkForNotificationParams(extraParams);
					url = getBaseUrl() + "/apps/activedeals"
							+ Utils.getQueryStringFromHashMap(extraParams);
				} else if (ScandidDeepLinkItem.DEEPLINK_TYPE.getNotifTypeEnum(
						item.getType().toLowerCase())
						.equals(ScandidDeepLinkItem.DEEPLINK_TYPE.NOTIFICATION_TYPE_CAMPAIGN_DEALS)) {
					HashMap<String, String> extraParams = ScandidApplication
							.getApplication().getQuesryStringBaseHash();
					extraParams.put("campaign_id", item.getId());
					extraParams.put("page", page);
					extraParams.put("per_page", String.valueOf(30));

					extraParams.put("ref", getSource());
					extraParams.put("version", "2");
					checkForNotificationParams(extraParams);
					extraParams.put("version", "2");

					url = getBaseUrl() + "/apps/activedeals"
							+ Utils.getQueryStringFromHashMap(extraParams);
				} else if(ScandidDeepLinkItem.DEEPLINK_TYPE.getNotifTypeEnum(
						item.getType().toLowerCase())
						.equals(ScandidDeepLinkItem.DEEPLINK_TYPE.NOTIFICATION_TYPE_CAROUSEL_DEALS) )
				{
					HashMap<String, String> extraParams = ScandidApplication
							.getApplication().getQuesryStringBaseHash();
					extraParams.put("id", item.getId());
					extraParams.put("page", page);
					extraParams.put("per_page", String.valueOf(30));
					
					extraParams.put("type", "latest");
					extraParams.put("ref", getSource());
					checkForNotificationParams(extraParams);
					url = getBaseUrl()+"/api/getCarouselsData"
							+ Utils.getQueryStringFromHashMap(extraParams);
				}
			}
		}
		
		if (getActivity().getIntent().hasExtra("citem")) {
			CarouselItem item = (CarouselItem) getActivity()
					.getIntent().getSerializableExtra("citem");
			if (item != null) {
				// banner_type is compared by exact string. "deal" goes to the carousel endpoint,
				// while "campaign_deals" and "noun_deal" go to activedeals.
				if (item.getBanner_type().equals("deal")) {

					HashMap<String, String> extraParams = ScandidApplication
							.getApplication().getQuesryStringBaseHash();
					extraParams.put("id", item.getType_id());
					extraParams.put("page", page);
					extraParams.put("per_page", String.valueOf(30));
					extraParams.put("type", "latest");
					extraParams.put("ref", getSource());
					url = getBaseUrl() + "/api/getCarouselsData"+ Utils.getQueryStringFromHashMap(extraParams);
				} else if (item.getBanner_type().equals("campaign_deals")) {
					HashMap<String, String> extraParams = ScandidApplication
							.getApplication().getQuesryStringBaseHash();
					extraParams.put("campaign_id", item.getType_id());
					extraParams.put("page", page);
					extraParams.put("per_page", String.valueOf(30));
					extraParams.put("ref", getSource());
					extraParams.put("version", "2");
					url = getBaseUrl() + "/apps/activedeals"+ Utils.getQueryStringFromHashMap(extraParams);
				}
				else if (item.getBanner_type().equals("noun_deal")) {
					HashMap<String, String> extraParams = ScandidApplication
							.getApplication().getQuesryStringBaseHash();
					extraParams.put("category", item.getType_id());
					extraParams.put("page", page);
					extraParams.put("per_page", String.valueOf(30));
					extraParams.put("ref", getSource());
					extraParams.put("version", "2");
					url = getBaseUrl() + "/apps/activedeals"+ Utils.getQueryStringFromHashMap(extraParams);
				}
				
			}
		}

		if (getActivity().getIntent().hasExtra("DCategories")) {
			@SuppressWarnings("unchecked")
			ArrayList<String> categories = (ArrayList<String>) getActivity()
					.getIntent().getSerializableExtra("DCategories");
			// Spaces become "+" and names are joined with "-", so ["Mobile Phones","TV"] becomes
			// "Mobile+Phones-TV". A null or empty list leaves this empty, and no URL is set from
			// this extra.
			String Scategory = "";
			if (categories != null) {
				for (int i = 0; i < categories.size(); i++) {
					String str = categories.get(i);
					str = str.replace(" ", "+");
					Scategory = Scategory + str;
					if (i != categories.size() - 1) {
						Scategory = Scategory + "-";
					}
				}
			}

			if (Scategory.length() > 0) {
				HashMap<String, String> extraParams = ScandidApplication
						.getApplication().getQuesryStringBaseHash();
				extraParams
						.put("category", Scategory);
				extraParams.put("page", page);
				extraParams.put("per_page", String.valueOf(30));
				extraParams.put("ref", getSource());
				extraParams.put("version", "2");

				url = getBaseUrl() + "/apps/activedeals"
						+ Utils.getQueryStringFromHashMap(extraParams);
			}

		}
		if (getActivity().getIntent().hasExtra("campaign_id")) {
			String campaign_id = getActivity().getIntent().getStringExtra(
					"campaign_id");
			// A missing or empty campaign id is skipped, so any URL built earlier is kept.
			if (Utils.notNullOrEmpty(campaign_id)) {
				HashMap<String, String> extraParams = ScandidApplication
						.getApplication().getQuesryStringBaseHash();
				extraParams.put("campaign_id", campaign_id);
				extraParams.put("page", page);
				extraParams.put("per_page", String.valueOf(30));
				extraParams.put("ref", getSource());
				extraParams.put("version", "2");
				url = getBaseUrl() + "/apps/activedeals"
						+ Utils.getQueryStringFromHashMap(extraParams);
			}
		}
		return url;
	}

	/**
	 * The share text is the title, the link, a blank line, the download text and the app link.
	 */
	public void launchShare(String url, String title) {
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.setType("text/plain");

		i.putExtra(Intent.EXTRA_TEXT, title + " " + url + " \n\n"
				+ getResources().getString(R.string.download_text) + " "
				+ Constants.APP_URL[0]);
		i.putExtra(
				android.content.Intent.EXTRA_SUBJECT,
				getResources()
						.getString(R.string.checkout_deal));
		// Only on API 19 exactly is the Intent started directly; on every other version it goes
		// through a chooser titled "Share".
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
			startActivity(i);
		} else {
			startActivity(Intent.createChooser(i, "Share"));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		isLoading = false;
		isShareRunning=false;
		// A retained instance keeps dealItems and pageIndex across configuration changes, because
		// onCreate does not run again for it.
		setRetainInstance(true);

		dealItems = (ArrayList<DealItem>) getActivity().getIntent()
				.getSerializableExtra("items");
		// The start-position extra must be present and numeric; a null or non-numeric value makes
		// parseInt throw NumberFormatException.
		dealIndex = Integer.parseInt(getActivity().getIntent().getStringExtra(
				"in.selletor.scandid.homewidget.list_item_text"));
		if(getActivity().getIntent().hasExtra("page"))
		pageIndex = Integer.parseInt(getActivity().getIntent().getStringExtra("page"));
		else
			pageIndex=2;

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		MenuItem shareitem = menu.findItem(R.id.action_share);
		// The share action is shown only on this screen, and it routes to shareDeal.
		shareitem.setVisible(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_deal, container, false);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any request still pending under the more-deals tag once the fragment is
		// destroyed.
		cancelRequests(REQUEST_GET_MORE_DEALS);

	}

	@Override
	public void onError(VolleyError error, String tag, Object... params) {
		super.onError(error, tag, params);
		switch (tag) {
		case REQUEST_GET_MORE_DEALS:
			// pageIndex advances only in setUI, so after a failure the next drag retries the same
			// page.
			isLoading = false;
			Toast.makeText(
					getActivity(),
					getResources().getString(
							R.string.no_connection_try_later_toast),
					Toast.LENGTH_SHORT).show();
			break;

		default:
			break;

		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each handled action-bar item logs "actionbar_click" with its id before acting, and ids
		// that are not handled still return true.
		HashMap<String, Object> analyticsData = getAnalyticsHashMap();
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			analyticsData.putAll(AnalyticsUtils.addActionBarHashMap(item
					.getItemId()));		
			AnalyticsUtils.logEvent(getContext(),
					"actionbar_click", analyticsData);
			NavUtils.navigateUpFromSameTask(getActivity());
			return true;

		case R.id.action_search:
			analyticsData.putAll(AnalyticsUtils.addActionBarHashMap(item
					.getItemId()));
			AnalyticsUtils.logEvent(getContext(),
					"actionbar_click", analyticsData);
			ActivityLauncher.launchSearchOverlayActivity(getActivity(), null,
					-1);
			return true;

		case R.id.action_grid:
			analyticsData.putAll(AnalyticsUtils.addActionBarHashMap(item
					.getItemId()));
			AnalyticsUtils.logEvent(getContext(),
					"actionbar_click", analyticsData);

			// Reorder-to-front brings an already running hot-deals activity forward instead of
			// stacking a new one.
			ActivityLauncher.launchAllHotDealsActivity(getActivity(),
					"refpage_bar", null, null, null, true,
					Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, null);
			return true;

		case R.id.action_share:
			analyticsData.putAll(AnalyticsUtils.addActionBarHashMap(item
					.getItemId()));
			AnalyticsUtils.logEvent(getContext(),
					"actionbar_click", analyticsData);
			((DealNotificationFragment) this).shareDeal();
			return true;

		default:

			break;
		}

		return true;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		progressBar = (SmoothProgressBar) getActivity().findViewById(R.id.spProgressBar);
		viewPager = (ViewPager) view.findViewById(R.id.viewPagerDeals);
		final DealPagerAdapter adapter = new DealPagerAdapter(
				getChildFragmentManager(), dealItems);
		viewPager.setAdapter(adapter);
		// The pixel and toolbar image are set only when the adapter has items, and dealIndex must
		// then be in range. setCurrentItem below runs either way.
		if(adapter.getCount()>0)
		{
			DealItem dealItem = adapter
					.getDealItem(dealIndex);
			String url = getPixelImgLoggingUrl(dealItem);
			Utils.loadPixelImage(url, getContext());
			setToolBarImage(dealItem);
		}
		viewPager.setCurrentItem(dealIndex);
		
		HashMap<String, Object> cleverTapData = new HashMap<String, Object>();
		cleverTapData.putAll(getCleverTapBaseHash());
		cleverTapData.put("name",CLEVERTAP_PAGEVIEW_NAME);
		cleverTapData.put("type","deal");
		if (dealItems != null && !dealItems.isEmpty())
			cleverTapData.putAll(AnalyticsUtils.addDealItemAnalyticsHashMap(dealItems.get(dealIndex)));

		
		viewPager
				.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int state) {

						// More deals load only when loading is enabled, the current page is the
						// last one in dealItems and a drag begins.
						if (pageIndex != -1) {
							if (viewPager.getCurrentItem() == dealItems.size() - 1) {
								// 1: user started dragging past the last page
								if (state == 1) {
									// For example, with pageIndex 69 this requests page "69";
									// after that response pageIndex is 70, and the next drag only
									// shows the no-more-items toast. At 70 or above, that toast
									// appears whether or not a load is in flight.
									if (!isLoading) {
										if (pageIndex < 70) {
											getMoreDeals(String.valueOf(pageIndex));
										} else {
											Toast.makeText(
													getActivity(),
													getResources()
															.getString(
																	R.string.no_more_items),
													Toast.LENGTH_SHORT).show();
										}

									} else if (pageIndex >= 70) {
										Toast.makeText(getActivity(),
												getResources().getString(R.string.no_more_items),
												Toast.LENGTH_SHORT).show();
									}

								}

							}

						}
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {
						// Each newly selected deal updates the toolbar image, fires its tracking
						// pixel and logs EV-DEAL-SWIPE with the deal's fields.
						DealItem dealItemPixel = adapter
								.getDealItem(position);
						
						HashMap<String, Object> cleverTapData = new HashMap<String, Object>();
						cleverTapData.putAll(getCleverTapBaseHash());
						cleverTapData.put("name",CLEVERTAP_PAGEVIEW_NAME);
						cleverTapData.put("type","deal_swipe");
						cleverTapData.putAll(AnalyticsUtils.addDealItemAnalyticsHashMap(dealItemPixel));

						setToolBarImage(dealItemPixel);
						String url = getPixelImgLoggingUrl(dealItemPixel);
						Utils.loadPixelImage(url, getContext());
						
						HashMap<String, Object> analyticsData = getAnalyticsHashMap();
						analyticsData.putAll(AnalyticsUtils
								.addDealItemAnalyticsHashMap(dealItemPixel));
						AnalyticsUtils.logEvent(getContext(),
								"EV-DEAL-SWIPE", analyticsData);				
						
					}
				});

	}

	public void setToolBarImage(DealItem dealItem) {
		Toolbar mActionBarToolbar = (Toolbar) getActivity()
				.findViewById(R.id.toolbar);
		// The title is cleared so the store logo image stands in the toolbar instead.
		mActionBarToolbar.setTitle("");
		// loading toolbar image
		ImageView ivimage = (ImageView) mActionBarToolbar
				.findViewById(R.id.ivimage);
		ivimage.setVisibility(View.VISIBLE);

		try {
			
			
			// A width of 0 with a fixed height makes Picasso scale while keeping the aspect ratio.
			// The DEAL tag groups these loads, and the placeholder and error drawables cover
			// loading and failed images.
			PicassoCache.getPicassoInstance(getActivity())
					.load(dealItem.storeImageUrl)
					.resize(0,
							getResources().getDimensionPixelSize(
									R.dimen.deal_toolbar_image_height))
					.tag(Constants.IMAGE_LOADING_TAGS.DEAL)
					.placeholder(R.drawable.imgload).error(R.drawable.imgntfound)
					.into(ivimage);

		} catch (Exception e) {
			// Any exception from the image load chain is printed and the toolbar keeps its current
			// state.
			e.printStackTrace();
		}
	}

	@Override
	public void setUI(JSONObject response, String tag, Object... params) {
		super.setUI(response, tag, params);

		switch (tag) {
		case REQUEST_GET_MORE_DEALS:
			// The response is ignored once the fragment is detached, since the toasts and view
			// updates below need the activity.
			if (getActivity() == null || !isAdded()) {
				return;
			}
			isLoading = false;
			if (response == null || dealItems == null) {
				return;
			}
			// The page counter advances before parsing, so a response whose results fail to parse
			// still moves on to the next page.
			pageIndex += 1;
			try {
				JSONArray dealsJson = response.optJSONArray("results");
				ArrayList<DealItem> tmpDealItem = DealItem
						.getdealIemsFromJson(dealsJson);
				dealItems.addAll(tmpDealItem);
				viewPager.getAdapter().notifyDataSetChanged();
				// An empty page shows the no-more-items toast, but later drags may still request
				// further pages.
				if (tmpDealItem.size() == 0) {
					Toast.makeText(
							getActivity(),
							getResources().getString(R.string.no_more_items),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * If the current deal already has a cached short link, it is shared at once. Otherwise, unless
	 * a shortening is already running, URLShortnerHandler processes the deal's long URL.
	 * OnPreStart shows the progress bar and sets isShareRunning. On success the short link is
	 * cached and shared; on failure the long URL is shared. Both callbacks clear the flag and act
	 * only while the fragment is attached.
	 */
	public void shareDeal() {
		if (getCurrentItemPos() != -1) {
			final String title = getDealItems().get(getCurrentItemPos()).title;
			final DealItem sharedDeal = getDealItems().get(getCurrentItemPos());
			try {
				if (((DealItem) getDealItems().get(getCurrentItemPos()))
						.getBitlyURL() == null) {
					if(!isShareRunning)
					{
					new URLShortnerHandler(new URLShortnerHandler.OnShortListner() {

						@Override
						public void onFailed(String longUrl) {
							isShareRunning=false;
							if (getActivity() != null && isAdded()) {
							View progressBar = (SmoothProgressBar) getActivity()
									.findViewById(R.id.spProgressBar);
							progressBar.setVisibility(View.GONE);

							launchShare(longUrl, title);
							}
						}

						@Override
						public void onCompleted(String shortUrl) {
							isShareRunning=false;
							if (getActivity() != null && isAdded()) {
							View progressBar = (SmoothProgressBar) getActivity()
									.findViewById(R.id.spProgressBar);
							progressBar.setVisibility(View.GONE);

							// Caching the short link on the DealItem sends the next share of the
							// same deal straight to the direct-share branch.
							sharedDeal.setBitlyURL(shortUrl);

							launchShare(sharedDeal.getBitlyURL(), title);
							}
						}

						@Override
						public void OnPreStart() {
							View progressBar = (SmoothProgressBar) getActivity()
									.findViewById(R.id.spProgressBar);
							progressBar.setVisibility(View.VISIBLE);
							isShareRunning=true;
						}
					}).processURL(
							getDealItems().get(getCurrentItemPos()).url);
					}
				} else {

					launchShare(((DealItem) getDealItems().get(
							getCurrentItemPos())).getBitlyURL(), title);
				}
			} catch (Exception e) {

			}
		}
	}

}
