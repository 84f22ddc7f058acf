/*
 * Lombok data holder with a time string, an int nums and an isNext flag.
 */
package com.dralaren.app.feeder.model;

import lombok.Data;

@Data
public class FeederList {

    private String time;

    private int nums;

    private boolean isNext;
}
