/*
 * Shows a keypad dialog that builds the entry as a digit string, with a caption line and a paste
 * key. shuruqi_show lays out the window the same way as the numeric keypad, calls init_jsq to bind
 * the views and routes keys to jieguochuli, which edits the string in jieguo. The paste key fills
 * jieguo from the clipboard. The confirm key only closes the dialog, so jieguo still holds the
 * last entry afterwards.
 */
package com.albelix.online;

import android.app.Dialog;
import android.content.ClipData;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class qisuanqi_str {

    TextView tv_1, tv_2, tv_3, tv_4, tv_5, tv_6, tv_7, tv_8, tv_9, tv_0, tv_queding, tv_qing0, tv_jieguo, tv_shanchu, tv_ms,tv_zhantie;
    View view_zb_jsq = null;
    Dialog builder_zb_jsq;
    LayoutInflater layout_jsq;
    int questjiemian_jsq = 0;
    /**
     * Digit string being entered. "0" stands for no entry, so the first digit replaces it instead
     * of being appended.
     */
    String jieguo;

    public void shuruqi_show(int head,double kuan,String ms) {

        layout_jsq = LayoutInflater.from(Main.ice);
        view_zb_jsq = layout_jsq.inflate(R.layout.shuruqi_str, null);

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
        // kuan sets the height above the bottom edge as height * 0.1 * kuan, so kuan 2 on a
        // 1000-pixel screen gives 200.
        lp.y = (int) (height * 0.1 * kuan); //弹出数字键盘的位置，0=最底部

        init_jsq();
        builder_zb_jsq.show();
        // The field shows nothing, although jieguo starts as "0" just below.
        tv_jieguo.setText("");

        tv_ms.setText(ms);

        jieguo = "0";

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

        tv_zhantie.setOnClickListener(view -> {
            // Only the first clip item is read. Text that is not all digits, an empty clipboard
            // and a clip without text are rejected with a toast.
            Main.ice.mClipData = Main.ice.mClipboardManager.getPrimaryClip();
            ClipData.Item item = Main.ice.mClipData == null ? null : Main.ice.mClipData.getItemAt(0);
            String input = item == null || item.getText() == null ? null : item.getText().toString();
            if (input == null || !input.matches("[0-9]*")) {
                Login.ins.toast("仅支持数字",1);
            }else {
                // The pattern also accepts empty text, which leaves jieguo empty. A pasted value
                // skips the 11-character limit and the leading-zero replacement, so "007" is kept
                // as "007".
                jieguo = item.getText().toString();
                tv_jieguo.setText(jieguo + "");
            }

        });


    }


    /**
     * head is not used here; the dialog is cancelled and jieguo is left as it was.
     */
    private void queding(int head) {
        builder_zb_jsq.cancel();



    }



    /**
     * -1 removes the last character and does nothing once the string is empty, and -2 resets it to
     * "0". A digit replaces a lone "0"; otherwise it is appended only while fewer than 11
     * characters are held, so typed entries stop at 11 digits. After "5" is deleted down to "",
     * typing 7 gives "7", since "" is not "0".
     */
    public void jieguochuli(int number) {
        if (number == -1) {
            if (jieguo.length() > 0) {
                jieguo = jieguo.substring(0,jieguo.length()-1);
            }
        } else if (number == -2) {
            jieguo = "0";
        } else {
           if (jieguo.equals("0")){
               jieguo = number+"";
           }else {
               if (jieguo.length()<11){
               jieguo =jieguo + number;
               }
           }
        }

        tv_jieguo.setText(jieguo + "");
    }

    public void init_jsq() {
        tv_ms = view_zb_jsq.findViewById(R.id.tv_ms);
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
        tv_zhantie = view_zb_jsq.findViewById(R.id.tv_zhantie);

        tv_shanchu = view_zb_jsq.findViewById(R.id.tv_shanchu);
        tv_qing0 = view_zb_jsq.findViewById(R.id.tv_qing0);
        tv_queding = view_zb_jsq.findViewById(R.id.tv_queding);

    }


}
