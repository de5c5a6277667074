/*
 * Plain data holder for order feedback. It has one boolean flag per complaint area, plus the order
 * id, reason, rating and comment as strings.
 */
package com.telbevan.humarashop.homepage;

public class FeedbackRequest {

    public boolean product_quality;
    public boolean dicount_not_applicable;
    public boolean payment_method;
    public boolean wrong_product_delivered;
    public boolean product_pricing;
    public boolean delivery_experience;
    public String orderId;
    public String feedbackReason;
    public String feedbackRating;
    public String feedbackComment;

}
