package com.welrelia.vdropcorporateexecutive.utils;

public class Validations {
    /**
     * True for a non-empty string of digits only.
     */
    public static boolean isValidNumber(String number) {
        return number != null && number.matches("[0-9]+");
    }
}
