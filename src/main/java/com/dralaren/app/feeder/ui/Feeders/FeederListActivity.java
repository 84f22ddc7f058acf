/*
 * Shows the locally stored feeder devices in a list and connects to them one at a time. Devices
 * come from the ObjectBox `DeviceInfo` box into `deviceInfo` and a parallel `feedersList` that
 * backs the adapter, so an index means the same device in both lists and in the adapter.
 * `connectDevice` takes the device at `connectIndex`, first tries an HTTP query, and on success
 * starts a `StartPPPPExt` connection; on HTTP failure it starts a `StartVUID` connection. Native
 * status callbacks reach `mHandler`, which updates the row and then moves `connectIndex` to the
 * next device, and a 10-second timer treats a silent device as failed. Replies to device commands
 * arrive through the command callback, which updates food state or feeds the step-by-step download
 * of a device's feeding schedule.
 */
package com.dralaren.app.feeder.ui.Feeders;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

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
import com.dralaren.app.feeder.util.VuidUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import io.objectbox.Box;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vstc2.nativecaller.NativeCaller;

public class FeederListActivity extends BaseActivity {

    private static final String TAG = "FeederListActivity";
    /**
     * Snapshot of every stored device, reloaded by `setDeviceInfoToRv`; positions match
     * `feedersList` and adapter rows, and several places write the whole list back to `devBox`.
     */
    private List<DeviceInfo> deviceInfo;
    private Box<DeviceInfo> devBox;
    /**
     * The pending connection timeout from `startTimerTask`; it is disposed and nulled by
     * `stopTimer` whenever a device reports a result.
     */
    private Disposable dis;
    /**
     * Distinct `Message.what` codes posted by the status callback and handled by `mHandler`.
     */
    private static final int CONNECT = 0x3E9;
    private static final int CONNECT_ERROR = 0x3EA;
    private static final int PASSWORD_ERROR = 0x3EB;

    /**
     * Index of the device whose connection is in progress. Result handlers read it to know which
     * row to update, so only one device is connected at a time.
     */
    private int connectIndex = 0;
    /**
     * Scratch object reassigned for each device while building `feedersList`.
     */
    private Feeders feeder;//喂食器实体类用于绑定适配器


    private List<Feeders> feedersList;//喂食器的集合
    @BindView(R.id.feeders_add)
    Button btnAddDevice;//连接设备的button控件
    @BindView(R.id.gengduo_btn)
    Button btnOther;
    @BindView(R.id.feeders_recycler_view)
    RecyclerView recyclerView;
    private FeedersAdapter adapter;
    /**
     * Holds the HTTP and reconnect subscriptions so `onDestroy` can clear them together.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    private Box<FeedingTime> feedingTimeBox;
    /**
     * Schedule entries received so far for the expanded row, in the order the device sent them.
     */
    private List<FoodStatus> foodList;
    /**
     * Row whose dropdown was last tapped; `getFoodList`, `addFoodToBox` and `cgiHandler` all act
     * on this device.
     */
    private int itemPosition;
    /**
     * Number of the next schedule entry to request, which is also the count already received.
     */
    private int foodIndex = 0;
    /**
     * Rows already stored for the expanded device, read once the device reports the end of its
     * schedule.
     */
    private List<FeedingTime> feedingTimes;
    /**
     * Merged schedule built from the device's entries and written back to `feedingTimeBox`.
     */
    private List<FeedingTime> ftList;
    /**
     * True between `onResume` and `onPause`; `onForeground` does nothing while it is false.
     */
    private boolean isFront;
    private boolean isRunTimer;
    private boolean isReConnect = false;//是否为重连操作如果为是一个个执行连接命令不是的话顺序执行
    /**
     * Runs on the main looper, so connection results are handled in order on the UI thread even
     * though the native callback posts them from elsewhere.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String did = bundle.getString("did");
            if (TextUtils.isEmpty(did)) {
                Log.d(TAG, "handleMessage: did is null");
                return;
            }
            // The list may have been reloaded or the sequence finished before a late message
            // arrives; without this check `deviceInfo.get` would throw.
            if (connectIndex >= deviceInfo.size()) {
                Log.d(TAG, "handleMessage index 超出 list 大小");
                return;
            }
            // Messages are accepted only for the device currently being connected, matched on
            // either stored ID, so a late status from a device handled earlier cannot advance
            // `connectIndex`.
            if ((!TextUtils.isEmpty(deviceInfo.get(connectIndex).getStrVuid()) && did.equals(deviceInfo.get(connectIndex).getStrVuid())) || (!TextUtils.isEmpty(deviceInfo.get(connectIndex).getStrDeviceID()) && did.equals(deviceInfo.get(connectIndex).getStrDeviceID()))) {
                switch (msg.what) {
                    case CONNECT:
                        // `updateDeviceStutas` runs first because it may swap the stored device ID
                        // and VUID, and the two commands after it send to `getStrDeviceID`.
                        updateDeviceStutas(connectIndex);
                        setFeederTime();
                        getFoodStatus(connectIndex);
                        // In the normal pass the next device is started here; a retry from the
                        // error dialog handles one device only, so it clears the flag and hides
                        // the loading dialog instead.
                        if (!isReConnect) {
                            connectIndex++;
                            connectDevice();
                        } else {
                            isReConnect = false;
                            // 更新主线程UI
                            runOnUiThread(() -> Dialog.hideDialog());
                        }
                        break;
                    case CONNECT_ERROR:
                        connectErrorDevice();
                        break;
                    case PASSWORD_ERROR:
                        passErrorDevice();
                        break;
                }
            }
        }
    };
    /**
     * Built while the activity is constructed, so it uses that thread's looper. It gets `type ==
     * 0` replies from the command callback and turns them into schedule updates for the expanded
     * row.
     */
    private Handler cgiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                String cmdStr = msg.obj.toString();
                // Each reply either stores one entry and asks for the next, or finishes the
                // schedule; the row is redrawn either way.
                addFoodToBox(cmdStr);
                // 更新主线程UI
                adapter.notifyItemChanged(itemPosition);
            }
        }
    };
    private boolean is24Hour;
    /**
     * Set by the HTTP probe: true after a reply, false after an error. Later status handling uses
     * it to record how the device was reached.
     */
    private boolean isAPModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feeders;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in `onDestroy`, so `refreShData` gets events for the
        // whole life of the activity.
        EventBus.getDefault().register(this);
        setEditTopBar();
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        // The order below matters: the boxes must exist before the list query, the adapter before
        // `setList`, and `deviceInfo` must be filled before pushes are bound and connections
        // start.
        Log.d(TAG, "initView: ");
        // 加载设备的本地数据库
        loadLocalDataBase();
        //初始化recyclerview
        initRecyclerView();
        // 添加摄像头监听事件
        addIpcamInterFace();
        //将本地存储的设备列表显示在对用的recyclerview列表中
        setDeviceInfoToRv();

        // 显示加载框
        runOnUiThread(() -> Dialog.showDialog(FeederListActivity.this));

        //绑定推送
        bindDevicePush();

        //开始设备连接
        connectDevice();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent: ");
        // The restarted `initView` reloads the list and builds a new adapter, so the connection
        // pass starts again from the first device.
        connectIndex = 0;
        initView();
    }


    /**
     * 开启定时任务
     */
    private void startTimerTask(int errorIndex) {

        // An index past the list end would make `deviceInfo.get` throw when the timer fires.
        if (errorIndex >= deviceInfo.size()) {
            return;
        }
        // 开启定时任务
        int time = 10;
        // 释放上一次的未执行的定时器
        stopTimer();
        // 开启十秒钟的定时任务
        Log.d(TAG, "startTimerTask:开启定时器 " + deviceInfo.get(errorIndex).getStrDeviceID());
        // Fires once after 10 seconds on the main thread. `connectErrorDevice` acts on whatever
        // `connectIndex` holds at that moment; `errorIndex` is used only for logging.
        dis = Observable.timer(time, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
            Log.d(TAG, "startTimerTask:执行定时任务 " + deviceInfo.get(errorIndex).getStrDeviceID());
            connectErrorDevice();
        });
    }

    /**
     * 释放掉定时任务
     */
    private void stopTimer() {
        // Disposing is enough to cancel the timeout; nulling `dis` lets later calls skip the check
        // cheaply.
        if (dis != null && !dis.isDisposed()) {
            Log.d(TAG, "stopTimer: 关闭定时器");
            dis.dispose();
            dis = null;
        }
    }

    /**
     * 绑定谷歌推送
     */
    private void bindDevicePush() {
        // Calls `DevicePush.getPushList` once per stored device with its device ID and password.
        for (int i = 0; i < deviceInfo.size(); i++) {
            System.out.println(deviceInfo.get(i));
            DevicePush.get().getPushList(
                    deviceInfo.get(i).getStrDeviceID(),
                    deviceInfo.get(i).getDevicePwd()
            );
        }
    }

    /**
     * 将本地存储的设备添加到RecyclerView的适配器中
     */
    private void setDeviceInfoToRv() {
        // Rebuilds both lists from the database, so it also picks up changes saved by other
        // screens (see the "DeviceSetting" event).
        deviceInfo = devBox.query().build().find();
        if (CollectionUtils.isEmpty(deviceInfo)) {
            Log.d(TAG, "setDeviceInfoToRv: deviceDB is null");
            // With no devices the adapter is cleared and `deviceInfo` is left as the empty result,
            // which makes `connectDevice` just hide the loading dialog.
            adapter.setList(null);
            return;
        }

        feedersList = new ArrayList<>();
        for (DeviceInfo info : deviceInfo) {
            feeder = new Feeders();
            feeder.setDeviceName(info.getStrName());
            feeder.setDeviceDid(info.getStrDeviceID());
            feeder.setTime(info.getTime());
            feeder.setConnectWifi(info.isConnectWifi());
            feeder.setConnectStatus(info.isConnectDev());
            feeder.setHasFood(info.isHasFood());
            feedersList.add(feeder);
            // Called on every pass with the same list object, so after the loop the adapter holds
            // every device.
            adapter.setList(feedersList);
        }
    }

    /**
     * 加载本地数据库
     */
    private void loadLocalDataBase() {
        devBox = App.getInstances().get().boxFor(DeviceInfo.class);
        feedingTimeBox = App.getInstances().get().boxFor(FeedingTime.class);
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new FeedersAdapter();
        recyclerView.setAdapter(adapter);
        // Only these child views raise `setOnItemChildClickListener`; a tap anywhere else on the
        // row goes to the item listener.
        adapter.addChildClickViewIds(R.id.feeders_setting,
                R.id.feeders_gutou,
                R.id.xiala,
                R.id.wifi_noConnect,
                R.id.tvNotConnected);
        // Opens the camera screen for the tapped device; `position` works as an index into
        // `deviceInfo` because the adapter was filled from it in the same order.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            Intent intent = new Intent(FeederListActivity.this, CameraActivity.class);
            intent.putExtra("DeviceInfo", deviceInfo.get(position));
            intent.putExtra("position", position);
            intent.putExtra("isConnect", feedersList.get(position).isConnectStatus());
            // The flag is read into the intent before it is cleared and saved, so the camera
            // screen sees `isFirstOpen` true only on the first visit.
            intent.putExtra("isFirstOpen", deviceInfo.get(position).isFirstOpen());
            deviceInfo.get(position).setFirstOpen(false);
            devBox.put(deviceInfo);
            startActivity(intent);
        });

        // The settings and feeding screens get only the row position as the device reference.
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            List<Feeders> feeders = (List<Feeders>) adapter1.getData();
            switch (view.getId()) {
                case R.id.feeders_setting:
                    // 设置
                    Intent intent = new Intent(FeederListActivity.this, FeederSettingActivity.class);
                    intent.putExtra("isConnect", feedersList.get(position).isConnectStatus());
                    intent.putExtra("position", position);
                    startActivity(intent);
                    break;
                case R.id.feeders_gutou:
                    Intent feedingIntent = new Intent(FeederListActivity.this, FeedingActivity.class);
                    feedingIntent.putExtra("position", position);
                    startActivity(feedingIntent);
                    break;
                case R.id.xiala:
                    // 下拉点击事件
                    itemPosition = position;
                    // Disconnected devices cannot answer the schedule requests, so the dropdown
                    // does not open.
                    if (!feeders.get(position).isConnectStatus()) {
                        return;
                    }
                    if (feeders.get(position).isOpen()) {
                        feeders.get(position).setOpen(false);
                        adapter1.notifyItemChanged(position);
                    } else {
                        // Opening starts a fresh download: the counter and both lists are reset,
                        // then entry 0 is requested and each reply asks for the next one.
                        foodIndex = 0;
                        feeders.get(position).setOpen(true);
                        if (!isFinishing()) {
                            runOnUiThread(() -> Dialog.showDialog(FeederListActivity.this));
                        }
                        ftList = new ArrayList<>();
                        foodList = new ArrayList<>();
                        getFoodList();
                        // 获取喂食时间
                        getFoodStatus(position);
                    }
                    break;
                // Type 1 rows were set by `connectErrorDevice` or `passErrorDevice` and offer a
                // retry; type 2 rows were set by `passErrorDevice` and offer a new login.
                case R.id.tvNotConnected:
                    if (feedersList.get(position).getType() == 1) {
                        showConnectErrorOnclick(feeders, position);
                    }
                    if (feedersList.get(position).getType() == 2) {
                        showPwdErrorOnclick(feeders, position);
                    }
                    break;
                case R.id.wifi_noConnect:
                    Intent wifiIntent = new Intent(FeederListActivity.this, SelectWifiRouterActivity.class);
                    wifiIntent.putExtra("DeviceInfo", deviceInfo.get(position));
                    startActivity(wifiIntent);
                    break;
            }
        });
    }

    /**
     * 连接错误的Dialog
     */
    private void showConnectErrorOnclick(List<Feeders> feeders, int position) {
        // Confirm retries the connection for this row only; the extra button opens the system
        // Wi‑Fi settings.
        new ConnectDialog.Builder(FeederListActivity.this)
                .setContent(getResources().getString(R.string.connect_error_toast))
                .setCancelText(getResources().getString(R.string.cancel_toast))
                .setConfirmText(getResources().getString(R.string.refresh_toast))
                .setWifiText(getResources().getString(R.string.wifi_setting))
                .setOnConfirmListener(() -> {
                    runOnUiThread(() -> Dialog.showDialog(FeederListActivity.this));
                    // `reConnect` is subscribed on the main thread, so the connection state it
                    // changes is touched on the UI thread like the status handler does.
                    disposable.add(Observable.just(position)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::reConnect));
                }).setOnWifiSetting(() -> {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }, true).create().show();
    }

    /**
     * 重连设备
     */
    private void reConnect(Integer index) {
        // Pointing `connectIndex` at the tapped row makes the status handler and the error
        // handlers act on this device, and the flag stops them from going on to the next device.
        isReConnect = true;
        connectIndex = index;
        getDeviceConnectModel(index);
    }

    /**
     * 密码错误的Dialog
     */
    private void showPwdErrorOnclick(List<Feeders> feeders, int position) {
        new ConnectDialog.Builder(FeederListActivity.this)
                .setContent(getResources().getString(R.string.error_password_toast))
                .setCancelText(getResources().getString(R.string.cancel_toast))
                .setConfirmText(getResources().getString(R.string.try_again_toast))
                .setOnConfirmListener(() -> {
                    //密码错误重新登录
                    Intent intent = new Intent(FeederListActivity.this, LoginAssigndeviceActivity.class);
                    // Entry type 3 is passed to the login screen together with the stored device.
                    intent.putExtra("DeviceInfo", deviceInfo.get(position));
                    intent.putExtra("EnterDeviceType", 3);
                    startActivity(intent);
                }).create().show();
    }

    /**
     * 开始连接设备
     */
    private void connectDevice() {
        // Both an empty list and an index past the end finish the sequence by hiding the loading
        // dialog.
        if (deviceInfo.size() == 0 || (connectIndex >= deviceInfo.size())) {
            runOnUiThread(() -> Dialog.hideDialog());
        } else {
            Log.d(TAG, "--------------------------------------------------------------------------------------------onnectDevice: " + connectIndex + ",   deviceSize:  " + deviceInfo.size() + "--------------------------------------------------------------------------------------------");
            getDeviceConnectModel(connectIndex);
        }
    }

    /**
     * 获取设备连接模式
     */
    private void getDeviceConnectModel(int currentIndex) {
        if (currentIndex >= deviceInfo.size()) {
            return;
        }
        Log.d(TAG, "getDeviceConnectModel: ");
        // 开启定时任务
        startTimerTask(currentIndex);
        DeviceInfo info = deviceInfo.get(currentIndex);
        // Uses only the device password. A reply leads to the `StartPPPPExt` connection in
        // `onSuccess`; any error leads to the `StartVUID` connection in `onError`.
        disposable.add(HttpHelper.getInstance().getDeviceInfo(info.getDevicePwd()).subscribe(s -> {
            onSuccess(s, info);
        }, throwable -> {
            onError(info);
        }));
    }

    private void onSuccess(String response, DeviceInfo dvi) {
        Log.d(TAG, "onSuccess: ");
        isAPModel = true;
        // `spitValue` takes the text after "result=" and the quotes are removed before the check.
        String result = MyStringUtils.spitValue(response, "result=").replace("\"", "");
        if (result.contains("Auth Failed")) {
            Log.d(TAG, "Incorrect device password！");
            //密码错误
            Log.d(TAG, "onSuccess: " + dvi.isConnectWifi());
            // A device already marked as on Wi‑Fi that rejects the password is shown as a
            // connection error (type 1), not as a password error.
            if (dvi.isConnectWifi()) {
                connectErrorDevice();
            } else {
                passErrorDevice();
            }
        } else {
            String deviceId = MyStringUtils.spitValue(response, "deviceid=").replace("\"", "");
            // The reply's device ID must equal one of the stored IDs; a different device on the
            // same address is treated as a connection error.
            if (deviceId.equals(dvi.getStrDeviceID()) || deviceId.equals(dvi.getStrVuid())) {
                NativeCaller.StopPPPP(deviceId);
                Log.d(TAG, "本地存储的设备ID信息: " + dvi.getStrDeviceID() + "," + dvi.getStrVuid());
                startAPModelPPPP(deviceId, dvi);
            } else {
                connectErrorDevice();
            }
        }
    }

    private void onError(DeviceInfo dvi) {
        Log.d(TAG, "onError: ");
        // Clearing the flag makes `updateDeviceStutas` record this device as connected over Wi‑Fi
        // and allows the ID swap.
        isAPModel = false;
        // Stops any session open under either stored ID before the new connection starts.
        StopPPPP(dvi);
        startWIFIModelPPPP(dvi);
    }

    private void startAPModelPPPP(String deviceId, DeviceInfo dvi) {
        new Thread(() -> {
            try {
                // The device ID was stopped just before, on the calling thread. The sleep only
                // delays the start by 100 ms.
                Thread.sleep(100);
                Log.d(TAG, String.format("startAPModelPPPP: 开始连接请求：UID----%s----connectIndex----%s", deviceId, connectIndex));
                // The ID from the HTTP reply is used, with the fixed user name "admin" and the
                // stored password; the server value comes from `Svr` for the same ID.
                NativeCaller.StartPPPPExt(deviceId, "admin", dvi.getDevicePwd(), 63, "", Svr.getInstance().svr_no(deviceId), 0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    private void startWIFIModelPPPP(DeviceInfo dvi) {
        new Thread(() -> {
            try {
                Thread.sleep(100);
                Log.d(TAG, String.format("startWIFIModelPPPP: 开始连接请求：DID----%s----VUID----%s----connectIndex----%s------is ConnectWifi %s ", dvi.getStrDeviceID(), dvi.getStrVuid(), connectIndex, dvi.isConnectWifi()));
                // The first and seventh `StartVUID` arguments take the two IDs. With no VUID
                // stored, the first is empty and the stored device ID goes in the seventh.
                if (TextUtils.isEmpty(dvi.getStrVuid())) {
                    NativeCaller.StartVUID("", dvi.getDevicePwd(), 126, "", "", 0, dvi.getStrDeviceID(), 0L);
                } else {
                    // When the stored device ID passes `VuidUtils.isVuid`, the stored VUID goes
                    // first and the device ID seventh; otherwise the device ID goes first. The
                    // server value is computed for whichever ID goes first.
                    if (!VuidUtils.isVuid(dvi.getStrDeviceID())) {
                        NativeCaller.StartVUID(dvi.getStrDeviceID(), dvi.getDevicePwd(), 126, "", Svr.getInstance().svr_no(dvi.getStrDeviceID()), 0, dvi.getStrVuid(), 0L);
                    } else {
                        NativeCaller.StartVUID(dvi.getStrVuid(), dvi.getDevicePwd(), 126, "", Svr.getInstance().svr_no(dvi.getStrVuid()), 0, dvi.getStrDeviceID(), 0L);
                    }
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();

    }


    public void setEditTopBar() {
        QMUITopBarLayout topBarLayout = findViewById(R.id.topbar);
        topBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        topBarLayout.setTitle(getResources().getString(R.string.feeders));
        // Left button opens the about screen, right button opens the device removal screen.
        topBarLayout.addLeftImageButton(R.drawable.wenhao,
                R.id.wenhao).setOnClickListener(v -> gotoActivity(AboutActivity.class, false));
        topBarLayout.addRightImageButton(R.drawable.icon_editxxxhdpi,
                R.id.edit).setOnClickListener(v -> gotoActivity(RemoveDeviceActivity.class, false));
    }

    @OnClick({R.id.feeders_add, R.id.gengduo_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.feeders_add:
                gotoActivity(UserLoginActivity.class, false);
                break;
            case R.id.gengduo_btn:
                gotoActivity(GalleryActivity.class, false);
                break;
        }
    }

    /**
     * 刷新RecyclerView里面的各种数据和状态
     */
    private void updateDeviceStutas(int position) {
        //释放定时器
        stopTimer();
        Log.d(TAG, "updateDeviceStutas: " + position);
        // Guards against a status that arrives after the list was reloaded with fewer devices.
        if (position >= deviceInfo.size()) {
            return;
        }
        //首次通过WiFi连接成功时交换DID和VUID并写入到本地数据库
        if (!deviceInfo.get(position).isConnectWifi() && !isAPModel && !VuidUtils.isVuid(deviceInfo.get(position).getStrDeviceID())) {
            String strDeviceId = deviceInfo.get(position).getStrDeviceID();
            String strVuid = deviceInfo.get(position).getStrVuid();
            deviceInfo.get(position).setConnectWifi(true);
            deviceInfo.get(position).setStrDeviceID(strVuid);
            deviceInfo.get(position).setStrVuid(strDeviceId);
            devBox.put(deviceInfo.get(position));
        }
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        // The last-connected time follows the phone's 24-hour setting, e.g. 14:07 is stored as
        // "14:07" or "02:07pm".
        if (isCheckImg()) {
            deviceInfo.get(position).setTime(set24Hour(hour, min));
            feedersList.get(position).setTime(set24Hour(hour, min));

        } else {
            deviceInfo.get(position).setTime(set12Hour(hour, min));
            feedersList.get(position).setTime(set12Hour(hour, min));

        }
        deviceInfo.get(position).setConnectDev(true);
        // The mode of this connection decides the Wi‑Fi flag, so a device reached through the HTTP
        // probe is shown as not on Wi‑Fi.
        if (isAPModel) {
            deviceInfo.get(position).setConnectWifi(false);
            feedersList.get(position).setConnectWifi(false);
        } else {
            deviceInfo.get(position).setConnectWifi(true);
            feedersList.get(position).setConnectWifi(true);
        }
        devBox.put(deviceInfo.get(position));
        feedersList.get(position).setConnectStatus(true);
        // `updateDeviceStutas` runs on the main thread via `mHandler`, but it can also be reached
        // from other threads, so the redraw is posted explicitly.
        runOnUiThread(() -> adapter.notifyDataSetChanged());

    }

    /**
     * 添加摄像机的监听、回调函数
     */
    private void addIpcamInterFace() {

        // Replaces any listener set earlier; `onPause` clears it and `onResume` sets it again.
        BridgeService.setIpcamClientInterface(new BridgeService.IpcamClientInterface() {
            public void callBackUserParams(String strDid, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3) {
            }


            public void CameraStatus(String did, int status) {

            }

            @Override
            public void BSSnapshotNotify(String did, byte[] bImage, int len) {

            }

            @Override
            public void BSMsgNotifyData(String did, int type, int param) {
                Bundle bundle = new Bundle();
                bundle.putString("did", did);
                Message msg = Message.obtain();
                Log.d(TAG, String.format("BSMsgNotifyData: 连接返回值-----did:%s-----type:%s-----param:%s ", did, type, param));
                // Only status types 7 and 0 are handled. `param` 1 is only logged, 2 means
                // connected, anything above 2 means failed and -2 means wrong password. Other
                // values such as 0 or -1 post nothing, so the timeout decides.
                if (type == 7 || type == 0) {
                    if (param > 0 && param < 2) {
                        Log.d(TAG, String.format("BSMsgNotifyData: 设备初始化中-----did: %s-----type:%s-----param:%s ", did, type, param));
                    } else if (param == 2) {
                        Log.d(TAG, String.format("BSMsgNotifyData: 设备连接成功-----did: %s-----type:%s-----param:%s", did, type, param));
                        msg.what = CONNECT;
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    } else if (param > 2) {
                        //连接失败
                        Log.d(TAG, String.format("BSMsgNotifyData: 设备连接失败-----did: %s-----type:%s-----param:%s", did, type, param));
                        msg.what = CONNECT_ERROR;
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    } else if (param == -2) {
                        Log.d(TAG, String.format("BSMsgNotifyData: 设备密码错误-----did: %s-----type:%s-----param:%s", did, type, param));
                        msg.what = PASSWORD_ERROR;
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }
                }
            }
        });
    }

    /**
     * 密码错误处理：刷新列表和全局状态，继续下一个设备的连接
     */
    private void passErrorDevice() {
        Log.d(TAG, "passErrorDevice: ");
        stopTimer();
        //4.更新出错状态
        //连接出错
        if (connectIndex >= feedersList.size()) {
            Log.d(TAG, "connectErrorDevice: passErrorIndex " + connectIndex);
            // 更新主线程UI
            runOnUiThread(() -> Dialog.hideDialog());
            return;
        }
        feedersList.get(connectIndex).setConnectStatus(false);
        // A wrong password during a connection after an HTTP reply, on a device marked as on
        // Wi‑Fi, is shown as a connection error (type 1); every other case shows the password
        // dialog (type 2).
        if (isAPModel && deviceInfo.get(connectIndex).isConnectWifi()) {
            feedersList.get(connectIndex).setType(1);
        } else {
            feedersList.get(connectIndex).setType(2);
        }
        runOnUiThread(() -> adapter.notifyDataSetChanged());
        //6.停止连接
        StopPPPP(deviceInfo.get(connectIndex));
        //5.连接下一个设备
        if (!isReConnect) {
            connectIndex++;
            connectDevice();
        } else {
            isReConnect = false;
            // 更新主线程UI
            runOnUiThread(() -> Dialog.hideDialog());
        }
    }

    private void connectErrorDevice() {
        Log.d(TAG, "connectErrorDevice: ");
        stopTimer();
        Log.d(TAG, "connectErrorDevice: errorIndex " + connectIndex);
        // The timer or a late error can arrive after `connectIndex` has passed the last device.
        if (connectIndex >= feedersList.size()) {
            // 更新主线程UI
            runOnUiThread(() -> Dialog.hideDialog());
            return;
        }
        //6.停止连接
        StopPPPP(deviceInfo.get(connectIndex));

        //4.更新出错状态
        //连接出错
        feedersList.get(connectIndex).setConnectStatus(false);
        //连接错误
        feedersList.get(connectIndex).setType(1);
        runOnUiThread(() -> adapter.notifyDataSetChanged());
        //5.连接下一个设备
        if (!isReConnect) {
            connectIndex++;
            connectDevice();
        } else {
            isReConnect = false;
            // 更新主线程UI
            runOnUiThread(() -> Dialog.hideDialog());
        }
    }

    /**
     * 检查当前系统是24小时制还是12小时制
     */
    private boolean isCheckImg() {
        // 24小时制
        return DateFormat.is24HourFormat(this);
    }

    /**
     * 将小时保存为24小时制然后保存在本地
     */
    private String set24Hour(int hour, int min) {
        // Pads both parts to two digits, e.g. (9, 5) gives "09:05".
        String strHour = String.valueOf(hour);
        String strMin = String.valueOf(min);

        if (hour < 10) {
            strHour = "0" + hour;
        }

        if (min < 10) {
            strMin = "0" + min;
        }
        return strHour + ":" + strMin;
    }

    /**
     * Examples: 13:05 gives "01:05pm", 12:30 gives "12:30pm", 0:07 gives "12:07am".
     */
    private String set12Hour(int hour, int min) {

        String strHour = String.valueOf(hour);
        String strMin = String.valueOf(min);
        String timeStr = "";

        // Hour 12 stays 12 and 13–23 drop by 12; in the morning branch hour 0 becomes 12.
        if (hour >= 12) {
            int hour1 = hour > 12 ? hour - 12 : hour;
            String strHour1 = String.valueOf(hour1);
            if (hour1 < 10) {
                strHour1 = "0" + hour1;
            }
            if (min < 10) {
                strMin = "0" + min;
            }
            timeStr = strHour1 + ":" + strMin + "pm";
        } else {
            if (hour == 0) {
                strHour = "12";
            } else if (hour < 10) {
                strHour = "0" + hour;
            }
            if (min < 10) {
                strMin = "0" + min;
            }
            timeStr = strHour + ":" + strMin + "am";
        }
        return timeStr;
    }

    /**
     * 获取设备喂食餐次和余量
     */
    private void getFoodStatus(int index) {
        if (index >= deviceInfo.size()) {
            return;
        }
        // Asks the device for its food status; the reply comes back as command type 12 in the
        // command callback. The last argument is the XOR of the other six, as in the other
        // requests built here.
        String requestData = CgiConstant.getInstance().requestData(12, 0, 0, 0, 0, 0, 12);
        String s = CgiConstant.getInstance().cgi_String(requestData, deviceInfo.get(index).getDevicePwd());
        NativeCaller.TransferMessage(deviceInfo.get(index).getStrDeviceID(), s, 1);
    }

    /**
     * 设置设备时间
     */
    private void setFeederTime() {
        if (connectIndex >= deviceInfo.size()) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int sec = calendar.get(Calendar.SECOND);
        int resever = 0;
        // For 13:05:30 this gives 13 ^ 5 = 8, 8 ^ 30 = 22, then 22 ^ 10 = 28, the 10 being the
        // request type passed first.
        int verify = hour ^ min ^ sec ^ resever ^ 10;
        String time = CgiConstant.getInstance().requestData(10, 0, hour, min, sec, resever, verify);
        String s = CgiConstant.getInstance().cgi_String(time, deviceInfo.get(connectIndex).getDevicePwd());
        NativeCaller.TransferMessage(deviceInfo.get(connectIndex).getStrDeviceID(), s, 1);

    }

    /**
     * 获取设备喂食计划
     */
    private void getFoodList() {
        // Requests schedule entry `foodIndex` from the expanded device; with only the index
        // nonzero, the last argument equals `foodIndex`.
        String requestData = CgiConstant.getInstance().requestData(0, foodIndex, 0, 0, 0, 0, 0 ^ foodIndex ^ 0 ^ 0 ^ 0 ^ 0);
        Log.d(TAG, "getFoodList: " + requestData);
        String s = CgiConstant.getInstance().cgi_String(requestData, deviceInfo.get(itemPosition).getDevicePwd());
        NativeCaller.TransferMessage(deviceInfo.get(itemPosition).getStrDeviceID(), s, 1);
    }

    /**
     * 添加喂食计划到本地存储
     *
     * @param cmdStr 喂食器返回的数据
     */
    private void addFoodToBox(String cmdStr) {
        int hour = CgiConstant.getInstance().getRequestData(cmdStr).get("hour");
        int min = CgiConstant.getInstance().getRequestData(cmdStr).get("minute");
        int sec = CgiConstant.getInstance().getRequestData(cmdStr).get("second");
        int sound = CgiConstant.getInstance().getRequestData(cmdStr).get("sound");
        // The "second" field holds the portion count; a reply with 0 marks the end of the device's
        // schedule, and any other reply is one entry.
        if (sec == 0) {
            //全部获取完成之后的操作
            feedingTimes = feedingTimeBox.query().equal(FeedingTime_.did, deviceInfo.get(itemPosition).getStrDeviceID()).build().find();
            // With nothing stored for this device, each entry is saved as a new row named by its
            // order, e.g. "Meal 1", "Meal 2".
            if (feedingTimes.size() == 0) {
                for (FoodStatus fs : foodList) {
                    FeedingTime feedingTime = new FeedingTime();
                    feedingTime.setDid(deviceInfo.get(itemPosition).getStrDeviceID());
                    feedingTime.setFeedIngName("Meal " + (ftList.size() + 1));
                    feedingTime.setHour(fs.getFoodHour());
                    feedingTime.setMin(fs.getFoodMin());
                    feedingTime.setFoodNums(fs.getFoodNum());
                    if (fs.getFoodOpenStatus() == 1) {
                        feedingTime.setOpen(true);
                    } else {
                        feedingTime.setOpen(false);

                    }
                    ftList.add(feedingTime);
                    feedingTimeBox.put(feedingTime);
                }
            } else {
                // Stored rows are removed first and then rebuilt. An entry whose hour and minute
                // equal a stored row reuses that row as stored, name and settings included.
                feedingTimeBox.query().equal(FeedingTime_.did, deviceInfo.get(itemPosition).getStrDeviceID()).build().remove();
                for (int i = 0; i < foodList.size(); i++) {
                    FoodStatus fs = foodList.get(i);
                    for (int j = 0; j < feedingTimes.size(); j++) {
                        FeedingTime ft = feedingTimes.get(j);
                        if (fs.getFoodHour() == ft.getHour() && fs.getFoodMin() == ft.getMin()) {
                            ftList.add(ft);
                            break;
                        }
                        // A new row is created only after the last stored row failed to match. Its
                        // name uses the stored count plus one, so with 3 stored rows every new
                        // entry is named "Meal 4".
                        if (j == feedingTimes.size() - 1) {
                            FeedingTime feedingTime = new FeedingTime();
                            feedingTime.setDid(deviceInfo.get(itemPosition).getStrDeviceID());
                            feedingTime.setFeedIngName("Meal " + (feedingTimes.size() + 1));
                            feedingTime.setHour(fs.getFoodHour());
                            feedingTime.setMin(fs.getFoodMin());
                            feedingTime.setFoodNums(fs.getFoodNum());
                            if (fs.getFoodOpenStatus() == 1) {
                                feedingTime.setOpen(true);
                            } else {
                                feedingTime.setOpen(false);

                            }
                            ftList.add(feedingTime);
                        }

                    }
                }
                feedingTimeBox.put(ftList);
            }
            // foodIndex counts the entries the device sent, so the dialog is hidden at the end of
            // the list whatever was stored before.
            if (foodIndex >= foodList.size()) {
                // 更新主线程UI
                runOnUiThread(() -> Dialog.hideDialog());
            }
        } else {
            // The entry is kept and the next index is requested at once, so the schedule downloads
            // one reply at a time until the terminating reply.
            FoodStatus foodStatus = new FoodStatus();
            foodStatus.setFoodHour(hour);
            foodStatus.setFoodMin(min);
            foodStatus.setFoodNum(sec);
            foodStatus.setFoodOpenStatus(sound);
            foodList.add(foodStatus);
            foodIndex++;
            getFoodList();
        }

    }

    private long firstTime = 0;

    /**
     * 双击退出APP事件
     */
    @Override
    public void onBackPressed() {
        long secondTime = System.currentTimeMillis();
        // 2秒内连续点击，关闭程序
        if (secondTime - firstTime > 2000) {
            firstTime = secondTime;
        } else {
            ActivityUtils.finishAllActivities();
        }
    }

    @Override
    protected void onResume() {
        // The status and command callbacks are cleared in onPause, so they must be set again here.
        // Statuses and replies sent while paused are lost.
        isFront = true;
        addIpcamInterFace();
        BridgeService.setCallBackTransCMDStringInterface(callBackTransCMDStringInterface);
        super.onResume();
    }

    @Override
    protected void onPause() {
        isFront = false;
        BridgeService.setIpcamClientInterface(null);
        BridgeService.setCallBackTransCMDStringInterface(null);
        super.onPause();
    }

    private CgiConstant.CallBackTransCMDStringInterface callBackTransCMDStringInterface = (did, cgi_str) -> {
        // Replies are matched on `getStrDeviceID` only, so after a swap in `updateDeviceStutas`
        // they are matched on the swapped value.
        for (int i = 0; i < deviceInfo.size(); i++) {
            if (did.equals(deviceInfo.get(i).getStrDeviceID())) {
                String cmdStr = CgiConstant.getInstance().getCMDString(cgi_str).get("requestData");
                // Returning here also ends the loop over devices.
                if (cmdStr.isEmpty()) {
                    Log.d(TAG, "CallBackTransCMDString: requestData is null");
                    return;
                }
                int cmdType = CgiConstant.getInstance().getRequestData(cmdStr).get("type");
                // Music on and off replies need no list update here.
                if (cmdType == CgiConstant.OPEN_MUSIC || cmdType == CgiConstant.CLOSE_MUSIC) {
                    return;
                }
                // Type 12 answers `getFoodStatus`: "phase" is copied to the row, and "hour" 1 or 0
                // sets whether food is present; other values change nothing.
                if (cmdType == 12) {
                    int hour = CgiConstant.getInstance().getRequestData(cmdStr).get("hour");
                    int phase = CgiConstant.getInstance().getRequestData(cmdStr).get("phase");
                    feedersList.get(i).setPhase(phase);
                    if (hour == 1) {
                        deviceInfo.get(i).setHasFood(true);
                        devBox.put(deviceInfo);
                        // 更新状态
                        feedersList.get(i).setHasFood(true);
                        runOnUiThread(() -> adapter.notifyDataSetChanged());
                    }
                    if (hour == 0) {
                        deviceInfo.get(i).setHasFood(false);
                        devBox.put(deviceInfo);
                        // 更新状态
                        feedersList.get(i).setHasFood(false);
                        runOnUiThread(() -> adapter.notifyDataSetChanged());
                    }
                }
                // Status pushes from the device use the same "hour" rule but carry no phase.
                if (cmdType == CgiConstant.SEND_FEEDER_STATUS) {
                    int hour = CgiConstant.getInstance().getRequestData(cmdStr).get("hour");
                    if (hour == 1) {
                        deviceInfo.get(i).setHasFood(true);
                        devBox.put(deviceInfo);
                        // 更新状态
                        feedersList.get(i).setHasFood(true);
                        runOnUiThread(() -> adapter.notifyDataSetChanged());
                    }
                    if (hour == 0) {
                        deviceInfo.get(i).setHasFood(false);
                        devBox.put(deviceInfo);
                        // 更新状态
                        feedersList.get(i).setHasFood(false);
                        runOnUiThread(() -> adapter.notifyDataSetChanged());
                    }
                }
                // Schedule replies go through `cgiHandler` so `addFoodToBox` and the row redraw
                // run on that handler's thread.
                if (cmdType == 0) {
                    Message msg = Message.obtain();
                    msg.obj = cmdStr;
                    msg.what = 0;
                    cgiHandler.sendMessage(msg);
                }
            }
        }
    };


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreShData(MessageEvent message) {
        // Other screens post "DeviceSetting" after changing stored devices, so the list is rebuilt
        // from the database.
        if (message.message.equals("DeviceSetting")) {
            setDeviceInfoToRv();
        }
        if (message.message.equals("APPForeground")) {
            //APP在前台显示状态
            onForeground();
        }
    }

    /**
     * 监听到APP进入前台执行的操作
     */
    private void onForeground() {
        Log.d(TAG, "onForeground: " + isFront);
        // While another screen is in front, this one does not reconnect.
        if (!isFront) {
            return;
        }
        if (CollectionUtils.isEmpty(deviceInfo)) {
            return;
        }
        if (!isFinishing()) {
            runOnUiThread(() -> {
                Dialog.hideDialog();
                Dialog.showDialog(FeederListActivity.this);
            });
            // The whole list is connected again from the first device, with the loading dialog
            // reset.
            connectIndex = 0;
            connectDevice();
        }
    }

    /**
     * 停止当前连接的设备
     */
    private void StopPPPP(DeviceInfo dvi) {
        // Both stored IDs are stopped, each on its own thread, because a session may exist under
        // either one.
        if (!TextUtils.isEmpty(dvi.getStrVuid())) {
            Log.d(TAG, "StopPPPP: 停止设备连接 strVuid" + dvi.getStrVuid());
            new Thread(() -> NativeCaller.StopPPPP(dvi.getStrVuid())).start();
        }

        if (!TextUtils.isEmpty(dvi.getStrDeviceID())) {
            Log.d(TAG, "StopPPPP: 停止设备连接 strDeviceID" + dvi.getStrDeviceID());
            new Thread(() -> NativeCaller.StopPPPP(dvi.getStrDeviceID())).start();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Every device's session is stopped, and queued status messages are dropped so `mHandler`
        // does not act after destruction.
        for (int i = 0; i < deviceInfo.size(); i++) {
            StopPPPP(deviceInfo.get(i));
            mHandler.removeCallbacksAndMessages(null);
            devBox.put(deviceInfo);
        }
        stopTimer();
        disposable.clear();
        super.onDestroy();
    }
}
