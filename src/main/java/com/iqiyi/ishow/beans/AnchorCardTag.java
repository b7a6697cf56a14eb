/*
 * Holds one anchor-card tag as read by Gson. update merges a newer copy into it, taking the
 * incoming score or, when that score is blank, moving the stored score by one according to the new
 * like status.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.utils.StringUtils;

import app.log10.TextFormat;

public class AnchorCardTag {


    @SerializedName("name")
    public String name;
    @SerializedName("tag_id")
    public String id;
    @SerializedName("status")
    public String status;
    @SerializedName("tag_text_color")
    public String textColor;
    @SerializedName("score")
    public String score;
    @SerializedName("tag_background_img")
    public String background;

    /**
     * Parses the stored score with fallback 0, then adds 1 if liked() and subtracts 1 otherwise.
     * With score "5" and status "1" the result is "6"; with status "0" it is "4".
     */
    private void updateScore() {
        int baseScore = TextFormat.parseIntOr(getScore(), 0);
        boolean liked = liked();
        baseScore += liked ? 1 : -1;
        this.score = String.valueOf(baseScore);
    }

    public void update(AnchorCardTag tag) {
        if (null == tag) {
            return;
        }
        this.name = tag.name;
        this.id = tag.id;
        this.status = tag.status;
        this.textColor = tag.textColor;
        this.background = tag.background;
        // status was copied above, so updateScore sees the incoming like state. Each update with a
        // blank score shifts the score again.
        if (StringUtils.isBlank(tag.score)) {
            updateScore();
        } else {
            this.score = tag.score;
        }
    }

    public String getBackground() {
        return background;
    }
    public String getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public String getScore() {
        return score;
    }
    public String getStatus() {
        return status;
    }
    public String getTextColor() {
        return textColor;
    }
    public boolean liked() {
        return "1".equals(status);
    }
}
