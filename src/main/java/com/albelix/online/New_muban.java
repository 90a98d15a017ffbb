/*
 * Shows a dialog that can only be closed with its close button, and asks the server for a list
 * tied to Main.ice.juese.partid. skill_show inflates the layout and binds the views through
 * init_buzhen only on the first call, then reuses the same Dialog later. Every call sends the
 * request again and sets the close listener again. gettfinfo parses a reply string.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public class New_muban {//技能
    /**
     * 0 until the first show, then 1, so the layout is inflated and bound only once per instance.
     */
    int bzjiemian=0;
    boolean shua=false;
    LayoutInflater layout_bz;
    Dialog builder_bz;
    View view_bz;
    JSONObject zc;
    TextView tv_close,tv_tfd,tv_name;
    public void skill_show() {
        shua=false;
        if(bzjiemian==0){
            bzjiemian=1;
            layout_bz= LayoutInflater.from(Main.ice);
            view_bz = layout_bz.inflate(R.layout.skill, null);
           builder_bz= new Dialog(Main.ice, R.style.draw_dialog);
            builder_bz.setContentView(view_bz);
            Window window = builder_bz.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            WindowManager manager = Main.ice.getWindowManager();
            Display d = manager.getDefaultDisplay();
            Point outSize = new Point();
            d.getSize(outSize);
            int width = outSize.x;
            int height = outSize.y;
            lp.width = (int)(width*0.7);
            lp.height=(int)(height*0.4);
            init_buzhen();
        }
        // Touches outside the dialog and the back button can't close it, so tv_close is the only
        // way out.
        builder_bz.setCanceledOnTouchOutside(false); //点击空白区域不关闭窗口
        builder_bz.setCancelable(false);
        builder_bz.show();
        // The request is rebuilt on every show, so it always carries the current partid.
        zc=new JSONObject();
        try {
            zc.put("m","xxxx");
            zc.put("head","list");
            zc.put("partid",Main.ice.juese.partid);
            String reqstr=zc.toString();
                Login.ins.Send(reqstr);
        }catch (JSONException e){
            e.printStackTrace();
        }
        tv_close.setOnClickListener(view->{
            builder_bz.cancel();
        });

    }
    public void init_buzhen(){
        tv_close = (TextView) view_bz.findViewById(R.id.tv_close);
        tv_tfd = (TextView) view_bz.findViewById(R.id.tv_sp);
        tv_name = (TextView) view_bz.findViewById(R.id.tv_name);
    }
    public void gettfinfo(String jieshou)throws JSONException{
        JSONObject jsonObj = JSON.parseObject(jieshou);
        jsonObj.getIntValue("ret");
    }
}
