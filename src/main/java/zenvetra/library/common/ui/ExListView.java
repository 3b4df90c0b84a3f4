/*
 * Adds pull-to-refresh and pull-to-load-more to a ListView through an UpdateHead header and an
 * UpdateFoot footer. A press records a start Y, and each move turns the drag distance into a
 * visible height for the head at the top or the foot at the bottom. A release marks the view as
 * released and starts a Scroller that shrinks it, and computeScroll applies each Scroller step to
 * that view's height. The owner ends a load through completeHead, completeFoot or setFootNoMore,
 * which collapse the views again.
 */
package zenvetra.library.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Scroller;

public class ExListView extends ListView implements UpdateHead.FootListener {
	
	/**
	 * Raw screen Y of the current press; -1 means unset, and the next touch event then takes its
	 * own Y as the origin.
	 */
	private float _lastY = -1;    
	private UpdateHead _headView;	 
	private UpdateFoot _footView;	
	private boolean _enableFoot;	
	private boolean _enableHead;	
	private AbsListView.OnScrollListener _scrollListener;
	private Scroller _scrollerHead;
	private Scroller _scrollerFoot;
	private Context _context;
	private boolean _showLastItem;
	
	public ExListView(Context context) {
		super(context);	
		initWithContext(context);
	}

	public ExListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public ExListView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}
	
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every press passes here, also one that the foot or a row's button takes, so each gesture
		// measures from its own press.
		if(ev.getAction() == MotionEvent.ACTION_DOWN)
			_lastY = ev.getRawY();
		return super.onInterceptTouchEvent(ev);
	}
	
	/**
	 * If the down never reached this method, the first event seen here sets the origin instead.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		if(_lastY == -1) 
			_lastY = ev.getRawY();
		switch(ev.getAction()){
			case MotionEvent.ACTION_DOWN:
				// The head takes the press only at position 0, where the header sits; otherwise
				// the foot takes it near the end unless all data is already loaded.
				if(this.getFirstVisiblePosition() == 0 && _enableHead) {	
					_lastY = ev.getRawY();
					_headView.setState(UpdateHead.Status.PRESSEDDOWN);
				} else if(isLastItemVisible() 
						&& _enableFoot
						&& this._footView.getState()!=UpdateFoot.Status.FINISHALLDATA) {			
					_lastY = ev.getRawY();
					_footView.setState(UpdateFoot.Status.PRESSEDDOWN);
				}
				break;
			case MotionEvent.ACTION_UP:
				// On release, each view not blocked by the other one loading gets PRESSEDUP before
				// it animates back; the else branches still animate, so a view dragged open always
				// shrinks.
				if(_enableHead
						&& (_footView.getState() != UpdateFoot.Status.UPDATEDATA)
						&& (_headView.getVisiableHeight() > 0)) {
					_headView.setState(UpdateHead.Status.PRESSEDUP);
					resetHead();
				} else
					resetHead();
				if(_enableFoot
						&& _headView.getState()!=UpdateHead.Status.UPDATEDATA
						&& _footView.getVisiableHeight()>0
						&& _footView.getState()!=UpdateFoot.Status.FINISHALLDATA ) {
					_footView.setState(UpdateFoot.Status.PRESSEDUP);
					resetFoot();
				} else
					resetFoot();
				break;
			case MotionEvent.ACTION_MOVE:
				// Position 1 passes this check, but updateHeadHeight only grows the head at
				// position 0, so a drag that scrolls past the top sets its height back to zero.
				if(_enableHead && (getFirstVisiblePosition()<=1)) {
					_headView.setState(UpdateHead.Status.PRESSEDMOVE);
					updateHeadHeight(ev.getRawY());
				} else if(_enableFoot 
						&& _footView.getState() != UpdateFoot.Status.FINISHALLDATA) {
						_footView.setState(UpdateFoot.Status.PRESSEDMOVE);
						updateFootView(ev.getRawY());
					}
				break;
			default:
				// Other actions, such as ACTION_CANCEL, drop the origin so the next gesture starts
				// fresh.
				_lastY = -1; 
				break;
		}
		return super.onTouchEvent(ev);
	}
	
	private void initWithContext(Context context) {
		_context = context;
		_lastY = -1;
		_enableFoot = true;
		_enableHead = true;
		_headView = new UpdateHead(context);
		_headView.useHeadContent();
		_footView = new UpdateFoot(context);
		_footView.useFootContent();
		addHeaderView(_headView);
		addFooterView(_footView);
		_footView.setOnClickListener(new OnClickListener(){
			
			public void onClick(View v){

			}
			
		});
		_headView.setOnClickListener(new OnClickListener() {

			public void onClick(View v){

			}
			
		});
		// One Scroller per view lets the head and foot animate at the same time without sharing
		// offsets.
		_scrollerHead = new Scroller(context, new DecelerateInterpolator());
		_scrollerFoot = new Scroller(context, new DecelerateInterpolator());
	}
	
	public void enableHeadView(boolean enable) {
		_enableHead = enable;
	}
	
	public void enableFootView(boolean enable) {
		_enableFoot = enable;
	}
	
	/**
	 * Height is the downward distance from the press, capped at the head's maximum; with a maximum
	 * of 100, a press at Y 300 moved to 420 gives 120, capped to 100.
	 */
	private void updateHeadHeight(float y) {
		int maxHeight = _headView.getMaxUpdateHead();
		float deltaY = y - _lastY;
		if(getFirstVisiblePosition() == 0 && (deltaY > 0)) {
			if(deltaY >= maxHeight)
				deltaY = maxHeight;
			_headView.setVisiableHeight((int)deltaY);
		} else {
			_headView.setVisiableHeight(0);
		}
	}
	
	/**
	 * Mirror of the head: the upward distance grows the foot while the last row is near; dragging
	 * back down leaves the last height set.
	 */
	private void updateFootView(float y) {
		int maxHeight = _footView.getMaxLoadHeight();
		float deltaY =  _lastY - y;	
		if((isLastItemVisible()) && deltaY > 0) {
			if(deltaY >= maxHeight) 
				deltaY = maxHeight;
			_footView.setVisiableHeight((int)deltaY);
		}
	}
	
	/**
	 * A loading head settles at its minimum update height, otherwise at 0; startScroll runs from
	 * the current height by the negative difference over 800 ms, e.g. from 100 to 40 is a change
	 * of -60.
	 */
	private void resetHead() {
		if(_headView.getVisiableHeight()!=0) {
			int finalHeight = 0;
			if(_headView.getState()==UpdateHead.Status.UPDATEDATA){
				finalHeight = _headView.getMinUpdateHeight();
			} 
			_scrollerHead.startScroll(0, _headView.getVisiableHeight(), 0, -(_headView.getVisiableHeight()-finalHeight),800);
			invalidate();						
		}
	}
	
	/**
	 * The foot also keeps its minimum height once all data is loaded, so that state stays on
	 * screen.
	 */
	private void resetFoot() {
		if(_footView.getVisiableHeight()!=0) {
			int finalHeight = 0;
			if(_footView.getState()==UpdateFoot.Status.UPDATEDATA
					|| _footView.getState()==UpdateFoot.Status.FINISHALLDATA) {
				finalHeight = _footView.getMinLoadHeight();
			} 
			_scrollerFoot.startScroll(0, _footView.getVisiableHeight(), 0, -(_footView.getVisiableHeight()-finalHeight),800);
			invalidate();			
		}
	}
	
	/**
	 * Runs on each redraw; a view already at height 0 is not reopened, and postInvalidate keeps
	 * frames coming until both Scrollers finish.
	 */
	public void computeScroll(){
		if(_scrollerHead.computeScrollOffset()) {
			if(_headView.getVisiableHeight()>0) {
				_headView.setVisiableHeight(_scrollerHead.getCurrY());
			}
			postInvalidate();
		}
		if(_scrollerFoot.computeScrollOffset()) {
			if(_footView.getVisiableHeight()>0) {
				_footView.setVisiableHeight(_scrollerFoot.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}
	
	/**
	 * Acts only while the head is loading; it then resets and collapses fully to 0.
	 */
	public void completeHead() {
		if(_headView.getState()==UpdateHead.Status.UPDATEDATA){

			_headView.setState(UpdateHead.Status.RESET);
			if(_headView.getVisiableHeight()!=0){
				_scrollerHead.startScroll(0, _headView.getVisiableHeight(), 0, -(_headView.getVisiableHeight()),800);
				invalidate();						
			}
		}
	}
	
	public void completeFoot() {
		if(_footView.getState()==UpdateFoot.Status.UPDATEDATA){	

			_footView.setState(UpdateFoot.Status.RESET);
			if(_footView.getVisiableHeight()!=0) {
				_scrollerFoot.startScroll(0, _footView.getVisiableHeight(), 0, -(_footView.getVisiableHeight()),800);
				invalidate();			
			}
		}
	}
	
	public void setFootNoMore() {
		_footView.setState(UpdateFoot.Status.RESET);
		_footView.setState(UpdateFoot.Status.FINISHALLDATA);
		resetFoot();
	}
	
	/**
	 * Undoes only the finished state, collapsing the foot to 0 so loading can start again.
	 */
	public void clearFootFinish() {
		if(_footView.getState() == UpdateFoot.Status.FINISHALLDATA) {
				_footView.setState(UpdateFoot.Status.RESET);
				if(_footView.getVisiableHeight() != 0) {
					_scrollerFoot.startScroll(0, _footView.getVisiableHeight(), 0, 
							-(_footView.getVisiableHeight()), 800);
					invalidate();			
				}
		}
	}
	
	public void setUpdateViewListener(UpdateViewListener ls) {
		_headView.setNotifyListener(ls, this);
		_footView.setNotifyListener(ls);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		_scrollListener = l;
		super.setOnScrollListener(l);
	}
	
	/**
	 * True when the last visible position is within one of the adapter's final index; e.g. 12
	 * entries give index 11, so a last visible position of 10 or more counts.
	 */
	public boolean isLastItemVisible() {
	    final Adapter adapter = this.getAdapter();
	    
	    if (null == adapter || adapter.isEmpty()) {
	        return false;
	    } 
	    
	    int lastItemPosition = adapter.getCount() - 1;
	    int lastVisiblePosition = this.getLastVisiblePosition();
	    if (lastVisiblePosition + 1 >= lastItemPosition){                   
	        return true;
	    }	
	    
	    return false;
	}
}
