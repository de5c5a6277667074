/*
 * Binds a list of notification records to list rows, using two row layouts. Records whose
 * image_url is non-null get a layout with a banner image, and the rest get a text-only layout.
 * getItemViewType picks the layout. getView then reuses a recycled row through its cached holder
 * or inflates a new one, and fills the header from hul_alert_type, the body from message and the
 * age label from datetime_word. Read state drives styling: a seen message shows a tick in normal
 * weight, and an unseen one is bold with no tick.
 */
package com.telbevan.humarashop.mobile.notification;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.telbevan.humarashop.martjack.responsepojo.NotificationsModel;
import com.telbevan.humarashop.mobile.AppController;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.common.CommonService;

import java.util.List;

public class NotificationListAdapterV2 extends BaseAdapter {

    /**
     * Held by reference, and getCount reads its size on each call, so changes made to the list
     * elsewhere show once the adapter is told its data changed.
     */
    private List<NotificationsModel.Data> mdata;
    private Context                          mContext;
    private LayoutInflater mInflater;

    public NotificationListAdapterV2(Context mContext, List<NotificationsModel.Data> data){
        this.mdata = data;
        this.mContext = mContext;
        this.mInflater   = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return mdata.size();
    }

    @Override
    public Object getItem(int position) {
        return mdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Declaring two types makes the list recycle rows only within a type. The convertView
        // passed to getView therefore always carries the holder class its layout was built with,
        // so the tag casts below hold.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only null counts as no image here. An empty image_url still picks the image layout,
        // where getView then hides the image view: "" gives type 1 with the image gone, while null
        // gives type 0.
        if ( mdata.get(position).image_url != null ) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if ( type == 1 ) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.notification_new_layout, null);
                holder = new ViewHolder(convertView);
                // The holder is stored as the row's tag, so a recycled row skips the findViewById
                // lookups.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder ) convertView.getTag();
            }

            if ( !TextUtils.isEmpty(mdata.get(position).image_url)) {
                holder.image.setVisibility(View.VISIBLE);
                holder.image.setBannerImageUrl( mdata.get(position).image_url ,
                        AppController.getInstance().getImageLoader());
            } else {
                holder.image.setVisibility(View.GONE);
            }
            holder.header.setText( mdata.get(position).hul_alert_type);
            holder.content.setText( mdata.get(position).message);

            if ( !TextUtils.isEmpty(mdata.get(position).image_url)) {
                holder.image.setVisibility(View.VISIBLE);
                holder.image.setBannerImageUrl( mdata.get(position).image_url ,
                        AppController.getInstance().getImageLoader());
            } else {
                holder.image.setVisibility(View.GONE);
            }
            // Both branches use the same light custom font and differ only in weight and in
            // whether the tick shows.
            if ( mdata.get(position).msgsaw ){
                holder.tick.setVisibility(View.VISIBLE);
                holder.content.setTypeface(CommonService.getCustomFonts(mContext,"gotham_rounded_light"), Typeface.NORMAL);
            } else {
                holder.tick.setVisibility(View.GONE);
                holder.content.setTypeface(CommonService.getCustomFonts(mContext,"gotham_rounded_light"), Typeface.BOLD);
            }

            // Both visibility states are set on every bind. A recycled row that hid its age label
            // for one record therefore shows it again for the next record that has one.
            if (TextUtils.isEmpty(mdata.get(position).datetime_word)) {
                holder.days.setVisibility(View.GONE);
            } else {
                holder.days.setVisibility(View.VISIBLE);
                holder.days.setText(mdata.get(position).datetime_word);
            }
        } else   if ( type == 0 ) {
            ViewHolder1 holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.notification_new_layout_text, null);
                holder = new ViewHolder1(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder1) convertView.getTag();
            }
            holder.header.setText(mdata.get(position).hul_alert_type);
            holder.content.setText(mdata.get(position).message);
            if (mdata.get(position).msgsaw) {
                holder.tick.setVisibility(View.VISIBLE);
                holder.content.setTypeface(CommonService.getCustomFonts(mContext,"gotham_rounded_light"), Typeface.NORMAL);
            } else {
                holder.tick.setVisibility(View.GONE);
                holder.content.setTypeface(CommonService.getCustomFonts(mContext,"gotham_rounded_light"), Typeface.BOLD);
            }
            if (TextUtils.isEmpty(mdata.get(position).datetime_word)) {
                holder.days.setVisibility(View.GONE);
            } else {
                holder.days.setVisibility(View.VISIBLE);
                holder.days.setText(mdata.get(position).datetime_word);
            }
        }
        return convertView;
    }

    /**
     * Caches the views of the image row layout, so each reuse reads them from the tag instead of
     * searching the view tree.
     */
    private class ViewHolder {


        TextView                  header;
        TextView                  content;
        TextView                  days;
        NetworkImageView image;
        ImageView tick;

        public ViewHolder(View v) {
            header = (TextView )v.findViewById(R.id.notification_header);
            content= (TextView )v.findViewById(R.id.notification_content);
            days= (TextView ) v.findViewById(R.id.notification_days);
            image = (NetworkImageView )v.findViewById(R.id.notification_image);
            tick = (ImageView ) v.findViewById(R.id.notification_tick);
        }
    }

    /**
     * The same cache for the text-only layout, which has no image view.
     */
    private class ViewHolder1 {


        TextView                  header;
        TextView                  content;
        TextView                  days;
        ImageView tick;

        public ViewHolder1(View v) {
            header = (TextView )v.findViewById(R.id.notification_header);
            content= (TextView )v.findViewById(R.id.notification_content);
            days= (TextView ) v.findViewById(R.id.notification_days);
            tick = (ImageView ) v.findViewById(R.id.notification_tick);
        }
    }

}
