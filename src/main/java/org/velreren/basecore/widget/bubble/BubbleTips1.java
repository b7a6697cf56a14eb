/*
 * Builds and fills the content view of a bubble popup. The Builder collects the message, icon,
 * style, right-button, timing, size and dark-color options, and create() copies them into a new
 * popup's public fields. createContentView later reads those fields to pick one of four layouts
 * and fill it. Style values 1 to 3 choose an icon layout, and any other value chooses the plain
 * text layout. adjustLayout runs the parent's layout pass and then sets the top margin for the big
 * icon style only. Subclasses change the popup type by overriding createTips, which supplies the
 * instance that create() fills.
 */
package org.velreren.basecore.widget.bubble;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import device.DisplayUtils;

import m0.aux;

import app.theme4.ThemeUtils;

public class BubbleTips1 extends BubblePopupWindow{

    public ImageView mIconView;
    public TextView mTextView;
    public ImageView mRightIconView;
    /**
     * Set into the text view on every createContentView call; a null message gives an empty bubble
     * text.
     */
    public CharSequence mMessage;
    public View.OnClickListener mOnClickListener;
    public View.OnClickListener mOnRightClickListener;

    /**
     * Applied only when true, so false leaves whatever outside-touch setting the parent already
     * has.
     */
    public boolean mTouchOutside;
    /**
     * Passed to setDisplayTime only when greater than zero; zero or a negative value keeps the
     * parent's default.
     */
    public long mDisplayTime;
    /**
     * Zero by default; values of 1 or less keep the layout's own size, and larger ones are taken
     * as sp, so 14 gives 14sp.
     */
    public float textSize;
    /**
     * 默认是纯文本样式
     */
    public int mStyle = STYLE_TEXT;
    /**
     * Values 1 and 2 pick the close or arrow drawable; any other non-zero value ends with the
     * right icon hidden.
     */
    public int mRightIconStyle = RIGHT_ICON_STYLE_NONE;
    /**
     * A non-null drawable takes precedence over mIconUrl, which is used only when this is null.
     */
    public Drawable mIconDrawable = null;
    public String mIconUrl = "";
    /**
     * Swaps in messageColorDark and backgroundColorDark, but only while the system is not already
     * in night mode.
     */
    public boolean mThemeForceDark;

    public int messageColorDark = 0xBFDFE3EB;
    public int backgroundColorDark = 0xF0464F61;

    public static final int RIGHT_ICON_STYLE_NONE = 0;
    public static final int RIGHT_ICON_STYLE_CLOSE = 1;
    public static final int RIGHT_ICON_STYPE_ARROW = 2;

    public static final int STYLE_TEXT = 0;
    public static final int STYLE_SMALL_ICON = 1;
    public static final int STYLE_BIG_ICON = 2;
    public static final int STYLE_WRAP_ICON = 3;

    public BubbleTips1(Context context) {
        super(context);
    }

    @Override
    public View createContentView() {
        View contentView;
        // Every field read below must be set before this runs; Builder.create assigns them all
        // before returning the popup.
        if (isIconStyle()) {
            if(mStyle == STYLE_BIG_ICON){
                contentView = LayoutInflater.from(mContext).inflate(
                        R.layout.stand_bubble_big_icon, null);
                //offsetX
                setXOffset(DisplayUtils.dpToPx(mContext,-35));
            }else if(mStyle == STYLE_WRAP_ICON){
                contentView = LayoutInflater.from(mContext).inflate(
                        R.layout.stand_bubble_wrap_icon, null);
            } else{
                contentView = LayoutInflater.from(mContext).inflate(
                        R.layout.stand_bubble_small_icon, null);
            }

            mIconView = (ImageView)contentView.findViewById(R.id.icon_img);

            // When neither a drawable nor a non-empty URL is given, the icon view keeps the
            // visibility defined in the layout. TextUtils.isEmpty also treats a null URL from the
            // Builder as empty.
            if(mIconDrawable != null){
                mIconView.setVisibility(View.VISIBLE);
                mIconView.setImageDrawable(mIconDrawable);
            }else if(!TextUtils.isEmpty(mIconUrl)){
                mIconView.setVisibility(View.VISIBLE);
                mIconView.setImageURI(Uri.parse(mIconUrl));
            }
        } else {
            contentView = LayoutInflater.from(mContext).inflate(
                    R.layout.stand_bubble_text, null);
        }
        mBubbleView = (BubbleLinearLayout) contentView.findViewById(R.id.bubble_view);
        if(mOnClickListener != null){
            mBubbleView.setOnClickListener(mOnClickListener);
        }
        mTextView = (TextView) contentView.findViewById(R.id.bubble_text);
        mTextView.setText(mMessage);
        // The default of 0 fails this test, so a Builder that never called setTextSize keeps the
        // layout's text size.
        if(textSize > 1){
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        mRightIconView = (ImageView)contentView.findViewById(R.id.bubble_close);
        // The right icon is hidden for style 0; otherwise a drawable is chosen, and when no
        // drawable matches, the icon is hidden again below.
        if(mRightIconStyle == RIGHT_ICON_STYLE_NONE){
            mRightIconView.setVisibility(View.GONE);

        }else{
            mRightIconView.setVisibility(View.VISIBLE);
            Drawable icon = null;
            if(mRightIconStyle == RIGHT_ICON_STYLE_CLOSE){
                icon = mContext.getResources().getDrawable(R.drawable.common_icon_close_white_icon);
            }else if(mRightIconStyle == RIGHT_ICON_STYPE_ARROW){
                icon = mContext.getResources().getDrawable(R.drawable.common_icon_arrow_grey);
            }
            if(icon != null){
                // The text color read here comes before the force-dark recoloring further down,
                // because that step runs later in this method.
                aux.n(aux.r(icon), mTextView.getCurrentTextColor());
                mRightIconView.setImageDrawable(icon);
                // The right-click listener is attached only when a drawable was found, so a hidden
                // right icon never gets a listener.
                if(mOnRightClickListener != null){
                    mRightIconView.setOnClickListener(mOnRightClickListener);
                }
            }else{
                mRightIconView.setVisibility(View.GONE);
            }
        }
        if (mTouchOutside) {
            setOutsideTouchable(mTouchOutside);
        }
        if (mDisplayTime > 0) {
            setDisplayTime(mDisplayTime);
        }
        // A forced-dark bubble keeps its layout colors when night mode is on; the dark colors are
        // applied only in day mode.
        if (mThemeForceDark && !ThemeUtils.shouldUseNightMode(mContext)) {
            mTextView.setTextColor(messageColorDark);
            mBubbleView.setPaintColor(backgroundColorDark);
        }

        return contentView;
    }

    /**
     * Any mStyle outside 1 to 3, such as 0 or 7, counts as text style and inflates the plain text
     * layout.
     */
    private boolean isIconStyle(){
        return mStyle == STYLE_BIG_ICON || mStyle == STYLE_SMALL_ICON || mStyle == STYLE_WRAP_ICON;
    }

    public ImageView getIconView() {
        return mIconView;
    }

    public TextView getTextView() {
        return mTextView;
    }


    public boolean isBigStyle(){
        return mStyle == STYLE_BIG_ICON;
    }

    public void setmOnClickListener(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    @Override
    public void adjustLayout(){
        super.adjustLayout();
        // This runs after the parent's pass, so the top margin set here overrides any margin the
        // parent gave the bubble view.
        if(isBigStyle()){
            ViewGroup.MarginLayoutParams bubbleParams = (ViewGroup.MarginLayoutParams) mBubbleView.getLayoutParams();
            // 大icon样式按气泡方向调整上边距
            if (getBubbleOrientation() == 3) {
                bubbleParams.topMargin = DisplayUtils.dpToPx(mContext,35);
            }else{
                bubbleParams.topMargin = DisplayUtils.dpToPx(mContext,29);
            }
            mBubbleView.setLayoutParams(bubbleParams);
        }

    }

    public static class Builder {
        public Context context;
        public CharSequence message;
        public Drawable iconDrawable;
        public String iconUrl;
        public boolean touchOutside;
        public long displayTime;
        public int style = STYLE_TEXT;
        public int rightIconStyle = RIGHT_ICON_STYLE_NONE;
        public boolean isForceDark = false;
        public View.OnClickListener onClickListener;
        public View.OnClickListener onRightClickListener;
        public float textSize;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置气泡内容 message
         *
         * @param id id
         * @return Builder
         */
        public Builder setMessage(int id) {
            // The string is resolved at once through the Builder's context, so that context must
            // be able to load the resource when this is called.
            message = context.getString(id);
            return this;
        }

        /**
         * 设置气泡内容 message
         *
         * @param message Message
         * @return Builder
         */
        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }


        public Builder setIconDrawable(int drawbleId){
            // The drawable is loaded now rather than at create(), and it takes precedence over any
            // icon URL.
            this.iconDrawable = context.getResources().getDrawable(drawbleId);
            return this;
        }

        public Builder setIconDrawable(Drawable drawable){
            this.iconDrawable = drawable;
            return this;
        }
        public Builder setIconUrl(String iconUrl){
            this.iconUrl = iconUrl;
            return this;
        }
        /**
         * 气泡背景点击关闭控制
         */
        public Builder setTouchOutside(boolean touchOutside) {
            this.touchOutside = touchOutside;
            return this;
        }

        /**
         * 显示时间
         */
        public Builder setDisplayTime(long displayTime) {
            this.displayTime = displayTime;
            return this;
        }

        /**
         * 气泡样式。纯文本/小icon/大icon
         */
        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        /**
         * 字体大小
         * @param textSize
         */
        public Builder setTextSize(float textSize){
            this.textSize = textSize;
            return this;
        }

        /**
         * 右边icon样式。空/叉号icon/箭头icon
         * @param rightIconStyle
         */
        public Builder setRightButtonStyle(int rightIconStyle){
            this.rightIconStyle = rightIconStyle;
            return this;
        }

        /**
         * 设置是否强制使用夜间模式
         * @param isForceDark 是否强制使用夜间模式
         * @return Builder
         */
        public Builder setForceDark(boolean isForceDark) {
            this.isForceDark = isForceDark;
            return this;
        }

        public boolean isForceDark() {
            return isForceDark;
        }

        /**
         * 点击tips
         */
        public Builder setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

        /**
         * 点击右边icon
         */
        public Builder setOnRightClickListener(View.OnClickListener onRightClickListener) {
            this.onRightClickListener = onRightClickListener;
            return this;
        }

        /**
         * This is the hook that subclasses override to return their own popup type; create() fills
         * whatever instance comes back.
         */
        public BubbleTips1 createTips(){
            return new BubbleTips1(context);
        }

        /**
         * createTips runs first, so a subclass can set its own fields before this method copies
         * every shared Builder value over the popup's defaults.
         */
        public BubbleTips1 create() {
            BubbleTips1 bubbleTips = createTips();
            bubbleTips.mMessage = message;
            bubbleTips.mRightIconStyle = rightIconStyle;
            bubbleTips.mIconDrawable = iconDrawable;
            bubbleTips.mIconUrl = iconUrl;
            bubbleTips.mStyle = style;
            bubbleTips.mTouchOutside = touchOutside;
            bubbleTips.mDisplayTime = displayTime;
            bubbleTips.mThemeForceDark = isForceDark;
            bubbleTips.mOnClickListener = onClickListener;
            bubbleTips.mOnRightClickListener = onRightClickListener;
            bubbleTips.textSize = textSize;
            return bubbleTips;
        }

    }
}
