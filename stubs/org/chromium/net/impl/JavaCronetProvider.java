/*
 * Stand-in for Cronet's implementation (not served; cronet-api is): the provider cronet-api's CronetProvider.getAllProviders
 * finds by this class name. It is always enabled and its builders make JavaCronetEngines, plain HTTP(S) over the JVM.
 */
package org.chromium.net.impl;

import android.content.Context;

import org.chromium.net.ApiVersion;
import org.chromium.net.CronetEngine;
import org.chromium.net.CronetProvider;

public class JavaCronetProvider extends CronetProvider {
    public JavaCronetProvider(Context context) {
        super(context);
    }

    @Override
    public CronetEngine.Builder createBuilder() {
        // This stub returns a plain CronetEngine.Builder, while Cronet's provider returns an
        // ExperimentalCronetEngine.Builder.
        return new CronetEngine.Builder(new JavaCronetEngineBuilder());
    }

    @Override
    public String getName() {
        return PROVIDER_NAME_FALLBACK;
    }

    @Override
    public String getVersion() {
        return ApiVersion.getCronetVersion();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
