/*
 * Two filter modes, include or exclude; ChatConfig presets EXCLUDE.
 */
package com.iqiyi.ishow.chat.livechat.api;

public enum FilterMode {
    INCLUDE, EXCLUDE
}
