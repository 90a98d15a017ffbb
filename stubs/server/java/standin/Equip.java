// Stand-in game server: the replies of the equipment bag and the forge.
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class Equip {

    static void register(GameServer s) {
    }

    /**
     * The player's gear, worn or not: each item has id (unique), eid (items type 2), lv, qua, pos
     * (slot 1..8), suit (0 = none), grade (0..5), lock (0/1) and use (1 = worn).
     */
    static List<JSONObject> bag(Player p) {
        return p.get("gear", () -> {
            List<JSONObject> gear = new ArrayList<>();
            for (int pos = 1; pos <= 8; pos++) {
                gear.add(new JSONObject().fluentPut("id", pos).fluentPut("eid", pos).fluentPut("lv", 1)
                        .fluentPut("qua", pos % 4 + 1).fluentPut("pos", pos).fluentPut("suit", 0)
                        .fluentPut("grade", pos % 6).fluentPut("lock", 0).fluentPut("use", pos <= 2 ? 1 : 0));
            }
            return gear;
        });
    }
}
