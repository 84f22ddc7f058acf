/*
 * Asks whether the feeder should also be joined to a WiFi network. Yes passes the DeviceInfo on to
 * SelectWifiRouterActivity. No marks the device as not on WiFi, stores it unless a record with the
 * same device ID already exists, stops its session and opens the feeder list.
 */
package com.dralaren.app.feeder.ui.connect;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.dralaren.app.feeder.App;
import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.base.BaseActivity;
import com.dralaren.app.feeder.base.BasePresenter;
import com.dralaren.app.feeder.model.DeviceInfo;
import com.dralaren.app.feeder.ui.Feeders.FeederListActivity;

import io.objectbox.Box;

import java.util.List;

import vstc2.nativecaller.NativeCaller;

public class ContinueWIFIActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ContinueWIFIActivity";
    private Button btn_yes;
    private Button btn_no;
    private DeviceInfo deviceInfo;
    private boolean have;
    @Override
    protected void initView() {
        setTopBar(getResources().getString(R.string.setup_string));
        btn_yes = findViewById(R.id.continue_yes);
        btn_yes.setOnClickListener(this);
        btn_no = findViewById(R.id.continue_no);
        btn_no.setOnClickListener(this);
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("DeviceInfo");
        // The food flag is cleared on the copy from the intent, so both buttons carry that value
        // onward.
        deviceInfo.setHasFood(false);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.continue_wifi_activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.continue_yes:
                Intent intent = new Intent(this, SelectWifiRouterActivity.class);
                intent.putExtra("DeviceInfo",deviceInfo);
                startActivity(intent);
                break;
            case R.id.continue_no:
                Intent intent1 = new Intent(ContinueWIFIActivity.this, FeederListActivity.class);
                deviceInfo.setConnectWifi(false);
                setData();
                // The session is stopped only after the record is saved, just before the feeder
                // list opens.
                NativeCaller.StopPPPP(deviceInfo.getStrDeviceID());
                startActivity(intent1);
                break;
        }

    }
    /**
     * Scans every stored DeviceInfo for one with the same device ID and stops at the first match;
     * the current object is put only when none matches. In an empty box the loop does not run and
     * have keeps its earlier value, which is false on first use.
     */
    private void setData() {
        Box<DeviceInfo> box = App.getInstances().get().boxFor(DeviceInfo.class);

        List<DeviceInfo> list =  box.query().build().find();

        for(int i = 0;i<list.size();i++){
            if(!list.get(i).getStrDeviceID().equals(deviceInfo.getStrDeviceID())){
                have = false;
            }else {
                have = true;
                break;
            }
        }
        if(have){
            Log.d(TAG, "setData: have");
        }else {
            box.put(deviceInfo);
        }
    }
}
