package com.telbevan.humarashop.mobile.cart;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.martjack.responsepojo.HybrisCartModel;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.activity.BaseFragment;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.config.MJConfigProperty;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.mobile.responsepojo.orderlevelcouponslist.OrderLevelCouponListModel;
import com.telbevan.humarashop.mobile.ui.custom.CommonToastMsg;
import com.telbevan.humarashop.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Checkout step between ShippingDetails and the order summary: the user picks a delivery date and
 * one of that day's slots, or express delivery when the server offers it for the cart. Continue
 * sets the slot on the server, then fetches the order-level coupons and the updated cart, and
 * only then opens the order summary.
 */
public class ShippingDateAndTimeHybrisFragment extends BaseFragment implements HumarashopHttpResponse {
    /**
     * Format of the date sent with the slot, and of the server's currentDate.
     */
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd";
    private static final String DISPLAY_DATE_FORMAT = "EEE, dd MMM yyyy";

    private View rootView;
    private ProgressBar mProgressBar;
    private TextView mMessageView;
    private CheckBox mExpressCheckBox;
    private Spinner mDateSpinner;
    private RadioGroup mSlotGroup;
    private Button mContinueButton;
    private ProgressDialog mProgressDialog;
    private String screenName;
    /**
     * Null when opened without a cart (guest checkout, or back from the order summary); the cart
     * fetched on Continue replaces it either way.
     */
    private HybrisCartModel hybrisCartModel;
    private DeliverySlotModel deliverySlotModel;
    private OrderLevelCouponListModel orderLevelCoupons;
    /**
     * Dates from the server's current date up to FUTURE_DELIVERY_DATE_SELECTION days ahead that
     * have at least one open slot, in spinner order.
     */
    private ArrayList<Date> deliveryDates = new ArrayList<>();
    private int selectedDatePosition = -1;

    /**
     * With a null cart no arguments are attached, as in ShippingDetails.
     */
    public static ShippingDateAndTimeHybrisFragment newInstance(HybrisCartModel hybrisCartModel) {
        ShippingDateAndTimeHybrisFragment fragment = new ShippingDateAndTimeHybrisFragment();
        if (hybrisCartModel != null) {
            Bundle args = new Bundle();
            args.putSerializable("cartModel", hybrisCartModel);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        startSpentTimePageCapture(screenName);
    }

    @Override
    public void onStop() {
        endSpentTimePageCapture();
        super.onStop();
    }

    private void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * One blocking dialog at a time; it stays up across the Continue chain of server calls.
     */
    private void showProgressDialog() {
        dismissDialog();
        mProgressDialog = null;
        mProgressDialog = ProgressDialog.show(getActivity(), "", getActivity().getString(R.string.please_wait), true, false);
        mProgressDialog.setCancelable(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        screenName = getResources().getString(R.string.fragment_shipping_date_time_title);
        startPageSpeedCapture(screenName);
        hybrisCartModel = Utils.getCartItems(getArguments());
        HshopGoogleAnalytics.trackScreenView(screenName, getActivity());
        HshopGoogleAnalytics.sendCheckoutOptionsHit(getActivity(), 3);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_shipping_date_time, container, false);
        HumaraMainActivity.makeSearchBarVisibilityGone();
        intializeViews();
        return rootView;
    }

    /**
     * The date and slot pickers stay hidden until the slots arrive. The express check runs beside
     * the slot request; its option shows only when the server answers "yes".
     */
    private void intializeViews() {
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.slot_progress_bar);
        mMessageView = (TextView) rootView.findViewById(R.id.slot_message);
        mExpressCheckBox = (CheckBox) rootView.findViewById(R.id.slot_express);
        mDateSpinner = (Spinner) rootView.findViewById(R.id.slot_date_spinner);
        mSlotGroup = (RadioGroup) rootView.findViewById(R.id.slot_radio_group);
        mContinueButton = (Button) rootView.findViewById(R.id.slot_continue_btn);
        mExpressCheckBox.setVisibility(View.GONE);
        mDateSpinner.setVisibility(View.GONE);
        mSlotGroup.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        selectedDatePosition = -1;

        // Express delivery and a slot exclude each other.
        mExpressCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mSlotGroup.clearCheck();
                }
            }
        });
        mSlotGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId != -1) {
                    mExpressCheckBox.setChecked(false);
                }
            }
        });
        mDateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The spinner reports its first selection after layout; the slots of that date are
                // already shown, so a slot picked meanwhile is kept.
                if (position != selectedDatePosition) {
                    showSlots(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onContinue();
            }
        });

        try {
            HumaraShopMJServerApi.getHybrisDeliverySlots(this, 0, UserSession.StoreId);
            HumaraShopMJServerApi.isExpressDelivery(this, 0, UserSession.HYB_CARTID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The weekday's flags from timeSlotsDict, or null when the server sent none for that day.
     */
    private DeliverySlotModel.InnerTimeSlots daySlots(Date date) {
        if (deliverySlotModel.timeSlotsDict == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        DeliverySlotModel.TimeSlotsDict dict = deliverySlotModel.timeSlotsDict;
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                return dict.monday;
            case Calendar.TUESDAY:
                return dict.tuesday;
            case Calendar.WEDNESDAY:
                return dict.wednesday;
            case Calendar.THURSDAY:
                return dict.thursday;
            case Calendar.FRIDAY:
                return dict.friday;
            case Calendar.SATURDAY:
                return dict.saturday;
            default:
                return dict.sunday;
        }
    }

    /**
     * The sessions open on the given date, in session order. A session is open when the day's
     * flag is set and the server described the session.
     */
    private ArrayList<DeliverySlotModel.InnerSession> openSessions(Date date) {
        ArrayList<DeliverySlotModel.InnerSession> sessions = new ArrayList<>();
        DeliverySlotModel.InnerTimeSlots day = daySlots(date);
        DeliverySlotModel.SessionTypes types = deliverySlotModel.sessionTypes;
        if (day == null || types == null) {
            return sessions;
        }
        if (day.sessionOne && types.sessionOne != null) sessions.add(types.sessionOne);
        if (day.sessionTwo && types.sessionTwo != null) sessions.add(types.sessionTwo);
        if (day.sessionThree && types.sessionThree != null) sessions.add(types.sessionThree);
        if (day.sessionFour && types.sessionFour != null) sessions.add(types.sessionFour);
        return sessions;
    }

    /**
     * The first day offered: the server's currentDate when it reads as a date, else today on the
     * device.
     */
    private Date firstDeliveryDate() {
        if (!TextUtils.isEmpty(deliverySlotModel.currentDate) && deliverySlotModel.currentDate.length() >= 10) {
            try {
                return new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US).parse(deliverySlotModel.currentDate.substring(0, 10));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return new Date();
    }

    /**
     * Lists the dates from the first delivery date up to FUTURE_DELIVERY_DATE_SELECTION days
     * ahead that have an open slot, and shows the slots of the first one. With none, or with the
     * server's noDeliverySlotMessage, the message replaces the pickers.
     */
    private void loadDeliveryDates() {
        mProgressBar.setVisibility(View.GONE);
        deliveryDates.clear();
        ArrayList<String> labels = new ArrayList<>();
        SimpleDateFormat displayFormat = new SimpleDateFormat(DISPLAY_DATE_FORMAT, Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(firstDeliveryDate());
        for (int i = 0; i <= MJConfigProperty.FUTURE_DELIVERY_DATE_SELECTION; i++) {
            Date date = calendar.getTime();
            if (!openSessions(date).isEmpty()) {
                deliveryDates.add(date);
                labels.add(displayFormat.format(date));
            }
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        if (!TextUtils.isEmpty(deliverySlotModel.noDeliverySlotMessage)) {
            mMessageView.setText(deliverySlotModel.noDeliverySlotMessage);
        } else if (deliveryDates.isEmpty()) {
            mMessageView.setText(getString(R.string.fragment_shipping_date_time_no_slot));
        } else {
            mMessageView.setText(getString(R.string.fragment_shipping_date_time_hint));
            ArrayAdapter<String> dateAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, labels);
            dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mDateSpinner.setAdapter(dateAdapter);
            mDateSpinner.setVisibility(View.VISIBLE);
            mSlotGroup.setVisibility(View.VISIBLE);
            showSlots(0);
        }
        endPageSpeedCapture();
    }

    /**
     * Rebuilds the slot radios for the date at the given spinner position; no slot is picked.
     * Each radio carries its slot id as tag.
     */
    private void showSlots(int datePosition) {
        selectedDatePosition = datePosition;
        mSlotGroup.clearCheck();
        mSlotGroup.removeAllViews();
        for (DeliverySlotModel.InnerSession session : openSessions(deliveryDates.get(datePosition))) {
            RadioButton slotButton = new RadioButton(getActivity());
            slotButton.setId(View.generateViewId());
            slotButton.setText(session.duration);
            slotButton.setTag(String.valueOf(session.slotId));
            mSlotGroup.addView(slotButton);
        }
    }

    /**
     * Express delivery is for today; a slot goes with the picked date. With neither, the user is
     * told to pick a slot and nothing is sent.
     */
    private void onContinue() {
        boolean isExpress = mExpressCheckBox.getVisibility() == View.VISIBLE && mExpressCheckBox.isChecked();
        String slotId = null;
        Date deliveryDate = new Date();
        if (!isExpress) {
            int checkedId = mSlotGroup.getCheckedRadioButtonId();
            if (checkedId == -1 || selectedDatePosition < 0) {
                CommonToastMsg.showSmallToast(getActivity(), getString(R.string.fragment_shipping_date_time_select_slot));
                return;
            }
            slotId = (String) mSlotGroup.findViewById(checkedId).getTag();
            deliveryDate = deliveryDates.get(selectedDatePosition);
        }
        String deviceId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        HshopGoogleAnalytics.sendEvent(HshopGoogleAnalytics.categoryCheckout, "Submit", screenName, getActivity());
        showProgressDialog();
        // The dialog stays up through the coupon list and cart calls that follow in onResponse.
        HumaraShopMJServerApi.setDeliverySlotHybrisApi(new HumarashopHttpResponse() {
            @Override
            public void onResponse(Object response) {
                HumaraShopMJServerApi.getOrderLevelCouponList(ShippingDateAndTimeHybrisFragment.this, OrderLevelCouponListModel.class);
            }

            @Override
            public void onError(String message, String cause, int responseCode) {
                ShippingDateAndTimeHybrisFragment.this.onError(message, cause, responseCode);
            }
        }, 0, slotId, isExpress, new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US).format(deliveryDate),
                HumaraShopResponseModel.class, deviceId);
    }

    /**
     * Back to the basket, as ShippingDetails does.
     */
    private void goToBasket() {
        getFragmentManager().beginTransaction().setCustomAnimations(R.animator.enter_from_right, R.animator.exit_to_left)
                .replace(R.id.container, new BasketFragment(), AppConfig.TAG_CART).commit();
    }

    @Override
    public void onResponse(Object response) {
        if (response instanceof DeliverySlotModel) {
            deliverySlotModel = (DeliverySlotModel) response;
            loadDeliveryDates();
        }
        if (response instanceof ExpressDeliveryModel) {
            // Offered only on an explicit "yes" for this cart.
            if ("yes".equalsIgnoreCase(((ExpressDeliveryModel) response).expressDelivery)) {
                mExpressCheckBox.setText(MJConfigProperty.EXPRESS_DELIVERY_MSG);
                mExpressCheckBox.setVisibility(View.VISIBLE);
            }
        }
        if (response instanceof OrderLevelCouponListModel) {
            orderLevelCoupons = (OrderLevelCouponListModel) response;
            HumaraShopMJServerApi.getHybrisCart(this, 0, HybrisCartModel.class);
        }
        if (response instanceof HybrisCartModel) {
            dismissDialog();
            hybrisCartModel = (HybrisCartModel) response;
            OrderSummaryHybrisFragment orderSummary = OrderSummaryHybrisFragment.newInstance(hybrisCartModel, orderLevelCoupons);
            getFragmentManager().beginTransaction().setCustomAnimations(R.animator.enter_from_right, R.animator.exit_to_left)
                    .replace(R.id.container, orderSummary, AppConfig.TAG_ORDER_SUMMARY)
                    .addToBackStack(AppConfig.TAG_ORDER_SUMMARY).commit();
        }
    }

    @Override
    public void onError(String message, String cause, int responseCode) {
        dismissDialog();
        mProgressBar.setVisibility(View.GONE);
        // Cart errors send the user back to the basket, as in ShippingDetails; any other error
        // only shows the message.
        if (!TextUtils.isEmpty(cause) && (cause.contains("CartEntryError") || cause.contains("CartError"))) {
            goToBasket();
        } else {
            CommonToastMsg.showSmallToast(getActivity(), message);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) getActivity().findViewById(R.id.toolbar_title)).setText(getString(R.string.fragment_shipping_date_time_title));
    }
}
