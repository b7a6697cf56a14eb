package listener;

import com.iqiyi.nle_editengine.editengine.EditEngine_Struct;

import tv.FrameGetterListener;

/**
 * The edit engine's frame picture listener (tv.FrameGetterListener) as FrameConverter writes it:
 * OnGotFramePicture reaches onFrame with the request's frame id.
 */
public interface FrameListener extends FrameGetterListener {

    void onFrame(EditEngine_Struct.VideoFramePicture frame, int id);

    @Override
    default void OnGotFramePicture(EditEngine_Struct.VideoFramePicture picture, int frameId) {
        onFrame(picture, frameId);
    }
}
