/*
 * Reuses the store list shape of StoresDetailModel unchanged, under its own type name.
 */
package com.telbevan.humarashop.martjack.responsepojo;

public class GeoStoresDetailModel extends StoresDetailModel {
}
