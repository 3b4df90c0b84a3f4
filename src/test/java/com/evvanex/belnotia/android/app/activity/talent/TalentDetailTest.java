/*
 * Robolectric tests of the talent detail screen, opened from the feed after a seller has posted a
 * service and a talent. A buyer plays through the video URL, pictures, read count, like, comments,
 * replies including a resend after a network failure, share, collect, follow and the author's
 * services. A guest is sent to log in and a blank comment is refused. Server state is read back
 * through mine, which looks up the seller's talent by name.
 */
package com.evvanex.belnotia.android.app.activity.talent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.ActivityLogin;
import com.evvanex.belnotia.android.app.activity.common.ActivityShowPictures;
import com.evvanex.belnotia.android.app.activity.services.ActivityServicesDetail;
import com.evvanex.belnotia.android.app.activity.services.ServicesTestBase;
import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TalentDetailTest extends ServicesTestBase {

	@Test
	public void aBuyerViewsLikesCommentsSharesCollectsAndFollowsATalent() throws Exception {
		// The suffix keeps names unique per run: a nanoTime ending in 1234567890 gives 街舞67890.
		String talent = "街舞" + System.nanoTime() % 100000, service = "舞蹈课" + System.nanoTime() % 100000;
		seller(service, talent);
		buyer();
		ActivityTalentDetail d = openFromFeed(0, talent, ActivityTalentDetail.class);
		assertEquals(talent, text(d, R.id.text_title));
		JCVideoPlayerStandard player = d.findViewById(R.id.custom_videoplayer_standard);
		// The video URL is _ossFileUrl + "Video/" + the talent name + ".mp4".
		assertEquals(app._serverConfig._ossFileUrl + "Video/" + talent + ".mp4", player.url);
		ViewGroup pictures = d.findViewById(R.id.layout_talent_pictures);
		assertEquals(3, pictures.getChildCount());
		click(pictures.getChildAt(1));
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityShowPictures.class.getName(), shown.getComponent().getClassName());
		// Clicking picture 1 passes just that picture's URL, wrapped in _ossImgUrl and
		// _ossImgStyleAll.
		assertEquals(app._serverConfig._ossImgUrl + PICTURES[1] + app._serverConfig._ossImgStyleAll, shown.getStringExtra("imageList"));
		// Opening the detail must raise the server's read_num to 1.
		waitFor("the read counted", () -> mine(talent).get("read_num").getAsInt() == 1);

		click(d, R.id.text_good_number);
		waitFor("the like", () -> "1".equals(text(d, R.id.text_good_number)));
		assertEquals("点赞成功", toast());

		type(d, R.id.edit_comment, "跳得真好");
		click(d, R.id.text_submit_comment);
		LinearLayout comments = d.findViewById(R.id.layout_comments);
		// A top-level comment appears as the one row in layout_comments.
		waitFor("the comment", () -> comments.getChildCount() == 1 && "跳得真好".equals(shown(comments.getChildAt(0), R.id.text_content)));
		click(comments.getChildAt(0).findViewById(R.id.text_reply));
		type(d, R.id.edit_comment, "谢谢支持");
		click(d, R.id.text_submit_comment);
		// A reply does not add a row; it nests as the single child of that comment's
		// layout_sub_comment.
		waitFor("the reply", () -> ((ViewGroup) d.findViewById(R.id.layout_comments)).getChildCount() == 1
				&& ((ViewGroup) ((ViewGroup) d.findViewById(R.id.layout_comments)).getChildAt(0).findViewById(R.id.layout_sub_comment)).getChildCount() == 1);
		ViewGroup sub = ((ViewGroup) ((ViewGroup) d.findViewById(R.id.layout_comments)).getChildAt(0).findViewById(R.id.layout_sub_comment));
		// The reply row's first TextView ends with a colon and then the reply text.
		assertTrue(((android.widget.TextView) ((ViewGroup) sub.getChildAt(0)).getChildAt(0)).getText().toString().endsWith(":谢谢支持"));
		assertEquals("", text(d, R.id.edit_comment));
		click(((ViewGroup) d.findViewById(R.id.layout_comments)).getChildAt(0).findViewById(R.id.text_reply));
		type(d, R.id.edit_comment, "再说一句");
		// Port 1 on localhost refuses the connection, so this submit fails.
		JsonRequest.s_serverUrl = "http://localhost:1/"; // the network is gone while the reply is sent
		// The reset ensures only a toast from the failing submit ends the wait.
		ShadowToast.reset();
		click(d, R.id.text_submit_comment);
		waitFor("the failed reply", () -> ShadowToast.getLatestToast() != null);
		JsonRequest.s_serverUrl = server.baseUrl();
		// The text is resubmitted with the server restored; two top-level rows mean it went out as
		// a new comment, not a reply.
		click(d, R.id.text_submit_comment);
		waitFor("the comment sent again", () -> ((ViewGroup) d.findViewById(R.id.layout_comments)).getChildCount() == 2);
		// The first entry of the first page is expected to be the resent text.
		JsonObject again = call("CMS/UnCustom/UnTalentReview/GetList", "{\"index\":1,\"talentId\":\"" + mine(talent).get("id").getAsString() + "\"}")
				.getAsJsonObject("data").getAsJsonArray("data").get(0).getAsJsonObject();
		assertEquals("再说一句", again.get("content").getAsString());
		assertEquals("sent again as a comment to no one", "", again.get("content_user_id").getAsString());

		click(d, R.id.image_talent_share);
		// The stub ShareAction records each share; exactly one is expected, with the talent name
		// as title.
		assertEquals(1, ShareAction.shared().size());
		// The shared link is _shareTalent followed by the talent's server id.
		assertEquals(app._serverConfig._shareTalent + mine(talent).get("id").getAsString(), ShareAction.shared().get(0).targetUrl);
		assertEquals(talent, ShareAction.shared().get(0).title);

		collectAndFollow(d, 0, talent);

		ViewGroup services = d.findViewById(R.id.layout_services);
		// The author's single service is listed, and its jump opens that service's detail.
		waitFor("the author's services", () -> services.getChildCount() == 1);
		assertEquals(View.VISIBLE, d.findViewById(R.id.layout_show_ta_services).getVisibility());
		assertEquals(service, text(services.getChildAt(0), R.id.text_services_title));
		click(services.getChildAt(0).findViewById(R.id.text_jump));
		assertEquals(service, text(follow(ActivityServicesDetail.class), R.id.text_title));
	}

	@Test
	public void aGuestIsSentToLogInAndAnEmptyCommentIsRefused() {
		String talent = "魔术" + System.nanoTime() % 100000;
		seller("魔术教学" + System.nanoTime() % 100000, talent);
		// Without buyer() the screen is opened as a guest.
		ActivityTalentDetail d = openFromFeed(0, talent, ActivityTalentDetail.class);
		click(d, R.id.text_good_number);
		assertEquals(ActivityLogin.class.getName(), started());
		titleRight(d);
		// Saving through the title-bar popup also requires login.
		click(popup().findViewById(R.id.btn_save_content));
		assertEquals(ActivityLogin.class.getName(), started());

		// A comment of only spaces counts as empty and is refused with a toast.
		type(d, R.id.edit_comment, "   ");
		click(d, R.id.text_submit_comment);
		assertEquals("请输入评论的内容!", toast());
		type(d, R.id.edit_comment, "我也想学");
		click(d, R.id.text_submit_comment);
		// A real comment from a guest shows a dialog, and confirming it opens ActivityLogin.
		waitFor("the login prompt", () -> dialog(d) != null);
		confirm(d);
		assertEquals(ActivityLogin.class.getName(), started());
		// Nothing the guest tried may reach the server, so both counts stay 0.
		assertEquals(0, mine(talent).get("review_num").getAsInt());
		assertEquals(0, mine(talent).get("likes_num").getAsInt());
	}

	/**
	 * Only the first page of the seller's talents is searched; no match throws an AssertionError.
	 */
	private JsonObject mine(String talent) {
		for (com.google.gson.JsonElement e : call("CMS/UnCustom/UnTalent/List", "{\"index\":1,\"userId\":\"" + sellerId + "\"}")
				.getAsJsonObject("data").getAsJsonArray("data"))
			if (talent.equals(e.getAsJsonObject().get("name").getAsString())) return e.getAsJsonObject();
		throw new AssertionError("no talent " + talent);
	}
}
