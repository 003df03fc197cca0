/*
 * Stateless static helpers used across the app. Request builders start from the application's base
 * query map and add paging and filter values. getQueryStringFromHashMap then turns such a map into
 * a "?k=v&..." suffix. Click-out converters copy entity fields into ScandidClickoutItem with nulls
 * replaced by "". Deep-link builders accept either a string map or a JSON object, and the JSON
 * path is flattened into the map path. Device and network probes feed the registration and
 * user-info JSON bodies. The only shared state is one Random.
 */
package in.selletor.scandid.tools;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Patterns;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import in.selletor.scandid.BuildConfig;
import in.selletor.scandid.R;
import in.selletor.scandid.ScandidApplication;
import in.selletor.scandid.enitities.CouponItem;
import in.selletor.scandid.enitities.DealItem;
import in.selletor.scandid.enitities.FashionProductItem;
import in.selletor.scandid.enitities.LocalStoreDetailListItem;
import in.selletor.scandid.enitities.Product;
import in.selletor.scandid.enitities.ScandidClickoutItem;
import in.selletor.scandid.enitities.ScandidDeepLinkItem;
import in.selletor.scandid.enitities.SearchResultItem;
import in.selletor.scandid.enitities.WowDealProduct;
import in.selletor.scandid.handlers.DatabaseRecentsHandler;

/**
 * Static helpers shared by the whole app: string and collection checks, request parameters,
 * network and permission state, click-out items, deep links and small device facts.
 */
public final class Utils {

    /** Key of the server base URL in the default preferences, written by HiddenConfigActivity. */
    public static final String PREF_BASE_URL = "baseUrl";
    /** Key of the logging flag in the default preferences, written by HiddenConfigActivity. */
    public static final String PREF_LOGGING_ENABLED = "loggingEnabled";

    /**
     * Page size: sent as "per_page" for deals and as "num" for coupons.
     */
    private static final int ITEMS_PER_PAGE = 30;
    /**
     * One generator serves every generateRandom call.
     */
    private static final Random RANDOM = new Random();

    /**
     * Private constructor; the class only has static members.
     */
    private Utils() {
    }

    // ---------------------------------------------------------------- checks

    /**
     * True when at least one string is given and every one of them is non-null and non-empty.
     */
    public static boolean notNullOrEmpty(String... values) {
        // A null array or an empty argument list gives false. Otherwise one null or "" among the
        // values is enough for false: ("a", "") gives false.
        if (values == null || values.length == 0) {
            return false;
        }
        for (String value : values) {
            if (value == null || value.length() == 0) {
                return false;
            }
        }
        return true;
    }

    public static boolean notNullOrEmpty(JSONArray jsonArray) {
        return jsonArray != null && jsonArray.length() > 0;
    }

    public static boolean notNullOrEmpty(JSONObject jsonObject) {
        // length() counts keys, so "{}" counts as empty.
        return jsonObject != null && jsonObject.length() > 0;
    }

    public static boolean notNullOrEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    public static boolean notNullOrEmpty(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }

    /**
     * Moves every key at or after from by delta, so keys that are list positions follow an
     * insertion (delta 1) or a removal (delta -1) in the list.
     */
    public static <V> void shiftKeys(Map<Integer, V> map, int from, int delta) {
        // Keys are moved into a new map, so a shifted key can't overwrite an entry not yet
        // visited. For example, {0:a, 2:b, 3:c} with from 2 and delta 1 becomes {0:a, 3:b, 4:c}.
        // With delta -1, the entry at from-1 and the one at from land on the same key and only one
        // survives, so the removed position's own entry is expected to be gone first.
        HashMap<Integer, V> shifted = new HashMap<>();
        for (Map.Entry<Integer, V> entry : map.entrySet()) {
            int key = entry.getKey();
            shifted.put(key >= from ? key + delta : key, entry.getValue());
        }
        // Clears and refills the caller's map instead of returning a new one, so references to it
        // stay valid.
        map.clear();
        map.putAll(shifted);
    }

    /**
     * True when any one of the strings is non-null and non-empty.
     */
    public static boolean atleastOneNonEmptyValue(String... values) {
        if (values == null) {
            return false;
        }
        for (String value : values) {
            // A single non-empty value is enough: (null, "", "x") gives true. No values gives
            // false.
            if (notNullOrEmpty(value)) {
                return true;
            }
        }
        return false;
    }

    public static boolean validateEmailAddress(CharSequence email) {
        // matches() requires the whole text to be an address; an address embedded in longer text
        // fails.
        return email != null && email.length() > 0 && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Upper-cases the first letter: "amazon" gives "Amazon". Null gives "".
     */
    public static String capitalize(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        // Only the first character changes: "aMAZON" gives "AMAZON".
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    // ---------------------------------------------------------------- preferences

    /**
     * The server base URL saved in the default preferences, or the build's default when none is
     * saved.
     */
    public static String getBaseUrlFromSharedPreferences(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The default covers a missing key; the next line also covers a saved empty string.
        String baseUrl = prefs.getString(PREF_BASE_URL, BuildConfig.DEFAULT_BASE_URL);
        return notNullOrEmpty(baseUrl) ? baseUrl : BuildConfig.DEFAULT_BASE_URL;
    }

    public static boolean isLoggingEnabledFromSharedPreferences(Context context) {
        // False when the flag was never saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_LOGGING_ENABLED, false);
    }

    // ---------------------------------------------------------------- request parameters

    /**
     * "?k1=v1&k2=v2" from the map, values percent-encoded ('+' is kept, since callers already use it
     * for spaces). An empty or null map gives "".
     */
    public static String getQueryStringFromHashMap(HashMap<String, ?> params) {
        // Returning "" lets callers append the result to a URL unconditionally.
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // The first pair is prefixed with '?', every later one with '&'.
            query.append(query.length() == 0 ? "?" : "&");
            query.append(Uri.encode(entry.getKey()));
            query.append("=");
            // '+' is left unencoded, so "home+decor" stays as is, while a space becomes "%20" and
            // '&' becomes "%26". A null value gives "key=". Pairs follow HashMap iteration order,
            // so parameter order is not fixed.
            query.append(entry.getValue() == null ? "" : Uri.encode(String.valueOf(entry.getValue()), "+"));
        }
        return query.toString();
    }

    /**
     * Base parameters for a page of active deals. Selected categories go in "category", spaces as
     * '+' and names joined with '-' ("home decor", "tv" gives "home+decor-tv").
     */
    public static HashMap<String, String> getDealsHashMap(int page, ArrayList<String> selectedCategories) {
        // Page fields are added to the base map; for example, page 2 adds page=2 and per_page=30.
        HashMap<String, String> params = ScandidApplication.getApplication().getQuesryStringBaseHash();
        params.put("page", String.valueOf(page));
        params.put("per_page", String.valueOf(ITEMS_PER_PAGE));
        String categories = joinFilters(selectedCategories, "-");
        // With nothing selected the join is empty and no "category" key is sent at all.
        if (categories.length() > 0) {
            params.put("category", categories);
        }
        return params;
    }

    /**
     * Base parameters for a page of coupons. Selected stores go in "stores", joined with ','.
     */
    public static HashMap<String, String> getCouponsHashMap(int page, ArrayList<String> selectedStores) {
        HashMap<String, String> params = ScandidApplication.getApplication().getQuesryStringBaseHash();
        params.put("page", String.valueOf(page));
        params.put("num", String.valueOf(ITEMS_PER_PAGE));
        // For example, ["big bazaar", "amazon"] gives "big+bazaar,amazon".
        String stores = joinFilters(selectedStores, ",");
        if (stores.length() > 0) {
            params.put("stores", stores);
        }
        return params;
    }

    private static String joinFilters(List<String> values, String separator) {
        StringBuilder joined = new StringBuilder();
        if (values != null) {
            for (String value : values) {
                // Null or empty names are skipped without leaving a double separator: ["a", "",
                // "b"] joined with "-" gives "a-b".
                if (!notNullOrEmpty(value)) {
                    continue;
                }
                if (joined.length() > 0) {
                    joined.append(separator);
                }
                // Spaces become '+', which getQueryStringFromHashMap keeps as is.
                joined.append(value.replace(" ", "+"));
            }
        }
        return joined.toString();
    }

    /**
     * POST body for a page request: "filters" holds each filter with its values joined by commas
     * (filters without values are left out), "sortby" the server name of the sort label. An
     * unknown or null sort sends no "sortby".
     */
    public static JSONObject getRequestJsonObjectForFilterAndSort(HashMap<String, ArrayList<String>> selectedFilters, String selectedSort) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null map sends no "filters" key, while an empty map sends "filters": {}.
            if (selectedFilters != null) {
                JSONObject filters = new JSONObject();
                for (String filter : selectedFilters.keySet()) {
                    ArrayList<String> values = selectedFilters.get(filter);
                    // A filter with a null or empty list is left out. For example, {brand:[nike,
                    // puma], size:[]} gives {"brand":"nike,puma"}.
                    if (values != null && values.size() > 0) {
                        StringBuilder joined = new StringBuilder();
                        for (int i = 0; i < values.size(); i++) {
                            if (i > 0) {
                                joined.append(",");
                            }
                            joined.append(values.get(i));
                        }
                        filters.put(filter, joined.toString());
                    }
                }
                jsonObject.put("filters", filters);
            }
            String sortBy = getSortByFromLabel(selectedSort);
            if (sortBy != null) {
                jsonObject.put("sortby", sortBy);
            }
        } catch (JSONException e) {
            // The object is returned with whatever was put before the exception.
            e.printStackTrace();
        }
        return jsonObject;
    }

    private static String getSortByFromLabel(String selectedSort) {
        // A switch on a null String would throw, so null is handled first.
        if (selectedSort == null) {
            return null;
        }
        // Both the display labels and the server names map to the server name, so a value already
        // converted passes through unchanged; any other text gives null.
        switch (selectedSort) {
            case "Relevance":
            case "relevance":
                return "relevance";
            case "Popular":
            case "popular":
                return "popular";
            case "Price: Low to High":
            case "pricelow":
                return "pricelow";
            case "Price: High to Low":
            case "pricehigh":
                return "pricehigh";
            default:
                return null;
        }
    }

    /**
     * Registration body for /api/regMobile. RegistrationIntentService reads "rid", "uemail" and
     * "pid" back from it.
     */
    public static JSONObject getUserRegisteredJSON(Context context, String registrationId) {
        // Assumes the application context is a ScandidApplication; any other type makes the cast
        // throw.
        ScandidApplication app = (ScandidApplication) context.getApplicationContext();
        // UTM values come from this preference file; "default" is sent for any that were never
        // stored.
        SharedPreferences mainPreferences = context.getSharedPreferences("ScandidSettingsNew1", Context.MODE_PRIVATE);
        JSONObject object = new JSONObject();
        try {
            // A missing registration id or email is sent as "", so the keys are always present.
            object.put("rid", registrationId == null ? "" : registrationId);
            object.put("uemail", app.getEmail() == null ? "" : app.getEmail());
            object.put("platform", "android");
            object.put("pid", app.getPid());
            object.put("key", app.getApiKey());
            object.put("uuid", app.getUUID());
            object.put("did", getDeviceId(context));
            object.put("appvc", app.getAppVersionCode());
            object.put("appversion", getAppVersion(context));
            object.put("osversion", Build.VERSION.RELEASE);
            object.put("model", Build.MODEL);
            object.put("manufacturer", Build.MANUFACTURER);
            object.put("utm_source", mainPreferences.getString("utm_source", "default"));
            object.put("utm_medium", mainPreferences.getString("utm_medium", "default"));
            object.put("utm_campaign", mainPreferences.getString("utm_campaign", "default"));
            // Always sent as the number 1.
            object.put("mobile", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Body for /api/getUserInfo: who the user is and on which device and app version.
     */
    public static JSONObject getUserInfoJson(Context context) {
        ScandidApplication app = (ScandidApplication) context.getApplicationContext();
        JSONObject object = new JSONObject();
        try {
            object.put("uuid", app.getUUID());
            object.put("pid", app.getPid());
            object.put("key", app.getApiKey());
            // Null ids are sent as "", so the body always has the same keys.
            object.put("rid", app.getRegistrationId() == null ? "" : app.getRegistrationId());
            object.put("profileid", app.getProfileId() == null ? "" : app.getProfileId());
            object.put("salt", app.getSalt() == null ? "" : app.getSalt());
            object.put("appvc", app.getAppVersionCode());
            object.put("osversion", Build.VERSION.RELEASE);
            object.put("model", Build.MODEL);
            object.put("manufacturer", Build.MANUFACTURER);
            // Density bucket and connection class come from getDPI and getNetworkClass below.
            object.put("dpi", getDPI(context));
            object.put("connection_type", getNetworkClass(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    // ---------------------------------------------------------------- analytics helpers

    public static HashMap<String, String> convertToStringHashMap(Map<String, Object> params) {
        HashMap<String, String> stringMap = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Null values become ""; others go through String.valueOf: 3 gives "3", true gives
                // "true".
                stringMap.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        return stringMap;
    }

    /**
     * Numbers and booleans keep their type; everything else goes in as text.
     */
    public static Bundle getBundleFromHashMap(Map<String, Object> params) {
        Bundle bundle = new Bundle();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                // The checks run in this order, and anything that isn't one of these boxed types
                // falls through to text.
                if (value instanceof Integer) {
                    bundle.putInt(entry.getKey(), (Integer) value);
                } else if (value instanceof Long) {
                    bundle.putLong(entry.getKey(), (Long) value);
                } else if (value instanceof Double) {
                    bundle.putDouble(entry.getKey(), (Double) value);
                } else if (value instanceof Float) {
                    // Floats are widened and stored with putDouble, so readers must fetch them as
                    // doubles: 1.5f gives 1.5.
                    bundle.putDouble(entry.getKey(), (Float) value);
                } else if (value instanceof Boolean) {
                    bundle.putBoolean(entry.getKey(), (Boolean) value);
                } else {
                    // A null value is stored as "".
                    bundle.putString(entry.getKey(), value == null ? "" : String.valueOf(value));
                }
            }
        }
        return bundle;
    }

    /**
     * Requests a 1x1 logging pixel. It is never cached, so each view is counted.
     */
    public static void loadPixelImage(String url, Context context) {
        // A blank URL or a null context does nothing.
        if (!notNullOrEmpty(url) || context == null) {
            return;
        }
        try {
            // fetch() loads with no target. The memory and network policies neither read nor write
            // any cache, so every call reaches the server.
            PicassoCache.getPicassoInstance(context).load(url)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                    .fetch();
        } catch (Exception e) {
            // Any exception from building or starting the request is logged and ignored.
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------- click-outs

    private static String getVoucherValue(in.selletor.scandid.enitities.RewardsCampaign rewardsCampaign) {
        // "-1" stands in when there is no campaign or it has no display text.
        return rewardsCampaign != null && rewardsCampaign.displayText != null ? rewardsCampaign.displayText : "-1";
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * The item must be non-null. Arguments are positional: url, store image, store, category, two
     * slots left empty, title, price, id, voucher, type and click-out params.
     */
    public static ScandidClickoutItem getScandidClickoutItemFromDealItem(DealItem item) {
        return new ScandidClickoutItem(orEmpty(item.url), orEmpty(item.storeImageUrl), orEmpty(item.store),
                orEmpty(item.dealCategory), "", "", orEmpty(item.title), orEmpty(item.dealPrice),
                orEmpty(item.dealId), getVoucherValue(item.rewardsCampaign), ScandidClickoutItem.CLICKOUT_TYPE_DEAL,
                item.scandidClickoutParamsItem);
    }

    public static ScandidClickoutItem getScandidClickoutItemFromCouponItem(CouponItem item) {
        // Coupons leave category and price empty and pass "" as voucher, not "-1".
        return new ScandidClickoutItem(orEmpty(item.url), orEmpty(item.imageurl), orEmpty(item.itemStore),
                "", "", "", orEmpty(item.title), "",
                orEmpty(item.id), "", ScandidClickoutItem.CLICKOUT_TYPE_COUPON,
                item.scandidClickoutParamsItem);
    }

    public static ScandidClickoutItem getScandidClickoutItemFromWowDealProd(WowDealProduct item) {
        return new ScandidClickoutItem(orEmpty(item.url), orEmpty(item.storeImgUrl), orEmpty(item.store),
                orEmpty(item.productCategory), "", "", orEmpty(item.title), orEmpty(item.dealPrice),
                orEmpty(item.productId), getVoucherValue(item.rewardsCampaign), ScandidClickoutItem.CLICKOUT_TYPE_PRODUCT,
                item.scandidClickoutParamsItem);
    }

    public static ScandidClickoutItem getScandidClickoutItemFromFashionProduct(FashionProductItem item) {
        // Fashion items fill the fifth slot with the brand, which the other converters leave
        // empty.
        return new ScandidClickoutItem(orEmpty(item.getRedirectUrl()), orEmpty(item.getStoreLogoUrl()), orEmpty(item.getStore()),
                orEmpty(item.getNoun()), orEmpty(item.getBrand()), "", orEmpty(item.getTitle()), orEmpty(item.getFinalPrice()),
                orEmpty(item.getListingId()), getVoucherValue(item.getRewardsCampaign()), ScandidClickoutItem.CLICKOUT_TYPE_FASHION_PRODUCT,
                item.getScandidClickoutParamsItem());
    }

    public static ScandidClickoutItem getScandidClickoutItemFromLocalStoreItem(LocalStoreDetailListItem item) {
        // Local store items have no store image and pass "" as voucher.
        return new ScandidClickoutItem(orEmpty(item.getRedirectUrl()), "", orEmpty(item.getStoreName()),
                orEmpty(item.getCategory()), "", "", orEmpty(item.getTitle()), orEmpty(item.getFinalPrice()),
                orEmpty(item.getId()), "", ScandidClickoutItem.CLICKOUT_TYPE_LOCAL_PRODUCT,
                item.getScandidClickoutParamsItem());
    }

    public static ScandidClickoutItem getScandidClickoutItemFromSearchResult(SearchResultItem item) {
        // The search result's label fills the title slot.
        return new ScandidClickoutItem(orEmpty(item.url), orEmpty(item.storeLogo), orEmpty(item.storeName),
                orEmpty(item.noun), "", "", orEmpty(item.label), orEmpty(item.price),
                orEmpty(item.id), getVoucherValue(item.rewardsCampaign), ScandidClickoutItem.CLICKOUT_TYPE_SEARCH,
                item.scandidClickoutParamsItem);
    }

    // ---------------------------------------------------------------- deep links

    /**
     * A deep link from install-referrer or link parameters: "sdp_type" and "sdp_id" name the target,
     * every "sdp_" entry is kept as the item's extras. Null when the type or id is missing.
     */
    public static ScandidDeepLinkItem getDeepLinkItemFromHash(HashMap<String, String> params) {
        if (params == null) {
            return null;
        }
        String type = params.get(ScandidDeepLinkItem.SDP_TYPE);
        String id = params.get(ScandidDeepLinkItem.SDP_ID);
        // Both type and id must be non-empty, otherwise there is no item.
        if (!notNullOrEmpty(type, id)) {
            return null;
        }
        HashMap<String, String> extras = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Only keys starting with DEEP_LINK_KEY that have non-null values are copied into the
            // extras.
            if (entry.getKey() != null && entry.getKey().startsWith(ScandidDeepLinkItem.DEEP_LINK_KEY) && entry.getValue() != null) {
                extras.put(entry.getKey(), entry.getValue());
            }
        }
        // A missing title or description becomes "". The item also gets the literal 1 and the
        // current time in milliseconds as text.
        return new ScandidDeepLinkItem(orEmpty(params.get(ScandidDeepLinkItem.TITLE)), orEmpty(params.get(ScandidDeepLinkItem.DESC)),
                type, id, 1, String.valueOf(System.currentTimeMillis()), extras);
    }

    public static ScandidDeepLinkItem getDeepLinkItemFromJSON(JSONObject params) {
        if (params == null) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = params.opt(key);
            // JSON nulls are dropped, so they count as missing keys. Other values are turned into
            // text: 12 gives "12".
            if (value != null && value != JSONObject.NULL) {
                map.put(key, String.valueOf(value));
            }
        }
        return getDeepLinkItemFromHash(map);
    }

    // ---------------------------------------------------------------- device and network

    public static boolean haveNetworkConnection(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that is only connecting counts as no connection.
        return info != null && info.isConnected();
    }

    /**
     * "WIFI", "2G", "3G", "4G", "Unknown" for another kind of network, or "Not Connected".
     */
    public static String getNetworkClass(Context context) {
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No context, no manager, no active network or one not yet connected all give "Not
        // Connected".
        if (info == null || !info.isConnected()) {
            return "Not Connected";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Mobile subtypes map to generations; only LTE counts as "4G", and any subtype not
            // listed, including newer ones, gives "Unknown".
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                default:
                    return "Unknown";
            }
        }
        // A connected network that is neither Wi-Fi nor mobile, such as Ethernet, gives "Unknown".
        return "Unknown";
    }

    public static boolean isPermissionAvailable(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The system's labels of the permissions, joined with ", " ("location, camera"). A permission
     * the system can't name is shown by the last part of its name.
     */
    public static String getPermissionsStringFromArray(String[] permissions, Context context) {
        StringBuilder names = new StringBuilder();
        if (permissions == null) {
            // A null array gives "".
            return "";
        }
        PackageManager packageManager = context.getPackageManager();
        for (String permission : permissions) {
            String name;
            try {
                // getPermissionInfo throws for a name the system doesn't know, which leads to the
                // fallback below.
                PermissionInfo info = packageManager.getPermissionInfo(permission, 0);
                name = String.valueOf(info.loadLabel(packageManager));
            } catch (Exception e) {
                // For example, "android.permission.ACCESS_FINE_LOCATION" gives "access fine
                // location". A name without dots is used whole, since lastIndexOf returns -1 and
                // the substring starts at 0.
                name = permission.substring(permission.lastIndexOf('.') + 1).replace('_', ' ').toLowerCase();
            }
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(name);
        }
        return names.toString();
    }

    public static boolean isCameraAvailable(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to the build's version name when the package manager can't find this
            // package.
            return BuildConfig.VERSION_NAME;
        }
    }

    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null id is sent as "".
        return androidId == null ? "" : androidId;
    }

    /**
     * The first IPv4 address of this device that is not the loopback, or "".
     */
    public static String getDeviceIP() {
        try {
            // Interfaces and their addresses are scanned in the order the system lists them. IPv6
            // and loopback addresses are skipped, and any failure while listing gives "".
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The screen's density bucket, the folder name the image server uses: "mdpi" .. "xxxhdpi".
     */
    public static String getDPI(Context context) {
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        // Each bucket takes densities up to its limit: 160 gives mdpi, 200 gives hdpi, 400 gives
        // xxhdpi, and anything above 480 gives xxxhdpi.
        if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return "mdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            return "hdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            return "xhdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return "xxhdpi";
        }
        return "xxxhdpi";
    }

    public static float convertDpToPixel(float dp, Context context) {
        // DENSITY_DEFAULT is 160, so 16 dp at 480 dpi gives 48 px.
        return dp * context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    // ---------------------------------------------------------------- misc

    /**
     * A positive random int, used as a notification id or PendingIntent request code.
     */
    public static int generateRandom() {
        // nextInt with this bound returns 0 to Integer.MAX_VALUE - 1, never a negative number.
        return RANDOM.nextInt(Integer.MAX_VALUE);
    }

    /**
     * A fresh id that tags the requests of one screen, so they can be cancelled together.
     */
    public static String getRandomReqsuestId() {
        // A random UUID in its 36-character text form.
        return UUID.randomUUID().toString();
    }

    public static void copyTextToClipBoard(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // When the system gives no clipboard service, nothing is copied.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("", text));
        }
    }

    /**
     * Opens a mail app addressed to the app's feedback mailbox, with the user id in the subject.
     */
    public static void launchMail(Activity activity) {
        // ACTION_SENDTO with a "mailto:" URI limits the chooser to apps that handle mail.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getString(R.string.emailinfo)});
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.scandid_feedback) + ", User id: "
                + ScandidApplication.getApplication().getUUID());
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.scandid_feedback)));
    }

    /**
     * Stores a viewed product among the recents, like ProductActivity.saveToRecentSearch: the old
     * entry for it is replaced and at most 20 are kept.
     */
    public static void saveToRecentSearch(Context context, String isbn, String title, String type, String price, String store, String imageUrl) {
        DatabaseRecentsHandler db = new DatabaseRecentsHandler(context);
        if (price == null) {
            // A missing price is stored as "0".
            price = "0";
        }
        Product product = new Product(isbn, title, type, price, store, imageUrl);
        // The old row for the product is deleted before adding it again, so a product viewed twice
        // appears once, as the newest entry.
        db.deleteBook(product);
        db.addProduct(product);
        List<Product> products = db.getAllProducts();
        // Above 20 rows, the row with the lowest _ID is deleted; one row goes per call.
        if (products.size() > 20) {
            Product oldest = products.get(0);
            for (Product p : products) {
                if (p.get_ID() < oldest.get_ID()) {
                    oldest = p;
                }
            }
            db.deleteBook(oldest);
        }
    }
}
