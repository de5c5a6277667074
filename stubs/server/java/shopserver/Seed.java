// Backend stand-in for the app's two servers (Hybris "hapife" and the catalog "in" server): the seed data model.
package shopserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The read-only data of the shop, as read from seed.json, with lookup maps. */
public class Seed {

    public Map<String, String> config = new LinkedHashMap<>();
    public List<City> cities = new ArrayList<>();
    public List<Store> stores = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();
    public List<Product> products = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();
    public Map<String, String> cms = new LinkedHashMap<>();
    public Map<String, String> html = new LinkedHashMap<>();
    public List<Coupon> coupons = new ArrayList<>();
    public List<Reason> cancellationReasons = new ArrayList<>();
    public Slots slots;
    public String customerCareNumber;

    public static class City {
        public String cityid, city, state, statecode;
        public double mov;
        public List<Area> areas = new ArrayList<>();
    }

    public static class Area {
        public String areaid, areaname;
        public List<String> pincodes = new ArrayList<>();
    }

    public static class Store {
        public String storeid, storename, storetype, cityid, area, address, pincode, mobile, ontime, offtime;
        public double latitude, longitude, rating, deliveryCharge, freeDeliveryAbove;
        public int ranking;
        public boolean cheetah, online, express;
        public List<String> deliveryModes = new ArrayList<>();
        public List<String> serviceableAreas = new ArrayList<>();
    }

    public static class Category {
        public String id, name;
        public List<Category> children = new ArrayList<>();
        transient int level;
        transient Category parent;
    }

    public static class Product {
        public String productid, title, brand, brandid, category, description;
        public List<String> tags = new ArrayList<>();
        public int popularity;
        public List<Variant> variants = new ArrayList<>();
        /** Level 1..3 categories of the product, filled in after loading. */
        transient Category cat1, cat2, cat3;
    }

    public static class Variant {
        public String hsid, value, image;
        public double mrp, price;
        public int stock;
        /** Pictures of the variant (the product page's image pager); absent means one. */
        public int images;
        transient Product product;

        double discountPercent() {
            return mrp <= 0 ? 0 : Math.round((mrp - price) * 100.0 / mrp);
        }
    }

    public static class Banner {
        public String bannerid, type, title, image, targettype, targetid, storetype, categories;
        public int rank;
    }

    public static class Coupon {
        public String code, description;
        public double minimum, discount, maxDiscount;
        public boolean percent;
    }

    public static class Reason {
        public String key, value;
    }

    public static class Slots {
        public List<Session> sessions = new ArrayList<>();
        /** Day name (lower case) to the sessions closed on that day. */
        public Map<String, List<String>> closed = new LinkedHashMap<>();
    }

    public static class Session {
        public String name, duration;
        public int slotId;
    }

    // ---- lookups ----
    transient Map<String, Category> categoryById = new LinkedHashMap<>();
    transient Map<String, Product> productById = new LinkedHashMap<>();
    transient Map<String, Variant> variantByHsid = new LinkedHashMap<>();
    transient Map<String, Store> storeById = new LinkedHashMap<>();
    transient Map<String, City> cityById = new LinkedHashMap<>();
    transient Map<String, Area> areaById = new LinkedHashMap<>();
    transient Map<String, City> cityOfArea = new LinkedHashMap<>();

    public static Seed load(Path path) throws IOException {
        try (Reader r = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, Seed.class).index();
        }
    }

    /** The seed next to the sources (stubs/server/seed.json), found from the working directory or the class path. */
    public static Seed loadDefault() throws IOException {
        for (String p : new String[]{"stubs/server/seed.json", "../stubs/server/seed.json", "seed.json"}) {
            Path path = Paths.get(p);
            if (Files.isRegularFile(path)) return load(path);
        }
        java.io.InputStream in = Seed.class.getResourceAsStream("/seed.json");
        if (in == null) throw new IOException("seed.json not found (looked in stubs/server/ and on the class path)");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, Seed.class).index();
        }
    }

    private Seed index() {
        for (Category c1 : categories) {
            indexCategory(c1, null, 1);
        }
        for (Product p : products) {
            productById.put(p.productid, p);
            p.cat3 = categoryById.get(p.category);
            p.cat2 = p.cat3 == null ? null : p.cat3.parent;
            p.cat1 = p.cat2 == null ? null : p.cat2.parent;
            for (Variant v : p.variants) {
                v.product = p;
                variantByHsid.put(v.hsid, v);
            }
        }
        for (Store s : stores) storeById.put(s.storeid, s);
        for (City c : cities) {
            cityById.put(c.cityid, c);
            for (Area a : c.areas) {
                areaById.put(a.areaid, a);
                cityOfArea.put(a.areaid, c);
            }
        }
        return this;
    }

    private void indexCategory(Category c, Category parent, int level) {
        c.parent = parent;
        c.level = level;
        categoryById.put(c.id, c);
        if (c.children == null) c.children = new ArrayList<>();
        for (Category ch : c.children) indexCategory(ch, c, level + 1);
    }

    City cityByName(String name) {
        if (name == null) return null;
        for (City c : cities) if (c.city.equalsIgnoreCase(name.trim()) || c.cityid.equals(name.trim())) return c;
        return null;
    }

    Coupon coupon(String code) {
        if (code == null) return null;
        for (Coupon c : coupons) if (c.code.equalsIgnoreCase(code.trim())) return c;
        return null;
    }

    /** True when the product sits in the given category at any level. */
    static boolean inCategory(Product p, String catId) {
        return catId != null && ((p.cat1 != null && p.cat1.id.equalsIgnoreCase(catId))
                || (p.cat2 != null && p.cat2.id.equalsIgnoreCase(catId))
                || (p.cat3 != null && p.cat3.id.equalsIgnoreCase(catId)));
    }
}
