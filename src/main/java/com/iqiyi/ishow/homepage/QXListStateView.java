/*
 * A placeholder panel for a list that shows an empty-data state, a loading state or a retry state,
 * or hides itself. Image resources and tip texts come from the ListStateView styleable attributes,
 * falling back to built-in drawables and strings, and initView then pushes them into the inflated
 * children, so readAttributes must run before it. Each show method makes the panel visible and
 * toggles its children with INVISIBLE, so hidden children keep their layout space. Tapping the
 * retry image calls RetryListener.onRetry when a listener is set.
 */
package com.iqiyi.ishow.homepage;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.DimenUtils;

import imageloader.ImageLoader2;

public class QXListStateView extends RelativeLayout {
    /**
     * Kept for showHideTip, which loads its string and image after construction.
     */
    private Context context;
    private View rootView;
    private View loadingView, retryView;  //加载中的视图和重试视图
    private ImageView blankImage, retryImage;  //空数据或加载错误时显示的图片
    private TextView blankTextView, retryTextView;  //空数据或加载错误显示的tip
    private String blankText, retryText;     //两种tip的文字
    private int blankImageRes, retryImageRes;  //两种图片的资源id
    private RetryListener retryListener;

    public QXListStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initView(context);
    }

    public QXListStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        initView(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // The TypedArray is recycled at the end of this method, so every read must happen before
        // that.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ListStateView);
        //数据空的过程
        blankImageRes = typedArray.getResourceId(R.styleable.ListStateView_image_blank, R.drawable.bg_attention_default_img);
        blankText = typedArray.getString(R.styleable.ListStateView_text_blank);
        // An empty string is treated like a missing attribute, so text_blank set to "" still gets
        // the default tip.
        if (TextUtils.isEmpty(blankText)) {
            blankText = context.getString(R.string.video_mine_blank_tip);
        }
        //重试的过程
        retryImageRes = typedArray.getResourceId(R.styleable.ListStateView_image_retry, R.drawable.finger);
        retryText = typedArray.getString(R.styleable.ListStateView_text_retry);
        if (TextUtils.isEmpty(retryText)) {
            retryText = context.getString(R.string.finger_tip_retry);
        }
        typedArray.recycle();
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with this view as root attaches the layout here and returns this view, so
        // rootView is the panel itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_list_state, this);
        blankImage = rootView.findViewById(R.id.video_blank_image);
        blankTextView = rootView.findViewById(R.id.show_tip);
        loadingView = rootView.findViewById(R.id.view_loading);
        retryImage = rootView.findViewById(R.id.retry_img);
        // Only the retry image takes clicks; the retry text does not trigger onRetry.
        retryImage.setOnClickListener(retryClickListener);
        retryTextView = rootView.findViewById(R.id.retry_text);
        retryView = rootView.findViewById(R.id.retry_view);
        blankImage.setImageResource(blankImageRes);
        blankTextView.setText(blankText);
        retryImage.setImageResource(retryImageRes);
        retryTextView.setText(retryText);
    }

    //tip和静态图片展示的过程
    public void showBlank() {
        this.setVisibility(VISIBLE);
        blankImage.setVisibility(VISIBLE);
        blankTextView.setVisibility(VISIBLE);
        // INVISIBLE keeps the loading and retry views' space, so the blank image and tip stay
        // where the layout puts them.
        loadingView.setVisibility(INVISIBLE);
        retryView.setVisibility(INVISIBLE);
    }

    //加载中的展示过程
    public void showLoading() {
        setVisibility(VISIBLE);
        blankImage.setVisibility(INVISIBLE);
        blankTextView.setVisibility(INVISIBLE);
        loadingView.setVisibility(VISIBLE);
        retryView.setVisibility(INVISIBLE);
    }

    //重试按钮和tip的展示过程
    public void showRetry() {
        setVisibility(VISIBLE);
        blankImage.setVisibility(INVISIBLE);
        blankTextView.setVisibility(INVISIBLE);
        loadingView.setVisibility(INVISIBLE);
        retryView.setVisibility(VISIBLE);
    }

    public void hide() {
        // GONE takes the whole panel out of layout, unlike the child toggling in the show methods.
        setVisibility(GONE);
    }

    public void setBlankImage(int res) {
        if (blankImage != null)
            blankImage.setImageResource(res);
    }

    // 单位 dp
    public void setBlankImageLayout(int topMargin, int width, int height) {
        if (blankImage == null) return;
        // The cast requires blankImage's parent to be a RelativeLayout; the dp values are
        // converted to pixels by DimenUtils before use.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) blankImage.getLayoutParams();
        params.topMargin = DimenUtils.dp2px(getContext(), topMargin);
        params.width = DimenUtils.dp2px(getContext(), width);
        params.height = DimenUtils.dp2px(getContext(), height);
        blankImage.setLayoutParams(params);
    }

    public void setBlankText(String blankText) {
        if (blankTextView != null)
            blankTextView.setText(blankText);
    }

    public void setBlankText(int res) {
        if (blankTextView != null)
            blankTextView.setText(res);
    }

    public void setTextColor(int textColor){
        // Sets both tips' color; the loading view is left as it is.
        blankTextView.setTextColor(textColor);
        retryTextView.setTextColor(textColor);
    }

    public void
    showHideTip(){
        setVisibility(VISIBLE);
        blankImage.setVisibility(VISIBLE);
        blankTextView.setVisibility(VISIBLE);
        loadingView.setVisibility(INVISIBLE);
        retryView.setVisibility(INVISIBLE);
        // Overwrites the blank tip and image set from attributes; a later showBlank keeps these
        // replaced values rather than restoring the originals.
        blankTextView.setText(context.getString(R.string.msg_hide_tip));
        ImageLoader2.with(context).load(Uri.parse("https://images.example/static/fix/sc/kong@3x.png")).into(blankImage);
    }

    private OnClickListener retryClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // With no listener set, taps on the retry image are ignored.
            if (view.getId() == R.id.retry_img && retryListener != null) {
                retryListener.onRetry();
            }
        }
    };

    public interface RetryListener {
        void onRetry();
    }

    public void setiListStateViewAction(RetryListener action) {
        retryListener = action;
    }
}
