/*
 * Shows a coupon in a full-screen dialog with no title bar. The constructor drops the title,
 * setDialogParams stretches a dialog's window and clears its background, and showDialog inflates
 * the layout, fills it and shows it. showDialog hides the banner and close icon when the image URL
 * is too short, and shows the expiry row only for a non-blank date. A tap on the dark backdrop or
 * the close icon dismisses the dialog. The copy button puts the coupon code on the clipboard and
 * confirms with a toast.
 */
package com.telbevan.humarashop.mobile.notification;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.telbevan.humarashop.mobile.AppController;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.ui.custom.CommonToastMsg;

/**
 * Display coupon code details in a dialog.
 */
public class CouponCodeDialog extends Dialog {
    LinearLayout blackBgLayout;
    private Context      mContext;
    private Button mCouponCodeButton;


    public CouponCodeDialog(Context context) {
        super(context);
        mContext = context;
        // Window features must be requested before any content is set, so this runs in the
        // constructor rather than in showDialog, which sets the content later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }


    /**
     * View to cover the whole area of device.(Full Screen)
     *
     * @param dialog
     */
    public void setDialogParams(CouponCodeDialog dialog) {
        /* Resize Dialog */
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps every other window setting, so only the
        // width, height and background change.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
        // A transparent window background lets the inflated layout, including its dark backdrop,
        // cover the whole screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    /**
     * Display the coupon code in dialog
     * @param title
     * @param description
     * @param couponCode
     * @param expDate
     * @param imageUrl
     */
    public void showDialog(String title,String description, final String couponCode, String expDate, String imageUrl) {
        setContentView(R.layout.dialog_coupon_code_layout);
        ImageView closeImg = (ImageView) findViewById(R.id.closeImageView);
        blackBgLayout = (LinearLayout)findViewById(R.id.black_bg);
        NetworkImageView couponBannerImg = (NetworkImageView) findViewById(R.id.couponBannerNetworkImageView);
        // A URL whose trimmed length is under 5 counts as absent. For example, "http" trims to
        // length 4, so both the banner and the close icon are hidden.
        if (imageUrl == null || imageUrl.trim().length() < 5) {
            couponBannerImg.setVisibility(View.GONE);
            closeImg.setVisibility(View.GONE);
        } else {
            couponBannerImg.setBannerImageUrl(imageUrl,
                    AppController.getInstance().getImageLoader());
        }
        blackBgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button copyCodeBtn  = (Button) findViewById(R.id.copyBtn);
        TextView descTxtView   = (TextView) findViewById(R.id.couponDescTextView);
        mCouponCodeButton  = (Button) findViewById(R.id.couponCodeBtn);
        RelativeLayout expLayout = (RelativeLayout) findViewById(R.id.expLayout);
        TextView expDateva = (TextView) findViewById(R.id.expdatevalue);

        // When the date is null or blank, the expiry row keeps whatever visibility the layout
        // gives it.
        if(expDate != null && expDate.trim().length() > 0 ){
            expLayout.setVisibility(View.VISIBLE);
            expDateva.setText(expDate);
        }

        mCouponCodeButton.setText(couponCode);
        descTxtView.setText(description);

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        copyCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check reads the button text, which was set from couponCode above. The
                // clipboard still receives the couponCode argument itself.
                if (!TextUtils.isEmpty(mCouponCodeButton.getText().toString())) {
                    ((ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE))
                    .setPrimaryClip(ClipData.newPlainText("coupon_code",
                            couponCode));
                    CommonToastMsg.showSmallToast(
                            mContext,
                            mContext.getString(R.string.coupon_code_copied_to_clipboard));
                }
            }
        });
        // Shown last, so the content and all listeners are in place before the dialog appears.
        show();
    }

}
