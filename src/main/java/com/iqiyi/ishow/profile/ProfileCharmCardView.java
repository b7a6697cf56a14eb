/*
 * A charm card with three sections, top, front and back, found by id in an inflated layout.
 * Setters fill in titles, descriptions, an icon and a progress bar, and each one shows the view it
 * fills. Text setters skip null or empty text, which leaves earlier text and visibility as they
 * were. The front and back sections start hidden, so callers must show them with setFrontVisible
 * or setBackVisible.
 */
package com.iqiyi.ishow.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import app.widget.DensityUtils;

import image3.ImageHelper;

public class ProfileCharmCardView extends FrameLayout {
    public FrameLayout topLayout;
    public TextView topTitle;
    public FrameLayout frontLayout;
    public SimpleDraweeView frontIcon;
    public TextView frontTitle;
    public TextView frontDes;
    public FrameLayout backLayout;
    public ProfileProgressView backProgress;
    public TextView backTitle;
    public TextView backDes;
    /**
     * Duplicates getContext(); it is set once in the constructor.
     */
    public Context context;
    /**
     * Set to Typeface.DEFAULT in the constructor. It is applied to both descriptions and used for
     * the second part of the rich front text.
     */
    public Typeface typeface;

    public ProfileCharmCardView(Context context) {
        this(context, null);
    }

    public void setBackTitleAndSize(CharSequence sequence, int size) {
        // The size is in dp, so 14 means 14 dp whatever the screen density.
        if (!TextUtils.isEmpty(sequence) && backTitle != null) {
            backTitle.setText(sequence);
            backTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
            backTitle.setVisibility(VISIBLE);
        }
    }

    /** setBackTitleAndSize under the name that ProfileAnchorCardDialog calls for the centred title. */
    public void setBackCenterTitle(CharSequence sequence, int size) {
        setBackTitleAndSize(sequence, size);
    }

    /**
     * Two white parts, the first at 13 dp and the second at 15 dp, with null parts turned into
     * empty strings. The visibility of frontDes and of the front section is left unchanged.
     */
    public void setFrontDesRich(String text1, String text2) {
        frontDes.setText(StringUtils.buildSpannable(
                StringUtils.nullToEmpty(text1), DensityUtils.dip2px(getContext(), 13.0F), Color.WHITE, Typeface.DEFAULT,
                StringUtils.nullToEmpty(text2), DensityUtils.dip2px(getContext(), 15.0F), Color.WHITE, typeface
        ));
    }

    public void setTopTitle(CharSequence sequence, int size) {
        if (!TextUtils.isEmpty(sequence) && topTitle != null) {
            topTitle.setText(sequence);
            topTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
            topTitle.setVisibility(VISIBLE);
        }
    }

    public void boldTopTitle(){
        if (topTitle != null) {
            // defaultFromStyle gives the default family in bold, which replaces any other family
            // the title had.
            topTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    public void setBackDes(CharSequence sequence) {
        if (!TextUtils.isEmpty(sequence) && backDes != null) {
            backDes.setText(sequence);
            backDes.setVisibility(VISIBLE);
        }
    }

    public void setBackDesVisible(boolean visible) {
        if (backDes != null) {
            backDes.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setBackProgressBitmap(Bitmap bitmap) {
        if (backProgress == null) {
            return;
        }
        backProgress.setBitmap(bitmap);
    }

    public void setBackProgressPercent(float percent) {
        if (backProgress == null) {
            return;
        }
        // Only values in (0, 1] are passed on. For example, 0.4 is used, while 0 or 1.5 is ignored
        // and the bar keeps its last value.
        if (percent > 0 && percent <= 1) {
            backProgress.setPercent(percent);
        }
    }

    public void setBackTitle(CharSequence sequence) {
        if (!TextUtils.isEmpty(sequence) && backTitle != null) {
            backTitle.setText(sequence);
            backTitle.setVisibility(VISIBLE);
        }
    }

    public void setBackVisible(boolean visible) {
        if (backLayout != null) {
            backLayout.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setFrontDes(CharSequence sequence) {
        if (!TextUtils.isEmpty(sequence) && frontDes != null) {
            frontDes.setText(sequence);
            frontDes.setVisibility(VISIBLE);
        }
    }

    public void setFrontDesTextSize(int size){
        if (frontDes != null) {
            frontDes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
    }

    public void setFrontIcon(int resId) {
        if (frontIcon != null) {
            // Shows the icon only; the front section still needs setFrontVisible(true).
            frontIcon.setImageResource(resId);
            frontIcon.setVisibility(VISIBLE);
        }
    }

    public void setFrontIcon(String url) {
        if (frontIcon != null) {
            GenericDraweeHierarchy hierarchy = frontIcon.getHierarchy();
            // FIT_CENTER keeps the picture's aspect ratio inside the icon bounds.
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            ImageHelper.displayUrl(frontIcon, url);
            frontIcon.setVisibility(VISIBLE);
        }
    }

    public void setFrontTitle(CharSequence sequence) {
        if (!TextUtils.isEmpty(sequence) && frontTitle != null) {
            frontTitle.setText(sequence);
            frontTitle.setVisibility(VISIBLE);
        }
    }

    public void setFrontVisible(boolean visible) {
        if (frontLayout != null) {
            frontLayout.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setTopVisible(boolean visible) {
        if (topLayout != null) {
            topLayout.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public ProfileCharmCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileCharmCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        typeface= Typeface.DEFAULT;
        LayoutInflater.from(getContext()).inflate(R.layout.view_profile_charm_card, this, true);
        frontLayout = (FrameLayout) findViewById(R.id.front_fl);
        frontIcon = (SimpleDraweeView) findViewById(R.id.front_icon_iv);
        frontTitle = (TextView) findViewById(R.id.front_title_tv);
        frontDes = (TextView) findViewById(R.id.front_des_tv);
        backLayout = (FrameLayout) findViewById(R.id.back_fl);
        backProgress = (ProfileProgressView) findViewById(R.id.back_progress_iv);
        backTitle = (TextView) findViewById(R.id.back_title_tv);
        backDes = (TextView) findViewById(R.id.back_des_tv);

        // The front icon is also hidden until one of the setFrontIcon overloads shows it. The top
        // section is not touched here and keeps whatever visibility the layout gives it.
        frontLayout.setVisibility(GONE);
        frontIcon.setVisibility(GONE);
        backLayout.setVisibility(GONE);

        // Both descriptions get the default typeface up front. The titles keep whatever the layout
        // sets.
        frontDes.setTypeface(typeface);
        backDes.setTypeface(typeface);

        // The top views are looked up after the others, but before any setter can run, so
        // setTopTitle and setTopVisible find them.
        topLayout = (FrameLayout) findViewById(R.id.top_fl);
        topTitle = (TextView) findViewById(R.id.top_title_tv);
    }
}
