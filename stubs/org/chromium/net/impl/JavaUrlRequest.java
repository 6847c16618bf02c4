/*
 * Stand-in for Cronet's implementation (not served): a URL request over the JVM's HttpURLConnection, done on the engine's
 * threads with its callbacks on the caller's executor. start() reads the upload body from the UploadDataProvider (on its
 * executor) and sends the request; a redirect goes to onRedirectReceived (followRedirect() goes on to the new url), any
 * other answer to onResponseStarted; each read(buffer) puts the next body bytes into the caller's buffer and answers
 * onReadCompleted, the end of the body onSucceeded. An error, also one thrown by a callback, reaches onFailed as a
 * CronetException whose cause it is; cancel() ends the request with onCanceled.
 */
package org.chromium.net.impl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import org.chromium.net.CronetException;
import org.chromium.net.ExperimentalUrlRequest;
import org.chromium.net.UploadDataProvider;
import org.chromium.net.UploadDataSink;
import org.chromium.net.UrlRequest;

final class JavaUrlRequest extends ExperimentalUrlRequest {
    private final UrlRequest.Callback callback;
    private final Executor executor, network;
    private final List<String[]> headers;
    private final UploadDataProvider upload;
    private final Executor uploadExecutor;
    private final List<String> urlChain = new ArrayList<>();
    private String url, method, redirect;
    private byte[] body;
    private volatile HttpURLConnection connection;
    private InputStream in;
    private JavaUrlResponseInfo info;
    private boolean done;
    private volatile boolean canceled;

    private JavaUrlRequest(Builder builder) {
        url = builder.url;
        callback = builder.callback;
        executor = builder.executor;
        network = builder.network;
        method = builder.method;
        headers = builder.headers;
        upload = builder.upload;
        uploadExecutor = builder.uploadExecutor;
    }

    @Override
    public void start() {
        // In this stub a second start() sends the request again. Cronet throws
        // IllegalStateException when start() is called on a request that has already started.
        onNetwork(() -> {
            if (upload != null) body = uploadBody();
            connect();
        });
    }

    @Override
    public void followRedirect() {
        // Nothing here checks that a redirect is pending. Cronet throws IllegalStateException when
        // followRedirect() is called outside onRedirectReceived.
        if (info.getHttpStatusCode() == 303) {
            method = "GET";
            body = null;
        }
        url = redirect;
        onNetwork(this::connect);
    }

    @Override
    public void read(ByteBuffer buffer) {
        onNetwork(() -> {
            // In this stub a full buffer reads nothing and still answers onReadCompleted, and no
            // state is checked. Cronet throws IllegalArgumentException for a full buffer, and
            // IllegalStateException for a read outside the response phase or while another read is
            // pending.
            byte[] bytes = new byte[buffer.remaining()];
            int n = in.read(bytes);
            if (n < 0) {
                in.close();
                if (finish()) executor.execute(() -> callback.onSucceeded(this, info));
                return;
            }
            buffer.put(bytes, 0, n);
            info.received += n;
            post(() -> callback.onReadCompleted(this, info, buffer));
        });
    }

    @Override
    public void cancel() {
        if (!finish()) return;
        canceled = true;
        if (connection != null) connection.disconnect();
        executor.execute(() -> callback.onCanceled(this, info));
    }

    @Override
    public synchronized boolean isDone() {
        return done;
    }

    @Override
    public void getStatus(StatusListener listener) {
        listener.onStatus(isDone() ? Status.INVALID : Status.IDLE);
    }

    /** Sends the request to url and hands the answer's head to the callback. */
    private void connect() throws IOException {
        urlChain.add(url);
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod(method);
        for (String[] header : headers) connection.addRequestProperty(header[0], header[1]);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        info = new JavaUrlResponseInfo(urlChain, connection);
        String location = connection.getHeaderField("Location");
        if (info.getHttpStatusCode() / 100 == 3 && location != null) {
            redirect = new URL(new URL(url), location).toString();
            connection.disconnect();
            post(() -> callback.onRedirectReceived(this, info, redirect));
            return;
        }
        InputStream stream = info.getHttpStatusCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
        in = stream != null ? stream : InputStream.nullInputStream();
        post(() -> callback.onResponseStarted(this, info));
    }

    /** The whole upload body, read from the provider on its executor a chunk at a time. */
    private byte[] uploadBody() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long length = upload.getLength();
        for (boolean last = false; !last && (length < 0 || out.size() < length); ) {
            ByteBuffer chunk = ByteBuffer.allocate(8192);
            CompletableFuture<Boolean> read = new CompletableFuture<>();
            UploadDataSink sink = new UploadDataSink() {
                @Override
                public void onReadSucceeded(boolean finalChunk) {
                    read.complete(finalChunk);
                }

                @Override
                public void onReadError(Exception e) {
                    read.completeExceptionally(e);
                }

                @Override
                public void onRewindSucceeded() {
                }

                @Override
                public void onRewindError(Exception e) {
                }
            };
            uploadExecutor.execute(() -> {
                try {
                    upload.read(sink, chunk);
                } catch (Exception e) {
                    read.completeExceptionally(e);
                }
            });
            try {
                last = read.get();
            } catch (ExecutionException e) {
                throw (Exception) e.getCause();
            }
            out.write(chunk.array(), 0, chunk.position());
        }
        upload.close();
        return out.toByteArray();
    }

    /** True for the first end of the request (success, failure or cancel), false after. */
    private synchronized boolean finish() {
        if (done) return false;
        done = true;
        return true;
    }

    private void fail(Exception e) {
        if (!finish()) return;
        if (connection != null) connection.disconnect();
        executor.execute(() -> callback.onFailed(this, info, new Failure(e)));
    }

    private void onNetwork(Step step) {
        network.execute(() -> run(step));
    }

    /** Runs a callback on the caller's executor unless the request was canceled. */
    private void post(Step step) {
        executor.execute(() -> {
            if (!canceled) run(step);
        });
    }

    private void run(Step step) {
        try {
            step.run();
        } catch (Exception e) {
            fail(e);
        }
    }

    private interface Step {
        void run() throws Exception;
    }

    /** A request's failure; its cause is the error met. */
    private static final class Failure extends CronetException {
        Failure(Exception cause) {
            super("request failed: " + cause, cause);
        }
    }

    static final class Builder extends ExperimentalUrlRequest.Builder {
        private final String url;
        private final UrlRequest.Callback callback;
        private final Executor executor, network;
        private final List<String[]> headers = new ArrayList<>();
        /**
         * The method stays GET in this stub even when an upload is set. Cronet's builder switches
         * to POST when an upload is given and no method was set.
         */
        private String method = "GET";
        private UploadDataProvider upload;
        private Executor uploadExecutor;

        Builder(String url, UrlRequest.Callback callback, Executor executor, Executor network) {
            // This stub accepts a null url, callback or executor. Cronet's builder throws
            // NullPointerException for each of them.
            this.url = url;
            this.callback = callback;
            this.executor = executor;
            this.network = network;
        }

        @Override
        public Builder setHttpMethod(String method) {
            this.method = method;
            return this;
        }

        @Override
        public Builder addHeader(String header, String value) {
            headers.add(new String[]{header, value});
            return this;
        }

        @Override
        public Builder disableCache() {
            return this;
        }

        @Override
        public Builder setPriority(int priority) {
            return this;
        }

        @Override
        public Builder setUploadDataProvider(UploadDataProvider provider, Executor executor) {
            upload = provider;
            uploadExecutor = executor;
            return this;
        }

        @Override
        public Builder allowDirectExecutor() {
            return this;
        }

        @Override
        public ExperimentalUrlRequest build() {
            return new JavaUrlRequest(this);
        }
    }
}
