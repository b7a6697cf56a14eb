/*
 * Pages a list of image items in a ViewPager, each page a zoomable Fresco view that loads a path
 * or URL with a circular progress drawable. instantiateItem reuses a page view parked by
 * destroyItem if one exists, and otherwise inflates a new one. It then attaches a controller
 * listener that shows the error container on failure and hides it on success, and the retry button
 * reloads with that same listener. setItems must run before any page is built, since it also
 * supplies the context used for inflation and loading. The zoom listener set through setListener
 * is attached to every page built afterwards.
 */
package app.imagepreview;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.iqiyi.ishow.beans.imagePreview.ImageItem;
import com.iqiyi.ishow.imagePreview.zoomable.QXZoomableDraweeView;
import com.iqiyi.ishow.liveroom.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.log10.DrawableUtils;
import app.progress.CircleProgressDrawable;
import app.progress.ProgressListener;
import app.widget.DensityUtils;

public class ImagePreviewAdapter extends PagerAdapter {
    public Context context;
    /**
     * Views of pages removed by destroyItem, kept with their ImageHolder tag. Only instantiateItem
     * drains this list, taking one view for each new page.
     */
    public LinkedList<View> recycledViews = new LinkedList<>();
    public List<ImageItem> items = new ArrayList();
    public ProgressListener zoomListener;

    /**
     * Child views of one page, stored as the page view's tag so a reused view needs no new
     * lookups.
     */
    public static class ImageHolder {
        public QXZoomableDraweeView imageView;
        public View errorContainer;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
        this.recycledViews.add((View) view);
    }

    public final void loadImage(QXZoomableDraweeView imageView, String path, ControllerListener listener) {
        // Local paths get a file scheme so Fresco can load them
        if (!TextUtils.isEmpty(path) && !path.toLowerCase().startsWith("http") && !path.toLowerCase().startsWith("content")) {
            path = "file://" + path;
        }
        // Passing the view's current controller lets Fresco reuse it rather than build a new one.
        // Animated images start playing once they load.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(path)).setAutoPlayAnimations(true).setOldController(imageView.getController()).build();
        controller.addControllerListener(listener);
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(this.context.getResources());
        // A new hierarchy is built on every load, retries included. A zero fade shows the image at
        // once, and FIT_CENTER keeps the whole image inside the view.
        GenericDraweeHierarchy hierarchy = builder.setFadeDuration(0).setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).setProgressBarImage(new CircleProgressDrawable(DensityUtils.dpToPx(this.context, 20.0f), DensityUtils.dpToPx(this.context, 4.0f))).build();
        imageView.setHierarchy(hierarchy);
        imageView.setController(controller);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view;
        ImageHolder tag;
        if (this.recycledViews.size() == 0) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_image_preview, container, false);
            tag = new ImageHolder();
            tag.imageView = (QXZoomableDraweeView) view.findViewById(R.id.qx_zoomable_view);
            tag.errorContainer = view.findViewById(R.id.image_err_container);
            view.setTag(tag);
        } else {
            view = this.recycledViews.removeFirst();
            tag = (ImageHolder) view.getTag();
        }
        // position indexes the current items list, so it must be below getCount.
        final String imagePath = this.items.get(position).path;
        final QXZoomableDraweeView imageView = tag.imageView;
        final View errorContainer = tag.errorContainer;
        // A reused view may still show the error from its previous page, so the error is hidden
        // before loading.
        DrawableUtils.setVisibilityCompat(errorContainer, false);
        final BaseControllerListener controllerListener = new BaseControllerListener() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                DrawableUtils.setVisibilityCompat(errorContainer, true);
            }

            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                DrawableUtils.setVisibilityCompat(errorContainer, false);
            }
        };
        // A tap on the error area outside the retry layout calls the listener's onStop2 when a
        // listener is set.
        errorContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ImagePreviewAdapter.this.zoomListener != null) {
                    ImagePreviewAdapter.this.zoomListener.onStop2();
                }
            }
        });
        errorContainer.findViewById(R.id.image_retry_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reuses the same listener, so a second failure shows the error again.
                errorContainer.setVisibility(View.GONE);
                ImagePreviewAdapter.this.loadImage(imageView, imagePath, controllerListener);
            }
        });
        loadImage(imageView, imagePath, controllerListener);
        imageView.setListener(this.zoomListener);
        imageView.setTag(Integer.valueOf(position));
        // The two -1 values are MATCH_PARENT for width and height.
        container.addView(view, -1, -1);
        return view;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    // POSITION_NONE, so pages are rebuilt on every data change
    @Override
    public int getItemPosition(@NonNull Object object) {
        return -2;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    public void setListener(ProgressListener listener) {
        this.zoomListener = listener;
    }

    /**
     * The context is stored even when items is null. A null list leaves the current items and
     * pages as they are, with no refresh.
     */
    public void setItems(Context context, List<ImageItem> items) {
        this.context = context;
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }
}
