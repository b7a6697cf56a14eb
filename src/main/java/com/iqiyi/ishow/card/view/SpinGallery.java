package com.iqiyi.ishow.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of items that turns like a wheel with a pager: the current item stands in the middle, in
 * front and at full size; its two neighbours stand on either side behind it, smaller; the others
 * are hidden behind. setCurrentItem turns the wheel towards the given item.
 */
public class SpinGallery extends FrameLayout {

    public static final float SIDE_SCALE = 0.75f;
    public static final float SIDE_SHIFT = 0.6f;
    public static final long TURN_DURATION = 300L;

    private GalleryAdapter<?> adapter;
    public final List<GalleryViewHolder> holders = new ArrayList<>();
    public int currentItem;

    public SpinGallery(Context context) {
        super(context);
        setClipChildren(false);
    }

    public SpinGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    public void setAdapter(GalleryAdapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.gallery = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.gallery = this;
        }
        rebuild();
    }

    public GalleryAdapter<?> getAdapter() {
        return adapter;
    }

    /**
     * Turns forward (the next item comes in from the right) when the position is after the current
     * one, else backward.
     */
    public void setCurrentItem(int position) {
        boolean forward = position > currentItem;
        currentItem = position;
        place(forward, true);
    }

    /**
     * With two items, the first page comes back after the second one by going on forward: the
     * wheel turns on in the same direction instead of turning back.
     */
    public void onFirstPageSelected() {
        currentItem = 0;
        place(true, true);
    }

    public void rebuild() {
        removeAllViews();
        holders.clear();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            GalleryViewHolder holder = adapter.onCreateViewHolder(this);
            adapter.bind(holder, i);
            holders.add(holder);
            LayoutParams params = new LayoutParams(holder.itemView.getLayoutParams() == null
                    ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                    : holder.itemView.getLayoutParams());
            params.gravity = Gravity.CENTER;
            addView(holder.itemView, params);
        }
        if (currentItem >= count) {
            currentItem = 0;
        }
        place(true, false);
    }

    /**
     * The place of item i in the wheel: 0 in the middle, -1 and 1 beside it, further ones behind.
     * With two items the other one stands on the side it turns away to.
     */
    public int offsetOf(int i, int count, boolean forward) {
        if (i == currentItem) {
            return 0;
        }
        if (count == 2) {
            return forward ? -1 : 1;
        }
        int offset = ((i - currentItem) % count + count) % count;
        return offset > count / 2 ? offset - count : offset;
    }

    public void place(boolean forward, boolean animate) {
        int count = holders.size();
        for (int i = 0; i < count; i++) {
            View view = holders.get(i).itemView;
            int offset = offsetOf(i, count, forward);
            float shift = offset * view.getWidth() * SIDE_SHIFT;
            float scale = offset == 0 ? 1f : SIDE_SCALE;
            float alpha = Math.abs(offset) <= 1 ? 1f : 0f;
            view.animate().cancel();
            if (animate) {
                view.animate().translationX(shift).scaleX(scale).scaleY(scale).alpha(alpha)
                        .setDuration(TURN_DURATION).start();
            } else {
                view.setTranslationX(shift);
                view.setScaleX(scale);
                view.setScaleY(scale);
                view.setAlpha(alpha);
            }
        }
        if (currentItem < count) {
            holders.get(currentItem).itemView.bringToFront();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The side shift follows the items' widths, known only once they are laid out.
        post(new Runnable() {
            @Override
            public void run() {
                place(true, false);
            }
        });
    }

    /**
     * Makes and binds the gallery's items; notifyChanged builds them again.
     */
    public abstract static class GalleryAdapter<VH extends GalleryViewHolder> {
        public SpinGallery gallery;

        public abstract int getCount();

        public abstract VH onCreateViewHolder(ViewGroup parent);

        public abstract void onBindViewHolder(VH holder, int position);

        @SuppressWarnings("unchecked")
        public final void bind(GalleryViewHolder holder, int position) {
            onBindViewHolder((VH) holder, position);
        }

        public void notifyChanged() {
            if (gallery != null) {
                gallery.rebuild();
            }
        }
    }

    /**
     * The view of one item.
     */
    public static class GalleryViewHolder {
        public final View itemView;

        public GalleryViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
