/*
 * Provides a stepper from btn_number: the plus and minus buttons change a stored integer by a
 * step, keep it between a minimum and a maximum, write it into the edit field and tell an optional
 * listener. By default the value clamps at the bounds; after setDateTimeType it wraps around and
 * shows two digits. The bounds start at 0 and Integer.MAX_VALUE with a step of 1, and setters
 * change them before use.
 */
package zenvetra.library.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import zenvetra.library.common.R;

public class NumberButton extends LinearLayout {
	
	public interface ContentChangeNotify {
		public void onContentChangeNotify(View v, int nowValue);
	}
	public static final int s_datetimeType = 1;
	
	private Button _btnAdd;
	private Button _btnSub;
	private EditText _editNum;
	private TextView _textSubNum;
	private int _nowValue;
	private int _maxValue;
	private int _minValue;
	private ContentChangeNotify _notify;
	private int _stepValue;
	private int _specialType;
	
	public NumberButton(Context context) {
		super(context);
		initView(context);
	}
	
	public NumberButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		_maxValue = Integer.MAX_VALUE;
		_minValue = 0;
		_notify = null;
		_stepValue = 1;
		_specialType = 0;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(
			    Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.btn_number, this);
		_btnAdd = (Button)findViewById(R.id.btnnumber_btn_add);
		_btnSub = (Button)findViewById(R.id.btnnumber_btn_sub);
		_editNum = (EditText)findViewById(R.id.btnnumber_edit_content);
		_textSubNum = (TextView)findViewById(R.id.btnnumber_text_subcontent);
		_textSubNum.setVisibility(View.GONE);
		_btnAdd.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The default mode clamps at the maximum; date-time mode wraps only when the value
				// goes past it, e.g. with range 0..59 and step 1, 59 becomes 60 and then 0, while
				// landing exactly on 59 stays.
				_nowValue = _nowValue + _stepValue;
				if(_nowValue >= _maxValue) {
					switch(_specialType) {
					case s_datetimeType:
						if(_nowValue > _maxValue) {
							_nowValue = _minValue;
						}
						break;
					default:
						_nowValue = _maxValue;
						break;
					}
				}
				updateContent();
			}
		});
		_btnSub.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Going below the minimum in date-time mode adds the range size: with range 0..59,
				// 0 minus 1 gives -1, and 59 - 0 + 1 + (-1) = 59.
				_nowValue = _nowValue - _stepValue;
				if(_nowValue <= _minValue) {
					switch(_specialType) {
					case s_datetimeType:
						if(_nowValue < _minValue) {
							_nowValue = _maxValue - _minValue + 1 + _nowValue;
						}
						break;
					default:
						_nowValue = _minValue;
						break;
					}
				}
				updateContent();
			}
		});
	}
	
	/**
	 * Date-time mode pads values below 10 with a zero, so 5 shows as 05; every update then calls
	 * the listener with the new value.
	 */
	private void updateContent() {
		switch(_specialType) {
		case s_datetimeType:
			if(_nowValue < 10) 
				_editNum.setText("0" + String.valueOf(_nowValue));
			else
				_editNum.setText(String.valueOf(_nowValue));
			break;
		default:
			_editNum.setText(String.valueOf(_nowValue));
			break;
		}
		if(_notify != null)
			_notify.onContentChangeNotify(this, _nowValue);
	}
	
	public void setSubContentVisibility(int visible) {
		_textSubNum.setVisibility(visible);
	}
	
	public int getSubContentVisibility() {
		return _textSubNum.getVisibility();
	}
	
	public void setMaxNumber(int maxValue) {
		_maxValue = maxValue;
	}
	
	public void setMinNumber(int minValue) {
		_minValue = minValue;
	}
	
	public void setContentChangeNotify(ContentChangeNotify n) {
		_notify = n;
	}
	
	/**
	 * Values outside the bounds are ignored, with no update and no notification.
	 */
	public void setContentText(int value) {
		if(value <= _maxValue && value >= _minValue) {
			_nowValue = value;
			updateContent();
		}
	}
	
	public void setSubContentText(int value) {
		_textSubNum.setText(String.valueOf(value));
	}
	
	public void setStepValue(int step) {
		_stepValue = step;
	}
	
	public void setDateTimeType() {
		_specialType = s_datetimeType;
	}
}
