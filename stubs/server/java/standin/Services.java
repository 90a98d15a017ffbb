// Stand-in game server: the replies of the daily quest (quest/data), the rewarded ads (admgr/*), the
// server prompts (ask/s push, ask/rep) and the stamina requests (chm/info, chm/exc).
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Services {

    /** Ads a player can watch a day; from then on check gives the reward at once (ret 2). */
    public static final int AD_CAP = 20;

    /** A player's state of these services. */
    public static class State {
        /** The current daily quest. */
        public String quest = "1";
        /** Ads watched today. */
        public int ads;
        /** The reward of the ad that check allowed and put1 has not given yet: "type_id". */
        public String pending;
        /** The forge item of the last refine-refresh ad (the check's "eid"). */
        public String eid;
        /** The answers to the server's prompts, as "type:answer". */
        public final List<String> answers = new ArrayList<>();
    }

    public static State state(Player p) {
        return p.get("services", State::new);
    }

    static void register(GameServer s) {
        s.on("quest/data", Services::quest);
        s.on("admgr/check", Services::check);
        s.on("admgr/put1", Services::put1);
        s.on("ask/rep", (c, req) -> {
            state(c.player).answers.add(req.getIntValue("type") + ":" + req.getIntValue("answer"));
            c.reply(req);
        });
        s.on("chm/info", (c, req) -> c.reply(req, "type", req.getIntValue("type"), "cost", cost(c),
                "ps", c.player.ps, "psmax", c.player.psmax));
        s.on("chm/exc", Services::exchange);
    }

    /** quest/data: the asked quest, or the current daily quest when no questid comes. */
    static void quest(Conn c, JSONObject req) {
        String id = req.containsKey("questid") ? req.getString("questid") : state(c.player).quest;
        JSONObject q = c.server.sample("services.json").getJSONObject("quests").getJSONObject(id);
        if (q == null) {
            c.refuse(req, "任务不存在");
            return;
        }
        c.reply(req, "questid", id, "title", q.getString("title"), "des", q.getString("des"),
                "reward", q.getJSONArray("reward"));
    }

    /**
     * admgr/check: an unknown reward is refused (ret 1); past the daily cap the reward comes at once
     * (ret 2); otherwise the client may play the video (ret 0) and put1 gives the reward.
     */
    static void check(Conn c, JSONObject req) {
        JSONObject r = req.getJSONObject("reward");
        String key = r == null ? null : r.getString("type") + "_" + r.getString("id");
        JSONObject ad = key == null ? null : ads(c).getJSONObject(key);
        if (ad == null) {
            c.refuse(req, "该广告奖励不存在");
            return;
        }
        State st = state(c.player);
        st.eid = r.getString("eid");
        if (st.ads >= AD_CAP) {
            st.ads++;
            reward(c, req, ad, 2);
            return;
        }
        st.pending = key;
        c.reply(req, "adid", "standin-reward-video");
    }

    /** admgr/put1: the reward of the ad that check allowed. */
    static void put1(Conn c, JSONObject req) {
        State st = state(c.player);
        if (st.pending == null) {
            c.refuse(req, "没有待领取的广告奖励");
            return;
        }
        JSONObject ad = ads(c).getJSONObject(st.pending);
        st.pending = null;
        st.ads++;
        reward(c, req, ad, 0);
    }

    /** Replies with the ad's reward, adds the currencies to the player and shows a speed-up on the battle screen. */
    static void reward(Conn c, JSONObject req, JSONObject ad, int ret) {
        Player p = c.player;
        JSONArray reward = ad.getJSONArray("reward");
        Items.grant(p, reward);
        if (ad.getIntValue("outtype") == 1) {
            Equip.refineAd(p, state(p).eid);
        } else if (ad.getIntValue("outtype") == 2) {
            Battle.adRefill(p, ad.getIntValue("fb"));
        }
        c.reply(req, "ret", ret, "outtype", ad.getIntValue("outtype"), "reward", reward);
        if (ad.containsKey("spdup")) {
            c.upattr("spdup", ad.getString("spdup"));
        }
    }

    /** chm/exc: refills the stamina for diamonds. */
    static void exchange(Conn c, JSONObject req) {
        Player p = c.player;
        int cost = cost(c);
        if (p.ps >= p.psmax) {
            c.refuse(req, "体力已满");
        } else if (p.diad < cost) {
            c.refuse(req, "钻石不足");
        } else {
            p.diad -= cost;
            p.ps = p.psmax;
            c.reply(req, "type", req.getIntValue("type"), "ps", p.ps);
        }
    }

    static int cost(Conn c) {
        return c.server.sample("services.json").getJSONObject("stamina").getIntValue("cost");
    }

    static JSONObject ads(Conn c) {
        return c.server.sample("services.json").getJSONObject("ads");
    }

    // Pushes. The client routes these to Main, so push only once the player's Main has sent attr.

    /** A new daily quest (upattr NewQus): the client then asks quest/data for it. */
    public static void newQuest(GameServer s, Player p, String id) {
        state(p).quest = id;
        Core.conns.get(p).upattr("NewQus", id);
    }

    /** A server prompt (ask/s) with two buttons; the client answers ask/rep with the type. */
    public static void ask(GameServer s, Player p, int type, String title, String des, String btn1, String btn2) {
        Core.conns.get(p).send(new JSONObject().fluentPut("m", "ask").fluentPut("head", "s").fluentPut("ret", 0)
                .fluentPut("type", type).fluentPut("title", title).fluentPut("des", des)
                .fluentPut("btn1", btn1).fluentPut("btn2", btn2));
    }

    /** admgr/set: the ad placement the client keeps (Main.adid). */
    public static void adSet(GameServer s, Player p, int adid) {
        Core.conns.get(p).send(new JSONObject().fluentPut("m", "admgr").fluentPut("head", "set").fluentPut("ret", 0)
                .fluentPut("adid", adid));
    }
}
