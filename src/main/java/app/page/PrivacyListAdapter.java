/*
 * Shows a list of privacy entries in a RecyclerView, with one title row per item, and hands a
 * tapped row's action type to ActionRouter together with the host activity. The adapter reads the
 * shared items list directly, so a caller that changes that list must notify the adapter itself.
 * Each row is inflated from privacy_item, and its views are looked up once, in the holder.
 */
package app.page;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.PrivacyListItem;
import com.iqiyi.ishow.liveroom.R;

import java.util.ArrayList;

import app.action.ActionRouter;

public class PrivacyListAdapter extends RecyclerView.Adapter<PrivacyListAdapter.PrivacyItemHolder> {

    public ArrayList<PrivacyListItem.Item> items;
    public Activity activity;

    public PrivacyListAdapter( ArrayList<PrivacyListItem.Item> items, Activity activity )
    {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder( PrivacyItemHolder holder, int position )
    {
        // Guards against a null or shorter list, so a stale position after the list shrinks binds
        // nothing instead of throwing.
        if( items == null || items.size() == 0 || position >= items.size() )
            return;
        PrivacyListItem.Item item = items.get( position );

        holder.titleView.setText( item.title );
        // The listener is replaced on every bind, so a recycled row always routes the action of
        // the item now shown in it.
        holder.itemView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                ActionRouter.getInstance().handleAction( activity, item.actionType, null );
            }
        } );
    }

    @Override
    public PrivacyItemHolder onCreateViewHolder( ViewGroup parent, int viewType )
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.privacy_item, parent, false);
        PrivacyItemHolder holder = new PrivacyItemHolder(view);
        return holder;
    }

    public class PrivacyItemHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView arrowView;

        public PrivacyItemHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.title_tv );
            arrowView = (ImageView)itemView.findViewById( R.id.jump_arrow );
        }
    }

    @Override
    public int getItemCount()
    {
        return items != null ? items.size() : 0;
    }

}
