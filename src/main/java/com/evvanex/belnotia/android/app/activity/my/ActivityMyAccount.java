/*
 * Shows the user's balance and saved bank cards, and lets the user withdraw to a card by tapping
 * it, delete a card by long-pressing it, or add a card through a trailing tile. The cards drawn
 * come from _list, which getCardList fills from the server and updateCardUI redraws, always
 * putting the add tile after the cards. Deleting a card posts a save request with a delete flag,
 * then clears and reloads _list, handing the progress dialog to the reload so it stays up until
 * the list returns. Coming back from the withdrawal or add-card screen with result code 1
 * refreshes the balance or reloads the list.
 */
package com.evvanex.belnotia.android.app.activity.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.ConstDef;
import com.evvanex.belnotia.android.app.MyActivity;
import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.request.FinancialAccount_GetList_Request;
import com.evvanex.belnotia.android.app.network.request.FinancialAccount_Save_Request;
import com.evvanex.belnotia.android.app.struct.MyBankInfo;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.base.BaseDlgFragment;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.dialog.MessageDlgFragment;
import zenvetra.library.common.dialog.ProgressDlgFragment;
import zenvetra.library.common.ui.CustomTitle;

import java.util.ArrayList;
import java.util.List;

public class ActivityMyAccount extends MyActivity {

    private CustomTitle _common_customtitle;
    private LinearLayout _layout_card;
    private TextView _text_balance;

    private MyApp _app;
    /**
     * Single source for the drawn cards; callers that refetch clear it first.
     */
    private List<MyBankInfo> _list = new ArrayList<MyBankInfo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);

        _app = (MyApp) getApplication();
        initView();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 1 is what the withdrawal screen sets on success, after it has already
        // subtracted the amount from the shared _app._myInfo._detail._balance, so only the text
        // needs redrawing here.
        if (requestCode == ConstDef.s_activityResult_withdraw && resultCode == 1) {//提现
            _text_balance.setText("" + _app._myInfo._detail._balance);
        } else if (requestCode == ConstDef.s_activityResult_addBankCard && resultCode == 1) {//添加银行卡
            // A new card was saved, so the list is emptied and fetched again without a progress
            // dialog.
            _list.clear();
            getCardList(null);
        }
    }

    private void initView() {
        _common_customtitle = (CustomTitle) findViewById(R.id.common_customtitle);
        _common_customtitle.setTitle("我的帐户");
        _common_customtitle.getTitle().setTextColor(Color.rgb(51, 51, 51));
        _common_customtitle.setLeftButton(" ", R.mipmap.back_btn);
        _common_customtitle.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        _layout_card = (LinearLayout) findViewById(R.id.layout_card);
        _text_balance = (TextView) findViewById(R.id.text_balance);
    }

    private void initData() {
        // On first create _list is still empty, so updateCardUI draws only the add tile; the cards
        // appear when getCardList's response arrives and redraws.
        _text_balance.setText("" + _app._myInfo._detail._balance);
        updateCardUI();
        getCardList(null);
    }

    private void updateCardUI() {
        // Removing every child before re-adding lets this be called any number of times without
        // duplicating rows, and appending the add tile last keeps it at the end.
        _layout_card.removeAllViews();
        for (MyBankInfo item : _list) {
            addMyCardUI(item);
        }
        addCardUI();
    }

    /**
     * Inflates one card row into _layout_card; info is final so both listeners below capture the
     * card they were built for.
     */
    private void addMyCardUI(final MyBankInfo info) {
        View v = LayoutInflater.from(this).inflate(R.layout.item_my_account_card, null);
        ImageView image_card = (ImageView) v.findViewById(R.id.image_card);
        LinearLayout layout_card = (LinearLayout) v.findViewById(R.id.layout_card);
        TextView text_bank_name = (TextView) v.findViewById(R.id.text_bank_name);
        TextView text_card_no = (TextView) v.findViewById(R.id.text_card_no);
        TextView text_card_type = (TextView) v.findViewById(R.id.text_card_type);

        text_bank_name.setText(info._otherName);
        text_card_no.setText(info._account);

        layout_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//提现
                Intent intent = new Intent(ActivityMyAccount.this, ActivityMyAccountWithdraw.class);
                // The card travels as JSON under the MyBankInfo simple class name, the same key
                // the withdrawal screen looks up.
                intent.putExtra(MyBankInfo.class.getSimpleName(), info.jsonString());
                startActivityForResult(intent, ConstDef.s_activityResult_withdraw);
            }
        });

        // A confirm dialog guards the delete; returning true consumes the long press so the tap
        // listener does not also open the withdrawal screen.
        layout_card.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {//是否删除
                final MessageDlgFragment dlg = new MessageDlgFragment();
                dlg.setTitle("删除");
                dlg.setContent("你确定要删除" + info._otherName + "吗?");
                dlg.setOkLinstener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                        delCard(info);
                    }
                });
                dlg.show(ActivityMyAccount.this);
                return true;
            }
        });
        _layout_card.addView(v);
    }

    private void addCardUI() {
        View v = LayoutInflater.from(this).inflate(R.layout.item_my_account_add_card, null);
        LinearLayout layout_add = (LinearLayout) v.findViewById(R.id.layout_add);

        layout_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//去添加银行卡
                // Value 1 opens the add-card form for a result; 0 shows a hint and opens
                // authentication without a result, so the list is not reloaded on return; any
                // other value only shows a hint.
                if (_app._myInfo._authen == 1) {//已认证用户
                    Intent intent = new Intent(ActivityMyAccount.this, ActivityMyAddBankCard.class);
                    startActivityForResult(intent, ConstDef.s_activityResult_addBankCard);
                } else if (_app._myInfo._authen == 0) {//未认证用户
                    Logger.showHintMsg(ActivityMyAccount.this, "添加银行卡前请先认证!");
                    Intent intent = new Intent(ActivityMyAccount.this, ActivityAuthentication.class);
                    startActivity(intent);
                } else {
                    Logger.showHintMsg(ActivityMyAccount.this, "只有认证成功用户才能添加银行卡!");
                }
            }
        });
        _layout_card.addView(v);
    }

    /**
     * dlg is null for the first load and after adding a card, and is delCard's progress dialog
     * after a delete; each callback dismisses it first so it closes whatever the outcome.
     */
    private void getCardList(final BaseDlgFragment dlg) {
        final FinancialAccount_GetList_Request request = new FinancialAccount_GetList_Request();
        _app._httpMgr.http_post(request, new NetworkNotify() {
            @Override
            public void onSuccess(int i, byte[] bytes) {
                if (dlg != null) {
                    dlg.dismiss();
                }
                JsonResponseEx response = new JsonResponseEx(ActivityMyAccount.this, bytes);
                // The views are redrawn only when the response succeeds and the list parses;
                // otherwise the rows already on screen are left as they are.
                if (response.getSuccess() && response.getTheList(_list, MyBankInfo.class, "")) {
                    updateCardUI();
                }
            }

            @Override
            public void onError(int i, Object o) {
                if (dlg != null) {
                    dlg.dismiss();
                }
                Logger.showHintMsg(ActivityMyAccount.this, o.toString());
            }

            @Override
            public void onNoNetwork(int i, Object o) {
                if (dlg != null) {
                    dlg.dismiss();
                }
                Logger.showHintMsg(ActivityMyAccount.this, "与服务器连接超时,请稍候再重试...");
            }
        });
    }

    /**
     * Posts a save request for this card's id with _delFlag set to 1, which asks the server to
     * delete it.
     */
    private void delCard(final MyBankInfo info) {
        final BaseDlgFragment dlg = ProgressDlgFragment.showDlg(ActivityMyAccount.this, "提交中...", true, false);
        FinancialAccount_Save_Request request = new FinancialAccount_Save_Request();
        request._id = info._id;
        request._delFlag = 1;
        _app._httpMgr.http_post(request, new NetworkNotify() {
            @Override
            public void onSuccess(int i, byte[] bytes) {
                JsonResponseEx response = new JsonResponseEx(ActivityMyAccount.this, bytes);
                if (response.getSuccess()) {
                    _list.clear();
                    // The dialog is passed on rather than dismissed, so it stays visible until the
                    // reload finishes.
                    getCardList(dlg);
                } else {
                    dlg.dismiss();
                    Logger.showHintMsg(ActivityMyAccount.this, response.getHintMessage());
                }
            }

            @Override
            public void onError(int i, Object o) {
                dlg.dismiss();
                Logger.showHintMsg(ActivityMyAccount.this, o.toString());
            }

            @Override
            public void onNoNetwork(int i, Object o) {
                dlg.dismiss();
                Logger.showHintMsg(ActivityMyAccount.this, "与服务器连接超时,请稍候再重试...");
            }
        });
    }
}
