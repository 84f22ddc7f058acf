/*
 * Binds TestActivity's views for ButterKnife. The constructor finds the button and the progress
 * bar under the root view, writes them into the activity's fields and routes button clicks to
 * onViewClicked. unbind undoes all of this once.
 */
package com.dralaren.app;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralaren.app.feeder.R;

public class TestActivity_ViewBinding implements Unbinder {
  private TestActivity target;

  private View qiehuanView;

  public TestActivity_ViewBinding(TestActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public TestActivity_ViewBinding(final TestActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.qiehuan, "field 'qiehuan' and method 'onViewClicked'");
    target.qiehuan = Utils.castView(view, R.id.qiehuan, "field 'qiehuan'", Button.class);
    qiehuanView = view;
    // The debouncing listener drops rapid repeat clicks, so onViewClicked is not triggered twice
    // by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.progressT = Utils.findRequiredViewAsType(source, R.id.progress_T, "field 'progressT'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    TestActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.qiehuan = null;
    target.progressT = null;

    qiehuanView.setOnClickListener(null);
    qiehuanView = null;
  }
}
