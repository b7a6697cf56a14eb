package com.iqiyi.nle_editengine.editengine;

public class EditEngine_Struct$PingbackInfo {
    public String UseInBusiness;

    public EditEngine_Struct$PingbackInfo() {
        Reset();
    }

    /**
     * UseInBusiness is empty rather than null after construction and after every Reset.
     */
    public void Reset() {
        UseInBusiness = "";
    }
}
