/*
 * Shows one month's decorations for a user as a grid of square icons, each lit or dimmed according
 * to its item, and pops up an item's note when it is tapped. The (context, uid, month) constructor
 * builds the grid through the three-argument constructor, stores uid and month, then calls
 * loadDecorates. The response callback sets a DecorateAdapter only when the data and its item list
 * are present. Taps reach onItemClick, which reads the item back from that adapter's list by
 * position.
 */
package com.iqiyi.ishow.personalspace.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.personalspace.MonthDecorateBean;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;

import image3.ImageHelper;
import app.net2.ApiHolder;
import outcome.ApiResponse;
import app.popup.TipPopup;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CenterDecorateView extends FrameLayout implements AdapterView.OnItemClickListener {

    public GridView gridView;

    public String month;
    public String uid;

    /**
     * uid and month must be assigned before loadDecorates because the request reads them. The
     * delegated constructor runs first, so gridView already exists by the time any response
     * arrives.
     */
    public CenterDecorateView(Context context, String uid, String month) {
        this(context, null, 0);
        this.month = month;
        this.uid = uid;
        loadDecorates();
    }

    /**
     * Inflates with attachToRoot true so the grid becomes this view's child. This constructor
     * loads no data, so a view built through it alone stays empty until loadDecorates runs with
     * uid and month set.
     */
    public CenterDecorateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.view_center_decorate_list, this, true);

        gridView = findViewById(R.id.gridView);
        gridView.setOnItemClickListener(this);
    }

    public final void loadDecorates() {
        QXApi api = ApiHolder.getInstance().getService(QXApi.class);

        api.getPersonalSpaceDecorate(uid, month).enqueue(new Callback<ApiResponse<MonthDecorateBean>>() {
            @Override
            public void onResponse(Call<ApiResponse<MonthDecorateBean>> call, Response<ApiResponse<MonthDecorateBean>> response) {
                // Only a successful HTTP status with a body whose own flag is successful replaces
                // the adapter. Any other response leaves the grid as it was.
                if (response.isSuccessful() && response.body() != null && response.body().isSuccessful()) {

                    MonthDecorateBean info = response.body().getData();

                    // A missing item list skips the adapter entirely instead of installing an
                    // empty one.
                    if (gridView != null && info != null && info.items != null) {
                        gridView.setAdapter(new DecorateAdapter(getContext(), info.items));
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<MonthDecorateBean>> call, Throwable t) {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is looked up through the parent's current adapter, so the position always
        // indexes the same list the tapped cell was drawn from.
        Adapter adapter = parent.getAdapter();

        if (adapter instanceof DecorateAdapter) {
            MonthDecorateBean.DecorateItemInfo info = ((DecorateAdapter) adapter).items.get(position);

            // Items with a blank note show no popup. Otherwise the popup is anchored above the
            // tapped cell.
            if (info != null && !StringUtils.isBlank(info.note)) {
                new TipPopup(getContext(), info.note).showAboveAnchor(view);
            }
        }
    }

    public class DecorateAdapter extends BaseAdapter {

        public List<MonthDecorateBean.DecorateItemInfo> items;
        public LayoutInflater inflater;

        public DecorateAdapter(Context context, List<MonthDecorateBean.DecorateItemInfo> items) {
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list reports zero cells, so getView and getItem are never asked for a
            // position.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Square cells: one column's width
            int size = 0;

            if (parent instanceof GridView) {
                // For example, a 300 px wide grid with 4 columns gives 75 px cells. Before the
                // grid is laid out its width is 0, size stays 0, and the icon keeps the layout's
                // own size.
                size = parent.getWidth() / ((GridView) parent).getNumColumns();
            }

            DecorateViewHolder holder;

            if (convertView == null) {
               // A null parent means the inflated root's own layout params are not kept, and the
               // grid supplies its own.
               convertView = inflater.inflate(R.layout.decorate_item, null);
               holder = new DecorateViewHolder();
               holder.icon = convertView.findViewById(R.id.sd_icon);

               // The size is applied only when a cell is first inflated, so recycled cells keep
               // their first size even if the grid width changes later.
               if (size > 0) {
                   // Inside this inner class LayoutParams resolves to FrameLayout.LayoutParams,
                   // the nested class inherited from the outer view.
                   holder.icon.setLayoutParams(new LayoutParams(size, size));
               }

               convertView.setTag(holder);
            } else  {
                holder = (DecorateViewHolder) convertView.getTag();
            }

            final MonthDecorateBean.DecorateItemInfo info = items.get(position);
            // Only lightStatus 1 selects lightIcon; 0 or any other value falls to dimIcon.
            if (info.lightStatus == 1) {
                ImageHelper.displayUrl(holder.icon, info.lightIcon);
            } else {
                ImageHelper.displayUrl(holder.icon, info.dimIcon);
            }

            return convertView;
        }

        /**
         * Kept in the cell's tag so recycled cells skip the findViewById lookup.
         */
        public class DecorateViewHolder {
            public SimpleDraweeView icon;
        }
    }
}
