/*
 * Carries request and content values as one flat set of public fields, set either by direct
 * assignment or through the nested Builder and read back through getters. The Builder creates a
 * single Params up front. Each of its setters writes one field and returns the builder so calls
 * can be chained, and build hands back that same object. Most string fields start as an empty
 * string, a few start as "0" or stay null, and position starts at -1. A reader therefore sees
 * these defaults for anything never set.
 */
package config;

import java.util.Map;

public class Params {
    /**
     * These start as "", so their getters return an empty string rather than null until a value is
     * set.
     */
    public String deviceModel = "";
    public String osVersion = "";

    public String token = "";
    public String nonce = "";
    public String sessionKey = "";
    public String session = "";

    public String code = "";

    public String uid = "";

    public String url = "";

    public String device = "";

    /**
     * Unlike the fields above, category, tag, channel, source and headers have no initializer and
     * stay null until assigned.
     */
    public String category;
    public String tag;
    public String channel;
    public String source;
    public Map<String, String> headers;
    public String language = "";
    public String sign = "";
    public String timestamp = "";
    public String scheme = "";
    public String path = "";
    public String version = "";
    public String name = "";
    /**
     * Stays -1 until setPosition or a direct write, so any value of 0 or above was supplied by a
     * caller.
     */
    public int position = -1;
    public String region;
    public String type = "";
    /**
     * Stored by reference: the Builder keeps the map it is given, and getExtraParams returns that
     * same map, so changes made on either side are seen by the other.
     */
    public Map<String, String> extraParams;
    public String icon = "";
    public String key = "";
    public String status = "";
    public String keyword = "";

    public String platform = "";

    public String title = "";
    /**
     * Paging values are kept as strings defaulting to "0"; nothing here parses or range-checks
     * them.
     */
    public String pageNum = "0";
    public String pageSize = "0";
    public String totalCount = "0";
    /**
     * headline, subheadline, imageUrl, shareUrl, coverUrl, author and description stay null until
     * set, while body, city, color and label default to "".
     */
    public String headline;
    public String subheadline;
    public String body = "";
    public String imageUrl;
    public String shareUrl;
    public String coverUrl;
    public String author;
    public String city = "";
    public String description;
    public String color = "";
    public String label = "";

    /**
     * The chained setters write straight into one shared Params. No value is validated or copied,
     * so passing null stores null even in fields that default to "".
     */
    public static final class Builder {
        /**
         * Created in the constructor and returned as is by build. Every build call on one builder
         * therefore returns the same instance, and later setter calls still change it.
         */
        public Params params;

        public Builder() {
            this.params = new Params();
        }

        public Builder setName(String name) {
            params.name = name;
            return this;
        }

        public Builder setTitle(String title) {
            params.title = title;
            return this;
        }

        public Builder setBody(String body) {
            params.body = body;
            return this;
        }
        public Builder setUrl(String url) {
            params.url = url;
            return this;
        }

        public Builder setType(String type) {
            params.type = type;
            return this;
        }

        /**
         * Takes a raw Map and assigns it to the Map<String, String> field without checking entry
         * types. A map holding other key or value types shows its mismatch only when an entry is
         * read as a String.
         */
        public Builder setExtraParams(Map extraParams) {
            params.extraParams = extraParams;
            return this;
        }

        public Builder setIcon(String icon) {
            params.icon = icon;
            return this;
        }

        public Builder setKey(String key) {
            params.key = key;
            return this;
        }

        public Builder setCategory(String category) {
            params.category = category;
            return this;
        }

        public Builder setDevice(String device) {
            params.device = device;
            return this;
        }

        public Builder setPlatform(String platform) {
            params.platform = platform;
            return this;
        }

        public Builder setTag(String tag) {
            params.tag = tag;
            return this;
        }

        /**
         * Expects the page number as text, as setPageSize and setTotalCount expect theirs.
         */
        public Builder setPageNum(String pageNum) {
            params.pageNum = pageNum;
            return this;
        }

        public Builder setPageSize(String pageSize) {
            params.pageSize = pageSize;
            return this;
        }

        public Builder setTotalCount(String totalCount) {
            params.totalCount = totalCount;
            return this;
        }

        public Builder setDeviceModel(String deviceModel) {
            params.deviceModel = deviceModel;
            return this;
        }

        public Builder setChannel(String channel) {
            params.channel = channel;
            return this;
        }

        public Builder setNonce(String nonce) {
            params.nonce = nonce;
            return this;
        }

        public Builder setToken(String token) {
            params.token = token;
            return this;
        }

        public Builder setSession(String session) {
            params.session = session;
            return this;
        }
        public Builder setSessionKey(String sessionKey) {
            params.sessionKey = sessionKey;
            return this;
        }

        public Builder setUid(String uid) {
            params.uid = uid;
            return this;
        }

        public Builder setPath(String path) {
            params.path = path;
            return this;
        }

        public Builder setScheme(String scheme) {
            params.scheme = scheme;
            return this;
        }

        public Builder setVersion(String version) {
            params.version = version;
            return this;
        }
        public Builder setLanguage(String language) {
            params.language = language;
            return this;
        }
        public Builder setSign(String sign) {
            params.sign = sign;
            return this;
        }

        public Builder setCode(String code) {
            params.code = code;
            return this;
        }
        public Builder setTimestamp(String timestamp) {
            params.timestamp = timestamp;
            return this;
        }

        public Builder setStatus(String status) {
            params.status = status;
            return this;
        }

        /**
         * Like setExtraParams, stores the given raw map itself as the headers.
         */
        public Builder setHeaders(Map headers) {
            params.headers = headers;
            return this;
        }

        public Builder setRegion(String region) {
            params.region = region;
            return this;
        }

        public Builder setSource(String source) {
            params.source = source;
            return this;
        }

        /**
         * Any int is accepted, including negative values other than -1.
         */
        public Builder setPosition(int position) {
            params.position = position;
            return this;
        }

        public Builder setKeyword(String keyword) {
            params.keyword = keyword;
            return this;
        }

        public Builder setHeadline(String headline) {
            params.headline = headline;
            return this;
        }

        public Builder setSubheadline(String subheadline) {
            params.subheadline = subheadline;
            return this;
        }
        public Builder setOsVersion(String osVersion) {
            params.osVersion = osVersion;
            return this;
        }

        public Builder setShareUrl(String shareUrl) {
            params.shareUrl = shareUrl;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            params.imageUrl = imageUrl;
            return this;
        }

        public Builder setCoverUrl(String coverUrl) {
            params.coverUrl = coverUrl;
            return this;
        }

        public Builder setAuthor(String author) {
            params.author = author;
            return this;
        }

        public Builder setDescription(String description) {
            params.description = description;
            return this;
        }

        public Params build() {
            // params is null here only if the public field was cleared from outside; a fresh
            // Params holding only defaults is then returned.
            if (null == this.params ) {
                this.params = new Params();
            }
            return this.params;
        }

    }


    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
    public String getTitle() {
        return title;
    }

    public String getUid() {
        return uid;
    }

    public String getDevice() {
        return device;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getAuthor() {
        return author;
    }

    public String getUrl() {
        return url;
    }

    public String getNonce() {
        return nonce;
    }

    public String getBody() {
        return body;
    }
    public String getSign() {
        return sign;
    }

    public String getScheme() {
        return scheme;
    }

    public String getPath() {
        return path;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * Returns -1 when no position was ever set.
     */
    public int getPosition() {
        return position;
    }

    public String getVersion() {
        return version;
    }

    public String getSubheadline() {
        return subheadline;
    }

    public String getTotalCount() {
        return totalCount;
    }

    /**
     * Returns "0" until a page number is set.
     */
    public String getPageNum() {
        return pageNum;
    }

    public String getHeadline() {
        return headline;
    }

    public String getPageSize() {
        return pageSize;
    }

    public String getRegion() {
        return region;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSession() {
        return session;
    }
    public String getOsVersion() {
        return osVersion;
    }
    public String getType() {
        return type;
    }

    /**
     * Null when setExtraParams was never called and the field was not assigned directly.
     */
    public Map<String,String> getExtraParams() {
        return extraParams;
    }

    public String getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public String getPlatform() {
        return platform;
    }

    public String getSessionKey() {
        return sessionKey;
    }


    public String getDeviceModel() {
        return deviceModel;
    }

    public String getCategory() {
        return category;
    }

    public String getTag() {
        return tag;
    }

    public String getChannel() {
        return channel;
    }

    public String getSource() {
        return source;
    }

    /**
     * Null when setHeaders was never called and the field was not assigned directly.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getLanguage() {
        return language;
    }
}
