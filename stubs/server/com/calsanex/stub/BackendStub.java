/*
 * Stand-in for the app's backend server (Const.url_pre, url_upload, url_avatar, url_download), which
 * cannot be reached from here, and for the parties around it that the app never calls itself: the SMS
 * gateway (codes go to the log and to lastSmsCode), the billing service (/upay: bank cards are bound
 * and payments confirmed only by a test's call), the station terminal that charges a payment QR code,
 * the fuel-card company, the companion team app (answers friend requests, makes transfers), the
 * identity reviewer and the points shop (orders paid with points); and for the app vendor's release
 * host (www.appvendor.example, MoreFragment's update check), served over HTTPS once a test calls
 * serveReleaseHost. The /stub/... endpoints are those other parties; no app code calls them. Runs
 * in-process on 127.0.0.1 (JDK HttpServer), all state in memory; the only seed is stubs/seed.json (stations, earlier
 * customers' ratings of them, and news) with the news posters in stubs/files.
 */
package com.calsanex.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.calsanex.jiayebaolibrary.net.Const;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendStub {
    static final String DEFAULT_GROUP = "00000000000000000000000000000000";
    static final long QR_VALID_MS = 60000;
    static final String RELEASE_HOST = "www.appvendor.example";

    interface Api {
        Object call(JSONObject in, JSONObject user) throws Exception;
    }

    /** A reply of HTTP status 400 (403 for the token) with the body {"error":code,"message":...}. */
    static class Fail extends RuntimeException {
        final int status, code;

        Fail(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** A reply that is not JSON: a file or a page. */
    static class Raw {
        final String type;
        final byte[] data;

        Raw(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    private final HttpServer server;
    private final String base;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Api> open = new HashMap<>(), authed = new HashMap<>(), gets = new HashMap<>();

    private final Map<String, JSONObject> users = new LinkedHashMap<>(), stations = new LinkedHashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>(), consumeRequests = new HashMap<>(), friendRequests = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>(), codes = new HashMap<>(), lastCodes = new HashMap<>();
    private final Map<String, Raw> files = new HashMap<>();
    // fuel cards issued by the card company, by card number; each holds its balance and "logs"
    private final Map<String, JSONObject> fuelCards = new HashMap<>();
    // newest first; a user's rows carry the owner's "user_id"
    private final List<JSONObject> cars = new ArrayList<>(), cards = new ArrayList<>(), contracts = new ArrayList<>(),
            chargeLogs = new ArrayList<>(), trades = new ArrayList<>(), consumes = new ArrayList<>(), groups = new ArrayList<>(),
            friends = new ArrayList<>(), transfers = new ArrayList<>(), news = new ArrayList<>();
    private final List<Map<String, Object>> pushes = new ArrayList<>();
    // the newest release the vendor published (update.json), or null
    private JSONObject release;
    private HttpsServer releaseServer;

    private BackendStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        seed();
        routes();
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a stand-in with the seed data on a free port of 127.0.0.1. */
    public static BackendStub start() {
        try {
            return new BackendStub();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Points the app's URLs (Const) at this stand-in. */
    public void pointApp() {
        Const.url_pre = base;
        Const.url_upload = base + "/upload/";
        Const.url_avatar = base + "/user/get_avatar?user_id=";
        Const.url_download = base + "/files/";
    }

    public String url() {
        return base;
    }

    /**
     * Serves the release host on 127.0.0.1:443 over HTTPS (binding that port needs the right to).
     * The run's settings point the host here: jdk.net.hosts.file names the hosts file written
     * here, javax.net.ssl.trustStore the store made here with a fresh self-signed certificate of
     * the host (keytool); that store is also the listener's key store. Call it before the JVM's
     * first TLS connection.
     */
    public synchronized void serveReleaseHost() {
        if (releaseServer != null) {
            return;
        }
        String hosts = System.getProperty("jdk.net.hosts.file"), store = System.getProperty("javax.net.ssl.trustStore");
        String pass = System.getProperty("javax.net.ssl.trustStorePassword");
        try {
            Files.write(Paths.get(hosts), ("127.0.0.1 " + RELEASE_HOST + "\n").getBytes(StandardCharsets.UTF_8));
            Files.deleteIfExists(Paths.get(store));
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", store, "-storetype", "PKCS12", "-storepass", pass, "-alias", "release",
                    "-keyalg", "RSA", "-validity", "2", "-dname", "CN=" + RELEASE_HOST, "-ext", "SAN=dns:" + RELEASE_HOST)
                    .inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Paths.get(store))) {
                keys.load(in, pass.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, pass.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            releaseServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            releaseServer.setHttpsConfigurator(new HttpsConfigurator(tls));
            releaseServer.createContext("/", this::handle);
            releaseServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last SMS code sent to the mobile, or null. */
    public synchronized String lastSmsCode(String mobile) {
        return lastCodes.get(mobile);
    }

    /** The account balance of the user in fen. */
    public synchronized long balance(String userId) {
        return users.get(userId).getLongValue("balance");
    }

    /** Removes and returns the pushes queued for the user: userId, messageType, title, message, extras (JSON text). */
    public synchronized List<Map<String, Object>> takePushes(String userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : new ArrayList<>(pushes)) {
            if (p.get("userId").equals(userId)) {
                pushes.remove(p);
                out.add(p);
            }
        }
        return out;
    }

    /** The push service: delivers the pushes queued for the user to the app (JPushInterface.deliver). */
    public void deliverPushes(android.content.Context context, String userId) {
        for (Map<String, Object> p : takePushes(userId)) {
            cn.jpush.android.api.JPushInterface.deliver(context, (String) p.get("messageType"),
                    (String) p.get("title"), (String) p.get("message"), (String) p.get("extras"));
        }
    }

    private void seed() throws IOException {
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs", "seed.json")), StandardCharsets.UTF_8));
        for (Object o : seed.getJSONArray("stations")) {
            stations.put(((JSONObject) o).getString("id"), (JSONObject) o);
        }
        // earlier customers' ratings: a rated consume of the customer (made on first sight) at the station
        for (Object o : seed.getJSONArray("ratings")) {
            JSONObject r = (JSONObject) o;
            JSONObject u = byMobile(r.getString("mobile"));
            if (u == null) {
                u = newUser(r.getString("mobile")).fluentPut("name", r.get("name"));
            }
            consumes.add(row(u).fluentPut("station_id", r.get("station_id")).fluentPut("is_rated", 1).fluentPut("rate1", r.get("rate1"))
                    .fluentPut("remarks", r.get("remarks")).fluentPut("rate_date", r.get("rate_date")));
        }
        // the news posters: plain pictures of one colour each, served under their file names
        try (DirectoryStream<Path> dir = Files.newDirectoryStream(Paths.get("stubs", "files"))) {
            for (Path p : dir) {
                files.put(p.getFileName().toString(), new Raw("image/png", Files.readAllBytes(p)));
            }
        }
        for (Object o : seed.getJSONArray("news")) {
            JSONObject n = (JSONObject) o;
            n.put("poster", base + n.getString("poster"));
            n.put("url", base + n.getString("url"));
            news.add(n);
        }
        news.sort(Comparator.comparing((JSONObject n) -> n.getString("published")).reversed());
    }

    private void routes() {
        // --- login (no token) ---
        open.put("/user/verify_code", (in, x) -> {
            sms("login", mobile(in.getString("mobile")), 5);
            return ok("验证码已发送");
        });
        open.put("/user/login", (in, x) -> {
            String mobile = mobile(in.getString("mobile"));
            checkCode("login", mobile, in.getString("verify_code"));
            codes.remove("login:" + mobile);
            JSONObject u = byMobile(mobile);
            boolean isNew = u == null;
            if (isNew) {
                u = newUser(mobile);
            }
            tokens.values().remove(u.getString("id"));
            String token = newId();
            tokens.put(token, u.getString("id"));
            return ok("登录成功").fluentPut("user_id", u.get("id")).fluentPut("user_token", token).fluentPut("is_new_user", isNew);
        });

        // --- user ---
        authed.put("/user/balance", (in, u) -> ok("").fluentPut("balance", u.getLongValue("balance")).fluentPut("user_id", u.get("id")));
        authed.put("/user/get_user_name", (in, u) -> ok("").fluentPut("name", u.get("name")));
        authed.put("/user/get_user_info", (in, u) -> copy(ok(""), u, "name", "mobile", "is_enterprise"));
        authed.put("/user/set_user_name", (in, u) -> {
            u.put("name", need(in, "name"));
            return ok("昵称已设置");
        });
        authed.put("/user/set_avatar", (in, u) -> {
            u.put("avatar", need(in, "avatar"));
            return ok("头像已设置");
        });
        authed.put("/user/is_identity_valid", (in, u) -> copy(ok(""), u, "is_post", "is_valid", "valid_result",
                "valid_date", "user_name", "identity_type", "identity_id", "attachments"));
        authed.put("/user/identity_valid", (in, u) -> {
            String attachments = need(in, "attachments");
            if (attachments.split("\r\n").length < 4) {
                throw bad("证件照片不完整");
            }
            copy(u, in, "is_enterprise", "user_name", "identity_type", "identity_id", "attachments");
            u.fluentPut("is_post", 1).fluentPut("is_valid", 0).fluentPut("valid_result", null);
            return ok("已提交审核");
        });
        authed.put("/user/change_mobile_req", (in, u) -> {
            String mobile = in.getString("new_mobile");
            if (mobile == null) {
                sms("mobile_old", mobile = u.getString("mobile"), 6);
            } else {
                if (byMobile(mobile(mobile)) != null) {
                    throw bad("该手机号已被使用");
                }
                sms("mobile_new", mobile, 6);
            }
            return ok("验证码已发送").fluentPut("mobile", mobile);
        });
        authed.put("/user/change_mobile_verify", (in, u) -> {
            checkCode("mobile_old", u.getString("mobile"), in.getString("verify_code"));
            return ok("验证成功");
        });
        authed.put("/user/change_mobile", (in, u) -> {
            String mobile = mobile(in.getString("new_mobile"));
            if (byMobile(mobile) != null) {
                throw bad("该手机号已被使用");
            }
            checkCode("mobile_old", u.getString("mobile"), in.getString("verify_code"));
            checkCode("mobile_new", mobile, in.getString("verify_code4new"));
            codes.remove("mobile_old:" + u.getString("mobile"));
            codes.remove("mobile_new:" + mobile);
            u.put("mobile", mobile);
            return ok("手机号已更换").fluentPut("mobile", mobile);
        });
        authed.put("/user/delete_change_log", (in, u) -> {
            chargeLogs.remove(find(chargeLogs, u, in.getString("id"), "记录"));
            return ok("已删除");
        });
        authed.put("/market/request_code", (in, u) -> {
            if (u.getString("code") == null) {
                u.put("code", u.getString("id").substring(0, 8).toUpperCase());
            }
            return ok("").fluentPut("code", u.get("code"));
        });

        // --- account ---
        authed.put("/account/score_balance", (in, u) -> ok("").fluentPut("score", u.getIntValue("score")));
        authed.put("/user/trade_logs", (in, u) -> page(in, mine(trades, u), "data"));
        authed.put("/account/consume_logs", (in, u) -> page(in, mine(consumes, u), "data"));
        authed.put("/account/charge_logs", (in, u) -> page(in, mine(chargeLogs, u), "data"));
        authed.put("/account/transfer_logs", (in, u) -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject t : transfers) {
                boolean out = t.getString("from").equals(u.getString("id"));
                if (out || t.getString("to").equals(u.getString("id"))) {
                    JSONObject other = users.get(t.getString(out ? "to" : "from"));
                    rows.add(new JSONObject().fluentPut("id", t.get("id"))
                            .fluentPut("userId", u.get("id")).fluentPut("userName", u.get("name")).fluentPut("userMobile", u.get("mobile"))
                            .fluentPut("targetUserId", other.get("id")).fluentPut("targetUserName", other.get("name"))
                            .fluentPut("targetUserMobile", other.get("mobile")).fluentPut("tradeMoney", t.get("money"))
                            .fluentPut("direction", out ? "转出" : "转入").fluentPut("tradeDate", t.get("date")));
                }
            }
            return page(in, rows, "data");
        });

        // --- cars ---
        authed.put("/car/get_car_list", (in, u) -> ok("").fluentPut("data", mine(cars, u)));
        authed.put("/car/add_car_info", (in, u) -> {
            cars.add(0, car(in, row(u)));
            return ok("添加成功");
        });
        authed.put("/car/update_car_info", (in, u) -> {
            car(in, find(cars, u, in.getString("id"), "车辆"));
            return ok("修改成功");
        });
        authed.put("/car/delete_car_info", (in, u) -> {
            cars.remove(find(cars, u, in.getString("id"), "车辆"));
            return ok("删除成功");
        });

        // --- fuel cards (bound rows in "cards"; balance and logs with the card company) ---
        authed.put("/onecard/bind_card", (in, u) -> {
            JSONObject issued = fuelCards.get(in.getString("card_id"));
            if (issued == null || !issued.getString("credential").equals(in.getString("credential_id"))) {
                throw bad("卡号或卡密码不正确");
            }
            for (JSONObject c : cards) {
                if (c.getString("cardId").equals(issued.getString("cardId"))) {
                    throw bad("该卡已绑定");
                }
            }
            JSONObject card = copy(row(u), issued, "cardId", "name", "certificateId", "certificateType", "issueDate", "validDate")
                    .fluentPut("mobile", mobile(in.getString("mobile"))).fluentPut("createDate", now());
            cards.add(0, card);
            return copy(ok("绑定成功"), card, "id", "cardId", "createDate", "issueDate", "validDate", "mobile", "name", "certificateId", "certificateType");
        });
        authed.put("/onecard/get_cards", (in, u) -> page(in, mine(cards, u), "data"));
        authed.put("/onecard/card_logs", (in, u) -> {
            JSONObject card = find(cards, u, in.getString("id"), "油卡");
            return page(in, fuelCard(card).getJSONArray("logs").toJavaList(JSONObject.class), "data")
                    .fluentPut("card_id", card.get("cardId")).fluentPut("id", card.get("id"));
        });
        authed.put("/onecard/card_recharge", (in, u) -> {
            JSONObject card = fuelCard(find(cards, u, in.getString("id"), "油卡"));
            long money = in.getLongValue("money");
            if (money <= 0) {
                throw bad("充值金额不正确");
            }
            debit(u, money, "油卡充值");
            BigDecimal yuan = BigDecimal.valueOf(money, 2);
            card.put("balance", card.getBigDecimal("balance").add(yuan));
            cardLog(card, yuan, "圈存");
            return ok("充值成功");
        });
        authed.put("/onecard/unbind_card", (in, u) -> {
            cards.remove(find(cards, u, in.getString("id"), "油卡"));
            return ok("已解绑");
        });

        // --- bank cards and account top-up (billing service) ---
        authed.put("/upay/pay_order", (in, u) -> {
            long money = in.getLongValue("money");
            if (money <= 0) {
                throw bad("充值金额不正确");
            }
            // the order is also the account's top-up record (charge_logs), unpaid until contract_pay
            JSONObject order = row(u).fluentPut("order_id", serial()).fluentPut("money", money).fluentPut("payType", "银联快捷支付")
                    .fluentPut("payTypeSub", "待支付").fluentPut("payMobile", u.get("mobile")).fluentPut("createDate", now());
            orders.put(order.getString("id"), order);
            chargeLogs.add(0, order);
            return ok("").fluentPut("order_id", order.get("order_id")).fluentPut("id", order.get("id"));
        });
        authed.put("/upay/pay_contracts", (in, u) -> ok("").fluentPut("user_id", u.get("id")).fluentPut("data", mine(contracts, u)));
        authed.put("/upay/pay_contract_request", (in, u) -> ok("").fluentPut("url", base + "/upay/bind_page?user_id=" + u.getString("id")));
        authed.put("/upay/pay_uncontract_request", (in, u) -> {
            contracts.remove(find(contracts, u, in.getString("id"), "银行卡"));
            return ok("已解绑");
        });
        authed.put("/upay/contract_pay_verify", (in, u) -> {
            JSONObject order = order(in, u);
            find(contracts, u, in.getString("bank_card_id"), "银行卡");
            sms("pay:" + order.getString("id"), u.getString("mobile"), 6);
            return ok("验证码已发送");
        });
        authed.put("/upay/contract_pay", (in, u) -> {
            JSONObject order = order(in, u);
            JSONObject contract = find(contracts, u, in.getString("bank_card_id"), "银行卡");
            checkCode("pay:" + order.getString("id"), u.getString("mobile"), in.getString("verify_code"));
            if (!order.getBooleanValue("confirmed")) {
                throw bad("银行未确认扣款，支付未完成");
            }
            codes.remove("pay:" + order.getString("id") + ":" + u.getString("mobile"));
            order.put("paid", true);
            credit(u, order.getLongValue("money"), "账户充值");
            order.fluentPut("payTypeSub", contract.get("bank_name")).fluentPut("createDate", now());
            return ok("支付成功");
        });

        // --- consume password, devices, payment QR code, ratings ---
        authed.put("/consume/has_consume_pwd", (in, u) -> ok("").fluentPut("is_has", u.get("pwd") == null ? 0 : 1)
                .fluentPut("is_device", u.getJSONArray("devices").contains(device(in)) ? 1 : 0));
        authed.put("/consume/req_consume_pwd", (in, u) -> {
            sms("consume", u.getString("mobile"), 6);
            return ok("验证码已发送").fluentPut("mobile", u.get("mobile"));
        });
        authed.put("/consume/consume_pass", (in, u) -> {
            checkCode("consume", u.getString("mobile"), in.getString("verify_code"));
            setPassword(u, in);
            return ok("支付密码已设置");
        });
        authed.put("/consume/check_consume_pwd", (in, u) -> {
            checkPassword(u, in.getString("password"));
            return ok("密码正确");
        });
        authed.put("/consume/change_consume_pass", (in, u) -> {
            checkPassword(u, in.getString("old_password"));
            u.put("pwd", need(in, "password").toLowerCase());
            return ok("密码修改成功");
        });
        authed.put("/consume/forget_consume_pass", (in, u) -> {
            checkCode("consume", u.getString("mobile"), in.getString("verify_code"));
            if (u.getString("identity_id") == null || !u.getString("identity_id").equalsIgnoreCase(in.getString("identityId"))) {
                throw bad("证件号码不正确");
            }
            setPassword(u, in);
            return ok("支付密码已重置");
        });
        Api addDevice = (in, u) -> {
            checkCode("consume", u.getString("mobile"), in.getString("verify_code"));
            authorize(u, in);
            return ok("设备已授权");
        };
        authed.put("/consume/add_consume_device", addDevice);
        authed.put("/", addDevice);
        authed.put("/consume/req_consume", (in, u) -> {
            checkPassword(u, in.getString("password"));
            if (!u.getJSONArray("devices").contains(device(in))) {
                throw new Fail(400, 3, "当前设备未授权");
            }
            for (JSONObject r : consumeRequests.values()) {
                if (r.getString("user_id").equals(u.getString("id"))) {
                    r.put("valid_until", 0L);
                }
            }
            long now = System.currentTimeMillis();
            JSONObject r = row(u).fluentPut("limit_money", in.getLongValue("limit_money")).fluentPut("valid_until", now + QR_VALID_MS);
            consumeRequests.put(r.getString("id"), r);
            return ok("").fluentPut("consume_request_id", r.get("id"))
                    .fluentPut("consume_issue_date", date(now)).fluentPut("consume_valid_date", date(now + QR_VALID_MS));
        });
        authed.put("/consume/consume_rate", (in, u) -> {
            JSONObject consume = find(consumes, u, in.getString("id"), "消费记录");
            int rate = in.getIntValue("rate1");
            if (rate < 1 || rate > 5) {
                throw bad("请选择评分");
            }
            consume.fluentPut("is_rated", 1).fluentPut("rate1", rate).fluentPut("rate_date", now())
                    .fluentPut("remarks", in.getString("remarks") == null ? "" : in.getString("remarks"));
            return ok("评价成功");
        });
        authed.put("/consume/get_consume_rate", (in, u) -> copy(ok(""), find(consumes, u, in.getString("id"), "消费记录"), "rate1", "remarks"));
        // my rated consumes, newest rating first (CommentManageActivity)
        authed.put("/consume/consume_rates", (in, u) -> {
            List<JSONObject> rows = new ArrayList<>();
            for (Object c : mine(consumes, u)) {
                if (((JSONObject) c).getIntValue("is_rated") == 1) {
                    rows.add((JSONObject) c);
                }
            }
            rows.sort(Comparator.comparing((JSONObject c) -> c.getString("rate_date")).reversed());
            return page(in, rows, "data");
        });

        // --- content ---
        authed.put("/content/get_content_list", (in, u) -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject n : news) {
                if (n.getString("channel_id").equals(in.getString("channel_id"))) {
                    rows.add(n);
                }
            }
            return page(in, rows, "data");
        });
        authed.put("/content/get_station_rates", (in, u) -> page(in, rates(in.getString("id")), "rates"));
        gets.put("/content/get_station", (in, x) -> {
            String q = in.getString("q");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject s : stations.values()) {
                if (q == null || (s.getString("name") + s.getString("address") + s.getString("tags")).contains(q)) {
                    out.add(station(s, in));
                }
            }
            if (in.containsKey("lat") && in.containsKey("lng")) {
                out.sort(Comparator.comparing((JSONObject s) -> s.getBigDecimal("distance")));
            }
            return out;
        });
        gets.put("/content/get_station_details", (in, x) -> station(stationOf(in.getString("id")), in).fluentPut("error", 0)
                .fluentPut("rates", rates(in.getString("id"))));
        gets.put("/content/get_station_by_consumeid", (in, x) -> {
            for (JSONObject c : consumes) {
                if (c.getString("id").equals(in.getString("id"))) {
                    return station(stationOf(c.getString("station_id")), in).fluentPut("error", 0);
                }
            }
            throw bad("消费记录不存在");
        });

        // --- friends (the user always comes from the token) ---
        authed.put("/friend/list_groups", (in, u) -> {
            JSONArray data = new JSONArray();
            data.add(new JSONObject().fluentPut("id", DEFAULT_GROUP).fluentPut("name", "默认分组"));
            data.addAll(mine(groups, u));
            return ok("").fluentPut("data", data);
        });
        authed.put("/friend/list_group_friends", (in, u) -> {
            JSONArray data = new JSONArray();
            for (Object o : mine(friends, u)) {
                JSONObject f = (JSONObject) o, other = users.get(f.getString("id"));
                if (f.getString("group_id").equals(in.getString("id"))) {
                    data.add(copy(new JSONObject(), f, "id", "name").fluentPut("user_name", other.get("name")).fluentPut("mobile", other.get("mobile")));
                }
            }
            return ok("").fluentPut("data", data);
        });
        authed.put("/friend/create_group", (in, u) -> {
            String name = need(in, "name");
            for (Object g : mine(groups, u)) {
                if (((JSONObject) g).getString("name").equals(name)) {
                    throw bad("分组已存在");
                }
            }
            groups.add(row(u).fluentPut("name", name));
            return ok("分组已创建");
        });
        authed.put("/friend/update_group", (in, u) -> {
            find(groups, u, in.getString("id"), "分组").put("name", need(in, "name"));
            return ok("已修改");
        });
        authed.put("/friend/remove_group", (in, u) -> {
            JSONObject g = find(groups, u, in.getString("id"), "分组");
            groups.remove(g);
            for (Object f : mine(friends, u)) {
                if (((JSONObject) f).getString("group_id").equals(g.getString("id"))) {
                    ((JSONObject) f).put("group_id", DEFAULT_GROUP);
                }
            }
            return ok("已删除");
        });
        authed.put("/friend/set_friend", (in, u) -> {
            JSONObject f = find(friends, u, in.getString("friend_id"), "好友");
            String group = need(in, "group_id");
            if (!DEFAULT_GROUP.equals(group)) {
                find(groups, u, group, "分组");
            }
            f.put("group_id", group);
            if (in.containsKey("mark_name")) {
                f.put("name", in.getString("mark_name"));
            }
            return ok("已修改");
        });
        authed.put("/friend/del_friend", (in, u) -> {
            JSONObject f = find(friends, u, in.getString("friend_id"), "好友");
            friends.remove(f);
            friends.removeIf(o -> o.getString("user_id").equals(f.getString("id")) && o.getString("id").equals(u.getString("id")));
            return ok("已删除");
        });
        authed.put("/friend/search_friend", (in, u) -> {
            JSONObject o = in.containsKey("mobile") ? byMobile(in.getString("mobile")) : users.get(in.getString("user_id"));
            if (o == null) {
                throw bad("用户不存在");
            }
            return copy(ok(""), o, "id", "mobile", "name").fluentPut("is_friend", friendOf(u, o.getString("id")) != null);
        });
        authed.put("/friend/add_friend_req", (in, u) -> {
            JSONObject o = users.get(in.getString("friend_id"));
            if (o == null || o == u) {
                throw bad("无法添加该用户");
            }
            if (friendOf(u, o.getString("id")) != null) {
                throw bad("已经是好友");
            }
            JSONObject r = row(u).fluentPut("to", o.get("id")).fluentPut("req", in.getString("req"));
            friendRequests.put(r.getString("id"), r);
            push(o.getString("id"), "Friend", "好友申请", name(u) + "请求添加您为好友", new JSONObject().fluentPut("Type", "AddRequest")
                    .fluentPut("req_id", r.get("id")).fluentPut("user_id", u.get("id")).fluentPut("user_name", u.get("name"))
                    .fluentPut("mobile", u.get("mobile")).fluentPut("req", r.get("req")));
            return ok("好友申请已发送");
        });

        // --- files ---
        authed.put("/upload/", (in, u) -> {
            Raw file = upload(in.getString("_type"), in.getBytes("_body"));
            String id = newId();
            files.put(id, file);
            return ok("上传成功").fluentPut("id", id).fluentPut("url", base + "/files/" + id);
        });
        gets.put("/files/", (in, x) -> file(in.getString("_last")));
        gets.put("/user/get_avatar", (in, x) -> {
            JSONObject u = users.get(in.getString("user_id"));
            String avatar = u == null ? null : u.getString("avatar");
            return file(avatar == null ? null : avatar.substring(avatar.lastIndexOf('/') + 1));
        });
        gets.put("/news/", (in, x) -> {
            for (JSONObject n : news) {
                if (n.getString("id").equals(in.getString("_last"))) {
                    return html("<h3>" + n.getString("title") + "</h3><p>" + n.getString("author") + "</p>");
                }
            }
            throw new Fail(404, 404, "没有该文章");
        });
        gets.put("/upay/bind_page", (in, x) -> html("<p>银行卡绑定由支付服务完成（测试替身）。</p>"));

        // --- the vendor's release host (UpdateChecker) ---
        gets.put("/app/releases/apks/update.json", (in, x) -> {
            if (release == null) {
                throw new Fail(404, 404, "没有发布的版本");
            }
            return release;
        });

        // --- the other parties (test-only; no app code calls these) ---
        open.put("/stub/upay/bind_card", (in, x) -> {
            String card = need(in, "card");
            JSONObject c = row(user(in.getString("user_id"))).fluentPut("bank", in.getOrDefault("bank", "BOC"))
                    .fluentPut("bank_name", in.getOrDefault("bank_name", "中国银行"))
                    .fluentPut("card", card.substring(0, 4) + " **** **** " + card.substring(card.length() - 4))
                    .fluentPut("card_type", "01").fluentPut("card_type_name", "借记卡").fluentPut("create_date", now());
            contracts.add(0, c);
            return ok("").fluentPut("id", c.get("id"));
        });
        open.put("/stub/upay/confirm", (in, x) -> {
            JSONObject order = orders.get(in.getString("id"));
            if (order == null) {
                throw bad("订单不存在");
            }
            order.put("confirmed", true);
            return ok("");
        });
        open.put("/stub/release", (in, x) -> {
            String name = need(in, "version_name");
            release = new JSONObject().fluentPut("versionCode", in.getIntValue("version_code")).fluentPut("versionName", name)
                    .fluentPut("url", "https://" + RELEASE_HOST + "/app/releases/apks/jiayebao_" + name + ".apk")
                    .fluentPut("updateMessage", in.getOrDefault("update_message", ""));
            return ok("");
        });
        open.put("/stub/onecard/issue", (in, x) -> {
            String now = now();
            JSONObject card = new JSONObject().fluentPut("cardId", need(in, "card_id")).fluentPut("credential", need(in, "credential"))
                    .fluentPut("name", in.getOrDefault("name", "")).fluentPut("certificateId", in.getOrDefault("certificate_id", ""))
                    .fluentPut("certificateType", "身份证").fluentPut("issueDate", now)
                    .fluentPut("validDate", date(System.currentTimeMillis() + 5 * 365 * 86400000L))
                    .fluentPut("balance", new BigDecimal(in.getOrDefault("balance", "0").toString())).fluentPut("logs", new JSONArray());
            fuelCards.put(card.getString("cardId"), card);
            cardLog(card, BigDecimal.ZERO, "开户");
            return ok("");
        });
        open.put("/stub/consume", (in, x) -> {
            JSONObject r = consumeRequests.get(in.getString("consume_request_id"));
            if (r == null || r.getLongValue("valid_until") < System.currentTimeMillis()) {
                throw bad("付款码无效或已过期");
            }
            JSONObject s = stationOf(in.getString("station_id"));
            if (s.getIntValue("cloud_pay") != 1) {
                throw bad("该站不支持云支付");
            }
            long money = in.getLongValue("money");
            if (money <= 0 || money > r.getLongValue("limit_money")) {
                throw bad("金额不正确");
            }
            JSONObject u = users.get(r.getString("user_id"));
            debit(u, money, "加气消费");
            u.put("score", u.getIntValue("score") + (int) (money / 100));
            r.put("valid_until", 0L);
            JSONObject c = row(u).fluentPut("station_id", s.get("id")).fluentPut("order_id", serial()).fluentPut("money", money)
                    .fluentPut("pos_id", s.get("id")).fluentPut("pos_crop", s.get("name")).fluentPut("pos_name", s.get("name"))
                    .fluentPut("pos_device_id", "POS-" + s.getString("id")).fluentPut("user_mobile", u.get("mobile"))
                    .fluentPut("consume_date", now()).fluentPut("balance", u.getLongValue("balance")).fluentPut("goods_name", in.getOrDefault("goods_name", "LNG"))
                    .fluentPut("is_rated", 0).fluentPut("rate1", 0).fluentPut("remarks", "");
            consumes.add(0, c);
            push(u.getString("id"), "Consume", "消费通知", "您在" + s.getString("name") + "消费" + BigDecimal.valueOf(money, 2) + "元",
                    copy(new JSONObject(), c, "id", "money", "order_id", "pos_id", "pos_crop", "pos_name", "pos_device_id",
                            "user_mobile", "balance").fluentPut("Type", "Finish").fluentPut("consume_date", pushDate()));
            return ok("扣款成功").fluentPut("id", c.get("id")).fluentPut("balance", u.getLongValue("balance"));
        });
        open.put("/stub/friend/reply", (in, x) -> {
            JSONObject r = friendRequests.remove(in.getString("req_id"));
            if (r == null) {
                throw bad("申请不存在");
            }
            JSONObject from = users.get(r.getString("user_id")), to = users.get(r.getString("to"));
            if (in.getBooleanValue("accept")) {
                friends.add(row(from).fluentPut("id", to.get("id")).fluentPut("name", null).fluentPut("group_id", DEFAULT_GROUP));
                friends.add(row(to).fluentPut("id", from.get("id")).fluentPut("name", null).fluentPut("group_id", DEFAULT_GROUP));
            } else {
                push(from.getString("id"), "Friend", in.getString("reason"), name(to) + "拒绝了您的好友申请",
                        new JSONObject().fluentPut("Type", "RejectRequest").fluentPut("user_id", to.get("id")));
            }
            return ok("");
        });
        open.put("/stub/transfer", (in, x) -> {
            JSONObject from = user(in.getString("from")), to = user(in.getString("to"));
            long money = in.getLongValue("money");
            if (money <= 0) {
                throw bad("金额不正确");
            }
            debit(from, money, "转账转出");
            credit(to, money, "转账转入");
            JSONObject t = new JSONObject().fluentPut("id", newId()).fluentPut("from", from.get("id")).fluentPut("to", to.get("id"))
                    .fluentPut("money", money).fluentPut("date", now());
            transfers.add(0, t);
            // the team app's batch summary (one target here), amounts in yuan
            BigDecimal yuan = BigDecimal.valueOf(money, 2);
            push(to.getString("id"), "Transfer", "转账通知", name(from) + "向您转账" + yuan + "元", new JSONObject().fluentPut("Type", "BatchTransferTo")
                    .fluentPut("amount", yuan.toPlainString()).fluentPut("count", 1).fluentPut("targets", new JSONArray().fluentAdd(
                            new JSONObject().fluentPut("user_name", name(to)).fluentPut("money", yuan).fluentPut("order_date", t.get("date")))));
            return ok("转账成功");
        });
        open.put("/stub/identity_review", (in, x) -> {
            JSONObject u = user(in.getString("user_id"));
            int valid = in.getBooleanValue("accept") ? 1 : 2;
            u.fluentPut("is_valid", valid).fluentPut("valid_result", in.getString("remark")).fluentPut("valid_date", now());
            if (valid == 2) {
                push(u.getString("id"), "UserIdentityValid", "实名认证未通过", in.getString("remark"),
                        new JSONObject().fluentPut("Type", "Reject").fluentPut("remark", in.getString("remark")));
            }
            return ok("");
        });
        open.put("/stub/shop/order", (in, x) -> {
            JSONObject u = user(in.getString("user_id"));
            int score = in.getIntValue("score");
            if (score <= 0 || score > u.getIntValue("score")) {
                throw bad("积分不足");
            }
            u.put("score", u.getIntValue("score") - score);
            push(u.getString("id"), "Score", "积分兑换", "您在积分商城使用" + score + "积分", new JSONObject().fluentPut("Type", "ScoreConsume")
                    .fluentPut("id", newId()).fluentPut("order_id", serial()).fluentPut("money", score).fluentPut("consume_date", pushDate())
                    .fluentPut("balance", u.getIntValue("score")));
            return ok("兑换成功");
        });
    }

    // --- HTTP ---

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        try {
            synchronized (this) {
                out = dispatch(ex);
            }
        } catch (Fail f) {
            status = f.status;
            out = new JSONObject().fluentPut("error", f.code).fluentPut("message", f.getMessage());
        } catch (Exception e) {
            status = 500;
            out = new JSONObject().fluentPut("error", 500).fluentPut("message", String.valueOf(e));
        }
        Raw raw = out instanceof Raw ? (Raw) out
                : new Raw("application/json; charset=UTF-8", JSON.toJSONString(out, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
        System.out.println("[backend] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, raw.data.length);
        ex.getResponseBody().write(raw.data);
        ex.close();
    }

    private Object dispatch(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        JSONObject in = new JSONObject();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            in.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        if ("GET".equals(ex.getRequestMethod())) {
            String folder = path.substring(0, path.lastIndexOf('/') + 1);
            Api api = gets.containsKey(path) ? gets.get(path) : gets.get(folder);
            if (api == null) {
                throw new Fail(404, 404, "没有该页面");
            }
            return api.call(in.fluentPut("_last", path.substring(folder.length())), null);
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("json")) {
            if (body.length > 0) {
                in.putAll(JSON.parseObject(new String(body, StandardCharsets.UTF_8)));
            }
        } else {
            in.fluentPut("_type", type).fluentPut("_body", body);
        }
        if (open.containsKey(path)) {
            return open.get(path).call(in, null);
        }
        if (!authed.containsKey(path)) {
            throw new Fail(404, 404, "没有该接口");
        }
        JSONObject user = users.get(tokens.get(ex.getRequestHeaders().getFirst("User-Token")));
        if (user == null) {
            throw new Fail(403, 403, "登录已失效，请重新登录");
        }
        return authed.get(path).call(in, user);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The file part of a multipart/form-data body. */
    private static Raw upload(String type, byte[] body) {
        int b = type.indexOf("boundary=");
        byte[] boundary = ("\r\n--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String sep = new String(boundary, StandardCharsets.ISO_8859_1);
        for (int start = text.indexOf(sep.substring(2)); start >= 0; start = text.indexOf(sep, start + 1)) {
            int head = text.indexOf("\r\n\r\n", start);
            int end = text.indexOf(sep, head);
            if (head < 0 || end < 0) {
                break;
            }
            String headers = text.substring(start, head).toLowerCase();
            if (headers.contains("filename=")) {
                String partType = headers.substring(headers.indexOf("content-type:") + 13).split("\r\n")[0].trim();
                byte[] data = new byte[end - head - 4];
                System.arraycopy(body, head + 4, data, 0, data.length);
                return new Raw(partType, data);
            }
        }
        throw bad("没有上传文件");
    }

    // --- helpers ---

    private static JSONObject ok(String message) {
        return new JSONObject().fluentPut("error", 0).fluentPut("message", message);
    }

    private static Fail bad(String message) {
        return new Fail(400, 1, message);
    }

    private static Raw html(String body) {
        return new Raw("text/html; charset=UTF-8", ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private Raw file(String id) {
        Raw file = files.get(id);
        if (file == null) {
            throw new Fail(404, 404, "文件不存在");
        }
        return file;
    }

    private static String need(JSONObject in, String key) {
        String value = in.getString(key);
        if (value == null || value.trim().isEmpty()) {
            throw bad("缺少参数 " + key);
        }
        return value.trim();
    }

    private static String mobile(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw bad("手机号码格式不正确");
        }
        return mobile;
    }

    private static JSONObject copy(JSONObject to, JSONObject from, String... keys) {
        for (String k : keys) {
            if (from.containsKey(k)) {
                to.put(k, from.get(k));
            }
        }
        return to;
    }

    private static String date(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    private static String now() {
        return date(System.currentTimeMillis());
    }

    /** The time in a push's consume_date: Beijing time written as if UTC (the app takes the 8 h off again). */
    private static String pushDate() {
        return date(System.currentTimeMillis() + 8L * 3600000);
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private String serial() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (1000 + random.nextInt(9000));
    }

    /** A new row owned by the user, with a fresh id. */
    private static JSONObject row(JSONObject u) {
        return new JSONObject().fluentPut("id", newId()).fluentPut("user_id", u.get("id"));
    }

    private static JSONArray mine(List<JSONObject> rows, JSONObject u) {
        JSONArray out = new JSONArray();
        for (JSONObject r : rows) {
            if (r.getString("user_id").equals(u.getString("id"))) {
                out.add(r);
            }
        }
        return out;
    }

    private static JSONObject find(List<JSONObject> rows, JSONObject u, String id, String what) {
        for (JSONObject r : rows) {
            if (r.getString("id").equals(id) && r.getString("user_id").equals(u.getString("id"))) {
                return r;
            }
        }
        throw bad(what + "不存在");
    }

    /** Rows [offset, offset+max) of a newest-first list, with max and offset echoed. */
    private static JSONObject page(JSONObject in, List<?> rows, String key) {
        int offset = Math.max(0, in.getIntValue("offset"));
        int max = in.containsKey("max") ? in.getIntValue("max") : 10;
        int from = Math.min(offset, rows.size()), to = Math.min(rows.size(), from + Math.max(0, max));
        return ok("").fluentPut("offset", offset).fluentPut("max", max).fluentPut("total", rows.size())
                .fluentPut(key, new JSONArray(new ArrayList<Object>(rows.subList(from, to))));
    }

    private JSONObject newUser(String mobile) {
        JSONObject u = new JSONObject().fluentPut("id", newId()).fluentPut("mobile", mobile).fluentPut("name", null)
                .fluentPut("is_enterprise", 0).fluentPut("avatar", null).fluentPut("balance", 0L).fluentPut("score", 0)
                .fluentPut("pwd", null).fluentPut("devices", new JSONArray()).fluentPut("code", null)
                .fluentPut("is_post", 0).fluentPut("is_valid", 0).fluentPut("valid_result", null).fluentPut("valid_date", null)
                .fluentPut("user_name", null).fluentPut("identity_type", null).fluentPut("identity_id", null)
                .fluentPut("attachments", "null\r\nnull\r\nnull\r\nnull\r\n");
        users.put(u.getString("id"), u);
        return u;
    }

    private JSONObject byMobile(String mobile) {
        for (JSONObject u : users.values()) {
            if (u.getString("mobile").equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    private JSONObject user(String id) {
        JSONObject u = users.get(id);
        if (u == null) {
            throw bad("用户不存在");
        }
        return u;
    }

    private static String name(JSONObject u) {
        return u.getString("name") != null ? u.getString("name") : u.getString("mobile");
    }

    private JSONObject friendOf(JSONObject u, String friendId) {
        for (Object f : mine(friends, u)) {
            if (((JSONObject) f).getString("id").equals(friendId)) {
                return (JSONObject) f;
            }
        }
        return null;
    }

    /** Sends an SMS code (the gateway's stand-in: the log and lastSmsCode). */
    private void sms(String purpose, String mobile, int length) {
        StringBuilder code = new StringBuilder();
        while (code.length() < length) {
            code.append(random.nextInt(10));
        }
        codes.put(purpose + ":" + mobile, code.toString());
        lastCodes.put(mobile, code.toString());
        System.out.println("[sms] to " + mobile + ": " + code);
    }

    private void checkCode(String purpose, String mobile, String code) {
        if (code == null || !code.equals(codes.get(purpose + ":" + mobile))) {
            throw bad("验证码错误");
        }
    }

    private static String device(JSONObject in) {
        return in.getString("device_id") == null ? "" : in.getString("device_id");
    }

    private void setPassword(JSONObject u, JSONObject in) {
        u.put("pwd", need(in, "password").toLowerCase());
        authorize(u, in);
    }

    /** Uses up the SMS code of the consume password and authorizes the request's device. */
    private void authorize(JSONObject u, JSONObject in) {
        codes.remove("consume:" + u.getString("mobile"));
        if (!u.getJSONArray("devices").contains(device(in))) {
            u.getJSONArray("devices").add(device(in));
        }
    }

    private static void checkPassword(JSONObject u, String md5) {
        if (u.getString("pwd") == null) {
            throw bad("未设置支付密码");
        }
        if (!u.getString("pwd").equalsIgnoreCase(String.valueOf(md5))) {
            throw new Fail(400, 2, "支付密码错误");
        }
    }

    private void debit(JSONObject u, long money, String type) {
        if (u.getLongValue("balance") < money) {
            throw bad("余额不足");
        }
        credit(u, -money, type);
    }

    /** Moves money (fen) into the account and records the trade. */
    private void credit(JSONObject u, long money, String type) {
        u.put("balance", u.getLongValue("balance") + money);
        trades.add(0, row(u).fluentPut("money", Math.abs(money)).fluentPut("order_type", type).fluentPut("create_date", now()));
    }

    private JSONObject order(JSONObject in, JSONObject u) {
        JSONObject order = orders.get(in.getString("id"));
        if (order == null || !order.getString("user_id").equals(u.getString("id"))) {
            throw bad("订单不存在");
        }
        if (order.getBooleanValue("paid")) {
            throw bad("订单已支付");
        }
        return order;
    }

    private JSONObject car(JSONObject in, JSONObject car) {
        car.fluentPut("car_number", need(in, "car_number")).fluentPut("is_personal", in.getIntValue("is_personal"));
        for (String k : new String[]{"car_brand", "car_model", "car_type", "car_photos"}) {
            car.put(k, in.containsKey(k) ? in.getString(k) : car.getOrDefault(k, ""));
        }
        return car.fluentPut("car_name", (car.getString("car_brand") + " " + car.getString("car_model")).trim())
                .fluentPut("car_identifier", "").fluentPut("remark", "").fluentPut("create_date", car.getOrDefault("create_date", now()));
    }

    private JSONObject fuelCard(JSONObject bound) {
        return fuelCards.get(bound.getString("cardId"));
    }

    private void cardLog(JSONObject card, BigDecimal amount, String kind) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        card.getJSONArray("logs").add(0, new JSONObject().fluentPut("amount", amount).fluentPut("balance", card.get("balance"))
                .fluentPut("tlamount", BigDecimal.ZERO).fluentPut("tlbalance", BigDecimal.ZERO).fluentPut("fxmoney", BigDecimal.ZERO)
                .fluentPut("pramount", BigDecimal.ZERO).fluentPut("cardType", "LNG卡").fluentPut("deptCode", "APP")
                .fluentPut("deptLabel", "在线充值").fluentPut("memo", kind).fluentPut("payType", "账户余额").fluentPut("porType", kind)
                .fluentPut("operatorTime", day.format(new Date())));
    }

    private JSONObject stationOf(String id) {
        JSONObject s = stations.get(id);
        if (s == null) {
            throw bad("加气站不存在");
        }
        return s;
    }

    /** A station as the app reads it: distance (km) from lat/lng of the query, score from the ratings. */
    private JSONObject station(JSONObject s, JSONObject query) {
        JSONObject out = (JSONObject) s.clone();
        BigDecimal distance = null;
        if (query.containsKey("lat") && query.containsKey("lng")) {
            double meters = DistanceUtil.getDistance(new LatLng(query.getDoubleValue("lat"), query.getDoubleValue("lng")),
                    new LatLng(s.getDoubleValue("location_lat"), s.getDoubleValue("location_lng")));
            distance = BigDecimal.valueOf(meters / 1000).setScale(2, RoundingMode.HALF_UP);
        }
        List<JSONObject> rates = rates(s.getString("id"));
        BigDecimal score = null;
        if (!rates.isEmpty()) {
            int sum = 0;
            for (JSONObject r : rates) {
                sum += r.getIntValue("rate1");
            }
            score = BigDecimal.valueOf(sum).divide(BigDecimal.valueOf(rates.size()), 1, RoundingMode.HALF_UP);
        }
        return out.fluentPut("distance", distance).fluentPut("score", score);
    }

    /** The ratings of a station's consumes, newest first. */
    private List<JSONObject> rates(String stationId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : consumes) {
            if (c.getString("station_id").equals(stationId) && c.getIntValue("rate1") > 0) {
                JSONObject u = users.get(c.getString("user_id"));
                out.add(new JSONObject().fluentPut("user", new JSONObject().fluentPut("user_name", name(u)).fluentPut("user_id", u.get("id")))
                        .fluentPut("rate1", c.get("rate1")).fluentPut("remarks", c.get("remarks")).fluentPut("create_date", c.get("rate_date")));
            }
        }
        out.sort(Comparator.comparing((JSONObject r) -> r.getString("create_date")).reversed());
        return out;
    }

    private void push(String userId, String type, String title, String message, JSONObject extras) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("userId", userId);
        p.put("messageType", type);
        p.put("title", title);
        p.put("message", message);
        p.put("extras", extras.toJSONString());
        pushes.add(p);
        System.out.println("[push] " + p);
    }
}
