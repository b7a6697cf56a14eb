/*
 * Static helpers for the chain builders: one cuts a path down to the part after the package name,
 * and the other checks whether a list holds an item.
 */
package app.lorrara;

import java.util.List;

public class PathUtils
{
    /**
     * Only the first occurrence of packageName counts, and one leading "/" is removed. For
     * example, "/data/data/p.q/files/x" with package "p.q" gives "files/x". A path without the
     * package name only loses its leading "/".
     */
    public static String stripPackagePrefix(String packageName, String fulldir)
    {
        if (fulldir.contains(packageName)) {
            String sub = fulldir.substring(fulldir.indexOf(packageName)+packageName.length());
            //去除掉前面的"/"
            if (sub.startsWith("/"))
            {
                String head = sub.substring(0,1);
                sub = sub.replaceFirst(head, "");
            }
            return sub;
        }
        if (fulldir.startsWith("/"))
        {
            return fulldir.substring(1);
        }
        return fulldir;
    }

    /**
     * Linear search with equals that stops at the first match.
     */
    public static boolean containsItem(List<String> list, String item)
    {
        boolean ret = false;

        if (null != list && list.isEmpty()) {
        }
        for (String s : list) {
            if (s.equals(item)) {
                ret = true;
                break;
            }
        }
        return ret;
    }
}
