package com.iqiyi.ishow.beans.comment;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of comments; has_more is 1 while more pages follow.
 */
public class CommentBean {
    @SerializedName("comments")
    public List<CommentItem> comments;
    @SerializedName("has_more")
    public int has_more;
    @SerializedName("comment_count")
    public int commentCount;
    @SerializedName("origin_comment")
    public CommentItem originComment;
    /** The child-comment page that was fetched; set by the client. */
    public int currChildPage;
}
