/*
 * Fills the view fields of AssignDeviceActivity by id and routes clicks on its two password icons
 * to onViewClicked, following the activity's @BindView and @OnClick declarations. The constructor
 * does all lookups at once, and unbind later clears them together with the click listeners. The
 * button's own click handling is set up separately in the activity's initView.
 */
package com.dralaren.app.feeder.ui.create;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralaren.app.feeder.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class AssignDeviceActivity_ViewBinding implements Unbinder {
  private AssignDeviceActivity target;

  private View pwdImgShowView;

  private View newPwdShowView;

  /**
   * Uses the window's decor view as the search root, so every id must be present in the activity's
   * content.
   */
  public AssignDeviceActivity_ViewBinding(AssignDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequired call throws if its id is missing or has another type, so a layout change
   * fails at bind time; the description string names the field in that error.
   */
  public AssignDeviceActivity_ViewBinding(final AssignDeviceActivity target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.step3Tips = Utils.findRequiredViewAsType(source, R.id.step3_tips, "field 'step3Tips'", TextView.class);
    target.createNameTxt = Utils.findRequiredViewAsType(source, R.id.create_name_txt, "field 'createNameTxt'", TextView.class);
    target.createNameInput = Utils.findRequiredViewAsType(source, R.id.create_name_input, "field 'createNameInput'", EditText.class);
    target.deviceIdName = Utils.findRequiredViewAsType(source, R.id.device_id_name, "field 'deviceIdName'", TextView.class);
    target.topRel = Utils.findRequiredViewAsType(source, R.id.top_rel, "field 'topRel'", RelativeLayout.class);
    target.createPwdTxt = Utils.findRequiredViewAsType(source, R.id.create_pwd_txt, "field 'createPwdTxt'", TextView.class);
    target.createPwdInput = Utils.findRequiredViewAsType(source, R.id.create_pwd_input, "field 'createPwdInput'", EditText.class);
    target.createOkBtn = Utils.findRequiredViewAsType(source, R.id.create_ok_btn, "field 'createOkBtn'", QMUIRoundButton.class);
    target.reEnterPwd = Utils.findRequiredViewAsType(source, R.id.re_enter_pwd, "field 'reEnterPwd'", EditText.class);
    View view = Utils.findRequiredView(source, R.id.pwd_img_show, "field 'pwdImgShow' and method 'onViewClicked'");
    target.pwdImgShow = Utils.castView(view, R.id.pwd_img_show, "field 'pwdImgShow'", ImageView.class);
    // Kept so unbind can detach this listener.
    pwdImgShowView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before passing the view on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.new_pwd_show, "field 'newPwdShow' and method 'onViewClicked'");
    target.newPwdShow = Utils.castView(view, R.id.new_pwd_show, "field 'newPwdShow'", ImageView.class);
    newPwdShowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AssignDeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.step3Tips = null;
    target.createNameTxt = null;
    target.createNameInput = null;
    target.deviceIdName = null;
    target.topRel = null;
    target.createPwdTxt = null;
    target.createPwdInput = null;
    target.createOkBtn = null;
    target.reEnterPwd = null;
    target.pwdImgShow = null;
    target.newPwdShow = null;

    pwdImgShowView.setOnClickListener(null);
    pwdImgShowView = null;
    newPwdShowView.setOnClickListener(null);
    newPwdShowView = null;
  }
}
