/*
 * Holds one shared list of eleven preset bubble styles and picks one at random for a window
 * configuration. The singleton from getInstance must have initStyles run with a Context before
 * applyRandomStyle or pickStyleIndex, because styles stays null until then. pickStyleIndex maps
 * the configuration's duration to a fixed slice of the list and draws a random index inside it.
 * applyRandomStyle then passes a clone of that entry to the configuration. The slices are
 * positional, so the order of the add calls in initStyles decides which styles each duration can
 * receive.
 */
package app.bubble;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import app.window.BubbleStyle;
import app.window.WindowConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BubbleStyles {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    public static volatile BubbleStyles instance = null;

    /**
     * Null until initStyles fills it; pickStyleIndex reads its size for the bounds check.
     */
    public List<BubbleStyle> styles = null;
    /**
     * Set only at the end of initStyles, so a second call returns early and keeps the list built
     * with the first Context's density.
     */
    public boolean initialized = false;

    public static BubbleStyles getInstance() {
        // Checks once without the lock to skip synchronization on the common path, then again
        // inside it, so two threads racing past the first check still create only one instance.
        if (instance == null) {
            synchronized (BubbleStyles.class) {
                if (instance == null) {
                    instance = new BubbleStyles();
                }
            }
        }
        return instance;
    }

    public void applyRandomStyle(WindowConfig config, Random random) {
        int index = pickStyleIndex(config.getDuration(), random);
        // The configuration receives a clone rather than the shared list entry that every later
        // call draws from.
        BubbleStyle style = styles.get(index).clone();
        config.applyFrom(style);
    }

    public int pickStyleIndex(int duration, Random random) {
        int index;
        // The duration is shifted by one and its parity chooses the slice. Duration 0 gives x 1,
        // which is odd, so index is 0 to 4. Duration 1 gives x 2, so 0 to 2 plus 5, that is 5 to
        // 7. Duration 3 gives x 4, so 8 to 10. Any other odd x behaves like 1 and any other even x
        // like 4.
        int x = duration + 1;

        if ((x & 0x01) == 1) {
            index = random.nextInt(5);
        } else {
            index = random.nextInt(3);
            if (x == 2) {
                index += 5;
            } else {
                index += 8;
            }
        }

        // The fallback to 0 keeps an index valid when the list holds fewer than eleven entries;
        // with all eleven present, every drawn index already fits.
        if (index >= styles.size()) {
            index = 0;
        }
        return index;
    }

    public void initStyles(Context context) {
        if (initialized) {
            return;
        }

        // Capacity matches the eleven entries below; positions 0 to 4, 5 to 7 and 8 to 10 are the
        // three slices pickStyleIndex draws from.
        styles = new ArrayList<>(11);

        // Every pixel size in these entries comes from BubbleDimens.dpToPx with this Context, so
        // the values reflect the density at the call that builds the list.
        styles.add(
                new BubbleStyle(
                        Gravity.BOTTOM,
                        BubbleDimens.dpToPx(context, 28),
                        BubbleDimens.dpToPx(context, 14),
                        Color.parseColor("#ffffff"),
                        BubbleDimens.dpToPx(context, 4),
                        Color.parseColor("#a9a4feff"),
                        Color.parseColor("#4c16ade8"),
                        Color.parseColor("#a4feff"),
                        BubbleDimens.dpToPx(context, 1),
                        BubbleDimens.dpToPx(context, 10)
                )
        );

        styles.add(
                new BubbleStyle(
                        Gravity.CENTER,
                        0,
                        BubbleDimens.dpToPx(context, 14),
                        Color.parseColor("#ffed8f"),
                        BubbleDimens.dpToPx(context, 1),
                        Color.parseColor("#99000000"),
                        0,
                        0,
                        0,
                        0
                )
        );

        styles.add(
                new BubbleStyle(
                        Gravity.CENTER,
                        BubbleDimens.dpToPx(context, 33),
                        BubbleDimens.dpToPx(context, 18),
                        Color.parseColor("#ffffff"),
                        BubbleDimens.dpToPx(context, 4),
                        Color.parseColor("#c6ff34f1"),
                        Color.parseColor("#5aff6efb"),
                        Color.parseColor("#ffd3ef"),
                        BubbleDimens.dpToPx(context, 1),
                        BubbleDimens.dpToPx(context, 10)
                )
        );

        styles.add(
                new BubbleStyle(
                        Gravity.TOP,
                        0,
                        BubbleDimens.dpToPx(context, 16),
                        Color.parseColor("#ffed8f"),
                        BubbleDimens.dpToPx(context, 1),
                        Color.parseColor("#99000000"),
                        0,
                        0,
                        0,
                        0
                )
        );

        styles.add(
                new BubbleStyle(
                        Gravity.BOTTOM,
                        0,
                        BubbleDimens.dpToPx(context, 16),
                        Color.parseColor("#9bfeff"),
                        BubbleDimens.dpToPx(context, 1),
                        Color.parseColor("#99000000"),
                        0,
                        0,
                        0,
                        0
                )
        );
        // Index 5 is the first entry of the slice used when the duration is 1.
        styles.add(
                new BubbleStyle(
                        Gravity.BOTTOM,
                        BubbleDimens.dpToPx(context, 30),
                        BubbleDimens.dpToPx(context, 16),
                        Color.parseColor("#ffffff"),
                        BubbleDimens.dpToPx(context, 4),
                        Color.parseColor("#ffd709"),
                        Color.parseColor("#66f6b90f"),
                        Color.parseColor("#ffed8f"),
                        BubbleDimens.dpToPx(context, 1),
                        BubbleDimens.dpToPx(context, 10)
                )
        );
        styles.add(
                new BubbleStyle(
                        Gravity.CENTER,
                        0,
                        BubbleDimens.dpToPx(context, 14),
                        Color.parseColor("#ffed8f"),
                        BubbleDimens.dpToPx(context, 1),
                        Color.parseColor("#99000000"),
                        0,
                        0,
                        0,
                        0
                )
        );

        styles.add(
                new BubbleStyle(
                        Gravity.TOP,
                        BubbleDimens.dpToPx(context, 28),
                        BubbleDimens.dpToPx(context, 14),
                        Color.parseColor("#ffffff"),
                        BubbleDimens.dpToPx(context, 4),
                        Color.parseColor("#c6ff34f1"),
                        Color.parseColor("#5aff6efb"),
                        Color.parseColor("#ffd3ef"),
                        BubbleDimens.dpToPx(context, 1),
                        BubbleDimens.dpToPx(context, 10)
                )
        );

        // Index 8 starts the slice used for even x other than 2, such as duration 3.
        styles.add(
                new BubbleStyle(
                        Gravity.BOTTOM,
                        BubbleDimens.dpToPx(context, 33),
                        BubbleDimens.dpToPx(context, 18),
                        Color.parseColor("#ffffff"),
                        BubbleDimens.dpToPx(context, 4),
                        Color.parseColor("#ffd709"),
                        Color.parseColor("#66f6b90f"),
                        Color.parseColor("#ffed8f"),
                        BubbleDimens.dpToPx(context, 1),
                        BubbleDimens.dpToPx(context, 10)
                )
        );
        styles.add(
                new BubbleStyle(
                        Gravity.TOP,
                        BubbleDimens.dpToPx(context, 28),
                        BubbleDimens.dpToPx(context, 14),
                        Color.parseColor("#ffffff"),
                        BubbleDimens.dpToPx(context, 4),
                        Color.parseColor("#a9a4feff"),
                        Color.parseColor("#4c16ade8"),
                        Color.parseColor("#a4feff"),
                        BubbleDimens.dpToPx(context, 1),
                        BubbleDimens.dpToPx(context, 10)
                )
        );
        styles.add(
                new BubbleStyle(
                        Gravity.BOTTOM,
                        0,
                        BubbleDimens.dpToPx(context, 16),
                        Color.parseColor("#ffed8f"),
                        BubbleDimens.dpToPx(context, 1),
                        Color.parseColor("#99000000"),
                        0,
                        0,
                        0,
                        0
                )
        );

        // The flag is raised only after all eleven adds, so an exception from dpToPx or parseColor
        // leaves it false and a later call rebuilds the list from a new ArrayList.
        initialized = true;
    }
}
