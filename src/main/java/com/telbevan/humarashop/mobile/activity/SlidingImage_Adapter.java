/*
 * Pages through a product's images in a ViewPager, one page per thumbnail, each built from the
 * small-image URL plus a position suffix. Tapping a page opens ProductImageFragment with that URL
 * through the hosting ProductDetailsScreen's fragment manager. No paging state is saved or
 * restored.
 */
package com.telbevan.humarashop.mobile.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.telbevan.humarashop.homepage.ProductDetailsScreen;
import com.telbevan.humarashop.martjack.responsepojo.ProductDetailModel;
import com.telbevan.humarashop.mobile.AppController;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.common.Log;

public class SlidingImage_Adapter extends PagerAdapter{
    private ProductDetailModel.Productdetail productdetail;
    private ProductDetailsScreen  context;


    public SlidingImage_Adapter(ProductDetailModel.Productdetail productdetail,ProductDetailsScreen  context){
        this.productdetail = productdetail;
        this.context = context;
    }

    @Override
    public int getCount() {
        Log.d("thumbnailCount","Count ->"+productdetail.thumbnailcount);
        // Sets the page count; ViewPager only asks for positions below it.
        return productdetail.thumbnailcount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
     // instantiateItem returns the inflated page itself, so a page view matches its key object by
     // identity.
     return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View v = LayoutInflater.from(container.getContext()).inflate(R.layout.slidingimages_layout, container, false);
        NetworkImageView imageView = (NetworkImageView)v.findViewById(R.id.productdetails_image);

        // The large image is set first, then replaced by the suffixed small image whenever
        // position is below thumbnailcount. With small image "S", page 0 shows "S" and page 3
        // shows "S_PDP3".
        imageView.setProductImageUrl(productdetail.largeimage, AppController.getInstance().getImageLoader(), true);

        int thumbnailcount = productdetail.thumbnailcount;

        String prefix = "";
        if (position > 0){
            prefix = "_PDP" + position;
        }
        if (position < thumbnailcount) {
            imageView.setProductImageUrl(productdetail.smallimage + prefix, AppController.getInstance().getImageLoader(), true);
            imageView.setTag((productdetail.smallimage + prefix));
            Log.d("thumbnailcount","Product URI->"+ productdetail.smallimage + prefix);
        }

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("Position-- ", "" + position);

                String imageURL = (String) v.getTag();
                Bundle args = new Bundle();
                // A page with no tag yields the string "null" here, since the tag is appended to
                // an empty string.
                args.putString("url", "" + imageURL);

                ProductImageFragment  productImageFragment= new ProductImageFragment();
                productImageFragment.setArguments(args);

                // The fragment is added without a container and put on the back stack under
                // "enlarge", so Back removes it.
                context.getFragmentManager().beginTransaction().add(productImageFragment, "enlarge").addToBackStack("enlarge").commit();
            }
        });

        // Added to the container at index 0 and returned as the key that destroyItem later
        // removes.
        container.addView(v,0);

        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null, together with the empty restoreState, means pages are rebuilt from
        // productdetail after recreation.
        return null;
    }
}
