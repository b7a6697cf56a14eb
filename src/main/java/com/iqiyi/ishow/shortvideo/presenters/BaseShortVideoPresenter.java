/*
 * Holds the short-video list and playback position shared by the presenters, and picks the
 * concrete presenter from the parsed JSON intent. The constructor seeds videos, offset, start page
 * and page size from ShortVideoListState and plays the seeded item; createPresenter sets intent
 * only afterwards, so the intent getters need it to have run. Subclasses implement loadData,
 * stamping each call with updateRequestTime and ignoring callbacks for which isRequestStale holds;
 * playback goes to the VideoFeedCallback kept in ValueHolder, and shouldPreload compares positions
 * with preloadIndex to decide when to fetch more.
 */
package com.iqiyi.ishow.shortvideo.presenters;

import android.os.SystemClock;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleObserver;

import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;
import com.iqiyi.ishow.core.aroute.intent.ShortVideoIntent;
import com.iqiyi.ishow.utils.StringUtils;

import app.base2.ErrorCallback;
import app.base2.ResponseCallback;

import shortvideo.ItemSelectCallback;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import app.util4.AppUtils;

import app.feed4.ExpiryPolicy;

import app.account2.ValueHolder;
import app.account2.VideoFeedCallback;

import app.shortvideo.ShortVideoListState;

public abstract class BaseShortVideoPresenter implements ExpiryPolicy<ShortVideoEntity>, ItemSelectCallback, LifecycleObserver {

    public Fragment fragment;
    public List<ShortVideoEntity> shortVideos = new ArrayList<>();
    public ShortVideoIntent intent;
    public int currentIndex;
    /**
     * -1 while a load is in flight; otherwise the position from which shouldPreload asks for more.
     */
    public int preloadIndex = 0;
    public int page;
    public int totalPages;
    public int pageSize;
    /**
     * Elapsed-realtime stamp of the latest load; callbacks carrying an older stamp are stale.
     */
    public long requestId;
    public long lastLoadTime;
    /**
     * Set through programPushListener and returned as the selected key.
     */
    public String programId;

    public VideoFeedCallback.ProgramPushListener programPushListener = new VideoFeedCallback.ProgramPushListener() {
        @Override
        public void OnProgramPushed(String id) {
            programId = id;
        }
    };

    /**
     * The feed is given only this soft reference; the strong programPushListener field keeps the
     * listener reachable as long as the presenter is.
     */
    public SoftReference<VideoFeedCallback.ProgramPushListener> programPushListenerRef = new SoftReference<>(programPushListener);

    public BaseShortVideoPresenter(Fragment fragment1) {
        this.fragment = fragment1;
        // A negative stored offset becomes 0; an offset past the seeded list is reset below.
        currentIndex = Math.max(ShortVideoListState.getInstance().getOffset(), 0);
        List<ShortVideoEntity> videos = ShortVideoListState.getInstance().getVideos();
        shortVideos.clear();
        if (videos != null && videos.size() > 0) {
            shortVideos.addAll(videos);
            if (currentIndex < 0 || currentIndex >= videos.size()) {
                currentIndex = 0;
            }
            // Playback starts only when seeded videos exist; intent is still null at this point.
            playCurrent();
        }
        page = ShortVideoListState.getInstance().getStartPage();
        // One more page than the start is assumed, e.g. start page 2 gives totalPages 3, until a
        // subclass sets it from a response.
        totalPages = page + 1;
        // A stored page size of zero or less falls back to 12.
        pageSize = ShortVideoListState.getInstance().getPageSize() > 0 ? ShortVideoListState.getInstance().getPageSize() :
                12;
        // With 20 seeded videos preloading starts at index 14; with 6 or fewer it starts at 0.
        updatePreloadIndex();
    }

    public static BaseShortVideoPresenter createPresenter(Fragment fragment, String json) {
        BaseShortVideoPresenter ret = null;
        ShortVideoIntent intent = parseIntent(json);
        // A non-blank qipu id selects the single-video presenter whatever the back flag is.
        if (!StringUtils.isBlank(intent.getQipu_id())) {
            ret = new SingleShortVideoPresenter(fragment, intent);
        } else {
            int backFlag = intent.getBack_flag();
            switch (backFlag) {
                // 10008 and 10009 share the topic presenter; any flag not listed gets the general
                // presenter.
                case 10009:
                case 10008:
                    ret = new TopicShortVideoPresenter(fragment);
                    break;
                case 10002:
                    ret = new AnchorSpaceShortVideoPresenter(fragment);
                    break;
                case 10005:
                    ret = new UserShortVideoPresenter(fragment);
                    break;
                case 10001:
                    ret = new ILikeShortVideoPresenter(fragment);
                    break;
                case 10010:
                    ret = new SingleListShortVideoPresenter(fragment);
                    break;
                default:
                    ret = new GeneralShortVideoPresenter(fragment);
            }
        }

        // parseIntent never returns null, so every presenter leaving here has an intent.
        ret.intent = intent;
        return ret;
    }

    public static ShortVideoIntent parseIntent(String json) {
        // Blank JSON, or JSON that parses to null, yields a default ShortVideoIntent rather than
        // null.
        if (StringUtils.isBlank(json)) {
            return new ShortVideoIntent();
        }
        ShortVideoIntent ret = AppUtils.gson.fromJson(json, ShortVideoIntent.class);
        return ret != null ? ret : new ShortVideoIntent();
    }

    public abstract void loadData(boolean refreshData, ResponseCallback<List<ShortVideoEntity>> callback, ErrorCallback errorCallback);

    public String getQipuId() {
        return intent.getQipu_id();
    }

    /** The fragment that shows the list is attached, so a load may touch it. */
    public boolean isReady() {
        return fragment != null && fragment.isAdded() && fragment.getActivity() != null;
    }

    /** createPresenter has given the presenter its intent, which every load reads. */
    public boolean isInitialized() {
        return intent != null;
    }


    public boolean isReplay() {
        // Replay needs both the replay flag and a non-blank qipu id.
        return intent.isIs_replay() && !StringUtils.isBlank(intent.getQipu_id());
    }

    public int getStartTime() {
        return intent.getStart_time();
    }


    public int getBackFlag() {
        return intent.getBack_flag();
    }

    public String getVe() {
        return StringUtils.nullToEmpty(intent.getVideoVe());
    }

    public String getBlockKey() {
        // Null becomes an empty string, so subclasses test the key with isBlank.
        return StringUtils.nullToEmpty(intent.getBlock());
    }

    public boolean isRequestStale(long requestId1) {
        // A load is stale once the fragment is detached or has no activity, or once a later
        // updateRequestTime has changed requestId.
        return fragment == null
                || !fragment.isAdded()
                || fragment.getActivity() == null
                || requestId != requestId1;
    }

    public boolean isCommentEnabled() {
        // Only the exact string "1" turns comments on; a null intent means off.
        return intent != null && StringUtils.equalsNullable("1", intent.getShow_comment());
    }

    public boolean isNonRecommendFlow() {
        return false;
    }

    public boolean canPreload() {
        return true;
    }

    // Start loading the next page once the user is within six items of the end
    public void updatePreloadIndex() {
        preloadIndex = Math.max(shortVideos.size() - 6, 0);
    }

    public boolean canLoadMore() {
        return true;
    }

    public boolean isAutoPlayEnabled() {
        return true;
    }

    public boolean isSeekEnabled() {
        return true;
    }

    public boolean isSingleItem() {
        return true;
    }

    public void playFromIndex(int position) {
        // Out-of-range positions, including any position on an empty list, are ignored.
        if (position < 0 || position >= shortVideos.size()) {
            return;
        }
        VideoFeedCallback feedCallback = ValueHolder.getInstance().getValue();
        if (feedCallback == null) {
            return;
        }
        // The feed receives the whole list and the start position, not a single video.
        feedCallback.addVideos(shortVideos, position);
    }

    public void playCurrent() {
        onItemSelected(getCurrentIndex());
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getPage() {
        return page;
    }

    @Override
    public String getSelectedKey() {
        return programId;
    }

    @Override
    public void onItemSelected(int position) {
        if (fragment == null) {
            return;
        }
        VideoFeedCallback feedCallback = ValueHolder.getInstance().getValue();
        if (feedCallback == null) {
            return;
        }
        // Each selection re-registers the soft-referenced listener with the current feed callback
        // before playback.
        ValueHolder.getInstance().getValue().showEntry(20, fragment.getContext());
        ValueHolder.getInstance().getValue().setProgramListener(programPushListenerRef);
        playFromIndex(position);
    }

    @Override
    public int indexOf(Object item) {
        // Null and non-entity items give -1; entities are matched through List.indexOf, which uses
        // equals.
        if (item == null) {
            return -1;
        }
        if (!(item instanceof ShortVideoEntity)) {
            return -1;
        }
        return shortVideos.indexOf(item);
    }

    public ShortVideoEntity getShortVideo(int index) {
        // Out-of-range indexes give null, e.g. index 5 in a list of 5.
        return index < shortVideos.size() && index >= 0 ? shortVideos.get(index) : null;
    }

    public List<ShortVideoEntity> getShortVideos() {
        // Returns the live list, so callers see later loads and refresh clears.
        return shortVideos;
    }

    public boolean shouldPreload(int currentPosition) {
        // -1 marks a load in flight, so no second load starts.
        if (preloadIndex == -1) {
            return false;
        }
        if (preloadIndex < 0) {
            return false;
        }
        if (currentPosition >= preloadIndex) {
            return true;
        }
        // Reaching the last item of a non-empty list also asks for more.
        if (shortVideos.size() > 0 && currentPosition == shortVideos.size() - 1) {
            return true;
        }
        return false;
    }

    public boolean isSameUser(String userId) {
        // Same user only when page_flag is 1 and the given non-blank id equals the intent's user
        // id.
        return intent.getPage_flag() == 1
                && !StringUtils.isBlank(userId)
                && StringUtils.equalsNullable(intent.getUser_id(), userId);
    }

    public long updateRequestTime() {
        long elapsedTime = SystemClock.elapsedRealtime();
        // The stamp serves both as the staleness id and as the last load time used by expiry
        // checks.
        requestId = lastLoadTime = elapsedTime;
        return elapsedTime;
    }
}
