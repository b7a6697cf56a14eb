/*
 * Accepts only file names that begin with "hermes", the prefix LogFileFactory gives every log file
 * it creates.
 */
package com.iqiyi.hcim.manager;

import java.io.File;
import java.io.FilenameFilter;

public class HermesFileFilter implements FilenameFilter {

    private final LogDirInitTask logDirInitTask;

    public HermesFileFilter(LogDirInitTask logDirInitTask) {
        this.logDirInitTask = logDirInitTask;
    }

    @Override
    public final boolean accept(File file, String s) {
        return s.startsWith("hermes");
    }
}
