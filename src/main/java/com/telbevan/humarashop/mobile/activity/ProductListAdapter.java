/*
 * Feeds a RecyclerView with one image per product thumbnail, building each image URL from the
 * product's large-image URL plus a position suffix. The hosting ProductDetailsScreen must also
 * implement OnProductImageClickListener. Each tapped image passes its URL, kept in the view's tag,
 * back to that screen. The item count and the URL rule both come from the same Productdetail
 * object.
 */
package com.telbevan.humarashop.mobile.activity;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.telbevan.humarashop.homepage.ProductDetailsScreen;
import com.telbevan.humarashop.martjack.responsepojo.ProductDetailModel;
import com.telbevan.humarashop.mobile.AppController;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.common.Log;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.MyViewHolder>  {

    private ProductDetailModel.Productdetail productdetail;
    private ProductDetailsScreen context;
    private OnProductImageClickListener onProductImageCallback;

    public class MyViewHolder extends RecyclerView.ViewHolder  {
        public NetworkImageView productImage;

        public MyViewHolder(View view) {
            super(view);
            productImage = (NetworkImageView) view.findViewById(R.id.productImage);
        }
    }


    /**
     * Fails at once with a ClassCastException if the screen does not implement the listener. The
     * log line also dereferences productdetail, so a null model throws here.
     */
    public ProductListAdapter(ProductDetailModel.Productdetail productdetail, ProductDetailsScreen context) {
        this.productdetail = productdetail;
        this.context = context;
        try {
            onProductImageCallback = (OnProductImageClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Fragment must implement OnProductImageClickListener.");
        }
        Log.d("****ProductURI****", "" + productdetail.producttitle);
    }


    /**
     * Callback through which a tapped thumbnail passes its image URL to the hosting screen.
     */
    public interface OnProductImageClickListener {
        void onProductDetailImageCallback(String imageUrl);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_imagelist, parent, false);


        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        String prefix = "";
        int thumbnailcount = productdetail.thumbnailcount;
        Log.d("****thumbnailcount****", "" + thumbnailcount);

        // images after the first one carry a "_PDP<index>" suffix
        if (position > 0) {
            prefix = "_PDP" + position;
        }
        // Positions run from 0 to thumbnailcount-1. With largeimage "L", position 0 loads "L" and
        // position 2 loads "L_PDP2". The same string goes into the tag for the click handler.
        if (position < thumbnailcount) {
            holder.productImage.setProductImageUrl(productdetail.largeimage + prefix, AppController.getInstance().getImageLoader(), true);
            holder.productImage.setTag((productdetail.largeimage + prefix));
            Log.d("****thumbnailcountimage****", productdetail.largeimage + prefix);
        }
        holder.productImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("Position-- ", "" + position);
                // Reads the URL back from the tag set during binding rather than rebuilding it
                // from position.
                String imageURL = (String) v.getTag();
                onProductImageCallback.onProductDetailImageCallback(imageURL);
            }
        });

    }

    @Override
    public int getItemCount() {
        Log.d("****thumbnailcountgetitemacount****", "" + productdetail.thumbnailcount);

        // thumbnailcount sets both the list length and which suffixes are requested; zero gives an
        // empty list.
        return productdetail.thumbnailcount;
    }
}
