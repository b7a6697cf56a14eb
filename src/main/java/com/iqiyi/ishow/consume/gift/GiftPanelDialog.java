package com.iqiyi.ishow.consume.gift;

import app.account2.LiveRoomState;
import app.account2.ServiceConfig;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.gift.BagEntityListener;
import app.base2.BaseDialogFragment;
import app.card.GiftCacheHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.BannerAdBean;
import com.iqiyi.ishow.beans.GiftEntityAndResult;
import com.iqiyi.ishow.beans.NobleProduct;
import com.iqiyi.ishow.beans.present.BagEntity;
import com.iqiyi.ishow.beans.present.CornerMark;
import com.iqiyi.ishow.beans.present.GiftUpgradeInfo;
import com.iqiyi.ishow.beans.present.IBagEntity;
import com.iqiyi.ishow.beans.present.PresentBagEntity;
import com.iqiyi.ishow.beans.present.PresentEntity;
import com.iqiyi.ishow.beans.present.PresentPack;
import com.iqiyi.ishow.beans.present.SkinGiftInfo;
import com.iqiyi.ishow.beans.present.StarlightEntity;
import com.iqiyi.ishow.beans.present.fragment.FragmentEntity;
import com.iqiyi.ishow.consume.gift.view.GiftPagerIndicator;
import com.iqiyi.ishow.consume.gift.view.GiftRecyclerView;
import com.iqiyi.ishow.consume.gift.view.GridPageLayoutManager;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.component.quickgift.view.GiftDialogQuickSenderView;
import com.iqiyi.ishow.liveroom.effect.small.GiftTriggerFlyScreenView;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.PagerSlidingTabStrip;
import app.config6.RuntimeUtils;
import app.widget.DensityUtils;
import app.gift2.GiftGridAdapter;
import app.gift2.GridSpacingDecoration;
import gift.ui.GiftKeyHolder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.log10.Logger2;
import app.net3.ShowRequests;
import app.notify.NotificationCenter;
import app.adapter.PageSnapHelper;
import room.GiftItem;
import app.util4.ToastHelper;

// This file holds part of the class GiftPanelDialog. This part builds and refreshes the gift
// tabs and pages, and handles the results of sending a gift.
public class GiftPanelDialog extends BaseDialogFragment implements NotificationCenter.Observer, View.OnClickListener, BagEntityListener {

    public static boolean globalFlag = false;

    public RelativeLayout headerLayout;
    public TextView sendNumText;
    public GiftPagerIndicator pagerIndicator;
    public GiftTriggerFlyScreenView flyScreenView;
    public TextView bagTabText;
    public TextView bagTab;
    public LinearLayout layoutCount;
    public GiftGridAdapter bagPage;
    public String pendingGiftId;
    public GiftGridAdapter compositeList;
    public String pendingGiftName;
    public GiftGridAdapter chargePanel;
    public RelativeLayout bottomLayout;
    public GiftItem anchorInfo;
    public GiftDialogQuickSenderView quickSenderView;
    public BannerAdBean.Item bannerItem;
    public RelativeLayout bagLayout;
    public ViewGroup bottomContainer;
    public ImageView bannerCImage;
    public RelativeLayout bagContainer;
    public GridSpacingDecoration itemDecoration;
    public LinearLayout giftAndBagBtnLayout;
    public View loadingView;
    public View backgroundView;
    public View bottomBar2;
    public ViewPager viewPager;
    public GiftTabPagerAdapter bagAdapter;
    public GiftTabPagerAdapter pagerAdapter;
    public RelativeLayout tabLayout;
    public PagerSlidingTabStrip firstTabStrip;
    public PagerSlidingTabStrip secondTabStrip;
    public TextView sendGiftButton;
    public SimpleDraweeView bannerImage;
    public RelativeLayout bottomBar;
    public boolean hideBrandBadges = false;
    public final String rechargeImageUrl = RuntimeUtils.getTestBuild() ? "https://img.example/fix/sc/gift_chongzhi_normal@2x_bxg.png" : "https://img.example/fix/sc/gift_chongzhi_normal@3x_1653897431784.png";

    public ArrayList<String> firstTitles = new ArrayList<>();
    public ArrayList<String> giftTabIds = new ArrayList<>();
    public Map<String, ArrayList<? extends IBagEntity>> bagMap = new LinkedHashMap<>();

    public ArrayList<GiftRecyclerView> giftRecyclerViews = new ArrayList<>();
    public ArrayList<GiftRecyclerView> bagRecyclerViews = new ArrayList<>();
    public ArrayList<String> allTitles = new ArrayList<>();
    public ArrayList<String> allTypes = new ArrayList<>();
    public boolean isGiftTab = true;

    public boolean busy = false;
    public int currentPageIndex = 0;
    /**
     * This holds the current send number set by setSendNumber, and starts at 1.
     */
    public int columnCount = 1;

    public boolean chipConvertPending = false;
    public int firstPageGiftCount = 0;

    public int pendingCount = 0;

    public List<List<Integer>> pageGiftIds = new ArrayList<>();
    public int lastHiddenBadge = 0;

    /**
     * Rebuilds every gift and bag tab from ShowRequests.presentBags. Tabs of type "999", "997" and
     * "998" go to the bag pager, backed by giftBags, propBags and allBags. All other types go to
     * the gift pager. If the last-sent gift is enabled, its tab and item are preselected.
     */
    public final void initGiftTabs() {
        // These lists are cleared first so that a repeated call does not append duplicate pages
        // and titles.
        giftRecyclerViews.clear();
        firstTitles.clear();
        bagRecyclerViews.clear();
        allTitles.clear();
        pageGiftIds.clear();
        ShowRequests.loadGiftBags(hideBrandBadges);
        ShowRequests.loadFragmentAccountInfo(ServiceConfig.getInstance().getConSource().getFragmentSource());

        if (isGiftTab && ServiceConfig.getInstance().getConSource().isLastGiftEnabled()) {
            // pendingGiftId takes the tab type, which is compared with item.type below.
            // pendingGiftName takes the product or fragment id. Both must be non-empty, or no tab
            // or item is preselected.
            pendingGiftId = getGiftType();
            pendingGiftName = getGiftId();
        } else {
            pendingGiftName = null;
            pendingGiftId = null;
        }
        boolean specialCornerMark = true;
        int position = 0;
        int startIndex = 0;
        for (int index = 0; index < ShowRequests.presentBags.size(); ++index) {
            PresentBagEntity item = ShowRequests.presentBags.get(index);
            GiftRecyclerView recyclerView = new GiftRecyclerView(getContext());
            recyclerView.setScrollbarFadingEnabled(true);

            ArrayList<? extends IBagEntity> itemList = item.item;

            if (isGiftTab) {
                if (!TextUtils.isEmpty(pendingGiftId) && !TextUtils.isEmpty(pendingGiftName)) {
                    if (TextUtils.equals(pendingGiftId, item.type)) {
                        ArrayList<? extends IBagEntity> targetList;
                        boolean hasResult = false;

                        if (TextUtils.equals(item.type, "999")) {
                            targetList = ShowRequests.giftBags;
                        } else if (TextUtils.equals(item.type, "997")) {
                            targetList = ShowRequests.propBags;
                        } else if (TextUtils.equals(item.type, "998")) {
                            targetList = ShowRequests.allBags;
                        } else {
                            targetList = itemList;
                        }

                        // startIndex counts only the non-null entries before the match, so null
                        // entries do not shift the position. A match on a FragmentEntity uses
                        // fragmentId, and any other entity uses productId.
                        for (IBagEntity entity : targetList) {
                            if (null != entity) {
                                if (TextUtils.equals(entity instanceof FragmentEntity ? ((FragmentEntity) entity).fragmentId : entity.productId(), pendingGiftName)) {
                                    hasResult = true;
                                    break;
                                }
                                startIndex++;
                            }
                        }
                        // If the id is not found in this tab, startIndex falls back to 0, so the
                        // first item is selected.
                        if (!hasResult) {
                            startIndex = 0;
                        }
                        // Move the index to the start of its column in the two-row page
                        switch (startIndex % 8) {
                            // Remainders 0 and 7 stay as they are; the others map 1→2, 2→4, 3→6,
                            // 4→1, 5→3, 6→5 within the block of 8. For example, 13 (remainder 5)
                            // becomes 11, and 9 (remainder 1) becomes 10. This turns a row-by-row
                            // index into the position the two-row horizontal grid uses.
                            case 1:
                                startIndex++;
                                break;
                            case 2:
                                startIndex += 2;
                                break;
                            case 3:
                                startIndex += 3;
                                break;
                            case 4:
                                startIndex -= 3;
                                break;
                            case 5:
                                startIndex -= 2;
                                break;
                            case 6:
                                startIndex--;
                                break;
                        }

                        position = index;
                    }
                }
            }
            if (TextUtils.equals(item.type, "999")) {
                ArrayList giftBags = ShowRequests.giftBags;
                bagPage = new GiftGridAdapter<>(chipConvertPending, reorderGridItems(giftBags, true), getContext(), false, item.type);
                bagPage.setListener(panelListener);
                bagPage.setTextColor(hideBrandBadges ? getResources().getColor(R.color.color_333333) : Color.WHITE);
                recyclerView.setAdapter(bagPage);
                if (index == 0 && pagerIndicator != null) {
                    // The indicator shows itemCount / 8 pages using integer division, so 20 items
                    // give 2 and the partial page is not counted.
                    pagerIndicator.updateIndicator(bagPage.getItemCount() / 8, 0);
                }
                setupGridLayout(recyclerView, bagPage);
                if (index == 0 && pagerIndicator != null) {
                    if (giftBags.size() > 0) {
                        // The flag is cleared only by the first tab's first entry: a PresentPack,
                        // or a BagEntity whose entityType is 6, 4, 3 or 2. While busy is set, this
                        // disables the send controls below.
                        if (giftBags.size() > 0 && giftBags.get(0) instanceof PresentPack || giftBags.size() > 0 && giftBags.get(0) instanceof BagEntity && (((IBagEntity) giftBags.get(0)).entityType() == 6 || ((IBagEntity) giftBags.get(0)).entityType() == 4 || ((IBagEntity) giftBags.get(0)).entityType() == 3 || ((IBagEntity) giftBags.get(0)).entityType() == 2)) {
                            specialCornerMark = false;
                        }
                        pagerIndicator.updateIndicator(bagPage.getItemCount() / 8, 0);
                    } else {
                        ShowRequests.loadGiftBags(hideBrandBadges);
                        pagerIndicator.setVisibility(View.GONE);
                    }
                }

                bagMap.put(item.type, reorderGridItems(giftBags, true));
                // Removing the decoration before adding it keeps at most one copy of
                // itemDecoration on the view.
                recyclerView.removeItemDecoration(itemDecoration);
                recyclerView.addItemDecoration(itemDecoration);
                bagRecyclerViews.add(recyclerView);
                allTitles.add(item.title);
                allTypes.add(item.type);
                // Bag tabs are registered by their position in allTypes. Gift tabs, further down,
                // pass the loop index across all bags instead.
                attachPageHelper(allTypes.size() - 1, recyclerView, true, false);
            } else if (TextUtils.equals(item.type, "997")) {
                ArrayList propBags = ShowRequests.propBags;
                chargePanel = new GiftGridAdapter<>(chipConvertPending, reorderGridItems(propBags, true), getContext(), false, item.type);
                chargePanel.setListener(panelListener);
                recyclerView.setAdapter(chargePanel);

                if (index == 0 && pagerIndicator != null) {
                    pagerIndicator.updateIndicator(chargePanel.getItemCount() / 8, 0);
                }

                setupGridLayout(recyclerView, chargePanel);
                bagMap.put(item.type, reorderGridItems(propBags, true));
                recyclerView.removeItemDecoration(itemDecoration);
                recyclerView.addItemDecoration(itemDecoration);

                bagRecyclerViews.add(recyclerView);
                allTitles.add(item.title);
                allTypes.add(item.type);
                attachPageHelper(allTypes.size() - 1, recyclerView, true, false);
            } else if (TextUtils.equals(item.type, "998")) {
                ArrayList allBags = ShowRequests.allBags;
                recyclerView.setAdapter(compositeList = new GiftGridAdapter<>(chipConvertPending, reorderGridItems(allBags, false), getContext(), false, item.type));

                if (index == 0 && pagerIndicator != null) {
                    // This tab is counted in pages of 4 on a two-span grid. For example, 10 items
                    // give 2 pages.
                    pagerIndicator.updateIndicator(compositeList.getItemCount() / 4, 0);
                }

                int columns = 2;
                GridPageLayoutManager layoutManager = new GridPageLayoutManager(getContext(), columns, RecyclerView.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);
                compositeList.setListener(panelListener);
                bagMap.put(item.type, reorderGridItems(allBags, true));
                recyclerView.removeItemDecoration(itemDecoration);
                recyclerView.addItemDecoration(itemDecoration);

                bagRecyclerViews.add(recyclerView);
                allTitles.add(item.title);
                allTypes.add(item.type);
                attachPageHelper(allTypes.size() - 1, recyclerView, true, true);
            } else {
                ArrayList<IBagEntity> temp = new ArrayList<>();
                // In room type "6", only PresentEntity items whose subType is not "2" are kept. If
                // that leaves nothing, or the room is of another type, the full list is used.
                if (anchorInfo != null && TextUtils.equals(anchorInfo.getRoomType(), "6")) {
                    for (IBagEntity entity : itemList) {
                        if (entity instanceof PresentEntity) {
                            if (!TextUtils.equals(((PresentEntity) entity).getSubType(), "2")) {
                                temp.add(entity);
                            }
                        }
                    }
                }

                GiftGridAdapter adapter;
                // pageGiftIds only gains an entry in the unfiltered branch.
                if (temp.isEmpty()) {
                    ArrayList reordered = reorderGridItems(itemList, true);
                    List<Integer> specialIndices = collectCornerMarkIndexes(reordered);
                    pageGiftIds.add(specialIndices);
                    adapter = new GiftGridAdapter<>(chipConvertPending, reordered, getContext(), false, item.type);
                } else {
                    adapter = new GiftGridAdapter<>(chipConvertPending, reorderGridItems(temp, true), getContext(), false, item.type);
                }

                recyclerView.setAdapter(adapter);
                adapter.setListener(panelListener);
                adapter.setTextColor(hideBrandBadges ? getResources().getColor(R.color.color_333333) : Color.WHITE);

                if (index == 0 && pagerIndicator != null) {
                    pagerIndicator.updateIndicator(adapter.getItemCount() / 8, 0);
                }

                setupGridLayout(recyclerView, adapter);
                // -1 is MATCH_PARENT, for both width and height.
                recyclerView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                bagMap.put(item.type, reorderGridItems(itemList, true));
                recyclerView.removeItemDecoration(itemDecoration);
                recyclerView.addItemDecoration(itemDecoration);
                giftRecyclerViews.add(recyclerView);
                firstTitles.add(item.title);
                giftTabIds.add(item.type);
                attachPageHelper(index, recyclerView, false, false);
            }
        }

        // The send controls are disabled only when busy is set and the first tab cleared
        // specialCornerMark. In every other case they are enabled.
        if (busy) {
            if (specialCornerMark) {
                sendNumText.setEnabled(true);
                sendGiftButton.setEnabled(true);
                layoutCount.setEnabled(true);
            } else {
                sendNumText.setEnabled(false);
                sendGiftButton.setEnabled(false);
                layoutCount.setEnabled(false);
            }
        } else {
            sendNumText.setEnabled(true);
            sendGiftButton.setEnabled(true);
            layoutCount.setEnabled(true);
        }

        refreshCurrentEntity();
        bagAdapter.notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();
        firstPageGiftCount = position;
        pendingCount = startIndex;
        // position starts at 0 and is only set to a loop index, so it is never negative. This
        // branch therefore runs whenever viewPager is set and the gift tab is showing.
        if (viewPager != null && isGiftTab && (position >= 0 || startIndex > 0)) {
            clearGiftCache2();
            viewPager.setCurrentItem(position, false);

            // This selects the target item in the current adapter. With no match, startIndex is 0
            // and the first item is selected.
            if (getCurrentAdapter() != null) getCurrentAdapter().onItemClick(startIndex);
            // The posted runnables run after this method returns. Each one acts only if the page
            // is still oldPage, so a page switch made in between is not overridden.
            int oldPage = currentPageIndex;

            if (getCurrentPresent() != null) {
                PageSnapHelper.SnapCallback callback = getCurrentPresent().getCallback();
                // The page is the end offset divided by the page size. With no callback,
                // startIndex 11 and page size 8 give page 1. Items on the first page give 0, and
                // nothing is posted.
                int totalPages = (callback != null
                        ? callback.getEndOffset(getCurrentPresent().getRecyclerView(), startIndex)
                        : startIndex) / getCurrentPresent().getPageSize();
                if (totalPages > 0) {
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {

                            if (oldPage == getCurrentPage(GiftPanelDialog.this)) {
                                getGiftSender(GiftPanelDialog.this).setCurrentPage(totalPages);
                            }

                            if (getPagerIndicator(GiftPanelDialog.this) != null) {
                                getPagerIndicator(GiftPanelDialog.this).updateIndicator(getBagHolder(GiftPanelDialog.this).getItemCount() / getGiftSender(GiftPanelDialog.this).getPageSize(), totalPages);
                            }
                        }
                    });
                }
            } else if (currentPageIndex >= 0 && currentPageIndex < giftRecyclerViews.size()) {
                int scrollPosition = startIndex;
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        if (oldPage == getCurrentPage(GiftPanelDialog.this)) {
                            ((GiftRecyclerView) getRecyclerViews(GiftPanelDialog.this).get(getCurrentPage(GiftPanelDialog.this))).scrollToPosition(scrollPosition);
                        }
                    }
                });
            }
        }
    }

    /**
     * Applies the light style when hideBrandBadges is set, then requests the gift lists. Tabs are
     * rebuilt in the callback.
     */
    public final void loadGiftList() {
        if (hideBrandBadges) {
            backgroundView.setBackgroundColor(Color.parseColor("#f0f0f0"));
            backgroundView.setAlpha(1f);
            bagContainer.setBackgroundColor(Color.WHITE);
            giftAndBagBtnLayout.setBackgroundResource(R.drawable.sx_beibao_normal);
            bagTabText.setBackgroundResource(R.drawable.sx_liwu_selected);
            bagTabText.setText("");
            bagTab.setTextColor(getResources().getColor(R.color.color_999999));

            bagTab.setBackgroundResource(R.drawable.bg_transparent);
            bagTab.setText("");

            bottomBar2.setVisibility(View.GONE);

            pagerIndicator.setResId(R.drawable.bg_gift_dialog_indicator_selector_private);
            firstTabStrip.setTextColorResource(R.color.selector_tab_textcolor_private);
            secondTabStrip.setTextColorResource(R.color.selector_tab_textcolor_private);

            sendGiftButton.setBackgroundResource(R.drawable.bg_tv_send_gift_private);
            // This cast assumes the send button sits in a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sendGiftButton.getLayoutParams();
            params.width = DensityUtils.dp2px(getContext(), 60.0f);
            params.height = DensityUtils.dp2px(getContext(), 30.0f);
            sendGiftButton.setLayoutParams(params);

            adjustHelpIconMargin();

        } else {
            sendGiftButton.setBackgroundResource(R.drawable.bg_tv_send_gift);
        }
        loadingView.setVisibility(View.VISIBLE);

        // The "msg" source is sent only when hideBrandBadges is set; otherwise an empty string is
        // sent.
        ShowRequests.requestPresentBags(getRoomId(), getUserId(), hideBrandBadges ? "msg" : "", new ShowRequests.PresentBagCallback() {
            @Override
            public void onError() {
                // The toast is shown before the lifecycle check, so it appears even if the dialog
                // has already gone. Views are touched only while it is still attached.
                ToastHelper.showLongRes(R.string.get_gift_list_error);
                if (getActivity() == null || getActivity().isFinishing() || isRemoving() || isDetached()) {
                    return;
                }
                GiftPanelDialog.getDividerView(GiftPanelDialog.this).setVisibility(View.GONE);
                GiftPanelDialog.getLeftArrowLayout(GiftPanelDialog.this).setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess() {
                // A reply that arrives after the dialog is removed, detached or its activity is
                // finishing is dropped before any view is used.
                if (getActivity() == null || getActivity().isFinishing() || isRemoving() || isDetached()) {
                    return;
                }
                GiftPanelDialog.getDividerView(GiftPanelDialog.this).setVisibility(View.GONE);
                GiftPanelDialog.reloadGifts(GiftPanelDialog.this);

                // The "998" and "997" tabs, and the busy state, open the matching bag tab and then
                // click the count view. Otherwise a positive tab type selects its tab.
                if (!isBusy(GiftPanelDialog.this) && !StringUtils.looseEquals(getPageOffset(GiftPanelDialog.this), "998") && !StringUtils.looseEquals(getPageOffset(GiftPanelDialog.this), "997")) {
                    if (!isBusy(GiftPanelDialog.this) && !StringUtils.looseEquals(getPageOffset(GiftPanelDialog.this), "997")) {
                        Logger2.logError("GiftPanel", "tabType = " + GiftPanelDialog.getPageOffset(GiftPanelDialog.this));
                        if (GiftPanelDialog.getPageOffset(GiftPanelDialog.this) > 0) {
                            selectTabByType();
                        }
                    } else {
                        if (StringUtils.looseEquals(getPageOffset(GiftPanelDialog.this), "997")) {
                            showTabsForSecondPage();
                        }
                        GiftPanelDialog.getCountView(GiftPanelDialog.this).performClick();
                    }
                } else {
                    if (StringUtils.looseEquals(getPageOffset(GiftPanelDialog.this), "998")) {
                        showTabsForFirstPage();
                    } else if (StringUtils.looseEquals(getPageOffset(GiftPanelDialog.this), "997")) {
                        showTabsForSecondPage();
                    }
                    GiftPanelDialog.getCountView(GiftPanelDialog.this).performClick();
                }

                // If the last loaded index is 0, the first index is selected again.
                if (GiftPanelDialog.getLastLoadedIndex(GiftPanelDialog.this) == 0) {
                    GiftPanelDialog.selectIndex(GiftPanelDialog.this, 0);
                }

            }
        });

        // These notifications run right away, before the request's callback.
        bagAdapter.notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Updates the quick-send view and bag counts after a send. The null and room checks apply only
     * when hideBrandBadges is false.
     */
    public final void onGiftSent(GiftEntityAndResult giftEntityAndResult) {
        if (!hideBrandBadges) {
            if (giftEntityAndResult == null || giftEntityAndResult.entity == null) {
                return;
            }
            if (anchorInfo == null || !TextUtils.equals(giftEntityAndResult.roomId, anchorInfo.getRoomId())) {
                return;
            }
        }

        int num = 1;
        if (getCurrentAdapter() != null && getCurrentAdapter().getSelectedItem() != null) {
            if (!getCurrentAdapter().getSelectedItem().productId().equals(giftEntityAndResult.entity.productId())) {
                if (flyScreenView != null) {
                    flyScreenView.setQuickChangeProduct(true);
                }
            }
        }

        String pid = giftEntityAndResult.entity.productId();

        if (flyScreenView != null) {
            flyScreenView.setQuickChangeProduct(false);
        }

        if (quickSenderView == null) {
            return;
        }

        if (TextUtils.isEmpty(pid)) {
            return;
        }

        // The count is reset and the fly-screen view restarted only when the sent product differs
        // from the one the quick sender already shows.
        boolean isQuickGift = TextUtils.equals(quickSenderView.getProductId(), pid);

        if (!isQuickGift) {
            quickSenderView.setCount(giftEntityAndResult.num);

            if (flyScreenView != null) {
                flyScreenView.resetAndShow();
            }
        }

        clearGiftCache();
        // Private-message sends leave the quick sender unchanged.
        if (!giftEntityAndResult.isPrivateMsg) {
            quickSenderView.setProductId(pid);
            quickSenderView.onGiftSend(giftEntityAndResult, !isQuickGift);
            quickSenderView.animateVisibility(true, !isQuickGift);
        }

        reportQuickSend();

        // In multi-anchor mode, the amount deducted is the send number times the selected anchor
        // count. For example, sending 10 to 3 anchors deducts 30.
        if (LiveRoomState.getInstance().isMultiAnchorMode()) {
            num = giftEntityAndResult.getSelectedAnchorNum();
        }

        // Only bag items, including skin items that came from the bag, have their stock adjusted.
        if (giftEntityAndResult.entity instanceof BagEntity) {
            handleGiftSendResult(giftEntityAndResult.sendResult, giftEntityAndResult.entity, columnCount * num);
        } else if (giftEntityAndResult.entity instanceof SkinGiftInfo.SkinProductInfo && ((SkinGiftInfo.SkinProductInfo) giftEntityAndResult.entity).fromBag) {
            handleGiftSendResult(giftEntityAndResult.sendResult, giftEntityAndResult.entity, columnCount * num);
        }
    }

    /**
     * columnCount stores the chosen send number. onGiftSent multiplies the deducted amount by it.
     */
    public final void setSendNumber(int number) {
        sendNumText.setText(getString(R.string.gift_send_num_suffix, number));
        columnCount = number;
    }

    /**
     * Stock is consumed only when the bag tab has a BagEntity selected.
     */
    public final void setBagSelectedCount(int delta) {
        if (bagPage == null) {
            return;
        }

        if (bagPage.getSelectedIndex() >= 0 && bagPage.getSelectedItem() instanceof BagEntity && bagPage.getSelectedItem() != null) {
            bagPage.consumeProduct(delta);
        }
    }

    /**
     * Applies a newly chosen entity to the selected grid cell and shows the send button. With a
     * null entity, only the button is shown.
     */
    public final void updateSelectedEntity(IBagEntity entity) {
        if (entity != null) {
            if (quickSenderView != null && quickSenderView.isShowing()) {
                quickSenderView.onCountdownFinished();
            }

            GiftGridAdapter currentAdapter = getCurrentAdapter();
            if (currentAdapter != null) {
                IBagEntity oldEntity = currentAdapter.getSelectedItem();
                // An upgrade choice overwrites the old selected entity in place, so the cell keeps
                // its position. Only the listed entity types are updated, and StarlightEntity does
                // not receive effectCount.
                if (oldEntity != null && !TextUtils.equals(oldEntity.productId(), entity.productId()) && entity instanceof GiftUpgradeInfo.UpgradeProductInfo) {
                    if (oldEntity instanceof PresentEntity) {
                        PresentEntity temp = (PresentEntity) oldEntity;
                        temp.setProductId(entity.productId());
                        temp.setName(entity.name());
                        temp.setImageUrl(entity.imageUrl());
                        temp.setCornerMark(entity.CornerMark());
                        temp.setGiftDesDetailInfo(entity.giftDesInfo());
                        temp.setkey(entity.key());
                        temp.setNoMore(entity.noMore());
                        temp.setCount(entity.count());
                        temp.setNum_icon_infos(entity.countNumInfo());
                        temp.setEffectCount(entity.effectCount());
                    } else if (oldEntity instanceof BagEntity) {
                        BagEntity temp = (BagEntity) oldEntity;
                        temp.setProductId(entity.productId());
                        temp.setName(entity.name());
                        temp.setImageUrl(entity.imageUrl());
                        temp.setCornerMark(entity.CornerMark());
                        temp.setGiftDesDetailInfo(entity.giftDesInfo());
                        temp.setkey(entity.key());
                        temp.setNoMore(entity.noMore());
                        temp.setCount(entity.count());
                        temp.setNum_icon_infos(entity.countNumInfo());
                        temp.setEffectCount(entity.effectCount());
                    } else if (oldEntity instanceof NobleProduct) {
                        NobleProduct temp = (NobleProduct) oldEntity;
                        temp.setProductId(entity.productId());
                        temp.setName(entity.name());
                        temp.setImageUrl(entity.imageUrl());
                        temp.setCornerMark(entity.CornerMark());
                        temp.setGiftDesDetailInfo(entity.giftDesInfo());
                        temp.setkey(entity.key());
                        temp.setNoMore(entity.noMore());
                        temp.setCount(entity.count());
                        temp.setNum_icon_infos(entity.countNumInfo());
                        temp.setEffectCount(entity.effectCount());
                    } else if (oldEntity instanceof StarlightEntity) {
                        StarlightEntity temp = (StarlightEntity) oldEntity;
                        temp.setProductId(entity.productId());
                        temp.setName(entity.name());
                        temp.setImageUrl(entity.imageUrl());
                        temp.setCornerMark(entity.CornerMark());
                        temp.setGiftDesDetailInfo(entity.giftDesInfo());
                        temp.setkey(entity.key());
                        temp.setNoMore(entity.noMore());
                        temp.setCount(entity.count());
                        temp.setNum_icon_infos(entity.countNumInfo());
                    }
                    // The map is created on first use. The entry is keyed by oldEntity.key(), read
                    // after setkey above.
                    if (GiftCacheHolder.upgradedEntities == null) {
                        GiftCacheHolder.upgradedEntities = new HashMap<>();
                    }
                    GiftCacheHolder.upgradedEntities.put(oldEntity.key(), oldEntity);
                }

                if (entity instanceof SkinGiftInfo.SkinProductInfo) {
                    if (!((SkinGiftInfo.SkinProductInfo) entity).fromBag) {
                        if (((SkinGiftInfo.SkinProductInfo) entity).isSkin) {
                            currentAdapter.replaceItem(entity);
                        } else {
                            // This reads skinProductInfoList items 0 and 1. The catch covers a
                            // shorter list or a missing value, in which case the cell is not
                            // replaced.
                            try {
                                // Item 0 takes item 1's corner info before it replaces the cell.
                                CornerMark cornerMark2 = ((SkinGiftInfo.SkinProductInfo) entity).skinGiftInfo.skinProductInfoList.get(1).cornerInfo;
                                ((SkinGiftInfo.SkinProductInfo) entity).skinGiftInfo.skinProductInfoList.get(0).cornerInfo = cornerMark2;

                                currentAdapter.replaceItem(((SkinGiftInfo.SkinProductInfo) entity).skinGiftInfo.skinProductInfoList.get(0));
                            } catch (Throwable x) {
                                x.printStackTrace();
                            }
                        }
                    } else {
                        SkinGiftInfo.SkinProductInfo skinProductInfo2 = ((SkinGiftInfo.SkinProductInfo) entity).skinGiftInfo.skinProductInfoList.get(0);
                        // For a skin item that came from the bag, only the key of the first skin
                        // product is recorded; the cell is not replaced.
                        GiftKeyHolder.getInstance().setKey(skinProductInfo2.productId);
                        com.iqiyi.ishow.beans.present.CornerMark().middleBelow2 = null;
                    }
                }

                int position = currentAdapter.getSelectedIndex();
                Logger2.logError("TAG", "222 position: " + position);
                // notifyItemChanged is skipped when nothing is selected (-1) or the index is past
                // the end.
                if (position > -1 && position < currentAdapter.getItemCount()) {
                    currentAdapter.notifyItemChanged(position);
                }
            }
        }

        if (sendGiftButton != null) {
            sendGiftButton.setVisibility(View.VISIBLE);
        }
    }

}
