/*
 * Shows the app version, a download link and the current app language, and opens LanguagesActivity
 * from the language button. It sets itself as both BridgeService callbacks in initView and
 * onResume and clears them in onPause, so device replies reach it only between resume and pause.
 * Command replies are parsed through CgiConstant, and type 129 hides the shared dialog. Status
 * replies are searched for the sys_ver entry.
 */
package com.dralaren.app.feeder.ui.about;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.dralaren.app.feeder.App;
import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.base.BaseActivity;
import com.dralaren.app.feeder.base.BasePresenter;
import com.dralaren.app.feeder.model.DeviceInfo;
import com.dralaren.app.feeder.service.BridgeService;
import com.dralaren.app.feeder.ui.languages.LanguagesActivity;
import com.dralaren.app.feeder.util.CgiConstant;
import com.dralaren.app.feeder.util.Dialog;
import com.dralaren.app.feeder.util.MyStringUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LanguageUtils;

import io.objectbox.Box;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AboutActivity extends BaseActivity implements View.OnClickListener, CgiConstant.CallBackTransCMDStringInterface, BridgeService.CallBackMessageInterface {

    private static final String TAG = "AboutActivity";
    private Box<DeviceInfo> devBox;
    List<DeviceInfo> deviceInfo;
    @BindView(R.id.tvDownload)
    TextView tvDownload;
    @BindView(R.id.tvAppVersion)
    TextView tvAppVersion;
    private Button btn_english;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        setTopBar(getResources().getString(R.string.about));
        BridgeService.setCallBackTransCMDStringInterface(this);
        BridgeService.setCallBackMessage(this);
        btn_english = findViewById(R.id.about_english);
        btn_english.setOnClickListener(this);


        devBox = App.getInstances().get().boxFor(DeviceInfo.class);
        deviceInfo = devBox.query().build().find();

        tvAppVersion.setText(AppUtils.getAppVersionName());

        getLuangage();

        // The text is parsed as HTML so that the link label comes from R.string.download_url;
        // LinkMovementMethod makes the anchor respond to taps.
        String value = "<font color=\"#333333\"><a href=\"https://www.feeder-maker.example/fr/content/9-guides-d-utilisation\">"+getString(R.string.download_url)+"</a>";
        tvDownload.setText(Html.fromHtml(value));
        tvDownload.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again on each return, because onPause cleared both slots.
        BridgeService.setCallBackTransCMDStringInterface(this);
        BridgeService.setCallBackMessage(this);
    }

    @Override
    protected void onPause() {
        // Cleared here, before the next screen sets its own, so the slots never keep a left screen.
        BridgeService.setCallBackTransCMDStringInterface(null);
        BridgeService.setCallBackMessage(null);
        super.onPause();
    }

    /**
     * Runs only when an app language has been applied. The button then shows the native name of
     * en, fr, de, it or es; any other language keeps the layout's text.
     */
    private void getLuangage() {
        if (!LanguageUtils.isAppliedLanguage()) return;
        Locale appliedLanguage = LanguageUtils.getAppliedLanguage();
        String language = appliedLanguage.getLanguage();
        Log.d(TAG, "initView: " + language);
        if (language.equals("en")) {
            btn_english.setText("English");
        }
        if (language.equals("fr")) {
            btn_english.setText("Français");
        }
        if (language.equals("de")) {
            btn_english.setText("Deutsch");
        }
        if (language.equals("it")) {
            btn_english.setText("Italiano");
        }
        if (language.equals("es")) {
            btn_english.setText("Español");
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.about_english){
            gotoActivity(LanguagesActivity.class,false);
        }
    }

    /**
     * Splits the reply into a map, takes its requestData and reads the type from it; an empty
     * requestData ends the call. The music on, music off and feeder-status types are ignored.
     */
    @Override
    public void CallBackTransCMDString(String did, String cgi_str) {

        Log.d(TAG, "CallBackTransCMDString: " + cgi_str);
        Map<String, String> map = CgiConstant.getInstance().getCMDString(cgi_str);
        String requestData = map.get("requestData");
        if (requestData.isEmpty()) {
            Log.d(TAG, "CallBackTran sCMDString: requestData is null");
            return;
        }
        Map<String, Integer> integerMap = CgiConstant.getInstance().getRequestData(requestData);
        Integer type = integerMap.get("type");
        Log.d(TAG, "CallBackTransCMDString: " + type);
        if (type == CgiConstant.OPEN_MUSIC || type == CgiConstant.CLOSE_MUSIC || type == CgiConstant.SEND_FEEDER_STATUS) {
            Log.d(TAG, "CallBackTransCMDString: " + "不做处理");
        } else if (type == 129) {
            // Reads characters 6 to 10 of requestData as one hexadecimal number; for example,
            // "0105" gives 261.
            int mcuVersion = Integer.parseInt(requestData.substring(6, 8) + requestData.substring(8, 10), 16);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
            Dialog.hideDialog();
        }
    }

    /**
     * An empty status string ends the call before MyStringUtils.spitValue is given the "sys_ver="
     * key.
     */
    @Override
    public void CallBackGetStatus(String did, String resultPbuf, int nResult) {

        Log.d(TAG, "CallBackGetStatus: " + resultPbuf);
        if (resultPbuf.isEmpty()) {
            return;
        }
        String sys_ver = MyStringUtils.spitValue(resultPbuf, "sys_ver=");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
