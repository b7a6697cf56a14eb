package org.velreren.share.bean;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What a caller asks to share, and which listeners hear the result. Made by {@link Builder}.
 */
public class ShareParams {

    private String title;
    private String description;
    private String url;
    private String imgUrl;
    private String logoUrl;
    private String gifImagPath;
    private String shareType;
    private String platfrom;
    private String sinaDes;
    private String qqTitle;
    private String qqDes;
    private String qqZoneTitle;
    private String qqZoneDes;
    private String weChatTitle;
    private String weChatDes;
    private String weChatPYQTitle;
    private String wbUrlSuffix;
    private String dialogTitle;
    private String dialogSubTitle;
    private boolean showPaopao;
    private boolean checkWechat;
    private boolean addWeiboCommonTitle;
    private byte[] imageDatas;
    private Bundle miniAppBundle;
    private List<String> orderPlatfroms;
    private IOnShareResultListener shareResultListener;
    private IOnShareItemClickListener shareItemClickListener;
    private IOnDismissListener dismissListener;

    private ShareParams(Builder builder) {
        title = builder.title;
        description = builder.description;
        url = builder.url;
        imgUrl = builder.imgUrl;
        logoUrl = builder.logoUrl;
        gifImagPath = builder.gifImagPath;
        shareType = builder.shareType;
        platfrom = builder.platfrom;
        sinaDes = builder.sinaDes;
        qqTitle = builder.qqTitle;
        qqDes = builder.qqDes;
        qqZoneTitle = builder.qqZoneTitle;
        qqZoneDes = builder.qqZoneDes;
        weChatTitle = builder.weChatTitle;
        weChatDes = builder.weChatDes;
        weChatPYQTitle = builder.weChatPYQTitle;
        wbUrlSuffix = builder.wbUrlSuffix;
        dialogTitle = builder.dialogTitle;
        dialogSubTitle = builder.dialogSubTitle;
        showPaopao = builder.showPaopao;
        checkWechat = builder.checkWechat;
        addWeiboCommonTitle = builder.addWeiboCommonTitle;
        imageDatas = builder.imageDatas;
        miniAppBundle = builder.miniAppBundle;
        orderPlatfroms = builder.orderPlatfroms;
        shareResultListener = builder.shareResultListener;
        shareItemClickListener = builder.shareItemClickListener;
        dismissListener = builder.dismissListener;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getGifImagPath() {
        return gifImagPath;
    }

    public String getShareType() {
        return shareType;
    }

    public String getPlatfrom() {
        return platfrom;
    }

    public String getSinaDes() {
        return sinaDes;
    }

    public String getQqTitle() {
        return qqTitle;
    }

    public String getQqDes() {
        return qqDes;
    }

    public String getQqZoneTitle() {
        return qqZoneTitle;
    }

    public String getQqZoneDes() {
        return qqZoneDes;
    }

    public String getWeChatTitle() {
        return weChatTitle;
    }

    public String getWeChatDes() {
        return weChatDes;
    }

    public String getWeChatPYQTitle() {
        return weChatPYQTitle;
    }

    public String getWbUrlSuffix() {
        return wbUrlSuffix;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public String getDialogSubTitle() {
        return dialogSubTitle;
    }

    public boolean isShowPaopao() {
        return showPaopao;
    }

    public boolean isCheckWechat() {
        return checkWechat;
    }

    public boolean isAddWeiboCommonTitle() {
        return addWeiboCommonTitle;
    }

    public byte[] getImageDatas() {
        return imageDatas;
    }

    public Bundle getMiniAppBundle() {
        return miniAppBundle;
    }

    public List<String> getOrderPlatfroms() {
        return orderPlatfroms;
    }

    public IOnShareResultListener getShareResultListener() {
        return shareResultListener;
    }

    public IOnShareItemClickListener getShareItemClickListener() {
        return shareItemClickListener;
    }

    public IOnDismissListener getDismissListener() {
        return dismissListener;
    }

    public interface IOnShareResultListener {
        void onShareResult(String result, String platform);
    }

    public interface IOnShareItemClickListener {
        void onShareItemClick(String platform);
    }

    public interface IOnDismissListener {
    }

    public static class Builder {
        private String title;
        private String description;
        private String url;
        private String imgUrl;
        private String logoUrl;
        private String gifImagPath;
        private String shareType;
        private String platfrom;
        private String sinaDes;
        private String qqTitle;
        private String qqDes;
        private String qqZoneTitle;
        private String qqZoneDes;
        private String weChatTitle;
        private String weChatDes;
        private String weChatPYQTitle;
        private String wbUrlSuffix;
        private String dialogTitle;
        private String dialogSubTitle;
        private boolean showPaopao;
        private boolean checkWechat;
        private boolean addWeiboCommonTitle;
        private byte[] imageDatas;
        private Bundle miniAppBundle;
        private List<String> orderPlatfroms;
        private IOnShareResultListener shareResultListener;
        private IOnShareItemClickListener shareItemClickListener;
        private IOnDismissListener dismissListener;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder imgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
            return this;
        }

        public Builder shareType(String shareType) {
            this.shareType = shareType;
            return this;
        }

        public Builder platfrom(String platfrom) {
            this.platfrom = platfrom;
            return this;
        }

        public Builder showPaopao(boolean showPaopao) {
            this.showPaopao = showPaopao;
            return this;
        }

        public Builder addWeiboCommonTitle(boolean addWeiboCommonTitle) {
            this.addWeiboCommonTitle = addWeiboCommonTitle;
            return this;
        }

        public Builder miniAppBundle(Bundle miniAppBundle) {
            this.miniAppBundle = miniAppBundle;
            return this;
        }

        public Builder orderPlatfroms(String... platforms) {
            orderPlatfroms = new ArrayList<>(Arrays.asList(platforms));
            return this;
        }

        public Builder shareResultListener(IOnShareResultListener shareResultListener) {
            this.shareResultListener = shareResultListener;
            return this;
        }

        public Builder shareItemClickListener(IOnShareItemClickListener shareItemClickListener) {
            this.shareItemClickListener = shareItemClickListener;
            return this;
        }

        public Builder dismissListener(IOnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public ShareParams build() {
            return new ShareParams(this);
        }
    }
}
