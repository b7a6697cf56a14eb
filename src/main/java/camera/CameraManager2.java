package camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

import image2.CroppedImage;

/**
 * The bank card scanner's camera: opens the back camera on the preview surface, picks the preview
 * size nearest the screen's, hands single preview frames (NV21) to the detector's handler, and
 * knows the card frame on screen and in the preview. The card frame is 90% of the surface's width
 * (or 70% of a landscape surface's height) wide, in a bank card's 85.6:54 proportions, centred.
 */
public class CameraManager2 {
    private static final float CARD_ASPECT = 85.6f / 54f;

    public final Context context;
    public Camera camera;
    public boolean previewing;
    public Point screenResolution;
    public Point cameraResolution;
    public Point surfaceSize;
    public Rect framingRect;
    public Rect framingRectInPreview;
    public volatile boolean busy;

    public CameraManager2(Context context) {
        this.context = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /** Opens the camera on holder's surface; an IOException when there is no camera. */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        Camera opened = camera;
        if (opened == null) {
            opened = Camera.open();
            if (opened == null) {
                throw new IOException("No camera to open");
            }
            camera = opened;
        }
        opened.setPreviewDisplay(holder);
        Camera.Parameters parameters = opened.getParameters();
        Camera.Size size = bestPreviewSize(parameters.getSupportedPreviewSizes());
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
            opened.setParameters(parameters);
        }
        Camera.Size chosen = opened.getParameters().getPreviewSize();
        cameraResolution = chosen == null ? null : new Point(chosen.width, chosen.height);
        opened.setDisplayOrientation(isPortrait() ? 90 : 0);
        framingRect = null;
        framingRectInPreview = null;
    }

    /** The supported size whose long and short sides are nearest the screen's. */
    private Camera.Size bestPreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        int screenLong = Math.max(screenResolution.x, screenResolution.y);
        int screenShort = Math.min(screenResolution.x, screenResolution.y);
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            long diff = Math.abs(Math.max(size.width, size.height) - screenLong)
                    + Math.abs(Math.min(size.width, size.height) - screenShort);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return best;
    }

    public synchronized void close() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
        framingRect = null;
        framingRectInPreview = null;
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
        busy = false;
    }

    /** Whether a frame asked for is still on its way. */
    public boolean isBusy() {
        return busy;
    }

    /** Sends the next preview frame to handler as message what: obj the bytes, arg1/arg2 its size. */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null || !previewing || handler == null) {
            return;
        }
        busy = true;
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera frameCamera) {
                busy = false;
                Point size = cameraResolution;
                if (data != null && size != null) {
                    handler.obtainMessage(what, size.x, size.y, data).sendToTarget();
                }
            }
        });
    }

    public Point getCameraResolution() {
        return cameraResolution;
    }

    public Point getScreenResolution() {
        return screenResolution;
    }

    /** The size the preview surface is laid out at; the card frame is placed on it. */
    public synchronized void setPreviewSize(int width, int height) {
        surfaceSize = new Point(width, height);
        framingRect = null;
        framingRectInPreview = null;
    }

    public boolean isPortrait() {
        return screenResolution.y > screenResolution.x;
    }

    /** One zoom step in (true) or out (false), where the camera zooms. */
    public synchronized void zoom(boolean in) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) {
            return;
        }
        int zoom = parameters.getZoom() + (in ? 1 : -1);
        if (zoom < 0 || zoom > parameters.getMaxZoom()) {
            return;
        }
        parameters.setZoom(zoom);
        camera.setParameters(parameters);
    }

    /** The card frame on the preview surface; null before the screen size is known. */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            Point area = surfaceSize != null ? surfaceSize : screenResolution;
            if (area == null || area.x <= 0 || area.y <= 0) {
                return null;
            }
            int width = area.x < area.y ? area.x * 9 / 10 : (int) (area.y * 7 / 10 * CARD_ASPECT);
            int height = (int) (width / CARD_ASPECT);
            int left = (area.x - width) / 2;
            int top = (area.y - height) / 2;
            framingRect = new Rect(left, top, left + width, top + height);
        }
        return framingRect;
    }

    /**
     * The card frame in the preview frame's pixels, the frame turned upright as the detector turns
     * it on a portrait screen; null before the camera is open.
     */
    public synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect rect = getFramingRect();
            Point camera = cameraResolution;
            Point area = surfaceSize != null ? surfaceSize : screenResolution;
            if (rect == null || camera == null || area == null) {
                return null;
            }
            int previewWidth = isPortrait() ? camera.y : camera.x;
            int previewHeight = isPortrait() ? camera.x : camera.y;
            Rect scaled = new Rect(rect.left * previewWidth / area.x, rect.top * previewHeight / area.y,
                    rect.right * previewWidth / area.x, rect.bottom * previewHeight / area.y);
            scaled.intersect(0, 0, previewWidth, previewHeight);
            framingRectInPreview = scaled;
        }
        return framingRectInPreview;
    }

    /** The card frame's part of an upright frame, or null before the frame is known. */
    public CroppedImage buildCroppedImage(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        if (rect == null || rect.right > width || rect.bottom > height) {
            return null;
        }
        return new CroppedImage(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
    }
}
