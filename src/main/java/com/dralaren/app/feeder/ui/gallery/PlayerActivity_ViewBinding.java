/*
 * Binds PlayerActivity's video player view and its delete and back icons by id, and both icons
 * route clicks through a debouncing listener to onViewClicked. unbind nulls the three fields,
 * detaches both listeners, and throws if it is called a second time.
 */
package com.dralaren.app.feeder.ui.gallery;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralaren.app.feeder.R;

public class PlayerActivity_ViewBinding implements Unbinder {
  private PlayerActivity target;

  private View videollDelView;

  private View videollBackView;

  public PlayerActivity_ViewBinding(PlayerActivity target) {
    // The one-argument form searches the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public PlayerActivity_ViewBinding(final PlayerActivity target, View source) {
    this.target = target;

    View view;
    // Binding fails if the view with id video_view is not a MyStandardGSYVideoPlayer, the player
    // class in this package.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", MyStandardGSYVideoPlayer.class);
    view = Utils.findRequiredView(source, R.id.videollDel, "field 'videollDel' and method 'onViewClicked'");
    target.videollDel = Utils.castView(view, R.id.videollDel, "field 'videollDel'", ImageView.class);
    videollDelView = view;
    // Debouncing ignores rapid repeat taps, so a quick double tap on delete is handled once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.videollBack, "field 'videollBack' and method 'onViewClicked'");
    target.videollBack = Utils.castView(view, R.id.videollBack, "field 'videollBack'", ImageView.class);
    videollBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PlayerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.videollDel = null;
    target.videollBack = null;

    // The stored view references exist so that these listeners can still be removed after the
    // fields above are set to null.
    videollDelView.setOnClickListener(null);
    videollDelView = null;
    videollBackView.setOnClickListener(null);
    videollBackView = null;
  }
}
