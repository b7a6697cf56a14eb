/*
 * Creates each new log file for the writer and returns it. The name joins the current time, the
 * SDK unique id and a zero-padded index, and a JSON header line is written into the file first.
 */
package com.iqiyi.hcim.manager;

import java.io.File;
import java.util.Date;
import java.util.Locale;

public class LogFileFactory implements BaseCashierFragment.TextEventListener<Integer, File> {

    private final LogDirInitTask logDirInitTask;
    private final File dir;

    public LogFileFactory(LogDirInitTask logDirInitTask, File dir) {
        this.logDirInitTask = logDirInitTask;
        this.dir = dir;
    }

    @Override
    public final File invoke(Integer newId) {
        // An id of 7 becomes "0007"; ids of five or more digits are not cut short.
        String index = String.format(Locale.getDefault(), "%04d", newId);
        File logFile = new File(dir, "hermes-"
                + QuillHelper2.getFileNameFormat().format(new Date()) + '-'
        + QuillHelper2.uniqueId + '-' + index);
        BaseCashierFragment.writeText(logFile, QuillHelper2.buildHeaderOf(
                logDirInitTask.quillHelper, logDirInitTask.context));
        return logFile;
    }
}
