// Stand-in for the AdMob SDK, which no registry here serves: only what this app calls.
// A request fails when the device has no connected network, or when its ad unit is empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    static final String LOG_TAG = "AdMob";
    static final int NO_ERROR = -1;

    private final List<String> testDevices;
    private final Map<String, Bundle> extras;

    private AdRequest(Builder builder) {
        testDevices = new ArrayList<>(builder.testDevices);
        extras = new LinkedHashMap<>(builder.extras);
    }

    /** The error that a load of this request for the ad unit ends in, or NO_ERROR. */
    int errorFor(Context context, String adUnit) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        if (network == null || !network.isConnected())
            return ERROR_CODE_NETWORK_ERROR;
        if (adUnit == null || adUnit.isEmpty())
            return ERROR_CODE_INVALID_REQUEST;
        return NO_ERROR;
    }

    /** Callbacks reach the app later on the main thread, never inside the call that asked. */
    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    @Override
    public String toString() {
        return "AdRequest{testDevices=" + testDevices + ", extras=" + extras + "}";
    }

    public static class Builder {
        private final List<String> testDevices = new ArrayList<>();
        private final Map<String, Bundle> extras = new LinkedHashMap<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            extras.put(adapterClass.getSimpleName(), networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
