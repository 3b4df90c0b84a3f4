// Stand-in for Alibaba IM's IMConversationListUI (the app's customisation of the conversation list).
package com.alibaba.mobileim.aop.custom;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.mobileim.aop.Pointcut;

public class IMConversationListUI {
	public IMConversationListUI(Pointcut pointcut) {
	}

	/** null: the kit's own title. */
	public View getCustomConversationListTitle(Fragment fragment, Context context, LayoutInflater inflater) {
		return null;
	}
}
