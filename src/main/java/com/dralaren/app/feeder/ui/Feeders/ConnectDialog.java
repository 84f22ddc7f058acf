/*
 * Builds a confirmation dialog with confirm, cancel and an optional Wi‑Fi settings button. Callers
 * fill a Builder, and create copies every setting into a new dialog through applyConfig. When the
 * dialog is shown, onCreate reads those copied fields to set the texts, the Wi‑Fi button
 * visibility, the click handlers and the window width. Each button dismisses the dialog before
 * invoking its listener, if one is set.
 */
package com.dralaren.app.feeder.ui.Feeders;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dralaren.app.feeder.R;

import java.lang.ref.WeakReference;

public class ConnectDialog extends AlertDialog {
    private WeakReference<Activity>  activityWeakReference;
    private String content;
    private String cancelText;
    private String confirmText;
    private String wifiText;
    private boolean isshowWifi;
    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;
    private OnWifiSettingBtn onWifiSettingBtn;
    /**
     * The constructor is protected, so outside code builds the dialog through Builder.create,
     * which also sets the activity reference that onCreate needs.
     */
    protected ConnectDialog(Context context) {
        super(context, R.style.TransparentDialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_connect);
        Button btn_setWifi = findViewById(R.id.wifi_setting_dialog);
        Button btn_next = findViewById(R.id.dialog_yes);
        Button btn_cancel = findViewById(R.id.dialog_no);
        TextView tv_content = findViewById(R.id.dialog_title);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The activity reference used here is filled only by applyConfig, so a dialog not made
        // through Builder.create has none.
        activityWeakReference.get().getWindowManager().getDefaultDisplay().getMetrics( displayMetrics);
        // Integer division happens before multiplying, so for widthPixels 1080 the width is 1080/5
        // = 216, times 4 = 864; for 1082 it is also 864.
        getWindow().setLayout(displayMetrics.widthPixels / 5 * 4, ViewGroup.LayoutParams.WRAP_CONTENT);

        // All three button texts are set even when the Builder was given none, so an unset text
        // leaves that button without the caller's label.
        btn_setWifi.setText(wifiText);
        btn_next.setText(confirmText);
        btn_cancel.setText(cancelText);
        // A null or empty content keeps whatever title text the layout defines.
        if (content != null && !content.isEmpty()) {
            tv_content.setText(content);
        }
        if(isshowWifi){
            btn_setWifi.setVisibility(View.VISIBLE);
        }else{
            btn_setWifi.setVisibility(View.GONE);
        }

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, and it is dismissed even when
                // no listener was registered.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirmClick();
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancelClick();
                }
            }
        });
        btn_setWifi.setOnClickListener(v -> {
            dismiss();
            if (onWifiSettingBtn != null){
                onWifiSettingBtn.onWifiClick();
            }
        });
        // Back presses and outside touches can't close the dialog, so it closes only through one
        // of the three buttons.
        super.setCancelable(false);
    }

    public interface OnConfirmListener {
        void onConfirmClick();
    }

    public interface OnCancelListener {
        void onCancelClick();
    }
    public interface OnWifiSettingBtn{
        void onWifiClick();
    }
    public static class Builder {
        private String content;
        private String cancelText;
        private String confirmText;
        private boolean isShowWifi;
        private OnConfirmListener confirmListener;
        private OnCancelListener cancelListener;
        private String wifiText;

        private OnWifiSettingBtn onWifiSettingBtn;
        private Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public ConnectDialog.Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public ConnectDialog.Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public ConnectDialog.Builder setWifiText(String wifiText) {
            this.wifiText = wifiText;
            return this;
        }


        public ConnectDialog.Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public ConnectDialog.Builder setOnConfirmListener(OnConfirmListener listener) {
            this.confirmListener = listener;
            return this;
        }

        public ConnectDialog.Builder setOnCancelListener(OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        /**
         * Visibility and listener are set together, so passing isShow false hides the Wi‑Fi button
         * even when a listener is supplied.
         */
        public ConnectDialog.Builder setOnWifiSetting(OnWifiSettingBtn listener,boolean isShow) {
            this.isShowWifi = isShow;
            this.onWifiSettingBtn = listener;
            return this;
        }


        private void applyConfig(ConnectDialog dialog) {
            dialog.activityWeakReference= new WeakReference<Activity>(activity);
            dialog.content = this.content;
            dialog.cancelText = this.cancelText;
            dialog.confirmText = this.confirmText;
            dialog.confirmListener = this.confirmListener;
            dialog.cancelListener = this.cancelListener;
            dialog.onWifiSettingBtn = this.onWifiSettingBtn;
            dialog.wifiText = this.wifiText;
            dialog.isshowWifi = this.isShowWifi;
        }

        /**
         * create does not show the dialog; the caller must call show(), which triggers onCreate
         * and so the layout setup.
         */
        public ConnectDialog create() {
            ConnectDialog dialog = new ConnectDialog(activity);
            applyConfig(dialog);
            return dialog;
        }
    }

}
