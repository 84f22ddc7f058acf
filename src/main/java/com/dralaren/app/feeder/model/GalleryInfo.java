/*
 * Lombok data holder for one gallery entry: thumbnail file, selection, edit and video flags.
 */
package com.dralaren.app.feeder.model;

import lombok.Data;

/**
 * 存储视频缩放图和区分名称
 */
@Data
public class GalleryInfo {

    private String picFile;

    private boolean checkStatus;

    private boolean isEdit;

    private boolean isVideo;

    private String videoTime;

}
