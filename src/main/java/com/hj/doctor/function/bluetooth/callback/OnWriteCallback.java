package com.hj.doctor.function.bluetooth.callback;

public interface OnWriteCallback {
    void onSuccess();

    /**
     * state is the GATT status of the write, or BluetoothGatt.GATT_FAILURE when it could not be
     * sent.
     */
    void onFailed(int state);
}
