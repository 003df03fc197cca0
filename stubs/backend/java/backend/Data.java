/*
 * Part of the stand-in for the app's server (see BackendStandIn): the catalogue it answers from,
 * read from the JSON files under backend/ on the test class path, and the item shapes the app's
 * parsers read (DealItem, CouponItem, WowDealProduct, CategoryPageItem, SearchResultItem).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Data {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Price buckets offered as the "Price" filter, by name: {min, max}. */
    static final Map<String, int[]> PRICE_BUCKETS = new LinkedHashMap<>();

    static {
        PRICE_BUCKETS.put("Below 10000", new int[]{0, 9999});
        PRICE_BUCKETS.put("10000 to 30000", new int[]{10000, 30000});
        PRICE_BUCKETS.put("Above 30000", new int[]{30001, Integer.MAX_VALUE});
    }

    final String base;
    final JsonObject catalog, offers, local, pages, misc;

    Data(String base) {
        this.base = base;
        catalog = load("catalog.json");
        offers = load("offers.json");
        local = load("local.json");
        pages = load("pages.json");
        misc = load("misc.json");
    }

    /** A data file from the class path (backend/NAME), else from stubs/backend/data; "{base}" becomes the server's URL. */
    private JsonObject load(String name) {
        try {
            String text;
            InputStream in = Data.class.getClassLoader().getResourceAsStream("backend/" + name);
            if (in != null) {
                try (InputStream stream = in) {
                    text = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
                }
            } else {
                text = new String(Files.readAllBytes(new File("stubs/backend/data/" + name).toPath()), StandardCharsets.UTF_8);
            }
            return JsonParser.parseString(text.replace("{base}", base)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("backend data file missing: " + name, e);
        }
    }

    // ------------------------------------------------------------------ lookups

    static List<JsonObject> list(JsonObject parent, String key) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : parent.getAsJsonArray(key)) {
            items.add(e.getAsJsonObject());
        }
        return items;
    }

    List<JsonObject> products() {
        return list(catalog, "products");
    }

    List<JsonObject> fashion() {
        return list(catalog, "fashion");
    }

    List<JsonObject> deals() {
        return list(offers, "deals");
    }

    List<JsonObject> coupons() {
        return list(offers, "coupons");
    }

    List<JsonObject> localStores() {
        return list(local, "stores");
    }

    static JsonObject find(List<JsonObject> items, String key, String value) {
        for (JsonObject item : items) {
            if (value != null && value.equals(str(item, key))) {
                return item;
            }
        }
        return null;
    }

    JsonObject product(String id) {
        return find(products(), "id", id);
    }

    JsonObject fashionItem(String listingId) {
        return find(fashion(), "listing_id", listingId);
    }

    /** Leaf categories with their parent: {name, slug, id, parent}. */
    List<JsonObject> leafCategories() {
        List<JsonObject> leaves = new ArrayList<>();
        for (JsonObject top : list(catalog, "categories")) {
            for (JsonObject child : list(top, "children")) {
                JsonObject leaf = child.deepCopy();
                leaf.addProperty("parent", str(top, "name"));
                leaf.addProperty("parentId", top.get("id").getAsInt());
                leaves.add(leaf);
            }
        }
        return leaves;
    }

    JsonObject category(String slugOrName) {
        for (JsonObject top : list(catalog, "categories")) {
            if (str(top, "slug").equalsIgnoreCase(slugOrName) || str(top, "name").equalsIgnoreCase(slugOrName)) {
                return top;
            }
        }
        for (JsonObject leaf : leafCategories()) {
            if (str(leaf, "slug").equalsIgnoreCase(slugOrName) || str(leaf, "name").equalsIgnoreCase(slugOrName)) {
                return leaf;
            }
        }
        return null;
    }

    String categoryName(String slug) {
        JsonObject c = category(slug);
        return c == null ? slug : str(c, "name");
    }

    /** Leaf slugs under a category slug or name (the slug itself for a leaf). */
    List<String> slugsUnder(String slugOrName) {
        List<String> slugs = new ArrayList<>();
        JsonObject c = category(slugOrName);
        if (c == null) {
            return slugs;
        }
        if (c.has("children")) {
            for (JsonObject child : list(c, "children")) {
                slugs.add(str(child, "slug"));
            }
        } else {
            slugs.add(str(c, "slug"));
        }
        return slugs;
    }

    String parentName(String slug) {
        JsonObject c = category(slug);
        return c != null && c.has("parent") ? str(c, "parent") : "";
    }

    String storeLogo(String store) {
        JsonObject s = catalog.getAsJsonObject("stores").getAsJsonObject(store);
        return s == null ? base + "/img/logo-" + store + ".png" : str(s, "logo");
    }

    String img(String id) {
        return base + "/img/" + id + ".png";
    }

    /** Page of one store for one item; the price-refresh code fetches and reads it. */
    String storePage(String store, String itemId) {
        return base + "/store/" + store + "/" + itemId;
    }

    /**
     * The same page under an address whose host part, as MobilePriceRefresher.getHost reads it,
     * names the store ("shopkart.co.in@127.0.0.1" gives "shopkart"), so the store's price rules
     * apply; the connection still goes to this server.
     */
    String storeFetchUrl(String store, String itemId) {
        return base.replace("://", "://" + store + ".co.in@") + "/store/" + store + "/" + itemId;
    }

    // ------------------------------------------------------------------ prices

    /** The product's stores, cheapest in-stock first, then out of stock ones. */
    static List<JsonObject> storesByPrice(JsonObject product) {
        List<JsonObject> stores = list(product, "stores");
        stores.sort(Comparator.comparingInt((JsonObject s) -> num(s, "instock") > 0 ? 0 : 1).thenComparingInt(s -> num(s, "price")));
        return stores;
    }

    static int bestPrice(JsonObject product) {
        return product.has("stores") ? num(storesByPrice(product).get(0), "price") : num(product, "price");
    }

    static int instockCount(JsonObject product) {
        int n = 0;
        for (JsonObject s : list(product, "stores")) {
            if (num(s, "instock") > 0) {
                n++;
            }
        }
        return n;
    }

    // ------------------------------------------------------------------ item shapes

    /**
     * A product or fashion item as a card: the fields of CategoryPageItem, WowDealProduct and
     * SearchResultItem together, plus brand/category/popularity used for filtering and sorting.
     */
    JsonObject card(JsonObject item) {
        JsonObject card = new JsonObject();
        boolean isFashion = item.has("listing_id");
        String id = isFashion ? str(item, "listing_id") : str(item, "id");
        String store;
        int price;
        int orig;
        int instock;
        int total;
        if (isFashion) {
            store = str(item, "store");
            price = num(item, "price");
            orig = num(item, "origPrice");
            instock = 1;
            total = 1;
            card.addProperty("listing_id", id);
            card.addProperty("id", "");
        } else {
            JsonObject best = storesByPrice(item).get(0);
            store = str(best, "store");
            price = num(best, "price");
            orig = num(best, "origPrice");
            instock = instockCount(item);
            total = item.getAsJsonArray("stores").size();
            card.addProperty("id", id);
        }
        card.addProperty("title", str(item, "title"));
        card.addProperty("orgTitle", str(item, "title"));
        card.addProperty("brand", str(item, "brand"));
        card.addProperty("category", str(item, "category"));
        card.addProperty("noun", str(item, "noun"));
        card.addProperty("img", img(id));
        card.addProperty("origPrice", orig);
        card.addProperty("finalPrice", price);
        card.addProperty("store", store);
        card.addProperty("storeLogo", storeLogo(store));
        card.addProperty("url", storePage(store, id));
        card.addProperty("numInstockStores", instock);
        card.addProperty("numTotalStores", total);
        card.addProperty("popularity", num(item, "popularity"));
        card.addProperty("trending", num(item, "trending"));
        return card;
    }

    List<JsonObject> allCards() {
        List<JsonObject> cards = new ArrayList<>();
        for (JsonObject p : products()) {
            cards.add(card(p));
        }
        for (JsonObject f : fashion()) {
            cards.add(card(f));
        }
        return cards;
    }

    /** A deal as DealItem.getdealIemFromJson reads it. */
    JsonObject deal(JsonObject d) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "title", "store", "noun", "details", "deal_tag", "productid", "brand", "category", "video_url"}) {
            o.addProperty(key, str(d, key));
        }
        if (d.has("listing_id")) {
            o.addProperty("listing_id", str(d, "listing_id"));
        }
        o.addProperty("orig_price", num(d, "orig_price"));
        o.addProperty("final_price", num(d, "final_price"));
        o.addProperty("img", img(str(d, "id")));
        o.addProperty("store_logo", storeLogo(str(d, "store")));
        o.addProperty("url", storePage(str(d, "store"), str(d, "id")));
        o.addProperty("buttonText", "GRAB THIS DEAL");
        o.addProperty("expired", num(d, "expired"));
        JsonObject best = bestCoupon(str(d, "store"), str(d, "category"));
        if (best != null) {
            o.add("bestCoupon", best);
        }
        return o;
    }

    /** A coupon as CouponItem's parsers read it. */
    JsonObject coupon(JsonObject c) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "couponTitle", "couponCode", "couponDescription", "storeName", "expiredAt"}) {
            o.addProperty(key, str(c, key));
        }
        o.addProperty("storeLogo", storeLogo(str(c, "storeName")));
        o.addProperty("landing_url", storePage(str(c, "storeName"), str(c, "id")));
        o.addProperty("storeurl", storePage(str(c, "storeName"), ""));
        return o;
    }

    /** The store's coupon for the category (or a store-wide one) that has a code. */
    JsonObject bestCoupon(String store, String category) {
        JsonObject storeWide = null;
        for (JsonObject c : coupons()) {
            if (store.equals(str(c, "storeName")) && str(c, "couponCode").length() > 0) {
                if (str(c, "category").equals(category)) {
                    return coupon(c);
                }
                if (str(c, "category").isEmpty() && storeWide == null) {
                    storeWide = coupon(c);
                }
            }
        }
        return storeWide;
    }

    JsonArray couponsOfStore(String store) {
        JsonArray array = new JsonArray();
        for (JsonObject c : coupons()) {
            if (store.equals(str(c, "storeName"))) {
                array.add(coupon(c));
            }
        }
        return array;
    }

    // ------------------------------------------------------------------ filtering

    /** True when every word of the term occurs in one of the texts. Words split at spaces, '+' and '_'. */
    static boolean matches(String term, String... texts) {
        if (term == null || term.trim().isEmpty()) {
            return true;
        }
        String all = String.join(" ", texts).toLowerCase(Locale.ROOT);
        for (String word : words(term)) {
            if (!all.contains(word)) {
                return false;
            }
        }
        return true;
    }

    static List<String> words(String term) {
        List<String> words = new ArrayList<>();
        for (String w : term.toLowerCase(Locale.ROOT).split("[\\s+_,]+")) {
            if (!w.isEmpty()) {
                words.add(w);
            }
        }
        return words;
    }

    /** Cards matching the filters given by display name ("Brands", "Stores", "Price", "Categories"; '_' for spaces). */
    List<JsonObject> filter(List<JsonObject> cards, Map<String, String> filters) {
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject card : cards) {
            boolean ok = true;
            for (Map.Entry<String, String> f : filters.entrySet()) {
                if (f.getValue() == null || f.getValue().isEmpty()) {
                    continue;
                }
                String name = f.getKey().replace('_', ' ').toLowerCase(Locale.ROOT);
                List<String> values = new ArrayList<>();
                for (String v : f.getValue().split(",")) {
                    values.add(v.trim().toLowerCase(Locale.ROOT));
                }
                switch (name) {
                    case "brands":
                    case "brand":
                        ok &= values.contains(str(card, "brand").toLowerCase(Locale.ROOT));
                        break;
                    case "stores":
                    case "store":
                        ok &= values.contains(str(card, "store").toLowerCase(Locale.ROOT));
                        break;
                    case "categories":
                        ok &= values.contains(categoryName(str(card, "category")).toLowerCase(Locale.ROOT));
                        break;
                    case "price":
                        boolean inAny = false;
                        for (Map.Entry<String, int[]> bucket : PRICE_BUCKETS.entrySet()) {
                            int price = num(card, "finalPrice");
                            if (values.contains(bucket.getKey().toLowerCase(Locale.ROOT)) && price >= bucket.getValue()[0] && price <= bucket.getValue()[1]) {
                                inAny = true;
                            }
                        }
                        ok &= inAny;
                        break;
                    default:
                        break;
                }
            }
            if (ok) {
                kept.add(card);
            }
        }
        return kept;
    }

    /** Brands, Stores and Price filters with counts from the given cards (as ScandidFilter reads them). */
    JsonArray facets(List<JsonObject> cards) {
        JsonArray filters = new JsonArray();
        filters.add(facet("Brands", "brand", cards, "brand"));
        filters.add(facet("Stores", "store", cards, "store"));
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Map.Entry<String, int[]> bucket : PRICE_BUCKETS.entrySet()) {
            int n = 0;
            for (JsonObject card : cards) {
                int price = num(card, "finalPrice");
                if (price >= bucket.getValue()[0] && price <= bucket.getValue()[1]) {
                    n++;
                }
            }
            if (n > 0) {
                counts.put(bucket.getKey(), n);
            }
        }
        filters.add(facetObject("Price", "price", counts));
        return filters;
    }

    private JsonObject facet(String displayName, String indexField, List<JsonObject> cards, String key) {
        Map<String, Integer> counts = new java.util.TreeMap<>();
        for (JsonObject card : cards) {
            counts.merge(str(card, key), 1, Integer::sum);
        }
        return facetObject(displayName, indexField, counts);
    }

    private static JsonObject facetObject(String displayName, String indexField, Map<String, Integer> counts) {
        JsonObject f = new JsonObject();
        f.addProperty("displayName", displayName);
        f.addProperty("type", "TAGS");
        f.addProperty("index_field", indexField);
        JsonArray facets = new JsonArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            JsonObject facet = new JsonObject();
            facet.addProperty("name", e.getKey());
            facet.addProperty("count", e.getValue());
            facets.add(facet);
        }
        f.add("facets", facets);
        return f;
    }

    /** Sorts by "pricelow", "pricehigh", "popular" or "trending"; "relevance" or none keeps the order. */
    static void sort(List<JsonObject> cards, String sortBy, String priceKey) {
        if (sortBy == null) {
            return;
        }
        switch (sortBy) {
            case "pricelow":
                cards.sort(Comparator.comparingInt(c -> num(c, priceKey)));
                break;
            case "pricehigh":
                cards.sort(Comparator.comparingInt((JsonObject c) -> num(c, priceKey)).reversed());
                break;
            case "popular":
            case "trending":
                cards.sort(Comparator.comparingInt((JsonObject c) -> num(c, "trending".equals(sortBy) ? "trending" : "popularity")).reversed());
                break;
            default:
                break;
        }
    }

    /** Items of the 1-based page, num per page. */
    static <T> List<T> page(List<T> items, int page, int num) {
        int from = Math.max(0, (page - 1) * num);
        if (from >= items.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(items.subList(from, Math.min(items.size(), from + num)));
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item);
        }
        return array;
    }

    static JsonArray strings(Iterable<String> values) {
        JsonArray array = new JsonArray();
        for (String v : values) {
            array.add(v);
        }
        return array;
    }

    // ------------------------------------------------------------------ field access

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || !e.isJsonPrimitive()) {
            return 0;
        }
        try {
            return (int) Math.round(Double.parseDouble(e.getAsString()));
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    static List<String> strList(JsonObject o, String key) {
        List<String> values = new ArrayList<>();
        if (o != null && o.has(key) && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                values.add(e.getAsString());
            }
        }
        return values;
    }
}
