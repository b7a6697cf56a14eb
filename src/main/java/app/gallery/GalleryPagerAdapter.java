/*
 * Pages through gallery images in zoomable views and reuses page views that slide off screen.
 * setItems must run before paging, because it supplies the Context used to inflate pages and build
 * hierarchies. instantiateItem takes a recycled view or inflates a new one, picks the item's
 * remote URL or local path, and starts a Fresco load whose listener toggles the error overlay. The
 * retry button reloads the same address, and destroyItem returns the view to the pool.
 */
package app.gallery;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.iqiyi.ishow.beans.GalleryItem;
import com.iqiyi.ishow.imagePreview.zoomable.QXZoomableDraweeView;
import com.iqiyi.ishow.liveroom.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.widget.DensityUtils;
import app.log10.DrawableUtils;
import app.progress.CircleProgressDrawable;
import app.progress.ProgressListener;

public class GalleryPagerAdapter extends PagerAdapter {

    public static class PageViews {
        public QXZoomableDraweeView imageView;
        public View errorContainer;
    }

    public Context context;
    /**
     * Pool of page views removed by destroyItem. Each one carries its PageViews in its tag, so
     * reuse skips both inflation and findViewById.
     */
    public LinkedList<View> recycledViews = new LinkedList<>();
    public ArrayList<GalleryItem> items = new ArrayList<>();
    public ProgressListener listener;

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        recycledViews.add(view);
    }

    /**
     * Each call builds a new controller and hierarchy, passing in the old controller for Fresco to
     * reuse. Fade is off so the image appears at once, and a CircleProgressDrawable sized from
     * 20dp and 4dp shows while loading.
     */
    public final void loadImage(QXZoomableDraweeView imageView, String url, ControllerListener controllerListener) {
        String loadUrl = url;
        // Paths without an http(s) scheme are local files
        if (!TextUtils.isEmpty(loadUrl) && !loadUrl.toLowerCase().startsWith("http")) {
            loadUrl = "file://" + loadUrl;
        }
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(loadUrl))
                .setAutoPlayAnimations(true)
                .setOldController(imageView.getController())
                .build();
        controller.addControllerListener(controllerListener);
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                .setFadeDuration(0)
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .setProgressBarImage(new CircleProgressDrawable(DensityUtils.dpToPx(context, 20), DensityUtils.dpToPx(context, 4)))
                .build();
        imageView.setHierarchy(hierarchy);
        imageView.setController(controller);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view;
        final PageViews pageViews;
        if (recycledViews.size() == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.item_image_preview, null);
            pageViews = new PageViews();
            pageViews.imageView = view.findViewById(R.id.qx_zoomable_view);
            pageViews.errorContainer = view.findViewById(R.id.image_err_container);
            view.setTag(pageViews);
        } else {
            // Takes the oldest recycled view. Its tag still holds the PageViews set when it was
            // inflated.
            view = recycledViews.removeFirst();
            pageViews = (PageViews) view.getTag();
        }

        String url;
        // imageUrl wins when it is non-empty. Otherwise imagePath is used, and loadImage turns a
        // scheme-less path into a file URI.
        if (TextUtils.isEmpty(items.get(position).imageUrl)) {
            url = items.get(position).imagePath;
        } else {
            url = items.get(position).imageUrl;
        }
        final QXZoomableDraweeView imageView = pageViews.imageView;
        final View errorContainer = pageViews.errorContainer;
        // The overlay is hidden first because a recycled view may still show it from an earlier
        // failed load.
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
        // Tapping the error overlay itself closes the viewer through the listener. Only the retry
        // layout inside the overlay reloads the image.
        errorContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onClose();
                }

            }
        });
        // Captured for the retry click, which reloads with the same listener so the overlay keeps
        // reacting.
        final String finalUrl = url;
        errorContainer.findViewById(R.id.image_retry_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorContainer.setVisibility(View.GONE);
                loadImage(imageView, finalUrl, controllerListener);
            }
        });
        loadImage(imageView, url, controllerListener);
        imageView.setListener(listener);
        // The image view's tag gets the page position, while the page root's tag keeps the
        // PageViews.
        imageView.setTag(position);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager recreate every page on notifyDataSetChanged, so
        // setItems also refreshes pages already on screen.
        return POSITION_NONE;
    }

    /**
     * The context is stored even when items is null, in which case the list and pages stay
     * unchanged. Otherwise the list is replaced wholesale.
     */
    public void setItems(Context context, List<GalleryItem> items) {
        this.context = context;
        if (items == null) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }
}
