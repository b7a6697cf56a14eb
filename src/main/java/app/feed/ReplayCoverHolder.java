/*
 * Holds a replay item's rounded cover image and replay-count text. Both are looked up once by id
 * in the constructor, so binding code can set them without searching the view tree again.
 */
package app.feed;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.RoundCornerImageView;

public class ReplayCoverHolder extends RecyclerView.ViewHolder {

    public RoundCornerImageView cover;
    public AppCompatTextView replayNum;

    public ReplayCoverHolder(View itemView) {
        super(itemView);

        cover = itemView.findViewById(R.id.iv_replay_cover);
        replayNum = itemView.findViewById(R.id.tv_replay_num);
    }
}
