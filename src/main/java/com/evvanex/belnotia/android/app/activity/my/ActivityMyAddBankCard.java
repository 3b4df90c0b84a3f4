/*
 * Lets the user add a bank card. It loads the list of banks from the server, lets the user pick
 * one, then checks the typed name, card number and alias and posts them as a financial account
 * save request. Picking a bank row stores the bank id in the shared _request, shows the bank's
 * picture and prefills the alias with the bank name. publishData then reads the text fields into
 * that same _request, so the chosen bank and the typed values are sent together. Result 1 is set
 * only after a successful save.
 */
package com.evvanex.belnotia.android.app.activity.my;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evvanex.belnotia.android.app.MyActivity;
import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.adapter.AdapterBankInfo;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.request.BankList_GetList_Request;
import com.evvanex.belnotia.android.app.network.request.FinancialAccount_Save_Request;
import com.evvanex.belnotia.android.app.struct.BankInfo;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.adapter.ListView_Adapter;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.cache.ZenvetraImageListenerEx;
import zenvetra.library.common.dialog.ProgressDlgFragment;
import zenvetra.library.common.ui.CustomTitle;
import zenvetra.library.common.utils.CommonFun;
import zenvetra.library.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityMyAddBankCard extends MyActivity {
    
    /**
     * Application object cast from getApplication(). Its _httpMgr runs every request on this
     * screen, and its _serverConfig is used to build bank picture URLs.
     */
    private MyApp _app;
    
    private CustomTitle _common_customtitle;
    private EditText _edit_card_alias;
    private EditText _edit_card_no;
    private EditText _edit_user_name;
    private ImageView _image_selected_bank;
    private LinearLayout _layout_main_select;
    private LinearLayout _layout_selected_bank;
    private ListView _list_view;    
    private Button _btn_submit;
    
    /**
     * Renders each BankInfo in _list through AdapterBankInfo. It holds the same _list instance, so
     * the list is changed in place and then followed by notifyDataSetChanged.
     */
    private ListView_Adapter<BankInfo> _adapter;
    
    private List<BankInfo> _list = new ArrayList<BankInfo>();
    
    /**
     * One request object lives for the whole screen. Choosing a bank writes _accountType into it,
     * and publishData fills in the text fields just before posting.
     */
    private FinancialAccount_Save_Request     _request = new FinancialAccount_Save_Request();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_add_bank_card);

        _app = (MyApp)getApplication();
                
        // The result starts as 0 and stays 0 unless a save succeeds, including when the user
        // leaves with the back button.
        setResult(0);
        
        initView();
        initData();
    }
    
    private void initView() 
    {
        _common_customtitle = (CustomTitle) findViewById(R.id.common_customtitle);
        _common_customtitle.setTitle("添加银行卡");
        _common_customtitle.getTitle().setTextColor(Color.rgb(51, 51, 51));

        _common_customtitle.setLeftButton(" ", R.mipmap.back_btn);
        _common_customtitle.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        _btn_submit = (Button)findViewById(R.id.btn_submit);
        
        _common_customtitle = (CustomTitle) findViewById(R.id.common_customtitle);
        _edit_card_alias = (EditText) findViewById(R.id.edit_card_alias);
        _edit_card_no = (EditText) findViewById(R.id.edit_card_no);
        _edit_user_name = (EditText) findViewById(R.id.edit_user_name);
        _image_selected_bank = (ImageView) findViewById(R.id.image_selected_bank);
        _layout_main_select = (LinearLayout) findViewById(R.id.layout_main_select);
        _layout_selected_bank = (LinearLayout) findViewById(R.id.layout_selected_bank);
        _list_view = (ListView) findViewById(R.id.list_view);        
        
        _adapter = new ListView_Adapter<BankInfo>(getUuid(), this, _list, AdapterBankInfo.class);
        _list_view.setAdapter(_adapter);
        
        _list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id, cast to int, is used as the index into _list.
                BankInfo info = _list.get((int)id);
                
                addSelectedBank(info);
                
                // The bank id becomes the account type that publishData sends. Picking another
                // bank overwrites it.
                _request._accountType = info._id;
                // The alias field is prefilled with the bank name, and the user can still edit it
                // before submitting.
                _edit_card_alias.setText(info._name);
                
                _list_view.setVisibility(View.GONE);
            }
        });
        
        // Tapping the selected-bank strip reopens the bank list so the choice can be changed. It
        // does nothing if the list is already showing.
        _layout_selected_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_list_view.getVisibility() == View.GONE) {
                    _list_view.setVisibility(View.VISIBLE);
                }
            }
        });
        
        _btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishData();
            }
        });
    }
    
    private void initData()
    {
        getBankList();
    }
    
    private void getBankList()
    {
        BankList_GetList_Request request = new BankList_GetList_Request();

        // Sent with http_get. The callbacks fill the shared _list only on success; an error or a
        // lost connection only shows a hint.
        _app._httpMgr.http_get(request, new NetworkNotify() {
            @Override
            public void onSuccess(int type, byte[] ret) {
                JsonResponseEx response = new JsonResponseEx(ret);
                if (response.getSuccess()) {
                    // The old list is cleared only after a successful response, so a failed reload
                    // keeps the previous banks.
                    _list.clear();
                    // Appends the parsed BankInfo entries to the list that was just emptied.
                    response.getTheList(_list, BankInfo.class, "");
                    _adapter.notifyDataSetChanged();
                } 
            }

            @Override
            public void onError(int type, Object ret) {
                Logger.showHintMsg(ActivityMyAddBankCard.this, ret.toString());
            }

            @Override
            public void onNoNetwork(int type, Object ret) {
                Logger.showHintMsg(ActivityMyAddBankCard.this, "与服务器连接超时,请稍候再重试...");
            }
        });
    }
    
    private void addSelectedBank(BankInfo info)
    {
        // The picture is fetched only when the bank gives a non-empty URL. Otherwise the image
        // view keeps what it showed before, but the strip is still made visible.
        String url = info.getPictureUrl(_app._serverConfig, false);
        if (!StringUtils.isNullOrEmpty(url)) {
        	// The image is requested at a height of 50 dp, converted to pixels for this screen's
        	// density.
        	int height = CommonFun.dip2px(this, 50);
            ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(getUuid(), url, _image_selected_bank, 0, height);
            _app._httpMgr.asyncGetHttpImage(ls);
        }
        
        // Shows the selected-bank strip and hides the list. The item click hides the list again
        // afterwards, so the list ends up closed either way.
        _layout_selected_bank.setVisibility(View.VISIBLE);
        _list_view.setVisibility(View.GONE);
    }
    
    /**
     * Checks fields in a fixed order: name, then card number, then alias. It stops at the first
     * empty field and shows that field's hint. Values are trimmed, so a field holding only spaces
     * counts as empty. Each value is written into _request before it is checked, so a stopped
     * submit leaves the earlier fields set until the next attempt overwrites them.
     */
    private void publishData() 
    {
        _request._name = _edit_user_name.getText().toString().trim();
        if (StringUtils.isNullOrEmpty(_request._name)) {
            Logger.showHintMsg(this, "请输入您的真实姓名!");
            return;
        }
        
        _request._account = _edit_card_no.getText().toString().trim();
        if (StringUtils.isNullOrEmpty(_request._account)) {
            Logger.showHintMsg(this, "请输入您的银行卡号!");
            return;
        }
        
        _request._otherName = _edit_card_alias.getText().toString().trim();
        if (StringUtils.isNullOrEmpty(_request._otherName)) {
            Logger.showHintMsg(this, "请输入别名!");
            return;
        }
        
        // The progress dialog appears only after all checks pass. Every callback below dismisses
        // it first, so it cannot stay on screen.
        final ProgressDlgFragment dlg = ProgressDlgFragment.showDlg(this, "提交中...", true, false);
        
        _app._httpMgr.http_post(_request, new NetworkNotify() {
            @Override
            public void onSuccess(int type, byte[] ret) {
                dlg.dismiss();
                
                JsonResponseEx response = new JsonResponseEx(ActivityMyAddBankCard.this, ret);
                
                // The server's hint message is shown whether the save succeeded or not.
                Logger.showHintMsg(ActivityMyAddBankCard.this, response.getHintMessage());
                
                if (response.getSuccess()) 
                {
                    // Result 1 is set before the screen closes, and only when the server reports
                    // success.
                    setResult(1);
                    finish();
                }
            }

            @Override
            public void onError(int type, Object ret) {
                dlg.dismiss();
                
                Logger.showHintMsg(ActivityMyAddBankCard.this, ret.toString());
            }

            @Override
            public void onNoNetwork(int type, Object ret) {
                dlg.dismiss();
                
                Logger.showHintMsg(ActivityMyAddBankCard.this, "与服务器连接超时,请稍候再重试...");
            }
        });
    }
}
