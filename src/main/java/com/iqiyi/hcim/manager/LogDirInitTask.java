/*
 * Prepares the log directory under the app's external files, installs the shared log writer once,
 * then prunes expired log files. QuillHelper2.init runs it on the executor, and LogFileFactory
 * reads back its quillHelper and context fields to build file headers.
 */
package com.iqiyi.hcim.manager;

import android.content.Context;

import java.io.File;

public class LogDirInitTask implements Runnable {

    public final QuillHelper2 quillHelper;
    public final Context context;

    public LogDirInitTask(QuillHelper2 quillHelper, Context context) {
        this.quillHelper = quillHelper;
        this.context = context;
    }

    @Override
    public void run() {
        File dir;
        try {
            dir = context.getExternalFilesDir("Quill");
            // Does nothing when external storage gives no directory or a writer is already
            // installed, so a repeated init does not replace the writer.
            if (dir != null && QuillHelper2.getLogWriter() == null) {
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String path = dir.getAbsolutePath();
                QuillHelper2.setLogWriter(new BaseCashierFragment(
                        path, 1024 * 1024 * 2L, new HermesFileFilter(
                        this), new LogFileFactory(this, dir)
                ));
                QuillHelper2.deleteExpiredLogsOf(quillHelper);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
