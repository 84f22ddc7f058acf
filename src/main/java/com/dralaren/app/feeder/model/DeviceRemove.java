/*
 * Lombok data holder pairing a deviceName and deviceId with a Check flag.
 */
package com.dralaren.app.feeder.model;

import lombok.Data;

@Data


public class DeviceRemove {

    private String deviceName;

    private String deviceId;

    private boolean Check;
}
