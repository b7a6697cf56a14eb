/*
 * Shows a message list in a RecyclerView, with every row inflated from the same layout and filled
 * from one MsgListItem.ItemsBean. addItems appends only beans whose id is not already shown, and
 * every change redraws the whole list with notifyDataSetChanged. Each bound row sends taps to the
 * user page or to the message's action, and long presses to a delete dialog. Confirming the dialog
 * sends a delete request. The row is removed only after the server reports success, and it is
 * found again by the bean itself rather than by its bound position.
 */
package app.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.MsgListItem;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;

import app.account2.ServiceConfig;
import app.action.ActionRouter;
import app.config6.RuntimeUtils;
import app.net2.ApiHolder;
import app.net3.NetworkCallback;
import outcome.ApiResponse;
import app.util4.ToastHelper;
import imageloader.ImageLoader2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Request;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MessageViewHolder> {
    /**
     * Rows in display order, read directly by getItemCount and onBindViewHolder, so each change to
     * it is followed by a notify call.
     */
    public List<MsgListItem.ItemsBean> items;

    /**
     * Beans tapped through handleClick, each set to status "1" before it is appended; a bean
     * tapped twice is appended twice.
     */
    public List<MsgListItem.ItemsBean> pendingItems;
    public Context context;

    public MessageListAdapter(Context context) {
        this.context = context;
        items = new LinkedList<>();
        pendingItems = new ArrayList<>();
    }

    /**
     * Dedupes against the rows already held by comparing ids with TextUtils.equals, so two null
     * ids count as equal. Beans in one batch are not compared with each other: with rows {a, b}
     * and a batch {b, c, c}, both c beans are appended. The list is redrawn even when nothing was
     * added.
     */
    public void addItems(List<MsgListItem.ItemsBean> addedItems) {
        List<MsgListItem.ItemsBean> itemsForAdd = new ArrayList<>();
        for (MsgListItem.ItemsBean item : addedItems) {
            boolean containSuchItem = false;
            for (int i = 0; i < items.size(); i++) {
                MsgListItem.ItemsBean originItem = items.get(i);
                if (TextUtils.equals(item.id, originItem.id)) {
                    containSuchItem = true;
                    break;
                }
            }
            if (!containSuchItem) {
                itemsForAdd.add(item);
            }
        }
        if (itemsForAdd.size() > 0) {
            items.addAll(itemsForAdd);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties only the shown rows; pendingItems keeps its contents.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same row layout; attachToRoot is false because RecyclerView
        // adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_msg_type_1, parent, false);
        return new MessageViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }


    /**
     * List.remove throws IndexOutOfBoundsException when position is outside 0 to size minus 1.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Inner (non-static) class, so its callbacks can reach the adapter's items, pendingItems and
     * removeItem.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;
        public TextView titleView;
        public TextView subtitleView;
        public TextView timeView;
        public ImageView picView;
        public FrameLayout picContainer;
        public LinearLayout titlesLayout;
        public Context context;
        public int bindType;//1,设置真实头像 2.设置本地图标头像

        public MessageViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            avatarView = (ImageView) itemView.findViewById(R.id.iv_left);
            titleView = (TextView) itemView.findViewById(R.id.tv_title_1);
            subtitleView = (TextView) itemView.findViewById(R.id.tv_title_2);
            timeView = (TextView) itemView.findViewById(R.id.tv_title_3);
            picView = (ImageView) itemView.findViewById(R.id.iv_right);
            picContainer = (FrameLayout) itemView.findViewById(R.id.fl_right);
            titlesLayout = (LinearLayout) itemView.findViewById(R.id.ll_titles);
        }

        /**
         * Holders are reused for other rows, so on each bind the tap listeners on titles and
         * picture are either set or cleared, and the picture box is either shown or hidden. The
         * avatar falls back to a bundled icon when head_portrait is empty.
         */
        public void bind(final MsgListItem.ItemsBean item, final int position) {
            if (TextUtils.isEmpty(item.head_portrait)) {
                ImageLoader2.with(context).load(R.drawable.default_icon).into(avatarView);
                bindType = 2;
            } else {
                ImageLoader2.with(context).load(item.head_portrait).into(avatarView);
                bindType = 1;
            }
            // In debug builds this step is skipped, so this method gives the avatar no tap
            // listener.
            if (!RuntimeUtils.getDebugBuild()) {
                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item != null && !TextUtils.isEmpty(item.user_id)) {
                            ServiceConfig.getInstance().getPageRouter().toUserPage(context, item.user_id);
                        }
                    }
                });
            }
            // Without a pic_action the listeners are cleared, because a recycled row would
            // otherwise still open the previous bean's action.
            if (item.pic_action != null) {
                titlesLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleClick(item);
                    }
                });
                picView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleClick(item);
                    }
                });
            } else {
                titlesLayout.setOnClickListener(null);
                picView.setOnClickListener(null);
            }
            // A long press on the avatar, titles or picture asks to delete this item, and is
            // consumed so that no click follows.
            avatarView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    confirmDelete(item, position);
                    return true;
                }
            });
            titlesLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    confirmDelete(item, position);
                    return true;
                }
            });
            picView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    confirmDelete(item, position);
                    return true;
                }
            });
            titleView.setText(item.title);
            subtitleView.setText(item.content);
            timeView.setText(item.sendTime);
            // With no picture URL the box is hidden instead of being left with a previous row's
            // image.
            if (TextUtils.isEmpty(item.pic_url)) {
                picContainer.setVisibility(View.GONE);
            } else {
                picContainer.setVisibility(View.VISIBLE);
                ImageLoader2.with(context).load(item.pic_url).into(picView);
            }
        }

        /**
         * The positive button only cancels the dialog; deletion is wired to the negative button
         * through DeleteClickListener.
         */
        public final void confirmDelete(MsgListItem.ItemsBean item, int position) {
            AlertDialog alertDialog = new AlertDialog.Builder(context).setMessage(R.string.delete_msg_list).setPositiveButton(context.getString(R.string.page_accountextra_unlock_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).setNegativeButton(context.getString(R.string.page_accountextra_unlock_yes), new MessageViewHolder.DeleteClickListener(this, item, position)).show();
        }

        /**
         * Captures the bean when the dialog opens, so the later delete targets that bean even if
         * the row has been rebound since.
         */
        private class DeleteClickListener implements DialogInterface.OnClickListener {
            MessageViewHolder holder;
            MsgListItem.ItemsBean bean;
            int position;

            public DeleteClickListener(MessageViewHolder holder, MsgListItem.ItemsBean bean, int position) {

                this.holder = holder;
                this.bean = bean;
                this.position = position;
            }


            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Asks the server to delete by the bean's id; the local list changes only in
                // DeleteMessageCallback, after the reply.
                ApiHolder.getInstance().getService(QXApi.class).deleteMessage(bean.id).enqueue(new DeleteMessageCallback(this));
            }

            private class DeleteMessageCallback extends NetworkCallback {
                private DeleteClickListener clickListener;

                public DeleteMessageCallback(DeleteClickListener clickListener) {
                    this.clickListener = clickListener;
                }

                @Override
                public void onBusinessSuccess(Request request, ApiResponse response) {
                    // Removes the captured item at its current position, if it is still held.
                    int index = items.indexOf(clickListener.bean);
                    if (index >= 0) {
                        removeItem(index);
                    }
                }

                @Override
                public void onBusinessError(ApiResponse response) {
                    // When the server refuses, the row stays and the server's message is shown as
                    // a toast.
                    ToastHelper.showText(response.getMsg());
                }

            }
        }

        /**
         * Status and pendingItems are updated before routing, so they change even if routing
         * fails. A pic_action whose string form is not "{}" goes to ActionRouter as that string.
         * One that serializes to "{}" opens the message sub-page with the bean instead. A
         * NullPointerException raised while routing is caught and ignored, so the tap then does
         * nothing more.
         */
        public final void handleClick(final MsgListItem.ItemsBean item) {
            item.status = "1";
            pendingItems.add(item);
            try {
                if (item.pic_action != null && !TextUtils.equals(item.pic_action.toString(), "{}")) {
                    ActionRouter.getInstance().handleAction(context, item.pic_action.toString(), null);
                } else {
                    QXRoute.toMyMessageSubActivity(context, item);
                }
            } catch (NullPointerException e) {

            }
        }
    }
}
