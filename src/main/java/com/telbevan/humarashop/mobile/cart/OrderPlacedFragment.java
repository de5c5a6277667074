/*
 * Shows the confirmation screen for a placed order: it receives an order model through the
 * fragment arguments and fills a fixed layout with the order id, store, delivery or pickup
 * address, slot, date, payment method and price breakdown. onCreateView inflates the layout, binds
 * its views into fields and reads the serialized order, and onViewCreated then passes that order
 * to setData, so views must be bound before any data is applied. setData picks a home-delivery or
 * a store-pickup presentation from the delivery mode code, fills up to five coupon slots, and
 * derives the non-coupon discount as total discounts minus the coupon sum. Analytics captures are
 * paired across lifecycle callbacks: page speed runs from onCreateView to onViewCreated, and time
 * spent runs from onStart to onStop.
 */
package com.telbevan.humarashop.mobile.cart;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbevan.humarashop.CustomFontTextView.TextViewGothamBook;
import com.telbevan.humarashop.CustomFontTextView.TextViewGothamLight;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.homepage.HomePageFragmentV2;
import com.telbevan.humarashop.hybris.OrderDetailModelHybris;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.activity.BaseFragment;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.common.CommonService;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The host activity must be a HumaraMainActivity, because onStop casts to it, and an
 * AppCompatActivity, because onViewCreated casts to it for the action bar.
 */
public class OrderPlacedFragment extends BaseFragment {

	/**
	 * Set from the arguments in onCreateView and read once in onViewCreated; it stays null when no
	 * arguments were supplied.
	 */
	OrderDetailModelHybris orderConfirmation;
	TextView customerCareButton;

	/**
	 * Inflated anew on each onCreateView call and returned as the fragment's view; every view
	 * field below is found inside it.
	 */
	private View rootView;
	private TextViewGothamBook address_textView, address_textView2,
			address_textView3;
	/**
	 * Both labels keep their layout text for home delivery and are relabeled only in the
	 * store-pickup branch of setData.
	 */
	private TextView mAddressLabel, mSlotLabel;

	/**
	 * Holds at most one dialog, because showProgressDialog dismisses any earlier one before it
	 * creates a new one.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Read from resources in onCreateView; onStart and onViewCreated use it later, which works
	 * because both run after onCreateView.
	 */
	private String screenName;

	private TextViewGothamLight tv_deli_orderid;
	private TextViewGothamBook tv_storename;
	private TextViewGothamLight tv_phoneno;
	private TextViewGothamLight tv_store_address;
	private TextViewGothamLight tv_paymentmethod;
	private TextViewGothamBook deliverydate;
	private TextViewGothamBook deliverytime;
	private TextViewGothamLight subTotalTextView1;
	private TextViewGothamLight deliverycharges1;
	private TextViewGothamLight discounttextview1;
	private TextViewGothamBook totalAmountTextView1;
	private TextViewGothamLight coupon1Text, coupon2Text, coupon3Text,
			coupon4Text, coupon5Text, otherDiscText;
	private TextViewGothamBook coupon1, coupon2, coupon3, coupon4, coupon5;

	/**
	 * Pops up to and including the first back-stack entry, which removes that entry and every
	 * entry above it and leaves the stack empty; with no entries nothing is popped. Any exception
	 * is swallowed.
	 */
	private void clearBackStack() {
		try {

			// Clear all Back stacks
			FragmentManager fm = getFragmentManager();
			if (fm.getBackStackEntryCount() > 0) {
				FragmentManager.BackStackEntry first = fm.getBackStackEntryAt(0);
				int id = first.getId();
				fm.popBackStackImmediate(id,
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}

			System.gc();
		} catch (Exception ex) {

		}
	}

	private void hideProgressDialog() {
		try {
			// Checking both null and isShowing lets this be called at any time, including before
			// any dialog exists or after it has already been dismissed.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

		} catch (Exception ex) {

		}
	}

	/**
	 * Each view is stored in a field here, and setData writes to those fields later, so this must
	 * run before setData. The two clickable layouts are kept only as locals, because they are
	 * needed just to attach their listeners.
	 */
	private void initializeViews(final LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.fragment_order_placed, null);

		subTotalTextView1 = (TextViewGothamLight) rootView
				.findViewById(R.id.subTotalTextView1);
		deliverycharges1 = (TextViewGothamLight) rootView
				.findViewById(R.id.deliverycharges1);
		tv_deli_orderid = (TextViewGothamLight) rootView
				.findViewById(R.id.tv_deli_orderid);
		tv_store_address = (TextViewGothamLight) rootView
				.findViewById(R.id.tv_store_address);
		tv_paymentmethod = (TextViewGothamLight) rootView
				.findViewById(R.id.tv_paymentmethod);
		deliverydate = (TextViewGothamBook) rootView
				.findViewById(R.id.deliverydate);
		deliverytime = (TextViewGothamBook) rootView
				.findViewById(R.id.deliverytime);
		tv_phoneno = (TextViewGothamLight) rootView
				.findViewById(R.id.tv_phoneno);
		discounttextview1 = (TextViewGothamLight) rootView
				.findViewById(R.id.discounttextview1);
		totalAmountTextView1 = (TextViewGothamBook) rootView
				.findViewById(R.id.totalAmountTextView1);
		customerCareButton = (TextView) rootView
				.findViewById(R.id.btn_customer_care);
		LinearLayout customerCareLayout = (LinearLayout) rootView
				.findViewById(R.id.lyt_customer_care);
		LinearLayout keepShopping = (LinearLayout) rootView
				.findViewById(R.id.keep_shopping);
		tv_storename = (TextViewGothamBook) rootView
				.findViewById(R.id.tv_storename);
		address_textView = (TextViewGothamBook) rootView
				.findViewById(R.id.address_textView);
		address_textView2 = (TextViewGothamBook) rootView
				.findViewById(R.id.address_textView2);
		address_textView3 = (TextViewGothamBook) rootView
				.findViewById(R.id.address_textView3);
		mAddressLabel = (TextView) rootView.findViewById(R.id.addressLabel);
		mSlotLabel = (TextView) rootView.findViewById(R.id.slotLabel);
		// The shown number and the dial URI in the listener below are separate literals, so both
		// must be changed together.
		customerCareButton.setText("1800 555 0100");
		coupon1 = (TextViewGothamBook) rootView.findViewById(R.id.coupon1);
		coupon2 = (TextViewGothamBook) rootView.findViewById(R.id.coupon2);
		coupon3 = (TextViewGothamBook) rootView.findViewById(R.id.coupon3);
		coupon4 = (TextViewGothamBook) rootView.findViewById(R.id.coupon4);
		coupon5 = (TextViewGothamBook) rootView.findViewById(R.id.coupon5);

		coupon1Text = (TextViewGothamLight) rootView
				.findViewById(R.id.coupon1Text);
		coupon2Text = (TextViewGothamLight) rootView
				.findViewById(R.id.coupon2Text);
		coupon3Text = (TextViewGothamLight) rootView
				.findViewById(R.id.coupon3Text);
		coupon4Text = (TextViewGothamLight) rootView
				.findViewById(R.id.coupon4Text);
		coupon5Text = (TextViewGothamLight) rootView
				.findViewById(R.id.coupon5Text);

		otherDiscText = (TextViewGothamLight) rootView
				.findViewById(R.id.otherDiscText);

		customerCareLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// ACTION_DIAL only opens the dialer with the number filled in and does not place
				// the call, so no call permission is needed.
				final Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:1800 555 0100"));

				startActivity(callIntent);

			}
		});

		keepShopping.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The analytics event is sent before navigation, because getActivity() is still
				// attached at this point.
				HshopGoogleAnalytics.sendEvent(
						HshopGoogleAnalytics.categoryShopping, "Continue",
						HshopGoogleAnalytics.labelContinueShopping,
						getActivity());
				// This delegates to the host activity's back handling, not to this fragment's
				// onBackPressed, so the screen the user lands on is decided by the activity.
				getActivity().onBackPressed();
			}

		});
	}

	/**
	 * Returns at once for a null order. Most text fields are written only when their source value
	 * is non-empty, so a missing value leaves the text the layout was inflated with. The store
	 * address line, the labels and the other-discount amount are always written.
	 */
	private void setData(OrderDetailModelHybris orderConfirmation2) {

		if (orderConfirmation2 == null)
			return;

		// ORDER ID

		if (!TextUtils.isEmpty(orderConfirmation2.code)) {
			tv_deli_orderid.setText(orderConfirmation2.code);
		}

		// STORE NAME

		if (!TextUtils.isEmpty(orderConfirmation2.storeName)) {
			tv_storename.setText(orderConfirmation2.storeName);
		}

		// STORE ADDRESS

		String address = "";
		// The store address is built before the delivery-mode branch because the pickup branch
		// reuses it as its address line. With line1 "12 Main St" and line2 "Block B" it becomes
		// "12 Main St,Block B"; with only line2 set, the text starts with a comma.
		if (orderConfirmation2.storeAddress != null
				&& !TextUtils.isEmpty(orderConfirmation2.storeAddress.line1)) {
			address = orderConfirmation2.storeAddress.line1;
		}

		if (orderConfirmation2.storeAddress != null
				&& !TextUtils.isEmpty(orderConfirmation2.storeAddress.line2)) {
			address = address + "," + orderConfirmation2.storeAddress.line2;
		}
		tv_store_address.setText(address);

		// STORE CONTACT NUMBER

		if (orderConfirmation2.storeAddress != null
				&& !TextUtils.isEmpty(orderConfirmation2.storeAddress.phone)) {
			tv_phoneno.setText(orderConfirmation2.storeAddress.phone);

		}

		// DELIVERY MODE

		// TYPE OF DELIVERY

		if (orderConfirmation2.deliveryMode == null
				|| TextUtils.isEmpty(orderConfirmation2.deliveryMode.code)
				|| !orderConfirmation2.deliveryMode.code
						.equals("store-pickup")) {

			// Reached unless the delivery mode code is exactly "store-pickup". A null mode, an
			// empty code or any other code is treated as home delivery.
			String addressLine1 = "";
			if (!TextUtils.isEmpty(orderConfirmation2.deliveryAddress.firstName)) {
				addressLine1 = orderConfirmation2.deliveryAddress.firstName;
			}

			if (!TextUtils.isEmpty(orderConfirmation2.deliveryAddress.lastName)) {
				// With firstName "Asha" and lastName "Rao" the line is "Asha Rao". With only
				// lastName set, it starts with a space.
				addressLine1 = addressLine1 + " "
						+ orderConfirmation2.deliveryAddress.lastName;
			}

			if (!TextUtils.isEmpty(addressLine1))
				address_textView.setText(addressLine1);

			// The second line joins line1 and line2 with a space, adds "-" and the postal code,
			// then adds the phone on a new line. For example, "Flat 4", "Park Road" and "400001"
			// give "Flat 4 Park Road-400001" followed by the phone.
			String aline = "";
			if (!TextUtils.isEmpty(orderConfirmation2.deliveryAddress.line1)) {
				aline = orderConfirmation2.deliveryAddress.line1;
			}

			if (!TextUtils.isEmpty(orderConfirmation2.deliveryAddress.line2)) {
				aline = aline + " " + orderConfirmation2.deliveryAddress.line2;
			}

			if (!TextUtils
					.isEmpty(orderConfirmation2.deliveryAddress.postalCode)) {
				aline = aline + "-"
						+ orderConfirmation2.deliveryAddress.postalCode;
			}
			if (!TextUtils.isEmpty(orderConfirmation2.deliveryAddress.phone)) {
				aline = aline + "\n" + orderConfirmation2.deliveryAddress.phone;
			}

			address_textView2.setText(aline);

			if (orderConfirmation2.deliveryAddress.country != null
					&& !TextUtils
							.isEmpty(orderConfirmation2.deliveryAddress.country.name)) {
				address_textView3
						.setText(orderConfirmation2.deliveryAddress.country.name);
			}

			// An express order takes precedence over any slot duration. The order type is
			// compared, ignoring case, with the express string resource. If neither is present,
			// the time view keeps its layout text.
			if (orderConfirmation2.orderType != null
					&& orderConfirmation2.orderType.equalsIgnoreCase(getResources().getString(
							R.string.express))) {

				deliverytime.setText(getResources().getString(
						R.string.express_delivery));

			} else if (orderConfirmation2.deliverySlots != null
					&& !TextUtils.isEmpty(orderConfirmation2.deliverySlots.duration)) {

				deliverytime.setText(orderConfirmation2.deliverySlots.duration);

			}

			// A null date clears the view instead of leaving the layout text in it.
			String date = orderConfirmation2.deliveryDate;

			if (date == null) {
				deliverydate.setText("");
			} else {

				SimpleDateFormat currentDateFormater = new SimpleDateFormat(
						"yyyyy-mm-dd");
				SimpleDateFormat reqDateFormater = new SimpleDateFormat(
						"dd-mm-yyyy");
				// Only a T after the first character triggers reformatting, and just the text
				// before the first T is parsed. A value without a T, or one that starts with T, is
				// shown exactly as received.
				if (date.indexOf("T") > 0)
					try {
						Date dateObj = currentDateFormater.parse(date.split("T")[0]);

						deliverydate.setText(reqDateFormater.format(dateObj));
					} catch (Exception ex) {
						deliverydate.setText(date);
						ex.printStackTrace();
					}
				else
					deliverydate.setText(date);
			}

		}

		else {

			// For pickup, the store rows are hidden because the store name, address and phone move
			// into the address block below.
			tv_storename.setVisibility(View.GONE);
			tv_store_address.setVisibility(View.GONE);
			tv_phoneno.setVisibility(View.GONE);

			// Both section labels switch to pickup wording so the shared address and slot views
			// read as pickup details.
			mAddressLabel.setText(getString(R.string.pickup_address));
			if (!TextUtils.isEmpty(orderConfirmation2.storeName)) {

				address_textView.setText(orderConfirmation2.storeName);
			}

			address_textView2.setText(address);

			if (orderConfirmation2.storeAddress != null
					&& !TextUtils.isEmpty(orderConfirmation2.storeAddress.phone)) {
				// In pickup mode the third address line shows the store phone instead of the
				// country.
				address_textView3.setText(orderConfirmation2.storeAddress.phone);
			}

			mSlotLabel.setText(getString(R.string.pickup_slot));

			// This applies the same slot rule as home delivery: express wording first, then the
			// slot duration, otherwise the layout text is left.
			if (orderConfirmation2.orderType != null
					&& orderConfirmation2.orderType.equalsIgnoreCase(getResources().getString(
							R.string.express))) {

				deliverytime.setText(getResources().getString(
						R.string.express_delivery));

			} else if (orderConfirmation2.deliverySlots != null
					&& !TextUtils.isEmpty(orderConfirmation2.deliverySlots.duration)) {

				deliverytime.setText(orderConfirmation2.deliverySlots.duration);
			}

			String date = orderConfirmation2.deliveryDate;

			if (date == null) {
				deliverydate.setText("");
			} else {

				SimpleDateFormat currentDateFormater = new SimpleDateFormat(
						"yyyyy-mm-dd");
				SimpleDateFormat reqDateFormater = new SimpleDateFormat(
						"dd-mm-yyyy");
				if (date.indexOf("T") > 0)
					try {
						Date dateObj = currentDateFormater.parse(date.split("T")[0]);

						deliverydate.setText(reqDateFormater.format(dateObj));
					} catch (Exception ex) {
						deliverydate.setText(date);
						ex.printStackTrace();
					}
				else
					deliverydate.setText(date);
			}

		}

		// PAYMENT METHOD

		if (orderConfirmation2.paymentModeData != null
				&& !TextUtils.isEmpty(orderConfirmation2.paymentModeData.name)) {

			// The payment method keeps its layout text when the payment data or its name is
			// missing.
			tv_paymentmethod.setText(orderConfirmation2.paymentModeData.name);
		}

		if (orderConfirmation2.totalMRPPrice != null) {
			// Every amount is shown as the currency string resource, a space and
			// CommonService.parseMrp applied to the value turned into a string. This is the same
			// pattern the coupon, discount and total views use.
			subTotalTextView1.setText(getString(R.string.rs)
					+ ""
					+ " "
					+ CommonService.parseMrp(""
							+ orderConfirmation2.totalMRPPrice.value));
		}
		if (orderConfirmation2.deliveryCost != null) {
			deliverycharges1.setText(getString(R.string.rs)
					+ ""
					+ " "
					+ CommonService.parseMrp(""
							+ orderConfirmation2.deliveryCost.value));
		}

		// The sum of every coupon amount that is shown. It is subtracted from the total discounts
		// below, so it must cover all coupons, including the grouped ones.
		double couponDiscount = 0;

		if (orderConfirmation2.couponDiscounts != null) {

			// The count selects one branch. Counts one to five each fill that many slots, and
			// larger counts fill four slots and group the rest. An empty array matches no branch,
			// so no slot is made visible here and the sum stays 0.
			int discCouponsCount = orderConfirmation2.couponDiscounts.length;

			if (discCouponsCount == 1) {
				coupon1.setVisibility(View.VISIBLE);
				coupon1Text.setVisibility(View.VISIBLE);

				// Each single slot shows "Coupon : " plus the code in the label view and the
				// formatted amount in the paired amount view.
				coupon1.setText("Coupon : "
						+ orderConfirmation2.couponDiscounts[0].couponCode);

				coupon1Text.setText(getString(R.string.rs)
						+ ""
						+ " "
						+ CommonService.parseMrp(""
								+ orderConfirmation2.couponDiscounts[0].discountAmount));
				couponDiscount = orderConfirmation2.couponDiscounts[0].discountAmount;

			} else if (discCouponsCount == 2) {
				coupon1.setVisibility(View.VISIBLE);
				coupon1Text.setVisibility(View.VISIBLE);

				coupon1.setText("Coupon : "
						+ orderConfirmation2.couponDiscounts[0].couponCode);

				coupon1Text.setText(getString(R.string.rs)
						+ ""
						+ " "
						+ CommonService.parseMrp(""
								+ orderConfirmation2.couponDiscounts[0].discountAmount));

				coupon2.setVisibility(View.VISIBLE);
				coupon2Text.setVisibility(View.VISIBLE);

				coupon2.setText("Coupon : "
						+ orderConfirmation2.couponDiscounts[1].couponCode);
				coupon2Text.setText(getString(R.string.rs)
						+ ""
						+ " "
						+ CommonService.parseMrp(""
								+ orderConfirmation2.couponDiscounts[1].discountAmount));

				// With coupons worth 40 and 60, couponDiscount becomes 100.
				couponDiscount = orderConfirmation2.couponDiscounts[0].discountAmount
						+ orderConfirmation2.couponDiscounts[1].discountAmount;

			} else if (discCouponsCount == 3) {
				coupon1.setVisibility(View.VISIBLE);
				coupon1Text.setVisibility(View.VISIBLE);

				coupon1.setText("Coupon : "
						+ orderConfirmation2.couponDiscounts[0].couponCode);

				coupon1Text.setText(getString(R.string.rs)
						+ ""
						+ " "
						+ CommonService.parseMrp(""
								+ orderConfirmation2.couponDiscounts[0].discountAmount));

				coupon2.setVisibility(View.VISIBLE);
				coupon2Text.setVisibility(View.VISIBLE);

				coupon2.setText("Coupon : "
						+ orderConfirmation2.couponDiscounts[1].couponCode);
				coupon2Text.setText(getString(R.string.rs)
						+ ""
						+ " "
						+ CommonService.parseMrp(""
								+ orderConfirmation2.couponDiscounts[1].discountAmount));

				coupon3.setVisibility(View.VISIBLE);
				coupon3Text.setVisibility(View.VISIBLE);

				coupon3.setText("Coupon : "
						+ orderConfirmation2.couponDiscounts[2].couponCode);
				coupon3Text.setText(getString(R.string.rs)
						+ ""
						+ " "
						+ CommonService.parseMrp(""
								+ orderConfirmation2.couponDiscounts[2].discountAmount));

				couponDiscount = orderConfirmation2.couponDiscounts[0].discountAmount
						+ orderConfirmation2.couponDiscounts[1].discountAmount
						+ orderConfirmation2.couponDiscounts[2].discountAmount;

			} else if (discCouponsCount == 4) {

				coupon1.setVisibility(View.VISIBLE);
				coupon1Text.setVisibility(View.VISIBLE);

				coupon1.setText("Coupon : "
						+ orderConfirmation2.couponDiscounts[0].couponCode);

				coupon1Text.setText(getString(R.string.rs)
						+ ""
						+ " "
						+ CommonService.parseMrp(""
								+ orderConfirmation2.couponDiscounts[0].discountAmount));

				coupon2.setVisibility(View.VISIBLE);
				coupon2Text.setVisibility(View.VISIBLE);

				coupon2.setText("Coupon : "
						+ orderConfirmation2.couponDiscounts[1].couponCode);
				coupon2Text.setText(getString(R.string.rs)
						+ ""
						+ " "
						+ CommonService.parseMrp(""
								+ orderConfirmation2.couponDiscounts[1].discountAmount));

				coupon3.setVisibility(View.VISIBLE);
				coupon3Text.setVisibility(View.VISIBLE);

				coupon3.setText("Coupon : "
						+ orderConfirmation2.couponDiscounts[2].couponCode);
				coupon3Text.setText(getString(R.string.rs)
						+ ""
						+ " "
						+ CommonService.parseMrp(""
								+ orderConfirmation2.couponDiscounts[2].discountAmount));

				coupon4.setVisibility(View.VISIBLE);
				coupon4Text.setVisibility(View.VISIBLE);

				coupon4.setText("Coupon : "
						+ orderConfirmation2.couponDiscounts[3].couponCode);
				coupon4Text.setText(getString(R.string.rs)
						+ ""
						+ " "
						+ CommonService.parseMrp(""
								+ orderConfirmation2.couponDiscounts[3].discountAmount));

				couponDiscount = orderConfirmation2.couponDiscounts[0].discountAmount
						+ orderConfirmation2.couponDiscounts[1].discountAmount
						+ orderConfirmation2.couponDiscounts[2].discountAmount
						+ orderConfirmation2.couponDiscounts[3].discountAmount;
			} else if (discCouponsCount == 5) {
				coupon1.setVisibility(View.VISIBLE);
				coupon1Text.setVisibility(View.VISIBLE);

				coupon1.setText("Coupon : "
						+ orderConfirmation2.couponDiscounts[0].couponCode);

				coupon1Text.setText(getString(R.string.rs)
						+ ""
						+ " "
						+ CommonService.parseMrp(""
								+ orderConfirmation2.couponDiscounts[0].discountAmount));

				coupon2.setVisibility(View.VISIBLE);
				coupon2Text.setVisibility(View.VISIBLE);

				coupon2.setText("Coupon : "
						+ orderConfirmation2.couponDiscounts[1].couponCode);
				coupon2Text.setText(getString(R.string.rs)
						+ ""
						+ " "
						+ CommonService.parseMrp(""
								+ orderConfirmation2.couponDiscounts[1].discountAmount));

				coupon3.setVisibility(View.VISIBLE);
				coupon3Text.setVisibility(View.VISIBLE);

				coupon3.setText("Coupon : "
						+ orderConfirmation2.couponDiscounts[2].couponCode);
				coupon3Text.setText(getString(R.string.rs)
						+ ""
						+ " "
						+ CommonService.parseMrp(""
								+ orderConfirmation2.couponDiscounts[2].discountAmount));

				coupon4.setVisibility(View.VISIBLE);
				coupon4Text.setVisibility(View.VISIBLE);

				coupon4.setText("Coupon : "
						+ orderConfirmation2.couponDiscounts[3].couponCode);
				coupon4Text.setText(getString(R.string.rs)
						+ ""
						+ " "
						+ CommonService.parseMrp(""
								+ orderConfirmation2.couponDiscounts[3].discountAmount));

				coupon5.setVisibility(View.VISIBLE);
				coupon5Text.setVisibility(View.VISIBLE);

				coupon5.setText("Coupon : "
						+ orderConfirmation2.couponDiscounts[4].couponCode);
				coupon5Text.setText(getString(R.string.rs)
						+ ""
						+ " "
						+ CommonService.parseMrp(""
								+ orderConfirmation2.couponDiscounts[4].discountAmount));

				couponDiscount = orderConfirmation2.couponDiscounts[0].discountAmount
						+ orderConfirmation2.couponDiscounts[1].discountAmount
						+ orderConfirmation2.couponDiscounts[2].discountAmount
						+ orderConfirmation2.couponDiscounts[3].discountAmount
						+ orderConfirmation2.couponDiscounts[4].discountAmount;

			} else if (discCouponsCount > 5) {
				// The first four coupons get their own slots exactly as in the smaller cases; only
				// the fifth slot is handled differently below.
				coupon1.setVisibility(View.VISIBLE);
				coupon1Text.setVisibility(View.VISIBLE);

				coupon1.setText("Coupon : "
						+ orderConfirmation2.couponDiscounts[0].couponCode);

				coupon1Text.setText(getString(R.string.rs)
						+ ""
						+ " "
						+ CommonService.parseMrp(""
								+ orderConfirmation2.couponDiscounts[0].discountAmount));

				coupon2.setVisibility(View.VISIBLE);
				coupon2Text.setVisibility(View.VISIBLE);

				coupon2.setText("Coupon : "
						+ orderConfirmation2.couponDiscounts[1].couponCode);
				coupon2Text.setText(getString(R.string.rs)
						+ ""
						+ " "
						+ CommonService.parseMrp(""
								+ orderConfirmation2.couponDiscounts[1].discountAmount));

				coupon3.setVisibility(View.VISIBLE);
				coupon3Text.setVisibility(View.VISIBLE);

				coupon3.setText("Coupon : "
						+ orderConfirmation2.couponDiscounts[2].couponCode);
				coupon3Text.setText(getString(R.string.rs)
						+ ""
						+ " "
						+ CommonService.parseMrp(""
								+ orderConfirmation2.couponDiscounts[2].discountAmount));

				coupon4.setVisibility(View.VISIBLE);
				coupon4Text.setVisibility(View.VISIBLE);

				coupon4.setText("Coupon : "
						+ orderConfirmation2.couponDiscounts[3].couponCode);
				coupon4Text.setText(getString(R.string.rs)
						+ ""
						+ " "
						+ CommonService.parseMrp(""
								+ orderConfirmation2.couponDiscounts[3].discountAmount));

				// Coupons from the fifth on are grouped in the last slot
				coupon5.setVisibility(View.VISIBLE);
				coupon5Text.setVisibility(View.VISIBLE);
				String couponStr = "";
				float couponAmtTotal = 0;
				// Coupons from the fifth one on share the last slot. For 7 coupons, indices 4, 5
				// and 6 are grouped: coupon5 gets their three codes, each followed by "\n",
				// and coupon5Text gets the sum of their amounts. As in slots 1 to 4, the codes
				// go into the label view and the amount, with currency prefix and parseMrp, into
				// the amount view.
				for (int i = 4; i < discCouponsCount; i++) {
					couponStr += orderConfirmation2.couponDiscounts[i].couponCode
							+ "\n";
					couponAmtTotal += orderConfirmation2.couponDiscounts[i].discountAmount;
				}
				coupon5.setText(couponStr);
				coupon5Text.setText(getString(R.string.rs) + "" + " "
						+ CommonService.parseMrp("" + couponAmtTotal));
				// Adding couponAmtTotal makes this the sum over all coupons. For example, seven
				// coupons of 10 each give 40 from the four named slots plus 30 grouped, so 70.
				couponDiscount = orderConfirmation2.couponDiscounts[0].discountAmount
						+ orderConfirmation2.couponDiscounts[1].discountAmount
						+ orderConfirmation2.couponDiscounts[2].discountAmount
						+ orderConfirmation2.couponDiscounts[3].discountAmount
						+ couponAmtTotal;

			}

		}

		// The other discount is the server's total discount minus the coupon sum. A total of "150"
		// with coupons of 40 and 60 gives 50. When the total is missing, it stays 0.
		// Double.parseDouble throws NumberFormatException for a non-numeric total, and this method
		// does not catch it.
		double otherDisc = 0;
		if (orderConfirmation2.totalDiscounts != null
				&& orderConfirmation2.totalDiscounts.value != null)
			otherDisc = Double.parseDouble(orderConfirmation2.totalDiscounts.value)
					- couponDiscount;

		// Written on every call, so the other-discount row shows 0 when there is no total
		// discount.
		otherDiscText.setText(getString(R.string.rs) + "" + " "
				+ CommonService.parseMrp("" + otherDisc));

		if (orderConfirmation2.totalDiscounts != null
				&& orderConfirmation2.totalDiscounts.value != null) {
			// The full server discount is shown here as received, while the row above shows only
			// the part not covered by coupons.
			discounttextview1.setText(getString(R.string.rs)
					+ ""
					+ " "
					+ CommonService.parseMrp(""
							+ orderConfirmation2.totalDiscounts.value));
		}

		// The grand total keeps its layout text when the order has no total price.
		if (orderConfirmation2.totalPrice != null) {
			totalAmountTextView1.setText(getString(R.string.rs)
					+ ""
					+ " "
					+ CommonService.parseMrp(""
							+ orderConfirmation2.totalPrice.value));
		}
	}

	/**
	 * Dismisses any earlier dialog first so that mProgressDialog never loses track of a showing
	 * one. The new dialog is indeterminate and cannot be cancelled by the user, so it stays up
	 * until hideProgressDialog or onDestroyView dismisses it. Exceptions are swallowed.
	 */
	private void showProgressDialog() {
		try {
			hideProgressDialog();
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage(getString(R.string.please_wait));
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		} catch (Exception ex) {

		}
	}

	/**
	 * Replaces the container's content with a new home page fragment tagged "HOMEPAGE" without
	 * adding to the back stack. The commit runs asynchronously.
	 */
	public void onBackPressed() {

		getFragmentManager().beginTransaction()
				.replace(R.id.container, new HomePageFragmentV2(), "HOMEPAGE")
				.commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Views are bound first because the toolbar and argument steps below, and setData in
		// onViewCreated, rely on these fields.
		initializeViews(inflater);
		showProgressDialog();
		hideProgressDialog();
		// A static call on the main activity that hides its search bar while this screen is shown.
		HumaraMainActivity.makeSearchBarVisibilityGone();
		screenName = getResources().getString(R.string.screen_order_placed);
		// The toolbar title view belongs to the activity, not to rootView. A missing view or a
		// different view type is caught and printed here.
		try {
			TextViewGothamLight toolbarTitle = (TextViewGothamLight) getActivity()
					.findViewById(R.id.toolbar_title);
			toolbarTitle.setText(screenName);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		CommonService.setFooterDefaultLinkBackGround(getActivity());
		Bundle bundle = getArguments();
		// The arguments must hold an OrderDetailModelHybris under "confirmationData". If there are
		// no arguments, the field stays null and setData later returns without changes.
		if (bundle != null)
			orderConfirmation = (OrderDetailModelHybris) bundle
					.getSerializable("confirmationData");

		// Started here and ended in onViewCreated after setData, so the capture covers view
		// binding and data filling.
		startPageSpeedCapture(screenName);

		return rootView;
	}

	@Override
	public void onDestroyView() {
		// The dialog is dismissed before the view is torn down so it does not stay on screen after
		// the view is gone.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		super.onDestroyView();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// The action-bar up arrow, enabled in onViewCreated, is routed to the activity's back
		// handling just like the keep-shopping button.
		switch (menuItem.getItemId()) {
		case android.R.id.home:
			getActivity().onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(menuItem);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with endSpentTimePageCapture in onStop, so each start/stop cycle is measured
		// separately.
		startSpentTimePageCapture(screenName);
	}

	@Override
	public void onStop() {
		// The time capture ends before the host's drawer indicator is restored. The cast fails
		// with ClassCastException unless the host is a HumaraMainActivity.
		endSpentTimePageCapture();
		((HumaraMainActivity) getActivity()).mDrawerToggle
				.setDrawerIndicatorEnabled(true);
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The title is set again here without a try block, so a missing or differently typed
		// toolbar view throws here.
		TextViewGothamLight toolbarTitle = (TextViewGothamLight) getActivity()
				.findViewById(R.id.toolbar_title);
		toolbarTitle.setText(screenName);
		// Registering for the options menu is what makes onOptionsItemSelected receive the
		// up-arrow press.
		setHasOptionsMenu(true);
		((AppCompatActivity) getActivity()).getSupportActionBar()
				.setDisplayHomeAsUpEnabled(true);
		// setData runs here rather than in onCreateView. By this point initializeViews has bound
		// every field and the order has been read from the arguments.
		setData(orderConfirmation);
		endPageSpeedCapture();
	}

}
