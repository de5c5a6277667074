// Backend stand-in for the app's two servers (Hybris "hapife" and the catalog "in" server): catalog, search, banners, stores, config and CMS.
package shopserver;

import shopserver.Seed.Banner;
import shopserver.Seed.Category;
import shopserver.Seed.City;
import shopserver.Seed.Product;
import shopserver.Seed.Store;
import shopserver.Seed.Variant;
import shopserver.ShopServer.Req;
import shopserver.ShopServer.Resp;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The read side of the shop: config, stores, catalog and search. Every answer is computed from the request. */
class Catalog {

    /**
     * The server supplies the base and image URLs; seed holds the catalog data, which is only read
     * here; state holds the orders and the per-store stock that this class reads and updates.
     */
    private final ShopServer server;
    private final Seed seed;
    private final State state;

    /**
     * The seed and state references are copied once, so if the server later points its fields at
     * other objects, this instance keeps the ones it saw at construction.
     */
    Catalog(ShopServer server) {
        this.server = server;
        this.seed = server.seed;
        this.state = server.state;
    }

    /** Routes below {@code in/v6/}. */
    Resp routeM(Req r, String[] s) {
        // The segments s are the path after in/v6/, so s must hold at least one element. Each
        // branch checks the segment count before indexing s directly, and a null return means that
        // no route here matched.
        String a = s[0];
        if (a.equals("secure") && s.length >= 3 && s[1].equals("M") && s[2].equals("config_details")) return config();
        if (a.equals("secure") && s.length >= 2 && s[1].equals("config_details")) return htmlContent(r);
        if (a.equals("category") && s.length >= 2) return hierarchy(r.seg(s, 1));
        if (a.equals("banners") && s.length >= 5) return banners(r, r.seg(s, 3), r.seg(s, 4));
        if (a.equals("location") && s.length >= 2) return location(r, s);
        // There are three shapes under products: products/recommended/{store}/{uid},
        // products/detail/{store}/{product}, and products/{store}/{action}/..., where s[1] is the
        // store id and s[2] picks the action.
        if (a.equals("products") && s.length >= 3) {
            if (s[1].equals("recommended")) return recommended(r.seg(s, 2), r.seg(s, 3));
            if (s[1].equals("detail") && s.length >= 4) return productDetail(r.seg(s, 2), r.seg(s, 3));
            String store = r.seg(s, 1);
            switch (s[2]) {
                case "order":
                    // With the query group=hierarchy1, the order action answers with offer groups
                    // instead of a plain paged list.
                    if ("hierarchy1".equals(r.q("group"))) return offerGroups(r, store);
                    return productList(r, store, r.seg(s, 3));
                case "promocount":
                    return promoCount(store, r.seg(s, 3));
                case "category":
                case "brand":
                    // Both category and brand need five segments:
                    // products/{store}/{category|brand}/{key}/{productId}, where productId is left
                    // out of the results.
                    if (s.length >= 5) return similar(store, s[2], r.seg(s, 3), r.seg(s, 4));
                    return null;
                default:
                    return null;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ config, html, cms

    private Resp config() {
        List<Object> props = new ArrayList<>();
        for (Map.Entry<String, String> e : seed.config.entrySet()) {
            String v = e.getValue().replace("{IMG}", server.baseUrl() + "img");
            props.add(J.m("propertyname", e.getKey(), "propertyvalue", v));
        }
        return Resp.ok(J.m("messagecode", "200", "properties", props));
    }

    /** HtmlContentApi: kept cacheable (with a Date header), the only way the app ever shows it. */
    private Resp htmlContent(Req r) {
        // A missing propertyname query and an unknown name both end in the same not-found answer,
        // whose message names the key that was asked for, or null.
        String name = r.qd("propertyname");
        String html = name == null ? null : seed.html.get(name);
        if (html == null) return Resp.notFound("No property " + name);
        Resp resp = Resp.ok(J.m("messagecode", "200", "properties", J.l(J.m("propertyname", name, "propertyvalue", html))));
        resp.cacheControl = null;
        return resp;
    }

    Resp cms(Req r, String uid) {
        // The uid can carry a query string, so only the part before the first '?' is decoded and
        // used as the CMS key. An unknown key gives a 404 with UnknownIdentifierError, and the
        // HTML is returned under the "en" key of content.
        String id = ShopServer.dec(uid.split("\\?")[0]);
        String html = seed.cms.get(id);
        if (html == null) return Resp.error(404, "UnknownIdentifierError", "No CMS item " + id);
        return Resp.ok(J.m("uid", id, "name", id, "type", "CMSParagraphComponent", "visible", true, "content", J.m("en", html)));
    }

    Resp mov(Req r, String[] s) {
        // Only paths of the form {x}/{city name}/mov are answered here. Any other shape returns
        // null. An unknown city name gives a 400 error, not a 404.
        if (s.length < 3 || !s[2].equals("mov")) return null;
        City c = seed.cityByName(r.seg(s, 1));
        if (c == null) return Resp.error(400, "UnknownIdentifierError", "City " + r.seg(s, 1) + " not found");
        return Resp.ok(J.m("minimumOrderValue", c.mov, "cityName", c.city));
    }

    // ------------------------------------------------------------------ stores and locations

    private Resp location(Req r, String[] s) {
        // Any sub-path other than the four location cases returns null, which means that no route
        // matched.
        switch (s[1]) {
            case "citieslist": {
                List<Object> l = new ArrayList<>();
                for (City c : seed.cities) l.add(J.m("cityid", c.cityid, "city", c.city, "state", c.state, "statecode", c.statecode));
                return Resp.ok(J.m("messagecode", "200", "cities", l));
            }
            case "cityareasstores": {
                // Segment 2 is first tried as a city id and then as a city name. If neither
                // matches, the answer is still a 200 with an empty citiesstores list.
                City c = seed.cityById.get(r.seg(s, 2));
                if (c == null) c = seed.cityByName(r.seg(s, 2));
                List<Object> l = new ArrayList<>();
                if (c != null) {
                    List<Object> areas = new ArrayList<>();
                    for (Seed.Area a : c.areas) areas.add(J.m("areaid", a.areaid, "areaname", a.areaname));
                    List<Object> stores = new ArrayList<>();
                    for (Store st : seed.stores) {
                        // Only stores of this city are listed, each tagged with its own area id.
                        // The areas list is the city's own area list and is not filtered by store.
                        if (!st.cityid.equals(c.cityid)) continue;
                        stores.add(J.m("storeid", st.storeid, "storename", st.storename, "storetype", st.storetype, "areaid", st.area,
                                "storeranking", st.ranking, "storerating", st.rating, "ischeetahstore", st.cheetah));
                    }
                    l.add(J.m("cityid", c.cityid, "city", c.city, "state", c.state, "statecode", c.statecode, "country", "India",
                            "areas", areas, "stores", stores));
                }
                return Resp.ok(J.m("messagecode", "200", "citiesstores", l));
            }
            case "storeslist": {
                // A store is listed when the area is its home area or one of its serviceable
                // areas. Negating the rating sorts the list from the highest rating to the lowest.
                String area = r.seg(s, 2);
                List<Store> l = new ArrayList<>();
                for (Store st : seed.stores) if (st.area.equals(area) || st.serviceableAreas.contains(area)) l.add(st);
                l.sort(Comparator.comparingDouble((Store st) -> -st.rating));
                return Resp.ok(J.m("messagecode", "200", "stores", storeList(l, null)));
            }
            case "stores": {
                // A missing or unreadable coordinate becomes 0 through parseD. Stores within 50 km
                // by great-circle distance are kept, and each distance is stored so it can be used
                // for sorting and in the output.
                double lat = parseD(r.qd("latitude")), lon = parseD(r.qd("longitude"));
                List<Store> l = new ArrayList<>();
                Map<Store, Double> dist = new LinkedHashMap<>();
                for (Store st : seed.stores) {
                    double d = km(lat, lon, st.latitude, st.longitude);
                    if (d <= 50) {
                        l.add(st);
                        dist.put(st, d);
                    }
                }
                // Every store in l was put into dist in the same step, so dist::get never yields
                // null here. The nearest store comes first.
                l.sort(Comparator.comparingDouble(dist::get));
                return Resp.ok(J.m("messagecode", "200", "stores", storeList(l, dist)));
            }
            default:
                return null;
        }
    }

    /**
     * With a null dist map, as storeslist passes, the store objects carry no distance field.
     */
    private List<Object> storeList(List<Store> stores, Map<Store, Double> dist) {
        List<Object> l = new ArrayList<>();
        for (Store st : stores) {
            Map<String, Object> m = storeJson(st);
            if (dist != null) m.put("distance", J.num(dist.get(st)));
            l.add(m);
        }
        return l;
    }

    Map<String, Object> storeJson(Store st) {
        // Lookups of the city and the area may fail, and then the matching fields are null instead
        // of the call failing. storeonline and isOnline both hold the online flag as the text
        // "true" or "false".
        City c = seed.cityById.get(st.cityid);
        Seed.Area a = seed.areaById.get(st.area);
        return J.m("storeid", st.storeid, "storename", st.storename, "storetype", st.storetype, "cityid", st.cityid,
                "city", c == null ? null : c.city, "state", c == null ? null : c.state, "statecode", c == null ? null : c.statecode,
                "country", "India", "area", st.area, "areaname", a == null ? null : a.areaname, "address", st.address,
                "pincode", st.pincode, "mobile", st.mobile, "storeontime", st.ontime, "storeofftime", st.offtime,
                "storeonline", String.valueOf(st.online), "isOnline", String.valueOf(st.online), "storerating", st.rating,
                "storeranking", st.ranking, "ischeetahstore", st.cheetah, "latitude", st.latitude, "longitude", st.longitude);
    }

    Resp storeInfo(Req r, String[] s) {
        // An unknown store id gives a 400 UnknownIdentifierError. The status is the text "online"
        // or "offline", taken from the store's online flag.
        Store st = seed.storeById.get(r.seg(s, 1));
        if (st == null) return Resp.error(400, "UnknownIdentifierError", "Store " + r.seg(s, 1) + " not found");
        return Resp.ok(J.m("storeName", st.storename, "name", st.storeid, "status", st.online ? "online" : "offline",
                "address", storeAddress(st)));
    }

    /**
     * The address is shaped like a user address. line2 is the area name plus ", " followed by the
     * city, so area A1 in city C1 gives "A1, C1". A missing area leaves just the city, and missing
     * both gives "". The region code is "IN-" plus the state code, or null when the city is
     * unknown.
     */
    Map<String, Object> storeAddress(Store st) {
        City c = seed.cityById.get(st.cityid);
        Seed.Area a = seed.areaById.get(st.area);
        return J.m("id", st.storeid, "firstName", st.storename, "lastName", "", "line1", st.address,
                "line2", (a == null ? "" : a.areaname + ", ") + (c == null ? "" : c.city), "town", c == null ? null : c.city,
                "postalCode", st.pincode, "phone", st.mobile, "defaultAddress", false,
                "country", J.m("isocode", "IN", "name", "India"), "region", J.m("isocode", c == null ? null : "IN-" + c.statecode),
                "serviceableArea", J.m("areaId", st.area, "areaName", a == null ? null : a.areaname));
    }

    /**
     * Any failure, including a null argument, for which Double.parseDouble throws, yields 0, so
     * callers must treat 0 as "not given".
     */
    static double parseD(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * This is the haversine distance on a sphere of radius 6371 km. For example, two points one
     * degree of latitude apart on the same meridian come out at about 6371 × π/180 ≈ 111.2 km.
     */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ------------------------------------------------------------------ stock and product shapes

    /** Units of the variant left in the store (seed stock until orders take from it). */
    int stock(String storeId, Variant v) {
        // Stock is kept per store and then per variant hsid, and a null store id shares the ""
        // bucket. The first read copies the seed stock v.stock into state, and from then on only
        // the state value counts.
        Map<String, Integer> m = state.stock.computeIfAbsent(storeId == null ? "" : storeId, k -> new LinkedHashMap<>());
        return m.computeIfAbsent(v.hsid, k -> v.stock);
    }

    void takeStock(String storeId, Variant v, int qty) {
        // The remaining stock never goes below zero: 3 units with an order of 5 leaves 0, not -2.
        state.stock.get(storeId == null ? "" : storeId).put(v.hsid, Math.max(0, stock(storeId, v) - qty));
    }

    void returnStock(String storeId, Variant v, int qty) {
        // The quantity is added back with no upper bound, so returns can raise stock above its
        // seed value.
        state.stock.computeIfAbsent(storeId == null ? "" : storeId, k -> new LinkedHashMap<>()).put(v.hsid, stock(storeId, v) + qty);
    }

    boolean inStock(String storeId, Product p) {
        // A product counts as in stock when any one variant has stock above zero, and a product
        // with no variants is never in stock.
        for (Variant v : p.variants) if (stock(storeId, v) > 0) return true;
        return false;
    }

    /**
     * Null-safe helper, so products without a category at some level yield null instead of
     * failing.
     */
    private static String name(Category c) {
        return c == null ? null : c.name;
    }

    private static String id(Category c) {
        return c == null ? null : c.id;
    }

    String image(Variant v) {
        return server.imageUrl(v.image);
    }

    /** The catalog ("in" server) variant object. */
    private Map<String, Object> catalogVariant(String storeId, Variant v) {
        // Prices and the discount are passed through J.num. inventory is the current stock for
        // this store as text. The tag is "enabled" only when the store id is known and that store
        // is express, so an unknown or null store gives "disabled".
        Product p = v.product;
        Store st = seed.storeById.get(storeId);
        return J.m("productid", p.productid, "hsid", v.hsid, "producttitle", p.title, "brand", p.brand, "brandid", p.brandid,
                "variantvalue", v.value, "mrp", J.num(v.mrp), "webprice", J.num(v.price), "hsidmrp", J.num(v.mrp),
                "hsidwebprice", J.num(v.price), "discount", J.num(v.discountPercent()), "smallimage", image(v),
                "h1catname", name(p.cat1), "h2catname", name(p.cat2), "h3catname", name(p.cat3),
                "qty", "0", "inventory", String.valueOf(stock(storeId, v)),
                "tag", st != null && st.express ? "enabled" : "disabled", "storeid", storeId, "popularity", String.valueOf(p.popularity));
    }

    /** One catalog group: a base product and its variants. */
    private Map<String, Object> group(String storeId, Product p) {
        // Variants keep their seed order, and each one is wrapped as {hsid, product}, with the
        // full catalog variant object inside.
        List<Object> vs = new ArrayList<>();
        for (Variant v : p.variants) vs.add(J.m("hsid", v.hsid, "product", catalogVariant(storeId, v)));
        return J.m("productid", p.productid, "products", vs);
    }

    /**
     * The running value starts at 0, so a product with no variants or only negative discounts
     * scores 0, and the offers filter then drops it.
     */
    static double maxDiscount(Product p) {
        double d = 0;
        for (Variant v : p.variants) d = Math.max(d, v.discountPercent());
        return d;
    }

    /**
     * A product with no variants gets Double.MAX_VALUE, so it sorts last when prices go up and
     * first when they go down, where the price is negated.
     */
    static double minPrice(Product p) {
        double d = Double.MAX_VALUE;
        for (Variant v : p.variants) d = Math.min(d, v.price);
        return d;
    }

    static boolean hasTag(Product p, String tag) {
        for (String t : p.tags) if (t.equalsIgnoreCase(tag)) return true;
        return false;
    }

    /** Sorts for the catalog order sequences (discount, popularity, priceascending, pricedescending, offers). */
    static Comparator<Product> catalogOrder(String seq) {
        // Negating popularity gives a most-popular-first order, which also breaks ties in every
        // other order. A null or unknown sequence, including "discount" and "offers", sorts by
        // best variant discount from highest to lowest, so a product at 20% comes before one at
        // 10%, and at equal discounts the more popular one comes first.
        Comparator<Product> pop = Comparator.comparingInt((Product p) -> -p.popularity);
        if (seq == null) seq = "discount";
        switch (seq.toLowerCase(Locale.ROOT)) {
            case "popularity":
                return pop;
            case "priceascending":
                return Comparator.comparingDouble(Catalog::minPrice).thenComparing(pop);
            case "pricedescending":
                return Comparator.comparingDouble((Product p) -> -minPrice(p)).thenComparing(pop);
            default:
                return Comparator.comparingDouble((Product p) -> -maxDiscount(p)).thenComparing(pop);
        }
    }

    // ------------------------------------------------------------------ catalog lists

    private List<Product> filterCatalog(Req r, String seq) {
        // Each query filter is optional and compared without regard to case. Products must pass
        // every filter that is given. The offers sequence also drops products with no positive
        // discount, and the list is then sorted by the same sequence.
        String tag = r.qv("tag"), h1 = r.qv("hierarchy1"), h2 = r.qv("hierarchy2"), h3 = r.qv("hierarchy3"), brand = r.qv("brandid");
        List<Product> l = new ArrayList<>();
        for (Product p : seed.products) {
            if (tag != null && !hasTag(p, tag)) continue;
            if (h1 != null && !id(p.cat1).equalsIgnoreCase(h1)) continue;
            if (h2 != null && !id(p.cat2).equalsIgnoreCase(h2)) continue;
            if (h3 != null && !id(p.cat3).equalsIgnoreCase(h3)) continue;
            if (brand != null && !p.brandid.equalsIgnoreCase(brand)) continue;
            if ("offers".equalsIgnoreCase(seq) && maxDiscount(p) <= 0) continue;
            l.add(p);
        }
        l.sort(catalogOrder(seq));
        return l;
    }

    /** HomeCarouselCatalogApi, RORCatalogApi, OfferZoneApi: {productlist, paging, last_page}. */
    private Resp productList(Req r, String storeId, String seq) {
        if (seed.storeById.get(storeId) == null) storeId = seed.config.get("DefaultStoreId"); // "null": no store chosen yet
        // The chosen or fallback store only affects the stock and tag fields of each variant. The
        // filtering and the order come from the query and the sequence segment.
        return Resp.ok(page(storeId, filterCatalog(r, seq), r.qv("paging"), r.qv("limit")));
    }

    private Map<String, Object> page(String storeId, List<Product> all, String paging, String limitText) {
        // The defaults are offset 0 and limit 50. Text that is not a number is ignored, a negative
        // offset becomes 0, and the limit is at least 1.
        int offset = 0, limit = 50;
        try {
            if (paging != null) offset = Math.max(0, Integer.parseInt(paging));
        } catch (NumberFormatException ignored) {
        }
        try {
            if (limitText != null) limit = Math.max(1, Integer.parseInt(limitText));
        } catch (NumberFormatException ignored) {
        }
        List<Object> groups = new ArrayList<>();
        // The window runs from offset up to offset+limit, capped at the list size. With 120
        // products, paging=100 and limit=50, groups 100 to 119 are returned.
        for (int i = offset; i < Math.min(all.size(), offset + limit); i++) groups.add(group(storeId, all.get(i)));
        // The returned paging value is the next offset, capped at the list size: 120 in that
        // example, with last_page "true". An exact fit also counts as last, so 100 products at
        // offset 50 with limit 50 give "true". An offset past the end gives an empty list.
        boolean last = offset + limit >= all.size();
        return J.m("messagecode", "200", "productlist", groups, "paging", String.valueOf(Math.min(all.size(), offset + limit)),
                "last_page", String.valueOf(last), "total", all.size());
    }

    /** v6/products/recommended/{store}/{uid}: what the user ordered most, else the Anonymous-tag products. */
    private Resp recommended(String storeId, String uid) {
        // Quantities are summed per product id over the orders of this uid only, so a null uid
        // collects nothing and falls through to the tag list.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (State.Order o : state.orders) {
            if (uid == null || !uid.equals(o.uid)) continue;
            for (State.OrderLine line : o.lines) counts.merge(line.productid, line.quantity, Integer::sum);
        }
        List<Product> l = new ArrayList<>();
        // Products are ordered by total quantity, most first. Ties keep the order in which a
        // product was first seen in the orders, and ids no longer in the seed are skipped.
        counts.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue())
                .forEach(e -> { Product p = seed.productById.get(e.getKey()); if (p != null) l.add(p); });
        if (l.isEmpty()) {
            // The fallback tag id comes from config and defaults to "Anonymous". Those products
            // are ordered by popularity, and like the history list they are capped at 20 from
            // offset 0.
            String anon = seed.config.getOrDefault("anonymous_tagid", "Anonymous");
            for (Product p : seed.products) if (hasTag(p, anon)) l.add(p);
            l.sort(catalogOrder("popularity"));
        }
        return Resp.ok(page(storeId, l, null, "20"));
    }

    /** GetOfferZoneDialogFragmentApi: offer products of a store grouped by level-1 category. */
    private Resp offerGroups(Req r, String storeId) {
        Map<String, List<Object>> byCat = new LinkedHashMap<>();
        // The products arrive already filtered to offers and sorted by discount. Categories appear
        // in the order of their first product, and products without a level-1 category share one
        // group under a null name.
        for (Product p : filterCatalog(r, "offers")) {
            byCat.computeIfAbsent(name(p.cat1), k -> new ArrayList<>()).add(group(storeId, p));
        }
        List<Object> l = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : byCat.entrySet()) l.add(J.m("category1_name", e.getKey(), "categorized_products", e.getValue()));
        return Resp.ok(J.m("messagecode", "200", "productlist", l));
    }

    private Resp promoCount(String storeId, String tag) {
        // Every product carrying the tag is counted, or every product when the tag is null, along
        // with the number of distinct brand ids among them. Both counts are returned as text.
        Set<String> brands = new LinkedHashSet<>();
        int n = 0;
        for (Product p : seed.products) {
            if (tag != null && !hasTag(p, tag)) continue;
            n++;
            brands.add(p.brandid);
        }
        return Resp.ok(J.m("messagecode", "200", "count", J.m("product_count", String.valueOf(n), "brand_count", String.valueOf(brands.size()))));
    }

    private Resp hierarchy(String storeId) {
        List<Object> tree = new ArrayList<>();
        // Ranks start at 1 at each level and follow seed order. The level-3 count is keyed
        // productCount, while levels 1 and 2 use count.
        int r1 = 1;
        for (Category c1 : seed.categories) {
            List<Object> l2 = new ArrayList<>();
            int r2 = 1;
            for (Category c2 : c1.children) {
                List<Object> l3 = new ArrayList<>();
                int r3 = 1;
                for (Category c3 : c2.children) {
                    l3.add(J.m("id", c3.id, "name", c3.name, "rank", String.valueOf(r3++), "productCount", String.valueOf(count(c3.id))));
                }
                l2.add(J.m("id", c2.id, "name", c2.name, "rank", String.valueOf(r2++), "count", String.valueOf(count(c2.id)), "category3List", l3));
            }
            // The image is looked up under "category_" plus the lower-cased level-1 id, so the id
            // C1 asks for "category_c1".
            tree.add(J.m("id", c1.id, "name", c1.name, "rank", String.valueOf(r1++), "count", String.valueOf(count(c1.id)),
                    "imagePath", server.imageUrl("category_" + c1.id.toLowerCase(Locale.ROOT)), "category2List", l2));
        }
        return Resp.ok(J.m("messagecode", "200", "category_tree", tree));
    }

    /**
     * This is a full scan of the products for each category, so building the tree costs the number
     * of categories times the number of products.
     */
    private int count(String catId) {
        int n = 0;
        for (Product p : seed.products) if (Seed.inCategory(p, catId)) n++;
        return n;
    }

    private Resp productDetail(String storeId, String productId) {
        // The id is tried first as a base product id and then as a variant hsid. A variant code
        // therefore returns the whole product with all its variants.
        Product p = seed.productById.get(productId);
        if (p == null) {
            Variant v = seed.variantByHsid.get(productId);
            if (v != null) p = v.product;
        }
        // Not-found is reported inside an ok response, as messagecode "400" with an empty
        // productdetail list.
        if (p == null) return Resp.ok(J.m("messagecode", "400", "message", "Product " + productId + " not found", "productdetail", J.l()));
        List<Object> l = new ArrayList<>();
        for (Variant v : p.variants) {
            Map<String, Object> m = catalogVariant(storeId, v);
            m.put("largeimage", image(v));
            m.put("longdescription", p.description);
            // The thumbnail count is at least 1, even when a variant has zero or fewer images.
            m.put("thumbnailcount", Math.max(1, v.images));
            m.put("cat1", id(p.cat1));
            m.put("cat2", id(p.cat2));
            m.put("cat3", id(p.cat3));
            l.add(m);
        }
        return Resp.ok(J.m("messagecode", "200", "productdetail", l));
    }

    /** SimilarProductsRORApi: same category (any level) or same brand, without the product itself. */
    private Resp similar(String storeId, String by, String key, String productId) {
        List<Product> l = new ArrayList<>();
        for (Product p : seed.products) {
            if (p.productid.equals(productId)) continue;
            // The route only sends "category" or "brand", so anything other than "category"
            // matches by brand id, ignoring case.
            if (by.equals("category") ? Seed.inCategory(p, key) : p.brandid.equalsIgnoreCase(key)) l.add(p);
        }
        l.sort(catalogOrder("popularity"));
        List<Object> products = new ArrayList<>();
        for (Product p : l) products.add(searchProduct(storeId, p));
        // Every match is returned at once, so the pagination is fixed at page 0 of 1 with the
        // popularity sort.
        return Resp.ok(J.m("products", products, "pagination", J.m("currentPage", 0, "totalPages", 1, "totalResults", l.size(), "sort", "popularity-desc"),
                "sorts", J.l()));
    }

    // ------------------------------------------------------------------ banners

    private Resp banners(Req r, String storeType, String type) {
        String category = r.qv("categories");
        List<Banner> l = new ArrayList<>();
        for (Banner b : seed.banners) {
            // The banner type must match, ignoring case. The store-type filter applies only when
            // both the banner's storetype and the requested one are set, and the literal text
            // "null" counts as not set.
            if (!b.type.equalsIgnoreCase(type)) continue;
            if (b.storetype != null && !b.storetype.isEmpty() && storeType != null && !storeType.equals("null")
                    && !b.storetype.equalsIgnoreCase(storeType)) continue;
            // The category filter applies only when both the request and the banner give a
            // category. A banner then shows for its own category or any category below it.
            if (category != null && b.categories != null && !b.categories.isEmpty() && !categoryUnder(category, b.categories)) continue;
            l.add(b);
        }
        l.sort(Comparator.comparingInt(b -> b.rank));
        List<Object> out = new ArrayList<>();
        for (Banner b : l) {
            out.add(J.m("bannerid", b.bannerid, "bannertype", b.type, "bannername", b.title, "subtitle", b.title,
                    "contenturl", server.imageUrl(b.image), "contenturlmobilewebsite", server.imageUrl(b.image),
                    "bannerurl", server.imageUrl(b.image), "targettype", b.targettype, "targetid", b.targetid,
                    "rank", String.valueOf(b.rank), "channel", "M", "cityid", r.seg(r.seg, 2), "storetype", storeType,
                    "categories", b.categories));
        }
        // An empty result is still an ok response, but with messagecode "404". Banners are ordered
        // by rank, lowest first.
        return Resp.ok(J.m("messagecode", l.isEmpty() ? "404" : "200", "banners", out));
    }

    /** True when the requested category is the banner's category or sits below it. */
    private boolean categoryUnder(String requested, String bannerCat) {
        // The walk goes from the requested category up through its parents. If C3 sits under C2,
        // which sits under C1, a banner on C1 matches a request for C3. An unknown requested id
        // matches only when it equals the banner's category, ignoring case.
        Category c = seed.categoryById.get(requested);
        for (; c != null; c = c.parent) if (c.id.equalsIgnoreCase(bannerCat)) return true;
        return requested.equalsIgnoreCase(bannerCat);
    }

    // ------------------------------------------------------------------ Hybris search

    private static final String[][] SORTS = {
            {"relevance", "Relevance"}, {"discount-desc", "Discount"}, {"popularity-desc", "Popularity"},
            {"price-asc", "Price (low to high)"}, {"price-desc", "Price (high to low)"}};

    /**
     * Catalog sequence names are mapped to search sort codes, and null or empty gives "relevance".
     * Any other text passes through unchanged, and searchOrder then treats an unknown code as
     * relevance.
     */
    private static String sortCode(String s) {
        if (s == null || s.isEmpty()) return "relevance";
        switch (s) {
            case "discount": return "discount-desc";
            case "popularity": return "popularity-desc";
            case "priceascending": return "price-asc";
            case "pricedescending": return "price-desc";
            default: return s;
        }
    }

    /** The search text as words, lower case. */
    private static List<String> words(String text) {
        List<String> l = new ArrayList<>();
        if (text == null) return l;
        // The text is split on runs of characters that are neither letters nor digits, and empty
        // pieces are dropped, so "Milk, 1L!" gives ["milk", "1l"].
        for (String w : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) if (!w.isEmpty()) l.add(w);
        return l;
    }

    /** How well the product's names hold the words (0 = not every word found). */
    private static int score(Product p, List<String> words) {
        // With no words, every product scores 1, so it passes the score > 0 tests elsewhere.
        // Otherwise each word adds 3 if found in the title, else 1 if found in the brand or
        // category names, and any word found in neither gives 0. Matching is by substring: with
        // the title "Toned Milk" and the brand "Acme", the words "milk" and "acme" score 4, and
        // adding "bread" gives 0.
        if (words.isEmpty()) return 1;
        String title = p.title.toLowerCase(Locale.ROOT);
        String other = (p.brand + " " + name(p.cat1) + " " + name(p.cat2) + " " + name(p.cat3)).toLowerCase(Locale.ROOT);
        int score = 0;
        for (String w : words) {
            if (title.contains(w)) score += 3;
            else if (other.contains(w)) score += 1;
            else return 0;
        }
        return score;
    }

    Resp search(Req r, String[] s) {
        // Two paths are answered: {x}/searchlistingpage/search gets the full search and {x}/search
        // gets the type-ahead. Any other shape returns null.
        if (s.length >= 3 && s[1].equals("searchlistingpage") && s[2].equals("search")) return fullSearch(r);
        if (s.length >= 2 && s[1].equals("search")) return popupSearch(r);
        return null;
    }

    /** MJGetGlobalSearchPopupApi: type-ahead rows, one per variant. */
    private Resp popupSearch(Req r) {
        String query = r.qd("query");
        // Only the text before the first ':' is searched. An empty text finds nothing here, unlike
        // the full search, because found requires at least one word.
        String text = query == null ? "" : query.split(":")[0];
        // pageSize caps the number of variant rows, not products; a missing or non-positive value
        // means 50. The inner break stops adding rows once the cap is reached.
        int size = (int) parseD(r.qd("pageSize"));
        if (size <= 0) size = 50;
        List<String> w = words(text);
        List<Product> found = new ArrayList<>();
        for (Product p : seed.products) if (!w.isEmpty() && score(p, w) > 0) found.add(p);
        // Products are sorted by score, highest first, with popularity breaking ties. The score is
        // recomputed in each comparison.
        found.sort(Comparator.comparingInt((Product p) -> -score(p, w)).thenComparing(catalogOrder("popularity")));
        List<Object> rows = new ArrayList<>();
        for (Product p : found) {
            for (Variant v : p.variants) {
                if (rows.size() >= size) break;
                rows.add(J.m("code", v.hsid, "hsid", v.hsid, "name", p.title, "variantValue", v.value, "baseProductCode", p.productid,
                        "baseProduct", p.productid, "description", p.description, "url", "/p/" + p.productid, "active", true));
            }
        }
        return Resp.ok(J.m("freeTextSearch", text, "noResultsMsg", rows.isEmpty() ? "No products found for \"" + text + "\"" : null,
                "products", rows));
    }

    /** The Hybris search product: a base product with its variants. */
    Map<String, Object> searchProduct(String storeId, Product p) {
        // Each variant's stock status is read from this store's current stock. qty is always 0,
        // and the category path holds only the level-3 name.
        List<Object> vs = new ArrayList<>();
        for (Variant v : p.variants) {
            vs.add(J.m("code", v.hsid, "hsid", v.hsid, "name", p.title, "baseProductName", p.title, "baseProductCode", p.productid,
                    "variantValue", v.value, "webPrice", v.price, "price", J.m("value", v.mrp), "qty", 0, "url", "/p/" + p.productid,
                    "productImagePath", image(v), "stock", J.m("stockLevelStatus", stock(storeId, v) > 0 ? "inStock" : "outOfStock"),
                    "active", true, "brand", J.l(p.brand), "categoryPathAndName", J.l(name(p.cat3))));
        }
        return J.m("baseProductCode", p.productid, "variants", vs);
    }

    /**
     * CAT reads '|'-separated ids, so "category:C1|C2" gives C1 and C2. BRAND reads ids after the
     * "brand_" prefix. RANGE reads "[lo TO hi]", where "*" leaves that end open.
     */
    private static final Pattern CAT = Pattern.compile("category:([A-Za-z0-9_|]+)");
    private static final Pattern BRAND = Pattern.compile("brand:brand_([A-Za-z0-9_|]+)");
    private static final Pattern RANGE = Pattern.compile("\\[\\s*([0-9.*]+)\\s+TO\\s+([0-9.*]+)\\s*\\]");

    /** MJGetGlobalSearchApi (and the unused SimilarProductsApi): free text, category, brand, offers, price and tag filters, facets, sort, paging. */
    private Resp fullSearch(Req r) {
        // The query has the form text:sort:facet terms, for example
        // "milk:price-asc:category:C1:brand:brand_B2", which gives the text "milk", the sort
        // price-asc, the categories {C1} and the brands {b2}. The facet patterns are matched
        // against the whole query, not just the parts after the sort.
        String storeId = r.qv("storeId");
        String query = r.qd("query");
        if (query == null) query = "";
        String[] parts = query.split(":", -1);
        String text = parts.length > 0 ? parts[0].trim() : "";
        String sort = sortCode(parts.length > 1 ? parts[1] : null);
        Set<String> cats = new LinkedHashSet<>(), brands = new LinkedHashSet<>();
        Matcher m = CAT.matcher(query);
        while (m.find()) for (String c : m.group(1).split("\\|")) if (!c.isEmpty() && !c.equals("null")) cats.add(c);
        m = BRAND.matcher(query);
        while (m.find()) for (String b : m.group(1).split("\\|")) if (!b.isEmpty()) brands.add(b.toLowerCase(Locale.ROOT));
        boolean offers = r.q("offers") != null;
        // Each '+' in the price filter becomes a space before matching, so "[100+TO+*]" gives
        // lo=100 with no upper limit. The default lo of -1 lets zero-priced variants through.
        double lo = -1, hi = Double.MAX_VALUE;
        String pf = r.qd("priceFilter");
        if (pf != null) {
            Matcher pm = RANGE.matcher(pf.replace('+', ' '));
            if (pm.find()) {
                if (!pm.group(1).equals("*")) lo = parseD(pm.group(1));
                if (!pm.group(2).equals("*")) hi = parseD(pm.group(2));
            }
        }
        final double plo = lo, phi = hi;
        // The tag filter applies only when tags=true, and the exclusion of one product applies
        // only when isSimilarProducts=yes.
        String tag = "true".equals(r.qd("tags")) ? r.qv("tagid") : null;
        String similarTo = "yes".equals(r.qd("isSimilarProducts")) ? r.qv("productCode") : null;
        List<String> w = words(text);

        // With a tag, the text need not match at all. Without a tag, an empty text scores 1 for
        // every product, so everything passes the base filter.
        Predicate<Product> base = p -> (tag != null || score(p, w) > 0) && (!offers || maxDiscount(p) > 0) && (tag == null || hasTag(p, tag))
                && (similarTo == null || !p.productid.equals(similarTo));
        Predicate<Product> catOk = p -> cats.isEmpty() || cats.stream().anyMatch(c -> Seed.inCategory(p, c));
        Predicate<Product> brandOk = p -> brands.isEmpty() || brands.contains(p.brandid.toLowerCase(Locale.ROOT));
        Predicate<Product> priceOk = p -> p.variants.stream().anyMatch(v -> v.price >= plo && v.price <= phi);

        List<Product> result = new ArrayList<>();
        double minP = Double.MAX_VALUE, maxP = 0;
        Map<Category, Integer> catCounts = new LinkedHashMap<>();
        Map<String, Integer> brandCounts = new LinkedHashMap<>();
        Map<String, String> brandNames = new LinkedHashMap<>();
        for (Product p : seed.products) {
            if (!base.test(p)) continue;
            // Each facet is counted over the products that pass the base filter and the other two
            // filters, ignoring its own, so choosing a brand does not shrink the brand list. The
            // price bounds likewise ignore the price filter itself.
            boolean c = catOk.test(p), b = brandOk.test(p), pr = priceOk.test(p);
            if (c && b) for (Variant v : p.variants) {
                minP = Math.min(minP, v.price);
                maxP = Math.max(maxP, v.price);
            }
            // Only level-3 categories are counted, so products with no level-3 category never show
            // up in the category facet.
            if (b && pr && p.cat3 != null) catCounts.merge(p.cat3, 1, Integer::sum);
            if (c && pr) {
                brandCounts.merge(p.brandid.toLowerCase(Locale.ROOT), 1, Integer::sum);
                brandNames.put(p.brandid.toLowerCase(Locale.ROOT), p.brand);
            }
            if (c && b && pr) result.add(p);
        }
        result.sort(searchOrder(sort, w));

        // The page size defaults to 10 and pages count from 0, with negative values clamped.
        // totalPages rounds up, so 25 results at 10 per page give 3. A page past the end returns
        // no products.
        int pageSize = (int) parseD(r.qd("pageSize"));
        if (pageSize <= 0) pageSize = 10;
        int currentPage = Math.max(0, (int) parseD(r.qd("currentPage")));
        int totalPages = (result.size() + pageSize - 1) / pageSize;
        List<Object> products = new ArrayList<>();
        for (int i = currentPage * pageSize; i < Math.min(result.size(), (currentPage + 1) * pageSize); i++) {
            products.add(searchProduct(storeId, result.get(i)));
        }
        // Each facet value's query holds the text, the sort and just that one facet term, for
        // example "milk:relevance:category:C7".
        String prefix = text + ":" + sort;
        List<Object> catValues = new ArrayList<>();
        for (Map.Entry<Category, Integer> e : catCounts.entrySet()) {
            String q = prefix + ":category:" + e.getKey().id;
            catValues.add(J.m("name", e.getKey().name, "code", e.getKey().id, "count", e.getValue(), "selected", cats.contains(e.getKey().id),
                    "query", J.m("query", J.m("value", q), "url", "/search?q=" + q)));
        }
        List<Object> brandValues = new ArrayList<>();
        for (Map.Entry<String, Integer> e : brandCounts.entrySet()) {
            String q = prefix + ":brand:brand_" + e.getKey();
            brandValues.add(J.m("name", brandNames.get(e.getKey()), "code", "brand_" + e.getKey(), "count", e.getValue(),
                    "selected", brands.contains(e.getKey()), "query", J.m("query", J.m("value", q), "url", "/search?q=" + q)));
        }
        List<Object> facets = J.l(
                J.m("name", "category", "category", true, "multiSelect", true, "priority", 1, "values", catValues),
                J.m("name", "brand", "category", false, "multiSelect", true, "priority", 2, "values", brandValues));
        List<Object> sorts = new ArrayList<>();
        for (String[] so : SORTS) sorts.add(J.m("code", so[0], "name", so[1], "selected", so[0].equals(sort)));
        // minPrice falls back to 0 when no product passed the category and brand filters.
        return Resp.ok(J.m("type", "productCategorySearchPageWsDTO", "freeTextSearch", text,
                "noResultsMsg", result.isEmpty() ? (text.isEmpty() ? "No products found" : "No products found for \"" + text + "\"") : null,
                "minPrice", minP == Double.MAX_VALUE ? 0 : minP, "maxPrice", maxP,
                "pagination", J.m("currentPage", currentPage, "pageSize", pageSize, "totalPages", totalPages, "totalResults", result.size(), "sort", sort),
                "sorts", sorts, "facets", facets, "products", products));
    }

    /**
     * relevance and any unknown code order products by text score, highest first, with popularity
     * breaking ties.
     */
    private static Comparator<Product> searchOrder(String sort, List<String> w) {
        switch (sort) {
            case "discount-desc": return catalogOrder("discount");
            case "popularity-desc": return catalogOrder("popularity");
            case "price-asc": return catalogOrder("priceascending");
            case "price-desc": return catalogOrder("pricedescending");
            default: return Comparator.comparingInt((Product p) -> -score(p, w)).thenComparing(catalogOrder("popularity"));
        }
    }

    // ------------------------------------------------------------------ smart list

    /** SmartListApi: the products the user ordered before; pageSize is a page counter (p x 10 items). */
    Resp smartList(Req r, String[] s) {
        // The uid is path segment 2. Brand filters are decoded and lower-cased, and may be given
        // several times. The category filter is one name, lower-cased and compared exactly with
        // the level-3 name.
        String uid = r.seg(s, 2);
        String storeId = r.qv("storeId");
        String sortMode = r.qv("sortMode");
        String cat = null;
        List<String> brandFilter = new ArrayList<>();
        for (String b : r.qAll("filterBrandName")) if (!b.isEmpty()) brandFilter.add(ShopServer.dec(b).toLowerCase(Locale.ROOT));
        String cf = r.qv("filterCategoryName");
        if (cf != null) cat = cf.toLowerCase(Locale.ROOT);
        // Latest order first: walk orders from the newest, keep the first time each variant is seen.
        Map<String, Long> seen = new LinkedHashMap<>();
        for (int i = state.orders.size() - 1; i >= 0; i--) {
            State.Order o = state.orders.get(i);
            if (uid == null || !uid.equals(o.uid)) continue;
            for (State.OrderLine line : o.lines) seen.putIfAbsent(line.hsid, o.createdAt);
        }
        List<Variant> all = new ArrayList<>();
        Set<String> brandNames = new LinkedHashSet<>(), catNames = new LinkedHashSet<>();
        // The brand and category option lists are collected before the filters are applied, so
        // they always cover every variant the user has ordered. Hsids no longer in the seed are
        // skipped.
        for (String hsid : seen.keySet()) {
            Variant v = seed.variantByHsid.get(hsid);
            if (v == null) continue;
            brandNames.add(v.product.brand);
            catNames.add(name(v.product.cat3));
            if (cat != null && !name(v.product.cat3).toLowerCase(Locale.ROOT).equals(cat)) continue;
            if (!brandFilter.isEmpty() && !brandFilter.contains(v.product.brand.toLowerCase(Locale.ROOT))) continue;
            all.add(v);
        }
        // Any other sortMode keeps the newest-first order. The sorts are stable, so variants of
        // equal price stay in order of recency.
        if ("priceHighToLow".equalsIgnoreCase(sortMode)) all.sort(Comparator.comparingDouble((Variant v) -> -v.price));
        else if ("priceLowToHigh".equalsIgnoreCase(sortMode)) all.sort(Comparator.comparingDouble((Variant v) -> v.price));
        // pageSize counts pages of 10 and is at least 1. With the config flag
        // mobile_friendly_smartlist_api set to "true", only that page is returned; otherwise every
        // page up to it is. For 35 variants and pageSize=3, that gives items 20 to 29, or items 0
        // to 29.
        int pages = Math.max(1, (int) parseD(r.qd("pageSize")));
        boolean mobileFriendly = "true".equals(seed.config.get("mobile_friendly_smartlist_api"));
        int from = mobileFriendly ? (pages - 1) * 10 : 0, to = Math.min(all.size(), pages * 10);
        List<Object> products = new ArrayList<>();
        for (int i = from; i < to; i++) {
            Variant v = all.get(i);
            Product p = v.product;
            products.add(J.m("code", v.hsid, "baseProduct", p.productid, "name", p.title, "variantValue", v.value,
                    "price", J.m("value", J.num(v.mrp)), "offerPrice", J.m("value", J.num(v.price)), "productImagePath", image(v),
                    "qty", 0, "brandName", p.brand, "categoryName", name(p.cat3), "availableInCurrentStore", stock(storeId, v) > 0,
                    "active", "true", "stock", J.m("stockLevelStatus", stock(storeId, v) > 0 ? "inStock" : "outOfStock"),
                    "categories", J.l(J.m("code", id(p.cat3), "name", name(p.cat3)))));
        }
        // productCount is the total after the filters, not the number of products on this page.
        return Resp.ok(J.m("productCount", all.size(), "brands", new ArrayList<>(brandNames), "categories", new ArrayList<>(catNames),
                "products", products));
    }
}
