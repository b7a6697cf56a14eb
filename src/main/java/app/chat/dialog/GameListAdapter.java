/*
 * Feeds a RecyclerView with game entries, each row showing the game's icon and name. setGames
 * swaps in a new list and redraws every row. One click listener, set through
 * setOnItemClickListener, is shared by all rows. Each row's view carries its ConversationGameInfo
 * as its tag, so the listener can tell which game was tapped.
 */
package app.chat.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.message.ConversationGameInfo;
import com.iqiyi.ishow.liveroom.R;

import image3.ImageHelper;

import java.util.List;

public class GameListAdapter extends RecyclerView.Adapter<GameListAdapter.GameViewHolder> {

    public Context context;
    /**
     * Held as given, not copied; null means an empty list.
     */
    public List<ConversationGameInfo> games;

    public View.OnClickListener clickListener;

    public GameListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(GameViewHolder holder, int position) {
        // Only reached while games holds more than position items, since getItemCount reports zero
        // for null.
        holder.bind(games.get(position), clickListener);
    }

    @Override
    public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_game_item, parent, false);
        return new GameViewHolder(view);
    }

    public void setGames(List<ConversationGameInfo> games) {
        this.games = games;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return games == null ? 0 : games.size();
    }

    /**
     * Rows bound earlier keep the previous listener until they are bound again.
     */
    public void setOnItemClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public static class GameViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView iconView;
        public TextView nameView;

        public GameViewHolder(View itemView) {
            super(itemView);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.icon);
            nameView = itemView.findViewById(R.id.name);
        }

        public void bind(ConversationGameInfo game, View.OnClickListener clickListener) {
            ImageHelper.displayUrl(iconView, game.icon);
            nameView.setText(game.name);

            // The tag is how the shared listener learns the game: view.getTag() cast back to
            // ConversationGameInfo.
            itemView.setTag(game);
            itemView.setOnClickListener(clickListener);
        }
    }
}
