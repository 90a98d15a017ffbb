/*
 * Applies player data pushed by the server to the main screen and its fields. jieshoushuxing takes
 * a full snapshot and gxshuxing takes a list of changed attributes. Both write straight into
 * Main.ice, format numbers through Main.idea.xianshi, and send follow-up requests through
 * Login.ins.Send when the payload asks for them. The quest id in questid is shared: gxshuxing sets
 * it from a NewQus entry, and the handler resends the quest data request for it when it gets
 * message 1.
 */
package com.albelix.online;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public class jichushuxing {

    String questid;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates this object. Only what == 1 is acted on, and it sends the same quest data request as
     * the NewQus case for whatever questid holds at that moment.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("m", "quest");
                    jsonObject.put("head", "data");
                    jsonObject.put("questid", questid);
                    String message = jsonObject.toString();
                    Login.ins.Send(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Handles a full snapshot. With ret 0 every field is filled, with ret 1 the server's state
     * text is shown as a toast, and any other ret changes nothing. upexp, needlog, losbdat and
     * offline are compared with equals on the returned string, so each must be present in the
     * payload.
     */
    public void jieshoushuxing(String json) throws JSONException {
        JSONObject jsonObject = JSON.parseObject(json);
        int ret = jsonObject.getIntValue("ret");

        if (ret==0){
            String name = jsonObject.getString("name");

            Main.ice.people_name = name;
            Main.ice.tv_name.setText(name);

            String diad = jsonObject.getString("diad");
            String xianshi = Main.idea.xianshi(diad);
            Main.ice.tv_zuanshi.setText(xianshi);

            long spd = jsonObject.getLong("spd");
            Main.ice.cd = spd;

            int occid = jsonObject.getIntValue("occid");
            String occname = "无职业";
            // occid 0 keeps the fixed no-profession text. Any other id is looked up by item_name
            // under category "7", so occid 12 becomes item_name("7", "12").
            if (occid!=0){
                occname = Main.idea.item_name("7", occid + "");
            }

            // The profession line goes into tv_tili, the same view that the nowps and psmax
            // updates in gxshuxing later overwrite.
            Main.ice.tv_tili.setText(Html.fromHtml(Main.idea.FormatStr("职业:#3" + occname + "#a")));

            String gold = jsonObject.getString("gold");
            String xianshi1 = Main.idea.xianshi(gold);
            Main.ice.tv_jinbi.setText(xianshi1);

            String lv = jsonObject.getString("lv");
            // lv must be a decimal integer string or parseInt throws. The number is kept in p_dj,
            // while the view shows the formatted text.
            Main.ice.p_dj = Integer.parseInt(lv);
            String xianshi2 = Main.idea.xianshi(lv);
            Main.ice.tv_level.setText(xianshi2);

            String exp = jsonObject.getString("exp");
            String upexp = jsonObject.getString("upexp");

            // An upexp of "0" is taken as the top level, so the current/needed pair is replaced by
            // a single max-level message.
            if (upexp.equals("0")){
                Main.ice.tv_exp1.setText("经验:"+"当前已满级");
                Main.ice.tv_exp2.setText("");}
            else{
                String xianshi4 = Main.idea.xianshi(exp);
                Main.ice.tv_exp1.setText("经验:"+xianshi4);
                String xianshi5 = Main.idea.xianshi(upexp);
                Main.ice.tv_exp2.setText( "/" + xianshi5);}

            String cdkinfo = jsonObject.getString("cdkinfo");
            Login.ins.qunhao = cdkinfo;

            String offline = jsonObject.getString("offline");
            String needlog = jsonObject.getString("needlog");

            // gxshuxing sends this same other/getlog request for an uplog value of "1".
            if (needlog.equals("1")){
                JSONObject jsonObject1 = new JSONObject();
                try {
                    jsonObject1.put("m","other");
                    jsonObject1.put("head","getlog");
                    String message = jsonObject1.toString();
                    Login.ins.Send(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (jsonObject.getString("losbdat").equals("1")){
                Log.e("","1");
                Main.ice.zhandou_jixu = true;
                Main.ice.zhandou.zhandou_show();
            }else {
                Main.ice.zhandou_jixu = false;
            }//判断是否处于战斗状态

            if (offline.equals("1")){
                Main.ice.lixianhuilai_show();
            }


            // This call runs for every ret 0 snapshot after zhandou_jixu has been set. When
            // losbdat is "1", it is therefore the second call.
            Main.ice.zhandou.zhandou_show();
        }else if (ret==1) {
            String state = jsonObject.getString("state");
            Login.ins.toast(state,1);
        }

    }

    /**
     * Handles an incremental update: each attr entry is a name/val pair dispatched by name, and
     * unknown names are ignored. Entries apply in array order, so a later entry can overwrite a
     * view that an earlier one set. ret must be present because its Integer is unboxed for the
     * comparison.
     */
    public void gxshuxing(String json) throws JSONException {

        JSONObject jsonObject = JSON.parseObject(json); //0=正常，1=出错

        if (jsonObject.getInteger("ret") == 0) {

            JSONArray jsonArray = jsonObject.getJSONArray("attr");

            for (int i = 0; i < jsonArray.size(); i++) {


                String name = jsonArray.getJSONObject(i).getString("name");
                String val = jsonArray.getJSONObject(i).getString("val");


                switch (name) {

                    case "spd" -> {
                        long spd = jsonArray.getJSONObject(i).getLongValue("val");
                        Main.ice.cd = spd;
                        Log.e("cd", "" + spd);
                    }
                    // The new id is stored, q_type is set to 1, and the quest data is requested at
                    // once.
                    case "NewQus" -> {
                        questid = val;
                        Main.ice.q_type = 1;
                        JSONObject jsonObject1 = new JSONObject();
                        try {
                            jsonObject1.put("m", "quest");
                            jsonObject1.put("head", "data");
                            jsonObject1.put("questid", questid);
                            String message = jsonObject1.toString();
                            Login.ins.Send(message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    case "zxn" -> {
                        Main.ice.tv_ji6.setTextColor(Login.yanse_int[2]);
                    }
                    case "lv" -> {
                        Main.ice.p_dj = Integer.parseInt(val);
                        String xianshi2 = Main.idea.xianshi(val);
                        Main.ice.tv_level.setText(xianshi2);
                    }


                    case "exp" -> {

                        String xianshi4 = Main.idea.xianshi(val);
                        Main.ice.tv_exp1.setText("经验:"+xianshi4);


                    }

                    // The needed amount is written first and then replaced when val is "0". An exp
                    // entry placed later undoes that: [upexp 0, exp 500] ends with the exp text
                    // beside an empty second view.
                    case "upexp" -> {

                        String xianshi5 = Main.idea.xianshi(val);
                        Main.ice.tv_exp2.setText( "/" + xianshi5);
                        if (val.equals("0")){
                        Main.ice.tv_exp1.setText("经验:"+"当前等级已满");
                        Main.ice.tv_exp2.setText( "");}
                    }

                    case "updfexp" -> {

                        String xianshi6 = Main.idea.xianshi(val);
                        Main.ice.tv_exp2.setText( "/" + xianshi6);
                        if (val.equals("0")){
                        Main.ice.tv_exp1.setText("经验:"+"等级已满");
                        Main.ice.tv_exp2.setText( "");}
                    }

                    case "gold" -> {
                        String xianshi3 = Main.idea.xianshi(val);
                        Main.ice.tv_jinbi.setText(xianshi3);
                    }

                    case "diad" -> {
                        String xianshi = Main.idea.xianshi(val);
                        Main.ice.tv_zuanshi.setText(xianshi);
                    }

                    case "bdiad" -> {
                        String xianshi1 = Main.idea.xianshi(val);
                        Main.ice.tv_bangzuan.setText(xianshi1);
                    }
                    case "ls" -> {
                        String xianshi1 = Main.idea.xianshi(val);
                        Main.ice.tv_lingshi.setText(xianshi1);
                    }

                    // allps only stores the maximum, and nowps reads it when it builds its text.
                    // So [allps 120, nowps 80] shows 80/120, while nowps placed before allps uses
                    // the earlier maximum.
                    case "allps" -> {
                        Main.ice.tili_max = Integer.parseInt(val);
                    }

                    case "nowps" -> {
                        Main.ice.tv_tili.setText(val +"/"+Main.ice.tili_max);
                    }

                    case "psmax" -> {
                        Main.ice.tv_tili.setText(val +"");
                    }

                    case "spdup" -> {
                        Main.ice.zhandou.tv_jiasu_time.setText(Html.fromHtml(Main.idea.FormatStr("(" + val + "#a)")));
                    }

                    case "uplog" -> {

                        if (val.equals("1")){
                            JSONObject jsonObject1 = new JSONObject();
                            try {
                                jsonObject1.put("m","other");
                                jsonObject1.put("head","getlog");
                                String message = jsonObject1.toString();
                                Login.ins.Send(message);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }}


                    }





                }


                }

            }


        }


    }
