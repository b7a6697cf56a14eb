/*
 * Bottom-anchored dialog that presents a reward bundle and a download button, driven by a
 * PluginRewardsBean given to newInstance. findViews binds the views and starts an async load of
 * the subtitle background image. It then uses reward_type to pick the background drawable and the
 * subtitle and price visibility, fills the item list and sends one exposure pingback. Pressing the
 * download button starts the download, sends a click pingback for the same type and dismisses.
 * rewardsBean must be set before the view is built; when it is null, only the views and the
 * subtitle image are set up.
 */
package app.dialog3;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.task.PluginRewardsBean;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.newtask.MaxHeightRecyclerView;

import imageloader.ImageLoader2;
import imageloader.ImageTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.account2.ServiceConfig;
import app.task.adapter.CostGoodsGroupAdapter;
import analytics.PingbackReporter;
import app.base2.BaseDialogFragment;
import app.widget.DensityUtils;
import image3.ImageHelper;

public class GiftDownloadDialog extends BaseDialogFragment implements View.OnClickListener{

    public FragmentManager fragmentManager;

    public MaxHeightRecyclerView recyclerView;

    public CostGoodsGroupAdapter adapter;

    public SimpleDraweeView bgView;

    public SimpleDraweeView downloadButton;

    public SimpleDraweeView cornerView;

    public TextView subTitle, priceText;

    /**
     * Set only by newInstance; findViews stops after the basic view setup when it is null.
     */
    public PluginRewardsBean rewardsBean;

    // 1 活动领取 2 付费领取
    public int rewardType;

    public static GiftDownloadDialog newInstance(PluginRewardsBean rewardsBean) {
        GiftDownloadDialog dialog = new GiftDownloadDialog();
        dialog.rewardsBean = rewardsBean;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_gift_download_welfare, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_NoTitle_Dim);
    }

    @Override
    public void findViews(View root) {
        if (root == null) {
            return;
        }
        // Tapping outside dismisses this dialog, unlike the two reward dialogs in this package.
        getDialog().setCanceledOnTouchOutside(true);
        recyclerView = (MaxHeightRecyclerView) root.findViewById(R.id.list_goods);
        bgView = (SimpleDraweeView) root.findViewById(R.id.bg);
        downloadButton = (SimpleDraweeView) root.findViewById(R.id.btn_download);
        cornerView = (SimpleDraweeView) root.findViewById(R.id.btn_download_corner);
        subTitle = (TextView) root.findViewById(R.id.sub_title);
        priceText = (TextView) root.findViewById(R.id.gift_price_txt);
        downloadButton.setOnClickListener(this);

        // Started before the null check, so the subtitle background loads even without reward
        // data.
        loadBackground();

        if (rewardsBean == null) {
            return;
        }

        // Copied to a field because onClick needs it later to choose the click pingback.
        rewardType = rewardsBean.reward_type;
        if (rewardType == 2) {
            bgView.setBackgroundResource(R.drawable.img_bg_cost);
        } else if (rewardType == 1) {
            bgView.setBackgroundResource(R.drawable.img_bg_free);
        }

        if (!TextUtils.isEmpty(rewardsBean.btn_corner_icon)) {
            ImageHelper.displayUrl(cornerView, rewardsBean.btn_corner_icon);
        }

        // For types 1 and 2 the subtitle appears only when hint is non-empty, and the price text
        // keeps its layout visibility; any other type hides the price text and leaves the subtitle
        // as laid out.
        if (rewardType == 2 || rewardType == 1) {
            if (!TextUtils.isEmpty(rewardsBean.hint)) {
                subTitle.setVisibility(View.VISIBLE);
                subTitle.setText(rewardsBean.hint);
            }
        } else {
            priceText.setVisibility(View.GONE);
        }

        // Caps the list at 260dp so a long item list scrolls inside the dialog instead of growing
        // it.
        recyclerView.setMaxHeight(DensityUtils.dpToPx(getContext(), 260));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CostGoodsGroupAdapter(getContext(), rewardsBean.items);
        recyclerView.setAdapter(adapter);

        // One exposure event per view build, with block old_pay for type 2 and old_active for type
        // 1, matching the click events in onClick; other types send nothing.
        if (rewardType == 2) {
            ArrayList<Map<String, String>> pingbackList = new ArrayList<>();
            HashMap<String, String> pingback = new HashMap<>();
            pingback.put("rpage", "cat_xiazai");
            pingback.put("block", "old_pay");
            pingback.put("t", "22");
            pingbackList.add(PingbackReporter.addCommonParams(pingback));
            PingbackReporter.sendBlockBatch(pingbackList);
        } else if (rewardType == 1) {
            ArrayList<Map<String, String>> pingbackList = new ArrayList<>();
            HashMap<String, String> pingback = new HashMap<>();
            pingback.put("rpage", "cat_xiazai");
            pingback.put("block", "old_active");
            pingback.put("t", "22");
            pingbackList.add(PingbackReporter.addCommonParams(pingback));
            PingbackReporter.sendBlockBatch(pingbackList);
        }
    }

    /**
     * Fetches a remote image and sets it as the subtitle background. isAdded is checked before
     * starting and again in the callback because the load finishes asynchronously, and
     * getResources throws once the fragment is detached. The failure and placeholder callbacks do
     * nothing, so the subtitle keeps its layout background.
     */
    public final void loadBackground() {
        if (!isAdded())
            return;

        ImageLoader2.with(getContext())
                .load(Uri.parse("https://images.example/fix/sc/bg_sub_title.png"))
                .into(new ImageTarget() {
                    @Override
                    public void onBitmapLoaded(Bitmap data, ImageLoader2.ResourceInfo info) {
                        if (!isAdded())
                            return;

                        Drawable drawable = new BitmapDrawable(getResources(), data);
                        subTitle.setBackground(drawable);
                    }

                    @Override
                    public void onLoadFailed(Drawable drawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable drawable) {

                    }
                });
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams window) {
        super.onConfigWindow(window);
        // Full screen width, pinned to the bottom edge and centered horizontally.
        window.width = DensityUtils.getScreenWidth();
        window.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    /**
     * Stores the manager even when it is null, then shows under a fixed tag only if a manager was
     * given.
     */
    public void showDialog(FragmentManager manager) {
        this.fragmentManager = manager;
        if (manager == null){
            return;
        }
        show(fragmentManager, "GiftDownloadWelfareDialog");
    }

    @Override
    public void onClick(View v) {
        // Only the download button is registered with this listener. It starts the download, logs
        // the click for the current type and dismisses; type values other than 1 and 2 log
        // nothing.
        if (v.getId() == R.id.btn_download) {
            ServiceConfig.getInstance().getAuxSource().startDownload(getContext(), "");
            if (rewardType == 2) {
                PingbackReporter.sendClick("cat_xiazai", "old_pay", "pay1_blk");
            } else if (rewardType == 1) {
                PingbackReporter.sendClick("cat_xiazai", "old_active", "active_blk");
            }
            dismiss();
        }
    }
}
