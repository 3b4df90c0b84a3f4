/*
 * Base activity that drops the title bar, gets a random UUID and registers with BaseApplication on
 * create, unregisters on destroy, and logs each lifecycle step through Logger. _active is true
 * only between onResume and onPause. Instance helpers cover the soft keyboard, keyword
 * highlighting and showing over the lock screen. Static helpers query ActivityManager for
 * processes, services and the top task.
 */
package zenvetra.library.common.base;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseActivity extends FragmentActivity
{
    protected BaseApplication _baseApp;

    protected String          _uuid;

    protected boolean         _active;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before content is added, so subclasses must call
        // super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A new UUID is made on every creation, so a recreated activity gets a different id.
        _uuid = UUID.randomUUID().toString();
        Logger.showDebugMsg("UUID", _uuid);

        // Throws ClassCastException unless the manifest's application class is BaseApplication or
        // a subclass.
        _baseApp = (BaseApplication) getApplication();
        _baseApp.addActivity(this);

        Logger.showDebugMsg(getClass().getSimpleName(), "onCreate");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // popActivity finishes this activity and drops it from the application's list.
        _baseApp.popActivity(this);
        Logger.showDebugMsg(getClass().getSimpleName(), "onDestory");
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        Logger.showDebugMsg(getClass().getSimpleName(), "onStop");
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        Logger.showDebugMsg(getClass().getSimpleName(), "onStart");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        _active = true;
        Logger.showDebugMsg(getClass().getSimpleName(), "onResume");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        _active = false;
        Logger.showDebugMsg(getClass().getSimpleName(), "onPause");
    }

    /**
     * Opens the soft keyboard by posting a synthetic touch down and up at (0,0) on the field 100
     * ms later; the Handler needs a Looper, so call this from the UI thread.
     */
    public void setKeyboardFocus(final EditText primaryTextField)
    {
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // To open soft keyboard
                primaryTextField.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                primaryTextField.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            }

        }, 100);
    }

    public void hideKeyboard()
    {
        // With no focused view there is no window token, so nothing is hidden.
        if (getCurrentFocus() != null)
        {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public String getUuid()
    {
        return _uuid;
    }

    public void needUpdate()
    {
    }

    /**
     * keyword is compiled as a regular expression, so '.' matches any character: content "a.b"
     * with keyword "." colours all three characters, and invalid syntax throws
     * PatternSyntaxException.
     */
    public void keywordLight(String content, String keyword, int color, TextView tv)
    {
        SpannableString sp = new SpannableString(content);
        Pattern p = Pattern.compile(keyword);
        Matcher m = p.matcher(content);
        while (m.find())
        {
            int start = m.start();
            int end = m.end();
            sp.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tv.setText(sp);
    }

    /**
     * Adds FLAG_SHOW_WHEN_LOCKED to the given activity's window while keeping its other flags.
     */
    public void openLock(BaseActivity act)
    {
        Window win = act.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        winParams.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        win.setAttributes(winParams);
    }

    /**
     * True only when the first process named packageName has background importance. A match at any
     * other importance, no match or a null context gives false, and the loop stops at the first
     * match.
     */
    public static boolean isAppRunning(final Context context, final String packageName)
    {
        boolean isAppRunning = false;
        if (context != null)
        {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : procInfos)
            {
                if (appProcess.processName.equals(packageName))
                {
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND)
                    {
                        Log.i("后台", appProcess.processName);
                        isAppRunning = true;
                        break;
                    }
                    else
                    {
                        Log.i("前台", appProcess.processName);
                    }
                    break;
                }
            }
        }
        return isAppRunning;
    }

    /**
     * Looks at up to 100 running services and compares their class names exactly, so serviceName
     * must be fully qualified.
     */
    public static boolean isServiceRunning(Context context, String serviceName)
    {
        boolean isRunningService = false;
        if (context == null)
        {
            return isRunningService;
        }

        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = mActivityManager.getRunningServices(100);
        if (serviceList.size() == 0)
        {
            return isRunningService;
        }
        for (int i = 0; i < serviceList.size(); i++)
        {
            if (serviceList.get(i).service.getClassName().equals(serviceName))
            {
                isRunningService = true;
                break;
            }
        }

        return isRunningService;
    }

    /**
     * Returns the package name, not the class name, of the top activity in the most recent task,
     * or an empty string for a null context.
     */
    public static String getTopActivityName(Context context)
    {
        String topActivityClassName = "";
        if (context == null)
        {
            return topActivityClassName;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        @SuppressWarnings("deprecation")
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        for (ActivityManager.RunningTaskInfo info : runningTaskInfos)
        {
            Log.d("Activity Task List", info.topActivity.getPackageName());
        }

        if (runningTaskInfos != null && !runningTaskInfos.isEmpty())
        {
            ComponentName f = runningTaskInfos.get(0).topActivity;
            topActivityClassName = f.getPackageName();
        }
        return topActivityClassName;
    }
}
