/*
 * Runs a screen for publishing a talent post that has a title, a body, a category, and either up
 * to nine pictures or one recorded video, chosen by the "publishType" intent extra. onCreate binds
 * the views, wires the listeners, restores a draft kept in static fields and loads the categories
 * from CategoryCache. Picture picks live in the shared PicsSelectBimp.tempSelectBitmap list: the
 * camera result appends to it, the grid adapter reads it, and the grid is redrawn when the album
 * or gallery screens return. The finish button validates the form and passes a PublishInfo plus
 * the bitmaps or the video path to PublishTask, whose callback closes the screen on a successful
 * response. Cancel and back both clear the draft and finish every activity registered in
 * PublicWay.activityList.
 */
package com.evvanex.belnotia.android.app.activity.publish;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.publish.tool.FileUtils;
import com.evvanex.belnotia.android.app.activity.publish.tool.ImageItem;
import com.evvanex.belnotia.android.app.activity.publish.tool.PicsSelectBimp;
import com.evvanex.belnotia.android.app.activity.publish.tool.PublicWay;
import com.evvanex.belnotia.android.app.adapter.KeywordAdapter;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.struct.CategorySkill;
import com.evvanex.belnotia.android.app.struct.ComInfo;
import com.evvanex.belnotia.android.app.struct.PublishInfo;
import com.evvanex.belnotia.android.app.tools.CategoryCache;
import com.evvanex.belnotia.android.app.tools.ProgressDialogTool;
import com.evvanex.belnotia.android.app.tools.PublishTask;
import com.evvanex.belnotia.android.app.tools.video.GetVideoFirstPic;

import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.base.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pri.zxw.umeng.UMMessageAndStatisticsTool;

public class PublishWXAct extends BaseActivity {
    /**
     * These request codes let onActivityResult tell apart the camera, album, gallery review and
     * video recorder results.
     */
    private static final int TAKE_PICTURE = 0x000001;
    /**
     * Caps the number of selected pictures: the grid shows at most this many cells, and a camera
     * shot is only kept while fewer than 9 are selected.
     */
    public static final Integer maxCount = 9;
    private static final int OPEN_PICS_CODE = 4519;
    private static final int PUBLISH_CODE = 6431;
    public static final int RECORD_VIDEO_CODE = 9421;

    public static final int REVIEW_PICS_CODE = 4511;
    /*************************** 以下内容缓存数据************************************/
    public static String titleStr;
    public static String contextStr;
    public static boolean isAnonymous = false;


    private GridView noScrollgridview;
    private CheckBox anonymousCkb;
    private TextView canelBtn;
    private Button finishBtn;
    private EditText titleEdit;
    private EditText contextEdit;
    private TextView locationTv, residueTv;
    private String address;
    private TextView categoryTv;
    private GridView categoryGv;
    private String categoryId;
    RelativeLayout videoLay;
    ImageView videoImg;
    ImageView videoPayImg;
    /**
     * Decoded from the add-picture icon in onCreate and held statically.
     */
    public static Bitmap bimap;

    private Activity mActivity;

    private GridAdapter adapter;
    private View parentView;
    private PopupWindow pop = null;
    private LinearLayout ll_popup;

    /**
     * Set from the recorder's result and null until a video is recorded, which is how validation
     * and publish tell whether a video exists.
     */
    public String videoPath;
    /**
     * 0 means a picture post and 1 a video post.
     */
    public int publishType = 0;
    public int videoLength = 0;
    /**
     * Guards against a second submission while PublishTask runs; it is set before publish and
     * cleared in the task's callback.
     */
    private boolean isPublishing = false;
    private MyApp _app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. Registering in PublicWay.activityList lets actClose finish this
        // screen. publishType must be read before Init, because Init builds either the picture
        // grid or the video area from it.
        super.onCreate(savedInstanceState);
        mActivity = this;
        _app = (MyApp) getApplication();
        bimap = BitmapFactory.decodeResource(
                getResources(),
                R.mipmap.icon_addpic_unfocused);
        PublicWay.activityList.add(this);
        parentView = getLayoutInflater().inflate(R.layout.activity_publish_selectimg, null);
        setContentView(parentView);
        publishType = getIntent().getIntExtra("publishType", 0);
        Init();
        initTool();
        addListener();
        // Restores the cached draft after addListener has run, so the text watchers fire and write
        // the same values back into the statics.
        initViewValue();
        initData();
    }

    private void initViewValue() {
        titleEdit.setText(titleStr);
        contextEdit.setText(contextStr);
        anonymousCkb.setChecked(isAnonymous);
    }

    KeywordAdapter keywordAdapter;

    void initData() {
        // The category list arrives asynchronously. On completion, each CategorySkill is copied in
        // list order into a ComInfo with a string id and name, so grid position i matches
        // CategoryCache.getList() index i, which the item click relies on. An error leaves the
        // category grid empty.
        CategoryCache.getWebList(mActivity, new CategoryCache.Callback() {
            @Override
            public void onComple() {
                List<ComInfo> list = new ArrayList<ComInfo>();
                for (int i = 0; i < CategoryCache.getList().size(); i++) {
                    ComInfo info = new ComInfo();
                    info.setId("" + ((CategorySkill) CategoryCache.getList().get(i)).getId());
                    info.setName("" + ((CategorySkill) CategoryCache.getList().get(i)).getName());
                    list.add(info);
                }
                keywordAdapter = new KeywordAdapter(mActivity);
                keywordAdapter.addData(list);
                categoryGv.setAdapter(keywordAdapter);
                keywordAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError() {

            }
        });
    }

    private void initTool() {

    }

    private void addListener() {

        contextEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows how many characters remain out of 500; for example, 120 typed characters
                // gives 380. The value is computed without clamping.
                residueTv.setText("还可输入" + (500 - s.length()) + "字");
            }
        });
        // Checks run in a fixed order, and the first failure shows a hint and stops: title, body,
        // pictures, video, then category.
        finishBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String title = titleEdit.getText().toString().trim();
                String conext = contextEdit.getText().toString().trim();
                if (title.length() == 0) {
                    Logger.showHintMsg(PublishWXAct.this, "标题不能为空！");
                    return;
                }
                if (conext.length() == 0) {
                    Logger.showHintMsg(PublishWXAct.this, "发布内容不能为空！");
                    return;
                }
                // The picture count plus the add cell equals 1 only when no picture is selected.
                // For video posts the adapter is null, so this check is skipped.
                if (adapter != null && adapter.getCount() == 1) {
                    if (publishType == 0) {
                        Logger.showHintMsg(mActivity, "发布才艺图片不能为空！");
                    }
                    return;
                }
                if (videoPath == null && publishType == 1) {
                    Logger.showHintMsg(mActivity, "发布才艺视频不能为空！");
                    return;
                }
                if (categoryId == null) {
                    Logger.showHintMsg(mActivity, "请选择才艺类型！");
                    return;
                }
                // Only the first tap starts publishing; later taps are ignored until the task
                // callback resets isPublishing.
                if (!isPublishing) {
                    isPublishing = true;
                    publish();
                }
            }
        });
        // Writes straight into the static draft, so the choice carries over to a later instance.
        anonymousCkb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                isAnonymous = isChecked;
            }
        });
        canelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                actClose();
            }
        });

        titleEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Caches the title on every edit so it can be restored after the screen is
                // recreated.
                titleStr = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // This is a second watcher on the same field: the first one updates the character counter,
        // and this one caches the body text.
        contextEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                contextStr = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        locationTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onCreatePoi();
            }
        });
        categoryGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the tapped category in the cache by grid position, which relies on
                // initData having built the adapter in the same order.
                CategorySkill skillInfo = (CategorySkill) CategoryCache.getList().get(position);
                categoryTv.setText(skillInfo.getName());
                categoryId = skillInfo.getId() + "";
            }
        });
        // Both the preview image and the play overlay open the recorder under RECORD_VIDEO_CODE,
        // so onActivityResult can pick up the path.
        videoImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivityForResult(new Intent(mActivity, RecordVideoActivity.class), RECORD_VIDEO_CODE);
            }
        });
        videoPayImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivityForResult(new Intent(mActivity, RecordVideoActivity.class), RECORD_VIDEO_CODE);
            }
        });
    }

    /**
     * 初始化数据
     */

    @SuppressWarnings("deprecation")
    public void Init() {
        // The popup and its bottom sheet are created for both post types, but they are only
        // configured and used for picture posts.
        pop = new PopupWindow(this);

        View view = getLayoutInflater().inflate(R.layout.part_popupwindows, null);

        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        canelBtn = (TextView) findViewById(R.id.a_publish_canel);
        finishBtn = (Button) findViewById(R.id.a_publish_btn);
        titleEdit = (EditText) findViewById(R.id.a_publish_title_edit);
        contextEdit = (EditText) findViewById(R.id.a_publish_context_edit);
        anonymousCkb = (CheckBox) findViewById(R.id.a_publish_anonymous_ckb);
        locationTv = (TextView) findViewById(R.id.a_publish_location_tv);
        residueTv = (TextView) findViewById(R.id.a_publish_context_residue_num_tv);
        categoryGv = (GridView) findViewById(R.id.a_publish_category_gv);
        categoryTv = (TextView) findViewById(R.id.a_publish_category_name_tv);
        videoLay = (RelativeLayout) findViewById(R.id.a_publish_video_lay);
        videoImg = (ImageView) findViewById(R.id.a_publish_video_img);
        videoPayImg = (ImageView) findViewById(R.id.a_publish_video_pay_img);
        noScrollgridview = (GridView) findViewById(R.id.a_publish_noScrollgridview);
        // Picture posts get the popup, the picture grid and a hidden video area; video posts only
        // hide the grid, which leaves adapter null.
        if (publishType == 0) {

            pop.setWidth(LayoutParams.MATCH_PARENT);
            pop.setHeight(LayoutParams.WRAP_CONTENT);
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setFocusable(true);
            pop.setOutsideTouchable(true);
            pop.setContentView(view);

            RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
            Button bt1 = (Button) view
                    .findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) view
                    .findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view
                    .findViewById(R.id.item_popupwindows_cancel);
            // Tapping the popup's backdrop dismisses it like the cancel button does;
            // clearAnimation stops the slide-in animation on the sheet.
            parent.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    ll_popup.clearAnimation();
                }
            });
            bt1.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    photo();
                    pop.dismiss();
                    ll_popup.clearAnimation();
                }
            });
            // Opens the album picker. Its result only triggers a grid refresh, because the
            // selection lives in the shared PicsSelectBimp list.
            bt2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PublishWXAct.this,
                            AlbumActivity.class);
                    startActivityForResult(intent, OPEN_PICS_CODE);
                    overridePendingTransition(R.anim.a_publish_translate_in,
                            R.anim.a_publish_translate_out);
                    pop.dismiss();
                    ll_popup.clearAnimation();
                }
            });
            bt3.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    pop.dismiss();
                    ll_popup.clearAnimation();
                }
            });
            noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
            adapter = new GridAdapter(this);
            adapter.update();
            noScrollgridview.setAdapter(adapter);
            noScrollgridview.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                        long arg3) {
                    // Hides the soft keyboard from whichever text field holds it before the popup
                    // or gallery is shown.
                    if (publishType != 1) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        if (imm.isActive(titleEdit)) {
                            titleEdit.requestFocus();
                            imm.hideSoftInputFromWindow(
                                    getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                            imm.restartInput(titleEdit);
                        } else if (imm.isActive(contextEdit)) {
                            contextEdit.requestFocus();
                            imm.hideSoftInputFromWindow(
                                    getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                            imm.restartInput(contextEdit);
                        }
                        // The cell right after the last selected picture is the add cell. With 3
                        // pictures, for example, position 3 opens the popup, and positions 0 to 2
                        // open the gallery at that index.
                        if (arg2 == PicsSelectBimp.tempSelectBitmap.size()) {
                            ll_popup.startAnimation(AnimationUtils.loadAnimation(
                                    PublishWXAct.this, R.anim.a_publish_translate_in));
                            pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                        } else {
                            Intent intent = new Intent(PublishWXAct.this,
                                    GalleryActivity.class);
                            intent.putExtra("position", "1");
                            intent.putExtra("ID", arg2);
                            startActivityForResult(intent, REVIEW_PICS_CODE);
                        }
                    }
                }
            });
            ViewGroup.LayoutParams layoutParams = noScrollgridview.getLayoutParams();
            float height = getResources().getDimension(R.dimen.pics_select_item_width);
            // Sizes the grid to fit every possible row without scrolling: 9 / 4 + 1 gives 3 rows,
            // so the height is 3 item dimensions plus 15 pixels of spacing.
            int line = (maxCount / 4) + 1;
            layoutParams.height = (int) ((line * height) + (line * 5));
            noScrollgridview.setLayoutParams(layoutParams);
            videoLay.setVisibility(View.GONE);
        } else {
            noScrollgridview.setVisibility(View.GONE);
        }
    }

    public String getString(String s) {
        String path = null;
        if (s == null) {
            path = "";
        } else {
            for (int i = s.length() - 1; i > 0; i++) {
                s.charAt(i);
            }
        }
        return path;
    }

    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private int selectedPosition = -1;
        private LayoutInflater inflater;
        /**
         * Every bound ImageView is appended here, one per getView call, so the list grows with
         * each redraw until onDestroy clears it.
         */
        public List<ImageView> imgList;

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            imgList = new ArrayList<>();
        }

        public void update() {

        }

        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        @Override
        public int getCount() {
            // Adds one cell for the add button until the limit is reached: 3 pictures give 4
            // cells, and 9 pictures give 9 cells with no add cell.
            int count = PicsSelectBimp.tempSelectBitmap.size() == maxCount ?
                    maxCount : PicsSelectBimp.tempSelectBitmap.size() + 1;
            return count;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Reuses a recycled cell's ViewHolder when one is available, instead of inflating
            // again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The position equal to the selection size is the trailing add cell.
            if (position == PicsSelectBimp.tempSelectBitmap.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.mipmap.icon_addpic_unfocused));
                if (position == maxCount) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                // If decoding runs out of memory, the error is printed and the cell keeps whatever
                // image its recycled view last showed.
                try {
                    holder.image.setImageBitmap(PicsSelectBimp.tempSelectBitmap.get(position).getBitmap());
                } catch (java.lang.OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
            imgList.add(holder.image);
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }

    }

    @Override
    protected void onRestart() {
        if (adapter != null) {
            adapter.update();
        }
        super.onRestart();
    }

    public void photo() {
        // Launches the system camera; the result comes back under TAKE_PICTURE.
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:
                // The shot is kept only when the camera returned RESULT_OK (-1) and fewer than 9
                // pictures are selected. The bitmap comes from the "data" extra, is saved under a
                // millisecond-timestamp name and is appended to the shared selection.
                if (PicsSelectBimp.tempSelectBitmap.size() < maxCount && resultCode == -1) {
                    String fileName = String.valueOf(System.currentTimeMillis());
                    if (data != null) {
                        Bitmap bm = (Bitmap) data.getExtras().get("data");
                        FileUtils.saveBitmap(bm, fileName);
                        ImageItem takePhoto = new ImageItem();
                        takePhoto.setBitmap(bm);
                        PicsSelectBimp.tempSelectBitmap.add(takePhoto);
                    }
                }
                break;

            case OPEN_PICS_CODE:
            case REVIEW_PICS_CODE:
                // The other screen changed the shared list directly, so only a redraw is needed
                // here.
                adapter.notifyDataSetChanged();
                break;
            case RECORD_VIDEO_CODE://录制
                // Null data keeps the previous video. Otherwise the path and length are stored,
                // and the first frame is shown as a preview.
                if (data != null) {
                    videoPayImg.setVisibility(View.VISIBLE);
                    videoPath = data.getStringExtra("path");
                    videoLength = data.getIntExtra("videoLength", 0);
                    Bitmap bitmap = GetVideoFirstPic.getPic(videoPath);
                    videoImg.setImageBitmap(bitmap);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the cancel button, closing the whole publish flow and discarding the
        // draft; returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            actClose();
            return true;
        }
        // Other keys go on to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Resets the static draft and the shared picture selection, so the next publish starts empty.
     */
    private void clearValue() {
        titleStr = null;
        contextStr = null;
        isAnonymous = false;
        PicsSelectBimp.tempSelectBitmap.clear();
    }

    private void actClose() {
        clearValue();
        // Finishes every registered activity in the flow, including this one, and skips null
        // entries.
        for (int i = 0; i < PublicWay.activityList.size(); i++) {
            if (PublicWay.activityList.get(i) != null) {
                PublicWay.activityList.get(i).finish();
            }
        }

    }

    private void publish() {
        // Reads the same trimmed fields that the finish button validated.
        String title = titleEdit.getText().toString().trim();
        String conext = contextEdit.getText().toString().trim();
        Map<String, String> param = new HashMap<String, String>();
        PublishInfo info = new PublishInfo();
        info.setCategoryName(categoryTv.getText().toString());
        info.setShowCategoryId(categoryId);
        // The video length is only sent when a video was recorded.
        if (videoPath != null)
            info.setVideoTimeLength(videoLength + "");
        info.setTitle(title);
        info.setContents(conext);
        info.setUserId(_app._myInfo._id + "");
        ArrayList<Bitmap> bitmaps = null;
        // Only picture posts send bitmaps. For video posts the list stays null, and videoPath
        // carries the content instead.
        if (publishType == 0) {
            bitmaps = new ArrayList<Bitmap>();
            for (int i = 0; i < PicsSelectBimp.tempSelectBitmap.size(); i++) {
                bitmaps.add(PicsSelectBimp.tempSelectBitmap.get(i).getBitmap());
            }
        }
        ProgressDialogTool.getInstance(mActivity).showDialog("提交中...");
        // Whatever the outcome, the callback hides the progress dialog and re-enables publishing,
        // then parses the response. Only success finishes the screen; a failure keeps the form so
        // the user can submit again.
        PublishTask task = new PublishTask(info, bitmaps, videoPath, new PublishTask.PublishTaskCallBack() {
            @Override
            public void complete(String result) {
                ProgressDialogTool.getInstance(mActivity).dismissDialog();
                isPublishing = false;
                JsonResponseEx response = new JsonResponseEx(result);
                if (response.getSuccess()) {
                    Logger.showHintMsg(mActivity, "发布成功！");
                    finish();
                } else {
                    Logger.showHintMsg(mActivity, "发布失败！");
                }
            }
        });
        task.execute("");
    }

    public void onCreatePoi() {

    }

    @Override
    protected void onDestroy() {
        // Detaches this screen from the flow list and releases the views, the shared selection and
        // the adapter references.
        setContentView(R.layout.view_null);
        PublicWay.activityList.remove(this);
        mActivity = null;
        if (adapter != null) {
            adapter.imgList.clear();
        }
        PicsSelectBimp.tempSelectBitmap.clear();
        // The text watchers are still attached, so clearing the fields also sets titleStr and
        // contextStr to empty strings.
        titleEdit.setText("");
        contextEdit.setText("");
        noScrollgridview = null;
        adapter = null;
        parentView = null;
        pop = null;
        categoryId = null;
        super.onDestroy();
        System.gc();
        finish();
    }

    private void bitRecycled(Bitmap bit1) {
        // Recycles only a live bitmap, so calling it with null or on an already recycled bitmap
        // does nothing.
        if (bit1 != null && !bit1.isRecycled()) {
            bit1.recycle();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards pause and resume to UMMessageAndStatisticsTool, so the tool sees each visible
        // period of this screen.
        UMMessageAndStatisticsTool.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMMessageAndStatisticsTool.onResume(this);
    }
}
