package org.velreren.basecore.widget;

import router.FloatUtils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import androidx.core.graphics.ColorUtils;

import androidx.core.content.ContextCompat;

import device.DisplayUtils;

import app.log3.Logger2;

import androidx.core.graphics.drawable.DrawableCompat;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.qyscrollview.R;

public class PagerSlidingTabStrip extends HorizontalScrollView {
    private static final String TAG = "PagerSlidingTabStrip";
    public static interface IconTabProvider {
        int getPageIconResId(int position);
    }

    public static interface ICustomTabProvider {
        View createTabView(int position);
    }

    public static interface OnMovedListener {
        void onMoved();
    }

    public static interface ITextTabAddListener {
        void onTextTabAdded(RadioButton btn, int position, String text);
    }

    public static interface OnTabChangedListener {
        void onScrollChanged(ViewGroup tabGroup, int l, int t, int oldl, int oldt);
        void onTabUpdated(ViewGroup tabGroup);
    }

    private static final int[] ATTRS = new int[] {
            android.R.attr.textSize, };

    public static final int DEFAULT_INDICATOR_COLOR = 0xFF0BBE06;
    public static final int DEFAULT_INDICATOR_GRADIENT_START_COLOR = 0xFF16E05A;
    public static final int DEFAULT_INDICATOR_GRADIENT_END_COLOR = 0xFF16E09D;

    public static final int[] CHECKED_COLOR_ATTR = { };
    
    public int mBoldPosition;//点中的时候加粗
    private ICustomTabProvider mCustomTabProvider;
    public androidx.viewpager.widget.ViewPager.OnPageChangeListener mDelegatePageListener;
    public Paint mDividerPaint;//分隔线
    public Paint mIndicatorPaint;//当前强调线
    private Bitmap mIndicatorSmileBitmap;
    private int mIndicatorSmileDefaultBitmapHashCode;
    private Drawable mIndicatorSmileDrawable;
    private Paint mIndicatorSmilePaint;
    private int mIndicatorSmileTintColor;
    private OnMovedListener mOnMovedListener;
    public androidx.viewpager.widget.ViewPager mPager;
    private int mSaveScrollX;
    public View.OnClickListener mTabClickListener;
    public int mTabCount;//tab数量
    public RadioGroup mTabsContainer;//一个radiogroup下来包含tab对应的textView
    public Paint mUnderlinePaint;//底部灰度线

    private final PageListener mPageListener = new PageListener();
    public SparseArray<ColorStateList> mTabColorArray = new SparseArray();//tab颜色对应的colorState
    public int mCurrentPosition = 0;//当前游标
    public float mCurrentPositionOffset = 0.0f;

    public int mIndicatorColor = DEFAULT_INDICATOR_COLOR;//强调色
    public int mUnderlineColor = 0xFFE6E6E6;
    public int mDividerColor = 0x00000000;
    public ColorStateList mTabTextColor = ContextCompat.getColorStateList(getContext(), R.color.tab_color);
    public int mTabBackgroundResId = R.drawable.background_tab;
    public int mIndicatorHeight = 3;
    public int mIndicatorWidth = 12;
    public int mIndicatorBottomPadding = 0;
    public int mIndicatorRoundRadius = 30;//强调线圆角
    public boolean mIndicatorRoundRect = false;//强调色框框
    public TabStripIndicatorType mIndicatorType = TabStripIndicatorType.LINE;//强调线的类型
    private int mIndicatorSmileRes = R.drawable.tab_strip_smile_indicator;
    public int mUnderlineHeight = 0;//下划线高度
    public int mDividerPadding = 12;
    public int mDividerWidth = 1;
    public int mTabPadding = 12;
    public SparseIntArray mSpecialTabPaddingLeftArray = new SparseIntArray();
    public SparseIntArray mSpecialTabPaddingRightArray = new SparseIntArray();
    public int mTabTextSize = 17;
    public int mScrollOffset = 52;//自动滚动offset
    public int mLastScrollX = 0;//记录上一次滚动的距离
    public boolean mShouldExpand = false;//是否需要展开
    public boolean mTextAllCaps = true;//如果设置了字母全部大写
    public Typeface mTabTypeface = null;//字体
    public int mTabTypefaceStyle = Typeface.NORMAL;//字体类型

    public boolean mToCenter = false;//点击之后滚动到中间还是两边

    public boolean mIsCustomTab = false;
    public boolean mFromClick = false;

    private Runnable mResetScrollXRunnable = new Runnable() {
        @Override
        public void run() {
            PagerSlidingTabStrip.this.mSaveScrollX = 0;
        }
    };
    private List<OnTabChangedListener> mOnTabChangedListeners = new ArrayList<>();
    private ArrayList<OnMovedListener> mOnMovedListeners;

    private boolean mHasMoved = false;
    private float mInitialX = 0;
    private int mScrollPointerId = -1;
    private boolean mHasDownEvent = false;
    public boolean mEnableIndicatorGradientColor = false;
    private final int mTouchSlop;
    private boolean mForbidden = false;

    private int mIndicatorGradientStartColor = DEFAULT_INDICATOR_GRADIENT_START_COLOR;
    public int mIndicatorGradientEndColor = DEFAULT_INDICATOR_GRADIENT_END_COLOR;


    public boolean mEnableTabGradientColor = false;//字体渐变色
    public int[] mDefaultTabGradientColor = new int[] { 0xFFE5A340, 0xFFE5D08A };
    public SparseArray<int[]> mTabGradientColorArray = new SparseArray<int[]>();//字体所用的渐变色对应的
    public int mCurrentSelectedPosition;//当前选中的游标
    public int mDefaultSelectedTabTextSize = 0;//当前选中字体大小
    private Matrix mMatrixScale = new Matrix();
    private Rect mSrcRectTmp = new Rect(0, 0, 0, 0);
    private Rect mDstRectTmp = new Rect(0, 0, 0, 0);

    private ITextTabAddListener mTextTabAddListener;

    public static class SavedState extends BaseSavedState {
        private int mCurrentPosition;
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public PagerSlidingTabStrip.SavedState createFromParcel(Parcel parcel) {
                return new PagerSlidingTabStrip.SavedState(parcel);
            }

            public PagerSlidingTabStrip.SavedState[] newArray(int size) {
                return new PagerSlidingTabStrip.SavedState[size];
            }
        };

        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.mCurrentPosition);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.mCurrentPosition = in.readInt();
        }
    }

    public PagerSlidingTabStrip(Context context) {
        this(context, null);

    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        init(context, attrs, defStyle, 0);
    }

    @TargetApi(21)
    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        this.mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        init(context, attrs, defStyle, defStyleRes);
    }

    public class PageListener implements androidx.viewpager.widget.ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            if (PagerSlidingTabStrip.this.onInterceptPageScrollStateChanged(state)) {
                return;
            }
            if (state == 0) {
                PagerSlidingTabStrip.this.scrollToChild(PagerSlidingTabStrip.this.getCurrentItem(), 0);
            }
            if (PagerSlidingTabStrip.this.mDelegatePageListener != null) {
                PagerSlidingTabStrip.this.mDelegatePageListener.onPageScrollStateChanged(state);
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            View tab = PagerSlidingTabStrip.this.mTabsContainer.getChildAt(PagerSlidingTabStrip.this.mCurrentPosition);
            if (PagerSlidingTabStrip.this.mCurrentPosition != position) {
                if (tab instanceof TextView) {
                    PagerSlidingTabStrip.this.restoreColorState(PagerSlidingTabStrip.this.mCurrentPosition, (TextView) tab);
                }
                PagerSlidingTabStrip.this.mTabsContainer.clearCheck();
            }
            if (PagerSlidingTabStrip.this.mCurrentPosition + 1 != position && (PagerSlidingTabStrip.this.mTabsContainer.getChildAt(PagerSlidingTabStrip.this.mCurrentPosition + 1) instanceof TextView)) {
                PagerSlidingTabStrip.this.restoreColorState(PagerSlidingTabStrip.this.mCurrentPosition + 1, (TextView) PagerSlidingTabStrip.this.mTabsContainer.getChildAt(PagerSlidingTabStrip.this.mCurrentPosition + 1));
            }
            PagerSlidingTabStrip.this.mCurrentPosition = position;
            PagerSlidingTabStrip.this.mCurrentPositionOffset = positionOffset;
            if (!PagerSlidingTabStrip.this.mToCenter && PagerSlidingTabStrip.this.mTabsContainer.getChildAt(position) != null) {
                PagerSlidingTabStrip.this.scrollToChild(position, (int) (PagerSlidingTabStrip.this.mTabsContainer.getChildAt(position).getWidth() * positionOffset));
            }
            PagerSlidingTabStrip.this.setTabColorScrollGradient();
            PagerSlidingTabStrip.this.invalidate();
            if (PagerSlidingTabStrip.this.mDelegatePageListener != null) {
                PagerSlidingTabStrip.this.mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int selectPosition) {
            if (PagerSlidingTabStrip.this.onInterceptPageSelected(selectPosition)) {
                return;
            }
            PagerSlidingTabStrip.this.mCurrentSelectedPosition = selectPosition;
            if (PagerSlidingTabStrip.this.mToCenter) {
                PagerSlidingTabStrip.this.scrollToChild(selectPosition, 0);
            }
            PagerSlidingTabStrip.this.setBoldTypeface(selectPosition);
            PagerSlidingTabStrip.this.updateTabStyles();
            PagerSlidingTabStrip.this.setTextGradientColor(selectPosition);
            if (PagerSlidingTabStrip.this.mDelegatePageListener != null) {
                PagerSlidingTabStrip.this.mDelegatePageListener.onPageSelected(selectPosition);
            }
            PagerSlidingTabStrip.this.mFromClick = false;
        }
    }

    public void addOnMovedListener(OnMovedListener listener) {
        if (this.mOnMovedListeners == null) {
            this.mOnMovedListeners = new ArrayList<>();
        }
        this.mOnMovedListeners.add(listener);
    }

    public void addTab(final int position, View tabView) {
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PagerSlidingTabStrip.this.mForbidden) {
                    return;
                }
                if (PagerSlidingTabStrip.this.getCurrentItem() != position) {
                    PagerSlidingTabStrip.this.mFromClick = true;
                }
                if (PagerSlidingTabStrip.this.onInterceptTabClick(position, tabView)) {
                    return;
                }
                PagerSlidingTabStrip.this.setCurrentItem(position);
                if (PagerSlidingTabStrip.this.mTabClickListener != null) {
                    PagerSlidingTabStrip.this.mTabClickListener.onClick(view);
                }
            }
        });
        if (this.mShouldExpand) {
            tabView.setPadding(0, 0, 0, 0);
        } else {
            setTabPaddingFirstTime(tabView, position);
        }
        this.mTabsContainer.addView(tabView, position, this.mShouldExpand ? getExpandedTabLayoutParams() : getDefaultTabLayoutParams());
    }

    public void addTextTab(int position, String title) {
        RadioButton tab = new RadioButton(getContext());
        tab.setButtonDrawable(new ColorDrawable());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setLines(1);
        tab.setIncludeFontPadding(false);
        tab.setBackgroundColor(0);
        addTab(position, tab);
        if (this.mTextTabAddListener != null) {
            this.mTextTabAddListener.onTextTabAdded(tab, position, title);
        }
        updateTextViewTabStyle(tab, position);
    }

    public void addOnTabChangedListener(OnTabChangedListener listener) {
        if (listener != null) {
            this.mOnTabChangedListeners.add(listener);
        }
    }

    public float calIndicatorLineCenter(View currentTab, int position) {
        return getPaddingLeft() + (currentTab.getLeft() + currentTab.getRight() + currentTab.getPaddingLeft() - currentTab.getPaddingRight()) / 2.0f;
    }

    public float calIndicatorLineLeft(View currentTab, int position) {
        return getPaddingLeft() + currentTab.getLeft() + currentTab.getPaddingLeft();
    }

    public void clearAllCustomTabSelect() {
        int childCount = this.mTabsContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View tab = this.mTabsContainer.getChildAt(i);
            if (tab instanceof ViewGroup) {
                setCustomTabSelected((ViewGroup) tab, false);
            }
        }
    }

    public void drawIndicatorLine(Canvas canvas, int height) {
        if (this.mIndicatorHeight <= 0) {
            return;
        }
        int bottom = height - this.mUnderlineHeight;
        View currentTab = this.mTabsContainer.getChildAt(this.mCurrentPosition);
        if (currentTab == null) {
            return;
        }
        float lineCenter = calIndicatorLineCenter(currentTab, this.mCurrentPosition);
        if (lineCenter <= 0.0f) {
            return;
        }
        float nextTabCenter = lineCenter;
        View nextTab = this.mTabsContainer.getChildAt(this.mCurrentPosition + 1);
        if (nextTab != null) {
            nextTabCenter = calIndicatorLineCenter(nextTab, this.mCurrentPosition + 1);
        }
        float f = nextTabCenter;
        if (this.mIndicatorType == TabStripIndicatorType.LINE) {
            this.mIndicatorPaint.setColor(this.mIndicatorColor);
            float left = 0.0f;
            float right = 0.0f;
            if (this.mCurrentPositionOffset <= 0.5f) {
                left = lineCenter - (this.mIndicatorWidth / 2.0f);
                right = (this.mIndicatorWidth / 2.0f) + lineCenter + ((f - lineCenter) * this.mCurrentPositionOffset * 2.0f);
            } else {
                left = (f - (this.mIndicatorWidth / 2.0f)) - (((f - lineCenter) * (1.0f - this.mCurrentPositionOffset)) * 2.0f);
                right = f + (this.mIndicatorWidth / 2.0f);
            }
            float indicatorLineOffsetX = this.mIndicatorHeight / 2.0f;
            if (this.mEnableIndicatorGradientColor) {
                float gradientStartX = left + indicatorLineOffsetX;
                float gradientEndX = right - indicatorLineOffsetX;
                if (this.mIndicatorRoundRect) {
                    gradientEndX = right;
                    gradientStartX = left;
                }
                float gradientY = bottom - (this.mIndicatorHeight / 2.0f) - this.mIndicatorBottomPadding;
                this.mIndicatorPaint.setShader(new LinearGradient(gradientStartX, gradientY, gradientEndX, gradientY, this.mIndicatorGradientStartColor, this.mIndicatorGradientEndColor, Shader.TileMode.MIRROR));
            } else {
                this.mIndicatorPaint.setShader(null);
            }
            if (this.mIndicatorRoundRect) {
                this.mIndicatorPaint.setStyle(Paint.Style.FILL);
                this.mIndicatorPaint.setStrokeCap(Paint.Cap.BUTT);
                this.mIndicatorPaint.setStrokeWidth(1.0f);
                RectF rect = new RectF();
                rect.left = left;
                rect.right = right;
                rect.bottom = currentTab.getBottom() - this.mIndicatorBottomPadding;
                rect.top = rect.bottom - this.mIndicatorHeight;
                try {
                    canvas.drawRoundRect(rect, this.mIndicatorRoundRadius, this.mIndicatorRoundRadius, this.mIndicatorPaint);
                } catch (IllegalArgumentException e) {
                }
            } else {
                canvas.drawLine(left + indicatorLineOffsetX, bottom - (this.mIndicatorHeight / 2.0f) - this.mIndicatorBottomPadding, right - indicatorLineOffsetX, bottom - (this.mIndicatorHeight / 2.0f) - this.mIndicatorBottomPadding, this.mIndicatorPaint);
            }
            Logger2.d(TAG, "line : ");
        } else if (this.mIndicatorType == TabStripIndicatorType.SMILE) {
            if (this.mEnableIndicatorGradientColor) {
                if (this.mIndicatorSmileBitmap == null || this.mIndicatorSmileBitmap.hashCode() != this.mIndicatorSmileDefaultBitmapHashCode) {
                    Drawable mDrawable = getResources().getDrawable(this.mIndicatorSmileRes);
                    this.mIndicatorSmileBitmap = getBitmap(mDrawable);
                    this.mIndicatorSmileTintColor = 0;
                    this.mIndicatorSmileDefaultBitmapHashCode = this.mIndicatorSmileBitmap.hashCode();
                    Logger2.d(TAG, "smile : get bitmap 111 " + mDrawable.toString() + " " + this.mIndicatorSmileBitmap.toString());
                }
            } else if (this.mIndicatorSmileBitmap == null || this.mIndicatorSmileTintColor != this.mIndicatorColor) {
                Drawable mDrawable2 = tintDrawable(getResources().getDrawable(this.mIndicatorSmileRes).mutate(), ColorStateList.valueOf(this.mIndicatorColor));
                this.mIndicatorSmileBitmap = getBitmap(mDrawable2);
                this.mIndicatorSmileTintColor = this.mIndicatorColor;
                Logger2.d(TAG, "smile : get bitmap 222 " + mDrawable2.toString() + " " + this.mIndicatorSmileBitmap.toString() + " | color : " + Integer.toHexString(this.mIndicatorColor));
            }
            if (this.mIndicatorSmileBitmap == null) {
                return;
            }
            float smileScale = 0.0f;
            if (this.mCurrentPositionOffset <= 0.5f) {
                this.mIndicatorSmilePaint.setAlpha((int) (255.0f * ((-2.0f * this.mCurrentPositionOffset) + 1.0f)));
                smileScale = 1.0f - this.mCurrentPositionOffset;
            } else {
                this.mIndicatorSmilePaint.setAlpha((int) (255.0f * ((2.0f * this.mCurrentPositionOffset) - 1.0f)));
                smileScale = this.mCurrentPositionOffset;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(smileScale, smileScale);
            if (this.mIndicatorSmileBitmap.getWidth() <= 0 || this.mIndicatorSmileBitmap.getHeight() <= 0) {
                return;
            }
            Bitmap bmp = null;
            try {
                bmp = Bitmap.createBitmap(this.mIndicatorSmileBitmap, 0, 0, this.mIndicatorSmileBitmap.getWidth(), this.mIndicatorSmileBitmap.getHeight(), matrix, true);
            } catch (Exception e2) {
                ExceptionUtils.printStackTrace(e2);
            }
            if (bmp == null) {
                return;
            }
            float smileLeftX = 0.0f;
            float smileRightX = 0.0f;
            if (this.mCurrentPositionOffset <= 0.5f) {
                smileLeftX = lineCenter - (bmp.getWidth() / 2.0f);
                smileRightX = lineCenter + (bmp.getWidth() / 2.0f);
            } else {
                smileLeftX = f - (bmp.getWidth() / 2.0f);
                smileRightX = f + (bmp.getWidth() / 2.0f);
            }
            Rect src = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
            RectF dest = new RectF();
            dest.left = smileLeftX;
            dest.right = smileRightX;
            dest.bottom = currentTab.getBottom() - this.mIndicatorBottomPadding;
            dest.top = dest.bottom - this.mIndicatorHeight;
            canvas.drawBitmap(bmp, src, dest, this.mIndicatorSmilePaint);
        } else if (this.mIndicatorType == TabStripIndicatorType.GRADIENT) {
            float lineLeft2 = calIndicatorLineLeft(currentTab, this.mCurrentPosition);
            if (lineLeft2 <= 0.0f) {
                return;
            }
            float nextTabLeft = lineLeft2;
            View nextTab2 = this.mTabsContainer.getChildAt(this.mCurrentPosition + 1);
            if (nextTab2 != null) {
                nextTabLeft = calIndicatorLineLeft(nextTab2, this.mCurrentPosition + 1);
            }
            if (this.mEnableIndicatorGradientColor) {
                if (this.mIndicatorSmileBitmap == null || this.mIndicatorSmileBitmap.hashCode() != this.mIndicatorSmileDefaultBitmapHashCode) {
                    Drawable mDrawable3 = getResources().getDrawable(this.mIndicatorSmileRes);
                    float scaleY = (this.mIndicatorHeight * 1.0f) / mDrawable3.getIntrinsicHeight();
                    float scaleX = (this.mIndicatorWidth * 1.0f) / mDrawable3.getIntrinsicWidth();
                    Matrix mMatrix = new Matrix();
                    mMatrix.postScale(scaleY, scaleX);
                    this.mIndicatorSmileBitmap = getBitmap(mDrawable3, mMatrix);
                    this.mIndicatorSmileTintColor = 0;
                    this.mIndicatorSmileDefaultBitmapHashCode = this.mIndicatorSmileBitmap.hashCode();
                }
            } else if (this.mIndicatorSmileBitmap == null || this.mIndicatorSmileTintColor != this.mIndicatorColor) {
                Drawable mDrawable4 = tintDrawable(getResources().getDrawable(this.mIndicatorSmileRes).mutate(), ColorStateList.valueOf(this.mIndicatorColor));
                float scaleY2 = (this.mIndicatorHeight * 1.0f) / mDrawable4.getIntrinsicHeight();
                float scaleX2 = (this.mIndicatorWidth * 1.0f) / mDrawable4.getIntrinsicWidth();
                Matrix mMatrix2 = new Matrix();
                mMatrix2.postScale(scaleY2, scaleX2);
                this.mIndicatorSmileBitmap = getBitmap(mDrawable4, mMatrix2);
                this.mIndicatorSmileTintColor = this.mIndicatorColor;
            }
            if (this.mIndicatorSmileBitmap == null) {
                return;
            }
            float scaleRate = 0.0f;
            if (this.mCurrentPositionOffset <= 0.5f) {
                this.mIndicatorSmilePaint.setAlpha((int) (255.0f * ((-2.0f * this.mCurrentPositionOffset) + 1.0f)));
                scaleRate = 1.0f - this.mCurrentPositionOffset;
            } else {
                this.mIndicatorSmilePaint.setAlpha((int) (255.0f * ((2.0f * this.mCurrentPositionOffset) - 1.0f)));
                scaleRate = this.mCurrentPositionOffset;
            }
            if (this.mIndicatorSmileBitmap.getWidth() <= 0 || this.mIndicatorSmileBitmap.getHeight() <= 0) {
                return;
            }
            float smileLeftX2 = 0.0f;
            float smileRightX2 = 0.0f;
            Bitmap mBitmap;
            try {
                this.mMatrixScale.setScale(scaleRate, scaleRate);
                mBitmap = Bitmap.createBitmap(this.mIndicatorSmileBitmap, 0, 0, this.mIndicatorSmileBitmap.getWidth(), this.mIndicatorSmileBitmap.getHeight(), this.mMatrixScale, true);
                if (mBitmap == null) {
                    return;
                }
            } catch (Exception e3) {
                ExceptionUtils.printStackTrace(e3);
                return;
            }
            if (this.mCurrentPositionOffset <= 0.5f) {
                smileLeftX2 = lineLeft2;
                smileRightX2 = lineLeft2 + mBitmap.getWidth();
            } else {
                smileLeftX2 = nextTabLeft;
                smileRightX2 = nextTabLeft + mBitmap.getWidth();
            }
            this.mSrcRectTmp.left = 0;
            this.mSrcRectTmp.top = 0;
            this.mSrcRectTmp.right = mBitmap.getWidth();
            this.mSrcRectTmp.bottom = mBitmap.getHeight();
            this.mDstRectTmp.left = (int) smileLeftX2;
            this.mDstRectTmp.right = (int) smileRightX2;
            this.mDstRectTmp.bottom = currentTab.getBottom() - this.mIndicatorBottomPadding;
            this.mDstRectTmp.top = this.mDstRectTmp.bottom - this.mIndicatorHeight;
            canvas.drawBitmap(mBitmap, this.mSrcRectTmp, this.mDstRectTmp, this.mIndicatorSmilePaint);
        }
    }

    public int getBoldPosition() {
        return this.mBoldPosition;
    }

    public int getCurTabPosition() {
        return this.mCurrentPosition;
    }

    public int getCurrentSelectedPosition() {
        return this.mCurrentSelectedPosition;
    }

    public ICustomTabProvider getCustomTabProvider() {
        return this.mCustomTabProvider;
    }

    public TextView getCustomTabTextView(View tab) {
        return null;
    }

    public int getDefaultSelectedTabTextSize() {
        return this.mDefaultSelectedTabTextSize;
    }

    public RadioGroup.LayoutParams getDefaultTabLayoutParams() {
        return new RadioGroup.LayoutParams(-2, -1);
    }

    public int getDividerColor() {
        return this.mDividerColor;
    }

    public int getDividerPadding() {
        return this.mDividerPadding;
    }

    public RadioGroup.LayoutParams getExpandedTabLayoutParams() {
        return new RadioGroup.LayoutParams(-2, -1, 1.0f);
    }

    public int getIndicatorBottomPadding() {
        return this.mIndicatorBottomPadding;
    }

    public int getIndicatorColor() {
        return this.mIndicatorColor;
    }

    public int getIndicatorHeight() {
        return this.mIndicatorHeight;
    }

    public int getIndicatorRoundRadius() {
        return this.mIndicatorRoundRadius;
    }

    public TabStripIndicatorType getIndicatorType() {
        return this.mIndicatorType;
    }

    public int getIndicatorWidth() {
        return this.mIndicatorWidth;
    }

    public PagerSlidingTabStrip.PageListener getPageListener() {
        return this.mPageListener;
    }

    public int getScrollOffset() {
        return this.mScrollOffset;
    }

    public boolean getShouldExpand() {
        return this.mShouldExpand;
    }

    public int getTabBackground() {
        return this.mTabBackgroundResId;
    }

    public int getTabPaddingLeftRight() {
        return this.mTabPadding;
    }

    public ColorStateList getTabTextColor() {
        return this.mTabTextColor;
    }

    public LinearLayout getTabsContainer() {
        return this.mTabsContainer;
    }

    public int getTextSize() {
        return this.mTabTextSize;
    }

    public int getUnderlineColor() {
        return this.mUnderlineColor;
    }

    public int getUnderlineHeight() {
        return this.mUnderlineHeight;
    }

    public androidx.viewpager.widget.ViewPager getViewPager() {
        return this.mPager;
    }

    public void init(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        this.mTabsContainer = new RadioGroup(context);
        setFillViewport(true);
        setWillNotDraw(false);
        this.mTabsContainer.setOrientation(0);
        this.mTabsContainer.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        addView(this.mTabsContainer);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        this.mScrollOffset = (int) TypedValue.applyDimension(1, this.mScrollOffset, dm);
        this.mIndicatorHeight = (int) TypedValue.applyDimension(1, this.mIndicatorHeight, dm);
        this.mUnderlineHeight = (int) TypedValue.applyDimension(1, this.mUnderlineHeight, dm);
        this.mDividerPadding = (int) TypedValue.applyDimension(1, this.mDividerPadding, dm);
        this.mIndicatorWidth = (int) TypedValue.applyDimension(1, this.mIndicatorWidth, dm);
        this.mIndicatorRoundRadius = (int) TypedValue.applyDimension(1, this.mIndicatorRoundRadius, dm);
        this.mTabPadding = (int) TypedValue.applyDimension(1, this.mTabPadding, dm);
        this.mDividerWidth = (int) TypedValue.applyDimension(1, this.mDividerWidth, dm);
        this.mTabTextSize = (int) TypedValue.applyDimension(1, this.mTabTextSize, dm);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        this.mTabTextSize = a.getDimensionPixelSize(0, this.mTabTextSize);
        a.recycle();
        TypedArray a2 = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
        this.mIndicatorColor = a2.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, this.mIndicatorColor);
        this.mToCenter = a2.getBoolean(R.styleable.PagerSlidingTabStrip_pstsScrollToCenter, this.mToCenter);
        this.mUnderlineColor = a2.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, this.mUnderlineColor);
        this.mDividerColor = a2.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, this.mDividerColor);
        this.mIndicatorHeight = a2.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, this.mIndicatorHeight);
        this.mIndicatorWidth = a2.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorWidth, this.mIndicatorWidth);
        this.mIndicatorRoundRadius = a2.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorRadius, this.mIndicatorRoundRadius);
        this.mIndicatorRoundRect = a2.getBoolean(R.styleable.PagerSlidingTabStrip_pstsIndicatorRect, this.mIndicatorRoundRect);
        this.mUnderlineHeight = a2.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, this.mUnderlineHeight);
        this.mDividerPadding = a2.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerPadding, this.mDividerPadding);
        this.mTabPadding = a2.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, this.mTabPadding);
        this.mTabBackgroundResId = a2.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, this.mTabBackgroundResId);
        this.mShouldExpand = a2.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, this.mShouldExpand);
        this.mScrollOffset = a2.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsScrollOffset, this.mScrollOffset);
        this.mTextAllCaps = a2.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, this.mTextAllCaps);
        a2.recycle();
        this.mIndicatorPaint = new Paint();
        this.mIndicatorPaint.setAntiAlias(true);
        this.mIndicatorPaint.setStyle(Paint.Style.FILL);
        this.mIndicatorPaint.setStrokeWidth(this.mIndicatorHeight);
        this.mIndicatorPaint.setStrokeCap(Paint.Cap.ROUND);
        this.mUnderlinePaint = new Paint();
        this.mUnderlinePaint.setAntiAlias(true);
        this.mUnderlinePaint.setStyle(Paint.Style.FILL);
        this.mUnderlinePaint.setStrokeWidth(this.mUnderlineHeight);
        this.mUnderlinePaint.setStrokeCap(Paint.Cap.BUTT);
        this.mDividerPaint = new Paint();
        this.mDividerPaint.setAntiAlias(true);
        this.mDividerPaint.setStrokeWidth(this.mDividerWidth);
        initSmileTypePaint();
    }

    private void initSmileTypePaint() {
        this.mIndicatorSmilePaint = new Paint();
        this.mIndicatorSmilePaint.setAntiAlias(true);
    }

    public boolean isCustomTab() {
        return this.mIsCustomTab;
    }

    public boolean isEnableIndicatorGradientColor() {
        return this.mEnableIndicatorGradientColor;
    }

    public boolean isFromClick() {
        return this.mFromClick;
    }

    public boolean isIndicatorRoundRect() {
        return this.mIndicatorRoundRect;
    }

    public boolean isTextAllCaps() {
        return this.mTextAllCaps;
    }

    public boolean onInterceptPageScrollStateChanged(int state) {
        return false;
    }

    public boolean onInterceptPageSelected(int position) {
        return false;
    }

    public boolean onInterceptTabClick(int position, View view) {
        return false;
    }

    public void putTabGradientColor(int position, int[] gradientColor) {
        this.mTabGradientColorArray.put(position, gradientColor);
    }

    public void restoreColorState(int position, TextView textView) {
        ColorStateList color;
        if (textView == null || (color = this.mTabColorArray.get(position)) == null) {
            return;
        }
        textView.setTextColor(color);
    }

    public void saveScrollX() {
        View v = this.mTabsContainer.getChildAt(this.mCurrentPosition);
        if (v != null) {
            this.mSaveScrollX = v.getLeft();
        }
    }

    public View scrollToChild(int position, int offset) {
        if (this.mTabCount == 0) {
            return null;
        }
        int newScrollX = 0;
        if (this.mSaveScrollX > 0) {
            newScrollX = this.mSaveScrollX;
            postDelayed(this.mResetScrollXRunnable, 500L);
        } else {
            View v2 = this.mTabsContainer.getChildAt(position);
            if (v2 != null) {
                newScrollX = v2.getLeft() + offset;
            } else {
                return null;
            }
        }
        if (position > 0 || offset > 0) {
            newScrollX -= this.mScrollOffset;
        }
        if (Math.abs(newScrollX - this.mLastScrollX) <= DisplayUtils.dp(10.0f)) {
            return null;
        }
        this.mLastScrollX = newScrollX;
        if (this.mToCenter) {
            View v = this.mTabsContainer.getChildAt(position);
            if (v == null) {
                return null;
            }
            int childWidth = v.getMeasuredWidth();
            smoothScrollTo(((v.getLeft() + (childWidth / 2)) - (getWidth() / 2)) + getLeft(), 0);
            return v;
        }
        scrollTo(newScrollX, 0);
        return null;
    }

    public void setAllCaps(boolean textAllCaps) {
        if (this.mTextAllCaps != textAllCaps) {
            this.mTextAllCaps = textAllCaps;
            invalidate();
        }
    }

    public void setBoldPosition(int position) {
        this.mBoldPosition = position;
    }

    public void setBoldTypeface(int position) {
        if (getBoldPosition() < 0) {
            return;
        }
        View originalTextView = this.mTabsContainer.getChildAt(getBoldPosition());
        if (originalTextView instanceof TextView) {
            ((TextView) originalTextView).setTypeface(this.mTabTypeface, this.mTabTypefaceStyle);
        }
        View newTextView = this.mTabsContainer.getChildAt(position);
        if (newTextView instanceof TextView) {
            ((TextView) newTextView).setTypeface(this.mTabTypeface, 1);
        }
        this.mBoldPosition = position;
    }

    public void setCurrentItem(int item) {
        if (item < 0 || item >= this.mTabCount || this.mPager == null) {
            return;
        }
        try {
            this.mPager.setCurrentItem(item, false);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    public void setCustomTabProvider(ICustomTabProvider provider) {
        this.mCustomTabProvider = provider;
        this.mIsCustomTab = true;
    }

    public void setCustomTabSelected(ViewGroup tabView, boolean selected) {
        if (tabView == null) {
            return;
        }
        int childCount = tabView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = tabView.getChildAt(i);
            if (view instanceof TextView) {
                view.setSelected(selected);
            }
        }
    }

    public void setDividerColor(int dividerColor) {
        if (this.mDividerColor != dividerColor) {
            this.mDividerColor = dividerColor;
            invalidate();
        }
    }

    public void setDividerColorResource(int dividerColorResId) {
        setDividerColor(ContextCompat.getColor(getContext(), dividerColorResId));
    }

    public void setDividerPadding(int dividerPadding) {
        if (this.mDividerPadding != dividerPadding) {
            this.mDividerPadding = dividerPadding;
            invalidate();
        }
    }

    public void setEnableIndicatorGradientColor(boolean enableIndicatorGradientColor) {
        this.mEnableIndicatorGradientColor = enableIndicatorGradientColor;
    }

    public void setEnableTabGradientColor(boolean enableTabGradientColor) {
        this.mEnableTabGradientColor = enableTabGradientColor;
        if (!this.mEnableTabGradientColor) {
            int childCount = this.mTabsContainer.getChildCount();
            int selectSize = Math.min(childCount, this.mTabCount);
            for (int i = 0; i < selectSize; i++) {
                View tabChild = this.mTabsContainer.getChildAt(i);
                if (tabChild != null && (tabChild instanceof TextView)) {
                    ((TextView) tabChild).getPaint().setShader(null);
                }
            }
            return;
        }
        setTextGradientColor(this.mCurrentSelectedPosition);
    }

    public void setIndicatorBottomPadding(int indicatorBottomPadding) {
        if (this.mIndicatorBottomPadding != indicatorBottomPadding) {
            this.mIndicatorBottomPadding = indicatorBottomPadding;
            invalidate();
        }
    }

    public void setIndicatorColor(int indicatorColor) {
        if (this.mIndicatorColor != indicatorColor) {
            this.mIndicatorColor = indicatorColor;
            invalidate();
        }
    }

    public void setIndicatorColorResource(int indicatorColorResId) {
        setIndicatorColor(ContextCompat.getColor(getContext(), indicatorColorResId));
    }

    public void setIndicatorGradientEndColor(int color) {
        this.mIndicatorGradientEndColor = color;
    }

    public void setIndicatorGradientStartColor(int color) {
        this.mIndicatorGradientStartColor = color;
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        if (this.mIndicatorHeight != indicatorLineHeightPx) {
            this.mIndicatorHeight = indicatorLineHeightPx;
            if (!this.mIndicatorRoundRect) {
                this.mIndicatorPaint.setStrokeWidth(this.mIndicatorHeight);
            }
            invalidate();
        }
    }

    public void setIndicatorRoundRadius(int indicatorRoundRadius) {
        if (this.mIndicatorRoundRadius != indicatorRoundRadius) {
            this.mIndicatorRoundRadius = indicatorRoundRadius;
            invalidate();
        }
    }

    public void setIndicatorRoundRect(boolean indicatorRoundRect) {
        if (this.mIndicatorRoundRect != indicatorRoundRect) {
            this.mIndicatorRoundRect = indicatorRoundRect;
            invalidate();
        }
    }

    public void setIndicatorSmileRes(int resId) {
        this.mIndicatorSmileRes = resId;
    }

    public void setIndicatorType(TabStripIndicatorType type) {
        this.mIndicatorType = type;
    }

    public void setIndicatorWidth(int indicatorWidth) {
        if (this.mIndicatorWidth != indicatorWidth) {
            this.mIndicatorWidth = indicatorWidth;
            invalidate();
        }
    }

    @Deprecated
    public void setOnMovedListener(OnMovedListener movedListener) {
        this.mOnMovedListener = movedListener;
    }

    public void setOnPageChangeListener(androidx.viewpager.widget.ViewPager.OnPageChangeListener listener) {
        this.mDelegatePageListener = listener;
    }

    public void setScrollOffset(int scrollOffset) {
        if (this.mScrollOffset != scrollOffset) {
            this.mScrollOffset = scrollOffset;
            invalidate();
        }
    }

    public void setSelectTabToCenter(boolean toCenter) {
        this.mToCenter = toCenter;
    }

    public void setShouldExpand(boolean shouldExpand) {
        if (this.mShouldExpand != shouldExpand) {
            this.mShouldExpand = shouldExpand;
            requestLayout();
        }
    }

    public void setSpecialTabPaddingLeft(int index, int paddingLeft, boolean shouldResetAll) {
        this.mSpecialTabPaddingLeftArray.put(index, paddingLeft);
        if (shouldResetAll) {
            updateTabStyles();
        }
    }

    public void setSpecialTabPaddingRight(int index, int paddingRight, boolean shouldResetAll) {
        this.mSpecialTabPaddingRightArray.put(index, paddingRight);
        if (shouldResetAll) {
            updateTabStyles();
        }
    }

    public void setTabBackground(int resId) {
        if (this.mTabBackgroundResId != resId) {
            this.mTabBackgroundResId = resId;
            invalidate();
        }
    }

    public void setTabClickListener(View.OnClickListener listener) {
        this.mTabClickListener = listener;
    }

    public void setTabPaddingFirstTime(View tab, int index) {
        int pl = this.mSpecialTabPaddingLeftArray.get(index, this.mTabPadding);
        int pr = this.mSpecialTabPaddingRightArray.get(index, this.mTabPadding);
        if (this.mIsCustomTab && getCustomTabTextView(tab) != null) {
            getCustomTabTextView(tab).setPadding(pl, 0, pr, 0);
        } else {
            tab.setPadding(pl, 0, pr, 0);
        }
    }

    public void setTabPaddingInternal(View view, int position) {
        int defaultPl = view.getPaddingLeft();
        int defaultPr = view.getPaddingRight();
        int defaultPt = view.getPaddingTop();
        int defaultPb = view.getPaddingBottom();
        int pl = this.mSpecialTabPaddingLeftArray.get(position, 0);
        int pr = this.mSpecialTabPaddingRightArray.get(position, 0);
        if (pl == 0) {
            pl = defaultPl;
        }
        if (pr == 0) {
            pr = defaultPr;
        }
        if (pl != defaultPl || pr != defaultPr) {
            view.setPadding(pl, defaultPt, pr, defaultPb);
        }
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        if (this.mTabPadding != paddingPx) {
            this.mTabPadding = paddingPx;
            updateTabStyles();
        }
    }

    public void setTabStripForbidden(boolean forbidden) {
        this.mForbidden = forbidden;
    }

    public void setTabTextColor(TextView textView, int index, ColorStateList color) {
        if (textView == null) {
            return;
        }
        textView.setTextColor(color);
        this.mTabColorArray.put(index, color);
    }

    public void setTabTextColor(TextView view, int position, int tabTextColor) {
        setTabTextColor(view, position, ContextCompat.getColorStateList(getContext(), tabTextColor));
    }

    public void setTabTextColor(ColorStateList tabTextColor) {
        if (this.mTabTextColor != tabTextColor) {
            this.mTabTextColor = tabTextColor;
            updateTabStyles();
        }
    }

    public void setTabTextColorResource(int index, int resId) {
        if (this.mTabsContainer == null) {
            return;
        }
        if (this.mTabsContainer.getChildCount() > index) {
            View view = this.mTabsContainer.getChildAt(index);
            if (this.mIsCustomTab && getCustomTabTextView(view) != null) {
                setTabTextColor(getCustomTabTextView(view), index, resId);
            } else if (view instanceof TextView) {
                setTabTextColor((TextView) view, index, resId);
            }
        }
    }

    public void setTabTextColorResource(int index, ColorStateList colorStateList) {
        if (this.mTabsContainer == null) {
            return;
        }
        if (this.mTabsContainer.getChildCount() > index) {
            View view2 = this.mTabsContainer.getChildAt(index);
            if (this.mIsCustomTab && getCustomTabTextView(view2) != null) {
                setTabTextColor(getCustomTabTextView(view2), index, colorStateList);
            } else if (view2 instanceof TextView) {
                setTabTextColor((TextView) view2, index, colorStateList);
            }
        }
    }

    public void setTabColorScrollGradient(int position, TextView view, float positionOffset) {
        if (view == null) {
            return;
        }
        ColorStateList mTabTextColorStateList = this.mTabColorArray.get(position);
        if (mTabTextColorStateList == null) {
            return;
        }
        int fromColor = mTabTextColorStateList.getColorForState(EMPTY_STATE_SET, -1);
        if (fromColor == -1) {
            fromColor = mTabTextColorStateList.getColorForState(ENABLED_STATE_SET, -13421773);
        }
        int dstColor = mTabTextColorStateList.getColorForState(CHECKED_COLOR_ATTR, fromColor);
        int newColor = ColorUtils.blendARGB(fromColor, dstColor, positionOffset);
        view.setTextColor(newColor);
    }

    private void setTabColorScrollGradient() {
        View tab = this.mTabsContainer.getChildAt(this.mCurrentPosition);
        if (FloatUtils.floatEquals(this.mCurrentPositionOffset, 0f)) {
            if (this.mIsCustomTab) {
                clearAllCustomTabSelect();
            }
            if (this.mIsCustomTab && (tab instanceof ViewGroup)) {
                setCustomTabSelected((ViewGroup) tab, true);
            } else if (tab instanceof Checkable) {
                ((Checkable) tab).setChecked(true);
            }
        }
        if (this.mIsCustomTab && tab != null) {
            TextView customTabTextView = getCustomTabTextView(tab);
            if (customTabTextView != null) {
                tab = customTabTextView;
            }
        }
        if (tab instanceof TextView) {
            if (FloatUtils.floatEquals(this.mCurrentPositionOffset, 0f)) {
                restoreColorState(this.mCurrentPosition, (TextView) tab);
            } else if (this.mCurrentPositionOffset < 0.8d) {
                setTabColorScrollGradient(this.mCurrentPosition, (TextView) tab, 1 - (1.25f * this.mCurrentPositionOffset));
            } else if ((tab instanceof Checkable) && ((Checkable) tab).isChecked()) {
                setTabColorScrollGradient(this.mCurrentPosition, (TextView) tab, 0.0f);
            }
        }
        int nextTabIdx = this.mCurrentPosition + 1;
        View nextTab = this.mTabsContainer.getChildAt(nextTabIdx);
        if (this.mIsCustomTab && nextTab != null) {
            TextView customTabTextView = getCustomTabTextView(nextTab);
            if (customTabTextView != null) {
                nextTab = customTabTextView;
            }
        }
        if (nextTab instanceof TextView) {
            if (this.mCurrentPositionOffset > 0.2d) {
                setTabColorScrollGradient(nextTabIdx, (TextView) nextTab, (1.25f * this.mCurrentPositionOffset) - 0.25f);
            } else {
                setTabColorScrollGradient(nextTabIdx, (TextView) nextTab, 0.0f);
            }
        }
    }

    public void setTextColorResource(int textColorResId) {
        setTabTextColor(ContextCompat.getColorStateList(getContext(), textColorResId));
    }

    public void setTextGradientColor(int selectedPosition) {
        if (!this.mEnableTabGradientColor) {
            return;
        }
        int textViewCnt = this.mTabsContainer.getChildCount();
        if (selectedPosition < 0 || selectedPosition >= textViewCnt) {
            return;
        }
        View view = this.mTabsContainer.getChildAt(selectedPosition);
        if (!(view instanceof TextView)) {
            return;
        }
        int[] gradientColor = this.mTabGradientColorArray.get(selectedPosition);
        if (gradientColor == null) {
            gradientColor = this.mDefaultTabGradientColor;
        }
        TextView textView = (TextView) view;
        Shader shader = new LinearGradient(0.0f, 0.0f, textView.getWidth(), 0.0f, gradientColor, (float[]) null, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(shader);
        textView.invalidate();
    }

    public void setTextSize(int textSizePx) {
        if (this.mTabTextSize != textSizePx) {
            this.mTabTextSize = textSizePx;
            updateTabStyles();
        }
    }

    public void setTextTabAddListener(ITextTabAddListener listener) {
        this.mTextTabAddListener = listener;
    }

    public void setTypeface(Typeface typeInfo, int typefaceStyle) {
        if (this.mTabTypeface != typeInfo || this.mTabTypefaceStyle != typefaceStyle) {
            this.mTabTypeface = typeInfo;
            this.mTabTypefaceStyle = typefaceStyle;
            updateTabStyles();
        }
    }

    public void setUnderlineColor(int underlineColor) {
        if (this.mUnderlineColor != underlineColor) {
            this.mUnderlineColor = underlineColor;
            invalidate();
        }
    }

    public void setUnderlineColorResource(int underlineColorResId) {
        setUnderlineColor(ContextCompat.getColor(getContext(), underlineColorResId));
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        if (this.mUnderlineHeight != underlineHeightPx) {
            this.mUnderlineHeight = underlineHeightPx;
            this.mUnderlinePaint.setStrokeWidth(this.mUnderlineHeight);
            invalidate();
        }
    }

    public void updateInGlobalLayoutListener() {
        View currentTab = this.mTabsContainer.getChildAt(this.mCurrentPosition);
        if (currentTab instanceof TextView) {
            restoreColorState(this.mCurrentPosition, (TextView) currentTab);
            ((TextView) currentTab).setTypeface(this.mTabTypeface, this.mTabTypefaceStyle);
        }
        View nextTab = this.mTabsContainer.getChildAt(this.mCurrentPosition + 1);
        if (nextTab instanceof TextView) {
            restoreColorState(this.mCurrentPosition + 1, (TextView) nextTab);
        }
        if (this.mIsCustomTab) {
            clearAllCustomTabSelect();
        }
        this.mCurrentPosition = getCurrentItem();
        if (this.mTabsContainer.getChildCount() > this.mCurrentPosition) {
            View realSelectedView = this.mTabsContainer.getChildAt(this.mCurrentPosition);
            if (this.mIsCustomTab && (realSelectedView instanceof ViewGroup)) {
                setCustomTabSelected((ViewGroup) realSelectedView, true);
            } else if (realSelectedView instanceof Checkable) {
                ((Checkable) realSelectedView).setChecked(true);
            }
            setBoldTypeface(this.mCurrentPosition);
            setTextGradientColor(this.mCurrentPosition);
            scrollToChild(this.mCurrentPosition, 0);
        }
        postInvalidate();
        this.mTabsContainer.post(new Runnable() {
            @Override
            public void run() {
                for (OnTabChangedListener listener : PagerSlidingTabStrip.this.mOnTabChangedListeners) {
                    if (listener != null) {
                        listener.onTabUpdated(PagerSlidingTabStrip.this.mTabsContainer);
                    }
                }
            }
        });
    }

    public void updateTabStyles() {
        int cnt = this.mTabsContainer.getChildCount();
        int selectSize = Math.min(cnt, this.mTabCount);
        for (int i = 0; i < selectSize; i++) {
            View v = this.mTabsContainer.getChildAt(i);
            if (v != null) {
                v.setBackgroundResource(this.mTabBackgroundResId);//背景色
                setTabPaddingInternal(v, i);//内容的偏移
                if (this.mIsCustomTab) {
                    updateTextViewTabStyle(getCustomTabTextView(v), i);//字体的大小颜色字体
                } else if (v instanceof TextView) {
                    updateTextViewTabStyle((TextView) v, i);
                }
            }
        }
    }

    public void updateTextViewTabStyle(TextView textView, int index) {
        if (textView == null) {
            return;
        }
        textView.setTextSize(0, this.mTabTextSize);
        if (index == this.mCurrentSelectedPosition && this.mDefaultSelectedTabTextSize > 0) {
            textView.setTextSize(0, this.mDefaultSelectedTabTextSize);
        } else {
            textView.setTextSize(0, this.mTabTextSize);
        }
        if (index == this.mBoldPosition) {
            textView.setTypeface(this.mTabTypeface, 1);
        } else {
            textView.setTypeface(this.mTabTypeface, this.mTabTypefaceStyle);
        }
        setTabTextColor(textView, index, this.mTabTextColor);
        if (this.mTextAllCaps) {
            textView.setAllCaps(true);
        }
        if (this.mEnableTabGradientColor && textView.getPaint() != null && getCurrentSelectedPosition() != index) {
            textView.getPaint().setShader(null);
        }
    }

    private void addIconTab(int position, int resId) {
        ImageButton imageButton = new ImageButton(getContext());
        imageButton.setImageResource(resId);
        addTab(position, imageButton);
    }

    public void setViewPager(androidx.viewpager.widget.ViewPager pager) {
        this.mPager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.removeOnPageChangeListener(this.mPageListener);
        pager.addOnPageChangeListener(this.mPageListener);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        this.mTabsContainer.removeAllViews();
        PagerAdapter adapter = this.mPager.getAdapter();
        if (adapter == null) {
            return;
        }
        this.mTabCount = adapter.getCount();
        for (int i = 0; i < this.mTabCount; i++) {
            View customTab = null;
            if (this.mIsCustomTab && this.mCustomTabProvider != null) {
                customTab = this.mCustomTabProvider.createTabView(i);
            }
            if (customTab != null) {
                addTab(i, customTab);
            } else if (adapter instanceof IconTabProvider) {
                addIconTab(i, ((IconTabProvider) adapter).getPageIconResId(i));
            } else {
                addTextTab(i, String.valueOf(adapter.getPageTitle(i)));
            }
        }
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (PagerSlidingTabStrip.this.mPager == null) {
                    return;
                }
                PagerSlidingTabStrip.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                PagerSlidingTabStrip.this.updateInGlobalLayoutListener();
            }
        });
    }

    public void setDefaultSelectedTabTextSize(int defaultSelectedTabTextSize) {
        this.mDefaultSelectedTabTextSize = defaultSelectedTabTextSize;
    }

    public void setIndicatorLineColor() {
        this.mIndicatorPaint.setColor(this.mIndicatorColor);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.mResetScrollXRunnable != null) {
            removeCallbacks(this.mResetScrollXRunnable);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || this.mTabCount == 0) {
            return;
        }
        int height = getHeight();
        if (height <= 0) {
            return;
        }
        drawIndicatorLine(canvas, height);
        drawUnderLine(canvas, height);
        drawDivider(canvas, height);
    }

    public int getCurrentItem() {
        if (this.mPager != null) {
            return this.mPager.getCurrentItem();
        }
        return -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        handleTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof PagerSlidingTabStrip.SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        PagerSlidingTabStrip.SavedState savedState = (PagerSlidingTabStrip.SavedState) state;
        try {
            super.onRestoreInstanceState(savedState.getSuperState());
        } catch (ClassCastException e) {
        }
        this.mCurrentPosition = savedState.mCurrentPosition;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        PagerSlidingTabStrip.SavedState savedState = new PagerSlidingTabStrip.SavedState(superState);
        savedState.mCurrentPosition = this.mCurrentPosition;
        return savedState;
    }

    @Override
    public void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        try {
            super.dispatchRestoreInstanceState(container);
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        try {
            super.dispatchSaveInstanceState(container);
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnTabChangedListener listener : this.mOnTabChangedListeners) {
            if (listener != null) {
                listener.onScrollChanged(this, l, t, oldl, oldt);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleTouchEvent(ev);
        int action = ev.getActionMasked();
        ev.getActionIndex();
        if (action == 2 && this.mHasDownEvent && this.mScrollPointerId != -1) {
            int pointerIndex = ev.findPointerIndex(this.mScrollPointerId);
            if (pointerIndex < ev.getPointerCount() && pointerIndex >= 0) {
                float x = ev.getX(pointerIndex);
                float dx = x - this.mInitialX;
                if (Math.abs(dx) > this.mTouchSlop && !this.mHasMoved) {
                    this.mHasMoved = true;
                    if (this.mOnMovedListener != null) {
                        this.mOnMovedListener.onMoved();
                    }
                    if (this.mOnMovedListeners != null) {
                        ArrayList<OnMovedListener> ll = (ArrayList) this.mOnMovedListeners.clone();
                        int size = ll.size();
                        for (int i = 0; i < size; i++) {
                            ll.get(i).onMoved();
                        }
                    }
                }
            }
        }
        return super.onTouchEvent(ev);
    }

    public void removeOnMovedListener(OnMovedListener listener) {
        if (this.mOnMovedListeners == null) {
            return;
        }
        this.mOnMovedListeners.remove(listener);
        if (this.mOnMovedListeners.size() == 0) {
            this.mOnMovedListeners = null;
        }
    }

    public Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }

    private void drawDivider(Canvas canvas, int height) {
        this.mDividerPaint.setColor(this.mDividerColor);
        for (int i = 0; i < this.mTabCount - 1; i++) {
            View tab = this.mTabsContainer.getChildAt(i);
            if (tab != null) {
                canvas.drawLine(tab.getRight(), this.mDividerPadding, tab.getRight(), height - this.mDividerPadding, this.mDividerPaint);
            }
        }
    }

    private void drawUnderLine(Canvas canvas, int height) {
        if (this.mUnderlineHeight > 0) {
            this.mUnderlinePaint.setColor(this.mUnderlineColor);
            canvas.drawLine(0.0f, height - (this.mUnderlineHeight / 2.0f), this.mTabsContainer.getWidth(), height - (this.mUnderlineHeight / 2.0f), this.mUnderlinePaint);
        }
    }

    private Bitmap getBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private Bitmap getBitmap(Drawable drawable, Matrix matrix) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    private void handleTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        int index = ev.getActionIndex();
        switch (action) {
            case 0:
                this.mScrollPointerId = ev.getPointerId(0);
                this.mInitialX = ev.getX();
                this.mHasDownEvent = true;
                return;
            case 1:
            case 3:
                this.mHasMoved = false;
                if (this.mHasDownEvent) {
                    this.mHasDownEvent = false;
                    return;
                }
                return;
            case 2:
            case 4:
            default:
                return;
            case 5:
                this.mScrollPointerId = ev.getPointerId(index);
                this.mInitialX = ev.getX(index);
                return;
            case 6:
                if (ev.getPointerId(index) == this.mScrollPointerId) {
                    int newIndex = index == 0 ? 1 : 0;
                    this.mScrollPointerId = ev.getPointerId(newIndex);
                    this.mInitialX = ev.getX(newIndex);
                    return;
                }
                return;
        }
    }
}
