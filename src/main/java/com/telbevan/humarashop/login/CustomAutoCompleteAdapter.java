/*
 * Feeds rows to the area autocomplete drop-down. The constructor splits the given stores into
 * cheetah and other entries, sorts the cheetah ones by descending rank and keeps the cheetah-first
 * concatenation in items, which getItem and getView both read. getView reuses or inflates a row,
 * shows the store name, picks the icon by the predicted flag and hides it for the no-stores
 * placeholder. The context must be an AutoLocationFinderActivityV2, since getView takes its
 * inflater from that activity.
 */
package com.telbevan.humarashop.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbevan.humarashop.mobile.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomAutoCompleteAdapter extends ArrayAdapter<AreaStoreModel> implements Filterable {
    Context context;

    int layoutResId;

    private ArrayList<AreaStoreModel> noncheetahStore;
    private ArrayList<AreaStoreModel> cheetahStore;
    List<AreaStoreModel> items = null;

    public CustomAutoCompleteAdapter(Context context, int layoutResourceId, List<AreaStoreModel> items) {
        super(context, layoutResourceId, items);
        this.layoutResId = layoutResourceId;
        this.context = context;
        cheetahStore = new ArrayList<AreaStoreModel>();
        noncheetahStore = new ArrayList<AreaStoreModel>();

        for (AreaStoreModel model : items) {
            if (model.cheetah) {
                cheetahStore.add(model);
            } else {
                noncheetahStore.add(model);
            }
        }
        // Reversing the rank comparator puts higher ranks first, so ranks 1, 5, 3 come out as 5,
        // 3, 1; the other stores keep their input order after them.
        Collections.sort(cheetahStore, Collections.reverseOrder(new AreaStoreModel()));
        List<AreaStoreModel> list = new ArrayList<AreaStoreModel>();
        list.addAll(cheetahStore);
        list.addAll(noncheetahStore);
        // The superclass keeps the unsorted list passed to super; getView and getItem read this
        // reordered copy, so a picked row is the row shown. Both hold the same entries, so their
        // sizes match.
        this.items = list;
    }

    @Override
    public AreaStoreModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        try {

            if (view == null) {
                // Any other context type makes this cast throw; the catch below swallows it and
                // the unchanged convertView is returned.
                LayoutInflater inflater = ((AutoLocationFinderActivityV2) context).getLayoutInflater();
                view = inflater.inflate(layoutResId, parent, false);
            }

            TextView storeName = (TextView) view.findViewById(R.id.spin_textview);
            storeName.setText(items.get(position).storeName);
            ImageView storeIcon = (ImageView) view.findViewById(R.id.img_store_area);
            if (items.get(position).predicted) {
                storeIcon.setBackgroundResource(R.drawable.citypredict);
            } else {
                storeIcon.setBackgroundResource(R.drawable.icon_cart_ldpi);
            }
            // Matches the placeholder entry that CustomAutoCompleteTextChangedListener adds when
            // nothing matches, so that row shows text without an icon.
            if (items.get(position).storeName.equals(context.getString(R.string.nostoresfound))) {
                storeIcon.setVisibility(View.GONE);
            } else {
                storeIcon.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

}
