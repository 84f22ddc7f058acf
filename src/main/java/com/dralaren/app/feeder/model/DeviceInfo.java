package com.dralaren.app.feeder.model;

import java.io.Serializable;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import lombok.Data;

/**
 * One stored feeder. Field names and types must match DeviceInfo_ and MyObjectBox.
 */
@Entity
@Data
public class DeviceInfo implements Serializable {

    @Id
    private long id;

    private int cameraType;

    private String strMac;

    private String strName;

    private String strDeviceID;

    private String strVuid;

    private String strIpAddr;

    private int port;

    private String time;

    private String devicePwd;

    private String AdminName;

    private boolean connectWifi;

    private boolean connectDev;

    private boolean hasFood;

    private int connectType;

    /**
     * Lombok names the accessors isFirstOpen() and setFirstOpen().
     */
    private boolean isFirstOpen;
}
