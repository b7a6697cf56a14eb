package com.iqiyi.nle_editengine.editengine;

public class EditEngine_Struct$ConfigParam {
    public  String  BusinessUser; //业务方英文名
    public  String  QYID;         //用户QYID
    public  String  PlatformCode; //平台CODE

    public EditEngine_Struct$ConfigParam() {
        Reset();
    }
    /**
     * Every field becomes an empty string rather than null.
     */
    public void Reset() {
        BusinessUser = "";
        QYID = "";
        PlatformCode = "";
    }
}
