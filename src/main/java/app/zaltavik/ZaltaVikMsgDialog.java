/*
 * Bottom-anchored dialog showing a room's heat figures and a tabbed pager of rule pages.
 * onViewCreated requests rule descriptions for roomId and subscribes to notification 2069. The
 * response builds the pager, whose "hot_value" page supplies the three heat TextViews. It then
 * dispatches that item's hot_value as a 2069 message so the same handler fills them in. Later 2069
 * messages refresh the figures while the dialog is showing, and onDestroy unsubscribes. Each
 * page's images load when the pager instantiates it and are scaled to the dialog width.
 */
package app.zaltavik;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.ishow.beans.LiveRoomRuleDescInfo;
import com.iqiyi.ishow.beans.chat.ChatMessageOnlineAudience;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.PagerSlidingTabStrip;

import app.notify.NotificationCenter;
import app.net2.ApiHolder;
import outcome.ApiResponse;
import app.log10.TextFormat;
import app.shortvideo.PicassoCache;

import imageloader.ImageTarget;
import imageloader.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ZaltaVikMsgDialog extends DialogFragment implements NotificationCenter.Observer {
    public AppCompatTextView totalHeatText;
    public AppCompatTextView floatHeatText;
    public AppCompatTextView fixedHeatText;
    public ViewPager pager2;
    public PagerSlidingTabStrip tabs;
    public String roomId;
    public RulePagerAdapter rulePagerAdapter;
    /**
     * 1 selects the "gift" page in setupRulePager, and any other value selects the "hot_value"
     * page.
     */
    public int defaultTab = 0;

    /**
     * The arguments survive fragment recreation and are read back in onCreate.
     */
    public static ZaltaVikMsgDialog newInstance(String roomId, int tab) {
        ZaltaVikMsgDialog dialog = new ZaltaVikMsgDialog();
        Bundle args = new Bundle();
        args.putString("ROOMID", roomId);
        args.putInt("default_tab", tab);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_anchor_heat_msg, container, false);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == 2069 && args != null && args.length > 0) {
            // Drops updates while the dialog is detached or hidden.
            if (isAdded() && getDialog() != null && getDialog().isShowing()) {
                try {
                    //在线人数
                    ChatMessageOnlineAudience enterMsg = (ChatMessageOnlineAudience) args[0];
                    updateHeatText(enterMsg.getTotalHeat(), enterMsg.getFloatHeat(), enterMsg.getBaseHeat());
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default theme for the chosen style.
        this.setStyle(STYLE_NO_FRAME, 0);
        Bundle args = getArguments();
        if (args != null) {
            roomId = args.getString("ROOMID");
            defaultTab = args.getInt("default_tab");
        }
    }

    @Override
    public void onDestroy() {
        NotificationCenter.getInstance().removeObserver(this, 2069);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int screenW = dm.widthPixels;
        int screenH = dm.heightPixels;
        // The width uses the shorter screen side. Example: a 1920×1080 landscape screen gives a
        // 1080 px wide window of 0.8 × 1080 = 864 px height.
        int minW = Math.min(screenW, screenH);

        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = minW;
        windowParams.height = (int) (0.8f * screenH);
        windowParams.windowAnimations = R.style.AnimBottom;
        window.setAttributes(windowParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager2 = view.findViewById(R.id.heat_msg_rule_pager);
        tabs = view.findViewById(R.id.tabs);
        // The heat views are still null at this point, since the pager is built only after the
        // rule response, so each field is skipped.
        updateHeatText("0", "0", "0");
        requestRuleDesc();
        // Subscribes after the request is sent. The response's own 2069 dispatch arrives later on
        // the callback.
        NotificationCenter.getInstance().addObserver(this, 2069);
    }

    /**
     * A value of 1,000,000 or more goes through formatLargeCount, and smaller ones through
     * formatThousands. Example: "2500000" takes the first branch and "12345" the second.
     * Non-numeric input, or a missing view, leaves that field's text unchanged.
     */
    public final void updateHeatText(String total, String floating, String fixed) {
        if (getContext() == null) {
            return;
        }

        if (StringUtils.isNumeric(total) && totalHeatText != null) {
            long currentNumberLong = TextFormat.parseLongOr(total,0L);
            totalHeatText.setText(currentNumberLong >= 1000000 ? StringUtils.formatLargeCount(currentNumberLong) : StringUtils.formatThousands(currentNumberLong));
        }

        if (StringUtils.isNumeric(floating) && floatHeatText != null) {
            long currentNumberLong = TextFormat.parseLongOr(floating,0L);
            floatHeatText.setText(currentNumberLong >= 1000000 ? StringUtils.formatLargeCount(currentNumberLong) : StringUtils.formatThousands(currentNumberLong));
        }

        if (StringUtils.isNumeric(fixed) && fixedHeatText != null) {
            long currentNumberLong = TextFormat.parseLongOr(fixed,0L);
            fixedHeatText.setText(currentNumberLong >= 1000000 ? StringUtils.formatLargeCount(currentNumberLong) : StringUtils.formatThousands(currentNumberLong));
        }
    }

    /**
     * The adapter is built only once, so a later call keeps the pages from the first list. The
     * loop stops at the first matching biz_type. With no match, the pager stays on page 0.
     */
    public final void setupRulePager(List<LiveRoomRuleDescInfo.TableItemInfo> info_list) {
        if (rulePagerAdapter == null) {
            rulePagerAdapter = new RulePagerAdapter(info_list);
        }
        pager2.setAdapter(rulePagerAdapter);
        tabs.setViewPager(pager2);

        //设置默认tab
        if (info_list != null && info_list.size() > 0) {
            for (int i = 0; i < info_list.size(); i++) {
                LiveRoomRuleDescInfo.TableItemInfo info = info_list.get(i);
                if (defaultTab == 1) { //默认礼包积分
                    if ("gift".equals(info.biz_type)) {
                        pager2.setCurrentItem(i);
                        return;
                    }
                } else {
                    if ("hot_value".equals(info.biz_type)) {
                        pager2.setCurrentItem(i);
                        return;
                    }
                }
            }

        }
    }

    @Override
    public int show(FragmentTransaction transaction, @Nullable String tag) {
        if (transaction == null) {
            return -1;
        } else {
            DialogFragment df = this;
            transaction.add(df, tag);
            return transaction.commit();
        }
    }

    @Override
    public void show(FragmentManager manager, @Nullable String tag) {
        if (manager != null) {
            manager.beginTransaction().add((DialogFragment) this, tag).commit();
        }

    }

    /**
     * Pages are inflated up front, one per item, and reused by position.
     */
    public class RulePagerAdapter extends PagerAdapter {

        public List<View> pageViews;
        public List<LiveRoomRuleDescInfo.TableItemInfo> items;

        public RulePagerAdapter(List<LiveRoomRuleDescInfo.TableItemInfo> info_list) {
            items = info_list;
            pageViews = new ArrayList<>();
            if (items == null) {
                items = new ArrayList<>();
            }
            createPageViews();
        }

        /**
         * Each "hot_value" item reassigns the three heat fields, so with several such items the
         * last page's views are the ones updated.
         */
        public final void createPageViews() {
            for (int i = 0; i < items.size(); i++) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_scroll_image, null);
                if ("hot_value".equals(items.get(i).biz_type)) {
                    view.findViewById(R.id.ll_hot_root).setVisibility(View.VISIBLE);
                    totalHeatText = view.findViewById(R.id.tv_total_hot_value);
                    floatHeatText = view.findViewById(R.id.tv_float_hot_value);
                    fixedHeatText = view.findViewById(R.id.tv_fixed_hot_value);
                }
                pageViews.add(view);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns an empty title for an out-of-range position or a null item.
            if (position < items.size() && items.get(position) != null) {
                return items.get(position).title;
            }
            return "";
        }

        /**
         * Clears and rebuilds the image list on every instantiation, so a page the pager destroyed
         * and recreated reloads its images.
         */
        public final void loadPictures(int position) {
            if (position < items.size() && items.get(position) != null && items.get(position).pic != null) {
                LinearLayout parent = pageViews.get(position).findViewById(R.id.img_list);
                parent.removeAllViews();
                for (String url : items.get(position).pic) {
                    AppCompatImageView v = new AppCompatImageView(getContext());
                    v.setScaleType(ImageView.ScaleType.FIT_XY);
                    v.setAdjustViewBounds(true);
                    v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    PicassoCache.getPicasso(getContext()).load(url).into(new ImageTarget() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, ImageLoader2.ResourceInfo resourceInfo) {
                            // Non-zero dimensions keep the height division below valid. Loads
                            // finishing after the dialog closes are ignored.
                            if (bitmap != null && bitmap.getHeight() > 0 && bitmap.getWidth() > 0 && getContext() != null && getDialog() != null && getDialog().isShowing()) {
                                if (v == null) {
                                    return;
                                }

                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
                                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                // Keeps the bitmap's aspect ratio at the dialog width, the shorter screen side. A 1080 px
                                // side and a 750×1500 bitmap give 1080×1500/750 = 2160.
                                DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
                                lp.height = Math.min(dm.widthPixels, dm.heightPixels) * bitmap.getHeight() / bitmap.getWidth();
                                v.setLayoutParams(lp);

                                Matrix matrix = new Matrix();
                                // lp.width holds MATCH_PARENT, which is −1, so the width ratio is
                                // negative and the scale comes from lp.height over the bitmap
                                // height. In the example above this is 2160 / 1500 = 1.44.
                                double scale = Math.max(lp.width / (double) bitmap.getWidth(), lp.height / (double) bitmap.getHeight());
                                // On a fresh identity matrix, postScale and preScale give the same
                                // result.
                                if (lp.width > bitmap.getWidth()) {
                                    matrix.postScale((float) scale, (float) scale);
                                } else {
                                    matrix.preScale((float) scale, (float) scale);
                                }
                                try {
                                    // If building the scaled copy throws, the unscaled bitmap is
                                    // shown instead.
                                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                                    v.setImageBitmap(bitmap);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    v.setImageBitmap(bitmap);
                                }
                            }
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {

                        }
                    });
                    parent.addView(v);
                }
            }
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The page view itself is the key object, which isViewFromObject matches by identity.
            View view = pageViews.get(position);
            container.addView(view);
            loadPictures(position);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The view stays in pageViews, so instantiateItem can add it again later.
            container.removeView(pageViews.get(position));
        }

        @Override
        public int getCount() {
            // items is never null after construction, so the null branch always falls through to
            // size.
            return items != null? items.size() : 0;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    public final void requestRuleDesc() {
        ApiHolder.getInstance().getService(QXApi.class).requestRuleDescInfo(roomId).enqueue(new Callback<ApiResponse<LiveRoomRuleDescInfo>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<LiveRoomRuleDescInfo>> call, @NonNull Response<ApiResponse<LiveRoomRuleDescInfo>> response) {
                // Any HTTP, body or business failure resets the heat texts to zero.
                if (!response.isSuccessful() || response.body() == null || !response.body().isSuccessful()) {
                    updateHeatText("0","0","0");
                } else {
                    // getData is dereferenced without a check. A null item list leaves the pager
                    // unbuilt.
                    if (response.body().getData().items == null) {
                        return;
                    }
                    // Skips building when the dialog has been dismissed or detached before the
                    // response arrived.
                    if (isVisible() && getContext() != null) {
                        List<LiveRoomRuleDescInfo.TableItemInfo> info_list = response.body().getData().items;
                        setupRulePager(info_list);
                        for (LiveRoomRuleDescInfo.TableItemInfo info : info_list) {
                            if ("hot_value".equals(info.biz_type)) {
                                // Sending the value through the notification center routes it into
                                // didReceivedNotification, so it is formatted the same way as live
                                // updates.
                                NotificationCenter.getInstance().dispatch(2069,
                                        new ChatMessageOnlineAudience(info.hot_value), "");
                            }
                        }
                    }

                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<LiveRoomRuleDescInfo>> call, @NonNull Throwable t) {
                updateHeatText("0","0","0");
            }
        });
    }
}
