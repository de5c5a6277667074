/*
 * Shows the signed-in user's orders for a date range as an expandable list, one group per order,
 * and lets the user open an order's details or cancel it. onCreateView sets a default range from
 * three months ago to today and requests order headers at once; the search button repeats that
 * request after areDatesValid accepts the picked dates. Every server reply arrives in onResponse
 * or onError, which tells headers, single-order details and cancellation reasons apart by the
 * reply's type. The header and detail maps share keys and order, and the group positions,
 * orderCodes and lastExpandedPosition all index into that same order.
 */
package com.telbevan.humarashop.mobile.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telbevan.humarashop.CustomFontTextView.EditTextGothamLight;
import com.telbevan.humarashop.CustomFontTextView.TextViewGothamBook;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.hybris.OrderDetailModelHybris;
import com.telbevan.humarashop.hybris.OrderManagement;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.activity.CancelOrderConfirmation.CancelOrderConfirmationDialog;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.responsepojo.ordercancellationreasons.OrderCancellationReasons;
import com.telbevan.humarashop.mobile.ui.custom.CustomDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class MyOrder extends BaseFragment implements MyOrderAdapter.OnCancelOrderClickedListener,
        ReOrderConfirmationDialog.MyorderCommunicator, HumarashopHttpResponse {
    /**
     * Static flag that onCreateView sets to true each time the screen is built, so other code can
     * read it without holding this fragment.
     */
    public static boolean isMyorder = true;
    TextView noOrderTextView;
    LinearLayout dataParentLayout;
    ProgressBar orderProgressBar;
    String startDate, endDate;
    ArrayList<OrderManagement.OrderWsDTOList> orderList = new ArrayList();
    /**
     * Order code to expand and select once headers arrive; onCreateView replaces it from the
     * fragment arguments.
     */
    String preselectedOrderId = "id";
    private LinearLayout mLLOrderSearch;
    private View orderSearchBelowLine;
    private EditTextGothamLight mOrder_number_search;
    private ExpandableListView expListView;
    /**
     * Group position of the open order, or -1 before any group has been opened; onResponse uses it
     * to know which order a detail reply belongs to.
     */
    private int lastExpandedPosition = -1;
    ImageView orderSearchButton;
    private MyOrderAdapter myOrderAdapter;
    /**
     * Keys are order codes in reverse natural string order, so the list shows orders by descending
     * code, and this iteration order defines every group position.
     */
    private Map<String, OrderManagement.OrderWsDTOList> orderHeaderMap =
            new TreeMap(Collections.reverseOrder());
    /**
     * Same keys and order as orderHeaderMap; a null value means that order's details have not been
     * fetched yet.
     */
    private Map<String, OrderDetailModelHybris> orderDetailMap =
            new TreeMap(Collections.reverseOrder());
    private View view;
    private String orderID;
    private TextViewGothamBook mTextViewSelectedstartDate;
    private TextViewGothamBook mTextViewSelectedendDate;
    /**
     * Order codes in the map's key order, so orderCodes[groupPosition] is the code for that list
     * group.
     */
    String[] orderCodes;
    private ProgressDialog mProgressDialog;

    public static MyOrder newInstance() {

        MyOrder myOrder = new MyOrder();

        return myOrder;
    }

    /**
     * Parses a dd/MM/yyyy string, moves it by nextDayCnt days and formats it back; an unparsable
     * input falls back to today. Calendar handles month ends, so the last day of a month plus 1
     * gives the first day of the next month.
     */
    private String addDatesToDate(String startDate, int nextDayCnt) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Calendar c = Calendar.getInstance();
        Date date;
        try {
            date = sdf.parse(startDate);
        } catch (ParseException e1) {
            date = c.getTime();
        }
        c.setTime(date);
        c.add(Calendar.DATE, nextDayCnt);
        return sdf.format(c.getTime());
    }

    /**
     * Reads both date labels into the startDate and endDate fields and returns true only when the
     * start is not after now, the end is not after now and the end is not before the start. Each
     * failure marks the offending label with an error and shows a toast.
     */
    private boolean areDatesValid() {
        //check datepicker values
        boolean check = false;
        Date currentDate = new Date();
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");

        Date date_start = null;
        Date date_end = null;
        startDate = mTextViewSelectedstartDate.getText().toString();
        endDate = mTextViewSelectedendDate.getText().toString();

        if (startDate != null && startDate.trim().length() > 0) {
            //get the startDate date
            try {
                date_start = format.parse(startDate);
                // Parsed dates fall at midnight, so a date equal to today is still not after the
                // current instant and passes this check.
                if (!date_start.after(currentDate)) {
                    if (endDate != null && endDate.trim().length() > 0) {

                        try {
                            date_end = format.parse(endDate);
                            if (date_end.after(currentDate)) {
                                // A future end date is reset to today in the label, but the method
                                // still returns false, so the user must tap search again.
                                mTextViewSelectedendDate.setText(format.format(currentDate));
                                mTextViewSelectedendDate.setError("Cant be future date.");
                                Toast.makeText(getActivity(), "Cant be future date.", Toast.LENGTH_SHORT).show();
                                check = false;
                            } else {
                                //check the startDate and end date
                                if (date_end.before(date_start)) {
                                    mTextViewSelectedendDate.setError("End date should be greater.");
                                    Toast.makeText(getActivity(), "End date should not be earlier than start date.", Toast.LENGTH_SHORT).show();
                                    check = false;
                                } else {
                                    check = true;
                                    Calendar c = Calendar.getInstance();
                                    c.setTime(date_end);
                                    // Stores the end date back in dd/MM/yyyy form, for example
                                    // turning "5/3/" plus the year into "05/03/" plus the year.
                                    endDate = format.format(c.getTime());
                                }
                            }
                        } catch (ParseException e) {
                            mTextViewSelectedendDate.setError("Not a valid date format (DD/MM/YYYY).");
                            check = false;
                            Toast.makeText(getActivity(), "Not a valid date format (dd/MM/yyyy).", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        mTextViewSelectedendDate.setError("Not a valid date format (dd/MM/yyyy).");
                        check = false;
                        Toast.makeText(getActivity(), "Not a valid date format (dd/MM/yyyy).", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A future start date is likewise reset to today and rejected.
                    mTextViewSelectedstartDate.setText(format.format(currentDate));
                    mTextViewSelectedstartDate.setError("Cant be future date.");
                    check = false;
                    Toast.makeText(getActivity(), "Cant be future date.", Toast.LENGTH_SHORT).show();
                }
            } catch (ParseException e) {
                mTextViewSelectedstartDate.setError("Not a valid date format (DD/MM/YYYY).");
                check = false;
                Toast.makeText(getActivity(), "Not a valid date format (DD/MM/YYYY).", Toast.LENGTH_SHORT).show();
            }
        } else {
            mTextViewSelectedstartDate.setError("Not a valid date format (DD/MM/YYYY).");
            check = false;
            Toast.makeText(getActivity(), "Not a valid date format (DD/MM/YYYY).", Toast.LENGTH_SHORT).show();
        }
        return check;
    }

    private void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Only attaches the search button's click listener; it sends no request itself.
     */
    private void onSearchOrderByDateClick() {
        orderSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check the date
                if (areDatesValid()) {
                    try {
                        orderProgressBar.setVisibility(View.VISIBLE);
                        // INVISIBLE rather than GONE marks that a header search is in flight, and
                        // onError relies on that when it decides whether to show the empty-state
                        // text.
                        dataParentLayout.setVisibility(View.INVISIBLE);
                        String orderNumber = mOrder_number_search.getText().toString();
                        // Sends the typed order number with the checked range; the end date is
                        // pushed forward one day so that orders placed on the end day are
                        // included.
                        HumaraShopMJServerApi.getFilteredOrderHeaderHybris(MyOrder.this, orderNumber,
                                addDatesToDate(startDate, 0),
                                 addDatesToDate(endDate, 1), 0, OrderManagement.class);
                    } catch (Exception e) {
                        noOrderTextView.setVisibility(View.VISIBLE);
                        orderProgressBar.setVisibility(View.GONE);
                        dataParentLayout.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    /**
     * Date picker for the start date. It opens on today, and the selectable range runs from three
     * calendar months ago up to now.
     */
    private void showCalender(final TextViewGothamBook dateTextView) {

        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
        // mYear, mMonth and mDay were already read for today above; this reset only prepares the
        // calendar for computing the earliest allowed date.
        mcurrentDate.setTime(new Date());
        mcurrentDate.add(Calendar.MONTH, -3);
       long minDate = mcurrentDate.getTime().getTime();

        DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                // DatePicker months are zero-based, so 1 is added before building the
                // day/month/year text.
                int month = selectedmonth + 1;
                String selectedDate = selectedday + "/" + month + "/" + selectedyear;
                String finalDate1;
                SimpleDateFormat originalFormat = new SimpleDateFormat("dd/MM/yyyy");
                try {
                    // Parsing and re-formatting pads single digits, so day 5 of month 3 becomes
                    // "05/03/" followed by the year.
                    finalDate1 = originalFormat.format(originalFormat.parse(selectedDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                    finalDate1 = selectedday + "/" + month + "/" + selectedyear;
                }
                dateTextView.setText(finalDate1);

            }
        }, mYear, mMonth, mDay);
        mDatePicker.getDatePicker().setMaxDate(new Date().getTime());
        mDatePicker.getDatePicker().setMinDate(minDate);
        mDatePicker.show();
    }

    /**
     * Date picker for the end date, with the same range limits as the start picker. It clears any
     * earlier end-date error and compares the pick against the start text passed in.
     */
    private void showCalender1(final TextViewGothamBook dateTextView, final String startDateText) {
        mTextViewSelectedendDate.setError(null);
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
        mcurrentDate.setTime(new Date());
        mcurrentDate.add(Calendar.MONTH, -3);
        long minDate = mcurrentDate.getTime().getTime();

        DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                Date date = new Date();
                Date date1 = new Date();
                int month = selectedmonth + 1;
                String selectedDate = selectedday + "/" + month + "/" + selectedyear;

                try {
                    // If the start text cannot be parsed, date stays at the current instant, so
                    // the comparison below is made against now.
                    date = new SimpleDateFormat("dd/MM/yyyy").parse(startDateText);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    date1 = new SimpleDateFormat("dd/MM/yyyy").parse(selectedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar startcalendar = Calendar.getInstance();
                startcalendar.setTime(date);

                Calendar endcalendar = Calendar.getInstance();
                endcalendar.setTime(date1);
                String tempEndDate = selectedday + "/" + month + "/" + selectedyear;
                // An end date before the start date only raises a toast here; the label is still
                // set, and areDatesValid rejects it when search is tapped.
                if (startcalendar.after(endcalendar)) {
                    Toast.makeText(MyOrder.this.getActivity(),
                            "End Date " + selectedDate +
                                    " is an earlier date than Start Date " + startDateText, Toast.LENGTH_LONG).show();
                    dateTextView.setText(tempEndDate);
                } else {
                    dateTextView.setText(selectedDate);
                }
            }
        }, mYear, mMonth, mDay);


        mDatePicker.getDatePicker().setMaxDate(new Date().getTime());
        mDatePicker.getDatePicker().setMinDate(minDate);
        mDatePicker.show();
    }

    @Override
    public void onError(String error_type, String errorMessage, int operationId) {
        dismissDialog();
        orderProgressBar.setVisibility(View.GONE);
        if (dataParentLayout.getVisibility() == View.INVISIBLE) {
            noOrderTextView.setVisibility(View.VISIBLE);
            dataParentLayout.setVisibility(View.GONE);
        }
        new CustomDialog(getActivity()).showDialog(getString(R.string.dialog_header_text_sorry), error_type);

    }

    @Override
    public void onResponse(Object obj) {
        dismissDialog();
        if (obj instanceof OrderManagement) {
            OrderManagement orderHeaders = (OrderManagement) obj;

            // A new header result replaces all earlier data; the detail cache is cleared as well,
            // so reopened orders fetch their details again.
            orderList.clear();
            orderHeaderMap.clear();
            orderDetailMap.clear();
            if (orderHeaders.orderWsDTOList == null || orderHeaders.orderWsDTOList.length == 0) {
                noOrderTextView.setVisibility(View.VISIBLE);
                dataParentLayout.setVisibility(View.GONE);
                orderProgressBar.setVisibility(View.GONE);
                return;
            }
            orderList.addAll(Arrays.asList(orderHeaders.orderWsDTOList));
            int loopCount = orderList.size();
            // At most the first 75 orders from the server are kept. Orders that share a code
            // collapse into one map entry, so the list can hold fewer groups than loopCount.
            if (loopCount > 75) {
                loopCount = 75;//Limiting to 75 entries
            }
            for (int i = 0; i < loopCount; i++) {
                orderHeaderMap.put(orderList.get(i).code, orderList.get(i));
                // A null value stores the code without details, which tells the group-expand
                // listener it still has to fetch them.
                orderDetailMap.put(orderList.get(i).code, null);
            }
            orderCodes = new String[orderHeaderMap.size()];
            int keyIndex = 0;
            Set<String> keysSet = orderHeaderMap.keySet();
            // The key set is walked in the map's reverse order, so orderCodes lines up with the
            // adapter's group positions.
            for (String key : keysSet) {
                orderCodes[keyIndex] = key;
                keyIndex++;
            }
            myOrderAdapter = new MyOrderAdapter(getActivity(), orderHeaderMap, orderDetailMap, getFragmentManager(),
                    this, this);
            expListView.setAdapter(myOrderAdapter);
            // Making Pre-select of order in the list
            if (preselectedOrderId != null) {
                // Expands and scrolls to the group whose code matches the preselected id, ignoring
                // case; with no match, nothing is expanded.
                for (int counter = 0; counter < orderCodes.length; counter++) {
                    if (preselectedOrderId != null && orderCodes[counter].equalsIgnoreCase(preselectedOrderId)) {
                        // pre selection of order in list
                        expListView.expandGroup(counter);
                        expListView.setSelectedGroup(counter);
                        break;
                    }
                }

            }

            mOrder_number_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            if (myOrderAdapter != null) {
                myOrderAdapter.notifyDataSetChanged();
            }
            if (orderList.size() == 0 || orderList == null) {
                noOrderTextView.setVisibility(View.VISIBLE);
                dataParentLayout.setVisibility(View.GONE);
            } else {
                noOrderTextView.setVisibility(View.GONE);
                dataParentLayout.setVisibility(View.VISIBLE);
            }

            orderProgressBar.setVisibility(View.GONE);
            endPageSpeedCapture();
        } else if (obj instanceof OrderDetailModelHybris) {
            // A detail reply that arrives before any header list exists is dropped.
            if (orderCodes == null) {
                return;
            }
            // This assumes the reply belongs to the group last opened: the expand listener records
            // lastExpandedPosition before it sends the request.
            String orderCode = orderCodes[lastExpandedPosition];
            orderDetailMap.put(orderCode, (OrderDetailModelHybris) obj);
            myOrderAdapter.notifyDataSetChanged();
            expListView.setSelectedGroup(lastExpandedPosition);
        } else if (obj instanceof OrderCancellationReasons) {
            OrderCancellationReasons orderCancellationResponse = (OrderCancellationReasons) obj;
            // The cancellation dialog appears only when the server returned a reason list;
            // otherwise the progress dialog just closes and nothing else happens.
            if (orderCancellationResponse.getReasons() != null
                    && orderCancellationResponse.getReasons().getEntry() != null) {
                CancelOrderConfirmationDialog confirmationDialog =
                        new CancelOrderConfirmationDialog(this.getActivity(), this.getFragmentManager(),
                                orderCancellationResponse.getReasons().getEntry());
                // orderID holds the code of the order whose Cancel was tapped.
                confirmationDialog.showDialog(orderID);
            }
        }
    }

    /**
     * Closes any open progress dialog first, so at most one is held in mProgressDialog. The new
     * one cannot be cancelled by the user and is closed only by onResponse, onError or
     * dismissDialog.
     */
    private void showProgressDialog() {
        dismissDialog();
        mProgressDialog = null;
        mProgressDialog = ProgressDialog.show(this.getActivity(), "", getString(R.string.please_wait), true, false);
        mProgressDialog.setCancelable(false);
    }

    /**
     * Asks the user to confirm. On yes it blocks the screen and requests the cancellation reasons,
     * and onResponse then opens the reasons dialog for orderID.
     */
    private void showCancelConfirmationDialog() {
        Activity context = MyOrder.this.getActivity();
        new AlertDialog.Builder(context)
                .setTitle(R.string.confirm)
                .setMessage(R.string.are_you_sure)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog();
                        HumaraShopMJServerApi.getOrderCancellationReasons(MyOrder.this, OrderCancellationReasons.class);

                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dismissDialog();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    @Override
    public void expendList() {

        if (expListView != null) {
            if (lastExpandedPosition > -1) {
                expListView.collapseGroup(lastExpandedPosition);
                expListView.expandGroup(lastExpandedPosition);
            }
        }

    }

    @Override
    public void onCancelOrderClicked(String orderCode) {
        // orderID is shared with the group-expand listener, which also writes it, so it holds the
        // code of whichever of the two actions happened last.
        orderID = orderCode;
        showCancelConfirmationDialog();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        startPageSpeedCapture(getResources().getString(R.string.header_my_order));
        HumaraMainActivity.makeSearchBarVisibilityGone();
        final String title = getResources().getString(R.string.header_my_order);
        HshopGoogleAnalytics.trackScreenView(title, getActivity());
        isMyorder = true;
        view = inflater.inflate(R.layout.myorder_screen, container, false);
        noOrderTextView = (TextView) view.findViewById(R.id.no_order_text);
        dataParentLayout = (LinearLayout) view.findViewById(R.id.data_parent_lyt);
        mLLOrderSearch = (LinearLayout) view.findViewById(R.id.order_search_layout);
        orderSearchBelowLine = view.findViewById(R.id.below_search_line_view);
        expListView = (ExpandableListView) view.findViewById(R.id.lvExp);
        expListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int mLastFirstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scrolling down the list hides the search bar and its divider; scrolling back up
                // shows them again.
                if (mLastFirstVisibleItem < firstVisibleItem) {
                    mLLOrderSearch.setVisibility(View.GONE);
                    orderSearchBelowLine.setVisibility(View.GONE);
                }
                if (mLastFirstVisibleItem > firstVisibleItem) {
                    mLLOrderSearch.setVisibility(View.VISIBLE);
                    orderSearchBelowLine.setVisibility(View.VISIBLE);
                }
                mLastFirstVisibleItem = firstVisibleItem;

            }
        });
        LinearLayout startDatelayout = (LinearLayout) view.findViewById(R.id.selectStartDateLayout);
        LinearLayout endDatelayout = (LinearLayout) view.findViewById(R.id.selectEndDateLayout);
        mTextViewSelectedstartDate = (TextViewGothamBook) view.findViewById(R.id.selectedstartDateTextView);
        mTextViewSelectedendDate = (TextViewGothamBook) view.findViewById(R.id.selectedendDateTextView);
        mOrder_number_search = (EditTextGothamLight) view.findViewById(R.id.order_number_search);
        orderSearchButton = (ImageView) view.findViewById(R.id.order_number_img_search_by_OrderId);
        TextView custmerCarenextTextview = (TextView) view.findViewById(R.id.custmerCareOrderNext);
        LinearLayout mCustomerCareLyt = (LinearLayout) view.findViewById(R.id.lyt_order_customer_care);

        custmerCarenextTextview.setText("1800 555 0100");
        custmerCarenextTextview.setTypeface(CommonService.getCustomFonts(getActivity(), "gotham_rounded_light"));
        noOrderTextView.setTypeface(CommonService.getCustomFonts(getActivity(), "gotham_rounded_light"));

        mCustomerCareLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the dialer with the customer-care number already filled in, without
                // placing the call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + "1800 555 0100"));
                startActivity(callIntent);
            }
        });

        Bundle pathRef = getArguments();
        // With no arguments, getArguments returns null and the call throws, so preselectedOrderId
        // keeps its default. With arguments but no such key, getString returns null and
        // pre-selection is skipped.
        try {
            preselectedOrderId = pathRef.getString("martJackOrderIdFromConfirmationPage");
        } catch (Exception e) {
            // exception thrown here for null pointer
        }

        orderProgressBar = (ProgressBar) view.findViewById(R.id.order_progress);
        TextView tv = (TextView) getActivity().findViewById(R.id.toolbar_title);
        if (tv != null) {
            tv.setText(R.string.my_order);
        }

        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        expListView = (ExpandableListView) view.findViewById(R.id.lvExp);
                    } catch (IllegalStateException e) {

                    }
                }
            });
        }

        CommonService.setFooterDefaultLinkBackGround(getActivity());
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Only one order stays open: opening a different group collapses the previous one.
                if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
                    expListView.collapseGroup(lastExpandedPosition);
                }

                lastExpandedPosition = groupPosition;
                // The header map's values are copied into a list so the group position can pick
                // the order; this works because the adapter receives the same map and shows groups
                // in the same order.
                orderID = new ArrayList<>(orderHeaderMap.values()).get(groupPosition).code;
                // Details are fetched once per order and kept in orderDetailMap until the next
                // header search clears it.
                if (orderDetailMap.get(orderID) == null) {
                    try {
                        showProgressDialog();
                        HumaraShopMJServerApi.getOrderHeaderDetailsHybris(MyOrder.this,
                                new ArrayList<>(orderHeaderMap.values()).get(groupPosition).posName,
                                orderID, 0, OrderDetailModelHybris.class);
                    } catch (Exception e) {
                        dismissDialog();
                        e.printStackTrace();
                    }
                }
            }
        });

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Calendar c = Calendar.getInstance();
        // The default range runs from three calendar months before today up to today, which
        // matches the earliest date both pickers allow.
        endDate = sdf.format(c.getTime());
        mTextViewSelectedendDate.setText(endDate);
        c.add(Calendar.MONTH, -3);
        startDate = sdf.format(c.getTime());
        mTextViewSelectedstartDate.setText(startDate);

        startDatelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalender(mTextViewSelectedstartDate);
            }
        });
        endDatelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showCalender1(mTextViewSelectedendDate, mTextViewSelectedstartDate.getText().toString());
            }
        });
        expListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Places the group expand indicator in the last 60 pixels of the list's width; the
                // listener runs after each layout pass, so the bounds follow any size change.
                expListView.setIndicatorBounds(expListView.getRight() - 60,
                        expListView.getWidth());
            }
        });

        try {

            // The list is hidden while the first request is pending, just as on a search, so
            // onError can tell that this request failed.
            orderProgressBar.setVisibility(View.VISIBLE);
            dataParentLayout.setVisibility(View.INVISIBLE);
            HumaraShopMJServerApi.getFilteredOrderHeaderHybris(MyOrder.this,
                    mOrder_number_search.getText().toString(),
                    addDatesToDate(startDate, 0),
                     addDatesToDate(endDate, 1), 0, OrderManagement.class);
        } catch (Exception e) {
            noOrderTextView.setVisibility(View.VISIBLE);
            orderProgressBar.setVisibility(View.GONE);
            dataParentLayout.setVisibility(View.GONE);
            e.printStackTrace();
        }
        onSearchOrderByDateClick();
        return view;
    }
}
