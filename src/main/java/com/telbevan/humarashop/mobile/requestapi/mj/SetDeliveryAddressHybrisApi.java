/*
 * Builds the request that sets the delivery address of the session cart to the given address id.
 * It uses the store id from UserSession, turns cart refresh off and enables form content and error
 * events.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;

/**
 * This Class is used set delivery address
 *
 */

public class SetDeliveryAddressHybrisApi extends HumaraShopRequestApi {
	private String addressId;

	public SetDeliveryAddressHybrisApi(String addressId) {
		this.addressId = addressId;
		setupRequest();
	}

	@Override
	void setupRequest() {
		requestMethod 		= 2;
		contextUrl = "ulfusioncommwebservices/v2/" + "humarashop/unileverusers/" + UserSession.HYB_UID + "/unilevercarts/" + UserSession.HYB_CARTID
				+ "/addresses/delivery?"
				+ "addressId=" + addressId
				+ "&storeId="+UserSession.StoreId
				+ "&refreshCart=false"
				 +"&locale=en";
		isHybrisApi = true;
		isFormContentTypeRequired = true;
		iserroreventreq = true;
	}

}
