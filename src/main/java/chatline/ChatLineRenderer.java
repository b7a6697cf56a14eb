/*
 * Lays out one chat line as a row of badge icons followed by text, drawn left to right with a
 * shared cursor x. loadBadges and loadBadgeImages start asynchronous Fresco fetches. Their
 * callbacks run on the UI thread and fill the bitmap fields. draw reads whatever has arrived so
 * far and skips the rest, so a line gains icons on later frames. Subclasses call super.draw to
 * place the icons, then drawNickname and their own text, each step advancing x, and finally store
 * x in endX, which getLayer returns.
 */
package chatline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.ishow.liveroom.R;

import java.util.ArrayList;
import java.util.List;

import app.chat.ChatImagePreLoader;
import app.config6.RuntimeUtils;
import app.widget.DensityUtils;
import qimu.sprite.DrawContext;
import qimu.sprite.Renderable;
import app.util4.BadgeUrls;
import app.widget.DensityUtils;

public class ChatLineRenderer implements Renderable {
    public Context context;
    /**
     * Horizontal drawing cursor in pixels: draw resets it to 0, and every icon and text drawn
     * after that advances it, so subclasses read it to place their next piece.
     */
    public int x;
    /**
     * Right edge from the most recent draw; it stays 0 until draw has run once.
     */
    public int endX = 0;
    /**
     * Reported through getIconSize; it is left at 0 here and set by subclass constructors, for
     * example to 15dp or 16dp in pixels.
     */
    public int iconSize = 0;
    public int iconPadding;
    public int iconMargin;
    /**
     * Icon bitmaps filled by loadBadges, either at once from ChatImagePreLoader or later by a
     * fetch callback; any of them may stay null, and draw skips null or recycled ones.
     */
    public Bitmap charmBitmap;
    public Bitmap badgeBitmap;
    public Bitmap guardBitmap;
    public Bitmap vipBitmap;
    public Bitmap fansMedalBitmap;
    /**
     * Holds 2dp converted to pixels, and draw uses it as the top y of every icon.
     */
    public int avatarColor;
    public int strokeColor;
    public int nicknameColor;
    public List<String> badgeUrls;
    /**
     * One slot per URL passed to loadBadgeImages, in URL order; a slot holds null until its image
     * arrives.
     */
    public List<Bitmap> badgeBitmaps;
    /**
     * Converts the dp sizes to pixels for this context's density and reads the two text colors;
     * all bitmaps start null.
     */
    public ChatLineRenderer(Context context)
    {
        this.context = context;
        iconPadding = DensityUtils.dpToPx(context, 15.0F);
        iconMargin = DensityUtils.dpToPx(context, 3.0F);
        avatarColor = DensityUtils.dpToPx(context, 2.0F);
        nicknameColor = context.getResources().getColor(R.color.white);
        strokeColor = context.getResources().getColor(R.color.stroke_outer_color);
        badgeBitmaps = new ArrayList<>();
        badgeUrls = new ArrayList<>();
    }


    @Override
    public void draw(DrawContext canvas, Paint paint) {
        // Starting at 0 on each call lets a redraw lay out the row again instead of continuing
        // from the previous frame's end.
        x = 0;
        // Each icon advances x by its width plus iconMargin, so at 3x density a 45px charm icon
        // with a 9px margin puts the next icon at 54.
        if (charmBitmap != null && !charmBitmap.isRecycled()) {
            canvas.drawBitmap(charmBitmap, x, avatarColor, paint);
            x += charmBitmap.getWidth() + iconMargin;
        }
        // with a vip badge the guard badge is left out
        if (null != vipBitmap && !vipBitmap.isRecycled()){
            canvas.drawBitmap(vipBitmap, x, avatarColor, paint);
            x += vipBitmap.getWidth() + iconMargin;
            //独立等级勋章
            if (badgeBitmap != null && !badgeBitmap.isRecycled()) {
                canvas.drawBitmap(badgeBitmap, x, avatarColor, paint);
                x += badgeBitmap.getWidth() + iconMargin;
            }
        }else {
            // Until vipBitmap arrives this branch runs; loadBadges never loads a guard icon when
            // it loads vipBitmap, so in that case guardBitmap stays null and only the badge shows.
            if (badgeBitmap != null && !badgeBitmap.isRecycled()) {
                canvas.drawBitmap(badgeBitmap, x, avatarColor, paint);
                x += badgeBitmap.getWidth() + iconMargin;
            }

            if (guardBitmap != null && !guardBitmap.isRecycled()) {
                canvas.drawBitmap(guardBitmap, x, avatarColor, paint);
                x += guardBitmap.getWidth() + iconMargin;
            }
        }
        //粉丝勋章
        if (RuntimeUtils.getDebugBuild() && null != fansMedalBitmap && !fansMedalBitmap.isRecycled()){
            canvas.drawBitmap(fansMedalBitmap, x, avatarColor, paint);
            x += fansMedalBitmap.getWidth() + iconMargin;
        }

        // Recorded for getLayer; subclasses overwrite endX again after adding their text.
        endX = x;
    }

    /**
     * Each argument starts at most one load, and an empty charmIcon or fansBadge, or a level of 0
     * or less, loads nothing. Levels are first looked up in ChatImagePreLoader under an offset
     * key: badgeLevel 3 looks up 13, guardLevel 2 looks up 22 and vip_level 5 looks up 2005. A
     * fetch starts only when that lookup returns null. A non-empty fansBadge replaces the guard
     * load and fills vipBitmap instead. Failed fetches leave the field unchanged.
     */
    public void loadBadges(String charmIcon, int badgeLevel, int guardLevel, int vip_level, String fansBadge) {

        if (!TextUtils.isEmpty(charmIcon)) {
            // The charm icon is decoded at no more than 30x15dp; with progressive rendering more
            // than one result may arrive, each replacing charmBitmap.
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(charmIcon))
                    .setAutoRotateEnabled(true)
                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                    .setProgressiveRenderingEnabled(true)
                    .setResizeOptions(new ResizeOptions(DensityUtils.dpToPx(context, 30.0F), DensityUtils.dpToPx(context, 15.0F)))
                    .build();
            DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                    .fetchDecodedImage(request, this);

            // UiThreadImmediateExecutorService runs the callback on the UI thread, so the bitmap
            // fields are written there.
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(Bitmap bitmap) {
                    charmBitmap = copyOf(bitmap);
                }

                @Override
                public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

                }
            }, UiThreadImmediateExecutorService.getInstance());
        }


        if (badgeLevel > 0) {
            // Assigned before the null check, so a cached bitmap is used at once and no fetch
            // starts.
            badgeBitmap = ChatImagePreLoader.getInstance().getBitmap(badgeLevel + 10);
            if (badgeBitmap == null) {
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(BadgeUrls.getBadgeUrl(4, badgeLevel)))
                        .setAutoRotateEnabled(true)
                        .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                        .setProgressiveRenderingEnabled(true)
                        .setResizeOptions(new ResizeOptions(DensityUtils.dpToPx(context, 15.0F), DensityUtils.dpToPx(context, 15.0F)))
                        .build();
                DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                        .fetchDecodedImage(request, this);

                dataSource.subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    public void onNewResultImpl(Bitmap bitmap) {
                        badgeBitmap = copyOf(bitmap);
                    }

                    @Override
                    public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

                    }
                }, UiThreadImmediateExecutorService.getInstance());
            }
        }
        if (TextUtils.isEmpty(fansBadge)) {
            if (guardLevel > 0) {
                guardBitmap = ChatImagePreLoader.getInstance().getBitmap(guardLevel + 20);
                if (guardBitmap == null) {
                    ImageRequest request = ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse(BadgeUrls.getBadgeUrl(5, guardLevel)))
                            .setAutoRotateEnabled(true)
                            .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                            .setProgressiveRenderingEnabled(true)
                            .setResizeOptions(new ResizeOptions(DensityUtils.dpToPx(context, 15.0F), DensityUtils.dpToPx(context, 15.0F)))
                            .build();
                    DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                            .fetchDecodedImage(request, this);

                    dataSource.subscribe(new BaseBitmapDataSubscriber() {
                        @Override
                        public void onNewResultImpl(Bitmap bitmap) {
                            guardBitmap = copyOf(bitmap);
                        }

                        @Override
                        public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

                        }
                    }, UiThreadImmediateExecutorService.getInstance());
                }
            }
        }else {
            // No resize options here; the decoded image is scaled in the callback instead.
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(fansBadge))
                    .setAutoRotateEnabled(true)
                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                    .setProgressiveRenderingEnabled(true)
                    .build();
            DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                    .fetchDecodedImage(request, this);

            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(Bitmap bitmap) {
                    // scale to a fixed height, keeping the aspect ratio
                    int def_height = DensityUtils.dpToPx(context, 15.0F);
                    // For a 60x30 source at 3x density (def_height 45): ratio is 2.0 and width 90,
                    // both scale factors are 1.5, and the result is a 90x45 vipBitmap; the int
                    // cast drops any fraction of width, so 90.7 becomes 90.
                    float ratio = bitmap.getWidth() / (float)bitmap.getHeight();
                    float  height = def_height * 1.0f;
                    float width = ratio * height;
                    Matrix matrix = new Matrix();
                    matrix.postScale((int)width / (float)bitmap.getWidth(), height / (float)bitmap.getHeight());
                    // The final true turns on filtering while scaling.
                    vipBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }

                @Override
                public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                }
            }, UiThreadImmediateExecutorService.getInstance());
        }

        //取粉丝勋章
        if (vip_level > 0){
           // vip_level fills fansMedalBitmap, not vipBitmap; vipBitmap comes only from fansBadge.
           fansMedalBitmap = ChatImagePreLoader.getInstance().getBitmap(vip_level + 2000);
           if (fansMedalBitmap == null){
               ImageRequest request = ImageRequestBuilder
                       .newBuilderWithSource(Uri.parse(BadgeUrls.getBadgeUrl(6, vip_level)))
                       .setAutoRotateEnabled(true)
                       .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                       .setProgressiveRenderingEnabled(true)
                       .build();
               DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                       .fetchDecodedImage(request, this);

               dataSource.subscribe(new BaseBitmapDataSubscriber() {
                   @Override
                   public void onNewResultImpl(Bitmap bitmap) {
                       fansMedalBitmap = copyOf(bitmap);
                   }

                   @Override
                   public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

                   }
               }, UiThreadImmediateExecutorService.getInstance());
           }
        }
    }

    /**
     * The pipeline's bitmap lasts only as long as its callback, so a copy is kept instead.
     */
    private static Bitmap copyOf(Bitmap bitmap) {
        // Returns an immutable ARGB_8888 copy, or null for a null input.
        return bitmap != null ? bitmap.copy(Bitmap.Config.ARGB_8888, false) : null;
    }

    // Loads the badge images for the given URLs, reserving a slot for each one first
    public void loadBadgeImages(List<String> badge_url_arrays) {
        // A null or empty list does nothing.
        if(badge_url_arrays != null && badge_url_arrays.size() > 0){
            for (int i = 0; i < badge_url_arrays.size(); i++) {
                // set(index) below needs the slot to exist, and callbacks may finish in any order;
                // this way each image lands at its URL's index, and drawBitmaps skips slots that
                // are still null.
                badgeBitmaps.add(i, null);
                // A final copy of i lets the anonymous callback capture it.
                final int index=i;
                String url = badge_url_arrays.get(i);
                final int layoutSize = DensityUtils.dpToPx(context, 15.0F);
                // Width is fixed at 15dp; the second resize dimension comes from
                // DensityUtils.scaleByImageSize for this URL.
                int imgSzie = DensityUtils.scaleByImageSize(url, layoutSize);

                    ImageRequest request = ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse(url))
                            .setAutoRotateEnabled(true)
                            .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                            .setProgressiveRenderingEnabled(true)
                            .setResizeOptions(new ResizeOptions(layoutSize,imgSzie))
                            .build();
                    DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                            .fetchDecodedImage(request, this);

                    dataSource.subscribe(new BaseBitmapDataSubscriber() {
                        @Override
                        public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        }

                        @Override
                        public void onNewResultImpl(Bitmap bitmap) {
                            badgeBitmaps.set(index, copyOf(bitmap));
                        }
                    }, UiThreadImmediateExecutorService.getInstance());
            }
        }

    }

    /**
     * Starts from the current x, so calling it after draw appends these bitmaps to the icon row.
     * Each bitmap drawn advances x by its width plus iconMargin, and null or recycled entries take
     * no space. endX is not changed here.
     */
    public void drawBitmaps(DrawContext canvas, Paint paint, List<Bitmap> bitmaps) {
        // A null argument or an empty list returns without drawing or moving x.
        if (canvas == null || paint == null || bitmaps == null || bitmaps.size() <= 0) return;
        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap bitmap=bitmaps.get(i);
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, x, avatarColor, paint);
                x += bitmap.getWidth() + iconMargin;
            }
        }
    }

    /**
     * Sets the given paint's text size to 15dp, so the caller's paint keeps that size afterwards,
     * then draws the name outlined with its top at y 0.
     */
    public float drawNickname(DrawContext canvas, Paint paint, String nickname) {
        paint.setTextSize(DensityUtils.dpToPx(context, 15.0F));
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // The baseline offset is -ascent; an ascent of -40 gives 40. It is returned, while
        // OutlinedTextDrawer computes the same value again for the drawing.
        float y = 0 - fontMetrics.ascent;
        OutlinedTextDrawer.drawOutlinedText(canvas, paint, nickname, x, 0, nicknameColor, strokeColor);

        // x moves by the measured width of the fill paint, so the next text starts right after the
        // name.
        x += paint.measureText(nickname);

        return y;
    }

    @Override
    public int getLayer() {
        // endX, the right edge from the most recent draw, or 0 before any draw.
        return endX;
    }

    public int getIconSize() {
        // 0 unless a subclass constructor has set iconSize.
        return iconSize;
    }
}
