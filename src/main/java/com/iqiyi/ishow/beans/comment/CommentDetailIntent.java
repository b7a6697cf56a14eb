/*
 * Carries the parameters for opening a comment detail view. It is filled either by Gson from JSON
 * keys such as comment_id or push_user_id, or from a CommentSourceModel. The source ids go both
 * ways: the two-argument constructor copies them out of a model, and getSourceModel builds a new
 * model from them. The selected comment, moment detail id and the two action strings are set only
 * through Gson or setters.
 */
package com.iqiyi.ishow.beans.comment;

import com.google.gson.annotations.SerializedName;

/**
 * 评论详情
 */
public class CommentDetailIntent {

    @SerializedName("origin_comment_id")
    private String originCommentId;

    //comment id
    @SerializedName("comment_id")
    private String selectedComment = "";

    @SerializedName("qipu_id")
    private String qipuId;

    @SerializedName("video_id")
    private String videoId;

    @SerializedName("push_user_id")
    private String userId;

    @SerializedName("pic_text_id")
    private String picTextId;

    /**
     * Like selectedComment, this defaults to an empty string, so its getter returns an empty
     * string instead of null when neither the JSON nor a setter supplies a value. Gson keeps these
     * defaults because a no-argument constructor exists.
     */
    @SerializedName("moment_detail_id")
    private String momentDetailId = "";

    @SerializedName("video_action")
    private String videoAction;

    @SerializedName("moment_action")
    private String momentAction;

    public CommentDetailIntent() {
    }

    /**
     * Builds a fresh model on each call from the stored ids. The three-argument constructor takes
     * userId, videoId and picTextId in that order, and qipuId is set afterwards because that
     * constructor has no slot for it. No recommendation data is carried over, since this class
     * never stores any.
     */
    public CommentSourceModel getSourceModel() {
        CommentSourceModel commentSourceModel = new CommentSourceModel(userId, videoId, picTextId);
        commentSourceModel.setQipuId(qipuId);
        return commentSourceModel;
    }

    /**
     * With a null sourceModel the four ids stay null and only originCommentId is stored. In both
     * cases selectedComment and momentDetailId keep their empty-string defaults.
     */
    public CommentDetailIntent(CommentSourceModel sourceModel, String originCommentId) {
        if (sourceModel != null) {
            this.qipuId = sourceModel.getQipuId();
            this.videoId = sourceModel.getVideoId();
            this.userId = sourceModel.getUserId();
            this.picTextId = sourceModel.getPicTextId();
        }
        this.originCommentId = originCommentId;
    }

    public String getMomentAction() {
        return momentAction;
    }

    public String getMomentDetailId() {
        return momentDetailId;
    }

    public String getOriginCommentId() {
        return originCommentId;
    }

    public String getPicTextId() {
        return picTextId;
    }

    public String getQipuId() {
        return qipuId;
    }

    public String getSelectedComment() {
        return selectedComment;
    }

    public String getUserId() {
        return userId;
    }

    public String getVideoAction() {
        return videoAction;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setMomentAction(String momentAction) {
        this.momentAction = momentAction;
    }

    public void setMomentDetailId(String momentDetailId) {
        this.momentDetailId = momentDetailId;
    }

    public void setOriginCommentId(String originCommentId) {
        this.originCommentId = originCommentId;
    }

    public void setPicTextId(String picTextId) {
        this.picTextId = picTextId;
    }

    public void setQipuId(String qipuId) {
        this.qipuId = qipuId;
    }

    public void setSelectedComment(String selectedComment) {
        this.selectedComment = selectedComment;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVideoAction(String videoAction) {
        this.videoAction = videoAction;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
