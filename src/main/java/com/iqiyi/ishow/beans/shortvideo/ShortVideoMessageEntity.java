/*
 * Models one short-video notification message as filled by Gson: an outer record with id, int
 * type, video id, title, send time, status and sub-type, plus a nested ContentModel holding the
 * acting user's fields, comment texts and ids, and two nested action objects. Gson binds each
 * field by its SerializedName key, or by the field name where there is none. The getters and
 * setters only read and write those fields. Every class here implements Serializable, so a whole
 * message, nested objects included, goes through Java serialization together.
 * ContentModel.isVideoMsg is the only method with logic.
 */
package com.iqiyi.ishow.beans.shortvideo;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShortVideoMessageEntity implements Serializable {

    /**
     * Three codes, 1 to 3, grouped apart from the codes 4 to 6 below; they are plain ints, and the
     * type setter and Gson accept any int, so a value outside 1 to 6 is stored unchanged.
     */
    public static final int MESSAGE_TYPE_LIKE_VIDEO = 1;
    public static final int MESSAGE_TYPE_LIKE_COMMENTS = 2;
    public static final int MESSAGE_TYPE_LIKE_REPLYS = 3;

    /**
     * The second group continues the numbering from 4, so the six codes are distinct and run from
     * 1 to 6 without gaps.
     */
    public static final int MESSAGE_TYPE_COMMENTS = 4;
    public static final int MESSAGE_TYPE_REPLY_COMMENTS = 5;
    public static final int MESSAGE_TYPE_REPLY_REPLYS = 6;

    private long id;
    /**
     * An int here, unlike ContentModel.type, which is a String read by isVideoMsg; the two are
     * separate values.
     */
    private int type;
    @SerializedName("video_id")
    private String videoId;
    private String title;
    /**
     * Kept as the raw send_time string; nothing in this class parses or formats it.
     */
    @SerializedName("send_time")
    private String sendTime;
    private int status;

    @SerializedName("sub_type")
    private int subType;


    /**
     * A boxed Boolean starting at null, so a caller can tell an unset value apart from true or
     * false. Gson only overwrites it when a hasEllipsis key is present, and setHasEllipsis(null)
     * puts it back to unset.
     */
    private Boolean hasEllipsis =null;
    /**
     * Same three-state convention as hasEllipsis, kept as a separate value.
     */
    private Boolean hasRefEllipsis =null;

    public ContentModel getContent() {
        return content;
    }

    public void setContent(ContentModel content) {
        this.content = content;
    }

    /**
     * Read from the content key and null when that key is absent, so a caller must check
     * getContent before reading its fields.
     */
    private ContentModel content;

    public Boolean getHasEllipsis() {
        return hasEllipsis;
    }

    public void setHasEllipsis(Boolean hasEllipsis) {
        this.hasEllipsis = hasEllipsis;
    }

    public Boolean getHasRefEllipsis() {
        return hasRefEllipsis;
    }

    public void setHasRefEllipsis(Boolean hasRefEllipsis) {
        this.hasRefEllipsis = hasRefEllipsis;
    }



    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * Holds the user fields, comment texts and ids, and two action objects of one message; it is
     * Serializable, so it is written and read along with the outer message.
     */
    public static class ContentModel implements Serializable{
        @SerializedName("pic_url")
        private String picurl;
        private String comment;
        private String type;
        @SerializedName("msg_type")
        private int msgType;
        @SerializedName("nick_name")
        private String nickName;
        @SerializedName("user_icon")
        private String userIcon;
        @SerializedName("user_id")
        private String userId;
        /**
         * Read from moment_feed_flag while the field and its accessors keep the name calriTecFlag,
         * so JSON binding rests on the annotation, not on the name.
         */
        @SerializedName("moment_feed_flag")
        private int calriTecFlag;
        /**
         * An int, while originCommentId and myCommentId are Strings, so comparing these ids needs
         * a conversion first.
         */
        @SerializedName("comment_id")
        private int commentId;
        @SerializedName("origin_comment_id")
        private String originCommentId;
        @SerializedName("my_comment_id")
        private String myCommentId;

        @SerializedName("my_parent_content")
        private String originContent;//评论被引用的内容

        public String getMyComment() {
            return myComment;
        }

        public void setMyComment(String myComment) {
            this.myComment = myComment;
        }

        @SerializedName("my_comment")
        private String myComment;//当前评论内容

        public String getMyCommentId() {
            return myCommentId;
        }

        public void setMyCommentId(String myCommentId) {
            this.myCommentId = myCommentId;
        }

        public int getMsgType() {
            return msgType;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        @SerializedName("my_nick_name")
        private String myNickName;

        public int getCalriTecFlag() {
            return calriTecFlag;
        }

        public void setCalriTecFlag(int calriTecFlag) {
            this.calriTecFlag = calriTecFlag;
        }

        public int getCommentId() {
            return commentId;
        }

        public void setCommentId(int commentId) {
            this.commentId = commentId;
        }

        public String getOriginCommentId() {
            return originCommentId;
        }

        public void setOriginCommentId(String originCommentId) {
            this.originCommentId = originCommentId;
        }

        public String getMyNickName() {
            return myNickName;
        }

        public void setMyNickName(String myNickName) {
            this.myNickName = myNickName;
        }

        public String getOriginContent() {
            return originContent;
        }

        public void setOriginContent(String originContent) {
            this.originContent = originContent;
        }

        public String getPicurl() {
            return picurl;
        }

        public void setPicurl(String picurl) {
            this.picurl = picurl;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }


        /**
         * action_new_type and action_type bind to two separate nested objects; either is null when
         * its key is missing.
         */
        @SerializedName("action_new_type")
        private ActionNewTypeModel actionNewType;

        @SerializedName("action_type")
        private ActionTypeModel actionType;
        /**
         * Only a getter exists, so this value arrives through Gson or Java deserialization rather
         * than through a setter.
         */
        @SerializedName("pic_text_id")
        private String picTextId;

        //type为空或2时标示短视频
        public boolean isVideoMsg(){
            // Null or empty type and the string "2" both count as video: null gives true, "" gives
            // true, "2" gives true, "1" gives false, and " 2" gives false because TextUtils.equals
            // compares exactly.
            return TextUtils.isEmpty(type)||TextUtils.equals(type,"2");
        }
        public ActionNewTypeModel getActionNewType() {
            return actionNewType;
        }

        public void setActionNewType(ActionNewTypeModel actionNewType) {
            this.actionNewType = actionNewType;
        }

        public ActionTypeModel getActionType() {
            return actionType;
        }

        public void setActionType(ActionTypeModel actionType) {
            this.actionType = actionType;
        }

        public String getPicTextId() {
            return picTextId;
        }

        /**
         * Holds an int actionType, bound from the actionType key because it has no annotation, and
         * a moment_detail_id string.
         */
        public static class ActionNewTypeModel implements Serializable{
            private int actionType;
            @SerializedName("moment_detail_id")
            private String momentDetailId;

            public int getActionType() {
                return actionType;
            }

            public void setActionType(int actionType) {
                this.actionType = actionType;
            }

            public String getMomentDetailId() {
                return momentDetailId;
            }

            public void setMomentDetailId(String momentDetailId) {
                this.momentDetailId = momentDetailId;
            }
        }

        /**
         * Besides the int actionType, carries qipu_id, video_id and show_comment, all as Strings.
         */
        public static class ActionTypeModel implements Serializable {
            private int actionType;
            @SerializedName("qipu_id")
            private String qipuId;
            @SerializedName("video_id")
            private String videoId;
            @SerializedName("show_comment")
            private String showComment;

            public int getActionType() {
                return actionType;
            }

            public void setActionType(int actionType) {
                this.actionType = actionType;
            }

            public String getQipuId() {
                return qipuId;
            }

            public void setQipuId(String qipuId) {
                this.qipuId = qipuId;
            }

            public String getVideoId() {
                return videoId;
            }

            public void setVideoId(String videoId) {
                this.videoId = videoId;
            }

            public String getShowComment() {
                return showComment;
            }

            public void setShowComment(String showComment) {
                this.showComment = showComment;
            }
        }

    }



    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }
}
