/*
 * Stand-in for Cronet's implementation (not served): what a JavaUrlRequest tells of a response: the urls it went through, the
 * status, the headers in the order received and the body bytes read so far. Nothing is cached; the protocol is HTTP/1.1.
 */
package org.chromium.net.impl;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.chromium.net.UrlResponseInfo;

final class JavaUrlResponseInfo extends UrlResponseInfo {
    private final List<String> urlChain;
    private final int status;
    private final String statusText;
    private final List<Map.Entry<String, String>> headers = new ArrayList<>();
    volatile long received;

    /** Reads the status and headers of the connection (sending the request if it was not sent). */
    JavaUrlResponseInfo(List<String> urlChain, HttpURLConnection connection) throws IOException {
        this.urlChain = Collections.unmodifiableList(new ArrayList<>(urlChain));
        status = connection.getResponseCode();
        statusText = connection.getResponseMessage();
        for (int i = 0; connection.getHeaderField(i) != null; i++) {
            String name = connection.getHeaderFieldKey(i);
            if (name != null) headers.add(new AbstractMap.SimpleImmutableEntry<>(name, connection.getHeaderField(i)));
        }
    }

    @Override
    public String getUrl() {
        return urlChain.get(urlChain.size() - 1);
    }

    @Override
    public List<String> getUrlChain() {
        return urlChain;
    }

    @Override
    public int getHttpStatusCode() {
        return status;
    }

    @Override
    public String getHttpStatusText() {
        return statusText;
    }

    @Override
    public List<Map.Entry<String, String>> getAllHeadersAsList() {
        return Collections.unmodifiableList(headers);
    }

    @Override
    public Map<String, List<String>> getAllHeaders() {
        Map<String, List<String>> all = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, String> header : headers) all.computeIfAbsent(header.getKey(), k -> new ArrayList<>()).add(header.getValue());
        return Collections.unmodifiableMap(all);
    }

    @Override
    public boolean wasCached() {
        return false;
    }

    @Override
    public String getNegotiatedProtocol() {
        return "http/1.1";
    }

    @Override
    public String getProxyServer() {
        return "";
    }

    @Override
    public long getReceivedByteCount() {
        return received;
    }
}
