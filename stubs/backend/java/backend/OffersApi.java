/*
 * Part of the stand-in for the app's server (see BackendStandIn): hot deals (by category,
 * campaign, carousel, page), single deals and related deals, coupons, and wow deals with the
 * wishes users save for them.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static backend.BackendStandIn.error;
import static backend.BackendStandIn.obj;
import static backend.Data.num;
import static backend.Data.str;
import static backend.Data.strList;

class OffersApi {

    private final Data data;
    /** Saved wow wishes by device uuid. */
    private final Map<String, List<JsonObject>> wishes = new LinkedHashMap<>();
    private int nextWishId = 100;

    OffersApi(BackendStandIn backend) {
        this.data = backend.data;
    }

    void register(Map<String, BackendStandIn.Route> routes) {
        routes.put("/apps/activedeals", this::activeDeals);
        routes.put("/api/getCarouselsData", r -> dealsPage(dealsWhere(null, null, r.param("id"), null), r, false));
        // An unknown deal or coupon is answered "null", which the app reads as a ParseError: the
        // error its deal and coupon screens take for an expired one.
        routes.put("/api/getdeal", r -> {
            JsonObject d = Data.find(data.deals(), "id", r.param("id"));
            return d == null ? JsonNull.INSTANCE : data.deal(d);
        });
        routes.put("/api/getUserDeals", this::relatedDeals);
        routes.put("/api/getCoupons", this::coupons);
        routes.put("/api/getcoupon", r -> {
            JsonObject c = Data.find(data.coupons(), "id", r.param("id"));
            return c == null ? JsonNull.INSTANCE : obj("coupon", data.coupon(c));
        });
        routes.put("/api/getWowDeals", this::wowDeals);
        routes.put("/api/saveWowWish", this::saveWish);
        routes.put("/api/getWowWishes", this::getWishes);
        routes.put("/api/deleteWowWish", this::deleteWish);
    }

    // ------------------------------------------------------------------ deals

    /**
     * Deals matching all given conditions: categories (nouns, category slugs or names, '-'
     * separated), a campaign, a carousel, a store.
     */
    List<JsonObject> dealsWhere(String categories, String campaign, String carousel, String store) {
        List<String> wanted = new ArrayList<>();
        if (categories != null && !categories.isEmpty()) {
            for (String c : categories.split("-")) {
                wanted.add(c.replace('_', ' ').trim().toLowerCase(Locale.ROOT));
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject d : data.deals()) {
            String slug = str(d, "category");
            boolean ok = wanted.isEmpty() || wanted.contains(str(d, "noun").toLowerCase(Locale.ROOT))
                    || wanted.contains(slug) || wanted.contains(data.categoryName(slug).toLowerCase(Locale.ROOT))
                    || wanted.contains(data.parentName(slug).toLowerCase(Locale.ROOT));
            ok &= campaign == null || campaign.isEmpty() || strList(d, "campaigns").contains(campaign);
            ok &= carousel == null || carousel.isEmpty() || strList(d, "carousels").contains(carousel);
            ok &= store == null || store.isEmpty() || store.equalsIgnoreCase(str(d, "store"));
            if (ok) {
                found.add(d);
            }
        }
        return found;
    }

    private Object activeDeals(BackendStandIn.Request r) {
        return dealsPage(dealsWhere(r.param("category"), r.param("campaign_id"), null, r.param("store")), r, true);
    }

    /** One page ("page", "per_page") of the deals as "results", with the count and, for the deal list, the category filter keys. */
    private JsonObject dealsPage(List<JsonObject> deals, BackendStandIn.Request r, boolean withNouns) {
        int perPage = r.intParam("per_page", 30);
        JsonArray results = new JsonArray();
        for (JsonObject d : Data.page(deals, r.intParam("page", 1), perPage)) {
            results.add(data.deal(d));
        }
        JsonObject reply = obj("results", results, "total_count", deals.size());
        if (withNouns) {
            Map<String, Integer> nouns = new TreeMap<>();
            for (JsonObject d : data.deals()) {
                nouns.merge(data.parentName(str(d, "category")) + "," + str(d, "noun"), 1, Integer::sum);
            }
            JsonObject allNouns = new JsonObject();
            nouns.forEach(allNouns::addProperty);
            reply.add("all_nouns", allNouns);
        }
        return reply;
    }

    /** Deals like the one given by type_id: same category first, then same store. */
    private Object relatedDeals(BackendStandIn.Request r) {
        JsonObject deal = Data.find(data.deals(), "id", r.param("type_id"));
        if (deal == null) {
            return obj("results", new JsonArray());
        }
        JsonArray similar = new JsonArray();
        for (JsonObject d : data.deals()) {
            if (d != deal && str(d, "category").equals(str(deal, "category"))) {
                similar.add(data.deal(d));
            }
        }
        for (JsonObject d : data.deals()) {
            if (d != deal && !str(d, "category").equals(str(deal, "category")) && str(d, "store").equals(str(deal, "store"))) {
                similar.add(data.deal(d));
            }
        }
        JsonArray sections = new JsonArray();
        if (similar.size() > 0) {
            sections.add(obj("type", "deals", "display_name", "Similar deals", "filter_name", str(deal, "noun"), "viewAll", 0,
                    "extra_value1", "", "deals", similar));
        }
        return obj("results", sections);
    }

    // ------------------------------------------------------------------ coupons

    List<JsonObject> couponsWhere(String stores, String category) {
        List<String> wanted = new ArrayList<>();
        if (stores != null && !stores.isEmpty()) {
            for (String s : stores.split(",")) {
                wanted.add(s.trim().toLowerCase(Locale.ROOT));
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : data.coupons()) {
            if ((wanted.isEmpty() || wanted.contains(str(c, "storeName").toLowerCase(Locale.ROOT)))
                    && (category == null || category.isEmpty() || category.equals(str(c, "category")))) {
                found.add(c);
            }
        }
        return found;
    }

    /** One page ("page", "num") of the coupons of the chosen stores, with every store for the filter. */
    private Object coupons(BackendStandIn.Request r) {
        List<JsonObject> found = couponsWhere(r.param("stores"), null);
        JsonArray latest = new JsonArray();
        for (JsonObject c : Data.page(found, r.intParam("page", 1), r.intParam("num", 30))) {
            latest.add(data.coupon(c));
        }
        JsonObject storeDetails = new JsonObject();
        for (JsonObject c : data.coupons()) {
            String store = str(c, "storeName");
            storeDetails.add(store, obj("affiliateUrl", data.storePage(store, ""), "image", data.storeLogo(store)));
        }
        return obj("latest_coupons", latest, "store_details", storeDetails, "total_count", found.size());
    }

    // ------------------------------------------------------------------ wow deals

    private JsonObject wowCategory(String name) {
        JsonObject categories = data.offers.getAsJsonObject("wow").getAsJsonObject("categories");
        for (Map.Entry<String, com.google.gson.JsonElement> e : categories.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                JsonObject c = e.getValue().getAsJsonObject().deepCopy();
                c.addProperty("name", e.getKey());
                return c;
            }
        }
        return null;
    }

    private static List<String> split(String joined) {
        List<String> values = new ArrayList<>();
        for (String v : joined.split(",")) {
            if (!v.trim().isEmpty()) {
                values.add(v.replace('_', ' ').trim());
            }
        }
        return values;
    }

    private JsonObject findWish(String id) {
        for (JsonObject w : Data.list(data.offers.getAsJsonObject("wow"), "featured")) {
            if (id.equals(str(w, "id"))) {
                return w;
            }
        }
        synchronized (wishes) {
            for (List<JsonObject> list : wishes.values()) {
                for (JsonObject w : list) {
                    if (id.equals(str(w, "id"))) {
                        return w;
                    }
                }
            }
        }
        return null;
    }

    /** Products, deals and coupons of the wow category ("noun") narrowed by sub-categories and brands, or those of a saved wish. */
    private Object wowDeals(BackendStandIn.Request r) {
        String noun = r.param("noun").replace('_', ' ');
        List<String> tags = split(r.param("subcategories"));
        List<String> brands = split(r.param("brand"));
        if (!r.param("wish_id").isEmpty()) {
            JsonObject wish = findWish(r.param("wish_id"));
            if (wish == null) {
                return error(404, "unknown wish");
            }
            noun = str(wish, "category");
            tags = strList(wish, "sub_category");
            brands = strList(wish, "brand");
        }
        JsonObject category = wowCategory(noun);
        if (category == null) {
            return error(404, "unknown wow category");
        }
        String slug = str(category, "slug");
        JsonArray results = new JsonArray();
        List<JsonObject> items = new ArrayList<>(data.products());
        items.addAll(data.fashion());
        for (JsonObject p : items) {
            List<String> itemTags = strList(p, "tags");
            if (slug.equals(str(p, "category")) && (brands.isEmpty() || brands.contains(str(p, "brand")))
                    && (tags.isEmpty() || itemTags.stream().anyMatch(tags::contains))) {
                JsonObject card = data.card(p);
                results.add(obj("type", "product", "product", card, "storelogo", str(card, "storeLogo")));
            }
        }
        for (JsonObject d : data.deals()) {
            if (slug.equals(str(d, "category")) && (brands.isEmpty() || brands.contains(str(d, "brand")))) {
                results.add(obj("type", "deal", "deal", data.deal(d), "storelogo", data.storeLogo(str(d, "store"))));
            }
        }
        for (JsonObject c : couponsWhere(null, slug)) {
            JsonObject coupon = data.coupon(c);
            results.add(obj("type", "coupon", "coupon", obj("landing_url", str(coupon, "landing_url"), "coupon", coupon),
                    "storelogo", str(coupon, "storeLogo")));
        }
        return obj("noun", str(category, "name"), "filters", Data.strings(tags), "brand", Data.strings(brands), "results", results);
    }

    private JsonObject wishJson(JsonObject w, int userCount) {
        JsonObject out = w.deepCopy();
        out.addProperty("category_image", str(w, "category_image").isEmpty() ? data.img("wow-" + str(w, "category").toLowerCase(Locale.ROOT)) : str(w, "category_image"));
        out.addProperty("isactive", 1);
        out.addProperty("user_count", String.valueOf(userCount));
        return out;
    }

    private static String key(JsonObject w) {
        List<String> tags = new ArrayList<>(strList(w, "sub_category"));
        List<String> brands = new ArrayList<>(strList(w, "brand"));
        tags.sort(null);
        brands.sort(null);
        return str(w, "category").toLowerCase(Locale.ROOT) + "|" + tags + "|" + brands;
    }

    /** Saves the wish of the device ("uuid"): status "0", or "-2" when the same wish is already saved. */
    private Object saveWish(BackendStandIn.Request r) {
        JsonObject body = r.json;
        if (body == null || str(body, "category").isEmpty() || wowCategory(str(body, "category")) == null) {
            return error(400, "no wow category");
        }
        JsonObject wish = obj("category", str(wowCategory(str(body, "category")), "name"), "category_image", str(body, "category_image"),
                "sub_category", body.has("sub_category") ? body.get("sub_category") : new JsonArray(),
                "brand", body.has("brand") ? body.get("brand") : new JsonArray());
        synchronized (wishes) {
            List<JsonObject> mine = wishes.computeIfAbsent(r.param("uuid"), k -> new ArrayList<>());
            for (JsonObject w : mine) {
                if (key(w).equals(key(wish))) {
                    return obj("status", "-2", "id", str(w, "id"));
                }
            }
            wish.addProperty("id", "w" + nextWishId++);
            mine.add(wish);
            return obj("status", "0", "id", str(wish, "id"));
        }
    }

    /** type "my": the wishes of the device ("user_id" is its uuid); otherwise the featured wishes with how many saved each. */
    private Object getWishes(BackendStandIn.Request r) {
        JsonArray result = new JsonArray();
        synchronized (wishes) {
            if ("my".equals(r.param("type"))) {
                for (JsonObject w : wishes.getOrDefault(r.param("user_id"), new ArrayList<>())) {
                    result.add(wishJson(w, 1));
                }
            } else {
                for (JsonObject featured : Data.list(data.offers.getAsJsonObject("wow"), "featured")) {
                    int count = num(featured, "user_count");
                    for (List<JsonObject> list : wishes.values()) {
                        for (JsonObject w : list) {
                            if (key(w).equals(key(featured))) {
                                count++;
                            }
                        }
                    }
                    result.add(wishJson(featured, count));
                }
            }
        }
        return obj("status", "0", "result", result);
    }

    private Object deleteWish(BackendStandIn.Request r) {
        synchronized (wishes) {
            List<JsonObject> mine = wishes.get(r.param("user_id"));
            if (mine != null && mine.removeIf(w -> r.param("wish_id").equals(str(w, "id")))) {
                return obj("status", "0");
            }
        }
        return error(404, "unknown wish");
    }

    List<JsonObject> wishesOf(String uuid) {
        synchronized (wishes) {
            List<JsonObject> copy = new ArrayList<>();
            for (JsonObject w : wishes.getOrDefault(uuid, Arrays.asList())) {
                copy.add(w.deepCopy());
            }
            return copy;
        }
    }
}
