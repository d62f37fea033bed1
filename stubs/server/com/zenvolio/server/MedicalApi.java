/*
 * Part of the stand-in for the app's back end (see BackendServer), which cannot be had.
 */
package com.zenvolio.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The back end's patient monitor calls, over data.json's "medicalMembers": one member per role
 * (rid, iid, equipmentNo once a device is bound).
 */
class MedicalApi {

    static void register(final BackendServer server) {
        // The role's member; t is left out while the role has none.
        server.route("/medical/user/info", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                return answer(member(server, params));
            }
        });
        // Binds the device number to the role's member and answers the number now bound.
        server.route("/medical/equipment/bind", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                String equipmentNo = params.getOrDefault("equipmentNo", "");
                JsonObject member = member(server, params);
                if (equipmentNo.isEmpty()) {
                    return BackendServer.fail(1, "设备编号不能为空");
                }
                if (member == null) {
                    return BackendServer.fail(2, "请先添加成员信息");
                }
                member.addProperty("equipmentNo", equipmentNo);
                return answer(member.get("equipmentNo"));
            }
        });
    }

    private static JsonObject member(BackendServer server, Map<String, String> params) {
        for (JsonElement e : server.array("medicalMembers")) {
            JsonObject member = e.getAsJsonObject();
            if (member.get("rid").getAsString().equals(params.get("rid"))
                    && member.get("iid").getAsString().equals(params.get("iid"))) {
                return member;
            }
        }
        return null;
    }

    private static JsonObject answer(JsonElement t) {
        JsonObject answer = BackendServer.fail(0, "");
        answer.add("t", t);
        return answer;
    }
}
