/*
 * Builds a QR-scanning screen in code: a white title bar, the camera reader with a point overlay
 * on top of it, and a translucent result strip. The camera views are created only once camera
 * permission is granted, either straight from onCreate or from the permission callback. Every
 * decode shows the text and draws the detected points. A string that differs from lastResult opens
 * an in-app web page with it. onResume clears lastResult, so after coming back from that page the
 * same code can open it again.
 */
package com.iqiyi.melmetor;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.widget.DensityUtils;
import app.util4.StatusBarUtil;
import app.util4.ToastHelper;

import app.base2.BaseAppCompatPageActivity;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.WebIntent;

import app.notify.NotificationCenter;

import app.restrictions.PermissionChecker;

import app.permission.PermissionHelper;

public class QRDecoderActivity extends BaseAppCompatPageActivity implements
        QRCodeReaderView.OnQRCodeReadListener, NotificationCenter.Observer {

    /**
     * FrameLayout root; children added later draw above earlier ones.
     */
    public ViewGroup rootLayout;
    public TextView resultText;
    /**
     * Null until setupCameraView runs, which happens only after permission is granted, so
     * lifecycle methods check for null.
     */
    public QRCodeReaderView qrReader;
    public PointsOverlayView pointsOverlay;
    /**
     * Last string that triggered navigation; null means the next read will navigate.
     */
    public String lastResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = new FrameLayout(this);
        setContentView(rootLayout);
        rootLayout.setBackgroundColor(getResources().getColor(R.color.white));
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        if (PermissionChecker.check(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            setupCameraView();
        } else {
            requestCameraPermission();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while permission is still pending, because the reader does not exist yet.
        if (qrReader != null) {
            qrReader.k();
        }
        if (pointsOverlay != null) {
            pointsOverlay.clearPoints();
        }
        // Without this reset, rescanning the code just opened would do nothing after returning to
        // this screen.
        lastResult = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (qrReader != null) {
            qrReader.l();
        }
        if (pointsOverlay != null) {
            pointsOverlay.clearPoints();
        }
    }

    @Override
    public void onQRCodeRead(String result, PointF[] points) {
        // Text and points refresh on every callback, including repeats, before the duplicate
        // check.
        resultText.setText(result);
        pointsOverlay.setPoints(points);
        // The reader keeps reporting while a code stays in view; this check stops each report from
        // opening another web page.
        if (lastResult != null && lastResult.equals(result)) {
            return;
        }
        lastResult = result;

        QXRoute.toInnerWebActivity(QRDecoderActivity.this, new WebIntent(result));
    }

    /**
     * Stacks three layers in the root: a 44dp title, the reader and overlay filling the rest below
     * a 44dp top margin, and a result strip at that same margin so it covers the top of the camera
     * area. The overlay is added after the reader so its circles draw above the preview.
     */
    public final void setupCameraView() {
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(this, 44.0F));
        TextView titleTv = new TextView(this);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setTextColor(Color.BLACK);
        titleTv.setTextSize(16f);
        titleTv.setText("扫描H5地址");
        titleTv.setBackgroundColor(Color.WHITE);
        rootLayout.addView(titleTv, params1);

        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Pushes the camera area below the 44dp title so the title does not hide it.
        params2.topMargin = DensityUtils.dpToPx(this, 44.0F);

        qrReader = new QRCodeReaderView(this);
        pointsOverlay = new PointsOverlayView(this);
        rootLayout.addView(qrReader, params2);
        rootLayout.addView(pointsOverlay, params2);

        resultText = new TextView(this);
        resultText.setGravity(Gravity.CENTER_VERTICAL);
        resultText.setTextColor(Color.WHITE);
        resultText.setTextSize(14f);
        resultText.setPadding(DensityUtils.dpToPx(this, 10.0F),
                DensityUtils.dpToPx(this, 10.0F), DensityUtils.dpToPx(this, 10.0F), DensityUtils.dpToPx(this, 10.0F));
        resultText.setMinHeight(DensityUtils.dpToPx(this, 44.0F));
        // Alpha 0x55 makes the strip translucent, so the camera stays visible behind the white
        // text.
        resultText.setBackgroundColor(0x55000000);

        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.topMargin = DensityUtils.dpToPx(this, 44.0F);
        rootLayout.addView(resultText, params3);

        // Autofocus interval of 2000 ms.
        qrReader.setAutofocusInterval(2000L);
        // Registers this activity, so decoded results arrive in onQRCodeRead.
        qrReader.setOnQRCodeReadListener(this);
        qrReader.j();
        qrReader.k();

        qrReader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qrReader.i();
            }
        });
    }

    /**
     * Below Android M nothing is requested here and setupCameraView is not called. Request code 0
     * must match the check in onRequestPermissionsResult.
     */
    public final void requestCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionHelper.isGranted(this, Manifest.permission.CAMERA)) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 0) {
            return;
        }
        // Only one granted result counts as success; an empty array, as from an interrupted
        // request, takes the denial branch.
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ToastHelper.showText("Camera permission was granted.");
            setupCameraView();
        } else {
            ToastHelper.showText("Camera permission request was denied.");
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
    }

    /**
     * Left empty, so global dialogs are not shown on this screen.
     */
    @Override
    public void showGlobalDialog(int id, Object... args) {

    }

    // Custom views

    public static class PointsOverlayView extends View {
        /**
         * Null means nothing is drawn; setPoints keeps the array reference it is given.
         */
        public PointF[] points;
        public Paint paint;

        public PointsOverlayView(Context context) {
            super(context);
            initPaint();
        }

        public PointsOverlayView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initPaint();
        }

        public PointsOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initPaint();
        }

        /**
         * Used on resume and pause so stale markers from an earlier scan are not shown.
         */
        public void clearPoints() {
            points = null;
            invalidate();
        }

        public final void initPaint() {
            paint = new Paint();
            paint.setColor(Color.YELLOW);
            paint.setStyle(Paint.Style.FILL);
        }

        /**
         * Drawn after super.draw so the circles sit above the view's own background.
         */
        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);

            if (points != null) {
                for (PointF point : points) {
                    // Each point becomes a filled yellow circle of radius 10 px at the given x and
                    // y.
                    canvas.drawCircle(point.x, point.y, 10.0F, paint);
                }
            }
        }

        public void setPoints(PointF[] points) {
            this.points = points;
            // invalidate schedules a redraw, so the new points appear on the next frame.
            invalidate();
        }
    }
}
