/*
 * User profile with names, email, mobile number and date of birth, all held as strings, so no date
 * format is enforced here.
 */
package com.telbevan.humarashop.martjack.responsepojo;

import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

public class HybrisUserProfileInfoModel extends HumaraShopResponseModel {

    public String dateOfBirth;
    public String lastName;
    public String emailId;
    public String firstName;
    public String mobileNumber;

}
