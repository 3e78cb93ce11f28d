// Backend stand-in (test and try use only): a small in-memory replacement for the app's HTTP server, on http://127.0.0.1:8390/.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/**
 * Serves the app's HTTP API from memory. handle merges the query and any form body into one
 * parameter map. It answers uploads, images, codes, feedback, account debug and pay-status pages
 * itself, and passes every other path to api. api runs under LOCK and returns a code/msg/data map
 * written as JSON, or null, which becomes a 404. Accounts, sessions, codes, orders, transactions,
 * images and feedback live only in static collections, so they are gone when the JVM exits. Orders
 * need a session from login or unionLogin, a transaction needs an order of that account, and
 * pay/markPaid extends the membership.
 */
public final class BackendServer {
    public static final int PORT = 8390;
    static final String BASE = "http://127.0.0.1:" + PORT + "/";
    static final String NOT_LOGGED_IN = "对不起，您没有登陆";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Price table: id, title, originalPrice, price, priceDesc, dayCount. */
    static final Object[][] PRICES = {
        {1L, "一个月", 30L, 15L, "", 30L},
        {2L, "三个月", 90L, 40L, "限时优惠", 90L},
        {3L, "一年", 360L, 128L, "最划算", 365L},
    };

    static final class Account {
        long id;
        String userName = "", passWord = "", nick = "", image = "", memberExpireTime = "", channelId = "";
        int memberType = 1, userStatus = 1, isAgents = 0;
        String openId = "", unionId = "", unionType = "";
    }

    static final class Order {
        long id, accountId, productCount, totalMoney;
        String orderNumber;
        Object[] product;
    }

    static final class Tran {
        long id;
        String tranOrderId;
        Order order;
        boolean paid;
    }

    private static HttpServer server;
    private static final Object LOCK = new Object();
    private static final Random RANDOM = new Random();
    private static final List<Account> accounts = new ArrayList<Account>();
    private static final Map<String, Long> sessions = new HashMap<String, Long>();
    private static final Map<String, String> outbox = new HashMap<String, String>();
    private static final List<Order> orders = new ArrayList<Order>();
    private static final Map<String, Tran> trans = new HashMap<String, Tran>();
    private static final Map<String, byte[]> images = new HashMap<String, byte[]>();
    private static final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
    private static long seq = 0;

    private BackendServer() {}

    /** Starts the server once per JVM; later calls do nothing. All threads are daemon threads. */
    public static synchronized void start() {
        if (server != null) return;
        final HttpServer s;
        try {
            s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + PORT, e);
        }
        s.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        s.createContext("/", BackendServer::handle);
        // The dispatcher thread inherits daemon status from the thread that calls start().
        Thread starter = new Thread(s::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server = s;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("backend stand-in listening on " + BASE);
        new CountDownLatch(1).await();
    }

    // ---- HTTP ----

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            while (path.startsWith("/")) path = path.substring(1);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> p = new HashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            if (path.equals("YmUpload_image")) {
                upload(ex, ct, body, p);
                return;
            }
            // Uploads have already returned, so a multipart body is never read as a form here.
            // Body fields are put after query fields, so a body value replaces a query value with
            // the same name.
            if (ct == null || ct.toLowerCase().startsWith("application/x-www-form-urlencoded"))
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            if (path.isEmpty()) {
                send(ex, 200, "text/html;charset=UTF-8", page("后端替身", "这是一个仅供测试和试用的内存后端替身服务。"));
            } else if (path.startsWith("images/")) {
                String name = path.substring(7);
                byte[] b;
                synchronized (LOCK) { b = images.get(name); }
                if (b == null) notFound(ex);
                else send(ex, 200, name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "image/jpeg", b);
            } else if (path.equals("sms")) {
                String code;
                synchronized (LOCK) { code = outbox.get(str(p, "userName")); }
                if (code == null) notFound(ex);
                else send(ex, 200, "text/plain;charset=UTF-8", code.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("feedback")) {
                String json;
                synchronized (LOCK) { json = Json.write(feedback); }
                send(ex, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("debug/account")) {
                String json;
                synchronized (LOCK) {
                    Account a = p.containsKey("id") ? byId(parseLong(str(p, "id"), -1)) : byUserName(str(p, "userName"));
                    json = a == null ? null : Json.write(debug(a));
                }
                if (json == null) notFound(ex);
                else send(ex, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("pay/WapWangpayTran_usePay")) {
                String id = str(p, "tranOrderId");
                String status;
                synchronized (LOCK) {
                    Tran t = trans.get(id);
                    status = t == null ? "交易不存在" : t.paid ? "订单已支付" : "订单未支付";
                }
                send(ex, 200, "text/html;charset=UTF-8", page("支付", status + "（交易号 " + id + "）。此替身页面不能付款。"));
            } else {
                Object r;
                synchronized (LOCK) { r = api(path, p); }
                if (r == null) notFound(ex);
                else send(ex, 200, "application/json;charset=UTF-8", Json.write(r).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=UTF-8", ("error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Dispatches api paths while holding LOCK; returns the JSON answer or null for an unknown path. */
    private static Object api(String path, Map<String, String> p) {
        String userName = str(p, "userName");
        switch (path) {
            case "api/Login_registCaptcha":
                if (userName.isEmpty()) return fail("请输入手机号");
                if (byUserName(userName) != null) return fail("该手机号已注册");
                return sendCode(userName);
            case "api/Login_regist": {
                if (!codeOk(userName, str(p, "captcha"))) return fail("验证码错误");
                if (byUserName(userName) != null) return fail("该手机号已注册");
                Account a = newAccount();
                a.userName = userName;
                a.passWord = str(p, "passWord");
                outbox.remove(userName);
                return ok(null);
            }
            case "api/Login_login": {
                Account a = byUserName(userName);
                if (a == null || !a.passWord.equals(str(p, "passWord"))) return fail("用户名或密码错误");
                return login(a, p);
            }
            case "api/Login_loginOut": {
                Account a = session(p);
                if (a == null) return fail(NOT_LOGGED_IN);
                sessions.remove(str(p, "sessionId"));
                return ok(null);
            }
            case "api/Login_findPassCaptcha":
                if (byUserName(userName) == null) return fail("该手机号未注册");
                return sendCode(userName);
            case "api/Login_findPassWord": {
                if (!codeOk(userName, str(p, "captcha"))) return fail("验证码错误");
                Account a = byUserName(userName);
                if (a == null) return fail("该手机号未注册");
                a.passWord = str(p, "passWord");
                outbox.remove(userName);
                return ok(null);
            }
            case "api/Union_loginByUnion":
                return unionLogin(p);
            case "api/Member_myInfo": {
                Account a = session(p);
                if (a == null) return fail(NOT_LOGGED_IN);
                return ok(Json.obj("id", a.id, "userId", a.id, "nick", a.nick, "image", a.image,
                        "memberType", a.memberType, "memberExpireTime", a.memberExpireTime,
                        "userStatus", a.userStatus, "isAgents", a.isAgents));
            }
            case "api/Member_modifyPass": {
                Account a = session(p);
                if (a == null) return fail(NOT_LOGGED_IN);
                if (!a.passWord.equals(str(p, "oldPassWord"))) return fail("原密码错误");
                a.passWord = str(p, "newPassWord");
                return ok(null);
            }
            case "api/MemberOrder_openedMemberPriceList": {
                if (session(p) == null) return fail(NOT_LOGGED_IN);
                List<Object> list = new ArrayList<Object>();
                for (Object[] r : PRICES)
                    list.add(Json.obj("memberOfOpenedProductId", r[0], "title", r[1], "originalPrice", r[2],
                            "price", r[3], "priceDesc", r[4], "dayCount", r[5]));
                return ok(list);
            }
            case "api/MemberOrder_submitOpenedMemberOrder": {
                Account a = session(p);
                if (a == null) return fail(NOT_LOGGED_IN);
                Object[] prod = product(parseLong(str(p, "memberOfOpenedProductId"), -1));
                if (prod == null) return fail("商品不存在");
                long count = parseLong(str(p, "productCount"), 1);
                if (count < 1) return fail("商品数量错误");
                Order o = new Order();
                o.id = orders.size() + 1;
                o.accountId = a.id;
                o.orderNumber = "MO" + System.currentTimeMillis() + (++seq);
                o.product = prod;
                o.productCount = count;
                // Total is the price times the count: product 2 with productCount 3 gives 40 * 3 =
                // 120.
                o.totalMoney = (Long) prod[3] * count;
                orders.add(o);
                return ok(Json.obj("id", o.id, "orderNumber", o.orderNumber, "orderTitle", prod[1], "orderStatus", 0,
                        "productPrice", prod[3], "productCount", count, "totalMoney", o.totalMoney));
            }
            case "api/MemberOrder_payOrderForTran": {
                Account a = session(p);
                if (a == null) return fail(NOT_LOGGED_IN);
                Order o = null;
                for (Order x : orders) if (x.orderNumber.equals(str(p, "orderNumber")) && x.accountId == a.id) o = x;
                if (o == null) return fail("订单不存在");
                Tran t = new Tran();
                t.id = trans.size() + 1;
                t.tranOrderId = "TR" + System.currentTimeMillis() + (++seq);
                t.order = o;
                trans.put(t.tranOrderId, t);
                return ok(Json.obj("id", t.id, "tranOrderId", t.tranOrderId));
            }
            case "pay/markPaid":
                return pay(str(p, "tranOrderId"));
            case "api/FeedBack_addFeedBack":
                if (str(p, "title").trim().isEmpty()) return fail("请输入标题");
                feedback.add(Json.obj("title", str(p, "title"), "content", str(p, "content"), "images", str(p, "images")));
                return ok(null);
            default:
                return null;
        }
    }

    private static Object unionLogin(Map<String, String> p) {
        String openId = str(p, "openId"), unionId = str(p, "unionId"), type = str(p, "unionType");
        if (openId.isEmpty() && unionId.isEmpty()) return fail("授权信息不完整");
        Account a = null;
        for (Account x : accounts) {
            if (x.unionType.isEmpty() || !x.unionType.equals(type)) continue;
            // The match uses unionId when one is sent and openId otherwise, and only among
            // accounts with the same non-empty unionType. A new account stores type 0 when none is
            // sent.
            if (unionId.isEmpty() ? x.openId.equals(openId) : x.unionId.equals(unionId)) { a = x; break; }
        }
        if (a == null) {
            a = newAccount();
            a.nick = str(p, "unionNick");
            a.image = str(p, "unionImage");
            a.openId = openId;
            a.unionId = unionId;
            a.unionType = type.isEmpty() ? "0" : type;
        }
        return login(a, p);
    }

    private static Object pay(String tranOrderId) {
        Tran t = trans.get(tranOrderId);
        if (t == null) return fail("交易不存在");
        if (t.paid) return fail("已支付");
        t.paid = true;
        Account a = byId(t.order.accountId);
        // Days are added to the later of now and an expiry still in the future. For example, with
        // an expiry 10 days ahead, one year-long product makes the new expiry 375 days from now.
        LocalDateTime from = LocalDateTime.now().withNano(0);
        try {
            if (!a.memberExpireTime.isEmpty()) {
                LocalDateTime cur = LocalDateTime.parse(a.memberExpireTime, TIME);
                if (cur.isAfter(from)) from = cur;
            }
        } catch (RuntimeException ignored) {
            // unparseable: start from now
        }
        a.memberType = 2;
        a.memberExpireTime = from.plusDays((Long) t.order.product[5] * t.order.productCount).format(TIME);
        return ok(Json.obj("memberExpireTime", a.memberExpireTime));
    }

    private static void upload(HttpExchange ex, String ct, byte[] body, Map<String, String> p) throws IOException {
        byte[] file = null;
        String fileName = "";
        String boundary = ct == null ? null : param(ct, "boundary");
        if (boundary != null) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] sep = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                int hEnd = indexOf(body, sep, start);
                if (hEnd < 0) break;
                byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
                int end = indexOf(body, next, hEnd + 4);
                if (end < 0) break;
                String headers = new String(body, start, hEnd - start, StandardCharsets.UTF_8);
                String disp = "";
                for (String line : headers.split("\r\n"))
                    if (line.toLowerCase().startsWith("content-disposition:")) disp = line;
                String name = param(disp, "name"), fn = param(disp, "filename");
                byte[] content = java.util.Arrays.copyOfRange(body, hEnd + 4, end);
                if (fn != null && "file".equals(name)) {
                    file = content;
                    fileName = fn;
                } else if (name != null) {
                    p.put(name, new String(content, StandardCharsets.UTF_8));
                }
                // end points at the CRLF before the next delimiter, so skipping two bytes lands
                // pos on that delimiter for the next pass.
                pos = end + 2;
            }
        }
        Object r;
        if (file == null || file.length == 0) {
            r = fail("没有上传文件");
        } else {
            int dot = fileName.lastIndexOf('.');
            String ext = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase().replaceAll("[^a-z0-9]", "");
            synchronized (LOCK) {
                String name = (images.size() + 1) + (ext.isEmpty() ? ".jpg" : "." + ext);
                images.put(name, file);
                r = ok(Json.obj("url", BASE + "images/" + name));
            }
        }
        send(ex, 200, "application/json;charset=UTF-8", Json.write(r).getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers (state helpers are called with LOCK held) ----

    private static Object login(Account a, Map<String, String> p) {
        if (p.containsKey("channelId")) a.channelId = str(p, "channelId");
        String sid = UUID.randomUUID().toString();
        sessions.put(sid, a.id);
        return ok(Json.obj("id", a.id, "userName", a.userName, "sessionId", sid));
    }

    private static Account session(Map<String, String> p) {
        Long id = sessions.get(str(p, "sessionId"));
        if (id == null) return null;
        String uid = str(p, "userId");
        // An empty or "0" userId is not checked. Any other value must equal the session's account
        // id, or the request is treated as not logged in.
        if (!uid.isEmpty() && !uid.equals("0") && !uid.equals(String.valueOf(id))) return null;
        return byId(id);
    }

    private static Object sendCode(String userName) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        outbox.put(userName, code);
        return ok(null);
    }

    private static boolean codeOk(String userName, String code) {
        String c = outbox.get(userName);
        return c != null && c.equals(code);
    }

    private static Account newAccount() {
        Account a = new Account();
        // byId depends on this numbering: id n sits at index n-1, which holds only because
        // accounts are never removed.
        a.id = accounts.size() + 1;
        accounts.add(a);
        return a;
    }

    private static Account byUserName(String userName) {
        if (userName == null || userName.isEmpty()) return null;
        for (Account a : accounts) if (a.userName.equals(userName)) return a;
        return null;
    }

    private static Account byId(long id) {
        return id >= 1 && id <= accounts.size() ? accounts.get((int) id - 1) : null;
    }

    private static Object[] product(long id) {
        for (Object[] r : PRICES) if ((Long) r[0] == id) return r;
        return null;
    }

    private static Map<String, Object> debug(Account a) {
        return Json.obj("id", a.id, "userName", a.userName, "passWord", a.passWord, "nick", a.nick, "image", a.image,
                "memberType", a.memberType, "memberExpireTime", a.memberExpireTime, "channelId", a.channelId);
    }

    private static Map<String, Object> ok(Object data) {
        return Json.obj("code", 1, "msg", "", "data", data == null ? Json.obj() : data);
    }

    private static Map<String, Object> fail(String msg) {
        return Json.obj("code", 0, "msg", msg);
    }

    private static String str(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    private static long parseLong(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException ignored) {
                // skip malformed pair
            }
        }
    }

    /** Value of a `key=value` or `key="value"` parameter in a header line, or null. */
    private static String param(String header, String key) {
        for (String part : header.split(";")) {
            part = part.trim();
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String v = part.substring(eq + 1).trim();
                return v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static byte[] page(String title, String text) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1><p>" + esc(text) + "</p></body></html>";
        return html.getBytes(StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // HttpServer reads length -1 as no body; passing 0 would start a chunked body instead.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
