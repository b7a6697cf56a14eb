/*
 * Describes one downloadable resource by id, url, type and priority, and works out where it is
 * stored. The file name, download path and unzip path are computed on first request and then kept
 * in fields. Their directory comes from DownloadManager2's shared instance and the subfolder for
 * the task's type. isNeedDownload checks the file system to decide whether work remains, and
 * compareTo puts higher priority first.
 */
package app.download4;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class BaseTask implements Comparable<BaseTask> {
    public final String TAG = DownloadUtils.TAG;

    private String file_name;
    public int priority;
    private String unzip_path;
    private String down_path;
    /**
     * Every constructor starts status at -1.
     */
    private int status;
    public int type;
    public String url;
    public String id;
    /**
     * Gson reads and writes this field under a JSON name that differs from the field name.
     */
    @SerializedName("update_time_stamp")
    public long updateTime;



    public BaseTask(String id) {
        this.id = id;
        this.type = 0;
        this.status = -1;
    }

    public BaseTask(String id, String url, int priority, long updateTime, int type) {
        this.url = url;
        this.priority = priority;
        this.id = id;
        this.updateTime = updateTime;
        this.type = type;
        this.status = -1;
    }

    public BaseTask() {
        this.type = 0;
        this.status = -1;
    }

    public void delFile() {
        DownloadUtils.deleteFile(getDown_path());
        DownloadUtils.deleteFile(getUnzip_path());
    }

    @Override
    public boolean equals(Object o) {
        // A non-BaseTask, or null, falls back to Object.equals. Otherwise ids are compared through
        // DownloadUtils.equalsValue, which ignores case and never matches two null ids.
        if (o == null || !(o instanceof BaseTask)) {
            return super.equals(o);
        }
        BaseTask task = (BaseTask) o;
        return DownloadUtils.equalsValue(task.getId(), getId());
    }

    public String getDown_path() {
        // The path is built only once. Later changes to url, id or type do not change it unless
        // setDown_path is called.
        if (TextUtils.isEmpty(down_path)){
            String dirPath = DownloadManager2.getShared().resolvePath(getFileSubDir());
            down_path = dirPath + "/" + getFile_name();
        }
        return down_path;
    }

    public String getFile_name() {
        // An already known name is returned as is; with no url the result is the current field,
        // which is null unless it was set.
        if (!TextUtils.isEmpty(file_name) || TextUtils.isEmpty(getUrl())) {
            return file_name;
        }
        try {
            String url = getUrl();
            // For type 3, or when there is no id, the name is the last segment of the URL path, so
            // a path ending in "/a/b.mp3" gives "b.mp3".
            if (getType()==3 || TextUtils.isEmpty(getId())){
                URL mDownUrl = new URL(getUrl());
                file_name = new File(mDownUrl.getFile()).getName();
                return file_name;
            }
            // Otherwise the name is the id plus everything from the URL's last dot, so id "x" and
            // a URL ending in "pack.zip" give "x.zip".
            int index = url.lastIndexOf(".");
            if (index >= 0) {
                String type = url.substring(index);
                file_name = getId() + type;
            }else {
                file_name = getId();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return file_name;
    }

    public String getUnzip_path() {
        // Only types 2 and 4 get an unzip path; other types return the field as it is.
        if (!isNeedUnzip() || !TextUtils.isEmpty(unzip_path)) {
            return unzip_path;
        }
        if (!TextUtils.isEmpty(getFile_name())) {
            // The unzip folder is named after the text before the first dot of the file name
            // ("x.zip" gives folder "x") and is placed in the type's subfolder. joinPath also asks
            // FileUtils2 to ensure that directory.
            String[] strArray = getFile_name().split("\\.");
            if (strArray == null) {
                return unzip_path;
            }
            // A file name that starts with a dot has an empty first part, so no unzip path is set.
            if (!TextUtils.isEmpty(strArray[0])) {
                unzip_path = DownloadUtils.joinPath(DownloadManager2.getShared().resolvePath(getFileSubDir()), strArray[0]);
            }
        }
        return unzip_path;
    }

    public boolean isItemValid(){
        return !TextUtils.isEmpty(getId()) && !TextUtils.isEmpty(getUrl()) && !TextUtils.isEmpty(getDown_path());
    }

    public boolean isNeedDownload() {
        if (isNeedUnzip()) {
            // Archive resources need downloading when their unzip folder is missing or holds fewer
            // than two entries; other resources only when the downloaded file is missing.
            return !DownloadUtils.exists2(getUnzip_path()) || DownloadUtils.isDirEmpty(getUnzip_path());
        } else {
            return !DownloadUtils.exists2(getDown_path());
        }
    }

    public boolean isNeedUnzip() {
        return getType() == 2 || getType() == 4;
    }


    @Override
    public int compareTo(BaseTask o) {
        // A higher priority sorts first: priority 5 against 2 returns -1. Equal priorities, or a
        // null argument, return 0.
        int result = 0;
        if (o != null) {
            if (this.priority > o.priority) {
                result = -1;
            } else if (this.priority < o.priority) {
                result = 1;
            }
        }
        return result;
    }

    public String getFileSubDir() {
        return DownloadUtils.getSubDir(getType());
    }

    public String getId() {
        return id;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Builds a path in the type-3 subfolder for the given name, whatever this task's own type is.
     */
    public String getSoundDown_path(String file_name) {
        String dirPath = DownloadManager2.getShared().resolvePath(DownloadUtils.getSubDir(3));
        return dirPath + "/" + file_name;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUrl() {
        return url;
    }

    public boolean isThemeRes() {
        return getType() == 4;
    }

    public boolean isZipRes() {
        return getType() == 2;
    }

    public void setDown_path(String down_path) {
        this.down_path = down_path;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnzip_path(String unzip_path) {
        this.unzip_path = unzip_path;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
