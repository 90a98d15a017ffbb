package com.albelix.online;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

/**
 * Sponsorship: the sponsor notice that the attr reply sends (cdkinfo), and the reply to a
 * redeemed CDK.
 */
public class Zanzhu {

    public void zan_show() {
        Main.ice.tanchuang_show(8, 6, 1, "赞助", Login.ins.qunhao, true, 0);
    }

    public void usecard(String data) throws JSONException {
        JSONObject jsonObject = JSON.parseObject(data);
        int ret = jsonObject.getInteger("ret");
        if (ret == 0) {
            String jl = Main.idea.jl_str(jsonObject.getJSONArray("reward"), "获得:", false);
            Main.ice.tanchuang_show(6, 4, 1, "兑换成功", jl, true, 1);
        } else {
            Login.ins.toast(jsonObject.getString("state"), 1);
        }
    }
}
