/*
 * Shows the user's push notifications in a list, loads them from the server and opens a matching
 * screen when one is tapped, based on its message type. onCreateView wires the views, clears the
 * system tray, starts the first fetch and installs handlers for swipe-to-delete, tap, archive-all,
 * mark-all-read and the archived list. Each bulk or delete action that gets message code "200"
 * fetches the list again with this fragment as the callback, so onResponse is where the list fetch
 * results land, mList is refilled and the adapter is rebuilt. A single progress dialog is shown
 * before most requests and dismissed in the error or response callbacks. Static flags in AppConfig
 * and UserSession, plus the host activity's notifyCount callback, keep the app's unread badge in
 * step.
 */
package com.telbevan.humarashop.mobile.notification;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telbevan.humarashop.home.CategoryDrawerMain;
import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.homepage.HomePageFragmentV2;
import com.telbevan.humarashop.homepage.ProductDetailsScreen;
import com.telbevan.humarashop.martjack.responsepojo.CommonResponseModel;
import com.telbevan.humarashop.martjack.responsepojo.NotificationsModel;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.activity.BaseFragment;
import com.telbevan.humarashop.mobile.activity.MyOrder;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.offer.OfferZone;
import com.telbevan.humarashop.mobile.offer.OfferZoneDialogFragment;
import com.telbevan.humarashop.mobile.requestpojo.mj.CategoryModel;
import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.mobile.search.SearchProductFragment;
import com.telbevan.humarashop.mobile.smartlist.SmartListFragment;
import com.telbevan.humarashop.mobile.ui.custom.CustomDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Serves as the HumarashopHttpResponse for every notification list fetch; delete, read and archive
 * requests use their own anonymous callbacks and hand control back here only when they fetch the
 * list again.
 */
public class NotificationListV2 extends BaseFragment implements HumarashopHttpResponse {

    /**
     * Static, so it holds the snackbar built by the most recently created instance of this
     * fragment, bound to that instance's coordinator layout; shakeforNotification reuses it rather
     * than building a new one.
     */
    public static Snackbar snackbar;
    /**
     * Backing list for the adapter, which receives this same reference, so clearing and refilling
     * it and then calling notifyDataSetChanged redraws the rows. Click and swipe positions index
     * into it, which is why those handlers check position < mList.size() first.
     */
    private ArrayList<NotificationsModel.Data> mList = new ArrayList<>();
    /**
     * Null until the first response with a non-empty list; after that it is replaced with a new
     * adapter on each such response and on the snackbar action.
     */
    private NotificationListAdapterV2 adapter;
    private CoordinatorLayout coordinatelyt;
    private TextView noNotificationTextView;
    private ListView notificationList;
    private FloatingActionButton mMarkAsReadFab;
    private FloatingActionButton mArchiveFab;
    private LinearLayout mArchiveLayout;
    /**
     * The host activity cast to this interface in onCreateView; a host that does not implement it
     * makes that cast throw ClassCastException.
     */
    private NotificationCounttoActivity notificationCounttoActivity;

    private ProgressDialog mProgressDialog;

    /**
     * Does nothing when no dialog exists or it is already hidden, so any callback path can call it
     * without tracking whether a request is still pending.
     */
    private void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Sets no arguments; the fragment fetches its own data when its view is created.
     */
    public static NotificationListV2 newInstance() {
        NotificationListV2 notificationListV2 = new NotificationListV2();
        return notificationListV2;
    }

    /**
     * Dismisses any earlier dialog first so that at most one is on screen; the last two arguments
     * make it indeterminate and cancelable by the user, with an empty title.
     */
    private void showProgressDialog() {
        dismissDialog();
        mProgressDialog = null;
        mProgressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait), true, true);
    }

    /**
     * Runs after onCreateView, so coordinatelyt is already assigned when the snackbar is built
     * against it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The message text is fixed here; shakeforNotification only adds the action and shows it.
        // The third argument is the duration value passed straight to the library.
        snackbar = Snackbar.make(coordinatelyt, "New Notification arrived !", 10000);
        View view = snackbar.getView();
        snackbar.setActionTextColor(Color.parseColor("#81C784"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Starts page-speed timing for this screen; endPageSpeedCapture in onResponse closes it
        // once a NotificationsModel response arrives.
        startPageSpeedCapture("Notification List");
        HshopGoogleAnalytics.trackScreenView(getString(R.string.ga_notification), getActivity());
        View view = inflater.inflate(R.layout.notification_list, container, false);
        HumaraMainActivity.makeSearchBarVisibilityVisible();
        coordinatelyt = (CoordinatorLayout) view.findViewById(R.id.coordinatelyt);
        notificationList = (ListView) view.findViewById(R.id.notificationList);
        // The toolbar title belongs to the activity layout rather than this fragment's view, hence
        // the lookup through getActivity().
        TextView tv_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
        noNotificationTextView = (TextView) view.findViewById(R.id.no_notification);
        tv_title.setText(getString(R.string.notification));
        mMarkAsReadFab = (FloatingActionButton) view.findViewById(R.id.fab);
        mArchiveFab = (FloatingActionButton) view.findViewById(R.id.fabArchive);
        mArchiveLayout = (LinearLayout) view.findViewById(R.id.showAllArchiveBtn);
        // The host must be HumaraMainActivity for these casts; its hierarchy and sort/filter bars
        // are hidden because they belong to listing screens, and the null checks cover hosts that
        // have not created them.
        LinearLayout RootHierarchyLayout = ((HumaraMainActivity) getActivity()).getHierarchyLayoutRefernce();
        LinearLayout RootSortFilterLayout = ((HumaraMainActivity) getActivity()).getRootSortFilterLayoutRefernce();

        if (RootHierarchyLayout != null)
            RootHierarchyLayout.setVisibility(View.GONE);

        if (RootSortFilterLayout != null)
            RootSortFilterLayout.setVisibility(View.GONE);
        // Host must implement NotificationCounttoActivity, otherwise this cast throws
        // ClassCastException.
        notificationCounttoActivity = (NotificationListV2.NotificationCounttoActivity) getActivity();
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(getActivity().NOTIFICATION_SERVICE);
        // Marks that this page is open; onStart sets it again and onStop clears it.
        AppConfig.isinNotificationPage = true;
        // Opening the list removes every notification this app has posted to the system tray, and
        // the badge is refreshed right after.
        notificationManager.cancelAll();
        notificationCounttoActivity.notifyCount();

        try {
            showProgressDialog();
            // Requests page 0 of the notification list; the result arrives in this fragment's
            // onResponse, which also dismisses the dialog. Any exception raised while starting the
            // request is caught and ignored.
            HumaraShopMJServerApi.getGCMNotifications(this, 0,
                    NotificationsModel.class);
        } catch (Exception e) {
        }

        // Swipe-to-dismiss handler. The callback gets positions sorted from high to low, so
        // removing each from mList in turn never shifts a position still waiting; for example,
        // positions [5, 2] remove index 5 first and index 2 still names the same item.
        SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(
                notificationList,
                new SwipeDismissListViewTouchListener.OnDismissCallback() {
                    @Override
                    public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                        try {
                            for (int position : reverseSortedPositions) {
                                 if (position < mList.size()) {
                                     showProgressDialog();
                                     // mList.get(position) is evaluated as an argument before
                                     // mList.remove below, so the server receives the item being
                                     // removed. The local row disappears at once without waiting
                                     // for the reply.
                                     HumaraShopMJServerApi.deleteNotification(new HumarashopHttpResponse() {
                                        @Override
                                        public void onError(String errorTitle, String errorMessage, int errorCode) {
                                            dismissDialog();
                                        }

                                        @Override
                                        public void onResponse(Object response) {
                                            if (response instanceof CommonResponseModel) {
                                                CommonResponseModel responseModel = (CommonResponseModel) response;
                                                // On "200" the list is fetched again and the dialog
                                                // is left for onResponse to dismiss; any other code
                                                // dismisses it here and keeps the local removal.
                                                if (responseModel.messagecode != null && responseModel.messagecode.equals("200")) {
                                                    HumaraShopMJServerApi.getGCMNotifications(NotificationListV2.this, 0,
                                                            NotificationsModel.class);
                                                } else {
                                                    dismissDialog();
                                                }
                                            }
                                        }
                                    }, 0, mList.get(position), CommonResponseModel.class);
                                     // Set in UserSession after each delete request is sent,
                                     // before the local row is removed.
                                     UserSession.isNotifictaionNeedstoBeCount = true;
                                    mList.remove(position);
                                }
                            }
                            // Posted to the list's message queue so the redraw runs after the
                            // current touch event finishes rather than during it.
                            notificationList.post(new Runnable() {

                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            notificationCounttoActivity.notifyCount();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
        notificationList.setOnTouchListener(touchListener);
        notificationList.setOnScrollListener(touchListener.makeScrollListener());
        // Tap handler: marks an unread item as read first, then picks the destination screen by
        // the item's msgtype.
        notificationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
                if (position < mList.size()) {

                    try {
                        // Only unread items send a read request; already-read items skip straight
                        // to routing.
                        if (mList.get(position).msgsaw == false) {
                            HumaraShopMJServerApi.updateNotificationsStatusAsRead(new HumarashopHttpResponse() {
                                @Override
                                public void onError(String errorTitle, String errorMessage, int errorCode) {
                                }

                                @Override
                                public void onResponse(Object response) {
                                    if (response instanceof HumaraShopResponseModel) {
                                        HumaraShopResponseModel responseModel = (HumaraShopResponseModel) response;
                                        if (responseModel.messagecode != null && responseModel.messagecode.equals("200")) {
                                           // On success the global refetch flag is set and the
                                           // host is asked to update its badge.
                                           AppConfig.isNotifyCountNeedsToFetch = true;
                                            notificationCounttoActivity.notifyCount();
                                        }
                                    }
                                }
                            }, 0, mList.get(position), HumaraShopResponseModel.class);

                            if (position < mList.size()) {
                                // notifyDataSetChanged only schedules a relayout, so the rows
                                // rebind after msgsaw is set on the next line and the item shows
                                // as read immediately, without waiting for the server.
                                adapter.notifyDataSetChanged();
                                mList.get(position).msgsaw = true;
                            }
                        }
                    } catch (Exception e) {
                    }
                    // Sent for every tapped item with its msgtype as the label, whichever branch
                    // follows.
                    HshopGoogleAnalytics.sendEvent(HshopGoogleAnalytics.categoryGCMNotification, HshopGoogleAnalytics.actionAppTrayNotificationClicked, mList.get(position).msgtype, getActivity());
                    FragmentTransaction fragmentTransaction = null;
                    BaseFragment fragmeht = null;
                    // msgtype is matched case-insensitively; a type that matches none of the
                    // branches only gets the read marking and the analytics event.
                    if (mList.get(position).msgtype.equalsIgnoreCase("ORDER STATUS CHANGED")) {
                        // A missing user id or a guest session shows an apology dialog and returns
                        // without opening a screen; the SMARTLIST branch applies the same check.
                        if (UserSession.HYB_UID == null || UserSession.HYB_UID.trim().length() == 0 || AppConfig.isGuestUser) {
                            new CustomDialog(getActivity()).showDialog(getString(R.string.dialog_header_text_sorry), getString(R.string.dialog_guest_user_order_sorry));
                            return;
                        }
                        Bundle bundle = new Bundle();
                        // The order id from the notification is handed to MyOrder under this key.
                        bundle.putString("martJackOrderIdFromConfirmationPage", mList.get(position).orderid);
                        fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                        fragmeht = new MyOrder();
                        fragmeht.setArguments(bundle);
                        // Replaces the content container and adds to the back stack, so Back
                        // returns to this list; the other screen-opening branches follow the same
                        // pattern.
                        fragmentTransaction.replace(R.id.container, fragmeht).addToBackStack(null).commit();
                    } else if (mList.get(position).msgtype.equalsIgnoreCase("PROMO")) {
                        fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                        fragmeht = new OfferZone();
                        fragmentTransaction.replace(R.id.container, fragmeht).addToBackStack(null).commit();
                    } else if (mList.get(position).msgtype.equalsIgnoreCase("Offer")) {
                        fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                        fragmeht = new OfferZone();
                        fragmentTransaction.replace(R.id.container, fragmeht).addToBackStack(null).commit();
                    } else if (mList.get(position).msgtype.equalsIgnoreCase("PRODUCT_DETAILS")) {
                        // For this type product_id carries the product to show.
                        ProductDetailsScreen productDetailsScreen = ProductDetailsScreen.newInstance(mList.get(position).product_id, null);
                        getActivity().getFragmentManager().beginTransaction().replace(R.id.container, productDetailsScreen).addToBackStack(null).commit();

                    } else if (mList.get(position).msgtype.equalsIgnoreCase("CUSTOMER_CARE")) {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // places the call, so no call permission is needed.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:1800 555 0100"));
                        startActivity(intent);
                    } else if (mList.get(position).msgtype.equalsIgnoreCase("SMARTLIST")) {
                        if (UserSession.HYB_UID == null || UserSession.HYB_UID.trim().length() == 0 || AppConfig.isGuestUser) {
                            new CustomDialog(getActivity()).showDialog(getString(R.string.dialog_header_text_sorry), getString(R.string.dialog_guest_user_smartlist_sorry));
                            return;
                        }
                        //Calling SmartList
                        CategoryDrawerMain.isFromDialog = false;
                        // Resets the category drawer's tab selection and the shared list selection
                        // so the smart list opens on its first tab with nothing preselected.
                        CategoryDrawerMain.checkedPositionTab = 0;
                        CategoryDrawerMain.isCheckedPositionTab = false;
                        AppConfig.listViewSelectedPos = 0;//Clearing all prev selections
                        fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                        fragmeht = new SmartListFragment();
                        fragmentTransaction.replace(R.id.container, fragmeht).addToBackStack(null).commit();

                    } else if (mList.get(position).msgtype.equalsIgnoreCase("TEXT_MSG")) {
                        // The notification's own message body is shown in a plain dialog.
                        String messageToShow = mList.get(position).message;
                        new CustomDialog(getActivity()).showMessage(messageToShow, null);
                    } else if (mList.get(position).msgtype.equalsIgnoreCase("CATEGORY")) {
                        // For CATEGORY, product_id holds up to three "|"-separated segments, each
                        // "id_name", and the segment's index sets its level. For example
                        // "12_Food|345_Snacks" gives level 1 id 12 named Food and level 2 id 345
                        // named Snacks.
                        String productId = mList.get(position).product_id;
                        String hierarchy1 = null;
                        String hIerarchyId = null;
                        String hieracrchy2 = null;
                        String hieracrchy2Id = null;
                        String hieracrchy3 = null;
                        String hieracrchy3Id = null;

                        if (productId != null && productId.trim().length() > 0) {
                            productId = productId.trim();
                            String[] productIdSplit = productId.split("\\|");
                            for (int i = 0; i < productIdSplit.length; i++) {
                                // indexOf("_") > 0 skips segments with no underscore or one at the
                                // very start; segments past the third are read but never stored.
                                if (productIdSplit[i] != null && productIdSplit[i].indexOf("_") > 0) {
                                    String value = (productIdSplit[i].split("_"))[0];
                                    String key = (productIdSplit[i].split("_"))[1];
                                    if (value != null) {
                                        if (i == 0) {
                                            hIerarchyId = value;
                                            hierarchy1 = key;
                                        } else if (i == 1) {
                                            hieracrchy2Id = value;
                                            hieracrchy2 = key;
                                        } else if (i == 2) {
                                            hieracrchy3 = key;
                                            hieracrchy3Id = value;
                                        }
                                    }
                                }
                            }
                        }
                        // Level 3 is applied before level 2, so when both are present level 2
                        // wins. For example "12_Food|345_Snacks|6789_Chips" ends with id 345 and
                        // name Snacks; with only two segments, level 2 is used.
                        if (hieracrchy3Id != null && hieracrchy3Id.length() > 0) {
                            hIerarchyId = hieracrchy3Id;
                            hierarchy1 = hieracrchy3;
                        }
                        if (hieracrchy2Id != null && hieracrchy2Id.length() > 0) {
                            hIerarchyId = hieracrchy2Id;
                            hierarchy1 = hieracrchy2;

                        }
                        // The chosen id must be longer than one character, so an id such as "5"
                        // opens nothing.
                        if (hIerarchyId != null && hIerarchyId.length() > 1) {
                            CategoryModel categoryModel = new CategoryModel();
                            categoryModel.hirerachyId1 = hIerarchyId;
                            categoryModel.hirerachyName1 = hierarchy1;
                            // The chosen id and name are passed to CommonService.callPLPPage along
                            // with the activity's fragment manager.
                            CommonService.callPLPPage(getActivity().getFragmentManager(), hIerarchyId,categoryModel);
                        }
                    } else if (mList.get(position).msgtype.equalsIgnoreCase("OFFERZONE")) {
                        String orderid = mList.get(position).orderid;//Store Name
                        String stores = mList.get(position).product_id; // includes Cityid, storeidoflist of other stores and areaID
                        // At least three comma-separated fields are required, otherwise nothing
                        // opens; extra fields are ignored. For example "7,42,9" gives city 7,
                        // other store 42 and area 9.
                        String[] storeIdSplit = stores.split(",");
                        if (storeIdSplit.length > 2 && storeIdSplit[1] != null) {
                            FragmentManager fm1 = getFragmentManager();
                            OfferZoneDialogFragment offerZoneDialogFragment = new OfferZoneDialogFragment();
                            Bundle args = new Bundle();
                            args.putBoolean("isOffer", true);
                            args.putString("cityID", storeIdSplit[0]);
                            args.putString("otherStoreId", storeIdSplit[1]);
                            args.putString("areaID", storeIdSplit[2]);
                            args.putString("storeName", orderid); // Sending Storename
                            offerZoneDialogFragment.setArguments(args);
                            // Shown through the fragment's own manager with an empty tag, as a
                            // dialog on top of this list.
                            offerZoneDialogFragment.show(fm1, "");
                        }
                    } else if (mList.get(position).msgtype.equalsIgnoreCase("COUPON_CODE")) {
                        // The alert type, message, product_id, orderid and image URL are passed in
                        // that order; setDialogParams is applied after showDialog.
                        CouponCodeDialog couponCodeDialog = new CouponCodeDialog(getActivity());
                        couponCodeDialog.showDialog(mList.get(position).hul_alert_type,
                                mList.get(position).message,
                                mList.get(position).product_id,
                                mList.get(position).orderid,
                                mList.get(position).image_url
                        );
                        couponCodeDialog.setDialogParams(couponCodeDialog);
                    } else if (mList.get(position).msgtype.equalsIgnoreCase("SEARCH")) {
                        String searchText = mList.get(position).product_id;
                        // For SEARCH, product_id is the search text; a null value opens nothing.
                        if (searchText == null) {
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("searchTextFromGlobal",searchText);
                        SearchProductFragment searchProductFragment = new SearchProductFragment();
                        searchProductFragment.setArguments(bundle);
                        // "SEARCH" is used as both the fragment tag and the back-stack name.
                        fragmentTransaction = getActivity().getFragmentManager().beginTransaction().replace(R.id.container,searchProductFragment,"SEARCH").addToBackStack("SEARCH");
                        fragmentTransaction.commit();
                    }
                    else if (mList.get(position).msgtype.equalsIgnoreCase("HOME_PAGE")) {
                        try {
                            // A commit made after the activity has saved its state throws
                            // IllegalStateException; it is caught here and the list simply stays
                            // on screen.
                            getFragmentManager().beginTransaction().replace(R.id.container, new HomePageFragmentV2(), "HOMEPAGE").addToBackStack("HOMEPAGE").commit();
                        } catch (IllegalStateException illegalStateException) {
                        }
                    }
                }
            }
        });

        // Archive-all button: on "200" shows a toast and fetches the list again; the dialog is
        // dismissed here on error or another code, otherwise by onResponse.
        mArchiveFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog();
                HumaraShopMJServerApi.updateAllNotificationsStatusAsArchivedApi(new HumarashopHttpResponse() {
                    @Override
                    public void onError(String errorTitle, String errorMessage, int errorCode) {
                        dismissDialog();

                    }

                    @Override
                    public void onResponse(Object response) {
                        if (response instanceof CommonResponseModel) {
                            CommonResponseModel responseModel = (CommonResponseModel) response;

                            if (responseModel.messagecode != null && responseModel.messagecode.equals("200")) {
                                // runOnUiThread puts the toast on the main thread whatever thread
                                // the callback runs on, and it is skipped when the fragment is no
                                // longer attached and getActivity() is null.
                                final Activity activity = getActivity();
                                if (activity != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(activity, "Some of older notifications are archived", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                HumaraShopMJServerApi.getGCMNotifications(NotificationListV2.this, 0,
                                        NotificationsModel.class);
                            } else {
                                dismissDialog();
                            }
                        }
                    }
                }, 0, CommonResponseModel.class);
            }
        });

        // Mark-all-read button, following the same show-toast-then-refetch flow as the archive
        // button.
        mMarkAsReadFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog();
                HumaraShopMJServerApi.updateAllNotificationsStatusAsRead(new HumarashopHttpResponse() {
                    @Override
                    public void onError(String errorTitle, String errorMessage, int errorCode) {
                        dismissDialog();

                    }

                    @Override
                    public void onResponse(Object response) {
                        if (response instanceof CommonResponseModel) {
                            CommonResponseModel responseModel = (CommonResponseModel) response;

                            if (responseModel.messagecode != null && responseModel.messagecode.equals("200")) {
                                final Activity activity = getActivity();
                                if (activity != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(activity, "Notifications are marked as read", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                HumaraShopMJServerApi.getGCMNotifications(NotificationListV2.this, 0,
                                        NotificationsModel.class);
                            } else {
                                dismissDialog();
                            }
                        }
                    }
                }, 0, CommonResponseModel.class);
            }
        });

        mArchiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds the archived list over this one instead of replacing it, with no back-stack
                // entry, so this fragment and its view stay underneath.
                getFragmentManager().beginTransaction().add(R.id.container, new NotificationsArchivedList(), "notification_archived").commit();
            }
        });
        return view;
    }

    /**
     * Error callback for list fetches, including those started by the swipe, archive and mark-read
     * handlers; it only hides the dialog, and the list keeps its current contents.
     */
    @Override
    public void onError(String errorTitle, String errorMessage, int errorCode) {
        dismissDialog();
    }

    /**
     * Dismisses the dialog before checking the type, so any response ends the waiting state. A
     * "200" NotificationsModel sets the archive link and the mark-read button, stores the unread
     * count and then refills the list.
     */
    @Override
    public void onResponse(Object response) {
        dismissDialog();
        if (response instanceof NotificationsModel) {
            NotificationsModel responseModel = (NotificationsModel) response;
            if (responseModel.messagecode.equals("200")) {
                // The show-archived link is visible only while the server reports at least one
                // archived notification.
                if (responseModel.archived_count > 0) {
                    mArchiveLayout.setVisibility(View.VISIBLE);
                } else {
                    mArchiveLayout.setVisibility(View.GONE);
                }
                // The unread count is stored globally before the list is processed, and the
                // mark-all-read button shows only while it is above zero.
                AppConfig.notificationCountV2 = responseModel.unreadcount;
                if (responseModel.unreadcount > 0) {
                    mMarkAsReadFab.setVisibility(View.VISIBLE);
                } else {
                    mMarkAsReadFab.setVisibility(View.GONE);
                }
                // A null data array leaves the current list and adapter unchanged; an empty array
                // clears the list and switches to the empty-state text, hiding both buttons.
                if (responseModel.data != null) {
                    mList.clear();
                    mList.addAll(Arrays.asList(responseModel.data));
                    if (mList != null && mList.size() > 0) {
                        // Each non-empty response builds a new adapter, which resets the scroll
                        // position to the top.
                        adapter = new NotificationListAdapterV2(getActivity(), mList);
                        notificationList.setAdapter(adapter);
                        notificationCounttoActivity.notifyCount();
                        noNotificationTextView.setVisibility(View.GONE);
                    } else {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        mArchiveFab.setVisibility(View.GONE);
                        mMarkAsReadFab.setVisibility(View.GONE);
                        noNotificationTextView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                dismissDialog();
            }
            // Runs for every NotificationsModel response, whatever its message code.
            endPageSpeedCapture();
        }
    }

    /**
     * Sets the on-page flag again each time the fragment starts, pairing with onStop, which clears
     * it.
     */
    @Override
    public void onStart() {
        super.onStart();
        AppConfig.isinNotificationPage = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the on-page flag set in onCreateView and onStart.
        AppConfig.isinNotificationPage = false;
    }

    /**
     * Implemented by the host activity; called after the tray is cleared, after deletes, after a
     * successful read update and after a non-empty list loads.
     */
    public interface NotificationCounttoActivity {
        void notifyCount();
    }

    /**
     * Replaces the list with a pushed NotificationsModel (any other type makes the cast throw
     * ClassCastException) and shows the shared snackbar. It needs onActivityCreated to have built
     * the snackbar and a prior non-empty load to have created the adapter.
     */
    public void shakeforNotification(Object response) {
        int position = notificationList.getFirstVisiblePosition();
        // Away from the top the scroll target is one row past the first visible row; for example,
        // first visible 4 scrolls toward 5, while a list at the top stays at 0.
        if (position != 0) {
            position++;
        }

        NotificationsModel responseMesg = (NotificationsModel) response;
        mList.clear();

        mList.addAll(Arrays.asList(responseMesg.data));

        notificationList.smoothScrollToPosition(position);

        // The adapter shares mList, so posting notifyDataSetChanged redraws the new contents after
        // the current work on the list finishes.
        notificationList.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });

        try {
            // The "click" action rebuilds the adapter over the same list, which redraws it from
            // the top.
            snackbar.setAction("click", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adapter = new NotificationListAdapterV2(getActivity(), mList);
                    notificationList.setAdapter(adapter);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        snackbar.show();
    }

}
