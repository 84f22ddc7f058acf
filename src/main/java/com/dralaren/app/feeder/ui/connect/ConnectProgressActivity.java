/*
 * Runs the last step of putting a feeder on a WiFi network. It sends the chosen network settings
 * to the device, restarts the device's session, and shows a progress bar for about 60 seconds
 * while it waits for a status report. A worker thread started from initView sends the settings and
 * moves the bar. Status reports come in through the listener set in setIpCallback and go to
 * uiHandler. On success uiHandler fills the bar, enables the button and stores the device; on
 * failure it closes the page. Leaving the page is blocked until the bar is full.
 */
package com.dralaren.app.feeder.ui.connect;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dralaren.app.feeder.App;
import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.base.BaseActivity;
import com.dralaren.app.feeder.base.BasePresenter;
import com.dralaren.app.feeder.model.DeviceInfo;
import com.dralaren.app.feeder.service.BridgeService;
import com.dralaren.app.feeder.service.Svr;
import com.dralaren.app.feeder.service.initservice.WifiBean;
import com.dralaren.app.feeder.ui.Feeders.FeederListActivity;
import com.dralaren.app.feeder.util.Dialog;
import com.dralaren.app.feeder.util.FileUtils;
import com.dralaren.app.feeder.util.MessageEvent;
import com.dralaren.app.feeder.util.SearchProgressBar;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;

import vstc2.nativecaller.NativeCaller;

/**
 * Implements WifiInterface so that BridgeService, once given this page in initView, delivers WiFi
 * parameter callbacks here.
 */
public class ConnectProgressActivity extends BaseActivity implements View.OnClickListener, BridgeService.WifiInterface {
    private static final String TAG = "ConnectProgressActivity";
    private int mTotalProgress = 100; //进度条总进度
    /**
     * Written by the worker thread and by uiHandler on the main thread, and read by both and by
     * the two back handlers; volatile makes each write visible across threads for the reads that
     * take no lock.
     */
    private volatile int mCurrentProgress = 0;//进度条当前进度
    private int PROGRESS_OK = 1; //成功

    private SearchProgressBar searchProgressBar;
    private QMUITopBarLayout qmuiTopBarLayout;
    private TextView txt_Connecting;
    private QMUIRoundButton btn_connect;
    private DeviceInfo deviceInfo;
    private boolean have;
    private WifiBean wifiBean;
    private String pwd;
    private String deviceId;
    private int result ;
    //线程通信相关
    private final int NO = 0;
    /**
     * With NO (0), these are the codes uiHandler acts on: NO closes the page, and OVER shows
     * success and saves the device.
     */
    private final int OVER = 1; //发送消息 over
    /**
     * Becomes true once any status report arrives for this device's Vuid; together with
     * isConnectSuccess it decides the outcome when the bar runs out.
     */
    private Boolean isListen = false;
    private Boolean isConnectSuccess = false;
    private Boolean isReconnect = false;

    @Override
    protected void initView() {
        searchProgressBar = findViewById(R.id.connect_progress_view);
        setTopBar(getResources().getString(R.string.setup_string));
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("DeviceInfo");
        Log.i(TAG, "Vuid的值是：" + deviceInfo.getStrVuid());
        Log.i(TAG, "DeviceID的值是：" + deviceInfo.getStrDeviceID());
        wifiBean = (WifiBean) getIntent().getSerializableExtra("WifiBean");
        pwd = getIntent().getStringExtra("wifiPwd");
        deviceId = deviceInfo.getStrDeviceID();
        setIpCallback();
        BridgeService.setWifiInterface(this);
        txt_Connecting = findViewById(R.id.connect_progress_txt);
        btn_connect = findViewById(R.id.connect_progress_btn);
        btn_connect.setOnClickListener(this);
        // The worker sends the settings first and only then runs the progress loop, so the 60
        // seconds start after PPPPWifiSetting returns.
        new Thread(new ProgressRunable()).start();
    }

    @Override
    protected BasePresenter createPresenter() {

        return null;

    }
    @Override
    public void setTopBar(String title) {
        qmuiTopBarLayout = findViewById(R.id.topbar);
        qmuiTopBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        qmuiTopBarLayout.setTitle(title);
        qmuiTopBarLayout.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top bar's back button does nothing until the bar is full, the same rule as
                // onBackPressed.
                if(mCurrentProgress == mTotalProgress){
                    finish();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_connect_progress;
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick: 成功");
        Dialog.showDialog(ConnectProgressActivity.this);
        Handler handler = new Handler();
        handler.postDelayed(()->{
                    Dialog.hideDialog();
                    Log.e(TAG, "跳回首页" );
                    startActivity(new Intent(ConnectProgressActivity.this, FeederListActivity.class));
                    finish();
                },2000);

    }

    /**
     * Exchanges the values of the device ID and Vuid fields, marks the device as on WiFi and puts
     * it in the ObjectBox box. For example, ID "A" with Vuid "B" is stored as ID "B" with Vuid
     * "A". Runs each time OVER is handled.
     */
    private void setData() {
        String Vuid = deviceInfo.getStrDeviceID();
        String DeviceId = deviceInfo.getStrVuid();
        deviceInfo.setStrVuid(Vuid);
        deviceInfo.setStrDeviceID(DeviceId);
        deviceInfo.setConnectWifi(true);
        App.getInstances().get().boxFor(DeviceInfo.class).put(deviceInfo);
    }

    /**
     * 重新连接下Vuid验证
     */
    class ReconnectDevice implements  Runnable{
        /**
         * Waits 5 seconds after the settings call, stops the session under the WifiBean's did, and
         * waits 100 ms more. It then opens a new one with StartVUID using the device ID, password,
         * Vuid and the server string Svr gives for that ID. The resulting status reports arrive in
         * BSMsgNotifyData. An interrupt during either sleep skips the remaining calls.
         */
        @Override
        public void run() {
            Log.i(TAG, "Vuid的值是：" + deviceInfo.getStrVuid());
            Log.i(TAG, "DeviceID的值是：" + deviceInfo.getStrDeviceID());
            Log.i(TAG, "wifiBeanID :" + wifiBean.getDid());
            try {
                Thread.sleep(5000);
                NativeCaller.StopPPPP(wifiBean.getDid());
                Log.i(TAG, "重新连接");
                Thread.sleep(100);
                NativeCaller.StartVUID(deviceInfo.getStrDeviceID(),
                        deviceInfo.getDevicePwd(),
                        126,
                        "",
                        Svr.getInstance().svr_no(deviceInfo.getStrDeviceID()),
                        0,
                        deviceInfo.getStrVuid(), 0L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 设置wifi
     */
    private void setWifi() {
        // Places the typed password by auth type: type 0 clears both key1 and wpa_psk, type 1 puts
        // it in key1, and any other type puts it in wpa_psk. For a non-zero type, an empty
        // password leaves the bean's existing keys unchanged.
        if(wifiBean.getAuthtype() == 0){
            wifiBean.setWpa_psk("");
            wifiBean.setKey1("");
        }else if (!TextUtils.isEmpty(pwd) ){
            if(wifiBean.getAuthtype() == 1){
                wifiBean.setKey1(pwd);
            }else {
                wifiBean.setWpa_psk(pwd);
            }
        }
        // The SSID is form-encoded, so "My Wifi" is sent as "My+Wifi"; every other value is passed
        // as the bean holds it.
        NativeCaller.PPPPWifiSetting(wifiBean.getDid(),
                                     wifiBean.getEnable(),
                                     URLEncoder.encode(wifiBean.getSsid()),
                                     wifiBean.getChannel(),
                                     wifiBean.getMode(),
                                     wifiBean.getAuthtype(),
                                     wifiBean.getEncryp(),
                                     wifiBean.getKeyformat(),
                                     wifiBean.getDefkey(),
                                     wifiBean.getKey1(),
                                     wifiBean.getKey2(),
                                     wifiBean.getKey3(),
                                     wifiBean.getKey4(),
                                     wifiBean.getKey1_bits(),
                                     wifiBean.getKey2_bits(),
                                     wifiBean.getKey3_bits(),
                                     wifiBean.getKey4_bits(),
                                     wifiBean.getWpa_psk());
        // Runs on its own thread so the 5-second wait does not delay the progress loop that
        // follows in ProgressRunable.
        new Thread(new ReconnectDevice()).start();

    }

    @Override
    public void callBackWifiParams(String did, int enable, String ssid, int channel, int mode, int authtype, int encryp, int keyformat, int defkey, String key1, String key2, String key3, String key4, int key1_bits, int key2_bits, int key3_bits, int key4_bits, String wpa_psk) {
        // Only logs the reported parameters; nothing on this page reads them.
        Log.d("tag","did:"+did+" enable:"+enable+" ssid:"+ssid+" channel:"+
                channel+" authtype:"+authtype+" encryp:"+encryp);

    }

    @Override
    public void callBackSetSystemParamsResult(String did, int paramType, int result) {
    }

    @Override
    public void callBackPPPPMsgNotifyData(String did, int type, int param) {
    }

    @Override
    public void callBackWifiScanResult(String did, String ssid, String mac, int security, int dbm0, int dbm1, int mode, int channel, int bEnd) {
    }

    /**
     * 监听设备Wifi模式状态变化
     */
    private void setIpCallback() {
        // Registers the status listener with BridgeService; of its callbacks, only BSMsgNotifyData
        // acts.
        BridgeService.setIpcamClientInterface(new BridgeService.IpcamClientInterface() {
            @Override
            public void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3) {

            }

            @Override
            public void CameraStatus(String did, int status) {

            }

            @Override
            public void BSSnapshotNotify(String did, byte[] bImage, int len) {
            }

            @Override
            public void BSMsgNotifyData(String did, int type, int param) {
                Log.d(TAG, "BSMsgNotifyData: type:"+type +"param"+param +"did:"+did);
                // Reports for other devices are ignored; the match is made on the Vuid, not the
                // device ID.
                if(did.equals(deviceInfo.getStrVuid())){
                    isListen = true;
                    if (did.equals(deviceInfo.getStrDeviceID()) || did.equals(deviceInfo.getStrVuid())) {
                        // Only logs and does not return, so with type 7 or 0 a param such as 11
                        // still reaches the failure branch below.
                        if(param > 10){
                            Log.d(TAG, "BSMsgNotifyData:11 不做处理 ");
                        }
                        if((type == 7 || type == 0) && param == 0){
                            Log.d(TAG, "BSMsgNotifyData: 初始化中");
                        }
                        // For type 7 or 0, param 2 means the device is online. Setting the flag
                        // keeps the worker from reporting an error after its loop, and OVER fills
                        // the bar.
                        if((type == 7 || type == 0) && param == 2){
                            Log.d(TAG, "BSMsgNotifyData: 设备已在线");
                            isConnectSuccess = true;
                            uiHandler.sendEmptyMessage(OVER);
                        }
                        // For type 7 or 0, params such as 3 or -1 count as failure: the error
                        // event is posted here and NO closes the page. Param 1 matches no branch
                        // and changes nothing.
                        if((type == 7 || type == 0) && (param > 2 || param < 0)){
                            Log.d(TAG, "BSMsgNotifyData: 连接失败>>>>" + param);
                            EventBus.getDefault().post(MessageEvent.getInstance("connectWifiError"));
                            uiHandler.sendEmptyMessage(NO);
                        }
                    }
                }
            }
        });
    }

    /**
     * 开启进度条线程
     */
    class ProgressRunable implements Runnable {
        @Override
        public void run() {
            setWifi();
             // OVER sets mCurrentProgress to 100 on the main thread, which ends this loop at its
             // next check; a failure status closes the page, which ends it too.
             while (mCurrentProgress < mTotalProgress && !isFinishing()) {
                 // The increment and OVER's write hold the same lock, so they cannot interleave.
                 // Without it, the worker could read 50, OVER could write 100, and the worker
                 // could then write 51, leaving the bar short and the loop running.
                 synchronized (ConnectProgressActivity.this) {
                     mCurrentProgress = Math.min(mCurrentProgress + 1, mTotalProgress);
                 }
                 searchProgressBar.setProgress(mCurrentProgress);

                 try {
                     // 100 steps of 600 ms give the device about 60 seconds to report success.
                     Thread.sleep(600);
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
             }
             // When the loop ends without a success callback, the error event is posted and the
             // page closes. This happens whether or not the device was heard from. After a success,
             // or once a failure status has closed the page, nothing is sent.
             if (isFinishing()) {
                 return;
             }
             if(!isListen){
                 EventBus.getDefault().post(MessageEvent.getInstance("connectWifiError"));
                 uiHandler.sendEmptyMessage(NO);
             }else if(isListen && !isConnectSuccess){
                 EventBus.getDefault().post(MessageEvent.getInstance("connectWifiError"));
                 uiHandler.sendEmptyMessage(NO);
             }
        }
    }

    /**
     * 处理连接结果：失败则关闭页面，成功则更新界面并保存设备
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage:  " + msg.what);

            switch (msg.what) {
                case NO:
                    // finish() makes isFinishing() true, which the worker loop checks before each
                    // step.
                    finish();
                    break;
                case OVER: //连接成功
                    synchronized (ConnectProgressActivity.this) {
                        mCurrentProgress = mTotalProgress;
                    }
                    searchProgressBar.setProgress(mCurrentProgress);
                    txt_Connecting.setText(getResources().getString(R.string.done_string));
                    btn_connect.setText(getResources().getString(R.string.ok));
                    // Enables the button, whose click opens the feeder list after a short dialog.
                    btn_connect.setEnabled(true);
                    btn_connect.setStrokeColors(ColorStateList.valueOf(Color.BLACK));
                    btn_connect.setTextColor(Color.BLACK);
                    setData();
                    break;
                default:
            }
        }
    };

    /**
     * Passes info to FileUtils to be written to log.txt in the APET/logo folder of external
     * storage.
     */
    void saveLogInfo(String info) {
        FileUtils.writeTxtToFile(info, Environment.getExternalStorageDirectory()
                + "/APET/logo/", "log.txt");
    }

    /**
     * 进度未完成时不可返回
     */
    @Override
    public void onBackPressed() {
        // A progress of 99 still blocks the system back press; only 100, set by OVER or reached at
        // the end of the loop, lets it through.
        if (mCurrentProgress < mTotalProgress) {
            return;
        }
        super.onBackPressed();
    }
}
