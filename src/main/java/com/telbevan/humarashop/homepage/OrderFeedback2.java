/*
 * A dialog for rating a finished order: it shows the order's store, id, date and item count, takes
 * a star rating, one selectable reason and a free-text comment, and posts them to the feedback
 * API. A single FeedbackRequest built in initializeViews is the shared state; the rating listener,
 * the option click handler and clearButtons all change it, and submitfeedback reads it. Picking a
 * rating switches the four main options between problem and positive wording. Submit requires a
 * rating and, for ratings up to 5, a reason. Then it shows a spinner, logs an analytics event and
 * sends the request, and the server callback closes the dialog.
 */
package com.telbevan.humarashop.homepage;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.telbevan.humarashop.CustomFontTextView.EditTextGothamLight;
import com.telbevan.humarashop.CustomFontTextView.TextViewGothamBook;
import com.telbevan.humarashop.CustomFontTextView.TextViewGothamLight;
import com.telbevan.humarashop.CustomFontTextView.TextViewGothamMedium;
import com.telbevan.humarashop.martjack.responsepojo.HybrisFeedbackResponse;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.common.Log;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.ui.custom.CommonToastMsg;

/**
 * Rating dialog that is also the click listener for all six reason options and the submit button,
 * so onClick dispatches on the clicked view's id.
 */
public class OrderFeedback2 extends DialogFragment implements View.OnClickListener {
    private View dailogView;
    /**
     * Created in initializeViews; holds the rating, the chosen reason, its matching boolean flag,
     * and the order id and comment that submitfeedback sends.
     */
    private FeedbackRequest feedbackrequest;
    TextViewGothamMedium storeNameView;
    TextViewGothamBook orderIdView;
    TextViewGothamBook orderDateView;
    RatingBar ratingBar;
    ImageView removeImage;
    LinearLayout feedbackOptionsLayout;
    TextViewGothamLight feedbackOption1;
    TextViewGothamLight feedbackOption2;
    TextViewGothamLight feedbackOption3;
    TextViewGothamLight feedbackOption4;
    TextViewGothamLight productQualityOption;
    TextViewGothamLight wrongProductOption;
    TextViewGothamLight submitButton;
    EditTextGothamLight othersInput;
    EditTextGothamLight commentInput;
    /**
     * Spinner shown while the request is in flight; showProgressDialog creates it and both server
     * callbacks hide it.
     */
    private ProgressDialog mProgressDialog;


    Drawable ratingProgressDrawable;

    /**
     * Inflates the layout, wires the views, then makes the dialog impossible to close by touching
     * outside or pressing back, so it closes only through the server callbacks in submitfeedback.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dailogView = inflater.inflate(R.layout.fragment_feedback2, container, false);
        initializeViews();
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        return dailogView;
    }

    /**
     * Looks up every view, starts the request with all reason flags false, attaches the listeners
     * and fills the header from the fragment arguments; it must run after dailogView is inflated,
     * since every lookup goes through it.
     */
    private void initializeViews(){
        storeNameView = (TextViewGothamMedium)dailogView.findViewById(R.id.storeName);
        orderIdView  = (TextViewGothamBook)dailogView.findViewById(R.id.orderId);
        orderDateView = (TextViewGothamBook)dailogView.findViewById(R.id.orderDate);
        ratingBar = (RatingBar)dailogView.findViewById(R.id.feedback_ratingBar);
        removeImage = (ImageView)dailogView.findViewById(R.id.remove_);
        feedbackOptionsLayout =  (LinearLayout)dailogView.findViewById(R.id.feedback2);
        feedbackOption1 = (TextViewGothamLight)dailogView.findViewById(R.id.feedback_1);
        feedbackOption2 = (TextViewGothamLight)dailogView.findViewById(R.id.feedback_2);
        feedbackOption3 = (TextViewGothamLight)dailogView.findViewById(R.id.feedback_3);
        feedbackOption4 = (TextViewGothamLight)dailogView.findViewById(R.id.feedback_4);
        productQualityOption = (TextViewGothamLight)dailogView.findViewById(R.id.product_quality);
        wrongProductOption  =(TextViewGothamLight)dailogView.findViewById(R.id.wrong_product_delivered);
        submitButton  = (TextViewGothamLight)dailogView.findViewById(R.id.submit_feedback);
        othersInput = (EditTextGothamLight) dailogView.findViewById(R.id.others);
        commentInput = (EditTextGothamLight)dailogView.findViewById(R.id.commentSection);
        // All six flags start false, so the first tap on any option takes the select branch in
        // onClick.
        feedbackrequest = new FeedbackRequest();
        feedbackrequest.delivery_experience = false ;
        feedbackrequest.dicount_not_applicable = false;
        feedbackrequest.payment_method = false;
        feedbackrequest.product_quality = false;
        feedbackrequest.product_pricing = false;
        feedbackrequest.wrong_product_delivered = false;
        ratingProgressDrawable = ratingBar.getProgressDrawable();
        // The rating is set to 0 before the rating listener is attached, so this reset does not
        // fire it and feedbackRating stays unset until the user picks stars; step size 1 keeps
        // ratings whole, such as 3.0.
        ratingBar.setRating(0);
        ratingBar.setStepSize(1);
        addListeners();
        addLisetenersRatingBar();
        Bundle bundle = getArguments();
        // Each missing argument is turned into an empty string, so the header never shows the text
        // null; without arguments the header keeps the layout's own text.
        if(bundle != null){
            feedbackrequest.orderId = bundle.getString("orderid");
            if(feedbackrequest.orderId == null){
                feedbackrequest.orderId = "";
            }
            String storeName = bundle.getString("storeNameDisplay");
            if(storeName == null){
                storeName = "";
            }
            storeNameView.setText(storeName);
            String orderDateString = bundle.getString("orderDate");
            if(orderDateString == null){
                orderDateString="";
            }
            orderDateView.setText(orderDateString);
            String itemsCount = bundle.getString("itemsCount");
            if(itemsCount == null){
                itemsCount = "";
            }
            // Singular wording only for an item count of exactly "1" or "1.0"; for order "A12"
            // with itemsCount "3" the header reads "A12 (3 items)".
            if( itemsCount.equals("1") || itemsCount.equals("1.0")){
                orderIdView.setText(feedbackrequest.orderId+ " ("+itemsCount +" item)");
            }
            else{
                orderIdView.setText(feedbackrequest.orderId+ " ("+itemsCount +" items)");
            }


        }

    }



    /**
     * On every rating change this picks the option wording, resets any chosen reason, recolours
     * the stars and stores the rating as text in the request.
     */
    private void addLisetenersRatingBar() {
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){
            @Override
            public  void onRatingChanged(RatingBar ratingBar,float rating,boolean fromUser){
               // Below four stars the options describe problems, otherwise positive reasons
               if(rating < 4){
                   feedbackOptionsLayout.setVisibility(View.VISIBLE);
                   feedbackOption1.setText(getResources().getString(R.string.feedback_1));
                   feedbackOption2.setText(getResources().getString(R.string.feedback_2));
                   feedbackOption3.setText(getResources().getString(R.string.feedback_3));
                   feedbackOption4.setText(getResources().getString(R.string.feedback_4));
                   // Moving below four stars also drops any selected reason, so a reason picked
                   // under the positive wording is not submitted with a low rating.
                   if(feedbackrequest.feedbackReason != null){
                       clearButtons();
                   }
               }
               else {
                   feedbackOptionsLayout.setVisibility(View.VISIBLE);
                   feedbackOption1.setText(getResources().getString(R.string.goodfeedback_1));
                   feedbackOption2.setText(getResources().getString(R.string.goodfeedback_2));
                   feedbackOption3.setText(getResources().getString(R.string.goodfeedback_3));
                   feedbackOption4.setText(getResources().getString(R.string.goodfeedback_4));
                   // The same reset runs at four stars and above, so any rating change while a
                   // reason is selected leaves no option selected.
                   if(feedbackrequest.feedbackReason != null){
                       clearButtons();

                   }
               }
                // The listener sets the rating it just received back on the bar before the stars
                // are recoloured and the value is stored.
                ratingBar.setRating(rating);
                // The cast assumes the progress drawable is a LayerDrawable with at least three
                // layers; layers 2 and 1 are the filled and partly filled stars and turn yellow,
                // and layer 0, the empty-star background, turns light grey.
                LayerDrawable stars = (LayerDrawable)ratingBar.getProgressDrawable();
                setRatingStarColor(stars.getDrawable(2),Color.parseColor("#FDD835"));
                setRatingStarColor(stars.getDrawable(1),Color.parseColor("#FDD835"));
                setRatingStarColor(stars.getDrawable(0),Color.LTGRAY);
                // Float.toString gives values such as "4.0"; submit reads this text back as a
                // double and the API receives it unchanged.
                feedbackrequest.feedbackRating = Float.toString(rating);


            }
        });

    }

    /**
     * Only the six reason options and submit are clickable; the "others" field gets no listener.
     */
    private void addListeners() {
        feedbackOption1.setOnClickListener(this);
        feedbackOption2.setOnClickListener(this);
        feedbackOption3.setOnClickListener(this);
        feedbackOption4.setOnClickListener(this);
        productQualityOption.setOnClickListener(this);
        wrongProductOption.setOnClickListener(this);
        submitButton.setOnClickListener(this);


    }

    /**
     * Each reason option toggles. Tapping the selected option clears its flag and the reason.
     * Tapping any other option first clears every option, so only one reason is selected at a
     * time, then selects it and sets the reason code.
     */
    @Override
    public void onClick(View v) {
        TextViewGothamLight feedbackOption;
        switch (v.getId()) {
            case R.id.feedback_1:
               // Deselecting restores the dark text and plain border that clearButtons also uses,
               // and sets the reason to null, which blocks submit until another reason is picked.
               if(feedbackrequest.delivery_experience == true) {
                   feedbackrequest.delivery_experience = false;
                   feedbackrequest.feedbackReason = null;
                   feedbackOption1.setTextColor(Color.parseColor("#212121"));
                   feedbackOption1.setBackgroundResource(R.drawable.layout_border_feedback);
               }
                else {
                   clearButtons();
                   feedbackrequest.delivery_experience = true;
                   // The code is chosen by comparing the option's current text with both wordings,
                   // ignoring case. At rating 2 the text equals feedback_1 and gives
                   // "POOR_DELIVERY"; at rating 5 it gives "GOOD_DELIVERY". If neither matches,
                   // the reason stays an empty string, which is not null.
                   String feedbackReason = "";
                   if (feedbackOption1.getText().toString().equalsIgnoreCase(getResources().getString(R.string.feedback_1))) {
                       feedbackReason = "POOR_DELIVERY";
                   } else if (feedbackOption1.getText().toString().equalsIgnoreCase(getResources().getString(R.string.goodfeedback_1))) {
                       feedbackReason = "GOOD_DELIVERY";
                   }
                    feedbackrequest.feedbackReason = feedbackReason;
                   feedbackOption1.setTextColor(Color.parseColor("#FFFFFF"));
                   feedbackOption = feedbackOption1;
                   // White text on the red-bordered background marks the option as selected.
                   feedbackOption.setBackgroundResource(R.drawable.onclickredborder);
               }
               break;
            case R.id.feedback_2:
                // The flag named dicount_not_applicable tracks the second option, whose codes are
                // "APP_PERFORMANCE_ISSUES" below four stars and
                // "ATTRACTIVE_PROMOTIONS_AND_DISCOUNTS" otherwise.
                if(feedbackrequest.dicount_not_applicable == true) {
                    feedbackrequest.dicount_not_applicable = false;
                    feedbackrequest.feedbackReason = null;
                    feedbackOption2.setTextColor(Color.parseColor("#212121"));
                    feedbackOption2.setBackgroundResource(R.drawable.layout_border_feedback);
                } else {

                    clearButtons();
                    feedbackrequest.dicount_not_applicable = true;
                    String feedbackReason = "";
                    if (feedbackOption2.getText().toString().equalsIgnoreCase(getResources().getString(R.string.feedback_2))) {
                        feedbackReason = "APP_PERFORMANCE_ISSUES";
                    } else if (feedbackOption2.getText().toString().equalsIgnoreCase(getResources().getString(R.string.goodfeedback_2))) {
                        feedbackReason = "ATTRACTIVE_PROMOTIONS_AND_DISCOUNTS";
                    }
                    feedbackrequest.feedbackReason = feedbackReason;
                    feedbackOption2.setTextColor(Color.parseColor("#FFFFFF"));
                    feedbackOption = feedbackOption2;
                    feedbackOption.setBackgroundResource(R.drawable.onclickredborder);
                }
                break;
            case R.id.feedback_3:
                // The third option uses the payment_method flag and maps to "PRICING_MISMATCH" or
                // "EASY_SHOPPING" depending on the current wording.
                if(feedbackrequest.payment_method == true) {
                    feedbackrequest.payment_method = false;
                    feedbackrequest.feedbackReason = null;
                    feedbackOption3.setTextColor(Color.parseColor("#212121"));
                    feedbackOption3.setBackgroundResource(R.drawable.layout_border_feedback);
                }else {
                    clearButtons();
                    feedbackrequest.payment_method = true;
                    String feedbackReason = "";
                    if (feedbackOption3.getText().toString().equalsIgnoreCase(getResources().getString(R.string.feedback_3))) {
                        feedbackReason = "PRICING_MISMATCH";
                    } else if (feedbackOption3.getText().toString().equalsIgnoreCase(getResources().getString(R.string.goodfeedback_3))) {
                        feedbackReason = "EASY_SHOPPING";
                    }
                    feedbackrequest.feedbackReason = feedbackReason;
                    feedbackOption3.setTextColor(Color.parseColor("#FFFFFF"));
                    feedbackOption = feedbackOption3;
                    feedbackOption.setBackgroundResource(R.drawable.onclickredborder);
                }
                break;
            case R.id.feedback_4:

                // The fourth option uses the product_pricing flag and maps to
                // "PRODUCT_UNAVAILABLE" or "PRODUCT_AVAILABLE".
                if(feedbackrequest.product_pricing == true) {
                    feedbackrequest.product_pricing = false;
                    feedbackrequest.feedbackReason = null;
                    feedbackOption4.setTextColor(Color.parseColor("#212121"));
                    feedbackOption4.setBackgroundResource(R.drawable.layout_border_feedback);
                }else {
                    clearButtons();
                    feedbackrequest.product_pricing = true;
                    String feedbackReason = "";
                    if (feedbackOption4.getText().toString().equalsIgnoreCase(getResources().getString(R.string.feedback_4))) {
                        feedbackReason = "PRODUCT_UNAVAILABLE";
                    } else if (feedbackOption4.getText().toString().equalsIgnoreCase(getResources().getString(R.string.goodfeedback_4))) {
                        feedbackReason = "PRODUCT_AVAILABLE";
                    }
                    feedbackrequest.feedbackReason = feedbackReason;
                    feedbackOption4.setTextColor(Color.parseColor("#FFFFFF"));
                    feedbackOption = feedbackOption4;
                    feedbackOption.setBackgroundResource(R.drawable.onclickredborder);
                }
                break;
            // Unlike the four main options, this option and the wrong-product option keep the same
            // wording at every rating, so their reason codes are fixed strings.
            case R.id.product_quality:
                if(feedbackrequest.product_quality == true) {
                    feedbackrequest.product_quality = false;
                    feedbackrequest.feedbackReason = null;
                    productQualityOption.setTextColor(Color.parseColor("#212121"));
                    productQualityOption.setBackgroundResource(R.drawable.layout_border_feedback);
                }else {
                    clearButtons();
                    feedbackrequest.product_quality = true;
                    feedbackrequest.feedbackReason = "PRODUCT_QUALITY";
                    productQualityOption.setTextColor(Color.parseColor("#FFFFFF"));
                    feedbackOption = productQualityOption;
                    feedbackOption.setBackgroundResource(R.drawable.onclickredborder);
                }
                break;
            case R.id.wrong_product_delivered:
                if(feedbackrequest.wrong_product_delivered == true) {
                    feedbackrequest.wrong_product_delivered = false;
                    feedbackrequest.feedbackReason = null;
                    wrongProductOption.setTextColor(Color.parseColor("#212121"));
                    wrongProductOption.setBackgroundResource(R.drawable.layout_border_feedback);
                }else {
                    clearButtons();
                    feedbackrequest.wrong_product_delivered = true;
                    feedbackrequest.feedbackReason = "WRONG_PRODUCT_DELIVERED";
                    wrongProductOption.setTextColor(Color.parseColor("#FFFFFF"));
                    feedbackOption = wrongProductOption;
                    feedbackOption.setBackgroundResource(R.drawable.onclickredborder);
                }
                break;
            case R.id.submit_feedback:
                // With no rating yet, submit returns without any message; a rating exists only
                // after the rating listener has fired at least once.
                if(feedbackrequest != null && feedbackrequest.feedbackRating != null ){
                    double rating = Double.valueOf(feedbackrequest.feedbackRating);
                    // Above 5 any chosen reason is dropped and no reason is required; at 5 or
                    // below a reason must be selected or a toast is shown and nothing is sent.
                    if(rating > 5){
                        feedbackrequest.feedbackReason = null;
                    }
                    else {
                        if(feedbackrequest.feedbackReason == null){
                            CommonToastMsg.showSmallToast(getActivity(),getString(R.string.alert_feedback_reson_error));
                            return;
                        }
                    }
                }
                else{
                    return;
                }
                // The comment is read only at submit time, so text typed before pressing submit is
                // included.
                feedbackrequest.feedbackComment = commentInput.getText().toString();
                Log.d("Comment","Commentcoming"+feedbackrequest.feedbackComment);
                submitfeedback(feedbackrequest);

                break;
        }
    }

    /**
     * Resets all six flags and their visuals to the unselected state and sets the reason to null;
     * the rating listener and the select branch of each option rely on this to keep at most one
     * reason active.
     */
    private void clearButtons(){
        feedbackrequest.dicount_not_applicable = false;
        feedbackOption2.setBackgroundResource(R.drawable.layout_border_feedback);
        feedbackOption2.setTextColor(Color.parseColor("#212121"));
        feedbackrequest.payment_method = false;
        feedbackOption3.setBackgroundResource(R.drawable.layout_border_feedback);
        feedbackOption3.setTextColor(Color.parseColor("#212121"));
        feedbackrequest.product_quality = false;
        productQualityOption.setBackgroundResource(R.drawable.layout_border_feedback);
        productQualityOption.setTextColor(Color.parseColor("#212121"));
        feedbackrequest.product_pricing = false;
        feedbackOption4.setBackgroundResource(R.drawable.layout_border_feedback);
        feedbackOption4.setTextColor(Color.parseColor("#212121"));
        feedbackrequest.wrong_product_delivered = false;
        wrongProductOption.setBackgroundResource(R.drawable.layout_border_feedback);
        wrongProductOption.setTextColor(Color.parseColor("#212121"));
        feedbackrequest.delivery_experience = false;
        feedbackOption1.setBackgroundResource(R.drawable.layout_border_feedback);
        feedbackOption1.setTextColor(Color.parseColor("#212121"));

        feedbackrequest.feedbackReason = null;

    }

    /**
     * Tints one star layer. On API 21 and later DrawableCompat.setTint is used; below that an
     * SRC_IN colour filter keeps the layer's shape and alpha and replaces its colour.
     */
    private void setRatingStarColor(Drawable drawable, @ColorInt int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            DrawableCompat.setTint(drawable, color);
        } else {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Safe to call when no spinner exists or it is already closed; both server callbacks call it
     * whichever way they end.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
    /**
     * Returns early when a spinner is already visible, so repeated submits do not stack spinners.
     */
    private void showProgressDialog() {
        if(mProgressDialog != null && mProgressDialog.isShowing()) {
            return;
        }
        hideProgressDialog();
        mProgressDialog = null;
        mProgressDialog = ProgressDialog.show(getActivity(), "", getString(
                R.string.please_wait), true, false);
        // ProgressDialog.show was told the spinner is not cancelable, and this call overrides
        // that, so back can close the spinner while the request runs.
        mProgressDialog.setCancelable(true);
    }

    /**
     * Validates the rating again, shows the spinner, records an analytics event and sends the
     * feedback; the dialog stays open until one of the callbacks runs.
     */
    private void submitfeedback(FeedbackRequest feedbackrequest) {
        if(feedbackrequest == null || feedbackrequest.feedbackRating == null) {
            CommonToastMsg.showSmallToast(getActivity(), getString(R.string.alert_feedback_rating));
        }
        else {
            showProgressDialog();
            // Label example: rating "4.0" with reason "EASY_SHOPPING" gives the feedbackrating
            // key, " : 4.0-EASY_SHOPPING"; with no reason the text after the dash is empty.
            HshopGoogleAnalytics.sendEvent(HshopGoogleAnalytics.categoryFeedback,
                    HshopGoogleAnalytics.feedbackrating,
                    HshopGoogleAnalytics.feedbackrating + " : " + feedbackrequest.feedbackRating + "-"+ (feedbackrequest.feedbackReason == null ? "": feedbackrequest.feedbackReason), getActivity());
            try {
                // The trailing 0 and the response class are passed straight through to the API
                // call, so the callback receives the parsed HybrisFeedbackResponse.
                HumaraShopMJServerApi.sendFeedbackApi(new HumarashopHttpResponse() {
                    @Override
                    public void onResponse(Object o) {
                        if(o instanceof HybrisFeedbackResponse) {
                            HybrisFeedbackResponse apiresponse = (HybrisFeedbackResponse) o;
                            // The thank-you toast appears only for a HybrisFeedbackResponse with
                            // status 200 or 201; any other response still closes the spinner and
                            // the dialog, but without a message.
                            if (apiresponse.httpStatusCode == 201 || apiresponse.httpStatusCode == 200) {
                                CommonToastMsg.showSmallToast(getActivity(),getString(R.string.thanks_feedback));
                            }
                        }
                        // The dialog may already be gone by the time the callback runs, so it is
                        // checked before use. The spinner is hidden even when the dialog is
                        // already gone.
                        hideProgressDialog();
                        if (getDialog() != null) {
                            getDialog().dismiss();
                        }

                    }

                    // On error the dialog closes and the spinner is hidden with no message, so the
                    // user gets no sign that the feedback was not saved.
                    @Override
                    public void onError(String s, String s1, int i) {
                        if (getDialog() != null) {
                            getDialog().dismiss();
                        }
                        hideProgressDialog();


                    }
                }, feedbackrequest.orderId, feedbackrequest.feedbackRating, feedbackrequest.feedbackReason, feedbackrequest.feedbackComment, 0, HybrisFeedbackResponse.class);
            } catch (Exception e) {
                // Only exceptions thrown while starting the request land here; they are printed
                // and the dialog stays open.
                e.printStackTrace();
            }

        }

    }

}
