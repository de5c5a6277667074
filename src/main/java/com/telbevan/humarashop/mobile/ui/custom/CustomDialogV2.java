/*
 * A Dialog subclass like CustomDialog, with generic message, list-name input and upgrade dialogs.
 * The message methods trim the text and turn each comma into a line break before showing it. Each
 * show method inflates its layout into this same dialog, reassigns the shared view fields and
 * calls show(); the message and upgrade methods fall back to a long toast if building or showing
 * fails.
 */
package com.telbevan.humarashop.mobile.ui.custom;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telbevan.humarashop.mobile.R;

public class CustomDialogV2 extends Dialog {

    public Context mContext;
    ImageView closeImage;
    TextView messageText,titleText;
    Button cancelButton,okButton,changeStoreButton;
    LinearLayout closeButtonLayout;
    /**
     * Filled only when the list-name OK button is pressed with non-empty input.
     */
    String createdListName;

    public CustomDialogV2(Context context) {
        // requestWindowFeature has to run before setContentView, so it is done here ahead of any
        // show method.
        super(context);
        mContext = context;
        /** 'Window.FEATURE_NO_TITLE' - Used to hide the mTitle */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    public CustomDialogV2(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        /** 'Window.FEATURE_NO_TITLE' - Used to hide the mTitle */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public CustomDialogV2(Context context, int theme) {
        // This constructor skips FEATURE_NO_TITLE, so title handling is left to the theme.
        super(context, theme);
        mContext = context;
    }
    public void showDialog(String titleMsg,String errorMsg){
        if(errorMsg == null)
            return;
        // Commas become line breaks after trimming, so " a,b " is shown as a and b on two lines.
        String str = errorMsg.trim();
        String msg = str.replace(",", "\n");
        errorMsg = msg;
        if(errorMsg == null)
            return;
        try {
            // A null title is shown as empty text.
            titleMsg=(titleMsg==null)? "" : titleMsg;
            setContentView(R.layout.activity_custom_dialog_v2);
            messageText = (TextView) findViewById(R.id.messageV2);
            titleText = (TextView) findViewById(R.id.titleV2);
            closeImage = (ImageView) findViewById(R.id.closeImageViewV2);
            okButton = (Button) findViewById(R.id.buttonOkV2);
            changeStoreButton= (Button) findViewById(R.id.changestore);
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
            changeStoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            show();
        } catch (Exception e) {
            // If the layout cannot be built or shown, the reformatted message is shown as a toast;
            // a toast failure is swallowed.
            try{
                Toast.makeText(mContext,errorMsg, Toast.LENGTH_LONG).show();
            }catch (Exception ex){
            }
            e.printStackTrace();
        }
    }
    /**
     * Shows an input dialog whose cancel button dismisses and whose OK button validates the typed
     * list name.
     */
    public String showDialogForCreatingList(){
        setContentView(R.layout.custom_dialog_conf_layout);
        Button buttonOk = (Button) findViewById(R.id.buttonOk);
        Button buttonCancel = (Button) findViewById(R.id.buttonCancel);
        final EditText listNameEditText = (EditText) findViewById(R.id.listNameEditText);

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty checks length only, so a name made of spaces passes and is
                // stored untrimmed.
                if(TextUtils.isEmpty(listNameEditText.getText().toString())){
                    CommonToastMsg.showSmallToast(mContext,"Please enter list name");
                }
                else {
                    createdListName=listNameEditText.getText().toString();
                    dismiss();
                }
            }
        });

        show();
        return createdListName;
    }
    /**
     * Same comma-to-newline formatting as showDialog; the title and close row are hidden, leaving
     * message and OK.
     */
    public void showMessage(String errorMsg) {
        if(errorMsg == null)
            return;
        String str = errorMsg.trim();
        String msg = str.replace(",", "\n");
        errorMsg = msg;
        if(errorMsg == null)
            return;
        try {
            setContentView(R.layout.activity_custom_dialog_v2);
            messageText = (TextView) findViewById(R.id.messageV2);
            titleText = (TextView) findViewById(R.id.titleV2);
            closeButtonLayout = (LinearLayout) findViewById(R.id.close_btn_layoutV2);
            okButton = (Button) findViewById(R.id.buttonOkV2);
            messageText.setText(errorMsg);
            closeButtonLayout.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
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
     * Same flow as CustomDialog's upgrade dialog, plus comma-to-newline formatting of the message.
     */
    public void showUpgradeDialog (String titleMsg,String errorMsg,final boolean isForceUpdate) {
        if(errorMsg == null)
            return;
        String str = errorMsg.trim();
        String msg = str.replace(",", "\n");
        errorMsg = msg;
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
            // A forced update hides cancel, so the upgrade button is the only control.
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
                    // Opens this app's store page by package name; if no app handles the market
                    // scheme, the exception is only printed and the dialog stays open.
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
}
