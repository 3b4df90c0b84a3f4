/*
 * Lets the user edit and submit a talent entry: optionally prefilled from a JSON extra, it
 * collects a title, description, category, labels, a cover picture, a video and further pictures
 * into one Talent_Save_Request. Each time the cover cell or the resource grid is rebuilt, entries
 * that still have a local file path are queued into an UploadTask. That task sends them to OSS in
 * the background, writes the returned object keys and URLs back into the same request entries, and
 * on success triggers another rebuild. Picker popups and activity results share _selectId to know
 * which slot a chosen or captured file belongs to. Submitting is refused while an upload runs;
 * otherwise the form is validated and the request is posted.
 */
package com.evvanex.belnotia.android.app.activity.publish;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.evvanex.belnotia.android.app.ConstDef;
import com.evvanex.belnotia.android.app.MyActivity;
import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.adapter.struct.ClassifyInfo;
import com.evvanex.belnotia.android.app.network.HttpMgr;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.MultipartUpload;
import com.evvanex.belnotia.android.app.network.request.CmsCategory_List_Request;
import com.evvanex.belnotia.android.app.network.request.Sts_GetSTSOSS_Request;
import com.evvanex.belnotia.android.app.network.request.Talent_Save_Request;
import com.evvanex.belnotia.android.app.network.request.UserLabel_List_Request;
import com.evvanex.belnotia.android.app.network.response.UnTalent_List_Response;
import com.evvanex.belnotia.android.app.network.response.struct.UnTalentListPictureResponse;
import com.evvanex.belnotia.android.app.network.response.struct.UnTalentListVideoResponse;
import com.evvanex.belnotia.android.app.struct.LabelColor;
import com.evvanex.belnotia.android.app.struct.PictureResources;
import com.evvanex.belnotia.android.app.struct.VideoResources;
import com.evvanex.belnotia.android.app.ui.AutoLineLayout;
import com.evvanex.belnotia.android.app.ui.DelayUpdateUI;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.base.BaseDlgFragment;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.cache.DiskLruCache;
import zenvetra.library.common.cache.ZenvetraImageListenerEx;
import zenvetra.library.common.dialog.ProgressDlgFragment;
import zenvetra.library.common.ui.CustomTitle;
import zenvetra.library.common.utils.CommonFun;
import zenvetra.library.common.utils.StringUtils;
import zenvetra.library.common.utils.SysServiceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityPublishTalentEdit extends MyActivity {

	private Button        _btn_submit;
	private ImageButton _btn_update_label;
	private CustomTitle   _common_customtitle;
	private EditText      _edit_content;
	private EditText      _edit_new_label;
	private EditText      _edit_title;
	private LinearLayout  _layout_cover;
	private RelativeLayout _layout_select_classify;
	private AutoLineLayout _layout_label;
	private LinearLayout  _layout_pictures;	
	private AutoLineLayout _layout_selected_label;	
	private TextView      _text_add_label;	
	private TextView      _text_classify;	
	private TextView      _text_label_hint;
	private MyApp _app; 
	/**
	 * Holds every form value and both resource lists. _imgs slot 0 is treated as the cover and
	 * later slots are pictures, while _mvs slot 0 is the single video cell; the upload task writes
	 * its results into these same objects.
	 */
	private Talent_Save_Request _request = new Talent_Save_Request();
	/**
	 * Categories loaded by getClassifyData; an entry with _isSelect set is the chosen one, read by
	 * needUpdate.
	 */
	private List<ClassifyInfo> _classifyList = new ArrayList<ClassifyInfo>();
	/**
	 * Labels attached to the entry, in display order; checkData joins their names with commas into
	 * _request._label.
	 */
	private List<LabelColor> _selectedLabel = new ArrayList<LabelColor>();
	/**
	 * Label names offered by the server, turned into tappable views by updateLabelUI.
	 */
	private List<String> _labelList = new ArrayList<String>();
	/**
	 * Palette from getLabelColor; each new label copies one randomly chosen background/text pair.
	 */
	private List<LabelColor> _colorList;
	private Random _random;
	/**
	 * Slot that the next picker or camera result fills: an index into _imgs for pictures (0 is the
	 * cover) or into _mvs for video.
	 */
	private int _selectId = 0;	
	private OSS oss;
	/**
	 * Raw STS response written by the network callback and polled by the credential provider's
	 * waiting loop.
	 */
	private String _tokenKey;
	/**
	 * Latest upload task; a new one is started only when this is null or not RUNNING, so at most
	 * one uploads at a time.
	 */
	private UploadTask _task;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_talent);	
		_app =(MyApp) getApplication();
		// Seeding with the current time gives a different colour sequence on each launch.
		_random = new Random(Calendar.getInstance().getTimeInMillis());
		_colorList = getLabelColor();
		
		// When present, the extra holds the JSON of an existing entry; its fields are copied into
		// _request so the request carries the same _id.
		if (getIntent().getExtras().containsKey(UnTalent_List_Response.class.getSimpleName())) {
			UnTalent_List_Response temp = new UnTalent_List_Response();
			if (temp.jsonToObject(getIntent().getExtras().getString(UnTalent_List_Response.class.getSimpleName()))) {
				_request._id = temp._id;
				_request._name = temp._name;
				_request._classId = temp._class_id;
				_request._describe = temp._describe;
				
				//处理标签
				if (!StringUtils.isNullOrEmpty(temp._label)) {
					// Stored labels are comma-separated, so "a,b" yields two selected labels, each
					// with its own random colour pair.
					String[] label = temp._label.split(",");
					for (String item:label) {
						LabelColor color = _colorList.get(_random.nextInt(_colorList.size()));
						LabelColor tag = new LabelColor();
						tag._bgColor = color._bgColor;
						tag._ftColor = color._ftColor;
						tag._name = item;
						_selectedLabel.add(tag);
					}
				}
				
				//图片和封面图
				if (temp._resource._picList.size() > 0) {
					for (UnTalentListPictureResponse item : temp._resource._picList) {
						PictureResources pic = new PictureResources();
						pic._url = item._url;
						pic._coverType = item._cover_type;
						pic._localFile = "";
						// _localFile stays empty because the picture is already on the server;
						// _absUrl is the display URL built from the server config.
						pic._absUrl = item.getUrl(_app._serverConfig, true);
						// Cover-type pictures are inserted at the front. Example: server order
						// A(0), B(1), C(0) gives [A], then [B, A], then [B, A, C], so the cover
						// ends up in slot 0.
						if (item._cover_type == 1) {
							_request._imgs.add(0,pic);
						} else {
							_request._imgs.add(pic);
						}
					}

					// If no picture was marked as cover, the first one in server order is promoted
					// so that slot 0 is still a cover.
					if (_request._imgs.get(0)._coverType != 1) {
						_request._imgs.get(0)._coverType = 1;
					}
				}
				
				//视频资源
				if (temp._resource._videoList.size() > 0) {
					for (UnTalentListVideoResponse item : temp._resource._videoList) {
						VideoResources vid = new VideoResources();
						vid._playLength = item._play_length;
						vid._coverType = 0;
						vid._resourceUrl = item._resource_url;
						// The video's cover image URL goes to _absUrl for the thumbnail and its
						// own URL to _absVideoUrl; because _videoUrl is already set, UploadTask
						// will not send this video again.
						vid._absUrl = item.getCoverUrl(_app._serverConfig, true);
						vid._videoUrl = item._url;						
						vid._absVideoUrl = item.getVideoUrl(_app._serverConfig);						
						_request._mvs.add(vid);
					}
				}
			} else {
				Logger.showHintMsg(this, "数据异常");
			}
		}
		

		// initView must run first because initData fills the views it looks up.
		initView();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void needUpdate() {
		for (ClassifyInfo item : _classifyList) {
			if (item._isSelect) {
				_text_classify.setText("--" + item._name + "--");
				_request._classId = item._id;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//从相册中选择
		if (requestCode == ConstDef.s_activityResult_getPictureFromLocal) {
			if (data != null){
				Uri uri = data.getData();
				if (uri != null) {
					String path = SysServiceUtils.getPathFromUri(this, uri);
					File file2 = new File(path);
					//大于2mb压缩一下
					if (file2.exists() && file2.length() > 2 * 1024 * 1024) {
						String bitPic = ConstDef.createFilePath(this, HttpMgr.randomFileName() + ".jpg");
						if (!HttpMgr.zipPicture(2, path, bitPic)) {
							File temp = new File(bitPic);
							if (temp.exists()) {
								temp.delete();
							}
							Logger.showHintMsg(this, "压缩图片失败!");
							return;
						}
						// The user's original file stays in place; only the compressed copy is
						// uploaded.
						path = bitPic;
					}
					_request._imgs.get(_selectId)._localFile = path;
					// Slot 0 is the cover, which has its own view, so only that view is rebuilt;
					// other slots rebuild the grid. Both paths end by starting an upload task for
					// the new local file.
					if (_selectId == 0) {
						addCoverPictureUI();
					} else {
						addResources();
					}
				}
			}
			//拍摄照片
		} else if (requestCode == ConstDef.s_activityResult_getPictureFromCamera) {
			// Any result other than 0 (cancelled) is treated as a completed capture; a cancel clears
			// the stored path.
			if (resultCode != 0) {
				// The capture path was stored beforehand by setTakePicture, so the result Intent
				// is not read here.
				String path = _request._imgs.get(_selectId)._localFile;
				File file2 = new File(path);
				//大于2mb压缩一下
				if (file2.exists() && file2.length() > 2 * 1024 * 1024) {
					String bitPic = ConstDef.createFilePath(this, HttpMgr.randomFileName() + ".jpg");
					if (!HttpMgr.zipPicture(2, path, bitPic)) {
						File temp = new File(bitPic);
						if (temp.exists()) {
							temp.delete();
						}
						Logger.showHintMsg(this, "压缩图片失败!");
						return;
					}
					
					// Unlike the gallery case, the camera's own file is removed once a compressed
					// copy exists.
					if (file2.exists()) {
						file2.delete();
					}
					path = bitPic;
				}
				_request._imgs.get(_selectId)._localFile = path;
				if (_selectId == 0) {
					addCoverPictureUI();
				} else {
					addResources();
				}
			} else {
				_request._imgs.get(_selectId)._localFile = "";
			}
			//拍摄视频
		} else if (requestCode == ConstDef.s_activityResult_getVideoFromCamera) {
			if (resultCode != 0) {
				// The path was stored by setTakeVideo. If the camera wrote nothing there, the slot
				// is cleared, and the grid is still rebuilt to reset the cell.
				String path = _request._mvs.get(_selectId)._videoFile;
				File file2 = new File(path);
				if (!file2.exists()) {
					_request._mvs.get(_selectId)._videoFile = "";
					Logger.showHintMsg(this, "没有找到文件,请在列表中选择!");
				}
				addResources();
			}
			//从相册中选择　视频
		} else if (requestCode == ConstDef.s_activityResult_getVideoFromLocal) {
			if (data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					// Local videos are neither size-checked nor compressed; only their existence
					// is checked.
					String path = SysServiceUtils.getPathFromUri(this, uri);
					File file2 = new File(path);
					if (file2.exists()) {
						_request._mvs.get(_selectId)._videoFile = path;						
					} else {
						_request._mvs.get(_selectId)._videoFile = "";
						Logger.showHintMsg(this, "没有找到文件,请重新选择!");
					}
					addResources();
				}
			}
		} 
	}
	
	/**
	 * Records where a camera capture should land and makes that slot the target of the next
	 * result; an id past the end of _imgs is ignored.
	 */
	public void setTakePicture(String path, int id) {
		if (id < _request._imgs.size()) {
			_request._imgs.get(id)._localFile = path;
			_selectId = id;
		}
	}
	
	/**
	 * Same as setTakePicture, but for the video slots in _mvs.
	 */
	public void setTakeVideo(String path, int id) {
		if (id < _request._mvs.size()) {
			_request._mvs.get(id)._videoFile = path;
			_selectId = id;
		}
	}
	
	private void initView() {
		_common_customtitle = (CustomTitle) findViewById(R.id.common_customtitle);
		_common_customtitle.setTitle("发布才艺");		
		_common_customtitle.getTitle().setTextColor(Color.rgb(0x33, 0x33, 0x33));
		_common_customtitle.setLeftButton(" ", R.mipmap.back_btn);
		_common_customtitle.getLeftButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		_btn_submit = (Button) findViewById(R.id.btn_submit);
		_btn_update_label = (ImageButton) findViewById(R.id.btn_update_label);
		
		_edit_content = (EditText) findViewById(R.id.edit_content);
		_edit_new_label = (EditText) findViewById(R.id.edit_new_label);
		_edit_title = (EditText) findViewById(R.id.edit_title);
		_layout_cover = (LinearLayout) findViewById(R.id.layout_cover);
		_layout_label = (AutoLineLayout) findViewById(R.id.layout_label);
		_layout_pictures = (LinearLayout) findViewById(R.id.layout_pictures);
		_layout_select_classify = (RelativeLayout) findViewById(R.id.layout_select_classify);
		_layout_selected_label = (AutoLineLayout) findViewById(R.id.layout_selected_label);
		
		_text_add_label = (TextView) findViewById(R.id.text_add_label);
		_text_classify = (TextView) findViewById(R.id.text_classify);
		_text_label_hint = (TextView) findViewById(R.id.text_label_hint);
		
		_layout_label.setMarginSize(30, 0, 30, 30);
		_layout_selected_label.setMarginSize(30, 0, 30, 30);	
		_btn_update_label.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The refresh button reloads the server label list behind a progress dialog, which
				// getLabelData dismisses in every callback.
				BaseDlgFragment dlg = ProgressDlgFragment.showDlg(ActivityPublishTalentEdit.this, "加载中...", true, true);
				getLabelData(dlg);
			}
		});			
		_text_add_label.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Custom label: the trimmed text must be 1 to 5 characters long. It gets a random
				// colour pair, is appended to the selected labels, and the input is then cleared.
				String name = _edit_new_label.getText().toString().trim();
				if (StringUtils.isNullOrEmpty(name)) {
					Logger.showHintMsg(ActivityPublishTalentEdit.this, "请输入标签得内容");
					_edit_new_label.requestFocus();
					return;
				}
				if (name.length() > 5) {
					Logger.showHintMsg(ActivityPublishTalentEdit.this, "自定义标签的长度不能超过5个字");
					return;
				}
				
				LabelColor color = new LabelColor();
				LabelColor temp = _colorList.get(_random.nextInt(_colorList.size()));
				color._bgColor = temp._bgColor;
				color._ftColor = temp._ftColor;
				color._name = name;
				addSelectedLabel(color);
				_edit_new_label.setText("");
			}
		});
		
		_layout_select_classify.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The popup receives this activity and the shared _classifyList object itself, not
				// a copy.
				WindowSelectTalentClassify popup = new WindowSelectTalentClassify(ActivityPublishTalentEdit.this, _classifyList);
				popup.showAtLocation(_layout_select_classify, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0,0);
			}
		});		
		_btn_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submitting during an upload is refused, because the slot URLs that checkData
				// tests may not be written yet.
				if (_task != null) {
					if (_task.getStatus() == UploadTask.Status.RUNNING) {
						Logger.showHintMsg(ActivityPublishTalentEdit.this, "正在上传中，请等待完成后再提交！");
						return;
					}
				}
				
				// checkData also copies the form into _request, so it must run before
				// publishTalent.
				if (checkData()) {
					publishTalent();
				}
			}
		});				
	}
	
	private void initData() {
		// initOSS comes first because addCoverPictureUI and addResources start an UploadTask that
		// uses oss. addCoverPictureUI precedes addResources because it guarantees slot 0, which
		// addResources needs before it appends a picture slot.
		initOSS();
		getLabelData(null);
		getClassifyData();
		addCoverPictureUI();
		addResources();
		
		// Shows the values copied from the extra in onCreate.
		_edit_title.setText(_request._name);
		_edit_content.setText(_request._describe);
		
		updateSelectedLabel();				
	}
	
	private boolean checkData() {
		// Validates the fields in order and stops at the first failure with a hint. As side
		// effects it writes the name, description, cover flag, label string and location into
		// _request, and may drop the video entry.
		_request._name = _edit_title.getText().toString().trim(); 
		if (StringUtils.isNullOrEmpty(_request._name)) {
			Logger.showHintMsg(ActivityPublishTalentEdit.this, "标题不能为空！");
			return false;
		}
		
		if (_request._name.length() > 20){
			Logger.showHintMsg(ActivityPublishTalentEdit.this, "标题不能超过20个字！");
			return false;
		}		
		
		_request._describe = _edit_content.getText().toString().trim(); 
		if (StringUtils.isNullOrEmpty(_request._describe)) {
			Logger.showHintMsg(ActivityPublishTalentEdit.this, "请添加详情描述！");
			return false;
		}			
		
		// In this class _url is filled only for pictures loaded from the server or after
		// UploadTask has uploaded them, so a cover that is picked but not yet uploaded fails here.
		if (StringUtils.isNullOrEmpty(_request._imgs.get(0)._url)) {
			Logger.showHintMsg(ActivityPublishTalentEdit.this, "请添加封面图！");
			return false;
		}
		_request._imgs.get(0)._coverType = 1;
		
		// The count includes the cover and any empty trailing slot added by addResources. For
		// example, cover + 3 pictures + 1 empty slot is 5 and passes, while cover + 2 pictures + 1
		// empty slot is 4 and fails.
		if (_request._imgs.size() < 5) {
			Logger.showHintMsg(ActivityPublishTalentEdit.this, "上传作品得图片不能少于3张！");
			return false;
		}		
		
		if (StringUtils.isNullOrEmpty(_request._classId)) {
			Logger.showHintMsg(ActivityPublishTalentEdit.this, "请选择分类！");
			return false;
		}
		
		// Example: selected labels "a" then "b" give "a,b".
		_request._label = "";
		for (LabelColor item : _selectedLabel) {
			if (StringUtils.isNullOrEmpty(_request._label)) {
				_request._label += item._name;
			} else {
				_request._label += "," + item._name;
			}
		}

		//清除空得URL
		if (_request._mvs.size() > 0) {
			// addVideoUI always creates a video entry, so an entry without an uploaded _videoUrl
			// is removed here rather than sent empty.
			if (StringUtils.isNullOrEmpty(_request._mvs.get(0)._videoUrl)) {
				_request._mvs.clear();
			}
		}	
		
		// With no location yet, a new fix is requested and the user has to submit again.
		if (_app._myLocation == null) {
			Logger.showHintMsg(this, "定位失败，请3秒后再重试！");
			_app.startLocation();
			return false;
		} else {
			_request._lat = _app._myLocation.getLatitude();
			_request._lng = _app._myLocation.getLongitude();
			_request._location = _app._myLocation.getAddress();
		}
		return true;
	}
		
	private void publishTalent() {
		// The dialog is dismissed in each callback. The activity closes only when the server
		// reports success; otherwise the hint is shown and the form stays open.
		final BaseDlgFragment dlg = ProgressDlgFragment.showDlg(this, "提交中...", true, false);
		_app._httpMgr.http_post(_request, new NetworkNotify() {			
			@Override
			public void onSuccess(int type, byte[] ret) {
				dlg.dismiss();
				JsonResponseEx response = new JsonResponseEx(ActivityPublishTalentEdit.this, ret);
				Logger.showHintMsg(ActivityPublishTalentEdit.this, response.getHintMessage());
				if (response.getSuccess()) {
					finish();
				}
			}
			
			@Override
			public void onNoNetwork(int type, Object ret) {
				dlg.dismiss();
				Logger.showHintMsg(ActivityPublishTalentEdit.this, "与服务器连接超时,请稍候再重试...");
			}
			
			@Override
			public void onError(int type, Object ret) {
				dlg.dismiss();
				Logger.showHintMsg(ActivityPublishTalentEdit.this, ret.toString());
			}
		});
	}
	

	/**
	 * Rebuilds the video cell and the picture grid from _request and keeps an empty "add" slot at
	 * the end. It then starts an upload task for local files, unless one is already running.
	 */
	private void addResources() {
		_layout_pictures.removeAllViews();
		LinearLayout row1 = getRowLayout();
		
		addVideoUI(row1);
		
		// An empty slot is appended only when there are fewer than 10 entries and the last slot
		// already has a picture, which allows at most the cover + 9 pictures. Example: size 4 with
		// slot 3 filled becomes 5.
		if (_request._imgs.size() >= 1 && _request._imgs.size() < 10) {
			if (_request._imgs.size() == 1) {
				PictureResources pic = new PictureResources();
				_request._imgs.add(pic);
			} else {
				if (!StringUtils.isNullOrEmpty(_request._imgs.get(_request._imgs.size() -1).getPictureUrl())) {
					PictureResources pic = new PictureResources();
					_request._imgs.add(pic);
				}				
			}
		}

		// The first row holds the video cell plus slots 1–3. From slot 4 on, a new row starts at
		// every multiple of 4 (4–7, 8–11), so each row has four cells; slot 4 pushes row 1 and
		// opens row 2.
		for (int i=1;i<_request._imgs.size();i++) {			
			if (i <= 3) {
				addPictureUI(row1, i);
			} else {
				if (i%4 == 0) { 
					if (row1 != null) {
						_layout_pictures.addView(row1);
					}
					row1 = getRowLayout();
				}
				addPictureUI(row1, i);
			}
		}		
			
		// Adds the last row, which may be partly filled.
		if (row1 != null) {
			_layout_pictures.addView(row1);
		}
		
		// While a task is running, files picked in the meantime are queued only by a later
		// rebuild, such as the one onPostExecute does after a successful upload.
		if (_task == null) {
			_task = new UploadTask();
			addUploadFile();
			_task.execute();
		} else {
			if (_task.getStatus() != UploadTask.Status.RUNNING) {
				_task = new UploadTask();
				addUploadFile();
				_task.execute();
			}
		}
	}
	
	/**
	 * Each grid row is horizontal and full width, with a 7 dp gap below it.
	 */
	private LinearLayout getRowLayout() {
		LinearLayout rowLayout = new LinearLayout(_layout_pictures.getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, CommonFun.dip2px(this, 7));

		rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		rowLayout.setLayoutParams(lp);
		return rowLayout;
	}	
	
	private void addVideoUI(LinearLayout row) {
		final int left = CommonFun.dip2px(this, 7);
		// Four square cells and five 7 dp gaps share the screen width. For example, a width of
		// 1080 px and a 21 px gap give (1080 − 105) / 4 = 243 px per side.
		final int size = (_app._screenInfo._width - left*5)/4;

		// Guarantees that _mvs slot 0 exists, because the rest of this method and checkData index
		// it.
		if (_request._mvs.size() == 0) {
			VideoResources video = new VideoResources();
			_request._mvs.add(video);
		}
		
		View v = LayoutInflater.from(this).inflate(R.layout.item_publish_add_pic_or_video, null);
		final ImageView image_close1 = (ImageView) v.findViewById(R.id.image_close1);
		ImageView image_hint = (ImageView) v.findViewById(R.id.image_hint);
		final ImageView image_pic = (ImageView) v.findViewById(R.id.image_pic);
		ImageView image_play = (ImageView) v.findViewById(R.id.image_play);
		TextView textProgress = (TextView) v.findViewById(R.id.text_progress);
		RelativeLayout layout_pic = (RelativeLayout) v.findViewById(R.id.layout_pic);

		
		image_pic.setImageResource(R.mipmap.add_video);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout_pic.getLayoutParams();
		lp.setMargins(left, 0, 0, 0);
		lp.width = size;
		lp.height = size;
		layout_pic.setLayoutParams(lp);
		layout_pic.requestLayout();	
		// Binding the progress label to the entry lets UploadTask reveal it through
		// publishProgress.
		_request._mvs.get(0)._textProgress = textProgress;
		
		// With no video URL, the cell acts as an "add video" button that opens the selection popup
		// for slot 0.
		if (StringUtils.isNullOrEmpty(_request._mvs.get(0).getVideoUrl())) {
			image_close1.setVisibility(View.GONE);
			image_play.setVisibility(View.GONE);
			image_pic.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					_selectId = 0;
					hideKeyboard();
					//选择视频
					WindowVideoSelect popup = new WindowVideoSelect(ActivityPublishTalentEdit.this, _selectId);
					popup.showAtLocation(_layout_cover, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0,0);
				}
			});			
		} else {
			image_hint.setVisibility(View.GONE);
			
			// A video already on the server (no local file) shows its remote cover; a local video
			// gets a thumbnail generated from the file.
			if (StringUtils.isNullOrEmpty(_request._mvs.get(0)._videoFile)) {
				if (!StringUtils.isNullOrEmpty(_request._mvs.get(0)._absUrl)){
					ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(getUuid(),_request._mvs.get(0)._absUrl,image_pic,size,size);
					_app._httpMgr.asyncGetHttpImage(ls);	
				} else {
					image_pic.setImageResource(R.mipmap.pictures_no);
				}
			} else {
				Bitmap bitmap = android.media.ThumbnailUtils.createVideoThumbnail(_request._mvs.get(0)._videoFile, MediaStore.Images.Thumbnails.MINI_KIND); 
				if (bitmap != null){
					image_pic.setImageBitmap(bitmap);
					// The thumbnail is saved as a jpg and becomes the entry's _localFile, which
					// addUploadFile queues and UploadTask uploads as the video's cover image.
					String bitPic = ConstDef.createFilePath(this, HttpMgr.randomFileName() + ".jpg");
					try {
						DiskLruCache.writeBitmapToFile(bitmap, bitPic);
						_request._mvs.get(0)._localFile = bitPic;
					} catch (Exception e) {
						Logger.errorMsg(e.getMessage());
					}
				}

				MediaMetadataRetriever mmr = new MediaMetadataRetriever();
				try {
					mmr.setDataSource(_request._mvs.get(0)._videoFile);  
					// The duration metadata is in milliseconds, so "95000" becomes 95 seconds
					// before secondToMinute formats it; any failure falls back to "00:00" with a
					// hint.
					String duration = mmr.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION); //时长
					_request._mvs.get(0)._playLength = ConstDef.secondToMinute(Integer.valueOf(duration)/1000);
				} catch (Exception e){
					_request._mvs.get(0)._playLength = "00:00";
					Logger.showHintMsg(this, "获取视频时长出错,请检查文件!");
				} finally {
					try {
						// The retriever is released whether or not reading succeeded.
						mmr.release();
					} catch (Exception e) {
						Logger.errorMsg(e.getMessage());
					}
				}
			}
			
			image_close1.setVisibility(View.VISIBLE);
			image_close1.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Removing is blocked during an upload because the task holds references to
					// these entries and writes into them.
					if (_task != null) {
						if (_task.getStatus() == UploadTask.Status.RUNNING) {
							Logger.showHintMsg(ActivityPublishTalentEdit.this, "正在上传视频中不能删除，请稍候再重试！");
							return;
						}
					}
					// clear() resets the entry in place, so slot 0 stays present; the grid is then
					// rebuilt.
					_request._mvs.get(0).clear();
					addResources();
				}
			});	
		}

		row.addView(v);	
	}
	
	/**
	 * Builds one picture cell for _imgs[id], sized like the video cell: an add button when the
	 * slot is empty, otherwise an asynchronous image load.
	 */
	private void addPictureUI(LinearLayout row, final int id) {
		final int left = CommonFun.dip2px(this, 7);
		final int size = (_app._screenInfo._width - left*5)/4;
		
		View v = LayoutInflater.from(this).inflate(R.layout.item_publish_add_pic_or_video, null);
		final ImageView image_close1 = (ImageView) v.findViewById(R.id.image_close1);
		ImageView image_hint = (ImageView) v.findViewById(R.id.image_hint);
		final ImageView image_pic = (ImageView) v.findViewById(R.id.image_pic);
		ImageView image_play = (ImageView) v.findViewById(R.id.image_play);	
		TextView textProgress = (TextView) v.findViewById(R.id.text_progress);
		RelativeLayout layout_pic = (RelativeLayout) v.findViewById(R.id.layout_pic);

		image_pic.setImageResource(R.mipmap.add_picture);
		image_play.setVisibility(View.GONE);
		image_hint.setVisibility(View.GONE);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout_pic.getLayoutParams();
		lp.setMargins(left, 0, 0, 0);
		lp.width = size;
		lp.height = size;
		layout_pic.setLayoutParams(lp);
		layout_pic.requestLayout();	
		_request._imgs.get(id)._textProgress = textProgress;
		
		// An empty slot opens the picture popup; the captured id is copied into _selectId when the
		// cell is clicked.
		if (StringUtils.isNullOrEmpty(_request._imgs.get(id).getPictureUrl())) {
			image_close1.setVisibility(View.GONE);
			image_pic.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					_selectId = id;
					hideKeyboard();
					//选择图片
					WindowPictureSelect popup = new WindowPictureSelect(ActivityPublishTalentEdit.this, _selectId);
					popup.showAtLocation(_layout_cover, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0,0);
				}
			});				
		} else {
			ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(getUuid(),_request._imgs.get(id).getPictureUrl(),image_pic,size,size);
			_app._httpMgr.asyncGetHttpImage(ls);	
			// The delete button appears only when the picture URL is an http URL; any other URL
			// leaves the cell without one.
			if (StringUtils.isHttpUrl(_request._imgs.get(id).getPictureUrl())) {
				image_close1.setVisibility(View.VISIBLE);
				image_close1.setOnClickListener(new OnClickListener() {				
					@Override
					public void onClick(View v) {
						if (_task != null) {
							if (_task.getStatus() == UploadTask.Status.RUNNING) {
								Logger.showHintMsg(ActivityPublishTalentEdit.this, "上传图片中不能删除，请稍候再重试！");
								return;
							}
						}
						// Removing shifts later slots down by one. The full rebuild recreates
						// every cell with fresh ids, so no click handler keeps a stale index.
						_request._imgs.remove(id);
						addResources();
					}
				});	
			} else {
				image_close1.setVisibility(View.GONE);
			}
		}		
		row.addView(v);	
	}
	
	/**
	 * Ensures slot 0 exists, rebuilds the cover cell, then starts an upload task unless one is
	 * already running.
	 */
	private void addCoverPictureUI() {
		if (_request._imgs.size() == 0) {
			PictureResources pic = new PictureResources();
			pic._coverType = 0;
			pic._url = "";
			pic._absUrl = "";
			pic._localFile = "";
			_request._imgs.add(0, pic);
		}

		_layout_cover.removeAllViews();
		
		View v = LayoutInflater.from(this).inflate(R.layout.item_publish_add_pic_or_video, null);
		final ImageView image_close1 = (ImageView) v.findViewById(R.id.image_close1);
		ImageView image_hint = (ImageView) v.findViewById(R.id.image_hint);
		final ImageView image_pic = (ImageView) v.findViewById(R.id.image_pic);
		ImageView image_play = (ImageView) v.findViewById(R.id.image_play);	
		TextView textProgress = (TextView) v.findViewById(R.id.text_progress);
		RelativeLayout layout_pic = (RelativeLayout) v.findViewById(R.id.layout_pic);

		image_play.setVisibility(View.GONE);
		image_hint.setImageResource(R.mipmap.publish_service_cover);
		// The cover cell is a fixed 100 dp square rather than a quarter of the screen width.
		final int size = CommonFun.dip2px(this, 100);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout_pic.getLayoutParams();
		lp.width = size;
		lp.height = size;
		layout_pic.setLayoutParams(lp);	
		_request._imgs.get(0)._textProgress = textProgress;
		
		if (StringUtils.isNullOrEmpty(_request._imgs.get(0).getPictureUrl())) {
			image_close1.setVisibility(View.GONE);
			image_pic.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					_selectId = 0;
					hideKeyboard();
					//选择图片
					WindowPictureSelect popup = new WindowPictureSelect(ActivityPublishTalentEdit.this, _selectId);
					popup.showAtLocation(_layout_cover, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0,0);
				}
			});				
		} else {
			ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(getUuid(),_request._imgs.get(0).getPictureUrl(),image_pic,size,size);
			_app._httpMgr.asyncGetHttpImage(ls);			
			image_close1.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					if (_task != null) {
						if (_task.getStatus() == UploadTask.Status.RUNNING) {
							Logger.showHintMsg(ActivityPublishTalentEdit.this, "上传封面中不能删除，请稍候再重试！");
							return;
						}
					}

					// clear() keeps slot 0 in place, so the picture slots after it do not shift.
					_request._imgs.get(0).clear();
					addCoverPictureUI();
				}
			});	
		}		
		_layout_cover.addView(v);
		
		if (_task == null) {
			_task = new UploadTask();
			addUploadFile();
			_task.execute();
		} else {
			if (_task.getStatus() != UploadTask.Status.RUNNING) {
				_task = new UploadTask();
				addUploadFile();
				_task.execute();
			}
		}
	}
	
	/**
	 * Queues every entry with a non-empty _localFile, videos first. The task receives the
	 * request's own objects, so its results land directly in _request.
	 */
	private void addUploadFile() {
		for (VideoResources item : _request._mvs) {
			if (!StringUtils.isNullOrEmpty(item._localFile)) {
				_task.addUploadVideo(item);
			}
		}
		for (PictureResources item : _request._imgs) {
			if (!StringUtils.isNullOrEmpty(item._localFile)) {
				_task.addUplaodPic(item);
			}
		}
	}
	
	/**
	 * Every refresh picks new random colours; the tag copy carries the name and colours to the
	 * click handler.
	 */
	private void updateLabelUI() {
		_layout_label.removeAllViews();
		int left = CommonFun.dip2px(this, 10);
		int top = CommonFun.dip2px(this, 6);
        for (String item:_labelList) {
    		LabelColor color = _colorList.get(_random.nextInt(_colorList.size()));
    		LabelColor tag = new LabelColor();
    		tag._bgColor = color._bgColor;
    		tag._ftColor = color._ftColor;
    		tag._name = item;
			TextView textview = new TextView(this);
			textview.setText(item);
			textview.setTextColor(color._ftColor);
			textview.setBackgroundColor(color._bgColor);
			textview.setPadding(left, top, left, top);
			textview.setTag(tag);
			textview.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LabelColor selected = (LabelColor) v.getTag();
					if (selected != null) {
						// At most 4 labels can be chosen through this list, and names that are
						// already selected are rejected.
						int useNum = 4;
						if (_selectedLabel.size() >= useNum) {
							Logger.showHintMsg(ActivityPublishTalentEdit.this, "标签最多只能使用" + useNum + "个");
							return;
						}
						
						boolean isFound = false;
						for (LabelColor item : _selectedLabel) {
							if (item._name.equals(selected._name)) {
								isFound = true;
								break;
							}
						}
						
						if (!isFound) {
							addSelectedLabel(selected);
						} else {
							Logger.showHintMsg(ActivityPublishTalentEdit.this, "该标签已经存在");
						}
					}
				}
			});
			_layout_label.addView(textview);
		}
	}
	
	private void addSelectedLabel(LabelColor item) {
		_selectedLabel.add(item);
		updateSelectedLabel();
	}
	
	/**
	 * Rebuilds the chips from _selectedLabel, or shows the hint text when none are selected;
	 * tapping a chip removes that entry and rebuilds.
	 */
	private void updateSelectedLabel()  {
		if (_selectedLabel.size() == 0) {
			_layout_selected_label.setVisibility(View.GONE);
			_text_label_hint.setVisibility(View.VISIBLE);
		} else {
			_layout_selected_label.setVisibility(View.VISIBLE);
			_text_label_hint.setVisibility(View.GONE);
			
			int left = CommonFun.dip2px(this, 10);
			int top = CommonFun.dip2px(this, 6);			
			_layout_selected_label.removeAllViews();
	        for (final LabelColor item:_selectedLabel) {
				View v = LayoutInflater.from(this).inflate(R.layout.item_publish_selected_label, null);
				TextView textview = (TextView) v.findViewById(R.id.text_name);
				textview.setText(item._name);
				textview.setTextColor(item._ftColor);
				textview.setBackgroundColor(item._bgColor);
				textview.setPadding(left, top, left, top);
				textview.setTag(item);
				textview.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						LabelColor selected = (LabelColor) v.getTag();
						if (selected != null) {
							_selectedLabel.remove(selected);
							updateSelectedLabel();
						}
					}
				});
				_layout_selected_label.addView(v);
			}	
	        DelayUpdateUI task = new DelayUpdateUI();
	        task.execute(_layout_selected_label);
	        
		}
	}	
	
	
	private void getClassifyData() {
		CmsCategory_List_Request request = new CmsCategory_List_Request();
		request._type = 0;
		_app._httpMgr.http_post(request, new NetworkNotify() {
			
			@Override
			public void onSuccess(int type, byte[] ret) {
				JsonResponseEx response = new JsonResponseEx(ActivityPublishTalentEdit.this,ret);
				if (response.getSuccess()) {
					if (response.getTheList(_classifyList, ClassifyInfo.class, "")) {
						if (_classifyList.size() > 0) {
							// The first category returned is dropped before display.
							_classifyList.remove(0);
						}	
						// For a prefilled entry, the saved category is flagged and shown.
						if (!StringUtils.isNullOrEmpty(_request._classId)) {
							for (ClassifyInfo item : _classifyList) {
								if (item._id.equals(_request._classId)) {
									item._isSelect = true;
									break;			
								}
							}
							needUpdate();
						}						
					}
				}
			}
			
			// Network failures are ignored here, leaving the category list as it was.
			@Override
			public void onNoNetwork(int type, Object ret) {
				
			}
			
			@Override
			public void onError(int type, Object ret) {
				
			}
		});
	}

	/**
	 * dlg is null for the startup load and a progress dialog for the refresh button; each callback
	 * dismisses it when present.
	 */
	private void getLabelData(final BaseDlgFragment dlg) {
		UserLabel_List_Request request = new UserLabel_List_Request();
		_app._httpMgr.http_post(request, new NetworkNotify() {
			
			@Override
			public void onSuccess(int type, byte[] ret) {
				if (dlg != null) dlg.dismiss();
				JsonResponseEx response = new JsonResponseEx(ActivityPublishTalentEdit.this, ret);
				if (response.getSuccess()) {
					try {
						_labelList.clear();
						// data is a JSON array of strings. A parse failure is swallowed, leaving
						// _labelList cleared or partly filled and the view not rebuilt.
						JSONArray jsonArr = new JSONArray(response.getTheString("data", ""));
						for (int i=0;i<jsonArr.length();i++) {
							_labelList.add(jsonArr.getString(i));
						}
						updateLabelUI();
						DelayUpdateUI task = new DelayUpdateUI();
						task.execute(_layout_label);
					} catch (Exception e) {						
					}
				}
			}
			
			@Override
			public void onNoNetwork(int type, Object ret) {
				if (dlg != null) dlg.dismiss();
				Logger.showHintMsg(ActivityPublishTalentEdit.this, "与服务器连接超时,请稍候再重试...");
			}
			
			@Override
			public void onError(int type, Object ret) {
				if (dlg != null) dlg.dismiss();
				Logger.showHintMsg(ActivityPublishTalentEdit.this, ret.toString());				
			}
		});
	}
	
	/**
	 * 初始化OSS
	 */
	private void initOSS(){
		// The OSS client calls this provider when it needs credentials; each call fetches a fresh
		// STS token from the server through HttpMgr.
		OSSCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {		
			@Override
			public OSSFederationToken getFederationToken() {
				try {
					// Cleared first, so a token left by an earlier call cannot end the wait below.
					_tokenKey = null;
					final AtomicBoolean done = new AtomicBoolean(false);
					_app._httpMgr.http_get(new Sts_GetSTSOSS_Request(), new NetworkNotify() {
						
						@Override
						public void onSuccess(int type, byte[] ret) {
							JsonResponseEx response = new JsonResponseEx(ret);
							if (response.getSuccess()) {
								_tokenKey = response.getTheString("data","");
							}						
							done.set(true);
						}
						
						@Override
						public void onNoNetwork(int type, Object ret) {
							done.set(true);
						}
						
						@Override
						public void onError(int type, Object ret) {
							done.set(true);
						}
					});
					
					// This provider sleeps in 300 ms steps until the asynchronous STS response has
					// arrived, so it must never run on the UI thread. The callback only
					// writes _tokenKey when the response reports success.
					while (!done.get() && StringUtils.isNullOrEmpty(_tokenKey)) {
						Thread.sleep(300);
					}
					
					// If the request failed, or the string lacks any of the four fields, the
					// exception is caught and null is returned to the client.
					JSONObject jsonObjs = new JSONObject(_tokenKey);
			        String ak = jsonObjs.getString("AccessKeyId");
			        String sk = jsonObjs.getString("AccessKeySecret");
			        String token = jsonObjs.getString("SecurityToken");
			        String expiration = jsonObjs.getString("Expiration");	
			        return new OSSFederationToken(ak, sk, token, expiration);	
			    } catch (Exception e) {
			        e.printStackTrace();
			    }				
				return null;
			}
		};

		ClientConfiguration conf = new ClientConfiguration();
		conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
		conf.setSocketTimeout(15 * 1000); // socket超时15秒
		conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
		conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
		OSSLog.enableLog();
		// Built from the configured endpoint, the provider above and these settings; UploadTask
		// passes it to every MultipartUpload.
		oss = new OSSClient(getApplicationContext(), _app._serverConfig._ossEndpoint, credentialProvider, conf);
	}	
	
	/**
	 * Uploads the queued entries one at a time off the UI thread and writes the object keys and
	 * URLs back into them. _upload holds the transfer in progress so that cancelUpload can stop
	 * it.
	 */
	private class UploadTask extends AsyncTask<Void, TextView, Integer> {
		private List<VideoResources> _mvs = new ArrayList<VideoResources>();
		private List<PictureResources> _imgs = new ArrayList<PictureResources>();
		private MultipartUpload _upload;
		
		@Override
		protected Integer doInBackground(Void... params) {
			// result becomes 1 only when an upload succeeds. A failed upload keeps _localFile set,
			// so the next rebuild queues that file again in a new task.
			int result = 0;
			//上传视频;
			for (VideoResources item : _mvs) {
				//先传封面
				if (!StringUtils.isNullOrEmpty(item._localFile)) {
					// Shows the slot's progress label on the UI thread before the transfer.
					publishProgress(item._textProgress);					
					// Object keys are made of a type prefix, a yyyy/MM/dd/ folder from the current
					// time and a random file name.
					String uploadObject = "Img/" + StringUtils.getDateTimeToString(Calendar.getInstance().getTimeInMillis(),"yyyy/MM/dd/") + HttpMgr.randomFileName() + ".jpg";
					_upload = new MultipartUpload(oss, _app._serverConfig._ossBucketName, uploadObject,item._localFile);
					_upload.stsCheck();
					if (_upload.startUpload()) {
						item._absUrl = _app._serverConfig._ossImgUrl + uploadObject + _app._serverConfig._ossImgStyleAll;
						item._resourceUrl = uploadObject;
						// Clearing _localFile marks the image as uploaded, so later tasks skip it.
						item._localFile = "";
						result = 1;
					}
					Logger.showDebugMsg("UploadTask", "oss pictureUrl="+item._absUrl);
					_upload = null;
				}
				//再传视频
				if (!StringUtils.isNullOrEmpty(item._videoFile)) {
					// A video is sent only if it is not already stored. Its _videoFile is kept,
					// while _videoUrl records the uploaded key.
					if (StringUtils.isNullOrEmpty(item._videoUrl)) {
						publishProgress(item._textProgress);					
						String uploadObject = "Video/" + StringUtils.getDateTimeToString(Calendar.getInstance().getTimeInMillis(),"yyyy/MM/dd/") + HttpMgr.randomFileName() + ".mp4";
						_upload = new MultipartUpload(oss, _app._serverConfig._ossBucketName, uploadObject,item._videoFile);
						_upload.stsCheck();
						if (_upload.startUpload()) {
							item._absVideoUrl = _app._serverConfig._ossFileUrl + uploadObject;
							item._videoUrl = uploadObject;							
							result = 1;
						}
						Logger.showDebugMsg("UploadTask", "oss VideoUrl="+item._absUrl);
						_upload = null;
					}
				}
			}
			//上传图片;
			for (PictureResources item : _imgs) {
				if (!StringUtils.isNullOrEmpty(item._localFile)) {
					publishProgress(item._textProgress);					
					String uploadObject = "Img/" + StringUtils.getDateTimeToString(Calendar.getInstance().getTimeInMillis(),"yyyy/MM/dd/") + HttpMgr.randomFileName() + ".jpg";
					_upload = new MultipartUpload(oss, _app._serverConfig._ossBucketName, uploadObject,item._localFile);
					_upload.stsCheck();
					if (_upload.startUpload()) {
						item._absUrl = _app._serverConfig._ossImgUrl + uploadObject + _app._serverConfig._ossImgStyleAll;
						item._url = uploadObject;
						item._localFile = "";
						result = 1;
					}
					Logger.showDebugMsg("UploadTask", "oss pictureUrl="+item._absUrl);	
					_upload = null;
				}
			}

			return result;			
		}
		
		@Override
		protected void onPostExecute(Integer integer) {
			super.onPostExecute(integer);
			// The UI is rebuilt only when something was uploaded. The new task that
			// addCoverPictureUI starts queues whatever still has a local file, and addResources
			// then sees it RUNNING and starts no second one.
			if (integer == 1) {
				_task = null; // still RUNNING until onPostExecute returns
				addCoverPictureUI();
				addResources();
			}
		}
		
		@Override
		protected void onProgressUpdate(TextView... values) {
			super.onProgressUpdate(values);
			// Null for entries whose view was never built.
			if (values[0] != null) {
				values[0].setVisibility(View.VISIBLE);
			}
		}
		
		/**
		 * Cancels the transfer in progress, if any, through MultipartUpload.
		 */
		public void cancelUpload() {
			if (_upload != null) {
				_upload.cancelUpload();
				_upload = null;
			}
		}
		
		public void addUplaodPic(PictureResources item) {
			_imgs.add(item);
		}
		
		public void addUploadVideo(VideoResources item) {
			_mvs.add(item);
		}
	}	
	
	/**
	 * Builds 11 background/text colour pairs as a new list on each call; callers pick one with
	 * nextInt(size), that is an index from 0 to 10.
	 */
	public static List<LabelColor> getLabelColor() {
		List<LabelColor> list = new ArrayList<LabelColor>();
		LabelColor item;
		item = new LabelColor();
		item._bgColor = Color.rgb(0xba, 0xe3, 0xfd);
		item._ftColor = Color.rgb(0x01, 0x7f, 0xcf);
		list.add(item);
		item = new LabelColor();
		item._bgColor = Color.rgb(0xff, 0xda, 0xb6);
		item._ftColor = Color.rgb(0xfd, 0x73, 0x15);
		list.add(item);
		item = new LabelColor();
		item._bgColor = Color.rgb(0xec, 0xfd, 0xbf);
		item._ftColor = Color.rgb(0xb1, 0xda, 0x48);
		list.add(item);
		item = new LabelColor();
		item._bgColor = Color.rgb(0xec, 0xfd, 0xbf);
		item._ftColor = Color.rgb(0xd1, 0x78, 0xff);
		list.add(item);
		item = new LabelColor();
		item._bgColor = Color.rgb(0xf4, 0xdf, 0xff);
		item._ftColor = Color.rgb(0xd1, 0x78, 0xff);
		list.add(item);
		item = new LabelColor();
		item._bgColor = Color.rgb(0xca, 0xf4, 0xff);
		item._ftColor = Color.rgb(0x20, 0xd1, 0xff);
		list.add(item);	
		item = new LabelColor();
		item._bgColor = Color.rgb(0xb8, 0xff, 0xe7);
		item._ftColor = Color.rgb(0x13, 0xc8, 0x8b);
		list.add(item);	
		item = new LabelColor();
		item._bgColor = Color.rgb(0xff, 0xd9, 0xd5);
		item._ftColor = Color.rgb(0xff, 0x8d, 0x81);
		list.add(item);			
		item = new LabelColor();
		item._bgColor = Color.rgb(0xc4, 0xfe, 0xff);
		item._ftColor = Color.rgb(0x4d, 0xdf, 0xe2);
		list.add(item);				
		item = new LabelColor();
		item._bgColor = Color.rgb(0xda, 0xe7, 0xff);
		item._ftColor = Color.rgb(0x75, 0xa6, 0xff);
		list.add(item);		
		item = new LabelColor();
		item._bgColor = Color.rgb(0xff, 0xeb, 0xf6);
		item._ftColor = Color.rgb(0xfe, 0x99, 0xd1);
		list.add(item);					
		return list;
	}	
}
