/*
 * Holds the views of one reply or comment row for a RecyclerView, looking each one up by id once
 * in the constructor so binding code can use the fields directly.
 */
package app.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.ImageCircleView;
import com.iqiyi.ishow.view.RoundCornerImageView;

public class ReplyViewHolder extends RecyclerView.ViewHolder {
        /*
        * 视频封面图
        */
        public RoundCornerImageView refVideoCover = null;
        /**
         * 评论类型
         */
        public TextView typeView = null;
        /**
         * 昵称
         */
        public TextView userNameView = null;
        /**
         * 头像
         */
        public ImageCircleView userIconView = null;
        /**
         * 视频标题
         */
        public TextView refContentView = null;
        /**
         * 回复评论内容
         */
        public TextView contentView = null;
        /**
         * 时间信息
         */
        public TextView timeView = null;
        /**
         * 视频播放按钮
         */
        public ImageView videoPlayIcon = null;
        /*
        覆盖整个入口的Layout
         */
        public LinearLayout containerLayout = null;
        /**
         * 摘要
         *
         */
        public LinearLayout digestLayout = null;
        /**
         * The digest text view, looked up next to digestLayout in the constructor.
         */
        public TextView digestView = null;

        /**
         * Each lookup searches only inside v; an id missing from that view leaves its field null,
         * and a view of another type fails the cast.
         */
        public ReplyViewHolder(View v) {
            super(v);
            refVideoCover = (RoundCornerImageView) v.findViewById(R.id.replys_or_comments_ref_video);
            typeView = (TextView) v.findViewById(R.id.replys_or_comments_type);
            userNameView = (TextView) v.findViewById(R.id.replys_or_comments_user_name);
            userIconView = (ImageCircleView) v.findViewById(R.id.replys_or_comments_user_icon);
            refContentView = (TextView) v.findViewById(R.id.replys_or_comments_ref_content);
            contentView = (TextView) v.findViewById(R.id.replys_or_comments_content);
            timeView = (TextView) v.findViewById(R.id.replys_or_comments_times);
            videoPlayIcon = (ImageView) v.findViewById(R.id.replys_or_comments_video_play_icon);
            containerLayout = (LinearLayout) v.findViewById(R.id.replys_or_comments_container);
            // The digest views use ids with a different prefix, and the row's layout must contain
            // them as well.
            digestLayout = (LinearLayout)  v.findViewById(R.id.message_digest_layout);
            digestView = (TextView) v.findViewById(R.id.message_digest);
        }
}
