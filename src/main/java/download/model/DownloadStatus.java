/*
 * Lists the seven download states, from DEFAULT through STARTING.
 */
package download.model;

public enum DownloadStatus {
    DEFAULT,
    DOWNLOADING,
    FINISHED,
    WAITING,
    FAILED,
    PAUSING,
    STARTING
}
