/*
 * Holds customer fields such as guid, cart id and product count, user id, point of service and
 * name. isRegisteredUser and userMigrated are strings rather than booleans. City is a non-static
 * inner class, so each instance belongs to an enclosing CustomerWsDTO.
 */
package com.telbevan.humarashop.hybris;

public class CustomerWsDTO {

    public String guid;
    public String cartId;
    public CustomerWsDTO.City city;
    public int cartProductCount;
    public String userId;
    public String isRegisteredUser;
    public String pointOfService;
    public String name;
    public String userMigrated;

    public class City {
        public String cityName;
        public String cityId;
    }
}
