/*
 * Loads paged home feed groups from QXApi, filters them and appends them to the inherited items
 * list. requestPage asks for the next page, which is page 1 while pageInfo is null. On page 1 it
 * clears all lists. Each page then runs through prepareItems, filterBigUi and, on "recommend",
 * insertSeparator before being appended. prepareItems also fills videoItems and cardItems, which
 * the lookup and update methods search before mapping a match back to its index in items.
 * resetPage makes the next request start again from page 1.
 */
package app.feed4;

import android.Manifest;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.base2.ErrorCallback;
import app.base2.ResponseCallback;
import app.gallery2.HomeBannerHolder;
import app.net2.ApiHolder;
import app.net2.ResultMapper;
import app.log10.Logger2;
import app.log10.TextFormat;
import app.permission.PermissionHelper;
import app.util4.LocationUtils;
import app.util4.ScreenBounds;
import app.account2.ServiceConfig;
import keys.PublicKeys;
import app.net3.ApiCallback;
import outcome.ApiResponse;
import rpage.RpageStrategy;

import com.iqiyi.ishow.beans.PageInfo;
import com.iqiyi.ishow.beans.card.CardItem;
import com.iqiyi.ishow.beans.card.HomeGroupBean;
import com.iqiyi.ishow.beans.card.HomeGroupItem;
import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeGroupLoader extends FragmentListLoader<HomeGroupItem> {
    public static final String LOG_TAG = "nul";

    public String pendingKey = null;

    /**
     * Type-3 items that have a video, in the order prepareItems met them across all loaded pages;
     * resolveVideoPosition returns indexes into this list.
     */
    public List<HomeGroupItem> videoItems = new ArrayList<>();

    /**
     * Items of types 1, 2, 4, 7, 11, 12, 21 and 22 that have a card item, searched by
     * updateFollowState.
     */
    public List<HomeGroupItem> cardItems = new ArrayList<>();

    /**
     * Limit used by isExpired when refresh is false: 10 × 60 × 1000 = 600000 ms.
     */
    public long staleMs = 10L * 60 * 1000;

    /**
     * The configured interval times 1000, read once when the loader is built; for example, 300
     * gives 300000 ms.
     */
    public long refreshMs = ServiceConfig.getInstance().getConSource().getHomeRefreshInterval() * 1000;

    /**
     * Paging state from the last successful response; while null, hasMore is false and requestPage
     * asks for page 1.
     */
    public PageInfo pageInfo;

    public HomeGroupLoader(Fragment fragment, String src) {
        super(fragment, src);
    }

    /**
     * Returns false until lastRefreshTime is positive. After that it returns true once
     * SystemClock.elapsedRealtime passes lastRefreshTime plus refreshMs or staleMs. For example,
     * 1000000 with refresh false expires after 1600000.
     */
    @Override
    public boolean isExpired(boolean refresh) {
        if (lastRefreshTime <= 0) {
            return false;
        }
        long maxDuration = refresh ? refreshMs : staleMs;
        long stale = lastRefreshTime + maxDuration;
        if (SystemClock.elapsedRealtime() > stale) {
            return true;
        }
        return false;
    }

    /**
     * Adds CARD_LOCATION at index 0 only on the "nearby" page when fine location is not granted,
     * and does nothing while the fragment has no activity.
     */
    public void addLocationCard(List<HomeGroupItem> list) {
        Fragment f = fragment;
        FragmentActivity activity = f == null ? null : f.getActivity();
        if (activity == null) {
            return;
        }
        if ("nearby".equals(pageSource) && !PermissionHelper.isGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            list.add(0, HomeGroupItem.CARD_LOCATION);
        }
    }

    /**
     * Finds the end of the last run of type-12 items and inserts a type -1006 item there. Types
     * [5,12,12,3,12,4] give position 5, so the separator goes before the 4. A run that reaches the
     * end of the list is never recorded, and null items neither start nor end a run. It must run
     * after prepareItems, whose default case would drop the -1006 item.
     */
    public void insertSeparator(List<HomeGroupItem> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int insertPosition = -1;
        boolean isPreItemExist = false;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            HomeGroupItem item = list.get(i);
            if (item == null) {
                continue;
            }
            if (12 == item.getType()) {
                isPreItemExist = true;
            } else if (isPreItemExist) {
                insertPosition = i;
                isPreItemExist = false;
            }
        }

        // insertPosition stays -1 when no run ends, and it cannot be 0 because a type-12 item must
        // come before it.
        if (size > insertPosition && insertPosition > 0) {
            HomeGroupItem item = new HomeGroupItem();
            item.setType(-1006);
            list.add(insertPosition, item);
        }
    }

    /**
     * Empties all three lists so that page 1 replaces content rather than appending to it.
     */
    public void clearLists() {
        items.clear();
        videoItems.clear();
        cardItems.clear();
    }

    /**
     * Removes null items, items of unhandled types, and items missing the payload their type
     * needs. It stamps pageSource as the menu id and attaches an RpageStrategy whose getBSRpage
     * reads pageSource when called, not when attached. Surviving items go into the side lists in
     * iteration order.
     */
    public void prepareItems(List<HomeGroupItem> list) {
        Iterator<HomeGroupItem> itemIterator = list.iterator();
        while (itemIterator.hasNext()) {
            HomeGroupItem item = itemIterator.next();
            if (item == null) {
                itemIterator.remove();
                continue;
            }
            int type = item.getType();
            item.setMenuId(pageSource);
            switch (type) {
                // kept without any check
                case -1005:
                case -999:
                case 16:
                    break;

                case 0:
                    if (item.getBannerItems() == null || item.getBannerItems().size() == 0) {
                        itemIterator.remove();
                        continue;
                    }
                    break;

                case 3:
                    if (item.getVideoItem() == null) {
                        itemIterator.remove();
                        continue;
                    }
                    item.getVideoItem().setRpageStrategy(new RpageStrategy() {
                        @Override
                        public String getBSRpage() {
                            return getBsRpage(pageSource);
                        }
                    });
                    // Added in list order, so later pages' videos follow earlier ones in
                    // videoItems.
                    videoItems.add(item);
                    break;

                case 5:
                case 10:
                case 18:
                    if (item.getTitleItem() == null) {
                        itemIterator.remove();
                        continue;
                    }
                    break;

                case 8:
                    if (item.getCardItem() == null) {
                        itemIterator.remove();
                        continue;
                    }
                    break;

                case 17:
                case 19:
                case 20:
                    if (item.getCardItems() == null || item.getCardItems().size() == 0) {
                        itemIterator.remove();
                        continue;
                    }
                    break;

                // Types 9 and 13 are kept even when their card list is null; only present cards
                // get a strategy.
                case 9:
                case 13:
                    if (item.getCardItems() != null) {
                        List<CardItem> cardItems = item.getCardItems();
                        for (CardItem cardItem : cardItems) {
                            cardItem.setRpageStrategy(new RpageStrategy() {
                                @Override
                                public String getBSRpage() {
                                    return getBsRpage(pageSource);
                                }
                            });
                        }
                    }
                    break;

                case 1:
                case 2:
                case 7:
                case 11:
                case 12:
                case 21:
                case 22:
                    if (item.getCardItem() == null) {
                        itemIterator.remove();
                        continue;
                    }
                    item.getCardItem().setRpageStrategy(new RpageStrategy() {
                        @Override
                        public String getBSRpage() {
                            return getBsRpage(pageSource);
                        }
                    });
                    // fall through: these types are collected like type 4
                case 4:
                    // Types reaching here by fall-through already passed this null check and get
                    // their strategy set a second time. Each then lands in cardItems, and every
                    // video of its card is linked back to that card.
                    if (item.getCardItem() == null) {
                        itemIterator.remove();
                        continue;
                    }
                    cardItems.add(item);

                    item.getCardItem().setRpageStrategy(new RpageStrategy() {
                        @Override
                        public String getBSRpage() {
                            return getBsRpage(pageSource);
                        }
                    });
                    for (HomeGroupItem.VideoItem videoItem : item.getCardItem().getVideoInfo()) {
                        videoItem.setRpageStrategy(new RpageStrategy() {
                            @Override
                            public String getBSRpage() {
                                return getBsRpage(pageSource);
                            }
                        });
                        videoItem.setParentParams(item.getCardItem());
                    }
                    break;

                // Unknown types, including the -1006 separator, are dropped.
                default:
                    itemIterator.remove();
                    break;
            }
        }
    }

    /**
     * Reports whether data equals 1 only on a successful result. Failures and unsuccessful results
     * never invoke the callback.
     */
    public void fetchTdqyEntrance(ResponseCallback<Boolean> callback) {
        ApiHolder.getInstance().getService(QXApi.class).isShowTDQYEntrance().enqueue(new ApiCallback<ApiResponse<Integer>>() {
            @Override
            public void onSuccess(Response<ApiResponse<Integer>> response) {
                ResultMapper resultMapper = ResultMapper.fromResponse(response);
                if (resultMapper.success) {
                    callback.response(response.body().getData() == 1);
                }
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    /**
     * Only on "new_recommend", and only if the page holds a type-7 big-UI item: every other item
     * is removed from the page and from both side lists. It does not check for null, so it relies
     * on prepareItems having run first.
     */
    public void filterBigUi(List<HomeGroupItem> list) {
        if (!TextUtils.equals(pageSource, "new_recommend")) {
            return;
        }
        boolean hasBigUi = false;
        for (HomeGroupItem item : list) {
            if (7 == item.getType() && item.isBigUi()) {
                hasBigUi = true;
                break;
            }
        }
        if (hasBigUi) {
            Iterator<HomeGroupItem> iterable = list.iterator();
            while (iterable.hasNext()) {
                HomeGroupItem item = iterable.next();
                if (7 == item.getType() && item.isBigUi()) {
                    continue;
                }
                iterable.remove();
                videoItems.remove(item);
                cardItems.remove(item);
            }
        }
    }

    /**
     * Returns -1 for an out-of-range position or a null item. For a type-3 item it returns that
     * item's index in videoItems, for example position 3 in [banner, videoA, card, videoB] gives
     * 1. For other types it returns layoutType unchanged.
     */
    public int resolveVideoPosition(int position, int layoutType) {
        if (position < 0 || position >= items.size()) {
            return -1;
        }
        HomeGroupItem item = items.get(position);
        if (item == null) {
            return -1;
        }
        if (item.getType() == 3) {
            return videoItems.indexOf(item);
        } else {
            return layoutType;
        }
    }

    /**
     * Never returns null. A type-3 item yields every loaded video from videoItems, a type-4 item
     * yields its card's videos, and anything else yields an empty list.
     */
    public List<ShortVideoEntity> getShortVideosAt(int position) {
        List<ShortVideoEntity> entities = new ArrayList<>();
        if (position < 0 || position >= items.size()) {
            return entities;
        }
        HomeGroupItem item = items.get(position);
        if (item == null) {
            return entities;
        }
        int type = item.getType();
        if (type == 3) {
            int size = videoItems.size();
            for (int i = 0; i < size; i++) {
                entities.add(videoItems.get(i).getVideoItem());
            }
        } else if (type == 4) {
            if(item.getCardItem() == null) return entities;
            List<HomeGroupItem.VideoItem> liveItems = item.getCardItem().getVideoInfo();
            entities.addAll(liveItems);
        }
        return entities;
    }

    public boolean hasMore() {
        // False before the first load and once page reaches total_page.
        return pageInfo != null && (pageInfo.page < pageInfo.total_page);
    }

    /**
     * params needs at least four entries, which are passed to the API in order. Responses for
     * which isStale(time) is true are dropped without calling either callback.
     */
    public void requestPage(final ResponseCallback<List<HomeGroupItem>> callback,
                            final ErrorCallback error, String[] params) {
        long time = markRefreshStart();
        // If pageInfo.page is 2, page 3 is requested.
        final int nextPageNo = pageInfo == null ? 1 : pageInfo.page + 1;
        // Sends "longitude,latitude" through ScreenBounds.encrypt with PublicKeys.PUBLIC_KEY
        // before it goes into the request.
        String qxlctOrigin = String.valueOf(LocationUtils.getLongitude())
                + "," + String.valueOf(LocationUtils.getLatitude());
        String qxlct = ScreenBounds.encrypt(qxlctOrigin, PublicKeys.PUBLIC_KEY);
        Logger2.logOff(LOG_TAG, "##request##qxlctOrigin=" + qxlctOrigin + ",qxlct=" + qxlct);

        ApiHolder.getInstance().getService(QXApi.class).getNewHomeCardInfo(params[0],
                nextPageNo, params[1], params[2], params[3], qxlct)
                .enqueue(new Callback<ApiResponse<HomeGroupBean>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<HomeGroupBean>> call,
                                           Response<ApiResponse<HomeGroupBean>> response) {
                        if (isStale(time)) {
                            return;
                        }
                        if (isValidResponse(response)) {
                            final HomeGroupBean homeBean = response.body().getData();
                            // Stored before the items are processed; a null pageInfo here sends
                            // the next request back to page 1.
                            pageInfo = homeBean.getPageInfo();

                            List<HomeGroupItem> mergeItems = homeBean.getItems();
                            if (mergeItems == null) {
                                mergeItems = new ArrayList<>();
                            }
                            // The location card is put at the top of the first page only, before
                            // prepareItems sees the list.
                            if (nextPageNo == 1) {
                                clearLists();
                                addLocationCard(mergeItems);
                            }

                            // This shared static flag is reset on every successful page, not only
                            // on page 1.
                            HomeBannerHolder.isRecBannerShown = false;

                            // Also fills videoItems and cardItems. filterBigUi then drops the
                            // items it removes from this page from those lists as well.
                            prepareItems(mergeItems);
                            filterBigUi(mergeItems);

                            if (TextUtils.equals(pageSource, "recommend")) {
                                insertSeparator(mergeItems);
                            }
                            // The callback gets the whole accumulated items list, not only the new
                            // page.
                            items.addAll(mergeItems);
                            callback.response(items);
                        } else {
                            // Falls back to an empty message when there is no response body.
                            String errMsg = "";
                            if (response != null && response.body() != null) {
                                errMsg = response.body().getMsg();
                            }
                            error.error(new Throwable(errMsg));
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<HomeGroupBean>> call, Throwable t) {
                        if (isStale(time)) {
                            return;
                        }
                        if (t != null) {
                            t.printStackTrace();
                        }
                        // Unlike onResponse, this path passes null, so error handlers must accept
                        // it.
                        error.error(null);
                    }
                });
    }

    /**
     * Marks the first card whose user id equals uid. It returns that card's index in items, or -1
     * for a blank uid, no match, a missing anchor info, or an item no longer in items.
     */
    public int updateFollowState(String uid, boolean followed) {
        if (StringUtils.isBlank(uid) || cardItems.isEmpty()) {
            return -1;
        }
        int size = cardItems.size();
        int position = -1;
        for (int i = 0; i < size; i++) {
            HomeGroupItem item = cardItems.get(i);
            if (item == null || item.getCardItem() == null) {
                continue;
            }
            CardItem cardItem = item.getCardItem();
            if (StringUtils.equalsNullable(uid, cardItem.getUserId())) {
                if (cardItem.getAnchorInfo() == null) {
                    return -1;
                }
                cardItem.getAnchorInfo().setFollowed(followed);
                position = items.indexOf(item);
                break;
            }
        }
        return position;
    }

    /**
     * Reads the "qipuId", "liked" and "count" keys. It updates the first matching video's liked
     * flag, and its like count if stats exist, then returns the index in items or -1.
     */
    public int updateLikeState(Map<String, String> map) {
        if (videoItems.isEmpty()) {
            return -1;
        }
        String qipuid = map.get("qipuId");
        int liked = TextFormat.parseInt(map.get("liked"));
        int count = TextFormat.parseInt(map.get("count"));
        if (StringUtils.isBlank(qipuid)) {
            return -1;
        }
        int position = -1;
        int size = videoItems.size();
        for (int i = 0; i < size; i++) {
            HomeGroupItem item = videoItems.get(i);
            if (item == null || item.getVideoItem() == null) {
                continue;
            }
            HomeGroupItem.VideoItem video = item.getVideoItem();
            if (StringUtils.equalsNullable(qipuid, video.getQipuId())) {
                video.setLiked(String.valueOf(liked));
                if (video.getStat() != null) {
                    video.getStat().setLikeCount(String.valueOf(count));
                }
                position = items.indexOf(item);
                break;
            }
        }
        return position;
    }

    /**
     * Prefixes "xiutv", so "recommend" gives "xiutvrecommend" and a null pageSource gives
     * "xiutvnull".
     */
    public static String getBsRpage(String pageSource) {
        String rpage = buildBsRpage(pageSource);
        return rpage;
    }

    public static String buildBsRpage(String pageSource) {
        return "xiutv" + pageSource;
    }

    /**
     * Lists stay as they are; they are cleared only when the next request succeeds as page 1.
     */
    public void resetPage() {
        pageInfo = null;
    }
}
