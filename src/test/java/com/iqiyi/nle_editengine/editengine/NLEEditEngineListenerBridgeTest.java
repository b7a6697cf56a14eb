package com.iqiyi.nle_editengine.editengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import tv.AppConfigManager;
import tv.BubbleController;
import tv.FrameGetterListener;

/** The edit engine's native callbacks reach the Java listener registered under their id. */
public class NLEEditEngineListenerBridgeTest {

    @Test
    public void progressCallbacksReachTheListenerOfTheirIdUntilItIsRemoved() {
        NLEEditEngineListenerBridge bridge = new NLEEditEngineListenerBridge();
        final List<String> events = new ArrayList<>();
        int id = bridge.AddListener(new AppConfigManager() {
            @Override
            public void OnStart() {
                events.add("start");
            }

            @Override
            public void OnProgress(int progress) {
                events.add("progress " + progress);
            }

            @Override
            public void OnEnd(boolean success) {
                events.add("end " + success);
            }
        });
        assertEquals(0, bridge.AddListener(null));

        bridge.INLEProgressListener_OnStart(id);
        bridge.INLEProgressListener_OnProgress(id, 40);
        bridge.INLEProgressListener_OnProgress(id + 1, 50);
        bridge.INLEProgressListener_OnEnd(id, true);
        bridge.RemoveListenerID(id);
        bridge.INLEProgressListener_OnProgress(id, 60);

        assertEquals("[start, progress 40, end true]", events.toString());
    }

    @Test
    public void nativeFormatAndStateCodesMapToTheirEnums() {
        NLEEditEngineListenerBridge bridge = new NLEEditEngineListenerBridge();
        final EditEngine_Struct.VideoFramePicture[] got = new EditEngine_Struct.VideoFramePicture[1];
        final int[] frameIds = new int[1];
        int frameListener = bridge.AddListener(new FrameGetterListener() {
            @Override
            public void OnGotFramePicture(EditEngine_Struct.VideoFramePicture picture, int frameId) {
                got[0] = picture;
                frameIds[0] = frameId;
            }
        });
        bridge.INLEFrameGetterListener_OnGotFramePicture(frameListener, new byte[1][], new int[]{8}, 4, 2, 33, 4, 1, 7);
        assertEquals(EditEngine_Enum.VideoPictureType.VideoPictureType_RGBA32, got[0].Video_Type);
        assertEquals(4, got[0].Width);
        assertEquals(7, frameIds[0]);
        bridge.INLEFrameGetterListener_OnGotFramePicture(frameListener, null, null, 0, 0, 0, 9, 0, 8);
        assertEquals(EditEngine_Enum.VideoPictureType.VideoPictureType_NONE, got[0].Video_Type);

        final List<EditEngine_Enum.PreviewerState> states = new ArrayList<>();
        int previewer = bridge.AddListener(new BubbleController() {
            @Override
            public void OnStateChanged(EditEngine_Enum.PreviewerState state) {
                states.add(state);
            }

            @Override
            public void OnWaiting(boolean status) {
            }
        });
        bridge.INLEPreviewerListener_OnStateChanged(previewer, 3);
        bridge.INLEPreviewerListener_OnStateChanged(previewer, 5);
        assertEquals(EditEngine_Enum.PreviewerState.PreviewerState_Complete, states.get(0));
        assertEquals(EditEngine_Enum.PreviewerState.PreviewerState_Stop, states.get(1));

        bridge.ClearListener();
        got[0] = null;
        bridge.INLEFrameGetterListener_OnGotFramePicture(frameListener, null, null, 0, 0, 0, 1, 0, 9);
        assertNull(got[0]);
    }
}
