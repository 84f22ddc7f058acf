/*
 * Lombok data holder pairing a video's name and path with its preview bitmap and its edit and
 * check flags.
 */
package com.dralaren.app.feeder.model;

import android.graphics.Bitmap;

import lombok.Data;

/**
 * 视频文件图片所用
 */
@Data
public class VideoItem {

    private String videoName;
    private Bitmap bitmap;
    private boolean isEdit;
    private boolean isCheck;
    private String videoPath;

}
