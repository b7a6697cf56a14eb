package com.iqiyi.nle_editengine.editengine;

//预览器状态
public enum EditEngine_Enum$PreviewerState {
    /**
     * Codes 0 to 4 follow declaration order.
     */
    PreviewerState_Prepared(0),
    PreviewerState_Playing(1),
    PreviewerState_Pause(2),
    PreviewerState_Complete(3),
    PreviewerState_Stop(4);

    private int nCode;
    EditEngine_Enum$PreviewerState(int _nCode) {
        nCode = _nCode;
    };
};
