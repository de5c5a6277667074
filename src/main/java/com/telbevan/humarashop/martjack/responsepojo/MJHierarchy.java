/*
 * Serializable three-level category tree in which top categories hold second-level lists and those
 * hold third-level lists, with every node carrying a name, id and rank.
 */
package com.telbevan.humarashop.martjack.responsepojo;

import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

import java.io.Serializable;

public class MJHierarchy extends HumaraShopResponseModel implements Serializable {

    public Category1[] category_tree;

    public class Category1 implements Serializable {

        public String name;
        public String id;
        public String rank;
        public String count;
        /**
         * Only top-level categories carry an image path.
         */
        public String imagePath;
        public Category2[] category2List;

        public class Category2 implements Serializable {

            public String name;
            public String id;
            public String rank;
            public String count;
            public Category3[] category3List;

            public class Category3 implements Serializable {
                public String name;
                public String id;
                public String rank;
                /**
                 * Third-level nodes call their count productCount, not count as the upper levels
                 * do.
                 */
                public String productCount;
            }
        }
    }

}
