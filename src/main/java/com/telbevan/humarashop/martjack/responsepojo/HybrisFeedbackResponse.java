/*
 * Feedback result that adds no fields to the shared response model.
 */
package com.telbevan.humarashop.martjack.responsepojo;

import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

public class HybrisFeedbackResponse extends HumaraShopResponseModel {
}
