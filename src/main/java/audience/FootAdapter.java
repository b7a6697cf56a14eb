/*
 * Shows a footer row with the count from an AudienceCount, placed inside a fixed label in the
 * audience_num_tv text view.
 */
package audience;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.liveroom.R;

import recycler.BaseRecyclerAdapter;

public class FootAdapter extends BaseRecyclerAdapter<AudienceCount, FootAdapter.FootViewHolder> {

    @Override
    public FootViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View inflate = inflater.inflate(R.layout.item_audience_foot, parent, false);
        return new FootViewHolder(inflate);
    }

    @Override
    public void bindViewHolder(FootViewHolder holder, AudienceCount audience) {
        holder.bindCount(audience);
    }

    public static class FootViewHolder extends RecyclerView.ViewHolder {

        public TextView countView;


        public FootViewHolder(View view){
            super(view);
            countView = (TextView) view.findViewById(R.id.audience_num_tv);
        }

        public void bindCount(AudienceCount audience) {
            // Concatenation places the raw int between the two fixed parts, so count 12 gives
            // 游客12人; no number formatting is applied, and 0 or negative counts appear as they are.
            countView.setText("游客" + audience.count + "人");
        }
    }
}
