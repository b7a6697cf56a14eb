package com.iqiyi.videoar.video_ar_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import com.iqiyi.iig.shai.detect.bean.DetectionConfig;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * An AR session opens its camera, render and capture modules only once the AR libraries are
 * loaded, and refuses a capture file that has no name with a capture_error event.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ARSessionTest {

    @Test
    public void opensAfterTheLibraryLoadsAndRefusesACaptureWithoutAFileName() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(ARSession.initLibrary("{\"files\":[{\"path\":\"/no/such/libvideo_ar_sdk.so\"}]}"));
        assertFalse(new ARSession().open(context, (DetectionConfig) null));

        assertTrue(ARSession.initLibrary("{\"files\":[]}"));
        ARSession session = new ARSession();
        List<String> stats = new ArrayList<>();
        session.SetCallback(new ARSession.IARCallback() {
            @Override
            public boolean OnGotFrame(byte[] bytes, String extraInfo) {
                return true;
            }

            @Override
            public void OnStats(String statsInfo) {
                stats.add(statsInfo);
            }
        });
        assertTrue(session.open(context, (DetectionConfig) null));
        assertTrue(session.isOpen());

        String dir = context.getCacheDir().getAbsolutePath() + "/";
        assertFalse(session.startCapture(dir, false, 1f, 4000000, 720, 1280, 0, 30, false, null, 0, false));
        assertEquals("{\"capture_error\":\"" + dir + "\"}", stats.get(stats.size() - 1));
    }

    @Test
    public void refusesACaptureFileNameWithoutAFolder() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(ARSession.initLibrary("{\"files\":[]}"));
        ARSession session = new ARSession();
        assertTrue(session.open(context, (DetectionConfig) null));
        assertFalse(session.startCapture("clip.mp4", false, 1f, 4000000, 720, 1280, 0, 30, false, null, 0, false));
    }
}
