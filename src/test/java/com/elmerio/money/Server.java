package com.elmerio.money;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import chatserver.ChatServer;

import java.util.function.BooleanSupplier;

/**
 * The chat-server stand-in that the tests share, on a free port, with the app's server setting
 * pointing at it; and a wait that lets the main looper run while background work finishes.
 */
public final class Server {
    private static ChatServer server;

    public static synchronized ChatServer get() throws Exception {
        if (server == null) {
            server = ChatServer.start();
            System.setProperty("money.server", server.url());
        }
        return server;
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
