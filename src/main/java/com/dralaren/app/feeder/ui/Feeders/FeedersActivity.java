package com.dralaren.app.feeder.ui.Feeders;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralaren.app.feeder.App;
import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.api.HttpHelper;
import com.dralaren.app.feeder.base.BaseActivity;
import com.dralaren.app.feeder.base.BasePresenter;
import com.dralaren.app.feeder.model.DeviceInfo;
import com.dralaren.app.feeder.model.Feeders;
import com.dralaren.app.feeder.model.FeedingTime;
import com.dralaren.app.feeder.model.FeedingTime_;
import com.dralaren.app.feeder.model.FoodStatus;
import com.dralaren.app.feeder.model.PushList;
import com.dralaren.app.feeder.service.BridgeService;
import com.dralaren.app.feeder.service.Svr;
import com.dralaren.app.feeder.service.fcm.DevicePush;
import com.dralaren.app.feeder.ui.Feeders.adapter.FeedersAdapter;
import com.dralaren.app.feeder.ui.about.AboutActivity;
import com.dralaren.app.feeder.ui.camera.CameraActivity;
import com.dralaren.app.feeder.ui.connect.SelectWifiRouterActivity;
import com.dralaren.app.feeder.ui.feeding.FeedingActivity;
import com.dralaren.app.feeder.ui.gallery.GalleryActivity;
import com.dralaren.app.feeder.ui.loginAssignDevice.LoginAssigndeviceActivity;
import com.dralaren.app.feeder.ui.setting.FeederSettingActivity;
import com.dralaren.app.feeder.ui.userLoggin.UserLoginActivity;
import com.dralaren.app.feeder.util.CgiConstant;
import com.dralaren.app.feeder.util.Dialog;
import com.dralaren.app.feeder.util.MessageEvent;
import com.dralaren.app.feeder.util.MyStringUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import io.objectbox.Box;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vstc2.nativecaller.NativeCaller;

/**
 * Implements CallBackTransCMDString so command replies reach this screen; onResume registers it
 * with BridgeService each time the screen comes back.
 */
public class FeedersActivity extends BaseActivity implements View.OnClickListener, CgiConstant.CallBackTransCMDStringInterface {
    private static final String TAG = "FeedersActivity";
    private Button btn_addPetFeeder;
    private Button gengduo_btn;
    private RecyclerView recyclerView;
    FeedersAdapter adapter;
    /**
     * Rows shown by the adapter, built by setDevice in the same order as deviceInfo, so one
     * position names the same device in both.
     */
    List<Feeders> list;
    /**
     * Rows of the DeviceInfo box as loaded by setDevice; entries are changed in place and written
     * back with devBox.put.
     */
    List<DeviceInfo> deviceInfo;
    private boolean is24Hour;//是否是24小时制
    private Box<DeviceInfo> devBox;
    private DeviceInfo currentDev;
    /**
     * Timer ticks counted for the attempt in progress; reaching 10 ends it as a failure, and
     * mHandler resets it to 0 when a status arrives first.
     */
    private int connectNum = 0;//尝试连接的次数
    /**
     * While true, setDevice shows every row as connected regardless of the stored flag; mHandler
     * and the timeout clear it, and going to the background sets it again.
     */
    private boolean isRefresh = true;//是否显示刷新
    /**
     * Set for a retry from the error dialog: connectErrorDevice then hides the loading dialog
     * itself and BSMsgNotifyData skips its last-device check.
     */
    private boolean isReConnectOnclick;//是否重连
    /**
     * Position of the device being connected; BSMsgNotifyData takes statuses only for it, and
     * setCurrentIndex moves it forward or back to 0.
     */
    private int currentIndex = 0; //当前连接的UID编号
    /**
     * Position that getFoodStatus and setFeederTime send to; a value past the end makes both do
     * nothing.
     */
    private int index = 0;//当前操作的UID编号
    private int callbackIndex;
    /**
     * Row whose schedule getFoodList requests and addFoodToBox stores; set when the row's expand
     * control is tapped.
     */
    private int itemPosition;//食物列表
    /**
     * Written by the HTTP probe in each connect path: true when getDeviceInfo succeeds, false when
     * it fails; a true value keeps BSMsgNotifyData from swapping the two IDs.
     */
    private boolean isAP;//是否是AP模式
    private boolean isAPmodel;
    private static final int REFRESHVIEW = 100;
    /**
     * Next schedule slot asked for by getFoodList; reset to 0 on each expand and raised by one per
     * non-empty slot.
     */
    private int foodIndex = 0;
    /**
     * Slots received so far for the expanded row, in slot order.
     */
    private List<FoodStatus> foodList;
    /**
     * Stored FeedingTime rows of the expanded device, loaded when the end of the schedule arrives.
     */
    private List<FeedingTime> feedingTimes;
    /**
     * Merged schedule that addFoodToBox builds and writes back; reset on each expand.
     */
    private List<FeedingTime> ftList;
    /**
     * Non-null only while an attempt is being timed; closeTimer and the timeout cancel it and set
     * it to null, since a cancelled java.util.Timer cannot take a new task.
     */
    private Timer connectTimer;//连接定时器
    private TimerTask connectTask;//定时执行任务
    private PushList pushList;

    /**
     * Values of Message.what handled by mHandler; BSMsgNotifyData and the Auth Failed branch of
     * StartPPPPThread send CONNECT, CONNECTERROR and PASSERROR.
     */
    private final int CONNECT = 1;// 连接成功
    private final int CONNECTERROR = 2; //连接失败
    private final int TIMEOUT = 3; // 连接超时
    private final int CONNECTTIMEOUT = 4; //心跳超时
    private final int PASSERROR = 5; //密码错误
    private final int foodNumsCallback = 1000;
    private final int GETFOOD = 101;//获取宠物粮食
    /**
     * Holds the HTTP subscriptions started here; onDestroy clears it, which disposes any still
     * running.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Kept so onDestroy can unregister the same listener.
     */
    private Utils.OnAppStatusChangedListener appStatusListener;
    /**
     * Store of per-device meal times, filled by addFoodToBox.
     */
    private Box<FeedingTime> feedingTimeBox;

    /**
     * Sets the screen up once: the FeedingTime box first, the list and adapter before setDevice
     * because setDevice hands its rows to the adapter, then the push binding, which reads the
     * deviceInfo that setDevice loaded.
     */
    @Override
    protected void initView() {
        feedingTimeBox = App.getInstances().get().boxFor(FeedingTime.class);
        setEditTopBar(AboutActivity.class, RemoveDeviceActivity.class, getResources().getString(R.string.feeders), false);
        btn_addPetFeeder = findViewById(R.id.feeders_add);
        btn_addPetFeeder.setOnClickListener(this);
        gengduo_btn = findViewById(R.id.gengduo_btn);
        gengduo_btn.setOnClickListener(this);
        addRecylerView();
        Log.d(TAG, "重新加载页面");
        setDevice();
        bindDevicePush();
        // When the whole app returns to the foreground a new pass starts from the first device;
        // when it leaves, every link is stopped and marked down.
        AppUtils.registerAppStatusChangedListener(appStatusListener = new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground(Activity activity) {
                Log.d(TAG, "onForeground: APP进入了前台");
                // Both positions go back to 0 so the new pass begins with the first device and
                // status commands target it too.
                currentIndex = 0;
                //注册监听
                setIpcarmeraListener();
                index = 0;
                if (!FeedersActivity.this.isFinishing()) {
                    Dialog.showDialog(FeedersActivity.this);
                }
                connectDevice();
            }

            @Override
            public void onBackground(Activity activity) {
                Log.d(TAG, "onBackground: APP进入了后台");
                // Each device is stopped and stored as disconnected, with the whole list saved on
                // every turn of the loop; the list.size() check keeps a row list shorter than
                // deviceInfo from being overrun.
                for (int i = 0; i < deviceInfo.size(); i++) {
                    if (!TextUtils.isEmpty(deviceInfo.get(i).getStrDeviceID())) {
                        NativeCaller.StopPPPP(deviceInfo.get(i).getStrDeviceID());
                    }
                    deviceInfo.get(i).setConnectDev(false);
                    devBox.put(deviceInfo);
                    // Setting isRefresh makes the next setDevice show rows as connected again
                    // until the new pass reports.
                    isRefresh = true;
                    if (list.size() > i) {
                        list.get(i).setConnectStatus(false);
                    }
                    closeTimer();
                    Dialog.hideDialog();
                }
            }
        });
        // Pairs with the unregister in onDestroy; refreShData is the subscriber it enables.
        EventBus.getDefault().register(this);
        // Arriving with isGoFeederBtn set starts a connection pass at once; otherwise only the
        // food status of the device at index is asked for, which is the first device while index
        // is still 0.
        if (getIntent().getBooleanExtra("isGoFeederBtn", false)) {
            setIpcarmeraListener();
            if (!FeedersActivity.this.isFinishing()) {
                Dialog.showDialog(FeedersActivity.this);
            }
            connectDevice();
        } else {
            getFoodStatus();
        }
    }

    /**
     * Builds a fresh task for each attempt, as a TimerTask cannot be scheduled twice. It runs on
     * the Timer's thread: scheduled at once and then every 1000 ms, connectNum reaches 10 on the
     * tenth run, about 9 seconds in; the device is then stopped and recorded as failed with type
     * 1, and the pass moves on or, for the last device, the dialog closes.
     */
    void initTask() {
        connectTask = new TimerTask() {
            @Override
            public void run() {
                connectNum = connectNum + 1;
                if (connectNum >= 10) {
                    Log.i(TAG, "执行定时器");
                    // The timer is cancelled and dropped first so startTimer for the next device
                    // makes a new one.
                    connectTimer.cancel();
                    connectTimer = null;
                    Log.i(TAG, "定时器结束: " + currentIndex);
                    System.out.println(deviceInfo.get(currentIndex).isConnectWifi());
                    NativeCaller.StopPPPP(deviceInfo.get(currentIndex).getStrDeviceID());
                    //连接错误处理
                    connectErrorDevice(deviceInfo.get(currentIndex).getStrDeviceID(), 1);
                    if (currentIndex == deviceInfo.size() - 1) {
                        Dialog.hideDialog();
                    } else {
                        setCurrentIndex();
                    }
                    // connectNum returns to 0 for the next attempt; isRefresh turns false so later
                    // setDevice calls show the stored flags.
                    connectNum = 0;
                    isRefresh = false;
                    Log.e(TAG, "断开连接");
                }
            }
        };
    }

    /**
     * Asks DevicePush for the push list of every stored device, using each device's ID and
     * password; with no devices nothing is sent.
     */
    private void bindDevicePush() {
        for (int i = 0; i < deviceInfo.size(); i++) {
            System.out.println(deviceInfo.get(i));
            DevicePush.get().getPushList(deviceInfo.get(i).getStrDeviceID(), deviceInfo.get(i).getDevicePwd());
        }
    }

    /***
     * 注册监听
     */
    private void setIpcarmeraListener() {
        System.out.println("注册监听");
        new BridgeService();
        // The callback is set again before each pass, from initView, onForeground and
        // onActivityResult.
        BridgeService.setIpcamClientInterface(new BridgeService.IpcamClientInterface() {
            @Override
            public void callBackUserParams(String DeviceID, String user, String pwd, String callerName, String callerPwd, String contact, String contactPwd) {
            }

            public void BSSnapshotNotify(String DeviceID, byte[] imgBuf, int len) {
            }

            // Turns a native status into a message for mHandler, carrying the reporting ID as did
            // and an error type. Only type 7 or 0 is read: param 2 means connected, any param
            // above 2 is a connection failure with type 1, and -2 is a password failure with type
            // 2; other params send nothing.
            @Override
            public void BSMsgNotifyData(String DeviceID, int type, int param) {
                Log.d(TAG, "BSMsgNotifyData: " + type + "params" + param);
                Bundle bundle = new Bundle();
                bundle.putString("did", DeviceID);
                Message msg = Message.obtain();
                msg.setData(bundle);
                // Attempts run one at a time, so only a status for the device at currentIndex,
                // under either stored ID, is taken; a late status of any other device is dropped.
                if (currentIndex >= deviceInfo.size() || !(DeviceID.equals(deviceInfo.get(currentIndex).getStrDeviceID()) || DeviceID.equals(deviceInfo.get(currentIndex).getStrVuid()))) {
                    return;
                }
                if (deviceInfo.get(currentIndex).isConnectWifi()) {
                    Log.i(TAG, "当前坐标是: " + currentIndex);
                }
                if (type == 7 || type == 0) {
                    if (param == 2) {
                        Log.d(TAG, "BSMsgNotifyData: " + deviceInfo.get(currentIndex).isConnectWifi());
                        //连接成功
                        if (!deviceInfo.get(currentIndex).isConnectWifi() && !isAP) {
                            String vuid = deviceInfo.get(currentIndex).getStrVuid();
                            String deviceId = deviceInfo.get(currentIndex).getStrDeviceID();
                            deviceInfo.get(currentIndex).setConnectWifi(true);
                            deviceInfo.get(currentIndex).setStrDeviceID(vuid);
                            deviceInfo.get(currentIndex).setStrVuid(deviceId);
                            devBox.put(deviceInfo.get(currentIndex));
                        }
                        bundle.putInt("type", 0);
                        msg.what = CONNECT;
                        // Success is delivered 2000 ms later; failures are sent at once.
                        mHandler.sendMessageDelayed(msg, 2000);
                    } else if (param > 2) {
                        bundle.putInt("type", 1);
                        msg.what = CONNECTERROR;
                        mHandler.sendMessage(msg);
                    } else if (param == -2) {
                        bundle.putInt("type", 2);
                        msg.what = PASSERROR;
                        mHandler.sendMessage(msg);
                    }
                }
                //隐藏加载框
                if (!isReConnectOnclick && deviceInfo.size() > 0) {
                    if (deviceInfo.get(deviceInfo.size() - 1).getStrDeviceID().equals(DeviceID)) {
                        Log.d(TAG, "BSMsgNotifyData: hidedialog");
                        if (currentIndex == deviceInfo.size() - 1) {
                            Dialog.hideDialog();
                        }
                    }
                }
            }

            public void CameraStatus(String DeviceID, int status) {
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feeders;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        BridgeService.setCallBackTransCMDStringInterface(this);
        Log.i(TAG, "进入onResume");
        setDevice();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "接收到返回参数为--" + data.getStringExtra("isFromRemove"));
        if ("isFromRemove".equals(data.getStringExtra("isFromRemove"))) {
            setIpcarmeraListener();
            if (!FeedersActivity.this.isFinishing()) {
                Dialog.showDialog(FeedersActivity.this);
            }
            connectDevice();
        }
    }

    /**
     * 开始连接
     */
    class StartPPPPThread implements Runnable {
        @Override
        public void run() {
            // An index past the end ends the pass without starting a timer.
            if (currentIndex > deviceInfo.size() - 1) {
                return;
            }
            // The timer starts before the HTTP probe, so a probe that never answers still times
            // out.
            startTimer();
            // Read from the box so the attempt uses the IDs and password as stored now, including
            // any swap saved by an earlier connection; the shared list stays the main thread's.
            DeviceInfo info = devBox.query().build().find().get(currentIndex);
            Log.i(TAG, "开启连接----" + currentIndex);
            Log.d(TAG, "run: " + deviceInfo.get(currentIndex).getStrDeviceID());
            disposables.add(HttpHelper.getInstance().getDeviceInfo(info.getDevicePwd())
                    .observeOn(Schedulers.newThread())
                    .subscribe(s -> {
                        isAP = true;
                        String returnStatus = MyStringUtils.spitValue(s, "result=");
                        returnStatus = returnStatus.replace("\"", "");
                        // A reply of Auth Failed is reported as PASSERROR; type is 1 for a row
                        // with connectWifi set and 2 otherwise, and only type 2 later opens the
                        // password dialog in the row's retry handler.
                        if (returnStatus.contains("Auth Failed")) {
                            int type;
                            if (info.isConnectWifi()) {
                                type = 1;
                            } else {
                                type = 2;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", type);
                            bundle.putString("did", info.getStrDeviceID());
                            Message message = Message.obtain();
                            message.what = PASSERROR;
                            message.setData(bundle);
                            mHandler.sendMessage(message);
                            if (currentIndex == deviceInfo.size() - 1) {
                                Dialog.hideDialog();
                            }
                        } else {
                            Log.d(TAG, "run: " + s);
                            // The ID to call comes from the deviceid= field of the reply with
                            // quotes removed, not from the stored row.
                            String local_uid = MyStringUtils.spitValue(s, "deviceid=");
                            local_uid = local_uid.replace("\"", "");
                            // Any link under that ID is stopped first so the new one starts from
                            // none.
                            NativeCaller.StopPPPP(local_uid);
                            Log.d(TAG, "run: " + info.getStrDeviceID() + "," + info.getStrVuid());
                            NativeCaller.StartPPPPExt(local_uid, "admin", info.getDevicePwd(),
                                    63, "",
                                    Svr.getInstance().svr_no(local_uid), 0);
                        }
                    }, c -> {
                        // A failed probe means not AP mode; the stored device ID is stopped and
                        // StartVUID is called with the IDs in an order chosen by connectWifi.
                        isAP = false;
                        NativeCaller.StopPPPP(info.getStrDeviceID());
                        // With no VUID stored the first ID is empty and the device ID goes last;
                        // with one stored, the order follows connectWifi, and Svr supplies the
                        // server number for whichever ID is passed first.
                        if (TextUtils.isEmpty(info.getStrVuid())) {
                            NativeCaller.StartVUID("",
                                    info.getDevicePwd(),
                                    126, "", "", 0,
                                    info.getStrDeviceID(), 0);
                        } else {
                            System.out.println(info);
                            System.out.println("当前的id是：" + currentIndex);
                            if (!info.isConnectWifi()) {
                                NativeCaller.StartVUID(info.getStrDeviceID(),
                                        info.getDevicePwd(),
                                        126, "", Svr.getInstance().svr_no(info.getStrDeviceID()), 0,
                                        info.getStrVuid(), 0);
                            } else {
                                NativeCaller.StartVUID(info.getStrVuid(),
                                        info.getDevicePwd(),
                                        126, "", Svr.getInstance().svr_no(info.getStrVuid()), 0,
                                        info.getStrDeviceID(), 0);
                            }
                        }
                    }));
        }
    }

    /**
     * 连接设备
     */
    private void connectDevice() {
        Log.d(TAG, "connectDevice: " + deviceInfo.size());
        // A full pass is not a manual retry.
        isReConnectOnclick = false;
        if (deviceInfo.size() == 0) {
            Dialog.hideDialog();
        } else {
            new Thread(new StartPPPPThread()).start();
        }
    }

    /**
     * 连接错误跳过
     */
    private void connectErrorDevice(String device_id, int type) {
        // Returns at once when currentIndex is outside the row list.
        if (currentIndex >= list.size()) return;
        Log.e(TAG, "尺寸是" + list.size());
        Log.i(TAG, "当前的currentIndex是： " + currentIndex);
        deviceInfo.get(currentIndex).setConnectDev(false);
        deviceInfo.get(currentIndex).setConnectType(type);//判断是 密码出错还是其他出错而导致设备无法连接
        devBox.put(deviceInfo);
        list.get(currentIndex).setType(type);
        list.get(currentIndex).setConnectStatus(false);
        // Posted to the UI thread because the timeout path calls this from the Timer thread.
        runOnUiThread(() -> adapter.notifyDataSetChanged());
        NativeCaller.StopPPPP(device_id);
        if (isReConnectOnclick) {
            Dialog.hideDialog();
        }
    }

    /**
     * 获取食物列表
     */

    private void getFoodList() {
        String requestData = CgiConstant.getInstance().requestData(0, foodIndex, 0
                , 0, 0, 0,
                0 ^ 0 ^ 0 ^ foodIndex ^ 0);
        Log.d(TAG, "getFoodList: " + requestData);
        String data = CgiConstant.getInstance().cgi_String(requestData, deviceInfo.get(itemPosition).getDevicePwd());
        NativeCaller.TransferMessage(deviceInfo.get(itemPosition).getStrDeviceID(), data, 1);
    }


    /***
     * 设置索引
     */
    private void setCurrentIndex() {
        Log.i(TAG, "设置currentIndex");
        if (currentIndex >= deviceInfo.size() - 1) {
            currentIndex = 0;
        } else {
            currentIndex = currentIndex + 1;
            new Thread(new StartPPPPThread()).start();
        }
    }

    /***
     * 更新状态
     */
    private void updateStutas(String did) {
        Calendar mCal = Calendar.getInstance();
        int hour = mCal.get(Calendar.HOUR_OF_DAY);
        int minute = mCal.get(Calendar.MINUTE);
        // Reads the phone's clock format before any formatting.
        isCheckImg();
        for (int i = 0; i < deviceInfo.size(); i++) {
            if (deviceInfo.get(i).getStrDeviceID().equals(did)) {
                if (is24Hour) {
                    deviceInfo.get(i).setTime(set24Hour(hour, minute));
                    list.get(i).setTime(set24Hour(hour, minute));
                } else {
                    deviceInfo.get(i).setTime(set12Hour(hour, minute));
                    list.get(i).setTime(set12Hour(hour, minute));
                }
                //是否连接设备
                deviceInfo.get(i).setConnectDev(true);
                int finalI = i;
                // A second getDeviceInfo probe sets connectWifi on both row and model: false when
                // it succeeds, as in AP mode, true when it fails.
                disposables.add(HttpHelper.getInstance().getDeviceInfo(deviceInfo.get(i).getDevicePwd()).subscribe(s -> {
                    deviceInfo.get(finalI).setConnectWifi(false);
                    list.get(finalI).setConnectWifi(false);
                }, c -> {
                    deviceInfo.get(finalI).setConnectWifi(true);
                    list.get(finalI).setConnectWifi(true);
                }));
                Log.d(TAG, "updateStutas: ");
                devBox.put(deviceInfo.get(i));
                list.get(i).setConnectStatus(true);
                runOnUiThread(() -> adapter.notifyDataSetChanged());
            }
        }
    }

    /**
     * 处理喂食配置回调
     */

    private Handler cgiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                String requestData = msg.obj.toString();
                addFoodToBox(requestData);
                adapter.notifyItemChanged(itemPosition);
            }
        }
    };

    /***
     * 添加食物到数据库
     */
    private void addFoodToBox(String requestData) {
        int hour = CgiConstant.getInstance().getRequestData(requestData).get("hour");
        int min = CgiConstant.getInstance().getRequestData(requestData).get("minute");
        int food_num = CgiConstant.getInstance().getRequestData(requestData).get("second");
        int foodStatus = CgiConstant.getInstance().getRequestData(requestData).get("sound");
        // Example: slots 0 and 1 with counts 2 and 3, then a 0, leave two entries in foodList and
        // foodIndex at 2.
        if (food_num == 0) {
            feedingTimes = feedingTimeBox.query()
                    .equal(FeedingTime_.did, deviceInfo.get(itemPosition).getStrDeviceID())
                    .build().find();
            Log.d(TAG, "addFoodToBox: " + feedingTimes.size());
            // With nothing stored for the device yet, each slot becomes a new entry named Meal 1,
            // Meal 2 and so on from the size of ftList, saved one by one.
            if (feedingTimes.size() == 0) {
                for (FoodStatus foodStatus1 : foodList) {
                    FeedingTime feedingTime = new FeedingTime();
                    feedingTime.setDid(deviceInfo.get(itemPosition).getStrDeviceID());
                    feedingTime.setFeedIngName("Meal " + (ftList.size() + 1));
                    feedingTime.setHour(foodStatus1.getFoodHour());
                    feedingTime.setMin(foodStatus1.getFoodMin());
                    feedingTime.setFoodNums(foodStatus1.getFoodNum());
                    if (foodStatus1.getFoodOpenStatus() == 1) {
                        feedingTime.setOpen(true);
                    } else {
                        feedingTime.setOpen(false);
                    }
                    ftList.add(feedingTime);
                    feedingTimeBox.put(feedingTime);
                }
            } else {
                // The stored rows are deleted first; then each slot takes the stored entry with
                // the same hour and minute, so its name and other fields carry over, and the first
                // match wins.
                feedingTimeBox.query().equal(FeedingTime_.did
                        , deviceInfo.get(itemPosition).getStrDeviceID()).build().remove();
                for (int i = 0; i < foodList.size(); i++) {
                    FoodStatus foodStatus1 = foodList.get(i);
                    for (int j = 0; j < feedingTimes.size(); j++) {
                        FeedingTime ft1 = feedingTimes.get(j);
                        if (foodStatus1.getFoodHour() == ft1.getHour()
                                && foodStatus1.getFoodMin() == ft1.getMin()) {
                            ftList.add(ft1);
                            break;
                        } else {
                            // A slot that matches no stored entry gets a new one once the last
                            // entry has been checked; its name uses the count of stored entries,
                            // so with three stored each new one is Meal 4.
                            if (j == feedingTimes.size() - 1) {
                                FeedingTime feedingTime = new FeedingTime();
                                feedingTime.setDid(deviceInfo.get(itemPosition).getStrDeviceID());
                                feedingTime.setFeedIngName("Meal " + (feedingTimes.size() + 1));
                                feedingTime.setHour(foodStatus1.getFoodHour());
                                feedingTime.setMin(foodStatus1.getFoodMin());
                                feedingTime.setFoodNums(foodStatus1.getFoodNum());
                                if (foodStatus1.getFoodOpenStatus() == 1) {
                                    feedingTime.setOpen(true);
                                } else {
                                    feedingTime.setOpen(false);
                                }
                                ftList.add(feedingTime);
                            }
                        }
                    }
                }
                Log.d(TAG, "addFoodToBox:1 " + ftList.size());
                feedingTimeBox.put(ftList);
            }
            // foodIndex equals the number of slots collected at this point, so the loading dialog
            // closes once the merge is done.
            if (foodIndex >= foodList.size()) {
                Dialog.hideDialog();
            }
        } else {
            FoodStatus foodStatus1 = new FoodStatus();
            foodStatus1.setFoodHour(hour);
            foodStatus1.setFoodMin(min);
            foodStatus1.setFoodNum(food_num);
            foodStatus1.setFoodOpenStatus(foodStatus);
            foodList.add(foodStatus1);
            Log.d(TAG, "addFoodToBox: " + foodList.size());
            // foodIndex moves on before asking, so getFoodList requests the following slot.
            foodIndex++;
            getFoodList();
        }
    }

    /**
     * Last row built by setDevice; each loop turn replaces it.
     */
    Feeders feeders;

    /**
     * Reloads all devices from the box and builds a new row list in the same order, then hands it
     * to the adapter; with no devices the adapter gets an empty list. Wi-Fi and food flags copy
     * the stored ones.
     */
    private void setDevice() {
        Log.d("FeedersAdapter", "setDevice: ");
        //使用Box包装DeviceInfoBox给数据库增加数据
        devBox = App.getInstances().get().boxFor(DeviceInfo.class);
        deviceInfo = devBox.query().build().find();
        list = new ArrayList<>();
        if (deviceInfo.size() <= 0) {
            adapter.setList(list);
        } else {
            for (DeviceInfo deviceInfo1 : deviceInfo) {
                Log.d(TAG, "setDevice: " + deviceInfo.get(0).isConnectDev());
                Log.d(TAG, "setDevice: " + deviceInfo.get(0).getDevicePwd());
                feeders = new Feeders();
                feeders.setDeviceName(deviceInfo1.getStrName());
                feeders.setDeviceDid(deviceInfo1.getStrDeviceID());
                feeders.setTime(deviceInfo1.getTime());
                Log.d(TAG, "setDevice: " + deviceInfo1.isConnectWifi());
                Log.i(TAG, "错误状态是: " + deviceInfo1.getConnectType());
                if (deviceInfo1.isConnectWifi()) {
                    feeders.setConnectWifi(true);
                } else {
                    feeders.setConnectWifi(false);
                }
                // isRefresh stays true until a first status or timeout, so rows first show as
                // connected and the stored isConnectDev flag is used only after that.
                if (isRefresh) {
                    feeders.setConnectStatus(true);
                } else {
                    if (deviceInfo1.isConnectDev()) {
                        feeders.setConnectStatus(true);
                    } else {
                        feeders.setConnectStatus(false);
                    }
                }
                if (deviceInfo1.isHasFood()) {
                    feeders.setHasFood(true);
                } else {
                    feeders.setHasFood(false);
                }
                list.add(feeders);
            }
            adapter.setList(list);
        }
    }

    /**
     * 设置适配器
     */
    @SuppressWarnings("unchecked")
    private void addRecylerView() {
        Log.d("FeedersAdapter", "addRecylerView: ");
        recyclerView = findViewById(R.id.feeders_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);//向列表中显示Item
        recyclerView.setNestedScrollingEnabled(false);//不允许ScrollView进行滚动
        adapter = new FeedersAdapter();
        recyclerView.setAdapter(adapter);
        adapter.addChildClickViewIds(R.id.feeders_setting, R.id.feeders_gutou, R.id.xiala, R.id.wifi_noConnect
                , R.id.tvNotConnected);
        // position indexes both the adapter data and deviceInfo, which holds while both come from
        // the same setDevice call.
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            List<Feeders> adapterData = (List<Feeders>) adapter1.getData();
            switch (view.getId()) {
                case R.id.xiala:
                    // itemPosition is set even when the row is down and nothing else happens.
                    itemPosition = position;
                    if (!adapterData.get(position).isConnectStatus()) {
                        return;
                    }
                    /*判断状态*/
                    if (adapterData.get(position).isOpen()) {
                        adapterData.get(position).setOpen(false);
                        adapter1.notifyItemChanged(position);
                    } else {
                        /*添加数据*/
                        foodIndex = 0;
                        adapterData.get(position).setOpen(true);
                        if (!FeedersActivity.this.isFinishing()) {
                            Dialog.showDialog(FeedersActivity.this);
                        }
                        callbackIndex = foodNumsCallback;
                        ftList = new ArrayList<>();
                        foodList = new ArrayList<>();
                        getFoodList();

                        // index is set to the row before getFoodStatus so the status request goes
                        // to the same device.
                        index = position;
                        getFoodStatus();
                    }
                    break;
                case R.id.wifi_noConnect:
                    Intent wifi_intent = new Intent(FeedersActivity.this, SelectWifiRouterActivity.class);
                    wifi_intent.putExtra("DeviceInfo", deviceInfo.get(position));
                    startActivity(wifi_intent);
                    break;
                case R.id.tvNotConnected://重新连接
                    Log.d(TAG, "tvNotConnected: " + deviceInfo.get(position).getConnectType());
                    // connectType picks the dialog: 0 with the row shown as connected, or 1, gives
                    // the connection dialog, and 2 the password dialog; any other case opens
                    // nothing.
                    if (adapterData.get(position).isConnectStatus() && deviceInfo.get(position).getConnectType() == 0) {
                        showConnectErrorOnclick(adapterData, position);
                    }
                    if (deviceInfo.get(position).getConnectType() == 1) {
                        showConnectErrorOnclick(adapterData, position);
                    }
                    if (deviceInfo.get(position).getConnectType() == 2) {
                        showPwdErrorOnclick(adapterData, position);
                    }
                    break;
                case R.id.feeders_gutou:
                    // The feeding and settings screens get the position; the timer is stopped
                    // before leaving so the running attempt cannot time out while another screen
                    // is shown.
                    Intent intent = new Intent(this, FeedingActivity.class);
                    intent.putExtra("position", position);
                    closeTimer();
                    startActivity(intent);
                    break;
                case R.id.feeders_setting:
                    Intent setting_intent = new Intent(FeedersActivity.this, FeederSettingActivity.class);
                    setting_intent.putExtra("isConnect", deviceInfo.get(position).isConnectDev());
                    setting_intent.putExtra("position", position);
                    closeTimer();
                    startActivity(setting_intent);
                    break;
                default:
                    break;
            }

        });
        // Opening a row passes the device, its position, whether it is connected and whether it is
        // being opened for the first time; the first-open flag is then cleared and saved, so only
        // the first tap passes true.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            Log.d(TAG, "addRecylerView: " + deviceInfo.get(position).getStrDeviceID());
            Intent intent = new Intent(getApplicationContext(), CameraActivity.class);
            intent.putExtra("DeviceInfo", deviceInfo.get(position));
            intent.putExtra("position", position);
            if (deviceInfo.get(position).isConnectDev() == false) {
                intent.putExtra("isConnect", false);

            } else {
                intent.putExtra("isConnect", true);
            }
            if (deviceInfo.get(position).isFirstOpen()) {
                intent.putExtra("isFirstOpen", true);
            } else {
                intent.putExtra("isFirstOpen", false);
            }
            deviceInfo.get(position).setFirstOpen(false);
            devBox.put(deviceInfo);
            closeTimer();
            startActivity(intent);
        });
    }

    /**
     * 关闭定时器
     */
    private void closeTimer() {
        Log.i(TAG, "关闭定时器");
        if (connectTimer != null) {
            connectTimer.cancel();
            connectTimer = null;
        }


    }

    /**
     * Reuses a live timer or makes one, then schedules a fresh task to run at once and every 1000
     * ms.
     */
    private void startTimer() {
        if (connectTimer == null) {
            Log.e(TAG, "定时器刷新操作" + currentIndex);
            connectTimer = new Timer();
        }
        initTask();
        connectTimer.schedule(connectTask, 0, 1000);
    }

    /**
     * 连接错误点击的弹框
     */
    private void showConnectErrorOnclick(List<Feeders> adapterData, int position) {
        new ConnectDialog.Builder(this)
                .setContent(getResources().getString(R.string.connect_error_toast))
                .setCancelText(getResources().getString(R.string.cancel_toast))
                .setConfirmText(getResources().getString(R.string.refresh_toast))
                .setWifiText(getResources().getString(R.string.wifi_setting))
                .setOnConfirmListener(() -> new Thread(() -> {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG, "加载弹框---");
                            if (!FeedersActivity.this.isFinishing()) {
                                Dialog.showDialog(FeedersActivity.this);
                            }
                            NativeCaller.StopPPPP(deviceInfo.get(position).getStrDeviceID());
                        }

                    });
                    // Set before reconnecting, so connectErrorDevice closes the dialog and
                    // BSMsgNotifyData leaves it alone; the tapped row becomes the one whose status
                    // is taken.
                    isReConnectOnclick = true;
                    currentIndex = position;
                    // The status for this row goes through mHandler, whose setCurrentIndex then
                    // carries the pass on from the next row.
                    ConnectDevice(position);
                }).start()).setOnWifiSetting(() -> {
            Intent intent = new Intent();
            // Opens the system Wi-Fi settings screen by its component name; the timer is stopped
            // first.
            ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.wifi.WifiSettings");
            intent.setComponent(comp);
            closeTimer();
            startActivity(intent);
        }, true).create().show();
    }

    /**
     * 密码错误点击的弹框
     */
    private void showPwdErrorOnclick(List<Feeders> adapterData, int position) {
        new ConnectDialog.Builder(this)
                .setContent(getResources().getString(R.string.error_password_toast))
                .setCancelText(getResources().getString(R.string.cancel_toast))
                .setConfirmText(getResources().getString(R.string.try_again_toast))
                .setOnConfirmListener(() -> new Thread(() -> {
                    Intent intent = new Intent(this, LoginAssigndeviceActivity.class);
                    intent.putExtra("DeviceInfo", deviceInfo.get(position));
                    intent.putExtra("EnterDeviceType", 3);
                    closeTimer();
                    startActivity(intent);
                }).start()).create().show();
    }


    /**
     * Reconnects one row for a manual retry with the same probe and ID choice as StartPPPPThread,
     * but it reads the in-memory row rather than the box, has no Auth Failed check and starts no
     * timer.
     */
    private void ConnectDevice(int position) {
        DeviceInfo info = this.deviceInfo.get(position);
        NativeCaller.StopPPPP(info.getStrDeviceID());
        disposables.add(HttpHelper.getInstance().getDeviceInfo(info.getDevicePwd())
                .observeOn(Schedulers.newThread())
                .subscribe(s -> {
                    isAP = true;
                    Log.d(TAG, "run: " + s);
                    String local_uid = MyStringUtils.spitValue(s, "deviceid=");
                    local_uid = local_uid.replace("\"", "");
                    NativeCaller.StartPPPPExt(local_uid, "admin",
                            info.getDevicePwd(), 63, "",
                            Svr.getInstance().svr_no(local_uid), 0);
                }, c -> {
                    isAP = false;
                    if (TextUtils.isEmpty(info.getStrVuid())) {
                        NativeCaller.StartVUID("",
                                info.getDevicePwd(),
                                126, "", "", 0,
                                info.getStrDeviceID(), 0);
                    } else {
                        if (!info.isConnectWifi()) {
                            NativeCaller.StartVUID(info.getStrDeviceID(),
                                    info.getDevicePwd(),
                                    126, "", Svr.getInstance().svr_no(info.getStrDeviceID()), 0,
                                    info.getStrVuid(), 0);
                        } else {
                            NativeCaller.StartVUID(info.getStrVuid(),
                                    info.getDevicePwd(),
                                    126, "", Svr.getInstance().svr_no(info.getStrVuid()), 0,
                                    info.getStrDeviceID(), 0);
                        }
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feeders_add:
                gotoActivity(UserLoginActivity.class, false);
                break;
            case R.id.gengduo_btn:
                gotoActivity(GalleryActivity.class, false);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the top bar colour and title and adds two buttons: the left opens findDevice and the
     * right editDevice, each through gotoActivity with isChange.
     */
    public void setEditTopBar(Class<?> findDevice, Class<?> editDevice, String title, boolean isChange) {
        QMUITopBarLayout qmuiTopBarLayout = findViewById(R.id.topbar);
        qmuiTopBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        qmuiTopBarLayout.setTitle(title);
        qmuiTopBarLayout.addLeftImageButton(R.drawable.wenhao, R.id.wenhao).setOnClickListener(v -> gotoActivity(findDevice, isChange));
        qmuiTopBarLayout.addRightImageButton(R.drawable.icon_editxxxhdpi, R.id.edit).setOnClickListener(v -> gotoActivity(editDevice, isChange));
    }

    /**
     * Runs on the main thread for EventBus events; removeDevice and DeviceSetting reload the rows,
     * and other messages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreShData(MessageEvent event) {
        if (event.message.equals("removeDevice")) {
            Log.d(TAG, "refreShData: " + event.message);
            setDevice();
        }
        if (event.message.equals("DeviceSetting")) {
            setDevice();
        }
    }

    /**
     * 处理消息
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String did = bundle.getString("did");
            int type = bundle.getInt("type");
            Log.d(TAG, "deviceId" + did);
            Log.d(TAG, "deviceId" + deviceInfo.get(currentIndex).getStrDeviceID());
            Log.d(TAG, "handleMessage: " + type);
            Log.d(TAG, "handleMessage:>>>>> " + did);
            isRefresh = false;
            if (connectTimer != null) {
                connectNum = 0;
                connectTimer.cancel();
                connectTimer = null;
            }
            closeTimer();
            switch (msg.what) {
                case CONNECT:
                    /**连接成功*/
                    if (currentIndex == deviceInfo.size() - 1) {
                        Dialog.hideDialog();
                    }
                    updateStutas(did);
                    // index becomes the matching row, the last one if several share the ID, so the
                    // clock sync and food status go to the device that just connected.
                    for (int i = 0; i < deviceInfo.size(); i++) {
                        if (deviceInfo.get(i).getStrDeviceID().equals(did)) {
                            index = i;
                        }
                    }
                    // The phone's time is sent first, then the food status request, and only then
                    // does the next device start.
                    setFeederTime();
                    getFoodStatus();
                    //开始设置下一台设备
                    setCurrentIndex();
                    break;
                case TIMEOUT:
                /*连接超时*/
                    Log.d(TAG, "handleMessage: timeOut");
                    connectErrorDevice(did, type);
                    setCurrentIndex();
                    break;
                case CONNECTERROR:
                    /*连接失败*/
                    Log.d(TAG, "handleMessage: connectError" + did);
                    connectErrorDevice(did, type);
                    setCurrentIndex();
                    break;
                case PASSERROR:
                    /*密码错误*/
                    connectErrorDevice(did, type);
                    setCurrentIndex();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        long secondTime = System.currentTimeMillis();
        if (secondTime - firstTime > 2000) {
            firstTime = secondTime;
        } else {
            ActivityUtils.finishAllActivities();
        }
    }

    /**
     * Starts at 0, so the first press always lands far more than 2000 ms after it.
     */
    private long firstTime = 0;

    /**
     * Sends command 12 to the device at index; its XOR field is just 12 because the other fields
     * are 0, and the reply is handled under type 12 in CallBackTransCMDString.
     */
    private void getFoodStatus() {
        if (index >= deviceInfo.size()) {
            return;
        }
        String requestData = CgiConstant.getInstance().requestData(12, 0, 0
                , 0, 0, 0,
                12 ^ 0 ^ 0 ^ 0 ^ 0 ^ 0);
        String data = CgiConstant.getInstance().cgi_String(requestData, deviceInfo.get(index).getDevicePwd());
        NativeCaller.TransferMessage(deviceInfo.get(index).getStrDeviceID(), data, 1);
    }

    /**
     * Sends the phone's current hour, minute and second as command 10 to the device at index. The
     * last field is the XOR of the others: at 14:05:30 it is 10^14^5^30 = 31. The reply is only
     * logged.
     */
    private void setFeederTime() {
        if (index >= deviceInfo.size()) {
            return;
        }
        Calendar ca = Calendar.getInstance();
        int hour = ca.get(Calendar.HOUR_OF_DAY);
        int min = ca.get(Calendar.MINUTE);
        int seconds = ca.get(Calendar.SECOND);
        String requestData = CgiConstant.getInstance().requestData(10, 0, hour
                , min, seconds, 0,
                10 ^ hour ^ min ^ seconds ^ 0);
        String data = CgiConstant.getInstance().cgi_String(requestData, deviceInfo.get(index).getDevicePwd());
        NativeCaller.TransferMessage(deviceInfo.get(index).getStrDeviceID(), data, 1);
    }


    /**
     * Stores whether the phone uses 24-hour time.
     */
    private void isCheckImg() {
        is24Hour = DateFormat.is24HourFormat(this);
    }

    /***
     * 24小时换算
     */
    private String set24Hour(int hour, int min) {
        String hour_str = String.valueOf(hour);
        String min_str = String.valueOf(min);
        if (hour < 10) {
            hour_str = "0" + hour;
        }
        if (min < 10) {
            min_str = "0" + min;
        }
        return hour_str + ":" + min_str;
    }

    /***
     * 12小时换算
     */
    private String set12Hour(int hour, int min) {
        String hour_str = String.valueOf(hour);
        String min_str = String.valueOf(min);
        if (hour > 12) {
            hour -= 12;
            hour_str = String.valueOf(hour);
            if (hour < 10) {
                hour_str = "0" + hour;
            }
            if (min < 10) {
                min_str = "0" + min;
            }
            return hour_str + ":" + min_str + "pm";
        } else {
            if (hour == 0) {
                hour_str = "12";
            } else if (hour < 10) {
                hour_str = "0" + hour;
            }
            if (min < 10) {
                min_str = "0" + min;
            }
            return hour_str + ":" + min_str + (hour == 12 ? "pm" : "am");
        }

    }

    /**
     * CGI命令回调
     *
     * @param did     设备DID
     * @param cgi_str 返回CGI
     */
    @Override
    public void CallBackTransCMDString(String did, String cgi_str) {
        Log.d(TAG, "did+" + did + "CallBackTransCMDString: " + cgi_str);
        for (int i = 0; i < deviceInfo.size(); i++) {
            if (did.equals(deviceInfo.get(i).getStrDeviceID())) {
                String requestData = CgiConstant.getInstance().getCMDString(cgi_str).get("requestData");
                if (requestData.isEmpty()) {
                    Log.d(TAG, "CallBackTransCMDString: requestData is null");
                    return;
                }
                int type = CgiConstant.getInstance().getRequestData(requestData).get("type");
                Log.d(TAG, "CallBackTransCMDString: " + type);
                if (type == CgiConstant.OPEN_MUSIC || type == CgiConstant.CLOSE_MUSIC) {
                    Log.d(TAG, "CallBackTransCMDString: 不做处理");
                    return;
                }
                // Type 10 is the answer to setFeederTime and is only logged.
                if (type == 10) {
                    //校准时间
                    Log.d(TAG, "CallBackTransCMDString SET_FEEDER_TIME: " + did);
                }
                // For status replies the hour field holds the food flag: 1 sets hasFood and 0
                // clears it, the change is saved for all rows and redrawn on the UI thread, and
                // any other value leaves it unchanged. The phase field is copied to the row first.
                if (type == 12) {
                    Log.d(TAG, "CallBackTransCMDString FIND_FEEDER_STATUS: " + did);
                    Log.d(TAG, "requestData11: " + String.valueOf(CgiConstant.getInstance().getRequestData(requestData).get("phase")));
                    int hour = CgiConstant.getInstance().getRequestData(requestData).get("hour");
                    int phase = CgiConstant.getInstance().getRequestData(requestData).get("phase");
                    list.get(i).setPhase(phase);
                    if (hour == 1) {
                        deviceInfo.get(i).setHasFood(true);
                        devBox.put(deviceInfo);
                        list.get(i).setHasFood(true);
                        runOnUiThread(() -> adapter.notifyDataSetChanged());
                        Log.d(TAG, "convert: " + list.get(i).isHasFood());
                    }
                    if (hour == 0) {
                        deviceInfo.get(i).setHasFood(false);
                        devBox.put(deviceInfo);
                        list.get(i).setHasFood(false);
                        runOnUiThread(() -> adapter.notifyDataSetChanged());
                        Log.d(TAG, "convert: " + list.get(i).isHasFood());
                    }
                }
                // SEND_FEEDER_STATUS replies follow the same food-flag rule but carry no phase
                // here.
                if (type == CgiConstant.SEND_FEEDER_STATUS) {
                    Log.d(TAG, "CallBackTransCMDString SEND_FEEDER_STATUS: " + did);
                    int hour = CgiConstant.getInstance().getRequestData(requestData).get("hour");
                    if (hour == 1) {
                        deviceInfo.get(i).setHasFood(true);
                        devBox.put(deviceInfo);
                        list.get(i).setHasFood(true);
                        runOnUiThread(() -> adapter.notifyDataSetChanged());
                    }
                    if (hour == 0) {
                        deviceInfo.get(i).setHasFood(false);
                        devBox.put(deviceInfo);
                        list.get(i).setHasFood(false);
                        runOnUiThread(() -> adapter.notifyDataSetChanged());
                    }
                }
                // 喂食配置
                if (type == 0) {
                    Log.d(TAG, "CallBackTransCMDString: GET_FEED_CONFIG");
                    // Schedule replies go to cgiHandler so addFoodToBox and the redraw run on the
                    // main thread.
                    Message message = Message.obtain();
                    message.obj = requestData;
                    message.what = 0;
                    cgiHandler.sendMessage(message);
                }
            }
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        closeTimer();
    }

    /**
     * 取消注册
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        AppUtils.unregisterAppStatusChangedListener(appStatusListener);
        for (int i = 0; i < deviceInfo.size(); i++) {
            NativeCaller.StopPPPP(deviceInfo.get(i).getStrDeviceID());
            mHandler.removeCallbacksAndMessages(null);
            deviceInfo.get(i).setConnectDev(false);
            devBox.put(deviceInfo);
        }
        closeTimer();
        disposables.clear();
        super.onDestroy();
    }
}
