/*
 * Lets the user pick the Wi-Fi network the device in deviceInfo should join, then hands that
 * choice to ConnectProgressActivity. At start it registers as BridgeService's Wi-Fi listener and
 * sends the device two parameter requests through NativeCaller. The replies come back through the
 * callbacks. callBackWifiParams seeds wifiBean from the device's current settings, and
 * callBackWifiScanResult fills list until a record carries bEnd 1. An "Other" entry is then
 * appended and the spinner is filled through mHandler. Picking a scanned network copies its
 * details into wifiBean, while picking "Other" shows a field for a typed SSID. The connect button
 * forwards wifiBean, deviceInfo and the typed password, and a "connectWifiError" EventBus message
 * shows the error panel.
 */
package com.dralaren.app.feeder.ui.connect;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.base.BaseActivity;
import com.dralaren.app.feeder.base.BasePresenter;
import com.dralaren.app.feeder.model.DeviceInfo;
import com.dralaren.app.feeder.service.BridgeService;
import com.dralaren.app.feeder.service.initservice.WifiBean;
import com.dralaren.app.feeder.service.initservice.WifiScanBean;
import com.dralaren.app.feeder.ui.connect.adapter.SpinnerAdatper;
import com.dralaren.app.feeder.ui.help.HelpActivity;
import com.dralaren.app.feeder.util.MessageEvent;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vstc2.nativecaller.NativeCaller;

/**
 * Implements BridgeService.WifiInterface so the device's Wi-Fi replies reach the callback methods
 * below once initView has registered this activity.
 */
public class SelectWifiRouterActivity extends BaseActivity implements BridgeService.WifiInterface {


    private static final String TAG = "SelectWifiRouterActivit";

    @BindView(R.id.select_wifi_router_spinner)
    Spinner selectWifiRouterSpinner;
    @BindView(R.id.wifi_pwd_enter)
    EditText wifiPwdEnter;

    @BindView(R.id.help_btn)
    QMUIRoundButton helpBtn;
    @BindView(R.id.connect_btn)
    QMUIRoundButton connectBtn;
    @BindView(R.id.inputWifiSSID)
    EditText inputWifiSSID;
    /**
     * Rebuilt from list by addBean when a scan ends; the selection listener also reads it to turn
     * a position into its WifiScanBean.
     */
    private SpinnerAdatper adapter;
    private DeviceInfo deviceInfo;
    /**
     * Scan results in arrival order, with the "Other" entry placed last; the selection listener
     * relies on that last position.
     */
    private List<WifiScanBean> list;
    private WifiScanBean wifiScanBean;
    /**
     * Settings passed on to ConnectProgressActivity: created by callBackWifiParams, then patched
     * by the spinner selection and the connect button.
     */
    private WifiBean wifiBean;
    private int result;

    private final int OVER = 3;
    private final int END = 1;
    private final int SCANPARAMS = 2;//扫描周围wifi
    private final int NO = 0;

    /**
     * True while the "Other" entry is selected; it makes the connect button take the SSID from
     * inputWifiSSID.
     */
    private boolean isOther;
    /**
     * Built without a Looper argument, so handleMessage runs on the thread that constructs the
     * activity; addBean posts SCANPARAMS here rather than touching the Spinner itself.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SCANPARAMS:
                    selectWifiRouterSpinner.setAdapter(adapter);
                    selectWifiRouterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Ignores a selection that has no row view, because the row's TextView
                            // is needed below.
                            if (view == null) {
                                return;
                            }
                            TextView tv = view.findViewById(R.id.wifi_txt_item);
                            // Example: three scanned networks give list [A, B, C, Other], size 4,
                            // so only position 3 counts as Other; with no visible networks, list
                            // is just [Other] and position 0 qualifies.
                            if (position == list.size() - 1) {
                                inputWifiSSID.setVisibility(View.VISIBLE);
                                isOther = true;
                                tv.setText("");
                            } else {
                                inputWifiSSID.setVisibility(View.GONE);
                                // Clears any typed SSID, so a later switch back to Other starts
                                // with an empty field.
                                inputWifiSSID.setText("");
                                isOther = false;
                                // Overwrites the SSID, security, channel and signal that the
                                // device reported; every other wifiBean field keeps the value set
                                // in callBackWifiParams.
                                wifiScanBean = (WifiScanBean) adapter.getItem(position);
                                wifiBean.setSsid(wifiScanBean.getSsid());
                                wifiBean.setAuthtype(wifiScanBean.getSecurity());
                                wifiBean.setChannel(wifiScanBean.getChannel());
                                wifiBean.setDbm0(wifiScanBean.getDbm0());
                            }

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    break;

                default:
                    break;
            }
        }
    };
    @BindView(R.id.connError)
    LinearLayout connError;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_wifi_router;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        list = new ArrayList<>();
        // Every native call below uses this device's id, so the activity has to be started with a
        // DeviceInfo extra.
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("DeviceInfo");
        setTopBar(getResources().getString(R.string.setup_string));
        // Registered before souWifi so the replies to its requests reach this activity.
        BridgeService.setWifiInterface(this);
        // Unregistered in onDestroy: the error event comes while this screen is stopped.
        EventBus.getDefault().register(this);
        souWifi();
    }

    private void souWifi() {
        Log.d(TAG, "onClick: " + deviceInfo.getStrDeviceID());
        // Two requests with codes 0x04 and 0x14; the answers arrive later through the
        // WifiInterface callbacks, not as return values.
        NativeCaller.PPPPGetSystemParams(deviceInfo.getStrDeviceID(), 0x04);
        NativeCaller.PPPPGetSystemParams(deviceInfo.getStrDeviceID(), 0x14);
    }


    @Override
    public void callBackWifiParams(String did, int enable, String ssid, int channel,
                                   int mode,
                                   int authtype, int encryp, int keyformat,
                                   int defkey, String key1, String key2, String key3,
                                   String key4, int key1_bits, int key2_bits, int key3_bits,
                                   int key4_bits, String wpa_psk) {
        // A fresh bean each time, so a repeated reply drops changes made by an earlier spinner
        // selection.
        wifiBean = new WifiBean();

        Log.d("tag", "did:" + did + " enable:" + enable + " ssid:" + ssid + " channel:" + channel + " authtype:" + authtype + " encryp:" + encryp);

        // Only did, ssid, channel, authtype, key1 and wpa_psk come from the device; enable is
        // forced to 1, and the remaining modes, key slots and bit counts are set to 0 or an empty
        // string.
        wifiBean.setDid(did);
        wifiBean.setEnable(1);
        wifiBean.setSsid(ssid);
        wifiBean.setChannel(channel);
        wifiBean.setMode(0);
        wifiBean.setAuthtype(authtype);
        wifiBean.setEncryp(0);
        wifiBean.setKeyformat(0);
        wifiBean.setDefkey(0);
        wifiBean.setKey1(key1);
        wifiBean.setKey2("");
        wifiBean.setKey3("");
        wifiBean.setKey4("");
        wifiBean.setKey1_bits(0);
        wifiBean.setKey2_bits(0);
        wifiBean.setKey3_bits(0);
        wifiBean.setKey4_bits(0);
        wifiBean.setWpa_psk(wpa_psk);
        Log.d(TAG, wifiBean.toString());


    }
    @Override
    public void callBackWifiScanResult(String did,
                                       String ssid,
                                       String mac,
                                       int security,
                                       int signal0,
                                       int signal1,
                                       int mode,
                                       int channel,
                                       int bEnd) {

        Log.d(TAG, "ssid:" + ssid + " mac:" + mac + " security:" + security + " dbm0" + signal0 + " dbm1:" + signal1 + " mode:" + mode + " channel:" + channel + " bEnd:" + bEnd);
        Log.d(TAG, "bEnd=" + bEnd);
        // A record with an empty SSID (a hidden network) adds no entry, but its bEnd flag still
        // ends the list.
        if (ssid.length() > 0) {
            //有数据
            wifiScanBean = new WifiScanBean();
            wifiScanBean.setDid(did);
            wifiScanBean.setSsid(ssid);
            wifiScanBean.setChannel(channel);
            wifiScanBean.setSecurity(security);
            wifiScanBean.setDbm0(signal0);
            wifiScanBean.setMac(mac);
            wifiScanBean.setMode(mode);
            wifiScanBean.setDbm1(signal1);
            list.add(wifiScanBean);
        }
        // bEnd 1 marks the last record of a scan; only then is the list shown.
        if (bEnd == 1) {
            wifiScanBean = new WifiScanBean();
            // Appended after every scanned entry of this scan, so it sits at index list.size() -
            // 1, where the selection listener looks for it.
            wifiScanBean.setSsid("Other");
            list.add(wifiScanBean);
            addBean();
        }
    }

    private void addBean() {

        // The adapter is built on the callback's thread, but setAdapter is left to mHandler, so
        // the Spinner is only changed inside handleMessage.
        adapter = new SpinnerAdatper(list, this);
        mHandler.sendEmptyMessage(SCANPARAMS);

    }

    @Override
    public void callBackSetSystemParamsResult(String did, int paramType, int result) {
        Log.d("tag", "result:" + result);
        this.result = result;
    }


    @OnClick({R.id.connect_btn, R.id.help_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.help_btn:
                gotoActivity(HelpActivity.class, false);
                break;
            case R.id.connect_btn:
                // The password travels as a separate extra; wifiBean's key fields still hold what
                // the device reported.
                String wifiPwd = wifiPwdEnter.getText().toString();
                // Hides an error left over from an earlier attempt before trying again.
                connError.setVisibility(View.GONE);
                if (isOther) {
                    // Replaces the scanned SSID with the typed one; an empty field passes an empty
                    // SSID on.
                    wifiBean.setSsid(inputWifiSSID.getText().toString());
                    Intent otherIntent = new Intent(this, ConnectProgressActivity.class);
                    otherIntent.putExtra("WifiBean", wifiBean);
                    otherIntent.putExtra("DeviceInfo", deviceInfo);
                    otherIntent.putExtra("wifiPwd", wifiPwd);
                    startActivity(otherIntent);
                    return;
                }
                // Same three extras as the Other branch; the only difference is the SSID that
                // branch sets first.
                Intent intent = new Intent(this, ConnectProgressActivity.class);
                intent.putExtra("WifiBean", wifiBean);
                intent.putExtra("DeviceInfo", deviceInfo);
                intent.putExtra("wifiPwd", wifiPwd);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    private void setWifi() {
        String wifiPwd = wifiPwdEnter.getText().toString();
        if (wifiBean.getAuthtype() == 0) {
            wifiBean.setWpa_psk("");
            wifiBean.setKey1("");
        } else if (!TextUtils.isEmpty(wifiPwd)) {
            if (wifiBean.getAuthtype() == 1) {

                wifiBean.setKey1(wifiPwd);
            } else {
                wifiBean.setWpa_psk(wifiPwd);
            }
        }
        NativeCaller.PPPPWifiSetting(wifiBean.getDid(), wifiBean.getEnable(),
                URLEncoder.encode(wifiBean.getSsid()), wifiBean.getChannel(),
                wifiBean.getMode(), wifiBean.getAuthtype(), wifiBean.getEncryp(),
                wifiBean.getKeyformat(), wifiBean.getDefkey(), wifiBean.getKey1(),
                wifiBean.getKey2(), wifiBean.getKey3(), wifiBean.getKey4(),
                wifiBean.getKey1_bits(), wifiBean.getKey2_bits(), wifiBean.getKey3_bits(),
                wifiBean.getKey4_bits(), wifiBean.getWpa_psk());

    }
    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void connectWifiError(MessageEvent event) {
        // Acts only on the "connectWifiError" message; any other MessageEvent on the bus leaves
        // the panel unchanged.
        if (event.message.equals("connectWifiError"))
            connError.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields and wires the @OnClick handler through
        // SelectWifiRouterActivity_ViewBinding, after the base class's onCreate.
        ButterKnife.bind(this);
    }

    @Override
    public void callBackPPPPMsgNotifyData(String did, int type, int param) {

    }
}
