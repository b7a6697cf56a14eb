/*
 * Builds a compound widget from a LinearLayout that holds an optional icon ImageView and an
 * optional TextView, both created lazily and ordered by iconOrientation. Construction reads XML
 * attributes into the public fields through applyStyledAttributes. It then creates the text view
 * only for non-empty text and the icon view only for a non-null drawable, text first, so icon
 * placement can rely on the text already being a child. Setters write the field and push the value
 * to the child view if it exists. The fields also act as defaults for children that ensureTextView
 * and ensureIconView create later.
 */
package com.velreren.qyui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.velreren.qyui.view.combiledtextview.R;

public class CombinedTextView extends LinearLayout {
    public ImageView iconView;
    public TextView textView;
    public boolean includeFontPadding = true;
    /**
     * Passed to AutoResizeImageView.setShowDeed; only 1 and 2 are forwarded, and other values
     * leave that view's own default.
     */
    public int iconShowDeed = 0;
    /**
     * 1 selects a plain ImageView in createIconView; any other value selects AutoResizeImageView.
     */
    public int iconViewType = 0;
    /**
     * Set to true whenever the icon view is removed, re-added or moved; nothing in this class sets
     * it back to false.
     */
    public boolean iconViewTypeChanged = false;
    public int defaultIconSize = LayoutParams.WRAP_CONTENT;

    public int iconWidth = LayoutParams.WRAP_CONTENT;
    public int iconHeight = LayoutParams.WRAP_CONTENT;
    public float iconLayoutWeight;
    /**
     * 0 puts the icon before the text, 1 after it, 2 above it and 3 below it; see layoutIconView.
     */
    public int iconOrientation;
    public int iconTextMargin = 0;
    public Drawable icon = null;

    public CharSequence text = "";
    public int textColor = 0;
    /**
     * Pixels; -1 or any other non-positive value leaves the TextView's own size.
     */
    public float textSize = -1;
    public boolean singleLine = false;
    public int maxLines = -1;
    public int lines = -1;
    public int maxLength = -1;
    /**
     * Codes for applyEllipsize: 1 START, 2 MIDDLE, 3 END, 4 MARQUEE; -1 means unset.
     */
    public int ellipsize = -1;
    public int maxEms = -1;
    /**
     * Code for convertGravity; the default 4 maps to Gravity.CENTER_VERTICAL.
     */
    public int gravity = 4;
    public float textLayoutWeight;

    public CombinedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CombinedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(context, attrs);
    }

    /**
     * Puts the gap only on the icon side that faces the text: orientation 2 (icon above), for
     * example, sets bottomMargin. A zero margin or null params leaves the params untouched, and an
     * orientation outside 0..3 sets no margin.
     */
    private void setIconMargin(LinearLayout.LayoutParams iconParams) {
        if (iconTextMargin != 0 && iconParams != null) {
            // 设置Icon~文字Margin
            switch (iconOrientation) {
                case 0:
                    iconParams.rightMargin = iconTextMargin;
                    break;
                case 1:
                    iconParams.leftMargin = iconTextMargin;
                    break;
                case 2:
                    iconParams.bottomMargin = iconTextMargin;
                    break;
                case 3:
                    iconParams.topMargin = iconTextMargin;
            }
        }
    }

    /**
     * Sets the layout orientation and moves the icon to index 0 (before or above) or index 1
     * (after or below). indexOfChild returns -1 when the icon is not yet a child, and removeView
     * on a non-child does nothing, so the same path also handles first insertion. For after or
     * below with no text view, index 1 would be out of range, so a detached icon is added at 0 and
     * an attached one stays where it is.
     */
    public final void layoutIconView(ImageView iconView, int iconDirection) {
        int index = indexOfChild(iconView);
        switch (iconDirection) {
            case 0: // icon before the text, horizontal
                setOrientation(HORIZONTAL);
                if (index != 0) {
                    removeView(iconView);
                    addView(iconView, 0);
                    setIconViewTypeChanged(true);
                }
                break;
            case 3: // icon below the text
                setOrientation(VERTICAL);
                if (index != 1) {
                    if (textView != null) {
                        removeView(iconView);
                        addView(iconView, 1);
                        setIconViewTypeChanged(true);
                    } else if (index == -1) {
                        addView(iconView, 0);
                    }
                }
                break;
            case 1: // icon after the text, horizontal
                setOrientation(HORIZONTAL);
                if (index != 1) {
                    if (textView != null) {
                        removeView(iconView);
                        addView(iconView, 1);
                        setIconViewTypeChanged(true);
                    } else if (index == -1) {
                        addView(iconView, 0);
                    }
                }
                break;
            case 2: // icon above the text
                setOrientation(VERTICAL);
                if (index != 0) {
                    removeView(iconView);
                    addView(iconView, 0);
                    setIconViewTypeChanged(true);
                }
                break;
        }
    }

    public void setIconViewTypeChanged(boolean changed) {
        iconViewTypeChanged = changed;
    }

    /**
     * Rebuilds the icon view when none exists, or when its Lottie kind no longer matches
     * isLottieIcon. The new view gets the current drawable, show-deed, size, weight and side
     * margin before layoutIconView inserts it, so those fields must be set before this runs.
     */
    public void ensureIconView() {
        if (iconView == null || shouldReplaceIconView()) {
            if (iconView != null) {
                removeView(iconView);
                setIconViewTypeChanged(true);
            }
            iconView = createIconView();
            iconView.setImageDrawable(icon);
            applyShowDeed(iconShowDeed, iconView);
            LinearLayout.LayoutParams cParam = new LinearLayout.LayoutParams(
                    iconWidth, iconHeight);
            cParam.weight = iconLayoutWeight;
            setIconMargin(cParam);
            iconView.setLayoutParams(cParam);
            layoutIconView(iconView, iconOrientation);
        }
    }

    /**
     * Creates the text view once; later calls do nothing, so fields changed afterwards reach the
     * view only through the setters.
     */
    public final void ensureTextView() {
        if (textView == null) {
            textView = createTextView();
            addTextView(textView);
            applyTextAttributes(textView);
        }

    }

    /**
     * Chooses the text index from the icon's position. With no icon, or with the icon after or
     * below (1 or 3), the text goes to index 0 ahead of it. Otherwise the text goes right after an
     * icon at index 0: an icon at 0 with orientation 0 gives text at index 1.
     */
    public final void addTextView(TextView text) {
        int direction = iconOrientation;
        LinearLayout.LayoutParams cParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cParam.weight = textLayoutWeight;
        if (iconView == null) {
            addView(text, 0, cParam);
        } else if (direction == 1 || direction == 3) {
            addView(text, 0, cParam);
        } else {
            int valForIcon = indexOfChild(iconView);
            if (valForIcon == 0) {
                addView(text, 1, cParam);
            } else {
                addView(text, 0, cParam);
            }
        }
    }

    /**
     * Applies only fields that hold a set value; empty text, zero color, non-positive size, lines
     * or maxLines, and negative maxLength or maxEms are skipped. A maxLength of 0 still installs a
     * zero-length filter.
     */
    public void applyTextAttributes(TextView textView) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
        if (textColor != 0) {
            textView.setTextColor(textColor);
        }
        if (textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (singleLine) {
            textView.setSingleLine();
        }
        if (!includeFontPadding) {
            textView.setIncludeFontPadding(false);
        }
        if (lines > 0) {
            textView.setLines(lines);
        }
        if (maxLines > 0) {
            textView.setMaxLines(maxLines);
        }
        if (maxLength >= 0) {
            textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        if (maxEms >= 0) {
            textView.setMaxEms(maxEms);
        }
        // Single-line, non-editable text with no ellipsize chosen defaults to END: singleLine true
        // with ellipsize -1 becomes 3. The field itself is overwritten, so getEllipsize reports 3
        // afterwards.
        if (singleLine && textView.getKeyListener() == null && ellipsize < 0) {
            ellipsize = 3; // END
        }
        applyEllipsize(textView, ellipsize);
        // Sets gravity inside the text view; applyTextLayoutGravity applies the same code to this
        // layout.
        textView.setGravity(convertGravity(gravity));
    }

    /**
     * Order matters here. Attributes fill the fields first, and the text view is created before
     * the icon view so layoutIconView can put a trailing icon at index 1. Layout gravity is
     * applied last. With null attrs the text stays empty and the icon null, so no child views are
     * created.
     */
    public void initFromAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // recycle sits in finally so the TypedArray is returned even if reading a value
            // throws.
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CombinedTextView);
            try {
                applyStyledAttributes(a);
            } finally {
                if (a != null)
                    a.recycle();
            }
        }
        if (!TextUtils.isEmpty(this.text)) {
            ensureTextView();
        }
        if (this.icon != null) {
            // iconView在后面创建~~
            ensureIconView();
        }
        applyTextLayoutGravity();
    }

    /**
     * iconViewType 1 gives a plain ImageView; any other value gives an AutoResizeImageView with
     * the show-deed already applied.
     */
    public ImageView createIconView() {
        if (iconViewType == 1) {
            return new ImageView(this.getContext());
        } else {
            AutoResizeImageView i = new AutoResizeImageView(this.getContext());
            applyShowDeed(iconShowDeed, i);
            return i;
        }
    }

    public TextView createTextView() {
        return new QyUiTextView(this.getContext());
    }

    /**
     * Overwrites every attribute-backed field and falls back to the listed defaults when an
     * attribute is absent; includeFontPadding keeps its current value as its default.
     * iconOrientation comes from the orientation the LinearLayout superclass already read, so XML
     * can only choose icon-before (HORIZONTAL gives 0) or icon-above (VERTICAL gives 2).
     */
    public void applyStyledAttributes(TypedArray a) {
        if (a == null) {
            return;
        }
        textColor = a.getColor(R.styleable.CombinedTextView_text_color, 0);
        textSize = a.getDimensionPixelSize(R.styleable.CombinedTextView_text_size, -1);
        textLayoutWeight = a.getFloat(R.styleable.CombinedTextView_text_weight, 0);
        iconLayoutWeight = a.getFloat(R.styleable.CombinedTextView_icon_weight, 0);
        if (this.getOrientation() == HORIZONTAL) {
            this.iconOrientation = 0;
        } else if (this.getOrientation() == VERTICAL) {
            this.iconOrientation = 2;
        }
        icon = a.getDrawable(R.styleable.CombinedTextView_icon);
        iconWidth = a.getDimensionPixelSize(R.styleable.CombinedTextView_icon_width, defaultIconSize);
        iconHeight = a.getDimensionPixelSize(R.styleable.CombinedTextView_icon_height, defaultIconSize);
        iconViewType = a.getInteger(R.styleable.CombinedTextView_icon_view, 0);
        iconTextMargin = a.getDimensionPixelSize(R.styleable.CombinedTextView_icon_text_margin, 0);
        // getString returns null for a missing attribute, so text may be null; TextUtils.isEmpty
        // treats null as empty.
        text = a.getString(R.styleable.CombinedTextView_text);
        singleLine = a.getBoolean(R.styleable.CombinedTextView_text_singleLine, false);
        includeFontPadding = a.getBoolean(R.styleable.CombinedTextView_text_includeFontPadding, includeFontPadding);
        maxLines = a.getInteger(R.styleable.CombinedTextView_text_maxLines, -1);
        lines = a.getInteger(R.styleable.CombinedTextView_text_lines, -1);
        maxLength = a.getInteger(R.styleable.CombinedTextView_text_maxLength, -1);
        maxEms = a.getInteger(R.styleable.CombinedTextView_text_maxEms, -1);
        ellipsize = a.getInteger(R.styleable.CombinedTextView_text_ellipsize, -1);
        gravity = a.getInteger(R.styleable.CombinedTextView_text_gravity, 4);
        iconShowDeed = a.getInteger(R.styleable.CombinedTextView_icon_showDeed, 0);
    }

    /**
     * Affects only AutoResizeImageView; values other than 1 and 2, and plain ImageViews, are left
     * alone.
     */
    public void applyShowDeed(int sd, ImageView imageView) {
        if (imageView instanceof AutoResizeImageView) {
            switch (sd) {
                case 1:
                    ((AutoResizeImageView) imageView).setShowDeed(1);
                    break;
                case 2:
                    ((AutoResizeImageView) imageView).setShowDeed(2);
                default:
                    break;
            }
        }
    }

    /**
     * Unknown codes, including -1, leave the TextView's current ellipsize unchanged.
     */
    public void applyEllipsize(TextView textView, int ellipsize) {
        switch (ellipsize) {
            case 1:
                textView.setEllipsize(android.text.TextUtils.TruncateAt.START);
                break;
            case 2:
                textView.setEllipsize(android.text.TextUtils.TruncateAt.MIDDLE);
                break;
            case 3:
                textView.setEllipsize(android.text.TextUtils.TruncateAt.END);
                break;
            case 4:
                textView.setEllipsize(android.text.TextUtils.TruncateAt.MARQUEE);
            default:
                break;
        }
    }

    /**
     * True when the current icon view's type disagrees with isLottieIcon. Since isLottieIcon
     * returns false here, this is true only for an existing LottieAnimationView. An override of
     * isLottieIcon that returns true makes any non-Lottie icon view be replaced.
     */
    public final boolean shouldReplaceIconView() {
        if (isLottieIcon() && !(iconView instanceof LottieAnimationView)) {
            return true;
        } else if (!isLottieIcon() && iconView instanceof LottieAnimationView) {
            return true;
        }
        return false;
    }

    public int getEllipsize() {
        return ellipsize;
    }

    public int getMaxEms() {
        return maxEms;
    }

    public ViewGroup getView() {
        return this;
    }

    public void setEllipsize(int ellipsize) {
        this.ellipsize = ellipsize;
        if (textView != null) {
            setTextEllipsize(ellipsize);
        }
    }

    public float getTextLayoutWeight() {
        return textLayoutWeight;
    }

    /**
     * Creates the icon view on demand, even when no drawable is set.
     */
    public ImageView getIconView() {
        ensureIconView();
        return iconView;
    }

    /**
     * Creates the text view on demand, even when the text is empty.
     */
    public TextView getTextView() {
        ensureTextView();
        return textView;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    /**
     * ensureIconView already sets the drawable when it creates a view; this call covers an
     * existing view that is kept.
     */
    public void setIcon(Drawable icon) {
        this.icon = icon;
        ensureIconView();
        if (iconView != null) {
            iconView.setImageDrawable(icon);
        }
    }

    /**
     * Icon views built by ensureIconView always carry layout params, so lp is non-null here.
     */
    public void setIconHeight(int iconHeight) {
        this.iconHeight = iconHeight;
        if (iconView != null) {
            ViewGroup.LayoutParams lp = iconView.getLayoutParams();
            lp.height = iconHeight;
            iconView.setLayoutParams(lp);
        }
    }

    /**
     * Takes an int but stores it as a float weight; an equal value changes nothing.
     */
    public void setIconLayoutWeight(int pos) {
        if (Float.compare(iconLayoutWeight, pos) != 0) {
            iconLayoutWeight = pos;
            if (iconView != null) {
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) iconView.getLayoutParams();
                if (p == null) {
                    p = generateDefaultLayoutParams();
                }
                p.weight = pos;
                iconView.setLayoutParams(p);
            }
        }
    }

    /**
     * Lays out the icon under the new direction before saving that direction, creating the icon
     * view if needed; an unchanged value does nothing.
     */
    public void setIconOrientation(int orientation) {
        if (orientation != iconOrientation) {
            layoutIconView(getIconView(), orientation);
            iconOrientation = orientation;
        }
    }

    /**
     * Clears all four margins first so a gap set for an earlier orientation does not remain, then
     * sets the side chosen by the current iconOrientation. Creates the icon view if it is missing.
     */
    public void setIconTextMargin(int margin) {
        if (iconTextMargin != margin) {
            iconTextMargin = margin;
            ensureIconView();
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iconView.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            setIconMargin(lp);
            iconView.setLayoutParams(lp);
        }
    }

    public void setIconWidth(int iconWidth) {
        this.iconWidth = iconWidth;
        if (iconView != null) {
            ViewGroup.LayoutParams lp = iconView.getLayoutParams();
            lp.width = iconWidth;
            iconView.setLayoutParams(lp);
        }
    }

    public void setIncludeFontPadding(boolean includeFontPadding) {
        this.includeFontPadding = includeFontPadding;
        if (textView != null) {
            textView.setIncludeFontPadding(includeFontPadding);
        }
    }

    /**
     * Negative values are stored but not pushed to an existing text view.
     */
    public void setMaxEms(int emSize) {
        maxEms = emSize;
        if (textView != null && maxEms >= 0) {
            textView.setMaxEms(emSize);
        }
    }

    /**
     * Values of zero or below are ignored entirely, so this setter cannot reset the field to -1.
     */
    public void setMaxLines(int maxLines) {
        if (maxLines > 0 && this.maxLines != maxLines) {
            this.maxLines = maxLines;
            if (textView != null) {
                textView.setMaxLines(maxLines);
            }
        }
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
        if (textView != null) {
            textView.setSingleLine(singleLine);
        }
    }

    /**
     * Unlike construction, any non-null text creates the text view, even an empty one. Null text
     * creates nothing but is still passed to an existing view.
     */
    public void setText(CharSequence text) {
        this.text = text;
        if (this.text != null) {
            ensureTextView();
        }
        if (textView != null) {
            textView.setText(this.text);
        }
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        if (textView != null) {
            textView.setTextColor(textColor);
        }
    }

    /**
     * Applies the code to this LinearLayout's own gravity, which positions the children as a
     * group.
     */
    public final void applyTextLayoutGravity() {
        setGravity(convertGravity(gravity));
    }

    /**
     * Codes 2 to 6 map to CENTER, CENTER_HORIZONTAL, CENTER_VERTICAL, LEFT and RIGHT; any other
     * code gives 0, meaning no gravity.
     */
    public final int convertGravity(int gravity) {
        switch (gravity) {
            case 2:
                return Gravity.CENTER;
            case 3:
                return Gravity.CENTER_HORIZONTAL;
            case 4:
                return Gravity.CENTER_VERTICAL;
            case 5:
                return Gravity.LEFT;
            case 6:
                return Gravity.RIGHT;
            default:
                return 0;
        }
    }

    /**
     * Re-applies layout gravity even when the value is unchanged; the text view's own gravity is
     * not updated.
     */
    public void setTextLayoutGravity(int pos) {
        if (pos != gravity) {
            gravity = pos;
        }
        applyTextLayoutGravity();
    }

    public void setTextLayoutWeight(int pos) {
        if (Float.compare(textLayoutWeight, pos) != 0) {
            textLayoutWeight = pos;
            if (textView != null) {
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) textView.getLayoutParams();
                if (p == null) {
                    p = generateDefaultLayoutParams();
                }
                p.weight = pos;
                textView.setLayoutParams(p);
            }
        }
    }

    /**
     * Applies the pixel size only to an existing text view; the textSize field is left as it is.
     */
    public void setTextSize(float size) {
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public void setTextEllipsize(int pos) {
        applyEllipsize(textView, pos);
    }

    public boolean isIconViewTypeChanged() {
        return iconViewTypeChanged;
    }

    /**
     * Visible means the child exists and is VISIBLE; INVISIBLE and GONE both count as not visible.
     */
    public boolean isTextVisible() {
        return textView != null && textView.getVisibility() == VISIBLE;
    }

    public boolean isIconVisible() {
        return iconView != null && iconView.getVisibility() == VISIBLE;
    }

    /**
     * Fixed at false here; an override changes what shouldReplaceIconView expects.
     */
    public boolean isLottieIcon() {
        return false;
    }

}
