package scroll;

import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.IOverScrollStateListener;

/**
 * Stand-in: the overscroll-decor library's bounce decor (me.everything.android.ui.overscroll.
 * IOverScrollDecor, served) under the name the code uses; it hands each call on to the decor.
 */
public class PagerSnapHelper {

    private final IOverScrollDecor decor;

    public PagerSnapHelper(IOverScrollDecor decor) {
        this.decor = decor;
    }

    public void setStateListener(final ScrollStateListener listener) {
        if (listener == null) {
            decor.setOverScrollStateListener(null);
            return;
        }
        decor.setOverScrollStateListener(new IOverScrollStateListener() {
            @Override
            public void onOverScrollStateChange(IOverScrollDecor d, int oldState, int newState) {
                listener.onStateChanged(PagerSnapHelper.this, oldState, newState);
            }
        });
    }

    public void detach() {
        decor.detach();
    }
}
