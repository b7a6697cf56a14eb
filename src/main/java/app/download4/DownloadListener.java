/*
 * Receives download events; accepts decides which tasks the listener is given.
 */
package app.download4;

public interface DownloadListener {

    void onEvent(DownloadTask task, int key);

    boolean accepts(DownloadTask dlt2);

}
