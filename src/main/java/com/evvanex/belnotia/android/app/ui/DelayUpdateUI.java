/*
 * Waits 50 ms off the main thread, then asks the passed view for a fresh layout: doInBackground
 * keeps the first view given, and onPostExecute, which runs afterwards on the UI thread, calls
 * requestLayout on it.
 */
package com.evvanex.belnotia.android.app.ui;

import android.os.AsyncTask;
import android.view.View;

import zenvetra.library.common.base.Logger;

public class DelayUpdateUI extends AsyncTask<View, Integer, Integer> {
	
	private View _view = null;

	@Override
	protected Integer doInBackground(View... arg0) {
		
		if(arg0[0] != null){
			_view = arg0[0];
			
			try {
				java.lang.Thread.sleep(50);
			} catch (Exception e) {
				Logger.errorMsg(e.getMessage());
			}
			
		}
				
		return null;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		
		if(_view != null)
			_view.requestLayout();
	}
	
}
