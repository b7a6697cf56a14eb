package org.velreren.video.module.download.exbean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import download.model.DownloadStatus;

/**
 * One downloaded or downloading video as the download table stores it: its album and episode ids,
 * files, progress and the video's details.
 */
public class DownloadObject {

    /** How the video shows in the download list; stored as its ordinal. */
    public enum DisplayType {
        SINGLE_EPISODE
    }

    public int _id;
    public final String albumId;
    public final String tvId;
    public String imgUrl;
    public String fileName;
    public long fileSize;
    public String text;
    public String subTitle;
    public DownloadStatus status = DownloadStatus.WAITING;
    public int progress;
    public String downloadRequestUrl;
    public String downloadFileDir;
    public int video_type;
    public String fDownloadRequestUrl;
    public int episode;
    public long videoDuration;
    public String clm;
    public int cid;
    public int res_type;
    public boolean is3DSource;
    public DisplayType displayType = DisplayType.SINGLE_EPISODE;
    public String _a_t;
    public String year;
    public int clicked;
    public boolean isDownloadPlay;
    public String errorCode;
    public String f4vJsonUrl;
    public int downloadWay;
    public long downloadTime;
    /** The addresses of an f4v video's sections, in play order. */
    public List<String> f4vSections = new ArrayList<>();
    public int _pc;
    public String vid;
    public int mNeedDel;
    public int auto;
    public long playRc;
    public int ctype;
    public String sourceId;
    public int vipVideo;
    public int t_pano;
    public int t_3d;
    public boolean isDubi;
    public boolean showDubi;
    public String preImgUrl;
    public String preImgRule;
    public int preImgInterval;
    public String plistId;
    public boolean supportStar;
    public String starInfo;
    public String vipType;
    public String payMark;
    public String dl_cache_day;
    public long dl_complete_time;
    public boolean danmakuStateOnAdd;
    public int logo_position;
    public String logo_hidden;
    public int cpt_r;
    public int logo;
    public int videoBizType;
    public String rates;
    public int unlock;
    public int play_mode;
    public int imgUrlState;
    public String lid;
    public String cf;
    public String ct;
    public String exJson;
    public String audioVid;
    public boolean isDolbyVision;
    public long video_tail_start_point;
    public int bullet_num;
    public int drmType;
    public int drmVersion;
    public boolean isDrmqV31;
    public boolean isHDR;
    public int dr;
    /** Further key-value details, stored as one JSON object. */
    public Map<String, String> kvMap = new LinkedHashMap<>();

    public DownloadObject(String albumId, String tvId, String text) {
        this.albumId = albumId;
        this.tvId = tvId;
        this.text = text;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getTVId() {
        return tvId;
    }

    /** The sections as a count and then each address; null without sections. */
    public byte[] f4vSectionsObj2Bytes() {
        if (f4vSections == null || f4vSections.isEmpty()) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(f4vSections.size());
            for (String section : f4vSections) {
                out.writeUTF(section);
            }
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /** Reads what f4vSectionsObj2Bytes wrote; an empty list for null or unreadable bytes. */
    public List<String> bytes2F4vSectionsObj(byte[] bytes) {
        List<String> sections = new ArrayList<>();
        if (bytes == null) {
            return sections;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
            for (int i = in.readInt(); i > 0; i--) {
                sections.add(in.readUTF());
            }
        } catch (IOException e) {
            sections.clear();
        }
        return sections;
    }

    public String getKVMapString() {
        return new JSONObject(kvMap).toString();
    }

    public void setKVMapByString(String json) {
        kvMap.clear();
        if (json == null || json.isEmpty()) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                kvMap.put(key, object.optString(key));
            }
        } catch (JSONException e) {
            kvMap.clear();
        }
    }
}
