/*
 * Binds each AddDevList item to a row whose EditText shows the device id. Selected items get
 * primary-colour text and the edittext_sp background; other items get black text and
 * edittext_shape.
 */
package com.dralaren.app.feeder.ui.userLoggin;

import android.widget.EditText;

import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.model.AddDevList;
import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class MainAdapter extends BaseQuickAdapter<AddDevList, BaseViewHolder> {
    public MainAdapter(int layoutResId, List<AddDevList> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper,AddDevList item) {
        helper.setText(R.id.step3_input,item.getDevDid());
        EditText editText = helper.findView(R.id.step3_input);
        // Both branches set the colour and the background because rows are reused. Without the
        // else, a recycled row would keep a previous item's highlight.
        if (item.isSelect()){
            editText.setTextColor(ColorUtils.getColor(R.color.colorPrimary));
            editText.setBackgroundResource(R.drawable.edittext_sp);
        }else {
            editText.setTextColor(ColorUtils.getColor(R.color.black));
            editText.setBackgroundResource(R.drawable.edittext_shape);
        }
    }
}
