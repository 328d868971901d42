/*
 * Shows Bluetooth devices in Android's two-line row layout, with the name on top and the address
 * below, one row per list entry.
 */
package com.zenrelor.xavi.weefine.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** 蓝牙设备列表: 一行一个设备的名字和地址 */
public class BlueDeviceAdapter extends BaseAdapter {

    private Context context;
    private List<BluetoothDevice> list;

    /**
     * Keeps the list it is given rather than a copy, so rows follow later additions once the
     * adapter is notified.
     */
    public BlueDeviceAdapter(Context context, List<BluetoothDevice> list) {
        this.context = context;
        this.list = list;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only inflation is skipped for a reused row; both texts are set on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        BluetoothDevice device = list.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(device.getName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(device.getAddress());
        return convertView;
    }
}
