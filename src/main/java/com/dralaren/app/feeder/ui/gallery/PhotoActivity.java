/*
 * Glide loads the file turned 90 degrees, matching the gallery grid. The back icon closes the
 * screen, and the delete icon opens a modal dialog sized from the screen. Yes deletes the file and
 * then closes the screen, while No only closes the dialog. No presenter is used.
 */
package com.dralaren.app.feeder.ui.gallery;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.base.BaseActivity;
import com.dralaren.app.feeder.base.BasePresenter;

/**
 * Shows the picture given in the "photoPath" extra, with delete after confirmation.
 */
public class PhotoActivity extends BaseActivity {
    @BindView(R.id.photoShow)
    ImageView photoShow;
    @BindView(R.id.photollDel)
    ImageView photollDel;
    @BindView(R.id.photollBack)
    ImageView photollBack;

    private String photoPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        photoPath = getIntent().getStringExtra("photoPath");
        // This is the same 90-degree turn as GalleryAdapter, so the picture appears as it does in
        // the grid, and equal RotateTransformation objects share Glide's cached result.
        Glide.with(this).load(photoPath).apply(RequestOptions.bitmapTransform(new RotateTransformation(90f))).into(photoShow);
    }

    @OnClick({R.id.photollDel, R.id.photollBack})
    public void onViewClicked(View view) {
        // A switch on view ids works only while the R ids are compile-time constants, as they are
        // in an app module.
        switch (view.getId()) {
            case R.id.photollDel:
                showCustomDialog(getResources().getString(R.string.deletephoto));
                break;
            case R.id.photollBack:
                finish();
                break;
        }
    }

    private void showCustomDialog(String text) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_custom, null);
        TextView title = view.findViewById(R.id.dialog_title);
        Button btYes = view.findViewById(R.id.dialog_yes);
        Button btNo = view.findViewById(R.id.dialog_no);
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.TransparentDialog).create();
        // The dialog can only be closed with its two buttons; back presses and taps outside it are
        // ignored.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // show() must come first, because AlertDialog builds its window content when first shown
        // and would replace a view set earlier.
        alertDialog.getWindow().setContentView(view);
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        // The width is 4/5 of the screen and the height is half. Division happens first, so a
        // 1080-pixel width gives 1080/5*4 = 864.
        alertDialog.getWindow().setLayout(ScreenUtils.getScreenWidth() / 5 * 4, ScreenUtils.getScreenHeight() / 2);
        title.setText(text);
        btYes.setOnClickListener(v -> {
            alertDialog.dismiss();
            // Deleted before finishing, so GalleryActivity's reload on resume no longer lists it.
            FileUtils.delete(photoPath);
            finish();
        });
        btNo.setOnClickListener(v -> alertDialog.dismiss());
    }
}
