/*
 * A single mutable static switch, isTestServer, false by default.
 */
package com.jalmelio.mxutilslib;

public class MXConfig {

    public static boolean isTestServer = false;
}
