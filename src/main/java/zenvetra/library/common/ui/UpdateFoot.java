/*
 * Pull-up footer whose inner layout grows with an upward drag and which asks for a load when
 * released past a threshold. UpdateManager sets its height through setVisiableHeight and its stage
 * through setState, whose transitions choose the hint shown. needLoad is the only way into
 * UPDATEDATA and calls onFootLoad, and only a RESET, via completeFoot or setFootNoMore, leaves it.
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
import zenvetra.library.common.utils.CommonFun;

// 上拉加载
public class UpdateFoot extends LinearLayout {

	public enum Status
	{
		RESET,
		PRESSEDDOWN,
		PRESSEDMOVE,
		PRESSEDUP,
		UPDATEDATA,
		FINISHALLDATA
	}

	/**
	 * Defaults to 60 dp; needLoad compares the requested layout height against it, so a release at
	 * exactly this height still loads.
	 */
	private int								_minLoadSize;						// 向上拉load数据 最小的高度
	private int								_maxLoadSize;						// 最大加载的高度

	private LinearLayout					_layoutMain;
	private TextView						_textContent;
	private ImageView						_imageLoading;
	/**
	 * Index 0 serves PRESSEDDOWN and PRESSEDMOVE, 1 PRESSEDUP, 2 UPDATEDATA, 3 FINISHALLDATA.
	 */
	private String[]						_hintList		= new String[4];

	private Status							_state;
	private UpdateViewListener				_notify;

	public UpdateFoot(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public UpdateFoot(Context context)
	{
		super(context);
		initView(context);
	}

	private void initView(Context context)
	{
		// Starts at height 0 so the footer takes no space until a drag grows it.
		LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT, 0);
		LayoutInflater inflater = LayoutInflater.from(context);
		_layoutMain = (LinearLayout) inflater.inflate(R.layout.update_foot, null);
		addView(_layoutMain, param);
		_imageLoading = (ImageView) findViewById(R.id.exlistviewfoot_image_loading);
		_textContent = (TextView) findViewById(R.id.exlistviewfoot_text_time);
		_textContent.setVisibility(View.GONE);
		_imageLoading.setVisibility(View.GONE);

		_minLoadSize = CommonFun.dip2px(context, 60);
		_maxLoadSize = CommonFun.dip2px(context, 120);

		_hintList[0] = "继续上拉...";
		_hintList[1] = "放开加载...";
		_hintList[2] = "正在加载...";
		_hintList[3] = "数据已经全部加载完成";
	}

	public void setContent(String text)
	{
		if (_textContent != null)
			_textContent.setText(text);
	}

	public void setNotifyListener(UpdateViewListener notify)
	{
		_notify = notify;
	}

	/**
	 * Only stores the text; it appears on the next setState that reaches that stage.
	 */
	public void setContent(Status state, String content)
	{
		if(state==Status.PRESSEDDOWN || state==Status.PRESSEDMOVE )
			_hintList[0] = content;
		else if(state==Status.PRESSEDUP)
			_hintList[1] = content;
		else if(state==Status.UPDATEDATA)
			_hintList[2] = content;
		else if(state==Status.FINISHALLDATA)
			_hintList[3] = content;
	}

	/**
	 * Text and spinner stay hidden until this runs; UpdateManager calls it when the footer is
	 * attached.
	 */
	public void useFootContent()
	{
		_textContent.setVisibility(View.VISIBLE);
		_imageLoading.setVisibility(View.VISIBLE);
	}

	public void setLoadHeight(int val)
	{
		_minLoadSize = val;
	}

	public void setVisiableHeight(int height)
	{
		if (height < 0)
			height = 0;

		LayoutParams param = (LayoutParams) _layoutMain.getLayoutParams();
		param.height = height;
		_layoutMain.setLayoutParams(param);

	}

	public int getVisiableHeight()
	{
		return _layoutMain.getHeight();
	}

	public Status getState()
	{
		return _state;
	}

	/**
	 * A request for UPDATEDATA is dropped because needLoad alone may enter it, RESET is honoured
	 * only while loading or finished, and while loading every other request is ignored.
	 */
	public void setState(Status state)
	{
		if( state==Status.UPDATEDATA)
			return ;
		else if(state==Status.RESET && (_state==Status.UPDATEDATA || _state==Status.FINISHALLDATA))			
		{
				_state = state;
				return ;
		}
		else if(_state == Status.UPDATEDATA || state==Status.RESET)
			return ;

		_state = state;

		if(state==Status.PRESSEDUP)
		{
			// A release below the threshold, or with no listener, falls back to RESET rather than
			// staying in PRESSEDUP.
			boolean load = needLoad();
			if (!load)
			{
				_state = Status.RESET;
			}
			else
			{
				setContent(_hintList[2]);
			}

		}
		else if(state==Status.PRESSEDDOWN)
			setContent(_hintList[0]);
		else if(state==Status.PRESSEDMOVE)
		{
			// Uses the laid-out height, which can trail the height just requested until the next
			// layout pass.
			if(getVisiableHeight() >= getMinLoadHeight() )
				setContent(_hintList[1]);
			else
				setContent(_hintList[0]);
		}
		else if(state==Status.FINISHALLDATA)
		{
			setContent(_hintList[3]);
		}
	}

	/**
	 * With a listener set and the requested height at or above _minLoadSize, e.g. 200 px against
	 * 180 px, it enters UPDATEDATA and calls onFootLoad; later calls see UPDATEDATA and return
	 * true without firing again.
	 */
	public boolean needLoad()
	{
		boolean needbeUsed = false;

		if( _notify==null )
			return needbeUsed;

		if (_state == Status.UPDATEDATA)
		{
			needbeUsed = true;
		}
		else
		{
			LayoutParams param = (LayoutParams) _layoutMain.getLayoutParams();
			if (param.height >= _minLoadSize)
			{
				_state = Status.UPDATEDATA;
				_notify.onFootLoad();
				setContent(_hintList[2]);
				needbeUsed = true;
			}
		}

		return needbeUsed;
	}

	public int getMinLoadHeight()
	{
		return _minLoadSize;
	}

	public int getMaxLoadHeight()
	{
		return _maxLoadSize;
	}
}
