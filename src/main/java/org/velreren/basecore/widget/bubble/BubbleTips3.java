/*
 * Shows a bubble with a title, a message and an icon from one fixed layout, and adds per-mode text
 * colors and optional background gradients to BubbleTips1. The Builder's createTips fills the
 * title and color fields before the inherited create() copies the shared fields. createContentView
 * then reads both sets of fields to paint either the dark or the light variant. A value of -1 or a
 * null array in the Builder leaves the popup's default in place.
 */
package org.velreren.basecore.widget.bubble;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.theme4.ThemeUtils;

/**
 * <p>
 * 新增加标题Title和自定义背景颜色
 * </p>
 */
public class BubbleTips3 extends BubbleTips1 {

    public CharSequence mTitle;
    public TextView mTitleView;
    public int titleColorDark = 0xFFDFE3EB;
    /**
     * Because -1 is also the int value of opaque white 0xFFFFFFFF, that color cannot be picked as
     * a custom light color.
     */
    public int titleColorLight = -1;//-1表示没有设置自定义颜色，使用布局文件里设置的颜色
    public int messageColorLight = -1;
    /**
     * A gradient is applied only when both its color array and its position array are non-null.
     */
    private int[] mBackgroundColorsLight = null;
    private float[] mBackgroundPositionsLight = null;
    private int[] mBackgroundColorsDark = null;
    private float[] mBackgroundPositionsDark = null;


    public BubbleTips3(Context context) {
        super(context);
    }

    @Override
    public View createContentView() {
        // One layout is used whatever mStyle holds, and the icon view's visibility is left as the
        // layout defines it.
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.stand_bubble3, null);
        mBubbleView = (BubbleLinearLayout) contentView.findViewById(R.id.bubble_view);
        mTextView = (TextView) contentView.findViewById(R.id.bubble_text);
        mTextView.setText(mMessage);

        mTitleView = (TextView) contentView.findViewById(R.id.bubble_title);
        mTitleView.setText(mTitle);

        mIconView = (ImageView)contentView.findViewById(R.id.icon_img);
        if(mIconDrawable != null){
            mIconView.setImageDrawable(mIconDrawable);
        }else if(!TextUtils.isEmpty(mIconUrl)){
            mIconView.setImageURI(Uri.parse(mIconUrl));
        }
        if(mOnClickListener != null){
            mBubbleView.setOnClickListener(mOnClickListener);
        }
        // This is true whenever force-dark is set or night mode is on; for example, force-dark off
        // with night mode on still takes the dark branch.
        if ((mThemeForceDark && !ThemeUtils.shouldUseNightMode(mContext))
            || ThemeUtils.shouldUseNightMode(mContext)) {
            //强制只使用夜间模式的颜色
            mTextView.setTextColor(messageColorDark);
            mTitleView.setTextColor(titleColorDark);
            // The solid dark color is set first, and a dark gradient given through the Builder
            // then replaces it.
            mBubbleView.setPaintColor(backgroundColorDark);
            if(mBackgroundColorsDark != null && mBackgroundPositionsDark != null){
                mBubbleView.setPaintColors(mBackgroundColorsDark, mBackgroundPositionsDark, 0);
            }
        }else{
            // In the light branch each color is changed only when it was customized, so unset
            // values keep the layout's colors.
            if(titleColorLight != -1){//不等于-1，表示有自定义颜色设置
                mTitleView.setTextColor(titleColorLight);
            }
            if(messageColorLight != -1){
                mTextView.setTextColor(messageColorLight);
            }
            //使用自定义背景颜色
            if(mBackgroundColorsLight != null && mBackgroundPositionsLight != null){
                mBubbleView.setPaintColors(mBackgroundColorsLight, mBackgroundPositionsLight, 0);
            }
        }

        return contentView;
    }

    public static class Builder extends BubbleTips1.Builder {

        public CharSequence title;
        public int titleColorLight = -1;//-1表示没有设置自定义颜色，使用布局文件里设置的颜色
        /**
         * The dark defaults are also -1 here, so an unset dark color leaves the popup's own dark
         * default, 0xFFDFE3EB for the title.
         */
        public int titleColorDark = -1;
        public int messageColorLight = -1;
        public int messageColorDark = -1;
        public int[] colorsLight = null;
        public float[] positionsLight = null;
        public int[] colorsDark = null;
        public float[] positionsDark = null;


        public Builder(Context context) {
            super(context);
        }

        /**
         * 设置气泡header title
         */
        public Builder setTitle(int id) {
            title = context.getString(id);
            return this;
        }

        /**
         * 设置气泡header title
         */
        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * 设置气泡背景颜色，可以分别设置在夜间模式和正常模式下的颜色。
         */
        public Builder setBackgroundColor(int[] colorsLight, float[] positionsLight, int[] colorsDark, float[] positionsDark){
            this.colorsLight = colorsLight;
            this.positionsLight = positionsLight;
            this.colorsDark = colorsDark;
            this.positionsDark = positionsDark;
            return this;
        }

        /**
         * 设置标题的颜色
         */
        public Builder setTitleColor(int colorLight, int colorDark){
            this.titleColorLight = colorLight;
            this.titleColorDark = colorDark;
            return this;
        }

        /**
         * 设置Message的颜色
         */
        public Builder setMessageColor(int colorLight, int colorDark){
            this.messageColorLight = colorLight;
            this.messageColorDark = colorDark;
            return this;
        }

        @Override
        public BubbleTips1 createTips(){
            BubbleTips3 tips = new BubbleTips3(context);
            tips.mTitle = title;
            if(titleColorLight!=-1){
                tips.titleColorLight = titleColorLight;
            }
            if(titleColorDark!=-1){
                tips.titleColorDark = titleColorDark;
            }
            if(messageColorLight!=-1){
                tips.messageColorLight = messageColorLight;
            }
            if(messageColorDark!=-1){
                tips.messageColorDark = messageColorDark;
            }
            if(colorsLight != null){
                tips.mBackgroundColorsLight = colorsLight;
            }
            if(positionsLight != null){
                tips.mBackgroundPositionsLight = positionsLight;
            }
            if(colorsDark != null){
                tips.mBackgroundColorsDark = colorsDark;
            }
            if(positionsDark != null){
                tips.mBackgroundPositionsDark = positionsDark;
            }
            return tips;
        }

    }
}
