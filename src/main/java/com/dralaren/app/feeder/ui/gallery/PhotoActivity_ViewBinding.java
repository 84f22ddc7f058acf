/*
 * Connects PhotoActivity's photoShow, photollDel and photollBack fields to their views with
 * ButterKnife and forwards clicks on the two icons to the activity's onViewClicked. The
 * constructor looks up each view under the given root and registers debouncing click listeners.
 * unbind clears the fields and listeners and may be called only once.
 */
package com.dralaren.app.feeder.ui.gallery;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralaren.app.feeder.R;

public class PhotoActivity_ViewBinding implements Unbinder {
    private PhotoActivity target;

    private View photollDelClickView;
    private View photollBackClickView;

    public PhotoActivity_ViewBinding(PhotoActivity target) {
        // Uses the activity's window decor view as the root for the lookups.
        this(target, target.getWindow().getDecorView());
    }

    public PhotoActivity_ViewBinding(final PhotoActivity target, View source) {
        this.target = target;

        // Required lookups throw if the view is missing or has the wrong type.
        target.photoShow = Utils.findRequiredViewAsType(source, R.id.photoShow, "field 'photoShow'", ImageView.class);
        View view = Utils.findRequiredView(source, R.id.photollDel, "field 'photollDel' and method 'onViewClicked'");
        target.photollDel = Utils.castView(view, R.id.photollDel, "field 'photollDel'", ImageView.class);
        photollDelClickView = view;
        // The debouncing listener drops a repeat click that arrives before the earlier one has
        // been handled, so a double tap does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.photollBack, "field 'photollBack' and method 'onViewClicked'");
        target.photollBack = Utils.castView(view, R.id.photollBack, "field 'photollBack'", ImageView.class);
        photollBackClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PhotoActivity target = this.target;
        // A second call throws, because the target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.photoShow = null;
        target.photollDel = null;
        target.photollBack = null;

        // Listeners are detached so the views no longer reference the activity.
        photollDelClickView.setOnClickListener(null);
        photollDelClickView = null;
        photollBackClickView.setOnClickListener(null);
        photollBackClickView = null;
    }
}
