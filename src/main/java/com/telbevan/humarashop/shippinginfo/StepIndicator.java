/*
 * Draws a horizontal strip of four labelled checkout steps and marks them against a current step
 * count. The count comes from the first styled attribute in the layout, or from setCount.
 * setIndicatorsView walks the steps from 4 down to 1, and for each one setData inflates a row and
 * styles it. Only the two-argument constructor draws the strip; the one-argument constructor
 * inflates the frame but adds no steps.
 */
package com.telbevan.humarashop.shippinginfo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.telbevan.humarashop.CustomFontTextView.TextViewGothamBook;
import com.telbevan.humarashop.mobile.R;

public class StepIndicator extends LinearLayout {
    private LayoutInflater mInflater;
    private LinearLayout mainsteplayout;
    /**
     * Current step. setData compares each row's number with it to decide which row gets the tick
     * circle.
     */
    private int count;

    public StepIndicator(Context context) {
        super(context);
        initView(context);
    }

    public StepIndicator(Context context, AttributeSet attr) {
        super(context, attr);

        initView(context);

        TypedArray initattr = context.obtainStyledAttributes(attr,
                R.styleable.StepIndicator, 0, 0);
        // Index 0 of the StepIndicator styleable, defaulting to 0 when the attribute is absent.
        // With 0, no step is ticked or marked inactive.
        count = initattr.getInteger(0, 0);
        initattr.recycle();

        setIndicatorsView(count);

    }

    private void initView(Context context) {
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the step_indicator layout to this view; mainsteplayout inside it receives every
        // step row.
        mInflater.inflate(R.layout.step_indicator, this, true);
        mainsteplayout = (LinearLayout) findViewById(R.id.mainsteplayout);


    }

    /**
     * Here count is the step number, not the field; the field is read through getCount().
     */
    private void setData(int count, String stepname, boolean inactive) {

        LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);

        // Each row goes in at index 0 with weight 1. Rows added for 4, 3, 2, 1 therefore end up
        // ordered 1 to 4 from left to right and share the width evenly. Because the newest row is
        // the first child, the findViewById calls below reach its views before those of earlier
        // rows.
        View mVegSD = mInflater.inflate(R.layout.step_indicator_innerlayout, this, false);
        mainsteplayout.addView(mVegSD, 0, params);
        switch (count) {

            case 4:
                // The row whose number equals the current count gets the green tick background and
                // white number text.
                if (4 == this.getCount()) {
                    findViewById(R.id.step_indicator_count).setBackgroundResource(R.drawable.green_tick_circle);
                    ((TextViewGothamBook) findViewById(R.id.step_indicator_count)).setTextColor(Color.parseColor("#FFFFFF"));
                }
                ((TextViewGothamBook) findViewById(R.id.step_indicator_text)).setText(stepname);
                // A step not marked inactive gets an empty number, the white click background
                // (replacing any tick) and a visible done marker. An inactive step shows its
                // number instead, and for step 4 the done marker is also hidden.
                if (!inactive) {
                    ((TextViewGothamBook) findViewById(R.id.step_indicator_count)).setText("");
                    findViewById(R.id.step_indicator_count).setBackgroundResource(R.drawable.whiteclick);
                    findViewById(R.id.step_indicator_text).setBackgroundResource(0);
                    findViewById(R.id.isdone).setVisibility(VISIBLE);
                } else {
                    ((TextViewGothamBook) findViewById(R.id.step_indicator_count)).setText("" + count);
                    findViewById(R.id.isdone).setVisibility(GONE);
                }
                break;
            // Steps 3, 2 and 1 below get the same styling as step 4, matched on their own number.
            case 3:
                if (3 == this.getCount()) {
                    findViewById(R.id.step_indicator_count).setBackgroundResource(R.drawable.green_tick_circle);
                    ((TextViewGothamBook) findViewById(R.id.step_indicator_count)).setTextColor(Color.parseColor("#FFFFFF"));
                }
                ((TextViewGothamBook) findViewById(R.id.step_indicator_text)).setText(stepname);
                if (!inactive) {
                    ((TextViewGothamBook) findViewById(R.id.step_indicator_count)).setText("");
                    findViewById(R.id.step_indicator_count).setBackgroundResource(R.drawable.whiteclick);
                    findViewById(R.id.step_indicator_text).setBackgroundResource(0);
                    findViewById(R.id.isdone).setVisibility(VISIBLE);
                } else {
                    ((TextViewGothamBook) findViewById(R.id.step_indicator_count)).setText("" + count);
                }
                break;
            case 2:
                if (2 == this.getCount()) {
                    findViewById(R.id.step_indicator_count).setBackgroundResource(R.drawable.green_tick_circle);
                    ((TextViewGothamBook) findViewById(R.id.step_indicator_count)).setTextColor(Color.parseColor("#FFFFFF"));
                }
                ((TextViewGothamBook) findViewById(R.id.step_indicator_text)).setText(stepname);
                if (!inactive) {
                    ((TextViewGothamBook) findViewById(R.id.step_indicator_count)).setText("");
                    findViewById(R.id.step_indicator_count).setBackgroundResource(R.drawable.whiteclick);
                    findViewById(R.id.step_indicator_text).setBackgroundResource(0);
                    findViewById(R.id.isdone).setVisibility(VISIBLE);
                } else {
                    ((TextViewGothamBook) findViewById(R.id.step_indicator_count)).setText("" + count);
                }
                break;
            case 1:
                if (1 == this.getCount()) {
                    findViewById(R.id.step_indicator_count).setBackgroundResource(R.drawable.green_tick_circle);
                    ((TextViewGothamBook) findViewById(R.id.step_indicator_count)).setTextColor(Color.parseColor("#FFFFFF"));
                }
                ((TextViewGothamBook) findViewById(R.id.step_indicator_text)).setText(stepname);
                if (!inactive) {
                    ((TextViewGothamBook) findViewById(R.id.step_indicator_count)).setText("");
                    findViewById(R.id.step_indicator_count).setBackgroundResource(R.drawable.whiteclick);
                    findViewById(R.id.step_indicator_text).setBackgroundResource(0);
                    findViewById(R.id.isdone).setVisibility(VISIBLE);
                } else {
                    ((TextViewGothamBook) findViewById(R.id.step_indicator_count)).setText("" + count);
                }
                break;

        }

    }

    public int getCount() {
        return count;
    }

    /**
     * Only stores the value; rows already drawn are not restyled until setIndicatorsView runs.
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Each call adds four more rows and keeps the earlier ones. inactive starts false and is never
     * reset, so once a step at or below position is reached, every lower step is inactive too. For
     * position 2: steps 4 and 3 are blank with the done marker, steps 2 and 1 show "2" and "1",
     * and step 2 also keeps the tick when the count field is 2.
     */
    public void setIndicatorsView(int position) {

        boolean inactive = false;
        String name = "";
        for (int i = 4; i > 0; i--) {


            switch (i) {
                case 4:
                    name = getResources().getString(R.string.order_summary);
                    if ((position == i) || (position > i)) {
                        inactive = true;
                    }
                    break;
                case 3:
                    name = getResources().getString(R.string.dateandtime);
                    if ((position == i) || (position > i)) {
                        inactive = true;
                    }
                    break;
                case 2:
                    name = getResources().getString(R.string.shippinginfo);
                    if ((position == i) || (position > i)) {
                        inactive = true;
                    }
                    break;
                case 1:
                    name = getResources().getString(R.string.signinsignup);
                    if ((position == i) || (position > i)) {
                        inactive = true;
                    }
                    break;
            }
            setData(i, name, inactive);

        }

    }
}
