package com.iqiyi.ishow.consume.gift;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.account2.LiveRoomState;
import adapter.GiftDataHolder;
import app.gift2.GiftGridAdapter;
import com.badoo.mobile.WeakHandler;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.BannerAdBean;
import com.iqiyi.ishow.beans.GiftSendResult;
import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.beans.present.BagEntity;
import com.iqiyi.ishow.beans.present.IBagEntity;
import com.iqiyi.ishow.beans.present.SkinGiftInfo;
import com.iqiyi.ishow.beans.solratec.Singer;
import com.iqiyi.ishow.consume.gift.view.CanvasView;
import com.iqiyi.ishow.consume.gift.view.GiftPagerIndicator;
import com.iqiyi.ishow.consume.gift.view.GiftRecyclerView;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.effect.small.GiftTriggerFlyScreenView;
import com.iqiyi.ishow.view.MultiPlayerGiftChooser;
import com.iqiyi.ishow.view.PagerSlidingTabStrip;
import device.DeviceUtils;
import app.base2.BaseDialogFragment;
import app.gift.GiftListener;
import giftpanel.GiftPanelActions;
import gift.ui.GiftSendListener;
import app.shortvideo.PicassoCache;
import app.notify.NotificationCenter;
import room.AnchorInfo;
import app.gift3.GiftExtra;
import app.log10.DrawableUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GiftPanelDialog extends BaseDialogFragment implements View.OnClickListener, NotificationCenter.Observer, GiftPanelActions {

	/**
	 * This is static, so it is shared by every instance in the process.
	 */
	public static boolean panelOpened = false;

	public boolean isFullScreen;

	public TextView sendGiftButton;
	public TextView bagTab;
	public TextView countText;
	public TextView balanceText;
	public FrameLayout effectContainer;
	public String giftId = null;
	public boolean isGiftTab = true;

	public ViewPager viewPager;    //礼物pager
	public GiftPagerIndicator pagerIndicator; //页面指示器
	public LinearLayout backpackFeaturesLayout;

	public int currentPageIndex = 0;
	public int currentTabIndex = 0;
	public int currentTabType = 0;
	public List<List<Integer>> pageGiftIds = new ArrayList<>();
	public ArrayList<GiftRecyclerView> giftRecyclerViews = new ArrayList<>();
	public ArrayList<String> allTypes = new ArrayList<>();
	public GiftPagerAdapter pagerAdapter;
	public GiftPagerAdapter bagAdapter;

	public RelativeLayout chargeLayout;
	public RelativeLayout rootLayout;

	public final String chargeIconUrl = DeviceUtils.isLowDensity() ? "https://img.example/fix/sc/gift_chongzhi_normal@2x_bxg.png"
			: "https://img.example/fix/sc/gift_chongzhi_normal@3x_1653897431784.png";

	public boolean bannerShown = false;
	public ImageView bannerCImage;
	public ImageView chargeIcon;
	public ImageView closeButton;
	public ImageView arrowIcon;
	public SimpleDraweeView giftIconView;
	public GiftDesInfoLayout descInfoLayout;
	public View loadingView;

	public int sendNumber = 1;
	public int pageScrollState = 0;
	public int pageScrollOffset = 0;
	public int bagGiftCount = 0;
	public int layoutOffset = 0;
	public WeakHandler handler = new WeakHandler();

	public GiftTriggerFlyScreenView flyScreenView;
	public List<LiveRoomInfoItem.MicInfo> micInfos;
	public MultiPlayerGiftChooser multiPlayerChooser;
	public GiftDataHolder giftHelper;
	public GiftActionListener actionListener;
	public AnchorInfo anchorInfo;
	public GiftListener panelController;
	public CanvasView.ReDrawGiftStatus canvasListener;

	public FragmentManager fragmentManager;
	public String anchorUserId;
	public Singer singer;

	public DismissListener chargeDismissListener = new DismissListener() {
		@Override
		public void onDismiss(int from) {
			// The dismiss origin is forwarded unchanged as the notification payload.
			NotificationCenter.getInstance().postNotification(2061, from);
		}
	};

	public void setGiftTag(String uid) {
		this.anchorUserId = uid;
	}

	public void setSinger(Singer singer) {
		this.singer = singer;
	}

	public void setBannerItem(BannerAdBean.Item bannerItem) {
		this.bannerItem = bannerItem;
	}

	public void setFragmentManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	public void setPendingGiftId(String giftId) {
		this.giftId = giftId;
	}

	public void setOverlayLayout(FrameLayout container) {
		effectContainer = container;
	}

	public boolean busy = false;

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public void setGiftSource(AnchorInfo info) {
		anchorInfo = info;
	}

	public void setPanelController(GiftListener listener) {
		this.panelController = listener;
	}

	public void setGiftCallback(GiftActionListener callback) {
		this.actionListener = callback;
	}

	public boolean hideBrandBadges = false;

	/**
	 * Locking hides the anchor chooser in updateAnchorChooser().
	 */
	public void setLocked(boolean locked) {
		this.hideBrandBadges = locked;
	}

	public void setRefreshing(boolean refreshing) {
		this.isFullScreen = refreshing;
	}

	public final void removeSelfFromManager() {
		FragmentManager fm=getFragmentManager();
		// This does nothing when the dialog is not attached to a manager.
		if(fm!=null){
			FragmentTransaction ft = fm.m();
			ft.p(this);
			ft.j();
		}
	}

	@Override
	public void unRegisterNotifications() {
		// Keep this list in step with the ids this observer registers for. 2061 is also the id
		// chargeDismissListener posts.
		NotificationCenter.getInstance().removeObserver(this, 2163);
		NotificationCenter.getInstance().removeObserver(this, 2183);
		NotificationCenter.getInstance().removeObserver(this, 1963);
		NotificationCenter.getInstance().removeObserver(this, 2062);
		NotificationCenter.getInstance().removeObserver(this, 2061);
		NotificationCenter.getInstance().removeObserver(this, 2171);
		NotificationCenter.getInstance().removeObserver(this, 1965);
		NotificationCenter.getInstance().removeObserver(this, 2031);
		NotificationCenter.getInstance().removeObserver(this, 1955);
		NotificationCenter.getInstance().removeObserver(this, 2160);
		NotificationCenter.getInstance().removeObserver(this, 2260);
		NotificationCenter.getInstance().removeObserver(this, 2209);
		NotificationCenter.getInstance().removeObserver(this, 2277);
		NotificationCenter.getInstance().removeObserver(this, 600200);
		NotificationCenter.getInstance().removeObserver(this, 2063);
	}

	public final void showBannerAd() {
		if (bannerCImage == null || bannerItem == null) {
			return;
		}
		// A banner without a URL is never shown, even if it has an image.
		if (TextUtils.isEmpty(bannerItem.getUrl())) {
			return;
		}
		// This is set before loading, so it is true even when the banner is hidden just below.
		bannerShown = true;
		bannerCImage.setTag(bannerItem.getAction());
		PicassoCache.getPicasso(getContext()).load(bannerItem.getImage()).fit().centerCrop().into(bannerCImage);
		// While a chip conversion is pending, the image still loads but the view stays hidden.
		if (chipConvertPending) {
			bannerCImage.setVisibility(View.GONE);
		}
	}

	// Index of the last page of the current adapter, eight gifts to a page.
	public final int getLastPageIndex() {
		int count = getCurrentAdapter().getGiftCount();
		// Worked example, eight gifts to a page: 16 gifts fill pages 0 and 1, so this returns 1;
		// 17 gifts returns 2; 0 gifts returns 0 rather than -1.
		if (count % 8 == 0) {
			int page = count / 8;
			if (page == 0) {
				return 0;
			}
			page--;
			return page;
		}
		return count / 8;
	}

	public int getDialogHeight() {
		if (getDialog() != null && getDialog().getWindow() != null && getDialog().getWindow().getAttributes() != null) {
			return getDialog().getWindow().getAttributes().height;
		}
		return 0;
	}

	public final void handleGiftSendResult(GiftSendResult result, IBagEntity entity, int type) {
		try {
			boolean isBagGift = entity instanceof BagEntity;
			boolean isSkinGift = entity instanceof SkinGiftInfo.SkinProductInfo;
			// Only bag and skin entities carry counts that change after a send. Null and other
			// gift types are ignored.
			if (entity != null && (isBagGift || isSkinGift)) {
				checkBagEmpty(result, entity, type);
				setBagSelectedCount(type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadFailed() {
		FragmentManager fm = getFragmentManager();
		// This does nothing when the dialog is not attached to a manager.
		if (fm != null) {
			FragmentTransaction ft = fm.m();
			ft.w(this);
			ft.j();
		}
	}

	@Override
	public void onEmpty() {
		// The gift tab keys the count options by page, the bag tab by tab.
		int index = isGiftTab ? currentPageIndex : currentTabIndex;
		NumSelectDialog numSelectDialog = new NumSelectDialog(getNumInfos(index), getEffectCounts(index), getNoMoreText(index));
		numSelectDialog.setListener(chargeDismissListener);
		numSelectDialog.show(getChildFragmentManager(), "GiftCountListFragment");

		DrawableUtils.setBackgroundDrawable(arrowIcon, getResources().getDrawable(R.drawable.ic_white_down_arrow));
	}

	public final boolean isNotLoggedIn() {
		return !LiveRoomState.getInstance().isFansFollowedOnly();
	}

	public final void resetSendNumber() {
		setSendNumber(1);
	}

	@Override
	public void onRefresh() {
		// Allowing state loss lets this run even after the host's state has been saved.
		dismissAllowingStateLoss();
	}

	public boolean chipConvertPending = false;

	public final void updateAnchorChooser() {
		// Locking overrides everything below, and the chooser stays hidden whatever the anchor
		// type.
		if (hideBrandBadges) {
			multiPlayerChooser.setVisibility(View.GONE);
			return;
		}
		if (anchorInfo != null && (anchorInfo != null && !TextUtils.isEmpty(anchorInfo.getType()))) {
			if (anchorInfo == null || (anchorInfo.getType().equals("9"))) {
				// The chooser is shown only for type "9" with at least one mic entry.
				if ((micInfos != null && (!micInfos.isEmpty()))) {
					multiPlayerChooser.setVisibility(View.VISIBLE);
					multiPlayerChooser.setAnchors(micInfos);
					return;
				}
			}
		}

		// The chooser is reset in every other case. It is hidden only when the type is known and
		// not "9", so with a null type its visibility is left as it was.
		multiPlayerChooser.reset();
		if ((anchorInfo != null && (anchorInfo != null && anchorInfo.getType() != null)) && !anchorInfo.getType().equals("9")){
			multiPlayerChooser.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns null when the chooser is absent or hidden, or has no selection. Callers must handle
	 * null.
	 */
	public Set<LiveRoomInfoItem.MicInfo> getSelectedAnchors() {
		if ((multiPlayerChooser != null) && (multiPlayerChooser.getVisibility() == View.VISIBLE)) {
			Set<LiveRoomInfoItem.MicInfo> users = multiPlayerChooser.getSelectedAnchor();
			if (users != null) {
				return users;
			}
		}
		return null;
	}

	public final void setupGridLayout(RecyclerView recyclerView, GiftGridAdapter adapter) {

		final int spanCount = 2;
		// A horizontal grid with two spans lays gifts out in two rows, filling each column before
		// moving right.
		GridLayoutManager gridLayoutManager=new GridLayoutManager(getContext(),spanCount,GridLayoutManager.HORIZONTAL,false);
		recyclerView.setLayoutManager(gridLayoutManager);
	}

	public void refreshCurrentEntity() {
		GiftGridAdapter adapterl = getCurrentAdapter();
		if (adapterl != null) {
			IBagEntity itemEntity = adapterl.getSelectedItem();
			if (itemEntity != null) {
				updateBanner(itemEntity);
				onBagUsed(itemEntity);
			}
		}
	}

	// Redraws the items of the current page that fall within the eight positions starting at itemId.
	public final void refreshPageItems(int itemId) {
		if(pageGiftIds==null||pageGiftIds.get(currentPageIndex)==null){
			return;
		}
		List<Integer> contentId=pageGiftIds.get(currentPageIndex);
		List <Integer> giftList=new ArrayList<>();
		for(Integer id:contentId){

			// The window is half-open, [itemId, itemId + 8). For itemId 8, ids 8 through 15 are
			// kept.
			boolean isGiftExists=itemId <= id && id < itemId + 8;

			if(isGiftExists){
				giftList.add(id);
			}
		}

		// When no id of the page falls in the window, nothing is redrawn.
		if(getCurrentAdapter()==null||giftList.size()<=0){
			return;
		}
		int start = giftList.get(0);
		int end=giftList.get(0);
		for(Integer id:giftList){
			start = Math.min(start , id);
			end = Math.max(end, id);

		}
		// This covers every position from the smallest to the largest kept id, including gaps. Ids
		// 9 and 12 notify four items starting at 9.
		getCurrentAdapter().notifyItemRangeChanged(start,end-start+1);

	}

	public void setCanvasListener(CanvasView.ReDrawGiftStatus canvasListener) {
		this.canvasListener = canvasListener;
	}

	public void setPageOffset(int offset) {
		this.currentTabType = offset;
	}

	public class GiftPagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.con {
		public ArrayList<GiftRecyclerView> giftRecyclerViews;
		public ArrayList<String> titles;
		public ArrayList<String> sTitles;
		public GiftPagerAdapter(ArrayList<GiftRecyclerView> views, ArrayList<String> titles, ArrayList<String> sTitles) {
			super();
			this.giftRecyclerViews = views;
			this.titles = titles;
			this.sTitles = sTitles;
		}

		@Override
		public int getCount() {
			return giftRecyclerViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A height of -1 is MATCH_PARENT.
			container.addView(giftRecyclerViews.get(position),
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, -1));
			// The page key is the view itself, which is what isViewFromObject compares by
			// identity.
			return giftRecyclerViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(giftRecyclerViews.get(position));
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

		public String getSubTitle(int position) {
			// Without subtitles every position yields an empty string. With them, position must be
			// in range.
			return sTitles == null ? "" : sTitles.get(position);
		}

		@Override
		public View a(ViewGroup viewGroup, int position) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_item_layout_gift, viewGroup, false);
			return view;
		}

		@Override
		public void f(View view) {

		}

		@Override
		public void d(View view) {

		}
	}

	public RelativeLayout bagLayout;

	public BannerAdBean.Item bannerItem;

	public interface DismissListener {
		void onDismiss(int from);
	}

	public final void bindBannerListener() {
		descInfoLayout.setOnBannerLayoutChangeListener(() -> {
			adjustDescLayout();
		});
	}

	public RelativeLayout headerLayout;

	public RelativeLayout bottomLayout;

	public interface GiftActionListener {
		GiftSendListener getBagProvider();

		Map<String, GiftExtra> getGiftExtras();

		void sendGift(IBagEntity bagGiftEntity, AnchorInfo anchorGiftInfo, int giftNum, int pageIndex, String giftId, String packageId);
	}
}
