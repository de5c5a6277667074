/*
 * Shows top-level categories as RecyclerView cards, each with a name and a network-loaded icon and
 * sized to about a third of the screen width. Entries with a countfortree other than "0" get a
 * dark name background and full icon opacity. Entries with "0" or null get a light background and
 * half opacity. Tapping the icon of an entry with a non-null, non-"0" count clears the shared
 * static sub-level selection and opens the product listing through CommonService.callPLPPage. The
 * click indexes CategoryDrawerMain.categoryModel.category_tree by adapter position, so that array
 * is expected to line up with the categories list.
 */
package com.telbevan.humarashop.homepage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.telbevan.humarashop.home.CategoryDrawerMain;
import com.telbevan.humarashop.home.CategoryPojo;
import com.telbevan.humarashop.home.CategoryThree;
import com.telbevan.humarashop.home.CategoryTwo;
import com.telbevan.humarashop.mobile.AppController;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.requestpojo.mj.CategoryModel;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    ArrayList<CategoryPojo> categories;
    Context context;

    public CategoryAdapter(Context context, ArrayList<CategoryPojo> categories) {
        this.categories = categories;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        viewHolder.cat_name.setText(categories.get(position).desc);
        // The icon is fetched through the app-wide Volley ImageLoader held by AppController.
        viewHolder.cat_imageView.setCategoryImageUrl(categories.get(position).iconURL, AppController.getInstance().getImageLoader(), false);
        // This is a string comparison, not a parse, so only the exact text "0" dims the card. For
        // example, "5" gives the dark background and alpha 255, while "0" or null gives the light
        // background.
        if(categories.get(position).countfortree != null && !categories.get(position).countfortree.equals("0")) {
            viewHolder.cat_name.setBackgroundColor(context.getResources().getColor(R.color.bg_dark_grey));
            viewHolder.cat_imageView.setImageAlpha(255);
        } else {
            viewHolder.cat_name.setBackgroundColor(context.getResources().getColor(R.color.bg_light_grey));
            // An alpha of 127 is about half of the 255 maximum, matching the dimmed look.
            viewHolder.cat_imageView.setImageAlpha(127);
        }
        viewHolder.cat_imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null count makes the click do nothing, as does "0" on the next line.
                if (categories.get(position).countfortree != null) {
                    if (categories.get(position).countfortree.equals("0"))
                        return;




                    Bundle bCatDesc = new Bundle();
                    bCatDesc.putString("Hirerachy1", CategoryDrawerMain.categoryModel.category_tree[position].id);
                    bCatDesc.putString("Hirerachy1Desc", CategoryDrawerMain.categoryModel.category_tree[position].name);
                    bCatDesc.putString("nFrom", "menu");

                    CategoryModel categoryPath = new CategoryModel();
                    categoryPath.hirerachyId1 = CategoryDrawerMain.categoryModel.category_tree[position].id;
                    categoryPath.hirerachyName1 = CategoryDrawerMain.categoryModel.category_tree[position].name;
                    // The second- and third-level selection is cleared (set to -1 and null) so
                    // that no earlier sub-choice carries into the newly chosen top-level category.
                    CategoryDrawerMain.selectedPosition = position;
                    CategoryThree.hirerachyThree = null;
                    CategoryTwo.subSelectedString = null;
                    CategoryTwo.subSelectedPosition = -1;
                    CategoryThree.hirerachyThreeString = null;
                    CategoryDrawerMain.isSecondaryClicked = false;
                    // The length check guards only the navigation call. The context must be an
                    // Activity for the getFragmentManager cast.
                    if (CategoryDrawerMain.categoryModel != null && CategoryDrawerMain.categoryModel.category_tree != null
                            && CategoryDrawerMain.categoryModel.category_tree.length > (position))
                        CommonService.callPLPPage(((Activity) context).getFragmentManager(), CategoryDrawerMain.categoryModel.category_tree[position].id, categoryPath);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view is inflated against the parent with attachToRoot false, so its layout params
        // are RecyclerView.LayoutParams, which the holder casts.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.category_name_view, viewGroup, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public NetworkImageView cat_imageView;
        public TextView cat_name;
        LinearLayout topLayout;

        public ViewHolder(View view) {
            super(view);
            cat_imageView = (NetworkImageView) view.findViewById(R.id.category_img);
            cat_name = (TextView) view.findViewById(R.id.cat_name);
            topLayout = (LinearLayout) view.findViewById(R.id.top_lyt);

            // roughly a third of the screen width per item
            int width = context.getResources().getDisplayMetrics().widthPixels;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) topLayout.getLayoutParams();
            // Integer division truncates each term. On a 1080-pixel-wide screen the width is
            // 1080/3 - 1080/24 = 360 - 45 = 315 pixels, leaving room between items.
            params.width = width/3 - width/24;
            topLayout.setLayoutParams(params);
        }
    }
}
