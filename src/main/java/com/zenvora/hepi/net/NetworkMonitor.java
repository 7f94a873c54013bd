/*
 * Reports whether the device has a connected active network and of which type. It asks the
 * connectivity service afresh through the app context on every call, so each answer reflects the
 * moment of the call.
 */
package com.zenvora.hepi.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenvora.hepi.app.AppContext;

/**
 * Answers from the system's connectivity service.
 */
public class NetworkMonitor {

    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    private NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and the absence of an active network both give null, which both public
        // methods treat as offline.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /**
     * The ConnectivityManager type of the connected network (TYPE_WIFI, TYPE_MOBILE...), -1 when offline.
     */
    public int getNetworkType() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
