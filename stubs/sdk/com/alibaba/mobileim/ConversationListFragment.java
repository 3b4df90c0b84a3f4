// Stand-in for Alibaba IM's conversation list fragment: the app's custom title (bound through
// AdviceBinder) over an empty list, as no chats exist here.
package com.alibaba.mobileim;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;

public class ConversationListFragment extends Fragment implements Pointcut {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Builds only the custom title in a vertical layout, with no conversation rows, unlike the
		// IM kit's fragment, which lists conversations.
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		Class<?> advice = AdviceBinder.getAdvice(PointCutEnum.CONVERSATION_FRAGMENT_POINTCUT);
		if (advice != null) {
			try {
				IMConversationListUI ui = (IMConversationListUI) advice.getConstructor(Pointcut.class).newInstance(this);
				View title = ui.getCustomConversationListTitle(this, getActivity(), inflater);
				if (title != null)
					layout.addView(title);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		}
		return layout;
	}
}
