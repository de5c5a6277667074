package com.telbevan.humarashop.mobile;

import java.util.ArrayList;

/**
 * The stored notifications, newest first, kept as JSON under "Notification" in "MyPrefs".
 */
public class OrderListBean {

    private ArrayList<OrderCreation> orderListBean;

    public ArrayList<OrderCreation> getOrderListBean() {
        return orderListBean;
    }

    public void setOrderListBean(ArrayList<OrderCreation> orderListBean) {
        this.orderListBean = orderListBean;
    }
}
