package albumImages;

import java.util.Objects;

/** Null-safe comparisons of package names. */
public class PackageUtils {
    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
