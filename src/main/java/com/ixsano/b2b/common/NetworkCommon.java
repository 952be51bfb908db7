/*
 * Fetches a URL with a plain GET and returns the body as text, throwing IOException for any
 * non-200 status.
 */
package com.ixsano.b2b.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Common methods for network access
 */
public class NetworkCommon {

    /**
     * reads the body of an HTTP GET on the url; throws when the request fails
     */
    public static String ReadURLContent(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than exactly 200, including other 2xx codes, throws before the body
            // is read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at end of stream, and only the count actually read is copied
                // each pass.
                for (int read; (read = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, read);
                }
                // Decoded as UTF-8 whatever charset the response declares.
                return body.toString("UTF-8");
            }
        } finally {
            // Runs on both return and throw, so the connection is released either way.
            connection.disconnect();
        }
    }
}
