/*
 * Single-method callback that hands over a DownloadTask or subtype.
 */
package app.callback8;

import download.model.DownloadTask;

public interface Callback2<B extends DownloadTask> {
    void onResult(B taskInfo);
}
