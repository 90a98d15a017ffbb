// Stand-in game server: the replies of the character sheet (part/data), the talents (talnet/*) and
// the occupations (occ/*), from data/sheet.json, the player's talent levels and occupation, and the worn
// gear of Equip.bag (its entries and suits, data/equip.json).
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

class Sheet {
    static final String[] STATS = {"HP", "gj", "fy", "mingzhong", "bj", "xixue", "miss", "baoshang", "bossup",
            "bossdn", "gold_ups", "exp_ups", "hp_hui", "kb", "die_hui"};
    static JSONObject data;

    /** A player's talent pages: the levels of each page, the page in use and the page viewed. */
    static class State {
        int[][] lv;
        int active = 1, view = 1;
    }

    static void register(GameServer s) {
        data = s.sample("sheet.json");
        s.on("part/data", Sheet::partData);
        s.on("talnet/list", (c, req) -> {
            State st = state(c.player);
            int page = req.getIntValue("page");
            st.view = page >= 1 && page <= st.lv.length ? page : st.active;
            talents(c, req, st);
        });
        s.on("talnet/setpage", (c, req) -> {
            State st = state(c.player);
            int page = req.getIntValue("page");
            if (page < 1 || page > st.lv.length) {
                c.refuse(req, "天赋页不存在");
                return;
            }
            st.active = page;
            c.reply(req, "page", page);
        });
        s.on("talnet/up", (c, req) -> step(c, req, 1));
        s.on("talnet/down", (c, req) -> step(c, req, -1));
        s.on("talnet/reset", (c, req) -> {
            State st = state(c.player);
            if (spent(st.lv[st.view - 1]) == 0) {
                c.refuse(req, "当前天赋页无需重置");
                return;
            }
            st.lv[st.view - 1] = new int[st.lv[st.view - 1].length];
            talents(c, req, st);
        });
        s.on("occ/all", (c, req) -> c.reply(req, "golds", data.getJSONArray("golds"), "canlist", canlist(c.player),
                "list", data.getJSONArray("occ")));
        s.on("occ/list", (c, req) -> {
            JSONArray list = new JSONArray();
            for (Object id : canlist(c.player)) {
                list.add(new JSONObject().fluentPut("id", id));
            }
            c.reply(req, "gold", "" + c.player.gold, "list", list);
        });
        s.on("occ/set", Sheet::occSet);
        s.on("occ/reset", (c, req) -> {
            if (c.player.occid == 0) {
                c.refuse(req, "当前没有职业");
                return;
            }
            c.player.occid = 0;
            c.reply(req);
        });
    }

    static State state(Player p) {
        return p.get("sheet", () -> {
            State st = new State();
            st.lv = new int[data.getIntValue("pages")][data.getJSONArray("talents").size()];
            return st;
        });
    }

    static int spent(int[] lv) {
        int n = 0;
        for (int l : lv) {
            n += l;
        }
        return n;
    }

    /** The list reply (also the reset reply): the viewed page's talents and the points left on it. */
    static void talents(Conn c, JSONObject req, State st) {
        JSONArray tal = data.getJSONArray("talents"), page = new JSONArray();
        int[] lv = st.lv[st.view - 1];
        for (int i = 0; i < tal.size(); i++) {
            JSONObject t = tal.getJSONObject(i);
            page.add(new JSONObject().fluentPut("ID", t.getString("ID")).fluentPut("name", t.getString("name"))
                    .fluentPut("lv", lv[i]).fluentPut("val", t.getString("val")).fluentPut("max", t.getString("max"))
                    .fluentPut("isbfb", t.getIntValue("isbfb")));
        }
        int points = data.getIntValue("points");
        c.reply(req, "atfd", points, "nowtfd", points - spent(lv), "page", st.active, "page2", st.view,
                "list", new JSONArray().fluentAdd(page));
    }

    /** Levels a talent of the viewed page up (+1) or down (-1). */
    static void step(Conn c, JSONObject req, int by) {
        State st = state(c.player);
        JSONArray tal = data.getJSONArray("talents");
        int[] lv = st.lv[st.view - 1];
        int points = data.getIntValue("points");
        for (int i = 0; i < tal.size(); i++) {
            if (tal.getJSONObject(i).getString("ID").equals(req.getString("ID"))) {
                if (by > 0 && lv[i] >= tal.getJSONObject(i).getIntValue("max")) {
                    c.refuse(req, "该天赋已满级");
                } else if (by > 0 && spent(lv) >= points) {
                    c.refuse(req, "天赋点不足");
                } else if (by < 0 && lv[i] == 0) {
                    c.refuse(req, "该天赋还未学习");
                } else {
                    lv[i] += by;
                    c.reply(req, "atfd", points, "nowtfd", points - spent(lv), "jie", req.getIntValue("jie"),
                            "nlv", lv[i]);
                }
                return;
            }
        }
        c.refuse(req, "天赋不存在");
    }

    static int fee(int id) {
        return data.getJSONArray("golds").getIntValue(id <= 3 ? 0 : id <= 9 ? 1 : 2);
    }

    /** The classes the player can take now: with no class yet, those whose fee the gold covers. */
    static JSONArray canlist(Player p) {
        JSONArray ids = new JSONArray();
        for (int id = 1; id <= 15 && p.occid == 0; id++) {
            if (fee(id) <= p.gold) {
                ids.add(id);
            }
        }
        return ids;
    }

    static void occSet(Conn c, JSONObject req) {
        Player p = c.player;
        int id = req.getIntValue("id");
        if (id < 1 || id > 15) {
            c.refuse(req, "职业不存在");
        } else if (p.occid != 0) {
            c.refuse(req, "请先重置职业");
        } else if (fee(id) > p.gold) {
            c.refuse(req, "金币不足");
        } else {
            p.gold -= fee(id);
            p.occid = id;
            c.reply(req);
        }
    }

    /** The sheet: level, class, worn gear, the gear/talent/suit totals and the fifteen stats. */
    static void partData(Conn c, JSONObject req) {
        Player p = c.player;
        String partid = req.getString("partid");
        if (partid != null && !partid.equals("0") && !partid.equals("" + p.jid)) {
            c.refuse(req, "伙伴不存在");
            return;
        }
        JSONArray eqlist = new JSONArray(), eqallsx = new JSONArray(), tallist = new JSONArray();
        JSONArray suit = new JSONArray();
        Map<Integer, Integer> suits = new LinkedHashMap<>();
        for (JSONObject g : Equip.bag(p)) {
            if (g.getIntValue("use") != 1) {
                continue;
            }
            eqlist.add(new JSONObject().fluentPut("eid", g.getIntValue("eid")).fluentPut("qua", g.getIntValue("qua"))
                    .fluentPut("eqlv", g.getIntValue("eqlv")).fluentPut("type", g.getIntValue("pos"))
                    .fluentPut("lv", g.getIntValue("lv")).fluentPut("grade", g.getIntValue("grade"))
                    .fluentPut("suit", g.getIntValue("suit")));
            // The worn item's entries, a base entry with its enhancement share (eqval, as the item's detail shows it).
            JSONArray ents = g.getJSONArray("ents");
            for (int i = 0; i < ents.size(); i++) {
                JSONObject e = ents.getJSONObject(i);
                if (!e.getString("name").equals("0")) {
                    boolean base = i < 3 && e.getIntValue("type") == 0 && e.getIntValue("isbfb") == 0;
                    add(eqallsx, e, e.getIntValue("val") + (base ? e.getIntValue("val") * g.getIntValue("eqlv") / 10 : 0));
                }
            }
            if (g.getIntValue("suit") > 0) {
                suits.merge(g.getIntValue("suit"), 1, Integer::sum);
            }
        }
        // A suit's bonus counts once its worn pieces reach the suit's size.
        suits.forEach((id, n) -> {
            JSONObject s = Equip.server.sample("equip.json").getJSONObject("suits").getJSONObject("" + id);
            if (s != null && n >= s.getIntValue("max")) {
                for (Object o : s.getJSONArray("list")) {
                    add(suit, (JSONObject) o, ((JSONObject) o).getDoubleValue("val"));
                }
            }
        });
        for (Object o : eqallsx) {
            ((JSONObject) o).put("max", "0");
        }
        State st = state(p);
        JSONArray tal = data.getJSONArray("talents");
        for (int i = 0; i < tal.size(); i++) {
            int lv = st.lv[st.active - 1][i];
            if (lv > 0) {
                JSONObject t = tal.getJSONObject(i);
                add(tallist, new JSONObject().fluentPut("name", t.getString("stat")).fluentPut("isbfb",
                        t.getIntValue("isbfb")), lv * t.getDoubleValue("val"));
            }
        }
        Map<String, Double> stat = new LinkedHashMap<>();
        for (String k : STATS) {
            stat.put(k, data.getJSONObject("base").getDoubleValue(k));
        }
        JSONArray occ = new JSONArray();
        for (Object group : data.getJSONArray("occ")) {
            for (Object o : (JSONArray) group) {
                if (((JSONObject) o).getIntValue("id") == p.occid) {
                    occ.addAll(((JSONObject) o).getJSONArray("list"));
                }
            }
        }
        for (JSONArray rows : new JSONArray[] {eqallsx, tallist, suit}) {
            for (Object o : rows) {
                stat.computeIfPresent(((JSONObject) o).getString("name"), (k, v) -> v + ((JSONObject) o).getDoubleValue("rval"));
            }
        }
        for (Object o : occ) {
            stat.merge(((JSONObject) o).getString("name"), ((JSONObject) o).getDoubleValue("val"), Double::sum);
        }
        JSONObject d = new JSONObject().fluentPut("occid", p.occid).fluentPut("lv", "" + p.lv)
                .fluentPut("eqlist", eqlist).fluentPut("eqallsx", eqallsx).fluentPut("tallist", tallist)
                .fluentPut("suitdata", new JSONObject().fluentPut("list", suit));
        stat.forEach((k, v) -> d.put(k, num(v)));
        c.reply(req, "data", d);
    }

    /** Adds v to the row of the entry's stat name, or appends a row {name, rval, isbfb}. */
    static void add(JSONArray rows, JSONObject entry, double v) {
        String name = entry.getString("name");
        for (Object o : rows) {
            JSONObject r = (JSONObject) o;
            if (r.getString("name").equals(name)) {
                r.put("rval", num(r.getDoubleValue("rval") + v));
                return;
            }
        }
        rows.add(new JSONObject().fluentPut("name", name).fluentPut("rval", num(v)).fluentPut("isbfb",
                entry.getIntValue("isbfb")));
    }

    static String num(double v) {
        return v == Math.rint(v) ? "" + (long) v : "" + v;
    }
}
