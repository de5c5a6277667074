package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;

/**
 * This Class is used to set cash on delivery as the payment mode by request the server
 *
 */

public class SetPaymentModeHybrisApi extends HumaraShopRequestApi {

	public SetPaymentModeHybrisApi() {
		setupRequest();
	}

	@Override
	void setupRequest() {
		// Always sets CashOnDelivery and takes no arguments. It uses the session user and cart ids
		// read at construction.
		requestMethod 		= 1;
		contextUrl = "ulfusioncommwebservices/v2/" + "humarashop/unileverusers/" + UserSession.HYB_UID + "/unilevercarts/" + UserSession.HYB_CARTID
				+ "/paymentmode/add?paymentMode=CashOnDelivery"
				+ "&storeId=" + UserSession.StoreId
				+ "&refreshCart=false"+ 
				"&locale=en";
		isHybrisApi = true;
		isFormContentTypeRequired = true;
		iserroreventreq = true;
	}

}
