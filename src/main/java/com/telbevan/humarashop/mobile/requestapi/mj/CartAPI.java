/*
 * Declares an abstract subtype of HumaraShopRequestApi with no members, which several of the cart
 * requests here extend.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

public abstract class CartAPI<T> extends HumaraShopRequestApi<T> {
}
