/*
 * Holds the views of one followed-anchor tile and drives a pulsing ring around its avatar. The
 * constructor looks up the child views and builds a looping scale animation on the ring.
 * setLiveState then either shows the live tag and ring and runs that animation, or hides both and
 * cancels it. Adapters call setLiveState on every bind, so a recycled tile does not keep the
 * previous item's state.
 */
package app.follow4;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.ImageCircleView;

public class AnchorViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout rootLayout;
    public ImageCircleView avatarView;
    public TextView nameView;
    public AppCompatImageView livingCircle;
    public View livingTag;

    /**
     * One set per holder, built once in the constructor and then started or cancelled on each
     * bind, never rebuilt.
     */
    public AnimatorSet animatorSet = new AnimatorSet();

    public AnchorViewHolder(View itemView) {
        super(itemView);
        rootLayout = (LinearLayout) itemView.findViewById(R.id.root);
        avatarView = (ImageCircleView) itemView.findViewById(R.id.iv_avatar);
        nameView = (TextView) itemView.findViewById(R.id.tv_anchor_name);
        livingCircle = (AppCompatImageView) itemView.findViewById(R.id.bg_avatar_living_circle);
        livingTag = itemView.findViewById(R.id.tag_anchor_living);

        // The ring grows from 105% to 112% of its size over 600 ms, then shrinks back, forever; X
        // and Y use the same values so it stays round.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(livingCircle, "scaleX", 1.05f, 1.12f);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleX.setRepeatMode(ValueAnimator.REVERSE);
        scaleX.setDuration(600);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(livingCircle, "scaleY", 1.05f, 1.12f);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatMode(ValueAnimator.REVERSE);
        scaleY.setDuration(600);
        animatorSet.playTogether(scaleX, scaleY);
    }

    public void setLiveState(boolean isLiving) {
        if (isLiving) {
            livingTag.setVisibility(View.VISIBLE);
            livingCircle.setVisibility(View.VISIBLE);
            animatorSet.start();
        } else {
            livingTag.setVisibility(View.GONE);
            livingCircle.setVisibility(View.GONE);
            animatorSet.cancel();
        }
    }
}
