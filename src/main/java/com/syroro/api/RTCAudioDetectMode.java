package com.syroro.api;

/**
 * Voice activity detection modes, listed from most to least sensitive.
 */
public enum RTCAudioDetectMode {

    /**
     * 非常灵敏的音频活动检测，基于SNR + 双门限
     *
     */
    VERY_SENSITIVE,

    /**
     * 非常灵敏的音频活动检测，基于SNR + 绝对门限
     *
     */
    SENSITIVE,

    /**
     * 易出音频活动检测，基于SNR + 绝对门限
     *
     */
    NORMAL,

    /**
     * 不灵敏的音频活动检测，基于SNR + 绝对门限
     *
     */
    SLOW
}
