package taskinfo;

import org.velreren.video.module.download.exbean.FileDownloadObject;

import java.util.List;

/**
 * The progress of one group of file downloads, as GroupDownloader merges its files' events: the
 * group id, its files, how many are done, the bytes done of the total, and the file the last
 * event was about.
 */
public class TaskInfo {

    private String groupId;
    private List<FileDownloadObject> objects;
    private int taskCount;
    private int completeCount;
    private long completeSize;
    private long totalSize;
    private FileDownloadObject currentObject;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setObjects(List<FileDownloadObject> objects) {
        this.objects = objects;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    public void setCompleteCount(int completeCount) {
        this.completeCount = completeCount;
    }

    public void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setCurrentObject(FileDownloadObject currentObject) {
        this.currentObject = currentObject;
    }

    /** The bytes done as a percentage of the total, 0 while the total is not known. */
    public int getProgress() {
        if (totalSize <= 0) {
            return 0;
        }
        return (int) Math.min(100L, completeSize * 100L / totalSize);
    }

    /** The error of the file the last event was about, "" when there is none. */
    public String getErrorInfo() {
        return currentObject != null && currentObject.getErrorInfo() != null ? currentObject.getErrorInfo() : "";
    }
}
