package com.welrelia.vdropcorporateexecutive.utils;

public class Validations {
    /**
     * True for a non-empty string of digits, optionally after one leading '+'.
     */
    public static boolean isValidNumber(String number) {
        // Accepts "+12345" and "0123". Rejects "", "+", spaces and dashes.
        return number != null && number.matches("\\+?[0-9]+");
    }
}
