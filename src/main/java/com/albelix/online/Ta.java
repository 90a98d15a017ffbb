/*
 * Shows the tower dialog in the shared Main.ice.zhandou.builder_wanfa slot and keeps it filled
 * from server replies. ta_show inflates a fresh layout each time, binds the views, and requests
 * tower info for now_ceng. The String overload of gettainfo then renders floor, reward, attempts,
 * record and reset state. setmap sends the challenge request and records the map type and floor on
 * Main.ice.zhandou. czta asks for a reset, and cz requests the info again after a successful reset
 * reply. caozuojiange is a 300 ms click gate shared by the challenge, ranking and reset buttons.
 */
package com.albelix.online;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Handler;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

public class Ta {

    /**
     * Each call creates a new layout and a new Dialog and replaces builder_wanfa, so earlier
     * dialog and view references are dropped.
     */
    public void ta_show() {
        shua = false;
        Main.ice.zhandou.wanfa_shangci = 3;
        layout_bz = LayoutInflater.from(Main.ice);//布局
        view_bz = layout_bz.inflate(R.layout.ta, null);//界面布局
        Main.ice.zhandou.builder_wanfa = new Dialog(Main.ice, R.style.draw_dialog);//布局事件
        Main.ice.zhandou.builder_wanfa.setContentView(view_bz);
        Window dialogWindow = Main.ice.zhandou.builder_wanfa.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        Display d = Main.ice.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        Point outSize = new Point();
        d.getSize(outSize);
        // For a 1080x1920 screen this gives 810 wide and 1056 high, truncated by the int cast.
        lp.width = (int) ((outSize.x * 0.75)); // 宽度为屏幕宽度的0.75倍
        lp.height = (int) ((outSize.y * 0.55)); //高度为屏幕高度的0.55倍
        Main.ice.zhandou.builder_wanfa.show();

        // The views are bound before the request is sent, so the reply handler can find them.
        init_buzhen();
        gettainfo();

        // The ranking button is visible at level 30 or above, or for the player named
        // "dev_player".
        if (Main.ice.p_dj < 30 && !Main.ice.people_name.equals("dev_player")) {//30级以上和开发者权限
            //隐藏排行榜
            tv_paihang.setVisibility(View.GONE);
        } else {
            tv_paihang.setVisibility(View.VISIBLE);
        }

        tv_tiaozhan.setOnClickListener(v -> {
            // Type 6 is the same map type that gettainfo asks about.
            setmap(6);
        });
        tv_paihang.setOnClickListener(v -> {//排行榜
            if (caozuojiange == 0) {
                caozuojiange = 1;
                Main.ice.paihang.ph_show();
                new Handler().postDelayed(() -> {
                    caozuojiange = 0;
                }, 300);
            }
        });

        tv_cz.setOnClickListener(v -> {
            if (caozuojiange == 0) {
                caozuojiange = 1;
                Main.ice.queding.queding_show(7, "重置塔", "是否确定重置?<br>重置后塔的#2层数降低10层#a,#2每周限1次#a", 3.75);
                new Handler().postDelayed(() -> {
                    caozuojiange = 0;
                }, 300);
            }
        });
        tv_close.setOnClickListener(v -> {
            Main.ice.zhandou.builder_wanfa.cancel();
        });
    }

    /**
     * Uses the same dialog slot as ta_show but with the ranking layout; it binds no views and sets
     * no listeners.
     */
    public void bang_show() {//人物排行榜
        shua = false;
        Main.ice.zhandou.wanfa_shangci = 3;
        layout_bz = LayoutInflater.from(Main.ice);//布局
        view_bz = layout_bz.inflate(R.layout.paihang, null);//界面布局
        Main.ice.zhandou.builder_wanfa = new Dialog(Main.ice, R.style.draw_dialog);//布局事件
        Main.ice.zhandou.builder_wanfa.setContentView(view_bz);
        Window dialogWindow = Main.ice.zhandou.builder_wanfa.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        Display d = Main.ice.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        Point outSize = new Point();
        d.getSize(outSize);
        lp.width = (int) ((outSize.x * 0.7)); // 宽度为屏幕宽度的0.7倍
        lp.height = (int) ((outSize.y * 0.42)); //高度为屏幕高度的0.42倍
        Main.ice.zhandou.builder_wanfa.show();


    }

    /**
     * Requests info for now_ceng, which is 0 until a reply has set it. The overload taking a
     * String handles the reply.
     */
    public void gettainfo() {
        zc = new JSONObject();
        try {
            zc.put("m", "map");
            zc.put("head", "get");
            zc.put("type", "6");
            zc.put("mapz", now_ceng);
            String sp_fa = zc.toString();
            Login.ins.Send(sp_fa);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the type in zhandou.setmap and zhandou.shangcimap, and the current floor in
     * map_zhang, before sending. While caozuojiange is 1, a repeat call does nothing.
     */
    public void setmap(int setmap) {
        if (caozuojiange == 0) {
            caozuojiange = 1;
            zc = new JSONObject();
            try {
                Main.ice.zhandou.setmap = setmap;
                Main.ice.zhandou.shangcimap = setmap;
                Main.ice.zhandou.map_zhang = now_ceng;
                zc.put("m", "map");
                zc.put("head", "set");
                zc.put("type", setmap);
                zc.put("mapz", now_ceng);
                String sp_fa = zc.toString();
                Login.ins.Send(sp_fa);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new Handler().postDelayed(() -> {
                caozuojiange = 0;
            }, 300);
        }

    }

    /**
     * Sends the reset request; cz handles the reply.
     */
    public void czta() {
        zc = new JSONObject();
        try {
            zc.put("m", "other");
            zc.put("head", "resetta");
            String sp_fa = zc.toString();
            Login.ins.Send(sp_fa);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    int jiesuo_max = 1;//最大解锁层数
    int max_ceng = 10;

    int now_ceng = 0;//现在的层

    LayoutInflater layout_bz;
    View view_bz;
    int caozuojiange = 0;
    boolean shua = false;//是否刷新过

    /**
     * Shared by every request method; each one assigns a new object before filling it.
     */
    JSONObject zc;
    HashMap<String, Object> map;
    TextView tv_ceng, tv_tiaozhan, tv_paihang, tv_close, tv_cz, tv_cishu, tv_jilu;
    TextView tv_jiangli_info, tv_jiangli_1;

    public void init_buzhen() {
        tv_cz = view_bz.findViewById(R.id.tv_cz);
        tv_ceng = view_bz.findViewById(R.id.tv_jie);
        tv_cishu = view_bz.findViewById(R.id.tv_cishu);
        tv_jilu = view_bz.findViewById(R.id.tv_jilu);
        tv_tiaozhan = view_bz.findViewById(R.id.tv_tiaozhan);
        tv_paihang = view_bz.findViewById(R.id.tv_paihang);
        tv_jiangli_info = view_bz.findViewById(R.id.tv_jiangli);
        tv_jiangli_1 = view_bz.findViewById(R.id.tv_jiangli_info);
        tv_close = view_bz.findViewById(R.id.tv_close);
    }

    public void cz(String jieshou) throws JSONException {
        JSONObject comp = JSON.parseObject(jieshou);
        // getIntValue gives 0 for a missing key, so a reply without "ret" also counts as success
        // here.
        if (comp.getIntValue("ret") == 0) {
            // The refetch uses the current now_ceng; the new floor arrives in that reply's "mapz".
            gettainfo();
        }
    }

    public void gettainfo(String jieshou) throws JSONException {
        JSONObject comp = JSON.parseObject(jieshou);
        if (comp.getIntValue("ret") == 0) {
            jiesuo_max = comp.getIntValue("nowmap");
            // The floor from the server replaces now_ceng, so the next challenge and the next
            // request use it.
            now_ceng = comp.getIntValue("mapz");
            tv_ceng.setText("第 " + now_ceng + " 层");
            int isget = comp.getIntValue("isget");
            // isget values 0 and 1 show the same label, and 2 marks the reward as claimed. Any
            // other value leaves the previous label in place.
            if (isget == 0) {
                tv_jiangli_1.setText("本层奖励:");

            } else if (isget == 1) {
                tv_jiangli_1.setText("本层奖励:");
            } else if (isget == 2) {
                tv_jiangli_1.setText("本层奖励(已获取):");
            }
            // A "reset" value of 0 shows the reset button; any other value hides it.
            if (comp.getIntValue("reset") == 0) {
                tv_cz.setVisibility(View.VISIBLE);
            } else {
                tv_cz.setVisibility(View.GONE);
            }

            int cannum = comp.getIntValue("cannum");
            tv_cishu.setText("本日剩余挑战次数:" + cannum + "次");

            int jilu = comp.getIntValue("maxmapz");
            int huihe = comp.getIntValue("round");
            String str_jilu = "无";
            // For maxmapz 12 and round 35 this shows "第12层,消耗35回合". A value of 0 or less keeps
            // "无".
            if (jilu > 0) {
                str_jilu = "第" + jilu + "层,消耗" + huihe + "回合";
            }
            tv_jilu.setText("最佳纪录:" + str_jilu);

            JSONArray jiangli = comp.getJSONArray("reward");
            // The reward array is joined with "·" by Main.idea.jl_str, then run through FormatStr
            // and Html.fromHtml.
            String jiangli_str = Main.idea.jl_str(jiangli, "·", false);
            tv_jiangli_info.setText(Html.fromHtml(Main.idea.FormatStr(jiangli_str)));


        }
    }


}
