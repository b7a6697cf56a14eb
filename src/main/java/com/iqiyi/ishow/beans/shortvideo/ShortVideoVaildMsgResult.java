/*
 * Carries two int values, video and comment, each 0 until set; the accessors only read and write
 * them.
 */
package com.iqiyi.ishow.beans.shortvideo;

public class ShortVideoVaildMsgResult {

    private int video;
    private int comment;

    public int getComment() {
        return comment;
    }

    public int getVideo() {
        return video;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public void setVideo(int video) {
        this.video = video;
    }


}
