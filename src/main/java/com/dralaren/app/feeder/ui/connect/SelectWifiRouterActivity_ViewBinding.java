/*
 * Looks up each of SelectWifiRouterActivity's views by id, stores them in the activity's fields,
 * and routes clicks on both buttons to onViewClicked. unbind reverses all of it and can run only
 * once.
 */
package com.dralaren.app.feeder.ui.connect;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralaren.app.feeder.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class SelectWifiRouterActivity_ViewBinding implements Unbinder {
  private SelectWifiRouterActivity target;

  /**
   * Kept so unbind can detach the help button's click listener; the next field does the same for
   * the connect button.
   */
  private View view2131362162;

  private View view2131361962;

  public SelectWifiRouterActivity_ViewBinding(SelectWifiRouterActivity target) {
    // The one-argument form, used by ButterKnife.bind(activity), searches the whole window content
    // from the decor view.
    this(target, target.getWindow().getDecorView());
  }

  public SelectWifiRouterActivity_ViewBinding(final SelectWifiRouterActivity target, View source) {
    this.target = target;

    View view;
    // Throws at bind time, naming the field, if the layout lacks the id or the view has another
    // type.
    target.selectWifiRouterSpinner = Utils.findRequiredViewAsType(source, R.id.select_wifi_router_spinner, "field 'selectWifiRouterSpinner'", Spinner.class);
    target.wifiPwdEnter = Utils.findRequiredViewAsType(source, R.id.wifi_pwd_enter, "field 'wifiPwdEnter'", EditText.class);
    view = Utils.findRequiredView(source, R.id.help_btn, "field 'helpBtn' and method 'onViewClicked'");
    target.helpBtn = Utils.castView(view, R.id.help_btn, "field 'helpBtn'", QMUIRoundButton.class);
    view2131362162 = view;
    // The debouncing listener ignores a click that follows another one too closely, so a double
    // tap on connect does not start two progress screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.connect_btn, "field 'connectBtn' and method 'onViewClicked'");
    target.connectBtn = Utils.castView(view, R.id.connect_btn, "field 'connectBtn'", QMUIRoundButton.class);
    view2131361962 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.inputWifiSSID = Utils.findRequiredViewAsType(source, R.id.inputWifiSSID, "field 'inputWifiSSID'", EditText.class);
    target.connError = Utils.findRequiredViewAsType(source, R.id.connError, "field 'connError'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SelectWifiRouterActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.selectWifiRouterSpinner = null;
    target.wifiPwdEnter = null;
    target.helpBtn = null;
    target.connectBtn = null;
    target.inputWifiSSID = null;
    target.connError = null;

    view2131362162.setOnClickListener(null);
    view2131362162 = null;
    view2131361962.setOnClickListener(null);
    view2131361962 = null;
  }
}
