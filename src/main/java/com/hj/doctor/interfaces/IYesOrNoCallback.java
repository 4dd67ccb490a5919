/*
 * Declares paired yes and no callbacks, each generic per call.
 */
package com.hj.doctor.interfaces;

public interface IYesOrNoCallback {

    /**
     * Yes后的回调
     */
    <T> void onYes(T obj);

    /**
     * No后的回调
     */
    <T> void onNo(T obj);
}
