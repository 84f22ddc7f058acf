/*
 * Lets the user view and change one feeder's settings: its name, its clock, the remaining-food
 * count, notification access and firmware versions. The device is chosen by the "position" intent
 * extra, which indexes the full list of DeviceInfo rows in ObjectBox. Commands go out through
 * NativeCaller.TransferMessage. Replies come back through the BridgeService callbacks, which are
 * registered only when "isConnect" is true. Replies are parsed in CallBackTransCMDString, and view
 * updates are passed to the main thread through runOnUiThread or the Handler. Time display depends
 * on the shared is24Hour flag and the feederHour/feederMin/feederSeo fields, which both incoming
 * replies and user actions overwrite.
 */
package com.dralaren.app.feeder.ui.setting;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralaren.app.feeder.App;
import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.api.Config;
import com.dralaren.app.feeder.base.BaseActivity;
import com.dralaren.app.feeder.base.BasePresenter;
import com.dralaren.app.feeder.model.DeviceInfo;
import com.dralaren.app.feeder.service.BridgeService;
import com.dralaren.app.feeder.ui.connect.SelectWifiRouterActivity;
import com.dralaren.app.feeder.ui.search.UpdateSearch;
import com.dralaren.app.feeder.util.CgiConstant;
import com.dralaren.app.feeder.util.Dialog;
import com.dralaren.app.feeder.util.MessageEvent;
import com.dralaren.app.feeder.util.MyStringUtils;
import com.dralaren.app.feeder.util.VuidUtils;
import com.blankj.utilcode.util.LanguageUtils;
import com.blankj.utilcode.util.NotificationUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import vstc2.nativecaller.NativeCaller;

/**
 * des: 喂食器设置界面
 */
public class FeederSettingActivity extends BaseActivity implements CgiConstant.CallBackTransCMDStringInterface, BridgeService.CallBackMessageInterface {

    private static final String TAG = "FeederSettingActivity";
    /**
     * ObjectBox store for DeviceInfo; rows are saved back here after a rename or time change.
     */
    private Box<DeviceInfo> devBox;
    /**
     * Every DeviceInfo row, reloaded in initView and onResume; the device shown is
     * deviceInfo.get(position).
     */
    private List<DeviceInfo> deviceInfo;
    /**
     * Feeder clock hour in 24-hour form (0–23), set from a type-8 reply, the time picker or the
     * phone clock, and sent by setFeederTime.
     */
    private int feederHour;
    private int feederMin;
    /**
     * Seconds part of the feeder clock; the picker resets it to 0, while sync_phone keeps the last
     * value read from the device.
     */
    private int feederSeo;
    /**
     * Index into the unfiltered DeviceInfo list; it defaults to 0 when the extra is missing.
     */
    private int position;
    /**
     * When false, no callbacks are registered and no device queries start in initView.
     */
    private boolean isConnect;
    @BindView(R.id.wifi_notcon)
    ImageView wifiNotcon;
    @BindView(R.id.resetPwd)
    QMUIRoundButton resetPwd;
    @BindView(R.id.txt_setting_time)
    TextView txtSettingTime;
    @BindView(R.id.setting_deviceId)
    TextView settingDeviceId;
    @BindView(R.id.feeder_name)
    EditText feederName;
    @BindView(R.id.setting_ok)
    QMUIRoundButton settingOk;
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.imgNotifi)
    ImageView imgNotifi;
    @BindView(R.id.positionNum)
    TextView positionNum;
    @BindView(R.id.resetFood)
    QMUIRoundButton resetFood;
    @BindView(R.id.tvWifiVersion)
    TextView tvWifiVersion;
    @BindView(R.id.tvMCUVersion)
    TextView tvMCUVersion;
    @BindView(R.id.sync_phone)
    ImageView syncPhone;
    @BindView(R.id.check_hour_format)
    ImageView checkHourFormat;
    private boolean notifiIsOpen = false;
    /**
     * Firmware version reported by the device, with quotes stripped, compared against the server's
     * "name".
     */
    private String thisVer;
    private boolean isOkOnclick = false;
    /**
     * The next three fields come from the firmware server response and are passed to UpdateSearch
     * when an update exists.
     */
    private String download_server;
    private String filePath_sys;
    private String serverVer = null;
    @BindView(R.id.wifiVersionImg)
    ImageView wifiVersionImg;
    /**
     * Set only in getFirmwareData (true when versions differ) or by a successful hotspot probe
     * (false); it gates the wifiVersionImg click.
     */
    private boolean hasNewVer;
    private String language;
    //判断是否是24小时
    private boolean is24Hour;


    /**
     * Shows the on or off icon for the app's notification permission; onResume calls it so the
     * icon refreshes after returning from system settings.
     */
    private void areNotificationsEnabled() {
        if (NotificationUtils.areNotificationsEnabled()) {
            imgNotifi.setImageResource(R.drawable.icon_kaixxxhdpi);
        } else {
            imgNotifi.setImageResource(R.drawable.icon_guanxxxhdpi);
        }
    }


    /**
     * Reloads the rows so changes made on screens opened from here (such as a password reset or a
     * Wi-Fi setup) are seen, then refreshes the Wi-Fi warning and notification icons and asks the
     * device for its status. This runs whether or not isConnect is true.
     */
    @Override
    protected void onResume() {
        super.onResume();
        deviceInfo = devBox.query().build().find();
        if (deviceInfo.get(position).isConnectWifi()) {
            wifiNotcon.setVisibility(View.GONE);
        } else {
            wifiNotcon.setVisibility(View.VISIBLE);
        }
//        通知栏是否开启检测
        areNotificationsEnabled();
        getWifiVersion();
    }

    private void getWifiVersion() {
        // The device password from the stored row is sent as the login password; the reply arrives
        // in CallBackGetStatus.
        String get_status = "get_status.cgi?user=admin&pwd=123456&loginuse=admin&loginpas=" + deviceInfo.get(position).getDevicePwd();
        NativeCaller.TransferMessage(deviceInfo.get(position).getStrDeviceID(), get_status, 1);
    }

    private String time;
    private boolean flag;

    /**
     * Requests the remaining-food count; the reply comes back as type 12 and is shown through the
     * handler and setFoodStatus.
     */
    private void getFoodNums() {
        //监听喂食器余粮
        String cgi_bytes = CgiConstant.getInstance().requestData(12, 0, 0, 0, 0, 0,
                12);
        String cgi_String = CgiConstant.getInstance().cgi_String(cgi_bytes, deviceInfo.get(position).getDevicePwd());
        NativeCaller.TransferMessage(deviceInfo.get(position).getStrDeviceID(), cgi_String, 1);
    }

    /**
     * Requests the feeder's current clock; the type-8 reply goes to setTimeFormat, which also
     * reschedules the next poll.
     */
    private void getFeedTime() {
        String cgi_bytes = CgiConstant.getInstance().requestData(8, 0, 0, 0, 0, 0,
                8);
        String cgi_String = CgiConstant.getInstance().cgi_String(cgi_bytes, deviceInfo.get(position).getDevicePwd());
        NativeCaller.TransferMessage(deviceInfo.get(position).getStrDeviceID(), cgi_String, 1);
    }

    @Override
    protected void initView() {
        setTopBar(getResources().getString(R.string.feeder_settings));
        position = getIntent().getIntExtra("position", 0);
        isConnect = getIntent().getBooleanExtra("isConnect", false);
        //        查出表中所有的数据
        devBox = App.getInstances().get().boxFor(DeviceInfo.class);
        QueryBuilder<DeviceInfo> builder = devBox.query();
        deviceInfo = builder.build().find();
        //        显示设备 ID
        if (VuidUtils.isVuid(deviceInfo.get(position).getStrDeviceID())) {
            settingDeviceId.setText(getResources().getString(R.string.device_id) + ":" + deviceInfo.get(position).getStrDeviceID());
        } else {
            settingDeviceId.setText(getResources().getString(R.string.device_id) + ":" + deviceInfo.get(position).getStrVuid());
        }
//        显示名字
        if (deviceInfo.get(position).getStrName() != null) {
            feederName.setText(deviceInfo.get(position).getStrName());
        }
        // The order of calls here sets is24Hour before any time reply is formatted. The loading
        // dialog stays up until CallBackGetStatus or a type-10/14 reply hides it.
        if (isConnect) {
            BridgeService.setCallBackMessage(this);
            BridgeService.setCallBackTransCMDStringInterface(this);
            Dialog.showDialog(this);
            isCheckImg();
            getFeedTime();
//            设置时间每一分钟发一次获取时间的命令！然后进行对比！
            flag = true;
            // Posting runnable sends a second time request right away. Later polls happen only
            // when setTimeFormat reschedules the runnable after each type-8 reply, so polling
            // stops if the device stops answering.
            handler.post(runnable);
//            监听喂食器余粮
            getFoodNums();
            getMcuVersion();
        }
    }

    /**
     * Polling task; flag is cleared in onDestroy so a run that is already queued sends nothing
     * after the screen closes.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
//            每分钟运行一次！
            if (!flag) return;
            getFeedTime();
        }
    };

    /**
     * Created on the main thread during construction, so it runs reply handling there for
     * callbacks that arrive on other threads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 12:
                    String requestData = msg.obj.toString();
                    setFoodStatus(requestData);
                    break;
                case 14:
                    // Type-14 acknowledgement for the food reset: the count is shown as 0 locally
                    // instead of being read back from the device.
                    positionNum.setText("0");
                    Dialog.hideDialog();
                    break;
            }
        }
    };

    /**
     * Overwrites is24Hour with the phone's system setting and matches the checkbox icon to it,
     * discarding any manual toggle.
     */
    private void isCheckImg() {
        is24Hour = DateFormat.is24HourFormat(this);
        if (is24Hour) {
//                24小时显示
            checkHourFormat.setImageDrawable(getResources().getDrawable(R.drawable.icon_4xx));
        } else {
            checkHourFormat.setImageDrawable(getResources().getDrawable(R.drawable.icon_weixuanzhong));
//                12小时显示
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fedder_setting;
    }

    @OnClick({R.id.resetPwd, R.id.txt_setting_time, R.id.setting_ok, R.id.imgNotifi, R.id.wifi_notcon,
            R.id.sync_phone, R.id.wifiVersionImg, R.id.resetFood, R.id.check_hour_format})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Copies the phone's current hour and minute to the feeder at once, formatted in the
            // system's 12- or 24-hour style; the feeder seconds field is left at its last value.
            case R.id.sync_phone:
                Calendar instance = Calendar.getInstance();
                int hour24 = instance.get(Calendar.HOUR_OF_DAY);
                int m = instance.get(Calendar.MINUTE);
                isCheckImg();
                if (is24Hour) {
                    set24Hour(hour24, m);
                    checkHourFormat.setImageDrawable(getResources().getDrawable(R.drawable.icon_4xx));
                } else {
                    set12Hour(hour24, m);
                    checkHourFormat.setImageDrawable(getResources().getDrawable(R.drawable.icon_weixuanzhong));
                }
                syncPhone.setImageResource(R.drawable.ico_gouxuanxxxhdpi);
                feederHour = hour24;
                feederMin = m;
                // Sends immediately; the type-10 reply hides the dialog, but the screen stays open
                // because isOkOnclick is false here.
                setFeederTime();
                break;
            case R.id.wifiVersionImg:
                // Update screen opens only after getFirmwareData found a differing server version
                // with download paths.
                if (hasNewVer) {
                    Intent intent = new Intent(FeederSettingActivity.this, UpdateSearch.class);
                    intent.putExtra("deviceId", deviceInfo.get(position).getStrDeviceID());
                    intent.putExtra("download_server", download_server);
                    intent.putExtra("filePath_sys", filePath_sys);
                    intent.putExtra("serverVer", serverVer);
                    startActivity(intent);
                }
                break;
            case R.id.imgNotifi:
                Intent intent = new Intent();
                // On API 26 and above the app's notification settings page opens; below that, the
                // app details page opens. onResume re-reads the permission when the user returns.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //8.0（含8.0）以上跳转到应用通知设置
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                } else {
                    //8.0 以下跳转到应用详情页
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                }
                startActivity(intent);
                break;
            case R.id.wifi_notcon:
                Intent intents = new Intent(FeederSettingActivity.this, SelectWifiRouterActivity.class);
                intents.putExtra("DeviceInfo", deviceInfo.get(position));
                startActivity(intents);
                break;
            case R.id.resetPwd:
                //进入修改密码界面
                Intent intent1 = new Intent(FeederSettingActivity.this, ResetPwdActivity.class);
                intent1.putExtra("position", position);
                startActivity(intent1);
                break;
            case R.id.resetFood:
                //重置余粮 归零
                Dialog.showDialog(this);
                // Command is built and sent off the main thread; the dialog is hidden when the
                // type-14 reply reaches the handler.
                new Thread(new SetFeederStatus()).start();
                break;
            case R.id.txt_setting_time:
                //喂食器设置时间
                openTimeSelect();
                break;
            case R.id.setting_ok:
                //确定
                Dialog.showDialog(this);
                isOkOnclick = true;
                setDeviceTime();
                setUserName();
                setFeederTime();
                break;
            // Changes only how the time is shown on this screen; no command is sent.
            case R.id.check_hour_format:
                if (is24Hour) {
//                    显示的是24小时 要转换成12小时
                    is24Hour = false;
                    checkHourFormat.setImageDrawable(getResources().getDrawable(R.drawable.icon_weixuanzhong));
                    set12Hour(feederHour, feederMin);
                } else {
//                    显示的是12小时 要转换成24小时
                    is24Hour = true;
                    checkHourFormat.setImageDrawable(getResources().getDrawable(R.drawable.icon_4xx));
                    set24Hour(feederHour, feederMin);
                }
                break;
        }
    }

    /**
     * Stores the displayed text, including any " am"/" pm" suffix, as the device's time string.
     */
    private void setDeviceTime() {
        time = txtSettingTime.getText().toString();
        deviceInfo.get(position).setTime(time);
        devBox.put(deviceInfo.get(position));
    }

    /**
     * Sends the time-set command, type 10, with hour, minute and second. The last argument is the
     * XOR of the type with every field. Example: 08:30:00 gives 0xa^8^30^0^0 = 2^30 = 28.
     */
    private void setFeederTime() {
        Log.d(TAG, "setFeederTime: feederHour" + feederHour + "feederMin" + feederMin + "feederSeo" + feederSeo);
        int feederHour = this.feederHour;
        int feederMin = this.feederMin;
        int feederSeo = this.feederSeo;
        // 最后一个参数为校验值：各字段异或
        String feederTime = CgiConstant.getInstance().requestData(10, 0, feederHour, feederMin, feederSeo, 0,
                0xa ^ feederHour ^ feederMin ^ feederSeo ^ 0);
        String time_set = CgiConstant.getInstance().cgi_String(feederTime, deviceInfo.get(position).getDevicePwd());
        NativeCaller.TransferMessage(deviceInfo.get(position).getStrDeviceID(), time_set, 1);
    }

    private void setUserName() {
        // Nothing is sent when the text equals the stored name; a null stored name never matches,
        // so the text is sent.
        if (feederName.getText().toString().equals(deviceInfo.get(position).getStrName())) {
//                    如果没有改变名字的话不做处理
        } else {
            // The alias is URL-encoded so spaces and non-ASCII characters survive inside the CGI
            // query.
            String alias = "set_alias.cgi?alias=" + Uri.encode(feederName.getText().toString()) + "&loginuse=admin&loginpas=" + deviceInfo.get(position).getDevicePwd() + "&";
            NativeCaller.TransferMessage(deviceInfo.get(position).getStrDeviceID(), alias, 1);
            // The local row is updated and saved right after sending, without waiting for a device
            // reply. The EventBus "DeviceSetting" event lets other subscribers pick up the new
            // name.
            deviceInfo.get(position).setStrName(feederName.getText().toString());
            devBox.put(deviceInfo.get(position));
            EventBus.getDefault().post(MessageEvent.getInstance("DeviceSetting"));
        }
    }

    /**
     * Zero-pads hour and minute to two digits, e.g. (9, 5) gives "09:05" and (14, 30) gives
     * "14:30"; the text is set on the UI thread because callers include reply callbacks.
     */
    private void set24Hour(int hour24, int m) {
//        设置为24小时制
        String hour24Str = String.valueOf(hour24);
        String mStr = String.valueOf(m);
        if (hour24 < 10) {
            hour24Str = "0" + hour24;
            mStr = String.valueOf(m);
            if (m < 10) {
                mStr = "0" + m;
            }
        } else {
            if (m < 10) {
                mStr = "0" + m;
            }
        }
        String finalHour24Str = hour24Str;
        String finalMStr = mStr;
        runOnUiThread(() -> txtSettingTime.setText(String.format("%s:%s", finalHour24Str, finalMStr)));

    }

    /**
     * Converts a 24-hour value to 12-hour text with a suffix: (13, 5) gives "01:05 pm", 12 stays
     * "12 … pm", 0 becomes "12 … am" and (9, 7) gives "09:07 am".
     */
    private void set12Hour(int hour24, int m) {
        String hour24Str = String.valueOf(hour24);
        String mStr = String.valueOf(m);
        if (hour24 >= 12) {
            // Hours 12–23 become 12, 1–11; only hour 12 is kept as is.
            int hour12 = hour24 == 12 ? 12 : hour24 - 12;
            String hour12Str = String.valueOf(hour12);
            if (hour12 < 10) {
                hour12Str = "0" + hour12;
                if (m < 10) {
                    mStr = "0" + m;
                }
            } else {
                if (m < 10) {
                    mStr = "0" + m;
                }
            }
            String finalHour12Str = hour12Str;
            String finalMStr = mStr;
            runOnUiThread(() -> txtSettingTime.setText(String.format("%s:%s pm", finalHour12Str, finalMStr)));
        } else {
            if (hour24 < 10) {
                // Midnight is shown as 12 am; other single-digit hours are zero-padded.
                hour24Str = hour24 == 0 ? "12" : "0" + hour24;
                mStr = String.valueOf(m);
                if (m < 10) {
                    mStr = "0" + m;
                }
            } else {
                if (m < 10) {
                    mStr = "0" + m;
                }
            }
            String finalHour24Str1 = hour24Str;
            String finalMStr1 = mStr;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    txtSettingTime.setText(String.format("%s:%s am", finalHour24Str1, finalMStr1));
                }
            });
        }
    }

    /**
     * The picker opens at the phone's current time, not the feeder's, and uses the current
     * is24Hour style. Choosing a time only updates fields and text; it is sent to the device when
     * OK is pressed.
     */
    private void openTimeSelect() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        TimePickerDialog dialog = new TimePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, (timePicker, hour1, minute1) -> {
            feederHour = hour1;
            feederMin = minute1;
            // A picked time has whole minutes, so seconds are reset before the next setFeederTime.
            feederSeo = 0;
            if (is24Hour) {
                set24Hour(hour1, minute1);
            } else {
                set12Hour(hour1, minute1);
            }
            // The sync tick shows when the picked time equals the phone time captured as the
            // dialog opened.
            if (hour1 == hour && minute == minute1) {
                syncPhone.setImageResource(R.drawable.ico_gouxuanxxxhdpi);
            } else {
                syncPhone.setImageResource(R.drawable.icon_3xx);
            }
        }, hour, minute, is24Hour);
        dialog.show();
    }

    @Override
    public void CallBackGetStatus(String did, String get_status, int sessionId) {
        Log.d(TAG, "CallBackGetStatus: " + get_status);
        // An empty status string leaves the version and icons unchanged and the loading dialog
        // open.
        if (get_status.isEmpty()) return;
        String sysVer = MyStringUtils.spitValue(get_status, "sys_ver=");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thisVer = sysVer.replace("\"", "");
                tvWifiVersion.setText(thisVer);
//                直连设备热点时不检查更新，否则获取服务器上的最新版本
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(1, TimeUnit.SECONDS)
                        .build();
                // A status request to the device's access-point address with a one-second connect
                // timeout: any HTTP response means the phone is on the device hotspot, so no
                // update check is done.
                String urls = Config.apHost() + "/get_status.cgi?loginuse=admin&loginpas=" + "888888" + "&user=admin&pwd=" + "888888" + "&";
                Request request = new Request.Builder()
                        .url(urls)
                        .get()
                        .build();
                okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // The probe failed, so the phone is assumed to have normal network access
                        // and the firmware server is queried on a new thread.
                        new Thread(new getFirmwareData()).start();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        hasNewVer = false;
                        // OkHttp runs this callback off the main thread, so the icon is set
                        // through runOnUiThread.
                        runOnUiThread(() -> wifiVersionImg.setImageResource(R.drawable.ico_gouxuanxxxhdpi));
                    }
                });
                // Runs right after the probe is queued, so the dialog closes before the update
                // check finishes.
                Dialog.hideDialog();
            }
        });


    }

    @Override
    public void CallBackTransCMDString(String did, String cgi_cmd) {
        Log.d(TAG, "CallBackTransCMDString: " + cgi_cmd);
        String requestData = CgiConstant.getInstance().getCMDString(cgi_cmd).get("requestData");
        // A reply without request data is dropped before type parsing.
        if (requestData.isEmpty()) {
            Log.d(TAG, "CallBackTransCMDString: requestData is null");
            return;
        }
        int type = CgiConstant.getInstance().getRequestData(requestData).get("type");
        Log.d(TAG, "CallBackTransCMDString: " + type);
        // Replies to music and feeder-status commands are not shown on this screen.
        if (type == CgiConstant.OPEN_MUSIC || type == CgiConstant.CLOSE_MUSIC || type == CgiConstant.SEND_FEEDER_STATUS) {
            Log.d(TAG, "CallBackTransCMDString: 不做处理");
            return;
        }
        if (type == 129) {
            // Characters 6–9 of the hex payload form a big-endian 16-bit value, e.g. "01" + "2C"
            // gives 0x012C = 300 shown as the MCU version.
            int mcuVersion = Integer.parseInt(requestData.substring(6, 8) + requestData.substring(8, 10), 16);
            runOnUiThread(() -> tvMCUVersion.setText(mcuVersion + ""));
        }
        if (type == 14) {
            handler.sendEmptyMessage(14);
        }
        if (type == 8) {
            setTimeFormat(requestData);
        }
        if (type == 10) {
            Dialog.hideDialog();
            // A type-10 acknowledgement closes the screen only when it answers the OK button, not
            // a phone-time sync.
            if (isOkOnclick) {
                finish();
            }
        }
        if (type == 12) {
//            监听喂食器余粮
            Message message = Message.obtain();
            message.obj = requestData;
            message.what = 12;
            handler.sendMessage(message);
        }
    }

    /**
     * Requests the MCU version; the reply is handled as type 129. The check value is 129 because
     * the other fields are zero.
     */
    private void getMcuVersion() {
        String cgi_bytes = CgiConstant.getInstance().requestData(129, 0, 0, 0, 0, 0,
                129);
        String cgi_String = CgiConstant.getInstance().cgi_String(cgi_bytes, deviceInfo.get(position).getDevicePwd());
        NativeCaller.TransferMessage(deviceInfo.get(position).getStrDeviceID(), cgi_String, 1);
    }

    /**
     * 喂食器余粮获取和设置显示
     *
     * @param requestData
     */
    private void setFoodStatus(String requestData) {
        // Characters 10–13 of the hex payload are read as a big-endian 16-bit count, e.g. "00" +
        // "1E" gives 30.
        int foodNum = Integer.parseInt(requestData.substring(10, 12) + requestData.substring(12, 14), 16);
        Log.d(TAG, "setFoodStatus: foodNum: " + foodNum);
        positionNum.setText(foodNum + "");
    }

    /**
     * Stores the feeder clock from a type-8 reply and shows it in the current 12- or 24-hour
     * style.
     */
    private void setTimeFormat(String requestData) {
//            监听当前喂食器的时间
        feederHour = CgiConstant.getInstance().getRequestData(requestData).get("hour");
        feederMin = CgiConstant.getInstance().getRequestData(requestData).get("minute");
        feederSeo = CgiConstant.getInstance().getRequestData(requestData).get("second");
        if (is24Hour) {
            set24Hour(feederHour, feederMin);
        } else {
            set12Hour(feederHour, feederMin);
        }
        Calendar instance = Calendar.getInstance();
        int hour = instance.get(Calendar.HOUR_OF_DAY);
        int m = instance.get(Calendar.MINUTE);
        Log.d(TAG, "setTimeFormat: " + feederHour + ", m: " + feederMin + ", hour24: " + hour + ", min24:" + m);
        // Only hour and minute are compared with the phone, so a seconds difference still counts
        // as in sync.
        if (feederHour == hour && feederMin == m) {
            runOnUiThread(() -> syncPhone.setImageResource(R.drawable.ico_gouxuanxxxhdpi));
        } else {
            runOnUiThread(() -> syncPhone.setImageResource(R.drawable.icon_3xx));
        }
        //            每隔1分钟发一次！
        handler.postDelayed(runnable, 60000);
    }


    @OnClick(R.id.wifi_notcon)
    public void onViewClicked() {
    }

    /**
     * Builds the URL as the firmware host followed by "/" and each parameter in order, e.g.
     * ("firmware", "1.2", "en") gives host/firmware/1.2/en. MethodName is only checked for being
     * non-empty and is not put in the path. The method returns the body of a 200 response, or null
     * when there are no parameters, the status is not 200, a network or URI error occurs, or the
     * JSON errcode is 333.
     */
    public static String sendHttpFirmwareMessge(String MethodName,String... Parameters )  {
        //声明结果
        String result = null;
        int length = Parameters.length;
        //        判断传递的参数是否为空
        if (length == 0){
            return result;
        }
        //        判断是否有方法名
        if (MethodName.length() == 0){
            return result;
        }
        //        拼接参数
        StringBuffer parameterBuffer = new StringBuffer();
        //        遍历所有的请求的参数！
        for (int i = 0; i < length;i++ ){
            Log.d(TAG, "sendHttpFirmwareMessge Parameters: "+ Parameters[i]);
            parameterBuffer.append("/"+Parameters[i]);
        }
        Log.d(TAG, "sendHttpFirmwareMessge: "+parameterBuffer.toString());
//        拼接URL
        String path = Config.firmwareHost() + parameterBuffer.toString();
        Log.e("url",path);
        try {
            URL url = new URL(path);
            // The multi-argument URI constructor quotes characters that are not legal in a path,
            // such as spaces in a version or language string.
            URI uri = new URI(url.getProtocol(), url.getAuthority(), url.getPath(),url.getQuery(), null);
            HttpGet httpGet = new HttpGet(uri);
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = null;
            response = httpClient.execute(httpGet);
            Log.d(TAG, "sendHttpFirmwareMessge: "+response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == 200) {
                // The body is assigned before JSON parsing, so a 200 body that is not valid JSON
                // is still returned unchanged.
                result = EntityUtils.toString(response.getEntity());
                Log.d(TAG, "sendHttpFirmwareMessge: "+result);
                //  处理错误码
                if (result != null) {
                    JSONObject object_result = new JSONObject(result);
                    object_result.optInt("ret");
                    int defaultErrcode = 333;
                    int errcode = object_result.optInt("errcode");
                    if (errcode == defaultErrcode) {
                        result = null;
                    }
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Runs on a worker thread: it asks the firmware server about the device version in the app's
     * applied language (or else the system language), stores the download details, and sets the
     * update flag and icon.
     */
    class getFirmwareData implements Runnable {

        @Override
        public void run() {
            if (!LanguageUtils.isAppliedLanguage()) {
                language = Locale.getDefault().getLanguage();
            } else {
                language = LanguageUtils.getAppliedLanguage().getLanguage();
            }
            String[] Parameters = {"firmware",thisVer, language};
            Log.d(TAG, "sendHttpFirmwareMessge language: "+language);
            String result = FeederSettingActivity.sendHttpFirmwareMessge("firmware", Parameters);
            Log.d(TAG, "result: "+result);
            if (result != null) {
                if (result.equals("")) return;
                JSONObject obj;
                try {
                    obj = new JSONObject(result);

                    String serverver = obj.optString("name");
                    if (serverver == null) {
                        serverver = "";
                    }
                    String download_file = obj.optString("download_file");
                    if (download_file == null) {
                        download_file = "";
                    }
                    String download_server = obj.optString("download_server");
                    if (download_server == null) {
                        download_server = "";
                    }
                    // If either download field is blank, nothing is stored and the version icon is
                    // left as it was.
                    if (download_file.trim().length() == 0 || download_server.trim().length() == 0) {
                    } else {
                        Log.d(TAG, "run: "+serverver);
                        serverVer = serverver;
                        FeederSettingActivity.this.download_server = download_server;
                        filePath_sys = download_file;
                        // Only an exact string match counts as up to date; any other server name
                        // is treated as a newer version.
                        if (thisVer.equals(serverVer)) {
                            runOnUiThread(() -> wifiVersionImg.setImageResource(R.drawable.ico_gouxuanxxxhdpi));
                            hasNewVer = false;
                        } else {
                            hasNewVer = true;
                            runOnUiThread(() -> wifiVersionImg.setImageResource(R.drawable.icon_3xx));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Clearing flag and all queued callbacks and messages stops the polling loop and reply
     * handling from touching views after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        flag = false;
        handler.removeCallbacks(runnable);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Sends the food-reset command, type 14 with its third field set to 1; the check value 15 is
     * 14^1.
     */
    private class SetFeederStatus implements Runnable {

        @Override
        public void run() {
            Log.d(TAG, "SetFeederStatus: ");
            String feedStatus = CgiConstant.getInstance().requestData(14, 0, 0, 1, 0, 0,
                    15);
            String cgi_String = CgiConstant.getInstance().cgi_String(feedStatus, deviceInfo.get(position).getDevicePwd());
            NativeCaller.TransferMessage(deviceInfo.get(position).getStrDeviceID(), cgi_String, 1);
        }
    }
}
