/*
 * Builds and fills a stats panel shown inside Main.ice.ly_renwu. xq_show inflates the layout once,
 * binds its views through init_xq, attaches click handlers and sends a "part"/"data" request
 * through Login.ins.Send. xq_xianshi takes a reply string, fills the profession and stat labels
 * itself, and hands the equipment, total-attribute, talent and set lists to zbeifon, zbzongshux,
 * tfzongshux and taozongshux. The caozuojiange flag is shared by the button handlers and
 * chaxzbshux. It blocks repeat taps until a Handler post clears it after 300 or 200 ms.
 */
package com.albelix.online;

import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public class huoban {
    /**
     * Stays 0 until xq_show first inflates view_zb, then 1, so the layout is inflated and bound
     * only once and the same view is reused on later shows.
     */
    int huobanjiemian = 0;
    /**
     * Tap lock: 1 while a recent action is still held off, 0 otherwise; set by the buttons and
     * chaxzbshux, and cleared only by their delayed Handler posts.
     */
    int caozuojiange = 0;
    /**
     * Sent as the "partid" field by gxhbshu; xq_chaxun sends its request without it.
     */
    public String partid = "0";
    public String partid_chakan = "0";
    LayoutInflater layout;
    View view_zb;
    TextView tv_xuanze;
    TextView tv_zhiye;
    TextView tv_baoshi;
    TextView tv_zb1;
    TextView tv_zb2;
    TextView tv_zb3;
    TextView tv_zb4;
    TextView tv_zb5;
    TextView tv_zb6;
    TextView tv_zb7;
    TextView tv_zb8;
    TextView tv_zb_zong;
    TextView tv_tf_zong;
    TextView tv_tao_zong;
    TextView tv_tianfu;
    TextView tv_hbzb;
    TextView tv_close;
    TextView tv_11;
    TextView tv_21;
    TextView tv_31;
    TextView tv_41;
    TextView tv_12;
    TextView tv_22;
    TextView tv_32;
    TextView tv_42;
    TextView tv_51;
    TextView tv_52;
    TextView tv_61;
    TextView tv_62;
    TextView tv_71;
    TextView tv_72;
    TextView tv_81;
    TextView tv_82;
    TextView tv_dj;
    /**
     * Request object of xq_chaxun, rebuilt on every call and kept afterwards in this field.
     */
    JSONObject zc;
    String zy_name;
    /**
     * Slot number (1 to 8) of the last slot request that chaxzbshux actually sent.
     */
    int chuan_type_dianji = 0;
    /**
     * Put in front of the set name when an equipped item has a set, so the set name follows the
     * item name in the slot label.
     */
    String tao_zifu = "•";

    /**
     * Sends the same "part"/"data" request as xq_chaxun but adds the current partid.
     */
    public void gxhbshu() {
        JSONObject object = new JSONObject();
        try {
            object.put("m", "part");
            object.put("head", "data");
            object.put("partid", partid);
            String s = object.toString();
            Login.ins.Send(s);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Must run on the main thread because it changes views and creates Handlers bound to the
     * current looper.
     */
    public void xq_show() {
        // Clearing the container first lets the cached view_zb be added again, since Android
        // throws if a View that still has a parent is added.
        Main.ice.ly_renwu.removeAllViews();
        if (huobanjiemian == 0) {
            huobanjiemian = 1;
            view_zb = LayoutInflater.from(Main.ice).inflate(R.layout.huobanshuxing, null);
            init_xq();
        }
        Main.ice.ly_renwu.addView(view_zb);
        // The query is sent on every show, so the panel is refreshed each time; listeners are also
        // set again each time, replacing the earlier ones.
        xq_chaxun();
        // Each slot label passes its own slot number 1 to 8, matching the type values zbeifon uses
        // to place items.
        tv_zb1.setOnClickListener(v -> dianjibuwei(1));
        tv_zb2.setOnClickListener(v -> dianjibuwei(2));
        tv_zb3.setOnClickListener(v -> dianjibuwei(3));
        tv_zb4.setOnClickListener(v -> dianjibuwei(4));
        tv_zb5.setOnClickListener(v -> dianjibuwei(5));
        tv_zb6.setOnClickListener(v -> dianjibuwei(6));
        tv_zb7.setOnClickListener(v -> dianjibuwei(7));
        tv_zb8.setOnClickListener(v -> dianjibuwei(8));
        // With the 300 ms lock, a double tap opens the talent view only once; a tap on another
        // guarded button within that time is dropped as well.
        tv_tianfu.setOnClickListener(v -> {
            if (caozuojiange == 0) {
                caozuojiange = 1;
                Main.ice.tianfu.tianfu_show();
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    caozuojiange = 0;
                }, 300);
            }
        });
        tv_xuanze.setOnClickListener(v -> {
            if (caozuojiange == 0) {
                caozuojiange = 1;
                Main.ice.zhiye.xuanzy_show();
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    caozuojiange = 0;
                }, 300);
            }
        });
        tv_hbzb.setOnClickListener(v -> {
            if (caozuojiange == 0) {
                caozuojiange = 1;
                Main.ice.zbeibao.beibao_show_huoban(1);
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    caozuojiange = 0;
                }, 300);
            }
        });

        // The close button is not guarded by caozuojiange and always returns to the battle screen.
        tv_close.setOnClickListener(v -> {

            Main.ice.zhandou.zhandou_show();
        });
    }

    /**
     * bei_laiyuan is set to 3 before the item view opens. The item view always opens, but
     * chaxzbshux skips the slot request if the lock is still held from a tap less than 200 or 300
     * ms ago.
     */
    private void dianjibuwei(int bw) {
        Main.ice.zbeibao.bei_laiyuan = 3;
        Main.ice.zbeibao.wupinxq_show();
        chaxzbshux(bw);
    }

    /**
     * Asks for the panel data without a partid; the reply is expected as the input of xq_xianshi.
     */
    public void xq_chaxun() {
        zc = new JSONObject();
        try {
            zc.put("m", "part");
            zc.put("head", "data");
            String s = zc.toString();
            Login.ins.Send(s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A ret of 0 fills every view from data. Any other value shows state in a toast and shows the
     * battle screen again. With fastjson, getIntValue yields 0 for a missing key, so a missing ret
     * counts as success.
     */
    public void xq_xianshi(String shuju) throws JSONException {
        String s = "";
        JSONObject jsonObject = JSON.parseObject(shuju);
        int ret = jsonObject.getIntValue("ret");
        if (ret == 0) {
            JSONObject data = jsonObject.getJSONObject("data");
            // An occid of 0 keeps the label "无职业"; any other value is looked up through item_name
            // with category "7".
            int occid = data.getIntValue("occid");
            zy_name = "无职业";
            if (occid != 0) {
                zy_name = Main.idea.item_name("7", occid + "");
            }
            // The same formatted profession text is written both to this panel and to
            // Main.ice.tv_tili.
            tv_zhiye.setText(Html.fromHtml(Main.idea.FormatStr("职业:#3" + zy_name + "#a")));
            Main.ice.tv_tili.setText(Html.fromHtml(Main.idea.FormatStr("职业:#3" + zy_name + "#a")));

            // eqlist, eqallsx, tallist and suitdata.list must all be present: each helper calls
            // size() on its array, and suitdata is read before its list.
            JSONArray eqlist = data.getJSONArray("eqlist");
            zbeifon(eqlist);

            JSONArray eqallsx = data.getJSONArray("eqallsx");
            zbzongshux(eqallsx);

            JSONArray tallist = data.getJSONArray("tallist");
            tfzongshux(tallist);

            JSONObject suitdata = data.getJSONObject("suitdata");
            JSONArray list = suitdata.getJSONArray("list");
            taozongshux(list);

            // lv, HP, gj, fy and the rate fields are read as strings and shown unchanged, so their
            // number format is whatever the reply holds.
            String lv = data.getString("lv");
            tv_dj.setText("等级:" + lv);


            String hp = data.getString("HP");
            String gj = data.getString("gj");
            String fy = data.getString("fy");
            // Only HP, defence and attack go through xianshi. The rate fields get a literal "%"
            // appended, and hp_hui is shown raw without one.
            s = Main.idea.ljzuhe("HP", "生命 ") + Main.idea.xianshi(hp);
            tv_11.setText(Html.fromHtml(s));
            // textHtmlClick is called on each label after its text is set, always with mode 3.
            Clianjie.textHtmlClick(Main.ice, tv_11, 3);
            s = Main.idea.ljzuhe("fy", "防御 ") + Main.idea.xianshi(fy);
            tv_21.setText(Html.fromHtml(s));
            Clianjie.textHtmlClick(Main.ice, tv_21, 3);
            String mingzhong = data.getString("mingzhong");
            s = Main.idea.ljzuhe("mingzhong", "命中率 ") + mingzhong + "%";
            tv_31.setText(Html.fromHtml(s));
            Clianjie.textHtmlClick(Main.ice, tv_31, 3);
            String bj = data.getString("bj");
            s = Main.idea.ljzuhe("bj", "暴击率 ") + bj + "%";
            tv_41.setText(Html.fromHtml(s));
            Clianjie.textHtmlClick(Main.ice, tv_41, 3);
            s = Main.idea.ljzuhe("gj", "攻击力 ") + Main.idea.xianshi(gj);
            tv_12.setText(Html.fromHtml(s));
            Clianjie.textHtmlClick(Main.ice, tv_12, 3);
            String xixue = data.getString("xixue");
            s = Main.idea.ljzuhe("xixue", "吸血率 ") + xixue + "%";
            tv_22.setText(Html.fromHtml(s));
            Clianjie.textHtmlClick(Main.ice, tv_22, 3);
            String miss = data.getString("miss");
            s = Main.idea.ljzuhe("miss", "闪避率 ") + miss + "%";
            tv_32.setText(Html.fromHtml(s));
            Clianjie.textHtmlClick(Main.ice, tv_32, 3);
            String baoshang = data.getString("baoshang");
            s = Main.idea.ljzuhe("baoshang", "暴击伤害 ") + baoshang + "%";
            tv_42.setText(Html.fromHtml(s));
            Clianjie.textHtmlClick(Main.ice, tv_42, 3);

            String bossup = data.getString("bossup");
            String bossdn = data.getString("bossdn");
            String gold_ups = data.getString("gold_ups");
            String exp_ups = data.getString("exp_ups");
            String hp_hui = data.getString("hp_hui");
            String kb = data.getString("kb");
            String die_hui = data.getString("die_hui");
            s = Main.idea.ljzuhe("bossup", "伤害增加 ") + bossup + "%";
            tv_51.setText(Html.fromHtml(s));
            Clianjie.textHtmlClick(Main.ice, tv_51, 3);
            s = Main.idea.ljzuhe("gold_ups", "金币加成 ") + gold_ups + "%";
            tv_61.setText(Html.fromHtml(s));
            Clianjie.textHtmlClick(Main.ice, tv_61, 3);
            s = Main.idea.ljzuhe("hp_hui", "生命恢复 ") + hp_hui;
            tv_71.setText(Html.fromHtml(s));
            Clianjie.textHtmlClick(Main.ice, tv_71, 3);

            s = Main.idea.ljzuhe("kb", "抗暴率 ") + kb + "%";
            tv_81.setText(Html.fromHtml(s));
            Clianjie.textHtmlClick(Main.ice, tv_81, 3);
            s = Main.idea.ljzuhe("bossdn", "受害降低 ") + bossdn + "%";
            tv_52.setText(Html.fromHtml(s));
            Clianjie.textHtmlClick(Main.ice, tv_52, 3);
            s = Main.idea.ljzuhe("exp_ups", "经验加成 ") + exp_ups + "%";
            tv_62.setText(Html.fromHtml(s));
            Clianjie.textHtmlClick(Main.ice, tv_62, 3);
            s = Main.idea.ljzuhe("die_hui", "战败恢复 ") + die_hui + "%";
            tv_72.setText(Html.fromHtml(s));
            Clianjie.textHtmlClick(Main.ice, tv_72, 3);

        } else {
            // On failure the panel is left as it was; the state text is toasted and the battle
            // screen is shown instead.
            String state = jsonObject.getString("state");
            Login.ins.toast("" + state, 1);
            Main.ice.zhandou.zhandou_show();
        }
    }

    /**
     * Ignored while caozuojiange is 1. Otherwise it records the slot in chuan_type_dianji and
     * zbeibao.bb_type before sending "equip"/"fpos" with that position. It then frees the lock
     * after 200 ms, so tapping slot 3 and then slot 5 within 200 ms sends only the slot 3 request.
     */
    public void chaxzbshux(int bw) {
        if (caozuojiange == 0) {
            caozuojiange = 1;
            JSONObject object = new JSONObject();
            try {
                chuan_type_dianji = bw;
                Main.ice.zbeibao.bb_type = bw;
                object.put("m", "equip");
                object.put("head", "fpos");
                object.put("pos", bw);
                String s = object.toString();
                Login.ins.Send(s);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                caozuojiange = 0;
            }, 200);
        }
    }

    /**
     * Requires view_zb to be inflated already; every fill method writes to the fields bound here,
     * so this must run before any reply is shown.
     */
    public void init_xq() {
        tv_xuanze = (TextView) view_zb.findViewById(R.id.tv_xuanze);
        tv_zhiye = view_zb.findViewById(R.id.tv_zy);
        tv_baoshi = view_zb.findViewById(R.id.tv_baoshi);
        tv_zb_zong = view_zb.findViewById(R.id.tv_zb_zong);
        tv_tf_zong = view_zb.findViewById(R.id.tv_tf_zong);
        tv_tao_zong = view_zb.findViewById(R.id.tv_tao_zong);
        tv_tianfu = view_zb.findViewById(R.id.tv_tianfu);
        tv_hbzb = view_zb.findViewById(R.id.tv_zbgaunli);
        tv_zb1 = view_zb.findViewById(R.id.tv_zb1);
        tv_zb2 = view_zb.findViewById(R.id.tv_zb2);
        tv_zb3 = view_zb.findViewById(R.id.tv_zb3);
        tv_zb4 = view_zb.findViewById(R.id.tv_zb4);
        tv_zb5 = view_zb.findViewById(R.id.tv_zb5);
        tv_zb6 = view_zb.findViewById(R.id.tv_zb6);
        tv_zb7 = view_zb.findViewById(R.id.tv_zb7);
        tv_zb8 = view_zb.findViewById(R.id.tv_zb8);
        tv_close = view_zb.findViewById(R.id.tv_close);
        tv_11 = view_zb.findViewById(R.id.tv_11);
        tv_21 = view_zb.findViewById(R.id.tv_21);
        tv_31 = view_zb.findViewById(R.id.tv_31);
        tv_41 = view_zb.findViewById(R.id.tv_41);
        tv_12 = view_zb.findViewById(R.id.tv_12);
        tv_22 = view_zb.findViewById(R.id.tv_22);
        tv_32 = view_zb.findViewById(R.id.tv_32);
        tv_42 = view_zb.findViewById(R.id.tv_42);
        tv_51 = view_zb.findViewById(R.id.tv_51);
        tv_52 = view_zb.findViewById(R.id.tv_52);
        tv_61 = view_zb.findViewById(R.id.tv_61);
        tv_62 = view_zb.findViewById(R.id.tv_62);
        tv_71 = view_zb.findViewById(R.id.tv_71);
        tv_72 = view_zb.findViewById(R.id.tv_72);
        tv_81 = view_zb.findViewById(R.id.tv_81);
        tv_82 = view_zb.findViewById(R.id.tv_82);
        tv_dj = view_zb.findViewById(R.id.tv_dj);

    }

    /**
     * First resets all eight slots to "空" in colour yanse_int[0], so a slot missing from eqlist
     * shows as empty instead of keeping the previous item.
     */
    public void zbeifon(JSONArray eqlist) throws JSONException {
        tv_zb1.setText("空");
        tv_zb1.setTextColor(Login.yanse_int[0]);
        tv_zb2.setText("空");
        tv_zb2.setTextColor(Login.yanse_int[0]);
        tv_zb3.setText("空");
        tv_zb3.setTextColor(Login.yanse_int[0]);
        tv_zb4.setText("空");
        tv_zb4.setTextColor(Login.yanse_int[0]);
        tv_zb5.setText("空");
        tv_zb5.setTextColor(Login.yanse_int[0]);
        tv_zb6.setText("空");
        tv_zb6.setTextColor(Login.yanse_int[0]);
        tv_zb7.setText("空");
        tv_zb7.setTextColor(Login.yanse_int[0]);
        tv_zb8.setText("空");
        tv_zb8.setTextColor(Login.yanse_int[0]);

        for (int i = 0; i < eqlist.size(); i++) {
            // eid, qua, eqlv and type are unboxed from getInteger, so each entry must contain
            // them; lv, grade and suit use getIntValue and default to 0.
            int eid = eqlist.getJSONObject(i).getInteger("eid");
            int qua = eqlist.getJSONObject(i).getInteger("qua");
            int eqlv = eqlist.getJSONObject(i).getInteger("eqlv");
            int lv = eqlist.getJSONObject(i).getIntValue("lv");
            int grade = eqlist.getJSONObject(i).getIntValue("grade");
            int type = eqlist.getJSONObject(i).getInteger("type");
            int suit = eqlist.getJSONObject(i).getIntValue("suit");
            // A suit of 0 adds no set text; a positive suit appends tao_zifu plus the name looked
            // up in category "8".
            String taozi = suit > 0 ? tao_zifu + Main.idea.item_name("8", suit + "") : "";
            String name = Main.idea.zb_name(lv + "", eid + "") + taozi;

            // grade indexes both pj_se and pj_sabcd, so it must lie within those arrays. With lv
            // 10, qua 4 and grade 1 the string is "#1lv10 #a#4" + name + "#a#1[#a#" + pj_se[1] +
            // pj_sabcd[1] + "#a#1]#a".
            String s = "#1lv" + lv + " #a#" + qua + name + "#a#1[#a#" + Main.ice.zbeibao.pj_se[grade] + (Main.ice.zbeibao.pj_sabcd[grade]) + "#a#1]#a";
            // An enhancement level of 0 adds nothing. Level 2 appends "#1+2#a".
            if (eqlv > 0) {
                s += "#1+" + eqlv + "#a";
            }
            String html = Main.idea.FormatStr(s);
            // Items whose type is outside 1 to 8 are skipped. If two items share a type, the later
            // one overwrites the earlier label.
            switch (type) {
                case 1:
                    tv_zb1.setText(Html.fromHtml(html));
                    break;
                case 2:
                    tv_zb2.setText(Html.fromHtml(html));
                    break;
                case 3:
                    tv_zb3.setText(Html.fromHtml(html));
                    break;
                case 4:
                    tv_zb4.setText(Html.fromHtml(html));
                    break;
                case 5:
                    tv_zb5.setText(Html.fromHtml(html));
                    break;
                case 6:
                    tv_zb6.setText(Html.fromHtml(html));
                    break;
                case 7:
                    tv_zb7.setText(Html.fromHtml(html));
                    break;
                case 8:
                    tv_zb8.setText(Html.fromHtml(html));
                    break;

            }
        }
    }

    /**
     * Shows "无" for an empty list. The first entry replaces it and each later entry is joined with
     * "<br>", so entries A and B give "A<br>B". isbfb is unboxed from getInteger and must be
     * present.
     */
    public void zbzongshux(JSONArray list) throws JSONException {
        String shuzhi = "无";
        for (int i = 0; i < list.size(); i++) {
            String name = list.getJSONObject(i).getString("name");
            String rval = list.getJSONObject(i).getString("rval");
            int isbfb = list.getJSONObject(i).getInteger("isbfb");
            String max = list.getJSONObject(i).getString("max");
            if (i > 0) {
                shuzhi += "<br>" + Main.ice.zbeibao.shux_zb_zong(name, rval, isbfb, max);
            } else {
                shuzhi = Main.ice.zbeibao.shux_zb_zong(name, rval, isbfb, max);
            }
        }
        tv_zb_zong.setText(Html.fromHtml(shuzhi));
    }

    /**
     * Same joining as zbzongshux over the talent list, but every entry passes "0" as the max
     * value.
     */
    public void tfzongshux(JSONArray list) throws JSONException {
        String shuzhi = "无";
        for (int i = 0; i < list.size(); i++) {
            String name = list.getJSONObject(i).getString("name");
            String rval = list.getJSONObject(i).getString("rval");
            int isbfb = list.getJSONObject(i).getInteger("isbfb");
            if (i > 0) {
                shuzhi += "<br>" + Main.ice.zbeibao.shux_zb_zong(name, rval, isbfb, "0");
            } else {
                shuzhi = Main.ice.zbeibao.shux_zb_zong(name, rval, isbfb, "0");
            }
        }
        tv_tf_zong.setText(Html.fromHtml(shuzhi));
    }

    /**
     * Same joining as tfzongshux with max "0", applied to the set bonus list and written to
     * tv_tao_zong.
     */
    public void taozongshux(JSONArray list) throws JSONException {
        String shuzhi = "无";
        for (int i = 0; i < list.size(); i++) {
            String name = list.getJSONObject(i).getString("name");
            String rval = list.getJSONObject(i).getString("rval");
            int isbfb = list.getJSONObject(i).getInteger("isbfb");
            if (i > 0) {
                shuzhi += "<br>" + Main.ice.zbeibao.shux_zb_zong(name, rval, isbfb, "0");
            } else {
                shuzhi = Main.ice.zbeibao.shux_zb_zong(name, rval, isbfb, "0");
            }
        }
        tv_tao_zong.setText(Html.fromHtml(shuzhi));
    }
}
