package com.elmerio.money.app;

import okhttp3.HttpUrl;

/**
 * The one server setting. The code names its hosts in place; when the system property
 * "money.server" is set (e.g. http://localhost:8080/), every request the app makes goes to that
 * server instead, with the same path.
 */
public class EndPoints {

    public static HttpUrl server() {
        String server = System.getProperty("money.server");
        return server == null ? null : HttpUrl.parse(server);
    }
}
