/*
 * Entry choice for setting up a feeder. If the DeviceInfo box already holds at least one entry,
 * the screen opens the feeder list and finishes without showing itself. Otherwise it shows two
 * buttons. setUpNo opens NewDevice with isNoConnect set to true, and setUpYes opens
 * UserLoginActivity. Neither button finishes this screen, so going back from those screens returns
 * here.
 */
package com.dralaren.app.feeder.ui.setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dralaren.app.feeder.App;
import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.model.DeviceInfo;
import com.dralaren.app.feeder.ui.Feeders.FeederListActivity;
import com.dralaren.app.feeder.ui.userLoggin.UserLoginActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class StepSelectActivity extends AppCompatActivity {

    /**
     * The ButterKnife fields are filled only by the bind call in onCreate, so they stay null on
     * the early-return path.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.setUpNo)
    QMUIRoundButton setUpNo;
    @BindView(R.id.setUpYes)
    QMUIRoundButton setUpYes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app's start: with a feeder stored, the feeder list opens instead of the set-up.
        if (!App.getInstances().get().boxFor(DeviceInfo.class).isEmpty()) {
            startActivity(new Intent(this, FeederListActivity.class));
            finish();
            // Returning here skips setContentView, binding and the top bar, none of which is
            // needed once the activity is finishing.
            return;
        }
        setContentView(R.layout.activity_step_select);
        ButterKnife.bind(this);
        topbar();
    }

    private void topbar() {
        topbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        topbar.setTitle(getResources().getString(R.string.setup_string));
        topbar.addLeftBackImageButton().setOnClickListener(v -> {
            finish();

        });
    }

    @OnClick({R.id.setUpNo, R.id.setUpYes})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.setUpNo:
                Intent intent = new Intent(StepSelectActivity.this, NewDevice.class);
                intent.putExtra("isNoConnect", true);
                startActivity(intent);
                break;
            case R.id.setUpYes:
                startActivity(new Intent(StepSelectActivity.this, UserLoginActivity.class));
                break;
        }
    }
}
