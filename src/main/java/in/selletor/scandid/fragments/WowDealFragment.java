/*
 * Shows the wow-deal items passed in by the host activity's intent as pages in a ViewPager, and
 * shares the visible item as plain text. onCreate reads the item list and start index;
 * onViewCreated binds the pager and updates the activity toolbar image whenever a page is
 * selected. The share action sets wowDealItem to the current page's item, and shareWowDeal then
 * dispatches on its type to one of four share methods. Each share method either reuses a short URL
 * already stored on the item or asks URLShortnerHandler for one, while isShareRunning blocks a
 * second request, and then hands off to launchShare, which builds the message from wowDealItem's
 * type.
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

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.Constants;
import in.selletor.scandid.R;
import in.selletor.scandid.adapters.WowDealsPagerAdapter;
import in.selletor.scandid.enitities.CouponItem;
import in.selletor.scandid.enitities.DealItem;
import in.selletor.scandid.enitities.OfferItem;
import in.selletor.scandid.enitities.WowDealItem;
import in.selletor.scandid.enitities.WowDealProduct;
import in.selletor.scandid.handlers.URLShortnerHandler;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import in.selletor.scandid.tools.AnalyticsUtils;
import in.selletor.scandid.tools.PicassoCache;

import java.util.ArrayList;
import java.util.HashMap;

public class WowDealFragment extends BaseFragment {

    private static final String CLEVERTAP_PAGEVIEW_NAME = "Wow_Deal_Detail";
    /**
     * Assigned in onViewCreated; until then it is null and getCurrentItemPos reports -1.
     */
    public ViewPager viewPager;
    public boolean isLoading;
    public View progressBar;

    /**
     * Read from the intent's "items" extra in onCreate and handed as-is to the pager adapter, so
     * pager positions index straight into this list.
     */
    public ArrayList<WowDealItem> wowDealItems;

    /**
     * Start page, parsed from a String extra; if parsing fails it keeps its previous value, 0 on
     * first creation.
     */
    public int index;
    /**
     * True from a shortener's OnPreStart until its onCompleted or onFailed runs; while it is true,
     * a share whose item has no stored short URL starts no new request.
     */
    public boolean isShareRunning;
    /**
     * The item being shared; launchShare branches on its type, so it must be set before any share
     * method runs, as onOptionsItemSelected does.
     */
    public WowDealItem wowDealItem;

    @SuppressWarnings("unused")
    public static WowDealFragment newInstance() {
        return new WowDealFragment();
    }

    /**
     * -1 means the view, and so the pager, has not been created yet.
     */
    public int getCurrentItemPos() {
        if (viewPager != null) {
            return viewPager.getCurrentItem();
        }
        return -1;
    }

    public ArrayList<WowDealItem> getWowDealItems() {
        return wowDealItems;
    }

    /**
     * Builds the share text from wowDealItem's type, not from the arguments. For a coupon titled
     * "10% off" with code "SAVE10 from Shop " and link "u", the text is "10% off " + couponcode
     * string + "SAVE10 from Shop  u", a blank line, then the download text and the first app URL.
     * Deal and product texts drop the code, offer text also drops the title, and each type sets
     * its own subject.
     */
    public void launchShare(String shortURL, String code, String title) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        String message = null;
        String subjectmsg;
        sendIntent.setType("text/plain");
        if (this.wowDealItem.type.equals(WowDealItem.WOW_DEAL_TYPE.COUPON.getValue())) {
            message = title + " " + getResources().getString(R.string.couponcode) + code + " " + shortURL + " \n\n" + getResources().getString(R.string.download_text) + " " + Constants.APP_URL[0];
            subjectmsg = getResources().getString(R.string.checkout_coupon);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subjectmsg);
        } else if (this.wowDealItem.type.equals(WowDealItem.WOW_DEAL_TYPE.DEAL.getValue())) {
            message = title + " " + shortURL + " \n\n" + getResources().getString(R.string.download_text) + " " + Constants.APP_URL[0];
            subjectmsg = getResources().getString(R.string.checkout_deal);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subjectmsg);
        } else if (this.wowDealItem.type.equals(WowDealItem.WOW_DEAL_TYPE.PRODUCT.getValue())) {
            message = title + " " + shortURL + " \n\n" + getResources().getString(R.string.download_text) + " " + Constants.APP_URL[0];
            subjectmsg = getResources().getString(R.string.checkout_product);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subjectmsg);
        } else if (this.wowDealItem.type.equals(WowDealItem.WOW_DEAL_TYPE.OFFER.getValue())) {
            message = shortURL + " \n\n" + getResources().getString(R.string.download_text) + " " + Constants.APP_URL[0];
            subjectmsg = getResources().getString(R.string.found_offer) + " ";
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subjectmsg);
        }
        // Unknown types are shared without a text
        if (message != null)
            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        // Only API 19 sends the intent without a chooser; every other level wraps it in a chooser
        // titled "Share".
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
            startActivity(sendIntent);
        else
            startActivity(Intent.createChooser(sendIntent, "Share"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment survives configuration changes with its fields intact, and onCreate
        // is not run again, so the intent is read only once per instance.
        setRetainInstance(true);
        // Unchecked cast: the "items" extra must hold an ArrayList of WowDealItem.
        wowDealItems = (ArrayList<WowDealItem>) getActivity().getIntent().getSerializableExtra("items");
        try {
            // The index arrives as a String extra; a missing or non-numeric value throws
            // NumberFormatException, which is printed and leaves index unchanged.
            index = Integer.parseInt(getActivity().getIntent().getStringExtra("index"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        isLoading = false;
        isShareRunning = false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Keeps the menu in the inherited field and forces the share action visible on this
        // screen.
        this.menu = menu;
        menu.findItem(R.id.action_share).setVisible(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wowdeal, container, false);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every handled item first merges its action-bar data into the base analytics map and logs
        // "actionbar_click", then acts; true is returned for all items, unknown ones included.
        HashMap<String, Object> hashMap = getAnalyticsHashMap();
        switch (item.getItemId()) {
            case android.R.id.home:
                hashMap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(getContext(), "actionbar_click", hashMap);
                getActivity().onBackPressed();
                break;
            case R.id.action_share:
                hashMap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(getContext(), "actionbar_click", hashMap);
                // The item to share is taken from the page visible at tap time, since swiping
                // changes which item the menu refers to.
                this.wowDealItem = getWowDealItems().get(getCurrentItemPos());
                shareWowDeal();
                break;
            case R.id.action_search:
                hashMap.putAll(AnalyticsUtils.addActionBarHashMap(item.getItemId()));
                AnalyticsUtils.logEvent(getContext(), "actionbar_click", hashMap);
                // Opens the search overlay with no preset data and -1 as its second argument.
                ActivityLauncher.launchSearchOverlayActivity(getActivity(), null, -1);
                break;
            default:
        }
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.viewPagerWowDeals);
        // The child fragment manager is passed, so the adapter's pages are managed under this
        // fragment rather than the activity.
        final WowDealsPagerAdapter wowDealsPagerAdapter = new WowDealsPagerAdapter(getChildFragmentManager(), wowDealItems);
        viewPager.setAdapter(wowDealsPagerAdapter);
        // The page listener is registered only after setCurrentItem, so the start page never
        // reaches onPageSelected; the toolbar is set for it here, and only when there is at least
        // one item.
        if (wowDealsPagerAdapter.getCount() > 0)
            setToolBarImage(wowDealsPagerAdapter.getWowDealItem(index));
        viewPager.setCurrentItem(index);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every newly selected page refreshes the toolbar image for its own item.
                WowDealItem wowDealItem = wowDealsPagerAdapter.getWowDealItem(position);
                setToolBarImage(wowDealItem);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Chooses the toolbar image from the item's sub-items in order deal, product, coupon, and each
     * later non-null one overwrites the URL, so an item with both a deal and a coupon shows the
     * coupon image. An item with none of the three, such as an offer, keeps the empty URL.
     * Alongside, it fills an analytics map with the base data, the page name and the chosen
     * sub-item's fields.
     */
    public void setToolBarImage(WowDealItem wowDealItem) {
        Toolbar mToolbar = getActivity().findViewById(R.id.toolbar);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.putAll(getCleverTapBaseHash());
        hashMap.put("name", CLEVERTAP_PAGEVIEW_NAME);
        String imageurl = "";
        if (wowDealItem.dealItem != null) {
            DealItem dealItem = wowDealItem.dealItem;
            imageurl = dealItem.storeImageUrl;
            hashMap.putAll(AnalyticsUtils.addDealItemAnalyticsHashMap(dealItem));
        }
        if (wowDealItem.wowDealProduct != null) {
            WowDealProduct wowDealProduct = wowDealItem.wowDealProduct;
            imageurl = wowDealProduct.storeImgUrl;
            hashMap.putAll(AnalyticsUtils.addProductItemAnalyticsHashMap(wowDealProduct));
        }
        if (wowDealItem.couponItem != null) {
            CouponItem couponItem = wowDealItem.couponItem;
            imageurl = couponItem.imageurl;
            hashMap.putAll(AnalyticsUtils.addCouponItemAnalyticsHashMap(couponItem));
        }
        // Clears the title so only the image shows in the toolbar.
        mToolbar.setTitle("");
        ImageView ivimage = mToolbar.findViewById(R.id.ivimage);
        ivimage.setVisibility(View.VISIBLE);
        try {
            // Picasso rejects an empty or blank path, so such a URL is passed as null, which shows
            // only the placeholder. A width of 0 with a fixed height scales the image to keep its
            // aspect ratio, and the tag groups the request with other deal image loads.
            PicassoCache.getPicassoInstance(getActivity())
                    .load((imageurl != null && imageurl.trim().isEmpty()) ? null : imageurl)
                    .resize(0, getResources().getDimensionPixelSize(R.dimen.deal_toolbar_image_height))
                    .tag(Constants.IMAGE_LOADING_TAGS.DEAL)
                    .placeholder(R.drawable.imgload)
                    .error(R.drawable.imgntfound)
                    .into(ivimage);
        } catch (Exception e) {
            // A failure while starting the load is printed and swallowed, leaving the toolbar with
            // the image view already made visible.
            e.printStackTrace();
        }
    }

    /**
     * For a coupon the code argument reads "CODE from STORE "; for example, code "SAVE10" at store
     * "Shop" gives "SAVE10 " + from-string + " Shop ". The listener shows the progress bar when
     * shortening starts and hides it when it ends.
     */
    public void shareCoupon(final CouponItem couponItem) {
        if (couponItem != null) {
            String code = couponItem.code + " " + getString(R.string.from) + " ";
            final String shareCode = code + couponItem.itemStore + " ";
            final String shareTitle = couponItem.title;
            URLShortnerHandler.OnShortListner shortListner = new URLShortnerHandler.OnShortListner() {
                @Override
                public void OnPreStart() {
                    SmoothProgressBar machineProgressBarLower = getActivity().findViewById(R.id.spProgressBar);
                    machineProgressBarLower.setVisibility(View.VISIBLE);
                    isShareRunning = true;
                }

                @Override
                public void onCompleted(String shortURL) {
                    // Does nothing once the fragment is detached, since the activity and its views
                    // would no longer be reachable.
                    if (getActivity() == null || !isAdded()) return;
                    SmoothProgressBar machineProgressBarLower = getActivity().findViewById(R.id.spProgressBar);
                    machineProgressBarLower.setVisibility(View.GONE);
                    // Stores the short URL on the coupon so a later share of the same item skips
                    // the shortener.
                    couponItem.setBitlyURL(shortURL);
                    launchShare(couponItem.getBitlyURL(), shareCode, shareTitle);
                    isShareRunning = false;
                }

                @Override
                public void onFailed(String shortURL) {
                    if (getActivity() == null || !isAdded()) return;
                    SmoothProgressBar machineProgressBarLower = getActivity().findViewById(R.id.spProgressBar);
                    machineProgressBarLower.setVisibility(View.GONE);
                    // On failure the URL the handler hands back is shared but not stored, so the
                    // next share tries shortening again.
                    launchShare(shortURL, shareCode, shareTitle);
                    isShareRunning = false;
                }
            };
            try {
                // A stored short URL is shared at once; otherwise a request starts only if none is
                // pending, so a second tap during shortening is ignored.
                if (couponItem.getBitlyURL() == null) {
                    if (!isShareRunning)
                        new URLShortnerHandler(shortListner).processURL(couponItem.url);
                } else {
                    launchShare(couponItem.getBitlyURL(), shareCode, shareTitle);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same flow as shareCoupon, with an empty code, since launchShare's deal text does not use
     * one.
     */
    public void shareDeal(final DealItem dealItem) {
        if (dealItem != null) {
            final String shareCode = "";
            final String shareTitle = dealItem.title;
            URLShortnerHandler.OnShortListner shortListner = new URLShortnerHandler.OnShortListner() {
                @Override
                public void OnPreStart() {
                    SmoothProgressBar machineProgressBarLower = getActivity().findViewById(R.id.spProgressBar);
                    machineProgressBarLower.setVisibility(View.VISIBLE);
                    isShareRunning = true;
                }

                @Override
                public void onCompleted(String shortURL) {
                    if (getActivity() == null || !isAdded()) return;
                    SmoothProgressBar machineProgressBarLower = getActivity().findViewById(R.id.spProgressBar);
                    machineProgressBarLower.setVisibility(View.GONE);
                    // Storing the short URL on the deal makes the next share go straight to
                    // launchShare.
                    dealItem.setBitlyURL(shortURL);
                    launchShare(dealItem.getBitlyURL(), shareCode, shareTitle);
                    isShareRunning = false;
                }

                @Override
                public void onFailed(String shortURL) {
                    if (getActivity() == null || !isAdded()) return;
                    SmoothProgressBar machineProgressBarLower = getActivity().findViewById(R.id.spProgressBar);
                    machineProgressBarLower.setVisibility(View.GONE);
                    launchShare(shortURL, shareCode, shareTitle);
                    isShareRunning = false;
                }
            };
            try {
                if (dealItem.getBitlyURL() == null) {
                    if (!isShareRunning)
                        new URLShortnerHandler(shortListner).processURL(dealItem.url);
                } else {
                    launchShare(dealItem.getBitlyURL(), shareCode, shareTitle);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Offers share with empty title and code and are shortened from redirectUrl rather than a
     * plain url; launchShare's offer text holds only the link and the download line.
     */
    public void shareOffer(final OfferItem offerItem) {
        if (offerItem != null) {
            final String shareCode = "";
            final String shareTitle = "";
            URLShortnerHandler.OnShortListner shortListner = new URLShortnerHandler.OnShortListner() {
                @Override
                public void OnPreStart() {
                    SmoothProgressBar machineProgressBarLower = getActivity().findViewById(R.id.spProgressBar);
                    machineProgressBarLower.setVisibility(View.VISIBLE);
                    isShareRunning = true;
                }

                @Override
                public void onCompleted(String shortURL) {
                    if (getActivity() == null || !isAdded()) return;
                    SmoothProgressBar machineProgressBarLower = getActivity().findViewById(R.id.spProgressBar);
                    machineProgressBarLower.setVisibility(View.GONE);
                    // Stores the short URL on the offer so repeat shares skip the shortener.
                    offerItem.setBitlyURL(shortURL);
                    launchShare(offerItem.getBitlyURL(), shareCode, shareTitle);
                    isShareRunning = false;
                }

                @Override
                public void onFailed(String shortURL) {
                    if (getActivity() == null || !isAdded()) return;
                    SmoothProgressBar machineProgressBarLower = getActivity().findViewById(R.id.spProgressBar);
                    machineProgressBarLower.setVisibility(View.GONE);
                    launchShare(shortURL, shareCode, shareTitle);
                    isShareRunning = false;
                }
            };
            try {
                if (offerItem.getBitlyURL() == null) {
                    if (!isShareRunning)
                        new URLShortnerHandler(shortListner).processURL(offerItem.redirectUrl);
                } else {
                    launchShare(offerItem.getBitlyURL(), shareCode, shareTitle);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same flow as shareDeal, shortening the product's url and sharing its title.
     */
    public void shareProduct(final WowDealProduct wowDealProduct) {
        if (wowDealProduct != null) {
            final String shareCode = "";
            final String shareTitle = wowDealProduct.title;
            URLShortnerHandler.OnShortListner shortListner = new URLShortnerHandler.OnShortListner() {
                @Override
                public void OnPreStart() {
                    SmoothProgressBar machineProgressBarLower = getActivity().findViewById(R.id.spProgressBar);
                    machineProgressBarLower.setVisibility(View.VISIBLE);
                    isShareRunning = true;
                }

                @Override
                public void onCompleted(String shortURL) {
                    if (getActivity() == null || !isAdded()) return;
                    SmoothProgressBar machineProgressBarLower = getActivity().findViewById(R.id.spProgressBar);
                    machineProgressBarLower.setVisibility(View.GONE);
                    // Storing the short URL on the product makes the next share go straight to
                    // launchShare.
                    wowDealProduct.setBitlyURL(shortURL);
                    launchShare(wowDealProduct.getBitlyURL(), shareCode, shareTitle);
                    isShareRunning = false;
                }

                @Override
                public void onFailed(String shortURL) {
                    if (getActivity() == null || !isAdded()) return;
                    SmoothProgressBar machineProgressBarLower = getActivity().findViewById(R.id.spProgressBar);
                    machineProgressBarLower.setVisibility(View.GONE);
                    launchShare(shortURL, shareCode, shareTitle);
                    isShareRunning = false;
                }
            };
            try {
                if (wowDealProduct.getBitlyURL() == null) {
                    if (!isShareRunning)
                        new URLShortnerHandler(shortListner).processURL(wowDealProduct.url);
                } else {
                    launchShare(wowDealProduct.getBitlyURL(), shareCode, shareTitle);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Dispatches on wowDealItem's type string, compared with each enum value, to the matching
     * share method. A matching type whose sub-item is null, or a type matching none, shares
     * nothing. Because launchShare checks the same type, the message format always fits the
     * sub-item passed here.
     */
    public void shareWowDeal() {
        if (this.wowDealItem.type.equals(WowDealItem.WOW_DEAL_TYPE.COUPON.getValue())) {
            if (this.wowDealItem.couponItem != null) {
                CouponItem couponItem = this.wowDealItem.couponItem;
                shareCoupon(couponItem);
            }
        } else if (this.wowDealItem.type.equals(WowDealItem.WOW_DEAL_TYPE.DEAL.getValue())) {
            if (this.wowDealItem.dealItem != null) {
                DealItem dealItem = this.wowDealItem.dealItem;
                shareDeal(dealItem);
            }
        } else if (this.wowDealItem.type.equals(WowDealItem.WOW_DEAL_TYPE.PRODUCT.getValue())) {
            if (this.wowDealItem.wowDealProduct != null) {
                WowDealProduct wowDealProduct = this.wowDealItem.wowDealProduct;
                shareProduct(wowDealProduct);
            }
        } else if (this.wowDealItem.type.equals(WowDealItem.WOW_DEAL_TYPE.OFFER.getValue())) {
            if (this.wowDealItem.offerItem != null) {
                OfferItem offerItem = this.wowDealItem.offerItem;
                shareOffer(offerItem);
            }
        }
    }
}
