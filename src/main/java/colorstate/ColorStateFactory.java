package colorstate;

import android.content.res.ColorStateList;

/** A text colour list for the style renderer: pressed and selected colours over the default one. */
public final class ColorStateFactory {

    private ColorStateFactory() {
    }

    public static ColorStateList create(int defaultColor, int pressedColor, int selectedColor) {
        int[][] states = {
                {android.R.attr.state_pressed},
                {android.R.attr.state_selected},
                {}
        };
        return new ColorStateList(states, new int[]{pressedColor, selectedColor, defaultColor});
    }
}
