/*
 * Constants and the base URL lookup that ApiClient and the screens read. apiBaseUrl reads the
 * system property again on every call, so a change at run time reaches the next getClient.
 */
package com.cyrovex.wahvideos;

/**
 * Settings shared by the screens and the api client.
 */
public class AppConfig {

    /**
     * Store page prefix; share texts and store links append a package name to it.
     */
    public static final String storeUrl = "https://play.google.com/store/apps/details?id=";

    /**
     * Key of the symmetric scheme that phone numbers travel under (util.CipherHelper).
     */
    public static final String CIPHER_KEY = "wahvideos-c0ntkY";

    /**
     * The api base URL: the system property "wahvideos.api.url" when set, else the stub server on
     * this machine.
     */
    public static String apiBaseUrl() {
        return System.getProperty("wahvideos.api.url", "http://127.0.0.1:8080/");
    }
}
