/*
 * Customizes the IM conversation list with its own title bar. The title shows either recent
 * contacts or a not-logged-in state, decided by the IM core's login user id and app key. Tapping
 * the services area opens a chat with a fixed customer-service account, and a failure there only
 * shows a retry hint.
 */
package com.evvanex.belnotia.android.app.activity.tab;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;
import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;

import zenvetra.library.common.base.Logger;

public class ConversationListUICustomYouXiu extends IMConversationListUI {
	public ConversationListUICustomYouXiu(Pointcut pointcut) {
		super(pointcut);
	}

	@Override
	public View getCustomConversationListTitle(final Fragment fragment, Context context, LayoutInflater inflater) {
		// Inflated against a throwaway LinearLayout with attachToRoot false, so layout params are
		// resolved but the view is not attached to that parent.
		LinearLayout oriView = (LinearLayout) inflater.inflate(R.layout.demo_custom_contacts_title_bar, new LinearLayout(context), false);
		TextView mTitleTextView = (TextView) oriView.findViewById(R.id.title_txt);

		YWIMKit mIMKit = MyApp.getInstance()._iMKit;
		mTitleTextView.setText("最近联系人");
		String loginUserId = mIMKit.getIMCore().getLoginUserId();
		String appKey = mIMKit.getIMCore().getAppKey();
		// An empty login user id or an empty app key is treated as not logged in.
		if (TextUtils.isEmpty(loginUserId) || TextUtils.isEmpty(appKey)) {
			//未登录
			mTitleTextView.setText("未登录");
		}

		// 点击联系客服
		LinearLayout layout_services = (LinearLayout) oriView.findViewById(R.id.layout_services);
		layout_services.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				// Any exception from building the chat intent or starting the activity shows a
				// retry hint instead of propagating.
				try {
					intent = MyApp.getInstance()._iMKit.getChattingActivityIntent("SERVICE_USER_ID", "YOUR_APP_KEY");
					fragment.startActivity(intent);

				} catch (Exception e) {
					Logger.showHintMsg(fragment.getActivity(), "启动聊天失败!请重试...");
				}
			}
		});

		return oriView;
	}
}
