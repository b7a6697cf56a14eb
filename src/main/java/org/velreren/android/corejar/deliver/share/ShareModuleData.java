/*
 * Carries the data for one share request across module and process boundaries as a Parcelable:
 * identifiers, page and block, extra parameters, a poster and a list of per-platform contents. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them, after the
 * ModuleBean part, and the nested Poster and PlatformData classes follow the same pairing.
 * setExtraParamBundle copies a caller's Bundle and derives extraParams and aid from it.
 * getPlatformDataByType turns a short channel code into a platform name and returns the matching
 * list entry.
 */
package org.velreren.android.corejar.deliver.share;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.baselib.utils.StringCodec;

import java.util.List;

import org.velreren.video.module.icommunication.ModuleBean;

public class ShareModuleData extends ModuleBean {
    private static final long HALF_HOUR = 60 * 60 * 1000 / 2;

    public static final Creator<ShareModuleData> CREATOR = new Creator<ShareModuleData>() {
        @Override
        public ShareModuleData createFromParcel(Parcel source) {
            return new ShareModuleData(source);
        }

        @Override
        public ShareModuleData[] newArray(int size) {
            return new ShareModuleData[size];
        }
    };
    private String requestId;
    private String id;
    private String aid;
    private String rpage;
    private String block;
    private String extraParams;
    /**
     * Always a private copy made in setExtraParamBundle, never the caller's own Bundle.
     */
    private Bundle extraParamBundle;
    private long initTime;

    private Poster poster;
    private List<PlatformData> platformDataList;

    public ShareModuleData() {

    }

    public ShareModuleData(Parcel source) {
        // ModuleBean's fields come first in the stream, so they must be read before any of these.
        super(source);
        requestId = source.readString();
        id = source.readString();
        aid = source.readString();
        rpage = source.readString();
        block = source.readString();
        extraParams = source.readString();
        extraParamBundle = source.readBundle();
        initTime = source.readLong();
        // The nested class's loader lets readParcelable resolve the Poster class name stored with
        // it.
        poster = source.readParcelable(Poster.class.getClassLoader());
        // A list written as null comes back as null, not as an empty list.
        platformDataList = source.createTypedArrayList(PlatformData.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAid() {
        return aid;
    }

    public String getBlock() {
        return block;
    }

    public Bundle getExtraParamBundle() {
        return extraParamBundle;
    }

    public String getExtraParams() {
        return extraParams;
    }

    /**
     * Maps a short channel code to the socialPlatform name used in the list, then returns the
     * first entry with that name, for example "wechatpyq" becomes "wechat_circle" and "xlwb"
     * becomes "weibo". An empty type, an empty list, an unknown code or no matching entry all give
     * null.
     */
    public PlatformData getPlatformDataByType(String type) {
        if (StringCodec.isEmpty(type) || CollectionUtils.isEmpty(platformDataList)) {
            return null;
        }
        // Codes with no case keep this empty value, which the check below turns into null.
        String result = "";
        switch (type) {
            case "wechat":
                result = "wechat_friend";
                break;
            case "qqsp":
                result = "qq_zone";
                break;
            case "wechatpyq":
                result = "wechat_circle";
                break;
            case "xlwb":
                result = "weibo";
                break;
            case "qq":
                result = "qq_friend";
                break;
            case "zfb":
                result = "zhifubao_friend";
                break;
            case "link":
                result = "link";
                break;
        }
        if (StringCodec.isEmpty(result)) {
            return null;
        }
        for (PlatformData data : platformDataList) {
            // equals is called on the mapped name, never null here, so null entries are skipped
            // and a null socialPlatform simply fails to match.
            if (data != null && result.equals(data.getSocialPlatform())) {
                return data;
            }
        }
        return null;
    }

    public String getId() {
        return id;
    }

    public long getInitTime() {
        return initTime;
    }

    public List<PlatformData> getPlatformDataList() {
        return platformDataList;
    }

    public Poster getPoster() {
        return poster;
    }


    public String getRequestId() {
        return requestId;
    }

    public String getRpage() {
        return rpage;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public void setExtraParamBundle(Bundle extraParamBundle) {
        // A null bundle leaves the earlier bundle, extraParams and aid unchanged.
        if (extraParamBundle == null) {
            return;
        }
        // Copying into a new Bundle keeps later changes to the caller's bundle from reaching this
        // one; putAll is shallow, so the values themselves are shared.
        this.extraParamBundle = new Bundle();
        this.extraParamBundle.putAll(extraParamBundle);
        // Both fields are overwritten from the copy and become null when their keys are missing,
        // replacing anything set before through setExtraParams.
        this.extraParams = this.extraParamBundle.getString(ShareBundleConstants.KEY_EXTRA_PARAMS);
        this.aid = this.extraParamBundle.getString("album_id");
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInitTime(long initTime) {
        this.initTime = initTime;
    }

    public void setPlatformDataList(List<PlatformData> platformDataList) {
        this.platformDataList = platformDataList;
    }

    public void setPoster(Poster poster) {
        this.poster = poster;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRpage(String rpage) {
        this.rpage = rpage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first, and the order below is the order the Parcel constructor reads
        // back.
        super.writeToParcel(dest, flags);
        dest.writeString(requestId);
        dest.writeString(id);
        dest.writeString(aid);
        dest.writeString(rpage);
        dest.writeString(block);
        dest.writeString(extraParams);
        dest.writeBundle(extraParamBundle);
        dest.writeLong(initTime);
        // writeParcelable stores the class name along with the data, which is why the reader
        // passes a class loader; a null poster round-trips as null.
        dest.writeParcelable(poster, flags);
        dest.writeTypedList(platformDataList);
    }

    /**
     * Poster content for a share: titles, description, image, two QR code strings, link, link text
     * and an extra bundle, parcelled field by field.
     */
    public static class Poster implements Parcelable {
        public static final Creator<Poster> CREATOR = new Creator<Poster>() {
            @Override
            public Poster createFromParcel(Parcel source) {
                return new Poster(source);
            }

            @Override
            public Poster[] newArray(int size) {
                return new Poster[size];
            }
        };
        private String shortTitle;
        private String shortDescription;
        private String posterImage;
        private String qrCode102;
        private String qrCode150;
        private String url;
        private String recommendTitle;
        private String linkText;
        private Bundle posterBundle;

        public Poster() {

        }

        /**
         * Reads the nine fields in the order writeToParcel writes them, with the bundle last.
         */
        public Poster(Parcel source) {
            shortTitle = source.readString();
            shortDescription = source.readString();
            posterImage = source.readString();
            qrCode102 = source.readString();
            qrCode150 = source.readString();
            url = source.readString();
            recommendTitle = source.readString();
            linkText = source.readString();
            posterBundle = source.readBundle();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getLinkText() {
            return linkText;
        }

        public Bundle getPosterBundle() {
            return posterBundle;
        }

        public String getPosterImage() {
            return posterImage;
        }

        public String getQrCode102() {
            return qrCode102;
        }

        public String getQrCode150() {
            return qrCode150;
        }

        public String getRecommendTitle() {
            return recommendTitle;
        }

        public String getShortDescription() {
            return shortDescription;
        }

        public String getShortTitle() {
            return shortTitle;
        }

        public String getUrl() {
            return url;
        }

        public void setLinkText(String linkText) {
            this.linkText = linkText;
        }

        public void setPosterBundle(Bundle posterBundle) {
            this.posterBundle = posterBundle;
        }

        public void setPosterImage(String posterImage) {
            this.posterImage = posterImage;
        }

        public void setQrCode102(String qrCode102) {
            this.qrCode102 = qrCode102;
        }

        public void setQrCode150(String qrCode150) {
            this.qrCode150 = qrCode150;
        }

        public void setRecommendTitle(String recommendTitle) {
            this.recommendTitle = recommendTitle;
        }

        public void setShortDescription(String shortDescription) {
            this.shortDescription = shortDescription;
        }

        public void setShortTitle(String shortTitle) {
            this.shortTitle = shortTitle;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(shortTitle);
            dest.writeString(shortDescription);
            dest.writeString(posterImage);
            dest.writeString(qrCode102);
            dest.writeString(qrCode150);
            dest.writeString(url);
            dest.writeString(recommendTitle);
            dest.writeString(linkText);
            dest.writeBundle(posterBundle);
        }
    }

    /**
     * Share content for one social platform; socialPlatform is the name getPlatformDataByType
     * matches against.
     */
    public static class PlatformData implements Parcelable {
        public static final Creator<PlatformData> CREATOR = new Creator<PlatformData>() {
            @Override
            public PlatformData createFromParcel(Parcel source) {
                return new PlatformData(source);
            }

            @Override
            public PlatformData[] newArray(int size) {
                return new PlatformData[size];
            }
        };

        private String socialPlatform;
        private String shareUrl;
        private String title;
        private String desc;
        private String bitmapUrl;

        public PlatformData() {

        }

        /**
         * Read order must stay in step with writeToParcel below: platform, URL, title,
         * description, bitmap URL.
         */
        public PlatformData(Parcel source) {
            socialPlatform = source.readString();
            shareUrl = source.readString();
            title = source.readString();
            desc = source.readString();
            bitmapUrl = source.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getBitmapUrl() {
            return bitmapUrl;
        }

        public String getDesc() {
            return desc;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public String getSocialPlatform() {
            return socialPlatform;
        }

        public String getTitle() {
            return title;
        }

        public void setBitmapUrl(String bitmapUrl) {
            this.bitmapUrl = bitmapUrl;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public void setSocialPlatform(String socialPlatform) {
            this.socialPlatform = socialPlatform;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(socialPlatform);
            dest.writeString(shareUrl);
            dest.writeString(title);
            dest.writeString(desc);
            dest.writeString(bitmapUrl);
        }
    }
}
