package com.hj.doctor.recognizePlant.upload;

import com.hj.doctor.recognizePlant.bean.ResponseData;
import com.hj.doctor.recognizePlant.service.AliyunPlantApiService;

/**
 * Recognizes a plant photo. Works like WeedRecognizeAsyncTask (same answer parsing, listener and
 * cancel), but asks the service for plant recognition instead of weed recognition.
 */
public class Recognize2AsyncTask extends WeedRecognizeAsyncTask {
    private String imag_baseb64;

    protected Recognize2AsyncTask(String imag_baseb64) {
        super(imag_baseb64);
        this.imag_baseb64 = imag_baseb64;
    }

    @Override
    protected ResponseData doInBackground(Void... voids) {
        return AliyunPlantApiService.recognize(imag_baseb64);
    }
}
