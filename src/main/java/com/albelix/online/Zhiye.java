/*
 * Runs a dialog for picking or resetting a character occupation, using JSON messages sent through
 * Login.ins.Send with "m" set to "occ". xuanzy_show builds the dialog once, rebinds its views
 * through init_cs, greys all fifteen option labels and sends an "all" request. zhiye_all fills the
 * labels, the bonus text in map and the cost tiers in fei, and it recolours the options listed as
 * available. Tapping an option stores its id in pz_cs and shows its bonus and cost. The confirm
 * button sends that id in a "set" request, and zhiye_set and zhiye_cz handle the replies for
 * setting and resetting.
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
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Objects;

public class Zhiye {
    LayoutInflater layout_cs;
    Dialog builder_cs;
    View view_cs;
    /**
     * Stays 0 until the first xuanzy_show, which builds the dialog and sets it to 1, so later
     * calls reuse the same Dialog and view.
     */
    int questjiemian_cs=0;

    TextView tv_p1,tv_p2,tv_p3,tv_p4,tv_p5,tv_p6,tv_p7,tv_p8,tv_p9,tv_p10,tv_p11,tv_p12,tv_p13,tv_p14,tv_p15;
    TextView tv_queding,tv_close,tv_fei,tv_shuoming,tv_zy,tv_xuanze_now,tv_cz;
    String zy_now="无职业";
    /**
     * Id of the option the player last tapped: 1 to 15 from the click listeners, or 0 when nothing
     * is picked. The confirm button sends a request only when it is at least 1.
     */
    int pz_cs;//当前职业品质
    /**
     * Filled by zhiye_all from the reply's golds array. dianjixianshi reads index 0, 1 or 2 by id
     * range, so the array needs the matching entry before an option in that range is tapped.
     */
    JSONArray fei;//费用
    String fei_z;//总金额
    /**
     * Click lock shared by the confirm and reset buttons. A tap sets it to 1 and it is cleared 300
     * ms later, so a second tap on either button inside that window does nothing.
     */
    int caozuojiange=0;
    /**
     * Keyed by the option id as a string, e.g. "7", and holds the bonus text built in zhiye_all.
     * It is rebuilt from empty on each "all" reply with ret 0.
     */
    HashMap<String, Object> map;//职业属性加成

    public Zhiye() {


    }

    public void xuanzy_show(){
        if (questjiemian_cs==0){
            questjiemian_cs=1;

            // Built only once. The window size is taken as 80% of screen width and 60% of height,
            // e.g. a 1080 x 1920 display gives 864 x 1152.
            layout_cs = LayoutInflater.from(Main.ice);
            view_cs = layout_cs.inflate(R.layout.zhiye_xuanze, null);
            builder_cs = new Dialog(Main.ice,R.style.draw_dialog);
            builder_cs.setContentView(view_cs);

            Window window_cs=builder_cs.getWindow();
            WindowManager.LayoutParams params_cs = window_cs.getAttributes();
            window_cs.setGravity(Gravity.CENTER);// 此处可以设置dialog显示的位置

            Display display=Main.ice.getWindowManager().getDefaultDisplay();
            Point size=new Point();
            display.getSize(size);
            int width=size.x;
            int height=size.y;
            params_cs.width = (int)(width*0.8);
            params_cs.height = (int)(height*0.6);

        }
        // Runs on every call, not only the first, so the fields point at views in view_cs before
        // the labels and listeners below use them.
        init_cs();
        builder_cs.show();

        // The current occupation is read from the character object each time the dialog opens, so
        // it shows any change made by a set or a reset.
        tv_zy.setText(Html.fromHtml(Main.idea.FormatStr("当前职业:#3"+Main.ice.juese.zy_name+"#a")));
        // The reset button is offered only when the character has an occupation other than the
        // "无职业" label.
        if (!Main.ice.juese.zy_name.equals("无职业")){
            tv_cz.setVisibility(View.VISIBLE);
        }
        else{
            tv_cz.setVisibility(View.GONE);
        }
        // Clears the previous pick so that reopening the dialog cannot confirm a stale choice.
        pz_cs=0;
        tv_xuanze_now.setText(Html.fromHtml(Main.idea.FormatStr("选中职业:#0暂无选则#a")));
        tv_shuoming.setText("");
        tv_fei.setText("");
        // All options are greyed before the "all" request is sent, so afterwards only ids named in
        // the reply's canlist get the highlight colour.
        kong();
        getall();//获取所有一次
        //点击确定

        tv_queding.setOnClickListener(view->{
            if (caozuojiange==0){
                caozuojiange=1;

                // With no option tapped, pz_cs is 0 and no request is sent, but the lock is still
                // taken for 300 ms.
                if (pz_cs>=1){
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("m","occ");
                        obj.put("head","set");
                        obj.put("id",pz_cs);
                        String str=obj.toString();
                        Login.ins.Send(str);
                    } catch (JSONException e){
                        e.printStackTrace();
                    }

                }

                new Handler().postDelayed(() -> {
                    // 300毫秒后释放锁
                    caozuojiange=0;
                }, 300);

            }
        });

        tv_cz.setOnClickListener(view->{
            if (caozuojiange==0){
                caozuojiange=1;

                // Only opens a confirmation dialog with code 4; the reset request itself is built
                // by czzy.
                Main.ice.queding.queding_show(4,"重置职业","确定#2重置职业#a?<br>重置后可以#2重新选择职业#a<br>ps:重置#2不会反还#a已消耗金币",3.75);

                new Handler().postDelayed(() -> {
                    // 300毫秒后释放锁
                    caozuojiange=0;
                }, 300);

            }

        });

        // Each of the fifteen labels stores its own fixed id in pz_cs before calling
        // dianjixianshi. The id must be set first so that the map lookup and the cost tier match
        // the tapped label.
        tv_p1.setOnClickListener(view->{
            pz_cs=1;
            dianjixianshi(tv_p1.getText().toString());
        });

        tv_p2.setOnClickListener(view->{
            pz_cs=2;
            dianjixianshi(tv_p2.getText().toString());
        });

        tv_p3.setOnClickListener(view->{
            pz_cs=3;
            dianjixianshi(tv_p3.getText().toString());
        });

        tv_p4.setOnClickListener(view->{
            pz_cs=4;
            dianjixianshi(tv_p4.getText().toString());
        });

        tv_p5.setOnClickListener(view->{
            pz_cs=5;
            dianjixianshi(tv_p5.getText().toString());
        });

        tv_p6.setOnClickListener(view->{
            pz_cs=6;
            dianjixianshi(tv_p6.getText().toString());
        });

        tv_p7.setOnClickListener(view->{
            pz_cs=7;
            dianjixianshi(tv_p7.getText().toString());
        });

        tv_p8.setOnClickListener(view->{
            pz_cs=8;
            dianjixianshi(tv_p8.getText().toString());
        });

        tv_p9.setOnClickListener(view->{
            pz_cs=9;
            dianjixianshi(tv_p9.getText().toString());
        });

        tv_p10.setOnClickListener(view->{
            pz_cs=10;
            dianjixianshi(tv_p10.getText().toString());
        });

        tv_p11.setOnClickListener(view->{
            pz_cs=11;
            dianjixianshi(tv_p11.getText().toString());
        });

        tv_p12.setOnClickListener(view->{
            pz_cs=12;
            dianjixianshi(tv_p12.getText().toString());
        });

        tv_p13.setOnClickListener(view->{
            pz_cs=13;
            dianjixianshi(tv_p13.getText().toString());
        });

        tv_p14.setOnClickListener(view->{
            pz_cs=14;
            dianjixianshi(tv_p14.getText().toString());
        });

        tv_p15.setOnClickListener(view->{
            pz_cs=15;
            dianjixianshi(tv_p15.getText().toString());
        });
        // cancel hides the dialog but keeps builder_cs and view_cs, which the next xuanzy_show
        // reuses.
        tv_close.setOnClickListener(view->{
            builder_cs.cancel();
        });

    }

    /**
     * Sends a request with head "reset" and no id. zhiye_cz handles a reply with ret and state.
     */
    public void czzy(){//重置
        JSONObject obj = new JSONObject();
        try {
            obj.put("m","occ");
            obj.put("head","reset");
            String str=obj.toString();
            Login.ins.Send(str);
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    //显示点击的职业
    private void dianjixianshi(String name){
        // map must already hold an entry for pz_cs from zhiye_all; otherwise this line throws.
        String jiacheng=Objects.requireNonNull(map.get(pz_cs + "")).toString();//系加成
        String fei="";
        // The cost tier follows the id: 1 to 3 read golds[0], 4 to 9 read golds[1], and 10 to 15
        // read golds[2]. For example, tapping id 5 shows the second golds value.
        if (pz_cs<=3){//普通
            fei=this.fei.getString(0);
        }
        else if(pz_cs<=9){//稀有
            fei=this.fei.getString(1);
        }
        else if(pz_cs<=15){//史诗
            fei=this.fei.getString(2);
        }
        else{//传说
            fei="50000";
        }

        tv_shuoming.setText(Html.fromHtml("该职业属性加成:"+jiacheng));
        tv_xuanze_now.setText(Html.fromHtml(Main.idea.FormatStr("选中职业:#3"+name+"#a")));
        tv_xuanze_now.setTextColor(Login.yanse_int[2]);
        tv_fei.setText(Html.fromHtml(Main.idea.FormatStr("费用:#2"+Main.idea.xianshi(fei)+"金币#a")));

    }

    //获取能点击可用的职业
    public void kexuanzhiye(String data)throws JSONException {
        // 解析JSON数据
        JSONObject jsonObject = JSON.parseObject(data);
        // On ret 0 this stores the gold value in fei_z and highlights each id in list; any other
        // ret changes nothing. Entries in list here are objects with an id field, unlike canlist
        // in zhiye_all, which holds plain ints.
        int ret=jsonObject.getIntValue("ret");
        if (ret==0){
            fei_z=jsonObject.getString("gold");
            JSONArray kexuan=jsonObject.getJSONArray("list");
            // Highlighting only adds colour and never greys, so ids missing from the list keep the
            // colour they had.
            for (int a=0;a<kexuan.size();a++){
                int id=kexuan.getJSONObject(a).getIntValue("id");
                xianshi_ke(id);
            }


        }

    }


    public void zhiye_set(String data)throws JSONException{
        // 解析JSON数据
        JSONObject jsonObject = JSON.parseObject(data);
        // On ret 0 this closes the dialog, refreshes the character through gxhbshu and shows a
        // success toast; otherwise it shows the server's state text as the toast. builder_cs must
        // already exist, which holds once xuanzy_show has run.
        int ret=jsonObject.getIntValue("ret");
        if (ret==0){
            builder_cs.cancel();
            Main.ice.juese.gxhbshu();
            Login.ins.toast("转职成功",1);

        }
        else {
            String state=jsonObject.getString("state");
            Login.ins.toast(state,1);
        }

    }

    public void zhiye_cz(String data)throws JSONException{
        // 解析JSON数据
        JSONObject jsonObject = JSON.parseObject(data);
        // Same flow as zhiye_set, applied to the reset reply, with its own success message.
        int ret=jsonObject.getIntValue("ret");
        if (ret==0){
            builder_cs.cancel();
            Main.ice.juese.gxhbshu();
            Login.ins.toast("职业重置成功",1);

        }
        else {
            String state=jsonObject.getString("state");
            Login.ins.toast(state,1);
        }

    }

    public void zhiye_all(String data)throws JSONException {
        // 解析JSON数据
        JSONObject jsonObject = JSON.parseObject(data);
        int ret=jsonObject.getIntValue("ret");
        // Any ret other than 0 leaves map, fei and the labels as they were.
        if (ret==0){
            // A fresh map drops bonus text from any earlier reply, so only ids present in this
            // reply have entries.
            map=new HashMap<>();
            fei=jsonObject.getJSONArray("golds");
            //可选的职业
            JSONArray kexuan=jsonObject.getJSONArray("canlist");
            for (int a=0;a<kexuan.size();a++){
                int id=kexuan.getIntValue(a);
                xianshi_ke(id);
            }
            //所有职业属性加成
            JSONArray zulist=jsonObject.getJSONArray("list");
            for (int a=0;a<zulist.size();a++){
                JSONArray zu=zulist.getJSONArray(a);
                for (int b=0;b<zu.size();b++){
                    JSONObject zy=zu.getJSONObject(b);
                    int id=zy.getIntValue("id");
                    JSONArray shux=zy.getJSONArray("list");
                    //name
                    String name=Main.idea.item_name("7",id+"");
                    String jiacheng="无";
                    // The "无" placeholder is stored first, so a job with no attributes has an
                    // entry too. The first attribute replaces it, and later ones are appended
                    // with ";  ". For example, two attributes give "A;  B". map is rewritten
                    // after each attribute, so the last write holds the full text.
                    map.put(id+"", jiacheng);
                    for (int c=0;c<shux.size();c++){
                        String shuxing=shux.getJSONObject(c).getString("name");
                        String zhi=shux.getJSONObject(c).getString("val");
                        // getInteger returns a boxed value that is unboxed here, so each attribute
                        // must carry an isbfb field.
                        int isbfb=shux.getJSONObject(c).getInteger("isbfb");
                        if (c>0) {
                            jiacheng = jiacheng + ";  " +Main.ice.zbeibao.shux_zb_zong(shuxing, zhi,isbfb, "0");
                        }
                        else{
                            jiacheng = Main.ice.zbeibao.shux_zb_zong(shuxing, zhi,isbfb, "0");
                        }
                        map.put(id+"", jiacheng);
                    }
                    // Ids outside 1 to 15 get a map entry but no label, since xianshi_all ignores
                    // them.
                    xianshi_all(id,name);

                }
            }



        }
    }

    /**
     * Maps ids 1 to 15 to labels tv_p1 to tv_p15; any other id is ignored.
     */
    private void xianshi_all(int id,String name){
        switch (id){
            case 1:
                tv_p1.setText(name);
                break;
            case 2:
                tv_p2.setText(name);
                break;
            case 3:
                tv_p3.setText(name);
                break;
            case 4:
                tv_p4.setText(name);
                break;
            case 5:
                tv_p5.setText(name);
                break;
            case 6:
                tv_p6.setText(name);
                break;
            case 7:
                tv_p7.setText(name);
                break;
            case 8:
                tv_p8.setText(name);
                break;
            case 9:
                tv_p9.setText(name);
                break;
            case 10:
                tv_p10.setText(name);
                break;
            case 11:
                tv_p11.setText(name);
                break;
            case 12:
                tv_p12.setText(name);
                break;
            case 13:
                tv_p13.setText(name);
                break;
            case 14:
                tv_p14.setText(name);
                break;
            case 15:
                tv_p15.setText(name);
                break;
        }

    }

    /**
     * Gives the option for id the colour Login.yanse_int[2], the same colour dianjixianshi uses
     * for the picked name. Unknown ids are ignored.
     */
    private void xianshi_ke(int id){
        switch (id){
            case 1:
                tv_p1.setTextColor(Login.yanse_int[2]);
                break;
            case 2:
                tv_p2.setTextColor(Login.yanse_int[2]);
                break;
            case 3:
                tv_p3.setTextColor(Login.yanse_int[2]);
                break;
            case 4:
                tv_p4.setTextColor(Login.yanse_int[2]);
                break;
            case 5:
                tv_p5.setTextColor(Login.yanse_int[2]);
                break;
            case 6:
                tv_p6.setTextColor(Login.yanse_int[2]);
                break;
            case 7:
                tv_p7.setTextColor(Login.yanse_int[2]);
                break;
            case 8:
                tv_p8.setTextColor(Login.yanse_int[2]);
                break;
            case 9:
                tv_p9.setTextColor(Login.yanse_int[2]);
                break;
            case 10:
                tv_p10.setTextColor(Login.yanse_int[2]);
                break;
            case 11:
                tv_p11.setTextColor(Login.yanse_int[2]);
                break;
            case 12:
                tv_p12.setTextColor(Login.yanse_int[2]);
                break;
            case 13:
                tv_p13.setTextColor(Login.yanse_int[2]);
                break;
            case 14:
                tv_p14.setTextColor(Login.yanse_int[2]);
                break;
            case 15:
                tv_p15.setTextColor(Login.yanse_int[2]);
                break;
        }

    }

    //灰色
    private void kong(){
        // Resets all fifteen labels to Login.yanse_int[0]; xianshi_ke then overrides this colour
        // for each available id.
        tv_p1.setTextColor(Login.yanse_int[0]);
        tv_p2.setTextColor(Login.yanse_int[0]);
        tv_p3.setTextColor(Login.yanse_int[0]);
        tv_p4.setTextColor(Login.yanse_int[0]);
        tv_p5.setTextColor(Login.yanse_int[0]);
        tv_p6.setTextColor(Login.yanse_int[0]);
        tv_p7.setTextColor(Login.yanse_int[0]);
        tv_p8.setTextColor(Login.yanse_int[0]);
        tv_p9.setTextColor(Login.yanse_int[0]);
        tv_p10.setTextColor(Login.yanse_int[0]);
        tv_p11.setTextColor(Login.yanse_int[0]);
        tv_p12.setTextColor(Login.yanse_int[0]);
        tv_p13.setTextColor(Login.yanse_int[0]);
        tv_p14.setTextColor(Login.yanse_int[0]);
        tv_p15.setTextColor(Login.yanse_int[0]);
    }


    /**
     * Builds the same message as getall, but with head "list".
     */
    private void getlist(){
        JSONObject obj = new JSONObject();
        try {
            obj.put("m","occ");
            obj.put("head","list");
            String str=obj.toString();
            Login.ins.Send(str);
        } catch (JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * Requests the full option data with head "all". zhiye_all parses a reply carrying ret, golds,
     * canlist and list.
     */
    private void getall(){
        JSONObject obj = new JSONObject();
        try {
            obj.put("m","occ");
            obj.put("head","all");
            String str=obj.toString();
            Login.ins.Send(str);
        } catch (JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * Looks up every view this class uses inside view_cs, and tv_queding is bound to
     * R.id.tv_chushou. It must run after view_cs is inflated and before any label is used, which
     * xuanzy_show ensures by calling it after the first-time build.
     */
    public void init_cs(){
        tv_close=view_cs.findViewById(R.id.tv_close);
        tv_queding=view_cs.findViewById(R.id.tv_chushou);
        tv_shuoming=view_cs.findViewById(R.id.tv_shuoming);
        tv_xuanze_now=view_cs.findViewById(R.id.tv_xuanze_now);
        tv_fei=view_cs.findViewById(R.id.tv_fei);
        tv_zy=view_cs.findViewById(R.id.tv_zy);
        tv_cz=view_cs.findViewById(R.id.tv_cz);
        tv_p1=view_cs.findViewById(R.id.bt_1);
        tv_p2=view_cs.findViewById(R.id.bt_2);
        tv_p3=view_cs.findViewById(R.id.bt_3);
        tv_p4=view_cs.findViewById(R.id.bt_4);
        tv_p5=view_cs.findViewById(R.id.bt_5);
        tv_p6=view_cs.findViewById(R.id.bt_6);
        tv_p7=view_cs.findViewById(R.id.bt_7);
        tv_p8=view_cs.findViewById(R.id.bt_8);
        tv_p11=view_cs.findViewById(R.id.bt_11);
        tv_p12=view_cs.findViewById(R.id.bt_12);
        tv_p13=view_cs.findViewById(R.id.bt_13);
        tv_p14=view_cs.findViewById(R.id.bt_14);
        tv_p15=view_cs.findViewById(R.id.bt_15);
        tv_p9=view_cs.findViewById(R.id.bt_9);
        tv_p10=view_cs.findViewById(R.id.bt_10);


    }


}
