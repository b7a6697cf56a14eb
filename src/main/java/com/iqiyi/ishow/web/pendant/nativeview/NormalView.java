/*
 * Builds a static image pendant inside a given RelativeLayout. init picks the portrait or
 * landscape position from the plugin entity and sizes an ImageView from that position's width and
 * height. It places the view through PendantUtil, loads the position's image, tags the view with
 * the pendant action and lets PendantUtil attach click handling. When isCloseBtn is "1", a close
 * icon positioned by PendantUtil from the same position is added, and clicking it hides both
 * views.
 */
package com.iqiyi.ishow.web.pendant.nativeview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.web.model.QXPluginEntity;
import com.iqiyi.ishow.web.pendant.utils.PendantUtil;

import app.widget.DensityUtils;

import imageloader.ImageLoader2;

import app.log10.TextFormat;

public class NormalView extends ImageView {
    public NormalView(Context context) {
        super(context);
    }

    public NormalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NormalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NormalView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static void init(final Context context, QXPluginEntity pendantEnity, RelativeLayout container) {
        // Any missing input simply returns, and nothing is added to the container.
        if (context == null || pendantEnity == null || container == null || pendantEnity.getPositions() == null) {
            return;
        }
        QXPluginEntity.Position position;
        // Orientation is read at call time, so the pendant keeps the layout it was built with
        // until init runs again.
        if (DensityUtils.isPortrait(context)) {
            position = pendantEnity.getPositions().getDefaultPos();
        } else {
            position = pendantEnity.getPositions().getLandscapePos();
        }
        // A width or height that parses to zero or below skips the pendant, so an empty-sized view
        // is never added.
        if (position == null ||
                TextFormat.parseFloat(position.width) <= 0
                || TextFormat.parseFloat(position.height) <= 0) {
            return;
        }
        //添加浮窗
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, TextFormat.parseFloat(position.width)), DensityUtils.dip2px(context, TextFormat.parseFloat(position.height)));
        // The close button gets a fixed 16 by 16 size after dip2px, independent of the pendant's
        // own size.
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 16.0F), DensityUtils.dip2px(context, 16.0F));
        PendantUtil.setPosition(context, position,lp1);
        final ImageView image = new NormalView(context);
        // The tag is set before PendantUtil.setClickListener runs, so the entity's pendantAction
        // is already on the view when click handling is attached.
        image.setTag(pendantEnity.pendantAction);
        // The image is requested at the same dip2px size as lp1 and center-cropped, so it fills
        // the view without distortion.
        ImageLoader2.with(context).load(position.image).resize(DensityUtils.dip2px(context,  TextFormat.parseNumber(position.width)), DensityUtils.dip2px(context, TextFormat.parseNumber(position.height))).centerCrop().into(image);
        image.setLayoutParams(lp1);
        PendantUtil.setClickListener(context, image);
        // The image is added before the close button, and RelativeLayout draws children in the
        // order they were added, so the close icon draws above the pendant.
        container.addView(image);

        //添加关闭按钮
        if (TextUtils.equals("1", pendantEnity.isCloseBtn)) {
            PendantUtil.setClosePosition(context, position, lp2);
            final ImageView imageClose = new ImageView(context);
            imageClose.setImageResource(R.drawable.liveroom_close_pendant_3x);
            imageClose.setLayoutParams(lp2);
            container.addView(imageClose);
            // Hides rather than removes: both views stay in the container as GONE, so init will
            // add new copies rather than reuse these.
            imageClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    image.setVisibility(View.GONE);
                    imageClose.setVisibility(View.GONE);
                }
            });
        }
    }
}
