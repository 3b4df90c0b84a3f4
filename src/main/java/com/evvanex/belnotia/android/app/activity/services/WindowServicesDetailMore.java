/*
 * A full-screen popup menu for one service, offering to follow the service's user, save the
 * service itself or save its category. Each option requires a validated login and otherwise opens
 * the login screen. A valid option closes the popup and posts one save request, which differs by
 * content id and type code, then shows the server's hint message. The dim area and the cancel
 * button only close the popup.
 */
package com.evvanex.belnotia.android.app.activity.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.ActivityLogin;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.request.ConllentionUserService_Save_Request;
import com.evvanex.belnotia.android.app.network.response.UnUserService_List_Response;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.base.BaseDlgFragment;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.dialog.ProgressDlgFragment;

public class WindowServicesDetailMore extends PopupWindow {
    private View _menuView;

    private BaseActivity _rootActivity;

    private MyApp _app;

    private UnUserService_List_Response _info;

    private Button _btn_cancel;
    private Button _btn_save_content;
    private Button _btn_save_classify;
    private Button _btn_follow_user;

    private View _view_black;

    /**
     * Builds the whole popup up front; the caller only has to show it.
     */
    public WindowServicesDetailMore(BaseActivity act, UnUserService_List_Response info) {
        _rootActivity = act;
        _info = info;
        _app = (MyApp) _rootActivity.getApplication();

        LayoutInflater inflater = (LayoutInflater) _rootActivity.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        _menuView = inflater.inflate(R.layout.popwindow_talent_detail_more, null);
        setContentView(_menuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the popup takes input, letting taps on its own dim area and buttons reach
        // it.
        setFocusable(true);
        // Mostly transparent black: an alpha of 0x0D is 13 out of 255, roughly 5 percent.
        ColorDrawable dw = new ColorDrawable(0x0D000000);
        setBackgroundDrawable(dw);

        initView(_menuView);
        initData();
    }

    private void initView(View v) {
        _btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
        _btn_follow_user = (Button) v.findViewById(R.id.btn_follow_user);
        _btn_save_classify = (Button) v.findViewById(R.id.btn_save_classify);
        _btn_save_content = (Button) v.findViewById(R.id.btn_save_content);

        _view_black = v.findViewById(R.id.view_black);
        // The dim area shares the cancel listener, so tapping outside the buttons closes the
        // popup.
        _view_black.setOnClickListener(_listenerClose);

        _btn_cancel.setOnClickListener(_listenerClose);

        _btn_follow_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a validated login the user is sent to the login screen and the popup
                // stays open.
                if (_app._myInfo.isValidate()) {
                    ConllentionUserService_Save_Request request = new ConllentionUserService_Save_Request();
                    // Following the user sends the service owner's _user_id with type 2.
                    request._contentId = _info._user_id;
                    request._type = 2;
                    // Dismissed before posting so the progress dialog shows on the activity rather
                    // than under the popup.
                    dismiss();
                    publishData(request);
                } else {
                    Intent intent = new Intent(_rootActivity, ActivityLogin.class);
                    _rootActivity.startActivity(intent);
                }
            }
        });

        _btn_save_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (_app._myInfo.isValidate()) {
                    ConllentionUserService_Save_Request request = new ConllentionUserService_Save_Request();
                    // Saving the content sends the service's own _id with type 0.
                    request._contentId = _info._id;
                    request._type = 0;
                    dismiss();
                    publishData(request);
                } else {
                    Intent intent = new Intent(_rootActivity, ActivityLogin.class);
                    _rootActivity.startActivity(intent);
                }
            }
        });

        _btn_save_classify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (_app._myInfo.isValidate()) {
                    ConllentionUserService_Save_Request request = new ConllentionUserService_Save_Request();
                    // Saving the category sends _class_id with type 4.
                    request._contentId = _info._class_id;
                    request._type = 4;
                    dismiss();
                    publishData(request);
                } else {
                    Intent intent = new Intent(_rootActivity, ActivityLogin.class);
                    _rootActivity.startActivity(intent);
                }
            }
        });
    }

    private void initData() {

    }

    /**
     * Shared by the cancel button and the dim background.
     */
    private View.OnClickListener _listenerClose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    private void publishData(ConllentionUserService_Save_Request request) {
        // The dialog is attached to the host activity, because the popup has already been
        // dismissed when this runs.
        final BaseDlgFragment dlg = ProgressDlgFragment.showDlg(_rootActivity, "提交中...", true, false);
        _app._httpMgr.http_post(request, new NetworkNotify() {
            @Override
            public void onSuccess(int i, byte[] bytes) {
                dlg.dismiss();
                // The server's hint is shown whether the save succeeded or not; no other state
                // changes here.
                JsonResponseEx response = new JsonResponseEx(bytes);
                Logger.showHintMsg(_rootActivity, response.getHintMessage());
            }

            @Override
            public void onError(int i, Object o) {
                dlg.dismiss();
                Logger.showHintMsg(_rootActivity, o.toString());
            }

            @Override
            public void onNoNetwork(int i, Object o) {
                dlg.dismiss();
                Logger.showHintMsg(_rootActivity, "与服务器连接超时,请稍候再重试...");
            }
        });
    }
}
