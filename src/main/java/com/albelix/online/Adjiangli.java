/*
 * Acts on the server's ad replies that Handle.chuli routes under m "admgr". ad_set stores the ad
 * id in Main.ice.adid. ad_check branches on ret: it installs the sent code id and calls
 * Main.ice.kanguangg, shows the server's state text, or grants a reward directly. ad_xianshi
 * grants a reward. The reward path first refreshes a screen chosen by outtype, then opens a popup
 * listing the rewards.
 */
package com.albelix.online;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public class Adjiangli {

    public void ad_xianshi(String data) throws JSONException {
        JSONObject jsonObject = JSON.parseObject(data);
        // getInteger returns null when "ret" is missing, and unboxing that null into int throws.
        // So every reply must carry ret; values other than those tested are ignored.
        int ret = jsonObject.getInteger("ret");

        if (ret == 0) {
            int outtype = jsonObject.getIntValue("outtype");
            // An outtype other than 1 or 2, or a missing one (read as 0), refreshes nothing but
            // still shows the reward popup.
            if (outtype == 1) {
                Main.ice.qianghua.ggshuax();
            } else if (outtype == 2) {
                Main.ice.meirifb.chaxunfb();
            }

            JSONArray jjl = jsonObject.getJSONArray("reward");

            // jl_str turns the reward array into display text prefixed with "获得:".
            String jl = Main.idea.jl_str(jjl,"获得:",false);

            Main.ice.tanchuang_show(6,4,1,"获得",jl,true,1);

        }
    }

    public void ad_set(String data) throws JSONException {
        JSONObject jsonObject = JSON.parseObject(data);
        int ret = jsonObject.getInteger("ret");

        if (ret == 0) {
            // getIntValue yields 0 when "adid" is absent, so Main.ice.adid is then set to 0.
            int adid = jsonObject.getIntValue("adid");
            Main.ice.adid = adid;
        }
    }

    public void ad_check(String data) throws JSONException {
        JSONObject jsonObject = JSON.parseObject(data);
        int ret = jsonObject.getInteger("ret");
        if (ret == 0) {
            String adid = jsonObject.getString("adid");
            // This writes into the AdManger held by Login.ins, so its next showRewardVideoAD call
            // requests this code id.
            Login.ins.csjad.CodeId = adid;

            Main.ice.kanguangg();
        } else if (ret == 1) {
            String state = jsonObject.getString("state");
            Login.ins.toast(state,1);
        } else if (ret == 2) {
            // ret 2 repeats ad_xianshi's reward path; the server grants the reward here without an
            // ad being shown.
            int outtype = jsonObject.getIntValue("outtype");

            if (outtype == 1) {
                Main.ice.qianghua.ggshuax();
            } else if (outtype == 2) {
                Main.ice.meirifb.chaxunfb();
            }

            JSONArray jjl = jsonObject.getJSONArray("reward");

            String jl = Main.idea.jl_str(jjl,"获得:",false);

            Main.ice.tanchuang_show(6,4,1,"获得",jl,true,1);
        }
    }
}
