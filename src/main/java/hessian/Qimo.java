/*
 * Carries the parameters for playing one video between components and, being Serializable, across
 * process or storage boundaries. A nested Builder collects the required album and tv ids plus a
 * few optional playback settings. build passes the builder to the private constructor, which
 * copies those values and stamps the start time. Every other field starts at a default and changes
 * only through setters, so a built object mixes builder values and defaults until those setters
 * run.
 */
package hessian;

import java.io.Serializable;

public class Qimo implements Serializable {

    /**
     * Not Serializable itself; only the Qimo it builds is. Each setter returns the same builder,
     * so calls chain and may repeat, with the last value winning.
     */
    public static class Builder {
        private String album_id;
        private String tv_id;
        private String videoName;
        private long playTime;
        private int nFromSource;
        private int cid;
        private int resolution;
        private String pListId;
        /**
         * These three default to -1 to match the Qimo fields they are copied into when not set;
         * the other builder fields default to null or zero.
         */
        private int mAudioTrack = -1;
        private int mViewId = -1;
        private int mViewPlayModel = -1;

        /**
         * Neither id is checked, so null ids pass straight into the built object.
         */
        public Builder(String aid, String tvid) {
            album_id = aid;
            tv_id = tvid;
        }

        public Builder videoName(String videoName) {
            this.videoName = videoName;
            return this;
        }

        public Builder playTime(long playTime) {
            this.playTime = playTime;
            return this;
        }

        public Builder nFromSource(int nFromSource) {
            this.nFromSource = nFromSource;
            return this;
        }

        public Builder cid(int cid) {
            this.cid = cid;
            return this;
        }

        public Builder resolution(int resolution) {
            this.resolution = resolution;
            return this;
        }

        public Builder pListId(String pListId) {
            this.pListId = pListId;
            return this;
        }

        public Builder audioTracker(int track) {
            this.mAudioTrack = track;
            return this;
        }

        public Builder viewId(int id) {
            this.mViewId = id;
            return this;
        }

        public Builder viewPlayModel(int mode) {
            this.mViewPlayModel = mode;
            return this;
        }

        /**
         * Each call makes a new Qimo from the builder's current values and the current time, so
         * one builder can produce several objects with different begTimeStamp values.
         */
        public Qimo build() {
            return new Qimo(this);
        }
    }

    /**
     * album_id, tv_id and playTime are public and can be changed directly as well as through their
     * setters.
     */
    public String album_id;
    public String tv_id;
    private String videoName;
    public long playTime;
    private String ctype;
    private int nFromSource;
    public static final int FROM_ICON_PLAY = 1;
    public static final int FROM_PUSH_ASISTANT = 2;
    public static final int FORM_DEFAULT = -1;
    /**
     * The builder does not set this, so it stays -1 unless setFrom_where is called.
     */
    private int from_where = -1;
    private String channel_id;
    private String program_id;
    private int cid;
    private int resolution;
    private String pListId;
    /**
     * Defaults to the string "-1", and setBoss replaces it as given.
     */
    private String boss = "-1";
    private int mAudioTrack = -1;
    private int mViewId = -1;
    private int mViewPlayModel = -1;


    /**
     * Set to the wall-clock time in milliseconds by the private constructor, not by the builder.
     */
    private long begTimeStamp;
    /**
     * These string fields start empty rather than null, so their getters return "" until set;
     * channel_id, program_id, ctype and the builder-supplied strings may still be null.
     */
    private String m3u8Url = "";
    private String localPath = "";
    private String prv = "";
    private String prviewType = "";
    private String rpage = "";
    private String block = "";
    private String rseat = "";
    private String ce = "";
    private String ve = "";

    /**
     * The builder cannot set these; the defaults of -1 here and false or 0 below stay unless the
     * matching setter runs.
     */
    private int mResLevel = -1;
    private int bid = -1;
    private String dynamicRange = "";
    private int audioType = -1;
    private boolean mIsSupportResLevel = false;
    private int mPagePanelType = 0;
    /**
     * Fixed so that serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = -2832384876149784107L;

    public void setCtype(String ctype) {
        // Only the exact string "-1" becomes empty; null and any other value, such as "0", are
        // stored unchanged.
        if (ctype != null && ctype.equals("-1")) {
            this.ctype = "";
        } else {
            this.ctype = ctype;
        }
    }

    @Override
    public String toString() {
        // Lists the fields as comma-joined name=value pairs, with the album and tv ids under the
        // keys aid and tvid; nFromSource is not included, and null fields print as "null".
        return "aid=" + album_id + ",tvid=" + tv_id + ",videoName=" + videoName + ",playTime=" + playTime + ",ctype=" + ctype + ",channel_id=" + channel_id + ",program_id=" + program_id + ",boss=" + boss
                + ",from_where=" + from_where + ",pListId=" + pListId + ",cid=" + cid + ",resolution=" + resolution + ",mAudioTrack=" + mAudioTrack + ",mViewId=" + mViewId
                + ",mViewPlayModel=" + mViewPlayModel + ",begTimeStamp=" + begTimeStamp + ",m3u8Url=" + m3u8Url + ",localPath=" + localPath + ",prv=" + prv + ",prviewType=" + prviewType
                + ",rpage=" + rpage + ",block=" + block + ",rseat=" + rseat + ",ce=" + ce + ",ve=" + ve + ",mResLevel=" + mResLevel + ",bid=" + bid + ",dynamicRange=" + dynamicRange
                + ",audioType=" + audioType + ",mIsSupportResLevel=" + mIsSupportResLevel + ",mPagePanelType=" + mPagePanelType;
    }

    /**
     * Reached only through Builder.build; copies the eleven builder fields and leaves the rest at
     * their declared defaults.
     */
    private Qimo(Builder builder) {
        this.album_id = builder.album_id;
        this.tv_id = builder.tv_id;
        this.videoName = builder.videoName;
        this.playTime = builder.playTime;
        this.nFromSource = builder.nFromSource;
        this.cid = builder.cid;
        this.resolution = builder.resolution;
        this.pListId = builder.pListId;
        this.mAudioTrack = builder.mAudioTrack;
        this.mViewId = builder.mViewId;
        this.mViewPlayModel = builder.mViewPlayModel;
        // Recorded when the object is built; setBegTimeStamp can overwrite it later.
        this.begTimeStamp = System.currentTimeMillis();
    }

    public String getAlbum_id() {
        return album_id;
    }

    public int getAudioTrack() {
        return mAudioTrack;
    }

    public int getAudioType() {
        return audioType;
    }

    public long getBegTimeStamp() {
        return begTimeStamp;
    }

    public int getBid() {
        return bid;
    }

    public String getBlock() {
        return block;
    }

    public String getBoss() {
        return boss;
    }

    public String getCe() {
        return ce;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public int getCid() {
        return cid;
    }

    public String getCtype() {
        return ctype;
    }

    public String getDynamicRange() {
        return dynamicRange;
    }

    /**
     * Returns nFromSource, which the builder sets, not from_where, which only setFrom_where
     * changes.
     */
    public int getFromSource() {
        return nFromSource;
    }

    public int getFrom_where() {
        return from_where;
    }

    public boolean getIsSupportResLevel() {
        return mIsSupportResLevel;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getM3u8Url() {
        return m3u8Url;
    }

    public int getPagePanelType() {
        return mPagePanelType;
    }

    public String getProgram_id() {
        return program_id;
    }

    public String getPrv() {
        return prv;
    }

    public String getPrviewType() {
        return prviewType;
    }

    public int getResLevel() {
        return mResLevel;
    }

    public int getResolution() {
        return resolution;
    }

    public String getRpage() {
        return rpage;
    }

    public String getRseat() {
        return rseat;
    }

    /**
     * Seek time and play time are the same field, so getSeekTime and setSeekTime read and write
     * playTime.
     */
    public long getSeekTime() {
        return playTime;
    }

    public String getTv_id() {
        return tv_id;
    }

    public String getVe() {
        return ve;
    }

    public String getVideoName() {
        return videoName;
    }

    public int getViewId() {
        return mViewId;
    }

    public int getViewPlayModel() {
        return mViewPlayModel;
    }

    public String getpListId() {
        return pListId;
    }

    /**
     * Setters store their argument unchanged with no checks; only setCtype rewrites its input.
     */
    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public void setAudioTrack(int mAudioTrack) {
        this.mAudioTrack = mAudioTrack;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public void setBegTimeStamp(long begTimeStamp) {
        this.begTimeStamp = begTimeStamp;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public void setBoss(String boss) {
        this.boss = boss;
    }

    public void setCe(String ce) {
        this.ce = ce;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setDynamicRange(String dynamicRange) {
        this.dynamicRange = dynamicRange;
    }

    public void setFromSource(int nFromSource) {
        this.nFromSource = nFromSource;
    }

    public void setFrom_where(int from_where) {
        this.from_where = from_where;
    }

    public void setIsSupportResLevel(boolean mIsSupportResLevel) {
        this.mIsSupportResLevel = mIsSupportResLevel;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setM3u8Url(String m3u8Url) {
        this.m3u8Url = m3u8Url;
    }

    public void setPagePanelType(int mPagePanelType) {
        this.mPagePanelType = mPagePanelType;
    }

    public void setProgram_id(String program_id) {
        this.program_id = program_id;
    }

    public void setPrv(String prv) {
        this.prv = prv;
    }

    public void setPrviewType(String prviewType) {
        this.prviewType = prviewType;
    }

    public void setResLevel(int mResLevel) {
        this.mResLevel = mResLevel;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public void setRpage(String rpage) {
        this.rpage = rpage;
    }

    public void setRseat(String rseat) {
        this.rseat = rseat;
    }

    public void setSeekTime(long playTime) {
        this.playTime = playTime;
    }

    public void setTv_id(String tv_id) {
        this.tv_id = tv_id;
    }

    public void setVe(String ve) {
        this.ve = ve;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setViewId(int mViewId) {
        this.mViewId = mViewId;
    }

    public void setViewPlayModel(int mViewPlayModel) {
        this.mViewPlayModel = mViewPlayModel;
    }

    public void setpListId(String pListId) {
        this.pListId = pListId;
    }
}
