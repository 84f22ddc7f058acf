/*
 * A set-up wizard whose four pages are inflated in order into one ViewFlipper: page 0
 * viewflipper_item, 1 viewflipper_item2, 2 search_feeder, 3 no_feeder. The "isNoConnect" intent
 * extra sets the first page, 1 instead of 0, and both back paths treat that page as the exit
 * point. The two next buttons advance one page each. The two search buttons open SearchFeeder for
 * a result. A "searchError" MessageEvent received on the main thread jumps to page 3. The activity
 * is registered on the default EventBus in onCreate and unregistered in onDestroy.
 */
package com.dralaren.app.feeder.ui.setup;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.ui.search.SearchFeeder;
import com.dralaren.app.feeder.util.MessageEvent;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewDevice extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "NewDevice";
    private QMUITopBarLayout topBar;
    private Button step1_next, goto_wifi,search__feeder_ok,noSearch_feeder;
    private ViewFlipper viewFlipper;
    private ImageView step2img;
    /**
     * Request code passed to startActivityForResult when SearchFeeder is opened.
     */
    private int newDevice_REQUEST = 1;
    /**
     * Order matters: a layout's position here is its child index in the flipper, which
     * setDisplayedChild(1) and setDisplayedChild(3) rely on.
     */
    private int[] viewFlipperItems = {R.layout.viewflipper_item, R.layout.viewflipper_item2, R.layout.search_feeder_view_flipper_item,R.layout.no_feeder_view_flipper_item};
    /**
     * True when the wizard starts at page 1. It is also forwarded to SearchFeeder under the key
     * "isConnect".
     */
    private boolean isNoConnect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_device);
        // The flipper must be found before addView, which adds the pages to it.
        viewFlipper = findViewById(R.id.step1_viewflipper);
        isNoConnect = getIntent().getBooleanExtra("isNoConnect",false);
        // addView runs before initView because findViewById finds only attached views, so buttons
        // inside the pages exist only after inflation. topbar comes after initView, which assigns
        // topBar.
        addView();
        initView();
        topbar();
        EventBus.getDefault().register(this);
        // Example: with isNoConnect true the wizard opens on page 1, and the next button there
        // moves it to page 2.
        if (isNoConnect){
            viewFlipper.setDisplayedChild(1);
        }else {
            viewFlipper.setDisplayedChild(0);
        }
    }

    private void initView() {
        topBar = findViewById(R.id.topbar);
        step1_next = findViewById(R.id.step1_next_btn);
        step1_next.setOnClickListener(this);
        goto_wifi = findViewById(R.id.step2_next_btn);
        goto_wifi.setOnClickListener(this);
        search__feeder_ok = findViewById(R.id.search_feeder_ok);
        search__feeder_ok.setOnClickListener(this);
        noSearch_feeder = findViewById(R.id.search_feeder_onsearch);
        noSearch_feeder.setOnClickListener(this);
        step2img = findViewById(R.id.step2img);
    }

    private void topbar() {
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        topBar.setTitle(getResources().getString(R.string.setup_string));
        topBar.addLeftBackImageButton().setOnClickListener(v -> {
            Log.e(TAG, "返回上一页---" );
            // The exit page is page 1 in isNoConnect mode and page 0 otherwise. Any later page
            // steps back one, so page 3 returns to page 2.
            if (isNoConnect){
                if (viewFlipper.getDisplayedChild()==1)
                {
                    finish();
                }else {
                    viewFlipper.showPrevious();
                }
            }else {
                if (viewFlipper.getDisplayedChild()==0)
                {
                    finish();
                }else {
                    viewFlipper.showPrevious();
                }
            }

        });
    }

    private void addView() {
        for (int layoutId : viewFlipperItems) {
            // Inflated with a null parent, so each page gets no layout params until addView
            // attaches it.
            View view = View.inflate(this, layoutId, null);
            viewFlipper.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.step1_next_btn:
                viewFlipper.showNext();
                break;
            case R.id.step2_next_btn:
                viewFlipper.showNext();
                break;
            // Both buttons open SearchFeeder the same way, with "type" 1 and the current
            // isNoConnect value.
            case R.id.search_feeder_ok:
            case R.id.search_feeder_onsearch:
                Intent searchFeeder = new Intent(this, SearchFeeder.class);
                searchFeeder.putExtra("type",1);
                searchFeeder.putExtra("isConnect",isNoConnect);
                startActivityForResult(searchFeeder,newDevice_REQUEST);
                break;
            default:
                break;
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreShData(MessageEvent event) {
        // Only "searchError" is handled. Any other message leaves the current page unchanged.
        if (event.message.equals("searchError")){
            viewFlipper.setDisplayedChild(3);
        }
    }
    @Override
    public void onBackPressed() {
        // Steps back one page and finishes from the first page shown: page 0, or page 1 in
        // isNoConnect mode, as the top bar's back does.
        if (viewFlipper.getDisplayedChild()==0 || isNoConnect && viewFlipper.getDisplayedChild()==1){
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
