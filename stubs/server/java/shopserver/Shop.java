// Backend stand-in for the app's two servers (Hybris "hapife" and the catalog "in" server): users, OTP, carts, checkout, orders, notifications.
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import shopserver.Seed.Coupon;
import shopserver.Seed.Store;
import shopserver.Seed.Variant;
import shopserver.ShopServer.Req;
import shopserver.ShopServer.Resp;
import shopserver.State.Address;
import shopserver.State.Cart;
import shopserver.State.Entry;
import shopserver.State.Order;
import shopserver.State.OrderLine;
import shopserver.State.User;

import java.io.StringReader;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The write side of the shop: tokens, users, carts, orders, addresses, notifications. */
class Shop {

    static final long EXPIRES_IN = 315360000L; // ten years: tokens never expire during a run
    static final long OTP_VALID_MS = 15 * 60 * 1000L;
    static final String[] TOKEN_FORM_KEYS = {"password", "grant_type", "client_secret", "client_id", "username", "scope"};

    private final ShopServer server;
    private final Seed seed;
    private final State state;
    private final Catalog catalog;
    private final SecureRandom random = new SecureRandom();
    /** cart code -> order code, so a repeated place-order of the same cart answers the same order. */
    private final Map<String, String> placedCarts = new HashMap<>();

    Shop(ShopServer server) {
        this.server = server;
        this.seed = server.seed;
        this.state = server.state;
        this.catalog = server.catalog;
    }

    // ------------------------------------------------------------------ helpers

    /** The uid the token was issued to ("" = anonymous client), or null for no token (ShopServer refuses unknown ones). */
    private String principal(Req r) {
        String t = r.token();
        return t == null ? null : state.tokens.get(t);
    }

    private String issue(String uid) {
        byte[] b = new byte[18];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        String token = sb.toString();
        state.tokens.put(token, uid);
        return token;
    }

    private Map<String, Object> tokenJson(String uid, String scope) {
        return J.m("access_token", issue(uid), "token_type", "bearer", "refresh_token", issue(uid), "expires_in", EXPIRES_IN, "scope", scope);
    }

    /** A JSON body (hand-built by the app, sometimes unescaped): parsed leniently, else picked apart by "key":"value". */
    static Map<String, String> body(Req r) {
        Map<String, String> m = new LinkedHashMap<>();
        try {
            JsonReader jr = new JsonReader(new StringReader(r.body));
            jr.setLenient(true);
            JsonElement e = JsonParser.parseReader(jr);
            if (e.isJsonObject()) {
                for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                    JsonElement v = en.getValue();
                    m.put(en.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.isJsonNull() ? null : v.toString());
                }
                return m;
            }
        } catch (Exception ignored) {
        }
        Matcher mt = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"([^\"]*)\"").matcher(r.body);
        while (mt.find()) m.put(mt.group(1), mt.group(2));
        return m;
    }

    static JsonObject bodyObject(Req r) {
        try {
            JsonReader jr = new JsonReader(new StringReader(r.body));
            jr.setLenient(true);
            JsonElement e = JsonParser.parseReader(jr);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    static String blank(String s) {
        return s == null || s.trim().isEmpty() || s.equals("null") ? null : s.trim();
    }

    static String iso(long t) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date(t));
    }

    private static Resp unknownUser(String uid) {
        return Resp.error(400, "UnknownIdentifierError", "Cannot find user with uid '" + uid + "'");
    }

    private static Resp cartNotFound() {
        return Resp.error(400, "CartError", "Cart not found");
    }

    private String storeOf(Req r, Cart c) {
        String s = r.qv("storeId");
        if (s != null && seed.storeById.containsKey(s)) return s;
        if (c != null && c.storeId != null) return c.storeId;
        return seed.config.get("DefaultStoreId");
    }

    // ------------------------------------------------------------------ tokens

    /** authorizationserver/oauth/token: client_credentials and password grants. */
    Resp token(Req r) {
        String grant = r.form("grant_type", TOKEN_FORM_KEYS);
        if (grant == null) grant = r.qd("grant_type");
        if ("password".equals(grant)) {
            String username = ShopServer.dec(r.form("username", TOKEN_FORM_KEYS));
            String raw = r.form("password", TOKEN_FORM_KEYS);
            User u = state.users.get(username);
            if (u == null || u.password == null || raw == null
                    || !(u.password.equals(raw) || u.password.equals(ShopServer.dec(raw)))) {
                return Resp.json(400, J.m("error", "invalid_grant", "error_description", "Bad credentials"));
            }
            return Resp.ok(tokenJson(u.uid, "basic openid"));
        }
        if ("client_credentials".equals(grant) || grant == null) return Resp.ok(tokenJson("", "basic openid"));
        return Resp.json(400, J.m("error", "unsupported_grant_type", "error_description", "Unsupported grant type: " + grant));
    }

    // ------------------------------------------------------------------ storecommwebservices/v2/demoshop/...

    Resp storecomm(Req r, String[] s) {
        if (s.length >= 2 && s[0].equals("demoproducts") && s[1].startsWith("rating")) {
            return r.method.equals("GET") ? feedbackRequest(r) : feedbackSubmit(r);
        }
        if (s.length < 2 || !s[0].equals("demousers")) return null;
        String a = s[1];
        if (a.equals("guest") && s.length >= 3 && s[2].equals("login")) return guestLogin(r);
        if (a.equals("googleaccount")) return googleLogin(r);
        if (a.equals("googleregister")) return googleRegister(r);
        if (a.equals("register")) return register(r);
        if (a.equals("profile")) return profile(r);
        if (a.equals("getStoreForUser")) return Resp.ok(J.m("uid", r.seg(s, 2), "storeId", r.seg(s, 3), "status", "OK"));
        if (s.length >= 5 && s[2].equals("stores") && s[4].equals("validateUser")) return validateUser(r.seg(s, 1), r.seg(s, 3));
        if (s.length >= 3 && s[2].equals("logout")) return logout(r, r.seg(s, 1));
        return null;
    }

    private Resp register(Req r) {
        Map<String, String> b = body(r);
        String uid = blank(b.get("uid"));
        if (uid == null) return Resp.notAcceptable("Mobile number is required");
        User u = state.users.get(uid);
        if (u != null && !u.guest && u.password != null) return Resp.notAcceptable("Mobile number " + uid + " is already registered");
        if (b.get("password") == null || b.get("password").isEmpty()) return Resp.notAcceptable("Password is required");
        u = newUser(uid, b.get("firstName"), b.get("lastName"), b.get("pointOfService"));
        u.password = b.get("password");
        return Resp.ok(J.m("message", "Registration successful", "uid", uid));
    }

    private User newUser(String uid, String first, String last, String store) {
        User u = new User();
        u.uid = uid;
        u.firstName = first;
        u.lastName = last;
        u.pointOfService = store;
        u.registeredAt = System.currentTimeMillis();
        state.users.put(uid, u);
        notify(uid, "TEXT_MSG", "Welcome to Humara Shop, " + (first == null ? "" : first) + "!", null, null);
        notify(uid, "PROMO", "New offers are waiting for you in the Offer Zone.", null, null);
        return u;
    }

    private Resp googleRegister(Req r) {
        Map<String, String> b = body(r);
        String uid = blank(b.get("uid")), email = blank(b.get("emailId"));
        if (uid == null || email == null) return Resp.notAcceptable("Mobile number and e-mail are required");
        for (User o : state.users.values()) {
            if (email.equalsIgnoreCase(o.googleEmail) && !o.uid.equals(uid)) return Resp.notAcceptable("This Google account is linked to another number");
        }
        User u = state.users.get(uid);
        if (u == null || u.guest) u = newUser(uid, b.get("firstName"), b.get("lastName"), b.get("pointOfService"));
        u.googleEmail = email;
        if (u.email == null) u.email = email;
        return Resp.ok(J.m("message", "Registration successful", "uid", uid));
    }

    private Resp googleLogin(Req r) {
        String email = blank(body(r).get("emailId"));
        for (User u : state.users.values()) {
            if (email != null && email.equalsIgnoreCase(u.googleEmail)) {
                Map<String, Object> t = tokenJson(u.uid, "basic openid");
                t.put("expires_in", String.valueOf(EXPIRES_IN));
                t.put("mobileNumber", u.uid);
                t.put("accountsCount", "1");
                return Resp.ok(t);
            }
        }
        return Resp.error(400, "UnileverCustomerNotFoundError", "No customer found for " + email);
    }

    private Resp guestLogin(Req r) {
        String mobile = r.qv("userId");
        if (mobile == null) return Resp.notAcceptable("Mobile number is required");
        State.Otp otp = state.otps.get(mobile);
        if (otp == null || otp.validatedAt == 0 || System.currentTimeMillis() - otp.validatedAt > OTP_VALID_MS) {
            return Resp.ok(J.m("messageCode", "NOT_ACCEPTABLE", "message", "Please verify your mobile number with the OTP"));
        }
        String guestId = "guest|" + mobile;
        User u = state.users.get(guestId);
        if (u == null) {
            u = new User();
            u.uid = guestId;
            u.guest = true;
            u.firstName = "Guest";
            u.registeredAt = System.currentTimeMillis();
            u.pointOfService = r.qv("storeId");
            state.users.put(guestId, u);
        }
        u.password = Long.toString(Math.abs(random.nextLong()), 36);
        return Resp.ok(J.m("guestUserId", u.uid, "guestPassword", u.password, "message", "Success"));
    }

    private Resp validateUser(String uid, String storeId) {
        User u = uid == null ? null : state.users.get(uid);
        Cart c = u == null ? null : state.cart(u.cartCode);
        Store st = seed.storeById.get(storeId);
        Seed.City city = st == null ? null : seed.cityById.get(st.cityid);
        int count = 0;
        if (c != null) for (Entry e : c.entries) count += e.quantity;
        Map<String, Object> dto = J.m("isRegisteredUser", String.valueOf(u != null && !u.guest && u.password != null),
                "userMigrated", "true", "userId", u == null ? uid : u.uid, "name", u == null ? null : u.firstName,
                "cartId", c == null ? null : c.code, "guid", c == null ? "" : c.guid, "cartProductCount", count,
                "pointOfService", u != null && u.pointOfService != null ? u.pointOfService : storeId,
                "city", city == null ? null : J.m("cityName", city.city, "cityId", city.cityid));
        return Resp.ok(J.m("customerWsDTO", dto));
    }

    private Resp profile(Req r) {
        String uid = principal(r);
        User u = uid == null || uid.isEmpty() ? null : state.users.get(uid);
        if (u == null) return Resp.ok(J.m());
        return Resp.ok(J.m("uid", u.uid, "firstName", u.firstName, "lastName", u.lastName, "emailId", u.email,
                "mobileNumber", u.guest ? u.uid.split("\\|")[1] : u.uid, "dateOfBirth", u.dateOfBirth));
    }

    private Resp logout(Req r, String uid) {
        int n = 0;
        for (Iterator<Map.Entry<String, String>> it = state.tokens.entrySet().iterator(); it.hasNext(); ) {
            if (it.next().getValue().equals(uid)) {
                it.remove();
                n++;
            }
        }
        return Resp.ok(J.m("message", n > 0 ? "Logged out" : "No session for " + uid));
    }

    // ------------------------------------------------------------------ ulfusioncommwebservices/v2/humarashop/unileverusers/...

    Resp unileverusers(Req r, String[] s) {
        if (s.length < 2) return null;
        String a = s[1];
        if (a.equals("anonymous")) {
            if (s.length == 3 && s[2].equals("unilevercarts") && r.method.equals("POST")) return createCart(r, null);
            if (s.length >= 4 && s[2].equals("unilevercarts")) return cartCall(r, null, r.seg(s, 3), s, 4);
            return null;
        }
        if (a.equals("cmsUserToken")) return Resp.ok(tokenJson("", "cms"));
        if (a.equals("user") && s.length >= 3 && s[2].equals("updatepassword")) return updatePassword(r);
        if (s.length == 4 && s[3].equals("validate")) return validateOtp(r.seg(s, 1), r.seg(s, 2));
        if (s.length < 3) return null;
        String uid = r.seg(s, 1);
        switch (s[2]) {
            case "validateZipCode":
                return validateZip(r, uid);
            case "sendotp":
                return sendOtp(uid);
            case "newsLettersSubscription":
                return newsletter(uid);
            case "updateProfile":
                return updateProfile(r, uid);
            case "addresses":
                return addresses(r, uid, s.length > 3 ? r.seg(s, 3) : null);
            case "stores":
                if (s.length >= 5 && s[4].equals("deliveryModes")) return deliveryModes(uid, r.seg(s, 3));
                return null;
            case "unilevercarts":
                if (s.length == 3) {
                    if (!r.method.equals("POST")) return null;
                    return r.q("oldCartId") != null ? mergeCart(r, uid) : createCart(r, uid);
                }
                return cartCall(r, uid, r.seg(s, 3), s, 4);
            default:
                return null;
        }
    }

    private Resp sendOtp(String mobile) {
        if (mobile == null || mobile.equals("null")) return Resp.ok(J.m("message", "Mobile number is required"));
        State.Otp o = new State.Otp();
        o.code = String.format("%06d", random.nextInt(1000000));
        o.sentAt = System.currentTimeMillis();
        state.otps.put(mobile, o);
        State.Sms sms = new State.Sms();
        sms.mobile = mobile;
        sms.sender = seed.config.getOrDefault("sms_sender", "NOTICE");
        sms.otp = o.code;
        sms.text = seed.config.getOrDefault("pwd_notification_text_msg", "Your OTP is") + " " + o.code;
        sms.time = o.sentAt;
        state.smsByMobile.put(mobile, sms);
        state.smsLog.add(sms);
        System.out.println("SMS to " + mobile + " from " + sms.sender + ": " + sms.text);
        return Resp.ok(J.m("message", "Success"));
    }

    private Resp validateOtp(String mobile, String code) {
        State.Otp o = state.otps.get(mobile);
        if (o == null) return Resp.ok(J.m("message", "Please request an OTP first"));
        if (System.currentTimeMillis() - o.sentAt > OTP_VALID_MS) return Resp.ok(J.m("message", "The OTP has expired. Please request a new one"));
        if (!o.code.equals(code)) return Resp.ok(J.m("message", "Invalid OTP. Please try again"));
        o.validatedAt = System.currentTimeMillis();
        return Resp.ok(J.m("message", "Success"));
    }

    private Resp updatePassword(Req r) {
        Map<String, String> b = body(r);
        String uid = blank(b.get("username"));
        User u = uid == null ? null : state.users.get(uid);
        if (u == null || u.guest) return Resp.notAcceptable("Mobile number " + uid + " is not registered");
        State.Otp o = state.otps.get(uid);
        if (o == null || o.validatedAt == 0 || System.currentTimeMillis() - o.validatedAt > OTP_VALID_MS) {
            return Resp.notAcceptable("Please verify your mobile number with the OTP first");
        }
        if (b.get("password") == null || b.get("password").isEmpty()) return Resp.notAcceptable("Password is required");
        u.password = b.get("password");
        return Resp.ok(J.m("response", "Password updated successfully"));
    }

    private Resp updateProfile(Req r, String uid) {
        User u = state.users.get(uid);
        if (u == null) return unknownUser(uid);
        Map<String, String> b = body(r);
        String mobile = blank(b.get("mobileNumber"));
        if (mobile != null && !mobile.equals(u.uid)) {
            if (state.users.containsKey(mobile)) return Resp.notAcceptable("Mobile number " + mobile + " is already registered");
            rename(u, mobile);
        }
        if (b.containsKey("firstName")) u.firstName = b.get("firstName");
        if (b.containsKey("lastName")) u.lastName = b.get("lastName");
        if (b.containsKey("emailId")) u.email = blank(b.get("emailId"));
        if (b.containsKey("dateOfBirth")) u.dateOfBirth = normaliseDob(b.get("dateOfBirth"));
        return Resp.ok(J.m("message", "Profile updated successfully", "uid", u.uid));
    }

    /** "1990-5-7T5:30:0+00" -> "1990-05-07T05:30:00+0000" (the app keeps the part before T). */
    private static String normaliseDob(String s) {
        s = blank(s);
        if (s == null) return null;
        try {
            Date d = new SimpleDateFormat("y-M-d", Locale.US).parse(s.split("T")[0]);
            return new SimpleDateFormat("yyyy-MM-dd'T'05:30:00+0000", Locale.US).format(d);
        } catch (ParseException e) {
            return s;
        }
    }

    private void rename(User u, String newUid) {
        String old = u.uid;
        state.users.remove(old);
        u.uid = newUid;
        state.users.put(newUid, u);
        for (Map.Entry<String, String> t : state.tokens.entrySet()) if (t.getValue().equals(old)) t.setValue(newUid);
        for (Cart c : state.carts.values()) if (old.equals(c.owner)) c.owner = newUid;
        for (Order o : state.orders) if (old.equals(o.uid)) o.uid = newUid;
        for (State.Notification n : state.notifications) if (old.equals(n.uid)) n.uid = newUid;
    }

    private Resp newsletter(String email) {
        if (email == null || !email.contains("@")) return Resp.ok(J.m("message", "Please enter a valid e-mail address"));
        for (String e : state.newsletterSubscriptions) if (e.equalsIgnoreCase(email)) return Resp.ok(J.m("message", "You are already subscribed"));
        state.newsletterSubscriptions.add(email);
        return Resp.ok(J.m("message", "Subscribed successfully"));
    }

    // ------------------------------------------------------------------ addresses and checkout

    private Resp addresses(Req r, String uid, String addressId) {
        User u = state.users.get(uid);
        if (u == null) return unknownUser(uid);
        if (addressId == null && r.method.equals("POST")) {
            Map<String, String> b = body(r);
            String err = checkAddress(b);
            if (err != null) return Resp.notAcceptable(err);
            Address a = new Address();
            a.id = "addr" + (state.addressSeq++);
            fill(a, b, bodyObject(r));
            for (Address o : u.addresses) o.defaultAddress = false;
            a.defaultAddress = true;
            u.addresses.add(a);
            Map<String, Object> m = addressJson(a);
            m.put("message", "Address added");
            return Resp.ok(m);
        }
        Address a = null;
        for (Address o : u.addresses) if (o.id.equals(addressId)) a = o;
        if (a == null) return Resp.error(400, "UnknownIdentifierError", "Address " + addressId + " not found");
        if (r.method.equals("PUT")) {
            Map<String, String> b = body(r);
            String err = checkAddress(b);
            if (err != null) return Resp.notAcceptable(err);
            fill(a, b, bodyObject(r));
            return Resp.ok(J.m("message", "Address updated", "id", a.id));
        }
        if (r.method.equals("DELETE")) {
            u.addresses.remove(a);
            if (!u.addresses.isEmpty() && a.defaultAddress) u.addresses.get(0).defaultAddress = true;
            for (Cart c : state.carts.values()) if (a.id.equals(c.addressId)) c.addressId = null;
            return Resp.ok(J.m("message", "Address deleted", "id", a.id));
        }
        return Resp.ok(addressJson(a));
    }

    private String checkAddress(Map<String, String> b) {
        if (blank(b.get("line1")) == null) return "Please enter the address";
        String zip = blank(b.get("postalCode"));
        if (zip == null) return "Please enter the pincode";
        return null;
    }

    private void fill(Address a, Map<String, String> b, JsonObject o) {
        a.firstName = b.get("firstName");
        a.lastName = b.get("lastName");
        a.line1 = b.get("line1");
        a.line2 = b.get("line2");
        a.town = b.get("town");
        a.postalCode = blank(b.get("postalCode"));
        a.phone = b.get("phone");
        a.email = b.get("email");
        a.titleCode = b.get("titleCode");
        if (o.has("serviceableArea") && o.get("serviceableArea").isJsonObject()) {
            JsonObject sa = o.getAsJsonObject("serviceableArea");
            a.areaId = sa.has("areaId") && !sa.get("areaId").isJsonNull() ? blank(sa.get("areaId").getAsString()) : null;
            a.areaName = sa.has("areaName") && !sa.get("areaName").isJsonNull() ? sa.get("areaName").getAsString() : null;
        }
        if (a.areaId == null && a.postalCode != null) {
            for (Seed.Area ar : seed.areaById.values()) if (ar.pincodes.contains(a.postalCode)) {
                a.areaId = ar.areaid;
                a.areaName = ar.areaname;
            }
        }
        if (a.areaId != null && seed.areaById.containsKey(a.areaId)) a.areaName = seed.areaById.get(a.areaId).areaname;
        if (a.town == null && a.areaId != null && seed.cityOfArea.containsKey(a.areaId)) a.town = seed.cityOfArea.get(a.areaId).city;
    }

    Map<String, Object> addressJson(Address a) {
        return J.m("id", a.id, "titleCode", a.titleCode, "firstName", a.firstName, "lastName", a.lastName, "line1", a.line1, "line2", a.line2,
                "town", a.town, "postalCode", a.postalCode, "phone", a.phone, "email", a.email, "defaultAddress", a.defaultAddress,
                "country", J.m("isocode", "IN", "name", "India"), "serviceableArea", J.m("areaId", a.areaId, "areaName", a.areaName),
                "areaId", a.areaId, "areaName", a.areaName);
    }

    private Resp validateZip(Req r, String storeId) {
        String zip = r.qv("zipCode"), areaId = r.qv("areaId");
        if (zip == null) return Resp.ok(J.m("response", "Please enter the pincode"));
        if (areaId != null && seed.areaById.containsKey(areaId)) {
            Seed.Area a = seed.areaById.get(areaId);
            return Resp.ok(J.m("response", a.pincodes.contains(zip) ? "Zipcode valid" : "Pincode " + zip + " does not belong to " + a.areaname));
        }
        Store st = seed.storeById.get(storeId);
        List<String> areas = st == null ? new ArrayList<>(seed.areaById.keySet()) : st.serviceableAreas;
        for (String id : areas) {
            Seed.Area a = seed.areaById.get(id);
            if (a != null && a.pincodes.contains(zip)) return Resp.ok(J.m("response", "Zipcode valid"));
        }
        return Resp.ok(J.m("response", "Sorry, we do not deliver to pincode " + zip + " from this store"));
    }

    private Resp deliveryModes(String uid, String storeId) {
        Store st = seed.storeById.get(storeId);
        if (st == null) return Resp.error(400, "StoreError", "Store " + storeId + " not found");
        User u = state.users.get(uid);
        List<Object> modes = new ArrayList<>();
        for (String m : st.deliveryModes) modes.add(modeJson(m, st));
        List<Object> addrs = new ArrayList<>();
        if (u != null) for (Address a : u.addresses) addrs.add(addressJson(a));
        List<Object> areas = new ArrayList<>();
        for (String id : st.serviceableAreas) {
            Seed.Area a = seed.areaById.get(id);
            if (a != null) areas.add(J.m("areaId", a.areaid, "areaName", a.areaname));
        }
        return Resp.ok(J.m("deliveryModeWsDTOList", modes,
                "userAddressWsDTOList", J.m("addresses", addrs, "serviceableAreaList", J.m("serviceableArea", areas)),
                "storeAddressData", catalog.storeAddress(st)));
    }

    private Map<String, Object> modeJson(String code, Store st) {
        boolean home = isHomeDelivery(code);
        return J.m("code", code, "name", home ? "Home delivery" : "Store pickup",
                "description", home ? "Delivered to your address; free above Rs " + J.num(st.freeDeliveryAbove) + ", else Rs " + J.num(st.deliveryCharge)
                        : "Pick up at " + st.storename + ", " + st.address);
    }

    private static boolean isHomeDelivery(String mode) {
        return "home-delivery".equals(mode);
    }

    // ------------------------------------------------------------------ carts

    private Cart newCart(String owner, String storeId) {
        Cart c = new Cart();
        c.code = String.valueOf(++state.cartSeq) + "0";
        c.guid = UUID.randomUUID().toString();
        c.owner = owner;
        c.storeId = storeId;
        state.carts.put(c.code, c);
        return c;
    }

    private Resp createCart(Req r, String uid) {
        if (uid != null) {
            User u = state.users.get(uid);
            if (u == null) return unknownUser(uid);
            Cart c = newCart(uid, storeOf(r, null));
            Cart old = state.cart(u.cartCode);
            if (old != null && old.entries.isEmpty()) state.carts.remove(old.code);
            u.cartCode = c.code;
            return Resp.ok(cartJson(c));
        }
        return Resp.ok(cartJson(newCart(null, storeOf(r, null))));
    }

    private Resp mergeCart(Req r, String uid) {
        User u = state.users.get(uid);
        if (u == null) return unknownUser(uid);
        Cart anon = state.cart(r.qv("oldCartId"));
        Cart target = state.cart(r.qv("toMergeCartGuid"));
        if (target == null) target = state.cart(u.cartCode);
        if (anon != null && anon.owner != null && !anon.owner.equals(uid)) anon = null;
        if (target == null) {
            if (anon != null) {
                target = anon;
                target.owner = uid;
                anon = null;
            } else {
                target = newCart(uid, storeOf(r, null));
            }
        }
        if (anon != null && anon != target) {
            for (Entry e : anon.entries) {
                Entry t = target.entry(e.hsid);
                if (t == null) target.entries.add(new Entry(e.hsid, e.quantity));
                else t.quantity += e.quantity;
            }
            for (String cp : anon.coupons) if (!target.coupons.contains(cp) && target.coupons.isEmpty()) target.coupons.add(cp);
            state.carts.remove(anon.code);
        }
        target.owner = uid;
        u.cartCode = target.code;
        String store = r.qv("storeId");
        if (store != null && seed.storeById.containsKey(store)) target.storeId = store;
        return Resp.ok(cartJson(target));
    }

    /** DELETE users/{uid}/carts/{cartId} */
    Resp deleteCart(Req r, String[] s) {
        if (s.length < 4 || !s[2].equals("carts") || !r.method.equals("DELETE")) return null;
        Cart c = state.cart(r.seg(s, 3));
        if (c == null) return cartNotFound();
        state.carts.remove(c.code);
        for (User u : state.users.values()) if (c.code.equals(u.cartCode)) u.cartCode = null;
        return Resp.ok(J.m("code", c.code, "message", "Cart deleted"));
    }

    /** Calls below a cart: .../unilevercarts/{id}/... (user cart by code, anonymous cart by guid; both resolved leniently). */
    private Resp cartCall(Req r, String uid, String id, String[] s, int i) {
        Cart c = state.cart(id);
        if (c == null && uid != null && !uid.equals("null")) {
            User u = state.users.get(uid);
            if (u == null) return unknownUser(uid);
        }
        if (c == null) return cartNotFound();
        String store = r.qv("storeId");
        if (store != null && seed.storeById.containsKey(store)) c.storeId = store;
        String op = i < s.length ? s[i] : "";
        String arg = i + 1 < s.length ? r.seg(s, i + 1) : null;
        switch (op) {
            case "cartdetails":
                return Resp.ok(cartJson(c));
            case "":
                return r.method.equals("GET") ? Resp.ok(cartJson(c)) : null;
            case "entries":
                if (arg == null && r.method.equals("POST")) return addEntry(c, r.qv("code"), r.qv("qty"));
                if ("addall".equals(arg)) return addAll(r, c);
                if ("deleteall".equals(arg)) {
                    c.entries.clear();
                    c.coupons.clear();
                    return Resp.ok(J.m("code", c.code, "guid", c.guid, "message", "All entries removed"));
                }
                if (arg != null && (r.method.equals("PUT") || r.method.equals("PATCH"))) return updateEntry(c, arg, r.qv("qty"));
                if (arg != null && r.method.equals("DELETE")) return updateEntry(c, arg, "0");
                return null;
            case "coupons":
                if (arg == null && r.method.equals("POST")) return applyCoupon(c, r.qd("couponCode"));
                if (arg == null && r.method.equals("DELETE")) return removeCoupon(c, r.qd("couponCode"));
                if (arg != null && r.method.equals("DELETE")) return removeCoupon(c, arg);
                return null;
            case "deliverymode":
                return setDeliveryMode(c, r.qv("deliveryMode"));
            case "addresses":
                return setDeliveryAddress(c, r.qv("addressId"));
            case "deliveryslots":
                return setSlot(r, c);
            case "paymentmode":
                String pm = r.qv("paymentMode");
                if (pm == null || !pm.equalsIgnoreCase("CashOnDelivery")) {
                    return Resp.error(400, "PaymentModeError", "Only cash on delivery is accepted");
                }
                c.paymentMode = "CashOnDelivery";
                return Resp.ok(cartJson(c));
            default:
                return null;
        }
    }

    private Resp addEntry(Cart c, String code, String qtyText) {
        Variant v = code == null ? null : seed.variantByHsid.get(code);
        if (v == null) return Resp.error(400, "UnknownIdentifierError", "Product " + code + " not found");
        int qty;
        try {
            qty = Integer.parseInt(qtyText);
        } catch (Exception e) {
            qty = 0;
        }
        if (qty < 1) return Resp.error(400, "IllegalArgumentError", "Quantity must be at least 1");
        Entry e = c.entry(v.hsid);
        int want = qty + (e == null ? 0 : e.quantity);
        int left = catalog.stock(c.storeId, v);
        if (left <= 0) return Resp.error(400, "CartEntryError", v.product.title + " (" + v.value + ") is out of stock");
        if (want > left) return Resp.error(400, "CartEntryError", "Only " + left + " of " + v.product.title + " (" + v.value + ") left in stock");
        int limit = 10;
        try {
            limit = Integer.parseInt(seed.config.getOrDefault("maxUniqueProductAddLimit", "10"));
        } catch (NumberFormatException ignored) {
        }
        if (e == null && c.entries.size() >= limit * 5) {
            return Resp.error(400, "CartEntryError", "You can add at most " + (limit * 5) + " different products");
        }
        if (e == null) c.entries.add(new Entry(v.hsid, qty));
        else e.quantity = want;
        Map<String, Object> cart = cartJson(c);
        cart.put("statusCode", "success");
        cart.put("quantityAdded", qty);
        return Resp.ok(cart);
    }

    private Resp updateEntry(Cart c, String x, String qtyText) {
        List<Entry> ordered = c.entries;
        Entry e = null;
        try {
            int idx = Integer.parseInt(x);
            if (idx >= 0 && idx < ordered.size()) e = ordered.get(idx);
        } catch (NumberFormatException ignored) {
            e = c.entry(x);
        }
        if (e == null) return Resp.error(400, "CartEntryError", "Entry " + x + " not found in the cart");
        int qty;
        try {
            qty = Integer.parseInt(qtyText);
        } catch (Exception ex) {
            return Resp.error(400, "IllegalArgumentError", "Bad quantity " + qtyText);
        }
        if (qty <= 0) {
            c.entries.remove(e);
        } else {
            Variant v = seed.variantByHsid.get(e.hsid);
            int left = catalog.stock(c.storeId, v);
            if (qty > left) return Resp.error(400, "CartEntryError", "Only " + left + " of " + v.product.title + " (" + v.value + ") left in stock");
            e.quantity = qty;
        }
        return Resp.ok(cartJson(c));
    }

    private Resp addAll(Req r, Cart c) {
        JsonObject o = bodyObject(r);
        List<String> skipped = new ArrayList<>();
        if (o.has("entries") && o.get("entries").isJsonArray()) {
            for (JsonElement el : o.getAsJsonArray("entries")) {
                if (!el.isJsonObject()) continue;
                JsonObject en = el.getAsJsonObject();
                String code = en.has("product") && en.get("product").isJsonObject() && en.getAsJsonObject("product").has("code")
                        ? en.getAsJsonObject("product").get("code").getAsString() : null;
                int qty = 1;
                try {
                    qty = en.get("quantity").getAsInt();
                } catch (Exception ignored) {
                }
                Variant v = code == null ? null : seed.variantByHsid.get(code);
                if (v == null || qty < 1) {
                    skipped.add(code);
                    continue;
                }
                Entry e = c.entry(v.hsid);
                int have = e == null ? 0 : e.quantity;
                int add = Math.min(qty, catalog.stock(c.storeId, v) - have);
                if (add <= 0) {
                    skipped.add(code);
                    continue;
                }
                if (e == null) c.entries.add(new Entry(v.hsid, add));
                else e.quantity += add;
            }
        }
        Map<String, Object> cart = cartJson(c);
        if (!skipped.isEmpty()) cart.put("message", "Not added (unknown or out of stock): " + String.join(", ", skipped));
        return Resp.ok(cart);
    }

    /** Money of a cart, computed from its entries, coupons, store and delivery mode. */
    static final class Totals {
        double mrp, sub, coupons, delivery, discounts, total;
        Map<String, Double> couponDiscounts = new LinkedHashMap<>();
    }

    Totals totals(Cart c) {
        Totals t = new Totals();
        for (Entry e : c.entries) {
            Variant v = seed.variantByHsid.get(e.hsid);
            t.mrp += v.mrp * e.quantity;
            t.sub += v.price * e.quantity;
        }
        for (Iterator<String> it = c.coupons.iterator(); it.hasNext(); ) {
            Coupon cp = seed.coupon(it.next());
            if (cp == null || t.sub < cp.minimum) {
                it.remove(); // no longer applies: the cart fell below the coupon's minimum
                continue;
            }
            double d = couponValue(cp, t.sub - t.coupons);
            t.couponDiscounts.put(cp.code, J.round2(d));
            t.coupons += J.round2(d);
        }
        Store st = seed.storeById.get(c.storeId);
        if (st != null && isHomeDelivery(c.deliveryMode) && !c.entries.isEmpty() && t.sub - t.coupons < st.freeDeliveryAbove) {
            t.delivery = st.deliveryCharge;
        }
        t.discounts = (t.mrp - t.sub) + t.coupons;
        t.total = t.mrp - t.discounts + t.delivery;
        return t;
    }

    static double couponValue(Coupon cp, double amount) {
        double d = cp.percent ? amount * cp.discount / 100.0 : cp.discount;
        if (cp.percent && cp.maxDiscount > 0) d = Math.min(d, cp.maxDiscount);
        return Math.max(0, Math.min(d, amount));
    }

    /** The HybrisCartModel shape: entries numbered in the order they were first added. */
    Map<String, Object> cartJson(Cart c) {
        Totals t = totals(c);
        List<Object> entries = new ArrayList<>();
        int i = 0, items = 0;
        for (Entry e : c.entries) {
            Variant v = seed.variantByHsid.get(e.hsid);
            items += e.quantity;
            int left = catalog.stock(c.storeId, v);
            entries.add(J.m("entryNumber", i++, "quantity", e.quantity, "basePrice", J.price(v.mrp), "totalPrice", J.price(v.price * e.quantity),
                    "product", J.m("code", v.hsid, "name", v.product.title, "baseProduct", v.product.productid,
                            "categoryName", v.product.cat3 == null ? null : v.product.cat3.name, "active", "true",
                            "url", "/p/" + v.product.productid, "productImagePath", catalog.image(v), "brand", v.product.brand,
                            "stock", J.m("stockLevelStatus", left > 0 ? "inStock" : "outOfStock", "stockLevel", left),
                            "baseOptions", J.l(J.m("selected", J.m("code", v.hsid, "url", "/p/" + v.product.productid,
                                    "variantOptionQualifiers", J.l(J.m("value", v.value))))))));
        }
        List<Object> coupons = new ArrayList<>(), vouchers = new ArrayList<>(), promos = new ArrayList<>();
        for (Map.Entry<String, Double> cd : t.couponDiscounts.entrySet()) {
            Coupon cp = seed.coupon(cd.getKey());
            coupons.add(J.m("couponCode", cd.getKey(), "discountAmount", cd.getValue()));
            vouchers.add(J.m("code", cd.getKey(), "voucherCode", cd.getKey(), "description", cp.description, "value", cd.getValue()));
            promos.add(J.m("description", cp.description));
        }
        Store st = seed.storeById.get(c.storeId);
        Address addr = address(c);
        return J.m("code", c.code, "guid", c.guid, "type", "cartWsDTO", "store", c.storeId, "net", "false",
                "totalItems", c.entries.size(), "totalUnitCount", items, "entries", entries,
                "totalMRPPrice", J.price(t.mrp), "subTotal", J.price(t.sub), "totalDiscounts", J.price(t.discounts),
                "deliveryCost", J.price(t.delivery), "totalPrice", J.price(t.total), "totalPriceWithTax", J.price(t.total),
                "couponDiscounts", coupons, "appliedVouchers", vouchers, "appliedOrderPromotions", promos,
                "deliveryMode", c.deliveryMode == null || st == null ? null : modeJson(c.deliveryMode, st),
                "deliveryAddress", addr == null ? null : addressJson(addr),
                "deliverySlot", c.slotDuration == null ? null : J.m("slotId", c.slotId, "duration", c.slotDuration, "deliveryDate", c.deliveryDate),
                "expressDelivery", c.express ? "yes" : "no", "paymentMode", c.paymentMode);
    }

    private Address address(Cart c) {
        User u = c.owner == null ? null : state.users.get(c.owner);
        if (u == null || c.addressId == null) return null;
        for (Address a : u.addresses) if (a.id.equals(c.addressId)) return a;
        return null;
    }

    private Resp applyCoupon(Cart c, String code) {
        Coupon cp = seed.coupon(code);
        Totals t = totals(c);
        String failure = null;
        if (cp == null) failure = "Coupon " + code + " is not valid";
        else if (c.coupons.contains(cp.code)) failure = "Coupon " + cp.code + " is already applied";
        else if (!c.coupons.isEmpty()) failure = "Only one coupon per order: remove " + c.coupons.get(0) + " first";
        else if (t.sub < cp.minimum) failure = "Add items worth Rs " + J.num(cp.minimum - t.sub) + " more to use " + cp.code;
        if (failure != null) {
            Map<String, Object> m = cartJson(c);
            m.put("statusCode", "failure");
            m.put("couponFailureMessage", failure);
            return Resp.ok(m);
        }
        c.coupons.add(cp.code);
        Map<String, Object> m = cartJson(c);
        m.put("statusCode", "success");
        m.put("couponStatusMessage", "Coupon " + cp.code + " applied: you save Rs " + J.num(totals(c).coupons));
        return Resp.ok(m);
    }

    private Resp removeCoupon(Cart c, String code) {
        boolean removed = code != null && c.coupons.removeIf(x -> x.equalsIgnoreCase(code.trim()));
        Map<String, Object> m = cartJson(c);
        m.put("statusCode", removed ? "success" : "failure");
        if (removed) m.put("couponStatusMessage", "Coupon " + code + " removed");
        else m.put("couponFailureMessage", "Coupon " + code + " is not applied");
        return Resp.ok(m);
    }

    private Resp setDeliveryMode(Cart c, String mode) {
        Store st = seed.storeById.get(c.storeId);
        if (mode == null || st == null || !st.deliveryModes.contains(mode)) {
            return Resp.error(400, "UnsupportedDeliveryModeError", "Delivery mode " + mode + " is not offered by this store");
        }
        c.deliveryMode = mode;
        if (!isHomeDelivery(mode)) c.addressId = null;
        return Resp.ok(cartJson(c));
    }

    private Resp setDeliveryAddress(Cart c, String addressId) {
        User u = c.owner == null ? null : state.users.get(c.owner);
        if (u == null) return Resp.error(400, "CartError", "An anonymous cart has no delivery address");
        for (Address a : u.addresses) {
            if (a.id.equals(addressId)) {
                Store st = seed.storeById.get(c.storeId);
                if (st != null && a.areaId != null && !st.serviceableAreas.contains(a.areaId)) {
                    return Resp.error(400, "DeliveryAddressError", "This store does not deliver to " + a.areaName);
                }
                c.addressId = a.id;
                return Resp.ok(cartJson(c));
            }
        }
        return Resp.error(400, "UnknownIdentifierError", "Address " + addressId + " not found");
    }

    private Resp setSlot(Req r, Cart c) {
        Map<String, String> b = body(r);
        boolean express = "yes".equalsIgnoreCase(b.get("expressDelivery"));
        Store st = seed.storeById.get(c.storeId);
        if (express) {
            if (st == null || !st.express) return Resp.error(400, "DeliverySlotError", "Express delivery is not offered by this store");
            c.express = true;
            c.slotId = null;
            c.slotDuration = seed.config.getOrDefault("express_delivery_msg", "Express delivery");
        } else {
            Seed.Session session = null;
            for (Seed.Session ss : seed.slots.sessions) if (String.valueOf(ss.slotId).equals(blank(b.get("slotId")))) session = ss;
            if (session == null) return Resp.error(400, "DeliverySlotError", "Slot " + b.get("slotId") + " not found");
            c.express = false;
            c.slotId = String.valueOf(session.slotId);
            c.slotDuration = session.duration;
        }
        c.deliveryDate = blank(b.get("deliveryDate"));
        c.deviceId = b.get("deviceId");
        return Resp.ok(cartJson(c));
    }

    /** deliveryslots/{store} and expressdelivery/{code} */
    Resp slots(Req r, String[] s) {
        if (s[0].equals("expressdelivery")) {
            String code = r.seg(s, 1);
            Store st = seed.storeById.get(code);
            if (st == null) {
                Cart c = state.cart(code);
                if (c != null) st = seed.storeById.get(c.storeId);
            }
            return Resp.ok(J.m("expressDelivery", st != null && st.express ? "yes" : "no"));
        }
        Store st = seed.storeById.get(r.seg(s, 1));
        if (st == null) return Resp.error(400, "StoreError", "Store " + r.seg(s, 1) + " not found");
        Map<String, Object> types = new LinkedHashMap<>();
        for (Seed.Session ss : seed.slots.sessions) types.put(ss.name, J.m("slotId", ss.slotId, "duration", ss.duration));
        Map<String, Object> days = new LinkedHashMap<>();
        for (String day : new String[]{"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"}) {
            Map<String, Object> d = new LinkedHashMap<>();
            List<String> closed = seed.slots.closed.getOrDefault(day, new ArrayList<>());
            for (Seed.Session ss : seed.slots.sessions) d.put(ss.name, st.online && !closed.contains(ss.name));
            days.put(day, d);
        }
        return Resp.ok(J.m("currentDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()),
                "noDeliverySlotMessage", st.online ? null : st.storename + " is not taking deliveries at the moment",
                "sessionTypes", types, "timeSlotsDict", days));
    }

    /** unileverpromotions/{uid}/orderlevelcouponlist */
    Resp couponList(Req r, String[] s) {
        if (s.length < 3 || !s[2].equals("orderlevelcouponlist")) return null;
        String uid = r.seg(s, 1);
        int placed = 0;
        for (Order o : state.orders) if (uid != null && uid.equals(o.uid)) placed++;
        List<Object> l = new ArrayList<>();
        for (Coupon cp : seed.coupons) {
            l.add(J.m("promotionCode", cp.code, "promoDescription", cp.description, "customerPlaceOrderCount", placed,
                    "couponDiscountedValue", (int) cp.discount, "coupounMinimumValue", (int) cp.minimum));
        }
        return Resp.ok(J.m("unileverCouponsList", l));
    }

    // ------------------------------------------------------------------ orders

    /** stores/{store}/unileverorders/... */
    Resp orders(Req r, String[] s) {
        if (s.length < 4 || !s[2].equals("unileverorders")) return null;
        String a = r.seg(s, 3);
        switch (a) {
            case "placeOrder":
                return placeOrder(r, r.seg(s, 1));
            case "filter":
                return filterOrders(r);
            case "cancellationReasons": {
                List<Object> l = new ArrayList<>();
                for (Seed.Reason rs : seed.cancellationReasons) l.add(J.m("key", rs.key, "value", rs.value));
                return Resp.ok(J.m("reasons", J.m("entry", l)));
            }
            default:
                Order o = state.order(a);
                if (o == null) return Resp.error(400, "UnknownIdentifierError", "Order " + a + " not found");
                if (s.length >= 5 && s[4].equals("cancel")) return cancel(r, o);
                return Resp.ok(orderDetail(o));
        }
    }

    private Resp placeOrder(Req r, String storeId) {
        String cartId = r.qv("cartId");
        if (cartId != null && placedCarts.containsKey(cartId)) {
            return Resp.ok(J.m("code", placedCarts.get(cartId), "type", "orderWsDTO", "site", "humarashop"));
        }
        Cart c = state.cart(cartId);
        String uid = principal(r);
        if (c == null) return cartNotFound();
        if (uid == null || uid.isEmpty()) uid = c.owner;
        User u = uid == null ? null : state.users.get(uid);
        if (u == null) return Resp.error(400, "AccessDeniedError", "Please sign in to place the order");
        if (c.entries.isEmpty()) return Resp.error(400, "CartEntryError", "Your cart is empty");
        Store st = seed.storeById.get(c.storeId != null ? c.storeId : storeId);
        if (st == null) return Resp.error(400, "StoreError", "Store not found");
        if (c.deliveryMode == null) return Resp.error(400, "DeliveryModeError", "Please choose home delivery or store pickup");
        Address addr = address(c);
        if (isHomeDelivery(c.deliveryMode) && addr == null) return Resp.error(400, "DeliveryAddressError", "Please choose a delivery address");
        Totals t = totals(c);
        Seed.City city = seed.cityById.get(st.cityid);
        if (city != null && t.total < city.mov) {
            return Resp.error(400, "MinimumOrderValueError", "The minimum order value in " + city.city + " is Rs " + J.num(city.mov));
        }
        for (Entry e : c.entries) {
            Variant v = seed.variantByHsid.get(e.hsid);
            if (catalog.stock(st.storeid, v) < e.quantity) {
                return Resp.error(400, "CartEntryError", "Only " + catalog.stock(st.storeid, v) + " of " + v.product.title + " (" + v.value + ") left");
            }
        }
        Order o = new Order();
        o.code = String.valueOf(++state.orderSeq);
        o.uid = u.uid;
        o.storeId = st.storeid;
        o.status = "A";
        o.createdAt = System.currentTimeMillis();
        o.created = iso(o.createdAt);
        o.deliveryMode = c.deliveryMode;
        o.address = addr;
        o.express = c.express;
        o.slotDuration = c.slotDuration;
        o.deliveryDate = c.deliveryDate != null ? c.deliveryDate : iso(o.createdAt + 24 * 3600 * 1000L);
        o.paymentMode = "CashOnDelivery";
        o.email = blank(r.qd("emailId"));
        o.newsletter = "yes".equalsIgnoreCase(r.qv("newsletters"));
        for (Entry e : c.entries) {
            Variant v = seed.variantByHsid.get(e.hsid);
            OrderLine l = new OrderLine();
            l.hsid = v.hsid;
            l.productid = v.product.productid;
            l.name = v.product.title;
            l.brand = v.product.brand;
            l.variantValue = v.value;
            l.image = catalog.image(v);
            l.categoryCode = v.product.cat3 == null ? null : v.product.cat3.id;
            l.categoryName = v.product.cat3 == null ? null : v.product.cat3.name;
            l.quantity = e.quantity;
            l.mrp = v.mrp;
            l.price = v.price;
            o.lines.add(l);
            catalog.takeStock(st.storeid, v, e.quantity);
        }
        o.couponDiscounts.putAll(t.couponDiscounts);
        o.totalMRP = t.mrp;
        o.subTotal = t.sub;
        o.totalDiscounts = t.discounts;
        o.deliveryCost = t.delivery;
        o.totalPrice = t.total;
        state.orders.add(o);
        state.carts.remove(c.code);
        if (c.code.equals(u.cartCode)) u.cartCode = null;
        placedCarts.put(c.code, o.code);
        placedCarts.put(c.guid, o.code);
        if (o.newsletter && o.email != null && !state.newsletterSubscriptions.contains(o.email)) state.newsletterSubscriptions.add(o.email);
        notify(u.uid, "ORDER STATUS CHANGED", "Your order " + o.code + " of Rs " + J.num(o.totalPrice) + " has been placed.", o.code, null);
        return Resp.ok(J.m("code", o.code, "type", "orderWsDTO", "site", "humarashop", "status", o.status, "totalPrice", J.price(o.totalPrice)));
    }

    private Resp filterOrders(Req r) {
        String uid = r.qv("userId");
        if (uid == null) uid = principal(r);
        Date from = date(r.qv("orderedDate")), to = date(r.qv("toOrderDate"));
        String code = r.qv("orderCode");
        List<Object> l = new ArrayList<>();
        for (int i = state.orders.size() - 1; i >= 0; i--) {
            Order o = state.orders.get(i);
            if (uid == null || !uid.equals(o.uid)) continue;
            if (from != null && o.createdAt < from.getTime()) continue;
            if (to != null && o.createdAt >= to.getTime()) continue;
            if (code != null && !o.code.contains(code.trim())) continue;
            l.add(orderHeader(o));
        }
        return Resp.ok(J.m("customerCareNumber", seed.customerCareNumber, "orderWsDTOList", l));
    }

    private static Date date(String s) {
        if (s == null) return null;
        for (String f : new String[]{"dd/MM/yyyy", "yyyy-MM-dd", "d/M/yyyy"}) {
            try {
                SimpleDateFormat df = new SimpleDateFormat(f, Locale.US);
                df.setLenient(false);
                return df.parse(s.trim());
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    private Map<String, Object> orderHeader(Order o) {
        User u = state.users.get(o.uid);
        List<Object> entries = new ArrayList<>();
        for (OrderLine l : o.lines) {
            entries.add(J.m("quantity", l.quantity, "basePrice", J.price(l.mrp), "totalPrice", J.price(l.price * l.quantity),
                    "product", J.m("code", l.hsid, "name", l.name, "categoryName", l.categoryName, "url", "/p/" + l.productid, "active", "true",
                            "variantValue", l.variantValue, "categories", J.l(J.m("code", l.categoryCode, "name", l.categoryName)),
                            "baseOptions", J.l(J.m("selected", J.m("code", l.hsid, "url", "/p/" + l.productid,
                                    "stock", J.m("stockLevelStatus", "inStock"), "variantOptionQualifiers", J.l(J.m("value", l.variantValue))))))));
        }
        Store st = seed.storeById.get(o.storeId);
        return J.m("code", o.code, "status", o.status, "statusDisplay", statusText(o.status), "created", o.created,
                "store", o.storeId, "posName", o.storeId, "storeName", st == null ? null : st.storename, "type", "orderWsDTO",
                "guid", o.code, "net", "false", "user", J.m("name", u == null ? null : u.firstName),
                "subTotal", J.price(o.subTotal), "totalDiscounts", J.price(o.totalDiscounts), "totalPrice", J.price(o.totalPrice),
                "deliveryCost", J.price(o.deliveryCost), "entries", entries);
    }

    static String statusText(String s) {
        switch (s) {
            case "A": return "Order Placed";
            case "S": return "Accepted";
            case "P": return "Ready";
            case "D": return "Delivered";
            case "F": return "Cancelled";
            case "AF": return "Order Declined";
            case "READY": return "Pending";
            default: return s;
        }
    }

    private Map<String, Object> orderDetail(Order o) {
        Map<String, Object> m = orderHeader(o);
        Store st = seed.storeById.get(o.storeId);
        List<Object> entries = new ArrayList<>(), unconsigned = new ArrayList<>();
        for (OrderLine l : o.lines) {
            Variant v = seed.variantByHsid.get(l.hsid);
            boolean in = v != null && catalog.stock(o.storeId, v) > 0;
            Map<String, Object> product = J.m("code", l.hsid, "name", l.name, "baseProduct", l.productid, "categoryName", l.categoryName,
                    "productImagePath", l.image, "variantValue", l.variantValue, "variantType", "WeightVariant", "url", "/p/" + l.productid,
                    "active", "true", "stock", J.m("stockLevelStatus", in ? "inStock" : "outOfStock"), "offerPrice", J.m("value", l.price),
                    "categories", J.l(J.m("code", l.categoryCode, "name", l.categoryName)));
            entries.add(J.m("quantity", String.valueOf(l.quantity), "brand", l.brand, "imageUrl", l.image,
                    "basePrice", J.m("value", l.mrp), "totalPrice", J.m("value", J.money(l.price * l.quantity)), "product", product));
            unconsigned.add(J.m("quantity", String.valueOf(l.quantity), "basePrice", J.m("value", J.money(l.mrp)),
                    "totalPrice", J.m("value", J.money(l.price * l.quantity)), "product", product));
        }
        List<Object> coupons = new ArrayList<>();
        for (Map.Entry<String, Double> cd : o.couponDiscounts.entrySet()) coupons.add(J.m("couponCode", cd.getKey(), "discountAmount", cd.getValue()));
        m.put("entries", entries);
        m.put("unconsignedEntries", unconsigned);
        m.put("couponDiscounts", coupons);
        m.put("orderType", o.express ? "EXPRESS" : "NORMAL");
        m.put("deliveryDate", o.deliveryDate);
        m.put("deliveryMode", st == null ? J.m("code", o.deliveryMode) : modeJson(o.deliveryMode, st));
        if (o.address != null) {
            Map<String, Object> a = addressJson(o.address);
            a.put("defaultAddress", String.valueOf(o.address.defaultAddress));
            m.put("deliveryAddress", a);
        }
        if (st != null) {
            Map<String, Object> sa = catalog.storeAddress(st);
            sa.put("defaultAddress", "false");
            m.put("storeAddress", sa);
        }
        m.put("deliverySlots", J.m("duration", o.slotDuration));
        m.put("paymentModeData", J.m("name", "Cash On Delivery"));
        m.put("totalMRPPrice", J.m("value", o.totalMRP));
        m.put("deliveryCost", J.m("value", o.deliveryCost));
        m.put("subTotal", J.m("value", J.money(o.subTotal)));
        m.put("totalDiscounts", J.m("value", J.money(o.totalDiscounts)));
        m.put("totalPrice", J.m("value", J.money(o.totalPrice)));
        return m;
    }

    private Resp cancel(Req r, Order o) {
        if (!o.status.equals("A") && !o.status.equals("READY")) {
            return Resp.ok(J.m("messageCode", "NOT_ACCEPTABLE", "message", "Order " + o.code + " is " + statusText(o.status) + " and can no longer be cancelled"));
        }
        Map<String, String> b = body(r);
        String from = o.status;
        o.status = "F";
        o.cancelReason = b.get("reasonForCancel");
        o.cancelComments = b.get("cancelComments");
        for (OrderLine l : o.lines) {
            Variant v = seed.variantByHsid.get(l.hsid);
            if (v != null) catalog.returnStock(o.storeId, v, l.quantity);
        }
        notify(o.uid, "ORDER STATUS CHANGED", "Your order " + o.code + " has been cancelled.", o.code, null);
        return Resp.ok(J.m("messageCode", "OK", "messageType", "SUCCESS", "message", "Order " + o.code + " cancelled", "fromStatus", from, "toStatus", "F"));
    }

    /** Moves an order to another status (for tests: e.g. "D" delivered), with the notification the user would get. */
    void setOrderStatus(Order o, String status) {
        o.status = status;
        notify(o.uid, "ORDER STATUS CHANGED", "Your order " + o.code + " is now " + statusText(status) + ".", o.code, null);
    }

    private Resp feedbackRequest(Req r) {
        String uid = r.qv("userId");
        for (int i = state.orders.size() - 1; i >= 0; i--) {
            Order o = state.orders.get(i);
            if (uid == null || !uid.equals(o.uid) || !o.status.equals("D") || o.feedbackRating != null) continue;
            Store st = seed.storeById.get(o.storeId);
            int items = 0;
            for (OrderLine l : o.lines) items += l.quantity;
            return Resp.ok(J.m("orderId", o.code, "orderDate", o.created.split("T")[0], "itemsCount", String.valueOf(items),
                    "storeName", o.storeId, "storeNameDisplay", st == null ? o.storeId : st.storename));
        }
        return Resp.ok(J.m());
    }

    private Resp feedbackSubmit(Req r) {
        Map<String, String> b = body(r);
        Order o = state.order(b.get("orderId"));
        if (o == null) return Resp.error(400, "UnknownIdentifierError", "Order " + b.get("orderId") + " not found");
        o.feedbackRating = b.get("feedbackRating");
        o.feedbackReason = b.get("feedbackReason");
        o.feedbackComment = b.get("feedbackComment");
        return Resp.ok(J.m("message", "Thank you for your feedback", "orderId", o.code));
    }

    // ------------------------------------------------------------------ notifications, devices, analytics (in/v6/...)

    void notify(String uid, String type, String message, String orderId, String productId) {
        State.Notification n = new State.Notification();
        n.msgId = String.valueOf(state.msgSeq++);
        n.uid = uid;
        n.msgtype = type;
        n.message = message;
        n.time = System.currentTimeMillis();
        n.numMsgDate = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(n.time));
        n.priority = "normal";
        n.orderid = orderId;
        n.productId = productId;
        state.notifications.add(n);
    }

    private static String ago(long t) {
        long s = (System.currentTimeMillis() - t) / 1000;
        if (s < 60) return "just now";
        if (s < 3600) return (s / 60) + " min ago";
        if (s < 86400) return (s / 3600) + " hours ago";
        return (s / 86400) + " days ago";
    }

    private Map<String, Object> notificationJson(State.Notification n) {
        return J.m("msg_id", n.msgId, "msgtype", n.msgtype, "message", n.message, "num_msg_date", n.numMsgDate,
                "datetime_word", ago(n.time), "msgsaw", n.saw, "priority", n.priority, "hul_alert_type", n.alertType,
                "image_url", n.imageUrl, "product_id", n.productId, "orderid", n.orderid);
    }

    Resp notifications(Req r, String[] s) {
        if (s[0].equals("device")) {
            Map<String, String> d = new LinkedHashMap<>();
            for (String[] p : r.params) d.put(p[0], ShopServer.dec(p[1]));
            d.put("platform", s.length > 2 ? s[2] : null);
            state.devices.add(d);
            return Resp.ok(J.m("messagecode", "200", "message", "Device registered"));
        }
        if (s.length < 3) return null;
        String kind = s[1];
        String uid = r.seg(s, 2);
        if (kind.equals("msgcount") || kind.equals("list")) uid = r.seg(s, 3);
        List<State.Notification> mine = new ArrayList<>();
        for (State.Notification n : state.notifications) if (uid != null && uid.equals(n.uid) && !n.deleted) mine.add(n);
        int unread = 0, archived = 0;
        for (State.Notification n : mine) {
            if (!n.saw && !n.archived) unread++;
            if (n.archived) archived++;
        }
        String op = s.length > 3 ? s[3] : "";
        if (kind.equals("msgcount")) return Resp.ok(J.m("messagecode", "200", "unreadcount", unread));
        if (kind.equals("list") || (kind.equals("user") && op.equals("archived") && r.method.equals("GET"))) {
            boolean wantArchived = !kind.equals("list");
            List<Object> data = new ArrayList<>();
            for (int i = mine.size() - 1; i >= 0; i--) if (mine.get(i).archived == wantArchived) data.add(notificationJson(mine.get(i)));
            return Resp.ok(J.m("messagecode", "200", "unreadcount", unread, "archived_count", archived, "data", data));
        }
        if (kind.equals("user") && (op.equals("saw") || op.equals("deleted"))) {
            String id = r.qv("msg_id");
            if (id == null) id = blank(r.form("msg_id", new String[]{"num_msg_date", "source", "msg_id", "msgtype"}));
            for (State.Notification n : mine) {
                if (!n.msgId.equals(id)) continue;
                if (op.equals("saw")) n.saw = true;
                else n.deleted = true;
                return Resp.ok(J.m("messagecode", "200", "message", op.equals("saw") ? "Marked as read" : "Deleted"));
            }
            return Resp.ok(J.m("messagecode", "404", "message", "Message " + id + " not found"));
        }
        if (kind.equals("bulkmsgs") && op.equals("saw")) {
            for (State.Notification n : mine) n.saw = true;
            return Resp.ok(J.m("messagecode", "200", "message", "All marked as read"));
        }
        if (kind.equals("bulkmsgs") && op.equals("archived")) {
            int n = 0;
            for (State.Notification x : mine) if (!x.archived) {
                x.archived = true;
                n++;
            }
            return Resp.ok(J.m("messagecode", "200", "message", n + " notifications archived"));
        }
        return null;
    }

    Resp analytics(Req r, String[] s) {
        State.AnalyticsCall a = new State.AnalyticsCall();
        a.method = r.method;
        a.uid = r.seg(s, 1);
        a.kind = s.length > 2 ? s[2] : null;
        a.query = r.rawQuery;
        a.body = r.body;
        a.time = System.currentTimeMillis();
        state.analytics.add(a);
        return Resp.ok(J.m("messagecode", "200", "message", "Recorded"));
    }
}
