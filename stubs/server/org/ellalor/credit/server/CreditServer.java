/*
 * Replacement for the credit server (user/home, user/log, user/code, task/get, task/done_task,
 * task/receive, shop/get, shop/goods_info, shop/buy, shop/order, shop/order_info,
 * shop/goods_extinfo, shop/manual, vip/user, activity/list, activity/consume), run on 127.0.0.1
 * for tests and by hand:
 *   java -cp <test class path> org.ellalor.credit.server.CreditServer [port] [data file]
 * then point credit.host1 and credit.host2 of credit_global.prop (a newer copy in the app's files
 * dir) at the printed host.
 *
 * It speaks the format the app's NetParamsProvider and parsers imply: form posts with the basic
 * params, replies {error_code, error_msg, data} as JSON with the total in a Credit-Score header.
 * Tasks, goods and activities come from the data file; each client (newClientId) has its own task
 * counts, points, orders, ad-free and VIP time. Points are what done tasks gave less what
 * purchases and games spent; a purchase without enough points is refused with 60001.
 */
package org.ellalor.credit.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreditServer {
    static final int NOT_ENOUGH = 60001;
    static final int SOLD_OUT = 60002;
    static final int VIP_REPURCHASE = 60011;
    static final int EVERY_USER_LIMIT = 60014;
    static final int VIP_TYPE = 137;
    static final int PAGE = 20;

    static class Task {
        int id, type, auto, score, limit, sort;
        String title, desc;
    }

    static class Goods {
        int id, type, score, isVip, left;
        long validity;
        String name, desc;
        int sold;
    }

    static class Activity {
        int id, type;
        String name, url;
    }

    /** One client's progress on one task: completions today and points done but not claimed. */
    static class TaskState {
        LocalDate day = LocalDate.now();
        int count;
        int received;
    }

    static class Client {
        final String id;
        String inviteCode;
        long earned, spent;
        final Map<Integer, TaskState> tasks = new LinkedHashMap<>();
        final List<Map<String, Object>> logs = new ArrayList<>();
        final List<Map<String, Object>> invites = new ArrayList<>();
        final List<Map<String, Object>> orders = new ArrayList<>();
        /** goods type → end of its validity, in seconds */
        final Map<Integer, Long> validUntil = new LinkedHashMap<>();
        long vipStart, vipEnd;
        Goods vipGoods;

        Client(String id) {
            this.id = id;
        }

        long total() {
            return earned - spent;
        }

        TaskState state(int taskId) {
            TaskState state = tasks.computeIfAbsent(taskId, k -> new TaskState());
            if (!state.day.equals(LocalDate.now())) {
                state.day = LocalDate.now();
                state.count = 0;
            }
            return state;
        }
    }

    private final HttpServer server;
    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private final Map<Integer, Goods> goods = new LinkedHashMap<>();
    private final List<Activity> activities = new ArrayList<>();
    private final Map<String, Client> clients = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    public CreditServer(int port, File dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            int eq = line.indexOf('=');
            if (line.startsWith("#") || eq < 0) {
                continue;
            }
            String[] f = line.substring(eq + 1).split("\\|");
            switch (line.substring(0, eq)) {
                case "task":
                    Task task = new Task();
                    task.id = Integer.parseInt(f[0]);
                    task.type = Integer.parseInt(f[1]);
                    task.auto = Integer.parseInt(f[2]);
                    task.score = Integer.parseInt(f[3]);
                    task.limit = Integer.parseInt(f[4]);
                    task.sort = Integer.parseInt(f[5]);
                    task.title = f[6];
                    task.desc = f[7];
                    tasks.put(task.id, task);
                    break;
                case "goods":
                    Goods item = new Goods();
                    item.id = Integer.parseInt(f[0]);
                    item.type = Integer.parseInt(f[1]);
                    item.score = Integer.parseInt(f[2]);
                    item.isVip = Integer.parseInt(f[3]);
                    item.validity = Long.parseLong(f[4]);
                    item.left = Integer.parseInt(f[5]);
                    item.name = f[6];
                    item.desc = f[7];
                    goods.put(item.id, item);
                    break;
                case "activity":
                    Activity activity = new Activity();
                    activity.id = Integer.parseInt(f[0]);
                    activity.type = Integer.parseInt(f[1]);
                    activity.name = f[2];
                    activity.url = f[3];
                    activities.add(activity);
                    break;
                default:
                    break;
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The host for credit.host1|2: "http://127.0.0.1:port/". */
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/org/ellalor/credit/server/credit-data.txt");
        System.out.println("credit.host1=" + new CreditServer(port, data).host());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        if (path.equals("shop/manual")) {
            send(exchange, "text/html", "<html><body><h1>Points</h1><p>Do tasks to earn points, "
                    + "then redeem them for goods in the store.</p></body></html>");
            return;
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        String clientId = params.get("newClientId");
        Client client = clientId == null ? null : clients.computeIfAbsent(clientId, Client::new);
        synchronized (this) {
            try {
                if (client == null) {
                    error(reply, -1, "no client id");
                } else {
                    reply.put("data", answer(path, params, client, reply));
                }
            } catch (Exception e) {
                error(reply, -1, String.valueOf(e.getMessage()));
            }
        }
        reply.putIfAbsent("error_code", 0);
        reply.putIfAbsent("error_msg", "");
        if (client != null) {
            exchange.getResponseHeaders().set("Credit-Score", String.valueOf(client.total()));
        }
        send(exchange, "application/json; charset=utf-8", json(reply));
    }

    private static void error(Map<String, Object> reply, int code, String message) {
        reply.put("error_code", code);
        reply.put("error_msg", message);
    }

    private Object answer(String path, Map<String, String> params, Client client, Map<String, Object> reply) {
        int lastId = parseInt(params.get("last_id"));
        switch (path) {
            case "user/home": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("score", client.total());
                for (Task task : tasks.values()) {
                    if (client.state(task.id).count < task.limit) {
                        data.put("task", task(task, client));
                        break;
                    }
                }
                List<Object> shop = new ArrayList<>();
                for (Goods item : goods.values()) {
                    if (shop.size() < 4) {
                        shop.add(goods(item));
                    }
                }
                data.put("shop", shop);
                data.put("activity", activities());
                return data;
            }
            case "task/get": {
                List<Object> list = new ArrayList<>();
                for (Task task : tasks.values()) {
                    list.add(task(task, client));
                }
                return list;
            }
            case "task/receive":
                return doneTasks(params.get("task"), client, false);
            case "task/done_task":
                return doneTasks(params.get("task"), client, true);
            case "user/log":
                return page("1".equals(params.get("is_invite")) ? client.invites : client.logs, lastId);
            case "user/code":
                if (client.inviteCode == null) {
                    client.inviteCode = "IC" + (100000 + nextId.getAndIncrement());
                }
                return client.inviteCode;
            case "shop/get": {
                List<Object> list = new ArrayList<>();
                for (Goods item : goods.values()) {
                    if (item.id > lastId && list.size() < PAGE) {
                        list.add(goods(item));
                    }
                }
                return list;
            }
            case "shop/goods_info": {
                Goods item = goods.get(parseInt(params.get("goods_id")));
                if (item == null) {
                    error(reply, SOLD_OUT, "no such goods");
                    return null;
                }
                return goods(item);
            }
            case "shop/buy":
                return buy(goods.get(parseInt(params.get("goods_id"))), client, reply);
            case "shop/order":
                return page(client.orders, lastId);
            case "shop/order_info":
                for (Map<String, Object> order : client.orders) {
                    if (order.get("order_id").equals(params.get("order_no"))) {
                        return order;
                    }
                }
                error(reply, -1, "no such order");
                return null;
            case "shop/goods_extinfo": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("currentTime", now());
                Map<String, Object> types = new LinkedHashMap<>();
                for (Map.Entry<Integer, Long> entry : client.validUntil.entrySet()) {
                    if (entry.getValue() > now()) {
                        types.put(String.valueOf(entry.getKey()), entry.getValue());
                    }
                }
                if (!types.isEmpty()) {
                    data.put("types", types);
                }
                return data;
            }
            case "vip/user": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("currentTime", now());
                boolean vip = client.vipEnd > now();
                data.put("start_time", vip ? client.vipStart : 0);
                data.put("end_time", vip ? client.vipEnd : 0);
                if (vip) {
                    data.put("goods_info", goods(client.vipGoods));
                }
                return data;
            }
            case "activity/list":
                return activities();
            case "activity/consume": {
                int points = parseInt(params.get("game"));
                if (points <= 0 || client.total() < points) {
                    error(reply, NOT_ENOUGH, "not enough points");
                    return null;
                }
                client.spent += points;
                log(client.logs, "Game", points, 2);
                return String.valueOf(client.total());
            }
            default:
                error(reply, 404, "no such path: " + path);
                return null;
        }
    }

    /**
     * task/receive marks each listed task done with its points waiting; task/done_task gives the
     * points: an auto task's at once, a manual task's waiting ones (or its own if none wait).
     */
    private Map<String, Object> doneTasks(String taskJson, Client client, boolean givePoints) {
        List<Object> results = new ArrayList<>();
        long plus = 0;
        Matcher m = Pattern.compile("\"task_id\":(\\d+)").matcher(taskJson == null ? "" : taskJson);
        List<int[]> found = new ArrayList<>();
        while (m.find()) {
            found.add(new int[]{Integer.parseInt(m.group(1)), m.start()});
        }
        for (int i = 0; i < found.size(); i++) {
            Task task = tasks.get(found.get(i)[0]);
            if (task == null) {
                continue;
            }
            String entry = taskJson.substring(found.get(i)[1], i + 1 < found.size() ? found.get(i + 1)[1] : taskJson.length());
            TaskState state = client.state(task.id);
            int given = 0;
            if (!givePoints) {
                if (task.auto == 0 && state.count < task.limit) {
                    state.count++;
                    state.received += task.score;
                }
            } else if (task.auto == 0 && state.received > 0) {
                given = state.received;
                state.received = 0;
            } else if (state.count < task.limit) {
                state.count++;
                given = task.score;
            }
            if (given > 0) {
                client.earned += given;
                plus += given;
                log(client.logs, task.title, given, 1);
                invited(client, entry, given);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("task_id", task.id);
            result.put(givePoints ? "score" : "plus", given);
            result.put("completed", state.count >= task.limit && state.received == 0);
            results.add(result);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total_score", client.total());
        data.put("total_plus", plus);
        data.put("tasks", results);
        return data;
    }

    /** A task done with an invite code counts the doer in the inviter's invited list. */
    private void invited(Client client, String entry, int score) {
        Matcher code = Pattern.compile("invite_code[^A-Za-z0-9]*([A-Za-z0-9]+)").matcher(entry);
        if (!code.find()) {
            return;
        }
        for (Client inviter : clients.values()) {
            if (inviter != client && code.group(1).equals(inviter.inviteCode)) {
                Map<String, Object> invite = log(inviter.invites, null, score, 1);
                invite.put("nickname", client.id);
            }
        }
    }

    private Object buy(Goods item, Client client, Map<String, Object> reply) {
        if (item == null || item.left == 0) {
            error(reply, SOLD_OUT, "sold out");
            return null;
        }
        if (item.isVip == 1 && client.vipEnd > now()) {
            error(reply, VIP_REPURCHASE, "already a VIP");
            return null;
        }
        if (item.type == 5) {
            for (Map<String, Object> order : client.orders) {
                if (order.get("goods_id").equals(item.id)) {
                    error(reply, EVERY_USER_LIMIT, "one per user");
                    return null;
                }
            }
        }
        if (client.total() < item.score) {
            error(reply, NOT_ENOUGH, "not enough points");
            return null;
        }
        client.spent += item.score;
        item.sold++;
        if (item.left > 0) {
            item.left--;
        }
        List<Object> detail = new ArrayList<>();
        detail.add(detail("Order time", "time", now()));
        if (item.validity > 0) {
            long end = Math.max(now(), client.validUntil.getOrDefault(item.type, 0L)) + item.validity;
            client.validUntil.put(item.type, end);
            if (item.isVip == 1) {
                client.vipStart = now();
                client.vipEnd = end;
                client.vipGoods = item;
            }
            detail.add(detail("Valid until", "time", end));
        }
        if (item.type == 5) {
            detail.add(detail("Card code", "code", "CARD-" + client.id.hashCode() % 10000 + "-" + nextId.getAndIncrement()));
        }
        Map<String, Object> order = log(client.orders, null, item.score, 1);
        order.put("goods_id", item.id);
        order.put("goods_name", item.name);
        order.put("order_id", "OD" + order.get("id"));
        order.put("goods_type", item.type);
        order.put("detail", detail);
        log(client.logs, item.name, item.score, 2);
        Map<String, Object> data = new LinkedHashMap<>(order);
        data.put("total", client.total());
        return data;
    }

    /** Adds a newest-first entry with an id, title, score, time and status (2: spent). */
    private Map<String, Object> log(List<Map<String, Object>> list, String title, long score, int status) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("id", nextId.getAndIncrement());
        if (title != null) {
            entry.put("title", title);
        }
        entry.put("score", score);
        entry.put("time", now());
        entry.put("status", status);
        list.add(0, entry);
        return entry;
    }

    /** The page of a newest-first list after last_id (0: the first page). */
    private static List<Object> page(List<Map<String, Object>> list, int lastId) {
        List<Object> page = new ArrayList<>();
        for (Map<String, Object> entry : list) {
            if ((lastId == 0 || (Integer) entry.get("id") < lastId) && page.size() < PAGE) {
                page.add(entry);
            }
        }
        return page;
    }

    private static Map<String, Object> detail(String key, String type, Object value) {
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("key", key);
        detail.put("type", type);
        detail.put("value", value);
        return detail;
    }

    private Map<String, Object> task(Task task, Client client) {
        TaskState state = client.state(task.id);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("task_id", task.id);
        json.put("type", task.type);
        json.put("title", task.title);
        json.put("desc", task.desc);
        json.put("img", "");
        json.put("auto", task.auto);
        json.put("completed", state.received > 0 ? 2 : state.count >= task.limit ? 1 : 0);
        json.put("score", task.score);
        json.put("sort", task.sort);
        json.put("task_count", state.count);
        json.put("task_limit", task.limit);
        json.put("recv_score", state.received);
        return json;
    }

    private static Map<String, Object> goods(Goods item) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("goods_id", item.id);
        json.put("id", item.id);
        json.put("type", String.valueOf(item.type));
        json.put("name", item.name);
        json.put("desc", item.desc);
        json.put("score", item.score);
        json.put("ori_score", item.score);
        json.put("tags", "");
        json.put("img", "");
        json.put("sold", item.sold);
        json.put("left_num", item.left);
        json.put("is_vip", item.isVip);
        json.put("validity", item.validity);
        // the app reads status 1 as laid down (off the shelf); sold out is left_num 0
        json.put("status", 0);
        json.put("imgs", new ArrayList<>());
        return json;
    }

    private List<Object> activities() {
        List<Object> list = new ArrayList<>();
        for (Activity activity : activities) {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("id", activity.id);
            json.put("type", activity.type);
            json.put("name", activity.name);
            json.put("url", activity.url);
            json.put("icon", "");
            list.add(json);
        }
        return list;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    private static void send(HttpExchange exchange, String contentType, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** JSON text of maps, lists, strings, numbers and booleans. */
    static String json(Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof Map) {
            StringBuilder json = new StringBuilder("{");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                json.append(json.length() > 1 ? "," : "").append(json(String.valueOf(entry.getKey())))
                        .append(':').append(json(entry.getValue()));
            }
            return json.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder json = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                json.append(json.length() > 1 ? "," : "").append(json(item));
            }
            return json.append(']').toString();
        }
        if (value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : value.toString().toCharArray()) {
            if (c == '"' || c == '\\') {
                quoted.append('\\').append(c);
            } else if (c < ' ') {
                quoted.append(String.format("\\u%04x", (int) c));
            } else {
                quoted.append(c);
            }
        }
        return quoted.append('"').toString();
    }
}
