/*
 * Single-field status holder; has_new is a string, so callers compare text rather than a boolean.
 */
package com.iqiyi.melmetor.model;

public class UserCenterMsgStatus {
  public  String has_new;//是否有新消息
}
