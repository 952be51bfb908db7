/*
 * Key names for the preferences file that AccountCommon reads and writes, plus the login endpoint
 * address.
 */
package com.ixsano.b2b.common;

import com.ixsano.b2b.AppSettings;

public class LoginConstants {

    /** used for storing tokens */
    public static String TokenSharedPref = "tokendata";
    public static String TokenId = "token-id";
    public static String EmailId = "email-id";
    public static String PassWord = "password";
    public static String NameTag = "name";
    public static String CustomerName = "customer_name";
    public static String ContactNum = "contact-num";
    public static String CustomerId = "customer-id";

    /**
     * Built once when the class loads, so flag changes in AppSettings made after that do not alter
     * it.
     */
    public static String LoginUserUrl= AppSettings.getWritePHPApiUrl() + "/webservices/account/login_user.php?version=6";

}
