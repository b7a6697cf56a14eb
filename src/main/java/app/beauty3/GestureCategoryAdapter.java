/*
 * Shows a horizontal strip of gesture category tabs and, for each category, a full-size page of
 * sub-items stacked inside a shared FrameLayout. The constructor builds one horizontal
 * RecyclerView per category, backed by GestureItemAdapter, in the same order as the gesture list,
 * so views and gestures share indexes. Clicking a tab calls selectItem. selectItem hides every
 * page and shows the chosen one unless its category carries a toast text. It also copies that text
 * into the empty-hint view, persists the category key and rebinds the tabs so their backgrounds
 * follow the isSelected flags.
 */
package app.beauty3;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.beauty2.BeautyFilterDialog;
import app.widget.DensityUtils;
import app.update.AppPrefs;

import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.melmetor.R;
import com.iqiyi.melmetor.model.BeautyParamInfo;
import com.iqiyi.melmetor.ui.beauty.CenterLayoutManager;

import imageloader.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势类型列表
 */
public class GestureCategoryAdapter extends RecyclerView.Adapter<GestureCategoryAdapter.GestureCategoryViewHolder> {

    public Context context;
    /**
     * One page per gesture, added in list order; selectItem relies on views.get(i) matching
     * gestures.get(i).
     */
    public List<RecyclerView> views;
    public List<BeautyParamInfo.Gesture> gestures;
    public BeautyFilterDialog.ActionListener listener;
    public FrameLayout container;
    /**
     * Shows the selected category's toast text while that category's page is hidden.
     */
    public AppCompatTextView emptyHint;

    public GestureCategoryAdapter(Context context, List<BeautyParamInfo.Gesture> gestures, FrameLayout container, BeautyFilterDialog.ActionListener listener) {
        this.context = context;
        this.gestures = gestures;
        this.container = container;
        this.listener = listener;
        // The container must already hold a view with id tv_item_empty_hint, since selectItem
        // writes to it on every selection.
        emptyHint = container.findViewById(R.id.tv_item_empty_hint);
        this.views = new ArrayList<>();
        this.buildViews();
    }

    /**
     * Starts from index 0 and overwrites it with every category whose isSelected is set, so the
     * last flagged category wins and with none flagged the first page is shown; e.g. flags false,
     * true, true give index 2.
     */
    public final void buildViews() {
        int index = 0;
        for (int i = 0; i < gestures.size(); i++) {
            BeautyParamInfo.Gesture gesture = gestures.get(i);
            LinearLayoutManager stickerLayout = new CenterLayoutManager(context);
            stickerLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
            RecyclerView stickerView = new RecyclerView(context);
            stickerView.setLayoutManager(stickerLayout);
            stickerView.setAdapter(new GestureItemAdapter(context, gesture, listener));
            stickerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Pads each sub-item by 10dp left and right and 18dp top and bottom, converted
                    // to pixels for the current density.
                    outRect.set(DensityUtils.dpToPx(GestureCategoryAdapter.this.context, 10), DensityUtils.dpToPx(GestureCategoryAdapter.this.context, 18), DensityUtils.dpToPx(GestureCategoryAdapter.this.context, 10), DensityUtils.dpToPx(GestureCategoryAdapter.this.context, 18)); // left, top, right, bottom
                }
            });
            // Every page fills the FrameLayout, so pages overlap and only their visibility decides
            // which one the user sees.
            this.container.addView(stickerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.views.add(stickerView);
            if (gesture.isSelected) {
                index = i;
            }
        }
        // Runs after all pages exist, since selectItem indexes into views.
        selectItem(index);
    }

    @Override
    public void onBindViewHolder(@NonNull final GestureCategoryViewHolder holder, final int position) {
        BeautyParamInfo.Gesture gesture = gestures.get(position);
        ImageLoader2.with(this.context).load(gesture.icon)
                .placeholder(R.drawable.gesture_placeholder)
                .error(R.drawable.gesture_placeholder)
                .into(holder.icon);
        holder.label.setText(gesture.sub_name);
        // The colors are re-applied on every bind because selectItem rebinds all tabs after moving
        // the flags.
        if (gesture.isSelected) {
            holder.itemView.setBackgroundColor(0x33000000);
        } else {
            holder.itemView.setBackgroundColor(0xCC1A1817);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position from this bind; the notifyDataSetChanged in selectItem rebinds
                // every tab, so each listener gets a fresh position.
                selectItem(position);
            }
        });
    }

    /**
     * Hides all pages first, then walks the list once, so exactly one category ends up flagged
     * when position is in range; an out-of-range position clears every flag and leaves all pages
     * hidden without touching the hint or the preferences.
     */
    public final void selectItem(int position) {
        for (View v : this.views) {
            v.setVisibility(View.GONE);
        }
        for (int i = 0; i < gestures.size(); i++) {
            BeautyParamInfo.Gesture gesture = gestures.get(i);

            if (i == position) {
                gesture.isSelected = true;
                // Stores the chosen category key under gesture_current_, replacing the previous
                // choice.
                AppPrefs.getInstance(context).putString("gesture_current_", gesture.key);
                // A non-blank toast keeps the page hidden and the hint takes its place; e.g. toast
                // "x" leaves every page GONE with the hint reading "x", while a null toast shows
                // the page and empties the hint.
                this.views.get(position).setVisibility(StringUtils.isBlank(gesture.toast) ? View.VISIBLE : View.GONE);
                emptyHint.setText(StringUtils.nullToEmpty(gesture.toast));
            } else {
                gesture.isSelected = false;
            }
        }
        // Rebinds every tab so the background colors match the new flags.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GestureCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.gesture_item, parent, false);
        return new GestureCategoryViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return gestures.size();
    }

    /**
     * Holds the icon and label of one category tab inflated from gesture_item.
     */
    public static class GestureCategoryViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView label;

        public GestureCategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_gesture_type);
            label = itemView.findViewById(R.id.tv_gesture_type);
        }
    }
}
