/*
 * Each static method builds one snackbar variant with fixed text, shows it at the bottom of the
 * given activity's decor view, and shares nothing with the other methods. The variants that need a
 * width measure the real display size and subtract a side margin. Every method follows the same
 * order: construct the snackbar, chain the setters, call build(), then call showAtLocation. Where
 * a button listener is attached, it is attached after build() and before showing.
 */
package org.velreren.basecore.widget.snackbar;

import android.app.Activity;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;

import app.widget.DensityUtils;

import org.velreren.basecore.widget.ToastUtils;
import org.velreren.widget.R;

public class SnackbarUtils {

    public static void showSnackBar1(Activity context){
        Point realSize = new Point();
        // getRealSize reports the full physical display, without subtracting system bar areas, so
        // the width is based on the whole screen.
        context.getWindowManager().getDefaultDisplay().getRealSize(realSize);
        // The width is the screen width minus the dp2px result for both side margins. For example,
        // on a 1080 px screen where dp2px returns 96, the width is 984.
        int width = realSize.x - DensityUtils.dp2px(context, 16 * 2);

        // The computed width is passed into the constructor; the other constructor arguments are
        // passed through unchanged.
        final BaseSnackbar snackbar = new Snackbar1(context, true, width, 0);
        snackbar.setTitle("您的预约内容已上线")
                .setBtnText("了解详情").build();
        // The button is looked up only after build(). A click first dismisses the snackbar and
        // then shows a toast on the same activity.
        snackbar.findRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
                ToastUtils.defaultToast(context, "点解了Button");
            }
        });
        // The snackbar is anchored to the decor view with Gravity.BOTTOM, x offset 0 and y offset
        // 200.
        snackbar.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 200);
    }

    public static void showSnackBar1a(Activity context){
        // This variant's constructor takes only the context, so no width is measured here.
        final BaseSnackbar snackbar = new Snackbar4(context);
        snackbar.setTitle("风起洛阳")
                .setSubTitle("雾里看花迷失了你我")
                .setBtnText("立即查看").build();
        snackbar.findRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
                ToastUtils.defaultToast(context, "点解了Button");
            }
        });
        snackbar.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 200);
    }

    public static void showSnackBar2(Activity context){
        Point realSize = new Point();
        context.getWindowManager().getDefaultDisplay().getRealSize(realSize);
        int width = realSize.x - DensityUtils.dp2px(context, 16 * 2);

        final BaseSnackbar snackbar = new SnackBar2(context, true, width, 0);
        snackbar.setTitle("北辙南辕").setSubTitle("您的预约内容已上线 SnackBar2")
                .setBtnText("了解详情").setLabelText("限时红包").hideIcon(true).build();
        snackbar.findRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
                ToastUtils.defaultToast(context, "点解了Button");
            }
        });
        snackbar.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 200);
    }

    public static void showSnackBar3(Activity context){
        Point realSize = new Point();
        context.getWindowManager().getDefaultDisplay().getRealSize(realSize);
        // The margin here is 8 dp per side instead of 16. If dp2px returns 48, a 1080 px screen
        // gives a width of 1032.
        int width = realSize.x - DensityUtils.dp2px(context, 8 * 2);

        // The concrete Snackbar3 type is kept so its own setters, such as setSquareImage and
        // setImgResId, can be chained; it also takes a style resource.
        final Snackbar3 snackbar = new Snackbar3(context, true, width, 0, R.style.category_retain_pop);
        snackbar.setSquareImage(true).setTitle("北辙南辕北辙南辕").setSubTitle("您的预约内容已上线 SnackBar3")
                .setBtnText("了解详情").setLabelText("限时红包").setImgResId(R.drawable.default_refresh_bg).build();
        // No click listener is attached in this method before showing.
        snackbar.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 200);
    }

    public static void showSnackBar4(Activity context){
        Point realSize = new Point();
        context.getWindowManager().getDefaultDisplay().getRealSize(realSize);
        int width = realSize.x - DensityUtils.dp2px(context, 16 * 2);

        final Snackbar4New snackbar = new Snackbar4New(context, true, width, 0);
        // This variant is set to dismiss itself, with a display time of 3000, and loads its image
        // from a URL. It attaches no button listener.
        snackbar.setAutoDismiss(true).setDisplayTime(3000).setTitle("北辙南辕").setSubTitle("您的预约内容已上线 SnackBar4")
                .setBtnText("立即观看").setImgUrl("https://pic3.zhimg.com/80/eddd8515b3fae737c8154396c3aa3de5_720w.jpg").build();
        // It uses a y offset of 400 instead of the 200 used by the other methods.
        snackbar.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 400);
    }
}
