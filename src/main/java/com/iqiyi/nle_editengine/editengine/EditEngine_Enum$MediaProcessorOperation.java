package com.iqiyi.nle_editengine.editengine;

//MediaProcessor动作
public enum EditEngine_Enum$MediaProcessorOperation {
    /**
     * Codes start at 1, so GetValue() is ordinal() + 1.
     */
    MediaProcessorOperation_Merge(1),
    MediaProcessorOperation_CreateReverseFile(2);

    private int nCode;
    EditEngine_Enum$MediaProcessorOperation(int _nCode) {
        nCode = _nCode;
    }

    public int GetValue() {
        return nCode;
    }
    /**
     * This changes the code of the single shared constant for the whole process.
     */
    public void SetValue(int n) {
        nCode = n;
    }

};
