package com.prideto.CommonClass;

/**
 * Process-wide static values that start as empty strings and are lost when the process ends.
 */
public class SessionData {

    public static String userId = "";
    public static String authToken = "";
}
