package com.albelix.online;

import static com.albelix.online.Harness.toast;
import static com.albelix.online.Harness.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Issue 5, first three jobs: the character sheet, the talents and the occupation. */
@RunWith(RobolectricTestRunner.class)
public class SheetTest {

    @After
    public void tearDown() throws Exception {
        Harness.stop();
    }

    /** Enters as a new player and opens the sheet from the main menu (bt_cai2). */
    private static View sheet(String name) throws Exception {
        Main main = Harness.enter(name + System.nanoTime() % 100000);
        Harness.tap(main.getWindow().getDecorView(), R.id.bt_cai2);
        View v = main.juese.view_zb;
        assertTrue(Harness.until(() -> Harness.text(v, R.id.tv_dj).startsWith("等级:")));
        return v;
    }

    private static boolean toasted(String text) {
        return Harness.until(() -> ShadowToast.getLatestToast() != null && toast().equals(text));
    }

    private static View root(Dialog d) {
        return d.getWindow().getDecorView();
    }

    /** The view that Main's ly_renwu shows. */
    private static View shown() {
        return Main.ice.ly_renwu.getChildAt(0);
    }

    /** Opens the talent dialog from the sheet and waits for the list reply. */
    private static View talents(View sheet) {
        later();
        Harness.tap(sheet, R.id.tv_tianfu);
        View t = root(Harness.shown(R.id.tv_tf1_1));
        assertTrue(Harness.until(() -> Harness.text(t, R.id.tv_sp).startsWith("天赋点:")));
        return t;
    }

    private static void tapAndWait(View root, int id, View where, int textId, String text) {
        later();
        Harness.tap(root, id);
        assertTrue(text, Harness.until(() -> Harness.text(where, textId).equals(text)));
    }

    @Test
    public void sheetShowsTheCharacterAndItsLinksSlotsAndClose() throws Exception {
        View v = sheet("面板");
        assertSame(v, shown());
        assertEquals("等级:1", Harness.text(v, R.id.tv_dj));
        assertEquals("职业:无职业", Harness.text(v, R.id.tv_zy));
        assertEquals("职业:无职业", Harness.text(Main.ice.getWindow().getDecorView(), R.id.tv_tili));
        // The stand-in's player wears slots 1-7 (a level 5 weapon at +5, level 1 gear); slot 8 is empty.
        assertTrue(Harness.text(v, R.id.tv_zb1).startsWith("lv5 "));
        assertTrue(Harness.text(v, R.id.tv_zb2).startsWith("lv1 "));
        assertEquals("空", Harness.text(v, R.id.tv_zb8));
        // The worn entries: gj 30 (+15 of the +5), fy 15+10, HP 100+80, miss 2%, bj 2%.
        assertEquals("攻击力:45\n防御:25\n生命:180\n闪避率:2%\n暴击率:2%", Harness.text(v, R.id.tv_zb_zong));
        assertEquals("无", Harness.text(v, R.id.tv_tf_zong));
        assertEquals("无", Harness.text(v, R.id.tv_tao_zong));
        assertEquals("生命 1180", Harness.text(v, R.id.tv_11));
        assertEquals("攻击力 145", Harness.text(v, R.id.tv_12));
        assertEquals("防御 75", Harness.text(v, R.id.tv_21));
        assertEquals("暴击率 7%", Harness.text(v, R.id.tv_41));
        assertEquals("生命恢复 10", Harness.text(v, R.id.tv_71));
        assertEquals("战败恢复 10%", Harness.text(v, R.id.tv_72));

        // A stat name is a link to its description in the game data.
        TextView gj = v.findViewById(R.id.tv_12);
        ClickableSpan[] links = ((Spanned) gj.getText()).getSpans(0, gj.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(gj);
        View info = root(Harness.shown(R.id.bt_start));
        assertEquals("攻击力", Harness.text(info, R.id.tv_title));
        assertEquals("每次攻击造成的基础伤害", Harness.text(info, R.id.tv_neirong));

        // Close shows the battle screen again; the battle screen's player panel opens the sheet.
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_close).getVisibility());
        Harness.tap(v, R.id.tv_close);
        assertSame(Main.ice.zhandou.view_zb, shown());
        Harness.tap(Main.ice.zhandou.view_zb, R.id.ly_p1);
        assertSame(v, shown());

        // A slot opens the worn item's detail and asks for the item in that slot (the detail is
        // the equip screens' part).
        later();
        v.findViewById(R.id.tv_zb2).performClick();
        assertNotNull(Harness.shown(R.id.tv_zbxq_hb));
        assertEquals(JSON.parseObject("{\"m\":\"equip\",\"head\":\"fpos\",\"pos\":2}"),
                JSON.parseObject(Login.ins.shangci_xinxi));
        // Its reply is left for the equip screens: let it arrive before the test ends.
        Thread.sleep(500);
    }

    @Test
    public void talentsPageUpDownUseAndReset() throws Exception {
        View v = sheet("天赋");
        View t = talents(v);
        assertEquals("天赋点:10/10", Harness.text(t, R.id.tv_sp));
        assertEquals("锋锐\n(lv0)", Harness.text(t, R.id.tv_tf1_1));
        assertEquals("嗜血\n(lv0)", Harness.text(t, R.id.tv_tf1_6));
        assertEquals(View.INVISIBLE, t.findViewById(R.id.tv_tf1_7).getVisibility());
        assertEquals(View.INVISIBLE, t.findViewById(R.id.tv_use).getVisibility());

        // Level a talent up: the points, the slot, and the sheet's talent totals follow.
        Harness.tap(t, R.id.tv_tf1_1);
        assertEquals("锋锐 (lv0/5)", Harness.text(t, R.id.tv_name));
        assertEquals("攻击力提升0.0(下一级:20.0)", Harness.text(t, R.id.tv_miaoshu));
        tapAndWait(t, R.id.tv_xuexi, t, R.id.tv_sp, "天赋点:9/10");
        assertEquals("锋锐\n(lv1)", Harness.text(t, R.id.tv_tf1_1));
        assertEquals("锋锐 (lv1/5)", Harness.text(t, R.id.tv_name));
        assertEquals("1阶天赋,已点1级", Harness.text(t, R.id.tv_tf1_zong));
        assertTrue(Harness.until(() -> Harness.text(v, R.id.tv_12).equals("攻击力 165")));
        assertEquals("攻击力:20", Harness.text(v, R.id.tv_tf_zong));
        // And down again.
        tapAndWait(t, R.id.tv_jian, t, R.id.tv_sp, "天赋点:10/10");
        assertEquals("锋锐\n(lv0)", Harness.text(t, R.id.tv_tf1_1));
        assertTrue(Harness.until(() -> Harness.text(v, R.id.tv_tf_zong).equals("无")));

        // Page 2: its own levels; "use" makes it the page the sheet counts.
        tapAndWait(t, R.id.tv_tf2, t, R.id.tv_name, "");
        assertTrue(Harness.until(() -> t.findViewById(R.id.tv_use).getVisibility() == View.VISIBLE));
        Harness.tap(t, R.id.tv_tf1_2);
        tapAndWait(t, R.id.tv_xuexi, t, R.id.tv_tf1_2, "坚韧\n(lv1)");
        Harness.tap(t, R.id.tv_use);
        assertTrue(Harness.until(() -> t.findViewById(R.id.tv_use).getVisibility() == View.INVISIBLE));
        assertTrue(Harness.until(() -> Harness.text(v, R.id.tv_tf_zong).equals("生命:200")));
        assertEquals("生命 1380", Harness.text(v, R.id.tv_11));

        // Reset through the confirm.
        later();
        Harness.tap(t, R.id.bt_cz);
        View ok = root(Harness.shown(R.id.tv_quxiao));
        assertEquals("天赋重置", Harness.text(ok, R.id.tv_title));
        Harness.tap(ok, R.id.tv_queding);
        assertTrue(Harness.until(() -> Harness.text(t, R.id.tv_tf1_2).equals("坚韧\n(lv0)")));
        assertEquals("天赋点:10/10", Harness.text(t, R.id.tv_sp));
        assertTrue(Harness.until(() -> Harness.text(v, R.id.tv_tf_zong).equals("无")));
    }

    @Test
    public void occupationListPickAndReset() throws Exception {
        View v = sheet("职业");
        later();
        Harness.tap(v, R.id.tv_xuanze);
        Dialog d = Harness.shown(R.id.bt_15);
        View z = root(d);
        assertEquals("当前职业:无职业", Harness.text(z, R.id.tv_zy));
        assertEquals(View.GONE, z.findViewById(R.id.tv_cz).getVisibility());
        assertTrue(Harness.until(() -> Harness.text(z, R.id.bt_15).equals("大主教")));
        assertEquals("剑士", Harness.text(z, R.id.bt_1));
        Harness.tap(z, R.id.bt_1);
        assertEquals("选中职业:剑士", Harness.text(z, R.id.tv_xuanze_now));
        assertEquals("该职业属性加成:攻击力:10; 生命:100", Harness.text(z, R.id.tv_shuoming));
        assertEquals("费用:500金币", Harness.text(z, R.id.tv_fei));
        Harness.tap(z, R.id.tv_chushou);
        assertTrue(toasted("转职成功"));
        assertFalse(d.isShowing());
        View main = Main.ice.getWindow().getDecorView();
        assertTrue(Harness.until(() -> Harness.text(v, R.id.tv_zy).equals("职业:剑士")));
        assertEquals("职业:剑士", Harness.text(main, R.id.tv_tili));
        assertEquals("攻击力 155", Harness.text(v, R.id.tv_12));
        assertTrue(Harness.until(() -> Harness.text(main, R.id.tv_jinbi).equals("500")));

        // Reset through the confirm.
        later();
        Harness.tap(v, R.id.tv_xuanze);
        assertEquals(View.VISIBLE, z.findViewById(R.id.tv_cz).getVisibility());
        later();
        Harness.tap(z, R.id.tv_cz);
        View ok = root(Harness.shown(R.id.tv_quxiao));
        assertEquals("重置职业", Harness.text(ok, R.id.tv_title));
        Harness.tap(ok, R.id.tv_queding);
        assertTrue(toasted("职业重置成功"));
        assertTrue(Harness.until(() -> Harness.text(main, R.id.tv_tili).equals("职业:无职业")));
        assertEquals("职业:无职业", Harness.text(v, R.id.tv_zy));
    }

    @Test
    public void everyStatLinkHasItsDescriptionAndARefusedRefreshShowsTheBattleScreen() throws Exception {
        View v = sheet("属性");
        int[] rows = {R.id.tv_11, R.id.tv_12, R.id.tv_21, R.id.tv_22, R.id.tv_31, R.id.tv_32, R.id.tv_41, R.id.tv_42,
            R.id.tv_51, R.id.tv_52, R.id.tv_61, R.id.tv_62, R.id.tv_71, R.id.tv_72, R.id.tv_81};
        for (int id : rows) {
            TextView row = v.findViewById(id);
            ((Spanned) row.getText()).getSpans(0, row.length(), ClickableSpan.class)[0].onClick(row);
            View info = root(Harness.shown(R.id.bt_start));
            assertEquals(row.getText().toString().split(" ")[0], Harness.text(info, R.id.tv_title));
            assertTrue(Harness.text(info, R.id.tv_neirong).length() > 4);
            Harness.shown(R.id.bt_start).dismiss();
        }
        // A refresh that the server refuses (here: another character's sheet) toasts its state
        // and shows the battle screen.
        Main.ice.juese.partid = "99";
        talents(v);
        assertTrue(toasted("伙伴不存在"));
        assertSame(Main.ice.zhandou.view_zb, shown());
    }

    @Test
    public void talentRefusalsAndTheMaxLevel() throws Exception {
        View t = talents(sheet("天赋规则"));
        // Nothing selected: learn sends nothing.
        String last = Login.ins.shangci_xinxi;
        Harness.tap(t, R.id.tv_xuexi);
        assertSame(last, Login.ins.shangci_xinxi);
        // Nothing to reset on this page.
        later();
        Harness.tap(t, R.id.bt_cz);
        Harness.tap(root(Harness.shown(R.id.tv_quxiao)), R.id.tv_queding);
        assertTrue(toasted("当前天赋页无需重置"));
        // 嗜血 has one level: learnt once it shows at max, and a second learn is refused.
        Harness.tap(t, R.id.tv_tf1_6);
        tapAndWait(t, R.id.tv_xuexi, t, R.id.tv_tf1_6, "嗜血\n(lv1)");
        assertEquals(Login.yanse_int[5], ((TextView) t.findViewById(R.id.tv_tf1_6)).getCurrentTextColor());
        assertEquals("吸血率提升2.0%(max)", Harness.text(t, R.id.tv_miaoshu));
        later();
        Harness.tap(t, R.id.tv_xuexi);
        assertTrue(toasted("该天赋已满级"));
        // A talent at level 0 can't go down.
        Harness.tap(t, R.id.tv_tf1_1);
        later();
        Harness.tap(t, R.id.tv_jian);
        assertTrue(toasted("该天赋还未学习"));
        assertEquals("天赋点:9/10", Harness.text(t, R.id.tv_sp));
        // A talent with no row in the local table is "未知", and its detail opens as well.
        Main.sql_demo.getWritableDatabase().execSQL("DELETE FROM eqsttrstr WHERE name = 'tf_baoshang'");
        Harness.tap(t, R.id.tv_tf1_5);
        assertEquals("未知 (lv0/3)", Harness.text(t, R.id.tv_name));
    }

    @Test
    public void occupationFeesAndRefusals() throws Exception {
        View v = sheet("转职规则");
        later();
        Harness.tap(v, R.id.tv_xuanze);
        Dialog d = Harness.shown(R.id.bt_15);
        View z = root(d);
        assertTrue(Harness.until(() -> Harness.text(z, R.id.bt_15).equals("大主教")));
        // With 1000 gold only the three common classes can be taken.
        assertEquals(Login.yanse_int[2], ((TextView) z.findViewById(R.id.bt_3)).getCurrentTextColor());
        assertEquals(Login.yanse_int[0], ((TextView) z.findViewById(R.id.bt_4)).getCurrentTextColor());
        Harness.tap(z, R.id.bt_4);
        assertEquals("费用:5000金币", Harness.text(z, R.id.tv_fei));
        Harness.tap(z, R.id.bt_6); // a class with no attribute
        assertEquals("该职业属性加成:无", Harness.text(z, R.id.tv_shuoming));
        Harness.tap(z, R.id.bt_10);
        assertEquals("费用:5万金币", Harness.text(z, R.id.tv_fei));
        Harness.tap(z, R.id.tv_chushou);
        assertTrue(toasted("金币不足"));
        assertTrue(d.isShowing());
        Harness.tap(z, R.id.bt_2);
        later();
        Harness.tap(z, R.id.tv_chushou);
        assertTrue(toasted("转职成功"));
        // With a class, none can be taken until a reset.
        assertTrue(Harness.until(() -> Harness.text(v, R.id.tv_zy).equals("职业:弓手")));
        later();
        Harness.tap(v, R.id.tv_xuanze);
        assertEquals("当前职业:弓手", Harness.text(z, R.id.tv_zy));
        Harness.tap(z, R.id.bt_3);
        later();
        Harness.tap(z, R.id.tv_chushou);
        assertTrue(toasted("请先重置职业"));
        assertEquals(Login.yanse_int[0], ((TextView) z.findViewById(R.id.bt_3)).getCurrentTextColor());
    }
}
