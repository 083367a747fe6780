package com.prideto.CommonClass;

/**
 * Process-wide static values that start as empty strings and are lost when the process ends.
 */
public class SessionData {

    /** The driver's phone of the order being tracked. */
    public static String driverPhone = "";
    /** The id of the order being tracked. */
    public static String orderId = "";
}
