/*
 * Lombok data holder with an on_off flag plus time, name and foodNum strings.
 */
package com.dralaren.app.feeder.model;

import lombok.Data;

@Data
public class AddFeddingTimesInfo {
    /**
     * 开关状态
     */
    private boolean on_off;

    private String time;

    private String name;

    private String foodNum;
}
