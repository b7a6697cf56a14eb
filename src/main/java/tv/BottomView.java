package tv;

import com.iqiyi.nle_editengine.editengine.EditEngine_Struct;

/** What the edit engine was started with: the SDK's version and its global start parameters. */
public class BottomView {

    public static volatile String version;

    public static volatile EditEngine_Struct.GlobalInitializeParam initializeParam;

    public static void setVersion(String sdkVersion) {
        version = sdkVersion;
    }

    public static void setInitializeParam(EditEngine_Struct.GlobalInitializeParam param) {
        initializeParam = param;
    }
}
