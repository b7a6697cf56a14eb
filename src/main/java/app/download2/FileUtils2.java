/*
 * Static helpers for file work in the download code: hex encoding, existence checks, deletion, the
 * MD5 of a file, and replacing one file with another by renaming. deleteFileOrDirectory dispatches
 * to deleteFile or to the recursive deleteDirectory, and computeMd5 hands its digest bytes to
 * bytesToHex. Failures are printed and surface as false or null results.
 */
package app.download2;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.velreren.basecore.utils.ExceptionUtils;

public class FileUtils2
{
    public static String bytesToHex(byte[] bytes) {
        char[] hexArray = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        StringBuilder hexString = new StringBuilder();
        for (byte b : bytes) {
            // Each byte gives two lowercase hex digits, high nibble first, so the output is twice
            // the input length; the 0x0f mask drops the sign bits that >> copies in, so byte -1
            // gives "ff".
            hexString.append(hexArray[(b >> 4) & 0x0f]);
            hexString.append(hexArray[b & 0x0f]);
        }
        return hexString.toString();
    }

    /** True when a file or directory stands at the path. */
    public static boolean onDataEmpty(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * A null argument is ignored, and a failing close is printed rather than thrown, so this can
     * sit in a finally block.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Empties the directory depth-first, then deletes it, returning true only if every entry and
     * the directory itself went. It stops at the first child that fails. Missing paths,
     * non-directory paths and unlistable directories give false.
     */
    public static boolean deleteDirectory(String dirPath)
    {
        boolean deleteSucc = false;
        if (!dirPath.endsWith(File.separator))
        {
            dirPath = dirPath + File.separator;
        }
        File dirFile = new File(dirPath);
        if ((!dirFile.exists()) || (!dirFile.isDirectory()))
        {
            return false;
        }
        deleteSucc = true;
        File[] files = dirFile.listFiles();
        if (files == null)
        {
            return false;
        }
        for (int i = 0; i < files.length; i++)
        {
            if (files[i].isFile())
            {
                deleteSucc = deleteFile(files[i].getAbsolutePath());
                if(!deleteSucc) break;
            }
            else
            {
                deleteSucc = deleteDirectory(files[i].getAbsolutePath());
                if(!deleteSucc) break;
            }
        }
        if (!deleteSucc)
        {
            return false;
        }
        else
        {
            // The directory is removed last because File.delete fails on a directory that still
            // has entries.
            if(dirFile.delete())
            {
                return true;
            }
            else
            {
                return false;
            }
        }
    }

    /**
     * True only for a non-empty path naming an existing regular file that File.delete removes.
     */
    public static boolean deleteFile(String filePath)
    {
        boolean deleteSucc = false;
        if (TextUtils.isEmpty(filePath))
        {
            return false;
        }
        File file = new File(filePath);
        if ((!file.isFile()) || (!file.exists()))
        {
            return deleteSucc;
        }
        deleteSucc = file.delete();
        return deleteSucc;
    }

    /**
     * A missing path gives false.
     */
    public static boolean deleteFileOrDirectory(String path)
    {
        File file = new File(path);
        if (!file.exists())
        {
            return false;
        }
        if (file.isFile())
        {
            return deleteFile(path);
        }
        return deleteDirectory(path);
    }

    /**
     * Returns the 32-digit lowercase hex MD5 of the file's bytes, or null if the file cannot be
     * opened or read.
     */
    public static String computeMd5(File file) {
        String value = null;
        MessageDigest mDigest = null;
        DigestInputStream digestInputStream = null;
        FileInputStream fileInputStream = null;
        try {
            mDigest = MessageDigest.getInstance("MD5");
            fileInputStream = new FileInputStream(file);
            digestInputStream = new DigestInputStream(fileInputStream, mDigest);

            byte[] buffer = new byte[256 * 1024];
            // Reading through the DigestInputStream feeds every byte into the digest, so the loop
            // body is empty.
            while (digestInputStream.read(buffer) > 0)
                ;
            value = bytesToHex(digestInputStream.getMessageDigest().digest());
        } catch (NoSuchAlgorithmException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
        } finally {
            if (digestInputStream != null) {
                try {
                    digestInputStream.close();
                } catch (Exception e2) {
                    ExceptionUtils.printStackTrace(e2);
                }
            }
            // This covers the case where the wrapper was never created, since closing the wrapper
            // also closes this stream.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e3) {
                    ExceptionUtils.printStackTrace(e3);
                }
            }
        }
        return value;
    }

    /**
     * A missing source does nothing. Otherwise an existing target is deleted first so renameTo can
     * take its name, and neither boolean result is checked.
     */
    public static void renameFile(File oldFile, File newFile)
    {
        if(!oldFile.exists())
        {
            return;
        }
        if(newFile.exists())
        {
            newFile.delete();
        }
        oldFile.renameTo(newFile);
    }
}
