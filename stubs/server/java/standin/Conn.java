// Stand-in game server: one client connection, and the player it has logged in as.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.albelix.online.zlib;

import org.java_websocket.WebSocket;

public class Conn {
    public final GameServer server;
    final WebSocket ws;
    public Player player;
    volatile int sent;

    Conn(GameServer server, WebSocket ws) {
        this.server = server;
        this.ws = ws;
    }

    /** Sends one frame, coded as the client's frames are. */
    public synchronized void send(JSONObject msg) {
        sent++;
        ws.send(zlib.compress(msg.toJSONString()));
    }

    /** Sends a reply with the request's m and head, ret 0, and the given keys and values. */
    public JSONObject reply(JSONObject req, Object... kv) {
        JSONObject r = new JSONObject();
        r.put("m", req.getString("m"));
        if (req.containsKey("head")) {
            r.put("head", req.getString("head"));
        }
        r.put("ret", 0);
        for (int i = 0; i < kv.length; i += 2) {
            r.put((String) kv[i], kv[i + 1]);
        }
        send(r);
        return r;
    }

    /** Sends a refusal (ret 1) with the text that the client shows. */
    public void refuse(JSONObject req, String state) {
        reply(req, "ret", 1, "state", state);
    }

    /** Pushes attributes to the main screen (upattr), from names and values. */
    public void upattr(Object... nameVal) {
        JSONArray attr = new JSONArray();
        for (int i = 0; i < nameVal.length; i += 2) {
            attr.add(new JSONObject().fluentPut("name", nameVal[i]).fluentPut("val", "" + nameVal[i + 1]));
        }
        send(new JSONObject().fluentPut("m", "upattr").fluentPut("ret", 0).fluentPut("attr", attr));
    }
}
