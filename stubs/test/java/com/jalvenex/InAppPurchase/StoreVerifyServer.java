package com.jalvenex.InAppPurchase;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Replacement of the store's verify server on 127.0.0.1: step=init issues a fresh payload,
 * step=verify confirms purchase data carrying a payload it issued.
 */
public class StoreVerifyServer {
    private static final Set<String> issued = ConcurrentHashMap.newKeySet();
    private static HttpServer server;

    // Starts on an ephemeral port and points IAPVerifyCenter's URLs at it.
    public static void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", StoreVerifyServer::handle);
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/store/directVerifyProduct?step=";
        IAPVerifyCenter.REQUEST_URL_INIT = url + "init";
        IAPVerifyCenter.REQUEST_URL_CONFIRM = url + "verify";
    }

    public static void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
        String answer;
        if (exchange.getRequestURI().getQuery().startsWith("step=init")) {
            answer = UUID.randomUUID().toString().replace("-", "");
            issued.add(answer);
        } else {
            try {
                String json = new JSONObject(body).getString("json");
                String payload = new JSONObject(new String(Base64.getMimeDecoder().decode(json), UTF_8)).optString("developerPayload");
                answer = issued.remove(payload) ? "SUCCESS:" + IAPVerifyCenter_Verify.getPayloadCrc(payload) : "FAILED: payload not issued";
            } catch (Exception e) {
                answer = "FAILED: " + e;
            }
        }
        byte[] out = answer.getBytes(UTF_8);
        exchange.sendResponseHeaders(200, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }
}
