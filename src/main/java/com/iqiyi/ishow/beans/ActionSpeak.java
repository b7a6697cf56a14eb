package com.iqiyi.ishow.beans;

/**
 * The reply data of a gift speak; callers read only its code and message.
 */
public class ActionSpeak {
}
