/*
 * Part of the stand-in for the app's server (see BackendStandIn): the app's pages
 * (/api/getAppPage: the home page with its bottom bar, a page's tabs by pageId, a tab's sections
 * by tabId with paging, filters, sort and search term) and local stores near a point.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static backend.BackendStandIn.error;
import static backend.BackendStandIn.obj;
import static backend.Data.num;
import static backend.Data.str;

class PagesApi {

    private final BackendStandIn backend;
    private final Data data;

    PagesApi(BackendStandIn backend) {
        this.backend = backend;
        this.data = backend.data;
    }

    void register(Map<String, BackendStandIn.Route> routes) {
        routes.put("/api/getAppPage", this::appPage);
        routes.put("/apps/local", this::localStores);
    }

    private Object appPage(BackendStandIn.Request r) {
        if ("home".equals(r.param("pageType"))) {
            return home(r);
        }
        if (!r.param("tabId").isEmpty()) {
            return tab(r);
        }
        if (!r.param("pageId").isEmpty()) {
            JsonObject page = page(r.param("pageId"));
            return page == null ? error(404, "unknown page") : page;
        }
        return error(400, "no page asked for");
    }

    private JsonObject home(BackendStandIn.Request r) {
        JsonObject home = data.pages.getAsJsonObject("home");
        JsonArray bottomBar = new JsonArray();
        for (JsonElement id : home.getAsJsonArray("bottomBar")) {
            bottomBar.add(page(id.getAsString()));
        }
        return obj("AppSettings", home.get("AppSettings"), "whyText", str(home, "whyText"),
                "rewards_info", backend.users.rewardsInfo(backend.users.userOf(r)), "bottomBarInfo", bottomBar);
    }

    /** A page as BottomBarItem reads it: title, flags, banners and tabsInfo. "store:NAME" and "local:CATEGORY" are made up on demand. */
    JsonObject page(String id) {
        JsonObject page;
        if (data.pages.getAsJsonObject("pages").has(id)) {
            page = data.pages.getAsJsonObject("pages").getAsJsonObject(id).deepCopy();
        } else if (id.startsWith("store:")) {
            String store = id.substring(6);
            JsonArray tabs = new JsonArray();
            tabs.add(obj("id", id + ":deals", "title", "Deals", "isSelected", 1));
            tabs.add(obj("id", id + ":coupons", "title", "Coupons"));
            page = obj("title", store, "icon", data.storeLogo(store), "dataType", "tabs", "tabsInfo", tabs);
        } else if (id.startsWith("local:")) {
            JsonArray tabs = new JsonArray();
            tabs.add(obj("id", id, "title", id.substring(6), "isSelected", 1, "localSupportNeeded", 1));
            page = obj("title", id.substring(6), "dataType", "tabs", "localSupportNeeded", 1, "tabsInfo", tabs);
        } else {
            return null;
        }
        page.addProperty("id", id);
        page.addProperty("showWebResults", 0);
        page.addProperty("webResultsURL", "");
        return page;
    }

    private List<JsonObject> sectionsOf(String tabId) {
        JsonObject tabs = data.pages.getAsJsonObject("tabs");
        if (tabs.has(tabId)) {
            return Data.list(tabs, tabId);
        }
        List<JsonObject> sections = new ArrayList<>();
        if (tabId.startsWith("store:") && tabId.endsWith(":deals")) {
            String store = tabId.substring(6, tabId.length() - 6);
            sections.add(obj("type", "deals", "display_name", "Deals at " + store, "isScrollable", 1, "viewType", "list",
                    "source", obj("kind", "deals", "store", store)));
        } else if (tabId.startsWith("store:") && tabId.endsWith(":coupons")) {
            String store = tabId.substring(6, tabId.length() - 8);
            sections.add(obj("type", "coupons", "display_name", "Coupons at " + store, "isScrollable", 1, "viewType", "list",
                    "source", obj("kind", "coupons", "store", store)));
        } else if (tabId.startsWith("local:")) {
            sections.add(obj("type", "localDeals", "display_name", tabId.substring(6),
                    "source", obj("kind", "local_deals", "category", tabId.substring(6))));
        }
        return sections;
    }

    /**
     * A tab's sections, each filled from the data by its "source": one page ("page", "num") of
     * the scrollable ones (later pages hold only those), narrowed by the search term ("prefix"),
     * the body's filters and sort, and for local deals ordered by distance from the body's
     * latitude/longitude.
     */
    private Object tab(BackendStandIn.Request r) {
        String tabId = r.param("tabId");
        List<JsonObject> specs = sectionsOf(tabId);
        if (specs.isEmpty()) {
            return error(404, "unknown tab");
        }
        int page = r.intParam("page", 1);
        int num = r.intParam("num", 30);
        Map<String, String> filters = r.bodyFilters();
        double[] point = point(r, filters);
        JsonObject user = backend.users.userOf(r);
        JsonArray sections = new JsonArray();
        for (JsonObject spec : specs) {
            boolean scrollable = num(spec, "isScrollable") == 1 && !"carousel".equals(str(spec, "viewType"));
            if (page > 1 && !scrollable) {
                continue;
            }
            JsonObject section = spec.deepCopy();
            section.remove("source");
            JsonObject source = spec.getAsJsonObject("source");
            String type = str(spec, "type");
            if (source != null) {
                String kind = str(source, "kind");
                List<JsonObject> items = new ArrayList<>();
                List<JsonObject> facetBase = null;
                switch (kind) {
                    case "categories":
                        items = Data.list(obj("a", backend.catalog.categoryItems(data.leafCategories())), "a");
                        break;
                    case "products": {
                        List<JsonObject> cards = str(source, "category").isEmpty() ? data.allCards() : backend.catalog.cardsIn(str(source, "category"));
                        cards.removeIf(c -> !Data.matches(r.param("prefix"), str(c, "title"), str(c, "brand"), str(c, "noun")));
                        facetBase = cards;
                        Data.sort(cards, str(source, "sort"), "finalPrice");
                        if (scrollable) {
                            cards = data.filter(cards, filters);
                            Data.sort(cards, r.param("sortby"), "finalPrice");
                        }
                        items = cards;
                        break;
                    }
                    case "deals": {
                        List<JsonObject> deals = new ArrayList<>();
                        for (JsonObject d : backend.offers.dealsWhere(str(source, "category"), str(source, "campaign"), null, str(source, "store"))) {
                            JsonObject deal = data.deal(d);
                            deal.addProperty("finalPrice", num(d, "final_price"));
                            if (Data.matches(r.param("prefix"), str(d, "title"), str(d, "noun"), str(d, "brand"))) {
                                deals.add(deal);
                            }
                        }
                        facetBase = deals;
                        if (scrollable) {
                            deals = data.filter(deals, filters);
                            Data.sort(deals, r.param("sortby"), "finalPrice");
                        }
                        items = deals;
                        break;
                    }
                    case "coupons":
                        for (JsonObject c : backend.offers.couponsWhere(str(source, "store"), str(source, "category"))) {
                            if (Data.matches(r.param("prefix"), str(c, "couponTitle"), str(c, "storeName"))) {
                                items.add(data.coupon(c));
                            }
                        }
                        break;
                    case "stores":
                        items = topStores();
                        break;
                    case "local_categories":
                        items = localCategories();
                        break;
                    case "local_deals":
                        items = localDeals(point, str(source, "category"), r.param("prefix"), r.param("rid"));
                        break;
                    case "transactions":
                        items = Data.list(obj("a", backend.users.transactions(user)), "a");
                        break;
                    case "points":
                        section.add(type, backend.users.pointsSummary(user));
                        break;
                    case "withdraw":
                        section.add(type, backend.users.withdrawOptions(user));
                        break;
                    case "guest":
                        if (user != null) {
                            continue;
                        }
                        break;
                    case "profile":
                        if (user == null) {
                            continue;
                        }
                        section.add(type, backend.users.profileInfo(user));
                        break;
                    default:
                        break;
                }
                if (section.get(type) == null) {
                    if (scrollable) {
                        section.addProperty("totalCount", items.size());
                        items = Data.page(items, page, num);
                        if (facetBase != null) {
                            section.add("filters", data.facets(facetBase));
                        }
                    } else if (source.has("limit")) {
                        items = Data.page(items, 1, num(source, "limit"));
                    }
                    if (items.isEmpty() && !"localDeals".equals(type)) {
                        continue;
                    }
                    section.add(type, Data.array(items));
                }
            }
            sections.add(section);
        }
        return obj("tabId", tabId, "selectedTabItems", sections);
    }

    private List<JsonObject> topStores() {
        Map<String, int[]> counts = new TreeMap<>();
        for (String store : data.catalog.getAsJsonObject("stores").keySet()) {
            counts.put(store, new int[2]);
        }
        for (JsonObject d : data.deals()) {
            counts.computeIfAbsent(str(d, "store"), k -> new int[2])[0]++;
        }
        for (JsonObject c : data.coupons()) {
            counts.computeIfAbsent(str(c, "storeName"), k -> new int[2])[1]++;
        }
        List<JsonObject> stores = new ArrayList<>();
        for (Map.Entry<String, int[]> e : counts.entrySet()) {
            String store = e.getKey();
            stores.add(obj("name", store, "title", e.getValue()[0] + " deals, " + e.getValue()[1] + " coupons", "image", data.storeLogo(store),
                    "dealCount", e.getValue()[0], "couponCount", e.getValue()[1], "pageInfo", obj("id", "store:" + store),
                    "url", data.storePage(store, "")));
        }
        stores.sort(Comparator.comparingInt((JsonObject s) -> num(s, "dealCount") + num(s, "couponCount")).reversed());
        return stores;
    }

    // ------------------------------------------------------------------ local

    /** The point from the body's filters or the query's latitude/longitude (lat/lon), or null. */
    private static double[] point(BackendStandIn.Request r, Map<String, String> filters) {
        String lat = filters.containsKey("latitude") ? filters.get("latitude") : !r.param("latitude").isEmpty() ? r.param("latitude") : r.param("lat");
        String lon = filters.containsKey("longitude") ? filters.get("longitude") : !r.param("longitude").isEmpty() ? r.param("longitude") : r.param("lon");
        try {
            return new double[]{Double.parseDouble(lat), Double.parseDouble(lon)};
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    /** Great-circle distance in km. */
    static double distance(double[] from, double lat, double lon) {
        double dLat = Math.toRadians(lat - from[0]);
        double dLon = Math.toRadians(lon - from[1]);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(from[0])) * Math.cos(Math.toRadians(lat)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private double distanceTo(double[] point, JsonObject store) {
        return point == null ? 0 : distance(point, store.get("lat").getAsDouble(), store.get("lon").getAsDouble());
    }

    private List<JsonObject> localCategories() {
        Set<String> names = new LinkedHashSet<>();
        for (JsonObject s : data.localStores()) {
            names.addAll(Data.strList(s, "categories"));
        }
        List<JsonObject> items = new ArrayList<>();
        for (String name : names) {
            items.add(obj("title", name, "carousel_img", data.img("local-" + name.toLowerCase(Locale.ROOT)), "type_id", "local:" + name));
        }
        return items;
    }

    /** Deals of local stores, nearest first, as LocalHorizontalDealListItem reads them. */
    private List<JsonObject> localDeals(double[] point, String category, String term, String rid) {
        List<JsonObject> stores = data.localStores();
        stores.sort(Comparator.comparingDouble(s -> distanceTo(point, s)));
        List<JsonObject> deals = new ArrayList<>();
        for (JsonObject s : stores) {
            for (JsonObject d : Data.list(s, "deals")) {
                if (!category.isEmpty() && !category.equalsIgnoreCase(str(d, "category"))) {
                    continue;
                }
                if (!Data.matches(term, str(d, "title"), str(d, "brand"), str(d, "category"), str(s, "store"))) {
                    continue;
                }
                int orig = num(d, "orig_price");
                int fin = num(d, "final_price");
                JsonArray locations = new JsonArray();
                locations.add(obj("latitude", String.valueOf(s.get("lat").getAsDouble()), "longitude", String.valueOf(s.get("lon").getAsDouble())));
                deals.add(obj("id", str(d, "id"), "title", str(d, "title"), "image", data.img(str(d, "id")), "orig_price", orig,
                        "final_price", fin, "discount", orig > 0 ? String.valueOf(Math.round((orig - fin) * 100.0 / orig)) : "0",
                        "distance", String.format(Locale.ROOT, "%.1f", distanceTo(point, s)), "brand", str(d, "brand"),
                        "city", str(s, "add2"), "url", data.storePage("local", str(d, "id")), "category", str(d, "category"),
                        "instock", num(d, "instock"), "alertExistFollow", backend.users.hasAlert(rid, str(d, "id")) ? 1 : 0, "store", str(s, "store"), "locations", locations));
            }
        }
        return deals;
    }

    /**
     * Stores near the point, nearest first, narrowed by name ("store") and categories
     * ("category": comma list or "all", each a name or a product page's breadcrumb "Name:id"; a
     * product's category also matches by its brand).
     */
    private Object localStores(BackendStandIn.Request r) {
        double[] point = point(r, new LinkedHashMap<>());
        if (point == null) {
            return error(400, "no location");
        }
        List<String> categories = new ArrayList<>();
        String category = r.param("category");
        if (!category.isEmpty() && !"all".equalsIgnoreCase(category)) {
            for (String c : category.split(",")) {
                categories.add(c.replaceFirst(":.*", "").trim().toLowerCase(Locale.ROOT));
            }
        }
        String brand = r.param("brand").toLowerCase(Locale.ROOT);
        List<JsonObject> stores = data.localStores();
        stores.sort(Comparator.comparingDouble(s -> distanceTo(point, s)));
        JsonArray list = new JsonArray();
        Map<String, Integer> nouns = new TreeMap<>();
        for (JsonObject s : stores) {
            List<String> own = new ArrayList<>();
            for (String c : Data.strList(s, "categories")) {
                own.add(c.toLowerCase(Locale.ROOT));
                nouns.merge(c, 1, Integer::sum);
            }
            boolean ok = categories.isEmpty() || own.stream().anyMatch(categories::contains)
                    || (!brand.isEmpty() && str(s, "store").toLowerCase(Locale.ROOT).contains(brand));
            ok &= Data.matches(r.param("store"), str(s, "store"));
            if (ok) {
                list.add(obj("store", str(s, "store"), "add", str(s, "add"), "add2", str(s, "add2"), "phone", str(s, "phone"),
                        "distance", String.format(Locale.ROOT, "%.2f", distanceTo(point, s)),
                        "lat", String.valueOf(s.get("lat").getAsDouble()), "lon", String.valueOf(s.get("lon").getAsDouble())));
            }
        }
        JsonObject allNouns = new JsonObject();
        nouns.forEach(allNouns::addProperty);
        return obj("storeList", list, "all_nouns", allNouns);
    }
}
