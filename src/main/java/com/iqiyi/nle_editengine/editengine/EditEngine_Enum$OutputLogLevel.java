package com.iqiyi.nle_editengine.editengine;

//输出日志等级
public enum EditEngine_Enum$OutputLogLevel {
    /**
     * Severity rises with the code. OutputLogSetting defaults to LogLevel_WARNING (3).
     */
    LogLevel_DEBUG(0),
    LogLevel_INFO(1),
    LogLevel_NOTICE(2),
    LogLevel_WARNING(3),
    LogLevel_ERROR(4),
    LogLevel_FATAL(5),
    LogLevel_NONE(6);

    private int nCode;
    EditEngine_Enum$OutputLogLevel(int _nCode) {
        nCode = _nCode;
    }

};
