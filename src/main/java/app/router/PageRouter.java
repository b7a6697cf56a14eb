/*
 * Declares the app's navigation, dialog and page-info operations as abstract methods. On top of
 * them sit many default methods that only forward to one of those operations, often reordering or
 * dropping arguments. An implementation supplies the abstract set, and every forwarding default
 * follows whatever it does. The few defaults that do more are these: navigate checks for one page
 * name, openPlugin fires an ACTION_VIEW intent for a URI, openSchemeUrl does so through a weak
 * context reference, and openNotificationSettings opens the system notification page for this
 * package. Nothing here keeps state.
 */
package app.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.base2.ErrorCallback;
import app.base2.ResponseCallback;
import app.liveroom3.GiftItem2;

import com.iqiyi.ishow.beans.RetryVideoItem;
import com.iqiyi.ishow.beans.UserLimitUnited;
import com.iqiyi.ishow.beans.VisitRecord;
import com.iqiyi.ishow.beans.calritec.PublishIntentBase;
import com.iqiyi.ishow.beans.record.RecordIntent;
import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;
import com.iqiyi.ishow.core.aroute.intent.OpenNobleIntent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 页面跳转、弹窗及页面信息相关操作
 */
public interface PageRouter {

    /**
     * Reached by toFansList, which hands a user id in as the uri string.
     */
    public abstract void openDeepLink(Context context, String uriStr);

    /**
     * Reached by toFollowList, with a user id as the uri string.
     */
    public abstract void openLink(Context context, String uriStr);

    /**
     * Every click-pingback default, from sendClickPingback to reportClick, lands here with rpage
     * as link, rseat as adId and block as source.
     */
    public abstract void openAdPage(String link, String adId, String source);

    /**
     * Backs handleAction, openUrl, openWebView and openDebugWeb; all but handleAction pass a null
     * source.
     */
    public abstract void openWebPage(Context context, String url, String source);

    /**
     * Backs openDownloadPage, openAppManage and startDownload, each of which passes its url
     * through unchanged.
     */
    public abstract void openH5Page(Context context, String url);

    /**
     * openRegisterPage and openEnrollPage both end here.
     */
    public abstract void openAccountPage(Context context);

    public abstract void openTopicPage(Context context, String topicId, String referer);

    public abstract void openSearch(Context context, String keyword);

    /**
     * startChatMatch comes here, passing its activity as the context.
     */
    public abstract void openMessageCenter(Context context);

    /**
     * Every login-named default, and navigate with "LOGIN", forwards here, so changing this
     * changes all of them at once.
     */
    public abstract void openSettings(Context context);

    public abstract void openRankPage(Context context, String rankType);

    public abstract void openFollowList(Context context);

    /**
     * Every user-page default and enterLiveRoom pass a user id in as type, so the implementation
     * receives an id in that argument.
     */
    public abstract void openRoomList(Context context, String type);

    public abstract void openGameCenter(Context context, String source);

    /**
     * toRecharge and both pay overloads pass amount as roomId and requestCode as roomSource; an
     * int amount widens to long.
     */
    public abstract void openLiveRoomFromFragment(Context mContext, androidx.fragment.app.Fragment fragment, long roomId, int roomSource);

    public abstract void openLiveVideo(Context context, androidx.fragment.app.Fragment fragment, boolean needReportPlay, String vid, String title, String source);

    /**
     * openNetworkBank forwards here with only its context.
     */
    public abstract void openRechargePage(Context context);

    public abstract void openGiftPanel(Context context);

    /**
     * The six- and eight-argument openRecharge defaults map rpage, block and rseat onto roomId,
     * anchorId and source, and always pass a null returnPath.
     */
    public abstract void openLiveEnter(Context context, androidx.fragment.app.Fragment fragment, boolean portrait, String roomId, String anchorId, String source, boolean bubbleChat, String returnPath);

    public abstract void openVisitRecord(Context context, VisitRecord data);

    /**
     * Backs openVideoDetail, openVideoPlayer, the nine-argument openShortVideoPlayer and
     * toShortVideoDetail, each passing all nine arguments in the same order.
     */
    public abstract void openVideoGrid(Context context, ArrayList<ShortVideoEntity> list, int position, View coverView, int rows, int horizontalSpacing, int verticalSpacing, String title, String source);

    /**
     * Takes a long id. The String overload of openUserProfile below is a default that goes to
     * openRoomList instead, so the argument type picks the target.
     */
    public abstract void openUserProfile(Context context, long userId);

    /**
     * Six defaults end here. The one-argument openPublishPage fills every other argument with null
     * and uses request code 0.
     */
    public abstract void openPublishPage(Context mContext, androidx.fragment.app.Fragment fragment, int requestCode, PublishIntentBase intent, UserLimitUnited userLimit, ResponseCallback<Object> success, ErrorCallback error);

    /**
     * startCall lands here with callType as pos. The two-argument startCall passes a null source,
     * and joinCall passes its price as the source.
     */
    public abstract void openFansCard(String userId, int pos, String source);

    /**
     * navigate with an OpenNobleIntent, and startIntent, both come here.
     */
    public abstract void openNoblePage(Context context, OpenNobleIntent openNobleIntent);

    /**
     * openUserHomepage passes a null page source, while openCenterPage passes its rpage.
     */
    public abstract void openUserCenter(Context context, String _pageSource);

    /**
     * Takes eight arguments. A call shaped like the video-list arguments resolves to the
     * nine-argument default further down, which goes to openVideoGrid.
     */
    public abstract void openShortVideoPlayer(Context context, androidx.fragment.app.Fragment parentFragment, boolean b, String vid, String roomId, String pageSource, boolean muteMode, String flutterRoute);

    public abstract void openAnchorCard(String anchorId, int pos, String source);

    /**
     * startRecord forwards here with its arguments in the same order.
     */
    public abstract void openRecordPage(androidx.fragment.app.FragmentActivity dialog, androidx.fragment.app.Fragment fragment, int requestCode, UserLimitUnited userLimit, RecordIntent recordIntent);

    /**
     * openReplayVideo forwards here unchanged.
     */
    public abstract void openRetryVideoList(ArrayList<RetryVideoItem> list, String roomId, String pageSource, int pos, Context context);

    /**
     * startOnMic and notifyMicEvent pass source as vid, roomId as cover and event as title.
     */
    public abstract void openPublishDraft(androidx.fragment.app.FragmentActivity dialog, String vid, String cover, String title);

    /**
     * openRechargeDialog passes its source as the title.
     */
    public abstract void openBottomSheet(Context context, String title, FragmentManager childFragmentManager);

    public abstract void openFragmentDialog(Context context, FragmentManager supportFragmentManager);

    /**
     * showDebugPage forwards here.
     */
    public abstract void closeDialog(androidx.fragment.app.FragmentActivity requireDialog);

    public abstract void dismissDialog(androidx.fragment.app.FragmentActivity dialog);

    /**
     * goToBindWeChat forwards here.
     */
    public abstract void dismissPopupLater(androidx.fragment.app.FragmentActivity dialog);

    public abstract void hidePopup(androidx.fragment.app.FragmentActivity floatGiftDialog);

    public abstract void showPopup(androidx.fragment.app.FragmentActivity floatGiftDialog);

    public abstract void showToastRef(java.lang.ref.WeakReference<Context> contextWeakReference, String s);

    /**
     * startLive calls only this.
     */
    public abstract void showLoadingDialog(androidx.fragment.app.FragmentActivity fragment);

    public abstract String getCurrentPageName();

    public abstract String getCurrentPageId();

    public abstract void setCurrentPage(String pageName);

    public abstract String getReferer();

    public abstract void reportPageView(String page, int source);

    public abstract void openWallet(Context context);

    public abstract void dismissLoadingDialog(androidx.fragment.app.FragmentActivity fragment);

    /**
     * startRegBind calls only this.
     */
    public abstract void resetNavigation();

    public abstract void openHome(Context context);

    /**
     * openFollowPage and the int-tab openPage both land here.
     */
    public abstract void openTabAt(Context context, int index);

    public abstract void showShareDialog(Context ctx, GiftItem2 item, FragmentManager supportFragmentManager, boolean hasVideo);

    public abstract void showShareSheet(Context ctx, GiftItem2 gi, FragmentManager supportFragmentManager, boolean has);

    /**
     * isShareEnabled returns this same value.
     */
    public abstract boolean isLoginRequired();

    /**
     * Only this three-argument form reaches the implementation. The one-argument
     * showLoginDialog(Context) below is a separate default that forwards to openSettings.
     */
    public abstract void showLoginDialog(androidx.fragment.app.FragmentActivity fragment, boolean startFromMic, String loginScene);

    /**
     * showRoomSettings passes its roomId as the tag.
     */
    public abstract void showFragmentByTag(String tag, FragmentManager fragmentManager);

    public abstract String getSourceTag();

    /**
     * retryBigCore forwards here.
     */
    public abstract void clearCache();

    /**
     * openUserMobile calls this with force false and a null bizType.
     */
    public abstract void openVerifyPhone(androidx.fragment.app.FragmentActivity activity, boolean force, String bizType);

    public abstract void openAccountSecurity(Context context, String jsonParam);

    public abstract void openFeedback(Context context);

    /**
     * share forwards here with all eight arguments in order.
     */
    public abstract void openShareDialog(Context context, String title, String message, String url, String icon, String platform, String extra, boolean showExtra);

    // The names under which ServiceConfig's callers ask for the pages above.

    default void toLogin(Context context) {
        // Only the context is used; the same holds for every login-named default from here down to
        // openLoginDialog.
        openSettings(context);
    }

    default void openLogin(Context context) {
        openSettings(context);
    }

    default void openLogin(Context context, String from) {
        openSettings(context);
    }

    default void login(Context context) {
        openSettings(context);
    }

    default void login(Context context, String from) {
        openSettings(context);
    }

    default void startLogin(Context context) {
        openSettings(context);
    }

    default void startLogin(Context context, String from) {
        openSettings(context);
    }

    default void showLogin(Context context) {
        openSettings(context);
    }

    default void showLogin(Context context, androidx.fragment.app.Fragment fragment, boolean portrait, String rpage, String block, String rseat) {
        // The fragment, the orientation and the three pingback arguments are not used.
        openSettings(context);
    }

    default void launchLogin(Context context) {
        openSettings(context);
    }

    default void jumpToLogin(Context context) {
        openSettings(context);
    }

    default void requestLogin(Context context) {
        openSettings(context);
    }

    default void openLoginPage(Context context) {
        openSettings(context);
    }

    default void toLoginPage(Context context) {
        openSettings(context);
    }

    default void showLoginDialog(Context context) {
        openSettings(context);
    }

    default void openLoginDialog(Context context) {
        openSettings(context);
    }

    /** Opens a page by its name; "LOGIN" is the login page. */
    default void navigate(Context context, String page) {
        // Any page name other than "LOGIN", null included, does nothing; putting the literal first
        // keeps a null page from throwing.
        if ("LOGIN".equals(page)) {
            openSettings(context);
        }
    }

    default void startPage(Context context, String page) {
        // Uses the String overload of navigate, so only "LOGIN" has any effect.
        navigate(context, page);
    }

    // A user's own space.

    default void openUserPage(Context context, String userId) {
        // The user id arrives in openRoomList as its type argument; each default from here down to
        // enterLiveRoom does the same.
        openRoomList(context, userId);
    }

    default void openUserProfile(Context context, String userId) {
        openRoomList(context, userId);
    }

    default void showUserProfile(Context context, String userId) {
        openRoomList(context, userId);
    }

    default void openProfile(Context context, String userId) {
        openRoomList(context, userId);
    }

    default void toUserPage(Context context, String userId) {
        openRoomList(context, userId);
    }

    default void toUserProfile(Context context, String userId) {
        openRoomList(context, userId);
    }

    default void openUserCard(Context context, String userId) {
        openRoomList(context, userId);
    }

    default void showUserCard(Context context, String userId) {
        openRoomList(context, userId);
    }

    default void showUserIcon(Context context, String userId) {
        openRoomList(context, userId);
    }

    default void openUserSpace(Context context, String userId) {
        openRoomList(context, userId);
    }

    default void enterLiveRoom(Context context, String userId) {
        openRoomList(context, userId);
    }

    default void toFollowList(Context context, String userId) {
        // The user id is handed to openLink as the uri string.
        openLink(context, userId);
    }

    default void toFansList(Context context, String userId) {
        // The user id is handed to openDeepLink as the uri string.
        openDeepLink(context, userId);
    }

    default void openFollowPage(Context context, int tab) {
        openTabAt(context, tab);
    }

    default void openPage(Context context, int tab) {
        openTabAt(context, tab);
    }

    // Recharge: the half-screen recharge panel, or an order of a given amount.

    default void openRecharge(Context context, androidx.fragment.app.Fragment fragment, boolean portrait, String rpage, String block, String rseat) {
        // bubbleChat is false and returnPath is null. For example, rpage "r", block "b" and rseat
        // "s" reach openLiveEnter as roomId "r", anchorId "b" and source "s".
        openLiveEnter(context, fragment, portrait, rpage, block, rseat, false, null);
    }

    default void openRecharge(Context context, androidx.fragment.app.Fragment fragment, boolean portrait, String rpage, String block, String rseat, boolean bubbleChat, Object recharge) {
        // The recharge argument is not passed on, and returnPath is always null.
        openLiveEnter(context, fragment, portrait, rpage, block, rseat, bubbleChat, null);
    }

    default void showRecharge(Context context, androidx.fragment.app.Fragment fragment, boolean portrait, String rpage, String block, String rseat) {
        // showRecharge, startRecharge, toChargePage, the six-argument openPage and n all go to the
        // six-argument openRecharge.
        openRecharge(context, fragment, portrait, rpage, block, rseat);
    }

    default void startRecharge(Context context, androidx.fragment.app.Fragment fragment, boolean portrait, String rpage, String block, String rseat) {
        openRecharge(context, fragment, portrait, rpage, block, rseat);
    }

    default void toChargePage(Context context, androidx.fragment.app.Fragment fragment, boolean portrait, String rpage, String block, String rseat) {
        openRecharge(context, fragment, portrait, rpage, block, rseat);
    }

    default void openPage(Context context, androidx.fragment.app.Fragment fragment, boolean portrait, String rpage, String block, String rseat) {
        openRecharge(context, fragment, portrait, rpage, block, rseat);
    }

    default void n(Context context, androidx.fragment.app.Fragment fragment, boolean portrait, String rpage, String block, String rseat) {
        openRecharge(context, fragment, portrait, rpage, block, rseat);
    }

    default void toRecharge(Context context, androidx.fragment.app.Fragment fragment, int amount, int requestCode) {
        // amount becomes the room id and requestCode the room source. For example, amount 100 with
        // code 2 calls openLiveRoomFromFragment(context, fragment, 100L, 2).
        openLiveRoomFromFragment(context, fragment, amount, requestCode);
    }

    default void pay(Context context, androidx.fragment.app.Fragment fragment, int amount, int requestCode) {
        openLiveRoomFromFragment(context, fragment, amount, requestCode);
    }

    default void pay(Context context, androidx.fragment.app.Fragment fragment, long amount, int requestCode) {
        // Passes a long amount as is; an int argument picks the int overload instead, and both end
        // in the same call.
        openLiveRoomFromFragment(context, fragment, amount, requestCode);
    }

    // Videos.

    default void openReplayVideo(ArrayList<RetryVideoItem> list, String roomId, String pageSource, int pos, Context context) {
        openRetryVideoList(list, roomId, pageSource, pos, context);
    }

    default void openVideoDetail(Context context, ArrayList<ShortVideoEntity> list, int position, View coverView, int rows, int horizontalSpacing, int verticalSpacing, String title, String source) {
        openVideoGrid(context, list, position, coverView, rows, horizontalSpacing, verticalSpacing, title, source);
    }

    default void openVideoPlayer(Context context, ArrayList<ShortVideoEntity> list, int position, View coverView, int rows, int horizontalSpacing, int verticalSpacing, String title, String source) {
        openVideoGrid(context, list, position, coverView, rows, horizontalSpacing, verticalSpacing, title, source);
    }

    default void openShortVideoPlayer(Context context, ArrayList<ShortVideoEntity> list, int position, View coverView, int rows, int horizontalSpacing, int verticalSpacing, String title, String source) {
        openVideoGrid(context, list, position, coverView, rows, horizontalSpacing, verticalSpacing, title, source);
    }

    default void toShortVideoDetail(Context context, ArrayList<ShortVideoEntity> list, int position, View coverView, int rows, int horizontalSpacing, int verticalSpacing, String title, String source) {
        openVideoGrid(context, list, position, coverView, rows, horizontalSpacing, verticalSpacing, title, source);
    }

    // Publishing and going live.

    default void openPublishPage(Context context) {
        // Calls the seven-argument form with a null fragment, intent, limit and callbacks, and
        // with request code 0.
        openPublishPage(context, null, 0, null, null, null, null);
    }

    default void openPublish(Context context, androidx.fragment.app.Fragment fragment, int requestCode, PublishIntentBase intent, UserLimitUnited userLimit, ResponseCallback<Object> success, ErrorCallback error) {
        openPublishPage(context, fragment, requestCode, intent, userLimit, success, error);
    }

    default void openPublisher(Context context, androidx.fragment.app.Fragment fragment, int requestCode, PublishIntentBase intent, UserLimitUnited userLimit, ResponseCallback<Object> success, ErrorCallback error) {
        openPublishPage(context, fragment, requestCode, intent, userLimit, success, error);
    }

    default void startPublish(Context context, androidx.fragment.app.Fragment fragment, int requestCode, PublishIntentBase intent, UserLimitUnited userLimit, ResponseCallback<Object> success, ErrorCallback error) {
        openPublishPage(context, fragment, requestCode, intent, userLimit, success, error);
    }

    default void toPublish(Context context, androidx.fragment.app.Fragment fragment, int requestCode, PublishIntentBase intent, UserLimitUnited userLimit, ResponseCallback<Object> success, ErrorCallback error) {
        openPublishPage(context, fragment, requestCode, intent, userLimit, success, error);
    }

    default void showPublishGuide(Context context, androidx.fragment.app.Fragment fragment, int requestCode, PublishIntentBase intent, UserLimitUnited userLimit, ResponseCallback<Object> success, ErrorCallback error) {
        openPublishPage(context, fragment, requestCode, intent, userLimit, success, error);
    }

    default void startRecord(androidx.fragment.app.FragmentActivity activity, androidx.fragment.app.Fragment fragment, int requestCode, UserLimitUnited userLimit, RecordIntent recordIntent) {
        openRecordPage(activity, fragment, requestCode, userLimit, recordIntent);
    }

    default void startLive(androidx.fragment.app.FragmentActivity activity) {
        // Only shows the loading dialog; no other step is taken here.
        showLoadingDialog(activity);
    }

    default void startOnMic(androidx.fragment.app.FragmentActivity activity, String event, String roomId, String source) {
        // For example, startOnMic(a, "e", "r", "s") calls openPublishDraft(a, "s", "r", "e").
        openPublishDraft(activity, source, roomId, event);
    }

    default void notifyMicEvent(androidx.fragment.app.FragmentActivity activity, String event, String roomId, String source) {
        openPublishDraft(activity, source, roomId, event);
    }

    // Sharing, calls, pingbacks.

    default void share(Context context, String title, String message, String url, String icon, String platform, String extra, boolean showExtra) {
        openShareDialog(context, title, message, url, icon, platform, extra, showExtra);
    }

    default void startCall(String userId, int callType) {
        // pos gets callType, and the source is null.
        openFansCard(userId, callType, null);
    }

    default void startCall(String userId, int callType, String source) {
        openFansCard(userId, callType, source);
    }

    /** A click pingback: the page, the seat and the block. */
    default void sendClickPingback(String rpage, String rseat, String block) {
        // rpage, rseat and block become the link, adId and source of openAdPage, in that order.
        openAdPage(rpage, rseat, block);
    }

    default void reportPingback(String rpage, String rseat, String block) {
        openAdPage(rpage, rseat, block);
    }

    default void sendClick(String rpage, String rseat, String block) {
        openAdPage(rpage, rseat, block);
    }

    default void reportEvent(String rpage, String rseat, String block) {
        openAdPage(rpage, rseat, block);
    }

    default void reportClick(String rpage, String rseat, String block) {
        openAdPage(rpage, rseat, block);
    }

    // Links, web pages and other pages.

    default void handleAction(Context context, String action, String source) {
        // action is passed as the url.
        openWebPage(context, action, source);
    }

    default void openUrl(Context context, String url) {
        openWebPage(context, url, null);
    }

    default void openWebView(Context context, String url) {
        openWebPage(context, url, null);
    }

    /**
     * A link into the app's host (melmetor://com.iqiyi.qixu/page/N?…): handed to the system, which
     * gives it to the page that declares the link's scheme and host (RouteActivity).
     */
    default void openPlugin(Context context, String action) {
        // Uri.parse does not check the string. If no installed activity handles the intent,
        // startActivity throws ActivityNotFoundException, which is not caught here.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(action)));
    }

    default void openSchemeUrl(WeakReference<Context> contextRef, String url) {
        Context context = contextRef.get();
        // Nothing happens once the referenced context has been collected.
        if (context != null) {
            openPlugin(context, url);
        }
    }

    default void p(Context context, VisitRecord record) {
        openVisitRecord(context, record);
    }

    default void navigate(Context context, OpenNobleIntent intent) {
        openNoblePage(context, intent);
    }

    default void startIntent(Context context, OpenNobleIntent intent) {
        openNoblePage(context, intent);
    }

    default void openDownloadPage(Context context, String url) {
        openH5Page(context, url);
    }

    /** The app-management page at the address the route gives. */
    default void openAppManage(Context context, String manageUrl) {
        openH5Page(context, manageUrl);
    }

    default void startDownload(Context context, String url) {
        openH5Page(context, url);
    }

    default void openRegisterPage(Context context) {
        openAccountPage(context);
    }

    default void openEnrollPage(Context context) {
        openAccountPage(context);
    }

    default void openTdqyEntrance(String page) {
        // Only records the page name as the current page; nothing is opened.
        setCurrentPage(page);
    }

    default void startChatMatch(androidx.fragment.app.FragmentActivity activity) {
        openMessageCenter(activity);
    }

    default void goToBindWeChat(androidx.fragment.app.FragmentActivity activity) {
        dismissPopupLater(activity);
    }

    default void startRegBind() {
        resetNavigation();
    }

    default void showRoomSettings(String roomId, FragmentManager fragmentManager) {
        showFragmentByTag(roomId, fragmentManager);
    }

    default void showDebugPage(androidx.fragment.app.FragmentActivity activity) {
        closeDialog(activity);
    }

    default void retryBigCore() {
        clearCache();
    }

    /** The system's notification settings of this app. */
    default void openNotificationSettings(Context context) {
        // The extra names this app's own package, so the system page opens on its settings.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    default void openPushSettings(Context context) {
        // openPushSettings and handlePushSwitch both go here.
        openNotificationSettings(context);
    }

    default void handlePushSwitch(Context context) {
        openNotificationSettings(context);
    }

    default String getShareBaseUrl() {
        // These five getters read other abstract values. Share base url comes from the current
        // page id, static file domain from the referer, getSmQyid from the source tag, app key
        // from the current page name, and the share switch from isLoginRequired.
        return getCurrentPageId();
    }

    default String getStaticFileDomain() {
        return getReferer();
    }

    default String getSmQyid() {
        return getSourceTag();
    }

    default String getAppKey() {
        return getCurrentPageName();
    }

    default boolean isShareEnabled() {
        return isLoginRequired();
    }

    // ---- the jumps of app/route/RouteJumpHandler (P7) ----

    /** An in-app scheme url (a jump's appurl). */
    default void openAppUrl(Context context, String url) {
        // The caller still holds the context strongly, so the fresh weak reference cannot be
        // cleared before openSchemeUrl reads it; only a null context stops the call there.
        openSchemeUrl(new WeakReference<>(context), url);
    }

    default void joinCall(String callId, int uiType, String price) {
        // price travels on as the source of openFansCard, and uiType as its pos.
        startCall(callId, uiType, price);
    }

    default void openDebugWeb(Context context, String url) {
        openWebPage(context, url, null);
    }

    /** The net bank (online banking) payment: the recharge page. */
    default void openNetworkBank(Context context) {
        openRechargePage(context);
    }

    /** The user's bound phone: the phone verification page. */
    default void openUserMobile(androidx.fragment.app.FragmentActivity activity) {
        openVerifyPhone(activity, false, null);
    }

    default void openUserHomepage(Context context) {
        openUserCenter(context, null);
    }

    default void openCenterPage(Context context, Fragment fragment, int tab, String rpage, String block, String rseat, String extra) {
        // Only the context and rpage are used, with rpage as the page source.
        openUserCenter(context, rpage);
    }

    /** The recharge panel of a jump, with its pingback place and its night (dim) style. */
    default void openLiveRoomPage(Context context, Fragment fragment, boolean portrait, String rpage, String block, String rseat, boolean dim, String extra) {
        // dim becomes bubbleChat, and extra goes in as the recharge argument that is not passed
        // on, so extra never reaches openLiveEnter.
        openRecharge(context, fragment, portrait, rpage, block, rseat, dim, extra);
    }

    default void openRechargeDialog(Context context, String source, FragmentManager fragmentManager) {
        // source becomes the bottom sheet's title.
        openBottomSheet(context, source, fragmentManager);
    }

    /** The room of an anchor (by the anchor's user id). */
    default void openLiveRoom(Context context, String roomId, String userId) {
        // roomId is not used; userId reaches openRoomList through enterLiveRoom.
        enterLiveRoom(context, userId);
    }

    /** The network diagnosis page. */
    void openDomainDetect(Context context);

    /** The contribution ranking of an anchor or room (the jump's value). */
    void openContribution(Context context, long id);

    void openPhoneBet(Context context);
}
