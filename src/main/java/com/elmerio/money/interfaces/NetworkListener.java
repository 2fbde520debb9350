package com.elmerio.money.interfaces;

/**
 * Told by NetworkChangeListener whether the device has a network and whether the server still
 * accepts the session.
 */
public interface NetworkListener {
    void onNetworkStateChanged(boolean isConnected, boolean isConnectedToServer);
}
