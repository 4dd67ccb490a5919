package com.hj.doctor.function.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hj.doctor.function.bluetooth.callback.ConnectCallback;
import com.hj.doctor.function.bluetooth.callback.OnReceiverCallback;
import com.hj.doctor.function.bluetooth.callback.OnWriteCallback;
import com.hj.doctor.function.bluetooth.callback.ScanCallback;
import com.hj.doctor.function.bluetooth.utils.HexUtil;

import java.util.HashMap;
import java.util.UUID;

/**
 * BLE link to the plant sensor: scan, connect over GATT, write commands to the sensor's write
 * characteristic and hand the notifications of its notify characteristic to the registered
 * listeners. One scan and one connection at a time. Every callback runs on the main thread.
 */
public class BleController {
    private static final String TAG = "BleController";

    private static final long SCAN_TIME = 10000;
    private static final int CONNECT_TIME = 5000;
    // Client Characteristic Configuration descriptor, written to turn notifications on.
    private static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static BleController mBleController;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private BluetoothAdapter mAdapter;

    private ScanCallback mScanCallback;

    private BluetoothGatt mBluetoothGatt;
    private ConnectCallback mConnectCallback;
    private BluetoothGattCharacteristic mWriteCharacteristic;
    private BluetoothGattCharacteristic mNotifyCharacteristic;
    private OnWriteCallback mWriteCallback;
    private final HashMap<String, OnReceiverCallback> mReceiverCallbacks = new HashMap<>();

    public static synchronized BleController getInstance() {
        if (mBleController == null) {
            mBleController = new BleController();
        }
        return mBleController;
    }

    public BleController initble(Context context) {
        mContext = context.getApplicationContext();
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        return this;
    }

    public void ScanBle(boolean enable, ScanCallback scanCallback) {
        ScanBle(SCAN_TIME, enable, scanCallback);
    }

    /**
     * With enable, scans for time ms and then calls onSuccess; a scan still running is replaced
     * (it gets no onSuccess). Without enable, stops the running scan.
     */
    public void ScanBle(long time, boolean enable, ScanCallback scanCallback) {
        mHandler.removeCallbacks(mStopScanRunnable);
        mAdapter.stopLeScan(mLeScanCallback);
        if (enable) {
            mScanCallback = scanCallback;
            mAdapter.startLeScan(mLeScanCallback);
            mHandler.postDelayed(mStopScanRunnable, time);
        }
    }

    private final Runnable mStopScanRunnable = new Runnable() {
        @Override
        public void run() {
            mAdapter.stopLeScan(mLeScanCallback);
            mScanCallback.onSuccess();
        }
    };

    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            final ScanCallback callback = mScanCallback;
            mHandler.post(() -> callback.onScanning(device, rssi, scanRecord));
        }
    };

    public void Connect(String address, ConnectCallback connectCallback) {
        Connect(CONNECT_TIME, address, connectCallback);
    }

    /**
     * Closes any open connection first. onConnSuccess comes once the services are discovered and
     * the write and notify characteristics found; onConnFailed when that takes longer than
     * connectionTimeOut ms or the link drops.
     */
    public void Connect(int connectionTimeOut, String address, ConnectCallback connectCallback) {
        CloseBleConn();
        mConnectCallback = connectCallback;
        BluetoothDevice device = mAdapter.getRemoteDevice(address);
        mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
        mHandler.postDelayed(mConnectTimeoutRunnable, connectionTimeOut);
    }

    private final Runnable mConnectTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "connect timeout");
            connFailed();
        }
    };

    private void connFailed() {
        ConnectCallback callback = mConnectCallback;
        CloseBleConn();
        if (callback != null) {
            callback.onConnFailed();
        }
    }

    /**
     * Takes the first characteristic that can be written and the first that notifies, over all
     * discovered services, and turns notifications on.
     */
    private void onServicesFound(BluetoothGatt gatt) {
        for (BluetoothGattService service : gatt.getServices()) {
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                int properties = characteristic.getProperties();
                if (mWriteCharacteristic == null && (properties & (BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                    mWriteCharacteristic = characteristic;
                }
                if (mNotifyCharacteristic == null && (properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                    mNotifyCharacteristic = characteristic;
                }
            }
        }
        // Without both the connect attempt is left to its timeout.
        if (mWriteCharacteristic == null || mNotifyCharacteristic == null) {
            Log.e(TAG, "onServicesFound: no write or notify characteristic");
            return;
        }
        gatt.setCharacteristicNotification(mNotifyCharacteristic, true);
        BluetoothGattDescriptor descriptor = mNotifyCharacteristic.getDescriptor(CCCD_UUID);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }

        mHandler.removeCallbacks(mConnectTimeoutRunnable);
        ConnectCallback callback = mConnectCallback;
        mConnectCallback = null;
        if (callback != null) {
            callback.onConnSuccess();
        }
    }

    /**
     * The gatt callbacks come on a Binder thread; their work is moved to the main thread, where
     * events of a gatt that is no longer the current one are dropped.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            mHandler.post(() -> {
                if (gatt != mBluetoothGatt) return;
                Log.i(TAG, "onConnectionStateChange: status=" + status + ", newState=" + newState);
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    gatt.discoverServices();
                } else {
                    connFailed();
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            mHandler.post(() -> {
                if (gatt != mBluetoothGatt || status != BluetoothGatt.GATT_SUCCESS) return;
                onServicesFound(gatt);
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                          final int status) {
            final OnWriteCallback callback = mWriteCallback;
            mHandler.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.onSuccess();
                } else {
                    callback.onFailed(status);
                }
            });
        }

        // Before API 33 the value comes in the characteristic.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            onReceive(characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                            byte[] value) {
            onReceive(value);
        }
    };

    private void onReceive(final byte[] value) {
        mHandler.post(() -> {
            for (OnReceiverCallback callback : mReceiverCallbacks.values()) {
                callback.onReceiver(value);
            }
        });
    }

    /**
     * Writes the bytes of the hex string (e.g. "0102AABB") to the write characteristic. May be
     * called from any thread; writeCallback is called on the main thread.
     */
    public void WriteBuffer(String value, final OnWriteCallback writeCallback) {
        BluetoothGatt gatt = mBluetoothGatt;
        BluetoothGattCharacteristic characteristic = mWriteCharacteristic;
        mWriteCallback = writeCallback;
        if (gatt == null || characteristic == null) {
            mHandler.post(() -> writeCallback.onFailed(BluetoothGatt.GATT_FAILURE));
            return;
        }
        characteristic.setValue(HexUtil.hexStringToBytes(value));
        if (!gatt.writeCharacteristic(characteristic)) {
            mHandler.post(() -> writeCallback.onFailed(BluetoothGatt.GATT_FAILURE));
        }
    }

    public void RegistReciveListener(String key, OnReceiverCallback onReceiverCallback) {
        mReceiverCallbacks.put(key, onReceiverCallback);
    }

    public void UnregistReciveListener(String key) {
        mReceiverCallbacks.remove(key);
    }

    /**
     * Disconnects and closes the current gatt, if any, and drops a pending connect attempt
     * without calling its callback.
     */
    public void CloseBleConn() {
        mHandler.removeCallbacks(mConnectTimeoutRunnable);
        mConnectCallback = null;
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        mWriteCharacteristic = null;
        mNotifyCharacteristic = null;
    }
}
