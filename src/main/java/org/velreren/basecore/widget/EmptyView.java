/*
 * Builds a status page in code: an animation, a message line under it and an optional button under
 * that, inside a RelativeLayout. The constructors create these child views, find them again by id
 * and apply any EmptyView XML attributes. Callers then choose a state through the show methods,
 * which swap in a Lottie animation, loop it, and end by calling setNetError. For a network error,
 * setNetError adds a styled refresh button and turns part of the message into a link that reports
 * taps through TipsClickListener. The refresh button passes its tap on to this view's own click
 * listener. The force-dark and diagnose flags are read only when a show method runs.
 */
package org.velreren.basecore.widget;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.airbnb.lottie.LottieAnimationView;

import device.DisplayUtils;
import device.DisplayUtils;

import app.restrictions.con;

import app.log3.Logger2;

import java.lang.ref.WeakReference;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.widget.R;

import app.theme4.ThemeUtils;

/**
 * 提供不同样式的状态页
 *
 */

public class EmptyView extends RelativeLayout {

    /**
     * Message color for the network-error text outside force-dark mode. Every constructor sets it
     * from a theme color before initViews runs, and setNetErrorTxtColor can replace it.
     */
    private int mNetErrorTxtColor;

    private Button mEmptyButton;

    /**
     * Declared as LottieAnimationView but created as a SafeLottieView by createRootView.
     * getImageView returns this same object.
     */
    private LottieAnimationView mEmptyImg;

    private TextView mEmptyText;

    /**
     * Chooses which sentence setTextClickableSpan builds and which range of characters in it
     * becomes tappable.
     */
    private boolean networkDiagnoseEnable = false;
    /**
     * Only setForceDarkModel writes this, and only to true. It picks dark animations, colors and
     * button background at the next show call but does not restyle what is already on screen.
     */
    private boolean isForceDark = false;
    /**
     * May be null. Taps on the message link are then ignored.
     */
    private TipsClickListener mTipsClickListener;

    public EmptyView(Context context) {
        super(context);
        mNetErrorTxtColor = con.b(getContext(), R.color.base_level3_CLR);
        initViews(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNetErrorTxtColor = con.b(getContext(), R.color.base_level3_CLR);
        initViews(context, attrs);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mNetErrorTxtColor = con.b(getContext(), R.color.base_level3_CLR);
        initViews(context, attrs);
    }

    /**
     * The four-argument super constructor exists only from Lollipop on, and the annotation records
     * that requirement.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr,
                     int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mNetErrorTxtColor = con.b(getContext(), R.color.base_level3_CLR);
        initViews(context, attrs);
    }

    public LottieAnimationView getLottieView() {
        return mEmptyImg;
    }

    public Button getButton() {
        return mEmptyButton;
    }

    public TextView getTextView() {
        return mEmptyText;
    }

    /**
     * Returns the same object as getLottieView, typed as ImageView.
     */
    public ImageView getImageView() {
        return mEmptyImg;
    }

    /**
     * Each attribute is optional and is read only when present, so any view whose attribute is
     * absent keeps the defaults that createRootView gave it.
     */
    private void initViews(Context context, AttributeSet attrs) {
        // the root view always matches the parent's width.
        RelativeLayout.LayoutParams rootViewLP =
            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(createRootView(context), rootViewLP);

        // These lookups depend on createRootView assigning these ids. The update listener cancels
        // the animation whenever the image is not visible.
        mEmptyImg = (LottieAnimationView) findViewById(R.id.empty_image);
        mEmptyImg.addAnimatorUpdateListener(new LottieListener(mEmptyImg));
        mEmptyText = (TextView) findViewById(R.id.empty_text);
        mEmptyButton = (Button) findViewById(R.id.empty_btn);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EmptyView);
            if (a.hasValue(R.styleable.EmptyView_imgSrc)) {
                Drawable dra = a.getDrawable(R.styleable.EmptyView_imgSrc);
                mEmptyImg.setImageDrawable(dra);
            }

            // The margins are written into the image's existing params, which are then set back on
            // the view so that the new values take effect in layout.
            RelativeLayout.LayoutParams lLayoutParams = (RelativeLayout.LayoutParams) mEmptyImg.getLayoutParams();
            if (a.hasValue(R.styleable.EmptyView_imgMarginTop)) {
                int margintop = a.getDimensionPixelSize(R.styleable.EmptyView_imgMarginTop, 280);
                if(lLayoutParams != null){
                    lLayoutParams.topMargin = margintop;
                }
            }

            if (a.hasValue(R.styleable.EmptyView_imgMarginBottom)) {
                int marginbottom = a.getDimensionPixelSize(R.styleable.EmptyView_imgMarginBottom, 14);
                if(lLayoutParams != null){
                    lLayoutParams.bottomMargin = marginbottom;
                }
            }

            mEmptyImg.setLayoutParams(lLayoutParams);

            // The assets folder is set before setAnimation so that the animation's images resolve
            // from it. Loop and auto-play are applied only when a file name is given.
            if (a.hasValue(R.styleable.EmptyView_lottieFileName)) {
                if (a.hasValue(R.styleable.EmptyView_lottieImageAssetsFolder)) {
                    String lottieImagePath = a.getString(R.styleable.EmptyView_lottieImageAssetsFolder);
                    mEmptyImg.setImageAssetsFolder(lottieImagePath);
                }
                String jsonName = a.getString(R.styleable.EmptyView_lottieFileName);
                mEmptyImg.setAnimation(jsonName);
                if (a.hasValue(R.styleable.EmptyView_lottieLoop)) {
                    Boolean loop = a.getBoolean(R.styleable.EmptyView_lottieLoop, true);
                    mEmptyImg.loop(loop);
                }
                if (a.hasValue(R.styleable.EmptyView_lottieAutoPlay)) {
                    Boolean autoPlay = a.getBoolean(R.styleable.EmptyView_lottieAutoPlay, false);
                    if (autoPlay) {
                        mEmptyImg.playAnimation();
                    }
                }
            }

            if (a.hasValue(R.styleable.EmptyView_text)) {
                CharSequence txt = a.getText(R.styleable.EmptyView_text);
                mEmptyText.setText(txt);
            }
            if (a.hasValue(R.styleable.EmptyView_textColor)) {
                int color = a.getColor(R.styleable.EmptyView_textColor, Color.parseColor("#8b8b8b"));
                mEmptyText.setTextColor(color);
            }
            // When attributes are present, the button stays hidden unless showBtn is true.
            // Background, text and text color change only its look.
            boolean showBtn = a.hasValue(R.styleable.EmptyView_showBtn) ? a.getBoolean(R.styleable.EmptyView_showBtn, false) : false;
            mEmptyButton.setVisibility(showBtn ? VISIBLE : GONE);
            if (a.hasValue(R.styleable.EmptyView_btnBackground)) {
                Drawable dra = a.getDrawable(R.styleable.EmptyView_btnBackground);
                mEmptyButton.setBackground(dra);
            }
            if (a.hasValue(R.styleable.EmptyView_btnText)) {
                CharSequence txt = a.getText(R.styleable.EmptyView_btnText);
                mEmptyButton.setText(txt);
            }
            if (a.hasValue(R.styleable.EmptyView_btnTextColor)) {
                int color = a.getColor(R.styleable.EmptyView_btnTextColor, Color.parseColor("#0FD651"));
                mEmptyButton.setTextColor(color);
            }
            // The typed array goes back to the framework here and must not be read after this
            // call.
            a.recycle();
        }
    }

    /**
     * Builds the tree a layout file would: the image at the top, the message centered below it and
     * a hidden button below the message. Each view is positioned with RelativeLayout rules against
     * its sibling's id.
     */
    private View createRootView(Context context) {

		if (Logger2.isDebug()) {
			Logger2.log("X2C",
					   String.format("===> use X2C inflate layout : R.layout.empty_view_page"));
        }
        Resources r = context.getResources();
        RelativeLayout rvEmpryPage = new RelativeLayout(context);
        rvEmpryPage.setId(R.id.empty_page_container);
        //empty
        ImageView imgvEmpty = new SafeLottieView(context);
        // Height is 48 percent of the shorter screen side. For example, a 1080 x 2340 px screen
        // gives 1080 * 0.48 = 518.4, which is truncated to 518 px.
        int imgHeight = (int) (Math.min(DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context)) * 0.48F);
        RelativeLayout.LayoutParams EmptyLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT ,imgHeight);
        imgvEmpty.setId(R.id.empty_image);
        // -1 is RelativeLayout.TRUE, which switches the rule on.
        EmptyLP.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        EmptyLP.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, r.getDisplayMetrics());
        imgvEmpty.setLayoutParams(EmptyLP);
        rvEmpryPage.addView(imgvEmpty);
        //txtv_message
        TextView txtvMessage = new TextView(context);
        RelativeLayout.LayoutParams dlywLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txtvMessage.setId(R.id.empty_text);
        dlywLP.addRule(RelativeLayout.BELOW, R.id.empty_image);
        dlywLP.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        txtvMessage.setGravity(Gravity.CENTER);
        txtvMessage.setText(R.string.empty_nothing);
        txtvMessage.setTextColor(con.b(getContext(), R.color.base_level3_CLR));
        txtvMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        txtvMessage.setLayoutParams(dlywLP);
        rvEmpryPage.addView(txtvMessage);
        //button
        Button btnLogin = new Button(context);
        RelativeLayout.LayoutParams loginLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnLogin.setId(R.id.empty_btn);
        loginLP.addRule(RelativeLayout.BELOW, R.id.empty_text);
        loginLP.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        // Converts 22 dp to pixels, for example 66 px at density 3.
        loginLP.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, r.getDisplayMetrics());
        btnLogin.setText(R.string.empty_login);
        btnLogin.setTextColor(Color.parseColor("#0FD651"));
        // Stays hidden until setEmptyButton or the showBtn attribute makes it visible.
        btnLogin.setVisibility(GONE);
        btnLogin.setLayoutParams(loginLP);
        rvEmpryPage.addView(btnLogin);
        return rvEmpryPage;
    }

    /**
     * Turns the button into a refresh button. It returns early when the button is already visible,
     * so it styles the button only once, and a button shown through showBtn keeps its own text and
     * listener.
     */
    private void setEmptyButton() {
        if (mEmptyButton == null || mEmptyButton.getVisibility() == View.VISIBLE) {
            return;
        }

        // In force-dark mode a fixed color int is used instead of the theme color, together with
        // the dark background chosen below.
        mEmptyButton.setTextColor(isForceDark ? -419430401 : mEmptyButton.getResources().getColor(R.color.base_level1_CLR));
        mEmptyButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mEmptyButton.setText("刷新页面");
        mEmptyButton.setHeight(DisplayUtils.dip2px(30));
        mEmptyButton.setBackgroundResource(isForceDark ? R.drawable.empty_btn_bg_dark : R.drawable.empty_btn_bg);
        mEmptyButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mEmptyButton.setVisibility(View.VISIBLE);

        // Must run after the button is made visible, because the listener setup does nothing for a
        // button that is not visible.
        setOnRefreshButtonClickListener();
    }

    private void setOnRefreshButtonClickListener() {
        if (mEmptyButton == null || mEmptyButton.getVisibility() != View.VISIBLE) {
            return;
        }
        mEmptyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the tap to this EmptyView's own click handling, so a listener set on the
                // whole view acts as the refresh action.
                performClick();
            }
        });
        mEmptyButton.setClickable(true);
    }

    /**
     * Replaces the message with a network-error sentence and makes part of it tappable. Taps go to
     * mTipsClickListener and are dropped while it is null.
     */
    private void setTextClickableSpan(TextView textView){
        String txt;
        if (networkDiagnoseEnable) {
            txt = getContext().getString(R.string.network_problem_click_to_solve);
        }else{
            txt = "网络遇到问题了，查看解决方案";
        }
        SpannableString ss = new SpannableString(txt);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mTipsClickListener == null) {
                    return;
                }
                mTipsClickListener.onTipsClick();
            }
            // Draws the tappable part in green with no underline or shadow, replacing the default
            // link styling.
            @Override
            public void updateDrawState(TextPaint ds) {
                //设置其他状态
                ds.setColor(con.b(getContext(), R.color.base_green2_CLR));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };

        // The range must match the chosen text. The built-in sentence has 14 characters, and 8..14
        // covers its last six, 查看解决方案. With diagnosis on, 5..9 is applied to the resource string.
        // An end past the text length makes setSpan throw.
        int start = networkDiagnoseEnable ? 5 : 8;
        int end = networkDiagnoseEnable ? 9 : 14;
        ss.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets the TextView deliver taps to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setTextColor(isForceDark ? 0x4DFFFFFF : mNetErrorTxtColor);
        textView.setText(ss);
        // A transparent highlight stops the pressed span from showing a colored background.
        textView.setHighlightColor(getResources().getColor(android.R.color.transparent)); //去除背景
    }

    /**
     * Margins are in pixels. Nothing changes if the image has no layout params.
     */
    public void setImageMargin(int top, int bottom) {
        if (mEmptyImg == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mEmptyImg.getLayoutParams();
        if(layoutParams != null){
            layoutParams.topMargin = top;
            layoutParams.bottomMargin = bottom;
            mEmptyImg.setLayoutParams(layoutParams);
        }
    }

    public void setImageMarginTop(int top) {
        if (mEmptyImg == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mEmptyImg.getLayoutParams();
        if(layoutParams != null){
            layoutParams.topMargin = top;
            mEmptyImg.setLayoutParams(layoutParams);
        }
    }

    /**
     * Shows the network error animation.
     */
    public void setDefaultImageView() {
        showErrorWithAnimation(true);
    }

    /**
     * true adds the refresh button and the tappable message, and makes the whole view
     * non-clickable so that taps elsewhere do nothing. false hides the button, makes the view
     * clickable again and leaves the message text as it is.
     */
    public void setNetError(boolean isNetError) {
        if (isNetError) {
            setEmptyButton();
            setTextClickableSpan(mEmptyText);
            setClickable(false);
        } else {
            mEmptyButton.setVisibility(GONE);
            setClickable(true);
        }
    }

    /**
     * Replaces the forwarding listener installed by setOnRefreshButtonClickListener. A later
     * setEmptyButton run while the button is hidden installs the forwarding again.
     */
    public void setOnButtonClickListener(OnClickListener onClickListener) {
        if (mEmptyButton == null) {
            throw new IllegalStateException("empty button is not initial");
        }
        mEmptyButton.setOnClickListener(onClickListener);
    }

    /**
     * Loads and loops the bundled default animation. It does not cancel a running animation or
     * change the message or the button.
     */
    public void playDefaultLottie(){
        LottieAnimationView animationView = getLottieView();
        if (animationView == null) {
            return;
        }
        animationView.setImageAssetsFolder("images/");
        animationView.setAnimation("empty_animation.json");
        animationView.loop(true);
        animationView.playAnimation();
    }

    /**
     * 标准的错误页面
     * 1、有动画，可支持暗黑模式下切换动画；
     * 2、有错误文案提示，可支持暗黑模式下切换颜色；
     * 3、有刷新按钮，可支持暗黑模式下切换颜色或者背景；
     */
    public void showDefaultErrorWithAnimation(boolean isNetError) {
        LottieAnimationView animationView = getLottieView();
        if (animationView == null) {
            return;
        }
        if (animationView.isAnimating()) {
            animationView.cancelAnimation();
        }
        // Dark assets are chosen in night mode or after setForceDarkModel. For example, isNetError
        // true in night mode selects net_gardanex_dark.json.
        boolean darkModel = ThemeUtils.shouldUseNightMode(getContext()) || isForceDark;
        String lottieFileName = isNetError ? darkModel ? "net_gardanex_dark.json" : "net_gardanex.json"
                : darkModel ? "page_error_dark.json" : "page_error.json";
        animationView.setAnimation(lottieFileName);
        animationView.setRepeatCount(ValueAnimator.INFINITE);
        animationView.playAnimation();
        // The retry text is set before setNetError. For a network error it is at once replaced by
        // the tappable sentence, so only the non-network case keeps it.
        if (mEmptyText != null) {
            mEmptyText.setText(R.string.empty_and_retry);
        }
        setNetError(isNetError);
    }

    /**
     * 带动画的错误页面
     */
    public void showErrorWithAnimation(boolean isNetError) {
        LottieAnimationView animationView = getLottieView();
        if (animationView == null) {
            return;
        }
        if (animationView.isAnimating()) {
            animationView.cancelAnimation();
        }

        boolean darkModel = ThemeUtils.shouldUseNightMode(getContext()) || isForceDark;
        String lottieFileName = isNetError ? darkModel ? "net_gardanex_dark.json" : "net_gardanex.json"
                : darkModel ? "page_error_dark.json" : "page_error.json";
        animationView.setAnimation(lottieFileName);
        animationView.setRepeatCount(ValueAnimator.INFINITE);
        animationView.playAnimation();
        // The message is left unchanged unless isNetError makes setNetError replace it.
        setNetError(isNetError);
    }

    /**
     * 报错的页面
     */
    public void showErrorWithAnimation(String lottieFileName, boolean isNetError) {
        LottieAnimationView animationView = getLottieView();
        if (animationView == null) {
            return;
        }
        if (animationView.isAnimating()) {
            animationView.cancelAnimation();
        }
        // The caller's file name is used as given, with no dark variant chosen here.
        animationView.setAnimation(lottieFileName);
        animationView.setRepeatCount(ValueAnimator.INFINITE);
        animationView.playAnimation();
        setNetError(isNetError);
    }

    /**
     * 报错页面、可设置报错文案
     */
    public void showErrorWithAnimationAndText(String lottieFileName, boolean isNetError, String tip) {
        LottieAnimationView animationView = getLottieView();
        if (animationView == null) {
            return;
        }
        if (animationView.isAnimating()) {
            animationView.cancelAnimation();
        }
        animationView.setAnimation(lottieFileName);
        animationView.setRepeatCount(ValueAnimator.INFINITE);
        animationView.playAnimation();
        setNetError(isNetError);
        // tip is set after setNetError, so it overrides the tappable sentence. The TextView keeps
        // its link handling, but a plain string carries no span.
        if (mEmptyText != null) {
            mEmptyText.setText(tip);
        }
    }

    /**
     * 无内容的页面
     */
    @Keep
    public void showNoPageContentAnimation(String tip) {
        LottieAnimationView animationView = getLottieView();
        if (animationView == null) {
            return;
        }
        if (animationView.isAnimating()) {
            animationView.cancelAnimation();
        }
        // The images folder is set before loading so that the animation's images resolve from it.
        animationView.setImageAssetsFolder("images/");
        String lottieFileName = ThemeUtils.shouldUseNightMode(getContext()) || isForceDark
                ? "no_page_content_dark.json" : "no_page_content.json";
        animationView.setAnimation(lottieFileName);
        animationView.setRepeatCount(ValueAnimator.INFINITE);
        animationView.playAnimation();
        if (mEmptyText != null) {
            mEmptyText.setText(tip);
        }
        // Hides the button and makes the whole view clickable.
        setNetError(false);
    }


    /**
     * 播放/暂停动画
     * @param isPlay
     */
    public void toggleAnimation(boolean isPlay) {
        // resumeAnimation continues from the paused frame rather than starting over. A call that
        // matches the current state does nothing, and any exception is only logged.
        try {
            if (mEmptyImg != null) {
                if (isPlay && !mEmptyImg.isAnimating()) {
                    mEmptyImg.resumeAnimation();
                } else if (!isPlay && mEmptyImg.isAnimating()) {
                    mEmptyImg.pauseAnimation();
                }
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    public void showError(String textValue, TipsClickListener listener) {
        try {
            TextView textView = getTextView();
            textView.setText(textValue);
            // The listener is stored before setNetError(true), which then replaces textValue with
            // the tappable sentence whose taps reach that listener.
            setTipsClickListener(listener);
            setNetError(true);
            LottieAnimationView animationView = getLottieView();
            if (animationView == null) {
                return;
            }
            if (animationView.isAnimating()) {
                animationView.cancelAnimation();
            }
            animationView.setImageAssetsFolder("images/");
            animationView.setAnimation("empty_animation.json");
            animationView.loop(true);
            animationView.playAnimation();
        } catch (Exception ex) {
            // Any exception skips the remaining steps and is only logged.
            ExceptionUtils.printStackTrace(ex);
        }
    }

    /**
     * Tips园内容点击监听
     */
    public interface TipsClickListener {
        /**
         * Called when the tappable part of the network-error message is tapped.
         */
        void onTipsClick();
    }

    /**
     * 设置网络诊断开关
     *
     * @param networkDiagnoseEnable networkDiagnoseEnable
     */
    public void setNetworkDiagnoseEnable(boolean networkDiagnoseEnable) {
        // Read only when setTextClickableSpan next runs, so it must be set before a network error
        // is shown.
        this.networkDiagnoseEnable = networkDiagnoseEnable;
    }

    /**
     * 设置Tips园内容监听
     *
     * @param mTipsClickListener mTipsClickListener
     */
    public void setTipsClickListener(TipsClickListener mTipsClickListener) {
        this.mTipsClickListener = mTipsClickListener;
    }

    /**
     * 强制暗黑模式
     */
    public void setForceDarkModel() {
        // Nothing turns this off again. It must be called before a show method to take effect.
        this.isForceDark = true;
    }

    public void setNetErrorTxtColor(int netErrorTxtColor) {
        // Used by the next network-error message. It has no effect in force-dark mode, where a
        // fixed color is used instead.
        mNetErrorTxtColor = netErrorTxtColor;
    }

    /**
     * The image view that createRootView uses. A Throwable thrown while drawing is rethrown when
     * Logger2 reports debug and is otherwise swallowed, leaving that frame undrawn.
     */
    public static class SafeLottieView extends LottieAnimationView {


        public SafeLottieView(Context context) {
            super(context);
        }

        public SafeLottieView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public SafeLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public void onDraw(Canvas canvas) {
            try {
                super.onDraw(canvas);
            } catch (Throwable e) {
				if (Logger2.isDebug()) {
                    throw e;
                }
            }
        }
    }

    /**
     * 使用static + 弱引用持有View
     */
    public static class LottieListener implements ValueAnimator.AnimatorUpdateListener {

        /**
         * The weak reference keeps the listener registered on the view from holding the view. Once
         * the reference is cleared, updates are ignored.
         */
        private WeakReference<LottieAnimationView> viewRef;
        public LottieListener(LottieAnimationView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onAnimationUpdate(final ValueAnimator animation) {
            LottieAnimationView view = viewRef.get();
            // Stops an animation that is still ticking after the view has been hidden or removed
            // from layout.
            if (view != null) {
                //当View的Visibility 不是 Visible的时候，取消动画的播放
                if (view.getVisibility() != View.VISIBLE
                        && view.isAnimating()
                ) {
                    view.cancelAnimation();
                }
            }
        }
    }

}
