/*
 * ConstraintSet under the shortened name the app's code uses (androidx.constraintlayout.widget.nul);
 * each short method hands on to the served ConstraintSet.
 */
package androidx.constraintlayout.widget;

public class nul extends ConstraintSet {

    /** clone(ConstraintLayout): take the constraints the layout has now. */
    public void q(ConstraintLayout layout) {
        clone(layout);
    }

    /** clear(int): drop all constraints of the view. */
    public void n(int viewId) {
        clear(viewId);
    }

    /** clone(Context, int): take the constraints of a layout file. */
    public void p(android.content.Context context, int layoutId) {
        clone(context, layoutId);
    }

    /** constrainHeight(int, int). */
    public void v(int viewId, int height) {
        constrainHeight(viewId, height);
    }

    /** constrainPercentWidth(int, float). */
    public void x(int viewId, float percent) {
        constrainPercentWidth(viewId, percent);
    }

    /** constrainWidth(int, int). */
    public void y(int viewId, int width) {
        constrainWidth(viewId, width);
    }

    /** setScaleX(int, float). */
    public void Z(int viewId, float scaleX) {
        setScaleX(viewId, scaleX);
    }

    /** setScaleY(int, float). */
    public void a0(int viewId, float scaleY) {
        setScaleY(viewId, scaleY);
    }

    /** connect(int, int, int, int). */
    public void t(int startId, int startSide, int endId, int endSide) {
        connect(startId, startSide, endId, endSide);
    }

    /** connect(int, int, int, int, int) with a margin. */
    public void u(int startId, int startSide, int endId, int endSide, int margin) {
        connect(startId, startSide, endId, endSide, margin);
    }

    /** applyTo(ConstraintLayout). */
    public void i(ConstraintLayout layout) {
        applyTo(layout);
    }
}
