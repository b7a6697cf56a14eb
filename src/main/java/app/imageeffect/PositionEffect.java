/*
 * Placement effect with an integer angle, left and top, width and height, an anchor preset, an x
 * and y position, and an extension mode. All of these are 0 by default, and the initializer sets
 * type code 16.
 */
package app.imageeffect;

import com.google.gson.annotations.SerializedName;

public class PositionEffect extends BaseEffect {

    @SerializedName("angle")
    public int angle;

    @SerializedName("left")
    public float positionLeft;

    @SerializedName("top")
    public float positionTop;

    @SerializedName("width")
    public float width;

    @SerializedName("height")
    public float height;

    @SerializedName("ap")
    public int anchorPreset;


    @SerializedName("position_x")
    public float positionX;

    @SerializedName("position_y")
    public float positionY;

    @SerializedName("ext_mode")
    public int extMode = 0;//扩展模式

    {
        effectType = 16;
    }

}
