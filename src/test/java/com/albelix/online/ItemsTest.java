/*
 * Drives Main's crystal bag, shop, rankings and settings screens through real taps against the
 * in-JVM GameServer that Harness starts once and shares across all tests. Each test enters as a
 * freshly named player via Harness.enter, opens a screen through the static helpers below, then
 * waits on the main looper for the server's reply before asserting on views, toasts, popups or the
 * server's own Player records. Between taps on the same control the tests call later(), because
 * the app's tap locks clear only through postDelayed. tearDown resets the app's statics, but the
 * server and its players live on, so names are made unique per test.
 */
package com.albelix.online;

import static com.albelix.online.Harness.toast;
import static com.albelix.online.Harness.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.Player;

/**
 * The crystal bag, shop, rankings and settings, through Main against the stand-in server. A phone's
 * screen size: on Robolectric's default 320x470 the bag's list gets no height and shows no rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ItemsTest {

    @After
    public void tearDown() throws Exception {
        // Closes the app's connection and clears Login.jid and the quest id; the server keeps
        // every player created so far, which is why each test names its own.
        Harness.stop();
    }

    static String name(String prefix) {
        // Appends nanoTime modulo 100000 so players on the shared server rarely collide; for
        // nanoTime 123456789 the prefix gets 56789.
        return prefix + System.nanoTime() % 100000;
    }

    static View root(Main main) {
        return main.getWindow().getDecorView();
    }

    static View view(Dialog d) {
        return d.getWindow().getDecorView();
    }

    static String text(Dialog d, int id) {
        return Harness.text(view(d), id);
    }

    /** Waits, drawing frames, until cond holds: lists lay their rows out in a frame. */
    static boolean drawn(BooleanSupplier cond) {
        // Harness.until runs at most 500 rounds, each idling the looper and sleeping 20 ms of real
        // time; this lambda also moves the looper clock 20 ms, so frames and postDelayed work run
        // while waiting.
        return Harness.until(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return cond.getAsBoolean();
        });
    }

    /** Gives a reply that might come the time to arrive. */
    static void settle() throws InterruptedException {
        // About 300 ms of real time, idling the main looper each 20 ms, for use where a test
        // asserts that something did not change and so has no condition to wait on.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    static boolean toastIs(String s) {
        // Compares against the latest toast's own text view, so an older toast with the same text
        // also satisfies it.
        return Harness.until(() -> toast().equals(s));
    }

    /** The showing message popup (layout xiaoxi) with that title. */
    static Dialog popup(String title) {
        // Returns null if no such popup shows within the wait, so callers fail on the next text()
        // call.
        drawn(() -> find(title) != null);
        return find(title);
    }

    static Dialog find(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Requiring both bt_start and tv_title singles out the message popup layout among the
            // other dialogs; the list is scanned oldest first, so the earliest showing match wins.
            if (d.isShowing() && d.findViewById(R.id.bt_start) != null && d.findViewById(R.id.tv_title) != null
                    && text(d, R.id.tv_title).equals(title)) {
                return d;
            }
        }
        return null;
    }

    static String row(ListView list, int i) {
        // getChildAt counts only laid-out rows, so i is a position on screen; on a screen too
        // small the list has no children and this throws.
        return ((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString();
    }

    static Player player(String name) throws Exception {
        // Scans the server's map by exact name and returns null when none matches; the unique
        // names from name() keep the first hit the right one.
        for (Player p : Harness.server().players.values()) {
            if (name.equals(p.name)) {
                return p;
            }
        }
        return null;
    }

    /** Logs a new guest player in from a plain connection of its own; returns its id. */
    static String guest() throws Exception {
        BlockingQueue<String> got = new LinkedBlockingQueue<>();
        // A second connection of its own, to the address Harness put in the albelix.server
        // property, so the app's link and its player stay untouched.
        WebSocketClient ws = new WebSocketClient(new URI(System.getProperty("albelix.server"))) {
            public void onOpen(ServerHandshake h) {
            }

            public void onMessage(String m) {
                // Each reply is queued after zlib.decompress, so the poll below takes the first
                // reply to arrive.
                got.add(zlib.decompress(m));
            }

            public void onClose(int code, String reason, boolean remote) {
            }

            public void onError(Exception e) {
            }
        };
        ws.connectBlocking();
        // An empty OOID in login2 makes the server create a player, whose id comes back in the
        // reply's OOID field.
        ws.send(zlib.compress("{\"m\":\"login2\",\"OOID\":\"\"}"));
        // poll gives up after 10 s; the first message is read as the login reply.
        String ooid = JSON.parseObject(got.poll(10, TimeUnit.SECONDS)).getString("OOID");
        ws.closeBlocking();
        return ooid;
    }

    /** Enters and opens the crystal bag (bt_cai3); returns its list once its four rows show. */
    static ListView bag(Main main) {
        Harness.tap(root(main), R.id.bt_cai3);
        ListView list = root(main).findViewById(R.id.list_renwu);
        // Every new player's bag shows four crystals, so the wait fails the test if the bag never
        // fills.
        assertTrue(drawn(() -> list.getChildCount() == 4));
        assertEquals("现有水晶数量:4/50", Harness.text(root(main), R.id.tv_num));
        return list;
    }

    static Dialog openRow(ListView list, int i) {
        // Clicks the row as the ListView itself would, passing its view and position with an item
        // id of 0.
        list.performItemClick(list.getChildAt(i), i, 0);
        // The crystal dialog is recognised by its tv_tips view.
        drawn(() -> Harness.shown(R.id.tv_tips) != null);
        return Harness.shown(R.id.tv_tips);
    }

    /** The bulk-sale dialog: picks the tier button, steps the level up, sells. */
    static void bulkSell(int tierButton, int steps) {
        // Goes through the static Main.ice rather than a passed activity, so it works on whichever
        // Main the test entered last.
        Harness.tap(root(Main.ice), R.id.tv_plchushou);
        Dialog d = Harness.shown(R.id.tv_sj);
        for (int i = 0; i < steps; i++) {
            // Each tap on tv_add_t raises the level threshold one step; the level steps run before
            // the tier is picked and the sale sent.
            Harness.tap(view(d), R.id.tv_add_t);
        }
        Harness.tap(view(d), tierButton);
        Harness.tap(view(d), R.id.tv_chushou);
    }

    static Dialog settings(Main main) {
        Harness.tap(root(main), R.id.bt_cai6);
        Dialog d = Harness.shown(R.id.et_cdk);
        // The settings values arrive in a server reply, so the dialog is only returned once tv_lv
        // has text.
        assertTrue(Harness.until(() -> text(d, R.id.tv_lv).length() > 0));
        return d;
    }

    static void confirm() {
        // The confirm dialog is found by its cancel button, then its OK button is tapped.
        Dialog q = Harness.shown(R.id.tv_quxiao);
        Harness.tap(view(q), R.id.tv_queding);
    }

    // ---- the jobs

    @Test
    public void crystalBagListsAndLocksAndCloses() throws Exception {
        ListView list = bag(Harness.enter(name("晶")));
        assertEquals("[10]T1 攻击+50", row(list, 0));
        assertEquals("[20]T3 暴击+2%", row(list, 2));
        Dialog d = openRow(list, 0);
        assertEquals("[10]T1 攻击+50", text(d, R.id.tv_name));
        Harness.tap(view(d), R.id.tv_use);
        // The first tap on tv_use locks the crystal, shown as a prefix on its row, and the dialog
        // stays open.
        assertTrue(drawn(() -> row(list, 0).equals("[锁][10]T1 攻击+50")));
        assertTrue(d.isShowing());
        // Without moving the clock the second tap would fall inside the tap lock and be ignored.
        later();
        Harness.tap(view(d), R.id.tv_use);
        // A second use on the same crystal clears the lock prefix again.
        assertTrue(drawn(() -> row(list, 0).equals("[10]T1 攻击+50")));
        later();
        Harness.tap(view(d), R.id.tv_close);
        assertFalse(d.isShowing());
    }

    @Test
    public void crystalSoldFromItsDialog() throws Exception {
        String who = name("卖");
        Main main = Harness.enter(who);
        ListView list = bag(main);
        Dialog d = openRow(list, 1);
        Harness.tap(view(d), R.id.tv_chushou);
        // Selling from the dialog closes it, drops the count from 4 to 3 and moves the former
        // third row up to index 1.
        assertTrue(toastIs("获得金币:200"));
        assertFalse(d.isShowing());
        assertTrue(drawn(() -> list.getChildCount() == 3));
        assertEquals("现有水晶数量:3/50", Harness.text(root(main), R.id.tv_num));
        assertEquals("[20]T3 暴击+2%", row(list, 1));
        // Read from the server's record, so this checks the stored gold, not only the toast.
        assertEquals(1200, player(who).gold);
    }

    @Test
    public void bulkSaleByTierAndLevel() throws Exception {
        ListView list = bag(Harness.enter(name("批")));
        bulkSell(R.id.bt_4, 0);
        // The tier of bt_4 at the lowest level matches one crystal, and it is the first row that
        // goes, leaving the T2 crystal on top.
        assertTrue(toastIs("共出售了1个水晶,获得金币:100"));
        assertTrue(drawn(() -> list.getChildCount() == 3 && row(list, 0).equals("[10]T2 生命+300")));
    }

    @Test
    public void renameShowsOnMain() throws Exception {
        Main main = Harness.enter(name("旧名"));
        bag(main);
        String now = name("新名");
        // Called directly on the bag that bag(main) opened, since the test drives the rename
        // dialog rather than a button.
        Main.ice.beibao.quming_show();
        Dialog d = Harness.shown(R.id.et_name);
        ((EditText) d.findViewById(R.id.et_name)).setText(now);
        Harness.tap(view(d), R.id.bt_start);
        assertTrue(toastIs("改名成功"));
        assertEquals(now, Harness.text(root(main), R.id.tv_people_name));
        assertFalse(d.isShowing());
        // The server now knows the player by the new name.
        assertNotNull(player(now));
    }

    /** Nothing in the app sends item/data or item/use: the test sends them as that sender would. */
    @Test
    public void detailAndUseRepliesShowInTheDialog() throws Exception {
        ListView list = bag(Harness.enter(name("用")));
        Dialog d = openRow(list, 0);
        // Sends the request through the app's own link, so the reply takes the same path as any
        // other; the ID is the one the open dialog holds.
        Login.ins.Send("{\"m\":\"item\",\"head\":\"data\",\"ID\":\"" + Main.ice.beibao.ID + "\"}");
        // The detail reply fills the dialog's name, count, value and description.
        assertTrue(drawn(() -> text(d, R.id.tv_num).equals("数量:2")));
        assertEquals("1", text(d, R.id.tv_shuzhi));
        assertEquals("攻击水晶", text(d, R.id.tv_name));
        assertEquals("可用目标装备:武器,戒指", text(d, R.id.tv_miaoshu));
        Login.ins.Send("{\"m\":\"item\",\"head\":\"use\",\"num\":1,\"ID\":\"" + Main.ice.beibao.ID + "\"}");
        // The use reply both shows a reward popup and lowers the dialog's count from 2 to 1.
        assertEquals("获得:强化石x2", text(popup("获得"), R.id.tv_neirong));
        assertEquals("数量:1", text(d, R.id.tv_num));
        assertEquals("1", text(d, R.id.tv_shuzhi));
        // the list redraws the row; the dialog keeps the loaded detail
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // After the list redraws the row, the dialog still shows the name and description the
        // detail reply loaded.
        assertEquals("攻击水晶", text(d, R.id.tv_name));
        assertEquals("可用目标装备:武器,戒指", text(d, R.id.tv_miaoshu));
    }

    @Test
    public void shopShowsTabDetailsAndBuys() throws Exception {
        Main main = Harness.enter(name("商"));
        Harness.tap(root(main), R.id.bt_ji7);
        View s = root(main);
        assertTrue(Harness.until(() -> Harness.text(s, R.id.tv_huobi).equals("拥有钻石:100")));
        assertEquals("强化石礼包\n(钻石:50)", Harness.text(s, R.id.tv_sp1));
        MytextView tag = s.findViewById(R.id.tv_jb1);
        assertEquals("热卖", tag.getText().toString());
        // The hot-sale tag is coloured with Login.yanse_int[2] as its background.
        assertEquals(Login.yanse_int[2], ((ColorDrawable) tag.getBackground()).getColor());
        assertEquals(View.VISIBLE, s.findViewById(R.id.ly_sp3).getVisibility());
        // The first tab's third slot is shown and the fourth hidden.
        assertEquals(View.GONE, s.findViewById(R.id.ly_sp4).getVisibility());
        Harness.tap(s, R.id.ly_sp1);
        assertTrue(Harness.until(() -> Harness.text(s, R.id.tv_xuanze).equals("强化石礼包")));
        // Selecting a slot fills the detail text with price, limit and contents.
        assertEquals("价格:50钻石\n限购:不限购\n包含内容:强化石x10\n十块强化石", Harness.text(s, R.id.tv_shuoming));
        later();
        Harness.tap(s, R.id.tv_goumai);
        assertEquals("获得:强化石x10", text(popup("购买成功"), R.id.tv_neirong));
        // A price of 50 taken from the 100 diamonds shown earlier leaves 50.
        assertTrue(Harness.until(() -> Harness.text(s, R.id.tv_huobi).equals("拥有钻石:50")));
    }

    @Test
    public void rebateResetThroughTheConfirm() throws Exception {
        Main main = Harness.enter(name("返"));
        Harness.tap(root(main), R.id.bt_ji7);
        // The first tab's reply comes before the next tab is asked for, as a player sees it.
        assertTrue(Harness.until(() -> Harness.text(root(main), R.id.tv_huobi).length() > 0));
        later();
        Harness.tap(root(main), R.id.tv_buy5);
        View cz = root(main).findViewById(R.id.tv_cz);
        // tv_cz only shows once the tab opened through tv_buy5 has answered.
        assertTrue(Harness.until(() -> cz.getVisibility() == View.VISIBLE));
        later();
        Harness.tap(root(main), R.id.tv_cz);
        confirm();
        assertTrue(toastIs("返利已重置"));
        assertTrue(Harness.until(() -> cz.getVisibility() == View.GONE));
        // After the reset the currency line starts with the restored total.
        assertTrue(Harness.text(root(main), R.id.tv_huobi).startsWith("拥有累计赞助:5000"));
    }

    @Test
    public void rankingsMarkTheOwnRow() throws Exception {
        String who = name("榜");
        Main main = Harness.enter(who);
        // Sets the level directly so the rankings button passes its level gate, which
        // gatesAndInputChecks sees without it.
        main.p_dj = 20;
        Harness.tap(root(main), R.id.bt_cai5);
        Dialog d = Harness.shown(R.id.list_renwu);
        ListView list = d.findViewById(R.id.list_renwu);
        assertTrue(drawn(() -> list.getChildCount() == 5));
        assertEquals("No1.剑圣", row(list, 0));
        assertEquals("88层", ((TextView) list.getChildAt(0).findViewById(R.id.tv_jl)).getText().toString());
        TextView me = list.getChildAt(4).findViewById(R.id.tv_name);
        // The player's own row, fifth here, carries a self marker and Login.yanse_int[2] as its
        // colour.
        assertEquals("No5." + who + "(自己)", me.getText().toString());
        // The own row shows the player's best tower floor.
        assertEquals("11层", ((TextView) list.getChildAt(4).findViewById(R.id.tv_jl)).getText().toString()); // the tower best
        assertEquals(Login.yanse_int[2], me.getCurrentTextColor());
    }

    @Test
    public void settingsAreReadAndSaved() throws Exception {
        Main main = Harness.enter(name("设"));
        Dialog d = settings(main);
        assertEquals("10级及以上", text(d, R.id.tv_lv));
        assertEquals("1品装备", text(d, R.id.tv_pin));
        assertEquals("T1~T4", text(d, R.id.tv_t));
        assertEquals("开启", text(d, R.id.tv_tao));
        assertEquals("关闭", text(d, R.id.tv_s));
        // Raises the quality one step and lowers the tier range one step, then saves.
        Harness.tap(view(d), R.id.tv_add_pz);
        Harness.tap(view(d), R.id.tv_jian_t);
        Harness.tap(view(d), R.id.tv_queding);
        assertTrue(toastIs("已保存"));
        Harness.tap(view(d), R.id.tv_close);
        ((TextView) d.findViewById(R.id.tv_pin)).setText("");
        ((TextView) d.findViewById(R.id.tv_t)).setText("");
        later();
        // Reopening shows the same dialog object, so d is checked again; blanking tv_pin and tv_t
        // first makes the wait prove a fresh reply refilled them.
        settings(main);
        assertTrue(Harness.until(() -> text(d, R.id.tv_pin).equals("2品装备")));
        assertEquals("T1~T3", text(d, R.id.tv_t));
    }

    @Test
    public void cdkRedeemShowsTheRewards() throws Exception {
        String who = name("码");
        Dialog d = settings(Harness.enter(who));
        ((EditText) d.findViewById(R.id.et_cdk)).setText("XINSHOU2024");
        Harness.tap(view(d), R.id.tv_duihuan);
        assertTrue(text(popup("兑换成功"), R.id.tv_neirong).endsWith("x100\n获得:强化石x5"));
        // The server record shows the diamonds the code granted.
        assertEquals(200, player(who).diad);
    }

    @Test
    public void recoverByIdStoresItAndEnds() throws Exception {
        Dialog d = settings(Harness.enter(name("乙")));
        // A second player, made on its own connection, provides an id the app may switch to.
        String id = guest();
        ((EditText) d.findViewById(R.id.et_id)).setText(id);
        Harness.tap(view(d), R.id.tv_huifu);
        confirm();
        Dialog done = popup("账号恢复");
        // The recovered id is stored in the app's database under key a6.
        assertEquals(id, Main.idea.query(Login.sql, "a6", 1));
        try {
            // Harness's security manager turns System.exit from killAppProcess into Exit, so only
            // that exception shows the app ended.
            Harness.tap(view(done), R.id.bt_start);
            throw new AssertionError("the app did not end");
        } catch (Harness.Exit expected) {
        }
    }

    @Test
    public void copyIdAndQqGroupLink() throws Exception {
        String who = name("复");
        Main main = Harness.enter(who);
        Dialog d = settings(main);
        // The settings dialog shows the player's server id.
        assertEquals(player(who).ooid, text(d, R.id.tv_id));
        Harness.tap(view(d), R.id.tv_fuzhi);
        assertEquals("复制成功", toast());
        assertEquals(player(who).ooid, main.mClipboardManager.getPrimaryClip().getItemAt(0).getText().toString());
        TextView qq = d.findViewById(R.id.tv_qqqun);
        assertEquals("玩家交流群:123456789", qq.getText().toString());
        ClickableSpan[] link = ((Spanned) qq.getText()).getSpans(0, qq.length(), ClickableSpan.class);
        // The span's click starts an ACTION_VIEW intent for the group link.
        link[0].onClick(qq);
        Intent go = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, go.getAction());
        assertEquals("https://qm.qq.com/q/albelix", go.getDataString());
        // A mail link (an opaque address) opens as well.
        qq.setText(Html.fromHtml("<a href=\"mailto:qun@albelix.example\">邮箱</a>"));
        // Rewraps the new HTML's spans with the app's own click handling, so an opaque mailto URI
        // also starts an activity.
        Clianjie.textHtmlClick(main, qq, 2);
        ((Spanned) qq.getText()).getSpans(0, qq.length(), ClickableSpan.class)[0].onClick(qq);
        assertEquals("mailto:qun@albelix.example", shadowOf(main).getNextStartedActivity().getDataString());
    }

    // ---- the rules these jobs rest on

    @Test
    public void lockedCrystalsStayAndBulkSaleKeepsToTierAndLevel() throws Exception {
        ListView list = bag(Harness.enter(name("锁")));
        Dialog d = openRow(list, 0);
        // Locks the first crystal so both sale paths must pass it by.
        Harness.tap(view(d), R.id.tv_use);
        assertTrue(drawn(() -> row(list, 0).startsWith("[锁]")));
        later();
        Harness.tap(view(d), R.id.tv_chushou);
        // Selling a locked crystal from its dialog is refused and the dialog stays open.
        assertTrue(toastIs("已锁定的水晶不能出售"));
        assertTrue(d.isShowing());
        later();
        Harness.tap(view(d), R.id.tv_close);
        bulkSell(R.id.bt_4, 0);
        // The tier and level that sold one crystal before now sell none, since that crystal is
        // locked.
        assertTrue(toastIs("共出售了0个水晶,获得金币:0"));
        later();
        // Two level steps with the bt_3 tier sell the two unlocked crystals outside the locked row
        // and the T3 row.
        bulkSell(R.id.bt_3, 2);
        assertTrue(toastIs("共出售了2个水晶,获得金币:600"));
        assertTrue(drawn(() -> list.getChildCount() == 2));
        // Only the locked crystal and the T3 crystal remain, in their old order.
        assertEquals("[锁][10]T1 攻击+50", row(list, 0));
        assertEquals("[20]T3 暴击+2%", row(list, 1));
    }

    @Test
    public void shopSlotsLimitsAndPrices() throws Exception {
        Main main = Harness.enter(name("限"));
        View s = root(main);
        Harness.tap(s, R.id.bt_ji7);
        assertTrue(Harness.until(() -> s.findViewById(R.id.ly_sp3).getVisibility() == View.VISIBLE));
        later();
        Harness.tap(s, R.id.ly_sp2);
        // The second slot allows one buy per week.
        assertTrue(Harness.until(() -> Harness.text(s, R.id.tv_shuoming).contains("限购:1/1次(每周重置)")));
        later();
        Harness.tap(s, R.id.tv_goumai);
        assertNotNull(popup("购买成功"));
        MytextView tag = s.findViewById(R.id.tv_jb2);
        // After the buy its tag turns to Login.yanse_int[0] and the limit shows as used.
        assertTrue(Harness.until(() -> ((ColorDrawable) tag.getBackground()).getColor() == Login.yanse_int[0]));
        assertTrue(Harness.until(() -> Harness.text(s, R.id.tv_shuoming).contains("限购:0/1次(每周重置)")));
        later();
        Harness.tap(s, R.id.tv_goumai);
        // A second buy past the limit is refused by toast.
        assertTrue(toastIs("已达限购次数"));
        later();
        Harness.tap(s, R.id.tv_buy4);
        // The tab opened through tv_buy4 fills slots up to the fourteenth.
        assertTrue(Harness.until(() -> s.findViewById(R.id.ly_sp14).getVisibility() == View.VISIBLE));
        assertEquals("徽章14\n(荣誉:10)", Harness.text(s, R.id.tv_sp14));
        later();
        Harness.tap(s, R.id.ly_sp1);
        assertTrue(Harness.until(() -> Harness.text(s, R.id.tv_xuanze).equals("徽章1")));
        later();
        Harness.tap(s, R.id.tv_goumai);
        // Buying in that tab fails for lack of its currency.
        assertTrue(toastIs("荣誉不足"));
    }

    /** Taps with a reply still on its way: the taps run before any reply is handled. */
    @Test
    public void shopTabSwitchWhileARequestIsPending() throws Exception {
        Main main = Harness.enter(name("换"));
        View s = root(main);
        Harness.tap(s, R.id.bt_ji7);
        assertTrue(Harness.until(() -> s.findViewById(R.id.ly_sp3).getVisibility() == View.VISIBLE));
        later();
        // a slot's details come after the switch to tab 2: they select nothing there
        s.findViewById(R.id.ly_sp3).performClick();
        // Zeroing caozuojiange lets the very next tap pass without moving the clock, which would
        // otherwise let the reply arrive first.
        main.shangdian.caozuojiange = 0;
        Harness.tap(s, R.id.tv_buy2);
        assertTrue(Harness.until(() -> Harness.text(s, R.id.tv_sp1).startsWith("宝箱钥匙")));
        settle();
        // The late detail reply selects nothing in tab 2.
        assertEquals("", Harness.text(s, R.id.tv_xuanze));
        // a purchase answered after the switch back to tab 1
        later();
        Harness.tap(s, R.id.tv_buy1);
        assertTrue(Harness.until(() -> Harness.text(s, R.id.tv_sp1).startsWith("强化石礼包")));
        later();
        Harness.tap(s, R.id.ly_sp1);
        assertTrue(Harness.until(() -> Harness.text(s, R.id.tv_xuanze).equals("强化石礼包")));
        later();
        // The purchase is sent, then the tab is switched before its reply is handled.
        s.findViewById(R.id.tv_goumai).performClick();
        main.shangdian.caozuojiange = 0;
        Harness.tap(s, R.id.tv_buy2);
        // The purchase still shows its popup after the switch, yet leaves tab 2 with no selection.
        assertEquals("获得:强化石x10", text(popup("购买成功"), R.id.tv_neirong));
        settle();
        assertEquals("", Harness.text(s, R.id.tv_xuanze));
    }

    @Test
    public void gatesAndInputChecks() throws Exception {
        Main main = Harness.enter(name("查"));
        Harness.tap(root(main), R.id.bt_cai5);
        // Below level 20 the rankings button only shows a toast and opens no dialog.
        assertEquals("20级开启", toast());
        assertNull(Harness.shown(R.id.list_renwu));
        later();
        Dialog d = settings(main);
        Harness.tap(view(d), R.id.tv_duihuan);
        settle();
        // Tapping redeem with an empty field must not produce that toast.
        assertFalse(toast().equals("请输入兑换码"));
        later();
        EditText cdk = d.findViewById(R.id.et_cdk);
        cdk.setText("NOPE");
        Harness.tap(view(d), R.id.tv_duihuan);
        assertTrue(toastIs("兑换码无效"));
        EditText id = d.findViewById(R.id.et_id);
        // Recovering the player's own id is refused before any other check.
        id.setText(text(d, R.id.tv_id));
        Harness.tap(view(d), R.id.tv_huifu);
        confirm();
        assertEquals("无法恢复现有账号", toast());
        later();
        id.setText("123");
        Harness.tap(view(d), R.id.tv_huifu);
        confirm();
        // An id too short is refused by its format check.
        assertEquals("恢复id的格式不正确", toast());
        later();
        id.setText("0000000000000000");
        Harness.tap(view(d), R.id.tv_huifu);
        confirm();
        // A well-formed id the server does not know is refused by the server.
        assertTrue(toastIs("恢复id不存在"));
        Main.ice.beibao.quming_show();
        Dialog r = Harness.shown(R.id.et_name);
        ((EditText) r.findViewById(R.id.et_name)).setText("a b!");
        Harness.tap(view(r), R.id.bt_start);
        // A name with a space and punctuation is rejected by the rename dialog.
        assertEquals("不支持特殊字符", toast());
    }
}
