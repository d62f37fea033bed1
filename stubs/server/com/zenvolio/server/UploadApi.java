/*
 * Stand-in for the object storage (OSS) the app uploads to, which cannot be had; served by the
 * back end's stand-in (see BackendServer).
 */
package com.zenvolio.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The object storage's stand-in, bucket "upload" addressed in the path: PUT /upload/KEY keeps the
 * body in memory and answers its ETag; GET /upload/KEY serves it back.
 */
class UploadApi {

    private static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

    static void register(final BackendServer server) {
        server.context("/upload/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String key = exchange.getRequestURI().getPath();
                byte[] body = new byte[0];
                int status = 200;
                if ("PUT".equals(exchange.getRequestMethod())) {
                    byte[] file = BackendServer.readAll(exchange.getRequestBody());
                    files.put(key, file);
                    exchange.getResponseHeaders().set("ETag", "\"" + md5(file) + "\"");
                } else if (files.containsKey(key)) {
                    body = files.get(key);
                } else {
                    status = 404;
                }
                exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
    }

    private static String md5(byte[] file) {
        try {
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(file)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
