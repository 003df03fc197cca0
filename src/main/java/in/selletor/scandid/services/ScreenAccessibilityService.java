package in.selletor.scandid.services;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.android.volley.VolleyError;

import in.selletor.scandid.AccessibilityConstants;
import in.selletor.scandid.ActivityLauncher;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.URLConstants;
import in.selletor.scandid.enitities.DealOrNoDealItem;
import in.selletor.scandid.enitities.ScreenIDReaderItem;
import in.selletor.scandid.handlers.NetworkHandler;
import in.selletor.scandid.interfaces.IResponseUIListener;
import in.selletor.scandid.tools.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "Deal Assist": the accessibility service the user turns on in the system settings. When a
 * supported shopping app shows a product, its title and price are read from the screen by the view
 * ids of ScreenIDReaderItem, the server is asked for its deal-or-no-deal answer, and the assistant
 * screen opens with that answer.
 */
public class ScreenAccessibilityService extends AccessibilityService implements IResponseUIListener {

    public static final String REQUEST_SCREEN_IDS = "REQUEST_SCREEN_IDS";
    public static final String REQUEST_DEAL_NO_DEAL = "REQUEST_DEAL_NO_DEAL";
    /** First number in the price text, e.g. "₹1,299.00" gives "1,299.00". */
    private static final Pattern PRICE_PATTERN = Pattern.compile("[0-9][0-9,]*(\\.[0-9]+)?");

    /** Null until the view ids arrive (or the bundled ones are read); screens are not read before. */
    private ScreenIDReaderItem mScreenIDReaderItem;
    /** Store, title and price last asked for, so the many events of one product page ask once. */
    private String mLastReadProduct = "";

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        // Deal Assist is on now, so the overlay asking the user to turn it on goes away.
        stopService(new Intent(this, FloatingAssistViewService.class));
        NetworkHandler networkHandler = new NetworkHandler(new WeakReference<IResponseUIListener>(this));
        networkHandler.httpGetNetworkRequest(new WeakReference<Context>(this), ScandidApplication.getApplication().getBaseUrl() + URLConstants.API_SCREEN_IDS + Utils.getQueryStringFromHashMap(ScandidApplication.getApplication().getQuesryStringBaseHash()), REQUEST_SCREEN_IDS, "", null, null, null);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (mScreenIDReaderItem == null || event == null || event.getPackageName() == null) {
            return;
        }
        String packageName = event.getPackageName().toString();
        if (!mScreenIDReaderItem.getPackageList().contains(packageName)) {
            return;
        }
        String store;
        ArrayList<String> titleIds;
        ArrayList<String> priceIds;
        switch (packageName) {
            case AccessibilityConstants.FLIPKART:
                store = "flipkart";
                titleIds = mScreenIDReaderItem.getFlipkartProductNameId();
                priceIds = mScreenIDReaderItem.getFlipkartProductPriceIds();
                break;
            case AccessibilityConstants.AMAZON:
                store = "amazon";
                titleIds = mScreenIDReaderItem.getAmazonProductNameIds();
                priceIds = mScreenIDReaderItem.getAmazonProductPriceId();
                break;
            case AccessibilityConstants.MYNTRA:
                store = "myntra";
                titleIds = mScreenIDReaderItem.getMyntraProductNameId();
                priceIds = mScreenIDReaderItem.getMyntraProductPriceId();
                break;
            case AccessibilityConstants.JABONG:
                store = "jabong";
                titleIds = mScreenIDReaderItem.getJabongProductNameIds();
                priceIds = mScreenIDReaderItem.getJabongProductPriceIds();
                break;
            case AccessibilityConstants.SHOPCLUES:
                store = "shopclues";
                titleIds = mScreenIDReaderItem.getShopcluesProductNameId();
                priceIds = mScreenIDReaderItem.getShopcluesProductPriceIds();
                break;
            case AccessibilityConstants.PAYTM:
                store = "paytm";
                titleIds = mScreenIDReaderItem.getPaytmProductNameId();
                priceIds = mScreenIDReaderItem.getPaytmProductPriceId();
                break;
            case AccessibilityConstants.TATACLIQ:
                store = "tatacliq";
                titleIds = mScreenIDReaderItem.getTataCliqProductNameId();
                priceIds = mScreenIDReaderItem.getTataCliqProductPriceId();
                break;
            case AccessibilityConstants.EBAY:
                store = "ebay";
                titleIds = mScreenIDReaderItem.getEbayProductNameId();
                priceIds = mScreenIDReaderItem.getEbayProductPriceId();
                break;
            case AccessibilityConstants.LIMEROAD:
                store = "limeroad";
                titleIds = mScreenIDReaderItem.getLimeroadProductNameId();
                priceIds = mScreenIDReaderItem.getLimeroadProductPriceId();
                break;
            default:
                return;
        }

        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return;
        }
        String title = readText(root, packageName, titleIds);
        String priceText = readText(root, packageName, priceIds);
        if (title == null || priceText == null) {
            return;
        }
        Matcher matcher = PRICE_PATTERN.matcher(priceText);
        if (!matcher.find()) {
            return;
        }
        // Grouping commas are dropped, because the assistant screen parses the price as a number.
        String price = matcher.group().replace(",", "");
        if (store.equals("limeroad")) {
            // Limeroad shows the brand apart from the product name.
            String brand = readText(root, packageName, mScreenIDReaderItem.getLimeroadProductBrandNameId());
            if (brand != null) {
                title = brand + " " + title;
            }
        }

        String product = store + "|" + title + "|" + price;
        if (product.equals(mLastReadProduct)) {
            return;
        }
        mLastReadProduct = product;

        HashMap<String, String> hash = ScandidApplication.getApplication().getQuesryStringBaseHash();
        hash.put("title", title);
        hash.put("price", price);
        hash.put("store", store);
        NetworkHandler networkHandler = new NetworkHandler(new WeakReference<IResponseUIListener>(this));
        networkHandler.httpGetNetworkRequest(new WeakReference<Context>(this), ScandidApplication.getApplication().getBaseUrl() + URLConstants.API_DEAL_NO_DEAL + Utils.getQueryStringFromHashMap(hash), REQUEST_DEAL_NO_DEAL, "", null, null, null, price, store);
    }

    /**
     * Text of the first non-empty view found by one of the ids. An id without a package part is
     * taken as one of the app's own ("name" becomes "package:id/name").
     */
    private String readText(AccessibilityNodeInfo root, String packageName, ArrayList<String> ids) {
        if (ids == null) {
            return null;
        }
        for (String id : ids) {
            List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByViewId(id.contains(":id/") ? id : packageName + ":id/" + id);
            for (AccessibilityNodeInfo node : nodes) {
                if (node.getText() != null && node.getText().toString().trim().length() > 0) {
                    return node.getText().toString().trim();
                }
            }
        }
        return null;
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void setUI(JSONObject response, String requestType, Object... objects) {
        if (REQUEST_SCREEN_IDS.equals(requestType)) {
            mScreenIDReaderItem = new ScreenIDReaderItem(response, this);
        } else if (REQUEST_DEAL_NO_DEAL.equals(requestType)) {
            DealOrNoDealItem item = DealOrNoDealItem.getDealOrNoDealItem(response);
            if (!item.isResponseInvalid()) {
                ActivityLauncher.launchScandidAssistenceActivity(this, "refpage_da", (String) objects[0], (String) objects[1], item, Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
    }

    @Override
    public void onError(VolleyError error, String requestType, Object... objects) {
        if (REQUEST_SCREEN_IDS.equals(requestType)) {
            // A JSON without "map" makes ScreenIDReaderItem read the bundled view ids instead.
            mScreenIDReaderItem = new ScreenIDReaderItem(new JSONObject(), this);
        } else {
            // The same product is asked for again when it is shown next.
            mLastReadProduct = "";
        }
    }

    @Override
    public void setUI(JSONArray response, String requestType, Object... objects) {
    }

    @Override
    public void setUI(String response, String requestType, Object... objects) {
    }

    @Override
    public void onPreSereverRequest(String requestType, Object... objects) {
    }

    @Override
    public void checkForSavedInstance(Bundle savedInstanceState) {
    }

    @Override
    public boolean isViewAvailableAfterNetworkCallForFragment() {
        return true;
    }

    @Override
    public void setViewsVisibilityOnResponse(List<WeakReference<View>> linearViews, List<WeakReference<View>> relativeViews, List<WeakReference<View>> textViews) {
    }

    @Override
    public void setViewsVisibilityOnError(VolleyError error, List<WeakReference<View>> linearViews, List<WeakReference<View>> relativeViews, List<WeakReference<View>> textViews) {
    }
}
