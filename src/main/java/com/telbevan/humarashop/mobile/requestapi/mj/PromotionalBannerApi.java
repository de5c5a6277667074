/*
 * Builds a two-hour cached banner request. Its last path segment is the promotional banner type
 * set up for slot 1, 2 or 3, joined with the city code and store type from UserSession.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.config.MJConfigProperty;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

/**
 * This Class is used to get PromotionalBannerApi details by request the server
 * @param <T>
 */

public class PromotionalBannerApi<T> extends BannerAPI<T>{

    /**
     * The number is stored before setupRequest is called, because setupRequest reads it to choose
     * the type.
     */
    public PromotionalBannerApi(int bannerNumber){
        this.bannerNumber = bannerNumber;
        setupRequest();
    }

    private int bannerNumber;

    @Override
    void setupRequest() {

        requestMethod= 0;
        String bannerType;
        // Numbers 1 to 3 pick PROMOTIONALBANNERTYPE1 to PROMOTIONALBANNERTYPE3 from
        // MJConfigProperty; any other number leaves bannerType null.
        if(bannerNumber==1){
            bannerType = MJConfigProperty.PROMOTIONALBANNERTYPE1;
        }else if(bannerNumber==2){
            bannerType = MJConfigProperty.PROMOTIONALBANNERTYPE2;
        }else if(bannerNumber==3){
            bannerType = MJConfigProperty.PROMOTIONALBANNERTYPE3;
        }else{
            bannerType = null;
        }
        contextUrl = AppConstant.CATALOG_API_VER +"/banners/"+ UserSession.citiCode +"/M/"+UserSession.HYB_STORE_TYPE+"/"+bannerType;
        isCached = true;
        retentionPeriod = 2*60*60*1000;
    }
}
