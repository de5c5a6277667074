/*
 * Holds a checkout delivery reply with the delivery modes on offer, the user's saved addresses
 * with the known serviceable areas, and the address of a pickup store. Each nested type is a plain
 * holder of public fields. Serializable lets the whole reply travel in a Bundle, as PickfromStore
 * reads one under the key "pickupAddress".
 */
package com.telbevan.humarashop.shippinginfo;

import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

import java.io.Serializable;

public class DeliveryModesResponse extends HumaraShopResponseModel implements Serializable {

    /**
     * An array with one element per delivery mode, each carrying a code, a description and a
     * display name.
     */
    public DeliveryModeWsDTOList[] deliveryModeWsDTOList;
    public UserAddressWsDTOList userAddressWsDTOList;
    /**
     * PickfromStore builds its pickup text from this object and adds its firstName and lastName
     * under the session store name.
     */
    public StoreAddressData storeAddressData;

    public class StoreAddressData implements  Serializable{

        public String town;
        public ServiceableArea serviceableArea;
        public String phone;
        public String postalCode;
        public String id;
        public boolean defaultAddress;
        public String firstName;
        public String lastName;
        public String line1;
        public String line2;
        public Country country;
        public Region region;

        public class Country implements  Serializable{
            public String isocode;
        }

        public class Region implements  Serializable{
            public String isocode;
        }

        public class ServiceableArea implements  Serializable{
            public String areaId;
            public String areaName;
        }
    }

    public class DeliveryModeWsDTOList  implements Serializable{

        public String code;
        public String description;
        public String name;
    }

    public class UserAddressWsDTOList  implements Serializable{

        /**
         * Addresses is the element type of the list that ShippingAddressDetailsAdapter shows, so
         * fields added here only appear in rows once that adapter reads them.
         */
        public Addresses[] addresses;
        public ServiceableAreaList serviceableAreaList;

        public class Addresses  implements Serializable{
            public String email;
            public String id;
            public String firstName;
            public String lastName;
            public String line1;
            public String line2;
            public String phone;
            public String postalCode;
            public String town;
            public Country country;
            public boolean defaultAddress;
            public ServiceableArea serviceableArea;

            public class Country implements  Serializable{
                public String isocode;
            }

            public class ServiceableArea implements  Serializable{
                public String areaId;
                public String areaName;

            }
        }

        /**
         * Its ServiceableArea has the same fields as the one under Addresses but is a separate
         * class, so values are not assignable between the two without copying.
         */
        public class ServiceableAreaList  implements Serializable{

            public ServiceableArea[] serviceableArea;

            public class ServiceableArea implements  Serializable{
                public String areaId;
                public String areaName;
            }

        }
    }

}
