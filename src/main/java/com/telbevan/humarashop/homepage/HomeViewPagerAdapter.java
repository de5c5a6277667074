/*
 * Pager adapter over a list of pre-built views, one per page, that also sends taps to a product
 * detail screen. Pages are added with addView, and the pager attaches and removes them through
 * instantiateItem and destroyItem. A tap on page n reads entry n of products or brandImages, so
 * those arrays must match the page order.
 */
package com.telbevan.humarashop.homepage;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.telbevan.humarashop.home.HumaraMainActivity;
import com.telbevan.humarashop.martjack.responsepojo.BrandTemplate2ImgVidModel;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.responsepojo.PromoProductsModel;
import com.telbevan.humarashop.mobile.ui.custom.CommonToastMsg;

import java.util.ArrayList;

public class HomeViewPagerAdapter extends PagerAdapter {

    private boolean isVideo;
    /**
     * Page views in display order; each view is its own page key, because isViewFromObject
     * compares by identity.
     */
    private ArrayList<View> views = new ArrayList<View>();
    ArrayList<BrandTemplate2ImgVidModel.Brandtemplates.Brands.Image> brandImages;
    PromoProductsModel[] products;
    private Context mcontext;

    /**
     * Add a view to end of the list.
     */
    public int addView(View v) {
        return addView(v, views.size());
    }

    /**
     * Add a view to list at given position.
     */
    public int addView(View v, int position) {
        // Inserting shifts later pages to the right; position must be from 0 to size, or ArrayList
        // throws IndexOutOfBoundsException. For example, with 2 pages, addView(v, 0) puts v first
        // and the old pages become 1 and 2.
        views.add(position, v);
        return position;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Views no longer in the list return POSITION_NONE, so the pager drops them after
        // notifyDataSetChanged; the others report their current index.
        int index = views.indexOf(object);
        if (index == -1)
            return POSITION_NONE;
        else
            return index;
    }

    public View getView(int position) {
        return views.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View v = views.get(position);
        // The context comes from the container and is cast to HumaraMainActivity on tap, so the
        // pager must be hosted in that activity.
        mcontext = container.getContext();
        container.addView(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Video pages only show a notice and skip product navigation.
                if (isVideo) {
                    playVideo();
                    CommonToastMsg.showLongToast(mcontext, "Brand Template Coming soon " + position);
                    return;
                }
                // The product and brand-image lookups are each checked by position on their own.
                if (products != null && position < products.length) {
                    Bundle productBundle = new Bundle();
                    PromoProductsModel prod = products[position];

                    productBundle.putSerializable("product", prod);
                    ProductDetailsScreen fragment = new ProductDetailsScreen();
                    fragment.setArguments(productBundle);
                    ((HumaraMainActivity) mcontext).getFragmentManager().beginTransaction()
                            .replace(R.id.container, fragment, "PRODUCTDETAILS")
                            .addToBackStack("PRODUCTDETAILS").commit();
                }

                // Brand images open product details only when targettype is Product and a targetid
                // is set.
                if (brandImages != null && position < brandImages.size() && brandImages.get(position).targetid != null && brandImages.get(position).targettype.equals("Product")) {
                    ProductDetailsScreen productDetailsScreen = ProductDetailsScreen.newInstance(brandImages.get(position).targetid, null);
                    ((HumaraMainActivity) mcontext).getFragmentManager().beginTransaction()
                            .replace(R.id.container, productDetailsScreen, "PRODUCTDETAILS")
                            .addToBackStack("PRODUCTDETAILS").commit();
                }

            }
        });

        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    private void playVideo() {

    }

}
