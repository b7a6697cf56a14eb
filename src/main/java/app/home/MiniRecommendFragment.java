/*
 * Builds the home tab pager from a category list that arrives through NotificationCenter.
 * findViews wires the views, shows loading and asks CategoryLoader to refresh, and
 * didReceivedNotification hands the delivered list to showCategories. showCategories turns each
 * category into a page fragment, creates the pager adapter once and afterwards swaps its
 * fragments, then re-binds the tab indicator and rebuilds the category popup. The popup and the
 * pager share positions, so picking a popup entry selects the page at the same index. A failure
 * notification switches the status view to retry.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.base2.BaseFragment;
import app.liveroom.category.CategoryAdapter;
import app.liveroom.category.CategoryPopup;
import app.widget.DensityUtils;
import app.notify.AppHelper;
import app.notify.NotificationCenter;
import app.recommend2.CategoryLoader;
import app.util4.ToastHelper;

import com.iqiyi.ishow.beans.config.Category;
import com.iqiyi.ishow.beans.config.SubCategory;
import com.iqiyi.ishow.view.CommonPageStatusView;
import com.iqiyi.ishow.view.indicator.HomeLiveTabIndicator;
import com.iqiyi.melmetor.R;

import pager.CategoryPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MiniRecommendFragment extends BaseFragment implements NotificationCenter.Observer{
	public CategoryPopup categoryPopup;

	public ViewPager viewPager;
	public CommonPageStatusView statusView;
	public HomeLiveTabIndicator tabIndicator;
	public ImageView moreIcon;
	public CategoryPagerAdapter pagerAdapter;
	/**
	 * One pool is shared by every HomeCardFragment page so their lists can reuse item views across
	 * pages; it lives as long as this fragment, so it survives repeated calls to showCategories.
	 */
	public RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mini_recommend, container, false);
	}

	@Override
	public void registerNotifications() {
		// These two ids are the only ones didReceivedNotification handles, and
		// unRegisterNotifications must remove the same pair.
		NotificationCenter.getInstance().addObserver(this, 2170);
		NotificationCenter.getInstance().addObserver(this, 1939);
	}

	@Override
	public void unRegisterNotifications() {
		NotificationCenter.getInstance().removeObserver(this, 2170);
		NotificationCenter.getInstance().removeObserver(this, 1939);
	}

	@Override
	public void didReceivedNotification(int id, Object... args) {
		// Notifications can arrive after the fragment is detached, when getChildFragmentManager
		// and getContext are no longer usable.
		if(!isAdded()){
			return;
		}
		if( id == 1939){
			// The status view is only still visible if no categories have been shown yet, so a
			// later failure leaves existing pages on screen.
			if (statusView.getVisibility() == View.VISIBLE) {
				statusView.showRetry();
			}
			if (!AppHelper.isNetworkAvailable()) {
				ToastHelper.showLayoutRes(R.layout.layout_toast_error, R.string.network_inavaliable_tip);
			}
			return;
		}
		if (id != 2170)
			return;

		// args[0] is cast unchecked to ArrayList<Category>; a missing payload is ignored.
		if (args == null || args.length <= 0)
			return;

		showCategories((ArrayList<Category>) args[0]);
	}

	@Override
	public void findViews(View parentView) {
		tabIndicator = (HomeLiveTabIndicator)parentView.findViewById(R.id.shortvideo_top_indicator);
		moreIcon = parentView.findViewById(R.id.more_icon);
		viewPager = parentView.findViewById(R.id.vp_pager_container);
		statusView = parentView.findViewById(R.id.livehall_frontpage_status_tip);

		statusView.setOnRetryClick(new CommonPageStatusView.RetryClickListener() {
			@Override
			public void onRetry() {
				CategoryLoader.refresh();
			}
		});

		// Loading stays visible until showCategories hides it or a failure notification turns it
		// into retry.
		statusView.showLoading();

		moreIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// categoryPopup stays null until the first non-empty category list, so taps before
				// then do nothing.
				if (categoryPopup != null) {
					categoryPopup.showAt(getActivity().getWindow().getDecorView(), viewPager.getCurrentItem());
				}
			}
		});
		CategoryLoader.refresh();
	}


	public void showCategories(ArrayList<Category> categories) {
		// Null or empty input shows retry instead of an empty pager.
		if (categories == null || categories.isEmpty()) {
			statusView.showRetry();
			return;
		}
		statusView.hide();
		List<Fragment> fragments = new ArrayList<>();
		for (int pos = 0; pos < categories.size(); pos++) {
			// A "shortvideo" menu type gets its own page; every other type becomes a
			// HomeCardFragment carrying its sub-categories and the shared view pool.
			if (categories.get(pos).menu_type.equals("shortvideo")) {
				fragments.add(new ShortVideoFragment());
			} else {
				ArrayList<SubCategory> subCategories = null;
				 if (categories.get(pos) != null && categories.get(pos).sub_menu_type != null) {
					subCategories = categories.get(pos).sub_menu_type;
				}
				HomeCardFragment fragment = HomeCardFragment.newInstance(categories.get(pos).menu_type, subCategories, "type_from_home");
				fragment.setRecycledViewPool(viewPool);
				fragments.add(fragment);
			}
		}

		// The first call attaches a new adapter; later calls keep that adapter and only replace
		// its fragments and categories, so the ViewPager and indicator stay bound to one adapter.
		if (pagerAdapter == null) {
			pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager(), fragments);
			pagerAdapter.setCategories(categories);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOffscreenPageLimit(1);
		} else {
			pagerAdapter.setFragments(fragments);
			pagerAdapter.setCategories(categories);
			pagerAdapter.notifyDataSetChanged();
		}

		// Opens on the second page by default; ViewPager clamps the index, so with a single
		// category page 0 is selected.
		viewPager.setCurrentItem(1);

		tabIndicator.setTabWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		tabIndicator.setTextSizeSelectable(true);
		tabIndicator.setTabLeftRightPading(8);
		tabIndicator.setIndicatorTopMargin(DensityUtils.dipToPx(getContext(), 0));
		// The indicator is re-bound and repopulated on every call so its tabs match the new
		// categories.
		tabIndicator.setViewPager(viewPager);
		tabIndicator.populateFromAdapter();

		// Titles follow the category order, the same order as the fragments, so a popup position
		// equals a pager index.
		ArrayList<String> titles = new ArrayList<>();
		for (Category category : categories) {
			titles.add(category.title);
		}

		// A fresh popup replaces the previous one each time categories are shown.
		categoryPopup = new CategoryPopup(getContext(), titles);
		categoryPopup.setItemListener(new CategoryAdapter.CategoryListener() {
			@Override
			public void onItemSelected(int position, String title) {
				if (viewPager != null) {
					viewPager.setCurrentItem(position);
				}
				if (categoryPopup != null) {
					categoryPopup.dismiss();
				}
			}

			@Override
			public void onItemReselected(int index, String title) {

			}
		});
	}
}
