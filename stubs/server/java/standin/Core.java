// Stand-in game server: the replies of the start, login and main screens (ver, update, login2, login, reg,
// role, recon, attr, other/getlog, sys), and the pushes a real server sends to them: notices (sys),
// attribute updates (upattr), the offline summary (offline/data) and a dropped link.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.java_websocket.WebSocket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Core {

    static final String UPLOG = "#2版本1.1.1.2#a<br>1.新增离线收益<br>2.修复若干问题";
    static final String LOG = "#2更新说明#a: 新增离线收益,修复若干问题";

    /** The connection each player logged in on, for the pushes. */
    static final Map<Player, Conn> conns = new ConcurrentHashMap<>();

    /** Per player: whether the player has been in game, has read the update text, and when it last entered. */
    static class State {
        boolean inGame, logRead, returning;
        long lastAttr;
    }

    static void register(GameServer s) {
        s.on("ver", (c, req) -> c.reply(req, "uplog", UPLOG, "upver", 2,
                "sver", "1.0", "dver", GameServer.DATA_VERSION));
        s.on("update", (c, req) -> c.reply(req, "file", c.server.fileUrl()));
        s.on("login2", Core::login2);
        s.on("login", Core::login);
        s.on("reg", Core::reg);
        s.on("role", Core::role);
        s.on("recon", Core::recon);
        s.on("attr", Core::attr);
        s.on("other/getlog", (c, req) -> {
            state(c.player).logRead = true;
            c.reply(req, "log", LOG);
        });
        // A client notice request: an empty notice, which both sys handlers pass over.
        s.on("sys", (c, req) -> c.reply(req, "type", 1, "mt", 0, "state", ""));
    }

    static State state(Player p) {
        return p.get("core", State::new);
    }

    static void bind(Conn c, Player p) {
        c.player = p;
        conns.put(p, c);
    }

    static Player newPlayer(Conn c) {
        String ooid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        Player p = new Player(ooid, c.server.nextJid());
        c.server.players.put(ooid, p);
        return p;
    }

    /** A player who comes back after having been in game gets the offline summary with its attr. */
    static void enter(Conn c, Player p) {
        State st = state(p);
        st.returning = st.inGame;
        bind(c, p);
    }

    /** Enters with a stored OOID; an empty OOID makes a new guest player. */
    static void login2(Conn c, JSONObject req) {
        String ooid = req.getString("OOID");
        Player p;
        if (ooid == null || ooid.isEmpty()) {
            p = newPlayer(c);
        } else if ((p = c.server.players.get(ooid)) == null) {
            c.refuse(req, "ID不存在");
            return;
        }
        enter(c, p);
        c.reply(req, "OOID", p.ooid, "type", "Game", "jid", p.jid, "name", p.name, "state", "登录成功");
    }

    static Player account(Conn c, String user) {
        for (Player p : c.server.players.values()) {
            if (user != null && user.equals(p.user)) {
                return p;
            }
        }
        return null;
    }

    static void login(Conn c, JSONObject req) {
        Player p = account(c, req.getString("user"));
        if (p == null) {
            c.refuse(req, "账号不存在");
        } else if (!p.pwd.equals(req.getString("pwd"))) {
            c.refuse(req, "密码错误");
        } else {
            enter(c, p);
            c.reply(req, "Session", UUID.randomUUID().toString(), "isbindQQ", false, "OOID", p.ooid,
                    "type", "Game", "user", p.user, "pwd", p.pwd, "jid", p.jid, "name", p.name, "state", "登录成功");
        }
    }

    static void reg(Conn c, JSONObject req) {
        String user = req.getString("user"), pwd = req.getString("pwd");
        if (account(c, user) != null) {
            c.refuse(req, "账号已存在");
            return;
        }
        Player p = newPlayer(c);
        p.user = user;
        p.pwd = pwd;
        c.reply(req, "user", user, "pwd", pwd, "state", "注册成功");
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

    /** Takes the player of jid back onto this new connection. */
    static void recon(Conn c, JSONObject req) {
        int jid = req.getIntValue("jid");
        for (Player p : c.server.players.values()) {
            if (p.jid == jid) {
                bind(c, p);
                c.reply(req);
                return;
            }
        }
        c.refuse(req, "角色不存在");
    }

    static void attr(Conn c, JSONObject req) {
        Player p = c.player;
        State st = state(p);
        boolean back = st.returning;
        long away = Math.max(1, (System.currentTimeMillis() - st.lastAttr) / 1000);
        st.inGame = true;
        st.returning = false;
        st.lastAttr = System.currentTimeMillis();
        c.reply(req, "name", p.name, "diad", "" + p.diad, "spd", 1000, "occid", p.occid, "gold", "" + p.gold,
                "lv", "" + p.lv, "upexp", "" + p.lv * 100, "exp", "" + p.exp, "cdkinfo", "赞助说明",
                "needlog", st.logRead ? "0" : "1", "losbdat", p.state.containsKey(Battle.INTERRUPTED) ? "1" : "0", "offline", back ? "1" : "0");
        if (back) {
            // The summary comes a moment later, while the client shows "离线收益统计中".
            new Thread(() -> {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    return;
                }
                if (!c.ws.isOpen()) {
                    return;
                }
                JSONArray reward = new JSONArray();
                reward.add(new JSONObject().fluentPut("type", 3).fluentPut("id", 1).fluentPut("qua", 2).fluentPut("num", "500"));
                reward.add(new JSONObject().fluentPut("type", 3).fluentPut("id", 2).fluentPut("qua", 2).fluentPut("num", "200"));
                c.send(new JSONObject().fluentPut("m", "offline").fluentPut("head", "data").fluentPut("ret", 0)
                        .fluentPut("offtime", away).fluentPut("allnum", 12).fluentPut("wnum", 10).fluentPut("fnum", 2)
                        .fluentPut("type", 1).fluentPut("mapz", 1)
                        .fluentPut("nums", new JSONObject().fluentPut("all", 3).fluentPut("out", 1))
                        .fluentPut("reward", reward));
            }).start();
        }
    }

    /** Sends a frame to the player's connection, as the server's pushes are sent. */
    public static void push(Player p, JSONObject msg) {
        conns.get(p).send(msg);
    }

    /** The player's attributes that upattr carries, as names and values, in groups that show together. */
    static Object[][] attrs(Player p) {
        return new Object[][] {{"lv", p.lv, "upexp", p.lv * 100}, {"exp", p.exp}, {"gold", p.gold}, {"diad", p.diad},
                {"bdiad", p.bdiad}, {"ls", p.ls}, {"allps", p.psmax, "nowps", p.ps}};
    }

    /** Pushes the player's current attributes (upattr), as after any change of them. */
    public static void upattr(Player p) {
        upattr(p, null);
    }

    /** Pushes the groups of the player's attributes that differ from before (all with before null), if any. */
    static void upattr(Player p, Object[][] before) {
        List<Object> changed = new ArrayList<>();
        Object[][] now = attrs(p);
        for (int i = 0; i < now.length; i++) {
            if (before == null || !Arrays.equals(now[i], before[i])) {
                changed.addAll(Arrays.asList(now[i]));
            }
        }
        if (!changed.isEmpty()) {
            conns.get(p).upattr(changed.toArray());
        }
    }

    /** Sends a notice to every open connection, logged in or not. */
    public static void notice(GameServer s, JSONObject msg) {
        for (WebSocket ws : s.getConnections()) {
            if (ws.isOpen()) {
                ((Conn) ws.getAttachment()).send(msg);
            }
        }
    }

    /** Drops the player's link, as a lost connection does. */
    public static void drop(Player p) {
        conns.get(p).ws.close();
    }
}
