package com.zenvolio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The back end's route calls, over data.json's "routes".
 */
class RouteApi {

    static void register(final BackendServer server) {
        // All routes whose title holds queryKey, a page at a time.
        server.route("/trip/road/list", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                String queryKey = params.getOrDefault("queryKey", "");
                JsonArray found = new JsonArray();
                for (JsonElement route : server.array("routes")) {
                    if (route.getAsJsonObject().get("title").getAsString().contains(queryKey)) {
                        found.add(route);
                    }
                }
                return BackendServer.ok(BackendServer.page(found, params));
            }
        });
    }
}
