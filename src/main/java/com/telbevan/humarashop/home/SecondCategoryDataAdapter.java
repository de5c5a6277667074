/*
 * Backs a list of second-level categories with rows inflated from category_parent, recycling views
 * through a holder stored in each row's tag. Each row shows the entry's description. An entry
 * whose countfortree parses to zero or less is dimmed to half opacity and made unclickable. Other
 * entries forward taps on the text or the whole row to the supplied OnSecondaryLevelClicked with
 * the row position. Tapping the expand area writes the position into the static
 * CategoryTwo.subSelectedPosition and then swaps a new CategoryThree fragment into the
 * navigation_drawer container.
 */
package com.telbevan.humarashop.home;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.util.Utils;

import java.util.List;

public class SecondCategoryDataAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    List<CategoryPojo> categories;
    OnSecondaryLevelClicked listener;

    /**
     * The list is kept by reference and read directly by getCount and getView. The context is
     * later cast to FragmentActivity when the expand area is tapped, so it must be one.
     */
    public SecondCategoryDataAdapter(Context context, List<CategoryPojo> category, OnSecondaryLevelClicked listener) {


        this.context = context;

        this.categories = category;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;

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
        // The position doubles as the id, so an id follows the slot rather than the category when
        // the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder cached in the tag. Otherwise the cached holder is reused, and every property set
        // below must be reset because it may still carry the previous row's state.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.category_parent, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // When Utils.isTaxonomy() returns true the right arrow is hidden; no branch here sets it
        // visible.
        if (Utils.isTaxonomy())
            holder.rightArrow.setVisibility(View.GONE);

        // The listener is reattached on every bind so that the captured position matches the row
        // now shown.
        holder.expandLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The position is stored in a static before the transaction runs, so it is already
                // set when the new fragment is shown.
                CategoryTwo.subSelectedPosition = position;
                FragmentManager fragmentManager = ((FragmentActivity) context).getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager
                        .beginTransaction().setCustomAnimations(R.animator.enter_from_right,R.animator.exit_to_left);
                CategoryThree suggestionFragment = new CategoryThree();
                fragmentTransaction.replace(R.id.navigation_drawer,
                        suggestionFragment).commit();

            }
        });


        // A null countfortree counts as enabled. Otherwise the string is parsed: "0" or "-3" dims
        // the row, and "12" enables it. Non-numeric text makes Integer.parseInt throw
        // NumberFormatException.
        if (categories.get(position).countfortree != null && Integer.parseInt(categories.get(position).countfortree) <= 0) {
            holder.descriptionText.setText(categories.get(position).desc);
            holder.descriptionText.setAlpha(0.5f);
            holder.bulletImage.setAlpha(0.5f);
            holder.expandLayout.setVisibility(View.GONE);
            // Listeners are cleared because a recycled row may still hold click handlers from an
            // enabled entry.
            holder.descriptionText.setOnClickListener(null);
            holder.parentLayout.setOnClickListener(null);
        } else {
            // Full opacity is restored because a recycled row may have been dimmed earlier.
            holder.descriptionText.setAlpha(1f);
            holder.bulletImage.setAlpha(1f);
            holder.descriptionText.setText(categories.get(position).desc);
            holder.expandLayout.setVisibility(View.VISIBLE);

            holder.descriptionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClicked(position);
                }
            });
            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClicked(position);
                }
            });
        }
        // The typeface and bullet are applied on every bind, whether or not the row is enabled.
        holder.descriptionText.setTypeface(CommonService.getCustomFonts(context, "gotham_rounded_light"));
        holder.bulletImage.setBackgroundResource(R.drawable.bullet);
        return convertView;

    }

    public class ViewHolder {

        TextView descriptionText;
        RelativeLayout parentLayout;
        LinearLayout expandLayout;
        ImageView bulletImage;
        ImageView rightArrow;

        public ViewHolder(View v) {


            this.descriptionText = (TextView) v.findViewById(R.id.expandableText);
            this.parentLayout = (RelativeLayout) v.findViewById(R.id.parentLayoutcattegory);
            this.expandLayout = (LinearLayout) v.findViewById(R.id.listexpand);
            this.bulletImage = (ImageView) v.findViewById(R.id.label);
            this.rightArrow = (ImageView) v.findViewById(R.id.rightArrow);

        }
    }

    public interface OnSecondaryLevelClicked {
        void onClicked(int position);
    }


}
