/*
 * Turns an OkHttp response body into an object of the parser's mType with Gson, and separately
 * pretty-prints JSON text to logcat for debugging. The Gson instance is built once per parser in
 * the constructor and reused by every parse call.
 */
package com.norlatix.common.net.callback;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.lang.reflect.Modifier;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OkJsonParser<T> extends OkBaseJsonParser<T> {

    protected Gson mGson;

    public OkJsonParser() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // On API 23 and up, final fields are skipped too, besides the transient and static
            // ones that plain Gson already excludes.
            mGson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT,
                    Modifier.STATIC).create();
        } else {
            mGson = new Gson();
        }
    }

    @Override
    public T parse(Response response) throws IOException {
        if (response == null || response.body() == null)
            return null;
        // string() reads the whole body into memory, and the body can't be read again afterwards.
        String responseString = response.body().string();

        return mGson.fromJson(responseString, mType);
    }

    public void json(String json) {
        if (TextUtils.isEmpty(json)) {
            Log.i("json", "JSON{json is empty}");
            return;
        }

        try {
            // Only text starting exactly with a brace or bracket is printed, indented four spaces;
            // anything else, even with leading whitespace, logs nothing.
            if (json.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(json);
                String message = jsonObject.toString(4);
                Log.i("json", message);
                return;
            }
            if (json.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(json);
                String message = jsonArray.toString(4);
                Log.i("json", message);
                return;
            }
        } catch (JSONException e) {
            Log.i("json", e.toString() + "\n\njson = " + json);

        }
    }

}
