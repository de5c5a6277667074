/*
 * Compound quantity picker: it inflates cart_edit_button into a horizontal LinearLayout and wires
 * plus and minus buttons that change the integer shown in the count field. Each of the three
 * constructors runs init, so the fields are set however the view is created. getCount and setCount
 * read and write the field's raw text.
 */
package com.telbevan.humarashop.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telbevan.humarashop.CustomFontTextView.EditTextGothamBook;
import com.telbevan.humarashop.mobile.R;

public class CartEdit extends LinearLayout {

    public ImageView btnMinus;
    public ImageView btnPlus;
    public EditTextGothamBook count;
    public LinearLayout cart_edit_top;


    public CartEdit(Context context) {
        super(context);
        init(context);
    }

    public CartEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CartEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        // Replaces any layout params from the constructor with wrap-content sizing.
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LayoutInflater layoutInflater
                = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Attaching to this view makes the inflated children its own, so the findViewById calls
        // below can find them.
        layoutInflater.inflate(R.layout.cart_edit_button, this, true);

        btnMinus = (ImageView)findViewById(R.id.btnMinus);
        btnPlus = (ImageView)findViewById(R.id.btnPlus);
        count = (EditTextGothamBook)findViewById(R.id.count);
        cart_edit_top = (LinearLayout) findViewById(R.id.cart_edit_top);
        count.setText("0");

        btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field is reset to "0" first so parseInt is not handed an empty string.
                if(count.getText().length() <= 0)
                {
                    count.setText("0");
                }
                int countnum = Integer.parseInt(count.getText().toString());
                countnum++;
                count.setText(countnum + "");
            }
        });

        btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(count.getText().length() <= 0)
                {
                    count.setText("0");
                }
                int countnum = Integer.parseInt(count.getText().toString());
                // Minus stops at zero: 1 becomes 0, and a further press leaves 0.
                if(countnum > 0)
                {
                    countnum--;
                    count.setText(countnum + "");
                }
            }
        });
    }

    /**
     * Returns the text as shown, not a parsed number.
     */
    public String getCount()
    {
        return count.getText().toString();
    }
    /**
     * The text is stored unchecked; the next button press parses it.
     */
    public void setCount(String c)
    {
        count.setText(c);
    }
}
