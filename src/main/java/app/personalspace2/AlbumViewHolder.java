/*
 * Shows a titled, horizontally scrolling gallery for a personal data bean. findViews sets up a
 * horizontal LinearLayoutManager with a right-gap decoration. setData stores the list, hands it to
 * the shared MultiTypeAdapter, registers binders for AddItem (only when showAdd) and GalleryItem,
 * then attaches the adapter. The add button is routed to onGalleryClosed, deletes to
 * onGalleryItemClick, and item clicks to onGalleryItemLongPress on the GalleryCallback.
 */
package app.personalspace2;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.GalleryItem;
import com.iqiyi.ishow.beans.personalspace.PersonalDataBean;
import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;
import app.profile.GalleryCallback;
import gallery.AddItem;
import gallery.AddItemAdapter;
import gallery.GalleryAdapter;
import com.drakeet.multitype.MultiTypeAdapter;

import java.util.List;

public class AlbumViewHolder extends PersonalSpaceViewHolder<PersonalDataBean> {
    public TextView titleView;
    public RecyclerView galleryView;  //横向滚动相册
    public List<Object> items;

    /**
     * Created once with the holder and reused by every setData call, so each call registers its
     * binders on this same instance again.
     */
    public MultiTypeAdapter adapter = new MultiTypeAdapter();
    public AlbumViewHolder(ViewGroup parent) {
        super(parent, R.layout.vh_anchor_album);
    }

    @Override
    public void findViews(View root) {
        super.findViews(root);
        titleView = (TextView) root.findViewById(R.id.tv_album_title);
        galleryView = (RecyclerView) root.findViewById(R.id.gallery_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(root.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        galleryView.setLayoutManager(linearLayoutManager);
        galleryView.addItemDecoration(new RecyclerView.ItemDecoration() {
             @Override
             public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                 super.getItemOffsets(outRect, view, parent, state);
                 // Every item gets a 5dp right gap, converted to pixels. The item at layout
                 // position 5 (the sixth) gets 15dp instead.
                 outRect.right = DensityUtils.dip2px(view.getContext(), 5);
                 if (parent.getChildLayoutPosition(view) == 5){
                     outRect.right = DensityUtils.dip2px(view.getContext(), 15);
                 }
             }
        });
    }
    /**
     * Only resets the title and redraws whatever list the adapter already holds, so it shows data
     * only after setData has run.
     */
    public void refreshTitle(){
        titleView.setText("主页相册");
        adapter.notifyDataSetChanged();
    }
    public void setData(boolean showAdd, List<Object> items, GalleryCallback callback) {
        this.items = items;
        // The field is assigned before the null check. A null list therefore clears the field
        // while the adapter keeps its previous items.
        if (items == null) return;
        if (adapter == null)
            return;
        adapter.setItems(items);
        titleView.setText("主页相册");

        // A list that holds AddItem entries needs showAdd true, so that a binder is registered for
        // that class.
        if (showAdd){
            adapter.register(AddItem.class, new AddItemAdapter(new AddItemAdapter.AddClickListener() {
                @Override
                public void onClick() {
                    if (callback != null)
                        callback.onGalleryClosed();
                }
            }));
        }
        // showAdd is also passed to GalleryAdapter, so both binders see the same mode.
        GalleryAdapter galleryAdapter = new GalleryAdapter(showAdd, new GalleryAdapter.GalleryActionListener() {
            @Override
            public void onDelete(GalleryItem item) {
                if (callback != null) {
                    callback.onGalleryItemClick(item);
                }
            }

            @Override
            public void onItemClick(GalleryItem item) {
                if (callback != null) {
                    callback.onGalleryItemLongPress(item);
                }
            }
        });
        adapter.register(GalleryItem.class, galleryAdapter);
        // Setting the adapter again on every call makes the RecyclerView rebind the whole list.
        galleryView.setAdapter(adapter);
    }
}
