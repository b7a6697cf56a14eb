package com.iqiyi.hcim.manager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The IM log writer that QuillHelper2 keeps: log lines are appended to the newest file of its
 * folder (the files its filter accepts); once that file reaches the size limit, the file factory
 * makes the next one, numbered one higher than the files there.
 */
public class BaseCashierFragment {

    /** Makes a value from another: here the log file of a given number. */
    public interface TextEventListener<P, R> {
        R invoke(P p);
    }

    private final File dir;
    private final long maxSize;
    private final FilenameFilter filter;
    private final TextEventListener<Integer, File> fileFactory;
    private File current;

    public BaseCashierFragment(String dirPath, long maxSize, FilenameFilter filter,
            TextEventListener<Integer, File> fileFactory) {
        this.dir = new File(dirPath);
        this.maxSize = maxSize;
        this.filter = filter;
        this.fileFactory = fileFactory;
    }

    /** The log files of the folder, oldest first (the names sort by their time stamp). */
    public synchronized List<File> getFiles() {
        File[] files = dir.listFiles(filter);
        List<File> list = new ArrayList<>();
        if (files != null) {
            list.addAll(Arrays.asList(files));
        }
        list.sort((a, b) -> a.getName().compareTo(b.getName()));
        return list;
    }

    /** The path of the folder's log file of that name, or null when there is none. */
    public String getFilePath(String name) {
        File file = new File(dir, name);
        return file.exists() ? file.getAbsolutePath() : null;
    }

    public synchronized void write(String log) {
        if (log == null) {
            return;
        }
        if (current == null || !current.exists() || current.length() >= maxSize) {
            List<File> files = getFiles();
            File last = files.isEmpty() ? null : files.get(files.size() - 1);
            current = last != null && last.length() < maxSize ? last : fileFactory.invoke(files.size() + 1);
        }
        append(current, log);
    }

    /** Writes the text as one line at the end of the file, making the file when it is missing. */
    public static void writeText(File file, String text) {
        if (file == null || text == null) {
            return;
        }
        append(file, text);
    }

    private static void append(File file, String text) {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(text);
            writer.write('\n');
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
