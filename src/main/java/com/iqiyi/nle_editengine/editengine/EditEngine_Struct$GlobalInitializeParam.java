package com.iqiyi.nle_editengine.editengine;

/**
 * Identity and path settings for engine setup.
 */
public class EditEngine_Struct$GlobalInitializeParam {
    public  String  BusinessUser; //业务方英文名
    public  String  QYID;         //用户QYID
    public  String  PlatformCode; //平台CODE
    public  String  SdkFileRootPath;   //SDK文件的根路径
    public  String  FileMangerPath;    //upload模块文件保存根路径
    public  String  EffectResourcePath;    //NLE资源文件保存根路径
    public  String  DetectionModulePath;//算法模型路径
    public  int     DetectionScale; //默认6

    public EditEngine_Struct$GlobalInitializeParam() {
        Reset();
    }

    /**
     * Every string becomes empty rather than null, and DetectionScale becomes 6 as its field
     * comment states.
     */
    public void Reset() {
        BusinessUser = "";
        QYID = "";
        PlatformCode = "";
        SdkFileRootPath = "";
        FileMangerPath = "";
        EffectResourcePath = "";
        DetectionModulePath = "";
        DetectionScale = 6;
    }
}
