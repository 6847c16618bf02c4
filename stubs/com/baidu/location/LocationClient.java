/*
 * Stand-in for the unserved Baidu Location SDK: hands on to the host's android.location.LocationManager. start() asks the
 * GPS provider (when the option opens GPS) and the network provider for fixes every scan span (one fix when the span is
 * below 1000 ms), and each fix reaches the registered listeners on the main thread as a BDLocation.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener hostListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            if (!started) {
                return;
            }
            if (option.getScanSpan() < 1000) {
                stop();
            }
            BDLocation location = new BDLocation(fix);
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void start() {
        if (started) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        started = true;
        List<String> providers = new ArrayList<>();
        if (option.isOpenGps()) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        providers.add(LocationManager.NETWORK_PROVIDER);
        List<String> existing = manager.getAllProviders();
        for (String provider : providers) {
            if (!existing.contains(provider)) {
                continue;
            }
            try {
                manager.requestLocationUpdates(provider, Math.max(0, option.getScanSpan()), 0f, hostListener,
                        Looper.getMainLooper());
            } catch (SecurityException e) {
                // No location permission: no fixes, as on a device.
            }
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(hostListener);
        }
    }
}
