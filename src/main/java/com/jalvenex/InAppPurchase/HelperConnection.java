/*
 * Thin wrappers over HttpURLConnection for one request with a body. A caller goes through them in
 * order: create, set timeouts and method, connect, send the body, read the status and content,
 * then disconnect. The method and timeouts have to be set before connect.
 */
package com.jalvenex.InAppPurchase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HttpURLConnection steps for the verify server requests.
 */
public class HelperConnection {

    public static HttpURLConnection createHttpURLConnection(String url) throws IOException {
        return (HttpURLConnection) new URL(url).openConnection();
    }

    /**
     * Both are in milliseconds, and 0 means wait without limit.
     */
    public static void setReadAndConnectTimeout(HttpURLConnection connection, int readTimeout, int connectTimeout) {
        connection.setReadTimeout(readTimeout);
        connection.setConnectTimeout(connectTimeout);
    }

    // The request carries a body, so output is enabled too.
    public static void setRequestMethod(HttpURLConnection connection, String method) throws IOException {
        connection.setRequestMethod(method);
        connection.setDoInput(true);
        connection.setDoOutput(true);
    }

    public static void connect(HttpURLConnection connection) throws IOException {
        connection.connect();
    }

    /**
     * The bytes go out as given, so the caller picks the encoding; the stream is closed when done.
     */
    public static void sendRequest(HttpURLConnection connection, byte[] body) throws IOException {
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
    }

    public static int getResponseCode(HttpURLConnection connection) throws IOException {
        return connection.getResponseCode();
    }

    /**
     * Reads until end of stream. For an error status, getInputStream throws IOException rather
     * than returning the error body.
     */
    public static byte[] getResponseContent(HttpURLConnection connection) throws IOException {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                content.write(buffer, 0, n);
            }
        }
        return content.toByteArray();
    }

    public static void disconnect(HttpURLConnection connection) {
        connection.disconnect();
    }
}
