/*
 * Runs at process start. It sets up the utilities, the ObjectBox store, crash reporting, an APET
 * folder on external storage and a foreground/background listener, then calls StartService.build.
 * The static context, instance and boxStore are assigned in onCreate, so getContext, getInstances
 * and get return null before it runs. The two listener callbacks share lastScreenOn and scueenOff:
 * when the app goes to the background with the screen off, the time is recorded. If the app
 * returns more than 30 seconds later, it is relaunched instead of posting "APPForeground".
 */
package com.dralaren.app.feeder;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.dralaren.app.feeder.model.MyObjectBox;
import com.dralaren.app.feeder.service.initservice.StartService;
import com.dralaren.app.feeder.util.CrashHandler;
import com.dralaren.app.feeder.util.MessageEvent;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CrashUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import io.objectbox.BoxStore;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class App extends Application {
    private static final String TAG = "App";
    private static Context context ;
    private static App instances ;
    private static BoxStore boxStore;
    private long lastScreenOn =0 ;
    private boolean scueenOff = false;
    @Override
    public void onCreate() {
        super.onCreate();
        // The statics are assigned first so the static accessors already work while the later
        // initialisers run.
        instances=this;
        context=this;
        MultiDex.install(this);
        Utils.init(this);
        ObjectBoxinit(this);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);//bugly 初始化
        CrashHandler crashHandler =CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
        File file =new File(Environment.getExternalStorageDirectory()+"/APET");
        if(!file.exists()){

            file.mkdirs();
        }
        // Crash logs go to a crash subfolder inside the APET folder created just above.
        CrashUtils.init(Environment.getExternalStorageDirectory()+"/APET/crash/");
        AppUtils.registerAppStatusChangedListener(appStatusChangedListener);
        StartService.build(this);
    }
    Utils.OnAppStatusChangedListener  appStatusChangedListener  =new Utils.OnAppStatusChangedListener(){
        @Override
        public void onForeground(Activity activity) {
            Log.d(TAG, "onBackground: App 进入前台"+isScreenOn());
        // Example: backgrounded with the screen off at t=0 and foregrounded at t=45000 ms, 45000 >
        // 30000 and the flag is set, so the app relaunches. Foregrounded at t=10000 instead, the
        // event is posted. The flag is cleared in both cases.
        if(System.currentTimeMillis()-lastScreenOn>30000&&scueenOff){
            AppUtils.relaunchApp(true);
        }else {
            EventBus.getDefault().post(MessageEvent.getInstance("APPForeground"));
        }
        scueenOff=false;
        }
        @Override
        public void onBackground(Activity activity) {
            Log.d(TAG, "onBackground: App 进入后台"+isScreenOn());
            // Only backgrounding with the screen off arms the relaunch; with the screen on, the
            // flag stays false.
            if(!isScreenOn()){
                scueenOff=true;
                lastScreenOn=System.currentTimeMillis();
            }
        }
    };

    /**
     * 判断屏幕是否亮着
     * @return true 屏幕亮着;false 屏幕黑屏
     */
    private boolean isScreenOn() {
        PowerManager mPowerManger = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive is true while the device is awake and able to take user input.
        return mPowerManger.isInteractive();
    }


    public static Context getContext(){
        return context;
    }
    public static App getInstances(){
        return instances;
    }

    /**
     * 初始化ObjectBox数据库
     */
    public void ObjectBoxinit(Context aContext) {
        // The store is built from the application context and kept in a static field, so get
        // returns this one instance.
        boxStore = MyObjectBox.builder().androidContext(aContext.getApplicationContext()).build();
    }

    /**
     * 获取全局唯一的BoxStore对象
     */
    public BoxStore get(){
        return boxStore;
    }
}
