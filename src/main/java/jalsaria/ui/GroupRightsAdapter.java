/*
 * Hosts a single rights section in a RecyclerView. The one row is built as a RightsViewHolder with
 * the fan title and fragment manager, and is bound to the fan info data given at construction.
 */
package jalsaria.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.jalsaria.model.FansInfoData;

public class GroupRightsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public FragmentManager fragmentManager;
    public FansInfoData fansInfo;
    public String fansTitle;

    public GroupRightsAdapter(Context context, FansInfoData fansInfo, FragmentManager fragmentManager, String fansTitle) {
        this.context = context;
        this.fansInfo = fansInfo;
        this.fragmentManager = fragmentManager;
        this.fansTitle = fansTitle;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only row 0 exists, so binding hands the whole FansInfoData to that holder.
        if (position == 0 && holder instanceof RightsViewHolder) {
            ((RightsViewHolder) holder).bindData(context, fansInfo);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int p) {
        // The view type is the row position, so with one row only type 0 is ever requested.
        switch (p) {
            case 0: {
                return new RightsViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_jalsaria_right, parent,false), fragmentManager, fansTitle);
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, which onCreateViewHolder
        // switches on.
        return position;
    }
}
