/*
 * A rectangle of floats serialized as x, y, width and height, with x stored in x2; width and
 * height default to 1.0.
 */
package model2;

import com.google.gson.annotations.SerializedName;

/**
 * 矩形
 */
public class Rect2 {
    // X坐标
    @SerializedName("x")
    public float x2;
    // Y坐标
    @SerializedName("y")
    public float y;
    // width
    @SerializedName("width")
    public float width = 1.0f;
    // Height
    @SerializedName("height")
    public float height = 1.0f;

    public Rect2(){};

    /**
     * A null source leaves the defaults 0, 0, 1.0 and 1.0.
     */
    public Rect2(Rect2 r) {
        if (r != null) {
            this.x2 = r.x2;
            this.y = r.y;
            this.width = r.width;
            this.height = r.height;
        }
    }

    public float getX() { return x2; }
    public void setX(float x) { x2 = x; }
}
