/*
 * Shows a confirmation screen after a password reset; its one button closes every activity stacked
 * above FeederSettingActivity, returning the user there without finishing that screen.
 */
package com.dralaren.app.feeder.ui.setting;

import android.widget.Button;

import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.base.BaseActivity;
import com.dralaren.app.feeder.base.BasePresenter;
import com.blankj.utilcode.util.ActivityUtils;

public class ResetPWDTipActivity extends BaseActivity {
  private Button btn_ok;
  @Override
  protected void initView() {
    setTopBar(getResources().getString(R.string.feeder_settings));
    btn_ok = findViewById(R.id.returnToSetting);
    btn_ok.setOnClickListener(v -> {
      ActivityUtils.finishToActivity(FeederSettingActivity.class,false);
    });
  }

  @Override
  protected BasePresenter createPresenter() {
    // This screen uses no presenter.
    return null;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_reset_pwdtip;
  }
}
