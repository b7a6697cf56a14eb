/*
 * A bottom-anchored dialog fragment for adjusting beauty effects, with one tab for each entry in
 * the loaded beauty config. When its view is created it shows a loading status and asks
 * ConfigLoader for the config. A notification then either stores beautyInfo and builds the tabs,
 * or shows a retry that restarts the load. Each tab's RecyclerView and adapter are built the first
 * time that tab's content is needed, and they receive the actionListener that is current at that
 * moment. Static helpers show bubble tips and decide whether advanced beauty, or one more gesture,
 * may be selected.
 */
package app.beauty2;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import analytics.PingbackReporter;

import app.base2.BaseDialogFragment;
import app.beauty3.BeautyAdapter;
import app.beauty3.GestureCategoryAdapter;
import app.beauty3.MakeupStickerAdapter;
import app.beauty3.StickerAdapter;
import app.beauty3.StyleAdapter;
import app.config2.ConfigLoader;
import app.widget.DensityUtils;
import app.notify.NotificationCenter;
import app.restrictions.PermissionChecker;
import app.update.AppPrefs;
import app.util4.AppPreferences;

import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.BubblePopupBuilder;
import com.iqiyi.ishow.view.BubbleToast;
import com.iqiyi.ishow.view.CommonPageStatusView;
import com.iqiyi.ishow.view.indicator.HomeLiveTabIndicator;
import com.iqiyi.melmetor.R;
import com.iqiyi.melmetor.model.BeautyParamInfo;
import com.iqiyi.melmetor.ui.beauty.seekBar.IndicatorSeekBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dialog for beauty filter settings.
 * Displays one tab per entry of the loaded beauty config.
 */
public class BeautyFilterDialog extends BaseDialogFragment implements NotificationCenter.Observer {

    // Callback interfaces
    public static interface ActionListener {
        //点击效果参数
        void onItemSelected(String from, String param);

        void onParamChanged(String paramName, String value);

        void onValueChanged(String paramName, int value);

        void onDownloadRequested(String url);

        void onReset();

        boolean isBusy();

        void onClose();

        void onTabReset(String tabKey);

        void onStickerCleared(String item);

        /**
         * Receives the local JSON paths built by collectGestureFiles, each time initTabs runs with
         * a non-empty gesture list.
         */
        void onGestureFilesReady(List<String> jsonFiles);
    }
    public interface DismissListener {
        void onDismiss();
    }
    /**
     * Called last in onDismiss, after the face and sticker selection flags have been cleared.
     */
    public DismissListener dismissListener;
    // UI Views
    public HomeLiveTabIndicator tabIndicator;
    /**
     * These bars are handed to the adapters; switching tabs hides the indicators of the bars that
     * belong to other tabs.
     */
    public IndicatorSeekBar beautySeekBar, styleSeekBar, makeupSeekBar;
    public LinearLayout beautyLayout, makeupLayout, styleLayout, stickLayout, gestureLayout;
    public RecyclerView faceRecycler, styleRecycler, stickerRecycler, dressStickerRecycler, gestureRecycler;
    /**
     * Adapters keep the listener they were given when built, so set it before the config arrives;
     * a listener set later does not reach adapters that already exist.
     */
    public ActionListener actionListener;
    public View clickArea;
    /**
     * These final fields are initialised with literals, so they are compile-time constants; that
     * is what lets initTabContent use them as switch case labels, matched against Tabs.key.
     */
    public final String faceKey = "face";
    public final String gestureKey = "gesture";
    public final String styleKey = "style";
    public final String stickerKey = "sticker";
    public CommonPageStatusView statusView;
    public FrameLayout gestureItemsLayout;
    public final String dressStickerKey = "dress_sticker";
    // Data
    public BeautyParamInfo beautyInfo;
    /**
     * Passed as the tab argument to ConfigLoader.loadBeautyConfigFor on every reload; it starts as
     * null.
     */
    public String currentTab = null;
    /**
     * Converted to pixels in onConfigWindow, so the real height depends on screen density.
     */
    public final int dialogHeightDp = 500;

    /**
     * A horizontal layout manager whose smoothScrollToPosition scrolls the target item to the
     * middle of the list instead of just bringing it into view.
     */
    public class CenterLayoutManager2 extends LinearLayoutManager {
        public CenterLayoutManager2(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

        public class CenterSmoothScroller extends LinearSmoothScroller {
            public CenterSmoothScroller(Context context) {
                super(context);
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Centres the item rather than aligning an edge, ignoring snapPreference. Example:
                // box 0..1000 and view 800..900 give centres 500 and 850, so the scroll distance
                // is -350, which moves the view's centre to 500.
                int boxCenter = boxStart + (boxEnd - boxStart) / 2;
                int viewCenter = viewStart + (viewEnd - viewStart) / 2;
                return boxCenter - viewCenter;
            }
        }
    }

    public BeautyFilterDialog() {
    }

    /**
     * 设置dismissListener
     */
    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_beauty_filter, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogFragment reads the style when it builds its dialog, so the style has to be set
        // here in onCreate, before that happens.
        setStyle(STYLE_NORMAL, R.style.CustomDialog);
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        super.onConfigWindow(params);
        // Pins the window to the bottom, full width and dialogHeightDp tall, with no dimming so
        // the content behind stays visible.
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = DensityUtils.dpToPx(getContext(), dialogHeightDp);
        params.dimAmount = 0f;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the config load as soon as the view exists; this needs findViews to have assigned
        // statusView already.
        reloadData();
    }

    @Override
    public void findViews(View rootView) {
        tabIndicator = (HomeLiveTabIndicator) findViewById(R.id.filter_tab_group);
        beautySeekBar = (IndicatorSeekBar) findViewById(R.id.beauty_seekbar);
        styleSeekBar = (IndicatorSeekBar) findViewById(R.id.style_seekbar);
        makeupSeekBar = (IndicatorSeekBar) findViewById(R.id.makeup_seekbar);

        beautyLayout = (LinearLayout) findViewById(R.id.beauty_ll);
        styleLayout = (LinearLayout) findViewById(R.id.style_ll);
        makeupLayout = (LinearLayout) findViewById(R.id.makeup_ll);
        stickLayout = (LinearLayout) findViewById(R.id.stick_ll);
        gestureLayout = (LinearLayout) findViewById(R.id.ll_gesture);

        clickArea = findViewById(R.id.view_click_area);
        //状态提示
        statusView = (CommonPageStatusView) findViewById(R.id.beauty_statusview);
        //手势
        gestureItemsLayout = (FrameLayout) findViewById(R.id.fl_gesture_items);
        // -1 as an ARGB colour int is 0xFFFFFFFF, which is opaque white.
        statusView.setRetryTextColor(-1);
        statusView.setOnRetryClick(new CommonPageStatusView.RetryClickListener() {
            @Override
            public void onRetry() {
                // A retry runs the same load path as the first open: the loading status shows
                // again and the result arrives by notification.
                reloadData();
            }
        });


    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);

        // Only face params and stickers have their selection flags cleared here; style, gesture
        // and dress sticker items keep their state across openings.
        if (beautyInfo != null && beautyInfo.beautyParams != null) {
            List<BeautyParamInfo.BeautyParam> faceList = beautyInfo.beautyParams.face;
            for (BeautyParamInfo.BeautyParam param :
                    faceList != null ? faceList : new ArrayList<BeautyParamInfo.BeautyParam>()) {
                param.setIsSelected(false);
            }
            List<BeautyParamInfo.Sticker> stickerList = beautyInfo.beautyParams.sticker;
            for (BeautyParamInfo.Sticker sticker :
                    stickerList != null ? stickerList : new ArrayList<BeautyParamInfo.Sticker>()) {
                sticker.setIsSelected(false);
            }
        }

        if (null != dismissListener) {
            dismissListener.onDismiss();
        }
    }

    /**
     * 监听
     */
    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public void registerNotifications() {
        super.registerNotifications();
        // Observes the two ids that didReceivedNotification handles; unRegisterNotifications must
        // remove the same ids.
        NotificationCenter.getInstance().addObserver(this, 2258);
        NotificationCenter.getInstance().addObserver(this, 2257);

    }

    @Override
    public void unRegisterNotifications() {
        super.unRegisterNotifications();
        NotificationCenter.getInstance().removeObserver(this, 2258);
        NotificationCenter.getInstance().removeObserver(this, 2257);
    }


    @Override
    public void didReceivedNotification(int id, Object... args) {
        // For id 2258 it reads the now-loaded config, builds the tabs and hides the status view.
        // For id 2257 it keeps the status view visible in its retry state.
        if (id == 2258) {
            beautyInfo = ConfigLoader.getBeautyParamInfo();
            initViews();
            statusView.setVisibility(View.GONE);
        } else if (id == 2257) {
            statusView.setVisibility(View.VISIBLE);
            statusView.showRetry();
        }
    }

    public final void reloadData() {
        // Shows loading until one of the two observed notifications arrives.
        statusView.setVisibility(View.VISIBLE);
        statusView.showLoading();
        ConfigLoader.loadBeautyConfigFor(getContext(), currentTab);
    }

    public final void initViews() {
        initTabs();
        // dismissAllowingStateLoss lets a tap outside the panel close the dialog even after the
        // fragment's state has been saved.
        clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    public final boolean isNotEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * Shows a white, rounded bubble anchored to desView for 5000 ms. It does nothing when the view
     * is null or the tip is blank.
     */
    public static void showTip(View desView, String tip) {
        if (desView == null || StringUtils.isBlank(tip)) {
            return;
        }
        final Context context = desView.getContext();
        BubblePopupBuilder builder = new BubblePopupBuilder(context)
                .setAnchorView(desView)
                .setContentLayout(R.layout.easy_dialog_with_btn)
                .setBackgroundColor(Color.TRANSPARENT)
                .setBubbleColor(-1)
                .setCornerRadius(DensityUtils.dpToPx(context, 30))
                .setShowAnimation(300, 0.3f, 1f)
                .setDismissAnimation(300, 1f, 0f)
                .setOutsideTouchable(true)
                .setFocusable(false)
                .setOffset(0, 0)
                .setMarginStart(-5f, TypedValue.COMPLEX_UNIT_DIP)
                .setMarginEnd(0f, TypedValue.COMPLEX_UNIT_DIP);
        ((AppCompatTextView) builder.getContentView().findViewById(R.id.textview)).setText(tip);
        builder.showForDuration(5000);
    }

    public static boolean checkAdvancedBeauty(final Context context, final View view, int beautyLevel, final String text) {
        // The user setting wins when it is stored; otherwise the cloud config decides, enabled
        // only when advancedBeauty equals 1.
        boolean openAdvanced = AppPreferences.getInstance().getBooleanValue(
                "setting_advanced_beauty",
                ConfigLoader.getCloudConfInfo().advancedBeauty == 1);
        // Only level 1 is gated. Any other level, or advanced beauty switched on, returns true and
        // shows nothing.
        if (!openAdvanced && beautyLevel == 1) {
            BubbleToast.createBottomBubbleWithDelay(context, view, 0, 0, new BubbleToast.BubbleShowListener() {
                @Override
                public void onShow(View bubbleRootView) {
                    if (!(bubbleRootView instanceof TextView)) {
                        return;
                    }
                    TextView bubbleTextView = (TextView) bubbleRootView;
                    bubbleTextView.getLayoutParams().height = DensityUtils.dpToPx(context, 56);
                    bubbleTextView.getLayoutParams().width = DensityUtils.dpToPx(context, 225);
                    bubbleTextView.setGravity(Gravity.CENTER);
                    bubbleTextView.setText(text);
                    bubbleTextView.setTextSize(14f);
                    bubbleTextView.setTextColor(PermissionChecker.getColor(context, R.color.app_text_secondary_color));
                }
            }, 3600000).setCornerRadius(DensityUtils.dpToPx(context, 28))
                    .setBubbleColor(context.getResources().getColor(com.velreren.share.R.color.white));
            // false tells the caller not to apply the level; the bubble carrying the given text
            // has already been queued.
            return false;
        }
        return true;
    }

    /**
     * 限制最多选择的手势数
     */
    public static boolean checkGestureLimit(final Context context, final View view, final String key) {
        // Counts selected sub-items across all gestures except the one named by key. Sub-items
        // whose key is "-1" are not counted.
        int count = 0;
        try {
            List<BeautyParamInfo.Gesture> gestures = ConfigLoader.getBeautyParamInfo().beautyParams.gesture;
            for (BeautyParamInfo.Gesture gesture :
                    gestures) {
                List<BeautyParamInfo.Gesture.SubItem> subItemList = gesture.sub_items;
                int isSelectCount = 0;
                for (BeautyParamInfo.Gesture.SubItem subItem :
                        subItemList) {
                    if (subItem.isSelected && !TextUtils.equals("-1", subItem.key)) {
                        isSelectCount++;
                    }
                }
                // The gesture being changed is left out, so its own selections never count toward
                // the limit. Example with limit 3: A has 2 selected and B has 1. Checking A gives
                // count 1, which passes; checking a third gesture C gives count 3, which is
                // rejected.
                if (!TextUtils.equals(key, gesture.key)) {
                    count += isSelectCount;
                }

            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        //最多允许同时选择的手势数
        final int limit = ConfigLoader.getCloudConfInfo().useGestureLimit;
        // The check uses >=, so reaching the limit already blocks another selection, and the
        // bubble names the limit.
        if (count >= limit) {
            BubbleToast.createBottomBubbleWithDelay(context, view, 0, 0, new BubbleToast.BubbleShowListener() {
                @Override
                public void onShow(View bubbleRootView) {
                    if (!(bubbleRootView instanceof TextView)) {
                        return;
                    }
                    TextView bubbleTextView = (TextView) bubbleRootView;
                    bubbleTextView.getLayoutParams().height = DensityUtils.dpToPx(context, 56);
                    bubbleTextView.getLayoutParams().width = DensityUtils.dpToPx(context, 225);
                    bubbleTextView.setGravity(Gravity.CENTER);
                    bubbleTextView.setText("最多同时使用" + limit + "种动作，请先取消暂时不用的手势再试试吧~");
                    bubbleTextView.setTextSize(14f);
                    bubbleTextView.setTextColor(PermissionChecker.getColor(context, R.color.app_text_secondary_color));
                }
            }, 3000).setCornerRadius(DensityUtils.dpToPx(context, 28))
                    .setBubbleColor(context.getResources().getColor(com.velreren.share.R.color.white));
            return false;
        } else {
            return true;
        }
    }

    public final void initTabs() {
        // With no tabs nothing is built, and the click area stays without its dismiss listener
        // because initViews registers it only after this returns.
        if (beautyInfo == null || beautyInfo.beautyParams == null || beautyInfo.beautyParams.tabs == null || beautyInfo.beautyParams.tabs.isEmpty()) {
            return;
        }
        final List<BeautyParamInfo.Tabs> tabList = beautyInfo.beautyParams.tabs;
        int length = tabList.size();
        String[] tabNames = new String[length];
        for (int i = 0; i < tabNames.length; i++) {
            // A null tab is shown with an empty title, and selecting it is ignored by the listener
            // below.
            tabNames[i] = (tabList.get(i) == null ? "" : tabList.get(i).name);
        }
        // The first tab's content is built up front so something shows before any click; this call
        // does not hide the other layouts.
        BeautyParamInfo.Tabs defaultContent = tabList.get(0);
        initTabContent(defaultContent);

        //收集手势的json文件路径
        if (beautyInfo != null && beautyInfo.beautyParams != null) {
            collectGestureFiles((beautyInfo.beautyParams.gesture));
        }

        //tab名称
        tabIndicator.setTabWidth(DensityUtils.getScreenWidth(getContext()) / 5);
        tabIndicator.setTitleSize(16);
        tabIndicator.setTabTitles(tabNames);
        tabIndicator.setTabColors(Color.parseColor("#ff4488"), Color.parseColor("#999999"), 0);
        //tab点击事件
        tabIndicator.setOnTabSelectListener(new HomeLiveTabIndicator.TabSelectListener() {
            @Override
            public void onTabSelected(int position) {
                // The position is used as an index into the same list that supplied the titles, so
                // titles and contents stay aligned.
                BeautyParamInfo.Tabs curContent = tabList.get(position);
                if (curContent == null) {
                    return;
                }
                initTabContent(curContent);

                // Each case builds that tab's content if needed, shows only its layout and hides
                // the indicators of the other seek bars. A key that matches no case only runs
                // initTabContent.
                switch (curContent.key) {
                    case "gesture":
                        beautyLayout.setVisibility(View.GONE);
                        gestureLayout.setVisibility(View.VISIBLE);
                        styleLayout.setVisibility(View.GONE);
                        makeupLayout.setVisibility(View.GONE);
                        stickLayout.setVisibility(View.GONE);
                        if (beautySeekBar != null) {
                            beautySeekBar.hideIndicator();
                        }
                        if (styleSeekBar != null) {
                            styleSeekBar.hideIndicator();
                        }
                        makeupSeekBar.hideIndicator();
                        // The gesture tip dialog is shown only once per install, tracked by a
                        // boolean in AppPrefs that is set right after showing it.
                        boolean isTipShowd = AppPrefs.getInstance(getContext()).getBoolean2("GestureTipDialog", false);
                        if (!isTipShowd) {
                            GestureTipDialog dialog = new GestureTipDialog();
                            dialog.showAllowingStateLoss(getChildFragmentManager(), "GestureTipDialog");
                            AppPrefs.getInstance(getContext()).putBoolean("GestureTipDialog", true);
                        }

                        reportTabClick("room_func_ss");
                        break;
                    case "face":
                        beautyLayout.setVisibility(View.VISIBLE);
                        styleLayout.setVisibility(View.GONE);
                        makeupLayout.setVisibility(View.GONE);
                        stickLayout.setVisibility(View.GONE);
                        gestureLayout.setVisibility(View.GONE);
                        if (styleSeekBar != null) {
                            styleSeekBar.hideIndicator();
                        }
                        makeupSeekBar.hideIndicator();

                        reportTabClick("room_func_my");
                        break;
                    // Unlike the other tabs, this one sends no click event.
                    case "dress_sticker":
                        beautyLayout.setVisibility(View.GONE);
                        styleLayout.setVisibility(View.GONE);
                        stickLayout.setVisibility(View.GONE);
                        gestureLayout.setVisibility(View.GONE);
                        makeupLayout.setVisibility(View.VISIBLE);
                        if (beautySeekBar != null) {
                            beautySeekBar.hideIndicator();
                        }
                        if (styleSeekBar != null) {
                            styleSeekBar.hideIndicator();
                        }
                        break;
                    case "style":
                        beautyLayout.setVisibility(View.GONE);
                        styleLayout.setVisibility(View.VISIBLE);
                        makeupLayout.setVisibility(View.GONE);
                        stickLayout.setVisibility(View.GONE);
                        gestureLayout.setVisibility(View.GONE);
                        if (beautySeekBar != null) {
                            beautySeekBar.hideIndicator();
                        }
                        makeupSeekBar.hideIndicator();

                        reportTabClick("room_func_lj");
                        break;
                    case "sticker":
                        beautyLayout.setVisibility(View.GONE);
                        styleLayout.setVisibility(View.GONE);
                        makeupLayout.setVisibility(View.GONE);
                        stickLayout.setVisibility(View.VISIBLE);
                        gestureLayout.setVisibility(View.GONE);
                        if (beautySeekBar != null) {
                            beautySeekBar.hideIndicator();
                        }
                        if (styleSeekBar != null) {
                            styleSeekBar.hideIndicator();
                        }
                        makeupSeekBar.hideIndicator();

                        reportTabClick("room_func_tz");
                        break;
                }

            }

            @Override
            public void onTabReselected(int position) {

            }

            @Override
            public boolean interceptTabSelect(int position) {
                return true;
            }
        });
    }

    /**
     * Sends one click event with fixed rpage, block and tag_end values and the given rseat.
     */
    public final void reportTabClick(String rseat) {
        Map<String, String> map = new HashMap<>();
        map.put("rpage", "room");
        map.put("block", "room_func");
        map.put("rseat", rseat);
        map.put("tag_end", "2");

        PingbackReporter.sendClickEvent(map);


    }

    /**
     * 收集手势JSON文件的本地路径并回调
     */
    public final void collectGestureFiles(List<BeautyParamInfo.Gesture> gesture) {
        // A null or empty list returns early without calling the listener.
        if (!isNotEmpty(gesture)) {
            return;
        }
        List<String> localJsonFiles = new ArrayList<>();
        for (BeautyParamInfo.Gesture g :
                gesture) {
            for (BeautyParamInfo.Gesture.SubItem subItem :
                    g.sub_items) {
                String url = subItem.download_url;
                if (!TextUtils.isEmpty(url)) {
                    // Keeps only the last path segment of the URL and puts it under the sticker
                    // download directory. Example: ".../gestures/wave.json" becomes downloadDir +
                    // "/wave.json". Sub-items with an empty URL are skipped.
                    String[] split = url.split(File.separator);
                    String localJsonName = split[split.length - 1];
                    localJsonFiles.add(StickerDownloader.downloadDir + File.separator + localJsonName);
                }
            }
        }
        // The callback fires even when no sub-item had a URL, passing an empty list.
        if (actionListener != null) {
            actionListener.onGestureFilesReady(localJsonFiles);
        }

    }

    public final void initTabContent(BeautyParamInfo.Tabs curContent) {
        // Builds each tab's list at most once: a recycler that is still null with a non-empty data
        // list gets its view, adapter and layout manager. Later calls only make the tab's layout
        // visible.
        if (curContent == null || beautyInfo == null || beautyInfo.beautyParams == null) {
            return;
        }
        switch (curContent.key) {
            case faceKey:
                //FaceContent
                if (faceRecycler == null && isNotEmpty(beautyInfo.beautyParams.face)) {
                    faceRecycler = (RecyclerView) findViewById(R.id.beauty_rv);
                    BeautyAdapter beautyAdapter = new BeautyAdapter(getActivity(), getChildFragmentManager(), faceRecycler,
                            beautySeekBar, beautyInfo.beautyParams.face, actionListener);
                    faceRecycler.setLayoutManager(new CenterLayoutManager2(getContext(), RecyclerView.HORIZONTAL, false));
                    faceRecycler.setAdapter(beautyAdapter);
                    // The face seek bar starts hidden when the face list is first built.
                    beautySeekBar.setVisibility(View.GONE);
                }
                beautyLayout.setVisibility(View.VISIBLE);
                break;
            case dressStickerKey:
                //DressStickerContent
                if (dressStickerRecycler == null && isNotEmpty(beautyInfo.beautyParams.dressSticker)) {
                    dressStickerRecycler = (RecyclerView) findViewById(R.id.makeup_rv);
                    MakeupStickerAdapter makeupStickerAdapter =
                            new MakeupStickerAdapter(getContext(),
                                    beautyInfo.beautyParams.dressSticker, makeupSeekBar, actionListener);
                    dressStickerRecycler.setAdapter(makeupStickerAdapter);
                    dressStickerRecycler.setLayoutManager(new CenterLayoutManager2(getContext(), RecyclerView.HORIZONTAL, false));
                }
                makeupLayout.setVisibility(View.VISIBLE);

                break;
            case stickerKey:
                //stickerContent
                if (stickerRecycler == null && isNotEmpty(beautyInfo.beautyParams.sticker)) {
                    stickerRecycler = (RecyclerView) findViewById(R.id.stick_rv);
                    StickerAdapter stickerAdapter = new StickerAdapter(getContext(),
                            beautyInfo.beautyParams.sticker, stickerRecycler, actionListener);
                    stickerRecycler.setLayoutManager(new GridLayoutManager(getContext(), 5, RecyclerView.VERTICAL, false));
                    // Five 60 dp columns leave the rest of the width split into six gaps, and one
                    // gap becomes the left padding. Example: 1080 px width at density 3 gives
                    // (1080 - 900) / 6 = 30 px.
                    int space = (DensityUtils.getScreenWidth() - DensityUtils.dpToPx(getContext(), 60) * 5) / 6;
                    stickerRecycler.setPadding(space, 0, 0, 0);
                    stickerRecycler.setAdapter(stickerAdapter);

                }
                stickLayout.setVisibility(View.VISIBLE);
                break;
            case styleKey:
                //styleContent
                if (styleRecycler == null && isNotEmpty(beautyInfo.beautyParams.style)) {
                    styleRecycler = (RecyclerView) findViewById(R.id.style_rv);
                    StyleAdapter styleAdapter = new StyleAdapter(getContext(), beautyInfo.beautyParams.style, styleSeekBar, actionListener);
                    styleRecycler.setAdapter(styleAdapter);
                    styleRecycler.setLayoutManager(new CenterLayoutManager2(getContext(), RecyclerView.HORIZONTAL, false));
                }
                styleLayout.setVisibility(View.VISIBLE);
                break;
            case gestureKey:
                if (gestureRecycler == null && isNotEmpty(beautyInfo.beautyParams.gesture)) {
                    //手势
                    gestureRecycler = (RecyclerView) findViewById(R.id.rv_gesture);
                    gestureRecycler.setLayoutManager(new CenterLayoutManager2(getContext(), RecyclerView.HORIZONTAL, false));
                    // The gesture adapter gets gestureItemsLayout as the container for a
                    // category's items, next to the category row.
                    gestureRecycler.setAdapter(new GestureCategoryAdapter(getContext(),
                            beautyInfo.beautyParams.gesture, gestureItemsLayout, actionListener));
                }
                gestureLayout.setVisibility(View.VISIBLE);
                break;
        }
    }
}
