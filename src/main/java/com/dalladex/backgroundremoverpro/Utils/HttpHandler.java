package com.dalladex.backgroundremoverpro.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP GET of the background server's catalogue, and the server's address. The system property
 * "bgserver.host" (host or host:port) points the server and the connection check at another
 * machine; unset, the app's own server and public check address are used.
 */
public class HttpHandler {

    public static String setting() {
        return System.getProperty("bgserver.host");
    }

    public static String serverHost() {
        // The property, when set, is returned whole, port included.
        return setting() == null ? "203.0.113.10" : setting();
    }

    /** The host that the connection check pings. */
    public static String checkHost() {
        // The port is dropped for the check: "host:8080" gives "host".
        return setting() == null ? "8.8.8.8" : setting().split(":")[0];
    }

    /** The body of a GET of url, or null on an error. */
    public String makeServiceCall(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                // The body is read as UTF-8 whatever the server declares. A 4xx or 5xx reply
                // throws from getInputStream and so gives null.
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
            return null;
        }
    }
}
