/*
 * Takes a new password for the feeder and connects to it through NativeCaller. On success it
 * pushes the new admin password and the phone's clock to the device, then opens
 * ContinueWIFIActivity with the updated DeviceInfo. A valid tap on OK starts StartPPPPThread,
 * which calls StartPPPPExt off the main thread. BridgeService reports status to BSMsgNotifyData,
 * which turns it into CONNECTOK or DISCONNECT messages for handler. Between attempts, defaultPwd
 * carries the retry state and password holds the user's choice.
 */
package com.dralaren.app.feeder.ui.create;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.base.BaseActivity;
import com.dralaren.app.feeder.base.BasePresenter;
import com.dralaren.app.feeder.model.DeviceInfo;
import com.dralaren.app.feeder.service.BridgeService;
import com.dralaren.app.feeder.service.Svr;
import com.dralaren.app.feeder.ui.connect.ContinueWIFIActivity;
import com.dralaren.app.feeder.util.CgiConstant;
import com.dralaren.app.feeder.util.Dialog;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.Calendar;

import vstc2.nativecaller.NativeCaller;

/**
 * Function:配置设备-修改设备密码界面
 */
public class AssignDeviceActivity extends BaseActivity implements View.OnClickListener, BridgeService.IpcamClientInterface, BridgeService.UserInterface {

    private static final String TAG = "AssignDeviceActivity";
    private Button btn_ok;
    /**
     * Message codes for handler. callBackSetSystemParamsResult passes its result through unchanged
     * as the code, so 0, 2 and 4 reach FAILED, CONNECTOK and DISCONNECT, and any other value falls
     * to default.
     */
    private final int FAILED = 0;
    private final int SUCCESS = 1;
    private final int CONNECTOK = 2;
    private final int DISCONNECT = 4;
    /**
     * Comes from the "DeviceInfo" intent extra, which the launcher must supply: initView
     * dereferences it at once.
     */
    private DeviceInfo deviceInfo;
    /**
     * Password for the next StartPPPPExt attempt. DISCONNECT advances it, and resets it to 888888
     * once every choice has failed.
     */
    private String defaultPwd = "888888";
    /**
     * New password from onClick. BSMsgNotifyData may prefix it with Q before it is sent to the
     * device and stored in deviceInfo.
     */
    private String password;
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.step3_tips)
    TextView step3Tips;
    @BindView(R.id.create_name_txt)
    TextView createNameTxt;
    @BindView(R.id.create_name_input)
    EditText createNameInput;
    @BindView(R.id.device_id_name)
    TextView deviceIdName;
    @BindView(R.id.top_rel)
    RelativeLayout topRel;
    @BindView(R.id.create_pwd_txt)
    TextView createPwdTxt;
    @BindView(R.id.create_pwd_input)
    EditText createPwdInput;
    @BindView(R.id.create_ok_btn)
    QMUIRoundButton createOkBtn;
    @BindView(R.id.re_enter_pwd)
    EditText reEnterPwd;
    @BindView(R.id.pwd_img_show)
    ImageView pwdImgShow;
    @BindView(R.id.new_pwd_show)
    ImageView newPwdShow;
    /**
     * Both start false, so each field begins masked and the first tap on its icon reveals it.
     */
    private boolean showPwd, showRePwd;
    /**
     * Written by isCheckImg just before getStrDate reads it.
     */
    private boolean is24Hour;

    /**
     * Built while the activity is constructed, so messages run on that thread's looper.
     * BridgeService callbacks post here so that UI work and the screen change happen there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FAILED:
                    Log.d(TAG, "handleMessage: failed");
                    break;
                case CONNECTOK:
                    // Stored before setFeederTime, which reads deviceInfo.getDevicePwd() for
                    // cgi_String. In the reverse order the time request would carry the old
                    // password.
                    deviceInfo.setDevicePwd(password);
                    setFeederTime();
                    Dialog.hideDialog();
                    Intent intent = new Intent(AssignDeviceActivity.this, ContinueWIFIActivity.class);
                    // Set before putExtra so the next screen receives it, formatted according to
                    // the system 24-hour setting.
                    deviceInfo.setTime(getStrDate());
                    deviceInfo.setFirstOpen(true);
                    deviceInfo.setAdminName("admin");

                    intent.putExtra("DeviceInfo", deviceInfo);
                    startActivity(intent);

                    break;
                case DISCONNECT:
                    Dialog.hideDialog();
                    // The failed session for this vuid is stopped before any retry starts a new
                    // one.
                    NativeCaller.StopPPPP(deviceInfo.getStrVuid());

                    //换一个密码重新连接: 888888, then Q888888, then the new password. When none is left
                    // to try, the user is told and a tap on OK starts over from 888888.
                    String tried = defaultPwd;
                    // The checks run in this order so that one failure advances exactly one step.
                    // Q888888 moves to the new password before the 888888 check can see it. If the
                    // new password is itself 888888, that step leads back to 888888 and then to
                    // Q888888, which equals tried, so the user gets the error after two attempts.
                    if ("Q888888".equals(defaultPwd)) {
                        defaultPwd = password;
                    }
                    if ("888888".equals(defaultPwd)) {
                        defaultPwd = "Q" + defaultPwd;
                    }
                    if (defaultPwd.equals(tried)) {
                        defaultPwd = "888888";
                        Toast.makeText(AssignDeviceActivity.this, R.string.create_connect_error, Toast.LENGTH_LONG).show();
                        break;
                    }
                    // Same start path as onClick, now with the advanced defaultPwd.
                    StartPPPPThread startPPPPThread = new StartPPPPThread();
                    Thread thread = new Thread(startPPPPThread);
                    thread.start();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        setTopBar(getResources().getString(R.string.setup_string));
        btn_ok = findViewById(R.id.create_ok_btn);
        btn_ok.setOnClickListener(this);
        Intent intent = getIntent();
        deviceInfo = (DeviceInfo) intent.getSerializableExtra("DeviceInfo");
        createNameInput.setText(deviceInfo.getStrName());
        deviceIdName.setText(getResources().getString(R.string.device_id)+":"+deviceInfo.getStrDeviceID());
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_device;
    }

    /**
     * Only create_ok_btn gets this listener, so no id check is needed. Nothing happens when either
     * field is empty, either is shorter than six characters, or the two differ. For example,
     * abc123 typed twice passes, but abc12 does not.
     */
    @Override
    public void onClick(View v) {
        String psw1 = createPwdInput.getText().toString();
        String psw2 = reEnterPwd.getText().toString();

        int minLength = 6;

        if (!psw1.isEmpty() && !psw2.isEmpty()) {
            if (psw1.length() < minLength || psw2.length() < minLength) {
                return;
            }
            if (psw1.equals(psw2)) {
                password = psw1;
                Dialog.showDialog(this);

                // Registered here rather than in initView because onPause clears it, so each tap
                // re-attaches before connecting.
                BridgeService.setIpcamClientInterface(this);
                StartPPPPThread startPPPPThread = new StartPPPPThread();
                Thread thread = new Thread(startPPPPThread);
                thread.start();
            }
        }
    }


    /**
     * Formats the current hour and minute in the system clock style. isCheckImg refreshes is24Hour
     * first, so a setting changed since the last call takes effect. At 21:07 this returns "21:07"
     * or "09:07pm".
     */
    private String getStrDate() {
        Calendar calendar = Calendar.getInstance();
        isCheckImg();

        int feederHour = calendar.get(Calendar.HOUR_OF_DAY);
        int feederMin = calendar.get(Calendar.MINUTE);

        if (is24Hour) {
            return set24Hour(feederHour, feederMin);
        } else {
            return set12Hour(feederHour, feederMin);
        }

    }

    /**
     * Sends the phone's current time to the device through TransferMessage, addressed by
     * getStrDeviceID, with the request wrapped by cgi_String using the stored device password. The
     * last requestData argument XORs the values before it, where the zeros drop out. At 14:30:15
     * that is 10 ^ 14 ^ 30 ^ 15 = 21.
     */
    private void setFeederTime() {
        Calendar calendar = Calendar.getInstance();

        int feederHour = calendar.get(Calendar.HOUR_OF_DAY);
        int feederMin = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        String requestData = CgiConstant.getInstance().requestData(10, 0,
                feederHour, feederMin, second, 0, 0xa ^ feederHour ^ feederMin ^ second ^ 0);
        String cgi_String = CgiConstant.getInstance().cgi_String(requestData, deviceInfo.getDevicePwd());
        NativeCaller.TransferMessage(deviceInfo.getStrDeviceID(), cgi_String, 1);
    }

    /**
     * 校验系统显示格式
     */
    private void isCheckImg() {
        is24Hour = DateFormat.is24HourFormat(this);

    }

    /**
     * 24小时制
     */
    private String set24Hour(int feederHour, int feederMin) {
        //分钟和小时小于10时补0
        String hour = String.valueOf(feederHour);
        String min = String.valueOf(feederMin);
        if (feederHour < 10) {
            hour = "0" + feederHour;
        }
        if (feederMin < 10) {
            min = "0" + feederMin;
        }
        // For example, 7 and 5 give "07:05", while 23 and 45 give "23:45".
        return hour + ":" + min;
    }

    /**
     * 12小时制
     */
    private String set12Hour(int feederHour, int feederMin) {
        // hour is used only in the am branch; the pm branch builds extHr from the shifted value
        // instead.
        String hour = String.valueOf(feederHour);
        String min = String.valueOf(feederMin);
        // 13:05 gives "01:05pm" and 12:30 (noon) "12:30pm". Hours 0 to 11 get "am", with 0
        // (midnight) shown as 12, so 0:07 gives "12:07am" and 9:05 "09:05am".
        if (feederHour >= 12) {
            // Noon keeps 12, and hours 13 to 23 become 1 to 11.
            int nowHour = feederHour == 12 ? 12 : feederHour - 12;
            String extHr = String.valueOf(nowHour);
            if (nowHour < 10) {
                extHr = "0" + nowHour;
            }
            if (feederMin < 10) {
                min = "0" + feederMin;
            }
            return extHr + ":" + min + "pm";
        } else {
            if (feederHour == 0) {
                hour = "12";
            } else if (feederHour < 10) {
                hour = "0" + feederHour;
            }
            if (feederMin < 10) {
                min = "0" + feederMin;
            }
            return hour + ":" + min + "am";
        }
    }

    /**
     * Toggles masking of one password field and swaps its icon drawable. The matching flag records
     * the current state, so two taps return a field to masked.
     */
    @OnClick({R.id.pwd_img_show, R.id.new_pwd_show})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.new_pwd_show:
                if (showRePwd) {
                    reEnterPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newPwdShow.setImageDrawable(getResources().getDrawable(R.drawable.biyan));
                    showRePwd = false;
                } else {
                    reEnterPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    newPwdShow.setImageDrawable(getResources().getDrawable(R.drawable.zhengyan));
                    showRePwd = true;
                }
                break;
            case R.id.pwd_img_show:
                if (showPwd) {
                    createPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pwdImgShow.setImageDrawable(getResources().getDrawable(R.drawable.biyan));
                    showPwd = false;
                } else {
                    createPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pwdImgShow.setImageDrawable(getResources().getDrawable(R.drawable.zhengyan));
                    showPwd = true;
                }
                break;
        }
    }

    /**
     * 向设备提交新密码
     */
    private void rePutPwd() {
        // Registers for the user-setting result first, then asks the device to set user admin to
        // the new password, with empty strings for the other arguments. It runs after the ID swap
        // in BSMsgNotifyData, so getStrDeviceID here returns what was the vuid.
        Log.d(TAG, "rePutPwd");
        BridgeService.setUserInterface(this);
        NativeCaller.PPPPUserSettingNew(deviceInfo.getStrDeviceID(), "", "","","", "admin", password);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending CONNECTOK must not open the next screen once this one is gone.
        handler.removeCallbacksAndMessages(null);
        //释放本地库资源
        NativeCaller.Free();
    }

    @Override
    public void callBackSetSystemParamsResult(String did, int paramType, int result) {
        handler.sendEmptyMessage(result);
    }

    @Override
    public void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3) {

    }

    /**
     * Handles status for the connection StartPPPPThread started. Param 2 with type 7 or 0 counts
     * as connected. In that case the stored ID and vuid trade places, the password is pushed, and
     * CONNECTOK is posted 1000 ms later. onDestroy removes that message if the activity ends
     * first.
     */
    @Override
    public void BSMsgNotifyData(String did, int type, int param) {
        Log.d(TAG, "BSMsgNotifyData: "+type+", "+param);
        if (((type == 7) || type == 0) && param == 2) {
            // A new password of 888888 is stored and sent as Q888888, the form DISCONNECT tries
            // second.
            if (password.equals("888888")) {
                password = "Q" + password;
                deviceInfo.setDevicePwd(password);
            }
            String vuid = deviceInfo.getStrVuid();
            String deviceID = deviceInfo.getStrDeviceID();
            // With vuid V and device ID D before the swap, getStrDeviceID returns V and getStrVuid
            // returns D afterwards. rePutPwd, setFeederTime and the extra passed to
            // ContinueWIFIActivity all use the swapped values.
            deviceInfo.setStrDeviceID(vuid);
            deviceInfo.setStrVuid(deviceID);
            rePutPwd();
            handler.sendEmptyMessageDelayed(CONNECTOK, 1000);
        }
        // Every remaining param triggers DISCONNECT, which tries the next password or tells the
        // user: 3 to 10 and -2 with type 7, plus 8 with type 0. Param 5 logs and disconnects in
        // two separate checks.
        if ((type == 7) && param == 3) {
            handler.sendEmptyMessage(DISCONNECT);
            Log.d(TAG, "BSMsgNotifyData: 连接失败");
        }
        if ((type == 7) && param == 4) {
            Log.d(TAG, "BSMsgNotifyData: 连接关闭");
            handler.sendEmptyMessage(DISCONNECT);
        }
        if ((type == 7) && param == 5) {
            Log.d(TAG, "BSMsgNotifyData: ⽆效UID");
        }
        if ((type == 7) && param == 5) {
            handler.sendEmptyMessage(DISCONNECT);
        }
        if ((type == 7) && param == 7) {
            handler.sendEmptyMessage(DISCONNECT);
            Log.d(TAG, "BSMsgNotifyData: 连接超时");
        }
        if ((type == 7) && param == 6) {
            handler.sendEmptyMessage(DISCONNECT);
        }
        if (((type == 7) || (type == 0)) && param == 8) {
            handler.sendEmptyMessage(DISCONNECT);
        }
        if ((type == 7) && param == 9) {
            handler.sendEmptyMessage(DISCONNECT);
        }
        if ((type == 7) && param == 10) {
            handler.sendEmptyMessage(DISCONNECT);
        }
        if ((type == 7) && (param == -2)) {
            Log.d(TAG, "BSMsgNotifyData: 返回-2");
            handler.sendEmptyMessage(DISCONNECT);

        }
    }

    @Override
    public void BSSnapshotNotify(String did, byte[] bImage, int len) {

    }

    @Override
    public void callBackPPPPMsgNotifyData(String did, int msgType, int param) {
        // Only logs; connection decisions are made in BSMsgNotifyData.
        Log.d(TAG, "callBackPPPPMsgNotifyData: did:" + did + "-----------" + " type :" + msgType + "-----------" + "param:" + param);
    }

    @Override
    public void CameraStatus(String did, int msgType) {

    }

    /**
     * Waits 100 ms, looks up the server string for the vuid, and starts a connection as admin with
     * defaultPwd; the outcome arrives later through BSMsgNotifyData. Any exception, including an
     * interrupt, is printed and the run ends.
     */
    class StartPPPPThread implements Runnable {

        @Override
        public void run() {
            try {
                Thread.sleep(100);
                String svr_string = Svr.getInstance().svr_no(deviceInfo.getStrVuid());
                NativeCaller.StartPPPPExt(deviceInfo.getStrVuid(), "admin", defaultPwd, 63, "", svr_string, 0);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onPause() {
        // Detaches from BridgeService whenever the screen leaves the foreground, including when
        // CONNECTOK opens the next screen. onClick registers again on the next tap.
        BridgeService.setIpcamClientInterface(null);
        super.onPause();
    }
}
