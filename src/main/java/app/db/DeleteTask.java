/*
 * Holds one DownloadInfo, passes it to EvriNix.updateToConfig on the database thread and reports
 * code 1004 with a null result.
 */
package app.db;

import app.evrinix.EvriNix;

import download5.DownloadInfo;

public class DeleteTask extends DbTask {

    public DownloadInfo item;

    public DeleteTask(DownloadInfo info, DbTask.TaskCallback callback) {
        super(callback);
        this.item = info;
    }

    @Override
    public void execute() {
        EvriNix.getInstance().updateToConfig(item);
        resultCode = 1004;
    }
}
