/*
 * Shared base for the screens. Subclasses supply a layout id, a presenter (which may be null) and
 * an initView step, and initView runs with the views already bound and the presenter set. Also
 * offers a top bar with a back button and helpers to switch screens, and detaches the presenter on
 * destroy.
 */
package com.dralaren.app.feeder.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dralaren.app.feeder.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import butterknife.ButterKnife;

/**
 * Base of the app's screens: sets the layout, binds the views, creates the presenter, then calls
 * initView.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected BasePresenter presenter;

    protected abstract int getLayoutId();

    protected abstract BasePresenter createPresenter();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // ButterKnife looks up views in the content view set just above, so it must come after
        // setContentView.
        ButterKnife.bind(this);
        presenter = createPresenter();
        initView();
    }

    public void setTopBar(String title) {
        // The layout must contain a view with id topbar; otherwise findViewById returns null and
        // the next line throws.
        QMUITopBarLayout topBar = findViewById(R.id.topbar);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        topBar.setTitle(title);
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
    }

    protected void gotoActivity(Class<?> cls, boolean finishSelf) {
        go(new Intent(this, cls), finishSelf);
    }

    protected void gotoIntentActivity(Class<?> cls, boolean finishSelf, String key, int value) {
        go(new Intent(this, cls).putExtra(key, value), finishSelf);
    }

    private void go(Intent intent, boolean finishSelf) {
        startActivity(intent);
        // With finishSelf, the current screen leaves the back stack, so pressing back on the new
        // screen does not return here.
        if (finishSelf) finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers screens whose createPresenter returns null, such as ScanActivity
        // and PhotoActivity.
        if (presenter != null) presenter.detachView();
    }
}
