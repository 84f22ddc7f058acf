/*
 * Starts BridgeService, then hands a fixed string to NativeCaller.PPPPInitial on a new background
 * thread. stopServices stops that same service.
 */
package com.dralaren.app.feeder.service.initservice;

import android.content.Context;
import android.content.Intent;

import com.dralaren.app.feeder.service.BridgeService;

import vstc2.nativecaller.NativeCaller;

public class StartService {
    public static void build(Context context){
        context.startService(new Intent(context, BridgeService.class));
        /**
         * 第一步 调用这个方法PPPPInitial()
         */
        new Thread(){
            public void run(){
                String s = "ADCBBFAOPPJAHGJGBBGLFLAGDBJJHNJGGMBFBKHIBBNKOKLDHOBHCBOEHOKJJJKJBPMFLGCPPJMJAPDOIPNL";
                NativeCaller.PPPPInitial(s);
            }
        }.start();
    }
    public static void stopServices(Context context){
        context.stopService(new Intent(context, BridgeService.class));
    }
}
