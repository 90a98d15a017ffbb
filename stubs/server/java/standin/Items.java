// Stand-in game server: the replies of the Items screens: the crystal bag (item/list, lock, rec,
// reclist, data, use) and rename, the shop (shopml/get, info, buy; other/resetzz), the rankings
// (rklist/get), the settings (setting/get, set; other/vali) and the CDK (cdk/use).
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Items {

    /** The currency names of the shop, by its "cu" code (as the client names them). */
    static final String[] CU = {"无", "源晶", "灵石", "钻石", "荣誉", "累计赞助", "vip等级", "活动币", "宠物精华", "精英招募券"};

    /** One player's state of these screens. */
    static class State {
        final List<JSONObject> crystals = new ArrayList<>();
        /** Purchases by shop goods id. */
        final Map<Integer, Integer> bought = new HashMap<>();
        /** Balances of the currencies that the core player has no field for, by cu code. */
        final Map<Integer, Long> cur = new HashMap<>();
        final Set<String> cdks = new HashSet<>();
        JSONObject settings;
    }

    static JSONObject data;

    static void register(GameServer s) {
        data = s.sample("items.json");
        s.on("item/list", Items::list);
        s.on("item/lock", Items::lock);
        s.on("item/rec", Items::rec);
        s.on("item/reclist", Items::reclist);
        s.on("item/data", Items::detail);
        s.on("item/use", Items::use);
        s.on("other/rename", Items::rename);
        s.on("shopml/get", Items::shop);
        s.on("shopml/info", Items::info);
        s.on("shopml/buy", Items::buy);
        s.on("other/resetzz", Items::resetzz);
        s.on("rklist/get", Items::rank);
        s.on("setting/get", Items::settings);
        s.on("setting/set", Items::saveSettings);
        s.on("cdk/use", Items::cdk);
        s.on("other/vali", Items::vali);
    }

    static State state(Player p) {
        return p.get("items", () -> {
            State st = new State();
            for (Object o : data.getJSONArray("crystals")) {
                st.crystals.add(copy(o));
            }
            st.cur.put(5, data.getLongValue("zz"));
            st.settings = copy(data.getJSONObject("settings"));
            return st;
        });
    }

    /** A copy of a sample object (new JSONObject(map) would share the map). */
    static JSONObject copy(Object o) {
        JSONObject c = new JSONObject();
        c.putAll((JSONObject) o);
        return c;
    }

    // ---- crystal bag

    static JSONObject crystal(Conn c, JSONObject req) {
        for (JSONObject k : state(c.player).crystals) {
            if (k.getString("ID").equals(req.getString("ID"))) {
                return k;
            }
        }
        c.refuse(req, "物品不存在");
        return null;
    }

    static void list(Conn c, JSONObject req) {
        JSONArray list = new JSONArray();
        for (JSONObject k : state(c.player).crystals) {
            list.add(new JSONObject().fluentPut("ID", k.getString("ID")).fluentPut("name", k.getString("name"))
                    .fluentPut("lv", k.getString("lv")).fluentPut("jie", k.getIntValue("jie"))
                    .fluentPut("jid", "" + k.getIntValue("item")).fluentPut("val", k.getString("val"))
                    .fluentPut("isbfb", k.getIntValue("isbfb")).fluentPut("islock", "" + k.getIntValue("lock")));
        }
        c.reply(req, "max", data.getIntValue("bagmax"), "list", list);
    }

    static void lock(Conn c, JSONObject req) {
        JSONObject k = crystal(c, req);
        if (k != null) {
            k.put("lock", 1 - k.getIntValue("lock"));
            c.reply(req, "olock", k.getIntValue("lock"));
        }
    }

    /** Sells one crystal; a locked one stays. */
    static void rec(Conn c, JSONObject req) {
        JSONObject k = crystal(c, req);
        if (k == null) {
            return;
        }
        if (k.getIntValue("lock") == 1) {
            c.refuse(req, "#1已锁定的水晶不能出售#a");
            return;
        }
        state(c.player).crystals.remove(k);
        c.player.gold += k.getIntValue("gold");
        c.reply(req, "gold", k.getIntValue("gold"));
    }

    /** Sells every unlocked crystal of tier jie or below and of level lv or below. */
    static void reclist(Conn c, JSONObject req) {
        int lv = Integer.parseInt(req.getString("lv")), jie = req.getIntValue("jie"), gold = 0, n = 0;
        List<JSONObject> all = state(c.player).crystals;
        for (JSONObject k : new ArrayList<>(all)) {
            if (k.getIntValue("lock") == 0 && k.getIntValue("jie") <= jie && Integer.parseInt(k.getString("lv")) <= lv) {
                all.remove(k);
                gold += k.getIntValue("gold");
                n++;
            }
        }
        c.player.gold += gold;
        c.reply(req, "gold", gold, "recnum", n);
    }

    static void detail(Conn c, JSONObject req) {
        JSONObject k = crystal(c, req);
        if (k != null) {
            c.reply(req, "Item", new JSONObject().fluentPut("itemid", "" + k.getIntValue("item"))
                    .fluentPut("qua", k.getIntValue("qua")).fluentPut("maxuse", k.getIntValue("num"))
                    .fluentPut("name", k.getString("name")).fluentPut("num", k.getIntValue("num"))
                    .fluentPut("canuse", "1").fluentPut("jump", 0).fluentPut("isrec", "1").fluentPut("usenums", 1));
        }
    }

    /** Uses num of a crystal stack (default 1) for the sample's reward per unit. */
    static void use(Conn c, JSONObject req) {
        JSONObject k = crystal(c, req);
        if (k == null) {
            return;
        }
        int n = Math.max(1, req.getIntValue("num")), left = k.getIntValue("num") - n;
        if (left < 0) {
            c.refuse(req, "数量不足");
            return;
        }
        k.put("num", left);
        if (left == 0) {
            state(c.player).crystals.remove(k);
        }
        JSONArray reward = new JSONArray();
        for (Object o : data.getJSONArray("use")) {
            JSONObject r = copy(o);
            r.put("num", "" + Long.parseLong(r.getString("num")) * n);
            reward.add(r);
        }
        grant(c.player, reward);
        c.reply(req, "reward", reward, "num", left, "refresh", "false");
    }

    static void rename(Conn c, JSONObject req) {
        String name = req.getString("name");
        for (Player other : c.server.players.values()) {
            if (other != c.player && name.equals(other.name)) {
                c.refuse(req, "名字已存在");
                return;
            }
        }
        c.player.name = name;
        c.reply(req, "name", name);
    }

    /** Adds the currencies of a reward list (items type 3) to the player. */
    static void grant(Player p, JSONArray reward) {
        for (Object o : reward) {
            JSONObject r = (JSONObject) o;
            long n = r.getLongValue("num");
            if (r.getIntValue("type") == 3) {
                switch (r.getIntValue("id")) {
                    case 1: p.gold += n; break;
                    case 2: p.exp += n; break;
                    case 3: p.diad += n; break;
                    case 4: p.bdiad += n; break;
                    case 5: p.ls += n; break;
                    default: break;
                }
            }
        }
    }

    // ---- shop

    static long balance(Player p, int cu) {
        return cu == 2 ? p.ls : cu == 3 ? p.diad : state(p).cur.getOrDefault(cu, 0L);
    }

    static JSONObject tab(JSONObject req) {
        JSONObject tab = data.getJSONObject("shop").getJSONObject("" + req.getIntValue("type"));
        return tab != null ? tab : new JSONObject().fluentPut("cu", 0).fluentPut("goods", new JSONArray());
    }

    static JSONObject goods(Conn c, JSONObject req) {
        for (Object o : tab(req).getJSONArray("goods")) {
            if (((JSONObject) o).getIntValue("id") == req.getIntValue("id")) {
                return (JSONObject) o;
            }
        }
        c.refuse(req, "商品不存在");
        return null;
    }

    static boolean soldOut(State st, JSONObject g) {
        return g.getIntValue("cannum") > 0 && st.bought.getOrDefault(g.getIntValue("id"), 0) >= g.getIntValue("cannum");
    }

    static void shop(Conn c, JSONObject req) {
        JSONObject tab = tab(req);
        int cu = tab.getIntValue("cu");
        JSONArray list = new JSONArray();
        for (Object o : tab.getJSONArray("goods")) {
            JSONObject g = (JSONObject) o;
            list.add(new JSONObject().fluentPut("id", g.getIntValue("id")).fluentPut("cu", cu)
                    .fluentPut("cunum", g.getIntValue("price")).fluentPut("an", g.getString("an"))
                    .fluentPut("name", g.getString("name")).fluentPut("qua", g.getIntValue("qua"))
                    .fluentPut("isend", soldOut(state(c.player), g) ? 1 : 0));
        }
        c.reply(req, "cu", cu, "cunum", balance(c.player, cu), "list", list);
    }

    static void info(Conn c, JSONObject req) {
        JSONObject g = goods(c, req);
        if (g != null) {
            c.reply(req, "info", new JSONObject().fluentPut("name", g.getString("name")).fluentPut("qua", g.getIntValue("qua"))
                    .fluentPut("cannum", g.getIntValue("cannum")).fluentPut("reday", g.getIntValue("reday"))
                    .fluentPut("bnum", state(c.player).bought.getOrDefault(g.getIntValue("id"), 0))
                    .fluentPut("des", g.getString("des")).fluentPut("list", g.getJSONArray("list"))
                    .fluentPut("cu", tab(req).getIntValue("cu")).fluentPut("cunum", g.getIntValue("price")));
        }
    }

    /**
     * Buys one: the price is paid in the tab's currency, except the sponsorship rebates (cu 5),
     * which only need the total reached.
     */
    static void buy(Conn c, JSONObject req) {
        JSONObject g = goods(c, req);
        if (g == null) {
            return;
        }
        State st = state(c.player);
        int cu = tab(req).getIntValue("cu"), price = g.getIntValue("price");
        if (soldOut(st, g)) {
            c.refuse(req, "已达限购次数");
        } else if (balance(c.player, cu) < price) {
            c.refuse(req, "#1" + CU[cu] + "不足#a");
        } else {
            if (cu == 2) {
                c.player.ls -= price;
            } else if (cu == 3) {
                c.player.diad -= price;
            } else if (cu != 5) {
                st.cur.put(cu, balance(c.player, cu) - price);
            }
            st.bought.merge(g.getIntValue("id"), 1, Integer::sum);
            grant(c.player, g.getJSONArray("list"));
            c.reply(req, "reward", g.getJSONArray("list"));
        }
    }

    /** Takes 20000 off the sponsorship total and lets the rebates be claimed again. */
    static void resetzz(Conn c, JSONObject req) {
        State st = state(c.player);
        if (st.cur.getOrDefault(5, 0L) < 20000) {
            c.refuse(req, "累计赞助不足#22万#a");
            return;
        }
        st.cur.put(5, st.cur.get(5) - 20000);
        for (Object o : data.getJSONObject("shop").getJSONObject("5").getJSONArray("goods")) {
            st.bought.remove(((JSONObject) o).getIntValue("id"));
        }
        c.reply(req, "state", "#2返利已重置#a");
    }

    // ---- rankings, settings, CDK, recovery

    /** The sample's tower floors with the player's own row (its tower best) at its place. */
    static void rank(Conn c, JSONObject req) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : data.getJSONArray("rank")) {
            rows.add(copy(o));
        }
        rows.add(new JSONObject().fluentPut("name", c.player.name).fluentPut("ceng", "" + Battle.state(c.player).best).fluentPut("isme", 1));
        rows.sort((a, b) -> Integer.parseInt(b.getString("ceng")) - Integer.parseInt(a.getString("ceng")));
        JSONArray list = new JSONArray();
        for (int i = 0; i < rows.size(); i++) {
            list.add(rows.get(i).fluentPut("idx", "" + (i + 1)));
        }
        c.reply(req, "type", req.getIntValue("type"), "list", list);
    }

    static void settings(Conn c, JSONObject req) {
        JSONObject r = new JSONObject().fluentPut("m", "setting").fluentPut("head", "get").fluentPut("ret", 0);
        r.putAll(state(c.player).settings);
        c.send(r.fluentPut("OOID", c.player.ooid).fluentPut("dayadnum", "" + Services.state(c.player).ads));
    }

    static void saveSettings(Conn c, JSONObject req) {
        JSONObject set = state(c.player).settings;
        for (String k : new String[] {"outqua", "outlv", "outjie", "getsuit", "getgrage"}) {
            set.put(k, req.getIntValue(k));
        }
        c.reply(req);
    }

    /** Each code of the sample once per player. */
    static void cdk(Conn c, JSONObject req) {
        String code = req.getString("cdk");
        JSONArray reward = code == null ? null : data.getJSONObject("cdk").getJSONArray(code);
        if (code == null || code.isEmpty()) {
            c.refuse(req, "请输入兑换码");
        } else if (reward == null) {
            c.refuse(req, "兑换码无效");
        } else if (!state(c.player).cdks.add(code)) {
            c.refuse(req, "兑换码已使用");
        } else {
            grant(c.player, reward);
            c.reply(req, "reward", reward);
        }
    }

    /** Recovery: the id must name another player of this server. */
    static void vali(Conn c, JSONObject req) {
        String ooid = req.getString("OOID");
        if (c.server.players.containsKey(ooid) && !ooid.equals(c.player.ooid)) {
            c.reply(req, "OOID", ooid);
        } else {
            c.refuse(req, "恢复id不存在");
        }
    }
}
