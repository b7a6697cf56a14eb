/*
 * Draws the dividers and section titles for the region list. Item positions index regions
 * directly: the row at position 0 gets no title, positions 1 to commonRegions.size() form the
 * common section, and later rows are grouped by their c value. getItemOffsets reserves
 * headerHeight above each section start, and onDraw draws the dividers and paints the titles into
 * those gaps. onDrawOver paints a sticky title for the first visible row's section and pushes it
 * up as the next section arrives. Colors come from the shared ThemeConfig, with a separate divider
 * color for dark mode.
 */
package app.region;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.bean.Region;

import java.util.List;

import org.velreren.android.video.ui.account.R;

import app.util7.StringUtils2;
import font.size.FontSizeHelper;

import config.AppConfigHolder;
import config.ThemeConfig;

public class RegionDecoration extends RecyclerView.ItemDecoration {
    public List<Region> regions;
    public List<Region> commonRegions;
    public int headerHeight;
    public Drawable divider;
    public float textMarginLeft;
    public Paint paint;
    public Rect textBounds;
    public Context context;
    public int topPadding;
    public int textSize;
    public int textColor;
    public boolean darkMode;

    /**
     * headerHeight is the 20dp top padding plus the text size: 14dp, or 21dp in special font mode.
     * At density 2 that is 40 + 28 = 68 px. The text color is parsed once here, while onDrawOver
     * re-reads the divider color on every frame.
     */
    public RegionDecoration(Context context, List<Region> regions, List<Region> commonRegions, boolean darkMode) {
        this.context = context;
        ThemeConfig themeConfig = AppConfigHolder.getInstance().getThemeConfig();
        textColor = StringUtils2.parseColor(themeConfig.sectionTextColor);
        this.regions = regions;
        this.commonRegions = commonRegions;
        textMarginLeft = context.getResources().getDimension(R.dimen.psdk_area_selected_margin_left);
        paint = new Paint();
        textBounds = new Rect();
        topPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, FontSizeHelper.isSpecialMode() ? 21 : 14, context.getResources().getDisplayMetrics());
        headerHeight = topPadding + textSize;
        String dividerColor = darkMode ? themeConfig.darkDividerColor : themeConfig.dividerColor;
        divider = new ColorDrawable(StringUtils2.parseColor(dividerColor));
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        this.darkMode = darkMode;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        if (this.regions == null || this.regions.isEmpty())
            return;
        // Example with 3 common regions: positions 1 and 4 always get a header gap, positions 2
        // and 3 get none, and positions 5 onward get one only when c differs from the row above.
        if (position <= regions.size() - 1 && position > 0) {
            if (position == 1) {
                outRect.set(0, headerHeight, 0, 0);
            } else if (position >= commonRegions.size() + 1) {
                if (position == commonRegions.size() + 1) {
                    outRect.set(0, headerHeight, 0, 0);
                    return;
                }
                // A null c never starts a new section, so that row gets no gap.
                if (regions.get(position).c != null && !regions.get(position).c.equals(regions.get(position - 1).c)) {
                    outRect.set(0, headerHeight, 0, 0);
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each visible child gets a divider along its bottom edge, including position 0 and
            // rows without a title.
            int top = child.getBottom() + params.bottomMargin;
            // ColorDrawable reports no intrinsic height, so Math.max makes the divider a 1-pixel
            // line.
            int bottom = top + Math.max(divider.getIntrinsicHeight(), 1);
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);

            int position = params.getViewLayoutPosition();
            // continue rather than return, because the divider for this child has already been
            // drawn and the remaining children still need theirs.
            if (regions == null || regions.isEmpty())
                continue;
            if (position <= regions.size() - 1 && position >= 1) {
                if (position == 1) {
                    drawSectionTitle(canvas, left, right, child, params, position);
                } else if (position >= commonRegions.size() + 1) {
                    if (position == commonRegions.size() + 1) {
                        drawSectionTitle(canvas, left, right, child, params, position);
                        continue;
                    }
                    if (regions.get(position).c != null && !regions.get(position).c.equals(regions.get(position - 1).c)) {
                        drawSectionTitle(canvas, left, right, child, params, position);
                    }
                }
            }

        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Assumes a LinearLayoutManager; when nothing is visible, the position is -1 and the check
        // below returns early.
        int position = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        if (regions == null || regions.isEmpty())
            return;
        // Position 0 lies below getHeaderCount, so no sticky title is drawn while the first row is
        // the top visible item.
        if (position > regions.size() - 1 || position < getHeaderCount()) {
            return;
        }
        String textTitle = regions.get(position).c;
        View view = parent.findViewHolderForLayoutPosition(position).itemView;
        boolean flag = false;
        int pos = position + 1;
        // The title is pushed only when the row after the first visible one has a different c and
        // the first visible row's bottom has risen above headerHeight. Example: with headerHeight
        // 68, top -30 and height 80, the bottom is 50, so the canvas shifts up by 18 and the old
        // title slides out.
        if (pos < regions.size() && position >= commonRegions.size()
                && !StringUtils2.isEmpty(textTitle) && !textTitle.equals(regions.get(pos).c)) {
            if (view.getHeight() + view.getTop() < headerHeight) {
                canvas.save();
                flag = true;
                canvas.translate(0, view.getHeight() + view.getTop() - headerHeight);
            }
        }
        ThemeConfig themeConfig = AppConfigHolder.getInstance().getThemeConfig();
        String dividerColor = darkMode ? themeConfig.darkDividerColor : themeConfig.dividerColor;
        paint.setColor(StringUtils2.parseColor(dividerColor));
        // Fills a headerHeight band at the top in the divider color so that rows scrolling beneath
        // the sticky title are covered.
        canvas.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(),
                parent.getRight() - parent.getPaddingRight(),
                parent.getPaddingTop() + headerHeight, paint);

        paint.setColor(textColor);

        // the first rows belong to the common regions section
        if (position < commonRegions.size() + getHeaderCount()) {
            textTitle = context.getResources().getString(R.string.psdk_phone_register_common_region);
        }
        // textBounds supplies the measured text height used to centre the baseline below.
        paint.getTextBounds(textTitle, 0, textTitle.length(), textBounds);
        // Baseline = padding top + headerHeight + margin/4 − (headerHeight/2 − textHeight/2).
        // Example: with headerHeight 68, text height 20 and margin 32, that is top + 68 + 8 − 24 =
        // top + 52.
        canvas.drawText(textTitle, textMarginLeft, parent.getPaddingTop() + headerHeight + textMarginLeft / 4 - (headerHeight / 2f - textBounds.height() / 2f), paint);
        // Restores only when the push step saved the canvas, keeping save and restore calls
        // paired.
        if (flag) {
            canvas.restore();
        }
    }

    /**
     * Draws the title into the gap that getItemOffsets reserved, with its baseline a quarter
     * margin below the child's top edge. Position 1 shows the common-regions string, and any other
     * position shows its own c value.
     */
    public final void drawSectionTitle(Canvas canvas, int left, int right, View child, RecyclerView.LayoutParams params, int position) {
        paint.setColor(textColor);
        String textTitle = regions.get(position).c;

        if (position == 1) {
            textTitle = context.getResources().getString(R.string.psdk_phone_register_common_region);
        }
        paint.getTextBounds(textTitle, 0, textTitle.length(), textBounds);

        canvas.drawText(textTitle, textMarginLeft, child.getTop() - params.topMargin + textMarginLeft / 4, paint);
    }

    /**
     * Counts the single leading row at position 0, which onDrawOver keeps out of the sticky
     * header.
     */
    public final int getHeaderCount() {
        return 1;
    }
}
