/*
 * Binds RemoveDeviceActivity's views and clicks. The constructor looks up the top bar, the list
 * and the delete button in the source view and assigns them to the activity's fields. Clicks on
 * the top bar and the delete button are routed to onViewClicked. unbind clears those fields and
 * listeners.
 */
package com.dralaren.app.feeder.ui.Feeders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralaren.app.feeder.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class RemoveDeviceActivity_ViewBinding implements Unbinder {
  private RemoveDeviceActivity target;

  private View topbarView;

  private View deleteFeedersView;

  public RemoveDeviceActivity_ViewBinding(RemoveDeviceActivity target) {
    // With no source view given, the activity's decor view is searched, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public RemoveDeviceActivity_ViewBinding(final RemoveDeviceActivity target, View source) {
    this.target = target;

    View view;
    // A missing or wrongly typed view makes the lookup fail immediately; the description string
    // names the field and method for that error.
    view = Utils.findRequiredView(source, R.id.topbar, "field 'topbar' and method 'onViewClicked'");
    target.topbar = Utils.castView(view, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    topbarView = view;
    // DebouncingOnClickListener passes the click on as doClick, which forwards it to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.removeDeviceRecycle = Utils.findRequiredViewAsType(source, R.id.removeDevice_recycle, "field 'removeDeviceRecycle'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.delete_feeders, "field 'deleteFeeders' and method 'onViewClicked'");
    target.deleteFeeders = Utils.castView(view, R.id.delete_feeders, "field 'deleteFeeders'", QMUIRoundButton.class);
    deleteFeedersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RemoveDeviceActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.removeDeviceRecycle = null;
    target.deleteFeeders = null;

    // Listeners are removed so the views stop holding references to the activity.
    topbarView.setOnClickListener(null);
    topbarView = null;
    deleteFeedersView.setOnClickListener(null);
    deleteFeedersView = null;
  }
}
