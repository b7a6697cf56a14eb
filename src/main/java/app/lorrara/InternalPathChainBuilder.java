/*
 * Turns a path on internal storage into the segment chain that FileNode.collectPath expects. The
 * part after the package name is lower-cased and split on "/". At most three segments are kept,
 * four under app_pluginapp, and "root" is put in front.
 */
package app.lorrara;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取文件路径的文件片段
 *
 */

public class InternalPathChainBuilder {
    public static final String[] KNOWN_DIRS = new String[] { "cache", "lib", "app_pluginapp",
            "databases", "sdk", "tinker", "app_qiyi_plugin", "app_qigsaw", "app_native_lib", "files" };
    public String packageName = "";

    public InternalPathChainBuilder(Context context)
    {
        this.packageName = context.getPackageName();
    }

    /**
     * For example, ".../<package>/files/app/download/a.mp4" becomes [root, files, app, download].
     * Anything deeper is counted in the last kept segment's node.
     */
    public List<String> buildChain(String path)
    {
        //小写
        String data = PathUtils.stripPackagePrefix(this.packageName, path).toLowerCase();
        String[] dirs = data.split("/");
        List<String> chain = new ArrayList<>();

        // split drops trailing empty strings, so an input of only slashes gives no segments, and
        // the chain is just root.
        if (dirs.length == 0) {
            chain.add("root");
            return chain;
        }

        int checkCnt = 3;
        if (dirs[0].equals("app_pluginapp")) {
            checkCnt = 4;
        }
        for (int i = 0; i < checkCnt && i < dirs.length; i++) {
            String dirname = "";
            if (i == 0) {
                if ("lib".equals(dirs[i])) {
                    //lib目录不统计，清空已有片段
                    chain.clear();
                    break;
                }
                dirname = dirs[i];
            } else {
                if (i >= dirs.length) {
                    continue;
                }
                dirname = dirs[i];
            }
            chain.add(dirname);
        }
        // A path under lib gets an empty chain, which collectPath ignores, so those files add
        // nothing to the tree.
        if (!"lib".equals(dirs[0])) {
            chain.add(0, "root");
        }

        return chain;
    }

}
