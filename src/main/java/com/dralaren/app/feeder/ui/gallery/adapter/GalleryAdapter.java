/*
 * Fills each gallery grid cell from a GalleryInfo. Glide loads the picture file, the time label
 * shows only for videos, and the check icon shows only in edit mode, ticked or unticked by
 * checkStatus.
 */
package com.dralaren.app.feeder.ui.gallery.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.model.GalleryInfo;
import com.dralaren.app.feeder.ui.gallery.RotateTransformation;

import java.util.List;

/**
 * Gallery grid cell: the picture (or a video's frame) turned like the camera view, the video
 * length, and in edit mode the check mark.
 */
public class GalleryAdapter extends BaseQuickAdapter<GalleryInfo, BaseViewHolder> {

    public GalleryAdapter(List<GalleryInfo> data) {
        super(R.layout.gallery_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GalleryInfo item) {
        ImageView img = helper.getView(R.id.gallery_img);
        // This is the same 90-degree turn as PhotoActivity, so the grid and the full view agree.
        Glide.with(getContext()).load(item.getPicFile()).apply(RequestOptions.bitmapTransform(new RotateTransformation(90f))).into(img);
        helper.setText(R.id.gallery_time, item.getVideoTime());
        // setGone(true) hides the view and frees its space; visibility is set on every bind
        // because cells are recycled.
        helper.setGone(R.id.gallery_time, !item.isVideo());
        // The icon is set even while hidden, so it is already correct when edit mode shows it.
        helper.setImageResource(R.id.gallery_check, item.isCheckStatus() ? R.drawable.ico_gouxuanxxxhdpi : R.drawable.icon_weixuanzhong);
        helper.setGone(R.id.gallery_check, !item.isEdit());
    }
}
