/*
 * Lays out anchor search results in a TypedAdapter using three row types: 0 a title row with the
 * keyword, 1 one row per SearchAnchorData, 2 a no-data row. setSearchResults rebuilds the shared
 * items list. getLayoutId and createHolder map each type to its layout and holder.
 * AnchorViewHolder reaches back to the adapter's listener to choose PK or link-mic labels through
 * isPkAllowed and to forward invite taps, so the listener should be set before rows bind.
 */
package misanex;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.SearchAnchorData;
import com.iqiyi.melmetor.R;

import app.adapter2.ItemData;
import app.adapter2.ItemViewHolder;
import app.adapter2.TypedAdapter;
import image3.ImageHelper;

import java.util.List;

public class SearchAnchorAdapter extends TypedAdapter<ItemData, ItemViewHolder> {
    public SearchAnchorListener listener;

    @Override
    public int getLayoutId(int viewType) {
        // Any type outside 0 to 2 returns 0, so callers must only store these three types in
        // items.
        switch (viewType) {
            case 0:
                return R.layout.vh_search_title;
            case 1:
                return R.layout.vh_search_item;
            case 2:
                return R.layout.vh_search_no_data;
        }
        return 0;
    }

    @Override
    public ItemViewHolder createHolder(View view, int viewType) {
        // The no-data row uses the base holder, so nothing is bound into it.
        switch (viewType) {
            case 0:
                return new TitleViewHolder(view, this);
            case 1:
                return new AnchorViewHolder(view, this);
            case 2:
                return new ItemViewHolder(view, this);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Each row's type is read straight from its ItemData, so positions in items match adapter
        // positions one to one.
        return items.get(position).viewType;
    }


    /**
     * 设置搜索结果
     */
    public void setSearchResults(String keyWord, List<SearchAnchorData> anchors) {
        // Replaces everything. For example, keyword "abc" with an empty list gives [title,
        // no-data], and an empty keyword with two anchors gives [anchor, anchor].
        items.clear();

        if (!TextUtils.isEmpty(keyWord)) {
            ItemData titleItem = new ItemData();
            titleItem.viewType = 0;
            titleItem.payload = keyWord;
            items.add(titleItem);
        }

        //没有找到主播
        if (anchors == null || anchors.isEmpty()) {
            ItemData noDataItem = new ItemData();
            noDataItem.viewType = 2;
            noDataItem.payload = null;
            items.add(noDataItem);
            notifyDataSetChanged();
            return;
        }

        for (SearchAnchorData anchor : anchors) {
            ItemData anchorItem = new ItemData();
            anchorItem.viewType = 1;
            anchorItem.payload = anchor;
            items.add(anchorItem);
            // Notifies once per appended anchor, so three anchors cause three refreshes; the last
            // one covers the full list.
            notifyDataSetChanged();
        }
    }

    /**
     * 搜索关键词标题
     */
    public static class TitleViewHolder extends ItemViewHolder<SearchAnchorAdapter, ItemData> {
        public TextView titleTv;

        public TitleViewHolder(View itemView, SearchAnchorAdapter data) {
            super(itemView, data);
            // The title layout's root view must itself be a TextView, because the cast uses
            // itemView directly.
            titleTv = (TextView) itemView;
        }

        @Override
        public void onBind(ItemData itemData) {
            Object payload = itemData.payload;
            // A payload that is not a String leaves the previous text in a recycled row.
            if (payload instanceof String) {
                titleTv.setText(((String) payload) + "");
            }
        }
    }


    /**
     * 搜索结果的item
     */
    public static class AnchorViewHolder extends ItemViewHolder<SearchAnchorAdapter, ItemData> {

        /**
         * 主播头像
         */
        public SimpleDraweeView sdvIcon;
        /**
         * 主播昵称
         */
        public TextView nickNameTv;
        /**
         * 当前主播状态信息
         */
        public TextView statusTv;
        /**
         * 标签
         */
        public TextView tagTv;

        /**
         * 发送pk邀请按钮
         */
        public TextView invitePkBtn;

        public AnchorViewHolder(View itemView, SearchAnchorAdapter data) {
            super(itemView, data);
            sdvIcon = itemView.findViewById(R.id.sdv_icon);
            nickNameTv = itemView.findViewById(R.id.nick_name_tv);
            statusTv = itemView.findViewById(R.id.tv_anchor_status);
            tagTv = itemView.findViewById(R.id.tv_tag);
            invitePkBtn = itemView.findViewById(R.id.invite_pk_tv);
        }

        @Override
        public void onBind(ItemData itemData) {
            if (itemData == null) return;
            Object payload = itemData.payload;
            // Rows whose payload is missing or of another type keep whatever a recycled holder
            // showed before.
            if (payload == null || !(payload instanceof SearchAnchorData)) return;
            SearchAnchorData anchor = (SearchAnchorData) payload;

            ImageHelper.displayUrl(sdvIcon, anchor.user_icon);
            nickNameTv.setText(anchor.nick_name);

            String status;

            // Maps the status code to a label: 1 offline, 2 in PK, 3 live, 4 in link-mic; 0 and
            // any other value show unknown.
            switch (anchor.status) {
                case 0:
                default:
                    status = "未知";
                    break;
                case 1:
                    status = "已下播";
                    break;
                case 2:
                    status = "PK中";
                    break;
                case 3:
                    status = "直播中";
                    break;
                case 4:
                    status = "连麦中";
                    break;
            }
            // The tag wording follows isPkAllowed, but the tag is visible only when is_recent
            // equals 1.
            tagTv.setText(canStartPk() ? "最近PK过" : "最近连麦过");

            tagTv.setVisibility(1 == anchor.is_recent ? View.VISIBLE : View.GONE);
            statusTv.setText(status);
            // Only status 3 (live) enables the button. Other statuses also clear the click
            // listener, so a recycled holder cannot fire an invite for an anchor bound earlier.
            invitePkBtn.setEnabled(3 == anchor.status);
            invitePkBtn.setText(canStartPk() ? "发起PK" : "发起连麦");
            if (3 == anchor.status) {
                invitePkBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (data != null && data.listener != null) {
                            // Hands the bound anchor to the listener; nothing happens if the
                            // adapter or its listener is missing.
                            data.listener.onInviteClicked(anchor);
                        }
                    }
                });
            } else {
                invitePkBtn.setOnClickListener(null);
            }
        }

        /**
         * 当前能否发起PK/连麦
         */
        public boolean canStartPk() {
            // Returns false when the adapter or listener is absent, which makes rows show the
            // link-mic wording.
            return data != null &&
                    data.listener != null &&
                    data.listener.isPkAllowed();
        }
    }


    /**
     * 搜索结果的回调
     */
    public interface SearchAnchorListener {
        /**
         * 当前能否发起PK/连麦
         */
        boolean isPkAllowed();

        /**
         * 发起邀请
         */
        void onInviteClicked(SearchAnchorData searchAnchor);
    }

    /**
     * Setting the listener does not refresh the list; rows already bound keep their labels until
     * they are bound again.
     */
    public void setListener(SearchAnchorListener listener) {
        this.listener = listener;
    }
}
