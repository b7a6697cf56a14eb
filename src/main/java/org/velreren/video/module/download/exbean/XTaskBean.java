package org.velreren.video.module.download.exbean;

import download.model.ScheduleBean;

/**
 * A task of the download scheduler: where it downloads from and to, its progress, state and
 * scheduling.
 */
public interface XTaskBean extends Cloneable {

    String getId();

    int getType();

    String getDownloadUrl();

    void setDownloadUrl(String downloadUrl);

    String getFileName();

    String getSaveDir();

    String getDownloadPath();

    String getDownloadingPath();

    long getFileSzie();

    void setFileSize(long fileSize);

    long getCompleteSize();

    void setCompleteSize(long completeSize);

    long getSpeed();

    void setSpeed(long speed);

    int getStatus();

    void setStatus(int status);

    int getPauseReason();

    void setPauseReason(int pauseReason);

    void setErrorCode(String errorCode);

    void setErrorInfo(String errorInfo);

    long getDownloadTime();

    void setDownloadTime(long downloadTime);

    int getDownWay();

    int getNeeddel();

    boolean isAllowInMobile();

    boolean isNeedForeground();

    boolean recoverToDoStatus();

    boolean autoNextTaskWhenError();

    ScheduleBean getScheduleBean();

    Object clone() throws CloneNotSupportedException;
}
