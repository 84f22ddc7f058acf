/*
 * Binds a CameraActivity's layout views to its fields and sends clicks on nine of them to the
 * activity's single onViewClicked method, then undoes both on unbind. The constructor looks up
 * each view by id under the source root, stores it in the matching target field and, for clickable
 * views, also keeps the view in a private field. Those private fields let unbind detach the
 * listeners after it has already nulled the target's fields. unbind works once per binding; a
 * second call throws.
 */
package com.dralaren.app.feeder.ui.camera;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralaren.app.feeder.R;

public class CameraActivity_ViewBinding implements Unbinder {
  /**
   * The activity being filled in; set to null by unbind, which is how a repeated unbind is
   * detected.
   */
  private CameraActivity target;

  /**
   * Each viewXXXX field holds the same view as one clickable target field, so unbind can still
   * reach the view to remove its listener after the target's fields are nulled.
   */
  private View view7f0a0191;

  private View view7f0a01e3;

  private View view7f0a0088;

  private View view7f0a0086;

  private View view7f0a0087;

  private View view7f0a0089;

  private View view7f0a008b;

  private View view7f0a0173;

  private View view7f0a0148;

  /**
   * Uses the window's decor view as the search root, so the activity's content must already be set
   * or the required lookups below fail.
   */
  public CameraActivity_ViewBinding(CameraActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CameraActivity_ViewBinding(final CameraActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing under source or the view is not a LinearLayout; the quoted text
    // names the field in that error.
    target.firstRl = Utils.findRequiredViewAsType(source, R.id.first_rl, "field 'firstRl'", LinearLayout.class);
    // Finding and casting are split here so the uncast view can also be kept in view7f0a0191 for
    // unbinding.
    view = Utils.findRequiredView(source, R.id.laterTv, "field 'laterTv' and method 'onViewClicked'");
    target.laterTv = Utils.castView(view, R.id.laterTv, "field 'laterTv'", TextView.class);
    view7f0a0191 = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap reaches onViewClicked
    // once; the activity tells the views apart by the id of the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.notice_ll = Utils.findRequiredViewAsType(source, R.id.notice_ll, "field 'notice_ll'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.notice_ok, "field 'notice_ok' and method 'onViewClicked'");
    target.notice_ok = Utils.castView(view, R.id.notice_ok, "field 'notice_ok'", Button.class);
    view7f0a01e3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.liangduSetting = Utils.findRequiredViewAsType(source, R.id.liangdu_setting, "field 'liangduSetting'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.cam_shuiping, "field 'camShuiping' and method 'onViewClicked'");
    target.camShuiping = Utils.castView(view, R.id.cam_shuiping, "field 'camShuiping'", ImageView.class);
    view7f0a0088 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cam_chuizhi, "field 'camChuizhi' and method 'onViewClicked'");
    target.camChuizhi = Utils.castView(view, R.id.cam_chuizhi, "field 'camChuizhi'", ImageView.class);
    view7f0a0086 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cam_liangdu, "field 'camLiangdu' and method 'onViewClicked'");
    target.camLiangdu = Utils.castView(view, R.id.cam_liangdu, "field 'camLiangdu'", ImageView.class);
    view7f0a0087 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.settingLin = Utils.findRequiredViewAsType(source, R.id.setting_lin, "field 'settingLin'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.cam_tips, "field 'camTips' and method 'onViewClicked'");
    target.camTips = Utils.castView(view, R.id.cam_tips, "field 'camTips'", ImageView.class);
    view7f0a0089 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_setting, "field 'cameraSetting' and method 'onViewClicked'");
    target.cameraSetting = Utils.castView(view, R.id.camera_setting, "field 'cameraSetting'", ImageView.class);
    view7f0a008b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hide_img_x, "field 'hideImgX' and method 'onViewClicked'");
    target.hideImgX = Utils.castView(view, R.id.hide_img_x, "field 'hideImgX'", ImageView.class);
    view7f0a0173 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tucengRl = Utils.findRequiredViewAsType(source, R.id.tuceng_rl, "field 'tucengRl'", RelativeLayout.class);
    target.playImg = Utils.findRequiredViewAsType(source, R.id.playImg, "field 'playImg'", ImageView.class);
    // The target field is named firstYse while the id is first_yes; both names must stay as they
    // are for the binding to compile.
    view = Utils.findRequiredView(source, R.id.first_yes, "field 'firstYse' and method 'onViewClicked'");
    target.firstYse = Utils.castView(view, R.id.first_yes, "field 'firstYse'", Button.class);
    view7f0a0148 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CameraActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before anything else, so the guard above rejects any later call.
    this.target = null;

    // Nulling the fields stops the activity from holding its views after unbind.
    target.firstRl = null;
    target.laterTv = null;
    target.notice_ll = null;
    target.notice_ok = null;
    target.liangduSetting = null;
    target.camShuiping = null;
    target.camChuizhi = null;
    target.camLiangdu = null;
    target.settingLin = null;
    target.camTips = null;
    target.cameraSetting = null;
    target.hideImgX = null;
    target.tucengRl = null;
    target.playImg = null;
    target.firstYse = null;

    // Each listener refers to the target, so removing it keeps the views from holding the
    // activity; each view is then nulled so the binding holds no views either.
    view7f0a0191.setOnClickListener(null);
    view7f0a0191 = null;
    view7f0a01e3.setOnClickListener(null);
    view7f0a01e3 = null;
    view7f0a0088.setOnClickListener(null);
    view7f0a0088 = null;
    view7f0a0086.setOnClickListener(null);
    view7f0a0086 = null;
    view7f0a0087.setOnClickListener(null);
    view7f0a0087 = null;
    view7f0a0089.setOnClickListener(null);
    view7f0a0089 = null;
    view7f0a008b.setOnClickListener(null);
    view7f0a008b = null;
    view7f0a0173.setOnClickListener(null);
    view7f0a0173 = null;
    view7f0a0148.setOnClickListener(null);
    view7f0a0148 = null;
  }
}
