/*
 * Short key names under which PerfTraceBean.toMap stores its fields, and the status values
 * PerfTraceManager moves through: idle, started, finished, then invalid after a submit.
 */
package app.trace;

public class TraceKeys {
    //trace 开始事件的key值
    public static String KEY_START_TIME = "tsttm";
    public static String KEY_BIZ_ID = "tbizid";
    public static String KEY_SUB_BIZ_ID = "tsubizid";
    //数据加载类型
    public static String KEY_LOAD_TYPE = "tldtp";
    //cache存储类型
    public static String KEY_CACHE_TYPE = "tcache";

    //业务类型
    public static String KEY_BIZ_TYPE = "tbiztp";

    //数据准备时长
    public static String KEY_PREPARE_INTERVAL = "tprptv";
    //业务错误码（这个是上传的埋点错误码，不是服务端返回的错误码）
    public static String KEY_BIZ_ERROR_CODE = "tberrno";
    //业务错误信息（是上传的错误信息描述）
    public static String KEY_BIZ_ERROR_MSG = "tberrmsg";
    //业务层数据解析时长
    public static String KEY_PARSE_INTERVAL = "tpartv";
    //ViewModel创建和赋值时长
    public static String KEY_VIEW_MODEL_INTERVAL = "tmotv";
    //整个总的业务流程耗时
    public static String KEY_TOTAL_INTERVAL = "ttotv";

    /**
     * These fields are neither final nor enum constants, so an assignment elsewhere would change
     * both the keys and the status checks.
     */
    public static int STATUS_IDLE = 0;
    public static int STATUS_STARTED = 1;
    public static int STATUS_FINISHED = 2;
    public static int STATUS_INVALID = 3;
}
