/*
 * Builds OkHttp clients from one base configuration: 30-second timeouts plus a shared interceptor
 * list. Each client copies that list into its builder when it is created, so setInterceptors must
 * run before the first client is built; clients created earlier keep what they had. HTTP clients
 * then get the optional log interceptors and the certificate factory, while the WebSocket client
 * gets only the base.
 */
package com.norlatix.common.net;

import com.norlatix.common.LwyConfig;
import com.norlatix.common.net.httplog.HttpLogger;
import com.norlatix.common.net.httplog.LogInterceptor;
import com.norlatix.common.save.SaveExtendKt;
import com.quaroren.base.constant.PreferenceCode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Builds the app's OkHttp clients. Every client carries the interceptors set by setInterceptors
 * (Core.initHttp sets the header interceptor), and while the HTTP log switch (IS_HTTPLOG, set on the
 * log settings page, which restarts the app) is on, HTTP clients also store each call in the HTTP log.
 */
public class LwyHttpClient {

    private static final long TIMEOUT_SECONDS = 30;
    private static List<Interceptor> sInterceptors = new ArrayList<>();

    public static void setInterceptors(List<Interceptor> interceptors) {
        // The list is kept by reference, so later edits by the caller reach clients built
        // afterwards; null becomes an empty list.
        sInterceptors = interceptors == null ? new ArrayList<Interceptor>() : interceptors;
    }

    /**
     * @param useCertificates true: trust only the certificates added through addCertificate (OKHttpEx)
     */
    public static OkHttpClient createHttpClient(Boolean useCertificates) {
        OkHttpClient.Builder builder = baseBuilder();
        // Read each time a client is built, and a missing value or any value other than "true"
        // leaves the log off.
        if (Boolean.parseBoolean(SaveExtendKt.getBySp(PreferenceCode.INSTANCE.getIS_HTTPLOG(), "sysInfo"))) {
            builder.addInterceptor(new LogInterceptor());
        }
        if (LwyConfig.isDebug()) {
            // Added after the shared interceptors, so the logs include the headers those
            // interceptors set.
            builder.addInterceptor(new HttpLoggingInterceptor(new HttpLogger())
                    .setLevel(HttpLoggingInterceptor.Level.BODY));
        }
        // Boolean.TRUE.equals treats null like false.
        if (Boolean.TRUE.equals(useCertificates)) {
            try {
                builder.sslSocketFactory(OKHttpExKt.getSocketFactory());
            } catch (Exception e) {
                // A factory failure aborts client creation instead of falling back to the default
                // trust.
                throw new IllegalStateException("certificates", e);
            }
        }
        return builder.build();
    }

    /**
     * No read timeout: the socket waits for server messages as long as it is open.
     */
    public static OkHttpClient createWebSocketHttpClient() {
        return baseBuilder().readTimeout(0, TimeUnit.SECONDS).build();
    }

    private static OkHttpClient.Builder baseBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        for (Interceptor interceptor : sInterceptors) {
            builder.addInterceptor(interceptor);
        }
        return builder;
    }
}
