/*
 * Binds one row of the followed-users list, showing the follow state and letting the user
 * unfollow. initView inflates the shared follow-row layout, and setBaseActivity stores the
 * activity and MyApp that updateView needs. updateView loads the head picture and makes a tap open
 * that user's centre. It picks the left icon from info._follow and attaches an unfollow action to
 * the close icon. That action asks for confirmation before publishData posts a delete request
 * under a progress dialog and shows the server's hint.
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
import zenvetra.library.common.dialog.MessageDlgFragment;
import zenvetra.library.common.dialog.ProgressDlgFragment;
import zenvetra.library.common.utils.CommonFun;
import zenvetra.library.common.utils.StringUtils;

import java.util.List;

//关注的用户列表项
public class AdapterAddFollowUser implements ListView_AdapterItem 
{
	private Context _context;

	/**
	 * Set only by setBaseActivity; updateView, the dialogs and publishData all depend on it being
	 * set first.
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
			// The tag stores the URL this view was last bound to and is blanked when there is
			// none, so a reused row never keeps an old URL.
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

		
		_image_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the centre page for the followed user's _cust_id, and this is reset on
				// each bind.
				ConstDef.jumpToMyCenter(_rootActivity, info._cust_id);
			}
		});
		
		_text_nice_name.setText(info._name);
		
		// A _follow of 0 shows the single check mark; any other value shows the double icon.
		if(info._follow == 0)
		{
			_image_add.setImageResource(R.mipmap.icon_check_p2);
		}else
		{
			_image_add.setImageResource(R.mipmap.icon_double);
		}
		
		_image_more.setImageResource(R.mipmap.icon_close2);
		// The listener is replaced on every bind, so a reused row always asks about the name and
		// id of the FollowInfo it shows now.
		_image_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final MessageDlgFragment dlg = new MessageDlgFragment();
				dlg.setTitle("取消关注");
				dlg.setContent("你确定要取消对" + info._name+ "的关注吗?");
				dlg.setOkLinstener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//delete from server
						dlg.dismiss();
						ConllentionUserService_Save_Request request = new ConllentionUserService_Save_Request();
						// An unfollow sends delete flag 1 with the follow record's _id, unlike the
						// content id and type used when following.
						request._delFlag = 1;
						request._id = info._id;
						publishData(request);
					}
				});
				dlg.show(_rootActivity);
			}
		});
	}

	//提交取消关注请求
	private void publishData(ConllentionUserService_Save_Request request)
	{
		//send request to server
		final BaseDlgFragment dlg = ProgressDlgFragment.showDlg(_rootActivity, "提交中...", true, false);

		// Each callback dismisses the progress dialog before showing a message. The list is left
		// as it is, so the row stays until the list reloads.
		_app._httpMgr.http_post(request, new NetworkNotify() 
		{
			@Override
			public void onSuccess(int type, byte[] ret) 
			{
				dlg.dismiss();

				JsonResponseEx response = new JsonResponseEx(ret);
				// Shows the parsed response's hint text without checking whether the delete was
				// accepted.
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
