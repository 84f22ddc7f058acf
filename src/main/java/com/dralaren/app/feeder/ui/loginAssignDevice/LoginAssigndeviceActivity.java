/*
 * A setup screen where the user types a password for the feeder passed in the launching intent and
 * connects to it. Tapping OK stops any earlier session and starts a background runnable. The
 * runnable first queries the device over HTTP with the password: an answer starts a session by the
 * device ID the device reports, and an error falls back to a connection through StartVUID.
 * Connection events arrive through the BridgeService callback, which is registered in initView and
 * onResume and cleared in onPause. An online event stamps and saves the DeviceInfo, then the
 * handler sets the feeder clock and opens the feeder list; failure events either retry once with a
 * modified password or show the failure panel.
 */
package com.dralaren.app.feeder.ui.loginAssignDevice;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralaren.app.feeder.App;
import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.api.HttpHelper;
import com.dralaren.app.feeder.base.BaseActivity;
import com.dralaren.app.feeder.base.BasePresenter;
import com.dralaren.app.feeder.model.DeviceInfo;
import com.dralaren.app.feeder.model.DeviceInfo_;
import com.dralaren.app.feeder.service.BridgeService;
import com.dralaren.app.feeder.service.Svr;
import com.dralaren.app.feeder.ui.Feeders.FeederListActivity;
import com.dralaren.app.feeder.util.CgiConstant;
import com.dralaren.app.feeder.util.Dialog;
import com.dralaren.app.feeder.util.MyStringUtils;
import com.dralaren.app.feeder.util.VuidUtils;

import io.objectbox.Box;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.List;

import vstc2.nativecaller.NativeCaller;

/**
 * The OK button is wired by hand to onClick through this interface, while the eye icon is wired by
 * the ButterKnife binding.
 */
public class LoginAssigndeviceActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.assigen_device_input)
    EditText assigenDeviceInput;
    @BindView(R.id.deviceId_tips)
    TextView deviceIdTips;
    @BindView(R.id.assigen_pwd_input)
    EditText assigenPwdInput;
    @BindView(R.id.connect_failed)
    LinearLayout connectFailed;
    @BindView(R.id.ent_pwd_img)
    ImageView entPwdImg;

    /**
     * Whether the password field currently shows plain text; onViewClicked reads and flips it, so
     * the first tap switches to plain text.
     */
    private boolean isShow;

    /**
     * Refreshed from the system setting by isCheckImg on every getStrDate call.
     */
    private boolean is24Hour;

    /**
     * Message codes handled by handler: CONNECTOK is sent by setData, and DISCONNECT is sent by
     * the failure events and by an "Auth Failed" HTTP reply.
     */
    private final int CONNECTOK = 0;//连接成功
    private final int DISCONNECT = 1;//连接失败
    DeviceInfo deviceInfo;

    /**
     * Set from the input on each OK tap and possibly rewritten with a "Q" prefix; it is shared by
     * the discovery runnables, the connection callback and regisResetPassListener.
     */
    private String password;

    /**
     * Written by the HTTP discovery callbacks (true when the device answered, false on error) and
     * read by setData to decide connectWifi.
     */
    private boolean isAp;

    private static final String TAG = "LoginAssigndeviceActivi";
    /**
     * Created with no Looper argument, so it is bound to the thread that builds the activity; the
     * navigation and the DISCONNECT handling therefore run there even when the connection callback
     * fires on another thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CONNECTOK:
                    Log.d(TAG, "ok");
                    gotoFeed();
                    break;
                case DISCONNECT:
                    // The failed session is stopped first, so a retry starts from a clean state.
                    NativeCaller.StopPPPP(deviceInfo.getStrDeviceID());
                    //密码为888888时改用Q888888重试一次
                    if ("888888".equals(password)) {
                        password = "Q" + password;
                        // Reuses the same intent extra as onClick, so the retry takes the same
                        // discovery path. For example, "888888" fails, password becomes "Q888888"
                        // and is retried; if that fails too, it no longer equals "888888" and the
                        // failure panel is shown.
                        if (getIntent().getIntExtra("EnterDeviceType", 0) == 3) {
                            new Thread(new EnterStartPPPPThread()).start();
                        } else {
                            new Thread(new StartPPPPThread()).start();
                        }

                    } else {
                        // The progress dialog stays up during the single retry and is hidden only
                        // on the final failure.
                        Dialog.hideDialog();
                        connectFailed.setVisibility(View.VISIBLE);
                    }

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        setTopBar(getResources().getString(R.string.setup_string));
        Button btn_ok =  findViewById(R.id.login_assign_ok);
        btn_ok.setOnClickListener(this);
        // The intent must carry a DeviceInfo under this key; without one, the next line
        // dereferences null.
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("DeviceInfo");
        Log.d(TAG, String.format("initView: 设备ID信息 uid：%s--------vuid%s", deviceInfo.getStrVuid(), deviceInfo.getStrDeviceID()));
        // When the stored device ID is not a vuid according to VuidUtils, the label shows the vuid
        // field; otherwise it shows the device ID.
        if (!VuidUtils.isVuid(deviceInfo.getStrDeviceID())) {
            deviceIdTips.setText(getResources().getString(R.string.device_id) + ":" + deviceInfo.getStrVuid());
        } else {
            deviceIdTips.setText(getResources().getString(R.string.device_id) + ":" + deviceInfo.getStrDeviceID());
        }
        assigenDeviceInput.setText(deviceInfo.getStrName());
        initConnectCallBack();
    }

    private void initConnectCallBack() {
        BridgeService.setIpcamClientInterface(new BridgeService.IpcamClientInterface() {
            @Override
            public void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3) {

            }


            @Override
            public void BSSnapshotNotify(String did, byte[] bImage, int len) {
            }

            @Override
            public void CameraStatus(String did, int status) {
            }

            // Only type 7 (and type 0 for param 2) is acted on; screen changes and navigation go
            // through handler rather than being done here.
            @Override
            public void BSMsgNotifyData(String did, int type, int param) {
                Log.d(TAG, "BSMsgNotifyData: " + type + ", " + param);
                if ((type == 7) && (param == 0)) {
                    Log.d(TAG, "BSMsgNotifyData: 连接中");

                }

                if ((type == 7) && (param == 1)) {
                    Log.d(TAG, "BSMsgNotifyData: 正在初始化");

                }

                // The online branch: the time label, connected flag and first-open flag are set
                // before setData saves the record.
                if ((type == 7 || type == 0) && (param == 2)) {

                    Log.d(TAG, "BSMsgNotifyData: 在线");


                    //连接成功 设置时间
                    deviceInfo.setTime(getStrDate());
                    deviceInfo.setConnectDev(true);
                    deviceInfo.setFirstOpen(true);
                    // If the typed password was "888888", both password and the stored device
                    // password become "Q888888", and regisResetPassListener sends that value to
                    // the device as the admin password; any other password is stored as typed.
                    if ("888888".equals(password)) {
                        password = "Q" + password;
                        deviceInfo.setDevicePwd(password);
                        regisResetPassListener(deviceInfo.getStrDeviceID());
                    } else {
                        deviceInfo.setDevicePwd(password);
                    }
                    setData();

                }
                // Params 3, 4, 6 to 10 and -2 each send DISCONNECT, which may trigger the single
                // retry; params 0, 1 and 5 only log.
                if ((type == 7) && (param == 3)) {
                    handler.sendEmptyMessage(DISCONNECT);
                    Log.d(TAG, "BSMsgNotifyData: 连接失败");

                }
                if ((type == 7) && (param == 4)) {

                    Log.d(TAG, "BSMsgNotifyData: 连接关闭");
                    handler.sendEmptyMessage(DISCONNECT);
                }
                if ((type == 7) && (param == 5)) {

                    Log.d(TAG, "BSMsgNotifyData: ⽆效UID");
                }
                if ((type == 7) && (param == 6)) {
                    Log.d(TAG, "BSMsgNotifyData: 不在线");
                    handler.sendEmptyMessage(DISCONNECT);
                }
                if ((type == 7) && (param == 7)) {
                    handler.sendEmptyMessage(DISCONNECT);
                    Log.d(TAG, "BSMsgNotifyData: 连接超时");

                }
                if ((type == 7) && (param == 8)) {
                    handler.sendEmptyMessage(DISCONNECT);
                    Log.d(TAG, "BSMsgNotifyData: 密码错误");

                }
                if ((type == 7) && (param == 9)) {
                    handler.sendEmptyMessage(DISCONNECT);
                    Log.d(TAG, "BSMsgNotifyData: 密码错误");

                }
                if ((type == 7) && (param == 10)) {
                    handler.sendEmptyMessage(DISCONNECT);
                    Log.d(TAG, "BSMsgNotifyData: 密码错误");
                }
                if ((type == 7) && param == -2) {
                    Log.d(TAG, "BSMsgNotifyData:返回-2 密码错误");
                    handler.sendEmptyMessage(DISCONNECT);
                }

            }

        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_assign_ok:
                password = assigenPwdInput.getText().toString();
                // An empty password does nothing: no dialog is shown and no session is started.
                if (password.isEmpty()) {
                    return;
                }

                // An extra value of 3 selects EnterStartPPPPThread, whose fallback does not use
                // the stored vuid; any other value, including a missing extra (0), selects
                // StartPPPPThread.
                int type = getIntent().getIntExtra("EnterDeviceType", 0);
                // Any session left over from an earlier tap or attempt is stopped before a new one
                // starts.
                NativeCaller.StopPPPP(deviceInfo.getStrDeviceID());

                // The dialog is hidden by gotoFeed on success or by the DISCONNECT branch on the
                // final failure.
                Dialog.showDialog(LoginAssigndeviceActivity.this);
                if (type == 3) {
                    new Thread(new EnterStartPPPPThread()).start();
                } else {
                    new Thread(new StartPPPPThread()).start();
                }


                break;

            default:
                break;
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_assigndevice;
    }


    @OnClick(R.id.ent_pwd_img)
    public void onViewClicked() {
        if (isShow) {
            assigenPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            entPwdImg.setImageDrawable(getResources().getDrawable(R.drawable.biyan));
            isShow = false;
        } else {
            assigenPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            entPwdImg.setImageDrawable(getResources().getDrawable(R.drawable.zhengyan));
            isShow = true;
        }
    }

    /**
     * Sends the phone's current time of day to the feeder as a CGI message through the native
     * transfer call, with channel 0.
     */
    private void setFeederTime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int channel = 0;
        //校验值
        int checksum = 0xa ^ hour ^ minute ^ second ^ channel;

        String requestData = CgiConstant.getInstance().requestData(10, 0, hour, minute, second, channel, checksum);
        // Uses the device password stored by the online callback, so this must run after that
        // callback; it is reached only through gotoFeed.
        String cgi = CgiConstant.getInstance().cgi_String(requestData, deviceInfo.getDevicePwd());

        NativeCaller.TransferMessage(deviceInfo.getStrDeviceID(), cgi, 1);


    }


    /**
     * Builds the HH:mm label stored on the DeviceInfo, following the phone's 12/24-hour setting at
     * the moment of the call.
     */
    private String getStrDate() {
        Calendar calendar = Calendar.getInstance();
        isCheckImg();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        String str = "";
        if (is24Hour) {
            str = set24Hour(hour, min);
        } else {
            str = set12Hour(hour, min);
        }

        return str;

    }

    private void isCheckImg() {
        is24Hour = DateFormat.is24HourFormat(this);
    }

    /**
     * 设置Feeder 24小时制度
     */

    private String set24Hour(int h, int min) {
        // Pads each part to two digits, so 9:05 becomes "09:05".
        String strH = String.valueOf(h);
        String strMin = String.valueOf(min);
        if (h < 10) {
            strH = "0" + h;
        }

        if (min < 10) {
            strMin = "0" + min;
        }

        return strH + ":" + strMin;

    }

    /**
     * 设置Feeder 12小时制度
     */
    private String set12Hour(int h, int min) {
        String strH = String.valueOf(h);
        String strMin = String.valueOf(min);
        // 12 (noon) stays 12 and gets "pm"; 0 (midnight) is shown as 12 with "am".
        if (h >= 12) {
            // For example, 13:07 becomes hour 1, padded to "01", giving "01:07pm".
            if (h > 12) {
                h = h - 12;
            }
            strH = String.valueOf(h);
            if (h < 10) {
                strH = "0" + h;
            }

            if (min < 10) {
                strMin = "0" + min;
            }
            return strH + ":" + strMin + "pm";
        } else {
            if (h == 0) {
                strH = "12";
            } else if (h < 10) {
                strH = "0" + h;
            }
            if (min < 10) {
                strMin = "0" + min;
            }
            return strH + ":" + strMin + "am";
        }


    }

    private void setData() {
        // Saves the connected DeviceInfo and schedules navigation to the feeder list.
        Box<DeviceInfo> deviceInfoBox = App.getInstances().get().boxFor(DeviceInfo.class);
        // Only when both IDs are non-empty, any records whose strDeviceID equals the current
        // device ID or the vuid are removed, so the device is not listed twice.
        if (!TextUtils.isEmpty(deviceInfo.getStrDeviceID()) && !TextUtils.isEmpty(deviceInfo.getStrVuid())) {
            List<DeviceInfo> existingInfo = deviceInfoBox.query().equal(DeviceInfo_.strDeviceID, deviceInfo.getStrDeviceID()).or().equal(DeviceInfo_.strDeviceID, deviceInfo.getStrVuid()).build().find();
            if (!existingInfo.isEmpty()) {
                deviceInfoBox.remove(existingInfo);
            }
        }
        // connectWifi is the opposite of isAp: a device that answered the HTTP query is marked as
        // not on Wi-Fi.
        if (isAp) {
            deviceInfo.setConnectWifi(false);
        } else {
            deviceInfo.setConnectWifi(true);
        }
        // The put is queued before CONNECTOK with a time no later than it, so the record is stored
        // before gotoFeed runs and opens the list.
        handler.postDelayed(() -> {
            deviceInfoBox.put(deviceInfo);
        }, 2000);
        handler.sendEmptyMessageDelayed(CONNECTOK, 2000);


    }


    private void gotoFeed() {
        // Sets the feeder clock, then hides the dialog and opens the feeder list; this activity is
        // not finished.
        setFeederTime();

        Dialog.hideDialog();
        startActivity(new Intent(this, FeederListActivity.class));
    }

    /**
     * Called only from the online branch after password has become "Q888888"; the registered user
     * callback only logs results.
     */
    private void regisResetPassListener(String uid) {
        BridgeService.setUserInterface(new BridgeService.UserInterface() {
            @Override
            public void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3) {
            }

            @Override
            public void callBackSetSystemParamsResult(String did, int paramType, int result) {
            }

            @Override
            public void callBackPPPPMsgNotifyData(String did, int type, int param) {
                Log.d(TAG, "callBackPPPPMsgNotifyData: did:" + did + "-----------  type :" + type + "-----------param:" + param);
            }
        });
        Log.d(TAG, "regisResetPassListener: " + uid);
        // Sends the user setting with the first two user/password pairs empty and "admin" with the
        // current password as the third.
        NativeCaller.PPPPUserSettingNew(uid, "", "", "", "", "admin", password);
    }


    /**
     * http 发现
     */
    class StartPPPPThread implements Runnable {

        @Override
        public void run() {
            try {
                Thread.sleep(100);

                // The reply is parsed on a new RxJava thread; an error such as no answer goes to
                // the throwable branch.
                HttpHelper.getInstance().getDeviceInfo(password)
                        .observeOn(Schedulers.newThread())
                        .subscribe(s -> {
                            //设备在线并且连接上AP，说明设备处于AP热点模式
                            isAp = true;
                            Log.i(TAG, "http result: " + s);
                            // The "result=" field is read with its quotes removed; "Auth Failed"
                            // counts as a failed connection and may trigger the single retry.
                            String result = MyStringUtils.spitValue(s, "result=").replace("\"", "");
                            Log.d(TAG, "run: " + result);

                            if (result.contains("Auth Failed")) {
                                handler.sendEmptyMessage(DISCONNECT);
                                return;
                            }


                            String deviceid = MyStringUtils.spitValue(s, "deviceid=").replace("\"", "");
                            String realdeviceid = MyStringUtils.spitValue(s, "realdeviceid=").replace("\"", "");
                            // The reported IDs replace the ones from the intent, so setData later
                            // removes old records under these values.
                            deviceInfo.setStrVuid(realdeviceid);
                            deviceInfo.setStrDeviceID(deviceid);
                            Log.d(TAG, "run: " + deviceid);
                            // Starts the session by the device ID the device reported; the outcome
                            // arrives later through BSMsgNotifyData.
                            NativeCaller.StartPPPPExt(deviceid, "admin", password, 63, "", Svr.getInstance().svr_no(deviceid), 0);
                        }, throwable -> {
                            isAp = false;
                            //连不上设备，用服务器连接
                            NativeCaller.StartVUID(deviceInfo.getStrVuid(), password, 126, "", Svr.getInstance().svr_no(deviceInfo.getStrVuid()), 0, deviceInfo.getStrDeviceID(), 0);

                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * http 发现
     */
    class EnterStartPPPPThread implements Runnable {

        /**
         * Same discovery as StartPPPPThread, except that the fallback passes empty vuid and server
         * strings and only InterruptedException is caught.
         */
        @Override
        public void run() {
            try {
                Thread.sleep(100);

                HttpHelper.getInstance().getDeviceInfo(password)
                        .observeOn(Schedulers.newThread())
                        .subscribe(s -> {

                            isAp = true;
                            String result = MyStringUtils.spitValue(s, "result=").replace("\"", "");
                            Log.d(TAG, "EnterStartPPPPThread: " + result);

                            if (result.contains("Auth Failed")) {
                                handler.sendEmptyMessage(DISCONNECT);
                                return;
                            }


                            String deviceid = MyStringUtils.spitValue(s, "deviceid=").replace("\"", "");
                            String realdeviceid = MyStringUtils.spitValue(s, "realdeviceid=").replace("\"", "");
                            deviceInfo.setStrVuid(realdeviceid);
                            deviceInfo.setStrDeviceID(deviceid);

                            NativeCaller.StartPPPPExt(deviceid, "admin", password, 63, "", Svr.getInstance().svr_no(deviceid), 0);

                        }, throwable -> {
                            isAp = false;
                            //连不上就用vuid
                            NativeCaller.StartVUID("", password, 126, "", "", 0, deviceInfo.getStrDeviceID(), 0);

                        });


            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause clears the callback, so a screen that comes back registers it again.
        initConnectCallBack();
    }

    @Override
    protected void onPause() {
        // Stops connection events from reaching this screen once it is no longer in the
        // foreground; onResume registers them again.
        BridgeService.setIpcamClientInterface(null);
        super.onPause();
    }

}
