/*
 * Receives Firebase Cloud Messaging pushes, turns each data payload into an OrderCreation, stores
 * it at the front of a JSON order list kept in the MyPrefs SharedPreferences, and posts a system
 * notification for it. onMessageReceived serializes the whole data map to JSON and hands it to
 * generateNotification, which parses it with parseNotificationData and merges it into the stored
 * list; getOrderStatus first loads that list into the static orderList. generateNotification then
 * downloads an optional picture, picks a title from the alert name or the message type, and
 * reports an analytics event. The static orderList, notificationPrefs and notificationManager are
 * shared by every instance of the service, while AppConfig and UserSession flags tell the main
 * activity that its count needs refreshing.
 */
package com.telbevan.humarashop.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.Gson;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.mobile.OrderCreation;
import com.telbevan.humarashop.mobile.OrderListBean;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.mobile.util.NotificationData;
import com.telbevan.humarashop.util.FirebaseAnalyticsApp;
import com.telbevan.humarashop.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONObject;

public class HumaraShopMessagingService extends FirebaseMessagingService {
    /**
     * Name of the SharedPreferences file; the list is kept there as JSON under the "Notification"
     * key.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    private static final String TAG = HumaraShopMessagingService.class.getSimpleName();
    /**
     * Reassigned on every generateNotification call and public, so other code reads whichever
     * manager was fetched last.
     */
    public static NotificationManager notificationManager;
    /**
     * Opened lazily on the first generateNotification call and reused afterwards.
     */
    static SharedPreferences notificationPrefs;
    /**
     * In-memory copy of the stored list, newest first. When preferences hold nothing, the else
     * branch of generateNotification saves whatever this list already holds.
     */
    static ArrayList<OrderCreation> orderList = new ArrayList<>();
    private Bitmap notificationBitmapImage;
    public HumaraShopMessagingService() {

    }

    /**
     * Synchronized on the service instance, so two messages handled by one instance do not
     * interleave their read-modify-write of the stored list. The flag, the activity call and the
     * null-context return happen before any parsing.
     */
    @SuppressWarnings("unchecked")
    private synchronized void generateNotification(Context context, String message) {
        UserSession.isNotifictaionNeedstoBeCount = true;
        try {
            // Any exception from the activity is only printed, so the rest of the handling still
            // runs.
            HumaraMainActivity.shakeNotificationActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (context == null) {
            return;
        }
        // Null when the payload cannot be parsed; the list and count are still processed below,
        // but nothing new is added.
        OrderCreation orderCreation = parseNotificationData(message);
        if (orderCreation != null) {
            // Arrival time in milliseconds. The same value is stored with the list entry and later
            // put on the tap intent as the "when" extra.
            orderCreation.setWhen(Calendar.getInstance().getTimeInMillis());
        }
        // While the notification page is open, the new entry is pushed to it directly as well as
        // being stored.
        if (AppConfig.isinNotificationPage) {
            HumaraMainActivity.shakeforNewNotification(orderCreation);
        }
        if (notificationPrefs == null) {
            notificationPrefs = context.getSharedPreferences(MyPREFERENCES,
                    context.MODE_PRIVATE);
        }
        // Loads the stored list into orderList unless the key is missing, in which case the "no
        // message" default makes getOrderStatus leave orderList untouched.
        getOrderStatus(notificationPrefs.getString("Notification",
                "no message"));
        String test = notificationPrefs.getString("Notification", null);
        if (test != null && test.length() > 0) {
            Gson gson = new Gson();
            // In this branch orderList is replaced by the list just read, and the merged bean is
            // written back under the same key.
            OrderListBean orderBean = gson.fromJson(test, OrderListBean.class);
            if (orderBean != null) {
                orderList = orderBean.getOrderListBean();
                if (orderList != null) {
                    if (orderList.size() > 49) {
                        for (int i = 49; i < orderList.size(); i++) {
                            orderList.remove(i);
                        }
                    }
                    // Insertion at index 0 keeps the newest entry first.
                    if (orderCreation != null) orderList.add(0, orderCreation);
                    orderBean.setOrderListBean(orderList);
                    SharedPreferences.Editor editor = notificationPrefs.edit();
                    test = gson.toJson(orderBean, OrderListBean.class);
                    editor.putString("Notification", test);
                    // commit writes synchronously, so the stored JSON is updated before the count
                    // and notification are built.
                    editor.commit();

                }
            }


        } else {
            // Nothing is stored yet, so a fresh bean wraps the in-memory orderList and becomes the
            // first stored value.
            Gson gson = new Gson();
            OrderListBean orderBean = new OrderListBean();
            if (orderList != null) {
                if (orderList.size() > 49) {
                    for (int i = 49; i < orderList.size(); i++) {
                        orderList.remove(i);
                    }
                }
                try {
                    if (orderCreation != null) orderList.add(0, orderCreation);
                    orderBean.setOrderListBean(orderList);
                    SharedPreferences.Editor editor = notificationPrefs.edit();
                    test = gson.toJson(orderBean, OrderListBean.class);
                    editor.putString("Notification", test);
                    editor.commit();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }
        }
        // The badge count becomes the number of stored entries after the merge.
        AppConfig.notificationCount = orderList.size();
        notificationManager = (NotificationManager) context
                .getSystemService(context.NOTIFICATION_SERVICE);
        Intent notIntent = new Intent(context, HumaraMainActivity.class);
        // When the payload could not be parsed, no system notification is posted, but the count
        // and the notification page have already been updated above.
        if (orderCreation == null) {
            return;
        }
        notIntent.putExtra("when", orderCreation.getWhen());

        try {
            HumaraMainActivity.countNotification();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The order is serialized here only for the verbose log line.
        String order = new Gson().toJson(orderCreation);
        Log.v("notification", "Notification are:1:" + order);
        // The intent returned by Utils replaces notIntent, so any extras or target it sets come
        // from the parsed type.
        notIntent = Utils.parseNotificationOnType(orderCreation, notIntent);

        // With CLEAR_TOP and SINGLE_TOP, an existing HumaraMainActivity on top receives the intent
        // instead of a new instance starting, and activities above it are closed.
        notIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Intents that differ only in extras match the same PendingIntent, so each notification
        // here gets its own request code and FLAG_UPDATE_CURRENT leaves the extras of
        // notifications already shown in place.
        PendingIntent mPIntetn = PendingIntent.getActivity(
                context,
                (int) System.currentTimeMillis(),
                notIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap largImage = null;
        try {
            // A picture is fetched only for URLs longer than five characters. The download blocks
            // this call, and an IOException just leaves largImage null so the plain layout is
            // used.
            if (orderCreation.getImage_url() != null && orderCreation.getImage_url().length() > 5) {
                URL url = new URL(orderCreation.getImage_url());
                // Wrapping the connection lets Firebase Performance record the image request.
                URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                InputStream input = connection.getInputStream();
                largImage = BitmapFactory.decodeStream(input);
                input.close();
            }
        } catch (IOException e) {
            // Log exception
            e.printStackTrace();
        }

        NotificationCompat.Builder mBuilder;
        // Tells the app that the notification count must be fetched again.
        AppConfig.isNotifyCountNeedsToFetch = true;
        String notification_title = "HumaraShop";
        String type = orderCreation.getType();

        // A non-empty hul_alert_type becomes the title regardless of type. For example, "Flash
        // Sale" gives the title "Flash Sale".
        String notification_name = orderCreation.hul_alert_type;
        if (notification_name != null && notification_name.length() > 0)
            notification_title = notification_name;

        // Blank names are set to null so the switch below can apply its per-type default. A name
        // of only spaces has already set the title, though, so with an unlisted type the title
        // stays blank.
        if (notification_name == null || notification_name.trim().length() == 0) {
            notification_name = null;
        }
        // Type matching is exact and case-sensitive ("Offer" differs from the other upper-case
        // labels). For example, a null name with type "PROMO" gives "HumaraShop Promotion", and an
        // unlisted type keeps "HumaraShop".
        if (type != null) {
            switch (orderCreation.getType()) {
                case "ORDER STATUS CHANGED": {
                    if (notification_name == null) {
                        notification_title = "HumaraShop Order";
                        break;
                    }
                    break;
                }
                case "ORDER_HISTORY": {
                    if (notification_name == null) {
                        notification_title = "HumaraShop Order History";
                        break;
                    }
                    break;
                }
                case "BRAND_STORE": {
                    if (notification_name == null) {
                        notification_title = "HumaraShop Brand Store";
                        break;
                    }
                    break;
                }
                case "TEXT_MSG": {
                    if (notification_name == null) {
                        notification_title = "HumaraShop Notification";
                        break;
                    }
                    break;
                }
                case "PROMO": {
                    if (notification_name == null) {
                        notification_title = "HumaraShop Promotion";
                        break;
                    }
                    break;
                }
                case "TO_DO": {
                    if (notification_name == null) {
                        notification_title = "HumaraShop ToDo";
                        break;
                    }
                    break;
                }
                case "PRODUCT_DETAILS": {
                    if (notification_name == null) {
                        notification_title = "HumaraShop Product";
                        break;
                    }
                    break;
                }
                case "SMARTLIST": {
                    if (notification_name == null) {
                        notification_title = "HumaraShop Grocery";
                        break;
                    }
                    break;
                }
                case "CUSTOMER_CARE": {
                    if (notification_name == null) {
                        notification_title = "HumaraShop Customer Care";
                        break;
                    }
                    break;
                }
                case "Offer": {
                    if (notification_name == null) {
                        notification_title = "HumaraShop Offer";
                        break;
                    }
                    break;
                }
                case "FAVOURITES": {
                    if (notification_name == null) {
                        notification_title = "HumaraShop Notification";
                        break;
                    }
                    break;
                }
                case "MOOD_OVERLAYS": {
                    if (notification_name == null) {
                        notification_title = "HumaraShop Mood Overlays";
                        break;
                    }
                    break;
                }
                case "CART": {
                    if (notification_name == null) {
                        notification_title = "HumaraShop Cart";
                        break;
                    }
                    break;
                }
            }

        }
        // Without a picture a plain text notification is built; with one, BigPictureStyle shows it
        // expanded and also uses it as the large icon.
        if (largImage == null) {
            mBuilder = new NotificationCompat.Builder(context)
                    .setContentTitle(notification_title)
                    .setContentText(orderCreation.getMsg())
                    .setContentIntent(mPIntetn)
                    .setSmallIcon(R.drawable.hshopiconsmall);

        } else {

            NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
            notiStyle.setBigContentTitle(notification_title);
            notiStyle.setSummaryText(orderCreation.getMsg());
            notiStyle.bigPicture(largImage);

            mBuilder = new NotificationCompat.Builder(context)
                    .setContentTitle(notification_title)
                    .setSmallIcon(R.drawable.hshopiconsmall)
                    .setContentText(orderCreation.getMsg())
                    .setContentIntent(mPIntetn).setLargeIcon(largImage)
                    .setStyle(notiStyle);
        }
        Notification notify = mBuilder.build();
        // Auto-cancel removes the notification when tapped, and it uses the device's default sound
        // and vibration.
        notify.flags |= Notification.FLAG_AUTO_CANCEL;
        notify.defaults |= Notification.DEFAULT_SOUND;
        notify.defaults |= Notification.DEFAULT_VIBRATE;
        // nextInt(8999) returns 0 to 8998, so IDs fall between 1000 and 9998. Two messages that
        // draw the same ID replace each other in the shade.
        int notification_ID = new Random().nextInt(8999) + 1000;

        if (notificationManager != null) {
            notificationManager.notify(notification_ID, notify);
        }

        // The analytics label depends on whether the notification page was open. The Firebase
        // event name is the label plus the type, lower-cased with spaces turned to underscores;
        // for example, "ORDER STATUS CHANGED" ends in "order_status_changed", and a null type
        // appends "null".
        if (AppConfig.isinNotificationPage) {
            HshopGoogleAnalytics.sendEvent(
                    HshopGoogleAnalytics.actionGCMNotification,
                    HshopGoogleAnalytics.actionGCMNotification,
                    HshopGoogleAnalytics.labelGCMNotificationForgraound + type,
                    this);
            Bundle mBundle = new Bundle();
            mBundle.putString("category", HshopGoogleAnalytics.actionGCMNotification);
            mBundle.putString("action", HshopGoogleAnalytics.actionGCMNotification);
            FirebaseAnalyticsApp.getInstance(context).postEvent((HshopGoogleAnalytics.labelGCMNotificationForgraound + type).replace(" ", "_").toLowerCase(), mBundle);
        } else {
            HshopGoogleAnalytics.sendEvent(
                    HshopGoogleAnalytics.actionGCMNotification,
                    HshopGoogleAnalytics.actionGCMNotification,
                    HshopGoogleAnalytics.labelGCMNotificationBackground + type,
                    this);
            Bundle mBundle = new Bundle();
            mBundle.putString("category", HshopGoogleAnalytics.actionGCMNotification);
            mBundle.putString("action", HshopGoogleAnalytics.actionGCMNotification);
            FirebaseAnalyticsApp.getInstance(context).postEvent((HshopGoogleAnalytics.labelGCMNotificationBackground + type).replace(" ", "_").toLowerCase(), mBundle);
        }


    }

    /**
     * Two payload shapes are accepted. If the text contains {"notification, it is read as a
     * NotificationData wrapper whose notification value is parsed again as an OrderCreation;
     * otherwise the whole text is parsed as an OrderCreation. Any exception, including one from a
     * null payload, is printed and yields null.
     */
    public static OrderCreation parseNotificationData(String payload) {
        OrderCreation mOrderCreation = null;
        try {
            Gson mGson = new Gson();
            NotificationData mNotificationData;
            if (payload.contains("{\"notification")) {
                mNotificationData = mGson.fromJson(payload, NotificationData.class);
                mOrderCreation = mGson.fromJson(mNotificationData.getNotification(), OrderCreation.class);
            } else {
                mOrderCreation = mGson.fromJson(payload, OrderCreation.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mOrderCreation;
    }


    // Put the message into a notification and post it.
    private void sendNotification(String msg, Bitmap bitmap,
                                  String anotherActivity) {
        // CLEAR_TOP brings an existing HumaraMainActivity forward and passes the AnotherActivity
        // value as an extra.
        Intent i = new Intent(this, HumaraMainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("AnotherActivity", anotherActivity);

        // Request code 0 with FLAG_ONE_SHOT means the PendingIntent can be sent only once.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, i,
                PendingIntent.FLAG_ONE_SHOT);
        Uri uri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The bitmap serves both as the large icon and as the expanded picture, and the sound is
        // the device's default notification ringtone.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setLargeIcon(bitmap)
                .setContentTitle(msg).setSmallIcon(R.drawable.hshopiconsmall)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap ))
                .setAutoCancel(true).setSound(uri).setContentIntent(contentIntent);

        NotificationManager mNotificationManager = (NotificationManager) this
                .getSystemService(NOTIFICATION_SERVICE);

        // The fixed ID 0 makes each call replace the notification this method posted before.
        mNotificationManager.notify(0, builder.build());
    }

    /**
     * Replaces orderList with the stored list unless the message is the "no message" sentinel that
     * generateNotification passes as its default. The return value is always null.
     */
    public String getOrderStatus(String message) {
        Gson gson = new Gson();
        if (!message.equals("no message")) {
            OrderListBean orderBean = gson.fromJson(message,
                    OrderListBean.class);
            orderList = orderBean.getOrderListBean();
        }

        return null;

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData().toString());
        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // The data map keys msg, image_url and AnotherActivity are read here, but
        // generateNotification receives the whole map as JSON instead.
        String message = remoteMessage.getData().get("msg");
        String notificationImage = remoteMessage.getData().get("image_url");
        String anotherActivity = remoteMessage.getData().get("AnotherActivity");
        // The full data map is serialized, so its fields reach parseNotificationData as one JSON
        // object that Gson maps onto OrderCreation.
        String allData = new JSONObject(remoteMessage.getData()).toString();

        // The application context is passed, and generateNotification returns early only if it is
        // null.
        Context context = getApplicationContext();
        generateNotification(context, allData);
    }
}
