/*
 * No fields of its own; it carries only the inherited response fields.
 */
package com.telbevan.humarashop.mobile.responsepojo;

public class DeleteCartModel extends HumaraShopResponseModel {

}
