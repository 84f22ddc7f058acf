/*
 * Looks up the activity's views in a given root view, assigns them to its bound fields, and routes
 * clicks on the eye icon to onViewClicked. unbind reverses this by nulling every bound field and
 * removing the click listener.
 */
package com.dralaren.app.feeder.ui.loginAssignDevice;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralaren.app.feeder.R;

public class LoginAssigndeviceActivity_ViewBinding implements Unbinder {
  private LoginAssigndeviceActivity target;

  private View entPwdImgView;

  /**
   * Uses the window's decor view as the root, so every view ID is searched for across the whole
   * activity layout.
   */
  public LoginAssigndeviceActivity_ViewBinding(LoginAssigndeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginAssigndeviceActivity_ViewBinding(final LoginAssigndeviceActivity target,
      View source) {
    this.target = target;

    // Each lookup throws if the ID is missing or has the wrong type; the quoted text names the
    // field in that error.
    target.assigenDeviceInput = Utils.findRequiredViewAsType(source, R.id.assigen_device_input, "field 'assigenDeviceInput'", EditText.class);
    target.deviceIdTips = Utils.findRequiredViewAsType(source, R.id.deviceId_tips, "field 'deviceIdTips'", TextView.class);
    target.assigenPwdInput = Utils.findRequiredViewAsType(source, R.id.assigen_pwd_input, "field 'assigenPwdInput'", EditText.class);
    target.connectFailed = Utils.findRequiredViewAsType(source, R.id.connect_failed, "field 'connectFailed'", LinearLayout.class);
    View view = Utils.findRequiredView(source, R.id.ent_pwd_img, "field 'entPwdImg' and method 'onViewClicked'");
    target.entPwdImg = Utils.castView(view, R.id.ent_pwd_img, "field 'entPwdImg'", ImageView.class);
    entPwdImgView = view;
    // ButterKnife's debouncing listener ignores a click that follows too closely on another, so a
    // quick double tap toggles the password visibility only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LoginAssigndeviceActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.assigenDeviceInput = null;
    target.deviceIdTips = null;
    target.assigenPwdInput = null;
    target.connectFailed = null;
    target.entPwdImg = null;

    // Removing the listener drops the listener's reference to the activity together with the field
    // references above.
    entPwdImgView.setOnClickListener(null);
    entPwdImgView = null;
  }
}
