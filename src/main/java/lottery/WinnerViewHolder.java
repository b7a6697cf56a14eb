/*
 * Holds one winning-list row and looks up its four views once at creation: the user's round
 * avatar, the nickname, the prize image and the prize count text, which WinningListAdapter fills
 * on each bind.
 */
package lottery;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.ImageCircleView;

public class WinnerViewHolder extends RecyclerView.ViewHolder {
    public ImageCircleView userIcon;
    public AppCompatTextView userName;
    public AppCompatImageView prizeIcon;
    public AppCompatTextView prizeNum;

    public WinnerViewHolder(View itemView) {
        super(itemView);
        userIcon = itemView.findViewById(R.id.iv_user_icon);
        userName = itemView.findViewById(R.id.tv_user_name);
        prizeIcon = itemView.findViewById(R.id.iv_lottery_prize);
        prizeNum = itemView.findViewById(R.id.tv_lottery_num);
    }
}
