package com.dralaren.app.feeder.service.initservice;

import lombok.Data;

/**
 * One network of the feeder's Wi-Fi scan.
 */
@Data
public class WifiScanBean {
    private String did, ssid, mac;
    private int security, dbm0, dbm1, mode, channel;
}
