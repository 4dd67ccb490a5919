/*
 * Sends a base64 image for weed recognition off the main thread and reports the parsed outcome to
 * a listener. The constructor takes the image, and doInBackground hands it to
 * AliyunPlantApiService. onPostExecute then turns the ResponseData into either a non-empty
 * HblFlowerInfo list or an InvocationError. setRecognizeInterface must be called before the task
 * finishes, because onPostExecute calls the listener without a null check.
 */
package com.hj.doctor.recognizePlant.upload;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hj.doctor.recognizePlant.bean.HblFlowerInfo;
import com.hj.doctor.recognizePlant.bean.ResponseData;
import com.hj.doctor.recognizePlant.http.ErrorType;
import com.hj.doctor.recognizePlant.http.InvocationError;
import com.hj.doctor.recognizePlant.http.Response;
import com.hj.doctor.recognizePlant.service.AliyunPlantApiService;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.List;

public class WeedRecognizeAsyncTask extends AsyncTask<Void, Void, ResponseData> {
    private OnRecognizeListener mRecognizeInterface;
    private String imag_baseb64;

    protected void setRecognizeInterface(OnRecognizeListener recognizeInterface) {
        this.mRecognizeInterface = recognizeInterface;
    }

    protected WeedRecognizeAsyncTask(String imag_baseb64) {
        this.imag_baseb64 = imag_baseb64;
    }

    @Override
    protected ResponseData doInBackground(Void... voids) {
        // The returned value reaches onPostExecute on the main thread, unless the task was
        // cancelled.
        return AliyunPlantApiService.weed(imag_baseb64);
    }

    public void cancel() {
        // Interrupts the task only if it has not finished; the service-level cancel below runs
        // either way.
        if (getStatus() != Status.FINISHED) {
            this.cancel(true);
        }
        AliyunPlantApiService.cancel();
    }

    @Override
    protected void onPostExecute(ResponseData response) {
        if (response != null && response.getHttpStatusCode() == HttpURLConnection.HTTP_OK) {
            response.print();
            // The anonymous TypeToken subclass keeps the full generic type, so Gson can build the
            // nested HblFlowerInfo list.
            Type type = new TypeToken<Response<List<HblFlowerInfo>>>() {
                }.getType();
            Response<List<HblFlowerInfo>> result = new Gson().fromJson(response.getBody(), type);
            // Status 0 with a non-empty list is the only success path; anything else in this
            // branch falls through to onFail.
            if (result != null && result.getStatus() == 0) {
                List<HblFlowerInfo> recognizeResults = result.getResult();
                if (recognizeResults != null && recognizeResults.size() > 0) {
                    mRecognizeInterface.onSuccess(recognizeResults);
                    return;
                }
            }

            // Gson returns null for an empty body. A non-null result here had a nonzero status or
            // an empty list, for example status 0 with [] yields error code 0 and the server
            // message.
            if (result == null) {
                mRecognizeInterface.onFail(new InvocationError(ErrorType.BUSINESS_ERROR, "empty response body"));
            } else {
                mRecognizeInterface.onFail(new InvocationError(ErrorType.BUSINESS_ERROR, result.getStatus(), result.getMessage()));
            }
        } else if (response == null) {
            mRecognizeInterface.onFail(new InvocationError(ErrorType.HTTP_ERROR, "no response"));
        } else {
            // A 500 reply, for example, gives "http code : 500, message : " followed by the
            // exception text, or by "null" when there is none.
            mRecognizeInterface.onFail(new InvocationError(ErrorType.HTTP_ERROR, "http code : " + response.getHttpStatusCode() + ", message : " + String.valueOf(response.getException())));
        }
    }
}
