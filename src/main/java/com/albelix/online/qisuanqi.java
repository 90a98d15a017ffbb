/*
 * Shows a numeric keypad dialog for entering a whole number and, on confirm, stores it in the
 * setting chosen by the head code passed to shuruqi_show. shuruqi_show inflates the layout, sizes
 * the window, binds the views through init_jsq and routes every key to jieguochuli, which keeps
 * the running value in jieguo. The confirm key passes head to queding, which stores the value and
 * closes the dialog.
 */
package com.albelix.online;

import android.app.Dialog;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class qisuanqi {

    TextView tv_1, tv_2, tv_3, tv_4, tv_5, tv_6, tv_7, tv_8, tv_9, tv_0, tv_queding, tv_qing0, tv_jieguo, tv_shanchu;
    View view_zb_jsq = null;
    Dialog builder_zb_jsq;
    LayoutInflater layout_jsq;
    int questjiemian_jsq = 0;
    /**
     * Value being typed; it is reset to 0 on each show and changed only by jieguochuli.
     */
    int jieguo;

    public void shuruqi_show(int head,double kuan) {

        layout_jsq = LayoutInflater.from(Main.ice);
        view_zb_jsq = layout_jsq.inflate(R.layout.shuruqi, null);

        builder_zb_jsq = new Dialog(Main.ice, R.style.draw_dialog);

        builder_zb_jsq.setContentView(view_zb_jsq);
        Window dialogWindow = builder_zb_jsq.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        Display display = Main.ice.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        lp.width = (int) (width * 0.5);
        lp.height = (int) (height * 0.25);
        // The offset is a share of screen height counted up from the bottom: on a 2000-pixel-high
        // screen, kuan 1.5 gives y = 2000 * 0.1 * 1.5 = 300.
        lp.y = (int) (height * 0.1 * kuan); //弹出数字键盘的位置，0=最底部

        // This must run before the listeners below, which use the views it looks up.
        init_jsq();
        builder_zb_jsq.show();
        // The field stays blank while jieguo is 0, until the first key is pressed.
        tv_jieguo.setText("");
        jieguo = 0;

        tv_shanchu.setOnClickListener(view -> jieguochuli(-1));

        tv_qing0.setOnClickListener(view -> jieguochuli(-2));

        tv_1.setOnClickListener(view -> jieguochuli(1));

        tv_2.setOnClickListener(view -> jieguochuli(2));

        tv_3.setOnClickListener(view -> jieguochuli(3));

        tv_4.setOnClickListener(view -> jieguochuli(4));

        tv_5.setOnClickListener(view -> jieguochuli(5));

        tv_6.setOnClickListener(view -> jieguochuli(6));

        tv_7.setOnClickListener(view -> jieguochuli(7));

        tv_8.setOnClickListener(view -> jieguochuli(8));

        tv_9.setOnClickListener(view -> jieguochuli(9));

        tv_0.setOnClickListener(view -> jieguochuli(0));


        tv_queding.setOnClickListener(v -> queding(head));


    }


    /**
     * Head codes other than 1, 2 and 9 store nothing, and every path ends by cancelling the
     * dialog.
     */
    private void queding(int head) {

        switch (head) {
            case 1:
                Main.ice.zbeibao.wplv_cs = jieguo;
                Main.ice.zbeibao.tv_dj1.setText(jieguo + "级");
                break;
            case 2:
                Main.ice.zbeibao.use_lv_cs = jieguo;
                Main.ice.zbeibao.tv_dj2.setText(jieguo + "级");
                break;
            case 9://离线次数，限制在1到500之间
                // An entry of 0 is saved as 1 and 800 as 500. The value goes both to
                // juqing.lixian_ci and to the a15 setting.
                if (jieguo < 1)jieguo = 1;
                if (jieguo > 500)jieguo = 500;
                Main.ice.juqing.lixian_ci = jieguo;
                Main.idea.update_s(Main.sql, "a15", "" + jieguo, 1);//存入离线次数
                Main.ice.juqing.tv_pin3.setText(Main.ice.juqing.lixian_ci+"次");
                break;
        }

        builder_zb_jsq.cancel();

    }



    /**
     * -1 drops the last digit by integer division (123 becomes 12), -2 clears, and 0 to 9 append a
     * digit (123 then 4 gives 1234). The cap keeps seven digits: 9999999 then 9 gives 99999999,
     * which is set back to 9999999, and that product stays within int range.
     */
    public void jieguochuli(int number) {
        if (number == -1) {
            jieguo = jieguo / 10;
        } else if (number == -2) {
            jieguo = 0;
        } else {
            jieguo = jieguo * 10 + number;
            if (jieguo > 9999999) {
                jieguo = 9999999;
            }
        }

        tv_jieguo.setText(jieguo + "");
    }

    public void init_jsq() {

        tv_1 = view_zb_jsq.findViewById(R.id.tv_1);
        tv_2 = view_zb_jsq.findViewById(R.id.tv_2);
        tv_3 = view_zb_jsq.findViewById(R.id.tv_3);
        tv_4 = view_zb_jsq.findViewById(R.id.tv_4);
        tv_5 = view_zb_jsq.findViewById(R.id.tv_5);
        tv_6 = view_zb_jsq.findViewById(R.id.tv_6);
        tv_7 = view_zb_jsq.findViewById(R.id.tv_7);
        tv_8 = view_zb_jsq.findViewById(R.id.tv_8);
        tv_9 = view_zb_jsq.findViewById(R.id.tv_9);
        tv_0 = view_zb_jsq.findViewById(R.id.tv_0);
        tv_jieguo = view_zb_jsq.findViewById(R.id.tv_number);

        tv_shanchu = view_zb_jsq.findViewById(R.id.tv_shanchu);
        tv_qing0 = view_zb_jsq.findViewById(R.id.tv_qing0);
        tv_queding = view_zb_jsq.findViewById(R.id.tv_queding);

    }


}
