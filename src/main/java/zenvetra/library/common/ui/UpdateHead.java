/*
 * Pull-down header that grows with a downward drag and starts a refresh when released past a
 * threshold. UpdateManager resizes it with setVisiableHeight, which also runs a rotating image
 * while the height is at or above the threshold, and setState picks the hint. On release
 * needUpdate enters UPDATEDATA, calls onHeadRefresh and asks the FootListener to clear the
 * footer's all-loaded state so more data can load after the refresh; a RESET from completeHead
 * ends the cycle.
 */
package zenvetra.library.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zenvetra.library.common.R;
import zenvetra.library.common.utils.CommonFun;

//  下拉刷新
public class UpdateHead extends LinearLayout
{
	public enum Status
	{
		RESET,					// 不显示的状态
		PRESSEDDOWN,			// 刚进入
		PRESSEDMOVE,			// 移动中
		PRESSEDUP,				// 抬起鼠标
		UPDATEDATA,				// 加载数据中
	}

	private int								_minUpdateHead;
	private int								_maxUpdateHead;
	private FootListener					_parentView;
	private UpdateViewListener				_notify;

	private Status							_state			= Status.RESET;
	private LinearLayout					_layoutMain;
	private TextView						_textTime;
	private ImageView						_imageLoading;
	/**
	 * Index 0 serves PRESSEDDOWN and PRESSEDMOVE, 1 PRESSEDUP, 2 UPDATEDATA.
	 */
	private String[]						_hintList		= new String[3];

	/**
	 * Set only by useHeadContent, which UpdateManager calls when the header is attached;
	 * setVisiableHeight starts it once the threshold is reached.
	 */
	private Animation						_clockWise;

	public UpdateHead(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public UpdateHead(Context context)
	{
		super(context);
		initView(context);
	}

	private void initView(Context context)
	{
		LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT, 0);
		LayoutInflater inflater = LayoutInflater.from(context);
		_layoutMain = (LinearLayout) inflater.inflate(R.layout.update_head, null);
		addView(_layoutMain, param);
		_imageLoading = (ImageView) findViewById(R.id.exlistviewhead_image_loading);
		_textTime = (TextView) findViewById(R.id.exlistviewhead_text_time);

		_textTime.setVisibility(View.GONE);
		_imageLoading.setVisibility(View.GONE);

		_minUpdateHead = CommonFun.dip2px(context, 60);
		_maxUpdateHead = CommonFun.dip2px(context, 120);

		_hintList[0] = "继续下拉...";
		_hintList[1] = "放开更新...";
		_hintList[2] = "正在更新...";
	}

	/**
	 * Unlike the footer's version, this also makes the text visible.
	 */
	public void setContent(String text)
	{
		if (_textTime != null)
		{
			_textTime.setVisibility(View.VISIBLE);
			_textTime.setText(text);
		}
	}

	/**
	 * parent has to be given along with notify, because needUpdate calls both once a refresh
	 * starts.
	 */
	public void setNotifyListener(UpdateViewListener notify, FootListener parent)
	{
		_notify = notify;
		_parentView = parent;
	}

	public void setContent(Status state, String content)
	{
		if (state == Status.PRESSEDDOWN || state == Status.PRESSEDMOVE)
			_hintList[0] = content;
		else if (state == Status.PRESSEDUP)
			_hintList[1] = content;
		else if (state == Status.UPDATEDATA)
			_hintList[2] = content;
	}

	public void useHeadContent()
	{
		_textTime.setVisibility(View.VISIBLE);
		_imageLoading.setVisibility(View.VISIBLE);
		_clockWise = AnimationUtils.loadAnimation(getContext(), R.anim.exlistview_head_image_rote);
	}

	public void setUpdateHeight(int val)
	{
		_minUpdateHead = val;
	}

	public void setVisiableHeight(int height)
	{
		if (height < 0)
			height = 0;

		LayoutParams param = (LayoutParams) _layoutMain.getLayoutParams();
		param.height = height;
		_layoutMain.setLayoutParams(param);

		// Reaching the threshold shows the image and starts the rotation; the getAnimation check
		// keeps each move event from restarting it, and dropping below the threshold clears it.
		if (param.height >= _minUpdateHead)
		{
			_imageLoading.setVisibility(View.VISIBLE);

			Animation animation = _imageLoading.getAnimation();
			if (animation == null)
			{
				_imageLoading.setAnimation(_clockWise);
				_imageLoading.startAnimation(_clockWise);
			}
		}
		else
		{
			stopAnimation();
		}
	}

	/**
	 * Same gate as the footer: only needUpdate enters UPDATEDATA, RESET is accepted only from
	 * UPDATEDATA, and while refreshing nothing else changes the state.
	 */
	public void setState(Status state)
	{
		if (state == Status.UPDATEDATA)
			return;
		else if (state == Status.RESET && _state == Status.UPDATEDATA)
		{
			_state = state;
			return;
		}
		else if (_state == Status.UPDATEDATA || state == Status.RESET)
			return;

		_state = state;

		if (state == Status.PRESSEDUP)
		{
			// needUpdate sets the loading hint itself when it starts a refresh, so none is set
			// here.
			boolean update = needUpdate();
			if (!update)
			{
				_state = Status.RESET;
			}
		}
		else if (state == Status.PRESSEDDOWN)
			setContent(_hintList[0]);
		else if (state == Status.PRESSEDMOVE)
		{
			if (getVisiableHeight() >= getMinUpdateHeight())
				setContent(_hintList[1]);
			else
				setContent(_hintList[0]);
		}
	}

	public Status getState()
	{
		return _state;
	}

	public int getVisiableHeight()
	{
		return _layoutMain.getHeight();
	}

	public int getMinUpdateHeight()
	{
		return _minUpdateHead;
	}

	public int getMaxUpdateHead()
	{
		return _maxUpdateHead;
	}

	/**
	 * Compares the requested layout height, not the measured one: 190 px requested against a 180
	 * px threshold starts a refresh even if layout has not caught up.
	 */
	public boolean needUpdate()
	{
		boolean needbeUsed = false;

		if (_notify == null)
			return needbeUsed;

		if (_state == Status.UPDATEDATA)
			needbeUsed = true;
		else
		{
			LayoutParams param = (LayoutParams) _layoutMain.getLayoutParams();
			if (param.height >= _minUpdateHead)
			{
				_state = Status.UPDATEDATA;
				_notify.onHeadRefresh();
				_parentView.clearFootFinish();
				setContent(_hintList[2]);
				needbeUsed = true;
			}
		}

		return needbeUsed;
	}

	public void stopAnimation()
	{
		_imageLoading.clearAnimation();
	}

	public interface FootListener
	{
		/**
		 * Called as a refresh starts so a footer left in its all-loaded state can load again.
		 */
		public void clearFootFinish();
	}
}
