/*
 * Builds and drives a share dialog whose platform items come from a presenter: it sits at the
 * bottom and spans the width on phones, and is centered and sized to its content on tablets.
 * show() stores the bean, mode and tablet flag, creates the presenter and hands control to it. The
 * presenter answers through the ShareView methods: ensureDialog inflates the views and creates the
 * dialog once via buildDialog, and showState switches between the loading, content and error
 * panels. The mode field picks the layout: a wrapping grid, or a horizontal main row plus a second
 * row of extra items (mode 1) or customized items (mode 2). dismissWithResult and the pull-down
 * trigger go through closeDialog, which stores the result that the dismiss listener later passes
 * to presenter.onDismiss.
 */
package sharepopup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chainanim.ChainAnimator;
import app.model.Segment;
import app.share.ShareDeliver;
import app.share.ShareQualityDeliver;
import app.weltevo.WelteVoUtils;
import app.theme4.NightModeListener;
import app.theme4.ThemeUtils;
import device.DisplayUtils;
import device.DisplayUtils;
import share.ui.CustomizedShareAdapter;
import share.ui.ShareAdapter;
import share.ui.SpaceItemDecoration;
import share3.ShareUtils;
import sharecontract.SharePresenter;
import sharecontract.ShareView;
import sharelog.ShareLog;
import sharepresenter.SharePresenterImpl;
import split.MixLaunchHelper;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.deliver.PingbackSimplified;
import org.velreren.android.corejar.deliver.share.CustomizedSharedItem;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.VerticalPullDownLayoutView;
import org.velreren.context.constants.AppConstants;

public class SharePopupWindow implements ShareView, View.OnClickListener, NightModeListener {
    private static final String TAG ="SNSSharePopWindow";

    public Activity activity;

    public SharePresenter presenter;

    public Dialog dialog;
    public View rootView;

    public View mainLayout;

    public View contentLayout;
    public VerticalPullDownLayoutView pullDownLayout;
    public RecyclerView defaultRecycler;
    public View loadingLayout;
    public View errorLayout;
    public TextView titleView;
    public TextView subTitleView;
    public FrameLayout innerImageLayout;
    public ImageView innerImage;
    public FrameLayout rewardLayout;
    public Button rewardButton;

    public ArrayList<Segment> mainItems;
    public ArrayList<Segment> extraItems;
    public ArrayList<CustomizedSharedItem> secondRowItems;

    public ShareAdapter mainAdapter;
    public ShareAdapter horizontalAdapter;
    public ShareAdapter extraAdapter;
    public CustomizedShareAdapter secondRowAdapter;

    public ArrayList<String> highlightPlatforms;

    /*record dialog show mode*/
    public int mode = 0;
    /**
     * Stays -1 until closeDialog runs. The dismiss listener reports whatever value is here, so a
     * dismissal that bypasses closeDialog reports -1 or the last stored value.
     */
    public int result = -1;

    public String hdUrl;
    public String rewardUrl;
    public ShareBean shareBean;
    public boolean isPad = false;
    /**
     * Created only in setupDefaultList, so it stays null in modes 1 and 2; the dismiss listener
     * checks for null before stopping it.
     */
    public ChainAnimator tipper;
    /**
     * -1 means the pull-down layout's original trigger point has not been captured yet. Capturing
     * it once lets repeated refreshes scale from the original value, e.g. 300 becomes 180 every
     * time rather than 180, then 108.
     */
    private int baseTriggerPoint = -1;

    /**
     * Must run before the dialog-building methods, which read activity, shareBean, mode, isPad and
     * presenter set here.
     */
    public void show(Activity activity, ShareBean shareBean) {
        ShareLog.log(TAG, "enter show :" + shareBean.toString());
        isPad = ShareUtils.isTablet(activity);
        shareBean.context = null;
        this.shareBean = shareBean;
        this.shareBean.setShowShareApkLog(ShareLog.isDebug());

        mode = shareBean.getMode();
        this.activity = activity;

        this.presenter = new SharePresenterImpl(this);
        // highlightPlatforms is read before presenter.start, so it is already in place if the
        // presenter builds the grid during start; setupDefaultList passes it to the adapter.
        suppressResultToasts(shareBean);
        readHighlightPlatforms(shareBean);
        presenter.start(activity, shareBean);
    }

    /**
     * Only the "report" platform turns off all three result toasts on the bean. Every other
     * platform leaves the bean's toast flags as they were.
     */
    public final void suppressResultToasts(ShareBean shareBean) {
        if ("report".equals(shareBean.getPlatform())) {
            shareBean.setShowCancelResultToast(false);
            shareBean.setShowFailResultToast(false);
            shareBean.setShowSuccessResultToast(false);
        }
    }

    /**
     * A null bean returns early. A null dialog bundle keeps the previous highlightPlatforms. A
     * bundle without the key sets the field to null, because Bundle.getStringArrayList returns
     * null for a missing key.
     */
    public final void readHighlightPlatforms(ShareBean shareBean) {
        if (shareBean == null) {
            return;
        }
        Bundle extras = shareBean.getDialogBundle();
        if (extras != null) {
            highlightPlatforms = extras.getStringArrayList("share_highlight_platforms");
        }
    }

    /**
     * Each half is guarded by a null check, so repeated calls reuse the existing views and dialog
     * instead of inflating again. The dialog half needs rootView, so the view half must run first.
     */
    public final void buildDialog() {
        if (rootView == null) {
            rootView = LayoutInflater.from(activity).inflate(R.layout.share_main_entry_new, null);
            mainLayout = rootView.findViewById(R.id.ll_share_main);

            int bgResId = R.drawable.share_shape_main_bg;
            mainLayout.setBackgroundResource(bgResId);
            View horizontalContainer = rootView.findViewById(R.id.share_horizontal_container);
            defaultRecycler = rootView.findViewById(R.id.rv_default_share);
            // Only modes 1 and 2 use the horizontal rows; any other value, including the default
            // 0, uses the wrapping grid.
            if (mode == 1 || mode == 2) {
                horizontalContainer.setVisibility(View.VISIBLE);
                defaultRecycler.setVisibility(View.GONE);
                setupHorizontalLists();
            } else {
                horizontalContainer.setVisibility(View.GONE);
                defaultRecycler.setVisibility(View.VISIBLE);
                setupDefaultList(); //Apply FlexBox
            }
            pullDownLayout = rootView.findViewById(R.id.main_container);
            // Dragging the panel down past the layout's trigger point closes the dialog with
            // result 3.
            pullDownLayout.setTriggerListener(new VerticalPullDownLayoutView.PullDownListener() {
                @Override
                public void onTriggered() {
                    dismissWithResult(3);
                }
            });

            contentLayout = rootView.findViewById(R.id.ll_share_content);
            loadingLayout = rootView.findViewById(R.id.ll_share_loading);
            errorLayout = rootView.findViewById(R.id.ll_share_error);
            TextView cancel = rootView.findViewById(R.id.dialog_cancel);
            titleView = rootView.findViewById(R.id.tex_left_title);
            subTitleView = rootView.findViewById(R.id.tv_sub_title);
            // Runs only after titleView and subTitleView are looked up, because updateTitles skips
            // any view that is still null.
            updateTitles();
            innerImageLayout = rootView.findViewById(R.id.frame_layout);
            innerImage = rootView.findViewById(R.id.img);
            rewardLayout = rootView.findViewById(R.id.show_reward_layout);
            rewardButton = rootView.findViewById(R.id.show_reward_btn);


            errorLayout.setOnClickListener(this);
            cancel.setOnClickListener(this);
            rootView.setFocusable(true);
            rootView.setFocusableInTouchMode(true);

            // On tablets the cancel text and its divider are hidden, and the close button takes
            // their place; onClick routes both ids to presenter.onCancel.
            if (isPad) {
                cancel.setVisibility(View.GONE);
                rootView.findViewById(R.id.cancel_line).setVisibility(View.GONE);
                mainLayout.setBackgroundResource(R.drawable.share_shape_pad_bg);


                ImageView padCloseBtn = rootView.findViewById(R.id.pad_close_btn);
                padCloseBtn.setVisibility(View.VISIBLE);
                padCloseBtn.setOnClickListener(this);
            }

            // The night background overrides the one set above. A "force_night_bg_id" entry in the
            // share bundle replaces the default night drawable; if the key is missing, the default
            // is kept.
            if (ShareUtils.isNightTheme(shareBean)) {
                int nightModeBgResId = isPad ? R.drawable.share_shape_pad_bg_night : R.drawable.share_shape_main_bg_night;
                if (shareBean.getShareBundle() != null) {
                    nightModeBgResId = shareBean.getShareBundle().getInt("force_night_bg_id", nightModeBgResId);
                }
                mainLayout.setBackgroundResource(nightModeBgResId);
                cancel.setBackgroundColor(activity.getResources().getColor(R.color.share_bg_dark));
                cancel.setTextColor(activity.getResources().getColor(R.color.share_text_dark));
                titleView.setTextColor(activity.getResources().getColor(R.color.share_text_dark));
                ((TextView) rootView.findViewById(R.id.other_fun)).setTextColor(activity.getResources().getColor(R.color.share_subtext_dark));
                rootView.findViewById(R.id.other_fun_line_left).setBackgroundColor(activity.getResources().getColor(R.color.share_line_dark));
                rootView.findViewById(R.id.other_fun_line_right).setBackgroundColor(activity.getResources().getColor(R.color.share_line_dark));
                rootView.findViewById(R.id.cancel_line).setBackgroundColor(activity.getResources().getColor(R.color.share_line_dark));
            }
        }

        if (dialog == null) {
            // setContentView needs the rootView inflated above, so this block depends on the view
            // block having run at least once.
            dialog = new Dialog(activity, R.style.SharePopupDialog);
            dialog.setContentView(rootView);

            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                if (isPad) {
                    params.gravity = Gravity.CENTER;
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    params.gravity = Gravity.BOTTOM;
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                // A transparent window background lets only mainLayout's rounded drawable show
                // instead of the dialog theme's default frame.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }

            // Stops the tip animation, unregisters the night-mode listener and reports the stored
            // result to the presenter. Any dismissal runs this, whether or not closeDialog stored
            // a value first.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (tipper != null) {
                        tipper.stopAnimation();
                    }
                    ThemeUtils.removeListener(SharePopupWindow.this);
                    presenter.onDismiss(activity,shareBean,result);
                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the ACTION_UP back event goes to the presenter and is consumed.
                    // Returning true keeps the dialog's own back handling from running, so whether
                    // the dialog closes is up to the presenter.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            presenter.onBackPressed(activity, shareBean);
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
    }


    /**
     * A blank title keeps the layout's default text. The subtitle becomes visible only when
     * non-blank; otherwise its layout visibility stays unchanged.
     */
    public final void updateTitles() {
        if (titleView != null) {
            if (!ShareUtils.isBlank(shareBean.getDialogTitle())) {
                titleView.setText(shareBean.getDialogTitle());
            }
        }
        if (subTitleView != null) {
            if (!ShareUtils.isBlank(shareBean.getDialogSubTitile())) {
                subTitleView.setVisibility(View.VISIBLE);
                subTitleView.setText(shareBean.getDialogSubTitile());
            }
        }
    }

    /**
     * The adapter is given mainItems itself, so populateItems fills that same list and then calls
     * notifyDataSetChanged. The flexbox values are Flexbox's wrap, row, stretch and flex-start
     * settings: icons flow left to right and wrap onto new lines.
     */
    public final void setupDefaultList() {
        mainItems = new ArrayList<>();
        mainAdapter = new ShareAdapter(activity, mainItems, highlightPlatforms);
        mainAdapter.setTransparentUntilReady(true);
        /*Theme setting*/
        boolean isNightMode = ShareUtils.isNightTheme(shareBean);
        mainAdapter.setNightMode(isNightMode);
        defaultRecycler.setAdapter(mainAdapter);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(activity);
        flexboxLayoutManager.setFlexWrap(1);
        flexboxLayoutManager.setFlexDirection(0);
        flexboxLayoutManager.setAlignItems(4);
        flexboxLayoutManager.setJustifyContent(0);
        // Each call adds another decoration, so this runs once per grid setup and is not repeated
        // on refresh.
        updateItemSpacing();
        defaultRecycler.setLayoutManager(flexboxLayoutManager);

        mainAdapter.setItemClickListener(new ShareAdapter.OnShareItemClickListener() {
            @Override
            public void onShareItemClick(Segment item) {
                String platform = item.getName();
                presenter.onPlatformClick(activity, shareBean, platform);
            }
        });
        // The animator is tied to the grid RecyclerView; refreshMainAdapter starts it after the
        // items are filled.
        tipper = new ChainAnimator(defaultRecycler);
    }

    /**
     * Adds the item spacing for a grid of 5 columns.
     */
    public final void updateItemSpacing() {
        // In multi-window mode the width is read inside post(), once mainLayout has been laid out,
        // because before layout its width is 0. Otherwise phones use the screen width, and tablets
        // use a fixed 18dp gap.
        if (DisplayUtils.isInMultiWindowMode(activity)) {
            mainLayout.post(new Runnable() {
                @Override
                public void run() {
                    int contentWidth = (mainLayout).getWidth();
                    int columnWidth = computeColumnWidth(contentWidth);
                    defaultRecycler.addItemDecoration(new SpaceItemDecoration(columnWidth, DisplayUtils.dipToPx(activity, 23f), 5));
                }
            });
        } else {
            if (!isPad) {
                int screenWidth = DisplayUtils.getScreenWidth(activity);
                int columnWidth = computeColumnWidth(screenWidth);
                defaultRecycler.addItemDecoration(new SpaceItemDecoration(columnWidth, DisplayUtils.dipToPx(activity, 23f), 5));
            } else {
                defaultRecycler.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dipToPx(activity, 18f), DisplayUtils.dipToPx(activity, 23f), 5));
            }
        }
    }

    /**
     * Five 50dp icons, plus 22dp when needsExtraWidth holds, and a 4dp margin are subtracted from
     * the width, and the rest is split into 6 gaps around 5 columns. At 1 px per dp, a width of
     * 360 gives (360-4-250)/6 = 17. A width of 250 gives -4/6 = 0, so the 20dp fallback is used.
     */
    public final int computeColumnWidth(int contentWidth) {
        int safeZone = DisplayUtils.dipToPx(activity, 4f);
        int viewWidth = DisplayUtils.dipToPx(activity, 50f) * 5;
        if (ShareUtils.needsExtraWidth(shareBean, activity)) {
            viewWidth += DisplayUtils.dipToPx(activity, 22);
        }
        int columnWidth = (contentWidth - safeZone - viewWidth) / 6;
        if (columnWidth <= 0) {
            columnWidth = DisplayUtils.dipToPx(activity, 20f);
        }
        return columnWidth;
    }

    /**
     * The main row's adapter shares mainItems, like the grid does, but gets no highlight list. In
     * mode 1 the second row shows Segment items, and clicks pass the platform name to the
     * presenter. In mode 2 it shows CustomizedSharedItem entries, and clicks pass only the
     * position.
     */
    public final void setupHorizontalLists() {
        mainItems = new ArrayList<>();
        RecyclerView horizontalRecycler = rootView.findViewById(R.id.share_horizontal_recycle);
        horizontalAdapter = new ShareAdapter(activity, mainItems);
        horizontalRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        horizontalRecycler.addItemDecoration(new SpaceItemDecoration());
        horizontalRecycler.setAdapter(horizontalAdapter);
        /*Theme setting*/
        boolean isNightMode = ShareUtils.isNightTheme(shareBean);
        horizontalAdapter.setNightMode(isNightMode);

        horizontalAdapter.setItemClickListener(new ShareAdapter.OnShareItemClickListener() {
            @Override
            public void onShareItemClick(Segment item) {
                String platform = item.getName();
                presenter.onPlatformClick(activity, shareBean, platform);
            }
        });

        if (mode == 1) {
            extraItems = new ArrayList<>();
            // Modes 1 and 2 reuse the same second-row RecyclerView, each with its own adapter
            // type.
            RecyclerView extraRecycler = rootView.findViewById(R.id.share_extra_recycle);
            extraAdapter = new ShareAdapter(activity, extraItems);
            //Theme
            extraAdapter.setNightMode(isNightMode);
            extraRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            extraRecycler.addItemDecoration(new SpaceItemDecoration());
            extraRecycler.setAdapter(extraAdapter);

            extraAdapter.setItemClickListener(new ShareAdapter.OnShareItemClickListener() {
                @Override
                public void onShareItemClick(Segment item) {
                    String platform = item.getName();
                    presenter.onPlatformClick(activity, shareBean, platform);
                }
            });
        } else if (mode == 2) {
            secondRowItems = new ArrayList<>();
            RecyclerView extraRecycler = rootView.findViewById(R.id.share_extra_recycle);
            secondRowAdapter = new CustomizedShareAdapter(activity, secondRowItems);
            //Theme
            secondRowAdapter.setNightMode(isNightMode);
            extraRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            extraRecycler.addItemDecoration(new SpaceItemDecoration());
            extraRecycler.setAdapter(secondRowAdapter);

            secondRowAdapter.setItemClickListener(new CustomizedShareAdapter.OnCustomizedItemClickListener() {
                @Override
                public void onCustomizedItemClick(int position) {
                    presenter.onCustomizedItemClick(position);
                }
            });
        }
    }


    /**
     * Shows the inner image while the dialog is showing, with its reward or hd link.
     */
    @Override
    public void showInnerImage(Bitmap bitmap, ShareBean shareBean) {
        // Both guards log and return without touching the views. This covers a bitmap that arrives
        // after the activity is gone or after the dialog has closed.
        if (!ShareUtils.isActivityAlive(activity)) {
            ShareLog.log(TAG, "currentActivity is not exist , not show inner image");
            return;
        }
        if (!dialog.isShowing()) {
            ShareLog.log(TAG, "dialog is not showing, so not show inner image");
            return;
        }
        if (innerImageLayout != null && innerImage != null) {
            innerImageLayout.setVisibility(View.VISIBLE);
            innerImage.setImageBitmap(bitmap);
            // The reward link takes precedence. A non-empty reward_url shows the reward area and
            // wires it and its button. Only when reward_url is empty does a non-empty hd_url make
            // the image itself clickable. With neither, the image is shown without a click action.
            Bundle mExtras = shareBean.getDialogBundle();
            if (mExtras != null) {
                rewardUrl = mExtras.getString("reward_url");
                hdUrl = mExtras.getString("hd_url");
                if (!TextUtils.isEmpty(rewardUrl)) {
                    rewardLayout.setVisibility(View.VISIBLE);
                    rewardLayout.setOnClickListener(this);
                    rewardButton.setOnClickListener(this);
                } else if (!TextUtils.isEmpty(hdUrl)) {
                    innerImage.setOnClickListener(this);
                }
            }
        }
    }

    @Override
    public void hideInnerImage() {
        // Only the frame is hidden; the stored URLs and click listeners stay as they were.
        if (innerImageLayout != null && innerImage != null) {
            innerImageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * State 1 shows the loading view, 3 the share items, any other the error view.
     */
    public final void showState(int state) {
        // Does nothing until buildDialog has found all three panels. Case 1 also asks the
        // presenter to load data again; this is how a click on the error view (showState(1))
        // retries.
        if (contentLayout == null || loadingLayout == null || errorLayout == null) {
            return;
        }
        switch (state) {
            case 1:
                contentLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                presenter.loadData();
                break;
            case 3:
                contentLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                populateItems();
                ShareLog.log(TAG, "intent to show share dialog " + shareBean.toString());
                break;
            default:
                contentLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public boolean showDialog() {
        // The finishing flag is cleared first and set only after show() succeeds. The method
        // returns false if the dialog is null or already showing, or if the activity is gone.
        ShareBizHelper.setFinishing(false);
        if (dialog != null && !dialog.isShowing()) {
            if (ShareUtils.isActivityAlive(activity)) {
                dialog.show();
                ShareBizHelper.setFinishing(true);
                return true;
            } else {
                ShareLog.log(TAG, "current activity is not exist");
                return false;
            }
        } else {
            return false;
        }
    }


    @Override
    public void onClick(View view) {
        // Clicks are routed by view id: the error view retries loading; cancel or close goes to
        // the presenter; the reward area sends a pingback and opens rewardUrl; the image opens
        // hdUrl only when it is non-empty.
        int id = view.getId();
        if (id == R.id.ll_share_error) {
            showState(1);
        } else if (id == R.id.dialog_cancel || id == R.id.pad_close_btn) {
            presenter.onCancel(activity, shareBean);
        } else if ((id == R.id.show_reward_layout || id == R.id.show_reward_btn)) {/*领取打赏*/
            ShareDeliver.sendPingbackFromFields("half_ply", "bofangqi1", "share_gift_review", "20", "");
            presenter.openUrl(activity, rewardUrl);
        } else if (id == R.id.img) {/*高清截屏*/
            if (!TextUtils.isEmpty(hdUrl)) {
                presenter.openUrl(activity, hdUrl);
                ShareDeliver.sendPingbackFromFields("half_ply", "bofangqi1", "half_fxyl", "20", "");
            }
        }
    }


    @Override
    public void dismissWithResult(int result) {
        // Unregisters the night listener here as well, because if the dialog was not showing, no
        // dismiss callback runs to do it.
        closeDialog(result);

        ThemeUtils.removeListener(this);
    }

    @Override
    public void showWithHint(Activity activity, ShareBean shareBean, String hintString) {
        showHint(activity, shareBean, hintString);
    }

    @Override
    public void showWithContext(Context context, ShareBean shareBean) {
        // Makes sure the dialog exists, then fills the content panel through showState(3).
        ensureDialog(context, shareBean);
        showState(3);
    }

    /**
     * A null context or bean does nothing. The night listener is added only when the dialog is
     * first built. onViewReady runs on every call, with the stored activity and bean rather than
     * the arguments.
     */
    public final void ensureDialog(Context context, ShareBean shareBean) {
        if (context != null && shareBean != null) {
            if (dialog == null) {
                ThemeUtils.addListener(this);
                buildDialog();
            }
            presenter.onViewReady(activity, this.shareBean);
        }
    }

    public final void closeDialog(int dialogResult) {
        // The result is stored even when the dialog is null or already closed, so the next dismiss
        // callback reports it. An IllegalArgumentException from dismiss() is caught and printed,
        // so the caller never sees it.
        result = dialogResult;
        if (dialog != null) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Needs the lists created by the setup method for the current mode. Clearing first keeps
     * repeated calls from duplicating items. Items follow the order of the presenter's array;
     * unknown names are skipped.
     */
    public final void populateItems() {
        mainItems.clear();
        if (mode == 1) {
            extraItems.clear();
        }

        String[] mainPlatforms = presenter.getPlatforms(activity, shareBean);
        for (String platform : mainPlatforms) {
            boolean isNightMode = ShareUtils.isNightTheme(shareBean);
            int iconId = ShareUtils.getShareIconRes(isNightMode, platform);
            switch (platform) {
                case "wechatpyq":
                    mainItems.add(new Segment("wechatpyq", R.string.sns_title_weixin_friendsquan, iconId));
                    break;
                case "wechat":
                    mainItems.add(new Segment("wechat", R.string.sns_title_weixin_friends, iconId));
                    break;
                case "qq":
                    mainItems.add(new Segment("qq", R.string.sns_title_qq, iconId));
                    break;
                case "qqsp":
                    mainItems.add(new Segment("qqsp", R.string.sns_title_qzone, iconId));
                    break;
                case "xlwb":
                    mainItems.add(new Segment("xlwb", R.string.sns_title_weibo, iconId));
                    break;
                case "zfb":
                    mainItems.add(new Segment("zfb", R.string.sns_title_zhifubao, iconId));
                    break;
                case "paopao":
                    mainItems.add(new Segment("paopao", R.string.sns_title_paopao, iconId));
                    break;
                case "poster":
                    mainItems.add(new Segment("poster", R.string.share_poster, iconId));
                    break;
                case "link":
                    mainItems.add(new Segment("link", R.string.sns_title_link, iconId));
                    break;
                // Skipped entirely on OEM builds. In mode 1 the shortcut replaces the whole extra
                // row. Otherwise it goes into the main row, flagged true when the presenter asks
                // for a highlight.
                case "shortcut":
                    if (!AppConstants.isOEM()) {
                        if (mode == 1) {
                            extraItems.clear();
                            extraItems.add(new Segment("shortcut", R.string.sns_title_shortcut, iconId, false));
                        } else if (presenter.shouldHighlightShortcut()) {
                            mainItems.add(new Segment("shortcut", R.string.sns_title_shortcut, iconId, true));
                        } else {
                            mainItems.add(new Segment("shortcut", R.string.sns_title_shortcut, iconId));
                        }
                    }
                    break;
                case "chatroom":
                    // Chat room is added only on devices that are not HD, and a click pingback is
                    // sent each time it is added.
                    if (!MixLaunchHelper.isHdDevice(activity)) {
                        ShareDeliver.sendClickPingbackFromParams(ShareBizHelper.resolveRpage(shareBean), "yiqikan_entrance", "0", "21", "", shareBean);
                        mainItems.add(new Segment("chatroom", R.string.share_chat_room, iconId));
                    }
                    break;

                default:
                    break;
            }
        }
        ShareBizHelper.reportShare(shareBean, 0);

        // Unless the compact layout is used, the content slides up from 500 pixels below to its
        // place over 150 ms.
        if (!ShareUtils.shouldUseCompactLayout()) {
            float start = 500f;
            contentLayout.setTranslationY(start);
            contentLayout.animate().translationY(0).setDuration(150).start();
        }

        // Each mode notifies its own adapters. Mode 1 fills the extra row first, mode 2 copies the
        // bean's customized items, and the grid goes through refreshMainAdapter.
        if (mode == 1) {
            populateExtraItems();
        } else if (mode == 2) {
            // The second row is replaced by the bean's customized items. A null or empty list
            // leaves it empty.
            List<CustomizedSharedItem> customizedSharedItems = shareBean.getSecondRowCustomizedShareItems();
            secondRowItems.clear();
            if (customizedSharedItems != null && customizedSharedItems.size() > 0) {
                secondRowItems.addAll(customizedSharedItems);
            }
            horizontalAdapter.notifyDataSetChanged();
            secondRowAdapter.notifyDataSetChanged();
        } else {
            refreshMainAdapter();
        }
        ShareQualityDeliver.sendPanelPingback(shareBean);
    }

    /**
     * Only in grid mode: with five items or fewer, which fits one row of five columns, the
     * pull-down trigger drops to 60% of the original. For example, 300 becomes 180. The animation
     * starts only after the adapter has been notified.
     */
    public final void refreshMainAdapter() {
        if (baseTriggerPoint < 0) {
            baseTriggerPoint = pullDownLayout.getTriggerPoint();
        }
        if (mainItems.size() <= 5) {
            pullDownLayout.setTriggerPoint((int) (0.6f * baseTriggerPoint));
        }
        mainAdapter.notifyDataSetChanged();
        tipper.startAnimation();
        if (WelteVoUtils.isDebugShow()) {
            tipper.bindDebugView(activity, dialog, rootView.findViewById(R.id.tex_left_title));
        }
    }

    /**
     * Entries from the bean go through addPlatformItems. With none, a single report item is added
     * and its pingback is sent. Items are appended after any shortcut already placed in extraItems
     * by populateItems.
     */
    public final void populateExtraItems() {
        List<String> customizedItems = shareBean.getExtraCustomizedShareItems();
        if (customizedItems != null && customizedItems.size() != 0) {
            addPlatformItems(extraItems, customizedItems);
        } else {
            extraItems.add(new Segment("report", R.string.sns_title_report, R.drawable.share_report, false));
            PingbackSimplified.obtain().setBlock("share_report").setT("21").send();
        }
        horizontalAdapter.notifyDataSetChanged();
        extraAdapter.notifyDataSetChanged();
    }

    /**
     * Names other than "report" and "share_collect" are ignored. The collect item shows the
     * collected title and icon only when the dialog bundle has share_has_collect equal to 1. A
     * missing bundle or key (getInt returns 0) shows the uncollected state.
     */
    public final void addPlatformItems(ArrayList<Segment> model, List<String> customizedItems) {
        for (String item : customizedItems) {
            switch (item) {
                case "report":
                    extraItems.add(new Segment("report", R.string.sns_title_report, R.drawable.share_report, false));
                    PingbackSimplified.obtain().setBlock("share_report").setT("21").send();
                    break;
                case "share_collect":
                    Bundle dialogBundle = shareBean.getDialogBundle();
                    boolean isCollect = dialogBundle != null && 1 == dialogBundle.getInt("share_has_collect");
                    int collectShareTitleStringId = isCollect ? R.string.sns_title_collect_already : R.string.sns_title_collect;
                    int collectShareIcon = isCollect ? R.drawable.share_collect_selected : R.drawable.share_collect_normal;
                    model.add(new Segment("share_collect", collectShareTitleStringId, collectShareIcon, false));
                    break;
            }
        }
    }

    /**
     * Shows the data-error hint; once the hint is dismissed, the presenter is told through
     * onHintDismissed.
     */
    public final void showHint(final Activity activity, final ShareBean shareBean, String text) {
        WelteVoUtils.showShareDataError(activity, shareBean, text, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                presenter.onHintDismissed(activity);
            }
        });
    }
}
