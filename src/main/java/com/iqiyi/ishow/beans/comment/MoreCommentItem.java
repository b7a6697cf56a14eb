/*
 * Comment entry that keeps a reference to another CommentItem, plus an expanded flag that starts
 * false.
 */
package com.iqiyi.ishow.beans.comment;

public class MoreCommentItem extends CommentItem {

    public CommentItem originComment;

    public boolean isExpand = false;

    public MoreCommentItem(CommentItem origin) {
        originComment = origin;
    }
}
