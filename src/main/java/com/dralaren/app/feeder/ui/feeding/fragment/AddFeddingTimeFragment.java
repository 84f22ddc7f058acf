/*
 * Reads the feeding schedule stored on the current feeder device, mirrors it into the local
 * FeedingTime box and lets the user switch or delete its entries. onCreateView registers a reply
 * callback on the bridge and sends a type 0 request for slot index 0. Each reply with a nonzero
 * portion count is kept in foodList and triggers the request for the next index. The first reply
 * with zero portions ends that walk and merges foodList into the box, and setRVData then rebuilds
 * the adapter rows from the box. Toggle and delete clicks record the row in checkPosition and the
 * action in callbackIndex, send a type 2 request, and change the box and the rows only when the
 * device's type 2 reply arrives.
 */
package com.dralaren.app.feeder.ui.feeding.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralaren.app.feeder.App;
import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.model.AddFeddingTimesInfo;
import com.dralaren.app.feeder.model.DeviceInfo;
import com.dralaren.app.feeder.model.FeedingTime;
import com.dralaren.app.feeder.model.FeedingTime_;
import com.dralaren.app.feeder.model.FoodStatus;
import com.dralaren.app.feeder.service.BridgeService;
import com.dralaren.app.feeder.ui.chime.ChimeAddActivity;
import com.dralaren.app.feeder.ui.feeding.FeedingActivity;
import com.dralaren.app.feeder.ui.feeding.adapter.AddFeedingTimeAdapter;
import com.dralaren.app.feeder.util.CgiConstant;
import com.dralaren.app.feeder.util.Dialog;
import com.dralaren.app.feeder.util.MessageEvent;
import com.blankj.utilcode.util.ScreenUtils;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vstc2.nativecaller.NativeCaller;

public class AddFeddingTimeFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "AddFeddingTimeFragment";
    private View view;
    private RecyclerView recyclerView;
    AddFeddingTimesInfo addFeddingTimesInfo;
    /**
     * Stored entries for the current device, in the order setRVData loaded them. Row positions in
     * list index straight into this list, so the two must keep the same length and order.
     */
    private List<FeedingTime> feedingTimes;
    /**
     * Entries built by addFoodToBox before they are put into the box.
     */
    private List<FeedingTime> ftList;
    FeedingActivity feedingActivity;
    private Box<DeviceInfo> devBox;
    private Box<FeedingTime> feedingTimeBox;
    /**
     * Every stored device; feedingActivity.getPosition() picks the current one for each request
     * and query below.
     */
    private List<DeviceInfo> deviceInfo;
    private AddFeedingTimeAdapter adapter;
    private boolean is24Hour;
    /**
     * Next slot index to ask for during the listing walk. It starts at 0 and grows by one for each
     * reply that reports a nonzero portion count.
     */
    private int index = 0;
    /**
     * Tells which action a type 2 acknowledgement completes: open for a toggle, delete for a
     * removal, or 0 during listing, which matches neither.
     */
    private int callbackIndex;
    /**
     * Tags compared only with callbackIndex and never sent to the device. Locals named open in the
     * request builders shadow this field.
     */
    private int open = 1001;
    private int delete = 1002;

    /**
     * Row that the pending toggle or delete refers to. Every click overwrites it.
     */
    private int checkPosition;
    private List<FoodStatus> foodList;
    /**
     * Rows handed to the adapter, built by setRVData in the same order as feedingTimes.
     */
    private List<AddFeddingTimesInfo> list;
    /**
     * Created on the main thread, so handleMessage runs there. This lets addFoodToBox and
     * setRVData touch the adapter even though the bridge callback hands replies over off that
     * thread. A listing reply that comes after the fragment has left its activity is dropped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0 && isAdded()) {
                Log.d(TAG, "handleMessage: ");
                String requestData = msg.obj.toString();
                addFoodToBox(requestData);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.add_feeding_time_fragment, container, false);
        // initRecyclerView runs after view is inflated, because it looks the RecyclerView up
        // inside that view.
        initRecyclerView();
        feedingActivity = (FeedingActivity) getActivity();
        devBox = App.getInstances().get().boxFor(DeviceInfo.class);
        deviceInfo = devBox.query().build().find();
        feedingTimeBox = App.getInstances().get().boxFor(FeedingTime.class);
        EventBus.getDefault().register(this);
        // The loading dialog stays up until setRVData hides it at the end of the listing walk.
        Dialog.showDialog(getActivity());
        // These lists must exist before getFoodList runs, because its replies append to foodList
        // and setRVData appends to list.
        list = new ArrayList<>();
        foodList = new ArrayList<>();
        ftList = new ArrayList<>();
        Button add_time_item = view.findViewById(R.id.add_time_item);
        add_time_item.setOnClickListener(this);
        // The callback is registered before the first request, so the reply to slot 0 reaches this
        // screen.
        initCallback();
        getFoodList();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initCallback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            initCallback();
        }
    }

    /**
     * The bridge holds one reply callback, and ScheduleFragment sets its own. Registering again on
     * resume while shown and when unhidden makes replies reach this screen again; a resume while
     * the feed-now tab is shown leaves the callback to ScheduleFragment.
     */
    private void initCallback() {
        BridgeService.setCallBackTransCMDStringInterface((did, cgi_str) -> {
            Log.d(TAG, "CallBackTransCMDString: " + cgi_str);
            String requestData = CgiConstant.getInstance().getCMDString(cgi_str).get("requestData");
            if (requestData.isEmpty()) {
                Log.d(TAG, "CallBackTransCMDString: requestData is null");
                return;
            }
            // type selects the branch below; music replies and status pushes are ignored by this
            // screen.
            int type = CgiConstant.getInstance().getRequestData(requestData).get("type");
            Log.d(TAG, "CallBackTransCMDString: type >>>>" + type);
            if (type != CgiConstant.OPEN_MUSIC && type != CgiConstant.CLOSE_MUSIC && type != CgiConstant.SEND_FEEDER_STATUS) {
                // Listing replies go through handler, so addFoodToBox runs on the main thread, one
                // reply at a time.
                if (type == 0) {
                    Log.d(TAG, "CallBackTransCMDString: GET_FEED_CONFIG");
                    Message message = Message.obtain();
                    message.obj = requestData;
                    message.what = 0;
                    handler.sendMessage(message);
                }
                // A type 2 reply with second == 0 is taken as the device's acknowledgement.
                // callbackIndex decides whether it confirms a delete or a toggle, and
                // checkPosition says which row. Both are handled on the main thread, where the
                // adapter and the clicks read list and feedingTimes.
                if (type == 2) {
                    Log.d(TAG, "CallBackTransCMDString: position " + checkPosition);
                    int second = CgiConstant.getInstance().getRequestData(requestData).get("second");
                    if (second == 0 && callbackIndex == delete) handler.post(() -> {
                        // remove returns the entry it took out of feedingTimes, so the box and the
                        // rows lose the same position.
                        feedingTimeBox.remove(feedingTimes.remove(checkPosition));
                        adapter.removeAt(checkPosition);
                        Dialog.hideDialog();
                    });
                    if (second == 0 && callbackIndex == open) handler.post(() -> {
                        // The row flips from its current state and does not read back the value
                        // that was sent. A second toggle sent before the first reply arrives
                        // therefore flips the row twice.
                        if (list.get(checkPosition).isOn_off()) {
                            list.get(checkPosition).setOn_off(false);
                            feedingTimes.get(checkPosition).setOpen(false);
                        } else {
                            list.get(checkPosition).setOn_off(true);
                            feedingTimes.get(checkPosition).setOpen(true);
                        }
                        // Saves the whole device list, though only the entry at checkPosition changed.
                        feedingTimeBox.put(feedingTimes);
                        adapter.notifyDataSetChanged();
                        Dialog.hideDialog();
                    });
                }
            } else {
                Log.d(TAG, "CallBackTransCMDString: 不做处理");
            }
        });
    }

    private void getFoodList() {
        // Resetting callbackIndex to 0 means a type 2 reply that arrives during the walk is taken
        // neither as a toggle nor as a delete.
        callbackIndex = 0;
        Log.d(TAG, "getFoodList: index" + index);
        int hour = 0;
        int min = 0;
        int second = 0;
        // This local shadows the field open, so the request carries 0 in this position.
        int open = 0;
        int type = 0;
        // checksum: XOR of all request fields
        int check = type ^ hour ^ min ^ second ^ open ^index;
        // With every other field zero, check equals index; for example, it is 3 for slot 3.
        String requestData = CgiConstant.getInstance().requestData(type,index, hour, min, second, open, check);
        Log.d(TAG, "getFoodList: requestData：" + requestData);
        // The request is combined with the current device's password and sent to that device's ID.
        String cgi_str = CgiConstant.getInstance().cgi_String(requestData, deviceInfo.get(feedingActivity.getPosition()).getDevicePwd());
        NativeCaller.TransferMessage(deviceInfo.get(feedingActivity.getPosition()).getStrDeviceID(), cgi_str, 1);
    }
    private void initRecyclerView() {
        recyclerView = view.findViewById(R.id.add_feeding_time_recycle);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with no data; setRVData supplies list once the walk ends.
        adapter = new AddFeedingTimeAdapter(R.layout.manual_item, null);
        recyclerView.setAdapter(adapter);
        adapter.addChildClickViewIds(R.id.on_off_btn, R.id.delete_feeding_time);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            int id = view.getId();
            switch (id) {
                case R.id.on_off_btn:
                    Dialog.showDialog(getActivity());
                    // callbackIndex and checkPosition are set before the request goes out, so the
                    // acknowledgement, handled on the bridge's thread, finds both values.
                    callbackIndex = open;
                    // The request asks for the opposite of the row's shown state: a row that is on
                    // is closed, and a row that is off is opened. The row itself changes only when
                    // the acknowledgement arrives.
                    if (list.get(position).isOn_off()) {
                        checkPosition = position;
                        closeFeed(position);
                    } else {
                        checkPosition = position;
                        openFeed(position);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case R.id.delete_feeding_time:
                    String title = getResources().getString(R.string.delete_feeding_time);
                    showCustomDialog(getActivity(), title);
                    // This is set after the dialog opens but before its yes button can be tapped,
                    // so deleteFood reads this row.
                    checkPosition = position;
                    break;
            }
        });
    }

    /**
     * 自定义dialog
     */
    private void showCustomDialog(Context context, String title) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
        TextView dialogTitle = view.findViewById(R.id.dialog_title);
        Button dialog_yes = view.findViewById(R.id.dialog_yes);
        Button dialog_no = view.findViewById(R.id.dialog_no);

        AlertDialog dialog = new AlertDialog.Builder(context, R.style.TransparentDialog).create();

        // The dialog cannot be cancelled, so only the yes and no buttons close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
        // The window's content is replaced after show(), once the dialog has built its default
        // layout.
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // The division runs before the multiplication. On a 1080 by 2340 screen this gives
        // 1080/5*4 = 864 wide and 1170 high.
        dialog.getWindow().setLayout(ScreenUtils.getScreenWidth() / 5 * 4, ScreenUtils.getScreenHeight() / 2);

        dialogTitle.setText(title);

        dialog_yes.setOnClickListener(v -> {
            dialog.dismiss();
            // The loading dialog stays up until the delete acknowledgement hides it.
            Dialog.showDialog(getActivity());
            callbackIndex = delete;
            deleteFood();
        });

        dialog_no.setOnClickListener(v -> {
            dialog.dismiss();

        });
    }

    private void deleteFood() {
        int index = checkPosition;
        // Rows past position 12 return here before any request is built.
        if (index > 12) return;
        int hour = 0;
        int min = 0;
        int second = 0;
        int open = 0;
        int type = 2;
        // Every field but type and index is zero, so slot 4 gives check 2^4 = 6.
        int check = type ^ index ^ hour ^ min ^ second ^ open;
        String requestData = CgiConstant.getInstance().requestData(type, index, hour, min, second, open, check);
        String cgi_str = CgiConstant.getInstance().cgi_String(requestData, deviceInfo.get(feedingActivity.getPosition()).getDevicePwd());
        NativeCaller.TransferMessage(deviceInfo.get(feedingActivity.getPosition()).getStrDeviceID(), cgi_str, 1);

    }

    private void openFeed(int position) {
        int index = position;
        int hour = feedingTimes.get(position).getHour();
        int min = feedingTimes.get(position).getMin();
        // The second field carries the stored portion count.
        int second = feedingTimes.get(position).getFoodNums();
        int open = 1;
        int type = 2;
        // For example, slot 3 at 8:30 with 2 portions and open 1 gives 2^3^8^30^2^1 = 20.
        int check = type ^ index ^ hour ^ min ^ second ^ open;
        String requestData = CgiConstant.getInstance().requestData(type, index, hour, min, second, open, check);
        String cgi_str = CgiConstant.getInstance().cgi_String(requestData, deviceInfo.get(feedingActivity.getPosition()).getDevicePwd());
        NativeCaller.TransferMessage(deviceInfo.get(feedingActivity.getPosition()).getStrDeviceID(), cgi_str, 1);
    }

    private void closeFeed(int position) {
        int index = position;
        int hour = feedingTimes.get(position).getHour();
        int min = feedingTimes.get(position).getMin();
        int second = feedingTimes.get(position).getFoodNums();
        int open = 0;
        int type = 2;
        // This is the same request as openFeed with open set to 0. Only the lowest bit of check
        // differs, so the slot 3 example at 8:30 gives 21 here.
        int check = type ^ index ^ hour ^ min ^ second ^ open;
        String requestData = CgiConstant.getInstance().requestData(type, index, hour, min, second, open, check);
        String cgi_str = CgiConstant.getInstance().cgi_String(requestData, deviceInfo.get(feedingActivity.getPosition()).getDevicePwd());
        NativeCaller.TransferMessage(deviceInfo.get(feedingActivity.getPosition()).getStrDeviceID(), cgi_str, 1);
    }


    @Override
    public void onClick(View v) {
        // The add button is the only view using this listener. It opens ChimeAddActivity for the
        // current device, and the rows reload when an "addTime" event arrives.
        Intent intent = new Intent(getActivity(), ChimeAddActivity.class);
        intent.putExtra("position", feedingActivity.getPosition());
        startActivity(intent);
    }

    private void addFoodToBox(String requestData) {
        int hour = CgiConstant.getInstance().getRequestData(requestData).get("hour");
        int min = CgiConstant.getInstance().getRequestData(requestData).get("minute");
        int foodSecond = CgiConstant.getInstance().getRequestData(requestData).get("second");
        // The entry's on/off state is read from the reply's "sound" field.
        int foodOpenStatus = CgiConstant.getInstance().getRequestData(requestData).get("sound");
        Log.d(TAG, "getFoodList: foodSecond " + foodSecond);
        // Zero portions end the walk, and the values in this last reply are not kept.
        if (foodSecond == 0) {
            feedingTimes = feedingTimeBox.query()
                    .equal(FeedingTime_.did, deviceInfo.get(feedingActivity.getPosition()).getStrDeviceID())
                    .build().find();
            Log.d(TAG, "getFoodList: feedingTimeBoxSize " + feedingTimes.size());
            // On the first sync, each device slot becomes a new entry named by its place in
            // foodList, starting at 1.
            if (feedingTimes.size() == 0) {
                int size = 0;
                for (FoodStatus foodStatus : foodList) {
                    size += 1;
                    FeedingTime ft = new FeedingTime();
                    ft.setDid(deviceInfo.get(feedingActivity.getPosition()).getStrDeviceID());
                    ft.setFeedIngName(getResources().getText(R.string.meal) + " " + size);
                    ft.setHour(foodStatus.getFoodHour());
                    ft.setMin(foodStatus.getFoodMin());
                    ft.setFoodNums(foodStatus.getFoodNum());
                    if (foodStatus.getFoodOpenStatus() == 1) {
                        ft.setOpen(true);
                    } else {
                        ft.setOpen(false);
                    }
                    ftList.add(ft);
                    feedingTimeBox.put(ft);
                }
            } else {
                // All stored entries for the device are removed first. Each device slot then adds
                // one entry to ftList, so a stored entry that matches no slot is not put back.
                feedingTimeBox.query()
                        .equal(FeedingTime_.did, deviceInfo.get(feedingActivity.getPosition()).getStrDeviceID())
                        .build().remove();
                Log.d(TAG, "getFoodList: feedingTimeBox " + feedingTimes.size());
                for (int i = 0; i < foodList.size(); i++) {
                    FoodStatus foodStatus = foodList.get(i);
                    for (int j = 0; j < feedingTimes.size(); j++) {
                        FeedingTime ft = feedingTimes.get(j);
                        // Slots are matched to stored entries by hour and minute only. A matched
                        // entry keeps its stored name and portion count, and only its open flag
                        // comes from the device.
                        if (foodStatus.getFoodHour() == ft.getHour() && foodStatus.getFoodMin() == ft.getMin()) {
                            if (foodStatus.getFoodOpenStatus() == 1) {
                                ft.setOpen(true);
                            } else {
                                ft.setOpen(false);
                            }
                            // An id of 0 makes put insert the entry as a new object, since its old
                            // object was removed above.
                            ft.setId(0);
                            ftList.add(ft);
                            break;
                        } else {
                            // A new entry is made only after the last stored entry fails to match.
                            // Its name uses the stored count plus one, so with 3 stored entries
                            // every unmatched slot is named with 4.
                            if (j == feedingTimes.size() - 1) {
                                FeedingTime time = new FeedingTime();
                                time.setDid(deviceInfo.get(feedingActivity.getPosition()).getStrDeviceID());
                                time.setFeedIngName(getResources().getText(R.string.meal) + " " + (feedingTimes.size() + 1));
                                time.setHour(foodStatus.getFoodHour());
                                time.setMin(foodStatus.getFoodMin());
                                time.setFoodNums(foodStatus.getFoodNum());
                                if (foodStatus.getFoodOpenStatus() == 1) {
                                    time.setOpen(true);
                                } else {
                                    time.setOpen(false);
                                }
                                ftList.add(time);
                            }
                        }
                    }
                }
                Log.d(TAG, "getFoodList2: " + ftList.size());
                feedingTimeBox.put(ftList);
                // This only empties the local list; setRVData loads feedingTimes again from the
                // box.
                feedingTimes.clear();
            }
            setRVData();
        } else {
            // The walk sends one request at a time, each one triggered by the previous nonzero
            // reply.
            FoodStatus foodStatus = new FoodStatus();
            foodStatus.setFoodHour(hour);
            foodStatus.setFoodMin(min);
            foodStatus.setFoodNum(foodSecond);
            foodStatus.setFoodOpenStatus(foodOpenStatus);
            foodList.add(foodStatus);
            Log.d(TAG, "getFoodList1: " + foodList.size());
            index++;
            getFoodList();
        }
    }

    private void setRVData() {
        // Rows are built from this fresh query, so list and feedingTimes share their order.
        feedingTimes = feedingTimeBox.query()
                .equal(FeedingTime_.did, deviceInfo.get(feedingActivity.getPosition()).getStrDeviceID())
                .build().find();
        Log.d(TAG, "setRVData: " + feedingTimes.size());
        // The device's 24-hour setting is read again on each rebuild.
        isCheckImg();
        int num = 0;
        for (FeedingTime ft : feedingTimes) {
            num += 1;
            addFeddingTimesInfo = new AddFeddingTimesInfo();
            addFeddingTimesInfo.setOn_off(ft.isOpen());
            // The shown name comes from the row's position, not from the name stored in the entry.
            String name = getResources().getText(R.string.meal) + " " + num;
            addFeddingTimesInfo.setName(name);
            // Counts above 1 use the plural string, so 2 shows as "2 portions", while 1 and 0 show
            // as "1 portion" and "0 portion".
            if (ft.getFoodNums() > 1) {
                String foodNum = ft.getFoodNums() + " " + getResources().getString(R.string.portions);
                addFeddingTimesInfo.setFoodNum(foodNum);
            } else {
                String foodNum = ft.getFoodNums() + " " + getResources().getString(R.string.portion);
                addFeddingTimesInfo.setFoodNum(foodNum);
            }
            if (is24Hour) {
                String time = set24Hour(ft.getHour(), ft.getMin());
                addFeddingTimesInfo.setTime(time);
            } else {
                String time = set12Hour(ft.getHour(), ft.getMin());
                addFeddingTimesInfo.setTime(time);
            }
            // Rows are appended, so callers start from an empty list; onCreateView and refreShData
            // both create a new one first.
            list.add(addFeddingTimesInfo);
        }
        adapter.setNewInstance(list);
        Dialog.hideDialog();
    }

    /**
     * EventBus delivers this on the main thread. The rows are rebuilt from the box only, and the
     * device is not asked again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreShData(MessageEvent message) {
        if (message.message.equals("addTime")) {
            Log.d(TAG, "refreShData: ");
            Dialog.showDialog(getActivity());
            list = new ArrayList<>();
            setRVData();
        }
    }

    private void isCheckImg() {
        is24Hour = DateFormat.is24HourFormat(getContext());
    }

    /**
     * Both parts are zero-padded to two digits, so 7 and 5 give "07:05" and 14 and 30 give
     * "14:30".
     */
    private String set24Hour(int ftHour, int ftMin) {
        String hour = String.valueOf(ftHour);
        String min = String.valueOf(ftMin);
        if (ftHour < 10) {
            hour = "0" + ftHour;
        }
        if (ftMin < 10) {
            min = "0" + ftMin;
        }
        return hour + ":" + min;
    }

    /**
     * Hours from 12 get "pm" and hours above 12 lose 12; hour 0 shows as 12 "am". 13:05 gives
     * "01:05pm", 12:30 gives "12:30pm", 0:15 gives "12:15am" and 9:07 gives "09:07am".
     */
    private String set12Hour(int ftHour, int ftMin) {
        String hour = String.valueOf(ftHour);
        String min = String.valueOf(ftMin);
        if (ftHour >= 12) {
            int newHour = ftHour == 12 ? 12 : ftHour - 12;
            hour = String.valueOf(newHour);
            if (newHour < 10) {
                hour = "0" + newHour;
            }
            if (ftMin < 10) {
                min = "0" + ftMin;
            }
            return hour + ":" + min + "pm";
        } else {
            if (ftHour == 0) {
                hour = "12";
            } else if (ftHour < 10) {
                hour = "0" + ftHour;
            }
            if (ftMin < 10) {
                min = "0" + ftMin;
            }
            return hour + ":" + min + "am";
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }

}
