package com.iqiyi.ishow.beans;

/**
 * The reply data of a lottery draw; the callers that pass a callback read it themselves.
 */
public class MisaNexBox {
}
