/*
 * Identifies the content a set of comments belongs to, by user, qipu, video or picture-text id,
 * plus optional recommendation data from a short video. The two constructors fill different
 * subsets of these fields, and setters can fill in the rest.
 */
package com.iqiyi.ishow.beans.comment;

import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;

import java.io.Serializable;

public class CommentSourceModel implements Serializable {
    private String userId;
    private String qipuId;
    //视频id
    private String videoId;
    //图文id
    private String picTextId;
    //视频推荐信息
    private ShortVideoEntity.RecPbModel recpb;

    public CommentSourceModel() {
    }

    /**
     * Fills userId, qipuId, videoId and recpb, and leaves picTextId null.
     */
    public CommentSourceModel(String userId, String qipuId, String videoId, ShortVideoEntity.RecPbModel recpb) {
        this.userId = userId;
        this.qipuId = qipuId;
        this.videoId = videoId;
        this.recpb = recpb;
    }

    /**
     * The argument order is userId, videoId, picTextId. In the four-argument form qipuId comes
     * second instead, so swapping two string arguments still compiles without any warning. qipuId
     * and recpb stay null here.
     */
    public CommentSourceModel(String userId, String videoId, String picTextId) {
        this.userId = userId;
        this.videoId = videoId;
        this.picTextId = picTextId;
    }

    public String getPicTextId() {
        return picTextId;
    }

    public String getQipuId() {
        return qipuId;
    }

    public ShortVideoEntity.RecPbModel getRecpb() {
        return recpb;
    }

    public String getUserId() {
        return userId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setPicTextId(String picTextId) {
        this.picTextId = picTextId;
    }

    public void setQipuId(String qipuId) {
        this.qipuId = qipuId;
    }

    public void setRecpb(ShortVideoEntity.RecPbModel recpb) {
        this.recpb = recpb;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
