/*
 * Shared response fields plus a single code string taken from the reply.
 */
package com.telbevan.humarashop.mobile.responsepojo;

public class DeleteAllResponseModel extends HumaraShopResponseModel {
    public String code;
}
