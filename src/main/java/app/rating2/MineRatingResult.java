/*
 * Gson model for the current user's rating reply, where JSON keys "a" and "b" fill score and
 * count.
 */
package app.rating2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MineRatingResult {
    @SerializedName("comments")
    public ArrayList<String> comments;

    @SerializedName("comment")
    public String comment;

    @SerializedName("a")
    public int score;
    @SerializedName("b")
    public int count;
}
