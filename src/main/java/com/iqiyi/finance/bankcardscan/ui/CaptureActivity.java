/*
 * Runs a camera scan screen for bank cards: it shows the camera preview, draws the detected card
 * box, and sends the cropped frame to a recognition task. Camera setup depends on the CAMERA
 * permission and on the preview surface, and the two can be ready in either order, so hasSurface
 * and the SurfaceHolder callbacks decide whether initCamera runs directly from openCamera or later
 * from surfaceCreated. onResume opens the camera, or asks for permission first. onPause releases
 * the handler, the scan helper, the camera and any running decode task. A layout listener places
 * the owner-name and hint labels around the framing rectangle.
 */
package com.iqiyi.finance.bankcardscan.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.finance.bankcardscan.R;
import com.iqiyi.finance.bankcardscan.ui.widget.BoxDetectorView;
import com.iqiyi.finance.bankcardscan.ui.widget.FixedSizeLayout;
import com.iqiyi.pay.wallet.scan.detection.BoxAlignUtils;

import java.io.IOException;

import bankcard.scan.capture.DebugConfig;

import camera.CameraManager2;
import camera.ScanHelper;

import external.ExternalManager;

import app.permission2.CameraPermissionHelper;

import dialog2.CardImageRecognizeTask;
import dialog2.ScanHandler;

import app.stats5.StatsReporter;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback {
    public static final String TAG = CaptureActivity.class.getSimpleName();
    public CameraManager2 cameraManager;
    /**
     * Created in initCamera, and set to null by openCamera and onPause, so a new ScanHandler is
     * built each time the camera is reopened.
     */
    public ScanHandler handler;
    /**
     * True once surfaceCreated has run, and cleared by surfaceDestroyed; onResume also sets it
     * before a permission request.
     */
    public boolean hasSurface;
    public boolean permissionPending = false;
    public View progressView;
    public BoxDetectorView boxView;
    public CardImageRecognizeTask decodeTask;
    /**
     * Set at the end of onResume and cleared in onPause; read through isPageResumed.
     */
    public boolean resumed;
    public TextView realNameView;
    public TextView hintView;

    public Handler getHandler() {
        return handler;
    }

    public String realName;
    public String accessToken;
    public ScanHelper scanHelper;

    public FixedSizeLayout surfaceContainer;

    /**
     * Any unfinished task is cancelled first, so only the newest frame's recognition runs. The
     * progress view stays visible after this method returns.
     */
    public void decodeBitmap(Bitmap bitmap) {
        if (decodeTask != null && !decodeTask.isCancelled()) {
            decodeTask.cancel(true);
            decodeTask = null;
        }
        progressView.setVisibility(View.VISIBLE);
        decodeTask = new CardImageRecognizeTask(this, bitmap);
        decodeTask.execute();
    }

    public final Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            hintView.requestLayout();
        }
    };

    /**
     * The overlay is updated for every result, but recognition starts only when the result carries
     * a bitmap that has not been recycled.
     */
    public void onDetectionResult(BoxAlignUtils.AlignResult results) {

        boxView.setBoxes(results);
        if (results.bitmap != null && !results.bitmap.isRecycled()) {
            decodeBitmap(results.bitmap);
        }
    }

    /**
     * Does nothing if the camera is already open. A ScanHandler is created only when none exists.
     * An IOException or RuntimeException from opening or sizing is treated as a denied permission:
     * a toast is shown and the screen finishes.
     */
    public final void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            if (handler == null) {
                handler = new ScanHandler(this, cameraManager);
            }
            configureSurfaceSize(surfaceHolder);
        } catch (IOException ioe) {
            onPermissionDenied();
        } catch (RuntimeException e) {
            onPermissionDenied();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Clears the debug and dump flags that onCreate set from the intent extras.
        DebugConfig.reset();
    }

    public final void initTitleBar() {
        // Any exception from missing title-bar views is swallowed, so the screen still works
        // without them.
        try {
            TextView ptitle = (TextView) findViewById(R.id.phoneTitle);
            ptitle.setText(R.string.qy_w_bankcardscan_capture_title);
            View back = findViewById(R.id.phoneTopBack);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        } catch (Exception ignored) {

        }
    }

    /**
     * Every call builds a new CameraManager2 and passes it to the box overlay and the scan helper.
     * If the surface already exists and is valid, the camera starts at once. Otherwise this
     * activity registers for surfaceCreated, which starts it later.
     */
    public final void openCamera() {
        cameraManager = new CameraManager2(getApplication());
        boxView.setCameraManager(cameraManager);
        boxView.setVisibility(View.VISIBLE);
        handler = null;

        scanHelper.attach(cameraManager);

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.qy_w_bankcardscan_preview_view);
        SurfaceHolder holder = surfaceView.getHolder();
        if (hasSurface && holder.getSurface().isValid()) {
            initCamera(holder);
        } else {
            hasSurface = false;
            holder.addCallback(this);
        }
    }

    public final void onPermissionDenied() {
        ExternalManager.getInstance().showToast(this, R.string.qy_w_bankcardscan_permission_denied);
        finish();
    }


    /**
     * Nothing is sized when either resolution is unknown. Example, landscape screen 1920x1080 with
     * camera 1280x720: h = 720*1920/1280 = 1080. Example, portrait screen 1080x2340 with camera
     * 1280x720: h = 1280*1080/720 = 1920. The width always stays at the screen width, and integer
     * division truncates the height.
     */
    public final void configureSurfaceSize(SurfaceHolder holder) {
        Point res = cameraManager.getCameraResolution();
        Point point = cameraManager.getScreenResolution();
        int w;
        int h;
        if (res != null && point != null) {
            // Keep the screen width and scale the height to the camera's aspect ratio
            if (point.x > point.y) {
                w = point.x;
                h = Math.min(res.x, res.y) * point.x / Math.max(res.x, res.y);
            } else {
                w = point.x;
                h = Math.max(res.x, res.y) * point.x / Math.min(res.x, res.y);
            }
            cameraManager.setPreviewSize(w, h);
            surfaceContainer.setFixedSize(w, h);
            holder.setFixedSize(w, h);
        }
    }

    public void requestRestart() {
        if (handler != null) {
            // The restart message is delayed by 100 ms. It is dropped when there is no handler,
            // for example after onPause.
            handler.sendEmptyMessageDelayed(R.id.box_align_restart, 100);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an ExternalManager the screen finishes before any layout or camera state is set
        // up.
        if (ExternalManager.getInstance() == null) {
            finish();
            return;
        }
        StatsReporter.reportSimple("pay_scancard");
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        ExternalManager.getInstance().register(this);

        setContentView(R.layout.p_w_bankcardscan_capture_activity);

        initTitleBar();
        progressView = findViewById(R.id.qy_w_bankcardscan_progress_view);
        boxView = (BoxDetectorView) findViewById(R.id.qy_w_bankcardscan_box_view);
        realNameView = (TextView) findViewById(R.id.qy_w_bankcardscan_real_name);

        hintView = (TextView) findViewById(R.id.qy_w_bankcardscan_hint);
        surfaceContainer = (FixedSizeLayout) findViewById(R.id.qy_w_bankcardscan_surface_container);
        // The label positions depend on the camera framing rectangle, so they are recomputed on
        // every layout of the box view.
        boxView.addOnLayoutChangeListener(createLayoutChangeListener());

        Intent intent = getIntent();

        DebugConfig.setDebugEnabled(intent.getBooleanExtra("extra.flag.dump_frame", false));
        DebugConfig.setDumpEnabled(intent.getBooleanExtra("extra.flag.dump_result", false));

        realName = intent.getStringExtra("extra.real_name");
        accessToken = intent.getStringExtra("extra.access_token");

        hasSurface = false;

        scanHelper = new ScanHelper(this);

        ExternalManager.getInstance().reportPageStart("bankcard_scan");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Volume keys are consumed for zoom instead of changing the volume.
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                cameraManager.zoom(false);
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                cameraManager.zoom(true);
                return true;
            case KeyEvent.KEYCODE_CAMERA:
            // Camera and focus keys are consumed with no action, so the system does not handle
            // them.
            case KeyEvent.KEYCODE_FOCUS:

                return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Teardown order: stop the handler, detach the helper, close the camera, and only then
        // unregister the surface callback. The callback stays registered only while hasSurface is
        // false, which matches when openCamera adds it.
        if (handler != null) {
            handler.quit();
            handler = null;
        }
        scanHelper.detach();
        if (cameraManager != null) {
            cameraManager.close();
        }
        if (!hasSurface) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.qy_w_bankcardscan_preview_view);
            SurfaceHolder holder = surfaceView.getHolder();
            holder.removeCallback(this);
        }
        super.onPause();
        if (decodeTask != null) {
            decodeTask.cancel(true);
        }
        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // The code 10000 matches the request made in onResume. On a grant this only clears
        // permissionPending and does not open the camera. A denial, or an empty result, ends the
        // screen.
        if (requestCode == 10000) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionPending = false;
            } else {
                onPermissionDenied();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera is opened only on the else branch. When i0.aux.q returns true, the screen
        // ends without asking for permission.
        if (app.restrictions.con.a(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (i0.aux.q(this, Manifest.permission.CAMERA)) {
                onPermissionDenied();
            } else {
                permissionPending = true;
                // With hasSurface true, surfaceCreated skips initCamera and a later openCamera
                // calls initCamera directly while the surface is valid, instead of waiting for the callback.
                hasSurface = true;
                CameraPermissionHelper.requestCameraPermission(this, 10000, null);
            }
        } else {
            openCamera();
        }
        resumed = true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The camera is started only on the first creation after hasSurface was cleared. The flag
        // stops a second initCamera when openCamera has already handled the surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    public View.OnLayoutChangeListener createLayoutChangeListener() {
        return new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                CameraManager2 cameraManager = CaptureActivity.this.cameraManager;
                // Returns early when no camera is open yet, or when the layout is all zeros (the
                // view has not been measured).
                if (cameraManager == null || (left == 0 && top == 0 && right == 0 && bottom == 0)) {
                    return;
                }
                Point point = cameraManager.getScreenResolution();
                Rect frameRect = CaptureActivity.this.cameraManager.getFramingRect();
                if (frameRect == null || point == null) {
                    return;
                }
                int dimensionPixOffset = CaptureActivity.this.getResources().getDimensionPixelSize(R.dimen.p_dimen_15);
                if (!TextUtils.isEmpty(realName)) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) realNameView.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.qy_w_bankcardscan_surface_container);
                    // The margin is measured from the container's bottom edge to the framing
                    // rectangle's top, plus 15dp of spacing. For example, bottom 1500 and frame
                    // top 600 give 915 px before the offset.
                    params.bottomMargin = bottom - frameRect.top + dimensionPixOffset;
                    realNameView.setLayoutParams(params);

                    String realNameText = CaptureActivity.this.getString(R.string.qy_w_bankcardscan_owner_hint_fmt, realName);
                    realNameView.setText(realNameText);
                    realNameView.setVisibility(View.VISIBLE);
                }

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hintView.getLayoutParams();
                // The hint is placed below the framing rectangle: the view's top plus the
                // rectangle's bottom plus the same spacing.
                params.topMargin = top + frameRect.bottom + dimensionPixOffset;
                params.addRule(RelativeLayout.ALIGN_TOP, R.id.qy_w_bankcardscan_surface_container);
                hintView.setLayoutParams(params);
                hintView.setVisibility(View.VISIBLE);
                // Posting defers the extra requestLayout on the hint until after the current
                // layout callback returns.
                view.post(layoutRunnable);
            }
        };
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean isPageResumed() {
        return resumed;
    }
}
