package com.iqiyi.hcim.entity;

/** The other side is speaking. */
public class SpeakingNotice extends BaseNotice {
}
