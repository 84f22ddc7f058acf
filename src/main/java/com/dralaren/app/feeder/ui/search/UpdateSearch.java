/*
 * Shows progress while a device firmware upgrade runs and closes once the device reports a
 * connection. initView starts a thread that queues NativeCaller.UpgradeFirmware on the main looper
 * and then walks the bar to 97 over about 10 seconds. The IpcamClientInterface listener watches
 * BSMsgNotifyData; type 7 with param 2 sends message 1 to mHandler, which sets the bar to 100 and
 * finishes. onPause and onResume remove and restore that listener, and onDestroy clears the
 * firmware slot.
 */
package com.dralaren.app.feeder.ui.search;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.base.BaseActivity;
import com.dralaren.app.feeder.base.BasePresenter;
import com.dralaren.app.feeder.service.BridgeService;
import com.dralaren.app.feeder.util.SearchProgressBar;

import vstc2.nativecaller.NativeCaller;

/**
 * 更新进度条页面
 */
public class UpdateSearch extends BaseActivity implements BridgeService.Firmware {

    private SearchProgressBar searchProgressBar;
    private int mTotalProgress = 100;
    /**
     * Written only by the EnterSearch thread; it stops at 97 and only mHandler sets the bar to
     * 100.
     */
    private int mCurrentProgress = 0;
    private boolean flag = true;
    private static final String TAG = "UpdateSearch";
    //用于更新数据
    private String download_server;
    /**
     * Filled from intent extras; deviceId, download_server and filePath_sys are the arguments to
     * UpgradeFirmware.
     */
    private String filePath_sys;
    private String deviceId;
    private String serverVer;
    /**
     * Kept in a field so onResume can register the same listener again after onPause removed it.
     */
    private BridgeService.IpcamClientInterface ipcamClient;

    /**
     * Built with no Looper argument during activity construction, so it handles messages on the
     * main thread; the background callback reaches the UI only through it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is the only case handled; it comes from the connect-success report.
            if (msg.what == 1) {
                searchProgressBar.setProgress(mTotalProgress);
                finish();
            }
        }
    };

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_search;
    }

    @Override
    protected void initView() {
        setTopBar(getResources().getString(R.string.feeder_settings));
        searchProgressBar = findViewById(R.id.updateSearch);
        // The thread starts before the extras below are read, but its upgrade call is queued to
        // the main looper and reads the fields only when that lambda runs.
        new Thread(new EnterSearch()).start();
        BridgeService.setFirmware(this);
        download_server = getIntent().getStringExtra("download_server");
        filePath_sys = getIntent().getStringExtra("filePath_sys");
        deviceId = getIntent().getStringExtra("deviceId");
        serverVer = getIntent().getStringExtra("serverVer");


        BridgeService.setIpcamClientInterface(ipcamClient = new BridgeService.IpcamClientInterface() {
            @Override
            public void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3) {

            }

            @Override
            public void BSSnapshotNotify(String did, byte[] bImage, int len) {

            }

            @Override
            public void BSMsgNotifyData(String did, int type, int param) {
                Log.d(TAG, "BSMsgNotifyData: " + type + ", " + param);
                // Every type 7 state is logged, but only param 2, connected, changes anything on
                // this screen.
                if (type == 7 && param == 0) {
                    Log.d(TAG, "BSMsgNotifyData: 连接中");
                }
                if (type == 7 && param == 1) {
                    Log.d(TAG, "BSMsgNotifyData: 正在初始化");
                }
                if (type == 7 && param == 2) {
                    Log.d(TAG, "BSMsgNotifyData: 连接成功");
                    mHandler.sendEmptyMessage(1);
                }
                if (type == 7 && param == 3) {
                    Log.d(TAG, "BSMsgNotifyData: 连接失败");
                }
                if (type == 7 && param == 4) {
                    Log.d(TAG, "BSMsgNotifyData: 连接关闭");
                }
                if (type == 7 && param == 5) {
                    Log.d(TAG, "BSMsgNotifyData: \u2f46效UID");
                }
                if (type == 7 && param == 6) {
                    Log.d(TAG, "BSMsgNotifyData: 不在线");
                }
                if (type == 7 && param == 7) {
                    Log.d(TAG, "BSMsgNotifyData: 连接超时");
                }
                if (type == 7 && param == 8) {
                    Log.d(TAG, "BSMsgNotifyData: 密码错误");
                }
                if (type == 7 && param == 9) {
                    Log.d(TAG, "BSMsgNotifyData: 密码错误");
                }
                if (type == 7 && param == 10) {
                    Log.d(TAG, "BSMsgNotifyData: 密码错误");
                }
                if (type == 7 && param == -2) {
                    Log.d(TAG, "BSMsgNotifyData:返回-2 密码错误");
                }
            }

            @Override
            public void CameraStatus(String did, int status) {

            }
        });

    }

    @Override
    public void CallBack_UpdateFirmware(String did, String sysver, String appver, String oemid) {
    }

    class EnterSearch implements Runnable {
        @Override
        public void run() {

            Handler handler = new Handler(Looper.getMainLooper());
            // Queues the upgrade on the main thread while this thread only drives the bar; the
            // final 0 goes to UpgradeFirmware unchanged.
            handler.post(() -> NativeCaller.UpgradeFirmware(deviceId, download_server, filePath_sys, 0));
            while (flag) {
                // Steps are 100 ms each, so 97 steps take about 9.7 seconds before the bar stops.
                if (mCurrentProgress < (mTotalProgress - 3)) {
                    mCurrentProgress++;
                    searchProgressBar.setProgress(mCurrentProgress);
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    flag = false;
                    // Holds the bar at 97 and ends the loop; a device that never reports param 2
                    // leaves the screen open at 97.
                    mCurrentProgress = 97;
                    searchProgressBar.setProgress(mCurrentProgress);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on every return, so the success message still closes the screen.
        BridgeService.setIpcamClientInterface(ipcamClient);
    }

    @Override
    protected void onDestroy() {
        // No other screen takes the firmware slot, so a screen that is gone gives it up.
        BridgeService.setFirmware(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Unregistered in onPause so device messages stop reaching this screen once it leaves the
        // foreground; onResume registers the listener again.
        BridgeService.setIpcamClientInterface(null);
        super.onPause();
    }
}
