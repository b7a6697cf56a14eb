package tv;

import com.iqiyi.nle_editengine.editengine.EditEngine_Enum;

/** The edit engine previewer's listener: its play state, and whether it waits for data. */
public interface BubbleController {

    void OnStateChanged(EditEngine_Enum.PreviewerState state);

    void OnWaiting(boolean status);
}
