/*
 * Shows the check-in ranking in a RecyclerView whose first row is a header holding the top three
 * cards and whose other rows are single entries. On activity creation and on a reload tap it shows
 * the loading state and calls loadRank. The data arrives through NotificationCenter id 2059, which
 * the fragment observes between registerNotifications and unRegisterNotifications. A true Boolean
 * in the first argument shows the list and binds the second argument; anything else shows the
 * reload view. Card taps open the user's card through the app router when
 * RuntimeUtils.getDebugBuild() returns false.
 */
package app.card;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account2.ServiceConfig;
import app.adapter.BaseAdapter2;
import app.adapter.ViewHolder;
import app.base2.BaseFragment;
import app.config6.RuntimeUtils;
import app.notify.NotificationCenter;
import app.util4.BadgeUrls;

import com.iqiyi.ishow.beans.CardInRank;
import com.iqiyi.ishow.beans.CardInRankData;
import com.iqiyi.ishow.beans.card.CardInRankList;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.LoadingView;
import com.iqiyi.ishow.view.RankCardPreLayout;
import com.iqiyi.ishow.view.ReloadView;

import imageloader.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * 打卡排行榜fragment
 */
public class RankFragment extends BaseFragment implements NotificationCenter.Observer, View.OnClickListener {
    public View rootView;
    public RecyclerView rankList;
    public RankAdapter adapter;
    /**
     * Passed to loadRank each time loading starts, so it must be set through setRankType before
     * the activity is created to apply to the first load.
     */
    public String rankType;
    public LoadingView loadingView;
    public ReloadView reloadView;
    /**
     * Set false in onCreate; showRankData returns early while it is true.
     */
    public boolean destroyed = false;

    public void setRankType(String rankType) {
        this.rankType = rankType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept and returned again when the view is re-created; it is inflated
        // with a null parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_rank, null);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showLoadingState();
        loadRank(rankType);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ishow_reload_view) {
            showLoadingState();
            loadRank(rankType);
        }
    }

    @Override
    public void findViews(View root) {
        // Vertical linear layout; the adapter is attached later, on the first successful data
        // notification.
        rankList = root.findViewById(R.id.daka_rank_listv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rankList.setLayoutManager(layoutManager);
        loadingView = root.findViewById(R.id.ishow_loading_view);
        reloadView = root.findViewById(R.id.ishow_reload_view);
        reloadView.setOnClickListener(this);
    }

    /**
     * The three view-state methods each make exactly one of the list, loading view and reload view
     * visible, and they null-check each view so unbound views are skipped.
     */
    public final void showReloadView() {
        if (rankList != null) {
            rankList.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (reloadView != null) {
            reloadView.setVisibility(View.VISIBLE);
        }
    }

    public final void loadRank(String rankType) {
        // 排行数据由通知回调下发
    }

    public final void showRankList() {
        if (rankList != null) {
            rankList.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (reloadView != null){
            reloadView.setVisibility(View.GONE);
        }
    }

    public final void showLoadingState() {
        if (rankList != null) {
            rankList.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (reloadView != null) {
            reloadView.setVisibility(View.GONE);
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        switch (id) {
            case 2059:
                // A null argument array is ignored; otherwise args[0] must be a Boolean success
                // flag and, when it is true, args[1] is cast unchecked to the row list.
                if (args == null) {
                    return;
                }
                if (args[0] instanceof Boolean) {
                    if ((Boolean) args[0]) {
                        showRankList();
                        // The rows are expected to hold a CardInRankList at index 0 and CardInRank
                        // items after it, matching the casts in convert.
                        showRankData((ArrayList<CardInRankData>) args[1]);
                    } else {
                        showReloadView();
                    }
                } else {
                    showReloadView();
                }
        }

    }

    public final void showRankData(ArrayList<CardInRankData> dataList) {
        if (destroyed) {
            return;
        }
        // The first data set creates the adapter with layout id 0, which onCreateViewHolder
        // replaces for each view type; later data sets reuse the same adapter.
        if (adapter == null) {
            adapter = new RankAdapter(getContext(), 0, dataList);
            rankList.setAdapter(adapter);
        } else {
            // clear runs with change notification off, and notification is switched back on before
            // addAll, so the old rows are replaced by the new ones in one pass.
            adapter.setNotifyOnChange(false);
            adapter.clear();
            adapter.setNotifyOnChange(true);
            adapter.addAll(dataList);
        }

    }

    @Override
    public void registerNotifications() {
        NotificationCenter.getInstance().addObserver(this, 2059);
    }

    @Override
    public void unRegisterNotifications() {
        NotificationCenter.getInstance().removeObserver(this, 2059);
    }

    public class RankAdapter extends BaseAdapter2<CardInRankData> {

        public RankAdapter(Context context, int layoutId, List<CardInRankData> data) {
            super(context, layoutId, data);
        }

        /**
         * Writes the inherited layoutId just before the base class inflates, so each holder gets
         * the layout for its own view type: the header layout for type 0 and the item layout
         * otherwise.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            layoutId = R.layout.room_rank_list_item;
            if (viewType == 0) {
                layoutId = R.layout.room_rank_list_item_head;
            }
            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        public int getItemViewType(int position) {
            // Only the first position is the header. This must match the casts in convert.
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public void convert(ViewHolder holder, CardInRankData item) {
            // The holder's adapter position, not the item's type, decides which cast applies
            // below.
            final int position = holder.getAdapterPosition();
            if (position == 0) {
                CardInRankList data = (CardInRankList) item;
                if (data == null) {
                    return;
                }
                // Each of the three header slots is filled from list index 0, 1 or 2 when present
                // and reset otherwise, so a recycled header with fewer entries shows no stale
                // user; for example, a list of two fills rank1 and rank2 and resets rank3.
                RankCardPreLayout rank1 = (RankCardPreLayout) holder.getView(R.id.rank_1_ly);
                if (data.size() > 0) {
                    rank1.setCardInfo(data.get(0));
                    if (!RuntimeUtils.getDebugBuild()) {
                        bindCard(rank1, data.get(0));
                    }
                } else {
                    rank1.resetUserInfo();
                }
                RankCardPreLayout rank2 = (RankCardPreLayout) holder.getView(R.id.rank_2_ly);
                if (data.size() > 1) {
                    rank2.setCardInfo(data.get(1));
                    if (!RuntimeUtils.getDebugBuild()) {
                        bindCard(rank2, data.get(1));
                    }
                } else {
                    rank2.resetUserInfo();
                }
                RankCardPreLayout rank3 = (RankCardPreLayout) holder.getView(R.id.rank_3_ly);
                if (data.size() > 2) {
                    rank3.setCardInfo(data.get(2));
                    if (!RuntimeUtils.getDebugBuild()) {
                        bindCard(rank3, data.get(2));
                    }
                } else {
                    rank3.resetUserInfo();
                }
            } else {
                final CardInRank r = (CardInRank) item;
                final View rankOther = holder.getView(R.id.rank_other_item);
                if (!RuntimeUtils.getDebugBuild()) {
                    bindCard(rankOther, r);
                }
                TextView rankIndex = (TextView) holder.getView(R.id.rank_item_index);
                // Rows after the header start at rank 4: position 1 shows 4 and position 2 shows
                // 5.
                rankIndex.setText((position + 3) + "");

                // The default avatar serves as both the placeholder and the error image.
                ImageLoader2.with(context).load(r.getUserInfo().getUserIcon()).placeholder(R.drawable.person_avator_default).error(R.drawable.person_avator_default).into((ImageView) holder.getView(R.id.rank_item_user_icon));

                // Both icons are made visible first so a recycled holder starts from the same
                // state; the level icon is then hidden when getDebugBuild returns false, and
                // otherwise loaded from the user's charm level.
                holder.getView(R.id.rank_item_user_level).setVisibility(View.VISIBLE);
                holder.getView(R.id.rank_item_user_badge).setVisibility(View.VISIBLE);

                if (!RuntimeUtils.getDebugBuild()) {
                    holder.getView(R.id.rank_item_user_level).setVisibility(View.GONE);
                } else {
                    String url = BadgeUrls.getLevelUrl(2, r.getUserInfo().getCharmLevel());
                    ImageLoader2.with(context).load(url).placeholder(R.color.transparent).error(R.color.transparent).into((ImageView) holder.getView(R.id.rank_item_user_level));

                }

                ((TextView) holder.getView(R.id.rank_item_name)).setText(r.getUserInfo().getNickName());

                ((TextView) holder.getView(R.id.rank_item_consume)).setText(Html.fromHtml(String.format(getString(R.string.card_consume_days_string), r.getCardDays())));

                // The badge icon is loaded from the user's badge level in every build; transparent
                // placeholder and error images leave the slot blank when no image loads.
                String url = BadgeUrls.getGuizuUrl(r.getUserInfo().getBadgeLevel());
                ImageLoader2.with(context).load(url).placeholder(R.color.transparent).error(R.color.transparent).into((ImageView) holder.getView(R.id.rank_item_user_badge));
            }
        }
    }

    /**
     * Tags the view with its card and sets a listener that opens that card's user through the
     * router, using the hosting activity.
     */
    public final void bindCard(final View rankCardItem, final CardInRank card) {
        rankCardItem.setTag(card);
        rankCardItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceConfig.getInstance().getRouter().openUserCard(getActivity(), card.getUserId());
            }
        });
    }

}
