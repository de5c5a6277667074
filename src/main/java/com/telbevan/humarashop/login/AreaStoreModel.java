/*
 * Holds one area or store suggestion and orders such entries by ascending rank; equality and
 * hashing go by storeName alone, so entries with the same name are equal whatever their rank or
 * flags.
 */
package com.telbevan.humarashop.login;

import java.util.Comparator;

public class AreaStoreModel implements Comparator<AreaStoreModel> {

    String storeName;
    boolean predicted;
    int rank;
    boolean cheetah;

    @Override
    public int compare(AreaStoreModel storeModel, AreaStoreModel storeModel2) {
        return storeModel.rank - storeModel2.rank;
    }

    @Override
    public boolean equals(Object obj) {

        if (obj == null || !(obj instanceof AreaStoreModel) || storeName == null) {
            return false;
        }

        AreaStoreModel store = (AreaStoreModel) obj;
        if (store.storeName != null && storeName.equals(store.storeName)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (null == storeName) {
            return 0;
        }
        // Equal names have equal lengths, so this hash agrees with equals.
        return storeName.length();
    }
}
