package com.shuyu.gsyvideoplayer.player;

/** Plain stand-in for the GSYVideoPlayer library's PlayerFactory. */
public class PlayerFactory {
    /** This stand-in always plays through android.media.MediaPlayer, so the choice is not kept. */
    public static void setPlayManager(Class<?> playManager) {
    }
}
