/*
 * Adapter for third-level category rows, using the category_parent layout and the second-level
 * click callback type. Unlike the second-level adapter, it inflates a new row on every getView
 * call, ignoring convertView, and it has no expand action. Entries whose countfortree parses to
 * zero or less are dimmed and unclickable. Others forward taps on the text or the row to the
 * listener with the position.
 */
package com.telbevan.humarashop.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbevan.humarashop.mobile.R;

import java.util.List;

public class ThirdCategoryDataAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    List<CategoryPojo> categories;
    private SecondCategoryDataAdapter.OnSecondaryLevelClicked mListner;

    /**
     * The listener reuses SecondCategoryDataAdapter.OnSecondaryLevelClicked, so one implementation
     * can handle both category levels.
     */
    public ThirdCategoryDataAdapter(Context context, List<CategoryPojo> category, SecondCategoryDataAdapter.OnSecondaryLevelClicked Listner) {


        this.context = context;
        this.categories = category;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mListner = Listner;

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
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated every time, so no state carries over between rows, at the cost
        // of a new view hierarchy per call. The tag is set, but nothing in this adapter reads it
        // back.
        convertView = inflater.inflate(R.layout.category_parent, null);
        final ViewHolder holder = new ViewHolder(convertView);
        convertView.setTag(holder);

        // A null countfortree counts as enabled. Otherwise "0" or "-1" dims the row and "4"
        // enables it. Non-numeric text makes parseInt throw.
        if (categories.get(position).countfortree != null && Integer.parseInt(categories.get(position).countfortree) <= 0) {
            holder.descriptionText.setText(categories.get(position).desc);
            holder.descriptionText.setAlpha(0.5f);
            holder.bulletImage.setAlpha(0.5f);
            // Because each row is newly inflated, the enabled branch leaves expandLayout at the
            // layout's own visibility.
            holder.expandLayout.setVisibility(View.GONE);
            holder.parentLayout.setOnClickListener(null);
            holder.descriptionText.setOnClickListener(null);
        } else {
            holder.descriptionText.setText(categories.get(position).desc);
            holder.descriptionText.setAlpha(1f);
            holder.bulletImage.setAlpha(1f);

            holder.descriptionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListner.onClicked(position);
                }
            });
            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListner.onClicked(position);
                }
            });
        }
        // The bullet is set for every row, whether or not it is enabled.
        holder.bulletImage.setBackgroundResource(R.drawable.bullet);

        return convertView;
    }

    public class ViewHolder {

        TextView descriptionText;
        RelativeLayout parentLayout;
        LinearLayout expandLayout;
        ImageView bulletImage;

        public ViewHolder(View v) {


            this.descriptionText = (TextView) v.findViewById(R.id.expandableText);
            this.parentLayout = (RelativeLayout) v.findViewById(R.id.parentLayoutcattegory);
            this.expandLayout = (LinearLayout) v.findViewById(R.id.listexpand);
            this.bulletImage = (ImageView) v.findViewById(R.id.label);

        }
    }

}
