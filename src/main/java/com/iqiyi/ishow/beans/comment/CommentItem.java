/*
 * Models one comment as parsed by Gson from JSON, including its replies (sub_comments), the
 * comments above it (parent_comments), the reply count, the like state and the audit status. The
 * convert methods re-type a comment as one of two subtypes by copying its fields one by one.
 * equals matches comments by content, and the hash is keyed on comment_id alone.
 */
package com.iqiyi.ishow.beans.comment;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.tab.BaseSerializable;

public class CommentItem extends BaseSerializable {
    @SerializedName("add_time")
    public String add_time;//评论的时间

    @SerializedName("parent_comment_id")
    public String parent_comment_id;

    @SerializedName("comment_id")
    public String comment_id;//评论id

    @SerializedName("user_id")
    public String user_id;//评论人id

    @SerializedName("user_icon")
    public String icon;//评论人头像

    @SerializedName("content")
    public String content;//评论的内容

    @SerializedName("nick_name")
    public String nick_name;//评论人昵称

    @SerializedName("like_count")
    public int like_count;//赞数

    @SerializedName("liked")
    public int liked;//是否已赞

    @SerializedName("readable_time")
    public String readable_time;//时间

    /**
     * The elements are declared as ChildCommentItem, so Gson builds that subtype for each reply.
     * parentComments holds plain CommentItem objects.
     */
    @SerializedName("sub_comments")
    public List<ChildCommentItem> subComments;

    @SerializedName("parent_comments")
    public List<CommentItem> parentComments;

    @SerializedName("sub_count")
    public int sub_count;

    @SerializedName("ip_location")
    public String ipLocation;

    @SerializedName("audit_status")
    public int auditStatus;

    @SerializedName("audit_status_str")
    public String auditStatusStr;

    /**
     * Copies all sixteen fields into a new ChildCommentItem. The copy is shallow: subComments and
     * parentComments are the same list objects as in this item, so changing a list through either
     * item changes it for both. Any field added to this class must also be copied here.
     */
    public ChildCommentItem convert2ChildComment() {
        ChildCommentItem childCommentItem = new ChildCommentItem();
        childCommentItem.add_time = add_time;
        childCommentItem.parent_comment_id = parent_comment_id;
        childCommentItem.comment_id = comment_id;
        childCommentItem.user_id = user_id;
        childCommentItem.icon = icon;
        childCommentItem.content = content;
        childCommentItem.nick_name = nick_name;
        childCommentItem.like_count = like_count;
        childCommentItem.liked = liked;
        childCommentItem.readable_time = readable_time;
        childCommentItem.subComments = subComments;
        childCommentItem.parentComments = parentComments;
        childCommentItem.sub_count = sub_count;
        childCommentItem.ipLocation = ipLocation;
        childCommentItem.auditStatus = auditStatus;
        childCommentItem.auditStatusStr = auditStatusStr;
        return childCommentItem;
    }

    /**
     * Performs the same shallow, field-by-field copy as convert2ChildComment, but into a
     * DetailChildCommentItem. Keep both methods in step when fields change.
     */
    public DetailChildCommentItem convert2DetailChildComment() {
        DetailChildCommentItem subComment = new DetailChildCommentItem();
        subComment.add_time = add_time;
        subComment.parent_comment_id = parent_comment_id;
        subComment.comment_id = comment_id;
        subComment.user_id = user_id;
        subComment.icon = icon;
        subComment.content = content;
        subComment.nick_name = nick_name;
        subComment.like_count = like_count;
        subComment.liked = liked;
        subComment.readable_time = readable_time;
        subComment.subComments = subComments;
        subComment.parentComments = parentComments;
        subComment.sub_count = sub_count;
        subComment.ipLocation = ipLocation;
        subComment.auditStatus = auditStatus;
        subComment.auditStatusStr = auditStatusStr;
        return subComment;
    }

    /**
     * Two items are equal only when they have the exact same runtime class and all eleven listed
     * fields match, so a ChildCommentItem never equals a CommentItem holding identical data.
     * subComments, parentComments, ipLocation and the two audit fields are not compared.
     * parent_comment_id and icon are compared with TextUtils.equals, which treats two nulls as
     * equal. For example, two items with the same comment_id but like_count values of 3 and 4 are
     * unequal, yet they share a hash code.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CommentItem that = (CommentItem) o;

        return like_count != that.like_count
                || liked != that.liked
                || sub_count != that.sub_count
                || !TextUtils.equals(parent_comment_id, that.parent_comment_id)
                || !comment_id.equals(that.comment_id)
                || !user_id.equals(that.user_id)
                || !TextUtils.equals(icon, that.icon)
                || !add_time.equals(that.add_time)
                || !content.equals(that.content)
                || !nick_name.equals(that.nick_name)
                || !readable_time.equals(that.readable_time)
                ? false : true;
    }

    /**
     * Hash comes only from comment_id, so items that are equal always share a hash. A null
     * comment_id hashes to 0.
     */
    @Override
    public int hashCode() {
        return comment_id == null ? 0 : comment_id.hashCode();
    }
}
