/*
 * Binds each feeding-time entry to a list row, styles the row as switched on or off, then fills in
 * its name and its time with the food number.
 */
package com.dralaren.app.feeder.ui.feeding.adapter;

import android.util.Log;

import androidx.annotation.NonNull;

import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.model.AddFeddingTimesInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class AddFeedingTimeAdapter extends BaseQuickAdapter<AddFeddingTimesInfo, BaseViewHolder> {
    public AddFeedingTimeAdapter(int layoutResId, List<AddFeddingTimesInfo> addFeddingTimesInfo) {
        super(layoutResId, addFeddingTimesInfo);
    }

    /**
     * Called by BaseQuickAdapter for each row it binds or rebinds.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder hodle, AddFeddingTimesInfo addFeddingTimesInfo) {
        Log.d("tmk", "hodle: " + addFeddingTimesInfo.isOn_off());
        // Both branches set the same seven attributes (button text, color and background, row
        // background, delete icon and both text colors), so a recycled row never keeps the styling
        // of the item it showed before.
        if (addFeddingTimesInfo.isOn_off()){
            Log.d("tmk", "convert: 开了");
            hodle.setTextColorRes(R.id.on_off_btn, R.color.white);
            hodle.setBackgroundResource(R.id.on_off_btn, R.drawable.item_btn_shape_lan);
            hodle.setBackgroundResource(R.id.manual_layout, R.drawable.shape_feeding_time_bg);
            hodle.setImageResource(R.id.delete_feeding_time, R.drawable.shanchubai);
            hodle.setTextColorRes(R.id.on_off_item_name, R.color.white);
            hodle.setTextColorRes(R.id.on_off_item_time, R.color.white);
            hodle.setText(R.id.on_off_btn, getContext().getString(R.string.on) );
        }
        else {
            hodle.setText(R.id.on_off_btn, getContext().getString(R.string.off));
            hodle.setTextColorRes(R.id.on_off_btn, R.color.huise);
            hodle.setBackgroundResource(R.id.on_off_btn, R.drawable.item_btn_shape_white);
            hodle.setBackgroundResource(R.id.manual_layout, R.drawable.shape_feeding_time_bg_bai);
            hodle.setImageResource(R.id.delete_feeding_time,R.drawable.shanchuhui);
            hodle.setTextColorRes(R.id.on_off_item_name, R.color.huise);
            hodle.setTextColorRes(R.id.on_off_item_time, R.color.huise);
        }
        hodle.setText(R.id.on_off_item_name, addFeddingTimesInfo.getName());
        // Time and food number are joined with " - ", so 08:00 and 2 give "08:00 - 2"; these two
        // texts are set for every row, whatever the switch state.
        hodle.setText(R.id.on_off_item_time, addFeddingTimesInfo.getTime() + " - " + addFeddingTimesInfo.getFoodNum());

    }
}
