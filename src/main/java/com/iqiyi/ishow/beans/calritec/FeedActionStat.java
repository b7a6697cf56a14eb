/*
 * Holds a feed post's interaction counters for comments, likes and shares, plus two like flags,
 * is_like and liked. Every field is an int that stays 0 until set or filled from parsed data.
 */
package com.iqiyi.ishow.beans.calritec;

public class FeedActionStat {
    private int comment_count;
    /**
     * Nothing here keeps is_like and liked in step; each changes only through its own setter.
     */
    private int is_like;
    private int like_count;
    private int liked;
    private int share_count;

    public int getComment_count() {
        return comment_count;
    }

    public int getIs_like() {
        return is_like;
    }

    public int getLike_count() {
        return like_count;
    }

    public int getLiked() {
        return liked;
    }

    public int getShare_count() {
        return share_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public void setShare_count(int share_count) {
        this.share_count = share_count;
    }
}
