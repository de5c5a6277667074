// Backend stand-in for the app's two servers (Hybris "hapife" and the catalog "in" server): the in-memory state of a run.
package shopserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything a run changes: users, tokens, OTPs and the SMS "sent", carts, orders, notifications, device
 * registrations, newsletter subscriptions and the analytics relay calls. The server holds this object's lock
 * while it answers a request; tests reading it from another thread should do the same (synchronized (state) {...}).
 */
public class State {

    public static class User {
        public String uid, password, firstName, lastName, email, dateOfBirth, pointOfService, googleEmail;
        public boolean guest;
        /** Code of the user's open cart, or null. */
        public String cartCode;
        public List<Address> addresses = new ArrayList<>();
        public long registeredAt;
    }

    public static class Address {
        public String id, firstName, lastName, line1, line2, town, postalCode, phone, email, areaId, areaName, titleCode;
        public boolean defaultAddress;
    }

    public static class Entry {
        public String hsid;
        public int quantity;

        Entry(String hsid, int quantity) {
            this.hsid = hsid;
            this.quantity = quantity;
        }
    }

    public static class Cart {
        public String code, guid, storeId;
        /** uid of the owner, or null for an anonymous cart. */
        public String owner;
        /** In the order products were first added. */
        public List<Entry> entries = new ArrayList<>();
        public List<String> coupons = new ArrayList<>();
        public String deliveryMode, addressId, paymentMode, slotId, slotDuration, deliveryDate, deviceId;
        public boolean express;

        Entry entry(String hsid) {
            for (Entry e : entries) if (e.hsid.equalsIgnoreCase(hsid)) return e;
            return null;
        }
    }

    /** One line of an order: a snapshot of the product at the time of ordering. */
    public static class OrderLine {
        public String hsid, productid, name, brand, variantValue, image, categoryCode, categoryName;
        public int quantity;
        public double mrp, price;
    }

    public static class Order {
        public String code, uid, storeId, status, created, deliveryMode, deliveryDate, slotDuration, paymentMode, email;
        public boolean newsletter, express;
        public Address address;
        public List<OrderLine> lines = new ArrayList<>();
        public Map<String, Double> couponDiscounts = new LinkedHashMap<>();
        public double totalMRP, subTotal, totalDiscounts, deliveryCost, totalPrice;
        public String cancelReason, cancelComments;
        public String feedbackRating, feedbackReason, feedbackComment;
        public long createdAt;
    }

    public static class Notification {
        public String msgId, uid, msgtype, message, numMsgDate, priority, alertType, imageUrl, productId, orderid;
        public boolean saw, archived, deleted;
        public long time;
    }

    /** A text message the shop "sent" (the SMS network can't be had, so it is kept here). */
    public static class Sms {
        public String mobile, sender, text, otp;
        public long time;
    }

    public static class Otp {
        public String code;
        public long sentAt, validatedAt;
    }

    /** A call to the analytics relay (v6/googleanalytics, v6/ganalytics). */
    public static class AnalyticsCall {
        public String method, kind, uid, query, body;
        public long time;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    /** access token to uid ("" = the anonymous client). */
    public final Map<String, String> tokens = new HashMap<>();
    public final Map<String, Otp> otps = new HashMap<>();
    public final Map<String, Sms> smsByMobile = new LinkedHashMap<>();
    public final List<Sms> smsLog = new ArrayList<>();
    public final Map<String, Cart> carts = new LinkedHashMap<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Notification> notifications = new ArrayList<>();
    public final List<Map<String, String>> devices = new ArrayList<>();
    public final List<String> newsletterSubscriptions = new ArrayList<>();
    public final List<AnalyticsCall> analytics = new ArrayList<>();
    /** Variant stock per store: storeId -> hsid -> units left (seed stock at first use; orders take from it). */
    public final Map<String, Map<String, Integer>> stock = new HashMap<>();

    int cartSeq = 1000, orderSeq = 50000, addressSeq = 1, msgSeq = 1;

    public synchronized Sms lastSms(String mobile) {
        return smsByMobile.get(mobile);
    }

    public synchronized User user(String uid) {
        return uid == null ? null : users.get(uid);
    }

    public synchronized Cart cart(String codeOrGuid) {
        if (codeOrGuid == null) return null;
        Cart c = carts.get(codeOrGuid);
        if (c != null) return c;
        for (Cart k : carts.values()) if (codeOrGuid.equals(k.guid)) return k;
        return null;
    }

    public synchronized List<Order> ordersOf(String uid) {
        List<Order> l = new ArrayList<>();
        for (Order o : orders) if (o.uid != null && o.uid.equals(uid)) l.add(o);
        return Collections.unmodifiableList(l);
    }

    public synchronized Order order(String code) {
        for (Order o : orders) if (o.code.equals(code)) return o;
        return null;
    }
}
