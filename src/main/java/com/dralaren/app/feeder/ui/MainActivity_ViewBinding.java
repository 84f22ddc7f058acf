/*
 * Binds MainActivity's device-list RecyclerView by id into rvdevList and clears it on unbind. A
 * missing view throws during binding, and a repeated unbind throws IllegalStateException.
 */
package com.dralaren.app.feeder.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dralaren.app.feeder.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.rvdevList = Utils.findRequiredViewAsType(source, R.id.devList, "field 'rvdevList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvdevList = null;
  }
}
