/*
 * A three-page wizard built on BaseActivity's getLayoutId and initView hooks. Pages are inflated
 * into a ViewFlipper in this order: viewflipper_item2 (index 0), search_feeder (1) and no_feeder
 * (2). Page 0 reuses NewDevice's second layout but replaces its texts and shows a wifi image. Its
 * next button moves to page 1. The enter-device-id button opens EnterDeviceActivity, and the retry
 * and search buttons open SearchFeeder with "type" 2. A "searchError" MessageEvent jumps to the
 * no-feeder page. The activity registers with EventBus in initView and unregisters in onDestroy.
 */
package com.dralaren.app.feeder.ui.userLoggin;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.base.BaseActivity;
import com.dralaren.app.feeder.base.BasePresenter;
import com.dralaren.app.feeder.ui.enter_device.EnterDeviceActivity;
import com.dralaren.app.feeder.ui.search.SearchFeeder;
import com.dralaren.app.feeder.util.MessageEvent;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener {

    private QMUITopBarLayout topBar;
    private ViewFlipper viewFlipper;
    /**
     * Indices differ from NewDevice: here the no-feeder layout is child 2, so the searchError
     * handler uses 2 rather than 3.
     */
    private int[] viewFlipperItems = {R.layout.viewflipper_item2, R.layout.search_feeder_view_flipper_item, R.layout.no_feeder_view_flipper_item};
    private TextView step2_txt_tips,step2_txt_tips2, step2_txt;
    private Button btn_step2_next_btn,enter_device_id,retry_btn,btn_search;
    private ImageView step2img;


    @Override
    protected void initView() {
        // The pages are added first so that the findViewById calls below can reach the buttons and
        // texts inside them.
        addViewFlipper();
        topbar();
        // Registration happens in initView, which is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        step2_txt_tips = findViewById(R.id.step2_txt_tips);
        step2_txt_tips2 = findViewById(R.id.step2_txt_return);
        step2_txt = findViewById(R.id.step2_txt);
        // These lines overwrite the texts inflated from viewflipper_item2 so that the shared page
        // reads as this flow's first step.
        step2_txt.setText(getResources().getString(R.string.step1));
        step2_txt_tips.setText(getResources().getString(R.string.confirm_device_tips));
        step2_txt_tips2.setText(getResources().getString(R.string.return_to_app_string));
        btn_step2_next_btn = findViewById(R.id.step2_next_btn);
        btn_step2_next_btn.setOnClickListener(this);
        // The view found by id search_feeder_ok is relabelled here and leads to manual device-id
        // entry instead of a search.
        enter_device_id = findViewById(R.id.search_feeder_ok);
        enter_device_id.setText(getResources().getString(R.string.enter_device_id));
        enter_device_id.setOnClickListener(this);
        retry_btn = findViewById(R.id.search_feeder_onsearch);
        retry_btn.setOnClickListener(this);
        btn_search = findViewById(R.id.search_your_feeder_btn);
        // Set visible here; NewDevice never touches this button.
        btn_search.setVisibility(View.VISIBLE);
        btn_search.setOnClickListener(this);
        step2img = findViewById(R.id.step2img);
        step2img.setImageDrawable(getResources().getDrawable(R.drawable.wifi));
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_login;
    }

    private void addViewFlipper() {
        viewFlipper = findViewById(R.id.user_login_view_flipper);
        addView();
    }

    private void addView() {
        for (int layoutId : viewFlipperItems) {
            View view = View.inflate(this, layoutId, null);
            viewFlipper.addView(view);
        }
    }

    private void topbar() {
        topBar = findViewById(R.id.topbar);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        topBar.setTitle(getResources().getString(R.string.setup_string));
        topBar.addLeftBackImageButton().setOnClickListener(v -> {
            // Page 0 is the first page in this flow, so back finishes there; on pages 1 and 2 it
            // steps back one page.
            if (viewFlipper.getDisplayedChild()==0)
            {
                finish();
            }else {
                viewFlipper.showPrevious();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.step2_next_btn:
                viewFlipper.showNext();
                break;
            case R.id.search_feeder_ok:
                gotoActivity(EnterDeviceActivity.class,false);
                break;
            case R.id.search_feeder_onsearch:
            case R.id.search_your_feeder_btn:
                // The same extra key as NewDevice, but with value 2 instead of 1.
                gotoIntentActivity(SearchFeeder.class,false,"type",2);
                break;
            default:
                break;
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        // Returns null, so this screen has no presenter.
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreShData(MessageEvent event) {
        if (event.message.equals("searchError")) {
            viewFlipper.setDisplayedChild(2);
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the top bar's back button: finish on page 0, otherwise show the previous
        // page.
        if (viewFlipper.getDisplayedChild()==0){
            finish();
        }else {
            viewFlipper.showPrevious();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
