/*
 * Binds the reset-password screen's six views to the activity's fields and sends clicks on five of
 * them to its onViewClicked method, which switches on the view id. The constructor does every
 * lookup at once. unbind reverses it by clearing the fields and detaching the listeners, and it
 * may be called only once.
 */
package com.dralaren.app.feeder.ui.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralaren.app.feeder.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class ResetPwdActivity_ViewBinding implements Unbinder {
  private ResetPwdActivity target;

  /**
   * Each clickable view is kept so unbind can remove its listener; topbar gets no listener and has
   * no field here.
   */
  private View assigenDeviceInputView;
  private View assigenPwdInputView;
  private View loginAssignOkView;
  private View showPwdView;
  private View showRePWDView;

  public ResetPwdActivity_ViewBinding(ResetPwdActivity target) {
    // Searches from the window's decor view, so it must run after the layout is in place.
    this(target, target.getWindow().getDecorView());
  }

  public ResetPwdActivity_ViewBinding(final ResetPwdActivity target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    // findRequiredView throws if the id is absent and castView throws if the view is not an
    // EditText, so a layout mismatch shows up in this constructor.
    View view = Utils.findRequiredView(source, R.id.assigen_device_input, "field 'assigenDeviceInput' and method 'onViewClicked'");
    target.assigenDeviceInput = Utils.castView(view, R.id.assigen_device_input, "field 'assigenDeviceInput'", EditText.class);
    assigenDeviceInputView = view;
    // Clicks on the two input fields are forwarded too; onViewClicked accepts their ids but does
    // nothing with them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.assigen_pwd_input, "field 'assigenPwdInput' and method 'onViewClicked'");
    target.assigenPwdInput = Utils.castView(view, R.id.assigen_pwd_input, "field 'assigenPwdInput'", EditText.class);
    assigenPwdInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_assign_ok, "field 'loginAssignOk' and method 'onViewClicked'");
    target.loginAssignOk = Utils.castView(view, R.id.login_assign_ok, "field 'loginAssignOk'", QMUIRoundButton.class);
    loginAssignOkView = view;
    // Clicks go through a debouncing listener, so a quick repeat tap on the confirm button may be
    // dropped instead of sending a second request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.show_pwd, "field 'showPwd' and method 'onViewClicked'");
    target.showPwd = Utils.castView(view, R.id.show_pwd, "field 'showPwd'", ImageView.class);
    showPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.show_re_pwd, "field 'showRePWD' and method 'onViewClicked'");
    target.showRePWD = Utils.castView(view, R.id.show_re_pwd, "field 'showRePWD'", ImageView.class);
    showRePWDView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ResetPwdActivity target = this.target;
    // target doubles as the bound flag: null means unbind already ran, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.assigenDeviceInput = null;
    target.assigenPwdInput = null;
    target.loginAssignOk = null;
    target.showPwd = null;
    target.showRePWD = null;

    // Detaching each listener drops the view's reference to the listener, which captures the
    // activity.
    assigenDeviceInputView.setOnClickListener(null);
    assigenDeviceInputView = null;
    assigenPwdInputView.setOnClickListener(null);
    assigenPwdInputView = null;
    loginAssignOkView.setOnClickListener(null);
    loginAssignOkView = null;
    showPwdView.setOnClickListener(null);
    showPwdView = null;
    showRePWDView.setOnClickListener(null);
    showRePWDView = null;
  }
}
