/*
 * Holds one DownloadInfo, passes it to EvriNix.deleteToConfig on the database thread and reports
 * code 1001 with a null result.
 */
package app.db;

import app.evrinix.EvriNix;

import download5.DownloadInfo;

public class InsertTask extends DbTask {

    public DownloadInfo item;


    public InsertTask(DownloadInfo info, DbTask.TaskCallback callback) {
        super(callback);
        this.item = info;
    }

    @Override
    public void execute() {
        EvriNix.getInstance().deleteToConfig(item);
        resultCode = 1001;
    }
}
