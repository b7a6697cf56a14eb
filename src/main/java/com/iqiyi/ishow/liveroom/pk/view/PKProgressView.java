/*
 * Tug-of-war score bar comparing our gift count with the other side's. setGiftNums formats both
 * counts as styled texts and turns our share into a percentage. setShowPointPercent applies that
 * percentage to the ProgressBar and slides the spark icon along the bar through its left margin.
 * setStripeUrl loads an image and tiles it as the stripe view's background. The cached counts and
 * pointPercent let both methods skip unchanged input.
 */
package com.iqiyi.ishow.liveroom.pk.view;

import android.content.Context;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;

import app.cache2.PreloadManager;
import app.widget.DensityUtils;
import app.imageresize.ImageLoadCallback;

import image3.ImageHelper;

import java.io.File;

public class PKProgressView extends FrameLayout {
    public PKProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PKProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public ProgressBar progressBar;
    public View stripeView;
    public TextView myScoreText, otherScoreText;
    public SimpleDraweeView sparkImage;
    /**
     * 图标偏移量
     */
    public int pointOffset;
    /**
     * 当前图标位置,百分比
     */
    public int pointPercent;

    public final void initViews() {
        pointOffset = DensityUtils.dip2px(getContext(), 15);
        LayoutInflater.from(getContext()).inflate(R.layout.view_pk_progress,
                this, true);
        progressBar = findViewById(R.ViewIds.pb_pk);
        stripeView = findViewById(R.ViewIds.view_stripe);
        sparkImage = findViewById(R.ViewIds.sdv_spark);
        myScoreText = findViewById(R.ViewIds.tv_my_score);
        otherScoreText = findViewById(R.ViewIds.tv_other_score);
        // The spark image is shown only if the preload cache returns a non-empty path for that
        // file name.
        String preloadImage = PreloadManager.INSTANCE.getImagePath("pk_001.webp");
        if (!TextUtils.isEmpty(preloadImage))
            ImageHelper.displayUrl(sparkImage, preloadImage);

        // The counts start at -1, so this first call is never skipped, and it sets the bar to 50.
        setGiftNums(0, 0);

    }

    public int myGiftNum = -1, otherGiftNum = -1;

    public void setGiftNums(int myGiftNum, int otherGiftNum) {
        // Identical counts return early, so texts and layout are not rebuilt.
        if (this.myGiftNum == myGiftNum && this.otherGiftNum == otherGiftNum) {
            return;
        }
        this.myGiftNum = myGiftNum;
        this.otherGiftNum = otherGiftNum;

        String myText = getContext().getString(R.string.pk_my_gift_num, this.myGiftNum);
        SpannableString ss = new SpannableString(myText);
        // Pixel size via dip2px, bold from index 3 to the end: the first three characters of the
        // formatted text keep the default style. setSpan throws if the text is shorter than 3
        // characters.
        ss.setSpan(new AbsoluteSizeSpan(DensityUtils.dip2px(getContext(), 14)),
                3, myText.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), 3,
                myText.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        myScoreText.setText(ss);

        myText = getContext().getString(R.string.pk_other_gift_num, this.otherGiftNum);
        SpannableString ssOther = new SpannableString(myText);
        // Here the span runs from 0 up to length - 2, so the last two characters stay plain.
        ssOther.setSpan(new AbsoluteSizeSpan(DensityUtils.dip2px(getContext(), 14)),
                0, myText.length() - 2,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ssOther.setSpan(new StyleSpan(Typeface.BOLD), 0,
                myText.length() - 2,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        otherScoreText.setText(ssOther);
        // Both zero would divide by zero, so the bar is centred instead.
        if (this.myGiftNum == 0 && this.otherGiftNum == 0) {
            setShowPointPercent(50);

        } else {
            // Int division truncates: 1 and 2 gives 100/3 = 33, and 3 and 7 gives 30.
            setShowPointPercent(this.myGiftNum * 100 / (this.myGiftNum +
                    this.otherGiftNum));
        }
    }

    /**
     * 按百分比设置进度和图标位置
     */
    private void setShowPointPercent(int percent) {
        // The stored value is the percent before clamping, so a repeated out-of-range value is
        // processed again.
        if (pointPercent == percent) {
            return;
        }
        pointPercent = percent;
        // Before the view is measured its width is 0, so the screen width minus padding is used
        // instead.
        int progressBarW = this.getMeasuredWidth() -
                this.getPaddingLeft() - this.getPaddingRight();
        if (progressBarW <= 0) {
            progressBarW = DensityUtils.getScreenWidth() - this.getPaddingLeft() -
                    this.getPaddingRight();
        }
        // Clamped to [0, max] before use; the margin maths below still divides by 100.
        if (pointPercent > progressBar.getMax()) {
            pointPercent = progressBar.getMax();
        }
        if (pointPercent < 0) {
            pointPercent = 0;
        }
        progressBar.setProgress(pointPercent);
        // Example at density 3: bar 1000 px and 30% give 300 - 45 = 255 px.
        int marginLeft = (int) (progressBarW * ((float) pointPercent / 100) -
                pointOffset);
        MarginLayoutParams layoutParams = (MarginLayoutParams)
                sparkImage.getLayoutParams();
        // Left overflow becomes -10 dp. The right limit is width - 20 dp: at 100% and 1000 px, 955
        // exceeds 940 and is clamped to 940.
        if (marginLeft < 0) {
            marginLeft = -DensityUtils.dip2px(getContext(), 10);
        } else if (marginLeft > progressBarW - DensityUtils.dip2px(getContext(), 20)) {
            marginLeft = progressBarW - DensityUtils.dip2px(getContext(), 20);
        }
        layoutParams.leftMargin = marginLeft;
        invalidate();
    }

    /**
     * Loads with no target view and uses the downloaded file. The file is decoded into a
     * BitmapDrawable that repeats on both axes. On failure, or when there is no file, the current
     * background stays.
     */
    public void setStripeUrl(String url) {
        ImageHelper.loadImage(null, url, new ImageLoadCallback() {
            @Override
            public void onImageLoadSuccess(ImageView imageView, String url,
                                           File file) {
                if (file != null && file.exists()) {
                    BitmapDrawable bitmapDrawable = new
                            BitmapDrawable(getResources(),
                            file.getAbsolutePath());
                    bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT,
                            Shader.TileMode.REPEAT);
                    bitmapDrawable.setDither(true);
                    stripeView.setBackground(bitmapDrawable);
                }
            }

            @Override
            public void onImageLoadFailed(ImageView imageView, String url) {
                // do nothing

            }
        });
    }

}
