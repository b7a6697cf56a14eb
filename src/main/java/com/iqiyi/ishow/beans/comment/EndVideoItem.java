package com.iqiyi.ishow.beans.comment;

/**
 * The footer row that ends a comment list.
 */
public class EndVideoItem extends CommentItem {
    public static final EndVideoItem END_ITEM = new EndVideoItem();
}
