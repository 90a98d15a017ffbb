// Stand-in game server: the replies of the equipment bag (equip/*, part/info), the forge (impro/*) and
// its enchant crystal list (item/spare), from the sample gear of data/equip.json and the per-player
// gear state (worn, locked, sold, forged).
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class Equip {
    static GameServer server;

    /** Forge stock of one player: stones held and the spare enchant crystals. */
    static class Forge {
        JSONObject nums;
        JSONArray spare = new JSONArray();
    }

    static void register(GameServer s) {
        server = s;
        s.on("equip/list", Equip::list);
        s.on("equip/data", (c, req) -> part(c, req, find(c, req.getString("ID")), "装备不存在"));
        s.on("equip/fpos", Equip::slot);
        s.on("equip/info", Equip::slot);
        s.on("part/info", Equip::slot);
        s.on("equip/use", Equip::use);
        s.on("equip/down", Equip::down);
        s.on("equip/lock", Equip::lock);
        s.on("equip/rec", Equip::rec);
        s.on("equip/reclist", Equip::reclist);
        s.on("impro/exceq", Equip::exceq);
        s.on("impro/data", (c, req) -> part(c, req, find(c, req.getString("ID")), "装备不存在"));
        s.on("impro/info", Equip::info);
        s.on("impro/uplv", Equip::uplv);
        s.on("impro/melt", Equip::melt);
        s.on("impro/refine", Equip::refine);
        s.on("impro/enc", Equip::enc);
        s.on("impro/cas", Equip::cas);
        s.on("impro/lock", Equip::entryLock);
        s.on("impro/upjie", Equip::upjie);
        s.on("impro/resuit", Equip::resuit);
        s.on("item/spare", Equip::spare);
    }

    /**
     * The player's gear, worn or not: each item has id (unique), eid (items type 2), lv, qua, pos
     * (slot 1..8), suit (0 = none), grade (0..5), lock (0/1) and use (1 = worn); also eqlv (the
     * enhancement), ents (the nine entry slots by position, {"name":"0"} = empty) and the forge
     * counters ref, cas, isup.
     */
    static List<JSONObject> bag(Player p) {
        return p.get("gear", () -> {
            List<JSONObject> gear = new ArrayList<>();
            for (Object o : server.sample("equip.json").getJSONArray("gear")) {
                JSONObject it = (JSONObject) o;
                JSONArray ents = new JSONArray();
                for (int i = 0; i < 9; i++) {
                    JSONArray e = i < it.getJSONArray("ents").size() ? it.getJSONArray("ents").getJSONArray(i) : null;
                    ents.add(e == null ? new JSONObject().fluentPut("name", "0") : entry(e, e.getIntValue(4)));
                }
                it.put("ents", ents);
                gear.add(it);
            }
            return gear;
        });
    }

    static Forge forge(Player p) {
        return p.get("forge", () -> {
            Forge f = new Forge();
            JSONObject sample = server.sample("equip.json");
            f.nums = sample.getJSONObject("stones");
            int id = 1;
            for (Object o : sample.getJSONArray("spare")) {
                JSONArray a = (JSONArray) o;
                f.spare.add(new JSONObject().fluentPut("ID", "" + id++).fluentPut("jid", "0").fluentPut("name", a.getString(0))
                        .fluentPut("val", a.getString(1)).fluentPut("isbfb", a.getIntValue(2))
                        .fluentPut("jie", a.getIntValue(3)).fluentPut("lv", a.getString(4)).fluentPut("islock", "0"));
            }
            return f;
        });
    }

    /** An entry from [name, val, isbfb, jie]. */
    static JSONObject entry(JSONArray a, int type) {
        return new JSONObject().fluentPut("name", a.getString(0)).fluentPut("val", a.getString(1))
                .fluentPut("isbfb", a.getIntValue(2)).fluentPut("jie", a.getIntValue(3))
                .fluentPut("type", type).fluentPut("islock", 0);
    }

    static JSONObject find(Conn c, String id) {
        for (JSONObject it : bag(c.player)) {
            if (String.valueOf(it.getIntValue("id")).equals(id)) {
                return it;
            }
        }
        return null;
    }

    static JSONObject worn(Player p, int pos) {
        for (JSONObject it : bag(p)) {
            if (it.getIntValue("use") == 1 && it.getIntValue("pos") == pos) {
                return it;
            }
        }
        return null;
    }

    static void list(Conn c, JSONObject req) {
        JSONArray list = new JSONArray();
        for (JSONObject it : bag(c.player)) {
            if (it.getIntValue("use") == 0 && it.getIntValue("pos") == req.getIntValue("type")) {
                list.add(new JSONObject().fluentPut("ID", "" + it.get("id")).fluentPut("eid", it.get("eid"))
                        .fluentPut("eqlv", it.get("eqlv")).fluentPut("lv", it.get("lv")).fluentPut("qua", it.get("qua"))
                        .fluentPut("grade", it.get("grade")).fluentPut("suit", it.get("suit")).fluentPut("islock", it.get("lock")));
            }
        }
        c.reply(req, "list", list);
    }

    /** The worn item at pos (equip/fpos), or the item by ID where one is given. */
    static void slot(Conn c, JSONObject req) {
        JSONObject it = req.containsKey("ID") ? find(c, req.getString("ID")) : worn(c.player, req.getIntValue("pos"));
        part(c, req, it, "该部位暂无装备");
    }

    /** The item as the detail and the forge read it (key Part). */
    static void part(Conn c, JSONObject req, JSONObject it, String none) {
        if (it == null) {
            c.refuse(req, none);
            return;
        }
        JSONObject part = new JSONObject().fluentPut("ID", "" + it.get("id")).fluentPut("islock", it.get("lock"));
        for (String k : new String[]{"eid", "lv", "qua", "suit", "grade", "eqlv"}) {
            part.put(k, it.getIntValue(k));
        }
        int suit = it.getIntValue("suit");
        if (suit > 0) {
            JSONObject s = server.sample("equip.json").getJSONObject("suits").getJSONObject("" + suit);
            int n = 0;
            for (JSONObject o : bag(c.player)) {
                n += o.getIntValue("use") == 1 && o.getIntValue("suit") == suit ? 1 : 0;
            }
            part.fluentPut("suitnum", n).fluentPut("suitmax", s.get("max")).fluentPut("sulist", s.get("list"));
        }
        JSONArray list = new JSONArray();
        JSONArray ents = it.getJSONArray("ents");
        for (int i = 0; i < ents.size(); i++) {
            JSONObject e = ents.getJSONObject(i);
            if (e.getString("name").equals("0")) {
                list.add(e);
                continue;
            }
            e = (JSONObject) e.clone();
            e.put("idx", i + 1);
            if (i < 3 && e.getIntValue("type") == 0 && e.getIntValue("isbfb") == 0) {
                e.put("eqval", e.getIntValue("val") * it.getIntValue("eqlv") / 10);
            }
            list.add(e);
        }
        part.put("list", list);
        c.reply(req, "Part", part);
    }

    static void use(Conn c, JSONObject req) {
        JSONObject it = find(c, req.getString("ID"));
        if (it == null || it.getIntValue("use") == 1) {
            c.refuse(req, "该装备已穿戴");
            return;
        }
        JSONObject old = worn(c.player, it.getIntValue("pos"));
        if (old != null) {
            old.put("use", 0);
        }
        it.put("use", 1);
        c.reply(req);
    }

    static void down(Conn c, JSONObject req) {
        JSONObject it = find(c, req.getString("ID"));
        if (it == null || it.getIntValue("use") == 0) {
            c.refuse(req, "该部位暂无装备");
            return;
        }
        it.put("use", 0);
        c.reply(req);
    }

    static void lock(Conn c, JSONObject req) {
        JSONObject it = find(c, req.getString("ID"));
        if (it == null) {
            c.refuse(req, "装备不存在");
            return;
        }
        it.put("lock", 1 - it.getIntValue("lock"));
        c.reply(req, "olock", it.get("lock"));
    }

    /** The gold an item sells for. */
    static int price(JSONObject it) {
        return it.getIntValue("lv") * 10 + it.getIntValue("qua") * 20;
    }

    static void rec(Conn c, JSONObject req) {
        JSONObject it = find(c, req.getString("ID"));
        if (it == null || it.getIntValue("lock") == 1 || it.getIntValue("use") == 1) {
            c.refuse(req, it == null ? "装备不存在" : it.getIntValue("lock") == 1 ? "装备已锁定" : "穿戴中的装备不能出售");
            return;
        }
        bag(c.player).remove(it);
        Forge f = forge(c.player);
        int eqnum = it.getIntValue("eqlv"), suit = it.getIntValue("suit") > 0 ? 1 : 0;
        f.nums.put("qhs", f.nums.getIntValue("qhs") + eqnum);
        f.nums.put("jxs", f.nums.getIntValue("jxs") + suit);
        c.player.gold += price(it);
        c.reply(req, "gold", price(it), "eqnum", eqnum, "suit", suit);
    }

    /** Sells the unworn, unlocked items of quality qua or lower, in slot type (0 = all slots). */
    static void reclist(Conn c, JSONObject req) {
        int num = 0, gold = 0, type = req.getIntValue("type");
        for (JSONObject it : new ArrayList<>(bag(c.player))) {
            if (it.getIntValue("use") == 0 && it.getIntValue("lock") == 0 && it.getIntValue("qua") <= req.getIntValue("qua")
                    && it.getIntValue("lv") <= req.getIntValue("lv") && (type == 0 || it.getIntValue("pos") == type)) {
                bag(c.player).remove(it);
                num++;
                gold += price(it);
            }
        }
        c.player.gold += gold;
        c.reply(req, "num", num, "gold", gold);
    }

    /** Moves the enhancement of ID onto ID2, two levels less for each tier between them. */
    static void exceq(Conn c, JSONObject req) {
        JSONObject from = find(c, req.getString("ID")), to = find(c, req.getString("ID2"));
        if (from == null || to == null || from.getIntValue("eqlv") == 0) {
            c.refuse(req, "没有可转移的强化等级");
            return;
        }
        int tiers = Math.abs(tier(from.getIntValue("lv")) - tier(to.getIntValue("lv")));
        to.put("eqlv", Math.max(0, from.getIntValue("eqlv") - 2 * tiers));
        from.put("eqlv", 0);
        c.reply(req);
    }

    /** Zbeibao.zb_jie: the tier of an item level. */
    static int tier(int lv) {
        return lv == 1 ? 1 : lv == 5 ? 2 : lv / 10 + 2;
    }

    static int locks(JSONObject it) {
        int n = 0;
        for (Object e : it.getJSONArray("ents")) {
            n += ((JSONObject) e).getIntValue("islock");
        }
        return n;
    }

    /** The forge's costs of the item; the stones held are nums. */
    static JSONObject costs(JSONObject it) {
        int eqlv = it.getIntValue("eqlv");
        return new JSONObject().fluentPut("gold", (eqlv + 1) * 100).fluentPut("succ", "100").fluentPut("qhs", eqlv + 1)
                .fluentPut("eqnum", 0).fluentPut("upnum", 10).fluentPut("sss", 1)
                .fluentPut("ref", it.getIntValue("ref")).fluentPut("jlmax", "3").fluentPut("jls", it.getIntValue("ref") + 1)
                .fluentPut("cas", it.getIntValue("cas")).fluentPut("czs", it.getIntValue("cas") + 1 + 2 * locks(it))
                .fluentPut("isup", it.getIntValue("isup")).fluentPut("sjmax", 2).fluentPut("sjs", 1)
                .fluentPut("jxs", 1).fluentPut("jxgold", 500);
    }

    static void info(Conn c, JSONObject req) {
        JSONObject it = find(c, req.getString("ID"));
        if (it == null) {
            c.refuse(req, "装备不存在");
            return;
        }
        c.reply(req, "nums", forge(c.player).nums, "info", costs(it));
    }

    /**
     * Takes the cost of one forge action (the stone key, and gold where given) and answers it;
     * refuses with the item missing, too few stones or gold, or the given refusal text.
     */
    static JSONObject pay(Conn c, JSONObject req, String stone, boolean gold, String refusal) {
        JSONObject it = find(c, req.getString("ID"));
        if (it == null || refusal != null) {
            c.refuse(req, it == null ? "装备不存在" : refusal);
            return null;
        }
        JSONObject nums = forge(c.player).nums, cost = costs(it);
        int price = gold ? cost.getIntValue(stone.equals("jxs") ? "jxgold" : "gold") : 0;
        if (nums.getIntValue(stone) < cost.getIntValue(stone) || c.player.gold < price) {
            c.refuse(req, "材料不足");
            return null;
        }
        nums.put(stone, nums.getIntValue(stone) - cost.getIntValue(stone));
        c.player.gold -= price;
        return it;
    }

    static void uplv(Conn c, JSONObject req) {
        JSONObject it = pay(c, req, "qhs", true, null);
        if (it != null) {
            it.put("eqlv", it.getIntValue("eqlv") + 1);
            c.reply(req, "succ", 1, "state", "#2强化成功#a,当前强化+" + it.get("eqlv"));
        }
    }

    /** Re-rolls the grade; the stand-in's roll is always one grade better, up to S. */
    static void melt(Conn c, JSONObject req) {
        JSONObject it = find(c, req.getString("ID"));
        it = pay(c, req, "sss", false, it != null && it.getIntValue("grade") >= 5 ? "品级已是最高" : null);
        if (it != null) {
            it.put("grade", it.getIntValue("grade") + 1);
            c.reply(req, "succ", 1, "state", "品级提升为#2[" + "EDCBAS".charAt(it.getIntValue("grade")) + "]#a");
        }
    }

    /** Raises the tier of the lowest-tier plain entry; jlmax refines per item (an ad restores them). */
    static void refine(Conn c, JSONObject req) {
        JSONObject it = find(c, req.getString("ID"));
        it = pay(c, req, "jls", false, it != null && it.getIntValue("ref") >= 3 ? "精炼次数不足,可观看广告恢复" : null);
        if (it != null) {
            JSONObject low = null;
            for (Object o : it.getJSONArray("ents")) {
                JSONObject e = (JSONObject) o;
                if (!e.getString("name").equals("0") && e.getIntValue("type") == 0
                        && (low == null || e.getIntValue("jie") < low.getIntValue("jie"))) {
                    low = e;
                }
            }
            low.put("jie", low.getIntValue("jie") + 1);
            it.put("ref", it.getIntValue("ref") + 1);
            c.reply(req);
        }
    }

    /** Restores an item's refines (the forge's ad reward: admgr with reward {"type":"2","id":"2","eid":ID}). */
    static void refineAd(Player p, String id) {
        for (JSONObject it : bag(p)) {
            if (String.valueOf(it.getIntValue("id")).equals(id)) {
                it.put("ref", 0);
            }
        }
    }

    static void spare(Conn c, JSONObject req) {
        c.reply(req, "list", forge(c.player).spare);
    }

    /** Sets the crystal itid into the first empty prefix/suffix slot, or over the item's crystal. */
    static void enc(Conn c, JSONObject req) {
        JSONObject it = find(c, req.getString("ID")), crystal = null;
        for (Object o : forge(c.player).spare) {
            crystal = ((JSONObject) o).getString("ID").equals(req.getString("itid")) ? (JSONObject) o : crystal;
        }
        int at = -1;
        for (int i = 3; it != null && i < 9; i++) {
            JSONObject e = it.getJSONArray("ents").getJSONObject(i);
            if (e.getIntValue("type") == 1 || at == -1 && e.getString("name").equals("0")) {
                at = i;
            }
        }
        if (it == null || crystal == null || at == -1) {
            c.refuse(req, crystal == null ? "请选择水晶" : "没有可镶嵌的词条位");
            return;
        }
        forge(c.player).spare.remove(crystal);
        JSONArray a = new JSONArray().fluentAdd(crystal.get("name")).fluentAdd(crystal.get("val"))
                .fluentAdd(crystal.get("isbfb")).fluentAdd(crystal.get("jie"));
        it.getJSONArray("ents").set(at, entry(a, 1));
        c.reply(req);
    }

    /** Makes the unlocked plain entries after the first anew, from the sample pool. */
    static void cas(Conn c, JSONObject req) {
        JSONObject it = pay(c, req, "czs", false, null);
        if (it != null) {
            JSONArray pool = server.sample("equip.json").getJSONArray("pool"), ents = it.getJSONArray("ents");
            int n = it.getIntValue("cas");
            for (int i = 1; i < 9; i++) {
                JSONObject e = ents.getJSONObject(i);
                if (!e.getString("name").equals("0") && e.getIntValue("type") == 0 && e.getIntValue("islock") == 0) {
                    JSONArray p = pool.getJSONArray((n + i) % pool.size());
                    ents.set(i, entry(new JSONArray().fluentAdd(p.get(0)).fluentAdd(p.get(1)).fluentAdd(p.get(2))
                            .fluentAdd(e.get("jie")), 0));
                }
            }
            it.put("cas", n + 1);
            c.reply(req);
        }
    }

    /** Locks or unlocks the entry idx (2..9) against recasting. */
    static void entryLock(Conn c, JSONObject req) {
        JSONObject it = find(c, req.getString("ID"));
        int idx = req.getIntValue("idx");
        JSONObject e = it == null || idx < 2 || idx > 9 ? null : it.getJSONArray("ents").getJSONObject(idx - 1);
        if (e == null || e.getString("name").equals("0") || e.getIntValue("type") != 0) {
            c.refuse(req, "该词条不能锁定");
            return;
        }
        e.put("islock", 1 - e.getIntValue("islock"));
        c.reply(req, "lock", e.get("islock"), "idx", idx);
    }

    static void upjie(Conn c, JSONObject req) {
        JSONObject it = find(c, req.getString("ID"));
        String no = it == null ? null : it.getIntValue("lv") < 40 || it.getIntValue("qua") < 4 ? "40级以上的4品质装备才能升级"
                : it.getIntValue("isup") >= 2 ? "已达升级上限" : null;
        it = pay(c, req, "sjs", false, no);
        if (it != null) {
            it.put("lv", it.getIntValue("lv") + 10);
            it.put("isup", it.getIntValue("isup") + 1);
            it.put("eqlv", Math.max(0, it.getIntValue("eqlv") - 2));
            c.reply(req);
        }
    }

    static void resuit(Conn c, JSONObject req) {
        JSONObject it = find(c, req.getString("ID"));
        it = pay(c, req, "jxs", true, it != null && it.getIntValue("suit") == 0 ? "该装备没有套装" : null);
        if (it != null) {
            it.put("suit", it.getIntValue("suit") % 3 + 1);
            c.reply(req);
        }
    }
}
