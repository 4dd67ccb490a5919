package com.hj.doctor.function.bluetooth.utils;

public class HexUtil {
    /**
     * {0x01, 0x02, (byte) 0xAA} gives "0102AA".
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * "0102AABB" gives {0x01, 0x02, (byte) 0xAA, (byte) 0xBB}.
     */
    public static byte[] hexStringToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
