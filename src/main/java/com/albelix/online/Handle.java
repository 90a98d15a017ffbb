/*
 * Routes each server message to the screen or module that handles it. chuli parses the JSON. If it
 * holds a "zuhebao" array, each element string is posted in order as a Message to
 * Login.ins.handler. Otherwise the message is dispatched on its "m" field, and for most modules
 * also on "head", calling into Login.ins, Main.ice and their sub-objects with the raw string.
 * Values of m or head that match no case are ignored without error.
 */
package com.albelix.online;

import android.os.Message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Handle {
    protected void chuli(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        // optJSONArray returns null both when "zuhebao" is missing and when it is not an array; in
        // either case the message is handled as a single packet.
        JSONArray zhb = jsonObject.optJSONArray("zuhebao");

        if(zhb!=null){//如果不为空
            for(int j=0;j<zhb.length();j++) {
                // getString throws JSONException if an element cannot be read as a string.
                String bao = zhb.getString(j);
                // 按包内顺序排进主线程队列
                Message msg = new Message();
                // Each element travels as msg.obj with no what code, and the messages are queued
                // one by one in array order.
                msg.obj = bao;
                Login.ins.handler.sendMessage(msg);
            }
        } else {
            // This is a second parse of the same string; the raw data, not this object, is what
            // gets passed to the handlers.
            JSONObject jb = new JSONObject(data);
            // getString throws JSONException when "m" is missing, so a packet without m fails here
            // and is never routed.
            String mo = jb.getString("m");
            switch (mo) {
                // The heartbeat reply carries no data to the handler; only the call itself
                // matters.
                case "xintiao"://心跳
                    Login.ins.xintiaochuli();
                    break;
                case "login"://登录
                    Login.ins.login(data);
                    break;
                case "login2"://登录
                    Login.ins.login2(data);
                    break;
                case "offline"://离线挂机
                    String head0 = jb.getString("head");
                    // Offline messages act only on head "data"; any other head is ignored.
                    if (head0.equals("data")) {
                        Main.ice.lixianxinxi(data);
                    }
                    break;
                case "xiaxian"://断线了
                    Login.ins.jixiaxian(data);
                    break;
                 // Replies for registration, verification code, init and role naming all go to
                 // Login.ins, each to its own method.
                 case "reg"://注册返回
                    Login.ins.zhucechuli(data);
                    break;
                case "ver"://验证码
                    Login.ins.verchuli(data);
                    break;
                case "init"://初始化
                    Login.ins.chushihuachuli(data);
                    break;
                case "role"://取名返回
                    Login.ins.qumingfanhui(data);
                    break;
                case "battle"://战斗
                    // zhandoufasong is reset to 0 for every battle message, before head is checked
                    // and even when head matches none of list, round or eround.
                    Main.ice.zhandou.zhandoufasong = 0;
                    String head1 = jb.getString("head");
                    if (head1.equals("list")) {
                        Main.ice.zhandou.duiwuxinxi(data);
                    } else if (head1.equals("round")) {
                        Main.ice.zhandou.kaishihuihe(data);
                    } else if (head1.equals("eround")) {
                        Main.ice.zhandou.jieshu_chuli(data);
                    }
                    break;
                case "attr"://属性
                    Main.jcshuxing.jieshoushuxing(data);
                    break;
                case "upattr"://更新属性
                    Main.jcshuxing.gxshuxing(data);
                    break;
                case "item"://道具
                    // Inside each nested switch, an unknown head falls out with no action; the
                    // outer break then ends the dispatch.
                    String head2 = jb.getString("head");
                    switch (head2) {
                        case "list":
                            Main.ice.beibao.questall(data);
                            break;
                        case "lock"://锁定，解锁
                            Main.ice.beibao.itemsuo(data);
                            break;
                        case "rec"://回收
                            Main.ice.beibao.itemchushou(data);
                            break;
                        // The "spare" head of an item message is handled by qianghua, not by
                        // beibao like the other item heads.
                        case "spare"://回收信息
                            Main.ice.qianghua.getfmlist_all(data);
                            break;
                        case "reclist"://批量回收物品
                            Main.ice.beibao.itemchushou_pl(data);
                            break;
                        case "use"://使用道具
                            Main.ice.beibao.itemuse(data);
                            break;
                        case "data"://查看详细信息
                            Main.ice.beibao.q_xiangqiang(data);
                            break;
                    }
                    break;
                case "other":
                    String head13 = jb.getString("head");
                    switch (head13) {
                        case "offline"://离线
                            Main.ice.juqing.lixian(data);
                            break;
                        case "getdat"://离线经验
                            // For head "getdat", only type 2 is acted on. getInt throws
                            // JSONException if "type" is missing.
                            int leixing = jb.getInt("type");
                            if (leixing == 2) {
                                Main.ice.juqing.lixian_time(data);
                            }
                            break;
                        case "getlog"://通知
                            Main.ice.tongzhi(data);
                            break;
                        case "canuse"://可使用的东西
                            Main.ice.getcanuse(data);
                            break;
                        // "btlist" messages go to the battle object's huifu method, not to the
                        // other-screen handlers.
                        case "btlist"://战斗回放
                            Main.ice.zhandou.huifu(data);
                            break;
                        case "rename":
                            Main.ice.beibao.gaimingfanhui(data);
                            break;
                        // "vali" goes to the setting screen, "resetta" to ta and "resetzz" to
                        // shangdian.
                        case "vali":
                            Main.ice.setting.huifu_fanhui(data);
                            break;
                        case "resetta":
                            Main.ice.ta.cz(data);
                            break;
                        case "resetzz":
                            Main.ice.shangdian.getczinfo(data);
                            break;
                    }
                    break;
                case "equip"://装备
                    String head4 = jb.getString("head");
                    switch (head4) {
                        case "data"://装备详情
                            // The second argument 1 is passed the same way for equip "data" and
                            // for "fpos" below.
                            Main.ice.zbeibao.zb_xiangqiang(data,1);
                            break;
                        case "list"://装备列表
                            Main.ice.zbeibao.questall(data);
                            break;
                        case "rec"://回收
                            Main.ice.zbeibao.zbchushou(data);
                            break;
                        case "reclist"://批量回收
                            Main.ice.zbeibao.plchushou(data);
                            break;
                        case "lock"://锁定，解锁
                            Main.ice.zbeibao.zbsuo(data);
                            break;
                        case "use"://装备
                            Main.ice.zbeibao.zbuse(data);
                            break;
                        case "down"://卸载
                            Main.ice.zbeibao.zbxiezai(data);
                            break;
                        // "fpos" uses the zb_xiangqiang_hb variant rather than zb_xiangqiang.
                        case "fpos"://附魔确定
                            Main.ice.zbeibao.zb_xiangqiang_hb(data,1);
                            break;
                        case "info"://获取简易装备信息
                            Main.ice.zbeibao.xq_hb(data);
                            break;
                    }
                    break;
                case "sys"://系统，通知
                    // System messages go to Login.ins when Login.jiemian is 1, and to Main.ice
                    // otherwise.
                    if (Login.jiemian==1) {
                        Login.ins.sys_chuli(data);
                    } else {
                        Main.ice.sys_chuli(data);
                    }
                    break;
                case "map"://关卡地图
                    String head5 = jb.getString("head");
                    // For head "set", the map message goes to the battle object, which sets the
                    // current stage.
                    if (head5.equals("set")) {//设置当前关卡
                        Main.ice.zhandou.setmap(data);
                    } else if (head5.equals("get")) {//获取关卡列表
                        // The type picks the target: 1 goes to juqing, 2 through 5 go to meirifb,
                        // and 6 goes to ta. Any other type is ignored.
                        int type = jb.getInt("type");
                        if (type == 1) {
                            Main.ice.juqing.getjuqing(data);
                        } else if (type == 2 || type == 3 || type == 4 || type==5) {
                            Main.ice.meirifb.getfbinfo(data);
                        } else if (type == 6) {
                            Main.ice.ta.gettainfo(data);
                        }
                    } else if (head5.equals("info")) {
                        // Head "info" is handled only for type 1; other types are dropped.
                        int type = jb.getInt("type");
                        if (type == 1) {
                            Main.ice.juqing.chaxun_xijie(data);
                        }
                    }
                    break;
                // Only head "use" is handled for cdk; it goes to zanzhu.usecard.
                case "cdk"://cdk处理
                    String head6 = jb.getString("head");
                    if (head6.equals("use")) {
                        Main.ice.zanzhu.usecard(data);
                    }
                    break;
                // Ranking data is handled only for head "get".
                case "rklist"://排行榜
                    String head7 = jb.getString("head");
                    if (head7.equals("get")) {
                        Main.ice.paihang.questall_xinxi(data);
                    }
                    break;
                // Each of the four occupation heads maps to its own zhiye method; any other head
                // is ignored.
                case "occ"://当前职业
                    String head8 = jb.getString("head");
                    if (head8.equals("list")) {//查询可选职业
                        Main.ice.zhiye.kexuanzhiye(data);
                    } else if (head8.equals("all")) {//所有职业信息
                        Main.ice.zhiye.zhiye_all(data);
                    } else if (head8.equals("set")) {//设置职业
                        Main.ice.zhiye.zhiye_set(data);
                    } else if (head8.equals("reset")) {//重置职业
                        Main.ice.zhiye.zhiye_cz(data);
                    }
                    break;
                // Of the team-invite messages, only head "s" is acted on.
                case "ask"://处理组队邀请
                    String head9 = jb.getString("head");
                    if (head9.equals("s")) {
                        Main.ice.queding.qued_jieshou(data);
                    }
                    break;
                // Shop messages branch three ways: get loads the shop, buy handles a purchase
                // reply, and info handles a tap on an item.
                case "shopml"://处理商店信息
                    String head10 = jb.getString("head");
                    if (head10.equals("get")) {
                        Main.ice.shangdian.getshopinfo(data);
                    } else if (head10.equals("buy")) {
                        Main.ice.shangdian.buy(data);
                    } else if (head10.equals("info")) {
                        Main.ice.shangdian.dianji_xianshi(data);
                    }
                    break;
                // Settings replies: "get" loads the current values and "set" confirms a change.
                case "setting":
                    String head11 = jb.getString("head");
                    if (head11.equals("get")) {
                        Main.ice.setting.getsz(data);
                    } else if (head11.equals("set")) {
                        Main.ice.setting.sz(data);
                    }
                    break;
                case "talnet":
                    String head12 = jb.getString("head");
                    // Talent heads: list and reset fill the talent view through two different
                    // methods, setpage confirms the page in use, and up and down report a level
                    // change.
                    switch (head12) {
                        case "list"://天赋信息
                            Main.ice.tianfu.gettfinfo(data);
                            break;
                        case "reset"://根据天赋信息
                            Main.ice.tianfu.gettfinfo1(data);
                            break;
                        case "setpage"://设置天赋
                            Main.ice.tianfu.usefanhui(data);
                            break;
                        case "up"://添加天赋
                            Main.ice.tianfu.up_info(data);
                            break;
                        case "down"://降级天赋
                            Main.ice.tianfu.down_info(data);
                            break;
                    }
                    break;
                case "quest"://日常任务
                    String head14 = jb.getString("head");
                    // Daily-task messages are handled only for head "data".
                    if (head14.equals("data")) {
                        Main.ice.richang.q_xiangqiang(data);
                    }
                    break;
                case "admgr"://广告管理器
                    String head15 = jb.getString("head");
                    // These all go to the shared Adjiangli in Main.Ad. Head "set" stores the ad id
                    // and "check" decides whether to show an ad.
                    if (head15.equals("set")) {
                        Main.Ad.ad_set(data);
                    } else if (head15.equals("check")) {
                        Main.Ad.ad_check(data);
                    } else if (head15.equals("end")) {
                        // Heads "end", "put" and "put1" all go to ad_xianshi; "put1" is the head
                        // AdManger sends when a reward arrives.
                        Main.Ad.ad_xianshi(data);
                    } else if (head15.equals("put")) {
                        Main.Ad.ad_xianshi(data);
                    } else if (head15.equals("put1")) {
                        Main.Ad.ad_xianshi(data);
                    }
                    break;
                case "impro"://强化系统（锻造）
                    String head16 = jb.getString("head");
                    if (head16.equals("data")) {
                        // Each forging head has its own result method, except that refine, resuit
                        // and cas share zb_jl_fanhui and exceq goes to zbeibao instead.
                        Main.ice.qianghua.zb_xiangqiang_hb(data);
                    } else if (head16.equals("uplv")) {
                        Main.ice.qianghua.zb_qh_fanhui(data);
                    } else if (head16.equals("upjie")) {
                        Main.ice.qianghua.zb_sj_fanhui(data);
                    } else if (head16.equals("info")) {
                        Main.ice.qianghua.zb_duanzaoxinxi(data);
                    } else if (head16.equals("melt")) {
                        Main.ice.qianghua.zb_ss_fanhui(data);
                    } else if (head16.equals("refine")) {
                        Main.ice.qianghua.zb_jl_fanhui(data);
                    } else if (head16.equals("resuit")) {
                        // "resuit" and "cas" below reuse the refine handler, so all three must
                        // share one reply format.
                        Main.ice.qianghua.zb_jl_fanhui(data);
                    } else if (head16.equals("enc")) {
                        Main.ice.qianghua.zb_fm_fanhui(data);
                    } else if (head16.equals("lock")) {
                        Main.ice.qianghua.zb_lock_fanhui(data);
                    } else if (head16.equals("cas")) {
                        Main.ice.qianghua.zb_jl_fanhui(data);
                    } else if (head16.equals("exceq")) {
                        Main.ice.zbeibao.zb_zhuanyi(data);
                    }
                    break;
                case "part"://部位升级
                    String head17 = jb.getString("head");
                    // Head "data" goes to juese, while "info" reuses the equipment detail view
                    // with argument 1, the same as equip "fpos".
                    if (head17.equals("data")) {
                        Main.ice.juese.xq_xianshi(data);
                    } else if (head17.equals("info")) {
                        Main.ice.zbeibao.zb_xiangqiang_hb(data,1);
                    }
                    break;
                case "update":
                    // Update messages always go to Login.ins, whichever screen is showing.
                    Login.ins.xiazai(data);
                    break;
                case "recon"://同账号登陆其它设备
                    // A login from another device is ignored while Login.jiemian is 1; on any
                    // other screen Main.ice handles the reconnect.
                    if (Login.jiemian==1){
                        break;
                    }
                    Main.ice.chonglianhuilai(data);
                    break;
            }
        }
    }


}
