/*
 * Builds the request for the order-level coupon list of the user whose id is held in UserSession.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class OrderLevelCouponListApi<T> extends HumaraShopRequestApi<T>{
	
	public OrderLevelCouponListApi(){
		setupRequest();
	}

	@Override
	void setupRequest() {
		requestMethod= 0;
		isHybrisApi = true;
		
		contextUrl = "ulfusioncommwebservices/v2/" + "humarashop/unileverpromotions/" + UserSession.HYB_UID +"/orderlevelcouponlist?"
                +"locale=en"+"&lang=en";
		
	}

}
