/*
 * Adapts a list of scanned networks to a Spinner and shows each network's ssid in a spinner_item
 * row. The adapter keeps the caller's list itself rather than a copy, so changes to it show after
 * notifyDataSetChanged.
 */
package com.dralaren.app.feeder.ui.connect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.service.initservice.WifiScanBean;

import java.util.List;

/**
 * Rows of the Wi-Fi spinner: one scanned network's ssid each.
 */
public class SpinnerAdatper extends BaseAdapter {
    private final List<WifiScanBean> list;
    private final Context context;

    public SpinnerAdatper(List<WifiScanBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay the same when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused and only their text is reset; BaseAdapter's getDropDownView
        // calls this method too, so the open list uses the same row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.spinner_item, parent, false);
        }
        TextView tv = convertView.findViewById(R.id.wifi_txt_item);
        tv.setText(list.get(position).getSsid());
        return convertView;
    }
}
