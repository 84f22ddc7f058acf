package com.dralaren.app.feeder.ui;

import android.content.Intent;
import android.widget.FrameLayout;

import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.base.BaseActivity;
import com.dralaren.app.feeder.base.BasePresenter;
import com.huawei.hms.hmsscankit.RemoteView;

/**
 * Scans a QR code with the camera view of the scan kit and returns the first code read as the
 * Parcelable extra "SCAN_RESULT" (HmsScan) with RESULT_OK. Back returns RESULT_CANCELED.
 */
public class ScanActivity extends BaseActivity {
    private RemoteView remoteView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        setTopBar(getResources().getString(R.string.scan_title));
        remoteView = new RemoteView.Builder().setContext(this).build();
        remoteView.setOnResultCallback(result -> {
            setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", result[0]));
            finish();
        });
        ((FrameLayout) findViewById(R.id.scan_frame)).addView(remoteView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        remoteView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        remoteView.onStop();
    }
}
