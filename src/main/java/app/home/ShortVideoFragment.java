/*
 * Shows a grid of short videos with pull-to-refresh and load-more, driven by a presenter built in
 * onCreate from the "fromPage" argument. A first load or a refresh makes two presenter calls;
 * videos come back through showMoreVideos or onLoadSuccess and topics through showTopics or
 * onNoMore. Each answer sets its ready flag, and applyInitialData or applyRefreshData fills the
 * adapter only once both are set. refreshing, loadingMore and initialLoading keep requests from
 * overlapping. Taps hand the list to ShortVideoListState and open a player; changes reported back
 * while hidden wait in pendingUpdateFlags until resume or visibility.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account2.ServiceConfig;
import app.base2.BaseFragment;
import app.config6.RuntimeUtils;
import app.notify.NotificationCenter;
import app.shortvideo.ShortVideoListState;
import app.shortvideo.list.ShortVideoPresenter;
import app.shortvideo.list.ShortVideoView;
import app.recommend2.BaseCashierFragment;
import app.youth.YouthModeManager;

import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;
import com.iqiyi.ishow.beans.topic.Topic;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.ShortVideoIntent;
import com.iqiyi.ishow.core.aroute.intent.SimplePlayerIntent;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView;
import com.iqiyi.ishow.view.CommonPageStatusView;
import com.iqiyi.melmetor.R;

import shortvideo.ShortVideoListView;
import shortvideo.feed.ShortVideoAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 短视频列表页面
 */
public class ShortVideoFragment extends BaseFragment implements ShortVideoListView, ShortVideoAdapter.OnItemActionListener, BaseCashierFragment {
	public ShortVideoView presenter = null;
	public ShortVideoAdapter shortVideoAdapter = null;
	public PullToRefreshVerticalRecyclerView refreshLayout = null;
	public RecyclerView recyclerView = null;
	public GridLayoutManager gridLayoutManager = null;
	public CommonPageStatusView statusView = null;

	/**
	 * A pull-down or pull-up only starts when none of these three flags is set; stopRefreshing
	 * clears the first two and applyInitialData clears initialLoading.
	 */
	public boolean loadingMore = false;
	public boolean refreshing = false;
	public boolean initialLoading = false;
	/**
	 * Set by the video and topic callbacks, cleared before every new first load or refresh and
	 * again after the pair has been applied.
	 */
	public boolean topicsReady = false;
	public boolean videosReady = false;
	/**
	 * Tens digit asks for a data refresh, ones digit for a scroll to pendingScrollPosition.
	 */
	public int pendingUpdateFlags = 0;
	public int pendingScrollPosition = 0;

	/**
	 * Last page applied; load-more asks for pageNumber + 1 and only advances when that page is
	 * non-empty.
	 */
	public int pageNumber = 1;
	public int pageSize = 12;
	public int prefetchCount = 3;
	/**
	 * Page hosting the list, read from the "fromPage" argument.
	 */
	public int sourceType = 1000;

	/**
	 * Start time of the last accepted cover tap, used for a 700 ms debounce.
	 */
	public long lastClickTime = 0L;

	/**
	 * Latest topic and video lists, kept so whichever callback arrives second can apply both.
	 */
	public ArrayList<Topic> topics = null;
	public ArrayList<ShortVideoEntity> videos = null;

	@Override
	public Context getContext() {
		return getActivity();
	}

	@Override
	public void registerNotifications() {
	}

	@Override
	public void unRegisterNotifications() {
	}

	public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
		}
	};

	/**
	 * Restarts the first load from the retry view; pageNumber itself is reset to 1 when
	 * applyInitialData runs.
	 */
	public CommonPageStatusView.RetryClickListener retryListener = new CommonPageStatusView.RetryClickListener() {
		@Override
		public void onRetry() {
			if (statusView == null || presenter == null) {
				return;
			}
			statusView.showLoading();
			// Marks the first-load path, so showTopics routes to applyInitialData and pull
			// gestures are ignored meanwhile.
			initialLoading = true;
			presenter.showShareResult(sourceType == 1000, "normal", 1, pageSize);
			// Both ready flags are cleared so applyInitialData waits for fresh answers to both
			// requests.
			videosReady = false;
			topicsReady = false;
			requestPage();
		}
	};

	/**
	 * Given to ShortVideoListState on a cover tap; what it reports is stored and applied on resume
	 * or visibility.
	 */
	public ShortVideoListState.ListListener loadCallback = new ShortVideoListState.ListListener() {
		@Override
		public void onError(int errorCode) {
			pendingScrollPosition = errorCode;
			// Keeps the tens digit and sets the ones digit, e.g. 10 becomes 11, and stores the
			// passed value as the position to scroll to.
			pendingUpdateFlags = pendingUpdateFlags / 10 * 10 + 1;
		}

		@Override
		public void onLoaded(List<ShortVideoEntity> list, boolean hasMore, int page) {
			// Keeps the ones digit and sets the tens digit, e.g. 1 becomes 11 and 0 becomes 10.
			pendingUpdateFlags = pendingUpdateFlags % 10 + 10;
			pageNumber = page;
			if (shortVideoAdapter != null) {
                shortVideoAdapter.setItems((ArrayList<ShortVideoEntity>)list, !hasMore);
            }
		}
	};

	/**
	 * Applies only when both halves are ready: pull gestures are enabled only for a non-empty
	 * list, content is replaced, and an empty result shows the empty state. The ready flags are
	 * cleared even when the adapter is gone so a stale half is not reused.
	 */
	private void applyInitialData(ArrayList<ShortVideoEntity> videoList, ArrayList<Topic> topicList) {
		if (!videosReady || !topicsReady) {
			return;
		}
		if (shortVideoAdapter != null) {
			if (videoList != null && videoList.size() > 0) {
				setPullEnabled(true);
			} else {
				setPullEnabled(false);
			}
			pageNumber = 1;
			updateAdapter(videoList, false, topicList);
			initialLoading = false;
			if ((videoList == null || videoList.size() == 0)) {
				if (statusView != null) {
					showEmptyState();
				}
			} else if (statusView != null && statusView.getVisibility() == View.VISIBLE) {
				statusView.hide();
			}
		}
		videosReady = false;
		topicsReady = false;
	}

	/**
	 * Completes a pull-down once both halves are ready; for source 1001 it re-enables load-more,
	 * which onLoadMore turns off after an empty page.
	 */
	private void applyRefreshData(ArrayList<ShortVideoEntity> videoList, ArrayList<Topic> topicList) {
		if (!videosReady || !topicsReady) {
			return;
		}
		if (refreshLayout != null) {
			pageNumber = 1;
			updateAdapter(videoList, false, topicList);
			refreshing = false;
			refreshLayout.onPullDownRefreshComplete();
			if (sourceType == 1001) {
				setLoadMoreEnabled(true);
			}
		}
		videosReady = false;
		topicsReady = false;
	}

	/**
	 * Pull-to-refresh follows the argument, while pull-up and scroll loading are also kept off in
	 * youth mode.
	 */
	public void setPullEnabled(boolean enabled) {
		if (refreshLayout != null) {
			refreshLayout.setPullLoadEnabled(enabled && !YouthModeManager.getInstance().isYouthOpen());
			refreshLayout.setPullRefreshEnabled(enabled);
			refreshLayout.setScrollLoadEnabled(enabled && !YouthModeManager.getInstance().isYouthOpen());
		}
	}

	/**
	 * Youth mode overrides sourceType; e.g. youth off with sourceType 1001 gives 10001, and any
	 * sourceType other than 1000 or 1001 gives 10004.
	 */
	public int getPlayerSourceCode() {
		if (YouthModeManager.getInstance().isYouthOpen()) {
			return 10010;
		} else {
			if (sourceType == 1001) {
				return 10001;
			} else if (sourceType == 1000) {
				return 10000;
			} else {
				return 10004;
			}
		}
	}


	/**
	 * Starts the first load from page 1; called from onViewCreated and does nothing before the
	 * views and presenter exist.
	 */
	public void resetAndLoad() {
		if (statusView == null || presenter == null) {
			return;
		}
		pageNumber = 1;
		initialLoading = true;
		statusView.showLoading();
		presenter.showShareResult(sourceType == 1000, "normal", pageNumber, pageSize);
		videosReady = false;
		topicsReady = false;
		requestPage();
	}

	/**
	 * Always asks for page 1 with prefetchCount as the size, and only while the view and presenter
	 * exist.
	 */
	private void requestPage() {
		if (statusView != null && presenter != null) {
			presenter.updateLikeCount(1, prefetchCount);
		}
	}

	/**
	 * Closes whichever indicator is open and clears both flags; runs on resume and when a load
	 * reports empty.
	 */
	public void stopRefreshing() {
		if (refreshLayout != null) {
			if (refreshing) {
				refreshLayout.onPullDownRefreshComplete();
			}
			if (loadingMore) {
				refreshLayout.onPullUpRefreshComplete();
			}
			refreshing = false;
			loadingMore = false;
		}
	}

	// Scrolls back to the top when the tab is selected again
	@Override
	public void onReselected(Fragment currentFragment) {
		if (recyclerView == null || recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() <= 0) {
			return;
		}
		recyclerView.scrollToPosition(0);
	}

	public void setLoadMoreEnabled(boolean enabled) {
		if (refreshLayout != null) {
			refreshLayout.setScrollLoadEnabled(enabled && !YouthModeManager.getInstance().isYouthOpen());
			refreshLayout.setPullLoadEnabled(enabled && !YouthModeManager.getInstance().isYouthOpen());
		}
	}

	@Override
	public void showMoreVideos(ArrayList<ShortVideoEntity> videos) {
		videosReady = true;
		this.videos = videos;
		applyInitialData(videos, topics);
	}

	public void showEmptyState() {
		if (statusView != null) {
			statusView.setEmptyText(getString(sourceType == 1001 ? R.string.short_video_liked_empty_video : R.string.short_video_load_empty_video));
			statusView.showEmpty();
		}
	}

	public void hideStatus() {
		if (statusView != null) {
			statusView.showRetry();
		}
	}

	/**
	 * position is the index of the last item before the update, e.g. 12 items give 11; an append
	 * rebinds only that item with the "updateList" payload, while a replace rebinds everything.
	 */
	public void updateAdapter(ArrayList<ShortVideoEntity> videoList, boolean append, ArrayList<Topic> topicList) {
		if (shortVideoAdapter == null) {
			return;
		}
		int position = 0;
		if (shortVideoAdapter.getItemList() != null && shortVideoAdapter.getItemList().size() >= 1) {
			position = shortVideoAdapter.getItemList().size() - 1;
		}
		shortVideoAdapter.setItemsAndTopics(videoList, append, topicList);
		if (append) {
			shortVideoAdapter.notifyItemChanged(position, "updateList");
		} else {
			shortVideoAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onLoadMore(ArrayList<ShortVideoEntity> videos) {
		if (refreshLayout == null) {
			return;
		}
		updateAdapter(videos, true, topics);
		loadingMore = false;
		refreshLayout.onPullUpRefreshComplete();
		if (videos != null && videos.size() > 0) {
			pageNumber += 1;
		} else if (sourceType == 1001) {
			setLoadMoreEnabled(false);
		}
	}

	@Override
	public void showError(String qipuId, int isLiked, int likeCount) {
		if (sourceType != 1000) {
			return;
		}
		if (StringUtils.isBlank(qipuId)) {
			return;
		}
		if (shortVideoAdapter == null || shortVideoAdapter.getItemList() == null) {
			return;
		}
		List<ShortVideoEntity> list = shortVideoAdapter.getItemList();
		for (int i = 0; i < list.size(); i++) {
			ShortVideoEntity item = list.get(i);
			if (item != null && StringUtils.equalsNullable(item.getQipuId(), qipuId)) {
				list.get(i).setLiked(String.valueOf(isLiked));

				list.get(i).getStat().setLikeCount(String.valueOf(likeCount));
				shortVideoAdapter.setItems((ArrayList<ShortVideoEntity>) list, false);
				shortVideoAdapter.notifyItemChanged(i + (shortVideoAdapter.hasTopicHeader() ? 1 : 0), "updateItem");
				break;
			}
		}
	}


	@Override
	public void onLoadSuccess(ArrayList<ShortVideoEntity> videos) {
		videosReady = true;
		this.videos = videos;
		applyRefreshData(videos, topics);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		if (presenter != null && !loadingMore && !initialLoading && !refreshing) {
			refreshing = true;
			videosReady = false;
			topicsReady = false;
			presenter.showShareResult(sourceType == 1000, "refresh", 1, pageSize);
			requestPage();
		}
		NotificationCenter.getInstance().dispatch(1995);
	}

	@Override
	public void onNormalCoverClick(List<ShortVideoEntity> videos, int position, int index, String url, String videoId, View view) {
		// Taps within 700 ms of the last accepted tap are dropped.
		if (System.currentTimeMillis() - lastClickTime < 700) {
			return;
		}
		lastClickTime = System.currentTimeMillis();
		// Shares the whole list and the tapped index with ShortVideoListState, with loadCallback
		// receiving later changes.
		ShortVideoListState.getInstance().setAll(videos, 10004, index, pageNumber, pageSize, "", loadCallback);

		// The player opens directly unless this is a debug build with source 1000 and no logged-in
		// user.
		if (!RuntimeUtils.getDebugBuild() || sourceType != 1000 || ServiceConfig.getInstance().getConSource().isLoggedIn()) {
			if (ServiceConfig.getInstance().getConSource().useSimplePlayer()) {
				// The simple player needs a valid index into the list; otherwise nothing opens.
				if (videos != null && index < videos.size()) {
					SimplePlayerIntent simplePlayerIntent = new SimplePlayerIntent();
					simplePlayerIntent.setVideoId(videos.get(index).getQipuId());
					simplePlayerIntent.setIs_fullscreen(TextUtils.equals(videos.get(index).getShowType(), "2") ? "1" : "0");
					QXRoute.toSimplePlayerActivity(getActivity(), simplePlayerIntent, 0);
				}
			} else {
				QXRoute.toShortVideoPlayerActivity(this, new ShortVideoIntent(getPlayerSourceCode()), 0);
			}
		} else {
			String url0 = "melmetor://com.iqiyi.melmetor/page/0?from=live_center&actionType=60076&video_id=" + videoId;
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url0));
			// Checks whether any activity handles the VIEW intent; the player opens either way,
			// and the intent is started only when a handler exists.
			List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (resolveInfos.size() <= 0) {
				QXRoute.toShortVideoPlayerActivity(this, new ShortVideoIntent(getPlayerSourceCode()), 0);
			} else {
				QXRoute.toShortVideoPlayerActivity(this, new ShortVideoIntent(getPlayerSourceCode()), 0);
				context.startActivity(intent);
			}
		}
	}

	@Override
	public void onLoadComplete() {

	}

	@Override
	public void onNoMore() {
		// An empty or refused topic list: no topics, and what has come is applied.
		showTopics(null);
	}

	@Override
	public void onVideoClick(ShortVideoEntity entity) {

	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_shortvideo, container, false);
	}

	@Override
	public void findViews(View parentView) {
		statusView = parentView.findViewById(R.id.short_video_statusview);
		statusView.setOnRetryClick(retryListener);
		refreshLayout = parentView.findViewById(R.id.shortvideo_recyclerview);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnScrollListener(scrollListener);
		recyclerView = refreshLayout.getRefreshableView();
		shortVideoAdapter = new ShortVideoAdapter(getContext());
		shortVideoAdapter.setListener(this);
		// Six spans: types 1000 and 1003 take the full width and every other type takes half,
		// giving two columns.
		gridLayoutManager = new GridLayoutManager(getContext(), 6);
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				if (shortVideoAdapter == null) {
					return;
				}
				int mb = (int)getResources().getDimension(R.dimen.short_video_grid_center_space);
				int mb2 = (int)getResources().getDimension(R.dimen.short_video_item_margin_space);
				// Grid items of type 1001 get bottom spacing; their column comes from position
				// minus the header, e.g. with a header position 1 maps to 0 and is the left
				// column, with the outer margin on the left and half the center gap on the right.
				if (shortVideoAdapter.getItemViewType(parent.getChildLayoutPosition(view)) == 1001) {
					outRect.bottom = mb;
					int offset = shortVideoAdapter.hasTopicHeader() ? 1 : 0;
					if ((parent.getChildLayoutPosition(view) - offset) % 2 == 0) {
						outRect.left = mb2;
						outRect.right = mb / 2;
					} else {
						outRect.left = mb / 2;
						outRect.right = mb2;
					}
				}
			}
		});
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				if (shortVideoAdapter != null) {
					int type = shortVideoAdapter.getItemViewType(position);
					if (type == 1000 || type == 1003) {
						return 6;
					} else {
						return 3;
					}
				} else {
					return 3;
				}
			}
		});
		recyclerView.setAdapter(shortVideoAdapter);
		recyclerView.setLayoutManager(gridLayoutManager);
	}

	@Override
	public void showEmpty() {
		stopRefreshing();
		if (shortVideoAdapter == null) {
			return;
		}
		List<ShortVideoEntity> videos = shortVideoAdapter.getItemList();
		if (videos != null && videos.size() > 0) {
			Toast.makeText(getContext(), "网络请求失败，请重试!", Toast.LENGTH_SHORT).show();
		} else {
			setPullEnabled(false);
			hideStatus();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (presenter == null || refreshing || initialLoading) {
			return;
		}
		if (loadingMore) {
			return;
		}
		loadingMore = true;
		presenter.showShareResult(sourceType == 1000, "load", pageNumber + 1, pageSize);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && sourceType == 1001) {
			if (shortVideoAdapter == null) {
				return;
			}
			Iterator<ShortVideoEntity> iterator = shortVideoAdapter.getItemList().iterator();
			while (iterator.hasNext()) {
				if (iterator.next().getLiked().equals("0")) {
					iterator.remove();
				}
			}
			shortVideoAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			sourceType = bundle.getInt("fromPage", 1000);
		}
		presenter = new ShortVideoPresenter(sourceType);
		presenter.showContent(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (presenter != null) {
			presenter.showLoading();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		refreshLayout = null;
		statusView = null;
		shortVideoAdapter = null;
		recyclerView = null;
		gridLayoutManager = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (presenter != null) {
			presenter.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (presenter != null) {
			presenter.onResume();
		}
		stopRefreshing();
		if (getUserVisibleHint()) {
			if (pendingUpdateFlags / 10 == 1) {
				shortVideoAdapter.notifyDataSetChanged();
			}
			if (pendingUpdateFlags % 10 == 1) {
				recyclerView.scrollToPosition(pendingScrollPosition);
			}
			pendingUpdateFlags = 0;
			pendingScrollPosition = 0;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		resetAndLoad();
		requestPage();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (!isResumed()) {
			return;
		}
		if (isVisibleToUser) {
			if (pendingUpdateFlags / 10 == 1) {
				shortVideoAdapter.notifyDataSetChanged();
			}
			if (pendingUpdateFlags % 10 == 1) {
				recyclerView.scrollToPosition(pendingScrollPosition);
			}
			pendingUpdateFlags = 0;
			pendingScrollPosition = 0;
		}
	}

	@Override
	public void showTopics(ArrayList<Topic> topics) {
		this.topics = topics;
		topicsReady = true;
		if (initialLoading) {
			applyInitialData(videos, topics);
		}
		if (refreshing) {
			applyRefreshData(videos, this.topics);
		}
	}

}
