/*
 * Node of a name tree that sums disk usage. Each file or directory arrives with a chain of path
 * segments headed by the node's own name. collectPath walks down that chain, creates missing
 * children, and adds the file's bytes to every node on the way. buildSummaryJson turns the whole
 * tree into nested JSON of KB strings, while buildJson expands only chosen branches to a limited
 * depth and drops small ones. Both builders read and can change node state (depth, totalBytes), so
 * the order in which they run matters.
 */
package app.lorrara;

import android.content.Context;

import app.support.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class FileNode
{
    /**
     * Names a level-1 child must have for buildJson to expand it.
     */
    public static final String[] ROOT_DIRS = new String[] { "cache", "files" };
    /**
     * Names a level-2 child must have for buildJson to expand it.
     */
    public static final String[] APP_DIRS = new String[] { "app", "com.velreren.video" };
    public String name = "";
    //文件大小
    public long totalBytes = 0;
    /**
     * Level used by buildJson. The parent sets it (the caller does so for a root), and buildJson
     * raises it by one on entry.
     */
    public int depth = 0;
    //子分类
    public List<FileNode> children = new ArrayList<>();
    //当前品目所有路径
    public List<String> paths = new ArrayList<String>();
    public List<String> rootDirList;
    public List<String> appDirList;

    public FileNode(String name)
    {
        this.name = name;
        rootDirList = Arrays.asList(ROOT_DIRS);
        appDirList = Arrays.asList(APP_DIRS);
    }

    /**
     * 记录单个文件到树中
     */
    public long collectPath(File file, List<String> dirChain)
    {
        // For example, the chain [root, files, app] for a 2,048-byte file adds 2,048 to root, to
        // its files child and to that child's app child, creating either child when missing. A
        // directory adds its path but 0 bytes.
        if (dirChain==null || dirChain.size()==0) return 0;

        //不属于当前节点则返回
        if (!this.name.equals(dirChain.get(0))) return 0;
        paths.add(file.getAbsolutePath());
        long s = 0;
        if (file.isFile())
        {
            s = file.length();
        }
        this.totalBytes += s;

        if (dirChain.size() <= 1) {
            return s;
        }

        //寻找子目录
        String subname = dirChain.get(1);
        FileNode node = null;
        for (FileNode child: children) {
            if (child.getName().equals(subname)) {
                node = child;
                break;
            }
        }

        //没有子分类则新建
        if (node == null) {
            node = new FileNode(subname);
            children.add(node);
        }

        // The chain is copied before its head is removed, so the caller's list stays unchanged.
        List<String> copyDirs = new ArrayList<>();
        copyDirs.addAll(dirChain);
        copyDirs.remove(0);
        node.collectPath(file, copyDirs);
        return file.length();
    }

    /**
     * 品目名称
     */
    public String getName() {
        return this.name;
    }
    
    /**
     * 生成json
     */
    public JSONObject buildJson(Context context) {
        JSONObject json = new JSONObject();
        // depth is raised before the early returns, so even a leaf or a small node is left with a
        // changed depth.
        depth += 1;

        // A leaf returns null, and its parent then writes the leaf's size text instead.
        if (children.size() == 0) {
            return null;
        }

        long sizeKb = this.totalBytes/1024;
        if (sizeKb <= 1024) {
            //不大于1M的目录不上报
            return null;
        }

        JsonUtils.putValue(json, "totalSize", sizeKb + "");
        for (FileNode child: children)
        {
            String name = child.getName();
            long s = child.getTotalBytes();
            // A child is expanded only if it is in ROOT_DIRS at level 1 or in APP_DIRS at level 2,
            // and never at level 3. For example, at level 1 "cache" is expanded, while "databases"
            // is written only if it is above 1024 KB.
            if ((depth ==1 && !rootDirList.contains(name)) || (depth ==2 && !appDirList.contains(name)) || depth ==3) {
                //不再展开的目录只上报大于1M的
                if (s/1024 <= 1024) {
                    continue;
                }
            } else {
                // Passing the parent's level makes the child's level depth+1 after its own
                // increment. When an expanded child returns null (a leaf, or not above 1 MB), the
                // code falls through and writes its KB text, so expanded children are listed
                // whatever their size.
                child.setDepth(depth);
                JSONObject childJson = child.buildJson(context);
                if (childJson != null) {
                    JsonUtils.putValue(json, name, childJson);
                    continue;
                }
            }
            String value = child.getSizeText(context);
            JsonUtils.putValue(json, name, value);
        }
        return json;
    }

    public void setDepth(int depth)
    {
        this.depth = depth;
    }

    public long getTotalBytes()
    {
        return this.totalBytes;
    }

    public String getSizeText(Context context)
    {
        return this.totalBytes/1024 + "";
    }

    /**
     * 生成精简json
     */
    public JSONObject buildSummaryJson(Context context) {
        JSONObject json = new JSONObject();

        if (children.size() == 0) {
            return null;
        }
        //只有一层unknown时，将其totalSize提升一层
        if (children.size() == 1) {
            FileNode child = children.get(0);
            if ("unknown".equals(child.getName())) {
                // This overwrites the node's own total, which buildJson reads later. Because null
                // is returned, the caller writes this total as plain KB text.
                totalBytes = child.getTotalBytes();
                return null;
            }
        }
        // No size cut applies here, unlike buildJson.
        long sizeKb = this.totalBytes/1024;
        JsonUtils.putValue(json, "totalSize", sizeKb + "");
        for (FileNode child: children)
        {
            String name = child.getName();
            JSONObject childJson = child.buildSummaryJson(context);
            if (childJson == null) {
                String value = child.getSizeText(context);
                JsonUtils.putValue(json, name, value);
            } else {
                JsonUtils.putValue(json, name, childJson);
            }
        }
        return json;
    }
}
