/*
 * Runs a modal forging dialog for one piece of equipment. It sends JSON requests through
 * Login.ins.Send and renders the JSON reply text passed into the parsing methods. duanzao_show
 * builds the dialog once, resizes and shows it, and asks for both forging data and equipment info.
 * It then re-binds the tab and action buttons, which share the fields zbid, duanzao_type,
 * dianji_quest, fm_id and a 300 ms actionBusy debounce. The reply handlers redraw the panels and
 * usually re-request data and info so the screen shows the new state. The enchant tab adds a list
 * of items built by getfmlist_all and drawn by MyAdapter_quest, where a selected row sets fm_id
 * for the next enchant request.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class Qianghua {
    /**
     * List in the enchant panel, bound in init_quest; its rows come from listarray_quest through
     * mydapter_quest.
     */
    public ScrollListView listview_quest;
    LayoutInflater layout;
    View view_zb;
    Dialog builder_zb;
    TextView tv_qh_start,tv_qh_str,tv_cz_start,tv_sj_start,tv_cz_str,tv_sj_str,tv_tao_start,tv_tao_str,tv_suo8,tv_suo1,tv_suo2,tv_suo3,tv_suo4,tv_suo5,tv_suo6,tv_suo7;
    TextView tv_taojieguo,tv_ssjieguo;
    TextView tv_sji_kong,tv_tao_kong;
    TextView tv_tao_hb,tv_tao_shux_hb;
    /**
     * One map per enchant item with the String keys suo, shux, ID and jid. getfmlist_all rebuilds
     * it and zb_fm_fanhui removes the consumed row. dianji_quest indexes into it.
     */
    public ArrayList<HashMap<String, Object>> listarray_quest = new ArrayList<>();
    public  MyAdapter_quest mydapter_quest;
    HashMap<String, Object> map;
    /**
     * Position of the selected enchant row, or -1 when none is selected. It is set by a list click
     * and reset when the dialog opens, when the enchant tab opens and after a successful enchant.
     */
    int dianji_quest = -1;
    int cha_quest = 0;
    /**
     * Stays 0 until the first duanzao_show, which sets it to 1 so the layout is inflated, the
     * Dialog is created and the views are looked up only once.
     */
    int questjiemian = 0;
    /**
     * Debounce flag: 1 for 300 ms after an accepted click, during which list clicks and start
     * buttons are ignored; a Handler posts the reset back to 0.
     */
    int actionBusy = 0;
    /**
     * Read only by xianshi_hb, where the value 5 makes the lock buttons visible for entries whose
     * type is 0.
     */
    int duanzao_type = 1;//1强化,2神圣,3精炼,4附魔,5重铸,6升级
    String zbid = "";
    /**
     * Item id for the next enchant request. "0" means nothing is selected, and tv_fm_start sends
     * nothing in that case. The adapter sets it when it draws the selected row.
     */
    String fm_id = "0";
    TextView tv_name,tv_lei,tv_dj,tv_wpdj;
    TextView tv_jbshux1_hb,tv_jbshux2_hb,tv_jbshux3_hb,tv_qian1_hb,tv_qian2_hb,tv_qian3_hb,tv_hou1_hb,tv_hou2_hb,tv_hou3_hb;
    TextView tv_name_hb,tv_lei_hb,tv_dj_hb,tv_wpdj_hb;
    TextView tv_laiyuan,tv_xuanze;
    String name_tao_hb;//套装后缀
    LinearLayout ly_qh,ly_ss,ly_jl,ly_fm,ly_cz,ly_sj,ly_tao;
    /**
     * Part.ID from the last successful equipment reply, or "0" after a failed one.
     */
    String ID_hb;
    String zb_name_hb = "";
    String ID;
    /**
     * eqlv from the reply; gxzbname_hb appends it as "+n" when it is above 0.
     */
    int zbqh_hb = 0;
    /**
     * islock from the reply; the value 1 makes gxzbname_hb prefix the lock tag.
     */
    int zbsuo_hb = 0;
    TextView tv_qhjieguo;
    TextView tv_jl_start,tv_jl_str,tv_jl_ad;

    int pz=1;
    /**
     * Grade labels indexed by Part.grade, with index 0 left empty; the colour for each grade comes
     * from pj_se at the same index.
     */
    String pj_[] = {"","最下级[D]","下级[C]","中级[B]","上级[A]","最上级[S]"};
    /**
     * Raw text of the last equipment reply that had ret 0.
     */
    String zb_info_last="";
    TextView tv_zz,tv_yy;
    TextView  tv_fumo,tv_shensheng,tv_jinglian,tv_fm_start,tv_ss_start,tv_ss_str;
    TextView tv_guanbi,tv_sji,tv_tao,tv_chongzhu,tv_qianghua;

    /**
     * Refine count taken from info.ref and shown in the refine panel.
     */
    int jl_cishu_hb;
    /**
     * Quality from Part.qua. It indexes Login.yanse_int for the name colour, and a value of 4 or
     * more is one of the two conditions for showing the upgrade tab.
     */
    int pz_hb =1;
    /**
     * Colour codes per grade, written after "#" in the markup that Main.idea.FormatStr converts.
     * For example, grade 3 produces "#2" followed by pj_[3].
     */
    int pj_se[] = {0,0,1,2,4,9};
    String pj_sabcd[] = {"E","D","C","B","A","S"};
    /**
     * Suit id from Part.suit. It is reset to 0 at the start of each equipment reply, and 0 hides
     * every suit view.
     */
    int tao = 0;
    /**
     * Rows for the entries with idx 2 to 9, in order. chushihua_hb hides them all and xianshi_hb
     * shows the ones present in the reply.
     */
    LinearLayout ly_ct1,ly_ct2,ly_ct3,ly_ct4,ly_ct5,ly_ct6,ly_ct7,ly_ct8;


    /**
     * Opens the dialog for equipment eid and resets it to the enhance tab. The window is sized
     * from the display, for example 1080x1920 gives 918 wide and 960 high. setOnClickListener
     * replaces any earlier listener, so calling this again rebinds the listeners rather than
     * stacking them.
     */
    public void duanzao_show(String eid) {
        zbid = eid;
        if(questjiemian==0){
            questjiemian = 1;
            layout = LayoutInflater.from(Main.ice);
            view_zb = layout.inflate(R.layout.zbxq_duanzao, null);
            builder_zb = new Dialog(Main.ice, R.style.draw_dialog);
            builder_zb.setContentView(view_zb);
            // Must run after view_zb is inflated and before the listeners below are attached,
            // because every view field it fills is null until then.
            init_quest();
        }
        final Window zbdialogWindow = builder_zb.getWindow();
        WindowManager.LayoutParams lp = zbdialogWindow.getAttributes();
        zbdialogWindow.setGravity(Gravity.CENTER);
        Display d = Main.ice.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        Point size = new Point();
        d.getSize(size);
        lp.height = (int) (size.y * 0.5); //高度设置为屏幕的0.5
        lp.width = (int) (size.x * 0.85); //宽度设置为屏幕的0.85
        builder_zb.show();
        // kong hides every panel and greys every tab, so the enhance panel and tab are then turned
        // back on explicitly.
        kong();
        duanzao_type = 1;
        tv_qhjieguo.setText("");
        tv_qianghua.setTextColor(Login.yanse_int[2]);
        ly_qh.setVisibility(View.VISIBLE);
        // Two separate requests go out, one for costs and holdings and one for the equipment
        // entries; their replies are parsed by zb_duanzaoxinxi and zb_xiangqiang_hb respectively.
        chaxunzbinfo(zbid,"data");//查询锻造信息
        chaxunzbinfo(zbid,"info");//查询装备信息
        dianji_quest=-1;
        fm_id = "0";
        tv_xuanze.setText("");
        // A fresh adapter is created on each show; getfmlist_all attaches whichever adapter is
        // current when the item list arrives.
        mydapter_quest = new MyAdapter_quest(Main.ice);
        // A list click only records the position and redraws the list. fm_id and the selection
        // text are set later, when getView draws that position.
        listview_quest.setOnItemClickListener((parent, view, position, id) -> {
            if(actionBusy==0){
                actionBusy = 1;
                dianji_quest = position;
                mydapter_quest.notifyDataSetChanged();
                Handler actionBusyhandle = new Handler();
                actionBusyhandle.postDelayed(() -> actionBusy = 0, 300);

            }
        });
        // Each tab handler resets the tab views with kong, sets duanzao_type, hides the lock
        // buttons, then shows its own panel and highlights its own tab.
        tv_qianghua.setOnClickListener(v -> {
            kong();
            duanzao_type = 1;
            yinc_suo();
            ly_qh.setVisibility(View.VISIBLE);
            tv_qianghua.setTextColor(Login.yanse_int[2]);
        });
        // The suit tab leaves duanzao_type at 1, so xianshi_hb keeps the lock buttons hidden while
        // this tab is open.
        tv_tao.setOnClickListener(v -> {
            kong();
            duanzao_type = 1;
            yinc_suo();
            ly_tao.setVisibility(View.VISIBLE);
            tv_tao.setTextColor(Login.yanse_int[2]);
        });
        tv_sji.setOnClickListener(v -> {
            kong();
            duanzao_type = 6;
            yinc_suo();
            ly_sj.setVisibility(View.VISIBLE);
            tv_sji.setTextColor(Login.yanse_int[2]);
        });
        // Recast sets duanzao_type to 5 and does not call yinc_suo. The next time xianshi_hb runs,
        // it shows lock buttons for entries of type 0. This handler also re-requests the forging
        // data.
        tv_chongzhu.setOnClickListener(v -> {
            kong();
            duanzao_type = 5;
            chaxunzbinfo(zbid,"data");//查询锻造信息
            ly_cz.setVisibility(View.VISIBLE);
            tv_chongzhu.setTextColor(Login.yanse_int[2]);
        });
        // Button n sends idx n+1, which matches xianshi_hb, where tv_suoN belongs to the entry
        // with idx N+1.
        tv_suo1.setOnClickListener(v -> dianji_suo(1));
        tv_suo2.setOnClickListener(v -> dianji_suo(2));
        tv_suo3.setOnClickListener(v -> dianji_suo(3));
        tv_suo4.setOnClickListener(v -> dianji_suo(4));
        tv_suo5.setOnClickListener(v -> dianji_suo(5));
        tv_suo6.setOnClickListener(v -> dianji_suo(6));
        tv_suo7.setOnClickListener(v -> dianji_suo(7));
        tv_suo8.setOnClickListener(v -> dianji_suo(8));

        tv_shensheng.setOnClickListener(v -> {
            kong();
            duanzao_type = 2;
            yinc_suo();
            ly_ss.setVisibility(View.VISIBLE);
            tv_shensheng.setTextColor(Login.yanse_int[2]);
        });
        tv_jinglian.setOnClickListener(v -> {
            kong();
            duanzao_type = 3;
            yinc_suo();
            ly_jl.setVisibility(View.VISIBLE);
            tv_jinglian.setTextColor(Login.yanse_int[2]);
        });
        // Opening the enchant tab clears any earlier selection and requests the item list, which
        // arrives in getfmlist_all.
        tv_fumo.setOnClickListener(v -> {
            kong();
            duanzao_type = 4;
            yinc_suo();
            dianji_quest=-1;
            fm_id = "0";
            tv_xuanze.setText("");
            getfm_list();
            ly_fm.setVisibility(View.VISIBLE);
            tv_fumo.setTextColor(Login.yanse_int[2]);
        });
        // Each start button sends its own head value under the shared 300 ms debounce, so a double
        // tap sends only one request.
        tv_qh_start.setOnClickListener(v -> {
            if(actionBusy==0){
                actionBusy = 1;
                chaxunzbinfo(zbid,"uplv");//锻造强化
                Handler actionBusyhandle = new Handler();
                actionBusyhandle.postDelayed(() -> actionBusy = 0, 300);
            }
        });
        tv_tao_start.setOnClickListener(v -> {
            if(actionBusy==0){
                actionBusy = 1;
                chaxunzbinfo(zbid,"resuit");//重新随机套装
                Handler actionBusyhandle = new Handler();
                actionBusyhandle.postDelayed(() -> actionBusy = 0, 300);
            }
        });
        tv_sj_start.setOnClickListener(v -> {
            if(actionBusy==0){
                actionBusy = 1;
                chaxunzbinfo(zbid,"upjie");//升级
                Handler actionBusyhandle = new Handler();
                actionBusyhandle.postDelayed(() -> actionBusy = 0, 300);
            }
        });
        tv_cz_start.setOnClickListener(v -> {
            if(actionBusy==0){
                actionBusy = 1;
                chaxunzbinfo(zbid,"cas");//重铸
                Handler actionBusyhandle = new Handler();
                actionBusyhandle.postDelayed(() -> actionBusy = 0, 300);
            }
        });//重铸
        tv_ss_start.setOnClickListener(v -> {
            if(actionBusy==0){
                actionBusy = 1;
                chaxunzbinfo(zbid,"melt");//神圣
                Handler actionBusyhandle = new Handler();
                actionBusyhandle.postDelayed(() -> actionBusy = 0, 300);
            }
        });

        tv_jl_start.setOnClickListener(v -> {
            if(actionBusy==0){
                actionBusy = 1;
                chaxunzbinfo(zbid,"refine");//精炼
                Handler actionBusyhandle = new Handler();
                actionBusyhandle.postDelayed(() -> actionBusy = 0, 300);
            }
        });
        //广告
        tv_jl_ad.setOnClickListener(v -> {
            // The ad button goes through Main.ice.kanguanggao instead of a direct request, but it
            // shares the same debounce.
            if(actionBusy==0){
                actionBusy = 1;
                Main.ice.kanguanggao(2,2,"eid",zbid);//精炼
                Handler actionBusyhandle = new Handler();
                actionBusyhandle.postDelayed(() -> actionBusy = 0, 300);
            }
        });
        tv_fm_start.setOnClickListener(v -> {
            if(actionBusy==0){
                actionBusy = 1;
                // The debounce is still taken even when no item is selected and nothing is sent.
                if(!fm_id.equals("0")){
                    fumo_start(zbid,fm_id);//复魔
                }
                Handler actionBusyhandle = new Handler();
                actionBusyhandle.postDelayed(() -> actionBusy = 0, 300);
            }
        });
        // cancel only hides the dialog; the fields and views remain, and the next duanzao_show
        // reuses them.
        tv_guanbi.setOnClickListener(v -> builder_zb.cancel());

    }

    /**
     * Greys all seven tab labels with colour 0 and hides all seven panels; every caller then
     * re-shows exactly one panel.
     */
    private void kong() {
        tv_tao.setTextColor(Login.yanse_int[0]);
        tv_qianghua.setTextColor(Login.yanse_int[0]);
        tv_shensheng.setTextColor(Login.yanse_int[0]);
        tv_jinglian.setTextColor(Login.yanse_int[0]);
        tv_fumo.setTextColor(Login.yanse_int[0]);
        tv_chongzhu.setTextColor(Login.yanse_int[0]);
        tv_sji.setTextColor(Login.yanse_int[0]);
        ly_qh.setVisibility(View.GONE);
        ly_ss.setVisibility(View.GONE);
        ly_jl.setVisibility(View.GONE);
        ly_fm.setVisibility(View.GONE);
        ly_cz.setVisibility(View.GONE);
        ly_sj.setVisibility(View.GONE);
        ly_tao.setVisibility(View.GONE);
    }

    /**
     * Sends {"m":"impro","head":head,"ID":eid}. The head values used here are data, info, uplv,
     * resuit, upjie, cas, melt and refine. A JSONException is printed, and in that case nothing is
     * sent.
     */
    public void chaxunzbinfo(String eid,String head) {//锻造界面信息
        JSONObject request = new JSONObject();
        try {
            request.put("m", "impro");
            request.put("head",head);
            request.put("ID", eid);//装备id
            String json = request.toString();
            Login.ins.Send(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same shape as chaxunzbinfo with head "enc", plus itid carrying the selected item id taken
     * from fm_id.
     */
    public void fumo_start(String eid,String fmid) {//附魔
        JSONObject request = new JSONObject();
        try {
            request.put("m", "impro");
            request.put("head","enc");
            request.put("ID", eid);//装备id
            request.put("itid", fmid);//复魔的道具
            String json = request.toString();
            Login.ins.Send(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Asks for the item list; its reply is parsed by getfmlist_all.
     */
    public void getfm_list() {
        JSONObject request = new JSONObject();
        try {
            request.put("m", "item");
            request.put("head","spare");
            String json = request.toString();
            Login.ins.Send(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the enchant list only when ret is 0; any other ret leaves the list and the adapter
     * unchanged. ret is unboxed from getInteger, so the reply must contain it.
     */
    public void getfmlist_all(String s) throws JSONException {
        com.alibaba.fastjson.JSONObject jb = JSON.parseObject(s);
        int ret = jb.getInteger("ret");
        if(ret == 0){//成功
            listarray_quest.clear();
            com.alibaba.fastjson.JSONArray ars = jb.getJSONArray("list");
            for(int i=0;i<ars.size();i++){
                String name = ars.getJSONObject(i).getString("name");
                String lv = ars.getJSONObject(i).getString("lv");
                String jid = ars.getJSONObject(i).getString("jid");
                // This local ID shadows the field of the same name; only the row map receives it.
                String ID = ars.getJSONObject(i).getString("ID");//道具id
                String val = ars.getJSONObject(i).getString("val");
                // jie is unboxed from getInteger, while isbfb uses getIntValue, which falls back
                // to 0 when the key is absent.
                int jie = ars.getJSONObject(i).getInteger("jie");
                int isbfb = ars.getJSONObject(i).getIntValue("isbfb");
                // For example, lv "3" followed by the detail text gives a row text of "[3]" plus
                // that text.
                String shux = "[" + lv + "]" + Main.ice.zbeibao.shux_xiangxi(10, name, val,isbfb, jie, 0, 0);
                map = new HashMap<String, Object>();
                // islock is kept as a String; the adapter treats exactly "1" as locked.
                map.put("suo", ars.getJSONObject(i).getString("islock"));
                map.put("shux", ""+shux);
                map.put("ID", ""+ID);
                map.put("jid", ""+jid);
                listarray_quest.add(map);
            }
            // Re-attaching the adapter makes the list redraw from the rebuilt array.
            listview_quest.setAdapter(mydapter_quest);
        }

    }
    /**
     * Looks up every view from view_zb. It is called once, from the first duanzao_show, and the
     * fields stay valid for the lifetime of this object.
     */
    public void init_quest() {
        listview_quest = view_zb.findViewById(R.id.list_fm);
        ly_qh = view_zb.findViewById(R.id.ly_qh);//强化
        ly_ss = view_zb.findViewById(R.id.ly_ss);//神圣
        ly_jl = view_zb.findViewById(R.id.ly_jl);//精炼
        ly_fm = view_zb.findViewById(R.id.ly_fm);//复魔
        ly_cz = view_zb.findViewById(R.id.ly_cz);//重铸
        ly_sj = view_zb.findViewById(R.id.ly_sj);//升级
        ly_tao = view_zb.findViewById(R.id.ly_tao);//套装
        //强化
        tv_qh_start = view_zb.findViewById(R.id.tv_qh_start);
        tv_qh_str = view_zb.findViewById(R.id.tv_qh_str);
        tv_cz_start = view_zb.findViewById(R.id.tv_cz_start);
        tv_sj_start = view_zb.findViewById(R.id.tv_sj_start);
        tv_tao_start = view_zb.findViewById(R.id.tv_tao_start);
        tv_cz_str = view_zb.findViewById(R.id.tv_cz_str);
        tv_sj_str = view_zb.findViewById(R.id.tv_sj_str);
        tv_tao_str = view_zb.findViewById(R.id.tv_tao_str);


        tv_suo1 = view_zb.findViewById(R.id.tv_suo1);//锁定
        tv_suo2 = view_zb.findViewById(R.id.tv_suo2);
        tv_suo3 = view_zb.findViewById(R.id.tv_suo3);
        tv_suo4 = view_zb.findViewById(R.id.tv_suo4);
        tv_suo5 = view_zb.findViewById(R.id.tv_suo5);
        tv_suo6 = view_zb.findViewById(R.id.tv_suo6);
        tv_suo7 = view_zb.findViewById(R.id.tv_suo7);
        tv_suo8 = view_zb.findViewById(R.id.tv_suo8);

        tv_tao_hb = view_zb.findViewById(R.id.tv_tao_hb);
        tv_tao_shux_hb = view_zb.findViewById(R.id.tv_tao_shux_hb);
        //词条
        ly_ct1 = view_zb.findViewById(R.id.ly_ct1);
        ly_ct2 = view_zb.findViewById(R.id.ly_ct2);
        ly_ct3 = view_zb.findViewById(R.id.ly_ct3);
        ly_ct4 = view_zb.findViewById(R.id.ly_ct4);
        ly_ct5 = view_zb.findViewById(R.id.ly_ct5);
        ly_ct6 = view_zb.findViewById(R.id.ly_ct6);
        ly_ct7 = view_zb.findViewById(R.id.ly_ct7);
        ly_ct8 = view_zb.findViewById(R.id.ly_ct8);


        //神圣
        tv_ss_start = view_zb.findViewById(R.id.tv_ss_start);
        tv_ss_str = view_zb.findViewById(R.id.tv_ss_str);
        //精炼
        tv_jl_start = view_zb.findViewById(R.id.tv_jl_start);
        tv_jl_str = view_zb.findViewById(R.id.tv_jl_str);
        // The ad button field is bound to R.id.tv_gg_start.
        tv_jl_ad = view_zb.findViewById(R.id.tv_gg_start);
        //複魔
        tv_laiyuan = view_zb.findViewById(R.id.tv_laiyuan);
        tv_fm_start = view_zb.findViewById(R.id.tv_fm_start);
        // tv_xuanze is bound to R.id.tv_fm_xz and shows the selected enchant row.
        tv_xuanze = view_zb.findViewById(R.id.tv_fm_xz);
        tv_zz = view_zb.findViewById(R.id.tv_zz);
        tv_yy = view_zb.findViewById(R.id.tv_yy);

        //btn
        tv_qianghua = view_zb.findViewById(R.id.tv_qianghua);
        tv_sji = view_zb.findViewById(R.id.tv_sj);
        tv_sji_kong = view_zb.findViewById(R.id.tv_sj_kong);
        tv_tao = view_zb.findViewById(R.id.tv_tao);
        tv_tao_kong = view_zb.findViewById(R.id.tv_tao_kong);
        tv_chongzhu = view_zb.findViewById(R.id.tv_chongzhu);
        tv_shensheng = view_zb.findViewById(R.id.tv_shensheng);
        tv_jinglian = view_zb.findViewById(R.id.tv_jinglian);
        tv_fumo = view_zb.findViewById(R.id.tv_fumo);

        tv_qhjieguo = view_zb.findViewById(R.id.tv_qhjieguo);
        tv_taojieguo = view_zb.findViewById(R.id.tv_taojieguo);
        tv_ssjieguo = view_zb.findViewById(R.id.tv_ssjieguo);
        //锻造属性
        tv_dj = view_zb.findViewById(R.id.tv_dj);
        tv_wpdj = view_zb.findViewById(R.id.tv_wpdj);
        tv_name = view_zb.findViewById(R.id.tv_name);
        tv_lei = view_zb.findViewById(R.id.tv_lei);
        tv_dj_hb = view_zb.findViewById(R.id.tv_dj_hb);
        tv_wpdj_hb = view_zb.findViewById(R.id.tv_wpdj_hb);
        tv_name_hb = view_zb.findViewById(R.id.tv_name_hb);
        tv_lei_hb = view_zb.findViewById(R.id.tv_lei_hb);//类型
        tv_jbshux1_hb = view_zb.findViewById(R.id.tv_jbshux1_hb);
        tv_jbshux2_hb = view_zb.findViewById(R.id.tv_jbshux2_hb);
        tv_jbshux3_hb = view_zb.findViewById(R.id.tv_jbshux3_hb);

        tv_qian1_hb = view_zb.findViewById(R.id.tv_qian1_hb);
        tv_qian2_hb = view_zb.findViewById(R.id.tv_qian2_hb);
        tv_qian3_hb = view_zb.findViewById(R.id.tv_qian3_hb);

        tv_hou1_hb = view_zb.findViewById(R.id.tv_hou1_hb);
        tv_hou2_hb = view_zb.findViewById(R.id.tv_hou2_hb);
        tv_hou3_hb = view_zb.findViewById(R.id.tv_hou3_hb);


        tv_guanbi = view_zb.findViewById(R.id.tv_close);

    }
    /**
     * Renders the equipment side of the dialog: tab availability, suit block, name, level, grade
     * and up to nine entries. On a ret other than 0, it shows only the placeholder name and leaves
     * the other views as they were.
     */
    public void zb_xiangqiang_hb(String s) throws JSONException {
        com.alibaba.fastjson.JSONObject jb = JSON.parseObject(s);
        int ret = jb.getIntValue("ret");
        tao = 0;
        if (ret == 0) {//成功
            zb_info_last = s;
            JSONObject Part = jb.getJSONObject("Part");
            pz_hb = Part.getIntValue("qua");
            // getIntValue returns 0 for a missing key, so a reply without lv or qua hides the
            // upgrade tab.
            Integer lv = Part.getIntValue("lv");
            // For example, lv 40 with qua 4 shows the upgrade tab, while lv 39 or qua 3 hides it.
            if(lv>=40 &&pz_hb>=4){
                tv_sji.setVisibility(View.VISIBLE);
                tv_sji_kong.setVisibility(View.VISIBLE);
            }else{
                tv_sji.setVisibility(View.GONE);
                tv_sji_kong.setVisibility(View.GONE);
            }
            tao = Part.getIntValue("suit");
            String jbzhi_xianshi = "";
            name_tao_hb = "";

            // Suit block. The title reads name(suitnum/suitmax), for example (3/4). Each effect
            // goes on its own line, and only the first has no leading newline.
            if(tao>0){
                tv_tao.setVisibility(View.VISIBLE);
                tv_tao_kong.setVisibility(View.VISIBLE);
                tv_tao_hb.setVisibility(View.VISIBLE);
                tv_tao_shux_hb.setVisibility(View.VISIBLE);
                int suitnum = Part.getIntValue("suitnum");
                int suitmax = Part.getIntValue("suitmax");
                name_tao_hb = Main.ice.juese.tao_zifu + Main.idea.item_name("8",""+tao);
                tv_tao_hb.setText("套装:" + Main.idea.item_name("8",""+tao) + "(" + suitnum + "/" + suitmax + ")");
                com.alibaba.fastjson.JSONArray sulist = Part.getJSONArray("sulist");
                String tao_info = "";
                for(int i=0;i<sulist.size();i++){
                    int isbfb = sulist.getJSONObject(i).getInteger("isbfb");
                    String name_su = sulist.getJSONObject(i).getString("name");
                    String val_su = sulist.getJSONObject(i).getString("val");
                    if(i>0){
                        tao_info = tao_info + "\n效果:" + Main.ice.zbeibao.shux_tao(name_su,val_su,isbfb);
                    }else{
                        tao_info = "效果:" + Main.ice.zbeibao.shux_tao(name_su,val_su,isbfb);
                    }
                }
                tv_tao_shux_hb.setText(tao_info);
                // The effects use colour 2 once the set is complete, for example at 4/4, and
                // colour 0 otherwise.
                if(suitnum>=suitmax){
                    tv_tao_shux_hb.setTextColor(Login.yanse_int[2]);
                }else{
                    tv_tao_shux_hb.setTextColor(Login.yanse_int[0]);
                }
            }else{
                tv_tao.setVisibility(View.GONE);
                tv_tao_kong.setVisibility(View.GONE);
                tv_tao_hb.setVisibility(View.GONE);
                tv_tao_shux_hb.setVisibility(View.GONE);
            }
            ID_hb = Part.getString("ID");
            Integer eid = Part.getIntValue("eid");
            tv_dj_hb.setText("等级:" + lv);
            Integer grade = Part.getIntValue("grade");

            // grade indexes both pj_se and pj_, so it must be between 0 and 5. For example, grade
            // 5 gives "品级:#9" + pj_[5] + "#a".
            String wp = "品级:#" + pj_se[grade] + pj_[grade] + "#a";
            tv_wpdj_hb.setText(Html.fromHtml(Main.idea.FormatStr(wp)));
            tv_lei_hb.setText("");
            zbqh_hb =Part.getIntValue("eqlv");
            zbsuo_hb =Part.getIntValue("islock");
            // The base name from zb_name plus any suit suffix; gxzbname_hb then adds the lock
            // prefix and the +n suffix.
            zb_name_hb = Main.idea.zb_name(lv+"",eid+"") + name_tao_hb;
            gxzbname_hb();
            tv_name_hb.setTextColor(Login.yanse_int[pz_hb]);
            com.alibaba.fastjson.JSONArray sxlist = Part.getJSONArray("list");
            // All entry rows are hidden first, so a row absent from this reply does not keep
            // content from a previous reply.
            chushihua_hb();
            // An empty entry takes the idx of its own position, so its own row is hidden.
            int idx = 0;
            // zangbei, islock and jbzhi_xianshi carry over from the previous filled entry when an
            // entry is empty. For an empty first entry, idx becomes 1 and the base line is set
            // from jbzhi_xianshi, which is still "".
            int zangbei = 0;
            int islock = 0;
            for (int i = 0; i < sxlist.size(); i++) {
                String name = sxlist.getJSONObject(i).getString("name");
                boolean isxianshi = true;
                if (!name.equals("0")) {
                    int eqval = sxlist.getJSONObject(i).getIntValue("eqval");
                    String val = sxlist.getJSONObject(i).getString("val");
                    int isbfb = sxlist.getJSONObject(i).getInteger("isbfb");
                    int jie = sxlist.getJSONObject(i).getInteger("jie");
                    islock = sxlist.getJSONObject(i).getInteger("islock");
                    zangbei = sxlist.getJSONObject(i).getInteger("type");
                    idx = sxlist.getJSONObject(i).getInteger("idx");
                    // The entry's display text is built from its position i, its value, its
                    // percent flag, its tier, its type and eqval.
                    jbzhi_xianshi = Main.ice.zbeibao.shux_xiangxi(i,name,val,isbfb,jie,zangbei,eqval);
                } else {
                    isxianshi = false;
                    idx = i + 1;
                }
                xianshi_hb(idx,jbzhi_xianshi,isxianshi,zangbei,islock);
            }
        } else {
            // Failure path: the name falls back to colour 1.
            ID_hb = "0";
            tv_name_hb.setText("暂无装备");
            tv_name_hb.setTextColor(Login.yanse_int[1]);
        }

    }
    /**
     * Fills the five info panels from nums, which holds the amounts owned, and info, which holds
     * the costs for this action. Any ret other than 0 leaves every panel unchanged.
     */
    public void zb_duanzaoxinxi(String s) throws JSONException {//锻造信息
        JSONObject jsonObject = JSON.parseObject(s);
        int ret = jsonObject.getIntValue("ret");
        if(ret==0){
            JSONObject nums = jsonObject.getJSONObject("nums");
            JSONObject info = jsonObject.getJSONObject("info");
            int qhs = nums.getIntValue("qhs");//石材
            int czs = nums.getIntValue("czs");
            int sjs = nums.getIntValue("sjs");
            int jxs = nums.getIntValue("jxs");
            int gold =info.getIntValue("gold");
            String succ =info.getString("succ");
            String jlmax =info.getString("jlmax");

            int need_qhs = info.getIntValue("qhs");
            int need_sss = info.getIntValue("sss");
            int need_jls = info.getIntValue("jls");
            int need_czs = info.getIntValue("czs");
            int need_sjs = info.getIntValue("sjs");
            int need_jxs = info.getIntValue("jxs");
            int need_jxgold = info.getIntValue("jxgold");
            jl_cishu_hb = info.getIntValue("ref");

            int eqnum = info.getIntValue("eqnum");//保底
            int upnum = info.getIntValue("upnum");//保底

            // Each panel string is built as body lines first, and then its description line is
            // prepended, so the description still appears at the top.
            String str_qh = "<br>本次#2成功概率:"+succ+"%#a";
            str_qh = str_qh + "<br>持有#3强化石:"+qhs+"#a";
            str_qh = str_qh + "<br>本次需#2强化石:"+need_qhs+"#a";
            str_qh = str_qh + "<br>进入保底次数:#2"+eqnum+"/"+upnum+"#a";
            // Gold amounts pass through Main.idea.xianshi before they are shown.
            str_qh = str_qh + "<br>本次需#2金币:"+Main.idea.xianshi(gold+"")+"#a";
            str_qh = "功能作用:#2提高装备的基础属性#a"+str_qh;
            str_qh = str_qh + "<br><br>ps:进入保底后,每失败一次都会增加下一次的成功概率#a";
            tv_qh_str.setText(Html.fromHtml(Main.idea.FormatStr(str_qh)));

            String str_ss = "<br>持有#4神圣石:"+nums.getIntValue("sss")+"#a";
            str_ss = str_ss + "<br>本次需#2神圣石:"+need_sss+"#a";
            // The percentages are fixed text; only their colours come from pj_se.
            str_ss = str_ss + "<br>概率:#"+pj_se[5]+"[S]:5%#a  #"+pj_se[4]+"[A]:15%#a";
            str_ss = str_ss + "<br>#"+pj_se[3]+"[B]:35%#a  #"+pj_se[2]+"[C]:30%#a  #"+pj_se[1]+"[D]:15%#a";
            str_ss = "功能作用:#2重新随机装备的品级#a" + str_ss;
            str_ss = str_ss + "<br><br>ps:结果比#2原本差时,不会保留#a";
            str_ss = str_ss + "<br>ps:同一装备累计#925次必出[S]#a<br>";
            tv_ss_str.setText(Html.fromHtml(Main.idea.FormatStr(str_ss)));

            // The refine stone amount is read from nums here rather than with the other holdings
            // above.
            int jls = nums.getIntValue("jls");
            String str_jls = "<br>已精炼#2次数:"+jl_cishu_hb+"/"+jlmax+"#a";
            str_jls = str_jls + "<br>持有#3精炼石:"+jls+"#a";
            str_jls = str_jls + "<br>本次需#2精炼石:"+need_jls+"#a";
            str_jls = "功能作用:#2随机提升一个词条T阶#a" + str_jls;
            str_jls = str_jls + "<br><br>ps:精炼#2必定成功#a,同一装备#2精炼次数越多,材料消耗就越多#a";
            str_jls = str_jls + "<br>ps:精炼次数不足时可以#2观看广告恢复#a<br>";
            str_jls = str_jls + "ps:镶嵌的#2水晶无法被精炼#a<br>";
            // Logs the refine count at error level on every reply.
            Log.e("次数","消耗"+jl_cishu_hb);
            tv_jl_str.setText(Html.fromHtml(Main.idea.FormatStr(str_jls)));

            // The recast count is read straight from info.cas.
            String str_cz = "<br>已重铸#2次数:"+info.getIntValue("cas")+"#a";
            str_cz = str_cz + "<br>持有#4重铸石:"+czs+"#a";
            str_cz = str_cz + "<br>本次需#2重铸石:"+need_czs+"#a";
            str_cz = "功能作用:#2重新生成装备词条#a" + str_cz;
            str_cz = str_cz + "<br><br>ps:单次重铸费=#2重铸次数+锁定词条*2#a<br>";
            str_cz = str_cz + "ps:镶嵌的#2水晶不会变#a<br>";
            tv_cz_str.setText(Html.fromHtml(Main.idea.FormatStr(str_cz)));

            // isup is the number of upgrades done and sjmax is the maximum allowed.
            int isup = info.getIntValue("isup");
            int sjmax = info.getIntValue("sjmax");
            String str_sj = "<br><br>已升级:#2"+isup+"次#a";
            str_sj = str_sj + "<br>最多允许:#2"+sjmax+"次#a";
            str_sj = str_sj + "<br>持有#4升级石:"+sjs+"#a";
            str_sj = str_sj + "<br>本次需#2升级石:"+need_sjs+"#a";
            str_sj = "功能作用:#2提高装备等级#a" + str_sj;
            str_sj = str_sj + "<br><br>ps:升级后词条#2类型和品阶不变#a,词条数值#2T阶重新生成#a且强化#2降低2级#a";
            str_sj = str_sj + "<br>ps:镶嵌的#2水晶#a不会变化<br>";
            tv_sj_str.setText(Html.fromHtml(Main.idea.FormatStr(str_sj)));

            // The suit reroll panel shows stones owned, stones needed and the gold cost.
            String str_jx =  "<br>持有#4蜕变石:"+jxs+"#a";
            str_jx = str_jx + "<br>本次需#2蜕变石:"+need_jxs+"#a";
            str_jx = str_jx + "<br>本次需#2金币:"+Main.idea.xianshi(need_jxgold+"")+"#a";
            str_jx = "功能作用:<br>#2        更改套装类型#a<br>" + str_jx;
            tv_tao_str.setText(Html.fromHtml(Main.idea.FormatStr(str_jx)));

        }

    }

    /**
     * On ret 0 with succ 1, it re-requests data and info and refreshes the screen that opened the
     * dialog: 3 refreshes the role screen, and 1 clears the bag selection and re-queries the bag.
     * On succ other than 1, only info is re-requested. The state text is shown even when ret is
     * not 0.
     */
    public void zb_qh_fanhui(String s) throws JSONException {//锻造界面信息强化返回
        JSONObject jb = JSON.parseObject(s);
        int ret = jb.getIntValue("ret");
        if(ret==0){//成功锻造
            int succ = jb.getIntValue("succ");
            if(succ==1){
                chaxunzbinfo(zbid,"data");//查询锻造信息
                chaxunzbinfo(zbid,"info");//查询装备信息
                if(Main.ice.zbeibao.bei_laiyuan==3){
                    Main.ice.juese.gxhbshu();
                }else if(Main.ice.zbeibao.bei_laiyuan==1){
                    Main.ice.zbeibao.dianji_quest = -1;
                    Main.ice.zbeibao.chaxuntype();//查询装备状态
                }
            }else{//失败了
                chaxunzbinfo(zbid,"info");//查询装备信息
            }

        }
        String state = jb.getString("state");
        tv_qhjieguo.setText(Html.fromHtml(Main.idea.FormatStr(state)));
    }
    /**
     * Re-requests only the equipment info for the current zbid.
     */
    public void ggshuax() {
        chaxunzbinfo(zbid,"info");//查询装备信息
    }
    /**
     * Same flow as zb_qh_fanhui, but the state text goes to the holy result view.
     */
    public void zb_ss_fanhui(String s) throws JSONException {//神圣返回
        JSONObject jb = JSON.parseObject(s);
        int ret = jb.getIntValue("ret");
        if(ret==0){//成功锻造
            int succ = jb.getIntValue("succ");
            if(succ==1){
                chaxunzbinfo(zbid,"data");//查询锻造信息
                chaxunzbinfo(zbid,"info");//查询装备信息
                if(Main.ice.zbeibao.bei_laiyuan==3){
                    Main.ice.juese.gxhbshu();
                }else if(Main.ice.zbeibao.bei_laiyuan==1){
                    Main.ice.zbeibao.dianji_quest = -1;
                    Main.ice.zbeibao.chaxuntype();//查询装备状态
                }
            }else{//失败了
                chaxunzbinfo(zbid,"info");//查询装备信息
            }

        }
        String state = jb.getString("state");
        tv_ssjieguo.setText(Html.fromHtml(Main.idea.FormatStr(state)));
    }
    /**
     * No succ check: ret 0 always refreshes. Any other ret shows the state as a toast instead of
     * writing it into a result view.
     */
    public void zb_jl_fanhui(String s) throws JSONException {//精炼返回
        JSONObject jb = JSON.parseObject(s);
        int ret = jb.getIntValue("ret");
        if(ret==0){//成功锻造
            chaxunzbinfo(zbid,"data");//查询锻造信息
            chaxunzbinfo(zbid,"info");//查询装备信息
            if(Main.ice.zbeibao.bei_laiyuan==3){
                Main.ice.juese.gxhbshu();
            }else if(Main.ice.zbeibao.bei_laiyuan==1){
                Main.ice.zbeibao.dianji_quest = -1;
                Main.ice.zbeibao.chaxuntype();//查询装备状态
            }
        }else{
            String state = jb.getString("state");
            Login.ins.toast(state, 3);
        }

    }
    /**
     * Same flow as zb_jl_fanhui, for the upgrade request.
     */
    public void zb_sj_fanhui(String s) throws JSONException {//升级返回
        JSONObject jb = JSON.parseObject(s);
        int ret = jb.getIntValue("ret");
        if(ret==0){
            chaxunzbinfo(zbid,"data");//查询锻造信息
            chaxunzbinfo(zbid,"info");//查询装备信息
            if(Main.ice.zbeibao.bei_laiyuan==3){
                Main.ice.juese.gxhbshu();
            }else if(Main.ice.zbeibao.bei_laiyuan==1){
                Main.ice.zbeibao.dianji_quest = -1;
                Main.ice.zbeibao.chaxuntype();//查询装备状态
            }
        }else{
            String state = jb.getString("state");
            Login.ins.toast(state, 3);
        }

    }

    /**
     * On success it re-requests only the forging data, not the info. It then removes the consumed
     * row at the old dianji_quest before resetting the selection, and any later rows shift up by
     * one.
     */
    public void zb_fm_fanhui(String s) throws JSONException {//附魔返回
        JSONObject jb = JSON.parseObject(s);
        int ret = jb.getIntValue("ret");
        if(ret==0){
            chaxunzbinfo(zbid,"data");//查询锻造信息
            if(Main.ice.zbeibao.bei_laiyuan==3){
                Main.ice.juese.gxhbshu();
            }
            fm_id = "0";
            tv_xuanze.setText("");
            if (dianji_quest != -1) {
                listarray_quest.remove(dianji_quest);//复魔只刷新这里
            }
            dianji_quest = -1;
            mydapter_quest.notifyDataSetChanged();
        }else{
            String state = jb.getString("state");
            Login.ins.toast(state, 3);
        }

    }
    /**
     * The reply idx is one above the button number. For example, idx 3 becomes index 2 and
     * recolours tv_suo2. Info is then re-requested so the entries redraw.
     */
    public void zb_lock_fanhui(String s) throws JSONException {//锁定返回
        JSONObject jb = JSON.parseObject(s);
        int ret = jb.getIntValue("ret");
        if(ret==0){
            int lock = jb.getIntValue("lock");
            int index = jb.getIntValue("idx")-1;
            suo_yanse(index,lock);
            chaxunzbinfo(zbid,"info");//查询装备信息
        }else{
            String state = jb.getString("state");
            Login.ins.toast(state, 3);
        }

    }

    /**
     * Hides all eight entry rows; only the base line stays as it was.
     */
    private void chushihua_hb() {//词条
        ly_ct1.setVisibility(View.GONE);
        ly_ct2.setVisibility(View.GONE);
        ly_ct3.setVisibility(View.GONE);
        ly_ct4.setVisibility(View.GONE);
        ly_ct5.setVisibility(View.GONE);
        ly_ct6.setVisibility(View.GONE);
        ly_ct7.setVisibility(View.GONE);
        ly_ct8.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE keeps the space each lock button takes, so the entry rows do not shift.
     */
    private void yinc_suo() {
        //锁定
        tv_suo1.setVisibility(View.INVISIBLE);
        tv_suo2.setVisibility(View.INVISIBLE);
        tv_suo3.setVisibility(View.INVISIBLE);
        tv_suo4.setVisibility(View.INVISIBLE);
        tv_suo5.setVisibility(View.INVISIBLE);
        tv_suo6.setVisibility(View.INVISIBLE);
        tv_suo7.setVisibility(View.INVISIBLE);
        tv_suo8.setVisibility(View.INVISIBLE);
    }
    /**
     * Sends head "lock" with idx index+1. For example, tv_suo3 sends idx 4, which xianshi_hb maps
     * back to the row that shows tv_suo3.
     */
    public void dianji_suo(int index) {
        JSONObject request = new JSONObject();
        try {
            request.put("m", "impro");
            request.put("head", "lock");
            request.put("ID", zbid);
            request.put("idx", index + 1);

            String json = request.toString();
            Login.ins.Send(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * index 1 to 8 selects tv_suo1 to tv_suo8, and any other value changes nothing. The colour is
     * yanse_int[lock+1], so lock 0 uses colour 1 and lock 1 uses colour 2.
     */
    private void suo_yanse(int index,int lock) {
        switch (index) {
            case 1:
                tv_suo1.setTextColor(Login.yanse_int[lock+1]);
                break;
            case 2:
                tv_suo2.setTextColor(Login.yanse_int[lock+1]);
                break;
            case 3:
                tv_suo3.setTextColor(Login.yanse_int[lock+1]);
                break;
            case 4:
                tv_suo4.setTextColor(Login.yanse_int[lock+1]);
                break;
            case 5:
                tv_suo5.setTextColor(Login.yanse_int[lock+1]);
                break;
            case 6:
                tv_suo6.setTextColor(Login.yanse_int[lock+1]);
                break;
            case 7:
                tv_suo7.setTextColor(Login.yanse_int[lock+1]);
                break;
            case 8:
                tv_suo8.setTextColor(Login.yanse_int[lock+1]);
                break;
        }
    }
    /**
     * For example, base name X with eqlv 5 and islock 1 gives "[锁]X+5"; with eqlv 0 there is no
     * "+" suffix.
     */
    private void gxzbname_hb() {
        String name_h = "";
        if (zbqh_hb > 0) {
            name_h = "+" + zbqh_hb;
        }
        if (zbsuo_hb == 1) {
            tv_name_hb.setText("[锁]" + zb_name_hb + name_h);
        } else {
            tv_name_hb.setText(zb_name_hb + name_h);
        }
    }

    /**
     * idx is the 1-based entry idx from the server. Idx 1 fills the base line whatever isxianshi is.
     * Idx 2..9 map to rows ly_ct1..ly_ct8 and lock buttons tv_suo1..tv_suo8; for example, idx 4
     * goes to ly_ct3, tv_qian1_hb and tv_suo3. Values outside 1..9 are ignored.
     */
    public void xianshi_hb(int idx, String jbzhi_xianshi, boolean isxianshi, int zangbei, int islock) {//显示装备信息
        // Each filled row shows its lock button, coloured yanse_int[islock+1], only when
        // duanzao_type is 5 and zangbei is 0; otherwise the button is made INVISIBLE. An empty row
        // is set to GONE, and its lock button is left as it was.
        switch (idx - 1) {
            case 0:
                // The base line ignores isxianshi, zangbei and islock and has no lock button.
                tv_jbshux1_hb.setText(Html.fromHtml(jbzhi_xianshi));
                break;
            case 1:
                if (isxianshi) {
                    ly_ct1.setVisibility(View.VISIBLE);
                    tv_jbshux2_hb.setText(Html.fromHtml(jbzhi_xianshi));
                    if (duanzao_type == 5 && zangbei==0) {
                        tv_suo1.setVisibility(View.VISIBLE);
                        tv_suo1.setTextColor(Login.yanse_int[islock+1]);
                    }else{
                        tv_suo1.setVisibility(View.INVISIBLE);
                    }
                } else {
                    ly_ct1.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (isxianshi) {
                    ly_ct2.setVisibility(View.VISIBLE);
                    tv_jbshux3_hb.setText(Html.fromHtml(jbzhi_xianshi));
                    if (duanzao_type == 5 && zangbei==0) {
                        tv_suo2.setVisibility(View.VISIBLE);
                        tv_suo2.setTextColor(Login.yanse_int[islock+1]);
                    }else{
                        tv_suo2.setVisibility(View.INVISIBLE);
                    }
                } else {
                    ly_ct2.setVisibility(View.GONE);
                }
                break;
            case 3:
                if (isxianshi) {
                    ly_ct3.setVisibility(View.VISIBLE);
                    tv_qian1_hb.setText(Html.fromHtml(jbzhi_xianshi));
                    if (duanzao_type == 5 && zangbei==0) {
                        tv_suo3.setVisibility(View.VISIBLE);
                        tv_suo3.setTextColor(Login.yanse_int[islock+1]);
                    }else{
                        tv_suo3.setVisibility(View.INVISIBLE);
                    }
                } else {
                    ly_ct3.setVisibility(View.GONE);
                }
                break;
            case 4:
                if (isxianshi) {
                    ly_ct4.setVisibility(View.VISIBLE);
                    tv_qian2_hb.setText(Html.fromHtml(jbzhi_xianshi));
                    if (duanzao_type == 5 && zangbei==0) {
                        tv_suo4.setVisibility(View.VISIBLE);
                        tv_suo4.setTextColor(Login.yanse_int[islock+1]);
                    }else{
                        tv_suo4.setVisibility(View.INVISIBLE);
                    }
                } else {
                    ly_ct4.setVisibility(View.GONE);
                }
                break;
            case 5:
                if (isxianshi) {
                    ly_ct5.setVisibility(View.VISIBLE);
                    tv_qian3_hb.setText(Html.fromHtml(jbzhi_xianshi));
                    if (duanzao_type == 5 && zangbei==0) {
                        tv_suo5.setVisibility(View.VISIBLE);
                        tv_suo5.setTextColor(Login.yanse_int[islock+1]);
                    }else{
                        tv_suo5.setVisibility(View.INVISIBLE);
                    }
                } else {
                    ly_ct5.setVisibility(View.GONE);
                }
                break;
            case 6:
                if (isxianshi) {
                    ly_ct6.setVisibility(View.VISIBLE);
                    tv_hou1_hb.setText(Html.fromHtml(jbzhi_xianshi));
                    if (duanzao_type == 5 && zangbei==0) {
                        tv_suo6.setVisibility(View.VISIBLE);
                        tv_suo6.setTextColor(Login.yanse_int[islock+1]);
                    }else{
                        tv_suo6.setVisibility(View.INVISIBLE);
                    }
                } else {
                    ly_ct6.setVisibility(View.GONE);
                }
                break;
            case 7:
                if (isxianshi) {
                    ly_ct7.setVisibility(View.VISIBLE);
                    tv_hou2_hb.setText(Html.fromHtml(jbzhi_xianshi));
                    if (duanzao_type == 5 && zangbei==0) {
                        tv_suo7.setVisibility(View.VISIBLE);
                        tv_suo7.setTextColor(Login.yanse_int[islock+1]);
                    }else{
                        tv_suo7.setVisibility(View.INVISIBLE);
                    }
                } else {
                    ly_ct7.setVisibility(View.GONE);
                }
                break;
            case 8:
                if (isxianshi) {
                    ly_ct8.setVisibility(View.VISIBLE);
                    tv_hou3_hb.setText(Html.fromHtml(jbzhi_xianshi));
                    if (duanzao_type == 5 && zangbei==0) {
                        tv_suo8.setVisibility(View.VISIBLE);
                        tv_suo8.setTextColor(Login.yanse_int[islock+1]);
                    }else{
                        tv_suo8.setVisibility(View.INVISIBLE);
                    }
                } else {
                    ly_ct8.setVisibility(View.GONE);
                }
                break;
        }
    }
    /**
     * Draws listarray_quest for the enchant list. getItem and getItemId return fixed values, so
     * row data is read straight from the array by position.
     */
    public class MyAdapter_quest extends BaseAdapter {
        private final LayoutInflater mInflater;
        Context mContext;
        /**
         * A single holder field, overwritten on each getView call; it always refers to the view
         * currently being bound.
         */
        ViewHolder holder;

        MyAdapter_quest(Context context) {
            mInflater = LayoutInflater.from(context);
            mContext = context;
        }

        @Override
        public int getCount() {
            return listarray_quest.size();
        }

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
            // A recycled row reuses the holder stored in its tag, so findViewById runs only for
            // newly inflated rows.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.renwu_list, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // While ScrollListView is measuring, the row is returned before its text is bound, so
            // a measuring pass never changes fm_id or tv_xuanze.
            if(parent instanceof ScrollListView){
                if (((ScrollListView)parent).isOnMeasure) {
                    return convertView;
                }
            }
            String id = listarray_quest.get(position).get("ID").toString();
            String suo = listarray_quest.get(position).get("suo").toString();
            String shux = listarray_quest.get(position).get("shux").toString();
            // A locked item gets the "#1[锁]#a" prefix before FormatStr converts the markup.
            if (suo.equals("1")) {
                shux = "#1[锁]#a" + shux;
            }
            String shux_show = Main.idea.FormatStr(shux);
            holder.tv_name.setText(Html.fromHtml(shux_show));
            // Drawing the selected row is what sets fm_id. For example, after a click on position
            // 2, the next redraw copies row 2's ID into fm_id and shows it in tv_xuanze.
            if (position == dianji_quest && dianji_quest != -1) {
                fm_id = id;
                String xuanze = "#5选中#a:" + shux;
                xuanze = Main.idea.FormatStr(xuanze);
                tv_xuanze.setText(Html.fromHtml(xuanze));
            }
            return convertView;
        }
    }

    /**
     * Holds the one TextView of a row so a recycled view can be rebound without another lookup.
     */
    private static final class ViewHolder {
        private TextView tv_name;//可换成任意控件
    }

}
