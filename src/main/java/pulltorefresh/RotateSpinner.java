/*
 * Draws a square drawable, rotated by a stored angle, at the bottom of a given area; advance steps
 * the angle. Spinners start hidden and draw paints nothing until show is called.
 */
package pulltorefresh;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * 图片旋转
 */
public class RotateSpinner {

    public float rotation = 0;
    public boolean visible = true;
    public Drawable drawable = null;

    public RotateSpinner(Resources resources, int drawableID) {
        drawable = resources.getDrawable(drawableID, null);
        hide();
    }

    public void draw(Canvas canvas, int width, int height) {
        if( !visible)
            return;
        // Draw the spinner
        drawable.setBounds(0, 0, width, width);
        // Bounds are width by width, then the square is translated so its bottom meets height and
        // rotated about its own centre; save and restore keep the transform from leaking to later
        // drawing.
        canvas.save();
        canvas.translate(0, height - width);
        canvas.rotate(rotation, drawable.getBounds().centerX(), drawable.getBounds().centerY());
        drawable.draw(canvas);
        canvas.restore();
    }

    public float getRotation() {
        return rotation;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void hide() {
        visible = false;
        if( drawable != null)
            drawable.setVisible(false, false);
    }

    public void advance() {
        // Move the spinner
        rotation -= 5;
        // Steps 5 degrees backwards and wraps: 10 becomes 5, and from 5 the next step gives 0,
        // which is reset to 360.
        if( rotation <= 0)
            rotation = 360;
    }

    public void show() {
        visible = true;
        drawable.setVisible(true, false);
    }
}
