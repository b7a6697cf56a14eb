/*
 * Marker subtype of CommentItem, created by convert2ChildComment, with a fixed serialVersionUID.
 */
package com.iqiyi.ishow.beans.comment;

public class ChildCommentItem extends CommentItem {
    private static final long serialVersionUID = 42;
}
