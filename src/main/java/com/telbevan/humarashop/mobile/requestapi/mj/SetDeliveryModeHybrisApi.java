/*
 * Builds the request that adds a delivery mode to the session cart. The mode id goes into the
 * query string with the store id, and the cart is not refreshed.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;

/**
 * This Class is used to set the delivery mode by request the server
 *
 */

public class SetDeliveryModeHybrisApi extends HumaraShopRequestApi {
	
	/**
	 * The empty initializer runs before the constructor body, which then overwrites it with the
	 * caller's value, null included.
	 */
	private String deliveryModeId="";
	
	public SetDeliveryModeHybrisApi(String deliveryModeId){
		this.deliveryModeId = deliveryModeId;
		setupRequest();
	}

	@Override
	void setupRequest() {
		requestMethod 		= 1;
		contextUrl = "ulfusioncommwebservices/v2/" + "humarashop/unileverusers/" + UserSession.HYB_UID + "/unilevercarts/" + UserSession.HYB_CARTID
				+ "/deliverymode/add?"
				+ "deliveryMode=" + deliveryModeId
				+ "&storeId="+UserSession.StoreId
				+ "&refreshCart=false" +
				"&locale=en";
		isHybrisApi = true;
		isFormContentTypeRequired = true;
		iserroreventreq = true;
	}

}
