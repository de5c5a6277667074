/*
 * Carries the minimum order value as a double with the shared response fields.
 */
package com.telbevan.humarashop.mobile.responsepojo;

public class MinOrderValueResponse extends HumaraShopResponseModel {

	public double minimumOrderValue;
	
}
