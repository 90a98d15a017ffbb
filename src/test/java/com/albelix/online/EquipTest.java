/*
 * Robolectric tests of the equipment bag, the item detail dialog, the partner gear popup on the
 * character sheet, and the forge tabs: enhance, melt, refine, enchant, recast, upgrade and suit
 * change. Each test enters a new player and works on the sample gear that the class comment lists.
 * openBag taps bt_cai4 and waits for the rows, detail opens one row's dialog, and forge switches
 * to storage mode and opens row 2's forge. Every tap first idles the main looper for a second, and
 * every check of a server reply polls through waitFor. The tests run on a 360 by 1000 dp screen.
 */
package com.albelix.online;

import static com.albelix.online.Harness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The equipment bag (bt_cai4), its detail, the partner gear from the sheet, and the forge, against
 * the stand-in's sample gear: slot 1 wears 精制长剑+5 and holds 百炼长枪, 粗制长剑+2 and 龙纹长剑•烈焰.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class EquipTest {
    /**
     * The Main window of the player entered in setUp.
     */
    Main main;
    /**
     * The list under test: Main's bag list, or the popup's list in the partner gear test.
     */
    ListView bag;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new name, so it starts from the sample gear and not from the changes of
        // an earlier test.
        main = Harness.enter("装" + System.nanoTime() % 1000000);
    }

    @After
    public void tearDown() throws Exception {
        Harness.stop();
    }

    /** Taps after the tap locks have cleared. */
    static void tap(View root, int id) {
        // Moves the paused main looper's clock on by one second, running the delayed tasks that
        // release the tap locks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Harness.tap(root, id);
    }

    static View dlg(int id) {
        Dialog d = Harness.shown(id);
        // Gives null when no dialog holds the id, so conditions can poll for a dialog to open or
        // close.
        return d == null ? null : d.getWindow().getDecorView();
    }

    static String txt(View root, int id) {
        return Harness.text(root, id);
    }

    static boolean shows(View root, int id) {
        // Checks only the view's own flag, unlike isShown, which also needs every parent to be
        // visible.
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static void waitFor(java.util.function.BooleanSupplier cond) {
        // Fails the test if the condition does not hold within Harness.until's wait.
        assertTrue(Harness.until(cond));
    }

    /** The rows of a list, one a line. */
    static String rows(ListView list) {
        StringBuilder s = new StringBuilder();
        // Each row is built fresh through getView, so rows can be read without layout; with no
        // adapter the result is "", e.g. three items give "lv10 百炼长枪[B]\n…".
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            s.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText()).append('\n');
        }
        return s.toString();
    }

    void openBag() {
        tap(main.getWindow().getDecorView(), R.id.bt_cai4);
        bag = main.findViewById(R.id.list_renwu);
        // Rows come from a server reply, so the wait is for a known item to appear.
        waitFor(() -> rows(bag).contains("百炼长枪"));
    }

    /** Taps a bag row and waits for the detail to show that row's item. */
    View detail(int row, String name) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // performItemClick with a null view still runs the list's click listener for that
        // position.
        bag.performItemClick(null, row, 0);
        // Matching the name prefix stops a dialog that still shows an earlier item from passing
        // the check.
        waitFor(() -> dlg(R.id.tv_next) != null && txt(dlg(R.id.tv_next), R.id.tv_name).startsWith(name));
        return dlg(R.id.tv_next);
    }

    /** Switches the bag to storage mode, opens row 2 (龙纹长剑) and its forge. */
    View forge() {
        openBag();
        tap(main.getWindow().getDecorView(), R.id.tv_hb);
        tap(detail(2, "龙纹长剑"), R.id.tv_qh);
        // Both the stone cost and the item name must show, so the forge has loaded this item's
        // data.
        waitFor(() -> dlg(R.id.tv_qh_start) != null && txt(dlg(R.id.tv_qh_start), R.id.tv_qh_str).contains("强化石")
                && txt(dlg(R.id.tv_qh_start), R.id.tv_name_hb).startsWith("龙纹长剑"));
        return dlg(R.id.tv_qh_start);
    }

    @Test
    public void bagTabsListTheGearOfEachSlot() {
        openBag();
        assertEquals("lv10 百炼长枪[B]\nlv1 粗制长剑[D]+2\nlv40 龙纹长剑•烈焰[A]\n", rows(bag));
        // Three items in a bag that holds 30.
        assertEquals("数量:3/30", txt(main.getWindow().getDecorView(), R.id.tv_num));
        // bt_2 switches to the second slot, which holds one item.
        tap(main.getWindow().getDecorView(), R.id.bt_2);
        waitFor(() -> rows(bag).equals("lv10 百炼头盔•烈焰[C]\n"));
        assertEquals("数量:1/30", txt(main.getWindow().getDecorView(), R.id.tv_num));
    }

    @Test
    public void detailInWearModeShowsTheWornItemBeside() {
        openBag();
        View d = detail(0, "百炼长枪");
        // In wear mode the detail also shows the worn item, 精制长剑+5 at level 5.
        waitFor(() -> txt(d, R.id.tv_name_hb).equals("精制长剑+5"));
        assertEquals("[背包装备]", txt(d, R.id.tv_laiyuan));
        assertEquals("等级:10", txt(d, R.id.tv_dj));
        assertEquals("品级:中级[B]", txt(d, R.id.tv_wpdj));
        assertEquals("T2 攻击加成+5%", txt(d, R.id.tv_hou1));
        assertTrue(shows(d, R.id.tv_zbxq_hb));
        assertEquals("等级:5", txt(d, R.id.tv_dj_hb));
    }

    @Test
    public void wearPutsTheItemOnAndTheWornOneBackInTheBag() {
        openBag();
        tap(detail(0, "百炼长枪"), R.id.tv_use);
        waitFor(() -> rows(bag).contains("精制长剑"));
        assertFalse(rows(bag).contains("百炼长枪"));
        // Wearing closes the detail dialog.
        assertNull(dlg(R.id.tv_next));
        View d = detail(0, "精制长剑+5");
        // After the swap the old worn item is in the bag, and its detail shows 百炼长枪 as worn.
        waitFor(() -> txt(d, R.id.tv_name_hb).equals("百炼长枪"));
    }

    @Test
    public void lockShowsOnTheNameAndTheRow() {
        openBag();
        View d = detail(0, "百炼长枪");
        tap(d, R.id.tv_suoding);
        waitFor(() -> txt(d, R.id.tv_name).equals("[锁]百炼长枪"));
        // The lock mark appears both on the dialog's name and on the bag row.
        assertTrue(rows(bag).startsWith("[锁]lv10 百炼长枪"));
        tap(d, R.id.tv_suoding);
        waitFor(() -> txt(d, R.id.tv_name).equals("百炼长枪"));
    }

    @Test
    public void sellingAnEnhancedItemAsksFirstThenPaysGold() {
        openBag();
        tap(detail(1, "粗制长剑+2"), R.id.tv_chushou);
        View ask = dlg(R.id.tv_queding);
        // Because the item is enhanced, a confirmation first names its enhancement.
        assertTrue(txt(ask, R.id.tv_neirong).contains("强化+2"));
        tap(ask, R.id.tv_queding);
        waitFor(() -> rows(bag).equals("lv10 百炼长枪[B]\nlv40 龙纹长剑•烈焰[A]\n"));
        assertEquals("获得:金币X30,强化石X2", toast());
        assertNull(dlg(R.id.tv_next));
        // The sale pays 30 gold, so 1000 becomes 1030.
        waitFor(() -> txt(main.getWindow().getDecorView(), R.id.tv_jinbi).equals("1030"));
    }

    @Test
    public void bulkSellSellsTheChosenQualityOfTheSlot() {
        openBag();
        tap(main.getWindow().getDecorView(), R.id.tv_plchushou);
        View d = dlg(R.id.tv_dq);
        // Quality 1 takes in only the [D] item, 粗制长剑.
        tap(d, R.id.bt_1);
        tap(d, R.id.tv_chushou);
        waitFor(() -> rows(bag).equals("lv10 百炼长枪[B]\nlv40 龙纹长剑•烈焰[A]\n"));
        assertEquals("共出售了1件,获得金币:30", toast());
        waitFor(() -> txt(main.getWindow().getDecorView(), R.id.tv_jinbi).equals("1030"));
        // up to quality 4, but only up to the chosen item level: 1, then 10
        tap(d, R.id.bt_4);
        tap(d, R.id.tv_chushou);
        // At level 1 nothing is sold, because both remaining items are level 10 or above.
        waitFor(() -> toast().equals("共出售了0件,获得金币:0"));
        // The keypad keys 1 then 0 set level 10, which sells 百炼长枪 (lv10) and keeps the lv40 item.
        level(d, R.id.tv_1, R.id.tv_0);
        tap(d, R.id.tv_chushou);
        waitFor(() -> rows(bag).equals("lv40 龙纹长剑•烈焰[A]\n"));
    }

    /** Sets the bulk sale's item level with its keypad. */
    static void level(View sale, int... keys) {
        // tv_add1 opens the keypad; each key is entered in turn, then tv_queding confirms.
        tap(sale, R.id.tv_add1);
        View pad = dlg(R.id.tv_number);
        for (int k : keys) {
            tap(pad, k);
        }
        tap(pad, R.id.tv_queding);
    }

    @Test
    public void transferMovesTheWornEnhancementOntoTheHigherItem() {
        openBag();
        View d = detail(0, "百炼长枪");
        waitFor(() -> txt(d, R.id.tv_name_hb).equals("精制长剑+5"));
        tap(d, R.id.tv_zhuanyi);
        tap(dlg(R.id.tv_queding), R.id.tv_queding);
        // one tier up costs two levels
        waitFor(() -> rows(bag).startsWith("lv10 百炼长枪[B]+3\n"));
        detail(0, "百炼长枪+3");
        waitFor(() -> txt(d, R.id.tv_name_hb).equals("精制长剑"));
    }

    @Test
    public void nextStepsThroughTheSlotAndWraps() {
        openBag();
        View d = detail(0, "百炼长枪");
        tap(d, R.id.tv_next);
        waitFor(() -> txt(d, R.id.tv_name).equals("粗制长剑+2"));
        tap(d, R.id.tv_next);
        waitFor(() -> txt(d, R.id.tv_name).equals("龙纹长剑•烈焰"));
        tap(d, R.id.tv_next);
        // After the third and last item, next comes back to the first and shows a toast.
        waitFor(() -> txt(d, R.id.tv_name).equals("百炼长枪"));
        assertEquals("已返回第1件", toast());
    }

    @Test
    public void partnerGearPopupFromTheSheetEquipsTheSlot() {
        tap(main.getWindow().getDecorView(), R.id.bt_cai2);
        waitFor(() -> main.findViewById(R.id.tv_zbgaunli) != null && txt(main.getWindow().getDecorView(), R.id.tv_zb1).contains("精制长剑"));
        tap(main.getWindow().getDecorView(), R.id.tv_zbgaunli);
        View pop = dlg(R.id.list_renwu);
        bag = pop.findViewById(R.id.list_renwu);
        waitFor(() -> rows(bag).contains("百炼长枪"));
        // The popup has no bag mode switch, but it has its own close control.
        assertFalse(shows(pop, R.id.ly_moshi));
        assertTrue(shows(pop, R.id.tv_close));
        tap(detail(0, "百炼长枪"), R.id.tv_use);
        waitFor(() -> rows(bag).contains("精制长剑"));
        // Wearing from the popup also updates the sheet's slot text.
        waitFor(() -> txt(main.getWindow().getDecorView(), R.id.tv_zb1).contains("百炼长枪"));
        tap(pop, R.id.tv_close);
        assertNull(dlg(R.id.list_renwu));
    }

    @Test
    public void sheetSlotShowsTheWornItemAndUnequipsIt() {
        tap(main.getWindow().getDecorView(), R.id.bt_cai2);
        waitFor(() -> main.findViewById(R.id.tv_zb1) != null && txt(main.getWindow().getDecorView(), R.id.tv_zb1).contains("精制长剑"));
        tap(main.getWindow().getDecorView(), R.id.tv_zb1);
        View d = dlg(R.id.tv_next);
        waitFor(() -> txt(d, R.id.tv_name_hb).equals("精制长剑+5"));
        // Opened from the sheet, the detail is in unequip mode: tv_genghuan shows, while selling
        // and ly_bb are hidden.
        assertEquals("卸\n载", txt(d, R.id.tv_use));
        assertTrue(shows(d, R.id.tv_genghuan));
        assertFalse(shows(d, R.id.tv_chushou));
        assertFalse(shows(d, R.id.ly_bb));
        tap(d, R.id.tv_use);
        // Unequipping closes the dialog and empties the sheet slot.
        waitFor(() -> dlg(R.id.tv_next) == null && !txt(main.getWindow().getDecorView(), R.id.tv_zb1).contains("精制长剑"));
        tap(main.getWindow().getDecorView(), R.id.tv_zb1);
        // With nothing worn, the worn pane says so and hides its details.
        waitFor(() -> txt(d, R.id.tv_name_hb).equals("暂无装备"));
        assertFalse(shows(d, R.id.tv_zbxq_hb));
        tap(d, R.id.tv_next);
        waitFor(() -> txt(d, R.id.tv_name_hb).equals("粗制头盔"));
    }

    @Test
    public void enhanceRaisesTheLevelAndItsCost() {
        View f = forge();
        // One stone at +0 and two at +1, so each enhancement raises the next cost.
        assertTrue(txt(f, R.id.tv_qh_str).contains("本次需强化石:1"));
        tap(f, R.id.tv_qh_start);
        waitFor(() -> txt(f, R.id.tv_name_hb).equals("龙纹长剑•烈焰+1") && txt(f, R.id.tv_qh_str).contains("本次需强化石:2"));
        assertEquals("强化成功,当前强化+1", txt(f, R.id.tv_qhjieguo));
        // 30 stones less the one spent leaves 29, and gold drops from 1000 to 900.
        assertTrue(txt(f, R.id.tv_qh_str).contains("持有强化石:29"));
        waitFor(() -> txt(main.getWindow().getDecorView(), R.id.tv_jinbi).equals("900"));
        waitFor(() -> rows(bag).contains("龙纹长剑•烈焰[A]+1"));
    }

    @Test
    public void meltRaisesTheGrade() {
        View f = forge();
        tap(f, R.id.tv_shensheng);
        assertTrue(shows(f, R.id.ly_ss));
        tap(f, R.id.tv_ss_start);
        // Melting lifts the grade from [A] to [S] and leaves 9 holy stones.
        waitFor(() -> txt(f, R.id.tv_wpdj_hb).equals("品级:最上级[S]"));
        assertEquals("品级提升为[S]", txt(f, R.id.tv_ssjieguo));
        waitFor(() -> txt(f, R.id.tv_ss_str).contains("持有神圣石:9"));
    }

    @Test
    public void refineRaisesAnEntryTierAndCountsTheRefines() {
        View f = forge();
        tap(f, R.id.tv_jinglian);
        assertTrue(txt(f, R.id.tv_jl_str).contains("已精炼次数:0/3"));
        assertTrue(txt(f, R.id.tv_qian2_hb).startsWith("T1 "));
        tap(f, R.id.tv_jl_start);
        // One refine uses one of three counts and lifts the entry from T1 to T2.
        waitFor(() -> txt(f, R.id.tv_jl_str).contains("已精炼次数:1/3") && txt(f, R.id.tv_qian2_hb).startsWith("T2 "));
        // the ad reward ends in ggshuax, which asks the costs again
        ((TextView) f.findViewById(R.id.tv_jl_str)).setText("");
        main.qianghua.ggshuax();
        waitFor(() -> txt(f, R.id.tv_jl_str).contains("已精炼次数:1/3"));
    }

    @Test
    public void enchantSetsTheChosenCrystalIntoAnEmptyEntry() {
        View f = forge();
        tap(f, R.id.tv_fumo);
        ListView list = f.findViewById(R.id.list_fm);
        // Each crystal row shows its count in brackets before the entry.
        waitFor(() -> rows(list).equals("[10]T2 生命加成+6%\n[5]T1 攻击加成+3%\n"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        list.performItemClick(null, 0, 0);
        waitFor(() -> txt(f, R.id.tv_fm_xz).equals("选中:[10]T2 生命加成+6%"));
        tap(f, R.id.tv_fm_start);
        waitFor(() -> txt(f, R.id.tv_qian3_hb).startsWith("T2 生命加成+6%(水晶)"));
        // The used crystal leaves the list and the selection is cleared.
        assertEquals("[5]T1 攻击加成+3%\n", rows(list));
        assertEquals("", txt(f, R.id.tv_fm_xz));
    }

    @Test
    public void recastRenewsTheUnlockedEntriesOnly() {
        View f = forge();
        tap(f, R.id.tv_chongzhu);
        waitFor(() -> shows(f, R.id.tv_suo1));
        // Only ly_ct1 and ly_ct3 can be recast on this item; ly_ct2 stays hidden.
        assertTrue(shows(f, R.id.ly_ct1) && shows(f, R.id.ly_ct3) && !shows(f, R.id.ly_ct2));
        String locked = txt(f, R.id.tv_jbshux2_hb);
        assertTrue(txt(f, R.id.tv_cz_str).contains("本次需重铸石:1"));
        tap(f, R.id.tv_suo1);
        // Locking one entry raises the recast cost from 1 stone to 3.
        waitFor(() -> txt(f, R.id.tv_cz_str).contains("本次需重铸石:3"));
        assertEquals(Login.yanse_int[2], ((TextView) f.findViewById(R.id.tv_suo1)).getCurrentTextColor());
        tap(f, R.id.tv_cz_start);
        waitFor(() -> txt(f, R.id.tv_hou1_hb).equals("T1 生命加成+5%"));
        // The locked entry's text is unchanged after the recast.
        assertEquals(locked, txt(f, R.id.tv_jbshux2_hb));
        assertEquals("T1 攻击加成+5%", txt(f, R.id.tv_qian2_hb));
        assertTrue(txt(f, R.id.tv_cz_str).contains("已重铸次数:1"));
    }

    @Test
    public void upgradeRaisesTheItemLevel() {
        View f = forge();
        assertTrue(shows(f, R.id.tv_sj));
        tap(f, R.id.tv_sj);
        tap(f, R.id.tv_sj_start);
        // Upgrading raises the item from level 40 to 50 and renames it.
        waitFor(() -> txt(f, R.id.tv_dj_hb).equals("等级:50") && txt(f, R.id.tv_sj_str).contains("已升级:1次"));
        assertEquals("天工长剑•烈焰", txt(f, R.id.tv_name_hb));
    }

    @Test
    public void changeSuitSwitchesTheSuit() {
        View f = forge();
        assertTrue(shows(f, R.id.tv_tao));
        tap(f, R.id.tv_tao);
        tap(f, R.id.tv_tao_start);
        waitFor(() -> txt(f, R.id.tv_tao_hb).equals("套装:寒冰(0/2)"));
        assertEquals("龙纹长剑•寒冰", txt(f, R.id.tv_name_hb));
        // The suit change costs 500 gold: 1000 becomes 500.
        waitFor(() -> txt(main.getWindow().getDecorView(), R.id.tv_jinbi).equals("500"));
    }

    @Test
    public void detailModesShowTheirButtons() {
        openBag();
        View d = detail(0, "百炼长枪");
        // In wear mode the action is to put the item on.
        assertEquals("穿\n戴", txt(d, R.id.tv_use));
        for (int id : new int[]{R.id.tv_use, R.id.tv_zhuanyi, R.id.tv_chushou, R.id.tv_suoding, R.id.ly_hb, R.id.ly_bb}) {
            assertTrue(shows(d, id));
        }
        assertFalse(shows(d, R.id.tv_genghuan));
        tap(d, R.id.tv_close);
        // In storage mode the wear, transfer and worn-pane controls are hidden, and ly_yy shows.
        tap(main.getWindow().getDecorView(), R.id.tv_hb);
        detail(1, "粗制长剑");
        for (int id : new int[]{R.id.tv_use, R.id.tv_zhuanyi, R.id.ly_hb, R.id.tv_genghuan}) {
            assertFalse(shows(d, id));
        }
        assertTrue(shows(d, R.id.tv_chushou) && shows(d, R.id.tv_suoding) && shows(d, R.id.ly_yy));
        // a slot with nothing worn: the worn pane says so
        tap(d, R.id.tv_close);
        tap(main.getWindow().getDecorView(), R.id.tv_quan);
        // bt_8's slot has nothing worn.
        tap(main.getWindow().getDecorView(), R.id.bt_8);
        waitFor(() -> rows(bag).contains("粗制戒指"));
        detail(0, "粗制戒指");
        waitFor(() -> txt(d, R.id.tv_name_hb).equals("暂无装备"));
        assertFalse(shows(d, R.id.tv_zbxq_hb));
    }

    @Test
    public void lockedGearIsNotSoldAndPlainGearSellsWithoutAsking() {
        openBag();
        View d = detail(0, "百炼长枪");
        tap(d, R.id.tv_suoding);
        waitFor(() -> txt(d, R.id.tv_name).startsWith("[锁]"));
        tap(d, R.id.tv_chushou);
        // bulk sell of the slot up to quality 4 leaves the locked item
        tap(main.getWindow().getDecorView(), R.id.tv_plchushou);
        View cs = dlg(R.id.tv_dq);
        tap(cs, R.id.bt_4);
        level(cs, R.id.tv_4, R.id.tv_0);
        tap(cs, R.id.tv_chushou);
        waitFor(() -> rows(bag).equals("[锁]lv10 百炼长枪[B]\n"));
        // 粗制长剑 pays 30 as before, so 510 in all puts 龙纹长剑 at 480.
        assertEquals("共出售了2件,获得金币:510", toast());
        assertNotNull(dlg(R.id.tv_next));
        assertNull(dlg(R.id.tv_queding));
        // an item with no enhancement sells at once
        tap(cs, R.id.tv_close);
        tap(d, R.id.tv_close);
        tap(main.getWindow().getDecorView(), R.id.bt_8);
        waitFor(() -> rows(bag).contains("粗制戒指"));
        // The ring has no enhancement, so it sells without a confirmation.
        tap(detail(0, "粗制戒指"), R.id.tv_chushou);
        waitFor(() -> rows(bag).isEmpty());
        assertNull(dlg(R.id.tv_queding));
    }

    @Test
    public void forgeTabsAndRefusals() {
        View f = forge();
        // Entry locks show only on the recast tab.
        assertFalse(shows(f, R.id.tv_suo1));
        tap(f, R.id.tv_jinglian);
        for (int i = 1; i <= 3; i++) {
            int n = i;
            tap(f, R.id.tv_jl_start);
            waitFor(() -> txt(f, R.id.tv_jl_str).contains("已精炼次数:" + n + "/3"));
        }
        // A fourth refine after three is refused with a toast.
        tap(f, R.id.tv_jl_start);
        waitFor(() -> toast().equals("精炼次数不足,可观看广告恢复"));
        // 百炼长枪 (lv10, no suit) has neither the upgrade nor the suit tab
        tap(f, R.id.tv_close);
        tap(detail(0, "百炼长枪"), R.id.tv_qh);
        waitFor(() -> txt(f, R.id.tv_name_hb).equals("百炼长枪"));
        // 百炼长枪 (lv10, no suit) has neither the upgrade tab nor the suit tab.
        assertFalse(shows(f, R.id.tv_sj));
        assertFalse(shows(f, R.id.tv_tao));
    }
}
