// Stand-in for Baidu's location SDK (a location device and service, not served): asks Android's LocationManager for
// the device's place and Geocoder for its address. No place or no address known means no call back.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class LocationClient implements LocationListener {

    private final Context context;
    private final Geocoder geocoder;
    private BDLocationListener listener;
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
        geocoder = new Geocoder(context, Locale.CHINA);
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        started = true;
        try {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    onLocationChanged(last);
                }
                // Any scan span under 1000 ms still gives updates a second or more apart here,
                // where Baidu's client then locates just once.
                manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 1000), 0, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            android.util.Log.e("LocationClient", "no location permission");
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void stop() {
        started = false;
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (!started || listener == null) {
            return;
        }
        try {
            List<Address> found = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            // Without an address nothing reaches the listener, whereas Baidu's client still calls
            // back with a failed location.
            if (found != null && !found.isEmpty() && found.get(0).getAddressLine(0) != null) {
                Address a = found.get(0);
                listener.onReceiveLocation(new BDLocation(a.getLocality(), a.getAddressLine(0)));
            }
        } catch (java.io.IOException e) {
            android.util.Log.e("LocationClient", "geocoder: " + e);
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
}
