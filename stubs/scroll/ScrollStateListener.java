package scroll;

/**
 * Stand-in: the overscroll-decor library's state listener (me.everything.android.ui.overscroll,
 * served) under the name the code uses: the old and the new over-scroll state (0 idle, 1 dragging
 * at the start side, 2 dragging at the end side, 3 bouncing back).
 */
public interface ScrollStateListener {

    void onStateChanged(PagerSnapHelper helper, int oldState, int newState);
}
