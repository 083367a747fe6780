/*
 * One static check that a string holds more than whitespace.
 */
package com.prideto.CommonClass;

public class InputValidator {
    /** Non-null and not empty once trimmed. */
    public static boolean isValid(String value) {
        return value != null && !value.trim().isEmpty();
    }
}
