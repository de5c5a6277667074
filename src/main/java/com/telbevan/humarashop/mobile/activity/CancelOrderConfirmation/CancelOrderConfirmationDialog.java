/*
 * Shows a full-screen dialog that asks the user to pick a cancellation reason and then cancels an
 * order through the server API. The constructor puts a placeholder entry with no key at the front
 * of the reasons list. showDialog must then be called with the order id; it inflates the layout,
 * wires up the buttons and spinner, and shows the window. Confirming with a keyed reason logs an
 * analytics event, shows a progress dialog and sends the cancel request. The callback then either
 * swaps the fragment container to the order list or opens an error dialog.
 */
package com.telbevan.humarashop.mobile.activity.CancelOrderConfirmation;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telbevan.humarashop.martjack.responsepojo.CancelOrderModel;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.activity.CancelReturnOrderConfirmationDialog;
import com.telbevan.humarashop.mobile.activity.MyOrder;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.responsepojo.ordercancellationreasons.ReasonsEntries;
import com.telbevan.humarashop.util.FirebaseAnalyticsApp;

import java.util.ArrayList;

public class CancelOrderConfirmationDialog extends Dialog {
    /**
     * Set by showDialog, then read both by the cancel request and by the success toast.
     */
    private String orderId;
    private Context mContext;
    private FragmentManager mFragmentManager;
    private ProgressDialog mProgressDialog;
    private Spinner cancellationReasons;
    private ArrayList<ReasonsEntries> reasons;

    public CancelOrderConfirmationDialog(Context context, FragmentManager manager, ArrayList<ReasonsEntries> reasons) {
        super(context);
        mContext = context;
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        mFragmentManager = manager;
        // placeholder entry without a key, shown first in the spinner
        ReasonsEntries select = new ReasonsEntries();
        select.setValue(context.getString(R.string.select));
        // Inserting at index 0 shifts every server reason down by one, so spinner position 0 is
        // always the placeholder; the caller's list object gains this entry as well.
        reasons.add(0, select);
        this.reasons = reasons;

    }

    /**
     * Dismisses only when a progress dialog exists and is still visible, so it can be called any
     * number of times.
     */
    private void hideProgressBar() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * The request is asynchronous, and the dismiss at the end closes this dialog right after
     * sending. The callbacks therefore work only through mContext and mFragmentManager, never
     * through this dialog's views.
     */
    private void onClickCancelOderConfirm(String reason) {
        showProgressDialog();
        Bundle params = new Bundle();
        params.putString("action", HshopGoogleAnalytics.actionOrderCancellation);
        FirebaseAnalyticsApp.getInstance(mContext).postEvent("order_cancellation", params);
        HumaraShopMJServerApi.cancelOrderApi(new HumarashopHttpResponse() {
            @Override
            public void onResponse(Object response) {
                // Only a CancelOrderModel response is handled. Success needs both HTTP 200 and a
                // messageCode of OK in any case; for example, 200 with messageCode FAIL still
                // opens the error dialog.
                if (response instanceof CancelOrderModel) {
                    CancelOrderModel modelResponse = (CancelOrderModel) response;
                    hideProgressBar();
                    if (modelResponse.httpStatusCode == 200) {
                        if (modelResponse.messageCode.equalsIgnoreCase("OK")) {
                            // Replacing the container with a new MyOrder fragment tagged MY_ORDER
                            // redisplays the order list after the cancellation.
                            mFragmentManager.beginTransaction().replace(R.id.container, new MyOrder(), "MY_ORDER").commit();
                            Toast.makeText(mContext, "Order " + orderId + " cancelled successfully!", Toast.LENGTH_SHORT).show();
                        } else {
                            new CancelReturnOrderConfirmationDialog(mContext, "cancel").showDialog();
                        }
                    } else {
                        new CancelReturnOrderConfirmationDialog(mContext, "cancel").showDialog();
                    }
                }
            }

            @Override
            public void onError(String message, String message1, int status_code) {
                        hideProgressBar();
                       new CancelReturnOrderConfirmationDialog(mContext,"cancel").showDialog();
                     }

        }, orderId, reason,"",0, CancelOrderModel.class);
                dismiss();
    }

    /**
     * Copies the current window attributes first so that only the size changes, then stretches the
     * window to fill the screen over a transparent background, so the layout's own black_bg view
     * forms the backdrop.
     */
    private void setDialogParams(CancelOrderConfirmationDialog dialog) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    /**
     * Dismisses any earlier progress dialog first so that only one is ever shown. It is created
     * indeterminate and non-cancelable, then made cancelable by setCancelable(true).
     */
    private void showProgressDialog() {
        hideProgressBar();
        mProgressDialog = null;
        mProgressDialog = ProgressDialog.show(mContext, "", mContext.getResources().getString(R.string.please_wait), true, false);
        mProgressDialog.setCancelable(true);
    }


    /**
     * Calls setContentView on every call, so the views and listeners are rebuilt each time.
     */
    public void showDialog(String orderId) {

        setContentView(R.layout.cancel_order_confirmation_dialog_layout);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.black_bg);
        TextView noDontCancelBt = (TextView) findViewById(R.id.tv_no_dont_cancel);
        TextView yesCancelBt = (TextView) findViewById(R.id.tv_yes_cancel);
        final TextView errorText=(TextView)findViewById(R.id.error_text);

        this.orderId = orderId;
        cancellationReasons = (Spinner) findViewById(R.id.spinner_cancel_reason);
        yesCancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The placeholder has no key, so TextUtils.isEmpty is true for a null or empty
                // key. In that case the error text appears and no request is sent.
                String reason = ((ReasonsEntries) cancellationReasons.getSelectedItem()).getKey();
                if (!TextUtils.isEmpty(reason)) onClickCancelOderConfirm(reason);
                else{errorText.setVisibility(View.VISIBLE);}

            }
        });

        noDontCancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Tapping the backdrop outside the content closes the dialog, just like the No button.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        CancellationReasonsSpinnerAdapter cancellationReasonsSpinnerAdapter = new CancellationReasonsSpinnerAdapter(mContext,reasons);
        cancellationReasons.setAdapter(cancellationReasonsSpinnerAdapter);
        cancellationReasons.setSelection(0);

        cancellationReasons.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Restyles the collapsed spinner view on each selection, giving black text centred
                // vertically.
                TextView selectecdView=(TextView)cancellationReasons.getSelectedView();
                selectecdView.setTextColor(ContextCompat.getColor(mContext,R.color.black));
                selectecdView.setGravity(Gravity.CENTER_VERTICAL);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        setDialogParams(this);
        show();


    }
}
