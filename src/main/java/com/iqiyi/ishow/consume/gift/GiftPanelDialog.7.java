package com.iqiyi.ishow.consume.gift;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.badoo.mobile.WeakHandler;
import com.iqiyi.ishow.beans.ChipConvert;
import com.iqiyi.ishow.beans.present.BagEntity;
import com.iqiyi.ishow.beans.present.GiftDesDetailInfo;
import com.iqiyi.ishow.beans.present.GiftUpgradeInfo;
import com.iqiyi.ishow.beans.present.IBagEntity;
import com.iqiyi.ishow.beans.present.NumIconInfos;
import com.iqiyi.ishow.beans.present.PresentEntity;
import com.iqiyi.ishow.beans.present.SkinGiftInfo;
import com.iqiyi.ishow.beans.present.fragment.FragmentEntity;
import com.iqiyi.ishow.consume.gift.view.GiftRecyclerView;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.component.quickgift.view.GiftDialogQuickSenderView;
import com.iqiyi.ishow.view.MultiPlayerGiftChooser;
import com.iqiyi.ishow.view.PagerSlidingTabStrip;
import java.util.ArrayList;
import java.util.List;

import app.liveroom3.GiftItem2;
import app.base2.BaseDialogFragment;
import app.chip.RocketChipEffectFragment;
import app.widget.DensityUtils;
import app.device4.DeviceUtils;
import gift.ui.GiftKeyHolder;
import app.gift.BagEntityListener;
import app.gift.GiftListener;
import app.gift2.BackpackDetailView;
import app.gift2.GiftGridAdapter;
import app.gift2.GridSpacingDecoration;
import app.log10.Logger2;
import app.notify.NotificationCenter;
import app.adapter.PageSnapHelper;
import app.net3.ShowRequests;
import app.log2.LogBuffer;

public class GiftPanelDialog extends BaseDialogFragment implements NotificationCenter.Observer, View.OnClickListener, BagEntityListener {

    public static boolean globalFlag = false;

    public FragmentManager fragmentManager;
    public BackpackDetailView bagSendView;
    public ImageView bannerBImage;
    public ImageView bannerCImage;
    public RelativeLayout headerLayout;

    public RelativeLayout contentLayout;
    public boolean        hideBrandBadges   = false;

    public       RelativeLayout         bagContainer;
    public       GiftListener           panelController;
    public       RelativeLayout         bottomBar;
    public       ImageView              helpIcon;
    public       GiftDesInfoLayout      giftDesInfoLayout;
    public       RelativeLayout         effectLayout;
    public       FrameLayout            effectContainer;
    public       GiftDialogQuickSenderView quickSenderView;
    public       GiftItem2 anchorInfo;
    public       ViewPager              viewPager;
    public       ViewPager              bagPager;
    public       PagerSlidingTabStrip   firstTabStrip;
    public       PagerSlidingTabStrip   secondTabStrip;
    public       GridSpacingDecoration  itemDecoration;

    public       ArrayList<GiftRecyclerView>   giftRecyclerViews = new ArrayList<>();
    public SparseArray<PageSnapHelper> firstPresenters     = new SparseArray<>();

    public ArrayList<GiftRecyclerView> bagRecyclerViews = new ArrayList<>();
    public SparseArray<PageSnapHelper> bagPageHelpers   = new SparseArray<>();

    public MultiPlayerGiftChooser multiPlayerChooser;

    public boolean isGiftTab          = true;
    public int     currentTabType     = 0;
    public int     currentPageIndex   = 0;
    public int     currentIndex       = 0;
    public boolean chipConvertPending = false;
    public int     firstPageGiftCount = 0;
    public int     pendingCount       = 0;
    public int     currentTabIndex    = 0;

    public WeakHandler handler = new WeakHandler();

    /**
     * Sizes the dialog window and the inner containers for the current orientation. Layout changes
     * need bagContainer and contentLayout, and in portrait also headerLayout. If they are null,
     * only chipConvertPending and the log entry change.
     */
    @Override
    public void onConfigWindow(WindowManager.LayoutParams windowParams) {
        int offset;
        // offset is 0 when the navigation bar is hidden or absent. Otherwise it is 16dp, taken off
        // heights so the panel clears the bar.
        if (DeviceUtils.INSTANCE.isNavigationBarHidden(getActivity()) || !DeviceUtils.INSTANCE.hasNavigationBar()) {
            offset = 0;
        } else {
            offset = DensityUtils.dp2px(getActivity(), 16f);
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (bagContainer != null && contentLayout != null) {
                // In landscape the window docks to the right as a square whose side is the
                // screen's short side, less the offset in height.
                windowParams.gravity = Gravity.RIGHT;
                windowParams.width = DensityUtils.getScreenShortSide();
                windowParams.height = DensityUtils.getScreenShortSide() - offset;
                windowParams.windowAnimations = android.R.style.Animation_InputMethod;

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bagContainer.getLayoutParams();
                layoutParams.topMargin = 0;
                bagContainer.setLayoutParams(layoutParams);

                LinearLayout.LayoutParams containerLayoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                // Content height is the short side minus 50dp minus the offset. Example at density
                // 3 with a visible navigation bar: 1080 - 150 - 48 = 882px.
                containerLayoutParams.height = DensityUtils.getScreenShortSide() - DensityUtils.dp2px(getContext(), 50) - offset;
                contentLayout.setLayoutParams(containerLayoutParams);
            }
            // While this is true, onBagUsed returns at once, so the description and banner views
            // keep their last state in landscape.
            chipConvertPending = true;

            // 记录横屏切换
            LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(), "礼物栏", 0, "-", "切换横屏", "用户触发横屏切换"));
        } else {
            if (bagContainer != null && contentLayout != null && headerLayout != null) {
                windowParams.gravity = Gravity.BOTTOM;
                windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                LinearLayout.LayoutParams containerLayoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                // Portrait uses a fixed 280dp content height, whatever the screen size.
                containerLayoutParams.height = DensityUtils.dp2px(getContext(), 280.0f);
                contentLayout.setLayoutParams(containerLayoutParams);

                int viewHeight = DensityUtils.dp2px(getContext(), 330.0f);
                int choiceViewHeight = DensityUtils.dp2px(getContext(), multiPlayerChooser != null && multiPlayerChooser.getVisibility() == View.VISIBLE ? 48 : 0);
                // 面板顶部留白高度
                int tempHeight = DensityUtils.getScreenHeight() - viewHeight - choiceViewHeight
                        - DensityUtils.getStatusBarHeight(getActivity()) - DensityUtils.getTitleBarHeight(getActivity());
                // The offset comes off the top gap, not the panel, so the 330dp panel keeps its
                // size and moves up. Example: screen 2340px, 330dp = 990px, chooser hidden, status
                // bar 72, title bar 144, offset 48 gives a gap of 1086 and a total of 2076.
                tempHeight = tempHeight - offset;
                // The chooser term cancels out: tempHeight subtracts choiceViewHeight and this
                // adds it back when the chooser is visible. So totalHeight always equals screen
                // height minus status bar, title bar and offset.
                int totalHeight = viewHeight + tempHeight + (multiPlayerChooser.getVisibility() == View.VISIBLE ? choiceViewHeight : 0);
                windowParams.windowAnimations = android.R.style.Animation_InputMethod;

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bagContainer.getLayoutParams();
                layoutParams.height = totalHeight;
                // The top margin equals the header height set below, so the header fills exactly
                // the gap above the panel.
                layoutParams.topMargin = tempHeight;
                bagContainer.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
                layoutParams2.height = tempHeight;
                headerLayout.setLayoutParams(layoutParams2);
            }
            chipConvertPending = false;

            // 记录竖屏恢复
            LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(), "礼物栏", 0, "-", "切换竖屏", "用户触发竖屏切换"));
        }
    }

    /**
     * setLoading runs before the dialog and window check, so it still fires when there is no
     * window. The grids are rebuilt only when a window exists.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (panelController != null)
            panelController.setLoading(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams windowParams = getDialog().getWindow().getAttributes();
        onConfigWindow(windowParams);
        getDialog().getWindow().setAttributes(windowParams);
        // This sets the same value onConfigWindow just set, taken from newConfig rather than the
        // resources' orientation.
        chipConvertPending = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        toggleBadges(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        // Both branches run the same steps. The adapters' select mode receives the new orientation
        // value.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            for (RecyclerView giftRecyclerView : giftRecyclerViews) {
                setupGridLayout(giftRecyclerView, (GiftGridAdapter) giftRecyclerView.getAdapter());
                // Remove before add. The same decoration added twice is applied twice, so each
                // rotation would widen the spacing.
                giftRecyclerView.removeItemDecoration(itemDecoration);
                giftRecyclerView.addItemDecoration(itemDecoration);
                ((GiftGridAdapter) giftRecyclerView.getAdapter()).setSelectMode(newConfig.orientation);
            }
            for (RecyclerView bagRecyclerView : bagRecyclerViews) {
                setupGridLayout(bagRecyclerView, (GiftGridAdapter) bagRecyclerView.getAdapter());
                bagRecyclerView.removeItemDecoration(itemDecoration);
                bagRecyclerView.addItemDecoration(itemDecoration);
                ((GiftGridAdapter) bagRecyclerView.getAdapter()).setSelectMode(newConfig.orientation);
            }
        } else {
            for (RecyclerView giftRecyclerView : giftRecyclerViews) {
                setupGridLayout(giftRecyclerView, (GiftGridAdapter) giftRecyclerView.getAdapter());
                giftRecyclerView.removeItemDecoration(itemDecoration);
                giftRecyclerView.addItemDecoration(itemDecoration);
                ((GiftGridAdapter) giftRecyclerView.getAdapter()).setSelectMode(newConfig.orientation);
            }
            for (RecyclerView bagRecyclerView : bagRecyclerViews) {
                setupGridLayout(bagRecyclerView, (GiftGridAdapter) bagRecyclerView.getAdapter());
                bagRecyclerView.removeItemDecoration(itemDecoration);
                bagRecyclerView.addItemDecoration(itemDecoration);
                ((GiftGridAdapter) bagRecyclerView.getAdapter()).setSelectMode(newConfig.orientation);
            }
        }
        if (bagSendView != null)
            bagSendView.updateLayout(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        // Scroll back to the stored position after the grids get new layouts and decorations.
        scrollToGiftPosition(firstPageGiftCount, pendingCount);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog_publictalk_bottombar);
        // Returning false drops the idle handler after its first run, so refreshCurrentEntity runs
        // once, when the current thread's queue first goes idle after creation.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                refreshCurrentEntity();
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.dialog_frgament_gift, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the shared GiftKeyHolder when the view is destroyed.
        GiftKeyHolder.getInstance().clear();
    }

    /**
     * Detaches listeners and nulls view fields. bagSendView is nulled so the next show call builds
     * a new detail view.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The selection is reported only when the dialog closes on the gift tab.
        if (isGiftTab) {
            reportGiftSelection();
        }
        if (viewPager != null) {
            viewPager.clearOnPageChangeListeners();
            viewPager = null;
        }
        firstTabStrip = null;
        secondTabStrip = null;
        // Removed only when attached, and only from effectLayout.
        if (bagSendView != null && bagSendView.getParent() != null)
            effectLayout.removeView(bagSendView);
        bagSendView = null;
        if (panelController != null) {
            // Sending is turned off as the panel closes.
            panelController.setSendEnabled(false);
        }
        if (effectContainer != null) {
            effectContainer.setVisibility(View.GONE);
        }
        if (quickSenderView != null) {
            // Reported before onReset, so the report sees the sender's state before it is cleared.
            reportQuickSend();
            quickSenderView.onReset();
            quickSenderView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Account info is requested again on every resume.
        ShowRequests.loadAccountInfo("1,2");
        LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(), "礼物栏", 0, "-", "请求API接口", "请求用户账户信息接口:/v2/user/get_account_info.json"));
    }

    /**
     * Priority order: hideBrandBadges hides everything, then description info, then brand info on
     * a present, skin or upgrade product, and otherwise the description row is hidden.
     */
    @Override
    public void onBagUsed(IBagEntity bagEntity) {
        if(chipConvertPending)
            return;
        if(hideBrandBadges){
            bannerBImage.setVisibility(View.GONE);
            bannerCImage.setVisibility(View.GONE);
            helpIcon.setVisibility(View.GONE);
            giftDesInfoLayout.setVisibility(View.GONE);
        }else if (bagEntity.giftDesInfo() != null) {
            helpIcon.setVisibility(View.GONE);
            bannerCImage.setVisibility(View.GONE);
            bannerBImage.setVisibility(View.GONE);
            giftDesInfoLayout.setVisibility(View.VISIBLE);
            giftDesInfoLayout.setDialogFragment(this);
            giftDesInfoLayout.setData(bagEntity, getChildFragmentManager());
        } else if (bagEntity instanceof PresentEntity && ((PresentEntity) bagEntity).giftBrandInfo != null ||
                bagEntity instanceof SkinGiftInfo.SkinProductInfo && ((SkinGiftInfo.SkinProductInfo) bagEntity).giftBrandInfo != null
                || bagEntity instanceof GiftUpgradeInfo.UpgradeProductInfo && ((GiftUpgradeInfo.UpgradeProductInfo) bagEntity).giftBrandInfo != null) {
            giftDesInfoLayout.setVisibility(View.VISIBLE);
            giftDesInfoLayout.setDialogFragment(this);
            giftDesInfoLayout.updateSponsorInfo(bagEntity, false);
        } else {
            // INVISIBLE rather than GONE, so the row keeps its space and the layout does not
            // shift.
            giftDesInfoLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The gift tab is indexed by currentPageIndex, the bag by currentIndex. An index past the size
     * gives null, and a key with no stored helper gives null too.
     */
    public final PageSnapHelper getCurrentPresent() {
        if ((isGiftTab) && firstPresenters.size() > 0 && firstPresenters.size() > currentPageIndex)
            return firstPresenters.get(currentPageIndex);
        if ((!isGiftTab) && bagPageHelpers.size() > 0 && bagPageHelpers.size() > currentIndex)
            return bagPageHelpers.get(currentIndex);
        return null;
    }


    /**
     * Acts only when currentTabType > 0. It shows the bag strip and pager and selects bag page 1.
     */
    public void showTabsForFirstPage() {
        if (!isAdded()) {
            return;
        }
        if (firstTabStrip != null && bagPager != null) {
            if (currentTabType > 0) {
                firstTabStrip.setVisibility(View.INVISIBLE);
                viewPager.setVisibility(View.INVISIBLE);
                secondTabStrip.setVisibility(View.VISIBLE);
                bagPager.setVisibility(View.VISIBLE);
                bagPager.setCurrentItem(1);
            }
        }
    }

    /**
     * Returns the positions of non-null entries that pass the corner mark check. A null or empty
     * list gives an empty result.
     */
    public final List<Integer> collectCornerMarkIndexes(ArrayList<? extends IBagEntity> bagEntities) {
        List<Integer> result = new ArrayList<>();
        if(bagEntities == null || bagEntities.size() <= 0)
            return result;
        for(int i=0; i<bagEntities.size(); i++){
            if(bagEntities.get(i) != null){
                IBagEntity bagEntity = bagEntities.get(i);
                if(com.iqiyi.ishow.beans.present.CornerMark() == null
                        || com.iqiyi.ishow.beans.present.CornerMark().middleBelow2 == null
                        || TextUtils.isEmpty(com.iqiyi.ishow.beans.present.CornerMark().middleBelow2.url))
                    continue;
                result.add(i);
            }
        }
        return result;
    }


    /**
     * Shows the gift pager and selects the first presentBags entry whose type string equals
     * currentTabType. If none matches, the page and currentTabIndex stay as they were.
     */
    public void selectTabByType() {
        if (!isAdded()) {
            return;
        }
        if (viewPager != null) {
            if (currentTabType > 0) {
                firstTabStrip.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                secondTabStrip.setVisibility(View.INVISIBLE);
                bagPager.setVisibility(View.INVISIBLE);
                if (ShowRequests.presentBags.size() > 0) {
                    for (int i = 0; i < ShowRequests.presentBags.size(); i++) {
                        if (TextUtils.equals(ShowRequests.presentBags.get(i).type, String.valueOf(currentTabType))) {
                            viewPager.setCurrentItem(i);
                            currentTabIndex = i;
                            break;
                        }
                    }
                }
            }
        }
    }

    public View getCurrentQuickView() {
        if (quickSenderView != null && quickSenderView.getVisibility() == View.VISIBLE && quickSenderView.hasCurrentView())
            return quickSenderView.getCurrentView();
        return null;
    }

    /**
     * Same as showTabsForFirstPage, but selects bag page 2.
     */
    public void showTabsForSecondPage() {
        if (!isAdded()) {
            return;
        }
        if (firstTabStrip != null && bagPager != null) {
            if (currentTabType > 0) {
                firstTabStrip.setVisibility(View.INVISIBLE);
                viewPager.setVisibility(View.INVISIBLE);
                secondTabStrip.setVisibility(View.VISIBLE);
                bagPager.setVisibility(View.VISIBLE);
                bagPager.setCurrentItem(2);
            }
        }
    }

    @Override
    public void registerNotifications() {
        NotificationCenter.getInstance().addObserver(this, 2163);
        NotificationCenter.getInstance().addObserver(this, 2183);
        NotificationCenter.getInstance().addObserver(this, 1963);
        NotificationCenter.getInstance().addObserver(this, 2062);
        NotificationCenter.getInstance().addObserver(this, 2061);
        NotificationCenter.getInstance().addObserver(this, 2171);
        NotificationCenter.getInstance().addObserver(this, 1965);
        NotificationCenter.getInstance().addObserver(this, 2031);
        NotificationCenter.getInstance().addObserver(this, 1955);
        NotificationCenter.getInstance().addObserver(this, 2160);
        NotificationCenter.getInstance().addObserver(this, 2260);
        NotificationCenter.getInstance().addObserver(this, 2209);
        NotificationCenter.getInstance().addObserver(this, 2277);
        NotificationCenter.getInstance().addObserver(this, 600200);
        NotificationCenter.getInstance().addObserver(this, 2063);
    }

    /**
     * Same index rules as getCurrentPresent. The adapter itself may be null.
     */
    public final GiftGridAdapter getCurrentAdapter() {
        if ((isGiftTab) && giftRecyclerViews.size() > 0 && giftRecyclerViews.size() > currentPageIndex)
            return (GiftGridAdapter) giftRecyclerViews.get(currentPageIndex).getAdapter();
        if ((!isGiftTab) && bagRecyclerViews.size() > 0 && bagRecyclerViews.size() > currentIndex)
            return (GiftGridAdapter) bagRecyclerViews.get(currentIndex).getAdapter();
        return null;
    }


    /**
     * The effect fragment is shown through fragmentManager, which must be set before this call.
     */
    public void showRocketEffect(final ChipConvert rocketConvert, String currentTime) {
        handler.c(new Runnable() {
            @Override
            public void run() {
                // The state-loss variant avoids an exception if the host state has already been
                // saved when the delayed dismiss runs.
                dismissAllowingStateLoss();
            }
        }, 1000);
        RocketChipEffectFragment rocketChipEffectFragment = new RocketChipEffectFragment();
        rocketChipEffectFragment.setData(fragmentManager, rocketConvert, currentTime);
        rocketChipEffectFragment.show(fragmentManager, "RocketChipEffectFragment");
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // 记录礼物栏打开
        LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(), "礼物栏", 0, "-", "打开礼物栏", "用户触发礼物栏打开"));
    }

    /**
     * Null when the index is past the active tab's list, the adapter is missing, or nothing is
     * selected.
     */
    public final ArrayList<String> getEffectCounts(int index) {
        if ((isGiftTab && giftRecyclerViews.size() <= index) || (!isGiftTab && bagRecyclerViews.size() <= index)) {
            return null;
        }
        GiftGridAdapter adapter = isGiftTab ? (GiftGridAdapter) giftRecyclerViews.get(index).getAdapter() : (GiftGridAdapter) bagRecyclerViews.get(index).getAdapter();
        if (adapter != null && adapter.getSelectedIndex() >= 0 && adapter.getSelectedItem() != null) {
            return adapter.getSelectedItem().effectCount();
        }
        return null;
    }

    /**
     * Only a FragmentEntity has exchange items. Each item is tagged in place with the fragment id
     * and, if there is an action, its effect URL.
     */
    public final void showExchangeEffect(IBagEntity bagEntity) {
        if(bagEntity == null)
            return;
        if(!(bagEntity instanceof FragmentEntity))
            return;
        ArrayList<IBagEntity> exchangeItemEntities = new ArrayList<>();
        FragmentEntity fragmentEntity = (FragmentEntity) bagEntity;
        for(FragmentEntity.ExchangeItems exchangeItem : fragmentEntity.exchangeItems){
            exchangeItem.setFragmentId(fragmentEntity.fragmentId);
            if(fragmentEntity.action != null)
                exchangeItem.setEffectUrl(fragmentEntity.action.effectUrl);
            exchangeItemEntities.add(exchangeItem);
        }
        // This detail view goes into bagContainer and is built only when no detail view exists.
        if (bagSendView == null) {
            hideQuickSenderIfShown();
            bagSendView = new BackpackDetailView(getContext(), bagContainer, bagEntity, anchorInfo, exchangeItemEntities, false);
            bagSendView.setDialogFragment(this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            bagSendView.setLayoutParams(layoutParams);
            bagContainer.addView(bagSendView);
        }
    }

    /**
     * Null in the same cases as getEffectCounts.
     */
    public final ArrayList<NumIconInfos> getNumInfos(int index) {
        if ((isGiftTab && giftRecyclerViews.size() <= index) || (!isGiftTab && bagRecyclerViews.size() <= index)) {
            return null;
        }
        GiftGridAdapter adapter = isGiftTab ? (GiftGridAdapter) giftRecyclerViews.get(index).getAdapter() : (GiftGridAdapter) bagRecyclerViews.get(index).getAdapter();
        if (adapter != null && adapter.getSelectedIndex() >= 0 && adapter.getSelectedItem() != null) {
            return adapter.getSelectedItem().countNumInfo();
        }
        return null;
    }

    /**
     * Builds the product list shown by the detail view. For a present, a non-empty upgrade list
     * wins over the skin list. Product objects are changed in place, so their new price, key and
     * payment fields stay on the entity's own list items.
     */
    public final void showGiftEffect(IBagEntity bagEntity) {
        if(bagEntity == null)
            return;
        try {
            boolean isPresent = bagEntity instanceof PresentEntity;
            boolean isBag = bagEntity instanceof BagEntity;
            boolean isSkinProduct = bagEntity instanceof SkinGiftInfo.SkinProductInfo;
            ArrayList<IBagEntity> productEntities = new ArrayList<>();
           if(!isPresent && !isBag && !isSkinProduct)
               return;
            if (isPresent) {
                PresentEntity presentEntity = (PresentEntity) bagEntity;
                if (presentEntity.upgradeInfo != null && presentEntity.upgradeInfo.productList != null && presentEntity.upgradeInfo.productList.size() > 0)
                    for (GiftUpgradeInfo.UpgradeProductInfo productInfo : presentEntity.upgradeInfo.productList) {
                        if (productInfo != null) {
                            productInfo.setPrice(presentEntity.price());
                            productInfo.setCurrentLevel(presentEntity.upgradeInfo.currentLevel);
                            productInfo.setMoney_type(presentEntity.paymentMethod());
                            productInfo.setKey(presentEntity.key);
                            GiftDesDetailInfo detailInfo = new GiftDesDetailInfo();
                            copyDesDetail(productInfo.name(), detailInfo, presentEntity.giftDesInfo());
                            productInfo.setGiftDesDetailInfo(detailInfo);
                            productInfo.upgradeInfo = presentEntity.upgradeInfo;
                            productEntities.add(productInfo);
                        }
                    }
                else if (presentEntity.skinGiftInfo != null && presentEntity.skinGiftInfo.skinProductInfoList != null && presentEntity.skinGiftInfo.skinProductInfoList.size() > 0) {
                    // Updates the description row from the first skin product before the detail
                    // view opens.
                    onBagUsed(presentEntity.skinGiftInfo.skinProductInfoList.get(0));
                    for (SkinGiftInfo.SkinProductInfo skinProductInfo : presentEntity.skinGiftInfo.skinProductInfoList) {
                        if (skinProductInfo != null) {
                            // Present skins show totalPrice as their price.
                            skinProductInfo.setPrice(skinProductInfo.totalPrice);
                            skinProductInfo.setMoney_type(presentEntity.paymentMethod());
                            skinProductInfo.setKey(presentEntity.key);
                            skinProductInfo.skinGiftInfo = presentEntity.skinGiftInfo;
                            productEntities.add(skinProductInfo);
                        }
                    }
                }
            }
            if (isSkinProduct) {
                SkinGiftInfo.SkinProductInfo productInfo = (SkinGiftInfo.SkinProductInfo) bagEntity;
                if (productInfo.skinGiftInfo != null && productInfo.skinGiftInfo.skinProductInfoList != null && productInfo.skinGiftInfo.skinProductInfoList.size() > 0)
                    for (SkinGiftInfo.SkinProductInfo skinProductInfo : productInfo.skinGiftInfo.skinProductInfoList) {
                        if (skinProductInfo != null) {
                            // Entries that are not skins lose their corner info.
                            if (!skinProductInfo.isSkin) {
                                skinProductInfo.cornerInfo = null;
                            }
                            skinProductInfo.setMoney_type(productInfo.money_type);
                            skinProductInfo.skinGiftInfo = productInfo.skinGiftInfo;
                            productEntities.add(skinProductInfo);
                        }
                    }
            }
            if (isBag) {
                BagEntity info = (BagEntity) bagEntity;
                if (info.skinGiftInfo != null && info.skinGiftInfo.skinProductInfoList != null && info.skinGiftInfo.skinProductInfoList.size() > 0) {
                    onBagUsed(info.skinGiftInfo.skinProductInfoList.get(0));
                    for (SkinGiftInfo.SkinProductInfo skinProductInfo : info.skinGiftInfo.skinProductInfoList) {
                        if (skinProductInfo != null) {
                            // In the bag, entries that are not skins get an empty price string.
                            skinProductInfo.setPrice(!skinProductInfo.isSkin ? "" : skinProductInfo.price);
                            skinProductInfo.setKey(info.key);
                            skinProductInfo.setMoney_type(skinProductInfo.money_type);
                            skinProductInfo.skinGiftInfo = info.skinGiftInfo;
                            productEntities.add(skinProductInfo);
                        }
                    }
                }
            }
            // A detail view is built only when none exists, so a second call while one is shown
            // does nothing.
            if (bagSendView == null && getContext() != null) {
                hideQuickSenderIfShown();
                bagSendView = new BackpackDetailView(getContext(), effectLayout, bagEntity, anchorInfo, productEntities, false);
                // A bag item with a product count of 0 gets setSendState(true).
                if(isBag && ((BagEntity)bagEntity).getProductNum() == 0)
                    bagSendView.setSendState(true);
                bagSendView.setDialogFragment(this);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                bagSendView.setLayoutParams(layoutParams);
                effectLayout.addView(bagSendView);
                // Fling is turned off only on the gift tab, and only when currentPageIndex is
                // inside the list.
                if (giftRecyclerViews == null || currentPageIndex >= giftRecyclerViews.size() || !isGiftTab)
                    return;
                giftRecyclerViews.get(currentPageIndex).setCanFling(false);
            }
        } catch (Exception e) {
            Logger2.logError("lliwu", e.getMessage());
        }
    }
}
