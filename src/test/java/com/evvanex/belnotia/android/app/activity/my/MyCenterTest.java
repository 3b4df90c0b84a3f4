/*
 * Exercises the user-centre screens: my own centre, another user's centre reached from my fans
 * list, editing my profile with a head picture, and the input checks of the edit popups. otherUser
 * creates the other user, whose [0] is used as that user's token for server calls and [1] as their
 * id. Profile edits go through popups opened from rows, which enter drives. The head picture goes
 * through a gallery pick that choosePicture answers with a Robolectric activity result pointing at
 * the JPEG that picture writes. Results are checked in views, toasts, started intents and against
 * the server.
 */
package com.evvanex.belnotia.android.app.activity.my;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.services.ActivityUserServices;
import com.evvanex.belnotia.android.app.activity.tab.ActivityMain;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyCenterTest extends MyTestBase {

	@Test
	public void userCentresShowMineAndAnothersWithFollowAndChat() {
		View tab = myTab();
		String[] other = otherUser("乙");
		publishTalent(other[0], "乙的作品");
		publishService(other[0], "乙的服务");
		// The other user follows me (type 2 with my id as content), which gives me the one fan
		// opened below.
		call(other[0], "STMS/Custom/ConllentionUserService/Save", "{\"contentId\":\"" + app._myInfo._id + "\",\"type\":2}");

		ActivityMyCenter mine = open(tab.findViewById(R.id.layout_my_info), ActivityMyCenter.class);
		assertEquals(app._myInfo._name, text(mine, R.id.text_nice_name));
		assertEquals("未认证", text(mine, R.id.text_authentication));
		// On my own centre the layout_other section is hidden, and the talent and services rows
		// open my own lists.
		assertEquals(View.GONE, mine.findViewById(R.id.layout_other).getVisibility());
		click(mine, R.id.text_talent);
		assertEquals(ActivityMyTalent.class.getName(), started());
		click(mine, R.id.text_services);
		assertEquals(ActivityMyServices.class.getName(), started());

		ActivityMyFollow follows = open(tab.findViewById(R.id.layout_follow), ActivityMyFollow.class);
		// layout_item2 switches the follow screen to fans; tapping the fan's head opens his
		// centre.
		click(follows, R.id.layout_item2);
		ListView fans = follows.findViewById(R.id.list_view);
		waitFor("my fan", () -> rows(fans) == 1);
		row(fans, 0).findViewById(R.id.image_head).performClick();
		ActivityMyCenter his = follow(ActivityMyCenter.class);
		waitFor("his profile", () -> "乙".equals(text(his, R.id.text_nice_name)));
		assertEquals("20岁", text(his, R.id.text_use_age));
		// His centre hides logout; following him is then checked on the server, where the first
		// entry of my type 1 list must carry his id.
		assertEquals(View.GONE, his.findViewById(R.id.text_logout).getVisibility());
		click(his, R.id.text_follow);
		waitToast("关注成功");
		assertEquals(other[1], call("STMS/Custom/ConllentionUserService/GetList", "{\"index\":1,\"type\":1}")
				.getAsJsonObject("data").getAsJsonArray("data").get(0).getAsJsonObject().get("cust_id").getAsString());
		// The chat intent is only inspected, not run; its targetUserId must be the other user's
		// id.
		click(his, R.id.text_chat);
		Intent chat = shadowOf(app).getNextStartedActivity();
		assertEquals("com.alibaba.mobileim.CHATTING", chat.getAction());
		assertEquals(other[1], chat.getStringExtra("targetUserId"));

		// His info, works and services open from his centre and show only his content, each list
		// with exactly the one item published above.
		ActivityUserInfo info = open(his.findViewById(R.id.text_my_info), ActivityUserInfo.class);
		assertEquals("乙", text(info, R.id.text_nice_name));
		assertEquals("这家伙很懒,什么也没留下", text(info, R.id.text_hint));
		ActivityUserTalent works = open(his.findViewById(R.id.text_talent), ActivityUserTalent.class);
		ListView workList = works.findViewById(R.id.list_view);
		waitFor("his work", () -> rows(workList) == 1);
		assertEquals("乙的作品", rowText(workList, 0, R.id.text_title));
		ActivityUserServices services = open(his.findViewById(R.id.text_services), ActivityUserServices.class);
		ListView serviceList = services.findViewById(R.id.list_view);
		waitFor("his service", () -> rows(serviceList) == 1);
		assertEquals("乙的服务", rowText(serviceList, 0, R.id.text_title));

		// mine is still the first centre opened, so logging out there clears the session, finishes
		// that screen and starts the main activity.
		click(mine, R.id.text_logout);
		assertFalse(app._myInfo.isValidate());
		assertTrue(mine.isFinishing());
		assertEquals(ActivityMain.class.getName(), started());
	}

	@Test
	public void editsMyInfoWithAHeadPictureUploadedToOss() throws Exception {
		View tab = myTab();
		ActivityMyCenter mine = open(tab.findViewById(R.id.layout_my_info), ActivityMyCenter.class);
		ActivityMyInfo edit = open(mine.findViewById(R.id.text_my_info), ActivityMyInfo.class);
		enter(edit, R.id.layout_nice_name, "小明");
		click(edit, R.id.layout_sex);
		// text_woman sets the sex that shows as 女 and is saved as 0.
		popup().findViewById(R.id.text_woman).performClick();
		enter(edit, R.id.layout_use_age, "30");
		enter(edit, R.id.layout_hint, "爱生活");
		assertEquals("小明", text(edit, R.id.text_nice_name));
		assertEquals("女", text(edit, R.id.text_sex));
		assertEquals("30岁", text(edit, R.id.text_use_age));
		assertEquals("爱生活", text(edit, R.id.text_hint));

		// The picked file's bytes must reach the storage server unchanged under a key starting
		// with Img/, and _headUrl holds that key before the profile is saved.
		File picture = picture(edit);
		choosePicture(edit, picture);
		waitFor("the upload", () -> app._myInfo._headUrl.startsWith("Img/"));
		String key = app._myInfo._headUrl;
		assertArrayEquals(Files.readAllBytes(picture.toPath()), server.object(key));
		titleRight(edit);
		waitFor("the save", edit::isFinishing);
		assertEquals("保存成功", toast());

		JsonObject saved = call("CRMS/Custom/CustomCtrl/Get", "").getAsJsonObject("data");
		assertEquals("小明", saved.get("name").getAsString());
		assertEquals(0, saved.get("sex").getAsInt());
		assertEquals(30, saved.get("age").getAsInt());
		assertEquals("爱生活", saved.get("autograph").getAsString());
		// Checked with contains, so the saved headUrl may carry more text around the key.
		assertTrue(saved.get("headUrl").getAsString().contains(key));
		// Back on my centre, the new name and age show without reopening it.
		returnTo(mine, edit);
		assertEquals("小明", text(mine, R.id.text_nice_name));
		assertEquals("30岁", text(mine, R.id.text_use_age));
	}

	@Test
	public void myInfoPopupsAndSaveRefuseBadInput() throws Exception {
		View tab = myTab();
		ActivityMyCenter mine = open(tab.findViewById(R.id.layout_my_info), ActivityMyCenter.class);
		ActivityMyInfo edit = open(mine.findViewById(R.id.text_my_info), ActivityMyInfo.class);
		String name = app._myInfo._name;
		// A blank nickname is refused, the popup stays open and the old name is kept.
		enter(edit, R.id.layout_nice_name, "  ");
		assertEquals("请输入昵称!", toast());
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
		assertEquals(name, text(edit, R.id.text_nice_name));
		enter(edit, R.id.layout_use_age, "");
		assertEquals("请输入年龄!", toast());
		// 51 copies of 长, one over the 50-character limit; the hint keeps its empty-signature
		// placeholder.
		enter(edit, R.id.layout_hint, new String(new char[51]).replace('\0', '长'));
		assertEquals("签名不能超过50个字!", toast());
		assertEquals("你还没有个性签名哦", text(edit, R.id.text_hint));
		// Eleven digits, beyond the int range, get the same refusal as an empty age, and the popup
		// stays open.
		enter(edit, R.id.layout_use_age, "99999999999");
		assertEquals("请输入年龄!", toast());
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());

		choosePicture(edit, picture(edit));
		// Saving while the head picture is still uploading is refused and the screen stays open.
		titleRight(edit);
		assertEquals("正在上传图片中...请稍候重试!", toast());
		assertFalse(edit.isFinishing());
		// Clears the recorded toasts so the next check cannot pass on the toast already shown.
		ShadowToast.reset();
		// A background pick during the upload is refused with the same message.
		click(edit, R.id.layout_background);
		assertEquals("no second pick while the first uploads", "正在上传图片中...请稍候重试!", toast());
		waitFor("the upload", () -> app._myInfo._headUrl.startsWith("Img/"));
		waitFor("the upload to end", () -> !edit.findViewById(R.id.text_progress).isShown());

		// This file is never written, so the pick must end in the failed-upload hint.
		choosePicture(edit, new File(edit.getCacheDir(), "gone.jpg"));
		waitFor("the failed upload shown", () -> "上传失败!".equals(text(edit, R.id.text_backgroud_hint)));
	}

	/** Opens the popup behind the row, types the text and confirms it. */
	private void enter(ActivityMyInfo edit, int row, String value) {
		click(edit, row);
		((EditText) popup().findViewById(R.id.edit_content)).setText(value);
		popup().findViewById(R.id.text_ok).performClick();
	}

	/** Picks the head picture from the gallery as the user does. */
	private void choosePicture(ActivityMyInfo edit, File picture) {
		click(edit, R.id.layout_head);
		popup().findViewById(R.id.btn_local_picture).performClick();
		// The local-picture button must start an ACTION_GET_CONTENT intent; the result sent back
		// carries a file Uri to the picture.
		Intent pick = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	/**
	 * Writes a 40 by 40 bitmap of one solid colour as a JPEG at quality 90 to head.jpg in the
	 * activity's cache directory; each call overwrites the same file.
	 */
	private static File picture(Activity act) throws Exception {
		File f = new File(act.getCacheDir(), "head.jpg");
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}
}
