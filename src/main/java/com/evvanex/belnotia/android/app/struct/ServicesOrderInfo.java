/*
 * Holds one service order as flat public fields, converts it to and from JSON, and maps the
 * numeric order state to drawables and status text. jsonToObject(String) parses text and hands off
 * to the JSONObject overload, which copies each field by its JSON key. jsonString writes the same
 * keys back, so the two key lists must be edited together to keep output readable by jsonToObject.
 * The three status methods all switch on _order_state, so a new state value needs a case in each
 * of them.
 */
package com.evvanex.belnotia.android.app.struct;

import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.network.response.CustomAppLocalConfigure_GetInfo_Response;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.CommonFun;
import zenvetra.library.common.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ServicesOrderInfo {
	public int _rowRank;
	public String _address;
	public String _address_contacts;
	public String _address_phone;
	public String _arefund_description;
	public String _buy_head_url;
	public String _buy_mssage;
	public String _buy_name;
	public String _buy_phone;
	public String _buy_user_address_id;
	public String _buy_user_id;
	public String _class_name;
	public String _create_date;
	public String _data_version;
	/**
	 * Read only by getBuyOrderStatusString, where 1 on a state-7 order selects the
	 * not-yet-reviewed text.
	 */
	public int _evalcust;
	public int _finish;
	public String _finish_date;
	public String _head_url;
	public String _id;
	public String _label;
	public String _no;
	public int _num;
	/**
	 * Drives all three status switches; values 0 to 8 are mapped, and anything else falls to each
	 * method's default.
	 */
	public int _order_state;
	public String _pay_date;
	public int _pay_state;
	public double _price;
	public int _refund;
	public String _refund_date;
	public String _sell_name;
	public String _sell_phone;
	public String _sell_user_id;
	public String _service_date;
	public String _service_describe;
	public String _service_id;
	public String _service_name;
	public String _sure_date;
	public String _sys_id;
	public double _total;
	public int _type;
	/**
	 * Relative image path that getCoverUrl joins with the config's base address and style suffix.
	 */
	public String _url;

	/**
	 * Joins the config's _ossImgUrl, this order's _url and a style suffix: zip selects
	 * _ossImgStyle, otherwise _ossImgStyleAll, so base B with _url "x.png" and zip true gives B +
	 * "x.png" + _ossImgStyle.
	 */
	public String getCoverUrl(CustomAppLocalConfigure_GetInfo_Response info, boolean zip){
		// A null or empty _url returns "" before info is dereferenced, so info is read only when
		// there is a path to join.
		if (StringUtils.isNullOrEmpty(_url)){
			return  "";
		}

		String coverUrl = "";
		if (zip){
			coverUrl = info._ossImgUrl + _url + info._ossImgStyle;
		}	else{
			coverUrl = info._ossImgUrl + _url + info._ossImgStyleAll;
		}

		return coverUrl;
	}

	// 买家订单状态对应背景
	public int getBuyOrderStatusBackResources(){
		int resource = 0;
		// States share drawables: 1 and 2 use status_1; 3, 4 and 6 use status_3; 5 and 8 use
		// status_4; 7 uses status_2. Any other value returns 0, which is not a resource id.
		switch (_order_state) {
			case 0:
				resource = R.drawable.shape_order_status_0_c4;
				break;
			case 1:
				resource = R.drawable.shape_order_status_1_c4;
				break;

			case 2:
				resource = R.drawable.shape_order_status_1_c4;
				break;

			case 3:
				resource = R.drawable.shape_order_status_3_c4;
				break;

			case 4:
				resource = R.drawable.shape_order_status_3_c4;
				break;

			case 5:
				resource = R.drawable.shape_order_status_4_c4;
				break;

			case 6:
				resource = R.drawable.shape_order_status_3_c4;
				break;

			case 7:
				resource = R.drawable.shape_order_status_2_c4;
				break;

			case 8:
				resource = R.drawable.shape_order_status_4_c4;
				break;
			default:
				break;
		}
		return resource;
	}

	// 买家订单在列表显示状态对应背景
	public int getBuyOrderStatusList(){
		int resource = 0;
		// Same state grouping as getBuyOrderStatusBackResources but with the list-item shapes, so
		// the two switches must change together.
		switch (_order_state) {
			case 0:
				resource = R.drawable.shape_list_order_status_0_c4;
				break;
			case 1:
				resource = R.drawable.shape_list_order_status_1_c4;
				break;

			case 2:
				resource = R.drawable.shape_list_order_status_1_c4;
				break;

			case 3:
				resource = R.drawable.shape_list_order_status_3_c4;
				break;

			case 4:
				resource = R.drawable.shape_list_order_status_3_c4;
				break;

			case 5:
				resource = R.drawable.shape_list_order_status_4_c4;
				break;

			case 6:
				resource = R.drawable.shape_list_order_status_3_c4;
				break;

			case 7:
				resource = R.drawable.shape_list_order_status_2_c4;
				break;

			case 8:
				resource = R.drawable.shape_list_order_status_4_c4;
				break;
			default:
				break;
		}
		return resource;
	}

	// 买家订单状态文字描述
	public String getBuyOrderStatusString(){
		// Text for values outside 0 to 8, since the switch has no default branch.
		String status = "未知";
		switch (_order_state) {
			// 第一步 待付款

			case 0:
				status = "未付款";
				break;

			// 第二步 买家支付方成功后
			case 1:
				status = "未服务";
				break;

			// 第三步 商家提供服务，并点击服务完成
			case 2:
				status = "待确认";
				break;

			// 第四步 买家点击确认服务完成
			// 不处理退款的情况

			// 如果是退款的情况
			case 3:
				status = "待退款";
				break;

			case 4:
				status = "退款中";
				break;

			case 5:
				status = "已退款";
				break;

			case 6:
				status = "拒绝退款";
				break;

			case 7:
				// A state-7 order shows the pending-review text only when _evalcust is exactly 1;
				// any other value, including the cleared 0, shows the transaction-succeeded text.
				if(_evalcust == 1) {
					status = "未评论";
				}
				else{
					status = "交易成功";
				}
				break;

			case 8:
				status = "交易取消";
				break;
		}

		return status;
	}

	/**
	 * Returns the same fixed paid text on every call and reads neither _order_state nor
	 * _pay_state.
	 */
	public String getStatus() {
		String status = "";
			status = "已付款";
		return status;
	}

	/**
	 * Resets each field to "" or 0 except _pay_date, which becomes null; jsonString then omits the
	 * pay_date key, because org.json's put removes a key whose value is null.
	 */
	public void clear() {
		_rowRank = 0;
		_address = "";
		_address_contacts = "";
		_address_phone = "";
		_arefund_description = "";
		_buy_head_url = "";
		_buy_mssage = "";
		_buy_name = "";
		_buy_phone = "";
		_buy_user_address_id = "";
		_buy_user_id = "";
		_class_name = "";
		_create_date = "";
		_data_version = "";
		_evalcust = 0;
		_finish = 0;
		_finish_date = "";
		_head_url = "";
		_id = "";
		_label = "";
		_no = "";
		_num = 0;
		_order_state = 0;
		_pay_date = null;
		_pay_state = 0;
		_price = 0;
		_refund = 0;
		_refund_date = "";
		_sell_name = "";
		_sell_phone = "";
		_sell_user_id = "";
		_service_date = "";
		_service_describe = "";
		_service_id = "";
		_service_name = "";
		_sure_date = "";
		_sys_id = "";
		_total = 0;
		_type = 0;
		_url = "";
	}

	/**
	 * Returns false when the text is not valid JSON or the field copy throws JSONException; the
	 * error is logged, not rethrown.
	 */
	public boolean jsonToObject(String jsonStr) {
		boolean b = false;
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			b = jsonToObject(jsonObj);
		} catch (JSONException e) {
			Logger.showDebugMsg(Logger.s_error, "Exception", e.getMessage());
		}
		return b;
	}

	/**
	 * Overwrites the fields in declaration order and returns true whenever it completes; if a
	 * lookup throws, fields assigned before it already hold new values, so the object can be left
	 * partly updated.
	 */
	public boolean jsonToObject(JSONObject jsonObj) throws JSONException {
		// This key is spelled "RowRank" with capitals, unlike the snake_case keys below;
		// jsonString writes the same spelling.
		_rowRank = CommonFun.getInt(jsonObj, "RowRank");
		_address = CommonFun.getString(jsonObj, "address");
		_address_contacts = CommonFun.getString(jsonObj, "address_contacts");
		_address_phone = CommonFun.getString(jsonObj, "address_phone");
		_arefund_description = CommonFun.getString(jsonObj, "arefund_description");
		_buy_head_url = CommonFun.getString(jsonObj, "buy_head_url");
		_buy_mssage = CommonFun.getString(jsonObj, "buy_mssage");
		_buy_name = CommonFun.getString(jsonObj, "buy_name");
		_buy_phone = CommonFun.getString(jsonObj, "buy_phone");
		_buy_user_address_id = CommonFun.getString(jsonObj, "buy_user_address_id");
		_buy_user_id = CommonFun.getString(jsonObj, "buy_user_id");
		_class_name = CommonFun.getString(jsonObj, "class_name");
		_create_date = CommonFun.getString(jsonObj, "create_date");
		_data_version = CommonFun.getString(jsonObj, "data_version");
		_evalcust = CommonFun.getInt(jsonObj, "evalcust");
		_finish = CommonFun.getInt(jsonObj, "finish");
		_finish_date = CommonFun.getString(jsonObj, "finish_date");
		_head_url = CommonFun.getString(jsonObj, "head_url");
		_id = CommonFun.getString(jsonObj, "id");
		_label = CommonFun.getString(jsonObj, "label");
		_no = CommonFun.getString(jsonObj, "no");
		_num = CommonFun.getInt(jsonObj, "num");
		_order_state = CommonFun.getInt(jsonObj, "order_state");
		_pay_date = CommonFun.getString(jsonObj, "pay_date");
		_pay_state = CommonFun.getInt(jsonObj, "pay_state");
		_price = CommonFun.getDouble(jsonObj, "price");
		_refund = CommonFun.getInt(jsonObj, "refund");
		_refund_date = CommonFun.getString(jsonObj, "refund_date");
		_sell_name = CommonFun.getString(jsonObj, "sell_name");
		_sell_phone = CommonFun.getString(jsonObj, "sell_phone");
		_sell_user_id = CommonFun.getString(jsonObj, "sell_user_id");
		_service_date = CommonFun.getString(jsonObj, "service_date");
		_service_describe = CommonFun.getString(jsonObj, "service_describe");
		_service_id = CommonFun.getString(jsonObj, "service_id");
		_service_name = CommonFun.getString(jsonObj, "service_name");
		_sure_date = CommonFun.getString(jsonObj, "sure_date");
		_sys_id = CommonFun.getString(jsonObj, "sys_id");
		_total = CommonFun.getDouble(jsonObj, "total");
		_type = CommonFun.getInt(jsonObj, "type");
		_url = CommonFun.getString(jsonObj, "url");

		return true;
	}

	/**
	 * Writes the keys jsonToObject reads, so its output can be parsed back; returns "" if any put
	 * throws, which org.json does for a NaN or infinite _price or _total.
	 */
	public String jsonString() {
		String str = "";

		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("RowRank", _rowRank);
			jsonObj.put("address", _address);
			jsonObj.put("address_contacts", _address_contacts);
			jsonObj.put("address_phone", _address_phone);
			jsonObj.put("arefund_description", _arefund_description);
			jsonObj.put("buy_head_url", _buy_head_url);
			jsonObj.put("buy_mssage", _buy_mssage);
			jsonObj.put("buy_name", _buy_name);
			jsonObj.put("buy_phone", _buy_phone);
			jsonObj.put("buy_user_address_id", _buy_user_address_id);
			jsonObj.put("buy_user_id", _buy_user_id);
			jsonObj.put("class_name", _class_name);
			jsonObj.put("create_date", _create_date);
			jsonObj.put("data_version", _data_version);
			jsonObj.put("evalcust", _evalcust);
			jsonObj.put("finish", _finish);
			jsonObj.put("finish_date", _finish_date);
			jsonObj.put("head_url", _head_url);
			jsonObj.put("id", _id);
			jsonObj.put("label", _label);
			jsonObj.put("no", _no);
			jsonObj.put("num", _num);
			jsonObj.put("order_state", _order_state);
			jsonObj.put("pay_date", _pay_date);
			jsonObj.put("pay_state", _pay_state);
			jsonObj.put("price", _price);
			jsonObj.put("refund", _refund);
			jsonObj.put("refund_date", _refund_date);
			jsonObj.put("sell_name", _sell_name);
			jsonObj.put("sell_phone", _sell_phone);
			jsonObj.put("sell_user_id", _sell_user_id);
			jsonObj.put("service_date", _service_date);
			jsonObj.put("service_describe", _service_describe);
			jsonObj.put("service_id", _service_id);
			jsonObj.put("service_name", _service_name);
			jsonObj.put("sure_date", _sure_date);
			jsonObj.put("sys_id", _sys_id);
			jsonObj.put("total", _total);
			jsonObj.put("type", _type);
			jsonObj.put("url", _url);
			str = jsonObj.toString();
		} catch (JSONException e) {
			Logger.showDebugMsg(Logger.s_error, "Exception", e.getMessage());
		}

		return str;
	}
}
