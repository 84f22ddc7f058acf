package com.shuyu.gsyvideoplayer.model;

/** Plain stand-in for the GSYVideoPlayer library's VideoOptionModel: one backend option. */
public class VideoOptionModel {
    /** MediaPlayer, the only backend of this stand-in, takes no such options, so none is kept. */
    public VideoOptionModel(int category, String name, int value) {
    }
}
