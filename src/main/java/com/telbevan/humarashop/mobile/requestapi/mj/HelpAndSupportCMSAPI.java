/*
 * Empty abstract request type; concrete subclasses must still supply setupRequest.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

public abstract class HelpAndSupportCMSAPI<T> extends HumaraShopRequestApi<T> {
}
