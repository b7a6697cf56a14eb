/*
 * Static file helpers: a flat copy of a directory's entries, deletion of the plain files in a
 * directory, shared path strings and a FileProvider uri lookup.
 */
package tb;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import fileio.FileHelper;

public class FileUtils2 {
    public static void copyDirectory(String sourcePath, String newPath) {
        File file = new File(sourcePath);
        File newFile = new File(newPath);
        // Nothing is copied unless both paths already exist and are directories; the target is not
        // created here.
        if (!file.exists() || !newFile.exists() || !file.isDirectory()
                || !newFile.isDirectory()) {
            return;
        }
        // Only direct children of sourcePath are listed; subdirectories are handed to
        // FileHelper.copyFile the same way as files.
        for (File srcFile : file.listFiles()) {
            // Each file keeps its name and is placed directly inside newPath.
            String newFilePath = new File(newFile, srcFile.getName()).getPath();
            FileHelper.copyFile(srcFile, new File(newFilePath), true);
        }
    }

    public static void deleteFiles(File fileDir) {
        if (fileDir == null) {
            return;
        }
        if (!fileDir.isDirectory()) {
            return;
        }
        File[] files = fileDir.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }
        // Only plain files directly inside fileDir are deleted. Subdirectories and their contents
        // stay, and a failed delete is ignored.
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * Shared, mutable path strings that stay empty until a caller assigns them.
     */
    public static String savePath = "";
    public static String cachePath = "";
    public static String downloadPath = "";

    /** The content uri that other apps may open for the file at path (the app's file provider). */
    public static Uri getFileUri(Context context, String path) {
        // For package com.example.app the authority is com.example.app.fileprovider; a provider
        // with that authority must cover this path, or FileProvider throws
        // IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }
}
