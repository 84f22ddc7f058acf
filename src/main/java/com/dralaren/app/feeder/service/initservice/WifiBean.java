package com.dralaren.app.feeder.service.initservice;

import java.io.Serializable;

import lombok.Data;

/**
 * The feeder's Wi-Fi station settings, as read from it and sent back to it.
 */
@Data
public class WifiBean implements Serializable {
    private String did;
    private int enable;
    private String ssid;
    private int channel, mode, authtype, encryp, keyformat, defkey;
    private String key1, key2, key3, key4;
    private int key1_bits, key2_bits, key3_bits, key4_bits;
    private String wpa_psk;
    private int dbm0;
}
