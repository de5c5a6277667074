/*
 * A compound view that inflates the order-level coupon snippet into itself and shows a coupon code
 * beside its message. Every constructor calls createUI, so the two text fields and the parent
 * layout are bound before setData or getParentLyt can be used.
 */
package com.telbevan.humarashop.mobile.cart.orderlevelcoupon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.telbevan.humarashop.CustomFontTextView.TextViewGothamBook;
import com.telbevan.humarashop.mobile.R;

public class OrderLevelCouponView extends RelativeLayout {

    private TextViewGothamBook code, message;
    private RelativeLayout parentLyt;

    public OrderLevelCouponView(Context context) {
        super(context);
        createUI();
    }

    public OrderLevelCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createUI();
    }

    public OrderLevelCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createUI();
    }

    private void createUI() {
        // Inflating with this view as the root attaches the snippet as its children, so the
        // findViewById lookups below search those inflated children.
        View view = inflate(getContext(), R.layout.snippet_order_level_coupon, this);
        code = (TextViewGothamBook) view.findViewById(R.id.code_value);
        message = (TextViewGothamBook) view.findViewById(R.id.message_value);
        parentLyt = (RelativeLayout) view.findViewById(R.id.parent_lyt);
    }

    public RelativeLayout getParentLyt() {
        return parentLyt;
    }

    public void setData(String codeString, String messageString) {
        code.setText(codeString);
        message.setText(messageString);
    }
}
