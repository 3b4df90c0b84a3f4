/*
 * Shows a full-screen popup with two contact choices. One opens a chat screen built by the
 * app-wide IM kit, and the other starts a phone call through SysServiceUtils. Two backdrop views
 * in the layout close it on tap. Both choices dismiss the popup after acting, so it never stays
 * open once a choice is made.
 */
package com.evvanex.belnotia.android.app.activity.tab;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;

import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.SysServiceUtils;

public class WindowServicesSelect extends PopupWindow {
    private MyApp         _app;
    private BaseActivity  _rootActivity;
    private View          _menuView;
    private TextView      _text_man;
    private TextView      _text_woman;
    private View          _view_black;
    private View          _view_black2;

    private View.OnClickListener  _listenerClose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    public WindowServicesSelect(BaseActivity act)
    {
        _rootActivity = act;
        _app          = (MyApp)_rootActivity.getApplication();
        // Inflated with no parent; the -1 (MATCH_PARENT) width and height set next make the popup
        // cover the screen.
        this._menuView = ((LayoutInflater) _rootActivity.getSystemService("layout_inflater")).inflate(R.layout.popwindow_services_select, null);
        this.setContentView(this._menuView);
        this.setWidth(-1);
        this.setHeight(-1);
        this.setFocusable(true);
        // Nearly transparent black background, alpha 0x0d of 255.
        ColorDrawable dw = new ColorDrawable(0x0d000000);
        this.setBackgroundDrawable(dw);

        this.initView(this._menuView);
        this.initData();
    }

    private void initView(View v)
    {
        _text_man   = (TextView)v.findViewById(R.id.text_man);
        _text_woman = (TextView)v.findViewById(R.id.text_woman);
        _view_black = v.findViewById(R.id.view_black);
        _view_black2= v.findViewById(R.id.view_black2);

        // Both backdrop views share the one close listener.
        _view_black.setOnClickListener(_listenerClose);
        _view_black2.setOnClickListener(_listenerClose);
        _text_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while building or starting the chat intent is caught and shown as
                // a retry hint, and the popup is dismissed either way.
                try {
                    Intent intent = MyApp.getInstance()._iMKit.getChattingActivityIntent("YOUR_SERVICE_USER_ID","YOUR_APP_KEY");
                    _rootActivity.startActivity(intent);
                } catch (Exception e) {
                    Logger.showHintMsg(_rootActivity,"启动聊天失败!请重试...");
                }

                dismiss();
            }
        });

        _text_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed right after the call is handed off.
                SysServiceUtils.jumpTocall(_rootActivity, "01000000000");
                dismiss();
            }
        });
    }

    private void initData()
    {
    }
}
