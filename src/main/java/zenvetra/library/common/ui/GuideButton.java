/*
 * Builds a clickable row from btn_guide with a left image, a middle text, a second text and a
 * right image, and hands each part to callers. Background and click listener calls are sent to the
 * inner row, so the whole row reacts to presses. The three defaultSettings methods are alternative
 * margin and weight presets applied after construction; each reads the existing LinearLayout
 * params, changes them and writes them back.
 */
package zenvetra.library.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zenvetra.library.common.R;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.CommonFun;

public class GuideButton extends LinearLayout {

	private LinearLayout _layoutItem;
	private ImageView _imageLeft;
	private TextView _textMiddle;
	private TextView _textOther;
	private ImageView _imageRight;
	
	public GuideButton(Context context) {
		super(context);
		initView(context);
	}
	
	public GuideButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(
			    Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.btn_guide, this);
		_layoutItem = (LinearLayout)findViewById(R.id.btnguide_layout_item);
		_imageLeft = (ImageView)findViewById(R.id.btnguide_image_left);
		_textMiddle = (TextView)findViewById(R.id.btnguide_text_middle);
		_textOther = (TextView)findViewById(R.id.btnguide_text_other);
		_imageRight = (ImageView)findViewById(R.id.btnguide_image_right);
		// Made clickable so the row shows its pressed state and receives clicks once a listener is
		// set.
		_layoutItem.setClickable(true);
	}
	
	/**
	 * A missing middle text is only logged through Logger; the call then changes nothing.
	 */
	public void setText(String title, int color) {
		if(_textMiddle == null) {
			Logger.showDebugMsg("_textMiddle is null");
		} else {
			_textMiddle.setText(title);
			_textMiddle.setTextColor(color);
		}
	}
	
	public void setText(String title) {
		if(_textMiddle == null) {
			Logger.showDebugMsg("_textMiddle is null");
		} else {
			_textMiddle.setText(title);
		}
	}
	
	public String getText() {
		return _textMiddle.getText().toString();
	}
	
	/**
	 * A resId of 0 hides the image; any other id sets it but leaves visibility untouched, so an
	 * image hidden earlier stays hidden.
	 */
	public void setLeftImage(int resId) {
		if(_imageLeft == null) {
			Logger.showDebugMsg("_imageLeft is null");
		} else {
			if(resId == 0)
				_imageLeft.setVisibility(GONE);
			else
				_imageLeft.setImageResource(resId);
		}
	}
	
	public void setRightImage(int resId) {
		if(_imageRight == null) {
			Logger.showDebugMsg("_imageRight is null");
		} else {
			if(resId == 0)
				_imageRight.setVisibility(GONE);
			else
				_imageRight.setImageResource(resId);
		}
	}
	
	public TextView getMiddleTextView() {
		return _textMiddle;
	}
	
	public TextView getOtherTextView() {
		return _textOther;
	}
	
	public ImageView getLeftImageView() {
		return _imageLeft;
	}
	
	public ImageView getRightImageView() {
		return _imageRight;
	}
	
    @Override
    public void setBackgroundResource(int resid) {
    	_layoutItem.setBackgroundResource(resid);
    }
    
    @Override
    public void setOnClickListener(OnClickListener l) {
    	_layoutItem.setOnClickListener(l);
    }
    
    /**
     * 10dp, converted to pixels, on every side of both images.
     */
    public void defaultSettings() {
        float margindp = 10;
    	int marginpx = CommonFun.dip2px(getContext(), margindp);
    	LayoutParams ps = (LayoutParams)_imageLeft.getLayoutParams();
    	ps.setMargins(marginpx, marginpx, marginpx, marginpx);
    	_imageLeft.setLayoutParams(ps);
    	LayoutParams ps2 = (LayoutParams)_imageRight.getLayoutParams();
    	ps2.setMargins(marginpx, marginpx, marginpx, marginpx);
    	_imageRight.setLayoutParams(ps2);
    }
    
    /**
     * The left image gets 15dp on its left and 10dp on its right; the right image gets 10dp on
     * both sides; there is no vertical margin.
     */
    public void defaultSettings2() {
        int left = CommonFun.dip2px(getContext(), 15);
        int right = CommonFun.dip2px(getContext(), 10);
        int top = CommonFun.dip2px(getContext(), 0);
        int bottom = CommonFun.dip2px(getContext(), 0);
        LayoutParams ps = (LayoutParams)_imageLeft.getLayoutParams();
        ps.setMargins(left, top, right, bottom);
        _imageLeft.setLayoutParams(ps);
        LayoutParams ps2 = (LayoutParams)_imageRight.getLayoutParams();
        ps2.setMargins(right, top, right, bottom);
        _imageRight.setLayoutParams(ps2);
    }
    
    /**
     * The middle text loses its weight and sits 15dp from the left, while the other text takes
     * weight 1 and fills the remaining width with 15dp on each side.
     */
    public void defaultSettings3() {
        float margindp = 15;
    	int marginpx = CommonFun.dip2px(getContext(), margindp);
    	LayoutParams ps1 = (LayoutParams)_textMiddle.getLayoutParams();
    	ps1.setMargins(marginpx, 0, 0, 0);
    	ps1.weight = 0;
    	_textMiddle.setLayoutParams(ps1);
    	LayoutParams ps2 = (LayoutParams)_textOther.getLayoutParams();
    	ps2.setMargins(marginpx, 0, marginpx, 0);
        ps2.weight = 1;
    	_textOther.setLayoutParams(ps2);
    }
}
