/*
 * Receives push messages through the GCM base service and turns each JSON payload into an
 * OrderCreation. It stores that item at the head of a notification history kept as JSON under
 * "Notification" in the "MyPrefs" preferences, and the static orderList mirrors that history. For
 * a parsed message it maps the payload's type string to a request code and fills the
 * HumaraMainActivity launch intent with the extras for that screen. It then optionally downloads a
 * big picture, posts a system notification and sends an analytics event. On registration it builds
 * a device id from telephony values and ANDROID_ID, but only when READ_PHONE_STATE is granted, and
 * sends it with the registration id to the server. onResponse writes the success flag through the
 * static prefs, which onRegistered sets before sending the request.
 */
package com.telbevan.humarashop.mobile;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.Gson;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.common.Log;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.requestpojo.GCMRegistrationDetails;
import com.telbevan.humarashop.mobile.requestpojo.GCMRegistrationDetailsRequest;
import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.mobile.ui.custom.CommonToastMsg;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.UUID;

public class GCMIntentService extends GCMBaseIntentService implements HumarashopHttpResponse {


	/**
	 * Name of the preference file that holds both the notification history and the registration
	 * flags written in onResponse.
	 */
	public static final String MyPREFERENCES = "MyPrefs" ;

	/**
	 * Static, so every instance of the service shares it; it is filled by onRegistered or lazily
	 * by generateNotification.
	 */
	static SharedPreferences prefs;

	public static NotificationManager notificationManager;
	
	private static final String TAG = "GCMIntentService";
	/**
	 * In-memory copy of the history, newest first. getOrderStatus or the stored JSON replaces it,
	 * and new items are inserted at index 0.
	 */
	static ArrayList<OrderCreation> orderList=new ArrayList<OrderCreation>();


	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}


	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	private synchronized void generateNotification(Context context, String message) {
		// Set before parsing, so even a message that is not OrderCreation JSON marks the count as
		// needing to be recounted.
		UserSession.isNotifictaionNeedstoBeCount=true;
		// Exceptions from the activity call are swallowed so a UI failure cannot stop the message
		// from being stored.
		try{HumaraMainActivity.shakeNotificationActivity();
	
		}catch(Exception e){
			e.printStackTrace();
		}
		Intent notificationAlertIntent  = null;
		PendingIntent pendingIntent = null;

		if(context==null) return;
		// If the message is not OrderCreation JSON, this is null. A null is not added to the
		// stored list, and the early return further down skips posting.
		OrderCreation orderNotificationBean=parseNotificationData(message);
		if(orderNotificationBean!=null){
			// The receive time stamped here is saved in the history and later sent as the "when"
			// extra, so both carry the same value.
			orderNotificationBean.setWhen(Calendar.getInstance().getTimeInMillis());
		}
		// While the notification page is showing, the new item is handed to it directly, even when
		// it is null.
		if(AppConfig.isinNotificationPage){
			HumaraMainActivity.shakeforNewNotification(orderNotificationBean);
		}
		Gson gson=null;
		OrderListBean orderListBean=null;
		if(prefs==null){
			prefs = context.getSharedPreferences(GCMIntentService.MyPREFERENCES,Context.MODE_PRIVATE);
		}
		// The "no message" default tells getOrderStatus that nothing is stored yet, which leaves
		// the static orderList as it was.
		String existingOrderList=prefs.getString("Notification","no message");
		getOrderStatus(existingOrderList);
		// Read again with a null default, so the else branch below runs only when nothing has been
		// stored yet.
		String json= prefs.getString("Notification", null);
		if(json!=null&&json.length()>0)
		{
			gson=new Gson();
			orderListBean=gson.fromJson(json, OrderListBean.class);
			if(orderListBean!=null){
				orderList=orderListBean.getOrderListBean();
				if(orderList!=null){
					// Removing at i while the size shrinks skips indexes. With 52 entries,
					// removals at 49 and 50 leave 50, and the insert below makes 51.
					if(orderList.size()>49){
						for(int i=49;i<orderList.size();i++)
						{
							orderList.remove(i);
						}  
					}
					// The newest item goes to index 0; a null item is never stored.
					if(orderNotificationBean!=null) orderList.add(0,orderNotificationBean);
					orderListBean.setOrderListBean(orderList);
					SharedPreferences.Editor e=prefs.edit();
					e.putString("Notification", gson.toJson(orderListBean, OrderListBean.class));
					e.commit();
				}
			}
		}
		else{
			// Nothing is stored yet, so whatever the static orderList holds from earlier calls in
			// this process is written as the new history.
			gson=new Gson();
			orderListBean=new OrderListBean();
			if(orderList!=null){
				if(orderList.size()>49){
					for(int i=49;i<orderList.size();i++)
					{
						orderList.remove(i);
					}  
				}
				try {
					if(orderNotificationBean!=null) orderList.add(0,orderNotificationBean);
					orderListBean.setOrderListBean(orderList);
					SharedPreferences.Editor e=prefs.edit();
					e.putString("Notification", gson.toJson(orderListBean, OrderListBean.class));
					e.commit();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}
		// Updated for every message, including unparseable ones, so the badge count always equals
		// the stored list size.
		AppConfig.notificationCount=orderList.size();
		notificationManager =  (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationAlertIntent = new Intent(context, HumaraMainActivity.class);
		
     // Nothing is posted for an unparseable message; the count has already been refreshed above.
     if(orderNotificationBean==null) return;
		notificationAlertIntent.putExtra("when",  orderNotificationBean.getWhen());
		try {
			HumaraMainActivity.countNotification();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.v("notification", "Notification are:1:"+new Gson().toJson(orderNotificationBean));	       

		// A null or unknown type leaves -1. The second switch then adds no FragmentName, so a tap
		// opens the main activity with only the "when" extra.
		int requestCode = -1;

		if(orderNotificationBean.getType()!=null){
			// Matching is exact and case-sensitive, so "Offer" must arrive in mixed case and
			// "ORDER STATUS CHANGED" with its spaces.
			switch (orderNotificationBean.getType()) {
			case "HOME_PAGE":{
				requestCode=17;
				break;
			}
			case "CATEGORY" :{
				requestCode=13;
				break;
			}
			case "BRAND_STORE" :{
				requestCode=2;
				break;
			}
			case "PRODUCT_DETAILS" :{
				requestCode=7;
				break;
			}
			case "TEXT_MSG" :{
				requestCode=8;
				break;
			}
			case "FAVOURITES" :{
				requestCode=9;
				break;
			}
			case "SMARTLIST" :{
				requestCode=5;
				break;
			}
			case "Offer" :{
				requestCode=3;
				break;
			}
			case "TO_DO" :{
				requestCode=6;
				break;
			}
			case "CUSTOMER_CARE" :{
				requestCode=4;
				break;
			}
			case "PROMO" :{
				requestCode=1;
				break;
			}
			case "ORDER_HISTORY" :{
				requestCode=10;
				break;
			}
			case "MOOD_OVERLAYS" :{
				requestCode=11;
				break;
			}
			case "OFFERZONE" :{
				requestCode=14;
				break;
			}
			case "SEARCH" :{
				requestCode=16;
				break;
			}
			case "COUPON_CODE" :{
				requestCode=15;
				break;
			}
			case "CART" :{
				requestCode=12;
				break;
			}
			case "ORDER STATUS CHANGED" :
				requestCode=0;
				break;

			default:
				break;
			}
		}

		switch (requestCode) {
		case 0:{
			notificationAlertIntent.putExtra("FragmentName","ORDER STATUS CHANGED");
			// Without an order_id, the id is taken from the message text. "Your Order: 12345 has
			// shipped" becomes "12345" because the first space is at index 5. "Your Order: 7
			// shipped" keeps "7 shipped" whole, because the space is at index 1.
			String orderId=orderNotificationBean.getOrder_id();
			if(orderId==null){
				String orderDetails=orderNotificationBean.getMsg();
				orderId=orderDetails;
				if(orderDetails!=null)
				{
					if(orderDetails.indexOf("Your Order: ")==0)
					{
						orderDetails=orderDetails.replace("Your Order: ", "");
						if(orderDetails.indexOf(" ")>1)
						{
							orderId=orderDetails.split(" ")[0];
						}else
						{
							orderId=orderDetails;
						}
					}
				}

			}
			notificationAlertIntent.putExtra("productId",orderId);
			break;
		}
		case 1: 
			notificationAlertIntent.putExtra("FragmentName","PROMO"); 
			break;
		case 2:
			
			// The null check in getProductId cannot trigger here, because the method has already
			// returned when the bean is null.
			notificationAlertIntent.putExtra("productId", getProductId(orderNotificationBean));
			notificationAlertIntent.putExtra("FragmentName","BRAND_STORE");
			break;
		case 3:
			notificationAlertIntent.putExtra("FragmentName","Offer");
			break;
		case 4:
			notificationAlertIntent.putExtra("FragmentName","CUSTOMER_CARE");
			break;
		case 5:
			notificationAlertIntent.putExtra("FragmentName","SMARTLIST");
			break;
		case 6:
			notificationAlertIntent.putExtra("FragmentName","TO_DO");
			break;
		case 7:
			notificationAlertIntent.putExtra("productId", getProductId(orderNotificationBean));
			notificationAlertIntent.putExtra("FragmentName","PRODUCT_DETAILS");
			break;
		case 8:
			notificationAlertIntent.putExtra("message", getProductMessage(orderNotificationBean));
			notificationAlertIntent.putExtra("FragmentName","TEXT_MSG");
			break;
		case 9:
			notificationAlertIntent.putExtra("FragmentName","FAVOURITES");
			break;
		case 10:
			notificationAlertIntent.putExtra("FragmentName","ORDER_HISTORY");
			break;
		case 11:

			notificationAlertIntent.putExtra("productId", getProductId(orderNotificationBean));
			// For MOOD_OVERLAYS and OFFERZONE the order_id field carries the "name" extra. For
			// COUPON_CODE it carries the expiry date, and product_id carries the coupon code.
			notificationAlertIntent.putExtra("name", orderNotificationBean.getOrder_id());
			notificationAlertIntent.putExtra("FragmentName","MOOD_OVERLAYS");

			break;
		case 12:
			notificationAlertIntent.putExtra("FragmentName","CART");
			break;
		case 13:
			notificationAlertIntent.putExtra("FragmentName","CATEGORY");
			notificationAlertIntent.putExtra("productId", getProductId(orderNotificationBean));
			notificationAlertIntent.putExtra("msg", getProductMessage(orderNotificationBean));
			break;
		case 14:
			notificationAlertIntent.putExtra("productId", getProductId(orderNotificationBean));
			notificationAlertIntent.putExtra("name", orderNotificationBean.getOrder_id());
			notificationAlertIntent.putExtra("msg", orderNotificationBean.getMsg());
			notificationAlertIntent.putExtra("FragmentName","OFFERZONE");

			break;
		case 15:
			notificationAlertIntent.putExtra("FragmentName","COUPON_CODE");
			// The alert type doubles as the coupon screen's title.
			notificationAlertIntent.putExtra("title", orderNotificationBean.hul_alert_type);
			notificationAlertIntent.putExtra("couponcode", getProductId(orderNotificationBean));
			notificationAlertIntent.putExtra("expdate", orderNotificationBean.getOrder_id());
			notificationAlertIntent.putExtra("msg", orderNotificationBean.getMsg());
			notificationAlertIntent.putExtra("imageurl", orderNotificationBean.getImage_url());
			break;
		case 16:
			notificationAlertIntent.putExtra("FragmentName","SEARCH");
			notificationAlertIntent.putExtra("productId",  getProductId(orderNotificationBean));
			break;
		case 17:
			notificationAlertIntent.putExtra("FragmentName","HOME_PAGE");
			break;
		default:
			break;
		}

		// set intent so it does not start a new activity
		notificationAlertIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
				Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The request code is taken from the current time, so each notification gets its own
		// PendingIntent and keeps its own extras.
		pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(),
				notificationAlertIntent, PendingIntent.FLAG_UPDATE_CURRENT);



		Bitmap notificationBitmap = null;

		try{

			// A URL of five characters or fewer counts as no image. The download blocks this
			// thread, so posting waits for it.
			if(orderNotificationBean.getImage_url()!=null&&orderNotificationBean.getImage_url().length()>5)
			{
				InputStream imageStream = ((URLConnection) FirebasePerfUrlConnection.instrument(new URL(orderNotificationBean.getImage_url().toString()).openConnection())).getInputStream();
				try {
					// decodeStream returns null for data it cannot decode, which falls back to the
					// plain layout below.
					notificationBitmap = BitmapFactory.decodeStream(imageStream);
				} finally {
					// Closing in finally releases the connection stream even when decoding throws.
					imageStream.close();
				}
			}
			else
				notificationBitmap=null;

		}
		catch(IOException e)
		{
			notificationBitmap = null;
			e.printStackTrace();
		}

		AppConfig.isNotifyCountNeedsToFetch=true;
		android.support.v4.app.NotificationCompat.Builder builder = null;
		// Default title. A non-empty hul_alert_type replaces it, and the switch below supplies a
		// type-specific default when none is given.
		String title="HumaraShop"; 
		String type=orderNotificationBean.getType();
		int titlecode=-1;

		String msgtitle=orderNotificationBean.hul_alert_type;
		if(msgtitle!=null&&msgtitle.length()>0)
		{
			title=msgtitle;
		}
		// A blank alert type such as "  " has already become the title above. Clearing msgtitle
		// lets the switch replace it, but only for types that get a titlecode.
		if(msgtitle!=null&&msgtitle.trim().length()==0)
		{
			msgtitle=null;
		}
		// This map covers fewer types than the request-code map. HOME_PAGE, CATEGORY, OFFERZONE,
		// SEARCH and COUPON_CODE keep titlecode -1 and therefore keep the alert type or
		// "HumaraShop".
		if(type!=null){

			switch (type) {
			case "BRAND_STORE" :{
				titlecode=2;
				break;
			}
			case "PRODUCT_DETAILS" :{
				titlecode=7;
				break;
			}
			case "TEXT_MSG" :{
				titlecode=8;
				break;
			}
			case "FAVOURITES" :{
				titlecode=9;
				break;
			}
			case "SMARTLIST" :{
				titlecode=5;
				break;
			}
			case "Offer" :{
				titlecode=3;
				break;
			}
			case "TO_DO" :{
				titlecode=6;
				break;
			}
			case "CUSTOMER_CARE" :{
				titlecode=4;
				break;
			}
			case "PROMO" :{
				titlecode=1;
				break;
			}
			case "ORDER_HISTORY" :{
				titlecode=10;
				break;
			}
			case "MOOD_OVERLAYS" :{
				titlecode=11;
				break;
			}
			case "CART" :{
				titlecode=12;
				break;
			}
			case "ORDER STATUS CHANGED" :{
				titlecode=0;
				break;
			}
			default:
				break;


			}
		}


		// Each case keeps a non-blank alert type as the title and otherwise uses a fixed title for
		// that type.
		switch (titlecode) {
		case 0:{
			if(msgtitle==null)
			{
				msgtitle="HumaraShop Order";
			}
			title=msgtitle;


			break;
		}
		case 1: 
		{
			if(msgtitle==null)
			{
				msgtitle="HumaraShop Promotion";
			}
			title=msgtitle;
			break;
		}
		case 2:
		{
			if(msgtitle==null)
			{
				msgtitle="HumaraShop Brand Store";
			}
			title=msgtitle;
			break;
		}
		case 3:
		{
			if(msgtitle==null)
			{
				msgtitle="HumaraShop Offer";
			}
			title=msgtitle;
			break;
		}
		case 4:
		{
			if(msgtitle==null)
			{
				msgtitle="HumaraShop Customer Care";
			}
			title=msgtitle;
			break;
		}
		case 5:
		{
			if(msgtitle==null)
			{
				msgtitle="HumaraShop Grocery";
			}
			title=msgtitle;
			break;
		}
		case 6:
		{
			if(msgtitle==null)
			{
				msgtitle="HumaraShop ToDo";
			}
			title=msgtitle;
			break;
		}
		case 7:
		{
			if(msgtitle==null)
			{
				msgtitle="HumaraShop Product";
			}
			title=msgtitle;
			break;
		}
		case 8:
		{
			if(msgtitle==null)
			{
				msgtitle="HumaraShop Notification";
			}
			title=msgtitle;

			break;
		}
		case 9:
		{
			if(msgtitle==null)
			{
				msgtitle="HumaraShop Notification";
			}
			title=msgtitle;

			break;
		}
		case 10:
		{
			if(msgtitle==null)
			{
				msgtitle="HumaraShop Order History";
			}
			title=msgtitle;
			break;
		}
		case 11:
		{
			if(msgtitle==null)
			{
				msgtitle="HumaraShop Mood Overlays";
			}
			title=msgtitle;
			break;
		}
		case 12:
		{
			if(msgtitle==null)
			{
				msgtitle="HumaraShop Cart";
			}
			title=msgtitle;
			break;
		}

		default:
			break;
		}
		// Without a bitmap the notification has only a title and text. With one, the same bitmap
		// serves as the large icon and the expanded big picture.
		if(notificationBitmap==null){
			builder = new android.support.v4.app.NotificationCompat.Builder(
					context).setContentTitle(title).setContentText(orderNotificationBean.getMsg()).setContentIntent(pendingIntent).setSmallIcon(R.drawable.hshopiconsmall);
		}
		else{

			android.support.v4.app.NotificationCompat.BigPictureStyle notificationimageStyle = new android.support.v4.app.NotificationCompat.BigPictureStyle();
			notificationimageStyle.setBigContentTitle(title);
			notificationimageStyle.setSummaryText(orderNotificationBean.getMsg());
			notificationimageStyle.bigPicture(notificationBitmap);

			builder = new android.support.v4.app.NotificationCompat.Builder(
					context).setContentTitle(title).setSmallIcon(R.drawable.hshopiconsmall).setContentText(orderNotificationBean.getMsg())
					.setContentIntent(pendingIntent).setLargeIcon(notificationBitmap).setStyle(notificationimageStyle);




		}




		Notification notification = builder.build();

		// Tapping removes the notification, and the device's default sound and vibration are
		// added.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		Random r = new Random();
		// nextInt(8999) yields 0 to 8998, so ids run from 1000 to 9998. Two notifications rarely
		// share an id, but if they do, the later one replaces the earlier.
		int randomNumber = r.nextInt(8999) + 1000;
		if(notificationManager!=null)
		{
			notificationManager.notify(randomNumber, notification);	
		}

		String actionName = "";
		String labelName = "";

		// The label records whether the notification page was open; string concatenation appends
		// "null" when the type is missing.
		if(AppConfig.isinNotificationPage){
			actionName = HshopGoogleAnalytics.actionGCMNotification;
			labelName = HshopGoogleAnalytics.labelGCMNotificationForgraound + type;
		}else{
			actionName = HshopGoogleAnalytics.actionGCMNotification;
			labelName = HshopGoogleAnalytics.labelGCMNotificationBackground + type;
		}

		HshopGoogleAnalytics.sendEvent(actionName, actionName, labelName, this);

	}

	private String getProductId(OrderCreation orderNotificationBean) {
		// Returns an empty string instead of null when there is no bean.
		return (orderNotificationBean!=null)?orderNotificationBean.getProduct_id():"";
	}

	private String getProductMessage(OrderCreation orderNotificationBean) {
		return (orderNotificationBean!=null) ? orderNotificationBean.getMsg() : "";
	}

	/**
	 * Any parse exception yields null. Gson also returns null for a null message, for example when
	 * the "notification" extra is absent.
	 */
	public static OrderCreation parseNotificationData(String message) {
		try{
			Gson gs=new Gson();
			return gs.fromJson(message, OrderCreation.class);
		}

		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
		String message = getString(R.string.gcm_deleted, total);
		// The text comes from a string resource. Unless it parses as OrderCreation JSON, only the
		// history and count are refreshed and nothing is posted.
		generateNotification(context, message);
	}


	@Override
	protected void onMessage(Context context, Intent intent) {
		Bundle extras = intent.getExtras();     
		// The JSON payload is expected in the "notification" extra.
		generateNotification(context, extras.getString("notification"));
	}


	// Called on a recoverable error
	@Override
	protected boolean onRecoverableError(Context context,
			String errorMessage) {
		Log.i(TAG, "Received recoverable error: " + errorMessage);
		CommonUtilities.displayMessage(context, getString(
				R.string.gcm_recoverable_error, errorMessage));
		// After logging and showing the message, the base class decides whether to retry.
		return super.onRecoverableError(context, errorMessage);
	}


	// Called when the device has been registered
	@Override
	protected void onRegistered(Context context, String device_registration_id) {
		Log.i(TAG, "Device registered: regId = " + device_registration_id);



		// Assigned here so onResponse can write the registration flags once the server answers.
		prefs = context.getSharedPreferences(GCMIntentService.MyPREFERENCES, Context.MODE_PRIVATE);
        boolean permissionGranted = false;
        String uniqueDeviceId = "";
        TelephonyManager myTelephony = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE); 
        
		final String permission = "android.permission.READ_PHONE_STATE";
	    permissionGranted = AppController.getInstance().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
		
		if(permissionGranted){
        // The "" prefix turns a null value into the text "null" before hashing. The UUID takes the
        // ANDROID_ID hash as its high half, and the device-id hash shifted left 32 bits, OR'd with
        // the SIM serial hash, as its low half.
        String tmDevice = "" + myTelephony.getDeviceId();
        String tmSerial = "" + myTelephony.getSimSerialNumber();
        String androidId = "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
        uniqueDeviceId = deviceUuid.toString(); 
		}else{
			// The toast is posted to the main looper because this callback is not on the UI
			// thread. Returning here means the server never learns the registration id.
			new Handler(getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					CommonToastMsg.showLongToast(GCMIntentService.this,"Please grant permission to access notifications");
				}
			});
			return;
		}
        
		GCMRegistrationDetailsRequest request=new GCMRegistrationDetailsRequest();
		request.device_id=uniqueDeviceId;
		request.device_type="Android";
		request.device_registration_id=device_registration_id;
		request.device_os_version=""+Build.VERSION.SDK_INT;
		try{
			// Passing this makes onResponse receive the server result. A thrown exception is only
			// logged, so the registration flag stays unset.
			HumaraShopMJServerApi.sendGCMRegistrationID(this, 0, HumaraShopResponseModel.class, request);
		}catch(Exception e)
		{
			e.printStackTrace();
		}



	}


	// Called when the device has been unregistered
	@Override
	protected void onUnregistered(Context context, String device_registration_id) {
		Log.i(TAG, "Device unregistered");

		// Unregistration is handed entirely to ServerUtilities.
		ServerUtilities.unregister(context, device_registration_id);

	}


	/**
	 * Errors from the registration request are ignored, so a failed request only leaves the flag
	 * unset.
	 */
	@Override
	public void onError(String error_id, String recovarable_msg, int status) {

	}

	/**
	 * Replaces the static orderList with the stored history unless the "no message" sentinel is
	 * passed; the return value is always null.
	 */
	public  String getOrderStatus(String message){
		OrderListBean orderListBean;
		Gson gson=new Gson();
		if(!message.equals("no message")){
			orderListBean=gson.fromJson(message, OrderListBean.class); 

			orderList=orderListBean.getOrderListBean();
		}

		return null;

	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
		CommonUtilities.displayMessage(context, getString(
				R.string.gcm_error, errorId));
	}

	@Override
	public void onResponse(Object Responsemodel) {
		if(Responsemodel instanceof GCMRegistrationDetails){
			Log.d(TAG, "onResponse "+Responsemodel);
		}
		else if(Responsemodel instanceof HumaraShopResponseModel){
			HumaraShopResponseModel response=(HumaraShopResponseModel)Responsemodel;
			// Only message code "200" counts as registered. The flag is then stored with the app
			// version code, which is read from the package when APP_BUILD_NO is still 0.
			if(response.messagecode!=null&&response.messagecode.equals("200")){
				SharedPreferences.Editor e=prefs.edit();
				e.putBoolean("isGCMRegisterMJ1", true);
				if(UserSession.APP_BUILD_NO==0){
					try {
						UserSession.APP_BUILD_NO = (float)this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;	
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
				e.putFloat("isGCMRegisterMJAppVer", UserSession.APP_BUILD_NO);
				
				// commit writes both values together and synchronously before the success log
				// line.
				e.commit();
				Log.v("GCM", "device/manage/android :: Registered");
			}
		}
	}
}
