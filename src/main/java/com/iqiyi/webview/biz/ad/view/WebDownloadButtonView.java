package com.iqiyi.webview.biz.ad.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.iqiyi.qywebcontainer.R;
import com.velreren.baselib.utils.StringCodec;

/**
 * Download button that paints its own rounded background, progress fill and centred label. State
 * codes: -2 start, -1 restart, 0 continue, 1 downloading with percentage, 3 waiting, 2 install, 6
 * open. Any other value draws neither background nor label.
 */
public class WebDownloadButtonView extends AppCompatTextView {

    /**
     * Background paint;
     */
    public Paint paint;

    /**
     * Text paint;
     */
    public Paint textPaint;

    /**
     * Download wrapper url;
     */
    public String url;

    /**
     * Download wrapper apk name;
     */
    public String apkName;

    /**
     * Current state;
     */
    public int state;

    /**
     * Current progress;
     */
    public int progress;

    /**
     * Max progress of the progress bar;
     */
    public int maxProgress = 100;

    /**
     * Min progress of the progress bar;
     */
    public int minProgress = 0;

    /**
     * progress text color;
     */
    public int progressTextColor;

    /**
     * Background color;
     */
    public int backgroundColor;

    /**
     * Background cover color;
     */
    public int backgroundCoverColor;

    /**
     * Text color;
     */
    public int textColor;

    /**
     * Corner radius in pixels, used for both x and y of each corner. It is read from dbv_radius,
     * and 0 gives square corners.
     */
    public int buttonRadius;

    /**
     * Text cover color;
     */
    public int textCoverColor;

    /**
     * Current text;
     */
    public CharSequence currentText;

    public WebDownloadButtonView(Context context) {
        this(context, null);
    }

    public WebDownloadButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebDownloadButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
        init();
    }

    /**
     * Get backgroundColor;
     *
     * @return backgroundColor
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Get textCoverColor;
     *
     * @return textCoverColor
     */
    public int getTextCoverColor() {
        return textCoverColor;
    }

    /**
     * Get max progress;
     *
     * @return max progress
     */
    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * Get min progress;
     *
     * @return min progress
     */
    public int getMinProgress() {
        return minProgress;
    }

    /**
     * progress;
     *
     * @return progress
     */
    public int getProgress() {
        return progress;
    }

    /**
     * Get url;
     *
     * @return url
     */
    public String getUrl() {
        return url;
    }

    /**
     * Get apkName;
     *
     * @return name
     */
    public String getApkName() {
        return apkName;
    }

    /**
     * Get text color.
     *
     * @return textColor
     */
    public int getTextColor() {
        return textColor;
    }

    /**
     * Set wrapper url.
     *
     * @param url url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Set wrapper apk name.
     *
     * @param name apk name
     */
    public void setApkName(String name) {
        this.apkName = name;
    }

    /**
     * get buttonRadius.
     *
     * @return buttonRadius
     */
    public float getButtonRadius() {
        // Widened to float for the Canvas round-rect calls; the value is stored as whole pixels.
        return buttonRadius;
    }

    /**
     * Set background color;
     *
     * @param backgroundColor background color
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Only stores the color used by drawBackground. The View's own background is left
        // unchanged and no redraw is requested.
        this.backgroundColor = backgroundColor;
    }

    /**
     * Get backgroundCoverColor;
     *
     * @return backgroundCoverColor
     */
    public int getmBackgroundCoverColor() {
        return backgroundCoverColor;
    }

    /**
     * Set backgroundCoverColor;
     *
     * @param backgroundCoverColor backgroundCoverColor
     */
    public void setBackgroundCoverColor(int backgroundCoverColor) {
        this.backgroundCoverColor = backgroundCoverColor;
    }

    /**
     * Set textCoverColor.
     *
     * @param textCoverColor text cover color;
     */
    public void setTextCoverColor(int textCoverColor) {
        this.textCoverColor = textCoverColor;
    }

    /**
     * Set progress text color.
     *
     * @param color progress text color
     */
    public void setProgressTextColor(int color) {
        this.progressTextColor = color;
    }

    /**
     * Ignores the given text; the label is drawn in onDraw.
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Blanking stops super.onDraw from painting a second copy of the label. Set the label with
        // setCurrentText or setState instead.
        super.setText("", type);
    }

    /**
     * Set textColor;
     *
     * @param color color
     */
    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // Kept for updateTextPaint, which falls back to this color in the progress states.
        this.textColor = color;
    }

    /**
     * Set current text.
     *
     * @param currentText charSequence
     */
    public void setCurrentText(CharSequence currentText) {
        // No redraw is requested here. Call invalidate, or change state or progress, to show it.
        this.currentText = currentText;
    }

    /**
     * Get current state.
     *
     * @return current
     */
    public int getState() {
        return state;
    }

    /**
     * Set radius.
     *
     * @param radius radius
     */
    public void setButtonRadius(int radius) {
        this.buttonRadius = radius;
    }

    /**
     * Set max progress;
     *
     * @param max max
     */
    public void setMaxProgress(int max) {
        this.maxProgress = max;
    }

    /**
     * Set min progress.
     *
     * @param min min;
     */
    public void setMinProgress(int min) {
        this.minProgress = min;
    }

    /**
     * Draw background color.
     *
     * @param canvas canvas
     */
    public final void drawBackground(Canvas canvas) {
        RectF rect = new RectF();
        rect.left = 0f;
        rect.top = 0f;
        rect.right = getMeasuredWidth();
        rect.bottom = getMeasuredHeight();

        switch (state) {
            case -1:
            case 0:
            case 1:
            case 3:
                // restart, continue, downloading and waiting show the progress fill
                float fraction = ((float) progress) / (maxProgress + 0.0f);
                paint.setColor(backgroundColor);
                canvas.save();
                canvas.drawRoundRect(rect, buttonRadius, buttonRadius, paint);
                // SRC_ATOP paints the cover only over pixels already drawn, so the fill stays
                // inside the rounded shape instead of showing square corners.
                PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
                paint.setColor(backgroundCoverColor);
                paint.setXfermode(porterDuffXfermode);
                canvas.drawRect(rect.left, rect.top,
                        (rect.right * fraction), rect.bottom, paint);
                canvas.restore();
                // The paint is shared across states, so the mode is cleared before the next
                // full-button draw.
                paint.setXfermode(null);
                break;
            case 2:
            case 6:
                paint.setColor(backgroundCoverColor);
                canvas.drawRoundRect(rect, buttonRadius, buttonRadius, paint);
                break;
            case -2:
                paint.setColor(backgroundCoverColor);
                canvas.drawRoundRect(rect, buttonRadius, buttonRadius, paint);
                break;
            default:
                break;
        }
    }

    /**
     * Draw text center.
     *
     * @param canvas canvas
     */
    public final void drawText(Canvas canvas) {
        // Baseline that centres the glyphs vertically; ascent is negative. For example, height
        // 100, ascent -30 and descent 8 give (100 - 8 + 30) / 2 = 61.
        float y = (canvas.getHeight() - textPaint.descent() - textPaint.ascent()) / 2.0f;
        if (currentText == null) {
            // A null label is drawn as empty text.
            currentText = "";
        }
        float measureText = textPaint.measureText(currentText.toString());
        switch (state) {
            case -1:
            case 0:
            case 1:
            case 3:
                updateTextPaint();
                // Horizontal centring: a 90 px label in a 300 px view starts at x = 105.
                canvas.drawText(currentText.toString(), (getMeasuredWidth() - measureText) / 2, y, textPaint);
                break;
            case 2:
            case 6:
                textPaint.setColor(textCoverColor);
                canvas.drawText(currentText.toString(), (getMeasuredWidth() - measureText) / 2, y, textPaint);
                break;
            case -2:
                // Drops any shader so the plain cover color applies.
                textPaint.setShader(null);
                textPaint.setColor(textCoverColor);
                canvas.drawText(currentText.toString(), (getMeasuredWidth() - measureText) / 2, y, textPaint);
                break;
            default:
                break;
        }
    }

    /**
     * Init attributes;
     *
     * @param context context
     * @param attrs   attrs;
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        // Uses the DownloadButtonView styleable. The finally block recycles the array even if a
        // lookup throws.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DownloadButtonView);
        try {
            backgroundColor = ta.getColor(R.styleable.DownloadButtonView_dbv_background_color,
                    Color.parseColor("#F5F5F5"));
            backgroundCoverColor = ta.getColor(R.styleable.DownloadButtonView_dbv_background_cover_color,
                    Color.parseColor("#23D41E"));
            textCoverColor = ta.getColor(R.styleable.DownloadButtonView_dbv_text_cover_color,
                    Color.parseColor("#FFFFFF"));
            buttonRadius = ta.getDimensionPixelSize(R.styleable.DownloadButtonView_dbv_radius, 0);
        } finally {
            ta.recycle();
        }

    }

    /**
     * init;
     */
    public final void init() {
        // The range always starts as 0..100 with no progress; callers change it afterwards through
        // the setters.
        maxProgress = 100;
        minProgress = 0;
        progress = 0;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(new Paint(33));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getTextSize());
        // Renders the view into an offscreen bitmap, which the SRC_ATOP cover in drawBackground
        // blends against.
        setLayerType(View.LAYER_TYPE_SOFTWARE, textPaint);

        // Starts in state -2 with its label, before any download information arrives.
        state = -2;
        // Uses the default of the text color list, not a state-specific color.
        textColor = getTextColors().getDefaultColor();
        updateText(state);
        invalidate();
    }

    /**
     * Update text.
     *
     * @param state state
     */
    public final void updateText(int state) {
        // Only sets currentText. The argument can differ from the stored state, because setState
        // passes the new one before storing it. Unknown codes leave the label unchanged.
        switch (state) {
            case 6:
                setCurrentText(getResources().getString(R.string.web_phone_ad_apk_open));
                break;
            case 2:
                setCurrentText(getResources().getString(R.string.web_phone_ad_apk_install));
                break;
            case -2:
                setCurrentText(getResources().getString(R.string.web_phone_ad_download_start));
                break;
            case 0:
                setCurrentText(getResources().getString(R.string.web_phone_ad_download_continue));
                break;
            case -1:
                setCurrentText(getResources().getString(R.string.web_phone_ad_download_restart));
                break;
            case 1:
                // The percentage comes straight from the progress field, e.g. 45 shows "45%",
                // whatever maxProgress is.
                setCurrentText(progress + "%");
                break;
            case 3:
                setCurrentText(getResources().getString(R.string.web_phone_ad_download_wait));
                break;
            default:
                break;
        }
    }

    /**
     * Set state; when bool is true the text is updated for the new state first.
     *
     * @param state state
     * @param bool  whether to update the text
     */
    public void setState(int state, boolean bool) {
        // Repeating the current state does nothing, so the label is not refreshed even when bool
        // is true.
        if (this.state != state) {
            if (bool) {
                updateText(state);
            }
            this.state = state;
            invalidate();
        }
    }

    /**
     * Set progress.
     *
     * @param progress progress
     */
    public void setProgress(int progress) {

        // A value equal to minProgress falls through every branch and is ignored.
        if (progress > minProgress && progress <= maxProgress) {
            this.progress = progress;
            updateText(state);
            invalidate();
        } else if (progress < minProgress) {
            this.progress = 0;
        } else if (progress > maxProgress) {
            this.progress = maxProgress;
            updateText(state);
            invalidate();
        }
    }

    /**
     * Update text paint color.
     */
    public final void updateTextPaint() {
        // The shader is cleared only when the progress text color is used.
        if (!StringCodec.isEmpty(progressTextColor)) {
            textPaint.setShader(null);
            textPaint.setColor(progressTextColor);
        } else {
            textPaint.setColor(textColor);
        }
    }

    /**
     * On draw.
     *
     * @param canvas canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background is painted after super.onDraw and before the label, so the label stays on
        // top of the fill.
        drawBackground(canvas);
        drawText(canvas);
    }
}
