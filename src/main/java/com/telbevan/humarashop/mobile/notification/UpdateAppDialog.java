/*
 * Shows a full-screen prompt asking the user to update the app. Each showDialog overload sets the
 * content view, fills the header and body text and wires the buttons, then stretches the window
 * and shows it. Update opens the app's store page and then ends the process. Decline and back
 * either just dismiss or also end the process, depending on the close flag in effect.
 */
package com.telbevan.humarashop.mobile.notification;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.config.AppConfig;

public class UpdateAppDialog extends Dialog {

	private Context mContext;
	/**
	 * When true, back press ends the app instead of dismissing; only the four-argument showDialog
	 * changes it.
	 */
	private boolean isForceClose = false;
	LinearLayout blackBackground;
	TextView noThanksButton;
	TextView updateButton;
	TextView headerText;
	TextView bodyText;

	public UpdateAppDialog(Context context) {
		super(context);
		this.mContext = context;
		// Title removal has to precede any content view, which showDialog sets later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

	}

	/**
	 * Ends the whole process with System.exit after dismissing, not just the current activity.
	 */
	private void closeHSApp(){
		dismiss();
		System.exit(0);
	}

	private void dismiss(boolean isClose) {
		if(isClose){
			closeHSApp();
		}else{
			dismiss();
		}
	}
	/////////////////////////////////////////////////////////
	//////// update app code /////////////
	/////////////////////////////////////////////////////////
	private void openHSInPlayStore() {
		// Tries the store app's market URI first; if no activity handles it, the
		// ActivityNotFoundException branch opens the store web page for the same package, and both
		// paths end the app.
		final String HSAppPackageName = mContext.getPackageName();
		try {
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=" + HSAppPackageName)));
			closeHSApp();
		} catch (ActivityNotFoundException anfe) {
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://play.google.com/store/apps/details?id="
							+ HSAppPackageName)));
            closeHSApp();
		}
	}

	@Override
	public void onBackPressed() {
		if(!isForceClose){
			super.onBackPressed();

		}else{
			closeHSApp();
		}

	}
	/**
	 * Widens the window to MATCH_PARENT both ways and makes its background transparent, so the
	 * dialog covers the screen showing only the layout's own drawing.
	 */
	public void setDialogParams(UpdateAppDialog dialog) {

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

	}
	public void showDialog(String messageHeader, String msg1, String msg2){
		setContentView(R.layout.update_app_dialog_layout);
		blackBackground = (LinearLayout)findViewById(R.id.black_bg);
		noThanksButton = (TextView)findViewById(R.id.tv_no_thanks);
		updateButton = (TextView)findViewById(R.id.tv_update_app);
		headerText = (TextView)findViewById(R.id.tv_msg_header);
		headerText.setText(messageHeader);
		bodyText = (TextView)findViewById(R.id.tv_msg_body);
		bodyText.setText(msg1+"\n"+msg2);
		updateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openHSInPlayStore();
			}
		});
		noThanksButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Decline follows the app-wide AppConfig setting here; isForceClose is untouched,
				// so back press keeps its previous behaviour.
				dismiss(AppConfig.isForceCloseRequiredOnUpdateDenied);
			}
		});
		setDialogParams(this);
		show();
	}
	public void showDialog(String messageHeader, String msg1, String msg2, final boolean isCloseActivity){
		setContentView(R.layout.update_app_dialog_layout);
		blackBackground = (LinearLayout)findViewById(R.id.black_bg);
		isForceClose = isCloseActivity;
		noThanksButton = (TextView)findViewById(R.id.tv_no_thanks);
		updateButton = (TextView)findViewById(R.id.tv_update_app);
		headerText = (TextView)findViewById(R.id.tv_msg_header);
		headerText.setText(messageHeader);
		bodyText = (TextView)findViewById(R.id.tv_msg_body);
		bodyText.setText(msg1+"\n"+msg2);
		// With a forced close the decline button is hidden, leaving update or back, which ends the
		// app, as the only ways out.
		if(isCloseActivity)noThanksButton.setVisibility(View.GONE);
		updateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openHSInPlayStore();
			}
		});
		noThanksButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss(isCloseActivity);
			}
		});
		setDialogParams(this);
		show();
	}
}
