/*
 * Shows one fixed placeholder layout for an AudienceEmpty item; binding does nothing because the
 * item carries no data, so every such row looks the same.
 */
package audience;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.liveroom.R;

import recycler.BaseRecyclerAdapter;

public class EmptyAdapter extends BaseRecyclerAdapter<AudienceEmpty, EmptyAdapter.EmptyViewHolder> {

    @Override
    public EmptyViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View inflate = inflater.inflate(R.layout.item_audience_empty_view, parent, false);
        return new EmptyViewHolder(inflate);
    }

    /**
     * Left empty because the inflated layout already holds all its content and AudienceEmpty has
     * no fields.
     */
    @Override
    public void bindViewHolder(EmptyViewHolder holder, AudienceEmpty audience) {

    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {


        public EmptyViewHolder(View view){
            super(view);
        }


    }
}
