package com.telbevan.humarashop.mobile.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

/**
 * Rows of the drawer's My Account list. For Google sign-in users the second row (reset password)
 * is left out, so every later row moves up one place; MyAccountHybris.showView shifts the tapped
 * position back.
 */
public class MyAccountDataAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    String[] values;

    public MyAccountDataAdapter(Context context, String[] values) {
        this.context = context;
        this.values = values;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Maps a list position to an index in values, skipping index 1 for Google sign-in users.
     */
    private int getValueIndex(int position) {
        if (UserSession.isGoogleSignin && position > 0)
            return position + 1;
        return position;
    }

    @Override
    public int getCount() {
        return UserSession.isGoogleSignin ? values.length - 1 : values.length;
    }

    @Override
    public Object getItem(int position) {
        return values[getValueIndex(position)];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.category_parent, null);
            // A clickable row would take the tap before the list's item click listener.
            convertView.setClickable(false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The rows have no sub-level, so the expand control is hidden; a tap goes to the list's
        // item click listener.
        holder.expandLayout.setVisibility(View.GONE);
        holder.descriptionText.setText(values[getValueIndex(position)]);
        holder.descriptionText.setTypeface(CommonService.getCustomFonts(context, "gotham_rounded_light"));
        holder.bulletImage.setBackgroundResource(R.drawable.bullet);
        return convertView;
    }

    public class ViewHolder {

        TextView descriptionText;
        LinearLayout expandLayout;
        ImageView bulletImage;

        public ViewHolder(View v) {
            this.descriptionText = (TextView) v.findViewById(R.id.expandableText);
            this.expandLayout = (LinearLayout) v.findViewById(R.id.listexpand);
            this.bulletImage = (ImageView) v.findViewById(R.id.label);
        }
    }
}
