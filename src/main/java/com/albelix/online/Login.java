/*
 * Runs the login screen: it sets up two local databases, shows the saved sign-in state, and opens
 * a WebSocket to the server named by dizhi. Each server text is passed through zlib.decompress on
 * the socket thread and posted to handler, which forwards it to han.chuli on the main thread; the
 * public reply methods such as chushihuachuli, verchuli, login and login2 take that raw JSON text.
 * On connect, onOpen sends either recon or "initdata". A ret 0 reply in chushihuachuli sends ver,
 * and verchuli then either enables the buttons by setting chushihua or fetches a new db_demo file
 * first. Send puts ordinary requests in a one-at-a-time queue through fa and fasongLock, while
 * Sendb writes at once.
 */
package com.albelix.online;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;

public class Login extends Activity implements View.OnClickListener {
	public static int dwid_agao;
	public static Idea idea = new Idea();
	/**
	 * Screen marker read by jixiaxian: 1 turns a disconnect into a closing dialog on this screen,
	 * and 2 enables the automatic retry path that writes into Main.ice; init resets it to 1.
	 */
	public static int jiemian = 1;
	private TextView tv_toastTextView;
	/**
	 * Used by tanchuang_show to make the links in a dialog's HTML text clickable.
	 */
	public Clianjie lianjie = new Clianjie();
	public UploadUtil UploadUtil = new UploadUtil();
	public String qunhao = "123";
	/**
	 * Compared with each row's parsed ID in MyAdapter.getView to pick the highlighted row; it
	 * starts at -1.
	 */
	public int daqu_id_agao = -1;
	public Handle han = new Handle();
	private static final String TAG = "com.albelix.online.Login";
	// 声明控件对象
	private TextView tv_jinruyouxi, tv_zhuce, tv_xianshi, tv_zhmm, tv_gxrz;
	private TextView tv_fanhui, tv_kuaisu, tv_qiehuan, tv_denglu;
	private TextView tv_xiaoxi, tv_banben, tv_Sbanben, tv_gonggao;
	private TextView tv_zuijin;
	private EditText tv_zh, tv_mima;
	public AdManger csjad = new AdManger();
	private TextView tv_fangshi;
	private TextView tv_name;
	private TextView tv_dq_now, tv_dq_agao, tv_ces;
	public static DbHelper sql, sql_demo;
	private URI uri;
	LinearLayout ly_fangshi, ly_kuaisu, ly_zhanghao;
	/**
	 * Set in both onCreate and init; the socket callbacks, worker threads and static-style callers
	 * reach this activity through it.
	 */
	public static Login ins = null;
	public static int UID;
	Dialog builder_xz;
	Dialog builder_chonglian;
	Dialog builder_zb;
	public boolean huifuzhong = false;
	String dver;
	public WebSocketClient client;
	public static String mAppid = "YOUR_APP_ID";
	public SQLiteDatabase db_demo, db_gong;
	private String dataFile;
	String uplog = "";
	int upver = -1;
	public Boolean Alpha = false;
	public static int qid;
	public int beanbenhao = 58;
	/**
	 * The server address is read from the albelix.server system property, with a built-in default;
	 * chushihua compares it with a fixed address to switch on test-server mode, and InitConn
	 * connects to dizhi, which starts as a copy of it.
	 */
	String zhengshi = System.getProperty("albelix.server", "ws://203.0.113.10:7781");
	int taptap = 0;
	String dizhi = zhengshi;
	public ArrayList<HashMap<String, Object>> listItem;
	public ListView list_zb;
	public MyAdapter mydapter;
	HashMap<String, Object> map;
	String banben = "1.1.1.2", Sver = "1.0";
	public static int dwid = -1;
	boolean zhandouzhong = false, kaishi = false, bangding = false;
	String Session, ooid, zzhh, mmmm;
	/**
	 * ARGB colours for list labels; MyAdapter uses index 4 for the selected or current row and
	 * index 2 for every other row.
	 */
	public static int[] yanse_int = { 0xff999999, 0xffeeeeff, 0xff00ff00, 0xff00eecc, 0xffff9900, 0xffff0000,
			0xffffaaff, 0xffff3300, 0xffff0000, 0xffffaaff, 0xfff9f900, 0xffff5555, 0xffcccccc, };
	boolean xintiao_1 = false;
	int caozuojiange = 0;
	boolean chushihua = false;
	int tuichuyouxi = 0, tui = 0, dianji = -1, chonglian = 0, chonglianzhong = 0, yifasong = 0, chonglian_cishu = 0;
	public static int jid = 0;

	boolean successful = true;
	int j = 0;
	/**
	 * Guards successful, which onOpen sets to true and jixiaxian sets to false; each Send thread
	 * reads it under the read lock before deciding whether to transmit.
	 */
	ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
	/**
	 * Held by a Send thread from the start of its wait on fa until its frame is written, so only
	 * one thread at a time can claim the send slot.
	 */
	Lock fasongLock = new ReentrantLock();
	private View toastRoot;
	String shangci_xinxi = "";
	/**
	 * Send sets this to 0 after sending any message whose m is not recon, sys or getlog; onMessage
	 * sets it back to 1 for every reply that parses as JSON.
	 */
	int fa = 1; // 1 = 可以发送下一条消息, 0 = 等待服务器回复
	/**
	 * fasongshibaineirong keeps the last message that Send could not write because the link was
	 * marked down or dropped mid-wait; a send that goes ahead clears it, and shangcineiri holds
	 * the last message accepted for sending.
	 */
	String fasongshibaineirong = "", shangcineiri = "";
	/**
	 * Any nonzero value makes toast do nothing.
	 */
	int toast_guanbi = 0;
	private Toast toast = null;

	/**
	 * setContentView must come before chushihua, because init looks up every view in the login
	 * layout. Afterwards the a14 flag is checked; the value "0" opens the consent dialog, which
	 * hides the enter-game button until the user accepts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		ins = this;
		chushihua();
		String yinsi = idea.query(sql,"a14",1);
		if(yinsi.equals("0")){
			yinsi_show();
		}
	}

	/**
	 * The order matters here: init has to create the views and databases before the test-server
	 * check touches tv_ces and tv_gonggao. All three panels are hidden so that yuanlai can reveal
	 * exactly one, and InitConn runs last, so replies can only arrive once everything they update
	 * exists.
	 */
	public void chushihua() {
		init();
		if (zhengshi.equals("ws://203.0.113.20:7781")) {
			tv_ces.setText("(测试服)");
			Alpha =  true;
			tv_gonggao.setVisibility(View.VISIBLE);
		} else {
			tv_gonggao.setVisibility(View.INVISIBLE);
			tv_ces.setText("");
		}
		ly_fangshi.setVisibility(View.GONE);
		ly_zhanghao.setVisibility(View.GONE);
		ly_kuaisu.setVisibility(View.GONE);
		yuanlai();
		idea.data_start(sql);
		tv_jinruyouxi.setVisibility(View.VISIBLE);
		InitConn();
	}

	/**
	 * Picks the first panel from the saved a4 value. An empty value runs data_start and shows the
	 * method-choice panel; "0" also shows that panel; any other value shows the quick panel with
	 * the saved method and role, and pre-fills the account and password when a1 is not "0".
	 */
	private void yuanlai() {
		String denglufangshi = idea.query(sql, "a4", 1);
		// Of these two calls the second one sets the final state, so the password field always
		// starts masked.
		tv_mima.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		tv_mima.setTransformationMethod(PasswordTransformationMethod.getInstance());
		if (denglufangshi.length() < 1) {
			idea.data_start(sql);
			ly_fangshi.setVisibility(View.VISIBLE);
		} else if (denglufangshi.equals("0")) {
			ly_fangshi.setVisibility(View.VISIBLE);
		} else {
			ly_kuaisu.setVisibility(View.VISIBLE);
			String juese = idea.query(sql, "a5", 1);
			tv_fangshi.setText("登录方式" + ":" + denglufangshi);
			tv_name.setText("角色名称" + ":" + juese);
			String yonghu = idea.query(sql, "a1", 1);
			if (!yonghu.equals("0")) {
				tv_zh.setText("" + yonghu);
				String mima = idea.query(sql, "a2", 1);
				tv_mima.setText("" + mima);
			}
		}
	}

	/**
	 * Both DbHelper instances use schema version 3. sql_demo is opened writable once here and kept
	 * in db_demo; downloadDatabase later closes sql_demo before swapping the file under it.
	 * toast_init has to run before any call to toast, because toast shows the view it inflates.
	 */
	private void init() {
		jiemian = 1;
		// 初始化数据库
		sql = new DbHelper(this, "tb_biao", null, 3);
		sql_demo = new DbHelper(this, "db_demo", null, 3);
		db_demo = sql_demo.getWritableDatabase();
		Main.idea.QueryToJson(sql_demo, "SELECT type,name,sql,tbl_name FROM `main`.sqlite_master;");
		toast_init();
		ins = this;
		listItem = new ArrayList<HashMap<String, Object>>();
		tv_jinruyouxi = (TextView) findViewById(R.id.tv_jinruyouxi);
		tv_zh = (EditText) findViewById(R.id.tv_zh);
		tv_mima = (EditText) findViewById(R.id.tv_mima);
		tv_ces = (TextView) findViewById(R.id.tv_ces);
		tv_fangshi = (TextView) findViewById(R.id.tv_fangshi);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_xianshi = (TextView) findViewById(R.id.tv_xianshi);
		tv_zuijin = (TextView) findViewById(R.id.tv_zuijin);
		tv_zhmm = (TextView) findViewById(R.id.tv_zhmm);
		tv_fanhui = (TextView) findViewById(R.id.tv_fanhui);
		tv_kuaisu = (TextView) findViewById(R.id.tv_kuaisu);
		tv_qiehuan = (TextView) findViewById(R.id.tv_qiehuan);
		ly_kuaisu = (LinearLayout) findViewById(R.id.ly_kuaisu);
		ly_fangshi = (LinearLayout) findViewById(R.id.ly_fangshi);
		ly_zhanghao = (LinearLayout) findViewById(R.id.ly_zhanghao);
		tv_denglu = (TextView) findViewById(R.id.tv_denglu);
		tv_zhuce = (TextView) findViewById(R.id.tv_zhuce);
		tv_xiaoxi = (TextView) findViewById(R.id.tv_xiaoxi);
		tv_banben = (TextView) findViewById(R.id.tv_banben);
		tv_Sbanben = (TextView) findViewById(R.id.tv_Sbanben);
		tv_gxrz = (TextView) findViewById(R.id.tv_gxrz);
		tv_gonggao = (TextView) findViewById(R.id.tv_gonggao);
		// At this point tv_huifu is the login-screen button; init_sz later points the same field
		// at the restore dialog's button.
		tv_huifu = (TextView) findViewById(R.id.tv_huifu);
		tv_denglu.setOnClickListener(this);
		tv_jinruyouxi.setOnClickListener(this);
		tv_huifu.setOnClickListener(this);
		tv_zhuce.setOnClickListener(this);
		tv_xianshi.setOnClickListener(this);
		tv_zhmm.setOnClickListener(this);
		tv_fanhui.setOnClickListener(this);
		tv_kuaisu.setOnClickListener(this);
		tv_zuijin.setOnClickListener(this);
		tv_qiehuan.setOnClickListener(this);
		tv_gxrz.setOnClickListener(this);
		tv_gonggao.setOnClickListener(this);
	}

	/**
	 * Both fields are read for every click, but every case is skipped until chushihua is true.
	 * That happens in verchuli when the local data version matches, or in handler case 4 after a
	 * download. caozuojiange acts as a tap guard: a case sets it to 1 and a main-thread Handler
	 * clears it 300 or 1000 ms later. For example, two taps on login 400 ms apart send only one
	 * request.
	 */
	@Override
	public void onClick(View v) {
		String sh = tv_zh.getText().toString();
		String mm = tv_mima.getText().toString();
		if (chushihua) {
			switch (v.getId()) {
			case R.id.tv_huifu:
				if (caozuojiange == 0) {
					caozuojiange = 1;
					huifu_show();
					new Handler().postDelayed(new Runnable() {
						public void run() {
							caozuojiange = 0;
						}
					}, 300);
				}
				break;
			case R.id.tv_denglu:// 登录
				if (caozuojiange == 0) {
					caozuojiange = 1;
					if (sh.length() > 0 && mm.length() > 0) {
						JSONObject json = new JSONObject();
						try {
							// zzhh and mmmm are set only after Send has started its thread;
							// lianjie later sends zzhh again as the user field of repdwid.
							json.put("m", "login");
							json.put("user", sh);
							json.put("pwd", mm);
							Send(json.toString());
							zzhh = sh;
							mmmm = mm;
						} catch (com.alibaba.fastjson.JSONException e) {
							e.printStackTrace();
						}
					} else {
						toast("账号或密码不能为空", 1);
					}
					new Handler().postDelayed(new Runnable() {
						public void run() {
							caozuojiange = 0;
						}
					}, 1000);
				}
				break;
			case R.id.tv_jinruyouxi:// 直接进入游戏
				if (caozuojiange == 0) {
					caozuojiange = 1;
					// a6 holds the OOID that login or login2 stored. The value "0" means nothing
					// is saved, and it goes out as an empty OOID.
					String savedOoid = idea.query(sql, "a6", 1);
					if (savedOoid.equals("0")) {// 初次登录
						savedOoid = "";
					}
					JSONObject json = new JSONObject();
					try {
						json.put("m", "login2");
						json.put("OOID", savedOoid);
						Send(json.toString());
					} catch (com.alibaba.fastjson.JSONException e) {
						e.printStackTrace();
					}
					new Handler().postDelayed(new Runnable() {
						public void run() {
							caozuojiange = 0;
						}
					}, 300);
				}
				break;
			case R.id.tv_zhuce:
				if (caozuojiange == 0) {
					caozuojiange = 1;
					if (sh.length() > 0 && mm.length() > 0) {
						JSONObject json = new JSONObject();
						try {
							json.put("m", "reg");
							json.put("user", sh);
							json.put("pwd", mm);
							Send(json.toString());
						} catch (com.alibaba.fastjson.JSONException e) {
							e.printStackTrace();
						}
					} else {
						toast("账号或密码不能为空", 1);
					}
					new Handler().postDelayed(new Runnable() {
						public void run() {
							caozuojiange = 0;
						}
					}, 1000);
				}
				break;
			// A null transformation means the text is shown as typed, so each tap flips between
			// visible and masked.
			case R.id.tv_xianshi:
				if (tv_mima.getTransformationMethod() == null) {
					tv_mima.setTransformationMethod(PasswordTransformationMethod.getInstance());
				} else {
					tv_mima.setTransformationMethod(null);
				}
				break;
			case R.id.tv_zhmm:
				ly_fangshi.setVisibility(View.GONE);
				ly_zhanghao.setVisibility(View.VISIBLE);
				break;
			case R.id.tv_fanhui:// 返回登录方式
				ly_fangshi.setVisibility(View.VISIBLE);
				ly_zhanghao.setVisibility(View.GONE);
				break;
			case R.id.tv_kuaisu:
				if (caozuojiange == 0) {
					caozuojiange = 1;
					kuaisu();
					new Handler().postDelayed(new Runnable() {
						public void run() {
							caozuojiange = 0;
						}
					}, 1000);
				}
				break;
			case R.id.tv_zuijin:
				ly_fangshi.setVisibility(View.GONE);
				ly_kuaisu.setVisibility(View.VISIBLE);
				break;
			case R.id.tv_qiehuan:
				ly_fangshi.setVisibility(View.VISIBLE);
				ly_kuaisu.setVisibility(View.GONE);
				break;
			case R.id.tv_gxrz:
				if (caozuojiange == 0) {
					caozuojiange = 1;
					tanchuang_show(8, "更新日志", uplog, true, 0);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							caozuojiange = 0;
						}
					}, 1000);
				}
				break;
			case R.id.tv_gonggao:
				if (caozuojiange == 0) {
					caozuojiange = 1;
					// tv_gonggao is visible only in test-server mode. This case opens the blocking
					// download dialog and asks for dver again through Sendb; xiazai receives the
					// file address from the reply.
					xiazaitongzhi_show();
					JSONObject json = new JSONObject();
					try {
						json.put("m", "update");
						json.put("ver", dver);
						Sendb(json.toString());
					} catch (com.alibaba.fastjson.JSONException e) {
						e.printStackTrace();
					}
					new Handler().postDelayed(new Runnable() {
						public void run() {
							caozuojiange = 0;
						}
					}, 1000);
				}
				break;
			}
		} else {
			toast("版本验证失败", 1);
		}
	}

	/**
	 * Only the "账号密码" method resends the saved a1 and a2 values as a login request. "qq登录" does
	 * nothing here, and any other value, empty included, shows a prompt.
	 */
	private void kuaisu() {
		String fs = idea.query(sql, "a4", 1);
		if (fs.equals("账号密码")) {
			String yonghu = idea.query(sql, "a1", 1);
			tv_zh.setText("" + yonghu);
			String mima = idea.query(sql, "a2", 1);
			tv_mima.setText("" + mima);
			JSONObject json = new JSONObject();
			try {
				json.put("m", "login");
				json.put("user", yonghu);
				json.put("pwd", mima);
				Send(json.toString());
				zzhh = yonghu;
				mmmm = mima;
			} catch (com.alibaba.fastjson.JSONException e) {
				e.printStackTrace();
			}
		} else if (!fs.equals("qq登录")) {
			toast("无登录记录,请切换登录方式", 1);
		}
	}

	/**
	 * Handles the reply to a reg request. The state text is always shown as HTML. Only ret 0
	 * stores the returned user and pwd in a1 and a2, and it sets a4 to the same label that kuaisu
	 * checks, so the quick login works on the next launch; a5 gets the placeholder role name.
	 */
	public void zhucechuli(String rets) throws com.alibaba.fastjson.JSONException {
		JSONObject obj = JSON.parseObject(rets);
		int ret = obj.getInteger("ret");
		String state = obj.getString("state");
		tv_xiaoxi.setText(Html.fromHtml(state));
		if (ret == 1) {

		} else if (ret == 0) {
			String user = obj.getString("user");
			String pwd = obj.getString("pwd");
			idea.update_s(sql, "a1", user, 1);
			idea.update_s(sql, "a2", pwd, 1);
			idea.update_s(sql, "a4", "账号密码", 1);
			idea.update_s(sql, "a5", "尚未创建", 1);
		}
	}

	/**
	 * With ret 1 the buttons stay locked, because chushihua is set to false, and the state is
	 * shown as a toast. With ret 0 the timed xintiao message is armed and this build's beanbenhao
	 * is sent as ver through Sendb, which skips the fa wait.
	 */
	public void chushihuachuli(String rets) throws com.alibaba.fastjson.JSONException {
		JSONObject obj = JSON.parseObject(rets);
		int ret = obj.getInteger("ret");
		String state = obj.getString("state");
		if (ret == 1) {
			chushihua = false;
			toast(state, 1);
		} else if (ret == 0) {
			xintiao();
			JSONObject json = new JSONObject();
			try {
				json.put("m", "ver");
				json.put("ver", beanbenhao);
				Sendb(json.toString());
			} catch (com.alibaba.fastjson.JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * With ret 1, tuichuyouxi becomes 1, so Send and Sendb drop everything from then on and
	 * jixiaxian ignores disconnects; the dialog's only button then exits. With ret 0 the code
	 * compares the version in row ID 1 of the local version table with the server's dver. For
	 * example, local "12" against server "13" opens the download path, and a match unlocks the
	 * buttons.
	 */
	public void verchuli(String rets) throws com.alibaba.fastjson.JSONException {
		JSONObject obj = JSON.parseObject(rets);
		int ret = obj.getInteger("ret");
		String state = obj.getString("state");
		if (ret == 1) {
			tuichuyouxi = 1;
			tanchuang_show(3, "系统通知", state, false, 0);
		} else if (ret == 0) {
			uplog = obj.getString("uplog");
			upver = obj.getInteger("upver");
			Sver = obj.getString("sver");
			tv_banben.setText("Lver:" + banben + ",Sver:" + Sver);
			String verr = "";
			// Any failure to read the local row, such as a missing table, leaves verr as the empty
			// string, and that value goes on to the comparison.
			try {
				verr = Main.idea.QueryToJson(sql_demo, "SELECT * FROM `main`.`version` WHERE `ID` = '1'")
						.getJSONObject(0).getString("ver");
			} catch (Exception e) {

			}
			dver = obj.getString("dver");
			if (verr.equals(dver)) {
				chushihua = true;
				rizhi();

			} else {
				xiazaitongzhi_show();
				JSONObject json = new JSONObject();
				try {
					json.put("m", "update");
					json.put("ver", dver);
					Sendb(json.toString());
				} catch (com.alibaba.fastjson.JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Keeps a3 at the highest upver seen so far. For example, with a3 at 5, an upver of 7 writes
	 * "7", while an upver of 5 or -1 writes nothing.
	 */
	private void rizhi() {
		int seenUpver = idea.query_int(sql, "a3", 1);
		if (upver > seenUpver) {
			idea.update_s(sql, "a3", "" + upver, 1);
		}
	}

	/**
	 * With ret 0, the file address from the reply goes to downloadDatabase, whose result comes
	 * back to handler as what 3 or 4. With ret 1 nothing is done here.
	 */
	public void xiazai(String rets) throws com.alibaba.fastjson.JSONException {
		JSONObject obj = JSON.parseObject(rets);
		int ret = obj.getInteger("ret");
		if (ret == 1) {

		} else if (ret == 0) {
			String file = obj.getString("file");
			downloadDatabase(file);
		}

	}

	/**
	 * With ret 1 the state is shown as an HTML toast (style 2). With ret 0 the code keeps Session
	 * for a later recon in onOpen, stores OOID in a6, and records the sign-in type as an a4 label;
	 * only the Game type also overwrites the saved credentials. jid stays in a static field, and
	 * onOpen's check of jid > 0 depends on it. A null name opens the naming dialog; any other name
	 * goes straight to Main.
	 */
	public void login(String rets) throws com.alibaba.fastjson.JSONException {
		JSONObject obj = JSON.parseObject(rets);
		int ret = obj.getInteger("ret");
		String state = obj.getString("state");
		if (ret == 1) {
			ins.toast(state, 2);
		} else if (ret == 0) {
			Session = obj.getString("Session");
			bangding = obj.getBoolean("isbindQQ");
			ooid = obj.getString("OOID");
			idea.update_s(sql, "a6", ooid, 1);
			String type = obj.getString("type");
			if (type.equals("Game")) {
				String user = obj.getString("user");
				String pwd = obj.getString("pwd");
				idea.update_s(sql, "a1", user, 1);
				idea.update_s(sql, "a2", pwd, 1);
				idea.update_s(sql, "a4", "账号密码", 1);
			} else if (type.equals("QQ")) {
				idea.update_s(sql, "a4", "qq登录", 1);
			} else {
				idea.update_s(sql, "a4", "其他登录", 1);
			}
			jid = obj.getIntValue("jid");
			String jue = obj.getString("name");
			if (jue == null) {
				idea.update_s(sql, "a5", "尚未创建", 1);
				quming_show();
			} else {
				idea.update_s(sql, "a5", jue, 1);
				jinru();
			}
			tv_xiaoxi.setText(Html.fromHtml(state));
		}
	}

	/**
	 * Shared by the enter-game button and by the restore dialog. huifuzhong is copied and cleared
	 * before the branches, so only the first reply after a restore request can show the
	 * restore-success toast. If the state is "ID不存在", a6 goes back to "0", so the next enter tap
	 * sends an empty OOID. Unlike login, this handler leaves Session, a1, a2 and a4 unchanged.
	 */
	public void login2(String rets) throws com.alibaba.fastjson.JSONException {
		JSONObject obj = JSON.parseObject(rets);
		int ret = obj.getInteger("ret");
		String state = obj.getString("state");
		boolean huifu = huifuzhong;
		huifuzhong = false;
		if (ret == 1) {
			ins.toast(state, 2);
			if ("ID不存在".equals(state)) {
				idea.update_s(sql, "a6", "0", 1);
			}
		} else if (ret == 0) {
			if (huifu) {
				ins.toast("恢复成功", 1);
			}
			ooid = obj.getString("OOID");
			idea.update_s(sql, "a6", ooid, 1);
			String type = obj.getString("type");
			jid = obj.getIntValue("jid");
			String jue = obj.getString("name");
			if (jue == null) {
				idea.update_s(sql, "a5", "尚未创建", 1);
				quming_show();
			} else {
				idea.update_s(sql, "a5", jue, 1);
				jinru();
			}
			tv_xiaoxi.setText(Html.fromHtml(state));
		}
	}

	/**
	 * A type 1 message carries a notice, chosen by mt: 0 gives a toast, 1 a dialog that can be
	 * closed, and 2 or 3 a dialog whose button exits, with tuichuyouxi set first. An empty state
	 * or any other mt shows nothing. end is checked on its own, so end 1 exits for any type.
	 */
	public void sys_chuli(String rets) throws com.alibaba.fastjson.JSONException {
		JSONObject obj = JSON.parseObject(rets);
		int type = obj.getIntValue("type");
		if (type == 1) {
			int mt = obj.getIntValue("mt");
			int high = obj.getIntValue("high");
			String neirong = obj.getString("state");
			String title = obj.getString("title");
			if (neirong.length() > 0) {
				switch (mt) {
				case 0:
					toast(neirong, 1);
					break;
				case 1:
					tanchuang_show(high, title, neirong, true, 0);
					break;
				case 2:
				case 3:
					tuichuyouxi = 1;
					tanchuang_show(high, title, neirong, false, 0);
					break;
				}
			}
		}
		int end = obj.getIntValue("end");
		if (end == 1) {
			tuichu();
		}
	}

	public static int dq_ago;

	/**
	 * With ret 0 the chosen name and jid are saved and Main is opened. On any other ret the naming
	 * dialog stays open, so the user can try another name.
	 */
	public void qumingfanhui(String rets) throws com.alibaba.fastjson.JSONException {
		JSONObject obj = JSON.parseObject(rets);
		int ret = obj.getInteger("ret");
		if (ret == 0) {
			jid = obj.getIntValue("jid");
			String qume = obj.getString("name");
			idea.update_s(sql, "a5", "" + qume, 1);
			jinru();
		} else {
			toast(obj.getString("state"), 1);
		}
	}

	/**
	 * Finishing Login after starting Main takes this activity off the back stack.
	 */
	private void jinru() {
		Intent intent = new Intent();
		intent.setClass(Login.this, Main.class);
		startActivity(intent);
		Login.this.finish();
	}

	/**
	 * The dialog is sized at 70% of the display width and 40% of its height. Its button only
	 * validates the name and sends a role request; qumingfanhui closes the flow by moving to Main.
	 */
	public void quming_show() {
		View view = LayoutInflater.from(this).inflate(R.layout.qiming, null);
		final Dialog dialog = new Dialog(this, R.style.draw_dialog);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		Display d = this.getWindowManager().getDefaultDisplay();
		lp.width = (int) (d.getWidth() * 0.7); // 宽度
		lp.height = (int) (d.getHeight() * 0.4); // 高度
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(false);
		TextView bt_start = (TextView) view.findViewById(R.id.bt_start);
		EditText et_name = (EditText) view.findViewById(R.id.et_name);
		bt_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String qume = et_name.getText().toString();
				// matches() needs the whole name to consist of characters in the 一–龥 range or \w
				// word characters. For example, "ab_1" passes, while "a b" or an empty name gets
				// the toast and is never sent.
				String regEx = "[一-龥\\w]+";
				if (!qume.matches(regEx)) {
					toast("不支持特殊字符", 1);
				} else {
					JSONObject json = new JSONObject();
					try {
						json.put("m", "role");
						json.put("name", qume);
						Send(json.toString());
					} catch (com.alibaba.fastjson.JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	/**
	 * h sets the height in tenths of the screen: 0 becomes 4, anything from 8 up becomes 8, and
	 * other values stay as they are; the height is then display height × 0.1 × (h − 0.1). For
	 * example, h = 3 on a 2000 px display gives 580 px. The body passes through idea.FormatStr
	 * before HTML parsing. When jixu is true the button only closes the dialog; when it is false
	 * the button also ends the process.
	 */
	public void tanchuang_show(int h, String biaoti, String neirong, boolean jixu, long ddd) {
		View view = LayoutInflater.from(this).inflate(R.layout.xiaoxi, null);
		final Dialog dialog = new Dialog(this, R.style.draw_dialog);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		Display d = this.getWindowManager().getDefaultDisplay();
		lp.width = (int) (d.getWidth() * 0.8); // 宽度
		if (h == 0) {
			h = 4;
		} else if (h >= 8) {
			h = 8;
		}
		lp.height = (int) (d.getHeight() * 0.1 * (h - 0.1)); // 高度
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		TextView bt_start = (TextView) view.findViewById(R.id.bt_start);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(Html.fromHtml(biaoti));
		TextView tv_neirong = (TextView) view.findViewById(R.id.tv_neirong);
		tv_neirong.setText(Html.fromHtml(idea.FormatStr(neirong)));
		lianjie.textHtmlClick(ins, tv_neirong, 2);
		bt_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (jixu) {
					dialog.cancel();
				} else {
					dialog.cancel();
					tuichu();
				}
			}
		});

	}

	/**
	 * First Back press: tui is set to 2 and a prompt is shown, and a delayed task resets tui to 0
	 * after 2000 ms. A second press inside that window calls tuichu. The method returns false for
	 * every key and never calls super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (tui != 2) {
				tui = 2;
				ins.toast("再次点击退出游戏", 1);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						tui = 0;
					}
				}, 2000);
			} else if (tui == 2) {
				tuichu();
			}
		}
		return false;
	}

	// 下载新的数据库文件并替换 db_demo
	private void downloadDatabase(final String urlStr) {
		// The download and file swap run on a worker thread, and the outcome goes back to handler,
		// which runs on the main thread. Code 4 means the file was replaced; code 3 means the
		// download failed, and no files have been touched in that case.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String dbPath = getApplicationContext().getDatabasePath("tb_biao").getAbsolutePath();
				// 去掉末尾的 "tb_biao"，得到数据库目录
				String dir = dbPath.substring(0, dbPath.length() - 7);
				// The download goes to db_demo2 first, so a failed transfer leaves the current
				// db_demo in place. Only a result of 0 starts the swap.
				if (Login.this.UploadUtil.downloadFile(dir, "db_demo2", urlStr) == 0) {
					Login.this.UploadUtil.deleteFile(dir + "db_demo1");
					// 先关上打开着的旧库, 之后的查询才会打开换上的新文件
					sql_demo.close();
					// The current file is kept as db_demo1 (the old db_demo1 was deleted just
					// before), and then the new db_demo2 takes the db_demo name.
					Login.this.UploadUtil.renameFile(dir + "db_demo", dir + "db_demo1");
					Login.this.UploadUtil.renameFile(dir + "db_demo2", dir + "db_demo");
					try {
						Thread.sleep(1);
						Message msg = new Message();
						msg.what = 4;
						handler.sendMessage(msg);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					try {
						Thread.sleep(1);
						Message msg = new Message();
						msg.what = 3;
						handler.sendMessage(msg);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	// 恢复账户显示页方法
	LayoutInflater layout_sz;
	/**
	 * The restore dialog and its views are built on the first huifu_show call and reused later;
	 * questjiemian_sz is 0 until then.
	 */
	Dialog builder_sz;
	View view_sz;
	TextView tv_huifu;
	EditText et_id;
	TextView tv_gb;
	int questjiemian_sz = 0, pz_sz = 1, lv_sz = 0;

	/**
	 * Each call resizes the dialog to 80% of the width and 30% of the height from Display.getSize,
	 * then replaces both click listeners. The restore button sends login2 with the typed ID. A
	 * 16-character ID is required; for example, 15 characters only shows the format toast.
	 */
	public void huifu_show() {
		if (questjiemian_sz == 0) {
			questjiemian_sz = 1;
			layout_sz = LayoutInflater.from(this);
			view_sz = layout_sz.inflate(R.layout.huifu, null);
			builder_sz = new Dialog(this, R.style.draw_dialog);
			builder_sz.setContentView(view_sz);
			init_sz();
		}
		Window window = builder_sz.getWindow();
		WindowManager.LayoutParams attr = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		Display d = this.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		d.getSize(size);
		attr.width = (int) (size.x * 0.1 * 8); // 宽度
		attr.height = (int) (size.y * 0.3); // 高度
		builder_sz.show();
		et_id.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		et_id.setTransformationMethod(PasswordTransformationMethod.getInstance());
		tv_huifu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (caozuojiange == 0) {
					caozuojiange = 1;
					String huifuId = et_id.getText().toString();
					if (huifuId.length() == 16) {
						JSONObject json = new JSONObject();
						try {
							json.put("m", "login2");
							json.put("OOID", huifuId);
							// huifuzhong has to be set before Send, so that login2 can tell this
							// reply apart from a normal enter-game reply.
							huifuzhong = true; // 回复到了再报恢复成功
							Send(json.toString());
						} catch (com.alibaba.fastjson.JSONException e) {
							e.printStackTrace();
						}
					} else {
						ins.toast("恢复id的格式不正确", 1);
					}
					new Handler().postDelayed(new Runnable() {
						public void run() {
							caozuojiange = 0;
						}
					}, 300);
				}
			}
		});
		tv_gb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder_sz.cancel();
			}
		});
	}

	/**
	 * This reassigns the shared tv_huifu field to the dialog's button, replacing the login-screen
	 * reference set in init.
	 */
	public void init_sz() {
		tv_huifu = (TextView) view_sz.findViewById(R.id.tv_huifu);
		et_id = (EditText) view_sz.findViewById(R.id.et_id);
		tv_gb = (TextView) view_sz.findViewById(R.id.tv_close);
	}

	/**
	 * A new dialog is made on every call and stored in builder_xz. It cannot be closed by the
	 * user; handler cases 3 and 4 cancel whichever dialog builder_xz refers to at that moment.
	 */
	public void xiazaitongzhi_show() {
		View view = LayoutInflater.from(this).inflate(R.layout.xiazaixiaoxi, null);
		builder_xz = new Dialog(this, R.style.draw_dialog);
		builder_xz.setContentView(view);
		Window dialogWindow = builder_xz.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置为居中
		Display d = this.getWindowManager().getDefaultDisplay();
		lp.width = (int) (d.getWidth() * 0.8); // 设置宽度
		builder_xz.show();
		builder_xz.setCanceledOnTouchOutside(false);
		builder_xz.setCancelable(false);
	}
	/**
	 * Shown when a14 is "0". The enter-game button stays hidden until the user accepts. Accepting
	 * writes "1" to a14, so onCreate skips this dialog next time; refusing ends the process
	 * through tuichu.
	 */
	public void yinsi_show() {
		View view = LayoutInflater.from(this).inflate(R.layout.yinsixiaoxi, null);
		final Dialog dialog = new Dialog(this, R.style.draw_dialog);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置为居中
		Display d = this.getWindowManager().getDefaultDisplay();
		lp.width = (int) (d.getWidth() * 0.8); // 设置宽度
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		tv_jinruyouxi.setVisibility(View.INVISIBLE);
		TextView tv_neirong = (TextView) view.findViewById(R.id.tv_neirong);
		TextView tv_no = (TextView) view.findViewById(R.id.tv_no);
		TextView tv_yes = (TextView) view.findViewById(R.id.tv_yes);
		tv_neirong.setText(Html.fromHtml(Main.idea.FormatStr("我们非常注重您的隐私和个人信息保护。请认真阅读" + 
				"<a href = 'http://www.game.example/other/privacy.html'>《隐私政策》</a>" + 
				"，您同意并接受全部条款后方可开始游玩。")));
		Clianjie.textHtmlClick(Main.ice, tv_neirong, 2);
		tv_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tuichu();
			}
		});
		tv_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				idea.update_s(sql, "a14","1", 1);
				dialog.cancel();
				tv_jinruyouxi.setVisibility(View.VISIBLE);
			}
		});
	}

	// 重连给出的提示方法
	public void zidongchonglian(int perf, String biaoti, String neirong, boolean jixu, long ddd) {
		// chonglian is set both here and on ins, and jixiaxian shows this dialog only while
		// chonglian is 0. The height uses the same clamp and formula as tanchuang_show. There is
		// no button; jixiaxian and handler case 111 update tv_neirong through Main.ice.
		chonglian = 1;
		ins.chonglian = 1;
		View view = LayoutInflater.from(this).inflate(R.layout.chonglian, null);
		builder_chonglian = new Dialog(this, R.style.draw_dialog);
		builder_chonglian.setContentView(view);
		Window dialogWindow = builder_chonglian.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		Display d = this.getWindowManager().getDefaultDisplay();
		lp.width = (int) (d.getWidth() * 0.8); // 宽度
		if (perf == 0) {
			perf = 4;
		} else if (perf >= 8) {
			perf = 8;
		}
		lp.height = (int) (d.getHeight() * 0.1 * (perf - 0.1)); // 高度
		builder_chonglian.show();
		builder_chonglian.setCanceledOnTouchOutside(false);
		builder_chonglian.setCancelable(false);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(Html.fromHtml(biaoti));
		TextView tv_neirong = (TextView) view.findViewById(R.id.tv_neirong);
		tv_neirong.setText(Html.fromHtml(neirong));
	}

	/**
	 * The client is built fresh for dizhi. Its callbacks run on the library's threads, not the
	 * main thread, which is why every result goes through handler or a worker thread.
	 */
	public void InitConn() {
		uri = URI.create(dizhi);
		client = new WebSocketClient(uri) {
			@Override
			public void onMessage(String message) {
				// 在收消息的线程里依次处理, 消息按到达的顺序排进主线程队列
				String text = zlib.decompress(message);
				Message msg = new Message();
				msg.obj = text;
				try {
					JSONObject obj = JSON.parseObject(text);
					String M = obj.getString("m");
					switch (M == null ? "" : M) { // 组合包(zuhebao)没有 m
					case "recon":
						fa = 1;
						break;
					case "sys":
						fa = 1;
						break;
					default:
						fa = 1;
						break;
					}
				} catch (com.alibaba.fastjson.JSONException e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
				Log.e("收到消息", maskSecrets(text));
			}

			@Override
			public void onOpen(ServerHandshake handshake) {
				// successful is written under the write lock, so a Send thread never reads a
				// half-updated state. xintiao_1 must be true again before any timed xintiao
				// message can be posted.
				Lock writeLock = readWriteLock.writeLock();
				writeLock.lock();
				successful = true; // 设置连接状态为打开
				writeLock.unlock();
				xintiao_1 = true;
				Thread firstSend = new Thread() {
					public void run() {
						try {
							Thread.sleep(1);
							// jid > 0 means a role was entered earlier in this process, so the old
							// session is resumed with recon. Otherwise the plain, non-JSON
							// "initdata" text is sent. Both go through Sendb and skip the fa wait.
							if (jid > 0) {
								JSONObject json = new JSONObject();
								try {
									json.put("m", "recon");
									json.put("jid", jid);
									json.put("Session", Session);
									String jsonstr = json.toString();
									ins.Sendb(jsonstr);
								} catch (com.alibaba.fastjson.JSONException e) {
									e.printStackTrace();
								}
							} else {
								Sendb("initdata");
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					};
				};
				firstSend.start();
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
				// Clearing xintiao_1 stops any running xintiao timer and releases a Send thread
				// spinning on fa. The close is then posted as a made-up {"m":"xiaxian","code":...}
				// message with what 0, so it reaches han.chuli in the same way server replies do.
				ins.xintiao_1 = false;
				new Thread() {
					public void run() {
						try {
							Thread.sleep(1);
							JSONObject json = new JSONObject();
							try {
								json.put("m", "xiaxian");
								json.put("code", code);
								String jsonstr = json.toString();
								Message msg = new Message();
								msg.obj = jsonstr;
								ins.handler.sendMessage(msg);
							} catch (com.alibaba.fastjson.JSONException e) {
								e.printStackTrace();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}.start();
			}

			@Override
			public void onError(Exception ex) {
				// Only logs the error; any loss of the link is reported through onClose.
				Log.e("WebSocket", "" + ex);
			}
		};
		// 不在主线程等连接: 连上后 onOpen 发 initdata, 连不上 onClose 报断线
		client.connect();
	}

	/**
	 * Does nothing once tuichuyouxi is set. Otherwise it marks the link down, so later Send calls
	 * only record their text. The reconnect dialog on Main.ice is shown once, while chonglian is 0
	 * and jiemian is not 1. Automatic retries start only when jiemian is 2 and chonglian_cishu is
	 * 50 or less; chonglianzhong keeps a second chain from starting.
	 */
	public void jixiaxian(String rets) throws com.alibaba.fastjson.JSONException {
		if (tuichuyouxi == 0) {
			huifuzhong = false;
			Lock writeLock = readWriteLock.writeLock();
			writeLock.lock();
			successful = false; // 设置连接状态为关闭
			writeLock.unlock();
			JSONObject obj = JSON.parseObject(rets);
			int code = obj.getInteger("code");
			if (chonglian == 0 && jiemian != 1) {
				Main.ice.zidongchonglian(2, "与服务器断开连接", "尝试重连中(" + 10 + ")..", false, 0);
			}
			if (chonglian_cishu <= 50 && jiemian == 2) {// 重连用的
				if (chonglianzhong == 0) {
					chonglianzhong = 1;
					// The countdown is 10 − chonglian_cishu / 5 with integer division: 0 tries
					// shows 10, 7 tries shows 9, and 50 tries shows 0.
					Main.ice.tv_neirong.setText(Html.fromHtml("尝试重连中(" + (10 - chonglian_cishu / 5) + ").."));
					xunhunlianjie();
				}
			} else {
				if (jiemian == 1) {
					ins.tanchuang_show(3, "网络中断", "与服务器断开连接,请重新登录", false, 2);
				} else {
					Main.ice.tv_neirong.setText(Html.fromHtml("与服务器断开连接,请重新登录"));
				}
			}
		}
	}

	/**
	 * Connects again on a worker thread, because the blocking calls wait for the handshake. A
	 * client that was never connected uses connectBlocking, and a closing or closed one uses
	 * reconnectBlocking. A false result schedules another round through xunhunlianjie. An open
	 * client, and any exception, lead to no further action here.
	 */
	public void relianjie() {
		if (ins.client != null) {
			new Thread(new Runnable() {
			    @Override
			    public void run() {
			        try {
						if(ins.client.getReadyState().equals(ReadyState.NOT_YET_CONNECTED)) {//只有第一次连接
							if (!ins.client.connectBlocking()) {
								//连接服务器失败,重新连接
								xunhunlianjie();
							}
						}else if(ins.client.getReadyState().equals(ReadyState.CLOSING) || ins.client.getReadyState().equals(ReadyState.CLOSED)) {
							if (!ins.client.reconnectBlocking()) {
								//连接服务器失败,重新连接
								xunhunlianjie();
							}
						}
					} catch (Exception e) {
					}
			    }
			}).start();
		}
	}

	/**
	 * Waits 200 ms, then posts what 111 only if chonglianzhong is still 1. Handler case 111 counts
	 * the attempt and calls relianjie, so each failed connect loops back here until the count
	 * passes 50.
	 */
	public void xunhunlianjie() {
		new Thread() {
			public void run() {
				try {
					Thread.sleep(200);
					Message msg = new Message();
					msg.what = 111;
					if(chonglianzhong == 1) {
						handler.sendMessage(msg);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * With dwid of 1 or more, the retry counter is reset, the timer is armed, and repdwid with the
	 * saved identity fields is sent through Sendb. Otherwise the device's ANDROID_ID is sent as
	 * imei in a sys message through Send; sys does not set fa to 0, so it holds up no later
	 * message.
	 */
	public void lianjie() throws com.alibaba.fastjson.JSONException {

		String JoinInfoJson;
		if (dwid >= 1) {
			chonglian_cishu = 0;
			xintiao();
			JSONObject json = new JSONObject();
			json.put("m", "repdwid");
			json.put("UID", UID);
			json.put("dwid", dwid);
			json.put("user", zzhh);
			json.put("jid", jid);
			json.put("qid", qid);
			json.put("ver", banben);
			json.put("verint", beanbenhao);
			JoinInfoJson = json.toString();
			Sendb(JoinInfoJson);
		} else {
			Log.e("重连成功2", "dwid:" + dwid);
			@SuppressLint("HardwareIds")
			String androidId = Settings.Secure.getString(getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);
			xintiao();
			JSONObject json = new JSONObject();
			json.put("m", "sys");
			json.put("ver", beanbenhao);
			json.put("imei", androidId);
			JoinInfoJson = json.toString();
			Send(JoinInfoJson);
		}
	}

	public void tuichu() {
		killAppProcess();
	}

	/**
	 * Sends a WebSocket ping and re-arms xintiao, but only while the client exists and is open;
	 * each call sets up one more timed xintiao message.
	 */
	public void xintiaochuli() {
		if (client != null && client.isOpen()) {
			client.sendPing();
			xintiao();
		}
	}

	/**
	 * The loop sleeps 5999 times for 10 ms, about 60 seconds, and checks xintiao_1 after each
	 * sleep. A disconnect therefore ends the wait within about 10 ms and nothing is posted. When
	 * it runs out normally, {"m":"xintiao"} goes to handler.
	 */
	public void xintiao() {
		new Thread() {
			public void run() {
				try {
					for (int i = 1; i < 6000; i++) {
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (xintiao_1 == false) {
							break;
						}
					}
					JSONObject json = new JSONObject();
					json.put("m", "xintiao");
					String jsonstr = json.toString();
					Message msg = new Message();
					msg.obj = jsonstr;
					if (xintiao_1) {
						handler.sendMessage(msg);
					} else {
						Log.e("m", "心跳中断");
					}
				} catch (com.alibaba.fastjson.JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Each call gets its own thread. Nothing is sent once tuichuyouxi is nonzero. If successful is
	 * false, the text is only kept in fasongshibaineirong. If successful is true but the client is
	 * null or not open, the message is dropped without being recorded.
	 */
	public void Send(final String Mess) {
		if (tuichuyouxi == 0) {
			shangci_xinxi = Mess;
			Thread sender = new Thread() {
				public void run() {
					Lock readLock = readWriteLock.readLock();
					readLock.lock();
					boolean issuccess = successful;
					readLock.unlock();
					if (!issuccess) {
						/**
						 * 连接已断开，不发送，记下未发送的消息
						 */
						fasongshibaineirong = Mess;
					} else {
						/**
						 * 连接正常，等上一条消息有回复后再发送
						 */
						fasongshibaineirong = "";
						shangcineiri = Mess;
						if (client != null && client.isOpen()) {
							// 一次只等一条: 等到上一条有回复, 并占下发送, 才轮到下一条
							fasongLock.lock();
							// Checks every 2 ms until a reply has set fa to 1, or until the
							// connection drops (xintiao_1 false); without a reply or a drop, it
							// keeps waiting.
							while (true) {
								try {
									Thread.sleep(2);
									if (fa == 1) {
										break;
									}
									if (!ins.xintiao_1) {
										break;
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							try {
								String M = JSON.parseObject(Mess).getString("m");
								// Any m other than recon, sys or getlog sets fa to 0, so the next
								// Send thread waits until some reply arrives.
								switch (M) {
								case "recon":
									break;
								case "sys":
									break;
								case "getlog":
									break;
								default:
									fa = 0;
									break;
								}
							} catch (com.alibaba.fastjson.JSONException e) {
								e.printStackTrace();
							}
							try {
								client.send(zlib.compress(Mess));
							} catch (WebsocketNotConnectedException e) {
								// 等待中连接已断开，不发送，记下未发送的消息
								fasongshibaineirong = Mess;
								return;
							} finally {
								// The finally block releases the lock on every path, including the
								// early return when the socket dropped during the wait.
								fasongLock.unlock();
							}
							yifasong = 1;
							Log.e("常规发送:", "" + maskSecrets(Mess));
						}
					}
				}
			};
			sender.start();
		}
	}

	/**
	 * Writes at once on the calling thread: there is no fa wait, no lock and no successful check.
	 * A message sent while the client is missing or closed is discarded and not recorded.
	 */
	public void Sendb(final String Mess) {
		if (tuichuyouxi == 0) {
			if (client != null && client.isOpen()) {
				client.send(zlib.compress(Mess));
				Log.e("特殊发送:", "" + maskSecrets(Mess));
			} else {
			}
		}
	}

	// 日志中隐藏密码和Session
	private static String maskSecrets(String s) {
		if (s == null) {
			return null;
		}
		// Replaces only quoted string values of pwd and Session. For example,
		// {"user":"a","pwd":"x1"} is logged as {"user":"a","pwd":"***"}.
		return s.replaceAll("\"(pwd|Session)\":\"[^\"]*\"", "\"$1\":\"***\"");
	}

	/**
	 * client is set to null in finally, so it ends up null even if close throws; Send, Sendb and
	 * relianjie all check for null.
	 */
	public void closeConnect() {
		try {
			if (null != client) {
				client.close();
			}
		} catch (Exception ignore) {
			ignore.printStackTrace();
		} finally {
			client = null;
		}
	}

	/**
	 * 结束本应用的进程
	 */
	@SuppressWarnings("deprecation")
	public void killAppProcess() {
		// 获取进程管理者
		ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// 返回正在运行的进程的集合
		List<ActivityManager.RunningAppProcessInfo> mRunningApp = mActivityManager.getRunningAppProcesses();
		// Ends every listed process except its own first, then its own, followed by System.exit.
		for (ActivityManager.RunningAppProcessInfo amRunningApp : mRunningApp) {
			if (amRunningApp.pid != android.os.Process.myPid()) {
				android.os.Process.killProcess(amRunningApp.pid);
			}
		}
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * 处理收到的消息
	 */

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 111:
				// The counter goes up before the check, so the 51st round switches to the manual
				// reconnect button instead of calling relianjie.
				chonglian_cishu++;
				if (chonglian_cishu <= 50) {
					relianjie();
					Main.ice.tv_neirong
							.setText(Html.fromHtml("尝试重连中(" + (10 - chonglian_cishu / 5) + ").."));
				} else {
					Main.ice.tv_neirong.setText(Html.fromHtml("尝试重连失败,请手动连接"));
					Main.ice.tv_chonglian.setVisibility(View.VISIBLE);
					Main.ice.tv_zz.setVisibility(View.VISIBLE);
					Main.ice.tv_zz.setText("　");
				}
				break;
			case 3:
				toast("数据下载失败,请退出重试", 1);
				builder_xz.cancel();
				break;
			case 4:
				// This sets up the same state as a matching version in verchuli, but only after
				// the new file is in place.
				chushihua = true;
				builder_xz.cancel();
				rizhi();
				break;
			default:
				try {
					String mess = (String) msg.obj;
					han.chuli(mess);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			}
		}
	
	};

	/**
	 * One inflated view is reused by every toast, so each message overwrites the text of the
	 * previous one.
	 */
	private void toast_init() {
		LayoutInflater inflater = this.getLayoutInflater();
		toastRoot = inflater.inflate(R.layout.my_toast, null,false);
		tv_toastTextView = (TextView) toastRoot.findViewById(R.id.TextViewInfo);
	}

	/**
	 * Any toast already on screen is cancelled first and a new Toast gets the shared view, so only
	 * the latest message stays visible. Style 1 shows plain text, style 3 runs FormatStr before
	 * HTML parsing, and any other style parses the text as HTML. Exceptions are ignored.
	 */
	public void toast(String message, int style) {
		if (toast_guanbi == 0) {
			try {
				if (this.toast == null) {
					this.toast = new Toast(getApplicationContext());
					this.toast.setView(this.toastRoot);
					this.toast.setGravity(Gravity.CENTER_VERTICAL, 0, -200);
				} else {
					this.toast.cancel();
					this.toast = new Toast(getApplicationContext());
					this.toast.setView(this.toastRoot);
					this.toast.setGravity(Gravity.CENTER_VERTICAL, 0, -200);
				}
				if (style == 1) {
					tv_toastTextView.setText(message);
				} else if (style == 3) {
					tv_toastTextView.setText(Html.fromHtml(Main.idea.FormatStr(message)));
				} else {
					tv_toastTextView.setText(Html.fromHtml(message));
				}
				this.toast.show();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passes the result on to PermissionMgr after the framework's handling.
		PermissionMgr.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
		Log.e("aaa", requestCode + "," + permissions + "," + grantResults);
	}

	/**
	 * Builds one row per map in listItem. Every row needs the keys name, ID, pp, sta and creat,
	 * and all of them except name must parse as integers. Besides colouring its own row, getView
	 * writes the tapped or current row's label into tv_dq_now and tv_dq_agao.
	 */
	public class MyAdapter extends BaseAdapter {
		ViewHolder holder;
		private final LayoutInflater mInflater; // 动态布局映射

		private MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listItem.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {// 创建视图
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.daqulist, null);
				holder = new ViewHolder();
				holder.tv_dq_name = (TextView) convertView.findViewById(R.id.tv_daqu);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String name = listItem.get(position).get("name").toString();
			String id = listItem.get(position).get("ID").toString();
			int dqpp = Integer.parseInt(listItem.get(position).get("pp").toString());
			int ids = Integer.parseInt(id);
			String zwwd_2 = ids + "." + name;
			String dq_sta = listItem.get(position).get("sta").toString();
			int dst = Integer.parseInt(dq_sta);
			String chuangjian = listItem.get(position).get("creat").toString();
			int chuangjiandiyige = Integer.parseInt(chuangjian);
			// The tapped row (dianji) takes precedence over the current row (daqu_id_agao). Both
			// get colour index 4.
			if (position == dianji && dianji != -1) {// 刚切换的现在的那个
				tv_dq_now.setText(zwwd_2);
				if (ids == daqu_id_agao) {
					tv_dq_agao.setText(zwwd_2);
				}
				holder.tv_dq_name.setTextColor(yanse_int[4]);
			} else if (ids == daqu_id_agao) {// 原来current服那个
				tv_dq_now.setText(zwwd_2);
				tv_dq_agao.setText(zwwd_2);
				holder.tv_dq_name.setTextColor(yanse_int[4]);
			} else {
				holder.tv_dq_name.setTextColor(yanse_int[2]);
			}
			// Suffix by pp: more than 100, more than 50, more than 10, otherwise 流畅. For example,
			// ID 3, name A, pp 60 and creat 1 give "3.A(热闹)*", and a pp of exactly 100 still gives
			// 热闹.
			if (dqpp > 100) {
				zwwd_2 = zwwd_2 + "(火爆)";
			} else if (dqpp > 50) {
				zwwd_2 = zwwd_2 + "(热闹)";
			} else if (dqpp > 10) {
				zwwd_2 = zwwd_2 + "(拥挤)";
			} else {
				zwwd_2 = zwwd_2 + "(流畅)";
			}
			if (chuangjiandiyige == 1) {
				zwwd_2 = zwwd_2 + "*";
			}
			holder.tv_dq_name.setText(zwwd_2);

			return convertView;
		}

	}

	/**
	 * Stored on each row view with setTag, so a recycled row finds its label without another
	 * findViewById.
	 */
	private static final class ViewHolder {
		private TextView tv_dq_name;
	}
}
