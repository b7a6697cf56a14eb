package com.iqiyi.ishow.beans.calritec;

/**
 * Whether the user has published a moment: any is_published above 0 counts as published.
 */
public class CheckUserMoment {
    private int is_published;

    public int getIs_published() {
        return is_published;
    }
}
