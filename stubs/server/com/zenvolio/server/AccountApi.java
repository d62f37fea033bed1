/*
 * Part of the stand-in for the app's back end (see BackendServer), which cannot be had.
 */
package com.zenvolio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

/**
 * The back end's account calls over data.json's "accounts" (users, each with its roles, one per
 * app iid, and its bound info) and "account_sessions" (access token to user id).
 */
class AccountApi {

    static void register(final BackendServer server) {
        // A new guest with a role for the app's iid.
        server.route("/account/guest/login", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject user = newUser(server, "guest");
                return session(server, user, Long.parseLong(params.get("iid")));
            }
        });
        loginRoute(server, "/account/wx/login", "wx");
        loginRoute(server, "/account/qq/login", "qq");
        loginRoute(server, "/account/weibo/login", "weibo");
        // The session's user fills in its info for a role: stored, and the user counts as bound.
        server.route("/account/bind/info", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                JsonObject user = userOf(server, params.get("accessToken"));
                if (user == null) {
                    return BackendServer.fail(401, "请重新登录");
                }
                if (role(user, Long.parseLong(params.get("iid"))) == null) {
                    return BackendServer.fail(403, "没有该应用的角色");
                }
                JsonObject info = new JsonObject();
                for (String key : new String[]{"rid", "phone", "name", "job", "club", "clubInfo"}) {
                    info.addProperty(key, params.get(key));
                }
                user.add("info", info);
                user.addProperty("bound", true);
                return BackendServer.ok(info);
            }
        });
    }

    /**
     * A sign-in service's login: the user of the phone (loginName) when one is given, else of the
     * auth code; made on the first login.
     */
    private static void loginRoute(final BackendServer server, String path, final String type) {
        server.route(path, new BackendServer.Handler() {
            @Override
            public JsonObject handle(Map<String, String> params) {
                String code = params.getOrDefault("code", "");
                if (code.isEmpty()) {
                    return BackendServer.fail(400, "授权失败");
                }
                String phone = params.get("loginName");
                String key = phone == null ? "code" : "phone";
                String value = phone == null ? code : phone;
                JsonObject user = null;
                for (JsonElement each : server.array("accounts")) {
                    JsonObject account = each.getAsJsonObject();
                    if (type.equals(account.get("type").getAsString()) && account.has(key)
                            && value.equals(account.get(key).getAsString())) {
                        user = account;
                    }
                }
                if (user == null) {
                    user = newUser(server, type);
                    user.addProperty(key, value);
                }
                return session(server, user, Long.parseLong(params.get("iid")));
            }
        });
    }

    private static JsonObject newUser(BackendServer server, String type) {
        JsonArray accounts = server.array("accounts");
        JsonObject user = new JsonObject();
        user.addProperty("id", accounts.size() + 1);
        user.addProperty("type", type);
        user.addProperty("bound", false);
        user.add("roles", new JsonArray());
        accounts.add(user);
        return user;
    }

    private static JsonObject role(JsonObject user, long iid) {
        for (JsonElement role : user.getAsJsonArray("roles")) {
            if (role.getAsJsonObject().get("interestId").getAsLong() == iid) {
                return role.getAsJsonObject();
            }
        }
        return null;
    }

    /** A new session of the user, which gets a role for the iid if it has none. */
    private static JsonObject session(BackendServer server, JsonObject user, long iid) {
        long id = user.get("id").getAsLong();
        if (role(user, iid) == null) {
            JsonObject role = new JsonObject();
            role.addProperty("id", id * 100 + iid);
            role.addProperty("interestId", iid);
            if (user.has("phone")) {
                role.addProperty("loginName", user.get("phone").getAsString());
            }
            role.addProperty("nickname", ("guest".equals(user.get("type").getAsString()) ? "游客" : "用户") + id);
            user.getAsJsonArray("roles").add(role);
        }
        String token = UUID.randomUUID().toString();
        server.data().getAsJsonObject("account_sessions").addProperty(token, id);
        JsonObject session = new JsonObject();
        session.addProperty("accessToken", token);
        session.addProperty("userId", id);
        session.add("bound", user.get("bound"));
        session.add("roles", user.get("roles"));
        return BackendServer.ok(session);
    }

    private static JsonObject userOf(BackendServer server, String token) {
        JsonObject sessions = server.data().getAsJsonObject("account_sessions");
        if (token == null || !sessions.has(token)) {
            return null;
        }
        long id = sessions.get(token).getAsLong();
        for (JsonElement user : server.array("accounts")) {
            if (user.getAsJsonObject().get("id").getAsLong() == id) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }
}
