package com.example.pushmodule;

/**
 * Push registration of this device: the vendor's token and the vendor type (2 = Huawei).
 */
public class PushUtils {

    public static String registerId = "";

    public static int registerType;

    public static void setRegisterId(String registerId) {
        PushUtils.registerId = registerId;
    }

    public static void setRegisterType(int registerType) {
        PushUtils.registerType = registerType;
    }
}
