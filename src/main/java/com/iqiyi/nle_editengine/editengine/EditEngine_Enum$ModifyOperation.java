package com.iqiyi.nle_editengine.editengine;

//更改素材动作
public enum EditEngine_Enum$ModifyOperation {
    /**
     * Codes 0 and 1 follow declaration order.
     */
    ModifyOperation_AutoAjust(0),
    ModifyOperation_NoAjust(1);

    private int nCode;
    EditEngine_Enum$ModifyOperation(int _nCode) {
        nCode = _nCode;
    }
};
