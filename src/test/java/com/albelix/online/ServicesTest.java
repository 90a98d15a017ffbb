/*
 * Robolectric tests of the main screen's services: the daily quest popup, the sponsor notice,
 * rewarded ads with their pause and daily cap, server prompts and their answers, the stamina
 * refill, and dialogs opened by direct public calls. setUp enters as a fresh player and finds that
 * player's record on Harness.server. Each test can then drive the server side through Services
 * calls and read back, through Services.state, what the client sent. The client side is driven by
 * tapping view ids, with Harness.until waiting for replies and Harness.later spacing taps past a
 * button's tap lock.
 */
package com.albelix.online;

import static com.albelix.online.Harness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.text.Html;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import standin.Player;
import standin.Services;

/** ISSUE 6, services: daily quest, sponsor notice, rewarded ads, server prompts, stamina, dialogs without a caller. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    Main main;
    /**
     * The server's record of this test's player; tests set its fields, such as ps, and read
     * Services.state(player) to see what the client sent.
     */
    Player player;

    @Before
    public void setUp() throws Exception {
        Main.jcshuxing.questid = null; // a new process has no quest id from an earlier NewQus
        // The nanoTime suffix makes the name unlikely to match a player made by an earlier test,
        // which matters because the lookup below takes the first player with this name.
        String name = "服务" + System.nanoTime() % 1000000;
        main = Harness.enter(name);
        // get() throws if no player has the name, so setUp fails before the test body runs.
        player = Harness.server.players.values().stream().filter(p -> name.equals(p.name)).findFirst().get();
    }

    @After
    public void tearDown() throws Exception {
        Harness.stop();
    }

    @Test
    public void dailyQuestShowsTheCurrentQuestAndANewOne() {
        tapMain(R.id.bt_ji2);
        Dialog d = popup("每日任务:冒险");
        assertTrue(body(d).startsWith("在冒险地图中战胜30只怪物"));
        assertTrue(body(d).contains("奖励:"));
        Harness.tap(d.getWindow().getDecorView(), R.id.bt_start);

        // The server pushes quest type "2"; the client shows it at once as a 副本 popup, and bt_ji2
        // must afterwards show that quest rather than the first one.
        Services.newQuest(Harness.server, player, "2");
        d = popup("每日任务:副本");
        Harness.tap(d.getWindow().getDecorView(), R.id.bt_start);
        Harness.later(); // the button's tap lock
        tapMain(R.id.bt_ji2);
        assertNotNull(popup("每日任务:副本"));
    }

    @Test
    public void unknownQuestIsToasted() {
        Services.newQuest(Harness.server, player, "99");
        assertTrue(Harness.until(() -> "任务不存在".equals(toast())));
    }

    @Test
    public void sponsorNoticeShowsTheAttrText() {
        assertNotEquals("123", Login.ins.qunhao);
        tapMain(R.id.bt_ji8);
        Dialog d = popup("赞助");
        // The expected body is qunhao passed through Main.idea.FormatStr, then Html.fromHtml, then
        // flattened to plain text, so the notice must show qunhao after both steps.
        assertEquals(Html.fromHtml(Main.idea.FormatStr(Login.ins.qunhao)).toString(), body(d));
    }

    @Test
    public void goldAdPlaysOnceAndShowsTheReward() {
        tapMain(R.id.tv_jb_add);
        Dialog confirm = Harness.shown(R.id.tv_quxiao);
        assertTrue(Harness.text(confirm.getWindow().getDecorView(), R.id.tv_neirong).contains("观看后获得:\n金币x5万."));
        // The count is taken before confirming, so the check below can see that exactly one toast,
        // 奖励已发放, followed the watch.
        int toasts = ShadowToast.shownToastCount();
        Harness.tap(confirm.getWindow().getDecorView(), R.id.tv_queding);
        Dialog d = popup("获得");
        assertTrue(body(d).startsWith("获得:") && body(d).endsWith("x5万"));
        assertEquals("奖励已发放", toast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount()); // the video played once
        // ads is the server's count of this player's watched videos; one watch makes it 1.
        assertEquals(1, Services.state(player).ads);
        // 5.10万 is the new player's 1000 gold plus the 50000 reward: 51000, shown in units of 万
        // with two decimals.
        assertTrue(Harness.until(() -> Harness.text(main.getWindow().getDecorView(), R.id.tv_jinbi).equals("5.10万")));
        Harness.later();
        Dialog s = ItemsTest.settings(main);
        assertEquals("本日已观看广告:1次", Harness.text(s.getWindow().getDecorView(), R.id.tv_adnum));
    }

    @Test
    public void adRules() {
        // A reward that adinfo does not know: check refuses it with a toast.
        main.kanguanggao(9, 9, "0", "0");
        // The unknown reward 9,9 appears in the confirm as 未知; confirming it gives the refusal
        // toast and does not count as a watch.
        confirm("未知");
        assertTrue(Harness.until(() -> "该广告奖励不存在".equals(toast())));

        // The battle screen's speed-up: the video plays, and the reward shows on the battle screen.
        tapMain(R.id.tv_jiasu);
        confirm("战斗加速30分钟");
        Harness.tap(popup("获得").getWindow().getDecorView(), R.id.bt_start);
        assertTrue(Harness.until(() -> main.zhandou.tv_jiasu_time.getText().toString().equals("(加速30分钟)")));

        // Right after a video, the next one is refused until the pause has passed.
        tapMain(R.id.tv_jb_add);
        confirm("金币x5万");
        assertTrue(Harness.until(() -> "广告加载频繁,请稍后再试".equals(toast())));
        // Still 1: the speed-up video is the only one counted, since neither the unknown reward
        // nor this refused request played a video.
        assertEquals(1, Services.state(player).ads);

        // Past the daily cap, check gives the reward at once, without a video.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        Services.state(player).ads = Services.AD_CAP;
        int toasts = ShadowToast.shownToastCount();
        tapMain(R.id.tv_jb_add);
        confirm("金币x5万");
        assertTrue(body(popup("获得")).endsWith("x5万"));
        // An unchanged toast count means the 奖励已发放 toast that follows a watched video never came.
        assertEquals(toasts, ShadowToast.shownToastCount());

        // admgr/set keeps the server's ad id.
        Services.adSet(Harness.server, player, 7);
        assertTrue(Harness.until(() -> main.adid == 7));
    }

    @Test
    public void serverPromptSendsTheChoiceBack() {
        Services.ask(Harness.server, player, 5, "组队邀请", "#2勇者#a邀请你组队", "同意", "拒绝");
        assertTrue(Harness.until(() -> Harness.shown(R.id.tv_quxiao) != null));
        View d = Harness.shown(R.id.tv_quxiao).getWindow().getDecorView();
        assertEquals("组队邀请", Harness.text(d, R.id.tv_title));
        // The #2 and #a marks are stripped from the shown text, leaving 勇者邀请你组队.
        assertEquals("勇者邀请你组队", Harness.text(d, R.id.tv_neirong));
        assertEquals("同意", Harness.text(d, R.id.tv_queding));
        assertEquals("拒绝", Harness.text(d, R.id.tv_quxiao));
        Harness.tap(d, R.id.tv_queding);
        // The answer arrives as type:choice, so the first button on a type 5 prompt is recorded as
        // 5:1.
        assertTrue(Harness.until(() -> Services.state(player).answers.contains("5:1")));
        assertTrue(Harness.until(() -> Harness.shown(R.id.tv_quxiao) == null));
    }

    @Test
    public void promptsAnswerTheirOwnTypeAndZeroForTheSecondButton() {
        Services.ask(Harness.server, player, 5, "组队邀请", "一", "同意", "拒绝");
        assertTrue(Harness.until(() -> Harness.shown(R.id.tv_quxiao) != null));
        Services.ask(Harness.server, player, 6, "交易请求", "二", "接受", "拒绝");
        assertTrue(Harness.until(() -> Harness.shown(R.id.tv_quxiao) != null
                && Harness.text(Harness.shown(R.id.tv_quxiao).getWindow().getDecorView(), R.id.tv_title).equals("交易请求")));
        // The first prompt is found by its title among all shown dialogs, because Harness.shown
        // now returns the newer one.
        Dialog first = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.tv_quxiao) != null
                && Harness.text(d.getWindow().getDecorView(), R.id.tv_title).equals("组队邀请")).findFirst().get();
        Harness.tap(Harness.shown(R.id.tv_quxiao).getWindow().getDecorView(), R.id.tv_quxiao);
        // The second button answers 0, so cancelling the type 6 prompt is recorded as 6:0.
        assertTrue(Harness.until(() -> Services.state(player).answers.contains("6:0")));
        // The earlier prompt, still showing, answers its own type and closes itself.
        Harness.later();
        Harness.tap(first.getWindow().getDecorView(), R.id.tv_queding);
        assertTrue(Harness.until(() -> Services.state(player).answers.contains("5:1")));
        assertFalse(first.isShowing());
        // Of two confirm dialogs, the earlier one's cancel closes the earlier one.
        Harness.later();
        // Plain confirm dialogs opened in a row check that each dialog's buttons act on that
        // dialog and not on the newest one.
        main.queding.queding_show(0, "一", "一", 2.0);
        Dialog older = Harness.shown(R.id.tv_quxiao);
        main.queding.queding_show(0, "二", "二", 2.0);
        Dialog newer = Harness.shown(R.id.tv_quxiao);
        Harness.tap(older.getWindow().getDecorView(), R.id.tv_quxiao);
        assertFalse(older.isShowing());
        assertTrue(newer.isShowing());
        Harness.later();
        main.queding.queding_show(0, "三", "三", 2.0);
        Dialog newest = Harness.shown(R.id.tv_quxiao);
        Harness.tap(newer.getWindow().getDecorView(), R.id.tv_queding);
        assertFalse(newer.isShowing());
        assertTrue(newest.isShowing());
    }

    @Test
    public void staminaRequestsAreAnsweredAndTheQueueMovesOn() {
        player.ps = 10;
        tapMain(R.id.tv_tili_add);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.buchonglingqi();
        View root = main.getWindow().getDecorView();
        assertTrue(Harness.until(() -> Harness.text(root, R.id.tv_tili).equals("100/100")));
        assertEquals("50", Harness.text(root, R.id.tv_zuanshi));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A quest request after the stamina requests still getting its popup shows that those
        // requests did not leave the queue stuck.
        tapMain(R.id.bt_ji2);
        assertNotNull(popup("每日任务:冒险"));
    }

    @Test
    public void publicCallsOpenTheirDialogs() {
        main.show_qita();
        assertTrue(shows(R.id.tv_c25));
        assertNotNull(main.tv_c25);
        new New_muban().skill_show();
        assertTrue(shows(R.id.tv_sp));
        main.ta.bang_show();
        assertTrue(shows(R.id.list_renwu));
        main.shu_str.shuruqi_show(1, 2.0, "请输入ID");
        assertTrue(shows(R.id.tv_zhantie));
        assertEquals("请输入ID", Harness.text(Harness.shown(R.id.tv_ms).getWindow().getDecorView(), R.id.tv_ms));
        // Paste with an empty clipboard, then with a clip that holds no text: the digits-only toast.
        View keys = Harness.shown(R.id.tv_zhantie).getWindow().getDecorView();
        main.mClipboardManager.clearPrimaryClip();
        Harness.tap(keys, R.id.tv_zhantie);
        assertEquals("仅支持数字", toast());
        main.mClipboardManager.setPrimaryClip(ClipData.newIntent("id", new Intent()));
        // Clearing the toasts makes the next check read the second paste's toast, not the first
        // one's.
        ShadowToast.reset();
        Harness.tap(keys, R.id.tv_zhantie);
        assertEquals("仅支持数字", toast());
        // Called with no arguments, shuruqi_show opens a number pad without the tv_ms prompt line.
        Main.idea.shuruqi_show();
        Dialog d = Harness.shown(R.id.tv_number);
        assertTrue(d != null && d.findViewById(R.id.tv_ms) == null);
    }

    private void tapMain(int id) {
        Harness.tap(main.getWindow().getDecorView(), id);
    }

    /** Confirms the ad dialog, after checking that it names the reward. */
    private void confirm(String reward) {
        assertTrue(Harness.until(() -> Harness.shown(R.id.tv_quxiao) != null));
        View d = Harness.shown(R.id.tv_quxiao).getWindow().getDecorView();
        assertTrue(Harness.text(d, R.id.tv_neirong).contains("观看后获得:\n" + reward + "."));
        Harness.tap(d, R.id.tv_queding);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // the confirm's tap lock
    }

    private boolean shows(int id) {
        return Harness.shown(id) != null;
    }

    /** Waits for the newest showing popup (layout xiaoxi) with that title. */
    private static Dialog popup(String title) {
        Dialog[] found = new Dialog[1];
        Harness.until(() -> {
            // Each match overwrites found[0], so after the loop it holds the last matching dialog
            // in getShownDialogs order.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.bt_start) != null && d.findViewById(R.id.tv_title) != null
                        && Harness.text(d.getWindow().getDecorView(), R.id.tv_title).equals(title)) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        // If until gives up, found[0] is still null and the failure message names the missing
        // title.
        assertNotNull("popup " + title, found[0]);
        return found[0];
    }

    private static String body(Dialog d) {
        return Harness.text(d.getWindow().getDecorView(), R.id.tv_neirong);
    }
}
