/*
 * Runs the client side of a turn-based battle screen. It builds the battle layout once and then
 * steps through a fixed cycle of server requests and timed playback. Choosing a map (setmap) leads
 * to a team request, and the team reply (duiwuxinxi) draws one player and one monster. A round
 * reply (kaishihuihe) gives a list of attack entries that zhandouguocheng plays back one per tick,
 * and the end reply (jieshu_chuli) picks the next monster, a healing phase, another repeat run or
 * the end of the map. Every wait runs on a background thread that sleeps in 100 ms steps and then
 * posts a numbered message to handler, so view updates happen on the handler's thread. The
 * zhandouzhong flag is shared by all of these: clearing it cuts a wait short and drops its
 * message, and that is how quitting stops the cycle.
 */
package com.albelix.online;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public class Zhandou {
    /**
     * Set by type() to the title it returns; zhunbeizhandou prints it in the log, so type() has to
     * run first for the line to name the current map, as setmap does.
     */
    String now_map;//当前地图名称
    /**
     * Slot index from the last call to anim_wei1_wo or anim_wei1_di (counter modulo 3); both write
     * it, so it only reflects the most recent call.
     */
    int animSlot;//战斗伤害动画区间
    /**
     * Map type of the current or resumed fight; huifu reads it from the reply, and handler message
     * 8 sets it to 1 before asking for map type 1.
     */
    int shangcimap=0;//上次打的地图
    /**
     * Stays 0 until zhandou_show inflates view_zb and binds the views; xianshi_diao_zb drops lines
     * while it is 0 because tv_diao_zb would not be bound yet.
     */
    int jiadianjiemian=0;//界面是否已加载
    /**
     * Repeat runs left: the tv_chongfu button sets it to 100 for type_now 5 and to 10 otherwise,
     * jieshuditu spends one per finished map, and cancelling sets it to 0.
     */
    int chongfu_cishu=10;//重复挑战次数
    /**
     * -1 means no multiplier, so type() leaves the "(N倍)" part out of the type 2 title.
     */
    int fuben_beilv=-1;//副本倍率
    /**
     * Reset to 0 when setmap gets a successful reply; set to 1 by handler message 8 just before it
     * sends its map/set request.
     */
    int setmap=0;
    int zhandoufasong = 0;//战斗内容发送
    int mowang_nandu = 0;//魔王副本难度
    int mowang_text = 0;//魔王副本记录通关难度
    /**
     * Whether the current map type allows repeat runs; type() sets it true for types 2 to 5 and
     * false for 1 and 6, and it decides whether tv_chongfu and tv_zaici appear.
     */
    Boolean yunxuchongfu = false;//重复挑战
    /**
     * Playback position in binfo: cishu_now counts entries already shown and cishu_max is binfo's
     * size; zhandouguocheng stops scheduling step 1 once they are equal.
     */
    int cishu_now;//当前次数
    int cishu_max;//次数最大值
    int map_zhang;//地图章节
    /**
     * True while repeat runs are switched on; jieshuditu checks it together with chongfu_cishu to
     * decide whether another run starts.
     */
    boolean chongfu=false;//是否重复挑战中
    /**
     * Rounds started on the current monster; reset by each team reply and raised by kaishihuihe
     * only when a round has entries.
     */
    int hhuihe=0;//当前回合
    int canend;//能否结束
    /**
     * Counters that pick the next of three damage-text slots by modulo 3; they are never reset, so
     * the slot order carries on across fights.
     */
    int cixu_wo1= 0;//我的伤害动画次序
    int cixu_di1= 0;//敌的伤害动画次序
    /**
     * Shared stop flag for the timed cycle. Every background wait checks it after each 100 ms
     * sleep and posts its message only if it is still true. Quit, abandon and message 6 set it
     * false to end the cycle. Paths that must still fire after a pause, such as the 5 s switch
     * back, set it true first.
     */
    boolean zhandouzhong=false;//是否战斗中

    /**
     * Caps and current HP of the player and monster, taken from the team reply; wo_qixue and
     * di_qixue keep the current values between 0 and the cap during playback.
     */
    long HP_p = 100;//第一个队员血量上限
    long HP_g = 100;//第一个怪血量上限
    long sm_p = 100;//第一个队员当前生命
    long sm_g = 100;//第一个怪当前生命
    /**
     * Percent of HP_p restored per healing tick in message 5; with HP_p 2000 and 10.0 each tick
     * adds 200.
     */
    double die_hui = 10.0;//恢复阶段每次恢复的生命百分比
    long hp_hui = 10;

    /**
     * Twelve-line rolling battle log filled by zhank; once all twelve are used, each new line
     * shifts the others up and drops the oldest.
     */
    String zhankuang1="";
    String zhankuang2="";
    String zhankuang3="";
    String zhankuang4="";
    String zhankuang5="";
    String zhankuang6="";
    String zhankuang7="";
    String zhankuang8="";
    String zhankuang9="";
    String zhankuang10="";
    String zhankuang11="";
    String zhankuang12="";
    /**
     * Record of the fight in progress; "暂无" marks it empty, so the first entry replaces it instead
     * of appending. jieshu_chuli moves it to xq2 and the old xq2 to xq3, and tv_xq shows all
     * three.
     */
    String xq = "暂无";//战斗详情
    String xq2 = "";//上场
    String xq3 = "";//上上场

    /**
     * Map progress from the team reply; type() shows it doubled as a percentage.
     */
    int jd_str;//当前挂机的图的进度
    /**
     * Quality of the current monster; it indexes Login.yanse_int for the name colour, so it must
     * lie within that table.
     */
    int pz_g;//第一个怪物的品质
    /**
     * Picks the play screen to reopen on quit (see wanfa_jizhu); zhunbeizhandou also uses it to
     * decide whether builder_wanfa must be closed.
     */
    int wanfa_shangci=0;//上次使用的玩法

    /**
     * Map type last passed to type(); the ad button sends it plus one, and the repeat button
     * checks it for 5.
     */
    int type_now=-1;//当前地图类型
    TextView tv_guaqia,tv_jindu,tv_name1,tv_name2,tv_name3,tv_name4;//挂机地图，挂机进度，守卫者1-4名字
    TextView tv_zt_p1,tv_zt_p2,tv_zt_p3,tv_zt_p4,tv_zt_g1,tv_zt_g2,tv_zt_g3,tv_zt_g4;//队员可能的状态（如晕眩，燃烧，中毒）
    TextView tv_name_g1,tv_name_g2,tv_name_g3,tv_name_g4;//怪物1-4名字
    TextView tv_xue_g1,tv_xue_g2,tv_xue_g3,tv_xue_g4,tv_xue_g5,tv_xue_g6,tv_xue_g7,tv_xue_g8,tv_xue_g9,tv_xue_g10,tv_xue_g11,tv_xue_g12;//敌方伤害动画
    TextView tv_xue1,tv_xue2,tv_xue3,tv_xue4,tv_xue5,tv_xue6,tv_xue7,tv_xue8,tv_xue9,tv_xue10,tv_xue11,tv_xue12;//我方伤害动画
    TextView tv_01,tv_11,tv_21,tv_12,tv_22,tv_13,tv_23,tv_chongfu,tv_diaoluo,tv_fangqi,tv_next,tv_zaici,tv_jiasu,tv_jiasu_time,tv_xq,tv_tuichuzhandou,tv_diao_zb,tv_ad_cishu,tv_kanad;//战斗结束，立即挑战，玩法功能，刷新
    TextView tv_wanfa1,tv_wanfa2,tv_wanfa3,tv_wanfa4,tv_wanfa5,tv_wanfa6,tv_wanfa7,tv_wanfa8,tv_wanfa9,tv_wanfa10,tv_close;
    TextView tv_name;
    public  Mybar bar_p1,bar_p2,bar_p3,bar_p4;
    public Mybar1 bar_g1,bar_g2,bar_g3,bar_g4;
    Animation yi1,yi2,yi3,yi4,yi5,yi6,yi7,yi8,yi9,yi10,yi11,yi12,yi13,yi14,yi15,yi16,yi17,yi18,yi19,yi20,yi21,yi22,yi23,yi24;
    Animation bianda1,bianda2,bianda3,bianda4,bianda5,bianda6,bianda7,bianda8;
    LinearLayout ly_p1,ly_p2,ly_p3, ly_p4;
    LinearLayout ly_g1,ly_g2,ly_g3,ly_g4;
    LinearLayout ly_youbian;
    LinearLayout ly_zhandoudanwei;
    LinearLayout ly_dituxuanze;
    View view_zb,view_guai;
    JSONObject zc;
    /**
     * Attack entries of the current round, from kaishihuihe or, on resume, from losbinfo; each
     * entry carries type, rep, miss, isbj and zzsh, read by zhandouguocheng and shoushangdonghua.
     */
    JSONArray binfo;//单次战斗信息
    Dialog builder_zb;
    Dialog builder_wanfa;

    LayoutInflater layout;
    /**
     * Monster object from the last team reply; ly_g1's click shows its stats. duiwuxinxi and
     * huifudaguai both set it before they make ly_g1 visible.
     */
    JSONObject info_g1; //第一个怪物的信息
    /**
     * Seven-line rolling list of drop lines, filled by xianshi_diao_zb and cleared by tapping
     * tv_diao_zb.
     */
    String diao1_str="";//掉落显示内容
    String diao2_str="";
    String diao3_str="";
    String diao4_str="";
    String diao5_str="";
    String diao6_str="";
    String diao7_str="";
    String diao_zb_str="";
    /**
     * Click debounce: a guarded action sets it to 1 and a delayed task resets it after 300 ms, so
     * a second tap inside that window does nothing.
     */
    int caozuojiange=0;//操作间隔
    /**
     * Counts the repeated stop messages after an abandon; message 6 keeps rescheduling itself
     * until this reaches 10.
     */
    int fangqi_i=0;//放弃操作次数
    /**
     * Stays 0 until guai_show builds the stats dialog, so the dialog and its views are made once
     * and then reused.
     */
    int huobanjiemian=0;//怪物属性界面是否已加载

    /**
     * Binds every view of view_zb to fields and loads the animations; it must run after view_zb is
     * inflated and before any other method touches these fields.
     */
    public void init_ditu() {//初始化地图信息
        tv_kanad = view_zb.findViewById(R.id.tv_kanad);
        tv_ad_cishu = view_zb.findViewById(R.id.tv_ad_cishu);
        tv_tuichuzhandou = view_zb.findViewById(R.id.tv_fanhui);
        tv_zaici = view_zb.findViewById(R.id.tv_zaici);
        tv_jiasu = view_zb.findViewById(R.id.tv_jiasu);
        tv_jiasu_time = view_zb.findViewById(R.id.tv_jiasu_time);
        tv_chongfu = view_zb.findViewById(R.id.tv_chongfu);
        tv_diaoluo = view_zb.findViewById(R.id.tv_diaoluo);
        tv_fangqi = view_zb.findViewById(R.id.tv_fangqi);
        tv_next = view_zb.findViewById(R.id.tv_next);

        tv_xq= view_zb.findViewById(R.id.tv_xq);
        tv_diao_zb= view_zb.findViewById(R.id.tv_diao_zb);

        ly_p1 = view_zb.findViewById(R.id.ly_p1);
        ly_p2 = view_zb.findViewById(R.id.ly_p2);
        ly_p3 = view_zb.findViewById(R.id.ly_p3);
        ly_p4 = view_zb.findViewById(R.id.ly_p4);
        ly_g1 = view_zb.findViewById(R.id.ly_g1);
        ly_g2 = view_zb.findViewById(R.id.ly_g2);
        ly_g3 = view_zb.findViewById(R.id.ly_g3);
        ly_g4 = view_zb.findViewById(R.id.ly_g4);
        ly_youbian = view_zb.findViewById(R.id.ly_youbian);
        tv_guaqia = view_zb.findViewById(R.id.tv_guaqia);
        tv_jindu = view_zb.findViewById(R.id.tv_jindu);
        tv_name1 = view_zb.findViewById(R.id.tv_name1);
        tv_name2= view_zb.findViewById(R.id.tv_name2);
        tv_name3= view_zb.findViewById(R.id.tv_name3);
        tv_name4= view_zb.findViewById(R.id.tv_name4);

        tv_zt_p1 = view_zb.findViewById(R.id.tv_zt_p1);
        tv_zt_p2 = view_zb.findViewById(R.id.tv_zt_p2);
        tv_zt_p3 = view_zb.findViewById(R.id.tv_zt_p3);
        tv_zt_p4 = view_zb.findViewById(R.id.tv_zt_p4);

        tv_zt_g1= view_zb.findViewById(R.id.tv_zt_g1);
        tv_zt_g2= view_zb.findViewById(R.id.tv_zt_g2);
        tv_zt_g3= view_zb.findViewById(R.id.tv_zt_g3);
        tv_zt_g4= view_zb.findViewById(R.id.tv_zt_g4);

        tv_name_g1 = view_zb.findViewById(R.id.tv_name_g1);//怪物1名字
        tv_name_g2 = view_zb.findViewById(R.id.tv_name_g2);
        tv_name_g3 = view_zb.findViewById(R.id.tv_name_g3);
        tv_name_g4 = view_zb.findViewById(R.id.tv_name_g4);

        // Each text slot gets its own Animation loaded from the same resource; anim_wei1_wo uses
        // yi1 to yi3 and anim_wei1_di uses yi10 to yi12.
        yi1 = AnimationUtils.loadAnimation(Main.ice, R.anim.trans);
        yi2 = AnimationUtils.loadAnimation(Main.ice, R.anim.trans);
        yi3 = AnimationUtils.loadAnimation(Main.ice, R.anim.trans);
        yi4 = AnimationUtils.loadAnimation(Main.ice, R.anim.trans);
        yi5 = AnimationUtils.loadAnimation(Main.ice, R.anim.trans);
        yi6 = AnimationUtils.loadAnimation(Main.ice, R.anim.trans);
        yi7 = AnimationUtils.loadAnimation(Main.ice, R.anim.trans);
        yi8 = AnimationUtils.loadAnimation(Main.ice, R.anim.trans);
        yi9 = AnimationUtils.loadAnimation(Main.ice, R.anim.trans);
        yi10 = AnimationUtils.loadAnimation(Main.ice, R.anim.trans);
        yi11 = AnimationUtils.loadAnimation(Main.ice, R.anim.trans);
        yi12 = AnimationUtils.loadAnimation(Main.ice, R.anim.trans);
        yi13 = AnimationUtils.loadAnimation(Main.ice, R.anim.trans);
        yi14 = AnimationUtils.loadAnimation(Main.ice, R.anim.trans);
        yi15 = AnimationUtils.loadAnimation(Main.ice, R.anim.trans);
        yi16 = AnimationUtils.loadAnimation(Main.ice, R.anim.trans);
        yi17 = AnimationUtils.loadAnimation(Main.ice, R.anim.trans);
        yi18 = AnimationUtils.loadAnimation(Main.ice, R.anim.trans);
        yi19 = AnimationUtils.loadAnimation(Main.ice, R.anim.trans);
        yi20 = AnimationUtils.loadAnimation(Main.ice, R.anim.trans);
        yi21 = AnimationUtils.loadAnimation(Main.ice, R.anim.trans);
        yi22 = AnimationUtils.loadAnimation(Main.ice, R.anim.trans);
        yi23 = AnimationUtils.loadAnimation(Main.ice, R.anim.trans);
        yi24 = AnimationUtils.loadAnimation(Main.ice, R.anim.trans);
        tv_xue1 = view_zb.findViewById(R.id.tv_xue1);
        tv_xue2 = view_zb.findViewById(R.id.tv_xue2);
        tv_xue3= view_zb.findViewById(R.id.tv_xue3);
        tv_xue4= view_zb.findViewById(R.id.tv_xue4);
        tv_xue5= view_zb.findViewById(R.id.tv_xue5);
        tv_xue6= view_zb.findViewById(R.id.tv_xue6);
        tv_xue7= view_zb.findViewById(R.id.tv_xue7);
        tv_xue8= view_zb.findViewById(R.id.tv_xue8);
        tv_xue9= view_zb.findViewById(R.id.tv_xue9);
        tv_xue10= view_zb.findViewById(R.id.tv_xue10);
        tv_xue11= view_zb.findViewById(R.id.tv_xue11);
        tv_xue12= view_zb.findViewById(R.id.tv_xue12);
        tv_xue_g1= view_zb.findViewById(R.id.tv_xue_g1);
        tv_xue_g2= view_zb.findViewById(R.id.tv_xue_g2);
        tv_xue_g3= view_zb.findViewById(R.id.tv_xue_g3);
        tv_xue_g4= view_zb.findViewById(R.id.tv_xue_g4);
        tv_xue_g5= view_zb.findViewById(R.id.tv_xue_g5);
        tv_xue_g6= view_zb.findViewById(R.id.tv_xue_g6);
        tv_xue_g7= view_zb.findViewById(R.id.tv_xue_g7);
        tv_xue_g8= view_zb.findViewById(R.id.tv_xue_g8);
        tv_xue_g9= view_zb.findViewById(R.id.tv_xue_g9);
        tv_xue_g10= view_zb.findViewById(R.id.tv_xue_g10);
        tv_xue_g11= view_zb.findViewById(R.id.tv_xue_g11);
        tv_xue_g12= view_zb.findViewById(R.id.tv_xue_g12);

        // bianda1 flashes the player name and bianda5 the monster name in chushoudonghua; the
        // player set loads trans3 and the monster set loads trans2.
        bianda1 = AnimationUtils.loadAnimation(Main.ice, R.anim.trans3);
        bianda2 = AnimationUtils.loadAnimation(Main.ice, R.anim.trans3);
        bianda3 = AnimationUtils.loadAnimation(Main.ice, R.anim.trans3);
        bianda4 = AnimationUtils.loadAnimation(Main.ice, R.anim.trans3);
        bianda5 = AnimationUtils.loadAnimation(Main.ice, R.anim.trans2);//怪1名字闪动
        bianda6 = AnimationUtils.loadAnimation(Main.ice, R.anim.trans2);
        bianda7 = AnimationUtils.loadAnimation(Main.ice, R.anim.trans2);
        bianda8 = AnimationUtils.loadAnimation(Main.ice, R.anim.trans2);


        bar_p1 = view_zb.findViewById(R.id.bar_hp_p1);
        bar_p2 = view_zb.findViewById(R.id.bar_hp_p2);
        bar_p3 = view_zb.findViewById(R.id.bar_hp_p3);
        bar_p4 = view_zb.findViewById(R.id.bar_hp_p4);
        bar_g1 = view_zb.findViewById(R.id.bar_hp_g1);
        bar_g2 = view_zb.findViewById(R.id.bar_hp_g2);
        bar_g3 = view_zb.findViewById(R.id.bar_hp_g3);
        bar_g4 = view_zb.findViewById(R.id.bar_hp_g4);

        ly_dituxuanze=view_zb.findViewById(R.id.ly_dituxuanze);
        ly_zhandoudanwei =view_zb.findViewById(R.id.ly_zhandoudanwei);

        // tv_wanfa1 is bound to R.id.tv_juqing; its click opens juqing_show.
        tv_wanfa1 = view_zb.findViewById(R.id.tv_juqing);
        tv_wanfa2 = view_zb.findViewById(R.id.tv_wanfa2);
        tv_wanfa3 = view_zb.findViewById(R.id.tv_wanfa3);
        tv_wanfa4 = view_zb.findViewById(R.id.tv_wanfa4);
        tv_wanfa5 = view_zb.findViewById(R.id.tv_wanfa5);
        tv_wanfa6 = view_zb.findViewById(R.id.tv_wanfa6);
        tv_wanfa7 = view_zb.findViewById(R.id.tv_wanfa7);
        tv_wanfa8 = view_zb.findViewById(R.id.tv_wanfa8);
        tv_wanfa9 = view_zb.findViewById(R.id.tv_wanfa9);
        tv_wanfa10 = view_zb.findViewById(R.id.tv_wanfa10);
    }

    /**
     * Builds a request with m "other" and head "btlist" and sends it; if building throws, the
     * catch only prints the trace and nothing is sent.
     */
    public void zhandou_jixu(){//请求继续上次的战斗
        JSONObject request = new JSONObject();
        try {
            request.put("m","other");
            request.put("head","btlist");
            String json=request.toString();
            Login.ins.Send(json);//发送到服务器
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On ret 0 it switches to the battle layout, shows the title and the losspdup text, and
     * restores the repeat button from the current chongfu state. It then passes the same string to
     * huifudaguai, which redraws the fighters and resumes playback. A non-zero ret changes
     * nothing.
     */
    public void huifu(String zhuangtai) throws JSONException {//恢复中断的战斗
        JSONObject obj = JSON.parseObject(zhuangtai);
        if(obj.getInteger("ret")==0){//成功
            zhandouzhong=true;
            ly_dituxuanze.setVisibility(View.GONE);
            ly_zhandoudanwei.setVisibility(View.VISIBLE);
            ly_youbian.setVisibility(View.VISIBLE);
            tv_jiasu.setVisibility(View.VISIBLE);
            tv_fangqi.setVisibility(View.VISIBLE);
            tv_tuichuzhandou.setVisibility(View.GONE);
            tv_next.setVisibility(View.GONE);
            tv_zaici.setVisibility(View.GONE);
            tv_diaoluo.setVisibility(View.VISIBLE);
            zhank("#8恢复战斗#a");
            // This first title uses the top-level type, mapz and jd; huifudaguai calls type()
            // again with the values inside info, so the title left on screen comes from info.
            shangcimap = obj.getIntValue("type");//地图类型
            map_zhang = obj.getIntValue("mapz");//地图的章数
            int jd = obj.getIntValue("jd");//挂机进度
            String losspdup = obj.getString("losspdup");
            // losspdup is wrapped as "(value#a)" and passed through FormatStr before Html parsing,
            // the same path every #-coded string in this class takes.
            Main.ice.zhandou.tv_jiasu_time.setText(Html.fromHtml(Main.idea.FormatStr("("+losspdup+"#a)")));
            String mapname =type(shangcimap,map_zhang,jd);
            tv_guaqia.setText(Html.fromHtml(Main.idea.FormatStr(mapname)));//显示地图
            if(Main.ice.zhandou.yunxuchongfu){//显示重复挑战的内容
                tv_chongfu.setVisibility(View.VISIBLE);
                if(chongfu){
                    tv_chongfu.setText("重复挑战中(余:"+chongfu_cishu+"次)");
                    tv_chongfu.setTextColor(Login.yanse_int[2]);
                    tv_fangqi.setVisibility(View.GONE);
                }else{
                    tv_chongfu.setText("开启重复挑战");
                    tv_chongfu.setTextColor(Login.yanse_int[1]);
                }
            }
            huifudaguai(zhuangtai);
        }
    }

    /**
     * Shows the battle screen inside Main.ice.ly_renwu. The layout is inflated and bound only on
     * the first call, damage text is cleared, and all click listeners are set again, replacing
     * those of an earlier call.
     */
    public void zhandou_show() {//战斗显示
        Main.ice.ly_renwu.removeAllViews();
        if(jiadianjiemian ==0){//初次加载
            jiadianjiemian =1;
            view_zb=LayoutInflater.from(Main.ice).inflate(R.layout.zhandou, null);
            init_ditu();
        }
        // Ad buttons start hidden; type() shows them again for map types 2 to 4 when ad_num is
        // above 0.
        tv_kanad.setVisibility(View.GONE);
        tv_ad_cishu.setVisibility(View.GONE);
        qingkongdonghua();//清空动画

        Main.ice.ly_renwu.addView(view_zb);
        // The prompt is shown once, because the flag is cleared right after; later calls to this
        // method do not ask again.
        if(Main.ice.zhandou_jixu){//继续战斗
            Main.ice.queding.queding_show(1,"战斗恢复","检测到上次战斗异常中断,#2是否恢复#a战斗?",4);
            Main.ice.zhandou_jixu =false;
        }

        // Popup with the current fight's record followed by the two previous ones.
        tv_xq.setOnClickListener(v -> {
            Main.ice.tanchuang_show(8, 6, 1, "近3场战斗细节", "#5本场信息:#a" + xq + "<br>" + xq2 + "<br>" + xq3, true, 123);
        });

        tv_guaqia.setOnClickListener(v -> {//清空掉落显示
            diao_zb_str="";
            tv_diao_zb.setText("");
        });

        // The ad request passes type_now + 1, so type_now 3 sends 4; caozuojiange blocks a second
        // request within 300 ms.
        tv_kanad.setOnClickListener(v -> {
            if(caozuojiange==0){//操作间隔
                caozuojiange=1;
                Main.ice.kanguanggao(2, type_now +1,"0","0");//金币/材料/装备
            new Handler().postDelayed(() -> caozuojiange=0,300);
            }
        });
        tv_jiasu.setOnClickListener(v -> {
            Main.ice.kanguanggao(2, 1,"0","0");//游戏加速
        });
        // Manual exit: clearing zhandouzhong makes any pending wait drop its message; the screen
        // returns to map selection and the last play screen opens again.
        tv_tuichuzhandou.setOnClickListener(v -> {//手工停止战斗
            zhandouzhong=false;
            ly_dituxuanze.setVisibility(View.VISIBLE);
            ly_zhandoudanwei.setVisibility(View.GONE);
            ly_youbian.setVisibility(View.GONE);
            tv_tuichuzhandou.setVisibility(View.GONE);
            tv_zaici.setVisibility(View.GONE);
            tv_diaoluo.setVisibility(View.GONE);
            tv_chongfu.setVisibility(View.GONE);
            tv_next.setVisibility(View.GONE);
            wanfa_jizhu();
        });
        // Abandon: zhandouzhong is cleared first so a wait in progress sends nothing.
        // dutiao_kaishi() then starts the message 6 chain that keeps the flag down for a short
        // time, and jieshuzd tells the server the fight ended.
        tv_fangqi.setOnClickListener(v -> {//放弃一切战斗和操作
            zhandouzhong=false;
            fangqi_i=1;//操作次数初始化
            dutiao_kaishi();
            tv_tuichuzhandou.setVisibility(View.VISIBLE);
            tv_fangqi.setVisibility(View.GONE);
            tv_chongfu.setVisibility(View.GONE);
            zhank("#8主动放弃了战斗#a");
            jieshuzd();
        });
        // Clears the seven drop slots as well as the shown text, so the next drop starts at slot
        // one.
        tv_diao_zb.setOnClickListener(v->{
            diao1_str="";
            diao2_str="";
            diao3_str="";
            diao4_str="";
            diao5_str="";
            diao6_str="";
            diao7_str="";
            tv_diao_zb.setText("");
        });
        tv_zaici.setOnClickListener(v-> Main.ice.juqing.chongfu_juqing());

        tv_next.setOnClickListener(v->{
        });

        // The toggle only acts when the map type allows repeats. Turning it off zeroes the count,
        // so jieshuditu neither continues nor shows the "count used up" toast. Turning it on hides
        // abandon and again, since runs will continue by themselves.
        tv_chongfu.setOnClickListener(v -> {//重复挑战
            if(yunxuchongfu){
            if(chongfu){//取消重复挑战
                chongfu=false;
                chongfu_cishu=0;
                tv_chongfu.setText("开启重复挑战");
                tv_chongfu.setTextColor(Login.yanse_int[1]);
                tv_fangqi.setVisibility(View.VISIBLE);
            }else {
                chongfu = true;
                if (type_now == 5) {//水晶副本直接取100次
                    chongfu_cishu = 100;
                } else {//其他次数先设置10
                    chongfu_cishu = 10;
                }
                tv_chongfu.setText("重复挑战中(余:" + chongfu_cishu + "次)");
                tv_chongfu.setTextColor(Login.yanse_int[2]);
                tv_fangqi.setVisibility(View.GONE);
                tv_zaici.setVisibility(View.GONE);
            }}
        });

        tv_wanfa1.setOnClickListener(v -> {//剧情
            if(caozuojiange==0){//操作间隔
                caozuojiange=1;
                Main.ice.juqing.juqing_show();
                new Handler().postDelayed(() -> caozuojiange=0,300);
            }
        });
        // Opens the screen only at p_dj 10 or more; below that a toast is shown and caozuojiange
        // is still released after 300 ms.
        tv_wanfa2.setOnClickListener(v -> {//副本
            if(caozuojiange==0){//操作间隔
                caozuojiange=1;
                if(Main.ice.p_dj >=10){
                    Main.ice.meirifb.meirifb_show();
                }else{
                    Login.ins.toast("10级开启副本玩法",1);
                }
                new Handler().postDelayed(() -> caozuojiange=0,300);
            }
        });
        // Same level gate of 10 as tv_wanfa2, opening ta_show.
        tv_wanfa3.setOnClickListener(v -> {//冒险塔
            if(caozuojiange==0){//操作间隔
                caozuojiange=1;
                if(Main.ice.p_dj >=10){
                    Main.ice.ta.ta_show();
                }else{
                    Login.ins.toast("10级开启此玩法",1);
                }
                new Handler().postDelayed(() -> caozuojiange=0,300);
            }
        });
        ly_p1.setOnClickListener(v -> chaxun());
        // guai_show must come first because it binds the dialog views that guai_xinxi writes to.
        ly_g1.setOnClickListener(v -> {
            guai_show();
            guai_xinxi(info_g1);
        });
    }
    /**
     * Sends m "map" with head "endbt"; only the abandon button calls it.
     */
    private void jieshuzd(){//结束战斗
        JSONObject request = new JSONObject();
        try {
            request.put("m","map");
            request.put("head","endbt");
            String json=request.toString();
            Login.ins.Send(json);//发送到服务器
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Adds one drop line to the seven slots: it fills the first empty slot, or, when all are used,
     * shifts every line up and writes the new one last. Example: with A to G stored, adding H
     * leaves B to H. An empty str leaves its slot empty, so the next call writes there.
     */
    public void xianshi_diao_zb(String str){//显示掉落结果
        if(jiadianjiemian ==1){
            if(diao1_str.length()==0){//有空位，依次放过去
                diao1_str=str;
            }
            else if(diao2_str.length()==0){
                diao2_str=str;
            }
            else if(diao3_str.length()==0){
                diao3_str=str;
            }
            else if(diao4_str.length()==0){
                diao4_str=str;
            }
            else if(diao5_str.length()==0){
                diao5_str=str;
            }
            else if(diao6_str.length()==0){
                diao6_str=str;
            }
            else if(diao7_str.length()==0){
                diao7_str=str;
            }
            else {//依次错位输出
                diao1_str=diao2_str;
                diao2_str=diao3_str;
                diao3_str=diao4_str;
                diao4_str=diao5_str;
                diao5_str=diao6_str;
                diao6_str=diao7_str;
                diao7_str=str;
            }
            // Slots are joined with "<br>" even when empty, so blank slots show as blank lines.
            diao_zb_str=diao1_str+"<br>"+diao2_str+"<br>"+diao3_str+"<br>"+diao4_str+"<br>"+diao5_str+"<br>"+diao6_str+"<br>"+diao7_str;
            String tanchuangstr = Main.idea.FormatStr(diao_zb_str);//用来解释#符号的
            tv_diao_zb.setText(Html.fromHtml(tanchuangstr));
        }
    }
    /**
     * Tapping the player panel opens juese.xq_show behind the same 300 ms debounce.
     */
    private void chaxun(){//查询自己
        if(caozuojiange==0){//操作间隔
            caozuojiange=1;
            Main.ice.juese.xq_show();//去查询角色血条
            new Handler().postDelayed(() -> caozuojiange=0,300);
        }
    }

    /**
     * Values 1, 2 and 3 reopen the screens that tv_wanfa1, tv_wanfa2 and tv_wanfa3 open; any other
     * value leaves map selection showing.
     */
    private void wanfa_jizhu(){//退出战斗后回到上次使用的玩法
        switch(wanfa_shangci){
            case 1:
                Main.ice.juqing.juqing_show();
                break;
            case 2:
                Main.ice.meirifb.meirifb_show();
                break;
            case 3:
                Main.ice.ta.ta_show();
                break;
        }
    }

    /**
     * Handles the map-set reply. On ret 0 it titles the map at 0% progress, switches to the battle
     * layout and, after the usual wait, requests the team (message 4). On failure it shows the
     * reply's state text. If repeats were running, it also stops them, shows the end buttons and
     * sends message 8 after 5 s.
     */
    public void setmap(String zhuangtai) throws JSONException {
        JSONObject obj = JSON.parseObject(zhuangtai);
        if(obj.getIntValue("ret")==0){//成功
            setmap=0;
            int type = obj.getIntValue("type");//地图类型
            map_zhang = obj.getIntValue("mapz");//地图的章数
            String mapname =type(type,map_zhang,0);
            tv_guaqia.setText(Html.fromHtml(Main.idea.FormatStr(mapname)));//显示地图
            zhunbeizhandou();
            // zhandouzhong must be true before dutiao_kaishi(4), or the wait would drop message 4.
            zhandouzhong=true;
            dutiao_kaishi(4);
        }else{//不能设置地图
            String state = obj.getString("state");//返回内容
            Login.ins.toast(state,1);
            if(yunxuchongfu&&chongfu) {//重复挑战中无法继续，5秒后切回冒险地图
                chongfu = false;
                tv_chongfu.setVisibility(View.GONE);
                tv_fangqi.setVisibility(View.GONE);
                tv_tuichuzhandou.setVisibility(View.VISIBLE);
                tv_zaici.setVisibility(View.VISIBLE);
                Login.ins.toast("次数不足,5秒后自动切换至冒险地图", 1);
                // Set true here for the same reason: dutiao_5s posts message 8 only while the flag
                // holds.
                zhandouzhong = true;
                dutiao_5s(8);
            }
        }
    }

    /**
     * Builds the map title and, as side effects, sets type_now, yunxuchongfu and the ad button
     * visibility. Progress is shown doubled and capped: jindu 30 gives 60%, while jindu 60 would
     * give 120%, so it becomes 50 and shows 100%. Type 6 shows only the floor number. An unknown
     * type gives an empty title and leaves yunxuchongfu and the ad buttons unchanged.
     */
    private String type(int type,int zhang,int jindu){//返回挂机地图
        if(jindu*2>100){
            jindu=50;
        }
        type_now = type;
        String mapname="";
        switch (type){
        case  1 :
            mapname="#2冒险地图"+zhang+"#a("+jindu*2+"%)";
            yunxuchongfu=false;
            tv_kanad.setVisibility(View.GONE);
            tv_ad_cishu.setVisibility(View.GONE);
            break;
        case  2 :
            if(fuben_beilv==-1) {
                mapname = "#2金币副本:难度" + zhang + "#a(" + jindu*2 + "%)";
            }else {
                mapname = "#2金币副本:难度" + zhang + "("+fuben_beilv+"倍)#a(" + jindu*2 + "%)";
            }
            yunxuchongfu=true;
            if(Main.ice.meirifb.ad_num>0){
                tv_kanad.setVisibility(View.VISIBLE);
                tv_ad_cishu.setVisibility(View.VISIBLE);
            }else{
                tv_kanad.setVisibility(View.GONE);
                tv_ad_cishu.setVisibility(View.GONE);
            }
            break;
        case  3 :
            mapname="#2材料副本:难度"+zhang+"#a("+jindu*2+"%)";
            yunxuchongfu=true;
            if(Main.ice.meirifb.ad_num>0){
                tv_kanad.setVisibility(View.VISIBLE);
                tv_ad_cishu.setVisibility(View.VISIBLE);
            }else{
                tv_kanad.setVisibility(View.GONE);
                tv_ad_cishu.setVisibility(View.GONE);
            }
            break;
        case  4 :
            mapname="#2装备副本:难度"+zhang+"#a("+jindu*2+"%)";
            yunxuchongfu=true;
            if(Main.ice.meirifb.ad_num>0){
                tv_kanad.setVisibility(View.VISIBLE);
                tv_ad_cishu.setVisibility(View.VISIBLE);
            }else{
                tv_kanad.setVisibility(View.GONE);
                tv_ad_cishu.setVisibility(View.GONE);
            }
            break;
        case  5 :
            mapname="#2水晶副本:难度"+zhang+"#a("+jindu*2+"%)";
            yunxuchongfu=true;
            tv_kanad.setVisibility(View.GONE);
            tv_ad_cishu.setVisibility(View.GONE);
            break;
        case  6 :
            mapname="#2勇者塔:第"+zhang+"层#a";
            yunxuchongfu=false;
            tv_kanad.setVisibility(View.GONE);
            tv_ad_cishu.setVisibility(View.GONE);
            break;
    }
        now_map=mapname;
        return mapname;
    }
    /**
     * Only type 1 produces a label; every other type returns an empty string.
     */
    public String lixian_type(int type,int zhang){//离线
        String mapname="";
        switch (type){
            case  1 :
                mapname="冒险地图#2"+zhang+"#a";//其他非地图类型不这样显示
                break;
        }
        return mapname;
    }
    /**
     * Requests the current player and monster with m "battle" and head "list"; reached through
     * handler message 4.
     */
    private void huoquduiwu(){
        zc = new JSONObject();
        try {
            zhandoufasong=1;
            zc.put("m","battle");
            zc.put("head","list");
            String json=zc.toString();
            Login.ins.Send(json);//发送到服务器
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Puts the screen in battle layout before the team reply arrives: both fighter panels stay
     * hidden until duiwuxinxi fills them, and xq, xq2 and xq3 are reset so the record starts with
     * this map. builder_wanfa must be set whenever wanfa_shangci is positive and not 14.
     */
    private void zhunbeizhandou(){//准备战斗
        if(wanfa_shangci>0&&wanfa_shangci!=14) {
            builder_wanfa.cancel();//先关了
        }
            ly_dituxuanze.setVisibility(View.GONE);
            ly_zhandoudanwei.setVisibility(View.VISIBLE);
            ly_youbian.setVisibility(View.VISIBLE);
            tv_fangqi.setVisibility(View.VISIBLE);
            tv_tuichuzhandou.setVisibility(View.GONE);
            tv_next.setVisibility(View.GONE);
            tv_zaici.setVisibility(View.GONE);
            ly_g1.setVisibility(View.INVISIBLE);
            ly_p1.setVisibility(View.INVISIBLE);
            if(Main.ice.zhandou.yunxuchongfu){//显示重复挑战的内容
                tv_chongfu.setVisibility(View.VISIBLE);
                if(chongfu){//显示中
                    tv_chongfu.setText("重复挑战中(余:"+chongfu_cishu+"次)");
                    tv_chongfu.setTextColor(Login.yanse_int[2]);
                    tv_fangqi.setVisibility(View.GONE);
                }else{
                    tv_chongfu.setText("开启重复挑战");
                    tv_chongfu.setTextColor(Login.yanse_int[1]);
                }
            }
            tv_diaoluo.setVisibility(View.VISIBLE);
            zhank("你进入了:"+now_map);
            xq = "暂无";
            xq2 = "";
            xq3 = "";
    }

    /**
     * Team reply: reads map type, progress and chapter and redraws the title. It then fills the
     * monster panel from "monster" and the player panel from "parts", and logs the encounter in
     * both the log and xq. It ends by scheduling message 3, which asks for the first round. A
     * non-zero ret does nothing, so the cycle waits for another action.
     */
    public void duiwuxinxi(String zhuangtai) throws JSONException {//队伍信息
        JSONObject obj = JSON.parseObject(zhuangtai);
        int ret = obj.getIntValue("ret");
        if(ret==0){//成功
            JSONObject info = obj.getJSONObject("info");
            int map_type = info.getIntValue("maptype");//地图类别
            jd_str = info.getIntValue("jd");//挂机进度
            hhuihe=0;
            map_zhang=info.getIntValue("mapz");//地图章节
            tv_jindu.setText("");
            String mapname =type(map_type,map_zhang,jd_str);
            tv_guaqia.setText(Html.fromHtml(Main.idea.FormatStr(mapname)));//显示地图
            //怪物
            JSONObject guaiwu = info.getJSONObject("monster");
            info_g1=guaiwu;//关于怪物的信息集合
            int lv = guaiwu.getIntValue("lv");//等级
            HP_g = guaiwu.getLong("HP");//生命上限
            sm_g = guaiwu.getLong("sm");//当前生命
            pz_g = guaiwu.getIntValue("qua");//品质
            int type = guaiwu.getIntValue("ID");//怪编号
            // Name text is "lv" plus the level, a space and the looked-up name; the log line puts
            // "#" and the quality number in front and closes with "#a", the same #n form the other
            // log strings use.
            String info_gz = "lv" + lv + " " + Main.idea.guai_name("" + type, "" + pz_g);//怪名称
            String sts_s = "#8你遇见了:#a#"+pz_g + info_gz + "#a";
            zhank(sts_s);
            // "暂无" is replaced instead of appended to, so the record does not start with the
            // placeholder.
            if(xq.equals("暂无")){
                xq = "<br>" + sts_s;
            }else {
                xq = xq + "<br>" + sts_s;
            }//存本场信息
            tv_zt_g1.setText("");//先清空怪的状态
            tv_name_g1.setText(Html.fromHtml(info_gz));//首个怪物名称
            tv_name_g1.setTextColor(Login.yanse_int[pz_g]);
            //怪物blood
            bar_g1.xue(Main.idea.jd_di(sm_g,HP_g),sm_g,HP_g);
            ly_g1.setVisibility(View.VISIBLE);//显示第一个怪
            //我们
            JSONObject weimen = info.getJSONObject("parts");
            int weimen_lv = weimen.getIntValue("lv");//等级
            HP_p = weimen.getLongValue("HP");
            sm_p = weimen.getLongValue("sm");
            die_hui = weimen.getDoubleValue("die_hui");
            hp_hui= weimen.getLongValue("hp_hui");
            String name = Main.ice.people_name;
            tv_zt_p1.setText("");//先清空
            tv_name1.setText("lv"+weimen_lv+"."+name);//名称
            tv_name1.setTextColor(Login.yanse_int[4]);
            bar_p1.xue(Main.idea.jd(sm_p,HP_p),sm_p,HP_p);
            ly_p1.setVisibility(View.VISIBLE);//显示第一位行动者
            zhandouzhong=true;
            dutiao_kaishi(3);//休眠到开始状态
        }
    }

    /**
     * Draws the fighters exactly as duiwuxinxi does, then continues from the saved entries in
     * losbinfo. Any entries become binfo and playback starts (message 1); an empty list asks for a
     * new round (message 3).
     */
    public void huifudaguai(String zhuangtai) throws JSONException {//恢复战斗时的队伍和怪物信息
        JSONObject obj = JSON.parseObject(zhuangtai);
        int ret = obj.getIntValue("ret");
        if(ret==0){//成功
            JSONObject info = obj.getJSONObject("info");
            int map_type = info.getIntValue("maptype");//地图类别
            jd_str = info.getIntValue("jd");//挂机进度
            hhuihe=0;//战斗回合
            map_zhang=info.getIntValue("mapz");//地图章节
            tv_jindu.setText("");
            String mapname =type(map_type,map_zhang,jd_str);
            tv_guaqia.setText(Html.fromHtml(Main.idea.FormatStr(mapname)));//显示地图
            //怪物
            JSONObject guaiwu = info.getJSONObject("monster");
            info_g1=guaiwu;//关于怪物的信息集合
            int lv = guaiwu.getIntValue("lv");//等级
            HP_g = guaiwu.getLong("HP");
            sm_g = guaiwu.getLong("sm");
            int pzg = guaiwu.getIntValue("qua");//品质
            int type = guaiwu.getIntValue("ID");//怪编号
            String info_gz = "lv" + lv + " " + Main.idea.guai_name("" + type, "" + pzg);
            String sts_s = "#8你遇见了:#a#"+pzg + info_gz + "#a";
            zhank(sts_s);
            if(xq.equals("暂无")){
                xq = "<br>" + sts_s;
            }else {
                xq = xq + "<br>" + sts_s;
            }//存本场信息
            tv_zt_g1.setText("");//先清空怪的状态
            tv_name_g1.setText(Html.fromHtml(info_gz));//首个怪物名称
            tv_name_g1.setTextColor(Login.yanse_int[pzg]);
            //怪物blood
            bar_g1.xue(Main.idea.jd_di(sm_g,HP_g),sm_g,HP_g);
            ly_g1.setVisibility(View.VISIBLE);//显示第一个怪
            //我们
            JSONObject weimen = info.getJSONObject("parts");
            int weimen_lv = weimen.getIntValue("lv");//等级
            HP_p = weimen.getLongValue("HP");
            sm_p = weimen.getLongValue("sm");
            die_hui = weimen.getDoubleValue("die_hui");
            hp_hui= weimen.getLongValue("hp_hui");
            String name = Main.ice.people_name;
            tv_zt_p1.setText("");//先清空
            tv_name1.setText("lv"+weimen_lv+"."+name);//名称
            tv_name1.setTextColor(Login.yanse_int[4]);
            bar_p1.xue(Main.idea.jd(sm_p,HP_p),sm_p,HP_p);
            ly_p1.setVisibility(View.VISIBLE);//显示第一位行动者
            JSONArray zhand = info.getJSONArray("losbinfo");
            // Only cishu_max is set on this path; playback starts from whatever cishu_now already
            // holds.
            if(zhand.size()>0){//存在未播放的战斗数据，直接继续
                binfo = zhand;
                cishu_max = zhand.size();//最大循环次数
                dutiao_kaishi(1);
            }else{
                dutiao_kaishi(3);//休眠到开始状态
            }
        }
    }

    /**
     * Round reply: stores binfo and its size. With at least one entry it resets playback to the
     * start, counts a round and schedules step 1. With none it goes straight to the end request
     * (message 2). zhandouzhong is set in both branches so the wait is not dropped.
     */
    public void kaishihuihe(String zhuangtai) throws JSONException {//战斗回合返回
        JSONObject obj = JSON.parseObject(zhuangtai);
        int ret = obj.getIntValue("ret");
        if(ret==0){//成功
            binfo=obj.getJSONArray("binfo");//战斗数据信息
            cishu_max = binfo.size();//最大循环次数
            if(cishu_max>=1) {//存在数据
                cishu_now = 0;
                zhandouzhong=true;
                hhuihe+=1;
                zhank("#2开始战斗!#a");
                dutiao_kaishi(1);
            }else{
                zhandouzhong=true;
                dutiao_kaishi(2);
            }
        }
    }

    /**
     * Plays one entry per message: it advances cishu_now, shows the attack and then the damage,
     * and schedules either the next entry or the end request. Example with 4 entries: calls 1 to 3
     * schedule message 1, and call 4 (4 == cishu_max) schedules message 2.
     */
    private void zhandouguocheng(){//进行战斗中~按顺序每回合拆分
        cishu_now+=1;//循环次数
        JSONObject djson= binfo.getJSONObject(cishu_now -1);
        long redu = djson.getLongValue("rep");//补血量
        int ctype = djson.getInteger("type");//出手方
        chushoudonghua(ctype,redu);
        shoushangdonghua(djson);
        if(cishu_now <cishu_max){//继续循环
            dutiao_kaishi(1);
        }else{
            dutiao_kaishi(2);//休眠到结束状态
        }
    }
    /**
     * ctype 0 is the player's attack and any other value the monster's. A positive rep on a player
     * attack shows as "+" text and is added to sm_p. The round label uses integer division
     * (cishu_now + 1) / 2, with cishu_now already advanced, so entries 1 and 2 show [1] and
     * entries 3 and 4 show [2].
     */
    private void chushoudonghua(int ctype,long redu){//出手动画
        String sts_s="";
        if(ctype==0){//我方出手
            sts_s="#2["+(cishu_now +1)/2+"]我方";
            anim_wei1_wo("攻击",5);
            if(redu>0){//补血
                anim_wei1_wo("+"+Main.idea.xianshi(""+redu)+"　　　",2);
                wo_qixue(redu,2);
            }
            tv_name1.startAnimation(bianda1);//开始闪动名字
            tv_zt_p1.setText("");//清除文字
        }else{
            sts_s="#3["+(cishu_now +1)/2+"]敌方";
            anim_wei1_di("攻击",5);//显示攻击
            tv_name_g1.startAnimation(bianda5);//怪1名字闪动
            tv_zt_g1.setText("");
        }
        sts_s=sts_s+"出手#a,";
        // The attack line starts here and shoushangdonghua appends its damage text without a
        // break, so the two calls must stay in this order.
        if(xq.equals("暂无")){
            xq = "<br>" + sts_s;
        }else {
            xq = xq + "<br>" + sts_s;
        }//存本场信息
    }

    /**
     * Type 2 adds and caps at HP_p, type 1 subtracts and floors at 0, and any other type only
     * redraws the bar. Example: sm_p 900, HP_p 1000, +300 gives 1000.
     */
    private void wo_qixue(long xue,int type){//我方气血动画
        if(type ==2){//+血
            sm_p+=xue;//当前生命增加
            if( sm_p >= HP_p){
                sm_p = HP_p;
            }
        }else if(type ==1){//-血
            sm_p-=xue;//当前生命减少
            if( sm_p < 0){
                sm_p = 0;
            }
        }
        bar_p1.xue(Main.idea.jd(sm_p,HP_p),sm_p,HP_p);
    }

    /**
     * Monster HP only goes down here; sm_g 50 minus 80 becomes 0.
     */
    private void di_qixue(long xue){//敌方气血动画
        sm_g-=xue;//当前生命减少
        if( sm_g < 0){
            sm_g = 0;
        }
        bar_g1.xue(Main.idea.jd_di(sm_g,HP_g),sm_g,HP_g);
    }

    /**
     * Reads "type" with the opposite sense from chushoudonghua: 1 means the player is hit and any
     * other value the monster, so an entry of type 0 is a player attack that hurts the monster. A
     * miss shows "0(miss)" and changes no HP. A hit formats zzsh with xianshi and adds "(暴)" on a
     * crit. Damage text appears only above 0, but HP is always reduced, by 0 when zzsh is zero.
     */
    private void shoushangdonghua(JSONObject djson ){//受伤动画
        int struType = djson.getIntValue("type");//攻击方
        boolean miss = djson.getBoolean("miss");
        String s="0(miss)";
        long zzshlong=0;
        if(!miss){//不miss
            boolean bj=djson.getBoolean("isbj");//暴击
            String zzsh =djson.getString("zzsh");//总伤害
            zzshlong = djson.getLong("zzsh");//总伤害
            s=Main.idea.xianshi(zzsh);
            if(bj){
                s = s+"(暴)";
            }
        }
        // Log colour code 5 for damage to the player and 8 for damage to the monster.
        int color = 5;//颜色
        String sts_s="";
        if(struType==1){//我方受伤
            color=5;
            if((miss)) {//miss
                anim_wei1_wo("-"+s+"　　　",7);
            }else{//不miss
                if(zzshlong>0){//有伤害
                    anim_wei1_wo("-"+s+"　　　",7);
                }
                wo_qixue(zzshlong,1);//减血
            }
            sts_s="#2我方";
        }else{//敌方受伤
            color=8;
            if((miss)) {//miss
                anim_wei1_di("　　　-"+s,7);
            }else{//不miss
                if(zzshlong>0){//有伤害
                    anim_wei1_di("　　　-"+s,7);
                }
                di_qixue(zzshlong);//减血
            }
            sts_s="#3敌方";
        }
        String zhuangtai ="对"+sts_s+"#a造成了"+"#"+color+s+"#a点伤害";
        xq = xq + zhuangtai;//存本场信息
    }

    /**
     * Clears all damage text so a reshown screen carries no numbers from the last fight.
     */
    private void qingkongdonghua(){//清空动画
        tv_xue1.setText("");
        tv_xue2.setText("");
        tv_xue3.setText("");
        tv_xue4.setText("");
        tv_xue5.setText("");
        tv_xue6.setText("");
        tv_xue7.setText("");
        tv_xue8.setText("");
        tv_xue9.setText("");
        tv_xue10.setText("");
        tv_xue11.setText("");
        tv_xue12.setText("");

        tv_xue_g1.setText("");
        tv_xue_g2.setText("");
        tv_xue_g3.setText("");
        tv_xue_g4.setText("");
        tv_xue_g5.setText("");
        tv_xue_g6.setText("");
        tv_xue_g7.setText("");
        tv_xue_g8.setText("");
        tv_xue_g9.setText("");
        tv_xue_g10.setText("");
        tv_xue_g11.setText("");
        tv_xue_g12.setText("");
    }

    /**
     * Rotates through tv_xue1 to tv_xue3 by the counter modulo 3: counts 1, 2, 3, 4 pick slots 1,
     * 2, 0 and 1. Up to three texts can animate at once, and a fourth reuses the first slot. Text
     * is right-aligned and coloured from Login.yanse_int[color].
     */
    private void anim_wei1_wo(String str, int color) {//我方
        //从三个动画槽中轮流取一个，带动画显示
        cixu_wo1 +=1;
        animSlot=cixu_wo1%3;//右方动画槽
        if(animSlot==1){
            tv_xue1.setText(""+str);
            tv_xue1.setGravity(Gravity.RIGHT);
            tv_xue1.setTextColor(Login.yanse_int[color]);
            tv_xue1.startAnimation(yi1);
        }else if(animSlot==2){
            tv_xue2.setText(""+str);
            tv_xue2.setGravity(Gravity.RIGHT);
            tv_xue2.setTextColor(Login.yanse_int[color]);
            tv_xue2.startAnimation(yi2);
        }else if(animSlot==0){
            tv_xue3.setText(""+str);
            tv_xue3.setGravity(Gravity.RIGHT);
            tv_xue3.setTextColor(Login.yanse_int[color]);
            tv_xue3.startAnimation(yi3);
        }
    }

    /**
     * Same rotation for the monster side, over tv_xue_g1 to tv_xue_g3 with yi10 to yi12, leaving
     * gravity as it is.
     */
    private void anim_wei1_di(String str,int color) {//敌方
        cixu_di1 +=1;
        animSlot=cixu_di1%3;//左方动画槽
        if(animSlot==1){
            tv_xue_g1.setText(""+str);
            tv_xue_g1.setTextColor(Login.yanse_int[color]);
            tv_xue_g1.startAnimation(yi10);
        }else if(animSlot==2){
            tv_xue_g2.setText(""+str);
            tv_xue_g2.setTextColor(Login.yanse_int[color]);
            tv_xue_g2.startAnimation(yi11);
        }else if(animSlot==0){
            tv_xue_g3.setText(""+str);
            tv_xue_g3.setTextColor(Login.yanse_int[color]);
            tv_xue_g3.startAnimation(yi12);
        }
    }

    /**
     * Sleeps in 100 ms steps until at least Main.ice.cd ms have passed, then posts message jie to
     * handler. The minimum of 5 still costs one full step, and cd 250 takes three steps, 300 ms.
     * If zhandouzhong turns false during the wait, the loop stops early and only a log line is
     * written.
     */
    private void dutiao_kaishi(int jie){//按战斗间隔等待后发送消息
        new Thread() {
            public void run() {
                long jianC = Main.ice.cd;
                if(jianC<5){//最少5毫秒
                    jianC=5;
                }
                int i=0;
                // i is raised before each sleep, so after step i about i * 100 ms have passed and
                // the test compares elapsed time with jianC.
                while(i*100<jianC) {
                        i++;
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if(!zhandouzhong){//战斗已停止，直接结束等待
                        break;
                    }
                }
                Message message = new Message();
                message.what = jie;
                if(zhandouzhong) {
                    handler.sendMessage(message);
                }else{
                    Log.e("战斗中","1");
                }
            }
        }.start();
    }

    /**
     * Same as dutiao_kaishi(int) with a fixed 5000 ms (50 steps); used for the delay before
     * switching back to map type 1.
     */
    private void dutiao_5s(int jie){//等待5秒后发送消息
        new Thread() {
            public void run() {
                int i=0;
                while(i*100<5000) {
                    i++;
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if(!zhandouzhong){//战斗已停止，直接结束等待
                        break;
                    }
                }
                Message message = new Message();
                message.what = jie;
                if(zhandouzhong) {
                    handler.sendMessage(message);
                }else{
                    Log.e("战斗中","1");
                }
            }
        }.start();
    }

    /**
     * Posts message 6 after 15 ms whatever zhandouzhong holds; only the abandon chain uses it.
     */
    private void dutiao_kaishi(){
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(15);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message message = new Message();
                message.what = 6;//操作次数处理
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Dispatches the numbered steps posted by the waits. It is created with no Looper argument
     * when this object is built, so it delivers on the thread that built it. Codes: 1 play one
     * entry, 2 end request, 3 round request, 4 team request, 5 heal tick, 6 abandon stop, 7 repeat
     * run, 8 go back to map type 1.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    zhandouguocheng();
                    break;
                case 2:
                    jieshu_send();//发送战斗结束消息
                    break;
                case 3:
                    kaishi_send();//如果有战斗状态直接开始回合
                    break;
                case 4:
                    huoquduiwu();
                    break;
                case 7://重复挑战
                    Main.ice.juqing.chongfu_juqing();
                    break;
                // Heals HP_p times die_hui percent per tick until sm_p reaches HP_p, then asks for
                // the next team. Example: HP_p 1000, die_hui 10 gives +100 a tick, so from 0 it
                // takes 10 ticks. wo_qixue's cap makes the last value exactly HP_p, which lets the
                // equality test match.
                case 5://恢复战斗血量
                    wo_qixue((long)(HP_p *0.01*die_hui),2);//血量发生变化
                    anim_wei1_wo("+"+Main.idea.xianshi(""+(long)(HP_p *0.01*die_hui))+"　　　　　",2);
                    if(sm_p ==HP_p){
                        zhank("#2恢复完毕!#a");
                        dutiao_kaishi(4);//获取队伍信息，准备战斗
                    }else {//不是100%
                        dutiao_kaishi(5);
                    }
                    break;
                // Each pass clears zhandouzhong again, so a reply that sets it true during the
                // chain is undone; fangqi_i goes from 2 to 10 over nine passes of about 15 ms.
                case 6://放弃后短暂重复停止战斗
                    fangqi_i+=1;
                    zhandouzhong=false;
                    if(fangqi_i <10) {
                        dutiao_kaishi();
                    }
                    break;
                case 8://回到冒险模式
                    zc = new JSONObject();
                    try {
                        // Marks a map switch in progress, then asks for map type 1 with mapz "-1".
                        Main.ice.zhandou.setmap=1;
                        Main.ice.zhandou.shangcimap=1;
                        zc.put("m","map");
                        zc.put("head","set");
                        zc.put("type",1);
                        zc.put("mapz","-1");
                        String json=zc.toString();
                        Login.ins.Send(json);//发送到服务器
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    /**
     * jieshu_send builds the identical battle/eround request; the two differ only in the handler
     * message that schedules them (3 here, 2 there).
     */
    public void kaishi_send(){//恢复开始战斗
        zc = new JSONObject();
        try {
            zhandoufasong=1;
            zc.put("m","battle");
            zc.put("head","eround");
            String json=zc.toString();
            Login.ins.Send(json);//发送到服务器
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached through handler message 2 once playback of binfo ends or a round comes back empty.
     */
    public void jieshu_send() {//发送结束战斗消息
        zc = new JSONObject();
        try {
            zhandoufasong=1;
            zc.put("m","battle");
            zc.put("head","eround");
            String json=zc.toString();
            Login.ins.Send(json);//发送到服务器
        } catch (JSONException e) {
            Log.e("失败","123");
            e.printStackTrace();
        }
    }

    /**
     * Adds a line to the twelve-line log: the line gets "<br>" and goes into the first empty slot,
     * or, once all twelve are used, the others shift up and it takes the last slot. Because every
     * stored line ends in "<br>", a filled slot never becomes empty again. The joined text is
     * formatted and shown in tv_diaoluo.
     */
    private void zhank(String sts){//结果展示
        sts=sts+"<br>";
        if(zhankuang1.length()==0){//有空位，依次放过去
            zhankuang1=sts;
        }
        else if(zhankuang2.length()==0){
            zhankuang2=sts;
        }
        else if(zhankuang3.length()==0){
            zhankuang3=sts;
        }
        else if(zhankuang4.length()==0){
            zhankuang4=sts;
        }
        else if(zhankuang5.length()==0){
            zhankuang5=sts;
        }
        else if(zhankuang6.length()==0){
            zhankuang6=sts;
        }
        else if(zhankuang7.length()==0){
            zhankuang7=sts;
        }
        else if(zhankuang8.length()==0){
            zhankuang8=sts;
        }
        else if(zhankuang9.length()==0){
            zhankuang9=sts;
        }
        else if(zhankuang10.length()==0){
            zhankuang10=sts;
        }
        else if(zhankuang11.length()==0){
            zhankuang11=sts;
        }
        else if(zhankuang12.length()==0){
            zhankuang12=sts;
        }
        else {//依次错位输出
            zhankuang1=zhankuang2;
            zhankuang2=zhankuang3;
            zhankuang3=zhankuang4;
            zhankuang4=zhankuang5;
            zhankuang5=zhankuang6;
            zhankuang6=zhankuang7;
            zhankuang7=zhankuang8;
            zhankuang8=zhankuang9;
            zhankuang9=zhankuang10;
            zhankuang10=zhankuang11;
            zhankuang11=zhankuang12;
            zhankuang12=sts;
        }
        String  zhankuang =zhankuang1+zhankuang2+zhankuang3+zhankuang4+zhankuang5+zhankuang6+zhankuang7+zhankuang8+zhankuang9+zhankuang10+zhankuang11+zhankuang12;
        tv_diaoluo.setText(Html.fromHtml(Main.idea.FormatStr(zhankuang)));//显示结果
    }

    /**
     * End reply. canend 0 keeps the current map: a win schedules the next team request, logs the
     * reward text from Main.idea.jl_str and heals by rep, and a loss starts healing (message 5).
     * Any other canend finishes the map, and jieshuditu decides what follows. Either way the
     * record rotates: xq2, if present, moves to xq3 with a "#5上#a" prefix, xq becomes xq2, and xq
     * goes back to "暂无".
     */
    public void jieshu_chuli(String zhuangtai) throws JSONException {//结束战斗返回消息
        JSONObject obj = JSON.parseObject(zhuangtai);
        int ret = obj.getIntValue("ret");
        if(ret==0){//成功
            int ctype = obj.getInteger("canend");//能否结束
            int cstate = obj.getInteger("state");//胜败
            if (ctype == 0) {//不结束，继续在当前地图战斗
                if (cstate == 1) {//胜利
                    // Scheduled first, but the wait lasts at least 100 ms, so the logging and
                    // healing below finish before the team request goes out.
                    dutiao_kaishi(4);
                    xq = xq + "<br>"  + "#2战斗胜利!#a";
                    zhank("#2战斗胜利!#a");
                    JSONArray plist = obj.getJSONArray("reward");//奖励列表
                    String jiangli = Main.idea.jl_str(plist, "获得:",true);//一次计算;
                    // rep is read as an int and widened to long.
                    long hp = obj.getIntValue("rep");
                    anim_wei1_wo("+" + Main.idea.xianshi(""+hp) + "　　　　　", 2);
                    wo_qixue(hp, 2);
                    zhank("#5掉落信息#a:<br>" + jiangli);

                }else if (cstate == 2) {//失败
                    xq = xq + "<br>"  + "#8你战败了#a,进入#2恢复阶段!#a";
                    zhank("#8你战败了#a,进入#2恢复阶段!#a");
                    dutiao_kaishi(5);
                }
            }else{//地图战斗结束
                if (cstate == 1) {//胜利
                    xq = xq + "<br>"  + "#2战斗胜利!#a";
                    zhank("#2战斗胜利!#a");
                    JSONArray plist = obj.getJSONArray("reward");//奖励列表
                    String jiangli = Main.idea.jl_str(plist, "获得:",true);//一次计算;
                    long hp = obj.getIntValue("rep");
                    anim_wei1_wo("+" + Main.idea.xianshi(""+hp) + "　　　　　", 2);
                    wo_qixue(hp, 2);
                    zhank("#5掉落信息#a:<br>" + jiangli);
                }else if (cstate == 2) {//失败
                    xq = xq + "<br>"  + "#8你战败了#a";
                    zhank("#8你战败了#a");
                }
                jieshuditu();
            }
            if(xq2.length()!=0){
                xq3 = "#5上#a"+xq2;
            }
            xq2 = "#5上场信息:#a"+xq;
            xq = "暂无";//初始化
        }
    }
    /**
     * With chongfu on and a count left, it spends one and starts another run through message 7.
     * Example with 10: successive ends lower it to 9, 8 and so on down to 0, so ten extra runs
     * follow the first. The end after the tenth finds 0, shows the end buttons and switches back
     * after 5 s. With repeats off, only the buttons change.
     */
    private void jieshuditu(){//结束后处理
        boolean jixu = false;
        if(chongfu) {//启动了重复挑战
            if(chongfu_cishu >0) {//次数还有剩余，继续
                jixu=true;
            }
        }
        if(jixu){//还能继续打
            chongfu_cishu -=1;
            tv_chongfu.setText("重复挑战中(余:"+chongfu_cishu+"次)");
            dutiao_kaishi(7);//发送消息激活继续
        }else {//显示结束后的按钮
            tv_chongfu.setVisibility(View.GONE);//先取消
            tv_fangqi.setVisibility(View.GONE);//先取消
            tv_tuichuzhandou.setVisibility(View.VISIBLE);
            if(yunxuchongfu){
                tv_zaici.setVisibility(View.VISIBLE);//能循环的开启
            }
            // Cancelling sets the count to 0 but also clears chongfu, so this toast and the switch
            // back only follow a count that ran out.
            if(chongfu){//重复挑战次数用完
                if(chongfu_cishu ==0){
                    Login.ins.toast("循环次数不足,5秒后自动切换至冒险地图",1);
                    zhandouzhong=true;
                    dutiao_5s(8);
                }
            }
            chongfu=false;//放弃循环
        }
    }

    /**
     * Fills the stats dialog from a monster object; guai_show must have run so tv_name and tv_01
     * to tv_23 are bound. HP goes through xianshi, and the rate fields are shown as stored with a
     * percent sign.
     */
    private void guai_xinxi(JSONObject guaiwu) {//显示怪物信息
        int id = guaiwu.getIntValue("ID");//编号
        int pz =guaiwu.getIntValue("qua");//品质
        String name_s = Main.idea.guai_name(""+id,""+pz);//名称
        name_s =Main.idea.guai_name(""+id,""+pz);//名称
        int lv = guaiwu.getIntValue("lv");
        String sts_line = Main.idea.guai_name(pz,name_s,lv);
        tv_name.setText(Html.fromHtml(sts_line));
        int gj = guaiwu.getIntValue("gj");
        int bj = guaiwu.getIntValue("bj");
        int baoshang = guaiwu.getIntValue("baoshang");
        int mingzhong = guaiwu.getIntValue("mingzhong");
        int miss = guaiwu.getIntValue("miss");

        long hp = guaiwu.getLong("HP");
        int fy = guaiwu.getIntValue("fy");
        tv_01.setText("生命:"+Main.idea.xianshi(""+hp));
        tv_11.setText("攻击:"+gj);
        tv_21.setText("防御:"+fy);
        tv_12.setText("暴击率:"+bj+"%");
        tv_22.setText("暴击伤害:"+baoshang+"%");
        tv_13.setText("命中率:"+mingzhong+"%");
        tv_23.setText("闪避率:"+miss+"%");
    }

    /**
     * Builds the stats dialog once, centred, and shows it on every call; the close listener is set
     * again each time.
     */
    public void guai_show() {//怪物属性展示
        if (huobanjiemian == 0) {
            huobanjiemian = 1;
            layout = LayoutInflater.from(Main.ice);
            view_guai=layout.inflate(R.layout.guai_shux,null);

            builder_zb = new Dialog(Main.ice, R.style.draw_dialog);
            builder_zb.setContentView(view_guai);

            Window window = builder_zb.getWindow();
            WindowManager.LayoutParams params =window.getAttributes();
            window. setGravity(Gravity. CENTER) ;// 可设置dialog的位置
            // 获取屏幕尺寸,按照比例设置dialog大小
            Display display = Main.ice.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // Size comes from the display: 60% of the width and 35% of the height, so 1080 by 1920
            // gives 648 by 672, written into the LayoutParams returned by getAttributes.
            params.width = (int) (size.x * 0.6);
            params.height = (int) (size.y *0.35);
            init_guai();
        }
        builder_zb.show();//显示
        tv_close.setOnClickListener(v -> {//关闭
                builder_zb.cancel();
        });
    }

    /**
     * Several field and id names differ: tv_12 binds R.id.tv_21, tv_13 binds R.id.tv_31, tv_21
     * binds R.id.tv_12 and tv_23 binds R.id.tv_32.
     */
    private void init_guai(){//初始化怪物属性
        tv_close = view_guai.findViewById(R.id.tv_close);
        tv_name = view_guai.findViewById(R.id.tv_name);
        tv_01 = view_guai.findViewById(R.id.tv_01);
        tv_11 = view_guai.findViewById(R.id.tv_11);
        tv_12 = view_guai.findViewById(R.id.tv_21);
        tv_13 = view_guai.findViewById(R.id.tv_31);
        tv_21 = view_guai.findViewById(R.id.tv_12);
        tv_22 = view_guai.findViewById(R.id.tv_22);
        tv_23 = view_guai.findViewById(R.id.tv_32);
    }

}
