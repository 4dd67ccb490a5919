package com.hj.doctor.recognizePlant.upload;

import android.util.Base64;

import com.hj.doctor.recognizePlant.bean.HblFlowerInfo;

import java.util.List;

/**
 * Builds recognition tasks; the caller executes them and may cancel them.
 */
public class RecognizeManager {

    /**
     * The image is given as JPEG bytes (type GlobalValues.RecognizeManager_Bytes, the only type
     * callers use); s is not needed for it.
     */
    public static Recognize2AsyncTask recognize2(byte[] bytes, String s, int type, OnRecognizeListener<List<HblFlowerInfo>> listener) {
        Recognize2AsyncTask task = new Recognize2AsyncTask(Base64.encodeToString(bytes, Base64.NO_WRAP));
        task.setRecognizeInterface(listener);
        return task;
    }
}
