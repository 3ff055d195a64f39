// Stands in for the app's billing and play-authorisation servers: products, orders and entitlement.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Orders stay unpaid: nothing here takes a payment, and only markPaid (a test's own call) pays
 * one. A paid membership order extends the user's membership by the product's days; a paid
 * single-title order lets the user watch that title for its days (bought with a membership
 * product, it grants both). Play authorisation grants free titles and what the user has paid for,
 * and answers everything else unpaid: a preview when the app asks for one (useSk "1") and the
 * title has preview streams, otherwise no play.
 */
final class Billing {
    static final int SVIP = 1;
    static final int BILL_PAGE = 10;

    static final class Order {
        final String orderNo;
        final long billId;
        final Accounts.User user;
        final String productName;
        final int price; // fen
        final int days;
        final int type; // 1 super membership, 2 normal membership, 0 single title
        final String vid;
        final long created = System.currentTimeMillis();
        long payTime;
        int titleDays; // the title's days (vid), also when bought with a membership
        long goodsStart, goodsEnd;

        Order(String orderNo, long billId, Accounts.User user, String productName, int price, int days, int type, String vid) {
            this.orderNo = orderNo;
            this.billId = billId;
            this.user = user;
            this.productName = productName;
            this.price = price;
            this.days = days;
            this.type = type;
            this.vid = vid;
        }
    }

    private final Catalogue catalogue;
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private long nextBill = 1;

    Billing(Catalogue catalogue) {
        this.catalogue = catalogue;
    }

    static String yuan(int fen) {
        return String.format(Locale.ROOT, "%.2f", fen / 100.0);
    }

    private static JSONObject product(JSONObject p) {
        JSONObject r = new JSONObject(true);
        for (Map.Entry<String, Object> e : p.entrySet()) {
            if (!"days".equals(e.getKey())) {
                r.put(e.getKey(), e.getValue());
            }
        }
        return r;
    }

    /** The product list (NewProductResponse) of the given spu numbers. */
    JSONObject productList(JSONArray spuNos) {
        JSONArray list = new JSONArray();
        JSONObject spus = catalogue.section("products");
        for (Object spuNo : spuNos == null ? new JSONArray() : spuNos) {
            JSONObject spu = spus.getJSONObject(String.valueOf(spuNo));
            if (spu == null) {
                continue;
            }
            JSONObject entry = new JSONObject(true);
            entry.put("spuNo", String.valueOf(spuNo));
            entry.put("upDays", spu.getIntValue("upDays"));
            entry.put("upgradeFlag", spu.getIntValue("upgradeFlag"));
            JSONArray products = new JSONArray();
            for (JSONObject p : Catalogue.objects(spu.getJSONArray("productList"))) {
                products.add(product(p));
            }
            entry.put("productList", products);
            list.add(entry);
        }
        JSONObject r = new JSONObject(true);
        r.put("list", list);
        return r;
    }

    /** The recommended product (NewProductInfo): the first one flagged, else the first one. */
    JSONObject recommend(JSONArray spuNos) {
        JSONObject first = null;
        for (Object entry : productList(spuNos).getJSONArray("list")) {
            for (JSONObject p : Catalogue.objects(((JSONObject) entry).getJSONArray("productList"))) {
                if ("1".equals(p.getString("recommendFlag"))) {
                    return p;
                }
                if (first == null) {
                    first = p;
                }
            }
        }
        if (first == null) {
            throw new ContentServer.ApiError(4100, "没有可购买的产品");
        }
        return first;
    }

    private JSONObject findProduct(String pid) {
        JSONObject spus = catalogue.section("products");
        for (String spuNo : spus.keySet()) {
            for (JSONObject p : Catalogue.objects(spus.getJSONObject(spuNo).getJSONArray("productList"))) {
                if (Objects.equals(p.getString("productId"), pid)) {
                    return p;
                }
            }
        }
        return null;
    }

    private static int price(JSONObject product) {
        JSONObject info = product.getJSONObject("priceInfo");
        if (info == null) {
            return 0;
        }
        int discount = info.getIntValue("priceDiscountOther");
        return discount > 0 ? discount : info.getIntValue("priceSellOther");
    }

    private JSONObject prepay(Order order, String baseUrl, String pid) {
        orders.put(order.orderNo, order);
        JSONObject r = new JSONObject(true);
        r.put("price", yuan(order.price));
        r.put("desc", order.productName);
        r.put("pname", order.productName);
        r.put("pid", pid);
        r.put("order", order.orderNo);
        r.put("orderNo", order.orderNo);
        r.put("is_contract", "0");
        r.put("qrCodeData", baseUrl + "/pay/qr?orderNo=" + order.orderNo);
        return r;
    }

    private String nextOrderNo() {
        return "TV" + System.currentTimeMillis() + String.format("%04d", nextBill);
    }

    /** A membership order (createPrepayOrder) for product pid. */
    JSONObject createOrder(Accounts.User user, String pid, String baseUrl) {
        JSONObject product = pid == null ? null : findProduct(pid);
        if (product == null) {
            throw new ContentServer.ApiError(4100, "产品不存在");
        }
        int days = product.containsKey("days") ? product.getIntValue("days") : 31;
        Order order = new Order(nextOrderNo(), nextBill++, user, product.getString("name"), price(product), days,
                product.getIntValue("type") == SVIP ? SVIP : 2, null);
        return prepay(order, baseUrl, pid);
    }

    /**
     * A single-title order (createVideoPrepayOrder) for the title vid: at its member price for a
     * member or together with the membership product vpid, else at its non-member price.
     */
    JSONObject createTitleOrder(Accounts.User user, String pid, String vpid, String vid, String baseUrl) {
        JSONObject title = catalogue.title(vid);
        JSONObject price = title == null ? null : title.getJSONObject("price");
        if (price == null) {
            throw new ContentServer.ApiError(4100, "该影片不支持单片购买");
        }
        JSONObject product = vpid == null ? null : findProduct(vpid);
        if (vpid != null && product == null) {
            throw new ContentServer.ApiError(4100, "产品不存在");
        }
        boolean member = product != null || user != null && user.member(System.currentTimeMillis());
        int fen = Math.round(price.getFloatValue(member ? "vip" : "novip") * 100);
        int days = price.containsKey("days") ? price.getIntValue("days") : 2;
        Order order = product == null
                ? new Order(nextOrderNo(), nextBill++, user, title.getString("title"), fen, days, 0, title.getString("vid"))
                : new Order(nextOrderNo(), nextBill++, user, product.getString("name") + "+" + title.getString("title"),
                        price(product) + fen, product.containsKey("days") ? product.getIntValue("days") : 31,
                        product.getIntValue("type") == SVIP ? SVIP : 2, title.getString("vid"));
        order.titleDays = days;
        return prepay(order, baseUrl, pid == null ? price.getString("pid") : pid);
    }

    /** Order status (NewCheckOrder) of "a,b": the first paid order, else 4017 (not paid). */
    JSONObject check(String orderNos) {
        for (String no : orderNos == null ? new String[0] : orderNos.split(",")) {
            Order o = orders.get(no.trim());
            if (o != null && o.payTime > 0) {
                JSONObject r = new JSONObject(true);
                r.put("orderNo", o.orderNo);
                r.put("payTime", String.valueOf(o.payTime));
                return r;
            }
        }
        throw new ContentServer.ApiError(4017, "订单未支付");
    }

    /** Pays an order and grants what it bought; false for an unknown or already paid order. */
    boolean markPaid(String orderNo) {
        Order o = orders.get(orderNo);
        if (o == null || o.payTime > 0) {
            return false;
        }
        long now = System.currentTimeMillis();
        o.payTime = now;
        long length = o.days * Accounts.DAY;
        Accounts.User u = o.user;
        if (u == null) {
            return true;
        }
        if (o.type == SVIP) {
            u.svipStart = u.svipEnd > now ? u.svipStart : now;
            u.svipEnd = Math.max(u.svipEnd, now) + length;
            o.goodsStart = u.svipStart;
            o.goodsEnd = u.svipEnd;
        } else if (o.type == 2) {
            u.vipStart = u.vipEnd > now ? u.vipStart : now;
            u.vipEnd = Math.max(u.vipEnd, now) + length;
            o.goodsStart = u.vipStart;
            o.goodsEnd = u.vipEnd;
        } else {
            long end = Math.max(u.bought.getOrDefault(o.vid, 0L), now) + length;
            u.bought.put(o.vid, end);
            o.goodsStart = now;
            o.goodsEnd = end;
        }
        if (o.type != 0 && o.vid != null) {
            u.bought.put(o.vid, Math.max(u.bought.getOrDefault(o.vid, 0L), now) + o.titleDays * Accounts.DAY);
        }
        return true;
    }

    private List<Order> paid(Accounts.User user) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.user == user && o.payTime > 0) {
                list.add(0, o);
            }
        }
        return list;
    }

    /**
     * A page of the user's paid orders (BillResultList), newest first: start is the id of the last
     * order the app has (0 for the first page), size the page's length (0: BILL_PAGE).
     */
    JSONObject bills(Accounts.User user, int start, int size) {
        List<Order> list = paid(user);
        int from = 0;
        if (start > 0) {
            while (from < list.size() && list.get(from).billId != start) {
                from++;
            }
            from++; // the order after the cursor
        }
        int end = Math.min(list.size(), from + (size <= 0 ? BILL_PAGE : size));
        JSONArray lists = new JSONArray();
        for (int i = from; i < end; i++) {
            Order o = list.get(i);
            JSONObject b = new JSONObject(true);
            b.put("id", o.billId);
            b.put("price", yuan(o.price));
            b.put("platform", "TV");
            b.put("create_time", o.created);
            b.put("prodname", o.productName);
            b.put("bstatus", 1);
            b.put("billno", o.orderNo);
            lists.add(b);
        }
        JSONObject r = new JSONObject(true);
        r.put("isnext", end < list.size() ? 1 : 0);
        r.put("total", list.size());
        r.put("tips", "");
        r.put("lists", lists);
        return r;
    }

    /** One paid order (BillDetail) of the user. */
    JSONObject bill(Accounts.User user, String billno) {
        for (Order o : paid(user)) {
            if (o.orderNo.equals(billno)) {
                JSONObject goods = new JSONObject(true);
                goods.put("starttime", o.goodsStart);
                goods.put("endtime", o.goodsEnd);
                goods.put("vipdays", o.days);
                goods.put("goodsname", o.productName);
                goods.put("timename", o.type == 0 ? "观影有效期至" : "会员有效期至");
                JSONArray list = new JSONArray();
                list.add(goods);
                JSONObject r = new JSONObject(true);
                r.put("createtime", o.payTime);
                r.put("id", String.valueOf(o.billId));
                r.put("billno", o.orderNo);
                r.put("thirdbillno", "");
                r.put("payment", "扫码支付");
                r.put("prodname", o.productName);
                r.put("price", yuan(o.price));
                r.put("goods", list);
                return r;
            }
        }
        throw new ContentServer.ApiError(4101, "订单不存在");
    }

    /** Text for the pay QR page. */
    String orderPage(String orderNo) {
        Order o = orderNo == null ? null : orders.get(orderNo);
        if (o == null) {
            return "no such order";
        }
        return "order " + o.orderNo + ": " + o.productName + ", " + yuan(o.price) + " yuan, "
                + (o.payTime > 0 ? "paid" : "not paid (this stand-in takes no payment)");
    }

    /** Whether the user may watch the title (or its episode) in full. */
    boolean entitled(Accounts.User user, JSONObject title, JSONObject episode) {
        String pay = Catalogue.payOf(title, episode);
        if ("free".equals(pay)) {
            return true;
        }
        if (user == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        if ("vip".equals(pay) && user.member(now)) {
            return true;
        }
        return user.bought.getOrDefault(title.getString("vid"), 0L) > now;
    }

    /**
     * The play authorisation (PlayAuth): play_type 1 with the title's streams when entitled;
     * otherwise limit_type 6 (not bought) with play_type 2 and the preview streams when the app
     * asks for a preview and the title has one, else play_type 3.
     */
    JSONObject playAuth(Accounts.User user, JSONObject title, JSONObject episode, String useSk) {
        JSONObject r = new JSONObject(true);
        r.put("vid", title.getString("vid"));
        r.put("vtype", title.getString("vtype"));
        r.put("link_type", title.containsKey("link_type") ? title.getIntValue("link_type") : 1);
        r.put("hxut", "");
        String pay = Catalogue.payOf(title, episode);
        if (entitled(user, title, episode)) {
            r.put("play_type", 1);
            r.put("limit_type", 0);
            r.put("spay", false);
            r.put("cdn_stream", streams(title, episode, "streams"));
            JSONArray hx = streams(title, episode, "hx_streams");
            if (!hx.isEmpty()) {
                r.put("hx_stream", hx);
            }
            return r;
        }
        r.put("limit_type", 6);
        r.put("spay", "single".equals(pay));
        JSONArray preview = streams(title, episode, "preview_streams");
        if ("1".equals(useSk) && !preview.isEmpty()) {
            r.put("play_type", 2);
            r.put("cdn_stream", preview);
            r.put("tips", "single".equals(pay) ? "试看中，购买后观看完整版" : "试看中，开通会员观看完整版");
            r.put("tips_fullscreen", r.getString("tips"));
        } else {
            r.put("play_type", 3);
            r.put("tips", "single".equals(pay) ? "购买后观看" : "开通会员后观看");
            r.put("tips_fullscreen", r.getString("tips"));
        }
        return r;
    }

    private static JSONArray streams(JSONObject title, JSONObject episode, String key) {
        JSONArray a = episode != null && episode.containsKey(key) ? episode.getJSONArray(key) : title.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    /**
     * The pay state of a title (SPay). vpt: 0 free, 1 free for members, 6 bought one by one. pt:
     * -1 nothing to pay (free, or paid up, with expire for a bought title), 0 preview until
     * membership, 3 to be bought.
     */
    JSONObject spay(Accounts.User user, JSONObject title, JSONObject episode) {
        String pay = Catalogue.payOf(title, episode);
        JSONObject r = new JSONObject(true);
        r.put("pkey", title.getString("vid"));
        r.put("group_id", "");
        r.put("vpt", "free".equals(pay) ? 0 : "vip".equals(pay) ? 1 : 6);
        boolean entitled = entitled(user, title, episode);
        r.put("pt", entitled ? -1 : "vip".equals(pay) ? 0 : 3);
        Long until = user == null ? null : user.bought.get(title.getString("vid"));
        r.put("expire", until != null && until > System.currentTimeMillis()
                ? new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(until)) : "");
        r.put("text", "");
        JSONObject price = title.getJSONObject("price");
        if (price != null) {
            r.put("novip", price(price, "novip"));
            r.put("vip", price(price, "vip"));
        }
        JSONObject record = new JSONObject(true);
        record.put("cibn", "");
        record.put("best", "");
        r.put("record", record);
        return r;
    }

    private static JSONObject price(JSONObject price, String key) {
        JSONObject p = new JSONObject(true);
        p.put("pid", price.getIntValue("pid"));
        p.put("price", price.getFloatValue(key));
        p.put("giveDays", 0);
        p.put("expire", price.containsKey("days") ? price.getIntValue("days") : 2);
        return p;
    }

    /** The purchase check of the detail page (AuthenticBean): spay, limit_type, play_type. */
    JSONObject authentic(Accounts.User user, JSONObject title) {
        boolean entitled = entitled(user, title, null);
        JSONObject r = new JSONObject(true);
        r.put("spay", !entitled && "single".equals(Catalogue.payOf(title, null)));
        r.put("limit_type", entitled ? 0 : 6);
        r.put("play_type", entitled ? 1 : title.containsKey("preview_streams") ? 2 : 3);
        return r;
    }
}
