/*
 * Drives an adventure-map picker dialog and an offline-play settings dialog, talking to the server
 * through JSON messages passed to Login.ins.Send. juqing_show builds the map dialog and asks for
 * progress. getjuqing parses a progress reply to learn how many maps are unlocked and which page
 * to open. xianshi then labels the five slots of that page, and dianjixianshi highlights one slot
 * and asks for its details, which chaxun_xijie displays. The shared page and slot fields (ye_cha,
 * dianji) yield the map number (page-1)*5+slot used by the enter and offline buttons.
 * lixianshezhi_show stores the offline type and map so that quedlixian can send them later.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public class Juqing {
    LayoutInflater layout,layout_sz;
    View view_juqing,view_sz;
    TextView tv_lixian,tv_boss,tv_jieshao,tv_jindu,tv_jintu,tv_xuanze;
    TextView tv_name1,tv_name2,tv_name3,tv_name4,tv_name5,tv_zjname;
    TextView tv_zuo1,tv_you1,tv_zuo2,tv_you2,tv_yeshu,tv_time,tv_didian,tv_queding,tv_gb,tv_add,tv_jian;
    TextView tv_dj1_sz,tv_dj2_sz,tv_pin,tv_jia1_sz,tv_jia2_sz,tv_pin3,tv_add3;
    LinearLayout tv_ly1,tv_ly2,tv_ly3,tv_ly4,tv_ly5;
    JSONObject zc;
    Dialog builder_sz;
    /**
     * Click throttle: set to 1 when an action fires and reset to 0 by a Handler 300 ms later, so
     * taps inside that window are ignored.
     */
    int caozuojiange=0;
    int zhang_max=1;
    /**
     * Total number of maps read from "maxmap"; it bounds the next-page button.
     */
    int zhang_max_shul=1;
    /**
     * Highest unlocked map number from the reply's "mapz" field; xianshi marks every slot above it
     * as locked.
     */
    int jie_max=1;
    int zhang_cha=0;
    /**
     * Current page, 1-based; 0 means no progress reply has been handled yet, which lets getjuqing
     * choose the starting page exactly once.
     */
    int ye_cha=0;
    /**
     * Selected slot on the page, 1 to 5, or 0 for none.
     */
    int dianji=0;
    /**
     * Set once the offline dialog has been built, so later calls reuse the same dialog.
     */
    int questjiemian_sz=0;
    int lixian_lei;
    int lixian_mapz;
    int lixian_ci=10;//默认10次
    int lixian_mapj;
    public void juqing_show(){
        Main.ice.zhandou.wanfa_shangci=1;
        layout=LayoutInflater.from(Main.ice);
        view_juqing=layout.inflate(R.layout.juqingditu,null);
        Main.ice.zhandou.builder_wanfa = new Dialog(Main.ice,R.style.draw_dialog);
        Main.ice.zhandou.builder_wanfa.setContentView(view_juqing);
        Window dialogWindow = Main.ice.zhandou.builder_wanfa.getWindow();
        WindowManager.LayoutParams lp;
        lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        Display d = Main.ice.getWindowManager().getDefaultDisplay();
        // The dialog takes 85% of the display width and 68% of its height, e.g. 1080x1920 gives
        // 918x1305.
        lp.width = (int) (d.getWidth()*0.85);
        lp.height = (int) (d.getHeight()*0.68);

        // Views must be looked up before the listeners below are attached, or these fields would
        // still be null.
        init_juqing();
        Main.ice.zhandou.builder_wanfa.show();
        // Asks the server for map progress with type 1.
        zc = new JSONObject();
        try {
            zc.put("m","map");
            zc.put("head","get");
            zc.put("type",1);
            String qiu = zc.toString();
            Login.ins.Send(qiu);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each slot passes its own position; dianjixianshi then highlights it and queries that
        // map's details.
        tv_ly1.setOnClickListener(view -> {
            dianjixianshi(1);
        });
        tv_ly2.setOnClickListener(view -> {
            dianjixianshi(2);
        });
        tv_ly3.setOnClickListener(view -> {
            dianjixianshi(3);
        });
        tv_ly4.setOnClickListener(view -> {
            dianjixianshi(4);
        });
        tv_ly5.setOnClickListener(view -> {
            dianjixianshi(5);
        });
        // The enter button sends the selected map with type 1; setmap_juqing ignores it until a
        // page and slot are chosen.
        tv_jintu.setOnClickListener(view -> {
            setmap_juqing(1);
        });
        // The boss button uses type 2, which passes the type>=2 check in setmap_boss.
        tv_boss.setOnClickListener(view -> {
            setmap_boss(2);
        });
        // Opens the offline settings for the selected map, e.g. page 3 slot 2 gives 2+5*2 = map
        // 12; with nothing selected the tap only starts the throttle.
        tv_lixian.setOnClickListener(view -> {//离线
            if(caozuojiange==0){
                caozuojiange=1;
                if(ye_cha>0&&dianji>0){
                    lixianshezhi_show(1,dianji+5*(ye_cha-1));
                }
                new Handler().postDelayed(() -> {
                    caozuojiange=0;
                },300);
            }
        });
        tv_zuo1.setOnClickListener(view -> {
        });
        tv_you1.setOnClickListener(view -> {
        });
        // Going back clears the selection before relabelling, because the old slot index would
        // name a different map on the new page.
        tv_zuo2.setOnClickListener(view -> {
            if(ye_cha>1){
                ye_cha=ye_cha-1;
                dianjixianshi(0);
                tv_yeshu.setText("第"+ye_cha+"页");
                xianshi(ye_cha);
            }
        });
        tv_you2.setOnClickListener(view -> {
            // Pages of 5 rounded up, as the first page is, so 23 maps give 5 pages.
            int max_jie=(zhang_max_shul-1)/5+1;
            if(ye_cha<max_jie){
                ye_cha=ye_cha+1;
                // Same selection reset as the previous-page button.
                dianjixianshi(0);
                tv_yeshu.setText("第"+ye_cha+"页");
                xianshi(ye_cha);
            }
        });
    }
    /**
     * Requests details for map mapz of the given type; the map number is sent as is, with no
     * unlock check.
     */
    private void chaxun_map(int type,int mapz){
        zc = new JSONObject();
        try {
            zc.put("m","map");
            zc.put("head","info");
            zc.put("type",type);
            zc.put("mapz",mapz);
            String qiu = zc.toString();
            Login.ins.Send(qiu);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends a set request only when a page and slot exist and the throttle is clear. It first
     * records type in zhandou.setmap and zhandou.shangcimap, which chongfu_juqing later resends.
     * Example: page 2, slot 4 sends mapz 4+1*5 = 9.
     */
    public void setmap_juqing(int type){
        if(ye_cha>0&&dianji>0&&caozuojiange==0){
            caozuojiange=1;
            zc = new JSONObject();
            try {
                Main.ice.zhandou.setmap=type;
                Main.ice.zhandou.shangcimap=type;
                zc.put("m","map");
                zc.put("head","set");
                zc.put("type",type);
                zc.put("mapz",dianji+(ye_cha-1)*5);
                String qiu = zc.toString();
                Login.ins.Send(qiu);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Releases the throttle after 300 ms; a Handler built this way posts to the looper of
            // the calling thread.
            new Handler().postDelayed(() -> {
                caozuojiange=0;
            },300);
        }
    }
    /**
     * Unlike setmap_juqing it needs no selection: it sends zhang_cha as mapz and only rejects
     * types below 2.
     */
    public void setmap_boss(int type){
        if(type>=2&&caozuojiange==0){
            caozuojiange=1;
            zc = new JSONObject();
            try {
                Main.ice.zhandou.setmap=type;
                Main.ice.zhandou.shangcimap=type;
                zc.put("m","map");
                zc.put("head","set");
                zc.put("type",type);
                zc.put("mapz",zhang_cha);
                String qiu = zc.toString();
                Login.ins.Send(qiu);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new Handler().postDelayed(() -> {
                caozuojiange=0;
            },300);
        }
    }
    /**
     * Resends a set request from zhandou.shangcimap and zhandou.map_zhang, with no throttle or
     * selection check.
     */
    public void chongfu_juqing(){
        zc = new JSONObject();
        try {
            zc.put("m","map");
            zc.put("head","set");
            zc.put("type",Main.ice.zhandou.shangcimap);
            zc.put("mapz",Main.ice.zhandou.map_zhang);
            String qiu = zc.toString();
            Login.ins.Send(qiu);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same request as chongfu_juqing, plus a mapj field.
     */
    public void chongfu_juqing1(int mapj){
        zc = new JSONObject();
        try {
            zc.put("m","map");
            zc.put("head","set");
            zc.put("type",Main.ice.zhandou.shangcimap);
            zc.put("mapz",Main.ice.zhandou.map_zhang);
            zc.put("mapj",mapj);
            String qiu = zc.toString();
            Login.ins.Send(qiu);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the map dialog's views; it must run after view_juqing is inflated.
     */
    public void init_juqing(){
        tv_lixian=view_juqing.findViewById(R.id.tv_lixian);
        tv_jindu=view_juqing.findViewById(R.id.tv_jindu);
        tv_boss=view_juqing.findViewById(R.id.tv_boss);
        tv_ly1=view_juqing.findViewById(R.id.tv_1);
        tv_ly2=view_juqing.findViewById(R.id.tv_2);
        tv_ly3=view_juqing.findViewById(R.id.tv_3);
        tv_ly4=view_juqing.findViewById(R.id.tv_4);
        tv_ly5=view_juqing.findViewById(R.id.tv_5);
        tv_xuanze=view_juqing.findViewById(R.id.tv_xuanze);
        tv_jieshao=view_juqing.findViewById(R.id.tv_diaoluo);
        tv_jintu=view_juqing.findViewById(R.id.tv_jinru);
        tv_name1=view_juqing.findViewById(R.id.tv_jie1);
        tv_name2=view_juqing.findViewById(R.id.tv_jie2);
        tv_name3=view_juqing.findViewById(R.id.tv_jie3);
        tv_name4=view_juqing.findViewById(R.id.tv_jie4);
        tv_name5=view_juqing.findViewById(R.id.tv_jie5);
        tv_zjname=view_juqing.findViewById(R.id.tv_zhangjiename);
        tv_zuo1=view_juqing.findViewById(R.id.tv_zuo1);
        tv_you1=view_juqing.findViewById(R.id.tv_you1);
        tv_yeshu=view_juqing.findViewById(R.id.tv_ye);
        tv_zuo2=view_juqing.findViewById(R.id.tv_zuo2);
        tv_you2=view_juqing.findViewById(R.id.tv_you2);
    }
    /**
     * Only a ret of 0 changes any state. On the first reply (ye_cha still 0) it opens the page
     * holding the highest unlocked map and selects slot 1; e.g. mapz 12 gives page (12-1)/5+1 = 3.
     * Later replies keep the user's page and slot but refresh the labels and query the selected
     * map again, or show 未选择 when dianji is 0.
     */
    public void getjuqing(String str)throws JSONException{
        JSONObject jsonobject= JSON.parseObject(str);
        int ret=jsonobject.getIntValue("ret");
        if(ret==0){
            jie_max=jsonobject.getIntValue("mapz");
            zhang_max_shul=jsonobject.getIntValue("maxmap");
            if(ye_cha==0){
                ye_cha=(jie_max-1)/5+1;
                dianji=1;
            }
            xianshi(ye_cha);
            dianjixianshi(dianji);
        }
    }
    /**
     * On ret 0 it shows the monster level range from the lvs object, e.g. min 20 and max 25 appear
     * as 怪物等级:20~25; any other ret leaves the text unchanged.
     */
    public void chaxun_xijie(String str)throws JSONException{
        JSONObject jsonobject= JSON.parseObject(str);
        int ret=jsonobject.getIntValue("ret");
        if(ret==0){
            JSONObject lvs=jsonobject.getJSONObject("lvs");
            int max=lvs.getIntValue("max");
            int min=lvs.getIntValue("min");
            tv_jieshao.setText("怪物等级:"+min+"~"+max);
        }
    }
    /**
     * Resets all five names to colour yanse_int[1], then highlights the chosen one with
     * yanse_int[2] and queries its details. Zero clears the selection: the label set at the top is
     * replaced by 未选择 and the details text is emptied. A value above 5 still sets the label and
     * sends the query, but no slot is highlighted.
     */
    public void dianjixianshi(int zhang){
        dianji=zhang;
        tv_name1.setTextColor(Login.yanse_int[1]);
        tv_name2.setTextColor(Login.yanse_int[1]);
        tv_name3.setTextColor(Login.yanse_int[1]);
        tv_name4.setTextColor(Login.yanse_int[1]);
        tv_name5.setTextColor(Login.yanse_int[1]);
        tv_xuanze.setText("冒险地图"+((ye_cha-1)*5+zhang));
        if(zhang!=0){
            chaxun_map(1,(ye_cha-1)*5+zhang);
        }
        if(zhang!=0){
            switch (zhang){
                case 1:
                    tv_name1.setTextColor(Login.yanse_int[2]);
                    break;
                case 2:
                    tv_name2.setTextColor(Login.yanse_int[2]);
                    break;
                case 3:
                    tv_name3.setTextColor(Login.yanse_int[2]);
                    break;
                case 4:
                    tv_name4.setTextColor(Login.yanse_int[2]);
                    break;
                case 5:
                    tv_name5.setTextColor(Login.yanse_int[2]);
                    break;
            }
        }else {
            tv_xuanze.setText("未选择");
            tv_jieshao.setText("");
        }
    }
    /**
     * Labels page ye with maps (ye-1)*5+1 to (ye-1)*5+5 and adds 未解锁 to any number above jie_max.
     * For example, page 3 with jie_max 12 marks maps 13, 14 and 15 as locked. It also sets the
     * page label itself.
     */
    public void xianshi(int ye){
        tv_yeshu.setText("第"+ye+"页");
        int mapz=(ye-1)*5;
        String name1="";
        String name2="";
        String name3="";
        String name4="";
        String name5="";
        if(jie_max<mapz+1){
            name1="(未解锁)";
        }
        if(jie_max<mapz+2){
            name2="(未解锁)";
        }
        if(jie_max<mapz+3){
            name3="(未解锁)";
        }
        if(jie_max<mapz+4){
            name4="(未解锁)";
        }
        if(jie_max<mapz+5){
            name5="(未解锁)";
        }
        tv_name1.setText("冒险地图"+(mapz+1)+name1);
        tv_name2.setText("冒险地图"+(mapz+2)+name2);
        tv_name3.setText("冒险地图"+(mapz+3)+name3);
        tv_name4.setText("冒险地图"+(mapz+4)+name4);
        tv_name5.setText("冒险地图"+(mapz+5)+name5);
    }

    /**
     * Builds the dialog only on the first call, loading the stored count a15 and falling back to
     * 10 when it is 0. Every call resizes the dialog, requests data of type 2 and stores lixian
     * and mapz for quedlixian. Every call also rebinds the button listeners, which replaces the
     * earlier ones.
     */
    public void lixianshezhi_show(int lixian,int mapz){//离线设置
        if(questjiemian_sz==0) {
            questjiemian_sz=1;
            layout_sz =LayoutInflater.from(Main.ice);
            view_sz =layout_sz.inflate(R.layout.lixianshezhi,null);
            builder_sz = new Dialog(Main.ice,R.style.draw_dialog);
            builder_sz.setContentView(view_sz);
            init_sz();
            lixian_ci=Main.idea.query_int(Main.sql,"a15",1);
            if(lixian_ci==0){
                lixian_ci=10;//默认10次
            }
        }
        Window dialogWindow = builder_sz.getWindow();
        WindowManager.LayoutParams lp;
        lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        Display d = Main.ice.getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
        Point size = new Point();
        d.getSize(size);
        // 0.1*8 and 0.1*3.5 give 80% of the width and 35% of the height, e.g. 1080x1920 yields
        // 864x672.
        lp.width = (int) (0.1*size.x*8);
        lp.height = (int) (0.1*size.y*3.5);
        builder_sz.show();
        //发送数据
        zc = new JSONObject();
        try {
            zc.put("m","other");
            zc.put("head","getdat");
            zc.put("type",2);
            String qiu = zc.toString();
            Login.ins.Send(qiu);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        lixian_lei=lixian;
        lixian_mapz=mapz;
        tv_pin3.setText(lixian_ci+"次");//设置离线次数
        String didian="";
        // The location line is filled only for type 1; any other type shows the formatted empty
        // string.
        if(lixian_lei==1){
            didian="当前选择:#2冒险地图"+mapz+"#a";
        }
        tv_didian.setText(Html.fromHtml(Main.idea.FormatStr(didian)));
        tv_gb.setOnClickListener(v -> {
            builder_sz.cancel();
        });
        tv_add3.setOnClickListener(v -> {
            Main.ice.shu.shuruqi_show(9,1.6);
        });
        // lixian_mapz is read when the button is tapped, so the prompt names the map stored by the
        // latest call.
        tv_queding.setOnClickListener(v -> {//确定
            String neir="是否确定在:#2冒险地图"+lixian_mapz+"#a离线,确定会#2退出游戏#a?<br>(离线效率为真实模拟)";
            Main.ice.queding.queding_show(14,"离线确定",neir,4.0);//是否确定
        });
    }
    /**
     * Sends the offline request with the type and map stored by the last lixianshezhi_show call;
     * before any such call both fields are 0.
     */
    public void quedlixian(){
        zc = new JSONObject();
        try {
            zc.put("m","other");
            zc.put("head","offline");
            zc.put("type",lixian_lei);
            zc.put("mapz",lixian_mapz);
            String qiu = zc.toString();
            Login.ins.Send(qiu);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * A ret of 0 shows the success popup; any other value shows the server's state text as a
     * toast.
     */
    public void lixian(String str)throws JSONException{
        JSONObject jsonobject= JSON.parseObject(str);
        int ret=jsonobject.getIntValue("ret");
        if(ret==0){
            Main.ice.tanchuang_show(7,3,1,"离线通知","#a离线成功#a,请点击确定退出游戏",false,0L);
        }else{
            String state=jsonobject.getString("state");
            Login.ins.toast(state,1);
        }
    }
    /**
     * Writes the server's speed text into the offline dialog; tv_time exists only after
     * lixianshezhi_show has built that dialog.
     */
    public void lixian_time(String str)throws JSONException{
        JSONObject jsonobject= JSON.parseObject(str);
        int ret=jsonobject.getIntValue("ret");
        if(ret==0){
            String str_time=jsonobject.getString("str");
            tv_time.setText(Html.fromHtml(Main.idea.FormatStr("#2速度详情:#a"+str_time+"#a")));
        }else{
            String state=jsonobject.getString("state");
            Login.ins.toast(state,1);
        }
    }
    /**
     * Binds the offline dialog's views; lixianshezhi_show calls it once, right after inflation.
     */
    public void init_sz(){
        tv_time=view_sz.findViewById(R.id.tv_time);
        tv_queding=view_sz.findViewById(R.id.tv_queding);
        tv_gb=view_sz.findViewById(R.id.tv_close);
        tv_didian=view_sz.findViewById(R.id.tv_didian);
        tv_dj1_sz=view_sz.findViewById(R.id.tv_dj1);
        tv_jia1_sz=view_sz.findViewById(R.id.tv_add1);
        tv_dj2_sz=view_sz.findViewById(R.id.tv_dj2);
        tv_jia2_sz=view_sz.findViewById(R.id.tv_add2);
        tv_jian=view_sz.findViewById(R.id.tv_jian);
        tv_pin=view_sz.findViewById(R.id.tv_pin);
        tv_add=view_sz.findViewById(R.id.tv_add);
        tv_pin3=view_sz.findViewById(R.id.tv_pin3);
        tv_add3=view_sz.findViewById(R.id.tv_add3);
    }
}
