/*
 * Drives an item list screen: it inflates a list into Main.ice.ly_renwu, sends JSON requests
 * through Login.ins.Send, and takes the JSON reply strings in its parsing methods, which either
 * edit listarray_quest in place or request the whole list again. A row tap and the adapter work
 * together to open the detail dialog. The tap stores the row in dianji_quest and sets shuax to 0.
 * The rebind that follows opens the dialog and sets shuax to 1. Detail text mixes reply fields
 * with rows read from local SQL tables through Main.idea.QueryToJson, and two side dialogs send a
 * batch sale by level and quality and a rename.
 */
package com.albelix.online;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class Bei {
    /**
     * One map per row, filled by questall, with the keys suo (lock flag as a string), shux
     * (display text), ID and jid; itemuse also stores num. The adapter reads ID, suo and shux, so
     * every row must carry them.
     */
    public ArrayList<HashMap<String, Object>> listarray_quest = new ArrayList<>();
    HashMap<String, Object> map;
    public MyAdapter_quest mydapter_quest;
    JSONObject request;
    /**
     * Index of the selected row in listarray_quest, or -1 for none. Binding that row in getView
     * while shuax is 0 opens the detail dialog, so reset this to -1 before any reload.
     */
    int dianji_quest = -1;
    int cha_quest = 0;
    /**
     * ID of the selected row, copied from its map by the adapter when the detail dialog opens;
     * suosj and item_chushou send it.
     */
    String ID;
    /**
     * usenum is the count sent with a sale request; it resets to 1 on each detail reply and is
     * clamped by itemuse. maxnum is the stack size the server last reported.
     */
    int usenum = 1;
    int maxnum = 1;
    int maxuse = 1;
    LayoutInflater layout_bz;
    View view_bz;
    Dialog builder_bz;
    TextView tv_jian_mb, tv_jia_mb, tv_fjmb, tv_mb, tv_use, tv_chajia;
    String fmsj_id = "0";
    String item_id;
    /**
     * jiadianjiemian makes the list layout inflate only once. shuax gates the detail dialog: 0
     * lets the adapter open it for the selected row, 1 stops it.
     */
    int jiadianjiemian = 0, shuax = 0;
    TextView tv_quanbu;
    /**
     * Current tab, 1 to 5, set by the tab buttons; it picks the button labels in q_xiangqiang and
     * the way rewards are shown in itemuse.
     */
    int bb_type = 1;
    TextView tv_cs, tv_guanbi, tv_num_bb, tv_sj, tv_close, tv_shangjia;
    TextView tv_p1, tv_p2, tv_p3, tv_p4, tv_p5, tv_p6, tv_p7, tv_p8;
    Dialog builder_cs;
    /**
     * Set to 1 once the sale dialog is built, so later calls reuse builder_cs and view_cs.
     */
    int questjiemian_cs = 0;
    /**
     * Level chosen in the sale dialog, in steps of 10, and its upper bound; chushou_show derives
     * both from the player level.
     */
    int fj_dj = 10, dj_max = 100;
    View view_cs;
    LayoutInflater layout_cs;
    TextView tv_jian1, tv_dj1, tv_jia1, tv_jian2, tv_dj2, tv_jia2, tv_dq;
    TextView tv_cai1, tv_cai2, tv_cai3, tv_cai4, tv_cai5, tv_plchushou;
    LinearLayout ly_mb, ly_sj;
    public ScrollListView listview_quest;
    /**
     * Set to 1 once the detail dialog is built.
     */
    int questjiemian = 0;
    TextView tv_miaoshu, tv_chushou, tv_num, tv_name, tv_tips;
    View view_zb;
    Dialog builder_zb;
    LayoutInflater layout;
    String item_name;
    TextView tv_shuzhi;
    /**
     * Quality code sent as jie in the sale request; 5 means none is chosen and blocks sending.
     */
    int pz_cs;
    /**
     * With 1, the use and sell buttons show when the item allows them; with 2 they are hidden and
     * maxuse becomes 5000.
     */
    int daoju_laiyuan = 1;
    /**
     * Debounce flag for the detail dialog buttons: 1 while a click is handled, cleared 300 ms
     * later.
     */
    int caozuojiange = 0;

    /**
     * Units used per use, read from usenums in the detail reply; itemuse divides the remaining
     * count by it.
     */
    int danci_xu = 1;

    View view_jiadian;

    int item_pz;//品质

    /**
     * A nonzero jump in the detail reply shows the use button even when canuse is not 1.
     */
    int jump = 0;

    /**
     * Capacity from the list reply, shown as the denominator of the count line.
     */
    int max = 0;

    /**
     * Set when a use reply asks for a refresh while items remain. Emptying the stack later then
     * reloads the whole list instead of removing one row.
     */
    boolean guanbi_shuaxin = false;


    /**
     * Inflates the list layout on the first call only. It then re-adds the layout to the cleared
     * container, makes a new adapter, resets the selection to tab 1 and requests the list.
     * Listeners are set again on every call, replacing the earlier ones.
     */
    public void beibao_show() {
        Main.ice.ly_renwu.removeAllViews();
        if (jiadianjiemian == 0) {
            jiadianjiemian = 1;
            view_jiadian = LayoutInflater.from(Main.ice).inflate(R.layout.beibao, null);
            init_bb(view_jiadian);
        }
        // Clearing the selection before the list reply arrives keeps the first bind from reopening
        // an old row.
        dianji_quest = -1;
        Main.ice.ly_renwu.addView(view_jiadian);
        mydapter_quest = new MyAdapter_quest(Main.ice);
        tv_plchushou.setVisibility(View.VISIBLE);
        shuax = 0;
        bb_type = 1;

        chaxuntype();
        yanse_kong();
        tv_cai1.setTextColor(Login.yanse_int[5]);
        // Each tab button recolors the tabs, stores its tab number, clears the selection and
        // requests the list again; the request itself carries no tab value.
        tv_cai1.setOnClickListener(v -> {
            yanse_kong();
            tv_cai1.setTextColor(Login.yanse_int[5]);
            bb_type = 1;
            dianji_quest = -1;
            chaxuntype();
        });

        tv_cai2.setOnClickListener(v -> {
            yanse_kong();
            tv_cai2.setTextColor(Login.yanse_int[5]);
            bb_type = 2;
            dianji_quest = -1;
            chaxuntype();
        });

        tv_cai3.setOnClickListener(v -> {
            yanse_kong();
            tv_cai3.setTextColor(Login.yanse_int[5]);
            bb_type = 3;
            dianji_quest = -1;
            chaxuntype();
        });

        tv_cai4.setOnClickListener(v -> {
            yanse_kong();
            tv_cai4.setTextColor(Login.yanse_int[5]);
            bb_type = 4;
            dianji_quest = -1;
            chaxuntype();
        });

        tv_cai5.setOnClickListener(v -> {
            yanse_kong();
            tv_cai5.setTextColor(Login.yanse_int[5]);
            bb_type = 5;
            dianji_quest = -1;
            chaxuntype();
        });

        tv_plchushou.setOnClickListener(v -> chushou_show(bb_type));
        // A tap stores the row and sets shuax to 0. The refresh then rebinds the row, and getView
        // opens the detail dialog for it.
        listview_quest.setOnItemClickListener((parent, view, position, id) -> {
            dianji_quest = position;
            shuax = 0;
            mydapter_quest.notifyDataSetChanged();
        });
    }

    /**
     * Opens the batch-sale dialog, building it only on the first call. The level range comes from
     * the player level, and the sale request goes out only after a quality button has been chosen.
     */
    public void chushou_show(int bb_type) {
        if (questjiemian_cs == 0) {
            questjiemian_cs = 1;
            layout_cs = LayoutInflater.from(Main.ice);
            view_cs = layout_cs.inflate(R.layout.chushou_sj, null);
            builder_cs = new Dialog(Main.ice, R.style.draw_dialog);
            //窗口布局
            builder_cs.setContentView(view_cs);//将画布绑定到窗口
        }
        // Example: p_dj 57 gives 57/10 = 5, minus 1 is 4, times 10 is 40. Any p_dj below 20 yields
        // 0 or less and is raised to 10.
        fj_dj = ((Main.ice.p_dj / 10) - 1) * 10;
        if (fj_dj < 10) {
            fj_dj = 10;
        }
        // The range reaches 20 above the start and is capped at 200: a start of 40 gives a max of
        // 60, and a start of 190 gives 200.
        dj_max = fj_dj + 20;
        if (dj_max > 200) {
            dj_max = 200;
        }
        // The views are looked up again on every show; the listeners below attach to them.
        init_cs();
        Window win = builder_cs.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        win.setGravity(Gravity.CENTER);
        Display display = Main.ice.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        lp.width = (int) (0.1 * size.x * 7);

        lp.height = (int) (0.4 * size.y);

        builder_cs.show();

        // 5 marks that no quality is chosen, so the sale button does nothing until one of the
        // first four quality buttons sets a value from 1 to 4.
        pz_cs = 5;
        pz_kong();
        tv_sj.setVisibility(View.VISIBLE);
        ly_sj.setVisibility(View.VISIBLE);
        tv_cs.setText("出  售");

        tv_fjmb.setText("" + fj_dj);
        // The level steps by 10 and wraps: going below 10 jumps to dj_max, and going above dj_max
        // falls back to 10. With a start of 40 and a max of 60, pressing plus three times shows
        // 50, 60, then 10.
        tv_jian_mb.setOnClickListener(v -> {
            fj_dj -= 10;
            if (fj_dj < 10) {
                fj_dj = dj_max;
            }
            tv_fjmb.setText("" + fj_dj);
        });
        tv_jia_mb.setOnClickListener(v -> {
            fj_dj += 10;
            if (fj_dj > dj_max) {
                fj_dj = 10;
            }
            tv_fjmb.setText("" + fj_dj);
        });

        // The buttons map in reverse: the first sets quality 4 and the fourth sets 1. The other
        // four quality buttons get no listener here.
        tv_p1.setOnClickListener(v -> {
            pz_cs = 4;
            pz_kong();
            tv_p1.setTextColor(Login.yanse_int[1]);
        });
        tv_p2.setOnClickListener(v -> {
            pz_cs = 3;
            pz_kong();
            tv_p2.setTextColor(Login.yanse_int[2]);
        });
        tv_p3.setOnClickListener(v -> {
            pz_cs = 2;
            pz_kong();
            tv_p3.setTextColor(Login.yanse_int[5]);
        });
        tv_p4.setOnClickListener(v -> {
            pz_cs = 1;
            pz_kong();
            tv_p4.setTextColor(Login.yanse_int[9]);
        });
        // Sends a reclist request with the level as a string and the chosen quality as jie.
        tv_cs.setOnClickListener(v -> {
            if (pz_cs >= 1 && pz_cs <= 4) {
                JSONObject request = new JSONObject();
                try {
                    request.put("m", "item");
                    request.put("head", "reclist");
                    request.put("lv", "" + fj_dj);
                    request.put("jie", pz_cs);
                    String data = request.toString();
                    Login.ins.Send(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        tv_close.setOnClickListener(v -> {
            builder_cs.cancel();
        });
    }

    /**
     * Binds the sale dialog's views from view_cs, so chushou_show must have inflated it first.
     */
    public void init_cs() {
        tv_jian_mb = view_cs.findViewById(R.id.tv_jian_t);
        tv_fjmb = view_cs.findViewById(R.id.tv_t);
        tv_jia_mb = view_cs.findViewById(R.id.tv_add_t);
        tv_close = view_cs.findViewById(R.id.tv_close);
        tv_cs = view_cs.findViewById(R.id.tv_chushou);
        tv_dq = view_cs.findViewById(R.id.tv_dq);
        tv_quanbu = view_cs.findViewById(R.id.tv_all);
        tv_jian1 = view_cs.findViewById(R.id.tv_jian1);
        tv_dj1 = view_cs.findViewById(R.id.tv_dj1);
        tv_jia1 = view_cs.findViewById(R.id.tv_add1);
        tv_mb = view_cs.findViewById(R.id.tv_mb);
        tv_sj = view_cs.findViewById(R.id.tv_sj);
        ly_mb = view_cs.findViewById(R.id.ly_mb);
        ly_sj = view_cs.findViewById(R.id.ly_sj);
        tv_jian2 = view_cs.findViewById(R.id.tv_jian2);
        tv_dj2 = view_cs.findViewById(R.id.tv_dj2);
        tv_jia2 = view_cs.findViewById(R.id.tv_add2);
        tv_p1 = view_cs.findViewById(R.id.bt_1);
        tv_p2 = view_cs.findViewById(R.id.bt_2);
        tv_p3 = view_cs.findViewById(R.id.bt_3);
        tv_p4 = view_cs.findViewById(R.id.bt_4);
        tv_p5 = view_cs.findViewById(R.id.bt_5);
        tv_p6 = view_cs.findViewById(R.id.bt_6);
        tv_p7 = view_cs.findViewById(R.id.bt_7);
        tv_p8 = view_cs.findViewById(R.id.bt_8);
    }

    /**
     * Resets all eight quality buttons to the default color before one is highlighted.
     */
    public void pz_kong() {
        tv_p1.setTextColor(Login.yanse_int[0]);
        tv_p2.setTextColor(Login.yanse_int[0]);
        tv_p3.setTextColor(Login.yanse_int[0]);
        tv_p4.setTextColor(Login.yanse_int[0]);
        tv_p5.setTextColor(Login.yanse_int[0]);
        tv_p6.setTextColor(Login.yanse_int[0]);
        tv_p7.setTextColor(Login.yanse_int[0]);
        tv_p8.setTextColor(Login.yanse_int[0]);
    }

    /**
     * Sends the list request with only m and head set; questall parses a reply that holds a list
     * array and max.
     */
    public void chaxuntype() {
        request = new JSONObject();
        try {
            request.put("m", "item");
            request.put("head", "list");
            String data = request.toString();
            Login.ins.Send(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the five tab buttons to the default color before the active one is highlighted.
     */
    public void yanse_kong() {
        tv_cai1.setTextColor(Login.yanse_int[0]);
        tv_cai2.setTextColor(Login.yanse_int[0]);
        tv_cai3.setTextColor(Login.yanse_int[0]);
        tv_cai4.setTextColor(Login.yanse_int[0]);
        tv_cai5.setTextColor(Login.yanse_int[0]);
    }

    /**
     * Shows the detail dialog for the selected row, building it only once. It sets shuax to 1
     * first so that later adapter rebinds don't call it again. The name starts as the row's
     * display text, and q_xiangqiang later overwrites the name, description and buttons.
     */
    public void renwuxq_show(String name) {

        shuax = 1;
        if (questjiemian == 0) {
            questjiemian = 1;
            layout = LayoutInflater.from(Main.ice);
            view_zb = layout.inflate(R.layout.wupinxiangqing, null);
            builder_zb = new Dialog(Main.ice, R.style.draw_dialog);
            //窗口布局
            builder_zb.setContentView(view_zb);//将画布绑定到窗口
            Window win = builder_zb.getWindow();
            WindowManager.LayoutParams lp = win.getAttributes();
            win.setGravity(Gravity.CENTER);
            // The width is 72% of the display width, for example 720 px on a 1000 px wide display.
            lp.width = (int) (Main.ice.getWindowManager().getDefaultDisplay().getWidth() * 0.72);
            init_quest();
        }
        builder_zb.show();
        tv_name.setText(Html.fromHtml(name));
        tv_miaoshu.setText("ps:[水晶]可用于镶嵌装备");
        // The use button sends the lock request through suosj.
        tv_use.setOnClickListener(v -> {
            // Each button acts once per 300 ms: the flag blocks repeat taps until the posted reset
            // runs.
            if (caozuojiange == 0) {
                caozuojiange = 1;
                suosj();
                new Handler().postDelayed(() -> caozuojiange = 0, 300);
            }
        });
        tv_chushou.setOnClickListener(v -> {
            if (caozuojiange == 0) {
                caozuojiange = 1;
                item_chushou();
                new Handler().postDelayed(() -> caozuojiange = 0, 300);
            }
        });
        tv_guanbi.setOnClickListener(v -> {
            if (caozuojiange == 0) {
                caozuojiange = 1;
                builder_zb.cancel();
                new Handler().postDelayed(() -> caozuojiange = 0, 300);
            }
        });
    }

    /**
     * Sends a lock request for the selected row's ID; itemsuo writes the returned lock state into
     * that row.
     */
    public void suosj() {
        request = new JSONObject();
        try {
            request.put("m", "item");
            request.put("head", "lock");
            request.put("ID", ID);
            String data = request.toString();
            Login.ins.Send(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On success, stores olock as a string under suo for the selected row, so the adapter adds or
     * drops the lock prefix. With no selected row, the reply changes nothing.
     */
    public void itemsuo(String data) throws JSONException {
        JSONObject json = JSON.parseObject(data);
        int ret = json.getInteger("ret");
        if (ret == 0) {
            int lock = json.getInteger("olock");
            if (dianji_quest != -1) {
                listarray_quest.get(dianji_quest).put("suo", "" + lock);
                mydapter_quest.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sends a sale request for usenum units of the selected item ID.
     */
    public void item_chushou() {
        request = new JSONObject();
        try {
            request.put("m", "item");
            request.put("head", "rec");
            request.put("num", usenum);
            request.put("ID", ID);
            String data = request.toString();
            Login.ins.Send(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the detail dialog's views from view_zb.
     */
    public void init_quest() {
        tv_miaoshu = view_zb.findViewById(R.id.tv_miaoshu);
        tv_tips = view_zb.findViewById(R.id.tv_tips);
        tv_name = view_zb.findViewById(R.id.tv_name);
        tv_guanbi = view_zb.findViewById(R.id.tv_close);
        tv_use = view_zb.findViewById(R.id.tv_use);
        tv_chushou = view_zb.findViewById(R.id.tv_chushou);
        tv_num = view_zb.findViewById(R.id.tv_num);
        tv_shuzhi = view_zb.findViewById(R.id.tv_shuzhi);
    }

    /**
     * Fills the detail dialog from a detail reply, combining server fields with rows from the
     * local items and eqsttrstr tables. On failure it shows the server's state text and closes the
     * dialog.
     */
    public void q_xiangqiang(String data) throws JSONException {
        cha_quest = 0;
        JSONObject json = JSON.parseObject(data);
        int ret = json.getIntValue("ret");
        if (ret == 0) {
            guanbi_shuaxin = false;
            JSONObject Item = json.getJSONObject("Item");
            item_id = Item.getString("itemid");
            // item_id must be numeric; its integer form is used for the range test on tab 1.
            int itemzi = Integer.parseInt(item_id);
            Log.e("id", item_id);
            item_pz = Item.getInteger("qua");
            // The id goes straight into the query text, and only the first result row is read.
            String sql = "SELECT * FROM `main`.`items` WHERE `type` = '1' AND `iid` = " + item_id;

            JSONObject Des = Main.idea.QueryToJson(Main.sql_demo, sql).getJSONObject(0);
            String des = Des.getString("des");
            String tips = Des.getString("tips");
            item_name = Des.getString("name");
            maxuse = Item.getInteger("maxuse");
            if (daoju_laiyuan == 2) {
                maxuse = 5000;
            }
            String eq = Item.getString("name");
            String dest = "描述:" + des;
            dest = Login.idea.FormatStr(dest);
            tv_miaoshu.setText(Html.fromHtml(dest));
            // A name other than "0" replaces the description with the target position read from
            // eqsttrstr; single quotes in the name are doubled for the SQL literal.
            if (!eq.equals("0")) {
                String sql_eq = "SELECT * FROM `main`.`eqsttrstr` WHERE `name` = '" + eq.replace("'", "''") + "'";
                JSONArray eq_rows = Main.idea.QueryToJson(Main.sql_demo, sql_eq);
                JSONObject Eq = eq_rows.getJSONObject(0);
                String pos = Eq.getString("pos");
                String eq_info = "可用目标装备:#2" + pos + "#a";
                eq_info = Main.idea.FormatStr(eq_info);
                tv_miaoshu.setText(Html.fromHtml(eq_info));
                tv_miaoshu.setTextColor(Login.yanse_int[1]);
            }
            tv_chushou.setText("出售");
            // Tabs 3 and 5 give the sale button a different label.
            if (bb_type == 3 || bb_type == 5) {
                tv_chushou.setText("分解");
            }
            tv_use.setText("使用");
            // On tab 5, ids 106 to 109 get one use label, and any other id except 104 and 105 gets
            // the combine label. On tab 1, numeric ids 62 through 71 also get the combine label.
            if (bb_type == 5 && (item_id.equals("106") || item_id.equals("107") || item_id.equals("108") || item_id.equals("109"))) {
                tv_use.setText("提取");
            } else if (bb_type == 5 && !(item_id.equals("104") || item_id.equals("105"))) {
                tv_use.setText("合成");
            } else if (bb_type == 1 && itemzi >= 62 && itemzi <= 71) {
                tv_use.setText("合成");
            }

            // A new detail reply resets the use count to 1.
            maxnum = Item.getInteger("num");
            usenum = 1;
            tv_shuzhi.setText("" + usenum);
            tv_name.setText(item_name);
            tv_name.setTextColor(Login.yanse_int[item_pz]);
            tv_num.setText("数量:" + maxnum);
            tv_tips.setText("tips:" + Html.fromHtml(Login.idea.FormatStr(tips)));
            String canuse = Item.getString("canuse");
            jump = Item.getInteger("jump");
            String chushou = Item.getString("isrec");
             // danci_xu stays 1 unless canuse is 1. The use button shows only for source 1, and
             // only when the item can be used or has a jump value.
             danci_xu = 1;

            if ((canuse.equals("1") || jump != 0) && daoju_laiyuan == 1) {
                if (canuse.equals("1")) {
                    danci_xu = Item.getInteger("usenums");

                }
                tv_use.setVisibility(View.VISIBLE);
            } else {
                tv_use.setVisibility(View.GONE);
            }
            // The sale button shows only when isrec is "1" and the source is 1.
            if (chushou.equals("1") && daoju_laiyuan == 1) {
                tv_chushou.setVisibility(View.VISIBLE);
            } else {
                tv_chushou.setVisibility(View.GONE);
            }
        } else {
            String state = json.getString("state");
            state = "" + state;
            Login.ins.toast(state, 1);
            builder_zb.cancel();
        }
    }


    /**
     * Binds the list layout's views; beibao_show calls it once, right after inflating.
     */
    public void init_bb(View v) {
        listview_quest = v.findViewById(R.id.list_renwu);
        tv_cai1 = v.findViewById(R.id.bt_1);
        tv_cai2 = v.findViewById(R.id.bt_2);
        tv_cai3 = v.findViewById(R.id.bt_3);
        tv_cai4 = v.findViewById(R.id.bt_4);
        tv_num_bb = v.findViewById(R.id.tv_num);
        tv_cai5 = v.findViewById(R.id.bt_5);
        tv_plchushou = v.findViewById(R.id.tv_plchushou);
    }

    /**
     * Rebuilds listarray_quest from a list reply. Each entry's name, val, isbfb and jie go through
     * zbeibao.shux_xiangxi, and the level is prefixed in brackets. The count line shows rows over
     * max, for example 12/50. Setting the adapter again redraws the list, which also runs the
     * selected-row check in getView.
     */
    public void questall(String data) throws JSONException {
        JSONObject json = JSON.parseObject(data);
        int ret = json.getInteger("ret");
        if (ret == 0) {
            max = json.getInteger("max");
            listarray_quest.clear();
            JSONArray list = json.getJSONArray("list");
            for (int i = 0; i < list.size(); i++) {
                String name = list.getJSONObject(i).getString("name");
                String lv = list.getJSONObject(i).getString("lv");
                int jie = list.getJSONObject(i).getInteger("jie");
                String jid = list.getJSONObject(i).getString("jid");
                // This local ID shadows the field and goes only into the row map.
                String ID = list.getJSONObject(i).getString("ID");
                String attr = list.getJSONObject(i).getString("val");
                int isbfb = list.getJSONObject(i).getIntValue("isbfb");
                // isbfb uses getIntValue, so a missing value reads as 0. jie is unboxed from
                // getInteger, so it must be present.
                String mod = Main.ice.zbeibao.shux_xiangxi(10, name, attr, isbfb, jie, 0, 0);
                mod = "[" + lv + "]" + mod;
                map = new HashMap<>();
                map.put("suo", list.getJSONObject(i).getString("islock"));
                map.put("shux", "" + mod);
                map.put("ID", "" + ID);
                map.put("jid", "" + jid);
                listarray_quest.add(map);
            }
            String mod = "现有水晶数量:#2" + listarray_quest.size() + "/" + max + "#a";

            mod = Main.idea.FormatStr(mod);

            tv_num_bb.setText(Html.fromHtml(mod));
            listview_quest.setAdapter(mydapter_quest);
        }
    }

    /**
     * Removes the given row, clears the selection and refreshes the count line. The index must be
     * a valid row, so -1 would throw.
     */
    public void shanchu(int dianji) {
        listarray_quest.remove(dianji);
        dianji_quest = -1;
        String mod = "现有水晶数量:#2" + listarray_quest.size() + "/" + max + "#a";
        mod = Main.idea.FormatStr(mod);
        tv_num_bb.setText(Html.fromHtml(mod));
        tv_num_bb.setVisibility(View.VISIBLE);
        mydapter_quest.notifyDataSetChanged();
    }

    /**
     * Handles a use reply: it shows the reward, then either updates the remaining count in place,
     * or closes the dialog and removes the row or reloads the list.
     */
    public void itemuse(String data) throws JSONException {
        JSONObject json = JSON.parseObject(data);
        int ret = json.getInteger("ret");
        if (ret == 0) {
            JSONArray array = json.getJSONArray("reward");
            String txt = Main.idea.jl_str(array, "获得:", true);
            // On tab 5, rewards for ids other than 104 and 105 appear as a toast; all other
            // rewards open a popup.
            if (bb_type == 5 && !(item_id.equals("105") || item_id.equals("104"))) {
                Login.ins.toast(Main.idea.FormatStr(txt), 2);
            } else {
                Main.ice.tanchuang_show(6, 4, 1, "获得", txt, true, 1L);
            }
            maxnum = json.getInteger("num");

            String refresh = json.getString("refresh");
            if (maxnum > 0) {
                tv_num.setText("数量:" + maxnum);
                // Caps usenum at the number of whole uses left. Example: 7 remaining with danci_xu
                // 3 allows 7/3 = 2, so a usenum of 5 becomes 2; with 2 remaining the cap is 0,
                // which is raised to 1.
                if (usenum>maxnum/danci_xu){
                    usenum=maxnum/danci_xu;
                    if (usenum<1){
                        usenum=1;
                    }
                }
                tv_shuzhi.setText("" + usenum);
                // Keeping shuax at 1 lets the refresh below redraw the row without reopening the
                // dialog.
                shuax = 1;
                if (refresh.equals("true")) {
                    guanbi_shuaxin = true;
                }
                // Needs a selected row; num is stored in the row map but the adapter does not
                // display it.
                listarray_quest.get(dianji_quest).put("num", maxnum);
                mydapter_quest.notifyDataSetChanged();
            } else {
                builder_zb.cancel();
                // A refresh flag in this reply, or one left by an earlier use, reloads the list
                // after clearing the selection; otherwise only the emptied row is dropped.
                if (refresh.equals("true") || guanbi_shuaxin) {
                    guanbi_shuaxin = false;
                    shuax = 0;
                    dianji_quest = -1;
                    chaxuntype();
                } else {
                    shanchu(dianji_quest);
                }

            }
        } else {
            String state = json.getString("state");
            Login.ins.toast(state, 1);
        }
    }

    /**
     * On a successful sale, closes the detail dialog, drops the selected row and shows the gold
     * formatted by Main.idea.xianshi; a failure shows the formatted state text.
     */
    public void itemchushou(String data) throws JSONException {
        JSONObject json = JSON.parseObject(data);
        int ret = json.getInteger("ret");
        if (ret == 0) {
            builder_zb.cancel();
            shanchu(dianji_quest);
            int gold = json.getInteger("gold");
            String txt = "获得#2金币:" + Main.idea.xianshi("" + gold) + "#a";
            Login.ins.toast(Main.idea.FormatStr(txt), 2);
        } else {
            String state = json.getString("state");
            Login.ins.toast(Main.idea.FormatStr(state), 2);
        }
    }

    /**
     * Reports a batch sale's count and gold, and reloads the list only when something was sold; a
     * failed reply shows nothing.
     */
    public void itemchushou_pl(String data) throws JSONException {
        JSONObject json = JSON.parseObject(data);
        int ret = json.getInteger("ret");
        if (ret == 0) {
            int gold = json.getInteger("gold");
            int recnum = json.getInteger("recnum");
            String txt = "共出售了#2" + recnum + "#a个水晶,获得#2金币:" + Main.idea.xianshi("" + gold) + "#a";
            Login.ins.toast(Main.idea.FormatStr(txt), 2);
            if (recnum > 0) {
                dianji_quest = -1;
                chaxuntype();
            }
        }
    }

    /**
     * Builds a new rename dialog on every call, sized 70% by 30% of the display, and sends the
     * entered name when it matches the pattern.
     */
    public void quming_show() {
        layout_bz = LayoutInflater.from(Main.ice);
        view_bz = layout_bz.inflate(R.layout.gaiming, null);
        builder_bz = new Dialog(Main.ice, R.style.draw_dialog);
        //窗口布局
        builder_bz.setContentView(view_bz);//将画布绑定到窗口
        Window win = builder_bz.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        win.setGravity(Gravity.CENTER);
        Display display = Main.ice.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        lp.width = (int) (0.7 * size.x);
        lp.height = (int) (0.3 * size.y);
        builder_bz.show();

        TextView bt_start = view_bz.findViewById(R.id.bt_start);
        EditText ed_name = view_bz.findViewById(R.id.et_name);
        bt_start.setOnClickListener(v -> {
            String name = ed_name.getText().toString();
            // One or more characters from the CJK range U+4E00 to U+9FA5 or word characters
            // (letters, digits, underscore), so an empty name or one with spaces fails.
            String regex = "[\\u4e00-\\u9fa5\\w]+";
            if (name.matches(regex)) {
                JSONObject request = new JSONObject();
                try {
                    request.put("m", "other");
                    request.put("head", "rename");
                    request.put("name", name);
                    String data = request.toString();
                    Login.ins.Send(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else
                Login.ins.toast("不支持特殊字符", 1);
        });
    }


    /**
     * On success, shows the new name on the main screen, closes the rename dialog and reloads the
     * list; otherwise shows the state text.
     */
    public void gaimingfanhui(String data) throws JSONException {
        JSONObject json = JSON.parseObject(data);
        int ret = json.getInteger("ret");
        if (ret == 0) {
            String name = json.getString("name");
            Main.ice.tv_name.setText(name);
            builder_bz.cancel();
            Login.ins.toast("改名成功", 1);
            dianji_quest = -1;
            chaxuntype();
        } else {
            String state = json.getString("state");
            Login.ins.toast(state, 1);
        }
    }

    /**
     * Renders each row of listarray_quest as its shux text, adding a lock prefix when suo is "1".
     */
    public class MyAdapter_quest extends BaseAdapter {
        Context mContext;
        private final LayoutInflater mInflater;
        ViewHolder holder;

        MyAdapter_quest(Context mContext) {
            mInflater = LayoutInflater.from(mContext);
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return listarray_quest.size();
        }

        /**
         * getItem returns null and every id is 0, so only the position identifies a row.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles the row view through the holder kept in its tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.renwu_list, null);
                holder = new ViewHolder();
                holder.tv_name = convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // During a ScrollListView measure pass the row is returned unbound, so measuring
            // cannot trigger the selection check below.
            if (parent instanceof ScrollListView) {
                if (((ScrollListView) parent).isOnMeasure) {
                    return convertView;
                }
            }
            String id = listarray_quest.get(position).get("ID").toString();
            String suo = listarray_quest.get(position).get("suo").toString();
            String shux = listarray_quest.get(position).get("shux").toString();
            if (suo.equals("1")) {
                shux = "#1[锁]#a" + shux;
            }
            shux = Main.idea.FormatStr(shux);
            holder.tv_name.setText(Html.fromHtml(shux));
            // Binding the selected row sets ID for the lock, sale and use requests and shows the
            // detail dialog, only while shuax is 0: renwuxq_show sets it to 1, so later rebinds of
            // the row neither reopen the dialog nor reset its text.
            if (position == dianji_quest && dianji_quest != -1 && shuax == 0) {
                ID = id;
                renwuxq_show(shux);
            }

            return convertView;
        }

    }

    private static final class ViewHolder {
        private TextView tv_name;
    }
}
