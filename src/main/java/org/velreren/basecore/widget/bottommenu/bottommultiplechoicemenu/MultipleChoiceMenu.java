package org.velreren.basecore.widget.bottommenu.bottommultiplechoicemenu;

/**
 * One row of CustomMultipleChoiceMenu: its name, whether it starts checked, the alpha of its name
 * and whether it takes taps. The adapter reads it at bind time.
 */
public class MultipleChoiceMenu {
    private final String mOperName;
    private final boolean mChecked;
    private final float mAlpha;
    private final boolean mClickable;

    public MultipleChoiceMenu(String operName, boolean checked, float alpha, boolean clickable) {
        mOperName = operName;
        mChecked = checked;
        mAlpha = alpha;
        mClickable = clickable;
    }

    public String getOperName() {
        return mOperName;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public float getAlpha() {
        return mAlpha;
    }

    public boolean isClickable() {
        return mClickable;
    }
}
