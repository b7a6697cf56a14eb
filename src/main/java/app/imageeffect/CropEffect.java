/*
 * Crop effect storing left, right, top, bottom, width and height under short JSON keys, all 0 by
 * default; the initializer sets the type code.
 */
package app.imageeffect;

import com.google.gson.annotations.SerializedName;

public class CropEffect extends BaseEffect {
    @SerializedName("left")
    public float cropLeft;

    @SerializedName("right")
    public float cropRight;

    @SerializedName("top")
    public float cropTop;

    @SerializedName("bottom")
    public float cropBottom;

    @SerializedName("width")
    public float cropWidth;

    @SerializedName("height")
    public float cropHeight;

    {
        effectType = 15;
    }
}
