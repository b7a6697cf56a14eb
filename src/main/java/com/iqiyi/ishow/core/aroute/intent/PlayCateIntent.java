/*
 * Plain holder for a live category's id, name and tag, passed around as one value. Unlike most
 * classes in this package, it does not extend BaseIntent.
 */
package com.iqiyi.ishow.core.aroute.intent;

public class PlayCateIntent {
    private String liveCate;
    private String liveCateName;
    private String liveCateTag;

    /**
     * Stores the three arguments as given, null included; the no-argument constructor leaves all
     * three null.
     */
    public PlayCateIntent(String liveCate, String liveCateName, String liveCateTag) {
        this.liveCate = liveCate;
        this.liveCateName = liveCateName;
        this.liveCateTag = liveCateTag;
    }

    public PlayCateIntent() {
    }

    public String getLiveCate() {
        return liveCate;
    }

    public void setLiveCate(String liveCate) {
        this.liveCate = liveCate;
    }

    public String getLiveCateName() {
        return liveCateName;
    }

    public void setLiveCateName(String liveCateName) {
        this.liveCateName = liveCateName;
    }
    public String getLiveCateTag() {
        return liveCateTag;
    }
    public void setLiveCateTag(String liveCateTag) {
        this.liveCateTag = liveCateTag;
    }
}
