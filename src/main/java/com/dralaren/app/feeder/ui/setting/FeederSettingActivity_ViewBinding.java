/*
 * Looks up the settings screen's views inside a root view, stores them in the activity's fields,
 * and sends clicks on nine of them to the activity's onViewClicked handler. The constructor does
 * every lookup at once and unbind undoes it. The activity may call unbind only once. The views
 * that got listeners are also kept here, because unbind needs them to detach those listeners after
 * the activity's own fields have been nulled.
 */
package com.dralaren.app.feeder.ui.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralaren.app.feeder.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class FeederSettingActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private FeederSettingActivity target;

  /**
   * Views that received click listeners, kept only so unbind can detach them; views without a
   * click handler, such as topbar or feederName, have no field here.
   */
  private View txtSettingTimeView;
  private View settingOkView;
  private View resetPwdView;
  private View resetFoodView;
  private View checkHourFormatView;
  private View syncPhoneView;
  private View wifiNotconView;
  private View imgNotifiView;
  private View wifiVersionImgView;

  /**
   * Uses the window's decor view as the search root, so every id must exist in the activity's
   * current content; call it after the layout has been set.
   */
  public FeederSettingActivity_ViewBinding(FeederSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FeederSettingActivity_ViewBinding(final FeederSettingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class, so
    // a layout change that drops or retypes a view fails here rather than later with a null field.
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.settingDeviceId = Utils.findRequiredViewAsType(source, R.id.setting_deviceId, "field 'settingDeviceId'", TextView.class);
    // For clickable views the lookup and the cast are split so the same View can be cast into the
    // field, saved for unbind and given a listener; the quoted text only feeds the error message.
    View view = Utils.findRequiredView(source, R.id.txt_setting_time, "field 'txtSettingTime' and method 'onViewClicked'");
    target.txtSettingTime = Utils.castView(view, R.id.txt_setting_time, "field 'txtSettingTime'", TextView.class);
    txtSettingTimeView = view;
    // DebouncingOnClickListener ignores clicks until the previous one has been handled, so a rapid
    // second tap on any bound view may be dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_ok, "field 'settingOk' and method 'onViewClicked'");
    target.settingOk = Utils.castView(view, R.id.setting_ok, "field 'settingOk'", QMUIRoundButton.class);
    settingOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.feederName = Utils.findRequiredViewAsType(source, R.id.feeder_name, "field 'feederName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.resetPwd, "field 'resetPwd' and method 'onViewClicked'");
    target.resetPwd = Utils.castView(view, R.id.resetPwd, "field 'resetPwd'", QMUIRoundButton.class);
    resetPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.resetFood, "field 'resetFood' and method 'onViewClicked'");
    target.resetFood = Utils.castView(view, R.id.resetFood, "field 'resetFood'", QMUIRoundButton.class);
    resetFoodView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_hour_format, "field 'checkHourFormat' and method 'onViewClicked'");
    target.checkHourFormat = Utils.castView(view, R.id.check_hour_format, "field 'checkHourFormat'", ImageView.class);
    checkHourFormatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sync_phone, "field 'syncPhone' and method 'onViewClicked'");
    target.syncPhone = Utils.castView(view, R.id.sync_phone, "field 'syncPhone'", ImageView.class);
    syncPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.positionNum = Utils.findRequiredViewAsType(source, R.id.positionNum, "field 'positionNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.wifi_notcon, "field 'wifiNotcon', method 'onViewClicked', and method 'onViewClicked'");
    target.wifiNotcon = Utils.castView(view, R.id.wifi_notcon, "field 'wifiNotcon'", ImageView.class);
    wifiNotconView = view;
    // This listener invokes two handlers in order, first onViewClicked with the view and then the
    // no-argument onViewClicked, so the activity must declare both overloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgNotifi, "field 'imgNotifi' and method 'onViewClicked'");
    target.imgNotifi = Utils.castView(view, R.id.imgNotifi, "field 'imgNotifi'", ImageView.class);
    imgNotifiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvWifiVersion = Utils.findRequiredViewAsType(source, R.id.tvWifiVersion, "field 'tvWifiVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.wifiVersionImg, "field 'wifiVersionImg' and method 'onViewClicked'");
    target.wifiVersionImg = Utils.castView(view, R.id.wifiVersionImg, "field 'wifiVersionImg'", ImageView.class);
    wifiVersionImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMCUVersion = Utils.findRequiredViewAsType(source, R.id.tvMCUVersion, "field 'tvMCUVersion'", TextView.class);
  }

  @Override
  public void unbind() {
    FeederSettingActivity target = this.target;
    // A second unbind finds target already null and throws IllegalStateException, so the owner
    // must track whether it has unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the field resets leaves the binding marked as cleared even if a step
    // below fails.
    this.target = null;

    target.topbar = null;
    target.settingDeviceId = null;
    target.txtSettingTime = null;
    target.settingOk = null;
    target.feederName = null;
    target.resetPwd = null;
    target.resetFood = null;
    target.checkHourFormat = null;
    target.syncPhone = null;
    target.positionNum = null;
    target.wifiNotcon = null;
    target.imgNotifi = null;
    target.tvWifiVersion = null;
    target.wifiVersionImg = null;
    target.tvMCUVersion = null;

    // Removing each listener breaks the view's link to the anonymous listener, which captures
    // target; the saved view field is then nulled too.
    txtSettingTimeView.setOnClickListener(null);
    txtSettingTimeView = null;
    settingOkView.setOnClickListener(null);
    settingOkView = null;
    resetPwdView.setOnClickListener(null);
    resetPwdView = null;
    resetFoodView.setOnClickListener(null);
    resetFoodView = null;
    checkHourFormatView.setOnClickListener(null);
    checkHourFormatView = null;
    syncPhoneView.setOnClickListener(null);
    syncPhoneView = null;
    wifiNotconView.setOnClickListener(null);
    wifiNotconView = null;
    imgNotifiView.setOnClickListener(null);
    imgNotifiView = null;
    wifiVersionImgView.setOnClickListener(null);
    wifiVersionImgView = null;
  }
}
