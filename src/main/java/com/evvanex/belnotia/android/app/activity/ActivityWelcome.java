/*
 * Shows a splash screen for about three seconds, then opens either the guide or the main tab
 * screen. WaitTask polls the elapsed time in the background and starts the chosen intent once the
 * wait is over. If the activity is paused first, the task stops without navigating and onResume
 * starts the intent instead. An optional welcome image from the configured file is loaded into the
 * page.
 */
package com.evvanex.belnotia.android.app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.evvanex.belnotia.android.app.MyActivity;
import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.tab.ActivityMain;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.cache.ZenvetraImageListenerEx;
import zenvetra.library.common.utils.StringUtils;

import java.util.Calendar;

public class ActivityWelcome extends MyActivity {

    /**
     * Display time in milliseconds, compared against the time elapsed since _startTime.
     */
    private static final long s_waitTime = 3 * 1000;//欢迎页面显示时间
    private ImageView _image_pager;
    private TextView _text_next;

    /**
     * Volatile because WaitTask reads it on a background thread while onPause sets it on the UI
     * thread.
     */
    private volatile boolean _pause = false;
    private long _startTime;
    private Intent _intent;
    private MyApp _app;
    private WaitTask _task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        _app = (MyApp) getApplication();
        StatService.start(this);

        _app._config.setShowGuide(false);//关闭显示导航标志
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Once the activity has been paused, returning to it navigates straight away.
        if (_pause == true) {
            startActivity(_intent);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        _pause = true;
    }

    private void initView() {
        _image_pager = (ImageView) findViewById(R.id.image_pager);
        _text_next = (TextView) findViewById(R.id.text_next);
        // Taps on the image are consumed with no action.
        _image_pager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Nothing
            }
        });
    }

    private void initData() {
        _app.getStartParams();

        Calendar c = Calendar.getInstance();
        // Reference point for WaitTask's elapsed-time check.
        _startTime = c.getTimeInMillis();//开始时间

        if (_app._config.getShowGuide()) {
            _intent = new Intent(this, ActivityGuide.class);
        } else {
            _intent = new Intent(this, ActivityMain.class);
        }

        //下载启动页面
        if (!StringUtils.isNullOrEmpty(_app._config.getWelcomeFile())) {
            _text_next.setVisibility(View.GONE);

            // Fetches the configured welcome image asynchronously into _image_pager while the wait
            // runs.
            ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(getUuid(), _app._config.getWelcomeFile(), _image_pager, 0, 0);
            _app._httpMgr.asyncGetHttpImage(ls);
        } else {
            _text_next.setVisibility(View.GONE);
        }
        //等3秒后跳转
        _task = new WaitTask();
        _task.execute();
    }

    private class WaitTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                // Polls every 100 ms. It returns 1 once more than 3000 ms have passed, or 0 when
                // the loop ends because _pause was set.
                while (_pause != true) {
                    Thread.sleep(100);
                    Calendar base = Calendar.getInstance();
                    long wait = base.getTimeInMillis() - _startTime;
                    if (wait > s_waitTime) {
                        return 1;
                    }

                    // Remaining whole seconds; for example, 1500 ms elapsed gives (3000 - 1500) /
                    // 1000 = 1.
                    wait = (s_waitTime - wait) / 1000;
                    publishProgress((int) wait);
                }
                return 0;

            } catch (Exception ex) {
                Logger.errorMsg(ex.getMessage());
            }
            return 0;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // 剩余秒数
            int wait = values[0] + 1;
            // The published value is one more for display, so 1500 ms elapsed shows "跳转2S".
            _text_next.setText("跳转" + wait + "S");
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

            // Only a completed wait navigates here; a paused run leaves navigation to onResume.
            if (integer == 1) {
                startActivity(_intent);
                finish();
            }
        }
    }
}
