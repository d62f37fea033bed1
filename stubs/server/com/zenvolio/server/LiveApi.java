/*
 * Part of the stand-in for the app's back end (see BackendServer), which cannot be had.
 */
package com.zenvolio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The back end's live room calls, over data.json's "liveRooms" (each with its viewers' role ids,
 * rewards and lottery records) and "liveUsers" (the roles).
 */
class LiveApi {

    static void register(final BackendServer server) {
        // A room's census: its figures, the reward users as a JSON string, the viewers' roles and
        // the lottery records, each person's nickname and image looked up by role id.
        server.route("/live/census", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject room = room(server, params.get("roomNo"));
                if (room == null) {
                    return BackendServer.fail(1, "直播间不存在");
                }
                JsonObject video = new JsonObject();
                for (String key : new String[]{"nickname", "dur", "redPackNum", "redPackFee", "cover"}) {
                    video.add(key, room.get(key));
                }
                JsonArray viewers = viewers(server, room);
                video.addProperty("liveNum", viewers.size());
                video.add("visitRoles", viewers);
                video.addProperty("rewardsUsers",
                        withUsers(server, room.getAsJsonArray("rewards"), "name", "img").toString());
                video.add("customerRecords",
                        withUsers(server, room.getAsJsonArray("customerRecords"), "nickName", "imgPath"));
                JsonObject answer = BackendServer.fail(0, "");
                answer.add("video", video);
                return answer;
            }
        });
        // A room's viewers, page pageNo of 10.
        server.route("/live/visitor/list", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject room = room(server, params.get("roomNo"));
                if (room == null) {
                    return BackendServer.fail(1, "直播间不存在");
                }
                Map<String, String> paging = new HashMap<String, String>();
                paging.put("pageNumber", params.get("pageNo"));
                JsonObject answer = BackendServer.fail(0, "");
                answer.add("t", BackendServer.page(viewers(server, room), paging));
                return answer;
            }
        });
    }

    private static JsonObject room(BackendServer server, String roomNo) {
        for (JsonElement room : server.array("liveRooms")) {
            if (room.getAsJsonObject().get("roomNo").getAsString().equals(roomNo)) {
                return room.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray viewers(BackendServer server, JsonObject room) {
        JsonArray roles = new JsonArray();
        for (JsonElement rid : room.getAsJsonArray("viewers")) {
            roles.add(user(server, rid.getAsLong()));
        }
        return roles;
    }

    /** Copies of the items, each with its role's (rid) nickname and picture under the keys given. */
    private static JsonArray withUsers(BackendServer server, JsonArray items, String nameKey, String imgKey) {
        JsonArray result = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            JsonObject user = user(server, item.get("rid").getAsLong());
            item.add(nameKey, user.get("nickname"));
            item.add(imgKey, user.get("imgPath"));
            result.add(item);
        }
        return result;
    }

    private static JsonObject user(BackendServer server, long rid) {
        for (JsonElement user : server.array("liveUsers")) {
            if (user.getAsJsonObject().get("id").getAsLong() == rid) {
                return user.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no role " + rid);
    }
}
