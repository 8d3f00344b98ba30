package com.ralrivia.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Small working replacement of the app's REST API server, for runs and tests on this machine: the
 * JDK's HTTP server answering the NetConfig paths with the {"code","msg","data"} envelope (code 0 on
 * success), keeping its records in memory in a {@link Store} seeded from data/seed.json. The caller
 * is known by the auth_key query parameter. Start it alone with: ApiServer PORT.
 */
public class ApiServer {
    /** Answers one request: returns the data of a successful reply or throws ApiError. */
    public interface Handler {
        Object handle(Request request);
    }

    /** A failed call: its code (not 0) and message go into the envelope. */
    public static class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** The query and form parameters of a request, and the signed-in user they name, if any. */
    public static class Request {
        public final Map<String, String> params;
        public final JsonObject user;

        Request(Map<String, String> params, JsonObject user) {
            this.params = params;
            this.user = user;
        }

        /** The signed-in user, or ApiError 401 when the request carries no known auth_key. */
        public JsonObject requireUser() {
            if (user == null) {
                throw new ApiError(401, "请先登录");
            }
            return user;
        }
    }

    private final Gson mGson = new Gson();
    private final Map<String, Handler> mRoutes = new HashMap<>();
    private final Store mStore;
    private HttpServer mServer;

    public ApiServer(Store store) {
        mStore = store;
        Endpoints.register(this, store);
    }

    public void on(String path, Handler handler) {
        mRoutes.put("/" + path, handler);
    }

    /** Starts on 127.0.0.1 at the port (0 for a free one) and returns the base URL, ending in "/". */
    public String start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::serve);
        mServer.start();
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        Handler handler = mRoutes.get(exchange.getRequestURI().getPath());
        JsonObject reply = new JsonObject();
        if (handler == null) {
            // Like every answer of this API, an unknown path is told in the envelope.
            reply.addProperty("code", 404);
            reply.addProperty("msg", "no such path");
        } else {
            try {
                Object data;
                synchronized (mStore) {
                    data = handler.handle(new Request(params, mStore.userByAuthKey(params.get("auth_key"))));
                }
                reply.addProperty("code", 0);
                reply.addProperty("msg", "ok");
                reply.add("data", mGson.toJsonTree(data));
            } catch (ApiError e) {
                reply.addProperty("code", e.code);
                reply.addProperty("msg", e.getMessage());
            }
        }
        byte[] body = mGson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            // A list field ("tags[]") comes once an element: its values are joined with commas.
            into.put(key, key.endsWith("[]") && into.containsKey(key) ? into.get(key) + "," + value : value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        System.out.println("ApiServer at " + new ApiServer(Store.seeded()).start(port));
    }
}
