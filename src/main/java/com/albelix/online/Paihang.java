/*
 * Shows a centered ranking dialog and fills its list from server replies. ph_show builds the
 * dialog once, then on every call shows it and asks the server for list type 1 through
 * getinfolist. questall_xinxi turns a reply into rows in listarray_quest and resets the adapter.
 * The adapter's getView reads those rows and marks the player's own entry. caozuojiange is shared
 * between the request gate and the row lock in getView, so either one can hold back the next
 * request.
 */
package com.albelix.online;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class Paihang {
    /**
     * Stays 0 until the first ph_show inflates and sizes the dialog; after it is set to 1, later
     * calls reuse the same dialog and views.
     */
    int phjiemian = 0;
    /**
     * Shared by getinfolist and the adapter: while it is 1, getinfolist sends nothing, so a second
     * request within 300 ms, or within 2000 ms of the row lock in getView, is dropped.
     */
    int caozuojiange = 0;//排行的跳转间隔
    Dialog builder_wanfa;
    //创建手动创建一个自定义对话框
    LayoutInflater layout_bz;
    View view_bz;//自定义弹窗

    TextView tv_1,tv_2,tv_3,tv_4,tv_5,tv_paiming,tv_jf,tv_close,tv_lingqu,tv_jiange;

    String mmsg_ago1,mmsg_ago2,mmsg_ago3,mmsg_ago4,mmsg_ago5;

    JSONObject zc;//缓存
    public MyAdapter_quest mydapter_quest;
    public ScrollListView listview_quest;
    /**
     * Rows backing the adapter; each map holds display strings under djie, jl and wo, and the
     * whole list is rebuilt from scratch on every reply.
     */
    public ArrayList<HashMap<String, Object>> listarray_quest = new ArrayList<HashMap<String, Object>>();
    HashMap<String, Object> map;
    /**
     * -1 matches no row, since getView indices start at 0.
     */
    int dianji_quest=-1;
    int cha_quest = 0;
    public void ph_show() {
        //排行
        if (phjiemian==0) {
            phjiemian=1;
            //创建手动创建一个自定义对话框
            layout_bz=LayoutInflater.from(Main.ice);
            view_bz=layout_bz.inflate(R.layout.paihang, null);
            builder_wanfa = new Dialog(Main.ice, R.style.draw_dialog);

            builder_wanfa.setContentView(view_bz);
            Window dialogWindow = builder_wanfa.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);
            //获取屏幕尺寸
            WindowManager wm = Main.ice.getWindowManager();
            Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高
            Point outSize = new Point();
            d.getSize(outSize);

            // Example: on a 1080x1920 screen the window is 648 wide and 960 high, as the int casts
            // truncate toward zero.
            lp.width=(int) (outSize.x*0.6);//宽度
            lp.height = (int) (outSize.y * 0.5); // 高度设置为屏幕的0.5
            init();
        }
        // Runs on every call, so reopening shows the existing dialog; a fresh adapter is made and
        // list type 1 is requested each time, and the close listener is set again on the view
        // found in init.
        builder_wanfa.show();

        mydapter_quest = new MyAdapter_quest(Main.ice);
        getinfolist(1) ;


        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder_wanfa.cancel();
            }
        });
    }
    public void getinfolist(int type) {
        // Requests are gated: the first call sets the flag and sends, and any call before the 300
        // ms reset is ignored and never retried.
        if (caozuojiange==0) {
            caozuojiange=1;
            // The message sent is {"m":"rklist","head":"get","type":type}.
            zc = new JSONObject();
            try {
                zc.put("m", "rklist");
                zc.put("head", "get");
                zc.put("type", type);

                String result = zc.toString();
                Login.ins.Send(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Handler() binds to the calling thread's Looper, so this must run on a thread that
            // has one, such as the UI thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    //execute the task where the method means "do this action after some time"
                    caozuojiange = 0;
                }
            }, 300);
        }
    }

    public void init() {
        // Must run after view_bz is inflated; ph_show calls it only on the first build, so these
        // views belong to the one reused dialog.
        listview_quest = view_bz.findViewById(R.id.list_renwu);

        tv_close = view_bz.findViewById(R.id.tv_close);

    }
    /**
     * Dispatches on ret: 0 shows a fresh list, 1 shows the server's state text as a toast and
     * empties the list, and 2 redraws the last saved type 1 list; any other value leaves the list
     * as it was.
     */
    public void questall_xinxi(String mingxi) throws JSONException {
        JSONObject jsonObject = JSON.parseObject(mingxi);
        int ret = jsonObject.getInteger("ret");
        if (ret==0) {
            int type  = jsonObject.getInteger("type");
            if (type==1) {
                // Keeps the raw reply so that a later ret 2 reply of type 1 can redraw it.
                mmsg_ago1 = mingxi;
            }
            listarray_quest.clear();
            JSONArray list = jsonObject.getJSONArray("list");
            for (int i=0;i<list.size();i++){
                map = new HashMap<String, Object>();
                String cname = list.getJSONObject(i).getString("name");
                String idx = list.getJSONObject(i).getString("idx");
                String ceng = list.getJSONObject(i).getString("ceng");
                int isme = list.getJSONObject(i).getIntValue("isme");

                // Example: idx 3, name X and ceng 12 give the row text No3.X and 12层; an isme of 1
                // is stored as the string "1".
                map.put("djie","No"+idx+"."+cname);
                map.put("jl",ceng+"层");
                map.put("wo",""+isme);
                listarray_quest.add(map);
            }
            // Setting the adapter again makes the list rebuild every row from listarray_quest.
            listview_quest.setAdapter(mydapter_quest);

        }else if (ret==1){
            String state = jsonObject.getString("state");
            Login.ins.toast(state,2);
            listarray_quest.clear();
            listview_quest.setAdapter(mydapter_quest);
        }else if (ret==2){
            // 使用缓存的上一次排行数据
            int type  = jsonObject.getInteger("type");
            if (type==1) {
                // mmsg_ago1 is set only by a ret 0 reply of type 1, so this shows the list as it
                // was at that reply.
                jsonObject = JSON.parseObject(mmsg_ago1);
            } else {
                jsonObject = JSON.parseObject("");
            }

            listarray_quest.clear();
            JSONArray list = jsonObject.getJSONArray("list");
            for (int i=0;i<list.size();i++){
                map = new HashMap<String, Object>();
                String cname = list.getJSONObject(i).getString("name");
                String idx = list.getJSONObject(i).getString("idx");
                String ceng = list.getJSONObject(i).getString("ceng");
                int isme = list.getJSONObject(i).getIntValue("isme");

                map.put("djie","No"+idx+"."+cname);
                map.put("jl",ceng+"层");
                map.put("wo",""+isme);
                listarray_quest.add(map);
            }
            listview_quest.setAdapter(mydapter_quest);
        }
    }
    /**
     * Holds a row's looked-up TextViews, stored on the row view through setTag.
     */
    private static final class ViewHolder {
        private TextView tv_name,tv_nandu,tv_lq;
    }
    public class MyAdapter_quest extends BaseAdapter {
        Context mContext;
        ViewHolder holder;
        private final LayoutInflater mInflater;

        MyAdapter_quest(Context mContext) {
            mInflater = LayoutInflater.from(mContext);
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return listarray_quest.size();
        }
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewgroup) {
            // Inflates only when there is no view to recycle; a recycled view brings its
            // ViewHolder back through its tag. holder is an adapter field and is overwritten on
            // each call.
            if (view == null) {
                view = mInflater.inflate(R.layout.shijiebs_jl_list, null);
                holder = new ViewHolder();
                holder.tv_name = view.findViewById(R.id.tv_name);
                holder.tv_lq = view.findViewById(R.id.tv_jl);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // While the parent ScrollListView reports isOnMeasure, the row is returned without any
            // text bound.
            if (viewgroup instanceof ScrollListView && ((ScrollListView) viewgroup).isOnMeasure) {
                return view;
            }
            String  dengji = listarray_quest.get(i).get("djie").toString();
            String  jl = listarray_quest.get(i).get("jl").toString();
            String  wo = listarray_quest.get(i).get("wo").toString();


            holder.tv_name.setText(dengji);

            String html =Main.idea.FormatStr(jl);
            holder.tv_lq.setText(Html.fromHtml(""+html));

            // The player's own row gets color yanse_int[2] and the suffix (自己); other rows get
            // yanse_int[1]. Both branches set color and text, so a recycled row never keeps the
            // other case's color.
            if (wo.equals("1")) {
                holder.tv_name.setTextColor(Login.yanse_int[2]);
                holder.tv_name.setText(dengji+"(自己)");
            }else {
                holder.tv_name.setTextColor(Login.yanse_int[1]);
                holder.tv_name.setText(dengji);
            }

            // When this row is dianji_quest and the gate is open, caozuojiange is locked for 2000
            // ms, which also blocks getinfolist for that time.
            if (i==dianji_quest) {
                if (dianji_quest!=-1&&caozuojiange==0) {
                    caozuojiange=1;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            //execute the task where the method means "do this action after some time"
                            caozuojiange = 0;
                        }
                    }, 2000);
                }
            }

            return view;
        }
    }
}
