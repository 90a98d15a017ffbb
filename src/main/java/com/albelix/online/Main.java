/*
 * The game's main screen after login. It keeps the running instance in the static field ice so
 * that helper objects such as zhandou, beibao, juese and Login.ins can reach its views and flags.
 * onCreate opens two DbHelper databases, binds the main views and, on a background thread, sends
 * an "attr" request through Login.ins. Server replies come back as raw JSON strings to public
 * methods such as sys_chuli, chonglianhuilai, lixianxinxi and tongzhi, which parse them with
 * fastjson and update views or open dialogs. Most taps pass through a shared caozuojiange lock
 * that a delayed Handler post releases. The offline-earnings dialog animates its status text
 * through handler and dutiao_kaishi until lixianxinxi sets guanbi.
 */
package com.albelix.online;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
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

import java.util.HashMap;
import java.util.List;

/**
 * Registers itself in init_jichu as the click listener for the main-screen buttons, so onClick
 * dispatches all of them by view id.
 */
public class Main extends Activity implements View.OnClickListener {
    public static Idea idea = new Idea();
    public static Adjiangli Ad = new Adjiangli();
    public static jichushuxing jcshuxing = new jichushuxing();
    /**
     * Stays null until onCreate runs, so code that reads Main.ice before then gets null.
     */
    public static Main ice = null;
    /**
     * Height 0 and weight 0 make a child take no vertical space in a LinearLayout, while v_xianshi
     * below gives it width by weight 7 instead.
     */
    public static LinearLayout.LayoutParams v_yincang = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0);
    public static LinearLayout.LayoutParams v_xianshi = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 7);
    public static LinearLayout.LayoutParams h_001 = new LinearLayout.LayoutParams(0, 0, 1);               // 宽0，高0，权重1
    public static LinearLayout.LayoutParams h_0w1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1); // 宽0高自动，权重1
    public static String mAppid = "YOUR_APP_ID";
    public huoban juese = new huoban();
    public Tianfu tianfu = new Tianfu();
    public int adid = -1;
    public Ta ta = new Ta();
    public Richang richang = new Richang();
    public Tiaozhuan tiao = new Tiaozhuan();
    public Queding queding = new Queding();
    public Zhandou zhandou = new Zhandou();
    public Juqing juqing = new Juqing();
    public Shangdian shangdian = new Shangdian();
    public Clianjie lianjie = new Clianjie();
    public Meirifb meirifb = new Meirifb();
    public Qianghua qianghua = new Qianghua();
    public Bei beibao = new Bei();
    public Zanzhu zanzhu = new Zanzhu();
    public Zbeibao zbeibao = new Zbeibao();
    public Shezhi setting = new Shezhi();
    public jichu jichu = new jichu();
    public Paihang paihang = new Paihang();
    public Zhiye zhiye = new Zhiye();
    public qisuanqi shu = new qisuanqi();
    public qisuanqi_str shu_str = new qisuanqi_str();
    public long cd = 1000;
    int q_type = 1;
    int ri_tijiao = 0;                  //每日活动是否提交
    int huobanlistjiemian = 0;          //伙伴列表界面,0关闭,1代表激活
    int jy_open = 0;

    int df_open = 0;
    int jjc_open = 0;
    int boss_open = 0;

    int p_dj = 0;                       //玩家等级
    int tili_max = 0;                   //体力上限
    String QID = "0";
    boolean zhandou_jixu = false;       //战斗是否继续
    boolean boss_shuaxin = false;
    /**
     * onClick, buchonglingqi and the menu and reconnect listeners set this to 1 and schedule a
     * reset to 0 after 350 ms (1000 ms on the reconnect button). A second tap inside that window
     * does nothing.
     */
    int caozuojiange = 0;               // 0：允许操作，1：禁止操作
    int ces_i = 0;
    int max_jindu = 100;
    /**
     * The first back press sets this to 2 and a delayed post puts it back to 0 after 2000 ms. A
     * second press inside that window exits.
     */
    int tui = 0;                        //退出按钮
    /**
     * Set to 1 on the first show_qita call so the menu dialog is inflated and sized only once and
     * is reused afterwards.
     */
    int caidan = 0;                     //其它功能菜单是否已创建
    int lixianjiem = 0;
    /**
     * Also read by the dutiao_kaishi threads: once this is true they stop posting messages, which
     * ends the dots animation.
     */
    boolean guanbi = false;             //离线结算完成,可关闭弹窗
    String people_name = "玩家名字";       //默认名字
    /**
     * Reward parameters rebuilt by kanguanggao, passed to the ad SDK in kanguangg and sent for the
     * server check in yanzhen.
     */
    HashMap<String, String> guanggao_str = new HashMap<>();
    /**
     * kanguangg refuses to show an ad while this is non-zero; this file only reads it.
     */
    int ad_jiange = 0;                  //0时可观看广告
    /**
     * Static so that other classes can reach the databases opened in onCreate through Main.sql and
     * Main.sql_demo.
     */
    public static DbHelper sql;
    public static DbHelper sql_demo;

    public ClipData mClipData;
    public ClipboardManager mClipboardManager;

    String ad_type;

    /**
     * Set by kanguanggao and read back through ice when the confirmation text is built.
     */
    int ad_id, ad_zbid;
    JSONObject zc;
    public SQLiteDatabase db_gong;
    public SQLiteDatabase db_demo;
    public TextView tv_banben, tv_vip, tv_topo, tv_exp1, tv_exp2, tv_zuanshi, tv_jinbi, tv_lv_str;
    public TextView tv_bangzuan, tv_tili, tv_jinbi_duihuan, tv_zuanshi_duihuan, tv_tili_add;
    public TextView tv_name, tv_people_level_df, tv_level, tv_lingshi;
    public TextView tv_ji1, tv_ji2, tv_ji3, tv_ji4, tv_ji5, tv_ji6, tv_ji7, tv_ji8;
    public TextView tv_cai1, tv_cai2, tv_cai3, tv_cai4, tv_cai5, tv_cai6, tv_cai7;
    public TextView tv_c1, tv_c2, tv_c3, tv_c4, tv_c5, tv_c6, tv_c7, tv_c8, tv_c9, tv_c10, tv_c11, tv_c12;
    public TextView tv_c13, tv_c14, tv_c15, tv_c16, tv_c17, tv_c18, tv_c19, tv_c20, tv_c21, tv_c22, tv_c23, tv_c24, tv_c25;


    /**
     * Keeps the waiting dialog from yincangtishi so that it can be dismissed later; it is not
     * closable by the user.
     */
    Dialog builder_zb, builder_candan;
    TextView tv_chonglian, tv_tuichu, tv_zz, tv_neirong;
    TextView tv_didian, tv_diaoluo, tv_time, tv_cishu, tv_qued;
    LinearLayout ly_zhujiemian, ly_renwu, ly_guai;
    View view_caidan, view_lx;
    WindowManager.LayoutParams params;
    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and the worker threads in dutiao_kaishi can update views through it.
     */
    public Handler handler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages 1, 2 and 3 each set a different number of trailing dots and schedule the
            // next one, in the cycle 1 to 2 to 3 to 1. For example, message 1 shows two dots and
            // starts a 300 ms wait for message 2. The cycle repeats until guanbi becomes true.
            switch (msg.what) {
                case 1:
                    tv_didian.setText("离线收益统计中,请稍等..");
                    dutiao_kaishi(2);
                    break;
                case 2:
                    tv_didian.setText("离线收益统计中,请稍等...");
                    dutiao_kaishi(3);
                    break;
                case 3:
                    tv_didian.setText("离线收益统计中,请稍等.");
                    dutiao_kaishi(1);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Login.ins must already exist here; its ad helper is initialised with this activity
        // before any reward video can be requested.
        Login.ins.csjad.InitCsjSdk(Main.this); //初始化穿山甲sdk广告

        Login.jiemian = 2;
        mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);  //设置服务剪切板

        // Both helpers use database version 3. Only sql_demo is queried in this file.
        sql = new DbHelper(this, "tb_biao", null, 3);
        sql_demo = new DbHelper(this, "db_demo", null, 3);
        // Selects the type, name, SQL text and table name of every schema object in db_demo, and
        // hands that query to idea.QueryToJson.
        String str = "SELECT type,name,sql,tbl_name FROM `main`.sqlite_master;";
        idea.QueryToJson(sql_demo, str);
        // Published before the attr request below is sent, so handlers for the reply can already
        // reach this activity through ice.
        ice = this;
        init_jichu();                                                               //初始化主界面
        params = getWindow().getAttributes();
        // Adds the keep-screen-on flag to the existing window flags instead of replacing them,
        // then writes the attributes back.
        params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getWindow().setAttributes(params);

        // The network send runs off the main thread. It waits 10 ms and then sends
        // {"m":"attr","jid":Login.jid} through Login.ins.
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(10);
                    JSONObject request = new JSONObject();
                    try {
                        request.put("m", "attr");           //通信目标
                        request.put("jid", Login.jid);    //用户的id
                        String temp = request.toString();
                        Send(temp);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void yincangtishi() {

        // Shows a modal waiting dialog whose layout parameters are set to the full display width
        // and height (factor 1). It cannot be cancelled by touch or by back.
        View mDialogView = LayoutInflater.from(this).inflate(R.layout.dengdai, null);
        builder_zb = new Dialog(this, R.style.draw_dialog);                                  //初始化dialog
        builder_zb.setContentView(mDialogView);

        Window window = builder_zb.getWindow();
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        Display m = getWindowManager().getDefaultDisplay();                                  // 为获取屏幕宽、高
        lp.width = (int) (m.getWidth() * 1);
        lp.height = (int) (m.getHeight() * 1);                                               //设置每个界面占用窗口百分比
        builder_zb.show();                                                                    //弹出
        builder_zb.setCanceledOnTouchOutside(false);
        builder_zb.setCancelable(false);
    }

    private void Send(String str) {
        // All outgoing messages go through the connection owned by Login.ins.
        Login.ins.Send(str);
    }

    public void sys_chuli(String re) throws JSONException {
        // A type of 0 shows the "state" text in an 8x8 dialog that just closes. A type of 1 is
        // dispatched on "mt"; any other type is ignored.
        JSONObject json = JSON.parseObject(re);
        int type = json.getIntValue("type");
        switch (type) {
            case 0:
                tanchuang_show(8, 8, 1, "type=0sys错误", json.getString("state"), true, 0);
                break;
            case 1:
                int mt = json.getIntValue("mt");
                int high = json.getIntValue("high");
                String state = json.getString("state");
                String title = json.getString("title");
                // An empty state ignores the whole message, including mt 4, which only sets a
                // flag.
                if (state.length() > 0) {                                                      //判断内容长度
                    switch (mt) {           //验证收到的动作有哪些
                        case 0:
                            Login.ins.toast(state, 1);
                            break;
                        case 1:
                            tanchuang_show(8, high, 1, title, state, true, 0);
                            break;
                        // Codes 2 and 3 mark Login.ins.tuichuyouxi and show the dialog with
                        // is=false, so its button ends the process.
                        case 2://注销
                        case 3://踢出
                            Login.ins.tuichuyouxi = 1;
                            Log.e("1", "sys2");
                            Log.e("t退出", "" + Login.ins.tuichuyouxi);
                            tanchuang_show(8, high, 1, title, state, false, 0);
                            break;
                        case 4:
                            boss_shuaxin = true;
                            break;
                        default:
                            break;
                    }
                }
                break;
        }
    }


    public void chonglianhuilai(String re) throws JSONException {
        // Handles the server's answer after a reconnect. With ret 0 it closes the reconnect dialog
        // made by zidongchonglian and clears the reconnect counters and flags. It then resends
        // content kept in Login.
        JSONObject json = JSON.parseObject(re);
        int ret = json.getInteger("ret").intValue();
        if (ret == 0) {
            Login.ins.builder_chonglian.cancel();
            Login.ins.chonglian = 0;                      //允许发送
            Login.ins.chonglianzhong = 0;
            Login.ins.yifasong = 0;
            Login.ins.chonglian_cishu = 0;
            // The first successful reconnect (fa 0) resends shangcineiri and sets fa to 1. Later
            // ones resend fasongshibaineirong only if it is longer than 5 characters; otherwise
            // they just log it.
            if (Login.ins.fa == 0) {
                Login.ins.fa = 1;
                Log.e("重连回来", "11");
                Login.ins.Send(Login.ins.shangcineiri);
            } else {
                Log.e("重连回来", "44");
                if (Login.ins.fasongshibaineirong.length() > 5) {
                    Log.e("失败内容2:", "" + Login.ins.fasongshibaineirong);
                    Login.ins.Send(Login.ins.fasongshibaineirong);
                } else {
                    Log.e("失败内容3:", "" + Login.ins.fasongshibaineirong);
                }
            }
        } else {
            Login.ins.toast("重连失败,请检查网络重进游戏", 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets the PermissionMgr singleton handle the permission results after the framework
        // callback.
        PermissionMgr.getInstance().onRequestPermissionsResult(Main.this, requestCode, permissions, grantResults);
    }

    public void yanzhen() {
        // Sends {"m":"admgr","head":"check","reward":guanggao_str}. It uses whatever parameters
        // the last kanguanggao call stored, so that call must come first.
        zc = new JSONObject();
        try {
            zc.put("m", "admgr");           //通信目标
            zc.put("head", "check");    //属性方法
            zc.put("reward", guanggao_str);
            String temp = zc.toString();
            Login.ins.Send(temp);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    public void kanguangg() {
        if (ad_jiange == 0) {
            // The same guanggao_str map filled by kanguanggao is passed to the SDK, so the ad and
            // the later check in yanzhen carry the same reward parameters.
            Login.ins.csjad.showRewardVideoAD(Main.this, guanggao_str);
        } else {
            Login.ins.toast("广告加载频繁,请稍后再试", 1);
        }
    }

    //看广告接口
    public void kanguanggao(int type, int id, String key, String value) {
        // Clears the map before refilling it so that no extra key from an earlier ad remains. A
        // key of "0" means no extra pair is added. For example, tv_jb_add calls kanguanggao(1, 1,
        // "0", "0"), which leaves exactly {type:"1", id:"1"}.
        ad_type = "" + type;
        ad_id = id;
        guanggao_str.clear();
        guanggao_str.put("type", ad_type);
        guanggao_str.put("id", "" + ad_id);
        if (!key.equals("0")) {
            guanggao_str.put(key, value);
        }
        // The text uses # markers and HTML line breaks, and idea.ad_name supplies the reward name
        // for this type and id. The dialog is shown through queding with mode 2 and size factor
        // 3.75.
        String str = "确定#2观看广告?#a观看后获得:<br>" + idea.ad_name(ice.ad_type, ice.ad_id + "") + ".#a" +
                "<br><small>(ps:每日观看20个广告后,当天可免广告)</small>";
        ice.queding.queding_show(2, "观看广告", str, 3.75);
    }

    //其它功能
    public void show_qita() {
        // Creates and sizes the menu dialog only once. On a 1080x1920 screen it is 756 wide, 672
        // high and offset by x 54 and y 192 from the bottom-end corner. jichu.init_qita binds the
        // menu's views.
        if (caidan == 0) {
            caidan = 1;
            view_caidan = LayoutInflater.from(this).inflate(R.layout.caidan, null);
            builder_candan = new Dialog(this, R.style.draw_dialog);
            builder_candan.setContentView(view_caidan);
            Window window = builder_candan.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.BOTTOM | Gravity.END);
            Display m = getWindowManager().getDefaultDisplay();
            lp.width = (int) (m.getWidth() * 0.7);
            lp.height = (int) (m.getHeight() * 0.35);
            lp.y = (int) (m.getHeight() * 0.1);
            lp.x = (int) (m.getWidth() * 0.05);
            builder_candan.setCanceledOnTouchOutside(true);
            builder_candan.setCancelable(true);
            jichu.init_qita(view_caidan);
        }
        builder_candan.show();
        // The click listener is replaced on every call, so repeated opens don't stack handlers.
        tv_c1.setOnClickListener(v -> {
            if (caozuojiange == 0) {
                caozuojiange = 1;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        caozuojiange = 0;
                    }
                }, 350);
            }
        });
    }

    //弹窗提示:is为true关闭弹窗,false关闭后退出游戏
    public void tanchuang_show(int kuan, int gao, int kind, String title, String str, boolean is, long weizhi) {
        // kind   1将文字进行排版,2默认不调整
        View mDialogView = LayoutInflater.from(this).inflate(R.layout.xiaoxi, null);
        // Width is kuan tenths of the screen width, clamped to the range 4 to 8. Height is (gao -
        // 0.1) tenths of the screen height, where 0 becomes 4 and any value of 8 or more becomes
        // 8. For example, sys_chuli's 8x8 on 1080x1920 gives 864 by 1516.
        Dialog builder_c = new Dialog(this, R.style.draw_dialog);
        builder_c.setContentView(mDialogView);
        Window window = builder_c.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        Display m = getWindowManager().getDefaultDisplay();
        if (kuan < 4) {
            kuan = 4;
        } else if (kuan > 8) {
            kuan = 8;
        }
        lp.width = (int) (m.getWidth() * 0.1 * kuan);
        if (gao == 0) {
            gao = 4;
        } else if (gao >= 8) {
            gao = 8;
        }
        lp.height = (int) (m.getHeight() * 0.1 * (gao - 0.1));
        builder_c.setCanceledOnTouchOutside(false);
        builder_c.setCancelable(false);
        TextView tanchuang_start, tanchuang_title, tanchuang_neirong;
        tanchuang_start = (TextView) mDialogView.findViewById(R.id.bt_start);
        tanchuang_title = (TextView) mDialogView.findViewById(R.id.tv_title);
        tanchuang_title.setText(Html.fromHtml(title));
        tanchuang_neirong = (TextView) mDialogView.findViewById(R.id.tv_neirong);
        // Kind 1 runs the text through idea.FormatStr before HTML parsing, and kind 2 parses it as
        // given. Any other kind never sets the content text.
        switch (kind) {
            case 1:
                tanchuang_neirong.setText(Html.fromHtml(idea.FormatStr(str)));
                break;
            case 2:
                tanchuang_neirong.setText(Html.fromHtml(str));
                break;
            default:
                break;
        }
        // Only the exact value 123 left-aligns the content; every other value centers it.
        if (weizhi == 123) {
            tanchuang_neirong.setGravity(Gravity.LEFT);
        } else {
            tanchuang_neirong.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        builder_c.show();
        // With is true the button only closes the dialog. With is false it closes the dialog and
        // then calls tuichu, which ends the process.
        tanchuang_start.setOnClickListener(v -> {
            if (is) {
                builder_c.cancel();

            } else {
                builder_c.cancel();
                tuichu();
            }
        });
    }

    //自动重连窗口
    public void zidongchonglian(int gao, String title, String str, boolean b, long l) {
        // Marks Login as reconnecting and stores the dialog in Login.ins.builder_chonglian so that
        // chonglianhuilai can cancel it once the server confirms.
        Login.ins.chonglian = 1;
        View mDialogView = LayoutInflater.from(this).inflate(R.layout.chonglian, null);
        Login.ins.builder_chonglian = new Dialog(this, R.style.draw_dialog);
        Login.ins.builder_chonglian.setContentView(mDialogView);
        Window window = Login.ins.builder_chonglian.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        Display m = getWindowManager().getDefaultDisplay();
        lp.width = (int) (m.getWidth() * 0.8);
        // Same height rule as tanchuang_show: 0 becomes 4 and 8 or more becomes 8, so gao 5 gives
        // 49% of the screen height.
        if (gao == 0) {
            gao = 4;
        } else if (gao >= 8) {
            gao = 8;
        }
        lp.height = (int) (m.getHeight() * 0.1 * (gao - 0.1));
        Login.ins.builder_chonglian.show();
        Login.ins.builder_chonglian.setCanceledOnTouchOutside(false);
        Login.ins.builder_chonglian.setCancelable(false);
        tv_chonglian = (TextView) mDialogView.findViewById(R.id.bt_start);          //重联
        tv_tuichu = (TextView) mDialogView.findViewById(R.id.bt_start1);        //退出游戏
        TextView tv_title = (TextView) mDialogView.findViewById(R.id.tv_title);
        tv_title.setText(Html.fromHtml(title));
        tv_zz = (TextView) mDialogView.findViewById(R.id.tv_zz);
        tv_neirong = (TextView) mDialogView.findViewById(R.id.tv_neirong);
        tv_neirong.setText(Html.fromHtml(str));
        // The reconnect button and tv_zz are hidden, so only the exit button is visible, though
        // the reconnect listener below is still attached.
        tv_chonglian.setVisibility(View.GONE);
        tv_zz.setVisibility(View.GONE);
        tv_tuichu.setText("退出游戏");
        tv_chonglian.setOnClickListener(v -> {
            if (caozuojiange == 0) {
                caozuojiange = 1;
                // Only tries when Login reports no working connection. reconnectBlocking returns
                // the outcome before the toast is chosen, and any exception is discarded.
                if (!Login.ins.successful) {
                    try {
                        if (Login.ins.client.reconnectBlocking()) {
                            Login.ins.toast("重连成功", 1);
                        } else {
                            Login.ins.toast("重连失败", 1);
                        }
                    } catch (Exception ignored) {

                    }
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        caozuojiange = 0;
                    }
                }, 1000);
            }
        });
        tv_tuichu.setOnClickListener(v -> {
            tuichu();
        });
    }

    //离线回来界面
    public void lixianhuilai_show() {
        // Marks the offline screen as open. The dialog is 80% by 50% of the display and can only
        // be closed through its confirm button.
        lixianjiem = 1;
        view_lx = LayoutInflater.from(this).inflate(R.layout.lixianhuiilai, null);
        Dialog builder_c = new Dialog(this, R.style.draw_dialog);
        builder_c.setContentView(view_lx);
        Window window = builder_c.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        Display m = getWindowManager().getDefaultDisplay();
        lp.width = (int) (m.getWidth() * 0.8);
        lp.height = (int) (m.getHeight() * 0.5);
        builder_c.show();
        builder_c.setCanceledOnTouchOutside(false);
        builder_c.setCancelable(false);
        // Must run after view_lx is inflated, because it looks up the text views inside it.
        init_lixian();
        tv_didian.setText("离线收益统计中,请稍等.");
        tv_didian.setVisibility(View.VISIBLE);
        // Reset before the animation starts; a true value left from an earlier dialog would make
        // the first dutiao_kaishi thread post nothing.
        guanbi = false;
        dutiao_kaishi(1);
        // Closing is refused until lixianxinxi has set guanbi, so the player sees the result
        // before leaving.
        tv_qued.setOnClickListener(v -> {
            if (guanbi) {
                builder_c.cancel();
            } else {
                Login.ins.toast("离线结算中,无法关闭", 1);
            }
        });
    }

    private void dutiao_kaishi(int i) {
        // Each step uses a new thread that waits 300 ms and then posts message i to the
        // main-thread handler. guanbi is checked after the wait, so an answer that arrives during
        // the pause still ends the loop.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message message = new Message();
                message.what = i;
                if (!guanbi) {
                    handler.sendMessage(message);
                }
            }
        }.start();
    }

    private void init_lixian() {
        // Binds the offline dialog's text views; tv_diaoluo maps to the tv_shouyi view.
        tv_didian = (TextView) view_lx.findViewById(R.id.tv_didian);
        tv_diaoluo = (TextView) view_lx.findViewById(R.id.tv_shouyi);
        tv_time = (TextView) view_lx.findViewById(R.id.tv_time);
        tv_cishu = (TextView) view_lx.findViewById(R.id.tv_cishu);
        tv_qued = (TextView) view_lx.findViewById(R.id.tv_queding);
    }

    //离线收益
    public void lixianxinxi(String re) throws JSONException {
        // Writes into the views bound by init_lixian, so lixianhuilai_show must have run first.
        // With a non-zero ret only guanbi changes, and the "please wait" line stays visible.
        JSONObject json = JSON.parseObject(re);
        int ret = json.getInteger("ret").intValue();
        // Any answer, also a refusal, stops the dot loop and lets the confirm button close the
        // offline dialog.
        guanbi = true;
        if (ret == 0) {
            int time = json.getInteger("offtime");
            int qian = json.getIntValue("allnum");
            int wnum = json.getInteger("wnum");
            int lnum = json.getInteger("fnum");
            int type = json.getInteger("type");
            int zhang = json.getInteger("mapz");
            JSONObject nums = json.getJSONObject("nums");
            tv_didian.setVisibility(View.GONE);
            // For example, allnum 120, wnum 100 and fnum 20 read as 120 monsters met, 100 fights
            // won and 20 lost. The map name comes from zhandou.lixian_type for the given type and
            // mapz.
            String didian = "离线地图:" + ice.zhandou.lixian_type(type, zhang) + "<br>一共遇见了:#2" + qian + "个怪#a<br>" + "　战胜:#2" + wnum + "场#a,战败:#0" + lnum + "场#a";
            JSONArray arr = json.getJSONArray("reward");
            // "all" is the number of equipment drops and "out" the number already sold
            // automatically. idea.jl_str appends the reward list under the label 累计获得.
            String shouyi = "<br>一共掉落#2装备:" + nums.getIntValue("all") + "件#a,其中有#2" + nums.getIntValue("out") + "件已自动出售#a";
            shouyi = shouyi + "<br>" + idea.jl_str(arr, "累计获得:", false);
            String shijian = "本次有效离线时间:#2" + idea.time_shichang(time) + "#a";
            tv_time.setText(Html.fromHtml(idea.FormatStr(shijian)));
            tv_cishu.setText(Html.fromHtml(idea.FormatStr(didian)));
            tv_diaoluo.setText(Html.fromHtml(idea.FormatStr(shouyi)));
        }
    }

    public void getcanuse(String re) throws JSONException {
        JSONObject json = JSON.parseObject(re);
        int type = json.getInteger("type").intValue();
        int ret = json.getInteger("ret").intValue();
    }

    //更新
    public void tongzhi(String re) throws JSONException {
        // With ret 0 the server's "log" text is formatted and shown in tv_banben; other results
        // change nothing.
        JSONObject json = JSON.parseObject(re);
        int ret = json.getInteger("ret").intValue();
        if (ret == 0) {
            String log = json.getString("log");
            tv_banben.setText(Html.fromHtml(idea.FormatStr(log)));

        }
    }

    //补充灵气
    public void buchonglingqi() {
        // Sends {"m":"chm","head":"exc","type":2} with type as a number, under the 350 ms tap
        // lock.
        if (caozuojiange == 0) {
            caozuojiange = 1;
            zc = new JSONObject();
            try {
                zc.put("m", "chm");      //通信目标
                zc.put("head", "exc");    //属性方法
                zc.put("type", 2);
                String temp = zc.toString();
                Login.ins.Send(temp);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    caozuojiange = 0;
                }
            }, 350);
        }
    }

    @Override
    public void onClick(View v) {
        // Each case takes the tap lock, opens its screen through the matching helper object and
        // releases the lock 350 ms later. A new Handler made here binds to the main looper, so the
        // reset runs on the UI thread. Views registered in init_jichu with no case here, such as
        // tv_zs_add, bt_ji1 and tv_tp, reach default.
        switch (v.getId()) {
            case R.id.bt_ji2:
                if (caozuojiange == 0) {
                    caozuojiange = 1;
                    richang.quest_show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            caozuojiange = 0;
                        }
                    }, 350);
                }
                break;
            case R.id.tv_jb_add:
                // Starts the ad flow for reward type 1 and id 1 without an extra key.
                ice.kanguanggao(1, 1, "0", "0");
                break;
            case R.id.tv_tili_add:
                if (caozuojiange == 0) {
                    caozuojiange = 1;
                    zc = new JSONObject();
                    try {
                        zc.put("m", "chm");      //通信目标
                        zc.put("head", "info");    //属性方法
                        // Unlike buchonglingqi, this request uses head "info" and sends type as
                        // the string "2".
                        zc.put("type", "2");
                        String temp = zc.toString();
                        Login.ins.Send(temp);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            caozuojiange = 0;
                        }
                    }, 350);
                }
                break;

            case R.id.bt_cai1:
                if (caozuojiange == 0) {
                    caozuojiange = 1;
                    zhandou.zhandou_show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            caozuojiange = 0;
                        }
                    }, 350);
                }
                break;
            case R.id.bt_cai2:
                if (caozuojiange == 0) {
                    caozuojiange = 1;
                    juese.xq_show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            caozuojiange = 0;
                        }
                    }, 350);
                }
                break;
            case R.id.bt_cai3:
                if (caozuojiange == 0) {
                    caozuojiange = 1;
                    beibao.beibao_show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            caozuojiange = 0;
                        }
                    }, 350);
                }
                break;
            case R.id.bt_cai4:
                if (caozuojiange == 0) {
                    caozuojiange = 1;
                    zbeibao.beibao_show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            caozuojiange = 0;
                        }
                    }, 350);
                }
                break;
            case R.id.bt_cai5:
                if (caozuojiange == 0) {
                    caozuojiange = 1;
                    // The ranking screen opens only from player level 20; below that only a toast
                    // is shown.
                    if (ice.p_dj >= 20) {
                        ice.paihang.ph_show();
                    } else {
                        Login.ins.toast("20级开启", 1);
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            caozuojiange = 0;
                        }
                    }, 350);
                }
                break;
            case R.id.bt_cai6:
                if (caozuojiange == 0) {
                    caozuojiange = 1;
                    ice.setting.shezhi_show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            caozuojiange = 0;
                        }
                    }, 350);
                }
                break;
            case R.id.bt_cai7:
                if (caozuojiange == 0) {
                    caozuojiange = 1;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            caozuojiange = 0;
                        }
                    }, 350);
                }
                break;
            case R.id.bt_ji6:
                if (caozuojiange == 0) {
                    caozuojiange = 1;

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            caozuojiange = 0;
                        }
                    }, 350);
                }
                break;
            case R.id.bt_ji7:
                if (caozuojiange == 0) {
                    caozuojiange = 1;
                    shangdian.shangdian_show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            caozuojiange = 0;
                        }
                    }, 350);
                }
                break;
            case R.id.bt_ji8:
                if (caozuojiange == 0) {
                    caozuojiange = 1;
                    zanzhu.zan_show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            caozuojiange = 0;
                        }
                    }, 350);
                }
                break;
            default:
                break;
        }
    }


    private void init_jichu() {
        // Must run after setContentView in onCreate, since every lookup searches the activity_main
        // layout.
        tv_banben = (TextView) findViewById(R.id.tv_banben);
        tv_topo = (TextView) findViewById(R.id.tv_tp);
        tv_tili = (TextView) findViewById(R.id.tv_tili);
        tv_bangzuan = (TextView) findViewById(R.id.tv_bangzuan);
        tv_jinbi_duihuan = (TextView) findViewById(R.id.tv_jb_add);
        tv_zuanshi_duihuan = (TextView) findViewById(R.id.tv_zs_add);
        tv_tili_add = (TextView) findViewById(R.id.tv_tili_add);
        tv_lingshi = (TextView) findViewById(R.id.tv_lingshi);
        tv_jinbi_duihuan.setOnClickListener(this);
        tv_zuanshi_duihuan.setOnClickListener(this);
        tv_tili_add.setOnClickListener(this);

        tv_vip = (TextView) findViewById(R.id.tv_vvvvv);
        tv_name = (TextView) findViewById(R.id.tv_people_name);
        tv_level = (TextView) findViewById(R.id.tv_people_level);
        tv_lv_str = (TextView) findViewById(R.id.tv_lv_str);
        tv_people_level_df = (TextView) findViewById(R.id.tv_people_level_df);
        tv_zuanshi = (TextView) findViewById(R.id.tv_zuanshi);
        tv_jinbi = (TextView) findViewById(R.id.tv_jinbi);
        tv_exp1 = (TextView) findViewById(R.id.tv_exp1);
        tv_exp2 = (TextView) findViewById(R.id.tv_exp2);
        ly_zhujiemian = (LinearLayout) findViewById(R.id.zhujiemian);
        ly_renwu = (LinearLayout) findViewById(R.id.view_renwu);
        tv_ji1 = (TextView) findViewById(R.id.bt_ji1);
        tv_ji2 = (TextView) findViewById(R.id.bt_ji2);
        tv_ji3 = (TextView) findViewById(R.id.bt_ji3);
        tv_ji4 = (TextView) findViewById(R.id.bt_ji4);
        tv_ji5 = (TextView) findViewById(R.id.bt_ji5);
        tv_ji6 = (TextView) findViewById(R.id.bt_ji6);
        tv_ji7 = (TextView) findViewById(R.id.bt_ji7);
        tv_ji8 = (TextView) findViewById(R.id.bt_ji8);
        tv_cai1 = (TextView) findViewById(R.id.bt_cai1);
        tv_cai2 = (TextView) findViewById(R.id.bt_cai2);
        tv_cai3 = (TextView) findViewById(R.id.bt_cai3);
        tv_cai4 = (TextView) findViewById(R.id.bt_cai4);
        tv_cai5 = (TextView) findViewById(R.id.bt_cai5);
        tv_cai6 = (TextView) findViewById(R.id.bt_cai6);
        tv_cai7 = (TextView) findViewById(R.id.bt_cai7);


        tv_ji1.setOnClickListener(this);
        tv_lv_str.setOnClickListener(this);
        tv_ji2.setOnClickListener(this);
        tv_ji3.setOnClickListener(this);
        tv_ji4.setOnClickListener(this);
        tv_ji5.setOnClickListener(this);
        tv_ji6.setOnClickListener(this);
        tv_ji7.setOnClickListener(this);
        tv_ji8.setOnClickListener(this);
        tv_cai1.setOnClickListener(this);
        tv_cai2.setOnClickListener(this);
        tv_cai3.setOnClickListener(this);
        tv_cai4.setOnClickListener(this);
        tv_cai5.setOnClickListener(this);
        tv_cai6.setOnClickListener(this);
        tv_cai7.setOnClickListener(this);


        tv_topo.setOnClickListener(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press within 2000 ms of the previous one calls tuichu. Otherwise it only arms the
        // flag and shows a toast. Every key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (tui != 2) {
                tui = 2;
                Login.ins.toast("再次点击退出游戏", 1);
                new Handler().postDelayed(() -> tui = 0, 2000);
            } else if (tui == 2) {
                tuichu();
            }
            return false;
        }
        return false;
    }

    private void tuichu() {
        // Exits by killing the process instead of finishing the activity.
        killAppProcess();
    }

    public void killAppProcess() {
        // 1. 从系统获取所有活跃的进程
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Kills each listed process except its own first, then kills its own pid, and finally
        // calls System.exit(0).
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();

        // 2. 遍历所有进程，找到需要杀死的进程
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // 排除当前进程
            if (process.pid != android.os.Process.myPid()) {
                // 杀死该进程
                android.os.Process.killProcess(process.pid);
            }
        }
        // 最后，杀死当前应用的进程
        android.os.Process.killProcess(android.os.Process.myPid());
        // 退出应用
        System.exit(0);
    }
}
