/*
 * Holds identifiers for the current and the previous page plus event, bucket and version values,
 * set through the constructor and setEventInfo. toString renders them in a fixed order under short
 * keys, showing a null or empty value as an empty string.
 */
package norderel;

import android.text.TextUtils;

public class LastPageModel {
    public String bucket;
    public String eventParam;
    public String pageId;
    public String pageName;
    public String prePageId;
    public String prePageName;
    public String prePageSource;
    public String refererPage;
    public String version;

    public LastPageModel(String refererPage, String pageName, String pageId, String prePageSource, String prePageName, String prePageId) {
        this.refererPage = refererPage;
        this.pageName = pageName;
        this.pageId = pageId;
        this.prePageSource = prePageSource;
        this.prePageName = prePageName;
        this.prePageId = prePageId;
    }

    /**
     * Fills the event fields separately; until this is called they stay null and print as empty.
     */
    public void setEventInfo(String eventParam, String bucket, String version) {
        this.eventParam = eventParam;
        this.bucket = bucket;
        this.version = version;
    }

    @Override
    public String toString() {
        // Keys map in order to refererPage, pageName, pageId, the three previous-page fields,
        // eventParam, version and bucket.
        return "LastPageModel{s2='" + (TextUtils.isEmpty(this.refererPage) ? "" : this.refererPage) + '\'' + ", s3='" + (TextUtils.isEmpty(this.pageName) ? "" : this.pageName) + '\'' + ", s4='" + (TextUtils.isEmpty(this.pageId) ? "" : this.pageId) + '\'' + ", ps2='" + (TextUtils.isEmpty(this.prePageSource) ? "" : this.prePageSource) + '\'' + ", ps3='" + (TextUtils.isEmpty(this.prePageName) ? "" : this.prePageName) + '\'' + ", ps4='" + (TextUtils.isEmpty(this.prePageId) ? "" : this.prePageId) + '\'' + ", e='" + (TextUtils.isEmpty(this.eventParam) ? "" : this.eventParam) + '\'' + ", ve='" + (TextUtils.isEmpty(this.version) ? "" : this.version) + '\'' + ", bkt='" + (TextUtils.isEmpty(this.bucket) ? "" : this.bucket) + '\'' + '}';
    }
}
