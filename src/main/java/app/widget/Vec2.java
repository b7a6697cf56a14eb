/*
 * Mutable two-dimensional float vector: setXY, set and add change this instance in place and
 * return it for chaining, while subtract builds a new vector.
 */
package app.widget;

public class Vec2 {
    public float x;
    public float y;

    public Vec2(){

    }

    public Vec2 setXY(float x, float y){
        this.x = x;
        this.y = y;
        return this;
    }

    public Vec2 set(Vec2 s){
        this.x = s.getX();
        this.y = s.getY();
        return this;
    }

    public Vec2(float x, float y){
        this.x = x;
        this.y = y;
    }

    public static Vec2 subtract(Vec2 v1, Vec2 v2){
        return new Vec2(v1.getX() - v2.getX(), v1.getY() - v2.getY());
    }

    /**
     * Euclidean length; for example, (3, 4) gives 5.
     */
    public float length(){
        return (float) Math.sqrt(x*x + y*y);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Vec2 add(Vec2 s){
        x += s.getX();
        y += s.getY();
        return this;
    }

    @Override
    public String toString() {
        // Four decimals per component; for example, (1.5, 2) prints as (1.5000, 2.0000).
        return String.format("(%.4f, %.4f)", x, y);
    }
}
