/*
 * The list asks for group counts, group and child objects and row views; every lookup goes through
 * keyAt, which turns a position into a map key by insertion order. Group rows show the title
 * string of that key; child rows show the key's body through Html.fromHtml, or nothing while no
 * body is set. Rows reuse the recycled view when given and inflate a platform layout otherwise.
 */
package com.telbevan.humarashop.mobile.ShippingnPolicies;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Help and support accordion. Each group is one key of the map, a string resource id of the
 * section title, in insertion order; its single child is the section body, shown as HTML. The map
 * is kept by reference and read on every call, so texts the screen puts into it show after
 * notifyDataSetChanged.
 */
public class ShippingPoliciesListAdapter extends BaseExpandableListAdapter {
    private LinkedHashMap<Integer, String> sectionTexts;
    private Context mContext;
    private LayoutInflater inflater;

    public ShippingPoliciesListAdapter(LinkedHashMap<Integer, String> sectionTexts, Context context) {
        this.sectionTexts = sectionTexts;
        this.mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Copies the keys on every call, so each lookup costs the map's size; for keys inserted A, B,
     * C, position 1 gives B, and a position at or past the size throws IndexOutOfBoundsException.
     */
    private Integer keyAt(int groupPosition) {
        return new ArrayList<>(sectionTexts.keySet()).get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return sectionTexts.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Exactly one child per group, even when its body is still null.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return keyAt(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return sectionTexts.get(keyAt(groupPosition));
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, which shift if the map changes, hence hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(mContext.getString(keyAt(groupPosition)));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        // Null when the map holds null for this key; the row then shows empty text instead of
        // failing in Html.fromHtml.
        String body = (String) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(body != null ? Html.fromHtml(body) : "");
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The body row does nothing on tap; only the group rows expand or collapse.
        return false;
    }
}
