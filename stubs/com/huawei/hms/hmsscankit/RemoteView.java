package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.huawei.hms.ml.scan.HmsScan;

/**
 * Plain stand-in for the Huawei Scan Kit's RemoteView (the camera scanning view). It has no
 * camera: on onStart it shows the image file named by the system property feeder.scan.image
 * and reads the QR code in it with ZXing. A code found goes to the OnResultCallback; none, no call.
 */
public class RemoteView extends ImageView {
    public static final String IMAGE_PROPERTY = "feeder.scan.image";
    private final Runnable scanTask = this::scan;
    private OnResultCallback callback;

    private RemoteView(Activity context) {
        super(context);
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    public void onStart() {
        post(scanTask);
    }

    public void onStop() {
        removeCallbacks(scanTask);
    }

    private void scan() {
        String path = System.getProperty(IMAGE_PROPERTY);
        Bitmap image = path == null ? null : BitmapFactory.decodeFile(path);
        if (image == null) return;
        setImageBitmap(image);
        int w = image.getWidth(), h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
            callback.onResult(new HmsScan[]{new HmsScan(text)});
        } catch (ReaderException e) {
            // no code in the picture
        }
    }

    public static class Builder {
        private Activity context;

        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context);
        }
    }
}
