package com.dralaren.app.feeder.util;

import java.util.regex.Pattern;

public class VuidUtils {
    // A classic P2P DID: letter prefix, serial number, five check letters (e.g. VSTA123456ABCDE)
    private static final Pattern DID = Pattern.compile("[A-Za-z]+-?\\d{6,}-?[A-Za-z]{5}");

    /**
     * True for a VUID: the 13-character id of the feeder's QR code ("VUID:<id>").
     */
    public static boolean isVuid(String id) {
        return id != null && id.length() == 13 && !DID.matcher(id).matches();
    }
}
