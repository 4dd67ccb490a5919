package com.hj.doctor.function.bluetooth.callback;

public interface ConnectCallback {
    /**
     * Called on the main thread when the device is connected and its write and notify
     * characteristics are found.
     */
    void onConnSuccess();

    /**
     * Called on the main thread on timeout or when the link drops.
     */
    void onConnFailed();
}
