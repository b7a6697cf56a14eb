/*
 * Holds the colors, drawable resource ids and two flags used to style comment views, with light
 * and dark presets. Each preset is built once during static initialization. In both presets the
 * like-count color is read through PermissionChecker.getColor with AppHelper.context at that
 * moment, not on each use. Instances expose only getters, so the presets act as shared, fixed
 * values.
 */
package com.iqiyi.ishow.beans.comment;

import android.graphics.Color;

import com.iqiyi.ishow.qxcommon.R;

import app.notify.AppHelper;

import app.restrictions.PermissionChecker;

public class CommentTheme {
    /**
     * Arguments map by position to the constructor below. Its drawable parameters run comment,
     * subcomment, reply, replyMore, which is not the order in which the fields are declared. The
     * light preset ends with a white bottom color, hideTriangle true and showDivider true.
     */
    public static final CommentTheme THEME_LIGHT = new CommentTheme(Color.parseColor("#333333"), Color.parseColor("#333333"), Color.BLACK, Color.parseColor("#333333"),
            Color.parseColor("#999999"),
            Color.parseColor("#999999"), PermissionChecker.getColor(AppHelper.context, R.color.app_text_secondary_color), Color.parseColor("#999999"),
            Color.parseColor("#999999"), R.drawable.bg_comment_root_light, R.drawable.bg_subcomment_root_light, R.drawable.bg_comment_reply_light,
            R.drawable.icon_triangle_light, R.drawable.bg_comment_input_light, Color.WHITE, true, true);

    /**
     * The dark preset ends with a black bottom color and false for both hideTriangle and
     * showDivider. icon_triangle_dark is the thirteenth argument, so it lands in
     * replyMoreDrawable.
     */
    public static final CommentTheme THEME_DARK = new CommentTheme(Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE,
            Color.parseColor("#99ffffff"), Color.parseColor("#66ffffff"), PermissionChecker.getColor(AppHelper.context, R.color.app_text_secondary_color),
            Color.parseColor("#66ffffff"),
            Color.parseColor("#99ffffff"), R.drawable.bg_comment_root_dark, R.drawable.bg_subcomment_root_dark, R.drawable.bg_comment_reply_dark,
            R.drawable.icon_triangle_dark, R.drawable.bg_comment_input_dark, Color.BLACK, false, false);

    /**
     * Fields ending in Color hold resolved ARGB ints from Color constants or parseColor. Fields
     * ending in Drawable hold resource ids that still have to be loaded.
     */
    private int titleColor;
    private int statusColor;
    private int backBtnColor;
    private int commentColor;
    private int nickNameColor;
    private int readableTimeColor;
    private int likeCountColor;
    private int unlikeCountColor;
    private int replyMoreColor;
    private int replyDrawable;
    private int replyMoreDrawable;
    private int commentDrawable;
    private int subCommentDrawable;
    private int inputDrawable;
    private int bottomColor;
    private boolean hideTriangle;
    private boolean showDivider;

    /**
     * Takes seventeen positional arguments, fifteen of them int. Colors and drawable ids share one
     * type, so the compiler cannot catch a swapped pair. Keep call sites aligned with this
     * parameter order, where replyDrawable follows subCommentDrawable.
     */
    public CommentTheme(int titleColor, int statusColor, int backBtnColor, int commentColor, int nickNameColor, int readableTimeColor, int likeCountColor, int unlikeCountColor, int replyMoreColor, int commentDrawable, int subCommentDrawable, int replyDrawable, int replyMoreDrawable, int inputDrawable, int bottomColor, boolean hideTriangle, boolean showDivider) {
        this.titleColor = titleColor;
        this.statusColor = statusColor;
        this.backBtnColor = backBtnColor;
        this.commentColor = commentColor;
        this.nickNameColor = nickNameColor;
        this.readableTimeColor = readableTimeColor;
        this.likeCountColor = likeCountColor;
        this.unlikeCountColor = unlikeCountColor;
        this.replyMoreColor = replyMoreColor;
        this.replyDrawable = replyDrawable;
        this.replyMoreDrawable = replyMoreDrawable;
        this.commentDrawable = commentDrawable;
        this.subCommentDrawable = subCommentDrawable;
        this.inputDrawable = inputDrawable;
        this.bottomColor = bottomColor;
        this.hideTriangle = hideTriangle;
        this.showDivider = showDivider;
    }

    public int getBackBtnColor() {
        return backBtnColor;
    }

    public int getBottomColor() {
        return bottomColor;
    }

    public int getCommentColor() {
        return commentColor;
    }

    public int getCommentDrawable() {
        return commentDrawable;
    }

    public int getInputDrawable() {
        return inputDrawable;
    }

    public int getLikeCountColor() {
        return likeCountColor;
    }

    public int getNickNameColor() {
        return nickNameColor;
    }

    public int getReadableTimeColor() {
        return readableTimeColor;
    }

    public int getReplyDrawable() {
        return replyDrawable;
    }

    public int getReplyMoreColor() {
        return replyMoreColor;
    }

    public int getReplyMoreDrawable() {
        return replyMoreDrawable;
    }

    public int getStatusColor() {
        return statusColor;
    }

    public int getSubCommentDrawable() {
        return subCommentDrawable;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getUnlikeCountColor() {
        return unlikeCountColor;
    }

    public boolean isHideTriangle() {
        return hideTriangle;
    }

    public boolean isShowDivider() {
        return showDivider;
    }
}
