/*
 * Plays the video file whose path arrives in the "videoPath" extra and offers a mute toggle and a
 * delete action. initView starts playback at once with touch gestures off and registers a shared
 * accurate-seek option. It keeps isMute, the volume icon and the shared GSYVideoManager mute
 * setting in step through the icon's click listener and a player state listener. Deleting asks for
 * confirmation, removes the file and finishes the activity, while the activity lifecycle pauses,
 * resumes and finally releases playback.
 */
package com.dralaren.app.feeder.ui.gallery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.base.BaseActivity;
import com.dralaren.app.feeder.base.BasePresenter;
import com.dralaren.app.feeder.ui.Feeders.FeederListActivity;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYStateUiListener;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class PlayerActivity extends BaseActivity {
    private static final String TAG = "PlayerActivity";
    @BindView(R.id.video_view)
    MyStandardGSYVideoPlayer videoView;
    @BindView(R.id.videollDel)
    ImageView videollDel;
    @BindView(R.id.videollBack)
    ImageView videollBack;
    /**
     * Mirrors the current mute setting and the icon shown; the volume click flips it.
     */
    private boolean isMute;

    /**
     * Path of the playing file, which is also the file removed on a confirmed delete.
     */
    private String videoPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_player;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        videoPath = getIntent().getStringExtra("videoPath");
        videoView.setUp(videoPath, true, "");
        // Turns off touch gestures on the video surface; playback itself starts right away.
        videoView.setIsTouchWiget(false);      //禁用手势触摸
        videoView.startPlayLogic();

        // Options go into the GSYVideoManager singleton's list, so they are shared by every player
        // that uses the manager.
        VideoOptionModel videoOptionModel =
                new VideoOptionModel(4, "enable-accurate-seek", 1);
        List<VideoOptionModel> list = new ArrayList<>();
        list.add(videoOptionModel);
        GSYVideoManager.instance().setOptionModelList(list);

        //设置播放状态监听器，状态为0或6时开启声音
        ImageView volume = findViewById(R.id.videoVolume);
        videoView.setGSYStateUiListener(new GSYStateUiListener() {
            @Override
            public void onStateChanged(int state) {
                Log.e(TAG, "播放状态是: " + state);
                // Whenever the player returns to its normal state or finishes playing, sound is
                // turned back on and the icon and flag are reset, so a fresh or repeated play
                // starts unmuted.
                if (state == StandardGSYVideoPlayer.CURRENT_STATE_NORMAL) {
                    //开启视频声音
                    GSYVideoManager.instance().setNeedMute(false);
                    //修改音量图片
                    volume.setImageResource(R.drawable.volume_kai);
                    //修改点击事件触发标志位
                    isMute = false;
                }
                if (state == StandardGSYVideoPlayer.CURRENT_STATE_AUTO_COMPLETE) {
                    Log.d(TAG, "onClick: 开启声音");
                    //开启视频声音
                    GSYVideoManager.instance().setNeedMute(false);
                    //修改音量图片
                    volume.setImageResource(R.drawable.volume_kai);
                    //修改点击事件触发标志位
                    isMute = false;
                }
            }
        });

        //播放声音逻辑
        volume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared mute setting, the icon and isMute are always changed together so they
                // stay consistent.
                if (!isMute) {
                    Log.d(TAG, "onClick: 关闭声音");
                    GSYVideoManager.instance().setNeedMute(true);
                    //修改音量图片
                    volume.setImageResource(R.drawable.jingyin);
                    //修改点击事件触发标志位
                    isMute = true;
                } else {
                    Log.d(TAG, "onClick: 开启声音");
                    GSYVideoManager.instance().setNeedMute(false);
                    //修改音量图片
                    volume.setImageResource(R.drawable.volume_kai);
                    //修改点击事件触发标志位
                    isMute = false;
                }
            }
        });
    }

    /**
     * ButterKnife hooks this up in onCreate; the delete icon asks for confirmation and the back
     * icon just closes the screen.
     */
    @OnClick({R.id.videollDel, R.id.videollBack})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.videollDel:
                showCustomDialog(this, getResources().getString(R.string.deletevideo));
                break;
            case R.id.videollBack:
                finish();
                break;
        }
    }

    private void showCustomDialog(Context context, String text) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_custom, null);
        TextView title = view.findViewById(R.id.dialog_title);
        Button btYes = view.findViewById(R.id.dialog_yes);
        Button btNo = view.findViewById(R.id.dialog_no);
        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.TransparentDialog).create();
        // The dialog cannot be dismissed by back or by outside taps, so only its two buttons close
        // it.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        alertDialog.getWindow().setContentView(view);
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.getWindow().setLayout(ScreenUtils.getScreenWidth() / 5 * 4, ScreenUtils.getScreenHeight() / 2);
        title.setText(text);
        btYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // Deletes the file and closes the player; GalleryActivity reloads its list on
                // resume, so the video disappears from the grid.
                FileUtils.delete(videoPath);
                finish();
            }
        });
        btNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "暂停播放---");
        // Pauses playback while the activity is out of the foreground; onResume continues it.
        videoView.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.onVideoResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every video held by the shared manager when the activity is destroyed.
        GSYVideoManager.releaseAllVideos();
    }

    private void setTopBar() {
        QMUITopBarLayout uiTopBarLayout = findViewById(R.id.topbar);
        uiTopBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.huise));
        uiTopBarLayout.setBackgroundAlpha(150);
        uiTopBarLayout.setTitle("");
        uiTopBarLayout.addLeftBackImageButton().setOnClickListener(view -> {
            Intent intent = new Intent(this, FeederListActivity.class);
            startActivity(intent);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields and hooks up the @OnClick handler for the delete and back
        // icons.
        ButterKnife.bind(this);
    }

}
