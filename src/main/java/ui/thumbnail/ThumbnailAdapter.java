/*
 * Shows a list of image URLs in a RecyclerView as square Fresco SimpleDraweeView thumbnails, 58dp
 * per side, with rounded corners and centre-cropped images. setItems swaps the list, and
 * setOnItemClickListener sets one listener shared by every cell. The listener is attached when a
 * cell is created, so it must be set before cells are built.
 */
package ui.thumbnail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import app.widget.DensityUtils;
import image3.ImageHelper;

import java.util.List;

public class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * May be null, in which case getItemCount reports 0. The list is kept by reference, not
     * copied.
     */
    public List<String> items;

    public View.OnClickListener clickListener;


    public ThumbnailAdapter(Context context) {
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return (this.items != null) ? this.items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only holders made by onCreateViewHolder pass this check; any other holder is left
        // unbound.
        if (holder instanceof ThumbnailViewHolder) {

            String url = items.get(position);
            ((ThumbnailViewHolder)holder).bindImage(url);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same cell, because viewType is never read.
        SimpleDraweeView view = new SimpleDraweeView(context);
        // 58dp is converted to pixels for the current screen density and used for both width and
        // height.
        int size = DensityUtils.dpToPx(context, 58f);


        RoundingParams params = new RoundingParams();
        // All four corners get the same 10f radius.
        params.setCornersRadii(10f, 10f, 10f, 10f);

        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        hierarchy.setRoundingParams(params);
        // CENTER_CROP fills the square and crops whatever overflows it.
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);

        view.setLayoutParams(new ViewGroup.MarginLayoutParams(size,size));
        // The listener is read once per cell, here, so a later call to setOnItemClickListener does
        // not reach cells that already exist. The listener is given the clicked view, not its
        // position.
        view.setOnClickListener(clickListener);



        return new ThumbnailViewHolder(view);
    }

    public void setItems(List<String> items)
    {
        // Only the reference changes, so the caller must notify the adapter for the list to
        // redraw.
        this.items = items;
    }

    public class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        public ThumbnailViewHolder(View itemView) {
            super(itemView);
        }

        public void bindImage(String url){
            // The type check guards the cast, since ViewHolder only knows itemView as a View.
            if (itemView instanceof SimpleDraweeView) {
                SimpleDraweeView imageView = (SimpleDraweeView)itemView;
                ImageHelper.displayUrl(imageView,url);
            }
        }
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }
}
