/*
 * Binds one feeder card per Feeders item: its name and time, a progress bar of dispensed portions
 * against the day's total, drop-down and connection indicators, and a nested horizontal strip of
 * feeding times. On every bind, convert reloads the FeedingTime rows of the device at the same
 * position into the shared field feedingTimes, then calls initFeedersTimeRecycleView, which reads
 * that field. The strip formats each time in the system 12- or 24-hour style, turns the strings
 * back into stamps and marks the first time later than now as next, wrapping to the earliest time
 * when none is later.
 */
package com.dralaren.app.feeder.ui.Feeders.adapter;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralaren.app.feeder.App;
import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.model.DeviceInfo;
import com.dralaren.app.feeder.model.FeederList;
import com.dralaren.app.feeder.model.Feeders;
import com.dralaren.app.feeder.model.FeedingTime;
import com.dralaren.app.feeder.model.FeedingTime_;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import io.objectbox.Box;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FeedersAdapter extends BaseQuickAdapter<Feeders, BaseViewHolder> {

    private static final String TAG = "FeedersAdapter";
    /**
     * Written by convert for the item being bound and read by initFeedersTimeRecycleView right
     * after, so it only ever describes the most recent bind.
     */
    private List<FeedingTime> feedingTimes;
    private Box<FeedingTime> feedingTimeBox;

    int i = 0;

    private Box<DeviceInfo> devBox;
    private List<DeviceInfo> deviceInfo;
    /**
     * Refreshed by isCheckImg each time a strip is built, so a change to the system clock format
     * shows on the next bind.
     */
    private boolean is24Hour;

    public FeedersAdapter() {
        super(R.layout.feeders_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, Feeders feeders) {

        // The tables are read in full on every bind. The device is picked by the holder's adapter
        // position, so the DeviceInfo query order must line up with the adapter's Feeders items.
        devBox = App.getInstances().get().boxFor(DeviceInfo.class);
        deviceInfo = devBox.query().build().find();
        feedingTimeBox = App.getInstances().get().boxFor(FeedingTime.class);
        Log.e(TAG, "查询信息");

        // An item whose device has no id has no feeding times; the rest of the card is still set.
        if (TextUtils.isEmpty(deviceInfo.get(holder.getAdapterPosition()).getStrDeviceID())){
            feedingTimes = new ArrayList<>();
        } else {
            Log.e(TAG, deviceInfo.get(holder.getAdapterPosition()).getStrDeviceID());
            Log.e(TAG, FeedingTime_.did.toString());
            feedingTimes = feedingTimeBox.query()
                    .equal(FeedingTime_.did, deviceInfo.get(holder.getAdapterPosition()).getStrDeviceID())
                    .build()
                    .find();
        }


        holder.setText(R.id.feeder_device_name, feeders.getDeviceName());
        holder.setText(R.id.feeders_time, feeders.getTime());
        // The bar's maximum is the sum of portions over all the device's feeding times. For
        // example, times of 2 and 3 portions give a maximum of 5, and phase 2 then reads "2/5";
        // with no times the maximum is 0.
        int pro = 0;
        for (int i = 0; i < feedingTimes.size(); i++) {
            pro += feedingTimes.get(i).getFoodNums();
        }
        ProgressBar feeder_pro = holder.findView(R.id.feeder_pro);
        feeder_pro.setMax(pro);
        feeder_pro.setProgress(feeders.getPhase());
        ((TextView) holder.findView(R.id.proTv)).setText(String.format("%d/%d", feeders.getPhase(), pro));
        // setGone with true hides the view. An open item shows xiala_rl with icon_shouhui_2x; a
        // closed one hides it and shows icon_xiala_2x.
        if (feeders.isOpen()) {
            holder.setGone(R.id.xiala_rl, false);
            holder.setImageResource(R.id.xiala, R.drawable.icon_shouhui_2x);
        } else {
            holder.setGone(R.id.xiala_rl, true);
            holder.setImageResource(R.id.xiala, R.drawable.icon_xiala_2x);
        }

        if (feeders.isConnectWifi()) {
            holder.setGone(R.id.wifi_noConnect, true);
        } else {
            holder.setGone(R.id.wifi_noConnect, false);
        }

        // When connected, add_food_ll shows only if the feeder has no food. When not connected,
        // add_food_ll is hidden and tvNotConnected is shown, with background icon_wifi for type 1
        // and icon_suo for type 2; other types leave the background as it was.
        if (feeders.isConnectStatus()) {
            holder.setGone(R.id.tvNotConnected, true);

            if (feeders.isHasFood()) {
                holder.setGone(R.id.add_food_ll, true);
            } else {
                holder.setGone(R.id.add_food_ll, false);
            }

        } else {
            holder.setGone(R.id.tvNotConnected, false);
            holder.setGone(R.id.add_food_ll, true);
            if (feeders.getType() == 1) {
                holder.setBackgroundResource(R.id.tvNotConnected, R.mipmap.icon_wifi);
            }
            if (feeders.getType() == 2) {
                holder.setBackgroundResource(R.id.tvNotConnected, R.mipmap.icon_suo);
            }
        }

        initFeedersTimeRecycleView(holder);

    }

    /**
     * A new layout manager and FeederTimeAdapter are built on every bind, so nothing from a
     * recycled card's strip carries over. With no feeding times the method returns before
     * setNewInstance, which leaves the strip empty.
     */
    private void initFeedersTimeRecycleView(BaseViewHolder holder) {
        RecyclerView feedding_time_recycler = holder.findView(R.id.fedding_time_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        feedding_time_recycler.setLayoutManager(linearLayoutManager);

        FeederTimeAdapter feederTimeAdapter = new FeederTimeAdapter(R.layout.feeder_time_item, null);
        feedding_time_recycler.setAdapter(feederTimeAdapter);
        isCheckImg();
        List<FeederList> feederLists = new ArrayList<>();
        if (feedingTimes.size() <= 0) return;
        for (FeedingTime feedingTime : feedingTimes) {

            FeederList feederList = new FeederList();
            feederList.setNums(feedingTime.getFoodNums());
            if (is24Hour) {
                feederList.setTime(set24Hour(feedingTime.getHour(), feedingTime.getMin()));
            } else {
                feederList.setTime(set12Hour(feedingTime.getHour(), feedingTime.getMin()));
            }

            feederLists.add(feederList);
        }
        // The current time is cut to "HH:mm" and parsed the same way as the feeding times, so both
        // land on the same day and their stamps can be subtracted; seconds are dropped.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        Date date = new Date();
        String thisTime = simpleDateFormat.format(date);

        try {
            String thisTimeStamp = dateToStamp(thisTime);
            String feederTimeStamp = "";


            List<Integer> feederTimeStamps = new ArrayList<>();
            List<Integer> sortFeederTimeStamps = new ArrayList<>();

            for (int j = 0; j < feederLists.size(); j++) {
                feederTimeStamp = getTimeFormat(feederLists.get(j).getTime());
                Log.d(TAG, "initFeedersTimeRecycleView: thisTimeStamp:" + thisTimeStamp+",feederTimeStamp"+feederTimeStamp);
                // The difference is in stamp units of ten seconds. For example, with now at 08:00,
                // a feeding at 08:30 gives 180 and one at 07:00 gives -360.
                int difference = Integer.parseInt(feederTimeStamp) - Integer.parseInt(thisTimeStamp);
                Log.d(TAG, "initFeedersTimeRecycleView: "+difference);
                feederTimeStamps.add(difference);
            }
            sortFeederTimeStamps.addAll(feederTimeStamps);
            Collections.sort(sortFeederTimeStamps);

            // Picks the smallest positive difference, which is the next time later today; a time
            // equal to the current minute gives 0 and is not taken. If none is positive,
            // valueRight stays 0, and the smallest difference (the earliest time of the day) is
            // taken as tomorrow's first feeding.
            int valueRight = 0;
            for (int j = 0; j < sortFeederTimeStamps.size(); j++) {
                if (sortFeederTimeStamps.get(j) > 0) {
                    valueRight = sortFeederTimeStamps.get(j);
                    break;
                }
            }
            if (valueRight ==0){
                valueRight = sortFeederTimeStamps.get(0);
            }
            // Maps the chosen difference back to its slot in the unsorted list; when two times are
            // equal, the first match is marked.
            int index = 0;
            for (int j = 0; j < feederTimeStamps.size(); j++) {
                if (valueRight == feederTimeStamps.get(j)) {
                    index = j;
                    break;
                }
            }
            feederLists.get(index).setNext(true);
            feederTimeAdapter.setNewInstance(feederLists);
            Log.d(TAG, "initFeedersTimeRecycleView: index"+index);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    private void isCheckImg() {
        is24Hour = DateFormat.is24HourFormat(getContext());

    }


    /**
     * Pads hour and minute to two digits, so (7, 5) gives "07:05", the fixed layout that
     * getTimeFormat reads by position.
     */
    private String set24Hour(int hours, int min) {
        String h = String.valueOf(hours);
        String m = String.valueOf(min);
        if (hours < 10) {
            h = "0" + hours;
        }
        if (min < 10) {
            m = "0" + min;
        }
        return h + ":" + m;
    }

    /**
     * Hours above 12 drop by 12 and get "pm"; for example, (14, 5) gives "02:05pm" and (9, 30)
     * gives "09:30am". Noon is "12:mm" pm and midnight "12:mm" am, so (12, 0) gives "12:00pm" and
     * (0, 15) gives "12:15am". Hour and minute always take two digits each, which getTimeFormat
     * relies on.
     */
    private String set12Hour(int hours, int min) {
        String h = String.valueOf(hours);
        String m = String.valueOf(min);
        if ((hours) > 12) {
            h = String.valueOf(hours - 12);
            if ((hours - 12) < 10) {
                h = "0" + (hours - 12);
            }
            if (min < 10) {
                m = "0" + min;
            }
            return h + ":" + m + "pm";
        } else {
            if (hours == 0) {
                h = "12";
            } else if (hours < 10) {
                h = "0" + hours;
            }
            if (min < 10) {
                m = "0" + min;
            }
            return h + ":" + m + (hours == 12 ? "pm" : "am");
        }

    }

    /**
     * Turns a string from set24Hour or set12Hour back into a stamp by fixed positions: hour at 0–2
     * and minute at 3–5. With "pm", 12 is added, so "02:05pm" becomes "14:05"; a sum of 24 (noon)
     * stays "12". With "am", hour 12 (midnight) becomes "00". A ParseException leaves the result
     * as "".
     */
    private String getTimeFormat(String feederTime) {
        String minute = feederTime.substring(3, 5);
        String newTime;
        if (feederTime.contains("pm")) {
            String hour = feederTime.substring(0, 2);
            int hourInt = Integer.parseInt(hour);
            hourInt += 12;
            if (hourInt == 24) {
                hourInt = 12;
                newTime = "12" + ":" + minute;
            } else {
                newTime = hourInt + ":" + minute;
            }

        } else if (feederTime.contains("am")) {
            String hour = feederTime.substring(0, 2);
            if (hour.equals("12")) {
                hour = "00";
            }
            newTime = hour + ":" + minute;
        } else {
            String hour = feederTime.substring(0, 2);
            newTime = hour + ":" + minute;
        }
        String timeStamp = "";
        try {
            timeStamp = dateToStamp(newTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.d("getTimeFormat", ",newTime:" + newTime + ", timeStamp:" + timeStamp);
        return timeStamp;
    }


    /**
     * 将字符串转为时间戳
     */
    public static String dateToStamp(String hourMin) throws ParseException {
        // The pattern holds no date, so SimpleDateFormat puts the time on 1 January 1970 in the
        // default time zone. The milliseconds are divided by 10000, so one minute is 6 units; for
        // example, "00:01" is 6 units after "00:00".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        Date date = simpleDateFormat.parse(hourMin);
        long ts = date.getTime();
        return String.valueOf(ts / 10000);
    }


}
