package com.hj.doctor.function.bluetooth.callback;

public interface OnReceiverCallback {
    /**
     * Called on the main thread with the bytes of each notification from the device.
     */
    void onReceiver(byte[] value);
}
