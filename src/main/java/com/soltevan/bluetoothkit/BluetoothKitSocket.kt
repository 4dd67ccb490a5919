/*
 * Wraps one Android BluetoothSocket behind BluetoothKitSocketInterface; every method reaches it
 * through getSocket, so streams, device name and address, connect and close act on the same socket
 * and pass its IOException to the caller.
 */
package com.soltevan.bluetoothkit

import android.bluetooth.BluetoothSocket
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

internal class BluetoothKitSocket(private val socket: BluetoothSocket) : BluetoothKitSocketInterface {

    override fun getSocket(): BluetoothSocket {
        return socket
    }

    @Throws(IOException::class)
    override fun getInputStream(): InputStream {
        return getSocket().inputStream
    }

    @Throws(IOException::class)
    override fun getOutputStream(): OutputStream {
        return getSocket().outputStream
    }

    override fun getDeviceName(): String? {
        // Null when the device reports no name or the name cannot be read.
        return getSocket().remoteDevice.name
    }

    override fun getDeviceAddress(): String {
        return getSocket().remoteDevice.address
    }

    @Throws(IOException::class)
    override fun connect() {
        getSocket().connect()
    }

    @Throws(IOException::class)
    override fun close() {
        // Closing the platform socket also aborts blocking connect or stream reads on other
        // threads, which then throw IOException.
        getSocket().close()
    }

}
