/*
 * Holds one download task's URL, target location, size, progress, status and settings, and moves
 * it between components either as an Android Parcel or through Java serialization. Setters keep
 * derived state in step: setCompleteSize recomputes progress from the current fileSize, and
 * setStatus updates both the integer code and the DownloadStatus enum. The Parcel constructor must
 * read fields in exactly the order writeToParcel writes them. Settings live in a nested
 * DownloadConfig that getDownloadConfig creates on first use.
 */
package org.velreren.video.module.download.exbean;

import android.os.Parcel;
import android.os.Parcelable;

import download.model.DownloadStatus;
import download.model.ScheduleBean;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

/**
 * Implements both Parcelable and Serializable, so the same object can cross process boundaries as
 * a Parcel or be stored with Java serialization.
 */
public class DownloadFileObjForCube implements Parcelable, XTaskBean, Serializable
{
    /**
     * Fixed so that previously serialized instances still deserialize after compatible field
     * changes; changing it makes those stored forms unreadable.
     */
    private static final long serialVersionUID = 304965322929688493L;

	/**
     * download url.
     */
    public String downloadUrl;

    /**
     * save path
     */
    public String saveDir;

    /**
     * file name
     */
    public String fileName;

    /**
     * file id
     */
    public String fileId;

    /**
     * business name
     */
    public String biz;
    
    /**
     * file size.
     */
    public long fileSize = 0;
    
    /**
     * download progress.
     * range is 0 ~ 100.
     */
    public float progress;
    
    /**
     * download speed.
     */
    public long speed;
    
    /**
     * download status
     */
    public int taskStatus;
    
    /**
     * Set only by setStatus and neither written to nor read from the Parcel, so an unparceled
     * instance has this null until setStatus is called again.
     */
    public DownloadStatus status;

    /**
     * 是否需要删除
     */
    public int needDel;
    
    /**
     * error code
     */
    public String errorCode;

    /**
     * error info
     */
    public String errorInfo;

    /**
     * 暂停原因
     */
    public int pauseReason;

    /**
     * downloaded size
     */
    public long completeSize = -1;

    /**
     * 任务开始下载时间
     */
    public long downloadStartTime;

    /**
     * 任务实际下载时长
     */
    public long downloadTime ;

    /**
     * 调度任务状态信息
     */
    public ScheduleBean scheduleBean;
    
    /**
     * May be null; go through getDownloadConfig when reading settings so defaults apply.
     */
    public DownloadConfig downloadConfig;

    /**
     * Serializable so the Parcel can carry it with writeSerializable and readSerializable.
     */
    public static class DownloadConfig implements Serializable{

        private static final long serialVersionUID = 6878404786225862323L;

        /**
         * 下载类型
         */
        public int type = 0;

        /**
         * 下载方式
         */
        public int downWay = 8;

        /**
         * groupName 分组名
         */
        public String groupName = "defaultGroup";

       /**
        * 下载优先级
        */
        public int priority = 0;

        /**
         * 下载模式
         */
        public int downloadMode = 0;

        /**
         * max download speed 最大下载速度
         */
        public int maxSpeed = -1;

        /**
         * allow down in mobile 是否允许移动网络下载
         */
        public boolean allowedInMobile = false;

        /**
         * allowed in roaming 是否允许漫游网络下载
         */
        public boolean allowedInRoaming = false;

        /**
         * only in wifi 是否仅允许在Wifi网络下载，默认false
         */
        public boolean wifiOnly = false;

        /**
         * read timeout 读取超时时间
         */
        public long timeout = 0;

        /**
         * break-point is available 断点下载功能开关，默认false
         */
        public boolean resumable = false;

        /**
         * silent download 静默下载
         */
        public boolean silent = false;

        /**
         * 下载完成通知
         */
        public boolean notify = false;

        /**
         * 重试次数
         */
        public int retryCount = 3;

        /**
         * delete on fail 任务失败会删除已下载的数据
         */
        public boolean deleteOnFail = false;

        @Override
        public String toString() {
            // Prints only type, priority and allowedInMobile; the other settings do not appear in
            // logs.
            return "DownloadConfig{" +
                    "type=" + type +
                    ", priority=" + priority +
                    ", allowedInMobile=" + allowedInMobile +
                    '}';
        }
    }

    /**
     * additional params.
     */
    public HashMap<String, String> params;
    
    /**
     * Lazily creates a config with the default values above, so callers never see null here but
     * the field stays null until the first call.
     */
    public DownloadConfig getDownloadConfig() {
        if (downloadConfig == null) {
            downloadConfig = new DownloadConfig();
        }
        return downloadConfig;
    }

    /**
     * Reads each field in the same sequence writeToParcel writes it; adding or reordering a field
     * on one side without the other shifts every later read.
     */
    public DownloadFileObjForCube(Parcel in) {
        downloadUrl = in.readString();
        saveDir = in.readString();
        fileName = in.readString();
        fileId = in.readString();
        biz = in.readString();
        fileSize = in.readLong();
        progress = in.readFloat();
        speed = in.readLong();
        taskStatus = in.readInt();
        needDel = in.readInt();
        errorCode = in.readString();
        errorInfo = in.readString();
        pauseReason = in.readInt();
        completeSize = in.readLong();
        downloadStartTime = in.readLong();
        downloadTime = in.readLong();
        // Both objects travel through Java serialization inside the Parcel, so their classes must
        // stay Serializable.
        scheduleBean = (ScheduleBean) in.readSerializable();
        downloadConfig = (DownloadConfig) in.readSerializable();
        // Pairs with writeMap; HashMap's own class loader is passed for resolving the classes of
        // the map's contents.
        params = in.readHashMap(HashMap.class.getClassLoader());
    }
    
    /**
     * Progress is computed at call time from the current fileSize, so set the size first;
     * setFileSize alone does not refresh progress.
     */
    @Override
	public void setCompleteSize(long completeSize) {
    	this.completeSize = completeSize;

        // Guards against division by zero when the size is unknown or not yet set, leaving
        // progress at 0.
        if(fileSize <= 0) {
            this.progress = 0;
        } else {
            // The ratio is taken in double, cast to float, then scaled: 256 of 1024 gives 0.25,
            // then 25.0. Nothing clamps it, so 1536 of 1024 gives 150.
            this.progress = (float) ((double)completeSize / fileSize) * 100;
        }
	}

	/**
	 * Stores the raw code, then maps it to the enum: for example 2 becomes FINISHED and 5 becomes
	 * PAUSING.
	 */
	@Override
	public void setStatus(int status) {
		this.taskStatus = status;
		switch (status) {
		case -1:
			this.status = DownloadStatus.WAITING;
			break;
		case 4:
			this.status = DownloadStatus.STARTING;
			break;
		case 1:
			this.status = DownloadStatus.DOWNLOADING;
			break;
		case 5:
			this.status = DownloadStatus.PAUSING;
			break;
		case 0:
			this.status = DownloadStatus.DEFAULT;
			break;
		case 2:
			this.status = DownloadStatus.FINISHED;
			break;
		case 3:
			this.status = DownloadStatus.FAILED;
			break;
		// An unrecognized code still updates taskStatus but leaves the enum at its previous value.
		default:
			break;
		}
	}

	/**
	 * Write order here defines the Parcel layout the constructor expects.
	 */
	@Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(downloadUrl);
        out.writeString(saveDir);
        out.writeString(fileName);
        out.writeString(fileId);
        out.writeString(biz);
        out.writeLong(fileSize);
        out.writeFloat(progress);
        out.writeLong(speed);
        out.writeInt(taskStatus);
        out.writeInt(needDel);
        out.writeString(errorCode);
        out.writeString(errorInfo);
        out.writeInt(pauseReason);
        out.writeLong(completeSize);
        out.writeLong(downloadStartTime);
        out.writeLong(downloadTime);
        out.writeSerializable(scheduleBean);
        out.writeSerializable(downloadConfig);
        out.writeMap(params);
    }

	@Override
	public boolean autoNextTaskWhenError() {
        return false;
	}

	public long getFileSize() {
		return fileSize;
	}

    /**
     * super.clone yields a shallow copy that shares params, downloadConfig and scheduleBean with
     * this object; if cloning is refused, the same instance is returned instead of a copy.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        DownloadFileObjForCube result;
        try {
            result = (DownloadFileObjForCube) super.clone();
        } catch (CloneNotSupportedException e) {
            result = this;
        }
        return result;
    }
	
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public long getCompleteSize() {
        return completeSize;
    }

    /**
     * Always returns 8, independent of downloadConfig.downWay, whose default happens to be 8 as
     * well.
     */
    @Override
    public int getDownWay() {
        return 8;
    }

    /**
     * Same path as getDownloadingPath, so the in-progress and finished file occupy one location.
     */
    @Override
    public String getDownloadPath() {
        return this.saveDir + File.separator + this.fileName;
    }

    @Override
    public long getDownloadTime() {
        return this.downloadTime;
    }

    @Override
    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    @Override
    public String getDownloadingPath() {
        return this.saveDir + File.separator + this.fileName;
    }

    @Override
    public String getFileName() {
        return this.fileName;
    }

    /**
     * Delegates to getFileSize, so both names report the same fileSize value.
     */
    @Override
    public long getFileSzie() {
        return this.getFileSize();
    }

    @Override
    public String getId() {
        return this.fileId;
    }

    @Override
    public int getNeeddel() {
        return this.needDel;
    }

    @Override
    public int getPauseReason() {
        return pauseReason;
    }

    @Override
    public String getSaveDir() {
        return this.saveDir;
    }

    @Override
    public ScheduleBean getScheduleBean() {
        return this.scheduleBean;
    }

    @Override
    public long getSpeed() {
        return this.speed;
    }

    @Override
    public int getStatus() {
        return this.taskStatus;
    }

    /**
     * Fixed type code for every instance of this class.
     */
    @Override
    public int getType() {
        return 3;
    }

    /**
     * Based on fileId alone, so fileId must be non-null before the object is hashed, for example
     * as a map key.
     */
    @Override
    public int hashCode() {
        return this.fileId.hashCode();
    }

    /**
     * Goes through getDownloadConfig, so a task without a config reports false, the default, and
     * gains a default config as a side effect.
     */
    @Override
    public boolean isAllowInMobile() {
        return this.getDownloadConfig().allowedInMobile;
    }

    @Override
    public boolean isNeedForeground() {
        return true;
    }

    @Override
    public boolean recoverToDoStatus() {
        return true;
    }

    @Override
    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    @Override
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    @Override
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    /**
     * Does not recompute progress; call setCompleteSize afterwards if progress should reflect the
     * new size.
     */
    @Override
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public void setPauseReason(int pauseReason) {
        this.pauseReason = pauseReason;
    }

    @Override
    public void setSpeed(long speed) {
        this.speed = speed;
    }

    /**
     * Android looks up this static field by name to rebuild instances through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<DownloadFileObjForCube> CREATOR = new Parcelable.Creator<DownloadFileObjForCube>() {
        @Override
		public DownloadFileObjForCube createFromParcel(Parcel in) {
			return new DownloadFileObjForCube(in);
        }

        @Override
		public DownloadFileObjForCube[] newArray(int size) {
			return new DownloadFileObjForCube[size];
        }
    };

	/**
	 * Lists the status enum and config but leaves out params and scheduleBean.
	 */
	@Override
	public String toString() {
		return "DownloadFileObjForCube{" +
				"url='" + downloadUrl + '\'' +
				", fileDir='" + saveDir + '\'' +
				", fileName='" + fileName + '\'' +
				", fid='" + fileId + '\'' +
				", biz='" + biz + '\'' +
				", fileSize=" + fileSize +
				", progress=" + progress +
				", speed=" + speed +
				", taskStatus=" + taskStatus +
				", status=" + status +
				", mNeedDel=" + needDel +
				", errorCode='" + errorCode + '\'' +
				", errorInfo='" + errorInfo + '\'' +
				", pauseReason=" + pauseReason +
				", mDownloadConfig=" + downloadConfig +
				", completeSize=" + completeSize +
				", downloadStartTime=" + downloadStartTime +
				", downloadTime=" + downloadTime +
				'}';
	}

}
