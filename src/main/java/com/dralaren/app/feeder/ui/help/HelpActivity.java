package com.dralaren.app.feeder.ui.help;

import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.base.BaseActivity;
import com.dralaren.app.feeder.base.BasePresenter;

/**
 * Wi-Fi set-up help, opened from the router screen. No extras, no presenter.
 */
public class HelpActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        setTopBar(getResources().getString(R.string.help_title));
    }
}
