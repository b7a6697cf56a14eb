/*
 * A point of two doubles serialized as x and y. The x value lives in the field x2 and is reached
 * through getX and setX.
 */
package model2;

import com.google.gson.annotations.SerializedName;

/**
 * 点位信息
 */
public class Point2 {
    // X
    @SerializedName("x")
    public double x2;
    // Y
    @SerializedName("y")
    public double y;

    public Point2(double x, double y) {
        this.x2 = x;
        this.y = y;
    }

    /**
     * Needs a non-null point.
     */
    public Point2(Point2 point) {
        this.x2 = point.x2;
        this.y = point.y;
    }

    public double getX() { return x2; }
    public void setX(double x) { x2 = x; }
}
