/*
 * Chain builder for paths on external storage. The path after the package name is lower-cased and
 * split, and four segments are kept by default, six under files/plugins and five under
 * files/app/player. "root" is always put first, so unlike the internal rules no directory is left
 * out.
 */
package app.lorrara;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 获取文件路径的文件片段
 */

public class SdPathChainBuilder
{
    public static final String[] DIRS = new String[] { "cache", "files" };
    /**
     * A list view of DIRS, used for membership checks on the first segment.
     */
    public List<String> knownDirs = null;
    public String packageName = "";

    public SdPathChainBuilder(Context context)
    {
        packageName = context.getPackageName();
        knownDirs = Arrays.asList(DIRS);
    }

    /**
     * For example, "files/plugins/a/b/c/d/e.apk" splits into 7 segments and keeps 6, giving [root,
     * files, plugins, a, b, c, d].
     */
    public List<String> buildChain(String path)
    {
        String full = PathUtils.stripPackagePrefix(packageName, path).toLowerCase();
        String[] dirs = full.split("/");
        List<String> chain = new ArrayList<>();

        if (dirs.length == 0) {
            chain.add("root");
            return chain;
        }

        int checkCnt = 4;
        if (dirs.length >= 2) {
            if (dirs[0].equals("files") && dirs[1].equals("plugins")) {
                checkCnt = 6;
            }
        }
        // The player rule needs at least five segments, so a path such as files/app/player/x/y
        // keeps 5, while a shorter one keeps the default of 4.
        if (dirs.length >= 5) {
            if (dirs[0].equals("files") && dirs[1].equals("app") && dirs[2].equals("player")) {
                checkCnt = 5;
            }
        }

        for (int i = 0; i < checkCnt && i < dirs.length; i++) {
            String dirname = "";
            if (PathUtils.containsItem(knownDirs, dirs[i]) && i == 0) {
                dirname = dirs[i];
            } else if (i >= dirs.length) {
                //单独添加一层unknown，其totalSize会被提升一层
                chain.add("unknown");
                break;
            } else {
                dirname = dirs[i];
            }
            chain.add(dirname);
        }
        // root goes in front in every case, including paths under lib.
        chain.add(0, "root");

        return chain;
    }

}
