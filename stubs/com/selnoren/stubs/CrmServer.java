package com.selnoren.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's CRM server, which can't be had here: the JDK's HTTP server on 127.0.0.1
 * answering the three calls of MyRetrofit's service. The uploads parse the JSON array that they
 * carry and keep what they received; getAppInfo answers the message it was started with.
 * Run on its own: java -cp target/test-classes:GSON_JAR com.selnoren.stubs.CrmServer PORT [MESSAGE]
 */
public class CrmServer {
    private final HttpServer server;
    private final String appInfoMessage;
    /** The form fields of each call received, in order. */
    public final List<Map<String, String>> received = new ArrayList<>();

    public CrmServer(int port, String appInfoMessage) throws IOException {
        this.appInfoMessage = appInfoMessage;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        CrmServer crmServer = new CrmServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "app on");
        System.out.println("CRM stand-in at " + crmServer.url());
    }

    /** The base URL to set as ClassGlobal.Base_Url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> fields = readForm(exchange);
        synchronized (received) {
            received.add(fields);
        }
        JsonObject answer = new JsonObject();
        if (path.equals("/getAppInfo")) {
            answer.addProperty("message", appInfoMessage);
        } else if (path.equals("/addLocation") || path.equals("/addGpsInfo")) {
            String rowsField = path.equals("/addLocation") ? "strAllLocations" : "strAllGpsInfo";
            String message;
            try {
                JsonArray rows = new JsonParser().parse(fields.getOrDefault(rowsField, "")).getAsJsonArray();
                message = fields.getOrDefault("userId", "").isEmpty() ? "userId missing" : null;
                System.out.println("CRM stand-in " + path + " " + fields.keySet() + ": " + rows.size() + " rows");
            } catch (RuntimeException e) {
                message = rowsField + " is not a JSON array";
            }
            answer.addProperty("status", message == null);
            answer.addProperty("message", message == null ? "saved" : message);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }
}
