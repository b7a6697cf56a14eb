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

    /** constrainHeight(int, int). */
    public void y(int viewId, int height) {
        constrainHeight(viewId, height);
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
