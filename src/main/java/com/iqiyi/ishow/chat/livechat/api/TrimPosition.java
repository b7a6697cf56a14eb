/*
 * Which end to trim, head or tail; ChatConfig presets TAIL.
 */
package com.iqiyi.ishow.chat.livechat.api;

public enum TrimPosition {
    HEAD, TAIL
}
