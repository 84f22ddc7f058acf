/*
 * Lombok data holder for the current feeding time, food count and spoon status.
 */
package com.dralaren.app.feeder.model;

import lombok.Data;

@Data
public class FoodStatus {
    private int foodHour; //当前喂食时间的小时
    private int foodMin; //当前喂食时间的分钟
    private int foodNum;//当前投食口投放的食物数量
    private int foodOpenStatus;//食匙状态
}
