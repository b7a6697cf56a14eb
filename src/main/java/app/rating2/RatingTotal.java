/*
 * Gson model for the rating summary; key "a" fills score and user_total fills userTotal, both kept
 * as strings.
 */
package app.rating2;

import com.google.gson.annotations.SerializedName;

public class RatingTotal {

    @SerializedName("comment")
    public String comment;

    @SerializedName("a")
    public String score;

    @SerializedName("user_total")
    public String userTotal;
}
