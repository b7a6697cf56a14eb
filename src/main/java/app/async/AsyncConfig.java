/*
 * Fixed values: a version code from a static method and a package name string.
 */
package app.async;

public class AsyncConfig {
    public static int versionCode() {
        return 119;
    }

    public static String packageName = "com.velreren.video";
}
