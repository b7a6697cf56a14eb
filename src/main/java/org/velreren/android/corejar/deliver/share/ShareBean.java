package org.velreren.android.corejar.deliver.share;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * What a share shows and sends: the content for each channel (WeChat, QQ, Weibo...), which
 * channels the panel offers, and the listeners that hear how it went.
 */
public class ShareBean extends ModuleBean {

    public static final String WEBPAGE = "webpage";

    public static final Parcelable.Creator<ShareBean> CREATOR = new Parcelable.Creator<ShareBean>() {
        @Override
        public ShareBean createFromParcel(Parcel in) {
            return new ShareBean(in);
        }

        @Override
        public ShareBean[] newArray(int size) {
            return new ShareBean[size];
        }
    };

    public Context context;

    private List<String> customizedSharedItems = new ArrayList<>();
    private List<String> extraCustomizedShareItems = new ArrayList<>();
    private List<String> commandShareItems = new ArrayList<>();
    private List<CustomizedSharedItem> secondRowCustomizedShareItems = new ArrayList<>();
    private String negativeFeedbackTvid;
    private String negativeFeedbackAid;
    private String negativeFeedbackType;
    private IOnNotInstallListener notInstallListener;

    public ShareBean() {
    }

    public ShareBean(int action) {
        mAction = action;
    }

    public List<String> getCustomizedSharedItems() {
        return customizedSharedItems;
    }

    public void setCustomizedSharedItems(String... items) {
        customizedSharedItems = new ArrayList<>(Arrays.asList(items));
    }

    public List<String> getExtraCustomizedShareItems() {
        return extraCustomizedShareItems;
    }

    public List<String> getCommandShareItems() {
        return commandShareItems;
    }

    public List<CustomizedSharedItem> getSecondRowCustomizedShareItems() {
        return secondRowCustomizedShareItems;
    }

    public void setNegativeFeedbackParams(String tvid, String aid, String type) {
        negativeFeedbackTvid = tvid;
        negativeFeedbackAid = aid;
        negativeFeedbackType = type;
    }

    public IOnNotInstallListener getNotInstallListener() {
        return notInstallListener;
    }

    public interface IonShareResultListener {
        void onShareResult(int result, String platform, String extra);
    }

    public interface IOnShareItemClickListener {
    }

    public interface IOnCustomizedShareItemClickListener {
    }

    public interface IOnDismissListener {
    }

    public interface IOnWrapperDismissListener {
    }

    public interface IBeforeShareCompleteShareBean {
    }

    public interface IOnNotInstallListener {
        /** The app that the share needed (as "wechat") is not installed. */
        void onNotInstalled(String platform);
    }
    private boolean addUrlForWbImageShare;
    private boolean addWeiboCommonTitle;
    private String aliText;
    private String aliTitle;
    private String bitmapUrl;
    private String block;
    private boolean blockShare;
    private String blockShareTipMsg;
    private String bstp;
    private String c1;
    private String channel;
    private String channelDes;
    private String channelGifPath;
    private String channelImgUrlOrPath;
    private int channelShareType;
    private String channelTitle;
    private String channelUrl;
    private boolean checkWechat;
    private String commandJsonParams;
    private String des;
    private Bundle dialogBundle;
    private String dialogSubTitile;
    private String dialogTitle;
    private boolean disableAutoAddUrlParams;
    private String dn;
    private byte[] fileDatas;
    private boolean fromPlayerVideo;
    private boolean fromSharePanelActivity;
    private boolean fromShareSdk;
    private String gifImgPath;
    private boolean hitSkin;
    private boolean ignoreMiniAppSwitch;
    private byte[] imageDatas;
    private boolean landscape;
    private String linkText;
    private Bundle miniAppBundle;
    private int mode;
    private String newsWithPosition;
    private boolean night;
    private String paopaoFeedShareData;
    private String paopaoJson;
    private String platform;
    private int position;
    private String pt;
    private String qqGifPath;
    private String qqImgUrlOrPath;
    private int qqShareType;
    private String qqText;
    private String qqTitle;
    private String qqZoneImgUrl;
    private String r;
    private String r1;
    private boolean requestShareData;
    private String rpage;
    private String rseat;
    private String s2;
    private Bundle shareBundle;
    private String shareC1;
    private String shareDataRequestId;
    private String shareFrom;
    private String shareLocation;
    private int shareType;
    private Bundle shortcutBundle;
    // The result toasts show unless a share turns them off (SharePopupWindow for a report, ShareModule when the caller's own listener says the result).
    private boolean showCancelResultToast = true;
    private boolean showChatRoom;
    private boolean showFailResultToast = true;
    private boolean showPaopao;
    private boolean showPoster;
    private boolean showShareApkLog;
    private boolean showShortcut;
    private boolean showSuccessResultToast = true;
    private String shrtgt;
    private String shrtp;
    private Bundle statisticsBundle;
    private String title;
    private String tvid;
    private String url;
    private int videoShareWithFeed;
    private String vv;
    private String wbGifPath;
    private String wbImgUrlOrPath;
    private int wbShareType;
    private String wbTitle;
    private String wbUrlSuffix;
    private String wxCircleImgUrlOrPath;
    private int wxCircleShareType;
    private String wxFriendText;
    private String wxFriendTitle;
    private String wxGifPath;
    private String wxImgUrlOrPath;
    private int wxShareType;
    private String wxText;
    private String wxTitle;
    private String zoneText;
    private String zoneTitle;
    private int dfPicId;

    public boolean isAddUrlForWbImageShare() {
        return addUrlForWbImageShare;
    }

    public boolean isAddWeiboCommonTitle() {
        return addWeiboCommonTitle;
    }

    public void setAddWeiboCommonTitle(boolean addWeiboCommonTitle) {
        this.addWeiboCommonTitle = addWeiboCommonTitle;
    }

    public String getAliText() {
        return aliText;
    }

    public String getAliTitle() {
        return aliTitle;
    }

    public String getBitmapUrl() {
        return bitmapUrl;
    }

    public void setBitmapUrl(String bitmapUrl) {
        this.bitmapUrl = bitmapUrl;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public boolean isBlockShare() {
        return blockShare;
    }

    public String getBlockShareTipMsg() {
        return blockShareTipMsg;
    }

    public String getBstp() {
        return bstp;
    }

    public String getC1() {
        return c1;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannelDes() {
        return channelDes;
    }

    public void setChannelDes(String channelDes) {
        this.channelDes = channelDes;
    }

    public String getChannelGifPath() {
        return channelGifPath;
    }

    public void setChannelGifPath(String channelGifPath) {
        this.channelGifPath = channelGifPath;
    }

    public String getChannelImgUrlOrPath() {
        return channelImgUrlOrPath;
    }

    public void setChannelImgUrlOrPath(String channelImgUrlOrPath) {
        this.channelImgUrlOrPath = channelImgUrlOrPath;
    }

    public int getChannelShareType() {
        return channelShareType;
    }

    public void setChannelShareType(int channelShareType) {
        this.channelShareType = channelShareType;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getChannelUrl() {
        return channelUrl;
    }

    public void setChannelUrl(String channelUrl) {
        this.channelUrl = channelUrl;
    }

    public boolean isCheckWechat() {
        return checkWechat;
    }

    public void setCheckWechat(boolean checkWechat) {
        this.checkWechat = checkWechat;
    }

    public String getCommandJsonParams() {
        return commandJsonParams;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public Bundle getDialogBundle() {
        return dialogBundle;
    }

    public String getDialogSubTitile() {
        return dialogSubTitile;
    }

    public void setDialogSubTitile(String dialogSubTitile) {
        this.dialogSubTitile = dialogSubTitile;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public boolean getDisableAutoAddUrlParams() {
        return disableAutoAddUrlParams;
    }

    public void setDisableAutoAddUrlParams(boolean disableAutoAddUrlParams) {
        this.disableAutoAddUrlParams = disableAutoAddUrlParams;
    }

    public String getDn() {
        return dn;
    }

    public byte[] getFileDatas() {
        return fileDatas;
    }

    public boolean isFromPlayerVideo() {
        return fromPlayerVideo;
    }

    public void setFromSharePanelActivity(boolean fromSharePanelActivity) {
        this.fromSharePanelActivity = fromSharePanelActivity;
    }

    public void setFromShareSdk(boolean fromShareSdk) {
        this.fromShareSdk = fromShareSdk;
    }

    public String getGifImgPath() {
        return gifImgPath;
    }

    public void setGifImgPath(String gifImgPath) {
        this.gifImgPath = gifImgPath;
    }

    public boolean isHitSkin() {
        return hitSkin;
    }

    public boolean isIgnoreMiniAppSwitch() {
        return ignoreMiniAppSwitch;
    }

    public void setIgnoreMiniAppSwitch(boolean ignoreMiniAppSwitch) {
        this.ignoreMiniAppSwitch = ignoreMiniAppSwitch;
    }

    public byte[] getImageDatas() {
        return imageDatas;
    }

    public void setImageDatas(byte[] imageDatas) {
        this.imageDatas = imageDatas;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public String getLinkText() {
        return linkText;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    public Bundle getMiniAppBundle() {
        return miniAppBundle;
    }

    public void setMiniAppBundle(Bundle miniAppBundle) {
        this.miniAppBundle = miniAppBundle;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getNewsWithPosition() {
        return newsWithPosition;
    }

    public boolean isNight() {
        return night;
    }

    public String getPaopaoFeedShareData() {
        return paopaoFeedShareData;
    }

    public String getPaopaoJson() {
        return paopaoJson;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public int getPosition() {
        return position;
    }

    public String getPt() {
        return pt;
    }

    public String getQqGifPath() {
        return qqGifPath;
    }

    public String getQqImgUrlOrPath() {
        return qqImgUrlOrPath;
    }

    public void setQqImgUrlOrPath(String qqImgUrlOrPath) {
        this.qqImgUrlOrPath = qqImgUrlOrPath;
    }

    public int getQqShareType() {
        return qqShareType;
    }

    public String getQqText() {
        return qqText;
    }

    public void setQqText(String qqText) {
        this.qqText = qqText;
    }

    public String getQqTitle() {
        return qqTitle;
    }

    public void setQqTitle(String qqTitle) {
        this.qqTitle = qqTitle;
    }

    public String getQqZoneImgUrl() {
        return qqZoneImgUrl;
    }

    public void setQqZoneImgUrl(String qqZoneImgUrl) {
        this.qqZoneImgUrl = qqZoneImgUrl;
    }

    public String getR() {
        return r;
    }

    public String getR1() {
        return r1;
    }

    public boolean isRequestShareData() {
        return requestShareData;
    }

    public void setRequestShareData(boolean requestShareData) {
        this.requestShareData = requestShareData;
    }

    public String getRpage() {
        return rpage;
    }

    public void setRpage(String rpage) {
        this.rpage = rpage;
    }

    public String getRseat() {
        return rseat;
    }

    public void setRseat(String rseat) {
        this.rseat = rseat;
    }

    public String getS2() {
        return s2;
    }

    public Bundle getShareBundle() {
        return shareBundle;
    }

    public void setShareBundle(Bundle shareBundle) {
        this.shareBundle = shareBundle;
    }

    public String getShareC1() {
        return shareC1;
    }

    public String getShareDataRequestId() {
        return shareDataRequestId;
    }

    public void setShareDataRequestId(String shareDataRequestId) {
        this.shareDataRequestId = shareDataRequestId;
    }

    public String getShareFrom() {
        return shareFrom;
    }

    public String getShareLocation() {
        return shareLocation;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public Bundle getShortcutBundle() {
        return shortcutBundle;
    }

    public void setShortcutBundle(Bundle shortcutBundle) {
        this.shortcutBundle = shortcutBundle;
    }

    public boolean isShowCancelResultToast() {
        return showCancelResultToast;
    }

    public void setShowCancelResultToast(boolean showCancelResultToast) {
        this.showCancelResultToast = showCancelResultToast;
    }

    public boolean isShowChatRoom() {
        return showChatRoom;
    }

    public boolean isShowFailResultToast() {
        return showFailResultToast;
    }

    public void setShowFailResultToast(boolean showFailResultToast) {
        this.showFailResultToast = showFailResultToast;
    }

    public boolean isShowPaopao() {
        return showPaopao;
    }

    public void setShowPaopao(boolean showPaopao) {
        this.showPaopao = showPaopao;
    }

    public boolean isShowPoster() {
        return showPoster;
    }

    public void setShowShareApkLog(boolean showShareApkLog) {
        this.showShareApkLog = showShareApkLog;
    }

    public boolean isShowShortcut() {
        return showShortcut;
    }

    public void setShowShortcut(boolean showShortcut) {
        this.showShortcut = showShortcut;
    }

    public boolean isShowSuccessResultToast() {
        return showSuccessResultToast;
    }

    public void setShowSuccessResultToast(boolean showSuccessResultToast) {
        this.showSuccessResultToast = showSuccessResultToast;
    }

    public String getShrtgt() {
        return shrtgt;
    }

    public void setShrtgt(String shrtgt) {
        this.shrtgt = shrtgt;
    }

    public String getShrtp() {
        return shrtp;
    }

    public Bundle getStatisticsBundle() {
        return statisticsBundle;
    }

    public void setStatisticsBundle(Bundle statisticsBundle) {
        this.statisticsBundle = statisticsBundle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTvid() {
        return tvid;
    }

    public void setTvid(String tvid) {
        this.tvid = tvid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getVideoShareWithFeed() {
        return videoShareWithFeed;
    }

    public String getVv() {
        return vv;
    }

    public String getWbGifPath() {
        return wbGifPath;
    }

    public String getWbImgUrlOrPath() {
        return wbImgUrlOrPath;
    }

    public int getWbShareType() {
        return wbShareType;
    }

    public String getWbTitle() {
        return wbTitle;
    }

    public void setWbTitle(String wbTitle) {
        this.wbTitle = wbTitle;
    }

    public String getWbUrlSuffix() {
        return wbUrlSuffix;
    }

    public void setWbUrlSuffix(String wbUrlSuffix) {
        this.wbUrlSuffix = wbUrlSuffix;
    }

    public String getWxCircleImgUrlOrPath() {
        return wxCircleImgUrlOrPath;
    }

    public int getWxCircleShareType() {
        return wxCircleShareType;
    }

    public String getWxFriendText() {
        return wxFriendText;
    }

    public String getWxFriendTitle() {
        return wxFriendTitle;
    }

    public void setWxFriendTitle(String wxFriendTitle) {
        this.wxFriendTitle = wxFriendTitle;
    }

    public String getWxGifPath() {
        return wxGifPath;
    }

    public String getWxImgUrlOrPath() {
        return wxImgUrlOrPath;
    }

    public int getWxShareType() {
        return wxShareType;
    }

    public String getWxText() {
        return wxText;
    }

    public void setWxText(String wxText) {
        this.wxText = wxText;
    }

    public String getWxTitle() {
        return wxTitle;
    }

    public void setWxTitle(String wxTitle) {
        this.wxTitle = wxTitle;
    }

    public String getZoneText() {
        return zoneText;
    }

    public void setZoneText(String zoneText) {
        this.zoneText = zoneText;
    }

    public String getZoneTitle() {
        return zoneTitle;
    }

    public void setZoneTitle(String zoneTitle) {
        this.zoneTitle = zoneTitle;
    }

    public int getDfPicId() {
        return dfPicId;
    }

    public ShareBean(Parcel in) {
        super(in);
negativeFeedbackTvid = in.readString();
        negativeFeedbackAid = in.readString();
        negativeFeedbackType = in.readString();
        addUrlForWbImageShare = in.readByte() != 0;
        addWeiboCommonTitle = in.readByte() != 0;
        aliText = in.readString();
        aliTitle = in.readString();
        bitmapUrl = in.readString();
        block = in.readString();
        blockShare = in.readByte() != 0;
        blockShareTipMsg = in.readString();
        bstp = in.readString();
        c1 = in.readString();
        channel = in.readString();
        channelDes = in.readString();
        channelGifPath = in.readString();
        channelImgUrlOrPath = in.readString();
        channelShareType = in.readInt();
        channelTitle = in.readString();
        channelUrl = in.readString();
        checkWechat = in.readByte() != 0;
        commandJsonParams = in.readString();
        des = in.readString();
        dialogBundle = in.readBundle(getClass().getClassLoader());
        dialogSubTitile = in.readString();
        dialogTitle = in.readString();
        disableAutoAddUrlParams = in.readByte() != 0;
        dn = in.readString();
        fileDatas = in.createByteArray();
        fromPlayerVideo = in.readByte() != 0;
        fromSharePanelActivity = in.readByte() != 0;
        fromShareSdk = in.readByte() != 0;
        gifImgPath = in.readString();
        hitSkin = in.readByte() != 0;
        ignoreMiniAppSwitch = in.readByte() != 0;
        imageDatas = in.createByteArray();
        landscape = in.readByte() != 0;
        linkText = in.readString();
        miniAppBundle = in.readBundle(getClass().getClassLoader());
        mode = in.readInt();
        newsWithPosition = in.readString();
        night = in.readByte() != 0;
        paopaoFeedShareData = in.readString();
        paopaoJson = in.readString();
        platform = in.readString();
        position = in.readInt();
        pt = in.readString();
        qqGifPath = in.readString();
        qqImgUrlOrPath = in.readString();
        qqShareType = in.readInt();
        qqText = in.readString();
        qqTitle = in.readString();
        qqZoneImgUrl = in.readString();
        r = in.readString();
        r1 = in.readString();
        requestShareData = in.readByte() != 0;
        rpage = in.readString();
        rseat = in.readString();
        s2 = in.readString();
        shareBundle = in.readBundle(getClass().getClassLoader());
        shareC1 = in.readString();
        shareDataRequestId = in.readString();
        shareFrom = in.readString();
        shareLocation = in.readString();
        shareType = in.readInt();
        shortcutBundle = in.readBundle(getClass().getClassLoader());
        showCancelResultToast = in.readByte() != 0;
        showChatRoom = in.readByte() != 0;
        showFailResultToast = in.readByte() != 0;
        showPaopao = in.readByte() != 0;
        showPoster = in.readByte() != 0;
        showShareApkLog = in.readByte() != 0;
        showShortcut = in.readByte() != 0;
        showSuccessResultToast = in.readByte() != 0;
        shrtgt = in.readString();
        shrtp = in.readString();
        statisticsBundle = in.readBundle(getClass().getClassLoader());
        title = in.readString();
        tvid = in.readString();
        url = in.readString();
        videoShareWithFeed = in.readInt();
        vv = in.readString();
        wbGifPath = in.readString();
        wbImgUrlOrPath = in.readString();
        wbShareType = in.readInt();
        wbTitle = in.readString();
        wbUrlSuffix = in.readString();
        wxCircleImgUrlOrPath = in.readString();
        wxCircleShareType = in.readInt();
        wxFriendText = in.readString();
        wxFriendTitle = in.readString();
        wxGifPath = in.readString();
        wxImgUrlOrPath = in.readString();
        wxShareType = in.readInt();
        wxText = in.readString();
        wxTitle = in.readString();
        zoneText = in.readString();
        zoneTitle = in.readString();
        dfPicId = in.readInt();
        customizedSharedItems = in.createStringArrayList();
        extraCustomizedShareItems = in.createStringArrayList();
        commandShareItems = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
dest.writeString(negativeFeedbackTvid);
        dest.writeString(negativeFeedbackAid);
        dest.writeString(negativeFeedbackType);
        dest.writeByte((byte) (addUrlForWbImageShare ? 1 : 0));
        dest.writeByte((byte) (addWeiboCommonTitle ? 1 : 0));
        dest.writeString(aliText);
        dest.writeString(aliTitle);
        dest.writeString(bitmapUrl);
        dest.writeString(block);
        dest.writeByte((byte) (blockShare ? 1 : 0));
        dest.writeString(blockShareTipMsg);
        dest.writeString(bstp);
        dest.writeString(c1);
        dest.writeString(channel);
        dest.writeString(channelDes);
        dest.writeString(channelGifPath);
        dest.writeString(channelImgUrlOrPath);
        dest.writeInt(channelShareType);
        dest.writeString(channelTitle);
        dest.writeString(channelUrl);
        dest.writeByte((byte) (checkWechat ? 1 : 0));
        dest.writeString(commandJsonParams);
        dest.writeString(des);
        dest.writeBundle(dialogBundle);
        dest.writeString(dialogSubTitile);
        dest.writeString(dialogTitle);
        dest.writeByte((byte) (disableAutoAddUrlParams ? 1 : 0));
        dest.writeString(dn);
        dest.writeByteArray(fileDatas);
        dest.writeByte((byte) (fromPlayerVideo ? 1 : 0));
        dest.writeByte((byte) (fromSharePanelActivity ? 1 : 0));
        dest.writeByte((byte) (fromShareSdk ? 1 : 0));
        dest.writeString(gifImgPath);
        dest.writeByte((byte) (hitSkin ? 1 : 0));
        dest.writeByte((byte) (ignoreMiniAppSwitch ? 1 : 0));
        dest.writeByteArray(imageDatas);
        dest.writeByte((byte) (landscape ? 1 : 0));
        dest.writeString(linkText);
        dest.writeBundle(miniAppBundle);
        dest.writeInt(mode);
        dest.writeString(newsWithPosition);
        dest.writeByte((byte) (night ? 1 : 0));
        dest.writeString(paopaoFeedShareData);
        dest.writeString(paopaoJson);
        dest.writeString(platform);
        dest.writeInt(position);
        dest.writeString(pt);
        dest.writeString(qqGifPath);
        dest.writeString(qqImgUrlOrPath);
        dest.writeInt(qqShareType);
        dest.writeString(qqText);
        dest.writeString(qqTitle);
        dest.writeString(qqZoneImgUrl);
        dest.writeString(r);
        dest.writeString(r1);
        dest.writeByte((byte) (requestShareData ? 1 : 0));
        dest.writeString(rpage);
        dest.writeString(rseat);
        dest.writeString(s2);
        dest.writeBundle(shareBundle);
        dest.writeString(shareC1);
        dest.writeString(shareDataRequestId);
        dest.writeString(shareFrom);
        dest.writeString(shareLocation);
        dest.writeInt(shareType);
        dest.writeBundle(shortcutBundle);
        dest.writeByte((byte) (showCancelResultToast ? 1 : 0));
        dest.writeByte((byte) (showChatRoom ? 1 : 0));
        dest.writeByte((byte) (showFailResultToast ? 1 : 0));
        dest.writeByte((byte) (showPaopao ? 1 : 0));
        dest.writeByte((byte) (showPoster ? 1 : 0));
        dest.writeByte((byte) (showShareApkLog ? 1 : 0));
        dest.writeByte((byte) (showShortcut ? 1 : 0));
        dest.writeByte((byte) (showSuccessResultToast ? 1 : 0));
        dest.writeString(shrtgt);
        dest.writeString(shrtp);
        dest.writeBundle(statisticsBundle);
        dest.writeString(title);
        dest.writeString(tvid);
        dest.writeString(url);
        dest.writeInt(videoShareWithFeed);
        dest.writeString(vv);
        dest.writeString(wbGifPath);
        dest.writeString(wbImgUrlOrPath);
        dest.writeInt(wbShareType);
        dest.writeString(wbTitle);
        dest.writeString(wbUrlSuffix);
        dest.writeString(wxCircleImgUrlOrPath);
        dest.writeInt(wxCircleShareType);
        dest.writeString(wxFriendText);
        dest.writeString(wxFriendTitle);
        dest.writeString(wxGifPath);
        dest.writeString(wxImgUrlOrPath);
        dest.writeInt(wxShareType);
        dest.writeString(wxText);
        dest.writeString(wxTitle);
        dest.writeString(zoneText);
        dest.writeString(zoneTitle);
        dest.writeInt(dfPicId);
        dest.writeStringList(customizedSharedItems);
        dest.writeStringList(extraCustomizedShareItems);
        dest.writeStringList(commandShareItems);
    }
}
