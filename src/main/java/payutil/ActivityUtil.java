package payutil;

/**
 * The pay pages' host values under this package's name: util.ActivityUtil holds them.
 */
public class ActivityUtil extends util.ActivityUtil {
}
