/*
 * Builds an uncached GET request that finds stores near a position. The constructor saves
 * latitude, longitude, accuracy and altitude as strings, and setupRequest places them, with the
 * session user id, into the query string.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class GetStoreListsLatLongWiseApi<T> extends HumaraShopRequestApi<T> {
    String longitude;
    String latitude;
    String accuracy;
    String altitude;

    public GetStoreListsLatLongWiseApi(String latitude, String longitude, String accuracy, String altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.altitude = altitude;
        setupRequest();
    }

    @Override
    void setupRequest() {
        String mobile;
        mobile = UserSession.HYB_UID;
        // With no Hybris user in the session, the mobile parameter falls back to the current epoch
        // milliseconds written as digits, so the query always carries a mobile value.
        if (mobile == null) {
            mobile = "" + System.currentTimeMillis();
        }

        this.contextUrl = AppConstant.CATALOG_API_VER + "/location/stores?latitude=" + latitude + "&longitude=" + this.longitude
                + "&distance=roadcloser" + "&accuracy=" + accuracy + "&altitude=" + altitude + "&mobile=" + mobile;


        this.requestMethod = 0;

        this.isCached = false;
        this.iserroreventreq = true;


    }
}
