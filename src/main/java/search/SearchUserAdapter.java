/*
 * Shows user search results as list rows, each bound from one SearchData.UserInfo. Live users get
 * a go-to-room label, a popularity figure and a pulsing ring around the avatar; others get their
 * live description and fan count instead. Because rows are recycled, bind sets every toggled view
 * in both branches and starts or cancels the animation. A tap on a row passes the currently bound
 * user to the listener given to the adapter.
 */
package search;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.SearchData;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import recycler.BaseRecyclerAdapter;

import app.log10.TextFormat;

public class SearchUserAdapter extends BaseRecyclerAdapter<SearchData.UserInfo, SearchUserAdapter.UserViewHolder> {

    /**
     * Passed with a user's anchor_level to StringUtils.buildImageUrl to form the level badge image
     * address.
     */
    public static String LEVEL_ICON_BASE_URL = "https://images.example/fix/sc/app/level/32_32/anchor_";

    public OnUserClickListener listener;

    public SearchUserAdapter(OnUserClickListener listener) {
        this.listener = listener;
    }

    @Override
    public UserViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent) {
        return new UserViewHolder(inflater.inflate(R.layout.item_search_result, parent, false));
    }

    @Override
    public void bindItemHolder(UserViewHolder holder, SearchData.UserInfo data) {
        // The adapter's single listener is handed to every holder on each bind.
        holder.bind(data, listener);
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder {

        public SearchData.UserInfo userInfo;
        public OnUserClickListener listener;
        public SimpleDraweeView userIconView;
        public TextView fansNumView;
        public TextView nickNameView;
        public TextView goToLiveRoomView;
        public TextView liveNoticeView;
        public TextView popularityView;
        public RelativeLayout userIconLayout;
        public View liveTipView;
        public SimpleDraweeView anchorLevelView;
        /**
         * Built once per holder and reused across binds; it drives the ring's scale pulse.
         */
        public AnimatorSet liveAnimator;
        public AppCompatImageView livingCircleView;

        public UserViewHolder(View itemView) {
            super(itemView);
            liveAnimator = new AnimatorSet();
            userIconView = itemView.findViewById(R.id.user_icon_iv);
            nickNameView = itemView.findViewById(R.id.user_name_tv);
            fansNumView = itemView.findViewById(R.id.fans_num_tv);
            goToLiveRoomView = itemView.findViewById(R.id.goto_live_room);
            liveNoticeView = itemView.findViewById(R.id.live_notice_tv);
            popularityView = itemView.findViewById(R.id.renqizhi_tv);
            userIconLayout = itemView.findViewById(R.id.user_icon_fl);
            liveTipView = itemView.findViewById(R.id.live_tip_iv);
            anchorLevelView = itemView.findViewById(R.id.anchor_level);
            livingCircleView = itemView.findViewById(R.id.bg_avatar_living_circle);
            // Grows the ring by 5% over 600 ms and, reversing forever, shrinks it back, so one
            // full pulse takes 1200 ms.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(livingCircleView, "scaleX", 1.0f, 1.05f);
            scaleX.setRepeatCount(ValueAnimator.INFINITE);
            scaleX.setRepeatMode(ValueAnimator.REVERSE);
            scaleX.setDuration(600);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(livingCircleView, "scaleY", 1.0f, 1.05f);
            scaleY.setRepeatCount(ValueAnimator.INFINITE);
            scaleY.setRepeatMode(ValueAnimator.REVERSE);
            scaleY.setDuration(600);
            // Both axes play together so the ring scales evenly.
            liveAnimator.playTogether(scaleX, scaleY);
            // Set once per holder; it reads the userInfo and listener fields at tap time, so it
            // reports the user from the latest bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onUserClick(userInfo);
                }
            });
        }

        public void bind(SearchData.UserInfo info, OnUserClickListener listener) {
            this.listener = listener;
            this.userInfo = info;
            nickNameView.setText(info.nick_name);
            fansNumView.setText("粉丝数：" + info.fans_num);
            popularityView.setText(StringUtils.formatThousands(TextFormat.parseLongOrZero(info.popularity)));
            userIconView.setImageURI(Uri.parse(info.user_icon));
            // Only the exact string "0" hides the badge; any other value, null included, shows it.
            if (!TextUtils.equals(info.anchor_level, "0")) {
                anchorLevelView.setVisibility(View.VISIBLE);
                anchorLevelView.setImageURI(Uri.parse(StringUtils.buildImageUrl(LEVEL_ICON_BASE_URL, info.anchor_level)));
            } else {
                anchorLevelView.setVisibility(View.GONE);
            }
            // Live only for the exact string "1"; null or any other value takes the offline
            // branch.
            if (TextUtils.equals(info.is_live, "1")) {
                goToLiveRoomView.setVisibility(View.VISIBLE);
                liveNoticeView.setVisibility(View.GONE);
                liveTipView.setVisibility(View.VISIBLE);
                popularityView.setVisibility(View.VISIBLE);
                fansNumView.setVisibility(View.GONE);
                livingCircleView.setVisibility(View.VISIBLE);
                // Started on every live bind; the offline branch cancels it so a recycled row does
                // not keep pulsing.
                liveAnimator.start();
            } else {
                goToLiveRoomView.setVisibility(View.GONE);
                liveNoticeView.setVisibility(View.VISIBLE);
                liveNoticeView.setText(info.live_desc);
                liveTipView.setVisibility(View.GONE);
                popularityView.setVisibility(View.GONE);
                fansNumView.setVisibility(View.VISIBLE);
                livingCircleView.setVisibility(View.GONE);
                liveAnimator.cancel();
            }
        }
    }

    public interface OnUserClickListener {
        void onUserClick(SearchData.UserInfo userInfo);
    }
}
