package com.hj.doctor.function.bluetooth.utils;

public class ByteUtil {
    /**
     * Reads b[0] and b[1] as a signed 16-bit value, high byte first (big-endian), the order in
     * which the sensor sends the 2-byte fields of its report.
     */
    public static short byteArrayToShort(byte[] b) {
        return (short) (((b[0] & 0xff) << 8) | (b[1] & 0xff));
    }
}
