/*
 * Keeps a Pair per Network, built from two capability flags, in a map that is passed in and
 * may be shared. Every read or write of that map synchronizes on the map. A Runnable with code 14 is
 * posted to the fragment's activity through runOnUiThread. It is posted only when a network's
 * flags change or when a network is lost.
 */
package app.mobile.ui;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import kotlin.Pair;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

/**
 * Holds the last-known capabilities per network and posts an update
 * to the UI thread when they change or a network is lost.
 */
public final class NetworkCapabilityCallback extends ConnectivityManager.NetworkCallback {
    public final LinkedHashMap capabilities;
    public final HomeFragment fragment;

    public NetworkCapabilityCallback(LinkedHashMap linkedHashMap, HomeFragment homeFragment) {
        this.capabilities = linkedHashMap;
        this.fragment = homeFragment;
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        // The flags pair the results of the CAPTIVE_PORTAL and VALIDATED checks, in that order.
        Pair flags = new Pair(
                Boolean.valueOf(networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL)),
                Boolean.valueOf(networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED))
        );
        Pair previous;
        synchronized (this.capabilities) {
            // put returns the chip this network had before, or null on first sight. Null never
            // equals the new chip, so the first report for a network always posts an update.
            previous = (Pair) this.capabilities.put(network, flags);
        }
        if (!Intrinsics.areEqual(previous, flags)) {
            HomeFragment homeFragment = this.fragment;
            Activity activity = homeFragment.getActivity();
            // When the fragment has no activity, the update is dropped and not queued.
            if (activity != null) {
                activity.runOnUiThread(new UiThreadStep(homeFragment, 14, null));
            }
        }
    }

    @Override
    public final void onLost(Network network) {
        synchronized (this.capabilities) {
            this.capabilities.remove(network);
        }
        HomeFragment homeFragment = this.fragment;
        Activity activity = homeFragment.getActivity();
        if (activity != null) {
            // Loss always posts an update and passes the lost network, while a capability change
            // passes null.
            activity.runOnUiThread(new UiThreadStep(homeFragment, 14, network));
        }
    }


}
