/*
 * Turns a RouteParam into an in-app action chosen by the string action type of its jump. Actions
 * include opening pages or dialogs, starting or joining calls, sending events to
 * NotificationCenter, making network requests or sending click pingbacks. dispatchJump does the
 * branching and returns whether the action type was handled. It relies on openRecommendLiveRoom to
 * open a live room when no room id is given, and on showGuideNotify to show a guide dialog,
 * limited once a day for some guide types. State is shared only through singletons such as
 * ModuleManager, NotificationCenter, AlertManager and PreferenceStore.
 */
package app.route;

import app.recharge.FirstChargeDialog;
import app.recharge.RechargeGuideDialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.iqiyi.core.route.bean.MainActivityIntent;
import com.iqiyi.ishow.beans.HallPageFeedData;
import com.iqiyi.ishow.beans.HallPageFeedItem;
import com.iqiyi.ishow.beans.ShareGoTo;
import com.iqiyi.ishow.beans.task.GuideNotifyShowInfo;
import com.iqiyi.ishow.beans.task.PluginRewardsBean;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.QXRouteUtils;
import com.iqiyi.ishow.core.aroute.bean.BaseJump;
import com.iqiyi.ishow.core.aroute.bean.RouteParam;
import com.iqiyi.ishow.core.aroute.intent.ChatIntent;
import com.iqiyi.ishow.core.aroute.intent.ImagePreviewIntent;
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent;
import com.iqiyi.ishow.core.aroute.intent.PlayCateIntent;
import com.iqiyi.ishow.core.aroute.intent.TopicIntent;
import com.iqiyi.ishow.core.aroute.intent.UserIntent;
import com.iqiyi.ishow.core.aroute.intent.WebIntent;
import com.iqiyi.ishow.liveroom.ConsumeDayLimitDialog;
import com.iqiyi.ishow.liveroom.LiveRoomVerticalActivity;
import com.iqiyi.ishow.liveroom.NewUserSignDialog;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.dialog.RewardOfDownloadDialogActivity;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.web.QXBaseWebDialog;
import com.iqiyi.ishow.web.QXWebDialogActivity;
import com.iqiyi.ishow.web.js.QXJsAction;

import app.notify.NotificationCenter;

import app.follow2.FollowRequests;

import analytics.PingbackReporter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.util4.AppUtils;
import app.share3.ShareHelper;
import app.util4.UrlWhitelistChecker;
import app.util4.ShortcutHelper;
import app.util4.ToastHelper;

import app.net2.ApiHolder;
import app.net2.AppConfig;
import app.net3.ShowRequests;
import app.log10.TextFormat;
import app.log10.Logger2;
import app.config6.RuntimeUtils;
import app.card.ShareDialog;
import app.recharge2.FirstChargeManager;
import app.contribution.ContributionRankDialog;
import app.alert.AlertManager;
import app.pelvarex.PelvaRexLogDialog;
import app.identity.IdentityVerifyDialog;
import app.task.GotoFollowTaskDialog;
import app.chat.dialog.CallSelectSexDialog;
import app.dialog3.GiftDownloadDialog;
import app.dialog3.VipWelfareDialog;
import app.media.util.GsonHolder;
import device.util.PreferenceStore;

import outcome.ApiResponse;

import org.velreren.video.router.router.ActivityRouter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.module.LiveRoomModule;
import app.module.ModuleManager;

/**
 * 路由分发器，执行 RouteParam 携带的公共跳转逻辑
 */
public class RouteJumpHandler {
    /**
     * Returns true unless an input is missing, the action type has no case, the type is 60080 or
     * 60102, or the 60003 check says so. Many branches cast context to FragmentActivity without
     * checking, so callers should pass an activity of that kind.
     */
    public static boolean dispatchJump(Context context, RouteParam routeParam) {
        // A missing param, context or jump ends the call before any action runs, and the caller
        // sees false.
        if (routeParam == null || context == null || routeParam.getJump() == null) {
            return false;
        }
        // rSeat and block are read once here because several personal-center cases below send them
        // with a click pingback.
        String rSeat = routeParam.getJump().getRseat();
        String block = routeParam.getJump().getBlock();
        // Starts as true, so any case that does not reset it counts as handled, even when a guard
        // inside it skips the action.
        boolean result = true;
        // Java throws NullPointerException when switching on a null String, so the jump must carry
        // a non-null action type.
        switch (routeParam.getJump().getActionType()) {
            case "60002":
                ModuleManager.getInstance().getPageRouter().openAppUrl(context, routeParam.getJump().getAppurl());
                break;
            case "60162":
                // A guest is sent to the login page instead of seeing the dialog, so the user must
                // log in and trigger the jump again.
                if (!ModuleManager.getInstance().getUserModule().isLogin()) {
                    ModuleManager.getInstance().getPageRouter().toLogin(context);
                } else {
                    ConsumeDayLimitDialog.newInstance()
                    .show(((FragmentActivity) context).getSupportFragmentManager(),"ConsumeDayLimitDlg");
                }
                break;
            case "60039":
                if (context instanceof FragmentActivity) {
                    BaseJump jump = routeParam.getJump();
                    // The second argument is true when the current anchor id equals the jump's
                    // user id. showRankTotal counts only when it equals 1, and isFullScreen only
                    // when it is the string "1". The last argument is 1 for an audio live room and
                    // 0 otherwise.
                    final ContributionRankDialog fragment = ContributionRankDialog.newInstance(
                            false,
                            StringUtils.equalsNullable(ModuleManager.getInstance().getUserModule().getCurrentAnchorId(), jump.getUser_id()),
                            jump.getUser_id(),      //userId
                            jump.getLiveId(),       //liveId
                            jump.getRankTab(),
                            1 == jump.getShowRankTotal(),
                            "1".equals(jump.getIsFullScreen()),     //是否全屏
                            LiveRoomModule.getInstance().isAudioLive() ? 1 : 0);      //是否语音直播
                    fragment.show(((FragmentActivity) context).getSupportFragmentManager(), "LiveRoomContributionFragmentDialog");
                }
                break;
            case "60074":
                if (context instanceof FragmentActivity) {
                    // The jump's desc text is the only data passed to the verify dialog.
                    IdentityVerifyDialog
                            .newInstance(routeParam.getJump() != null? routeParam.getJump().getDesc() : "")
                            .show(((FragmentActivity) context).getSupportFragmentManager(), "ZhimaVerifyDialog");
                }
                break;
            case "60172":
            case "60173":
                // Both call types share this path and differ only in the mode passed to startCall.
                if (!ModuleManager.getInstance().getUserModule().isLogin()) {
                    ModuleManager.getInstance().getPageRouter().toLogin(context);
                } else if (!TextUtils.isEmpty(routeParam.getJsonIntent())){
                    // Gson parses into a raw HashMap, and the values are cast to String below, so
                    // call_id, call_type and price_tip must be JSON strings.
                    Map<String, Object> data = new Gson().fromJson(routeParam.getJsonIntent(), HashMap.class);
                    String callId = (String) data.get("call_id");
                    int uiType = TextFormat.parseIntOrZero((String) data.get("call_type"));
                    String price = (String) data.get("price_tip");
                    // A non-empty call_id joins an existing call with its type and price tip.
                    // Without one, a new call to the jump's toUid is started.
                    if (!TextUtils.isEmpty(callId)) {
                        ModuleManager.getInstance().getPageRouter().joinCall(callId, uiType, price);
                    } else {
                        BaseJump jump = routeParam.getJump();
                        // The mode is 2 for 60172 and 1 for 60173; for example, a 60173 jump with
                        // no call_id calls startCall(toUid, 1).
                        ModuleManager.getInstance().getPageRouter().startCall(jump.getToUid(), !"60172".equals(routeParam.getJump().getActionType()) ? 1 : 2);
                    }
                } else {
                    // With no JSON intent at all, the same startCall path runs, using only the
                    // jump's toUid.
                    BaseJump jump = routeParam.getJump();
                    ModuleManager.getInstance().getPageRouter().startCall(jump.getToUid(), !"60172".equals(routeParam.getJump().getActionType()) ? 1 : 2);
                }
                break;
            case "60174":
                QXRoute.toChatHostSetupActivity(context);
                break;
            case "60176":
                    // A chat is opened only when a target user id exists; the other ChatIntent
                    // fields are empty strings and false flags.
                    if (routeParam.getJump() != null && !TextUtils.isEmpty(routeParam.getJump().getToUid())) {
                        QXRoute.toChatActivity(context, new ChatIntent("", routeParam.getJump().getToUid(), "", "", false, false));
                    }
                break;
            case "60178":
                // This dialog is shown on the activity from AlertManager.getCurrentContext rather
                // than on the passed context, so it needs a current FragmentActivity.
                CallSelectSexDialog.newInstance(routeParam.getJump().getIsFemale())
                    .showDialog(((FragmentActivity) AlertManager.getCurrentContext()).getSupportFragmentManager());
                break;
            case "60146":
                QXRoute.toInteractSettingActivity(context);
                break;
            case "60124":
                QXRoute.toSystemPermisionActivity(context);
                break;
            case "60145":
                // Only debug builds open this web page; in release builds the case does nothing
                // but still returns true.
                if(RuntimeUtils.getDebugBuild())
                    ModuleManager.getInstance().getPageRouter().openDebugWeb(context, routeParam.getJump().getUrl());
                break;
            case "60143":
                // The request needs both a debug build and a logged-in user, because it sends the
                // user id.
                if(RuntimeUtils.getDebugBuild() && ModuleManager.getInstance().getUserModule().isLogin()) {
                    ShowRequests.modifyTestData(ModuleManager.getInstance().getUserModule().getUserId(), 1);
                }
                break;
            case "60149":
                ShowRequests.loadWatchSeconds(ModuleManager.getInstance().getUserModule().getUserId(), false);
                break;
            case "60158":
                // The sign check is reached in debug builds or when isIntivative equals 1. It then
                // needs a login, and only then does NewUserSignDialog.shouldShowSignDialog decide
                // whether the sign info is loaded.
                if (RuntimeUtils.getDebugBuild() || routeParam.getJump().getIsIntivative() == 1) {
                    if (ModuleManager.getInstance().getUserModule().isLogin()) {
                        if (NewUserSignDialog.shouldShowSignDialog(context, routeParam.getJump().getIsIntivative() == 1)) {
                            ShowRequests.loadSignInfo(ModuleManager.getInstance().getUserModule().getUserId());
                        }
                    }
                }
                break;
            case "60109":
                // The biz page opens only when the JSON intent has a bizType key; its value is
                // cast to String.
                if (!TextUtils.isEmpty(routeParam.getJsonIntent())) {
                    Map<String, Object> data = new Gson().fromJson(routeParam.getJsonIntent(), HashMap.class);
                    if (data.containsKey("bizType")) {
                        ModuleManager.getInstance().getBizRouter().open(context, (String) data.get("bizType"));
                    }
                }
                break;
            case "60115":
                // These cases only post an event id to NotificationCenter observers; the observers
                // decide what happens.
                NotificationCenter.getInstance().notifyObservers(1987);
                break;
            case "60116":
                NotificationCenter.getInstance().notifyObservers(2126);
                break;
            case "60151":
                // The event is sent first, and the jump's desc, if any, is then shown as a toast.
                NotificationCenter.getInstance().dispatch(2095);
                String desc = routeParam.getJump().getDesc();
                if (!TextUtils.isEmpty(desc)) {
                    ToastHelper.showText(desc);
                }
                break;
            case "60170":
                QXRoute.toMelmetorLawPrivacyActivity(context, "隐私", "ys");
                break;
            case "60171":
                QXRoute.toMelmetorLawPrivacyActivity(context, "法律协议", "flxy");
                break;
            case "60165":
                // The raw JSON intent is passed on, and showGuideNotify does the parsing and the
                // once-a-day limit.
                showGuideNotify(context, routeParam.getJsonIntent());
                break;
            case "60168":
                NotificationCenter.getInstance().dispatch(2130, 2);
                break;
            case "60169":
                NotificationCenter.getInstance().dispatch(2218);
                break;
            case "60067": {
                String type = routeParam.getJump().getType();
                String showGiftPanel = routeParam.getJump().getShowGiftPanel();
                String giftId = routeParam.getJump().getGiftId();
                // Only the "voice" type adds the type string as an extra event argument; other
                // types send just the gift panel flag and gift id.
                if (TextUtils.equals(type, "voice")) {
                    NotificationCenter.getInstance().dispatch(2133, type, showGiftPanel, giftId);
                } else {
                    NotificationCenter.getInstance().dispatch(2133, showGiftPanel, giftId);
                }
                break;
            }
            // These types are accepted with no action, so the caller still sees true.
            case "60081":
            case "60082":
            case "60083":
                break;
            case "60020":
                String url = routeParam.getJump().getUrl();
                String tag = routeParam.getJump().getTag();
                // The url must pass the whitelist check with its sign; on failure a warning toast
                // is shown and nothing opens, yet the result stays true.
                if (!UrlWhitelistChecker.isTrustedUrl(url, routeParam.getJump().getSign())) {
                    ToastHelper.showWarning(context.getString(R.string.melmetor_security_error));
                    break;
                }
                // The dialog tag is the QXBaseWebDialog simple name plus the jump's tag, so jumps
                // with different tags get different tags.
                QXJsAction.getInstance().DoQXShowFullCoverWeb(context, url, routeParam.getJump().getWebLoad(),
                        QXBaseWebDialog.class.getSimpleName() + tag);
                break;
            case "60011":
                String tabNew = routeParam.getJump().getTab();
                String auto_get = routeParam.getJump().getAuto_get();
                String from = routeParam.getJump().getIsCover();
                String high_bonus_pop = routeParam.getJump().getHigh_bonus_pop();
                String full_level_pop = routeParam.getJump().getFull_level_pop();
                // Only an isCover of exactly "0" opens the task page with a bundle of the four
                // values. A null or any other value sends event 2122 with the action type and tab
                // instead.
                if (from != null && from.equals("0")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("tab", tabNew);
                    bundle.putString("auto_get", auto_get);
                    bundle.putString("high_bonus_pop", high_bonus_pop);
                    bundle.putString("full_level_pop", full_level_pop);
                    QXRoute.toUserCenterTaskActivity(context, bundle);
                } else {
                    NotificationCenter.getInstance().notifyObservers(2122, routeParam.getJump().getActionType(), routeParam.getJump().getTab());
                }
                break;
            case "60023":
                GotoFollowTaskDialog.newInstance().show(((FragmentActivity) context).getSupportFragmentManager(), "GotoFollowTaskDialog");
                break;

            // This case has no statements, so it falls through and shares the 2122 event of the
            // next three types.
            case "60068":
                //跳任务
            case "60112":
            case "60113":
            case "60114":
                NotificationCenter.getInstance().notifyObservers(2122, routeParam.getJump().getActionType(), null);
                break;
            case "60123":
                NotificationCenter.getInstance().notifyObservers(2122, routeParam.getJump().getActionType(), null);
                break;
            case "60021":
                if (!TextUtils.isEmpty(routeParam.getJump().getUser_id())){
                    NotificationCenter.getInstance().dispatch(2199,routeParam.getJump().getUser_id());
                }
                break;
            case "60101":
                QXRoute.toMainActivity(context, new MainActivityIntent(2,""));
                break;
            case "60091":
                // Only debug builds pass the params JSON to ActivityRouter; any exception is
                // printed and the call still returns true.
                if(RuntimeUtils.getDebugBuild()) {
                    try {
                        String rnJson = routeParam.getJump().getParams();
                        if (!TextUtils.isEmpty(rnJson)) {
                            ActivityRouter.getInstance().start(context, rnJson);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case "60022":
                // Event 2190 is sent only when a menu_type is present.
                if (!TextUtils.isEmpty(routeParam.getJump().getMenu_type())) {
                    NotificationCenter.getInstance().dispatch(2190, routeParam.getJump().getMenu_type());
                }
                break;
            case "60129":
                if (routeParam.getJump() != null && !TextUtils.isEmpty(routeParam.getJump().getUrl())) {
                    // The image url is stored through the static ImagePreviewIntent.storeImageUrl,
                    // not set on the intent object, and the empty intent is then passed to the
                    // route.
                    ImagePreviewIntent imageIntent = new ImagePreviewIntent();
                    ImagePreviewIntent.storeImageUrl(routeParam.getJump().getUrl());
                    QXRoute.toImagePreviewActivity(context, imageIntent);
                }
                break;
            case "60015":
                // Only an Activity can be finished; any other context makes this case do nothing.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                break;
            case "60003":
                // Here the result is the negation of QXRouteUtils.canEnterLiveRoom for the JSON
                // intent, and this case has no other action.
                result = !QXRouteUtils.canEnterLiveRoom(routeParam.getJsonIntent());
                break;
            case "60075":
                String tab = routeParam.getJump().getTab();
                String menu_type = routeParam.getJump().getMenu_type();
                String subMenuType = routeParam.getJump().getSubMenuType();
                String matchDownloadTip = routeParam.getJump().getMatchDownloadTip();
                // The tab string is turned into an int by TextFormat.parseIntOrZero; menu_type,
                // sub_tab, subMenuType, the download tip and the top flag are copied onto the
                // intent unchanged.
                MainActivityIntent mainActivityIntent = new MainActivityIntent(TextFormat.parseIntOrZero(tab), menu_type, routeParam.getJump().getSub_tab());
                mainActivityIntent.setSubMenuType(subMenuType);
                mainActivityIntent.setMatchDownloadTip(matchDownloadTip);
                mainActivityIntent.setTop(routeParam.getJump().toTop());
                QXRoute.toMainActivity(context, mainActivityIntent);
                break;
            case "60111": {
                String tabValue = routeParam.getJump().getTab();
                String tabTypeValue = routeParam.getJump().getTab_type();
                // A non-numeric tab becomes 0 and a non-numeric tab_type becomes -1. For example,
                // tab "3" with tab_type "6" sends event 2139 with (3, 6), and tab "3" with no
                // tab_type sends event 2137 with (3, -1).
                int tabIndex = TextFormat.isNumber(tabValue) ? TextFormat.parseIntOr(tabValue, 0) : 0;
                int tabType = TextFormat.isNumber(tabTypeValue) ? TextFormat.parseIntOr(tabTypeValue, -1) : -1;
                // 仅在竖屏直播间内切换面板，tab_type 为 6 时走单独的通知
                if (context instanceof LiveRoomVerticalActivity) {
                    if (tabType == 6) {
                        NotificationCenter.getInstance().notifyObservers(2139, tabIndex, tabType);
                    } else {
                        NotificationCenter.getInstance().notifyObservers(2137, tabIndex, tabType);
                    }
                }
                break;
            }
            case "60044":
                ModuleManager.getInstance().getPageRouter().openNetworkBank(context);
                // In these personal-center cases the pingback is sent after the action, with the
                // block and rSeat read at the top.
                PingbackReporter.sendClick("xc_center_home", block, rSeat);
                break;
            case "60080":
            case "60102":
                PingbackReporter.sendClick("xc_center_home", block, rSeat);
                // These two types only send the pingback and report false, so the caller treats
                // them as not handled.
                result = false;
                break;
            case "60086":
                ModuleManager.getInstance().getPageRouter().openUserMobile((FragmentActivity) context);
                PingbackReporter.sendClick("xc_center_home", block, rSeat);
                break;
            case "60087":
                ModuleManager.getInstance().getPageRouter().openDomainDetect(context);
                PingbackReporter.sendClick("xc_center_home", block, rSeat);
                break;
            case "60088":
                NotificationCenter.getInstance().notifyObservers(2343);
                PingbackReporter.sendClick("xc_center_home", block, rSeat);
                break;
            case "60089":
                // The page url is the configured userPageUrl with the current user id appended.
                QXRoute.toInnerWebActivity(context, new WebIntent(AppConfig.getInstance().getUrlConfig().userPageUrl
                        + ModuleManager.getInstance().getUserModule().getUserId(), null, true));
                PingbackReporter.sendClick("xc_center_home", block, rSeat);
                break;
            case "60090":
                QXRoute.toInnerWebActivity(context, new WebIntent(AppConfig.getInstance().getUrlConfig().servicePageUrl, null, true));
                PingbackReporter.sendClick("xc_center_home", block, rSeat);
                break;
            case "60125":
                ModuleManager.getInstance().getPageRouter().openCenterPage(context, null, 0, null, null, null, null);
                PingbackReporter.sendClick("xc_center_home", block, rSeat);
                break;
            case "60058":
                NotificationCenter.getInstance().notifyObservers(2252,routeParam.getJump().getFrom_type());
                break;
            case "60016":
                // The room page is opened with the pingback fields of the jump; dim counts only
                // when it is the string "1".
                ModuleManager.getInstance().getPageRouter().openLiveRoomPage(context, null, true, routeParam.getJump().getRpage(),
                        routeParam.getJump().getBlock(), routeParam.getJump().getRseat(),
                        "1".equals(routeParam.getJump().getDim()), routeParam.getJump().getExtStr());
                break;
            case "60019":
                ModuleManager.getInstance().getPageRouter().toLogin(context);
                break;
            case "60027":
                if (!TextUtils.isEmpty(routeParam.getJump().getMsg())) {
                    ToastHelper.showText(routeParam.getJump().getMsg());
                }
                break;
            case "60032": {
                String room_id = routeParam.getJump().getRoom_id();
                String user_id = routeParam.getJump().getUser_id();
                // A blank room id falls back to a recommended live room; otherwise the given room
                // and owner are opened.
                if (StringUtils.isBlank(room_id)) {
                    openRecommendLiveRoom();
                } else {
                    ModuleManager.getInstance().getPageRouter().openLiveRoom(context, room_id, user_id);
                }
                break;
            }
            case "60034":
                ToastHelper.showLayoutMessage(R.layout.qiyi_toast_style, "充值成功");
                // The recharged flag is set after the success toast, so later FirstChargeManager
                // checks see the user as recharged.
                FirstChargeManager.getInstance().setRecharged(true);
                break;
            case "60046":
                if (RuntimeUtils.getDebugBuild()) {
                    ShortcutHelper.createShortcut(context);
                }
                break;
            case "60064":
                if (ModuleManager.getInstance().getUserModule().isLogin()) {
                    ModuleManager.getInstance().getPageRouter().openUserHomepage(context);
                }
                break;
            case "60061":
                String roomId = routeParam.getJump().getRoom_id();
                String ownerId = routeParam.getJump().getUser_id();
                // Debug builds open the live room at once with the block and skip the network
                // lookup below.
                if (RuntimeUtils.getDebugBuild()) {
                    QXRoute.toLiveRoomActivity(context, new LiveRoomIntent(roomId, ownerId, null, block));
                    break;
                }
                // The lookup is asynchronous, so this case returns true before the target page is
                // known.
                ApiHolder.getInstance().getService(QXApi.class).bannerPush("", ownerId).enqueue(new Callback<ApiResponse<ShareGoTo>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<ShareGoTo>> call, Response<ApiResponse<ShareGoTo>> response) {
                        // A missing body or missing data opens the owner's personal space.
                        if (null == response.body() || null == response.body().getData()) {
                            QXRoute.toUserPersonalSpaceActivity(context, new UserIntent(ownerId));
                        } else {
                            // Only a page value of "room" opens the live room; any other value
                            // opens the personal space.
                            if (StringUtils.equalsNullable(response.body().getData().page, "room")) {
                                QXRoute.toLiveRoomActivity(context, new LiveRoomIntent(roomId, ownerId));
                            } else {
                                QXRoute.toUserPersonalSpaceActivity(context, new UserIntent(ownerId));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<ShareGoTo>> call, Throwable t) {
                        // If the request fails, the live room is opened, unlike the empty-response
                        // path, which opens the personal space.
                        QXRoute.toLiveRoomActivity(context, new LiveRoomIntent(roomId, ownerId));
                    }
                });
                break;
            case "60078":
                ModuleManager.getInstance().getPageRouter().openRechargeDialog(context, "", null);
                break;
            case "60033":
                ModuleManager.getInstance().getPageRouter().openContribution(context, routeParam.getJump().getValue());
                break;
            case "60029":
            case "60043":
                ModuleManager.getInstance().getBizRouter().open(context, "");
                break;
            case "60066":
                String sharePageUrl = routeParam.getJump().getUrl();
                String title = routeParam.getJump().getTitle();
                String desc1 = routeParam.getJump().getDesc();
                String img = routeParam.getJump().getImg();
                int webpage = routeParam.getJump().getIsWebpage();
                // An isWebpage of -1 is derived from the url: a non-empty url gives 1 and an empty
                // one gives 0.
                if (webpage == -1) {
                    webpage = !TextUtils.isEmpty(sharePageUrl) ? 1 : 0;
                }
                String currentPageRpage = routeParam.getJump().getRpage();
                ShareDialog dialog = ShareDialog.create();
                dialog.setChannel(title);
                dialog.setContentId(desc1);
                dialog.setContentUrl(img);
                dialog.setPingbackPage(currentPageRpage);
                try {
                    // The share url is URL-decoded as UTF-8 for the copy text; if decoding throws,
                    // the copy text is not set and the dialog still opens.
                    dialog.setCopyText(URLDecoder.decode(StringUtils.nullToEmpty(sharePageUrl), "utf-8"));
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
                dialog.setCancelVisible(false);
                // The anonymous listener needs an effectively final copy, because webpage may be
                // reassigned above.
                int finalWebpage = webpage;
                dialog.setListener(new ShareDialog.ShareListener() {
                    @Override
                    public void onShare(String channel, String title, String description, String imagePath, String url) {
                        // Outside host mode, sharing needs an image path and only logs a message
                        // without one. In host mode the page router shares, with the webpage flag
                        // true only when the value is 1.
                        if (!ModuleManager.getInstance().getUserModule().isHostMode()){
                            if (!TextUtils.isEmpty(imagePath)) {
                                ShareHelper.shareWithParams(context, false, channel, title, description, url, imagePath, null);
                            } else {
                                Logger2.logOff("dev_user", "插件不支持分享url为空的内容");
                            }

                        }else{
                            ModuleManager.getInstance().getPageRouter().share(context, channel, title, description,imagePath, url, currentPageRpage, finalWebpage == 1);
                        }
                    }
                });
                dialog.showDialog(((FragmentActivity) context).getSupportFragmentManager(), "ShareDialogfragment");
                break;
            case "60056":
                ModuleManager.getInstance().getPageRouter().openPhoneBet(context);
                break;
            case "60093":
            case "60094":
            case "60095":
            case "60098":
            case "60099":
            case "60105":
                // These six types share one event, and the action type is passed along so
                // observers can tell them apart.
                NotificationCenter.getInstance().notifyObservers(2047, routeParam.getJump().getActionType());
                break;
            case "60106":
                NotificationCenter.getInstance().notifyObservers(2144);
                break;
            case "60118":
                // Follows the anchor with the given follow source; the other arguments are null or
                // false.
                FollowRequests.follow(routeParam.getJump().getAnchor_id(), routeParam.getJump().getFollow_from(),
                        null, false, null, null, null);
                break;
            case "60127":
                QXRoute.toTopicDetailActivity(context, new TopicIntent(routeParam.getJump().getTopic_id()));
                break;
            case "60137":
                QXRoute.toPlayCateListActivity(context,
                        new PlayCateIntent(routeParam.getJump().getLive_cate(), routeParam.getJump().getLive_cate_name(),
                        routeParam.getJump().getLive_cate_tag()));
                break;
            case "60138":
                QXRoute.jumpToOtherApp(context, routeParam.getJump().getAppurl());
                break;
            case "60152":
                QXRoute.toDynamicRankActivity(context);
                break;
            case "60155":
                QXRoute.toSearchActivity(context);
                break;
            case "60157":
                NotificationCenter.getInstance().dispatch(2204);
                break;
            case "60161":
                PelvaRexLogDialog.newInstance().showDialog(((FragmentActivity) context).getSupportFragmentManager());
                break;
            case "60163":
                FirstChargeDialog.Companion.newInstance().showDialog(((FragmentActivity) context).getSupportFragmentManager());
                break;
            case "60130":
                String manageUrl = routeParam.getJump().getManage_url();
                ModuleManager.getInstance().getPageRouter().openAppManage(context, manageUrl);
                break;
            case "80001":
                // This uses the same whitelist check as 60020; a failure shows the warning and
                // still returns true.
                if (!UrlWhitelistChecker.isTrustedUrl(routeParam.getJump().getUrl(), routeParam.getJump().getSign())) {
                    ToastHelper.showWarning(context.getString(R.string.melmetor_security_error));
                    break;
                }
                new QXWebDialogActivity.Starter(routeParam.getJump().getUrl())
                        .setWebLoadParam(routeParam.getJump().getWebLoad())
                        .start(context, (int) routeParam.getJump().getValue());
                break;
            case "80002":
                new RewardOfDownloadDialogActivity.Launcher(routeParam.getJump().getParams()).launch(context);
                break;
            case "80003":
            case "80004": {
                String rewardActionType = routeParam.getJump().getActionType();
                String rewardParams = routeParam.getJump().getParams();
                // The JSON params are parsed into PluginRewardsBean; 80003 shows the VIP welfare
                // dialog and 80004 shows the gift download dialog, both on the current
                // AlertManager activity.
                try {
                    if (!TextUtils.isEmpty(rewardParams)) {
                        PluginRewardsBean bean = AppUtils.gson.fromJson(rewardParams, PluginRewardsBean.class);
                        // The current context must be a FragmentActivity; otherwise the cast
                        // throws, and the catch below ends the case quietly.
                        FragmentManager supportFragmentManager = ((FragmentActivity) AlertManager.getCurrentContext())
                                .getSupportFragmentManager();
                        if ("80003".equals(rewardActionType)) {
                            VipWelfareDialog.newInstance(bean).showDialog(supportFragmentManager);
                        } else if ("80004".equals(rewardActionType)) {
                            GiftDownloadDialog.newInstance(bean).showDialog(supportFragmentManager);
                        }
                    }
                } catch (Exception e) {
                    // 解析或展示失败时忽略
                }
                break;
            }
            default:
                // Unknown action types run nothing and report false.
                result = false;
                break;
        }

        return result;
    }

    //启动推荐的直播间
    public static void openRecommendLiveRoom() {
        // Opens the first live room from the recommended feed, unless there is no current context
        // or the current context is already a vertical live room. The feed request is
        // asynchronous, and every empty or failed outcome ends in the same failure toast.
        Context context = AlertManager.getCurrentContext();
        if (null == context) {
            return;
        }
        if (context instanceof LiveRoomVerticalActivity) {
            return;
        }
        ApiHolder.getInstance().getService(QXApi.class).homeRecommendFeedWithParam("0", 1,1).enqueue(new Callback<ApiResponse<HallPageFeedData>>() {
            @Override
            public void onResponse(Call<ApiResponse<HallPageFeedData>> call, Response<ApiResponse<HallPageFeedData>> response) {
                // The current context is read again because it may have changed while the request
                // was pending; if it is gone, no room opens and no toast is shown.
                Context context = AlertManager.getCurrentContext();
                if (null == context) {
                    return;
                }
                if (null != response && null != response.body() && null != response.body().getData()) {
                    HallPageFeedData data = response.body().getData();
                    if (null != data) {
                         // Only the first feed item is used, and its room id and user id become
                         // the live room intent.
                         if (null != data.mFeedList && data.mFeedList.size() > 0) {
                             HallPageFeedItem item = data.mFeedList.get(0);
                             QXRoute.toLiveRoomActivity(context, new LiveRoomIntent(item.room_id, item.user_id));
                             return;
                         }
                    }
                    // Data that is present but has an empty or null feed list ends here with the
                    // failure toast.
                    ToastHelper.showLayoutMessage(R.layout.qiyi_toast_style, "直播观看失败");
                } else {
                    ToastHelper.showLayoutMessage(R.layout.qiyi_toast_style, "直播观看失败");
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<HallPageFeedData>> call, Throwable t) {
                // A network failure shows the same toast as an empty response.
                ToastHelper.showLayoutMessage(R.layout.qiyi_toast_style, "直播观看失败");
            }
        });
    }

    /**
     * Shows the recharge guide dialog described by a JSON string, but only on a FragmentActivity.
     * Guide types 1 and 2 are shown at most once per calendar day for each type.
     */
    public static void showGuideNotify(Context context, String jsonInfo) {
        if (!(context instanceof FragmentActivity)){
            return;
        }
        Gson gson = GsonHolder.gson;
        // A null result from Gson ends the call, so no dialog is shown.
        GuideNotifyShowInfo info = gson.fromJson(jsonInfo, GuideNotifyShowInfo.class);
        if (info == null) {
            return;
        }
        // Only guide types 1 and 2 are limited; any other type is shown every time this method
        // runs.
        boolean needLimitShow = info.guideType == 1 || info.guideType == 2;
        if (needLimitShow) {
            // 同一类型的引导每天只展示一次
            String limitKey = "show_guide_date_" + info.guideType;
            String hasShow = PreferenceStore.get(context).getString(limitKey);
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // Today is formatted as year-month-day with the default locale and time zone, so the
            // limit resets when that date string changes.
            String today = format.format(new Date(System.currentTimeMillis()));
            // A stored day equal to today stops the call. Otherwise today is saved before the
            // dialog is shown, so the day counts even if showing later fails.
            if (!TextUtils.isEmpty(hasShow) && hasShow.compareToIgnoreCase(today) == 0){
                return;
            } else {
                PreferenceStore.get(context).putString(limitKey, today);
            }
        }
        // The button action object is turned back into JSON, because the dialog factory takes it
        // as a string.
        String btnAction = gson.toJson(info.btnAction);
        String backImage = info.backImage;
        ((FragmentActivity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is built and shown inside the Runnable on the activity's UI thread,
                // with the button action JSON and background image.
                RechargeGuideDialog rp = RechargeGuideDialog.Companion.createWithAction(btnAction, backImage);
                // The size is set to 330 by 420 before the dialog is shown on the activity's
                // support fragment manager.
                rp.setSize(330.0F, 420.0F);
                rp.showWith(((FragmentActivity)context).getSupportFragmentManager());
            }
        });
    }
}
