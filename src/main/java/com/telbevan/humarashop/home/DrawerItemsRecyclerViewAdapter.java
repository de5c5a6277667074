/*
 * Adapts a list of CategoryPojo rows into the rows of a navigation drawer, in one of three modes
 * chosen at construction: categories, brands or fixed static entries. The mode decides how each
 * row gets its icon, whether its title and expand arrow respond to clicks, and whether rows with a
 * zero tree count are dimmed. Clicks write the chosen position and flags into static fields on
 * CategoryDrawerMain, CategoryTwo and CategoryThree, then either swap the fragment inside the
 * drawer container or open a product list page and close the drawer.
 */
package com.telbevan.humarashop.home;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.telbevan.humarashop.mobile.AppController;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.activity.MyAccountHybris;
import com.telbevan.humarashop.mobile.analytics.HshopGoogleAnalytics;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.requestpojo.mj.CategoryModel;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.util.FirebaseAnalyticsApp;

import java.util.ArrayList;

/**
 * Each row is inflated from category_parent and then filled in per mode by onBindViewHolder.
 */
public class DrawerItemsRecyclerViewAdapter extends RecyclerView.Adapter<DrawerItemsRecyclerViewAdapter.DrawerItemsViewHolder> {

    private Context mContext;
    private FragmentManager mFragmentManager;
    private DrawerLayout mDrawerLayout;
    /**
     * The constructor replaces this empty list with the caller's list reference, so later changes
     * the caller makes to that list show here once the adapter is notified.
     */
    private ArrayList<CategoryPojo> mList = new ArrayList<>();
    /**
     * Fixed for the adapter's lifetime; every branch in onBindViewHolder tests it.
     */
    private DRAWER_ITEM_TYPE drawerItemType;

    public DrawerItemsRecyclerViewAdapter(Context context, ArrayList<CategoryPojo> list, DRAWER_ITEM_TYPE drawerItemType,FragmentManager mFragmentManager, DrawerLayout mDrawerLayout) {
        mContext = context;
        mList = list;
        this.drawerItemType = drawerItemType;
        this.mFragmentManager = mFragmentManager;
        this.mDrawerLayout = mDrawerLayout;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(DrawerItemsViewHolder holder, final int position) {
        holder.titleText.setTypeface(CommonService.getCustomFonts(mContext,"gotham_rounded_light"));

        // Category and brand rows show a remote image when one is given and a star icon otherwise;
        // one of the two views is always hidden so a recycled row never shows both.
        if (drawerItemType == DRAWER_ITEM_TYPE.TYPE_BRAND || drawerItemType == DRAWER_ITEM_TYPE.TYPE_CATEGORY) {
            if (mList.get(position).iconURL != null) {
                holder.icon.setVisibility(View.GONE);
                holder.categoryImage.setVisibility(View.VISIBLE);
                holder.categoryImage.setCategoryImageUrl(mList.get(position).iconURL.trim(), AppController.getInstance().getImageLoader(), false);
            } else {
                holder.icon.setImageResource(R.drawable.l_icon_star_black);
                holder.categoryImage.setVisibility(View.GONE);
                holder.icon.setVisibility(View.VISIBLE);
            }
        } else {
            holder.categoryImage.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            // Static rows are matched by list position against the StaticDrawerItems constants, so
            // the caller's list order must match those constants.
            switch (position) {
                case StaticDrawerItems.COMP_INFO:
                    holder.icon.setImageResource(R.drawable.helpsupport);
                    break;
                case StaticDrawerItems.MY_PROFILE:
                    // The account arrow is offered only when a session user id is present,
                    // non-blank and the user is not a guest; otherwise the row shows the sign-in
                    // icon.
                    if (UserSession.HYB_UID != null && !UserSession.HYB_UID.trim().equalsIgnoreCase("") && !AppConfig.isGuestUser) {
                        holder.icon.setImageResource(R.drawable.ic_user_green);
                        holder.expandableList.setVisibility(View.VISIBLE);
                        holder.expandableList.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the account screen inside the same drawer container that
                                // holds this list, sliding in from the right.
                                CategoryDrawerMain.selectedPosition = position;
                                CategoryDrawerMain.isSecondaryClicked = true;
                                MyAccountHybris myAccountHybris = new MyAccountHybris();
                                myAccountHybris.setDrawerLayout(mDrawerLayout);
                                mFragmentManager.beginTransaction().setCustomAnimations(R.animator.enter_from_right, R.animator.exit_to_left)
                                        .replace(R.id.navigation_drawer, myAccountHybris).commit();
                            }
                        });
                    } else {
                        holder.icon.setImageResource(R.drawable.sign_in);
                    }
                    break;
                case StaticDrawerItems.CHANGE_STORE:
                    holder.icon.setImageResource(R.drawable.icon_change_store);
                    break;
                case StaticDrawerItems.SMART_LIST:
                    holder.icon.setImageResource(R.drawable.ic_smartlist_green);
                    break;
                case StaticDrawerItems.CONNECT_WITH_HS:
                    holder.icon.setImageResource(R.drawable.ic_connect_website);
                    break;
                case StaticDrawerItems.SETTINGS:
                    holder.icon.setImageResource(R.drawable.setting_icon);
                    break;
            }
        }

        if (drawerItemType == DRAWER_ITEM_TYPE.TYPE_CATEGORY) {
            holder.expandableList.setVisibility(View.VISIBLE);
            // The expand arrow always posts a side_menu analytics event before deciding whether to
            // drill down.
            holder.expandableList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("action", HshopGoogleAnalytics.actionNavication);
                    bundle.putString("label", mList.get(position).desc);
                    FirebaseAnalyticsApp.getInstance(mContext).postEvent("side_menu",bundle);
                    try {
                        // A count above zero opens the second category level. A null or
                        // non-numeric count makes parseInt throw, and the catch opens the same
                        // level, so only a count that parses to zero or less stays put. For
                        // example, "3" and null both navigate, while "0" does not.
                        if (Integer.parseInt(mList.get(position).countfortree) > 0) {
                            CategoryDrawerMain.selectedPosition = position;
                            CategoryDrawerMain.isSecondaryClicked = true;
                            HshopGoogleAnalytics.sendEvent(HshopGoogleAnalytics.categoryCategory, HshopGoogleAnalytics.actionNavication, mList.get(position).desc, mContext);
                            mFragmentManager.beginTransaction().setCustomAnimations(R.animator.enter_from_right, R.animator.exit_to_left)
                                    .replace(R.id.navigation_drawer, new CategoryTwo()).commit();
                        }
                    } catch (Exception e) {
                        CategoryDrawerMain.selectedPosition = position;
                        CategoryDrawerMain.isSecondaryClicked = true;
                        HshopGoogleAnalytics.sendEvent(HshopGoogleAnalytics.categoryCategory, HshopGoogleAnalytics.actionNavication, mList.get(position).desc, mContext);
                        mFragmentManager.beginTransaction().setCustomAnimations(R.animator.enter_from_right, R.animator.exit_to_left)
                                .replace(R.id.navigation_drawer, new CategoryTwo()).commit();
                    }
                }
            });
            holder.titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the title skips the sub-levels: it clears the second- and
                    // third-level selections so the next page starts fresh.
                    AppConfig.networkErrorTagFromPage = "NA";
                    CategoryDrawerMain.isSecondaryClicked = false;
                    CategoryDrawerMain.selectedPosition = position;
                    CategoryThree.hirerachyThree = null;
                    CategoryTwo.subSelectedString = null;
                    CategoryTwo.subSelectedPosition = -1;
                    CategoryThree.hirerachyThreeString = null;
                    CategoryModel model = new CategoryModel();
                    // The bounds check keeps a list longer than category_tree from indexing past
                    // its end; in that case the tap only resets state and nothing opens.
                    if (CategoryDrawerMain.categoryModel != null && CategoryDrawerMain.categoryModel.category_tree != null && CategoryDrawerMain.categoryModel.category_tree.length > position) {
                        model.hirerachyId1 = CategoryDrawerMain.categoryModel.category_tree[position].id;
                        model.hirerachyName1 = CategoryDrawerMain.categoryModel.category_tree[position].name;
                        // The model's first hierarchy level is the tapped top-level category's id
                        // and name.
                        CommonService.callPLPPage(mFragmentManager, CategoryDrawerMain.categoryModel.category_tree[position].id, model);
                        // The drawer is closed only after the product list page is requested, and
                        // only if it is open.
                        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                            mDrawerLayout.closeDrawer(GravityCompat.START);
                        }
                    }
                }
            });
        }

        // This block runs after the listeners above are attached, so for an empty category the
        // null listeners set here replace them.
        if (drawerItemType == DRAWER_ITEM_TYPE.TYPE_BRAND || drawerItemType == DRAWER_ITEM_TYPE.TYPE_CATEGORY) {
            // A count of zero or less marks an empty category or brand. It is shown at half
            // opacity, has no expand arrow and its title and row ignore taps.
            if (mList.get(position).countfortree != null && Integer.parseInt(mList.get(position).countfortree) <= 0) {
                holder.titleText.setText(mList.get(position).desc);
                holder.icon.setAlpha((float)0.5);
                holder.titleText.setAlpha((float)0.5);
                holder.expandableList.setVisibility(View.GONE);
                holder.parentLayout.setOnClickListener(null);
                holder.titleText.setOnClickListener(null);
            } else {
                holder.titleText.setText(mList.get(position).desc);
                // Opacity and the arrow are reset explicitly because a recycled holder may still
                // carry the dimmed state of an earlier empty row.
                holder.icon.setAlpha((float)1.0);
                holder.titleText.setAlpha((float)1.0);
                holder.expandableList.setVisibility(View.VISIBLE);
            }
        } else {
            // Static rows keep whatever arrow visibility and alpha the switch above left; only
            // their text is set here.
            holder.titleText.setText(mList.get(position).desc);
        }
    }


    @Override
    public DrawerItemsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Each call builds a fresh row from category_parent; the holder then caches its child
        // views so binding avoids repeated lookups.
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.category_parent, null);

        return new DrawerItemsViewHolder(itemView);
    }

    /**
     * Holds the row's container, title, local icon, remote image and expand arrow, which
     * onBindViewHolder shows, hides or wires per mode.
     */
    public class DrawerItemsViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout parentLayout;
        TextView titleText;
        ImageView icon;
        NetworkImageView categoryImage;
        LinearLayout expandableList;

        public DrawerItemsViewHolder(View itemView) {
            super(itemView);
            parentLayout = (RelativeLayout) itemView.findViewById(R.id.parentLayoutcattegory);
            icon = (ImageView) itemView.findViewById(R.id.label);
            categoryImage = (NetworkImageView) itemView.findViewById(R.id.labelNetworkImageView);
            titleText = (TextView) itemView.findViewById(R.id.expandableText);
            expandableList = (LinearLayout) itemView.findViewById(R.id.listexpand);
        }

    }

    /**
     * Chosen once per adapter; TYPE_STATIC_ITEM is not tested by name and is handled by the else
     * branches for anything that is neither category nor brand.
     */
    public enum DRAWER_ITEM_TYPE {
        TYPE_CATEGORY,
        TYPE_BRAND,
        TYPE_STATIC_ITEM
    }
}
