/*
 * Declares an abstract subtype of HumaraShopRequestApi with no members of its own.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

public abstract class BannerAPI<T> extends HumaraShopRequestApi<T> {

}
