/*
 * ButterKnife binding that looks up the EditText and error TextView of EnterDeviceActivity by ID
 * and assigns them to its package-visible fields; findRequiredViewAsType throws if a view is
 * missing or has the wrong type.
 */
package com.dralaren.app.feeder.ui.enter_device;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dralaren.app.feeder.R;

public class EnterDeviceActivity_ViewBinding implements Unbinder {
  private EnterDeviceActivity target;

  @UiThread
  public EnterDeviceActivity_ViewBinding(EnterDeviceActivity target) {
    // Without an explicit root, the views are searched from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EnterDeviceActivity_ViewBinding(EnterDeviceActivity target, View source) {
    this.target = target;

    target.enterDevice = Utils.findRequiredViewAsType(source, R.id.enterDevice, "field 'enterDevice'", EditText.class);
    target.entError = Utils.findRequiredViewAsType(source, R.id.entError, "field 'entError'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EnterDeviceActivity target = this.target;
    // Because target is cleared here, a second unbind call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.enterDevice = null;
    target.entError = null;
  }
}
