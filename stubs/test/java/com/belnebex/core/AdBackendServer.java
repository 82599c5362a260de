package com.belnebex.core;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the BelneBex ad back end, on 127.0.0.1: answers each sync with the settings JSON
 * it was started with and keeps the request bodies it received.
 */
public class AdBackendServer
{
    private final HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<String>();

    private AdBackendServer(final String settingsJson) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; )
                    body.write(buffer, 0, n);
                requests.add(body.toString("UTF-8"));

                byte[] answer = settingsJson.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
    }

    /** Starts a back end and points Cfg.kSYNC_REQUEST_URL at it. */
    public static AdBackendServer start(String settingsJson) throws IOException {
        AdBackendServer backend = new AdBackendServer(settingsJson);
        Cfg.kSYNC_REQUEST_URL = "http://127.0.0.1:" + backend.server.getAddress().getPort() + "/pub";
        return backend;
    }

    /** The JSON bodies of the syncs received so far, in order. */
    public List<String> requests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }
}
