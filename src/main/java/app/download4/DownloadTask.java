/*
 * A download task that adds progress amounts, flags and a free-form payload to BaseTask. Equality
 * also requires the same type, and tasks whose status is 1 or 2 never report needing a download.
 */
package app.download4;

public class DownloadTask extends BaseTask {

    public long total;
    public long downloaded;
    public int flags;
    public Object payload;

    /**
     * 下载的任务
     *
     * @param id         -任务的唯一 ID(用于标志任务的唯一性)
     * @param url        -任务的 url
     * @param priority   -任务的优先级
     * @param updateTime -任务的更新时间
     * @param type       -任务的类型
     * @param flags      -通用数据类型
     */
    public DownloadTask(String id, String url, int priority, long updateTime, int type, int flags) {
        super(id, url, priority, updateTime, type);
        this.flags = flags;
    }

    public DownloadTask() {
    }

    @Override
    public boolean equals(Object o) {
        // For any other BaseTask, the id-only comparison of BaseTask is used.
        if (o == null || !(o instanceof DownloadTask)) {
            return super.equals(o);
        }
        DownloadTask task = (DownloadTask) o;
        // Ids must match ignoring case, and types must be equal.
        return DownloadUtils.equalsValue(task.getId(), getId()) && task.getType() == getType();
    }

    @Override
    public boolean isNeedDownload() {
        // Statuses 1 and 2 skip the file-system check entirely.
        if (getStatus() == 2 || getStatus() == 1) {
            return false;
        }
        return super.isNeedDownload();
    }

    @Override
    public String toString() {
        // Calling getDown_path and getUnzip_path here computes and stores those paths, and for
        // archive types may create the unzip directory.
        return "AppDownTask{" +
                "url='" + getUrl() + '\'' +
                ", down_path='" + getDown_path() + '\'' +
                ", unzip_path=" + getUnzip_path() + '\'' +
                ", priority=" + getPriority() +
                ", status=" + getStatus() +
                ", obj=" + payload +
                ", task_type=" + getType() +
                ", id='" + getId() + '\'' +
                '}';
    }

    public int getFlags() {
        return flags;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }
}
