/*
 * Groups locations by city: each city entry carries its state and country, an areas list and a
 * stores list.
 */
package com.telbevan.humarashop.martjack.responsepojo;

import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

public class CitiesAreasStoresPredictiveModel extends HumaraShopResponseModel {

    public CitiesStores[] citiesstores;

    public class CitiesStores {
        public String city;
        public Areas[] areas;
        public String statecode;
        public String cityid;
        public String state;
        public String country;
        public Stores[] stores;

        public class Stores {
            public String storeid;
            /**
             * Only these are typed: ranking is an int, rating a float and ischeetahstore a
             * boolean, while the rest are strings.
             */
            public int storeranking;
            public String storetype;
            public float storerating;
            /**
             * Links a store to an entry in the sibling areas array through the same areaid value.
             */
            public String areaid;
            public String storename;
            public boolean ischeetahstore;
        }

        public class Areas {
            public String areaid;
            public String areaname;
        }
    }

}
