/*
 * Drives an equipment backpack screen: it lists one equipment slot type at a time, opens a detail
 * dialog for the chosen piece, and can sell pieces one by one or in bulk. Every action sends a
 * JSON request through Login.ins.Send and returns at once; the public handlers (questall,
 * zb_xiangqiang, xq_hb, zbuse, zbsuo, zbchushou, plchushou and others) take the reply strings and
 * update the list and dialogs. The fields are shared state between these two halves: ID and ID_hb
 * hold the backpack piece and the equipped or companion piece, dianji_quest holds the selected
 * row, and bei_laiyuan picks the mode that decides which buttons the detail dialog shows. The list
 * adapter opens the detail dialog itself when it draws the selected row while shuax is 0, and
 * wupinxq_show sets shuax to 1 so later redraws do not open it again. Most click handlers use
 * caozuojiange as a short lock that a delayed Handler callback clears.
 */
package com.albelix.online;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/*
  装备背包
 */
public class Zbeibao {
    /**
     * Three dialogs, created as needed: the detail dialog, the bulk-sell dialog, and the backpack
     * shown as a popup in companion mode.
     */
    Dialog builder_zb,builder_cs,builder_hbzb;
    LayoutInflater layout,layout_cs;
    public MyAdapter_quest mydapter_quest;
    View view_zb,view_jiadian,view_cs;
    HashMap<String, Object> map;
    public ScrollListView listview_quest;
    JSONObject zc;
    TextView tv_quanbu,tv_dq,tv_p1,tv_p2,tv_p3,tv_p4,tv_p5,tv_p6,tv_p7,
            tv_p8,tv_num,tv_dj1,tv_dj2,tv_jian1,tv_jia1,tv_jian2,tv_jia2,tv_cs,tv_close,
            tv_cai1,tv_cai2,tv_cai3,tv_cai4,tv_cai5,tv_cai6,tv_cai7,tv_cai8,tv_close_bb,tv_shezhi,tv_plchushou;
    /**
     * Rows of the backpack list, one HashMap per piece with the String keys ID, eid, qh, lv, pz,
     * pj, tao and lock; questall rebuilds it and the adapter reads it.
     */
    public ArrayList<HashMap<String, Object>> listarray_quest = new ArrayList<HashMap<String,Object>>();
    /**
     * Index of the selected row in listarray_quest; -1 means none is selected, and the adapter and
     * zbsuo test for that value before indexing.
     */
    int dianji_quest = -1;
    /**
     * Reset to 0 by each detail handler; nothing shown reads it.
     */
    int cha_quest = 0;
    /**
     * Gate for the adapter: while it is 0, drawing the selected row requests its details and opens
     * the dialog; wupinxq_show sets it to 1 so the redraws that follow do not repeat the request.
     */
    int shuax = 0;
    /**
     * Current slot tab, 1 to 8, sent as "type" in list requests and as "pos" in fpos requests.
     */
    int bb_type = 1;
    /**
     * Mode of the screen: 1 shows the backpack in storage mode, 2 in wear mode, 3 shows a
     * companion's equipped piece; anniubuju and the dialog buttons branch on it, and 0 has its own
     * layout there.
     */
    int bei_laiyuan = 1;
    /**
     * Allows anniubuju, in mode 2, to ask for the piece in the same slot; tab clicks set it to
     * true and the companion detail handlers set it to false so one reply does not cause another
     * request.
     */
    boolean bianle = true;
    int moshi = 1;
    /**
     * Becomes 1 once the detail dialog view has been inflated, so wupinxq_show builds the view
     * only once and reuses it.
     */
    int questjiemian = 0;
    /**
     * Click lock shared by the tabs, the list and the dialog buttons: a click runs only while it
     * is 0, sets it to 1, and a Handler posted 300 or 500 ms later clears it.
     */
    int caozuojiange = 0;
    LinearLayout ly_moshi;
    //当前选中人物装备
    TextView tv_dj,tv_wpdj,tv_name,tv_suo,tv_zz,tv_yy,tv_laiyuan;
    TextView tv_jbshux1,tv_jbshux2,tv_jbshux3;
    TextView tv_qian1,tv_qian2,tv_qian3;
    TextView tv_hou1,tv_hou2,tv_hou3;
    TextView tv_chongzhu,tv_shenci,tv_lei,tv_sji,tv_xls,tv_chushou,tv_qh,tv_xia,tv_shang,tv_czs;
    TextView tv_use,tv_genghuan,tv_zhuanyi,tv_kong1,tv_kong2,tv_kong3,tv_kong4,tv_kong5,tv_sw,tv_sw_hb;
    TextView tv_kong6;
    TextView tv_next, tv_tao,tv_tao_shux,tv_tao_hb,tv_tao_shux_hb;
    ///副将装备
    TextView tv_dj_hb,tv_wpdj_hb,tv_name_hb,tv_lei_hb;
    TextView tv_jbshux1_hb,tv_jbshux2_hb,tv_jbshux3_hb;
    TextView tv_qian1_hb,tv_qian2_hb,tv_qian3_hb;
    TextView tv_hou1_hb,tv_hou2_hb,tv_hou3_hb;

    LinearLayout ly_bb,ly_hb,ly_zbxq_hb,ly_jiage,ly_yy;
    /**
     * Maps an item level to a tier number: lv 1 gives 1, lv 5 gives 2, every other level gives
     * lv/10 + 2, so lv 7 gives 2, lv 30 gives 5 and lv 45 gives 6.
     */
    public int zb_jie(int lv){
        int wplvshux;
        if(lv == 1){
            wplvshux = 1;
        }else if(lv == 5){
            wplvshux = 2;
        }else{
            wplvshux = lv/10+2;
        }
        return wplvshux;
    }

    ///名字装备属性展示
    String zb_name = "";
    int dj,dj_hb,type_cs,pz_cs,wplv_cs,use_lv_cs;
    int zbqh = 0;
    int bding = 0;
    int zbsuo = 0;
    String ID,czzbid = "";
    String zb_name_hb = "";
    int zbqh_hb = 0;
    int bding_hb = 0;
    int zbsuo_hb = 0;
    int wpdj = 0;
    String hb_zbname = "";
    int xiangxi = 0;
    int pz = 1;
    /**
     * Grade labels indexed by the "grade" field, 0 to 5; pj_se below gives the color code for the
     * same index.
     */
    String pj_[] = {"","最下级[D]","下级[C]","中级[B]","上级[A]","最上级[S]"};
    int max_qh = 20;
    /**
     * Shows the backpack inline in Main.ice.ly_renwu, starting on tab 1 in wear mode, with the
     * mode switch and the bulk-sell button visible.
     */
    public void beibao_show(){
        bei_laiyuan = 2;
        moshi = 1;
        // The container is cleared first so a second call does not stack a second copy of the
        // backpack view.
        Main.ice.ly_renwu.removeAllViews();
        // LayoutInflater.from is a static method, so this call works even before the layout field
        // is assigned in wupinxq_show.
        view_jiadian = layout.from(Main.ice).inflate(R.layout.zbbeibao, null);
        init_bb(view_jiadian);
        Main.ice.ly_renwu.addView(view_jiadian);
        anniu(1);
        tv_close_bb.setVisibility(View.GONE);
        tv_plchushou.setVisibility(View.VISIBLE);
        bianle = true;
        ly_moshi.setVisibility(View.VISIBLE);
        // The two mode buttons only change bei_laiyuan and their own colors; they send no request,
        // and the new mode takes effect when the next detail dialog is built.
        tv_moshi_chuandai.setOnClickListener(v -> {
            bei_laiyuan = 2;
            tv_moshi_chuandai.setTextColor(Login.yanse_int[2]);
            tv_cangku.setTextColor(Login.yanse_int[1]);
        });
        tv_cangku.setOnClickListener(v -> {
            bei_laiyuan = 1;
            tv_moshi_chuandai.setTextColor(Login.yanse_int[1]);
            tv_cangku.setTextColor(Login.yanse_int[2]);
        });
        tv_plchushou.setOnClickListener(v -> chushou_show());
    }
    /**
     * Shows the same backpack layout in a centered popup for a companion, on the slot tab given by
     * type, with the mode switch, settings and bulk-sell buttons hidden and a close button shown.
     */
    public void beibao_show_huoban(int type){
        bei_laiyuan = 2;
        view_jiadian = layout.from(Main.ice).inflate(R.layout.zbbeibao, null);
        init_bb(view_jiadian);
        builder_hbzb = new Dialog(Main.ice, R.style.draw_dialog);
        builder_hbzb.setContentView(view_jiadian);
        Window dialogWindow = builder_hbzb.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = Main.ice.getWindowManager();
        dialogWindow.setGravity(Gravity.CENTER);
        Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
        ly_moshi.setVisibility(View.GONE);
        Point size = new Point();
        d.getSize(size);
        // The window is sized from the screen: for 1080 by 1920 pixels this gives 993 by 1344
        // (0.92 and 0.7 of each side, cut to int).
        lp.width = (int) (size.x * 0.92);  //宽度为屏幕的0.92
        lp.height = (int)(size.y * 0.7);///高为0.7
        builder_hbzb.setCanceledOnTouchOutside(true);
        builder_hbzb.show();
        // partid is replaced with the viewed character's id before anniu, so the list query below
        // asks for that character's pieces.
        Main.ice.juese.partid = Main.ice.juese.partid_chakan;
        anniu(type);
        bianle = true;
        tv_shezhi.setVisibility(View.GONE);
        tv_plchushou.setVisibility(View.GONE);
        tv_close_bb.setVisibility(View.VISIBLE);
        tv_close_bb.setOnClickListener(v -> {
            builder_hbzb.cancel();
        });
    }
    /**
     * Resets the selection, creates a new adapter, asks the server for the list of slot type ID,
     * highlights that tab and binds the eight tab buttons and the list rows to click handlers.
     */
    public void anniu(int ID) {
        dianji_quest = -1;
        // The adapter is only attached to the list in questall, when the list reply arrives.
        mydapter_quest = new MyAdapter_quest(Main.ice);// 初始化并设置Adapter
        shuax = 0;
        bb_type = ID;
        chaxuntype();
        // yanse_kong sets every tab to the plain color first, so exactly one tab is highlighted
        // after the switch.
        yanse_kong();
        switch (bb_type) {
            case 1:
                tv_cai1.setTextColor(Login.yanse_int[4]);
                break;
            case 2:
                tv_cai2.setTextColor(Login.yanse_int[4]);
                break;
            case 3:
                tv_cai3.setTextColor(Login.yanse_int[4]);
                break;
            case 4:
                tv_cai4.setTextColor(Login.yanse_int[4]);
                break;
            case 5:
                tv_cai5.setTextColor(Login.yanse_int[4]);
                break;
            case 6:
                tv_cai6.setTextColor(Login.yanse_int[4]);
                break;
            case 7:
                tv_cai7.setTextColor(Login.yanse_int[4]);
                break;
            case 8:
                tv_cai8.setTextColor(Login.yanse_int[4]);
                break;
        }
        // Each tab click does the same steps with its own number: highlight itself, store bb_type,
        // clear the selection, allow the slot compare request again and ask for the new list; in
        // wear mode partid is reset to the viewed character first.
        tv_cai1.setOnClickListener(v -> {
            if (caozuojiange == 0) {
                caozuojiange = 1;
                yanse_kong();
                tv_cai1.setTextColor(Login.yanse_int[4]);
                bb_type = 1;
                dianji_quest = -1;
                bianle = true;
                if (bei_laiyuan == 2) {
                    Main.ice.juese.partid = Main.ice.juese.partid_chakan;
                }
                chaxuntype();
                new Handler().postDelayed(() -> caozuojiange = 0, 300);
            }
        });
        tv_cai2.setOnClickListener(v -> {
            if (caozuojiange == 0) {
                caozuojiange = 1;
                yanse_kong();
                tv_cai2.setTextColor(Login.yanse_int[4]);
                bb_type = 2;
                dianji_quest = -1;
                bianle = true;
                if (bei_laiyuan == 2) {
                    Main.ice.juese.partid = Main.ice.juese.partid_chakan;
                }
                chaxuntype();
                new Handler().postDelayed(() -> caozuojiange = 0, 300);
            }
        });
        tv_cai3.setOnClickListener(v -> {
            if (caozuojiange == 0) {
                caozuojiange = 1;
                yanse_kong();
                tv_cai3.setTextColor(Login.yanse_int[4]);
                bb_type = 3;
                dianji_quest = -1;
                bianle = true;
                if (bei_laiyuan == 2) {
                    Main.ice.juese.partid = Main.ice.juese.partid_chakan;
                }
                chaxuntype();
                new Handler().postDelayed(() -> caozuojiange = 0, 300);
            }
        });
        tv_cai4.setOnClickListener(v -> {
            if (caozuojiange == 0) {
                caozuojiange = 1;
                yanse_kong();
                tv_cai4.setTextColor(Login.yanse_int[4]);
                bb_type = 4;
                dianji_quest = -1;
                bianle = true;
                if (bei_laiyuan == 2) {
                    Main.ice.juese.partid = Main.ice.juese.partid_chakan;
                }
                chaxuntype();
                new Handler().postDelayed(() -> caozuojiange = 0, 300);
            }
        });
        tv_cai5.setOnClickListener(v -> {
            if (caozuojiange == 0) {
                caozuojiange = 1;
                yanse_kong();
                tv_cai5.setTextColor(Login.yanse_int[4]);
                bb_type = 5;
                dianji_quest = -1;
                bianle = true;
                if (bei_laiyuan == 2) {
                    Main.ice.juese.partid = Main.ice.juese.partid_chakan;
                }
                chaxuntype();
                new Handler().postDelayed(() -> caozuojiange = 0, 300);
            }
        });
        tv_cai6.setOnClickListener(v -> {
            if (caozuojiange == 0) {
                caozuojiange = 1;
                yanse_kong();
                tv_cai6.setTextColor(Login.yanse_int[4]);
                bb_type = 6;
                dianji_quest = -1;
                bianle = true;
                if (bei_laiyuan == 2) {
                    Main.ice.juese.partid = Main.ice.juese.partid_chakan;
                }
                chaxuntype();
                new Handler().postDelayed(() -> caozuojiange = 0, 300);
            }
        });
        tv_cai7.setOnClickListener(v -> {
            if (caozuojiange == 0) {
                caozuojiange = 1;
                yanse_kong();
                tv_cai7.setTextColor(Login.yanse_int[4]);
                bb_type = 7;
                dianji_quest = -1;
                bianle = true;
                if (bei_laiyuan == 2) {
                    Main.ice.juese.partid = Main.ice.juese.partid_chakan;
                }
                chaxuntype();
                new Handler().postDelayed(() -> caozuojiange = 0, 300);
            }
        });
        tv_cai8.setOnClickListener(v -> {
            if (caozuojiange == 0) {
                caozuojiange = 1;
                yanse_kong();
                tv_cai8.setTextColor(Login.yanse_int[4]);
                bb_type = 8;
                dianji_quest = -1;
                bianle = true;
                if (bei_laiyuan == 2) {
                    Main.ice.juese.partid = Main.ice.juese.partid_chakan;
                }
                chaxuntype();
                new Handler().postDelayed(() -> caozuojiange = 0, 300);
            }
        });
        // A row click only records the position, resets shuax and redraws; the detail request and
        // the dialog come from the adapter's getView when it draws that row.
        listview_quest.setOnItemClickListener((parent, view, position, id) -> {
            if (caozuojiange == 0) {
                caozuojiange = 1;
                dianji_quest = position;
                shuax = 0;
                mydapter_quest.notifyDataSetChanged();
                new Handler().postDelayed(() -> caozuojiange = 0, 300);
            }
        });
    }

    /**
     * Builds {"m":"equip","head":"list","type":bb_type,"partid":...} and sends it; the reply with
     * its "list" array is what questall parses.
     */
    public void chaxuntype() {
        // Resetting shuax here lets the next selected row open its detail dialog again.
        shuax = 0;
        zc = new JSONObject();
        try {
            zc.put("m", "equip");
            zc.put("head", "list");
            zc.put("type", bb_type);
            zc.put("partid", Main.ice.juese.partid);
            String Data = zc.toString();
            Login.ins.Send(Data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void yanse_kong() {
        tv_cai1.setTextColor(Login.yanse_int[0]);
        tv_cai2.setTextColor(Login.yanse_int[0]);
        tv_cai3.setTextColor(Login.yanse_int[0]);
        tv_cai4.setTextColor(Login.yanse_int[0]);
        tv_cai5.setTextColor(Login.yanse_int[0]);
        tv_cai6.setTextColor(Login.yanse_int[0]);
        tv_cai7.setTextColor(Login.yanse_int[0]);
        tv_cai8.setTextColor(Login.yanse_int[0]);
    }
    /**
     * Opens the detail dialog for the current piece, building its view on the first call only,
     * sizing it to the mode, laying out the buttons and binding their click handlers again each
     * time.
     */
    public void wupinxq_show() {
        shuax = 1;
        if (questjiemian == 0) {
            questjiemian = 1;
            layout = LayoutInflater.from(Main.ice);
            view_zb = layout.inflate(R.layout.zbxq, null);
            builder_zb = new Dialog(Main.ice, R.style.draw_dialog);
            builder_zb.setContentView(view_zb);
            init_quest();
            xiangxi = 0;

        }
        Window dialogWindow = builder_zb.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = Main.ice.getWindowManager();
        dialogWindow.setGravity(Gravity.CENTER);
        Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
        int zs ;
        // Wear mode shows two pieces side by side, so the dialog is wider: zs 8 gives 0.8 of the
        // screen width (864 px on a 1080 px screen), other modes 0.6 (648 px).
        if(bei_laiyuan == 2){
            zs = 8;
        }else{
            zs = 6;
        }
        Point size = new Point();
        d.getSize(size);
        lp.width = (int) (size.x * 0.1 * zs);
        // anniubuju must run before show, since in wear mode it may also send the request for the
        // piece in the same slot.
        anniubuju();
        builder_zb.show();
        // The main button wears ID in mode 2 and takes off ID_hb in mode 3; anniubuju sets its
        // text to match.
        tv_use.setOnClickListener(v -> {
            if(caozuojiange == 0){
                caozuojiange = 1;
                if(bei_laiyuan == 2){
                    usezb(ID);
                } else if(bei_laiyuan == 3){
                    xiezaizb(ID_hb);
                }
                new Handler().postDelayed(() -> caozuojiange = 0, 500);
            }

        });
        tv_zhuanyi.setOnClickListener(v -> {
            if(caozuojiange == 0){
                caozuojiange = 1;
                // Asks for confirmation with dialog code 6 before the transfer; qhzhuanyi builds
                // the transfer request itself.
                Main.ice.queding.queding_show(6, "装备出售", "确定将#2强化等级转移#a?当装备等级不一样时,每跨一阶强化等级会#2降低2#a", 3.75);
                new Handler().postDelayed(() -> caozuojiange = 0, 500);
            }
        });
        // Opens the forge for the backpack piece in mode 1, or for the companion piece in mode 3
        // if there is one; ID_hb is "0" when the companion slot is empty, and the dialog stays
        // open in that case.
        tv_qh.setOnClickListener(v -> {
            if(caozuojiange == 0){
                caozuojiange = 1;
                if(bei_laiyuan == 1){
                    Main.ice.qianghua.duanzao_show(ID);
                    builder_zb.cancel();
                }else if(bei_laiyuan == 3){
                    if(!ID_hb.equals("0")){
                        Main.ice.qianghua.duanzao_show(ID_hb);
                        builder_zb.cancel();
                    }
                }
                new Handler().postDelayed(() -> caozuojiange = 0, 300);
            }

        });
        tv_suo.setOnClickListener(v -> {
            if(caozuojiange == 0){
                caozuojiange = 1;
                if(bei_laiyuan != 0){
                    suozb(ID);
                }
                new Handler().postDelayed(() -> caozuojiange = 0, 500);
            }

        });
        // Opens the backpack popup on the same slot so another piece can be chosen, only for tabs
        // 1 to 8.
        tv_genghuan.setOnClickListener(v -> {
            if(caozuojiange == 0){
                caozuojiange = 1;
                if(bb_type >0&&bb_type<=8){
                    Main.ice.zbeibao.beibao_show_huoban(bb_type);
                    builder_zb.cancel();
                }
                new Handler().postDelayed(() -> caozuojiange = 0, 500);
            }

        });
        tv_sji.setOnClickListener(v -> {
        });
        tv_chushou.setOnClickListener(v -> {
            if(caozuojiange == 0){
                caozuojiange = 1;
                if(bei_laiyuan != 0){
                    chushouzb(ID);
                }
                new Handler().postDelayed(() -> caozuojiange = 0, 500);
            }

        });
        // In mode 3 this steps the companion slot 1 to 8, going from 8 back to 1, and asks for
        // that slot's piece; in other modes it steps to the next row of the list, going back to
        // row 0 with a toast after the last row, and asks for that row's details.
        tv_next.setOnClickListener(v -> {
            if(caozuojiange == 0){
                caozuojiange = 1;

                if(bei_laiyuan == 3){
                    Main.ice.juese.chuan_type_dianji++;
                    if(Main.ice.juese.chuan_type_dianji>8){
                        Main.ice.juese.chuan_type_dianji= 1;
                    }
                    Main.ice.juese.chaxzbshux(Main.ice.juese.chuan_type_dianji);
                }else if(bei_laiyuan != 0){
                    if(dianji_quest +1<listarray_quest.size()){
                        dianji_quest++;
                    }else{
                        Login.ins.toast("已返回第1件",1);
                        dianji_quest = 0;
                    }
                    // This read needs a non-empty list, since row 0 is read even when the list has
                    // no rows.
                    ID = listarray_quest.get(dianji_quest).get("ID").toString();
                    chaxzbshux_bb();
                }
                new Handler().postDelayed(() -> caozuojiange = 0, 300);
            }
        });
        tv_guanbi.setOnClickListener(v -> builder_zb.cancel());
    }

    /**
     * ID of the piece in the right-hand panel (equipped or companion); set to "0" when that slot
     * holds no piece.
     */
    String ID_hb;

    /**
     * Sends the strengthening transfer for ID and ID_hb, choosing which goes in "ID" and which in
     * "ID2": if the backpack piece's level is higher, ID_hb goes first; else if its strengthening
     * level is higher, ID goes first; otherwise ID_hb goes first.
     */
    public void qhzhuanyi() {
        String zbID1;
        String zbID2;
        // Example: dj 30 and dj_hb 20 sends ID_hb then ID; dj 20, dj_hb 20, zbqh 5 and zbqh_hb 2
        // sends ID then ID_hb; equal levels and zbqh 2, zbqh_hb 5 sends ID_hb then ID.
        if (dj > dj_hb) {
            zbID1 = ID_hb;
            zbID2 = ID;
        } else if (zbqh > zbqh_hb) {
            zbID1 = ID;
            zbID2 = ID_hb;
        } else {
            zbID1 = ID_hb;
            zbID2 = ID;
        }
        zc = new JSONObject();
        try {
            zc.put("m", "impro");
            zc.put("head", "exceq");
            zc.put("ID", zbID1);
            zc.put("ID2", zbID2);
            String Data = zc.toString();
            Login.ins.Send(Data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the full data of the piece in ID; zb_xiangqiang reads the reply and fills the left
     * panel.
     */
    public void chaxzbshux_bb() {
        JSONObject request = new JSONObject();
        try {
            request.put("m", "equip");
            request.put("head", "data");
            request.put("ID", ID);//道具ID;
            String Data = request.toString();
            Login.ins.Send(Data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets which buttons and panels the detail dialog shows: it first puts every button in a base
     * state, then each mode changes what it needs.
     */
    private void anniubuju() {
        tv_use.setVisibility(View.GONE);
        tv_chushou.setVisibility(View.GONE);
        tv_genghuan.setVisibility(View.GONE);
        tv_suo.setVisibility(View.GONE);
        tv_next.setVisibility(View.VISIBLE);
        tv_zhuanyi.setVisibility(View.VISIBLE);
        tv_kong1.setVisibility(View.VISIBLE);
        tv_kong2.setVisibility(View.VISIBLE);
        tv_kong3.setVisibility(View.VISIBLE);
        tv_kong4.setVisibility(View.VISIBLE);
        tv_kong5.setVisibility(View.VISIBLE);
        tv_kong6.setVisibility(View.VISIBLE);
        // Mode 0 shows only the left panel and its two text lines, without lock or next buttons.
        if (bei_laiyuan == 0) {
            ly_hb.setVisibility(View.GONE);
            ly_bb.setVisibility(View.VISIBLE);
            tv_suo.setVisibility(View.GONE);
            tv_zz.setVisibility(View.VISIBLE);
            tv_yy.setVisibility(View.VISIBLE);
            ly_yy.setVisibility(View.GONE);
            tv_next.setVisibility(View.GONE);
        }
        //查看本人装备背包模式时
        else if (bei_laiyuan == 1) {
            tv_chushou.setVisibility(View.VISIBLE);
            ly_hb.setVisibility(View.GONE);
            ly_bb.setVisibility(View.VISIBLE);
            tv_suo.setVisibility(View.VISIBLE);
            ly_yy.setVisibility(View.VISIBLE);
            tv_kong1.setVisibility(View.GONE);
            tv_kong2.setVisibility(View.GONE);
            tv_kong6.setVisibility(View.GONE);
            tv_zhuanyi.setVisibility(View.GONE);

        }
        //查看本人装备穿戴模式时
        else if (bei_laiyuan == 2) {
            tv_use.setText("穿\n戴");
            tv_use.setVisibility(View.VISIBLE);
            ly_hb.setVisibility(View.VISIBLE);
            ly_bb.setVisibility(View.VISIBLE);
            tv_suo.setVisibility(View.VISIBLE);
            ly_yy.setVisibility(View.GONE);
            tv_chushou.setVisibility(View.VISIBLE);
            tv_kong1.setVisibility(View.GONE);
            // Sends the fpos request for the piece in slot bb_type so it can be shown next to the
            // backpack piece; xq_hb clears bianle before it calls wupinxq_show again, so that
            // second pass does not send this request a second time.
            if(bianle){
                JSONObject request = new JSONObject();
                try {
                    request.put("m", "equip");
                    request.put("head", "fpos");
                    request.put("pos", bb_type);
                    String Data = request.toString();
                    Login.ins.Send(Data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        //查看合伙人的背包模式时
        else if (bei_laiyuan == 3) {
            tv_kong6.setVisibility(View.GONE);
            tv_zhuanyi.setVisibility(View.GONE);
            ly_yy.setVisibility(View.VISIBLE);
            tv_use.setText("卸\n载");
            tv_use.setVisibility(View.VISIBLE);
            ly_hb.setVisibility(View.VISIBLE);
            ly_bb.setVisibility(View.GONE);
            tv_suo.setVisibility(View.GONE);
            tv_kong3.setVisibility(View.GONE);
            tv_kong2.setVisibility(View.GONE);
            tv_next.setVisibility(View.VISIBLE);
            tv_genghuan.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sends the wear request for the piece id on character partid; zbuse reads the reply.
     */
    public void usezb(String ID) {
        //穿戴装备;
        zc = new JSONObject();
        try {
            zc.put("m", "equip");
            zc.put("head", "use");
            zc.put("ID", ID);
            zc.put("partid", Main.ice.juese.partid);
            String Data = zc.toString();
            Login.ins.Send(Data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On success this closes the dialog, clears the selection and asks again for the list, since
     * the piece has moved; the companion stats are refreshed first when that screen is open. On
     * failure the server's "state" text is shown as a toast.
     */
    public void zbuse(String zb_info_last) throws JSONException {
        JSONObject jsonobject = JSON.parseObject(zb_info_last);
        String state;
        int ret = jsonobject.getInteger("ret");
        if (ret == 0) {
            if (Main.ice.juese.huobanjiemian == 1) {
                Main.ice.juese.gxhbshu();
            }
            builder_zb.cancel();
            bianle = true;
            dianji_quest = -1;
            chaxuntype();
        } else {
            state = jsonobject.getString("state");
            Login.ins.toast(state, 1);
        }
    }

    /**
     * Handles the transfer reply the same way as zbuse: on success it refreshes, closes the dialog
     * and reloads the list; on failure it shows "state".
     */
    public void zb_zhuanyi(String zb_info_last) throws JSONException {
        JSONObject jsonobject = JSON.parseObject(zb_info_last);
        String state;
        int ret = jsonobject.getInteger("ret");
        if (ret == 0) {
            if (Main.ice.juese.huobanjiemian == 1) {
                Main.ice.juese.gxhbshu();
            }
            builder_zb.cancel();
            bianle = true;
            dianji_quest = -1;
            chaxuntype();
        } else {
            state = jsonobject.getString("state");
            Login.ins.toast(state, 1);
        }
    }

    /**
     * Binds the fields to the detail dialog's views; it must run before any method that touches
     * those fields, which is why wupinxq_show calls it right after inflating.
     */
    public void init_quest() {
        tv_laiyuan = view_zb.findViewById(R.id.tv_laiyuan);
        tv_xia = view_zb.findViewById(R.id.tv_xia);
        tv_shang = view_zb.findViewById(R.id.tv_shang);
        tv_zz = view_zb.findViewById(R.id.tv_zz);
        tv_yy = view_zb.findViewById(R.id.tv_yy);
        ly_yy = view_zb.findViewById(R.id.ly_yy);
        tv_qh = view_zb.findViewById(R.id.tv_qh);
        tv_shenci = view_zb.findViewById(R.id.tv_shenci);
        // Some fields are bound to ids with other names: tv_sji to tv_xl, tv_suo to tv_suoding and
        // tv_guanbi to tv_close.
        tv_sji = view_zb.findViewById(R.id.tv_xl);
        tv_xls = view_zb.findViewById(R.id.tv_xls);
        tv_chongzhu = view_zb.findViewById(R.id.tv_chongzhu);
        tv_czs = view_zb.findViewById(R.id.tv_czs);
        tv_sw = view_zb.findViewById(R.id.tv_sw);
        tv_sw_hb = view_zb.findViewById(R.id.tv_sw_hb);
        tv_tao_hb = view_zb.findViewById(R.id.tv_tao_hb);
        tv_tao_shux_hb = view_zb.findViewById(R.id.tv_tao_shux_hb);
        tv_tao = view_zb.findViewById(R.id.tv_tao);
        tv_tao_shux = view_zb.findViewById(R.id.tv_tao_shux);

        ly_hb = view_zb.findViewById(R.id.ly_hb);
        ly_bb = view_zb.findViewById(R.id.ly_bb);
        ly_zbxq_hb = view_zb.findViewById(R.id.tv_zbxq_hb);
        tv_dj = view_zb.findViewById(R.id.tv_dj);
        tv_wpdj = view_zb.findViewById(R.id.tv_wpdj);
        tv_name = view_zb.findViewById(R.id.tv_name);
        tv_jbshux1 = view_zb.findViewById(R.id.tv_jbshux1);
        tv_jbshux2 = view_zb.findViewById(R.id.tv_jbshux2);
        tv_jbshux3 = view_zb.findViewById(R.id.tv_jbshux3);
        tv_qian1 = view_zb.findViewById(R.id.tv_qian1);
        tv_qian2 = view_zb.findViewById(R.id.tv_qian2);
        tv_qian3 = view_zb.findViewById(R.id.tv_qian3);
        tv_hou1 = view_zb.findViewById(R.id.tv_hou1);
        tv_hou2 = view_zb.findViewById(R.id.tv_hou2);
        tv_hou3 = view_zb.findViewById(R.id.tv_hou3);
        tv_lei = view_zb.findViewById(R.id.tv_lei);
        ///副将装备
        tv_dj_hb = view_zb.findViewById(R.id.tv_dj_hb);
        tv_wpdj_hb = view_zb.findViewById(R.id.tv_wpdj_hb);
        tv_name_hb = view_zb.findViewById(R.id.tv_name_hb);
        tv_lei_hb = view_zb.findViewById(R.id.tv_lei_hb);
        tv_jbshux1_hb = view_zb.findViewById(R.id.tv_jbshux1_hb);
        tv_jbshux2_hb = view_zb.findViewById(R.id.tv_jbshux2_hb);
        tv_jbshux3_hb = view_zb.findViewById(R.id.tv_jbshux3_hb);
        tv_qian1_hb = view_zb.findViewById(R.id.tv_qian1_hb);
        tv_qian2_hb = view_zb.findViewById(R.id.tv_qian2_hb);
        tv_qian3_hb = view_zb.findViewById(R.id.tv_qian3_hb);
        tv_hou1_hb = view_zb.findViewById(R.id.tv_hou1_hb);
        tv_hou2_hb = view_zb.findViewById(R.id.tv_hou2_hb);
        tv_hou3_hb = view_zb.findViewById(R.id.tv_hou3_hb);

        tv_use = view_zb.findViewById(R.id.tv_use);
        tv_chushou = view_zb.findViewById(R.id.tv_chushou);
        tv_kong1 = view_zb.findViewById(R.id.tv_kong1);
        tv_kong2 = view_zb.findViewById(R.id.tv_kong2);
        tv_kong3 = view_zb.findViewById(R.id.tv_kong3);
        tv_kong4 = view_zb.findViewById(R.id.tv_kong4);
        tv_kong5 = view_zb.findViewById(R.id.tv_kong5);
        tv_kong6 = view_zb.findViewById(R.id.tv_kong6);
        tv_zhuanyi = view_zb.findViewById(R.id.tv_zhuanyi);
        tv_genghuan = view_zb.findViewById(R.id.tv_genghuan);
        tv_suo = view_zb.findViewById(R.id.tv_suoding);
        tv_next = view_zb.findViewById(R.id.tv_next);
        tv_guanbi = view_zb.findViewById(R.id.tv_close);
    }

    /**
     * Suit name appended to the piece name, empty when the piece has no suit; one for each panel.
     */
    String name_tao_hb = "";
    String name_tao = "";

    /**
     * Fills the left panel from a detail reply: suit block, grade, level, name with lock and
     * strengthening, and up to nine attribute rows. On failure it shows "state" and closes the
     * dialog.
     */
    public void zb_xiangqiang(String zb_info_last, int id) throws JSONException {
        cha_quest = 0;
        JSONObject detailedInfo = JSON.parseObject(zb_info_last);
        String state;
        int ret = detailedInfo.getIntValue("ret");
        if (ret == 0) {
            // The raw reply is kept in zb_info_last; the companion handler also writes this field.
            this.zb_info_last = zb_info_last;
            JSONObject Part = detailedInfo.getJSONObject("Part");
            pz = Part.getIntValue("qua");
            dj = Part.getIntValue("lv");
            int eid = Part.getIntValue("eid");
            ID = Part.getString("ID");
            name_tao = "";
            int suit = Part.getIntValue("suit");

            // A suit greater than 0 shows the suit name with the count worn over the count needed,
            // for example (2/4), and one "效果:" line per entry of sulist; the effects take the
            // color at index 2 only when the count reaches the number needed.
            if (suit > 0) {
                tv_tao.setVisibility(View.VISIBLE);
                tv_tao_shux.setVisibility(View.VISIBLE);
                int suitnum = Part.getIntValue("suitnum");//当前套装数
                int suitmax = Part.getIntValue("suitmax");//需求套装数
                name_tao = Main.ice.juese.tao_zifu + Main.idea.item_name("8", suit+"");
                tv_tao.setText("套装:" + Main.idea.item_name("8", suit+"") + "(" + suitnum + "/" + suitmax + ")");
                JSONArray sulist = Part.getJSONArray("sulist");
                String dd ="";
                String shux_tao;
                for (int i = 0; i < sulist.size(); i++) {
                    int isbfb = sulist.getJSONObject(i).getInteger("isbfb");//是否是百分比 1为百分比 ；
                    String name = sulist.getJSONObject(i).getString("name");//名称
                    String numb = sulist.getJSONObject(i).getString("val");//数字
                    if(i>0){
                        shux_tao = "\n效果:" + shux_tao(name,numb,isbfb);
                       dd = dd + shux_tao;
                    }else{
                        shux_tao = "效果:" + shux_tao(name,numb,isbfb);
                        dd = shux_tao;
                    }
                }
                tv_tao_shux.setText(dd);//小套装属性展示；
                if(suitnum>=suitmax){
                    tv_tao_shux.setTextColor(Login.yanse_int[2]);
                }else{
                    tv_tao_shux.setTextColor(Login.yanse_int[0]);
                }
            } else {
                tv_tao.setVisibility(View.GONE);
                tv_tao_shux.setVisibility(View.GONE);
            }
            int dengjilv = Part.getIntValue("grade");
            // Example: grade 3 gives "品级:#" + pj_se[3] + pj_[3] + "#a", that is "品级:#2中级[B]#a"; a
            // grade outside 0 to 5 makes these array reads throw.
            String pinji = "品级:#" + pj_se[dengjilv] + pj_[dengjilv] + "#a";//装备品质；
            tv_wpdj.setText(Html.fromHtml(Main.idea.FormatStr(pinji)));//装备品质；
            tv_dj.setText("等级:" + dj);

            tv_lei.setText("");
            zbqh = Part.getIntValue("eqlv");//强化
            zbsuo = Part.getIntValue("islock");//是否被锁定
            zb_name = Main.idea.zb_name(dj+"",eid+"")+name_tao;
            gxzbname();
            // The name's color is taken from Login.yanse_int at the piece's quality "qua".
            tv_name.setTextColor(Login.yanse_int[pz]);

            JSONArray nameArray = Part.getJSONArray("list");
            // Rows 2 to 9 are hidden before the loop, so rows that a shorter list does not reach
            // do not keep values from the last piece.
            chushihua();

            for (int i = 0; i < nameArray.size(); i++) {
                String name = nameArray.getJSONObject(i).getString("name");
                String shux;
                // A name of "0" marks an empty row; "H" is used as the flag that makes xianshi
                // hide that row.
                if (name.equals("0")) {
                    shux = "H";
                } else {
                    int eqval = nameArray.getJSONObject(i).getIntValue("eqval");//强化多出来的属性
                    String numb = nameArray.getJSONObject(i).getString("val");//数字
                    int isbfb = nameArray.getJSONObject(i).getInteger("isbfb");//是否是百分比 1为百分比 ；
                    int jie = nameArray.getJSONObject(i).getInteger("jie");//几阶；
                    int type = nameArray.getJSONObject(i).getInteger("type");
                    shux = shux_xiangxi(i, name, numb, isbfb, jie, type,eqval);
                }
                xianshi(i, shux, !shux.equals("H"));
            }
            // The source label is only shown for pieces viewed from the backpack (modes 1 and 2).
            if (bei_laiyuan == 2 || bei_laiyuan == 1) {
                tv_laiyuan.setText("[背包装备]");//装备来源；
            }  else {
                tv_laiyuan.setText("");//装备来源；
            }
        } else {
            state = detailedInfo.getString("state");
            Login.ins.toast("" + state, 1);
            builder_zb.cancel();
        }
    }
    /**
     * Hides the left panel's rows except the first one, which the attribute loop sets.
     */
    private void chushihua(){
        tv_jbshux2.setVisibility(View.GONE);
        tv_jbshux3.setVisibility(View.GONE);
        tv_qian1.setVisibility(View.GONE);
        tv_qian2.setVisibility(View.GONE);
        tv_qian3.setVisibility(View.GONE);
        tv_hou1.setVisibility(View.GONE);
        tv_hou2.setVisibility(View.GONE);
        tv_hou3.setVisibility(View.GONE);
    }
    private void chushihua_hb(){
        tv_jbshux2_hb.setVisibility(View.GONE);
        tv_jbshux3_hb.setVisibility(View.GONE);
        tv_qian1_hb.setVisibility(View.GONE);
        tv_qian2_hb.setVisibility(View.GONE);
        tv_qian3_hb.setVisibility(View.GONE);
        tv_hou1_hb.setVisibility(View.GONE);
        tv_hou2_hb.setVisibility(View.GONE);
        tv_hou3_hb.setVisibility(View.GONE);
    }
    String zb_info_last = "";
    int pz_hb = 1;
    /**
     * Color codes by grade, read at the same index as pj_ and pj_sabcd; grades 0 and 1 share code
     * 0.
     */
    int[] pj_se = {0, 0, 1, 2, 4, 9};

    /**
     * Handles the reply to the same-slot request from wear mode: bianle is cleared before
     * wupinxq_show so anniubuju does not ask again, then the right panel is filled.
     */
    public void xq_hb(String json) throws JSONException {
        cha_quest = 0;
        JSONObject jsonobject = JSON.parseObject(json);
        int ret = jsonobject.getIntValue("ret");
        bianle = false;
        if (ret == 0) {
            wupinxq_show();
            zb_xiangqiang_hb(json, 1);
        }
    }
    /**
     * Fills the right panel the same way zb_xiangqiang fills the left one, also setting dj_hb,
     * ID_hb, zbqh_hb and zbsuo_hb, which qhzhuanyi and the buttons use.
     */
    public void zb_xiangqiang_hb(String zb_info_last, int id) throws JSONException {
        cha_quest = 0;
        JSONObject detailedInfo = JSON.parseObject(zb_info_last);
        int ret = detailedInfo.getIntValue("ret");
        bianle = false;
        if (ret == 0) {
            ly_zbxq_hb.setVisibility(View.VISIBLE);
            this.zb_info_last = zb_info_last;
            JSONObject Part = detailedInfo.getJSONObject("Part");
            pz_hb = Part.getIntValue("qua");
            int eid = Part.getIntValue("eid");
            int suit = Part.getIntValue("suit");
            name_tao_hb = "";
            if (suit > 0) {
                tv_tao_hb.setVisibility(View.VISIBLE);
                tv_tao_shux_hb.setVisibility(View.VISIBLE);
                int suitnum = Part.getIntValue("suitnum");//当前套装数
                int suitmax = Part.getIntValue("suitmax");//需求套装数
                name_tao_hb = Main.ice.juese.tao_zifu + Main.idea.item_name("8", suit+"");
                tv_tao_hb.setText("套装:" + Main.idea.item_name("8", suit+"") + "(" + suitnum + "/" + suitmax + ")");
                JSONArray sulist = Part.getJSONArray("sulist");
                String dd ="";
                String shux_tao;
               for (int i = 0; i < sulist.size(); i++) {
                    int isbfb = sulist.getJSONObject(i).getInteger("isbfb");//是否是百分比 1为百分比 ；
                    String name = sulist.getJSONObject(i).getString("name");//名称
                    String numb = sulist.getJSONObject(i).getString("val");//数字
                    if(i>0){
                        shux_tao = "\n效果:" + shux_tao(name,numb,isbfb);
                        dd = dd + shux_tao;
                   }else{
                        shux_tao = "效果:" + shux_tao(name,numb,isbfb);
                        dd = shux_tao;
                    }
                }
                tv_tao_shux_hb.setText(dd);//小套装属性展示；
                 if(suitnum>=suitmax){
                    tv_tao_shux_hb.setTextColor(Login.yanse_int[2]);
                }else{
                    tv_tao_shux_hb.setTextColor(Login.yanse_int[0]);
                }
            } else {
                tv_tao_hb.setVisibility(View.GONE);
                tv_tao_shux_hb.setVisibility(View.GONE);
            }
            dj_hb = Part.getIntValue("lv");
            ID_hb = Part.getString("ID");
            tv_dj_hb.setText("等级:" + dj_hb);
            int dengjilv_hb = Part.getIntValue("grade");
            String pinji = "品级:#" + pj_se[dengjilv_hb] + pj_[dengjilv_hb] + "#a";//装备品质；
            tv_wpdj_hb.setText(Html.fromHtml(Main.idea.FormatStr(pinji)));
            tv_lei_hb.setText("");
            zbqh_hb = Part.getIntValue("eqlv");//强化
            zbsuo_hb = Part.getIntValue("islock");//是否被锁定
            zb_name_hb = Main.idea.zb_name(dj_hb+"",eid+"")+name_tao_hb;
            gxzbname_hb();
            tv_name_hb.setTextColor(Login.yanse_int[pz_hb]);
            JSONArray nameArray = Part.getJSONArray("list");
            chushihua_hb();
            for (int i = 0; i < nameArray.size(); i++) {
                String name = nameArray.getJSONObject(i).getString("name");
                String shux;
                if (name.equals("0")) {
                    shux = "H";
                } else {
                    String numb = nameArray.getJSONObject(i).getString("val");//数字
                    int eqval = nameArray.getJSONObject(i).getIntValue("eqval");//强化多出来的属性
                    int isbfb = nameArray.getJSONObject(i).getInteger("isbfb");//是否是百分比 1为百分比 ；
                    int jie = nameArray.getJSONObject(i).getInteger("jie");//几阶；
                    int type = nameArray.getJSONObject(i).getInteger("type");
                     shux = shux_xiangxi(i, name, numb, isbfb,jie,type,eqval);
                }
                xianshi_hb(i, shux, !shux.equals("H"));
            }
        } else {
            ID_hb = "0";
            tv_name_hb.setText("暂无装备");
            ly_zbxq_hb.setVisibility(View.GONE);
            tv_name_hb.setTextColor(Login.yanse_int[1]);
        }
    }

    /**
     * Builds the displayed name: "[锁]" first if locked, then the name, then "+level" if
     * strengthened; zbqh 5 and zbsuo 1 give "[锁]" + name + "+5". hb_zbname gets the same name with
     * "[wpdj]" in front.
     */
    private void gxzbname() {
        String qh = "";
        if (zbqh > 0) {
            qh = "+" + zbqh;
        }//装备强化
        if (zbsuo == 1) {
            tv_name.setText("[锁]" + zb_name + qh);
        } else {
            tv_name.setText(zb_name + qh);
        }
        hb_zbname = "[" + wpdj + "]" + zb_name + qh;
    }

    private void gxzbname_hb() {
        String qh = "";
        if (zbqh_hb > 0) {
            qh = "+" + zbqh_hb;
        }//装备强化
        if (zbsuo_hb == 1) {
            tv_name_hb.setText("[锁]" + zb_name_hb + qh);
        } else {
            tv_name_hb.setText(zb_name_hb + qh);
        }

    }

    /**
     * Lock toggle reply: the new state "olock" updates the title and, if a row is selected, that
     * row's "lock" value, so the list shows the lock mark without reloading.
     */
    public void zbsuo(String json) throws JSONException {
        JSONObject jsonobject = JSON.parseObject(json);
        int ret = jsonobject.getInteger("ret");
        if (ret == 0) {
            zbsuo = jsonobject.getInteger("olock");
            gxzbname();
            if (dianji_quest != -1) {
                listarray_quest.get(dianji_quest).put("lock", "" + zbsuo);
                mydapter_quest.notifyDataSetChanged();
            }
        }
    }

    /**
     * Puts attribute index id into its row: 0 to 2 are the basic rows, 3 to 5 the tv_qian rows and
     * 6 to 8 the tv_hou rows; text is parsed as HTML, xianshi false hides the row, and an index
     * above 8 is ignored.
     */
    public void xianshi(int id, String shux, boolean xianshi) {
        switch (id) {
            case 0:
                if (xianshi) {
                    tv_jbshux1.setVisibility(View.VISIBLE);
                    tv_jbshux1.setText(Html.fromHtml(shux));
                } else {
                    tv_jbshux1.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (xianshi) {
                    tv_jbshux2.setVisibility(View.VISIBLE);
                    tv_jbshux2.setText(Html.fromHtml(shux));
                } else {
                    tv_jbshux2.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (xianshi) {
                    tv_jbshux3.setVisibility(View.VISIBLE);
                    tv_jbshux3.setText(Html.fromHtml(shux));
                } else {
                    tv_jbshux3.setVisibility(View.GONE);
                }
                break;
            case 3:
                if (xianshi) {
                    tv_qian1.setVisibility(View.VISIBLE);
                    tv_qian1.setText(Html.fromHtml(shux));
                } else {
                    tv_qian1.setVisibility(View.GONE);
                }
                break;
            case 4:
                if (xianshi) {
                    tv_qian2.setVisibility(View.VISIBLE);
                    tv_qian2.setText(Html.fromHtml(shux));
                } else {
                    tv_qian2.setVisibility(View.GONE);
                }
                break;
            case 5:
                if (xianshi) {
                    tv_qian3.setVisibility(View.VISIBLE);
                    tv_qian3.setText(Html.fromHtml(shux));
                } else {
                    tv_qian3.setVisibility(View.GONE);
                }
                break;
            case 6:
                if (xianshi) {
                    tv_hou1.setVisibility(View.VISIBLE);
                    tv_hou1.setText(Html.fromHtml(shux));
                } else {
                    tv_hou1.setVisibility(View.GONE);
                }
                break;
            case 7:
                if (xianshi) {
                    tv_hou2.setVisibility(View.VISIBLE);
                    tv_hou2.setText(Html.fromHtml(shux));
                } else {
                    tv_hou2.setVisibility(View.GONE);
                }
                break;
            case 8:
                if (xianshi) {
                    tv_hou3.setVisibility(View.VISIBLE);
                    tv_hou3.setText(Html.fromHtml(shux));
                } else {
                    tv_hou3.setVisibility(View.GONE);
                }
                break;

        }
    }

    /**
     * Same mapping as xianshi for the right-hand panel's nine rows.
     */
    public void xianshi_hb(int id, String shux, boolean xianshi) {
        switch (id) {
            case 0:
                if (xianshi) {
                    tv_jbshux1_hb.setVisibility(View.VISIBLE);
                    tv_jbshux1_hb.setText(Html.fromHtml(shux));
                } else {
                    tv_jbshux1_hb.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (xianshi) {
                    tv_jbshux2_hb.setVisibility(View.VISIBLE);
                    tv_jbshux2_hb.setText(Html.fromHtml(shux));
                } else {
                    tv_jbshux2_hb.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (xianshi) {
                    tv_jbshux3_hb.setVisibility(View.VISIBLE);
                    tv_jbshux3_hb.setText(Html.fromHtml(shux));
                } else {
                    tv_jbshux3_hb.setVisibility(View.GONE);
                }
                break;
            case 3:
                if (xianshi) {
                    tv_qian1_hb.setVisibility(View.VISIBLE);
                    tv_qian1_hb.setText(Html.fromHtml(shux));
                } else {
                    tv_qian1_hb.setVisibility(View.GONE);
                }
                break;
            case 4:
                if (xianshi) {
                    tv_qian2_hb.setVisibility(View.VISIBLE);
                    tv_qian2_hb.setText(Html.fromHtml(shux));
                } else {
                    tv_qian2_hb.setVisibility(View.GONE);
                }
                break;
            case 5:
                if (xianshi) {
                    tv_qian3_hb.setVisibility(View.VISIBLE);
                    tv_qian3_hb.setText(Html.fromHtml(shux));
                } else {
                    tv_qian3_hb.setVisibility(View.GONE);
                }
                break;
            case 6:
                if (xianshi) {
                    tv_hou1_hb.setVisibility(View.VISIBLE);
                    tv_hou1_hb.setText(Html.fromHtml(shux));
                } else {
                    tv_hou1_hb.setVisibility(View.GONE);
                }
                break;
            case 7:
                if (xianshi) {
                    tv_hou2_hb.setVisibility(View.VISIBLE);
                    tv_hou2_hb.setText(Html.fromHtml(shux));
                } else {
                    tv_hou2_hb.setVisibility(View.GONE);
                }
                break;
            case 8:
                if (xianshi) {
                    tv_hou3_hb.setVisibility(View.VISIBLE);
                    tv_hou3_hb.setText(Html.fromHtml(shux));
                } else {
                    tv_hou3_hb.setVisibility(View.GONE);
                }
                break;

        }
    }
    //套装属性
    public String shux_tao(String name, String numb, int isbfb) {
        // A template is looked up by the attribute name in the local table eqsttrstr and filled
        // with the value plus "%" when isbfb is 1; a name not in the table gives "未知属性" with the
        // raw name and value.
        String baifenhao = "";
        if (isbfb == 1) {
            baifenhao = "%";
        }

            ///定位sql
        String sql_str = "SELECT * FROM `main`.`eqsttrstr` WHERE `name` = '"+ String.valueOf(name).replace("'", "''") +"'";
        JSONArray sql_name = Main.idea.QueryToJson(Main.sql_demo, sql_str);
        String str ;
        if( sql_name.size() ==0){
            str = "未知属性 "+name+Main.idea.xianshi(numb) + baifenhao;
        }else{
            str = sql_name.getJSONObject(0).getString("str");
            // The template is a String.format pattern with one slot, so a row with "str" holding a
            // pattern for two arguments would throw here.
            str = String.format(str,Main.idea.xianshi(numb) + baifenhao);
        }
        str = Main.idea.FormatStr(str);
        return str;
    }
    //////个人装备
    public String shux_xiangxi(int shuxid, String name, String numb, int isbfb, int jie, int type,int eqval) {
        // The tier sets the color code of the "T" label: tier 1 uses 5, 2 uses 4, 3 uses 2 and any
        // other 1, so tier 2 gives "#4T2#a ".
        String yanse;
        switch (jie){
            case 1:
                yanse = "5";
                break;
            case 2:
                yanse ="4";
                break;
            case 3:
                yanse ="2";
                break;
            default:
                yanse ="1";
                break;
        }
        String st = "#" +yanse + "T" + jie + "#a ";
        String baifenhao = "";
        if (isbfb == 1) {
            baifenhao = "%";
        }
        String dd = "";
        String dd1 = "";
        // The tier label is only put in front of rows after the first one, so the first attribute
        // has no "T" prefix.
        if (shuxid > 0) {
            dd = st;
        }
            ///定位sql
        String sql_str = "SELECT * FROM `main`.`eqsttrstr` WHERE `name` = '"+ String.valueOf(name).replace("'", "''") +"'";
        JSONArray sql_name = Main.idea.QueryToJson(Main.sql_demo, sql_str);
        String str ;
        if( sql_name.size() ==0){
            str = "未知属性 "+name+Main.idea.xianshi(numb) + baifenhao;
        }else{
            str = sql_name.getJSONObject(0).getString("str");
           // A positive eqval, the part added by strengthening, is written after the value in the
           // same slot of the template; for val 12, eqval 3 and isbfb 1 the slot gets
           // xianshi("12") + "%" + "#2+" + xianshi("3") + "%#a".
           if(eqval>0){
               dd1 = "#2+"+Main.idea.xianshi(eqval+"") + baifenhao + "#a";
           }
            str = String.format(str,Main.idea.xianshi(numb) + baifenhao+dd1);
        }
        // Type 1 adds "(水晶)" after the text and type 2 wraps the text with "#0" and "(无效)".
        if (type == 1) {
            str = str + "#2(水晶)#a ";
        } else if(type == 2){
            str ="#0"+ str + "(无效)#a ";
        }
        dd = dd + str;
        // Row index 10 is returned without FormatStr; every other index is formatted.
        if (shuxid > 0) {
            if (shuxid == 10) {
            } else {
                dd = Main.idea.FormatStr(dd);
            }
        } else {
            dd = Main.idea.FormatStr(dd);
        }
        return dd;
    }

    ////总属性
    public String shux_zb_zong(String name, String numb, int isbfb, String bding) {
        // Builds a total line "#3" + table "talname" + "#a:" + value; a bding other than "0" is
        // added in parentheses, so bding "20" with isbfb 1 adds "#0(20%)#a".
        String baifenhao = "";
        if (isbfb == 1) {
            baifenhao = "%";
        }
        String dd1 = "";
        if (!bding.equals("0")) {
            dd1 = "#0(" + bding + baifenhao + ")#a";
        }
            ///定位sql
        String sql_str = "SELECT * FROM `main`.`eqsttrstr` WHERE `name` = '"+ String.valueOf(name).replace("'", "''") +"'";
        JSONArray sql_name = Main.idea.QueryToJson(Main.sql_demo, sql_str);
        String str ;
        if( sql_name.size() ==0){
            str = "未知属性 "+name+Main.idea.xianshi(numb) + baifenhao + dd1;
        }else{
            str = sql_name.getJSONObject(0).getString("talname");
            dd1 = Main.idea.xianshi(numb) + baifenhao + dd1;
            str = "#3"+str+"#a:"+dd1;
        }
        return Main.idea.FormatStr(str);
    }

    ////裝備水晶属性
    public String shuijin_name(String name, int jie) {
        // Same tier color choice as shux_xiangxi, returning the tier label followed by the table's
        // short name "talname", or "未知属性" if the name is missing.
        int yanse = 1;
        switch (jie){
            case 1:
                yanse = 5;
                break;
            case 2:
                yanse =4;
                break;
            case 3:
                yanse =2;
                break;
        }
        String dd = "#" + yanse + "T" + jie + "#a ";
        String dd1;
        ///定位sql
        String sql_str = "SELECT * FROM `main`.`eqsttrstr` WHERE `name` = '"+ String.valueOf(name).replace("'", "''") +"'";
        JSONArray sql_name = Main.idea.QueryToJson(Main.sql_demo, sql_str);
        if( sql_name.size() ==0){
            dd1 = "未知属性";
        }else{
            dd1 = sql_name.getJSONObject(0).getString("talname");
        }
        return dd + dd1;
    }



    /**
     * Sends the take-off request for piece id; zbxiezai reads the reply.
     */
    public void xiezaizb(String id) {
        zc = new JSONObject();
        try {
            zc.put("m", "equip");
            zc.put("head", "down");
            zc.put("ID", id);
            String Data = zc.toString();
            Login.ins.Send(Data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the id for cszb, then asks for confirmation with dialog code 21 when the piece is
     * strengthened (zbqh from the last detail reply) or sends the sale at once when it is not.
     */
    public void chushouzb(String id) {
        czzbid = id;
        if (zbqh > 0) {
            String text = "该装备#2强化+" + zbqh + "#a,确定出售?<br>出售已强化装备会返回部分强化石";
            Main.ice.queding.queding_show(21, "装备出售", text, 3.75);
        } else {
            cszb();
        }
    }

    /**
     * Sends the sale for czzbid, so chushouzb must have stored the id first; zbchushou reads the
     * reply.
     */
    public void cszb() {
        zc = new JSONObject();
        try {
            zc.put("m", "equip");
            zc.put("head", "rec");
            zc.put("ID", czzbid);
            String Data = zc.toString();
            Login.ins.Send(Data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the lock toggle for piece id; zbsuo reads the reply.
     */
    public void suozb(String id) {
        zc = new JSONObject();
        try {
            zc.put("m", "equip");
            zc.put("head", "lock");
            zc.put("ID", id);
            String Data = zc.toString();
            Login.ins.Send(Data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    TextView tv_cangku;
    TextView tv_moshi_chuandai;
    TextView tv_guanbi;
    /**
     * Binds the backpack view's fields; beibao_show and beibao_show_huoban call it before anniu,
     * which uses the tabs and the list view.
     */
    public void init_bb(View view) {
        ly_moshi = view.findViewById(R.id.ly_moshi);
        // The wear mode button is the view tv_quan and the storage mode button is tv_hb.
        tv_moshi_chuandai = view.findViewById(R.id.tv_quan);
        tv_cangku = view.findViewById(R.id.tv_hb);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        tv_close_bb = view.findViewById(R.id.tv_close);
        listview_quest = (ScrollListView) view.findViewById(R.id.list_renwu);
        tv_cai1 = (TextView) view.findViewById(R.id.bt_1);
        tv_cai2 = (TextView) view.findViewById(R.id.bt_2);
        tv_cai3 = (TextView) view.findViewById(R.id.bt_3);
        tv_cai4 = (TextView) view.findViewById(R.id.bt_4);
        tv_cai5 = (TextView) view.findViewById(R.id.bt_5);
        tv_cai6 = (TextView) view.findViewById(R.id.bt_6);
        tv_cai7 = (TextView) view.findViewById(R.id.bt_7);
        tv_cai8 = (TextView) view.findViewById(R.id.bt_8);
        tv_shezhi = view.findViewById(R.id.tv_shezhi);
        tv_plchushou = view.findViewById(R.id.tv_plchushou);
    }

    /**
     * Rebuilds listarray_quest from the list reply, keeping each field as a String, then attaches
     * the adapter and shows the count out of 30; a failed reply leaves the old list as it was.
     */
    public void questall(String json) throws JSONException {
        JSONObject eq_all = JSON.parseObject(json);
        int ret = eq_all.getInteger("ret");
        if (ret == 0) {
            listarray_quest.clear();
            JSONArray list = eq_all.getJSONArray("list");
            for (int j = 0; j < list.size(); j++) {
                map = new HashMap<String, Object>();
                {
                    map.put("ID", list.getJSONObject(j).getString("ID"));
                    map.put("eid", list.getJSONObject(j).getString("eid"));
                    map.put("qh", list.getJSONObject(j).getString("eqlv"));
                    map.put("lv", list.getJSONObject(j).getString("lv"));
                    map.put("pz", list.getJSONObject(j).getString("qua"));
                    map.put("pj", list.getJSONObject(j).getString("grade"));
                    map.put("tao", list.getJSONObject(j).getString("suit"));
                    map.put("lock", list.getJSONObject(j).getString("islock"));
                }
                listarray_quest.add(map);
            }
            // Setting the adapter here, rather than in anniu, makes the list draw only once its
            // data is filled in.
            listview_quest.setAdapter(mydapter_quest);
            tv_num.setText("数量:" + listarray_quest.size() + "/30");
        }
    }

    /**
     * Removes a sold row, updates the count and clears the selection; index must be a valid row.
     */
    public void shanchu(int index) {
        listarray_quest.remove(index);
        tv_num.setText("数量:" + listarray_quest.size() + "/30");
        dianji_quest = -1;
        mydapter_quest.notifyDataSetChanged();
    }

    /**
     * On success refreshes the companion stats and closes the dialog; on failure shows "state".
     */
    public void zbxiezai(String json) throws JSONException {
        JSONObject jsonobject = JSON.parseObject(json);
        String state;
        int ret = jsonobject.getInteger("ret");
        if (ret == 0) {
            Main.ice.juese.gxhbshu();
            builder_zb.cancel();
        } else {
            state = jsonobject.getString("state");
            Login.ins.toast(state, 1);
        }
    }

    /**
     * Builds the sale message from gold, strengthening stones "eqnum" and "suit" stones, each part
     * only when not 0, then closes the dialog and removes the sold row from the list without
     * reloading.
     */
    public void zbchushou(String json) throws JSONException {
        JSONObject detailedInfo = JSON.parseObject(json);
        String text;
        int ret = detailedInfo.getInteger("ret");
        if (ret == 0) {
            int gold = detailedInfo.getIntValue("gold");
            String text1 = "";
            int qianghuashi = detailedInfo.getIntValue("eqnum");
            if (qianghuashi != 0) {
                text1 = ",#2强化石X" + Main.idea.xianshi(qianghuashi+"") + "#a";
            }
            String text2 = "";
            int tuibianshi = detailedInfo.getIntValue("suit");
            if (tuibianshi != 0) {
                text2 = ",#2蜕变石X" + Main.idea.xianshi(tuibianshi+"") + "#a";
            }
            // Example: gold 100, eqnum 3 and suit 0 give "获得:#2金币X" + xianshi("100") + "#a,#2强化石X"
            // + xianshi("3") + "#a"; when gold is 0 the text starts with the stones part and its
            // comma.
            if (gold != 0) {
                text = "获得:#2金币X" + Main.idea.xianshi(gold+"") + "#a" + text1 + text2;
            } else {
                text = text1 + text2;
            }
            Login.ins.toast(Main.idea.FormatStr(text), 2);
            builder_zb.cancel();
            if (dianji_quest != -1) {
                shanchu(dianji_quest);
            }
        }
    }
//出售界面的约束；
    public void chushou_show() {
        // The bulk-sell view is built on the first call only; questjiemian_cs records that it
        // exists.
        if(questjiemian_cs == 0){
            questjiemian_cs = 1;
            layout_cs = LayoutInflater.from(Main.ice);
            view_cs = layout_cs.inflate(R.layout.chushou, null);
            builder_cs = new Dialog(Main.ice, R.style.draw_dialog);
            builder_cs.setContentView(view_cs);
            init_cs();
        }
        Window dialogWindow = builder_cs.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = Main.ice.getWindowManager();
        dialogWindow.setGravity(Gravity.CENTER);
        Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
        Point size = new Point();
        d.getSize(size);
        lp.width = (int) (size.x * 0.1 * 8);
        lp.height = (int) (size.y * 0.5);
        builder_cs.show();
        // The sell filter starts with the current tab; a tab value of 10 is sent as type 9, and
        // "全部" sets type 0.
        type_cs = bb_type;
        if(type_cs == 10 ){
            type_cs = 9;
        }
        tv_dq.setTextColor(Login.yanse_int[2]);
        tv_quanbu.setTextColor(Login.yanse_int[0]);

        // Each opening resets the filters: no quality, both levels 1, and the current tab
        // highlighted.
        pz_cs = 0;
        pz_kong();
        wplv_cs = 1;
        tv_dj1.setText("1级");
        use_lv_cs = 1;
        tv_dj2.setText("1级");
        // The minus buttons set their level back to 1; the plus buttons open the number input with
        // codes 1 and 2, and set no level here.
        tv_jian1.setOnClickListener(v -> {
            wplv_cs = 1;
            tv_dj1.setText("1级");
        });
        tv_jia1.setOnClickListener(v -> {
            Main.ice.shu.shuruqi_show(1,2.2);
        });
        tv_jian2.setOnClickListener(v -> {
            use_lv_cs = 1;
            tv_dj2.setText("1级");
        });
        tv_jia2.setOnClickListener(v -> {
            Main.ice.shu.shuruqi_show(2,2.0);

        });
        tv_dq.setOnClickListener(v -> {
            type_cs = bb_type;
            if(type_cs == 10 ){
                type_cs = 9;
            }
            tv_dq.setTextColor(Login.yanse_int[2]);
            tv_quanbu.setTextColor(Login.yanse_int[0]);
        });
        tv_quanbu.setOnClickListener(v -> {
            type_cs =0;
            tv_dq.setTextColor(Login.yanse_int[0]);
            tv_quanbu.setTextColor(Login.yanse_int[2]);
        });
        // Each quality button stores its number 1 to 8 and colors itself with the color at the
        // same index, after pz_kong clears the others.
        tv_p1.setOnClickListener(v -> {
            pz_cs = 1;
            pz_kong();
            tv_p1.setTextColor(Login.yanse_int[1]);
        });
        tv_p2.setOnClickListener(v -> {
            pz_cs = 2;
            pz_kong();
            tv_p2.setTextColor(Login.yanse_int[2]);
        });
        tv_p3.setOnClickListener(v -> {
            pz_cs = 3;
            pz_kong();
            tv_p3.setTextColor(Login.yanse_int[3]);
        });
        tv_p4.setOnClickListener(v -> {
            pz_cs = 4;
            pz_kong();
            tv_p4.setTextColor(Login.yanse_int[4]);
        });
        tv_p5.setOnClickListener(v -> {
            pz_cs = 5;
            pz_kong();
            tv_p5.setTextColor(Login.yanse_int[5]);
        });
        tv_p6.setOnClickListener(v -> {
            pz_cs = 6;
            pz_kong();
            tv_p6.setTextColor(Login.yanse_int[6]);
        });
        tv_p7.setOnClickListener(v -> {
            pz_cs = 7;
            pz_kong();
            tv_p7.setTextColor(Login.yanse_int[7]);
        });
        tv_p8.setOnClickListener(v -> {
            pz_cs = 8;
            pz_kong();
            tv_p8.setTextColor(Login.yanse_int[8]);
        });
        tv_cs.setOnClickListener(v -> {
            // The request is sent only after a quality is chosen, since pz_cs stays 0 until a
            // quality button is pressed.
            if(pz_cs>0){
                JSONObject request = new JSONObject();
                try {
                    request.put("m", "equip");
                    request.put("head", "reclist");//消息头；
                    request.put("qua", pz_cs);//品质；
                    // The two levels chosen above (tv_dj2 and tv_dj1), sent as strings.
                    request.put("uselv", "" + use_lv_cs);
                    request.put("lv", "" + wplv_cs);
                    request.put("type", type_cs);
                    String Data = request.toString();
                    Login.ins.Send(Data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        tv_close.setOnClickListener(v -> builder_cs.cancel());
    }
    int questjiemian_cs = 0;

    /**
     * Shows how many pieces were sold and the gold; the list is reloaded only when at least one
     * piece was sold.
     */
    public void plchushou(String json) throws JSONException {
        JSONObject jsonobject = JSON.parseObject(json);
        int ret = jsonobject.getInteger("ret");
        if (ret == 0) {
            int num = jsonobject.getInteger("num");
            int gold = jsonobject.getInteger("gold");
            String text = "共出售了#2" + num + "#a件,获得#2金币:" + Main.idea.xianshi(gold+"") + "#a";
            Login.ins.toast(Main.idea.FormatStr(text), 2);
            if (num > 0) {
                dianji_quest = -1;
                chaxuntype();
            }
        }
    }
    /**
     * Sets all eight quality buttons to the plain color so only the chosen one stands out.
     */
    private void pz_kong() {
        tv_p1.setTextColor(Login.yanse_int[0]);
        tv_p2.setTextColor(Login.yanse_int[0]);
        tv_p3.setTextColor(Login.yanse_int[0]);
        tv_p4.setTextColor(Login.yanse_int[0]);
        tv_p5.setTextColor(Login.yanse_int[0]);
        tv_p6.setTextColor(Login.yanse_int[0]);
        tv_p7.setTextColor(Login.yanse_int[0]);
        tv_p8.setTextColor(Login.yanse_int[0]);
    }
  //出售界面的属性；
    public void init_cs() {
        // Binds the bulk-sell view; its quality buttons use ids bt_1 to bt_8, the same ids as the
        // tabs, but in the chushou layout.
        tv_close = (TextView) view_cs.findViewById(R.id.tv_close);
        tv_cs = (TextView) view_cs.findViewById(R.id.tv_chushou);
        tv_dq = (TextView) view_cs.findViewById(R.id.tv_dq);
        tv_quanbu = (TextView) view_cs.findViewById(R.id.tv_all);
        tv_jian1 = (TextView) view_cs.findViewById(R.id.tv_jian1);
        tv_dj1 = (TextView) view_cs.findViewById(R.id.tv_dj1);
        tv_jia1 = (TextView) view_cs.findViewById(R.id.tv_add1);
        tv_jian2 = (TextView) view_cs.findViewById(R.id.tv_jian2);
        tv_dj2 = (TextView) view_cs.findViewById(R.id.tv_dj2);
        tv_jia2 = (TextView) view_cs.findViewById(R.id.tv_add2);
        tv_p1 = (TextView) view_cs.findViewById(R.id.bt_1);
        tv_p2 = (TextView) view_cs.findViewById(R.id.bt_2);
        tv_p3 = (TextView) view_cs.findViewById(R.id.bt_3);
        tv_p4 = (TextView) view_cs.findViewById(R.id.bt_4);
        tv_p5 = (TextView) view_cs.findViewById(R.id.bt_5);
        tv_p6 = (TextView) view_cs.findViewById(R.id.bt_6);
        tv_p7 = (TextView) view_cs.findViewById(R.id.bt_7);
        tv_p8 = (TextView) view_cs.findViewById(R.id.bt_8);
    }

    //人物道具展示；
    public class MyAdapter_quest extends BaseAdapter {
        private final LayoutInflater mInflater;
        ViewHolder holder;
        Context mContext;
        MyAdapter_quest(Context context) {
            this.mInflater = LayoutInflater.from(context);
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return listarray_quest.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null and 0 here; the row click handler uses the position only.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {//优化部分
                convertView = mInflater.inflate(R.layout.renwu_list, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);//装备名称
                //设置ViewHolder对象
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // While the ScrollListView is measuring, the view is returned before binding, so
            // measuring neither fills text nor sends the detail request below.
            if (parent instanceof ScrollListView) {
                ScrollListView listView = (ScrollListView) parent;
                if (listView.isOnMeasure) {
                    return convertView;
                }
            }
            String ID = listarray_quest.get(position).get("ID").toString();
            String eid = listarray_quest.get(position).get("eid").toString();//道具id
            String pz = listarray_quest.get(position).get("pz").toString();
            String qh = listarray_quest.get(position).get("qh").toString();
            String suo = listarray_quest.get(position).get("lock").toString();
            String dj = listarray_quest.get(position).get("lv").toString();
            String pjstr = listarray_quest.get(position).get("pj").toString();
           String tao = listarray_quest.get(position).get("tao").toString();
          int pj = Integer.parseInt(pjstr);
          int tao1 = Integer.parseInt(tao);
           String name_tao1 = "";
            if(tao1>0){
                name_tao1 = Main.ice.juese.tao_zifu + Main.idea.item_name("8", tao1 + "");
            }
            String zb_name = Main.idea.zb_name(dj,eid)+ name_tao1;
            // Example: lv "30", pz "3" and pj 4 give "#1lv30 #a#3" + name + "#a#1[#a#4A#a#1]#a",
            // with "[锁]" put in front when locked and "#1+level#a" added when strengthened.
            String sadt ="#1lv"+dj+" #a#"+pz + zb_name+"#a#1["+"#a#"+Main.ice.zbeibao.pj_se[pj] + pj_sabcd[pj]+"#a#1]#a";
            if (suo.equals("1")) {
                sadt = "#1[锁]#a" + sadt;
            }
            if (!qh.equals("0")) {
                sadt = sadt + "#1+" + qh + "#a";
            }

            String dd = Main.idea.FormatStr(sadt);
            holder.tv_name.setText(Html.fromHtml(dd));//装备名称
            // Only the selected row with shuax still 0 sends the detail request and opens the
            // dialog, and wupinxq_show then sets shuax to 1 so the next redraw does not repeat
            // this.
            if (position == dianji_quest && dianji_quest != -1 && shuax == 0) {
                Zbeibao.this.ID = ID;
                chaxzbshux_bb();
                wupinxq_show();
            }
            return convertView;
        }
    }

    /**
     * One-letter grade labels by grade 0 to 5, used in the list rows.
     */
    String[] pj_sabcd = {"E","D","C","B","A","S"};

    private final static class ViewHolder {
        private TextView tv_name;//名称
    }

}
