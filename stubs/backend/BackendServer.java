package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's backend server, which cannot be had here. A small HTTP server on this
 * machine with one signed-in account, the users of users.json beside it, and the avatar pictures
 * of avatars/. It serves the signed-in user's detail, the user list page by page, greets (each
 * user once), and avatar uploads (PNG or JPEG, then waiting for review). Its VIP flag answers
 * unpaid; only a test's own call to setVip changes it.
 */
public class BackendServer {
    public static final int DEFAULT_PORT = 8765;
    private static final int PAGE_SIZE = 10;
    private final HttpServer server;
    private final JsonObject me;
    private final JsonArray users;
    private final Map<String, JsonObject> usersByUid = new HashMap<>();
    private final Set<String> greeted = new HashSet<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private boolean vip;

    public BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("users.json")) {
            JsonObject data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            me = data.getAsJsonObject("me");
            users = data.getAsJsonArray("users");
        }
        for (JsonElement user : users) {
            usersByUid.put(user.getAsJsonObject().get("uid").getAsString(), user.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/user/detail", exchange -> answer(exchange, detail(params(exchange.getRequestURI().getRawQuery()).get("uid"))));
        server.createContext("/users", exchange -> answer(exchange, page(Integer.parseInt(params(exchange.getRequestURI().getRawQuery()).get("page")))));
        server.createContext("/greet", exchange -> answer(exchange, greet(params(new String(readAll(exchange), StandardCharsets.UTF_8)).get("uid"))));
        server.createContext("/user/avatar", exchange -> answer(exchange, upload(readAll(exchange))));
        server.createContext("/avatar/", this::picture);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new BackendServer(port).start();
        System.out.println("backend stand-in listening on http://localhost:" + port + "/");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** For tests only: the signed-in user's VIP membership, false (unpaid) unless set here. */
    public void setVip(boolean vip) {
        this.vip = vip;
    }

    private String avatarUrl(String name) {
        return "http://localhost:" + server.getAddress().getPort() + "/avatar/" + name + ".png";
    }

    private JsonObject detail(String uid) {
        if (uid != null && !uid.isEmpty() && !uid.equals(me.get("uid").getAsString())) {
            return error(-1, "用户不存在");
        }
        JsonObject answer = me.deepCopy();
        answer.addProperty("error", 0);
        answer.addProperty("vip", vip);
        answer.addProperty("avatar", avatarUrl(me.get("avatar").getAsString()));
        JsonArray visitors = new JsonArray();
        for (JsonElement visitorUid : me.getAsJsonArray("visitors")) {
            JsonObject visitor = usersByUid.getOrDefault(visitorUid.getAsString(), me);
            JsonObject guest = new JsonObject();
            guest.add("uid", visitorUid);
            guest.addProperty("avatar", avatarUrl(visitor.get("avatar").getAsString()));
            visitors.add(guest);
        }
        answer.add("visitors", visitors);
        return answer;
    }

    private JsonObject page(int page) {
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(page * PAGE_SIZE, users.size()); i++) {
            JsonObject user = users.get(i).getAsJsonObject().deepCopy();
            user.addProperty("big_avatar", avatarUrl(user.remove("avatar").getAsString()));
            list.add(user);
        }
        JsonObject answer = error(0, "");
        answer.add("list", list);
        answer.addProperty("current_page", page);
        answer.addProperty("total_page", (users.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return answer;
    }

    private JsonObject greet(String uid) {
        JsonObject user = uid == null ? null : usersByUid.get(uid);
        if (user == null) {
            return error(-1, "用户不存在");
        }
        if (!greeted.add(uid)) {
            return error(-2, "已经向" + user.get("nickname").getAsString() + "打过招呼了");
        }
        return error(0, "已向" + user.get("nickname").getAsString() + "打招呼");
    }

    private JsonObject upload(byte[] picture) {
        boolean png = picture.length > 4 && (picture[0] & 0xFF) == 0x89 && picture[1] == 'P' && picture[2] == 'N' && picture[3] == 'G';
        boolean jpeg = picture.length > 3 && (picture[0] & 0xFF) == 0xFF && (picture[1] & 0xFF) == 0xD8 && (picture[2] & 0xFF) == 0xFF;
        JsonObject answer;
        if (png || jpeg) {
            String name = "upload" + (uploads.size() + 1);
            uploads.put(name, picture);
            me.addProperty("avatar", name);
            me.addProperty("avatar_auth", 1);
            answer = error(0, "头像已上传，等待审核");
            answer.addProperty("avatar_auth", 1);
        } else {
            answer = error(0, "头像须是PNG或JPEG图片");
            answer.addProperty("avatar_auth", 3);
        }
        return answer;
    }

    private void picture(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring("/avatar/".length(), path.length() - ".png".length());
        byte[] picture = uploads.get(name);
        if (picture == null) {
            try (InputStream in = BackendServer.class.getResourceAsStream("avatars/" + name + ".png")) {
                picture = in == null ? null : in.readAllBytes();
            }
        }
        send(exchange, picture == null ? 404 : 200, "image/png", picture == null ? new byte[0] : picture);
    }

    private static JsonObject error(int error, String reason) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", error);
        answer.addProperty("error_reason", reason);
        return answer;
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    private static void answer(HttpExchange exchange, JsonObject answer) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
