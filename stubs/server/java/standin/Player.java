// Stand-in game server: the per-player state that later replies show.
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Player {
    public final String ooid;
    public final int jid;
    public String user, pwd, name;
    public int lv = 1, occid;
    public long exp, gold = 1000, diad = 100, bdiad, ls, ps = 100, psmax = 100;
    /** State of the other screens, each under its own key. */
    public final Map<String, Object> state = new ConcurrentHashMap<>();

    Player(String ooid, int jid) {
        this.ooid = ooid;
        this.jid = jid;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, java.util.function.Supplier<T> init) {
        return (T) state.computeIfAbsent(key, k -> init.get());
    }
}
