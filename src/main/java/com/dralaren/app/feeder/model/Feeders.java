/*
 * Serializable Lombok data holder of deviceName, deviceDid, time, several boolean flags and int
 * phase and type, so that instances can go through Java serialization.
 */
package com.dralaren.app.feeder.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class Feeders implements Serializable {

    private boolean open;

    private String deviceName;

    private String deviceDid;

    private String time;

    private boolean connectWifi;

    private boolean connectStatus;

    private boolean hasFood;

    private int phase;

    private int type;
}
