package payutils;

/**
 * The password pages' mode under this package's name: util.PageModeUtil holds it.
 */
public class PageModeUtil extends util.PageModeUtil {
}
