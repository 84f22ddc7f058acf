/*
 * Lists devices for removal, each with a name and a checkbox. Each box's state is stored in its
 * DeviceRemove item, so the selection can be read back from the data list.
 */
package com.dralaren.app.feeder.ui.Feeders.adapter;

import android.util.Log;
import android.widget.CheckBox;

import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.model.DeviceRemove;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 删除设备
 */
public class RemoveDeviceAdapter extends BaseQuickAdapter<DeviceRemove, BaseViewHolder> {

    public RemoveDeviceAdapter(List<DeviceRemove> data) {
        super(R.layout.remove_feeders_item, data);

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder,DeviceRemove deviceRemove) {

        Log.d("RemoveAdapter", "convert: ");

        baseViewHolder.setText(R.id.remove_tvName, deviceRemove.getDeviceName());
        CheckBox remove_cb = baseViewHolder.findView(R.id.remove_cb);
        // A recycled box still carries the listener of the item it showed before.
        remove_cb.setOnCheckedChangeListener(null);

        if (deviceRemove.isCheck()) {
            remove_cb.setChecked(true);
        } else {
            remove_cb.setChecked(false);
        }

        // The listener writes to the item bound now, so checks survive scrolling and rebinds. It
        // is attached after setChecked, so restoring the stored state does not fire it.
        remove_cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                deviceRemove.setCheck(true);
            }else {
                deviceRemove.setCheck(false);
            }
        });
    }

}
