/*
 * Base fragment that logs every lifecycle callback through Logger, using the class's simple name
 * as tag. It gives each instance a random UUID on creation and keeps _active true only between
 * onResume and onPause.
 */
package zenvetra.library.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.UUID;

public class BaseFragment extends Fragment
{
    protected boolean _active = false;
    
    protected String _uuid;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	// The UUID is made before super.onCreate, and anew each time onCreate runs, so a recreated
    	// fragment gets a different id.
    	_uuid = UUID.randomUUID().toString();
		Logger.showDebugMsg("UUID", getClass().getSimpleName()+"--"+_uuid);
    	
        super.onCreate(savedInstanceState);
        Logger.showDebugMsg(getClass().getSimpleName(), "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Logger.showDebugMsg(getClass().getSimpleName(), "onCreateView");
        // Returns Fragment's default, which is null, so a subclass that shows UI must override
        // this and supply its own view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        Logger.showDebugMsg(getClass().getSimpleName(), "onActivityCreated");
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Logger.showDebugMsg(getClass().getSimpleName(), "onStart");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        _active = true;
        Logger.showDebugMsg(getClass().getSimpleName(), "onResume");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        _active = false;
        Logger.showDebugMsg(getClass().getSimpleName(), "onPause");
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        Logger.showDebugMsg(getClass().getSimpleName(), "onDestroyView");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Logger.showDebugMsg(getClass().getSimpleName(), "onDestroy");
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        Logger.showDebugMsg(getClass().getSimpleName(), "onDetach");
    }
    
    /**
     * Empty here; a subclass may override it to refresh when asked.
     */
    public void needUpdate(){
		
	}
    
    /**
     * Null until onCreate has run.
     */
    public String getUuid()
    {
        return _uuid;
    }
}
