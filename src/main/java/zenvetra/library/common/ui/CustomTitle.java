/*
 * Builds a title bar by inflating custom_title into this layout and keeping its inner row, left
 * and right buttons, title text and a no-network banner. Both constructors run initView once; it
 * caches these views and starts with the row shown and the banner hidden, and every other method
 * acts on the cached views. Each side button has two modes. The text calls let it wrap its content
 * with an optional icon, the image calls size it to a fixed square and clear its text, so the last
 * call made for a side decides how it looks.
 */
package zenvetra.library.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zenvetra.library.common.R;
import zenvetra.library.common.utils.CommonFun;
import zenvetra.library.common.utils.StringUtils;

public class CustomTitle extends LinearLayout {
	
	/**
	 * The inner row that carries the bar; background color and visibility calls go to it, not to
	 * this layout.
	 */
	private RelativeLayout _layoutItem;
	private TextView _btnLeft;           // 左侧功能键
	private TextView _btnRight;          // 右侧功能键
	private TextView _textTitle;         // 标题文本
	private LinearLayout _layoutNoNetwork; // 无网络的提示文本
	private TextView _textNetworkDesc;
	
	public CustomTitle(Context context) {
		super(context);
		initView(context);
	}
	
	public CustomTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * Views are looked up after inflating into this, so ids resolve inside this title only; the
	 * null checks let a layout without the row or banner still build.
	 */
	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(
			    Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.custom_title, this);
		_layoutItem = (RelativeLayout)findViewById(R.id.title_layout_item);
		_btnLeft = (TextView)findViewById(R.id.title_text_left);
		_btnRight = (TextView)findViewById(R.id.title_text_right);
		_textTitle = (TextView)findViewById(R.id.title_text_title);
		if(_layoutItem != null)
			_layoutItem.setVisibility((View.VISIBLE));
		_layoutNoNetwork = (LinearLayout)findViewById(R.id.title_layout_nonetwork);
		_textNetworkDesc = (TextView)findViewById(R.id.title_text_networkdesc);
		if(_layoutNoNetwork != null)
			_layoutNoNetwork.setVisibility(View.GONE);	
	}
	
	// 设置背景颜色
	public void setBackgroundColor(int color) {
		// Overrides the View method, so the color lands on the inner row and the outer layout's
		// own background stays as it was.
		_layoutItem.setBackgroundColor(color);
	}
	
	public void setTitleVisible(int show) {
		_layoutItem.setVisibility(show);
	}
	
	/**
	 * show takes a View visibility constant; null or empty content keeps the banner's earlier
	 * text, so callers can toggle it without repeating the text.
	 */
	public void setNoNetworkVisible(int show, String content) {
		_layoutNoNetwork.setVisibility(show);
		if(!StringUtils.isNullOrEmpty(content))
			_textNetworkDesc.setText(content);
	}
	
	public TextView getLeftButton() {	
		return _btnLeft;
	}
	
	public TextView getRightButton() {
		return _btnRight;
	}
	
	public TextView getTitle() {
		return _textTitle;
	}
	
	public void setTitle(String title) {
		if(_textTitle != null)
			_textTitle.setText(title);
	}
	
	/**
	 * Text mode: width and height go back to wrap content, undoing the square size set by the
	 * image form. A leftID of 0 adds no icon; any other id is drawn left of the text with a 10
	 * pixel gap.
	 */
	public void setLeftButton(String content,int leftID) {
		if(_btnLeft != null) {
    		RelativeLayout.LayoutParams ps = (RelativeLayout.LayoutParams)_btnLeft.getLayoutParams();
    		ps.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
    		ps.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
    		_btnLeft.setLayoutParams(ps);	
    		_btnLeft.setVisibility(View.VISIBLE);
            _btnLeft.setText(content);
            if(leftID!=0) {
                _btnLeft.setCompoundDrawablesWithIntrinsicBounds(leftID, 0, 0, 0);
                _btnLeft.setCompoundDrawablePadding(10);
            }
   		}
	}
	
	/**
	 * Image mode: the resource becomes the background, the view is forced to a square 30dp wide
	 * converted to pixels, and the text is cleared so only the image shows.
	 */
	public void setLeftButton(int imgRSID) { 
		if(_btnLeft != null) {
    		_btnLeft.setVisibility(View.VISIBLE);
    		_btnLeft.setBackgroundResource(imgRSID);
    		RelativeLayout.LayoutParams ps = (RelativeLayout.LayoutParams)_btnLeft.getLayoutParams();
    		ps.height = CommonFun.dip2px(getContext(), 30);
    		ps.width = ps.height;
    		_btnLeft.setLayoutParams(ps);  
    		_btnLeft.setText("");
   		}
	}
	
	public void setRightButton(int imgRSID) { 
		if(_btnRight != null) {
			_btnRight.setVisibility(View.VISIBLE);
			_btnRight.setBackgroundResource(imgRSID);
			RelativeLayout.LayoutParams ps = (RelativeLayout.LayoutParams)_btnRight.getLayoutParams();
    		ps.height = CommonFun.dip2px(getContext(), 30);
    		ps.width = ps.height;
    		_btnRight.setLayoutParams(ps); 
    		_btnRight.setText("");
   		}
	}
	
	/**
	 * Same as the left text form, except that a non-zero rightID is drawn to the right of the
	 * text.
	 */
	public void setRightButton(String content,int rightID) {
		if(_btnRight != null) {
			RelativeLayout.LayoutParams ps = (RelativeLayout.LayoutParams)_btnRight.getLayoutParams();
    		ps.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
    		ps.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
    		_btnRight.setLayoutParams(ps);	
			_btnRight.setVisibility(View.VISIBLE);
            _btnRight.setText(content);
            if(rightID!=0) {
                _btnRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightID, 0);
                _btnRight.setCompoundDrawablePadding(10);
            }
   		}
	}
	
	public void hideLeftButton() {
		if(_btnLeft != null)
			_btnLeft.setVisibility(View.GONE);
	}
	
	public void hideRightButton() { 
		if(_btnRight != null)
			_btnRight.setVisibility(View.GONE);
	}
}
