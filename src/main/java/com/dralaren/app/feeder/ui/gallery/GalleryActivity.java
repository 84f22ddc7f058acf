/*
 * Lists the jpg pictures and mp4 videos stored in the app's external Pictures directory in a
 * three-column grid, opens a tapped item in PhotoActivity or PlayerActivity, and deletes chosen
 * items. getPic rebuilds the list from disk on every resume and after a delete, so the files on
 * disk decide what is shown, and item state such as checks is reset each time. The top-bar edit
 * button toggles isEdit and the per-item edit flag. While editing, a tap toggles an item's check
 * instead of opening it, and the delete button asks for confirmation before updatePhotoStatus
 * removes the checked files.
 */
package com.dralaren.app.feeder.ui.gallery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.base.BaseActivity;
import com.dralaren.app.feeder.base.BasePresenter;
import com.dralaren.app.feeder.model.GalleryInfo;
import com.dralaren.app.feeder.ui.gallery.adapter.GalleryAdapter;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GalleryActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView gallery_recyclerView;
    /**
     * Grid adapter whose data is the img list built by getPic.
     */
    GalleryAdapter galleryAdapter;
    /**
     * Scratch holder reused for each entry while getPic builds the list.
     */
    GalleryInfo galleryInfo;
    /**
     * True while the grid is in multi-select mode; it gates both check toggling and the delete
     * button.
     */
    private boolean isEdit;

    File div;
    List<GalleryInfo> img;
    private Button btn_gallery_delete;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        initRecyclerView();
        setTopBar();
        btn_gallery_delete = findViewById(R.id.delete_gallery);
        btn_gallery_delete.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up files added or deleted while another screen was
        // showing, such as a video removed in PlayerActivity.
        getPic();
    }

    /**
     * 获取相册分页的图片
     */
    private void getPic() {
        img = new ArrayList<>();
        div = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath());
        List<String> list = getPicFile(div.getAbsolutePath());
        // Sorts by the full path string, which orders items by file name because they share one
        // directory.
        Collections.sort(list);
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                //如果是视频
                if (com.blankj.utilcode.util.FileUtils.getFileExtension(list.get(i)).equals("mp4")) {
                    galleryInfo = new GalleryInfo();
                    galleryInfo.setPicFile(list.get(i));
                    galleryInfo.setCheckStatus(false);
                    galleryInfo.setVideo(true);
                    // Reads each video's length by opening it with MediaPlayer while the list is
                    // being built.
                    galleryInfo.setVideoTime(getLocalVideoDuration(list.get(i)));
                    img.add(galleryInfo);
                }

                //如果是图片
                if (com.blankj.utilcode.util.FileUtils.getFileExtension(list.get(i)).equals("jpg")) {
                    galleryInfo = new GalleryInfo();
                    galleryInfo.setPicFile(list.get(i));
                    galleryInfo.setCheckStatus(false);
                    galleryInfo.setVideo(false);
                    img.add(galleryInfo);
                }
            }
        }
        // Replaces the adapter's data with the new list, discarding any edit or check state held
        // by the old items.
        galleryAdapter.setNewInstance(img);
    }

    /**
     * @param path 指定路径
     */
    public static List<String> getPicFile(String path) {
        File file = new File(path);
        File[] array = file.listFiles();
        List<String> files = new ArrayList<>();
        if (array == null) return files;
        for (int i = 0; i < array.length; i++) {
            files.add(array[i].getPath());
        }
        return files;
    }

    private void setTopBar() {
        QMUITopBarLayout uiTopBarLayout = findViewById(R.id.topbar);
        uiTopBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        uiTopBarLayout.setTitle(getResources().getString(R.string.gallery));
        uiTopBarLayout.addLeftBackImageButton().setOnClickListener(view -> {
            finish();
        });
        // Entering or leaving edit mode sets the edit flag on every item and redraws the whole
        // grid; checks already made are kept when leaving.
        uiTopBarLayout.addRightImageButton(R.drawable.icon_editxxxhdpi, R.id.edit).setOnClickListener(view -> {
            if (!isEdit) {
                //多选
                isEdit = true;
                for (int i = 0; i < galleryAdapter.getData().size(); i++) {
                    galleryAdapter.getData().get(i).setEdit(true);
                }
            } else {
                isEdit = false;
                for (int i = 0; i < galleryAdapter.getData().size(); i++) {
                    galleryAdapter.getData().get(i).setEdit(false);
                }
            }
            galleryAdapter.notifyDataSetChanged();
        });
    }

    private void initRecyclerView() {
        gallery_recyclerView = findViewById(R.id.recycler_gallery);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        gallery_recyclerView.setLayoutManager(manager);

        // Starts with no data; getPic supplies the items.
        galleryAdapter = new GalleryAdapter(null);
        gallery_recyclerView.setAdapter(galleryAdapter);
        galleryAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (isEdit) {
                // In edit mode a tap flips the item's check and redraws only that cell.
                if (galleryAdapter.getData().get(position).isCheckStatus()) {
                    galleryAdapter.getData().get(position).setCheckStatus(false);
                } else {
                    galleryAdapter.getData().get(position).setCheckStatus(true);
                }
                galleryAdapter.notifyItemChanged(position);
            } else {
                // Outside edit mode, the path goes to PlayerActivity as the "videoPath" extra,
                // which it reads, or to PhotoActivity as "photoPath".
                if (galleryAdapter.getData().get(position).isVideo()) {
                    Intent intent = new Intent(this, PlayerActivity.class);
                    intent.putExtra("videoPath", galleryAdapter.getData().get(position).getPicFile());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(view.getContext(), PhotoActivity.class);
                    intent.putExtra("photoPath", galleryAdapter.getData().get(position).getPicFile());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Formats a video's length as minutes:seconds: 75400 ms gives "1:15" and 9000 ms gives "0:09".
     * Minutes are not wrapped into hours, so 3700 s gives "61:40". If reading the file throws an
     * IOException, the length stays 0 and the result is "0:00".
     */
    public static String getLocalVideoDuration(String path) {
        long duration = 0;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The player is released whether or not preparing succeeded.
            mediaPlayer.release();
        }
        //单位为毫秒
        long second = duration / 1000;
        long minute = second / 60;
        long lastSecond = second % 60;
        if (lastSecond < 10) return minute + ":0" + lastSecond;
        return minute + ":" + lastSecond;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_gallery:
                // Delete only acts in edit mode; outside it, the click is ignored.
                if (isEdit) {
                    showCustomDialog(this, getResources().getString(R.string.deleteitem));
                }
                break;
        }
    }

    /**
     * Leaves edit mode and deletes the file of each checked item; items are not removed from the
     * list one by one, because getPic reloads from disk afterwards.
     */
    private void updatePhotoStatus() {
        isEdit = false;
        int i = 0;
        while (i < galleryAdapter.getData().size()) {
            galleryAdapter.getData().get(i).setEdit(false);
            if (galleryAdapter.getData().get(i).isCheckStatus()) {
                FileUtils.delete(galleryAdapter.getData().get(i).getPicFile());
                galleryAdapter.getData().get(i).setCheckStatus(false);
            }
            i++;
        }
        getPic();
    }

    private void showCustomDialog(Context context, String text) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_custom, null);
        TextView title = view.findViewById(R.id.dialog_title);
        Button btYes = view.findViewById(R.id.dialog_yes);
        Button btNo = view.findViewById(R.id.dialog_no);
        // The dialog cannot be dismissed by back or by outside taps, so only its two buttons close
        // it.
        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.TransparentDialog).create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // The custom layout is set on the window after show(), replacing the dialog's default
        // content.
        alertDialog.getWindow().setContentView(view);
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        // Sized to four fifths of the screen width and half the screen height.
        alertDialog.getWindow().setLayout(ScreenUtils.getScreenWidth() / 5 * 4, ScreenUtils.getScreenHeight() / 2);
        title.setText(text);
        btYes.setOnClickListener(view1 -> {
            alertDialog.dismiss();
            // Files are deleted only after the user confirms.
            updatePhotoStatus();
        });
        btNo.setOnClickListener(view1 -> {
            alertDialog.dismiss();
        });
    }
}
