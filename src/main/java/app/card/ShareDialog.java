/*
 * Bottom-sheet share dialog configured through chained setters, listing share targets in a grid
 * and reporting the chosen one. A static flag, sShowing, is set by the constructor and cleared in
 * onDestroyView or when showDialog declines to show, so create returns null while it is set.
 * findViews builds the items from pageKeys (or a single copy-link item in test builds), wires the
 * adapter and applies the stored settings; a tap sends a pingback, then either copies copyText to
 * the clipboard or calls ShareListener, and dismisses. onShow staggers icon animations, and
 * onDestroyView runs the dismiss callback.
 */
package app.card;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account2.ServiceConfig;
import app.adapter.BaseAdapter2;
import app.adapter.OnItemClickListener;
import app.adapter.ViewHolder;
import app.base2.BaseDialogFragment;
import callback.Callback2;
import app.config6.RuntimeUtils;
import app.log10.Logger2;
import app.util4.BadgeUrls;
import app.util4.ToastHelper;

import analytics.PingbackReporter;

import com.iqiyi.ishow.liveroom.R;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Process-wide guard shared by all instances; it stays true from construction until
     * onDestroyView runs or showDialog declines to show.
     */
    public static boolean sShowing = false;

    /**
     * Parallel to seatNames: the adapter position indexes both arrays, so their order must match
     * the item list built in findViews.
     */
    private String[] pageKeys = {"wechat", "wechatpyq", "qq", "qqsp", "xlwb"};
    private String[] seatNames = {"wechat", "moments", "qq", "qzone", "weibo"};

    private LinearLayout rootLayout;
    private TextView titleView;
    private View dividerLine;
    private RecyclerView shareRecyclerView;
    private List<ShareItem> shareItems;
    private LinearLayoutManager layoutManager;
    private Button cancelButton;

    private Callback2 dismissCallback;

    private ShareListener listener;
    private String channel;
    private String contentId;
    private String contentUrl;
    private String copyText;
    /**
     * Grid span; startIconAnimations also uses it to tell first-row icons from later ones.
     */
    private int columnCount = 3;
    private String pingbackPage = "room";
    private boolean showLabel = true;
    private int backgroundColorRes = R.color.whitee6;
    private String titleText = "分享到";
    private int topMargin = 0;
    private int bottomMargin = 15;
    private int titleColor = Color.parseColor("#333333");
    private boolean cancelVisible = true;


    /**
     * Returns null instead of a new dialog while sShowing is set, so callers must handle a null
     * result.
     */
    public static ShareDialog create() {
        if (sShowing) {
            return null;
        } else {
            ShareDialog dialog = new ShareDialog();
            return dialog;
        }
    }

    public ShareDialog setShowLabel(boolean show) {
        this.showLabel = show;
        return this;
    }

    public ShareDialog setTitleColor(int color) {
        this.titleColor = color;
        return this;
    }

    public ShareDialog setListener(ShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareDialog setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public ShareDialog setColumnCount(int count) {
        this.columnCount = count;
        return this;
    }

    public ShareDialog setContentId(String contentId) {
        this.contentId = contentId;
        return this;
    }

    public ShareDialog setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
        return this;
    }

    public ShareDialog setMargins(int top, int bottom) {
        this.topMargin = top;
        this.bottomMargin = bottom;
        return this;
    }

    public ShareDialog setCopyText(String copyText) {
        this.copyText = copyText;
        return this;
    }

    public ShareDialog setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public ShareDialog setBackgroundColorRes(int colorRes) {
        this.backgroundColorRes = colorRes;
        return this;
    }

    public ShareDialog setCancelVisible(boolean cancelVisible) {
        this.cancelVisible = cancelVisible;
        return this;
    }

    public ShareDialog setPingbackPage(String page) {
        this.pingbackPage = page;
        return this;
    }

    /**
     * Setting the flag here, not on show, makes create return null as soon as any instance exists.
     */
    public ShareDialog() {
        sShowing = true;
    }

    public static boolean isWeiboInstalled(Context context) {
        boolean installed = false;
        try {
            // getPackageInfo throws NameNotFoundException for a missing package, which leaves
            // installed false.
            installed = context.getPackageManager().getPackageInfo("com.sina.weibo",
                    PackageManager.GET_SIGNATURES) != null;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return installed;
    }


    public void showDialog(FragmentManager fm, String backName) {
        // When sharing is disabled no transaction is made, so the flag is cleared here because
        // onDestroyView will never run for this instance.
        if (ServiceConfig.getInstance().getAuxSource().isShareEnabled()) {
            FragmentTransaction fragmentT = fm.beginTransaction();
            fragmentT.add(this, backName);
            fragmentT.commit();
        } else {
            sShowing = false;
        }
    }

    @Override
    public void findViews(View rootView) {
        // The setter fields are read at this point, so values set after this call don't reach the
        // views.
        shareItems = new ArrayList<>();
        // Test builds offer only one copy-link entry, at position 0.
        if (RuntimeUtils.getTestBuild()) {
            ShareItem item = new ShareItem();
            item.setLabel("复制链接");
            item.setIconRes(R.drawable.live_share_link);
            shareItems.add(item);
        } else {
            // Items follow pageKeys order; the only key ever skipped is the last one, so positions
            // 0 to 3 still line up with pageKeys and seatNames.
            for (String code : pageKeys) {
                // In debug builds Weibo is only offered when its app is installed
                if (RuntimeUtils.getDebugBuild() && pageKeys[4].equals(code) && !isWeiboInstalled(getContext())) {
                    continue;
                }

                ShareItem item = new ShareItem();
                item.setLabel(getString(BadgeUrls.getStringId(code)));
                item.setIconRes(BadgeUrls.getLiveShareDrawableId(code));
                shareItems.add(item);
            }
        }

        rootLayout = (LinearLayout) rootView.findViewById(R.id.root);
        titleView = (TextView) rootView.findViewById(R.id.btn_title);
        dividerLine = rootView.findViewById(R.id.view_line);
        shareRecyclerView = (RecyclerView) rootView.findViewById(R.id.share_recycler_view);
        // Items fill rows of columnCount; with five items and the default 3 this gives rows of 3
        // and 2.
        layoutManager = new GridLayoutManager(getContext(), columnCount);
        shareRecyclerView.setLayoutManager(layoutManager);

        final BaseAdapter2 adapter = new ShareAdapter(getContext(), R.layout.layout_share_item, shareItems);
        shareRecyclerView.setAdapter(adapter);

        cancelButton = (Button) rootView.findViewById(R.id.bt_cancel);

        rootLayout.setBackgroundResource(backgroundColorRes);


        titleView.setTextColor(titleColor);
        titleView.setText(titleText);
        // The cast relies on the title sitting in a LinearLayout; the margin values are applied
        // exactly as passed to setMargins, with no unit conversion.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        params.topMargin = topMargin;
        params.bottomMargin = bottomMargin;
        titleView.setLayoutParams(params);

        // The divider is removed from layout, but the cancel button is only INVISIBLE, so it still
        // reserves its space.
        dividerLine.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility(cancelVisible ? View.VISIBLE : View.INVISIBLE);

        cancelButton.setOnClickListener(this);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                // An empty or null pingbackPage turns off click reporting; the seat is the
                // seatNames entry at the tapped position with a _clk suffix.
                if (!TextUtils.isEmpty(pingbackPage)) {
                    PingbackReporter.sendClick(pingbackPage, "share", seatNames[position] + "_clk");
                    Logger2.logOff("jdoe","start pingback share info:rpage ="+pingbackPage+",rseat = "+seatNames[position] + "_clk");
                }
                // Test builds copy copyText instead of calling the listener; if no clipboard
                // service is returned, the method returns before dismissing, leaving the dialog
                // open.
                if (RuntimeUtils.getTestBuild()) {
                    ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (cm == null) {
                        return;
                    }
                    ClipData mClipData = ClipData.newPlainText("copy", copyText);
                    cm.setPrimaryClip(mClipData);
                    ToastHelper.showText("已复制到剪切板");
                } else if (listener != null) {
                    // The share type passed on is the pageKeys entry at the tapped position.
                    listener.onShare(channel, contentId, contentUrl, copyText, pageKeys[position]);
                }
                // Dismisses without throwing even if the host's state has already been saved.
                dismissAllowingStateLoss();
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View dialog = inflater.inflate(R.layout.layout_share, container, false);
        return dialog;
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        // Anchors the window to the bottom at full width and reuses the platform input-method
        // slide animation.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = android.R.style.Animation_InputMethod;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-applies full width after the dialog starts, while keeping the height already set in
        // the window attributes.
        this.getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, getDialog().getWindow().getAttributes().height);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_cancel) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag here lets create build the next dialog; the callback fires each time
        // this view is destroyed.
        sShowing = false;
        if (dismissCallback != null) {
            dismissCallback.onFinished();
        }
    }

    /**
     * Animates only attached children, and only while the fragment is added and has a context.
     * Child i uses the first-row animation when i is below columnCount and a second one otherwise,
     * and starts i*20 ms late: with 3 columns, item 4 uses the second animation after 80 ms.
     */
    public void startIconAnimations() {
        if (getContext() != null && isAdded()) {
            for (int i = 0; i < layoutManager.getChildCount(); i++) {
                View child = layoutManager.findViewByPosition(i);
                if (child != null) {
                    Animation animation = AnimationUtils.loadAnimation(getContext(),
                            i < columnCount ? R.anim.anim_sharedialog_icon_show : R.anim.anim_sharedialog_icon_show2);
                    animation.setStartOffset(i * 20);
                    child.startAnimation(animation);
                }
            }

        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        // Called from onShow so the icons animate as the dialog appears.
        startIconAnimations();
    }

    public interface ShareListener {
        void onShare(String channel, String contentId, String contentUrl, String copyText, String type);
    }

    public ShareDialog setDismissCallback(Callback2 dismissCallback) {
        this.dismissCallback = dismissCallback;
        return this;
    }

    /**
     * Binds each ShareItem to its icon and label views; as an inner class it reads the dialog's
     * titleColor and showLabel.
     */
    public class ShareAdapter extends BaseAdapter2<ShareItem> {

        public ShareAdapter(Context context, int layoutId, List<ShareItem> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, ShareItem item) {
            ImageView icon = holder.getView(R.id.img_share_icon);
            TextView name = holder.getView(R.id.tv_share_name);
            icon.setImageResource(item.getIconRes());
            name.setText(item.getLabel());
            if (titleColor > 0) {
                name.setTextColor(titleColor);
            }
            // GONE rather than INVISIBLE, so hidden labels take no layout space.
            name.setVisibility(showLabel ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Plain holder for a drawable resource id and a label string, filled in findViews.
     */
    public class ShareItem {
        int iconRes;
        String label;

        public int getIconRes() {
            return iconRes;
        }

        public String getLabel() {
            return label;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }
}
