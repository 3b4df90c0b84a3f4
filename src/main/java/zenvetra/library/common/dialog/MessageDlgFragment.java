/*
 * Dialog fragment that shows a title, a message and up to three buttons (ok, cancel, set), each
 * button wrapped in its own layout. Every setter stores its value in a field and, if the views
 * already exist, applies it to them at once, so callers may configure the dialog before or after
 * showing it. onCreateView copies the stored state onto freshly inflated views. Any button without
 * its own listener gets one that just dismisses the dialog. showOneBtnDlg builds, configures and
 * shows a non-cancelable dialog in one call.
 */
package zenvetra.library.common.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import zenvetra.library.common.R;
import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.base.BaseDlgFragment;
import zenvetra.library.common.utils.StringUtils;

public class MessageDlgFragment extends BaseDlgFragment{
    private TextView            _textContent;
    private TextView            _btnOk;
    private TextView            _btnCancel;
    private TextView            _btnSet;
    private LinearLayout        _layoutCancel;
    private LinearLayout        _layoutOk;
    private LinearLayout        _layoutSet;
    private TextView            _textTitle;
    private OnClickListener     _cancelListener;
    private OnClickListener     _okListener;
    private OnClickListener     _setListener;
    /**
     * Visibility codes for the three button layouts: ok and cancel start visible, while the set
     * button starts hidden.
     */
    private int                 _cancelShow = View.VISIBLE;
    private int                 _okShow = View.VISIBLE;
    private int                 _setShow = View.GONE;
    private String              _content = "";
    private String              _title = "";
    /**
     * Empty button text means the label defined in the layout is kept (see onCreateView).
     */
    private String              _okText = "";
    private String              _cancelText = "";
    private String              _setText = "";
    /**
     * Fallback listener for any button that has no listener of its own; it only closes the dialog.
     */
    private OnClickListener     _defaultListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the platform title bar, since the layout has its own title view.
        setStyle(STYLE_NO_TITLE, 0);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up on each creation, so the view fields stay null until the first call
        // and are re-bound whenever the view is recreated.
        View v =inflater.inflate(R.layout.dlg_message,container,false);
        _textContent    = (TextView)v.findViewById(R.id.dlgmessage_text_content);
        _textTitle      = (TextView)v.findViewById(R.id.dlgmessage_text_title);
        _btnOk          = (TextView)v.findViewById(R.id.dlgmessage_btn_ok);
        _btnCancel      = (TextView)v.findViewById(R.id.dlgmessage_btn_cancel);
        _btnSet         = (TextView)v.findViewById(R.id.dlgmessage_btn_set);
        _layoutCancel   = (LinearLayout)v.findViewById(R.id.dlgmessage_layout_cancel);
        _layoutOk       = (LinearLayout)v.findViewById(R.id.dlgmessage_layout_ok);
        _layoutSet      = (LinearLayout)v.findViewById(R.id.dlgmessage_layout_set);

        _textContent.setText(_content);
        _textTitle.setText(_title);
        // Only non-empty text overrides a button label, so null or "" keeps the text from the
        // layout.
        if (StringUtils.isNullOrEmpty(_okText) == false) {
            _btnOk.setText(_okText);
        }
        if (StringUtils.isNullOrEmpty(_cancelText) == false) {
            _btnCancel.setText(_cancelText);
        }
        if (StringUtils.isNullOrEmpty(_setText) == false) {
            _btnSet.setText(_setText);
        }
        // A null listener falls back to dismissing, so every button closes the dialog by default.
        if (_okListener == null) {
            _btnOk.setOnClickListener(_defaultListener);
        }
        else {
            _btnOk.setOnClickListener(_okListener);
        }
        if (_cancelListener == null) {
            _btnCancel.setOnClickListener(_defaultListener);
        }else {
            _btnCancel.setOnClickListener(_cancelListener);
        }
        if (_setListener == null) {
            _btnSet.setOnClickListener(_defaultListener);
        }else {
            _btnSet.setOnClickListener(_setListener);
        }
        _layoutCancel.setVisibility(_cancelShow);
        _layoutOk.setVisibility(_okShow);
        _layoutSet.setVisibility(_setShow);
        // Initial focus goes to the first visible button in the order ok, set, cancel; if all
        // three are hidden, cancel still gets the request.
        if (_okShow == View.VISIBLE) {
            _btnOk.requestFocus();
        }
        else if (_setShow == View.VISIBLE){
            _btnSet.requestFocus();
        }
        else {
            _btnCancel.requestFocus();
        }
        return v;
    }
    @Override
    public void show(FragmentManager manager, String tag) {
        // Commits with commitAllowingStateLoss, so showing after the activity has saved its state
        // does not throw; the dialog may then be missing after a restore.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
    /**
     * Stores the listener and, once views exist, sets it directly; unlike onCreateView, passing
     * null here leaves the button with no listener instead of the dismiss fallback.
     */
    public void setOkLinstener(OnClickListener linstener) {
        _okListener = linstener;
        if (_btnOk != null) {
            _btnOk.setOnClickListener(_okListener);
        }
    }
    public void setCancelLinstener(OnClickListener linstener) {
        _cancelListener = linstener;
        if (_btnCancel != null) {
            _btnCancel.setOnClickListener(_cancelListener);
        }
    }
    public void setSetLinstener(OnClickListener linstener) {
        _setListener = linstener;
        if (_btnSet != null) {
            _btnSet.setOnClickListener(_setListener);
        }
    }
    public  void setContent(String content) {
        _content = content;
        if (_textContent != null) {
            _textContent.setText(_content);
        }
    }
    public String getContent() {
        return _content;
    }
    public void setTitle(String title) {
        _title = title;
        if (_textTitle != null) {
            _textTitle.setText(_title);
        }
    }
    public String getTitle() {
        return _title;
    }
    /**
     * Returns null until onCreateView has run, and likewise for the other two button getters.
     */
    public TextView getOKButton() {
        return this._btnOk;
    }
    public TextView getCancelButton() {
        return this._btnCancel;
    }
    public TextView getSetButton() {
        return this._btnSet;
    }
    /**
     * After creation, this setter applies even empty text, whereas onCreateView skips empty text.
     */
    public void setOkButtonText(String text) {
        _okText = text;
        if (_btnOk != null) {
            _btnOk.setText(_okText);
        }
    }
    public void setCancelButtonText(String text) {
        _cancelText = text;
        if (_btnCancel != null) {
            _btnCancel.setText(_cancelText);
        }
    }
    public void setSetButtonText(String text) {
        _setText = text;
        if (_btnSet != null) {
            _btnSet.setText(_setText);
        }
    }
    /**
     * Expects a View visibility constant such as View.VISIBLE or View.GONE. Changing it after
     * creation does not move focus.
     */
    public void setOkBtnVisibility(int show) {
        _okShow = show;
        if (_layoutOk != null) {
            _layoutOk.setVisibility(show);
        }
    }
    public void setCancelBtnVisiable(int show) {
        _cancelShow = show;
        if (_layoutCancel != null) {
            _layoutCancel.setVisibility(show);
        }
    }
    public void setSetBtnVisiable(int show) {
        _setShow = show;
        if (_layoutSet != null) {
            _layoutSet.setVisibility(show);
        }
    }
    /**
     * Does nothing for a null activity. Otherwise the dialog is added under the fixed tag
     * "messageDlg", which every message dialog shares.
     */
    public void show(BaseActivity context) {
        if (context != null) {
            this.show(context.getSupportFragmentManager(),"messageDlg");
        }
    }
    /**
     * Returns null without showing anything if act is null. Cancel and set are hidden, so only ok
     * remains, and it keeps the dismiss fallback; setCancelable(false) blocks closing by back
     * press or outside touch.
     */
    public static MessageDlgFragment showOneBtnDlg(BaseActivity act, String title, String content) {
        if (act == null) {
            return null;
        }
        final MessageDlgFragment dlg = new MessageDlgFragment();
        dlg.setTitle(title);
        dlg.setContent(content);
        dlg.setCancelBtnVisiable(View.GONE);
        dlg.setSetBtnVisiable(View.GONE);
        dlg.setCancelable(false);
        // The cancel button is hidden at this point, so this listener matters only if a caller
        // makes that button visible later.
        dlg.setCancelLinstener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.show(act);
        return dlg;
    }
}
