/*
 * Builds and shows a standard alert dialog made of an optional image, a title, a message or custom
 * content view, up to three buttons, an optional close image and an optional row with a checkbox
 * and arrow. The generic AbstractBuilder gathers settings through chained setters, and create()
 * then picks a layout resource from the emotion style, the orientation and the close-button flag.
 * It fills the inflated views, wires click listeners that can dismiss the dialog, and applies
 * forced dark or gray styling. Finally it installs the view with setContentView. Two posted
 * runnables adjust message line spacing and cap the content height once layout has measured the
 * views. The dialog itself only looks up its child views in onCreate, so its own setters and
 * getters see null views until it has been created or shown.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.widget.DensityUtils;

import app.theme.StyleTheme;

import app.theme2.ThemeStore;

import app.restrictions.PermissionChecker;

import androidx.core.graphics.drawable.DrawableCompat;

import app.log3.Logger2;

import app.theme4.ThemeUtils;

import java.lang.reflect.Field;

/**
 * 描述：Android平台UI规范要求弹出对话框中，文字内容为简单长度的文字信息，所以本控件封装了要求的UI规范<br/>
 * ————————————————————————————————————————<br/>
 * 视图构成：
 * <li>图片空间：ImageView</li>
 * <li>标题：TextView</li>
 * <li>信息：TextView</li>
 * <li>自定义或系统提供的内容展示View</li>
 * <li>positive按钮：Button</li>
 * <li>negative按钮：Button</li>
 * <li>neutral按钮：Button</li>
 * ————————————————————————————————————————<br/>
 * 行为描述：
 * <li>支持2，3按钮。</li>
 * <li>通过图片，标题，描述的组合，动态显示Dialog布局。</li>
 * <li>按钮支持设置监听。</li>
 * <li>标题与信息支持多行文本。</li>
 * <li>支持设置显示图片。</li>
 * <li>支持显示自定义或系统提供的内容展示View</li>
 * <li>所有功能区域都将显示控件设置为visible或gone</li>
 * ————————————————————————————————————————<br/>
 * 外部调用范例：Factory模式
 * <code>
 *      GeneralAlertDialog.Builder builder = new GeneralAlertDialog.Builder(activity);
 *      GeneralAlertDialog dialog = builder.setImage(drawable)
 *                                         .setTitle(title)
 *                                         .setMessage(message)
 *                                         .setPositiveButton(String, listener)
 *                                         .setNegativeButton(String, listener)
 *                                         .setNeutralButton(String, listener)
 *                                         .create();
 * dialog.show();
 * <code/>
 **/

public class GeneralAlertDialog extends Dialog {

    /**
     * Tag passed to Logger2 when show() catches a BadTokenException.
     */
    private static final String TAG = "GeneralAlertDialog";

    /**
     * Context given to the constructor, kept as is; the dialog code here never reads it again.
     */
    public  Context            mContext;
    /**
     * The view fields are assigned only by findViews from onCreate, so they stay null until the
     * dialog is created or shown, and any whose id is missing from the chosen layout stays null
     * after that.
     */
    public  TextView mTitleTv;
    public  TextView mMessageTv;
    public  Button   mPositiveBtn;
    public  Button   mNegativeBtn;
    public  Button   mNeutralBtn;
    public  ImageView mIconImage;
    public  ImageView mCloseImage;
    public  ImageView mOptionArrow;
    public  View mDivider;
    public  View mSingleLine;
    public  View mSecondLine;
    public  View mHorizontalButtonArea;
    public  View mOptionLayout;
    public  TextView mOptionBtn;
    public  CheckBox mOptionBox;

    /**
     * Copied from the builder at the end of create(); the dialog class itself does not read these
     * flags.
     */
    public  boolean            isForceDark;
    public  boolean            isForceGray;

    /**
     * The color helpers resolve color resources through PermissionChecker.getColor;
     * applyOptionButton compares the option color against their results to pick drawable levels.
     */
    private static int getColorBlack(Context mContext) {
        return PermissionChecker.getColor(mContext, R.color.base_level1_CLR);
    }

    //金色 文字颜色
    private static int getColorGold(Context mContext) {
        return PermissionChecker.getColor(mContext, R.color.vip_golden_text3_CLR);
    }

    //灰色 文字颜色
    private static int getColorGray(Context mContext) {
        return PermissionChecker.getColor(mContext, R.color.base_level2_CLR);
    }

    //绿色 操作按钮文字颜色
    private static int getColorGreen(Context mContext) {

        return PermissionChecker.getColor(mContext, R.color.base_green2_CLR);
    }

    // 默认按钮文字颜色
    private static int getDefaultBtnColor(Context mContext) {
        return PermissionChecker.getColor(mContext, R.color.base_level1_CLR);
    }

    //默认操作按钮文字颜色
    private static int getDefaultOptionalBtnColor(Context mContext) {
        return PermissionChecker.getColor(mContext, R.color.base_level3_CLR);
    }

    /**
     * Both constructors reset the two force flags and store the context; the one-argument form
     * uses the default dialog theme, and the builder uses the themed form.
     */
    public GeneralAlertDialog(Context context) {
        super(context);
        isForceDark = false;
        isForceGray = false;
        mContext = context;
    }

    public GeneralAlertDialog(Context context, int theme) {
        super(context, theme);
        isForceDark = false;
        isForceGray = false;
        mContext = context;
    }

    /**
     * Looks up child views in the content that create() installed with setContentView, so it must
     * run after that call; ids the chosen layout lacks yield null, for example close_img in
     * layouts without a close image.
     */
    public void findViews() {
        mIconImage = (ImageView) findViewById(R.id.icon_img);
        mTitleTv = (TextView) findViewById(R.id.title);
        mMessageTv = (TextView) findViewById(R.id.message);
        mPositiveBtn = (Button) findViewById(R.id.confirm_btn);
        mNegativeBtn = (Button) findViewById(R.id.cancel_btn);
        mNeutralBtn = (Button) findViewById(R.id.neutral_btn);
        mDivider = findViewById(R.id.divider);
        mSingleLine = findViewById(R.id.single_line);
        mSecondLine = findViewById(R.id.second_line);
        mCloseImage = (ImageView) findViewById(R.id.close_img);
        mOptionBox = (CheckBox) findViewById(R.id.option_checkbox);
        mOptionBtn = (TextView) findViewById(R.id.option_btn);
        mOptionArrow = (ImageView) findViewById(R.id.option_arrow);
        mOptionLayout = findViewById(R.id.option_ll);
        mHorizontalButtonArea = findViewById(R.id.id_btn_area);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
    }

    /**
     * The getters return the fields directly, so they return null before the dialog has gone
     * through onCreate.
     */
    public ImageView getIconView() {
        return mIconImage;
    }

    public TextView getTitleView() {
        return mTitleTv;
    }

    public TextView getMessageView() {
        return mMessageTv;
    }

    public Button getNegativeBtn() {
        return mNegativeBtn;
    }

    public Button getNeutralBtn() {
        return mNeutralBtn;
    }

    public Button getPositiveBtn() {
        return mPositiveBtn;
    }

    public View getOptionLayout() {
        return mOptionLayout;
    }

    public TextView getOptionBtn() {
        return mOptionBtn;
    }

    public CheckBox getOptionBox() {
        return mOptionBox;
    }

    /**
     * Updates the window title through super and, if findViews has already run, the title text
     * view as well; before onCreate only the window title changes.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);

        if (mTitleTv != null) {
            mTitleTv.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Same as the text overload, but the text view resolves the string resource itself.
        super.setTitle(titleId);

        if (mTitleTv != null) {
            mTitleTv.setText(titleId);
        }
    }

    /**
     * Only changes an existing message view; calling it before the dialog is created does nothing,
     * and it does not change visibility, so a message view hidden by create() stays hidden.
     */
    public void setMessage(CharSequence message) {

        if (mMessageTv != null) {
            mMessageTv.setText(message);
        }
    }

    public void setMessage(int messageId) {

        if (mMessageTv != null) {
            mMessageTv.setText(messageId);
        }
    }

    /**
     * The button setters on the dialog change only the text; visibility and listeners stay as
     * create() left them, so a button hidden for lack of text stays hidden.
     */
    public void setPositiveButton(CharSequence message) {
        if (mPositiveBtn != null) {
            mPositiveBtn.setText(message);
        }
    }

    public void setPositiveButton(int messageId) {
        if (mPositiveBtn != null) {
            mPositiveBtn.setText(messageId);
        }
    }

    public void setNegativeButton(CharSequence message) {
        if (mNegativeBtn != null) {
            mNegativeBtn.setText(message);
        }
    }

    public void setNegativeButton(int messageId) {
        if (mNegativeBtn != null) {
            mNegativeBtn.setText(messageId);
        }
    }

    public void setNeutralButton(CharSequence message) {
        if (mNeutralBtn != null) {
            mNeutralBtn.setText(message);
        }
    }

    public void setNeutralButton(int messageId) {
        if (mNeutralBtn != null) {
            mNeutralBtn.setText(messageId);
        }
    }

    /**
     * {@link GeneralAlertDialog}生成器（Builder）基类。
     *
     * @param <T> {@link GeneralAlertDialog} 或其子类
     * @param <V> {@link AbstractBuilder}子类
     *
     */
    public static class AbstractBuilder<T extends GeneralAlertDialog, V extends AbstractBuilder<T, V>> {

        /**
         * 方向常量：水平
         */
        public static final int ORIENTATION_HORIZONTAL = 0;
        /**
         * 方向常量：垂直
         */
        public static final int ORIENTATION_VERTICAL   = 1;

        /**
         * Content height limit in dp, converted to pixels with dp2px when create() posts
         * LimitContentHeightRunnable; at density 2.0 it becomes 340 * 2 + 0.5 = 680 px.
         */
        private static final int MAX_LIMIT_HEIGHT = 340;
        /**
         * Default top margin in dp for emotion-style layouts, converted once in the constructor;
         * at density 3.0 it becomes 25 * 3 + 0.5 = 75 px.
         */
        private static final int EMOTION_TOP_MARGIN = 25;

        //参数配置
        private Activity                          mActivity;
        /**
         * Color keys passed to StyleTheme.getColor by forceDark while the dark theme is
         * temporarily active.
         */
        private String                            refTitleColor   = "$base_level1_CLR";
        private String                            refMessageColor = "$base_level2_CLR";
        private String                            refLineColor    = "$base_line_CLR";

        /**
         * Layout resource chosen by create(); it is overwritten on every create() call.
         */
        private int                  mLayoutId;
        private int                               mOptionBtnColor;
        private int                               mPositiveBtnColor;
        private int                               mNegativeBtnColor;
        private int                               mNeutralBtnColor;
        /**
         * Compared with ORIENTATION_HORIZONTAL and ORIENTATION_VERTICAL; any other value counts as
         * neither and create() falls back to the non-vertical layouts.
         */
        private int                               mOrientation;
        /**
         * Applied to the message text view only when a message is set.
         */
        private int                               mMessageGravity = Gravity.CENTER;
        private View.OnClickListener              mCloseBtnListener;
        private CompoundButton.OnCheckedChangeListener mCheckboxListener;
        private View.OnClickListener              mOptionBtnListener;
        // button 文字
        private CharSequence mPositiveBtnText;
        private CharSequence mNegativeBtnText;
        private CharSequence mNeutralBtnText;
        //标题栏
        private CharSequence mTitle;
        private CharSequence mMessage;
        private CharSequence mOptionMsg;
        //按钮回调
        private DialogInterface.OnClickListener mPositiveBtnListener;
        private DialogInterface.OnClickListener mNegativeBtnListener;
        private DialogInterface.OnClickListener mNeutralBtnListener;

        private DialogInterface.OnDismissListener mDismissListener;
        private DialogInterface.OnCancelListener mCancelListener;
        /**
         * Only affects the emotion vertical layout choice; other layouts are picked without it.
         */
        private boolean mShowCloseBtn    = false;
        /**
         * Written by both setCancelable and setModal, so whichever is called last wins.
         */
        private boolean mCancelable      = true;
        private boolean mCancelOnTouchOutside = false;
        /**
         * When true, every button and the close image dismiss the dialog after running their
         * listener.
         */
        private boolean mAutoDismiss     = true;
        private boolean mEmotionStyle = false;
        private boolean mShowOptionIcon  = true;
        private boolean mShowOptionCheckbox = true;
        private boolean mIsVipStyle      = false;

        private Typeface mOptionBtnTypeface = null;
        private Typeface mPositiveBtnTypeface = null;
        private Typeface mNegativeBtnTypeface = null;
        private Typeface mNeutralBtnTypeface = null;

        //View
        private View mRootView;
        private View mContentView;
        /**
         * When it is still null at create() time and a content view is used, create() stores
         * wrap-content params here, so later create() calls reuse them.
         */
        private ViewGroup.LayoutParams mContentLp = null;

        private Drawable          mImgDrawable;
        private Drawable          mOptionIconDrawable;

        /**
         * Window dim amount passed to Window.setDimAmount, where 0 means no dimming and 1 means
         * fully dark.
         */
        private float mDim                = 0.6f;
        /**
         * Pixel value used as the top margin of the emotion layout; the constructor derives it
         * from EMOTION_TOP_MARGIN and setTopMargin replaces it with a raw pixel value.
         */
        private int mTopMargin;
        private int                               mGravity           = Gravity.CENTER;

        /**
         * Public and also read through isForceDark(); create() copies both flags onto the dialog.
         */
        public boolean isForceDark       = false;
        public boolean isForceGray       = false;

        /**
         * Shorter constructors default to horizontal orientation and non-emotion style.
         */
        public AbstractBuilder(Activity activity) {
            this(activity, ORIENTATION_HORIZONTAL);
        }

        public AbstractBuilder(Activity activity, int orientation) {
            this(activity, orientation, false);
        }

        /**
         * Resolves the default top margin and the default button and option colors from the
         * activity right away, so they follow the resources in effect at construction time.
         */
        public AbstractBuilder(Activity activity, int orientation, boolean isEmotion) {
            mActivity = activity;
            mOrientation = orientation;
            mEmotionStyle = isEmotion;
            mTopMargin = dp2px(activity, EMOTION_TOP_MARGIN);
            mOptionBtnColor = PermissionChecker.getColor(activity, R.color.base_level1_CLR);
            //默认文字颜色，包括按钮
            mPositiveBtnColor = PermissionChecker.getColor(activity, R.color.base_level1_CLR);
            mNegativeBtnColor = PermissionChecker.getColor(activity, R.color.base_level1_CLR);
            mNeutralBtnColor = PermissionChecker.getColor(activity, R.color.base_level1_CLR);

        }

        /**
         * @param position Dialog中图片的资源id
         *
         * @return
         */
        public V setImage(int position) {
            // Resolves the drawable immediately through Activity.getDrawable; a missing resource
            // id throws here rather than in create().
            mImgDrawable = mActivity.getDrawable(position);

            return (V) this;
        }

        /**
         * @param img Dialog中位图
         *
         * @return
         */
        public V setImage(Bitmap img) {
            // A null bitmap is ignored and keeps any earlier image, unlike setImage(Drawable),
            // where null clears it.
            if (img != null) {
                mImgDrawable = new BitmapDrawable(img);
            }

            return (V) this;
        }

        /**
         * @param img Dialog中位图
         *
         * @return
         */
        public V setImage(Drawable img) {
            // Passing null clears the image; create() then hides the icon view unless emotion
            // style is on.
            mImgDrawable = img;

            return (V) this;
        }

        /**
         * @param img Dialog中位图
         *
         * @return
         */
        public V setOptionIcon(Bitmap img) {
            // A null bitmap is ignored and keeps any earlier option icon.
            if (img != null) {
                mOptionIconDrawable = new BitmapDrawable(img);
            }

            return (V) this;
        }

        /**
         * @param img Dialog中位图
         *
         * @return
         */
        public V setOptionIcon(Drawable img) {
            // Passing null makes applyOptionButton fall back to the layout's arrow drawable.
            mOptionIconDrawable = img;

            return (V) this;
        }

        /**
         * @param title Dialog中Title
         *
         * @return
         */
        public V setTitle(CharSequence title) {
            mTitle = title;

            return (V) this;
        }

        /**
         * @param title Dialog中Title
         *
         * @return
         */
        public V setTitle(int title) {
            // The string is resolved now, so a configuration change after this call does not
            // update it.
            mTitle = mActivity.getText(title);

            return (V) this;
        }

        /**
         * @param msg Dialog中Message
         *
         * @return
         */
        public V setMessage(CharSequence msg) {
            mMessage = msg;

            return (V) this;
        }

        /**
         * @param msg Dialog中Message
         *
         * @return
         */
        public V setMessage(int msg) {
            mMessage = mActivity.getText(msg);

            return (V) this;
        }

        /**
         * 设置正向按钮文字和事件处理
         *
         * @param text  正向按钮文字
         * @param click 正向事件处理实例
         *
         * @return
         */
        public V setPositiveButton(CharSequence text, final DialogInterface.OnClickListener click) {
            // The text alone decides whether the positive button is shown: an empty or null text
            // hides it in create() and discards the listener.
            mPositiveBtnText = text;
            mPositiveBtnListener = click;
            return (V) this;
        }

        /**
         * 设置正向按钮文字和事件处理
         *
         * @param text 正向按钮文字
         * @param click 正向事件处理实例
         * @return
         */
        public V setPositiveButton(int text, final DialogInterface.OnClickListener click) {
            // Resolves the string resource and delegates, so both overloads behave the same.
            return setPositiveButton(mActivity.getText(text), click);
        }

        /**
         * 设置负向按钮文字和事件处理
         *
         * @param text  负向按钮文字
         * @param click 负向事件处理实例
         *
         * @return
         */
        public V setNegativeButton(CharSequence text, final DialogInterface.OnClickListener click) {
            // An empty text hides the negative button and the separator line in create().
            mNegativeBtnText = text;
            mNegativeBtnListener = click;
            return (V) this;
        }

        /**
         * 设置负向按钮文字和事件处理
         *
         * @param text 负向按钮文字
         * @param click 负向事件处理实例
         * @return
         */
        public V setNegativeButton(int text, final DialogInterface.OnClickListener click) {
            return setNegativeButton(mActivity.getText(text), click);
        }

        /**
         * 设置中间按钮文字和事件处理
         *
         * @param text  中立按钮文字
         * @param click 中立事件处理实例
         *
         * @return
         */
        public V setNeutralButton(CharSequence text, final DialogInterface.OnClickListener click) {
            // The neutral button is shown only when the positive, negative and neutral texts are
            // all non-empty; for example, positive plus neutral text without a negative text hides
            // the neutral button.
            mNeutralBtnText = text;
            mNeutralBtnListener = click;
            return (V) this;
        }

        /**
         * 设置中立按钮文字和事件处理
         *
         * @param text 中立按钮文字
         * @param click 中立事件处理实例
         * @return
         */
        public V setNeutralButton(int text, final DialogInterface.OnClickListener click) {
            return setNeutralButton(mActivity.getText(text), click);
        }

        /**
         * 设置正向按钮文字样式
         *
         * @param style 正向按钮文字样式
         * @return
         */
        public V setPositiveButtonTypeface(Typeface style) {
            // A null typeface leaves the button with the typeface from its layout.
            mPositiveBtnTypeface = style;

            return (V) this;
        }

        /**
         * 设置正向按钮文字样式
         *
         * @param style 正向按钮文字样式
         * @return
         */
        public V setPositiveButtonTypeface(int style) {
            // Typeface.defaultFromStyle maps a style constant such as Typeface.BOLD to the default
            // family in that style.
            return setPositiveButtonTypeface(Typeface.defaultFromStyle(style));
        }

        /**
         * 设置负向按钮文字样式
         *
         * @param style  负向按钮文字样式
         *
         * @return
         */
        public V setNegativeButtonTypeface(Typeface style) {
            mNegativeBtnTypeface = style;

            return (V) this;
        }

        /**
         * 设置负向按钮文字样式
         *
         * @param style 负向按钮文字样式
         * @return
         */
        public V setNegativeButtonTypeface(int style) {
            return setNegativeButtonTypeface(Typeface.defaultFromStyle(style));
        }

        /**
         * 设置中间按钮文字样式
         *
         * @param style  中间按钮文字样式
         *
         * @return
         */
        public V setNeutralButtonTypeface(Typeface style) {
            mNeutralBtnTypeface = style;

            return (V) this;
        }

        /**
         * 设置中间按钮文字样式
         *
         * @param style 中间按钮文字样式
         * @return
         */
        public V setNeutralButtonTypeface(int style) {
            return setNeutralButtonTypeface(Typeface.defaultFromStyle(style));
        }

        /**
         * 设置关闭按钮事件处理
         *
         * @param click 关闭事件处理实例
         *
         * @return
         */
        public V setCloseButtonListener(final View.OnClickListener click) {
            // Runs before autoDismiss when the close image is tapped; it is wired only when the
            // chosen layout contains close_img.
            mCloseBtnListener = click;
            return (V) this;
        }

        /**
         * 设置是否显示关闭按钮
         *
         * @param show 是否显示
         *
         * @return
         */
        public V setShowCloseButton(boolean show) {
            // Only changes the layout when both emotion style and vertical orientation are set.
            mShowCloseBtn = show;
            return (V) this;
        }

        /**
         * 设置Dialog处于Back状态下，是否退出Dialog<br/>
         * 该方法与{@link #setCanceledOnTouchOutside(boolean)}完全分开，不关联
         *
         * @param cancelable 是否退出Dialog
         *
         * @return
         */
        public V setCancelable(boolean cancelable) {
            // Passed to Dialog.setCancelable, which controls the Back key.
            mCancelable = cancelable;
            return (V) this;
        }

        /**
         * 是否允许点屏幕退出Dialog
         *
         * @param cancel 是否允许点屏幕退出
         *
         * @return
         */
        public V setCanceledOnTouchOutside(boolean cancel) {
            mCancelOnTouchOutside = cancel;
            return (V) this;
        }

        /**
         * 设置Dialog是否为模态，模态时不可通过Back退出
         *
         * @param modal 是否模态
         *
         * @return
         */
        public V setModal(boolean modal) {
            // Shares the field with setCancelable: setModal(true) is equivalent to
            // setCancelable(false).
            mCancelable = !modal;
            return (V) this;
        }

        /**
         * 是否点击按钮后自动退出
         *
         * @param auto 按钮点击自动退出
         *
         * @return
         */
        public V setAutoDismiss(boolean auto) {
            // When set to false, the button listeners run but the dialog stays open until the
            // caller dismisses it.
            mAutoDismiss = auto;
            return (V) this;
        }

        /**
         * 设置可选按钮图标
         *
         * @param drawable 图标资源id
         *
         * @return
         */
        public V setOptionIcon(int drawable) {
            // Resolved immediately through Activity.getDrawable and tinted with the option color
            // in create().
            mOptionIconDrawable = mActivity.getDrawable(drawable);

            return (V) this;
        }

        /**
         * 设置可选按钮图标
         * <p>ImageView中的{@link Drawable}
         *
         * @param visible 是否可见
         *
         * @return
         */
        public V setOptionIconVisible(boolean visible) {
            // Consulted only when no option icon drawable was set; a custom icon is always shown.
            mShowOptionIcon = visible;
            return (V) this;
        }

        /**
         * 设置可选按钮多选框(checkbox)
         *
         * @param visible 是否可见
         *
         * @return
         */
        public V setOptionCheckable(boolean visible) {
            // Controls the checkbox visibility in the option row; the row itself depends only on
            // the option text.
            mShowOptionCheckbox = visible;
            return (V) this;
        }

        /**
         * 设置可选按钮文字和事件处理
         *
         * @param message   可选按钮文字
         *
         * @param onClick 可选按钮事件处理
         *
         * @return
         */
        public V setOptionButton(CharSequence message, final View.OnClickListener onClick) {
            // An empty text hides the whole option row; the listener is attached to the row view,
            // not only the text.
            mOptionMsg = message;
            mOptionBtnListener = onClick;
            return (V) this;
        }

        /**
         * 设置可选按钮文字和事件处理
         *
         * @param message 可选按钮文字
         * @param onClick 可选按钮事件处理
         * @return
         */
        public V setOptionButton(int message, final View.OnClickListener onClick) {
            return setOptionButton(mActivity.getText(message), onClick);
        }

        /**
         * 设置文字样式
         *
         * @param style 新字体样式
         *
         * @return
         */
        public V setOptionButtonTypeface(Typeface style) {
            mOptionBtnTypeface = style;

            return (V) this;
        }

        /**
         * 设置可选按钮文字样式
         *
         * @param style 可选按钮文字样式
         *
         * @return
         */
        public V setOptionButtonTypeface(int style) {
            return setOptionButtonTypeface(Typeface.defaultFromStyle(style));
        }

        /**
         * 设置可选按钮文字颜色
         *
         * @param color 可选按钮文字颜色
         *
         * @return
         */
        public V setOptionButtonTextColor(int color) {
            // Besides the text color, this value picks the arrow and checkbox drawable levels and
            // the tint in applyOptionButton.
            mOptionBtnColor = color;

            return (V) this;
        }

        /**
         * 设置可选按钮文字颜色
         *
         * @param color   可选按钮文字颜色
         *
         * @param context 相应Context
         *
         * @return
         */
        public V setOptionButtonTextColorRes(int color, Context context) {
            // With a null context the call is ignored and the previous color stays.
            if (context != null) {
                mOptionBtnColor = PermissionChecker.getColor(context, color);
            }

            return (V) this;
        }

        /**
         * Set on the checkbox only when non-null, and only if the option row is shown.
         */
        public V setOptionCheckedChangeLisenter(CompoundButton.OnCheckedChangeListener listener) {
            mCheckboxListener = listener;
            return (V) this;
        }

        /**
         * 设置正向按钮文字颜色
         *
         * @param color 正向按钮文字颜色
         *
         * @return
         */
        public V setPositiveButtonTxtColor(int color) {
            // Applied only if it differs from the default button color, so setting exactly that
            // color leaves the layout's color.
            mPositiveBtnColor = color;
            return (V) this;
        }

        /**
         * 设置负向按钮文字颜色
         *
         * @param color 负向按钮文字颜色
         *
         * @return
         */
        public V setNegativeButtonTxtColor(int color) {
            mNegativeBtnColor = color;
            return (V) this;
        }

        /**
         * 设置中立按钮文字颜色
         *
         * @param color 中立按钮文字颜色
         *
         * @return
         */
        public V setNeutralButtonTxtColor(int color) {
            mNeutralBtnColor = color;
            return (V) this;
        }

        /**
         * 设置Dialog监听器
         *
         * @param dismissListener Dialog监听器
         *
         * @return
         */
        public V setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
            // Registered on the dialog only when non-null.
            mDismissListener = dismissListener;
            return (V) this;
        }

        /**
         * 设置Dialog监听器
         *
         * @param cancelListener Dialog监听器
         *
         * @return
         */
        public V setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
            // Registered only when non-null; Dialog calls it when the dialog is cancelled, for
            // example by Back when cancelable.
            mCancelListener = cancelListener;
            return (V) this;
        }

        /**
         * 设置Dialog背景变暗的程度
         *
         * @param dim 变暗程度
         *
         * @return
         */
        public V setDimValue(float dim) {
            // Applied to the window at create() time only when the dialog has a window.
            mDim = dim;
            return (V) this;
        }

        /**
         * 设置Dialog窗口位置
         *
         * @param gravity 窗口位置
         *
         * @return
         */
        public V setGravity(int gravity) {
            // Window gravity, for example Gravity.BOTTOM to place the dialog at the bottom of the
            // screen.
            mGravity = gravity;
            return (V) this;
        }

        /**
         * 设置是否为情感弹窗
         *
         * @param isEmotion 是否情感弹窗
         *
         * @return
         */
        public V setEmotional(boolean isEmotion) {
            // Emotion style changes the layout choice, always shows the icon view, scales a bitmap
            // image to its aspect ratio, applies mTopMargin and adjusts the message margin when
            // there is no title.
            mEmotionStyle = isEmotion;
            return (V) this;
        }

        /**
         * @param view 要在Dialog中使用的View
         *
         * @return
         */
        public V setContentView(View view) {
            // Used only when no message is set, because the message takes priority in create().
            mContentView = view;
            return (V) this;
        }

        /**
         * @param view         Dialog中放置的view
         * @param layoutParams Dialog中放置的View的LayoutParams
         *
         * @return
         */
        public V setContentView(View view, ViewGroup.LayoutParams layoutParams) {
            // The params are used when the view is added; without them create() uses wrap-content
            // in both directions.
            mContentView = view;
            mContentLp = layoutParams;
            return (V) this;
        }

        /**
         * 定义Dialog消息布局重心
         *
         * @param messageGravity 重心位置
         *
         * @return
         */
        public V setMessageGravity(int messageGravity) {
            // Passed to TextView.setGravity on the message view.
            mMessageGravity = messageGravity;
            return (V) this;
        }

        /**
         * 定义Dialog是否为黑暗主题
         *
         * @param forceDark 黑暗主题
         *
         * @return
         */
        public V setForceDark(boolean forceDark) {
            // Takes effect only when the system is not already in dark mode.
            isForceDark = forceDark;
            return (V) this;
        }

        /**
         * 定义Dialog是否为灰色主题
         *
         * @param forceGray 灰色主题
         *
         * @return
         */
        public V setForceGray(boolean forceGray) {
            // When true, create() renders the whole dialog view through a zero-saturation color
            // filter.
            isForceGray = forceGray;
            return (V) this;
        }

        /**
         * 定义TopMargin
         *
         * @param topMargin topMargin
         *
         * @return
         */
        public V setTopMargin(int topMargin) {
            // Takes pixels, not dp, and is applied only in emotion style.
            mTopMargin = topMargin;
            return (V) this;
        }

        /**
         * 定义Dialog是VIP风格
         *
         * @param isVipStyle VIP风格
         *
         * @return
         */
        public V setVipStyle(boolean isVipStyle) {
            // Stored and exposed through isVipStyle; create() does not read it.
            mIsVipStyle = isVipStyle;
            return (V) this;
        }

        /**
         * Every call builds a new dialog and inflates a new root view, but the builder state
         * stays, so create() can be called again with the same settings.
         */
        public T create() {
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The theme is fixed here and handed to createDialog, which subclasses can override to
            // build another dialog type.
            int theme = R.style.standard_dialog_style;
            final GeneralAlertDialog dialog = createDialog(mActivity, theme);

            // Layout choice: emotion and vertical selects the close or plain emotion vertical
            // layout, emotion alone selects the emotion layout, and otherwise orientation selects
            // between the two standard layouts.
            if (isEmotionStyle()) {
                if (isVerticalStyle()) {
                    mLayoutId = mShowCloseBtn ? R.layout.stand_emo_dialog_vertical_close : R.layout.stand_emo_dialog_vertical;
                } else {
                    mLayoutId = R.layout.stand_emo_dialog;
                }
            } else {
                mLayoutId = isVerticalStyle() ? R.layout.stand_noti_dialog_vertical
                        : R.layout.stand_noti_dialog;
            }

            // Inflated without a parent; the dialog takes the view through setContentView at the
            // end of create().
            mRootView = inflater.inflate(mLayoutId, null);

            Window window = dialog.getWindow();

            // setDimAmount and setGravity are skipped if the dialog has no window.
            if (window != null) {
                window.setDimAmount(mDim);
                window.setGravity(mGravity);
            }

            //定义布局中View
            ImageView iconImage = (ImageView) mRootView.findViewById(R.id.icon_img);
            TextView titleTv = (TextView) mRootView.findViewById(R.id.title);
            TextView messageTv = (TextView) mRootView.findViewById(R.id.message);
            //定义可选按钮
            LinearLayout llOption = (LinearLayout) mRootView.findViewById(R.id.option_ll);
            Button positiveBtn = (Button) mRootView.findViewById(R.id.confirm_btn);
            Button negativeBtn = (Button) mRootView.findViewById(R.id.cancel_btn);
            Button neutralBtn = (Button) mRootView.findViewById(R.id.neutral_btn);
            LinearLayout layoutContent = (LinearLayout) mRootView.findViewById(R.id.ll_content);
            ImageView imgCloseBtn = (ImageView) mRootView.findViewById(R.id.close_img);
            View divider = mRootView.findViewById(R.id.divider);
            View singleLine = mRootView.findViewById(R.id.single_line);
            View secondLine = mRootView.findViewById(R.id.second_line);
            View layout = mRootView.findViewById(R.id.layout);
            // Both params objects are kept so that weights can be changed in place later, giving
            // the remaining title or content weight 1 when the other is missing.
            LinearLayout.LayoutParams tvparams = (LinearLayout.LayoutParams) titleTv.getLayoutParams();
            LinearLayout.LayoutParams layoutContentParam=(LinearLayout.LayoutParams) layoutContent.getLayoutParams();

            //传递进来的图片为空
            if (!isEmotionStyle() && mImgDrawable == null) {
                iconImage.setVisibility(View.GONE);
            } else {
                iconImage.setVisibility(View.VISIBLE);
            }

            if (mImgDrawable != null) {
                iconImage.setImageDrawable(mImgDrawable);
                //情感弹窗
                if (isEmotionStyle() && mImgDrawable instanceof BitmapDrawable) {
                    if (((BitmapDrawable) mImgDrawable).getBitmap() != null) {
                        Bitmap bitmap = ((BitmapDrawable) mImgDrawable).getBitmap();
                        ViewGroup.LayoutParams imgLp = iconImage.getLayoutParams();
                        imgLp.height = imgLp.width * bitmap.getHeight() / bitmap.getWidth();
                        iconImage.setLayoutParams(imgLp);
                    }
                }
            }

            //情感弹窗，创建布局边距
            if (isEmotionStyle()) {
                // Moves the emotion card down by mTopMargin pixels, but only when its params
                // support margins.
                LinearLayout linearLayout = (LinearLayout) mRootView.findViewById(R.id.layout);
                ViewGroup.LayoutParams setiLayoutParams = linearLayout.getLayoutParams();
                if (setiLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) setiLayoutParams).topMargin = mTopMargin;
                    linearLayout.setLayoutParams(setiLayoutParams);
                }
            }

            //定义标题
            if (!TextUtils.isEmpty(mTitle)) {
                titleTv.setText(mTitle);
                titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                titleTv.setVisibility(View.GONE);
                layoutContentParam.weight = 1;
            }

            //定义按钮文字样式
            if (mPositiveBtnTypeface != null) {
                positiveBtn.setTypeface(mPositiveBtnTypeface);
            }

            if (mNegativeBtnTypeface != null) {
                negativeBtn.setTypeface(mNegativeBtnTypeface);
            }

            if (mNeutralBtnTypeface != null) {
                neutralBtn.setTypeface(mNeutralBtnTypeface);
            }

            // Colors are applied before the buttons are filled in, which is harmless since text
            // color and text are independent.
            bindButtonTextColor(positiveBtn, negativeBtn, neutralBtn);

            // Only some layouts contain the close image; for the others this step is skipped.
            if (imgCloseBtn != null) {

                //点击按钮关闭接口
                imgCloseBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The caller's listener runs before the automatic dismiss.
                        if ((mCloseBtnListener) != null) {
                            mCloseBtnListener.onClick(v);
                        }

                        autoDismiss(dialog);
                    }
                });

            }

            // The option row is configured whenever the layout contains it, even when it will be
            // hidden for lack of text.
            if (llOption != null) {
                applyOptionButton(llOption);
            }

            // The neutral button and its separator are kept only when all three button texts are
            // present.
            if (hasThreeBtn()) {
                neutralBtn.setText(mNeutralBtnText);
                neutralBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mNeutralBtnListener != null) {
                            // The listener gets the dialog and BUTTON_NEUTRAL, the same shape as
                            // AlertDialog callbacks.
                            mNeutralBtnListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        }
                        autoDismiss(dialog);
                    }
                });
            } else {
                neutralBtn.setVisibility(View.GONE);
                singleLine.setVisibility(View.GONE);
            }

            // Positive and negative buttons are filled and wired here; an empty text hides the
            // button and the second separator.
            bindButtonBackground(dialog, positiveBtn, negativeBtn, secondLine);

            //定义描述信息
            if (!TextUtils.isEmpty(mMessage)) {
                // The message takes priority over a custom content view; the posted runnable waits
                // until layout gives a line count and then widens line spacing for messages of
                // more than one line.
                messageTv.setText(mMessage);
                messageTv.setGravity(mMessageGravity);
                AdjustTextViewRunnable runnable = new AdjustTextViewRunnable(messageTv);
                runnable.msgType = AdjustTextViewRunnable.ADJUST_LINE_SPACING;
                messageTv.post(runnable);
            } else if (mContentView != null) {
                // Any children from the layout are cleared so that the custom view is the only
                // content.
                layoutContent.removeAllViews();

                if (mContentLp == null) {
                    mContentLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }

                layoutContent.addView(mContentView, mContentLp);
            } else {
                // With neither message nor custom view the content area is gone and the title
                // takes weight 1.
                layoutContent.setVisibility(View.GONE);
                tvparams.weight = 1;
            }

            // In system dark mode the card switches to its dark background no matter what the
            // force-dark flag says.
            if (layout != null && ThemeUtils.isDarkMode(mActivity)) {
                layout.setBackgroundResource(R.drawable.stand_dialog_bg_dark);
            }

            // Applies forced dark colors when the flag is set and the system is not already dark;
            // afterwards a posted runnable caps the content height at MAX_LIMIT_HEIGHT once it has
            // been measured.
            forceDark(titleTv, messageTv, layout, divider, singleLine, secondLine);

            //定义content限高为340dp
            layoutContent.post(new LimitContentHeightRunnable(layoutContent, dp2px(mActivity, MAX_LIMIT_HEIGHT)));

            //设置Dialog的监听
            dialog.isForceDark = isForceDark;
            // Cancel and touch-outside settings are independent: the defaults allow Back but
            // ignore outside touches.
            dialog.isForceGray = isForceGray;
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCancelOnTouchOutside);

            if (mCancelListener != null) {
                dialog.setOnCancelListener(mCancelListener);
            }

            if (mDismissListener != null) {
                dialog.setOnDismissListener(mDismissListener);
            }

            // Runs after the message was set, so it can shift the message view when emotion style
            // has no title.
            if (isEmotionStyle()) {
                changeUIProperties(mTitle, messageTv, mMessage, layoutContent);
            }

            // Installing the root view here is what lets the dialog's onCreate find its child
            // views later.
            dialog.setContentView(mRootView);
            // Runs after the view is installed and only changes the root view's layer paint.
            forceGray();

            // Unchecked cast: createDialog returns a GeneralAlertDialog, so a subclass builder
            // with a narrower T must override createDialog to return that type.
            return (T) dialog;
        }

        /**
         * Creates and shows in one step; a BadTokenException from show, which Android throws when
         * the window token is no longer valid, is logged and the dialog is still returned unshown.
         */
        public T show() {
            T dialog = create();

            try {
                dialog.show();
            } catch (WindowManager.BadTokenException exce) {
                Logger2.logError(TAG, exce);
            }

            return dialog;
        }

        /**
         * 创建Dialog实例
         *
         * @return
         */
        public GeneralAlertDialog createDialog(Activity context, int theme) {
            // Factory used by create(); overriding it lets subclass builders return their own
            // dialog type.
            return new GeneralAlertDialog(context, theme);
        }

        public boolean isEmotionStyle() {
            return mEmotionStyle;
        }

        /**
         * 返回是否强制黑暗主题
         *
         * @return
         */
        public boolean isForceDark() {
            return isForceDark;
        }

        /**
         * 返回Force灰色主题
         *
         * @return
         */
        public boolean isForceGray() {
            return isForceGray;
        }

        /**
         * With the two constants, exactly one of the orientation checks is true; any other
         * orientation value makes both false.
         */
        public boolean isHorizontalStyle() {
            return mOrientation == ORIENTATION_HORIZONTAL;
        }

        public boolean isVerticalStyle() {
            return mOrientation == ORIENTATION_VERTICAL;
        }

        public boolean isVipStyle() {
            return mIsVipStyle;
        }

        /**
         * 按钮监听设置
         */
        private void bindButtonBackground(final GeneralAlertDialog dialog, Button positiveBtn, Button negativeBtn, View secondLine) {

            if (!TextUtils.isEmpty(mPositiveBtnText)) {
                positiveBtn.setText(mPositiveBtnText);
                // If the dialog is null the button keeps its text but has no click handler.
                if (dialog != null) {
                    positiveBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mPositiveBtnListener != null) {
                                mPositiveBtnListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            }

                            //如果按钮自动退出为TRUE，主动调用dismiss。
                            autoDismiss(dialog);
                        }
                    });
                }
            } else {
                positiveBtn.setVisibility(View.GONE);
                // Hidden when either button is missing, because it separates the positive and
                // negative buttons.
                secondLine.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mNegativeBtnText)) {
                negativeBtn.setText(mNegativeBtnText);
                if (dialog != null) {
                    negativeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mNegativeBtnListener != null) {
                                mNegativeBtnListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            }

                            //如果按钮自动退出为TRUE，主动调用dismiss。
                            autoDismiss(dialog);
                        }
                    });
                }
            } else {
                negativeBtn.setVisibility(View.GONE);
                secondLine.setVisibility(View.GONE);
            }
        }

        /**
         * 只修改与默认颜色不同的按钮文字颜色
         */
        private void bindButtonTextColor(Button positiveBtn, Button negativeBtn, Button neutralBtn) {
            // Colors equal to the default resource color are skipped, so the layout's own color
            // applies; any other color replaces it.
            if (mPositiveBtnColor != getDefaultBtnColor(mActivity)) {
                positiveBtn.setTextColor(mPositiveBtnColor);
            }

            if (mNegativeBtnColor != getDefaultBtnColor(mActivity)) {
                negativeBtn.setTextColor(mNegativeBtnColor);
            }

            if (mNeutralBtnColor != getDefaultBtnColor(mActivity)) {
                neutralBtn.setTextColor(mNeutralBtnColor);
            }
        }

        /**
         * 情感弹窗无标题时，调整内容的上边距
         *
         * @param title
         * @param contentTv
         * @param content
         * @param linearLayoutContent
         */
        private void changeUIProperties(CharSequence title, TextView contentTv, CharSequence content, LinearLayout linearLayoutContent) {
            // Only acts without a title; it edits the message view's params in place, and these
            // take effect when the root view is laid out after setContentView.
            if (contentTv != null && TextUtils.isEmpty(title)) {
                //内容上移纠正
                LinearLayout.MarginLayoutParams contentLp = (LinearLayout.MarginLayoutParams) contentTv.getLayoutParams();
                // Sets the message top margin to 9 dp converted for the message view's display
                // density.
                contentLp.topMargin = DensityUtils.dp2px(contentTv.getContext(), 9.0f);
            }
        }

        /**
         * Runs only when dark is forced and the system is not in dark mode; the dark-mode case is
         * already handled in create() by swapping the background.
         */
        private void forceDark(TextView title, TextView message, View layout, View divider, View singleLine, View secondLine) {
            if (isForceDark && !ThemeUtils.isDarkMode(mActivity)) {
                if (layout != null) {
                    layout.setBackgroundResource(R.drawable.stand_dialog_bg_dark);
                }

                // The current theme is saved, the dark theme is switched on only to resolve the
                // color keys, and the saved theme is restored at the end; skipping the restore
                // would leave the app's StyleTheme set to dark.
                String previousTheme = StyleTheme.getCurrentTheme(mActivity);
                StyleTheme.setTheme(mActivity, ThemeStore.darkTheme);

                if (title != null) {
                    title.setTextColor(StyleTheme.getColor(mActivity, refTitleColor));
                }

                if (message != null) {
                    message.setTextColor(StyleTheme.getColor(mActivity, refMessageColor));
                }

                if (divider != null) {
                    divider.setBackgroundColor(StyleTheme.getColor(mActivity, refLineColor));
                }

                if (singleLine != null) {
                    singleLine.setBackgroundColor(StyleTheme.getColor(mActivity, refLineColor));
                }

                if (secondLine != null) {
                    secondLine.setBackgroundColor(StyleTheme.getColor(mActivity, refLineColor));
                }

                // Restores the theme saved above; the colors already set on the views stay dark.
                StyleTheme.setTheme(mActivity, previousTheme);
            }
        }

        /**
         * Greys the whole dialog by drawing the root view into a hardware layer whose paint has a
         * zero-saturation color filter, so images, text and backgrounds lose color together.
         */
        private void forceGray() {
            if (isForceGray && mRootView != null) {
                Paint paint = new Paint();
                ColorMatrix colorMatrix = new ColorMatrix();
                // Saturation 0 turns each color into its luminance, giving grayscale.
                colorMatrix.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
                paint.setColorFilter(filter);
                mRootView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
            }
        }

        /**
         * Returns the checkbox's button drawable: from API 23 through the public getter, and below
         * that by reading CompoundButton's private mButtonDrawable field through reflection; if
         * the field cannot be read it returns null and the checkbox keeps its drawable.
         */
        private Drawable getButtonDrawable(CompoundButton compoundButton) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return compoundButton.getButtonDrawable();

            }

            // 低于M版本时通过反射读取
            try {
                Field field = CompoundButton.class.getDeclaredField("mButtonDrawable");
                field.setAccessible(true);
                return (Drawable) field.get(compoundButton);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * DrawableCompat.wrap gives a drawable that accepts a tint on all supported API levels,
         * and the tint is the current option button color.
         */
        private Drawable getTintDrawable(Drawable drawable) {
            Drawable tintDrawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(tintDrawable, mOptionBtnColor);
            return tintDrawable;
        }

        /**
         * Fills the option row only when it has text; it sets the arrow from a custom icon or the
         * layout's drawable, and the checkbox level or tint from the option color.
         */
        private void applyOptionButton(View view) {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.option_checkbox);
            TextView accordingBtn = (TextView) view.findViewById(R.id.option_btn);
            ImageView optionArrow = (ImageView) view.findViewById(R.id.option_arrow);

            if (!TextUtils.isEmpty(mOptionMsg)) {
                view.setVisibility(View.VISIBLE);
                accordingBtn.setText(mOptionMsg);
                // The click listener goes on the whole row, so tapping the checkbox area and the
                // text share the row handler unless the checkbox consumes the tap.
                view.setOnClickListener(mOptionBtnListener);
                accordingBtn.setTextColor(mOptionBtnColor);

                if (mOptionBtnTypeface != null) {
                    accordingBtn.setTypeface(mOptionBtnTypeface);
                }

                // 设置箭头
                if (mOptionIconDrawable != null) {
                    // A custom icon is always shown and tinted with the option color, ignoring
                    // setOptionIconVisible.
                    optionArrow.setVisibility(View.VISIBLE);
                    optionArrow.setImageDrawable(getTintDrawable(mOptionIconDrawable));
                } else {
                    // Without a custom icon the layout's arrow drawable is kept and only its level
                    // changes for the known colors.
                    optionArrow.setVisibility(mShowOptionIcon ? View.VISIBLE : View.GONE);
                    Drawable optionIcon = optionArrow.getDrawable();

                    // Known colors choose a level: green selects 1, gold selects 2, and gray or
                    // black selects 0. With the default option color base_level1_CLR the black
                    // check matches and the level is 0, unless an earlier color resolves to the
                    // same value.
                    if (mOptionBtnColor == getColorGreen(mActivity)) {
                        optionIcon.setLevel(1);
                    } else if (mOptionBtnColor == getColorGold(mActivity)) {
                        optionIcon.setLevel(2);
                    } else if (mOptionBtnColor == getColorGray(mActivity)) {
                        optionIcon.setLevel(0);
                    } else if (mOptionBtnColor == getColorBlack(mActivity)) {
                        optionIcon.setLevel(0);
                    } else {
                        // Any other color uses level 1 with the drawable tinted in that color.
                        optionIcon.setLevel(1);
                        optionArrow.setImageDrawable(getTintDrawable(optionIcon));
                    }
                }

                // 设置多选框
                if (mCheckboxListener != null) {
                    checkBox.setOnCheckedChangeListener(mCheckboxListener);
                }

                // Checkbox visibility is independent of whether a listener was given.
                checkBox.setVisibility(mShowOptionCheckbox ? View.VISIBLE : View.GONE);

                // 设置多选框样式
                Drawable buttonIcon = getButtonDrawable(checkBox);

                // A null drawable, for example when reflection fails below API 23, leaves the
                // checkbox as styled by its layout.
                if (buttonIcon != null) {
                    // Green, gray and base_level3_CLR use level 1 and gold uses level 2; any other
                    // color, the default base_level1_CLR included unless it equals one of those,
                    // uses level 0 and is tinted with the option color.
                    if (mOptionBtnColor == getColorGreen(mActivity) || mOptionBtnColor == getColorGray(mActivity) ||
                        mOptionBtnColor == getDefaultOptionalBtnColor(mActivity)) {
                        buttonIcon.setLevel(1);
                    } else if (mOptionBtnColor == getColorGold(mActivity)) {
                        buttonIcon.setLevel(2);
                    } else {
                        buttonIcon.setLevel(0);
                        checkBox.setButtonDrawable(getTintDrawable(buttonIcon));
                    }
                }
            } else {
                // An empty option text hides the row, so icon, checkbox and listener settings have
                // no visible effect.
                view.setVisibility(View.GONE);
            }
        }

        /**
         * Controls the neutral button: true only when positive, negative and neutral texts are all
         * non-empty.
         */
        private boolean hasThreeBtn() {
            return !TextUtils.isEmpty(mPositiveBtnText) && !TextUtils.isEmpty(mNegativeBtnText) && !TextUtils.isEmpty(mNeutralBtnText);
        }

        /**
         * True when the positive and neutral texts are non-empty, whatever the negative text is.
         */
        private boolean hasTwoBtn() {
            return !TextUtils.isEmpty(mPositiveBtnText) && !TextUtils.isEmpty(mNeutralBtnText);
        }

        /**
         * Does nothing when auto dismiss is off; a BadTokenException from dismiss is caught and
         * dropped, so a click during teardown does not crash.
         */
        private void autoDismiss(Dialog dialog) {

            if (mAutoDismiss) {
                try {
                    dialog.dismiss();
                } catch (WindowManager.BadTokenException exce) {
                }
            }
        }

        /**
         * Rounds to the nearest pixel by adding 0.5 before truncation; for example 25 dp at
         * density 1.5 gives 37.5 + 0.5 = 38 px.
         */
        private int dp2px(Context context, float dp) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dp * scale + 0.5);
        }

        /**
         * Posted to the content layout so that it runs after a layout pass, when getHeight
         * reflects the measured size.
         */
        public static class LimitContentHeightRunnable implements Runnable {

            private View layout;
            private int  maxHeight;

            public LimitContentHeightRunnable(View layout, int maxHeight) {
                this.layout = layout;
                this.maxHeight = maxHeight;
            }

            @Override
            public void run() {

                // Only shrinks: content at or under the limit keeps its params; for example 900 px
                // content with a 680 px limit gets its height fixed at 680 px.
                if (layout.getHeight() > maxHeight) {
                    ViewGroup.LayoutParams params = layout.getLayoutParams();
                    params.height = maxHeight;
                    layout.setLayoutParams(params);
                }
            }
        }

        /**
         * Posted to the message view so that getLineCount is valid; messages of one line or less
         * are left unchanged.
         */
        public static class AdjustTextViewRunnable implements Runnable {

            /**
             * ADJUST_TEXT_SIZE sets 15 dip text and then re-posts itself as ADJUST_LINE_SPACING;
             * create() starts directly with ADJUST_LINE_SPACING.
             */
            public static final int ADJUST_TEXT_SIZE    = 1;
            public static final int ADJUST_LINE_SPACING = 2;

            public TextView textView;
            /**
             * Step to run next; 0 means finished, so a later run after the last step does nothing.
             */
            public int      msgType = 0;

            public AdjustTextViewRunnable(TextView textView) {
                this.textView = textView;
            }

            @Override
            public void run() {
                // Also returns early before layout, while the line count is still 0.
                if (textView.getLineCount() <= 1) {
                    return;
                }

                // Changing the text size changes wrapping, so the line spacing step is re-posted
                // to run after the next layout.
                if (msgType == ADJUST_TEXT_SIZE) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    msgType = ADJUST_LINE_SPACING;
                    textView.post(this);
                } else if (msgType == ADJUST_LINE_SPACING) {
                    // Keeps the font's spacing and multiplies it by 1.2; for example 20 px lines
                    // become 24 px apart.
                    textView.setLineSpacing(0f, 1.2f);
                    msgType = 0;
                }
            }
        }
    }

    /**
     * 支持标准窗口
     */
    public static class Builder extends AbstractBuilder<GeneralAlertDialog, Builder> {
        /**
         * @param context
         */
        public Builder(Activity context) {
            // Concrete builder for plain GeneralAlertDialog; it inherits createDialog unchanged,
            // so the cast in create() always holds for this type.
            super(context);
        }

        public Builder(Activity activity, int orientation) {
            super(activity, orientation);
        }

        public Builder(Activity activity, int orientation, boolean emotionStyle) {
            super(activity, orientation, emotionStyle);
        }

    }

}
