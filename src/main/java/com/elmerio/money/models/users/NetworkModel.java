package com.elmerio.money.models.users;

/**
 * The server's answer to the connection check: whether the session is still accepted.
 */
public class NetworkModel {
    private boolean connected;

    public boolean isConnected() {
        return connected;
    }
}
