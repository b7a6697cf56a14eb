/*
 * Shows a list of personal gifts in which one row, selectedIndex, is highlighted. The constructor
 * and setEntities copy the elements into the adapter's own list. A full bind fills the row, sets a
 * click that tells the listener and moves the selection, and loads the selected gift's picture
 * into imageTarget while no bitmap is held yet. A partial bind with payload 0 or 1 only clears or
 * sets the highlight, and payload 1 also reloads the picture. imageTarget tells the listener to
 * clear before a load and passes the finished bitmap together with the selected entity.
 */
package app.gift2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.present.PersonalPresentEntity;
import com.iqiyi.ishow.liveroom.R;

import imageloader.ImageLoader2;
import imageloader.ImageTarget;

import java.util.ArrayList;
import java.util.List;

import app.util4.ToastHelper;

import gift.dialog.PersonalGiftDialog;

public class PersonalGiftAdapter extends RecyclerView.Adapter<GiftViewHolder> {
    public ArrayList<PersonalPresentEntity> entities = new ArrayList<>();
    public Context context;
    /**
     * Starts at 0, so the first row is highlighted until a click moves the selection.
     */
    public int selectedIndex = 0;
    /**
     * When false, a full bind stretches each row to MATCH_PARENT width.
     */
    public boolean fillWidth = true;

    public Bitmap picBitmap;
    public ImageTarget imageTarget = new ImageTarget() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, ImageLoader2.ResourceInfo resourceInfo) {
            // The result is kept in picBitmap, so later full binds of the selected row skip the
            // load. The entity passed along is whichever row is selected when the load finishes.
            picBitmap = Bitmap.createBitmap(bitmap);
            if(listener != null) {
                listener.onGiftDrawn(picBitmap, entities.get(selectedIndex));
            }
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {
            if(listener != null) listener.onCanvasCleared();
        }

        @Override
        public void onLoadFailed(Drawable placeholder) {
            ToastHelper.showText(context.getString(R.string.personal_gift_load_pic_failure));
        }
    };

    public PersonalGiftAdapter(ArrayList<PersonalPresentEntity> entities, Context context) {
        this(entities, context, true);
    }

    /**
     * Elements are copied into this adapter's list, so later changes to the caller's list are not
     * seen.
     */
    public PersonalGiftAdapter(ArrayList<PersonalPresentEntity> entities, Context context, boolean fillWidth) {
        this.entities.clear();
        this.entities.addAll(entities);
        this.context = context;
        this.fillWidth = fillWidth;
    }

    public void setEntities(ArrayList<PersonalPresentEntity> entities) {
        this.entities.clear();
        this.entities.addAll(entities);
    }

    /**
     * Row selectPos gets payload 1 and the old row gets payload 0. selectedIndex changes only
     * after both calls, because the second call still needs the old index. For example, with 2
     * selected, tapping 5 highlights row 5, clears row 2, and sets selectedIndex to 5.
     */
    public void selectItem(int selectPos) {
        // 高亮当前选项
        notifyItemChanged(selectPos, 1);
        // 取消前一选项的高亮
        notifyItemChanged(selectedIndex, 0);
        selectedIndex = selectPos;
    }

    @Override
    public void onBindViewHolder(GiftViewHolder giftViewHolder, int position) {

    }

    @Override
    public void onBindViewHolder(GiftViewHolder holder, final int position, List<Object> payloads) {
        // A bind is skipped when the list is empty.
        if(entities.size() <= 0)return;
        PersonalPresentEntity entity = entities.get(position);
        // No payload means a full bind. A payload means a highlight-only update from selectItem.
        if(payloads.isEmpty()) {
            // 改变布局大小
            if (!fillWidth) {
                final ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                layoutParams.width = -1;
                holder.itemView.setLayoutParams(layoutParams);
            }

            if (position == selectedIndex) {
                holder.itemView.setSelected(true);
                if (picBitmap == null) {
                    ImageLoader2.with(context).load(entity.picPNG).intoTarget(imageTarget);
                }
            } else {
                holder.itemView.setSelected(false);
            }

            ImageLoader2.with(context).load(entity.picPNG).fit().intoView(holder.picView);
            holder.nameView.setText(entity.name);
            holder.priceView.setText(context.getString(R.string.num_of_qidou, entity.price));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the row that is already selected does nothing.
                    if (selectedIndex == position) return;

                    // The listener gets the old and new positions before the selection moves.
                    listener.onGiftSelected(selectedIndex, position);

                    selectItem(position);
                }
            });
        } else {
            // 局部刷新：0 取消选中，1 选中
            int i = (int) payloads.get(0);
            if(i == 0) holder.itemView.setSelected(false);
            else if(i == 1) {
                ImageLoader2.with(context).load(entity.picPNG).intoTarget(imageTarget);
                holder.itemView.setSelected(true);
            }
        }
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed only for layout parameters, and the row is not attached to it.
        GiftViewHolder giftViewHolder = new GiftViewHolder(
                LayoutInflater.from(context).inflate(R.layout.view_personal_gift_item, parent, false)
        );

        return giftViewHolder;
    }

    public PersonalGiftDialog.GiftSelectListener listener = null;
    public void setListener(PersonalGiftDialog.GiftSelectListener listener) {
        this.listener = listener;
    }
}
