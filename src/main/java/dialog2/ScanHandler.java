/*
 * Main-thread Handler that pairs camera preview frames with a background AlignThread that checks
 * card alignment. Each result or failure message from that thread requests the next frame. A
 * success message stops the preview and holds the SUCCESS state until a restart message starts it
 * again. The state moves between PREVIEW, SUCCESS and DONE, and startPreviewIfReady acts only from
 * SUCCESS.
 */
package dialog2;

import android.os.Handler;
import android.os.Message;

import com.iqiyi.finance.bankcardscan.R;
import com.iqiyi.finance.bankcardscan.ui.CaptureActivity;
import com.iqiyi.pay.wallet.scan.detection.BoxAlignUtils;

import bankcard.scan.capture.AlignThread;
import camera.CameraManager2;

public final class ScanHandler extends Handler {

    public enum ScanState {
        PREVIEW,
        SUCCESS,
        DONE
    }

    public static final String TAG = ScanHandler.class.getSimpleName();

    public final CaptureActivity activity;
    public final AlignThread detectorThread;
    public ScanState state;
    public CameraManager2 cameraManager;

    /**
     * The state starts as SUCCESS so that startPreviewIfReady goes on to request the first frame.
     */
    public ScanHandler(CaptureActivity activity, CameraManager2 cameraManager) {
        this.activity = activity;
        detectorThread = new AlignThread(activity, cameraManager);
        detectorThread.start();
        state = ScanState.SUCCESS;
        this.cameraManager = cameraManager;

        this.cameraManager.startPreview();
        startPreviewIfReady();
    }

    /**
     * The restart check stands alone, and the remaining message kinds form one chain that updates
     * state and forwards any non-null AlignResult to the activity.
     */
    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.box_align_restart) {
            startPreviewIfReady();
        }

        if (message.what == R.id.box_align_result) {
            state = ScanState.PREVIEW;
            BoxAlignUtils.AlignResult result = (BoxAlignUtils.AlignResult) message.obj;
            if (result != null) {
                activity.onDetectionResult(result);
            }
            restartPreview();
        } else if (message.what == R.id.box_align_success) {
            state = ScanState.SUCCESS;
            BoxAlignUtils.AlignResult result = (BoxAlignUtils.AlignResult) message.obj;
            if (result != null) {
                activity.onDetectionResult(result);
            }
            cameraManager.stopPreview();
        } else if (message.what == R.id.box_align_failed) {
            state = ScanState.PREVIEW;
            restartPreview();
        }
    }

    /**
     * Frames go to the detector thread's handler. While the camera is busy, a box_align_failed
     * message is posted to this handler after 80 ms, which retries through handleMessage.
     */
    public final void restartPreview() {
        if (!cameraManager.isBusy()) {
            cameraManager.requestPreviewFrame(detectorThread.getHandler(), R.id.detector_previewing);
        } else {
            sendEmptyMessageDelayed(R.id.box_align_failed, 80);
        }
    }

    /**
     * Marks DONE, stops the camera and tells the detector thread to quit, waiting at most 500 ms
     * for it. It then drops queued result and failure messages so no further frame request
     * follows.
     */
    public void quit() {
        state = ScanState.DONE;
        cameraManager.stopPreview();

        Message quit = Message.obtain(detectorThread.getHandler(), R.id.detector_quit);
        quit.sendToTarget();
        try {
            detectorThread.join(500L);
        } catch (Exception ignored) {
            // ignored
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(R.id.box_align_result);
        removeMessages(R.id.box_align_failed);
    }

    public final void startPreviewIfReady() {
        if (state == ScanState.SUCCESS) {
            state = ScanState.PREVIEW;
            cameraManager.startPreview();
            restartPreview();
        }
    }
}
