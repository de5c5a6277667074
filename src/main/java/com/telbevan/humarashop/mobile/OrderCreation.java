package com.telbevan.humarashop.mobile;

/**
 * One push notification, parsed from the payload JSON (keys as in AppConstant: type, msg,
 * product_id, order_id, image_url, hul_alert_type). when (receipt time) and read are set by the
 * app and kept with the stored list.
 */
public class OrderCreation {

    private String type;
    private String msg;
    private String product_id;
    private String order_id;
    private String image_url;
    public String hul_alert_type;
    private long when;
    private boolean read;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrderId(String orderId) {
        this.order_id = orderId;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImageUrl(String imageUrl) {
        this.image_url = imageUrl;
    }

    public void setHulAlertType(String hulAlertType) {
        this.hul_alert_type = hulAlertType;
    }

    public long getWhen() {
        return when;
    }

    public void setWhen(long when) {
        this.when = when;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
