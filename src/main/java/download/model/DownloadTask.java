/*
 * Contract for a downloadable item: its id, source URL, paths, sizes, integer status, error code
 * and text, speed and schedule data. It extends Cloneable and redeclares clone as public, so
 * implementations can be copied through the interface.
 */
package download.model;

public interface DownloadTask extends Cloneable {
    long getCompleteSize();

    String getDownloadPath();

    String getDownloadUrl();

    String getDownloadingPath();

    String getFileName();

    long getFileSzie();

    String getId();

    int getNeeddel();

    String getSaveDir();

    ScheduleBeanEx getScheduleBean();

    int getStatus();

    boolean recoverToDoStatus();

    void setCompleteSize(long completeSize);

    void setDownloadUrl(String downloadUrl);

    void setErrorCode(String ecode);

    void setErrorInfo(String error);

    void setFileSize(long size);

    void setSpeed(long speed);

    void setStatus(int status);

    Object clone() throws CloneNotSupportedException;
}
