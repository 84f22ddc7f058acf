/*
 * Binds ChimeAddActivity's top bar, time text, edit box, ScheduleView and OK button by id. Clicks
 * on the time text and the OK button go to onViewClicked, which tells them apart by view id.
 * unbind clears the five fields and both listeners, and can run only once.
 */
package com.dralaren.app.feeder.ui.chime;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.ui.feeding.scheduleview.ScheduleView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ChimeAddActivity_ViewBinding implements Unbinder {
  private ChimeAddActivity target;

  private View feedingTimeView;

  private View feedingOkView;

  public ChimeAddActivity_ViewBinding(ChimeAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChimeAddActivity_ViewBinding(final ChimeAddActivity target, View source) {
    this.target = target;

    View view;
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    // The description string only goes into the exception thrown when the layout lacks this view.
    view = Utils.findRequiredView(source, R.id.feeding_time, "field 'feedingTime' and method 'onViewClicked'");
    // castView throws if the view with id feeding_time is not a TextView.
    target.feedingTime = Utils.castView(view, R.id.feeding_time, "field 'feedingTime'", TextView.class);
    feedingTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.feedingEdit = Utils.findRequiredViewAsType(source, R.id.feeding_edit, "field 'feedingEdit'", EditText.class);
    // ScheduleView is the app's own view class; binding fails if the layout holds a different type
    // under feeding_kedu.
    target.feedingKedu = Utils.findRequiredViewAsType(source, R.id.feeding_kedu, "field 'feedingKedu'", ScheduleView.class);
    view = Utils.findRequiredView(source, R.id.feeding_ok, "field 'feedingOk' and method 'onViewClicked'");
    target.feedingOk = Utils.castView(view, R.id.feeding_ok, "field 'feedingOk'", Button.class);
    feedingOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChimeAddActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.feedingTime = null;
    target.feedingEdit = null;
    target.feedingKedu = null;
    target.feedingOk = null;

    // Listeners are removed through the stored view references, because the fields above are
    // already null at this point.
    feedingTimeView.setOnClickListener(null);
    feedingTimeView = null;
    feedingOkView.setOnClickListener(null);
    feedingOkView = null;
  }
}
