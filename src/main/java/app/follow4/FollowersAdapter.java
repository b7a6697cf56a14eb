/*
 * Shows a list of users, each row with avatar, live marker, nickname, badges, a description and
 * either a follow button or a push-notification switch. Each item's own type picks a row (0) or a
 * footer (1), and only rows are bound. rowStyle chooses button or switch, listType chooses which
 * badges appear, and showVisitTime swaps the description for a visit time. Row clicks, button
 * clicks and switch toggles go through three shared listeners that find their item through view
 * tags and report to an optional FollowListener. The switch listener also sends the new push
 * status to the server and reconciles the row when the reply arrives.
 */
package app.follow4;

import app.follow.FollowerViewHolder;
import app.follow.FooterViewHolder;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.ishow.beans.attention.MyFollowersBean;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import app.base2.ErrorCallback;
import app.base2.ResponseCallback;
import app.callback3.FollowListener;
import app.widget.DensityUtils;
import app.follow2.FollowRequests;
import app.imageresize.ResizingControllerListener;
import app.util4.BadgeUrls;
import app.util4.ToastHelper;
import image3.ImageHelper;
import image3.ImageOptions;

import java.util.List;

public class FollowersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<MyFollowersBean.Item> items;
    /**
     * Compared against 2000 in bindItem: that value shows anchor badges or a charm level, any
     * other value shows only the fans-title badge.
     */
    public int listType;
    public int rowStyle;      //行样式，0:普通样式，1:带开关样式
    public FollowListener actionListener;
    /**
     * When true, descriptions show the visit time instead of the user's own text; the setter does
     * not refresh, so set it before rows are bound.
     */
    public boolean showVisitTime = false;

    public FollowersAdapter(List<MyFollowersBean.Item> items, int listType, int rowStyle) {
        this.items = items;
        this.listType = listType;
        this.rowStyle = rowStyle;
    }

    public void setActionListener(FollowListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setShowVisitTime(boolean showVisitTime) {
        this.showVisitTime = showVisitTime;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type comes from each item's getType, so the list's own items decide where the
        // footer goes.
        switch (viewType) {
            case 0:
                return new FollowerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_followers, parent, false));
            case 1:
                // The footer is a bare TextView that onBindViewHolder never fills.
                TextView footerView = new TextView(parent.getContext());
                return new FooterViewHolder(footerView);

        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            bindItem((FollowerViewHolder) holder, position);
        }
    }

    public final void bindItem(final FollowerViewHolder holder, final int position) {
        final MyFollowersBean.Item item = items.get(position);
        final Context context = holder.itemView.getContext();

        //头像
        holder.avatarView.setImageURI(Uri.parse(item.getUserIcon()));
        //直播中标记
        holder.statusFrame.setVisibility(item.isLiving() ? View.VISIBLE : View.GONE);
        //昵称
        holder.nameText.setText(item.getNickName());
        //关注按钮和开关
        if (rowStyle == 0) {
            holder.followSwitch.setVisibility(View.GONE);
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.bind(item);
        } else if (rowStyle == 1) {
            holder.followSwitch.setVisibility(View.VISIBLE);
            holder.actionButton.setVisibility(View.GONE);
        }

        if(listType == 2000){
            // Badges are added as new child views, so the container is emptied first or a recycled
            // row would stack the previous user's badges.
            holder.officialLayout.removeAllViews();
            holder.charmIcon.setVisibility(View.GONE);
            if(TextUtils.equals(item.getIs_anchor(),"1")){
                // An anchor with a public live account gets its account image at 28 x 15 dp; any
                // other anchor gets the fans-title image at 64 x 15 dp. No view is added when the
                // chosen URL is empty.
                boolean isGeneral = "1".equals(item.getIs_public_live_account());
                String url  = isGeneral ? item.getPublic_live_account_img() : item.getFans_title();
                if(!TextUtils.isEmpty(url)){
                    SimpleDraweeView officialEdge = new SimpleDraweeView(context);
                    officialEdge.setScaleType(ImageView.ScaleType.FIT_XY);
                    int width =  isGeneral ? DensityUtils.dpToPx(context,28.0f) : DensityUtils.dpToPx(context,64.0f);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, DensityUtils.dpToPx(context,15.0f));
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                    officialEdge.setLayoutParams(layoutParams);
                    officialEdge.setImageURI(Uri.parse(url));
                    holder.officialLayout.addView(officialEdge);
                }
                if(holder.officialLayout.getChildCount()>0){
                    holder.officialLayout.setVisibility(View.VISIBLE);
                }
            }else {
                if(!TextUtils.isEmpty(item.getCharmLevel())) {
                    //展示用户等级
                    holder.charmIcon.setVisibility(View.VISIBLE);
                    // When the level image arrives its pixel ratio is copied onto the view, so a
                    // 60 x 20 image makes the badge three times as wide as it is tall.
                    ImageOptions options = new ImageOptions.ImageOptionsBuilder()
                            .setListener(new ResizingControllerListener(){
                                @Override
                                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                                    // Without image info the view keeps whatever ratio it already
                                    // has.
                                    if(imageInfo == null)  return;

                                    if (imageInfo instanceof ImageInfo) {
                                        ImageInfo info = (ImageInfo) imageInfo;
                                        holder.charmIcon.setAspectRatio((float) info.getWidth() / info.getHeight());
                                    }
                                }
                            })
                            .setActualScaleType(ScalingUtils.ScaleType.FIT_XY)
                            .build();
                    ImageHelper.displayUrlWithOptions(holder.charmIcon, BadgeUrls.getLevelUrl(2, item.getCharmLevel()), options);
                }
            }
        }else {
            holder.officialLayout.removeAllViews();
            // Outside list type 2000 only the fans-title badge appears, at 64 x 15 dp.
            if(!TextUtils.isEmpty(item.getFans_title())){
                SimpleDraweeView officialEdge = new SimpleDraweeView(context);
                officialEdge.setScaleType(ImageView.ScaleType.FIT_XY);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(context,64.0f),DensityUtils.dpToPx(context,15.0f));
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                officialEdge.setLayoutParams(layoutParams);
                officialEdge.setImageURI(Uri.parse(item.getFans_title()));
                holder.officialLayout.addView(officialEdge);
            }
            if(holder.officialLayout.getChildCount()>0){
                holder.officialLayout.setVisibility(View.VISIBLE);
            }
        }

        //简介
        if (showVisitTime) {
            holder.descText.setText(context.getString(R.string.str_visit_time, item.getVisitTime()));
        } else {
            holder.descText.setText(item.getDesc());
        }
        //是否接收信息推送
        holder.followSwitch.setCheckedImmediatelyNoEvent(item.currentPushStatus() == 1);
        holder.rightText.setVisibility(View.GONE);
        // The latest live time fills the right side only when neither the button nor the switch is
        // visible and the time is not empty.
        if (holder.actionButton.getVisibility() != View.VISIBLE && holder.followSwitch.getVisibility() != View.VISIBLE) {
            if (!TextUtils.isEmpty(item.getLatest_live_time())){
                holder.rightText.setText(item.getLatest_live_time());
                holder.rightText.setVisibility(View.VISIBLE);
            }
        }
        //设置点击事件
        holder.itemView.setOnClickListener(itemClickListener);
        holder.actionButton.setOnClickListener(followClickListener);
        holder.followSwitch.setOnCheckedChangeListener(pushSwitchListener);
        // Click listeners read the position from these tags; the switch gets the holder instead,
        // so its listener can ask for the current adapter position at toggle time.
        holder.itemView.setTag(position);
        holder.actionButton.setTag(position);
        holder.followSwitch.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    public void setRowStyle(int rowStyle) {
        // An unchanged style skips the full rebind that notifyDataSetChanged would cause.
        if (this.rowStyle == rowStyle) {
            return;
        }

        this.rowStyle = rowStyle;
        notifyDataSetChanged();
    }

    /**
     * Shared by all rows; tells the listener which position was opened.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // A tag that is not an integer lands in the catch and is only logged.
                int position = (int) v.getTag();
                if (actionListener != null) {
                    actionListener.onPageChanged(position);
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    };

    public View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                int position = (int) v.getTag();
                MyFollowersBean.Item item = items.get(position);
                // A user who is already followed makes the button act like a row click; otherwise
                // the user id and position go to onFollowError.
                if (item.isFollow()) {
                    itemClickListener.onClick(v);
                } else {
                    if (actionListener != null) {
                        actionListener.onFollowError(item.getUserId(), position);
                    }
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    };

    public CompoundButton.OnCheckedChangeListener pushSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
            try {
                final FollowerViewHolder holder = (FollowerViewHolder)  buttonView.getTag();
                final int position = holder.getAdapterPosition();

                // A negative position means the holder is no longer bound to a row, so the toggle
                // is ignored.
                if (position < 0) {
                    return;
                }

                final MyFollowersBean.Item item = items.get(position);
                // newPushStatus supplies the value sent; the item's stored status changes only in
                // the success callback.
                FollowRequests.updateAnchorStatus2(item.getUserId(), item.newPushStatus(), new ResponseCallback() {
                    @Override
                    public void response(Object response) {
                        if (holder.itemView.getContext() == null) {
                            return;
                        }

                        // The list may have changed while the request ran, so the update applies
                        // only if the same user still sits at that position, and the switch is
                        // redrawn only if this holder still shows it. Example: if position 3 now
                        // holds another user, the reply is dropped.
                        if (position < items.size() && StringUtils.equalsNullable(item.getUserId(), items.get(position).getUserId())) {
                            item.setPushStatus(isChecked ? "1" : "0");
                            if (holder.getAdapterPosition() == position) {
                                holder.followSwitch.setCheckedImmediatelyNoEvent(isChecked);
                            }
                        }
                    }
                }, new ErrorCallback() {
                    @Override
                    public void error(Throwable throwable) {
                        if (holder.itemView.getContext() == null) {
                            return;
                        }

                        if (position < items.size() && StringUtils.equalsNullable(item.getUserId(), items.get(position).getUserId())) {
                            if (holder.getAdapterPosition() == position) {
                                // On failure the switch returns to the stored status, undoing the
                                // user's toggle.
                                holder.followSwitch.setCheckedImmediatelyNoEvent(item.currentPushStatus() == 1);
                            }
                            // Shows the error's own message, or a generic response-error string
                            // when that message is blank.
                            ToastHelper.showText(StringUtils.isBlank(throwable.getMessage()) ? holder.itemView.getContext().getString(R.string.msg_response_error) : throwable.getMessage());
                        }
                    }
                });
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    };
}
