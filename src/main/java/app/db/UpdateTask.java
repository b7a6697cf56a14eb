/*
 * Holds one DownloadInfo, writes it through EvriNix.writeToConfig on the database thread and
 * reports code 1002 with a null result.
 */
package app.db;

import app.evrinix.EvriNix;

import download5.DownloadInfo;

public class UpdateTask extends DbTask {

    public DownloadInfo item;

    public UpdateTask(DownloadInfo info, DbTask.TaskCallback callback) {
        super(callback);
        this.item = info;
    }

    @Override
    public void execute() {
        EvriNix.getInstance().writeToConfig(item);
        resultCode = 1002;
    }
}
