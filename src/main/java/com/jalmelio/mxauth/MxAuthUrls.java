/*
 * Builds the account web page addresses by appending fixed h5 paths to the app-wide base URL, so
 * both follow whatever AppConfig returns.
 */
package com.jalmelio.mxauth;

import com.jalmelio.assistant.config.AppConfig;

public class MxAuthUrls {

    public static boolean debuggable = false;

    public static String getBaseUrl() {
        return AppConfig.getBaseUrl();
    }

    public static String getRegisterUrl() {
        return getBaseUrl() + "h5/accounts.php?do=Register.Front";
    }

    public static String getPasswordUrl() {
        return getBaseUrl() + "h5/accounts.php?do=Password.Front";
    }
}
