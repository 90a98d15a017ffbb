/*
 * Builds a dialog for picking a dungeon category and difficulty level, and exchanges JSON messages
 * with the server through Login.ins.Send. meirifb_show inflates the layout, binds views through
 * init_fuben, wires every click handler and requests the data for category 2 through chaxunfb.
 * getfbinfo parses a reply string and sets the page count, the unlock limit, the recommended
 * levels and the remaining counts. Levels are shown five per page, so page ye_cha and slot dianji
 * give level (ye_cha-1)*5+dianji, which setmap sends back. caozuojiange is a 300 ms click throttle
 * shared by several buttons.
 */
package com.albelix.online;

import android.app.Dialog;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public class Meirifb {
    int bzjiemian=0;
    boolean shua=false;
    LayoutInflater layout_bz;
    View view_bz;
    JSONObject zc;
    TextView tv_lixian,tv_xuanze,tv_jieshao,tv_ad_start;
    TextView tv_fb1,tv_fb2,tv_fb3,tv_fb4,tv_fb5;
    LinearLayout ly_beilv;
    TextView tv_cishu_zuo,tv_cishu_you,tv_beilv,tv_cishu;
    TextView tv_name1,tv_name2,tv_name3,tv_name4,tv_name5,tv_yeshu,tv_zuo2,tv_you2;
    JSONArray dj_list;
    /**
     * Category picked by the tabs (2 to 5); chaxunfb sends it, and the multiplier arrows read it.
     */
    int fb_type=2;
    LinearLayout tv_ly1,tv_ly2,tv_ly3,tv_ly4,tv_ly5;
    TextView tv_jintu,tv_ceshi;
    /**
     * 0 means clicks are accepted; handlers set it to 1 and a Handler resets it after 300 ms.
     */
    int caozuojiange=0;
    /**
     * Page count taken from the server reply; the right page arrow stops here.
     */
    int max_ye=3;
    /**
     * Slot 1 to 5 selected on the current page, or 0 for none; setmap does nothing while it is 0.
     */
    int dianji=0;
    int ye_cha=1;
    /**
     * Category of the last parsed reply, which can differ from fb_type until that reply arrives;
     * setmap and the labels use this one.
     */
    int chakan_lei=2;
    /**
     * Highest unlocked level; jiesuoxinxi compares each slot's level against it.
     */
    int jie_max=1;
    /**
     * Base gold cost read from a category 5 reply; dianjixianshi scales it by level.
     */
    int fb5_xu_jb=0;
    int ad_num=0;
    public void meirifb_show() {
        Main.ice.zhandou.wanfa_shangci=2;
        shua=false;
            layout_bz= LayoutInflater.from(Main.ice);
            view_bz = layout_bz.inflate(R.layout.meirifb, null);
            // A new Dialog is built on every call and stored on Main.ice.zhandou.builder_wanfa, so
            // each opening gets fresh views.
            Main.ice.zhandou.builder_wanfa= new Dialog(Main.ice, R.style.draw_dialog);
            Main.ice.zhandou.builder_wanfa.setContentView(view_bz);
            Window window = Main.ice.zhandou.builder_wanfa.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            WindowManager manager = Main.ice.getWindowManager();
            Display d = manager.getDefaultDisplay();
            int width = d.getWidth();
            int height = d.getHeight();
            lp.width = (int)(width*0.85);
            lp.height=(int)(height*0.72);
            // Must run after inflate and before the listeners below, because every view field is
            // looked up here.
            init_fuben();
        Main.ice.zhandou.builder_wanfa.setCanceledOnTouchOutside(true); //点击空白区域关闭窗口
        Main.ice.zhandou.builder_wanfa.setCancelable(true);
        Main.ice.zhandou.builder_wanfa.show();
        // The dialog always opens on category 2; the lists are filled only once a reply is passed
        // to getfbinfo.
        fb_type=2;
        chaxunfb();
        if(fb_type==2){
            ly_beilv.setVisibility(View.VISIBLE);
        }else{
            ly_beilv.setVisibility(View.GONE);
        }
        // The multiplier restarts at 1 on every opening.
        Main.ice.zhandou.fuben_beilv=1;
        tv_beilv.setText("当前倍数:"+Main.ice.zhandou.fuben_beilv+"倍");
        // Steps the multiplier down and wraps from 1 to the maximum, for example 1 becomes 10 for
        // category 2; for the other categories the maximum is 1, so it stays at 1.
        tv_cishu_zuo.setOnClickListener(view1->{
            int max=0;
            if(fb_type==2){
                max=10;
            }else{
                max=1;
            }
            if(Main.ice.zhandou.fuben_beilv>1){
                Main.ice.zhandou.fuben_beilv--;
            }else{
                Main.ice.zhandou.fuben_beilv=max;
            }
            tv_beilv.setText("当前倍数:"+Main.ice.zhandou.fuben_beilv+"倍");
        });
        // Steps the multiplier up and wraps from the maximum to 1, for example 10 becomes 1 for
        // category 2.
        tv_cishu_you.setOnClickListener(view1->{
            int max=0;
            if(fb_type==2){
                max=10;
            }else{
                max=1;
            }
            if(Main.ice.zhandou.fuben_beilv<max){
                Main.ice.zhandou.fuben_beilv++;
            }else{
                Main.ice.zhandou.fuben_beilv=1;
            }
            tv_beilv.setText("当前倍数:"+Main.ice.zhandou.fuben_beilv+"倍");
        });
        // Extra clicks within 300 ms of an accepted one are ignored.
        tv_ad_start.setOnClickListener(view->{
            if(caozuojiange==0){
                caozuojiange=1;
                Main.ice.kanguanggao(2,fb_type+1,"0","0");
                new Handler().postDelayed(()->{
                    caozuojiange=0;
                },300);
            }
        });
        // Each tab resets all tab colours to index 0, highlights itself with index 2, switches
        // fb_type and requests that category's data.
        tv_fb1.setOnClickListener(view->{
            yanse_kong();
            tv_fb1.setTextColor(Login.yanse_int[2]);
            fb_type=2;
            chaxunfb();
        });
        tv_fb2.setOnClickListener(view->{
            yanse_kong();
            tv_fb2.setTextColor(Login.yanse_int[2]);
            fb_type=3;
            chaxunfb();
        });
        tv_fb3.setOnClickListener(view->{
            yanse_kong();
            tv_fb3.setTextColor(Login.yanse_int[2]);
            fb_type=4;
            chaxunfb();
        });
        tv_fb4.setOnClickListener(view->{
            yanse_kong();
            tv_fb4.setTextColor(Login.yanse_int[2]);
            fb_type=5;
            chaxunfb();
        });
        tv_ly1.setOnClickListener(view->{
            dianjixianshi(1);
        });
        tv_ly2.setOnClickListener(view->{
            dianjixianshi(2);
        });
        tv_ly3.setOnClickListener(view->{
            dianjixianshi(3);
        });
        tv_ly4.setOnClickListener(view->{
            dianjixianshi(4);
        });
        tv_ly5.setOnClickListener(view->{
            dianjixianshi(5);
        });
        // Changing the page clears the selection first, so a slot chosen on the old page can't be
        // sent with the new page number.
        tv_zuo2.setOnClickListener(view->{
            if(ye_cha>1){
                ye_cha--;
                dianjixianshi(0);
                tv_yeshu.setText("第"+ye_cha+"页");
                jiesuoxinxi(ye_cha);
            }
        });
        tv_you2.setOnClickListener(view->{
            if(ye_cha<max_ye){
                ye_cha++;
                dianjixianshi(0);
                tv_yeshu.setText("第"+ye_cha+"页");
                jiesuoxinxi(ye_cha);
            }
        });
        // Both buttons send chakan_lei, the category of the data on screen, not fb_type; only the
        // test flag differs (0 or 1).
        tv_jintu.setOnClickListener(view->{
            setmap(chakan_lei,0);
        });
        tv_ceshi.setOnClickListener(view->{
            setmap(chakan_lei,1);
        });
        tv_lixian.setOnClickListener(view->{
            if(caozuojiange==0){
                caozuojiange=1;
                new Handler().postDelayed(()->{
                    caozuojiange=0;
                },300);
            }
        });
    }
    /**
     * Sends the chosen level only when a slot is selected and no click is being throttled. The
     * type is also stored in zhandou.setmap and shangcimap before the request is built.
     */
    public void setmap(int type,int test){
        if(ye_cha>0&&dianji>0&&caozuojiange==0){
            caozuojiange=1;
            zc=new JSONObject();
           try {
               Main.ice.zhandou.setmap=type;
               Main.ice.zhandou.shangcimap=type;
               zc.put("m","map");
               zc.put("head","set");
               zc.put("type",type);
               zc.put("test",test);
                // Turns page and slot into an absolute level, for example page 2 and slot 3 give
                // 3+(2-1)*5 = 8.
                int mapz=dianji+(ye_cha-1)*5;
               zc.put("mapz",mapz);
               // Only type 2 has a multiplier; the others, whose maximum is 1, send 1 whatever
               // was left from type 2.
               zc.put("beilv",type==2?Main.ice.zhandou.fuben_beilv:1);
               String reqstr=zc.toString();
               Login.ins.Send(reqstr);
           }catch (JSONException e){
               e.printStackTrace();
           }
            // The throttle is reset even when building the JSON fails.
            new Handler().postDelayed(()->{
                caozuojiange=0;
            },300);
        }
    }
    /**
     * Only sends the query for fb_type; it changes no local state, and the screen updates when a
     * reply is parsed in getfbinfo.
     */
    public void chaxunfb(){
        zc=new JSONObject();
        try {
            zc.put("m","map");
            zc.put("head","get");
            zc.put("type",fb_type);
            String reqstr=zc.toString();
                Login.ins.Send(reqstr);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * Stores the slot, resets all five level labels to colour index 1 and then highlights the
     * chosen one with index 2. Slot 0 clears the selection and replaces the texts set above with
     * the empty-state texts.
     */
    public void dianjixianshi(int dianji){
        this.dianji=dianji;
        tv_name1.setTextColor(Login.yanse_int[1]);
        tv_name2.setTextColor(Login.yanse_int[1]);
        tv_name3.setTextColor(Login.yanse_int[1]);
        tv_name4.setTextColor(Login.yanse_int[1]);
        tv_name5.setTextColor(Login.yanse_int[1]);
        tv_xuanze.setText(fuben_name(chakan_lei)+"-难度:"+((ye_cha-1)*5+dianji));
        if(fb_type==5){
            int nandu=((ye_cha-1)*5+dianji);
            // Cost grows by a factor of 1.3 per level and is truncated to a long, for example a
            // base of 1000 at level 3 gives 1000*1.69 = 1690.
            long ngold=(long)(fb5_xu_jb*(Math.pow(1.3, nandu-1)));
            tv_cishu.setText("消耗金币:"+Main.idea.xianshi(""+ngold)+",无次数限制");
        }
        int tjdj=0;
        // dj_list is zero-based, so level 6 (page 2, slot 1) reads index 5; with no slot chosen or
        // no list yet the level shows 0.
        if(dianji>0&&dj_list!=null){
            tjdj=dj_list.getInteger((ye_cha-1)*5+dianji-1);
        }
        tv_jieshao.setText("推荐等级:"+tjdj);
        switch (dianji){
            case 0:
                tv_xuanze.setText("未选择");
                tv_jieshao.setText("暂无");
                break;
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
    }
    /**
     * Resets all five category tabs to colour index 0 before one is highlighted again.
     */
    private void yanse_kong(){
        tv_fb1.setTextColor(Login.yanse_int[0]);
        tv_fb2.setTextColor(Login.yanse_int[0]);
        tv_fb3.setTextColor(Login.yanse_int[0]);
        tv_fb4.setTextColor(Login.yanse_int[0]);
        tv_fb5.setTextColor(Login.yanse_int[0]);
    }
    /**
     * Marks each slot unlocked when jie_max reaches its level. For example, with jie_max 7 on page
     * 2, levels 6 and 7 are open and 8 to 10 get the locked suffix. The labels are built from
     * ye_cha, not jieshu, and every caller shown passes ye_cha.
     */
    public void jiesuoxinxi(int jieshu){
        tv_yeshu.setText("第"+jieshu+"页");
        String zt1="(未解锁)";
        String zt2="(未解锁)";
        String zt3="(未解锁)";
        String zt4="(未解锁)";
        String zt5="(未解锁)";
        if(jie_max>=((jieshu-1)*5+1)){
            zt1="";
        }
        if(jie_max>=((jieshu-1)*5+2)){
            zt2="";
        }
        if(jie_max>=((jieshu-1)*5+3)){
            zt3="";
        }
        if(jie_max>=((jieshu-1)*5+4)){
            zt4="";
        }
        if(jie_max>=((jieshu-1)*5+5)){
            zt5="";
        }
        tv_name1.setText(fuben_name(chakan_lei)+"-难度:"+((ye_cha-1)*5+1)+zt1);
        tv_name2.setText(fuben_name(chakan_lei)+"-难度:"+((ye_cha-1)*5+2)+zt2);
        tv_name3.setText(fuben_name(chakan_lei)+"-难度:"+((ye_cha-1)*5+3)+zt3);
        tv_name4.setText(fuben_name(chakan_lei)+"-难度:"+((ye_cha-1)*5+4)+zt4);
        tv_name5.setText(fuben_name(chakan_lei)+"-难度:"+((ye_cha-1)*5+5)+zt5);
    }
    public void init_fuben(){
        tv_fb1 = (TextView) view_bz.findViewById(R.id.tv_fb1);
        tv_fb2 = (TextView) view_bz.findViewById(R.id.tv_fb2);
        tv_fb3 = (TextView) view_bz.findViewById(R.id.tv_fb3);
        tv_fb4 = (TextView) view_bz.findViewById(R.id.tv_fb4);
        tv_fb5 = (TextView) view_bz.findViewById(R.id.tv_fb5);
        tv_lixian = (TextView) view_bz.findViewById(R.id.tv_lixian);
        ly_beilv = (LinearLayout) view_bz.findViewById(R.id.ly_beilv);
        tv_cishu_zuo = (TextView) view_bz.findViewById(R.id.tv_zuo3);
        tv_cishu_you = (TextView) view_bz.findViewById(R.id.tv_you3);
        tv_beilv = (TextView) view_bz.findViewById(R.id.tv_beilv);
        tv_cishu=(TextView)view_bz.findViewById(R.id.tv_cishu);
        tv_ly1=(LinearLayout)view_bz.findViewById(R.id.tv_1);
        tv_ly2=(LinearLayout)view_bz.findViewById(R.id.tv_2);
        tv_ly3=(LinearLayout)view_bz.findViewById(R.id.tv_3);
        tv_ly4=(LinearLayout)view_bz.findViewById(R.id.tv_4);
        tv_ly5=(LinearLayout)view_bz.findViewById(R.id.tv_5);
        tv_xuanze=(TextView)view_bz.findViewById(R.id.tv_xuanze);
        tv_jieshao=(TextView)view_bz.findViewById(R.id.tv_diaoluo);
        tv_jintu=(TextView)view_bz.findViewById(R.id.tv_jinru);
        tv_ceshi=(TextView)view_bz.findViewById(R.id.tv_ceshi);
        tv_ad_start=(TextView)view_bz.findViewById(R.id.tv_ad_start);
        tv_name1=(TextView)view_bz.findViewById(R.id.tv_jie1);
        tv_name2=(TextView)view_bz.findViewById(R.id.tv_jie2);
        tv_name3=(TextView)view_bz.findViewById(R.id.tv_jie3);
        tv_name4=(TextView)view_bz.findViewById(R.id.tv_jie4);
        tv_name5=(TextView)view_bz.findViewById(R.id.tv_jie5);
        tv_yeshu=(TextView)view_bz.findViewById(R.id.tv_ye);
        tv_zuo2=(TextView)view_bz.findViewById(R.id.tv_zuo2);
        tv_you2=(TextView)view_bz.findViewById(R.id.tv_you2);
    }
    /**
     * Parses a server reply: on ret 0 it rebuilds the page, labels and counters; otherwise it
     * shows the state message as a toast.
     */
    public void getfbinfo(String jieshou)throws JSONException {
        JSONObject jsonObj = JSON.parseObject(jieshou);
        int ret=jsonObj.getIntValue("ret");
        if(ret==0){
            // Rounds up to whole pages of five, for example maxmap 12 gives (12-1)/5+1 = 3; maxmap
            // 0 gives 1, because -1/5 truncates to 0.
            max_ye=(jsonObj.getIntValue("maxmap")-1)/5+1;
            this.chakan_lei=jsonObj.getIntValue("type");
        if(chakan_lei==2){
            ly_beilv.setVisibility(View.VISIBLE);
        }else{
            ly_beilv.setVisibility(View.GONE);
        }
        jie_max=jsonObj.getIntValue("mapz");
        dj_list=jsonObj.getJSONArray("lvlist");
        // Opens on the page that holds the highest unlocked level, for example jie_max 7 gives
        // page 2.
        ye_cha=(jie_max-1)/5+1;
        jiesuoxinxi(ye_cha);
        // This order matters: the labels are rebuilt for the new page, the selection is cleared,
        // and the tabs are reset before the matching tab is highlighted below.
        dianjixianshi(0);
        yanse_kong();
        int num=jsonObj.getIntValue("cannum");
         ad_num=jsonObj.getIntValue("adnum");
         // The ad count controls both the views held by zhandou and this dialog's ad button; for
         // category 5 the button is hidden again below.
         if(ad_num>0){
             Main.ice.zhandou.tv_ad_cishu.setText("(剩余:"+ad_num+"次)");
             Main.ice.zhandou.tv_kanad.setVisibility(View.VISIBLE);
             Main.ice.zhandou.tv_ad_cishu.setVisibility(View.VISIBLE);
         }
         else{
             Main.ice.zhandou.tv_kanad.setVisibility(View.GONE);
             Main.ice.zhandou.tv_ad_cishu.setVisibility(View.GONE);
         }
        if(ad_num>0){
            tv_ad_start.setVisibility(View.VISIBLE);
        }else{
            tv_ad_start.setVisibility(View.GONE);
        }
        if(chakan_lei==2){
            tv_fb1.setTextColor(Login.yanse_int[2]);
            tv_cishu.setText("今日剩余:"+num+"次,广告恢复剩余:"+ad_num+"次");
        }else if(chakan_lei==3){
            tv_cishu.setText("今日剩余:"+num+"次,广告恢复剩余:"+ad_num+"次");
            tv_fb2.setTextColor(Login.yanse_int[2]);
        }else if(chakan_lei==4){
            tv_cishu.setText("今日剩余:"+num+"次,广告恢复剩余:"+ad_num+"次");
            tv_fb3.setTextColor(Login.yanse_int[2]);
        }else if(chakan_lei==5){
            // Category 5 has no daily limit and reads its base cost here; the cost text shows 0
            // until a slot is chosen.
            this.fb5_xu_jb=jsonObj.getIntValue("ngold");
            tv_ad_start.setVisibility(View.GONE);
            tv_cishu.setText("消耗金币:0,无次数限制");
            tv_fb4.setTextColor(Login.yanse_int[2]);
        }
        }else{
            String msg = jsonObj.getString("state");
            Login.ins.toast(Main.idea.FormatStr(msg),2);
        }
    }
    /**
     * Maps categories 2 to 5 to their display names; any other value gives the unknown-dungeon
     * label.
     */
    private String fuben_name(int chakan_lei){
        String fbname="未知副本";
                switch (chakan_lei){
                    case 2:
                        fbname="金币副本";
                        break;
                    case 3:
                        fbname="材料副本";
                        break;
                    case 4:
                        fbname="装备副本";
                        break;
                    case 5:
                        fbname="水晶副本";
                        break;
                }
        return fbname;
    }
}
