package com.iqiyi.hcim.entity;

/** The other side is typing. */
public class TypingNotice extends BaseNotice {
}
