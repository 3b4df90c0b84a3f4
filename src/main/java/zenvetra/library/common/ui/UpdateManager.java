/*
 * Drives a pull-down header and a pull-up footer from touch events on a parent view. The owner
 * reports through setStatus whether the content is at top or bottom, forwards onTouchEvent, and
 * calls computeScroll from its own scroll pass so the two Scrollers can animate the heights back.
 * Both views must be attached with setUpdateHeadView and setUpdateFootView before touches or
 * setUpdateViewListener, since those paths use them. completeHead, completeFoot and setFootNoMore
 * end a load the listener started.
 */
package zenvetra.library.common.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

// 下拉刷新
public class UpdateManager implements UpdateHead.FootListener
{
	public enum Status
	{
		Top,
		Bottom,
		Other
	}

	private Context							_context;
	private Scroller						_scrollerHead;	// how to perform
															// scroll
	private Scroller						_scrollerFoot;

	private View							_parentView;

	/**
	 * -1 marks that no drag origin is recorded yet.
	 */
	private float							_lastY;			// save event y

	/**
	 * Top allows header drags and Bottom footer drags; Other makes every touch collapse both
	 * views.
	 */
	private Status							_status;

	private boolean							_enableHead;
	private boolean							_enableFoot;

	private UpdateHead						_headView;

	private UpdateFoot						_footView;

	public UpdateManager(Context context, View parentView)
	{
		_lastY = -1; // init
		_context = context;
		_scrollerHead = new Scroller(context, new DecelerateInterpolator());
		_scrollerFoot = new Scroller(context, new DecelerateInterpolator());

		_status = Status.Other;

		_enableHead = true;
		_enableFoot = true;

		_parentView = parentView;
	}

	public void setStatus(Status st)
	{
		_status = st;
	}

	public void setEnableHead(boolean val)
	{
		_enableHead = val;
	}

	public void setEnableFoot(boolean val)
	{
		_enableFoot = val;
	}

	/**
	 * Returns true only for Other, after collapsing both views; every other path returns false.
	 */
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (_status == Status.Other)
		{
			reset();
			return true;
		}

		switch (ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				if (_enableHead)
				{
					if (_status == Status.Top)
					{
						_lastY = ev.getRawY();
						_headView.setState(UpdateHead.Status.PRESSEDDOWN);
						break;
					}
				}

				if (_enableFoot)
				{
					if (_status == Status.Bottom && _footView.getState() != UpdateFoot.Status.FINISHALLDATA)
					{
						_lastY = ev.getRawY(); // 加载更多
						_footView.setState(UpdateFoot.Status.PRESSEDDOWN); // 加载状态
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				if (_enableHead)
				{
					// A release starts no refresh while the footer is loading, but the header
					// still collapses.
					if (_footView.getState() != UpdateFoot.Status.UPDATEDATA)
					{
						if (_headView.getVisiableHeight() > 0)
						{
							_headView.setState(UpdateHead.Status.PRESSEDUP);
							resetHead();
						}
						else
							resetHead();
					}
					else
					{
						resetHead();
					}
				}
				else
					resetHead();
				if (_enableFoot)
				{
					if (_headView.getState() != UpdateHead.Status.UPDATEDATA)
					{
						// Footer release is skipped while the header refreshes or once all data is
						// loaded; resetFoot then parks a finished footer at its threshold.
						if (_footView.getVisiableHeight() > 0 && _footView.getState() != UpdateFoot.Status.FINISHALLDATA)
						{
							_footView.setState(UpdateFoot.Status.PRESSEDUP); // 将要加载
							resetFoot();
						}
						else
							resetFoot();
					}
					else
						resetFoot();
				}
				else
					resetFoot();
				_lastY = -1; // reset

				break;

			case MotionEvent.ACTION_MOVE:
				// Takes the first move as origin when ACTION_DOWN recorded none, e.g. a press made
				// while the status was Other.
				if (_lastY == -1)
					_lastY = ev.getRawY();

				if (_enableHead)
				{
					if (_status == Status.Top)
					{
						_headView.setState(UpdateHead.Status.PRESSEDMOVE);
						updateHeadHeight(ev.getRawY());
						break;
					}
				}
				if (_enableFoot)
				{
					if (_status == Status.Bottom && _footView.getState() != UpdateFoot.Status.FINISHALLDATA)
					{
						updateFootHeight(ev.getRawY());
					}
				}
				break;

			// Other actions, such as a cancel, drop the drag origin without collapsing the views.
			default:
				_lastY = -1; // reset

				break;

		}

		return false;
	}

	public void reset()
	{
		resetHead();
		resetFoot();
	}

	/**
	 * Animates from the measured height to 0, or to the threshold while refreshing so the loading
	 * hint stays visible: at 300 px with a 180 px threshold the scroll dy is -(300-180) = -120
	 * over 800 ms.
	 */
	public void resetHead()
	{
		int varHeight = _headView.getVisiableHeight();
		if (varHeight == 0)
			return;

		UpdateHead.Status state = _headView.getState();

		int finalHeight = 0;
		if (state == UpdateHead.Status.UPDATEDATA)
			finalHeight = _headView.getMinUpdateHeight();

		_scrollerHead.startScroll(0, _headView.getVisiableHeight(), 0, -(_headView.getVisiableHeight() - finalHeight),
				800);

		_parentView.invalidate();
	}

	public void resetFoot()
	{
		int varHeight = _footView.getVisiableHeight();
		if (varHeight == 0)
			return;

		UpdateFoot.Status state = _footView.getState();

		int finalHeight = 0;
		// A finished footer also parks at the threshold so its all-loaded hint stays on screen.
		if (state == UpdateFoot.Status.UPDATEDATA || state == UpdateFoot.Status.FINISHALLDATA)
			finalHeight = _footView.getMinLoadHeight();

		_scrollerFoot.startScroll(0, _footView.getVisiableHeight(), 0, -(_footView.getVisiableHeight() - finalHeight),
				800);

		_parentView.invalidate();
	}

	public void setUpdateHeadView(UpdateHead head)
	{
		_headView = head;
		_headView.useHeadContent();

	}

	public void setUpdateFootView(UpdateFoot foot)
	{
		_footView = foot;
		_footView.useFootContent();
	}

	/**
	 * Needs calling on each frame of the parent's scroll pass; heights are applied only while the
	 * view is still open, and postInvalidate asks for the next frame until the Scroller finishes.
	 */
	public void computeScroll()
	{
		if (_scrollerHead.computeScrollOffset())
		{
			if (_headView.getVisiableHeight() > 0)
				_headView.setVisiableHeight(_scrollerHead.getCurrY());

			_parentView.postInvalidate();
		}

		if (_scrollerFoot.computeScrollOffset())
		{
			if (_footView.getVisiableHeight() > 0)
				_footView.setVisiableHeight(_scrollerFoot.getCurrY());

			_parentView.postInvalidate();
		}
	}

	/**
	 * Acts only on an active refresh; RESET is accepted because the state is UPDATEDATA, then the
	 * header scrolls fully closed.
	 */
	public void completeHead()
	{
		if (_headView.getState() == UpdateHead.Status.UPDATEDATA)
		{
			_headView.setState(UpdateHead.Status.RESET);
			if (_headView.getVisiableHeight() != 0)
			{
				_scrollerHead.startScroll(0, _headView.getVisiableHeight(), 0, -_headView.getVisiableHeight(), 800);
				_parentView.invalidate();
			}
		}

	}

	public void completeFoot()
	{
		if (_footView.getState() == UpdateFoot.Status.UPDATEDATA)
		{
			_footView.setState(UpdateFoot.Status.RESET);
			if (_footView.getVisiableHeight() != 0)
			{
				_scrollerFoot.startScroll(0, _footView.getVisiableHeight(), 0, -_footView.getVisiableHeight(), 800);
				_parentView.invalidate();
			}
		}
	}

	/**
	 * The first RESET frees a footer that is still loading, where setState would otherwise ignore
	 * FINISHALLDATA; from other states it is ignored and FINISHALLDATA is set directly.
	 */
	public void setFootNoMore()
	{
		_footView.setState(UpdateFoot.Status.RESET);
		_footView.setState(UpdateFoot.Status.FINISHALLDATA);
		resetFoot();
	}

	@Override
	public void clearFootFinish()
	{
		if (_footView.getState() == UpdateFoot.Status.FINISHALLDATA)
		{
			_footView.setState(UpdateFoot.Status.RESET);
			if (_footView.getVisiableHeight() != 0)
			{
				_scrollerFoot.startScroll(0, _footView.getVisiableHeight(), 0, -_footView.getVisiableHeight(), 800);
				_parentView.invalidate();
			}
		}
	}

	/**
	 * Passes this manager as FootListener so a header refresh can reopen footer loading through
	 * clearFootFinish.
	 */
	public void setUpdateViewListener(UpdateViewListener ls)
	{
		_headView.setNotifyListener(ls, this);
		_footView.setNotifyListener(ls);
	}

	/**
	 * deltaY arrives as a raw Y and becomes the distance below the origin: origin 400 and y 520
	 * give 120 px, y 900 gives 500 capped at a max such as 360, and dragging above the origin
	 * closes the header.
	 */
	private void updateHeadHeight(float deltaY)
	{
		if (_headView == null)
			return;

		if (!_enableHead)
			return;

		int maxHeight = _headView.getMaxUpdateHead();

		deltaY = deltaY - _lastY;

		if (deltaY <= 0)
		{
			_headView.setVisiableHeight(0);
		}
		else
		{
			if (deltaY >= maxHeight)
			{
				deltaY = maxHeight;
			}
			_headView.setVisiableHeight((int) deltaY);
		}
	}

	private void updateFootHeight(float deltaY)
	{
		if (null == _footView)
			return;

		if (!_enableFoot)
			return;

		int maxHeight = _footView.getMaxLoadHeight();

		// Measures upward drag; a downward or zero distance leaves the height as it is rather than
		// closing the footer.
		deltaY = _lastY - deltaY;

		if (deltaY > 0)
		{
			if (deltaY >= maxHeight)
			{
				deltaY = maxHeight;
			}
			_footView.setVisiableHeight((int) deltaY);
		}
	}

	public int getHeadHeight()
	{
		return _headView.getVisiableHeight();
	}

	public int getFootHeight()
	{
		return _footView.getVisiableHeight();
	}
}
