/*
 * Robolectric tests of the publish flow, run against the test server. Each test logs a new user in
 * with openPublish, which opens the publish popup from tab 2 and stores it and the main activity
 * in fields; closePublishPopup and openMine rely on those fields. Pictures and videos reach a form
 * through choose, which opens the cell's picker and captures the intent it sends. fromGallery,
 * fromCamera or a direct receiveResult then answer that intent. Submitting goes through press,
 * which keeps pressing while uploads are running. The tests then read the saved records through
 * the list calls in mine and look for them in feeds and in the 我的 lists.
 */
package com.evvanex.belnotia.android.app.activity.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.evvanex.belnotia.android.app.AppTestBase;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.my.ActivityMyServices;
import com.evvanex.belnotia.android.app.activity.my.ActivityMyTalent;
import com.evvanex.belnotia.android.app.activity.tab.ActivityMain;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class PublishTest extends AppTestBase {
	/**
	 * This is the toast shown while uploads are still running; press retries on it, and refused
	 * uses it to press only once.
	 */
	private static final String UPLOADING = "正在上传中，请等待完成后再提交！";
	/**
	 * Set by openPublish; openMine uses it to reach the 我的 tab.
	 */
	private ActivityMain main;
	/**
	 * Stays open after a form finishes, so a test can close it or use it to start another form.
	 */
	private PopupWindow publishPopup;

	/** The device's media store as the camera intent needs it: a scanned file keeps its path. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Returning true lets Robolectric register the provider under the media store authority.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Bundle call(String authority, String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// The path passed as arg is returned as a file Uri under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		/**
		 * Only call answers anything; the other operations return null or 0.
		 */
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * A talent published with location, camera and gallery pictures, a category and a label must
	 * be stored with all of them and then appear in the home feed.
	 */
	@Test
	public void publishTalentShowsInHomeFeed() throws Exception {
		ActivityPublishTalent form = openPublish(true, R.id.image_publish_talent, ActivityPublishTalent.class);
		// Taking nanoTime modulo 100000 gives a suffix from 0 to 99999, so the title most likely
		// differs from titles already on the server.
		String title = "才艺" + System.nanoTime() % 100000;
		type(form, R.id.edit_title, title);
		type(form, R.id.edit_content, "街舞表演，十年舞龄");
		addPictures(form, true);
		showsPicture(cover(form), "the uploaded cover in its cell");
		showsPicture(cell(form, 2), "the uploaded photo in its cell");
		String category = chooseCategory(form);
		type(form, R.id.edit_new_label, "街舞");
		form.findViewById(R.id.text_add_label).performClick();
		submit(form, "发布成功");

		// The user is new and has published only this talent, so the first entry is the one just
		// published.
		JsonObject talent = mine("CMS/Custom/Talent/List", "{\"index\":1}").get(0).getAsJsonObject();
		assertEquals(title, talent.get("name").getAsString());
		assertEquals(category, talent.get("class_name").getAsString());
		assertEquals("街舞", talent.get("label").getAsString());
		// This is the area given to the location client by openPublish(true, ...).
		assertEquals("武汉市洪山区", talent.get("location").getAsString());
		JsonArray imgs = talent.getAsJsonObject("resource").getAsJsonArray("imgs");
		// The cover plus three pictures makes 4 images.
		assertEquals(4, imgs.size());
		for (int i = 0; i < 4; i++) {
			assertNotNull("picture " + i + " stored", server.object(imgs.get(i).getAsJsonObject().get("url").getAsString()));
		}

		closePublishPopup();
		ScrollView feed = main.findViewById(R.id.scrollView_main);
		// Pulling the feed makes it reload, so the new talent can appear.
		pull(feed, false);
		waitFor("the new talent in the home feed", () -> shows(feed, title));
	}

	/**
	 * A service with a video must store its price, unit, video length, video bytes and video
	 * cover, and then appear on tab 1.
	 */
	@Test
	public void publishServiceWithVideoShowsInServicesFeed() throws Exception {
		ActivityPublishServices form = openPublish(true, R.id.image_publish_services, ActivityPublishServices.class);
		String title = "服务" + System.nanoTime() % 100000;
		type(form, R.id.edit_title, title);
		type(form, R.id.edit_content, "上门拍摄写真");
		type(form, R.id.edit_price, "88.5");
		type(form, R.id.edit_services_num, "小时");
		// Cell 0 is the video slot, and its picker asks with request code 1003.
		IntentForResult asked = choose(form, cell(form, 0), R.id.btn_local_picture, 1003);
		assertEquals("video/*", asked.intent.getType());
		shadowOf(form).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(mp4("clip.mp4"))));
		addPictures(form, false);
		showsPicture(cell(form, 0), "the video's frame in its cell");
		chooseCategory(form);
		submit(form, "发布成功");

		JsonObject service = mine("CMS/Custom/UserService/GetList", "{\"index\":1,\"shelves\":0}").get(0).getAsJsonObject();
		assertEquals(title, service.get("name").getAsString());
		assertEquals(88.5, service.get("price").getAsDouble(), 0);
		assertEquals("小时", service.get("number").getAsString());
		JsonObject video = service.getAsJsonObject("resource").getAsJsonArray("mvs").get(0).getAsJsonObject();
		// mp4 reports 65000 ms, which is 65 s, shown as 01:05 (1 minute 5 seconds).
		assertEquals("01:05", video.get("play_length").getAsString());
		// The stored object has the same 400 × 1024 bytes that mp4 wrote.
		assertEquals(400 * 1024, server.object(video.get("url").getAsString()).length);
		assertNotNull("the video's cover stored", server.object(video.get("resource_url").getAsString()));

		closePublishPopup();
		tab(main, 1);
		waitFor("the new service in the services feed", () -> shows(main.getWindow().getDecorView(), title));
	}

	/**
	 * After publishing, the talent is shared, edited in place and deleted from the 我的 talents
	 * list.
	 */
	@Test
	public void myTalentsShareEditDelete() throws Exception {
		ActivityPublishTalent form = openPublish(true, R.id.image_publish_talent, ActivityPublishTalent.class);
		String title = "作品" + System.nanoTime() % 100000;
		String category = fill(form, title);
		submit(form, "发布成功");
		// The id is read now so later checks can show that editing kept the same record.
		String id = mine("CMS/Custom/Talent/List", "{\"index\":1}").get(0).getAsJsonObject().get("id").getAsString();
		closePublishPopup();

		ActivityMyTalent list = openMine(R.id.layout_talent, ActivityMyTalent.class);
		View row = waitRow(list, title);
		row.findViewById(R.id.image_talent_share).performClick();
		// The share link is the server's talent share prefix followed by the talent's id; a
		// non-null media means a picture was attached.
		assertNotNull("shared with its first picture", assertShared(title, app._serverConfig._shareTalent + id).media);

		row.findViewById(R.id.layout_edit).performClick();
		ActivityPublishTalentEdit edit = follow(ActivityPublishTalentEdit.class);
		assertEquals(title, text(edit, R.id.edit_title));
		assertEquals("街舞表演", text(edit, R.id.edit_content));
		// The category loads asynchronously, and it is shown between dashes as in chooseCategory.
		waitFor("the saved category", () -> ("--" + category + "--").equals(text(edit, R.id.text_classify)));
		assertTrue("the saved label", shows(edit.findViewById(R.id.layout_selected_label), "街舞"));
		addMissingPicture(edit);
		type(edit, R.id.edit_title, title + "改");
		submit(edit, "保存成功");
		JsonArray talents = mine("CMS/Custom/Talent/List", "{\"index\":1}");
		// Exactly one talent with the original id means the edit updated the record rather than
		// adding a new one.
		assertEquals(1, talents.size());
		assertEquals(id, talents.get(0).getAsJsonObject().get("id").getAsString());
		assertEquals(title + "改", talents.get(0).getAsJsonObject().get("name").getAsString());

		// The edit screen has finished, so the list is opened again to show the renamed row.
		ActivityMyTalent again = openMine(R.id.layout_talent, ActivityMyTalent.class);
		waitRow(again, title + "改").findViewById(R.id.layout_delete).performClick();
		confirm(again);
		waitFor("the emptied list", () -> again.findViewById(R.id.text_hint).isShown());
		assertEquals("删除成功", toast());
		assertEquals("还没有上传才艺哦", text(again, R.id.text_hint));
		assertEquals(0, mine("CMS/Custom/Talent/List", "{\"index\":1}").size());
	}

	/**
	 * A published service is moved off shelf and back on, shared, edited with cover changes, and
	 * deleted.
	 */
	@Test
	public void myServicesShelveShareEditDelete() throws Exception {
		ActivityPublishServices form = openPublish(true, R.id.image_publish_services, ActivityPublishServices.class);
		String title = "服务" + System.nanoTime() % 100000;
		fill(form, title);
		type(form, R.id.edit_price, "100");
		type(form, R.id.edit_services_num, "次");
		submit(form, "发布成功");
		String id = mine("CMS/Custom/UserService/GetList", "{\"index\":1,\"shelves\":0}").get(0).getAsJsonObject().get("id").getAsString();
		closePublishPopup();

		ActivityMyServices list = openMine(R.id.layout_services, ActivityMyServices.class);
		View row = waitRow(list, title);
		assertEquals("下架", text(row, R.id.text_status));
		row.findViewById(R.id.layout_status).performClick();
		// Toggling the status removes the row from the list being shown, so that list empties.
		waitFor("the on-shelf list to empty", () -> list.findViewById(R.id.text_hint).isShown());
		assertEquals("下架成功", toast());
		// Switching to the other list shows the same row again, now with the opposite status text.
		list.findViewById(R.id.layout_item2).performClick();
		View off = waitRow(list, title);
		assertEquals("上架", text(off, R.id.text_status));
		off.findViewById(R.id.layout_status).performClick();
		waitFor("the off-shelf list to empty", () -> list.findViewById(R.id.text_hint).isShown());
		assertEquals("上架成功", toast());
		list.findViewById(R.id.text_item1).performClick();
		View on = waitRow(list, title);

		on.findViewById(R.id.image_talent_share).performClick();
		assertNotNull("shared with its first picture", assertShared(title, app._serverConfig._shareService + id).media);

		on.findViewById(R.id.layout_edit).performClick();
		ActivityPublishServicesEdit edit = follow(ActivityPublishServicesEdit.class);
		assertEquals(title, text(edit, R.id.edit_title));
		// The price is typed as 100 and shown back as a double, 100.0.
		assertEquals("100.0", text(edit, R.id.edit_price));
		assertEquals("次", text(edit, R.id.edit_services_num));
		// The camera is cancelled on cell 4 here; a later assertion checks that this added no
		// picture.
		cancelCamera(edit, cell(edit, 4));
		cover(edit).findViewById(R.id.image_close1).performClick();
		refused(edit, "请添加封面图！");
		fromGallery(edit, cover(edit), png("cover2.png"));
		View picked = cover(edit);
		// A finished upload replaces the cover cell's child view, so a child different from picked
		// means the new cover is in place.
		waitFor("the new cover uploaded", () -> cover(edit) != picked);
		assertFalse("a cancelled capture adds no picture", cell(edit, 4).findViewById(R.id.image_close1).isShown());
		addMissingPicture(edit);
		type(edit, R.id.edit_price, "120");
		submit(edit, "保存成功");
		JsonArray services = mine("CMS/Custom/UserService/GetList", "{\"index\":1,\"shelves\":0}");
		assertEquals(1, services.size());
		assertEquals(id, services.get(0).getAsJsonObject().get("id").getAsString());
		assertEquals(120, services.get(0).getAsJsonObject().get("price").getAsDouble(), 0);

		ActivityMyServices again = openMine(R.id.layout_services, ActivityMyServices.class);
		waitRow(again, title).findViewById(R.id.layout_delete).performClick();
		confirm(again);
		waitFor("the emptied list", () -> again.findViewById(R.id.text_hint).isShown());
		assertEquals("删除成功", toast());
		assertEquals("没有服务哦", text(again, R.id.text_hint));
		assertEquals(0, mine("CMS/Custom/UserService/GetList", "{\"index\":1,\"shelves\":0}").size());
	}

	/**
	 * A talent form with no location set at first is pressed after each step, and each press must
	 * stop on the next refusal message until it is accepted.
	 */
	@Test
	public void talentFormRefusals() throws Exception {
		ActivityPublishTalent form = openPublish(false, R.id.image_publish_talent, ActivityPublishTalent.class);
		refused(form, "标题不能为空！");
		// 21 characters, one more than the 20-character limit.
		type(form, R.id.edit_title, "一二三四五六七八九十一二三四五六七八九十一");
		refused(form, "标题不能超过20个字！");
		type(form, R.id.edit_title, "吉他弹唱");
		refused(form, "请添加详情描述！");
		type(form, R.id.edit_content, "民谣吉他");
		refused(form, "请添加封面图！");
		fromGallery(form, cover(form), png("cover.png"));
		// The cover is still uploading, so the press must be refused with UPLOADING instead of
		// being retried.
		refused(form, UPLOADING);
		fromGallery(form, cell(form, 1), png("pic1.png"));
		waitFor("picture 1 uploaded", () -> cell(form, 1).findViewById(R.id.image_close1).isShown());
		refused(form, "上传作品得图片不能少于3张！");
		fromGallery(form, cell(form, 2), png("pic2.png"));
		cell(form, 1).findViewById(R.id.image_close1).performClick();
		// Picture 2 is still uploading, so deleting picture 1 is refused.
		assertEquals("上传图片中不能删除，请稍候再重试！", toast());
		waitFor("picture 2 uploaded", () -> cell(form, 2).findViewById(R.id.image_close1).isShown());
		cell(form, 1).findViewById(R.id.image_close1).performClick();
		// Once uploads end, deleting picture 1 moves picture 2 into cell 1 and leaves cell 2
		// empty.
		assertTrue("picture 2 moved up", cell(form, 1).findViewById(R.id.image_close1).isShown());
		assertFalse("one picture less", cell(form, 2).findViewById(R.id.image_close1).isShown());
		for (int i = 2; i <= 3; i++) {
			fromGallery(form, cell(form, i), png("pic" + i + ".png"));
			final int n = i;
			waitFor("picture " + i + " uploaded", () -> cell(form, n).findViewById(R.id.image_close1).isShown());
		}
		addMissingPicture(form);
		refused(form, "请选择分类！");
		chooseCategory(form);
		form.findViewById(R.id.text_add_label).performClick();
		assertEquals("请输入标签得内容", toast());
		// Six characters, one more than the 5-character label limit.
		type(form, R.id.edit_new_label, "六个字的标签");
		form.findViewById(R.id.text_add_label).performClick();
		assertEquals("自定义标签的长度不能超过5个字", toast());
		// Taking nanoTime modulo 1000 gives a suffix from 0 to 999, so the label is most likely
		// new on the server.
		String label = "弹唱" + System.nanoTime() % 1000;
		type(form, R.id.edit_new_label, label);
		form.findViewById(R.id.text_add_label).performClick();
		// The location is given only now, so this press is refused, and the wait below lasts until
		// the app has picked up the location.
		AMapLocationClient.setFix(22.54, 114.06, "深圳市福田区");
		refused(form, "定位失败，请3秒后再重试！");
		waitFor("the retried fix", () -> app._myLocation != null);
		submit(form, "发布成功");

		// The popup is still open, so a second talent form is opened to check that the published
		// label is offered.
		publishPopup.getContentView().findViewById(R.id.image_publish_talent).performClick();
		ActivityPublishTalent next = follow(ActivityPublishTalent.class);
		ViewGroup suggestions = next.findViewById(R.id.layout_label);
		waitFor("the published label offered", () -> shows(suggestions, label));
		View chip = find(suggestions, label);
		chip.performClick();
		assertTrue(shows(next.findViewById(R.id.layout_selected_label), label));
		chip.performClick();
		assertEquals("该标签已经存在", toast());
		// One chip plus three typed labels makes four, so the chip's next click must meet the
		// limit rather than the duplicate check.
		for (String typed : new String[] {"民谣", "原创", "翻唱"}) {
			type(next, R.id.edit_new_label, typed);
			next.findViewById(R.id.text_add_label).performClick();
		}
		chip.performClick();
		assertEquals("标签最多只能使用4个", toast());
	}

	@Test
	public void serviceFormRefusals() throws Exception {
		ActivityPublishServices form = openPublish(true, R.id.image_publish_services, ActivityPublishServices.class);
		// The chosen video file does not exist, so the form must report it and keep no video in
		// cell 0.
		IntentForResult asked = choose(form, cell(form, 0), R.id.btn_local_picture, 1003);
		shadowOf(form).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(app.getCacheDir(), "gone.mp4"))));
		assertEquals("没有找到文件,请重新选择!", toast());
		assertFalse("no video kept", cell(form, 0).findViewById(R.id.image_close1).isShown());
		type(form, R.id.edit_title, "家电维修");
		type(form, R.id.edit_content, "上门维修空调");
		addPictures(form, false);
		addMissingPicture(form);
		refused(form, "请输入服务价格!");
		type(form, R.id.edit_price, "0");
		// The inputs "0" and "." are rejected with the same message as an empty price.
		refused(form, "请输入服务价格!");
		type(form, R.id.edit_price, ".");
		refused(form, "请输入服务价格!");
		type(form, R.id.edit_price, "80");
		refused(form, "请输入服务单位!");
		// Seven characters, one more than the 6-character unit limit.
		type(form, R.id.edit_services_num, "一二三四五六七");
		refused(form, "输入的单位不能超过6个汉字!");
		type(form, R.id.edit_services_num, "台");
		refused(form, "请选择分类！");
	}

	/**
	 * Checks the given refusal: the toast matches and the form has not started finishing.
	 */
	private static void refused(Activity form, String hint) {
		press(form.findViewById(R.id.btn_submit), UPLOADING.equals(hint));
		assertEquals(hint, toast());
		assertFalse("the form stays open", form.isFinishing());
	}

	/** Presses submit; told that uploads are still running, the user presses again a moment later. */
	private static void press(View submit, boolean once) {
		// waitFor repeats this body; resetting toasts first makes toast() read only this press's
		// message. With once false, an UPLOADING toast keeps it pressing, while any other toast
		// ends the wait.
		waitFor("the uploads to finish", () -> {
			ShadowToast.reset();
			submit.performClick();
			return once || !UPLOADING.equals(toast());
		});
	}

	/**
	 * A depth-first search that returns the first TextView whose text equals text, or null.
	 * contentEquals also matches styled CharSequence text.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The form's common fields: title, description, cover and three pictures, a category and a typed label. */
	private String fill(Activity form, String title) throws Exception {
		type(form, R.id.edit_title, title);
		type(form, R.id.edit_content, "街舞表演");
		addPictures(form, false);
		String category = chooseCategory(form);
		type(form, R.id.edit_new_label, "街舞");
		form.findViewById(R.id.text_add_label).performClick();
		return category;
	}

	/** Opens one of 我的's entries from the 我的 tab. */
	private <T extends Activity> T openMine(int entry, Class<T> screen) {
		// The fragment tagged 我的 is looked up only after tab 4 is selected.
		tab(main, 4);
		main.getSupportFragmentManager().findFragmentByTag("我的").getView().findViewById(entry).performClick();
		return follow(screen);
	}

	/** The row of the screen's list that shows this title, once the list has it. */
	private static View waitRow(Activity act, String title) {
		ListView list = act.findViewById(R.id.list_view);
		// A one-element array carries the found row out of the lambda, because captured locals
		// must be effectively final.
		View[] found = new View[1];
		waitFor("the row of " + title, () -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView name = list.getChildAt(i).findViewById(R.id.text_title);
				// isShown skips rows that are in the list but hidden.
				if (name != null && title.contentEquals(name.getText()) && name.isShown()) {
					found[0] = list.getChildAt(i);
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** A 400 KiB clip of 65 s whose frames are the test's picture, as the media framework reads it. */
	private File mp4(String name) throws Exception {
		File file = new File(app.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// 400 KiB of zero bytes, so the uploaded video's size can be checked exactly.
			out.write(new byte[400 * 1024]);
		}
		Bitmap frame = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		frame.eraseColor(PICTURE);
		DataSource source = DataSource.toDataSource(file.getAbsolutePath());
		// Frames are registered at several times, one of them 32,500,000 µs, which is half of the
		// 65,000 ms duration; a frame read at any of these times gets the test picture.
		for (long time : new long[] {-1, 0, 32500000L}) {
			ShadowMediaMetadataRetriever.addFrame(source, time, frame);
		}
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "32");
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "32");
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
		return file;
	}

	/**
	 * With located true, the location is set before login and before the main activity starts. Tab
	 * 2 opens the publish popup, which is kept so choice can be clicked on it and the popup reused
	 * later.
	 */
	private <T extends Activity> T openPublish(boolean located, int choice, Class<T> form) {
		if (located) {
			AMapLocationClient.setFix(30.51, 114.41, "武汉市洪山区");
		}
		login(newPhone());
		main = startToMain();
		tab(main, 2);
		publishPopup = shadowOf(app).getLatestPopupWindow();
		publishPopup.getContentView().findViewById(choice).performClick();
		return follow(form);
	}

	private void closePublishPopup() {
		publishPopup.getContentView().findViewById(R.id.image_close).performClick();
	}

	/**
	 * The cover cell is the first child of the cover layout.
	 */
	private static View cover(Activity act) {
		return ((ViewGroup) act.findViewById(R.id.layout_cover)).getChildAt(0);
	}

	/** Cell n of the media grid: 0 is the video, 1.. the pictures, four to a row. */
	private static View cell(Activity act, int n) {
		ViewGroup rows = act.findViewById(R.id.layout_pictures);
		// Row n / 4 and column n % 4: for example, n = 4 gives row 1, column 0, and n = 2 gives
		// row 0, column 2.
		return ((ViewGroup) rows.getChildAt(n / 4)).getChildAt(n % 4);
	}

	/** The cover and three pictures: the cover and two from the gallery, one from the camera. */
	private void addPictures(Activity act, boolean withCamera) throws Exception {
		fromGallery(act, cover(act), png("cover.png"));
		for (int i = 1; i <= 3; i++) {
			if (i == 2 && withCamera) {
				fromCamera(act, cell(act, i));
			} else {
				fromGallery(act, cell(act, i), png("pic" + i + ".png"));
			}
			final int n = i;
			// Each picture must finish uploading, shown by its close icon becoming visible, before
			// the next picture is added.
			waitFor("picture " + i + " uploaded", () -> cell(act, n).findViewById(R.id.image_close1).getVisibility() == View.VISIBLE);
		}
	}

	/**
	 * Opens the cell's picker, clicks button, and returns the intent sent for a result after
	 * checking its request code (1001 gallery, 1002 camera, 1003 video in the callers here).
	 */
	private IntentForResult choose(Activity act, View cell, int button, int requestCode) {
		PopupWindow before = shadowOf(app).getLatestPopupWindow();
		// The click is repeated until a new popup window replaces the one seen before, because the
		// picker may not open on the first click.
		waitFor("the picker to open", () -> {
			cell.findViewById(R.id.image_pic).performClick();
			return shadowOf(app).getLatestPopupWindow() != before;
		});
		popup().findViewById(button).performClick();
		IntentForResult asked = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(requestCode, asked.requestCode);
		shadowOf(app).getNextStartedActivity(); // the picker answers here, so follow() never meets it
		return asked;
	}

	/**
	 * The picked file goes back as the result's data Uri, the way a gallery answers.
	 */
	private void fromGallery(Activity act, View cell, File file) {
		IntentForResult asked = choose(act, cell, R.id.btn_local_picture, 1001);
		assertEquals("image/*", asked.intent.getType());
		shadowOf(act).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	private void fromCamera(Activity act, View cell) throws Exception {
		// The provider is registered before the capture, because the camera intent needs the media
		// store.
		Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
		IntentForResult asked = choose(act, cell, R.id.btn_take_picture, 1002);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
		Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test writes the picture to the path the form asked the camera to fill, and the
		// result carries no data.
		writePng(new File(out.getPath()));
		shadowOf(act).receiveResult(asked.intent, Activity.RESULT_OK, null);
	}

	/** Opens the camera from the cell and comes back without a picture. */
	private void cancelCamera(Activity act, View cell) {
		// Registered as in fromCamera, because the capture intent is built the same way before it
		// is cancelled.
		Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
		IntentForResult asked = choose(act, cell, R.id.btn_take_picture, 1002);
		shadowOf(act).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
	}

	/** Adds a picture whose file is gone; its upload fails, and the next press of submit must find the uploads ended. */
	private void addMissingPicture(Activity act) {
		fromGallery(act, cell(act, 4), new File(app.getCacheDir(), "gone.png"));
	}

	/**
	 * Writes the test picture into the app's cache directory and returns the file.
	 */
	private File png(String name) throws Exception {
		return writePng(new File(app.getCacheDir(), name));
	}

	/** Waits for the cell to show the test's picture (its colour in the middle of the image). */
	private static void showsPicture(View cell, String what) {
		ImageView image = cell.findViewById(R.id.image_pic);
		waitFor(what, () -> {
			Drawable d = image.getDrawable();
			// A drawable that is not a bitmap, such as a placeholder, counts as not yet shown.
			if (!(d instanceof BitmapDrawable)) {
				return false;
			}
			Bitmap b = ((BitmapDrawable) d).getBitmap();
			return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == PICTURE;
		});
	}

	/** Picks the first category offered and returns its name. */
	private String chooseCategory(Activity act) {
		waitFor("the categories", () -> {
			act.findViewById(R.id.layout_select_classify).performClick();
			// While the popup's list is still empty the categories have not loaded, so the popup
			// is dismissed and the click repeated.
			if (classifyList().getAdapter().getCount() > 0) {
				return true;
			}
			shadowOf(app).getLatestPopupWindow().dismiss();
			return false;
		});
		ListView list = classifyList();
		// The first row is built from the adapter to read its name, whether or not the row is laid
		// out on screen.
		View row = list.getAdapter().getView(0, null, list);
		String name = text(row, R.id.text_name);
		shadowOf(list).performItemClick(0);
		assertEquals("--" + name + "--", text(act, R.id.text_classify));
		return name;
	}

	private ListView classifyList() {
		return popup().findViewById(R.id.list_view);
	}

	/**
	 * Unlike refused, this keeps pressing while uploads run, then waits for the form to finish
	 * before checking the toast.
	 */
	private static void submit(Activity act, String hint) {
		press(act.findViewById(R.id.btn_submit), false);
		waitFor("the form to be saved", act::isFinishing);
		assertEquals(hint, toast());
	}

	private JsonArray mine(String path, String request) {
		// Unwraps the list from the nested data.data field of the response.
		return call(path, request).getAsJsonObject("data").getAsJsonArray("data");
	}

	/**
	 * True only if a matching TextView exists and is visible on screen.
	 */
	private static boolean shows(View view, String text) {
		View found = find(view, text);
		return found != null && found.isShown();
	}
}
