/*
 * Shows a talent dialog for one talent page and keeps it in step with server replies. tianfu_show
 * inflates and sizes the dialog once through init_buzhen, rewires every button and sends a "list"
 * request for the viewed page. Replies come back as JSON strings to gettfinfo or gettfinfo1 (page
 * list), up_info or down_info (one level changed) and usefanhui (active page set). All requests go
 * through Login.ins.Send with m "talnet" and an action in "head". The views, tf1, dex, jie and
 * dianji_ID are shared between the listeners and the reply handlers, so tianfu_show must run
 * before any handler touches a view.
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

public class Tianfu {
    
    /**
     * Dialog pieces, built only on the first tianfu_show and reused after that.
     */
    LayoutInflater layout_bz;
    Dialog builder_bz;
    View view_bz;
    
    //按钮
    TextView tv_xia, tv_shang, tv_name_hb_kan;
    TextView tv_name, tv_tf1_z;//天赋名
    TextView tv_tf1, tv_tf2, tv_tf3, tv_use, tv_close;
    TextView tv_shux, tv_miaoshu;//属性加成
    /**
     * Twelve talent slots for the first tier; weizhixianshi1 shows them in three rows of four
     * (ly_tf1_1 to ly_tf1_3), and slot k maps to tf1 index k-1.
     */
    TextView tv_tf1_1, tv_tf1_2, tv_tf1_3, tv_tf1_4, tv_tf1_5, tv_tf1_6, tv_tf1_7, tv_tf1_8, tv_tf1_9, tv_tf1_10, tv_tf1_11, tv_tf1_12;
    LinearLayout ly_tf1_1, ly_tf1_2, ly_tf1_3;
    TextView tv_tf2_z, tv_tf3_z, tv_tf4_z;
    LinearLayout ly_mubiao;
    TextView tv_chongzhi, tv_huitui, tv_xuexi;
    TextView tv_tfd;//star
    /**
     * dianji_ID is the ID of the selected talent, with "0" meaning none; dianji_name is its
     * display name from the local table.
     */
    String dianji_ID, dianji_name;
    String lei_name;
    
    //其他变量
    int tfjiemian = 0;//天赋界面是否初始化了
    /**
     * Set false on each show and true after a successful reset, up or down reply.
     */
    boolean shua = false;
    /**
     * Page being viewed; it starts at 0, so the first list request sends page 0, and each list
     * reply overwrites it with page2.
     */
    int chakanyeshu = 0;
    /**
     * Debounce flag for reset, down and up: 1 blocks those listeners until a 300 ms delayed post
     * clears it.
     */
    int caozuojiange = 0;
    /**
     * Only tf1 is ever filled, from element 0 of the reply's "list".
     */
    JSONArray tf1, tf2, tf3, tf4;
    /**
     * Request object, rebuilt before every send.
     */
    JSONObject zc;
    String jie = "1";//当前第几阶的天赋
    /**
     * tf1_zong is the sum of levels shown in the tier-1 header; lei_yanse is passed to xianshi1 as
     * the max string after up or down.
     */
    int lei_yanse = 1, tf1_zong;//颜色
    /**
     * Index in tf1 of the last clicked slot; up_info and down_info update that entry.
     */
    int dex = 0;

    /**
     * Must run on the thread that owns Main.ice's looper, since the delayed resets use new
     * Handler(). Listeners are set again on every call; setOnClickListener replaces the old one,
     * so clicks never stack.
     */
    public void tianfu_show() { //天赋  创建封装
        shua = false;
        // Building the dialog only once keeps the same view fields that the reply handlers write
        // to across later shows.
        if(tfjiemian == 0){
            tfjiemian = 1;
            layout_bz = LayoutInflater.from(Main.ice);
            view_bz = layout_bz.inflate(R.layout.tianfu, null);
            builder_bz =  new Dialog(Main.ice,  R.style.draw_dialog);
            builder_bz.setContentView(view_bz);
            Window dialogWindow = builder_bz.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);
            //获取屏幕的宽高度，设置对话框大小
            Display d = Main.ice.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高

            // Cast truncates: a 1080 by 1920 display gives 1004 by 1497.
            lp.width = (int) (d.getWidth() * 0.93);
            lp.height = (int) (d.getHeight() * 0.78);
            init_buzhen();
        }

        // The dialog can only be closed with tv_close.
        builder_bz.setCanceledOnTouchOutside(false);
        builder_bz.setCancelable(false);
        builder_bz.show();
        tv_shux.setText("");

        // Requests the page in chakanyeshu; the reply refills the slots via gettfinfo or
        // gettfinfo1.
        chaxuntf();
        anniu_kong();
        // Clears the selection so up and down do nothing until a slot is clicked.
        dianji_ID = "0";
        tv_name.setText("");
        tv_miaoshu.setText("");

        tv_close.setOnClickListener(v -> builder_bz.cancel());
        tv_tf1.setOnClickListener(v -> {
            // A tab that is already being viewed sends no new request, because chakanyeshu already
            // holds that page.
            if(chakanyeshu == 1){
                return;
            }
            chakanyeshu = 1;
            chaxuntf();
        });

        tv_tf2.setOnClickListener(v -> {
            if(chakanyeshu == 2){
                return;
            }
            chakanyeshu = 2;
            chaxuntf();
        });

        tv_tf3.setOnClickListener(v -> {
            if(chakanyeshu == 3){
                return;
            }
            chakanyeshu = 3;
            chaxuntf();
        });

        tv_use.setOnClickListener(v -> {
            usetf();
        });

        // The listener itself only opens a confirm dialog of type 3 with a 3.75 argument; cztf is
        // the method that sends the reset request.
        tv_chongzhi.setOnClickListener(v -> {
            if (caozuojiange != 0) {
                return;
            }
            caozuojiange = 1;
            Main.ice.queding.queding_show(3, "天赋重置", "确定#2重置#a当前天赋页?", 3.75);

            // Clears the debounce after 300 ms; a second click within that window is dropped.
            new Handler().postDelayed(() -> caozuojiange = 0, 300);
        });

        // Sends "down" for the selected talent and tier; the reply goes to down_info, which reads
        // dex set by the same click.
        tv_huitui.setOnClickListener(v -> {
            if (caozuojiange != 0) {
                return;
            }
            caozuojiange = 1;
            if (!dianji_ID.equals("0")) {
                zc = new JSONObject();
                try {
                    zc.put("m", "talnet");
                    zc.put("head", "down");
                    zc.put("ID", dianji_ID);
                    zc.put("jie", jie);
                    String str = zc.toString();
                    Login.ins.Send(str);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            new Handler().postDelayed(() -> caozuojiange = 0, 300);
        });

        // Same as the down request with head "up"; the reply is handled by up_info.
        tv_xuexi.setOnClickListener(v -> {
            if (caozuojiange != 0) {
                return;
            }
            caozuojiange = 1;
            if (!dianji_ID.equals("0")) {
                zc = new JSONObject();
                try {
                    zc.put("m", "talnet");
                    zc.put("head", "up");
                    zc.put("ID", dianji_ID);
                    zc.put("jie", jie);
                    String str = zc.toString();
                    Login.ins.Send(str);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            new Handler().postDelayed(() -> caozuojiange = 0, 300);
        });

        // Each slot passes its index and tier 1 to dianji_xq, which also records dex, jie and
        // dianji_ID for up and down.
        tv_tf1_1.setOnClickListener(v -> {
            anniu_kong();
            dianji_xq(0, tf1, 1);
        });

        tv_tf1_2.setOnClickListener(v -> {
            anniu_kong();
            dianji_xq(1, tf1, 1);
        });

        tv_tf1_3.setOnClickListener(v -> {
            anniu_kong();
            dianji_xq(2, tf1, 1);
        });

        tv_tf1_4.setOnClickListener(v -> {
            anniu_kong();
            dianji_xq(3, tf1, 1);
        });

        tv_tf1_5.setOnClickListener(v -> {
            anniu_kong();
            dianji_xq(4, tf1, 1);
        });

        tv_tf1_6.setOnClickListener(v -> {
            anniu_kong();
            dianji_xq(5, tf1, 1);
        });

        tv_tf1_7.setOnClickListener(v -> {
            anniu_kong();
            dianji_xq(6, tf1, 1);
        });

        tv_tf1_8.setOnClickListener(v -> {
            anniu_kong();
            dianji_xq(7, tf1, 1);
        });

        tv_tf1_9.setOnClickListener(v -> {
            anniu_kong();
            dianji_xq(8, tf1, 1);
        });

        tv_tf1_10.setOnClickListener(v -> {
            anniu_kong();
            dianji_xq(9, tf1, 1);
        });

        tv_tf1_11.setOnClickListener(v -> {
            anniu_kong();
            dianji_xq(10, tf1, 1);
        });

        tv_tf1_12.setOnClickListener(v -> {
            anniu_kong();
            dianji_xq(11, tf1, 1);
        });
    }

    /**
     * The view IDs do not all match the field names: tv_tfd is R.id.tv_sp, tv_chongzhi is
     * R.id.bt_cz and tv_huitui is R.id.tv_jian.
     */
    public void init_buzhen() {

        ly_mubiao = (LinearLayout) view_bz.findViewById(R.id.ly_mubiao);
        tv_xia = (TextView) view_bz.findViewById(R.id.tv_xia);
        tv_shang = (TextView) view_bz.findViewById(R.id.tv_shang);
        tv_name_hb_kan = (TextView) view_bz.findViewById(R.id.tv_name_hb_kan);

        tv_tf1 = (TextView) view_bz.findViewById(R.id.tv_tf1);
        tv_tf2 = (TextView) view_bz.findViewById(R.id.tv_tf2);
        tv_tf3 = (TextView) view_bz.findViewById(R.id.tv_tf3);
        tv_use = (TextView) view_bz.findViewById(R.id.tv_use);
        tv_close = (TextView) view_bz.findViewById(R.id.tv_close);
        tv_tfd = (TextView) view_bz.findViewById(R.id.tv_sp);

        tv_shux = (TextView) view_bz.findViewById(R.id.tv_shux);
        tv_tf1_z = (TextView) view_bz.findViewById(R.id.tv_tf1_zong);
        tv_name = (TextView) view_bz.findViewById(R.id.tv_name);

        tv_chongzhi = (TextView) view_bz.findViewById(R.id.bt_cz);
        tv_huitui = (TextView) view_bz.findViewById(R.id.tv_jian);
        tv_miaoshu = (TextView) view_bz.findViewById(R.id.tv_miaoshu);
        tv_xuexi = (TextView) view_bz.findViewById(R.id.tv_xuexi);

        tv_tf1_1 = (TextView) view_bz.findViewById(R.id.tv_tf1_1);
        tv_tf1_2 = (TextView) view_bz.findViewById(R.id.tv_tf1_2);
        tv_tf1_3 = (TextView) view_bz.findViewById(R.id.tv_tf1_3);
        tv_tf1_4 = (TextView) view_bz.findViewById(R.id.tv_tf1_4);
        tv_tf1_5 = (TextView) view_bz.findViewById(R.id.tv_tf1_5);
        tv_tf1_6 = (TextView) view_bz.findViewById(R.id.tv_tf1_6);
        tv_tf1_7 = (TextView) view_bz.findViewById(R.id.tv_tf1_7);
        tv_tf1_8 = (TextView) view_bz.findViewById(R.id.tv_tf1_8);
        tv_tf1_9 = (TextView) view_bz.findViewById(R.id.tv_tf1_9);
        tv_tf1_10 = (TextView) view_bz.findViewById(R.id.tv_tf1_10);
        tv_tf1_11 = (TextView) view_bz.findViewById(R.id.tv_tf1_11);
        tv_tf1_12 = (TextView) view_bz.findViewById(R.id.tv_tf1_12);
        ly_tf1_1 = (LinearLayout) view_bz.findViewById(R.id.ly_tf1_1);
        ly_tf1_2 = (LinearLayout) view_bz.findViewById(R.id.ly_tf1_2);
        ly_tf1_3 = (LinearLayout) view_bz.findViewById(R.id.ly_tf1_3);
    }

    /**
     * Gives all twelve slots color index 1, the color xianshi1 uses for a level-0 talent.
     */
    public void anniu_kong1() {//清空天赋按钮
        tv_tf1_1.setTextColor(Login.yanse_int[1]);
        tv_tf1_2.setTextColor(Login.yanse_int[1]);
        tv_tf1_3.setTextColor(Login.yanse_int[1]);
        tv_tf1_4.setTextColor(Login.yanse_int[1]);
        tv_tf1_5.setTextColor(Login.yanse_int[1]);
        tv_tf1_6.setTextColor(Login.yanse_int[1]);
        tv_tf1_7.setTextColor(Login.yanse_int[1]);
        tv_tf1_8.setTextColor(Login.yanse_int[1]);
        tv_tf1_9.setTextColor(Login.yanse_int[1]);
        tv_tf1_10.setTextColor(Login.yanse_int[1]);
        tv_tf1_11.setTextColor(Login.yanse_int[1]);
        tv_tf1_12.setTextColor(Login.yanse_int[1]);

    }

    /**
     * Tabs 1 to 3 get color index 2 when selected and index 0 otherwise; any other value leaves
     * all three at index 0.
     */
    public void xianshi(int dianji) {
        tv_tf1.setTextColor(Login.yanse_int[0]);
        tv_tf2.setTextColor(Login.yanse_int[0]);
        tv_tf3.setTextColor(Login.yanse_int[0]);

        if (dianji == 1) {
            tv_tf1.setTextColor(Login.yanse_int[2]);
        }
        if (dianji == 2) {
            tv_tf2.setTextColor(Login.yanse_int[2]);
        }
        if (dianji == 3) {
            tv_tf3.setTextColor(Login.yanse_int[2]);
        }
    }

    //返回设置了页
    public void usefanhui(String fanhui) throws JSONException {
        // A ret of 0 means the viewed page is now the active one, so the use button is hidden and
        // stats are refreshed.
        JSONObject shuju = JSON.parseObject(fanhui);//json格式
        int retval = shuju.getIntValue("ret");
        if (retval == 0) {
            tv_use.setVisibility(View.INVISIBLE);
            Main.ice.juese.gxhbshu();
        }
    }

    //天赋信息
    public void gettfinfo(String fanhui) throws JSONException {
        JSONObject shuju = JSON.parseObject(fanhui);//json格式
        int retval = shuju.getIntValue("ret");
        if (retval == 0) {
            String head = shuju.getString("head");
            // head is read only when ret is 0.
            if(head.equals("reset")){//刷新
                Main.ice.tianfu.shua = true;
            }
            anniu_kong();
            dianji_ID = "0";
            tv_name.setText("");
            tv_miaoshu.setText("");

            int atfd = shuju.getIntValue("atfd");
            int nowtfd = shuju.getIntValue("nowtfd");
            int page = shuju.getIntValue("page");
            int page2 = shuju.getIntValue("page2");
            // page is the active page and page2 the one sent back for viewing; for example page 1
            // and page2 2 show the use button so page 2 can be made active.
            chakanyeshu = page2;

            if (page == page2) {//如果查看的页就是当前页
                tv_use.setVisibility(View.INVISIBLE);//使用按钮
            } else {
                tv_use.setVisibility(View.VISIBLE);//使用按钮
            }
            xianshi(page2);
            tv_tfd.setText("天赋点:" + nowtfd + "/" + atfd);//总星星和现在星星

            // Only the first tier is shown: weizhixianshi1 hides all slots first, then tianfu1
            // reveals one for each entry.
            JSONArray list = shuju.getJSONArray("list");//天赋列表
            tf1 = list.getJSONArray(0);
            weizhixianshi1(list.getJSONArray(0).size());
            tianfu1();
            shux_shuax();
        }

    }

    //天赋信息
    public void gettfinfo1(String fanhui) throws JSONException {
        JSONObject shuju = JSON.parseObject(fanhui);//json格式
        int retval = shuju.getIntValue("ret");
        if (retval == 0) {
            String head = shuju.getString("head");
            if(head.equals("reset")){//刷新
                Main.ice.tianfu.shua = true;
            }
            anniu_kong();
            dianji_ID = "0";
            tv_name.setText("");
            tv_miaoshu.setText("");

            int atfd = shuju.getIntValue("atfd");
            int nowtfd = shuju.getIntValue("nowtfd");
            int page = shuju.getIntValue("page");
            int page2 = shuju.getIntValue("page2");
            chakanyeshu = page2;

            if (page == page2) {//如果查看的页就是当前页
                tv_use.setVisibility(View.INVISIBLE);//使用按钮
            } else {
                tv_use.setVisibility(View.VISIBLE);//使用按钮
            }
            xianshi(page2);
            tv_tfd.setText("天赋点:" + nowtfd + "/" + atfd);//总星星和现在星星

            JSONArray list = shuju.getJSONArray("list");//天赋列表
            tf1 = list.getJSONArray(0);
            weizhixianshi1(list.getJSONArray(0).size());
            tianfu1();
            shux_shuax();
        }
        else {//失败
            String state = shuju.getString("state");
            Login.ins.toast(state, 1);
        }

    }

    /**
     * Uses dex and dianji_name left by the last dianji_xq, so it assumes the reply matches the
     * last clicked slot.
     */
    public void up_info(String fanhui) throws JSONException {
        JSONObject shuju = JSON.parseObject(fanhui);//json格式
        int retval = shuju.getIntValue("ret");

        if (retval == 0) {
            Main.ice.tianfu.shua = true;

            int atfd = shuju.getIntValue("atfd");
            int nowtfd = shuju.getIntValue("nowtfd");
            tv_tfd.setText("天赋点:" + nowtfd + "/" + atfd);//总星星和现在星星

            int gxjie = shuju.getIntValue("jie");//第几阶数据
            int nlv = shuju.getIntValue("nlv");
            //更新了第几阶数据
            if(gxjie == 1){
                // Writes the new level back into tf1 before dianji_xq reads it, so the detail text
                // shows the updated value.
                tf1.getJSONObject(dex).put("lv", nlv);
                dianji_xq(dex, tf1, gxjie);
                xianshi1(dex, nlv + "", dianji_name, lei_yanse + "");
                // Adds exactly one, whatever nlv is, since the header counts one level for each
                // successful up.
                tf1_zong ++;
                tv_tf1_z.setText("1阶天赋,已点" + tf1_zong + "级");
            }
            shux_shuax();
        }

        else {//失败
            String state = shuju.getString("state");
            Login.ins.toast(state, 1);
        }
    }

    /**
     * Delegates to Main.ice.juese.gxhbshu after any page or level change.
     */
    public void shux_shuax(){//属性刷新
        Main.ice.juese.gxhbshu();
    }

    /**
     * Mirror of up_info: same tf1 write and redraw, but the header total drops by one.
     */
    public void down_info(String fanhui) throws JSONException {
        JSONObject shuju = JSON.parseObject(fanhui);//json格式
        int retval = shuju.getIntValue("ret");

        if (retval == 0) {
            Main.ice.tianfu.shua = true;

            int atfd = shuju.getIntValue("atfd");
            int nowtfd = shuju.getIntValue("nowtfd");
            tv_tfd.setText("天赋点:" + nowtfd + "/" + atfd);//总星星和现在星星

            int gxjie = shuju.getIntValue("jie");//第几阶数据
            int nlv = shuju.getIntValue("nlv");
            //更新了第几阶数据
            if(gxjie == 1){
                tf1.getJSONObject(dex).put("lv", nlv);
                dianji_xq(dex, tf1, gxjie);
                xianshi1(dex, nlv + "", dianji_name, lei_yanse + "");
                tf1_zong --;
                tv_tf1_z.setText("1阶天赋,已点" + tf1_zong + "级");
            }

            shux_shuax();
        }

        else {//失败
            String state = shuju.getString("state");
            Login.ins.toast(state, 1);
        }
    }

    //重置天赋点
    public void cztf() {
        zc = new JSONObject();
        try {
            zc.put("m", "talnet");
            zc.put("head", "reset");
            String str = zc.toString();
            Login.ins.Send(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //查询天赋点
    private void chaxuntf() {
        zc = new JSONObject();
        try {
            zc.put("m", "talnet");
            zc.put("head", "list");
            zc.put("page", chakanyeshu);
            String str = zc.toString();
            Login.ins.Send(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //设置使用的天赋页
    private void usetf() {
        zc = new JSONObject();
        try {
            zc.put("m", "talnet");
            zc.put("head", "setpage");
            zc.put("page", chakanyeshu);
            String str = zc.toString();
            Login.ins.Send(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows hold four slots: 0 entries show no row, 5 show rows 1 and 2, and 9 to 12 show all
     * three.
     */
    private void weizhixianshi1(int szys){//按天赋数量显示行
        ly_tf1_1.setVisibility(View.GONE);
        ly_tf1_2.setVisibility(View.GONE);
        ly_tf1_3.setVisibility(View.GONE);
        if(szys > 0){
            ly_tf1_1.setVisibility(View.VISIBLE);
        }
        if(szys > 4){
            ly_tf1_2.setVisibility(View.VISIBLE);
        }
        if(szys > 8){
            ly_tf1_3.setVisibility(View.VISIBLE);
        }

        // INVISIBLE rather than GONE keeps each slot's place in its row; xianshi1 makes a slot
        // visible only when an entry fills it.
        tv_tf1_1.setVisibility(View.INVISIBLE);
        tv_tf1_2.setVisibility(View.INVISIBLE);
        tv_tf1_3.setVisibility(View.INVISIBLE);
        tv_tf1_4.setVisibility(View.INVISIBLE);
        tv_tf1_5.setVisibility(View.INVISIBLE);
        tv_tf1_6.setVisibility(View.INVISIBLE);
        tv_tf1_7.setVisibility(View.INVISIBLE);
        tv_tf1_8.setVisibility(View.INVISIBLE);
        tv_tf1_9.setVisibility(View.INVISIBLE);
        tv_tf1_10.setVisibility(View.INVISIBLE);
        tv_tf1_11.setVisibility(View.INVISIBLE);
        tv_tf1_12.setVisibility(View.INVISIBLE);
    }

    //界面天赋图标
    private void tianfu1() {
        tf1_zong = 0;
        // Entries past the twelfth reach xianshi1's default branch and get no slot.
        for (int i = 0; i < tf1.size(); i++) {
            int lv = tf1.getJSONObject(i).getIntValue("lv");
            String name = tf1.getJSONObject(i).getString("name");
            String max = tf1.getJSONObject(i).getString("max");
            //单引号转义，防止SQL注入
            String sql = "SELECT * FROM `main`.`eqsttrstr` WHERE `name` = '" + String.valueOf(name).replace("'", "''") + "'";
            JSONArray tf_array = Main.idea.QueryToJson(Main.sql_demo, sql);
            if (tf_array.size() > 0) {
                JSONObject tf = tf_array.getJSONObject(0);
                String talname = tf.getString("talname");
                xianshi1(i, lv + "", talname, max);
                // Levels of talents that have no table row are left out of tf1_zong.
                if (lv > 0) {
                    tf1_zong += lv;
                }
            } else {
                xianshi1(i, lv + "", "未知", max);
            }
        }
        // The header text stays empty until an up or down reply writes the level count.
        tv_tf1_z.setText("");
    }



    //点击天赋技能详情
    private void dianji_xq(int dex, JSONArray tfarray, int jie) {
        this.dex = dex;
        this.jie = jie + "";
        int lv = tfarray.getJSONObject(dex).getIntValue("lv");
        double val = tfarray.getJSONObject(dex).getDouble("val");
        dianji_ID = tfarray.getJSONObject(dex).getString("ID");
        String name = tfarray.getJSONObject(dex).getString("name");
        int max = tfarray.getJSONObject(dex).getIntValue("max");
        String hzm = "";
        if (tfarray.getJSONObject(dex).getIntValue("isbfb") == 1){//加成为百分比
            hzm = "%";
        }
        //单引号转义，防止SQL注入
        String sql = "SELECT * FROM `main`.`eqsttrstr` WHERE `name` = '" + String.valueOf(name).replace("'", "''") + "'";
        JSONArray tf_array = Main.idea.QueryToJson(Main.sql_demo, sql);
        // A talent with no row in the local table is "未知", as in the list; its text is the value.
        JSONObject tf = tf_array.size() > 0 ? tf_array.getJSONObject(0)
                : new JSONObject().fluentPut("talname", "未知").fluentPut("talstr", "%s");
        dianji_name = tf.getString("talname");
        String str = tf.getString("talstr");

        double he = lv * val;
        String hx = "";
        // At max level there is no next-level value; the suffix becomes "(max)".
        if(lv < max){
            hx = Main.idea.double_1w(he) + hzm + "(下一级:" + Main.idea.double_1w((val + he)  )  + hzm + ")";
        }
        else{
            hx = Main.idea.double_1w(he) + hzm + "(max)";
        }
        // talstr is used as a format string, and hx fills its placeholder.
        str = String.format(str, hx);

        tv_name.setText(dianji_name + " (lv" + lv + "/" + max + ")");
        lei_name = dianji_name + "\n(lv" + lv + ")";
        if(lv > 0){
            lei_yanse = 3;
        }
        if(lv == max){
            lei_yanse = 5;
        }
        // After this line lei_yanse holds max, which up_info and down_info pass to xianshi1 as the
        // max string.
        lei_yanse = max;
        tv_miaoshu.setText(str);
    }
    /**
     * Adds a tier offset of 0, 20, 36 or 48 to dex; only combined positions 1 to 8 change a slot's
     * name, and only 1 to 4 also change its color.
     */
    private void xianshi_name(int dex, int lei, String talname, int yanse){

        switch (lei) {

            case 1://第一阶数据
                dex += 0;
                break;

            case 2://第二阶数据
                dex += 20;
                break;

            case 3://第三阶数据
                dex += 36;
                break;

            case 4://第四阶数据
                dex += 48;
                break;

            default:
        }

        switch (dex + 1) {
            case 1:
                tv_tf1_1.setText(talname);
                tv_tf1_1.setTextColor(Login.yanse_int[yanse]);
                break;

            case 2:
                tv_tf1_2.setText(talname);
                tv_tf1_2.setTextColor(Login.yanse_int[yanse]);
                break;

            case 3:
                tv_tf1_3.setText(talname);
                tv_tf1_3.setTextColor(Login.yanse_int[yanse]);
                break;

            case 4:
                tv_tf1_4.setText(talname);
                tv_tf1_4.setTextColor(Login.yanse_int[yanse]);
                break;

            case 5:
                tv_tf1_5.setText(talname);
                break;

            case 6:
                tv_tf1_6.setText(talname);
                break;

            case 7:
                tv_tf1_7.setText(talname);
                break;

            case 8:
                tv_tf1_8.setText(talname);
                break;

            default:
        }
    }

    //色在等级
    private void xianshi1(int dex, String lv, String talname, String max){
        //等级不为0换色，满级再换色
        int yanse = 1;
        if (!lv.equals("0")){
            yanse = 3;
        }
        // The max check runs last, so a talent whose level equals its max always gets index 5,
        // even at "0".
        if(lv.equals(max)){
            yanse = 5;
        }
        switch (dex + 1) {
            case 1:
                tv_tf1_1.setText(talname + "\n(lv" + lv + ")");
                tv_tf1_1.setTextColor(Login.yanse_int[yanse]);
                tv_tf1_1.setVisibility(View.VISIBLE);
                break;

            case 2:
                tv_tf1_2.setText(talname + "\n(lv" + lv + ")");
                tv_tf1_2.setTextColor(Login.yanse_int[yanse]);
                tv_tf1_2.setVisibility(View.VISIBLE);
                break;

            case 3:
                tv_tf1_3.setText(talname + "\n(lv" + lv + ")");
                tv_tf1_3.setTextColor(Login.yanse_int[yanse]);
                tv_tf1_3.setVisibility(View.VISIBLE);
                break;

            case 4:
                tv_tf1_4.setText(talname + "\n(lv" + lv + ")");
                tv_tf1_4.setTextColor(Login.yanse_int[yanse]);
                tv_tf1_4.setVisibility(View.VISIBLE);
                break;

            case 5:
                tv_tf1_5.setText(talname + "\n(lv" + lv + ")");
                tv_tf1_5.setTextColor(Login.yanse_int[yanse]);
                tv_tf1_5.setVisibility(View.VISIBLE);
                break;

            case 6:
                tv_tf1_6.setText(talname + "\n(lv" + lv + ")");
                tv_tf1_6.setTextColor(Login.yanse_int[yanse]);
                tv_tf1_6.setVisibility(View.VISIBLE);
                break;

            case 7:
                tv_tf1_7.setText(talname + "\n(lv" + lv + ")");
                tv_tf1_7.setTextColor(Login.yanse_int[yanse]);
                tv_tf1_7.setVisibility(View.VISIBLE);
                break;

            case 8:
                tv_tf1_8.setText(talname + "\n(lv" + lv + ")");
                tv_tf1_8.setTextColor(Login.yanse_int[yanse]);
                tv_tf1_8.setVisibility(View.VISIBLE);
                break;

            case 9:
                tv_tf1_9.setText(talname + "\n(lv" + lv + ")");
                tv_tf1_9.setTextColor(Login.yanse_int[yanse]);
                tv_tf1_9.setVisibility(View.VISIBLE);
                break;

            case 10:
                tv_tf1_10.setText(talname + "\n(lv" + lv + ")");
                tv_tf1_10.setTextColor(Login.yanse_int[yanse]);
                tv_tf1_10.setVisibility(View.VISIBLE);
                break;

            case 11:
                tv_tf1_11.setText(talname + "\n(lv" + lv + ")");
                tv_tf1_11.setTextColor(Login.yanse_int[yanse]);
                tv_tf1_11.setVisibility(View.VISIBLE);
                break;

            case 12:
                tv_tf1_12.setText(talname + "\n(lv" + lv + ")");
                tv_tf1_12.setTextColor(Login.yanse_int[yanse]);
                tv_tf1_12.setVisibility(View.VISIBLE);
                break;

            default:
        }
    }

    /**
     * Empty body, so each call changes no state.
     */
    public void anniu_kong() {}
}
