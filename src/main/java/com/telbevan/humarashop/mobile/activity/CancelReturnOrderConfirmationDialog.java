package com.telbevan.humarashop.mobile.activity;

import android.content.Context;

import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.ui.custom.CustomDialog;

/**
 * Tells the user that the order cannot be cancelled ("cancel") or returned ("return") in the app,
 * and to call customer care instead.
 */
public class CancelReturnOrderConfirmationDialog extends CustomDialog {

    private String action;

    public CancelReturnOrderConfirmationDialog(Context context, String action) {
        super(context);
        this.action = action;
    }

    public void showDialog() {
        String message;
        if ("return".equalsIgnoreCase(action)) {
            message = "This order cannot be returned in the app. Please call our customer care on 1800 555 0100 to return it.";
        } else {
            message = "This order cannot be cancelled in the app. Please call our customer care on 1800 555 0100 to cancel it.";
        }
        showDialog(mContext.getString(R.string.dialog_header_text_sorry), message);
    }
}
