/*
 * Shows a settings dialog and keeps its values in sync with the server through JSON messages sent
 * with Login.ins.Send, each tagged with "m" and "head". The dialog is built once. Every showing
 * sends a "setting"/"get" request and registers the click handlers again. getsz fills the int
 * fields and their views from the reply. The +/- buttons change those fields only locally, and the
 * confirm button sends all five values at once; sz reports the result. The dialog also sends
 * redeem codes, copies the account id, and recovers an account by a 16-character id through
 * huifuqd and huifu_fanhui.
 */
package com.albelix.online;

import android.app.Dialog;
import android.content.ClipData;
import android.graphics.Point;
import android.os.Handler;
import android.text.Html;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public class Shezhi {
    public void shezhi_show() {
        // questjiemian_sz makes the inflate, Dialog creation and init_sz run on the first call
        // only. Later calls reuse the same dialog and views, but everything below still runs on
        // each call, so each listener is replaced rather than added twice.
        if (questjiemian_sz == 0) {
            questjiemian_sz = 1;
            layout_sz = LayoutInflater.from(Main.ice);//布局
            view_sz = layout_sz.inflate(R.layout.shezhi, null);//界面布局
            builder_sz = new Dialog(Main.ice, R.style.draw_dialog);//布局事件
            builder_sz.setContentView(view_sz);
            init_sz();//初始化
        }
        Window dialogWindow = builder_sz.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        Display d = Main.ice.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        Point outSize = new Point();
        d.getSize(outSize);
        // Multiplying by 0.1 and then by 8 gives 0.8 of the width. For a 1080x1920 screen this
        // gives 864 wide and 1248 high, and both values are truncated by the int cast.
        lp.width = (int) ((outSize.x * 0.1) * 8); // 宽度为屏幕宽度的0.8倍
        lp.height = (int) ((outSize.y * 0.65)); //高度为屏幕高度的0.65倍
        // The dialog is shown before the settings request goes out, so it shows the previous field
        // values until getsz applies the reply.
        builder_sz.show();

        tv_id.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        tv_id.setTransformationMethod(PasswordTransformationMethod.getInstance());
        et_id.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        et_id.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Only the code field is cleared on each showing; et_id keeps its text between showings.
        et_cdk.setText("");

        tv_duihuan.setOnClickListener(v -> {
            // caozuojiange is a click gate. A value of 1 ignores further taps until the Handler
            // puts it back to 0 350 ms later. The delay is posted even when the code is empty, so
            // a blank tap still locks the button briefly.
            if (caozuojiange == 0) {
                caozuojiange = 1;
                String cdk = et_cdk.getText().toString();
                // An empty code sends nothing.
                if (cdk.length() != 0) {
                    JSONObject zc = new JSONObject();
                    try {
                        zc.put("m", "cdk");
                        zc.put("head", "use");
                        zc.put("cdk", cdk);
                        String sp_fa = zc.toString();
                        Login.ins.Send(sp_fa);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        caozuojiange = 0;
                    }
                }, 350);
            }
        });


        // bangding is read only when the dialog opens. When it is true, the bind button is hidden
        // for this showing.
        if (!Login.ins.bangding) {//未绑定
            tv_bd.setText("未绑定");
        } else {
            tv_bd.setText("已绑定");
            tv_bangding.setVisibility(View.GONE);
        }
        tv_bangding.setOnClickListener(v -> {
            if (Login.ins.bangding) {
                tv_bd.setText("已绑定");
            }
        });

        tv_huifu.setOnClickListener(v -> {
            // Opens the shared confirmation dialog with type 5, title and message; the last
            // argument is passed on unchanged.
            Main.ice.queding.queding_show(5, "数据恢复", "确定#2恢复数据#a?<br>建议保管好现在的恢复id!", 3.75);
        });

        tv_fuzhi.setOnClickListener(v -> {
            //数据
            Main.ice.mClipData = ClipData.newPlainText("Simple text", "" + ooid);
            //把剪贴数据放置到剪切板
            Main.ice.mClipboardManager.setPrimaryClip(Main.ice.mClipData);
            Login.ins.toast("复制成功", 1);
        });

        // Asks for the stored settings; getsz reads a reply of this kind.
        JSONObject zc = new JSONObject();
        try {
            zc.put("m", "setting");
            zc.put("head", "get");
            String sp_fa = zc.toString();
            Login.ins.Send(sp_fa);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tv_gb.setOnClickListener(v -> {
            builder_sz.cancel();
        });

        tv_add_pz.setOnClickListener(v -> {
            // The buttons keep quality between 1 and 5. Index 0 and indexes 6 to 10 of pz_str can
            // only come from getsz. The same index picks the colour from Login.yanse_int.
            if (pz_sz < 5) {
                pz_sz++;
                tv_pin.setText(pz_str[pz_sz]);
                tv_pin.setTextColor(Login.yanse_int[pz_sz]);
            }
        });

        tv_jian_pz.setOnClickListener(v -> {
            if (pz_sz > 1) {
                pz_sz--;
                tv_pin.setText(pz_str[pz_sz]);
                tv_pin.setTextColor(Login.yanse_int[pz_sz]);
            }
        });

        tv_add_t.setOnClickListener(v -> {
            // The buttons keep tier between 1 and 4, so "全部" at index 0 only comes from the
            // server. t_yanse maps the tier to a colour index: t_sz 2 gives t_yanse[2] = 4, which
            // gives Login.yanse_int[4].
            if (t_sz < 4) {
                t_sz++;
                tv_t.setText(t_shiqu[t_sz]);
                tv_t.setTextColor(Login.yanse_int[t_yanse[t_sz]]);
            }
        });

        tv_jian_t.setOnClickListener(v -> {
            if (t_sz > 1) {
                t_sz--;
                tv_t.setText(t_shiqu[t_sz]);
                tv_t.setTextColor(Login.yanse_int[t_yanse[t_sz]]);
            }
        });

        tv_add_tao.setOnClickListener(v -> {
            // The + and - buttons both flip tao_sz between 0 and 1, which index the two labels in
            // open; the s_sz pair below works the same way.
            if (tao_sz == 0) {
                tao_sz = 1;
            } else {
                tao_sz = 0;
            }
            tv_tao.setText(open[tao_sz]);
        });

        tv_jian_tao.setOnClickListener(v -> {
            if (tao_sz == 0) {
                tao_sz = 1;
            } else {
                tao_sz = 0;
            }
            tv_tao.setText(open[tao_sz]);
        });

        tv_add_s.setOnClickListener(v -> {
            if (s_sz == 0) {
                s_sz = 1;
            } else {
                s_sz = 0;
            }
            tv_s.setText(open[s_sz]);
        });

        tv_jian_s.setOnClickListener(v -> {
            if (s_sz == 0) {
                s_sz = 1;
            } else {
                s_sz = 0;
            }
            tv_s.setText(open[s_sz]);
        });

        tv_add_lv.setOnClickListener(v -> {
            // Level steps go 0, 1, 5, 10, 20 and so on. From 90 a tap reaches 100, after which the
            // guard stops any further increase.
            if (lv_sz < 100) {
                if (lv_sz == 0) {
                    lv_sz = 1;
                } else if (lv_sz == 1) {
                    lv_sz = 5;
                } else if (lv_sz == 5) {
                    lv_sz = 10;
                } else if (lv_sz >= 10) {
                    lv_sz += 10;
                }
                tv_lv.setText(lv_sz + "级及以上");
                tv_lv.setTextColor(Login.yanse_int[2]);
            }
        });

        tv_jian_lv.setOnClickListener(v -> {
            // Steps go back from 100 to 10, then 5, then 1. Because the guard needs lv_sz > 1,
            // this button never goes below 1; 0 only appears as the starting value or from getsz.
            if (lv_sz > 1) {
                if (lv_sz == 5) {
                    lv_sz = 1;
                } else if (lv_sz == 10) {
                    lv_sz = 5;
                } else if (lv_sz > 10) {
                    lv_sz -= 10;
                }
                tv_lv.setText(lv_sz + "级及以上");
                tv_lv.setTextColor(Login.yanse_int[2]);
            }
        });

        tv_queding.setOnClickListener(v -> {
            // Sends the current five values as they stand; nothing reaches the server until this
            // tap. sz reads a reply of this kind.
            JSONObject zc1 = new JSONObject();
            try {
                zc1.put("m", "setting");
                zc1.put("head", "set");
                zc1.put("outqua", pz_sz);
                zc1.put("outlv", lv_sz);
                zc1.put("outjie", t_sz);
                zc1.put("getsuit", tao_sz);
                zc1.put("getgrage", s_sz);
                String sp_fa = zc1.toString();
                Login.ins.Send(sp_fa);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    int questjiemian_sz = 0;//1为界面已初始化
    Dialog builder_sz;
    LayoutInflater layout_sz;
    View view_sz;
    int caozuojiange = 0;//0可以操作，1为不可操作状态

    String[] t_shiqu = {"全部", "仅T1", "T1~T2", "T1~T3", "T1~T4"};
    /**
     * Colour index for each t_shiqu entry, position by position; both arrays have five entries.
     */
    int[] t_yanse = {1, 5, 4, 2, 1};
    String[] pz_str = {"所有装备", "1品装备", "2品装备", "3品装备", "4品装备", "5品装备", "6品装备", "7品装备", "8品装备", "9品装备", "10品装备"};
    String ooid = "";
    /**
     * These defaults stay in place until a getsz reply overwrites them.
     */
    int pz_sz = 1, lv_sz = 0, t_sz = 4, tao_sz = 0, s_sz = 0;
    String[] open = {"关闭", "开启"};

    TextView tv_gb, tv_duihuan, tv_add_pz, tv_jian_pz, tv_add_t, tv_jian_t;
    TextView tv_pin, tv_t, tv_add_lv, tv_jian_lv, tv_lv;
    TextView tv_add_tao, tv_jian_tao, tv_add_s, tv_jian_s, tv_qqqun;
    TextView tv_tao, tv_s, tv_bd, tv_bangding, tv_queding, tv_adnum, tv_fuzhi, tv_huifu;
    EditText et_cdk, et_id;

    TextView tv_id;

    /**
     * Reads et_id, rejects the account's own id (ooid), and accepts only exactly 16 characters
     * before sending the "other"/"vali" check. For example, a 15-character entry only shows the
     * format toast.
     */
    public void huifuqd() {
        String id = et_id.getText().toString();
        if (id.equals(ooid)) {
            Login.ins.toast("无法恢复现有账号", 1);
        } else if (id.length() == 16) {
            JSONObject comp = new JSONObject();
            try {
                comp.put("m", "other");
                comp.put("head", "vali");
                comp.put("OOID", id + "");
                String sp_fa = comp.toString();
                Login.ins.Send(sp_fa);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Login.ins.toast("恢复id的格式不正确", 1);
        }
    }

    /**
     * On ret 0 with a 16-character OOID, stores it with Main.idea.update_s under "a6" in Login.sql
     * and shows a dialog asking to re-enter the game. A non-zero ret shows the server's "state"
     * text.
     */
    public void huifu_fanhui(String jieshou) throws JSONException {
        JSONObject comp = JSON.parseObject(jieshou);
        if (comp.getInteger("ret") == 0) {
            String huifu_id = comp.getString("OOID");//要恢复的id
            if (huifu_id.length() == 16) {//可以恢复
                Main.idea.update_s(Login.sql, "a6", huifu_id, 1);
                Main.ice.tanchuang_show(8, 4, 2, "账号恢复", "账号恢复成功,点击确定重新进入游戏即可", false, 0L);
            } else {
                Login.ins.toast("恢复id的格式不正确", 1);
            }
        } else {
            String state = comp.getString("state");
            Login.ins.toast(state, 1);
        }
    }

    /**
     * Only a reply with ret 0 changes anything. pz_sz, t_sz, s_sz and tao_sz are used directly as
     * array indexes, so the server must send them within pz_str (0 to 10), t_shiqu (0 to 4) and
     * open (0 to 1).
     */
    public void getsz(String jieshou) throws JSONException {
        JSONObject comp = JSON.parseObject(jieshou);
        if (comp.getInteger("ret") == 0) {
            lv_sz = comp.getInteger("outlv");
            tv_lv.setText(lv_sz + "级及以上");
            pz_sz = comp.getInteger("outqua");
            tv_pin.setText(pz_str[pz_sz]);
            tv_pin.setTextColor(Login.yanse_int[pz_sz]);
            t_sz = comp.getInteger("outjie");
            tv_t.setText(t_shiqu[t_sz]);
            tv_t.setTextColor(Login.yanse_int[t_yanse[t_sz]]);
            // ooid is later used by the copy button and by huifuqd's own-id check.
            ooid = comp.getString("OOID");
            tv_id.setText(ooid);
            String adnum = comp.getString("dayadnum");
            s_sz = comp.getInteger("getgrage");
            tao_sz = comp.getInteger("getsuit");
            tv_s.setText(open[s_sz]);
            tv_tao.setText(open[tao_sz]);
            // The ad count goes through Main.idea.FormatStr and Html.fromHtml, so the #2 and #a
            // markers in the text are handled by FormatStr.
            tv_adnum.setText(Html.fromHtml(Main.idea.FormatStr("本日已观看广告:#2" + adnum + "次#a")));
            String qqqun = comp.getString("qqgroup");
            tv_qqqun.setText(Html.fromHtml(Main.idea.FormatStr("玩家交流群:" + qqqun)));
            Clianjie.textHtmlClick(Main.ice, tv_qqqun, 2);
        }
    }

    /**
     * Handles the reply to the save request: ret 0 shows "已保存", and any other value shows the
     * server's "state" text.
     */
    public void sz(String jieshou) throws JSONException {
        JSONObject comp = JSON.parseObject(jieshou);
        if (comp.getInteger("ret") == 0) {
            Login.ins.toast("已保存", 1);
        } else {
            String state = comp.getString("state");
            Login.ins.toast(state, 1);
        }
    }

    /**
     * Must run after view_sz is inflated. Note that tv_gb is bound to R.id.tv_close.
     */
    public void init_sz() {
        et_cdk = view_sz.findViewById(R.id.et_cdk);
        tv_duihuan = view_sz.findViewById(R.id.tv_duihuan);
        tv_adnum = view_sz.findViewById(R.id.tv_adnum);
        tv_id = view_sz.findViewById(R.id.tv_id);
        tv_fuzhi = view_sz.findViewById(R.id.tv_fuzhi);
        tv_huifu = view_sz.findViewById(R.id.tv_huifu);
        et_id = view_sz.findViewById(R.id.et_id);
        tv_qqqun = view_sz.findViewById(R.id.tv_qqqun);
        tv_queding = view_sz.findViewById(R.id.tv_queding);
        tv_gb = view_sz.findViewById(R.id.tv_close);
        tv_bd = view_sz.findViewById(R.id.tv_bd);
        tv_bangding = view_sz.findViewById(R.id.tv_bangding);
        tv_jian_pz = view_sz.findViewById(R.id.tv_jian_pz);
        tv_pin = view_sz.findViewById(R.id.tv_pin);
        tv_add_pz = view_sz.findViewById(R.id.tv_add_pz);
        tv_jian_lv = view_sz.findViewById(R.id.tv_jian_lv);
        tv_lv = view_sz.findViewById(R.id.tv_lv);
        tv_add_lv = view_sz.findViewById(R.id.tv_add_lv);
        tv_jian_t = view_sz.findViewById(R.id.tv_jian_t);
        tv_t = view_sz.findViewById(R.id.tv_t);
        tv_add_t = view_sz.findViewById(R.id.tv_add_t);
        tv_jian_tao = view_sz.findViewById(R.id.tv_jian_tao);
        tv_tao = view_sz.findViewById(R.id.tv_tao);
        tv_add_tao = view_sz.findViewById(R.id.tv_add_tao);
        tv_jian_s = view_sz.findViewById(R.id.tv_jian_s);
        tv_s = view_sz.findViewById(R.id.tv_s);
        tv_add_s = view_sz.findViewById(R.id.tv_add_s);
    }
}
