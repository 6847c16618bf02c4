/*
 * Records each OkHttp call as one text block. The request line is logged at once, then headers, a
 * plain-text body preview, status, timing and the response body are appended to a per-call
 * StringBuilder. The finished text is written to the SysDao through saveHttpLog on a background
 * thread, so the calling thread does not wait for the database. Credential and cookie headers are
 * masked, and encoded or binary bodies are left out. The response body is buffered rather than
 * consumed, so downstream code can still read it.
 */
package com.norlatix.common.net.httplog;

import com.apkfuns.logutils.LogUtils;
import com.norlatix.common.LwyContext;
import com.norlatix.common.async.ThreadUtils;
import com.norlatix.common.db.HttpLogBean;
import com.norlatix.common.db.SysDao;
import com.norlatix.common.db.SysDatabase;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;

public class LogInterceptor implements Interceptor {
    public static String TAG = "LogInterceptor";

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Stays null if the database can't be opened in the constructor; that exception is only
     * logged.
     */
    SysDao mSysDao;

    public LogInterceptor() {
        try {
            SysDatabase sysDatabase = SysDatabase.Companion.getInstance(LwyContext.getApplication());
            mSysDao = sysDatabase.sysDao();
        } catch (Exception e) {
            LogUtils.tag(TAG).i(e);
            e.printStackTrace();
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        StringBuilder stringBuilder = new StringBuilder();

        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        Connection connection = chain.connection();
        // chain.connection() is null for application interceptors, so HTTP/1.1 is assumed there.
        Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;
        String requestStartMessage = "--> " + request.method() + ' ' + request.url() + ' ' + protocol;


        // Only the start line is logged here; the builder keeps it, and the rest of the record is
        // appended below.
        LogUtils.tag(TAG).i(stringBuilder.append(requestStartMessage).toString());

        if (hasRequestBody) {
            stringBuilder.append("\nRequestHeader --> ");
            // Request body headers are only present when installed as a network interceptor. Force
            // them to be included (when available) so their values are known.
            if (requestBody.contentType() != null) {
                stringBuilder.append("\nContent-Type: " + requestBody.contentType());
            }
            if (requestBody.contentLength() != -1) {
                stringBuilder.append("\nContent-Length: " + requestBody.contentLength());
            }
        }

        Headers headers = request.headers();
        for (int i = 0, count = headers.size(); i < count; i++) {
            String name = headers.name(i);
            // Skip headers from the request body as they are explicitly logged above.
            if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                stringBuilder.append("\n" + name + ": " + headerValue(headers, i));
            }
        }

        if (!hasRequestBody) {
            stringBuilder.append("\n--> END " + request.method());
        } else if (bodyEncoded(request.headers())) {
            stringBuilder.append("\n--> END " + request.method() + " (encoded body omitted)");
        } else {
            // The body is written into a separate Buffer so its text can be logged; the request
            // passed to proceed still carries the original RequestBody.
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);

            Charset charset = UTF8;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                // A charset named in the Content-Type wins; without one, UTF-8 is used.
                charset = contentType.charset(UTF8);
            }

            if (isPlaintext(buffer)) {

                String body = buffer.readString(charset);
                // Form bodies are split at each ampersand, so "a=1&b=2" is shown as two lines, a=1
                // and b=2.
                String[] split = body.split("&");

                stringBuilder.append("\nRequestBody -->");

                for (int i = 0; i < split.length; i++) {

                    stringBuilder.append("\n" + split[i]);

                }

                // contentLength() returns -1 when the length is unknown, which then appears as a
                // -1-byte body.
                stringBuilder.append("\n--> END " + request.method()
                        + " (" + requestBody.contentLength() + "-byte body)");
            } else {
                stringBuilder.append("\n--> END " + request.method() + " (binary "
                        + requestBody.contentLength() + "-byte body omitted)");
            }
        }

        // Wall-clock time is stored with the record, while nanoTime measures the elapsed duration
        // because it doesn't jump when the system clock changes.
        long startRequestTime = System.currentTimeMillis();
        long startNs = System.nanoTime();
        Response response;
        try {
            // A failing call still has its partial record logged and saved before the exception is
            // rethrown to the caller.
            response = chain.proceed(request);
        } catch (Exception e) {
            stringBuilder.append("\n<-- HTTP FAILED: " + e);
            LogUtils.tag(TAG).i(stringBuilder.toString());
            saveHttpLog(stringBuilder, startRequestTime);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        ResponseBody responseBody = response.body();
        long contentLength = responseBody.contentLength();
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";


        stringBuilder.append("\n<-- " + response.code() + ' ' + response.message() + ' '
                + response.request().url() + " (" + tookMs + "ms)");

        Headers responseHeaders = response.headers();
        for (int i = 0, count = responseHeaders.size(); i < count; i++) {
            stringBuilder.append("\n" + responseHeaders.name(i) + ": " + headerValue(responseHeaders, i));
        }

        // hasBody is false for HEAD requests and for responses such as 204 or 304 that carry no
        // content.
        if (!HttpHeaders.hasBody(response)) {
            stringBuilder.append("\n<-- END HTTP");
        } else if (bodyEncoded(response.headers())) {
            stringBuilder.append("\n<-- END HTTP (encoded body omitted)");
        } else {
            BufferedSource source = responseBody.source();
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();

            Charset charset = UTF8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF8);
            }

            // Binary bodies end the record early: it is saved and the response returned without
            // printing the bytes.
            if (!isPlaintext(buffer)) {
                stringBuilder.append("\n");
                stringBuilder.append("\n<-- END HTTP (binary " + buffer.size() + "-byte body omitted)");
                saveHttpLog(stringBuilder, startRequestTime);
                return response;
            }

            // A zero Content-Length skips the text, while an unknown length of -1 still prints
            // whatever was buffered.
            if (contentLength != 0) {
                stringBuilder.append("\n");

                // Reading a clone leaves the buffered bytes in place, so whoever consumes the
                // response still gets the full body.
                stringBuilder.append("\n" + buffer.clone().readString(charset));
            }

            // buffer.size() counts the bytes actually buffered, which may differ from the declared
            // Content-Length.
            stringBuilder.append("\n<-- END HTTP (" + buffer.size() + "-byte body)");
        }
        saveHttpLog(stringBuilder, startRequestTime);

        return response;
    }

    /**
     * The builder is read on the executor thread after this method returns; the record is built
     * with a first argument of 0, the full text and the request start time.
     */
    public void saveHttpLog(StringBuilder stringBuilder, long startRequestTime) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                HttpLogBean httpLogBean = new HttpLogBean(0, stringBuilder.toString(),
                        startRequestTime);
                mSysDao.insertHttpLog(httpLogBean);
            }
        });
    }

    private static String headerValue(Headers headers, int index) {
        String name = headers.name(index);
        // Authorization, proxy credentials and cookies are replaced by a fixed placeholder in
        // requests and responses alike; other values pass through unchanged.
        if ("Authorization".equalsIgnoreCase(name)
                || "Proxy-Authorization".equalsIgnoreCase(name)
                || "Cookie".equalsIgnoreCase(name)
                || "Set-Cookie".equalsIgnoreCase(name)) {
            return "██";
        }
        return headers.value(index);
    }

    /**
     * True when Content-Encoding is present and not identity: gzip gives true, while a missing
     * header or identity in any letter case gives false.
     */
    private boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    /**
     * Returns true if the body in question probably contains human readable text. Uses a small sample
     * of code points to detect unicode control characters commonly used in binary file signatures.
     */
    static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // At most the first 64 bytes are copied, so the caller's buffer keeps its contents and
            // read position.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                // Non-whitespace control characters mark binary data: a NUL byte returns false,
                // while tab, newline and carriage return are accepted. Only up to 16 code points
                // are checked, and an empty buffer counts as text.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }
}
