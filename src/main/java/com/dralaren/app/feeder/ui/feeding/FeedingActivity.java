/*
 * Screen for one feeder's feeding settings. A radio group switches a shared container between a
 * manual feeding-time fragment and a schedule fragment, and a pop-up adjusts the device's volume.
 * initView looks up the stored device at the Intent's position index to get the ID that every
 * native call uses. Opening the pop-up requests the device parameters, and CallBackGetStatus,
 * reached through BridgeService after onStart registers this activity, turns the reported level
 * into one of six seek bar steps. Releasing the seek bar sends the matching level back through
 * NativeCaller.
 */
package com.dralaren.app.feeder.ui.feeding;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.dralaren.app.feeder.App;
import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.base.BaseActivity;
import com.dralaren.app.feeder.base.BasePresenter;
import com.dralaren.app.feeder.model.DeviceInfo;
import com.dralaren.app.feeder.service.BridgeService;
import com.dralaren.app.feeder.ui.feeding.fragment.AddFeddingTimeFragment;
import com.dralaren.app.feeder.ui.feeding.fragment.ScheduleFragment;
import com.dralaren.app.feeder.util.MyStringUtils;
import com.blankj.utilcode.util.FragmentUtils;

import io.objectbox.Box;

import java.util.List;

import vstc2.nativecaller.NativeCaller;

public class FeedingActivity extends BaseActivity implements BridgeService.CallBackMessageInterface {

    private static final String TAG = "FeedingActivity";

    private RadioButton rb_Schedule;
    private FragmentManager fragmentManager;
    private AddFeddingTimeFragment addFeddingTimeFragment;
    private ScheduleFragment scheduleFragment;
    private ImageView chime_xiala;
    private PopupWindow popupWindow;
    private int volume;
    /**
     * Index into the stored DeviceInfo list, taken from the launching Intent, with 0 as the
     * default.
     */
    private int position;
    private String deviceDid;
    private TextView tvStatus;
    private LinearLayout chimeLL;
    List<DeviceInfo> deviceInfo;
    private Box<DeviceInfo> devBox;

    private SeekBar seekBarVolume;

    private TextView popVolume;


    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feeding;
    }

    @Override
    protected void initView() {
        setTopBar(getResources().getString(R.string.feeding_d));
        addFeddingTimeFragment = new AddFeddingTimeFragment();
        scheduleFragment = new ScheduleFragment();
        RadioGroup radioGroup = findViewById(R.id.feeding_radio_group);
        fragmentManager = getSupportFragmentManager();
        // Only the manual fragment is attached at start; the schedule fragment is added the first
        // time its radio button is checked.
        FragmentUtils.add(fragmentManager, addFeddingTimeFragment, R.id.framelayout_add_feeding);
        FragmentUtils.show(addFeddingTimeFragment);
        FragmentUtils.hide(scheduleFragment);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if(checkedId == R.id.manual_radio){
                FragmentUtils.hide(scheduleFragment);
                // isAdded guards against attaching the same fragment instance twice; once both are
                // added, switching only hides and shows, so each fragment keeps its state.
                if (addFeddingTimeFragment.isAdded()){
                    FragmentUtils.show(addFeddingTimeFragment);
                }else {
                    FragmentUtils.add(fragmentManager, addFeddingTimeFragment, R.id.framelayout_add_feeding);
                }
            }
            if (checkedId == R.id.schedule_radio){
                FragmentUtils.hide(addFeddingTimeFragment);
                if (scheduleFragment.isAdded()){
                    FragmentUtils.show(scheduleFragment);
                }else {
                    FragmentUtils.add(fragmentManager, scheduleFragment, R.id.framelayout_add_feeding);
                }
            }
        });
        Intent intent = getIntent();
        position = intent.getIntExtra("position", 0);

        chime_xiala = findViewById(R.id.chime_xiala);
        chimeLL = findViewById(R.id.chimeLL);
        chime_xiala.setOnClickListener(onclick);
        devBox = App.getInstances().get().boxFor(DeviceInfo.class);
        deviceInfo = devBox.query().build().find();

        // The list comes from an unfiltered query, so position must be a valid index into all
        // stored devices or get throws IndexOutOfBoundsException; an empty box fails even for the
        // default 0.
        deviceDid = deviceInfo.get(position).getStrDeviceID();
        initPop();
    }

    /**
     * Builds the volume pop-up once; its seek bar and label are the views CallBackGetStatus later
     * updates.
     */
    private void initPop() {
        View v = LayoutInflater.from(this).inflate(R.layout.chime_pop,null);
        popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        v.findViewById(R.id.chime_back).setOnClickListener(v1 -> popupWindow.dismiss());
        popVolume = v.findViewById(R.id.volume_chime);
        seekBarVolume = v.findViewById(R.id.volumeSeekBar);
        seekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The label shows the step number, not the raw level sent to the device.
                popVolume.setText(getResources().getText(R.string.volume_string) + " " + i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Sending on release rather than in onProgressChanged issues one command per drag
                // instead of one per step; a progress outside 0 to 5 sends nothing.
                int progress = seekBar.getProgress();
                // Map the 6 seek bar steps to device volume levels
                if (progress == 0){
                    NativeCaller.PPPPCameraControl(deviceDid, 0x19, 0 );
                }
                if (progress == 1){
                    NativeCaller.PPPPCameraControl(deviceDid, 0x19, 4 );
                }
                if (progress == 2){
                    NativeCaller.PPPPCameraControl(deviceDid, 0x19, 10 );
                }
                if (progress == 3){
                    NativeCaller.PPPPCameraControl(deviceDid, 0x19, 16 );
                }
                if (progress == 4){
                    NativeCaller.PPPPCameraControl(deviceDid, 0x19, 22 );
                }
                if (progress == 5){
                    NativeCaller.PPPPCameraControl(deviceDid, 0x19, 28 );
                }
            }
        });
    }

    View.OnClickListener onclick = v -> {
        // The request goes out before the pop-up is shown, so the reply can move the seek bar to
        // the device's current level.
        getCameraParams();
        // A y offset of minus the anchor's height lifts the drop-down from below chimeLL up to its
        // top, so the pop-up covers that row.
        popupWindow.showAsDropDown(chimeLL, 0, -chimeLL.getHeight());
    };

    public Integer getPosition() {
        return position;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");
        // Registers this activity as the receiver of BridgeService status replies each time it
        // becomes visible.
        BridgeService.setCallBackMessage(this);
    }

    private void getCameraParams(){
        Log.d(TAG, "getCameraParams: ");
        NativeCaller.PPPPGetSystemParams(deviceDid, 2);
    }

    @Override
    protected void onDestroy() {
        FragmentUtils.removeAll(fragmentManager);
        super.onDestroy();
    }

    @Override
    public void CallBackGetStatus(String did, String resultPbuf, int cmd) {
        volume = Integer.parseInt(MyStringUtils.spitValue(resultPbuf, "outvolume="));
        Log.d(TAG, "CallBackGetStatus: " + volume);
        // View changes are posted with runOnUiThread, since Android only lets the main thread
        // touch views.
        runOnUiThread(() -> {

            // The ranges mirror the levels sent by onStopTrackingTouch, so a level sent from step
            // n reads back as step n: 10 maps to step 2 and 28 to step 5. Values below 0 or above
            // 31 leave the seek bar unchanged.
            if (volume == 0){
                seekBarVolume.setProgress(0);
                popVolume.setText(getResources().getText(R.string.volume_string) + " 0");
            }
            if (volume > 0 && volume <= 4 ){
                seekBarVolume.setProgress(1);
                popVolume.setText(getResources().getText(R.string.volume_string) + " 1");
            }
            if (volume > 4 && volume <= 10 ){
                seekBarVolume.setProgress(2);
                popVolume.setText(getResources().getText(R.string.volume_string) + " 2");
            }
            if (volume > 10 && volume <= 16 ){
                seekBarVolume.setProgress(3);
                popVolume.setText(getResources().getText(R.string.volume_string) + " 3");
            }
            if (volume > 16 && volume <= 22 ){
                seekBarVolume.setProgress(4);
                popVolume.setText(getResources().getText(R.string.volume_string) + " 4");
            }
            if (volume > 22 && volume <= 31){
                seekBarVolume.setProgress(5);
                popVolume.setText(getResources().getText(R.string.volume_string) + " 5");
            }

        });
    }

}
