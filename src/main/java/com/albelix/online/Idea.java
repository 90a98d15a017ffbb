/*
 * Collects helper routines: formatting of durations, dates and large numbers; name lookups in an
 * items and adinfo SQLite store returned as JSON arrays; reward text in a '#' color markup that
 * FormatStr turns into HTML font tags; decimal-string arithmetic; and a numeric-keypad dialog.
 * Name lookups go through QueryToJson, which opens the helper's database into the shared field
 * db_gong and closes it after each query. query, query_int and update_s work on table tb_biao
 * through the same field and leave it open. Much of the code reads global state through Main
 * (sql_demo, ice, idea). Date helpers add 28800 seconds to epoch seconds before splitting them
 * into days, hours, minutes and seconds.
 */
package com.albelix.online;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class Idea {

	/**
	 * Set to the database opened by the latest query, query_int, update_s or QueryToJson call;
	 * QueryToJson closes it before returning, the others leave it open.
	 */
	public SQLiteDatabase db_gong;
	/**
	 * Set by data_start and data_start_zb to the database they fill; neither closes it.
	 */
	public SQLiteDatabase db_sql;
	
	
	/**
	 * Formats seconds as '(0H:MM:SS)'; the hour always gets one leading 0, so 3725 gives
	 * '(01:02:05)' and 43200 gives '(012:00:00)'. Zero or negative input returns the fixed 次数已满
	 * text.
	 */
	public String time(long time_value){
		
		if(time_value > 0){
			
			long time_h = time_value/(3600);
			// Minutes come from the remainder after whole hours, seconds from the remainder after
			// whole minutes; hours are not wrapped at 24.
			long time_f = time_value%3600/60;
			long time_s = time_value%60;
			
			String time_hs = time_h+"";
			String time_fs = ":"; 
			String time_ss = ":"; 
			
			if(time_f < 10){time_fs = time_fs+"0";}
			time_fs = time_fs+time_f;
			if(time_s < 10){time_ss = time_ss+"0";}
			time_ss = time_ss+time_s;
			
			return ("(0"+time_hs+time_fs+time_ss+")");
		}else{
			return "(次数已满)";
		}
	}
	
	/**
	 * Same split as time, without parentheses or hour padding: 3725 gives '1:02:05'; values at or
	 * below zero return 未知.
	 */
	public String time_shichang(long time_value){
		
		if(time_value > 0){
			
			long time_h = time_value/(3600);
			long time_f = time_value%3600/60;
			long time_s = time_value%60;
			
			String time_hs = time_h+"";
			String time_fs = ":"; 
			String time_ss = ":"; 
			
			if(time_f < 10){time_fs = time_fs+"0";}
			time_fs = time_fs+time_f;
			if(time_s < 10){time_ss = time_ss+"0";}
			time_ss = time_ss+time_s;
			
			return (time_hs+time_fs+time_ss);
		}else{
			return "未知";
		}
	}
	
	/**
	 * Pads hours to two digits only when below 10, so 3725 gives '01:02:05' and 36000 gives
	 * '10:00:00'; zero or negative input returns 已过期.
	 */
	public String time_jys(long time_value){
		
		if(time_value > 0){
			
			long time_h = time_value/(3600);
			long time_f = time_value%3600/60;
			long time_s = time_value%60;
			
			String time_fs = ""+time_f; 
			String time_ss = ""+time_s; 
			
			if(time_f < 10){time_fs = "0"+time_f;}
			if(time_s < 10){time_ss = "0"+time_s;}
			
			if(time_h > 9){
				return (time_h+":"+time_fs+":"+time_ss);
			}else{
				return ("0"+time_h+":"+time_fs+":"+time_ss);
			}
		}else{
			return "已过期";
		}
	}
	
	/**
	 * Reads one column of the tb_biao row whose _id matches and returns it as a string. The column
	 * name goes straight into the projection, so it must be a real column. No matching row leaves
	 * an empty string; if several matched, the last one read would win.
	 */
	public String query(DbHelper _dbHelper,String _columnindex_str, int _id) {		
		String _columnvalue = new String();
        db_gong = _dbHelper.getWritableDatabase();
        Cursor cursor_r = db_gong.query("tb_biao", new String[]{_columnindex_str}, "_id" + "=" + _id, null, null, null, null);
        int index = cursor_r.getColumnIndex(_columnindex_str);
        cursor_r.moveToFirst();
        while (!cursor_r.isAfterLast()) {
            _columnvalue = cursor_r.getString(index);
            cursor_r.moveToNext();
        }
        cursor_r.close();
        return _columnvalue;
	}
	
	/**
	 * Joins the type 1 name for zb_jie(_lv) with the type 2 name for _eid. _lv must parse as an
	 * int. If either row is missing, the result is 未知物品.
	 */
	public String zb_name(String _lv,String _eid){
		// The join has no ON clause, so every type 1 row is paired with every type 2 row and the
		// WHERE keeps the pair for the two ids; || concatenates both names into the one column
		// name.
		String sql = " select a.name||b.name as `name` from `main`.`items` as a INNER join `main`.`items` as b where a.`type` = 1 and a.`iid` = ? and b.`type` = 2 and b.`iid` = ?";
		JSONArray jl_js = Main.idea.QueryToJson(Main.sql_demo,sql,new String[]{String.valueOf(Main.ice.zbeibao.zb_jie(Integer.parseInt(_lv))), _eid});
		String name = "未知物品";
		if(jl_js.size() > 0){
			name = jl_js.getJSONObject(0).getString("name");
		}	
		return name;
	}
	
	/**
	 * Returns the name from the first items row with this type and iid, or 未知物品 when none matches.
	 */
	public String item_name(String _type,String _id){
		String sql = "SELECT * FROM `main`.`items` WHERE `type` = ? AND `iid` = ?";
		JSONArray jl_js = Main.idea.QueryToJson(Main.sql_demo,sql,new String[]{_type, _id});
		String name = "未知物品";
		if(jl_js.size() > 0){
			name = jl_js.getJSONObject(0).getString("name");
		}	
		return name;
	}
	
	/**
	 * Same lookup against adinfo, with 未知 as the fallback.
	 */
	public String ad_name(String _type,String _id){
		String sql = "SELECT * FROM `main`.`adinfo` WHERE `type` = ? AND `iid` = ?";
		JSONArray jl_js = Main.idea.QueryToJson(Main.sql_demo,sql,new String[]{_type, _id});
		String name = "未知";
		if(jl_js.size() > 0){
			name = jl_js.getJSONObject(0).getString("name");
		}	
		return name;
	}
	
	/**
	 * Concatenates the type 4 name for _type with the type 5 name for _pz through the same cross
	 * join as zb_name; no match gives 未知物品.
	 */
	public String guai_name(String _type,String _pz){
		String sql = " select a.`name`||b.`name` as `name` from `main`.`items` as a INNER join `main`.`items` as b where a.`type` = 4 and a.`iid` = ? and b.`type` = 5 and b.`iid` = ?";
		JSONArray jl_js = Main.idea.QueryToJson(Main.sql_demo,sql,new String[]{_type, _pz});
		String name = "未知物品";
		if(jl_js.size() > 0){
			name = jl_js.getJSONObject(0).getString("name");
		}	
		return name;
	}
	
	/**
	 * Turns a reward list into one line per entry, each prefixed with _s and joined by '<br>', in
	 * the '#' color markup. Every key read with getInteger must be present, since unboxing a
	 * missing value throws. With _kg true, unsold and non-overflowed entries, and other items not
	 * named 金币 or 经验, are also passed one by one to Main.ice.zhandou.xianshi_diao_zb. An empty
	 * list yields eight spaces and 无.
	 */
	public String jl_str(JSONArray jl_js,String _s,boolean _kg){ 
		StringBuilder _reward_str = new StringBuilder();
		
		for(int i = 0;i<jl_js.size();i++){
			int type = jl_js.getJSONObject(i).getInteger("type");     //类型  0 装备  1 水晶   其他道具
			String _x = "";
			
			if(type == 0){  //装备
				
				int lv = jl_js.getJSONObject(i).getInteger("lv");
				int suit = jl_js.getJSONObject(i).getInteger("suit");	
				int qua = jl_js.getJSONObject(i).getInteger("qua");
				int id = jl_js.getJSONObject(i).getInteger("id");
				int isout = jl_js.getJSONObject(i).getInteger("isout");
				int isover = jl_js.getJSONObject(i).getInteger("isover");
				int grade = jl_js.getJSONObject(i).getInteger("grade");
				String tao_name = "";
				
				if(suit > 0){
					// A positive suit id appends Main.ice.juese.tao_zifu and the type 8 item name.
					tao_name = Main.ice.juese.tao_zifu+item_name("8",suit+"");
				}
				
				// grade indexes both pj_se and pj_sabcd, so it must lie within those arrays; the
				// grade text sits in its own '#1[' ... ']' group.
				_x = zb_name(""+lv,""+id)+tao_name+"#1[#a"+"#"+Main.ice.zbeibao.pj_se[grade]+Main.ice.zbeibao.pj_sabcd[grade]+"#a#1]#a";
				
				if(isout == 1){
					_x = _x+"(出售)";
				}
				if(isover == 1){
					_x = _x+"(溢出)";
				}				
				// Wraps the line in the color chosen by qua with the level in brackets first, e.g.
				// qua 3 and lv 40 give '#3[40]...#a'.
				_x = "#"+qua+"["+lv+"]"+_x+"#a";
				
				if(isout == 1 || isover == 1){
				}else if(_kg){
					Main.ice.zhandou.xianshi_diao_zb(_x);
				}
				
			}
			else if(type == 1){ //水晶
				
				String name = jl_js.getJSONObject(i).getString("name");
				String lv = jl_js.getJSONObject(i).getString("lv");
				int jie = jl_js.getJSONObject(i).getInteger("jie");				
				int isout = jl_js.getJSONObject(i).getInteger("isout");
				int isover = jl_js.getJSONObject(i).getInteger("isover");
				
				_x = "["+lv+"]"+Main.ice.zbeibao.shuijin_name(name, jie);
				
				if(isout == 1){
					_x = _x+"(出售)";
				}
				
				if(isover == 1){
					_x = _x+"(溢出)";
				}	
				
				if(isout == 1 || isover == 1){

				}else if(_kg){
					Main.ice.zhandou.xianshi_diao_zb(_x);
				}
				
			}
			else{  //道具等
				
				int qua = jl_js.getJSONObject(i).getInteger("qua");
				int id = jl_js.getJSONObject(i).getInteger("id");
				// For other types the entry's type is used directly as the items type; num is
				// shortened by xianshi, so '123456' shows as '12.34万'.
				String name = item_name(type+"",id+"");
				String num = jl_js.getJSONObject(i).getString("num");
				
				_x = "#"+qua+name+"x"+xianshi(num)+"#a";
				
				if(name.equals("金币") || name.equals("经验")){}
				else{
					if(_kg){
						Main.ice.zhandou.xianshi_diao_zb(_x);
					}
				}
				
				
			}
			
			
			
			if(_reward_str.length() > 0) {_reward_str.append("<br>");}
			
			_reward_str.append(_s+_x);
			
		}
		
		if(_reward_str.length() == 0){
			_reward_str.append("        无");
		}
		return _reward_str.toString();
	}
	
	/**
	 * Like jl_str, but flags are strings compared with '1' (a missing flag counts as off), the
	 * amount is shown as given and nothing is passed elsewhere. Each (type, id) must exist in
	 * items, since getJSONObject(0) on an empty result throws. An empty list returns an empty
	 * string.
	 */
	public String jl_str_bang(JSONArray jl_js,String _s){ 
		String _reward_str = "";

		for(int i = 0;i<jl_js.size();i++){
			
			String id = jl_js.getJSONObject(i).getString("id");
			String type = jl_js.getJSONObject(i).getString("type");
			String isout = jl_js.getJSONObject(i).getString("isout");
			String isman = jl_js.getJSONObject(i).getString("isman");
			String isbind = jl_js.getJSONObject(i).getString("isbind");
			
			String _bind = "";
			String _out = "";
			String _man = "";
			
			if(isbind != null && isbind.equals("1")){
				_bind = "(绑定)";
			}	
			
			if(isout != null && isout.equals("1")){
				_out = "(自动出售)";
			}
			
			if(isman != null && isman.equals("1")){
				_man = "(该部位已满)";
			}			
			
			String sql = "SELECT * FROM `main`.`items` WHERE `type` = ? AND `iid` = ?";
			JSONArray item_js = Main.idea.QueryToJson(Main.sql_demo,sql,new String[]{type, id});
			String name = item_js.getJSONObject(0).getString("name");
			
			String num = jl_js.getJSONObject(i).getString("num");
			
			
			// Name, bind tag and amount in color 1, then the auto-sell note in color 1 and the
			// slot-full note in color 6; empty notes leave empty color groups.
			String _x = "#1"+name+_bind+"x"+num+"#a#1"+_out+"#a#6"+_man+"#a";
			
			if(_reward_str.length() > 0) {_reward_str = _reward_str+"<br>";}
			
			_reward_str = _reward_str+_s+_x;
			
		}
		
		return _reward_str;
	}
	
	/**
	 * Builds an HTML anchor whose visible text is ljanhuiname and whose href ends with name=
	 * followed by ljanhui as given.
	 */
	public String ljzuhe(String ljanhui,String ljanhuiname){
		String ljname = "<a href = \"http://a.a/?name="+ljanhui+"\">"+ljanhuiname+"</a>";
		return ljname;
	}
	
	/**
	 * Converts the '#' markup into HTML: '#' plus a key from the map opens a font tag with that
	 * key's color, text up to the next '#' goes inside, and '#a' outside a color ends tag mode
	 * without output. For example '#3[40]Sword#a' becomes <font color =
	 * '#00eecc'>[40]Sword</font>.
	 */
	public String FormatStr(String text) {
    	Map<String, String> map = new HashMap<String, String>();
    	// Letters, Chinese numerals and digits all map to colors; a digit and the numeral of the
    	// same value do not always share one (4 and 四 differ).
    	map.put("a","nil");
    	map.put("r","red");
    	map.put("g","green");
    	map.put("y","#FFFF00");
    	
    	map.put("零","#999999");
    	map.put("一","#eeeeff");
    	map.put("二","#00ff00");
    	map.put("三","#00eecc");
    	map.put("四","#0099ff");
    	map.put("五","#ff9900");
    	map.put("六","#00ff00");
    	map.put("七","#ff5555");
    	map.put("八","#ff3300");
    	map.put("九","#ff1111");
    	
    	map.put("0","#999999");
    	map.put("1","#eeeeff");
    	map.put("2","#00ff00");
    	map.put("3","#00eecc");
    	map.put("4","#ff9900");
    	map.put("5","#ff0000");
    	map.put("6","#ffaaff");
    	map.put("7","#ff3300");
    	map.put("8","#ff0000");
    	map.put("9","#ffaaff");
    	
    	map.put("J","#f9f900");
    	
        StringBuilder result = new StringBuilder();
        Boolean isStart = false;// 是否以#标签开始
        Boolean isFontMode = false;// 是否是文字模式
        for (char ch : text.toCharArray()) {

            // A '#' is never written out; it closes any open color and arms tag mode for the next
            // character.
            if (ch == '#') {
	        	//1. 如果是字体模式需要闭合字体标签
	        	if(isFontMode){
	        		result.append("</font>");
	        	}
	        	//2. 设置字体模式为false
	        	isFontMode = false;
	        	//3.设置#标签开始标记
	        	isStart = true;
	        	continue;
	        }
        	
        	//判断是否以标签格式 开始
            if (map.containsKey(ch+"") && isStart) {
            	
            	//#a  表示标签结束
            	if(ch == 'a'){
            		if(!isFontMode){
            			isStart = false;
            			continue;
            		}
            	}
            	
            	// Inside an open color, key characters are plain text, so digits and letters like
            	// 'r' are copied. Tag mode stays armed until a '#a', so after '#' and a non-key
            	// character the next key character in the text opens a color.
            	if(isFontMode){
            		result.append(ch);
            	}else{
            		isFontMode = true;
                	result.append("<font color = '").append(map.get(String.valueOf(ch))).append("'>");
            	}
            }else{//非#标签
            	result.append(ch);
            }
        }
        //闭合font
        if(isFontMode){
    		// Closes a color still open at the end, so an unterminated span still yields balanced
    		// tags.
    		result.append("</font>");
    	}
        return result.toString();
    }
	
	/**
	 * Runs SQL without bind arguments through the private overload.
	 */
	public JSONArray QueryToJson(DbHelper _dbHelper,String sql) {
		return QueryToJson(_dbHelper, sql, null);
	}
	
	/**
	 * Returns each result row as a JSONObject mapping column name to string. SQL NULL becomes an
	 * empty string, a column whose read throws is left out of that row, and of two columns with
	 * the same name the later wins. No rows give an empty array. The cursor and the database are
	 * both closed before returning.
	 */
	private JSONArray QueryToJson(DbHelper _dbHelper,String sql,String[] args) {	
		
        db_gong = _dbHelper.getWritableDatabase();
        Cursor cursor_r = db_gong.rawQuery(sql, args);
        
        JSONArray jl_js = new JSONArray();
        cursor_r.moveToFirst();
        
        while (!cursor_r.isAfterLast()) {
            
        	int colums=cursor_r.getColumnCount();
        	JSONObject row =new JSONObject();
        	
            for(int j=0;j<colums;j++){
                String cols_name=cursor_r.getColumnName(j);
                if(cols_name!=null ){
                	try{
                		String cols_value=cursor_r.getString(j);
                    	if(cols_value!=null){
    						row.put(cursor_r.getColumnName(j),cursor_r.getString(j));	                                	
    	                    }else{
    	                    	row.put(cursor_r.getColumnName(j),"");	
    	                    }
                	}catch(Exception e){
                	}
                    	
                    }	                             
            }
            
            jl_js.add(row);
          
			cursor_r.moveToNext();
        }
        
        cursor_r.close();
        db_gong.close();
        
        return jl_js ;
	}
	
	/**
	 * Returns the first items row for _type and iid; with no match, getJSONObject(0) on the empty
	 * array throws.
	 */
	public JSONObject bendichaxun(int _type, int iid) {		
		String sql = "SELECT * FROM `main`.`items` WHERE `type` = ? AND `iid` = ?";
		JSONArray ckjm_js = QueryToJson(Main.sql_demo,sql,new String[]{String.valueOf(_type), String.valueOf(iid)});		
        return ckjm_js.getJSONObject(0);
	}
   
	/**
	 * Like query but parses the value as an int; no matching row leaves an empty string and a NULL
	 * column gives null, and parseInt throws on both.
	 */
	public int query_int(DbHelper _dbHelper,String _columnindex_str, int _id) {	
        String resultssum = "";
        db_gong = _dbHelper.getWritableDatabase();
        Cursor cursor_r = db_gong.query("tb_biao", new String[]{_columnindex_str}, "_id" + "=" + _id, null, null, null, null);
        int index = cursor_r.getColumnIndex(_columnindex_str);
        cursor_r.moveToFirst();
        while (!cursor_r.isAfterLast()) {
        	resultssum   = cursor_r.getString(index);
            cursor_r.moveToNext();
        }
        cursor_r.close();
        return Integer.parseInt(resultssum);
	}
	/**
	 * Writes one string value into a column of the tb_biao row with this _id; no matching row
	 * changes nothing.
	 */
	public void update_s(DbHelper _dbHelper,String _columnindex_str,String _columnvalues,  int _id) {	
        db_gong = _dbHelper.getWritableDatabase(); 
        ContentValues cv = new ContentValues();
        cv.clear();
        cv.put(_columnindex_str, _columnvalues);
        db_gong.update("tb_biao", cv, "_id" + "=" + _id, null);            
	}
	
	/**
	 * Inserts 20 identical rows into tb_biao with a1 to a30 set to '0'; _id as the null-column
	 * hack leaves row ids to the database. Each further call adds 20 more rows.
	 */
	public void data_start(DbHelper _dbHelper) {
		db_sql = _dbHelper.getWritableDatabase();	
		
		ContentValues cv = new ContentValues();
        cv.clear();
        cv.put("a1", "0");
        cv.put("a2", "0");
        cv.put("a3", "0");
        cv.put("a4", "0");
        cv.put("a5", "0");
        cv.put("a6", "0");
        cv.put("a7", "0");	
        cv.put("a8", "0");
        cv.put("a9", "0");
        cv.put("a10", "0");
        cv.put("a11", "0");	
        cv.put("a12", "0");
        cv.put("a13", "0");
        cv.put("a14", "0");	
        cv.put("a15", "0");
        cv.put("a16", "0");
        cv.put("a17", "0");
        cv.put("a18", "0");		
        cv.put("a19", "0");
        cv.put("a20", "0");
        cv.put("a21", "0");
        cv.put("a22", "0");	
        cv.put("a23", "0");
        cv.put("a24", "0");
        cv.put("a25", "0");	
        cv.put("a26", "0");
        cv.put("a27", "0");
        cv.put("a28", "0");
        cv.put("a29", "0");		
        cv.put("a30", "0");
        for (int i = 1; i <= 20; i++) {   			
        	db_sql.insert("tb_biao", "_id", cv);
        }
        
	}

	/**
	 * Same as data_start but inserts 200 rows.
	 */
	public void data_start_zb(DbHelper _dbHelper) {
		db_sql = _dbHelper.getWritableDatabase();	
        ContentValues cv = new ContentValues();
        cv.clear();
        cv.put("a1", "0");
        cv.put("a2", "0");
        cv.put("a3", "0");
        cv.put("a4", "0");
        cv.put("a5", "0");
        cv.put("a6", "0");
        cv.put("a7", "0");	
        cv.put("a8", "0");
        cv.put("a9", "0");
        cv.put("a10", "0");
        cv.put("a11", "0");	
        cv.put("a12", "0");
        cv.put("a13", "0");
        cv.put("a14", "0");	
        cv.put("a15", "0");
        cv.put("a16", "0");
        cv.put("a17", "0");
        cv.put("a18", "0");		
        cv.put("a19", "0");
        cv.put("a20", "0");
        cv.put("a21", "0");
        cv.put("a22", "0");	
        cv.put("a23", "0");
        cv.put("a24", "0");
        cv.put("a25", "0");	
        cv.put("a26", "0");
        cv.put("a27", "0");
        cv.put("a28", "0");
        cv.put("a29", "0");		
        cv.put("a30", "0");
        for (int i = 1; i <= 200; i++) {   			
        	db_sql.insert("tb_biao", "_id", cv);
        }
        
	}
	
	/**
	 * MD5 of a file as hex through BigInteger, which drops leading zero digits: a digest starting
	 * with byte 0x0f gives 31 characters, not 32. Returns null when the path is not a regular file
	 * or reading fails.
	 */
	public static String getFileMd5Unpadded(String filePath) {      
        File file = new File(filePath);      
        if(!file.isFile()){     
            return null;               
        }      
        MessageDigest digest = null;      
        FileInputStream in = null;     
        byte buffer[] = new byte[1024];     
        int len;      
        try {     
            digest = MessageDigest.getInstance("MD5");      
            in = new FileInputStream(file);      
            while ((len = in.read(buffer, 0, 1024)) != -1) {      
                digest.update(buffer, 0, len);      
            }     
            in.close();     
        } catch (Exception e) {      
            e.printStackTrace();     
            return null;     
        }      
        return new BigInteger(1, digest.digest()).toString(16);     
    } 
	
    /**
     * MD5 of a file as 32 lowercase hex characters: each byte is masked with 0xff and padded to
     * two digits, so 0x0a gives '0a'. Any failure, a missing file included, is logged and returns
     * an empty string.
     */
    public String getFileMd5(String path){ 
    	
         try { 
        	 		File file = new File(path); 
                 MessageDigest digest = MessageDigest.getInstance("md5"); 
                 FileInputStream inputStream = new FileInputStream(file); 
                 byte[] buffer = new byte[1024]; 
                 int len = -1; 
                 while ((len = inputStream.read(buffer)) != -1) { 
                         digest.update(buffer, 0, len); 
                 } 
                 inputStream.close(); 
                 buffer = digest.digest(); 
                 StringBuffer md5str = new StringBuffer(); 
                 for (byte b : buffer) { 
                         String tmp = Integer.toHexString(b & 0xff); 
                         if(tmp.length() == 1){ 
                                 md5str.append("0"); 
                         } 
                         md5str.append(tmp); 
                 } 
                 Log.e("MD5","成功");
                 return md5str.toString(); 
         } catch (Exception e) { 
                 e.printStackTrace();
                 Log.e("MD5","失败");
         } 
         return "";
    } 
	
	/**
	 * Keypad dialog state, built once by shuruqi_show and reused on later calls.
	 */
	LayoutInflater layout_jsq;
	View view_zb_jsq;
	Dialog builder_zb_jsq;
	
	TextView tv_1,tv_2,tv_3;
	TextView tv_4,tv_5,tv_6;
	TextView tv_7,tv_8,tv_9;
	TextView tv_0,tv_jieguo;
	TextView tv_shanchu,tv_qing0,tv_queding;
	
	/**
	 * 0 until the dialog is built; shuruqi_show then sets it to 1 so later calls skip inflating.
	 */
	int questjiemian_jsq = 0;
	/**
	 * Binds the keypad views; view_zb_jsq must already be inflated, which shuruqi_show does just
	 * before calling this.
	 */
	public void init_jsq(){
		tv_1 = (TextView) view_zb_jsq.findViewById(R.id.tv_1); tv_2 = (TextView) view_zb_jsq.findViewById(R.id.tv_2); tv_3 = (TextView) view_zb_jsq.findViewById(R.id.tv_3);
		tv_4 = (TextView) view_zb_jsq.findViewById(R.id.tv_4); tv_5 = (TextView) view_zb_jsq.findViewById(R.id.tv_5); tv_6 = (TextView) view_zb_jsq.findViewById(R.id.tv_6);
		tv_7 = (TextView) view_zb_jsq.findViewById(R.id.tv_7); tv_8 = (TextView) view_zb_jsq.findViewById(R.id.tv_8); tv_9 = (TextView) view_zb_jsq.findViewById(R.id.tv_9);
		
		tv_0 = (TextView) view_zb_jsq.findViewById(R.id.tv_0);
		
		tv_jieguo = (TextView) view_zb_jsq.findViewById(R.id.tv_number);
		
		tv_shanchu = (TextView) view_zb_jsq.findViewById(R.id.tv_shanchu);
		
		tv_qing0 = (TextView) view_zb_jsq.findViewById(R.id.tv_qing0);
		tv_queding = (TextView) view_zb_jsq.findViewById(R.id.tv_queding);
		
	}
	
	/**
	 * On the first call builds the dialog at the bottom of the screen, sized to half the display
	 * width and a quarter of its height and raised by a tenth of the height. Every call clears the
	 * result view and reassigns all key listeners: delete sends -1, clear -2, digits their value,
	 * confirm cancels the dialog.
	 */
	public void shuruqi_show() {
		if(questjiemian_jsq == 0){
			questjiemian_jsq = 1;
			layout_jsq = LayoutInflater.from(Main.ice);
			view_zb_jsq = layout_jsq.inflate(R.layout.shuruqi, null);
			builder_zb_jsq = new Dialog(Main.ice,R.style.draw_dialog);
			builder_zb_jsq.setContentView(view_zb_jsq);	
			Window window_quest_zb_jsq = builder_zb_jsq.getWindow();
			WindowManager.LayoutParams window_quest_zb_jsq_c = window_quest_zb_jsq.getAttributes(); 
	    	window_quest_zb_jsq.setGravity(Gravity.BOTTOM);
	    	Display display2 = Main.ice.getWindowManager().getDefaultDisplay();
	    	window_quest_zb_jsq_c.width = (int)(display2.getWidth()*0.5);
	    	window_quest_zb_jsq_c.height = (int)(display2.getHeight()*0.25);
	    	window_quest_zb_jsq_c.y = (int) (display2.getHeight()*0.10);
			init_jsq();
		}
		
		builder_zb_jsq.show();	
    	tv_jieguo.setText("");
    	tv_shanchu.setOnClickListener((v) -> {
    		jieguochuli(-1);
    	});
    	tv_qing0.setOnClickListener((v) -> {
    		jieguochuli(-2);
    	});
    	tv_queding.setOnClickListener((v) -> {
    		builder_zb_jsq.cancel();
    	});
    	tv_1.setOnClickListener((v) -> {
    		jieguochuli(1);
    	});
    	tv_2.setOnClickListener((v) -> {
    		jieguochuli(2);
    	});
    	tv_3.setOnClickListener((v) -> {
    		jieguochuli(3);
    	});
    	tv_4.setOnClickListener((v) -> {
    		jieguochuli(4);
    	});
    	tv_5.setOnClickListener((v) -> {
    		jieguochuli(5);
    	});
    	tv_6.setOnClickListener((v) -> {
    		jieguochuli(6);
    	});
    	tv_7.setOnClickListener((v) -> {
    		jieguochuli(7);
    	});
    	tv_8.setOnClickListener((v) -> {
    		jieguochuli(8);
    	});
    	tv_9.setOnClickListener((v) -> {
    		jieguochuli(9);
    	});
    	tv_0.setOnClickListener((v) -> {
    		jieguochuli(0);
    	});
	}
	
	/**
	 * Only -1 has an effect here: it empties the result view.
	 */
	public void jieguochuli(int num) {
		if(num == -1){
			tv_jieguo.setText("");
		}
	}
	
	
	/**
	 * Returns an integer from n1 to n2 inclusive: Math.random() lies in [0, 1), so for 1 and 6 the
	 * double lies in [1, 7) and truncation gives 1 to 6.
	 */
	public int suiji_int(int n1,int n2){
		int value  =  (int)(Math.random()*(n2-n1+1)+n1 );
		return value;
	}
	
	/**
	 * Returns a double in [n1, n2).
	 */
	public double suiji_double(Double n1,Double n2){
		double value =  Math.random()*(n2-n1)+n1;
		return value;
	}
	
	
	
	
	/**
	 * Rounds half up to one decimal through new BigDecimal(double), which works on the exact
	 * binary value of num.
	 */
	public double double_1w(double num){
		BigDecimal bd = new BigDecimal(num);
		BigDecimal bd1 = bd.setScale(1, BigDecimal.ROUND_HALF_UP); 
		double value =  bd1.doubleValue();
		
		return value;
	}
	
	/**
	 * Two-place version; the binary value of 2.675 lies just below it, so 2.675 rounds to 2.67.
	 */
	public double double_2w(double num){
		BigDecimal bd = new BigDecimal(num);
		BigDecimal bd1 = bd.setScale(2, BigDecimal.ROUND_HALF_UP); 
		double value =  bd1.doubleValue();
		
		return value;
	}
	/**
	 * Adds non-negative digit strings from the right, index 0 holding the lowest digit; at most 99
	 * digits fit, as the arrays hold 100 and one extra position takes the last carry. For '95' and
	 * '7': 5+7 = 12 writes 2 carry 1, 9+1 = 10 writes 0 carry 1, the extra position gets 1, giving
	 * '102'.
	 */
	public String add(String a,String b){    
		   String  result = "";        
		   int alen=a.length();       
		   int blen=b.length();       
		   int i,j,x;  
		   x=0;
		   int sum1 = 0;   
		   int[] sum = new int[100];    
		   int[] ai = new int[100];    
		   int[] bi = new int[100];          
		   if(alen>blen){            
		        j=alen;            
		    }else{            
		         j=blen;      
		   }           
		   for(i=0;i<alen;i++){              
		         ai[i]=Integer.parseInt(a.substring(alen-1-i, alen-i));          
		    }         
		   for(i=0;i<blen;i++){          
		      bi[i]=Integer.parseInt(b.substring(blen-1-i, blen-i));          
		   }           
		      
		   for(i=0;i<j+1;i++){              
		         sum1=(ai[i]+bi[i])+x;              
		         x=sum1/10;              
		         sum[i]=sum1%10;          
		    }      
		   // 最高位为0时不输出
		   for(i=j;i>=0;i--){          
		         // Only the top position, holding the final carry, is dropped when zero; leading
		         // zeros in the inputs stay, so '05' plus '03' gives '08'.
		         if(i!=j || sum[j]!=0){    
		        	 result+=sum[i];
		          }
		      }
		   
		   return result;          
		   }

// 减法
	public String jian(String a,String b){ 
		// Subtracts b from a when daxiao says a is at least b, else returns '0', so no negative
		// result appears. For '102' minus '7': 2 < 7 borrows to give 5, 0 - 1 borrows to give 9, 1
		// - 1 gives 0, and skipping the leading zero yields '95'.
		boolean bo = daxiao(a,b);
		String  result = "0";  
		if(bo == true){
			  String  result1 = "";        		    	  
		   int alen=a.length();       
		   int blen=b.length();       
		   int i,j,x;  
		    x=0;
		   int n1 = 0;         
		   int sum1 = 0;   
		   int[] sum = new int[100];    
		   int[] ai = new int[100];    
		   int[] bi = new int[100];          
		   if(alen>blen){            
		        j=alen;            
		    }else{            
		         j=blen;      
		   }           
		   for(i=0;i<alen;i++){              
		         ai[i]=Integer.parseInt(a.substring(alen-1-i, alen-i));          
		    }         
		   for(i=0;i<blen;i++){          
		      bi[i]=Integer.parseInt(b.substring(blen-1-i, blen-i));          
		   }           
		      
		   for(i=0;i<j;i++){              
		 
		         // The test includes the incoming borrow x: when ai - x is below bi, ten is added
		         // and a borrow is passed on.
		         if(ai[i]-x <bi[i]){  			 
		        	sum1=ai[i]+10-bi[i]-x;             	          
		        	 x=1;             	          
		         }else{             		  
		        	 sum1=ai[i]-bi[i]-x;  
		        	x=0;
		         	             	          
		         }          		  sum[i]=sum1;	  
		    }      
		   // Digits are written from the top, skipping zeros until the first non-zero one; an
		   // all-zero difference becomes '0'.
		   for(i=j-1;i>=0;i--){          
		         if(n1==0&&sum[i]==0){              
		            	 
		   }else{              
		          	   result1+=sum[i];  	        	 n1 ++;          
		    }          
		}        
	      if(result1.length()==0){     
		          	   result = "0" ;          
		     }else{ 
		    result = result1;		          
		     }	 
		   return result;   
		}else
			return result;
		}   
	/**
	 * Long multiplication that then drops the two lowest digits, i.e. divides by 100 and
	 * truncates, so '100' acts as one: '150' times '200' (30000) gives '300'. b may have at most
	 * 50 digits, and only the lowest 50 positions of the product are summed.
	 */
	public String cheng(String a, String b) {
        int alen = a.length();
        int blen = b.length();
        int i, j, x, n1 = 0;
        int sum1;
        int[] sum = new int[100];
        int[] ai = new int[100];
        int[] bi = new int[50];
        int sum2[][] = new int[60][110];
        for (i = 0; i < alen; i++) {
            ai[i] = Integer.parseInt(a.substring(alen - 1 - i, alen - i));
        }
        for (i = 0; i < blen; i++) {
            bi[i] = Integer.parseInt(b.substring(blen - 1 - i, blen - i));
        }
        // Row i holds a times digit i of b, shifted left by i places; j runs to alen inclusive so
        // the last carry lands in the row via the zero at ai[alen].
        for (i = 0; i < blen; i++) {
        	 x = 0;
            for (j = 0; j < alen + 1; j++) {
                sum1 = ai[j] * bi[i] + x;
               
                x = sum1 / 10;
               
                sum2[i][j + i] = sum1 % 10;
               
               
            }
        }
        x = 0;
        // Sums each column over the first 50 rows with the running carry to get one product digit.
        for (i = 0; i < 50; i++) {
            sum1 = 0;
            for (j = 0; j < 50; j++) {
                sum1 = sum1 + sum2[j][i];
            }
           
            sum[i] = (sum1 + x) % 10;
            
            x = (sum1 + x) / 10;
        }

        // 跳过前导零，并舍去最低两位
        String result = "";
        for (i = 49; i >= 2; i--) {
            if (n1 == 0 && sum[i] == 0) {
            } else {
                n1++;
                result = result + sum[i];
            }
        }
        if (result.length() == 0) {
            result = "0";
        }
        return result;
    }
	/**
	 * Raises a to the power b in cheng's scale, where '100' stands for one: a^units, a^(10·tens)
	 * and a^(100·hundreds) are built by repeated cheng and multiplied. For '120' and 2, '120'
	 * times '120' gives '144', i.e. 1.20 squared is 1.44. A zero digit leaves its part at '100'.
	 */
	public String jieX(String a,int b){
		int b1 = b/100;
		int b2 = (b%100)/10;
		int b3 = b%10;
		String c1 = "100";
		if(b1 > 0){
			String b4 = a;
			String b5 = a;		
			for(int i = 1;i<b1;i++){
				b4 = cheng(b4,b5);
			}
			// b6 becomes b4 to the tenth and c1 that to the tenth, giving a^(100·b1).
			String b6 = b4;
			for(int i = 1;i<10;i++){
				b6 = cheng(b6,b4);
			}
			c1 = b6;
			for(int i = 1;i<10;i++){
				c1 = cheng(c1,b6);
			}
		}	
		String c2 = "100";
		if(b2 > 0){
			String b4 = a;
			String b5 = a;		
			for(int i = 1;i<b2;i++){
				b4 = cheng(b4,b5);
			}
			if(b2 > 0){
				c2 = b4;
				for(int i = 1;i<10;i++){
					c2 = cheng(c2,b4);
				}
			}
		}
		String c3 = "100";
		if(b3 > 0){
			String b4 = a;
			String b5 = a;		
			for(int i = 1;i<b3;i++){
				b4 = cheng(b4,b5);		
 			}
			c3 = b4;
		}	
		return cheng(cheng(c1,c2),c3);
	}
	
	
	
	
	
	/**
	 * Returns 1.2 to the power xing_he(lv1) + a1, times 100, truncated; lv1 = 2 and a1 = 1 give
	 * 1.2^5 * 100 = 248.832, so '248'.
	 */
	public String jiac_he(int lv1,int a1){
		int pss = (int)(Math.pow(1.2,(xing_he(lv1)+a1))*100);
		return pss+"";
	}
	
	
	
	/**
	 * Renders a colored name through FormatStr; types 4 and 5 use color keys 7 and 8, others their
	 * own digits, of which FormatStr takes only the first as the key. Type 4, level 3 and name X
	 * give '#7lv3.X#a', which becomes <font color = '#ff3300'>lv3.X</font>.
	 */
	public String guai_name(int _type,String _name,int _lv){
		//怪物名字
		int _type_type = _type;
		if(_type == 4){
			_type_type = 7;
		}else if(_type == 5){
			_type_type = 8;
		}
		
		String guai_name = "#"+_type_type+"lv"+_lv+"."+_name+"#a";
		
		guai_name = Main.idea.FormatStr(guai_name);
		return guai_name;
	}
	/**
	 * Shortens a numeric string with Chinese units: under five integer digits the input comes back
	 * unchanged; otherwise the leading group of one to four digits is kept, the next two digits
	 * become decimals unless both are 0, and a unit is chosen by group count. '123456' gives
	 * '12.34万', '50000' gives '5万', '-123456' gives '-12.34万'. Empty input returns empty;
	 * non-numeric input throws.
	 */
	public String xianshi(String _num){
		
		int _u_num = 1;
		String _x = "";
		String xiaoshu = "";

		//更改数据格式
		String _sz1 = "",_sz = "";	//临时存储用金额

		if(_num.length() > 0){
			
				Double _s_num = Double.parseDouble(_num);
				Double _gs = Double.parseDouble(_num);
				if(_s_num < 0){_s_num = _s_num*(-1);}
				String _s1 = _num;
				// _s2 is the integer part of the absolute value, so the digit count ignores sign
				// and decimals.
				String _s2 = (long)(_s_num/_u_num)+"";
				String[] a = {"","","万","亿","万亿","亿亿","aa","bb","cc","dd","ee","ff","gg","hh","ii","jj","kk","ll"};
	            int the = _s2.length();
	            int b = ((the-1)/4)+1; //单位  0 1 2 3 4 5
	            //获取前几位数。
	            int c = the%4; //末尾位数（超过4位数时）
	            if(c == 0){
	                c = 4;
	            }
			
				//查看有几个单位
				
	            if(the >= 5){
					
					_sz1 = _s2.substring(0,c);
					
					_sz = ((Integer.parseInt(_sz1))+"");
					
					
					xiaoshu = _s2.substring(c,c+2);
					if(xiaoshu.equals("00")){
						xiaoshu = "";
					}else{
						xiaoshu = "."+xiaoshu;
					}
					
					_sz = _sz+xiaoshu;
					_x = a[b];
					
					_sz = _sz+_x;
					
					if(_gs < 0){
						_sz = "-" + _sz;
					}
					
					_s1 = _sz;
					
					
				}else{   
                    //还是原来的数字
                    
                    _s1 = _num;
                	
                }

			return _s1;

		}
		return "";


	}
	



	/**
	 * Approximates a/b from leading digits: b is cut to four digits and a to the matching count,
	 * so both shrink by the same power of ten. For '50000' and '200000' it divides 500 by 2000 to
	 * get 0.25. If b has four or more digits more than a, the result is 0; the quotient is rounded
	 * to three places.
	 */
	public double chu(String a, String b) {
		int alen = a.length();
		int blen = b.length();
		int c = blen - alen;
		double result = 0.0;
		if(c>=4)
		{
			result = 0;
		}
		else
		{
			c = 4-c;
		
			double x = 1.0*Integer.parseInt(a.substring(0,c>alen?alen:c));
			result = x/Integer.parseInt(b.substring(0,4>blen?blen:4));
			
		}
		result = double_3w(result);
		return result;
	}
	
	public double double_3w(double num){
		BigDecimal bd = new BigDecimal(num);
		BigDecimal bd1 = bd.setScale(3, BigDecimal.ROUND_HALF_UP); 
		double value =  bd1.doubleValue();
		
		return value;
	}
	
	/**
	 * Returns whether digit string a is at least b: the longer string counts as larger, equal
	 * lengths compare digit by digit from the left, and equal values give true. Leading zeros add
	 * length and so count; more than 50 digits throws, as the arrays hold 50.
	 */
	public boolean daxiao(String a,String b){                   
		   int i;        
		   int alen=a.length();      
		   int blen=b.length();        
		   int[] ai=new int[50];       
		   int[] bi=new int[50];       
		for(i=0;i<50;i++){        
		   ai[i]=0;       
		   }           
		 for(i=0;i<50;i++){        
		    bi[i]=0;       
		    }          
		 for(i=0;i<alen;i++){            
		     ai[i]=Integer.parseInt(a.substring(i, i+1));       
		 }           
		 for(i=0;i<blen;i++){           
		 bi[i]=Integer.parseInt(b.substring(i, i+1));       
		 }           
		 if(alen>blen){
			    return true;  
		 }else if(alen==blen){
			 for(i=0;i<blen;i++){   
			 if(ai[i]>bi[i]){ 
				 return true; 
			 }else if(ai[i]<bi[i]){
				 return false;  
			 }
						 
		
		 }
			 return true; 
		 }  
		 else{
			    return false;  
		 }
	 }   
	
	/**
	 * Returns whether yyyymmdd int b is the day after a: b - a is 1, or a is the last day of its
	 * month per getMaxDay and b is day 1 of the next month in the same year, or of month 1 in the
	 * next year when a is in month 12.
	 */
	public boolean lianxu(int a,int b){
		if(b-a == 1){
			return true;
		}
		if(b%100 == 1){
			int year_a = a/10000;
			int year_b = b/10000;
			
			int month_a = (a%10000)/100;
			int day_a = a%100;
			
			int month_b = (b%10000)/100;
			
			int maxDay = getMaxDay(year_a, month_a);
			if(maxDay == day_a){
				if(month_b-month_a == 1 && year_b == year_a){
					return true;
				}else if(month_b == 1 && month_a == 12){
					if(year_b-year_a==1){
						return true;
					}
				}
			}
		}
		
		
		return false;
	}
	
	/**
	 * Converts epoch seconds to a yyyymmdd int after adding 28800 seconds, then walks whole years
	 * and months from 1970. Seconds 57599 still fall in day 0, since 57599 + 28800 is under 86400,
	 * while 57600 starts day 1.
	 */
	public int time_8wei(long it_time){//转为八位数日期  北京时间
		
		int day_time = (int)((it_time+28800)/(60*60*24));

		int year = time_year(day_time);

		int month = time_yue(year,time_tian(day_time));	
				
		int day = time_ri(year,time_tian(day_time));

		return year*10000 + month*100 + day;

	}
	
	/**
	 * Weekday 1 to 7 with 1 for Monday after the same 28800 shift: day 0 was a Thursday and (0 +
	 * 3) % 7 + 1 gives 4. An input of exactly 0 returns 8 instead.
	 */
	public int xingqi(long it_time){//星期1234567
		if(it_time == 0){
			return 8;
		}
		int day =  (int)((it_time+28800)/(60*60*24));
		
		return (day+3)%7+1;

	}
	
	/**
	 * Formats the shifted time of day as HH:MM:SS with a trailing colon; 3661 becomes 32461
	 * seconds, giving '09:01:01:'.
	 */
	public String time_str(long time){//转为时分秒字符串  北京时间
		
		int j_h,j_m,j_s;
		
		int time_bj = (int) (time+28800);
		
		j_h = time_bj/(3600)%24;
		j_m = time_bj%3600/60;
		j_s = time_bj%60;
		
		String h_s,m_s,s_s;
		h_s = j_h+"";
		m_s = j_m+"";
		s_s = j_s+"";
		
		if(j_h < 10){h_s = "0"+j_h;}
		if(j_m < 10){m_s = "0"+j_m;}
		if(j_s < 10){s_s = "0"+j_s;}
		
		return h_s+":"+m_s+":"+s_s+":";

	}
	
	/**
	 * The sum is cast to int before dividing, so 0 gives 28800 / 3600 % 24 = 8.
	 */
	public int time_xiaoshi(long it_time){//北京时间的小时
		
		
		int hour = (int)(it_time+28800)/(3600)%24;

		return hour;

	}
	

	
	//根据天数，获取年份
    private int time_year(int times){
        // Subtracts whole years from 1970 on while at least a year's length of days remains; 366
        // days give 1971, as 1970 has 365.
        int year=1970;
        while(times>=getmax_year(year)){
            times = times - getmax_year(year);
            year++;
        }
       
        return year;
    }
   
    //根据天数，获取当年的第几天
    private int time_tian(int times){
    	// Same walk as time_year, returning the 0-based day left in that year: 366 gives 1.
    	int year=1970;
        while(times>=getmax_year(year)){
            times = times - getmax_year(year);
            year++;
        }
        return times;
    }
    
    //根据今年的天数，获取月
    private int time_yue(int year,int dayOfYear){
    	// Subtracts whole months while the remainder covers the current month, so 0-based day 31
    	// passes January and gives month 2.
    	int month=1;
        while(dayOfYear>=getMaxDay(year,month)){
        	dayOfYear = dayOfYear - getMaxDay(year,month);
        	month=month+1;
        }
        return month;
    }
    //根据今年的天数，获取日
    private int time_ri(int year,int dayOfYear){
    	// Same walk; the remainder plus one is the day of the month, so 0-based day 31 gives day 1
    	// of month 2.
    	int month=1;
        while(dayOfYear>=getMaxDay(year,month)){
        	dayOfYear = dayOfYear - getMaxDay(year,month);
        	month=month+1;
        }
        int day = dayOfYear+1;
        
        return day;
    }
   
    //若是闰年返回366否则365
    private int getmax_year(int year){
        // Leap if divisible by 4 and not by 100, or divisible by 400.
        if(year % 4 == 0 && year % 100 != 0 || year%400 == 0 ){
            return 366;
        }else

            return 365;
    }
	/**
	 * Computes the same value as time_8wei.
	 */
	public int time_nianyueri(long it_time){//转为八位数日期  北京时间
		
		int day_time = (int)((it_time+28800)/(60*60*24));

		int year = time_year(day_time);

		int month = time_yue(year,time_tian(day_time));	
				
		int day = time_ri(year,time_tian(day_time));

		//时区+北京时间 = +28800

		return year*10000 + month*100 + day;

	}
	
	/**
	 * Same date split as time_8wei, joined as year, month and day, each followed by the same
	 * literal suffix and not zero-padded.
	 */
	public String time_nianyueri_s(long it_time){//转为日期字符串  北京时间
		
		int day_time = (int)((it_time+28800)/(60*60*24));

		int year = time_year(day_time);

		int month = time_yue(year,time_tian(day_time));	
				
		int day = time_ri(year,time_tian(day_time));

		//时区+北京时间 = +28800

		return year+"\ufffd?"+month+"\ufffd?"+day+"\ufffd?";

	}
    
    /**
     * Any month not listed, 2 and out-of-range values included, falls to the default and gets 28
     * or 29.
     */
    private int getMaxDay(int year,int month){
    	
        int day = 0;
        boolean isLeapYear = false;

        //判断是否是闰年
        if (year % 4 == 0 && year % 100 != 0 || year%400 == 0 ) {
            isLeapYear = true;
        }
        //此处闰年与平年通过布尔值来判断。year不用管，因为是确定值。
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:day = 31;break;
            case 4:
            case 6:
            case 9:
            case 11:day = 30;break;
            default:{
                if(isLeapYear){
                    day  = 29;
                }else{
                    day = 28;
                }
            }break;
        }

        return day;
    }
	
	
public int add(int a,int b)
{
	return a+b;
	
}

/**
 * Returns a/b in units of 1/10000, clamped to 0 through 10000; b = 0 gives 0, and a positive a
 * whose ratio truncates to 0 gives 1, so a = 1 and b = 30000 yields 1.
 */
public int jd(long a,long b) {
	int c = 0;
	if(b !=0) {
	c=(int) (1.0*a/b*10000);
	}
	if(c<0) {
		c=0;
	}
	else if(c>10000) {
		c = 10000;
	}
	if(a>0 && c == 0) {
		c = 1;
	}
	
	return c;
	
}
/**
 * Returns 10000 minus the jd value, so b = 0 gives 10000 and a = 1, b = 30000 gives 9999.
 */
public int jd_di(long a,long b) {
	int c = 0;
	if(b !=0) {
	c=(int) (1.0*a/b*10000);
	}
	if(c<0) {
		c=0;
	}
	else if(c>10000) {
		c = 10000;
	}
	if(a>0 && c == 0) {
		c = 1;
	}
	
	return 10000 - c;
	
}
public int sum(int a,int b) //等差数列求和
{
	int sum = 0;
	int i;
	// Loops over every integer from a to b inclusive; 3 to 5 gives 12, and a greater than b gives
	// 0.
	for(i=a;i<=b;i++)
	{
		sum+=i;
	}	
	return sum;
}

/**
 * Maps dt to a level from 0 to 10 by thresholds 10, 30, 50, 100, 150, 200, 300, 500, 700 and 1000;
 * dt = 120 is under 150 and gets 4, while 1000 or more keeps 10.
 */
public int vip_dj(int dt) {
	int vip =10;
	
	if(dt<10)
	{
		vip = 0;
	}
	else if(dt<30)
	{
		vip = 1;
	}
	else if(dt<50)
	{
		vip = 2;
	}
	else if(dt<100)
	{
		vip = 3;
	}
	else if(dt<150)
	{
		vip = 4;
	}
	else if(dt<200)
	{
		vip = 5;
	}
	else if(dt<300)
	{
		vip = 6;
	}
	else if(dt<500)
	{
		vip = 7;
	}
	else if(dt<700)
	{
		vip = 8;
	}
	else if(dt<1000)
	{
		vip = 9;
	}
	return vip;
}

/**
 * Looks up a fixed value for a1 from 2 to 9; any other a1 gives 0.
 */
public int xing_he(int a1) {
	int s1 = 0;
	if(a1==2) {s1 =4;}
	else if(a1==3) {s1 =9;}
	else if(a1==4) {s1 =15;}
	else if(a1==5) {s1 =22;}
	else if(a1==6) {s1 =30;}
	else if(a1==7) {s1 =39;}
	else if(a1==8) {s1 =49;}
	else if(a1==9) {s1 =60;}
	return s1;
}

}
