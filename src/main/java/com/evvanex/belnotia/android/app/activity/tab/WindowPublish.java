/*
 * Shows a full-screen popup with two image buttons that start either the talent or the services
 * publish screen. A user who fails isValidate, or who lacks the matching publish right in the
 * app-wide user info, is sent to the login screen instead. The constructor takes the hosting
 * activity and a tab id. Both the close button and the dismiss listener switch the host's tab host
 * back to that id, so the earlier tab comes back however the popup closes.
 */
package com.evvanex.belnotia.android.app.activity.tab;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.ActivityLogin;
import com.evvanex.belnotia.android.app.activity.publish.ActivityPublishServices;
import com.evvanex.belnotia.android.app.activity.publish.ActivityPublishTalent;

import zenvetra.library.common.base.BaseActivity;

public class WindowPublish extends PopupWindow {
    private BaseActivity  _rootActivity;
    private View          _menuView;
    private ImageView     _image_publish_talent;
    private ImageView     _image_publish_services;
    private ImageView     _image_close;

    /**
     * Tab index handed in by the caller; the host's tab host is switched back to it whenever the
     * popup closes.
     */
    private int           _lastID;

    private static final int   s_showList = 0;
    private static final int   s_showChangeLine = 1;
    private static final int   s_showChangeService = 2;

    private View.OnClickListener  _listenerClose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((ActivityMain) _rootActivity).jumpTabHost(_lastID);
            // dismiss() also fires the listener set in initData, so jumpTabHost runs a second time
            // with the same id.
            dismiss();
        }
    };

    /**
     * The id is unboxed into the int field, so it must not be null; the host must be an
     * ActivityMain, because both close paths cast it to that type.
     */
    public WindowPublish(BaseActivity act,Integer id)
    {
        _rootActivity = act;
        _lastID       = id;
        this._menuView  = ((LayoutInflater) _rootActivity.getSystemService("layout_inflater")).inflate(R.layout.popwindow_tab_publish, null);
        this.setContentView(this._menuView);
        // -1 is MATCH_PARENT for both sizes, so the popup covers the whole screen.
        this.setWidth(-1);
        this.setHeight(-1);
        this.setFocusable(true);
        // Alpha 0x0d (13 of 255) over black gives only a faint dim behind the buttons.
        ColorDrawable dw = new ColorDrawable(0x0d000000);
        this.setBackgroundDrawable(dw);

        this.initView(this._menuView);
        this.initData();
    }

    private void initView(View v)
    {
        _image_close            = (ImageView)v.findViewById(R.id.image_close);
        _image_publish_services = (ImageView)v.findViewById(R.id.image_publish_services);
        _image_publish_talent   = (ImageView)v.findViewById(R.id.image_publish_talent);

        _image_close.setOnClickListener(_listenerClose);

        _image_publish_talent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who fails either check goes to login instead; the popup is not dismissed
                // on either branch.
                if(MyApp.getInstance()._myInfo.isValidate() == false || MyApp.getInstance()._myInfo.canPublishTalent() == false)
                {
                    _rootActivity.startActivity(new Intent(_rootActivity, ActivityLogin.class));
                } else {
                    Intent intent = new Intent(_rootActivity, ActivityPublishTalent.class);
                    _rootActivity.startActivity(intent);
                }
            }
        });

        _image_publish_services.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate as the talent button, checked against canPublishServices.
                if(MyApp.getInstance()._myInfo.isValidate() == false || MyApp.getInstance()._myInfo.canPublishServices() == false)
                {
                    _rootActivity.startActivity(new Intent(_rootActivity,ActivityLogin.class));
                } else {
                    Intent intent = new Intent(_rootActivity,ActivityPublishServices.class);
                    _rootActivity.startActivity(intent);
                }
            }
        });
    }

    private void initData()
    {
        // Runs on every dismissal, whatever triggered it, so the host always returns to _lastID.
        this.setOnDismissListener(new OnDismissListener() {
            public void onDismiss()
            {
                ((ActivityMain) _rootActivity).jumpTabHost(_lastID);
            }
        });
    }
}
