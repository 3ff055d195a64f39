// Stands in for the app's sign-in server: users, codes, QR logins, memberships and viewing records.
package server;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Users are made on their first sign-in with a phone and the code sent to it; each sign-in hands
 * out a token (the hxut the app sends back) that names the user until logout. History and
 * favourites are kept per user, newest first.
 */
final class Accounts {
    static final long CODE_LIFE = 10 * 60 * 1000L;
    static final long QR_LIFE = 5 * 60 * 1000L;
    static final long DAY = 24 * 60 * 60 * 1000L;

    static final class User {
        final long id;
        final String phone;
        String name;
        // Membership: 0 never had, otherwise start and end in ms.
        long vipStart, vipEnd, svipStart, svipEnd;
        final Map<String, Long> bought = new HashMap<>();
        final LinkedHashMap<String, JSONObject> history = new LinkedHashMap<>();
        final LinkedHashMap<String, JSONObject> favourites = new LinkedHashMap<>();

        User(long id, String phone) {
            this.id = id;
            this.phone = phone;
            this.name = phone.length() > 7 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
        }

        boolean member(long now) {
            return vipEnd > now || svipEnd > now;
        }
    }

    private static final class Code {
        final String code;
        final long time;

        Code(String code, long time) {
            this.code = code;
            this.time = time;
        }
    }

    private static final class QrLogin {
        boolean scanned;
        String phone;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> byPhone = new HashMap<>();
    private final Map<String, User> byToken = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, QrLogin> qrLogins = new HashMap<>();
    private long nextId = 10001;

    /** Sends a sign-in code: this stand-in keeps it and prints it where an SMS would go. */
    String sendCode(String phone, String how) {
        if (phone == null || phone.isEmpty()) {
            throw new ContentServer.ApiError(4001, "请输入手机号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, new Code(code, System.currentTimeMillis()));
        System.out.println("[server] " + how + " code for " + phone + ": " + code);
        return code;
    }

    String lastCode(String phone) {
        Code c = codes.get(phone);
        return c == null ? null : c.code;
    }

    private void checkCode(String phone, String code) {
        Code c = phone == null ? null : codes.get(phone);
        if (c == null || code == null || !c.code.equals(code) || System.currentTimeMillis() - c.time > CODE_LIFE) {
            throw new ContentServer.ApiError(4005, "验证码输入错误或已经过期，请重新输入");
        }
        codes.remove(phone);
    }

    private User userFor(String phone) {
        return byPhone.computeIfAbsent(phone, p -> new User(nextId++, p));
    }

    /** The LoginResponse shape with a fresh token for the user. */
    private JSONObject signIn(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(token, user);
        JSONObject r = new JSONObject(true);
        r.put("userId", user.id);
        r.put("token", token);
        return r;
    }

    JSONObject login(String phone, String code) {
        checkCode(phone, code);
        return signIn(userFor(phone));
    }

    /** Binds a phone: the phone's user signs in, made on first use like a code sign-in. */
    JSONObject bindPhone(String phone, String code) {
        return login(phone, code);
    }

    void logout(String token) {
        if (token != null) {
            byToken.remove(token);
        }
    }

    User user(String token) {
        return token == null ? null : byToken.get(token);
    }

    User userByPhone(String phone) {
        return byPhone.get(phone);
    }

    /**
     * QR sign-in state of a login code "<device>_<seconds>": 4039 once it is older than QR_LIFE,
     * 4038 once scanned, the LoginResponse once confirmed, else 4037 (waiting for a scan).
     */
    JSONObject qrStatus(String loginCode) {
        QrLogin qr = qrLogins.get(loginCode);
        if (qr != null && qr.phone != null) {
            qrLogins.remove(loginCode);
            return signIn(userFor(qr.phone));
        }
        long made = 0;
        int cut = loginCode == null ? -1 : loginCode.lastIndexOf('_');
        try {
            made = Long.parseLong(loginCode.substring(cut + 1)) * 1000;
        } catch (RuntimeException ignored) {
            // a code without a time never expires here
        }
        if (made > 0 && System.currentTimeMillis() - made > QR_LIFE) {
            throw new ContentServer.ApiError(4039, "二维码已失效");
        }
        if (qr != null && qr.scanned) {
            throw new ContentServer.ApiError(4038, "已扫码");
        }
        throw new ContentServer.ApiError(4037, "等待扫码");
    }

    void qrScan(String loginCode, String phone) {
        QrLogin qr = qrLogins.computeIfAbsent(loginCode, c -> new QrLogin());
        qr.scanned = true;
        qr.phone = phone;
    }

    void qrScanOnly(String loginCode) {
        qrLogins.computeIfAbsent(loginCode, c -> new QrLogin()).scanned = true;
    }

    private static JSONObject vip(long start, long end, long now) {
        JSONObject v = new JSONObject(true);
        v.put("level", end == 0 ? 0 : end > now ? 1 : 2);
        v.put("start_time", start);
        v.put("end_time", end);
        v.put("contract_status", 0);
        return v;
    }

    /**
     * The UserResponse shape. status: 2 while the super membership runs (renew), 3 while only the
     * normal one runs (upgrade), else 1 (open).
     */
    static JSONObject info(User u) {
        long now = System.currentTimeMillis();
        JSONObject r = new JSONObject(true);
        r.put("status", u.svipEnd > now ? 2 : u.vipEnd > now ? 3 : 1);
        r.put("phone", u.phone);
        r.put("username", u.name);
        r.put("avatar", "");
        r.put("vip_normal", vip(u.vipStart, u.vipEnd, now));
        r.put("vip_super", vip(u.svipStart, u.svipEnd, now));
        r.put("sys_time", String.valueOf(now));
        return r;
    }

    /** Records one view (from a play report) at the head of the user's history. */
    static void view(User u, JSONObject title, String epid, long viewlen, int overread) {
        String vid = title.getString("vid");
        JSONObject record = Catalogue.movie(title);
        record.put("viewlen", viewlen);
        record.put("overread", overread);
        record.put("uptime", System.currentTimeMillis() / 1000);
        JSONObject ep = epid == null ? null : Catalogue.episode(title, epid);
        if (ep != null) {
            record.put("ep_part_id", ep.getString("ep_part_id"));
            record.put("ep_part_num", ep.getString("ep_part_num"));
            record.put("ep_part_title", ep.getString("ep_part_title"));
        }
        u.history.remove(vid);
        put(u.history, vid, record);
    }

    static void favour(User u, JSONObject title) {
        JSONObject record = Catalogue.movie(title);
        record.put("uptime", System.currentTimeMillis() / 1000);
        u.favourites.remove(title.getString("vid"));
        put(u.favourites, title.getString("vid"), record);
    }

    // Puts the entry first, keeping the map newest first.
    private static void put(LinkedHashMap<String, JSONObject> map, String key, JSONObject value) {
        LinkedHashMap<String, JSONObject> old = new LinkedHashMap<>(map);
        map.clear();
        map.put(key, value);
        map.putAll(old);
    }

    static List<JSONObject> records(Map<String, JSONObject> map, String mtype) {
        List<JSONObject> list = new ArrayList<>();
        List<String> types = mtype == null || mtype.isEmpty() ? null : List.of(mtype.split(","));
        for (JSONObject r : map.values()) {
            if (types == null || types.contains(r.getString("vtype"))) {
                list.add(r);
            }
        }
        return list;
    }
}
