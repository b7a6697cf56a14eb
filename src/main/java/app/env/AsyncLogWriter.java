/*
 * Writes log entries to files on a background thread. A LogWriteTask holds a target path and a
 * SparseArray whose key 1 is the header text and key 2 the message. submit queues it on a shared
 * single-thread executor, so appends run one at a time in submission order. Each task prepares the
 * file, resetting it once it passes 100 KB, then appends a timestamped header line followed by the
 * message line.
 */
package app.env;

import android.util.SparseArray;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class AsyncLogWriter {
    /**
     * Static, so every AsyncLogWriter instance shares it and all loggers' tasks run on one
     * minimum-priority thread named LoggerWriter.
     */
    public static final ExecutorService executor =
            Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "LoggerWriter");
                    t.setPriority(Thread.MIN_PRIORITY);
                    return t;
                }
            });

    public AsyncLogWriter() {}

    public void submit(final LogWriteTask task) {
        executor.execute(task);
    }

    public static class LogWriteTask implements Runnable {

        public LogWriteTask(String path, SparseArray<String> content) {
            this.path = path;
            this.contents = content;
        }

        public String path;
        public SparseArray<String> contents;

        @Override
        public void run() {
            FileWriter writer = null;
            File target = null;
            try {
                target = new File(path);
                File dir = target.getParentFile();
                // A missing directory is created but the file is not; the append-mode FileWriter
                // below creates the file on its first write.
                if (!dir.exists()) {
                    dir.mkdirs();
                } else if (!target.exists()) {
                    target.createNewFile();
                } else {
                    // start over once the file grows past 100 KB
                    if (target.length() > (100 * 1024))
                    {
                        // For example, a 102,401-byte file exceeds 100 * 1024 = 102,400 and is
                        // removed, so the append below starts a fresh file.
                        target.delete();
                        target.getParentFile().mkdirs();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // This check comes after the file preparation, so an empty task can still create
                // directories or reset an oversized file.
                if (contents == null || contents.size() <= 0) {
                    return;
                }
                writer = new FileWriter(target, true);
                // Key 1 goes on the timestamp line and key 2 on its own following line.
                writer.write(LogPaths.formatDate("yyyy-MM-dd kk:mm:ss").toString() + " " +
                        contents.get(1) + " \n");
                writer.write(contents.get(2));
                writer.write("\n");
                writer.flush();
            } catch (IOException e) {
                // write failures are dropped silently
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        public static LogWriteTask create(String path, SparseArray<String> content) {
            return new LogWriteTask(path, content);
        }
    }
}
