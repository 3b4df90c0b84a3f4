/*
 * Message tab that embeds the IM kit's conversation list as a child fragment when the user is
 * logged in. Otherwise it hides that container and shows a hint that opens ActivityLogin. initData
 * makes this choice and runs once the activity is created, then again whenever ActivityMain calls
 * needUpdate.
 */
package com.evvanex.belnotia.android.app.activity.tab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.ActivityLogin;

import zenvetra.library.common.base.BaseFragment;
import zenvetra.library.common.base.Logger;

public class FragmentMessage extends BaseFragment {

	private FrameLayout _fragment_layout_main;

	private TextView _text_hint;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_tab_message, container, false);

		initView(v);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initView(View v) {

		_fragment_layout_main = (FrameLayout) v.findViewById(R.id.fragment_layout_main);

		_text_hint = (TextView) v.findViewById(R.id.text_hint);

		// Opens the login screen; ActivityMain calls needUpdate on resume, which redraws this tab
		// after login.
		_text_hint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ActivityLogin.class);
				getActivity().startActivity(intent);
			}
		});
	}

	// 刷新页面
	@Override
	public void needUpdate() {
		// The views exist only after onCreateView, so an earlier needUpdate does nothing;
		// onActivityCreated runs initData later anyway.
		if (_fragment_layout_main != null)
			initData();
	}

	private void initData() {
		if (MyApp.getInstance()._myInfo.isValidate()) {
			_fragment_layout_main.setVisibility(View.VISIBLE);
			_text_hint.setVisibility(View.GONE);

			jumpToIm();
		} else {
			_fragment_layout_main.setVisibility(View.GONE);
			_text_hint.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Holds the embedded conversation fragment; once it is set, jumpToIm never replaces it, so the
	 * list is loaded at most once per instance of this fragment.
	 */
	private Fragment mCurrentFrontFragment;

	private void jumpToIm() {

		if (mCurrentFrontFragment == null)// 如果界面的mCurrentFrontFragment为null，则尝试加载ConversationListFragment
		{
			try {
				if (MyApp.getInstance()._myInfo.isValidate()) {
					Fragment fragment = MyApp.getInstance()._iMKit.getConversationFragment();
					if (fragment != null) {
						mCurrentFrontFragment = fragment;
						FragmentManager mgr = getChildFragmentManager();
						FragmentTransaction fragTransaction = mgr.beginTransaction();
						// Puts the conversation list into the container through the child fragment
						// manager, tagged with this class's simple name.
						fragTransaction.replace(R.id.fragment_layout_main, fragment, FragmentMessage.class.getSimpleName());
						fragTransaction.commit();
					}
				}
			} catch (Exception e) {
				// If getting the IM fragment throws, mCurrentFrontFragment stays null, so the next
				// initData tries again.
				Logger.showHintMsg(getActivity(), "您无法查看最近联系人!");
			}

		}

	}
}
