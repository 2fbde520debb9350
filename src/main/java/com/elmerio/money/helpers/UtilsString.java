package com.elmerio.money.helpers;

public class UtilsString {

    /**
     * A status as one row shows it: its lines joined by spaces.
     */
    public static String formatStatus(String status) {
        return status.trim().replaceAll("\\s*\\n\\s*", " ");
    }
}
