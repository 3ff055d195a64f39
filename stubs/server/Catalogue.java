// Stands in for the app's content servers: the catalogue file and the shapes built from it.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The catalogue: plain JSON whose title, card and config entries use the app's own key names. The
 * keys in SERVER_KEYS belong to the server (pay rules, streams, episodes, search spellings and the
 * like) and never reach the app as they stand. "{server}" in any text becomes the server's base
 * URL, so pictures and play addresses point back at it.
 */
final class Catalogue {
    static final Set<String> SERVER_KEYS = new HashSet<>(Arrays.asList(
            "pay", "price", "initials", "pinyin", "streams", "preview_streams", "episodes", "actors",
            "awards", "tidbits", "related", "movies", "paster", "counter", "link_type", "trailers",
            "limit_type", "badge"));

    final JSONObject root;
    private final Map<String, JSONObject> titles = new LinkedHashMap<>();

    Catalogue(String text, String baseUrl) {
        root = JSON.parseObject(text.replace("{server}", baseUrl), Feature.OrderedField);
        for (JSONObject t : objects(root.getJSONArray("titles"))) {
            if ("3".equals(t.getString("vtype")) && !t.containsKey("fid")) {
                t.put("fid", t.getString("vid"));
                t.putIfAbsent("pic_x", t.getString("pic"));
            }
            titles.put(t.getString("vid"), t);
        }
    }

    static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                list.add(array.getJSONObject(i));
            }
        }
        return list;
    }

    JSONObject section(String key) {
        JSONObject o = root.getJSONObject(key);
        return o == null ? new JSONObject(true) : o;
    }

    JSONArray list(String key) {
        JSONArray a = root.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    Iterable<JSONObject> titles() {
        return titles.values();
    }

    /** A title by its vid, or a short clip by its fid. */
    JSONObject title(String vid) {
        if (vid == null) {
            return null;
        }
        JSONObject t = titles.get(vid);
        if (t == null) {
            for (JSONObject s : titles.values()) {
                if (vid.equals(s.getString("fid"))) {
                    return s;
                }
            }
        }
        return t;
    }

    /** Titles named by a list of vids, skipping unknown ones. */
    List<JSONObject> titles(JSONArray vids) {
        List<JSONObject> list = new ArrayList<>();
        if (vids != null) {
            for (Object vid : vids) {
                JSONObject t = title(String.valueOf(vid));
                if (t != null) {
                    list.add(t);
                }
            }
        }
        return list;
    }

    /** The card and list shape of a title (Movie, BaseMovie): its own keys less the server's. */
    static JSONObject movie(JSONObject title) {
        JSONObject m = new JSONObject(true);
        m.put("id", title.getString("vid"));
        for (Map.Entry<String, Object> e : title.entrySet()) {
            if (!SERVER_KEYS.contains(e.getKey())) {
                m.put(e.getKey(), e.getValue());
            }
        }
        if (m.containsKey("duration")) {
            // the app's title models read it as text; a number would come back as "6120.0"
            m.put("duration", title.getString("duration"));
        }
        List<JSONObject> episodes = objects(title.getJSONArray("episodes"));
        if (!episodes.isEmpty() && !m.containsKey("ep_part_num")) {
            m.put("ep_part_num", episodes.size());
        }
        return m;
    }

    static List<JSONObject> movies(List<JSONObject> titles) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : titles) {
            list.add(movie(t));
        }
        return list;
    }

    /** The short-clip shape (ShortZMovie, MovieEntry). */
    static JSONObject shortMovie(JSONObject title) {
        JSONObject m = movie(title);
        m.put("mid", title.getString("vid"));
        m.put("cover", title.getString("pic"));
        m.putIfAbsent("fid", title.getString("vid"));
        return m;
    }

    /** One episode as EpCollectionInfo, carrying the series it belongs to. */
    static JSONObject episode(JSONObject title, JSONObject ep) {
        JSONObject e = new JSONObject(true);
        e.put("vid", title.getString("vid"));
        e.put("vtype", title.getString("vtype"));
        e.put("id", ep.getString("ep_part_id"));
        e.put("title", ep.getString("ep_part_title"));
        e.put("pic", ep.containsKey("ep_part_pic") ? ep.getString("ep_part_pic") : title.getString("pic"));
        e.put("ep_part_type", "1");
        e.put("ep_part_ispay", !"free".equals(payOf(title, ep)));
        for (Map.Entry<String, Object> x : ep.entrySet()) {
            if (!SERVER_KEYS.contains(x.getKey()) && !"advance".equals(x.getKey())) {
                e.put(x.getKey(), x.getValue());
            }
        }
        return e;
    }

    static JSONObject episode(JSONObject title, String epid) {
        for (JSONObject ep : objects(title.getJSONArray("episodes"))) {
            if (Objects.equals(ep.getString("ep_part_id"), epid)) {
                return ep;
            }
        }
        return null;
    }

    /** "free", "vip" or "single": an episode's own rule wins over its title's. */
    static String payOf(JSONObject title, JSONObject episode) {
        if (episode != null && episode.containsKey("pay")) {
            return episode.getString("pay");
        }
        String pay = title.getString("pay");
        return pay == null ? "free" : pay;
    }

    /**
     * The play-information shape (MovieInfo): the title, its episode lists (ep_list leaves out the
     * advance episodes that ep_vip_list adds for users with episode rights), tidbits, trailers (a
     * trailer's: itself) and play count.
     */
    JSONObject movieInfo(JSONObject title, long plays) {
        JSONObject m = movie(title);
        List<JSONObject> episodes = objects(title.getJSONArray("episodes"));
        if (!episodes.isEmpty()) {
            JSONArray all = new JSONArray();
            JSONArray open = new JSONArray();
            for (JSONObject ep : episodes) {
                all.add(episode(title, ep));
                if (!ep.getBooleanValue("advance")) {
                    open.add(episode(title, ep));
                }
            }
            m.put("ep_list", open);
            m.put("ep_vip_list", all);
        }
        JSONArray tidbits = new JSONArray();
        for (JSONObject group : objects(title.getJSONArray("tidbits"))) {
            tidbits.addAll(tidbitGroup(title, group).getJSONArray("list"));
        }
        if (!tidbits.isEmpty()) {
            m.put("tidbits", tidbits);
        }
        // a trailer that lists no trailers of its own is its own play list
        if (title.containsKey("trailers") || "12".equals(title.getString("vtype"))) {
            JSONObject trailer = new JSONObject(true);
            trailer.put("list_title", "预告片");
            trailer.put("list_data", title.containsKey("trailers") ? movies(titles(title.getJSONArray("trailers")))
                    : movies(Arrays.asList(title)));
            m.put("trailer_list", trailer);
        }
        // the play information always names the sub-type; "1" marks a documentary
        m.putIfAbsent("vtype_sub", "0");
        m.put("playcount", counter(title, plays));
        m.put("zb_group_id", title.getString("zb_group_id") == null ? "" : title.getString("zb_group_id"));
        m.put("zb_group_name", title.getString("zb_group_name") == null ? "" : title.getString("zb_group_name"));
        return m;
    }

    /** Play count (MovieUv): the catalogue's base count plus the plays reported here. */
    static JSONObject counter(JSONObject title, long plays) {
        long total = title.getLongValue("counter") + plays;
        JSONObject count = new JSONObject(true);
        if (total >= 10000) {
            count.put("ftotal", String.format(Locale.ROOT, "%.1f", total / 10000.0));
            count.put("unit", "万");
        } else {
            count.put("ftotal", String.valueOf(total));
            count.put("unit", "");
        }
        JSONObject uv = new JSONObject(true);
        uv.put("play_count", count);
        uv.put("up", 0);
        return uv;
    }

    /** A tidbit group (Vclips); its list names clip titles by vid or gives them in full. */
    JSONObject tidbitGroup(JSONObject title, JSONObject group) {
        JSONObject g = new JSONObject(true);
        g.put("group_id", group.getString("group_id"));
        g.put("group_name", group.getString("group_name"));
        JSONArray clips = new JSONArray();
        JSONArray list = group.getJSONArray("list");
        if (list != null) {
            for (Object item : list) {
                if (item instanceof JSONObject) {
                    clips.add(item);
                } else {
                    JSONObject clip = title(String.valueOf(item));
                    if (clip != null) {
                        clips.add(movie(clip));
                    }
                }
            }
        }
        g.put("list", clips);
        return g;
    }

    /** A home or second-level card (FullCardData); a card naming a vid is filled from its title. */
    JSONObject card(JSONObject card) {
        JSONObject c = new JSONObject(true);
        JSONObject t = title(card.getString("vid"));
        if (t != null) {
            c.put("title", t.getString("title"));
            c.put("pic", t.getString("pic"));
            c.put("desc", t.getString("desc"));
            c.put("area", t.getString("area"));
            c.put("rating", t.getString("rating"));
            c.put("rating_text", t.getString("rating_text"));
            c.put("showtimes_new", t.getString("showtimes_str"));
            c.put("director", t.getString("dir"));
            c.put("pic_sub", t.getString("pic"));
            c.put("pic_sub_x", t.containsKey("pic_x") ? t.getString("pic_x") : t.getString("pic"));
            c.put("pic_sub_y", t.containsKey("pic_y") ? t.getString("pic_y") : t.getString("pic"));
            JSONObject jump = new JSONObject(true);
            jump.put("jump_type", "2");
            jump.put("vid", t.getString("vid"));
            jump.put("vtype", t.getString("vtype"));
            c.put("jump", jump);
        }
        c.putAll(card);
        return c;
    }

    /**
     * A column (BGPageDataList) with one page of its cards under data_list, and its spread cards
     * (the head's small entries) under spread_list.
     */
    JSONObject column(JSONObject column, int from, int count) {
        JSONObject c = new JSONObject(true);
        for (Map.Entry<String, Object> e : column.entrySet()) {
            if (!"cards".equals(e.getKey()) && !"spread_cards".equals(e.getKey()) && !"show_size".equals(e.getKey())) {
                c.put(e.getKey(), e.getValue());
            }
        }
        List<JSONObject> cards = objects(column.getJSONArray("cards"));
        c.put("data_list", cards(cards, from, count, column.containsKey("show_size") ? column.getIntValue("show_size") : cards.size()));
        if (column.containsKey("spread_cards")) {
            List<JSONObject> spread = objects(column.getJSONArray("spread_cards"));
            c.put("spread_list", cards(spread, 0, spread.size(), spread.size()));
        }
        return c;
    }

    // A card list (BGCardDataList): the total, the shown count and the cards from..from+count.
    private JSONObject cards(List<JSONObject> cards, int from, int count, int showSize) {
        JSONObject data = new JSONObject(true);
        data.put("total", cards.size());
        data.put("show_size", showSize);
        JSONArray list = new JSONArray();
        for (int i = from; i < Math.min(cards.size(), from + count); i++) {
            list.add(card(cards.get(i)));
        }
        data.put("list", list);
        return data;
    }

    List<JSONObject> channels(String tabbarId) {
        JSONObject tab = section("tabbars").getJSONObject(tabbarId == null ? "" : tabbarId);
        return tab == null ? new ArrayList<>() : objects(tab.getJSONArray("channels"));
    }

    JSONObject channel(String tabbarId, String pindaoId) {
        for (JSONObject c : channels(tabbarId)) {
            if (Objects.equals(c.getString("pindao_id"), pindaoId)) {
                return c;
            }
        }
        return null;
    }

    /** The channel entry (BGDataPDList) without its columns. */
    static JSONObject channelHead(JSONObject channel) {
        JSONObject c = new JSONObject(true);
        for (Map.Entry<String, Object> e : channel.entrySet()) {
            if (!"columns".equals(e.getKey())) {
                c.put(e.getKey(), e.getValue());
            }
        }
        return c;
    }

    // Letters on the T9 keys 2 to 9.
    private static final String[] T9 = {"ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ"};

    static String t9(String letters) {
        StringBuilder sb = new StringBuilder();
        for (char ch : letters.toUpperCase(Locale.ROOT).toCharArray()) {
            char digit = ch;
            for (int k = 0; k < T9.length; k++) {
                if (T9[k].indexOf(ch) >= 0) {
                    digit = (char) ('2' + k);
                }
            }
            sb.append(digit);
        }
        return sb.toString();
    }

    /**
     * Titles matching what was typed: letters and digits from the full keyboard match the title,
     * its English title, the initials of its spelling or the whole spelling; a run of digits from
     * the T9 keyboard also matches the key sequence of the initials or the spelling. Titles whose
     * initials start with the keyword come first. mtype limits the video types.
     */
    List<JSONObject> search(String kw, String mtype) {
        List<JSONObject> first = new ArrayList<>();
        List<JSONObject> rest = new ArrayList<>();
        String key = kw == null ? "" : kw.trim().toUpperCase(Locale.ROOT).replace(" ", "");
        if (key.isEmpty()) {
            return first;
        }
        Set<String> types = mtype == null || mtype.isEmpty() ? null : new HashSet<>(Arrays.asList(mtype.split(",")));
        boolean digits = key.chars().allMatch(Character::isDigit);
        for (JSONObject t : titles.values()) {
            if (types != null && !types.contains(t.getString("vtype"))) {
                continue;
            }
            String initials = text(t, "initials");
            String spelling = text(t, "pinyin");
            boolean match = text(t, "title").contains(key) || text(t, "title_en").contains(key)
                    || initials.contains(key) || spelling.contains(key)
                    || (digits && (t9(initials).contains(key) || t9(spelling).contains(key)));
            if (match) {
                if (initials.startsWith(key) || (digits && t9(initials).startsWith(key))) {
                    first.add(t);
                } else {
                    rest.add(t);
                }
            }
        }
        first.addAll(rest);
        return first;
    }

    private static String text(JSONObject t, String key) {
        String s = t.getString(key);
        return s == null ? "" : s.toUpperCase(Locale.ROOT).replace(" ", "");
    }
}
