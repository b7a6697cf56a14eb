/*
 * Minimal view of a download: its id, mutable status and auto-update mode.
 */
package download5;

public interface DownloadStatusHolder {
    String getId();
    int getStatus();
    void setStatus(int status);
    int getAutoUpdateMode();
}
