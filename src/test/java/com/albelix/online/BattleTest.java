/*
 * Exercises the battle screen and the map, offline, dungeon and tower dialogs through a real Main,
 * with one new player per test, against the server in the standin package. Each test taps views
 * through Harness and waits until the texts that the server's replies produce show up. Tests also
 * set Main's static state directly (Main.ice.cd, p_dj) and read the server's own player record
 * through CoreTest.player, so the fight loop of one test has to be stopped in tearDown before the
 * next test builds its Main.
 */
package com.albelix.online;

import static com.albelix.online.Harness.toast;
import static com.albelix.online.Harness.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Battle;
import standin.Player;

/** Battle screen, adventure maps, offline settings, daily dungeons and tower, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BattleTest {

    /** Also ends the fight loop: its waits then drop their messages, before the next test starts. */
    @After
    public void tearDown() throws Exception {
        Harness.stop();
        // Main.ice is null when a test failed before entering Main.
        if (Main.ice != null) {
            Main.ice.zhandou.zhandouzhong = false;
            // 300 ms covers three of the 100 ms fight steps set in enter.
            Thread.sleep(300);
        }
    }

    /** Enters Main as a new player, with the shortest fight steps (100 ms). */
    private static View enter(String name) throws Exception {
        // A nanoTime suffix gives each run a fresh player, for example 战士 with 48213 gives
        // 战士48213, so earlier runs leave no fight or counts behind.
        Main main = Harness.enter(name + System.nanoTime() % 100000);
        Main.ice.cd = 5;
        return main.getWindow().getDecorView();
    }

    private static View dialog(int id) {
        // Waits for a dialog holding this id, then looks it up again to return its root view.
        assertTrue(Harness.until(() -> Harness.shown(id) != null));
        return Harness.shown(id).getWindow().getDecorView();
    }

    /** The showing window (message or confirm) with this title. */
    private static View titled(String title) {
        // A one-slot array lets the lambda, which can only capture effectively final locals, hand
        // back the match. If several showing dialogs share the title, the last one in shown order
        // wins.
        Dialog[] found = new Dialog[1];
        assertTrue(title, Harness.until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView t = d.findViewById(R.id.tv_title);
                if (d.isShowing() && t != null && t.getText().toString().equals(title)) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        }));
        return found[0].getWindow().getDecorView();
    }

    private static void waitText(View root, int id, String part) {
        // A substring test, so "怪物等级" matches "怪物等级:11~13" whatever the range is.
        assertTrue(part + " in " + Harness.text(root, id), Harness.until(() -> Harness.text(root, id).contains(part)));
    }

    private static int shown(View root, int id) {
        // Returns View.VISIBLE, INVISIBLE or GONE, which the tests compare with those constants
        // directly.
        return root.findViewById(id).getVisibility();
    }

    /** Opens the adventure maps (page 2 of the sample: maps 6-10, up to 7 open) and enters slot n. */
    private static void enterAdventure(View r, int slot) {
        Harness.tap(r, R.id.tv_juqing);
        View j = dialog(R.id.tv_boss);
        // The slot is chosen only once the map info text is filled, so the tap works on the loaded
        // maps.
        waitText(j, R.id.tv_diaoluo, "怪物等级");
        Harness.tap(j, slot);
        later();
        Harness.tap(j, R.id.tv_jinru);
    }

    @Test
    public void battleScreenFightsTheMapsMonstersOneAfterAnother() throws Exception {
        View r = enter("战士");
        Harness.tap(r, R.id.bt_cai1);
        assertEquals(View.VISIBLE, shown(r, R.id.ly_dituxuanze));
        enterAdventure(r, R.id.tv_1);
        // Slot 1 of page 2 is map 6, whose first monster is the lv11 elite goblin.
        waitText(r, R.id.tv_name_g1, "lv11 哥布林(精英)");
        assertEquals("lv1." + Main.ice.people_name, Harness.text(r, R.id.tv_name1));
        // Maximum HP comes from the server's sample: 1200 for the new player and 470 for the
        // goblin.
        assertEquals(1200, Main.ice.zhandou.bar_p1.max);
        assertEquals(470, Main.ice.zhandou.bar_g1.max);
        waitText(r, R.id.tv_xue_g1, "-132");
        assertTrue(Main.ice.zhandou.bar_g1.current < 470);
        waitText(r, R.id.tv_diaoluo, "战斗胜利");
        waitText(r, R.id.tv_diaoluo, "掉落信息");
        assertTrue(Harness.text(r, R.id.tv_diao_zb).length() > 0);
        // After the win the next monster of the same map is met without any tap.
        waitText(r, R.id.tv_name_g1, "lv12 石像鬼(稀有)");

        Harness.tap(r, R.id.tv_xq);
        View xq = titled("近3场战斗细节");
        assertTrue(Harness.text(xq, R.id.tv_neirong).contains("上场信息"));
        Harness.tap(xq, R.id.bt_start);
        Harness.tap(r, R.id.ly_g1);
        View g = dialog(R.id.tv_01);
        assertTrue(Harness.text(g, R.id.tv_name).contains("石像鬼"));
        // The monster sheet shows the gargoyle's own HP of 480, not the goblin's 470.
        assertEquals("生命:480", Harness.text(g, R.id.tv_01));
        Harness.tap(g, R.id.tv_close);

        Harness.tap(r, R.id.tv_fangqi);
        waitText(r, R.id.tv_diaoluo, "主动放弃了战斗");
        // After giving up, only the return button is offered.
        assertEquals(View.VISIBLE, shown(r, R.id.tv_fanhui));
        assertEquals(View.GONE, shown(r, R.id.tv_fangqi));
        Harness.tap(r, R.id.tv_fanhui);
        assertEquals(View.VISIBLE, shown(r, R.id.ly_dituxuanze));
        // Returning reopens the map dialog; cancelling it lets the player panel below be tapped.
        Harness.shown(R.id.tv_boss).cancel();
        later();
        // The player panel opens the character sheet (whose part/data reply is the sheet's).
        r.findViewById(R.id.ly_p1).performClick();
        assertSame(Main.ice.juese.view_zb, Main.ice.ly_renwu.getChildAt(0));
    }

    @Test
    public void wonFightsGoldAndExpReachMain() throws Exception {
        View r = enter("赏金");
        // p is the server's record of this player, read again after the fights to compare with
        // what Main shows.
        Player p = CoreTest.player(Main.ice.people_name);
        enterAdventure(r, R.id.tv_1);
        waitText(r, R.id.tv_diaoluo, "战斗胜利");
        Harness.tap(r, R.id.tv_fangqi);
        waitText(r, R.id.tv_diaoluo, "主动放弃了战斗");
        assertTrue(p.gold > 1000 && p.exp > 0);
        // Both sides go through Main.idea.xianshi, so the check does not depend on how numbers are
        // formatted.
        waitText(r, R.id.tv_jinbi, Main.idea.xianshi("" + p.gold));
        assertEquals("经验:" + Main.idea.xianshi("" + p.exp), Harness.text(r, R.id.tv_exp1));
    }

    @Test
    public void fightCutOffByTheAppsEndResumesAtTheNextLogin() throws Exception {
        String name = "恢复" + System.nanoTime() % 100000;
        Harness.enter(name);
        Main.ice.cd = 5;
        View r = Main.ice.getWindow().getDecorView();
        enterAdventure(r, R.id.tv_1);
        waitText(r, R.id.tv_name_g1, "哥布林");
        Harness.stop(); // the process ends in the fight; what it had under way runs out
        // Fifteen rounds, 20 ms apart, each clearing zhandouzhong and running Harness.until once
        // with a condition that already holds, so the old fight has stopped before the same name
        // enters again.
        for (int i = 0; i < 15; i++) {
            Main.ice.zhandou.zhandouzhong = false;
            Harness.until(() -> true);
            Thread.sleep(20);
        }

        // The same name with no new suffix, so the server finds the fight that was cut off.
        r = Harness.enter(name).getWindow().getDecorView();
        Main.ice.cd = 5;
        View q = titled("战斗恢复");
        Harness.tap(q, R.id.tv_queding);
        waitText(r, R.id.tv_diaoluo, "恢复战斗");
        assertTrue(Harness.text(r, R.id.tv_name_g1).contains("哥布林"));
        // The resumed fight reports 0 minutes of speed-up left.
        assertEquals("(加速剩余:0分钟)", Harness.text(r, R.id.tv_jiasu_time));
        waitText(r, R.id.tv_diaoluo, "战斗胜利");
    }

    @Test
    public void adventureMapsShowTheirLevelsAndEnterTheChosenOne() throws Exception {
        View r = enter("冒险");
        Harness.tap(r, R.id.tv_juqing);
        View j = dialog(R.id.tv_boss);
        // The dialog opens on page 2 with map 6 selected, whose monsters are levels 11 to 13.
        waitText(j, R.id.tv_diaoluo, "怪物等级:11~13");
        assertEquals("第2页", Harness.text(j, R.id.tv_ye));
        assertEquals("冒险地图6", Harness.text(j, R.id.tv_xuanze));
        assertEquals("冒险地图7", Harness.text(j, R.id.tv_jie2));
        assertEquals("冒险地图8(未解锁)", Harness.text(j, R.id.tv_jie3));
        Harness.tap(j, R.id.tv_3);
        // A locked map can still be selected and shows its levels; only entering it is refused,
        // with the toast below.
        waitText(j, R.id.tv_diaoluo, "怪物等级:15~17");
        Harness.tap(j, R.id.tv_jinru);
        assertTrue(Harness.until(() -> ShadowToast.getLatestToast() != null && toast().equals("该地图尚未解锁")));
        Harness.tap(j, R.id.tv_2);
        waitText(j, R.id.tv_diaoluo, "怪物等级:20~20");
        later();
        Harness.tap(j, R.id.tv_jinru);
        // Entering closes the dialog and the battle screen shows map 7 at 0% progress.
        waitText(r, R.id.tv_guaqia, "冒险地图7(0%)");
        assertNull(Harness.shown(R.id.tv_boss));
        waitText(r, R.id.tv_name_g1, "lv20 魔王(首领)");
    }

    @Test
    public void offlineSettingsKeepTheCountAndGoingOfflineEndsTheApp() throws Exception {
        View r = enter("离线");
        Harness.tap(r, R.id.tv_juqing);
        View j = dialog(R.id.tv_boss);
        waitText(j, R.id.tv_diaoluo, "怪物等级");
        Harness.tap(j, R.id.tv_lixian);
        View s = dialog(R.id.tv_add3);
        waitText(s, R.id.tv_time, "速度详情:每小时约战斗120场,离线效率100%");
        assertEquals("当前选择:冒险地图6", Harness.text(s, R.id.tv_didian));
        // The count starts at 10.
        assertEquals("10次", Harness.text(s, R.id.tv_pin3));
        Harness.tap(s, R.id.tv_add3);
        View k = dialog(R.id.tv_number);
        Harness.tap(k, R.id.tv_2);
        Harness.tap(k, R.id.tv_5);
        // Keys 2 then 5 on the number pad give 25, which replaces the 10 and is saved in settings
        // column a15.
        Harness.tap(k, R.id.tv_queding);
        assertEquals("25次", Harness.text(s, R.id.tv_pin3));
        assertEquals(25, Main.idea.query_int(Main.sql, "a15", 1));

        Harness.tap(s, R.id.tv_queding);
        View q = titled("离线确定");
        Harness.tap(q, R.id.tv_queding);
        View n = titled("离线通知");
        // The notice's button ends the app; here that shows up as Harness.Exit thrown from the
        // click.
        assertThrows(Harness.Exit.class, () -> n.findViewById(R.id.bt_start).performClick());
    }

    @Test
    public void dailyDungeonsPickTabPageAndDifficultyThenRepeatUntilTriesRunOut() throws Exception {
        View r = enter("副本");
        // Level 10 is the lowest at which the dungeons open, as the last test shows.
        Main.ice.p_dj = 10;
        Harness.tap(r, R.id.tv_wanfa2);
        View d = dialog(R.id.tv_fb1);
        waitText(d, R.id.tv_cishu, "今日剩余:3次,广告恢复剩余:2次");
        // On page 1, difficulty 3 of the gold dungeon is open and difficulty 4 is locked.
        assertEquals("金币副本-难度:3", Harness.text(d, R.id.tv_jie3));
        assertEquals("金币副本-难度:4(未解锁)", Harness.text(d, R.id.tv_jie4));
        assertEquals(View.VISIBLE, shown(d, R.id.ly_beilv));
        assertEquals(View.VISIBLE, shown(d, R.id.tv_ad_start));
        Harness.tap(d, R.id.tv_1);
        Harness.tap(d, R.id.tv_ceshi); // a test run, which uses no try
        waitText(r, R.id.tv_guaqia, "金币副本:难度1");
        Harness.tap(r, R.id.tv_fangqi);
        assertTrue(Harness.until(() -> Main.ice.zhandou.fangqi_i >= 10)); // the give-up's passes
        Harness.tap(r, R.id.tv_fanhui);
        d = dialog(R.id.tv_fb1);
        waitText(d, R.id.tv_cishu, "今日剩余:3次");
        later();
        Harness.tap(d, R.id.tv_you3);
        Harness.tap(d, R.id.tv_you3);
        // Two taps on the right arrow take the multiplier from 1 to 3.
        assertEquals("当前倍数:3倍", Harness.text(d, R.id.tv_beilv));
        Harness.tap(d, R.id.tv_you2);
        assertEquals("第2页", Harness.text(d, R.id.tv_ye));
        // Page 2 starts at difficulty 6, which is locked.
        assertEquals("金币副本-难度:6(未解锁)", Harness.text(d, R.id.tv_jie1));
        Harness.tap(d, R.id.tv_fb4);
        waitText(d, R.id.tv_cishu, "消耗金币:0,无次数限制");
        // On the crystal tab the multiplier row and the ad button are hidden, and the cost starts
        // at 0 until a difficulty is picked.
        assertEquals(View.GONE, shown(d, R.id.ly_beilv));
        assertEquals(View.GONE, shown(d, R.id.tv_ad_start));
        Harness.tap(d, R.id.tv_2);
        assertEquals("水晶副本-难度:2", Harness.text(d, R.id.tv_xuanze));
        assertEquals("推荐等级:15", Harness.text(d, R.id.tv_diaoluo));
        // Picking difficulty 2 sets the cost to 130 gold.
        assertEquals("消耗金币:130,无次数限制", Harness.text(d, R.id.tv_cishu));
        Harness.tap(d, R.id.tv_fb1);
        waitText(d, R.id.tv_cishu, "今日剩余:3次");
        // Back on the gold tab, slot 3 is difficulty 3, and the multiplier of 3 chosen before is
        // still in force.
        Harness.tap(d, R.id.tv_3);
        Harness.tap(d, R.id.tv_jinru); // multiplier 3: the three tries

        waitText(r, R.id.tv_guaqia, "金币副本:难度3(3倍)");
        assertEquals(View.VISIBLE, shown(r, R.id.tv_kanad));
        // Two ad refills are left for the day.
        assertEquals("(剩余:2次)", Harness.text(r, R.id.tv_ad_cishu));
        assertEquals("开启重复挑战", Harness.text(r, R.id.tv_chongfu));
        Harness.tap(r, R.id.tv_chongfu);
        // Turning repeat on shows 10 runs left.
        assertEquals("重复挑战中(余:10次)", Harness.text(r, R.id.tv_chongfu));
        waitText(r, R.id.tv_diaoluo, "x4500");
        // One run at multiplier 3 used all three tries, so repeating stops and the screen moves
        // back to an adventure map on its own.
        assertTrue(Harness.until(() -> ShadowToast.getLatestToast() != null
                && toast().equals("次数不足,5秒后自动切换至冒险地图")));
        assertEquals(View.VISIBLE, shown(r, R.id.tv_zaici));
        assertEquals(View.VISIBLE, shown(r, R.id.tv_fanhui));
        waitText(r, R.id.tv_guaqia, "冒险地图7");

        // The ad's refresh: a watched ad gives a try back, and the client asks again (outtype 2).
        Player p = CoreTest.player(Main.ice.people_name);
        assertTrue(Battle.adRefill(p, 2));
        Main.ice.meirifb.chaxunfb();
        // d is the dungeon dialog's view from before, which the re-query updates: one try back and
        // one refill left.
        waitText(d, R.id.tv_cishu, "今日剩余:1次,广告恢复剩余:1次");
        assertEquals("(剩余:1次)", Harness.text(r, R.id.tv_ad_cishu));
        assertTrue(Battle.adRefill(p, 2));
        Main.ice.meirifb.chaxunfb();
        waitText(d, R.id.tv_cishu, "今日剩余:2次,广告恢复剩余:0次");
        assertEquals(View.GONE, shown(d, R.id.tv_ad_start));
        // With no refills left, the ad buttons are hidden on both the dialog and the battle
        // screen.
        assertEquals(View.GONE, shown(r, R.id.tv_kanad));
    }

    @Test
    public void towerShowsTheFloorClimbsOnAWinAndResetsOnce() throws Exception {
        View r = enter("爬塔");
        Main.ice.p_dj = 10;
        Harness.tap(r, R.id.tv_wanfa3);
        View t = dialog(R.id.tv_tiaozhan);
        waitText(t, R.id.tv_jie, "第 12 层");
        assertEquals("本日剩余挑战次数:3次", Harness.text(t, R.id.tv_cishu));
        // The new player's sample record is floor 11 in 35 rounds, so the next floor is 12 and
        // three tries are left.
        assertEquals("最佳纪录:第11层,消耗35回合", Harness.text(t, R.id.tv_jilu));
        assertEquals("本层奖励:", Harness.text(t, R.id.tv_jiangli_info));
        assertTrue(Harness.text(t, R.id.tv_jiangli).contains("x1200"));
        assertEquals(View.VISIBLE, shown(t, R.id.tv_cz));
        Harness.tap(t, R.id.tv_tiaozhan);
        waitText(r, R.id.tv_guaqia, "勇者塔:第12层");
        waitText(r, R.id.tv_diaoluo, "战斗胜利");
        assertTrue(Harness.until(() -> shown(r, R.id.tv_fanhui) == View.VISIBLE));
        // A won tower floor offers return but not fight again.
        assertEquals(View.GONE, shown(r, R.id.tv_zaici));

        Harness.tap(r, R.id.tv_fanhui);
        View t2 = dialog(R.id.tv_tiaozhan);
        waitText(t2, R.id.tv_jie, "第 13 层");
        // The win moved the player to floor 13, used one try and raised the record to floor 12.
        assertEquals("本日剩余挑战次数:2次", Harness.text(t2, R.id.tv_cishu));
        assertTrue(Harness.text(t2, R.id.tv_jilu).startsWith("最佳纪录:第12层"));
        Harness.tap(t2, R.id.tv_cz);
        View q = titled("重置塔");
        Harness.tap(q, R.id.tv_queding);
        // The reset drops the player to floor 3, whose reward is marked as already taken, and the
        // reset button goes away.
        waitText(t2, R.id.tv_jie, "第 3 层");
        assertEquals("本层奖励(已获取):", Harness.text(t2, R.id.tv_jiangli_info));
        assertEquals(View.GONE, shown(t2, R.id.tv_cz));
    }

    @Test
    public void aLostFightHealsUpAndTheNextFightFollows() throws Exception {
        View r = enter("败者");
        // Slot 2 is map 7, whose lv20 boss beats the new player.
        enterAdventure(r, R.id.tv_2);
        waitText(r, R.id.tv_name_g1, "魔王");
        waitText(r, R.id.tv_diaoluo, "你战败了,进入恢复阶段!");
        assertTrue(Main.ice.zhandou.bar_p1.current < 1200);
        waitText(r, R.id.tv_diaoluo, "恢复完毕!");
        // Recovery brings the player back to the full 1200.
        assertEquals(1200, Main.ice.zhandou.bar_p1.current);
        // the next fight: the monster is met again, at full health
        assertTrue(Harness.until(() -> Harness.text(r, R.id.tv_diaoluo).split("你遇见了").length == 3));
        // The boss starts the new fight at its full 5000 HP.
        assertEquals(5000, Main.ice.zhandou.bar_g1.current);
    }

    @Test
    public void pagesStopAtTheFirstAndTheLastPartPage() throws Exception {
        View r = enter("翻页");
        Harness.tap(r, R.id.tv_juqing);
        View j = dialog(R.id.tv_boss);
        waitText(j, R.id.tv_ye, "第2页");
        Harness.tap(j, R.id.tv_you2);
        assertEquals("第3页", Harness.text(j, R.id.tv_ye)); // maps 11 and 12 of 12
        assertEquals("冒险地图12(未解锁)", Harness.text(j, R.id.tv_jie2));
        Harness.tap(j, R.id.tv_you2);
        // A right tap on the last page leaves it at page 3.
        assertEquals("第3页", Harness.text(j, R.id.tv_ye));
        Harness.tap(j, R.id.tv_zuo2);
        Harness.tap(j, R.id.tv_zuo2);
        Harness.tap(j, R.id.tv_zuo2);
        // Three left taps from page 3 go 2, 1, then stay on 1.
        assertEquals("第1页", Harness.text(j, R.id.tv_ye));
        // Nothing is selected on page 1.
        assertEquals("未选择", Harness.text(j, R.id.tv_xuanze));
        Harness.shown(R.id.tv_boss).cancel();

        Main.ice.p_dj = 10;
        later();
        Harness.tap(r, R.id.tv_wanfa2);
        View d = dialog(R.id.tv_fb1);
        waitText(d, R.id.tv_cishu, "今日剩余");
        Harness.tap(d, R.id.tv_you2);
        Harness.tap(d, R.id.tv_you2);
        // Two right taps still end on page 2.
        assertEquals("第2页", Harness.text(d, R.id.tv_ye)); // 10 levels
        Harness.tap(d, R.id.tv_zuo2);
        Harness.tap(d, R.id.tv_zuo2);
        assertEquals("第1页", Harness.text(d, R.id.tv_ye));
        // A multiplier left on the gold tab is not sent for a type whose maximum is 1.
        Harness.tap(d, R.id.tv_you3);
        Harness.tap(d, R.id.tv_fb2);
        assertTrue(Harness.until(() -> shown(d, R.id.ly_beilv) == View.GONE));
        Harness.tap(d, R.id.tv_1);
        Harness.tap(d, R.id.tv_jinru);
        // Both sides are parsed, so the order of keys in the last message the client sent does not
        // matter; beilv is 1, not the 2 left on the gold tab.
        assertEquals(JSON.parseObject("{\"m\":\"map\",\"head\":\"set\",\"type\":3,\"test\":0,\"mapz\":1,\"beilv\":1}"),
                JSON.parseObject(Login.ins.shangci_xinxi));
    }

    @Test
    public void dungeonsAndTowerOpenFromLevel10AndTheRankingFromLevel30() throws Exception {
        View r = enter("等级");
        Harness.tap(r, R.id.tv_wanfa2);
        // Below level 10, tapping either entry only shows a toast, and no dialog opens.
        assertEquals("10级开启副本玩法", toast());
        later();
        Harness.tap(r, R.id.tv_wanfa3);
        assertEquals("10级开启此玩法", toast());
        assertNull(Harness.shown(R.id.tv_fb1));
        assertNull(Harness.shown(R.id.tv_tiaozhan));

        Main.ice.p_dj = 29;
        later();
        Harness.tap(r, R.id.tv_wanfa3);
        // At level 29 the tower opens but the ranking button is hidden; at 30 it shows.
        assertEquals(View.GONE, shown(dialog(R.id.tv_tiaozhan), R.id.tv_paihang));
        Harness.shown(R.id.tv_tiaozhan).cancel();
        Main.ice.p_dj = 30;
        later();
        Harness.tap(r, R.id.tv_wanfa3);
        View t = dialog(R.id.tv_tiaozhan);
        waitText(t, R.id.tv_jie, "第 12 层");
        assertEquals(View.VISIBLE, shown(t, R.id.tv_paihang));
        // The ranking opens (its list, rklist/get, is the items' reply).
        t.findViewById(R.id.tv_paihang).performClick();
        // The ranking opens as a dialog holding the list list_renwu.
        Dialog ph = Harness.shown(R.id.list_renwu);
        assertNotNull(ph);
    }
}
