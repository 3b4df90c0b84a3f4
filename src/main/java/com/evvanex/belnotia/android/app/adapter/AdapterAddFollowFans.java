/*
 * Binds one row of the fans list and lets the user follow a fan back. initView inflates the shared
 * follow-row layout, and setBaseActivity stores the activity and MyApp that updateView needs.
 * updateView loads the head picture and makes it open that user's centre. It then uses
 * info._follow to choose between showing a follow-back button and a mutual mark. The follow-back
 * button calls publishData with no confirmation. publishData posts the request under a progress
 * dialog and shows the result as a hint.
 */
package com.evvanex.belnotia.android.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.ConstDef;
import com.evvanex.belnotia.android.app.MyActivity;
import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.request.ConllentionUserService_Save_Request;
import com.evvanex.belnotia.android.app.struct.FollowInfo;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.adapter.ListView_AdapterItem;
import zenvetra.library.common.adapter.ShowObject;
import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.base.BaseDlgFragment;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.cache.ZenvetraImageListenerEx;
import zenvetra.library.common.dialog.ProgressDlgFragment;
import zenvetra.library.common.utils.CommonFun;
import zenvetra.library.common.utils.StringUtils;

import java.util.List;

//粉丝列表项
public class AdapterAddFollowFans implements ListView_AdapterItem 
{
	private Context _context;

	/**
	 * Set only by setBaseActivity, which must run before updateView because the image load and
	 * clicks use it and _app.
	 */
	private MyActivity _rootActivity = null;
	private MyApp _app;

	private ImageView		_image_add;
	private ImageView		_image_head;
	private ImageView		_image_more;

	private TextView	_text_nice_name;

	//初始化视图
	@Override
	public View initView(Context context) 
	{
		_context = context;
		View v = LayoutInflater.from(context).inflate(R.layout.adapter_my_follow_user,null);
		_image_add = (ImageView)v.findViewById(R.id.image_add);
		_image_head = (ImageView)v.findViewById(R.id.image_head);
		_image_more = (ImageView)v.findViewById(R.id.image_more);

		_text_nice_name = (TextView)v.findViewById(R.id.text_nice_name);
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

		// The payload must be a FollowInfo, or this cast throws a ClassCastException.
		final FollowInfo info = (FollowInfo)obj._obj;

		if (!StringUtils.isNullOrEmpty(info._img_url))
		{
			int iconSize = CommonFun.dip2px(_rootActivity, 45);
			// The tag holds the URL last bound to this view and is blanked when there is none, so
			// a reused row keeps no stale URL.
			_image_head.setTag(info._img_url);
			ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(
					obj._uuid, info._img_url, _image_head, iconSize, iconSize);
			_app._httpMgr.asyncGetHttpImage(ls);
		}
		else
		{
			_image_head.setTag("");
			_image_head.setImageResource(R.mipmap.default_head);
		}

		
		// Tapping the head opens the centre page for the fan's _cust_id, and this is reset on
		// every bind.
		_image_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConstDef.jumpToMyCenter(_rootActivity, info._cust_id);
			}
		});
		
		_text_nice_name.setText(info._name);
		
		// Only a value of 0 shows the follow-back button; any other value shows the mutual mark
		// and hides it.
		if(info._follow == 0)
		{
			_image_add.setImageResource(R.mipmap.icon_check_p2);
			// Visibility is set back to VISIBLE because a reused row may have been hidden by the
			// else branch on an earlier bind.
			_image_more.setVisibility(View.VISIBLE);
			_image_more.setImageResource(R.mipmap.icon_add2);
			_image_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ConllentionUserService_Save_Request request = new ConllentionUserService_Save_Request();
					// Following back sends the fan's _cust_id with type 2 and no confirmation
					// dialog.
					request._contentId = info._cust_id;
					request._type = 2;
					publishData(request);
				}
			});
		}else
		{
			_image_add.setImageResource(R.mipmap.icon_double);
			// INVISIBLE keeps the layout space, and an invisible view takes no clicks, so a
			// listener left from an earlier bind does not fire.
			_image_more.setVisibility(View.INVISIBLE);
		}
	}

	//关注请求
	private void publishData(ConllentionUserService_Save_Request request)
	{
		//send request to server
		final BaseDlgFragment dlg = ProgressDlgFragment.showDlg(_rootActivity, "提交中...", true, false);

		// Every callback dismisses the progress dialog first. info._follow is not changed here, so
		// the icons stay as they are until the row is bound again.
		_app._httpMgr.http_post(request, new NetworkNotify() 
		{
			@Override
			public void onSuccess(int type, byte[] ret) 
			{
				dlg.dismiss();

				JsonResponseEx response = new JsonResponseEx(ret);
				Logger.showHintMsg(_rootActivity, response.getHintMessage());
			}

			@Override
			public void onError(int type, Object ret) 
			{
				dlg.dismiss();
				Logger.showHintMsg(_rootActivity, ret.toString());				
			}

			@Override
			public void onNoNetwork(int type, Object ret) 
			{
				dlg.dismiss();
				Logger.showHintMsg(_rootActivity, "与服务器连接超时,请稍候再重试...");				
			}
		});
	}
}
