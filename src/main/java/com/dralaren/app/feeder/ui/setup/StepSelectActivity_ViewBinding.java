/*
 * Connects StepSelectActivity to its layout: the constructor looks up the top bar and both round
 * buttons, stores them in the activity's fields and sends clicks on either button to the one
 * onViewClicked, which tells them apart by the view passed in. unbind undoes this and may run only
 * once.
 */
package com.dralaren.app.feeder.ui.setup;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralaren.app.feeder.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class StepSelectActivity_ViewBinding implements Unbinder {
  private StepSelectActivity target;

  private View setUpNoView;

  private View setUpYesView;

  /**
   * Uses the window's decor view as the root, so lookups cover the whole activity layout.
   */
  public StepSelectActivity_ViewBinding(StepSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public StepSelectActivity_ViewBinding(final StepSelectActivity target, View source) {
    this.target = target;

    View view;
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    // A missing view throws here, with this description naming the field and method in the
    // message.
    view = Utils.findRequiredView(source, R.id.setUpNo, "field 'setUpNo' and method 'onViewClicked'");
    target.setUpNo = Utils.castView(view, R.id.setUpNo, "field 'setUpNo'", QMUIRoundButton.class);
    // Kept so unbind can detach the listener after the activity's fields are cleared.
    setUpNoView = view;
    // The debouncing listener ignores further clicks until the main thread runs its posted
    // re-enable, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setUpYes, "field 'setUpYes' and method 'onViewClicked'");
    target.setUpYes = Utils.castView(view, R.id.setUpYes, "field 'setUpYes'", QMUIRoundButton.class);
    setUpYesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    StepSelectActivity target = this.target;
    // Nulling target marks the bindings released, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.setUpNo = null;
    target.setUpYes = null;

    setUpNoView.setOnClickListener(null);
    setUpNoView = null;
    setUpYesView.setOnClickListener(null);
    setUpYesView = null;
  }
}
