/*
 * Publishes the user's own feed post and runs the other feed actions (delete, like, share, report)
 * through one shared instance. publishFeed2 checks a FeedItem and makes it pendingFeed. It then
 * either uploads its local files through PublishUploader, whose retry callback calls
 * publishImageFeed or publishVideoFeed by type, or publishes the images at once. setPublishState
 * moves pendingFeed between incomplete states 1 (publishing), 2 (failed) and 3 (done, which
 * discards it). Each change saves the draft as JSON in preferences under a key prefixed with the
 * user id and notifies observers. getPendingFeed reloads that draft lazily. The other actions call
 * QXApi and report back through toasts, NotificationCenter events and FeedActionCallback.
 */
package feed;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.ishow.beans.calritec.BaseFeed;
import com.iqiyi.ishow.beans.calritec.CheckMoment;
import com.iqiyi.ishow.beans.calritec.FeedActionStat;
import com.iqiyi.ishow.beans.calritec.FeedItem;
import com.iqiyi.ishow.beans.calritec.FeedPublishImg;
import com.iqiyi.ishow.beans.calritec.UploadResult;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;

import app.account2.ServiceConfig;
import app.alert.AlertManager;
import app.net3.ResponseCallback;
import app.net3.ShowRequests;
import callbacks.FeedActionCallback;
import app.download4.DownloadUtils;
import keys.PublicKeys;
import app.log10.Logger2;
import app.net2.ApiHolder;
import app.net2.ResultMapper;
import app.notify.NotificationCenter;
import outcome.ApiResponse;
import app.popup2.TextItem;
import device.util.PreferenceStore;
import publish.upload.PublishUploader;
import publish.upload.UploadTask;
import app.util4.AppUtils;
import app.util4.NetworkUtils;
import app.util4.ScreenBounds;
import app.util4.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedPublisher {

    /**
     * This is the base of the preference key and is always used through userScopedKey, so user
     * "42" stores its draft under "42incomplete_feed".
     */
    public final String incompleteFeedKey = "incomplete_feed";

    /**
     * This is the single draft being published. setPublishState, saveIncompleteFeed and
     * clearPendingFeed all read and change it, and getPendingFeed fills it from storage when it is
     * null.
     */
    public FeedItem pendingFeed = null;
    /**
     * This is held only so the red-dot clear methods can zero its counters in place.
     */
    public CheckMoment checkMoment = null;

    /**
     * The JVM initialises the holder class on first use, so INSTANCE is created once, on the first
     * getInstance call.
     */
    public static class SingletonHolder {
        public static final FeedPublisher INSTANCE = new FeedPublisher();

        public static FeedPublisher getInstance() {
            return INSTANCE;
        }
    }

    public static FeedPublisher getInstance() {
        return FeedPublisher.SingletonHolder.getInstance();
    }

    /**
     * The current user id is prefixed so that each account keeps its own stored draft.
     */
    public static String userScopedKey(String baseKey) {
        return StringUtils.nullToEmpty(ServiceConfig.getInstance().getConSource().getUserId()) + baseKey;
    }

    /**
     * A size of 0 is rejected without a toast. A non-positive maximum means no limit. Otherwise
     * the limit is shown in M, K or bytes. For 5242880 bytes, fileM is 5.0, "5.0M" becomes "5M".
     * For 512000 bytes, fileM is about 0.49, giving "0.5M". For 50 bytes, fileK is about 0.05,
     * under 0.1, so "50字节" is shown.
     */
    public static boolean checkImageSize(long imageSize) {
        if (imageSize == 0) {
            return false;
        } else {
            long maxImageSize = FeedPublishHelper.getImageMaxSize();

            if (maxImageSize > 0 && maxImageSize < imageSize) {
                float file = Float.valueOf(maxImageSize);
                float fileM = file / 1024 / 1024;
                String warning = "";
                if (fileM >= 0.1) {
                    warning = String.format("请选择%.1fM以内的图片哦~", fileM).replace(".0", "");
                } else {
                    float fileK = file / 1024;
                    if (fileK >= 0.1) {
                        warning = String.format("请选择%.1fK以内的图片哦~", fileK).replace(".0", "");
                    } else {

                        warning = String.format("请选择%d字节以内的图片哦~", Long.valueOf(maxImageSize).intValue());
                    }
                }
                ToastHelper.showText(!TextUtils.isEmpty(warning) ? warning : "图片尺寸过大，请重新选择");
                return false;
            }

            return true;
        }
    }

    /**
     * An empty or null id is never the current user.
     */
    public static boolean isSelf(String toCheck) {
        return !TextUtils.isEmpty(toCheck) && TextUtils.equals(toCheck, ServiceConfig.getInstance().getConSource().getUserId());
    }

    /**
     * The publish state is set to 1 before the task starts. Progress runs from 0 to 100:
     * compression fills the first half and the upload the second. The method returns once the task
     * is handed to PublishUploader, and the callbacks below carry on from there.
     */
    public final void publishWithUpload(FeedItem feedItem, boolean isReload) {

        setPublishState(1, "发布中");

        UploadTask uploadTask = new UploadTask(feedItem, isReload);

        // Progress is reset to 0 and the feed is kept in state 1, so the percent callbacks below
        // notify from the start again.
        uploadTask.setOnSuccess(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                feedItem.setIncomplete(1);
                feedItem.uploadProgress = 0;
                NotificationCenter.getInstance().dispatch(2042, feedItem);
                return null;
            }
        });

        uploadTask.setOnFailure(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                return null;
            }
        });


        // This marks the draft failed. The 2035 dispatch happens only when the task reports
        // isRetry.
        uploadTask.setOnProgress(new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
                setPublishState(2, "网络异常");
                if (uploadTask.isRetry()) {
                    NotificationCenter.getInstance().dispatch(2035, feedItem);
                }
                return null;
            }
        });

        uploadTask.setOnPercent(new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
                Logger2.logInfo("FeedManager", "Compress : " + integer);
                // compression fills the first half of the progress
                if (integer / 2 > feedItem.uploadProgress) {
                    // Integer division means 61% compressed gives 30. The guard means a lower
                    // percent arriving later never moves progress backwards.
                    feedItem.uploadProgress = integer / 2;
                    if (feedItem.getIncomplete() == 1) {
                        NotificationCenter.getInstance().dispatch(2041, feedItem);
                    }
                }

                return null;
            }
        });


        uploadTask.setOnRetry(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // Publishing goes ahead here only for a live draft still in state 1, so a deleted
                // or already failed feed is not sent.
                if (uploadTask.getFeedItem().delete == true) {
                    return null;
                }

                if (uploadTask.getFeedItem().getIncomplete() != 1) {
                    return null;
                }
                // Type 1 goes to the image publish and type 2 to the video publish. Any other type
                // does nothing.
                if (uploadTask.getFeedItem().getType() == 1) {
                    delegateImagePublish(FeedPublisher.this, feedItem);

                } else if (uploadTask.getFeedItem().getType() == 2) {
                    delegateVideoPublish(FeedPublisher.this, feedItem);
                }

                return null;
            }
        });

        // Like the progress handler, this sets state 2. It dispatches 2040 only when isRetry is
        // set.
        uploadTask.setOnError(new Function1<String, Unit>() {
            @Override
            public Unit invoke(String retry) {
                setPublishState(2, "网络异常");
                if (uploadTask.isRetry()) {
                    NotificationCenter.getInstance().dispatch(2040, feedItem);
                }
                return null;
            }
        });

        uploadTask.setOnCodeError(new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
                Logger2.logOff("FeedManager", "Upload : " + integer / 2);
                // upload fills the second half of the progress
                if (integer / 2 + 50 > feedItem.uploadProgress) {
                    // For example, 40% uploaded gives 70. Progress reaches 100 only when the
                    // upload reaches 100%.
                    feedItem.uploadProgress = integer / 2 + 50;
                    if (feedItem.getIncomplete() == 1) {
                        NotificationCenter.getInstance().dispatch(2041, feedItem);
                    }
                }
                return null;
            }
        });

        // The callbacks above capture feedItem and this publisher, so they act on whichever feed
        // was passed in, even if pendingFeed changes later.
        PublishUploader.getInstance().upload(uploadTask);
    }


    /**
     * Nothing is sent without a uid. On code "A00000" the server message is toasted and 2237 and
     * 2238 (with the position) are dispatched. On "E00001" only the message is toasted. Other
     * codes are silent, and a network failure toasts the throwable's message.
     */
    public void reportFeed(
            int type,
            String second_id,
            String third_id,
            final int position
    ) {
        if (TextUtils.isEmpty(ServiceConfig.getInstance().getConSource().getUid()))
            return;
        ShowRequests.stickComment2(ServiceConfig.getInstance().getConSource().getUid(),
                type, second_id, third_id, position, new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        if (null != response && response.body() != null) {
                            if ("A00000".equals(response.body().getCode())) {
                                ToastHelper.showText(response.body().getMsg());
                                NotificationCenter.getInstance().dispatch(2237, Boolean.TRUE);
                                NotificationCenter.getInstance().dispatch(2238, position, false);
                            } else if ("E00001".equals(response.body().getCode())) {
                                ToastHelper.showText(response.body().getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        ToastHelper.showText(t.getMessage());
                    }
                });
    }

    /**
     * This does nothing when there is no pendingFeed. For state 3, discardPendingFeed clears
     * memory and storage and first sends its own 100 notice. The final notice then carries 3 with
     * a null feed, because pendingFeed is already cleared.
     */
    public void setPublishState(int incomplete, String publishStatus) {
        BaseFeed feed = this.pendingFeed;
        if (feed == null) {
            return;
        }

        if (incomplete == 3) {
            discardPendingFeed();
        } else {
            feed.setIncomplete(incomplete);
            this.pendingFeed.setPublish_status(publishStatus);

            // Saving on every non-final change lets getPendingFeed restore the draft, with its
            // status text, after a restart.
            saveIncompleteFeed(this.pendingFeed);
        }

        NotificationCenter.getInstance().notifyObservers(2100006, incomplete, this.pendingFeed);
    }


    /**
     * The argument is the one written, but the guard checks pendingFeed, so nothing is saved while
     * no draft is tracked or the user is logged out.
     */
    public final void saveIncompleteFeed(FeedItem feed) {
        if (pendingFeed != null && isLoggedIn()) {
            Context context = AlertManager.getCurrentContext();
            PreferenceStore preferenceStore = PreferenceStore.forContext(context);
            preferenceStore.putString(userScopedKey(incompleteFeedKey), AppUtils.gson.toJson(feed));
        }
    }


    /**
     * Server upload results become FeedPublishImg entries with width and height as strings.
     * Without results, any existing pic_list_wait_publish is kept, and a null list is sent as "".
     * A success reaches state 3, dispatches 2038 and clears the draft. A failure or error sets
     * state 2 and dispatches 2037.
     */
    public final void publishImageFeed(FeedItem feedItem) {
        if (feedItem == null) {
            return;
        }

        setPublishState(1, "发布中");

        if (feedItem.uploadResults != null && !feedItem.uploadResults.isEmpty()) {
            List<FeedPublishImg> picListWaitPublish;

            picListWaitPublish = new ArrayList<>();
            for (UploadResult uploadResult : feedItem.uploadResults) {
                FeedPublishImg feedPublishImg = new FeedPublishImg();
                feedPublishImg.setOutUrl(uploadResult.getShare_url());
                feedPublishImg.setInnerUrl(uploadResult.getHttpInnerUrl());
                feedPublishImg.setW(String.valueOf(uploadResult.getWidth()));
                feedPublishImg.setH(String.valueOf(uploadResult.getHeight()));
                picListWaitPublish.add(feedPublishImg);
            }

            feedItem.setPic_list_wait_publish(picListWaitPublish);
        }

        // The publishing flag is set before the request, and both callbacks reset it, so it drops
        // whichever way the request ends.
        PublishUploader.updatePublishing(true);
        // Only the address name is encrypted. qxlct is sent only when a city is present.
        String encryptAddressName = ScreenBounds.encrypt(feedItem.getAddress_name(), PublicKeys.PUBLIC_KEY);
        ApiHolder.getInstance().getService(QXApi.class).publishFeed(
                feedItem.getType(),
                feedItem.getShare_content(),
                feedItem.getPic_list_wait_publish() == null ? "" : AppUtils.gson.toJson(feedItem.getPic_list_wait_publish()),
                feedItem.getTopicId(),
                (feedItem.getAddress_city() == null ? "" : feedItem.getQxlct()),
                feedItem.getAddress_city(),
                encryptAddressName,
                feedItem.getExt()
        ).enqueue(new ResponseCallback<ApiResponse>() {
            @Override
            public void onError(Throwable e) {
                PublishUploader.updatePublishing(false);
                setPublishState(2, "网络异常");
                NotificationCenter.getInstance().dispatch(2037);
            }

            @Override
            public void onSuccess(Response<ApiResponse> response) {
                PublishUploader.updatePublishing(false);
                // The raw body message is toasted before the result is mapped, so a success can
                // show two toasts in turn.
                if (null != response && response.isSuccessful() && response.body() != null) {
                    ToastHelper.showText(response.body().getMsg());
                }

                ResultMapper.Result2 result = ResultMapper.fromResponse(response);
                if (result.success) {
                    setPublishState(3, null);
                    NotificationCenter.getInstance().dispatch(2038);

                    if (!TextUtils.isEmpty(result.message)) {
                        ToastHelper.showText(result.message);
                    }
                } else {
                    setPublishState(2, "网络异常");
                    NotificationCenter.getInstance().dispatch(2037);
                }
            }
        });
    }

    /**
     * The method returns silently, before any state change, when there is no first upload result
     * or it lacks a file id, share URL or inner URL. Only the first result is used, and width and
     * height are sent empty. qxlct goes only with a non-empty city id.
     */
    public final void publishVideoFeed(FeedItem feedItem) {
        if (feedItem == null) {
            return;
        }

        if (feedItem.uploadResults == null || feedItem.uploadResults.isEmpty()) {
            return;
        }

        UploadResult uploadResult = feedItem.uploadResults.get(0);
        if (uploadResult == null) {
            return;
        }

        String fileId = uploadResult.getFile_id();
        String shareUrl = uploadResult.getShare_url();
        String httpInner = uploadResult.getHttpInnerUrl();

        String text = feedItem.getShare_content();
        String img_base64 = uploadResult.getThumbBase64();
        String width = "";
        String height = "";
        String addressId = StringUtils.nullToEmpty(feedItem.getTopicId());
        String addressCityId = StringUtils.nullToEmpty(feedItem.getAddress_city());
        String encryptAddressName = ScreenBounds.encrypt(feedItem.getAddress_name(), PublicKeys.PUBLIC_KEY);
        String addressAreaId = StringUtils.nullToEmpty(feedItem.getAddress_area());

        if (TextUtils.isEmpty(fileId) || TextUtils.isEmpty(shareUrl) || TextUtils.isEmpty(httpInner)) {
            return;
        }

        setPublishState(1, "发布中");

        PublishUploader.updatePublishing(true);
        ApiHolder.getInstance().getService(QXApi.class)
                .publishFeedVideo(
                        feedItem.getType(),
                        fileId,
                        shareUrl,
                        httpInner,
                        text,
                        img_base64,
                        width,
                        height,
                        addressId,
                        (TextUtils.isEmpty(addressCityId) ? "" : feedItem.getQxlct()),
                        addressCityId,
                        encryptAddressName,
                        StringUtils.nullToEmpty(feedItem.getExt())
                )
                .enqueue(new ResponseCallback<ApiResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        PublishUploader.updatePublishing(false);
                        setPublishState(2, "网络异常");
                        NotificationCenter.getInstance().dispatch(2037);
                    }

                    @Override
                    public void onSuccess(Response<ApiResponse> response) {

                        PublishUploader.updatePublishing(false);
                        if (null != response && response.isSuccessful() && response.body() != null) {
                            ToastHelper.showText(response.body().getMsg());
                        }

                        ResultMapper.Result2 result = ResultMapper.fromResponse(response);
                        if (result.success) {
                            // State 3 discards the draft, so the stored JSON is cleared as well.
                            setPublishState(3, null);
                            NotificationCenter.getInstance().dispatch(2038);

                            if (!TextUtils.isEmpty(result.message)) {
                                ToastHelper.showText(result.message);
                            }

                        } else {
                            setPublishState(2, "网络异常");
                            NotificationCenter.getInstance().dispatch(2037);
                        }


                    }
                });

    }


    /**
     * The field is nulled first, then the stored draft is overwritten, but only while logged in.
     * Observers receive 100 and the removed feed only when asked, which clearCompletedFeed skips.
     */
    public void clearPendingFeed(boolean shouldNotifyStateChange) {
        FeedItem feedItem = this.pendingFeed;
        if (feedItem == null) {
            return;
        }

        this.pendingFeed = null;

        if (isLoggedIn()) {
            Context context = AlertManager.getCurrentContext();
            PreferenceStore preferenceStore = PreferenceStore.forContext(context);
            preferenceStore.putString(userScopedKey(incompleteFeedKey), "");
        }

        if (shouldNotifyStateChange) {
            NotificationCenter.getInstance().notifyObservers(2100006,
                    100,
                    feedItem
            );
        }
    }

    /**
     * On success, observers get the same 100 notice a discarded draft sends. A failure toasts the
     * server message, or a fixed retry text when none is given.
     */
    public void deleteFeed(final FeedItem feed, final FeedActionCallback onDeleteFeed) {

        if (feed == null) {
            return;
        }
        ApiHolder.getInstance().getService(QXApi.class)
                .delFeed(feed.getType(), feed.getPic_text_id(), feed.getVideo_id())
                .enqueue(new ResponseCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(Response<ApiResponse> response) {
                        ResultMapper.Result2 result = ResultMapper.fromResponse(response);

                        if (result.success) {
                            NotificationCenter.getInstance().notifyObservers(2100006,
                                    100,
                                    feed
                            );

                            if (!TextUtils.isEmpty(result.message)) {
                                ToastHelper.showText(result.message);
                            }
                        } else {
                            ToastHelper.showText(TextUtils.isEmpty(result.message) ? "删除失败，请重试" : result.message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastHelper.showText("删除失败，请重试");
                    }
                });
    }

    public static void delegateImagePublish(FeedPublisher publisher, FeedItem feedItem) {
        publisher.publishImageFeed(feedItem);
    }

    public static void delegateVideoPublish(FeedPublisher publisher, FeedItem feedItem) {
        publisher.publishVideoFeed(feedItem);
    }

    /**
     * This always notifies, unlike the silent clear done by clearCompletedFeed.
     */
    public void discardPendingFeed() {
        clearPendingFeed(true);
    }

    public CheckMoment getCheckMoment() {
        return checkMoment;
    }

    /**
     * Logging out drops only the in-memory copy; the stored draft stays under that user's key. The
     * draft is loaded lazily. One that parses to nothing or fails isValid is cleared from memory
     * and storage, so null is returned.
     */
    public FeedItem getPendingFeed() {
        if (!isLoggedIn()) {
            pendingFeed = null;
            return null;
        }

        if (pendingFeed == null && isLoggedIn()) {
            Context context = AlertManager.getCurrentContext();
            PreferenceStore preferenceStore = PreferenceStore.forContext(context);
            String pendingFeedJson = preferenceStore.getString(userScopedKey(incompleteFeedKey));

            if (!TextUtils.isEmpty(pendingFeedJson)) {
                try {
                    pendingFeed = AppUtils.gson.fromJson(pendingFeedJson, FeedItem.class);
                    if (pendingFeed == null || !pendingFeed.isValid()) {
                        // For a feed that parses but fails isValid, this clears memory and storage
                        // and notifies. When gson returns null, discard returns early, so the
                        // explicit write is what empties storage.
                        discardPendingFeed();
                        preferenceStore.putString(userScopedKey(incompleteFeedKey), "");
                    }
                } catch (Exception e) {
                    // A thrown parse leaves pendingFeed null, so discard does nothing here and
                    // only the write below clears the bad JSON.
                    discardPendingFeed();
                    preferenceStore.putString(userScopedKey(incompleteFeedKey), "");
                }
            }
        }

        return pendingFeed;
    }

    /**
     * This can load a stored draft, or wipe an invalid one, as a side effect.
     */
    public boolean hasPendingFeed() {
        return getPendingFeed() != null;
    }

    public boolean isLoggedIn() {
        return ServiceConfig.getInstance().getConSource() != null && ServiceConfig.getInstance().getConSource().isLoggedIn();
    }

    /**
     * Type 1 always counts as owned. Other types need a logged-in user whose id matches userId.
     */
    public boolean isFeedOwner(int type, String userId) {
        if (type == 1) {
            return true;
        }
        if (!isLoggedIn() || ServiceConfig.getInstance().getConSource() == null) {
            return false;
        }

        return StringUtils.equalsNullable(userId, ServiceConfig.getInstance().getConSource().getUserId());
    }

    /**
     * It sends 1 when the feed has no stat or is not liked, and 2 otherwise, so each call flips
     * the like state. On success the stat takes the server counts, then the callback runs, then
     * 2036 is dispatched. A response for a feed without stat is ignored.
     */
    public void likeFeed2(final FeedItem item, final FeedActionCallback onLikedFeed) {

        if (item == null) {
            return;
        }

        ApiHolder.getInstance().getService(QXApi.class)
                .likeFeed(item.getType(),
                        item.getPic_text_id(),
                        item.getVideo_id(),
                        (item.getStat() == null || item.getStat().getIs_like() == 0) ? 1 : 2
                ).enqueue(new ResponseCallback<ApiResponse<FeedActionStat>>() {
            @Override
            public void onError(Throwable e) {
                if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                    ToastHelper.showText("请求出错，请重试");
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<FeedActionStat>> response) {
                if (item.getStat() == null || response.body() == null) {
                    return;
                }

                if (response.body().isSuccess() && response.body().getData() != null) {
                    item.getStat().setLike_count(response.body().getData().getLike_count());
                    item.getStat().setIs_like(response.body().getData().getLiked());

                    if (onLikedFeed != null) {
                        onLikedFeed.onLiked(item);
                    }

                    NotificationCenter.getInstance().dispatch(2036, item);

                } else if (!TextUtils.isEmpty(response.body().getMsg())) {
                    ToastHelper.showText(response.body().getMsg());
                }
            }
        });

    }

    /**
     * The returned TextItem gets text only when publishing is refused. Being offline changes the
     * feed only on reload. A missing file always marks the feed failed, and on reload it also sets
     * the flag.
     */
    public TextItem publishFeed2(FeedItem feed, boolean isReload) {
        TextItem textItem = new TextItem();
        if (feed == null || !feed.isValid()) {
            textItem.setText("数据有误,请检查并重新发布");
            return textItem;
        }

        if (NetworkUtils.isNetworkDisconnected(AlertManager.getCurrentContext())) {
            textItem.setText("网络异常，请稍后重试");

            if (isReload) {
                feed.setIncomplete(2);
                feed.setPublish_status("网络异常");
            }

            return textItem;
        }

        if (feed.getFile_list_wait_upload() != null) {

            // The first empty or missing path stops the check, so later paths are not examined.
            for (int i = 0; i < feed.getFile_list_wait_upload().size(); i++) {

                if (TextUtils.isEmpty(feed.getFile_list_wait_upload().get(i)) || !DownloadUtils.exists2(feed.getFile_list_wait_upload().get(i))) {
                    textItem.setText("该动态的视频或图片已删除或移动，请重新发布");

                    feed.setIncomplete(2);
                    feed.setPublish_status("该动态的视频或图片已删除或移动");

                    if (isReload) {
                        textItem.setFlag(true);
                    }

                    return textItem;
                }
            }

        }

        // The state is set before pendingFeed is replaced. The next setPublishState(1) call then
        // saves this feed over any earlier draft.
        feed.setIncomplete(1);

        pendingFeed = feed;

        // A feed with no files left to upload goes to publishImageFeed whatever its type.
        if (feed.getFile_list_wait_upload() != null && feed.getFile_list_wait_upload().size() > 0) {
            publishWithUpload(feed, isReload);
        } else {
            publishImageFeed(feed);
        }

        return textItem;
    }

    public void setCheckMoment(CheckMoment checkMoment) {
        this.checkMoment = checkMoment;
    }

    /**
     * This edits the held checkMoment in place. A null checkMoment or red-dot object makes it a
     * no-op.
     */
    public void clearFeedRedDot() {
        if (null == checkMoment) return;

        if (checkMoment.getFollow_red_dot() != null) {
            checkMoment.getFollow_red_dot().setFeed_red_dot(0);
        }

    }

    public void clearLiveRedDot() {
        if (null == checkMoment) return;
        if (checkMoment.getFollow_red_dot() != null) {
            checkMoment.getFollow_red_dot().setLive_red_dot(0);
        }
    }

    /**
     * hasPendingFeed may load the draft from storage first. Only a state-3 draft is cleared, and
     * no notice is sent.
     */
    public void clearCompletedFeed() {
        if (!hasPendingFeed()) {
            return;
        }

        FeedItem feedItem = this.pendingFeed;
        if (feedItem == null) {
            return;
        }

        if (feedItem.getIncomplete() == 3) {
            clearPendingFeed(false);
        }

    }

    /**
     * Only a draft still marked 1, such as one left mid-publish, becomes 2 with "发布异常". Other
     * states are left alone.
     */
    public void markPublishFailed() {
        if (!hasPendingFeed()) {
            return;
        }

        FeedItem feedItem = this.pendingFeed;
        if (feedItem == null) {
            return;
        }

        if (feedItem.getIncomplete() == 1) {
            setPublishState(2, "发布异常");
        }
    }

    /**
     * It sends share type 2. Unlike the internal share, no stat count is updated, and success runs
     * onExternalShared only.
     */
    public void shareFeedExternal(final FeedItem item, final FeedActionCallback onShareFeedExternal) {

        if (item == null) {
            return;
        }

        ApiHolder.getInstance().getService(QXApi.class)
                .shareFeed(item.getType(),
                        item.getPic_text_id(),
                        item.getVideo_id(),
                        2
                ).enqueue(new ResponseCallback<ApiResponse<FeedActionStat>>() {
            @Override
            public void onError(Throwable e) {
                if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                    ToastHelper.showText("请求出错，请重试");
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<FeedActionStat>> response) {
                if (response.body() == null) {
                    return;
                }

                if (response.body().isSuccess() && response.body().getData() != null) {
                    if (onShareFeedExternal != null) {
                        onShareFeedExternal.onExternalShared(item);
                    }
                } else if (!TextUtils.isEmpty(response.body().getMsg())) {
                    ToastHelper.showText(response.body().getMsg());
                }
            }
        });
    }

    /**
     * It sends share type 1. On success share_count takes the server value before onInternalShared
     * runs, and a feed without stat ignores the response.
     */
    public void shareFeedInternal(final FeedItem item, final FeedActionCallback onShareFeedInternal) {
        if (item == null) {
            return;
        }

        ApiHolder.getInstance().getService(QXApi.class)
                .shareFeed(item.getType(),
                        item.getPic_text_id(),
                        item.getVideo_id(),
                        1
                ).enqueue(new ResponseCallback<ApiResponse<FeedActionStat>>() {
            @Override
            public void onError(Throwable e) {
                if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                    ToastHelper.showText("请求出错，请重试");
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<FeedActionStat>> response) {
                if (item == null || item.getStat() == null || response.body() == null) {
                    return;
                }

                if (response.body().isSuccess() && response.body().getData() != null) {
                    item.getStat().setShare_count(response.body().getData().getShare_count());

                    if (onShareFeedInternal != null) {
                        onShareFeedInternal.onInternalShared(item);
                    }

                } else if (!TextUtils.isEmpty(response.body().getMsg())) {
                    ToastHelper.showText(response.body().getMsg());
                }

            }
        });
    }

}
