/*
 * Lets the user supply a feeder device ID, either by typing it or by scanning a code, and hands it
 * to the search screen. The OK button reads the text field and uppercases it. With at least 13
 * characters it starts SearchFeeder with extras type 3 and the ID; shorter input only shows the
 * error text. The scan icon starts ScanActivity for a result. onActivityResult copies a
 * 13-character ID from a VUID-prefixed scan into the text field without navigating, so the user
 * still has to press OK.
 */
package com.dralaren.app.feeder.ui.enter_device;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.base.BaseActivity;
import com.dralaren.app.feeder.base.BasePresenter;
import com.dralaren.app.feeder.ui.ScanActivity;
import com.dralaren.app.feeder.ui.search.SearchFeeder;
import com.huawei.hms.ml.scan.HmsScan;

public class EnterDeviceActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.enterDevice)
    EditText enterDevice;
    @BindView(R.id.entError)
    TextView entError;

    private ImageView scanImg;

    private Button btn_enter_devicer;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult to recognise
     * the scanner's reply.
     */
    private int REQUEST_CODE_SCAN_ONE = 10001;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_enter_device;
    }

    @Override
    protected void initView() {
        setTopBar(getResources().getString(R.string.setup_string));
        btn_enter_devicer = findViewById(R.id.enter_ok_btn);
        btn_enter_devicer.setOnClickListener(this);

        scanImg =  findViewById(R.id.scan_img);
        scanImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.enter_ok_btn :
                // Only a minimum length of 13 is checked after uppercasing, so a 15-character
                // entry is passed on whole, not trimmed to 13.
                String enterContent = enterDevice.getText().toString().toUpperCase();
                if (enterContent.length() < 13) {
                    entError.setVisibility(View.VISIBLE);
                } else {
                    entError.setVisibility(View.GONE);
                    Intent intent = new Intent(EnterDeviceActivity.this, SearchFeeder.class);
                    intent.putExtra("type", 3);
                    intent.putExtra("deviceId", enterContent);
                    startActivity(intent);
                }
                break;
            case R.id.scan_img:
                Intent intent = new Intent(this, ScanActivity.class);
                startActivityForResult(intent , REQUEST_CODE_SCAN_ONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("扫码", "onActivityResult: requestCode" + requestCode + ",resultCode" + resultCode + ",data" + data);
        // Cancelled scans and results without an Intent are ignored, and the text field stays
        // unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_SCAN_ONE) {
            HmsScan hmsScan = data.getParcelableExtra("SCAN_RESULT");

            if (hmsScan != null) {
                String deviceId = hmsScan.getOriginalValue();
                // split always returns at least one element, so parts[0] exists. parts.length > 1 is
                // tested before parts[1] is read.
                String[] parts = deviceId.split(":");
                // Expected format "VUID:<13-character device id>..."
                if (parts[0].contains("VUID") && parts.length > 1 && parts[1].length() >= 13) {
                    Log.d("扫码", "onActivityResult: " + parts[1].substring(0, 13));
                    enterDevice.setText(parts[1].substring(0, 13));
                }
            }
        }
    }
}
