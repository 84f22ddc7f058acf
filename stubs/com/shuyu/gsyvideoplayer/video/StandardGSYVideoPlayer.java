/*
 * In this stub, startPlayLogic gets a fresh MediaPlayer from GSYVideoManager, which first releases
 * any earlier player. It then prepares mUrl asynchronously and starts playback once prepared.
 * setState is the one place that moves the loading view, the start icon, the 500 ms progress poll
 * and the listener together. The start button cycles between play, pause and resume, and is
 * ignored while the player is preparing. The TextureView's Surface can arrive before or after the
 * player, so both paths attach it.
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYStateUiListener;

import java.io.IOException;

/**
 * Plain stand-in for the GSYVideoPlayer library's StandardGSYVideoPlayer: plays a local file
 * through android.media.MediaPlayer on a TextureView turned by mRotate. The layout of
 * getLayoutId() holds the ids surface_container (FrameLayout), start (ImageView),
 * layout_bottom, progress (SeekBar, max 100) and loading.
 */
public abstract class StandardGSYVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    public static final int CURRENT_STATE_NORMAL = 0, CURRENT_STATE_PREPAREING = 1, CURRENT_STATE_PLAYING = 2,
            CURRENT_STATE_PAUSE = 5, CURRENT_STATE_AUTO_COMPLETE = 6, CURRENT_STATE_ERROR = 7;

    protected ViewGroup mBottomContainer;
    protected SeekBar mProgressBar;
    protected View mLoadingProgressBar;
    protected int mRotate;

    private FrameLayout mSurfaceContainer;
    private ImageView mStartButton;
    private final TextureView mTextureView;
    private Surface mSurface;
    private MediaPlayer mPlayer;
    private String mUrl;
    private int mState = CURRENT_STATE_NORMAL;
    private GSYStateUiListener mStateUiListener;

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mState != CURRENT_STATE_PLAYING) return;
            int duration = mPlayer.getDuration();
            if (duration > 0) mProgressBar.setProgress((int) (100L * mPlayer.getCurrentPosition() / duration));
            postDelayed(this, 500);
        }
    };

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        this(context);
    }

    public StandardGSYVideoPlayer(Context context) {
        this(context, (AttributeSet) null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, getLayoutId(), this);
        mSurfaceContainer = find("surface_container");
        mStartButton = find("start");
        mBottomContainer = find("layout_bottom");
        mProgressBar = find("progress");
        mLoadingProgressBar = find("loading");
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        mSurfaceContainer.addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mStartButton.setOnClickListener(v -> clickStart());
    }

    private <T extends View> T find(String name) {
        return findViewById(getResources().getIdentifier(name, "id", getContext().getPackageName()));
    }

    public abstract int getLayoutId();

    protected void setViewShowState(View view, int visibility) {
        if (view != null) view.setVisibility(visibility);
    }

    /** cacheWithPlay and title are not used: the file is played in place and no title is shown. */
    public void setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        setState(CURRENT_STATE_NORMAL);
    }

    /** This stand-in has no swipe gestures (seek, volume, brightness) to switch off. */
    public void setIsTouchWiget(boolean isTouchWiget) {
    }

    public void setGSYStateUiListener(GSYStateUiListener listener) {
        mStateUiListener = listener;
    }

    public void startPlayLogic() {
        mPlayer = GSYVideoManager.instance().newPlayer(() -> {
            mPlayer = null;
            setState(CURRENT_STATE_NORMAL);
        });
        MediaPlayer player = mPlayer;
        setState(CURRENT_STATE_PREPAREING);
        if (mSurface != null) player.setSurface(mSurface);
        player.setOnPreparedListener(mp -> {
            fitVideo(mp.getVideoWidth(), mp.getVideoHeight());
            mp.start();
            setState(CURRENT_STATE_PLAYING);
        });
        player.setOnCompletionListener(mp -> setState(CURRENT_STATE_AUTO_COMPLETE));
        player.setOnErrorListener((mp, what, extra) -> {
            setState(CURRENT_STATE_ERROR);
            return true;
        });
        try {
            player.setDataSource(mUrl);
            player.prepareAsync();
        } catch (IOException e) {
            setState(CURRENT_STATE_ERROR);
        }
    }

    public void onVideoPause() {
        if (mState != CURRENT_STATE_PLAYING) return;
        mPlayer.pause();
        setState(CURRENT_STATE_PAUSE);
    }

    public void onVideoResume() {
        if (mState != CURRENT_STATE_PAUSE) return;
        mPlayer.start();
        setState(CURRENT_STATE_PLAYING);
    }

    private void clickStart() {
        if (mState == CURRENT_STATE_PLAYING) onVideoPause();
        else if (mState == CURRENT_STATE_PAUSE) onVideoResume();
        else if (mState != CURRENT_STATE_PREPAREING) startPlayLogic();
    }

    /** A double tap on the picture; this stand-in has no gestures, so nothing calls it. */
    protected void touchDoubleUp(MotionEvent e) {
    }

    private void setState(int state) {
        mState = state;
        setViewShowState(mLoadingProgressBar, state == CURRENT_STATE_PREPAREING ? VISIBLE : GONE);
        mStartButton.setImageResource(state == CURRENT_STATE_PLAYING ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        removeCallbacks(mProgressTask);
        if (state == CURRENT_STATE_PLAYING) post(mProgressTask);
        if (mStateUiListener != null) mStateUiListener.onStateChanged(state);
    }

    /** Sizes the picture to fit the container once turned by mRotate. */
    private void fitVideo(int width, int height) {
        mTextureView.setRotation(mRotate);
        int cw = mSurfaceContainer.getWidth(), ch = mSurfaceContainer.getHeight();
        if (width == 0 || height == 0 || cw == 0) return;
        boolean turned = mRotate % 180 != 0;
        float scale = Math.min((float) cw / (turned ? height : width), (float) ch / (turned ? width : height));
        mTextureView.setLayoutParams(new LayoutParams((int) (width * scale), (int) (height * scale), Gravity.CENTER));
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        mSurface = new Surface(texture);
        if (mPlayer != null) mPlayer.setSurface(mSurface);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mPlayer != null) mPlayer.setSurface(null);
        mSurface.release();
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
