/*
 * Part of the stand-in for the app's server (see BackendStandIn): search, suggestions, product
 * and fashion pages, specs, price history, store pages for the price refresh and the prices read
 * from them, categories, menu, trending, the shopping assistant's deal check and its screen id
 * map, and the link shortener.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import static backend.BackendStandIn.error;
import static backend.BackendStandIn.obj;
import static backend.Data.num;
import static backend.Data.str;

class CatalogApi {

    private static final String PRICE_XPATH = "//span[@class='price']";
    private static final int SEARCH_PAGE_SIZE = 10;

    private final BackendStandIn backend;
    private final Data data;
    /** Prices store pages show instead of the listed ones, by "productId|store". */
    private final Map<String, Integer> livePrices = new ConcurrentHashMap<>();
    private final Map<String, String> shortLinks = new ConcurrentHashMap<>();
    private final List<JsonObject> reports = new ArrayList<>();

    CatalogApi(BackendStandIn backend) {
        this.backend = backend;
        this.data = backend.data;
    }

    void register(Map<String, BackendStandIn.Route> routes) {
        routes.put("/home/mobileauto", this::suggest);
        routes.put("/api/mobilesearchV2", this::search);
        routes.put("/api/searchV2", this::product);
        routes.put("/api/getspecs", r -> {
            JsonObject p = data.product(r.param("id"));
            return p == null ? error(404, "unknown product") : obj("featureAttribute", p.get("specs"));
        });
        routes.put("/api/getPriceHistory", this::priceHistory);
        routes.put("/api/getFashionProduct", this::fashionProduct);
        routes.put("/api/report", this::report);
        routes.put("/api/pricesubmit", this::priceSubmit);
        routes.put("/store/", this::storePage);
        routes.put("/img/", this::image);
        routes.put("/api/dealnodeal", this::dealOrNoDeal);
        routes.put("/api/appxpath", r -> obj("map", data.misc.get("screenIds")));
        routes.put("/api/getMenu", r -> obj("menu", menu()));
        routes.put("/api/getBrowseData", this::browseData);
        routes.put("/api/getTrending", this::trending);
        routes.put("/api/shortUrl", this::shortUrl);
        routes.put("/s/", r -> {
            String target = shortLinks.get(r.path.substring(3));
            return target == null ? BackendStandIn.Reply.status(404, "{}") : BackendStandIn.Reply.redirect(target);
        });
        routes.put("/about", r -> BackendStandIn.Reply.html("<html><body>" + str(data.misc.getAsJsonObject("about"), "abouttext") + "</body></html>"));
    }

    void setLivePrice(String productId, String store, int price) {
        livePrices.put(productId + "|" + store, price);
    }

    // ------------------------------------------------------------------ search

    /** Suggestions for the typed text: matching categories and brands as phrases, then products. */
    private Object suggest(BackendStandIn.Request r) {
        String term = r.param("term");
        JsonArray out = new JsonArray();
        Set<String> phrases = new LinkedHashSet<>();
        for (JsonObject leaf : data.leafCategories()) {
            if (Data.matches(term, str(leaf, "name"))) {
                phrases.add(str(leaf, "name"));
            }
        }
        for (JsonObject card : data.allCards()) {
            if (Data.matches(term, str(card, "brand"))) {
                phrases.add(str(card, "brand"));
            }
        }
        for (String phrase : phrases) {
            out.add(obj("label", phrase, "id", "", "type", "phrase"));
        }
        for (JsonObject card : data.allCards()) {
            if (out.size() >= 8) {
                break;
            }
            if (Data.matches(term, str(card, "title"), str(card, "brand"), str(card, "noun"))) {
                if (str(card, "listing_id").isEmpty()) {
                    out.add(obj("label", str(card, "title"), "id", str(card, "id"), "type", "product"));
                } else {
                    out.add(obj("orgTitle", str(card, "title"), "listing_id", str(card, "listing_id"), "type", "fashion"));
                }
            }
        }
        return out;
    }

    /** Cards whose title, brand, category or noun hold every word of the term, best title matches first. */
    List<JsonObject> searchCards(String term) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject card : data.allCards()) {
            if (Data.matches(term, str(card, "title"), str(card, "brand"), str(card, "noun"), data.categoryName(str(card, "category")))) {
                int score = 0;
                for (String word : Data.words(term)) {
                    if (str(card, "title").toLowerCase().contains(word)) {
                        score++;
                    }
                }
                card.addProperty("score", score * 1000 + num(card, "popularity"));
                found.add(card);
            }
        }
        found.sort(Comparator.comparingInt((JsonObject c) -> num(c, "score")).reversed());
        return found;
    }

    private Object search(BackendStandIn.Request r) {
        String term = r.param("term");
        List<JsonObject> matching = searchCards(term);
        Map<String, String> filters = new LinkedHashMap<>();
        for (String name : new String[]{"Brands", "Stores", "Price", "Categories"}) {
            if (!r.param(name).isEmpty()) {
                filters.put(name, r.param(name));
            }
        }
        List<JsonObject> results = data.filter(matching, filters);
        Data.sort(results, r.param("sortby"), "finalPrice");
        int page = r.intParam("page", 1);
        JsonArray search = Data.array(Data.page(results, page, SEARCH_PAGE_SIZE));
        JsonArray suggestions = new JsonArray();
        if (results.isEmpty()) {
            if (page <= 1) {
                search.add("No results found");
            }
            for (JsonObject leaf : data.leafCategories()) {
                for (String word : Data.words(term)) {
                    if (str(leaf, "name").toLowerCase().startsWith(word.substring(0, Math.min(3, word.length())))) {
                        suggestions.add(str(leaf, "name"));
                        break;
                    }
                }
            }
        }
        JsonObject reply = obj("search", search, "querySuggestions", suggestions, "filters", data.facets(matching),
                "total_count", results.size());
        // The gift of the day: a coupon for the category of the best match, if there is one.
        List<JsonObject> gifts = results.isEmpty() ? new ArrayList<>() : backend.offers.couponsWhere(null, str(results.get(0), "category"));
        reply.add("promotion", gifts.isEmpty() ? com.google.gson.JsonNull.INSTANCE : obj("coupon", data.coupon(gifts.get(0))));
        return reply;
    }

    // ------------------------------------------------------------------ product pages

    /** A product by id (category=product_id) or by barcode (category=books, isbn). */
    private Object product(BackendStandIn.Request r) {
        JsonObject p;
        if ("product_id".equals(r.param("category")) || !r.param("product_id").isEmpty()) {
            p = data.product(r.param("product_id"));
        } else {
            p = Data.find(data.products(), "barcode", r.param("isbn"));
        }
        if (p == null) {
            return obj("result", "Not available");
        }
        return productJson(p, r.param("rid"));
    }

    JsonObject productJson(JsonObject p, String rid) {
        String id = str(p, "id");
        List<JsonObject> stores = Data.storesByPrice(p);
        JsonObject best = stores.get(0);
        JsonArray results = new JsonArray();
        JsonObject coupons = new JsonObject();
        for (JsonObject s : stores) {
            String store = str(s, "store");
            results.add(obj("store", store, "title", str(p, "title"), "finalPrice", num(s, "price"), "price", num(s, "price"),
                    "origPrice", num(s, "origPrice"), "store_logo", data.storeLogo(store), "url", data.storePage(store, id),
                    "origUrl", data.storeFetchUrl(store, id), "instock", num(s, "instock"),
                    "price_xpaths", Data.strings(List.of(PRICE_XPATH)), "stock_xpaths", Data.strings(List.of("SEARCH Out of stock"))));
            JsonArray storeCoupons = data.couponsOfStore(store);
            if (storeCoupons.size() > 0) {
                coupons.add(store, storeCoupons);
            }
        }
        String slug = str(p, "category");
        JsonObject leaf = data.category(slug);
        JsonArray breadcrumbs = Data.strings(List.of(data.parentName(slug) + ":" + (leaf == null ? 0 : num(leaf, "parentId")),
                data.categoryName(slug) + ":" + (leaf == null ? 0 : num(leaf, "id"))));
        JsonObject meta = obj("id", id, "title", str(p, "title"), "brand", str(p, "brand"), "noun", str(p, "noun"),
                "localImgPath", data.img(id), "imageVariants", Data.strings(List.of(data.img(id + "-2"))),
                "numTotalStores", String.valueOf(stores.size()), "numInstockStores", String.valueOf(Data.instockCount(p)),
                "url", data.storePage(str(best, "store"), id), "price", String.valueOf(num(best, "price")),
                "finalPrice", String.valueOf(Data.instockCount(p) > 0 ? num(best, "price") : 0),
                "follow", String.valueOf(backend.users.followers(id)), "breadcrumbs", breadcrumbs, "barcode", str(p, "barcode"));
        JsonArray similar = new JsonArray();
        for (JsonObject other : data.products()) {
            if (other != p && slug.equals(str(other, "category"))) {
                similar.add(data.card(other));
            }
        }
        return obj("result", "success", "id", id, "refreshRequired", num(p, "refreshRequired"), "specsAvailable", p.getAsJsonArray("specs").size() > 0 ? 1 : 0,
                "alertExistFollow", backend.users.hasAlert(rid, id) ? 1 : 0, "metaInfo", meta, "results", results,
                "couponsinfo", obj("coupons", coupons), "related", obj("similarDealProducts", similar),
                "logParams", obj("prod_id", id));
    }

    /** Price points of a product, fashion item or deal over time, ending with today's price. */
    private Object priceHistory(BackendStandIn.Request r) {
        String id = r.param("productid");
        JsonObject p = data.product(id);
        long day = 24L * 3600 * 1000;
        long now = System.currentTimeMillis();
        JsonArray prices = new JsonArray();
        int current;
        if (p != null) {
            for (com.google.gson.JsonElement point : p.getAsJsonArray("history")) {
                JsonArray pair = point.getAsJsonArray();
                prices.add(obj("date", now - pair.get(0).getAsLong() * day, "price", pair.get(1).getAsInt()));
            }
            current = Data.bestPrice(p);
        } else {
            JsonObject item = data.fashionItem(id);
            if (item == null) {
                item = Data.find(data.deals(), "id", id);
            }
            if (item == null) {
                return error(404, "unknown product");
            }
            int orig = item.has("origPrice") ? num(item, "origPrice") : num(item, "orig_price");
            current = item.has("price") ? num(item, "price") : num(item, "final_price");
            prices.add(obj("date", now - 30 * day, "price", orig));
        }
        int sent = r.intParam("currentPrice", current);
        prices.add(obj("date", now, "price", sent));
        return obj("productid", id, "prices", prices);
    }

    private Object fashionProduct(BackendStandIn.Request r) {
        JsonObject f = data.fashionItem(r.param("listingid"));
        if (f == null) {
            return error(404, "unknown listing");
        }
        String id = str(f, "listing_id");
        String store = str(f, "store");
        JsonObject meta = obj("title", str(f, "title"), "listing_id", id, "img", data.img(id), "storeLogo", data.storeLogo(store),
                "url", data.storePage(store, id), "storeLink", data.storeFetchUrl(store, id), "store", store, "desc", str(f, "desc"),
                "origPrice", String.valueOf(num(f, "origPrice")), "finalPrice", String.valueOf(num(f, "price")),
                "price", String.valueOf(num(f, "price")), "numInstockStores", "1", "follow", String.valueOf(backend.users.followers(id)),
                "color", str(f, "color"), "size", str(f, "size"), "imageVariants", Data.strings(List.of(data.img(id), data.img(id + "-2"))),
                "noun", str(f, "noun"), "brand", str(f, "brand"));
        return obj("metaInfo", meta, "price_xpaths", Data.strings(List.of(PRICE_XPATH)),
                "stock_xpaths", Data.strings(List.of("SEARCH Out of stock")), "priceHistoryUrl", "",
                "logParams", obj("listing_id", id), "alertExistFollow", backend.users.hasAlert(r.param("rid"), id) ? 1 : 0,
                "refreshRequired", true);
    }

    /** A product the user could not find, reported from the barcode screen. */
    private Object report(BackendStandIn.Request r) {
        if (r.param("barcode").isEmpty() && r.param("productname").isEmpty()) {
            return obj("status", 1, "reason", "nothing to report");
        }
        synchronized (reports) {
            reports.add(obj("barcode", r.param("barcode"), "productname", r.param("productname"), "name", r.param("name"),
                    "email", r.param("email")));
        }
        return obj("status", 0);
    }

    /** Prices the app read from store pages for a product or listing; kept with the reports. */
    private Object priceSubmit(BackendStandIn.Request r) {
        String id = r.param("productId").isEmpty() ? r.param("listing_id") : r.param("productId");
        if (r.json == null || id.isEmpty() || !r.json.has("productResp")) {
            return error(400, "no prices");
        }
        synchronized (reports) {
            reports.add(obj("id", id, "prices", r.json.get("productResp")));
        }
        return obj("status", 0, "accepted", r.json.getAsJsonArray("productResp").size());
    }

    /** "/store/STORE/ITEM": the store's page for the item, with its price where PRICE_XPATH looks. */
    private Object storePage(BackendStandIn.Request r) {
        String[] parts = r.path.split("/");
        if (parts.length < 3) {
            return BackendStandIn.Reply.status(404, "{}");
        }
        String store = parts[2];
        String itemId = parts.length > 3 ? parts[3] : "";
        String title = store;
        Integer price = null;
        boolean inStock = true;
        JsonObject p = data.product(itemId);
        if (p != null) {
            title = str(p, "title");
            for (JsonObject s : Data.list(p, "stores")) {
                if (store.equals(str(s, "store"))) {
                    price = num(s, "price");
                    inStock = num(s, "instock") > 0;
                }
            }
        } else if (data.fashionItem(itemId) != null) {
            title = str(data.fashionItem(itemId), "title");
            price = num(data.fashionItem(itemId), "price");
        } else if (Data.find(data.deals(), "id", itemId) != null) {
            title = str(Data.find(data.deals(), "id", itemId), "title");
            price = num(Data.find(data.deals(), "id", itemId), "final_price");
        }
        Integer live = livePrices.get(itemId + "|" + store);
        if (live != null) {
            price = live;
        }
        StringBuilder html = new StringBuilder("<html><head><title>").append(title).append("</title></head><body><h1>")
                .append(title).append("</h1>");
        if (price != null) {
            html.append("<span class=\"price\">Rs. ").append(String.format("%,d", price)).append("</span>");
            html.append("<div class=\"stock\">").append(inStock ? "In Stock" : "Out of stock").append("</div>");
        }
        return BackendStandIn.Reply.html(html.append("</body></html>").toString());
    }

    /** "/img/NAME.png": a plain square in a colour taken from the name. */
    private Object image(BackendStandIn.Request r) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((r.path.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new BackendStandIn.Reply(200, "image/png", out.toByteArray());
    }

    // ------------------------------------------------------------------ assistant

    /**
     * Whether the price the user sees in another store's app is a deal: the product is found by
     * the words of the title, and the price is compared with every store's price for it.
     */
    private Object dealOrNoDeal(BackendStandIn.Request r) {
        String title = r.param("title");
        String sentStore = r.param("store").toLowerCase();
        double price;
        try {
            price = Double.parseDouble(r.param("price").replaceAll("[^0-9.]", ""));
        } catch (NumberFormatException e) {
            return error(400, "no price");
        }
        JsonObject best = null;
        int bestScore = 0;
        List<String> sentWords = Data.words(title);
        for (JsonObject p : data.products()) {
            List<String> words = Data.words(str(p, "title"));
            int score = 0;
            for (String w : words) {
                if (sentWords.contains(w)) {
                    score++;
                }
            }
            if (score > bestScore && score * 2 >= words.size()) {
                best = p;
                bestScore = score;
            }
        }
        if (best == null) {
            return error(404, "product not found");
        }
        String id = str(best, "id");
        List<JsonObject> stores = Data.storesByPrice(best);
        JsonArray others = new JsonArray();
        int lowest = Integer.MAX_VALUE;
        String lowestStore = "";
        JsonObject atSentStore = null;
        for (JsonObject s : stores) {
            String store = str(s, "store");
            if (store.equals(sentStore)) {
                atSentStore = s;
                continue;
            }
            JsonObject entry = obj("store", store, "title", str(best, "title"), "brand", str(best, "brand"), "price", num(s, "price"),
                    "finalPrice", num(s, "price"), "origPrice", num(s, "origPrice"), "url", data.storePage(store, id),
                    "origUrl", data.storePage(store, id), "store_logo", data.storeLogo(store), "instock", num(s, "instock"));
            JsonObject coupon = data.bestCoupon(store, str(best, "category"));
            if (coupon != null) {
                entry.add("bestCoupon", coupon);
            }
            others.add(entry);
            if (num(s, "instock") > 0 && num(s, "price") < lowest) {
                lowest = num(s, "price");
                lowestStore = store;
            }
        }
        boolean isLowest = price <= lowest;
        JsonArray couponArray = data.couponsOfStore(sentStore);
        String verdict = isLowest ? "Good deal: this is the lowest price" : "Cheaper at " + lowestStore + " for Rs. " + lowest;
        JsonObject meta = obj("id", id, "title", str(best, "title"), "price", (int) Math.round(price), "finalPrice", price,
                "origPrice", atSentStore != null ? num(atSentStore, "origPrice") : num(stores.get(0), "origPrice"),
                "storeLogo", data.storeLogo(sentStore), "storeLink", data.storePage(sentStore, id), "store", sentStore,
                "brand", str(best, "brand"), "mCategory", data.categoryName(str(best, "category")), "mDepartment", data.parentName(str(best, "category")),
                "img", data.img(id), "numInstockStores", Data.instockCount(best));
        JsonArray tabs = new JsonArray();
        tabs.add(obj("name", "Price", "color", isLowest ? "green" : "red", "isSelected", 1));
        tabs.add(obj("name", "Coupons", "color", couponArray.size() > 0 ? "green" : "red", "isSelected", 0));
        tabs.add(obj("name", "Cashback", "color", "red", "isSelected", 0));  // no rewards (isScandidRewardsAvailable 0)
        JsonObject details = obj("tabStatus", tabs, "toggleButtontext", isLowest ? "Deal" : "No deal", "recommSugg", verdict,
                "isLowestPrice", isLowest ? 1 : 0, "isGoodStore", atSentStore != null ? 1 : 0, "isCouponAvailable", couponArray.size() > 0 ? 1 : 0,
                "isScandidRewardsAvailable", 0, "mReason", verdict, "recommendation", isLowest ? 1 : 0);
        return obj("metaInfo", meta, "details", details, "productResp", obj("results", others), "coupons", couponArray,
                "logParams", obj("prod_id", id));
    }

    // ------------------------------------------------------------------ categories

    private JsonObject menuItem(JsonObject c, String parentId, int level, int rank, List<String> crumbs) {
        String slug = str(c, "slug");
        boolean leaf = !c.has("children");
        List<String> path = new ArrayList<>(crumbs);
        path.add(str(c, "name"));
        JsonObject icons = obj("icon_drawer", data.img("cat-" + slug), "icon_browse", data.img("cat-" + slug),
                "icon_home", data.img("cat-" + slug), "icon_category_page", data.img("cat-" + slug), "img_banner", data.img("banner-" + slug));
        JsonObject item = obj("id", num(c, "id"), "name", str(c, "name"), "menu_slug", slug, "response_type", leaf ? "grid" : "homepage",
                "isLeaf", leaf, "level", String.valueOf(level), "parent_id", parentId, "rank", rank, "img_map", icons,
                "breadcrumbs", Data.strings(path));
        JsonArray sub = new JsonArray();
        if (!leaf) {
            int i = 0;
            for (JsonObject child : Data.list(c, "children")) {
                sub.add(menuItem(child, String.valueOf(num(c, "id")), level + 1, ++i, path));
            }
        }
        item.add("subMenu", sub);
        return item;
    }

    JsonArray menu() {
        JsonArray menu = new JsonArray();
        int rank = 0;
        for (JsonObject top : Data.list(data.catalog, "categories")) {
            menu.add(menuItem(top, "0", 1, ++rank, new ArrayList<>()));
        }
        return menu;
    }

    /** Category items as CategoryHomeCategoryItem reads them. */
    JsonArray categoryItems(List<JsonObject> categories) {
        JsonArray items = new JsonArray();
        for (JsonObject c : categories) {
            String slug = str(c, "slug");
            items.add(obj("id", String.valueOf(num(c, "id")), "name", str(c, "name"), "menu_slug", slug,
                    "response_type", c.has("children") ? "homepage" : "grid",
                    "img_map", obj("icon_home", data.img("cat-" + slug), "icon_category_page", data.img("cat-" + slug))));
        }
        return items;
    }

    List<JsonObject> cardsIn(String slugOrName) {
        List<String> slugs = data.slugsUnder(slugOrName);
        List<JsonObject> cards = new ArrayList<>();
        for (JsonObject card : data.allCards()) {
            if (slugs.contains(str(card, "category"))) {
                cards.add(card);
            }
        }
        return cards;
    }

    /**
     * A category: with response_type "grid", a page of its products (filters and sort from the
     * body); otherwise its home page of sections (sub-categories, products, deals, coupons).
     */
    private Object browseData(BackendStandIn.Request r) {
        String slug = r.param("menu_slug").replaceFirst("^/", "");
        JsonObject c = data.category(slug);
        if (c == null) {
            // An unknown slug has nothing in it: the category screens show their empty state.
            return "grid".equals(r.param("response_type")) ? obj("prods", obj("products", new JsonArray(), "total_count", 0)) : obj("results", new JsonArray());
        }
        List<JsonObject> all = cardsIn(slug);
        if ("grid".equals(r.param("response_type"))) {
            List<JsonObject> cards = data.filter(all, r.bodyFilters());
            Data.sort(cards, r.param("sortby"), "finalPrice");
            List<JsonObject> page = Data.page(cards, r.intParam("page", 1), r.intParam("num", 30));
            return obj("categoryTitle", str(c, "name"), "prods", obj("products", Data.array(page), "total_count", cards.size()),
                    "filters", obj("specFilters", data.facets(all)));
        }
        JsonArray sections = new JsonArray();
        List<JsonObject> children = c.has("children") ? Data.list(c, "children") : new ArrayList<>();
        if (!children.isEmpty()) {
            sections.add(obj("type", "categories", "display_name", "Categories", "categories", categoryItems(children)));
        }
        all.sort(Comparator.comparingInt((JsonObject x) -> num(x, "popularity")).reversed());
        sections.add(obj("type", "products", "display_name", "Popular in " + str(c, "name"), "viewAll", 1, "extra_value1", slug,
                "products", Data.array(all)));
        List<String> slugs = data.slugsUnder(slug);
        JsonArray deals = new JsonArray();
        Set<String> nouns = new LinkedHashSet<>();
        for (JsonObject d : data.deals()) {
            if (slugs.contains(str(d, "category"))) {
                deals.add(data.deal(d));
                nouns.add(str(d, "noun"));
            }
        }
        if (deals.size() > 0) {
            sections.add(obj("type", "deals", "display_name", "Deals in " + str(c, "name"), "viewAll", 1, "deals", deals));
        }
        JsonArray coupons = new JsonArray();
        for (JsonObject cp : data.coupons()) {
            if (slugs.contains(str(cp, "category"))) {
                coupons.add(data.coupon(cp));
            }
        }
        if (coupons.size() > 0) {
            sections.add(obj("type", "coupons", "display_name", "Coupons", "coupons", coupons));
        }
        return obj("categoryTitle", str(c, "name"), "results", sections, "nouns", Data.strings(nouns));
    }

    /** Trending products of the chosen category (all when none), most trending first. */
    private Object trending(BackendStandIn.Request r) {
        Set<String> names = new LinkedHashSet<>();
        names.add("All");
        for (JsonObject card : data.allCards()) {
            names.add(data.categoryName(str(card, "category")));
        }
        String chosen = r.param("trendingCategories");
        List<JsonObject> all = chosen.isEmpty() || "All".equalsIgnoreCase(chosen) ? data.allCards() : cardsIn(chosen);
        List<JsonObject> cards = data.filter(all, r.bodyFilters());
        cards.sort(Comparator.comparingInt((JsonObject x) -> num(x, "trending")).reversed());
        Data.sort(cards, r.param("sortby"), "finalPrice");
        List<JsonObject> page = Data.page(cards, r.intParam("page", 1), r.intParam("num", 30));
        return obj("trendingCategories", Data.strings(names), "prods", obj("products", Data.array(page), "total_count", cards.size()),
                "filters", obj("specFilters", data.facets(all)));
    }

    private Object shortUrl(BackendStandIn.Request r) {
        String url = r.param("url");
        if (url.isEmpty()) {
            return error(400, "no url");
        }
        String code = Integer.toString(Math.abs(url.hashCode()), 36);
        shortLinks.put(code, url);
        return obj("shortUrl", data.base + "/s/" + code);
    }
}
