/*
 * Carries the settings for one share: what to share (title, content, URL, image, share data),
 * where to share it (platform list, channel, share type) and how (panel, style, listeners, request
 * code, whether to finish after sharing). A Builder collects the values, and build passes it to
 * the constructor, which copies each field through the Builder's static readers. The config's
 * getters then read them back. Later changes to the builder do not reach a config already built,
 * though both point to the same objects.
 */
package app.share6;

import app.share.ShareCallback;
import app.share.ShareImageLoader;
import ee0.ShareData;
import share.ShareListener;
import app.webview.download.ThemeColors;

public class ShareConfig {

    public ShareImageLoader platformConfig;

    public ShareListener listener;

    public String shareType;

    public int requestCode;

    public ShareData shareData;

    public ShareCallback panelConfig;

    public boolean showPanel;

    public String title;

    /**
     * Comma-separated platform keys, in the same form as the builder's default.
     */
    public String platforms;

    public String content;

    public String url;

    public String imageUrl;

    public String channel;

    public ThemeColors style;

    public boolean finishOnShare;

    /**
     * Every field is copied here; a config from an untouched Builder has platforms
     * "wechat,zfb,qq,xlwb", showPanel true, finishOnShare false, requestCode 0 and null for
     * everything else.
     */
    public ShareConfig(Builder builder) {
        platformConfig = Builder.getPlatformConfig(builder);
        listener = Builder.getListener(builder);
        shareData = Builder.getShareData(builder);
        panelConfig = Builder.getPanelConfig(builder);

        title = Builder.getTitle(builder);
        url = Builder.getUrl(builder);
        content = Builder.getContent(builder);
        imageUrl = Builder.getImageUrl(builder);
        channel = Builder.getChannel(builder);
        style = Builder.getStyle(builder);
        shareType = Builder.getShareType(builder);
        requestCode = Builder.getRequestCode(builder);
        showPanel = Builder.isShowPanel(builder);
        platforms = Builder.getPlatforms(builder);
        finishOnShare = Builder.isFinishOnShare(builder);
    }

    public ThemeColors getStyle() {
        return style;
    }

    public ShareListener getListener() {
        return listener;
    }

    public String getShareType() {
        return shareType;
    }

    public ShareImageLoader getPlatformConfig() {
        return platformConfig;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public ShareCallback getPanelConfig() {
        return panelConfig;
    }

    public String getTitle() {
        return title;
    }

    public String getPlatforms() {
        return platforms;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getChannel() {
        return channel;
    }

    public ShareData getShareData() {
        return shareData;
    }

    public String getUrl() {
        return url;
    }

    public boolean isShowPanel() {
        return showPanel;
    }

    public boolean isFinishOnShare() {
        return finishOnShare;
    }

    /**
     * Only shareType, platformConfig, title, content, imageUrl, channel and url have chained
     * setters. listener, requestCode, shareData, panelConfig, platforms, showPanel, style and
     * finishOnShare can only be changed by assigning the public fields before build.
     */
    public static class Builder {

        public ShareImageLoader platformConfig;

        public ShareListener listener;

        public String shareType;

        public int requestCode;

        public ShareData shareData;

        public ShareCallback panelConfig;

        public String title;

        public String url;

        /**
         * Used as is unless the field is assigned before build.
         */
        public String platforms = "wechat,zfb,qq,xlwb";

        public String channel;

        public String content;

        /**
         * The panel is shown unless this field is set to false.
         */
        public boolean showPanel = true;

        public String imageUrl;

        public ThemeColors style;

        public boolean finishOnShare = false;

        public Builder() {
        }

        /**
         * Each call makes a new config, so one builder can produce several configs holding the
         * same values.
         */
        public ShareConfig build() {
            return new ShareConfig(this);
        }

        public Builder setShareType(String shareType) {
            this.shareType = shareType;
            return this;
        }

        public Builder setPlatformConfig(ShareImageLoader config) {
            this.platformConfig = config;
            return this;
        }

        public Builder setTitle(String title){
            this.title = title;
            return this;
        }

        public Builder setContent(String content){
            this.content = content;
            return this;
        }

        /**
         * Sets imageUrl, not url; setUrl sets the link.
         */
        public Builder setImageUrl(String url){
            this.imageUrl = url;
            return this;
        }

        public Builder setChannel(String channel){
            this.channel = channel;
            return this;
        }

        public Builder setUrl(String url){
            this.url = url;
            return this;
        }

        /**
         * The ShareConfig constructor reads every builder field through these static readers, one
         * per field.
         */
        public static ShareImageLoader getPlatformConfig(Builder builder) {
            return builder.platformConfig;
        }

        public static ShareListener getListener(Builder builder) {
            return builder.listener;
        }

        public static String getShareType(Builder builder) {
            return builder.shareType;
        }

        public static int getRequestCode(Builder builder) {
            return builder.requestCode;
        }

        public static ShareData getShareData(Builder builder){
            return builder.shareData;
        }

        public static ShareCallback getPanelConfig(Builder builder) {
            return builder.panelConfig;
        }

        public static String getTitle(Builder builder){
            return builder.title;
        }

        public static boolean isShowPanel(Builder builder){
            return builder.showPanel;
        }

        public static String getPlatforms(Builder builder){
            return builder.platforms;
        }

        public static String getUrl(Builder builder){
            return builder.url;
        }

        public static String getContent(Builder builder){
            return builder.content;
        }

        public static String getImageUrl(Builder builder){
            return builder.imageUrl;
        }

        public static boolean isFinishOnShare(Builder builder){
            return builder.finishOnShare;
        }

        public static String getChannel(Builder builder){
            return builder.channel;
        }

        public static ThemeColors getStyle(Builder builder){ return builder.style; }
    }
}
