/*
 * Hosts the app's five-tab main screen and does app-wide startup work. onCreate starts location
 * and registers UpdateAppReceiver. It then clears the temp directory, builds the tabs in initView
 * and, when the user info is valid, logs into IM in initData, before checking for an update and
 * initializing Umeng. Tabs 3 and 4 are refreshed through needUpdate when they are selected or when
 * the activity resumes on them. An IM push listener shows the hint badge on tab 3, and the
 * receiver starts installing a downloaded APK when its broadcast arrives; onDestroy removes both.
 */
package com.evvanex.belnotia.android.app.activity.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.evvanex.belnotia.android.app.ConstDef;
import com.evvanex.belnotia.android.app.MyActivity;
import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.struct.ApkInfo;
import com.evvanex.belnotia.android.app.struct.FileManager;
import com.evvanex.belnotia.android.app.ui.MyTabHost;

import zenvetra.library.common.base.BaseFragment;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.CommonFun;

import java.io.File;

/**
 * 首页Activity. 包含Tab页: FragmentTalent(首页), FragmentServices(服务), WindowPublish(发布),
 * FragmentMessage(消息),FragmentMy(我的)
 * <p>
 * 其中WindowPublish不是Fragment,是弹出的一个窗口, 需要特别处理
 *
 */
public class ActivityMain extends MyActivity {

	/**
	 * Used as the IntentFilter action for UpdateAppReceiver and passed to checkApp.
	 */
	private static final String s_receiverName = "com.evvanex.belnotia.android.app.activity.ActivityMain.tab.UpdateAppReceiver";
	/**
	 * The broadcast reaches the receiver only if its sender holds this permission.
	 */
	private static final String s_receiverPermission = "com.evvanex.belnotia.android.app.permission.UPDATE_APP";

	/**
	 * The arrays below index tabs 0 to 4 in the same order, so their lengths must match this
	 * count.
	 */
	public final static int s_total_tab = 5;
	private MyApp _app;
	// Tab的文本显示
	private String[] _textviewArray = {"首页", "服务", "发布",
			"消息", "我的"};
	// Tab的图片显示
	private int[] _imageViewArray = {R.drawable.selector_tab_talent, R.drawable.selector_tab_services,
			R.drawable.selector_tab_publish, R.drawable.selector_tab_message, R.drawable.selector_tab_my};
	// 加载的Fragment
	private Class<?> _fragmentArray[] = {FragmentTalent.class, FragmentServices.class,
			WindowPublish.class, FragmentMessage.class, FragmentMy.class};

	private MyTabHost _tabHost;
	private LayoutInflater _layoutInflater;
	// 每个Tab按钮的视图
	private View[] _tabViewList = new View[s_total_tab];
	// 选中Tab的文字颜色
	private static final int s_fontColor = Color.rgb(253, 99, 99);

	private UpdateAppReceiver _upReceiver;

	/**
	 * Set once imHint has attached the push listener; onResume keeps calling imHint until this is
	 * true.
	 */
	private boolean _initHint = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		_app = (MyApp) getApplication();
		_app.startLocation();

		_upReceiver = new UpdateAppReceiver();
		registerReceiver(_upReceiver, new IntentFilter(s_receiverName), s_receiverPermission, null);

		// 删除缓存
		FileManager.delDirFile(ConstDef.getTempDir(this));

		//初始化控件
		initView();
		//初始化数据
		initData();

		// 检查更新
		_app.checkApp(this, s_receiverName, false, false);

		//初始化Umeng配置参数
		_app.initUmeng();
	}

	// 空实现, 不调用父类
	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState){}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;

		// 两次按退出键退出
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is always consumed here; the activity finishes and the app exits only when
			// exitApp_doubleBack returns true.
			b = true;
			if (CommonFun.exitApp_doubleBack(this, "再按一次退出程序")) {
				finish();
				_app.exitApp();
			}
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	protected void onResume() {
		super.onResume();
		//刷新原因:
		//1. 当从其他Tab切换过来时, 可以刷新页面内容
		//2. 当从其他非Tab界面切换回来时,可以刷新未登录的页面
		if(_tabHost.getCurrentTab()==4) {
			BaseFragment f = (BaseFragment) _tabHost.getTabFragment(4);
			if (f!=null)
				f.needUpdate();
		}else if(_tabHost.getCurrentTab()==3){
			BaseFragment f = (BaseFragment) _tabHost.getTabFragment(3);
			if (f!=null)
				f.needUpdate();
		}

		// Retries attaching the push listener when the user is logged in but imHint has not yet
		// succeeded, for example because the IM kit or its conversation service was not ready
		// during initData.
		if(_app._myInfo.isValidate()&&!_initHint)
		{
			imHint();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; the push listener is removed too, if the IM
		// service exists.
		unregisterReceiver(_upReceiver);
		if(MyApp.getInstance()._iMKit!=null) {
			IYWConversationService conversationService = MyApp.getInstance()._iMKit.getConversationService();
			if(conversationService!=null)
				conversationService.removePushListener(msgPushListener);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 初始化组件
	 */
	private void initView(){
		//加载布局管理器
		_layoutInflater = LayoutInflater.from(this);
		//实例化TabHost对象，得到TabHost
		_tabHost = (MyTabHost)findViewById(android.R.id.tabhost);
		// Tab fragments are placed into R.id.realtabcontent.
		_tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		//得到fragment的个数
		int count = _fragmentArray.length;

		_tabHost.getTabWidget().setDividerDrawable(null);

		for(int i = 0; i < count; i++){
			//为每一个Tab按钮设置图标、文字和内容
			TabHost.TabSpec tabSpec = _tabHost.newTabSpec(_textviewArray[i]).setIndicator(getTabItemView(i));
			//将Tab按钮添加进Tab选项卡中
			if(i==2){
				_tabHost.setPopupWindowParams(this, R.id.realtabcontent);
				_tabHost.addTab(tabSpec, _fragmentArray[i], null, 1);
			}
			else{
				_tabHost.addTab(tabSpec, _fragmentArray[i], null,0);
			}

			//设置Tab按钮的背景
			_tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.selector_tab_background);
		}
		// 当Tab切换的时候, 动作
		_tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {

				// Walks every tab. The tab whose text equals tabId gets s_fontColor and the others
				// turn gray; selecting tab 3 or 4 also refreshes its fragment.
				for (int i = 0; i < _textviewArray.length; i++) {
					View view = _tabViewList[i];
					String text = _textviewArray[i];

					TextView tv = (TextView) view.findViewById(R.id.textview);

					if(text.equals(tabId)){
						tv.setTextColor(s_fontColor);
						if(i==4||i==3){
							// getTabFragment can return null before that fragment has been
							// created, hence the check.
							BaseFragment f = (BaseFragment) _tabHost.getTabFragment(i);
							if(f!=null)
								f.needUpdate();
						}
					}
					else{
						tv.setTextColor(Color.GRAY);
					}
				}
			}
		});

	}

	/**
	 * 给Tab按钮设置图标和文字
	 */
	private View getTabItemView(int index){
		View view = _layoutInflater.inflate(R.layout.tabhost_main_item, null);

		//设置图标
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(_imageViewArray[index]);
		//设置文字
		TextView textView = (TextView) view.findViewById(R.id.textview);
		// Tab 2 shows only its icon, stretched to fill the item with 2 px padding, and its label
		// is hidden.
		if(index==2){
			textView.setVisibility(View.GONE);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(layoutParams);
			imageView.setPadding(2, 2, 2, 2);
		}
		else {
			textView.setText(_textviewArray[index]);
			// Tab 0 is current at startup, so its label starts in the selected color.
			if(index==0){
				textView.setTextColor(s_fontColor);
			}
		}

		TextView textHint = (TextView) view.findViewById(R.id.texthint);
		// The badge starts hidden; only setMsgNum shows it, and only on tab 3.
		textHint.setVisibility(View.GONE);

		// Stored so onTabChanged and setMsgNum can reach each tab's views by index.
		_tabViewList[index] = view;

		return view;
	}

	// 跳到指定的Tab页
	public void jumpTabHost(int id) {
		_tabHost.setCurrentTab(id);
	}

	public void initData() {
		_app.uploadErrorLog();

		if (_app._myInfo.isValidate()) {

			// Logs into IM with the user's id and IM password; if imHint cannot attach the
			// listener yet, onResume retries it.
			_app.imLogin(_app._myInfo._id, _app._myInfo._imPassword);

			imHint();
		}
	}


	public void setMsgNum(int num)
	{
		if(_tabViewList[3]!=null)
		{
			TextView texthint = (TextView) _tabViewList[3].findViewById(R.id.texthint);
			// The badge is a dot with no text: any positive count shows it, and zero or a negative
			// count hides it.
			if(num>0){
				texthint.setText("");
				texthint.setVisibility(View.VISIBLE);
			}else {
				texthint.setText("");
				texthint.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Every incoming push, from a single contact or from a tribe, shows the badge through
	 * setMsgNum(1).
	 */
	IYWPushListener msgPushListener = new IYWPushListener(){
		@Override
		public void onPushMessage(IYWContact iywContact, YWMessage ywMessage) {
			setMsgNum(1);
		}

		@Override
		public void onPushMessage(YWTribe ywTribe, YWMessage ywMessage) {
			setMsgNum(1);
		}
	};

	public void imHint() {
		if(MyApp.getInstance()._iMKit!=null)
		{
			IYWConversationService conversationService = MyApp.getInstance()._iMKit.getConversationService();
			if(conversationService!=null) {
				// Removing the listener first keeps it registered only once, although imHint can
				// run from both initData and onResume.
				conversationService.removePushListener(msgPushListener);
				conversationService.addPushListener(msgPushListener);
				_initHint = true;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 接收到信息, 开始安装apk
	public class UpdateAppReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// fileName 源文件名
			String fileName = intent.getExtras().getString("fileName");

			File file = new File(fileName);

			// If no file exists at that path, the broadcast is ignored.
			if (file.exists()) {
				ApkInfo apk = new ApkInfo();
				apk._modifyTime = file.lastModified();
				apk._pathName = fileName;
				apk._size = file.length();
				apk._readDate = "";
				// Records the file's modify time, path and size, with an empty read date, in the
				// config before installAPK is called.
				MyApp.getInstance()._config.setApkInfo(apk);

				_app.installAPK(ActivityMain.this, true);

				Logger.showDebugMsg(fileName);
			}
		}
	}
}
