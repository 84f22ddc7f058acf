/*
 * Glide transformation that turns bitmaps by a fixed angle. Its cache identity is the class id
 * plus the angle, so each angle gets its own cached results in memory and on disk.
 */
package com.dralaren.app.feeder.ui.gallery;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Glide transformation that rotates the bitmap by the given degrees.
 */
public class RotateTransformation extends BitmapTransformation {
    private static final String ID = "com.dralaren.app.feeder.ui.gallery.RotateTransformation";
    private final float degrees;

    public RotateTransformation(float degrees) {
        this.degrees = degrees;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The cast drops the fraction, so 90.7f turns the bitmap by 90 degrees.
        return TransformationUtils.rotateImage(toTransform, (int) degrees);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The disk cache key is the id joined with the angle: for example, 90f adds "90.0".
        // CHARSET is Glide's key charset.
        messageDigest.update((ID + degrees).getBytes(CHARSET));
    }

    // Glide keys its memory cache on equals and hashCode.
    @Override
    public boolean equals(Object o) {
        return o instanceof RotateTransformation && ((RotateTransformation) o).degrees == degrees;
    }

    @Override
    public int hashCode() {
        // Built from the same string as the disk key, so equal angles give equal hashes, as equals
        // requires.
        return (ID + degrees).hashCode();
    }
}
