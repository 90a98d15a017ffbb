/*
 * Handles the daily quest: quest_show posts empty message 1 to the handler of Main.jcshuxing, and
 * q_xiangqiang takes the reply text, showing its title, description and reward line in a popup
 * when ret is 0, or a toast of its state text otherwise.
 */
package com.albelix.online;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

/**
 * The daily quest: asks for the current quest and shows the quest/data reply.
 */
public class Richang {

    public void quest_show() {
        Main.jcshuxing.handler.sendEmptyMessage(1);
    }

    public void q_xiangqiang(String data) throws JSONException {
        JSONObject jsonObject = JSON.parseObject(data);
        int ret = jsonObject.getInteger("ret");
        if (ret == 0) {
            String jl = Main.idea.jl_str(jsonObject.getJSONArray("reward"), "奖励:", false);
            Main.ice.tanchuang_show(8, 6, 1, jsonObject.getString("title"), jsonObject.getString("des") + "<br>" + jl, true, 0);
        } else {
            Login.ins.toast(jsonObject.getString("state"), 1);
        }
    }
}
