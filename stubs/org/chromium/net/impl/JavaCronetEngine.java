/*
 * Stand-in for Cronet's implementation (not served): an engine whose URL requests (JavaUrlRequest) connect, upload and read
 * on its own daemon threads over the JVM's HttpURLConnection (TLS by the JVM); bidirectional streams, net logs and stream
 * handler factories are not in it.
 */
package org.chromium.net.impl;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandlerFactory;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.chromium.net.ApiVersion;
import org.chromium.net.BidirectionalStream;
import org.chromium.net.ExperimentalBidirectionalStream;
import org.chromium.net.ExperimentalCronetEngine;
import org.chromium.net.ExperimentalUrlRequest;
import org.chromium.net.UrlRequest;

/**
 * Gives every URL request builder one shared cached pool of daemon threads, which shutdown closes
 * to new work; bidirectional streams and stream handler factories throw, net-log calls do nothing,
 * metrics are empty, and openConnection uses the JVM's own URL handling.
 */
final class JavaCronetEngine extends ExperimentalCronetEngine {
    private final ExecutorService network = Executors.newCachedThreadPool(run -> {
        Thread thread = new Thread(run, "Cronet stand-in");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public ExperimentalUrlRequest.Builder newUrlRequestBuilder(String url, UrlRequest.Callback callback, Executor executor) {
        return new JavaUrlRequest.Builder(url, callback, executor, network);
    }

    @Override
    public ExperimentalBidirectionalStream.Builder newBidirectionalStreamBuilder(String url, BidirectionalStream.Callback callback, Executor executor) {
        throw new UnsupportedOperationException("no bidirectional streams in the Cronet stand-in");
    }

    @Override
    public String getVersionString() {
        return "Cronet/" + ApiVersion.getCronetVersion();
    }

    @Override
    public void shutdown() {
        network.shutdown();
    }

    @Override
    public void startNetLogToFile(String fileName, boolean logAll) {
    }

    @Override
    public void stopNetLog() {
    }

    @Override
    public byte[] getGlobalMetricsDeltas() {
        return new byte[0];
    }

    @Override
    public URLConnection openConnection(URL url) throws IOException {
        return url.openConnection();
    }

    @Override
    public URLStreamHandlerFactory createURLStreamHandlerFactory() {
        throw new UnsupportedOperationException("no URL stream handlers in the Cronet stand-in");
    }
}
