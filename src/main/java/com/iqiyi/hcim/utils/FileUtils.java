package com.iqiyi.hcim.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** File writes of the IM and push parts. */
public final class FileUtils {

    private FileUtils() {
    }

    /** Writes the bytes to the file at path (its folder made first), replacing what it held. */
    public static void saveFileToSdcard(byte[] data, String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("can't make " + parent);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
