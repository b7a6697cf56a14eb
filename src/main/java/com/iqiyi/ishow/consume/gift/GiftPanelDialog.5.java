package com.iqiyi.ishow.consume.gift;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import app.base2.BaseDialogFragment;
import app.widget.DensityUtils;
import app.gift.BagEntityListener;
import app.gift2.GiftGridAdapter;
import app.net3.ShowRequests;
import app.notify.NotificationCenter;
import app.util4.AppUtils;
import com.iqiyi.ishow.beans.ChipConvert;
import com.iqiyi.ishow.beans.present.BagEntity;
import com.iqiyi.ishow.beans.present.GiftBanner;
import com.iqiyi.ishow.beans.present.IBagEntity;
import com.iqiyi.ishow.beans.present.PresentEntity;
import com.iqiyi.ishow.beans.present.fragment.FragmentEntity;
import com.iqiyi.ishow.consume.gift.view.CompositeFragmentEffectView;
import com.iqiyi.ishow.consume.gift.view.GiftRecyclerView;

import g60.lpt8;
import java.util.ArrayList;

public class GiftPanelDialog extends BaseDialogFragment implements NotificationCenter.Observer, View.OnClickListener, BagEntityListener {

    public ImageView helpIcon;
    public ImageView bannerBImage, bannerCImage;
    public boolean bannerShown;
    public TextView compositeBtn;
    public LinearLayout backpackFeaturesLayout;
    public CompositeFragmentEffectView effectView;
    public ViewStub effectStub;
    public RelativeLayout contentLayout;
    public FragmentManager fragmentManager;

    public GiftPagerAdapter pagerAdapter;

    public ArrayList<GiftRecyclerView> giftRecyclerViews = new ArrayList<GiftRecyclerView>();
    public ArrayList<GiftRecyclerView> bagRecyclerViews = new ArrayList<GiftRecyclerView>();

    public RelativeLayout bottomLayout;
    public RelativeLayout bagLayout;
    public RelativeLayout bottomBar;
    public RelativeLayout tabLayout;
    public ArrayList<String> allTypes = new ArrayList<String>();
    public boolean isGiftTab = true;
    public int currentIndex = 0;
    public ViewGroup bottomContainer;
    public boolean chipConvertPending = false;

    // Shows the entity's banner: type "1" goes to helpIcon, any other type to bannerBImage
    public final void updateBanner(IBagEntity entity) {
        // While a chip conversion is pending, nothing is changed, not even the bottom margin
        // below.
        if (chipConvertPending) {
            return;
        }
        // The margin is reset to 0 for any entity, including null or an unhandled type. Those skip
        // every branch below and leave the banner views as they were.
        RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) bottomContainer.getLayoutParams();
        bottomLayoutParams.bottomMargin = DensityUtils.dp2px(getContext(), 0.0F);
        bottomContainer.setLayoutParams(bottomLayoutParams);
        if (entity instanceof BagEntity) {
            if (((BagEntity) entity).giftBanner == null || TextUtils.isEmpty(((BagEntity) entity).giftBanner.imgUrl)) {
                helpIcon.setVisibility(View.GONE);
                bannerBImage.setVisibility(View.GONE);
                // bannerCImage appears only when the entity has no usable banner and bannerShown
                // is set. Both banner branches hide it.
                bannerCImage.setVisibility(bannerShown ? View.VISIBLE : View.GONE);
            } else {
                if (TextUtils.equals(((BagEntity) entity).giftBanner.type, "1")) {
                    helpIcon.setVisibility(View.VISIBLE);
                    bannerBImage.setVisibility(View.GONE);
                    bannerCImage.setVisibility(View.GONE);
                    // The tag carries the banner action as JSON for later click handling. Only
                    // this type "1" branch binds a listener.
                    helpIcon.setTag(AppUtils.gson.toJson(((BagEntity) entity).giftBanner.action));
                    lpt8.u(getContext()).m(((BagEntity) entity).giftBanner.imgUrl).g().i(helpIcon);
                    bindBannerListener();
                } else {
                    bannerBImage.setVisibility(View.VISIBLE);
                    helpIcon.setVisibility(View.GONE);
                    bannerCImage.setVisibility(View.GONE);
                    bannerBImage.setTag(AppUtils.gson.toJson(((BagEntity) entity).giftBanner.action));
                    lpt8.u(getContext()).m(((BagEntity) entity).giftBanner.imgUrl).g().i(bannerBImage);
                }
            }
        }
        if (entity instanceof PresentEntity) {
            if (((PresentEntity) entity).giftBanner == null || TextUtils.isEmpty(((PresentEntity) entity).giftBanner.imgUrl)) {
                helpIcon.setVisibility(View.GONE);
                bannerBImage.setVisibility(View.GONE);
                bannerCImage.setVisibility(bannerShown ? View.VISIBLE : View.GONE);
            } else {
                if (TextUtils.equals(((PresentEntity) entity).giftBanner.type, "1")) {
                    helpIcon.setVisibility(View.VISIBLE);
                    bannerBImage.setVisibility(View.GONE);
                    bannerCImage.setVisibility(View.GONE);
                    helpIcon.setTag(AppUtils.gson.toJson(((PresentEntity) entity).giftBanner.action));
                    lpt8.u(getContext()).m(((PresentEntity) entity).giftBanner.imgUrl).g().i(helpIcon);
                    bindBannerListener();
                } else {
                    bannerBImage.setVisibility(View.VISIBLE);
                    helpIcon.setVisibility(View.GONE);
                    bannerCImage.setVisibility(View.GONE);
                    bannerBImage.setTag(AppUtils.gson.toJson(((PresentEntity) entity).giftBanner.action));
                    lpt8.u(getContext()).m(((PresentEntity) entity).giftBanner.imgUrl).g().i(bannerBImage);
                }
            }
        }
        if (entity instanceof FragmentEntity) {
            if (((FragmentEntity) entity).giftBanner == null || TextUtils.isEmpty(((FragmentEntity) entity).giftBanner.imgUrl)) {
                helpIcon.setVisibility(View.GONE);
                bannerBImage.setVisibility(View.GONE);
                bannerCImage.setVisibility(bannerShown ? View.VISIBLE : View.GONE);
            } else {
                if (TextUtils.equals(((FragmentEntity) entity).giftBanner.type, "1")) {
                    helpIcon.setVisibility(View.VISIBLE);
                    bannerBImage.setVisibility(View.GONE);
                    bannerCImage.setVisibility(View.GONE);
                    helpIcon.setTag(AppUtils.gson.toJson(((FragmentEntity) entity).giftBanner.action));
                    lpt8.u(getContext()).m(((FragmentEntity) entity).giftBanner.imgUrl).g().i(helpIcon);
                    bindBannerListener();
                } else {
                    bannerBImage.setVisibility(View.VISIBLE);
                    helpIcon.setVisibility(View.GONE);
                    bannerCImage.setVisibility(View.GONE);
                    bannerBImage.setTag(AppUtils.gson.toJson(((FragmentEntity) entity).giftBanner.action));
                    lpt8.u(getContext()).m(((FragmentEntity) entity).giftBanner.imgUrl).g().i(bannerBImage);
                }
            }
        }
    }

    /**
     * Returns null when there is no dialog, no window, or the decor view is not a ViewGroup, so
     * callers must check for null.
     */
    public ViewGroup getDecorContainer() {
        ViewGroup decorView = null;
        if (getDialog() != null && getDialog().getWindow() != null && getDialog().getWindow().getDecorView() instanceof ViewGroup) {
            decorView = (ViewGroup) getDialog().getWindow().getDecorView();
        }
        return decorView;
    }

    /**
     * Runs the selected item through onBagAdded before the tab-specific visibility, so the layout
     * settles on the current selection.
     */
    public final void updateLayoutVisibility() {
        if (getCurrentAdapter() != null) {
            onBagAdded(getCurrentAdapter().getSelectedItem());
        }
        // Checks currentIndex against pagerAdapter's count before calling getSubTitle on it. A bag
        // tab whose subtitle is neither "998", "999" nor "997" falls to the default layout.
        if (!isGiftTab && currentIndex < pagerAdapter.getCount() && TextUtils.equals(pagerAdapter.getSubTitle(currentIndex), "998")) {
            compositeBtn.setVisibility(View.VISIBLE);
            bagLayout.setVisibility(View.GONE);
            backpackFeaturesLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else if (!isGiftTab && currentIndex < pagerAdapter.getCount() && (TextUtils.equals(pagerAdapter.getSubTitle(currentIndex), "999") || TextUtils.equals(pagerAdapter.getSubTitle(currentIndex), "997"))) {
            backpackFeaturesLayout.setVisibility(View.VISIBLE);
            bagLayout.setVisibility(View.GONE);
            compositeBtn.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            backpackFeaturesLayout.setVisibility(View.GONE);
            bagLayout.setVisibility(View.VISIBLE);
            compositeBtn.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
        // Shown only for a bag tab of fragments or props that has no items
        boolean isShowBottomBar = true;
        // Hides the bar on the gift tab, when currentIndex is past allTypes, and for every type
        // except "999" and "997". For "999" it stays only while giftBags is empty, and for "997"
        // only while propBags is empty. allTypes is bounded separately from pagerAdapter, so both
        // index checks are needed.
        if (isGiftTab || currentIndex >= allTypes.size() || (TextUtils.equals(allTypes.get(currentIndex), "999") ? ShowRequests.giftBags.size() > 0 : (!TextUtils.equals(allTypes.get(currentIndex), "997") || ShowRequests.propBags.size() > 0))) {
            isShowBottomBar = false;
        }
        // INVISIBLE rather than GONE, so the bar keeps its space in the layout.
        bottomBar.setVisibility(isShowBottomBar ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Returns "0" when index is out of range for the active tab's list, the adapter is missing, or
     * nothing is selected.
     */
    public final String getNoMoreText(int index) {
        if (isGiftTab && giftRecyclerViews.size() <= index || !isGiftTab && bagRecyclerViews.size() <= index) {
            return "0";
        }
        GiftGridAdapter adapter = null;
        if (isGiftTab) {
            // The cast assumes every recycler view uses a GiftGridAdapter. Any other adapter type
            // throws ClassCastException.
            adapter = (GiftGridAdapter) giftRecyclerViews.get(index).getAdapter();
        } else {
            adapter = (GiftGridAdapter) bagRecyclerViews.get(index).getAdapter();
        }
        if (adapter != null && adapter.getSelectedIndex() >= 0 && adapter.getSelectedItem() != null) {
            return adapter.getSelectedItem().noMore();
        }
        return "0";
    }

    public final void showEffect(ChipConvert chipConvert, String giftId) {
        // Hides the content and tabs so the effect view takes their place.
        contentLayout.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        // A ViewStub can be inflated only once, so later calls reuse the inflated view.
        if (effectView == null) {
            effectView = (CompositeFragmentEffectView) effectStub.inflate();
        }
        // The dialog and data are bound again on every call, so a reused effect view shows the
        // latest chipConvert and giftId.
        effectView.setDialogFragment(GiftPanelDialog.this);
        effectView.bindData(fragmentManager, giftId, chipConvert);
        effectView.setVisibility(View.VISIBLE);
        effectView.playEffect();
    }

}
