/*
 * CommentItem subtype created by convert2DetailChildComment. It adds no fields, only a
 * serialVersionUID.
 */
package com.iqiyi.ishow.beans.comment;

public class DetailChildCommentItem extends CommentItem {
    private static final long serialVersionUID = 42;
    public DetailChildCommentItem() {
    }
}
