/*
 * Builds a horizontal category strip under a Shop by category heading and fills it from the
 * category hierarchy request. inflateHorizontalCategoryPage inflates the layout, sets up the list
 * and sends the request, and the response then fills the list, so inflation must happen first. The
 * hierarchy is cached in CategoryDrawerMain.categoryModel, a static field shared with other code.
 */
package com.telbevan.humarashop.homepage;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telbevan.humarashop.home.CategoryDrawerMain;
import com.telbevan.humarashop.home.CategoryPojo;
import com.telbevan.humarashop.martjack.responsepojo.MJHierarchy;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.http.HumaraShopMJServerApi;
import com.telbevan.humarashop.mobile.http.HumarashopHttpResponse;

import java.util.ArrayList;

public class HorizontalCategoryView implements HumarashopHttpResponse {
    CategoryAdapter categoryAdapter;
    ArrayList<CategoryPojo> categories = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private Context mContext;
    private TextView textViewCategory;
    private ViewGroup parent;

    /**
     * During inflation the passed TextView is replaced by the one in the inflated layout; parent
     * only supplies layout params and isn't attached to.
     */
    public HorizontalCategoryView(Context context, TextView textViewForCategory,ViewGroup parent) {
        this.mContext=context;
        this.textViewCategory = textViewForCategory;
        this.parent=parent;
    }

    public View inflateHorizontalCategoryPage() {
        View horizontalProductView = LayoutInflater.from(mContext).inflate(R.layout.horizontal_products_layout_v2, parent, false);
        mRecyclerView = (RecyclerView) horizontalProductView.findViewById(R.id.recycler_view);
        textViewCategory = (TextView) horizontalProductView.findViewById(R.id.typeTextView);
        Button viewAllBtn = (Button) horizontalProductView.findViewById(R.id.view_all_Btn);
        // The strip has no View All button.
        viewAllBtn.setVisibility(View.GONE);
        textViewCategory.setText(mContext.getString(R.string.shop_by_category));

        LinearLayoutManager layoutmanager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutmanager);
        callApi();
        return horizontalProductView;
    }

    @Override
    public void onResponse(Object response) {
        if (response != null && response instanceof MJHierarchy) {
            // A non-empty cached hierarchy takes priority over the response; the response is
            // stored only when the cache is missing or empty.
            if (CategoryDrawerMain.categoryModel == null || CategoryDrawerMain.categoryModel.category_tree == null || CategoryDrawerMain.categoryModel.category_tree.length <= 0)
                CategoryDrawerMain.categoryModel = (MJHierarchy) response;

            // One CategoryPojo per top-level entry, holding the entry's name, count, rank, id,
            // image and number of subcategories. Entries are appended, so each response adds to
            // what is already in categories.
            for (int i = 0; i < CategoryDrawerMain.categoryModel.category_tree.length; i++) {
                CategoryPojo obj = new CategoryPojo();
                obj.desc = CategoryDrawerMain.categoryModel.category_tree[i].name;
                obj.countfortree = CategoryDrawerMain.categoryModel.category_tree[i].count;
                obj.rank = CategoryDrawerMain.categoryModel.category_tree[i].rank;
                obj.hier_id = CategoryDrawerMain.categoryModel.category_tree[i].id;
                obj.iconURL = CategoryDrawerMain.categoryModel.category_tree[i].imagePath;
                obj.categorylength = CategoryDrawerMain.categoryModel.category_tree[i].category2List.length;
                categories.add(obj);
            }

            // The adapter is attached only when at least one category exists, so an empty
            // hierarchy leaves the strip blank.
            if (categories.size() > 0) {
                categoryAdapter = new CategoryAdapter(mContext, categories);
                mRecyclerView.setAdapter(categoryAdapter);
            }
        }
    }

    /**
     * Nothing is done on error.
     */
    @Override
    public void onError(String errorMsg, String errorTag, int errorCode) {

    }

    private void callApi() {
        try {
            HumaraShopMJServerApi.getHierarchy(this, 0, MJHierarchy.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
