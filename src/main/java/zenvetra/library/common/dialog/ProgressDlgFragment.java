/*
 * Dialog fragment that shows a message and, optionally, a progress bar. The static showDlg
 * factories create the dialog, store the text and the bar visibility, set whether it can be
 * cancelled and add it to the activity's fragment manager. The setters update the fields and, once
 * onCreateView has run, the live views too. show commits with state loss allowed, under the fixed
 * tag "progressDlg".
 */
package zenvetra.library.common.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import zenvetra.library.common.R;
import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.base.BaseDlgFragment;

public class ProgressDlgFragment extends BaseDlgFragment{
    private ProgressBar     _progressbar;
    private TextView        _textContent;
    private String      _content = "";
    private boolean     _showProgressbar = false;
    /**
     * Returns null if act is null. This variant is always cancelable, so back press or an outside
     * touch closes it.
     */
    public static ProgressDlgFragment showDlg(BaseActivity act, String content,boolean showProgressBar) {
        if (act == null) {
            return null;
        }
        final ProgressDlgFragment dlg = new ProgressDlgFragment();
        dlg.setContent(content);
        dlg.showProgressBar(showProgressBar);
        dlg.setCancelable(true);
        dlg.show(act);
        return dlg;
    }
    /**
     * Same as the three-argument factory, except that the caller decides whether the dialog can be
     * cancelled.
     */
    public static ProgressDlgFragment showDlg(BaseActivity act, String content,boolean showProgressBar,boolean bCancel) {
        if (act == null) {
            return null;
        }
        final ProgressDlgFragment dlg = new ProgressDlgFragment();
        dlg.setContent(content);
        dlg.showProgressBar(showProgressBar);
        dlg.setCancelable(bCancel);
        dlg.show(act);
        return dlg;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =inflater.inflate(R.layout.dlg_progress,container,false);
        _textContent    = (TextView)v.findViewById(R.id.dlgprogress_text_content);
        _progressbar    = (ProgressBar)v.findViewById(R.id.dlgprogress_progressbar);

        // Applies the bar visibility stored by showProgressBar before the view existed.
        if (_showProgressbar) {
            _progressbar.setVisibility(android.view.View.VISIBLE);
        }
        else {
            _progressbar.setVisibility(android.view.View.GONE);
        }
        _textContent.setText(_content);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
    /**
     * Null is stored as an empty string, so getContent never returns null.
     */
    public void setContent(String content) {
        if (content == null) {
            _content = "";
        }
        else {
            _content = content;
            if (_textContent != null) {
                _textContent.setText(_content);
            }
        }
    }
    public void showProgressBar(boolean show) {
        _showProgressbar = show;
        if (_progressbar != null) {
            if (_showProgressbar) {
                _progressbar.setVisibility(android.view.View.VISIBLE);
            }
            else {
                _progressbar.setVisibility(android.view.View.GONE);
            }
        }
    }
    public String getContent(){
        return _content;
    }
    /**
     * Returns null until onCreateView has run.
     */
    public TextView getTextViewContent(){
        return _textContent;
    }
    public void show(BaseActivity context) {
        if (context != null) {
            this.show(context.getSupportFragmentManager(),"progressDlg");
        }
    }
}
