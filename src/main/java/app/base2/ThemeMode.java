/*
 * The two theme choices a page can take: dark or light.
 */
package app.base2;

public enum ThemeMode {
    DARK,
    LIGHT,
}
