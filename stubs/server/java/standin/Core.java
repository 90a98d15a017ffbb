// Stand-in game server: the replies of the start, login and main screens.
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

class Core {

    static void register(GameServer s) {
        s.on("ver", (c, req) -> c.reply(req, "uplog", "#2新版本#a: 数据更新", "upver", 2,
                "sver", "1.0", "dver", GameServer.DATA_VERSION));
        s.on("update", (c, req) -> c.reply(req, "file", c.server.fileUrl()));
        s.on("login2", Core::login2);
        s.on("role", Core::role);
        s.on("attr", Core::attr);
    }

    /** Enters with a stored OOID; an empty OOID makes a new guest player. */
    static void login2(Conn c, JSONObject req) {
        String ooid = req.getString("OOID");
        Player p;
        if (ooid == null || ooid.isEmpty()) {
            ooid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            p = new Player(ooid, c.server.nextJid());
            c.server.players.put(ooid, p);
        } else if ((p = c.server.players.get(ooid)) == null) {
            c.refuse(req, "ID不存在");
            return;
        }
        c.player = p;
        c.reply(req, "OOID", p.ooid, "type", "Game", "jid", p.jid, "name", p.name, "state", "登录成功");
    }

    static void role(Conn c, JSONObject req) {
        String name = req.getString("name");
        for (Player other : c.server.players.values()) {
            if (name.equals(other.name)) {
                c.refuse(req, "名字已存在");
                return;
            }
        }
        c.player.name = name;
        c.reply(req, "jid", c.player.jid, "name", name);
    }

    static void attr(Conn c, JSONObject req) {
        Player p = c.player;
        c.reply(req, "name", p.name, "diad", "" + p.diad, "spd", 1000, "occid", p.occid, "gold", "" + p.gold,
                "lv", "" + p.lv, "upexp", "" + p.lv * 100, "exp", "" + p.exp, "cdkinfo", "赞助说明",
                "needlog", "0", "losbdat", "0", "offline", "0");
    }
}
