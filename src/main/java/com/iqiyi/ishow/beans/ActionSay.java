package com.iqiyi.ishow.beans;

/**
 * The reply data of a room say; callers read only its code and message.
 */
public class ActionSay {
}
