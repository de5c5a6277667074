package com.telbevan.humarashop.mobile.mockdata;

import com.google.gson.Gson;

/**
 * Offline answers for the mock modes of HumaraShopMJServerApi (jsonMockType 1 or 2, which no
 * caller passes at present). Every getter answers with an empty model of the class given to the
 * constructor, parsed by Gson as the network path would parse a reply, so a screen in mock mode
 * gets a model of the type it expects with no data in it.
 */
public class MockPojo<T> {

    private final Class<T> pojoType;

    public MockPojo(Class<T> pojoType) {
        this.pojoType = pojoType;
    }

    private T emptyModel() {
        return new Gson().fromJson("{}", pojoType);
    }

    public T gerFeedbackOrders() {
        return emptyModel();
    }

    public T getAboutUsData() {
        return emptyModel();
    }

    public T getAreaCovered() {
        return emptyModel();
    }

    public T getCODData() {
        return emptyModel();
    }

    public T getDeliverySlotData() {
        return emptyModel();
    }

    public T getDeliverySlots() {
        return emptyModel();
    }

    public T getFAQData() {
        return emptyModel();
    }

    public T getFreeDeliverData() {
        return emptyModel();
    }

    public T getGlobalSearchProduct() {
        return emptyModel();
    }

    public T getHybrisCart() {
        return emptyModel();
    }

    public T getHybrisDeliveryAddress() {
        return emptyModel();
    }

    public T getHybrisProfileInfo() {
        return emptyModel();
    }

    public T getLatLongWiseStore() {
        return emptyModel();
    }

    public T getMJHierarchy() {
        return emptyModel();
    }

    public T getMJOfferZones() {
        return emptyModel();
    }

    public T getMJPromotionsBanners() {
        return emptyModel();
    }

    public T getMinOrderValue() {
        return emptyModel();
    }

    public T getOfferZoneProductCount() {
        return emptyModel();
    }

    public T getOrderChildHybris() {
        return emptyModel();
    }

    public T getOrderHeaderHybris2() {
        return emptyModel();
    }

    public T getPricesAndPaymentData() {
        return emptyModel();
    }

    public T getPrivacyPolicyData() {
        return emptyModel();
    }

    public T getProductDetail() {
        return emptyModel();
    }

    public T getPromotionalBanner() {
        return emptyModel();
    }

    public T getPromotionsBannersCategory() {
        return emptyModel();
    }

    public T getRelatedProducts() {
        return emptyModel();
    }

    public T getSearchProduct() {
        return emptyModel();
    }

    public T getSmartList() {
        return emptyModel();
    }

    public T getSubscription() {
        return emptyModel();
    }

    public T getTermsAndConditionData() {
        return emptyModel();
    }

    public T getUserDetails() {
        return emptyModel();
    }
}
