// Stands in for the app's content, sign-in, billing and play-authorisation servers, on the JDK's HTTP server.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * One server for every host of the app (the app builds each URL as host + path, and the setting
 * garlatia.server points every host here), so requests are routed by their full path: /apis/...,
 * /sso/..., /code/..., /pay/..., /pplog/..., the config files and the rest of the api host.
 * Answers come in the app's envelope {code, message, result, trackId} with code 2000 for success,
 * and are built from the catalogue it was given and the state the app's requests leave behind.
 *
 * <p>Use: {@code ContentServer s = ContentServer.start("stubs/server/catalogue.json");
 * System.setProperty("garlatia.server", s.baseUrl()); ... s.stop();}. The app reads its hosts once,
 * so a test JVM keeps one server and calls reset between tests. From the shell:
 * {@code java server.ContentServer [catalogue] [port]} prints the base URL and serves until stopped.
 */
public final class ContentServer {
    /** Paths of the play authorisation, relative to the apis host (see the player's DeviceConfig). */
    public static final String AUTH_PATH = "/apis/hxtv/video/auth";
    public static final String CAST_AUTH_PATH = "/apis/hxtv/video/castAuth";
    public static final String DRM_LICENSE_PATH = "/apis/hxtv/video/drmLicense";

    private static final String SERVER_TIME_PATH = "/apis/GetServerTime/index";

    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its path, and its query, form and JSON parameters merged into params. */
    static final class Request {
        final String method;
        final String path;
        final Map<String, String> params = new HashMap<>();
        JSONObject json;
        String body = "";

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        String get(String key) {
            return params.get(key);
        }

        int num(String key, int fallback) {
            try {
                return Integer.parseInt(params.get(key));
            } catch (RuntimeException e) {
                return fallback;
            }
        }
    }

    private interface Handler {
        Object handle(Request request);
    }

    private static final Pattern PLAY_JSON = Pattern.compile("/hxtv/(movie|trailer|vclips|ep14)/play_(.+)\\.json");

    private final HttpServer http;
    private final ExecutorService executor;
    private final String baseUrl;
    private final Map<String, Handler> routes = new HashMap<>();
    private Catalogue catalogue;
    private Accounts accounts;
    private Billing billing;
    private final Map<String, Long> plays = new HashMap<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    /** The update package the catalogue's upgrade section names (apkFile), served at /apk/name. */
    private String apkName;
    private byte[] apk;

    private ContentServer(String catalogueText, int port) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        baseUrl = "http://" + loopback.getHostAddress() + ":" + http.getAddress().getPort();
        load(catalogueText);
        addRoutes();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on a free port of the loopback address, serving the given catalogue file. */
    public static ContentServer start(Path catalogue) throws IOException {
        return new ContentServer(Files.readString(catalogue), 0);
    }

    /** Starts a server from a catalogue file path, or else a class-path resource of that name. */
    public static ContentServer start(String catalogue) throws IOException {
        return new ContentServer(read(catalogue), 0);
    }

    private static String read(String catalogue) throws IOException {
        return new String(bytes(catalogue), StandardCharsets.UTF_8);
    }

    /** A file's bytes, from its path or else a class-path resource of that name. */
    private static byte[] bytes(String file) throws IOException {
        Path path = Paths.get(file);
        if (Files.exists(path)) {
            return Files.readAllBytes(path);
        }
        try (InputStream in = ContentServer.class.getClassLoader().getResourceAsStream(file)) {
            if (in == null) {
                throw new IOException("file not found: " + file);
            }
            return in.readAllBytes();
        }
    }

    /** Base URL of the server, e.g. the value for the garlatia.server setting. */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Loads a catalogue anew and forgets every user, order and report. */
    public synchronized void reset(String catalogue) throws IOException {
        load(read(catalogue));
    }

    private void load(String text) throws IOException {
        catalogue = new Catalogue(text, baseUrl);
        String apkFile = catalogue.section("upgrade").getString("apkFile");
        apk = apkFile == null ? null : bytes(apkFile);
        apkName = apkFile == null ? null : Paths.get(apkFile).getFileName().toString();
        accounts = new Accounts();
        billing = new Billing(catalogue);
        plays.clear();
        reports.clear();
    }

    /** For tests only: pays an order as a completed payment would. False if unknown or paid. */
    public synchronized boolean markPaid(String orderNo) {
        return billing.markPaid(orderNo);
    }

    /** For tests only: the last sign-in code sent to a phone (also printed to standard output). */
    public synchronized String lastCode(String phone) {
        return accounts.lastCode(phone);
    }

    /** For tests only: a phone scans a QR login code; confirm signs that phone's user in. */
    public synchronized void scanQrLogin(String loginCode, String phone, boolean confirm) {
        if (confirm) {
            accounts.qrScan(loginCode, phone);
        } else {
            accounts.qrScanOnly(loginCode);
        }
    }

    /** The reports received (play, page view, count and error reports), oldest first. */
    public synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    // ---- plumbing

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Request request = parse(exchange);
            String path = request.path;
            if (path.startsWith("/img/") || path.startsWith("/tvimg/") || path.startsWith("/tvcibn/")) {
                send(exchange, 200, "image/png", picture(path));
                return;
            }
            if (path.startsWith("/apk/")) {
                byte[] file;
                synchronized (this) {
                    file = path.substring(5).equals(apkName) ? apk : null;
                }
                if (file == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, "application/vnd.android.package-archive", file);
                }
                return;
            }
            if (path.equals("/pay/qr")) {
                String page;
                synchronized (this) {
                    page = billing.orderPage(request.get("orderNo"));
                }
                send(exchange, 200, "text/plain; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject envelope = new JSONObject(true);
            int status = 200;
            try {
                Object result;
                synchronized (this) {
                    result = route(request);
                }
                if (path.equals(SERVER_TIME_PATH)) {
                    // the app reads the server time from the top level of the body
                    envelope.putAll((JSONObject) result);
                    result = null;
                }
                envelope.put("code", 2000);
                envelope.put("message", "success");
                envelope.put("result", result);
            } catch (ApiError e) {
                envelope.put("code", e.code);
                envelope.put("message", e.getMessage());
                envelope.put("result", null);
                status = e.code == 404 ? 404 : 200;
            }
            envelope.put("trackId", UUID.randomUUID().toString().replace("-", ""));
            byte[] bytes = JSON.toJSONString(envelope, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
            send(exchange, status, "application/json; charset=utf-8", bytes);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request r = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath());
        form(exchange.getRequestURI().getRawQuery(), r.params);
        try (InputStream in = exchange.getRequestBody()) {
            r.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && !r.params.containsKey(kv[0])) {
                    r.params.put(kv[0], kv[1]);
                }
            }
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String trimmed = r.body.trim();
        if (type != null && type.contains("x-www-form-urlencoded")) {
            form(r.body, r.params);
        } else if (trimmed.startsWith("{")) {
            try {
                r.json = JSON.parseObject(trimmed);
                for (Map.Entry<String, Object> e : r.json.entrySet()) {
                    if (e.getValue() != null) {
                        r.params.put(e.getKey(), e.getValue() instanceof String
                                ? (String) e.getValue() : JSON.toJSONString(e.getValue()));
                    }
                }
            } catch (RuntimeException ignored) {
                // a body that is not JSON is kept only as text
            }
        }
        return r;
    }

    private static void form(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                into.put(key, value);
            }
        }
    }

    // A small picture for every image address: the catalogue's posters and the player's logos.
    private static byte[] picture(String path) throws IOException {
        // Image content here depends on nothing but the path's hash. Any address under /img/,
        // /tvimg/ or /tvcibn/ gets a 16 by 9 PNG in one flat colour, whatever picture it names,
        // and an unknown address never gets a not-found answer.
        BufferedImage image = new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB);
        Color colour = new Color(path.hashCode() & 0xffffff);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 9; y++) {
                image.setRGB(x, y, colour.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private Object route(Request r) {
        Handler handler = routes.get(r.path);
        if (handler != null) {
            return handler.handle(r);
        }
        Matcher m = PLAY_JSON.matcher(r.path);
        if (m.matches()) {
            return catalogue.movieInfo(title(m.group(2)), plays.getOrDefault(m.group(2), 0L));
        }
        throw new ApiError(404, "no such path: " + r.path);
    }

    private JSONObject title(String vid) {
        JSONObject t = catalogue.title(vid);
        if (t == null) {
            throw new ApiError(4004, "影片不存在");
        }
        return t;
    }

    private Accounts.User user(Request r) {
        return accounts.user(r.get("hxut"));
    }

    private Accounts.User signedIn(Request r) {
        Accounts.User u = user(r);
        if (u == null) {
            throw new ApiError(4019, "用户未登录");
        }
        return u;
    }

    /** One page (1-based) of items as {curpage, maxpage, total, key: [...]}; size 0 takes 20. */
    static JSONObject page(List<JSONObject> items, int page, int size, String key) {
        int per = size > 0 ? size : 20;
        int at = Math.max(1, page);
        JSONArray list = new JSONArray();
        for (int i = (at - 1) * per; i < Math.min(items.size(), at * per); i++) {
            list.add(items.get(i));
        }
        JSONObject r = new JSONObject(true);
        r.put("curpage", at);
        r.put("maxpage", Math.max(1, (items.size() + per - 1) / per));
        r.put("total", items.size());
        r.put(key, list);
        return r;
    }

    private JSONObject page(Request r, List<JSONObject> items, String key) {
        return page(items, r.num("page", 1), r.num("size", 20), key);
    }

    private JSONObject empty() {
        return new JSONObject(true);
    }

    private void report(Request r) {
        Map<String, String> entry = new HashMap<>(r.params);
        entry.put("path", r.path);
        reports.add(entry);
    }

    private void add(String path, Handler handler) {
        routes.put(path, handler);
    }

    private void addRoutes() {
        // config files on the plist host
        add("/hxtv/plist/3.1/plist_TV.json", r -> catalogue.section("plist"));
        add("/tv/tv_player_definition.json", r -> catalogue.section("player_definition"));
        add("/tv/tv_upgrade_market.json", r -> catalogue.section("upgrade_market"));

        // api host: lists, search, texts
        add("/hxtv/hotsearch17/list.json", r -> page(r, Catalogue.movies(catalogue.titles(catalogue.list("hot_search"))), "list"));
        add("/search/searchTV", r -> page(r, Catalogue.movies(catalogue.search(r.get("kw"), r.get("mtype"))), "list"));
        add("/hxtv/recommend17/logout_recommend.json", r -> Catalogue.movies(catalogue.titles(catalogue.list("logout_recommend"))));
        add("/tv/Helpcenter/user_agreement.json", r -> page(r, Catalogue.objects(catalogue.list("user_agreement")), "list"));
        add("/tv/Helpcenter/help.json", r -> page(r, Catalogue.objects(catalogue.list("help")), "list"));
        add("/tv/Helpcenter/protocol.json", r -> page(r, Catalogue.objects(catalogue.list("protocol")), "list"));
        add("/tv/Helpcenter/user_agreement_about.json", r -> catalogue.section("agreement_about"));
        add("/tv/Helpcenter/privacy_update.json", r -> catalogue.section("privacy_update"));
        add("/apis/question/questionList", r -> questions(r.get("id")));
        add("/apis/question/info", r -> question(r.get("id")));

        // reports; a play report of a signed-in user also writes the history
        Handler report = r -> {
            report(r);
            return empty();
        };
        for (String path : new String[]{"/videocount/pageview", "/videocount/videocount", "/videocount/paymentprocess",
                "/videocount/deviceinfo", "/videocount/errormsg", "/pplog/user/loginReport", "/errormsg"}) {
            add(path, report);
        }
        add("/pplog/preport/playrate", this::playReport);

        // update
        add("/apis/hxtv/upgrade/getUpgrade", this::upgrade);

        // home, second level, moviedom
        add("/apis/hxtv/home/pdList", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject c : catalogue.channels(r.get("tabbar_id"))) {
                list.add(Catalogue.channelHead(c));
            }
            return list;
        });
        add("/apis/hxtv/home/recColumns", this::columns);
        add("/apis/hxtv/home/recItem", this::secondLevel);
        add("/apis/tv/home/discover", this::discover);

        // detail
        add("/apis/hxtv/video/getEpList", r -> catalogue.movieInfo(title(r.get("vid")), plays.getOrDefault(r.get("vid"), 0L)));
        add("/apis/hxtv/video/getTag", this::tags);
        add("/apis/hxtv/video/counter", r -> Catalogue.counter(title(r.get("vid")), plays.getOrDefault(r.get("vid"), 0L)));
        add("/apis/rating/getRating", r -> {
            JSONObject t = title(r.get("vid"));
            JSONObject rating = empty();
            rating.put("rating", t.getDoubleValue("rating"));
            rating.put("rating_text", t.getString("rating_text") == null ? "" : t.getString("rating_text"));
            return rating;
        });
        add("/apis/hxtv/record/check", this::check);
        add("/apis/tv/vclips/rela", r -> related(r.get("fid")));
        add("/apis/app/vclips/maybe", this::maybe);
        add("/apis/hxtv/clips/getList", r -> {
            JSONObject t = title(r.get("vid"));
            List<JSONObject> groups = Catalogue.objects(t.getJSONArray("tidbits"));
            if (groups.isEmpty()) {
                throw new ApiError(4004, "没有花絮");
            }
            return catalogue.tidbitGroup(t, groups.get(0));
        });
        add("/apis/hxtv/clips/getListOfGroup", r -> {
            JSONObject t = title(r.get("vid"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject g : Catalogue.objects(t.getJSONArray("tidbits"))) {
                if (r.get("group_id") == null || r.get("group_id").isEmpty() || Objects.equals(g.getString("group_id"), r.get("group_id"))) {
                    list.add(catalogue.tidbitGroup(t, g));
                }
            }
            return list;
        });
        add("/apis/hxtv/video/recommend", this::recommend);
        add("/apis/hxtv/video/info", r -> Catalogue.movie(title(r.get("vid"))));
        add("/apis/hxtv/video/actors", r -> named("演职人员", title(r.get("vid")).getJSONArray("actors")));
        add("/apis/hxtv/video/awards", r -> named("获奖情况", title(r.get("vid")).getJSONArray("awards")));
        add("/apis/hxtv/preroll/getPool", r -> {
            JSONObject pool = empty();
            pool.put("period_list", catalogue.list("pasters"));
            return pool;
        });
        add("/apis/hxtv/preroll/getPaster", this::paster);

        // pay state and play authorisation
        add("/apis/hxtv/video/spay", r -> {
            JSONObject t = title(r.get("vid"));
            return billing.spay(user(r), t, Catalogue.episode(t, r.get("epid")));
        });
        add("/apis/hxtv/video/authentic", r -> billing.authentic(user(r), title(r.get("vid"))));
        add("/apis/hxtv/video/episode/viewrights", r -> {
            JSONObject t = title(r.get("vid"));
            JSONObject rights = empty();
            rights.put("rights", billing.entitled(user(r), t, null) ? 1 : 0);
            return rights;
        });
        add(AUTH_PATH, this::playAuth);
        add(CAST_AUTH_PATH, this::playAuth);
        add(DRM_LICENSE_PATH, this::licence);

        // history and favourites
        add("/apis/hxtv/history/list", r -> page(r, Accounts.records(signedIn(r).history, r.get("mtype")), "lists"));
        add("/apis/hxtv/collect/list", r -> page(r, Accounts.records(signedIn(r).favourites, r.get("mtype")), "list"));
        add("/apis/hxtv/history/del", r -> {
            signedIn(r).history.remove(r.get("vid"));
            return empty();
        });
        add("/apis/hxtv/history/delAll", r -> {
            signedIn(r).history.clear();
            return empty();
        });
        add("/apis/hxtv/collect/add", r -> {
            Accounts.favour(signedIn(r), title(r.get("vid")));
            return empty();
        });
        add("/apis/hxtv/collect/del", r -> {
            signedIn(r).favourites.remove(r.get("vid"));
            return empty();
        });
        add("/apis/hxtv/collect/delAll", r -> {
            signedIn(r).favourites.clear();
            return empty();
        });

        // sign-in
        add(SERVER_TIME_PATH, r -> {
            JSONObject time = empty();
            time.put("serverTime", System.currentTimeMillis() / 1000);
            return time;
        });
        add("/code/app/code/getcode", r -> {
            accounts.sendCode(r.get("phone"), "SMS");
            return empty();
        });
        add("/code/code/getVoiceCode", r -> {
            accounts.sendCode(r.get("phone"), "voice");
            return empty();
        });
        add("/sso/hxtv/simpleLogin/login", r -> accounts.login(r.get("phone"), r.get("code")));
        add("/sso/leshi/simpleLogin/login", r -> accounts.login(r.get("phone"), r.get("code")));
        add("/sso/hxtv/union/bindUserPhone", r -> accounts.bindPhone(r.get("phone"), r.get("code")));
        add("/sso/hxtv/qrcode/loginStatus", r -> accounts.qrStatus(r.get("login_code")));
        add("/sso/hxtv/User/getSimpleUserInfo", r -> Accounts.info(signedIn(r)));
        add("/sso/app/Login/loginout", r -> {
            accounts.logout(r.get("hxut"));
            return empty();
        });

        // billing
        add("/pay/product/v1/productList", r -> billing.productList(r.json == null ? null : r.json.getJSONArray("spuNo")));
        add("/pay/product/v1/getRecommendProduct", r -> billing.recommend(r.json == null ? null : r.json.getJSONArray("spuNo")));
        add("/pay/hxtv/dalsaria/createPrepayOrder", r -> billing.createOrder(user(r), r.get("pid"), baseUrl));
        add("/pay/hxtv/dalsaria/createVideoPrepayOrder", r -> billing.createTitleOrder(user(r), r.get("pid"), r.get("vpid"), r.get("vid"), baseUrl));
        add("/pay/hxtv/vip/v2/checkPayOrder", r -> billing.check(r.get("orderNo")));
        add("/pay/app/u/v1/bill", r -> billing.bills(signedIn(r), r.num("start", 0), r.num("size", 0)));
        add("/pay/app/u/v1/detail", r -> billing.bill(signedIn(r), r.get("billno")));
    }

    // ---- handlers

    private Object questions(String helpId) {
        for (JSONObject help : Catalogue.objects(catalogue.list("help"))) {
            if (Objects.equals(help.getString("id"), helpId)) {
                JSONArray list = new JSONArray();
                for (JSONObject q : Catalogue.objects(help.getJSONArray("questions"))) {
                    JSONObject item = empty();
                    item.put("id", q.get("id"));
                    item.put("question", q.get("question"));
                    list.add(item);
                }
                JSONObject r = empty();
                r.put("id", help.get("id"));
                r.put("list", list);
                return r;
            }
        }
        throw new ApiError(4004, "没有该分类");
    }

    private Object question(String id) {
        for (JSONObject help : Catalogue.objects(catalogue.list("help"))) {
            for (JSONObject q : Catalogue.objects(help.getJSONArray("questions"))) {
                if (Objects.equals(q.getString("id"), id)) {
                    return q;
                }
            }
        }
        throw new ApiError(4004, "没有该问题");
    }

    private Object playReport(Request r) {
        report(r);
        JSONObject t = catalogue.title(r.get("vid"));
        if (t != null && !"7".equals(r.get("ps"))) {
            if ("2".equals(r.get("ps"))) {
                plays.merge(t.getString("vid"), 1L, Long::sum);
            }
            Accounts.User u = user(r);
            if (u != null) {
                long viewlen = 0;
                try {
                    viewlen = Long.parseLong(r.get("viewlen"));
                } catch (RuntimeException ignored) {
                    // no length reported
                }
                Accounts.view(u, t, r.get("epid"), viewlen, r.num("overread", 0));
            }
        }
        return empty();
    }

    private Object upgrade(Request r) {
        JSONObject upgrade = catalogue.section("upgrade");
        JSONObject info = empty();
        int current = r.num("versionCode", 0);
        if (upgrade.getIntValue("versionCode") > current) {
            info.putAll(upgrade);
            info.remove("versionCode");
            info.put("upFlag", 1);
            if (apk != null) {
                // the package named by apkFile, served here; a catalogue's own apkMd5 is kept
                info.remove("apkFile");
                info.put("apkUrl", baseUrl + "/apk/" + apkName);
                info.put("apkSize", apk.length);
                info.putIfAbsent("apkMd5", md5(apk));
            }
        } else {
            info.put("upFlag", 0);
        }
        return info;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object columns(Request r) {
        JSONObject channel = catalogue.channel(r.get("tabbar_id"), r.get("pindao_id"));
        if (channel == null) {
            throw new ApiError(4004, "频道不存在");
        }
        List<JSONObject> columns = Catalogue.objects(channel.getJSONArray("columns"));
        JSONObject page = page(columns, r.num("page", 1), r.num("size", 10), "column_list");
        JSONArray list = new JSONArray();
        for (Object column : page.getJSONArray("column_list")) {
            JSONObject c = (JSONObject) column;
            list.add(catalogue.column(c, 0, Catalogue.objects(c.getJSONArray("cards")).size()));
        }
        JSONObject result = empty();
        result.put("currpage", page.get("curpage"));
        result.put("maxpage", page.get("maxpage"));
        result.put("offs", "");
        result.put("column_list", list);
        return result;
    }

    private Object secondLevel(Request r) {
        JSONObject channel = catalogue.channel(r.get("tabbar_id"), r.get("pindao_id"));
        if (channel != null) {
            for (JSONObject c : Catalogue.objects(channel.getJSONArray("columns"))) {
                if (Objects.equals(c.getString("column_id"), r.get("column_id"))) {
                    int size = r.num("size", 20) > 0 ? r.num("size", 20) : 20;
                    int page = Math.max(1, r.num("page", 1));
                    int total = Catalogue.objects(c.getJSONArray("cards")).size();
                    JSONObject result = empty();
                    result.put("currpage", page);
                    result.put("maxpage", Math.max(1, (total + size - 1) / size));
                    result.put("column_item", catalogue.column(c, (page - 1) * size, size));
                    return result;
                }
            }
        }
        throw new ApiError(4004, "栏目不存在");
    }

    /**
     * The moviedom feed (MovieListResult): short clips, those tagged tagId when given, each with
     * the long titles it is about under movies.
     */
    private Object discover(Request r) {
        String tag = r.get("tagId");
        List<JSONObject> feed = new ArrayList<>();
        for (JSONObject t : catalogue.titles()) {
            if ("3".equals(t.getString("vtype")) && (tag == null || tag.isEmpty() || tagged(t, tag))) {
                JSONObject item = Catalogue.shortMovie(t);
                JSONArray movies = new JSONArray();
                for (JSONObject m : catalogue.titles(t.getJSONArray("movies"))) {
                    movies.add(Catalogue.shortMovie(m));
                }
                item.put("movies", movies);
                feed.add(item);
            }
        }
        JSONObject page = page(r, feed, "list");
        page.put("totalPage", page.get("maxpage"));
        return page;
    }

    private static boolean tagged(JSONObject title, String tag) {
        String ids = title.getString("tagIds");
        return ids != null && List.of(ids.split(",")).contains(tag);
    }

    /** Clips related to a clip (rela?fid): the clip's related list. */
    private Object related(String fid) {
        JSONObject t = title(fid);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject rel : catalogue.titles(t.getJSONArray("related"))) {
            list.add(Catalogue.shortMovie(rel));
        }
        return list;
    }

    /** Clips sharing a tag with the given one (maybe?fid&tagid). */
    private Object maybe(Request r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : catalogue.titles()) {
            String fid = t.getString("fid");
            if ("3".equals(t.getString("vtype")) && tagged(t, r.get("tagid")) && !(fid != null && fid.equals(r.get("fid")))) {
                list.add(Catalogue.shortMovie(t));
            }
        }
        return list;
    }

    /** Titles related to one (BaseMovie list): its related list, else titles sharing a tag. */
    private Object recommend(Request r) {
        JSONObject t = title(r.get("vid"));
        List<JSONObject> list = catalogue.titles(t.getJSONArray("related"));
        if (list.isEmpty()) {
            String types = r.get("mtype");
            for (JSONObject other : catalogue.titles()) {
                String ids = t.getString("tagIds");
                boolean shares = ids != null && List.of(ids.split(",")).stream().anyMatch(tag -> tagged(other, tag));
                if (other != t && shares && (types == null || List.of(types.split(",")).contains(other.getString("vtype")))) {
                    list.add(other);
                }
            }
        }
        int offset = Math.max(0, r.num("offset", 0));
        int count = r.num("count", 20);
        return Catalogue.movies(list.subList(Math.min(offset, list.size()), Math.min(list.size(), offset + count)));
    }

    private static JSONObject named(String title, JSONArray list) {
        JSONObject r = new JSONObject(true);
        r.put("title", title);
        r.put("list", list == null ? new JSONArray() : list);
        return r;
    }

    private Object tags(Request r) {
        List<JSONObject> list = new ArrayList<>();
        String vids = r.get("vids");
        for (String key : vids == null ? new String[0] : vids.split(",")) {
            int cut = key.lastIndexOf('_');
            JSONObject t = catalogue.title(cut < 0 ? key : key.substring(0, cut));
            if (t != null && t.containsKey("tag_list")) {
                JSONObject tag = empty();
                tag.put("key", key);
                tag.put("dynamicTags", t.getJSONArray("tag_list"));
                tag.put("badges", t.containsKey("badge") ? t.getJSONObject("badge") : empty());
                list.add(tag);
            }
        }
        return list;
    }

    private Object check(Request r) {
        JSONObject t = title(r.get("vid"));
        Accounts.User u = user(r);
        JSONObject check = empty();
        check.put("is_pop", 0);
        check.put("collect", u != null && u.favourites.containsKey(t.getString("vid")));
        JSONObject record = u == null ? null : u.history.get(t.getString("vid"));
        check.put("cur_epid", record == null ? "" : record.getString("ep_part_id"));
        return check;
    }

    private Object paster(Request r) {
        JSONObject t = title(r.get("vid"));
        for (JSONObject p : Catalogue.objects(catalogue.list("pasters"))) {
            if (Objects.equals(p.getString("pre_id"), t.getString("paster"))) {
                return p;
            }
        }
        throw new ApiError(4004, "没有贴片");
    }

    private Object playAuth(Request r) {
        JSONObject t = title(r.get("vid"));
        JSONObject auth = billing.playAuth(user(r), t, Catalogue.episode(t, r.get("epid")), r.get("useSk"));
        auth.put("hxut", r.get("hxut") == null ? "" : r.get("hxut"));
        return auth;
    }

    /**
     * The licence request of a DRM title: refused (4030) unless the user may watch it. This stand-in
     * holds no licence keys, so a granted request gets an empty licence.
     */
    private Object licence(Request r) {
        String vid = r.get("mid") != null ? r.get("mid") : r.get("vid");
        JSONObject t = title(vid);
        if (!billing.entitled(user(r), t, Catalogue.episode(t, r.get("epid")))) {
            throw new ApiError(4030, "未购买");
        }
        return empty();
    }
}
