package ru.DaldeTec.SDK;

import okhttp3.OkHttpClient;

/**
 * The OkHttp client of SinocareNetService's requests: one shared client for the process.
 * Certificates are checked as usual (the platform trust store).
 */
public class UnsafeSSLClient {
    private static OkHttpClient client;

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
