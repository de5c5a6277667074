/*
 * A Dialog subclass whose show methods each inflate a layout into this same dialog, look up its
 * views, wire the buttons and call show(). The view fields are shared and reassigned on every
 * call, so they always refer to the layout set by the last show method used. Most methods catch
 * any failure while building or showing the dialog and fall back to a long toast of the message.
 * The subscription dialog also sends a request through HumaraShopMJServerApi and wraps it with the
 * private progress dialog helpers.
 */
package com.telbevan.humarashop.mobile.ui.custom;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.login.AutoLocationFinderActivityV2;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.responsepojo.HumaraShopSubscription;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class CustomDialog extends Dialog {

	/**
	 * Kept for building intents, reading strings and showing toasts; the place-order dialog also
	 * casts it to HumaraMainActivity.
	 */
	public Context mContext;
	ImageView closeImage;
	TextView messageText,titleText,subscribeMessage;
	Button cancelButton,okButton,cartOkButton,changeStoreButton;
	LinearLayout closeButtonLayout;
	TextView cartMessage;
	/**
	 * Created lazily by showProgressDialog and reused by hideProgressDialog during the
	 * subscription request.
	 */
	private ProgressDialog mProgressDialog;

	private void hideProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	/**
	 * Returns early while a progress dialog is already showing, so repeated taps do not stack
	 * several spinners.
	 */
	private void showProgressDialog() {

		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			return;
		}

		hideProgressDialog();

		mProgressDialog = null;

		// Without a context no spinner can be built, so the field stays null and
		// hideProgressDialog later does nothing.
		if (mContext == null) {
			return;
		}

		// The dialog is created indeterminate and non-cancelable, then made cancelable so the back
		// key can dismiss it.
		mProgressDialog = ProgressDialog.show(mContext, "", mContext.getString(R.string.please_wait), true,false);
		mProgressDialog.setCancelable(true);
	}

	public CustomDialog(Context context) {
		// requestWindowFeature must run before any setContentView, which is why it sits in the
		// constructor ahead of every show method.
		super(context);
		mContext = context;
		/** 'Window.FEATURE_NO_TITLE' - Used to hide the mTitle */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	public CustomDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
		/** 'Window.FEATURE_NO_TITLE' - Used to hide the mTitle */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public CustomDialog(Context context, int theme) {
		// Unlike the other two constructors, this one does not request FEATURE_NO_TITLE, so
		// whether a title bar appears depends on the given theme.
		super(context, theme);
		mContext = context;
	}

	/**
	 * Shows the cart-change layout with a single button that only dismisses; errorMsg is not
	 * checked for null here.
	 */
	public void showCartChangeDialog(String errorMsg){
		try {
			setContentView(R.layout.custom_dialog_change_cart);
			cartMessage = (TextView) findViewById(R.id.cart_message);
			cartOkButton = (Button) findViewById(R.id.cart_buttonOk);
			cartMessage.setText(errorMsg);
			cartOkButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			show();
		} catch (Exception e) {
			// If the layout cannot be built or shown, the message is still surfaced as a toast; a
			// failing toast is swallowed so nothing escapes to the caller.
			try {
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
			} catch (Exception ex) {
			}
			e.printStackTrace();
		}
	}
	public void showChangeDialog (String errorMsg) {
		// A null message shows nothing, but an empty one still opens the dialog.
		if(errorMsg == null)
			return;
		try {
			setContentView(R.layout.custom_dialog_layout);
			messageText = (TextView) findViewById(R.id.message);
			titleText = (TextView) findViewById(R.id.title);
			closeButtonLayout = (LinearLayout) findViewById(R.id.close_btn_layout);
			okButton = (Button) findViewById(R.id.buttonOk);
			changeStoreButton= (Button) findViewById(R.id.changeStorebtn);
			messageText.setText(errorMsg);
			// Reuses the generic layout but hides the title and OK button and shows only the
			// change-store button.
			titleText.setVisibility(View.GONE);
			okButton.setVisibility(View.GONE);
			changeStoreButton.setVisibility(View.VISIBLE);
			changeStoreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext,AutoLocationFinderActivityV2.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The stored store address and default-store flag are reset before the
					// location screen starts, and the current main activity is finished if it is
					// one.
					UserSession.HYB_STORE_ADDRESS="";
					UserSession.isDefaultStoreCheck=false;
					mContext.startActivity(intent);
					if(mContext instanceof HumaraMainActivity) {
						((HumaraMainActivity)mContext).finish();
					}
				}
			});
			show();
		}
		catch (Exception e) {
			try{
				Toast.makeText(mContext,errorMsg, Toast.LENGTH_LONG).show();
			}
			catch (Exception ex){
			}
			e.printStackTrace();
		}
	}

	public void showDialog(String titleMsg,String errorMsg){
		// Also rejects the literal text "null", as produced by String.valueOf on a null value,
		// besides null and blank input.
		if(errorMsg == null || errorMsg.trim().length() == 0 || errorMsg.equals("null")){
			return;
		}
		try {
			// A null title becomes an empty string so setText shows nothing instead of the text
			// "null".
			titleMsg=(titleMsg==null)? "" : titleMsg;
			setContentView(R.layout.custom_dialog_layout);
			messageText = (TextView) findViewById(R.id.message);
			titleText = (TextView) findViewById(R.id.title);
			closeImage = (ImageView) findViewById(R.id.closeImageView);
			okButton = (Button) findViewById(R.id.buttonOk);
			messageText.setText(errorMsg);
			titleText.setText(titleMsg);
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			closeImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dismiss();
						}
					}
			);
			show();
		} catch (Exception e) {
			try{
				Toast.makeText(mContext,errorMsg, Toast.LENGTH_LONG).show();
			}catch (Exception ex){
			}
			e.printStackTrace();
		}
	}

	/**
	 * Note the argument order: message first, title second. The close row is hidden and a null
	 * title hides the title view entirely.
	 */
	public void showMessage(String errorMsg,String titleMsg) {
		if(errorMsg == null)
			return;
		try {
			setContentView(R.layout.custom_dialog_layout);
			messageText = (TextView) findViewById(R.id.message);
			titleText = (TextView) findViewById(R.id.title);
			closeButtonLayout = (LinearLayout) findViewById(R.id.close_btn_layout);
			okButton = (Button) findViewById(R.id.buttonOk);
			messageText.setText(errorMsg);
			closeButtonLayout.setVisibility(View.GONE);
			if(titleMsg == null){
				titleText.setVisibility(View.GONE);
			}else{
				titleText.setText(titleMsg);
			}
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			show();
		} catch (Exception e) {
			try{
				Toast.makeText(mContext,errorMsg, Toast.LENGTH_LONG).show();
			}catch (Exception ex){
			}
			e.printStackTrace();
		}
	}
	/**
	 * Same checks and layout as showDialog, but both the OK button and the close icon return the
	 * user to the home page after dismissing.
	 */
	public void showPlaceOrderErrorDialog(String titleMsg,String errorMsg){
		if(errorMsg == null || errorMsg.trim().length() == 0 || errorMsg.equals("null")){
			return;
		}
		try {
			titleMsg=(titleMsg==null)? "" : titleMsg;
			setContentView(R.layout.custom_dialog_layout);
			messageText = (TextView) findViewById(R.id.message);
			titleText = (TextView) findViewById(R.id.title);
			closeImage = (ImageView) findViewById(R.id.closeImageView);
			okButton = (Button) findViewById(R.id.buttonOk);
			messageText.setText(errorMsg);
			titleText.setText(titleMsg);
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					((HumaraMainActivity)mContext).goToHomePage();
				}
			});
			closeImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dismiss();
							((HumaraMainActivity)mContext).goToHomePage();
						}
					}
			);
			show();
		} catch (Exception e) {
			// Unlike the other show methods, a failure here is only printed and no fallback toast
			// is shown.
			e.printStackTrace();
		}
	}

	public void showTimeZoneDialog(String errorMsg,String timeZoneCountry) {
		if(errorMsg == null)
			return;
		try {

			setContentView(R.layout.custom_dialog_layout);
			// Not cancelable, so back or outside taps cannot close it; the only exit is the
			// settings button.
			setCancelable(false);
			// Each "$$" in the message becomes the quoted country, or "other" when it is blank;
			// for example "Set $$ time" with "India" gives Set "India" time.
			errorMsg = errorMsg.replace("$$", "\"" + ((timeZoneCountry == null || timeZoneCountry.trim().length() == 0) ? "other": timeZoneCountry) +"\"");
			messageText = (TextView) findViewById(R.id.message);
			titleText = (TextView) findViewById(R.id.title);
			closeButtonLayout = (LinearLayout) findViewById(R.id.close_btn_layout);
			okButton = (Button) findViewById(R.id.buttonOk);
			messageText.setText(errorMsg);
			closeButtonLayout.setVisibility(View.GONE);
			titleText.setText(mContext.getString(R.string.time_zone_title));
			okButton.setText(mContext.getString(R.string.go_to_settings));
			okButton.setAllCaps(false);
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					// Dismisses first, then opens the system date and time settings screen.
					mContext.startActivity(new Intent(android.provider.Settings.ACTION_DATE_SETTINGS));
				}
			});
			show();
		} catch (Exception e) {
			try{
				Toast.makeText(mContext,errorMsg, Toast.LENGTH_LONG).show();
			}catch (Exception ex){
			}
			e.printStackTrace();
		}
	}
	public void showUpgradeDialog (String titleMsg,String errorMsg,final boolean isForceUpdate) {
		if(errorMsg == null)
			return;
		try {
			titleMsg=(titleMsg==null)? "" : titleMsg;
			setContentView(R.layout.custom_upgrade_dialog_layout);
			messageText = (TextView) findViewById(R.id.upgrade_message);
			titleText = (TextView) findViewById(R.id.upgrade_title);
			okButton = (Button) findViewById(R.id.buttonUpgrade);
			cancelButton = (Button) findViewById(R.id.buttonCancel);
			messageText.setText(errorMsg);
			titleText.setText(titleMsg);
			// A forced update hides the cancel button, leaving the upgrade button as the only
			// control.
			if(isForceUpdate) {
				cancelButton.setVisibility(View.GONE);
			} else {
				cancelButton.setVisibility(View.VISIBLE);
			}
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The store page address is built from this app's package name; the button
					// does not dismiss, so the dialog stays up behind the store. A missing handler
					// for the market scheme is only printed.
					try {
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName())));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			});
			show();
		} catch (Exception e) {
			try{
				Toast.makeText(mContext,errorMsg, Toast.LENGTH_LONG).show();
			}catch (Exception ex){
			}
			e.printStackTrace();
		}
	}

	/**
	 * Not wrapped in a try block, so any failure while building or showing this dialog reaches the
	 * caller. The screen view is tracked each time it opens.
	 */
	public void showSubscriptionDialog (String emailId) {
		setContentView(R.layout.subscription_dialog);
		HshopGoogleAnalytics.trackScreenView(mContext.getString(R.string.screen_connect_to_hs),mContext);
		Button subscribeBtn=(Button)findViewById(R.id.btn_subscribe);
		final EditText email=(EditText)findViewById(R.id.edt_subscribe);
		subscribeMessage=(TextView)findViewById(R.id.txt_subscribe);

		// Only a valid address is prefilled, with the cursor placed at its end.
		if(emailId != null && CommonService.isValidEmail(emailId)) {
			email.setText(emailId);
			email.setSelection(emailId.length());
		}
		ImageView imgCancel=(ImageView)findViewById(R.id.img_cancel);
		imgCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		subscribeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The typed address is trimmed before validation and sending, so surrounding
				// spaces never reach the server.
				String emailID =email.getText().toString().trim();
				if(CommonService.isValidEmail(emailID)) {
					subscribeMessage.setVisibility(View.INVISIBLE);
					showProgressDialog();

					// The request passes 0, the address and HumaraShopSubscription.class as the
					// expected response type; both callbacks hide the progress dialog.
					HumaraShopMJServerApi.setEmailSubscription(new HumarashopHttpResponse() {
						@Override
						public void onError(String errorId, String message, int errorCode) {
							// On error the shared message view shows the no-subscription text in
							// red.
							subscribeMessage.setVisibility(View.VISIBLE);
							subscribeMessage.setText(mContext.getString(R.string.no_subscription));
							subscribeMessage.setTextColor(Color.RED);
							hideProgressDialog();
						}

						@Override
						public void onResponse(Object response) {
							hideProgressDialog();
							// Only a response of the expected type shows the server's message in
							// green and sends the subscription analytics event; anything else just
							// hides the spinner.
							if(response instanceof HumaraShopSubscription) {
								HumaraShopSubscription data = (HumaraShopSubscription) response;
								subscribeMessage.setVisibility(View.VISIBLE);
								subscribeMessage.setTextColor(Color.parseColor("#0d8750"));
								subscribeMessage.setText(data.message);
								HshopGoogleAnalytics.sendEvent(HshopGoogleAnalytics.categorySubscription, HshopGoogleAnalytics.actionLabelNewsLettersSubscriptions, HshopGoogleAnalytics.actionLabelNewsLettersSubscriptions, mContext);
							}
						}
					}, 0, emailID, HumaraShopSubscription.class);
				}
				else{
					// An invalid address is flagged on the field itself and any earlier result
					// message is hidden.
					email.setError(mContext.getString(R.string.err_email_invalid));
					subscribeMessage.setVisibility(View.INVISIBLE);
				}
			}

		});
		show();
	}
}
