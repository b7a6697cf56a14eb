/*
 * Static file helpers run by the log handler on its background thread: tail-copying a file,
 * deleting a tree, and appending text. Each one catches and prints I/O errors instead of throwing,
 * so a failed step can leave a file or copy partly done while the caller sees no error.
 */
package app.log7;

import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileUtils2 {
    /**
     * 给文件切割。原文件不会改变，该函数会克隆一份文件，克隆内容为原文件末尾不超过size的部分，并以“原文件名_clip.txt”的方式存于同级目录中
     *
     * @param path 文件路径
     * @param size 要保留的内容大小，在size范围内的文件会被完整保留，超出部分会截取后半部分进行克隆
     * @return 克隆下来的新文件；path不是文件时返回path对应的文件，不可能为null
     */
    public static File clipFile(String path, long size) {
        File file = new File(path);

        if (!file.isFile()) {
            return file;
        }

        // The copy sits beside the source with the suffix added to the full name, e.g.
        // /logs/1/show_log gives /logs/1/show_log_clip.txt; any older copy is deleted and
        // replaced.
        File newFile = new File(file.getAbsolutePath() + "_clip.txt");

        RandomAccessFile input = null;
        RandomAccessFile output = null;

        try {
            if (newFile.exists()) {
                newFile.delete();
            }

            if (!newFile.createNewFile()) {
                return newFile;
            }

            input = new RandomAccessFile(file, "rw");

            // Keeps only the last size bytes: a 5000-byte file with size 1024 seeks to 3976 and
            // copies 1024 bytes; a file no longer than size is copied whole.
            if (file.length() > size) {
                input.seek(file.length() - size);
            }

            output = new RandomAccessFile(newFile, "rw");

            byte[] bytes = new byte[2048];

            int len;

            // read returns -1 at end of file, which ends the loop.
            while ((len = input.read(bytes)) > 0) {
                output.write(bytes, 0, len);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return newFile;
    }


    /**
     * 递归删除文件
     *
     * @param file 文件
     */
    public static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are deleted first because a directory can only be deleted once it is empty;
        // list returns null if the contents cannot be read.
        if (!file.isFile()) {
            String[] children = file.list();
            if (children != null) {
                for (String child : children) {
                    deleteRecursively(new File(file.getAbsolutePath() + File.separator + child));
                }
            }
        }
        if (ShowLog.debug) {
            new StringBuilder().append("开始删除文件:").append(file.getAbsolutePath());
        }
        boolean deleted = file.delete();
        if (ShowLog.debug) {
            new StringBuilder().append("文件删除结果 deleted:").append(deleted);
        }
    }

    public static void appendToFile(String path, String content) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(content)) {
            return;
        }

        // Only appends to a file that already exists; if the file is missing, the text is dropped
        // and no file is created.
        File file = new File(path);
        if (!file.exists()) {
            return;
        }

        FileWriter fileWriter = null;
        try {
            // Append mode adds the text after the existing content instead of truncating it.
            fileWriter = new FileWriter(file, true);
            fileWriter.write(content);
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
