/*
 * Static networking helper for a live-streaming client. Most methods get the QXApi service
 * (QXOtherApi for emotion zips) from ApiHolder, build a Retrofit call, and either enqueue it or
 * run it synchronously on ThreadPools.WORK_EXECUTOR. Results go out as numbered events through
 * NotificationCenter, as toasts, or to a callback or listener the caller supplies. Some results
 * are also kept in public static fields: the present bag list, the starlight count, the diamond
 * and bean balances, and the emotion state. The emotion flow runs in order: fetchEmotionInfo sets
 * emotionDir and clears emotionConfigs, each package is downloaded, saveEmotionPackage writes,
 * verifies and unzips it, and loadEmotionConfig parses its config.json into emotionConfigs, while
 * failures reload packages already on disk.
 */
package app.net3;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.ishow.beans.ActionSay;
import com.iqiyi.ishow.beans.ActionSpeak;
import com.iqiyi.ishow.beans.AnchorKiwiRecInfo;
import com.iqiyi.ishow.beans.MisaNexBox;
import com.iqiyi.ishow.beans.BagsListData;
import com.iqiyi.ishow.beans.BannerAdBean;
import com.iqiyi.ishow.beans.ChargeIconData;
import com.iqiyi.ishow.beans.ChatJalsaRiaGuide;
import com.iqiyi.ishow.beans.ChipConvert;
import com.iqiyi.ishow.beans.EmotionConfig;
import com.iqiyi.ishow.beans.EmotionDynamicInfo;
import com.iqiyi.ishow.beans.EmotionInfo;
import com.iqiyi.ishow.beans.ExtensionGuide;
import com.iqiyi.ishow.beans.ExtensionSend;
import com.iqiyi.ishow.beans.ForbiddenEnterRoomData;
import com.iqiyi.ishow.beans.HwBagGuide;
import com.iqiyi.ishow.beans.LiveEndInfo;
import com.iqiyi.ishow.beans.LiveRecord;
import com.iqiyi.ishow.beans.LiveRoomAudienceUserList;
import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.beans.MarkInfo;
import com.iqiyi.ishow.beans.NearestHistory;
import com.iqiyi.ishow.beans.PageInfoEntity;
import com.iqiyi.ishow.beans.RecentVisitData;
import com.iqiyi.ishow.beans.RecommondAnchorItem;
import com.iqiyi.ishow.beans.Status;
import com.iqiyi.ishow.beans.StreamItem;
import com.iqiyi.ishow.beans.SwitchRoomInfo;
import com.iqiyi.ishow.beans.UserAccountExtraEntity;
import com.iqiyi.ishow.beans.UserCenterData;
import com.iqiyi.ishow.beans.UserCenterFooterData;
import com.iqiyi.ishow.beans.UserLiveReplayEntity;
import com.iqiyi.ishow.beans.UsersRoles;
import com.iqiyi.ishow.beans.VisitRecord;
import com.iqiyi.ishow.beans.WrapperKeyList;
import com.iqiyi.ishow.beans.card.HomeGroupBean;
import com.iqiyi.ishow.beans.channelTransform.HwRecAnchorBean;
import com.iqiyi.ishow.beans.chat.ChatMessageExtension;
import com.iqiyi.ishow.beans.config.Category;
import com.iqiyi.ishow.beans.halfrecharge.HalfRechargeInfo;
import com.iqiyi.ishow.beans.message.TotalUnreadEntity;
import com.iqiyi.ishow.beans.calritec.CheckMoment;
import com.iqiyi.ishow.beans.myincome.UserWalletInfo;
import com.iqiyi.ishow.beans.present.IBagEntity;
import com.iqiyi.ishow.beans.present.PackDetail;
import com.iqiyi.ishow.beans.present.PresentBagEntity;
import com.iqiyi.ishow.beans.present.PresentPack;
import com.iqiyi.ishow.beans.present.StarlightEntity;
import com.iqiyi.ishow.beans.present.StarlightNum;
import com.iqiyi.ishow.beans.present.fragment.FragmentAccountInfo;
import com.iqiyi.ishow.beans.profilecard.AnchorTagData;
import com.iqiyi.ishow.beans.profilecard.NewUserCardData;
import com.iqiyi.ishow.beans.profilecard.UserCardData;
import com.iqiyi.ishow.beans.shortvideo.LikedShortVideoEntity;
import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;
import com.iqiyi.ishow.beans.shortvideo.ShortVideoMessageList;
import com.iqiyi.ishow.beans.shortvideo.ShortVideoVaildMsgResult;
import com.iqiyi.ishow.beans.sign.SignRewardInfo;
import com.iqiyi.ishow.beans.task.FansDanmuLevels;
import com.iqiyi.ishow.beans.task.MultiTaskReward;
import com.iqiyi.ishow.beans.task.MultiTaskRewardInfo;
import com.iqiyi.ishow.beans.task.PluginRewardsBean;
import com.iqiyi.ishow.beans.task.SignInResultData;
import com.iqiyi.ishow.beans.task.WatchSecondsBean;
import com.iqiyi.ishow.beans.topic.Topic;
import com.iqiyi.ishow.beans.topic.TopicAdd;
import com.iqiyi.ishow.beans.lantaren.OpenLantaRenBean;
import com.iqiyi.ishow.beans.watchGuide.PluginWatchGuideConfig;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.mobileapi.QXOtherApi;
import com.iqiyi.ishow.utils.StringUtils;

import app.net2.ApiHolder;
import app.net2.BlockedPathInterceptor;
import app.net2.ResultMapper;
import app.notify.AppHelper;
import app.notify.NotificationCenter;
import app.notify.ThreadPools;
import app.function.ThrowingConsumer;
import app.media.util.GsonHolder;
import app.log10.Logger2;
import app.log10.TextFormat;
import app.config6.RuntimeUtils;
import app.util4.AppPreferences;
import app.util4.AppUtils;
import app.util4.HashUtils;
import app.util4.ToastHelper;
import app.update.ZipUtils;
import outcome.ApiResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShowRequests {
    /**
     * Shared holder for the starlight count. loadStarlightNum writes into this same instance
     * rather than replacing it, so any holder of the reference sees updates.
     */
    public static final StarlightEntity starlight = new StarlightEntity();
    /**
     * In the shown code only this list's emptiness is read. loadBagEntities and loadGiftBags test
     * it to decide whether a failed fetch is reported as event 1963 or as a 2163 result.
     */
    public static final ArrayList<IBagEntity> giftBags = new ArrayList<>();
    public static final ArrayList<IBagEntity> propBags = new ArrayList<>();
    public static final ArrayList<IBagEntity> allBags = new ArrayList<>();
    /**
     * Replaced wholesale by loadGiftList on success (clear, then addAll) before
     * PresentBagCallback.onLoaded runs, so the callback sees the new contents.
     */
    public static final ArrayList<PresentBagEntity> presentBags = new ArrayList<>();

    /**
     * Null until loadDynamicEmotions gets a successful reply. Event 2030 carries no payload, so
     * observers read the list from here.
     */
    public static List<EmotionDynamicInfo.Data> dynamicEmotions;
    /**
     * Base directory for emotion packages, set by fetchEmotionInfo. saveEmotionPackage,
     * isInsideDir checks and loadEmotionPackages build every path from it, so fetchEmotionInfo
     * must have run before any of them.
     */
    public static String emotionDir;
    /**
     * Cached by loadAccountInfo right after it posts event 2183. It keeps its old value when that
     * request fails.
     */
    public static long diamondBalance = 0L;
    public static long beanBalance = 0L;
    /**
     * The emotion info last taken from the server or restored from preferences.
     * handleEmotionFailure reloads packages from it, and it can be null when no stored copy
     * exists.
     */
    public static EmotionInfo currentEmotionInfo;
    /**
     * Appended to by loadEmotionConfig and cleared only at the start of fetchEmotionInfo. Repeated
     * loads of the same package without a clear add the config again.
     */
    public static List<EmotionConfig> emotionConfigs = new ArrayList<>();

    /**
     * Builds fresh local gift and prop lists on each call. The runnable fills them and then hands
     * them to observers through NotificationCenter; nothing is written into the static bag lists
     * here.
     */
    public static void loadBagEntities() {
        final ArrayList<IBagEntity> bagEntities = new ArrayList<>();
        final ArrayList<IBagEntity> props = new ArrayList<>();

        // call.execute() blocks, so the fetch runs on the worker pool rather than the caller's
        // thread. Observers are notified from that worker thread.
        ThreadPools.WORK_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                boolean isFailed = false;
                // The last argument is empty here. loadGiftBags passes "msg" in that slot when its
                // bypass flag is set.
                Call<ApiResponse<BagsListData>> call = ApiHolder.getInstance()
                        .getService(QXApi.class).getBagEntites("0", "3", "desc", "");
                try {
                    Response<ApiResponse<BagsListData>> response = call.execute();
                    // Two levels of success are required: the HTTP status, then the business flag
                    // in the ApiResponse body. Failing either one marks the fetch failed.
                    if (response != null && response.isSuccessful()) {
                        ApiResponse<BagsListData> res = response.body();
                        if (res != null && res.isSuccessful()) {
                            // A missing or empty gift or prop array is not a failure. It just
                            // leaves the matching local list empty.
                            if (res.getData() != null && res.getData().gift != null && res.getData().gift.size() > 0) {
                                bagEntities.addAll(res.getData().gift);
                            }
                            if (res.getData() != null && res.getData().prop != null && res.getData().prop.size() > 0) {
                                props.addAll(res.getData().prop);
                            }
                        } else {
                            isFailed = true;
                        }
                    } else {
                        isFailed = true;
                    }
                } catch (JsonSyntaxException e) {
                    isFailed = true;
                } catch (IOException e) {
                    isFailed = true;
                }
                // Failure is reported only when giftBags is empty. Otherwise 2163 goes out even
                // after a failure: a failure with an empty giftBags posts 1963, while a failure
                // with a non-empty giftBags posts 2163 with two empty lists.
                if (giftBags.isEmpty() && isFailed) {
                    NotificationCenter.getInstance()
                            .notifyObservers(1963);
                } else {
                    NotificationCenter.getInstance().notifyObservers(2163, bagEntities, props);
                }
            }
        });

    }

    /**
     * Empty ids become "0" before the request. initRoom receives null as its third argument and
     * source as its fourth; enterRoomNoShield uses the opposite placement.
     */
    public static void enterRoom(String roomId, String lastRoomId, String source) {
        roomId = TextUtils.isEmpty(roomId) ? "0" : roomId;
        lastRoomId = TextUtils.isEmpty(lastRoomId) ? "0" : lastRoomId;
        ApiHolder.getInstance().getService(QXApi.class).initRoom(roomId,lastRoomId, null, source)
                .enqueue(new Callback<ApiResponse<LiveRoomInfoItem>>() {

                    @Override
                    public void onResponse(Call<ApiResponse<LiveRoomInfoItem>> call, Response<ApiResponse<LiveRoomInfoItem>> response) {
                        // A missing body returns without any event, so observers waiting on room
                        // entry hear nothing in this case.
                        if (response == null || response.body() == null) {
                            return;
                        }
                        ApiResponse<LiveRoomInfoItem> result = response.body();
                        // This check runs before the business code. A business error that carries
                        // no data therefore posts 1941 with the server message and never reaches
                        // handleEnterRoomError.
                        if (!response.isSuccessful() || result.getData() == null) {
                            NotificationCenter.getInstance().notifyObservers(1941, result.getMsg());
                            return;
                        }
                        // A business error that still carries room data goes to
                        // handleEnterRoomError, which posts 1934 or 1941, or nothing for the
                        // array-shaped alertActions case.
                        if (!result.isSuccessful()) {
                            handleEnterRoomError(result);
                            return;
                        }
                        LiveRoomInfoItem item = result.getData();
                        if (item == null) {
                            NotificationCenter.getInstance().notifyObservers(1941, result.getMsg());
                        } else if (item.getRoomInfo() != null && item.getAnchorInfo() != null
                                && item.getRoomInfo().getLiveId() != null && !"0".equals(item.getRoomInfo().getLiveId())) {
                            /**
                             * notify live room fragment enter room success
                             */
                            BlockedPathInterceptor.blockedPaths.clear();
                            // blockedPaths is cleared first even when the room sends no shield
                            // list, so the previous room's paths never carry over. For example,
                            // interfaceShield [a, b] leaves exactly [a, b], and a null
                            // interfaceShield leaves the set empty.
                            if (item.interfaceShield != null && item.interfaceShield.size() >= 1) {
                                BlockedPathInterceptor.blockedPaths.addAll(item.interfaceShield);
                            }
                            // Reached only when room info, anchor info and a live id other than
                            // "0" are all present. The item is the only payload.
                            NotificationCenter.getInstance().notifyObservers(2179, item);
                        } else if (item.getRoomInfo() != null && item.getAnchorInfo() != null) {
                            /**
                             * notify live room fragment enter room success, but anchor offline
                             */
                            BlockedPathInterceptor.blockedPaths.clear();
                            // The same replacement of blockedPaths is done before the 2180 branch,
                            // where the live id is null or "0".
                            if (item.interfaceShield != null && item.interfaceShield.size() >= 1) {
                                BlockedPathInterceptor.blockedPaths.addAll(item.interfaceShield);
                            }
                            NotificationCenter.getInstance().notifyObservers(2180, item);
                        } else {
                            // Room info or anchor info is missing, so entry is reported as failed
                            // with the server's message.
                            NotificationCenter.getInstance().notifyObservers(1941, result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<LiveRoomInfoItem>> call, Throwable t) {
                        // A transport failure carries a fixed message string rather than anything
                        // from the server.
                        NotificationCenter.getInstance().notifyObservers(1941, "进入房间失败，请检查网络设置");
                    }
                });
    }

    /**
     * Follows enterRoom's flow but never touches BlockedPathInterceptor.blockedPaths. Source goes
     * in initRoom's third slot with "" in the fourth.
     */
    public static void enterRoomNoShield(String roomId, String lastRoomId, String source) {
        roomId = TextUtils.isEmpty(roomId) ? "0" : roomId;
        lastRoomId = TextUtils.isEmpty(lastRoomId) ? "0" : lastRoomId;
        ApiHolder.getInstance().getService(QXApi.class).initRoom(roomId,lastRoomId, source, "")
                .enqueue(new Callback<ApiResponse<LiveRoomInfoItem>>() {

                    @Override
                    public void onResponse(Call<ApiResponse<LiveRoomInfoItem>> call, Response<ApiResponse<LiveRoomInfoItem>> response) {
                        if (response == null || response.body() == null) {
                            return;
                        }
                        ApiResponse<LiveRoomInfoItem> result = response.body();
                        if (result == null)
                            return;
                        if (!response.isSuccessful() || result.getData() == null) {
                            NotificationCenter.getInstance().notifyObservers(1941, result.getMsg());
                            return;
                        }
                        if (!result.isSuccessful()) {
                            handleEnterRoomError(result);
                            return;
                        }
                        LiveRoomInfoItem item = result.getData();
                        if (item == null) {
                            // Unlike enterRoom, the next branch accepts a live id of "0". Event
                            // 2180 is therefore reached here only when the live id is null.
                            NotificationCenter.getInstance().notifyObservers(1941, result.getMsg());
                        } else if (item.getRoomInfo() != null && item.getAnchorInfo() != null
                                && item.getRoomInfo().getLiveId() != null) {
                            /**
                             * notify live room fragment enter room success
                             */

                            NotificationCenter.getInstance().notifyObservers(2179, item);
                        } else if (item.getRoomInfo() != null && item.getAnchorInfo() != null) {
                            /**
                             * notify live room fragment enter room success, but anchor offline
                             */

                            NotificationCenter.getInstance().notifyObservers(2180, item);
                        } else {
                            NotificationCenter.getInstance().notifyObservers(1941, result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<LiveRoomInfoItem>> call, Throwable t) {
                        NotificationCenter.getInstance().notifyObservers(1941, "进入房间失败，请检查网络设置");
                    }
                });
    }

    /** The live card log (MarkInfo) of an anchor, as the anchor's log dialog shows it. */
    public static void getMarkInfo(String authCookie, String anchorId, String userId, Callback<ApiResponse<MarkInfo>> callback) {
        // The caller's callback receives the raw Retrofit result. No event or toast is produced
        // here.
        ApiHolder.getInstance().getService(QXApi.class).getMarkInfo(authCookie, anchorId, userId).enqueue(callback);
    }

    /** Makes up the live card of one missed live. */
    public static void makeUpMark(String authCookie, String anchorId, String liveId, Callback<ApiResponse> callback) {
        // Enqueued with the caller's callback unchanged, so all result handling belongs to the
        // caller.
        ApiHolder.getInstance().getService(QXApi.class).makeUpMark(authCookie, anchorId, liveId).enqueue(callback);
    }

    /** Debug builds only: asks the server to set the user's test data to the given state. */
    public static void modifyTestData(String userId, int state) {
        // ResponseCallback splits results into onSuccess, which gets any response, and onError,
        // which gets a thrown error. Both paths end in a toast only.
        ApiHolder.getInstance().getService(QXApi.class).modifyTestData(userId, state).enqueue(new ResponseCallback<ApiResponse>() {
            @Override
            public void onSuccess(Response<ApiResponse> response) {
                // The success text needs a non-null response, a non-null body and the body's
                // business flag. Every other combination shows the failure text.
                ToastHelper.showText(response != null && response.body() != null && response.body().isSuccessful() ? "修改成功" : "修改失败");
            }

            @Override
            public void onError(Throwable err) {
                ToastHelper.showText("修改失败");
            }
        });
    }

    /**
     * The discovery time is forwarded as given. The caller's callback handles the MarkInfo reply.
     */
    public static void logAnchorLiveCard(String roomId, String liveId, String discoveraTime, Callback<ApiResponse<MarkInfo>> callback) {
        ApiHolder.getInstance().getService(QXApi.class)
                .newAnchorLiveCardLog(roomId, liveId, discoveraTime).enqueue(callback);

    }

    /**
     * type must be non-null because equals is called on it. "refresh" posts 2325, "load" posts
     * 2301, and any other value posts 2297, each with the LikedShortVideoEntity data.
     */
    public static void loadLikedShortVideos(String roomId, int page, int count, String type) {
        ApiHolder.getInstance().getService(QXApi.class).getLikedShortVideoList(roomId, page, count).enqueue(new ResponseCallback<ApiResponse<LikedShortVideoEntity>>() {
            @Override
            public void onSuccess(Response<ApiResponse<LikedShortVideoEntity>> response) {
                if (response != null && response.isSuccessful() && response.body() != null && response.body().isSuccessful()) {
                    if (type.equals("refresh")) {
                        NotificationCenter.getInstance().notifyObservers(2325, response.body().getData());
                    } else if (type.equals("load")) {
                        NotificationCenter.getInstance().notifyObservers(2301, response.body().getData());
                    } else {
                        NotificationCenter.getInstance().notifyObservers(2297, response.body().getData());
                    }
                } else {
                    // HTTP failure, a missing body and a business failure all post the same
                    // payload-free 1945, the same as a transport error.
                    NotificationCenter.getInstance().notifyObservers(1945);
                }
            }

            @Override
            public void onError(Throwable err) {
                NotificationCenter.getInstance().notifyObservers(1945);
            }
        });
    }

    /**
     * An empty anchor id sends nothing and posts no event.
     */
    public static void loadFansStatus(String anchorId) {
        if (TextUtils.isEmpty(anchorId))
            return;
        ApiHolder.getInstance().getService(QXApi.class).isAttetionFansStatus(anchorId).enqueue(new ResponseCallback<ApiResponse<Status>>() {

            @Override
            public void onSuccess(Response<ApiResponse<Status>> response) {
                if (response == null || !response.isSuccessful()) {
                    NotificationCenter.getInstance().notifyObservers(1952);
                    return;
                }
                ApiResponse apiResponse = response.body();
                // Success needs non-null data as well. A successful reply without data is reported
                // as failure 1952, like an HTTP error.
                if (apiResponse != null && apiResponse.isSuccessful() && apiResponse.getData() != null) {
                    NotificationCenter.getInstance().notifyObservers(2078, apiResponse.getData());
                } else {
                    NotificationCenter.getInstance().notifyObservers(1952);
                }
            }

            @Override
            public void onError(Throwable err) {
                // Only the transport-error path attaches a payload, the throwable's string form.
                // The other 1952 posts carry none.
                NotificationCenter.getInstance().notifyObservers(1952, err.toString());
            }
        });
    }

    /**
     * roomId is echoed as the last payload of both 2181 and 1942, so observers can match a reply
     * to the room they asked about when several requests overlap.
     */
    public static void loadStream(final String roomId) {
        if (roomId == null)
            return;
        ApiHolder.getInstance().getService(QXApi.class).getStream("1", "0", roomId).enqueue(new Callback<ApiResponse<StreamItem>>() {
            @Override
            public void onResponse(Call<ApiResponse<StreamItem>> call, Response<ApiResponse<StreamItem>> response) {
                if (response != null && response.isSuccessful() && response.body() != null && response.body().isSuccessful() && response.body().getData() != null) {
                    NotificationCenter.getInstance().notifyObservers(2181, response.body().getData(), roomId);
                } else {
                    NotificationCenter.getInstance().notifyObservers(1942, roomId);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<StreamItem>> call, Throwable t) {
                // A transport failure both shows the throwable's message as a long toast and posts
                // 1942.
                ToastHelper.showLongText(t.getMessage());
                NotificationCenter.getInstance().notifyObservers(1942, roomId);
            }
        });
    }

    /**
     * Runs two synchronous calls in sequence on the worker: the bag list, then the gift package
     * list. bypass puts "msg" in the last argument of both and changes how an empty package list
     * is judged.
     */
    public static void loadGiftBags(final boolean bypass) {
        final ArrayList<IBagEntity> bagEntities = new ArrayList<>();
        final ArrayList<IBagEntity> props = new ArrayList<>();
        ThreadPools.WORK_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HwBagGuide huaweiGuide = null ;
                boolean isFailed = false;
                boolean packageIsFailed = false;
                Call<ApiResponse<BagsListData>> bagEntityCall = ApiHolder.getInstance().getService(QXApi.class)
                        .getBagEntites("0", "3", "desc", bypass ? "msg" : "");
                // Both calls are built before either executes. The package call is bound to the
                // auth user id read at that moment.
                Call<ApiResponse<WrapperKeyList<PresentPack>>> packageCall = ApiHolder.getInstance()
                        .getService(QXApi.class).giftPackageList(ApiHolder.getInstance().getAuthParam().getUserId(), bypass ? "msg" : "");
                try {
                    Response<ApiResponse<BagsListData>> response = bagEntityCall.execute();
                    if (response != null && response.isSuccessful()) {
                        ApiResponse<BagsListData> res = response.body();
                        if (res != null && res.isSuccessful()) {
                            if (res.getData() != null && res.getData().gift != null && res.getData().gift.size() > 0) {
                                bagEntities.addAll(res.getData().gift);
                            }
                            if (res.getData() != null && res.getData().prop != null && res.getData().prop.size() > 0) {
                                props.addAll(res.getData().prop);
                            }
                            // The guide object is taken only from a successful reply and stays
                            // null otherwise. It is passed as the third 2163 payload.
                            if (res.getData() != null && res.getData().huawei_guide != null) {
                                huaweiGuide = res.getData().huawei_guide;
                            }
                        } else {
                            isFailed = true;
                        }
                    } else {
                        isFailed = true;
                    }
                } catch (JsonSyntaxException e) {
                    isFailed = true;
                } catch (IOException e) {
                    isFailed = true;
                }
                // The package call runs whether or not the bag call failed, and the two outcomes
                // are combined only at the end.
                try {
                    Response<ApiResponse<WrapperKeyList<PresentPack>>> packageResponse = packageCall.execute();
                    if (packageResponse != null && packageResponse.isSuccessful()) {
                        ApiResponse<WrapperKeyList<PresentPack>> res = packageResponse.body();
                        if (res != null && res.isSuccessful() && res.getData() != null) {
                            List<PresentPack> presentPacks = res.getData().items;
                            if (presentPacks != null && !presentPacks.isEmpty()) {
                                // Packs are appended after the bag's gifts in the same list, so
                                // observers get one merged gift list. The reply's own list is then
                                // cleared after copying.
                                bagEntities.addAll(presentPacks);
                                presentPacks.clear();
                            } else {
                                // An empty package list counts as a failure unless bypass is set.
                                // For example, with bypass false, a good bag reply, no packs and
                                // an empty giftBags, 1963 is posted and the bag data is dropped.
                                if (bypass) {
                                    packageIsFailed = false;
                                } else {
                                    packageIsFailed = true;
                                }
                            }
                        } else {
                            packageIsFailed = true;
                        }
                    } else {
                        packageIsFailed = true;
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    packageIsFailed = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    packageIsFailed = true;
                }
                // A failure of either call reports 1963, but only while giftBags is empty.
                // Otherwise 2163 carries whatever was collected.
                if (giftBags.isEmpty() && (isFailed || packageIsFailed)) {
                    NotificationCenter.getInstance()
                            .notifyObservers(1963);
                } else {
                    // huaweiGuide may be null here when the bag call failed or the reply had no
                    // guide.
                    NotificationCenter.getInstance().notifyObservers(2163, bagEntities, props ,huaweiGuide);
                }
            }
        });
    }

    /**
     * Both ids must be non-empty; otherwise nothing is sent and no event fires. The reply handling
     * mirrors enterRoom.
     */
    public static void switchRoom2(String to, String from) {
        if (!TextUtils.isEmpty(to) && !TextUtils.isEmpty(from)) {
            Logger2.logIfDebug("RequestEnterRoomInfo", "roomId = " + to + " and action = " + from);
            ApiHolder.getInstance().getService(QXApi.class).switchRoom(to, from).enqueue(
                    new Callback<ApiResponse<SwitchRoomInfo>>() {
                        @Override
                        public void onResponse(Call<ApiResponse<SwitchRoomInfo>> call, Response<ApiResponse<SwitchRoomInfo>> response) {
                            if (response == null || response.body() == null) {
                                return;
                            }
                            ApiResponse<SwitchRoomInfo> result = response.body();
                            if (!response.isSuccessful() || result.getData() == null) {
                                NotificationCenter.getInstance().notifyObservers(1941, result.getMsg());
                                return;
                            }
                            if (!result.isSuccessful()) {
                                handleEnterRoomError(result);
                                return;
                            }
                            SwitchRoomInfo switchRoomInfo = result.getData();
                            // SwitchRoomInfo is assignable to LiveRoomInfoItem, so the same room
                            // and anchor checks and the shield handling apply unchanged.
                            LiveRoomInfoItem item = switchRoomInfo;
                            if (item == null) {
                                NotificationCenter.getInstance().notifyObservers(1941, result.getMsg());
                            } else if (item.getRoomInfo() != null && item.getAnchorInfo() != null
                                    && item.getRoomInfo().getLiveId() != null && !"0".equals(item.getRoomInfo().getLiveId())) {
                                BlockedPathInterceptor.blockedPaths.clear();
                                if (item.interfaceShield != null && item.interfaceShield.size() >= 1) {
                                    BlockedPathInterceptor.blockedPaths.addAll(item.interfaceShield);
                                }
                                // Unlike enterRoom, the live case adds Boolean.TRUE as a second
                                // payload, so observers can tell a switch from a plain entry.
                                NotificationCenter.getInstance().notifyObservers(2179, item, Boolean.TRUE);
                            } else if (item.getRoomInfo() != null && item.getAnchorInfo() != null) {
                                BlockedPathInterceptor.blockedPaths.clear();
                                if (item.interfaceShield != null && item.interfaceShield.size() >= 1) {
                                    BlockedPathInterceptor.blockedPaths.addAll(item.interfaceShield);
                                }
                                NotificationCenter.getInstance().notifyObservers(2180, item);
                            } else {
                                NotificationCenter.getInstance().notifyObservers(1941, result.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResponse<SwitchRoomInfo>> call, Throwable t) {
                            NotificationCenter.getInstance().notifyObservers(1941, "进入房间失败，请检查网络设置");
                        }
                    });
        }
    }

    /**
     * Fire-and-forget. Both ids must be non-empty to send, and both callback paths discard the
     * result.
     */
    public static void addHistory2(String authId, String roomId) {
        if (!TextUtils.isEmpty(authId) && !TextUtils.isEmpty(roomId)) {
            ApiHolder.getInstance().getService(QXApi.class).addHistory(authId, roomId).enqueue(new ResponseCallback<ApiResponse<Integer>>() {
                @Override
                public void onSuccess(Response<ApiResponse<Integer>> response) {
                }

                @Override
                public void onError(Throwable err) {
                    //ignore the error
                }
            });
        }
    }

    /**
     * A business success with null data posts nothing at all, neither 2057 nor 1960.
     */
    public static void loadUserCard(String roomId, String userId) {
        ApiHolder.getInstance().getService(QXApi.class).user_card(roomId, userId).enqueue(new ResponseCallback<ApiResponse<UserCardData>>() {
            @Override
            public void onSuccess(Response<ApiResponse<UserCardData>> response) {
                if (response == null || !response.isSuccessful()) {
                    NotificationCenter.getInstance().notifyObservers(1960);
                    return;
                }
                ApiResponse apiResponse = response.body();
                if (apiResponse == null || !apiResponse.isSuccessful()) {
                    NotificationCenter.getInstance().notifyObservers(1960);
                    return;
                }
                if (apiResponse.getData() != null) {
                    NotificationCenter.getInstance().notifyObservers(2057, apiResponse.getData());
                }
            }

            @Override
            public void onError(Throwable err) {
                NotificationCenter.getInstance().notifyObservers(1960);
            }
        });
    }

    /**
     * The second request argument is fixed at 22. page chooses the event family: 5 and 6 are
     * handled, and any other page posts nothing on success or failure.
     */
    public static void loadShortVideoMessages(String userId, final String type, final int page, final int category, final int timeType) {
        ApiHolder.getInstance().getService(QXApi.class).getShortVideoMessageEntityList(userId, 22, page, category, timeType).enqueue(new ResponseCallback<ApiResponse<ShortVideoMessageList>>() {
            @Override
            public void onSuccess(Response<ApiResponse<ShortVideoMessageList>> response) {
                if (response != null && response.isSuccessful() && response.body() != null && response.body().isSuccessful()) {

                    // getItems() is read from this object in every success branch below.
                    ShortVideoMessageList shortVideoMessageList = response.body().getData();

                    // Page 5 maps "refresh" to 2326, "load" to 2302 and anything else to 2298.
                    // Page 6 uses 2328, 2304 and 2300 in the same way.
                    if (page == 5) {
                        if (type.equals("refresh")) {
                            NotificationCenter.getInstance().notifyObservers(2326, shortVideoMessageList.getItems());
                        } else if (type.equals("load")) {
                            NotificationCenter.getInstance().notifyObservers(2302, shortVideoMessageList.getItems());
                        } else {
                            NotificationCenter.getInstance().notifyObservers(2298, shortVideoMessageList.getItems());
                        }
                    } else if (page == 6) {
                        if (type.equals("refresh")) {
                            NotificationCenter.getInstance().notifyObservers(2328, shortVideoMessageList.getItems());
                        } else if (type.equals("load")) {
                            NotificationCenter.getInstance().notifyObservers(2304, shortVideoMessageList.getItems());
                        } else {
                            NotificationCenter.getInstance().notifyObservers(2300, shortVideoMessageList.getItems());
                        }
                    }

                } else {
                    // Failure events follow the same page split: 1947 for page 5 and 1949 for page
                    // 6.
                    if (page == 5) {
                        NotificationCenter.getInstance().notifyObservers(1947);
                    } else if (page == 6) {
                        NotificationCenter.getInstance().notifyObservers(1949);
                    }
                }

            }

            @Override
            public void onError(Throwable err) {
                if (page == 5) {
                    NotificationCenter.getInstance().notifyObservers(1947);
                } else if (page == 6) {
                    NotificationCenter.getInstance().notifyObservers(1949);
                }
            }
        });
    }

    /**
     * Empty ids become "0". Every failure path, including transport errors, returns silently, so
     * 2178 is the only event this request can produce.
     */
    public static void loadRoomExtraInfo(String roomId, String userId, int page, int pagesize, String title) {
        roomId = TextUtils.isEmpty(roomId) ? "0" : roomId;
        userId = TextUtils.isEmpty(userId) ? "0" : userId;
        ApiHolder.getInstance().getService(QXApi.class).fetchRoomExtraInfo(roomId, userId, page, pagesize, title)
                .enqueue(new Callback<ApiResponse<LiveRoomInfoItem.RoomExtraInfo>>() {

                    @Override
                    public void onResponse(Call<ApiResponse<LiveRoomInfoItem.RoomExtraInfo>> call, Response<ApiResponse<LiveRoomInfoItem.RoomExtraInfo>> response) {
                        if (response == null || response.body() == null) {
                            return;
                        }
                        ApiResponse<LiveRoomInfoItem.RoomExtraInfo> result = response.body();
                        if (!response.isSuccessful() || result.getData() == null) {
                            return;
                        }
                        if (!result.isSuccessful()) {
                            return;
                        }
                        LiveRoomInfoItem.RoomExtraInfo roomExtraInfo = result.getData();
                        if (roomExtraInfo == null) {
                            return;
                        }
                        NotificationCenter.getInstance().notifyObservers(2178, roomExtraInfo);
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<LiveRoomInfoItem.RoomExtraInfo>> call, Throwable t) {
                    }
                });
    }

    /**
     * Success is judged by ResultMapper.fromResponse before the body is read. The list is stored
     * in dynamicEmotions, and 2030 is posted with no payload.
     */
    public static void loadDynamicEmotions(Context context, String version) {
        ApiHolder.getInstance()
                .getService(QXApi.class)
                .getDynamicEmotionInfo(version)
                .enqueue(new ResponseCallback<ApiResponse<List<EmotionDynamicInfo.Data>>>() {

                    @Override
                    public void onSuccess(final Response<ApiResponse<List<EmotionDynamicInfo.Data>>> response) {
                        ResultMapper.Result2 checkResult = ResultMapper.fromResponse(response);
                        if (!checkResult.success) {
                            return;
                        }
                        // Replaces any earlier list, even with null if the reply data is null.
                        dynamicEmotions = response.body().getData();
                        NotificationCenter.getInstance().notifyObservers(2030);
                    }

                    @Override
                    public void onError(Throwable err) {
                        err.printStackTrace();
                    }
                });

    }

    /**
     * type must be non-null. "refresh" posts 2327, "load" posts 2303 and anything else posts 2299;
     * every failure posts 1948.
     */
    public static void loadShortVideos(String authId, final String type, final int page) {
        ApiHolder.getInstance().getService(QXApi.class).getShortVideoList(authId, page).enqueue(new ResponseCallback<ApiResponse<List<ShortVideoEntity>>>() {
            @Override
            public void onSuccess(Response<ApiResponse<List<ShortVideoEntity>>> response) {
                if (response != null && response.isSuccessful() && response.body() != null && response.body().isSuccessful()) {
                    if (type.equals("refresh")) {
                        NotificationCenter.getInstance().notifyObservers(2327, response.body().getData());
                    } else if (type.equals("load")) {
                        NotificationCenter.getInstance().notifyObservers(2303, response.body().getData());
                    } else {
                        NotificationCenter.getInstance().notifyObservers(2299, response.body().getData());
                    }
                } else {
                    NotificationCenter.getInstance().notifyObservers(1948);
                }
            }

            @Override
            public void onError(Throwable err) {
                NotificationCenter.getInstance().notifyObservers(1948);
            }
        });
    }

    /**
     * Writes the downloaded zip to emotionDir/<name>.zip, checks its signature, unzips it into
     * emotionDir/<name> and loads that folder's config. It returns true only when all of these
     * steps pass.
     */
    public static boolean saveEmotionPackage(final Context context, final ResponseBody responseBody, final EmotionInfo.PackageItem packageItem) {
        // Returns false at once only when both the context is null and no emotionDir has been set.
        if (context == null && TextUtils.isEmpty(emotionDir)) {
            return false;
        }
        InputStream is = null;
        // Fixed 4096-byte copy buffer; the loop writes exactly len bytes per read.
        byte[] buf = new byte[4096];
        int len = 0;
        FileOutputStream fos = null;
        try {
            File file = new File(emotionDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            File zipFilePath = new File(emotionDir + File.separator + packageItem.name + ".zip");
            // Both the zip file and the extraction folder must resolve to a real child of
            // emotionDir. For example, a package name of "../x" resolves outside it, so the
            // package is rejected with the failure path and false.
            if (!isInsideDir(file, zipFilePath) || !isInsideDir(file, new File(emotionDir + "/" + packageItem.name))) {
                handleEmotionFailure();
                return false;
            }
            is = responseBody.byteStream();
            fos = new FileOutputStream(zipFilePath);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            // Flushed before the signature check so the whole download is in the file that
            // verifySign reads.
            fos.flush();

            // Only a package whose file matches packageItem.sign is unzipped. A mismatch goes to
            // the failure path and leaves the zip on disk.
            if (HashUtils.verifySign(packageItem.sign, zipFilePath)) {
                String savePath = emotionDir + "/" + packageItem.name;
                File nFile = new File(savePath);
                if (!nFile.exists()) {
                    nFile.mkdir();
                }
                // unzip must finish before loadEmotionConfig, which reads config.json from
                // savePath and posts 2029 or 1931.
                ZipUtils.unzip(zipFilePath.getPath(), savePath);
                loadEmotionConfig(packageItem, savePath);
                // The key is spelled "emoction_path" and is stored as written; readers must use
                // the same spelling.
                AppPreferences.getInstance().putStringValue("emoction_path", emotionDir);
                Logger2.logInfo("emotion", "FilePath:" + zipFilePath.getPath());
                return true;
            } else {
                handleEmotionFailure();
                return false;
            }

        } catch (IOException e) {
            return false;
        } finally {
            // Both streams are closed in finally whatever path was taken. Close errors are only
            // printed.
            try {
                if (fos != null)
                    fos.close();
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Canonical paths resolve "." and ".." before comparing. The separator is appended so only
     * true children pass: with base /a/emo, /a/emo/x passes, while /a/emo2/x and /a/emo itself
     * fail. An IO error counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File target) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Parses filePath/config.json with AppUtils.gson. The config is linked to its package item and
     * folder, appended to emotionConfigs, and announced with 2029 carrying the config and the
     * path.
     */
    public static void loadEmotionConfig(EmotionInfo.PackageItem item, String filePath) {
        Reader reader = null;
        try {
            reader = new FileReader(filePath + "/config.json");
            EmotionConfig emotionConfig = AppUtils
                    .gson
                    .fromJson(reader,
                            EmotionConfig.class);
            // Gson gives null for an empty file. That case, a parse error and a missing file all
            // post 1931 instead.
            if (emotionConfig != null) {
                emotionConfig.packageItem = item;
                emotionConfig.configFilePath = filePath;
                emotionConfigs.add(emotionConfig);
                NotificationCenter.getInstance()
                        .notifyObservers(
                                2029,
                                (Object) emotionConfig, (Object) filePath);
                Logger2.logInfo("emotion",
                        "Emotion Config: name" + emotionConfig.name + " type:"
                                + emotionConfig.type);
            } else {
                NotificationCenter.getInstance().notifyObservers(1931);
                Logger2.logInfo("emotion", "Emotion Config: null");
            }
        } catch (JsonSyntaxException e) {
            NotificationCenter.getInstance().notifyObservers(1931);
        } catch (FileNotFoundException e) {
            NotificationCenter.getInstance().notifyObservers(1931);
        } finally {
            // The reader is closed in finally on every path once it was opened.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Both requests are enqueued with the stored version read now. A version saved by
     * fetchEmotionInfo's reply does not reach the dynamic request of this same call.
     */
    public static void refreshEmotions(Context context) {
        fetchEmotionInfo(context, getEmotionVersion());
        loadDynamicEmotions(context, getEmotionVersion());
    }

    /**
     * The callback decides both the API overload and the execution mode. With a callback, the
     * three-argument shortVideoWatch is enqueued; without one, the six-argument form with status,
     * playId and liveStatus is executed on the worker and its reply is dropped.
     */
    public static void reportShortVideoWatch(String videoId,String roomId,String showTime ,
                                      int status,String playId,int liveStatus,ResponseCallback<ApiResponse<JsonObject>> callback) {
        Call<ApiResponse<JsonObject>> call;

        if(callback != null) {
            call = ApiHolder.getInstance().getService(QXApi.class)
                    .shortVideoWatch(videoId,roomId,showTime);
        } else {
            call = ApiHolder.getInstance().getService(QXApi.class)
                    .shortVideoWatch(videoId,roomId,showTime,status,playId,liveStatus);
        }

        if(callback != null) {
            call.enqueue(callback);
        } else {
            final Call<ApiResponse<JsonObject>> pending = call;
            ThreadPools.WORK_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // IO and JSON errors are printed. Any other exception escapes on the worker
                    // thread.
                    try {
                        pending.execute();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            });

        }

    }

    /**
     * context must be non-null because its external files directory sets emotionDir.
     * emotionConfigs is cleared before the request so this round repopulates it.
     */
    public static void fetchEmotionInfo(final Context context, String version) {
        emotionDir = context.getExternalFilesDir(null)
                + "/"
                + "ishow_emotion";
        emotionConfigs.clear();
        ApiHolder.getInstance().getService(QXApi.class).getEmotionInfo(version).enqueue(new ResponseCallback<ApiResponse<EmotionInfo>>() {


            @Override
            public void onSuccess(final Response<ApiResponse<EmotionInfo>> response) {
                // A failure here calls onEmotionFailure, which posts 1931 and reloads configs from
                // currentEmotionInfo still on disk.
                if(response == null || !response.isSuccessful()) {
                    onEmotionFailure();
                    return;
                }
                if(response.body() == null || !response.body().isSuccessful()) {
                    // For code E00020 no download happens. The EmotionInfo saved in preferences
                    // becomes current and its packages are loaded from emotionDir; with nothing
                    // stored, the failure path runs.
                    if(response.body() != null && "E00020".equals(response.body().getCode())) {
                        EmotionInfo emotionInfo = loadStoredEmotionInfo();
                        currentEmotionInfo = emotionInfo;
                        if (emotionInfo != null) {
                            loadEmotionPackagesFrom(emotionInfo, emotionDir);
                        } else {
                            onEmotionFailure();
                        }
                    } else {
                        onEmotionFailure();
                    }
                } else {
                    // On success the version and the full JSON are stored first, so the next call
                    // sends this version and a later E00020 can restore this info.
                    currentEmotionInfo = response.body().getData();
                    saveEmotionVersion(currentEmotionInfo.v);
                    saveEmotionInfo(AppUtils.gson.toJson(currentEmotionInfo));
                    // packageItems is iterated directly. Each download completes on its own, so
                    // configs reach emotionConfigs in completion order, not list order.
                    for (EmotionInfo.PackageItem item : currentEmotionInfo.packageItems) {
                        downloadEmotion(context, item);
                    }
                }
            }

            @Override
            public void onError(Throwable err) {
                onEmotionFailure();
            }
        });
    }

    /**
     * Only a full success posts 2169. HTTP errors, business errors and transport failures are all
     * silent.
     */
    public static void loadChatLoveGuide() {
        ApiHolder.getInstance().getService(QXApi.class).chatJalsaRiaGuideMsg("fans").enqueue(new Callback<ApiResponse<ChatJalsaRiaGuide>>() {
            @Override
            public void onResponse(Call<ApiResponse<ChatJalsaRiaGuide>> call, Response<ApiResponse<ChatJalsaRiaGuide>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isSuccessful() && response.body().getData() != null) {
                    NotificationCenter.getInstance().notifyObservers(2169, response.body().getData());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<ChatJalsaRiaGuide>> call, Throwable t) {

            }
        });

    }

    /**
     * The list must be non-empty and filePath non-empty. Paths are built from the static
     * emotionDir, so with emotionDir "/d/ishow_emotion" an item "smile" reads
     * "/d/ishow_emotion/smile/config.json".
     */
    public static void loadEmotionPackages(EmotionInfo emotionInfo, String filePath) {
        if (emotionInfo != null && emotionInfo.packageItems != null && emotionInfo.packageItems.size() > 0 && !TextUtils.isEmpty(filePath)) {
            for (EmotionInfo.PackageItem item : emotionInfo.packageItems) {
                String path = emotionDir + File.separator + item.name;
                loadEmotionConfig(item, path);
                Logger2.logInfo("emotion", "Config item " + item.name + ":" + path);
            }
        }
    }

    /**
     * Fire-and-forget; both callback paths ignore the outcome.
     */
    public static void triggerMysteriousEffect(final String authKey, String authCode, String userId, String roomId) {
        ApiHolder.getInstance().getService(QXApi.class).getTriggerMysteriousEffect(authKey, authCode, userId, roomId).enqueue(new ResponseCallback<ApiResponse>() {
            @Override
            public void onSuccess(Response<ApiResponse> response) {
            }

            @Override
            public void onError(Throwable err) {
            }
        });
    }

    /**
     * Posts 2032 on a business success even when data is null. The HTTP status is not checked, and
     * transport errors are silent.
     */
    public static void loadFansDanmuConfig(final String userId, final String roomId) {
        ApiHolder.getInstance().getService(QXApi.class).getFansDanmuConfig(userId, roomId).enqueue(new ResponseCallback<ApiResponse<FansDanmuLevels>>() {
            @Override
            public void onSuccess(Response<ApiResponse<FansDanmuLevels>> response) {
                if (response != null && response.body() != null && response.body().isSuccessful()) {
                    NotificationCenter.getInstance().notifyObservers(2032, response.body().getData());
                }
            }

            @Override
            public void onError(Throwable err) {
            }
        });
    }

    /**
     * An empty user id, or a negative page or count, sends nothing and posts no event. Page 0 and
     * count 0 are allowed.
     */
    public static void loadUserLiveReplays(final String userId, final int page, final int count) {
        if (TextUtils.isEmpty(userId) || page < 0 || count < 0)
            return;
        ApiHolder.getInstance().getService(QXApi.class).getUserLiveReplay(userId, page, count).enqueue(new Callback<ApiResponse<UserLiveReplayEntity>>() {
            @Override
            public void onResponse(Call<ApiResponse<UserLiveReplayEntity>> call, Response<ApiResponse<UserLiveReplayEntity>> response) {
                if (response != null && response.isSuccessful() && response.body() != null && response.body().isSuccessful() && response.body().getData() != null) {
                    NotificationCenter.getInstance().notifyObservers(2274, response.body().getData());
                } else {
                    NotificationCenter.getInstance().notifyObservers(1953);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<UserLiveReplayEntity>> call, Throwable t) {
                NotificationCenter.getInstance().notifyObservers(1953);
            }
        });
    }

    public static void loadFirstChargeIcon(final String userId, final String roomId, final Callback<ApiResponse<ChargeIconData>> callBack) {
        ApiHolder.getInstance().getService(QXApi.class).getFirstChargeIconData(userId, roomId).enqueue(callBack);
    }

    /**
     * Reads the JSON stored under "emotion_info" by storeEmotionInfo. An empty value gives null,
     * while malformed JSON makes Gson throw to the caller.
     */
    public static EmotionInfo restoreEmotionInfo() {
        String jsonStr = AppPreferences.getInstance().getStringValue("emotion_info", "");
        Logger2.logInfo("emotion", "restoreEmotionInfo emotion_info" + jsonStr);
        if (TextUtils.isEmpty(jsonStr))
            return null;
        EmotionInfo emotionInfo = AppUtils.gson.fromJson(jsonStr, EmotionInfo.class);
        return emotionInfo;
    }

    /**
     * Results go through NotificationCenter.dispatch rather than notifyObservers. Success is
     * judged on the body alone, without the HTTP status.
     */
    public static void loadFragmentAccountInfo(String userId) {
        ApiHolder.getInstance().getService(QXApi.class).getFragmentAccountInfo(userId).enqueue(new Callback<ApiResponse<FragmentAccountInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<FragmentAccountInfo>> call, Response<ApiResponse<FragmentAccountInfo>> response) {
                if (response != null
                        && response.body() != null
                        && response.body().isSuccessful()
                        && response.body().getData() != null) {
                    FragmentAccountInfo accountInfo = response.body().getData();
                    NotificationCenter.getInstance().dispatch(2171, accountInfo);
                } else {
                    NotificationCenter.getInstance().dispatch(1965);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<FragmentAccountInfo>> call, Throwable t) {
                NotificationCenter.getInstance().dispatch(1965);
            }
        });
    }

    public static void sendVerifyCode(String phone, String type, String invitation_code) {
        ApiHolder.getInstance().getService(QXApi.class).sendCode(phone, type, invitation_code).enqueue(new ResponseCallback<ApiResponse<JsonObject>>() {
            @Override
            public void onSuccess(Response<ApiResponse<JsonObject>> response) {
                if (response == null || !response.isSuccessful()) {
                    // HTTP failure posts 1971 with an empty message. A business failure passes the
                    // server's message instead.
                    NotificationCenter.getInstance().notifyObservers(1971, "");
                    return;
                }
                ApiResponse apiResponse = response.body();
                if (apiResponse == null || !apiResponse.isSuccessful()) {
                    NotificationCenter.getInstance().notifyObservers(1971, apiResponse != null ? apiResponse.getMsg() : "");
                    return;
                }
                // A business success with null data posts nothing.
                if (apiResponse.getData() != null) {
                    NotificationCenter.getInstance().notifyObservers(2208, apiResponse.getData());
                }
            }

            @Override
            public void onError(Throwable err) {
                NotificationCenter.getInstance().notifyObservers(1971, "");
            }
        });
    }

    public static void requestPresentBags(String userId, String status, String show, PresentBagCallback callback) {
        loadGiftList(userId, status, show, callback);
    }

    /**
     * The callback may be null. On success presentBags is refilled before onLoaded, so the
     * callback can read the new list from that field.
     */
    public static void loadGiftList(final String userId, String status, String show, final PresentBagCallback callback) {
        ApiHolder.getInstance().getService(QXApi.class).giftList2(userId, status, show).enqueue(new ResponseCallback<ApiResponse<ArrayList<PresentBagEntity>>>() {
            @Override
            public void onSuccess(Response<ApiResponse<ArrayList<PresentBagEntity>>> response) {
                if (response == null || !response.isSuccessful() || response.body() == null || !response.body().isSuccessful()) {
                    if (callback != null) {
                        callback.onError();
                    }
                    return;
                }
                presentBags.clear();
                presentBags.addAll(response.body().getData());
                if (callback != null) {
                    callback.onLoaded();
                }
            }

            @Override
            public void onError(Throwable err) {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    /**
     * Returns without a request when the listener is null. An HTTP failure or null body is
     * reported like a transport failure, so the caller's pending send is cleared.
     */
    public static void sendExtensionGift(final ChatEventListener eventListener, String authId, String userId) {
        if (eventListener == null)
            return;
        ApiHolder.getInstance().getService(QXApi.class).sendExtensionGift(userId, authId).enqueue(new Callback<ApiResponse<ExtensionSend>>() {
            @Override
            public void onResponse(Call<ApiResponse<ExtensionSend>> call, Response<ApiResponse<ExtensionSend>> response) {
                if (response == null || !response.isSuccessful() || response.body() == null) {
                    // onFailure is called with a null throwable. Its body ignores the throwable
                    // and reports code "200" with a fixed message.
                    onFailure(call, null);
                    return;
                }
                ApiResponse<ExtensionSend> result = response.body();
                // A business failure still forwards the server code and message, with the follow
                // flag false and fans_follow taken from the data when present.
                if (!response.isSuccessful() || !result.isSuccessful() || result.getData() == null) {
                    eventListener.onGiftMessage(result.getCode(),
                            result.getMsg(), false, result.getData() == null ? null : result.getData().fans_follow);
                    return;
                }
                // The follow flag is true when is_follow is "1"; "0" gives false.
                eventListener.onGiftMessage(result.getCode(),
                        result.getMsg(), StringUtils.isEqual("1", result.getData().is_follow), result.getData().fans_follow);
            }

            @Override
            public void onFailure(Call<ApiResponse<ExtensionSend>> call, Throwable t) {
                eventListener.onGiftMessage("200", "接口请求异常", false, "");
            }
        });
    }

    /**
     * All five values are forwarded unchanged, and the caller's callback handles the result.
     */
    public static void stickComment2(String roomIds, int type, String userId, String userIds, int state, Callback<ApiResponse> callback) {
        ApiHolder.getInstance().getService(QXApi.class)
                .stickComment(roomIds, type, userId, userIds, state)
                .enqueue(callback);
    }

    public static void loadLiveEndInfo(String userId) {
        ApiHolder.getInstance().getService(QXApi.class).getLiveEndInfo(userId).enqueue(new ResponseCallback<ApiResponse<LiveEndInfo>>() {
            @Override
            public void onSuccess(Response<ApiResponse<LiveEndInfo>> response) {
                // Any failure is routed into this callback's own onError. That posts 2094 without
                // payload, while success posts 2094 with data, so observers tell them apart by
                // payload.
                if (!response.isSuccessful() || response.body() == null || !response.body().isSuccessful() || response.body().getData() == null) {
                    onError(new Throwable(response.message()));
                    return;
                }
                NotificationCenter.getInstance().notifyObservers(2094, response.body().getData());
            }

            @Override
            public void onError(Throwable err) {
                NotificationCenter.getInstance().notifyObservers(2094);
            }
        });
    }

    /**
     * Posts 1931 and then reloads every package config found on disk for currentEmotionInfo. It
     * runs once per failed package, so with three packages and two failures the loadable configs
     * are appended twice.
     */
    public static void handleEmotionFailure() {
        NotificationCenter.getInstance().notifyObservers(1931);
        loadEmotionPackages(currentEmotionInfo, emotionDir);
    }

    /**
     * Written under "emotion_info", the key restoreEmotionInfo reads. The whole JSON is also
     * logged.
     */
    public static void storeEmotionInfo(String emoInfoJson) {
        AppPreferences.getInstance().putStringValue("emotion_info", emoInfoJson);
        Logger2.logInfo("emotion", "storeEmotionInfo :" + emoInfoJson);
    }

    /**
     * Stored under "emotion_version", which getEmotionVersion reads back.
     */
    public static void storeEmotionVersion(String version) {
        AppPreferences.getInstance().putStringValue("emotion_version", version);
    }

    public static void loadMoreLiveMenu(String roomId, String userId, Callback<ApiResponse<ArrayList<Category>>> callback) {
        // With no network the callback is never invoked, so callers get neither a response nor a
        // failure.
        if (!AppHelper.isNetworkAvailable()) {
            return;
        }
        ApiHolder.getInstance().getService(QXApi.class).getNavigationMoreLiveMenu(roomId, userId).enqueue(callback);
    }

    /**
     * Success is decided by ResultMapper, and each outcome ends in one toast.
     */
    public static void unpinChannel2(String channelId) {
        ApiHolder.getInstance().getService(QXApi.class).unpinChannel(channelId).enqueue(new ResponseCallback<ApiResponse>() {
            @Override
            public void onSuccess(Response<ApiResponse> response) {
                ResultMapper.Result2 result = ResultMapper.fromResponse(response);
                if (!result.success) {
                    ToastHelper.showText("取消置顶失败");
                    return;
                }
                ToastHelper.showText("取消置顶成功");
            }

            @Override
            public void onError(Throwable err) {
                ToastHelper.showText("取消置顶失败");
            }
        });
    }

    /**
     * The success consumer posts 2068 with the total unread count from the reply data. The error
     * consumer drops the throwable.
     */
    public static void loadTotalUnreadCount(String userId) {
        ApiHolder.getInstance().getService(QXApi.class).getTotalUnreadCount(userId)
                .E(xj0.aux.c())
                .r(xj0.aux.c())
                .B(new ThrowingConsumer<ApiResponse<TotalUnreadEntity>>() {
                    @Override
                    public void accept(ApiResponse<TotalUnreadEntity> res) throws Exception {
                        TotalUnreadEntity totalUnreadEntity = res.getData();
                        NotificationCenter.getInstance()
                                .notifyObservers(2068,
                                        totalUnreadEntity.getTotalUnreadCount());
                    }
                }, new ThrowingConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //ignore the error
                    }
                });
    }

    /**
     * Business success posts 2272 with the data as is, possibly null. Failures post 1952, with the
     * throwable string on transport errors.
     */
    public static void loadFollowStatus(final String anchorId) {
        if (TextUtils.isEmpty(anchorId))
            return;
        ApiHolder.getInstance().getService(QXApi.class).isfollow(anchorId).enqueue(new ResponseCallback<ApiResponse<String>>() {

            @Override
            public void onSuccess(Response<ApiResponse<String>> response) {
                if (response == null || !response.isSuccessful()) {
                    NotificationCenter.getInstance().notifyObservers(1952);
                    return;
                }
                ApiResponse apiResponse = response.body();
                if (apiResponse == null || !apiResponse.isSuccessful()) {
                    NotificationCenter.getInstance().notifyObservers(1952);
                    return;
                }
                NotificationCenter.getInstance().notifyObservers(2272, apiResponse.getData());
            }

            @Override
            public void onError(Throwable err) {
                NotificationCenter.getInstance().notifyObservers(1952, err.toString());
            }
        });
    }

    /**
     * fromLive sends source "room", or null otherwise, and is echoed as the last payload of 2111.
     */
    public static void loadMultiTaskReward(String task_source_id, final boolean fromLive) {
        String source = fromLive ? "room" : null;
        ApiHolder.getInstance().getService(QXApi.class).getMultiTaskReward(task_source_id, source).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ResultMapper.Result2 result = ResultMapper.fromResponse(response);
                if (!result.success) {
                    ToastHelper.showText(result.message);
                    return;
                }
                Object data = response.body().getData();
                MultiTaskRewardInfo information = null;
                Gson gson = GsonHolder.gson;
                // The untyped data is written back to JSON and parsed as MultiTaskRewardInfo. For
                // example, a map parsed from the reply becomes a typed object with its listReward
                // list.
                String json = gson.toJson(data);
                // Any parse exception is swallowed and leaves information null, which posts 2112
                // below.
                try {
                    information = gson.fromJson(json, new TypeToken<MultiTaskRewardInfo>() {
                    }.getType());
                } catch (Exception e) {
                }
                // An empty reward list is reported the same way as a failed request.
                if (information == null || information.listReward == null || information.listReward.size() <= 0) {
                    NotificationCenter.getInstance().notifyObservers(2112);
                    return;
                }
                NotificationCenter.getInstance().notifyObservers(2111, information, fromLive);

            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                NotificationCenter.getInstance().notifyObservers(2112);
            }
        });

    }

    /**
     * 1980 carries the server message on a business failure and an empty string otherwise. A
     * business success with null data posts nothing.
     */
    public static void verifyCode2(String authId, String authCode, String code) {
        ApiHolder.getInstance().getService(QXApi.class).verifyCode(authId, authCode, code).enqueue(new ResponseCallback<ApiResponse<JsonObject>>() {
            @Override
            public void onSuccess(Response<ApiResponse<JsonObject>> response) {
                if (response == null || !response.isSuccessful()) {
                    NotificationCenter.getInstance().notifyObservers(1980, "");
                    return;
                }
                ApiResponse apiResponse = response.body();
                if (apiResponse == null || !apiResponse.isSuccessful()) {
                    NotificationCenter.getInstance().notifyObservers(1980, apiResponse != null ? apiResponse.getMsg() : "");
                    return;
                }
                if (apiResponse.getData() != null) {
                    NotificationCenter.getInstance().notifyObservers(2276, apiResponse.getData());
                }
            }

            @Override
            public void onError(Throwable err) {
                NotificationCenter.getInstance().notifyObservers(1980, "");
            }
        });
    }

    /**
     * The success event carries anchorId and fromLogin besides the data, so observers can match
     * the reply to its request.
     */
    public static void loadNearestHistory(String userId, final String anchorId, String logo_origin, final boolean fromLogin) {
        ApiHolder.getInstance().getService(QXApi.class).getNearestHistory(userId, anchorId, logo_origin).enqueue(new ResponseCallback<ApiResponse<List<NearestHistory>>>() {
            @Override
            public void onSuccess(Response<ApiResponse<List<NearestHistory>>> response) {
                // HTTP and business failures post 2113 with no payload, and a null data list on
                // success posts nothing.
                if (response == null || !response.isSuccessful()) {
                    NotificationCenter.getInstance().notifyObservers(2113);
                    return;
                }
                ApiResponse apiResponse = response.body();
                if (apiResponse == null || !apiResponse.isSuccessful()) {
                    NotificationCenter.getInstance().notifyObservers(2113);
                    return;
                }
                if (apiResponse.getData() != null) {
                    NotificationCenter.getInstance().notifyObservers(2114, anchorId, apiResponse.getData(), fromLogin);
                }
            }

            @Override
            public void onError(Throwable err) {
                NotificationCenter.getInstance().notifyObservers(2113);
            }
        });
    }

    /**
     * Posts 2230 on a business success even with null data. Every other outcome is silent.
     */
    public static void loadSignInfo(String userId) {
        ApiHolder.getInstance().getService(QXApi.class).getSignInfo(userId).enqueue(new Callback<ApiResponse<SignRewardInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<SignRewardInfo>> call, Response<ApiResponse<SignRewardInfo>> response) {
                if (response == null
                        || response.body() == null
                        || !response.body().isSuccessful()) {
                    return;
                }
                NotificationCenter.getInstance().notifyObservers(2230, response.body().getData());
            }

            @Override
            public void onFailure(Call<ApiResponse<SignRewardInfo>> call, Throwable t) {

            }
        });

    }

    /**
     * Posts 2141 on a business success, data possibly null; other outcomes are silent.
     */
    public static void loadPluginRewards(String showId, int type) {
        ApiHolder.getInstance().getService(QXApi.class).getPluginRewards(showId, type).enqueue(new ResponseCallback<ApiResponse<PluginRewardsBean>>() {
            @Override
            public void onSuccess(Response<ApiResponse<PluginRewardsBean>> response) {
                if (response == null
                        || response.body() == null
                        || !response.body().isSuccessful()) {
                    return;
                }
                NotificationCenter.getInstance().notifyObservers(2141, response.body().getData());
            }

            @Override
            public void onError(Throwable err) {
            }
        });
    }

    /**
     * page and pagesize must be at least 1 and the user id non-empty; otherwise 1943 is posted at
     * once without a request.
     */
    public static void loadVisitHistory(final String userId, final int page, final int pagesize) {
        if (TextUtils.isEmpty(userId) || page <= 0 || pagesize <= 0) {
            NotificationCenter.getInstance().notifyObservers(1943);
            return;
        }
        try {
            ThreadPools.WORK_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    Call<ApiResponse<RecentVisitData>> call = ApiHolder.getInstance()
                            .getService(QXApi.class).userVisitHistoryList(userId, page, pagesize);
                    try {
                        Response<ApiResponse<RecentVisitData>> response = call.execute();
                        if (response == null || !response.isSuccessful()) {
                            NotificationCenter.getInstance()
                                    .notifyObservers(1943);
                            return;
                        }
                        ApiResponse<RecentVisitData> res = response.body();
                        if (res == null || !res.isSuccessful()) {
                            NotificationCenter.getInstance()
                                    .notifyObservers(1943);
                            return;
                        }
                        // getData() is dereferenced directly. A null items list returns with no
                        // event at all.
                        List userCenterDataList = res.getData().items;
                        if (userCenterDataList == null) {
                            return;
                        }
                        ArrayList visitRecords = new ArrayList<>();
                        for (int i = 0; i < userCenterDataList.size(); i++) {
                            // Items are copied into a new raw list as UserCenterData so a footer
                            // row can be appended.
                            visitRecords.add((UserCenterData) userCenterDataList.get(i));
                        }
                        PageInfoEntity pageEntity = res.getData().page;
                        // A footer entry is added while more pages remain. For example, page 2 of
                        // 5 gets a footer and page 5 of 5 does not.
                        if (pageEntity.getPage() < pageEntity.getTotalPage()) {
                            visitRecords.add(new UserCenterFooterData());
                        }
                        NotificationCenter.getInstance()
                                .notifyObservers(2176, visitRecords, pageEntity);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Two chained requests: recharge info first, then the wallet. The wallet's gold balance is
     * formatted into rechargeInfo.gold_balance before 2053 is posted.
     */
    public static void loadRechargeInfo(final String userId, String deviceId) {
        ApiHolder.getInstance().getService(QXApi.class).getRechargeInfo(userId, deviceId, "1").enqueue(new ResponseCallback<ApiResponse<HalfRechargeInfo>>() {
            @Override
            public void onSuccess(final Response<ApiResponse<HalfRechargeInfo>> response) {
                if (response == null || !response.isSuccessful()) {
                    NotificationCenter.getInstance().notifyObservers(1959);
                    return;
                }
                // Kept final so the wallet callback can read the recharge data after the outer
                // callback returns.
                final ApiResponse apiResponse = response.body();
                if (apiResponse == null || !apiResponse.isSuccessful()) {
                    NotificationCenter.getInstance().notifyObservers(1959);
                    return;
                }
                // A business success with null recharge data stops here, and no wallet request or
                // event follows.
                if (apiResponse.getData() != null) {
                    ApiHolder.getInstance().getService(QXApi.class)
                            .getUserWalletInfo(userId)
                            .enqueue(new Callback<ApiResponse<UserWalletInfo>>() {
                                @Override
                                public void onResponse(Call<ApiResponse<UserWalletInfo>> call, Response<ApiResponse<UserWalletInfo>> respWallet) {
                                    // A wallet reply without a business success posts nothing,
                                    // while a wallet transport failure posts 2053 with the
                                    // unformatted recharge info.
                                    if (respWallet != null
                                            && respWallet.body() != null
                                            && respWallet.body().isSuccessful()
                                            && respWallet.body().getData() != null) {
                                        UserWalletInfo walletInfo = respWallet.body().getData();
                                        HalfRechargeInfo rechargeInfo = (HalfRechargeInfo) apiResponse.getData();
                                        rechargeInfo.gold_balance = TextFormat.formatChineseAlt(walletInfo.goldBalance);
                                        NotificationCenter.getInstance().notifyObservers(2053, rechargeInfo);
                                    }
                                }

                                @Override
                                public void onFailure(Call<ApiResponse<UserWalletInfo>> call, Throwable t) {
                                    NotificationCenter.getInstance().notifyObservers(2053, apiResponse.getData());
                                }
                            });
                }
            }

            @Override
            public void onError(Throwable err) {
                NotificationCenter.getInstance().notifyObservers(1959);
            }
        });
    }

    /**
     * A count of 0 or less posts 1944 without a request. The synchronous call runs on the worker.
     */
    public static void loadRecommendAnchors(final int count) {
        if (count <= 0) {
            NotificationCenter.getInstance().notifyObservers(1944);
            return;
        }
        ThreadPools.WORK_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Response<ApiResponse<List<RecommondAnchorItem>>> response = ApiHolder.getInstance().getService(QXApi.class)
                            .recommendAnchors(count).execute();
                    if (response == null || !response.isSuccessful()) {
                        NotificationCenter.getInstance().notifyObservers(1944);
                        return;
                    }
                    ApiResponse<List<RecommondAnchorItem>> apiResponse = response.body();
                    if (apiResponse == null || !apiResponse.isSuccessful()) {
                        NotificationCenter.getInstance().notifyObservers(1944);
                        return;
                    }
                    List<RecommondAnchorItem> recAnchors = apiResponse.getData();
                    // A successful reply with null data posts nothing.
                    if (recAnchors == null)
                        return;
                    NotificationCenter.getInstance().notifyObservers(2177, recAnchors);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });

    }

    public static void sendActionSay(String userId, String anchorId, String content, String type) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(anchorId)) {
            NotificationCenter.getInstance().notifyObservers(2006, false);
        } else {
            Call<ApiResponse<ActionSay>> actionSayCall;
            // Debug builds pass type as a fourth argument; release builds use the three-argument
            // form and drop it.
            if (RuntimeUtils.getDebugBuild()) {
                actionSayCall = ApiHolder.getInstance().getService(QXApi.class).actionSay(userId, anchorId, content, type);
            } else {
                actionSayCall = ApiHolder.getInstance().getService(QXApi.class).actionSay(userId, anchorId, content);
            }
            if (actionSayCall == null) {
                return;
            }
            actionSayCall.enqueue(new ResponseCallback<ApiResponse<ActionSay>>() {
                @Override
                public void onSuccess(Response<ApiResponse<ActionSay>> response) {
                    if (response == null) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        if (response.body() != null && response.body().isSuccessful()) {
                            NotificationCenter.getInstance().notifyObservers(2006, true);
                        } else {
                            if (response.body() != null) {
                                String msg = response.body().getMsg();
                                // A business failure posts 2006 false only when the server sent a
                                // message. The code E40301 additionally posts 2161 with no
                                // payload.
                                if (!TextUtils.isEmpty(msg)) {
                                    NotificationCenter.getInstance().notifyObservers(2006, false, msg);
                                }
                                if (TextUtils.equals(response.body().getCode(), "E40301")) {
                                    NotificationCenter.getInstance().notifyObservers(2161);
                                }
                            }
                        }
                    } else {
                        NotificationCenter.getInstance().notifyObservers(2006, false);
                    }
                }

                @Override
                public void onError(Throwable err) {
                    NotificationCenter.getInstance().notifyObservers(2006, false);
                }
            });
        }
    }

    public static void fetchAudienceList(String userId, String anchorId, int offset, int count) {
        loadAudienceList(userId, anchorId, offset, count);
    }

    /**
     * Requests go out only with non-empty ids, offset of 0 or more and count of 1 or more;
     * otherwise the method returns silently.
     */
    public static void loadAudienceList(String userId, String anchorId, int offset, int count) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(anchorId) || offset < 0 || count <= 0)
            return;
        ApiHolder.getInstance().getService(QXApi.class).getLiveroomAudienceList(userId, anchorId, offset, count).enqueue(new NetworkCallback<LiveRoomAudienceUserList>() {
            @Override
            public void onBusinessSuccess(Request request, ApiResponse<LiveRoomAudienceUserList> apiResponse) {
                // Items and VIP seats go out as two separate events, 2054 then 2055. Either
                // payload may be null, and business errors are ignored.
                if (apiResponse.getData() != null) {
                    List<LiveRoomAudienceUserList.ItemsBean> itemsBeans = apiResponse.getData().getItems();
                    NotificationCenter.getInstance().notifyObservers(2054, itemsBeans);
                    LiveRoomAudienceUserList.VipSeats vipSeats = apiResponse.getData().getVip_seats();
                    NotificationCenter.getInstance().notifyObservers(2055, vipSeats);
                }
            }

            @Override
            public void onBusinessError(ApiResponse<LiveRoomAudienceUserList> apiResponse) {

            }
        });

    }

    /**
     * Empty user or anchor id posts 2004 false without a request. Unlike sendActionSay, a business
     * failure posts the message even when it is empty.
     */
    public static void sendActionSpeak(String userId, String anchorId, String roomId, String giftCoutnStr, String giftId, String content) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(anchorId)) {
            NotificationCenter.getInstance().notifyObservers(2004, false);
        } else {
            ApiHolder.getInstance().getService(QXApi.class).actionSpeak(userId, anchorId, roomId, giftCoutnStr, giftId, content).enqueue(new ResponseCallback<ApiResponse<ActionSpeak>>() {
                @Override
                public void onSuccess(Response<ApiResponse<ActionSpeak>> response) {
                    if (response == null) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        if (response.body() != null && response.body().isSuccessful()) {
                            NotificationCenter.getInstance().notifyObservers(2004, true);
                        } else {
                            if (response.body() != null) {
                                String msg = response.body().getMsg();
                                NotificationCenter.getInstance().notifyObservers(2004, false, msg);
                                if (TextUtils.equals(response.body().getCode(), "E40301")) {
                                    NotificationCenter.getInstance().notifyObservers(2161);
                                }
                            }
                        }
                    } else {
                        NotificationCenter.getInstance().notifyObservers(2004, false);
                    }
                }

                @Override
                public void onError(Throwable err) {
                    NotificationCenter.getInstance().notifyObservers(2004, false);
                }
            });
        }
    }

    /**
     * Uses the current auth user id. The count goes into the shared starlight holder, and no event
     * is posted.
     */
    public static void loadStarlightNum() {
        ApiHolder.getInstance().getService(QXApi.class).getStarlightNum(ApiHolder.getInstance().getAuthParam().getUserId()).enqueue(new ResponseCallback<ApiResponse<StarlightNum>>() {
            @Override
            public void onSuccess(Response<ApiResponse<StarlightNum>> response) {
                if (response == null || !response.isSuccessful() || response.body() == null || !response.body().isSuccessful()) {
                    return;
                }
                int starlightNum = response.body().getData().getStarlightNum();
                starlight.setStarlightNum(starlightNum);
            }

            @Override
            public void onError(Throwable err) {

            }
        });
    }

    /**
     * Sends a room message of the given type ("speak" for a shout) as sendActionSpeak does, with
     * the device id read from the context.
     */
    public static void sendChatMessage(String roomId, String content, String type, Context context, String anchorId, String fansLevel) {
        sendActionSpeak(roomId, content, type, device.DeviceUtils.getDeviceId(context), anchorId, fansLevel);
    }

    public static void sendActionSpeakProp(String userId, String anchorId, String propId) {
        // All three ids are required. Success and failure are decided by ResultMapper, and failure
        // includes its message.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(anchorId) || TextUtils.isEmpty(propId)) {
            NotificationCenter.getInstance().notifyObservers(2005, false);
        } else {
            ApiHolder.getInstance().getService(QXApi.class).actionSpeakProp(userId, anchorId, propId).enqueue(new ResponseCallback<ApiResponse<String>>() {
                @Override
                public void onSuccess(Response<ApiResponse<String>> response) {
                    ResultMapper.Result2 result = ResultMapper.fromResponse(response);
                    if (!result.success) {
                        NotificationCenter.getInstance().notifyObservers(2005, false, result.message);
                    } else {
                        NotificationCenter.getInstance().notifyObservers(2005, true);
                    }
                }

                @Override
                public void onError(Throwable err) {
                    NotificationCenter.getInstance().notifyObservers(2005, false);
                }
            });
        }
    }

    /**
     * The first value must exist and have a non-empty string form; it is sent as the task id list.
     * A failed reply toasts the ResultMapper message.
     */
    public static void showMultiTaskReward(Object[] rvalues, String anchorIds) {
        if (rvalues.length < 1 || TextUtils.isEmpty(rvalues[0].toString()))
            return;
        String task_ids = rvalues[0].toString();
        ApiHolder.getInstance().getService(QXApi.class).getLiveRoomMultiTaskReward(task_ids, anchorIds)
                .enqueue(new Callback<ApiResponse<List<MultiTaskReward>>>() {

                    @Override
                    public void onResponse(Call<ApiResponse<List<MultiTaskReward>>> call, Response<ApiResponse<List<MultiTaskReward>>> response) {
                        ResultMapper.Result2 result = ResultMapper.fromResponse(response);
                        if (!result.success) {
                            ToastHelper.showText(result.message);
                            return;
                        }
                        List<MultiTaskReward> mtaskRewards = response.body().getData();
                        // The toast is built only when the first reward has a non-empty title.
                        if (mtaskRewards != null && mtaskRewards.size() > 0
                                && mtaskRewards.get(0) != null
                                && !TextUtils.isEmpty(mtaskRewards.get(0).getTask_title())) {
                            String task_title = mtaskRewards.get(0).getTask_title();
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append("完成任务" + task_title + ", 获得");
                            for (int i = 0; i < mtaskRewards.size(); i++) {
                                MultiTaskReward taskReward = mtaskRewards.get(i);
                                if (taskReward != null) {
                                    // The first reward uses one unit suffix and the rest another.
                                    // A separator follows every entry except the last, so rewards
                                    // (10, A) and (2, B) read 10<unit1>A<separator>2<unit2>B after
                                    // the title.
                                    String stype = i == 0 ? "点" : "个";
                                    stringBuilder.append(taskReward.getReward_num() + stype + taskReward.getReward_name());
                                    stringBuilder.append(i == mtaskRewards.size() - 1 ? "" : "以及");
                                }
                            }
                            ToastHelper.showLongText(stringBuilder.toString());
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<List<MultiTaskReward>>> call, Throwable t) {
                        //ignore the error
                    }
                });
    }

    /**
     * An empty user id posts 1951 without a request.
     */
    public static void loadAccountInfo(String userId) {
        if (TextUtils.isEmpty(userId)) {
            NotificationCenter.getInstance().notifyObservers(1951);
            return;
        }
        ApiHolder.getInstance().getService(QXApi.class).accountInfo(userId, "1")
                .enqueue(new ResponseCallback<ApiResponse<UserAccountExtraEntity>>() {
                    @Override
                    public void onSuccess(Response<ApiResponse<UserAccountExtraEntity>> response) {
                        if (response == null || !response.isSuccessful() || response.body() == null || !response.body().isSuccessful()) {
                            NotificationCenter.getInstance().notifyObservers(1951);
                            return;
                        }
                        ApiResponse<UserAccountExtraEntity> res = response.body();
                        // The event is posted before the balances are cached, so observers that
                        // read diamondBalance or beanBalance during 2183 still see the previous
                        // values.
                        NotificationCenter.getInstance().notifyObservers(2183, res.getData());
                        diamondBalance = res.getData().getDiamondBalance();
                        beanBalance = res.getData().getBeanBalance();
                    }

                    @Override
                    public void onError(Throwable err) {
                        NotificationCenter.getInstance().notifyObservers(1951);
                    }
                });
    }

    public static void cancelInvite(final String targetUserId, String selectGuestUserId) {
        ApiHolder.getInstance().getService(QXApi.class)
                .cancleRequestInvite(targetUserId, selectGuestUserId)
                .enqueue(new ResponseCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(Response<ApiResponse> response) {
                        // The confirmation toast depends only on the HTTP status; the business
                        // flag is not checked.
                        if (response == null || !response.isSuccessful())
                            return;
                        ToastHelper.showText("邀请已取消");
                    }

                    @Override
                    public void onError(Throwable err) {
                        ToastHelper.showText("取消失败，请检查网络！！");
                    }
                });

    }

    /**
     * 1961 is posted on HTTP, business or transport failure. A business success with null data
     * posts nothing.
     */
    public static void loadUserCardInfo(String auth_id, String anchor_id, String device_id, int type) {
        ApiHolder.getInstance().getService(QXApi.class).user_card_info(auth_id, anchor_id, device_id, type)
                .enqueue(new ResponseCallback<ApiResponse<NewUserCardData>>() {
                    @Override
                    public void onSuccess(Response<ApiResponse<NewUserCardData>> response) {
                        if (response == null || !response.isSuccessful()) {
                            NotificationCenter.getInstance().notifyObservers(1961);
                            return;
                        }
                        ApiResponse apiResponse = response.body();
                        if (apiResponse == null || !apiResponse.isSuccessful()) {
                            NotificationCenter.getInstance().notifyObservers(1961);
                            return;
                        }
                        if (apiResponse.getData() != null) {
                            NotificationCenter.getInstance().notifyObservers(2058, apiResponse.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable err) {
                        NotificationCenter.getInstance().notifyObservers(1961);
                    }
                });
    }

    public static void signIn2(String userId) {
        ApiHolder.getInstance().getService(QXApi.class).signIn(userId)
                .enqueue(new Callback<ApiResponse<SignInResultData>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<SignInResultData>> call, Response<ApiResponse<SignInResultData>> response) {
                        // Dispatches 2222 only when the sign-in result carries a reward. Every
                        // other outcome is silent.
                        if (response != null
                                && response.body() != null
                                && response.body().isSuccessful()
                                && response.body().getData() != null) {
                            SignInResultData signInResultData = response.body().getData();
                            if (signInResultData.reward != null) {
                                NotificationCenter.getInstance()
                                        .dispatch(2222, signInResultData);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<SignInResultData>> call, Throwable t) {
                    }
                });
    }

    /**
     * Each failure stage shows a toast with the best available message, and only transport errors
     * dispatch 2271 with FALSE. Success dispatches 2271 with TRUE and the roles.
     */
    public static void loadUsersRoles(String roomId, String userIds) {
        ApiHolder.getInstance().getService(QXApi.class).getUsersRoles(roomId, userIds).enqueue(new ResponseCallback<ApiResponse<UsersRoles>>() {
            @Override
            public void onSuccess(Response<ApiResponse<UsersRoles>> response) {
                if (response == null) {
                    return;
                }
                if (!response.isSuccessful()) {
                    ToastHelper.showLongText(response.message());
                    return;
                }
                ApiResponse<UsersRoles> res = response.body();
                if (res == null) {
                    ToastHelper.showLongText(response.message());
                    return;
                }
                if (!res.isSuccessful()) {
                    ToastHelper.showLongText(res.getMsg());
                    return;
                }
                UsersRoles usersRoles = res.getData();
                if (usersRoles == null) {
                    ToastHelper.showLongText(res.getMsg());
                    return;
                }
                NotificationCenter.getInstance().dispatch(2271, Boolean.TRUE, usersRoles);
            }

            @Override
            public void onError(Throwable err) {
                NotificationCenter.getInstance().dispatch(2271, Boolean.FALSE);
            }
        });
    }

    /**
     * Only a business success with data posts 2034. Every other outcome is silent.
     */
    public static void checkMoment2(String authId) {
        ApiHolder.getInstance().getService(QXApi.class).checkMoment(authId).enqueue(new ResponseCallback<ApiResponse<CheckMoment>>() {
            @Override
            public void onSuccess(Response<ApiResponse<CheckMoment>> response) {
                if (response == null || !response.isSuccessful()) {
                    return;
                }
                ApiResponse apiResponse = response.body();
                if (apiResponse == null || !apiResponse.isSuccessful())
                    return;
                if (apiResponse.getData() != null) {
                    NotificationCenter.getInstance().notifyObservers(2034, apiResponse.getData());
                }
            }

            @Override
            public void onError(Throwable err) {
                //ignore the error
            }
        });
    }

    /**
     * Posts 2146 with the data, possibly null, and the fromRoom flag on a business success. Other
     * outcomes are silent.
     */
    public static void loadWatchSeconds(String roomId, final boolean fromRoom) {
        ApiHolder.getInstance().getService(QXApi.class).getWatchSecondsInfo(roomId).enqueue(new ResponseCallback<ApiResponse<WatchSecondsBean>>() {
            @Override
            public void onSuccess(Response<ApiResponse<WatchSecondsBean>> response) {
                if (response == null || response.body() == null || !response.body().isSuccessful()) {
                    return;
                }
                NotificationCenter.getInstance().notifyObservers(2146, response.body().getData(), fromRoom);
            }

            @Override
            public void onError(Throwable err) {
            }
        });
    }

    public static void createPrivateLantaRen2(String userId, String password, String from) {
        // An empty or null password is sent as "".
        if (TextUtils.isEmpty(password)) {
            password = "";
        }
        ApiHolder.getInstance().getService(QXApi.class).createPrivateLantaRen(userId, password, from).enqueue(new ResponseCallback<ApiResponse<OpenLantaRenBean>>() {
            @Override
            public void onSuccess(Response<ApiResponse<OpenLantaRenBean>> response) {
                if (response == null || !response.isSuccessful()) {
                    return;
                }
                ApiResponse<OpenLantaRenBean> res = response.body();
                if (res == null || !res.isSuccessful()) {
                    // A business failure shows the server message as a toast when there is one.
                    // HTTP failures are silent.
                    if (res != null && !TextUtils.isEmpty(res.getMsg())) {
                        ToastHelper.showText(res.getMsg());
                    }
                    return;
                }
                if (res.getData() != null) {
                    OpenLantaRenBean openLantaRenBean = res.getData();
                    // Only the bean's action value is posted, not the whole bean.
                    NotificationCenter.getInstance().notifyObservers(2142, openLantaRenBean.getAction());
                }
            }

            @Override
            public void onError(Throwable err) {
                ToastHelper.showText("创建声音剧场失败，请检查网络！！");
            }
        });
    }

    /**
     * Fire-and-forget; neither callback path acts on the result.
     */
    public static void requestLeaveLantaRen2(String userId, String from) {
        ApiHolder.getInstance().getService(QXApi.class).requestLeaveLantaRen(userId, from).enqueue(new ResponseCallback<ApiResponse>() {
            @Override
            public void onSuccess(Response<ApiResponse> response) {
            }

            @Override
            public void onError(Throwable err) {
            }
        });
    }

    public static void deleteChatMessage2(String messageId) {
        ApiHolder.getInstance().getService(QXApi.class).deleteChatMessage(messageId).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // The result is computed, but no event, toast or callback follows either outcome.
                ResultMapper.Result2 result = ResultMapper.fromResponse(response);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {

            }
        });
    }

    /**
     * A null listener sends nothing. On success onRoomNotice gets the server code and message; on
     * failure it gets the server code, and for code E40111 with data the data's string replaces
     * the message.
     */
    public static void openExtension(final ChatEventListener eventListener, String authId, String authCode, String roomId, String deviceId) {
        if (eventListener == null)
            return;
        ApiHolder.getInstance().getService(QXApi.class).openExtension(authId, authCode, roomId, deviceId).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (eventListener == null)
                    return;
                if (response != null && response.isSuccessful() && response.body() != null && response.body().isSuccessful()) {
                    eventListener.onRoomNotice(response.body().getCode(), response.body().getMsg());
                } else if (response != null && response.body() != null) {
                    String errMsg = response.body().getMsg();
                    if (response.body().getData() != null && StringUtils.isEqual("E40111", response.body().getCode())) {
                        errMsg = response.body().getData().toString();
                    }
                    eventListener.onRoomNotice(response.body().getCode(), errMsg);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // A transport failure reports code "200" with a fixed message.
                eventListener.onRoomNotice("200", "接口请求异常");
            }
        });
    }

    /**
     * Success requires non-null data as well as both success flags; otherwise 1932 is posted.
     */
    public static void deleteLiveReplay(final String showId) {
        if (TextUtils.isEmpty(showId))
            return;
        ApiHolder.getInstance().getService(QXApi.class).userDeleteLiveReplay(showId).enqueue(new Callback<ApiResponse<String>>() {
            @Override
            public void onResponse(Call<ApiResponse<String>> call, Response<ApiResponse<String>> response) {
                if (response == null || !response.isSuccessful() || response.body() == null || !response.body().isSuccessful() || response.body().getData() == null) {
                    NotificationCenter.getInstance().notifyObservers(1932);
                    return;
                }
                NotificationCenter.getInstance().notifyObservers(2019);
            }

            @Override
            public void onFailure(Call<ApiResponse<String>> call, Throwable t) {
                NotificationCenter.getInstance().notifyObservers(1932);
            }
        });
    }

    /**
     * Each outcome ends in one toast, with ResultMapper deciding success.
     */
    public static void pinChannel2(String channelId) {
        ApiHolder.getInstance().getService(QXApi.class).pinChannel(channelId).enqueue(new ResponseCallback<ApiResponse>() {
            @Override
            public void onSuccess(Response<ApiResponse> response) {
                ResultMapper.Result2 result = ResultMapper.fromResponse(response);
                if (!result.success) {
                    ToastHelper.showText("置顶失败");
                    return;
                }
                ToastHelper.showText("置顶成功");
            }

            @Override
            public void onError(Throwable err) {
                ToastHelper.showText("置顶失败");
            }
        });
    }

    public static void deleteVisitHistory(String ids) {
        // Passes the argument straight to deleteVisitHistory2.
        deleteVisitHistory2(ids);
    }

    public static void deleteVisitHistory2(final String authId) {
        // An empty id posts 1930 without a request.
        if (TextUtils.isEmpty(authId)) {
            NotificationCenter.getInstance().notifyObservers(1930);
            return;
        }
        ApiHolder.getInstance().getService(QXApi.class).deleteVisitHistory(authId).enqueue(new ResponseCallback<ApiResponse>() {
            @Override
            public void onSuccess(Response<ApiResponse> response) {
                // A null response returns silently. The HTTP status is not checked, so only the
                // body decides between 1930 and 2021.
                if (response == null)
                    return;
                ApiResponse apiResponse = response.body();
                if (apiResponse == null || !apiResponse.isSuccessful()) {
                    NotificationCenter.getInstance().notifyObservers(1930);
                    return;
                }
                NotificationCenter.getInstance().notifyObservers(2021);
            }

            @Override
            public void onError(Throwable err) {
                NotificationCenter.getInstance().notifyObservers(1930);
            }
        });
    }

    public static void loadMyShortVideos(int offset, int length) {
        ApiHolder.getInstance().getService(QXApi.class).shortVideoMyVideos(offset, length).enqueue(new Callback<ApiResponse<LiveRecord>>() {
            @Override
            public void onResponse(Call<ApiResponse<LiveRecord>> call, Response<ApiResponse<LiveRecord>> response) {
                // On failure 1935 carries the reply data when a body exists, else null. A
                // successful reply with null data also posts 1935, and only a full success posts
                // 2158.
                if (response == null || !response.isSuccessful() || response.body() == null || !response.body().isSuccessful()) {
                    NotificationCenter.getInstance().notifyObservers(1935,
                            response != null && response.body() != null ? response.body().getData() : null);
                    return;
                }
                if (response.body().getData() == null) {
                    NotificationCenter.getInstance().notifyObservers(1935, response.body().getData());
                    return;
                }
                NotificationCenter.getInstance().notifyObservers(2158, response.body().getData());
            }

            @Override
            public void onFailure(Call<ApiResponse<LiveRecord>> call, Throwable t) {
                NotificationCenter.getInstance().notifyObservers(1935);
            }
        });
    }

    public static void deleteShortVideo(final String shortVideoId) {
        if (TextUtils.isEmpty(shortVideoId))
            return;
        ApiHolder.getInstance().getService(QXApi.class).shortVideoDelete(shortVideoId).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Only the HTTP status is checked. A business failure inside a 2xx reply still
                // posts 2020.
                if (response.isSuccessful()) {
                    NotificationCenter.getInstance().notifyObservers(2020);
                    return;
                }
                NotificationCenter.getInstance().notifyObservers(1933);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                NotificationCenter.getInstance().notifyObservers(1933);
            }
        });
    }

    /**
     * Both ids must be non-empty. A business success dispatches 2285 even when the tag data is
     * null.
     */
    public static void loadAnchorTags(final String anchorId, String userId) {
        if (TextUtils.isEmpty(anchorId) || TextUtils.isEmpty(userId))
            return;
        ApiHolder.getInstance().getService(QXApi.class)
                .getArchorTags(anchorId, userId).enqueue(new Callback<ApiResponse<AnchorTagData>>() {
            @Override
            public void onResponse(Call<ApiResponse<AnchorTagData>> call, Response<ApiResponse<AnchorTagData>> response) {
                if (response != null
                        && response.body() != null
                        && response.body().isSuccessful()) {
                    AnchorTagData anchorTagData = response.body().getData();
                    NotificationCenter.getInstance()
                            .dispatch(2285, anchorTagData);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<AnchorTagData>> call, Throwable t) {
            }
        });
    }

    public static void downloadEmotionPackage(final Context context, final EmotionInfo.PackageItem packageItem) {
        // The zip is fetched through QXOtherApi from the package's URL. The body is handed to
        // saveEmotionZip inside the callback, and its boolean result is not used.
        ApiHolder.getInstance().getService(QXOtherApi.class).downloadEmotionZip(packageItem.package_url).enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            public void onSuccess(Response<ResponseBody> response) {
                if (response.body() != null) {
                    saveEmotionZip(context, response.body(), packageItem);
                } else {
                    onEmotionFailure();
                }
            }

            @Override
            public void onError(Throwable err) {
                onEmotionFailure();
            }
        });
    }

    public static void loadExtensionDetail(final ChatEventListener eventListener, String authId, String anchorId) {
        if (eventListener == null)
            return;
        ApiHolder.getInstance().getService(QXApi.class).getExtensionDetail(anchorId, authId).enqueue(new Callback<ApiResponse<ChatMessageExtension.OpInfoBean>>() {
            @Override
            public void onResponse(Call<ApiResponse<ChatMessageExtension.OpInfoBean>> call, Response<ApiResponse<ChatMessageExtension.OpInfoBean>> response) {
                // Success passes an empty message with the data; a business failure passes the
                // server message with null data. A null response or body calls nothing.
                if (response != null && response.isSuccessful() && response.body() != null && response.body().isSuccessful()) {
                    eventListener.onOpInfo("", response.body().getData());
                } else if (response != null && response.body() != null) {
                    eventListener.onOpInfo(response.body().getMsg(), null);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<ChatMessageExtension.OpInfoBean>> call, Throwable t) {
                eventListener.onOpInfo("接口请求异常", null);
            }
        });
    }

    /**
     * A null listener sends nothing. Success with data goes to onGuideUpdate, while business
     * failures and transport errors go to onUserEvent.
     */
    public static void loadExtensionGuide(String authId, String anchorId, final ChatEventListener eventListener) {
        if (eventListener == null)
            return;
        ApiHolder.getInstance().getService(QXApi.class).requestExtensionGuide(authId, anchorId).enqueue(new Callback<ApiResponse<ExtensionGuide>>() {
            @Override
            public void onResponse(Call<ApiResponse<ExtensionGuide>> call, Response<ApiResponse<ExtensionGuide>> response) {
                if (response != null && response.isSuccessful() && response.body() != null && response.body().isSuccessful() && response.body().getData() != null) {
                    eventListener.onGuideUpdate(response.body().getData());
                } else if (response != null && response.body() != null) {
                    eventListener.onUserEvent(response.body().getCode(), response.body().getMsg());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<ExtensionGuide>> call, Throwable t) {
                eventListener.onUserEvent("200", "接口请求异常");
            }
        });
    }

    /**
     * Empty ids become "0". All failure paths are silent, and 2185 is the only possible event.
     */
    public static void loadUserGuide(String roomId, String userId) {
        roomId = TextUtils.isEmpty(roomId) ? "0" : roomId;
        userId = TextUtils.isEmpty(userId) ? "0" : userId;
        ApiHolder.getInstance().getService(QXApi.class)
                .fetchUserGuide(roomId, userId)
                .enqueue(new Callback<ApiResponse<LiveRoomInfoItem.UserGuide>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<LiveRoomInfoItem.UserGuide>> call, Response<ApiResponse<LiveRoomInfoItem.UserGuide>> response) {
                        if (response == null || response.body() == null) {
                            return;
                        }
                        ApiResponse<LiveRoomInfoItem.UserGuide> result = response.body();
                        if (!response.isSuccessful() || result.getData() == null) {
                            return;
                        }
                        LiveRoomInfoItem.UserGuide userGuide = result.getData();
                        if (userGuide == null) {
                            return;
                        }
                        NotificationCenter.getInstance().notifyObservers(2185, userGuide);
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<LiveRoomInfoItem.UserGuide>> call, Throwable t) {
                    }
                });
    }

    public static void loadExtensionRule(final ChatEventListener eventListener) {
        if (eventListener == null)
            return;
        QXApi service = ApiHolder.getInstance().getService(QXApi.class);
        Call<ApiResponse> call = service.requestExtensionRule();
        call.enqueue(new Callback<ApiResponse>() {

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response != null && response.isSuccessful() && response.body() != null && response.body().isSuccessful() && response.body().getData() != null) {
                    // The data is cast to String, so a successful reply must carry a JSON string
                    // as its data.
                    eventListener.onRoomUpdate(response.body().getCode(), (String) response.body().getData());
                } else if (response != null && response.body() != null) {
                    eventListener.onRoomUpdate(response.body().getCode(), response.body().getMsg());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                eventListener.onRoomUpdate("200", "接口请求异常");
            }
        });
    }

    /**
     * All values are forwarded as given, with result handling left to the caller.
     */
    public static void fillAnchorLiveCard(String userId, String mobile, String authCode, Callback<ApiResponse> callback) {
        ApiHolder.getInstance().getService(QXApi.class)
                .newAnchorFillLiveCard(userId, mobile, authCode).enqueue(callback);
    }

    public static void loadGiftAdvertisement() {
        // The request id is chosen by build type, one value for debug builds and another for
        // release. The device id comes from ApiHolder's base parameters.
        String reqId = RuntimeUtils.getDebugBuild() ? "20013" : "30011";
        ApiHolder.getInstance().getService(QXApi.class)
                .getGiftAdvertisement(reqId, ApiHolder.getInstance().getBaseParam().getDeviceId())
                .enqueue(new ResponseCallback<ApiResponse<BannerAdBean>>() {
                    @Override
                    public void onSuccess(Response<ApiResponse<BannerAdBean>> response) {
                        if (response == null || !response.isSuccessful()) {
                            NotificationCenter.getInstance().notifyObservers(1956);
                            return;
                        }

                        ApiResponse apiResponse = response.body();
                        if (apiResponse == null || !apiResponse.isSuccessful()) {
                            NotificationCenter.getInstance().notifyObservers(1956);
                            return;
                        }
                        if (apiResponse.getData() != null) {
                            NotificationCenter.getInstance().notifyObservers(2050, apiResponse.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable err) {
                        NotificationCenter.getInstance().notifyObservers(1956);
                    }
                });
    }

    /**
     * Builds a ForbiddenEnterRoomData for a refused room entry and posts it as 1934. A null
     * response or null data does nothing.
     */
    public static void handleEnterRoomError(ApiResponse<? extends LiveRoomInfoItem> baseResponse) {
        if (baseResponse == null || baseResponse.getData() == null) return;
        ForbiddenEnterRoomData dataExtra = new ForbiddenEnterRoomData();
        // For any code other than the risk-control code, the code and message are copied as they
        // are.
        if (!TextUtils.equals(baseResponse.getCode(), ForbiddenEnterRoomData.CODE_ROOM_RISK_CONTROL)) {
            dataExtra.code = baseResponse.getCode();
            dataExtra.msg = baseResponse.getMsg();
        } else {
            // For risk control, an alertActions JSON array returns without any event.
            if (baseResponse.getData().alertActions != null && baseResponse.getData().alertActions.isJsonArray()) {
                return;
            }
            dataExtra.alertType = baseResponse.getData().alertType;
            Map<String, LiveRoomInfoItem.AlertAction> alertActionMap = null;
            try {
                // a missing alertActions fails here as well and leaves the map null
                alertActionMap = AppUtils.gson.fromJson(baseResponse.getData().alertActions.toString(),
                        new TypeToken<HashMap<String, LiveRoomInfoItem.AlertAction>>() {
                        }.getType());

            } catch (Exception e) {
            }
            // Without a usable action map, entry is reported as failure 1941 with the server
            // message instead of 1934.
            if (alertActionMap != null && alertActionMap.size() > 0) {
                dataExtra.code = baseResponse.getCode();
                dataExtra.msg = baseResponse.getMsg();
                // Every action is checked, so when several match the wanted action type, the last
                // one met in the map's iteration order sets authUrl.
                for (String key : alertActionMap.keySet()) {
                    LiveRoomInfoItem.AlertAction alertAction = alertActionMap.get(key);
                    if (alertAction != null && alertAction.action != null
                            && TextUtils.equals(alertAction.action.actionType, ForbiddenEnterRoomData.CODE_ROOM_RIST_CONTROL_ACTTIION_TYPE)) {
                        dataExtra.authUrl = alertAction.action.url;
                    }
                }
            } else {
                NotificationCenter.getInstance().notifyObservers(1941, baseResponse.getMsg());
                return;
            }
        }
        NotificationCenter.getInstance().notifyObservers(1934, dataExtra);
    }

    public static void loadRoomGiftAd(String roomId, int num){
        // Delegates with an empty tab.
        loadRoomGiftAdvertisement(roomId, num, "");
    }

    public static void loadRoomGiftAdvertisement(final String roomId , final int num , final String tab ) {
        // A request needs a non-empty room id and num of at least 1. tab is echoed in both 1957
        // and 2051 so observers can tell requests for different tabs apart.
        if (TextUtils.isEmpty(roomId) || num < 1)
            return;
        ApiHolder.getInstance().getService(QXApi.class)
                .getGiftAdvertisement(roomId, num, tab)
                .enqueue(new ResponseCallback<ApiResponse<BannerAdBean>>() {
                    @Override
                    public void onSuccess(Response<ApiResponse<BannerAdBean>> response) {
                        if (response == null || !response.isSuccessful()) {
                            NotificationCenter.getInstance().notifyObservers(1957,  tab);
                            return;
                        }

                        ApiResponse apiResponse = response.body();
                        if (apiResponse == null || !apiResponse.isSuccessful()) {
                            NotificationCenter.getInstance().notifyObservers(1957, tab);
                            return;
                        }
                        if (apiResponse.getData() != null) {
                            NotificationCenter.getInstance().notifyObservers(2051, tab, apiResponse.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable err) {
                        NotificationCenter.getInstance().notifyObservers(1957, tab);
                    }
                });
    }


    /**
     * Returns the enqueued call so the caller can cancel it, or null for an empty fid. Only a full
     * success posts 2167 with fid.
     */
    public static Call<ApiResponse> destroyFriendship(final String fid, String auth_id) {
        if (TextUtils.isEmpty(fid)) {
            return null;
        }
        Call<ApiResponse> call = ApiHolder.getInstance().getService(QXApi.class)
                .friendshipDestroy(fid, auth_id);
        call.enqueue(new ResponseCallback<ApiResponse>() {
            @Override
            public void onSuccess(Response<ApiResponse> response) {
                if (response == null || !response.isSuccessful()) {
                    return;
                }
                ApiResponse apiResponse = response.body();
                if (apiResponse == null || !apiResponse.isSuccessful())
                    return;
                NotificationCenter.getInstance().notifyObservers(2167, fid);
            }

            @Override
            public void onError(Throwable err) {
                // ignore the error
            }
        });
        return call;
    }

    public static void sendHeartbeat(String beat_type, String group_user_id, String zoneId, String streamId) {
        // beat_type must parse as an int or Integer.parseInt throws to the caller. A value of 0
        // sends nothing; streamId is not checked.
        if (TextUtils.isEmpty(beat_type) || TextUtils.isEmpty(group_user_id) || TextUtils.isEmpty(zoneId) || Integer.parseInt(beat_type) == 0)
            return;
        ApiHolder.getInstance().getService(QXApi.class).heartbeat(beat_type, group_user_id, zoneId, streamId).enqueue(new ResponseCallback<ApiResponse>() {
            @Override
            public void onSuccess(Response<ApiResponse> response) {

            }

            @Override
            public void onError(Throwable err) {
            }
        });
    }

    /**
     * All five values are passed through, and the caller's callback gets the result.
     */
    public static void loadKiwiPluginRecInfo(String roomId, String authId, String anchorType, int offset, int count, Callback<ApiResponse<AnchorKiwiRecInfo>> callback) {
        ApiHolder.getInstance().getService(QXApi.class)
                .getAnchorKiwiPluginRecInfo(roomId, authId, anchorType, offset, count).enqueue(callback);
    }

    public static void enterRoomSimple(String authId, String roomId) {
        // Forwards the two ids to enterRoomNoShield with a null source.
        enterRoomNoShield(authId, roomId, null);
    }

    /**
     * Passes through with the caller's callback.
     */
    public static void loadKiwiRecInfo(String roomId, int count, Callback<ApiResponse<AnchorKiwiRecInfo>> callback) {
        ApiHolder.getInstance().getService(QXApi.class)
                .getAnchorKiwiRecInfo(roomId, count).enqueue(callback);
    }

    /**
     * Passes through with the caller's callback.
     */
    public static void loadDrawLottery(String authId, String type, Callback<ApiResponse<MisaNexBox>> callback) {
        ApiHolder.getInstance().getService(QXApi.class)
                .getDrawLottery(authId, type).enqueue(callback);
    }

    public static void loadAddTopicList(final int offset, final int length) {
        // The length is sent as a string. An empty or missing topic list is reported as failure
        // 1950, like a failed request.
        ApiHolder.getInstance().getService(QXApi.class).getAddTopicList(offset, String.valueOf(length)).enqueue(new Callback<ApiResponse<TopicAdd>>() {
            @Override
            public void onResponse(Call<ApiResponse<TopicAdd>> call, Response<ApiResponse<TopicAdd>> response) {
                if (response == null
                        || response.body() == null
                        || !response.body().isSuccessful()
                        || response.body().getData() == null) {
                    NotificationCenter.getInstance().notifyObservers(1950);
                    return;
                }
                TopicAdd topicAdd = response.body().getData();
                List<Topic> topicList = topicAdd.topicList;
                if (topicList == null || topicList.isEmpty()) {
                    NotificationCenter.getInstance().notifyObservers(1950);
                    return;
                }
                NotificationCenter.getInstance().notifyObservers(2305, topicAdd.topicList);
            }

            @Override
            public void onFailure(Call<ApiResponse<TopicAdd>> call, Throwable t) {
                NotificationCenter.getInstance().notifyObservers(1950);
            }
        });

    }

    public static String getEmotionVersion() {
        // Returns "" when no version has been stored. refreshEmotions sends that value as the
        // version.
        return AppPreferences.getInstance().getStringValue("emotion_version", "");
    }

    /**
     * Passes through with the caller's callback.
     */
    public static void loadHwWatchRecAnchor(String startId, Callback<ApiResponse<HwRecAnchorBean>> callback) {
        ApiHolder.getInstance().getService(QXApi.class)
                .getHwWatchRecAnchor(startId)
                .enqueue(callback);
    }

    public static void saveVisitRecords(VisitRecordCallback<List<VisitRecord>> callback, final List<VisitRecord> visitRecords) {
        // The enrichment runs on the worker pool. Which thread calls back the callback depends on
        // VisitRecordEnricher.
        ThreadPools.WORK_EXECUTOR.execute(new VisitRecordEnricher(visitRecords, callback));
    }

    /**
     * Passes through with the caller's callback.
     */
    public static void loadMoreLivePage(String roomId, int page, int count, String type, Callback<ApiResponse<HomeGroupBean>> callback) {
        ApiHolder.getInstance().getService(QXApi.class)
                .getMoreLivePage(roomId, page, count, type)
                .enqueue(callback);
    }

    public static void checkMessageValid(String messageId, String videoId) {
        ApiHolder.getInstance().getService(QXApi.class)
                .isMessageVaild(messageId, videoId)
                .enqueue(new Callback<ApiResponse<ShortVideoVaildMsgResult>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<ShortVideoVaildMsgResult>> call, Response<ApiResponse<ShortVideoVaildMsgResult>> response) {
                        // HTTP and business failures are silent; only transport failures post
                        // 1954.
                        if (response == null
                                || !response.isSuccessful()
                                || response.body() == null
                                || !response.body().isSuccessful()) {
                            return;
                        }
                        ShortVideoVaildMsgResult result = response.body().getData();
                        // The comment and the video travel as two separate payloads of 2358.
                        NotificationCenter.getInstance()
                                .notifyObservers(2358, result.getComment(), result.getVideo());
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<ShortVideoVaildMsgResult>> call, Throwable t) {
                        NotificationCenter.getInstance().notifyObservers(1954);
                    }
                });
    }

    public static void saveEmotionVersion(String version) {
        // Delegates to storeEmotionVersion.
        storeEmotionVersion(version);
    }

    public static void saveEmotionInfo(String emoInfoJson) {
        // Delegates to storeEmotionInfo.
        storeEmotionInfo(emoInfoJson);
    }

    /**
     * Passes through with the caller's callback.
     */
    public static void loadPackageDetail(String user_id, ResponseCallback<ApiResponse<List<PackDetail>>> callback) {
        ApiHolder.getInstance().getService(QXApi.class)
                .packageDetail(user_id)
                .enqueue(callback);
    }

    public static void downloadEmotion(Context context, EmotionInfo.PackageItem packageItem) {
        // Delegates to downloadEmotionPackage.
        downloadEmotionPackage(context, packageItem);
    }

    public static EmotionInfo loadStoredEmotionInfo() {
        // Delegates to restoreEmotionInfo.
        return restoreEmotionInfo();
    }

    /**
     * Passes through with the caller's callback.
     */
    public static void loadPluginRoomWatchGuide(String roomId, Callback<ApiResponse<PluginWatchGuideConfig>> callback) {
        ApiHolder.getInstance().getService(QXApi.class)
                .getPluginRoomWathGuide(roomId)
                .enqueue(callback);
    }

    public static void loadEmotionPackagesFrom(EmotionInfo emotionInfo, String emotionDir) {
        // Delegates; the directory argument is used by loadEmotionPackages only as a non-empty
        // guard.
        loadEmotionPackages(emotionInfo, emotionDir);
    }

    public static void onEmotionFailure() {
        // Delegates to handleEmotionFailure.
        handleEmotionFailure();
    }

    public static boolean saveEmotionZip(Context context, ResponseBody responseResult, EmotionInfo.PackageItem packageItem) {
        // Delegates to saveEmotionPackage.
        return saveEmotionPackage(context, responseResult, packageItem);
    }

    public static void agreeTipsAlert2(String roomId) {
        // Sends the current auth token with the room id. Both callback paths ignore the outcome.
        ApiHolder.getInstance().getService(QXApi.class)
                .agreeTipsAlert(ApiHolder.getInstance().getAuthParam().getAuthToken(), roomId)
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {

                    }
                });
    }

    /**
     * productId is copied onto the reply before dispatching 2031 with show and eventId. Any
     * failure dispatches 1955.
     */
    public static void convertChip2(String operatorId, final String productId,
                             String originalId, String toId, final int show, final String eventId) {
        ApiHolder.getInstance().getService(QXApi.class)
                .convertChip(operatorId, productId, originalId, toId)
                .enqueue(new Callback<ApiResponse<ChipConvert>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<ChipConvert>> call, Response<ApiResponse<ChipConvert>> response) {
                        if (response == null
                                || response.body() == null
                                || !response.body().isSuccessful()
                                || response.body().getData() == null) {
                            NotificationCenter.getInstance().dispatch(1955);
                            return;
                        }
                        ChipConvert chipConvert = response.body().getData();
                        chipConvert.productId = productId;
                        NotificationCenter.getInstance().dispatch(2031, chipConvert, show, eventId);
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<ChipConvert>> call, Throwable t) {
                        NotificationCenter.getInstance().dispatch(1955);
                    }
                });
    }

    /**
     * Callback type that saveVisitRecords hands to VisitRecordEnricher together with the records.
     */
    public interface VisitRecordCallback<T> {
        void onSuccess(T visitRecords);

        void onFailure3();
    }

    /**
     * loadGiftList calls onLoaded after presentBags has been refilled, and onError for HTTP,
     * business or transport failure.
     */
    public interface PresentBagCallback {
        void onLoaded();

        void onError();
    }

    /**
     * Reports a play event of the room (the player's "end_play" with the stream's bitrate and the
     * play status); a null callback drops the reply.
     */
    public static void reportPlayEvent(String roomId, String userId, String vfrm, int bitrate, String action, int status, Callback<ApiResponse> callback) {
        ApiHolder.getInstance().getService(QXApi.class).reportPlayEvent(roomId, userId, vfrm, bitrate, action, status)
                .enqueue(callback != null ? callback : new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                    }
                });
    }

    /**
     * Created on first use by send or reportRoomInfo and then reused by both.
     */
    public static okhttp3.OkHttpClient sendClient;

    /**
     * Sends one chat request to url (GET), with the user's auth cookie added as the "authcookie"
     * parameter; the reply is not read. A url that does not parse is dropped.
     */
    public static void send(String url, String authToken) {
        // An empty url, or one HttpUrl cannot parse, returns before any client is created.
        okhttp3.HttpUrl httpUrl = TextUtils.isEmpty(url) ? null : okhttp3.HttpUrl.parse(url);
        if (httpUrl == null) {
            return;
        }
        if (sendClient == null) {
            sendClient = new okhttp3.OkHttpClient();
        }
        Request request = new Request.Builder()
                .url(httpUrl.newBuilder().addQueryParameter("authcookie", authToken == null ? "" : authToken).build())
                .build();
        sendClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Logger2.logError("ShowRequests", "send failed: " + e.getMessage());
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                // Closing the response releases its connection; the body is never read.
                response.close();
            }
        });
    }

    /**
     * Reports the anchor's room once its info is bound (room, anchor, live mode, room type and
     * title) to the API server's /v2/room/report_room_info.json with the user's auth cookie; fire
     * and forget, the reply is not read.
     */
    public static void reportRoomInfo(String roomId, String anchorId, int liveMode, String roomType, String liveTitle) {
        // The endpoint is built from AppConfig.server(). If the result does not parse, nothing is
        // sent.
        okhttp3.HttpUrl httpUrl = okhttp3.HttpUrl.parse(app.net2.AppConfig.server() + "/v2/room/report_room_info.json");
        if (httpUrl == null) {
            return;
        }
        if (sendClient == null) {
            sendClient = new okhttp3.OkHttpClient();
        }
        // Every field is sent even when empty, since null strings become "" and the live mode is
        // written as a number.
        okhttp3.FormBody body = new okhttp3.FormBody.Builder()
                .add("room_id", roomId == null ? "" : roomId)
                .add("anchor_id", anchorId == null ? "" : anchorId)
                .add("live_mode", String.valueOf(liveMode))
                .add("room_type", roomType == null ? "" : roomType)
                .add("live_title", liveTitle == null ? "" : liveTitle)
                .add("authcookie", app.config2.UserSession.getAuthCookie() == null ? "" : app.config2.UserSession.getAuthCookie())
                .build();
        sendClient.newCall(new Request.Builder().url(httpUrl).post(body).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Logger2.logError("ShowRequests", "reportRoomInfo failed: " + e.getMessage());
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                // Closed without reading so the connection is released.
                response.close();
            }
        });
    }
}
