/*
 * Fills a service order row from a ServicesOrderInfo: the order number, creation date, cover
 * image, service title, shortened description and total, plus a status label whose text and
 * background both come from the order. setBaseActivity must be called before updateView, which
 * reads _app for the server configuration and the image loader.
 */
package com.evvanex.belnotia.android.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.MyActivity;
import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.struct.ServicesOrderInfo;

import zenvetra.library.common.adapter.ListView_AdapterItem;
import zenvetra.library.common.adapter.ShowObject;
import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.cache.ZenvetraImageListenerEx;
import zenvetra.library.common.utils.CommonFun;
import zenvetra.library.common.utils.StringUtils;

import java.util.List;

public class AdapterMyServicesOrder implements ListView_AdapterItem {
	
	private Context _context;
	private MyActivity _rootActivity;
	private MyApp _app;
	
	private ImageView _image_cover;
	private TextView _text_content;
	private TextView _text_date;
	private TextView _text_order_no;
	private TextView _text_status;
	private TextView _text_title;
	private TextView _text_total_price;
	
	
	@Override
	public View initView(Context context) {
		_context = context;
		View v = LayoutInflater.from(context).inflate(
				R.layout.adapter_my_services_order, null);
		
		_image_cover = (ImageView) v.findViewById(R.id.image_cover);
		_text_content = (TextView) v.findViewById(R.id.text_content);
		_text_date = (TextView) v.findViewById(R.id.text_date);
		_text_order_no = (TextView) v.findViewById(R.id.text_order_no);
		_text_status = (TextView) v.findViewById(R.id.text_status);
		_text_title = (TextView) v.findViewById(R.id.text_title);
		_text_total_price = (TextView) v.findViewById(R.id.text_total_price);
		
		return v;
	}

	@Override
	public void setBaseActivity(BaseActivity act) {
		_rootActivity = (MyActivity) act;
		_app = (MyApp) _rootActivity.getApplication();
		
	}

	@Override
	public <T> void updateView(List<T> list, ShowObject obj) {
		if (obj != null) {
			ServicesOrderInfo info = (ServicesOrderInfo) obj._obj;
			
			_text_order_no.setText("订单编号：" + info._no);
			// Keeps the first ten characters of _create_date, so a 19-character value shows
			// characters 0 to 9; a value shorter than ten characters makes substring throw.
			_text_date.setText(info._create_date.substring(0, 10));
			
			// The cover is fetched only for a non-empty URL. Otherwise the placeholder is
			// shown.
			if (!StringUtils.isNullOrEmpty(info.getCoverUrl(
					_app._serverConfig, true))) {
				// The tag records which URL this view was last asked to show; the else branch
				// resets it to an empty string.
				_image_cover.setTag(info.getCoverUrl(_app._serverConfig, true));
				
				// The cover is requested at 126 by 72 dp, converted to pixels for the current
				// screen.
				int width = CommonFun.dip2px(_context, 126f);
				int height = CommonFun.dip2px(_context, 72f);
				
				ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(
						obj._uuid, info.getCoverUrl(_app._serverConfig, true), _image_cover,
						width, height);
				_app._httpMgr.asyncGetHttpImage(ls);
			} else {
				_image_cover.setTag("");
				_image_cover.setImageResource(R.mipmap.pictures_no);
			}
			
			_text_title.setText(info._service_name);
			
			// Descriptions longer than 50 characters are cut to 50 and followed by "...", so a
			// 60-character text shows 53 characters, while one of exactly 50 is shown whole.
			// _service_describe must be non-null.
			if (info._service_describe.length() > 50) {
				_text_content.setText(info._service_describe.substring(0, 50)
					+ "...");
			} else {
				_text_content.setText(info._service_describe);
			}
			
			_text_total_price.setText("金额：￥" + info._total);
			_text_status.setText(info.getBuyOrderStatusString());
			_text_status.setBackgroundResource(info.getBuyOrderStatusList());
		}
	}

}
