// Stand-in for the game's server, which can't be had here: a plain WebSocket server on loopback that
// answers each request of the client with the reply shape its handler reads, from a small sample data
// set (stubs/server/data) and the per-player state that later replies show. It also serves the
// game-data database db_demo over HTTP. No game rules beyond what a reply needs.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.albelix.online.zlib;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketImpl;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class GameServer extends WebSocketServer {

    /** Answers one request; a handler that sends nothing gets the plain acknowledgement. */
    public interface Handler {
        void handle(Conn c, JSONObject req) throws Exception;
    }

    /** The game-data version that the update download brings. */
    public static final String DATA_VERSION = "3";

    public final Path dataDir;
    final Map<String, Handler> handlers = new HashMap<>();
    /** Players by OOID. */
    public final Map<String, Player> players = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private HttpServer http;
    private final ScheduledExecutorService flusher = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stand-in flusher");
        t.setDaemon(true);
        return t;
    });
    private int jids = 1000;

    public GameServer(int port, Path dataDir) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.dataDir = dataDir;
        setReuseAddr(true);
        Core.register(this);
        Battle.register(this);
        Sheet.register(this);
        Equip.register(this);
        Items.register(this);
        Services.register(this);
    }

    public void on(String key, Handler h) {
        handlers.put(key, h);
    }

    /** Starts the WebSocket server and the HTTP server (on httpPort) and waits until both listen. */
    public void startAll(int httpPort) throws Exception {
        File db = buildDatabase();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/db_demo", ex -> {
            byte[] body = Files.readAllBytes(db.toPath());
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        // Java-WebSocket's selector may clear a write demand that a worker raises at the same
        // moment, which leaves a reply queued and unsent; so any frames still waiting are
        // demanded again, every 20 ms.
        flusher.scheduleWithFixedDelay(() -> {
            for (WebSocket ws : getConnections()) {
                if (!((WebSocketImpl) ws).outQueue.isEmpty()) {
                    onWriteDemand(ws);
                }
            }
        }, 20, 20, TimeUnit.MILLISECONDS);
        start();
        if (!started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("stand-in server did not start");
        }
    }

    public void stopAll() throws InterruptedException {
        flusher.shutdownNow();
        stop(1000);
        http.stop(0);
    }

    public String fileUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/db_demo";
    }

    /** Writes db_demo from the SQL files in data/db, in name order. */
    File buildDatabase() throws Exception {
        File db = File.createTempFile("db_demo", ".sqlite");
        db.deleteOnExit();
        File[] sql = dataDir.resolve("db").toFile().listFiles((d, n) -> n.endsWith(".sql"));
        Arrays.sort(sql);
        try (Connection con = DriverManager.getConnection("jdbc:sqlite:" + db.getAbsolutePath());
             Statement st = con.createStatement()) {
            for (File f : sql) {
                st.executeUpdate(Files.readString(f.toPath()));
            }
            st.executeUpdate("INSERT INTO version(ID, ver) VALUES ('1', '" + DATA_VERSION + "')");
            st.executeUpdate("PRAGMA user_version = 3");
        }
        return db;
    }

    synchronized int nextJid() {
        return ++jids;
    }

    /** Reads a JSON sample file of data/. */
    public JSONObject sample(String name) {
        try {
            return JSON.parseObject(Files.readString(dataDir.resolve(name)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onOpen(WebSocket ws, ClientHandshake handshake) {
        ws.setAttachment(new Conn(this, ws));
    }

    @Override
    public void onMessage(WebSocket ws, String frame) {
        Conn c = ws.getAttachment();
        String text = zlib.decompress(frame);
        if (text.equals("initdata")) {
            c.send(new JSONObject().fluentPut("m", "init").fluentPut("ret", 0));
            return;
        }
        JSONObject req = JSON.parseObject(text);
        String m = req.getString("m"), head = req.getString("head");
        Handler h = handlers.get(head == null ? m : m + "/" + head);
        int before = c.sent;
        Player p = c.player;
        Object[][] attrs = p == null ? null : Core.attrs(p);
        try {
            if (h != null) {
                h.handle(c, req);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (c.sent == before) {
            c.reply(req);
        }
        // Whatever the request changed of the player's attributes shows on the main screen.
        if (p != null) {
            Core.upattr(p, attrs);
        }
    }

    @Override
    public void onClose(WebSocket ws, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket ws, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    /**
     * Starts the stand-in: -Dstandin.port (WebSocket, default 7781) and -Dstandin.httpPort (the
     * database download, default the next port).
     */
    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("standin.port", 7781);
        GameServer server = new GameServer(port, Path.of(System.getProperty("standin.data", "stubs/server/data")));
        server.startAll(Integer.getInteger("standin.httpPort", port + 1));
        System.out.println("stand-in game server on ws://127.0.0.1:" + port + ", game data at " + server.fileUrl());
    }
}
