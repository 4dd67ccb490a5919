/*
 * Backs a ListView of scanned Bluetooth devices with two parallel lists that share one index:
 * mBleDevices holds the device and mRssis its distance. addDevice either overwrites the distance
 * of a known address or appends to both lists, and each path calls notifyDataSetChanged so the
 * list redraws. getView reads both lists at the same position to fill a two-line row.
 */
package com.hj.doctor.function.bluetooth.adspter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Devices found by a scan. mRssis.get(i) is the estimated distance of mBleDevices.get(i).
 */
public class ListViewAdspter extends BaseAdapter {
    private final LayoutInflater mInflater;
    /**
     * Must stay the same length as mRssis, because getView reads mRssis at each position of this
     * list; adding to one public list without the other misaligns rows or throws
     * IndexOutOfBoundsException.
     */
    public List<BluetoothDevice> mBleDevices = new ArrayList<>();
    public List<Double> mRssis = new ArrayList<>();

    public ListViewAdspter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * A device already listed (same address) only gets its distance updated.
     */
    public void addDevice(BluetoothDevice device, double distance) {
        // Linear search by MAC address on every advertisement, so a device seen again keeps its
        // first row and its first BluetoothDevice object.
        for (int i = 0; i < mBleDevices.size(); i++) {
            if (mBleDevices.get(i).getAddress().equals(device.getAddress())) {
                mRssis.set(i, distance);
                notifyDataSetChanged();
                return;
            }
        }
        mBleDevices.add(device);
        mRssis.add(distance);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBleDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return mBleDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled convertView is reused as is; simple_list_item_2 supplies the text1 and
            // text2 views found below.
            convertView = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // The second line shows the address and then the distance to two decimals, e.g. 1.234
        // becomes "1.23 m".
        BluetoothDevice device = mBleDevices.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(device.getName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(
                device.getAddress() + "  " + String.format("%.2f m", mRssis.get(position)));
        return convertView;
    }
}
