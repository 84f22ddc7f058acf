/*
 * Feed-now tab: the user picks a portion count on ScheduleView and sends a one-off feed to the
 * current device, with the button enabled only while the device is taken as free. onCreateView and
 * every unhide register this fragment's reply callback on the bridge and send a type 12 status
 * request. Status replies set isFree and the button, and a busy reply or a feed click schedules
 * feedStatusUpdate to re-enable the button after 15 seconds. The button depends both on num from
 * the touch listener and on isFree, and onStart and onStop keep the timer pending only while the
 * fragment is started.
 */
package com.dralaren.app.feeder.ui.feeding.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dralaren.app.feeder.App;
import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.model.DeviceInfo;
import com.dralaren.app.feeder.service.BridgeService;
import com.dralaren.app.feeder.ui.feeding.FeedingActivity;
import com.dralaren.app.feeder.ui.feeding.scheduleview.ScheduleView;
import com.dralaren.app.feeder.util.CgiConstant;
import com.dralaren.app.feeder.util.Dialog;

import io.objectbox.Box;

import java.util.List;

import vstc2.nativecaller.NativeCaller;

public class ScheduleFragment extends Fragment {

    private static final String TAG = "ScheduleFragment";
    private View view;
    private FeedingActivity feedingActivity;
    private Box<DeviceInfo> devBox;
    private List<DeviceInfo> deviceInfo;
    ScheduleView scheduleView;
    private Button btn_feed;
    /**
     * Main-thread handler that carries the view updates from the reply callback and the 15-second
     * re-enable.
     */
    private Handler mHandler = new Handler();
    /**
     * Last portion count reported by ScheduleView; 0 keeps the button disabled.
     */
    private int num;
    /**
     * Stays false until a status reply with minute 1 or the timer sets it.
     */
    private boolean isFree;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_schedule, container, false);
        feedingActivity = (FeedingActivity) getActivity();
        devBox = App.getInstances().get().boxFor(DeviceInfo.class);
        deviceInfo = devBox.query().build().find();
        initView();
        Dialog.showDialog(getActivity());
        initCallback();
        getFoodStatus();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The callback is registered again because AddFeddingTimeFragment may have taken the
        // bridge callback while this tab was hidden, and the status is asked for again.
        if (!hidden){
            Dialog.showDialog(getActivity());
            initCallback();
            getFoodStatus();
        }
    }

    /**
     * The views are set through mHandler and with the button's own resources, so a reply that
     * comes after the fragment has left its activity changes only the views it left behind.
     */
    private void initCallback() {
        BridgeService.setCallBackTransCMDStringInterface((did, cgi_str) -> {
            Log.d(TAG, "CallBackTransCMDString: " + cgi_str);
            String requestData = CgiConstant.getInstance().getCMDString(cgi_str).get("requestData");
            if (requestData.isEmpty()) {
                Log.d(TAG, "CallBackTransCMDString: requestData is null");
                return;
            }
            int type = CgiConstant.getInstance().getRequestData(requestData).get("type");
            Log.d(TAG, "CallBackTransCMDString: " + type);
            if (type != CgiConstant.OPEN_MUSIC && type != CgiConstant.CLOSE_MUSIC) {
                // Type 12 answers getFoodStatus, and status pushes share its layout; minute 1 is
                // taken as free.
                if (type == 12 || type == CgiConstant.SEND_FEEDER_STATUS) {
                    int minute = CgiConstant.getInstance().getRequestData(requestData).get("minute");
                    Dialog.hideDialog();
                    if (minute == 1) {
                        isFree =true;
                        mHandler.removeCallbacks(feedStatusUpdate);
                        // The button is enabled only when a portion count is chosen.
                        if (num > 0) {
                            mHandler.post(()->{
                                btn_feed.setTextColor(btn_feed.getResources().getColor(R.color.black));
                                btn_feed.setEnabled(true);
                            });
                        }
                    } else {
                        mHandler.removeCallbacks(feedStatusUpdate);
                        // The timer restarts on each busy reply, so it counts from the latest one.
                        mHandler.postDelayed(feedStatusUpdate, 15 * 1000);
                        isFree =false;
                        mHandler.post(()->{
                            btn_feed.setTextColor(btn_feed.getResources().getColor(R.color.huise));
                            btn_feed.setEnabled(false);
                        });
                    }
                }
                // Type 2 answers the feed request. It only hides the dialog, and the button waits
                // for the timer or a free status.
                if (type == 2) {
                    Dialog.hideDialog();
                }
            } else {
                Log.d(TAG, "CallBackTransCMDString: 不做处理");
            }
        });
    }

    private void getFoodStatus() {
        int type = 12;
        int index = 0;
        int hour = 0;
        int min = 0;
        int second = 0;
        int open = 0;
        // checksum: XOR of all request fields
        int check = type ^ index ^ hour ^ min ^ second ^ open;

        // With every other field zero, check is 12.
        String requestData = CgiConstant.getInstance().requestData(type, index, hour, min, second, open, check);
        String cgi_str = CgiConstant.getInstance().cgi_String(requestData, deviceInfo.get(feedingActivity.getPosition()).getDevicePwd());
        NativeCaller.TransferMessage(deviceInfo.get(feedingActivity.getPosition()).getStrDeviceID(), cgi_str, 1);
    }

    private void initView() {
        btn_feed = view.findViewById(R.id.schedule_feed);
        scheduleView = view.findViewById(R.id.schedule_view);
        // The button stays disabled until both a status reply and a portion count allow it.
        btn_feed.setEnabled(false);
        scheduleView.setTouchNums(nums -> {
            num = nums;
            Log.d(TAG, "getTouchNums: num" + nums);
            if (nums <= 0) {
                btn_feed.setEnabled(false);
                btn_feed.setTextColor(getResources().getColor(R.color.huise));
            } else {
                if (isFree) {
                    btn_feed.setEnabled(true);
                    btn_feed.setTextColor(getResources().getColor(R.color.black));
                }else {
                    btn_feed.setEnabled(false);
                    btn_feed.setTextColor(getResources().getColor(R.color.huise));
                }
            }
        });
        btn_feed.setOnClickListener(v -> {
            setFoodeConfig();
            btn_feed.setTextColor(getResources().getColor(R.color.huise));
            btn_feed.setEnabled(false);
            isFree =false;
            // The button comes back after 15 seconds unless a status reply removes or replaces
            // this timer first.
            mHandler.postDelayed(feedStatusUpdate, 15 * 1000);
        });
    }

    private Runnable feedStatusUpdate = new Runnable() {
        @Override
        public void run() {
            // With no portions chosen, the run leaves isFree false and the button disabled, and
            // the next status reply decides.
            if (num > 0) {
                isFree = true;
                btn_feed.setEnabled(true);
                btn_feed.setTextColor(btn_feed.getResources().getColor(R.color.black));
            }
        }
    };

    private void setFoodeConfig() {
        Dialog.showDialog(getActivity());
        // The second field carries the portion count picked on ScheduleView.
        int second = scheduleView.getNums();
        int type = 2;
        int index = 160;
        int hour = 160;
        int min = 160;
        int open = 0;
        // The three fields set to 160 cancel pairwise except one in the XOR, so check is
        // 2^160^second; for example, 3 portions give 161.
        int check = type ^ index ^ hour ^ min ^ second ^ open;
        String requestData = CgiConstant.getInstance().requestData(type, index, hour, min, second, open, check);
        String cgi_str = CgiConstant.getInstance().cgi_String(requestData, deviceInfo.get(feedingActivity.getPosition()).getDevicePwd());
        NativeCaller.TransferMessage(deviceInfo.get(feedingActivity.getPosition()).getStrDeviceID(), cgi_str, 1);
    }
    /**
     * Posts again the re-enable that onStop dropped while the device was busy or feeding. A status
     * reply removes or replaces it as before; at the first start, the reply to the status asked
     * for in onCreateView does.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!isFree) {
            mHandler.removeCallbacks(feedStatusUpdate);
            mHandler.postDelayed(feedStatusUpdate, 15 * 1000);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops a pending re-enable so it does not run while the screen is stopped; onStart posts
        // it again.
        mHandler.removeCallbacks(feedStatusUpdate);
    }
}
