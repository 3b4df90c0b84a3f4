package com.evvanex.belnotia.android.app.struct;

// 发布技能时提交的内容
public class PublishInfo {
	private String categoryName;
	private String showCategoryId;
	private String videoTimeLength;
	private String title;
	private String contents;
	private String userId;

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getShowCategoryId() {
		return showCategoryId;
	}

	public void setShowCategoryId(String showCategoryId) {
		this.showCategoryId = showCategoryId;
	}

	public String getVideoTimeLength() {
		return videoTimeLength;
	}

	public void setVideoTimeLength(String videoTimeLength) {
		this.videoTimeLength = videoTimeLength;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
