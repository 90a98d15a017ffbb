/*
 * Robolectric tests that drive the Login and Main screens against the server that Harness runs.
 * They cover the first-launch data download, the privacy notice, naming, accounts, recovery by id,
 * server notices, reconnecting after a lost link, the heartbeat, attribute updates, the offline
 * summary, combined replies and a server that never answers. restart() imitates a second launch:
 * it stops the link, dismisses the old windows and starts a new Login. main() then waits for that
 * Login to finish and builds Main from the intent it started. Tests share the static Login.ins and
 * the server's player map, so each test builds its names from uid().
 */
package com.albelix.online;

import static com.albelix.online.Harness.toast;
import static com.albelix.online.Harness.later;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.Core;
import standin.Player;

/**
 * Runs under Robolectric, so the Activities, dialogs and main Looper all run inside the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @After
    public void tearDown() throws Exception {
        // Stopping after every test keeps a link opened by one test from feeding messages to the
        // Login of the next one.
        stop();
    }

    /**
     * Harness.stop, then lets the closed link's "xiaxian" message reach the stopped Login (which
     * ignores it) before a next Login takes Login.ins and would take it as its own lost link.
     */
    static void stop() throws Exception {
        Harness.stop();
        // The closing link posts its message from another thread, so the sleep comes first and
        // gives that post time to land before idle() drains the main looper.
        Thread.sleep(50);
        shadowOf(getMainLooper()).idle();
    }

    static View root(Activity a) {
        // The decor view is the root of the whole window, so findViewById on it reaches any
        // control of the Activity.
        return a.getWindow().getDecorView();
    }

    static View dialog(int id) {
        // Harness.shown gives null when no showing dialog holds the id, so the assert fails here
        // rather than with a null pointer on the next line.
        Dialog d = Harness.shown(id);
        assertNotNull(d);
        return d.getWindow().getDecorView();
    }

    static String uid() {
        // Keeps up to the last six digits of the clock, e.g. 98765432100 % 1000000 gives "432100",
        // so names made by separate tests are unlikely to clash on the shared server.
        return "" + System.nanoTime() % 1000000;
    }

    /** Taps a control the player can see, as only those can be tapped. */
    static void press(View root, int id) {
        // isShown is true only when the control and every ancestor are visible, so a control
        // inside a hidden panel fails too.
        assertTrue(root.findViewById(id).isShown());
        Harness.tap(root, id);
    }

    /**
     * Sets the field's text directly, with no key events.
     */
    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static Player player(String name) throws Exception {
        // findFirst().get() throws when no server player has the name, which fails the test.
        return Harness.server().players.values().stream().filter(p -> name.equals(p.name)).findFirst().get();
    }

    /** Ends this run of the app (its windows too) and starts it again, as a second launch does. */
    static Login restart() throws Exception {
        stop();
        // Robolectric keeps the dialogs of the old run in its shown list; dismissing them lets
        // Harness.shown in the new run see only the new run's dialogs.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
        return Harness.start();
    }

    /** Waits for Login to hand on to Main, and opens Main with the attr reply shown. */
    static Main main(Login login) {
        // Login finishing is the sign that it has started Main; Harness.until polls and gives
        // false if the condition never becomes true.
        assertTrue(Harness.until(login::isFinishing));
        // Main is built from the exact intent Login started, so it gets that intent's extras;
        // setup() takes it through create, start and resume.
        Main m = Robolectric.buildActivity(Main.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // A non-empty role name is the first sign that the attr reply has reached Main.
        assertTrue(Harness.until(() -> Harness.text(root(m), R.id.tv_people_name).length() > 0));
        return m;
    }

    static Main enterAgain() throws Exception {
        // For a player that is already stored locally, a fresh launch plus the enter tap goes
        // straight to Main.
        Login login = restart();
        press(root(login), R.id.tv_jinruyouxi);
        return main(login);
    }

    @Test
    public void firstStartDownloadsTheGameDataAndSecondStartDoesNot() throws Exception {
        Login login = Harness.start();
        // The download dialog exists, but it is no longer showing, because the download finished
        // during start.
        assertNotNull(login.builder_xz);
        assertFalse(login.builder_xz.isShowing());
        // Opens db_demo at version 3 and reads the downloaded tables; the version row must read
        // "3".
        DbHelper data = new DbHelper(login, "db_demo", null, 3);
        assertEquals("3", Main.idea.QueryToJson(data, "SELECT ver FROM version").getJSONObject(0).getString("ver"));
        assertEquals("金币", Main.idea.QueryToJson(data, "SELECT name FROM items WHERE type=3 AND iid=1")
                .getJSONObject(0).getString("name"));
        // The app's own handle on db_demo reads the downloaded file too.
        assertEquals("3", Main.idea.QueryToJson(Login.sql_demo, "SELECT ver FROM version").getJSONObject(0).getString("ver"));
        Login second = restart();
        // On the second launch chushihua is true and no download dialog is made, because the data
        // is already in place.
        assertTrue(second.chushihua);
        assertNull(second.builder_xz);
    }

    @Test
    public void privacyNoticeDeclineExitsAcceptShowsEnterOnce() throws Exception {
        Login login = Harness.start();
        // The enter control stays invisible until the privacy notice is accepted.
        assertEquals(View.INVISIBLE, root(login).findViewById(R.id.tv_jinruyouxi).getVisibility());
        assertTrue(Harness.text(dialog(R.id.tv_yes), R.id.tv_neirong).contains("《隐私政策》"));
        // Declining ends the app; Harness reports the exit as Harness.Exit.
        assertThrows(Harness.Exit.class, () -> Harness.tap(dialog(R.id.tv_no), R.id.tv_no));
        login = restart();
        Harness.tap(dialog(R.id.tv_yes), R.id.tv_yes);
        assertNull(Harness.shown(R.id.tv_yes));
        assertEquals(View.VISIBLE, root(login).findViewById(R.id.tv_jinruyouxi).getVisibility());
        restart();
        // The notice does not come back on the next launch, so the acceptance is stored.
        assertNull(Harness.shown(R.id.tv_yes));
    }

    @Test
    public void namingRefusesSpecialCharactersAndTakenNames() throws Exception {
        String taken = "占用" + uid();
        Harness.enter(taken);
        // Deleting tb_biao drops the local record, so the next launch asks for a name again even
        // though the server knows the player.
        RuntimeEnvironment.getApplication().deleteDatabase("tb_biao");
        Login login = restart();
        Harness.acceptPrivacy();
        press(root(login), R.id.tv_jinruyouxi);
        assertTrue(Harness.until(() -> Harness.shown(R.id.et_name) != null));
        View d = dialog(R.id.et_name);
        type(d, R.id.et_name, "坏 名字!");
        // The space and '!' are refused on the device: the toast is checked with no wait.
        Harness.tap(d, R.id.bt_start);
        assertEquals("不支持特殊字符", toast());
        type(d, R.id.et_name, taken);
        Harness.tap(d, R.id.bt_start);
        // The taken name is refused only after the server replies, so this check polls.
        assertTrue(Harness.until(() -> toast().equals("名字已存在")));
        assertFalse(login.isFinishing());
    }

    @Test
    public void namedPlayerEntersStraightWithTheStoredOoid() throws Exception {
        String name = "回归" + uid();
        Harness.enter(name);
        // The ooid read by Login.idea.query(Login.sql, "a6", 1) equals the server player's ooid.
        assertEquals(player(name).ooid, Login.idea.query(Login.sql, "a6", 1));
        Main main = enterAgain();
        assertEquals(name, Harness.text(root(main), R.id.tv_people_name));
        // A named player enters with no naming dialog.
        assertNull(Harness.shown(R.id.et_name));
    }

    @Test
    public void registerLogInThenQuickLoginWithTheStoredAccount() throws Exception {
        String user = "u" + uid(), name = "账号" + uid();
        Login login = Harness.start();
        Harness.acceptPrivacy();
        View r = root(login);
        press(r, R.id.tv_zhmm);
        type(r, R.id.tv_zh, user);
        type(r, R.id.tv_mima, "pw1");
        press(r, R.id.tv_zhuce);
        assertTrue(Harness.until(() -> Harness.text(r, R.id.tv_xiaoxi).equals("注册成功")));
        later();
        press(r, R.id.tv_denglu);
        assertTrue(Harness.until(() -> Harness.shown(R.id.et_name) != null));
        type(dialog(R.id.et_name), R.id.et_name, name);
        Harness.tap(dialog(R.id.et_name), R.id.bt_start);
        main(login);
        login = restart();
        View r2 = root(login);
        // After the restart, the login panel shows the stored login method and role name, so quick
        // login can use them.
        assertEquals("登录方式:账号密码", Harness.text(r2, R.id.tv_fangshi));
        assertEquals("角色名称:" + name, Harness.text(r2, R.id.tv_name));
        press(r2, R.id.tv_kuaisu);
        assertEquals(name, Harness.text(root(main(login)), R.id.tv_people_name));
    }

    @Test
    public void accountPanelsAndRefusals() throws Exception {
        String user = "v" + uid();
        Login login = Harness.start();
        Harness.acceptPrivacy();
        View r = root(login);
        press(r, R.id.tv_zuijin);
        press(r, R.id.tv_kuaisu);
        // With no login record stored, quick login is refused on the device, with no server round
        // trip.
        assertEquals("无登录记录,请切换登录方式", toast());
        press(r, R.id.tv_qiehuan);
        press(r, R.id.tv_zhmm);
        // Choosing account and password hides the tv_zuijin panel.
        assertFalse(r.findViewById(R.id.tv_zuijin).isShown());
        later();
        press(r, R.id.tv_denglu);
        // Empty fields are refused at once, before any request.
        assertEquals("账号或密码不能为空", toast());
        later();
        EditText pwd = r.findViewById(R.id.tv_mima);
        press(r, R.id.tv_xianshi);
        // A null transformation shows the password as plain text; the second tap brings back the
        // masking.
        assertNull(pwd.getTransformationMethod());
        press(r, R.id.tv_xianshi);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        type(r, R.id.tv_zh, user);
        type(r, R.id.tv_mima, "right");
        press(r, R.id.tv_zhuce);
        assertTrue(Harness.until(() -> Harness.text(r, R.id.tv_xiaoxi).equals("注册成功")));
        later();
        press(r, R.id.tv_zhuce);
        // Registering the same account a second time is refused by the server.
        assertTrue(Harness.until(() -> Harness.text(r, R.id.tv_xiaoxi).equals("账号已存在")));
        later();
        type(r, R.id.tv_mima, "wrong");
        press(r, R.id.tv_denglu);
        assertTrue(Harness.until(() -> toast().equals("密码错误")));
        // tv_fanhui returns to the method chooser: tv_zhmm shows again and the login controls are
        // hidden.
        press(r, R.id.tv_fanhui);
        assertTrue(r.findViewById(R.id.tv_zhmm).isShown());
        assertFalse(r.findViewById(R.id.tv_denglu).isShown());
    }

    @Test
    public void recoverAnAccountByItsId() throws Exception {
        String name = "恢复" + uid();
        Harness.enter(name);
        String ooid = player(name).ooid;
        RuntimeEnvironment.getApplication().deleteDatabase("tb_biao");
        Login login = restart();
        Harness.acceptPrivacy();
        press(root(login), R.id.tv_huifu);
        later();
        View d = dialog(R.id.et_id);
        // Dropping the first character makes the id malformed; it is refused on the device, so the
        // toast is read with no wait.
        type(d, R.id.et_id, ooid.substring(1));
        Harness.tap(d, R.id.tv_huifu);
        assertEquals("恢复id的格式不正确", toast());
        later();
        type(d, R.id.et_id, ooid);
        Harness.tap(d, R.id.tv_huifu);
        assertEquals(name, Harness.text(root(main(login)), R.id.tv_people_name));
        // After recovery, the recovered ooid is stored locally again.
        assertEquals(ooid, Login.idea.query(Login.sql, "a6", 1));
    }

    @Test
    public void updateLogShowsTheServersText() throws Exception {
        Login login = Harness.start();
        Harness.acceptPrivacy();
        press(root(login), R.id.tv_gxrz);
        View d = dialog(R.id.bt_start);
        assertEquals("更新日志", Harness.text(d, R.id.tv_title));
        // The update log body comes from the server's reply.
        assertTrue(Harness.text(d, R.id.tv_neirong).contains("1.新增离线收益"));
    }

    /**
     * Builds a "sys" message whose mt picks how it shows, as the tests use it: 0 a toast, 1 a
     * dialog with title and state, 3 a dialog that ends the game when confirmed.
     */
    static JSONObject sys(int mt, String title, String state) {
        return new JSONObject().fluentPut("m", "sys").fluentPut("type", 1).fluentPut("mt", mt)
                .fluentPut("title", title).fluentPut("state", state);
    }

    @Test
    public void serverNoticesToastDialogAndKickOut() throws Exception {
        String name = "通知" + uid();
        Harness.enter(name);
        Player p = player(name);
        Core.push(p, sys(0, "", "服务器将于今晚维护"));
        assertTrue(Harness.until(() -> toast().equals("服务器将于今晚维护")));
        Core.push(p, sys(1, "系统公告", "欢迎来到#2新区#a"));
        assertTrue(Harness.until(() -> Harness.shown(R.id.tv_title) != null));
        View d = dialog(R.id.tv_title);
        assertEquals("系统公告", Harness.text(d, R.id.tv_title));
        // The markers in the sent text are left out of the shown body: "欢迎来到#2新区#a" shows as
        // "欢迎来到新区".
        assertEquals("欢迎来到新区", Harness.text(d, R.id.tv_neirong));
        Harness.tap(d, R.id.bt_start);
        Core.push(p, sys(3, "踢出", "账号在其它设备登录"));
        assertTrue(Harness.until(() -> Harness.shown(R.id.tv_title) != null));
        // The kick notice sets tuichuyouxi to 1, and that is why confirming its dialog ends the
        // app.
        assertEquals(1, Login.ins.tuichuyouxi);
        assertThrows(Harness.Exit.class, () -> Harness.tap(dialog(R.id.tv_title), R.id.bt_start));
    }

    @Test
    public void noticeOnTheLoginScreenCanEndTheApp() throws Exception {
        Harness.start();
        Harness.acceptPrivacy();
        // Sent through the server rather than pushed to a player, since no player has entered yet
        // on this screen.
        Core.notice(Harness.server(), sys(1, "维护", "停服维护中"));
        assertTrue(Harness.until(() -> Harness.shown(R.id.tv_title) != null));
        assertEquals("停服维护中", Harness.text(dialog(R.id.tv_title), R.id.tv_neirong));
        Core.notice(Harness.server(), new JSONObject().fluentPut("m", "sys").fluentPut("end", 1));
        // The condition never holds, so until() keeps polling; the test passes only if the "end"
        // message makes the app exit during that polling.
        assertThrows(Harness.Exit.class, () -> Harness.until(() -> false));
    }

    @Test
    public void lostConnectionShowsTheDialogAndReconnects() throws Exception {
        String name = "断线" + uid();
        Main main = Harness.enter(name);
        Player p = player(name);
        // A request waits for the reply to an earlier one when the link drops: it is kept, and sent after the reconnect.
        assertTrue(Harness.until(() -> Harness.text(root(main), R.id.tv_banben).startsWith("更新说明")));
        // Clearing the text lets the later check see only a reply that arrives after the
        // reconnect.
        main.tv_banben.setText("");
        Login.ins.fa = 0;
        Login.ins.Send("{\"m\":\"other\",\"head\":\"getlog\"}");
        Thread.sleep(100);
        // Cuts this player's link from the server side.
        Core.drop(p);
        assertTrue(Harness.until(() -> Login.ins.builder_chonglian != null && Login.ins.builder_chonglian.isShowing()));
        assertEquals("与服务器断开连接", Harness.text(dialog(R.id.bt_start1), R.id.tv_title));
        // The dialog closes by itself once the client has reconnected, with no tap.
        assertTrue(Harness.until(() -> !Login.ins.builder_chonglian.isShowing()));
        // The kept getlog request was sent again after the reconnect, and its reply fills
        // tv_banben again.
        assertTrue(Harness.until(() -> Harness.text(root(main), R.id.tv_banben).startsWith("更新说明")));
        p.gold = 4321;
        Core.upattr(p);
        // An upattr pushed after the reconnect still reaches Main, so the new link is tied to the
        // same player.
        assertTrue(Harness.until(() -> Harness.text(root(main), R.id.tv_jinbi).equals("4321")));
    }

    @Test
    public void heartbeatPingIsAnswered() throws Exception {
        Login login = Harness.start();
        // getLastPong is not public on WebSocketImpl, so it is read by reflection.
        Method lastPong = org.java_websocket.WebSocketImpl.class.getDeclaredMethod("getLastPong");
        lastPong.setAccessible(true);
        long before = (long) lastPong.invoke(login.client.getConnection());
        Message beat = new Message();
        beat.obj = "{\"m\":\"xintiao\"}";
        // The heartbeat is posted straight to the reply handler, as if it had come from the
        // server.
        login.handler.sendMessage(beat);
        assertTrue(Harness.until(() -> {
            try {
                // lastPong moves when the connection receives a pong, so a change shows that the
                // app pinged in reply to the heartbeat and got an answer.
                return (long) lastPong.invoke(login.client.getConnection()) != before;
            } catch (Exception e) {
                // BooleanSupplier cannot throw checked exceptions, so reflection failures are
                // wrapped.
                throw new IllegalStateException(e);
            }
        }));
    }

    @Test
    public void attrFillsMainAndUpattrUpdatesIt() throws Exception {
        String name = "主界面" + uid();
        Main main = Harness.enter(name);
        View r = root(main);
        assertEquals(name, Harness.text(r, R.id.tv_people_name));
        // These values are those the server gives a new player.
        assertEquals("1", Harness.text(r, R.id.tv_people_level));
        assertEquals("1000", Harness.text(r, R.id.tv_jinbi));
        assertEquals("100", Harness.text(r, R.id.tv_zuanshi));
        assertEquals("经验:0", Harness.text(r, R.id.tv_exp1));
        assertEquals("/100", Harness.text(r, R.id.tv_exp2));
        assertEquals("职业:无职业", Harness.text(r, R.id.tv_tili));
        // The attr reply also fills the task list.
        assertTrue(((LinearLayout) r.findViewById(R.id.view_renwu)).getChildCount() > 0);
        assertTrue(Harness.until(() -> Harness.text(r, R.id.tv_banben).startsWith("更新说明")));
        Player p = player(name);
        p.lv = 2;
        p.exp = 30;
        p.gold = 5000;
        p.diad = 7;
        p.ps = 80;
        p.psmax = 120;
        Core.upattr(p);
        // The test waits only on gold; the fields after it are read at once, since one upattr
        // carries all of them.
        assertTrue(Harness.until(() -> Harness.text(r, R.id.tv_jinbi).equals("5000")));
        assertEquals("2", Harness.text(r, R.id.tv_people_level));
        assertEquals("7", Harness.text(r, R.id.tv_zuanshi));
        assertEquals("经验:30", Harness.text(r, R.id.tv_exp1));
        assertEquals("/200", Harness.text(r, R.id.tv_exp2));
        // Once ps and psmax arrive, tv_tili shows them as "80/120" in place of the job text.
        assertEquals("80/120", Harness.text(r, R.id.tv_tili));
    }

    @Test
    public void returningPlayerGetsTheOfflineSummary() throws Exception {
        Harness.enter("离线" + uid());
        // The second entry of the same player is a return, which brings up the offline summary.
        enterAgain();
        View d = dialog(R.id.tv_shouyi);
        assertTrue(Harness.until(() -> Harness.text(d, R.id.tv_time).length() > 0));
        assertEquals(View.GONE, d.findViewById(R.id.tv_didian).getVisibility());
        // The two entries are moments apart, so the time starts with "0:00:0", i.e. under ten
        // seconds.
        assertTrue(Harness.text(d, R.id.tv_time).startsWith("本次有效离线时间:0:00:0"));
        assertTrue(Harness.text(d, R.id.tv_cishu).contains("冒险地图1"));
        assertTrue(Harness.text(d, R.id.tv_cishu).contains("战胜:10场,战败:2场"));
        assertTrue(Harness.text(d, R.id.tv_shouyi).contains("装备:3件,其中有1件已自动出售"));
        assertTrue(Harness.text(d, R.id.tv_shouyi).contains("累计获得:金币x500"));
        Harness.tap(d, R.id.tv_queding);
        assertNull(Harness.shown(R.id.tv_shouyi));
    }

    /**
     * An upattr reply that carries one attribute, gold, with its value as a string.
     */
    static JSONObject gold(int g) {
        JSONObject e = new JSONObject().fluentPut("name", "gold").fluentPut("val", "" + g);
        return new JSONObject().fluentPut("m", "upattr").fluentPut("ret", 0).fluentPut("attr", new JSONArray().fluentAdd(e));
    }

    @Test
    public void bundledRepliesKeepTheirOrderAndARefusedOfflineSummaryCloses() throws Exception {
        String name = "组合" + uid();
        Main main = Harness.enter(name);
        JSONArray bundle = new JSONArray();
        // Thirty replies setting gold to 1 through 30 in turn.
        for (int g = 1; g <= 30; g++) {
            bundle.add(gold(g));
        }
        // A combined packet reaches the reply router: its parts are handled at once, in the packet's order.
        Message m = new Message();
        m.obj = new JSONObject().fluentPut("zuhebao", bundle).toString();
        Login.ins.handler.sendMessage(m);
        shadowOf(getMainLooper()).idle();
        // After a single idle the shown gold is 30, the last value, so all parts ran in one pass
        // and in the packet's order.
        assertEquals("30", Harness.text(root(main), R.id.tv_jinbi));
        // One that the server sends, without an "m" of its own.
        Core.push(player(name), new JSONObject().fluentPut("zuhebao", new JSONArray().fluentAdd(gold(39)).fluentAdd(gold(40))));
        // The server's bundle ends with 40, so 40 is the value that must show.
        assertTrue(Harness.until(() -> Harness.text(root(main), R.id.tv_jinbi).equals("40")));

        // The offline summary is refused: the dialog can be closed.
        main.lixianhuilai_show();
        View d = dialog(R.id.tv_shouyi);
        Core.push(player(name), new JSONObject().fluentPut("m", "offline").fluentPut("head", "data").fluentPut("ret", 1));
        // The tap repeats inside the poll until the refusal has arrived and the dialog actually
        // closes.
        assertTrue(Harness.until(() -> {
            Harness.tap(d, R.id.tv_queding);
            return Harness.shown(R.id.tv_shouyi) == null;
        }));
    }

    @Test
    public void startDoesNotWaitForASlowServer() throws Exception {
        // Starting the server first sets albelix.server, which is kept here so it can be restored.
        Harness.server();
        String address = System.getProperty("albelix.server");
        CountDownLatch letGo = new CountDownLatch(1);
        // Port 0 lets the system pick a free port.
        try (ServerSocket slow = new ServerSocket(0)) {
            // It takes the connection and answers nothing until the test lets it go (at most 8 s).
            Thread holder = new Thread(() -> {
                try (Socket s = slow.accept()) {
                    letGo.await(8, TimeUnit.SECONDS);
                } catch (Exception e) {
                }
            });
            holder.start();
            // The next Login connects to the silent socket in place of the real server.
            System.setProperty("albelix.server", "ws://127.0.0.1:" + slow.getLocalPort());
            Login login = Robolectric.buildActivity(Login.class).setup().get();
            // The start returned while the server still holds the link.
            assertTrue(holder.isAlive());
            letGo.countDown();
            // The link that never opens ends as a lost one.
            assertTrue(Harness.until(() -> Harness.shown(R.id.tv_title) != null));
            assertEquals("网络中断", Harness.text(dialog(R.id.tv_title), R.id.tv_title));
            // chushihua stays false, because the start never completed.
            assertFalse(login.chushihua);
        } finally {
            // Restores the real address so later tests reach the server again.
            System.setProperty("albelix.server", address);
        }
    }

    @Test
    public void unroutedRequestsAreAnsweredSoTheQueueMoves() throws Exception {
        String name = "队列" + uid();
        Main main = Harness.enter(name);
        View r = root(main);
        assertTrue(Harness.until(() -> Harness.text(r, R.id.tv_banben).startsWith("更新说明")));
        main.tv_banben.setText("");
        // tv_tili_add sends a request that the server does not route to a handler.
        Harness.tap(r, R.id.tv_tili_add);
        // The pause lets that request go out before the push.
        Thread.sleep(200);
        JSONObject uplog = new JSONObject().fluentPut("name", "uplog").fluentPut("val", "1");
        // The uplog attribute makes Main ask for the log again; that request can only leave if the
        // unrouted one before it got an answer.
        Core.push(player(name), new JSONObject().fluentPut("m", "upattr").fluentPut("ret", 0)
                .fluentPut("attr", new com.alibaba.fastjson.JSONArray().fluentAdd(uplog)));
        assertTrue(Harness.until(() -> Harness.text(r, R.id.tv_banben).startsWith("更新说明")));
    }
}
