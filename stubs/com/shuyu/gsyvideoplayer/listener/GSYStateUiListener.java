package com.shuyu.gsyvideoplayer.listener;

/** Plain stand-in for the GSYVideoPlayer library's GSYStateUiListener; states are StandardGSYVideoPlayer.CURRENT_STATE_*. */
public interface GSYStateUiListener {
    void onStateChanged(int state);
}
