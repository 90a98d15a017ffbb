/*
 * Drives a tabbed shop screen: it inflates its layout once, sends JSON requests through
 * Login.ins.Send, and redraws when reply text is passed to getshopinfo, dianji_xianshi, buy or
 * getczinfo. A tab tap stores the tab number in dianji_type and requests that tab's list.
 * getshopinfo records up to 14 item ids in idsuzu, so slot w maps to idsuzu[w - 1] in later info
 * and buy requests. A tapped slot is held in weizhi and becomes the selection (dianji_sp) only
 * when its details reply arrives; chaxunlei clears weizhi so replies for a dropped slot are
 * ignored. Each tap handler set here checks the shared caozuojiange lock, which a delayed Handler
 * post clears after 300 ms, or 800 ms after a buy.
 */
package com.albelix.online;

import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public class Shangdian {

	/**
	 * Tab buttons tv_buy1 to tv_buy10 send tab numbers 1 to 10 as type. tv_huobi shows the owned
	 * currency, tv_xuanze and tv_shuoming show the selected item's name and details, and tv_cz is
	 * the reset button.
	 */
	TextView tv_buy1, tv_buy2, tv_buy3, tv_buy4, tv_buy5, tv_buy6, tv_buy7,
			tv_buy8, tv_buy9, tv_buy10, tv_cishu, tv_time, tv_huobi, tv_xuanze,
			tv_shuoming, tv_cz;
	TextView tv_shuaxin, tv_goumai, tv_goumai1;
	/**
	 * Name and price text of the 14 item slots; list entry k is drawn into tv_sp(k + 1).
	 */
	TextView tv_sp1, tv_sp2, tv_sp3, tv_sp4, tv_sp5, tv_sp6, tv_sp7, tv_sp8,
			tv_sp9, tv_sp10, tv_sp11, tv_sp12, tv_sp13, tv_sp14;
	/**
	 * Second label of each slot, filled from the item's an field; its background color comes from
	 * Login.yanse_int and depends on isend.
	 */
	MytextView tv_jb1, tv_jb2, tv_jb3, tv_jb4, tv_jb5, tv_jb6, tv_jb7, tv_jb8,
			tv_jb9, tv_jb10, tv_jb11, tv_jb12, tv_jb13, tv_jb14;

	/**
	 * Clickable containers of the 14 slots; bujuxianshi hides those past the current list length.
	 */
	FrameLayout ly_sp1, ly_sp2, ly_sp3, ly_sp4, ly_sp5, ly_sp6, ly_sp7, ly_sp8,
			ly_sp9, ly_sp10, ly_sp11, ly_sp12, ly_sp13, ly_sp14;

	/**
	 * view_df is inflated only on the first open, and dfjiemian becomes 1 at that point; later
	 * opens reuse the same views and the text they still hold.
	 */
	View view_df;
	int dfjiemian = 0;
	/**
	 * Current tab number, sent as type in every get, info and buy request; each open sets it to 1,
	 * or to 4 in taptap mode.
	 */
	int dianji_type = 1;
	int zidong_idx = 1;
	/**
	 * Tap lock: set to 1 while a tap is handled and reset to 0 by a delayed post, so taps arriving
	 * during the delay are dropped.
	 */
	int caozuojiange = 0;
	/**
	 * Request object, rebuilt for each outgoing message and turned into a string for
	 * Login.ins.Send.
	 */
	JSONObject zc;
	/**
	 * Confirmed selection as a 1-based slot number: 0 for none, -1 after buy clears it. The buy
	 * button sends only when this is above 0.
	 */
	int dianji_sp = 0;
	int dianji_isbuy = 0;
	/**
	 * Slot whose details were last requested, 1-based; 0 means a details reply must be ignored.
	 */
	int weizhi = 0;
	/**
	 * list array from the last successful list reply, read by shangpin_xianshi.
	 */
	JSONArray shop;
	/**
	 * Currency names indexed directly by the server's cu code, so the valid codes are 0 to 9.
	 */
	String[] danwei = { "无", "源晶","灵石", "钻石", "荣誉", "累计赞助", "vip等级", "活动币",
			"宠物精华", "精英招募券" };
	/**
	 * idsuzu[i] holds the item id of slot i + 1. Only the first 14 entries are written, and
	 * entries past a shorter list keep ids from an earlier list while their slots are hidden.
	 */
	int[] idsuzu = new int[15];
	/**
	 * Places the shop in Main.ice.ly_renwu, resets to the first tab with no selection, and
	 * requests that tab's list. The listeners are set again on every call, but setOnClickListener
	 * replaces the previous one, so repeated opens do not stack handlers.
	 */
	public void shangdian_show() {

		// Emptying the container detaches view_df from an earlier open; adding a view that still
		// has a parent throws IllegalStateException.
		Main.ice.ly_renwu.removeAllViews();
		if (dfjiemian == 0) {
			dfjiemian = 1;
			view_df = LayoutInflater.from(Main.ice).inflate(
					R.layout.shangdian, null);
			init();

		}
		tv_goumai1.setText(" 自动购买全部 ");
		tv_goumai1.setTextColor(Login.yanse_int[1]);
		Main.ice.ly_renwu.addView(view_df);


		// Each open returns to tab 1, whatever tab was showing when the screen was last left.
		dianji_type = 1;

		yanse_kong();

		tv_buy1.setTextColor(Login.yanse_int[2]);
		tv_xuanze.setText("");
		dianji_sp = 0;
		tv_shuoming.setText("");

		// guanlianniu runs after the default tab 1 highlight, so in taptap mode it can switch
		// dianji_type to 4 before chaxunlei sends the list request.
		guanlianniu();
		// The reset button stays hidden until getshopinfo() sees enough of
		// currency 5.
		tv_cz.setVisibility(View.GONE);
		// Must come after guanlianniu, because the request carries dianji_type.
		chaxunlei();

		tv_cz.setOnClickListener(v -> {
            if(caozuojiange == 0){
                caozuojiange =1;
                // The reset button only opens confirmation dialog 28; it sends nothing by itself.
                Main.ice.queding.queding_show(28, "返利重置",
                        "重置后累计赞助#2扣除2万#a<br>同时#2重置返利领取状态#a<br>重置后可以#2重新累计并从头领取#a", 3.75);
                new Handler().postDelayed(() -> caozuojiange =0, 300);
            }
        });
		

		// Re-tapping the active tab changes nothing but still holds the lock for 300 ms. Switching
		// tabs clears the selection before requesting the new list, so a buy cannot send an id
		// taken from the old tab's slots.
		tv_buy1.setOnClickListener(v -> {
            if(caozuojiange == 0){
                caozuojiange =1;
                if (dianji_type != 1){
                    dianji_type = 1;

                    yanse_kong();

                    tv_buy1.setTextColor(Login.yanse_int[2]);
                    tv_xuanze.setText("");
                    dianji_sp = 0;
                    tv_shuoming.setText("");
                    chaxunlei();
                }
                new Handler().postDelayed(() -> caozuojiange =0, 300);
            }
        });

		// Same steps as tab 1, for tab 2.
		tv_buy2.setOnClickListener(v -> {
            if(caozuojiange == 0){
                caozuojiange =1;
                if (dianji_type != 2){
                    dianji_type = 2;

                    yanse_kong();

                    tv_buy2.setTextColor(Login.yanse_int[2]);
                    tv_xuanze.setText("");
                    dianji_sp = 0;
                    tv_shuoming.setText("");
                    chaxunlei();

                }
                new Handler().postDelayed(() -> caozuojiange =0, 300);
            }
        });

		// Same steps for tab 10; the order in which handlers are set has no effect.
		tv_buy10.setOnClickListener(v -> {
            if(caozuojiange == 0){
                caozuojiange =1;
                if (dianji_type != 10){
                    dianji_type = 10;

                    yanse_kong();

                    tv_buy10.setTextColor(Login.yanse_int[2]);
                    tv_xuanze.setText("");
                    dianji_sp = 0;
                    tv_shuoming.setText("");
                    chaxunlei();
                }
                new Handler().postDelayed(() -> caozuojiange =0, 300);
            }
        });

		tv_buy3.setOnClickListener(v -> {
            if(caozuojiange == 0){
                caozuojiange =1;
                if (dianji_type != 3){
                    dianji_type = 3;

                    yanse_kong();

                    tv_buy3.setTextColor(Login.yanse_int[2]);
                    tv_xuanze.setText("");
                    dianji_sp = 0;
                    tv_shuoming.setText("");
                    chaxunlei();
                }
                new Handler().postDelayed(() -> caozuojiange =0, 300);
            }
        });

		tv_buy4.setOnClickListener(v -> {
            if(caozuojiange == 0){
                caozuojiange =1;
                if (dianji_type != 4){
                    dianji_type = 4;

                    yanse_kong();

                    tv_buy4.setTextColor(Login.yanse_int[2]);
                    tv_xuanze.setText("");
                    dianji_sp = 0;
                    tv_shuoming.setText("");
                    chaxunlei();
                }
                new Handler().postDelayed(() -> caozuojiange =0, 300);
            }
        });

		tv_buy5.setOnClickListener(v -> {
            if(caozuojiange == 0){
                caozuojiange =1;
                if (dianji_type != 5){
                    dianji_type = 5;

                    yanse_kong();

                    tv_buy5.setTextColor(Login.yanse_int[2]);
                    tv_xuanze.setText("");
                    dianji_sp = 0;
                    tv_shuoming.setText("");

                    chaxunlei();
                }
                new Handler().postDelayed(() -> caozuojiange =0, 300);
            }
        });
		
		
		tv_buy6.setOnClickListener(v -> {
            if(caozuojiange == 0){
                caozuojiange =1;
                if (dianji_type != 6){
                    dianji_type = 6;

                    yanse_kong();

                    tv_buy6.setTextColor(Login.yanse_int[2]);
                    tv_xuanze.setText("");
                    dianji_sp = 0;
                    tv_shuoming.setText("");
                    chaxunlei();
                }
                new Handler().postDelayed(() -> caozuojiange =0, 300);
            }
        });

		tv_buy7.setOnClickListener(v -> {
            if(caozuojiange == 0){
                caozuojiange =1;
                if (dianji_type != 7){
                    dianji_type = 7;

                    yanse_kong();

                    tv_buy7.setTextColor(Login.yanse_int[2]);
                    tv_xuanze.setText("");
                    dianji_sp = 0;
                    tv_shuoming.setText("");
                    chaxunlei();
                }
                new Handler().postDelayed(() -> caozuojiange =0, 300);
            }
        });
		
		tv_buy8.setOnClickListener(v -> {
            if(caozuojiange == 0){
                caozuojiange =1;
                if (dianji_type != 8){
                    dianji_type = 8;

                    yanse_kong();

                    tv_buy8.setTextColor(Login.yanse_int[2]);
                    tv_xuanze.setText("");
                    dianji_sp = 0;
                    tv_shuoming.setText("");
                    chaxunlei();
                }
                new Handler().postDelayed(() -> caozuojiange =0, 300);
            }
        });
		
		
		tv_buy9.setOnClickListener(v -> {
            if(caozuojiange == 0){
                caozuojiange =1;
                if (dianji_type != 9){
                    dianji_type = 9;

                    yanse_kong();

                    tv_buy9.setTextColor(Login.yanse_int[2]);
                    tv_xuanze.setText("");
                    dianji_sp = 0;
                    tv_shuoming.setText("");
                    chaxunlei();
                }
                new Handler().postDelayed(() -> caozuojiange =0, 300);
            }
        });

		// 绑定所有商品点击事件
		ly_sp1.setOnClickListener(v -> dianji_chaxun(1));
		ly_sp2.setOnClickListener(v -> dianji_chaxun(2));
		ly_sp3.setOnClickListener(v -> dianji_chaxun(3));
		ly_sp4.setOnClickListener(v -> dianji_chaxun(4));
		ly_sp5.setOnClickListener(v -> dianji_chaxun(5));
		ly_sp6.setOnClickListener(v -> dianji_chaxun(6));
		ly_sp7.setOnClickListener(v -> dianji_chaxun(7));
		ly_sp8.setOnClickListener(v -> dianji_chaxun(8));
		ly_sp9.setOnClickListener(v -> dianji_chaxun(9));
		ly_sp10.setOnClickListener(v -> dianji_chaxun(10));
		ly_sp11.setOnClickListener(v -> dianji_chaxun(11));
		ly_sp12.setOnClickListener(v -> dianji_chaxun(12));
		ly_sp13.setOnClickListener(v -> dianji_chaxun(13));
		ly_sp14.setOnClickListener(v -> dianji_chaxun(14));
		
		// 购买选中商品
		tv_goumai.setOnClickListener(v -> {
            if(caozuojiange == 0){
                caozuojiange =1;
                // dianji_sp is above 0 only after a successful details reply. The id is read from
                // idsuzu, which the latest list reply filled.
                if (dianji_sp > 0) {

                    zc = new JSONObject();
                    try {
                        zc.put("m", "shopml");
                        zc.put("head", "buy");
                        zc.put("type", dianji_type);
                        zc.put("id", idsuzu[dianji_sp - 1]);


                        String str = zc.toString();
                        Login.ins.Send(str);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Buy holds the lock for 800 ms, longer than the other taps, so a repeated buy tap
                // within that time is dropped.
                new Handler().postDelayed(() -> caozuojiange =0, 800);
            }
        });

		

	}

	/**
	 * Sets all ten tab labels to color index 0, so the caller can then highlight one tab with
	 * index 2.
	 */
	private void yanse_kong() {

		tv_buy1.setTextColor(Login.yanse_int[0]);
		tv_buy2.setTextColor(Login.yanse_int[0]);
		tv_buy3.setTextColor(Login.yanse_int[0]);

		tv_buy4.setTextColor(Login.yanse_int[0]);
		tv_buy5.setTextColor(Login.yanse_int[0]);

		tv_buy6.setTextColor(Login.yanse_int[0]);
		tv_buy7.setTextColor(Login.yanse_int[0]);
		tv_buy8.setTextColor(Login.yanse_int[0]);
		tv_buy9.setTextColor(Login.yanse_int[0]);
		tv_buy10.setTextColor(Login.yanse_int[0]);

	}
	
	
	
	/**
	 * When Login.ins.taptap is non-zero, hides tabs 1, 2, 3, 6, 7 and 8, leaving 4, 5, 9 and 10.
	 * It switches to tab 4 and highlights it; tab 1 keeps its highlight color but is hidden.
	 */
	private void guanlianniu(){
		
		if(Login.ins.taptap != 0){
			
			tv_buy1.setVisibility(View.GONE);
			tv_buy2.setVisibility(View.GONE);
			tv_buy3.setVisibility(View.GONE);
			tv_buy6.setVisibility(View.GONE);
			tv_buy7.setVisibility(View.GONE);
			tv_buy8.setVisibility(View.GONE);
			
			
			dianji_type = 4;
			tv_buy4.setTextColor(Login.yanse_int[2]);
			
		}
	}

	/**
	 * Requests the item list for the current tab. The list is drawn by getshopinfo(). A slot
	 * tapped before this reload is dropped (weizhi 0), so its late details reply selects nothing.
	 */
	private void chaxunlei() {
		weizhi = 0;
		zc = new JSONObject();

		try {

			zc.put("m", "shopml");
			zc.put("head", "get");
			// type selects which tab's list the reply describes.
			zc.put("type", dianji_type);

			String str = zc.toString();
			Login.ins.Send(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends the reset request (m other, head resetzz). It checks no tap lock and leaves the
	 * selection and list unchanged.
	 */
	public void chongzhifanli() {
		zc = new JSONObject();

		try {

			zc.put("m", "other");
			zc.put("head", "resetzz");

			String str = zc.toString();
			Login.ins.Send(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Binds every field to its view in view_df. It must run after inflation and before anything
	 * else here, since all handlers and reply methods use these fields; a tv_jb view that is not a
	 * MytextView makes its cast throw ClassCastException.
	 */
	public void init() {
		tv_buy1 = (TextView) view_df.findViewById(R.id.tv_buy1);

		tv_cz = (TextView) view_df.findViewById(R.id.tv_cz);

		tv_buy2 = (TextView) view_df.findViewById(R.id.tv_buy2);
		tv_buy3 = (TextView) view_df.findViewById(R.id.tv_buy3);
		tv_buy4 = (TextView) view_df.findViewById(R.id.tv_buy4);
		tv_buy5 = (TextView) view_df.findViewById(R.id.tv_buy5);
		tv_buy6 = (TextView) view_df.findViewById(R.id.tv_buy6);

		tv_buy7 = (TextView) view_df.findViewById(R.id.tv_buy7);
		tv_buy8 = (TextView) view_df.findViewById(R.id.tv_buy8);
		tv_buy9 = (TextView) view_df.findViewById(R.id.tv_buy9);
		tv_buy10 = (TextView) view_df.findViewById(R.id.tv_buy10);

		tv_huobi = (TextView) view_df.findViewById(R.id.tv_huobi);

		tv_jb1 = (MytextView) view_df.findViewById(R.id.tv_jb1);
		tv_jb2 = (MytextView) view_df.findViewById(R.id.tv_jb2);

		tv_jb3 = (MytextView) view_df.findViewById(R.id.tv_jb3);
		tv_jb4 = (MytextView) view_df.findViewById(R.id.tv_jb4);
		tv_jb5 = (MytextView) view_df.findViewById(R.id.tv_jb5);
		tv_jb6 = (MytextView) view_df.findViewById(R.id.tv_jb6);
		tv_jb7 = (MytextView) view_df.findViewById(R.id.tv_jb7);

		tv_jb8 = (MytextView) view_df.findViewById(R.id.tv_jb8);
		tv_jb9 = (MytextView) view_df.findViewById(R.id.tv_jb9);
		tv_jb10 = (MytextView) view_df.findViewById(R.id.tv_jb10);
		tv_jb11 = (MytextView) view_df.findViewById(R.id.tv_jb11);
		tv_jb12 = (MytextView) view_df.findViewById(R.id.tv_jb12);
		tv_jb13 = (MytextView) view_df.findViewById(R.id.tv_jb13);
		tv_jb14 = (MytextView) view_df.findViewById(R.id.tv_jb14);

		tv_cishu = (TextView) view_df.findViewById(R.id.tv_cishu);
		tv_time = (TextView) view_df.findViewById(R.id.tv_time);

		tv_shuaxin = (TextView) view_df.findViewById(R.id.tv_shuaxin);

		tv_goumai = (TextView) view_df.findViewById(R.id.tv_goumai);
		tv_goumai1 = (TextView) view_df.findViewById(R.id.tv_goumai1);

		tv_xuanze = (TextView) view_df.findViewById(R.id.tv_xuanze);
		tv_shuoming = (TextView) view_df.findViewById(R.id.tv_shuoming);

		tv_sp1 = (TextView) view_df.findViewById(R.id.tv_sp1);
		tv_sp2 = (TextView) view_df.findViewById(R.id.tv_sp2);
		tv_sp3 = (TextView) view_df.findViewById(R.id.tv_sp3);
		tv_sp4 = (TextView) view_df.findViewById(R.id.tv_sp4);
		tv_sp5 = (TextView) view_df.findViewById(R.id.tv_sp5);
		tv_sp6 = (TextView) view_df.findViewById(R.id.tv_sp6);
		tv_sp7 = (TextView) view_df.findViewById(R.id.tv_sp7);
		tv_sp8 = (TextView) view_df.findViewById(R.id.tv_sp8);
		tv_sp9 = (TextView) view_df.findViewById(R.id.tv_sp9);
		tv_sp10 = (TextView) view_df.findViewById(R.id.tv_sp10);
		tv_sp11 = (TextView) view_df.findViewById(R.id.tv_sp11);
		tv_sp12 = (TextView) view_df.findViewById(R.id.tv_sp12);
		tv_sp13 = (TextView) view_df.findViewById(R.id.tv_sp13);
		tv_sp14 = (TextView) view_df.findViewById(R.id.tv_sp14);

		ly_sp1 = (FrameLayout) view_df.findViewById(R.id.ly_sp1);
		ly_sp2 = (FrameLayout) view_df.findViewById(R.id.ly_sp2);

		ly_sp3 = (FrameLayout) view_df.findViewById(R.id.ly_sp3);
		ly_sp4 = (FrameLayout) view_df.findViewById(R.id.ly_sp4);
		ly_sp5 = (FrameLayout) view_df.findViewById(R.id.ly_sp5);
		ly_sp6 = (FrameLayout) view_df.findViewById(R.id.ly_sp6);
		ly_sp7 = (FrameLayout) view_df.findViewById(R.id.ly_sp7);

		ly_sp8 = (FrameLayout) view_df.findViewById(R.id.ly_sp8);
		ly_sp9 = (FrameLayout) view_df.findViewById(R.id.ly_sp9);
		ly_sp10 = (FrameLayout) view_df.findViewById(R.id.ly_sp10);
		ly_sp11 = (FrameLayout) view_df.findViewById(R.id.ly_sp11);
		ly_sp12 = (FrameLayout) view_df.findViewById(R.id.ly_sp12);
		ly_sp13 = (FrameLayout) view_df.findViewById(R.id.ly_sp13);
		ly_sp14 = (FrameLayout) view_df.findViewById(R.id.ly_sp14);

	}

	/**
	 * Requests details of slot w (1 to 14) under the tap lock. It records w in weizhi but leaves
	 * dianji_sp alone, so until the reply arrives a buy still uses the previous selection.
	 */
	private void dianji_chaxun(int w) {
		if (caozuojiange == 0) {
			caozuojiange = 1;
			weizhi = w;
			zc = new JSONObject();

			try {

				zc.put("m", "shopml");
				zc.put("head", "info");
				zc.put("type", dianji_type);
				zc.put("id", idsuzu[w - 1]);

				String str = zc.toString();
				Login.ins.Send(str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new Handler().postDelayed(() -> caozuojiange =0, 300);
		}
	}
	
	/**
	 * Same details request without the tap lock, used by buy to refresh the item just bought. It
	 * reads idsuzu when called, not after the list reload that buy sends just before it.
	 */
	private void dianji_chaxun_shuax(int w) {
		
		weizhi = w;
		zc = new JSONObject();

		try {

			zc.put("m", "shopml");
			zc.put("head", "info");
			zc.put("type", dianji_type);
			zc.put("id", idsuzu[w - 1]);

			String str = zc.toString();
			Login.ins.Send(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Shows the details of the clicked item. A non-zero ret, or a reply whose slot a list reload
	 * dropped, is ignored and leaves the previous selection in place.
	 */
	public void dianji_xianshi(String str) throws JSONException {
		JSONObject shuju = JSON.parseObject(str);

		int ret = shuju.getIntValue("ret");
		String state = "";

		// weizhi is 0 when a list reload has dropped the slot since the tap, so a late reply
		// cannot select an item from a replaced list.
		if (ret == 0 && weizhi > 0) {

			JSONObject info = shuju.getJSONObject("info");
			String name = info.getString("name");
			int qua = info.getIntValue("qua");
			int cannum = info.getIntValue("cannum");
			int bnum = info.getIntValue("bnum");
			String des = info.getString("des");
			if(des == null){
				des = "";
			}
			
			// reday picks the limit line: 0 no limit, 1 weekly reset, 2 monthly reset, 3 lifetime.
			// With reday 1, cannum 5 and bnum 2, it shows 限购:3/5次(每周重置). Any other reday value
			// shows no limit text.
			int reday = info.getIntValue("reday");
			
			String cishu = "";
			
			if(reday == 0){
				cishu = "限购:不限购";
			}else if(reday == 1){
				cishu = "限购:"+(cannum - bnum)+"/"+cannum+"次(每周重置)";
			}else if(reday == 2){
				cishu = "限购:"+(cannum - bnum)+"/"+cannum+"次(每月重置)";
			}else if(reday == 3){
				cishu = "限购:"+(cannum - bnum)+"/"+cannum+"次(终身限购)";
			}
			
			
			JSONArray list = info.getJSONArray("list");
			String  cont = "";
			// Contents go in only when the list has entries, each starting on a new line after the
			// limit text.
			if(list.size() > 0){
				cont = "<br>" + Main.idea.jl_str(list, "包含内容:", false);
			}
			int cu = info.getIntValue("cu");
			int cunum = info.getIntValue("cunum");

			tv_xuanze.setText(name);
			// qua doubles as an index into Login.yanse_int, so the name color follows item
			// quality.
			tv_xuanze.setTextColor(Login.yanse_int[qua]);

			// Only now does the requested slot become the selection that the buy button uses.
			dianji_sp = weizhi;

			String jiage = "价格:#2" + Main.idea.xianshi(cunum + "") + danwei[cu]+"#a";
			
			// Tab 6 puts the currency name before the amount and appends 免费领取.
			if(dianji_type == 6){
				jiage = "价格:#2"+danwei[cu]+":" + Main.idea.xianshi(cunum + "")+"#a,免费领取";
			}
			
			state = jiage + "<br>" + cishu+cont+"<br>"+des;

			// The #-markers go through FormatStr before Html.fromHtml renders the <br> breaks.
			state = Main.idea.FormatStr(state);
			tv_shuoming.setText(Html.fromHtml(state));

		}

	}

	/**
	 * Handles the reset reply. On ret 0 it drops the selection and reloads the list; the state
	 * text is shown as a toast on success and on failure.
	 */
	public void getczinfo(String str) throws JSONException{
		JSONObject shuju = JSON.parseObject(str);

		int ret = shuju.getIntValue("ret");
		String state = "";

		if (ret == 0) {
			tv_xuanze.setText("");
			dianji_sp = 0;
			tv_shuoming.setText("");
			chaxunlei();
		}

		state = shuju.getString("state");
		state = Main.idea.FormatStr(state);

		Login.ins.toast(state, 2);
	}
	
	/**
	 * Handles the list reply for the current tab. On success it updates the currency label and
	 * reset button, then redraws the slots; on failure it only shows the state text as a toast.
	 */
	public void getshopinfo(String str) throws JSONException {

		JSONObject shuju = JSON.parseObject(str);

		int ret = shuju.getIntValue("ret");
		String state = "";

		if (ret == 0) {
			int cu = shuju.getIntValue("cu");
			// cu 0 means the tab shows no currency. INVISIBLE keeps the label's space in the
			// layout, and tv_cz keeps whatever visibility it had.
			if(cu == 0){
				tv_huobi.setVisibility(View.INVISIBLE);
			}else{
				int cunum = shuju.getIntValue("cunum");
				
				tv_huobi.setVisibility(View.VISIBLE);
				tv_huobi.setText("拥有" + danwei[cu] + ":" + Main.idea.xianshi(cunum+""));
				
				// Tabs 6 and 7 use the prefix 当前 instead of 拥有.
				if(dianji_type == 6 || dianji_type == 7){
					tv_huobi.setText("当前"+danwei[cu] + ":" + Main.idea.xianshi(cunum+""));
				}
				
				// The reset button shows only for currency 5 with at least 20000: 19999 hides it
				// and 20000 shows it.
				if(cu == 5 && cunum >= 20000){
					tv_cz.setVisibility(View.VISIBLE);
				}else{
					tv_cz.setVisibility(View.GONE);
				}
			}
			
			
			// The list is stored before drawing, because shangpin_xianshi reads the shop field
			// rather than a parameter.
			shop = shuju.getJSONArray("list");

			shangpin_xianshi();

		} else {
			state = shuju.getString("state");
			state = Main.idea.FormatStr(state);

			Login.ins.toast(state, 2);
		}

	}

	/**
	 * Handles the buy reply. On success it reloads the list, refreshes or clears the selection by
	 * tab, and shows the rewards in popup 7; on failure it shows the state text as a toast.
	 */
	public void buy(String str) throws JSONException {

		JSONObject shuju = JSON.parseObject(str);

		int ret = shuju.getIntValue("ret");
		String state = "";

		if (ret == 0) {
			// chaxunlei zeroes weizhi, and dianji_chaxun_shuax below sets it back. In the reverse
			// order, the refreshed details reply would be ignored.
			chaxunlei();
			
			// Tabs 6, 7 and 8 clear the selection after a buy. In tab 9 only item id 12 clears it.
			// Tabs 1 to 5 and 10 re-query the same item, so its remaining limit updates. A tab
			// switch, a reopen or a reset while the purchase was pending leaves no selection (0 or
			// -1), and then there is no item to re-query.
			if(dianji_type > 5 && dianji_type != 10){
				if(dianji_type == 9){
					// The dianji_sp < 1 test comes first, so idsuzu is never indexed with -1 or a
					// slot number of 0.
					if(dianji_sp < 1 || idsuzu[dianji_sp - 1] == 12){
						dianji_sp = -1;
						tv_xuanze.setText("");
						tv_shuoming.setText("");
					}else{
						dianji_chaxun_shuax(dianji_sp);
					}
				}else{
					dianji_sp = -1;
					tv_xuanze.setText("");
					tv_shuoming.setText("");
				}
			}
			else if(dianji_sp > 0){
				dianji_chaxun_shuax(dianji_sp);
			}
			
			JSONArray reward = shuju.getJSONArray("reward");

			// The reward array becomes the popup text, headed 获得:.
			state = Main.idea.jl_str(reward, "获得:", true);

			Main.ice.tanchuang_show(7, 4, 1, "购买成功", "" + state, true,1L);

		} else {
			state = shuju.getString("state");
			state = Main.idea.FormatStr(state);

			Login.ins.toast(state, 2);
		}

	}

	/**
	 * Draws the stored list into the slots, capped at 14 entries. bujuxianshi sets slot visibility
	 * before the loop fills the visible slots.
	 */
	private void shangpin_xianshi() {
		int shu = shop.size();
		if (shu > 14) {
			shu = 14;
		}
		bujuxianshi(shu);
		for (int i = 0; i < shu; i++) {

			int id = shop.getJSONObject(i).getIntValue("id");
			// Recording the id here ties slot i + 1 to this item for later info and buy requests.
			idsuzu[i]=id;
			int cu = shop.getJSONObject(i).getIntValue("cu");
			int cunum = shop.getJSONObject(i).getIntValue("cunum");
			String an = shop.getJSONObject(i).getString("an");
			String name = shop.getJSONObject(i).getString("name");

			int isend = shop.getJSONObject(i).getIntValue("isend");
			int qua = shop.getJSONObject(i).getIntValue("qua");

			// Items whose isend is 1 get background color index 0; the others get index 2.
			int beijing_yanse = 2;
			if (isend == 1) {
				beijing_yanse = 0;
			}

			// The slot shows the raw cunum without xianshi formatting: cu 3 and cunum 500 give
			// (钻石:500).
			String dan = "(" + danwei[cu] + ":" + cunum + ")";
			
			// Item name wrapped in a #qua marker and #a, with the price on a second, smaller line.
			String state = "#"+qua+name+"#a<br><small>"+dan+"</small>";
			
			state = Main.idea.FormatStr(state);

			// Maps list index i to the views of slot i + 1.
			switch (i) {

			case 0:
				tv_sp1.setText(Html.fromHtml(state));
				tv_jb1.setBackground(Login.yanse_int[beijing_yanse]);
				tv_jb1.setText(an);
				tv_jb1.setTextColor(Color.BLACK);
				break;
			case 1:
				tv_sp2.setText(Html.fromHtml(state));
				tv_jb2.setBackground(Login.yanse_int[beijing_yanse]);
				tv_jb2.setText(an);
				tv_jb2.setTextColor(Color.BLACK);
				break;
			case 2:
				tv_sp3.setText(Html.fromHtml(state));
				tv_jb3.setBackground(Login.yanse_int[beijing_yanse]);
				tv_jb3.setText(an);
				tv_jb3.setTextColor(Color.BLACK);
				break;
			case 3:
				tv_sp4.setText(Html.fromHtml(state));
				tv_jb4.setBackground(Login.yanse_int[beijing_yanse]);
				tv_jb4.setText(an);
				tv_jb4.setTextColor(Color.BLACK);
				break;
			case 4:
				tv_sp5.setText(Html.fromHtml(state));
				tv_jb5.setBackground(Login.yanse_int[beijing_yanse]);
				tv_jb5.setText(an);
				tv_jb5.setTextColor(Color.BLACK);
				break;
			case 5:
				tv_sp6.setText(Html.fromHtml(state));
				tv_jb6.setBackground(Login.yanse_int[beijing_yanse]);
				tv_jb6.setText(an);
				tv_jb6.setTextColor(Color.BLACK);
				break;
			case 6:
				tv_sp7.setText(Html.fromHtml(state));
				tv_jb7.setBackground(Login.yanse_int[beijing_yanse]);
				tv_jb7.setText(an);
				tv_jb7.setTextColor(Color.BLACK);
				break;
			case 7:
				tv_sp8.setText(Html.fromHtml(state));
				tv_jb8.setBackground(Login.yanse_int[beijing_yanse]);
				tv_jb8.setText(an);
				tv_jb8.setTextColor(Color.BLACK);
				break;
			case 8:
				tv_sp9.setText(Html.fromHtml(state));
				tv_jb9.setBackground(Login.yanse_int[beijing_yanse]);
				tv_jb9.setText(an);
				tv_jb9.setTextColor(Color.BLACK);
				break;
			case 9:
				tv_sp10.setText(Html.fromHtml(state));
				tv_jb10.setBackground(Login.yanse_int[beijing_yanse]);
				tv_jb10.setText(an);
				tv_jb10.setTextColor(Color.BLACK);
				break;
			case 10:
				tv_sp11.setText(Html.fromHtml(state));
				tv_jb11.setBackground(Login.yanse_int[beijing_yanse]);
				tv_jb11.setText(an);
				tv_jb11.setTextColor(Color.BLACK);
				break;
			case 11:
				tv_sp12.setText(Html.fromHtml(state));
				tv_jb12.setBackground(Login.yanse_int[beijing_yanse]);
				tv_jb12.setText(an);
				tv_jb12.setTextColor(Color.BLACK);
				break;
			case 12:
				tv_sp13.setText(Html.fromHtml(state));
				tv_jb13.setBackground(Login.yanse_int[beijing_yanse]);
				tv_jb13.setText(an);
				tv_jb13.setTextColor(Color.BLACK);
				break;
			case 13:
				tv_sp14.setText(Html.fromHtml(state));
				tv_jb14.setBackground(Login.yanse_int[beijing_yanse]);
				tv_jb14.setText(an);
				tv_jb14.setTextColor(Color.BLACK);
				break;
			default:
				break;
			}

		}
	}

	// 显示前 shu 个商品格子，其余隐藏
	private void bujuxianshi(int shu) {


		// Showing every slot first restores slots that a shorter earlier list hid.
		ly_sp1.setVisibility(View.VISIBLE);
		ly_sp2.setVisibility(View.VISIBLE);

		ly_sp3.setVisibility(View.VISIBLE);
		ly_sp4.setVisibility(View.VISIBLE);
		ly_sp5.setVisibility(View.VISIBLE);

		ly_sp6.setVisibility(View.VISIBLE);
		ly_sp7.setVisibility(View.VISIBLE);
		ly_sp8.setVisibility(View.VISIBLE);
		ly_sp9.setVisibility(View.VISIBLE);
		ly_sp10.setVisibility(View.VISIBLE);
		ly_sp11.setVisibility(View.VISIBLE);
		ly_sp12.setVisibility(View.VISIBLE);
		ly_sp13.setVisibility(View.VISIBLE);
		ly_sp14.setVisibility(View.VISIBLE);

		// The cases fall through, so entering at case shu hides slots shu + 1 to 14. With shu 12,
		// only ly_sp13 and ly_sp14 hide; shu 0 hides all, and 14 reaches default and hides none.
		switch (shu) {
		case 0:
			ly_sp1.setVisibility(View.GONE);
		case 1:
			ly_sp2.setVisibility(View.GONE);
		case 2:
			ly_sp3.setVisibility(View.GONE);
		case 3:
			ly_sp4.setVisibility(View.GONE);
		case 4:
			ly_sp5.setVisibility(View.GONE);
		case 5:
			ly_sp6.setVisibility(View.GONE);
		case 6:
			ly_sp7.setVisibility(View.GONE);
		case 7:
			ly_sp8.setVisibility(View.GONE);
		case 8:
			ly_sp9.setVisibility(View.GONE);
		case 9:
			ly_sp10.setVisibility(View.GONE);
		case 10:
			ly_sp11.setVisibility(View.GONE);
		case 11:
			ly_sp12.setVisibility(View.GONE);
		case 12:
			ly_sp13.setVisibility(View.GONE);
		case 13:
			ly_sp14.setVisibility(View.GONE);
			break;
		default:
			break;

		}
	}

}
