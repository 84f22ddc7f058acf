/*
 * Lists every stored DeviceInfo as a checkable row and deletes the checked devices. setDeviceData
 * loads the records from the ObjectBox store and builds one DeviceRemove row per record, in the
 * same order. Tapping a row toggles its check mark. The delete button removes each checked record,
 * calls NativeCaller.StopPPPP with its ID and unbinds its push. Three seconds later it hides the
 * progress dialog and opens FeederListActivity.
 */
package com.dralaren.app.feeder.ui.Feeders;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralaren.app.feeder.App;
import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.base.BaseActivity;
import com.dralaren.app.feeder.base.BasePresenter;
import com.dralaren.app.feeder.model.DeviceInfo;
import com.dralaren.app.feeder.model.DeviceRemove;
import com.dralaren.app.feeder.service.fcm.DevicePush;
import com.dralaren.app.feeder.ui.Feeders.adapter.RemoveDeviceAdapter;
import com.dralaren.app.feeder.util.Dialog;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

import vstc2.nativecaller.NativeCaller;

public class RemoveDeviceActivity extends BaseActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.removeDevice_recycle)
    RecyclerView removeDeviceRecycle;
    @BindView(R.id.delete_feeders)
    QMUIRoundButton deleteFeeders;

    private static final String TAG = "RemoveDeviceActivity";
    RemoveDeviceAdapter removeDeviceAdapter;
    Box<DeviceInfo> devBox;
    /**
     * Row i in the adapter was built from element i of this list, so the delete loop can use the
     * same index in both.
     */
    private List<DeviceInfo> deviceInfo;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remove_device;
    }

    @Override
    protected void initView() {
        setTopBar(getResources().getString(R.string.feeders));
        initRecycleView();
        setDeviceData();
    }

    private void setDeviceData() {


        devBox = App.getInstances().get().boxFor(DeviceInfo.class);
        // The query has no conditions, so every stored DeviceInfo becomes a row, each starting
        // unchecked.
        deviceInfo = devBox.query().build().find();
        List<DeviceRemove> devList = new ArrayList<>();
        for (DeviceInfo info : deviceInfo) {
            DeviceRemove deviceRemove = new DeviceRemove();
            deviceRemove.setDeviceId(info.getStrDeviceID());
            deviceRemove.setDeviceName(info.getStrName());
            deviceRemove.setCheck(false);
            devList.add(deviceRemove);
        }
        removeDeviceAdapter.setNewInstance(devList);
    }

    private void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        removeDeviceRecycle.setLayoutManager(layoutManager);
        removeDeviceAdapter = new RemoveDeviceAdapter(null);
        removeDeviceRecycle.setAdapter(removeDeviceAdapter);
        // Toggle the checked state of the tapped device
        removeDeviceAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (removeDeviceAdapter.getData().get(position).isCheck()) {
                removeDeviceAdapter.getData().get(position).setCheck(false);
            } else {
                removeDeviceAdapter.getData().get(position).setCheck(true);
            }
            // Redraws every row, although only the tapped one changed.
            removeDeviceAdapter.notifyDataSetChanged();
        });

    }

    @OnClick({R.id.topbar, R.id.delete_feeders})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.topbar:
                finish();
                break;
            case R.id.delete_feeders:
                Dialog.showDialog(this);
                // The loop walks the adapter rows but removes entries from deviceInfo by the same
                // index. That works only while both lists keep the order in which setDeviceData
                // built them.
                for (int i = 0; i < removeDeviceAdapter.getData().size(); i++) {
                    if (removeDeviceAdapter.getData().get(i).isCheck()){
                        // For each checked device: delete the stored record, then call StopPPPP
                        // with its ID, then unbind push for it.
                        devBox.remove(deviceInfo.get(i));
                        NativeCaller.StopPPPP(deviceInfo.get(i).getStrDeviceID());
                        DevicePush.get().unBindPush(deviceInfo.get(i).getStrDeviceID());
                    }
                }

                // The Handler is created on the thread that runs the click handler. It waits 3000
                // ms before hiding the dialog and opening FeederListActivity, and this activity is
                // not finished here.
                new Handler().postDelayed(() -> {
                    Dialog.hideDialog();

                    startActivity(new Intent(this, FeederListActivity.class));

                },3000);
                break;
        }
    }
}
