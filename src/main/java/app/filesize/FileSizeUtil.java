/*
 * Measures the byte size of one file or, recursively, of a whole directory tree, then converts it
 * to bytes, KB, MB or GB rounded to two decimals. getFileSize chooses between the directory and
 * single-file paths and sums raw byte counts as a long. The total goes through formatSize only at
 * the end.
 */
package app.filesize;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import app.log10.Logger2;

/**
 * 文件大小工具类
 *
 **/
public class FileSizeUtil {

    //将数据格式化
    public static double formatSize(long size, int sizeType) {
        // sizeType 1 to 4 selects bytes, KB, MB or GB by dividing by 1, 1024, 1024² or 1024³, and
        // any other value leaves the result at 0. For example, 1536 bytes with type 2 gives 1.5,
        // which is formatted as "1.50" and parsed back to 1.5.
        double fileSize = 0;
        // Locale.ROOT keeps the decimal separator as '.', so Double.valueOf can parse the
        // formatted text back.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        switch (sizeType) {
            case 1:
                fileSize = Double.valueOf(df.format((double) size));
                break;
            case 2:
                fileSize = Double.valueOf(df.format(size / 1024.0));
                break;
            case 3:
                fileSize = Double.valueOf(df.format(size / 1048576.0));
                break;
            case 4:
                fileSize = Double.valueOf(df.format(size / 1073741824.0));
                break;
            default:
                break;
        }
        return fileSize;
    }

    //调用方法，相加获得大小
    public static double getFileSize(String filePath, int sizeType) {
        long blockSize = 0;
        File file = new File(filePath);
        try {
            if (file.isDirectory()) {
                blockSize = getDirectorySize(file);
            } else {
                blockSize = getSingleFileSize(file);
            }
        } catch (Exception e) {
            // blockSize is assigned only when measuring succeeds, so after a logged failure the
            // caller gets 0 converted to the requested unit.
            e.printStackTrace();
            Logger2.logError("获取文件大小", "获取失败!");
        }
        return formatSize(blockSize, sizeType);
    }

    //获取单个文件的大小
    public static long getSingleFileSize(File file) throws Exception {
        long size = 0;
        if (file.exists()) {
            // Opening the stream throws if the file cannot be opened for reading, which stops the
            // measurement. The size itself comes from file.length(), and try-with-resources closes
            // the stream.
            try (FileInputStream fis = new FileInputStream(file)) {
                size = file.length();
            }
        } else {
            // A missing path is created as an empty file and reported as size 0.
            file.createNewFile();
            Logger2.logError("获取文件大小", "文件不存在!");
        }
        return size;
    }

    //方法：获取文件夹大小
    public static long getDirectorySize(File file) throws Exception {
        long size = 0;
        File flist[] = file.listFiles();
        // Sizes are summed depth-first: subdirectories recurse and plain files add their length.
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getDirectorySize(flist[i]);
            } else {
                size = size + getSingleFileSize(flist[i]);
            }
        }
        return size;
    }
}
