/*
 * Declares the socket operations BluetoothKitSocket exposes: the raw socket, both streams, remote
 * name and address, connect and close; stream, connect and close declare IOException.
 */
package com.soltevan.bluetoothkit

import android.bluetooth.BluetoothSocket
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

internal interface BluetoothKitSocketInterface {

    fun getSocket(): BluetoothSocket
    @Throws(IOException::class)
    fun getInputStream(): InputStream
    @Throws(IOException::class)
    fun getOutputStream(): OutputStream
    fun getDeviceName(): String?
    fun getDeviceAddress(): String
    @Throws(IOException::class)
    fun connect()
    @Throws(IOException::class)
    fun close()

}
