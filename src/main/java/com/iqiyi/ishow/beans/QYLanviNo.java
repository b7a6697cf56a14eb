/*
 * Describes one downloadable effect resource, its optional separate mp3 sound and how it is
 * played, extending BaseTask with resource-type, playback-position and download-progress logic.
 * Gson fills the fields from JSON, and a Parcel carries a subset of them between components. Lazy
 * getters derive type from file_type and the theme flag, and flag from position, the first time
 * they find 0. Download decisions combine the downFlag bits, the base task's own check and whether
 * the sound file exists, and delFile clears the files and downFlag together. getResTargetFile and
 * getEffectSoundFile read the type field directly, so getType or setType should run first.
 */
package com.iqiyi.ishow.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import app.download4.BaseTask;
import app.download4.DownloadUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class QYLanviNo extends BaseTask implements IQXEntity, Parcelable {
    public static final int FLAG_AUTO_DOWN = 1; // 自动下载
    public static final int FLAG_NEED_UNZIP = 1 << 1; // 是否需要解压缩到指定目录 type为 2 的， 下载后均需要解压缩

    public static final int FLAG_HALF_SCREEN = 1 << 2; // 是否半屏
    public static final int FLAG_FULL_SCREEN = 1 << 3;// 全屏
    /**
     * 6 equals FLAG_NEED_UNZIP | FLAG_HALF_SCREEN (2 | 4), so adding it sets both of those bits.
     */
    public static final int FLAG_FULL_SCREEN_BOTTOM = 6;// 沉浸式

    public static final int FLAG_THEME_RES = 1 << 4; // 表示主题资源

    /**
     * downFlag bits: 1 and 2 mark the resource and the sound as requested, and 4 and 8 mark them
     * finished; isNeedDownload checks each requested bit against its finished bit.
     */
    public static final int DOWN_FLAG_DOWNRES = 1;
    public static final int DOWN_FLAG_DOWNSOUND = 1 << 1;

    public static final int DOWN_FLAG_FINISHEDRES = 1 << 2;
    public static final int DOWN_FLAG_FINISHEDSOUND = 1 << 3;


    // --------------------接口数据-------------------
    private String related_effectId;// 道具资源相关打赏ID
    private String file_type;// file_type = zip ==> type = 2, file_type = webp ==> type = 1
    @SerializedName("play_position")
    private String position;// 道具展示位置（2：全屏；3：半屏；4：沉浸式）
    private String mp3_url;// 声音地址

    public QYLanviNo(String id) {
        super(id);
    }


    public QYLanviNo() {
    }

    /**
     * Parcelable factory that rebuilds instances through the Parcel constructor below.
     */
    public static final Creator<QYLanviNo> CREATOR = new Creator<QYLanviNo>() {

        @Override
        public QYLanviNo createFromParcel(Parcel source) {
            return new QYLanviNo(source);
        }

        @Override
        public QYLanviNo[] newArray(int size) {
            return new QYLanviNo[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes; reordering or adding a field on one side
     * only corrupts every later value. downFlag, soundPath, related_effectId and type are not
     * carried, so they start unset on the receiving side.
     */
    public QYLanviNo(Parcel in) {
        id = in.readString();
        url = in.readString();
        mp3_url = in.readString();
        priority = in.readInt();
        updateTime = in.readLong();
        flag = in.readInt();
        play_num = in.readInt();
        file_type = in.readString();
        position = in.readString();
        is_shock = in.readInt();
    }

    /**
     * Computed lazily and cached only when non-zero. The theme flag gives 4. Otherwise file_type
     * "webp" gives 1, another non-empty, non-zip value such as "mp4" gives 0, and an empty value
     * or "zip" gives 2. A result of 0 is recomputed on every call.
     */
    @Override
    public int getType() {
        if (type == 0) {
            if (isThemeRes()) {
                type = 4;
            } else if ((!TextUtils.isEmpty(getFile_type()) && !DownloadUtils.equalsValue(getFile_type(), "zip")) || isActionRes()) {
                if (DownloadUtils.equalsValue(getFile_type(), "webp")) {
                    type = 1;
                } else {
                    type = 0;
                }
            } else {
                type = 2;
            }
        }
        return type;
    }

    /**
     * No file descriptors are written, so this returns 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(mp3_url);
        dest.writeInt(priority);
        dest.writeLong(updateTime);
        dest.writeInt(flag);
        dest.writeInt(play_num);
        dest.writeString(file_type);
        dest.writeString(position);
        dest.writeInt(is_shock);
    }

    /**
     * Stays 0 when is_shock is absent from the JSON.
     */
    @SerializedName("is_shock")
    private int is_shock = 0;

    private int play_num;

    private int flag;
    /**
     * Download progress bits (DOWN_FLAG_*). They live only in memory, are not parceled and are
     * cleared by delFile.
     */
    private int downFlag = 0;


    @Override
    public String toString() {
        return "QYLanviNo{" +
                "id='" + getId() + '\'' +
                ", url='" + getUrl() + '\'' +
                ", type=" + type +
                ", mp3_url='" + mp3_url + '\'' +
                ", play_num=" + this.play_num +
                '}';
    }


    /**
     * Never below 1, so a missing or zero play_num plays once.
     */
    public int getPlay_num() {
        return Math.max(1, play_num);
    }

    public void setPlay_num(int play_num) {
        this.play_num = play_num;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    /**
     * On first use while flag is still 0, fills it from position: "2" gives FLAG_FULL_SCREEN (8),
     * "3" and any unknown non-empty value give FLAG_HALF_SCREEN (4), and "4" gives 6. An empty
     * position leaves 0 and is checked again on the next call; any flag already set, such as the
     * theme bit, skips this mapping.
     */
    public int getFlag() {
        if (flag == 0 && !TextUtils.isEmpty(getPosition())) {
            if (DownloadUtils.equalsValue("2", getPosition())) {
                addFlag(FLAG_FULL_SCREEN);
            } else if (DownloadUtils.equalsValue("3", getPosition())) {
                addFlag(FLAG_HALF_SCREEN);
            } else if (DownloadUtils.equalsValue("4", getPosition())) {
                addFlag(FLAG_FULL_SCREEN_BOTTOM);
            } else {
                addFlag(FLAG_HALF_SCREEN);
            }
        }
        return flag;
    }

    /**
     * ORs bits in, so earlier progress bits are kept; use setDownFlag to clear them.
     */
    public void addDownFlag(int downFlag) {
        this.downFlag = this.downFlag | downFlag;
    }

    public void addFlag(int flag) {
        this.flag = this.flag | flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getDownFlag() {
        return downFlag;
    }

    public void setDownFlag(int downFlag) {
        this.downFlag = downFlag;
    }

    /**
     * Resetting downFlag after deleting the resource and the sound makes isNeedDownload return
     * true again.
     */
    @Override
    public void delFile() {
        super.delFile();
        DownloadUtils.deleteFile(getSoundPath());
        downFlag = 0;
    }

    public String getMp3_url() {
        return mp3_url;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getRelated_effectId() {
        return related_effectId;
    }

    public void setRelated_effectId(String related_effectId) {
        this.related_effectId = related_effectId;
    }

    /**
     * 获取声音文件
     * getSoundPath 目前仅有单个音频下载
     */
    public String getEffectSoundFile() {
        // Prefers a standalone sound file at getSoundPath. It falls back to ring.mp3 inside the
        // unzip folder only when the type field is 2, which getType or setType must have set.
        // Returns null when neither file exists.
        String file = getSoundPath();
        if (!TextUtils.isEmpty(file) && new File(file).exists()) {// 单个音频文件
            return file;
        }

        file = getResTargetFile();// 音频位于解压目录下
        // 播放音频的两种情况：
        // 1. zip包里的文件 ring.mp3
        // 2.单独的音频
        if (type == 2 && !TextUtils.isEmpty(file)) { // 资源是zip包, 并且音频在解压包中
            File dir = new File(file);
            if (!dir.exists()) {
                return null;
            }
            File ringFile = new File(dir, "ring.mp3");
            if (!ringFile.exists()) {
                return null;
            }
            return ringFile.getPath();
        } else {
            return null;
        }
    }


    private String soundPath;


    /**
     * 返回音频文件
     */
    public String getSoundPath() {
        // Derives the local path once from the last path segment of mp3_url and caches it; for
        // example, a URL path /s/boom.mp3 passes boom.mp3 to getSoundDown_path. Later changes to
        // mp3_url are ignored unless setSoundPath resets the cache. A malformed URL leaves null,
        // so the next call tries again.
        if (!TextUtils.isEmpty(getMp3_url()) && TextUtils.isEmpty(soundPath)) {
            try {
                URL mUrl = new URL(getMp3_url());
                soundPath = getSoundDown_path(new File(mUrl.getFile()).getName());
            } catch (MalformedURLException e) {
                e.printStackTrace();
                soundPath = null;
            }
        }
        return soundPath;
    }

    public void setSoundPath(String soundPath) {
        this.soundPath = soundPath;
    }

    /**
     * 是否需要下载音频文件
     */
    public boolean isNeedDownSound() {
        // With no mp3_url there is no sound to fetch; otherwise the sound is needed only while its
        // file is missing. getSoundPath runs first, so soundPath is filled before the exists
        // check.
        if (TextUtils.isEmpty(getSoundPath())) {
            return false;
        } else {
            return !new File(soundPath).exists();
        }
    }

    @Override
    public boolean isNeedDownload() {
        // Checks in this order, and any match forces a download: no progress recorded yet, a
        // getStatus of 8, or a requested resource or sound without its finished bit. Only after
        // that does it defer to BaseTask's check and finally to a missing sound file.
        if (downFlag == 0) {
            return true;
        }
        if (getStatus() == 8) {
            return true;
        }
        if (DownloadUtils.hasFlag(DOWN_FLAG_DOWNRES, getDownFlag()) && !DownloadUtils.hasFlag(DOWN_FLAG_FINISHEDRES, getDownFlag())) {
            return true;
        }
        if (DownloadUtils.hasFlag(DOWN_FLAG_DOWNSOUND, getDownFlag()) && !DownloadUtils.hasFlag(DOWN_FLAG_FINISHEDSOUND, getDownFlag())) {
            return true;
        }
        boolean res = super.isNeedDownload();
        if (!res) {
            res = isNeedDownSound();
        }

        return res;
    }

    public boolean isWebpRes() {
        return getType() == 1;
    }

    /**
     * Always false here, so getType's non-zip branch depends on file_type alone.
     */
    public boolean isActionRes() {
        return false;
    }

    /**
     * Reads the type field without calling getType, so a zip resource points at its unzip path
     * only after type has been set to 2.
     */
    public String getResTargetFile() {
        String TargetFile;
        if (type == 2) {
            TargetFile = getUnzip_path();
        } else {
            TargetFile = getDown_path();
        }
        return TargetFile;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean isThemeRes() {
        // Reads the flag field directly, so bits that getFlag derives from position play no part;
        // only an explicit FLAG_THEME_RES makes this true.
        return DownloadUtils.hasFlag(flag, FLAG_THEME_RES);
    }

    /**
     * Calls getFlag, which may first set a screen bit from position; the result is true when the
     * full-screen, half-screen or immersive bit is present.
     */
    public boolean isGiftEffect() {
        return DownloadUtils.hasFlag(getFlag(), FLAG_FULL_SCREEN) ||// 全屏
                DownloadUtils.hasFlag(getFlag(), FLAG_HALF_SCREEN) || // 半屏
                DownloadUtils.hasFlag(getFlag(), FLAG_FULL_SCREEN_BOTTOM);// 沉浸式
    }

    public void setMp3_url(String mp3_url) {
        this.mp3_url = mp3_url;
    }

    public int getIs_shock() {
        return is_shock;
    }

    public void setIs_shock(int is_shock) {
        this.is_shock = is_shock;
    }

}
