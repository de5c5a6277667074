/*
 * Backs the drawer menu list with CategoryPojo entries: each row shows the entry's desc in the
 * gotham_rounded_light font, and the row at position 0 gets the help and support icon. A
 * ViewHolder stored as the row's tag caches the view lookups so recycled rows skip findViewById.
 */
package com.telbevan.humarashop.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telbevan.humarashop.CustomFontTextView.TextViewGothamLight;
import com.telbevan.humarashop.home.CategoryPojo;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.common.CommonService;

import java.util.ArrayList;

/**
 * Adapter class for Hamburger Shipping model.
 */
public class ShippingHamburgerAdapter extends BaseAdapter {

    ArrayList<CategoryPojo> categories;
    LayoutInflater inflater;

    Context context;

    /**
     * public constructor
     * @param context context to use
     * @param categories menu entries to show
     */
    public ShippingHamburgerAdapter(Context context, ArrayList<CategoryPojo> categories) {
        this.context = context;
        this.categories = categories;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                // With a null parent the row's root layout parameters from XML are not applied;
                // the holder is attached as the tag for later reuse.
                convertView = inflater.inflate(R.layout.category_parent, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else {
                // A recycled row already carries its holder, so no lookups are repeated.
                holder = (ViewHolder) convertView.getTag();
            }

            holder.text.setText(categories.get(position).desc);
            holder.text.setTypeface(CommonService.getCustomFonts(context, "gotham_rounded_light"));

            // Only position 0 sets an icon; other rows keep what the layout or a recycled row
            // already shows.
            if(position == 0){
                holder.icon.setImageResource(R.drawable.helpsupport);
            }
            return convertView;
    }


    /**
     * Holds the row's icon, text and expand container, found once per inflated row.
     */
    public class ViewHolder {
        ImageView icon;
        TextViewGothamLight text;
        LinearLayout expandLayout;

        public ViewHolder(View v) {
            icon = (ImageView) v.findViewById(R.id.label);
            text = (TextViewGothamLight) v.findViewById(R.id.expandableText);
            expandLayout = (LinearLayout) v.findViewById(R.id.listexpand);
        }
    }

}
