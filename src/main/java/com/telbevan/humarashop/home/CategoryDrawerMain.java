/*
 * Fills the navigation drawer header and menu from the static UserSession state. onCreateView
 * inflates the layout and calls intializeViews, which looks up the views, wires profile clicks,
 * appends the DrawerItemsView menu and registers a drawer listener; it then picks the Google photo
 * or the default icon and writes the minimum-order line. setDatatoFileds draws the greeting,
 * mobile number, store name and address. It runs once at setup, and again on each drawer open
 * while UserSession.isMetaInfoModifeid is set. The public statics are read by CategoryTwo and
 * CategoryThree to walk the category tree.
 */
package com.telbevan.humarashop.home;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telbevan.humarashop.CustomFontTextView.TextViewGothamBook;
import com.telbevan.humarashop.CustomFontTextView.TextViewGothamMedium;
import com.telbevan.humarashop.customview.CircularImageView;
import com.telbevan.humarashop.martjack.responsepojo.MJHierarchy;
import com.telbevan.humarashop.mobile.AppController;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.activity.BaseFragment;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.common.Log;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.profile.ProfileFragment;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

import java.util.ArrayList;

public class CategoryDrawerMain extends BaseFragment implements View.OnClickListener {


    /**
     * CategoryTwo and CategoryThree index category_tree with selectedPosition, so this pair must
     * point at a valid entry before either of them builds its view.
     */
    public static MJHierarchy categoryModel;
    public static boolean isCheckedPositionTab;
    public static int checkedPositionTab;
    public static int selectedPosition;
    public static boolean isFromDialog;
    public static boolean isSecondaryClicked;
    CategoryPojo categoryData;
    ListView categoryList;
    ArrayList<CategoryPojo> categoryItems;
    View rootView;
    TextViewGothamBook minorder;
    TextViewGothamMedium txtstoreOnline, txtstoreOffline;
    LinearLayout UserinfoLayout;
    private LinearLayout mobilLayout;
    TextView userName;
    private TextView tvMobileNo, tvStoreAddress, tvStoreName;
    ImageView userPhoto;
    CircularImageView circleImage;
    private DrawerLayout mDrawerLayout;

    /**
     * Needs rootView to be inflated first, and the fragment to be attached, because the drawer is
     * looked up through getActivity().
     */
    private void intializeViews() {
        categoryList = (ListView) rootView.findViewById(R.id.productCategory);
        // The list is hidden and the scroll view is shown, because the menu is drawn by
        // DrawerItemsView inside drawerItemsLayout.
        categoryList.setVisibility(View.GONE);
        ((ScrollView) rootView.findViewById(R.id.scrollView)).setVisibility(View.VISIBLE);
        userPhoto = (ImageView) rootView.findViewById(R.id.userPhotoanonymous);
        circleImage = (CircularImageView) rootView.findViewById(R.id.circleimage);
        UserinfoLayout = (LinearLayout) rootView.findViewById(R.id.UserinfoLayout);
        userName = (TextView) rootView.findViewById(R.id.userName);
        minorder = (TextViewGothamBook) rootView.findViewById(R.id.min_order);
        txtstoreOnline = (TextViewGothamMedium) rootView.findViewById(R.id.txtstoreOnline);
        txtstoreOffline = (TextViewGothamMedium) rootView.findViewById(R.id.txtstoreOffline);
        userName.setMaxLines(1);
        userName.setMinLines(1);

        circleImage.setOnClickListener(CategoryDrawerMain.this);
        userPhoto.setOnClickListener(CategoryDrawerMain.this);
        userName.setOnClickListener(CategoryDrawerMain.this);

        // The DrawerLayout belongs to the host activity's layout, not this fragment's, so it is
        // found through the activity.
        mDrawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        LinearLayout drawerListLayout = (LinearLayout) rootView.findViewById(R.id.drawerItemsLayout);
        DrawerItemsView drawerItemsView = new DrawerItemsView(getActivity(), drawerListLayout, getFragmentManager(), mDrawerLayout);
        drawerListLayout.addView(drawerItemsView.inflateView());

        mobilLayout = (LinearLayout) rootView.findViewById(R.id.mobile_no_layout);
        tvMobileNo = (TextView) rootView.findViewById(R.id.tv_contact_no);
        tvStoreAddress = (TextView) rootView.findViewById(R.id.tv_store_address);
        tvStoreName = (TextView) rootView.findViewById(R.id.tv_store_name);

        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // The header and menu are rebuilt only when the session meta info is flagged as
                // changed. Clearing the flag means later opens skip the rebuild until something
                // sets it again.
                if (UserSession.isMetaInfoModifeid) {
                    setDatatoFileds();
                    drawerItemsView.refreshData();
                    UserSession.isMetaInfoModifeid=false;
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        // The first fill happens here, so the header is correct before the drawer is ever opened.
        setDatatoFileds();
    }

    /**
     * A non-empty HYB_UID counts as signed in. That shows the greeting and mobile row; otherwise
     * the welcome-guest text is shown and the mobile row is hidden. The store fields and the
     * min-order line are updated in both cases.
     */
    private void setDatatoFileds() {
        circleImage.setDefaultImageResId(R.drawable.user);
        if (UserSession.HYB_UID != null && UserSession.HYB_UID.length() > 0) {
            String hybName = UserSession.HYB_NAME;
            // A signed-in user with no name is greeted with the guest string. The text is the hi
            // string, a space, then the name.
            if (UserSession.HYB_NAME == null) {
                hybName = getString(R.string.guest);
            }
            userName.setText(getString(R.string.hi) + " " + hybName);
            mobilLayout.setVisibility(View.VISIBLE);

            String mobileNo = UserSession.HYB_UID;
            if (mobileNo != null) {
                // When the id is longer than 10 characters and has '|' after index 0, the part
                // after the first '|' is shown, e.g. "abc|9876543210" shows "9876543210". The
                // encoded "%7C" form is handled the same way; any other id is shown whole.
                if (mobileNo != null && mobileNo.length() > 10 && mobileNo.indexOf("|") > 0) {
                    String[] mobileArray = mobileNo.split("\\|");
                    if (mobileArray.length > 1 && mobileArray[1] != null) {
                        mobileNo = mobileArray[1];
                    }
                } else if (mobileNo != null && mobileNo.length() > 10 && mobileNo.indexOf("%7C") > 0) {
                    String[] mobileArray = mobileNo.split("%7C");
                    if (mobileArray.length > 1 && mobileArray[1] != null) {
                        mobileNo = mobileArray[1];
                    }
                }
                tvMobileNo.setText(mobileNo);
            } else {
                tvMobileNo.setText("NA");
            }
        } else {
            String hybName = UserSession.HYB_NAME;
            userName.setText(getString(R.string.tag_welcome_guest));
            mobilLayout.setVisibility(View.GONE);
        }

        // A null address makes the view INVISIBLE rather than GONE, so it still takes its space in
        // the layout; the same holds for the store name below.
        if (UserSession.HYB_STORE_ADDRESS != null) {
            this.tvStoreAddress.setVisibility(View.VISIBLE);
            this.tvStoreAddress.setText(UserSession.HYB_STORE_ADDRESS);
        } else {
            this.tvStoreAddress.setVisibility(View.INVISIBLE);
            this.tvStoreAddress.setText("");
        }

        if (UserSession.storeName != null) {
            this.tvStoreName.setVisibility(View.VISIBLE);
            this.tvStoreName.setText(UserSession.storeName);
        } else {
            this.tvStoreName.setVisibility(View.INVISIBLE);
            this.tvStoreName.setText("");
        }

        // getActivity() is null once the fragment is detached, and this method also runs from the
        // activity's drawer listener.
        if (minorder != null && getActivity() != null) {
            // A MIN_CITY_ORDER of 0 blanks the line. Otherwise it reads min_order_value, the rs
            // string and the amount as formatted by CommonService.parseMrp.
            if (UserSession.MIN_CITY_ORDER == 0) {
                minorder.setText("");
            } else {
                String parsedMRP = CommonService.parseMrp(UserSession.MIN_CITY_ORDER + " ");
                minorder.setText(getString(R.string.min_order_value) + " " + getActivity().getResources().getString(R.string.rs) + " " + parsedMRP);
            }
        }
    }

    /**
     * All three profile views follow one rule. Only a signed-in non-guest user (non-blank HYB_UID
     * and AppConfig.isGuestUser false) gets ProfileFragment, added to the back stack under the tag
     * PROFILE, with the drawer closed if it is open. Taps from anyone else do nothing.
     */
    @Override
    public void onClick(View v) {

        mDrawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        switch (v.getId()) {
            case R.id.userName:
                if (UserSession.HYB_UID != null && UserSession.HYB_UID.trim().length() > 0 && !AppConfig.isGuestUser) {
                    // The page tag is written to the shared AppConfig field before the transaction
                    // is committed.
                    AppConfig.networkErrorTagFromPage = "HumaraMainActivity_PROFILE";
                    getActivity().getFragmentManager().beginTransaction()
                            .replace(R.id.container, new ProfileFragment(), "PROFILE")
                            .addToBackStack("PROFILE").commit();
                    if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                        mDrawerLayout.closeDrawer(Gravity.START);
                    }
                }
                break;
            case R.id.userPhotoanonymous:
                if (UserSession.HYB_UID != null && UserSession.HYB_UID.trim().length() > 0 && !AppConfig.isGuestUser) {
                    AppConfig.networkErrorTagFromPage = "HumaraMainActivity_PROFILE";
                    getActivity().getFragmentManager().beginTransaction()
                            .replace(R.id.container, new ProfileFragment(), "PROFILE")
                            .addToBackStack("PROFILE").commit();
                    if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                        mDrawerLayout.closeDrawer(Gravity.START);
                    }
                }
                break;
            case R.id.circleimage:
                if (UserSession.HYB_UID != null && UserSession.HYB_UID.trim().length() > 0 && !AppConfig.isGuestUser) {
                    AppConfig.networkErrorTagFromPage = "HumaraMainActivity_PROFILE";
                    getActivity().getFragmentManager().beginTransaction()
                            .replace(R.id.container, new ProfileFragment(), "PROFILE")
                            .addToBackStack("PROFILE").commit();
                    if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                        mDrawerLayout.closeDrawer(Gravity.START);
                    }
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        intializeViews();

        // The circular view loads the Google photo URL through the app's shared image loader. Any
        // other sign-in, or a missing URL, shows the default user icon.
        if (UserSession.isGoogleSignin && UserSession.googlePic != null) {
            userPhoto.setVisibility(View.GONE);
            circleImage.setVisibility(View.VISIBLE);
            circleImage.setImageUrl(UserSession.googlePic, AppController.getInstance().getImageLoader(), true);
            Log.v("GooglePic Drawer", UserSession.googlePic);
        } else {
            userPhoto.setVisibility(View.VISIBLE);
            circleImage.setVisibility(View.GONE);
            userPhoto.setImageResource(R.drawable.user);
        }

        // This writes the min-order line again after intializeViews has already filled it through
        // setDatatoFileds.
        if (UserSession.MIN_CITY_ORDER == 0) {
            minorder.setText("");
        } else {
            minorder.setText(getString(R.string.min_order_value) + " " + getActivity().getResources().getString(R.string.rs) + " " + CommonService.parseMrp(UserSession.MIN_CITY_ORDER + ""));
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Builds eight fixed menu entries in display order. Only the categories entry has
     * categorylength 1; the rest have 0.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        categoryItems = new ArrayList<>();
        categoryData = new CategoryPojo();
        categoryData.desc = getString(R.string.tag_categories);
        categoryData.categorylength = 1;
        categoryItems.add(categoryData);

        categoryData = new CategoryPojo();
        categoryData.desc = getString(R.string.favourites);
        categoryData.categorylength = 0;
        categoryItems.add(categoryData);

        categoryData = new CategoryPojo();
        categoryData.desc = getString(R.string.tag_offer_zone);
        categoryData.categorylength = 0;
        categoryItems.add(categoryData);

        categoryData = new CategoryPojo();
        categoryData.desc = getString(R.string.history);
        categoryData.categorylength = 0;
        categoryItems.add(categoryData);

        categoryData = new CategoryPojo();
        categoryData.desc = getString(R.string.grocery_list);
        categoryData.categorylength = 0;
        categoryItems.add(categoryData);

        categoryData = new CategoryPojo();
        categoryData.desc = getString(R.string.deliveries_n_policies);
        categoryData.categorylength = 0;
        categoryItems.add(categoryData);

        categoryData = new CategoryPojo();
        categoryData.desc = getString(R.string.tag_company_info);
        categoryData.categorylength = 0;
        categoryItems.add(categoryData);

        categoryData = new CategoryPojo();
        categoryData.desc = getString(R.string.my_account);
        categoryData.categorylength = 0;
        categoryItems.add(categoryData);
    }

}
