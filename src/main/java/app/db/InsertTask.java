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
        // writeToConfig inserts the record (or updates it when one with this id exists); code 1001
        // tells the callback which task ran.
        EvriNix.getInstance().writeToConfig(item);
        resultCode = 1001;
    }
}
