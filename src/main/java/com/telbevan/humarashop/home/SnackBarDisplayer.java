/*
 * Callback contract through which an OrderCreation is handed to whatever displays the snack bar.
 */
package com.telbevan.humarashop.home;

import com.telbevan.humarashop.mobile.OrderCreation;

public interface SnackBarDisplayer {
    void displaySnackBar(OrderCreation orderCreation);
}
