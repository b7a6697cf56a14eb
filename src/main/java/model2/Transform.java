/*
 * Scale, position, rotation and size of a segment's picture. Scale and size default to (1, 1) and
 * position to (0, 0).
 */
package model2;

import com.google.gson.annotations.SerializedName;

/**
 * Transform
 */
public class Transform {
    @SerializedName("scale")
    public Point2 scale;
    @SerializedName("position")
    public Point2 position;
    @SerializedName("rotation")
    public double rotation;
    @SerializedName("size")
    public Point2 size;

    /**
     * 缺省构造函数
     */
    public Transform() {
        scale = new Point2(1.0, 1.0);
        position = new Point2(0.0, 0.0);
        size = new Point2(1.0, 1.0);
    }

    /**
     * Deep-copies each point and replaces a null point with its default, so a copy always has all
     * three points. The source itself must be non-null.
     */
    public Transform(Transform transform) {
        if (transform.scale == null) {
            this.scale = new Point2(1.0, 1.0);
        } else {
            this.scale = new Point2(transform.scale);
        }
        if (transform.position == null) {
            this.position = new Point2(0.0, 0.0);
        } else {
            this.position = new Point2(transform.position);
        }
        this.rotation = transform.rotation;
        if (transform.size == null) {
            this.size = new Point2(1.0, 1.0);
        } else {
            this.size = new Point2(transform.size);
        }
    }
}
