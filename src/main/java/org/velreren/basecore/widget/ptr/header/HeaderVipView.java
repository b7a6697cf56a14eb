/*
 * Variant of HeaderView that puts a remote background image behind the spinner and stretches it as
 * the content is pulled down. initView adds the image before the parent adds the spinner, so the
 * spinner draws on top. onPositionChange grows the image by the current pull distance after the
 * parent has moved the spinner.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.StringCodec;

import app.widget.DensityUtils;

import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

public class HeaderVipView extends HeaderView {
    private static final int CARD_HEIGHT_DP = 170;
    private QiyiDraweeView mBackground;
    private int mImageHeight;
    private String mUrl;

    public HeaderVipView(Context context) {
        super(context);
    }

    public HeaderVipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderVipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context) {
        mBackground = new QiyiDraweeView(context);
        // Set here, not in a constructor, because this override runs inside the parent constructor
        // before this class's constructor body.
        mImageHeight = DensityUtils.dipToPx(context, CARD_HEIGHT_DP);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mImageHeight);
        addView(mBackground, params);
        super.initView(context);
    }

    @Override
    public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        super.onPositionChange(isUnderTouch, status);

        ViewGroup.LayoutParams lp = mBackground.getLayoutParams();

        final int currentPos = mIndicator.getCurrentPosY();
        // The image height is 170dp plus the pull, so a 100 px pull makes it 100 px taller. It is
        // resized only while the position is above 0.
        if (currentPos > 0) {
            lp.height = mImageHeight + currentPos;
            mBackground.requestLayout();
        }
    }

    public void setBackgroundUrl(final String url) {
        // A repeated non-null URL is skipped, while null is applied again each time.
        if (url != null && TextUtils.equals(url, mUrl)) {
            return;
        }
        this.mUrl = url;
        // An empty URL hides the image; the URL is stored as the view tag before
        // ImageLoader.loadImage is called with the view.
        mBackground.setVisibility(StringCodec.isEmpty(url) ? GONE : VISIBLE);
        mBackground.setTag(url);
        ImageLoader.loadImage(mBackground);
    }

    @Override
    public float getMoreTranslation() {
        // A fixed 41dp replaces mVisibleOffset in the past-height case only, so setVisibleOffset
        // still applies before the pull passes the spinner height.
        return DensityUtils.dpToPx(41);
    }
}
