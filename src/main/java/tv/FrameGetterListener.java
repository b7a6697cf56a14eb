package tv;

import com.iqiyi.nle_editengine.editengine.EditEngine_Struct;

/** Gets a frame picture that the edit engine's previewer was asked for, with the request's frame id. */
public interface FrameGetterListener {

    void OnGotFramePicture(EditEngine_Struct.VideoFramePicture picture, int frameId);
}
