/*
 * FrameLayout that wraps one tag view at child index 0 and implements Checkable by keeping a flag.
 * The flag is reported as the platform's state_checked drawable state, so state-list drawables on
 * this layout change with selection.
 */
package ui.tagflow;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

public class CheckableFrameLayout extends FrameLayout implements Checkable {
    public boolean checked;
    public static final int[] CHECKED_STATE_SET = new int[]{android.R.attr.state_checked};

    public CheckableFrameLayout(Context context) {
        super(context);
    }

    public View getTagView() {
        return getChildAt(0);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so that mergeDrawableStates has room for the checked state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Only a real change calls refreshDrawableState, which runs onCreateDrawableState again.
        // Setting the same value does nothing.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
