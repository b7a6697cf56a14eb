/*
 * A panel of five social share buttons. It collects a title, body text, link and cover image,
 * passes them to ShareHelper when a button is tapped, and sends click and result reports to
 * analytics. Callers fill the text with one of the set*Content methods and the link and context
 * with setShareInfo, all before a tap. onClick then gates the tap, through a listener veto and a
 * room-info prompt, and doShare picks the platform key from the tapped button id. sourceType
 * selects which analytics page and seat each report uses, and every report writes into the single
 * shared reportParams map.
 */
package com.iqiyi.melmetor.ui.custom_view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.iqiyi.ishow.view.ConfirmDialog;
import com.iqiyi.melmetor.R;
import com.iqiyi.qixiu.ui.widget.BaseLayout;

import app.share3.ShareHelper;
import app.share3.ShareResult;

import analytics.PingbackReporter;

import app.util4.ShareUrlBuilder;
import app.util4.ToastHelper;

import java.util.HashMap;
import java.util.Map;

public class ShareView extends BaseLayout implements View.OnClickListener {

    @BindView(R.id.share_wechat_timeline)
    public ImageView mShareWechatTimeline;

    @BindView(R.id.share_wechat)
    public ImageView mShareWechat;

    @BindView(R.id.share_weibo)
    public ImageView mShareWeibo;

    @BindView(R.id.share_qq)
    public ImageView mShareQQ;

    @BindView(R.id.share_qzone)
    public ImageView mShareQzone;

    /**
     * These three stay empty until a set*Content method or setShareInfo/setUrl fills them.
     */
    public String shareTitle = "";
    public String shareContent = "";
    /**
     * If this is empty when a button is tapped, doShare tells ShareHelper not to share it as a
     * link.
     */
    public String shareUrl = "";

    /**
     * Only the value "room" triggers the info prompt in onClick; it defaults to "other".
     */
    public String roomType = "other";
    public String imagePath = "";
    /**
     * Analytics context: only 513, 514 and 515 produce reports, and any other value, including the
     * default 0, sends nothing.
     */
    public int sourceType;

    /**
     * Created in onContentInflated and reused each time the info prompt is shown.
     */
    public ConfirmDialog tipDialog;
    /**
     * Shared by all reports. Each report overwrites rpage, rseat and block before sending, so no
     * value is carried from one report to the next under those keys.
     */
    public Map<String, String> reportParams = new HashMap<>();


    /**
     * Static, so its value is shared by every instance. For room shares, onClick shows the prompt
     * when this is false and shares only when it is true.
     */
    public static boolean infoIncomplete;
    /** Set while the share panel belongs to the anchor's own live page. */
    public static boolean isFromAnchor;

    /**
     * Optional hook: it can refuse a tap through canShare and hears about every share attempt
     * through onShareDone.
     */
    public ShareClickListener onShareListener;

    public ShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getContentViewId() {
        return R.layout.share_btns;
    }

    /**
     * Default result callback. It maps the platform key in result.getData() back to a display
     * name, sends the success report for sourceType, and shows a toast; setShareListener can
     * replace it.
     */
    public ShareHelper.ShareCallback mListener = new ShareHelper.ShareCallback() {
        @Override
        public void onSuccess(final ShareResult result, int status, HashMap<String, Object> extra) {
            String target = "";
            // Keys match those passed in doShare. An unknown key sends no report and the toast
            // shows only the success text with an empty name.
            if (TextUtils.equals(result.getData(), "Wechat")) {
                target = "微信";
                reportWechatShare(sourceType);
            } else if (TextUtils.equals(result.getData(), "SinaWeibo")) {
                target = "微博";
                reportWeiboShare(sourceType);
            } else if (TextUtils.equals(result.getData(), "WechatMoments")) {
                target = "朋友圈";
                reportWechatMomentsShare(sourceType);
            } else if (TextUtils.equals(result.getData(), "QZone")) {
                target = "QQ空间";
                reportZoneShare(sourceType);
            } else if (TextUtils.equals(result.getData(), "qq")) {
                target = "QQ";
                reportQqShare(sourceType);
            }
            ToastHelper.showText(target  + "分享成功");
        }

        @Override
        public void onFailure(final ShareResult result, final int status, final Throwable t) {
            ToastHelper.showText("分享失败：" + t.getMessage());
        }

        @Override
        public void onCancel(final ShareResult result, int status) {
            // A cancel reported for "qq" is shown as completed rather than cancelled; every other
            // platform shows the cancel text.
            if (TextUtils.equals(result.getData(), "qq")) {
                ToastHelper.showText("分享完成");
            } else {
                ToastHelper.showText("取消分享");
            }
        }
    };


    @Override
    public void onContentInflated(View content) {
        super.onContentInflated(content);

        mShareQQ.setOnClickListener(this);
        mShareWeibo.setOnClickListener(this);
        mShareWechat.setOnClickListener(this);
        mShareWechatTimeline.setOnClickListener(this);
        mShareQzone.setOnClickListener(this);
        tipDialog = new ConfirmDialog(getContext());
    }


    /**
     * Null or empty titles are replaced by the default live title string.
     */
    public final String titleOrDefault(String title) {
        return TextUtils.isEmpty(title) ? getContext().getString(R.string.share_default_live_title) : title;
    }

    /**
     * Each set*Content method fills shareTitle and shareContent from a pair of format strings,
     * with nickname as the first argument; this pair is for a recorded live video.
     */
    public void setLiveBackContent(String nickname) {
        shareTitle = String.format(this.getResources().getString(R.string.share_title_live_video), nickname);
        shareContent = String.format(this.getResources().getString(R.string.share_content_live_video), nickname);
    }

    /**
     * The title goes only into the content string, as its second argument, and here it is used as
     * given, without the default that setStopLiveContent applies.
     */
    public void setLiveContent(String nickname, String title) {
        shareTitle = String.format(this.getResources().getString(R.string.share_title_live), nickname);
        shareContent = String.format(this.getResources().getString(R.string.share_content_live), nickname, title);
    }

    public void setStartLiveShareContent(String nickname) {
        shareTitle = String.format(this.getResources().getString(R.string.share_title_start_live), nickname);
        shareContent = String.format(this.getResources().getString(R.string.share_content_start_live), nickname);
    }

    public void setUserZoneContent(String nickname) {
        shareTitle = String.format(this.getResources().getString(R.string.share_title_zone), nickname);
        shareContent = String.format(this.getResources().getString(R.string.share_content_zone), nickname);
    }

    public void setStopLiveContent(String nickname, String title) {
        // An empty title becomes the default live title before both strings are formatted.
        title = titleOrDefault(title);
        shareTitle = String.format(this.getResources().getString(R.string.share_title_live_stoped), nickname);
        shareContent = String.format(this.getResources().getString(R.string.share_content_live_stoped), nickname, title);
    }

    public void setShareInfo(String roomType, String title, String uid, String streamId, String coverImage, int sourceType) {
        // The link is built from the room type, title, uid and stream id. roomType, the cover and
        // sourceType are also stored, and later drive the onClick gate, the shared image and the
        // reports.
        shareUrl = ShareUrlBuilder.buildShareUrl(roomType, title, uid, streamId);
        this.roomType = roomType;
        this.imagePath = coverImage;
        this.sourceType = sourceType;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUrl(String url) {
        this.shareUrl = url;
    }

    public void setOnShareListener(ShareClickListener l) {
        onShareListener = l;
    }

    public boolean isSharing = false;

    /**
     * Replaces the default callback entirely, so its toasts and success reports stop unless the
     * new callback provides them.
     */
    public void setShareListener(ShareHelper.ShareCallback listener) {
        mListener = listener;
    }

    @Override
    public void onClick(final View v) {
        // The listener veto is checked first; a refused tap shows no prompt and shares nothing.
        if (onShareListener != null && !onShareListener.canShare())
            return;

        // For example, roomType "room" with infoIncomplete false shows the prompt and skips
        // sharing; any other room type, or infoIncomplete true, goes on to share.
        if ("room".equals(roomType) && !infoIncomplete) {
            tipDialog.setTitle("请先完善开播信息再进行分享");
            tipDialog.setOkTextValue("知道了");
            tipDialog.setButtonsVisible(false);
            tipDialog.setCancelable(false);
            tipDialog.setOkListener(new ConfirmDialog.OkListener() {
                @Override
                public void onOkBtnClicked() {
                    tipDialog.dismiss();
                }
            });
            tipDialog.show();
        } else {
            // An empty shareUrl passes cancelUrlShare as true, and doShare hands its negation to
            // ShareHelper.
            doShare(v, TextUtils.isEmpty(shareUrl));
        }
    }

    /**
     * Maps the tapped button id to a platform key, calls ShareHelper with the current title, text,
     * link and image, then sends that platform's click report. An unknown id shares nothing but
     * still calls onShareDone.
     */
    public final void doShare(View v, boolean cancelUrlShare) {
        switch (v.getId()) {
            case R.id.share_qq:
                ShareHelper.share(getContext(), !cancelUrlShare, "qq", shareTitle, shareContent, shareUrl, imagePath, mListener);
                settingQqPush(sourceType);
                break;
            case R.id.share_weibo:
                ShareHelper.share(getContext(), !cancelUrlShare, "SinaWeibo", shareTitle, shareContent, shareUrl, imagePath, mListener);
                settingWeiboPush(sourceType);
                break;
            case R.id.share_wechat:
                ShareHelper.share(getContext(), !cancelUrlShare, "Wechat", shareTitle, shareContent, shareUrl, imagePath, mListener);
                settingWechatPush(sourceType);
                break;
            case R.id.share_wechat_timeline:
                ShareHelper.share(getContext(), !cancelUrlShare, "WechatMoments", shareTitle, shareContent, shareUrl, imagePath, mListener);
                settingFriendsPush(sourceType);

                break;
            case R.id.share_qzone:
                ShareHelper.share(getContext(), !cancelUrlShare, "QZone", shareTitle, shareContent, shareUrl, imagePath, mListener);
                settingZonePush(sourceType);
                break;
            default:
                break;
        }
        // Called once the share call returns, whichever button was tapped.
        if (onShareListener != null)
            onShareListener.onShareDone();
    }

    /**
     * Implemented by the host: canShare can block a tap, and onShareDone follows each share
     * attempt.
     */
    public interface ShareClickListener {
        boolean canShare();
        void onShareDone();
    }



    /**
     * Click reports map sourceType 513 to page liveset and block xc_startshare, 514 to xc_endlive
     * and xc_endshare, and 515 to xc_liveroom and xc_liveshare. The seat suffix names the
     * platform, here 02 for WechatMoments.
     */
    public void settingFriendsPush(int type) {
        switch (type) {
            case 513:
                reportParams.put("rpage", "liveset");
                reportParams.put("rseat", "xc_startshare_02");
                reportParams.put("block", "xc_startshare");
                // The shared map itself is passed, so it keeps these values until the next report
                // overwrites them.
                PingbackReporter.sendClickEvent(reportParams);
                break;
            case 514:
                reportParams.put("rpage", "xc_endlive");
                reportParams.put("rseat", "xc_endshare_02");
                reportParams.put("block", "xc_endshare");
                PingbackReporter.sendClickEvent(reportParams);
                break;
            case 515:
                reportParams.put("rpage", "xc_liveroom");
                reportParams.put("rseat", "xc_liveshare_02");
                reportParams.put("block", "xc_liveshare");
                PingbackReporter.sendClickEvent(reportParams);
                break;
        }
    }


    /**
     * Same page and block mapping as settingFriendsPush; the seat suffix 03 marks QQ.
     */
    public void settingQqPush(int type) {
        switch (type) {
            case 513:
                reportParams.put("rpage", "liveset");
                reportParams.put("rseat", "xc_startshare_03");
                reportParams.put("block", "xc_startshare");
                PingbackReporter.sendClickEvent(reportParams);
                break;
            case 514:
                reportParams.put("rpage", "xc_endlive");
                reportParams.put("rseat", "xc_endshare_03");
                reportParams.put("block", "xc_endshare");
                PingbackReporter.sendClickEvent(reportParams);
                break;
            case 515:
                reportParams.put("rpage", "xc_liveroom");
                reportParams.put("rseat", "xc_liveshare_03");
                reportParams.put("block", "xc_liveshare");
                PingbackReporter.sendClickEvent(reportParams);
                break;
        }
    }

    /**
     * Same mapping; the seat suffix 01 marks Wechat.
     */
    public void settingWechatPush(int type) {
        switch (type) {
            case 513:
                reportParams.put("rpage", "liveset");
                reportParams.put("rseat", "xc_startshare_01");
                reportParams.put("block", "xc_startshare");
                PingbackReporter.sendClickEvent(reportParams);
                break;
            case 514:
                reportParams.put("rpage", "xc_endlive");
                reportParams.put("rseat", "xc_endshare_01");
                reportParams.put("block", "xc_endshare");
                PingbackReporter.sendClickEvent(reportParams);
                break;
            case 515:
                reportParams.put("rpage", "xc_liveroom");
                reportParams.put("rseat", "xc_liveshare_01");
                reportParams.put("block", "xc_liveshare");
                PingbackReporter.sendClickEvent(reportParams);
                break;
        }
    }

    /**
     * Same mapping; the seat suffix 05 marks Weibo.
     */
    public void settingWeiboPush(int type) {
        switch (type) {
            case 513:
                reportParams.put("rpage", "liveset");
                reportParams.put("rseat", "xc_startshare_05");
                reportParams.put("block", "xc_startshare");
                PingbackReporter.sendClickEvent(reportParams);
                break;
            case 514:
                reportParams.put("rpage", "xc_endlive");
                reportParams.put("rseat", "xc_endshare_05");
                reportParams.put("block", "xc_endshare");
                PingbackReporter.sendClickEvent(reportParams);
                break;
            case 515:
                reportParams.put("rpage", "xc_liveroom");
                reportParams.put("rseat", "xc_liveshare_05");
                reportParams.put("block", "xc_liveshare");
                PingbackReporter.sendClickEvent(reportParams);
                break;
        }
    }

    /**
     * Same mapping; the seat suffix 04 marks QZone.
     */
    public void settingZonePush(int type) {
        switch (type) {
            case 513:
                reportParams.put("rpage", "liveset");
                reportParams.put("rseat", "xc_startshare_04");
                reportParams.put("block", "xc_startshare");
                PingbackReporter.sendClickEvent(reportParams);
                break;
            case 514:
                reportParams.put("rpage", "xc_endlive");
                reportParams.put("rseat", "xc_endshare_04");
                reportParams.put("block", "xc_endshare");
                PingbackReporter.sendClickEvent(reportParams);
                break;
            case 515:
                reportParams.put("rpage", "xc_liveroom");
                reportParams.put("rseat", "xc_liveshare_04");
                reportParams.put("block", "xc_liveshare");
                PingbackReporter.sendClickEvent(reportParams);
                break;
        }
    }

    /**
     * Success reports, sent from mListener.onSuccess, use the same page and block mapping, and
     * each seat is the platform's click suffix plus ten: Wechat goes from 01 to 11.
     */
    public void reportWechatShare(int type) {
        switch (type) {
            case 513:
                reportParams.put("rpage", "liveset");
                reportParams.put("rseat", "xc_startshare_11");
                reportParams.put("block", "xc_startshare");
                PingbackReporter.sendClickEvent(reportParams);
                break;
            case 514:
                reportParams.put("rpage", "xc_endlive");
                reportParams.put("rseat", "xc_endshare_11");
                reportParams.put("block", "xc_endshare");
                PingbackReporter.sendClickEvent(reportParams);
                break;
            case 515:
                reportParams.put("rpage", "xc_liveroom");
                reportParams.put("rseat", "xc_liveshare_11");
                reportParams.put("block", "xc_liveshare");
                PingbackReporter.sendClickEvent(reportParams);
                break;
        }
    }

    /**
     * Weibo success uses seat 15, its click seat 05 plus ten.
     */
    public void reportWeiboShare(int type) {
        switch (type) {
            case 513:
                reportParams.put("rpage", "liveset");
                reportParams.put("rseat", "xc_startshare_15");
                reportParams.put("block", "xc_startshare");
                PingbackReporter.sendClickEvent(reportParams);
                break;
            case 514:
                reportParams.put("rpage", "xc_endlive");
                reportParams.put("rseat", "xc_endshare_15");
                reportParams.put("block", "xc_endshare");
                PingbackReporter.sendClickEvent(reportParams);
                break;
            case 515:
                reportParams.put("rpage", "xc_liveroom");
                reportParams.put("rseat", "xc_liveshare_15");
                reportParams.put("block", "xc_liveshare");
                PingbackReporter.sendClickEvent(reportParams);
                break;
        }
    }

    /**
     * WechatMoments success uses seat 12, its click seat 02 plus ten.
     */
    public void reportWechatMomentsShare(int type) {
        switch (type) {
            case 513:
                reportParams.put("rpage", "liveset");
                reportParams.put("rseat", "xc_startshare_12");
                reportParams.put("block", "xc_startshare");
                PingbackReporter.sendClickEvent(reportParams);
                break;
            case 514:
                reportParams.put("rpage", "xc_endlive");
                reportParams.put("rseat", "xc_endshare_12");
                reportParams.put("block", "xc_endshare");
                PingbackReporter.sendClickEvent(reportParams);
                break;
            case 515:
                reportParams.put("rpage", "xc_liveroom");
                reportParams.put("rseat", "xc_liveshare_12");
                reportParams.put("block", "xc_liveshare");
                PingbackReporter.sendClickEvent(reportParams);
                break;
        }
    }
    /**
     * QQ success uses seat 13, its click seat 03 plus ten.
     */
    public void reportQqShare(int type) {
        switch (type) {
            case 513:
                reportParams.put("rpage", "liveset");
                reportParams.put("rseat", "xc_startshare_13");
                reportParams.put("block", "xc_startshare");
                PingbackReporter.sendClickEvent(reportParams);
                break;
            case 514:
                reportParams.put("rpage", "xc_endlive");
                reportParams.put("rseat", "xc_endshare_13");
                reportParams.put("block", "xc_endshare");
                PingbackReporter.sendClickEvent(reportParams);
                break;
            case 515:
                reportParams.put("rpage", "xc_liveroom");
                reportParams.put("rseat", "xc_liveshare_13");
                reportParams.put("block", "xc_liveshare");
                PingbackReporter.sendClickEvent(reportParams);
                break;
        }
    }
    /**
     * QZone success uses seat 14, its click seat 04 plus ten; as in every report, sourceTypes
     * other than 513, 514 and 515 send nothing.
     */
    public void reportZoneShare(int type) {
        switch (type) {
            case 513:
                reportParams.put("rpage", "liveset");
                reportParams.put("rseat", "xc_startshare_14");
                reportParams.put("block", "xc_startshare");
                PingbackReporter.sendClickEvent(reportParams);
                break;
            case 514:
                reportParams.put("rpage", "xc_endlive");
                reportParams.put("rseat", "xc_endshare_14");
                reportParams.put("block", "xc_endshare");
                PingbackReporter.sendClickEvent(reportParams);
                break;
            case 515:
                reportParams.put("rpage", "xc_liveroom");
                reportParams.put("rseat", "xc_liveshare_14");
                reportParams.put("block", "xc_liveshare");
                PingbackReporter.sendClickEvent(reportParams);
                break;
        }
    }

}
