/*
 * An adapter that fills a list of recent live or replay entries. It builds on the
 * header-and-footer base and binds each item in one of two modes, 17 or 18. Mode 17 shows the
 * cover in liveImage along with a review status, and can show a header with a count that
 * setValidCount supplies. Mode 18 shows the replay image and a fallback title. In both modes, the
 * checkbox state is kept in each item's checked flag and reported to listener2. Image taps go to
 * listener2 through the ActionListener callbacks.
 */
package app.recent;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.LiveBase;
import com.iqiyi.ishow.usercenter.MelmetorImageView;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.melmetor.R;

import app.widget.DensityUtils;
import image3.ImageHelper;
import imageloader.ImageLoader2;

import java.util.List;

public class RecentLiveAdapter extends HeaderFooterAdapter<RecyclerView.ViewHolder, LiveBase.RecentItems> {

    public String title;

    /**
     * The time of the last click that isFastClick accepted, in epoch milliseconds. It starts at 0,
     * so the first click is always accepted.
     */
    public long lastClickTime;

    public ActionListener listener2;
    /**
     * Compared only with 17 and 18 here; any other value leaves item rows unbound apart from
     * padding.
     */
    public int mode;
    /**
     * Overwritten on every mode-17 bind, so it holds the last item bound, not a selected one.
     */
    public LiveBase.RecentItems liveItem;
    public LiveBase.RecentItems replayItem;
    /**
     * Starts at -1 and is shown in the header text once setValidCount gives it a non-negative
     * value.
     */
    public int validCount = -1;
    public Boolean showHeader = false;

    public RecentLiveAdapter(Context context, List<LiveBase.RecentItems> items, String title, int mode) {
        super(context, items);
        this.title = title;
        this.mode = mode;
    }

    /**
     * The window is measured from the last accepted click, because rejected clicks do not update
     * lastClickTime. Accepted at 1000 ms, a click at 2000 ms (gap 1000) is rejected and one at
     * 2600 ms (gap 1600) is accepted. A gap of zero or less counts as not fast.
     */
    public final boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 1500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            TipViewHolder tipHolder = (TipViewHolder) holder;
            // The header text reads "valid videos this month:" followed by validCount, and is set
            // only while showHeader is true.
            if (showHeader && tipHolder != null) {
                tipHolder.titleView.setText("当月有效视频数：" + validCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            final LiveItemViewHolder viewHolder = (LiveItemViewHolder) holder;
            // position is already an index into items, because the base class removes the header
            // offset before calling this.
            if (mode == 17) {
                liveItem = items.get(position);

                viewHolder.liveImage.setVisibility(View.VISIBLE);
                viewHolder.replayImage.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(liveItem.getCoverThumbImageUrl())) {
                    viewHolder.defaultIcon.setVisibility(View.GONE);
                    ImageLoader2.with(context).load(liveItem.getCoverThumbImageUrl()).placeholder(R.drawable.home_btn_pic_p23x).
                            error(R.drawable.home_btn_pic_p23x).into(viewHolder.liveImage);
                } else {
                    // With no cover URL, the image is cleared to transparent and the default icon
                    // shows instead, so a recycled row keeps no old cover.
                    viewHolder.liveImage.setImageResource(com.velreren.share.R.color.transparent);
                    viewHolder.defaultIcon.setVisibility(View.VISIBLE);
                }

                if(!TextUtils.isEmpty(liveItem.recommendTagUrl)){
                    viewHolder.tagImage.setVisibility(View.VISIBLE);
                    ImageHelper.displayUrl(viewHolder.tagImage,liveItem.recommendTagUrl);
                }else{
                    viewHolder.tagImage.setVisibility(View.GONE);
                }
                viewHolder.liveImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only mode-17 image taps are throttled. A second tap within 1500 ms of an
                        // accepted one is dropped.
                        if (!isFastClick()) {
                            if (listener2 != null) {
                                listener2.onLiveItemClick(position, viewHolder.liveImage);
                            }
                        }
                    }
                });

                //为选择模式准备数据
                if (items.get(position).isVisiable) {
                    viewHolder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.checkBox.setVisibility(View.GONE);
                }
                //线上回来的数据不龟都有这个状态先把监听置为空，然后根据需求在判断是否客户需要设置为false
                viewHolder.checkBox.setOnCheckedChangeListener(null);
                // The old listener was removed just before this, so setting the state of a
                // recycled view does not fire the previous row's listener and overwrite that
                // item's checked flag.
                if (items.get(position).isChecked) {
                    viewHolder.checkBox.setChecked(true);
                } else {
                    viewHolder.checkBox.setChecked(false);
                }
                String date = StringUtils.isBlank(liveItem.getAdd_time()) ? "" : liveItem.getAdd_time();
                viewHolder.dateText.setText(date);
                viewHolder.titleText.setText(liveItem.getTitle());

                int status = items.get(position).getProcessStatus();
                // Status 2 hides the label, status 3 shows "review failed", and any other value
                // shows "under review".
                if (status == 2) {
                    viewHolder.statusText.setVisibility(View.GONE);
                } else {
                    viewHolder.statusText.setVisibility(View.VISIBLE);
                    viewHolder.statusText.setText(status == 3 ? "审核失败" : "审核中");
                }

                // The listener is attached only after the checked state is restored. It writes the
                // change back to the item, so the state survives recycling, and reports the live
                // id and video id.
                viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        items.get(position).setChecked(isChecked);
                        if (listener2 != null)
                            listener2.onItemChecked(isChecked, items.get(position).getLive_id(), items.get(position).getVideoId());
                    }
                });
            } else if (mode == 18) {
                // Mode 18 uses replayImage and the replay image URL, and does not set statusText.
                replayItem = items.get(position);

                viewHolder.liveImage.setVisibility(View.GONE);
                viewHolder.replayImage.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(replayItem.getReplayLiveImage())) {
                    viewHolder.defaultIcon.setVisibility(View.GONE);
                    ImageLoader2.with(context).load(replayItem.getReplayLiveImage()).placeholder(R.drawable.home_btn_pic_p23x).
                            error(R.drawable.home_btn_pic_p23x).into(viewHolder.replayImage);
                } else {
                    viewHolder.replayImage.setImageResource(com.velreren.share.R.color.transparent);
                    viewHolder.defaultIcon.setVisibility(View.VISIBLE);
                }

                // Replay taps are not throttled. Play time and total time are always passed as
                // empty strings.
                viewHolder.replayImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener2 != null)
                            listener2.onReplayItemClick(items.get(position).getLive_id(), items.get(position).getTvid(),items.get(position).getReplayLiveImage(),
                                    items.get(position).getUser_id(), items.get(position).getWp_url(), "", "", items.get(position).getStatus(), items.get(position).getVideo_type());
                    }
                });

                if(!TextUtils.isEmpty(replayItem.recommendTagUrl)){
                    viewHolder.tagImage.setVisibility(View.VISIBLE);
                    ImageHelper.displayUrl(viewHolder.tagImage,replayItem.recommendTagUrl);
                }else{
                    viewHolder.tagImage.setVisibility(View.GONE);
                }
                //为选择模式准备数据
                if (items.get(position).isVisiable) {
                    viewHolder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.checkBox.setVisibility(View.GONE);
                }
                //线上回来的数据不龟都有这个状态先把监听置为空，然后根据需求在判断是否客户需要设置为false
                viewHolder.checkBox.setOnCheckedChangeListener(null);
                if (items.get(position).isChecked) {
                    viewHolder.checkBox.setChecked(true);
                } else {
                    viewHolder.checkBox.setChecked(false);
                }
                viewHolder.dateText.setText(TextUtils.isEmpty(replayItem.getStart_time()) ? "" : replayItem.getStart_time());
                // A blank live title falls back to the adapter-wide title, if that is not blank as
                // well.
                if (!StringUtils.isBlank(replayItem.getLive_title())) {
                    viewHolder.titleText.setText(replayItem.getLive_title());
                } else {
                    if (!StringUtils.isBlank(title)) {
                        viewHolder.titleText.setVisibility(View.VISIBLE);
                        viewHolder.titleText.setText(title);
                    }
                }
                // Mode 18 reports a null video id, because the replay item's video id is not read.
                viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        items.get(position).setChecked(isChecked);
                        if (listener2 != null)
                            listener2.onItemChecked(isChecked, items.get(position).getLive_id(), null);
                    }
                });
            }

            // daiduan is what DensityUtils.dpToPx returns for 2.0, and half of it is applied to
            // one side of each cell.
            int daiduan = DensityUtils.dpToPx(context, 2.0F);
            // Even item indexes pad on the right and odd ones on the left, so neighbouring cells
            // together leave a gap of about daiduan. If it returns 6, each side gets 3; integer
            // division turns 5 into 2.
            if (position % 2 == 0) {
                viewHolder.itemView.setPadding(0, 0, daiduan / 2, 0);
            } else {
                viewHolder.itemView.setPadding(daiduan / 2, 0, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getHeaderLayoutRes() {
        // Returns 0 while the header is off, which sends creation into the base class's
        // empty-holder fallback.
        return showHeader ? R.layout.my_shortvideo_vaild_tips : 0;
    }

    @Override
    public int getItemLayoutRes() {
        return R.layout.user_center_live_item;
    }

    @Override
    public TipViewHolder createHeaderViewHolder(View itemView) {
        // Returns null while showHeader is false, which the base class then hands to RecyclerView
        // as the holder.
        return showHeader ? new TipViewHolder(itemView) : null;
    }

    @Override
    public LiveItemViewHolder createItemViewHolder(View itemView) {
        return new LiveItemViewHolder(itemView);
    }

    public void setValidCount(int count) {
        // The header turns on only in mode 17 with a non-negative count. A later negative count
        // sets showHeader false but leaves TYPE_HEADER in enabledTypes, so the row stays without
        // text.
        showHeader = mode == 17 && count >= 0;
        validCount = count;
        if (showHeader) {
            addType(TYPE_HEADER);
        }
    }

    public class TipViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public TipViewHolder(View itemView) {
            super(itemView);
            if (itemView == null) return;

            titleView = (TextView) itemView.findViewById(R.id.vaild_shortvideos_tips);
        }
    }

    public class LiveItemViewHolder extends RecyclerView.ViewHolder {


        public MelmetorImageView replayImage;
        public MelmetorImageView liveImage;
        public CheckBox checkBox;
        public TextView titleText;
        public TextView dateText;
        public ImageView defaultIcon;
        public AppCompatTextView statusText;
        public SimpleDraweeView tagImage;

        public LiveItemViewHolder(View itemView) {
            super(itemView);
            if (itemView == null) return;

            replayImage = (MelmetorImageView) itemView.findViewById(R.id.live_item_image);
            liveImage = (MelmetorImageView) itemView.findViewById(R.id.record_item_image);
            checkBox = (CheckBox) itemView.findViewById(R.id.live_item_check);
            dateText = (TextView) itemView.findViewById(R.id.live_item_date);
            titleText = (TextView) itemView.findViewById(R.id.live_item_title);
            defaultIcon = (ImageView) itemView.findViewById(R.id.defaule_icon);
            statusText = (AppCompatTextView) itemView.findViewById(R.id.tv_process_status);
            tagImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_tag);
        }
    }

    /**
     * This listener is separate from the base class's listener field. Only this one receives the
     * callbacks below.
     */
    public void setListener(ActionListener listener) {
        this.listener2 = listener;
    }

    public interface ActionListener {
        /**
         * Called only from mode-18 replay taps, with the item's fields and empty playTime and
         * totalTime.
         */
        void onReplayItemClick(String liveId, String tvid,String image,
                               String userId, String wp,
                               String playTime, String totalTime,
                               String liveStatus, String videotype);

        /**
         * Fired on every checkbox change after binding, in either mode. The videoId is null in
         * mode 18.
         */
        void onItemChecked(boolean checked, String liveId, String videoId);

        /**
         * pos is the index into items, not the adapter row, so it is one less than the row when
         * the header is shown.
         */
        void onLiveItemClick(int pos, View view);
    }
}
