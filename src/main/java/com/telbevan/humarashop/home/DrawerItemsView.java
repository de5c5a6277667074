/*
 * Builds the side drawer's content: a fixed list of menu entries plus a category list filled from
 * a hierarchy request. It routes each tap to a fragment, an activity or a dialog. inflateView must
 * run first, because it looks up the RecyclerViews that addStaticDrawerItems and onResponse later
 * fill. The static list is rebuilt on inflate, on a failed hierarchy request and from refreshData,
 * so labels such as sign in versus my account follow the current login state. The category tree is
 * held in CategoryDrawerMain.categoryModel, which other code shares, and changeStore clears it
 * along with other session and config state.
 */
package com.telbevan.humarashop.home;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import android.support.v7.widget.DividerItemDecoration;
import com.telbevan.humarashop.homepage.RecyclerItemClickListener;
import com.telbevan.humarashop.login.AutoLocationFinderActivityV2;
import com.telbevan.humarashop.loginV2.LoginActivityV2;
import com.telbevan.humarashop.martjack.responsepojo.MJHierarchy;
import com.telbevan.humarashop.mobile.CompanyInfo;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.UserSessionManager;
import com.telbevan.humarashop.mobile.activity.MyAccountHybris;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;
import com.telbevan.humarashop.mobile.offer.OfferZone;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.mobile.smartlist.SmartListFragment;
import com.telbevan.humarashop.mobile.ui.custom.CustomDialog;
import com.telbevan.humarashop.util.FirebaseAnalyticsApp;

import java.util.ArrayList;

/**
 * Receives the hierarchy request's result through onResponse and onError.
 */
public class DrawerItemsView implements HumarashopHttpResponse {

    /**
     * Labels for the static entries, in the order that the click handler's position checks expect;
     * a new list replaces it each time addStaticDrawerItems runs.
     */
    ArrayList<CategoryPojo> staticItems;
    private RecyclerItemClickListener itemClickListenerStatic;
    private Activity mContext;
    private RecyclerView mStaticItemRecyclerView, mCategoryRecyclerView;
    private DrawerItemsRecyclerViewAdapter mStaticItemRecyclerViewAdapter;
    private FragmentManager mFragmentManager;
    private DrawerLayout mDrawerLayout;
    private LinearLayout mCategoryLinearLayout;
    /**
     * Time in milliseconds of the last refreshData call; 0 means it has not run yet, which forces
     * the first rebuild.
     */
    private long lastAccessed = 0;
    public DrawerItemsView(Activity context, LinearLayout linearLayout, FragmentManager fragmentManager, DrawerLayout drawerLayout ) {
        // One listener instance is kept for the static list so it can be removed before being
        // added again on each rebuild.
        itemClickListenerStatic = new RecyclerItemClickListener(mContext, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
               final Bundle bundle=new Bundle();
                // Every tap is logged to both analytics services with the tapped entry's label
                // before the branch for that position runs.
                HshopGoogleAnalytics.sendEvent(HshopGoogleAnalytics.categoryFooter, HshopGoogleAnalytics.actionClick, staticItems != null ? staticItems.get(position).desc : "", mContext);
                bundle.putString("action",HshopGoogleAnalytics.actionClick);
                bundle.putString("label",staticItems != null ? staticItems.get(position).desc : "");
                FirebaseAnalyticsApp.getInstance(mContext).postEvent("side_menu",bundle);
                // Positions are compared to the StaticDrawerItems constants, so those constants
                // must match the order in which addStaticDrawerItems adds entries.
                if (position == StaticDrawerItems.COMP_INFO) {
                    mFragmentManager.beginTransaction().replace(R.id.container, new CompanyInfo(), "Help and Support").addToBackStack("Help and Support").commit();

                } else if (position == StaticDrawerItems.MY_PROFILE) {
                    // A user counts as signed in only when HYB_UID is non-null, not blank after
                    // trimming, and the guest flag is off; the same test picks the label in
                    // addStaticDrawerItems.
                    if (UserSession.HYB_UID != null && !UserSession.HYB_UID.trim().equalsIgnoreCase("") && !AppConfig.isGuestUser) {
                        CategoryDrawerMain.selectedPosition = position;
                        CategoryDrawerMain.isSecondaryClicked = true;

                        // The account screen replaces the drawer's own content rather than the
                        // main container, slides in from the right, and is not added to the back
                        // stack.
                        MyAccountHybris fragment = new MyAccountHybris();
                        fragment.setDrawerLayout(mDrawerLayout);
                        FragmentTransaction ft = mFragmentManager.beginTransaction();
                        ft.setCustomAnimations(R.animator.enter_from_right, R.animator.exit_to_left);
                        ft.replace(R.id.navigation_drawer, fragment);
                        ft.commit();
                    } else {
                        // Signed-out users go to the login screen, and the current activity is
                        // finished so that back does not return to it.
                        mContext.startActivity(new Intent(mContext, LoginActivityV2.class));
                        mContext.finish();
                    }

                } else if (position == StaticDrawerItems.CHANGE_STORE) {
                    changeStore();
                } else if (position == StaticDrawerItems.SMART_LIST) {
                    // A smart list tap posts a second side_menu event with the navigation action,
                    // in addition to the generic one above.
                    Bundle smartListBundle = new Bundle();
                    smartListBundle.putString("action",HshopGoogleAnalytics.actionNavication);
                    smartListBundle.putString("label",mContext.getString(R.string.my_smart_list));
                    FirebaseAnalyticsApp.getInstance(mContext).postEvent("side_menu",smartListBundle);
                    // This is the exact negation of the signed-in test, so guests and blank ids
                    // get a sorry dialog instead of the list.
                    if (UserSession.HYB_UID == null || UserSession.HYB_UID.trim().length() == 0 || AppConfig.isGuestUser) {
                        CustomDialog cdh = new CustomDialog(mContext);
                        cdh.showDialog(mContext.getString(R.string.dialog_header_text_sorry), mContext.getString(R.string.dialog_guest_user_smartlist_sorry));
                    } else {
                        mFragmentManager.beginTransaction().replace(R.id.container, new SmartListFragment(), "SMART_LIST").addToBackStack("SMART_LIST").commit();
                    }
                } else if (position == StaticDrawerItems.CONNECT_WITH_HS) {
                    CustomDialog cdh =new CustomDialog(mContext);
                    cdh.showSubscriptionDialog(UserSession.HYB_PROFILE_EMAIL_ADD);
                } else {
                    // Positions not matched above only show a toast; the drawer still closes
                    // below.
                    Toast.makeText(mContext, "Coming soon", Toast.LENGTH_LONG).show();
                }
                // Runs after every branch, including the login redirect and the toast, so any tap
                // closes an open drawer.
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawers();
                }
            }
        });
        mContext = context;
        mFragmentManager = fragmentManager;
        mDrawerLayout = drawerLayout;
    }


    /**
     * Rebuilds the five static entries and installs a fresh adapter; mStaticItemRecyclerView must
     * already be set by inflateView. The second entry reads my account or sign in, using the same
     * signed-in test as the click handler.
     */
    private void addStaticDrawerItems() {
        staticItems = new ArrayList<>();
        CategoryPojo categoryPojo = new CategoryPojo();
        categoryPojo.desc = mContext.getString(R.string.help_supports);
        categoryPojo.categorylength = 0;
        staticItems.add(categoryPojo);

        if (UserSession.HYB_UID != null && !UserSession.HYB_UID.trim().equalsIgnoreCase("") && !AppConfig.isGuestUser) {
            categoryPojo = new CategoryPojo();
            categoryPojo.desc = mContext.getString(R.string.my_account);
            categoryPojo.categorylength = 0;
        } else {
            categoryPojo = new CategoryPojo();
            categoryPojo.desc = mContext.getString(R.string.sign_in);
            categoryPojo.categorylength = 0;
        }
        staticItems.add(categoryPojo);

        categoryPojo = new CategoryPojo();
        categoryPojo.desc = mContext.getString(R.string.home_change_store);
        categoryPojo.categorylength = 0;
        staticItems.add(categoryPojo);

        categoryPojo = new CategoryPojo();
        categoryPojo.desc = mContext.getString(R.string.my_smart_list);
        categoryPojo.categorylength = 0;
        staticItems.add(categoryPojo);

        categoryPojo = new CategoryPojo();
        categoryPojo.desc = mContext.getString(R.string.subscribe);
        categoryPojo.categorylength = 0;
        staticItems.add(categoryPojo);

        mStaticItemRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mStaticItemRecyclerViewAdapter = new DrawerItemsRecyclerViewAdapter(mContext, staticItems, DrawerItemsRecyclerViewAdapter.DRAWER_ITEM_TYPE.TYPE_STATIC_ITEM, mFragmentManager, mDrawerLayout);
        mStaticItemRecyclerView.setAdapter(mStaticItemRecyclerViewAdapter);
        mStaticItemRecyclerView.setNestedScrollingEnabled(false);
        // Removing first keeps the listener from being registered twice, since this method runs
        // again from onError and refreshData on the same view.
        mStaticItemRecyclerView.removeOnItemTouchListener(itemClickListenerStatic);
        mStaticItemRecyclerView.addOnItemTouchListener(itemClickListenerStatic);
    }

    /**
     * Resets store, metadata and category state, clears cached data, and opens the location finder
     * so a store can be picked again. Nulling the category tree here lets the next hierarchy
     * response replace it in onResponse.
     */
    private void changeStore() {
        UserSession.storeNameDisplay = null;
        UserSession.STORE_ONLINE_STATUS = null;
        AppConfig.metadataLoadedStartTime = 0l;
        AppConfig.networkErrorTagFromPage = "NA";
        CategoryDrawerMain.categoryModel = null;
        AppConfig.isStoreBlocked = false;
        AppConfig.metadataLoaded = false;
        HumaraMainActivity.isFromSplash = true;
        clearAllCached();
        Intent it = new Intent(mContext, AutoLocationFinderActivityV2.class);
        UserSession.isDefaultStoreCheck = false;
        UserSession.HYB_STORE_ADDRESS = "";
        it.putExtra("from", "DrawerItemsViews");
        // When UserSession.storeFrom is null, UserSessionManager's getStoreNavigateFrom and
        // setLatLon run before the location screen starts.
        if (UserSession.storeFrom == null) {
            UserSessionManager userSessionManager = new UserSessionManager(mContext);
            userSessionManager.getStoreNavigateFrom();
            userSessionManager.setLatLon();
        }
        mContext.startActivity(it);
    }

    private void clearAllCached() {
        CommonService.clearVolleyRequest();
        CommonService.clearAllCachedData();
    }

    /**
     * Inflates the drawer layout, sets up its three lists and starts the hierarchy request; call
     * it once before refreshData, which needs the static list view found here. The category and
     * brand sections start hidden. The category section appears only when onResponse has entries,
     * and nothing in this class shows the brand section.
     */
    public View inflateView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_drawer_items_layout, null);
        LinearLayout lyt_offer = (LinearLayout) view.findViewById(R.id.lyt_offer);
        mCategoryRecyclerView = (RecyclerView) view.findViewById(R.id.categoryRecyclerView);
        RecyclerView mBrandRecyclerView = (RecyclerView) view.findViewById(R.id.brandRecyclerView);
        mStaticItemRecyclerView = (RecyclerView) view.findViewById(R.id.staticDrawerItemsRecyclerView);
        mCategoryLinearLayout = (LinearLayout) view.findViewById(R.id.categoryLayout);
        mCategoryRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        mCategoryRecyclerView.setHasFixedSize(true);
        mBrandRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        mBrandRecyclerView.setHasFixedSize(true);
        mStaticItemRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        mStaticItemRecyclerView.setHasFixedSize(true);
        LinearLayout mBrandLinearLayout = (LinearLayout) view.findViewById(R.id.brandLayout);
        mCategoryLinearLayout.setVisibility(View.GONE);
        mBrandLinearLayout.setVisibility(View.GONE);
        addStaticDrawerItems();
        // Answered through onResponse or onError on this object; an error falls back to rebuilding
        // only the static list.
        HumaraShopMJServerApi.getHierarchy(this, 0, MJHierarchy.class);


        lyt_offer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                AppConfig.networkErrorTagFromPage = "HumaraMainActivity" + "_" + "OFFER";

                Bundle bundle=new Bundle();
                bundle.putString("action",HshopGoogleAnalytics.actionNavication);
                bundle.putString("label",mContext.getString(R.string.tag_offer_zone));
                FirebaseAnalyticsApp.getInstance(mContext).postEvent("side_menu",bundle);
                OfferZone offerzoneFragment = new OfferZone();
                Bundle argumentsOfer = new Bundle();
                argumentsOfer.putBoolean("isOffer", true);
                offerzoneFragment.setArguments(argumentsOfer);
                // The offer zone replaces the main container and is pushed on the back stack under
                // OFFER, so back returns to the previous screen.
                mFragmentManager.beginTransaction()
                        .replace(R.id.container, offerzoneFragment, "OFFER")
                        .addToBackStack("OFFER")
                        .commit();

                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawer(Gravity.START);
                }

            }
        });
        return view;
    }

    @Override
    public void onError(String tag, String s, int statusCode) {
        // A failed hierarchy request still leaves the static entries in place, while the category
        // section stays hidden.
        addStaticDrawerItems();
    }

    @Override
    public void onResponse(Object obj) {
        if (obj instanceof MJHierarchy) {
            // A tree already held in CategoryDrawerMain.categoryModel with at least one node wins
            // over the response; the response is stored only when that cache is missing or empty.
            if (CategoryDrawerMain.categoryModel == null ||CategoryDrawerMain.categoryModel.category_tree == null || CategoryDrawerMain.categoryModel.category_tree.length <= 0) {
                CategoryDrawerMain.categoryModel = (MJHierarchy) obj;
            }
            if (CategoryDrawerMain.categoryModel != null && CategoryDrawerMain.categoryModel.category_tree != null) {
                ArrayList<CategoryPojo> categoryPojoList = new ArrayList<>();
                // Each top-level node becomes one entry; categorylength is the length of its
                // category2List, which must be non-null here.
                for (int i = 0; i < CategoryDrawerMain.categoryModel.category_tree.length; i++) {
                    CategoryPojo categoryPojo = new CategoryPojo();
                    categoryPojo.desc = CategoryDrawerMain.categoryModel.category_tree[i].name;
                    categoryPojo.countfortree = CategoryDrawerMain.categoryModel.category_tree[i].count;
                    categoryPojo.rank = CategoryDrawerMain.categoryModel.category_tree[i].rank;
                    categoryPojo.hier_id=CategoryDrawerMain.categoryModel.category_tree[i].id;
                    categoryPojo.categorylength = CategoryDrawerMain.categoryModel.category_tree[i].category2List.length;
                    categoryPojo.iconURL = CategoryDrawerMain.categoryModel.category_tree[i].imagePath;
                    categoryPojoList.add(categoryPojo);
                }
                // With an empty tree the category section stays hidden and the list keeps whatever
                // adapter it had.
                if (categoryPojoList.size() > 0) {
                    mCategoryLinearLayout.setVisibility(View.VISIBLE);
                    DrawerItemsRecyclerViewAdapter adapter = new DrawerItemsRecyclerViewAdapter(mContext, categoryPojoList, DrawerItemsRecyclerViewAdapter.DRAWER_ITEM_TYPE.TYPE_CATEGORY, mFragmentManager, mDrawerLayout);
                    mCategoryRecyclerView.setAdapter(adapter);
                    mCategoryRecyclerView.setNestedScrollingEnabled(false);
                    mCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                }
            }
        }
    }

    /**
     * Rebuilds the static list at most about once a second. With calls at 5000 ms and 5600 ms, the
     * second call skips the rebuild because 600 is not over 1000. lastAccessed is updated on every
     * call, so a run of calls spaced under a second apart keeps skipping. The adapter is notified
     * either way.
     */
    public void refreshData(){
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastAccessed > 1000 ||  lastAccessed == 0) {
            addStaticDrawerItems();
        }
        lastAccessed = currentTime;
        if (mStaticItemRecyclerViewAdapter != null) {
            mStaticItemRecyclerViewAdapter.notifyDataSetChanged();
        }
    }
}
