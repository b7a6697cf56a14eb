/*
 * Shows a pop-up menu that lists MenuItem2 entries as fixed-size text rows below an anchor, with a
 * white triangle pointer. Each row carries its item as the view tag, so a click on an enabled row
 * dismisses the pop-up and passes that item to the click listener. Showing and dismissing either
 * dim the host activity's window or, when a MenuDismissListener is set, leave that to the
 * listener.
 */
package com.iqiyi.ishow.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;

import java.util.List;

import app.widget.DensityUtils;

public class MoreMenuPopup extends PopupWindow implements View.OnClickListener {

    /**
     * Row size in pixels, 90 by 40 dp, fixed at construction.
     */
    public final int itemWidth;
    public final int itemHeight;
    public Context context;
    public View contentView;
    public View triangleView;
    public LinearLayout menuContainer;
    public int offsetX;
    public int offsetY;
    public MenuItemClickListener menuItemClickListener;
    public MenuDismissListener menuDismissListener;

    public MoreMenuPopup(Context context, List<MenuItem2> menuItemEntities) {
        super(context);
        this.context = context;
        this.itemWidth = DensityUtils.dpToPx(context, 90);
        this.itemHeight = DensityUtils.dpToPx(this.context, 40);

        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);


        contentView = LayoutInflater.from(context).inflate(R.layout.pop_window_msg_more_menu, null);
        triangleView = contentView.findViewById(R.id.iv_triangle);
        menuContainer = (LinearLayout) contentView.findViewById(R.id.ll_menu);

        // Rows appear in list order; an empty list yields a menu with only the pointer.
        for (int i = 0; i < menuItemEntities.size(); i++) {
            MenuItem2 menuItemEntity = menuItemEntities.get(i);
            TextView menuTextView = new TextView(this.context);
            menuTextView.setTag(menuItemEntity);
            menuTextView.setText(menuItemEntity.title);

            if (0 != menuItemEntity.iconRes) {
                Drawable drawableLeft = context.getResources().getDrawable(menuItemEntity.iconRes);
                // The icon is drawn 25 dp square, and the negative padding of 10 dp pulls the
                // centred text toward it.
                drawableLeft.setBounds(0, 0, DensityUtils.dpToPx(context, 25), DensityUtils.dpToPx(context, 25));
                menuTextView.setCompoundDrawablePadding(-DensityUtils.dpToPx(context, 10));
                menuTextView.setCompoundDrawables(drawableLeft, null, null, null);
            }
            menuTextView.setGravity(Gravity.CENTER);
            menuTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

            // Disabled items get grey text and no listener, so tapping them neither dismisses the
            // pop-up nor calls back.
            if (menuItemEntity.enabled) {
                menuTextView.setTextColor(Color.parseColor("#333333"));
                menuTextView.setOnClickListener(this);
            } else {
                menuTextView.setTextColor(Color.parseColor("#cccccc"));
                menuTextView.setOnClickListener(null);
            }

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemWidth, itemHeight);
            menuContainer.addView(menuTextView, layoutParams);
        }
        this.setContentView(contentView);

        // 将三角指示器着色为白色
        try {
            // The casts expect the pointer's background to be a layer list whose shape_id layer is
            // a rotated gradient shape. If the structure differs, the exception is printed and the
            // default colour stays.
            LayerDrawable layerDrawable = (LayerDrawable) triangleView.getBackground();
            RotateDrawable rotateDrawable = (RotateDrawable) layerDrawable.findDrawableByLayerId(R.id.shape_id);
            GradientDrawable gradientDrawable = (GradientDrawable) rotateDrawable.getDrawable();
            if (null != gradientDrawable) {
                gradientDrawable.setColor(Color.WHITE);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }

        // By default the pop-up moves 51 dp left and 20 dp up from the anchor's lower-left corner.
        // setOffset replaces this before showing.
        this.offsetX = -DensityUtils.dpToPx(this.context, 51);
        this.offsetY = -DensityUtils.dpToPx(this.context, 20);
    }

    /**
     * Changes the alpha of the whole host window, to 0.8 when dimmed. It does nothing for a
     * context that is not an Activity.
     */
    public final void setBackgroundDimmed(boolean isDimmed) {
        if (null != context && context instanceof Activity) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = isDimmed ? 0.8f : 1.0f;
            activity.getWindow().setAttributes(params);
        }
    }

    public void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // A set listener replaces the undimming, so the listener must restore the window itself if
        // it dimmed it.
        if (null != menuDismissListener) {
            menuDismissListener.onDismiss();
        } else {
            setBackgroundDimmed(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The menu is dismissed before the callback, so the listener runs with the menu already
        // closed.
        dismiss();
        MenuItem2 entitiy = (MenuItem2) v.getTag();
        if (null != menuItemClickListener && null != entitiy) {
            menuItemClickListener.onItemClick(entitiy);
        }
    }

    /**
     * Only this one-argument form applies offsetX, offsetY and the dimming; other PopupWindow show
     * methods are not overridden.
     */
    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor, offsetX, offsetY);
        if (null != menuDismissListener) {
            menuDismissListener.onShow2();
        } else {
            setBackgroundDimmed(true);
        }
    }

    public void setMenuItemClickListener(MenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    public void setDismissListener(MenuDismissListener dismissListener) {
        menuDismissListener = dismissListener;
    }

    public interface MenuItemClickListener {
        void onItemClick(MenuItem2 entitiy);
    }

    /**
     * itemId is not read by this class. enabled defaults to true, and an iconRes of 0 means no
     * icon.
     */
    public static class MenuItem2 {
        public int itemId;
        public String title;
        public boolean enabled = true;
        public int iconRes;
    }

    public interface MenuDismissListener {
        void onDismiss();

        void onShow2();
    }
}
