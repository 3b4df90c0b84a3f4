/*
 * Collects the values for posting a comment; clear resets them so one instance can be reused for
 * the next request.
 */
package com.evvanex.belnotia.android.app.struct;

// 技能秀评论请求类
public class SkillCommentRequest {
    public String _content;
    public int _parentId;
    public String _photo;
    public int _replayId;
    public String _replayName;
    public int _showId;
    public int _sourceUserId;
    public int _userId;
    public String _userName;

    /**
     * Calls clear so a new request starts with empty strings and zeros instead of null strings.
     */
    public SkillCommentRequest() {
        clear();
    }

    public void clear() {
        _showId = 0;
        _content = "";
        _parentId = 0;

        _sourceUserId = 0;
        _userId = 0;
        _userName = "";
        _photo = "";

        _replayId = 0;
        _replayName = "";
    }
}
