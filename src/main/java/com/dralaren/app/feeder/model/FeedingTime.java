package com.dralaren.app.feeder.model;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import lombok.Data;

/**
 * One meal slot of a feeder; did is the feeder's strDeviceID.
 */
@Entity
@Data
public class FeedingTime {

    @Id
    private long id;

    private String feedIngName;

    private boolean open;

    private int hour;

    private int min;

    private String did;

    private int foodNums;
}
