/*
 * Binds an image load for one URL to an ImageView and supplies the size, cache key and handler
 * that ImageListener asks for. It then applies the outcome: the default background when one is
 * set, the error background on failure, or the bitmap on success. The bitmap is placed only if the
 * view's tag is empty or still equals this URL, so a view that has since been given another URL
 * does not show the old image.
 */
package zenvetra.library.common.cache;

import android.graphics.Bitmap;
import android.widget.ImageView;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.StringUtils;

public class ZenvetraImageListener implements ImageListener
{
	private int _defaultID;
	private int _errorID;
	/**
	 * One handler per listener, created with a reference back to this listener.
	 */
	private LoadResourceHandler _handler = new LoadResourceHandler(this);
	private ImageView _view;
	protected String _url;
	private int _viewWidth;
	private int _viewHeight;

	public ZenvetraImageListener(String url, ImageView view)
	{
		// A size of 0 by 0 is what goes into the cache key when no size is given.
		this(url, view, 0, 0);
	}

	public ZenvetraImageListener(String url, ImageView view, int viewWidth, int viewHeight)
	{
		_url = url;
		_view = view;
		_viewWidth = viewWidth;
		_viewHeight = viewHeight;
	}

	public int getErrorID()
	{
		return _errorID;
	}

	public void setErrorID(int errorID)
	{
		_errorID = errorID;
	}

	public int getDefaultID()
	{
		return _defaultID;
	}

	/**
	 * The background is also applied at once, so it should be set before loading starts; 0 means
	 * none.
	 */
	public void setDefaultID(int defaultID)
	{
		_defaultID = defaultID;
		if (_defaultID != 0 && _view != null)
		{
			_view.setBackgroundResource(_defaultID);
		}
	}

	@Override
	public int getViewWidth()
	{
		return _viewWidth;
	}

	@Override
	public int getViewHeight()
	{
		return _viewHeight;
	}

	@Override
	public String getUrl()
	{
		return _url;
	}

	@Override
	public LoadResourceHandler getHandler()
	{
		return _handler;
	}

	@Override
	public ImageView getImageView()
	{
		return _view;
	}

	/**
	 * No uuid, so bitmaps are not kept in the memory cache.
	 */
	@Override
	public String getUuid()
	{
		return null;
	}

	@Override
	public String getCacheKey()
	{
		// The view size is passed along with the URL, so the key can depend on both.
		return CacheMgr.getCacheKey(_url, _viewWidth, _viewHeight);
	}

	@Override
	public Bitmap updateCorner(Bitmap oldBitmap)
	{
		// Returns the bitmap unchanged; a subclass can override this to reshape it.
		return oldBitmap;
	}

	@Override
	public void onError(String errString)
	{
		Logger.showDebugMsg(errString);
		if (_errorID != 0 && _view != null)
		{
			_view.setBackgroundResource(_errorID);
		}
	}

	@Override
	public void onSuccess(Bitmap bitmap)
	{
		if (_view != null)
		{
			if (bitmap == null)
			{
				// Clearing the image lets the default background show through.
				_view.setImageBitmap(null);
				// reset default image to avoid blank view
				if (_defaultID != 0 && _view != null)
				{
					_view.setBackgroundResource(_defaultID);
				}
			}
			else
			{
				// The tag is cast to String, so a view tagged with any other type throws
				// ClassCastException here.
				String tag = (String) _view.getTag();
				if (StringUtils.isNullOrEmpty(tag))
				{
					_view.setImageBitmap(bitmap);
				}
				else
				{
					if (tag.equals(_url))
					{
						_view.setImageBitmap(bitmap);
					}
					else
					{
						//clear image view for wrong image requests
						_view.setImageBitmap(null);
					}
				}
			}
		}
	}
}
