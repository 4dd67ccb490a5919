/*
 * Each public call builds a form body, posts it synchronously on the calling thread with
 * HttpURLConnection, and answers a ResponseData instead of throwing: the status and body when the
 * server answered, or -1 with the IOException when it did not. The connection in flight is kept in
 * a static field so cancel() from another thread can disconnect it, which makes the blocked post
 * end with an IOException. Only the latest call is held there, and post clears the field when it
 * finishes.
 */
package com.hj.doctor.recognizePlant.service;

import com.hj.doctor.recognizePlant.bean.ResponseData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends a base64 JPEG to the plant recognition service as the form field "image" and answers the
 * raw response. The setting doctor.recognize.url names the service; RECOGNIZE_URL is the default.
 */
public class AliyunPlantApiService {
    /**
     * Used only when the system property doctor.recognize.url is unset.
     */
    private static final String RECOGNIZE_URL = "http://plant.recognize.example/recognize";

    // The call in progress, so that cancel() can break it.
    private static volatile HttpURLConnection connection;

    public static ResponseData recognize(String imageBase64) {
        // Base64 contains '+', '/' and '=', which must be percent-encoded or the form decoder
        // would read '+' as a space.
        return post("image=" + encode(imageBase64));
    }

    public static ResponseData weed(String imageBase64) {
        // Same post with type=weed placed before the image field.
        return post("type=weed&image=" + encode(imageBase64));
    }

    public static void cancel() {
        // Local copy, since post may clear the field between the null check and disconnect.
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    private static ResponseData post(String form) {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(System.getProperty("doctor.recognize.url", RECOGNIZE_URL)).openConnection();
            // Published before any bytes are sent, so cancel can break the upload as well as the
            // wait for an answer.
            connection = c;
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = c.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            int code = c.getResponseCode();
            // From status 400 upward the body comes from the error stream, which can be null when
            // the server sent none; that gives "".
            InputStream in = code < HttpURLConnection.HTTP_BAD_REQUEST ? c.getInputStream() : c.getErrorStream();
            return new ResponseData(code, in == null ? "" : read(in), null);
        } catch (IOException e) {
            return new ResponseData(-1, null, e);
        } finally {
            if (c != null) {
                c.disconnect();
            }
            // Cleared so a later cancel has nothing to disconnect.
            connection = null;
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            // UTF-8 is a charset every Java runtime supports, so this is not reached in practice.
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bytes.write(buf, 0, n);
        }
        in.close();
        // Decodes the collected bytes once, so a multibyte character split across two 4096-byte
        // reads stays whole.
        return bytes.toString("UTF-8");
    }
}
