/*
 * Declares a broad page-level contract covering startup tracing, follow, like and reserve state,
 * calendar events, red dots and popups, theme colors, navigation pingbacks, ad hooks, page jumps
 * and fragment or page factories. The methods are independent declarations with no ordering
 * imposed by the interface itself. Several come as matching pairs (save/get, set/is, add/cancel,
 * register/unregister, show/dismiss) that callers use together. Some results are typed as Object
 * or as startup2 types, so a caller must cast an Object result before using type-specific members.
 */
package org.velreren.video.module.api.qypage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import discovery.DiscoveryMsgInfo;
import app.startup2.StartupCallback;
import app.startup2.StartupConfig;
import app.startup2.StartupContext;
import app.startup2.StartupEvent;
import app.startup2.StartupGroup;
import app.startup2.StartupManager;
import app.startup2.StartupNode;
import app.startup2.StartupObserver;
import app.startup2.StartupState;
import app.startup2.StartupStep;
import app.startup2.StartupTask;

import org.velreren.basecard.v3.data.event.EventData;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.mymain.exbean.MinAppInfo;
import org.velreren.video.module.qypage.exbean.QyPageExBean;
import org.velreren.video.navigation.listener.INavigationLifecycle;
import org.velreren.video.navigation.listener.INavigationPage;

@Keep
public interface IQYPageApi {

    void bizTrace(StartupContext biz);

    /**
     * This overload takes one map; the overload below takes a list of maps. A bare null argument
     * is ambiguous between the two and does not compile without a cast.
     */
    void collectBizTrace(HashMap<String, Object> biz);

    void collectBizTrace(List<HashMap<String, Object>> biz);

    void reportBizError(Throwable error, String label);

    void collectPageBizTrace(StartupManager manager);

    void tryMainPageLaunchNode(StartupEvent event);

    /**
     * The Runnable is passed in alongside the event rather than returned, so the caller supplies
     * the work tied to removing the barrier.
     */
    void removeMainPageLauchSyncBarrier(StartupEvent event, Runnable listener);

    /**
     * Follow checks and updates are keyed by a long userId; the no-argument hasFollowed further
     * down is a separate overload.
     */
    boolean hasFollowed(long userId);

    void addFollowedUserToList(long userId);

    void removeFollowedUserFromList(long userId);


    int getHomeTopNavHeight();

    /**
     * The EventData overloads return nothing, while the Bundle overloads below return a long. With
     * a null second argument, the call is ambiguous, so that argument must be typed.
     */
    void addCalendarEvent(Context context, EventData event);

    void deleteCalendarEvent(Context context, EventData event);

    long addCalendarEvent(Context context, Bundle args);

    long deleteCalendarEvent(Context context, Bundle args);

    /**
     * isWindow selects between two presentation modes for the same tip text and url. The tip is
     * closed through dismissJoinActionTips by btnId and checked with isJoinActionTipsShowing.
     */
    void showJoinActionTips(View content, boolean isWindow, Activity act, String url, String text);

    /**
     * Like state is keyed by url: changeLikeState writes it, searchLikeState reads it back as an
     * int, and resetLikeState takes no key.
     */
    void changeLikeState(String url, boolean isLiked);

    void resetLikeState();

    boolean isJoinActionTipsShowing();

    void handleClickAd(Activity act, View view, Object o);

    void clearMessageRedDot();

    void clearRedDot(String btnId);

    boolean showPushSwitchDialogIfNeed(Context context, int source);

    void setFromS2(String s2);

    int searchLikeState(String url);

    int searchReserveState(String url);

    void requestLocation(Context context);

    boolean isTabletDevice(Context context);

    /**
     * The caller receives the PopupWindow itself and is responsible for showing and dismissing it;
     * clickListener is attached to the tip.
     */
    PopupWindow getBDTaskTips(Activity activity, String msg, String url, int coins,
                          View.OnClickListener clickListener);

    void gotoIshowPage(Context context, String title, String ishowFeedId);

    void clearSkin();

    /**
     * getThemeBgColorV2 takes the same adapter name plus a defaultColor argument that this version
     * lacks.
     */
    int getThemeBgColor(String mAdapterName);

    void setJumpPlugin();

    int needUpdateVipTabRedDot();

    boolean hasPopShowing();

    boolean isSupportGradientColorBg(String color);

    /**
     * The order is read as a list of MinAppInfo, written as a single string through
     * setServiceOrderChangeStr, and pushed to a StartupGroup through notifyServiceCardOrderChange.
     */
    List<MinAppInfo> getServiceCardOrder();

    void setServiceOrderChangeStr(String newOrderStr);

    void notifyServiceCardOrderChange(StartupGroup serviceGridAdapter);

    void initHomeDataController();

    int getTopNaviSkinColor();

    int getThemeBgColorV2(String mAdapterName, int defaultColor);

    void checkScoreIcon(INavigationPage mINavigationPage);

    void dismissJoinActionTips(String btnId);

    String getCurPageId();

    void notifyHomePageTeenagerModeChanged(Context context);

    boolean isShowRedDotOnServiceTab();

    void notifyReddot(String btnId, boolean isShow);

    /**
     * Category ids are stored and returned as one string; getLiveCategoryIds reads back what this
     * method saves.
     */
    void saveLiveCategoryIds(String liveCategoryIds);

    String getLiveCategoryIds();

    void notifyInvitation(String btnId);

    void setHomeDataCacheTime(String uid, String timeStr);

    String getFollowFlowUrl(String uid, String followFlowData);

    /**
     * The three updateMenu methods take no arguments, and the caller picks one by which setting
     * changed.
     */
    void updateMenuByTimestampInitChanged();

    void updateMenuByTimestampLocalSiteInitChanged();

    void updateMenuByLocalSiteInitChanged();

    boolean isForwardToSwan(Context context, String url);

    void notifyLiveCenterIconState(String liveData, String rpageStr);

    /**
     * Both the parameter and the result are typed as Object, so the listener is not type-checked
     * at compile time and the dialog must be cast by the caller. canShowRecAppDownloadDialog is
     * the related check.
     */
    Object newInstanceRecAppDownloadDialog(Activity activity, Object iCloudLayerEventListener);

    /**
     * cancelMovieSubscription and addMovieSubscription share one signature. isMovieSubscription
     * reports the state by tvId as an int, not a boolean.
     */
    void cancelMovieSubscription(boolean isHuge, StartupNode node, StartupState obj);

    void addMovieSubscription(boolean isHuge, StartupNode node, StartupState obj);

    void notifyHomeRedDot(int count);

    boolean canShowRecAppDownloadDialog();

    void syncLastPlayRecord(long playedTime, String videoUrl, int from);

    void handlePlayRecordPageGuide();
    /**
     * 设置青少年模式
     * @param status
     */
    void setTeenagerMode(boolean status);

    void preloadTheatre(String url, String title, String rpage);

    /**
     * getSearchFromType returns the value stored by setSearchFromType.
     */
    String getSearchFromType();

    void setSearchFromType(String type);

    void showInterestSelect(Context mContext,Callback<String> callback);

    String getRecommendCacheKey();

    Bundle getRecallUserRewardData();

    void notifySecondFloorOnKeyback();

    void notifySecondFloorAnimFinish();
    
    void updateBookInfo(String gid);

    View getPreloadXmlView(int layoutId, View containerView, int position, int offset);

    Fragment getBookshelfFragment(String rpage);

    int getHotspotCurrentTabType();

    int getTopMenuHeight(Activity activity);

    /**
     * getCardVideoInTrialWatchEndState reads the flag that setCardVideoInTrialWatchEndState
     * writes.
     */
    boolean isCardVideoInTrialWatchEndState();

    /**
     * 设置卡片list 试看状态
     * @param enable
     */
    void setCardVideoInTrialWatchEndState(boolean enable);

    void setSearchResult(boolean isResLoaded);

    void releasePopupViewWithHalfPlay(RelativeLayout container, Activity mActivity);

    void observePlayViewportChanged(Activity activity,boolean removeListener);

    boolean hasFullScreenChannelInShortVideoTab();

    /**
     * There are two show variants: one takes a RelativeLayout container, the other anchors to a
     * clicked view with its own content string. dismissPopupWindowForChatRoomWithMain takes the
     * content view to remove, and getHasPopupWindowForChatRoom reports whether a popup is present.
     */
    void showPopupWindowForChatRoom(RelativeLayout mainContent, Activity mContext);

    void showPopupWindowForChatRoomWithMain(View mClickView, String chatRoomContent, Activity mContext);

    void dismissPopupWindowForChatRoomWithMain(View contentView);

    boolean getHasPopupWindowForChatRoom();

    String getLastFromRpage();

    /**
     * This method and requestMpLive return void, and their results arrive through the
     * StartupCallback.
     */
    void requestFirstSignIn(Context mContext, String block, String rpage, String signSource, StartupCallback callback);

    void requestMpLive(Activity activity, int type, String id, int from, String rpage, StartupCallback callback);

    void sendRewardPayResult(Context context, Intent intent);

    boolean hasFollowed();

    void notifyUpdateAdId(String adId);

    int isMovieSubscription(String tvId);

    void notifyDiscoveryMsgInfoList(List<DiscoveryMsgInfo> msgInfoList);

    void notifyDiscoveryMsgInfoFromPush(DiscoveryMsgInfo msgInfo);

    boolean isBindRecommendPageData();

    void setMainTitleBarVisible(boolean visible);

    void flushHugeScreenAdUi();

    void resetTopMenuCacheInfo();

    /**
     * In the TK jump methods, the trailing string parameters are positional, so argument order
     * matters. jump2MainTKUri is the only one whose from is an int.
     */
    void jump2MovieDetailTKUri(Context context, String from, String str2, String str3, String str4);

    void jump2CinemaListByMovieIdTKUri(Context context, String from, String str2, String str3);

    void jump2CinemaDetailTKUri(Context context, String from, String str2, String str3, String str4, String str5);

    void jump2MainTKUri(Context context, int from, String str2, String str3);

    /**
     * The result is typed as Object, like initCardApplication, and must be cast before use.
     */
    Object newInstanceCardV3ActionFinder();

    void inflateMainPageAsync(Context context);

    void prepareLayout();

    void hugeAdsVideoResume(String tag);

    void notifyBaikeCardV3PagePlayerVisibilityChanged(boolean isAdPage, String from);

    void subscribeFromNative(Context context, String url, Map<String, String> map, String url2);

    void jumpToCloudCinema(Context context, Bundle bundle);

    void initHugeScreenAdUiData(String str);

    void jump2BaiduTicketPageWithPassPortState(Context context, int from, String url, String rpage);

    void showFilmTicketsActionWebview(Activity activity, String url, String pfsq, String goto_url);

    void jumpToActionIndex(String url, Activity act);

    /**
     * setHotLaunch and isHotLaunch form a flag pair.
     */
    void setHotLaunch(boolean isHot);

    boolean isHotLaunch();

    void pageTipsVisitTab(String rpage);

    /**
     * showIfNeedByIndexDelay is the delayed counterpart of showIfNeedByIndex, and both take the
     * same Activity.
     */
    void showIfNeedByIndexDelay(Activity activity);

    void showIfNeedByIndex(Activity activity);

    String buildPingbackSourceUrl(Context context, String block);

    void setHotspotTitleBarVisible(boolean show, float alpha);

    void showBillBoardWebView(Activity act, String currentSource, int movieChannalId);

    void setBiParams(String biParams);

    String getBiParams();

    void setHotspotFullScreenCleanMode(boolean enter);

    /**
     * The image-flow domain map is read here. requestDomainListIfNeedForImageFlow takes no
     * arguments, and saveVersionForImageFlow stores a version string.
     */
    Map<String, String> getDomainMapForImageFlow();

    void requestDomainListIfNeedForImageFlow();

    void saveVersionForImageFlow(String s);

    void triggerDatasetObserverChanged();

    void openPlayer(Context context, Object obj, int index);

    /**
     * The parameter is a boxed Boolean, so null is accepted at the call site; implementations must
     * handle it before unboxing.
     */
    void hugeAdsRegisterNaviChange(Boolean bool);

    /**
     * isFirstTabV2 and isFirstTab take the same INavigationPage argument.
     */
    boolean isFirstTabV2(INavigationPage navigationPage);

    String getHotRecDiversionUrl(String curPageRpage, String clickData, String msgId);

    Fragment createJPFragment(String url, int hiddened, Bundle bundle);

    void showNegativeDialogWithListener(Context mContext, Map<String, Object> args, Callback<Object> success, Callback<Object> cancel);

    boolean isSupportRoundScreenCompat();

    void setPluginVisitTime(String tabId);

    StartupTask getPageStorage(Context context);

    void sendPushStatistics(String from, String mData);

    void hugeAdsVideoPause(String defaultBlock);

    /**
     * registerObservePlayTime takes the host Activity, but unregisterObservePlayTime takes none,
     * so at most one registration can be told apart by the caller.
     */
    void registerObservePlayTime(Activity hostAct);

    void setFinishedHugeScreenAdUiData(String data);

    void unregisterObservePlayTime();

    void onClickForBaseCard(Activity act, Object obj, Bundle o);

    void reportClick(Object obj, Object obj2, Bundle bloc);

    StartupObserver getPageIntentHelper(Context context);

    void reportMsg(String msg);

    void showRewardDialog(Activity activity, String openPushTips, String s2, String agreePushTips, String refusePushTips);

    void onAdErrorPopLow();

    StartupStep getIMaxAdPlayerControllerOverLayer(Context context, boolean c);

    boolean isFirstTab(INavigationPage navigationPage);

    /**
     * All three navigation-tab pingbacks take the same pair: the tab's rpage string, then the
     * current rpage.
     */
    void naviTabDoubleClickPingback(String rPageStr, String mCurRpage);

    void naviTabSwitchPingback(String rPageStr, String mCurRpage);

    void naviTabClickPingback(String rPageStr, String mCurRpage);

    void sendBatchPingback(Activity activity, Object obj, Bundle o);

    /**
     * A final modifier on an interface parameter is not part of the signature and places no
     * requirement on implementations or callers.
     */
    void startFeedPublisher(final Context mContext, QyPageExBean exBean);

    void startArticlePublisher(Context mContext, int channelId, String page, String title);


    void reportClickWithId(int clickId, Object obj, Object obj2, Bundle bloc);

    Object initCardApplication();

    void sendPingbackForBiSwitch(boolean isOpen);

    void saveOutPlayerAction();

    void collectPushBehavior(String pushStrBehavior);

    void collectSearchBehavior(String searchBehavior);

    List<INavigationLifecycle> getNavigationLifeCycle();

    Fragment createBaikeAnchorCardV3Page(String mSourceId, boolean redirect2NewPage, boolean hideBackBtn, boolean useDefaultData);

    void openShareWebview(Context context, String title, String url, String oauth,
            int shareType);

    void openInsideWebView(Context context, String title, String url, boolean open,
            Map<String, Object> webViewConfiges, boolean isOpenAsWebview);

    void showNegativeDialog(Context mContext, Map<String, Object> args, Callback<Object> data);

    void saveToGallery(Context context, String filePath, String msg);

    StartupConfig createCardPage(Activity mActivity, final String url, Object extraObj,
            View.OnClickListener listener);
    
    void downloadDubiSkinPkg(Context context, String pkgUrl, String pkgName,
            StartupCallback callback);

    Fragment createCardFragment(FragmentActivity activity, String url);

    Fragment createCardV3Page(String rpage, boolean isPortrait, boolean isLand);

    Fragment createPictureFragment(ArrayList<String> picture, String animSource);

    /**
     * The seven-argument overload adds bookCallback; otherwise its parameters match the
     * six-argument form that follows.
     */
    Fragment createBaikeCardV3Page(String url, boolean hideHeader, boolean hasTitleBar,
            boolean hasPadding, boolean useDefaultParams, boolean needBookShowCancel,
            Callback<String> bookCallback);

    Fragment createBaikeCardV3Page(String url, boolean hideHeader, boolean hasTitleBar,
            boolean hasPadding, boolean useDefaultParams, boolean needBookShowCancel);

    Fragment createDiscoveryFragment(String url, Callback<String> callback, int typeNodeId);

    /**
     * This method and getIMaxAdPlayerControllerOverLayer both take a Context plus a boolean and
     * return a StartupStep.
     */
    StartupStep getIMaxAdPlayerController(Context context, boolean shouldWait);

    void updateTopMenuTab(String newInfoFlow, int defaultId, String dataProvider,
            String defaultDataProvider);

    boolean isPlayForIMaxAd();

    boolean isHttpDnsAbTestCategory(String categoryId);

    void downloadImg(String imageUrl, StartupState backgroundDrawable);

    /**
     * isNeedPage is a boxed Boolean and may be null, and recommendPageData is untyped.
     */
    void openCategoryRecommendPage(final Context mContext, Object recommendPageData,
            Boolean isNeedPage);

    void intentToCategoryDetailActivity(Context mContext, String url);

    /**
     * Despite the parameter names, these two methods accept any Context, not only an Activity.
     */
    void toVIPRecommendPage(Context vipRecommendActivity);

    void toVIPClubPage(Context vipClubActivity);

}
