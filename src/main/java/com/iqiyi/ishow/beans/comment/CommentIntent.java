/*
 * Holds the options for showing a comment list: the content the comments belong to, the pager
 * position, the visual theme, the empty-state text resource, and the origin and selected comment
 * ids. Callers fill it through the constructor or setters and read it back through getters. Only
 * the theme getter does more than return a field.
 */
package com.iqiyi.ishow.beans.comment;

import com.iqiyi.ishow.qxcommon.R;

public class CommentIntent {
    private CommentSourceModel sourceModel;

    private String originCommentId = "";

    private boolean hideTitle = false;

    //comment id
    private String selectedComment = "";

    private int pagerPosition;

    private CommentTheme commentTheme;

    /**
     * This is a string resource id, not text. It stays R.string.small_video_comment_empty until
     * setEmptyStatusId replaces it.
     */
    private int emptyStatusId = R.string.small_video_comment_empty;

    public CommentIntent() {
    }

    /**
     * Falls back to THEME_DARK when no theme was given, meaning null from the no-argument
     * constructor, the full constructor or the setter. It stores that fallback, so later calls
     * return the same preset until the setter changes it.
     */
    public CommentTheme getCommentTheme() {
        if (commentTheme == null) {
            commentTheme = CommentTheme.THEME_DARK;
        }
        return commentTheme;
    }

    /**
     * A null originCommentId here replaces the field's empty-string default with null.
     * selectedComment and hideTitle keep their defaults of an empty string and false.
     */
    public CommentIntent(CommentSourceModel sourceModel, int pagerPosition, CommentTheme commentTheme, String originCommentId) {
        this.sourceModel = sourceModel;
        this.pagerPosition = pagerPosition;
        this.commentTheme = commentTheme;
        this.originCommentId = originCommentId;
    }

    public int getEmptyStatusId() {
        return emptyStatusId;
    }

    public String getOriginCommentId() {
        return originCommentId;
    }

    public int getPagerPosition() {
        return pagerPosition;
    }

    public String getSelectedComment() {
        return selectedComment;
    }

    public CommentSourceModel getSourceModel() {
        return sourceModel;
    }

    public boolean isHideTitle() {
        return hideTitle;
    }

    public void setCommentTheme(CommentTheme commentTheme) {
        this.commentTheme = commentTheme;
    }

    public void setEmptyStatusId(int emptyStatusId) {
        this.emptyStatusId = emptyStatusId;
    }

    public void setHideTitle(boolean hideTitle) {
        this.hideTitle = hideTitle;
    }

    public void setOriginCommentId(String originCommentId) {
        this.originCommentId = originCommentId;
    }

    public void setPagerPosition(int pagerPosition) {
        this.pagerPosition = pagerPosition;
    }

    public void setSelectedComment(String selectedComment) {
        this.selectedComment = selectedComment;
    }

    public void setSourceModel(CommentSourceModel sourceModel) {
        this.sourceModel = sourceModel;
    }
}
