// Stand-in for the app's remote backend: a small in-memory HTTP server (JDK HttpServer + Gson) that
// speaks the app's wire format ({"head":…,"body":…} envelopes) on 127.0.0.1 for local runs and tests.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
    static final String V1 = "/api/auth/v1/", V2 = "/api/auth/v2/";
    /** Same list as the app's SignatureInterceptor; matched with contains, as the app does. */
    static final String[] PROTECTED = {
            V1 + "add_account", V1 + "gift_card_list", V1 + "promotion_screenshot", V1 + "aigc_promotion",
            V2 + "user_vip_services", V1 + "screenshot_account", V1 + "close_user", V1 + "ai_account",
            V1 + "ai_account_list", V1 + "ai_account_month_out_budget", V1 + "ai_account_month_data",
            V1 + "ai_account_month_statistics", V1 + "ai_account_month_single_type", V1 + "order_query",
            V1 + "asr_key", V1 + "send_extra_data", V1 + "cos_key", V1 + "upd_user_info"};
    private static final Pattern BILL_ID = Pattern.compile("^/api/auth/v1/ai_account/(\\d+)$");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService pool;
    private final String baseUrl;
    private final JsonObject config;
    private final Map<String, Records.User> users = new LinkedHashMap<>();
    private final Map<String, String> uidByCode = new HashMap<>();
    private final Map<String, String> uidByToken = new HashMap<>();
    private final List<Records.Bill> bills = new ArrayList<>();
    private final Map<String, Records.Order> orders = new LinkedHashMap<>();
    private final List<Records.Plan> plans = new ArrayList<>();
    private final Map<String, byte[]> cos = new HashMap<>();
    private final Map<String, String> cosTypes = new HashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private int nextUid = 10000001, nextBill = 1, nextOrder = 1;

    private interface Handler { JsonElement handle(Call c) throws ApiError; }

    private static final class ApiError extends Exception {
        final String code;
        final JsonElement body;
        ApiError(String code, String msg) { this(code, msg, JsonNull.INSTANCE); }
        ApiError(String code, String msg, JsonElement body) { super(msg); this.code = code; this.body = body; }
    }

    private static final class Call {
        JsonObject body;
        Records.User user;
        int pathId;
        String okMsg = "成功";
    }

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        config = defaultConfig();
        plans.add(new Records.Plan("1", "VIP_MONTH", "月度会员", "30.00", "18.00", 30, "每月不到一杯奶茶钱",
                new String[][]{{"无限次AI记账", "不限每日记账次数"}, {"自动记账", "支付后自动识别账单"}}));
        plans.add(new Records.Plan("2", "VIP_QUARTER", "季度会员", "90.00", "45.00", 90, "平均每月15元",
                new String[][]{{"无限次AI记账", "不限每日记账次数"}, {"自动记账", "支付后自动识别账单"}, {"桌面小组件", "全部小组件样式"}}));
        plans.add(new Records.Plan("3", "VIP_YEAR", "年度会员", "360.00", "128.00", 365, "最划算",
                new String[][]{{"无限次AI记账", "不限每日记账次数"}, {"自动记账", "支付后自动识别账单"}, {"桌面小组件", "全部小组件样式"}, {"专属角色", "自定义AI伙伴"}}));
        for (String k : new String[]{"static/avatar_default.png", "static/agent_avatar.png", "static/wx_group.png", "static/xcx_qrcode.png"})
            putObject(k, PNG, "image/png");
        putObject("static/download.html", html("下载", "在应用商店搜索下载本应用。"), "text/html; charset=utf-8");
        for (String k : new String[]{"meituan", "didi", "eleme"})
            putObject("static/coupon_" + k + ".html", html("领券", k + " 优惠券（本地测试页）"), "text/html; charset=utf-8");
        registerRoutes();
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
    }

    // ---------------------------------------------------------------- public / test-only API

    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start backend on port " + port, e);
        }
    }

    public String baseUrl() { return baseUrl; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Extends (or starts) the user's VIP by days, from the later of now and the current expiry. */
    public synchronized void grantVip(String uid, int days) {
        Records.User u = users.get(uid);
        if (u == null) throw new IllegalArgumentException("unknown uid " + uid);
        grant(u, plans.get(0), days);
    }

    /** Marks an order paid, as the payment provider's callback would; grants the plan once. */
    public synchronized boolean markOrderPaid(String orderId) {
        Records.Order o = orders.get(orderId);
        if (o == null) return false;
        o.paid = true;
        Records.User u = users.get(o.uid);
        if (u != null && !o.granted) {
            Records.Plan p = plan(o.planId);
            grant(u, p, p.days);
            o.granted = true;
        }
        return true;
    }

    /** Gives the user a gift card as a promotion review would (days "-1" = permanent), newest first. */
    public synchronized void addGiftCard(String uid, String cardName, String days) {
        JsonObject card = new JsonObject();
        card.addProperty("date", LocalDate.now().toString());
        card.addProperty("cardName", cardName);
        card.addProperty("days", days);
        card.addProperty("expired", "");
        users.get(uid).giftCards.add(0, card);
    }

    /** The user as the login answer shows it (no token), or null. */
    public synchronized JsonObject user(String uid) {
        Records.User u = users.get(uid);
        return u == null ? null : userJson(u, null);
    }

    /** uid behind a token, or null when the token is unknown. */
    public synchronized String uidForToken(String token) { return uidByToken.get(token); }

    /** The user's bills in BillingDetailsInfo shape, oldest first. */
    public synchronized List<JsonObject> bills(String uid) {
        List<JsonObject> r = new ArrayList<>();
        for (Records.Bill b : bills) if (b.uid.equals(uid)) r.add(Ledger.billJson(b));
        return r;
    }

    /** The user's budget for a month (yyyy-MM), or null. */
    public synchronized String budget(String uid, String month) {
        Records.User u = users.get(uid);
        BigDecimal b = u == null ? null : u.budgets.get(month);
        return b == null ? null : Ledger.money(b);
    }

    /** Order state: null if unknown, else {orderId, uid, planId, channel, paid}. */
    public synchronized JsonObject order(String orderId) {
        Records.Order o = orders.get(orderId);
        return o == null ? null : gson.toJsonTree(o).getAsJsonObject();
    }

    /** The live init configuration (InitInfo shape); tests may change it. */
    public synchronized JsonObject config() { return config; }

    public synchronized List<String> screenshots(String uid) {
        Records.User u = users.get(uid);
        return u == null ? List.of() : new ArrayList<>(u.screenshots);
    }

    public synchronized byte[] cosObject(String key) { return cos.get(key); }

    // ---------------------------------------------------------------- HTTP plumbing

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            if (path.startsWith("/cos/")) { serveCos(ex, path.substring(5), method); return; }
            Handler h = null;
            int pathId = 0;
            Matcher m = BILL_ID.matcher(path);
            if (m.matches()) {
                h = routes.get(method + " " + V1 + "ai_account/{id}");
                try { pathId = Integer.parseInt(m.group(1)); } catch (NumberFormatException e) { pathId = -1; }
            } else h = routes.get(method + " " + path);
            if (h == null) {
                boolean known = m.matches() || routes.keySet().stream().anyMatch(k -> k.endsWith(" " + path));
                send(ex, known ? 405 : 404, "text/plain; charset=utf-8", (known ? "Method Not Allowed" : "Not Found").getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject head = new JsonObject();
            JsonElement body = JsonNull.INSTANCE;
            try {
                Call c = new Call();
                c.body = envelopeBody(ex.getRequestBody());
                c.pathId = pathId;
                synchronized (this) {
                    if (isProtected(path)) {
                        String token = ex.getRequestHeaders().getFirst("user-token");
                        String uid = token == null ? null : uidByToken.get(token);
                        c.user = uid == null ? null : users.get(uid);
                        if (c.user == null) throw new ApiError("0002", "登录身份过期");
                        String bodyUid = str(c.body, "uid");
                        if (bodyUid != null && !bodyUid.isEmpty() && !bodyUid.equals(c.user.uid))
                            throw new ApiError("0003", "用户信息不匹配");
                    }
                    body = h.handle(c);
                }
                head.addProperty("code", "0000");
                head.addProperty("msg", c.okMsg);
            } catch (ApiError e) {
                head.addProperty("code", e.code);
                head.addProperty("msg", e.getMessage());
                body = e.body;
            } catch (RuntimeException e) {
                head.addProperty("code", "9999");
                head.addProperty("msg", String.valueOf(e));
            }
            JsonObject out = new JsonObject();
            out.add("head", head);
            out.add("body", body == null ? JsonNull.INSTANCE : body);
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static boolean isProtected(String path) {
        for (String p : PROTECTED) if (path.contains(p)) return true;
        return false;
    }

    private static JsonObject envelopeBody(InputStream in) throws ApiError {
        String text;
        try { text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim(); }
        catch (IOException e) { throw new ApiError("0001", "读取请求失败"); }
        if (text.isEmpty()) return new JsonObject();
        JsonElement e;
        try { e = JsonParser.parseString(text); } catch (RuntimeException x) { throw new ApiError("0001", "请求格式错误"); }
        if (!e.isJsonObject()) throw new ApiError("0001", "请求格式错误");
        JsonObject o = e.getAsJsonObject();
        if (o.has("body")) {
            JsonElement b = o.get("body");
            return b.isJsonObject() ? b.getAsJsonObject() : new JsonObject();
        }
        return o;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) { ex.sendResponseHeaders(status, -1); return; }
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(data); }
    }

    private void serveCos(HttpExchange ex, String key, String method) throws IOException {
        if (key.isEmpty() || key.contains("..")) { send(ex, 400, "text/plain", "bad key".getBytes(StandardCharsets.UTF_8)); return; }
        if (method.equals("PUT") || method.equals("POST")) {
            byte[] data = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            synchronized (this) { putObject(key, data, type == null ? "application/octet-stream" : type); }
            JsonObject o = new JsonObject();
            o.addProperty("key", key);
            o.addProperty("url", baseUrl + "/cos/" + key);
            o.addProperty("size", data.length);
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
        } else if (method.equals("GET") || method.equals("HEAD")) {
            byte[] data; String type;
            synchronized (this) { data = cos.get(key); type = cosTypes.get(key); }
            if (data == null) send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, type, data);
        } else if (method.equals("DELETE")) {
            synchronized (this) { cos.remove(key); cosTypes.remove(key); }
            send(ex, 204, "text/plain", new byte[0]);
        } else send(ex, 405, "text/plain", "Method Not Allowed".getBytes(StandardCharsets.UTF_8));
    }

    private void putObject(String key, byte[] data, String type) { cos.put(key, data); cosTypes.put(key, type); }

    private static byte[] html(String title, String text) {
        return ("<!doctype html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><p>"
                + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- routes

    private void registerRoutes() {
        routes.put("POST " + V1 + "init", c -> config.deepCopy());
        routes.put("POST " + V2 + "wx_login", this::wxLogin);
        routes.put("PUT " + V1 + "upd_user_info", this::updateUser);
        routes.put("POST " + V1 + "close_user", this::closeUser);
        routes.put("PUT " + V1 + "send_extra_data", this::sendExtraData);
        routes.put("POST " + V1 + "ai_account", c -> aiAccount(c, false));
        routes.put("POST " + V1 + "screenshot_account", c -> aiAccount(c, true));
        routes.put("POST " + V1 + "add_account", this::addAccount);
        routes.put("PUT " + V1 + "ai_account/{id}", this::updateBill);
        routes.put("DELETE " + V1 + "ai_account/{id}", this::deleteBill);
        routes.put("POST " + V1 + "ai_account_list", this::accountList);
        routes.put("POST " + V1 + "ai_account_month_data", c -> monthData(c.user, month(c)));
        routes.put("POST " + V1 + "ai_account_month_out_budget", this::setBudget);
        routes.put("POST " + V1 + "ai_account_month_statistics", c ->
                Ledger.statistics(Ledger.inMonth(billsOf(c.user.uid), month(c)), month(c), inOut(c)));
        routes.put("POST " + V1 + "ai_account_month_single_type", this::singleType);
        routes.put("POST " + V2 + "vip_services", c -> {
            JsonArray a = new JsonArray();
            for (Records.Plan p : plans) a.add(p.toJson());
            return a;
        });
        routes.put("POST " + V2 + "user_vip_services", c -> vipList(c.user));
        routes.put("POST " + V1 + "wxpay", c -> createOrder(c, "wxpay"));
        routes.put("POST " + V1 + "alipay", c -> createOrder(c, "alipay"));
        routes.put("POST " + V1 + "order_query", this::orderQuery);
        routes.put("POST " + V1 + "gift_card_list", c -> gson.toJsonTree(c.user.giftCards));
        routes.put("POST " + V1 + "promotion_screenshot", this::promotionScreenshot);
        routes.put("POST " + V1 + "aigc_promotion", c -> new JsonPrimitive(promotionText(c.user)));
        routes.put("POST " + V1 + "cos_key", this::cosKey);
        routes.put("POST " + V1 + "asr_key", this::asrKey);
    }

    private JsonElement wxLogin(Call c) throws ApiError {
        String code = required(c, "code");
        String uid = uidByCode.get(code);
        Records.User u = uid == null ? null : users.get(uid);
        if (u == null) {
            u = new Records.User();
            u.uid = String.valueOf(nextUid++);
            u.code = code;
            u.nickName = "微信用户" + u.uid.substring(u.uid.length() - 4);
            u.avatarUrl = baseUrl + "/cos/static/avatar_default.png";
            u.agent = defaultAgent();
            u.promptList.addAll(List.of("午饭 25", "打车 18", "工资 8000", "这个月花了多少？"));
            users.put(u.uid, u);
            uidByCode.put(code, u.uid);
        } else u.firstReg = false;
        u.lastLogTime = LocalDateTime.now().format(DATE_TIME);
        String token = hex(16);
        uidByToken.put(token, u.uid);
        c.okMsg = "登录成功";
        return userJson(u, token);
    }

    private JsonElement updateUser(Call c) throws ApiError {
        String nick = str(c.body, "nickName"), avatar = str(c.body, "avatarUrl");
        if (nick == null && avatar == null) throw new ApiError("0001", "缺少修改内容");
        if (nick != null) {
            nick = nick.trim();
            if (nick.isEmpty() || nick.length() > 20) throw new ApiError("0001", "昵称需为1-20个字符");
            c.user.nickName = nick;
        }
        if (avatar != null) {
            if (!avatar.startsWith("http://") && !avatar.startsWith("https://")) throw new ApiError("0001", "头像地址无效");
            c.user.avatarUrl = avatar;
        }
        c.okMsg = "修改成功";
        return userJson(c.user, null);
    }

    private JsonElement closeUser(Call c) {
        String uid = c.user.uid;
        users.remove(uid);
        uidByCode.values().removeIf(uid::equals);
        uidByToken.values().removeIf(uid::equals);
        bills.removeIf(b -> b.uid.equals(uid));
        c.okMsg = "账号已注销";
        return JsonNull.INSTANCE;
    }

    private JsonElement sendExtraData(Call c) throws ApiError {
        JsonObject extra = obj(c.body, "extraData");
        JsonObject agent = extra == null ? null : obj(extra, "intelligentAgent");
        if (agent == null) throw new ApiError("0001", "缺少角色设置");
        for (String k : agent.keySet()) {
            JsonElement v = agent.get(k);
            if (v != null && !v.isJsonNull() && c.user.agent.has(k)) c.user.agent.addProperty(k, v.getAsString());
        }
        JsonObject a = c.user.agent;
        JsonObject greet = new JsonObject();
        greet.add("title", JsonNull.INSTANCE);
        greet.add("promptList", gson.toJsonTree(c.user.promptList));
        greet.addProperty("isItMe", false);
        greet.addProperty("contentType", 0);
        greet.addProperty("fromServiceHeadImg", a.get("avatarURL").getAsString());
        String call = a.get("myNickName").getAsString();
        String text = "你好" + (call.isEmpty() ? "" : "，" + call) + "！我是" + a.get("nickName").getAsString() + "，告诉我你花了什么，我来帮你记账。";
        greet.addProperty("content", text);
        greet.addProperty("text", text);
        greet.add("hasBeenSentId", JsonNull.INSTANCE);
        greet.addProperty("fromUserHeadImg", c.user.avatarUrl);
        greet.addProperty("createTime", System.currentTimeMillis());
        greet.add("contentDuration", JsonNull.INSTANCE);
        greet.add("convertText", JsonNull.INSTANCE);
        greet.addProperty("anmitionPlay", false);
        JsonObject out = new JsonObject();
        out.add("intelligentAgent", a.deepCopy());
        JsonArray list = new JsonArray();
        list.add(greet);
        out.add("messageList", list);
        c.okMsg = "保存成功";
        return out;
    }

    private JsonElement aiAccount(Call c, boolean screenshot) throws ApiError {
        String msg = required(c, "msg").trim();
        if (msg.length() > 500) throw new ApiError("0001", "内容过长");
        LocalDate today = LocalDate.now();
        Ledger.Parsed p = Ledger.parse(msg, screenshot, today);
        JsonObject out = new JsonObject();
        out.addProperty("isMySend", false);
        if (p == null || p.amount.signum() <= 0 || p.amount.compareTo(new BigDecimal("100000000")) >= 0) {
            String reply = p == null ? "我没有找到金额哦～试试这样说：「午饭 25」或「工资 8000」，我就能帮你记下来。"
                    : p.amount.signum() <= 0 ? "金额需要大于0才能记账哦。" : "这个金额太大了，请确认后再记。";
            out.addProperty("content", reply);
            out.addProperty("type", "TEXT");
            out.addProperty("account", false);
            JsonObject none = new JsonObject();
            for (String k : new String[]{"eventType", "eventTime", "remark"}) none.addProperty(k, "");
            none.addProperty("isAdd", 0);
            none.addProperty("massage", reply);
            out.add("bill", none);
            out.addProperty("reply", reply);
            c.okMsg = "未识别到账单";
            return out;
        }
        Records.Bill b = newBill(c.user.uid, p.inOut, p.category, p.amount, p.date, p.remark, screenshot ? "screenshot" : "ai");
        YearMonth ym = YearMonth.from(b.date);
        List<Records.Bill> month = Ledger.inMonth(billsOf(c.user.uid), ym);
        String side = b.inOut == 1 ? "支出" : "收入";
        StringBuilder reply = new StringBuilder("已为你记一笔").append(side).append("：").append(b.category)
                .append(" ¥").append(Ledger.money(b.amount));
        if (!b.remark.equals(b.category)) reply.append("（").append(b.remark).append("）");
        reply.append("。").append(ym.getMonthValue()).append("月已").append(side).append(" ¥")
                .append(Ledger.money(Ledger.sum(month, b.inOut)));
        BigDecimal budget = c.user.budgets.get(ym.toString());
        if (b.inOut == 1 && budget != null)
            reply.append("，预算还剩 ¥").append(Ledger.money(budget.subtract(Ledger.sum(month, 1))));
        reply.append("。");
        JsonObject bill = Ledger.billJson(b);
        bill.addProperty("isAdd", 1);
        bill.addProperty("massage", "记账成功");
        out.addProperty("content", b.remark);
        out.addProperty("type", "REMARKSTYLETEXT");
        out.addProperty("account", true);
        out.add("bill", bill);
        out.addProperty("reply", reply.toString());
        c.okMsg = "记账成功";
        return out;
    }

    private JsonElement addAccount(Call c) throws ApiError {
        JsonObject bill = obj(c.body, "bill");
        if (bill == null) throw new ApiError("0001", "缺少账单");
        Records.Bill b = newBill(c.user.uid, side(bill, "inOut"), category(bill, "eventType"),
                amount(bill, "amount"), date(str(bill, "eventTime")), remark(bill), "manual");
        c.okMsg = "记账成功";
        return Ledger.billJson(b);
    }

    private JsonElement updateBill(Call c) throws ApiError {
        Records.Bill b = ownBill(c);
        JsonObject bill = obj(c.body, "bill");
        if (bill == null) throw new ApiError("0001", "缺少账单");
        int inOut = side(bill, "bill_type");
        String cat = category(bill, "type");
        BigDecimal amt = amount(bill, "amount");
        LocalDate d = date(str(bill, "bill_date"));
        b.inOut = inOut; b.category = cat; b.amount = amt; b.date = d; b.remark = remark(bill);
        c.okMsg = "修改成功";
        return Ledger.billJson(b);
    }

    private JsonElement deleteBill(Call c) throws ApiError {
        Records.Bill b = ownBill(c);
        bills.remove(b);
        c.okMsg = "删除成功";
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        return o;
    }

    private JsonElement accountList(Call c) throws ApiError {
        int size = intOr(c.body, "pageSize", Integer.MAX_VALUE), page = intOr(c.body, "page", 1);
        if (size <= 0 || page <= 0) throw new ApiError("0001", "分页参数错误");
        return Ledger.dayList(Ledger.inMonth(billsOf(c.user.uid), month(c)), page, size);
    }

    private JsonElement monthData(Records.User u, YearMonth ym) {
        return Ledger.monthData(Ledger.inMonth(billsOf(u.uid), ym), ym, u.budgets.get(ym.toString()), LocalDate.now());
    }

    private JsonElement setBudget(Call c) throws ApiError {
        YearMonth ym = month(c);
        String v = str(c.body, "outBudget");
        if (v == null) throw new ApiError("0001", "缺少预算金额");
        BigDecimal b;
        try { b = new BigDecimal(v.trim()); } catch (NumberFormatException e) { throw new ApiError("0001", "预算金额格式错误"); }
        if (b.signum() < 0 || b.compareTo(new BigDecimal("100000000")) >= 0) throw new ApiError("0001", "预算金额无效");
        c.user.budgets.put(ym.toString(), b.setScale(2, java.math.RoundingMode.HALF_UP));
        c.okMsg = "预算设置成功";
        return monthData(c.user, ym);
    }

    private JsonElement singleType(Call c) throws ApiError {
        String cat = required(c, "type");
        String sort = str(c.body, "sort");
        boolean byAmount = "amount".equalsIgnoreCase(sort);
        if (sort != null && !byAmount && !"date".equalsIgnoreCase(sort)) throw new ApiError("0001", "排序方式错误");
        YearMonth ym = month(c);
        return Ledger.singleType(Ledger.inMonth(billsOf(c.user.uid), ym), inOut(c), cat, byAmount);
    }

    private JsonElement createOrder(Call c, String channel) throws ApiError {
        Records.User u = c.user != null ? c.user : users.get(str(c.body, "uid"));
        if (u == null) throw new ApiError("0001", "用户不存在");
        Records.Plan p = plan(str(c.body, "vipServiceId"));
        if (p == null) throw new ApiError("0004", "会员套餐不存在");
        Records.Order o = new Records.Order();
        o.orderId = "HB" + LocalDate.now().toString().replace("-", "") + String.format("%06d", nextOrder++);
        o.uid = u.uid; o.planId = p.id; o.channel = channel;
        orders.put(o.orderId, o);
        JsonObject out = new JsonObject();
        out.addProperty("orderId", o.orderId);
        if (channel.equals("wxpay")) {
            String appid = config.get("wxOpenAppid").getAsString(), mchid = "1900000109", prepay = "wx" + hex(14);
            String nonce = hex(16), ts = String.valueOf(System.currentTimeMillis() / 1000);
            out.addProperty("appid", appid);
            out.addProperty("mchid", mchid);
            out.addProperty("prepayId", prepay);
            out.addProperty("nonceStr", nonce);
            out.addProperty("timestamp", ts);
            out.addProperty("sign", sign(appid + "\n" + ts + "\n" + nonce + "\n" + prepay + "\n"));
        } else {
            String biz = "{\"out_trade_no\":\"" + o.orderId + "\",\"total_amount\":\"" + p.price + "\",\"subject\":\"" + p.name + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
            String params = "app_id=2021000000000000&biz_content=" + enc(biz) + "&charset=utf-8&method=alipay.trade.app.pay&out_trade_no="
                    + o.orderId + "&sign_type=RSA2&timestamp=" + enc(LocalDateTime.now().format(DATE_TIME)) + "&version=1.0";
            out.addProperty("payParams", params + "&sign=" + enc(sign(params)));
        }
        c.okMsg = "下单成功";
        return out;
    }

    private JsonElement orderQuery(Call c) throws ApiError {
        Records.Order o = orders.get(required(c, "orderId"));
        if (o == null || !o.uid.equals(c.user.uid)) throw new ApiError("0004", "订单不存在");
        JsonObject out = new JsonObject();
        if (!o.paid) {
            out.addProperty("status", "NOTPAY");
            out.add("vipServices", new JsonArray());
            throw new ApiError("0003", "订单未支付", out);
        }
        out.addProperty("status", "SUCCESS");
        out.add("vipServices", vipList(c.user));
        c.okMsg = "支付成功";
        return out;
    }

    private JsonElement promotionScreenshot(Call c) throws ApiError {
        String url = required(c, "url");
        if (!url.startsWith("http://") && !url.startsWith("https://")) throw new ApiError("0001", "截图地址无效");
        c.user.screenshots.add(url);
        JsonObject card = new JsonObject();
        card.addProperty("date", LocalDate.now().toString());
        card.addProperty("cardName", "推广奖励（审核中）");
        card.addProperty("days", "7");
        card.addProperty("expired", "");
        c.user.giftCards.add(0, card);
        c.okMsg = "提交成功，等待审核";
        return JsonNull.INSTANCE;
    }

    private String promotionText(Records.User u) {
        List<Records.Bill> all = billsOf(u.uid);
        String download = config.getAsJsonObject("appParams").getAsJsonObject("shared").get("download").getAsString();
        if (all.isEmpty())
            return "我在用AI聊天记账，说一句「午饭 25」就能记一笔账，月底收支一目了然。推荐你也来试试！下载：" + download;
        YearMonth ym = YearMonth.now();
        List<Records.Bill> month = Ledger.inMonth(all, ym);
        Map<String, BigDecimal> byCat = new HashMap<>();
        for (Records.Bill b : month) if (b.inOut == 1) byCat.merge(b.category, b.amount, BigDecimal::add);
        String top = byCat.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(null);
        long days = all.stream().map(b -> b.date).distinct().count();
        StringBuilder s = new StringBuilder(u.nickName).append("已经用AI聊天记账记了").append(days).append("天、")
                .append(all.size()).append("笔账。");
        s.append(ym.getMonthValue()).append("月支出 ¥").append(Ledger.money(Ledger.sum(month, 1)))
                .append("，收入 ¥").append(Ledger.money(Ledger.sum(month, 0)));
        if (top != null) s.append("，花得最多的是「").append(top).append("」");
        s.append("。说一句话就能记账，推荐你也来试试！下载：").append(download);
        return s.toString();
    }

    private JsonElement cosKey(Call c) {
        JsonObject o = new JsonObject();
        o.addProperty("bucket", "local-" + c.user.uid);
        o.addProperty("endPoint", baseUrl);
        o.addProperty("tmpSecretId", "AKID" + hex(16));
        o.addProperty("tmpSecretKey", hex(16));
        o.addProperty("sessionToken", hex(32));
        o.addProperty("expiredTime", System.currentTimeMillis() / 1000 + 1800);
        o.addProperty("lastRequestTime", System.currentTimeMillis());
        return o;
    }

    private JsonElement asrKey(Call c) {
        JsonObject cred = new JsonObject();
        cred.addProperty("tmpSecretId", "AKID" + hex(16));
        cred.addProperty("tmpSecretKey", hex(16));
        cred.addProperty("token", hex(32));
        JsonObject data = new JsonObject();
        data.addProperty("expiredTime", System.currentTimeMillis() / 1000 + 7200);
        data.add("credentials", cred);
        JsonObject o = new JsonObject();
        o.addProperty("appId", "1300000000");
        o.add("asrData", data);
        return o;
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject defaultConfig() {
        JsonObject guide = new JsonObject();
        guide.addProperty("promptTitle", "试试这样对我说");
        guide.add("promptList", gson.toJsonTree(List.of("午饭 25", "打车 18", "工资 8000")));
        JsonObject shared = new JsonObject();
        shared.addProperty("download", baseUrl + "/cos/static/download.html");
        shared.addProperty("qqGroup", "123456789");
        shared.addProperty("wxGroup", baseUrl + "/cos/static/wx_group.png");
        shared.addProperty("xcxQrCode", baseUrl + "/cos/static/xcx_qrcode.png");
        JsonObject coupon = new JsonObject();
        for (String k : new String[]{"meituan", "didi", "eleme"}) coupon.addProperty(k, baseUrl + "/cos/static/coupon_" + k + ".html");
        JsonObject app = new JsonObject();
        app.add("guideMsg", guide);
        app.addProperty("ai", true);
        app.addProperty("isHasPromotionActivity", true);
        app.add("shared", shared);
        app.addProperty("dailyFreeUsageLimit", 5);
        app.addProperty("dailyFreeUsageMarkerBillLimit", 3);
        app.add("coupon", coupon);
        JsonObject o = new JsonObject();
        o.addProperty("wxOpenAppid", "wx0000000000000000");
        o.addProperty("wxPayType", "1");
        o.add("appParams", app);
        o.add("adParams", new JsonObject());
        return o;
    }

    private JsonObject defaultAgent() {
        JsonObject a = new JsonObject();
        a.addProperty("avatarURL", baseUrl + "/cos/static/agent_avatar.png");
        a.addProperty("nickName", "花瓣君");
        a.addProperty("relationship", "朋友");
        a.addProperty("relationshipRemark", "");
        a.addProperty("myNickName", "");
        a.addProperty("role", "贴心管家");
        a.addProperty("roleRemark", "");
        a.addProperty("promptWords", "");
        return a;
    }

    private JsonObject userJson(Records.User u, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.uid);
        o.addProperty("nickName", u.nickName);
        o.addProperty("sex", u.sex);
        o.addProperty("avatarUrl", u.avatarUrl);
        o.addProperty("lastLogTime", u.lastLogTime);
        o.add("vipServices", vipList(u));
        JsonObject extra = new JsonObject();
        extra.add("intelligentAgent", u.agent.deepCopy());
        extra.add("promptList", gson.toJsonTree(u.promptList));
        o.add("extraData", extra);
        o.addProperty("isFirstReg", u.firstReg);
        if (token == null) o.add("token", JsonNull.INSTANCE); else o.addProperty("token", token);
        o.addProperty("bindWx", true);
        o.addProperty("bindApple", false);
        return o;
    }

    private JsonArray vipList(Records.User u) {
        JsonArray a = new JsonArray();
        if (u.vipExpire != null) {
            JsonObject v = new JsonObject();
            v.addProperty("id", u.vipPlanId);
            v.addProperty("code", u.vipCode);
            v.addProperty("name", u.vipName);
            v.addProperty("expired", u.vipExpire.format(DATE_TIME));
            a.add(v);
        }
        return a;
    }

    private void grant(Records.User u, Records.Plan p, int days) {
        LocalDateTime now = LocalDateTime.now().withNano(0);
        LocalDateTime from = u.vipExpire != null && u.vipExpire.isAfter(now) ? u.vipExpire : now;
        u.vipExpire = from.plusDays(days);
        u.vipPlanId = p.id; u.vipCode = p.code; u.vipName = p.name;
    }

    private Records.Plan plan(String id) {
        for (Records.Plan p : plans) if (p.id.equals(id)) return p;
        return null;
    }

    private Records.Bill newBill(String uid, int inOut, String cat, BigDecimal amount, LocalDate date, String remark, String source) {
        Records.Bill b = new Records.Bill();
        b.id = nextBill++; b.uid = uid; b.inOut = inOut; b.category = cat; b.amount = amount;
        b.date = date; b.time = LocalTime.now(); b.remark = remark; b.source = source;
        bills.add(b);
        return b;
    }

    private List<Records.Bill> billsOf(String uid) {
        List<Records.Bill> r = new ArrayList<>();
        for (Records.Bill b : bills) if (b.uid.equals(uid)) r.add(b);
        return r;
    }

    private Records.Bill ownBill(Call c) throws ApiError {
        for (Records.Bill b : bills) if (b.id == c.pathId && b.uid.equals(c.user.uid)) return b;
        throw new ApiError("0004", "账单不存在");
    }

    private static YearMonth month(Call c) throws ApiError {
        String m = str(c.body, "month");
        if (m == null || m.isBlank()) return YearMonth.now();
        try { return YearMonth.parse(m.trim(), DateTimeFormatter.ofPattern("yyyy-M")); }
        catch (DateTimeParseException e) { throw new ApiError("0001", "月份格式错误，应为yyyy-MM"); }
    }

    private static int inOut(Call c) throws ApiError {
        String v = str(c.body, "inOut");
        if (v == null || v.isBlank()) return 1;
        if (v.trim().equals("1")) return 1;
        if (v.trim().equals("0")) return 0;
        throw new ApiError("0001", "收支类型错误");
    }

    private static int side(JsonObject o, String key) throws ApiError {
        String v = str(o, key);
        if ("1".equals(v)) return 1;
        if ("0".equals(v)) return 0;
        throw new ApiError("0001", "收支类型错误");
    }

    private static String category(JsonObject o, String key) throws ApiError {
        String v = str(o, key);
        if (v == null || v.isBlank()) throw new ApiError("0001", "请选择账单分类");
        return v.trim();
    }

    private static BigDecimal amount(JsonObject o, String key) throws ApiError {
        String v = str(o, key);
        BigDecimal a;
        try { a = new BigDecimal(v == null ? "" : v.trim()); } catch (NumberFormatException e) { throw new ApiError("0001", "金额格式错误"); }
        if (a.signum() <= 0 || a.compareTo(new BigDecimal("100000000")) >= 0) throw new ApiError("0001", "金额需大于0");
        return a.setScale(2, java.math.RoundingMode.HALF_UP);
    }

    private static String remark(JsonObject o) {
        String r = str(o, "remark");
        return r == null ? "" : r.trim();
    }

    private static LocalDate date(String v) throws ApiError {
        if (v == null || v.isBlank()) return LocalDate.now();
        String d = v.trim();
        if (d.length() > 10) d = d.substring(0, 10);
        try { return LocalDate.parse(d); } catch (DateTimeParseException e) { throw new ApiError("0001", "日期格式错误，应为yyyy-MM-dd"); }
    }

    private static String required(Call c, String key) throws ApiError {
        String v = str(c.body, key);
        if (v == null || v.isBlank()) throw new ApiError("0001", "缺少参数 " + key);
        return v;
    }

    private static int intOr(JsonObject o, String key, int def) throws ApiError {
        String v = str(o, key);
        if (v == null || v.isBlank()) return def;
        try { return Integer.parseInt(v.trim()); } catch (NumberFormatException e) { throw new ApiError("0001", "参数格式错误 " + key); }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private final byte[] signKey = hex(32).getBytes(StandardCharsets.UTF_8);

    /**
     * Signs with HMAC-SHA256 under a key drawn at startup, so no payment service accepts these
     * signatures; WeChat Pay and Alipay sign with the merchant's RSA key instead.
     */
    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signKey, "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }
}
