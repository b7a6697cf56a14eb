/*
 * Drives the home feed RecyclerView. Each HomeGroupItem becomes one row whose view type is derived
 * from its type and flags, and onCreateViewHolder maps that view type to a card holder class.
 * getItemViewType folds the public-activity, recommendation-library and big-UI variants of types
 * 1, 2, 7 and 11 into negative codes. As a side effect it marks the first type 22 card with
 * cardiac 0, under the firstCardiaPending flag. Banner holders are collected so that binding any
 * of them restarts auto-scroll on all of them, and insertEndMarker appends a -998 row that renders
 * the no-more footer.
 */
package app.gallery2;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.card.HomeGroupItem;

import java.util.ArrayList;
import java.util.List;

import app.home.card2.BannerViewHolder;
import app.home.card2.BaseCardHolder;
import app.home.card2.RecommendCardHolder;
import app.home.card2.CallCardHolder;
import app.home.card2.GeneralCardHolder;
import app.home.card2.HomeSquareReclibCardHolder;
import app.home.card2.NoMoreViewHolder;
import app.home.card2.PublicActCardHolder;
import app.home.card2.RecLibCardHolder;
import app.home.card2.SearchViewHolder;
import app.home.card2.SquareCardHolder;
import app.home.card2.SquarePublicActCardHolder;
import app.home.card2.TitleViewHolder;
import app.home.card2.PlayLiveViewHolder;
import app.home.card2.LiveCardListViewHolder;
import app.home.card2.FollowAnchorsCardHolder;
import app.home.card2.HotTitleCardHolder;
import app.home.card2.HotSlideCardHolder;
import app.home.card2.VideoRecViewHolder;
import app.home.card2.AnchorSetCardHolder;
import app.home.card2.HeadlineCardHolder;
import app.home.card2.LandscapeCardViewHolder;
import app.home.card2.AnchorListViewHolder;
import app.home.card2.PlayCateGridViewHolder;
import app.home.card2.DividerViewHolder;
import app.home.card2.LocationCardHolder;
import app.home.card2.callback.CardClickListener;
import exposure.ItemActionListener;

public class HomeCardAdapter extends RecyclerView.Adapter<BaseCardHolder> {
    /**
     * Replaced in setItems and appended to by insertEndMarker. setItems does not notify, so
     * callers must notify or call refreshAll afterwards.
     */
    public List<HomeGroupItem> items = new ArrayList<>();
    public ItemActionListener cardListener;
    public CardClickListener itemListener;
    public String fromType = "type_from_home";//展示来自哪里的主播列表
    /**
     * True until getItemViewType flags a type 22 card. refreshAll and setItems set it back to true
     * so that the next list gets its own first card flagged.
     */
    public boolean firstCardiaPending = true;
    public Context context;
    /**
     * Every HomeBannerHolder created by onCreateViewHolder is added here, and this adapter never
     * removes one.
     */
    public List<HomeBannerHolder> bannerHolders = new ArrayList<>();

    public HomeCardAdapter(Context context){
        this.context = context;
    }
    //插入结束标志
    public void insertEndMarker() {
        try {
            // Nothing is added to an empty list or when the last row already reports -998, so
            // repeated calls add only one footer. For five rows whose last has type 2, index is 4,
            // a marker is appended and position 5 is reported as inserted. Any exception is
            // swallowed.
            int index = getItemCount() - 1;
            if (index >= 0 && getItemKind(index) != -998) {
                HomeGroupItem noMore = new HomeGroupItem();
                noMore.setType(-998);
                items.add(noMore);
                notifyItemInserted(getItemCount() - 1);
            }
        } catch (Exception e) {
        }
    }

    public void showNoMoreFooter() {
        insertEndMarker();
    }

    public void loadMore() {
        insertEndMarker();
    }

    public int getCardType(int position) {
        return getItemKind(position);
    }

    /**
     * Out-of-range positions report 1. Unlike getItemViewType, any group with isBigUi reports
     * -1002 whatever its type, and the public-activity or library codes are never produced here.
     */
    public int getItemKind(int position) {
        if (position >= items.size() || position < 0) {
            return 1;
        }
        HomeGroupItem group = items.get(position);
        if (group.isBigUi()) {
            return -1002;
        }
        return group.getType();
    }

    //刷新单张卡片
    public void refreshItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    @Override
    public void onBindViewHolder(BaseCardHolder holder, int position) {
        holder.setCardListener(itemListener);
        holder.setItemListener(cardListener);
        holder.bind(items.get(position));
        // Binding any banner holder restarts every banner holder created so far, not only this
        // one.
        if (holder instanceof HomeBannerHolder) {
            bindBannerHolders();
        }
    }

    @Override
    public BaseCardHolder onCreateViewHolder(ViewGroup parent, int position) {
        BaseCardHolder holder = null;
        switch (position) {
            case 1:
            case 2:
            case 7:
                holder = new GeneralCardHolder(parent);
                break;
            case 0://广告位
                holder = new BannerViewHolder(parent);
                break;
            case 3:
                holder = new VideoRecViewHolder(parent);
                break;
            case 4:
                holder = new AnchorSetCardHolder(parent);
                break;
            case 5:
                holder = new HeadlineCardHolder(parent);
                break;
            case 11:
                holder = new SquareCardHolder(parent, fromType);
                break;
            case 8:
                holder = new LandscapeCardViewHolder(parent);
                break;
            case 9:
                holder = new AnchorListViewHolder(parent);
                break;
            case 10:
                holder = new TitleViewHolder(parent);
                break;
            case 22:
                holder = new CallCardHolder(parent, fromType);
                break;
            case 19:
                //轮播banner
            case 20: {
                HomeBannerHolder bannerHolder = new HomeBannerHolder(parent, position);
                bannerHolders.add(bannerHolder);
                holder = bannerHolder;
                break;
            }
            case 12:
                holder = new PlayLiveViewHolder(parent);
                break;
            case 13:
                holder = new LiveCardListViewHolder(parent);
                break;
            case 17:
                holder = new FollowAnchorsCardHolder(parent);
                break;
            case 18:
                holder = new HotTitleCardHolder(parent);
                break;


            case 21: {
                holder = new HotSlideCardHolder(parent);
                break;
            }
            case 16: {
                SearchViewHolder searchViewHolder = new SearchViewHolder(parent);
                holder = searchViewHolder;
                break;
            }
            case -1006: {
                holder = new DividerViewHolder(parent);
                break;
            }
            case -998: {
                holder = new NoMoreViewHolder(parent);
                break;
            }
            case -999: {
                holder = new LocationCardHolder(parent);
                break;
            }
            case -1002: {
                holder = new RecommendCardHolder(parent);
                break;
            }
            case -1000: {
                holder = new PublicActCardHolder(parent);
                break;
            }
            case -1003: {
                holder = new SquarePublicActCardHolder(parent);
                break;
            }


            case -1001: {
                holder = new RecLibCardHolder(parent);
                break;
            }
            case -1004: {
                holder = new HomeSquareReclibCardHolder(parent);
                break;
            }

            case -1005: {
                holder = new PlayCateGridViewHolder(parent);
                break;
            }
            default:
                break;
        }
        return holder;
    }

    //刷新所有数据
    public void refreshAll() {
        // Resetting the flag lets the next view type queries mark a first type 22 card again.
        firstCardiaPending = true;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= items.size()) {
            return 1;
        }
        HomeGroupItem item = items.get(position);
        int type = item.getType();
        // The checks run in order and the first matching flag wins, so a type 2 item that is both
        // public-activity and big-UI gets -1000. Type 11 maps the same flags to -1003, -1004 and
        // -1002. All other types are returned unchanged.
        boolean checkPub = type == 1 || type == 2 || type == 7;
        if (checkPub && item.isPubActType()) {
            return -1000;
        }
        if (checkPub && item.isRecLibType()) {
            return -1001;
        }
        if (checkPub && item.isBigUi()) {
            return -1002;
        }
        checkPub = type == 11;
        if (checkPub && item.isPubActType()) {
            return -1003;
        }
        if (checkPub && item.isRecLibType()) {
            return -1004;
        }
        if (checkPub && item.isBigUi()) {
            return -1002;
        }
        // Only the first type 22 item queried while the flag is pending and whose card has cardiac
        // 0 is marked. After that, later type 22 items are left alone until the flag is reset.
        // Because this runs inside a view type query, the call on position 0 in setSearchText can
        // also trigger it.
        if (type == 22 && firstCardiaPending) {
            if (item.getCardItem() != null && item.getCardItem().getCardiac() == 0) {
                item.getCardItem().setFrirstCardia(true);
                firstCardiaPending = false;
            }
        }
        return type;
    }

    /**
     * 设置搜索框内部文字
     */
    public void setSearchText(String txt) {
        // The text is written only when row 0 is the search row (type 16), and that row is then
        // rebound through refreshItem.
        int type = getItemViewType(0);
        if (type != 16) {
            return;
        }
        if (items.size() > 0) {
            items.get(0).setSearch_text(txt);
            refreshItem(0);
        }
    }

    //刷新轮播的推荐
    public void bindBannerHolders() {
        for (HomeBannerHolder holder : bannerHolders) {
            holder.refreshBanners();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * anchors must be non-null. No notify is made here.
     */
    public void setItems(List<HomeGroupItem> anchors) {
        items.clear();
        items.addAll(anchors);
        firstCardiaPending = true;
    }

    public void setCardListener(ItemActionListener listener) {
        this.cardListener = listener;
    }

    public void setItemListener(CardClickListener l) {
        this.itemListener = l;
    }

    public  HomeCardAdapter(Context context,String fromType){
        this.context = context;
        this.fromType = fromType;
    }


}
