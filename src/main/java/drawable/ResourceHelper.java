/*
 * Reads a resource value for a given screen density into the caller's TypedValue.
 */
package drawable;

import android.content.res.Resources;
import android.util.TypedValue;

public class ResourceHelper {

    public static void getValueForDensityCompat(Resources resources, int id, int density, TypedValue value, boolean resolveRefs) {
        resources.getValueForDensity(id, density, value, resolveRefs);
    }
}
