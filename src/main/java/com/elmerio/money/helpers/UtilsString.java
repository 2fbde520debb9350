package com.elmerio.money.helpers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UtilsString {

    /**
     * A status as one row shows it: its lines joined by spaces.
     */
    public static String formatStatus(String status) {
        return status.trim().replaceAll("\\s*\\n\\s*", " ");
    }

    /**
     * Text as the server keeps it, with characters such as emoji escaped as \\uXXXX, made readable.
     */
    public static String decodeText(String text) {
        Matcher escape = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(text);
        StringBuffer decoded = new StringBuffer();
        while (escape.find()) {
            escape.appendReplacement(decoded, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(escape.group(1), 16))));
        }
        return escape.appendTail(decoded).toString();
    }
}
