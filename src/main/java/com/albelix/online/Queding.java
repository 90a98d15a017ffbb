/*
 * Shows two kinds of modal dialogs on Main.ice. queding_show asks the user to confirm a local
 * action: its confirm button runs one of several game actions, chosen by the jieguo code through
 * queding, and then closes. qued_jieshou shows a prompt from a server message through
 * queding_show_ty, and that prompt's buttons send the user's answer back with xuanze. Both kinds
 * reuse the same view fields, which each show call refills through init_jsq, and a single 300 ms
 * click gate covers all buttons.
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
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public class Queding {
    /**
     * Shadowed by the jieguo parameter of queding_show; the listeners use that parameter.
     */
    int jieguo;
    /**
     * Type sent back by xuanze; qued_jieshou sets it from the server message, and each prompt's
     * buttons restore it.
     */
    int xz_type;
    Dialog builder_zb_jsq;
    /**
     * One gate shared by every button of every dialog here: after any click, all clicks are
     * ignored for 300 ms.
     */
    int caozuojiange =0;//使用间隔
    //创建手动创建一个自定义对话框
    LayoutInflater layout_jsq;
    View view_zb_jsq;//自定义弹窗

    JSONObject zc;//缓存
    TextView tv_bt,tv_neirong,tv_queding,tv_quxiao;

    /**
     * weightPercent scales the lift above the bottom edge, since lp.y is 10% of the screen height
     * times it. Example on 1080x1920: the dialog is 702 wide and 460 high, and a weightPercent of
     * 1.5 gives a y of 288.
     */
    public void queding_show( int jieguo, String bt, String msg,double weightPercent) {
        //创建手动创建一个自定义对话框
        layout_jsq=LayoutInflater.from(Main.ice);
        view_zb_jsq=layout_jsq.inflate(R.layout.queding, null);
        builder_zb_jsq = new Dialog(Main.ice, R.style.draw_dialog);

        builder_zb_jsq.setContentView(view_zb_jsq);
        Window dialogWindow = builder_zb_jsq.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With BOTTOM gravity, lp.y is an offset up from the bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        //获取屏幕尺寸
        WindowManager wm = Main.ice.getWindowManager();
        Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高
        Point outSize = new Point();
        d.getSize(outSize);

        lp.width=(int) (outSize.x*0.65);//宽度
        lp.height = (int) (outSize.y * 0.24); // 高度设置为屏幕的0.24
        lp.y = (int) (outSize.y * 0.1*weightPercent);
        // Must follow the inflate above and come before the setText calls below, which use the
        // fields it fills.
        init_jsq();
        // Neither the back key nor an outside touch closes it, so only the two buttons do.
        builder_zb_jsq.setCanceledOnTouchOutside(false);
        builder_zb_jsq.setCancelable(false);
        builder_zb_jsq.show();

        String html =Main.idea.FormatStr(bt);
        tv_bt.setText(Html.fromHtml(html));

        html =Main.idea.FormatStr(msg);
        tv_neirong.setText(Html.fromHtml(html));
        // A later dialog takes over the field, so each button closes its own dialog.
        Dialog dialog = builder_zb_jsq;
        tv_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (caozuojiange==0){
                    caozuojiange =1;

                    // queding cancels whatever builder_zb_jsq holds, so the field is pointed back
                    // at this dialog before the call.
                    builder_zb_jsq = dialog;
                    queding(jieguo);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            //execute the task where the method means "do this action after some time"
                            caozuojiange = 0;
                        }
                    }, 300);
                }
            }
        });


        tv_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (caozuojiange==0){
                    caozuojiange =1;

                    dialog.cancel();

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            //execute the task where the method means "do this action after some time"
                            caozuojiange = 0;
                        }
                    }, 300);
                }

            }
        });
    }
    /**
     * Shows a centered server prompt labelled with the server's button texts; on a 1080x1920
     * screen it is 702 wide and 480 high.
     */
    public void queding_show_ty( String bt, String msg,String btn1,String btn2) {
        //创建手动创建一个自定义对话框
        layout_jsq=LayoutInflater.from(Main.ice);
        view_zb_jsq=layout_jsq.inflate(R.layout.queding, null);
        builder_zb_jsq = new Dialog(Main.ice, R.style.draw_dialog);

        builder_zb_jsq.setContentView(view_zb_jsq);
        Window dialogWindow = builder_zb_jsq.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        //获取屏幕尺寸
        WindowManager wm = Main.ice.getWindowManager();
        Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高
        Point outSize = new Point();
        d.getSize(outSize);

        lp.width=(int) (outSize.x*0.65);//宽度
        lp.height = (int) (outSize.y * 0.25); // 高度设置为屏幕的0.25
        init_jsq();
        builder_zb_jsq.setCanceledOnTouchOutside(false);
        builder_zb_jsq.setCancelable(false);
        builder_zb_jsq.show();

        String html =Main.idea.FormatStr(bt);
        tv_bt.setText(Html.fromHtml(html));

        html =Main.idea.FormatStr(msg);
        tv_neirong.setText(Html.fromHtml(html));
        tv_queding.setText(btn1);
        tv_quxiao.setText(btn2);
        // A later prompt takes over the fields, so each button answers and closes its own prompt.
        Dialog dialog = builder_zb_jsq;
        // Copied now because qued_jieshou overwrites xz_type when a later prompt arrives; each
        // button writes the copy back before xuanze reads it.
        int type = xz_type;

        tv_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (caozuojiange==0){
                    caozuojiange =1;
                    xz_type = type;
                    // The left button answers 1 and the right button answers 0, and each then
                    // closes its own prompt.
                    xuanze(1);
                    dialog.cancel();

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            //execute the task where the method means "do this action after some time"
                            caozuojiange = 0;
                        }
                    }, 300);
                }

            }
        });

        tv_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (caozuojiange==0){
                    caozuojiange =1;
                    xz_type = type;
                    xuanze(0);
                    dialog.cancel();

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            //execute the task where the method means "do this action after some time"
                            caozuojiange = 0;
                        }
                    }, 300);
                }

            }
        });
    }
    /**
     * Replies to a server prompt. The prompt's buttons set xz_type to the type that
     * qued_jieshou gave that prompt.
     */
    public void xuanze(int jg) {
        // Sends {"m":"ask","head":"rep","type":xz_type,"answer":jg} through Login.ins.
        zc = new JSONObject();
        try {
            zc.put("m", "ask");
            zc.put("head", "rep");
            zc.put("type", xz_type);
            zc.put("answer", jg);

            String result = zc.toString();
            Login.ins.Send(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void qued_jieshou(String mingxi) throws JSONException {
        JSONObject jsonObject = JSON.parseObject(mingxi);
        // getIntValue yields 0 when ret is missing, so a message without ret is still shown as a
        // prompt.
        int ret = jsonObject.getIntValue("ret");
        if (ret==0) {
            String title = jsonObject.getString("title");
            String des = jsonObject.getString("des");
            String btn1 = jsonObject.getString("btn1");
            String btn2 = jsonObject.getString("btn2");
            // Must be set before queding_show_ty runs, because that method copies xz_type for its
            // buttons.
            xz_type = jsonObject.getIntValue("type");
            queding_show_ty(title,des,btn1,btn2);


        }
    }
    private void queding(int jieguo) {
        // A code with no case here, such as 8, runs no action but still closes the dialog below.
        switch(jieguo){
            case 1:
                Main.ice.zhandou.zhandou_jixu();
                break;
            case 2:
                Main.ice.yanzhen();
                break;
            case 3:
                Main.ice.tianfu.cztf();
                break;
            case 4:
                Main.ice.zhiye.czzy();
                break;
            case 5:
                Main.ice.setting.huifuqd();
                break;
            case 6:
                Main.ice.zbeibao.qhzhuanyi();
                break;
            case 7:
                Main.ice.ta.czta();
                break;
            case 14:
                Main.ice.juqing.quedlixian();
                break;
            case 18:
                Main.ice.beibao.item_chushou();
                break;
            case 21:
                Main.ice.zbeibao.cszb();
                break;
            case 26:
                Main.ice.tiao.sw_duihuan();
                break;
            case 28:
                Main.ice.shangdian.chongzhifanli();
                break;
        }

        // Closes the dialog whose confirm button was pressed, because that listener set
        // builder_zb_jsq to it before calling.
        builder_zb_jsq.cancel();
    }
    /**
     * Fills the four view fields from the most recently inflated layout; each show call runs it,
     * so the fields point at the newest dialog.
     */
    public void init_jsq() {
        tv_bt = view_zb_jsq.findViewById(R.id.tv_title);
        tv_neirong = view_zb_jsq.findViewById(R.id.tv_neirong);
        tv_queding = view_zb_jsq.findViewById(R.id.tv_queding);
        tv_quxiao = view_zb_jsq.findViewById(R.id.tv_quxiao);
    }

}
