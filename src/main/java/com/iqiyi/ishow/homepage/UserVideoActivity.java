/*
 * Shows a user's short videos and/or replays as pages in a view pager, with the pages chosen by
 * the list type. parseIntent fills the type, user id, title, nick name and icon, and initView
 * builds the matching fragments. The same titles list goes to both the tab indicator and the
 * adapter, so tab indices and page indices line up. Tab clicks move the pager, and page changes
 * restyle the indicator. The title bar, fragment selection and bottom bar callbacks all act on the
 * fragment at the pager's current item through EditableFragment. While editing, paging and tab
 * clicks are turned off.
 */
package com.iqiyi.ishow.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.lpt2;

import app.base2.BaseTitleBarActivity;
import app.account2.ServiceConfig;
import app.account2.LantaRenDialogs;

import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.UserVideoIntent;
import com.iqiyi.ishow.homepage.QXTitleBarForEdit.BarState;
import com.iqiyi.ishow.homepage.RankTabIndicator.TabListener;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.MelmeTorViewPager;
import com.iqiyi.ishow.view.MelmeTorViewPager.PageChangeListener;

import java.util.ArrayList;
import java.util.List;

public class UserVideoActivity extends BaseTitleBarActivity {
	/**
	 * The code field plays no part in the intent round trip. launch sends ordinal() and
	 * parseIntent indexes values() with it, so declaration order is what travels. For example,
	 * ANCHOR_REPLAY_TYPE is sent as 2 and read back as values()[2].
	 */
	public enum VideoListType {
		USER_TYPE(0),
		PGC_USER_TYPE(1),
		ANCHOR_REPLAY_TYPE(2);

		public int code;

		VideoListType(int code) {
			this.code = code;
		}
	}

	public QXTitleBarForEdit titleBar;

	public RankTabIndicator tabIndicator; // 顶部导航
	public MelmeTorViewPager viewPager;
	public List<Fragment> fragments;
	public List<String> titles;
	public TabPagerAdapter pagerAdapter;

	public VideoListType listType;

	public String userId;
	public String nickName, userIcon;
	public String title;

	public BottomBarForEdit bottomBar;


	public static void launch(Context context, VideoListType listType, String title, String userId, String anchor, String icon) {
		// Returns without launching when context is null, userId is empty or listType is null; the
		// other arguments are passed on unchecked.
		if (context == null || TextUtils.isEmpty(userId) || listType == null) {
			return;
		}
		UserVideoIntent intent = new UserVideoIntent(listType.ordinal(), userId, title, anchor, icon);
		QXRoute.toUserVideoActivity(context, intent);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The layout must be set before initView looks up its views.
		setContentView(R.layout.activity_myvideo_list);
		initView();
	}

	@Override
	public void pluginMinAppsconfig() {
		// Hides the custom title bar in favor of the base class's bar. For every type except
		// anchor replay, it shows the tip and adds a rule placing the tab indicator below it.
		super.pluginMinAppsconfig();
		titleBar = (QXTitleBarForEdit) findViewById(R.id.title_bar);
		titleBar.setVisibility(View.GONE);
		getTitleBar().setTitle(title);
		if (listType != VideoListType.ANCHOR_REPLAY_TYPE) {
			findViewById(R.id.tv_myvideo_tip).setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.video_tab_indicator).getLayoutParams();
			params.addRule(RelativeLayout.BELOW, R.id.tv_myvideo_tip);
		} else {
			findViewById(R.id.tv_myvideo_tip).setVisibility(View.GONE);
		}
	}

	@Override
	public void findViews() {

	}



	/**
	 * Three cases. PGC gets a video page and a replay page with the indicator shown. USER gets a
	 * single video page. Any other value, including a null listType, gets a single replay page
	 * with no selection listener, so its count changes never reach this activity.
	 */
	public final void initView() {
		titleBar = (QXTitleBarForEdit) findViewById(R.id.title_bar);
		titleBar.setHideBottomLine(true);
		tabIndicator = (RankTabIndicator) findViewById(R.id.video_tab_indicator);
		tabIndicator.setSelectedTextBold(true);
		viewPager = (MelmeTorViewPager) findViewById(R.id.video_viewpager);
		titleBar.setTitle(title);
		titleBar.setiTitleBarAction(titleBarAction);
		titleBar.setBarState(BarState.HIDE);
		bottomBar = (BottomBarForEdit) findViewById(R.id.bottom_bar);
		bottomBar.setIBottomBarAction(bottomBarAction);
		bottomBar.setVisibility(View.GONE);
		fragments = new ArrayList<>();
		titles = new ArrayList<>();
		if (listType == VideoListType.PGC_USER_TYPE) {
			tabIndicator.setVisibility(View.VISIBLE);
			// This local title shadows the activity's title field.
			String title = getString(R.string.user_video_title);
			UserVideoFragment userVideoFragment = UserVideoFragment.newInstance(userId);
			userVideoFragment.setSelectionListener(indicatorAction);
			fragments.add(userVideoFragment);
			titles.add(title);
			String replayTitle = getString(R.string.user_replay_title);
			UserReplayFragment userReplayFragment = UserReplayFragment.newInstance(userId, nickName, userIcon);
			userReplayFragment.setSelectionListener(indicatorAction);
			fragments.add(userReplayFragment);
			titles.add(replayTitle);
		} else if (listType == VideoListType.USER_TYPE) {
			tabIndicator.setVisibility(View.GONE);
			String title = getString(R.string.user_video_title);
			UserVideoFragment userVideoFragment = UserVideoFragment.newInstance(userId);
			userVideoFragment.setSelectionListener(indicatorAction);
			fragments.add(userVideoFragment);
			titles.add(title);
		} else {
            tabIndicator.setVisibility(View.GONE);
            UserReplayFragment userReplayFragment = UserReplayFragment.newInstance(userId, nickName, userIcon);
            fragments.add(userReplayFragment);
            titles.add(getString(R.string.user_replay_title));
		}
		// addTabs runs even while the indicator is hidden, so its indices always follow the
		// pager's.
		tabIndicator.addTabs(titles);
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
		viewPager.setAdapter(pagerAdapter);

		// This is set after addTabs, which is fine because RankTabIndicator checks for a listener
		// at click time, not at build time.
		tabIndicator.setOnTopIndicatorListener(new TabListener() {
			@Override
			public void onTabSelected(int item) {
				viewPager.setCurrentItem(item);
			}
		});
		
		viewPager.addOnPageChangeListener(pageChangeListener);
	}

	public QXTitleBarForEdit.TitleBarAction titleBarAction = new QXTitleBarForEdit.TitleBarAction() {
		// Returns false if the current fragment is already in edit mode. Otherwise it turns edit
		// mode on, shows the bottom bar with select-all set, and locks paging and tab clicks. A
		// non-editable page still gets the bottom bar and the locks.
		@Override
		public boolean canEdit() {
			Fragment fragment = fragments.get(viewPager.getCurrentItem());
			if (fragment instanceof EditableFragment) {
				EditableFragment editableFragment = (EditableFragment) fragment;
				if (editableFragment.isEditMode()) {
					return false;
				}
				editableFragment.setEditMode(true);
			}
			bottomBar.setVisibility(View.VISIBLE);
			bottomBar.setSelectAll(true);
			viewPager.setPagingEnabled(false); // 取消滑动
			tabIndicator.setClickable(false); // 取消点击
			return true;
		}

		@Override
		public void onCancelEdit() {
			Fragment fragment = fragments.get(viewPager.getCurrentItem());
			if (fragment instanceof EditableFragment) {
				EditableFragment editableFragment = (EditableFragment) fragment;
				editableFragment.setEditMode(false);
			}
			bottomBar.setVisibility(View.GONE);
			bottomBar.setSelectAll(true);
			viewPager.setPagingEnabled(true); // 开启滑动
			tabIndicator.setClickable(true); // 开启点击
		}

		@Override
		public void onBack() {
			finish();
		}
	};

	public PageChangeListener pageChangeListener = new PageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			tabIndicator.setTabsDisplay(position);
			Fragment fragment = fragments.get(viewPager.getCurrentItem());
			if (fragment instanceof EditableFragment) {
				EditableFragment editableFragment = (EditableFragment) fragment;
				int selected = editableFragment.getSelectedCount();
				if (selected > 0) {
					titleBar.setBarState(BarState.EDIT);
				} else {
					titleBar.setBarState(BarState.HIDE);
				}
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	public interface EditableFragment {
		/**
		 * 是否当前进入了编辑状态
		 */
		boolean isEditMode();

		/**
		 * 设置编辑状态
		 */
		void setEditMode(boolean mode);

		/**
		 * 设置全选
		 */
		void setAllSelected(boolean isAll);

		/**
		 * 获取选中的数量
		 */
		int getSelectedCount();

		/**
		 * 删除选中的视频
		 */
		void delete();
	}

    public RecentVideoAdapter.SelectionListener indicatorAction = new RecentVideoAdapter.SelectionListener() {
		@Override
		public void onDataCountChanged(int dataNum) {
			if (dataNum > 0){
				if (titleBar.getBarState() == BarState.HIDE){
					titleBar.setBarState(BarState.EDIT);
					bottomBar.setVisibility(View.GONE);
					bottomBar.setSelectAll(true);
					Fragment fragment = fragments.get(viewPager.getCurrentItem());
					if (fragment instanceof EditableFragment) {
						EditableFragment editableFragment = (EditableFragment) fragment;
						editableFragment.setEditMode(false);
					}
					viewPager.setPagingEnabled(true); // 开启滑动
				}
			}else {
				titleBar.setBarState(BarState.HIDE);
				bottomBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onSelectionCountChanged(int count) {
			// Passes the selection count to the bottom bar's delete control.
			bottomBar.setDeleteNum(count);
		}

		@Override
		public void onItemClicked(int position, View view) {
			// Only video pages open the player. Items are copied into a new ArrayList, which is
			// passed along with the clicked position, the view and the fragment's page value.
			if (fragments.get(viewPager.getCurrentItem()) instanceof UserVideoFragment) {
				UserVideoFragment fragment = (UserVideoFragment) fragments.get(viewPager.getCurrentItem());
				ArrayList<ShortVideoEntity> data = new ArrayList<>();
				data.addAll(fragment.getItems());
				ServiceConfig.getInstance().getPageRouter().openShortVideoPlayer(UserVideoActivity.this, data, position, view, 10005, fragment.getPage(), 20, "", "");
			}
		}
	};
	public BottomBarForEdit.EditActionListener bottomBarAction = new BottomBarForEdit.EditActionListener() {
		@Override
		public void delete() {
			Fragment fragment = fragments.get(viewPager.getCurrentItem());
			if (fragment instanceof EditableFragment) {
				EditableFragment editableFragment = (EditableFragment) fragment;
				editableFragment.delete();
			}
		}

		@Override
		public void onSelectAllChanged(boolean isAll) {
			Fragment fragment = fragments.get(viewPager.getCurrentItem());
			if (fragment instanceof EditableFragment) {
				EditableFragment editableFragment = (EditableFragment) fragment;
				editableFragment.setAllSelected(isAll);
			}
		}
	};

	@Override
	public void parseIntent(Intent intent) {
		super.parseIntent(intent);
		UserVideoIntent userVideoIntent = parseIntent(intent, UserVideoIntent.class);
		if (userVideoIntent != null) {
			// The type is used directly as an index into values(), so any value outside 0..2
			// throws. If no intent object is parsed, the fields stay null and initView takes its
			// replay branch.
			listType = VideoListType.values()[userVideoIntent.getType()];
			userId = userVideoIntent.getUser_id();
			title = userVideoIntent.getTitle();
			nickName = userVideoIntent.getNick_name();
			userIcon = userVideoIntent.getUser_icon();
		}
	}

	/**
	 * Holds the activity's own fragments and titles lists, not copies, so the page count and
	 * titles follow those lists. The instantiateItem and destroyItem overrides only delegate to
	 * the base class.
	 */
	public class TabPagerAdapter extends lpt2 {
		public List<String> titles;
		public List<Fragment> fragments;

		public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
			super(fm);
			this.fragments = fragments;
			this.titles = titles;
		}

		@Override
		public Fragment g(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

	}

	@Override
	public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
	}

	@Override
	public void registerNotifications() {

	}

	@Override
	public void showGlobalDialog(int id, Object... args) {
		// The id is ignored; only args are handed to the dialog helper.
		LantaRenDialogs.showDialog(this, args);
	}

	@Override
	public void unRegisterNotifications() {

	}
}
