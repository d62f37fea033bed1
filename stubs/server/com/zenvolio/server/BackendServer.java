/*
 * Stand-in for the app's REST back end, which cannot be had: a small working server on the JDK's
 * HTTP server. It reads stubs/server/data.json into memory and really answers each call from it
 * (paging, filters, lookups; what the app stores is kept in memory). Every answer is JSON
 * {"code":0,"msg":"","data":...}; a failure has a non-zero code and a msg.
 *
 * Alone: mvn -B test-compile exec:java -Dexec.classpathScope=test
 *            -Dexec.mainClass=com.zenvolio.server.BackendServer [-Dexec.args=PORT]
 */
package com.zenvolio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class BackendServer {

    public static final int DEFAULT_PORT = 8089;
    public static final File DATA_FILE = new File("stubs/server/data.json");

    /** One API call: the posted params in, the whole JSON answer out. */
    public interface Handler {
        JsonObject handle(Map<String, String> params);
    }

    private static final String STOPPER = "zenvolio.backend.stopper";
    private static BackendServer running;

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    private final Map<String, Integer> calls = new HashMap<String, Integer>();
    private JsonObject data;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
        RouteApi.register(this);
        MedicalApi.register(this);
        LiveApi.register(this);
        AccountApi.register(this);
        UploadApi.register(this);
    }

    /**
     * Starts the server on the port given, once per class loader; each call reloads data.json. A
     * server that another class loader started (another test sandbox) is stopped first.
     */
    public static synchronized BackendServer start(int port) throws IOException {
        if (running == null) {
            Object other = System.getProperties().get(STOPPER);
            if (other instanceof Runnable) {
                ((Runnable) other).run();
            }
            running = new BackendServer(port);
            System.getProperties().put(STOPPER, new Runnable() {
                @Override
                public void run() {
                    running.http.stop(0);
                    running = null;
                }
            });
        }
        running.reload();
        return running;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("back-end stand-in on http://localhost:" + port);
    }

    public synchronized void reload() throws IOException {
        calls.clear();
        data = JsonParser.parseString(new String(Files.readAllBytes(DATA_FILE.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The data in memory; a test may change it to seed a case. */
    public JsonObject data() {
        return data;
    }

    /** How often the path was called since the last reload. */
    public synchronized int callCount(String path) {
        return calls.getOrDefault(path, 0);
    }

    public JsonArray array(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Hands every request under the path prefix to the handler as it comes (raw HTTP). */
    public void context(String prefix, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext(prefix, handler);
    }

    public static JsonObject ok(JsonElement value) {
        JsonObject answer = fail(0, "");
        answer.add("data", value);
        return answer;
    }

    public static JsonObject fail(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    /** Items pageNumber (1-based) of pageSize from list; empty past the end. */
    public static JsonArray page(JsonArray list, Map<String, String> params) {
        int size = Integer.parseInt(params.getOrDefault("pageSize", "10"));
        int number = Integer.parseInt(params.getOrDefault("pageNumber", "1"));
        JsonArray page = new JsonArray();
        for (int i = (number - 1) * size; i < list.size() && i < number * size; i++) {
            page.add(list.get(i));
        }
        return page;
    }

    private void serve(HttpExchange exchange) throws IOException {
        JsonObject answer;
        String path = exchange.getRequestURI().getPath();
        Handler handler = routes.get(path);
        if (handler == null) {
            answer = fail(404, "no such call: " + path);
        } else {
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            params.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            try {
                synchronized (this) {
                    calls.put(path, callCount(path) + 1);
                    answer = handler.handle(params);
                }
            } catch (RuntimeException e) {
                answer = fail(400, "bad request: " + e);
            }
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String form) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<String, String>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }
}
