package backend;

// Stand-in for the app's backend service (which can't be reached): a small HTTP server on this
// machine (JDK HttpServer + Gson) answering every endpoint of AppNetService with {code, msg, data},
// from in-memory state seeded by backend-data.json on the class path.

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    private static final int OK = 1, FAIL = 0, NEED_LOGIN = 10001, NEED_RESUME = 10028;
    private static final String[] PROFILE = {"avatar", "nick_name", "sex", "birthday", "real_name", "address"};
    private static final String[] RESUME = {"real_name", "sex", "age", "introduce", "type_id"};
    private static final String[] ROW = {"job_id", "job_name", "job_price", "bg", "hot_tags", "tags",
            "province", "city", "area", "address", "start_age", "end_age", "sex"};

    private final HttpServer server;
    private final String base;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final Map<String, Route> routes = new HashMap<>();

    private JsonObject seed;
    private final Map<String, JsonObject> merchants = new LinkedHashMap<>();
    private final Map<String, JsonObject> jobs = new LinkedHashMap<>();

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> pendingCodes = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Collect> collects = new ArrayList<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private int nextUid = 10001, nextId = 1, recommendStart;

    private interface Route {
        JsonObject run(Req q);
    }

    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final class Req {
        final Map<String, String> p = new HashMap<>();
        byte[] body;
        String contentType = "", token = "";
        User user;

        String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        int i(String key, int def) {
            try {
                return (int) Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private static final class User {
        String uid, phone, password = "", lastSign = "";
        int points, isPush = 1, isPerfect;
        final Map<String, String> profile = new LinkedHashMap<>();
        final Map<String, String> resume = new LinkedHashMap<>();
    }

    private static final class Order {
        String uid, jobId, state;
    }

    private static final class Collect {
        String uid, jobId;
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        load();
        register();
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public synchronized String smsCode(String phone, String type) {
        return pendingCodes.get(phone + "|" + type);
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend listening on " + s.base + "/");
    }

    private void load() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/backend-data.json");
        if (in == null) throw new IOException("backend-data.json is not on the class path");
        String text = new String(readAll(in), StandardCharsets.UTF_8).replace("{host}", base);
        seed = new JsonParser().parse(text).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("merchants")) merchants.put(str(e, "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("jobs")) jobs.put(str(e, "job_id"), e.getAsJsonObject());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().trim();
            while (path.startsWith("/")) path = path.substring(1);
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("files/")) {
                byte[] file;
                String type;
                synchronized (this) {
                    file = files.get(path.substring(6));
                    type = fileTypes.get(path.substring(6));
                }
                if (file == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, type, file);
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject answer;
            synchronized (this) {
                Req q = request(ex, body);
                try {
                    if (path.startsWith("api/member/") && q.user == null) throw new Fail(NEED_LOGIN, "请先登录");
                    answer = route.run(q);
                } catch (Fail f) {
                    answer = answer(f.code, f.getMessage(), null);
                }
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Req request(HttpExchange ex, byte[] body) throws UnsupportedEncodingException {
        Req q = new Req();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                q.p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        q.contentType = type == null ? "" : type;
        q.body = body;
        if (body.length > 0 && !q.contentType.startsWith("multipart/")) {
            try {
                JsonElement json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        if (e.getValue().isJsonPrimitive()) q.p.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            } catch (JsonSyntaxException ignored) {
            }
        }
        String token = ex.getRequestHeaders().getFirst("token");
        q.token = token == null ? "" : token.trim();
        String uid = tokens.get(q.token);
        q.user = uid == null ? null : users.get(uid);
        return q;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    private JsonObject answer(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data == null ? JsonNull.INSTANCE
                : data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        return o;
    }

    private JsonObject ok(String msg, Object data) {
        return answer(OK, msg, data);
    }

    private static String str(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static <T> List<T> page(List<T> all, Req q) {
        int limit = Math.max(1, q.i("limit", 10));
        int from = Math.max(0, (q.i("page", 1) - 1) * limit);
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + limit));
    }

    private void register() {
        routes.put("api/login/juhe_sms", this::sendCode);
        routes.put("api/login/sms_login", q -> {
            checkCode(q.s("phone"), "login", q.s("code"));
            return ok("登录成功", login(findOrCreate(q.s("phone"))));
        });
        routes.put("api/login/do_login", q -> {
            User u = byPhone(q.s("phone"));
            if (u == null || u.password.isEmpty() || !u.password.equals(q.s("password")))
                throw new Fail(FAIL, "账号或密码错误");
            return ok("登录成功", login(u));
        });
        routes.put("api/login/one_key_login", q -> {
            String token = q.s("token");
            if (!token.startsWith("onekey-") || token.length() == 7) throw new Fail(FAIL, "一键登录失败");
            return ok("登录成功", login(findOrCreate(token.substring(7))));
        });
        routes.put("api/login/forget_pass", q -> {
            checkCode(q.s("phone"), "forget", q.s("code"));
            if (q.s("password").isEmpty()) throw new Fail(FAIL, "请输入新密码");
            findOrCreate(q.s("phone")).password = q.s("password");
            return ok("密码重置成功", null);
        });

        routes.put("api/member/getUserInfo", q -> ok("获取成功", userInfo(q.user)));
        routes.put("api/member/update_info", q -> {
            for (String key : PROFILE) if (q.p.containsKey(key)) q.user.profile.put(key, q.s(key));
            return ok("修改成功", null);
        });
        routes.put("api/member/upload", this::upload);
        routes.put("api/member/feedback", q -> {
            if (q.s("content").isEmpty()) throw new Fail(FAIL, "请输入反馈内容");
            JsonObject f = new JsonObject();
            f.addProperty("uid", q.user.uid);
            for (String key : new String[]{"content", "images", "type", "number"}) f.addProperty(key, q.s(key));
            f.addProperty("create_time", now());
            feedbacks.add(f);
            return ok("提交成功", null);
        });
        routes.put("api/member/loginout", q -> {
            tokens.remove(q.token);
            return ok("退出成功", null);
        });
        routes.put("api/member/close_account", q -> {
            String uid = q.user.uid;
            users.remove(uid);
            tokens.values().removeIf(uid::equals);
            orders.removeIf(o -> o.uid.equals(uid));
            collects.removeIf(c -> c.uid.equals(uid));
            return ok("注销成功", null);
        });
        routes.put("api/member/set_push", q -> {
            q.user.isPush = q.i("is_push", q.user.isPush);
            return ok("设置成功", null);
        });
        routes.put("api/member/change_password", q -> {
            if (q.user.password.isEmpty() || !q.user.password.equals(q.s("old_password")))
                throw new Fail(FAIL, "原密码错误");
            if (q.s("password").isEmpty()) throw new Fail(FAIL, "请输入新密码");
            q.user.password = q.s("password");
            return ok("修改成功", null);
        });
        routes.put("api/member/sign", q -> {
            String today = LocalDate.now().toString();
            if (today.equals(q.user.lastSign)) throw new Fail(FAIL, "今天已签到");
            q.user.lastSign = today;
            q.user.points += 10;
            return ok("签到成功", null);
        });
        routes.put("api/member/redeem", q -> {
            JsonObject product = null;
            for (JsonElement e : seed.getAsJsonArray("products"))
                if (str(e, "id").equals(q.s("product_id"))) product = e.getAsJsonObject();
            if (product == null) throw new Fail(FAIL, "商品不存在");
            int cost = Integer.parseInt(str(product, "score"));
            if (q.user.points < cost) throw new Fail(FAIL, "积分不足");
            q.user.points -= cost;
            return ok("兑换成功", null);
        });
        routes.put("api/member/perfect_resume", q -> {
            saveResume(q);
            q.user.isPerfect = 1;
            return ok("提交成功", null);
        });
        routes.put("api/member/save_resume", q -> {
            saveResume(q);
            return ok("保存成功", null);
        });
        routes.put("api/member/resume", q -> {
            JsonObject r = new JsonObject();
            for (String key : RESUME) r.addProperty(key, q.user.resume.containsKey(key) ? q.user.resume.get(key) : "");
            r.addProperty("is_perfect", q.user.isPerfect);
            return ok("获取成功", r);
        });
        routes.put("api/member/collect_add", q -> {
            JsonObject job = job(q.s("job_id"));
            if (collectOf(q.user, q.s("job_id")) != null) throw new Fail(FAIL, "已收藏");
            Collect c = new Collect();
            c.uid = q.user.uid;
            c.jobId = str(job, "job_id");
            collects.add(0, c);
            return ok("收藏成功", null);
        });
        routes.put("api/member/collect_del", q -> {
            Collect c = collectOf(q.user, q.s("job_id"));
            if (c == null) throw new Fail(FAIL, "未收藏");
            collects.remove(c);
            return ok("取消收藏成功", null);
        });
        routes.put("api/member/collect_list", q -> {
            List<JsonObject> list = new ArrayList<>();
            for (Collect c : collects) if (c.uid.equals(q.user.uid)) list.add(jobs.get(c.jobId));
            return ok("获取成功", rows(page(list, q)));
        });
        routes.put("api/member/apply", this::apply);
        routes.put("api/member/apply_list", q -> {
            String type = q.s("type");
            List<Order> list = new ArrayList<>();
            for (Order o : orders) {
                if (o.uid.equals(q.user.uid) && (type.isEmpty() || type.equals("0") || type.equals(o.state))) list.add(o);
            }
            JsonArray out = new JsonArray();
            for (Order o : page(list, q)) {
                JsonObject row = new JsonObject();
                row.addProperty("job_id", o.jobId);
                row.addProperty("type", o.state);
                row.add("job", detail(jobs.get(o.jobId), q.user));
                out.add(row);
            }
            return ok("获取成功", out);
        });
        routes.put("api/member/get_job_wx", q -> {
            JsonObject wx = new JsonObject();
            wx.addProperty("wx", str(job(q.s("job_id")), "wx"));
            return ok("获取成功", wx);
        });

        routes.put("api/index/index", q -> {
            JsonObject home = new JsonObject();
            home.add("banner", seed.get("banners"));
            home.add("list", rows(page(new ArrayList<>(jobs.values()), q)));
            return ok("获取成功", home);
        });
        routes.put("api/index/alert_ad", q -> ok("获取成功", seed.get("alert")));
        routes.put("api/index/version", q -> ok("获取成功", seed.get("version")));
        routes.put("api/index/hot", q -> ok("获取成功", seed.get("hot")));
        routes.put("api/index/article", q -> ok("获取成功", article(q.s("type"))));
        routes.put("api/index/product", q -> {
            List<JsonElement> all = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("products")) all.add(e);
            JsonArray list = new JsonArray();
            for (JsonElement e : page(all, q)) list.add(e);
            JsonObject shop = new JsonObject();
            shop.addProperty("score", q.user == null ? "0" : String.valueOf(q.user.points));
            shop.add("list", list);
            return ok("获取成功", shop);
        });
        routes.put("api/index/job_list", q -> {
            String tab = q.s("tab"), type = q.s("type");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject job : jobs.values()) {
                if ((tab.isEmpty() || tab.equals(str(job, "tab"))) && (type.isEmpty() || type.equals(str(job, "type"))))
                    list.add(job);
            }
            JsonObject root = new JsonObject();
            root.add("list", rows(page(list, q)));
            return ok("获取成功", root);
        });
        routes.put("api/index/search", q -> {
            String keyword = q.s("keyword").toLowerCase();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject job : jobs.values()) {
                boolean hit = str(job, "job_name").toLowerCase().contains(keyword);
                for (JsonElement tag : job.getAsJsonArray("tags")) hit |= tag.getAsString().toLowerCase().contains(keyword);
                if (hit) list.add(job);
            }
            return ok("获取成功", rows(page(list, q)));
        });
        routes.put("api/index/recommend_job", q -> {
            List<JsonObject> all = new ArrayList<>(jobs.values());
            List<JsonObject> list = new ArrayList<>();
            for (int i = 0; i < Math.min(3, all.size()); i++) list.add(all.get((recommendStart + i) % all.size()));
            recommendStart = all.isEmpty() ? 0 : (recommendStart + 3) % all.size();
            return ok("获取成功", rows(list));
        });
        routes.put("api/index/job_detail", q -> ok("获取成功", detail(job(q.s("job_id")), q.user)));
        routes.put("api/index/merchant_info", q -> ok("获取成功", merchant(q.s("uid"))));
        routes.put("api/index/company_detail", q -> {
            JsonObject m = merchant(q.s("merchant_id"));
            JsonObject out = m.deepCopy();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject job : jobs.values()) if (str(job, "merchant_id").equals(str(m, "id"))) list.add(job);
            out.add("list", rows(list));
            return ok("获取成功", out);
        });
    }

    private JsonObject sendCode(Req q) {
        String phone = q.s("phone"), type = q.s("type").isEmpty() ? "login" : q.s("type");
        if (phone.isEmpty()) throw new Fail(FAIL, "请输入手机号");
        StringBuilder code = new StringBuilder();
        for (int i = 4 + random.nextInt(3); i > 0; i--) code.append(random.nextInt(10));
        pendingCodes.put(phone + "|" + type, code.toString());
        // The code goes to standard output and to smsCode instead of being texted to the phone, as
        // the app's backend does.
        System.out.println("[backend] sms code for " + phone + " (" + type + "): " + code);
        return ok("发送成功", null);
    }

    private void checkCode(String phone, String type, String code) {
        String expected = pendingCodes.get(phone + "|" + type);
        if (expected == null || !expected.equals(code)) throw new Fail(FAIL, "验证码错误");
        pendingCodes.remove(phone + "|" + type);
    }

    private User byPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    private User findOrCreate(String phone) {
        if (phone.isEmpty()) throw new Fail(FAIL, "请输入手机号");
        User u = byPhone(phone);
        if (u != null) return u;
        u = new User();
        u.uid = String.valueOf(nextUid++);
        u.phone = phone;
        for (String key : PROFILE) u.profile.put(key, "");
        u.profile.put("sex", "0");
        u.profile.put("nick_name", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        users.put(u.uid, u);
        return u;
    }

    private JsonObject login(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.uid);
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.uid);
        o.addProperty("token", token);
        // The chat token is rc- plus the uid, which RongIMClient.connect turns back into the uid;
        // a real chat token comes from the chat service's server.
        o.addProperty("rc_token", "rc-" + u.uid);
        o.addProperty("phone", u.phone);
        o.addProperty("is_perfect", u.isPerfect);
        return o;
    }

    private JsonObject userInfo(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.uid);
        o.addProperty("phone", u.phone);
        for (Map.Entry<String, String> e : u.profile.entrySet()) o.addProperty(e.getKey(), e.getValue());
        o.addProperty("score", String.valueOf(u.points));
        int[] counts = new int[4];
        for (Order order : orders) {
            if (!order.uid.equals(u.uid)) continue;
            counts[0]++;
            int state = Integer.parseInt(order.state);
            if (state >= 1 && state <= 3) counts[state]++;
        }
        o.addProperty("all_count", String.valueOf(counts[0]));
        o.addProperty("registered_count", String.valueOf(counts[1]));
        o.addProperty("admission_count", String.valueOf(counts[2]));
        o.addProperty("end_count", String.valueOf(counts[3]));
        o.addProperty("is_push", u.isPush);
        return o;
    }

    private void saveResume(Req q) {
        for (String key : RESUME) if (q.p.containsKey(key)) q.user.resume.put(key, q.s(key));
    }

    private JsonObject upload(Req q) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(q.contentType);
        if (!b.find()) throw new Fail(FAIL, "请选择文件");
        String all = new String(q.body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + b.group(1)))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            if (!Pattern.compile("[; ]name=\"file\"").matcher(head).find()) continue;
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            Matcher type = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
            String name = (nextId++) + "_" + (fileName.find() && !fileName.group(1).isEmpty()
                    ? fileName.group(1).replaceAll("[^A-Za-z0-9._-]", "_") : "upload");
            files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            fileTypes.put(name, type.find() ? type.group(1) : "application/octet-stream");
            JsonObject out = new JsonObject();
            out.addProperty("images", base + "/files/" + name);
            return ok("上传成功", out);
        }
        throw new Fail(FAIL, "请选择文件");
    }

    private JsonObject job(String id) {
        JsonObject job = jobs.get(id);
        if (job == null) throw new Fail(FAIL, "职位不存在");
        return job;
    }

    private JsonObject merchant(String id) {
        JsonObject m = merchants.get(id);
        if (m == null) throw new Fail(FAIL, "商家不存在");
        return m;
    }

    private JsonObject article(String type) {
        for (JsonElement e : seed.getAsJsonArray("articles")) if (str(e, "type").equals(type)) return e.getAsJsonObject();
        throw new Fail(FAIL, "文章不存在");
    }

    private Collect collectOf(User u, String jobId) {
        for (Collect c : collects) if (c.uid.equals(u.uid) && c.jobId.equals(jobId)) return c;
        return null;
    }

    private JsonObject row(JsonObject job) {
        JsonObject o = new JsonObject();
        for (String key : ROW) o.add(key, job.get(key));
        o.add("merchant", merchants.get(str(job, "merchant_id")));
        return o;
    }

    private JsonArray rows(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject job : list) out.add(row(job));
        return out;
    }

    private JsonObject detail(JsonObject job, User user) {
        JsonObject o = row(job);
        for (String key : new String[]{"merchant_id", "detail", "job_bg", "video_url", "wx", "is_show_wx"})
            o.add(key, job.get(key));
        JsonArray applyList = new JsonArray();
        for (Order order : orders) {
            if (order.jobId.equals(str(job, "job_id"))) applyList.add(users.get(order.uid).profile.getOrDefault("avatar", ""));
        }
        o.addProperty("apply_count", String.valueOf(applyList.size()));
        o.add("apply_list", applyList);
        Collect c = user == null ? null : collectOf(user, str(job, "job_id"));
        if (c == null) {
            o.add("collect", JsonNull.INSTANCE);
        } else {
            JsonObject collect = new JsonObject();
            collect.addProperty("job_id", c.jobId);
            o.add("collect", collect);
        }
        return o;
    }

    private JsonObject apply(Req q) {
        JsonObject job = job(q.s("job_id"));
        if (q.user.isPerfect != 1) throw new Fail(NEED_RESUME, "请先完善简历");
        for (Order o : orders) {
            if (o.uid.equals(q.user.uid) && o.jobId.equals(str(job, "job_id"))) throw new Fail(FAIL, "已报名");
        }
        Order order = new Order();
        order.uid = q.user.uid;
        order.jobId = str(job, "job_id");
        order.state = "1";
        orders.add(0, order);
        JsonObject out = new JsonObject();
        out.addProperty("wx", str(job, "wx"));
        return ok("报名成功", out);
    }
}
