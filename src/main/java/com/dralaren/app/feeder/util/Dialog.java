package com.dralaren.app.feeder.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import com.dralaren.app.feeder.R;

/**
 * The app's one loading spinner.
 */
public class Dialog {
    private static android.app.Dialog dialog;

    /**
     * Keeps the spinner that is already showing, so there is never more than one.
     */
    public static void showDialog(Context context) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new android.app.Dialog(context, R.style.TransparentDialog);
        dialog.setContentView(new ProgressBar(context));
        dialog.show();
    }

    /**
     * Callable from any thread; the dismiss runs on the main thread.
     */
    public static void hideDialog() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(Dialog::hideDialog);
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
