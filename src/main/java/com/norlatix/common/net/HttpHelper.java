/*
 * Wraps a lazily built shared OkHttpClient in helpers for GET, form POST, async JSON POST, reading
 * a body and downloading to a file. Synchronous calls go through execute, which turns network
 * IOExceptions into null, so callers check for null rather than catching. getBodyString and
 * downloadFile close the Response they consume.
 */
package com.norlatix.common.net;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking OkHttp calls (run them off the main thread), on one client from LwyHttpClient.
 * A failed call gives null (or false) instead of an exception.
 */
public class HttpHelper {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient sClient;

    /**
     * Synchronized so that racing first calls build only one client; passing false skips the
     * certificate socket factory.
     */
    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = LwyHttpClient.createHttpClient(false);
        }
        return sClient;
    }

    public static Response getResponse(String url) {
        // The caller owns the returned Response and must close it, for example through
        // getBodyString.
        return execute(new Request.Builder().url(url).build());
    }

    /**
     * Posts params as a form, with the given headers.
     */
    public static Response postResponse(String url, Map<String, String> params, Map<String, String> headers) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // A null value is sent as an empty string.
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        Request.Builder request = new Request.Builder().url(url).post(form.build());
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                // header replaces any earlier value for the same name.
                request.header(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return execute(request.build());
    }

    /**
     * Reads (and closes) the body; null for no response or a read failure.
     */
    public static String getBodyString(Response response) {
        if (response == null || response.body() == null) {
            return null;
        }
        try {
            // string reads the whole body into memory and closes it, so the body can be read only
            // once.
            return response.body().string();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Saves the body of a successful GET at path; true when the whole file was written.
     */
    public static boolean downloadFile(String url, String path) {
        Response response = getResponse(url);
        if (response == null) {
            return false;
        }
        try {
            // Non-2xx responses write nothing and return false.
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Closes the response on every path once it was obtained.
            response.close();
        }
    }

    /**
     * Posts json in the background; the callback gets the outcome.
     */
    public static void postJsonAsyn(String url, Callback callback, JSONObject json) {
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(JSON, json == null ? "{}" : json.toString())).build();
        // The callback runs on OkHttp's dispatcher thread, not on the main thread.
        client().newCall(request).enqueue(callback);
    }

    private static Response execute(Request request) {
        try {
            return client().newCall(request).execute();
        } catch (IOException e) {
            // Only IOException is turned into null; other exceptions reach the caller.
            return null;
        }
    }
}
