/*
 * Bundles the look of the comment list's container: a background drawable resource id, a mask
 * color and the CommentTheme used for the comments inside it. Each of the two shared presets pairs
 * its background with the matching CommentTheme preset.
 */
package com.iqiyi.ishow.beans.comment;

import android.graphics.Color;

import com.iqiyi.ishow.qxcommon.R;

/**
 * 评论列表的背景
 */
public class CommentContainerTheme {
    public static final CommentContainerTheme THEME_LIGHT = new CommentContainerTheme(R.drawable.bg_ffffff_radius_5dp, Color.parseColor("#77000000"), CommentTheme.THEME_LIGHT);

    public static final CommentContainerTheme THEME_DARK = new CommentContainerTheme(R.drawable.bg_e6000000_radius_5dp, Color.TRANSPARENT, CommentTheme.THEME_DARK);

    private int containerDrawable;

    private int maskColor;

    private CommentTheme commentTheme;

    /**
     * There are no setters, so the values passed here stay fixed for the object's life, and the
     * two presets can be shared safely by every caller.
     */
    public CommentContainerTheme(int containerDrawable, int maskColor, CommentTheme commentTheme) {
        this.containerDrawable = containerDrawable;
        this.maskColor = maskColor;
        this.commentTheme = commentTheme;
    }

    public CommentTheme getCommentTheme() {
        return commentTheme;
    }

    public int getContainerDrawable() {
        return containerDrawable;
    }

    public int getMaskColor() {
        return maskColor;
    }
}
