/*
 * Watches the system default network and runs a caller-supplied Runnable whenever that network
 * becomes available, is lost or changes capabilities. start and stop flip an atomic flag so the
 * one callback instance is registered and unregistered at most once per cycle. The Runnable can be
 * set or replaced at any time, and it stays inactive until start is called.
 */
package com.elritra.superadvise.data.util.okhttp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkMonitor {
    private final ConnectivityManager connectivityManager;
    /**
     * compareAndSet lets only the first of several start calls register, and only a stop that
     * follows a successful start unregister.
     */
    private final AtomicBoolean isMonitoring = new AtomicBoolean(false);
    private Runnable onNetworkNeedReset;

    public NetworkMonitor(Context context) {
        this.connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void setOnNetworkNeedReset(Runnable onNetworkNeedReset) {
        this.onNetworkNeedReset = onNetworkNeedReset;
    }

    public void start() {
        if (isMonitoring.compareAndSet(false, true)) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        }
    }

    public void stop() {
        if (isMonitoring.compareAndSet(true, false)) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (Exception ignored) {
                // 忽略已注销的情况
            }
        }
    }

    /**
     * One instance lives for the monitor's lifetime, so the callback passed to register is the
     * same object later unregistered. Capability updates can repeat for the same network, and each
     * one runs the Runnable again.
     */
    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
            notifyReset();
        }

        @Override
        public void onLost(@NonNull Network network) {
            super.onLost(network);
            notifyReset();
        }

        @Override
        public void onCapabilitiesChanged(@NonNull Network network,
                @NonNull NetworkCapabilities capabilities) {
            super.onCapabilitiesChanged(network, capabilities);
            // 网络能力变化时通知重置
            notifyReset();
        }
    };

    private void notifyReset() {
        // Reading the field once into a local means the null check and the call use the same
        // Runnable even if it is replaced at that moment.
        Runnable action = onNetworkNeedReset;
        if (action != null) {
            action.run();
        }
    }
}
