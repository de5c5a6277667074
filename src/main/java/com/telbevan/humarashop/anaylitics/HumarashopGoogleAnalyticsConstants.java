/*
 * Empty class; it declares no fields, methods or constants.
 */
package com.telbevan.humarashop.anaylitics;

public class HumarashopGoogleAnalyticsConstants {
}
