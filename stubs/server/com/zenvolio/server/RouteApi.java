/*
 * Part of the stand-in for the app's back end (see BackendServer), which cannot be had.
 */
package com.zenvolio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The back end's route calls, over data.json's "routes" (each with its points in their order; a
 * point the user has checked in at has its "time").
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
        // The user's check-in records of one type: the routes with a point the user checked in at.
        server.route("/trip/road/my", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                int type = Integer.parseInt(params.get("type"));
                JsonArray found = new JsonArray();
                for (JsonElement route : server.array("routes")) {
                    JsonObject r = route.getAsJsonObject();
                    if (r.get("type").getAsInt() == type && checkedIn(r)) {
                        found.add(r);
                    }
                }
                return BackendServer.ok(found);
            }
        });
        // One route by its tripId, posted as "id".
        server.route("/trip/road/get", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject route = find(server, params.get("id"));
                return route == null ? BackendServer.fail(404, "线路不存在") : BackendServer.ok(route);
            }
        });
        // A route's points.
        server.route("/trip/road/points", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject route = find(server, params.get("tripId"));
                if (route == null) {
                    return BackendServer.fail(404, "线路不存在");
                }
                return BackendServer.ok(route.has("points") ? route.get("points") : new JsonArray());
            }
        });
    }

    private static JsonObject find(BackendServer server, String tripId) {
        for (JsonElement route : server.array("routes")) {
            if (route.getAsJsonObject().get("tripId").getAsString().equals(tripId)) {
                return route.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean checkedIn(JsonObject route) {
        if (route.has("points")) {
            for (JsonElement point : route.getAsJsonArray("points")) {
                if (point.getAsJsonObject().has("time")) {
                    return true;
                }
            }
        }
        return false;
    }
}
