/*
 * Builds a video player view on StandardGSYVideoPlayer, and every constructor configures it the
 * same way through init. init selects the ExoPlayer-based engine, keeps the bottom controls and
 * progress bar visible, hides the loading spinner and sets a rotation of 90. Double taps are
 * ignored, the layout comes from gsy_play_video, and onResume and onPause forward to the library's
 * resume and pause.
 */
package com.dralaren.app.feeder.ui.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dralaren.app.feeder.R;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class MyStandardGSYVideoPlayer extends StandardGSYVideoPlayer {
    public MyStandardGSYVideoPlayer(final Context context, Boolean fullFlag) {
        super(context, fullFlag);
        init();
    }

    public MyStandardGSYVideoPlayer(Context context) {
        super(context);
        init();
    }

    public MyStandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // This is set on the static PlayerFactory, so it applies to every player the factory
        // builds in the process, not just this view.
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mProgressBar, VISIBLE);
        setViewShowState(mLoadingProgressBar, GONE);

        mRotate = 90;
    }

    /**
     * Left empty so a double tap does nothing.
     */
    @Override
    protected void touchDoubleUp(MotionEvent e) {
        //屏蔽双击操作
    }

    @Override
    public int getLayoutId() {
        return R.layout.gsy_play_video;
    }

    public void onResume() {
        onVideoResume();
    }

    public void onPause() {
        onVideoPause();
    }
}
