/*
 * Lets the user choose a time and a portion count for one device's feeding schedule, sends them to
 * the device and saves them locally only after the device replies. initView loads all devices and
 * the FeedingTime records for the device at the intent's position. The ScheduleView reports the
 * portion count through getTouchNums, which enables the OK button. On OK, the chosen hour and
 * minute are matched against the stored records. A new time uses the next slot index, while an
 * existing time asks for confirmation and reuses that record's slot. setFood sends the command,
 * and a type 2 reply to the BridgeService callback goes through the handler, which writes the
 * record, posts an "addTime" event and closes the screen. feedingHour, feedingMin, foodNum,
 * isNewData and oldFoodIndex are set before sending and read when the reply arrives.
 */
package com.dralaren.app.feeder.ui.chime;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralaren.app.feeder.App;
import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.base.BaseActivity;
import com.dralaren.app.feeder.base.BasePresenter;
import com.dralaren.app.feeder.model.DeviceInfo;
import com.dralaren.app.feeder.model.FeedingTime;
import com.dralaren.app.feeder.model.FeedingTime_;
import com.dralaren.app.feeder.service.BridgeService;
import com.dralaren.app.feeder.ui.feeding.scheduleview.ScheduleView;
import com.dralaren.app.feeder.util.CgiConstant;
import com.dralaren.app.feeder.util.Dialog;
import com.dralaren.app.feeder.util.MessageEvent;
import com.blankj.utilcode.util.ScreenUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import io.objectbox.Box;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vstc2.nativecaller.NativeCaller;

/**
 * 添加喂食提醒界面
 *
 */
public class ChimeAddActivity extends BaseActivity implements ScheduleView.TouchNums {

    private static final String TAG = "ChimeAddActivity";

    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.feeding_time)
    TextView feedingTime;
    @BindView(R.id.feeding_edit)
    EditText feedingEdit;
    @BindView(R.id.feeding_kedu)
    ScheduleView feedingKedu;
    @BindView(R.id.feeding_ok)
    Button feedingOk;

    /**
     * Index into the list of all stored devices, in query order, from the "position" extra
     * (default 0).
     */
    private int position;
    private boolean is24Hour;
    private int feedingHour;
    private int feedingMin;
    private int feedingSeound;
    private Box<DeviceInfo> devBox;
    private List<DeviceInfo> deviceInfo;
    private Box<FeedingTime> feedBox;
    private int foodNum;
    /**
     * Loaded once in initView and not reloaded, so its size and order stay as they were when the
     * screen opened.
     */
    private List<FeedingTime> feedingTimes;
    private AlertDialog.Builder builder;
    private boolean isNewData; //判断是新建的闹钟还是修改时间 如果时间在集合中已存在就修改量，否则为新数据
    private int oldFoodIndex; // 如果是在更新数据的话 找到旧的 闹钟的消息  刷新

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chime_add;
    }

    @Override
    protected void initView() {
        setTopBar(getResources().getString(R.string.feeding_time));

        // position must be a valid index for deviceInfo; an empty device list makes the get below
        // throw.
        position = getIntent().getIntExtra("position", 0);
        devBox = App.getInstances().get().boxFor(DeviceInfo.class);
        deviceInfo = devBox.query().build().find();

        // The reply callback is registered before any command can be sent, so a quick reply is not
        // missed.
        initCallback();
        feedBox = App.getInstances().get().boxFor(FeedingTime.class);
        feedingTimes = feedBox.query().equal(FeedingTime_.did, deviceInfo.get(position).getStrDeviceID()).build().find();
        feedingKedu.setTouchNums(this);
        Log.d(TAG, "initView: " + feedingTimes.size());
        feedingOk.setEnabled(false);
        feedingOk.setTextColor(getResources().getColor(R.color.huise));

        // With 12 or more stored records the OK button is hidden, so this screen can neither add a
        // time nor change an existing one.
        if (feedingTimes.size() >= 12) {

            feedingOk.setVisibility(View.GONE);
        }
    }

    private void initCallback() {
        // The callback is registered statically on BridgeService, and it passes results on through
        // handler instead of changing state directly.
        BridgeService.setCallBackTransCMDStringInterface((did, cgi_str) -> {
            Log.d(TAG, "CallBackTransCMDString: " + cgi_str);

            String requestData = CgiConstant.getInstance().getCMDString(cgi_str).get("requestData");
            if (requestData.isEmpty()) {
                Log.d(TAG, "CallBackTransCMDString: requestData is null");
                return;
            }

            // 2 = SET_FEED_CONFIG 的应答
            int type = CgiConstant.getInstance().getRequestData(requestData).get("type");
            // Only replies of type 2 act; every other reply type is logged and ignored.
            if (type == 2) {
                Log.d(TAG, "CallBackTransCMDString: requestData SET_FEED_CONFIG");
                handler.sendEmptyMessage(2);
            }

        });

    }

    /**
     * Created with the no-argument constructor while the activity is built, so it runs messages on
     * the main thread, where the views, the dialogs and finish() are touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {

                Log.d(TAG, "handleMessage: " + feedingTimes.size());
                Log.d(TAG, "handleMessage: " + isNewData);
                // A new record gets its name from the count loaded at start: with 3 stored records
                // it is named "Meal 4".
                if (isNewData) {
                    FeedingTime feedingTime = new FeedingTime();
                    feedingTime.setOpen(true);
                    feedingTime.setDid(deviceInfo.get(position).getStrDeviceID());
                    feedingTime.setFoodNums(foodNum);
                    feedingTime.setHour(feedingHour);
                    feedingTime.setMin(feedingMin);
                    Log.d(TAG, "handleMessage: " + feedingTimes.size());
                    feedingTime.setFeedIngName("Meal " + (feedingTimes.size() + 1));
                    Log.d(TAG, "handleMessage: " + feedingTime.getFeedIngName());

                    feedBox.put(feedingTime);

                } else {
                    Log.d(TAG, "handleMessage: " + feedingTimes.size());
                    // Every stored record with the same hour and minute gets the new portion
                    // count, not only the one at oldFoodIndex.
                    for (int i = 0; i < feedingTimes.size(); i++) {
                        if (feedingTimes.get(i).getHour() == feedingHour && feedingTimes.get(i).getMin() == feedingMin) {
                            //说明原来存在通过feedingTimes拿到id然后更新
                            feedingTimes.get(i).setFoodNums(foodNum);
                            feedBox.put(feedingTimes.get(i));
                        }
                    }
                }
                Dialog.hideDialog();
                // The "addTime" event lets other screens reload the schedule before this one
                // finishes.
                EventBus.getDefault().post(MessageEvent.getInstance("addTime"));
                // 修改成功之后 刷新
                Log.d(TAG, "handleMessage: Event");
                finish();
            }

        }
    };

    private void openTimeSelect() {

        // 时间选择器
        Calendar calendar = Calendar.getInstance();
        // The picker opens at the current time, not at a time picked earlier; if the picker is
        // never used, feedingHour and feedingMin stay 0, so the entry is for 00:00.
        calendar.setTimeInMillis(System.currentTimeMillis());
        int mHour = calendar.get(Calendar.HOUR_OF_DAY);
        int mMin = calendar.get(Calendar.MINUTE);

        //选择后的回调
        TimePickerDialog.OnTimeSetListener onTimeSetListener = (view, hourOfDay, minute) -> {
            Log.d(TAG, "openTimeSelect: " + hourOfDay + ">>>" + "min" + minute + ">>>>");
            feedingHour = hourOfDay;
            feedingMin = minute;
            feedingSeound = 0;
            if (is24Hour) {
                set24Hour(hourOfDay, minute, 0);
            } else {
                set12Hour(hourOfDay, minute, 0);
            }
        };

        TimePickerDialog timePickerDialog = new TimePickerDialog(this, TimePickerDialog.THEME_HOLO_LIGHT, onTimeSetListener, mHour, mMin, is24Hour);

        timePickerDialog.show();

    }

    //判断 用户机器使用的是 24小时还是12小时
    private void isCheckImg() {
        is24Hour = DateFormat.is24HourFormat(this);
    }

    /**
     * 24小时制 时间
     */
    private void set24Hour(int feederHour, int feederMin, int feederSecond) {
        String hour = String.valueOf(feederHour);
        String min = String.valueOf(feederMin);
        String second = String.valueOf(feederSecond);
        // Hour and minute are padded to two digits, so 7:05 shows as "07:05".
        if (feederHour < 10) {
            hour = "0" + feederHour;
        }
        if (feederMin < 10) {
            min = "0" + feederMin;
        }

        feedingTime.setText(String.format("%s:%s", hour, min));

    }

    //12小时制 时间
    private void set12Hour(int feederHour, int feederMin, int feederSecond) {

        Log.d(TAG, "set12Hour: feederHour>>" + feederHour + "feederMin>>" + feederMin);
        String hour = String.valueOf(feederHour);
        String min = String.valueOf(feederMin);
        String second = String.valueOf(feederSecond); // 出厂默认 00秒
        // Hours from 12 show pm and hours above 12 drop 12, so 15:04 shows as "03:04 pm" and
        // 12:30 as "12:30 pm"; hours 1 to 11 keep their value and show am, hour 0 shows as 12 am.
        if (feederHour >= 12) {
            hour = String.valueOf(feederHour == 12 ? 12 : feederHour - 12);
            if (feederHour > 12 && feederHour - 12 < 10) {
                hour = "0" + (feederHour - 12);
            }
            if (feederMin < 10) {
                min = "0" + feederMin;
            }
            feedingTime.setText(String.format("%s:%s pm", hour, min));
        } else {
            // Hours 1 to 9 get a leading zero, so 9:07 shows as "09:07 am", while 10 and 11 stay
            // unpadded.
            if (feederHour == 0) {
                hour = "12";
            } else if (feederHour < 10) {
                hour = "0" + feederHour;
            }
            if (feederMin < 10) {
                min = "0" + feederMin;
            }
            feedingTime.setText(String.format("%s:%s am", hour, min));
        }

    }

    @OnClick({R.id.feeding_time, R.id.feeding_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.feeding_time:
                //设置喂食时间

                isCheckImg();

                openTimeSelect();

                break;

            case R.id.feeding_ok:

                foodNum = feedingKedu.getNums();
                // Returns before the progress dialog is shown, so a zero count sends nothing.
                if (foodNum == 0) {
                    return;
                }
                Dialog.showDialog(this);
                // With no stored records, the new time takes slot 0.
                if (feedingTimes.size() == 0) { //如果没有闹钟
                    isNewData = true;
                    setFood();

                } else {
                    Log.d(TAG, "onViewClicked: " + feedingTimes.size());
                    // isNewData ends up true unless some record matches. The break keeps the first
                    // match: with 08:00 and 12:30 stored, picking 12:30 gives oldFoodIndex 1 and
                    // isNewData false.
                    for (int i = 0; i < feedingTimes.size(); i++) {

                        if (feedingTimes.get(i).getHour() == feedingHour && feedingTimes.get(i).getMin() == feedingMin) {

                            //说明原来存在不添加新的闹钟
                            oldFoodIndex = i;
                            isNewData = false;

                            break;
                        } else {
                            isNewData = true;
                            // 说明不存在新建存数据
                        }
                    }

                    if (isNewData) {
                        setFood();
                    } else {

                        // The progress dialog stays up behind this confirmation. Yes sends the
                        // update, and No hides both dialogs.
                        showCustomDialog(this, getResources().getString(R.string.time_tip));
                    }
                }

                break;
        }
    }

    //自定义一个dialog 用来提示用户是否要覆盖原有的闹钟内容；
    private void showCustomDialog(Context context, String title) {

        View dialog = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
        TextView title_text = dialog.findViewById(R.id.dialog_title);
        Button btnYes = dialog.findViewById(R.id.dialog_yes);
        Button btnNo = dialog.findViewById(R.id.dialog_no);
        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.TransparentDialog).create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        // The custom layout is set on the window after show(), because AlertDialog puts in its own
        // content when first shown and would replace it.
        alertDialog.show();


        alertDialog.getWindow().setContentView(dialog);
        alertDialog.getWindow().setGravity(Gravity.CENTER);

        // The dialog takes four fifths of the screen width and half its height, using integer
        // division: 1080 by 1920 gives 864 by 960.
        alertDialog.getWindow().setLayout(ScreenUtils.getScreenWidth() / 5 * 4, ScreenUtils.getScreenHeight() / 2);
        title_text.setText(title);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                setFood();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog.hideDialog();
                alertDialog.dismiss();
            }
        });


    }

    //设置喂食时间及份量
    private void setFood() {
        // A new time uses the next free slot (3 stored records give slot 3). An update reuses the
        // slot of the first matching record.
        int index = isNewData ? feedingTimes.size() : oldFoodIndex;

        Log.d("setFood", "setFood: " + index);
        Log.d(TAG, "setFood: " + feedingHour + "feedingMin" + feedingMin);
        // The fields are type 2, slot, hour, minute, portions and 1, and the last argument is the
        // XOR of all six. For slot 0 at 08:30 with 2 portions that is 0^2^8^30^2^1 = 23.
        String requestData = CgiConstant.getInstance().requestData(2, index, feedingHour,
                feedingMin, foodNum, 1, index ^ 2 ^ feedingHour ^ feedingMin ^ foodNum ^ 1);

        // The request is wrapped into a command string together with the device's password.
        String cgi = CgiConstant.getInstance().cgi_String(requestData, deviceInfo.get(position).getDevicePwd());

        // The send does not wait for a reply, so nothing is stored here; the record is saved only
        // when the type 2 reply reaches handler.
        NativeCaller.TransferMessage(deviceInfo.get(position).getStrDeviceID(), cgi, 1);


    }

    @Override
    protected void onDestroy() {
        // Hides the progress dialog so it does not outlive the activity when the screen closes
        // before a reply.
        Dialog.hideDialog();
        super.onDestroy();
    }

    @Override
    public void getTouchNums(int nums) {
        // Only the button state changes here; the count itself is read from the ScheduleView again
        // when OK is tapped.
        if (nums <= 0) {
            Log.d(TAG, "getTouchNums: " + nums);
            feedingOk.setEnabled(false);
            feedingOk.setTextColor(getResources().getColor(R.color.huise));
        } else {

            Log.d(TAG, "getTouchNums:" + "ture" + nums);
            feedingOk.setEnabled(true);
            feedingOk.setTextColor(getResources().getColor(R.color.black));
        }


    }


}
