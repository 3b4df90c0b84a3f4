/*
 * Holds a user's summary figures, a balance and six counters, and converts them to and from JSON
 * text. The text form of jsonToObject parses the text and then fills the fields through the
 * JSONObject form. jsonString writes the same seven keys, so the two directions agree, and clear
 * sets every figure to zero.
 */
package com.evvanex.belnotia.android.app.struct;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.CommonFun;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDetailInfo {

	/**
	 * The only decimal field: it is read with getDouble and written as a double, while every
	 * counter below is an int.
	 */
	public double _balance;//    float	是	总值
	public int _buy_num;//    int	是	所有获取的交易
	public int _con_num;//    int	是	消息数量
	public int _sell_num;//    int	是	销售数量
	public int _service_num;//    int	是	售后服务数量
	public int _talent_num;//    int	是	被关注的人
	public int _user_num;//    int	是	关注的人
	
	public void clear()
	{
		_balance = 0;
		_buy_num = 0;
		_con_num = 0;
		_sell_num = 0;
		_service_num = 0;
		_talent_num = 0;
		_user_num = 0;
	}
	public boolean jsonToObject(String _jsonText)
	{
		boolean t_success = false;
		try {
			JSONObject t_robj = new JSONObject(_jsonText);
			// Malformed text is logged and returns false with the old figures kept. A parsed
			// object always returns true.
			t_success = jsonToObject(t_robj);
		} catch (JSONException _exp) {
			Logger.showDebugMsg(Logger.s_error, "Exception", _exp.getMessage());
		}
		return t_success;
	}
	public boolean jsonToObject(JSONObject _robj) throws JSONException {
		
		_balance = CommonFun.getDouble(_robj, "balance");
		_buy_num = CommonFun.getInt(_robj, "buy_num");
		_con_num = CommonFun.getInt(_robj, "con_num");
		_sell_num = CommonFun.getInt(_robj, "sell_num");
		_service_num = CommonFun.getInt(_robj, "service_num");
		_talent_num = CommonFun.getInt(_robj, "talent_num");
		_user_num = CommonFun.getInt(_robj, "user_num");
		return true;
	}	
	public String jsonString() {
		String t_out = "";
		try {
			JSONObject t_robj = new JSONObject();
			t_robj.put("balance", _balance);
			t_robj.put("buy_num", _buy_num);
			t_robj.put("con_num", _con_num);
			t_robj.put("sell_num", _sell_num);
			t_robj.put("service_num", _service_num);
			t_robj.put("talent_num", _talent_num);
			t_robj.put("user_num", _user_num);
			t_out = t_robj.toString();
		} catch (JSONException _exp) {
			Logger.showDebugMsg(Logger.s_error, "Exception", _exp.getMessage());
		}
		return t_out;
	}
}
