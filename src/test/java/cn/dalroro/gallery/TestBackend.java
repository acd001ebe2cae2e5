package cn.dalroro.gallery;

import com.evmeto.sdk.net.DYHostAPI;

import java.io.IOException;

import server.BackendServer;

/** One backend stand-in per test JVM, on a free loopback port; the app's hosts point at it. */
public final class TestBackend {
    private static BackendServer server;

    private TestBackend() {
    }

    public static synchronized BackendServer start() {
        if (server == null) {
            try {
                server = new BackendServer().start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(DYHostAPI.BACKEND_URL_PROPERTY, server.url());
        }
        DYHostAPI.useBackend(server.url());
        return server;
    }
}
