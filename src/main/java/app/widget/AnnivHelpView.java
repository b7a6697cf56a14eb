/*
 * Shows and hides a help panel with a dimming mask inside the host activity, and loads a help
 * image into it at a fixed 300dp width. bind must run first, because every other method reads the
 * views it looks up. A URL passed while the panel is hidden is kept in pendingUrl and loaded on
 * the next setVisible(true). Once an image load has started, the loaded flag makes later loadImage
 * calls do nothing.
 */
package app.widget;

import android.graphics.drawable.Animatable;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.usercenter.UserAnnivDayActivity;

import image3.ImageHelper;
import image3.ImageOptions;
import app.imageresize.ResizingControllerListener;
import app.widget.DensityUtils;

public class AnnivHelpView {
    public UserAnnivDayActivity activity;
    public View closeButton;
    public ViewGroup helpContainer;
    public SimpleDraweeView helpImage;
    /**
     * Set when the first load starts, not when it finishes, so a second loadImage call made while
     * the first is in flight is also ignored.
     */
    public boolean loaded;
    public View mask;
    /**
     * URL saved by loadImage while the panel is hidden and replayed by setVisible(true).
     */
    public String pendingUrl;

    public void bind(UserAnnivDayActivity userAnnivDayActivity) {
        // All four views come from the activity's own layout, so bind has to be called after the
        // activity has set its content view.
        this.helpContainer = (ViewGroup) userAnnivDayActivity.findViewById(R.id.layout_help_info);
        this.helpImage = (SimpleDraweeView) userAnnivDayActivity.findViewById(R.id.image_help_info);
        this.closeButton = userAnnivDayActivity.findViewById(R.id.close_help_info);
        this.mask = userAnnivDayActivity.findViewById(R.id.mask);
        this.activity = userAnnivDayActivity;
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisible(false);
            }
        });
    }

    /**
     * This reflects only the container, not the mask.
     */
    public boolean isVisible() {
        return this.helpContainer.getVisibility() == View.VISIBLE;
    }

    public void loadImage(String str) {
        if (!isVisible()) {
            this.pendingUrl = str;
        } else if (!this.loaded) {
            this.loaded = true;
            // Captured before the request so the callback can resize this same params object in
            // place.
            ViewGroup.LayoutParams layoutParams = this.helpImage.getLayoutParams();
            ImageHelper.displayUrlWithOptions(this.helpImage, str, new ImageOptions.Builder().setListener(new ResizingControllerListener() {
                @Override
                public void onFinalImageSet(String str, Object obj, Animatable animatable) {
                    if (obj != null) {
                        if (obj instanceof ImageInfo) {
                            ImageInfo imageInfo = (ImageInfo) obj;
                            int width = imageInfo.getWidth();
                            int height = imageInfo.getHeight();
                            // Skips sizing when the decoder reports no dimensions, which also
                            // keeps the division below away from a zero width.
                            if (width > 0 && height > 0) {
                                int sdpToPx = DensityUtils.dpToPx(AnnivHelpView.this.activity, 300.0F);
                                ViewGroup.LayoutParams params = layoutParams;
                                params.width = sdpToPx;
                                // Keeps the aspect ratio at a fixed width: a 600x400 image with
                                // 300dp equal to 900px gives a height of 400 * 900 / 600 = 600px.
                                params.height = (int) ((((float) height) * ((float) sdpToPx)) / ((float) width));
                                AnnivHelpView.this.helpImage.setLayoutParams(params);
                            }
                        }
                    }
                }
            }).setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
        }
    }

    public void setVisible(Boolean bool) {
        if (bool.booleanValue()) {
            this.mask.setVisibility(View.VISIBLE);
            this.helpContainer.setVisibility(View.VISIBLE);
            // Replays a URL requested while hidden; loadImage now sees the container visible and
            // starts the load.
            if (this.pendingUrl != null) {
                loadImage(this.pendingUrl);
            }
            return;
        }
        // Hidden views take no layout space.
        this.mask.setVisibility(View.GONE);
        this.helpContainer.setVisibility(View.GONE);
    }
}
