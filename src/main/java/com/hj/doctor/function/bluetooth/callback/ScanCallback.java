package com.hj.doctor.function.bluetooth.callback;

import android.bluetooth.BluetoothDevice;

public interface ScanCallback {
    /**
     * Called on the main thread once the scan has ended.
     */
    void onSuccess();

    /**
     * Called on the main thread for every advertisement seen while scanning.
     */
    void onScanning(BluetoothDevice device, int rssi, byte[] scanRecord);
}
