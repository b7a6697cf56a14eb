/*
 * Holds one process-wide mutable download root path, which stays null until some code assigns it.
 */
package download.model;

public class DownloadConstants {
    public static String downloadRoot;
}
