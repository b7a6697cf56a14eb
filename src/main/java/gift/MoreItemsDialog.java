/*
 * Shows a bottom sheet that lists button icons in a five-column grid sized to its rows, and
 * forwards taps to a listener. fromList keeps only non-null entries whose canShow is set.
 * findViews builds the grid so that entries with id 211 span a whole row as separators, and
 * updateWindowParams computes the dialog height once from the screen width and the entry count.
 * didReceivedNotification sets the red-tip count of the id 35 entry on 2068 and adds one on 2293.
 * Each cell holder binds the icon, label, selection tag and at most one tip, and sends impression
 * events for entries that ask for them.
 */
package gift;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.PlayConfigEntity;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.melmetor.imcenter.model.MessageEntity;

import color.ColorUtils;
import app.account2.LiveRoomState;
import app.adapter2.BaseAdapter2;
import app.adapter2.ItemViewHolder;
import app.base2.BaseDialogFragment;
import app.widget.DensityUtils;
import app.log10.DrawableUtils;
import app.log10.GradientConfig;
import app.notify.NotificationCenter;
import tracking.EventTracker;
import image3.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class MoreItemsDialog extends BaseDialogFragment implements NotificationCenter.Observer {
    public RecyclerView recyclerView;
    public ItemAdapter adapter;
    /**
     * Filtered list built by fromList and handed to the adapter. The adapter sees changes to its
     * items' tip counts once notifyDataSetChanged runs.
     */
    public List<PlayConfigEntity.ButtonIcon> buttons;//按钮列表

    /**
     * Both hold one fifth of the screen width minus 30dp, computed in updateWindowParams, and are
     * zero before that. They are static, so every holder reads the value computed last.
     */
    public static int itemWidth, sharedItemWidth;

    /**
     * list must be non-null, because size() is called on it directly.
     */
    public static MoreItemsDialog fromList(List<PlayConfigEntity.ButtonIcon> list) {
        MoreItemsDialog dialog = new MoreItemsDialog();
        List<PlayConfigEntity.ButtonIcon> buttonList = new ArrayList<>();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            PlayConfigEntity.ButtonIcon data = list.get(i);
            if (data != null && data.canShow) {
                buttonList.add(data);
            }
        }

        dialog.buttons = buttonList;
        return dialog;
    }

    /**
     * Cached height in pixels, where zero means not yet computed. The first updateWindowParams
     * call sets it, and later calls, such as after a configuration change, reuse it.
     */
    public int dialogHeight = 0;

    public MoreItemsDialog() {
    }


    public OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Only an Integer payload is accepted, and it replaces the count.
        if (2068 == id) {
            if (null == args || args.length < 1 || args[0] == null
                    || !(args[0] instanceof Integer)) {
                return;
            }
            int unReadNum = (int) args[0];
            updateRedTips(unReadNum, false);
        } else if (2293 == id) {
            // Any MessageEntity payload adds one to the count, whatever it contains.
            if (null == args || args.length < 1 || args[0] == null
                    || !(args[0] instanceof MessageEntity)) {
                return;
            }
            updateRedTips(1, true);
        }
    }

    @Override
    public int contentLayoutId() {
        return R.layout.dialog_fragment_bottom;
    }

    @Override
    public void findViews(View view) {
        recyclerView = view.findViewById(R.id.rv_items);
        // Five spans per row, matching the padding done by ButtonListBuilder.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
        adapter = new ItemAdapter(this, buttons);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Separator entries take all five spans, and every other entry takes one.
                int spanSize = adapter.getItemViewType(position) == 211 ? 5 : 1;
                return spanSize;
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }


    public void onItemClicked(View v, int position, PlayConfigEntity.ButtonIcon icon) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(this, v, position, icon);
        }
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams attributes) {
        // Sets the window to resize for the soft keyboard before the size is applied.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        updateWindowParams(attributes);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WindowManager.LayoutParams fullDialog = getDialog().getWindow().getAttributes();
        updateWindowParams(fullDialog);
    }

    public void updateWindowParams(WindowManager.LayoutParams attributes) {
        if (attributes == null) {
            return;
        }
        if (dialogHeight == 0) {
            // Example: on a 1080px screen where 30dp is 90px, each cell is (1080 - 90) / 5 =
            // 198px.
            sharedItemWidth = itemWidth = (DensityUtils.getScreenWidth() - DensityUtils.dip2px(getContext(), 30)) / 5;
            int count = buttons == null ? 0 : buttons.size();
            boolean hasLine = false;
            // Only the first separator is found and subtracted, because the loop breaks there.
            for (int i = 0; i < count; i++) {
                PlayConfigEntity.ButtonIcon data = buttons.get(i);
                if (data != null) {
                    if (211 == data.id) {
                        hasLine = true;
                        count--;
                        break;
                    }
                }
            }
            // Rows are count / 5 rounded up. Example: 14 entries including one separator leave 13,
            // which gives 3 rows, so the height is 3 * 198 plus 20dp for the separator plus 36dp.
            dialogHeight = itemWidth * (count / 5 + (count % 5 == 0 ? 0 : 1))
                    + (hasLine ? DensityUtils.dip2px(getContext(), 20) : 0)
                    + DensityUtils.dip2px(getContext(), 36);
        }
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = dialogHeight;
        // A dim amount of zero with FLAG_DIM_BEHIND set leaves the content behind the dialog
        // undarkened.
        attributes.dimAmount = 0.f;
        attributes.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        attributes.windowAnimations = android.R.style.Animation_InputMethod;
        getDialog().getWindow().setAttributes(attributes);
    }

    /**
     * @param tips   私信红点数目
     * @param isIncr 累加
     */
    public void updateRedTips(int tips, boolean isIncr) {
        // Only the first entry with id 35 is updated. When there is none, nothing changes and the
        // adapter is not refreshed.
        for (PlayConfigEntity.ButtonIcon data : buttons) {
            if (data != null && 35 == data.id) {
                if (isIncr) {
                    data.redTips += tips;
                } else {
                    data.redTips = tips;
                }
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void registerNotifications() {
        super.registerNotifications();
        // Only 2068 is registered here, and it is removed in unRegisterNotifications.
        NotificationCenter.getInstance().addObserver(this, 2068);
    }

    @Override
    public void unRegisterNotifications() {
        super.unRegisterNotifications();
        NotificationCenter.getInstance().removeObserver(this, 2068);
    }

    public boolean isShowing2() {
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * Binds one grid cell, and forces the item view's height to the shared cell width.
     */
    public static class ItemHolder extends ItemViewHolder<ItemAdapter, PlayConfigEntity.ButtonIcon> {

        public View redPoint;
        public TextView msgNumText;
        public TextView nameText;
        public TextView noticeText;
        public SimpleDraweeView selectTag;
        public SimpleDraweeView icon, tagIcon;//icon

        public ItemHolder(View itemView, ItemAdapter adapter) {
            super(itemView, adapter);
            //高度设置和宽度相等
            if (itemView.getLayoutParams() != null) {
                // getItemWidth returns the static width from updateWindowParams, which is zero if
                // that has not run yet.
                itemView.getLayoutParams().height = getItemWidth();
            }
            icon = itemView.findViewById(R.id.sdv_icon);
            nameText = itemView.findViewById(R.id.more_item_name);
            redPoint = itemView.findViewById(R.id.view_red_point);
            msgNumText = itemView.findViewById(R.id.tv_msg_num);
            tagIcon = itemView.findViewById(R.id.sdv_tag);
            noticeText = itemView.findViewById(R.id.tv_notice);
            selectTag = itemView.findViewById(R.id.sdv_select_tag);

        }

        @Override
        public void bindItem(final PlayConfigEntity.ButtonIcon item, final int position) {
            // When both a URL and a resource id are set, the resource is applied second, so it is
            // the one shown.
            if (!TextUtils.isEmpty(item.icon)) {
                ImageHelper.displayUrl(icon, item.icon);
            }
            if (item.resId != 0) {
                ImageHelper.displayResource(icon, item.resId);
            }
            // Names longer than five characters are cut to their first five, and the shortened
            // name is written back to the item. A null or empty name becomes empty.
            item.name = TextUtils.isEmpty(item.name) ? "" : item.name.length() <= 5 ? item.name : item.name.substring(0, 5);
            nameText.setText(item.name);
            if (!TextUtils.isEmpty(item.nameColor)) {
                nameText.setTextColor(ColorUtils.parseColor(item.nameColor));
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cells with neither an image URL nor a resource id ignore taps.
                    if (!TextUtils.isEmpty(item.icon) || item.resId != 0) {
                        ((ItemAdapter) getHolderData(ItemHolder.this)).notifyItemClick(v, position, item);
                    }
                }
            });

            //选中标签
            if (item.isSelect) {
                selectTag.setVisibility(View.VISIBLE);
                ImageHelper.displayUrl(selectTag, "http://img.example/fix/sc/ic_choose_jiaoyou3x.png");
            } else {
                selectTag.setVisibility(View.GONE);
            }

            //提示
            noticeText.setVisibility(View.GONE);
            // Every tip view is hidden first because holders are reused. After that, only the
            // first matching kind of tip is shown, in this order: news text, red count, corner
            // image.
            tagIcon.setVisibility(View.GONE);
            msgNumText.setVisibility(View.GONE);
            redPoint.setVisibility(View.GONE);
            if (item.newsTips != null) {
                GradientConfig gradientConfig = new GradientConfig();
                float r = DensityUtils.dip2px(itemView.getContext(), 6);
                // The last corner pair uses 2 in place of r.
                gradientConfig.cornerRadii = new float[]{r, r, r, r, r, r, 2, 2};
                int color = StringUtils.parseColorSafe(item.newsTips.color);
                // The same color at both ends, so the gradient is a solid fill.
                gradientConfig.colors = new int[]{color, color};
                noticeText.setVisibility(View.VISIBLE);
                noticeText.setBackground(DrawableUtils.applyGradient(noticeText.getBackground(), gradientConfig));
                noticeText.setText(item.newsTips.text);
            } else if (item.redTips != 0) {
                showRedTips(item.redTips);
            } else if (item.cornerTips != null && !TextUtils.isEmpty(item.cornerTips.pic)) {
                tagIcon.setVisibility(View.VISIBLE);
                ImageHelper.displayUrl(tagIcon, item.cornerTips.pic);
            }

            // pingback
            if (item.isPingback()) {
                // The event is sent on every bind, so an item scrolled back into view is reported
                // again.
                EventTracker.newEvent().add("rpage", "room").add("block", item.getQueryParam("block")).add("rseat", item.getQueryParam("rseat")).
                        add("anchor_id", LiveRoomState.getInstance().getAnchorUserId()).add("roomid", LiveRoomState.getCurrentRoomId()).send();
            }
        }

        /**
         * Positive counts show a number, with counts above 99 shown as "99+" (for example, 150
         * shows "99+"). Negative counts show a plain dot, and zero changes nothing.
         */
        public final void showRedTips(int tips) {
            //设置红点
            if (tips > 0) {
                String num;
                if (tips > 99) {
                    num = "99+";
                } else {
                    num = tips + "";
                }
                msgNumText.setText(num);
                msgNumText.setVisibility(View.VISIBLE);
                redPoint.setVisibility(View.GONE);
                return;
            }

            if (tips < 0) {
                msgNumText.setVisibility(View.GONE);
                redPoint.setVisibility(View.VISIBLE);
            }
        }

        public static Object getHolderData(ItemHolder holder) {
            return holder.data;
        }
    }

    public static class ItemAdapter extends BaseAdapter2<PlayConfigEntity.ButtonIcon, ItemViewHolder> {
        public MoreItemsDialog dialog;

        public static final int TYPE_LINE = 211;

        public ItemAdapter(MoreItemsDialog dialog, List<PlayConfigEntity.ButtonIcon> items) {
            super(items);
            this.dialog = dialog;
        }

        public void notifyItemClick(View v, int position, PlayConfigEntity.ButtonIcon item) {
            if (dialog == null) {
                return;
            }
            dialog.onItemClicked(v, position, item);
        }

        @Override
        public ItemViewHolder createHolder(View itemView, int viewType) {
            // Separator entries get a plain holder with no binding, and all other ids get
            // ItemHolder.
            return TYPE_LINE == viewType ? new ItemViewHolder(itemView, this) : new ItemHolder(itemView, this);
        }

        @Override
        public int getLayoutId(int viewType) {
            return TYPE_LINE == viewType ? R.layout.more_item_line_layout : R.layout.more_item_layout;
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the entry's id, so any id other than 211 uses the normal cell
            // layout.
            int type = items.get(position).id;
            return type;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(MoreItemsDialog dialog, View view, int position, PlayConfigEntity.ButtonIcon icon);
    }

    /**
     * Static, so it returns the width computed by whichever dialog last ran updateWindowParams.
     */
    public static int getItemWidth() {
        return sharedItemWidth;
    }

    public static ItemAdapter getAdapter(MoreItemsDialog dialog) {
        return dialog.adapter;
    }
}
