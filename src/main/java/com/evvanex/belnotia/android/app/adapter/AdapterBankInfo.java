/*
 * Binds one row of the bank list, which shows only the bank's picture. initView inflates the row
 * and keeps its image view. setBaseActivity stores the activity and MyApp that updateView needs.
 * updateView asks the BankInfo for a picture URL built from the app's server config and loads it
 * in the background.
 */
package com.evvanex.belnotia.android.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.evvanex.belnotia.android.app.MyActivity;
import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.struct.BankInfo;

import zenvetra.library.common.adapter.ListView_AdapterItem;
import zenvetra.library.common.adapter.ShowObject;
import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.cache.ZenvetraImageListenerEx;
import zenvetra.library.common.utils.CommonFun;
import zenvetra.library.common.utils.StringUtils;

import java.util.List;

//银行信息列表项
public class AdapterBankInfo implements ListView_AdapterItem 
{
	private Context _context;
	/**
	 * Set only by setBaseActivity, which must come before updateView because the URL and the image
	 * size depend on it and _app.
	 */
	private MyActivity _rootActivity = null;
	private MyApp _app;
	private ImageView _image_bank;
	
	//初始化视图
	@Override
	public View initView(Context context) 
	{
		_context = context;
		View v = LayoutInflater.from(context).inflate(R.layout.adapter_bank_info,null);
		_image_bank = (ImageView)v.findViewById(R.id.image_bank);
		return v;
	}

	@Override
	public void setBaseActivity(BaseActivity act) {
		_rootActivity = (MyActivity) act;
		_app = (MyApp) _rootActivity.getApplication();
	}

	@Override
	public <T> void updateView(List<T> list, ShowObject obj) 
	{
		if (obj == null)
		{
			return;
		}

		// The payload must be a BankInfo, or this cast throws a ClassCastException.
		BankInfo info = (BankInfo)obj._obj;
		// The URL is built from the app's server config, with false passed as the second argument.
		String url = info.getPictureUrl(_app._serverConfig, false);
		// When the URL is null or empty, no request is made and the image view is left as it is.
		if (!StringUtils.isNullOrEmpty(url))
		{
			int iconSize2 = CommonFun.dip2px(_rootActivity, 50);
			ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(
					obj._uuid, url, _image_bank, 0, iconSize2);
			_app._httpMgr.asyncGetHttpImage(ls);			
		}
	}
}
