/*
 * Loads an Interpolator from an animation resource id by delegating to AnimationUtils, which
 * throws NotFoundException for unknown ids.
 */
package app.anim;

import android.content.Context;
import android.content.res.Resources;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class InterpolatorLoader {
    public static Interpolator loadInterpolator(Context context, int i) throws Resources.NotFoundException {
        return AnimationUtils.loadInterpolator(context,i);
    }
}
