/*
 * Stand-in for Cronet's implementation (not served): the engine builder behind CronetEngine.Builder. QUIC, HTTP/2, QUIC hints,
 * the cache and the other options are accepted and change nothing; build() makes a JavaCronetEngine.
 */
package org.chromium.net.impl;

import java.util.Date;
import java.util.Set;

import org.chromium.net.ApiVersion;
import org.chromium.net.CronetEngine;
import org.chromium.net.ExperimentalCronetEngine;
import org.chromium.net.ICronetEngineBuilder;

final class JavaCronetEngineBuilder extends ICronetEngineBuilder {
    @Override
    public ICronetEngineBuilder addPublicKeyPins(String hostName, Set<byte[]> pinsSha256, boolean includeSubdomains, Date expirationDate) {
        // Pins are neither checked nor kept in this stub. Cronet's builder throws for a null host,
        // pin set or expiration date, and for any pin that is not 32 bytes long.
        return this;
    }

    @Override
    public ICronetEngineBuilder addQuicHint(String host, int port, int alternatePort) {
        return this;
    }

    @Override
    public ICronetEngineBuilder enableHttp2(boolean value) {
        return this;
    }

    @Override
    public ICronetEngineBuilder enableHttpCache(int cacheMode, long maxSize) {
        return this;
    }

    @Override
    public ICronetEngineBuilder enablePublicKeyPinningBypassForLocalTrustAnchors(boolean value) {
        return this;
    }

    @Override
    public ICronetEngineBuilder enableQuic(boolean value) {
        return this;
    }

    @Override
    public ICronetEngineBuilder enableSdch(boolean value) {
        return this;
    }

    @Override
    public ICronetEngineBuilder setExperimentalOptions(String options) {
        return this;
    }

    @Override
    public ICronetEngineBuilder setLibraryLoader(CronetEngine.Builder.LibraryLoader loader) {
        return this;
    }

    @Override
    public ICronetEngineBuilder setStoragePath(String value) {
        // The path is ignored in this stub. Cronet's builder throws IllegalArgumentException when
        // the path is not an existing directory.
        return this;
    }

    @Override
    public ICronetEngineBuilder setUserAgent(String userAgent) {
        // The user agent is dropped in this stub, so requests carry HttpURLConnection's own
        // User-Agent header. Cronet sends the builder's user agent with each request.
        return this;
    }

    @Override
    public String getDefaultUserAgent() {
        return "Cronet/" + ApiVersion.getCronetVersion();
    }

    @Override
    public ExperimentalCronetEngine build() {
        return new JavaCronetEngine();
    }
}
