/*
 * Lists stores from a StoresDetailModel in a RecyclerView. The constructor sorts the stores array
 * in place by name and then by descending rating, fixes the item count and takes the context as
 * the click listener. onBindViewHolder cleans up each address, colors the rating stars gray for no
 * rating and yellow otherwise, shows the express badge and opening times when the data allows, and
 * reports row taps by position. removeAllData only resets the count.
 */
package com.telbevan.humarashop.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.telbevan.humarashop.CustomFontTextView.TextViewGothamBook;
import com.telbevan.humarashop.martjack.responsepojo.StoresDetailModel;
import com.telbevan.humarashop.mobile.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Adapter for Location UI
 */

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.Holder> {

    LayerDrawable ratingLayers;
    Drawable ratingDrawable;
    /**
     * Listener for item click
     */
    public interface OnLocationItemClickListener {
        /**
         * Receives the adapter position of the tapped row, which indexes the sorted stores array.
         */
        void onLocationItemClicked(int position);
    }
    LayoutInflater inflater;
    Context context;
    /**
     * Set once from the array length; only removeAllData changes it.
     */
    int itemCount = 0;
    StoresDetailModel storesDetail;
    OnLocationItemClickListener clickListener;

    /**
     * Class Holder
     */
    public class Holder extends RecyclerView.ViewHolder {
        TextViewGothamBook header, address, timing;
        RatingBar ratingBar;
        LinearLayout expressBadge;
        LinearLayout parentView;

        public Holder(View itemView) {
            super(itemView);
            header = (TextViewGothamBook) itemView.findViewById(R.id.loc_header);
            address = (TextViewGothamBook) itemView.findViewById(R.id.loc_address);
            timing = (TextViewGothamBook) itemView.findViewById(R.id.shopt_timing);
            ratingBar = (RatingBar) itemView.findViewById(R.id.loc_ratingbar);
            expressBadge = (LinearLayout) itemView.findViewById(R.id.loc_expressdelivery);
            parentView = (LinearLayout) itemView.findViewById(R.id.parentview);

            ratingDrawable = ratingBar.getProgressDrawable();
            // Starts each new row with an empty rating until onBindViewHolder sets it.
            ratingBar.setRating(0);
            ratingLayers = (LayerDrawable) ratingBar.getProgressDrawable();
        }
    }

    /**
     * public constructor
     *
     * @param context context, also used as the item click listener
     * @param storesDetailModel stores to show
     */
    public LocationAdapter(Context context, StoresDetailModel storesDetailModel) {
        this.context = context;
        this.storesDetail = storesDetailModel;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemCount = this.storesDetail.stores.length;
        // Arrays.asList is backed by the array, so sorting the list reorders storesDetail.stores
        // itself, which the caller's model sees too.
        Collections.sort(Arrays.asList(this.storesDetail.stores), new Comparator<StoresDetailModel.Store>() {
            @Override
            public int compare(StoresDetailModel.Store o1, StoresDetailModel.Store o2) {
                return o1.storename.compareTo(o2.storename);
            }
        });

        // Collections.sort is stable, so this rating sort keeps name order among equal ratings:
        // Beta 4, Alpha 4, Gamma 5 become Gamma 5, Alpha 4, Beta 4.
        Collections.sort(Arrays.asList(this.storesDetail.stores), new Comparator<StoresDetailModel.Store>() {
            @Override
            public int compare(StoresDetailModel.Store ratingStore1, StoresDetailModel.Store ratingStore2) {
                if (ratingStore1.storerating > ratingStore2.storerating) {
                    return -1;
                } else if (ratingStore1.storerating < ratingStore2.storerating) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        // The context must implement OnLocationItemClickListener, or this cast throws and the
        // adapter is not built.
        clickListener = (OnLocationItemClickListener) context;
    }

    /**
     * Sets the color of stars in the Rating based on sdk version.
     *
     * @param drawable star layer to tint
     * @param color color to apply
     */
    private void setRatingStarColor(Drawable drawable, @ColorInt int color) {
        // From Lollipop the tint goes through DrawableCompat; older versions get a SRC_IN color
        // filter, which recolors only the layer's drawn pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DrawableCompat.setTint(drawable, color);
        } else {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        holder.header.setText(storesDetail.stores[position].storename);

        String address = storesDetail.stores[position].address;

        String replace = "";
        // Strips the store name from the address: with name Alpha Mart, "Alpha Mart, 12 Main Road"
        // becomes ", 12 Main Road", and the leading comma is removed below.
        if(storesDetail.stores[position].storename != null){
            if(address != null)
                address = address.replace(storesDetail.stores[position].storename,replace);
        }

        if(address != null){
            // Removes only CR LF pairs; a lone line feed stays in the text.
            address = address.trim().replaceAll("\r\n","");
            if(address.startsWith(",")){
                address = address.substring(1,address.length());
                address = address.trim();
            }
            // An address that held nothing but the store name falls back to the name.
            if(address.length() == 0){
                address = storesDetail.stores[position].storename;
            }
        }

        if(storesDetail.stores[position].pincode != null)
            address = address+"\n"+storesDetail.stores[position].pincode;

        holder.address.setText(address);

        float rating = 0;
        try
        {
            // Negative ratings leave the stars at 0.
            if( storesDetail.stores[position].storerating > -1)
                rating = storesDetail.stores[position].storerating;
        }
        catch(NumberFormatException nfe){
            nfe.printStackTrace();
        }
        catch (Exception e){ }

        // Layers 2, 1 and 0 of the RatingBar drawable are its progress, secondary progress and
        // background; zero colors the stars gray on a light gray track.
        if (rating == 0) {
            holder.ratingBar.setRating(rating);
            LayerDrawable stars = (LayerDrawable) holder.ratingBar.getProgressDrawable();
            setRatingStarColor(stars.getDrawable(2), Color.parseColor("#9E9E9E"));
            setRatingStarColor(stars.getDrawable(1), Color.parseColor("#9E9E9E"));
            setRatingStarColor(stars.getDrawable(0), Color.LTGRAY);

        } else if ((rating > 0 && rating <= 1) || (rating > 1 && rating < 2) || (rating >= 2 && rating < 3) || (rating >= 3 && rating < 4) || (rating >= 4)) {

            // The branch condition holds for every rating above 0, so any real rating gets yellow
            // stars.
            holder.ratingBar.setRating(rating);
            LayerDrawable stars = (LayerDrawable) holder.ratingBar.getProgressDrawable();
            setRatingStarColor(stars.getDrawable(2), Color.parseColor("#FDD835"));
            setRatingStarColor(stars.getDrawable(1), Color.parseColor("#FDD835"));
            setRatingStarColor(stars.getDrawable(0), Color.LTGRAY);
        }

        // INVISIBLE rather than GONE keeps the badge's space, so rows without it keep the same
        // layout.
        if(storesDetail!=null && storesDetail.stores[position].storeonline!=null &&  storesDetail.stores[position].storeonline.equalsIgnoreCase("true"))
            holder.expressBadge.setVisibility(View.VISIBLE);
        else
            holder.expressBadge.setVisibility(View.INVISIBLE);

        // Times show only when both are non-empty and the on time is not the "Status Not
        // Available" marker; the two values are joined with no separator between them.
        if(storesDetail!=null && storesDetail.stores[position].storeontime!=null && storesDetail.stores[position].storeofftime!=null && !storesDetail.stores[position].storeontime.equals("") && !storesDetail.stores[position].storeofftime.equals("") && !storesDetail.stores[position].storeontime.equals("Status Not Available"))
        {
            holder.timing.setVisibility(View.VISIBLE);
            holder.timing.setText("Open Time : "+ storesDetail.stores[position].storeontime+storesDetail.stores[position].storeofftime);
        }else{
            holder.timing.setVisibility(View.GONE);
        }

        // A new listener per bind captures this row's position, so the callback gets the position
        // it was bound with.
        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               clickListener.onLocationItemClicked(position);
            }
        });

    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.loaction_item, parent, false);
        return new Holder(v);
    }

    /**
     * Only the count drops to 0; the stores array stays, and the RecyclerView is not notified
     * here.
     */
    public void removeAllData() {
        itemCount = 0;
    }
}
