package testing;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.core.graphics.ColorUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * What a reader needs of the words of a dialog, a toast or a waiting sign: a ground of their own under them (a card, not
 * the dimmed page or the room behind a clear window), on which they read at 4.5 or more.
 */
public final class Ground {

    private Ground() {
    }

    /** Lays out a view that no window holds (a toast's) as a phone's window of the given size in pixels would. */
    public static View laidOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    /**
     * The words shown under root that have no opaque ground inside root under them, lie outside that ground, or read
     * at less than 4.5 on it, each with its colour, ground and contrast; empty when all read. Words in a colour that
     * the code sets (given) are left out of the contrast, not of the ground.
     */
    public static String unread(View root, int... codeColours) {
        List<TextView> words = new ArrayList<>();
        collect(root, words);
        StringBuilder unread = new StringBuilder();
        for (TextView text : words) {
            if (text.length() == 0) {
                continue;
            }
            List<View> under = new ArrayList<>();
            int ground = Color.TRANSPARENT;
            View groundView = null;
            for (View view = text; view != null; view = view.getParent() instanceof View && view != root ? (View) view.getParent() : null) {
                under.add(view);
                if (Color.alpha(colour(view)) == 255) {
                    groundView = view;
                    break;
                }
            }
            if (groundView == null) {
                unread.append(text.getText()).append(": no ground; ");
                continue;
            }
            for (int i = under.size() - 1; i >= 0; i--) {
                ground = ColorUtils.compositeColors(colour(under.get(i)), ground);
            }
            if (!at(groundView).contains(at(text))) {
                unread.append(text.getText()).append(' ').append(at(text)).append(" off its ground ").append(at(groundView)).append("; ");
            }
            int colour = text.getCurrentTextColor();
            double contrast = ColorUtils.calculateContrast(ColorUtils.compositeColors(colour, ground), ground);
            if (contrast < 4.5 && !given(colour, codeColours)) {
                unread.append(text.getText()).append(' ').append(Integer.toHexString(colour)).append(" on ")
                        .append(Integer.toHexString(ground)).append(' ').append(String.format("%.2f", contrast)).append("; ");
            }
        }
        return unread.toString();
    }

    /** The colour that a view paints under its children, or transparent. */
    public static int colour(View view) {
        return colour(view.getBackground(), view);
    }

    private static int colour(Drawable drawable, View view) {
        if (drawable instanceof ColorDrawable) {
            return ((ColorDrawable) drawable).getColor();
        } else if (drawable instanceof GradientDrawable) {
            GradientDrawable shape = (GradientDrawable) drawable;
            if (shape.getColor() != null) {
                return shape.getColor().getColorForState(view.getDrawableState(), shape.getColor().getDefaultColor());
            }
            int[] colours = shape.getColors();
            return colours == null ? Color.TRANSPARENT : colours[colours.length / 2];
        } else if (drawable instanceof DrawableContainer || drawable instanceof DrawableWrapper) {
            Drawable inner = drawable instanceof DrawableWrapper ? ((DrawableWrapper) drawable).getDrawable() : drawable.getCurrent();
            return inner == drawable ? Color.TRANSPARENT : colour(inner, view);
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            for (int i = layers.getNumberOfLayers() - 1; i >= 0; i--) {
                int colour = layers.getId(i) == android.R.id.mask ? Color.TRANSPARENT : colour(layers.getDrawable(i), view);
                if (Color.alpha(colour) > 0) {
                    return colour;
                }
            }
        } else if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            Bitmap picture = ((BitmapDrawable) drawable).getBitmap();
            return picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        }
        return Color.TRANSPARENT;
    }

    private static boolean given(int colour, int[] codeColours) {
        for (int given : codeColours) {
            if ((given | 0xFF000000) == (colour | 0xFF000000)) {
                return true;
            }
        }
        return false;
    }

    private static void collect(View view, List<TextView> words) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            words.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), words);
            }
        }
    }

    /** Where the view lies in its window. */
    public static Rect at(View view) {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        return new Rect(xy[0], xy[1], xy[0] + view.getWidth(), xy[1] + view.getHeight());
    }
}
