package com.dralaren.app.feeder.util;

public class MyStringUtils {

    /**
     * Value of key (e.g. "deviceid=") in text like var deviceid="ABC";: everything after the key up
     * to ';', quotes kept. The key must stand alone, so "deviceid=" does not match inside
     * "realdeviceid=". "" when the key is missing.
     */
    public static String spitValue(String text, String key) {
        int i = -1;
        do {
            i = text.indexOf(key, i + 1);
        } while (i > 0 && (Character.isLetterOrDigit(text.charAt(i - 1)) || text.charAt(i - 1) == '_'));
        if (i < 0) {
            return "";
        }
        int start = i + key.length();
        int end = text.indexOf(';', start);
        return text.substring(start, end < 0 ? text.length() : end);
    }
}
