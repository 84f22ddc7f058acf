/*
 * Wires FeederListActivity's views for ButterKnife. It looks up the add button, the more button
 * and the recycler view by id, stores them in the activity's fields, and routes clicks on both
 * buttons to the activity's onClick. unbind reverses this, clearing the fields and click listeners
 * so that the views no longer hold the activity.
 */
package com.dralaren.app.feeder.ui.Feeders;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralaren.app.feeder.R;

public class FeederListActivity_ViewBinding implements Unbinder {
  private FeederListActivity target;

  private View feedersAddView;

  private View gengduoBtnView;

  public FeederListActivity_ViewBinding(FeederListActivity target) {
    // The one-argument form searches the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public FeederListActivity_ViewBinding(final FeederListActivity target, View source) {
    this.target = target;

    View view;
    // The description string only appears in the exception thrown when the layout lacks this view.
    view = Utils.findRequiredView(source, R.id.feeders_add, "field 'btnAddDevice' and method 'onClick'");
    target.btnAddDevice = Utils.castView(view, R.id.feeders_add, "field 'btnAddDevice'", Button.class);
    feedersAddView = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so a quick double tap runs onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gengduo_btn, "field 'btnOther' and method 'onClick'");
    target.btnOther = Utils.castView(view, R.id.gengduo_btn, "field 'btnOther'", Button.class);
    gengduoBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.feeders_recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FeederListActivity target = this.target;
    // A second unbind throws instead of silently doing nothing; target is cleared right after so
    // that this check catches it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAddDevice = null;
    target.btnOther = null;
    target.recyclerView = null;

    // The stored view references exist so that these listeners can still be removed after the
    // fields above are set to null.
    feedersAddView.setOnClickListener(null);
    feedersAddView = null;
    gengduoBtnView.setOnClickListener(null);
    gengduoBtnView = null;
  }
}
