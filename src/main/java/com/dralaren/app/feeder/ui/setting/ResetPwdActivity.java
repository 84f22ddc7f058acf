/*
 * Lets the user type a new password twice for one stored device, sends it through NativeCaller and
 * waits for the result on the BridgeService callback interface. initView loads the DeviceInfo
 * records and picks one by the intent's position extra. The confirm click sends the request and
 * shows a progress dialog. callBackSetSystemParamsResult saves the new password locally, posts a
 * DeviceSetting event and, three seconds later through mHandler, opens ResetPWDTipActivity. The
 * password field carries the value from the click handler to the callback.
 */
package com.dralaren.app.feeder.ui.setting;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralaren.app.feeder.App;
import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.base.BaseActivity;
import com.dralaren.app.feeder.base.BasePresenter;
import com.dralaren.app.feeder.model.DeviceInfo;
import com.dralaren.app.feeder.service.BridgeService;
import com.dralaren.app.feeder.util.Dialog;
import com.dralaren.app.feeder.util.MessageEvent;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import io.objectbox.Box;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vstc2.nativecaller.NativeCaller;

public class ResetPwdActivity extends BaseActivity implements BridgeService.UserInterface {
    private static final String TAG = "ResetPwdActivity";
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.assigen_device_input)
    EditText assigenDeviceInput;
    @BindView(R.id.assigen_pwd_input)
    EditText assigenPwdInput;
    @BindView(R.id.login_assign_ok)
    QMUIRoundButton loginAssignOk;
    @BindView(R.id.show_pwd)
    ImageView showPwd;
    @BindView(R.id.show_re_pwd)
    ImageView showRePWD;

    /**
     * isShow tracks the first input field (assigenDeviceInput) and isShowPwd the second; each
     * click flips its flag and swaps the field between masked and plain text along with its icon.
     */
    private boolean isShow;
    private boolean isShowPwd;
    /**
     * Index into deviceInfo from the launching intent, defaulting to 0; it must be valid, since
     * confirm and the result callback both call deviceInfo.get(position).
     */
    private int position;
    private final int FAILED = 0;
    private final int SUCCESS = 1;
    private List<DeviceInfo> deviceInfo;
    Box<DeviceInfo> devBox;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_pwd;
    }

    @Override
    protected void initView() {
        setTopBar(getResources().getString(R.string.feeder_settings));
        // Loads every stored DeviceInfo record; position is applied to this list in the order the
        // query returns it.
        devBox = App.getInstances().get().boxFor(DeviceInfo.class);
        deviceInfo = devBox.query().build().find();
        // Registers this activity as the receiver of BridgeService callbacks, which is how the
        // reset result reaches callBackSetSystemParamsResult.
        BridgeService.setUserInterface(this);
        Intent intent = getIntent();
        this.position = intent.getIntExtra("position", 0);
    }

    @OnClick({R.id.show_pwd, R.id.show_re_pwd, R.id.login_assign_ok, R.id.assigen_pwd_input, R.id.assigen_device_input})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.show_pwd:
                if (isShow) {
                    assigenDeviceInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showPwd.setImageDrawable(getResources().getDrawable(R.drawable.biyan));
                    isShow = false;
                } else {
                    assigenDeviceInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showPwd.setImageDrawable(getResources().getDrawable(R.drawable.zhengyan));
                    isShow = true;
                }
                break;
            case R.id.show_re_pwd:
                if (isShowPwd) {
                    assigenPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showRePWD.setImageDrawable(getResources().getDrawable(R.drawable.biyan));
                    isShowPwd = false;
                } else {
                    assigenPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showRePWD.setImageDrawable(getResources().getDrawable(R.drawable.zhengyan));
                    isShowPwd = true;
                }
                break;
            case R.id.assigen_device_input:
                break;
            case R.id.assigen_pwd_input:
                break;
            case R.id.login_assign_ok:
                // The request is sent only when both fields hold the same text; on a mismatch
                // nothing happens and no message is shown. Two empty fields count as equal, so an
                // empty password can be sent.
                if (assigenDeviceInput.getText().toString().equals(assigenPwdInput.getText().toString())) {
                    password = assigenPwdInput.getText().toString();
                    // The exact value 888888 is sent as Q888888, and that prefixed value is also
                    // what the callback stores; any other value is sent unchanged.
                    if ("888888".equals(password)) {
                        password = "Q" + password;
                    }
                    // The dialog stays up until the callback reports a result; nothing here hides
                    // it if no callback arrives.
                    Dialog.showDialog(ResetPwdActivity.this);
                    // Only the device id, the user name admin and the new password are non-empty
                    // arguments.
                    NativeCaller.PPPPUserSettingNew(deviceInfo.get(position).getStrDeviceID(), "", "", "", "", "admin", password
                    );
                }
                break;
        }
    }

    /**
     * 重置密码成功handle
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what is ignored; any message delivered hides the dialog and opens the tip
            // screen.
            super.handleMessage(msg);
            Dialog.hideDialog();
            Intent intent = new Intent(ResetPwdActivity.this, ResetPWDTipActivity.class);
            startActivity(intent);
        }
    };
    /**
     * Set on confirm and read by the callback; a second confirm before the result arrives replaces
     * it.
     */
    String password;

    // 重置密码
    @Override
    public void callBackSetSystemParamsResult(String did, int paramType, int result) {
        android.util.Log.d(TAG, "callBackSetSystemParamsResult: " + result);
        android.util.Log.d(TAG, "handleMessage: position:" + position);
        // Any other result code only hides the progress dialog shown on confirm.
        if (result == SUCCESS) {
            // On success the new password is written to the chosen record and persisted with put,
            // then other screens are told through the DeviceSetting event.
            deviceInfo.get(position).setDevicePwd(password);
            devBox.put(deviceInfo.get(position));
            EventBus.getDefault().post(MessageEvent.getInstance("DeviceSetting"));
            // The message's what is the result code, 1, and the progress dialog stays visible
            // during the 3000 ms delay.
            mHandler.sendEmptyMessageDelayed(result, 3000);
        } else {
            Dialog.hideDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // A tip screen still pending is not opened for a screen the user has left.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void callBackPPPPMsgNotifyData(String did, int type, int param) {
        
    }

    @Override
    public void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3) {

    }

}
