// Stand-in game server: the replies of the battle screens: maps (map/get, info, set, endbt), the
// fight loop (battle/list, battle/eround answered by a round or by the end), the restore of a cut-off
// fight (other/btlist), the offline settings (other/getdat, other/offline) and the tower reset
// (other/resetta). Sample data: data/battle.json; monster names: data/db/20_battle.sql.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Battle {
    /**
     * Player state key that is present while a fight is in progress on the server: when the player
     * logs in again with it, the last fight was cut off (attr losbdat "1").
     */
    public static final String INTERRUPTED = "battle.interrupted";
    static JSONObject data;

    /** One player's maps, fight and tries. */
    static class State {
        int type, mapz, beilv = 1, wins; // current map; type 0 = none
        boolean test;
        long psm; // the party's HP now, full on entering a map
        Fight fight;
        final int[] tries = new int[6], ads = new int[6]; // daily dungeons by type
        int floor, best, bestRound, towerTries;
        boolean resetUsed;

        State() {
            JSONObject d = data.getJSONObject("dungeons"), t = data.getJSONObject("tower");
            for (int type = 2; type <= 4; type++) {
                tries[type] = d.getIntValue("tries");
                ads[type] = d.getIntValue("ads");
            }
            floor = t.getIntValue("floor");
            best = t.getIntValue("best");
            bestRound = t.getIntValue("round");
            towerTries = t.getIntValue("tries");
        }
    }

    /** A fight worked out at battle/list: its rounds, the HP before each round, and the result. */
    static class Fight {
        JSONObject monster;
        final List<JSONArray> rounds = new ArrayList<>();
        final List<long[]> before = new ArrayList<>(); // {monster sm, party sm}
        boolean won;
        long psmAfter;
        int sent;
    }

    static void register(GameServer s) {
        data = s.sample("battle.json");
        s.on("map/get", Battle::get);
        s.on("map/info", Battle::info);
        s.on("map/set", Battle::set);
        s.on("map/endbt", (c, req) -> {
            leave(c.player, state(c.player));
            c.reply(req);
        });
        s.on("battle/list", Battle::list);
        s.on("battle/eround", Battle::eround);
        s.on("other/btlist", Battle::btlist);
        s.on("other/getdat", (c, req) -> {
            if (req.getIntValue("type") == 2) {
                c.reply(req, "type", 2, "str", data.getString("offline"));
            } else {
                c.reply(req, "type", req.getIntValue("type"), "ret", 1, "state", "暂无数据");
            }
        });
        s.on("other/offline", (c, req) -> {
            int z = req.getIntValue("mapz");
            if (req.getIntValue("type") != 1 || z < 1 || z > maps().getIntValue("open")) {
                c.refuse(req, "该地图尚未解锁");
            } else {
                c.reply(req, "type", 1, "mapz", z);
            }
        });
        s.on("other/resetta", (c, req) -> {
            State st = state(c.player);
            if (st.resetUsed || st.floor <= 10) {
                c.refuse(req, "每周限1次");
            } else {
                st.floor -= 10;
                st.resetUsed = true;
                c.reply(req);
            }
        });
    }

    static State state(Player p) {
        return p.get("battle", State::new);
    }

    static JSONObject maps() {
        return data.getJSONObject("maps");
    }

    static JSONObject party() {
        return data.getJSONObject("party");
    }

    /**
     * What a watched ad gives for a daily dungeon (types 2-4): one more try, while ad uses are
     * left. For the ad manager's reply (outtype 2, after which the client asks map/get again).
     */
    public static boolean adRefill(Player p, int type) {
        State st = state(p);
        if (type < 2 || type > 4 || st.ads[type] <= 0) {
            return false;
        }
        st.ads[type]--;
        st.tries[type]++;
        return true;
    }

    static void get(Conn c, JSONObject req) {
        State st = state(c.player);
        int type = req.getIntValue("type");
        JSONObject d = data.getJSONObject("dungeons");
        if (type == 1) {
            c.reply(req, "type", 1, "mapz", maps().getIntValue("open"), "maxmap", maps().getJSONArray("list").size());
        } else if (type >= 2 && type <= 5) {
            JSONArray lvlist = new JSONArray();
            for (int z = 1; z <= d.getIntValue("maxmap"); z++) {
                lvlist.add(dungeonLv(z));
            }
            c.reply(req, "type", type, "maxmap", d.getIntValue("maxmap"), "mapz", d.getIntValue("open"),
                    "lvlist", lvlist, "cannum", st.tries[type], "adnum", st.ads[type], "ngold", d.getIntValue("ngold"));
        } else if (type == 6) {
            c.reply(req, "type", 6, "nowmap", st.floor, "mapz", st.floor, "isget", st.floor <= st.best ? 2 : 0,
                    "reset", !st.resetUsed && st.floor > 10 ? 0 : 1, "cannum", st.towerTries,
                    "maxmapz", st.best, "round", st.bestRound, "reward", towerReward(st.floor));
        } else {
            c.reply(req, "type", type, "ret", 1, "state", "暂无数据");
        }
    }

    /** The monster levels of an adventure map. */
    static void info(Conn c, JSONObject req) {
        int z = req.getIntValue("mapz");
        JSONArray list = maps().getJSONArray("list");
        if (req.getIntValue("type") != 1 || z < 1 || z > list.size()) {
            c.reply(req, "type", req.getIntValue("type"), "ret", 1, "state", "地图不存在");
            return;
        }
        JSONArray lv = list.getJSONObject(z - 1).getJSONArray("lv");
        c.reply(req, "type", 1, "mapz", z, "lvs", new JSONObject().fluentPut("min", lv.get(0)).fluentPut("max", lv.get(1)));
    }

    /** Enters a map: 1 adventure (mapz "-1" = the highest open one), 2-5 daily dungeons, 6 the tower. */
    static void set(Conn c, JSONObject req) {
        Player p = c.player;
        State st = state(p);
        int type = req.getIntValue("type"), z = req.getIntValue("mapz");
        boolean test = req.getIntValue("test") == 1; // a test run uses no try and brings nothing
        int beilv = type == 2 && !test ? Math.max(1, req.getIntValue("beilv")) : 1; // gold: tries and gold ×beilv
        JSONObject d = data.getJSONObject("dungeons");
        if (type == 1) {
            z = z == -1 ? maps().getIntValue("open") : z;
            if (z < 1 || z > maps().getIntValue("open")) {
                c.refuse(req, "该地图尚未解锁");
                return;
            }
        } else if (type >= 2 && type <= 5) {
            long cost = (long) (d.getIntValue("ngold") * Math.pow(1.3, z - 1));
            if (z < 1 || z > d.getIntValue("open")) {
                c.refuse(req, "该难度尚未解锁");
                return;
            } else if (!test && type == 5) {
                if (p.gold < cost) {
                    c.refuse(req, "金币不足");
                    return;
                }
                p.gold -= cost;
            } else if (!test) {
                if (st.tries[type] < beilv) {
                    c.refuse(req, "今日次数不足");
                    return;
                }
                st.tries[type] -= beilv;
            }
        } else if (type == 6) {
            if (st.towerTries <= 0) {
                c.refuse(req, "今日挑战次数已用完");
                return;
            }
            st.towerTries--;
            z = st.floor;
        } else {
            c.refuse(req, "地图不存在");
            return;
        }
        leave(p, st);
        st.type = type;
        st.mapz = z;
        st.beilv = beilv;
        st.test = test;
        st.psm = party().getLongValue("HP");
        c.reply(req, "type", type, "mapz", z);
    }

    static void leave(Player p, State st) {
        st.type = 0;
        st.wins = 0;
        st.fight = null;
        p.state.remove(INTERRUPTED);
    }

    /** The team: the next monster of the map, and the party; the fight is worked out here. */
    static void list(Conn c, JSONObject req) {
        State st = state(c.player);
        if (st.type == 0) {
            c.refuse(req, "尚未进入地图");
            return;
        }
        st.fight = fight(monster(st), st.psm);
        c.player.state.put(INTERRUPTED, true);
        c.reply(req, "info", info(c.player, st, "parts"));
    }

    /** The block that the list and the restore send: the map, the monster and the party (under key). */
    static JSONObject info(Player p, State st, String key) {
        Fight f = st.fight;
        long[] hp = f.before.get(Math.min(f.sent, f.before.size() - 1));
        JSONObject partyNow = new JSONObject().fluentPut("lv", p.lv).fluentPut("HP", party().getLongValue("HP"))
                .fluentPut("sm", hp[1]).fluentPut("die_hui", party().getDoubleValue("die_hui"))
                .fluentPut("hp_hui", party().getLongValue("hp_hui"));
        return new JSONObject().fluentPut("maptype", st.type).fluentPut("mapz", st.mapz).fluentPut("jd", jd(st))
                .fluentPut("monster", new JSONObject().fluentPutAll(f.monster).fluentPut("sm", hp[0])).fluentPut(key, partyNow);
    }

    /** Progress in steps of 2 %: adventure maps count the wins, a dungeon run has two fights. */
    static int jd(State st) {
        return st.type == 1 ? Math.min(st.wins, 50) : st.type == 6 ? 0 : st.wins * 25;
    }

    static int dungeonLv(int z) {
        return data.getJSONObject("dungeons").getIntValue("lv0") + 5 * (z - 1);
    }

    static JSONObject monster(State st) {
        int id, lv;
        if (st.type == 1) {
            JSONObject map = maps().getJSONArray("list").getJSONObject(st.mapz - 1);
            JSONArray ms = map.getJSONArray("m"), lvs = map.getJSONArray("lv");
            id = ms.getIntValue(st.wins % ms.size());
            lv = lvs.getIntValue(0) + st.wins % (lvs.getIntValue(1) - lvs.getIntValue(0) + 1);
        } else if (st.type == 6) {
            id = data.getJSONObject("tower").getIntValue("m");
            lv = st.mapz * 2;
        } else {
            id = data.getJSONObject("dungeons").getJSONArray("m").getIntValue(st.wins % 2);
            lv = dungeonLv(st.mapz);
        }
        return new JSONObject().fluentPutAll(data.getJSONObject("monsters").getJSONObject("" + id)).fluentPut("ID", id).fluentPut("lv", lv);
    }

    /**
     * Rounds until one side falls: the party acts first (healing hp_hui, a critical hit every third
     * round from the second), then the monster (missing every second round).
     */
    static Fight fight(JSONObject m, long psm) {
        JSONObject pt = party();
        Fight f = new Fight();
        f.monster = m;
        long php = pt.getLongValue("HP"), msm = m.getLongValue("HP");
        for (int r = 1; r <= 30 && psm > 0; r++) {
            f.before.add(new long[] {msm, psm});
            JSONArray round = new JSONArray();
            boolean bj = r % 3 == 2, miss = r % 2 == 0;
            long rep = pt.getLongValue("hp_hui"), hit = Math.max(1, pt.getLongValue("gj") - m.getLongValue("fy"));
            hit = bj ? hit * pt.getLongValue("baoshang") / 100 : hit;
            psm = Math.min(php, psm + rep);
            msm = Math.max(0, msm - hit);
            round.add(entry(0, false, bj, hit).fluentPut("rep", rep));
            if (msm == 0) {
                f.won = true;
            } else {
                long back = miss ? 0 : Math.max(1, m.getLongValue("gj") - pt.getLongValue("fy"));
                psm = Math.max(0, psm - back);
                round.add(entry(1, miss, false, back));
            }
            f.rounds.add(round);
            if (f.won) {
                break;
            }
        }
        f.before.add(new long[] {msm, psm});
        f.psmAfter = psm;
        return f;
    }

    static JSONObject entry(int type, boolean miss, boolean bj, long zzsh) {
        return new JSONObject().fluentPut("type", type).fluentPut("miss", miss).fluentPut("isbj", bj).fluentPut("zzsh", zzsh);
    }

    /** The next round while the fight goes on, then its end with the result and the reward. */
    static void eround(Conn c, JSONObject req) {
        Player p = c.player;
        State st = state(p);
        Fight f = st.fight;
        if (f == null) {
            c.refuse(req, "当前没有战斗");
            return;
        }
        if (f.sent < f.rounds.size()) {
            c.send(new JSONObject().fluentPut("m", "battle").fluentPut("head", "round").fluentPut("ret", 0)
                    .fluentPut("binfo", f.rounds.get(f.sent++)));
            return;
        }
        long php = party().getLongValue("HP"), rep = php / 10;
        JSONArray reward = new JSONArray();
        int canend = st.type == 1 ? 0 : 1;
        st.fight = null;
        p.state.remove(INTERRUPTED);
        if (f.won) {
            reward = reward(p, st, f.monster.getIntValue("lv"));
            st.wins++;
            st.psm = Math.min(php, f.psmAfter + rep);
            if (st.type >= 2 && st.type <= 5) {
                canend = st.wins >= 2 ? 1 : 0;
            } else if (st.type == 6) {
                if (st.mapz > st.best) {
                    st.best = st.mapz;
                    st.bestRound = f.rounds.size();
                }
                st.floor = st.mapz + 1;
            }
        } else {
            st.psm = php; // the client heals up before the next fight
        }
        if (canend == 1) {
            leave(p, st);
        }
        c.send(new JSONObject().fluentPut("m", "battle").fluentPut("head", "eround").fluentPut("ret", 0)
                .fluentPut("canend", canend).fluentPut("state", f.won ? 1 : 2).fluentPut("reward", reward)
                .fluentPut("rep", f.won ? rep : 0));
    }

    /** A win's reward (Idea.jl_str entries); the currencies are credited, gear goes to the bag. */
    static JSONArray reward(Player p, State st, int lv) {
        JSONArray r = new JSONArray();
        if (st.test) {
            return r;
        }
        JSONObject gear = null;
        switch (st.type) {
            case 1 -> {
                r.add(item(1, 2, 20L * lv));
                r.add(item(2, 2, 10L * lv));
                if (st.wins % 2 == 0) {
                    gear = gear(lv, st.wins % 8 + 1, 3);
                }
            }
            case 2 -> r.add(item(1, 2, 500L * st.mapz * st.beilv));
            case 3 -> r.add(item(5, 3, 5L * st.mapz));
            case 4 -> gear = gear(lv, st.mapz % 8 + 1, 4);
            case 5 -> r.add(new JSONObject().fluentPut("type", 1).fluentPut("name", "gj").fluentPut("lv", "" + lv)
                    .fluentPut("jie", 1).fluentPut("isout", 0).fluentPut("isover", 0));
            default -> r = st.mapz > st.best ? towerReward(st.mapz) : r; // a floor's reward comes once
        }
        Items.grant(p, r);
        if (gear != null) {
            r.add(gear);
            List<JSONObject> bag = Equip.bag(p);
            int id = bag.stream().mapToInt(g -> g.getIntValue("id")).max().orElse(0) + 1;
            bag.add(new JSONObject().fluentPut("id", id).fluentPut("eid", gear.get("id")).fluentPut("lv", lv)
                    .fluentPut("qua", gear.get("qua")).fluentPut("pos", gear.get("id")).fluentPut("suit", 0)
                    .fluentPut("grade", gear.get("grade")).fluentPut("lock", 0).fluentPut("use", 0));
        }
        return r;
    }

    static JSONObject item(int id, int qua, long num) {
        return new JSONObject().fluentPut("type", 3).fluentPut("id", id).fluentPut("qua", qua).fluentPut("num", "" + num);
    }

    static JSONObject gear(int lv, int id, int qua) {
        return new JSONObject().fluentPut("type", 0).fluentPut("lv", lv).fluentPut("suit", 0).fluentPut("qua", qua)
                .fluentPut("id", id).fluentPut("isout", 0).fluentPut("isover", 0).fluentPut("grade", 2);
    }

    /** A tower floor's reward: gold and diamonds. */
    static JSONArray towerReward(int floor) {
        JSONArray r = new JSONArray();
        r.add(item(1, 2, 100L * floor));
        r.add(item(3, 4, 5L * floor));
        return r;
    }

    /** The fight in progress, for a client that starts again: the rounds it has not had yet go in losbinfo. */
    static void btlist(Conn c, JSONObject req) {
        State st = state(c.player);
        if (st.fight == null) {
            c.refuse(req, "没有可恢复的战斗");
            return;
        }
        JSONObject info = info(c.player, st, "parts");
        JSONArray rest = new JSONArray();
        if (st.fight.sent < st.fight.rounds.size()) {
            rest.addAll(st.fight.rounds.get(st.fight.sent++));
        }
        info.put("losbinfo", rest);
        c.reply(req, "type", st.type, "mapz", st.mapz, "jd", jd(st), "losspdup", "加速剩余:0分钟", "info", info);
    }
}
