package com.shuyu.gsyvideoplayer;

import android.media.MediaPlayer;

import com.shuyu.gsyvideoplayer.model.VideoOptionModel;

import java.util.List;

/** Plain stand-in for the GSYVideoPlayer library's GSYVideoManager: holds the one playing MediaPlayer and the mute flag. */
public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();
    private MediaPlayer player;
    private Runnable onRelease;
    private boolean needMute;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** Releases the player before and makes the new one; onRelease runs when that one is released. */
    public MediaPlayer newPlayer(Runnable onRelease) {
        releaseAllVideos();
        this.onRelease = onRelease;
        player = new MediaPlayer();
        setNeedMute(needMute);
        return player;
    }

    /** Options of the library's own backends; MediaPlayer takes none. */
    public void setOptionModelList(List<VideoOptionModel> optionModelList) {
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        float volume = needMute ? 0f : 1f;
        if (player != null) player.setVolume(volume, volume);
    }

    public static void releaseAllVideos() {
        if (INSTANCE.player == null) return;
        INSTANCE.player.release();
        INSTANCE.player = null;
        INSTANCE.onRelease.run();
    }
}
