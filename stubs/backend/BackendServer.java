/*
 * Stand-in for the app's backend server, which can't be had here. It serves the protocol of
 * ../shared/PROTOCOL.md: each request is a JSON POST to /api, and the files that the data names
 * (images, task downloads, web pages) are served from files/ under /files/. Gifts, banners,
 * notices, tasks, articles, version codes and texts come from data.json beside it; users, points,
 * sign-ins, finished tasks and gift stock live in memory. Every "/files/..." string in a reply is
 * made absolute with the address that the request came to.
 * Run: java -cp target/classes:<gson jar> backend.BackendServer [port]  (0 or none: a free port)
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BackendServer {

    /** A request that the server cannot serve: answered with this HTTP status. */
    static class Rejected extends Exception {
        final int status;

        Rejected(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static class User {
        final String uid;
        int points;
        LocalDate lastSign;
        int streak;
        final Set<String> doneTasks = new HashSet<>();

        User(String uid) {
            this.uid = uid;
        }
    }

    private final JsonObject data;
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, User> usersByUid = new HashMap<>();
    Clock clock;
    private HttpServer http;

    public BackendServer(Clock clock) {
        this.clock = clock;
        try (InputStream in = BackendServer.class.getResourceAsStream("data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("data.json can't be read", e);
        }
    }

    /** Starts listening on the loopback address; port 0 takes a free one. Returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api", this::api);
        http.createContext("/files/", this::file);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = new BackendServer(Clock.systemDefaultZone()).start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend listening on http://127.0.0.1:" + port + "/api");
    }

    private void api(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            JsonObject request = JsonParser.parseString(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonElement reply;
            synchronized (this) {
                reply = reply(request);
            }
            body = absolute(reply, "http://" + exchange.getRequestHeaders().getFirst("Host")).toString();
        } catch (Rejected e) {
            status = e.status;
            body = e.getMessage();
        } catch (RuntimeException e) {
            status = 400;
            body = "bad request: " + e;
        }
        send(exchange, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        InputStream in = name.contains("/") ? null : BackendServer.class.getResourceAsStream("files/" + name);
        if (in == null) {
            send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        send(exchange, 200, type, readAll(in));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }

    /** A copy of the reply in which each "/files/..." string starts with base. */
    private static JsonElement absolute(JsonElement element, String base) {
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            element.getAsJsonArray().forEach(item -> copy.add(absolute(item, base)));
            return copy;
        }
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            element.getAsJsonObject().entrySet().forEach(entry -> copy.add(entry.getKey(), absolute(entry.getValue(), base)));
            return copy;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString() && element.getAsString().startsWith("/files/")) {
            return new JsonPrimitive(base + element.getAsString());
        }
        return element;
    }

    JsonElement reply(JsonObject request) throws Rejected {
        String type = text(request, "type");
        switch (type) {
            case "Update":
                return update(request.get("vcode").getAsInt());
            case "Login":
                return login(text(request, "token"));
            case "scrool":
                return data.get("notices");
            case "dblist":
                return data.get("gifts");
            case "headlist":
                return data.get("banners");
            case "menu2":
                return articles();
            case "search":
                return search(text(request, "key"));
            case "Inqujf":
                return points(user(request));
            case "adlist":
                return tasks(user(request));
            case "TO_QianDao":
                return signIn(user(request));
            case "Exchange":
                return exchange(user(request), text(request, "id"));
            case "Addjf":
                return addPoints(user(request), text(request, "adid"));
            default:
                throw new Rejected(404, "unknown type: " + type);
        }
    }

    private static String text(JsonObject request, String name) throws Rejected {
        JsonElement value = request.get(name);
        if (value == null || value.isJsonNull()) {
            throw new Rejected(400, "missing " + name);
        }
        return value.getAsString();
    }

    private User user(JsonObject request) throws Rejected {
        User user = usersByUid.get(text(request, "uid"));
        if (user == null) {
            throw new Rejected(404, "unknown uid");
        }
        return user;
    }

    private JsonObject update(int vcode) {
        JsonObject version = data.getAsJsonObject("version");
        JsonObject reply = new JsonObject();
        reply.addProperty("state", vcode < version.get("latest").getAsInt() ? "1" : "0");
        reply.addProperty("foce", vcode < version.get("lowest").getAsInt() ? "1" : "0");
        reply.add("upmsg", version.get("upmsg"));
        reply.add("url", version.get("url"));
        return reply;
    }

    private JsonObject login(String token) {
        User user = usersByToken.get(token);
        if (user == null) {
            user = new User(String.valueOf(10000 + usersByUid.size()));
            usersByToken.put(token, user);
            usersByUid.put(user.uid, user);
        }
        JsonObject reply = data.getAsJsonObject("texts").deepCopy();
        reply.addProperty("uid", user.uid);
        reply.addProperty("point", String.valueOf(user.points));
        return reply;
    }

    private JsonArray articles() {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
        JsonArray reply = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("articles")) {
            JsonObject article = element.getAsJsonObject().deepCopy();
            article.addProperty("times", LocalDateTime.now(clock).minusDays(article.remove("days_ago").getAsLong()).format(format));
            reply.add(article);
        }
        return reply;
    }

    private JsonArray search(String key) {
        JsonArray reply = new JsonArray();
        for (JsonElement gift : data.getAsJsonArray("gifts")) {
            if (gift.getAsJsonObject().get("spname").getAsString().contains(key)) {
                reply.add(gift);
            }
        }
        return reply;
    }

    private static JsonObject points(User user) {
        JsonObject reply = new JsonObject();
        reply.addProperty("point", user.points);
        return reply;
    }

    private JsonArray tasks(User user) {
        JsonArray reply = new JsonArray();
        for (JsonElement task : data.getAsJsonArray("tasks")) {
            if (!user.doneTasks.contains(task.getAsJsonObject().get("id").getAsString())) {
                reply.add(task);
            }
        }
        reply.add(data.get("waps"));
        return reply;
    }

    /** Signs in once a day; a missed day starts the streak again. The week shown is the streak's current one. */
    private JsonObject signIn(User user) {
        JsonObject sign = data.getAsJsonObject("sign");
        JsonArray rewards = sign.getAsJsonArray("rewards");
        LocalDate today = LocalDate.now(clock);
        JsonObject reply = new JsonObject();
        if (today.equals(user.lastSign)) {
            reply.addProperty("title", "今天已经签到过了");
            reply.addProperty("msg", "明天再来吧");
        } else {
            user.streak = today.minusDays(1).equals(user.lastSign) ? user.streak + 1 : 1;
            user.lastSign = today;
            int reward = rewards.get((user.streak - 1) % rewards.size()).getAsInt();
            user.points += reward;
            reply.addProperty("title", "");
            reply.addProperty("msg", "今日签到获得" + reward + "积分");
        }
        reply.addProperty("points", user.points);
        reply.addProperty("did", user.uid + "-" + today);
        reply.add("spe", sign.get("spe"));
        reply.addProperty("days", user.streak);
        JsonArray days = new JsonArray();
        int weekStart = (user.streak - 1) / rewards.size() * rewards.size();
        for (int i = 0; i < rewards.size(); i++) {
            JsonObject day = new JsonObject();
            day.addProperty("days", "第" + (weekStart + i + 1) + "天");
            day.add("jljf", rewards.get(i));
            day.addProperty("jselect", weekStart + i < user.streak ? 1 : 0);
            days.add(day);
        }
        reply.add("daylist", days);
        return reply;
    }

    private JsonObject exchange(User user, String id) {
        JsonObject gift = find("gifts", id);
        JsonObject reply = new JsonObject();
        reply.addProperty("state", "0");
        if (gift == null) {
            reply.addProperty("msg", "没有这个礼品");
        } else if (gift.get("curnum").getAsInt() <= 0) {
            reply.addProperty("msg", "礼品已兑完");
        } else if (user.points < gift.get("point").getAsInt()) {
            reply.addProperty("msg", "积分不足，还差" + (gift.get("point").getAsInt() - user.points) + "积分");
        } else {
            user.points -= gift.get("point").getAsInt();
            gift.addProperty("curnum", gift.get("curnum").getAsInt() - 1);
            reply.addProperty("state", "1");
            reply.addProperty("msg", "兑换成功");
        }
        reply.addProperty("point", String.valueOf(user.points));
        return reply;
    }

    private JsonObject addPoints(User user, String adid) throws Rejected {
        JsonObject task = find("tasks", adid);
        if (task == null) {
            throw new Rejected(404, "unknown task");
        }
        JsonObject reply = new JsonObject();
        boolean first = user.doneTasks.add(adid);
        if (first) {
            user.points += task.get("point").getAsInt();
        }
        reply.addProperty("state", first ? "1" : "0");
        reply.addProperty("point", String.valueOf(user.points));
        return reply;
    }

    private JsonObject find(String list, String id) {
        for (JsonElement element : data.getAsJsonArray(list)) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }
}
