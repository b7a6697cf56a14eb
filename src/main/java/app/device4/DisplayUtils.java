package app.device4;

/**
 * The size conversions of {@link app.widget.DensityUtils} under the names that its callers use:
 * DisplayUtils.dp2px(...) and DisplayUtils.DensityUtils.dp2px(...).
 */
public class DisplayUtils extends app.widget.DensityUtils {

    public static class DensityUtils extends app.widget.DensityUtils {
    }
}
