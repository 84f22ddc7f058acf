/*
 * Renders one feeding slot of a horizontal strip: its time text, and its portion count followed by
 * the localized portions label. A slot flagged as next is drawn in colorPrimary on layout_shape;
 * every other slot is drawn in huise on layout_shape_black. FeedersAdapter sets that flag on at
 * most one item per list.
 */
package com.dralaren.app.feeder.ui.Feeders.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.model.FeederList;
import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class FeederTimeAdapter extends BaseQuickAdapter<FeederList, BaseViewHolder> {

    public FeederTimeAdapter(int layoutResId, List<FeederList> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, FeederList feederTime) {
        TextView feederadapter_time = baseViewHolder.findView(R.id.feederadapter_time);
        TextView feederadapter_nums = baseViewHolder.findView(R.id.feederadapter_nums);
        LinearLayout ll_layout = baseViewHolder.findView(R.id.ll_layout);

        feederadapter_time.setText(feederTime.getTime());
        // For example, a slot of 3 portions shows "3 " followed by the text of R.string.portions.
        feederadapter_nums.setText(feederTime.getNums()+" "+getContext().getResources().getString(R.string.portions));

        // Both branches set both colours and the background, so a recycled view never keeps the
        // look of the slot it showed before.
        if (feederTime.isNext()){
            feederadapter_time.setTextColor(ColorUtils.getColor(R.color.colorPrimary));
            feederadapter_nums.setTextColor(ColorUtils.getColor(R.color.colorPrimary));
            ll_layout.setBackgroundResource(R.drawable.layout_shape);
        }else {
            feederadapter_time.setTextColor(ColorUtils.getColor(R.color.huise));
            feederadapter_nums.setTextColor(ColorUtils.getColor(R.color.huise));
            ll_layout.setBackgroundResource(R.drawable.layout_shape_black);
        }

    }
}
