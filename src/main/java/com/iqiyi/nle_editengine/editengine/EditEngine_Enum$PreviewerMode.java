package com.iqiyi.nle_editengine.editengine;

//预览模式
public enum EditEngine_Enum$PreviewerMode {
    /**
     * Codes 0 and 1 follow declaration order.
     */
    PreviewerMode_EditPlayerMode(0),
    PreviewerMode_ReelMode(1);

    private int nCode;
    EditEngine_Enum$PreviewerMode(int _nCode) {
        nCode = _nCode;
    }
};
