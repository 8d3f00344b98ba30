package com.ralrivia.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static com.ralrivia.server.DetailEndpoints.str;

/**
 * The replacement server's endpoints for sign-up, sign-in, codes, passwords and the user's own profile.
 * Users gain: login (how many sign-ins, as text), weixinid (the WeChat unionid), weiboid and qqid
 * (that platform's open_id). Kind "codes": one SMS code a record; id (the request_id), type
 * (registerpwd | bindmobile | findpwd), mobile, code, create_time (seconds), verify (the number
 * checkCode hands out once the code is right, "" before).
 */
class AccountEndpoints {
    /** A code is good for ten minutes. */
    private static final long CODE_LIFE = 600;
    private static final Random RANDOM = new Random();

    static void register(ApiServer server, final Store store) {
        server.on("api/sendRegisterCode", request -> {
            requireFree(store, request.params.get("mobile"), null);
            return sendCode(store, "registerpwd", request.params.get("mobile"));
        });
        server.on("api/sendBindMobileCode", request -> {
            requireFree(store, request.params.get("mobile"), request.requireUser());
            return sendCode(store, "bindmobile", request.params.get("mobile"));
        });
        server.on("api/sendResetPasswordCode", request -> {
            byMobile(store, request.params.get("mobile"));
            return sendCode(store, "findpwd", request.params.get("mobile"));
        });
        server.on("api/checkCode", request -> {
            Map<String, String> p = request.params;
            JsonObject code = store.find("codes", "id", String.valueOf(p.get("request_id")));
            if (code == null || !code.get("type").getAsString().equals(p.get("type"))
                    || !code.get("mobile").getAsString().equals(p.get("mobile"))
                    || !code.get("code").getAsString().equals(p.get("verify"))) {
                throw new ApiServer.ApiError(1001, "验证码错误");
            }
            if (now() - code.get("create_time").getAsLong() > CODE_LIFE) {
                throw new ApiServer.ApiError(1002, "验证码已过期");
            }
            code.addProperty("verify", String.valueOf(100000 + RANDOM.nextInt(900000)));
            JsonObject data = new JsonObject();
            data.addProperty("request_id", code.get("id").getAsString());
            data.addProperty("verify", code.get("verify").getAsInt());
            return data;
        });
        server.on("api/register", request -> {
            Map<String, String> p = request.params;
            requireFree(store, p.get("mobile"), null);
            useCode(store, "registerpwd", p);
            JsonObject user = new JsonObject();
            user.addProperty("username", p.get("mobile"));
            user.addProperty("mobile", p.get("mobile"));
            user.addProperty("password", p.get("password"));
            user.addProperty("nickname", str(p, "username"));
            user.addProperty("avatar", str(p, "avatar"));
            user.addProperty("excerpt", str(p, "excerpt"));
            return signIn(store, newUser(store, user), true);
        });
        server.on("api/mobileLogin", request -> {
            JsonObject user = byMobile(store, request.params.get("mobile"));
            String password = user.has("password") ? user.get("password").getAsString() : "";
            if (password.isEmpty() || !password.equals(request.params.get("password"))) {
                throw new ApiServer.ApiError(1005, "密码错误");
            }
            return signIn(store, user, false);
        });
        server.on("api/outsideLogin", request -> {
            Map<String, String> p = request.params;
            String field = idField(p.get("type"));
            String id = "weixinid".equals(field) ? p.get("unionid") : p.get("open_id");
            if (id == null || id.isEmpty()) {
                throw new ApiServer.ApiError(1006, "授权信息不全");
            }
            JsonObject user = store.find("users", field, id);
            if (user != null) {
                return signIn(store, user, false);
            }
            user = new JsonObject();
            user.addProperty(field, id);
            user.addProperty("username", p.get("type") + "_" + id);
            user.addProperty("mobile", "");
            user.addProperty("password", "");
            user.addProperty("nickname", str(p, "username"));
            user.addProperty("avatar", str(p, "avatar"));
            user.addProperty("excerpt", "");
            newUser(store, user);
            return signIn(store, user, true);
        });
        server.on("api/bindMobile", request -> {
            JsonObject user = request.requireUser();
            requireFree(store, request.params.get("mobile"), user);
            useCode(store, "bindmobile", request.params);
            user.addProperty("mobile", request.params.get("mobile"));
            return reply(user);
        });
        server.on("api/findPassword", request -> {
            JsonObject user = byMobile(store, request.params.get("mobile"));
            useCode(store, "findpwd", request.params);
            user.addProperty("password", request.params.get("password"));
            return reply(user);
        });
        server.on("api/resetPassword", request -> {
            JsonObject user = request.requireUser();
            if (!user.get("password").getAsString().equals(request.params.get("old_password"))) {
                throw new ApiServer.ApiError(1005, "原密码错误");
            }
            user.addProperty("password", request.params.get("password"));
            return reply(user);
        });
        server.on("api/getUserProfile", request -> reply(request.requireUser()));
        server.on("api/resetProfile", request -> {
            JsonObject user = request.requireUser();
            for (String field : new String[]{"avatar", "nickname", "steam", "excerpt"}) {
                String value = request.params.get("param[" + field + "]");
                if (value != null) {
                    user.addProperty(field, value);
                }
            }
            return reply(user);
        });
        server.on("api/bindExtranet", request -> {
            JsonObject user = request.requireUser();
            String field = idField(request.params.get("type"));
            String id = request.params.get("weixinid".equals(field) ? "unionid" : "open_id");
            JsonObject other = store.find("users", field, String.valueOf(id));
            if (id == null || id.isEmpty() || other != null && other != user) {
                throw new ApiServer.ApiError(1007, "该账号已绑定其他用户");
            }
            user.addProperty(field, id);
            return reply(user);
        });
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The user field that keeps a platform's identity: WeChat by unionid, the others by open_id. */
    private static String idField(String type) {
        if (type == null || type.isEmpty()) {
            throw new ApiServer.ApiError(1006, "授权信息不全");
        }
        return "wechat".equals(type) ? "weixinid" : type + "id";
    }

    private static JsonObject byMobile(Store store, String mobile) {
        JsonObject user = mobile == null || mobile.isEmpty() ? null : store.find("users", "mobile", mobile);
        if (user == null) {
            throw new ApiServer.ApiError(1004, "该手机号未注册");
        }
        return user;
    }

    /** The phone must be one no user but self holds. */
    private static void requireFree(Store store, String mobile, JsonObject self) {
        JsonObject holder = store.find("users", "mobile", String.valueOf(mobile));
        if (holder != null && holder != self) {
            throw new ApiServer.ApiError(1003, "该手机号已被注册");
        }
    }

    /** Issues a code and writes it to the log, as an SMS gateway would send it. */
    private static JsonObject sendCode(Store store, String type, String mobile) {
        JsonObject code = new JsonObject();
        code.addProperty("type", type);
        code.addProperty("mobile", mobile);
        code.addProperty("code", String.valueOf(1000 + RANDOM.nextInt(9000)));
        code.addProperty("create_time", String.valueOf(now()));
        code.addProperty("verify", "");
        store.add("codes", code);
        System.out.println("SMS to " + mobile + ": 验证码 " + code.get("code").getAsString());
        JsonObject data = new JsonObject();
        data.addProperty("request_id", code.get("id").getAsString());
        return data;
    }

    /** Takes the checked code of this request (request_id, verify, mobile); it serves once. */
    private static void useCode(Store store, String type, Map<String, String> p) {
        JsonObject code = store.find("codes", "id", String.valueOf(p.get("request_id")));
        String verify = code == null ? "" : code.get("verify").getAsString();
        boolean ok;
        try {
            ok = !verify.isEmpty() && Double.parseDouble(verify) == Double.parseDouble(p.get("verify"));
        } catch (RuntimeException e) {
            ok = false;
        }
        if (!ok || !code.get("type").getAsString().equals(type) || !code.get("mobile").getAsString().equals(p.get("mobile"))) {
            throw new ApiServer.ApiError(1001, "验证码错误");
        }
        store.list("codes").remove(code);
    }

    /** Gives a new user the next free numeric uid, its auth_key and the other fields of a user. */
    private static JsonObject newUser(Store store, JsonObject user) {
        int uid = 0;
        for (JsonElement e : store.list("users")) {
            uid = Math.max(uid, e.getAsJsonObject().get("uid").getAsInt());
        }
        user.addProperty("uid", String.valueOf(uid + 1));
        user.addProperty("auth_key", "key-" + UUID.randomUUID());
        for (String field : new String[]{"cover", "steam", "birthday"}) {
            user.addProperty(field, "");
        }
        user.addProperty("sex", 0);
        user.addProperty("level", "1");
        user.addProperty("create_time", String.valueOf(now()));
        user.addProperty("login", "0");
        store.list("users").add(user);
        return user;
    }

    /** Counts a sign-in and answers with the user; first tells a user made by this call. */
    private static JsonObject signIn(Store store, JsonObject user, boolean first) {
        int login = user.has("login") ? user.get("login").getAsInt() : 0;
        user.addProperty("login", String.valueOf(login + 1));
        JsonObject data = reply(user);
        data.addProperty("first", first);
        return data;
    }

    /** The user as the User bean reads it: the record without its password. */
    private static JsonObject reply(JsonObject user) {
        JsonObject data = user.deepCopy();
        data.remove("password");
        return data;
    }
}
